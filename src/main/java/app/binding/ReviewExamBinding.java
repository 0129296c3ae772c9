/*
 * Gives typed access to the views of activity_review_exam. inflate builds the tree, and bind finds
 * each required child by id in a fixed order, then binds the toolbar view through
 * ToolbarScoreBinding. If all are found it returns one holder; the first missing child instead
 * throws a NullPointerException carrying its resource name. The root view appears twice, as the
 * private rootView and as the public layoutLand.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;

public final class ReviewExamBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts it to RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final RelativeLayout btnHome;

  public final RelativeLayout btnTryAgain;

  public final CardView cvReviewExam;

  public final RelativeLayout layoutBannerAd;

  public final RelativeLayout layoutBannerAdMob;

  public final LinearLayout layoutBannerFB;

  public final LinearLayout layoutButtons;

  public final RelativeLayout layoutReviewExam;

  /**
   * Same object as getRoot returns: bind assigns the root view itself rather than searching for an
   * id.
   */
  public final RelativeLayout layoutLand;

  public final RecyclerView rvReviewQuestions;

  /**
   * Nested binding for the view found under R.id.toolbar.
   */
  public final ToolbarScoreBinding toolbar;

  /**
   * Called only by bind once every lookup has returned non-null.
   */
  private ReviewExamBinding(RelativeLayout rootView, RelativeLayout btnHome,
      RelativeLayout btnTryAgain, CardView cvReviewExam, RelativeLayout layoutBannerAd,
      RelativeLayout layoutBannerAdMob, LinearLayout layoutBannerFB, LinearLayout layoutButtons,
      RelativeLayout layoutReviewExam, RelativeLayout layoutLand,
      RecyclerView rvReviewQuestions, ToolbarScoreBinding toolbar) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnTryAgain = btnTryAgain;
    this.cvReviewExam = cvReviewExam;
    this.layoutBannerAd = layoutBannerAd;
    this.layoutBannerAdMob = layoutBannerAdMob;
    this.layoutBannerFB = layoutBannerFB;
    this.layoutButtons = layoutButtons;
    this.layoutReviewExam = layoutReviewExam;
    this.layoutLand = layoutLand;
    this.rvReviewQuestions = rvReviewQuestions;
    this.toolbar = toolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ReviewExamBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ReviewExamBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Never attached by the inflater, so the returned view is always the layout root. Attaching is
    // done below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_review_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReviewExamBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // Each lookup first records its id, and a null breaks out of this block, leaving id at the
    // first missing view in this order. For instance, if btnHome and cvReviewExam are both absent,
    // only btnHome is named.
    missingId: {
      id = R.id.btnHome;
      RelativeLayout btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) break missingId;

      id = R.id.btnTryAgain;
      RelativeLayout btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) break missingId;

      id = R.id.cvReviewExam;
      CardView cvReviewExam = ViewBindings.findChildViewById(rootView, id);
      if (cvReviewExam == null) break missingId;

      id = R.id.layoutBannerAd;
      RelativeLayout layoutBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAd == null) break missingId;

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) break missingId;

      id = R.id.layoutBannerFB;
      LinearLayout layoutBannerFB = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerFB == null) break missingId;

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) break missingId;

      id = R.id.layoutReviewExam;
      RelativeLayout layoutReviewExam = ViewBindings.findChildViewById(rootView, id);
      if (layoutReviewExam == null) break missingId;

      // The root view cast directly; a root of another type throws ClassCastException rather than
      // the missing-view error.
      RelativeLayout layoutLand = (RelativeLayout) rootView;

      id = R.id.rvReviewQuestions;
      RecyclerView rvReviewQuestions = ViewBindings.findChildViewById(rootView, id);
      if (rvReviewQuestions == null) break missingId;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // ToolbarScoreBinding.bind looks up the toolbar's own children and reports its own missing
      // ones.
      ToolbarScoreBinding binding_toolbar = ToolbarScoreBinding.bind(toolbar);

      return new ReviewExamBinding((RelativeLayout) rootView, btnHome, btnTryAgain, cvReviewExam,
          layoutBannerAd, layoutBannerAdMob, layoutBannerFB, layoutButtons, layoutReviewExam,
          layoutLand, rvReviewQuestions, binding_toolbar);
    }
    // id is the lookup that failed; getResourceName turns it into the full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
