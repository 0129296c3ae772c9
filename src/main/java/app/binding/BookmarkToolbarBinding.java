/*
 * Wraps an inflated Toolbar and exposes two CustomTextView children found inside it by id. The
 * only way to build an instance is the static bind, which returns a complete binding or throws.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

public final class BookmarkToolbarBinding {
    @NonNull
    private final Toolbar rootToolbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CustomTextView tvBookmarkFilter;

    @NonNull
    public final CustomTextView toolbarTitleText;

    private BookmarkToolbarBinding(@NonNull Toolbar rootToolbar, @NonNull Toolbar toolbar,
                                   @NonNull CustomTextView bookmarkFilterText,
                                   @NonNull CustomTextView toolbarTitleText) {
        this.rootToolbar = rootToolbar;
        this.toolbar = toolbar;
        this.tvBookmarkFilter = bookmarkFilterText;
        this.toolbarTitleText = toolbarTitleText;
    }

    /**
     * Casts the given view itself to Toolbar, so a view of any other type throws
     * ClassCastException. That same object fills both the root slot and the public toolbar field.
     * The filter text is looked up first, then the title.
     */
    @NonNull
    public static BookmarkToolbarBinding bind(@NonNull View view) {
        Toolbar toolbar = (Toolbar) view;
        int viewId = R.id.tvBookmarkFilter;
        CustomTextView bookmarkFilterText = ViewBindings.findChildViewById(view, R.id.tvBookmarkFilter);
        if (bookmarkFilterText != null) {
            viewId = R.id.tvToolbarTitle;
            CustomTextView toolbarTitleText = ViewBindings.findChildViewById(view, R.id.tvToolbarTitle);
            if (toolbarTitleText != null) {
                return new BookmarkToolbarBinding(toolbar, toolbar, bookmarkFilterText, toolbarTitleText);
            }
        }
        // Reached only when a lookup returned null. viewId still holds the id that failed, so the
        // message names that view, for example tvToolbarTitle when only the title is missing.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
