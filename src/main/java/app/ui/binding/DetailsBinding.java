/*
 * Binds a details screen whose LinearLayoutCompat root holds a button, a header, two images, two
 * texts, a ConstraintLayout section, a fragment container and a footer. bind performs nine id
 * lookups in a fixed sequence and stops at the first that returns null, throwing with that id's
 * resource name. Otherwise it passes every view, plus the root as contentLayout, to the private
 * constructor. inflate only creates the tree and optionally attaches it, then delegates to bind,
 * so both entry points apply the same checks.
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
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class DetailsBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton actionButton;

  /**
   * Refers to the root itself, so it is the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  /**
   * bind only checks that this view is present. No fragment is placed in it by this class.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayoutCompat footerLayout;

  private DetailsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton actionButton, @NonNull LinearLayoutCompat contentLayout,
      @NonNull ConstraintLayout detailsLayout, @NonNull ImageView badgeImage,
      @NonNull ImageView iconImage, @NonNull TextView subtitleText,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull LinearLayoutCompat headerLayout, @NonNull TextView titleText,
      @NonNull LinearLayoutCompat footerLayout) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.detailsLayout = detailsLayout;
    this.badgeImage = badgeImage;
    this.iconImage = iconImage;
    this.subtitleText = subtitleText;
    this.fragmentContainer = fragmentContainer;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.footerLayout = footerLayout;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent-specific layout params. If
    // attachToParent is true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(2131492958, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    missingId: {
      // The sequence runs button, header, icon, details section, badge, title, subtitle, fragment
      // container, footer. When several views are missing, fixing the reported one can expose the
      // next.
      id = 2131296385;
      AppCompatButton actionButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296408;
      LinearLayoutCompat headerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = 2131296550;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // The root doubles as contentLayout. The cast throws ClassCastException if the root is not a
      // LinearLayoutCompat, and it runs only after the first three lookups succeed.
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) rootView;

      id = 2131296576;
      ConstraintLayout detailsLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = 2131296600;
      ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = 2131296635;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296636;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131296746;
      FragmentContainerView fragmentContainer =
          (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131296928;
      LinearLayoutCompat footerLayout =
          (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Arguments match constructor parameters by position, not by lookup order. Swapping two of
      // the same type, such as the two ImageViews, the two TextViews or the LinearLayoutCompat
      // views, still compiles but binds the wrong views.
      return new DetailsBinding((LinearLayoutCompat) rootView, actionButton, contentLayout,
          detailsLayout, badgeImage, iconImage, subtitleText, fragmentContainer, headerLayout,
          titleText, footerLayout);
    }
    // id still holds the failed lookup's value, which getResourceName converts into a readable
    // name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
