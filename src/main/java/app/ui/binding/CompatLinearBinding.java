/*
 * Binds one inflated layout whose root is a LinearLayoutCompat to typed references for a header
 * layout, an action button and a message text view. inflate builds the view tree from a fixed
 * layout resource and hands the root to bind. bind looks up each child by ID, stops at the first
 * one that is absent, and throws with that ID's resource name. The root itself also serves as
 * contentLayout, so getRoot and contentLayout return the same object, and the fields do not change
 * after bind returns.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

public final class CompatLinearBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final LinearLayoutCompat contentLayout;

    @NonNull
    public final LinearLayout headerLayout;

    @NonNull
    public final TextView messageView;

    private CompatLinearBinding(@NonNull LinearLayoutCompat rootView,
                                @NonNull LinearLayout headerLayout,
                                @NonNull LinearLayoutCompat contentLayout,
                                @NonNull AppCompatButton actionButton, @NonNull TextView messageView) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.messageView = messageView;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static CompatLinearBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the layout params that the root declares in
        // the layout resource are not applied, because the inflater has no parent to build them
        // from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CompatLinearBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here and calling addView separately means the inflater never attaches the
        // view itself. The returned View is therefore the inflated root rather than parent, which
        // is the view the casts in bind expect. When a parent is given, it only supplies the
        // root's layout params.
        View root = inflater.inflate(2131492902, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CompatLinearBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296455;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, 2131296455);
            if (headerLayout == null) {
                break missingId;
            }

            // No lookup is needed here, because contentLayout is the root cast to
            // LinearLayoutCompat. A root of any other type throws ClassCastException at this line
            // rather than taking the missing-ID path.
            LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

            id = 2131296762;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, 2131296762);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131296948;
            TextView messageView = ViewBindings.findChildViewById(rootView, 2131296948);
            if (messageView == null) {
                break missingId;
            }

            return new CompatLinearBinding((LinearLayoutCompat) rootView, headerLayout,
                                           contentLayout, actionButton, messageView);
        }
        // This line is reached only through a break, and id holds the last ID tried. For example,
        // if the header and the button are found but the message view is not, id is the message
        // view's ID, and its full resource name goes into the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
