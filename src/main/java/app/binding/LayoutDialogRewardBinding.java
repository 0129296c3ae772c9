/*
 * Binds the reward dialog layout, a ConstraintLayout with an action button, an ad icon, a progress
 * bar, a cancel text and a message. inflate produces the view tree and hands it to bind. bind
 * looks up five ids in a fixed order and throws a NullPointerException naming the first id it
 * cannot find, so a returned binding always has every field set. getRoot gives callers the
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutDialogRewardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from btnButton. A view under that id must be a CustomButton, or the lookup throws
   * ClassCastException.
   */
  @NonNull
  public final CustomButton actionButton;

  @NonNull
  public final ImageView adIcon;

  /**
   * The progress bar is required, like every other field here, so a layout variant without it
   * cannot be bound.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * cancelButton is a plain TextView, so the layout may use TextView or any subclass under
   * tvCancel.
   */
  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final CustomTextView message;

  private LayoutDialogRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton actionButton, @NonNull ImageView adIcon,
      @NonNull ProgressBar progressBar, @NonNull TextView cancelButton,
      @NonNull CustomTextView message) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.adIcon = adIcon;
    this.progressBar = progressBar;
    this.cancelButton = cancelButton;
    this.message = message;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but attach false gives the root parent-derived layout params and returns the
    // root itself. attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialog_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogRewardBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so the throw below reports the right view. The order
    // is btnButton, ivAdIcon, progressBar, tvCancel, tvMessage: if ivAdIcon and tvMessage are both
    // missing, ivAdIcon is reported.
    missingId: {
      id = R.id.btnButton;
      CustomButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.ivAdIcon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast runs only once all five children are found.
      return new LayoutDialogRewardBinding((ConstraintLayout) rootView, actionButton, adIcon,
          progressBar, cancelButton, message);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
