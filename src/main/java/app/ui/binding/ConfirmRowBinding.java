/*
 * Binds a row layout whose LinearLayoutCompat root holds a content LinearLayout, a confirm button
 * and a status text. Callers can inflate with or without a parent, or call bind on a tree they
 * already have. Both paths end in bind, which checks each required child and throws
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings;

public final class ConfirmRowBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * This is the root view itself, not a child. bind assigns it by casting rootView, so it and
   * getRoot() return the same object.
   */
  @NonNull
  public final LinearLayoutCompat footerLayout;

  @NonNull
  public final TextView statusText;

  private ConfirmRowBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton confirmButton, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayoutCompat footerLayout, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root gets no parent-derived layout params and stays detached
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back detached and is attached below only on request. With attachToParent
    // true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(2131492994, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmRowBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    missingId: {
      id = 2131296455;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root cast comes after the content lookup. A missing content view is therefore reported
      // as NullPointerException before a wrong root type could raise ClassCastException.
      LinearLayoutCompat footerLayout = (LinearLayoutCompat) rootView;

      id = 2131296762;
      AppCompatButton confirmButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = 2131296948;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ConfirmRowBinding((LinearLayoutCompat) rootView, confirmButton, contentLayout,
          footerLayout, statusText);
    }
    // Only a break reaches here, with id left at the lookup that returned null. Its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
