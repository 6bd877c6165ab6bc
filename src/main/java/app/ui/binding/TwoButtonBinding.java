/*
 * Binds a layout whose root is a LinearLayoutCompat to two AppCompatButton children. inflate
 * creates the tree from one layout resource, attaches it with addView only on request, and calls
 * bind. bind resolves both buttons by ID and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

public final class TwoButtonBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatButton firstButton;

    @NonNull
    public final AppCompatButton secondButton;

    /**
     * Both buttons have the same type, so their order here must match bind's call. Otherwise the
     * two are swapped with no compile error.
     */
    private TwoButtonBinding(@NonNull LinearLayoutCompat rootView,
                             @NonNull AppCompatButton firstButton,
                             @NonNull AppCompatButton secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoButtonBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so root is the inflated layout, and parent, if given, only
        // supplies its layout params.
        View root = inflater.inflate(2131492929, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoButtonBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296580;
            // Checked first, so when both buttons are absent the exception names this ID.
            AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, 2131296580);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296696;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, 2131296696);
            if (secondButton == null) {
                break missingId;
            }

            // The root is cast only after both buttons were found, so a wrong root type surfaces
            // as ClassCastException rather than as a missing-view error.
            return new TwoButtonBinding((LinearLayoutCompat) rootView, firstButton, secondButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
