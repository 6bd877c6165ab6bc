/*
 * Binds a ConstraintLayout root holding four ProgressStepView children. bind looks each one up by
 * id, in the order one, three, two, four, and throws NullPointerException naming the first one
 * missing. Otherwise it returns a binding that exposes all four steps through final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.assaabloy.accentra.access.ui.views.ProgressStepView;

import androidx.viewbinding.ViewBindings;

public final class ProgressStepsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressStepView stepOne;

  /**
   * Fields, lookups and constructor parameters all follow the order one, three, two, four. The
   * names, not the position, tell the steps apart.
   */
  @NonNull
  public final ProgressStepView stepThree;

  @NonNull
  public final ProgressStepView stepTwo;

  @NonNull
  public final ProgressStepView stepFour;

  private ProgressStepsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressStepView stepOne, @NonNull ProgressStepView stepThree,
      @NonNull ProgressStepView stepTwo, @NonNull ProgressStepView stepFour) {
    this.rootView = rootView;
    this.stepOne = stepOne;
    this.stepThree = stepThree;
    this.stepTwo = stepTwo;
    this.stepFour = stepFour;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives the root its layout params without attaching it. Attaching needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(2131493026, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressStepsBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so the error names the missing one.
    int id;
    missingId: {
      id = 2131296741;
      ProgressStepView stepOne = (ProgressStepView) ViewBindings.findChildViewById(rootView, id);
      if (stepOne == null) {
        break missingId;
      }

      id = 2131296742;
      ProgressStepView stepThree = (ProgressStepView) ViewBindings.findChildViewById(rootView, id);
      if (stepThree == null) {
        break missingId;
      }

      id = 2131296743;
      ProgressStepView stepTwo = (ProgressStepView) ViewBindings.findChildViewById(rootView, id);
      if (stepTwo == null) {
        break missingId;
      }

      id = 2131296744;
      ProgressStepView stepFour = (ProgressStepView) ViewBindings.findChildViewById(rootView, id);
      if (stepFour == null) {
        break missingId;
      }

      // All four steps share one type and are matched to parameters by position. Reordering these
      // arguments compiles but assigns views to the wrong step fields.
      return new ProgressStepsBinding((ConstraintLayout) rootView, stepOne, stepThree, stepTwo,
          stepFour);
    }
    // id is the step lookup that returned null. Its resource name goes into the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
