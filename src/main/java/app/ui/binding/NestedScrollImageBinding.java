/*
 * Gives typed access to a NestedScrollView root with five required children: a divider View, an
 * AppCompatButton, an image and two text views. inflate turns a layout resource into that root and
 * passes it to bind. bind checks the children in order and fails on the first one missing.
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

public final class NestedScrollImageBinding {
  private final NestedScrollView rootView;

  public final View divider;

  public final AppCompatButton button;

  public final ImageView imageView;

  public final TextView firstText;

  public final TextView secondText;

  private NestedScrollImageBinding(NestedScrollView rootView, View divider,
      AppCompatButton button, ImageView imageView, TextView firstText,
      TextView secondText) {
    this.rootView = rootView;
    this.divider = divider;
    this.button = button;
    this.imageView = imageView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static NestedScrollImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root and not the parent. The
    // parent still sets the layout params.
    View root = inflater.inflate(2131492900, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NestedScrollImageBinding bind(View rootView) {
    int id;
    // Each break exits with id naming the failed lookup. For example, id holds imageView's ID when
    // the divider and button are present but the image is not.
    missingId: {
      id = 2131296486;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296531;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296561;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296891;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296948;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a NestedScrollView; any other root throws
      // ClassCastException.
      return new NestedScrollImageBinding((NestedScrollView) rootView, divider, button, imageView,
          firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
