/*
 * Binds a layout whose root is a CoordinatorLayout to two extended floating action buttons and a
 * WebView. inflate creates the tree from one layout resource, attaches it to parent only through
 * addView when asked, and delegates to bind. bind resolves the three children by ID in order, and
 * the first missing one becomes a NullPointerException that carries that ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class FabWebBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton primaryFab;

    @NonNull
    public final ExtendedFloatingActionButton secondaryFab;

    @NonNull
    public final WebView webView;

    /**
     * primaryFab and secondaryFab share a type, so their argument order must match the call in
     * bind. Otherwise the two buttons are bound swapped without any compile error.
     */
    private FabWebBinding(@NonNull CoordinatorLayout rootView,
                          @NonNull ExtendedFloatingActionButton primaryFab,
                          @NonNull ExtendedFloatingActionButton secondaryFab,
                          @NonNull WebView webView) {
        this.rootView = rootView;
        this.primaryFab = primaryFab;
        this.secondaryFab = secondaryFab;
        this.webView = webView;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FabWebBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492927, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FabWebBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296271;
            // findChildViewById returns null instead of throwing when no view has the ID, which is
            // what lets each step break out to the shared error path. A view with the ID but of
            // another type throws ClassCastException at this assignment instead.
            ExtendedFloatingActionButton primaryFab = ViewBindings.findChildViewById(rootView,
                                                                                     2131296271);
            if (primaryFab == null) {
                break missingId;
            }

            id = 2131296443;
            ExtendedFloatingActionButton secondaryFab = ViewBindings.findChildViewById(rootView,
                                                                                       2131296443);
            if (secondaryFab == null) {
                break missingId;
            }

            id = 2131296501;
            WebView webView = ViewBindings.findChildViewById(rootView, 2131296501);
            if (webView == null) {
                break missingId;
            }

            // Reached only when all three lookups succeeded. The cast expects the root to be a
            // CoordinatorLayout.
            return new FabWebBinding((CoordinatorLayout) rootView, primaryFab, secondaryFab,
                                     webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
