package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

/**
 * Binding for the fragment_settings layout: five filter cards, each with an icon, a checkbox and a
 * description, and the info, cities, video and adjust icons.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkBoxNew1;

  @NonNull
  public final CheckBox checkBoxNew2;

  @NonNull
  public final CheckBox checkBoxNew3;

  @NonNull
  public final CheckBox checkBoxNew4;

  @NonNull
  public final CheckBox checkBoxNew5;

  @NonNull
  public final CardView filterCard1;

  @NonNull
  public final CardView filterCard2;

  @NonNull
  public final CardView filterCard3;

  @NonNull
  public final CardView filterCard4;

  @NonNull
  public final CardView filterCard5;

  @NonNull
  public final ImageView filterimg1;

  @NonNull
  public final ImageView filterimg2;

  @NonNull
  public final ImageView filterimg3;

  @NonNull
  public final ImageView filterimg4;

  @NonNull
  public final ImageView filterimg5;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView50;

  @NonNull
  public final ImageView imageView51;

  @NonNull
  public final ImageView imageView54;

  @NonNull
  public final TextView textViewNew1;

  @NonNull
  public final TextView textViewNew2;

  @NonNull
  public final TextView textViewNew3;

  @NonNull
  public final TextView textViewNew4;

  @NonNull
  public final TextView textViewNew5;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull CheckBox checkBoxNew1,
      @NonNull CheckBox checkBoxNew2, @NonNull CheckBox checkBoxNew3,
      @NonNull CheckBox checkBoxNew4, @NonNull CheckBox checkBoxNew5,
      @NonNull CardView filterCard1, @NonNull CardView filterCard2, @NonNull CardView filterCard3,
      @NonNull CardView filterCard4, @NonNull CardView filterCard5, @NonNull ImageView filterimg1,
      @NonNull ImageView filterimg2, @NonNull ImageView filterimg3, @NonNull ImageView filterimg4,
      @NonNull ImageView filterimg5, @NonNull ImageView imageView3, @NonNull ImageView imageView50,
      @NonNull ImageView imageView51, @NonNull ImageView imageView54,
      @NonNull TextView textViewNew1, @NonNull TextView textViewNew2,
      @NonNull TextView textViewNew3, @NonNull TextView textViewNew4,
      @NonNull TextView textViewNew5) {
    this.rootView = rootView;
    this.checkBoxNew1 = checkBoxNew1;
    this.checkBoxNew2 = checkBoxNew2;
    this.checkBoxNew3 = checkBoxNew3;
    this.checkBoxNew4 = checkBoxNew4;
    this.checkBoxNew5 = checkBoxNew5;
    this.filterCard1 = filterCard1;
    this.filterCard2 = filterCard2;
    this.filterCard3 = filterCard3;
    this.filterCard4 = filterCard4;
    this.filterCard5 = filterCard5;
    this.filterimg1 = filterimg1;
    this.filterimg2 = filterimg2;
    this.filterimg3 = filterimg3;
    this.filterimg4 = filterimg4;
    this.filterimg5 = filterimg5;
    this.imageView3 = imageView3;
    this.imageView50 = imageView50;
    this.imageView51 = imageView51;
    this.imageView54 = imageView54;
    this.textViewNew1 = textViewNew1;
    this.textViewNew2 = textViewNew2;
    this.textViewNew3 = textViewNew3;
    this.textViewNew4 = textViewNew4;
    this.textViewNew5 = textViewNew5;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkBox_new_1;
      CheckBox checkBoxNew1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNew1 == null) {
        break missingId;
      }

      id = R.id.checkBox_new_2;
      CheckBox checkBoxNew2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNew2 == null) {
        break missingId;
      }

      id = R.id.checkBox_new_3;
      CheckBox checkBoxNew3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNew3 == null) {
        break missingId;
      }

      id = R.id.checkBox_new_4;
      CheckBox checkBoxNew4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNew4 == null) {
        break missingId;
      }

      id = R.id.checkBox_new_5;
      CheckBox checkBoxNew5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNew5 == null) {
        break missingId;
      }

      id = R.id.filterCard_1;
      CardView filterCard1 = ViewBindings.findChildViewById(rootView, id);
      if (filterCard1 == null) {
        break missingId;
      }

      id = R.id.filterCard_2;
      CardView filterCard2 = ViewBindings.findChildViewById(rootView, id);
      if (filterCard2 == null) {
        break missingId;
      }

      id = R.id.filterCard_3;
      CardView filterCard3 = ViewBindings.findChildViewById(rootView, id);
      if (filterCard3 == null) {
        break missingId;
      }

      id = R.id.filterCard_4;
      CardView filterCard4 = ViewBindings.findChildViewById(rootView, id);
      if (filterCard4 == null) {
        break missingId;
      }

      id = R.id.filterCard_5;
      CardView filterCard5 = ViewBindings.findChildViewById(rootView, id);
      if (filterCard5 == null) {
        break missingId;
      }

      id = R.id.filterimg_1;
      ImageView filterimg1 = ViewBindings.findChildViewById(rootView, id);
      if (filterimg1 == null) {
        break missingId;
      }

      id = R.id.filterimg_2;
      ImageView filterimg2 = ViewBindings.findChildViewById(rootView, id);
      if (filterimg2 == null) {
        break missingId;
      }

      id = R.id.filterimg_3;
      ImageView filterimg3 = ViewBindings.findChildViewById(rootView, id);
      if (filterimg3 == null) {
        break missingId;
      }

      id = R.id.filterimg_4;
      ImageView filterimg4 = ViewBindings.findChildViewById(rootView, id);
      if (filterimg4 == null) {
        break missingId;
      }

      id = R.id.filterimg_5;
      ImageView filterimg5 = ViewBindings.findChildViewById(rootView, id);
      if (filterimg5 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView50;
      ImageView imageView50 = ViewBindings.findChildViewById(rootView, id);
      if (imageView50 == null) {
        break missingId;
      }

      id = R.id.imageView51;
      ImageView imageView51 = ViewBindings.findChildViewById(rootView, id);
      if (imageView51 == null) {
        break missingId;
      }

      id = R.id.imageView54;
      ImageView imageView54 = ViewBindings.findChildViewById(rootView, id);
      if (imageView54 == null) {
        break missingId;
      }

      id = R.id.textView_new_1;
      TextView textViewNew1 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNew1 == null) {
        break missingId;
      }

      id = R.id.textView_new_2;
      TextView textViewNew2 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNew2 == null) {
        break missingId;
      }

      id = R.id.textView_new_3;
      TextView textViewNew3 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNew3 == null) {
        break missingId;
      }

      id = R.id.textView_new_4;
      TextView textViewNew4 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNew4 == null) {
        break missingId;
      }

      id = R.id.textView_new_5;
      TextView textViewNew5 = ViewBindings.findChildViewById(rootView, id);
      if (textViewNew5 == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((ScrollView) rootView, checkBoxNew1, checkBoxNew2,
      checkBoxNew3, checkBoxNew4, checkBoxNew5, filterCard1, filterCard2, filterCard3, filterCard4,
      filterCard5, filterimg1, filterimg2, filterimg3, filterimg4, filterimg5, imageView3,
      imageView50, imageView51, imageView54, textViewNew1, textViewNew2, textViewNew3,
      textViewNew4, textViewNew5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
