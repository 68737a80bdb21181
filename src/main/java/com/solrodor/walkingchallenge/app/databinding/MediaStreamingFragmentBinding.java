/*
 * Binds the media_streaming_fragment layout: play, pause and rewind ImageButtons, a SeekBar with
 * start and end TextViews, a VideoView and spacing, under a LinearLayout root. bind requires most
 * children but tolerates three, instructions, spacer1 and videoControls, which may be missing from
 * the inflated tree. Missing optional views are stored as null instead of failing. Code using
 * those three fields must null-check them, while every other field is guaranteed non-null once
 * bind returns.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class MediaStreamingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPause;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonRewind;

  /**
   * May be null: bind stores whatever the lookup returns without checking it.
   */
  @Nullable
  public final TextView instructions;

  @NonNull
  public final SeekBar seekbarAudio;

  @Nullable
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final TextView textViewSeekEnd;

  @NonNull
  public final TextView textViewSeekStart;

  /**
   * Optional container. It is null whenever the inflated layout has no view with id
   * video_controls.
   */
  @Nullable
  public final LinearLayout videoControls;

  @NonNull
  public final VideoView videoView;

  private MediaStreamingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonPause, @NonNull ImageButton buttonPlay,
      @NonNull ImageButton buttonRewind, @Nullable TextView instructions,
      @NonNull SeekBar seekbarAudio, @Nullable Space spacer1, @NonNull Space spacer2,
      @NonNull TextView textViewSeekEnd, @NonNull TextView textViewSeekStart,
      @Nullable LinearLayout videoControls, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonPlay = buttonPlay;
    this.buttonRewind = buttonRewind;
    this.instructions = instructions;
    this.seekbarAudio = seekbarAudio;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.textViewSeekEnd = textViewSeekEnd;
    this.textViewSeekStart = textViewSeekStart;
    this.videoControls = videoControls;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaStreamingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaStreamingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, and the addView below is the only attachment path, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.media_streaming_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaStreamingFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Required views break out on null, and optional ones simply continue. id is reassigned before
    // every lookup, so at the exit it always holds the last required view that failed.
    missingId: {
      id = R.id.buttonPause;
      ImageButton buttonPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.buttonPlay;
      ImageButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.buttonRewind;
      ImageButton buttonRewind = ViewBindings.findChildViewById(rootView, id);
      if (buttonRewind == null) {
        break missingId;
      }

      id = R.id.instructions;
      // Not checked for null. A missing instructions view yields a null field, and id is
      // overwritten by the next assignment, so this id never reaches the exception message.
      TextView instructions = ViewBindings.findChildViewById(rootView, id);

      id = R.id.seekbar_audio;
      SeekBar seekbarAudio = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAudio == null) {
        break missingId;
      }

      id = R.id.spacer1;
      // Optional like instructions: a null here passes through, while spacer2, looked up next, is
      // required.
      Space spacer1 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spacer2;
      Space spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.textViewSeekEnd;
      TextView textViewSeekEnd = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeekEnd == null) {
        break missingId;
      }

      id = R.id.textViewSeekStart;
      TextView textViewSeekStart = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeekStart == null) {
        break missingId;
      }

      id = R.id.video_controls;
      // Optional: the binding is still created if this container is absent, and videoControls is
      // left null.
      LinearLayout videoControls = ViewBindings.findChildViewById(rootView, id);

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when all nine required views were found. The three optional arguments may
      // still be null.
      return new MediaStreamingFragmentBinding((LinearLayout) rootView, buttonPause, buttonPlay,
          buttonRewind, instructions, seekbarAudio, spacer1, spacer2, textViewSeekEnd,
          textViewSeekStart, videoControls, videoView);
    }
    // Resolves the last required id that failed into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
