/*
 * Binds the home screen layout into typed fields, building the root from R.layout.activity_home
 * when inflate is used. bind resolves each required view in a fixed order and throws on the first
 * missing one, naming it. Five menu entries are wrapped in nested item bindings: the exam entry in
 * ItemImageRewardBinding, and practice, question bank, schools and more-info in
 * ItemImageTextBinding. The toolbar is wrapped in HomeToolbarBinding. The root RelativeLayout
 * doubles as contentLayout.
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
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.reveal.CircularRevealView;
import com.selvitec.main.widget.CustomTextView;

public final class ActivityHomeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView customBanner;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final CircularRevealView revealView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomTextView tooltipText;

  @NonNull
  public final LinearLayout ttLayout;

  /**
   * The only entry using ItemImageRewardBinding; the four other entries below share
   * ItemImageTextBinding, so they expose the same child fields.
   */
  @NonNull
  public final ItemImageRewardBinding examLayout;

  @NonNull
  public final ItemImageTextBinding practiceLayout;

  @NonNull
  public final ItemImageTextBinding questionBankLayout;

  @NonNull
  public final ItemImageTextBinding schoolsLayout;

  @NonNull
  public final ItemImageTextBinding moreInfoLayout;

  @NonNull
  public final HomeToolbarBinding toolbar;

  /**
   * Private, with a parameter order unlike the field order. The call at the end of bind must match
   * it argument by argument, especially among the four same-typed ItemImageTextBinding parameters,
   * where a swap would still compile.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView customBanner,
      @NonNull ItemImageRewardBinding examLayout, @NonNull ItemImageTextBinding moreInfoLayout,
      @NonNull ItemImageTextBinding practiceLayout,
      @NonNull ItemImageTextBinding questionBankLayout, @NonNull RelativeLayout contentLayout,
      @NonNull ItemImageTextBinding schoolsLayout, @NonNull LinearLayout ttLayout,
      @NonNull CircularRevealView revealView, @NonNull ScrollView scrollView,
      @NonNull HomeToolbarBinding toolbar, @NonNull CustomTextView tooltipText) {
    this.rootView = rootView;
    this.customBanner = customBanner;
    this.examLayout = examLayout;
    this.moreInfoLayout = moreInfoLayout;
    this.practiceLayout = practiceLayout;
    this.questionBankLayout = questionBankLayout;
    this.contentLayout = contentLayout;
    this.schoolsLayout = schoolsLayout;
    this.ttLayout = ttLayout;
    this.revealView = revealView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
    this.tooltipText = tooltipText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params here; attachment happens in the next step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in this order, and the first absent id is the one reported. If layoutPractice is
    // missing, id holds R.id.layoutPractice at the break, and the schools, reveal, scroll, toolbar
    // and tooltip lookups are never attempted.
    missingId: {
      id = R.id.ivCustomBanner;
      ImageView customBanner = ViewBindings.findChildViewById(rootView, id);
      if (customBanner == null) {
        break missingId;
      }

      id = R.id.layoutExam;
      View layoutExam = ViewBindings.findChildViewById(rootView, id);
      if (layoutExam == null) {
        break missingId;
      }
      // Each item container is found as a plain View and only then wrapped, so the nested bind
      // never sees null.
      ItemImageRewardBinding binding_examLayout = ItemImageRewardBinding.bind(layoutExam);

      id = R.id.layoutMoreInfo;
      View layoutMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreInfo == null) {
        break missingId;
      }
      ItemImageTextBinding binding_moreInfoLayout = ItemImageTextBinding.bind(layoutMoreInfo);

      id = R.id.layoutPractice;
      View layoutPractice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPractice == null) {
        break missingId;
      }
      ItemImageTextBinding binding_practiceLayout = ItemImageTextBinding.bind(layoutPractice);

      id = R.id.layoutQuestionBank;
      View layoutQuestionBank = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuestionBank == null) {
        break missingId;
      }
      ItemImageTextBinding binding_questionBankLayout = ItemImageTextBinding.bind(layoutQuestionBank);

      // The root is cast rather than looked up. A root that is not a RelativeLayout throws
      // ClassCastException here, not the missing-view exception.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.layoutSchools;
      View layoutSchools = ViewBindings.findChildViewById(rootView, id);
      if (layoutSchools == null) {
        break missingId;
      }
      ItemImageTextBinding binding_schoolsLayout = ItemImageTextBinding.bind(layoutSchools);

      id = R.id.layoutTT;
      LinearLayout ttLayout = ViewBindings.findChildViewById(rootView, id);
      if (ttLayout == null) {
        break missingId;
      }

      // Bound from id reveal and typed as CircularRevealView, so the layout must declare that
      // class for this id.
      id = R.id.reveal;
      CircularRevealView revealView = ViewBindings.findChildViewById(rootView, id);
      if (revealView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      HomeToolbarBinding binding_toolbar = HomeToolbarBinding.bind(toolbar);

      // Bound from id tvTooltipCL; it sits alongside ttLayout, which comes from id layoutTT.
      id = R.id.tvTooltipCL;
      CustomTextView tooltipText = ViewBindings.findChildViewById(rootView, id);
      if (tooltipText == null) {
        break missingId;
      }

      return new ActivityHomeBinding((RelativeLayout) rootView, customBanner, binding_examLayout,
          binding_moreInfoLayout, binding_practiceLayout, binding_questionBankLayout, contentLayout,
          binding_schoolsLayout, ttLayout, revealView, scrollView, binding_toolbar, tooltipText);
    }
    // Only reached by a break; the int id is turned into a package:id/entry name so the message
    // identifies which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
