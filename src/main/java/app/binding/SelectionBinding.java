/*
 * Binds the selection screen's views from activity_selection. inflate builds the tree and passes
 * its root to bind. bind casts the root for layoutRootView, then looks up the search bar, list,
 * empty-state and loading views in order. The search bar id is wrapped by
 * ToolbarSearchBinding.bind. Any absent id makes bind throw instead of returning a partial
 * binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomButton;
import com.selvitec.main.widget.CustomTextView;

/**
 * Typed references to the views of activity_selection. layoutRootView is the root itself.
 */
public final class SelectionBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final RelativeLayout layoutRootView;

  /**
   * A binding, not a View; the search bar's widgets are reached through its fields.
   */
  @NonNull
  public final ToolbarSearchBinding searchBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout emptyStateLayout;

  @NonNull
  public final CustomTextView emptyStateText;

  @NonNull
  public final CustomButton btnNoItemAction;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Called only from bind; the parameter order must match the call there.
   */
  private SelectionBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout layoutRootView,
      @NonNull ToolbarSearchBinding searchBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout emptyStateLayout, @NonNull CustomTextView emptyStateText,
      @NonNull CustomButton btnNoItemAction, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.layoutRootView = layoutRootView;
    this.searchBar = searchBar;
    this.recyclerView = recyclerView;
    this.emptyStateLayout = emptyStateLayout;
    this.emptyStateText = emptyStateText;
    this.btnNoItemAction = btnNoItemAction;
    this.loadingView = loadingView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout's own root as the return value, which bind casts to
    // RelativeLayout; true would return the parent.
    View root = inflater.inflate(R.layout.activity_selection, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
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
  public static SelectionBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the missing view in the message
    // below.
    int id;
    missingId: {
      // The root is not among its own descendants, so it is cast rather than looked up.
      RelativeLayout layoutRootView = (RelativeLayout) rootView;

      id = R.id.searchBar;
      // Found as a plain View, then handed to ToolbarSearchBinding.bind before the list and
      // empty-state views are checked.
      View searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }
      ToolbarSearchBinding binding_searchBar = ToolbarSearchBinding.bind(searchBar);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyStateLayout;
      LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.emptyStateText;
      CustomTextView emptyStateText = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateText == null) {
        break missingId;
      }

      id = R.id.btnNoItemAction;
      CustomButton btnNoItemAction = ViewBindings.findChildViewById(rootView, id);
      if (btnNoItemAction == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new SelectionBinding((RelativeLayout) rootView, layoutRootView, binding_searchBar,
          recyclerView, emptyStateLayout, emptyStateText, btnNoItemAction, loadingView);
    }
    // Reached only through a break; getResourceName gives package:id/entry, for example
    // ...:id/loadingView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
