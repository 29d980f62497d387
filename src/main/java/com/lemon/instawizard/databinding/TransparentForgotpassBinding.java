/*
 * Maps the transparent_forgotpass layout onto typed fields for its CardView, its EditText and the
 * root ConstraintLayout. Both inflate overloads inflate the layout and then call bind. bind
 * resolves the two children by id and, if either is absent, throws an exception naming the missing
 * id.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class TransparentForgotpassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView20;

  @NonNull
  public final EditText passNewEmail;

  /**
   * The root itself cast to ConstraintLayout, so this is the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout profileLayout;

  private TransparentForgotpassBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView20, @NonNull EditText passNewEmail,
      @NonNull ConstraintLayout profileLayout) {
    this.rootView = rootView;
    this.cardView20 = cardView20;
    this.passNewEmail = passNewEmail;
    this.profileLayout = profileLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransparentForgotpassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentForgotpassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root, not the parent. When
    // attaching is requested, it is done by addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.transparent_forgotpass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransparentForgotpassBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cardView20;
      CardView cardView20 = ViewBindings.findChildViewById(rootView, id);
      if (cardView20 == null) {
        break missingId;
      }

      // If cardView20 was found but passNewEmail is absent, id now holds R.id.passNewEmail and the
      // break reports that name.
      id = R.id.passNewEmail;
      EditText passNewEmail = ViewBindings.findChildViewById(rootView, id);
      if (passNewEmail == null) {
        break missingId;
      }

      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      return new TransparentForgotpassBinding((ConstraintLayout) rootView, cardView20, passNewEmail,
          profileLayout);
    }
    // Resolves the failed numeric id to its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
