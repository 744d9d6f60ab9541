/*
 * Animates group expansion and collapse by scaling the group's on-screen child rows from their top
 * edge while fading them. Both animate methods find those rows through childViews, which maps each
 * child's packed position to a flat position and then to a view index. Expanding changes the group
 * state first and animates after layout; collapsing animates first and closes the group when the
 * animation ends. The nested adapter routes the child methods of BaseExpandableListAdapter to its
 * own.
 */
package com.huawei.hwebgappstore.control.core.forum.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list whose groups open and close with their child rows fading and unfolding in
 * (animateExpandGroup) or folding away before the group closes (animateCollapseGroup).
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final long DURATION = 250L;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expands the group; its child rows unfold from the group row once they are laid out.
     */
    public boolean animateExpandGroup(final int groupPosition) {
        // The new child rows exist only after the next layout, so the animation is posted rather
        // than run now.
        boolean expanded = expandGroup(groupPosition);
        post(new Runnable() {
            @Override
            public void run() {
                for (View child : childViews(groupPosition)) {
                    child.setPivotY(0);
                    child.setScaleY(0f);
                    child.setAlpha(0f);
                    // Null clears a listener a collapse may have left on this view's animator,
                    // which would otherwise close the group when this animation ends.
                    child.animate().scaleY(1f).alpha(1f).setDuration(DURATION).setListener(null);
                }
            }
        });
        return expanded;
    }

    /**
     * Folds the group's visible child rows away, then collapses the group.
     */
    public boolean animateCollapseGroup(final int groupPosition) {
        View[] children = childViews(groupPosition);
        // No row is on screen, e.g. the group is already closed or scrolled out of view, so it
        // closes at once.
        if (children.length == 0) {
            return collapseGroup(groupPosition);
        }
        for (int i = 0; i < children.length; i++) {
            final View child = children[i];
            child.setPivotY(0);
            // All rows share one duration, so only the first carries the listener and the group
            // collapses once.
            child.animate().scaleY(0f).alpha(0f).setDuration(DURATION).setListener(i > 0 ? null
                : new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseGroup(groupPosition);
                        for (View each : childViews(groupPosition)) {
                            each.setScaleY(1f);
                            each.setAlpha(1f);
                        }
                        child.setScaleY(1f);
                        child.setAlpha(1f);
                    }
                });
        }
        // True is returned before the group closes; that happens in the listener.
        return true;
    }

    /**
     * The on-screen rows of the group's children.
     */
    private View[] childViews(int groupPosition) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        int count = adapter == null || !isGroupExpanded(groupPosition) ? 0 : adapter.getChildrenCount(groupPosition);
        List<View> views = new ArrayList<View>(count);
        for (int i = 0; i < count; i++) {
            int flat = getFlatListPosition(getPackedPositionForChild(groupPosition, i));
            // Flat 5 with first visible 3 is getChildAt(2); rows off screen give null and are
            // skipped.
            View view = getChildAt(flat - getFirstVisiblePosition());
            if (view != null) {
                views.add(view);
            }
        }
        return views.toArray(new View[0]);
    }

    /**
     * Adapter of the list: the children are given through getChildItemCount, getChildItemView and
     * getChildType, one view type per group kind.
     */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        public abstract int getChildItemCount(int groupPosition);

        public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        /**
         * The view type of the group's child rows, below getChildTypeCount.
         */
        public int getChildType(int groupPosition) {
            return 0;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getChildItemCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // All children of a group share its type, which must stay below getChildTypeCount for
            // view recycling.
            return getChildType(groupPosition);
        }

        @Override
        public int getChildTypeCount() {
            return 2;
        }
    }
}
