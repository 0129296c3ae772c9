/*
 * Binds a Toolbar root that holds an info text and a title text and exposes the Toolbar itself as
 * the toolbar field. bind casts the root first, then looks up tvInfoText and tvToolbarTitle in
 * that order. It throws a NullPointerException naming the first id that is missing.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class ToolbarInfoBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final CustomTextView tvTitle;

  private ToolbarInfoBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull TextView infoText, @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    // The versionText field holds the view found under tvInfoText.
    this.versionText = infoText;
    this.tvTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarInfoBinding bind(@NonNull View rootView) {
    // The cast comes before any lookup, so a root that is not a Toolbar throws ClassCastException
    // even when both texts are missing. toolbar and the private root are the same object.
    Toolbar toolbar = (Toolbar) rootView;

    int id;
    missingId: {
      // The id is assigned before each lookup so that a break leaves it on the missing view, which
      // the message then names.
      id = R.id.tvInfoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarInfoBinding((Toolbar) rootView, toolbar, infoText, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
