/*
 * Gives typed access to a ConstraintLayout root and its four required children: an image, a button
 * and two text views. inflate builds the view from a layout resource and then calls bind, which
 * looks each child up by ID and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class ConstraintLayoutBinding {
  private final ConstraintLayout rootView;

  public final ImageView imageView;

  public final Button button;

  public final TextView firstText;

  public final TextView secondText;

  private ConstraintLayoutBinding(ConstraintLayout rootView,
      ImageView imageView, Button button, TextView firstText,
      TextView secondText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.button = button;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ConstraintLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. Adding to the parent
    // happens below, and a true attachToParent with a null parent fails there.
    View root = inflater.inflate(2131493032, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ConstraintLayoutBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id on the first missing child. If the
    // image and button exist but firstText does not, the message names firstText's resource.
    missingId: {
      id = 2131296358;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296601;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296773;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296774;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new ConstraintLayoutBinding((ConstraintLayout) rootView, imageView, button, firstText,
          secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
