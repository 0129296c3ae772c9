/*
 * Binds the practice-ad layout, a LinearLayout holding two ad containers: one wrapped in a nested
 * NativeAdViewBinding and one NativeAdLayout. inflate builds the view tree and passes it to bind.
 * bind looks up both containers by id and throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.NativeAdLayout;
import com.selvitec.gujarat.gujarati.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentPracticeAdBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NativeAdViewBinding layoutAdMob;

  @NonNull
  public final NativeAdLayout layoutFbAd;

  private FragmentPracticeAdBinding(@NonNull LinearLayout rootView,
      @NonNull NativeAdViewBinding layoutAdMob, @NonNull NativeAdLayout layoutFbAd) {
    this.rootView = rootView;
    this.layoutAdMob = layoutAdMob;
    this.layoutFbAd = layoutFbAd;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPracticeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent, and
    // inflate still returns the root rather than parent. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_practice_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPracticeAdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fNativeAdView;
      View fNativeAdView = ViewBindings.findChildViewById(rootView, id);
      if (fNativeAdView == null) {
        break missingId;
      }
      // The nested bind runs its own lookups now. A missing child inside fNativeAdView therefore
      // throws from NativeAdViewBinding.bind before layoutAdContainer is checked, and that view
      // must itself be a NativeAdView.
      NativeAdViewBinding layoutAdMob = NativeAdViewBinding.bind(fNativeAdView);

      id = R.id.layoutAdContainer;
      NativeAdLayout layoutFbAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutFbAd == null) {
        break missingId;
      }

      return new FragmentPracticeAdBinding((LinearLayout) rootView, layoutAdMob, layoutFbAd);
    }
    // id still holds the lookup that broke out of the block, so the message names the view that
    // was not found, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
