/*
 * Gives typed access to the views of activity_school_detail. inflate builds the view tree and
 * passes it to bind, which looks up each required child by id in a fixed order. layoutRoot is
 * taken from the root view itself rather than found by id. The first child that is absent stops
 * the lookup and a NullPointerException names it, so a returned instance has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.selvitec.gujarat.gujarati.R;
import androidx.viewbinding.ViewBindings;

/**
 * Holds typed references to the views of the activity_school_detail layout. The toolbar is a
 * nested BookmarkToolbar2Binding.
 */
public final class SchoolDetailBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts it to RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout layoutBannerAd;

  public final RelativeLayout layoutBannerAdMob;

  public final LinearLayout layoutBannerFB;

  public final LinearLayout layoutDetail;

  public final LinearLayout layoutFooter;

  public final RelativeLayout layoutPhone;

  /**
   * Same object as rootView and getRoot: bind assigns the root itself rather than finding a child.
   */
  public final RelativeLayout layoutRoot;

  public final RelativeLayout layoutWhatsApp;

  public final ScrollView scrollView;

  public final BookmarkToolbar2Binding toolbar;

  /**
   * Called only from bind, after every lookup has succeeded.
   */
  private SchoolDetailBinding(RelativeLayout rootView, RelativeLayout layoutBannerAd,
      RelativeLayout layoutBannerAdMob, LinearLayout layoutBannerFB, LinearLayout layoutDetail,
      LinearLayout layoutFooter, RelativeLayout layoutPhone, RelativeLayout layoutRoot,
      RelativeLayout layoutWhatsApp, ScrollView scrollView, BookmarkToolbar2Binding toolbar) {
    this.rootView = rootView;
    this.layoutBannerAd = layoutBannerAd;
    this.layoutBannerAdMob = layoutBannerAdMob;
    this.layoutBannerFB = layoutBannerFB;
    this.layoutDetail = layoutDetail;
    this.layoutFooter = layoutFooter;
    this.layoutPhone = layoutPhone;
    this.layoutRoot = layoutRoot;
    this.layoutWhatsApp = layoutWhatsApp;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SchoolDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SchoolDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the binding wraps the layout root; a given parent only shapes
    // layout params. attachToParent true needs parent non-null for addView.
    View root = inflater.inflate(R.layout.activity_school_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SchoolDetailBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // Each step stores its id before searching, so a break leaves id at the first missing view in
    // this order. With layoutBannerAd present and layoutBannerAdMob absent, the message names
    // layoutBannerAdMob.
    missingId: {
      id = R.id.layoutBannerAd;
      RelativeLayout layoutBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAd == null) break missingId;

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) break missingId;

      id = R.id.layoutBannerFB;
      LinearLayout layoutBannerFB = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerFB == null) break missingId;

      id = R.id.layoutDetail;
      LinearLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) break missingId;

      id = R.id.layoutFooter;
      LinearLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) break missingId;

      id = R.id.layoutPhone;
      RelativeLayout layoutPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutPhone == null) break missingId;

      // A root that is not a RelativeLayout fails here with ClassCastException, not the
      // missing-view error.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.layoutWhatsApp;
      RelativeLayout layoutWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhatsApp == null) break missingId;

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) break missingId;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // Missing views inside the toolbar are reported by BookmarkToolbar2Binding.bind, not through
      // id here.
      BookmarkToolbar2Binding binding_toolbar = BookmarkToolbar2Binding.bind(toolbar);

      return new SchoolDetailBinding((RelativeLayout) rootView, layoutBannerAd, layoutBannerAdMob,
          layoutBannerFB, layoutDetail, layoutFooter, layoutPhone, layoutRoot, layoutWhatsApp,
          scrollView, binding_toolbar);
    }
    // Reached only by break, so id is the failed lookup, turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
