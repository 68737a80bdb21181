/*
 * Binds the manual_activity_fragment layout, holding three NumberPicker inputs (choices, hours,
 * minutes), several TextViews, two Space views and a submit Button under a LinearLayout root. The
 * inflate overloads produce the view tree, and bind resolves all the children up front. A single
 * missing child makes the whole bind fail, so callers never receive a partly filled binding. The
 * root is exposed twice, as getRoot() and as manualActivity.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class ManualActivityFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker choices;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final NumberPicker hours;

  @NonNull
  public final TextView hr;

  @NonNull
  public final TextView instructions;

  /**
   * Holds the same object as rootView: bind casts the root itself into this field instead of
   * searching for it.
   */
  @NonNull
  public final LinearLayout manualActivity;

  @NonNull
  public final NumberPicker minutes;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView9;

  private ManualActivityFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker choices, @NonNull TextView feedback, @NonNull NumberPicker hours,
      @NonNull TextView hr, @NonNull TextView instructions, @NonNull LinearLayout manualActivity,
      @NonNull NumberPicker minutes, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull Button submitButton, @NonNull TextView textView10, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.choices = choices;
    this.feedback = feedback;
    this.hours = hours;
    this.hr = hr;
    this.instructions = instructions;
    this.manualActivity = manualActivity;
    this.minutes = minutes;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.submitButton = submitButton;
    this.textView10 = textView10;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManualActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so that attachment stays under the attachToParent
    // flag. Passing parent still lets the root's layout params be built.
    View root = inflater.inflate(R.layout.manual_activity_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ManualActivityFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Eleven child lookups run in declaration order. For example, if choices, feedback and hours
    // are found but hr is missing, the block exits with id equal to R.id.hr, and the exception
    // names hr. The views after it are never searched.
    missingId: {
      id = R.id.choices;
      NumberPicker choices = ViewBindings.findChildViewById(rootView, id);
      if (choices == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.hours;
      NumberPicker hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.hr;
      TextView hr = ViewBindings.findChildViewById(rootView, id);
      if (hr == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      // The root itself carries this id. It is taken directly by cast, because
      // ViewBindings.findChildViewById searches only the root's descendants and would not return
      // the root.
      LinearLayout manualActivity = (LinearLayout) rootView;

      id = R.id.minutes;
      NumberPicker minutes = ViewBindings.findChildViewById(rootView, id);
      if (minutes == null) {
        break missingId;
      }

      id = R.id.spacer1;
      Space spacer1 = ViewBindings.findChildViewById(rootView, id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as manualActivity, already cast above.
      return new ManualActivityFragmentBinding((LinearLayout) rootView, choices, feedback, hours,
          hr, instructions, manualActivity, minutes, spacer1, spacer2, submitButton, textView10,
          textView9);
    }
    // getResourceName turns the numeric id into its package:type/name form for a readable message.
    // It throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
