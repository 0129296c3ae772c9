/*
 * Binds the rate-app dialog layout, a RelativeLayout with a close icon, a title row, a message,
 * five star images, a rate control and a remind-later text. inflate creates the tree and bind
 * resolves it, so every binding passes through the same fifteen lookups. The lookups run in a
 * fixed order, and the first id not found is reported in a NullPointerException before any later
 * one is checked. Callers reach the views through public final fields and the root through
 * getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutDialogRateAppBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Space extraSpace;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * The stars are five separate fields, bound from ids rate1 to rate5, not a collection. Code that
   * updates all of them, for example to fill stars up to a chosen rating, has to name each field.
   */
  @NonNull
  public final ImageView rateStar1;

  @NonNull
  public final ImageView rateStar2;

  @NonNull
  public final ImageView rateStar3;

  @NonNull
  public final ImageView rateStar4;

  @NonNull
  public final ImageView rateStar5;

  /**
   * This is the ConstraintLayout under rbRate, a different view from rateButton, which is the
   * tvDialogRate text. Both are required.
   */
  @NonNull
  public final ConstraintLayout rateButtonLayout;

  @NonNull
  public final CustomTextView message;

  @NonNull
  public final CustomTextView rateButton;

  @NonNull
  public final CustomTextView remindLaterButton;

  @NonNull
  public final CustomTextView title;

  /**
   * The separator is bound from viewSeparator, not from the separator id that the item bindings
   * use.
   */
  @NonNull
  public final View separator;

  private LayoutDialogRateAppBinding(@NonNull RelativeLayout rootView, @NonNull Space extraSpace,
      @NonNull ImageView closeButton, @NonNull LinearLayout titleLayout,
      @NonNull LinearLayout buttonLayout, @NonNull ImageView rateStar1,
      @NonNull ImageView rateStar2, @NonNull ImageView rateStar3, @NonNull ImageView rateStar4,
      @NonNull ImageView rateStar5, @NonNull ConstraintLayout rateButtonLayout,
      @NonNull CustomTextView message, @NonNull CustomTextView rateButton,
      @NonNull CustomTextView remindLaterButton, @NonNull CustomTextView title,
      @NonNull View separator) {
    this.rootView = rootView;
    this.extraSpace = extraSpace;
    this.closeButton = closeButton;
    this.titleLayout = titleLayout;
    this.buttonLayout = buttonLayout;
    this.rateStar1 = rateStar1;
    this.rateStar2 = rateStar2;
    this.rateStar3 = rateStar3;
    this.rateStar4 = rateStar4;
    this.rateStar5 = rateStar5;
    this.rateButtonLayout = rateButtonLayout;
    this.message = message;
    this.rateButton = rateButton;
    this.remindLaterButton = remindLaterButton;
    this.title = title;
    this.separator = separator;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogRateAppBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not applied, and the returned tree
    // is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogRateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's root instead of parent.
    // attachToParent then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dialog_rate_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogRateAppBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so a break leaves id on the missing view. Lookups stop at
    // the first gap: with rate3 absent, rate4, rate5 and the rest are never checked, and the
    // message names rate3.
    missingId: {
      id = R.id.extraSpace;
      Space extraSpace = ViewBindings.findChildViewById(rootView, id);
      if (extraSpace == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.llButton;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.rate1;
      ImageView rateStar1 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar1 == null) {
        break missingId;
      }

      id = R.id.rate2;
      ImageView rateStar2 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar2 == null) {
        break missingId;
      }

      id = R.id.rate3;
      ImageView rateStar3 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar3 == null) {
        break missingId;
      }

      id = R.id.rate4;
      ImageView rateStar4 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar4 == null) {
        break missingId;
      }

      id = R.id.rate5;
      ImageView rateStar5 = ViewBindings.findChildViewById(rootView, id);
      if (rateStar5 == null) {
        break missingId;
      }

      // findChildViewById returns the view cast to ConstraintLayout, so a view of another type
      // under rbRate throws ClassCastException here rather than the missing-view exception.
      id = R.id.rbRate;
      ConstraintLayout rateButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rateButtonLayout == null) {
        break missingId;
      }

      id = R.id.tvDialogMessage;
      CustomTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvDialogRate;
      CustomTextView rateButton = ViewBindings.findChildViewById(rootView, id);
      if (rateButton == null) {
        break missingId;
      }

      id = R.id.tvDialogRemindLater;
      CustomTextView remindLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (remindLaterButton == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.viewSeparator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast needs a RelativeLayout. The argument order must match the constructor, whose
      // many same-typed ImageView and CustomTextView parameters would accept a swapped view
      // without any compile error.
      return new LayoutDialogRateAppBinding((RelativeLayout) rootView, extraSpace, closeButton,
          titleLayout, buttonLayout, rateStar1, rateStar2, rateStar3, rateStar4, rateStar5,
          rateButtonLayout, message, rateButton, remindLaterButton, title, separator);
    }
    // The resource name, in the form package:id/entry, makes the message point at the exact view,
    // for example viewSeparator when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
