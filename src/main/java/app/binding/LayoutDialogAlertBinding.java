/*
 * Holds the views of an alert dialog layout rooted in a RelativeLayout: a title, a message,
 * positive and negative text buttons, their LinearLayout row and a Space. Callers either inflate
 * the layout through one of the two inflate methods or bind a tree they already have. Both paths
 * end in bind, which looks up six ids in order and throws a NullPointerException for the first one
 * missing. getRoot returns the RelativeLayout so it can be placed in a window or parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutDialogAlertBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Space extraSpace;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final CustomTextView message;

  @NonNull
  public final CustomTextView negativeButton;

  @NonNull
  public final CustomTextView positiveButton;

  @NonNull
  public final CustomTextView title;

  private LayoutDialogAlertBinding(@NonNull RelativeLayout rootView, @NonNull Space extraSpace,
      @NonNull LinearLayout buttonLayout, @NonNull CustomTextView message,
      @NonNull CustomTextView negativeButton, @NonNull CustomTextView positiveButton,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.extraSpace = extraSpace;
    this.buttonLayout = buttonLayout;
    this.message = message;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no ViewGroup to build layout params from, so the
    // root's own layout_width and layout_height are not applied and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout params, with attach forced off so that the inflated
    // root is returned. Attaching is then done by hand. A true attachToParent with a null parent
    // makes addView throw.
    View root = inflater.inflate(R.layout.layout_dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogAlertBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the missing view. The order is
    // extraSpace, llButton, tvDialogMessage, tvDialogNegative, tvDialogPositive, tvDialogTitle:
    // with both buttons absent, only tvDialogNegative is named.
    missingId: {
      id = R.id.extraSpace;
      Space extraSpace = ViewBindings.findChildViewById(rootView, id);
      if (extraSpace == null) {
        break missingId;
      }

      id = R.id.llButton;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.tvDialogMessage;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvDialogNegative;
      CustomTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.tvDialogPositive;
      CustomTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all six lookups succeed. It throws
      // ClassCastException if the inflated root has another type.
      return new LayoutDialogAlertBinding((RelativeLayout) rootView, extraSpace, buttonLayout,
          message, negativeButton, positiveButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
