/*
 * Binds a LinearLayoutCompat root to two required AppCompatButtons, stored as
 * confirmRemoveAccessButton and dialogCloseButtonMaterial. Both inflate overloads end in bind,
 * which finds each button by ID and throws if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

public final class LinearButtonsBinding {
  private final LinearLayoutCompat rootView;

  public final AppCompatButton confirmRemoveAccessButton;

  public final AppCompatButton dialogCloseButtonMaterial;

  /**
   * The first parameter becomes confirmRemoveAccessButton and the second becomes
   * dialogCloseButtonMaterial. bind passes them in lookup order.
   */
  private LinearButtonsBinding(LinearLayoutCompat rootView, AppCompatButton button,
      AppCompatButton button2) {
    this.rootView = rootView;
    this.confirmRemoveAccessButton = button;
    this.dialogCloseButtonMaterial = button2;
  }

  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so attachToParent is false and nothing is attached.
   */
  public static LinearButtonsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LinearButtonsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492899, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LinearButtonsBinding bind(View rootView) {
    int id;
    // The first ID is checked before the second, so when both are missing the error names only the
    // first.
    missingId: {
      id = 2131296419;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296456;
      AppCompatButton button2 = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      // A root other than a LinearLayoutCompat fails this cast.
      return new LinearButtonsBinding((LinearLayoutCompat) rootView, button, button2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
