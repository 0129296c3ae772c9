/*
 * Wraps an inflated Toolbar and exposes three text views found inside it by id: a bookmark filter,
 * a page counter and a title. bind is the only way to build an instance. It either returns a
 * binding with all three found or throws, naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.selvitec.gujarat.gujarati.R;
import com.selvitec.main.widget.CustomTextView;

public final class PageToolbarBinding {
    @NonNull
    private final Toolbar rootToolbar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CustomTextView bookmarkFilterText;

    @NonNull
    public final TextView pageCounterText;

    @NonNull
    public final CustomTextView toolbarTitleText;

    private PageToolbarBinding(@NonNull Toolbar rootToolbar, @NonNull Toolbar toolbar,
                               @NonNull CustomTextView bookmarkFilterText,
                               @NonNull TextView pageCounterText,
                               @NonNull CustomTextView toolbarTitleText) {
        this.rootToolbar = rootToolbar;
        this.toolbar = toolbar;
        this.bookmarkFilterText = bookmarkFilterText;
        this.pageCounterText = pageCounterText;
        this.toolbarTitleText = toolbarTitleText;
    }

    /**
     * The passed view is itself the toolbar. The cast throws ClassCastException for any other view
     * type, and the same object fills both toolbar slots. Lookups run in the order filter, page
     * counter, title, and each runs only if the previous one succeeded.
     */
    @NonNull
    public static PageToolbarBinding bind(@NonNull View view) {
        Toolbar toolbar = (Toolbar) view;
        int viewId = R.id.tvBookmarkFilter;
        CustomTextView bookmarkFilterText = ViewBindings.findChildViewById(view, R.id.tvBookmarkFilter);
        if (bookmarkFilterText != null) {
            viewId = R.id.tvPageCounter;
            TextView pageCounterText = ViewBindings.findChildViewById(view, R.id.tvPageCounter);
            if (pageCounterText != null) {
                viewId = R.id.tvToolbarTitle;
                CustomTextView toolbarTitleText = ViewBindings.findChildViewById(view, R.id.tvToolbarTitle);
                if (toolbarTitleText != null) {
                    return new PageToolbarBinding(toolbar, toolbar, bookmarkFilterText, pageCounterText, toolbarTitleText);
                }
            }
        }
        // viewId names the lookup that failed. For example, with the filter present and the
        // counter missing it is R.id.tvPageCounter, and the title is never looked up.
        String resourceName = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
