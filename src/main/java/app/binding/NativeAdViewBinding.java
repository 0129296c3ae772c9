/*
 * Binds a native-ad layout whose root is a NativeAdView and exposes its icon, badge, body,
 * call-to-action, headline, media view and three ConstraintLayout groups. bind checks nine child
 * ids one at a time and throws a NullPointerException for the first id that is missing. Only after
 * all nine are found is the root cast to NativeAdView. FragmentPracticeAdBinding calls bind on its
 * nested ad container, so any missing id here surfaces when that outer binding is built.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;

import androidx.viewbinding.ViewBindings;

public final class NativeAdViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final AppCompatImageView adAppIcon;

  @NonNull
  public final AppCompatTextView badge;

  @NonNull
  public final AppCompatTextView adBody;

  @NonNull
  public final CustomButton adCallToAction;

  @NonNull
  public final AppCompatTextView adHeadline;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final ConstraintLayout actionButtonLayout;

  @NonNull
  public final ConstraintLayout layoutAdIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * nativeAdView is the same object as the private root, so callers can reach the NativeAdView
   * without a getRoot method.
   */
  @NonNull
  public final NativeAdView nativeAdView;

  /**
   * The parameter names differ from the fields: icon fills adAppIcon, body fills adBody,
   * callToAction fills adCallToAction, headline fills adHeadline, media fills adMedia, and
   * appIconLayout fills layoutAdIcon.
   */
  private NativeAdViewBinding(@NonNull NativeAdView rootView, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView badge, @NonNull AppCompatTextView body,
      @NonNull CustomButton callToAction, @NonNull AppCompatTextView headline,
      @NonNull MediaView media, @NonNull ConstraintLayout actionButtonLayout,
      @NonNull ConstraintLayout appIconLayout, @NonNull ConstraintLayout contentLayout,
      @NonNull NativeAdView nativeAdView) {
    this.rootView = rootView;
    this.adAppIcon = icon;
    this.badge = badge;
    this.adBody = body;
    this.adCallToAction = callToAction;
    this.adHeadline = headline;
    this.adMedia = media;
    this.actionButtonLayout = actionButtonLayout;
    this.layoutAdIcon = appIconLayout;
    this.contentLayout = contentLayout;
    this.nativeAdView = nativeAdView;
  }

  @NonNull
  public static NativeAdViewBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out leaves it on the missing view. The
    // order runs from ad_app_icon through ad_media to clAdActionBtn, clAdAppIcon and
    // clAdsAppContent, and only the first missing one is reported.
    missingId: {
      id = R.id.ad_app_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      AppCompatTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.ad_body;
      AppCompatTextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      // The call-to-action must be a CustomButton in the layout. A plain button under this id
      // throws ClassCastException.
      CustomButton callToAction = ViewBindings.findChildViewById(rootView, id);
      if (callToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      AppCompatTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      // The view under ad_media must be a MediaView. A view of another type throws
      // ClassCastException instead of the missing-view exception.
      MediaView media = ViewBindings.findChildViewById(rootView, id);
      if (media == null) {
        break missingId;
      }

      id = R.id.clAdActionBtn;
      ConstraintLayout actionButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionButtonLayout == null) {
        break missingId;
      }

      id = R.id.clAdAppIcon;
      ConstraintLayout appIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (appIconLayout == null) {
        break missingId;
      }

      id = R.id.clAdsAppContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a NativeAdView. It runs after the
      // child lookups, so missing children are reported first.
      NativeAdView nativeAdView = (NativeAdView) rootView;

      // The root is passed twice: once as the private root and once as the public nativeAdView
      // field.
      return new NativeAdViewBinding((NativeAdView) rootView, icon, badge, body, callToAction,
          headline, media, actionButtonLayout, appIconLayout, contentLayout, nativeAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
