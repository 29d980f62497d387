package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for the fragment_profile layout: account texts, the profile, delete and sign-out icons and
 * the four option cards.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView cardPressedProfile1;

  @NonNull
  public final CardView cardPressedProfile2;

  @NonNull
  public final CardView cardPressedProfile3;

  @NonNull
  public final CardView cardPressedProfile4;

  @NonNull
  public final TextView dateRenewal;

  @NonNull
  public final ImageView imageViewproflie;

  @NonNull
  public final TextView profileTextViewName;

  @NonNull
  public final ImageView removeAllData;

  @NonNull
  public final TextView renewal;

  @NonNull
  public final ImageView signOutImageID;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView67;

  @NonNull
  public final TextView textViewAccount;

  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull CardView cardPressedProfile1, @NonNull CardView cardPressedProfile2,
      @NonNull CardView cardPressedProfile3, @NonNull CardView cardPressedProfile4,
      @NonNull TextView dateRenewal, @NonNull ImageView imageViewproflie,
      @NonNull TextView profileTextViewName, @NonNull ImageView removeAllData,
      @NonNull TextView renewal, @NonNull ImageView signOutImageID, @NonNull TextView textView59,
      @NonNull TextView textView67, @NonNull TextView textViewAccount) {
    this.rootView = rootView;
    this.cardPressedProfile1 = cardPressedProfile1;
    this.cardPressedProfile2 = cardPressedProfile2;
    this.cardPressedProfile3 = cardPressedProfile3;
    this.cardPressedProfile4 = cardPressedProfile4;
    this.dateRenewal = dateRenewal;
    this.imageViewproflie = imageViewproflie;
    this.profileTextViewName = profileTextViewName;
    this.removeAllData = removeAllData;
    this.renewal = renewal;
    this.signOutImageID = signOutImageID;
    this.textView59 = textView59;
    this.textView67 = textView67;
    this.textViewAccount = textViewAccount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardPressedProfile_1;
      CardView cardPressedProfile1 = ViewBindings.findChildViewById(rootView, id);
      if (cardPressedProfile1 == null) {
        break missingId;
      }

      id = R.id.cardPressedProfile_2;
      CardView cardPressedProfile2 = ViewBindings.findChildViewById(rootView, id);
      if (cardPressedProfile2 == null) {
        break missingId;
      }

      id = R.id.cardPressedProfile_3;
      CardView cardPressedProfile3 = ViewBindings.findChildViewById(rootView, id);
      if (cardPressedProfile3 == null) {
        break missingId;
      }

      id = R.id.cardPressedProfile_4;
      CardView cardPressedProfile4 = ViewBindings.findChildViewById(rootView, id);
      if (cardPressedProfile4 == null) {
        break missingId;
      }

      id = R.id.dateRenewal;
      TextView dateRenewal = ViewBindings.findChildViewById(rootView, id);
      if (dateRenewal == null) {
        break missingId;
      }

      id = R.id.imageViewproflie;
      ImageView imageViewproflie = ViewBindings.findChildViewById(rootView, id);
      if (imageViewproflie == null) {
        break missingId;
      }

      id = R.id.profileTextViewName;
      TextView profileTextViewName = ViewBindings.findChildViewById(rootView, id);
      if (profileTextViewName == null) {
        break missingId;
      }

      id = R.id.removeAllData;
      ImageView removeAllData = ViewBindings.findChildViewById(rootView, id);
      if (removeAllData == null) {
        break missingId;
      }

      id = R.id.renewal;
      TextView renewal = ViewBindings.findChildViewById(rootView, id);
      if (renewal == null) {
        break missingId;
      }

      id = R.id.SignOutImageID;
      ImageView signOutImageID = ViewBindings.findChildViewById(rootView, id);
      if (signOutImageID == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.textView67;
      TextView textView67 = ViewBindings.findChildViewById(rootView, id);
      if (textView67 == null) {
        break missingId;
      }

      id = R.id.textViewAccount;
      TextView textViewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccount == null) {
        break missingId;
      }

      return new FragmentProfileBinding((ScrollView) rootView, cardPressedProfile1,
      cardPressedProfile2, cardPressedProfile3, cardPressedProfile4, dateRenewal, imageViewproflie,
      profileTextViewName, removeAllData, renewal, signOutImageID, textView59, textView67,
      textViewAccount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
