/*
 * Holds typed references to the splash screen layout: two image views, a linear layout and two
 * text views under a RelativeLayout root. inflate builds the layout and passes its root to bind.
 * bind resolves each id below the root and constructs the instance only when none is missing.
 * Otherwise it throws a NullPointerException whose message names the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvitec.gujarat.gujarati.R;

import androidx.viewbinding.ViewBindings;

public final class SplashBinding {
  private final @NonNull RelativeLayout rootLayout;

  public final @NonNull ImageView logoImage;

  public final @NonNull ImageView splashBackgroundImage;

  public final @NonNull LinearLayout developerLayout;

  public final @NonNull TextView craftedByText;

  public final @NonNull TextView developerNameText;

  private SplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoImage,
      @NonNull ImageView splashBackgroundImage, @NonNull LinearLayout developerLayout,
      @NonNull TextView craftedByText, @NonNull TextView developerNameText) {
    this.rootLayout = rootView;
    this.logoImage = logoImage;
    this.splashBackgroundImage = splashBackgroundImage;
    this.developerLayout = developerLayout;
    this.craftedByText = craftedByText;
    this.developerNameText = developerNameText;
  }

  /**
   * Returns the same view that was handed to bind.
   */
  public @NonNull RelativeLayout getRoot() {
    return rootLayout;
  }

  public static @NonNull SplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with parent but attachToRoot false, so the parent supplies LayoutParams
    // while inflate returns the layout's own root for bind.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // A true value requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks five ids in the order written, and the first absent one names the exception. The root
   * and each found view must match their field types, or ClassCastException is thrown instead.
   */
  public static @NonNull SplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return and reaches the exception code after it. A
    // successful pass returns from inside the block.
    missingId: {
      id = R.id.ivLogo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.ivSplashBackground;
      ImageView splashBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (splashBackgroundImage == null) {
        break missingId;
      }

      id = R.id.layoutPavansGroup;
      LinearLayout developerLayout = ViewBindings.findChildViewById(rootView, id);
      if (developerLayout == null) {
        break missingId;
      }

      id = R.id.tvCraftedBy;
      TextView craftedByText = ViewBindings.findChildViewById(rootView, id);
      if (craftedByText == null) {
        break missingId;
      }

      id = R.id.tvPavansGroup;
      TextView developerNameText = ViewBindings.findChildViewById(rootView, id);
      if (developerNameText == null) {
        break missingId;
      }

      // This is the binding's only cast of the root. A root of the wrong type therefore shows up
      // only after all lookups have succeeded.
      return new SplashBinding((RelativeLayout) rootView, logoImage, splashBackgroundImage,
          developerLayout, craftedByText, developerNameText);
    }
    // id holds the failed lookup's id, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
