/*
 * Gathers the eighteen required child views of the fragment_scan_qrresponse layout, among them a
 * HekaBrandView and a TableRow, into public final fields beside the LinearLayout root. inflate
 * creates the hierarchy and always defers to bind, and bind can also wrap a root inflated
 * elsewhere. bind walks the ids in a fixed order, stops at the first one it cannot find, and
 * constructs the binding only when all eighteen lookups return a view, so no field of a built
 * instance is null. A missing id ends in a NullPointerException carrying its resource name; a root
 * that is not a LinearLayout ends in a ClassCastException.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

public final class FragmentScanQrresponseBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way out, typed LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HekaBrandView branding;

  @NonNull
  public final TextView congratulations;

  @NonNull
  public final TextView distanceValue;

  /**
   * Found under the id done_button, so errors name done_button rather than doneButton.
   */
  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView exceeded;

  @NonNull
  public final TableRow giveAwayEntries;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView standing;

  @NonNull
  public final TextView standingValue;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView ticketsValue;

  @NonNull
  public final TextView totalStepsValue;

  @NonNull
  public final TextView totalmiles;

  @NonNull
  public final TextView totalsteps;

  private FragmentScanQrresponseBinding(@NonNull LinearLayout rootView,
      @NonNull HekaBrandView branding, @NonNull TextView congratulations,
      @NonNull TextView distanceValue, @NonNull Button doneButton, @NonNull TextView exceeded,
      @NonNull TableRow giveAwayEntries, @NonNull TextView header, @NonNull ImageView imageView5,
      @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull TextView standing, @NonNull TextView standingValue, @NonNull TextView textView5,
      @NonNull TextView ticketsValue, @NonNull TextView totalStepsValue,
      @NonNull TextView totalmiles, @NonNull TextView totalsteps) {
    this.rootView = rootView;
    this.branding = branding;
    this.congratulations = congratulations;
    this.distanceValue = distanceValue;
    this.doneButton = doneButton;
    this.exceeded = exceeded;
    this.giveAwayEntries = giveAwayEntries;
    this.header = header;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.standing = standing;
    this.standingValue = standingValue;
    this.textView5 = textView5;
    this.ticketsValue = ticketsValue;
    this.totalStepsValue = totalStepsValue;
    this.totalmiles = totalmiles;
    this.totalsteps = totalsteps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrresponseBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater drops the root's layout_ attributes, so the caller that
    // attaches getRoot later decides its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrresponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated layout root as the return value, which bind requires, while the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_scan_qrresponse, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrresponseBinding bind(@NonNull View rootView) {
    int id;
    // Labelled so each failed lookup can skip to the shared error code; id is updated before every
    // lookup, so it names the view that was not found.
    missingId: {
      id = R.id.branding;
      // A view with this id whose class is not HekaBrandView causes a ClassCastException at this
      // assignment rather than a missing-id error.
      HekaBrandView branding = ViewBindings.findChildViewById(rootView, id);
      if (branding == null) {
        break missingId;
      }

      id = R.id.congratulations;
      TextView congratulations = ViewBindings.findChildViewById(rootView, id);
      if (congratulations == null) {
        break missingId;
      }

      id = R.id.distanceValue;
      TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.exceeded;
      TextView exceeded = ViewBindings.findChildViewById(rootView, id);
      if (exceeded == null) {
        break missingId;
      }

      id = R.id.giveAwayEntries;
      TableRow giveAwayEntries = ViewBindings.findChildViewById(rootView, id);
      if (giveAwayEntries == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.standing;
      TextView standing = ViewBindings.findChildViewById(rootView, id);
      if (standing == null) {
        break missingId;
      }

      id = R.id.standingValue;
      TextView standingValue = ViewBindings.findChildViewById(rootView, id);
      if (standingValue == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.ticketsValue;
      TextView ticketsValue = ViewBindings.findChildViewById(rootView, id);
      if (ticketsValue == null) {
        break missingId;
      }

      id = R.id.totalStepsValue;
      TextView totalStepsValue = ViewBindings.findChildViewById(rootView, id);
      if (totalStepsValue == null) {
        break missingId;
      }

      id = R.id.totalmiles;
      TextView totalmiles = ViewBindings.findChildViewById(rootView, id);
      if (totalmiles == null) {
        break missingId;
      }

      id = R.id.totalsteps;
      TextView totalsteps = ViewBindings.findChildViewById(rootView, id);
      if (totalsteps == null) {
        break missingId;
      }

      // Fields are filled in parameter order. With eleven TextView and four ImageView parameters,
      // a call that shifts one argument still compiles but points a field at another view.
      return new FragmentScanQrresponseBinding((LinearLayout) rootView, branding, congratulations,
          distanceValue, doneButton, exceeded, giveAwayEntries, header, imageView5, imageView6,
          imageView7, imageView8, standing, standingValue, textView5, ticketsValue,
          totalStepsValue, totalmiles, totalsteps);
    }
    // Example: with header and imageView5 present but imageView6 absent, the break leaves id at
    // R.id.imageView6. The message names it, and the nine lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
