/*
 * Wraps the fragment_scan_qr layout so callers reach its six required children, including the
 * CameraKitView scanner, through typed fields. inflate builds the hierarchy and passes it to bind.
 * bind checks every id before constructing the object and throws, naming the first missing one, if
 * any lookup fails.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.camerakit.CameraKitView;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentScanQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final Button photoButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CameraKitView scanner;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final EditText ticketTextInput;

  private FragmentScanQrBinding(@NonNull LinearLayout rootView, @NonNull TextView instructions,
      @NonNull Button photoButton, @NonNull ProgressBar progressBar, @NonNull CameraKitView scanner,
      @NonNull Button submitButton, @NonNull EditText ticketTextInput) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.photoButton = photoButton;
    this.progressBar = progressBar;
    this.scanner = scanner;
    this.submitButton = submitButton;
    this.ticketTextInput = ticketTextInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Narrowed to LinearLayout, matching the cast done in bind.
    return rootView;
  }

  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the layout root comes back for bind; the parent, if any, only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_scan_qr, parent, false);
    if (attachToParent) {
      // Needs a non-null parent; otherwise addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrBinding bind(@NonNull View rootView) {
    int id;
    // The break target; id holds the first missing view's id when control leaves the block early.
    missingId: {
      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.photoButton;
      Button photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanner;
      // The declared type is CameraKitView, so a view with this id of another class makes the
      // assignment throw ClassCastException instead of reaching the missing-id path.
      CameraKitView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.ticketTextInput;
      EditText ticketTextInput = ViewBindings.findChildViewById(rootView, id);
      if (ticketTextInput == null) {
        break missingId;
      }

      // photoButton and submitButton are both Button, so their argument order here must follow the
      // constructor, or the two would be swapped with no compile error.
      return new FragmentScanQrBinding((LinearLayout) rootView, instructions, photoButton,
          progressBar, scanner, submitButton, ticketTextInput);
    }
    // Example: if ticketTextInput alone is absent, all five earlier lookups succeed and the
    // message names ticketTextInput.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
