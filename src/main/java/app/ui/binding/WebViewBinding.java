/*
 * Binds a FrameLayout root to its required WebView child. The root is either inflated from a
 * layout resource and optionally attached, or an existing view is passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

public final class WebViewBinding {
  private final FrameLayout rootView;

  public final WebView webView;

  private WebViewBinding(FrameLayout rootView, WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(2131493031, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewBinding bind(View rootView) {
    int id = 2131296943;
    WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
    // Without the WebView the binding is never built, and the NullPointerException names the
    // missing ID. A root that is not a FrameLayout fails the cast below.
    if (webView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new WebViewBinding((FrameLayout) rootView, webView);
  }
}
