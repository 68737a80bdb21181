/*
 * Binds the mindfulness_journal_row layout: a LinearLayout root with two TextViews, granted and
 * journal, forming one displayed entry. Each inflate call creates a new view tree and binding.
 * bind can instead wrap a view that already exists, resolving both children once so that later
 * updates are just field accesses.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrodor.walkingchallenge.app.R;

public final class MindfulnessJournalRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView granted;

  @NonNull
  public final TextView journal;

  private MindfulnessJournalRowBinding(@NonNull LinearLayout rootView, @NonNull TextView granted,
      @NonNull TextView journal) {
    this.rootView = rootView;
    this.granted = granted;
    this.journal = journal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MindfulnessJournalRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MindfulnessJournalRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so list rows can be inflated with their parent's layout
    // params while the caller decides when they are added.
    View root = inflater.inflate(R.layout.mindfulness_journal_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MindfulnessJournalRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // granted is resolved before journal. When both are missing, only R.id.granted appears in
      // the exception.
      id = R.id.granted;
      TextView granted = ViewBindings.findChildViewById(rootView, id);
      if (granted == null) {
        break missingId;
      }

      id = R.id.journal;
      TextView journal = ViewBindings.findChildViewById(rootView, id);
      if (journal == null) {
        break missingId;
      }

      // Built only after both lookups succeed, so neither public field is ever null on a returned
      // binding.
      return new MindfulnessJournalRowBinding((LinearLayout) rootView, granted, journal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
