/*
 * Binds the flexservices layout: a ConstraintLayout root holding a card view, a linear layout and
 * a text view. The inflate methods build the tree and call bind, which resolves the three children
 * by id. The root is exposed twice, through getRoot() and as flexServicesid. Any absent child
 * stops binding with a NullPointerException that names its id.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class FlexservicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout flexServicesid;

  @NonNull
  public final LinearLayout linenearBlock;

  @NonNull
  public final TextView textview3;

  private FlexservicesBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull ConstraintLayout flexServicesid, @NonNull LinearLayout linenearBlock,
      @NonNull TextView textview3) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.flexServicesid = flexServicesid;
    this.linenearBlock = linenearBlock;
    this.textview3 = textview3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexservicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlexservicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.flexservices, parent, false);
    // When true, parent must be non-null. addView runs before bind, so the root stays attached
    // even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlexservicesBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, after cardView was found but before linenear_block is searched.
      ConstraintLayout flexServicesid = (ConstraintLayout) rootView;

      id = R.id.linenear_block;
      LinearLayout linenearBlock = ViewBindings.findChildViewById(rootView, id);
      if (linenearBlock == null) {
        break missingId;
      }

      id = R.id.textview3;
      TextView textview3 = ViewBindings.findChildViewById(rootView, id);
      if (textview3 == null) {
        break missingId;
      }

      return new FlexservicesBinding((ConstraintLayout) rootView, cardView, flexServicesid,
          linenearBlock, textview3);
    }
    // Turns the failed id into its resource name for the message. An id not in these resources
    // makes this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
