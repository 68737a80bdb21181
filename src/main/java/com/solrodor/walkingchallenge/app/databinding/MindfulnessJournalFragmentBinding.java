/*
 * Binds the mindfulness_journal_fragment layout: three EditText fields (journal1 to journal3), an
 * instructions TextView, four Space views and two Buttons, submit and view, under a LinearLayout
 * root. inflate builds the tree and calls bind, which resolves every child once so the fragment
 * can read the entries and attach click handlers through fields. The root object is exposed both
 * as getRoot() and as mindfulnessJournal. All children are required, so bind either returns a
 * complete binding or throws.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessJournalFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final EditText journal1;

  @NonNull
  public final EditText journal2;

  @NonNull
  public final EditText journal3;

  /**
   * Same instance as rootView: bind assigns the root view itself here instead of looking up a
   * child.
   */
  @NonNull
  public final LinearLayout mindfulnessJournal;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final Space spacer3;

  @NonNull
  public final Space spacer4;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button viewButton;

  private MindfulnessJournalFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView instructions, @NonNull EditText journal1, @NonNull EditText journal2,
      @NonNull EditText journal3, @NonNull LinearLayout mindfulnessJournal, @NonNull Space spacer1,
      @NonNull Space spacer2, @NonNull Space spacer3, @NonNull Space spacer4,
      @NonNull Button submitButton, @NonNull Button viewButton) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.journal1 = journal1;
    this.journal2 = journal2;
    this.journal3 = journal3;
    this.mindfulnessJournal = mindfulnessJournal;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.spacer3 = spacer3;
    this.spacer4 = spacer4;
    this.submitButton = submitButton;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindfulnessJournalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MindfulnessJournalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params but unattached. Attachment happens only through the
    // addView call below.
    View root = inflater.inflate(R.layout.mindfulness_journal_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessJournalFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Ten lookups run in order: instructions, the three journal fields, the four spacers, then the
    // two buttons. If journal2 is missing, id ends as R.id.journal2, and nothing after it is
    // searched.
    missingId: {
      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.journal1;
      EditText journal1 = ViewBindings.findChildViewById(rootView, id);
      if (journal1 == null) {
        break missingId;
      }

      id = R.id.journal2;
      EditText journal2 = ViewBindings.findChildViewById(rootView, id);
      if (journal2 == null) {
        break missingId;
      }

      id = R.id.journal3;
      EditText journal3 = ViewBindings.findChildViewById(rootView, id);
      if (journal3 == null) {
        break missingId;
      }

      // The root view is the element with this id. It is cast directly, since the child lookup
      // helper does not match the root itself.
      LinearLayout mindfulnessJournal = (LinearLayout) rootView;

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

      id = R.id.spacer3;
      Space spacer3 = ViewBindings.findChildViewById(rootView, id);
      if (spacer3 == null) {
        break missingId;
      }

      id = R.id.spacer4;
      Space spacer4 = ViewBindings.findChildViewById(rootView, id);
      if (spacer4 == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.view_button;
      Button viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      // rootView and mindfulnessJournal both receive the same cast root.
      return new MindfulnessJournalFragmentBinding((LinearLayout) rootView, instructions, journal1,
          journal2, journal3, mindfulnessJournal, spacer1, spacer2, spacer3, spacer4, submitButton,
          viewButton);
    }
    // Converts the numeric id of the first missing view into its resource name, so the error
    // identifies which child was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
