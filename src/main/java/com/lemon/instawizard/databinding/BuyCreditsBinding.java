/*
 * Gives typed fields for the views of the buy_credits layout, so callers reach them without
 * looking up ids. A caller can inflate the layout with one of the inflate methods or pass an
 * already inflated root to bind. Both paths end in bind, which looks up twenty children by id and
 * builds the instance through the private constructor. The root must be a ConstraintLayout, and
 * every listed child must be present, or binding fails with an exception that names the first
 * missing id.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class BuyCreditsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final Button clicked1;

  @NonNull
  public final Button clicked2;

  @NonNull
  public final Button clicked3;

  @NonNull
  public final Button clicked4;

  @NonNull
  public final Button clicked5;

  @NonNull
  public final Button clicked6;

  @NonNull
  public final ConstraintLayout flexServicesid;

  @NonNull
  public final ImageView imageView55;

  @NonNull
  public final TextView optionPrice01;

  @NonNull
  public final TextView optionPrice02;

  @NonNull
  public final TextView optionPrice03;

  @NonNull
  public final TextView optionPrice04;

  @NonNull
  public final TextView optionPrice05;

  @NonNull
  public final TextView optionPrice06;

  @NonNull
  public final TextView perbatch01;

  @NonNull
  public final TextView perbatch02;

  @NonNull
  public final TextView perbatch03;

  @NonNull
  public final TextView perbatch04;

  @NonNull
  public final TextView perbatch05;

  @NonNull
  public final TextView perbatch06;

  /**
   * Private, so the only caller is bind, which has already checked that every argument is
   * non-null. The constructor only stores them.
   */
  private BuyCreditsBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView2,
      @NonNull Button clicked1, @NonNull Button clicked2, @NonNull Button clicked3,
      @NonNull Button clicked4, @NonNull Button clicked5, @NonNull Button clicked6,
      @NonNull ConstraintLayout flexServicesid, @NonNull ImageView imageView55,
      @NonNull TextView optionPrice01, @NonNull TextView optionPrice02,
      @NonNull TextView optionPrice03, @NonNull TextView optionPrice04,
      @NonNull TextView optionPrice05, @NonNull TextView optionPrice06, @NonNull TextView perbatch01,
      @NonNull TextView perbatch02, @NonNull TextView perbatch03, @NonNull TextView perbatch04,
      @NonNull TextView perbatch05, @NonNull TextView perbatch06) {
    this.rootView = rootView;
    this.cardView2 = cardView2;
    this.clicked1 = clicked1;
    this.clicked2 = clicked2;
    this.clicked3 = clicked3;
    this.clicked4 = clicked4;
    this.clicked5 = clicked5;
    this.clicked6 = clicked6;
    this.flexServicesid = flexServicesid;
    this.imageView55 = imageView55;
    this.optionPrice01 = optionPrice01;
    this.optionPrice02 = optionPrice02;
    this.optionPrice03 = optionPrice03;
    this.optionPrice04 = optionPrice04;
    this.optionPrice05 = optionPrice05;
    this.optionPrice06 = optionPrice06;
    this.perbatch01 = perbatch01;
    this.perbatch02 = perbatch02;
    this.perbatch03 = perbatch03;
    this.perbatch04 = perbatch04;
    this.perbatch05 = perbatch05;
    this.perbatch06 = perbatch06;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BuyCreditsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML layout params of the layout's root element are not
    // applied, and the view is left detached for the caller to add getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BuyCreditsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root. Attaching is left to the
    // attachToParent check below.
    View root = inflater.inflate(R.layout.buy_credits, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it. The
    // view is added before bind runs, so if bind throws, the root stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BuyCreditsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in the order the fields are declared. With clicked_1 present and clicked_2
    // absent, the message names clicked_2 and clicked_3 onward are never searched. Reaching the
    // return skips the throw after the block.
    missingId: {
      id = R.id.cardView2;
      // findChildViewById returns null when no view under the root has the id, and the null checks
      // below rely on that.
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.clicked_1;
      Button clicked1 = ViewBindings.findChildViewById(rootView, id);
      if (clicked1 == null) {
        break missingId;
      }

      id = R.id.clicked_2;
      Button clicked2 = ViewBindings.findChildViewById(rootView, id);
      if (clicked2 == null) {
        break missingId;
      }

      id = R.id.clicked_3;
      Button clicked3 = ViewBindings.findChildViewById(rootView, id);
      if (clicked3 == null) {
        break missingId;
      }

      id = R.id.clicked_4;
      Button clicked4 = ViewBindings.findChildViewById(rootView, id);
      if (clicked4 == null) {
        break missingId;
      }

      id = R.id.clicked_5;
      Button clicked5 = ViewBindings.findChildViewById(rootView, id);
      if (clicked5 == null) {
        break missingId;
      }

      id = R.id.clicked_6;
      Button clicked6 = ViewBindings.findChildViewById(rootView, id);
      if (clicked6 == null) {
        break missingId;
      }

      // The root is cast, not looked up, so no id can be missing here. A root of another type
      // throws ClassCastException at this point, after the seven lookups above have succeeded.
      ConstraintLayout flexServicesid = (ConstraintLayout) rootView;

      id = R.id.imageView55;
      ImageView imageView55 = ViewBindings.findChildViewById(rootView, id);
      if (imageView55 == null) {
        break missingId;
      }

      id = R.id.optionPrice_01;
      TextView optionPrice01 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice01 == null) {
        break missingId;
      }

      id = R.id.optionPrice_02;
      TextView optionPrice02 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice02 == null) {
        break missingId;
      }

      id = R.id.optionPrice_03;
      TextView optionPrice03 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice03 == null) {
        break missingId;
      }

      id = R.id.optionPrice_04;
      TextView optionPrice04 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice04 == null) {
        break missingId;
      }

      id = R.id.optionPrice_05;
      TextView optionPrice05 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice05 == null) {
        break missingId;
      }

      id = R.id.optionPrice_06;
      TextView optionPrice06 = ViewBindings.findChildViewById(rootView, id);
      if (optionPrice06 == null) {
        break missingId;
      }

      id = R.id.perbatch_01;
      TextView perbatch01 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch01 == null) {
        break missingId;
      }

      id = R.id.perbatch_02;
      TextView perbatch02 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch02 == null) {
        break missingId;
      }

      id = R.id.perbatch_03;
      TextView perbatch03 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch03 == null) {
        break missingId;
      }

      id = R.id.perbatch_04;
      TextView perbatch04 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch04 == null) {
        break missingId;
      }

      id = R.id.perbatch_05;
      TextView perbatch05 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch05 == null) {
        break missingId;
      }

      id = R.id.perbatch_06;
      TextView perbatch06 = ViewBindings.findChildViewById(rootView, id);
      if (perbatch06 == null) {
        break missingId;
      }

      // The first argument repeats the root cast, so rootView and flexServicesid receive one
      // object. The argument order must match the constructor's parameters: many share a type, so
      // a swap would still compile.
      return new BuyCreditsBinding((ConstraintLayout) rootView, cardView2, clicked1, clicked2,
          clicked3, clicked4, clicked5, clicked6, flexServicesid, imageView55, optionPrice01,
          optionPrice02, optionPrice03, optionPrice04, optionPrice05, optionPrice06, perbatch01,
          perbatch02, perbatch03, perbatch04, perbatch05, perbatch06);
    }
    // getResourceName turns the failed numeric id into its package:type/name form. It throws
    // Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type matches the @NonNull contract of the field that could not be filled. No
    // partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
