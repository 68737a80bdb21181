/*
 * Gives typed access to the branding footer layout. Its RelativeLayout root must contain an
 * ImageView under footerImage. inflate builds the tree and hands it to bind, which resolves that
 * single view or throws a NullPointerException naming its id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentBrandingFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView footerImage;

  /**
   * Private, so bind is the only path to an instance and footerImage is never null in one.
   */
  private FragmentBrandingFooterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView footerImage) {
    this.rootView = rootView;
    this.footerImage = footerImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrandingFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandingFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching, if asked, happens just below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_branding_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandingFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so any missing-view error from this class names footerImage.
      id = R.id.footerImage;
      ImageView footerImage = ViewBindings.findChildViewById(rootView, id);
      if (footerImage == null) {
        break missingId;
      }

      // The cast means the layout's root must be a RelativeLayout, or bind fails with
      // ClassCastException even though footerImage was found.
      return new FragmentBrandingFooterBinding((RelativeLayout) rootView, footerImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
