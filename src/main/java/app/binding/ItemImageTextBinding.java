/*
 * Binds a list-item view built on a LinearLayout that holds an image, a separator, a description
 * and a title. bind looks up ivImage, separator, tvDescription and tvTitle in that order and
 * throws a NullPointerException naming the first one missing. The container field is the root
 * LinearLayout itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

import androidx.viewbinding.ViewBindings;

public final class ItemImageTextBinding {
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
  public final CustomTextView title;

  private ItemImageTextBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull LinearLayout container, @NonNull View separator,
      @NonNull CustomTextView description, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.image = image;
    this.container = container;
    this.separator = separator;
    this.description = description;
    this.title = title;
  }

  @NonNull
  public static ItemImageTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // container is taken from the root, not found by id. Because the cast comes after the
      // ivImage check, a missing image is reported before a wrong root type would be.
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

      id = R.id.tvTitle;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time here, producing the same object already stored in
      // container. Both casts need the root to be a LinearLayout.
      return new ItemImageTextBinding((LinearLayout) rootView, image, container, separator,
          description, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
