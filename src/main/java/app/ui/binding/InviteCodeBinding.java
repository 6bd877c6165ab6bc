/*
 * Gives typed access to a NestedScrollView root and five required children: two text views, a
 * button, an image and an InviteCodeEditText field. inflate creates the view from a layout
 * resource, optionally adds it to the parent, and hands it to bind. bind is the single place that
 * resolves the children and checks that none are missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.assaabloy.accentra.access.ui.views.InviteCodeEditText;

import androidx.viewbinding.ViewBindings;

public final class InviteCodeBinding {
  private final NestedScrollView rootView;

  public final TextView firstText;

  public final AppCompatButton button;

  public final ImageView imageView;

  public final InviteCodeEditText inviteCodeField;

  public final TextView titleText;

  private InviteCodeBinding(NestedScrollView rootView, TextView firstText,
      AppCompatButton button, ImageView imageView,
      InviteCodeEditText inviteCodeField, TextView titleText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.button = button;
    this.imageView = imageView;
    this.inviteCodeField = inviteCodeField;
    this.titleText = titleText;
  }

  public NestedScrollView getRoot() {
    return rootView;
  }

  public static InviteCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind gets the inflated root itself rather than the
    // parent. The parent is still used for layout params.
    View root = inflater.inflate(2131492895, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InviteCodeBinding bind(View rootView) {
    int id;
    // The labeled block lets every failed lookup share one error path. id always holds the ID
    // whose lookup just ran, so a missing inviteCodeField yields a message with that field's
    // resource name.
    missingId: {
      id = 2131296406;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296498;
      AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296560;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = 2131296568;
      InviteCodeEditText inviteCodeField =
          (InviteCodeEditText) ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeField == null) {
        break missingId;
      }

      id = 2131296859;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a NestedScrollView or this cast throws ClassCastException.
      return new InviteCodeBinding((NestedScrollView) rootView, firstText, button, imageView,
          inviteCodeField, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
