/*
 * Holds typed references to the views of the transparent_adjust layout so callers reach them as
 * fields instead of repeating id lookups. Either inflate overload inflates the layout and then
 * calls bind, and callers holding an already inflated root call bind directly, so every instance
 * comes out of bind. bind resolves each required child by id in a fixed order and passes them to
 * the private constructor. If any child is absent it throws, so a returned instance never has a
 * null field. The root ConstraintLayout is stored twice, as rootView and as profileLayout.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

/**
 * Final and built only through bind, because the constructor is private; the references cannot be
 * reassigned once made.
 */
public final class TransparentAdjustBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes this same object to profileLayout as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each numbered field comes from the layout id with the same number, e.g. imageclickinfo1 from
   * R.id.imageclickinfo_1; the field name drops the underscore that the id has.
   */
  @NonNull
  public final ImageView imageclickinfo1;

  @NonNull
  public final ImageView imageclickinfo2;

  @NonNull
  public final ImageView imageclickinfo3;

  @NonNull
  public final ImageView imageclickinfo4;

  @NonNull
  public final ImageView imageclickinfo5;

  @NonNull
  public final ImageView imageclickinfo6;

  @NonNull
  public final ImageView imageclickinfo7;

  @NonNull
  public final CheckBox multiStores;

  /**
   * Not resolved by id: bind casts the root view itself, so this field and getRoot() refer to the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout profileLayout;

  /**
   * Bound from R.id.seekBar_duration1 through seekBar_duration7 in that order, one field per
   * number.
   */
  @NonNull
  public final SeekBar seekBarDuration1;

  @NonNull
  public final SeekBar seekBarDuration2;

  @NonNull
  public final SeekBar seekBarDuration3;

  @NonNull
  public final SeekBar seekBarDuration4;

  @NonNull
  public final SeekBar seekBarDuration5;

  @NonNull
  public final SeekBar seekBarDuration6;

  @NonNull
  public final SeekBar seekBarDuration7;

  /**
   * textView1 comes from R.id.textView1, while the settings labels start at 2 and come from ids
   * such as R.id.textView_settings_2, so there is no textViewSettings1 field.
   */
  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewSettings2;

  @NonNull
  public final TextView textViewSettings3;

  @NonNull
  public final TextView textViewSettings4;

  @NonNull
  public final TextView textViewSettings5;

  @NonNull
  public final TextView textViewSettings6;

  @NonNull
  public final TextView textViewSettings7;

  private TransparentAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageclickinfo1, @NonNull ImageView imageclickinfo2,
      @NonNull ImageView imageclickinfo3, @NonNull ImageView imageclickinfo4,
      @NonNull ImageView imageclickinfo5, @NonNull ImageView imageclickinfo6,
      @NonNull ImageView imageclickinfo7, @NonNull CheckBox multiStores,
      @NonNull ConstraintLayout profileLayout, @NonNull SeekBar seekBarDuration1,
      @NonNull SeekBar seekBarDuration2, @NonNull SeekBar seekBarDuration3,
      @NonNull SeekBar seekBarDuration4, @NonNull SeekBar seekBarDuration5,
      @NonNull SeekBar seekBarDuration6, @NonNull SeekBar seekBarDuration7,
      @NonNull TextView textView1, @NonNull TextView textViewSettings2,
      @NonNull TextView textViewSettings3, @NonNull TextView textViewSettings4,
      @NonNull TextView textViewSettings5, @NonNull TextView textViewSettings6,
      @NonNull TextView textViewSettings7) {
    this.rootView = rootView;
    this.imageclickinfo1 = imageclickinfo1;
    this.imageclickinfo2 = imageclickinfo2;
    this.imageclickinfo3 = imageclickinfo3;
    this.imageclickinfo4 = imageclickinfo4;
    this.imageclickinfo5 = imageclickinfo5;
    this.imageclickinfo6 = imageclickinfo6;
    this.imageclickinfo7 = imageclickinfo7;
    this.multiStores = multiStores;
    this.profileLayout = profileLayout;
    this.seekBarDuration1 = seekBarDuration1;
    this.seekBarDuration2 = seekBarDuration2;
    this.seekBarDuration3 = seekBarDuration3;
    this.seekBarDuration4 = seekBarDuration4;
    this.seekBarDuration5 = seekBarDuration5;
    this.seekBarDuration6 = seekBarDuration6;
    this.seekBarDuration7 = seekBarDuration7;
    this.textView1 = textView1;
    this.textViewSettings2 = textViewSettings2;
    this.textViewSettings3 = textViewSettings3;
    this.textViewSettings4 = textViewSettings4;
    this.textViewSettings5 = textViewSettings5;
    this.textViewSettings6 = textViewSettings6;
    this.textViewSettings7 = textViewSettings7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is neither attached nor given layout params from a
   * container; the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static TransparentAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransparentAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. A non-null parent only supplies layout params, and attaching happens by hand below.
    View root = inflater.inflate(R.layout.transparent_adjust, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a root already inflated from transparent_adjust; the root must be a ConstraintLayout, or
   * the casts below throw ClassCastException.
   */
  @NonNull
  public static TransparentAdjustBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.imageclickinfo_1;
      // findChildViewById is generic and the assignment casts its result, so a view found under
      // this id but of another type throws ClassCastException before the null check.
      ImageView imageclickinfo1 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo1 == null) {
        break missingId;
      }

      id = R.id.imageclickinfo_2;
      ImageView imageclickinfo2 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo2 == null) {
        break missingId;
      }

      // Example: if imageclickinfo_3 is absent, id holds R.id.imageclickinfo_3 when the break runs
      // and the lookups from imageclickinfo_4 onward are skipped. The exception names
      // imageclickinfo_3 even if later views are missing too.
      id = R.id.imageclickinfo_3;
      ImageView imageclickinfo3 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo3 == null) {
        break missingId;
      }

      id = R.id.imageclickinfo_4;
      ImageView imageclickinfo4 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo4 == null) {
        break missingId;
      }

      id = R.id.imageclickinfo_5;
      ImageView imageclickinfo5 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo5 == null) {
        break missingId;
      }

      id = R.id.imageclickinfo_6;
      ImageView imageclickinfo6 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo6 == null) {
        break missingId;
      }

      id = R.id.imageclickinfo_7;
      ImageView imageclickinfo7 = ViewBindings.findChildViewById(rootView, id);
      if (imageclickinfo7 == null) {
        break missingId;
      }

      id = R.id.multiStores;
      CheckBox multiStores = ViewBindings.findChildViewById(rootView, id);
      if (multiStores == null) {
        break missingId;
      }

      // No id is set for this step and it cannot break out; a root of any other type fails here
      // with ClassCastException rather than the missing-view message.
      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      id = R.id.seekBar_duration1;
      SeekBar seekBarDuration1 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration1 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration2;
      SeekBar seekBarDuration2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration2 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration3;
      SeekBar seekBarDuration3 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration3 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration4;
      SeekBar seekBarDuration4 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration4 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration5;
      SeekBar seekBarDuration5 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration5 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration6;
      SeekBar seekBarDuration6 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration6 == null) {
        break missingId;
      }

      id = R.id.seekBar_duration7;
      SeekBar seekBarDuration7 = ViewBindings.findChildViewById(rootView, id);
      if (seekBarDuration7 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView_settings_2;
      TextView textViewSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings2 == null) {
        break missingId;
      }

      id = R.id.textView_settings_3;
      TextView textViewSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings3 == null) {
        break missingId;
      }

      id = R.id.textView_settings_4;
      TextView textViewSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings4 == null) {
        break missingId;
      }

      id = R.id.textView_settings_5;
      TextView textViewSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings5 == null) {
        break missingId;
      }

      id = R.id.textView_settings_6;
      TextView textViewSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings6 == null) {
        break missingId;
      }

      id = R.id.textView_settings_7;
      TextView textViewSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings7 == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view; the root is cast again for the rootView
      // argument, the same object already held in profileLayout.
      return new TransparentAdjustBinding((ConstraintLayout) rootView, imageclickinfo1,
          imageclickinfo2, imageclickinfo3, imageclickinfo4, imageclickinfo5, imageclickinfo6,
          imageclickinfo7, multiStores, profileLayout, seekBarDuration1, seekBarDuration2,
          seekBarDuration3, seekBarDuration4, seekBarDuration5, seekBarDuration6, seekBarDuration7,
          textView1, textViewSettings2, textViewSettings3, textViewSettings4, textViewSettings5,
          textViewSettings6, textViewSettings7);
    }
    // Runs only after a break, with id holding the failed lookup. getResourceName turns that
    // number into a readable name in package:type/entry form, ending in id/multiStores if that
    // view was the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps callers from ever receiving a binding with an empty
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
