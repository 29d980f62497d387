/*
 * Holds typed references to the 32 child views of the fragment_charts layout, with its
 * ConstraintLayout root: eight ImageViews, seven CardViews, two LinearLayouts, one ScrollView and
 * fourteen TextViews. Both inflate overloads build the tree and pass it to bind. bind looks up
 * every id beneath the root in a fixed order and throws on the first one not found, so a returned
 * instance never holds a null field. Fields are final and set once by the private constructor,
 * while the views they reference can still be changed through them.
 */
package com.lemon.instawizard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lemon.instawizard.R;

public final class FragmentChartsBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind obtains it by casting the view it receives, so it is the same
     * object as that argument.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The seven animate fields come from ids animate_1 to animate_4, animate_7, animate_8 and
     * animate_s_1. Each field name drops the underscores and capitalizes the following letter, so
     * animate_s_1 becomes animateS1.
     */
    @NonNull
    public final ImageView animate1;

    @NonNull
    public final ImageView animate2;

    @NonNull
    public final ImageView animate3;

    @NonNull
    public final ImageView animate4;

    @NonNull
    public final ImageView animate7;

    @NonNull
    public final ImageView animate8;

    @NonNull
    public final ImageView animateS1;

    /**
     * Every CardView field is typed only through the generic lookup in bind, so a different widget
     * class under the same id throws ClassCastException there instead of returning null.
     */
    @NonNull
    public final CardView blockCoughCard;

    @NonNull
    public final CardView cardView15;

    @NonNull
    public final CardView cardView16;

    @NonNull
    public final CardView cardView17;

    @NonNull
    public final CardView cardviewBlock;

    @NonNull
    public final ImageView imageView18;

    /**
     * The two LinearLayouts and the ScrollView are containers bound like any leaf view. bind
     * searches from the root for every id and never through these.
     */
    @NonNull
    public final LinearLayout linearLayout5;

    @NonNull
    public final LinearLayout linearLayout6;

    @NonNull
    public final ScrollView scrollView2;

    /**
     * Each TextView reference is final, but the TextView itself stays mutable, so text set through
     * these fields shows in the inflated layout.
     */
    @NonNull
    public final TextView statsBlocksVal;

    @NonNull
    public final TextView statsCought;

    @NonNull
    public final TextView statsFailedtocatch;

    /**
     * statsServerStats10 sits between 1 and 2 because declarations, constructor parameters and
     * lookups all order the names as text, not by number.
     */
    @NonNull
    public final TextView statsServerStats1;

    @NonNull
    public final TextView statsServerStats10;

    @NonNull
    public final TextView statsServerStats2;

    @NonNull
    public final TextView statsServerStats3;

    @NonNull
    public final TextView statsServerStats4;

    @NonNull
    public final TextView statsServerStats5;

    @NonNull
    public final TextView statsServerStats6;

    @NonNull
    public final TextView statsServerStats7;

    @NonNull
    public final TextView statsServerStats8;

    @NonNull
    public final TextView statsServerStats9;

    @NonNull
    public final TextView statsTime;

    @NonNull
    public final CardView totalFailedtocat;

    @NonNull
    public final CardView totalRefreshcard;

    /**
     * Only bind calls this, passing the root and 32 views by position. Fourteen parameters are
     * TextViews, eight are ImageViews and seven are CardViews, so swapping two of one type would
     * still compile yet bind the wrong view. Keep this list aligned with the call in bind.
     */
    private FragmentChartsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView animate1,
            @NonNull ImageView animate2, @NonNull ImageView animate3, @NonNull ImageView animate4,
            @NonNull ImageView animate7, @NonNull ImageView animate8, @NonNull ImageView animateS1,
            @NonNull CardView blockCoughCard, @NonNull CardView cardView15, @NonNull CardView cardView16,
            @NonNull CardView cardView17, @NonNull CardView cardviewBlock, @NonNull ImageView imageView18,
            @NonNull LinearLayout linearLayout5, @NonNull LinearLayout linearLayout6, @NonNull ScrollView scrollView2,
            @NonNull TextView statsBlocksVal, @NonNull TextView statsCought, @NonNull TextView statsFailedtocatch,
            @NonNull TextView statsServerStats1, @NonNull TextView statsServerStats10,
            @NonNull TextView statsServerStats2, @NonNull TextView statsServerStats3,
            @NonNull TextView statsServerStats4, @NonNull TextView statsServerStats5,
            @NonNull TextView statsServerStats6, @NonNull TextView statsServerStats7,
            @NonNull TextView statsServerStats8, @NonNull TextView statsServerStats9, @NonNull TextView statsTime,
            @NonNull CardView totalFailedtocat, @NonNull CardView totalRefreshcard) {
        // These are plain assignments in declaration order, with no checks, because bind has
        // already rejected every null.
        this.rootView = rootView;
        this.animate1 = animate1;
        this.animate2 = animate2;
        this.animate3 = animate3;
        this.animate4 = animate4;
        this.animate7 = animate7;
        this.animate8 = animate8;
        this.animateS1 = animateS1;
        this.blockCoughCard = blockCoughCard;
        this.cardView15 = cardView15;
        this.cardView16 = cardView16;
        this.cardView17 = cardView17;
        this.cardviewBlock = cardviewBlock;
        this.imageView18 = imageView18;
        this.linearLayout5 = linearLayout5;
        this.linearLayout6 = linearLayout6;
        this.scrollView2 = scrollView2;
        this.statsBlocksVal = statsBlocksVal;
        this.statsCought = statsCought;
        this.statsFailedtocatch = statsFailedtocatch;
        this.statsServerStats1 = statsServerStats1;
        this.statsServerStats10 = statsServerStats10;
        this.statsServerStats2 = statsServerStats2;
        this.statsServerStats3 = statsServerStats3;
        this.statsServerStats4 = statsServerStats4;
        this.statsServerStats5 = statsServerStats5;
        this.statsServerStats6 = statsServerStats6;
        this.statsServerStats7 = statsServerStats7;
        this.statsServerStats8 = statsServerStats8;
        this.statsServerStats9 = statsServerStats9;
        this.statsTime = statsTime;
        this.totalFailedtocat = totalFailedtocat;
        this.totalRefreshcard = totalRefreshcard;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This view, not any child field, is the one to hand to whatever hosts the layout, since
        // it is the top of the inflated tree.
        return rootView;
    }

    @NonNull
    public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent and no attaching, so the view is created detached
        // and without parent-supplied layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, so it returns the new view rather than the
        // parent. parent still supplies layout parameters, and addView attaches on request, which
        // needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_charts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChartsBinding bind(@NonNull View rootView) {
        // Any missing view breaks out to the error below with its id.
        int id;
        // All 32 lookups run in one fixed order and each sets id first, so when several views are
        // absent only the first in this order is reported.
        missingId: {
            // The search covers only views beneath rootView, so passing a subtree that lacks
            // animate_1 ends the binding at this first check.
            id = R.id.animate_1;
            ImageView animate1 = ViewBindings.findChildViewById(rootView, id);
            if (animate1 == null) {
                break missingId;
            }

            id = R.id.animate_2;
            ImageView animate2 = ViewBindings.findChildViewById(rootView, id);
            if (animate2 == null) {
                break missingId;
            }

            id = R.id.animate_3;
            ImageView animate3 = ViewBindings.findChildViewById(rootView, id);
            if (animate3 == null) {
                break missingId;
            }

            id = R.id.animate_4;
            ImageView animate4 = ViewBindings.findChildViewById(rootView, id);
            if (animate4 == null) {
                break missingId;
            }

            // Only the listed ids are required, so the order goes from animate_4 straight to
            // animate_7; a view with any other id is ignored by bind.
            id = R.id.animate_7;
            ImageView animate7 = ViewBindings.findChildViewById(rootView, id);
            if (animate7 == null) {
                break missingId;
            }

            id = R.id.animate_8;
            ImageView animate8 = ViewBindings.findChildViewById(rootView, id);
            if (animate8 == null) {
                break missingId;
            }

            id = R.id.animate_s_1;
            ImageView animateS1 = ViewBindings.findChildViewById(rootView, id);
            if (animateS1 == null) {
                break missingId;
            }

            id = R.id.blockCoughCard;
            CardView blockCoughCard = ViewBindings.findChildViewById(rootView, id);
            if (blockCoughCard == null) {
                break missingId;
            }

            id = R.id.cardView15;
            CardView cardView15 = ViewBindings.findChildViewById(rootView, id);
            if (cardView15 == null) {
                break missingId;
            }

            id = R.id.cardView16;
            CardView cardView16 = ViewBindings.findChildViewById(rootView, id);
            if (cardView16 == null) {
                break missingId;
            }

            id = R.id.cardView17;
            CardView cardView17 = ViewBindings.findChildViewById(rootView, id);
            if (cardView17 == null) {
                break missingId;
            }

            id = R.id.cardviewBlock;
            CardView cardviewBlock = ViewBindings.findChildViewById(rootView, id);
            if (cardviewBlock == null) {
                break missingId;
            }

            id = R.id.imageView18;
            ImageView imageView18 = ViewBindings.findChildViewById(rootView, id);
            if (imageView18 == null) {
                break missingId;
            }

            id = R.id.linearLayout5;
            LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout5 == null) {
                break missingId;
            }

            id = R.id.linearLayout6;
            LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout6 == null) {
                break missingId;
            }

            id = R.id.scrollView2;
            ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
            if (scrollView2 == null) {
                break missingId;
            }

            // Id spelling varies, as stats_BlocksVal, stats_failedtocatch and stats_serverStats1
            // show. The field names keep each part's letters and capitalize only the first letter
            // after the underscore, giving statsBlocksVal, statsFailedtocatch and
            // statsServerStats1.
            id = R.id.stats_BlocksVal;
            TextView statsBlocksVal = ViewBindings.findChildViewById(rootView, id);
            if (statsBlocksVal == null) {
                break missingId;
            }

            id = R.id.stats_Cought;
            TextView statsCought = ViewBindings.findChildViewById(rootView, id);
            if (statsCought == null) {
                break missingId;
            }

            id = R.id.stats_failedtocatch;
            TextView statsFailedtocatch = ViewBindings.findChildViewById(rootView, id);
            if (statsFailedtocatch == null) {
                break missingId;
            }

            id = R.id.stats_serverStats1;
            TextView statsServerStats1 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats1 == null) {
                break missingId;
            }

            // Checked before stats_serverStats2 because of the text ordering, so if both 10 and 2
            // are absent the error names stats_serverStats10.
            id = R.id.stats_serverStats10;
            TextView statsServerStats10 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats10 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats2;
            TextView statsServerStats2 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats2 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats3;
            TextView statsServerStats3 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats3 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats4;
            TextView statsServerStats4 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats4 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats5;
            TextView statsServerStats5 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats5 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats6;
            TextView statsServerStats6 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats6 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats7;
            TextView statsServerStats7 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats7 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats8;
            TextView statsServerStats8 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats8 == null) {
                break missingId;
            }

            id = R.id.stats_serverStats9;
            TextView statsServerStats9 = ViewBindings.findChildViewById(rootView, id);
            if (statsServerStats9 == null) {
                break missingId;
            }

            // stats_time maps to statsTime. Like every lookup here it is required, so a layout
            // without it cannot be bound.
            id = R.id.stats_time;
            TextView statsTime = ViewBindings.findChildViewById(rootView, id);
            if (statsTime == null) {
                break missingId;
            }

            id = R.id.totalFailedtocat;
            CardView totalFailedtocat = ViewBindings.findChildViewById(rootView, id);
            if (totalFailedtocat == null) {
                break missingId;
            }

            // This is the last of the 32 checks; reaching the line after it means every local is
            // non-null.
            id = R.id.totalRefreshcard;
            CardView totalRefreshcard = ViewBindings.findChildViewById(rootView, id);
            if (totalRefreshcard == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a ConstraintLayout. Any other root
            // type throws ClassCastException here, after all lookups have passed.
            return new FragmentChartsBinding((ConstraintLayout) rootView, animate1, animate2, animate3, animate4,
                    animate7, animate8, animateS1, blockCoughCard, cardView15, cardView16, cardView17, cardviewBlock,
                    imageView18, linearLayout5, linearLayout6, scrollView2, statsBlocksVal, statsCought,
                    statsFailedtocatch, statsServerStats1, statsServerStats10, statsServerStats2, statsServerStats3,
                    statsServerStats4, statsServerStats5, statsServerStats6, statsServerStats7, statsServerStats8,
                    statsServerStats9, statsTime, totalFailedtocat, totalRefreshcard);
        }
        // Reached only through a break. getResourceName returns the package:type/entry form, so
        // the message names the id that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
