/*
 * Collects the required child views of the fragment_meditation_bonus_activity layout into one
 * object, with a typed final field for each view. Both inflate overloads create the hierarchy and
 * hand it to bind, and bind can also be called on a root inflated elsewhere. bind looks up every
 * listed id and only then runs the private constructor, so a returned instance never holds a null
 * field. A layout that lacks any of the ids, or whose root is not a LinearLayout, fails inside
 * bind instead of at first use.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentMeditationBonusActivityBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is typed LinearLayout because bind casts the
   * passed root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPause;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonRewind;

  @NonNull
  public final ImageView iViewMeditationAudio;

  /**
   * Looked up by the id seekbar_audio, so a missing-view error names that resource, not this
   * field.
   */
  @NonNull
  public final SeekBar seekbarAudio;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final TextView textViewMeditationAudio;

  @NonNull
  public final TextView textViewSeekEnd;

  @NonNull
  public final TextView textViewSeekStart;

  private FragmentMeditationBonusActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonPause, @NonNull ImageButton buttonPlay,
      @NonNull ImageButton buttonRewind, @NonNull ImageView iViewMeditationAudio,
      @NonNull SeekBar seekbarAudio, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull TextView textViewMeditationAudio, @NonNull TextView textViewSeekEnd,
      @NonNull TextView textViewSeekStart) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonPlay = buttonPlay;
    this.buttonRewind = buttonRewind;
    this.iViewMeditationAudio = iViewMeditationAudio;
    this.seekbarAudio = seekbarAudio;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.textViewMeditationAudio = textViewMeditationAudio;
    this.textViewSeekEnd = textViewSeekEnd;
    this.textViewSeekStart = textViewSeekStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not turned into layout params, so
    // a container that later adds getRoot applies its own defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the layout root itself rather than the
    // parent, while a non-null parent still supplies layout params. Attaching by hand below means
    // bind works on the same view either way.
    View root = inflater.inflate(R.layout.fragment_meditation_bonus_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id holding the first view not found,
    // in the order listed.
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

      id = R.id.iViewMeditationAudio;
      ImageView iViewMeditationAudio = ViewBindings.findChildViewById(rootView, id);
      if (iViewMeditationAudio == null) {
        break missingId;
      }

      id = R.id.seekbar_audio;
      SeekBar seekbarAudio = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAudio == null) {
        break missingId;
      }

      id = R.id.spacer1;
      Space spacer1 = ViewBindings.findChildViewById(rootView, id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.textViewMeditationAudio;
      TextView textViewMeditationAudio = ViewBindings.findChildViewById(rootView, id);
      if (textViewMeditationAudio == null) {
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

      // The cast throws ClassCastException when rootView is not a LinearLayout, even though every
      // child was found.
      return new FragmentMeditationBonusActivityBinding((LinearLayout) rootView, buttonPause,
          buttonPlay, buttonRewind, iViewMeditationAudio, seekbarAudio, spacer1, spacer2,
          textViewMeditationAudio, textViewSeekEnd, textViewSeekStart);
    }
    // Example: with buttonPause and buttonPlay present but buttonRewind absent, id is still
    // R.id.buttonRewind after the break. That name appears in the message, and the seven later
    // views are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
