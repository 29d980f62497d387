/*
 * Binds the floatingview layout: a ConstraintLayout root holding card views, image views, relative
 * and linear layouts, text views and five switches. Each is exposed as a final field. The inflate
 * methods build the view tree and delegate to bind, which resolves twenty-five children by id in
 * declaration order and builds the instance through the private constructor. The root must be a
 * ConstraintLayout and is exposed both through getRoot() and as rootLayout. If any child is
 * absent, binding stops at the first one and throws with that id's name.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class FloatingviewBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout. getRoot() returns it, and rootLayout holds
   * the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView102;

  @NonNull
  public final CardView cardView15;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView closeExpButton;

  /**
   * First of three RelativeLayout fields, with expandedContainer and rootContainer. Each is a
   * descendant found by its own id, not the root.
   */
  @NonNull
  public final RelativeLayout collapseView;

  @NonNull
  public final ImageView collapsedIv;

  @NonNull
  public final CardView creditsCardView;

  @NonNull
  public final TextView creditsTextView;

  @NonNull
  public final TextView displaytext;

  @NonNull
  public final LinearLayout editlayout;

  @NonNull
  public final RelativeLayout expandedContainer;

  @NonNull
  public final ImageView openExpButton;

  /**
   * A descendant found by R.id.root_container, distinct from the layout root, which is rootLayout.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  /**
   * Not a lookup: bind assigns the cast root here, so rootLayout and getRoot() are one object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * First of five Switch fields. Each switchN is bound separately from the matching txtSwitchN
   * text view, and the binding creates no link between them.
   */
  @NonNull
  public final Switch switch1;

  @NonNull
  public final Switch switch2;

  @NonNull
  public final Switch switch3;

  @NonNull
  public final Switch switch4;

  @NonNull
  public final Switch switch5;

  @NonNull
  public final TextView textfloating;

  @NonNull
  public final TextView textfloating2;

  @NonNull
  public final TextView txtSwitch1;

  @NonNull
  public final TextView txtSwitch2;

  @NonNull
  public final TextView txtSwitch3;

  @NonNull
  public final TextView txtSwitch4;

  @NonNull
  public final TextView txtSwitch5;

  private FloatingviewBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView102,
      @NonNull CardView cardView15, @NonNull ImageView closeBtn, @NonNull ImageView closeExpButton,
      @NonNull RelativeLayout collapseView, @NonNull ImageView collapsedIv,
      @NonNull CardView creditsCardView, @NonNull TextView creditsTextView,
      @NonNull TextView displaytext, @NonNull LinearLayout editlayout,
      @NonNull RelativeLayout expandedContainer, @NonNull ImageView openExpButton,
      @NonNull RelativeLayout rootContainer, @NonNull ConstraintLayout rootLayout,
      @NonNull Switch switch1, @NonNull Switch switch2, @NonNull Switch switch3,
      @NonNull Switch switch4, @NonNull Switch switch5, @NonNull TextView textfloating,
      @NonNull TextView textfloating2, @NonNull TextView txtSwitch1, @NonNull TextView txtSwitch2,
      @NonNull TextView txtSwitch3, @NonNull TextView txtSwitch4, @NonNull TextView txtSwitch5) {
    this.rootView = rootView;
    this.cardView102 = cardView102;
    this.cardView15 = cardView15;
    this.closeBtn = closeBtn;
    this.closeExpButton = closeExpButton;
    this.collapseView = collapseView;
    this.collapsedIv = collapsedIv;
    this.creditsCardView = creditsCardView;
    this.creditsTextView = creditsTextView;
    this.displaytext = displaytext;
    this.editlayout = editlayout;
    this.expandedContainer = expandedContainer;
    this.openExpButton = openExpButton;
    this.rootContainer = rootContainer;
    this.rootLayout = rootLayout;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.switch4 = switch4;
    this.switch5 = switch5;
    this.textfloating = textfloating;
    this.textfloating2 = textfloating2;
    this.txtSwitch1 = txtSwitch1;
    this.txtSwitch2 = txtSwitch2;
    this.txtSwitch3 = txtSwitch3;
    this.txtSwitch4 = txtSwitch4;
    this.txtSwitch5 = txtSwitch5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's XML layout params are not applied and the
    // caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params for the root. attachToRoot
    // false leaves attaching to the check below.
    View root = inflater.inflate(R.layout.floatingview, parent, false);
    // When true, parent must be non-null. addView happens before bind, so a bind failure leaves
    // the root already added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingviewBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // With cardView102 present and cardView15 missing, the message names cardView15, and the
    // remaining twenty-three ids are never searched.
    missingId: {
      id = R.id.cardView102;
      // findChildViewById returns null for an id not found under the root; each null check turns
      // that into a jump to the error below.
      CardView cardView102 = ViewBindings.findChildViewById(rootView, id);
      if (cardView102 == null) {
        break missingId;
      }

      id = R.id.cardView15;
      CardView cardView15 = ViewBindings.findChildViewById(rootView, id);
      if (cardView15 == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.close_exp_button;
      ImageView closeExpButton = ViewBindings.findChildViewById(rootView, id);
      if (closeExpButton == null) {
        break missingId;
      }

      id = R.id.collapse_view;
      RelativeLayout collapseView = ViewBindings.findChildViewById(rootView, id);
      if (collapseView == null) {
        break missingId;
      }

      id = R.id.collapsed_iv;
      ImageView collapsedIv = ViewBindings.findChildViewById(rootView, id);
      if (collapsedIv == null) {
        break missingId;
      }

      id = R.id.creditsCardView;
      CardView creditsCardView = ViewBindings.findChildViewById(rootView, id);
      if (creditsCardView == null) {
        break missingId;
      }

      id = R.id.creditsTextView;
      TextView creditsTextView = ViewBindings.findChildViewById(rootView, id);
      if (creditsTextView == null) {
        break missingId;
      }

      id = R.id.displaytext;
      TextView displaytext = ViewBindings.findChildViewById(rootView, id);
      if (displaytext == null) {
        break missingId;
      }

      id = R.id.editlayout;
      LinearLayout editlayout = ViewBindings.findChildViewById(rootView, id);
      if (editlayout == null) {
        break missingId;
      }

      id = R.id.expanded_container;
      RelativeLayout expandedContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandedContainer == null) {
        break missingId;
      }

      id = R.id.open_exp_button;
      ImageView openExpButton = ViewBindings.findChildViewById(rootView, id);
      if (openExpButton == null) {
        break missingId;
      }

      id = R.id.root_container;
      RelativeLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      // A cast, not a lookup. A root of another type throws ClassCastException here, after the
      // thirteen lookups above have succeeded and before switch1 is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.switch1;
      Switch switch1 = ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = R.id.switch2;
      Switch switch2 = ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = R.id.switch3;
      Switch switch3 = ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = R.id.switch4;
      Switch switch4 = ViewBindings.findChildViewById(rootView, id);
      if (switch4 == null) {
        break missingId;
      }

      id = R.id.switch5;
      Switch switch5 = ViewBindings.findChildViewById(rootView, id);
      if (switch5 == null) {
        break missingId;
      }

      id = R.id.textfloating;
      TextView textfloating = ViewBindings.findChildViewById(rootView, id);
      if (textfloating == null) {
        break missingId;
      }

      id = R.id.textfloating2;
      TextView textfloating2 = ViewBindings.findChildViewById(rootView, id);
      if (textfloating2 == null) {
        break missingId;
      }

      id = R.id.txt_switch1;
      TextView txtSwitch1 = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitch1 == null) {
        break missingId;
      }

      id = R.id.txt_switch2;
      TextView txtSwitch2 = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitch2 == null) {
        break missingId;
      }

      id = R.id.txt_switch3;
      TextView txtSwitch3 = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitch3 == null) {
        break missingId;
      }

      id = R.id.txt_switch4;
      TextView txtSwitch4 = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitch4 == null) {
        break missingId;
      }

      id = R.id.txt_switch5;
      TextView txtSwitch5 = ViewBindings.findChildViewById(rootView, id);
      if (txtSwitch5 == null) {
        break missingId;
      }

      // The first argument repeats the root cast, so rootView and rootLayout receive one object.
      // The argument order must match the constructor's parameters: many share a type such as
      // TextView or Switch, so a swap would still compile.
      return new FloatingviewBinding((ConstraintLayout) rootView, cardView102, cardView15, closeBtn,
          closeExpButton, collapseView, collapsedIv, creditsCardView, creditsTextView, displaytext,
          editlayout, expandedContainer, openExpButton, rootContainer, rootLayout, switch1, switch2,
          switch3, switch4, switch5, textfloating, textfloating2, txtSwitch1, txtSwitch2,
          txtSwitch3, txtSwitch4, txtSwitch5);
    }
    // getResourceName gives the package:type/name form of the failed id. It throws
    // Resources.NotFoundException instead if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches the @NonNull fields that could not be filled, and no binding is
    // returned for a partial layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
