/*
 * Binds a list-item view built on a LinearLayout that holds an image, a separator, and
 * description, reward and title texts. bind checks the children one by one in the order ivImage,
 * separator, tvDescription, tvRewardText, tvTitle. It throws a NullPointerException naming the
 * first id it does not find. The container field and the private root refer to the same
 * LinearLayout object.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemImageRewardBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View separator;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final CustomTextView rewardText;

  @NonNull
  public final CustomTextView title;

  private ItemImageRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull View separator,
      @NonNull CustomTextView description, @NonNull CustomTextView rewardText,
      @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.separator = separator;
    this.description = description;
    this.rewardText = rewardText;
    this.title = title;
  }

  @NonNull
  public static ItemImageRewardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // container is the root itself, not a looked-up child. The cast runs only after ivImage is
      // found, so a root of another type that also lacks ivImage reports the missing id rather
      // than a ClassCastException.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      CustomTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvRewardText;
      CustomTextView rewardText = ViewBindings.findChildViewById(rootView, id);
      if (rewardText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemImageRewardBinding((LinearLayout) rootView, image, container, separator,
          description, rewardText, title);
    }
    // getResourceName turns the integer id into its full name, so a missing reward text reads as
    // Missing required view with ID: followed by package:id/tvRewardText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
