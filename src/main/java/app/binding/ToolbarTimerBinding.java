/*
 * Binds a Toolbar root that shows a question counter, a time text and a title, and exposes the
 * Toolbar itself as the toolbar field. bind casts the root first and then looks up
 * tvQuestionCounter, tvTime and tvToolbarTitle in that order. It stops at the first missing id and
 * throws a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class ToolbarTimerBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView questionCounter;

  @NonNull
  public final TextView timer;

  @NonNull
  public final CustomTextView toolbarTitle;

  private ToolbarTimerBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolbar,
      @NonNull TextView questionCounter, @NonNull TextView timeText,
      @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.questionCounter = questionCounter;
    // The timer field holds the TextView found under tvTime.
    this.timer = timeText;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static ToolbarTimerBinding bind(@NonNull View rootView) {
    // A root that is not a Toolbar throws ClassCastException here, before any child is checked.
    // The toolbar field and the private root end up as the same object.
    Toolbar toolbar = (Toolbar) rootView;

    int id;
    // Each lookup sets id first, so a break reports the view that was absent. With tvTime and
    // tvToolbarTitle both missing, only tvTime is named.
    missingId: {
      id = R.id.tvQuestionCounter;
      TextView questionCounter = ViewBindings.findChildViewById(rootView, id);
      if (questionCounter == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarTimerBinding((Toolbar) rootView, toolbar, questionCounter, timeText,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
