/*
 * Holds typed references to the five child views of the fragment_chat layout and its
 * ConstraintLayout root, including a ListView and a SwipeRefreshLayout. Both inflate overloads
 * create the tree and delegate to bind. bind resolves each id beneath the root and throws on the
 * first one not found, so every field of a returned instance is non-null.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class FragmentChatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView2;

    @NonNull
    public final ListView forumChatAdapter;

    @NonNull
    public final ImageView imageView8;

    @NonNull
    public final ProgressBar progressBar4;

    @NonNull
    public final SwipeRefreshLayout pullToRefresh2;

    /**
     * Called only from bind with views already checked. Parameter order must match that call
     * because arguments are matched by position.
     */
    private FragmentChatBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView2,
            @NonNull ListView forumChatAdapter, @NonNull ImageView imageView8, @NonNull ProgressBar progressBar4,
            @NonNull SwipeRefreshLayout pullToRefresh2) {
        this.rootView = rootView;
        this.cardView2 = cardView2;
        this.forumChatAdapter = forumChatAdapter;
        this.imageView8 = imageView8;
        this.progressBar4 = progressBar4;
        this.pullToRefresh2 = pullToRefresh2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the view is created detached and with no
        // parent-supplied layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is passed as false so inflate returns the new root itself. Attaching is
        // done by addView afterwards, which requires parent to be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChatBinding bind(@NonNull View rootView) {
        // Any missing view breaks out to the error below with its id.
        int id;
        // Checks go in this order, cardView2 first and pullToRefresh2 last. id always holds the id
        // being checked, so the thrown message names the first absent view.
        missingId: {
            id = R.id.cardView2;
            CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
            if (cardView2 == null) {
                break missingId;
            }

            id = R.id.forum_chat_adapter;
            ListView forumChatAdapter = ViewBindings.findChildViewById(rootView, id);
            if (forumChatAdapter == null) {
                break missingId;
            }

            id = R.id.imageView8;
            ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
            if (imageView8 == null) {
                break missingId;
            }

            id = R.id.progressBar4;
            ProgressBar progressBar4 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar4 == null) {
                break missingId;
            }

            id = R.id.pullToRefresh2;
            SwipeRefreshLayout pullToRefresh2 = ViewBindings.findChildViewById(rootView, id);
            if (pullToRefresh2 == null) {
                break missingId;
            }

            // Casting the root assumes the layout's top element is a ConstraintLayout; otherwise
            // ClassCastException is thrown here.
            return new FragmentChatBinding((ConstraintLayout) rootView, cardView2, forumChatAdapter, imageView8,
                    progressBar4, pullToRefresh2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
