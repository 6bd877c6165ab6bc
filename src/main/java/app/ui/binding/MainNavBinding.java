/*
 * Binds a FrameLayout root holding a BottomNavigationView and two FragmentContainerViews. Both
 * inflate overloads funnel into bind, which checks the three children in order and throws with the
 * first missing id's resource name. Otherwise it returns a binding holding the root and all three
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.viewbinding.ViewBindings;

public final class MainNavBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView primaryContainer;

  @NonNull
  public final FragmentContainerView secondaryContainer;

  private MainNavBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull FragmentContainerView primaryContainer,
      @NonNull FragmentContainerView secondaryContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.primaryContainer = primaryContainer;
    this.secondaryContainer = secondaryContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is left detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back detached. It is attached below only when asked, which requires a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(2131492943, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainNavBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    missingId: {
      id = 2131296375;
      BottomNavigationView bottomNavigation =
          (BottomNavigationView) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The two containers share a type and differ only by id. Swapping their ids here or their
      // constructor arguments below compiles but exchanges the fields.
      id = 2131296672;
      FragmentContainerView primaryContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (primaryContainer == null) {
        break missingId;
      }

      id = 2131296832;
      FragmentContainerView secondaryContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryContainer == null) {
        break missingId;
      }

      return new MainNavBinding((FrameLayout) rootView, bottomNavigation, primaryContainer,
          secondaryContainer);
    }
    // Only reached through a break. id names the first of the three views that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
