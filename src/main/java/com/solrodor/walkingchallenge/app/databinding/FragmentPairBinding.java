/*
 * Binds the fragment_pair layout to six typed fields plus its LinearLayout root. The inflate
 * overloads build the hierarchy and delegate to bind. bind searches for each required id in turn
 * and constructs the binding only once all are found; otherwise it throws with the name of the
 * first missing id.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentPairBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView braceletTitle;

  @NonNull
  public final ImageView braceletView;

  @NonNull
  public final ListView deviceList;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  private FragmentPairBinding(@NonNull LinearLayout rootView, @NonNull TextView braceletTitle,
      @NonNull ImageView braceletView, @NonNull ListView deviceList,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView textView,
      @NonNull TextView textView4) {
    this.rootView = rootView;
    this.braceletTitle = braceletTitle;
    this.braceletView = braceletView;
    this.deviceList = deviceList;
    this.swipeContainer = swipeContainer;
    this.textView = textView;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returned as LinearLayout, narrowing ViewBinding.getRoot, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind needs; the given parent
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_pair, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and reaches the error lines; id was set before
    // the failed lookup.
    missingId: {
      id = R.id.braceletTitle;
      TextView braceletTitle = ViewBindings.findChildViewById(rootView, id);
      if (braceletTitle == null) {
        break missingId;
      }

      id = R.id.braceletView;
      ImageView braceletView = ViewBindings.findChildViewById(rootView, id);
      if (braceletView == null) {
        break missingId;
      }

      id = R.id.deviceList;
      ListView deviceList = ViewBindings.findChildViewById(rootView, id);
      if (deviceList == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Arguments go in constructor parameter order. braceletTitle, textView and textView4 share
      // the TextView type, so reordering them here would still compile but bind the wrong views.
      return new FragmentPairBinding((LinearLayout) rootView, braceletTitle, braceletView,
          deviceList, swipeContainer, textView, textView4);
    }
    // Example: if only deviceList is absent, id equals R.id.deviceList at the break, and
    // swipeContainer, textView and textView4 are not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
