/*
 * Binds a screen whose CoordinatorLayout root holds two text views, a fragment container, an
 * UnlockExtendedFloatingActionButton and a LinearLayoutCompat of buttons. inflate creates the tree
 * and optionally attaches it, then bind checks the five children in a fixed order. bind throws
 * NullPointerException naming the first id that returns null. On success every field refers to a
 * view inside the tree that was passed in.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.assaabloy.accentra.access.ui.views.UnlockExtendedFloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class MobileKeysHomeBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * This field has a custom view type. If the view under its id is some other class, the cast in
   * bind throws ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final UnlockExtendedFloatingActionButton unlockButton;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayoutCompat buttonContainer;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private MobileKeysHomeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull UnlockExtendedFloatingActionButton unlockButton,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull LinearLayoutCompat buttonContainer, @NonNull TextView messageText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.unlockButton = unlockButton;
    this.fragmentContainer = fragmentContainer;
    this.buttonContainer = buttonContainer;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobileKeysHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params only. A true attachToParent needs a non-null parent
    // for addView.
    View root = inflater.inflate(2131492959, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobileKeysHomeBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    missingId: {
      // Lookups run message text, title text, fragment container, unlock button, button container.
      // Only the first missing one is named in the error.
      id = 2131296373;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131296598;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296637;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131296929;
      // A found view of the wrong class fails this cast before its null check runs.
      UnlockExtendedFloatingActionButton unlockButton =
          (UnlockExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (unlockButton == null) {
        break missingId;
      }

      id = 2131296942;
      LinearLayoutCompat buttonContainer =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // The constructor takes the views in a different order from the lookups. messageText and
      // titleText are both TextView, so swapping them compiles but mislabels the fields.
      return new MobileKeysHomeBinding((CoordinatorLayout) rootView, unlockButton, fragmentContainer,
          buttonContainer, messageText, titleText);
    }
    // getResourceName converts the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
