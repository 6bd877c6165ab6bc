/*
 * Binds a LinearLayoutCompat root to its one required AppCompatButton, creating the root from a
 * layout resource when inflate is used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

public final class LinearButtonBinding {
  private final LinearLayoutCompat rootView;

  public final AppCompatButton button;

  private LinearButtonBinding(LinearLayoutCompat rootView,
      AppCompatButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a container and is never
   * attached.
   */
  public static LinearButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LinearButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492893, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearButtonBinding bind(View rootView) {
    int id = 2131296701;
    AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
    // With only one child to check, the missing case is handled inline. getResourceName turns the
    // numeric ID into a readable name for the message.
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LinearButtonBinding((LinearLayoutCompat) rootView, button);
  }
}
