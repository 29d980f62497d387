/*
 * Provides typed access to the transparent_keywordmeaning layout's CardView, ImageView, TextView
 * and its root ConstraintLayout. The inflate overloads inflate the layout and call bind. bind
 * looks up the three children by id in a fixed order and either builds the instance with all of
 * them or throws, naming the first id it could not find.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class TransparentKeywordmeaningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView18;

  @NonNull
  public final ImageView imageView6;

  /**
   * Bound by casting the root, not by id, so it is the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout logsLayout;

  @NonNull
  public final TextView textView8;

  private TransparentKeywordmeaningBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView18, @NonNull ImageView imageView6,
      @NonNull ConstraintLayout logsLayout, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.cardView18 = cardView18;
    this.imageView6 = imageView6;
    this.logsLayout = logsLayout;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransparentKeywordmeaningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentKeywordmeaningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params and the inflater never attaches; attachToParent
    // true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.transparent_keywordmeaning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransparentKeywordmeaningBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cardView18;
      CardView cardView18 = ViewBindings.findChildViewById(rootView, id);
      if (cardView18 == null) {
        break missingId;
      }

      // Order matters for the error: with imageView6 and textView8 both missing, the break here
      // reports imageView6 and textView8 is never checked.
      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      ConstraintLayout logsLayout = (ConstraintLayout) rootView;

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new TransparentKeywordmeaningBinding((ConstraintLayout) rootView, cardView18, imageView6,
          logsLayout, textView8);
    }
    // Converts the id of the failed lookup into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
