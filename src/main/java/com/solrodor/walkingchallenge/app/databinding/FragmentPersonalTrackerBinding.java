/*
 * Resolves the fifteen required child views of the fragment_personal_tracker layout and holds
 * them, with the LinearLayout root, in public final fields. Callers get an instance from inflate,
 * which builds the hierarchy, or from bind, which takes an existing root. inflate ends in bind, so
 * both paths share one validation step. bind checks ids one by one in a fixed order and creates
 * the object only after all succeed, so consumers can use any field without null checks. Failure
 * surfaces as a NullPointerException naming the first absent id, or as a ClassCastException if the
 * root is another type.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentPersonalTrackerBinding implements ViewBinding {
  /**
   * Only readable through getRoot, which returns it with its LinearLayout type intact.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton customTrackerIcon;

  @NonNull
  public final TextView customTrackerLabel;

  @NonNull
  public final ImageButton fitIcon;

  @NonNull
  public final TextView fitLabel;

  @NonNull
  public final ImageButton fitbitIcon;

  @NonNull
  public final TextView fitbitLabel;

  @NonNull
  public final ImageButton garminIcon;

  @NonNull
  public final TextView garminLabel;

  @NonNull
  public final ImageButton googleSigninButton;

  @NonNull
  public final ImageButton mockFitbitIcon;

  @NonNull
  public final TextView mockFitbitLabel;

  @NonNull
  public final ImageButton phoneIcon;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TableLayout trackerTable;

  private FragmentPersonalTrackerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton customTrackerIcon, @NonNull TextView customTrackerLabel,
      @NonNull ImageButton fitIcon, @NonNull TextView fitLabel, @NonNull ImageButton fitbitIcon,
      @NonNull TextView fitbitLabel, @NonNull ImageButton garminIcon,
      @NonNull TextView garminLabel, @NonNull ImageButton googleSigninButton,
      @NonNull ImageButton mockFitbitIcon, @NonNull TextView mockFitbitLabel,
      @NonNull ImageButton phoneIcon, @NonNull TextView phoneLabel, @NonNull TextView textView8,
      @NonNull TableLayout trackerTable) {
    this.rootView = rootView;
    this.customTrackerIcon = customTrackerIcon;
    this.customTrackerLabel = customTrackerLabel;
    this.fitIcon = fitIcon;
    this.fitLabel = fitLabel;
    this.fitbitIcon = fitbitIcon;
    this.fitbitLabel = fitbitLabel;
    this.garminIcon = garminIcon;
    this.garminLabel = garminLabel;
    this.googleSigninButton = googleSigninButton;
    this.mockFitbitIcon = mockFitbitIcon;
    this.mockFitbitLabel = mockFitbitLabel;
    this.phoneIcon = phoneIcon;
    this.phoneLabel = phoneLabel;
    this.textView8 = textView8;
    this.trackerTable = trackerTable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalTrackerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must add getRoot to a container, and the root's layout_
    // attributes have no parent to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalTrackerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the layout root, not the parent,
    // which is the view bind expects.
    View root = inflater.inflate(R.layout.fragment_personal_tracker, parent, false);
    if (attachToParent) {
      // The parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalTrackerBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id first, so after a break the shared error code below can report which
    // view was not found.
    missingId: {
      id = R.id.customTrackerIcon;
      ImageButton customTrackerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customTrackerIcon == null) {
        break missingId;
      }

      id = R.id.customTrackerLabel;
      TextView customTrackerLabel = ViewBindings.findChildViewById(rootView, id);
      if (customTrackerLabel == null) {
        break missingId;
      }

      id = R.id.fitIcon;
      ImageButton fitIcon = ViewBindings.findChildViewById(rootView, id);
      if (fitIcon == null) {
        break missingId;
      }

      id = R.id.fitLabel;
      TextView fitLabel = ViewBindings.findChildViewById(rootView, id);
      if (fitLabel == null) {
        break missingId;
      }

      id = R.id.fitbitIcon;
      ImageButton fitbitIcon = ViewBindings.findChildViewById(rootView, id);
      if (fitbitIcon == null) {
        break missingId;
      }

      id = R.id.fitbitLabel;
      TextView fitbitLabel = ViewBindings.findChildViewById(rootView, id);
      if (fitbitLabel == null) {
        break missingId;
      }

      id = R.id.garminIcon;
      ImageButton garminIcon = ViewBindings.findChildViewById(rootView, id);
      if (garminIcon == null) {
        break missingId;
      }

      id = R.id.garminLabel;
      TextView garminLabel = ViewBindings.findChildViewById(rootView, id);
      if (garminLabel == null) {
        break missingId;
      }

      id = R.id.googleSigninButton;
      ImageButton googleSigninButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSigninButton == null) {
        break missingId;
      }

      id = R.id.mockFitbitIcon;
      ImageButton mockFitbitIcon = ViewBindings.findChildViewById(rootView, id);
      if (mockFitbitIcon == null) {
        break missingId;
      }

      id = R.id.mockFitbitLabel;
      TextView mockFitbitLabel = ViewBindings.findChildViewById(rootView, id);
      if (mockFitbitLabel == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      ImageButton phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.trackerTable;
      // Assigned as a TableLayout, so a view with this id of another class throws
      // ClassCastException at this assignment instead of taking the missing-id path.
      TableLayout trackerTable = ViewBindings.findChildViewById(rootView, id);
      if (trackerTable == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly. Many neighbours share the ImageButton
      // or TextView type, so swapping, say, fitIcon and fitbitIcon would compile but wire the
      // wrong views.
      return new FragmentPersonalTrackerBinding((LinearLayout) rootView, customTrackerIcon,
          customTrackerLabel, fitIcon, fitLabel, fitbitIcon, fitbitLabel, garminIcon, garminLabel,
          googleSigninButton, mockFitbitIcon, mockFitbitLabel, phoneIcon, phoneLabel, textView8,
          trackerTable);
    }
    // Example: a layout missing both garminLabel and phoneIcon reports only garminLabel, since
    // that lookup comes first and the break skips the rest. getResourceName renders it in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
