/*
 * Binds the school list screen's views from layout_school_list. inflate builds the tree and passes
 * its root to bind, which looks up each id below that root in a fixed order and passes the views
 * to the private constructor. Here the outer root, a RelativeLayout, and layoutRootView, a
 * CoordinatorLayout found by id beneath it, are different views. The toolbar id is handed to
 * BookmarkToolbar2Binding.bind. That method requires the found view itself to be a Toolbar and
 * checks its bookmark icon, subtitle row and three text views. Any absent id makes bind throw
 * rather than return a partial binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomEditText;

/**
 * Typed references to the views of layout_school_list. layoutRootView is the CoordinatorLayout
 * that holds the list and its empty state, and anchors the snackbars.
 */
public final class LayoutSchoolListBinding {
  /**
   * What getRoot returns: the outer RelativeLayout, not the CoordinatorLayout in layoutRootView.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CoordinatorLayout layoutRootView;

  /**
   * Its toolbar field is the very view found under the toolbarLayout id, cast to Toolbar.
   */
  @NonNull
  public final BookmarkToolbar2Binding toolbarLayout;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final CustomEditText edtSearch;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivNearby;

  @NonNull
  public final RecyclerView rvSchools;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ImageView ivBookmarkEmpty;

  @NonNull
  public final TextView tvEmptyMessage;

  @NonNull
  public final CustomButton btnNoSchoolAction;

  @NonNull
  public final TextView tvBookmarkTooltip;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout layoutBannerAdContainer;

  @NonNull
  public final RelativeLayout layoutBannerAdMob;

  /**
   * Called only from bind. Several parameters share types (ImageView, RelativeLayout,
   * LinearLayout), so a swapped argument still compiles; the order must match the call in bind.
   */
  private LayoutSchoolListBinding(@NonNull RelativeLayout rootView,
      @NonNull CoordinatorLayout layoutRootView, @NonNull BookmarkToolbar2Binding toolbarLayout,
      @NonNull LinearLayout layoutSearch, @NonNull CustomEditText edtSearch,
      @NonNull ImageView ivClear, @NonNull ImageView ivNearby, @NonNull RecyclerView rvSchools,
      @NonNull LinearLayout layoutEmpty, @NonNull ImageView ivBookmarkEmpty,
      @NonNull TextView tvEmptyMessage, @NonNull CustomButton btnNoSchoolAction,
      @NonNull TextView tvBookmarkTooltip, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout layoutBannerAdContainer, @NonNull RelativeLayout layoutBannerAdMob) {
    this.rootView = rootView;
    this.layoutRootView = layoutRootView;
    this.toolbarLayout = toolbarLayout;
    this.layoutSearch = layoutSearch;
    this.edtSearch = edtSearch;
    this.ivClear = ivClear;
    this.ivNearby = ivNearby;
    this.rvSchools = rvSchools;
    this.layoutEmpty = layoutEmpty;
    this.ivBookmarkEmpty = ivBookmarkEmpty;
    this.tvEmptyMessage = tvEmptyMessage;
    this.btnNoSchoolAction = btnNoSchoolAction;
    this.tvBookmarkTooltip = tvBookmarkTooltip;
    this.progressBar = progressBar;
    this.layoutBannerAdContainer = layoutBannerAdContainer;
    this.layoutBannerAdMob = layoutBannerAdMob;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSchoolListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSchoolListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind casts to
    // RelativeLayout; true would return the parent instead.
    View root = inflater.inflate(R.layout.layout_school_list, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing view, or ClassCastException for a view
   * of another type.
   */
  @NonNull
  public static LayoutSchoolListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view.
    int id;
    // A failed lookup breaks out of this labelled block to the throw below; the return is the only
    // normal exit.
    missingId: {
      // layoutRootView is a descendant here, so it is looked up like any other view rather than
      // cast from the root.
      id = R.id.layoutRootView;
      CoordinatorLayout layoutRootView = ViewBindings.findChildViewById(rootView, id);
      if (layoutRootView == null) {
        break missingId;
      }

      // Found as a plain View and passed to BookmarkToolbar2Binding.bind. If an inner view is
      // missing, that method throws with its own id in the message; a non-Toolbar view throws
      // ClassCastException.
      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      BookmarkToolbar2Binding binding_toolbarLayout = BookmarkToolbar2Binding.bind(toolbarLayout);

      // All remaining lookups search below the outer root, not below layoutRootView, so these
      // views may sit anywhere in the tree.
      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      CustomEditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivNearby;
      ImageView ivNearby = ViewBindings.findChildViewById(rootView, id);
      if (ivNearby == null) {
        break missingId;
      }

      id = R.id.rvSchools;
      RecyclerView rvSchools = ViewBindings.findChildViewById(rootView, id);
      if (rvSchools == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.ivBookmarkEmpty;
      ImageView ivBookmarkEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmarkEmpty == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      TextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      id = R.id.btnNoSchoolAction;
      CustomButton btnNoSchoolAction = ViewBindings.findChildViewById(rootView, id);
      if (btnNoSchoolAction == null) {
        break missingId;
      }

      id = R.id.tvBookmarkTooltip;
      TextView tvBookmarkTooltip = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTooltip == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.layoutBannerAdContainer;
      RelativeLayout layoutBannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdContainer == null) {
        break missingId;
      }

      id = R.id.layoutBannerAdMob;
      RelativeLayout layoutBannerAdMob = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerAdMob == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; rootView is cast to RelativeLayout for the private
      // root field.
      return new LayoutSchoolListBinding((RelativeLayout) rootView, layoutRootView,
          binding_toolbarLayout, layoutSearch, edtSearch, ivClear, ivNearby, rvSchools, layoutEmpty,
          ivBookmarkEmpty, tvEmptyMessage, btnNoSchoolAction, tvBookmarkTooltip, progressBar,
          layoutBannerAdContainer, layoutBannerAdMob);
    }
    // getResourceName yields the package:id/entry form, so a missing rvSchools is reported as
    // ...:id/rvSchools.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
