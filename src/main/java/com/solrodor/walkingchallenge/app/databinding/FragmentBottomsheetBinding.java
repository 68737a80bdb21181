/*
 * Gives typed access to the bottom sheet layout: a ConstraintLayout root holding an ImageButton
 * and a Material NavigationView. inflate builds the tree and calls bind, which needs both views.
 * If one is absent, bind throws a NullPointerException naming the first missing id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Typed as the Material NavigationView, so the layout element under navigation_view must be that
   * class or a subclass.
   */
  @NonNull
  public final NavigationView navigationView;

  /**
   * Private, so only bind creates instances and both fields are then known to be non-null.
   */
  private FragmentBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, if given, only supplies layout params. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The field closeButton is filled from the id close_button, so names in code and layout
      // differ in form; renaming the id in the layout means updating this lookup too.
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout and runs only after both
      // lookups succeed.
      return new FragmentBottomsheetBinding((ConstraintLayout) rootView, closeButton,
          navigationView);
    }
    // The message uses getResourceName, so it names the missing id in package:id/name form, such
    // as one ending in id/close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
