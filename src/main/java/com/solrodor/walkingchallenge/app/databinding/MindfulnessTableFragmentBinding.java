/*
 * Binds the mindfulness_table_fragment layout: a LinearLayout root whose single required child is
 * the ListView journalList. inflate creates the tree and calls bind. bind finds the list once and
 * throws if it is absent, so callers can set an adapter on journalList directly.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessTableFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView journalList;

  private MindfulnessTableFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ListView journalList) {
    this.rootView = rootView;
    this.journalList = journalList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindfulnessTableFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MindfulnessTableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the root use the parent's layout params.
    // attachToParent alone controls the addView below.
    View root = inflater.inflate(R.layout.mindfulness_table_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessTableFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only one lookup exists, so a failure always reports R.id.journalList.
    missingId: {
      id = R.id.journalList;
      ListView journalList = ViewBindings.findChildViewById(rootView, id);
      if (journalList == null) {
        break missingId;
      }

      return new MindfulnessTableFragmentBinding((LinearLayout) rootView, journalList);
    }
    // getResourceName throws Resources.NotFoundException if the id is not a valid resource, which
    // would replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
