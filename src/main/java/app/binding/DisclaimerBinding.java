/*
 * Gives typed access to the views of R.layout.activity_disclaimer. inflate inflates that layout
 * and passes the root to bind. bind finds eight child views by id, casts the root for
 * rootContainer, and builds the instance through the private constructor. If a child is absent,
 * bind throws a NullPointerException naming that id, so callers get either a fully bound object or
 * an exception. getRoot returns the same root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomTextView;

public final class DisclaimerBinding {
  /**
   * Same object as rootContainer. Both are the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomButton btnAgree;

  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final ConstraintLayout layoutDisclaimer;

  /**
   * Not looked up by id: bind fills it by casting the root, since the child search cannot match
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final CustomTextView tvDisAgree;

  @NonNull
  public final CustomTextView tvDisclaimerMessage;

  @NonNull
  public final CustomTextView tvPolicyTermsMessage;

  @NonNull
  public final CustomTextView tvTitle;

  private DisclaimerBinding(@NonNull ConstraintLayout rootView, @NonNull CustomButton btnAgree,
      @NonNull AppCompatImageView ivBackground, @NonNull AppCompatImageView ivLogo,
      @NonNull ConstraintLayout layoutDisclaimer, @NonNull ConstraintLayout rootContainer,
      @NonNull CustomTextView tvDisAgree, @NonNull CustomTextView tvDisclaimerMessage,
      @NonNull CustomTextView tvPolicyTermsMessage, @NonNull CustomTextView tvTitle) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.ivBackground = ivBackground;
    this.ivLogo = ivLogo;
    this.layoutDisclaimer = layoutDisclaimer;
    this.rootContainer = rootContainer;
    this.tvDisAgree = tvDisAgree;
    this.tvDisclaimerMessage = tvDisclaimerMessage;
    this.tvPolicyTermsMessage = tvPolicyTermsMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, not parent. parent still
    // shapes the root's layout params, and the root is added by hand below only when asked.
    View root = inflater.inflate(R.layout.activity_disclaimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisclaimerBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    // A null result from any lookup breaks out of this block with id still naming that view. The
    // successful path leaves only through the return at the end.
    missingId: {
      id = R.id.btnAgree;
      CustomButton btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.ivBackground;
      AppCompatImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.layoutDisclaimer;
      ConstraintLayout layoutDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisclaimer == null) {
        break missingId;
      }

      // Cast because findChildViewById looks only below the root. A root that is not a
      // ConstraintLayout throws ClassCastException here, but only once the first four lookups have
      // passed.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.tvDisAgree;
      CustomTextView tvDisAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvDisAgree == null) {
        break missingId;
      }

      id = R.id.tvDisclaimerMessage;
      CustomTextView tvDisclaimerMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimerMessage == null) {
        break missingId;
      }

      id = R.id.tvPolicyTermsMessage;
      CustomTextView tvPolicyTermsMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicyTermsMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DisclaimerBinding((ConstraintLayout) rootView, btnAgree, ivBackground, ivLogo,
          layoutDisclaimer, rootContainer, tvDisAgree, tvDisclaimerMessage, tvPolicyTermsMessage,
          tvTitle);
    }
    // Lookups run top to bottom, so if both ivLogo and tvTitle are absent, only ivLogo is named.
    // It appears as the full name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
