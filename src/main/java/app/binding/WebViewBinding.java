/*
 * Holds typed references to the web view screen layout: banner containers, a loading progress bar,
 * a nested toolbar binding and the WebView, under a RelativeLayout root. inflate builds the layout
 * and passes its root to bind, which checks each id in turn. bind returns a binding only when all
 * ids are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.selvitec.gujarat.gujarati.R;

import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {
  private final @NonNull RelativeLayout rootLayout;

  public final @NonNull RelativeLayout bannerAdLayout;

  public final @NonNull RelativeLayout layoutBannerAdMob;

  public final @NonNull LinearLayout bannerFbLayout;

  /**
   * Not found by id. bind casts the root view itself into this field, so it is the same object
   * getRoot returns.
   */
  public final @NonNull RelativeLayout mainLayout;

  public final @NonNull ContentLoadingProgressBar loadingProgressBar;

  /**
   * Holds the nested binding built by ToolbarInfoBinding.bind from the view with id toolbar, not
   * the view itself.
   */
  public final @NonNull ToolbarInfoBinding toolbar;

  public final @NonNull WebView webView;

  /**
   * Arguments are positional, and three of them are RelativeLayouts. bind must pass them in this
   * exact order, because a swap would still compile.
   */
  private WebViewBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bannerAdLayout,
      @NonNull RelativeLayout bannerAdMobLayout, @NonNull LinearLayout bannerFbLayout,
      @NonNull RelativeLayout mainLayout,
      @NonNull ContentLoadingProgressBar loadingProgressBar, @NonNull ToolbarInfoBinding toolbar,
      @NonNull WebView webView) {
    this.rootLayout = rootView;
    this.bannerAdLayout = bannerAdLayout;
    this.layoutBannerAdMob = bannerAdMobLayout;
    this.bannerFbLayout = bannerFbLayout;
    this.mainLayout = mainLayout;
    this.loadingProgressBar = loadingProgressBar;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  public @NonNull RelativeLayout getRoot() {
    return rootLayout;
  }

  public static @NonNull WebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static @NonNull WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root LayoutParams from the parent, while
    // inflate still returns the root itself.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    // A true value requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static @NonNull WebViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A failed check breaks out to the exception code after this block. Success returns from
    // inside it.
    missingId: {
      id = R.id.layoutBannerAd;
      RelativeLayout bannerAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdLayout == null) {
        break missingId;
      }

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

      // The root is cast after the three banner lookups. A missing banner id is reported first,
      // and a non-RelativeLayout root fails here with ClassCastException before the later ids are
      // checked.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.loadingProgressBar;
      ContentLoadingProgressBar loadingProgressBar =
          ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed as View because it is only passed to ToolbarInfoBinding.bind. Anything that call
      // throws propagates directly, without passing through the missingId path.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarInfoBinding binding_toolbar = ToolbarInfoBinding.bind(toolbar);

      // The WebView is checked last, so its absence is reported only when every other id is
      // present.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewBinding((RelativeLayout) rootView, bannerAdLayout, bannerAdMobLayout,
          bannerFbLayout, mainLayout, loadingProgressBar, binding_toolbar, webView);
    }
    // id holds the id whose lookup failed. Its resource name follows the fixed prefix in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
