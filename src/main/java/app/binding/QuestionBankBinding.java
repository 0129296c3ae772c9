/*
 * Gives typed access to the views of the activity_question_bank layout. inflate builds the tree
 * and passes it to bind, which finds each required child by id in a fixed order. bind wraps the
 * toolbar view in BookmarkToolbarBinding and returns one holder whose fields are all non-null. The
 * first missing child ends the search with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

public final class QuestionBankBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts it to RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final AppBarLayout appBarLayout;

  public final RelativeLayout layoutBannerAd;

  public final RelativeLayout layoutBannerAdMob;

  public final LinearLayout layoutBannerFB;

  /**
   * Filled from the view with id loadingProgressBar; the field name differs from that id and from
   * the constructor parameter it is assigned from.
   */
  public final ContentLoadingProgressBar progressBar;

  public final TabLayout tabLayout;

  /**
   * Nested binding over the view found under R.id.toolbar, which looks up that view's own
   * children.
   */
  public final BookmarkToolbarBinding toolbar;

  public final CustomTextView tvTooltipBF;

  public final ViewPager viewPager;

  private QuestionBankBinding(RelativeLayout rootView, AppBarLayout appBarLayout,
      RelativeLayout layoutBannerAd, RelativeLayout layoutBannerAdMob,
      LinearLayout layoutBannerFB, ContentLoadingProgressBar loadingProgressBar,
      TabLayout tabLayout, BookmarkToolbarBinding toolbar, CustomTextView tvTooltipBF,
      ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.layoutBannerAd = layoutBannerAd;
    this.layoutBannerAdMob = layoutBannerAdMob;
    this.layoutBannerFB = layoutBannerFB;
    this.progressBar = loadingProgressBar;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvTooltipBF = tvTooltipBF;
    this.viewPager = viewPager;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static QuestionBankBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static QuestionBankBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the binding wraps the layout root; a given parent only shapes
    // the layout params. The addView call below needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_question_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static QuestionBankBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // id is set before each lookup and any null breaks out, so after the block id is the first
    // missing view in this order. For example, if appBarLayout is found but layoutBannerAd is
    // absent, layoutBannerAd is reported even if later views are also absent.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) break missingId;

      id = R.id.layoutBannerAd;
      RelativeLayout layoutBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAd == null) break missingId;

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) break missingId;

      id = R.id.layoutBannerFB;
      LinearLayout layoutBannerFB = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerFB == null) break missingId;

      id = R.id.loadingProgressBar;
      ContentLoadingProgressBar loadingProgressBar =
          ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) break missingId;

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) break missingId;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // Any view missing inside the toolbar is reported by BookmarkToolbarBinding.bind itself, not
      // through id here.
      BookmarkToolbarBinding binding_toolbar = BookmarkToolbarBinding.bind(toolbar);

      id = R.id.tvTooltipBF;
      CustomTextView tvTooltipBF = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipBF == null) break missingId;

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) break missingId;

      // The cast requires the root to be a RelativeLayout; otherwise ClassCastException is thrown
      // even though every lookup succeeded.
      return new QuestionBankBinding((RelativeLayout) rootView, appBarLayout, layoutBannerAd,
          layoutBannerAdMob, layoutBannerFB, loadingProgressBar, tabLayout, binding_toolbar,
          tvTooltipBF, viewPager);
    }
    // Reached only via break, so id holds the lookup that failed, turned into its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
