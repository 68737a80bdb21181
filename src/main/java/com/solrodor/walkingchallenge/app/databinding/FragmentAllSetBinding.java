/*
 * Gives typed access to the views of the all-set layout. inflate builds the tree and hands its
 * root to bind, which resolves doneButton, paragraph1, paragraph2, paragraph3 and view by id. bind
 * throws a NullPointerException naming the first id that is absent, and getRoot returns the
 * LinearLayout at the top.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

public final class FragmentAllSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView paragraph1;

  @NonNull
  public final TextView paragraph2;

  @NonNull
  public final TextView paragraph3;

  /**
   * A HekaBrandView found under the id named view; the field name is unrelated to the View base
   * class.
   */
  @NonNull
  public final HekaBrandView view;

  /**
   * Private, so only bind creates instances and each one has passed every null check.
   */
  private FragmentAllSetBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull TextView paragraph1, @NonNull TextView paragraph2, @NonNull TextView paragraph3,
      @NonNull HekaBrandView view) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.paragraph1 = paragraph1;
    this.paragraph2 = paragraph2;
    this.paragraph3 = paragraph3;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent, if given, only shapes root's layout params. Attaching
    // happens just below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_all_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllSetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order doneButton, paragraph1 to paragraph3, then view, and id tracks the
    // current one. So if paragraph2 and view are both absent, paragraph2 is named.
    missingId: {
      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.paragraph1;
      TextView paragraph1 = ViewBindings.findChildViewById(rootView, id);
      if (paragraph1 == null) {
        break missingId;
      }

      id = R.id.paragraph2;
      TextView paragraph2 = ViewBindings.findChildViewById(rootView, id);
      if (paragraph2 == null) {
        break missingId;
      }

      id = R.id.paragraph3;
      TextView paragraph3 = ViewBindings.findChildViewById(rootView, id);
      if (paragraph3 == null) {
        break missingId;
      }

      id = R.id.view;
      HekaBrandView view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after every lookup succeeds; a root of another class
      // fails here with ClassCastException.
      return new FragmentAllSetBinding((LinearLayout) rootView, doneButton, paragraph1, paragraph2,
          paragraph3, view);
    }
    // getResourceName turns the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
