/*
 * Binds the chat_forum layout: a ConstraintLayout root holding a card view, a text input and a
 * list view, each exposed as a final field. Both inflate methods build the view tree and pass it
 * to bind. bind finds the three children by id in order and throws, naming the first id it cannot
 * find.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class ChatForumBinding implements ViewBinding {
  /**
   * The layout root. Unlike the children it is not looked up; it is cast from the view passed to
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView2;

  @NonNull
  public final EditText editTextTextEmailAddress;

  @NonNull
  public final ListView liveChatListView;

  private ChatForumBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView2,
      @NonNull EditText editTextTextEmailAddress, @NonNull ListView liveChatListView) {
    this.rootView = rootView;
    this.cardView2 = cardView2;
    this.editTextTextEmailAddress = editTextTextEmailAddress;
    this.liveChatListView = liveChatListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_forum, parent, false);
    // When true, parent must be non-null, since addView is called on it before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatForumBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.cardView2;
      CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
      if (cardView2 == null) {
        break missingId;
      }

      id = R.id.editTextTextEmailAddress;
      EditText editTextTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextEmailAddress == null) {
        break missingId;
      }

      id = R.id.live_chat_list_view;
      // Last of the three lookups. The constructor is reached only when all three are found; a
      // null here jumps to the throw.
      ListView liveChatListView = ViewBindings.findChildViewById(rootView, id);
      if (liveChatListView == null) {
        break missingId;
      }

      // The cast runs after all three lookups succeed, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new ChatForumBinding((ConstraintLayout) rootView, cardView2, editTextTextEmailAddress,
          liveChatListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
