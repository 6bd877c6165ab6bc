/*
 * Binds a layout whose root is a NestedScrollView to nine views: two buttons, a divider, an
 * invite-code input, three linear layouts and two text views. inflate creates the tree from one
 * fixed layout resource, attaches it to parent only through addView when requested, and passes the
 * root to bind. bind resolves the nine children one at a time in ascending ID order. At the first
 * null it leaves the labeled block with id still set to that ID and throws a NullPointerException
 * naming its resource. Only when every lookup succeeds is the binding built, and its fields are
 * final.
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

import com.assaabloy.accentra.access.ui.views.InviteCodeEditText;

public final class PersonalizationFailedBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final AppCompatButton firstButton;

    /**
     * Typed as a plain View, so any widget carrying this ID passes the lookup. Other bindings here
     * look up this same ID for their divider.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatButton secondButton;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final InviteCodeEditText inviteCodeInput;

    /**
     * Parameters are positional, and several share a type: two buttons, three layouts and two text
     * views. bind must pass them in exactly this order, or views are swapped with no compile
     * error.
     */
    private PersonalizationFailedBinding(@NonNull NestedScrollView rootView,
                                         @NonNull AppCompatButton firstButton, @NonNull View divider,
                                         @NonNull AppCompatButton secondButton,
                                         @NonNull InviteCodeEditText inviteCodeInput,
                                         @NonNull LinearLayout firstLayout,
                                         @NonNull LinearLayout secondLayout,
                                         @NonNull LinearLayout thirdLayout, @NonNull TextView firstTextView,
                                         @NonNull TextView secondTextView) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.divider = divider;
        this.secondButton = secondButton;
        this.inviteCodeInput = inviteCodeInput;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PersonalizationFailedBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is the inflated layout and the cast in bind
        // applies to it. addView below does the attaching when attachToParent is true.
        View root = inflater.inflate(2131492924, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PersonalizationFailedBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            // The order of these steps decides which ID is reported when several are absent: the
            // earliest one in this sequence is named.
            id = 2131296423;
            AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, 2131296423);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296486;
            View divider = ViewBindings.findChildViewById(rootView, 2131296486);
            if (divider == null) {
                break missingId;
            }

            id = 2131296498;
            AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, 2131296498);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296568;
            // The lookup's generic result is assigned to InviteCodeEditText. If the view carrying
            // this ID is of another type, the assignment throws ClassCastException instead of
            // reaching the null check.
            InviteCodeEditText inviteCodeInput = ViewBindings.findChildViewById(rootView,
                                                                                2131296568);
            if (inviteCodeInput == null) {
                break missingId;
            }

            id = 2131296588;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, 2131296588);
            if (firstLayout == null) {
                break missingId;
            }

            id = 2131296589;
            // Other bindings here look up this same ID as their contentLayout. In this layout it
            // is the second of the three layouts.
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, 2131296589);
            if (secondLayout == null) {
                break missingId;
            }

            id = 2131296590;
            LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, 2131296590);
            if (thirdLayout == null) {
                break missingId;
            }

            id = 2131296591;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, 2131296591);
            if (firstTextView == null) {
                break missingId;
            }

            id = 2131296892;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, 2131296892);
            if (secondTextView == null) {
                break missingId;
            }

            // The root cast is the last check. A root that is not a NestedScrollView throws
            // ClassCastException only after all nine lookups pass.
            return new PersonalizationFailedBinding((NestedScrollView) rootView, firstButton, divider,
                                          secondButton, inviteCodeInput, firstLayout, secondLayout,
                                          thirdLayout, firstTextView, secondTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
