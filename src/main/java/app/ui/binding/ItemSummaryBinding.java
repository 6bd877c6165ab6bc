/*
 * Binds a layout whose root is a LinearLayout to four text views: title, subtitle, value and
 * detail. The one-argument inflate delegates with no parent and no attaching. The three-argument
 * form inflates the fixed layout resource, attaches the root via addView when requested, and hands
 * it to bind. bind looks up each text view by ID and throws with the resource name of the first
 * one missing. contentLayout is the root itself, so getRoot and contentLayout refer to the same
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

public final class ItemSummaryBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView, not a child view.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView detailView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView valueView;

    /**
     * All four text views share one type, so reordering these parameters without mirroring the
     * change in bind's constructor call would compile and bind the wrong views.
     */
    private ItemSummaryBinding(@NonNull LinearLayout rootView,
                               @NonNull TextView titleView, @NonNull TextView subtitleView,
                               @NonNull TextView valueView, @NonNull TextView detailView,
                               @NonNull LinearLayout contentLayout) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.detailView = detailView;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params from the layout resource are not applied,
        // since the inflater has no parent to generate them from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the inflated layout instead of parent.
        // Attaching, when asked for, happens through addView right after.
        View root = inflater.inflate(2131492901, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSummaryBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296465;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296465);
            if (titleView == null) {
                break missingId;
            }

            id = 2131296863;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, 2131296863);
            if (subtitleView == null) {
                break missingId;
            }

            id = 2131296864;
            TextView valueView = ViewBindings.findChildViewById(rootView, 2131296864);
            if (valueView == null) {
                break missingId;
            }

            id = 2131296865;
            TextView detailView = ViewBindings.findChildViewById(rootView, 2131296865);
            if (detailView == null) {
                break missingId;
            }

            // Set only after the four lookups succeed, so a missing text view is reported before a
            // wrong root type can throw ClassCastException here.
            LinearLayout contentLayout = (LinearLayout) rootView;

            return new ItemSummaryBinding((LinearLayout) rootView, titleView, subtitleView,
                                          valueView, detailView, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
