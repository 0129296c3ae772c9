/*
 * Wraps a toolbar view whose root is a ConstraintLayout and exposes its logo, settings and share
 * icons, the RelativeLayout bar and the title text as final fields. Callers inflate the layout
 * themselves and pass it to bind. bind looks up five child ids in a fixed order and stops at the
 * first one it cannot find, reporting it in a NullPointerException. The root is kept only in a
 * private field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class HomeToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView settingButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  private HomeToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
      @NonNull ImageView settingButton, @NonNull ImageView shareButton,
      @NonNull RelativeLayout toolbarLayout, @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.logo = logo;
    this.settingButton = settingButton;
    this.shareButton = shareButton;
    this.toolbarLayout = toolbarLayout;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static HomeToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so breaking out leaves id set to the missing view.
    // findChildViewById searches only the root's children, so the root's own id never matches. The
    // order is ivLogo, ivSetting, ivShareHome, rlToolbar, tvToolbarTitle: if ivSetting and
    // tvToolbarTitle are both absent, only ivSetting is reported.
    missingId: {
      id = R.id.ivLogo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      ImageView settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.ivShareHome;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.rlToolbar;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // This cast runs only after all five children were found. It throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new HomeToolbarBinding((ConstraintLayout) rootView, logo, settingButton, shareButton,
          toolbarLayout, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
