/*
 * Binds the transparent_deleteall layout to typed fields: a Button, a CardView, an EditText, a
 * TextView and the root ConstraintLayout exposed as logsLayout. Callers either inflate through the
 * overloads, which end in bind, or hand an inflated root to bind directly. bind either returns
 * every view non-null or throws with the name of the first absent id.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class TransparentDeleteallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button3;

  @NonNull
  public final CardView cardView18;

  @NonNull
  public final EditText editTextTextPassword;

  /**
   * Not an id lookup: it is the root view cast to ConstraintLayout, so it is the same object as
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout logsLayout;

  @NonNull
  public final TextView textView8;

  private TransparentDeleteallBinding(@NonNull ConstraintLayout rootView, @NonNull Button button3,
      @NonNull CardView cardView18, @NonNull EditText editTextTextPassword,
      @NonNull ConstraintLayout logsLayout, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.button3 = button3;
    this.cardView18 = cardView18;
    this.editTextTextPassword = editTextTextPassword;
    this.logsLayout = logsLayout;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransparentDeleteallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container and no attachment; the caller must add the
    // root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentDeleteallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params here. Attachment is done separately below
    // and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.transparent_deleteall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransparentDeleteallBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button3;
      // Checked in the order button3, cardView18, editTextTextPassword, textView8. If cardView18
      // and textView8 are both missing, the break at cardView18 skips the rest and only cardView18
      // is reported.
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.cardView18;
      CardView cardView18 = ViewBindings.findChildViewById(rootView, id);
      if (cardView18 == null) {
        break missingId;
      }

      id = R.id.editTextTextPassword;
      EditText editTextTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextPassword == null) {
        break missingId;
      }

      // Sets no id and has no break; a root that is not a ConstraintLayout fails here with
      // ClassCastException instead.
      ConstraintLayout logsLayout = (ConstraintLayout) rootView;

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new TransparentDeleteallBinding((ConstraintLayout) rootView, button3, cardView18,
          editTextTextPassword, logsLayout, textView8);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
