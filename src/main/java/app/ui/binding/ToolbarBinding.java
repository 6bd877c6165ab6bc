/*
 * Binds an already inflated view to its required Toolbar child. There is no inflate method, so the
 * root must come from elsewhere.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.viewbinding.ViewBindings;

public final class ToolbarBinding {
  private final View rootView;

  public final Toolbar toolbar;

  private ToolbarBinding(View rootView, Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  public static ToolbarBinding bind(View rootView) {
    int id = 2131296908;
    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
    // A missing Toolbar throws a NullPointerException carrying the ID's resource name.
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ToolbarBinding(rootView, toolbar);
  }
}
