/*
 * Gives typed access to the views of the activity_practice layout. inflate builds the view tree
 * from that layout and hands it to bind. bind can also be called on a tree inflated elsewhere. It
 * looks up each required child by id in a fixed order, binds the included toolbar through
 * PageToolbarBinding, and builds one holder whose fields never change. The first child not found
 * stops the lookup and is named in a NullPointerException, so an instance exists only when every
 * field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomTextView;

public final class PracticeBinding {
  /**
   * The top view of the layout, returned by getRoot; bind casts it to RelativeLayout, so the
   * layout's top view must be one.
   */
  private final RelativeLayout rootView;

  public final CustomButton btnNext;

  public final CustomButton btnPrevious;

  public final ImageView ivNext;

  public final ImageView ivPrevious;

  public final LinearLayout layoutCounters;

  public final RelativeLayout layoutNext;

  public final LinearLayout layoutNoQuestion;

  public final RelativeLayout layoutPracticeFooter;

  public final RelativeLayout layoutPrevious;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot refer
   * to the same object.
   */
  public final RelativeLayout layoutQuestion;

  public final ContentLoadingProgressBar loadingProgressBar;

  /**
   * Nested binding built from the view found under R.id.toolbar, giving typed access to that
   * view's own children.
   */
  public final PageToolbarBinding toolbar;

  public final CustomTextView tvNoQuestion;

  public final TextView tvRightCount;

  public final CustomTextView tvTooltipBF;

  public final CustomTextView tvTooltipGTQ;

  public final TextView tvWrongCount;

  public final ViewPager viewPager;

  public final View viewSeparator;

  /**
   * Called only from bind after every lookup has returned a view, so each argument is non-null.
   */
  private PracticeBinding(RelativeLayout rootView, CustomButton btnNext, CustomButton btnPrevious,
      ImageView ivNext, ImageView ivPrevious, LinearLayout layoutCounters,
      RelativeLayout layoutNext, LinearLayout layoutNoQuestion,
      RelativeLayout layoutPracticeFooter, RelativeLayout layoutPrevious,
      RelativeLayout layoutQuestion, ContentLoadingProgressBar loadingProgressBar,
      PageToolbarBinding toolbar, CustomTextView tvNoQuestion, TextView tvRightCount,
      CustomTextView tvTooltipBF, CustomTextView tvTooltipGTQ, TextView tvWrongCount,
      ViewPager viewPager, View viewSeparator) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.ivNext = ivNext;
    this.ivPrevious = ivPrevious;
    this.layoutCounters = layoutCounters;
    this.layoutNext = layoutNext;
    this.layoutNoQuestion = layoutNoQuestion;
    this.layoutPracticeFooter = layoutPracticeFooter;
    this.layoutPrevious = layoutPrevious;
    this.layoutQuestion = layoutQuestion;
    this.loadingProgressBar = loadingProgressBar;
    this.toolbar = toolbar;
    this.tvNoQuestion = tvNoQuestion;
    this.tvRightCount = tvRightCount;
    this.tvTooltipBF = tvTooltipBF;
    this.tvTooltipGTQ = tvTooltipGTQ;
    this.tvWrongCount = tvWrongCount;
    this.viewPager = viewPager;
    this.viewSeparator = viewSeparator;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until it is added
   * somewhere.
   */
  public static PracticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PracticeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates without attaching, so the returned binding wraps the layout root rather than
    // the parent. A given parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.activity_practice, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PracticeBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // Each lookup sets id before searching, and a failed check breaks out of this block. After a
    // break, id therefore names the first missing view in the order listed. For example, with
    // btnNext present and both btnPrevious and ivNext missing, the error names btnPrevious.
    missingId: {
      id = R.id.btnNext;
      CustomButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) break missingId;

      id = R.id.btnPrevious;
      CustomButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) break missingId;

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) break missingId;

      id = R.id.ivPrevious;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) break missingId;

      id = R.id.layoutCounters;
      LinearLayout layoutCounters = ViewBindings.findChildViewById(rootView, id);
      if (layoutCounters == null) break missingId;

      id = R.id.layoutNext;
      RelativeLayout layoutNext = ViewBindings.findChildViewById(rootView, id);
      if (layoutNext == null) break missingId;

      id = R.id.layoutNoQuestion;
      LinearLayout layoutNoQuestion = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoQuestion == null) break missingId;

      id = R.id.layoutPracticeFooter;
      RelativeLayout layoutPracticeFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutPracticeFooter == null) break missingId;

      id = R.id.layoutPrevious;
      RelativeLayout layoutPrevious = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrevious == null) break missingId;

      // The root itself, cast rather than searched for; a root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view error.
      RelativeLayout layoutQuestion = (RelativeLayout) rootView;

      id = R.id.loadingProgressBar;
      ContentLoadingProgressBar loadingProgressBar =
          ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) break missingId;

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // Binds the toolbar's own children; a view missing inside the toolbar is reported by
      // PageToolbarBinding.bind, not through id here.
      PageToolbarBinding binding_toolbar = PageToolbarBinding.bind(toolbar);

      id = R.id.tvNoQuestion;
      CustomTextView tvNoQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvNoQuestion == null) break missingId;

      id = R.id.tvRightCount;
      TextView tvRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRightCount == null) break missingId;

      id = R.id.tvTooltipBF;
      CustomTextView tvTooltipBF = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipBF == null) break missingId;

      id = R.id.tvTooltipGTQ;
      CustomTextView tvTooltipGTQ = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipGTQ == null) break missingId;

      id = R.id.tvWrongCount;
      TextView tvWrongCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongCount == null) break missingId;

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) break missingId;

      id = R.id.viewSeparator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) break missingId;

      return new PracticeBinding((RelativeLayout) rootView, btnNext, btnPrevious, ivNext,
          ivPrevious, layoutCounters, layoutNext, layoutNoQuestion, layoutPracticeFooter,
          layoutPrevious, layoutQuestion, loadingProgressBar, binding_toolbar, tvNoQuestion,
          tvRightCount, tvTooltipBF, tvTooltipGTQ, tvWrongCount, viewPager, viewSeparator);
    }
    // Reached only by a break, so id still holds the failed lookup; getResourceName turns it into
    // the full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
