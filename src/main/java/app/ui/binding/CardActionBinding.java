/*
 * Holds typed references to the views of one inflated card layout: a ConstraintLayout root with a
 * button, an image, two text views and a LinearLayoutCompat. inflate builds the view tree and
 * passes it to bind. bind looks up each required child by id and either returns a binding holding
 * all of them or throws, naming the first id it could not find. Every field is final and set once
 * in the private constructor, so a binding keeps pointing at the tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class CardActionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  /**
   * This is the same object as rootView. bind casts the root itself into this field instead of
   * looking up a child.
   */
  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final TextView titleText;

  private CardActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull ImageView iconImage,
      @NonNull ConstraintLayout cardLayout, @NonNull TextView subtitleText,
      @NonNull LinearLayoutCompat footerLayout, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.cardLayout = cardLayout;
    this.subtitleText = subtitleText;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from parent
    // while the view stays detached. Attaching is then done explicitly below. When attachToParent
    // is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(2131493028, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardActionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    // Each lookup sets id and breaks out of this block on null, skipping the constructor. The
    // checks run as button, image, subtitle, footer, title, so only the first missing one is
    // reported.
    missingId: {
      id = 2131296755;
      AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296756;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Reuses the root as the card layout. A root that is not a ConstraintLayout fails here with
      // ClassCastException, after the button and image were found.
      ConstraintLayout cardLayout = (ConstraintLayout) rootView;

      id = 2131296758;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131296759;
      LinearLayoutCompat footerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = 2131296760;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CardActionBinding((ConstraintLayout) rootView, actionButton, iconImage, cardLayout,
          subtitleText, footerLayout, titleText);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message, and throws Resources.NotFoundException for an id these resources do not
    // know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
