/*
 * Binds a Toolbar whose children are a search field, a clear icon and a title text. It has no
 * inflate, so callers pass an already built Toolbar to bind. bind checks the children in order and
 * throws naming the first missing one.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomEditText;
import com.selvitec.main.widget.CustomTextView;

public final class ToolbarSearchBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final CustomEditText edtSearch;

  @NonNull
  public final ImageView ivClear;

  /**
   * The same object as the private root, obtained by casting rather than by id lookup.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomTextView toolbarTitle;

  private ToolbarSearchBinding(@NonNull Toolbar rootView, @NonNull CustomEditText edtSearch,
      @NonNull ImageView ivClear, @NonNull Toolbar toolbar, @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.edtSearch = edtSearch;
    this.ivClear = ivClear;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * The view passed in must itself be a Toolbar, since it is cast both for this field and for the
   * root.
   */
  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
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

      // A root that is not a Toolbar fails here with ClassCastException, after edtSearch and
      // ivClear were found but before the title is checked.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tvToolbarTitle;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarSearchBinding((Toolbar) rootView, edtSearch, ivClear, toolbar, toolbarTitle);
    }
    // Names the absent view by its resource name, such as one ending in ":id/tvToolbarTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
