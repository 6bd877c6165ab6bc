/*
 * Gives typed access to a ScrollView root with five required children: two LinearLayouts, two text
 * views and an image. inflate produces the root from a layout resource and optionally adds it to
 * the parent. bind then resolves the children by ID in a fixed order and throws a
 * NullPointerException with the resource name of the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ScrollLinearBinding {
  private final ScrollView rootView;

  public final LinearLayout firstLayout;

  public final LinearLayout secondLayout;

  public final TextView firstText;

  public final TextView secondText;

  public final ImageView imageView;

  private ScrollLinearBinding(ScrollView rootView, LinearLayout firstLayout,
      LinearLayout secondLayout, TextView firstText,
      TextView secondText, ImageView imageView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.imageView = imageView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ScrollLinearBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only. A true attachToParent with a null parent fails
    // in addView.
    View root = inflater.inflate(2131493037, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollLinearBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it identifies the failed child. If
    // only imageView is missing, the message carries its resource name.
    missingId: {
      id = 2131296424;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296748;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131296959;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296960;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131296961;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root has to be a ScrollView or this cast throws ClassCastException.
      return new ScrollLinearBinding((ScrollView) rootView, firstLayout, secondLayout, firstText,
          secondText, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
