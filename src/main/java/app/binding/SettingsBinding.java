/*
 * Holds typed references to the views of the settings screen layout: cards, row layouts, text
 * views, a scroll view and a nested toolbar binding, all under a RelativeLayout root. Callers
 * either use an inflate overload, which inflates the layout and hands the new root to bind, or
 * call bind directly on a view they already have. bind looks up each required id below the root in
 * a fixed order and stops at the first one that is absent. It builds the instance only if every
 * lookup succeeds, so no field is left unset by a failed lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class SettingsBinding {
  /**
   * This is the same object as layoutRootView. Both hold the inflated root, cast to RelativeLayout.
   */
  private final @NonNull RelativeLayout rootLayout;

  /**
   * Filled from ids cvInAppPurchase, cvOtherApps, cvSettings and cvShare, which bind checks before
   * any other id. If several ids are absent, one of these four is the one reported.
   */
  public final @NonNull CardView cardInAppPurchase;

  public final @NonNull CardView cardOtherApps;

  public final @NonNull CardView cardSettings;

  public final @NonNull CardView cardShare;

  /**
   * Filled from id ivSchoolEnquiryInfo. It is the only ImageView this binding holds.
   */
  public final @NonNull ImageView schoolEnquiryInfo;

  public final @NonNull LinearLayout aToZConverterLayout;

  /**
   * Filled from id layoutBannerAd. The next field, layoutBannerAdMob, is also a RelativeLayout and
   * comes from its own id, so the two must not be swapped when the constructor arguments are
   * edited.
   */
  public final @NonNull RelativeLayout bannerAdLayout;

  public final @NonNull RelativeLayout layoutBannerAdMob;

  public final @NonNull LinearLayout bannerFbLayout;

  public final @NonNull LinearLayout contactUsLayout;

  public final @NonNull LinearLayout disclaimerLayout;

  public final @NonNull LinearLayout formLayout;

  public final @NonNull LinearLayout languageLayout;

  public final @NonNull LinearLayout mathMasterLayout;

  public final @NonNull LinearLayout moreRtoAppLayout;

  public final @NonNull LinearLayout privacyPolicyLayout;

  public final @NonNull LinearLayout processLayout;

  public final @NonNull LinearLayout rtoListLayout;

  public final @NonNull LinearLayout rateAppLayout;

  /**
   * Filled from the constructor parameter removeAdsLayout, which bind finds under id
   * layoutRemoveAds.
   */
  public final @NonNull LinearLayout layoutRemoveAds;

  /**
   * Not found by id. bind casts rootView itself and passes it in as mainLayout, so this field
   * needs no entry among the lookups.
   */
  public final @NonNull RelativeLayout layoutRootView;

  public final @NonNull LinearLayout schoolEnquiryLayout;

  public final @NonNull LinearLayout shareAppLayout;

  public final @NonNull LinearLayout termsLayout;

  /**
   * Filled from id scrollView. The lookup searches below the root, so the scroll view may be any
   * descendant of it.
   */
  public final @NonNull ScrollView scrollView;

  /**
   * Holds the nested binding that ToolbarInfoBinding.bind built from the view with id toolbar, not
   * that view itself.
   */
  public final @NonNull ToolbarInfoBinding toolbar;

  /**
   * Each text field comes from a tv-prefixed id. Most match the field name, but formsText comes
   * from tvForms and termsText from tvTermsAndConditions.
   */
  public final @NonNull CustomTextView aToZConverterText;

  public final @NonNull CustomTextView contactUsText;

  public final @NonNull CustomTextView disclaimerText;

  public final @NonNull CustomTextView formsText;

  public final @NonNull CustomTextView languageText;

  public final @NonNull CustomTextView mathMasterText;

  public final @NonNull CustomTextView moreRtoAppText;

  public final @NonNull CustomTextView otherAppsText;

  public final @NonNull CustomTextView privacyPolicyText;

  public final @NonNull CustomTextView processText;

  public final @NonNull CustomTextView rtoListText;

  public final @NonNull CustomTextView rateAppText;

  public final @NonNull CustomTextView removeAdsText;

  public final @NonNull CustomTextView schoolEnquiryText;

  public final @NonNull CustomTextView settingsAndHelpText;

  public final @NonNull CustomTextView shareAndRateText;

  public final @NonNull CustomTextView shareAppText;

  public final @NonNull CustomTextView termsText;

  /**
   * Private, so instances come only from bind after its lookups. Arguments are positional and many
   * share a type: swapping two LinearLayout or CustomTextView arguments in bind still compiles but
   * wires fields to the wrong views. Some parameter names differ from their fields:
   * bannerAdMobLayout goes to layoutBannerAdMob, removeAdsLayout to layoutRemoveAds and mainLayout
   * to layoutRootView.
   */
  private SettingsBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardInAppPurchase,
      @NonNull CardView cardOtherApps, @NonNull CardView cardSettings, @NonNull CardView cardShare,
      @NonNull ImageView schoolEnquiryInfo, @NonNull LinearLayout aToZConverterLayout,
      @NonNull RelativeLayout bannerAdLayout, @NonNull RelativeLayout bannerAdMobLayout,
      @NonNull LinearLayout bannerFbLayout, @NonNull LinearLayout contactUsLayout,
      @NonNull LinearLayout disclaimerLayout, @NonNull LinearLayout formLayout,
      @NonNull LinearLayout languageLayout, @NonNull LinearLayout mathMasterLayout,
      @NonNull LinearLayout moreRtoAppLayout, @NonNull LinearLayout privacyPolicyLayout,
      @NonNull LinearLayout processLayout, @NonNull LinearLayout rtoListLayout,
      @NonNull LinearLayout rateAppLayout, @NonNull LinearLayout removeAdsLayout,
      @NonNull RelativeLayout mainLayout, @NonNull LinearLayout schoolEnquiryLayout,
      @NonNull LinearLayout shareAppLayout, @NonNull LinearLayout termsLayout,
      @NonNull ScrollView scrollView, @NonNull ToolbarInfoBinding toolbar,
      @NonNull CustomTextView aToZConverterText, @NonNull CustomTextView contactUsText,
      @NonNull CustomTextView disclaimerText, @NonNull CustomTextView formsText,
      @NonNull CustomTextView languageText, @NonNull CustomTextView mathMasterText,
      @NonNull CustomTextView moreRtoAppText, @NonNull CustomTextView otherAppsText,
      @NonNull CustomTextView privacyPolicyText, @NonNull CustomTextView processText,
      @NonNull CustomTextView rtoListText, @NonNull CustomTextView rateAppText,
      @NonNull CustomTextView removeAdsText, @NonNull CustomTextView schoolEnquiryText,
      @NonNull CustomTextView settingsAndHelpText, @NonNull CustomTextView shareAndRateText,
      @NonNull CustomTextView shareAppText, @NonNull CustomTextView termsText) {
    this.rootLayout = rootView;
    this.cardInAppPurchase = cardInAppPurchase;
    this.cardOtherApps = cardOtherApps;
    this.cardSettings = cardSettings;
    this.cardShare = cardShare;
    this.schoolEnquiryInfo = schoolEnquiryInfo;
    this.aToZConverterLayout = aToZConverterLayout;
    this.bannerAdLayout = bannerAdLayout;
    this.layoutBannerAdMob = bannerAdMobLayout;
    this.bannerFbLayout = bannerFbLayout;
    this.contactUsLayout = contactUsLayout;
    this.disclaimerLayout = disclaimerLayout;
    this.formLayout = formLayout;
    this.languageLayout = languageLayout;
    this.mathMasterLayout = mathMasterLayout;
    this.moreRtoAppLayout = moreRtoAppLayout;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.processLayout = processLayout;
    this.rtoListLayout = rtoListLayout;
    this.rateAppLayout = rateAppLayout;
    this.layoutRemoveAds = removeAdsLayout;
    this.layoutRootView = mainLayout;
    this.schoolEnquiryLayout = schoolEnquiryLayout;
    this.shareAppLayout = shareAppLayout;
    this.termsLayout = termsLayout;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.aToZConverterText = aToZConverterText;
    this.contactUsText = contactUsText;
    this.disclaimerText = disclaimerText;
    this.formsText = formsText;
    this.languageText = languageText;
    this.mathMasterText = mathMasterText;
    this.moreRtoAppText = moreRtoAppText;
    this.otherAppsText = otherAppsText;
    this.privacyPolicyText = privacyPolicyText;
    this.processText = processText;
    this.rtoListText = rtoListText;
    this.rateAppText = rateAppText;
    this.removeAdsText = removeAdsText;
    this.schoolEnquiryText = schoolEnquiryText;
    this.settingsAndHelpText = settingsAndHelpText;
    this.shareAndRateText = shareAndRateText;
    this.shareAppText = shareAppText;
    this.termsText = termsText;
  }

  /**
   * Returns the view that bind received. After inflate with attachToParent false, this view has no
   * parent yet, and placing it is up to the caller.
   */
  public @NonNull RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Passes no parent, so the root's layout_ attributes get no LayoutParams from a parent, and the
   * root stays detached.
   */
  public static @NonNull SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets the parent produce LayoutParams from the root's
    // attributes, while inflate still returns the inflated root. With attachToRoot true,
    // LayoutInflater would return parent instead, and bind would then treat parent as the root.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true value requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is added, so if an id is missing the exception is thrown with the
    // root already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds these ids, not only one from inflate. findChildViewById's
   * result is assigned to each local's declared type, so a view found under the right id but of
   * another class causes a ClassCastException, not the missing-view exception.
   */
  public static @NonNull SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A failed check breaks out of this block and skips its return, so the code after the block
    // runs only when a view is missing. When every view is found, the method returns from inside
    // the block.
    missingId: {
      // The lookup order decides which id is reported when several are absent. For example, with
      // both cvShare and tvTermsAndConditions missing, the cvShare check is reached first, the
      // block exits there, and the message names cvShare.
      id = R.id.cvInAppPurchase;
      CardView cardInAppPurchase = ViewBindings.findChildViewById(rootView, id);
      if (cardInAppPurchase == null) {
        break missingId;
      }

      id = R.id.cvOtherApps;
      CardView cardOtherApps = ViewBindings.findChildViewById(rootView, id);
      if (cardOtherApps == null) {
        break missingId;
      }

      id = R.id.cvSettings;
      CardView cardSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardSettings == null) {
        break missingId;
      }

      id = R.id.cvShare;
      CardView cardShare = ViewBindings.findChildViewById(rootView, id);
      if (cardShare == null) {
        break missingId;
      }

      id = R.id.ivSchoolEnquiryInfo;
      ImageView schoolEnquiryInfo = ViewBindings.findChildViewById(rootView, id);
      if (schoolEnquiryInfo == null) {
        break missingId;
      }

      id = R.id.layoutAToZConverter;
      LinearLayout aToZConverterLayout = ViewBindings.findChildViewById(rootView, id);
      if (aToZConverterLayout == null) {
        break missingId;
      }

      id = R.id.layoutBannerAd;
      RelativeLayout bannerAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdLayout == null) {
        break missingId;
      }

      // Same id as the field layoutBannerAdMob, stored in a local with a different name that the
      // constructor maps back to that field.
      id = R.id.layoutBannerAdMob;
      RelativeLayout bannerAdMobLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdMobLayout == null) {
        break missingId;
      }

      id = R.id.layoutBannerFB;
      LinearLayout bannerFbLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerFbLayout == null) {
        break missingId;
      }

      id = R.id.layoutContactUs;
      LinearLayout contactUsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactUsLayout == null) {
        break missingId;
      }

      id = R.id.layoutDisclaimer;
      LinearLayout disclaimerLayout = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerLayout == null) {
        break missingId;
      }

      id = R.id.layoutForm;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.layoutLanguage;
      LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
      if (languageLayout == null) {
        break missingId;
      }

      id = R.id.layoutMathMaster;
      LinearLayout mathMasterLayout = ViewBindings.findChildViewById(rootView, id);
      if (mathMasterLayout == null) {
        break missingId;
      }

      id = R.id.layoutMoreRTOApp;
      LinearLayout moreRtoAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreRtoAppLayout == null) {
        break missingId;
      }

      id = R.id.layoutPrivacyPolicy;
      LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.layoutProcess;
      LinearLayout processLayout = ViewBindings.findChildViewById(rootView, id);
      if (processLayout == null) {
        break missingId;
      }

      id = R.id.layoutRTOList;
      LinearLayout rtoListLayout = ViewBindings.findChildViewById(rootView, id);
      if (rtoListLayout == null) {
        break missingId;
      }

      id = R.id.layoutRateApp;
      LinearLayout rateAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateAppLayout == null) {
        break missingId;
      }

      id = R.id.layoutRemoveAds;
      LinearLayout removeAdsLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsLayout == null) {
        break missingId;
      }

      // The root is cast here, between the layoutRemoveAds and layoutSchoolEnquiry lookups. If one
      // of the earlier ids is missing, that NullPointerException is thrown first. A root that is
      // not a RelativeLayout fails here with ClassCastException, before any later id is checked.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.layoutSchoolEnquiry;
      LinearLayout schoolEnquiryLayout = ViewBindings.findChildViewById(rootView, id);
      if (schoolEnquiryLayout == null) {
        break missingId;
      }

      id = R.id.layoutShareApp;
      LinearLayout shareAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareAppLayout == null) {
        break missingId;
      }

      id = R.id.layoutTermsAndConditions;
      LinearLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
      if (termsLayout == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Typed as plain View because it is only passed to ToolbarInfoBinding.bind, which builds the
      // nested binding from it.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Anything ToolbarInfoBinding.bind throws propagates as is, without passing through this
      // method's missingId path. Its work happens before the text view lookups below.
      ToolbarInfoBinding binding_toolbar = ToolbarInfoBinding.bind(toolbar);

      // The text views are checked last. A layout missing only text views therefore passes every
      // card, layout, scroll view and toolbar check first.
      id = R.id.tvAToZConverter;
      CustomTextView aToZConverterText = ViewBindings.findChildViewById(rootView, id);
      if (aToZConverterText == null) {
        break missingId;
      }

      id = R.id.tvContactUs;
      CustomTextView contactUsText = ViewBindings.findChildViewById(rootView, id);
      if (contactUsText == null) {
        break missingId;
      }

      id = R.id.tvDisclaimer;
      CustomTextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.tvForms;
      CustomTextView formsText = ViewBindings.findChildViewById(rootView, id);
      if (formsText == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      CustomTextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      id = R.id.tvMathMaster;
      CustomTextView mathMasterText = ViewBindings.findChildViewById(rootView, id);
      if (mathMasterText == null) {
        break missingId;
      }

      id = R.id.tvMoreRTOApp;
      CustomTextView moreRtoAppText = ViewBindings.findChildViewById(rootView, id);
      if (moreRtoAppText == null) {
        break missingId;
      }

      id = R.id.tvOtherApps;
      CustomTextView otherAppsText = ViewBindings.findChildViewById(rootView, id);
      if (otherAppsText == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      CustomTextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.tvProcess;
      CustomTextView processText = ViewBindings.findChildViewById(rootView, id);
      if (processText == null) {
        break missingId;
      }

      id = R.id.tvRTOList;
      CustomTextView rtoListText = ViewBindings.findChildViewById(rootView, id);
      if (rtoListText == null) {
        break missingId;
      }

      id = R.id.tvRateApp;
      CustomTextView rateAppText = ViewBindings.findChildViewById(rootView, id);
      if (rateAppText == null) {
        break missingId;
      }

      id = R.id.tvRemoveAds;
      CustomTextView removeAdsText = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsText == null) {
        break missingId;
      }

      id = R.id.tvSchoolEnquiry;
      CustomTextView schoolEnquiryText = ViewBindings.findChildViewById(rootView, id);
      if (schoolEnquiryText == null) {
        break missingId;
      }

      id = R.id.tvSettingsAndHelp;
      CustomTextView settingsAndHelpText = ViewBindings.findChildViewById(rootView, id);
      if (settingsAndHelpText == null) {
        break missingId;
      }

      id = R.id.tvShareAndRate;
      CustomTextView shareAndRateText = ViewBindings.findChildViewById(rootView, id);
      if (shareAndRateText == null) {
        break missingId;
      }

      id = R.id.tvShareApp;
      CustomTextView shareAppText = ViewBindings.findChildViewById(rootView, id);
      if (shareAppText == null) {
        break missingId;
      }

      id = R.id.tvTermsAndConditions;
      CustomTextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // Reached only after every lookup above has found its view. rootView is cast again here and
      // also passed as mainLayout, which is how the two root fields get the same reference.
      return new SettingsBinding((RelativeLayout) rootView, cardInAppPurchase, cardOtherApps,
          cardSettings, cardShare, schoolEnquiryInfo, aToZConverterLayout, bannerAdLayout,
          bannerAdMobLayout, bannerFbLayout, contactUsLayout, disclaimerLayout, formLayout,
          languageLayout, mathMasterLayout, moreRtoAppLayout, privacyPolicyLayout, processLayout,
          rtoListLayout, rateAppLayout, removeAdsLayout, mainLayout, schoolEnquiryLayout,
          shareAppLayout, termsLayout, scrollView, binding_toolbar, aToZConverterText,
          contactUsText, disclaimerText, formsText, languageText, mathMasterText, moreRtoAppText,
          otherAppsText, privacyPolicyText, processText, rtoListText, rateAppText, removeAdsText,
          schoolEnquiryText, settingsAndHelpText, shareAndRateText, shareAppText, termsText);
    }
    // id still holds the last value assigned, which is the id whose lookup failed. getResourceName
    // turns it into the package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so a log shows which entry
    // is missing without a number lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
