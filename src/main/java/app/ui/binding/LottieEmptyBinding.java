/*
 * Binds a layout whose root is a NestedScrollView to a Lottie animation view and a message text
 * view. inflate builds the tree from one layout resource, adds it to parent through addView when
 * asked, and then calls bind. bind finds both children by ID and throws with the resource name of
 * the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

public final class LottieEmptyBinding {
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final TextView messageView;

    private LottieEmptyBinding(@NonNull NestedScrollView rootView,
                               @NonNull LottieAnimationView animationView,
                               @NonNull TextView messageView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.messageView = messageView;
    }

    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LottieEmptyBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the inflated root. With true, the inflater
        // would return parent, and the cast in bind would be applied to the wrong view.
        View root = inflater.inflate(2131492926, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LottieEmptyBinding bind(@NonNull View rootView) {
        // id holds the view ID being looked up, for the error message below.
        int id;
        missingId: {
            // The animation view is checked first, so when both children are missing, the error
            // names this ID.
            id = 2131296355;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView,
                                                                               2131296355);
            if (animationView == null) {
                break missingId;
            }

            id = 2131296732;
            TextView messageView = ViewBindings.findChildViewById(rootView, 2131296732);
            if (messageView == null) {
                break missingId;
            }

            // The root is cast only after both children were found, so a root that is not a
            // NestedScrollView throws ClassCastException here.
            return new LottieEmptyBinding((NestedScrollView) rootView, animationView, messageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
