/*
 * Binds a layout whose root is a plain ScrollView to eleven views: three text views, a divider,
 * two buttons, an icon, a fragment container, two LinearLayoutCompat layouts and a custom unlock
 * button. inflate builds the tree from one fixed layout resource, attaches it through addView only
 * on request, and passes the root to bind. bind looks up the eleven IDs in ascending order and
 * records each in id before its lookup. The first null breaks out of the labeled block, and the
 * method throws naming that ID's resource. When all are found, the root is cast and the binding is
 * built with final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.assaabloy.accentra.access.ui.views.UnlockAppCompatButton;

public final class UnlockScreenBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final View divider;

    /**
     * Holds only the container view. This class does not add or look up any fragment in it.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final TextView footerView;

    @NonNull
    public final LinearLayoutCompat footerLayout;

    @NonNull
    public final LinearLayoutCompat firstLayout;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleView;

    /**
     * A view with this ID that is not an UnlockAppCompatButton makes the generic assignment in
     * bind throw ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final UnlockAppCompatButton unlockButton;

    /**
     * Twelve positional parameters, several of the same type: three TextViews, two
     * AppCompatButtons and two LinearLayoutCompats. bind passes them in this exact order, and any
     * reorder that keeps the types aligned compiles but binds the wrong views.
     */
    private UnlockScreenBinding(@NonNull ScrollView rootView, @NonNull TextView titleView,
                                @NonNull View divider, @NonNull AppCompatButton actionButton,
                                @NonNull TextView messageView, @NonNull ImageView iconView,
                                @NonNull FragmentContainerView fragmentContainer,
                                @NonNull LinearLayoutCompat firstLayout,
                                @NonNull AppCompatButton secondButton,
                                @NonNull UnlockAppCompatButton unlockButton,
                                @NonNull TextView footerView,
                                @NonNull LinearLayoutCompat footerLayout) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.divider = divider;
        this.actionButton = actionButton;
        this.messageView = messageView;
        this.iconView = iconView;
        this.fragmentContainer = fragmentContainer;
        this.firstLayout = firstLayout;
        this.secondButton = secondButton;
        this.unlockButton = unlockButton;
        this.footerView = footerView;
        this.footerLayout = footerLayout;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static UnlockScreenBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is the inflated ScrollView itself. The cast
        // in bind would otherwise be applied to parent.
        View root = inflater.inflate(2131492931, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UnlockScreenBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            id = 2131296373;
            TextView titleView = ViewBindings.findChildViewById(rootView, 2131296373);
            if (titleView == null) {
                break missingId;
            }

            // Other bindings here also look up this same ID as their divider.
            id = 2131296486;
            View divider = ViewBindings.findChildViewById(rootView, 2131296486);
            if (divider == null) {
                break missingId;
            }

            id = 2131296541;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, 2131296541);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131296598;
            TextView messageView = ViewBindings.findChildViewById(rootView, 2131296598);
            if (messageView == null) {
                break missingId;
            }

            id = 2131296600;
            ImageView iconView = ViewBindings.findChildViewById(rootView, 2131296600);
            if (iconView == null) {
                break missingId;
            }

            id = 2131296746;
            // If this view exists but is not a FragmentContainerView, the assignment throws
            // ClassCastException instead of taking the missing-ID path.
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView,
                                                                                     2131296746);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = 2131296800;
            LinearLayoutCompat firstLayout = ViewBindings.findChildViewById(rootView, 2131296800);
            if (firstLayout == null) {
                break missingId;
            }

            id = 2131296817;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, 2131296817);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296883;
            UnlockAppCompatButton unlockButton = ViewBindings.findChildViewById(rootView,
                                                                                2131296883);
            if (unlockButton == null) {
                break missingId;
            }

            id = 2131296932;
            TextView footerView = ViewBindings.findChildViewById(rootView, 2131296932);
            if (footerView == null) {
                break missingId;
            }

            // This is the final lookup. For example, if only the footer layout is absent, ten
            // lookups succeed, id ends as this ID, and the exception names its resource.
            id = 2131296942;
            LinearLayoutCompat footerLayout = ViewBindings.findChildViewById(rootView, 2131296942);
            if (footerLayout == null) {
                break missingId;
            }

            // The root must be a ScrollView, and the cast runs only after all eleven children were
            // found.
            return new UnlockScreenBinding((ScrollView) rootView, titleView, divider, actionButton,
                                           messageView, iconView, fragmentContainer, firstLayout,
                                           secondButton, unlockButton, footerView, footerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
