/*
 * Gives typed access to the views of activity_reward, whose top view is a ConstraintLayout.
 * inflate builds the tree, and bind finds the three buttons and the state text by id in a fixed
 * order. It throws a NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;

public final class RewardBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout, so a root of another type throws
   * ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final Button btnIntReward;

  public final Button btnShowReward;

  public final Button btnTestSuit;

  public final TextView tvRewardState;

  /**
   * Called only from bind after all four lookups succeeded.
   */
  private RewardBinding(ConstraintLayout rootView, Button btnIntReward, Button btnShowReward,
      Button btnTestSuit, TextView tvRewardState) {
    this.rootView = rootView;
    this.btnIntReward = btnIntReward;
    this.btnShowReward = btnShowReward;
    this.btnTestSuit = btnTestSuit;
    this.tvRewardState = tvRewardState;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RewardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static RewardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the binding wraps the layout root; attachToParent true needs
    // a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RewardBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named below.
    int id;
    // id is set before every lookup, so a break leaves it at the first missing view. For example,
    // it names btnShowReward when btnIntReward exists but btnShowReward does not.
    missingId: {
      id = R.id.btnIntReward;
      Button btnIntReward = ViewBindings.findChildViewById(rootView, id);
      if (btnIntReward == null) break missingId;

      id = R.id.btnShowReward;
      Button btnShowReward = ViewBindings.findChildViewById(rootView, id);
      if (btnShowReward == null) break missingId;

      id = R.id.btnTestSuit;
      Button btnTestSuit = ViewBindings.findChildViewById(rootView, id);
      if (btnTestSuit == null) break missingId;

      id = R.id.tvRewardState;
      TextView tvRewardState = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardState == null) break missingId;

      return new RewardBinding((ConstraintLayout) rootView, btnIntReward, btnShowReward,
          btnTestSuit, tvRewardState);
    }
    // Reached only by break; the message carries the full resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
