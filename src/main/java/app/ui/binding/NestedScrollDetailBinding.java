/*
 * Gives typed access to a NestedScrollView root with eight required children: a divider View, an
 * image, an AppCompatButton and five text views. Both creation paths finish in bind, which
 * resolves the children in a fixed order. It builds the binding only when all eight are present
 * and otherwise throws a NullPointerException naming the first missing ID.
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

public final class NestedScrollDetailBinding {
  private final NestedScrollView rootView;

  public final View divider;

  public final ImageView imageView;

  public final AppCompatButton button;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final TextView fourthText;

  public final TextView fifthText;

  private NestedScrollDetailBinding(NestedScrollView rootView, View divider,
      ImageView imageView, AppCompatButton button, TextView firstText,
      TextView secondText, TextView thirdText, TextView fourthText,
      TextView fifthText) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageView = imageView;
    this.button = button;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static NestedScrollDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; attaching is a separate step. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(2131493043, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NestedScrollDetailBinding bind(View rootView) {
    int id;
    // Every lookup first stores its ID in id, so leaving the block by break carries the failed ID
    // to the error path below.
    missingId: {
      id = 2131296486;
      // Kept as a plain View with no cast, unlike the typed children that follow.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296561;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296689;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296891;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296945;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131296946;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131296947;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131296948;
      TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeed. The root cast to NestedScrollView throws
      // ClassCastException for any other root type.
      return new NestedScrollDetailBinding((NestedScrollView) rootView, divider, imageView, button,
          firstText, secondText, thirdText, fourthText, fifthText);
    }
    // Example: if the divider, image, button and first two texts are found but thirdText is not,
    // id holds thirdText's ID and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
