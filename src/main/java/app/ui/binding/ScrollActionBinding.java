/*
 * Binds a layout whose root is a plain ScrollView to a title text view, an icon image view and two
 * buttons. inflate creates the tree from one layout resource, attaches it via addView when asked,
 * and calls bind. bind looks up the four children by ID in order and throws with the resource name
 * of the first one missing. There is no one-argument inflate overload here, so callers pass a
 * parent or null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class ScrollActionBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final TextView titleView;

    /**
     * primaryButton and secondaryButton share a type and are separated by iconView. Their
     * positions must match bind's constructor call, or the two buttons swap silently.
     */
    private ScrollActionBinding(@NonNull ScrollView rootView, @NonNull TextView titleView,
                                @NonNull Button primaryButton, @NonNull ImageView iconView,
                                @NonNull Button secondaryButton) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.primaryButton = primaryButton;
        this.iconView = iconView;
        this.secondaryButton = secondaryButton;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollActionBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the inflated root itself, which bind casts to
        // ScrollView. addView attaches it afterwards when requested.
        View root = inflater.inflate(2131492922, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollActionBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296467;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296467);
            if (titleView == null) {
                break missingId;
            }

            id = 2131296468;
            // Declared as Button, so any Button subclass with this ID is accepted. A view of
            // another type throws ClassCastException at this assignment rather than reaching the
            // null check.
            Button primaryButton = ViewBindings.findChildViewById(rootView, 2131296468);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131296469;
            ImageView iconView = ViewBindings.findChildViewById(rootView, 2131296469);
            if (iconView == null) {
                break missingId;
            }

            id = 2131296579;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, 2131296579);
            if (secondaryButton == null) {
                break missingId;
            }

            // The root must be a ScrollView. A NestedScrollView root would fail this cast, since
            // that class does not extend ScrollView.
            return new ScrollActionBinding((ScrollView) rootView, titleView, primaryButton,
                                           iconView, secondaryButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
