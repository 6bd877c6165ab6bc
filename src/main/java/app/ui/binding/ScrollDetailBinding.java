/*
 * Binds a layout whose root is a NestedScrollView to a divider, an action button, an icon and five
 * text views. inflate produces the tree from one layout resource, attaches it via addView only on
 * request, and forwards the root to bind. bind checks eight IDs in ascending order and stores each
 * in id before its lookup. A null result therefore breaks to the shared error path with the right
 * ID, and the method throws naming that ID's resource. All views are looked up once and held in
 * final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

public final class ScrollDetailBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final TextView bodyView;

    @NonNull
    public final TextView captionView;

    /**
     * Typed as a plain View, so this binding places no constraint on the divider's concrete widget
     * type.
     */
    @NonNull
    public final View divider;

    /**
     * Bound from the same ID that another binding here exposes as messageView, so the two layouts
     * share that ID under different field names.
     */
    @NonNull
    public final TextView footerView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    /**
     * Five parameters are TextView. bind must pass title, subtitle, body, caption and footer in
     * this exact order, since a swap compiles and binds the wrong text.
     */
    private ScrollDetailBinding(@NonNull NestedScrollView rootView, @NonNull View divider,
                                @NonNull AppCompatButton actionButton, @NonNull ImageView iconView,
                                @NonNull TextView titleView, @NonNull TextView subtitleView,
                                @NonNull TextView bodyView, @NonNull TextView captionView,
                                @NonNull TextView footerView) {
        this.rootView = rootView;
        this.divider = divider;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.bodyView = bodyView;
        this.captionView = captionView;
        this.footerView = footerView;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so root is the inflated NestedScrollView rather
        // than parent. When a parent is given, it still supplies the root's layout params.
        View root = inflater.inflate(2131492925, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollDetailBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296486;
            View divider = ViewBindings.findChildViewById(rootView, 2131296486);
            if (divider == null) {
                break missingId;
            }

            id = 2131296529;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, 2131296529);
            if (actionButton == null) {
                break missingId;
            }

            // Each lookup is independent, and its position in this sequence only decides which ID
            // is named when several are missing. For example, with both the icon and the caption
            // absent, the exception names the icon's ID.
            id = 2131296856;
            ImageView iconView = ViewBindings.findChildViewById(rootView, 2131296856);
            if (iconView == null) {
                break missingId;
            }

            id = 2131296857;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296857);
            if (titleView == null) {
                break missingId;
            }

            id = 2131296858;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, 2131296858);
            if (subtitleView == null) {
                break missingId;
            }

            id = 2131296859;
            TextView bodyView = ViewBindings.findChildViewById(rootView, 2131296859);
            if (bodyView == null) {
                break missingId;
            }

            id = 2131296860;
            TextView captionView = ViewBindings.findChildViewById(rootView, 2131296860);
            if (captionView == null) {
                break missingId;
            }

            id = 2131296948;
            TextView footerView = ViewBindings.findChildViewById(rootView, 2131296948);
            if (footerView == null) {
                break missingId;
            }

            // The cast to NestedScrollView runs only after all eight children were found.
            return new ScrollDetailBinding((NestedScrollView) rootView, divider, actionButton,
                                           iconView, titleView, subtitleView, bodyView, captionView,
                                           footerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
