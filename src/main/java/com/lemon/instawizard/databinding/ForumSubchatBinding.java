/*
 * Holds typed references to the six child views of the forum_subchat layout, plus its
 * ConstraintLayout root, so callers reach them without repeated id lookups. Both inflate overloads
 * build the view tree and pass it to bind. bind finds every required id beneath the root and
 * throws if any is absent, so a returned instance never carries a null field. All fields are final
 * and are set once by the private constructor.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class ForumSubchatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView2;

    @NonNull
    public final EditText editboxSubMessage;

    @NonNull
    public final ListView forumSubchatAdapter;

    @NonNull
    public final ImageView imageView45;

    @NonNull
    public final ProgressBar progressBar443;

    @NonNull
    public final TextView subjectID;

    /**
     * Only bind calls this, after all six views are found. Arguments are matched by position, so
     * their order must stay aligned with the call in bind.
     */
    private ForumSubchatBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView2,
            @NonNull EditText editboxSubMessage, @NonNull ListView forumSubchatAdapter,
            @NonNull ImageView imageView45, @NonNull ProgressBar progressBar443, @NonNull TextView subjectID) {
        this.rootView = rootView;
        this.cardView2 = cardView2;
        this.editboxSubMessage = editboxSubMessage;
        this.forumSubchatAdapter = forumSubchatAdapter;
        this.imageView45 = imageView45;
        this.progressBar443 = progressBar443;
        this.subjectID = subjectID;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ForumSubchatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ForumSubchatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the new view rather than the
        // parent. parent still supplies layout parameters, and addView then attaches on request,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.forum_subchat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ForumSubchatBinding bind(@NonNull View rootView) {
        // Any missing view breaks out to the error below with its id.
        int id;
        // Lookups run in a fixed order and id is set before each one, so only the first absent
        // view is reported even if several are absent.
        missingId: {
            id = R.id.cardView2;
            CardView cardView2 = ViewBindings.findChildViewById(rootView, id);
            if (cardView2 == null) {
                break missingId;
            }

            id = R.id.editboxSubMessage;
            EditText editboxSubMessage = ViewBindings.findChildViewById(rootView, id);
            if (editboxSubMessage == null) {
                break missingId;
            }

            id = R.id.forum_subchat_adapter;
            ListView forumSubchatAdapter = ViewBindings.findChildViewById(rootView, id);
            if (forumSubchatAdapter == null) {
                break missingId;
            }

            id = R.id.imageView45;
            ImageView imageView45 = ViewBindings.findChildViewById(rootView, id);
            if (imageView45 == null) {
                break missingId;
            }

            id = R.id.progressBar443;
            ProgressBar progressBar443 = ViewBindings.findChildViewById(rootView, id);
            if (progressBar443 == null) {
                break missingId;
            }

            id = R.id.subjectID;
            TextView subjectID = ViewBindings.findChildViewById(rootView, id);
            if (subjectID == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a ConstraintLayout; any other root
            // type throws ClassCastException here.
            return new ForumSubchatBinding((ConstraintLayout) rootView, cardView2, editboxSubMessage,
                    forumSubchatAdapter, imageView45, progressBar443, subjectID);
        }
        // getResourceName returns the package:type/entry form, so the message names the layout id
        // that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
