/*
 * Gives typed access to the views of the transparent_contactus layout: two Buttons, a CardView,
 * two EditTexts and the root ConstraintLayout. The inflate overloads inflate the layout and
 * delegate to bind. bind looks up each child by id and either returns a fully populated instance
 * or throws, naming the first missing id.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class TransparentContactusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button9;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final CardView cardViewnew;

  /**
   * Same object as the root returned by getRoot; bind casts the root rather than looking it up.
   */
  @NonNull
  public final ConstraintLayout profileLayout;

  /**
   * Bound from R.id.text_message; textSubject likewise comes from R.id.text_subject, each field
   * name being the camel-case form of its id.
   */
  @NonNull
  public final EditText textMessage;

  @NonNull
  public final EditText textSubject;

  private TransparentContactusBinding(@NonNull ConstraintLayout rootView, @NonNull Button button9,
      @NonNull Button buttonCancel, @NonNull CardView cardViewnew,
      @NonNull ConstraintLayout profileLayout, @NonNull EditText textMessage,
      @NonNull EditText textSubject) {
    this.rootView = rootView;
    this.button9 = button9;
    this.buttonCancel = buttonCancel;
    this.cardViewnew = cardViewnew;
    this.profileLayout = profileLayout;
    this.textMessage = textMessage;
    this.textSubject = textSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransparentContactusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentContactusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for its layout params but never lets the inflater attach. When
    // attachToParent is true the view is added explicitly, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.transparent_contactus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransparentContactusBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.button9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.cardViewnew;
      // Lookups run in the order button9, buttonCancel, cardViewnew, text_message, text_subject.
      // For example, with both EditTexts missing, the break happens at text_message and only that
      // id is reported.
      CardView cardViewnew = ViewBindings.findChildViewById(rootView, id);
      if (cardViewnew == null) {
        break missingId;
      }

      // Assigns no id and cannot break out; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      id = R.id.text_message;
      EditText textMessage = ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.text_subject;
      EditText textSubject = ViewBindings.findChildViewById(rootView, id);
      if (textSubject == null) {
        break missingId;
      }

      return new TransparentContactusBinding((ConstraintLayout) rootView, button9, buttonCancel,
          cardViewnew, profileLayout, textMessage, textSubject);
    }
    // id still holds the lookup that returned null, so getResourceName yields that view's resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
