/*
 * Wraps a toolbar root and three of its child text views for direct access. bind casts the root to
 * Toolbar, finds each child by id, and builds the instance only if all three are present.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

public final class ToolbarScoreBinding {
  /**
   * Same object as toolbar. Both come from the cast in bind.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Filled from R.id.tvRightCount, so field name and id differ. Likewise wrongCount comes from
   * R.id.tvWrongCount and toolbarTitle from R.id.tvToolbarTitle.
   */
  @NonNull
  public final TextView rightCount;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final TextView wrongCount;

  private ToolbarScoreBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull TextView rightCount, @NonNull CustomTextView toolbarTitle,
      @NonNull TextView wrongCount) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.rightCount = rightCount;
    this.toolbarTitle = toolbarTitle;
    this.wrongCount = wrongCount;
  }

  @NonNull
  public static ToolbarScoreBinding bind(@NonNull View rootView) {
    // On leaving the block early, id holds the view id that was not found.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a Toolbar throws ClassCastException even
      // when every child exists.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.tvRightCount;
      TextView rightCount = ViewBindings.findChildViewById(rootView, id);
      if (rightCount == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvWrongCount;
      TextView wrongCount = ViewBindings.findChildViewById(rootView, id);
      if (wrongCount == null) {
        break missingId;
      }

      return new ToolbarScoreBinding((Toolbar) rootView, toolbar, rightCount, toolbarTitle,
          wrongCount);
    }
    // Only the first absent id is reported, because each lookup breaks out as soon as it fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
