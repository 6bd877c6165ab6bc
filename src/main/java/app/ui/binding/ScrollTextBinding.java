/*
 * Binds a ScrollView root to its one required TextView. inflate creates the root from a layout
 * resource and then delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ScrollTextBinding {
  private final ScrollView rootView;

  public final TextView textView;

  private ScrollTextBinding(ScrollView rootView, TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ScrollTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493041, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollTextBinding bind(View rootView) {
    int id = 2131296570;
    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
    // A missing child is reported by its resource name through a NullPointerException. A child
    // that is found but is not a TextView fails the cast above instead.
    if (textView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ScrollTextBinding((ScrollView) rootView, textView);
  }
}
