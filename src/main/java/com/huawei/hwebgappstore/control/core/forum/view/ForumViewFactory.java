package com.huawei.hwebgappstore.control.core.forum.view;

import android.view.View;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared state of the forum category list: which category rows are open (their sub-category grid
 * shown, their arrow turned). The screen resets it before it shows a new list and opens each row
 * it lists; every row holder gets a binder that applies the state and reports how tall a row's
 * grid is.
 */
public final class ForumViewFactory {
    private static final ForumViewFactory INSTANCE = new ForumViewFactory();

    private final State state = new State();
    private final Set<Integer> openPositions = new HashSet<>(15);

    private ForumViewFactory() {
    }

    public static ForumViewFactory getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return state;
    }

    /**
     * Closes every row; the list is ready again once a row is opened.
     */
    public void reset() {
        openPositions.clear();
    }

    public void addPosition(int position) {
        openPositions.add(position);
        state.setReady(true);
    }

    public <T extends ExpandableHolder> ItemBinder<T> createItemBinder() {
        return new ItemBinder<>();
    }

    /**
     * A row whose content can be shown or hidden, with an indicator of which it is.
     */
    public interface ExpandableHolder {
        View getContentView();

        ImageView getIndicatorView();
    }

    public interface HeightCallback {
        void onHeightChanged(int height);
    }

    /**
     * Whether the list's rows are known (set once a row is opened).
     */
    public static final class State {
        private boolean ready;

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }
    }

    public final class ItemBinder<T extends ExpandableHolder> {
        private ItemBinder() {
        }

        /**
         * Shows the row's content when the row is open, hides it otherwise.
         */
        public void bind(T holder, int position) {
            boolean open = !state.isReady() || openPositions.contains(position);
            holder.getContentView().setVisibility(open ? View.VISIBLE : View.GONE);
            holder.getIndicatorView().setSelected(open);
        }

        /**
         * Reports the height of the row's content as laid out (0 when not laid out yet).
         */
        public void bindHeight(T holder, HeightCallback callback) {
            callback.onHeightChanged(holder.getContentView().getHeight());
        }
    }
}
