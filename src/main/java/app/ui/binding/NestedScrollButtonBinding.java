/*
 * Gives typed access to a NestedScrollView root and six required children: two text views, a plain
 * View divider, an image and two AppCompatButtons. inflate creates the root from a layout resource
 * and can add it to the parent. bind then resolves each child by ID in a fixed order and throws a
 * NullPointerException with the resource name of the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBindings;

public final class NestedScrollButtonBinding {
  private final NestedScrollView rootView;

  public final TextView firstText;

  public final View divider;

  public final ImageView imageView;

  public final TextView secondText;

  public final AppCompatButton button;

  public final AppCompatButton button2;

  private NestedScrollButtonBinding(NestedScrollView rootView,
      TextView firstText, View divider, ImageView imageView,
      TextView secondText, AppCompatButton button,
      AppCompatButton button2) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.divider = divider;
    this.imageView = imageView;
    this.secondText = secondText;
    this.button = button;
    this.button2 = button2;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static NestedScrollButtonBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's own root, which bind
    // requires. Adding to the parent is done afterwards if requested.
    View root = inflater.inflate(2131492894, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NestedScrollButtonBinding bind(View rootView) {
    int id;
    missingId: {
      id = 2131296405;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296486;
      // There is no cast here, so any view type with this ID is accepted. The other lookups cast,
      // and a type mismatch there throws ClassCastException.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296513;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296514;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131296689;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296692;
      AppCompatButton button2 = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      return new NestedScrollButtonBinding((NestedScrollView) rootView, firstText, divider,
          imageView, secondText, button, button2);
    }
    // Reached only by a break. id still holds the ID of the failed lookup, for example button2's
    // when every other child was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
