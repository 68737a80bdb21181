/*
 * Gives typed access to the branding header layout: a ConstraintLayout root holding a LinearLayout
 * under banner and an ImageView under leftImage. inflate builds the tree and passes it to bind.
 * bind resolves both views and throws a NullPointerException naming the first absent id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentBrandingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout, so callers can work on it as a view group, for example by adding
   * children.
   */
  @NonNull
  public final LinearLayout banner;

  @NonNull
  public final ImageView leftImage;

  /**
   * Private, so instances come only from bind, after both lookups have succeeded.
   */
  private FragmentBrandingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout banner, @NonNull ImageView leftImage) {
    this.rootView = rootView;
    this.banner = banner;
    this.leftImage = leftImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if given, only supplies layout params. A true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_branding_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandingHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // banner is looked up before leftImage, so if both are missing, the error names banner.
      id = R.id.banner;
      LinearLayout banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.leftImage;
      ImageView leftImage = ViewBindings.findChildViewById(rootView, id);
      if (leftImage == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only once both views are found; a root of another class
      // throws ClassCastException here.
      return new FragmentBrandingHeaderBinding((ConstraintLayout) rootView, banner, leftImage);
    }
    // getResourceName turns the failed id into package:id/name form, so the message names the view
    // that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
