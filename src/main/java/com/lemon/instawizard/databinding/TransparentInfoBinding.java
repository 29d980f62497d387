/*
 * Exposes the transparent_info layout's CardView, TextView and root ConstraintLayout as typed
 * fields. Inflating through either overload ends in bind. bind finds the two children by id and
 * throws, naming the absent id, if either is missing, so a returned instance has no null field.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class TransparentInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView18;

  /**
   * Same object as the root; bind casts the root instead of searching for it by id.
   */
  @NonNull
  public final ConstraintLayout logsLayout;

  @NonNull
  public final TextView textView8;

  private TransparentInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView18, @NonNull ConstraintLayout logsLayout,
      @NonNull TextView textView8) {
    this.rootView = rootView;
    this.cardView18 = cardView18;
    this.logsLayout = logsLayout;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransparentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the layout root is what comes back. A requested attach
    // is done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.transparent_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransparentInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cardView18;
      CardView cardView18 = ViewBindings.findChildViewById(rootView, id);
      if (cardView18 == null) {
        break missingId;
      }

      // Sits between the two lookups but sets no id, so it cannot change which id is reported; a
      // root of another type throws ClassCastException here.
      ConstraintLayout logsLayout = (ConstraintLayout) rootView;

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new TransparentInfoBinding((ConstraintLayout) rootView, cardView18, logsLayout,
          textView8);
    }
    // id is the lookup that came back null, e.g. R.id.textView8 when only the TextView is absent,
    // and getResourceName makes it readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
