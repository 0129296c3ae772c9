/*
 * Gives typed access to the views of a toolbar whose root the caller has already inflated. bind
 * looks up five child views by id, casts the root itself to Toolbar, and passes them all to the
 * private constructor. An instance therefore exists only when every required view was found. If a
 * child is absent, bind throws a NullPointerException that names the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

public final class BookmarkToolbar2Binding {
  /**
   * Holds the same object as toolbar. Both come from casting the view passed to bind, not from an
   * id lookup.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final LinearLayout layoutSubtitle;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final CustomTextView tvBookmarkFilter;

  @NonNull
  public final CustomTextView tvToolbarSubtitle;

  @NonNull
  public final CustomTextView tvToolbarTitle;

  private BookmarkToolbar2Binding(@NonNull Toolbar rootView, @NonNull ImageView ivBookmark,
      @NonNull LinearLayout layoutSubtitle, @NonNull Toolbar toolbar,
      @NonNull CustomTextView tvBookmarkFilter, @NonNull CustomTextView tvToolbarSubtitle,
      @NonNull CustomTextView tvToolbarTitle) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.layoutSubtitle = layoutSubtitle;
    this.toolbar = toolbar;
    this.tvBookmarkFilter = tvBookmarkFilter;
    this.tvToolbarSubtitle = tvToolbarSubtitle;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @NonNull
  public static BookmarkToolbar2Binding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    missingId: {
      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.layoutSubtitle;
      LinearLayout layoutSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubtitle == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root. The cast comes after the first two lookups. So a root without ivBookmark reports
      // that missing id even if the root is not a Toolbar. From this point on, a root that is not
      // a Toolbar throws ClassCastException instead.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tvBookmarkFilter;
      CustomTextView tvBookmarkFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkFilter == null) {
        break missingId;
      }

      id = R.id.tvToolbarSubtitle;
      CustomTextView tvToolbarSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarSubtitle == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      CustomTextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      return new BookmarkToolbar2Binding((Toolbar) rootView, ivBookmark, layoutSubtitle, toolbar,
          tvBookmarkFilter, tvToolbarSubtitle, tvToolbarTitle);
    }
    // getResourceName turns the int id into its full name, in the form package:id/tvToolbarTitle.
    // Lookups run top to bottom, so with both ivBookmark and tvToolbarTitle absent, only
    // ivBookmark is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
