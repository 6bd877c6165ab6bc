/*
 * Binds a layout whose root is a NestedScrollView to typed references for two buttons, a divider,
 * a content layout, and a title and body text view. inflate builds the tree from a fixed layout
 * resource without letting the inflater attach it, adds it to parent when asked, then passes the
 * root to bind. bind looks up six child IDs in a fixed order and breaks out of the labeled block
 * at the first null, then throws with that ID's resource name. Only when all six exist does it
 * build the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

public final class DetailScrollBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final TextView bodyView;

    /**
     * Typed as a plain View, so a widget of any type that carries this ID satisfies the lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final TextView titleView;

    /**
     * Arguments are positional, and two pairs share a type: the two buttons and the two text
     * views. A swap between bind's call and this parameter list would compile and bind the wrong
     * view.
     */
    private DetailScrollBinding(@NonNull NestedScrollView rootView,
                                @NonNull AppCompatButton firstButton, @NonNull View divider,
                                @NonNull LinearLayout contentLayout, @NonNull TextView titleView,
                                @NonNull TextView bodyView,
                                @NonNull AppCompatButton secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.secondButton = secondButton;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below and never by the inflater, so root is the inflated
        // layout and not the parent.
        View root = inflater.inflate(2131492937, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailScrollBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            // Lookups run in ascending ID order, so when several views are absent, only the first
            // of them in this sequence is named in the exception.
            id = 2131296384;
            AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, 2131296384);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296486;
            View divider = ViewBindings.findChildViewById(rootView, 2131296486);
            if (divider == null) {
                break missingId;
            }

            id = 2131296589;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, 2131296589);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131296593;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296593);
            if (titleView == null) {
                break missingId;
            }

            id = 2131296594;
            TextView bodyView = ViewBindings.findChildViewById(rootView, 2131296594);
            if (bodyView == null) {
                break missingId;
            }

            id = 2131296923;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, 2131296923);
            if (secondButton == null) {
                break missingId;
            }

            // The cast assumes the layout root is a NestedScrollView. Any other root type fails
            // with ClassCastException, and only after every child was found.
            return new DetailScrollBinding((NestedScrollView) rootView, firstButton, divider,
                                           contentLayout, titleView, bodyView, secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
