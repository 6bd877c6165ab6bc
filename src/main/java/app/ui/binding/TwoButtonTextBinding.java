/*
 * Binds a layout whose root is a LinearLayoutCompat to a title text view, two buttons and a footer
 * text view. The one-argument inflate forwards a null parent with no attaching. The full form
 * inflates one fixed layout resource, attaches the root via addView on request, and hands it to
 * bind. bind finds the four children by ID in order and throws with the resource name of the first
 * one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

public final class TwoButtonTextBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final TextView titleView;

    /**
     * Two pairs share a type: title and footer, and the two buttons. The parameter order here must
     * therefore track bind's constructor call exactly.
     */
    private TwoButtonTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView titleView,
                                 @NonNull AppCompatButton firstButton,
                                 @NonNull AppCompatButton secondButton,
                                 @NonNull TextView footerView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.footerView = footerView;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoButtonTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout params from the layout resource are not applied, and
        // the view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoButtonTextBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131492935, parent, false);
        // Attaching happens here after inflation and never inside the inflater, so root stays the
        // inflated layout that bind expects.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoButtonTextBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296631;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296631);
            if (titleView == null) {
                break missingId;
            }

            id = 2131296683;
            AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, 2131296683);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296735;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, 2131296735);
            if (secondButton == null) {
                break missingId;
            }

            // This is the last of the four lookups. If the title, both buttons and this footer are
            // all missing, the exception names only the title's ID.
            id = 2131296903;
            TextView footerView = ViewBindings.findChildViewById(rootView, 2131296903);
            if (footerView == null) {
                break missingId;
            }

            // The root cast runs after all children were found, so a wrong root type surfaces as
            // ClassCastException, not as a missing-view error.
            return new TwoButtonTextBinding((LinearLayoutCompat) rootView, titleView, firstButton,
                                            secondButton, footerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
