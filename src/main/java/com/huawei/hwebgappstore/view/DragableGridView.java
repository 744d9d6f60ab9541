/*
 * A ViewGroup that places its first commonBigItemCount children as big cells in a top row and the
 * rest as smaller cells in a grid below, and lets the user reorder items from index 3 up to
 * modleCount - 2 by long-press dragging. Children come from an Adapter in setAdapter, but
 * setModleCount and setModleList must also be called, since clicks, highlights, drag bounds and
 * rebuilt views read modleCount and listData. onMeasure and onLayout derive the cell sizes from
 * the width and place each child with getItemRect. A down event posts two delayed runnables: one
 * greys the pressed item, and the other starts a drag when the long-click listener returns true.
 * During a drag, handleActionMove moves the lifted view and shiftItems animates the others,
 * recording their visual slots in mapIndex; finishDrag then re-inserts the child and reports the
 * move to the OnRearrangeListener.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class DragableGridView extends ViewGroup {

    /**
     * Milliseconds the drag point must stay in one edge zone before handleActionMove gives haptic
     * feedback.
     */
    private static final long edgeBound = 1200;
    private static final int invalidStatus = -1;
    /**
     * postDelayed delays in milliseconds: the long-press check runs 350 ms after the down event,
     * and the press highlight runs after 10 ms.
     */
    private static final int longPressGap = 350;
    private static final int singleTapGap = 10;

    /**
     * The spacing is set to 15dp in initLayout. commonBigItemCount is the boundary that
     * getItemRect, shiftItems and finishDrag use between big and small cells.
     */
    private int commonItemHorizontalSpacing = 0;
    private int commonBigItemCount = 3;

    /**
     * Recomputed in every onLayout from the current width, so they read 0 until the first layout
     * has run.
     */
    private int gridBigWidth;
    private int gridBigHeight;
    private int gridSmallWidth;
    private int gridSmallHeight;
    private int gridSmallItemHorizontalSpacing = 0;

    /**
     * findTargetIndex offsets small-section hits by columns times rows of the big grid (3 by
     * default), which keeps hit indexes equal to child indexes while that product equals
     * commonBigItemCount. hitTestGrid returns -1 for rows beyond rowCountOfSmallGridView.
     */
    private int columnCountOfBigGridView = 3;
    private int rowCountOfBigGridView = 1;
    private int columnCountOfSmallGridView = 4;
    private int rowCountOfSmallGridView = 3;

    /**
     * createItemView reads the model at a child index from listData when it rebuilds a view in the
     * other size. modleCount bounds clicks, highlights and drag targets, and both are set apart
     * from the adapter.
     */
    private List<CommonUseModle> listData;
    private int modleCount;
    private Adapter myAdapter;
    private Context context;
    // current position of each child while dragging, -1 if unchanged
    private ArrayList<Integer> mapIndex = new ArrayList<>(15);
    // position the dragged item would be dropped at
    private int targetIndex = -1;
    // position of the item under the initial touch
    private int pressIndex = -1;
    // pointer id tracked during a gesture
    private int activePointerId = -1;
    // width of the left and right edge zones
    private int edgeWidth;

    /**
     * draggingIndex is the child index of the lifted item, or -1 when none. Only the long-press
     * runnable sets it to a child, and each down event resets it. suspendLayout stops onLayout
     * from snapping views back while children are being swapped; up, cancel and pointer-up clear
     * it.
     */
    private boolean isDrag;
    private int draggingIndex;
    /**
     * edgeEnterTime and edgeZone are a small state machine for edge dwell feedback. scrollingLock
     * is set once vertical movement wins, so that interception stops for the rest of the gesture.
     */
    private long edgeEnterTime = Long.MAX_VALUE;
    private int edgeZone = -1;
    private boolean scrollingLock;
    private boolean suspendLayout = false;

    /**
     * Padding captured in initLayout before it is zeroed. hitTestGrid subtracts savedPl and
     * savedPt from touch coordinates.
     */
    private int savedPl;
    private int savedPt;
    private int savedPr;
    private int savedPb;

    private AdapterView.OnItemClickListener onItemClickListener;
    private OnRearrangeListener rearrangeListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    /**
     * firstX/firstY hold the down position. Once a horizontal drag starts, lastX is snapped to
     * firstX plus or minus touchSlop.
     */
    private float lastX = 0;
    private float firstX = 0;
    private float lastY = 0;
    private float firstY = 0;

    /**
     * Pixel values converted from dp in initLayout. singleGap is the side margin of the big row,
     * and commonLRGap is the side margin of the small grid.
     */
    private int touchSlop;
    private int singleGap;
    private int bigRowGap;
    private int commonRowGap;
    private int commonLRGap;
    private int commonTBGap;
    private LongPressRunnable longPressRunnable;
    private HighlightResetRunnable highlightRunnable;
    private int commonBigGridHeight;

    public DragableGridView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public DragableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public DragableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        // Custom drawing order is enabled so that getChildDrawingOrder can draw the dragged child
        // last, on top of the others.
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        setChildrenDrawingOrderEnabled(true);

        final Context context = getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);

        // Padding set in XML is stored and then removed, so getItemRect positions children from
        // the view's own edge, using the dp gaps as margins.
        savedPl = getPaddingLeft();
        savedPt = getPaddingTop();
        savedPr = getPaddingRight();
        savedPb = getPaddingBottom();
        super.setPadding(0, 0, 0, 0);

        commonItemHorizontalSpacing = DensityUtil2.dip2px(context, 15.0f);
        singleGap = DensityUtil2.dip2px(context, 32.0f);
        bigRowGap = DensityUtil2.dip2px(context, 12.0f);
        commonLRGap = DensityUtil2.dip2px(context, 16.0f);
        commonTBGap = DensityUtil2.dip2px(context, 16.0f);
        commonRowGap = DensityUtil2.dip2px(context, 8.0f);
        commonBigGridHeight = DensityUtil2.dip2px(context, 81.0f);

        // The paging touch slop is the threshold for starting a horizontal drag and the slack
        // allowed in isOutsideDragBounds.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While a view swap is pending, the layout requested by removeView/addView is skipped so
        // it doesn't move animated or lifted children back to their slots.
        if (suspendLayout) {
            return;
        }
        int childCount = getChildCount();
        // For example, a width of 1080 at density 3 gives singleGap 96 and spacing 45, so
        // (1080-96-96-90)/3 = 266. The small width is (1080-48-48)/4 = 246.
        gridBigWidth = (getWidth() - singleGap - singleGap - (columnCountOfBigGridView - 1)
                * commonItemHorizontalSpacing) / columnCountOfBigGridView;
        gridBigHeight = DensityUtil2.dip2px(context, 81.0f);
        gridSmallWidth = (getWidth() - commonLRGap - commonLRGap - (columnCountOfSmallGridView - 1)
                * gridSmallItemHorizontalSpacing) / columnCountOfSmallGridView;
        gridSmallHeight = DensityUtil2.dip2px(context, 64.0f);
        // One -1 per child, so each real layout discards the slots recorded during a drag.
        // shiftItems indexes this list by child index.
        mapIndex.clear();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            Rect rect = getItemRect(i);
            // onMeasure doesn't measure children, so each one is measured exactly to its cell here
            // before it is placed.
            child.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
            child.layout(rect.left, rect.top, rect.right, rect.bottom);
            // The first three children get the red background again on every layout.
            if (i < 3) {
                child.setBackgroundColor(getResources().getColor(
                        R.color.new_home_red));
            }
            mapIndex.add(-1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (myAdapter != null) {
            LogUtil2.logInfo("");
        }
        // Dropping the references makes the next press create fresh runnables.
        longPressRunnable = null;
        highlightRunnable = null;
        super.onDetachedFromWindow();
    }

    // layout rect of a position: the first items are big, the rest small
    private Rect getItemRect(int position) {
        int row;
        int column;
        int leftPadding;
        int topPadding;
        // At width 1080 and density 3, position 1 is column 1 with left 96 + 311 = 407, giving the
        // rect 407..673 × 0..243. Position 8 is small index 5, so column 1 and row 1, giving left
        // 48 + 246 = 294, top 216 + 243 + 48 = 507, and the rect 294..540 × 507..699.
        if (position <= commonBigItemCount - 1) {
            column = position % columnCountOfBigGridView;
            row = position / columnCountOfBigGridView;
            leftPadding = singleGap + column
                    * (gridBigWidth + commonItemHorizontalSpacing);
            topPadding = row * (gridBigHeight + bigRowGap);
            return new Rect(leftPadding, topPadding, leftPadding + gridBigWidth, topPadding
                    + gridBigHeight);
        } else {
            column = (position - commonBigItemCount) % columnCountOfSmallGridView;
            row = (position - commonBigItemCount) / columnCountOfSmallGridView;
            leftPadding = commonLRGap + column
                    * (gridSmallWidth + gridSmallItemHorizontalSpacing);
            topPadding = row * (gridSmallHeight + commonRowGap) + commonBigGridHeight
                    + commonTBGap;
            return new Rect(leftPadding, topPadding, leftPadding + gridSmallWidth, topPadding
                    + gridSmallHeight);
        }
    }

    /**
     * The slop widens the bounds on every side. handleActionMove passes touchSlop to cancel
     * pending press callbacks once the finger wanders out.
     */
    public boolean isOutsideDragBounds(float x, float y, float slop) {
        return x < 0 - slop || x >= (getWidth() + slop) || y < 0 - slop
                || y >= (getHeight() + slop);
    }

    /**
     * findTargetIndex already yields -1 for misses, so this only passes its result through.
     */
    private int pickItemAt(int x, int y) {
        int targetIndex = findTargetIndex(x, y);
        if (targetIndex >= 0) {
            return targetIndex;
        } else {
            return -1;
        }
    }

    // moves the other items aside for the dragged item
    private void shiftItems(int targetIndex) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (i == draggingIndex) {
                continue;
            }
            // Dragging 4 to 7 gives children 5, 6 and 7 the new slots 4, 5 and 6. Dragging 7 to 4
            // moves children 4, 5 and 6 to 5, 6 and 7. All other children keep their own index.
            int newIndex = i;
            if (draggingIndex < targetIndex
                    && i >= (draggingIndex + 1)
                    && i <= targetIndex) {
                newIndex--;
            } else if (targetIndex < draggingIndex
                    && i >= targetIndex
                    && i < draggingIndex) {
                newIndex++;
            }
            // oldIndex is where the child currently shows: its own slot, or the slot from an
            // earlier shift. The animation therefore starts from where the user last saw it.
            int oldIndex = i;
            if (mapIndex.get(i) != -1) {
                oldIndex = mapIndex.get(i);
            }
            if (oldIndex == newIndex) {
                continue;
            }
            // animateMove offsets its rects in place, so endPos is a separate fresh copy of the
            // old rect for the cross-size branch.
            Rect oldRect = getItemRect(oldIndex);
            Rect newRect = getItemRect(newIndex);

            Rect endPos = getItemRect(oldIndex);
            // A move across the big/small boundary needs a view of the other layout, so the child
            // is replaced. Otherwise it is only translated.
            if ((oldIndex < commonBigItemCount) && (newIndex >= commonBigItemCount)) {
                moveItemAcrossSizes(child, i, newIndex, endPos, newRect,
                        false);
            } else if ((oldIndex >= commonBigItemCount)
                    && (newIndex < commonBigItemCount)) {
                moveItemAcrossSizes(child, i, newIndex, endPos, newRect,
                        true);
            } else {
                animateMove(child, oldRect, newRect);
                mapIndex.set(i, newIndex);
            }
        }
    }

    // replaces the child with a view of the other size and animates it
    private void moveItemAcrossSizes(View child, int fromIndex, int toIndex,
            final Rect fromPos, final Rect toPos, boolean toBig) {
        // suspendLayout must be set before removeView so that the layout this triggers doesn't
        // reposition children. It stays set until up, cancel or pointer-up.
        suspendLayout = true;
        removeView(child);
        // The replacement is built from listData at the same child index and inserted back at that
        // index, so child indexes stay fixed during a drag. mapIndex records the slot it now shows
        // at.
        View nwechild = createItemView(fromIndex, fromPos, toBig);
        addView(nwechild, fromIndex);
        animateMove(nwechild, fromPos, toPos);
        mapIndex.set(fromIndex, toIndex);
    }

    private View createItemView(int position, final Rect startPos,
            boolean toBig) {
        // The view is inflated with no parent, then measured and laid out by hand at startPos with
        // the target cell size, because onLayout may be suspended when it is added.
        View view = null;
        if (toBig) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.commonuse_gridview_big_item, null);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.commonuse_gridview_item, null);
        }
        ImageView itemImageView = (ImageView) view
                .findViewById(R.id.common_item_image);
        TextView itemTitle = (TextView) view
                .findViewById(R.id.common_item_text);
        // listData must hold an entry for position, which is a child index. Big views use the big
        // drawable name and small views use the choose drawable name, both resolved by
        // getResourceId.
        CommonUseModle modle = listData.get(position);
        if (toBig) {
            itemImageView.setImageResource(getResourceId(modle.getCommonBigDrawableIdStr(),
                    "drawable"));
            itemTitle.setText(modle.getTitle());

            view
                    .measure(MeasureSpec.makeMeasureSpec(gridBigWidth,
                            MeasureSpec.EXACTLY), MeasureSpec
                            .makeMeasureSpec(gridBigHeight,
                                    MeasureSpec.EXACTLY));

            view.layout(startPos.left, startPos.top, startPos.left
                    + gridBigWidth, startPos.top + gridBigHeight);
        } else {
            itemImageView.setImageResource(getResourceId(modle.getCommonChooseDrawableIdStr(),
                    "drawable"));
            itemTitle.setText(modle.getTitle());
            view
                    .measure(MeasureSpec.makeMeasureSpec(gridSmallWidth,
                            MeasureSpec.EXACTLY), MeasureSpec
                            .makeMeasureSpec(gridSmallHeight,
                                    MeasureSpec.EXACTLY));

            view.layout(startPos.left, startPos.top, startPos.left
                    + gridSmallWidth, startPos.top + gridSmallHeight);
        }
        return view;
    }

    // both rects are made relative to the child before animating
    private void animateMove(View child, final Rect startPos,
            final Rect endPos) {
        // The translation is relative to the child's current layout position. Example: a child at
        // left 294 moving from the rect at 294 to the one at 540 animates from x 0 to 246.
        startPos.offset(-child.getLeft(), -child.getTop());
        endPos.offset(-child.getLeft(), -child.getTop());
        final TranslateAnimation a = new TranslateAnimation(startPos.left,
                endPos.left, startPos.top, endPos.top);

        a.setDuration(150);
        a.setFillEnabled(true);
        // Fill-after keeps the child drawn at its end position without changing its layout. This
        // is why mapIndex has to remember the visual slot.
        a.setFillAfter(true);
        child.clearAnimation();
        child.startAnimation(a);
    }

    private int getResourceId(String resName, String resType) {
        // Null names give 0, and getIdentifier also returns 0 when no resource of that name and
        // type exists in the app package.
        int resId = 0;
        if (resName != null) {
            resId = context.getResources().getIdentifier(resName, resType,
                    "com.huawei.hwebgappstore");
        }
        return resId;
    }

    //list size
    public void setModleCount(int count) {
        this.modleCount = count;
    }

    //list adapter
    public void setAdapter(Adapter adapter) {
        // Replacing an adapter clears the old children and the scroll offset. Each adapter view is
        // created with no convert view and added in order, so child index equals adapter position.
        // measureGrid reads myAdapter, so an adapter must be set before the first measure.
        if (myAdapter != null) {
            removeAllViews();
            scrollTo(0, 0);
        }
        this.myAdapter = adapter;
        if (myAdapter != null) {
            int count = myAdapter.getCount();
            for (int i = 0; i < count; i++) {
                addView(myAdapter.getView(i, null, this));
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // With 5 children and child 1 dragged, drawing positions 0, 1, 2, 3 and 4 map to children
        // 0, 2, 3, 4 and 1, so the dragged child is painted last.
        if (draggingIndex == -1) {
            return drawingPosition;
        } else if (drawingPosition == childCount - 1) {
            return draggingIndex;
        } else if (drawingPosition >= draggingIndex) {
            return drawingPosition + 1;
        }
        return drawingPosition;
    }

    private void requestDisallowIntercept(boolean disallowIntercept) {
        final ViewParent parent = getParent();
        // Once a drag starts, this stops an enclosing parent from taking the rest of the gesture.
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    // switches to the other pointer when the active one goes up
    private void updateActivePointer(MotionEvent ev) {
        int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
        if (pointerId == activePointerId) {
            // Picks the other of pointer indexes 0 and 1, then rebases lastX on that pointer so
            // that the next move doesn't jump.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastX = MotionEventCompat.getX(ev, newPointerIndex);
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    private int findTargetIndex(int x, int y) {
        int targetIndex = -1;
        // The section is chosen by y alone. Small-grid hits are shifted past the big row so that
        // the result is a child index.
        if (isInBigSection(x, y)) {
            targetIndex = hitTestGrid(x, y, gridBigWidth, gridBigHeight,
                    columnCountOfBigGridView, rowCountOfBigGridView);
        } else {
            targetIndex = hitTestGrid(x, y, gridSmallWidth, gridSmallHeight,
                    columnCountOfSmallGridView, rowCountOfSmallGridView);
            if (targetIndex >= 0) {
                targetIndex += columnCountOfBigGridView
                        * rowCountOfBigGridView;
            }
        }
        return targetIndex;
    }

    private int hitTestGrid(int x, int y, int gridWidth, int gridHeight,
            int columnCount, int rowCount) {
        int column = 0;
        int row = 0;
        int colStride;
        int rowStride;
        // In the big section rows have no gap, so the row stride is just the cell height. In the
        // small section x and y are first made relative to the small grid's origin.
        if (isInBigSection(x, y)) {
            x = x - singleGap;
            colStride = commonItemHorizontalSpacing + gridWidth;
            rowStride = gridHeight;
            // At width 1080 and density 3, the point (420, 100) becomes x 324 with stride 311,
            // which gives column 1 and target 1. The point (300, 550) becomes (252, 259), which
            // gives column 1 and row 1, small target 5, and child 8 after the offset.
            column = (x - savedPl) / colStride;
            row = (y - savedPt) / rowStride;
        } else {
            x = x - commonLRGap;
            y = y - commonBigGridHeight - commonTBGap;
            colStride = gridSmallItemHorizontalSpacing + gridWidth;
            rowStride = commonRowGap + gridHeight;
            column = (x - savedPl) / colStride;
            row = (y - savedPt) / rowStride;
        }
        // Integer division truncates toward zero, so small negative offsets give column 0. These
        // checks reject such points, as well as points in the spacing after a cell.
        if (!(x >= savedPl && x < column * colStride + savedPl + gridWidth)) {
            return -1;
        }
        if (!(y >= savedPt && y < row * rowStride + savedPt + gridHeight)) {
            return -1;
        }
        if (column < 0 || column >= columnCount || row < 0
                || row >= rowCount) {
            return -1;
        }
        int target = row * columnCount + column;
        // The bound is the total child count, so a small-grid cell with no child behind it returns
        // -1.
        if (target < 0 || target >= getChildCount()) {
            return -1;
        }
        return target;
    }

    private boolean isInBigSection(int x, int y) {
        // The gap below the big row (81dp + 16dp in total) still counts as the big section.
        return y <= commonBigGridHeight + commonTBGap;
    }

    // 0 for the left edge, 1 for the right edge, -1 otherwise
    private int getEdgeZone(int x, int y) {
        // A point can fall in only one zone. The left zone is tested first.
        if (x < edgeWidth) {
            return 0;
        } else {
            if (x >= getWidth() - edgeWidth) {
                return 1;
            }
        }
        return -1;
    }

    // centers the dragged item under the touch point and shrinks it
    private void liftItem(int x, int y) {
        if (draggingIndex >= 0) {
            View itemView = getChildAt(draggingIndex);

            itemView.setBackgroundResource(R.drawable.fillet_poast_grey);
            int itemWidth = itemView.getWidth();
            int itemHeight = itemView.getHeight();
            // The item is centred on the touch point in content coordinates. Because layout is set
            // directly, the next unsuspended onLayout moves it back to its cell.
            int newLeft = getScrollX() + x - itemWidth / 2;
            int newTop = getScrollY() + y - itemHeight / 2;
            itemView.layout(newLeft, // left
                    newTop, // top
                    newLeft + itemView.getWidth(), // right
                    newTop + itemView.getHeight()); // bottom

            // scale and fade the lifted item
            AnimationSet setLift = new AnimationSet(true);
            ScaleAnimation scaleBig = null;
            // Children past the big row shrink to about 90%, while big cells shrink to 70%, both
            // around their centre.
            if (draggingIndex > commonBigItemCount - 1) {
                scaleBig = new ScaleAnimation(1.0f, 0.9019f, 1.0f, 0.9019f,
                        itemView.getWidth() / 2.0f, itemView.getHeight()
                        / 2.0f);
            } else {
                scaleBig = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
                        itemView.getWidth() / 2.0f, itemView.getHeight()
                        / 2.0f);
            }
            scaleBig.setDuration(150);

            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.9f);
            alpha.setDuration(150);

            setLift.addAnimation(scaleBig);
            setLift.addAnimation(alpha);
            setLift.setFillEnabled(true);
            setLift.setFillAfter(true);

            itemView.clearAnimation();
            itemView.startAnimation(setLift);
        }
    }

    // drops the dragged item at the target position
    private void finishDrag() {
        if (draggingIndex >= 0) {
            int nCount = getChildCount();
            // Clearing every animation removes the fill-after shifts and the lift scale. Children
            // past index 2 get their normal background back.
            for (int i = 0; i < nCount; i++) {
                getChildAt(i).clearAnimation();
                if (i > 2) {
                    getChildAt(i).setBackgroundResource(R.drawable.fillet_poast);
                }
            }
            // Without a distinct target the view is only relaid out, which returns every child to
            // its own cell.
            if (targetIndex >= 0 && draggingIndex != targetIndex) {
                View child = getChildAt(draggingIndex);
                Rect startPos = getItemRect(draggingIndex);
                // The callers clear suspendLayout before this point, so the layout that addView
                // requests places every child by its new index and rebuilds mapIndex. A cross-size
                // move inserts a view rebuilt from listData at draggingIndex.
                if ((draggingIndex < commonBigItemCount) && (targetIndex >= commonBigItemCount)) {
                    removeViewAt(draggingIndex);
                    View nwechild = createItemView(draggingIndex, startPos, false);
                    addView(nwechild, targetIndex);

                } else if ((draggingIndex >= commonBigItemCount)
                        && (targetIndex < commonBigItemCount)) {
                    // from small to big
                    removeViewAt(draggingIndex);
                    View nwechild = createItemView(draggingIndex, startPos, true);
                    addView(nwechild, targetIndex);
                } else {
                    removeViewAt(draggingIndex);
                    addView(child, targetIndex);
                }
                // The listener gets the old and new child index. listData isn't reordered here.
                if (rearrangeListener != null) {
                    rearrangeListener.onRearranged(draggingIndex, targetIndex);
                }
            } else {
                requestLayout();
                invalidate();
            }
            draggingIndex = -1;
            targetIndex = -1;
        }
    }

    private void schedulePressHighlight() {
        if (longPressRunnable == null) {
            highlightRunnable = new HighlightResetRunnable();
        }
        // The highlight check runs singleTapGap milliseconds after the down event.
        postDelayed(highlightRunnable, singleTapGap);
    }

    private void scheduleLongPress() {
        if (longPressRunnable == null) {
            longPressRunnable = new LongPressRunnable();
        }
        // The long-press check runs 350 ms after down unless up, cancel, pointer-up or leaving the
        // bounds removes it first.
        postDelayed(longPressRunnable, longPressGap);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;
        // Up and cancel reset the gesture flags and are never intercepted.
        if (actionCode == MotionEvent.ACTION_CANCEL
                || actionCode == MotionEvent.ACTION_UP) {
            suspendLayout = false;
            isDrag = false;
            scrollingLock = false;
            activePointerId = -1;
            return false;
        }
        // Once a horizontal drag or a lifted item exists, every later event is taken. After a
        // vertical lock, events are left to the children.
        if (actionCode != MotionEvent.ACTION_DOWN) {
            if (isDrag || draggingIndex >= 0) {
                return true;
            }
            if (scrollingLock) {
                return false;
            }
        }

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                lastX = ev.getX();
                lastY = ev.getY();

                firstX = ev.getX();
                firstY = ev.getY();

                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                scrollingLock = false;
                isDrag = false;
                draggingIndex = -1;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                suspendLayout = false;
                updateActivePointer(ev);
                break;
            default:
                break;
        }
        // Interception starts as soon as checkDragStart has flagged a horizontal drag.
        return isDrag;

    }

    private void checkDragStart(MotionEvent ev) {
        if (activePointerId == -1) {
            return;
        }
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
        final float x = MotionEventCompat.getX(ev, pointerIndex);
        final float dx = x - lastX;
        final float xDiff = Math.abs(dx);
        final float y = MotionEventCompat.getY(ev, pointerIndex);
        // The horizontal distance is measured from lastX, but the vertical distance from the down
        // point.
        final float yDiff = Math.abs(y - firstY);

        // With a slop of 24, dx 30 and dy 10 start a drag because 15 > 10. With dy 20 neither
        // branch fires. With dy 30 the vertical lock is set.
        if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
            isDrag = true;
            requestDisallowIntercept(true);
            // lastX is snapped to the slop boundary in the direction of motion, so later moves
            // count from there rather than from the down point.
            if (dx > 0) {
                lastX = firstX + touchSlop;
            } else {
                lastX = firstX - touchSlop;
            }
            lastY = y;
        } else if (yDiff > touchSlop) {
            scrollingLock = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down event flagged as touching a screen edge is ignored. Every other event is consumed
        // so that the view keeps getting the gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getEdgeFlags() != 0) {
            return false;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(ev);

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(ev);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleCancel();
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void handleActionDown(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        firstX = event.getX();
        firstY = event.getY();
        schedulePressHighlight();
        scheduleLongPress();
        activePointerId = MotionEventCompat.getPointerId(event, 0);
        // The runnables later compare the item under the touch with pressIndex. During a
        // horizontal drag no item is recorded, so neither highlight, click nor lift can follow.
        if (!isDrag) {
            pressIndex = findTargetIndex((int) lastX, (int) lastY);
        } else {
            pressIndex = -1;
        }
        draggingIndex = -1;
    }

    private void handlePointerUp(MotionEvent event) {
        // A second finger lifting cancels the pending press and clears the grey highlight.
        cancelPendingCallbacks();
        updateActivePointer(event);

        final int pointerIndex = MotionEventCompat
                .findPointerIndex(event, activePointerId);
        final float x = MotionEventCompat.getX(event, pointerIndex);
        lastX = x;
    }

    private void handlePointerDown(MotionEvent event) {
        // pointerId holds the action index, which is used both to read x and to look up the new
        // active pointer.
        final int pointerId = MotionEventCompat.getActionIndex(event);
        lastX = MotionEventCompat.getX(event, pointerId);
        activePointerId = MotionEventCompat
                .getPointerId(event, pointerId);
    }

    private void cancelPendingCallbacks(){
        suspendLayout = false;
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
        if (highlightRunnable != null) {
            removeCallbacks(highlightRunnable);
        }
        // Only indexes 3 to modleCount - 1 can be highlighted, so only those are reset.
        if (pressIndex >= 3 && pressIndex < modleCount) {
            getChildAt(pressIndex).setBackgroundResource(
                    R.drawable.fillet_poast);
        }
    }

    private void handleCancel() {
        LogUtil2.logInfo("ACTION_CANCEL");
        cancelPendingCallbacks();
        // A cancelled drag is dropped at the current target, just as a release would be.
        if (draggingIndex >= 0) {
            finishDrag();
        } else if (isDrag) {
            activePointerId = -1;
        }
    }

    private void handleActionUp(MotionEvent event) {
        suspendLayout = false;
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        final float x = MotionEventCompat.getX(event, pointerIndex);
        final float y = MotionEventCompat.getY(event, pointerIndex);
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
        if (highlightRunnable != null) {
            removeCallbacks(highlightRunnable);
        }
        // The pressed item's highlight is removed before deciding whether the release is a drop,
        // the end of a swipe or a click.
        if (pressIndex >= 3 && pressIndex < modleCount) {
            getChildAt(pressIndex).setBackgroundResource(R.drawable.fillet_poast);
        }
        LogUtil2.logDebug("dealWithActionUp");
        if (draggingIndex >= 0) {
            finishDrag();
        } else if (isDrag) {
            activePointerId = -1;
        } else {
            if (pressIndex >= 0) {
                int position = findTargetIndex((int) x, (int) y);
                // A click fires only when the release lands on the same item that was pressed.
                if (position == pressIndex) {
                    performItemClick(position);
                }
            }
        }
    }


    private void handleActionMove(MotionEvent ev) {
        LogUtil2.logInfo("ACTION_MOVE");

        final int pointerIndex = MotionEventCompat.findPointerIndex(ev,
                activePointerId);
        final int x = (int) MotionEventCompat.getX(ev, pointerIndex);
        final int y = (int) MotionEventCompat.getY(ev, pointerIndex);
        float xDiff = Math.abs(x - lastX);
        float yDiff = Math.abs(y - lastY);
        // Leaving the bounds by more than the slop cancels the pending callbacks, so no highlight
        // or lift follows.
        if (isOutsideDragBounds(x, y, touchSlop)) {
            if (longPressRunnable != null) {
                removeCallbacks(longPressRunnable);
            }
            if (highlightRunnable != null) {
                removeCallbacks(highlightRunnable);
            }
        }

        if (draggingIndex >= 0) {
            View currentDraggingView = getChildAt(draggingIndex);
            int currentDraggingViewWidth = currentDraggingView.getWidth();
            int currentDraggingViewHeight = currentDraggingView.getHeight();
            // The lifted view follows the finger, centred the same way as in liftItem.
            int newLeft = getScrollX() + x - currentDraggingViewWidth / 2;
            int newTop = getScrollY() + y - currentDraggingViewHeight / 2;
            currentDraggingView.layout(newLeft, // left
                    newTop, // top
                    newLeft + currentDraggingView.getWidth(), // right
                    newTop + currentDraggingView.getHeight()); // bottom

            int newTarget = pickItemAt(x, y);
            // Targets are limited to 3 through modleCount - 2, the same range from which items can
            // be lifted, so the big row and the last item never take a dropped item.
            if (newTarget != -1 && targetIndex != newTarget && newTarget < modleCount - 1 && newTarget > 2) {
                shiftItems(newTarget);
                targetIndex = newTarget;
            }

            // haptic feedback after staying in an edge zone long enough
            int nint = getEdgeZone(x, y);
            // Entering a zone stores the time. Leaving it resets the state. Staying 1200 ms gives
            // feedback and resets to -1, so the next move restarts the clock and feedback repeats
            // about every 1.2 s while held.
            if (edgeZone == invalidStatus) {
                if (nint != edgeZone) {
                    edgeZone = nint;
                    edgeEnterTime = System.currentTimeMillis();
                }
            } else if (nint != edgeZone) {
                edgeZone = -1;
            } else if (System.currentTimeMillis() - edgeEnterTime >= edgeBound) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                edgeZone = -1;
            }
        }
        if (!isDrag) {
            // Unlike checkDragStart, it is enough here that the horizontal distance beats the
            // vertical one, both measured from the last recorded point.
            if (xDiff > touchSlop && xDiff > yDiff) {
                isDrag = true;
                requestDisallowIntercept(true);
                if ((x - firstX) > 0) {
                    lastX = firstX + touchSlop;
                } else {
                    lastX = firstX - touchSlop;
                }
                lastY = y;
            }
        }

    }



    private boolean performItemLongClick(int position) {
        if (onItemLongClickListener != null) {
            // The parent passed is null, and the id is the position divided by the big column
            // count (for example, 7 gives 2). The return value decides whether a drag starts.
            return onItemLongClickListener.onItemLongClick(null,
                    getChildAt(position), position, (long) position
                            / columnCountOfBigGridView);
        } else {
            return false;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        rearrangeListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }


    private void performItemClick(int position) {
        // Positions outside 0 to modleCount - 1 never reach the listener.
        if (onItemClickListener != null && position >= 0
                && position < modleCount) {
            onItemClickListener.onItemClick(null,
                    getChildAt(position), position, (long) position
                            / columnCountOfBigGridView);
        }
    }

    // starts dragging if the touch is still on the pressed item
    private class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // The item under lastX/lastY must still be the pressed one. Otherwise pressIndex is
            // dropped, which also prevents a later click.
            int currentIndex = findTargetIndex((int) lastX, (int) lastY);
            if (currentIndex == pressIndex) {
                // Only items 3 through modleCount - 2 may be lifted, and only when the listener
                // consumes the long click.
                if (currentIndex < modleCount - 1 && currentIndex > 2) {
                    if (performItemLongClick(currentIndex)) {
                        // the long click was consumed, so begin the drag
                        LogUtil2.logInfo("ACTION_MOVE--onItemLongClick!!!");
                        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        // From here onInterceptTouchEvent takes all later events and
                        // handleActionMove moves the lifted view. Clearing pressIndex keeps the
                        // release from also counting as a click.
                        draggingIndex = pressIndex;
                        requestDisallowIntercept(true);
                        targetIndex = -1;
                        liftItem((int) lastX, (int) lastY);
                        pressIndex = -1;
                    }
                }
            } else {
                pressIndex = -1;
            }
        }
    }

    // highlights the pressed item if the touch is still on it
    private class HighlightResetRunnable implements Runnable {
        @Override
        public void run() {
            // The grey background marks the press. Up, cancel or pointer-up restores the normal
            // background.
            int index = findTargetIndex((int) lastX, (int) lastY);
            if (index == pressIndex) {
                if (pressIndex >= 3 && pressIndex < modleCount) {
                    getChildAt(pressIndex).setBackgroundResource(
                            R.drawable.fillet_poast_grey);
                }
            } else {
                pressIndex = -1;
            }
        }
    }

    /**
     * finishDrag calls this with the child indexes before and after the move.
     */
    public interface OnRearrangeListener {
        void onRearranged(int oldIndex, int newIndex);
    }

    public int getBigGridHeight() {
        // Both heights come from onLayout and are 0 before the first layout.
        return gridBigHeight;
    }

    public int getSmallGridHeight() {
        return gridSmallHeight;
    }

    public void setModleList(List<CommonUseModle> list) {
        this.listData = list;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measureResult = measureGrid(widthMeasureSpec,heightMeasureSpec);
        setMeasuredDimension(measureResult[0],measureResult[1]);
    }

    // full width; height of the big row plus the needed small rows
    private int[] measureGrid(int widthMeasureSpec, int heightMeasureSpec){
        int[] measureResult = new int[2];
        // The width is taken from the spec size whatever its mode.
        measureResult[0] = MeasureSpec.getSize(widthMeasureSpec);
        final int bigGridHeight = DensityUtil2.dip2px(context, 81.0f);
        final int smallGridHeight = DensityUtil2.dip2px(context, 64.0f);

        int rowAdd = 0;
        int dataSize = myAdapter.getCount();
        if (dataSize > commonBigItemCount) {
            // With 10 items, rowAdd = 1 + (10-3-1)/4 = 2. At density 3 the height is then 243 + 48
            // + 216·2 + 24 = 747. With 3 or fewer items it is 243 + 48 + 24 = 315.
            rowAdd = 1 + (dataSize - commonBigItemCount - 1) / columnCountOfSmallGridView;
        }
        measureResult[1] = bigGridHeight * rowCountOfBigGridView + DensityUtil2.dip2px(context, 16.0f) + (smallGridHeight + DensityUtil2.dip2px(context, 8.0f))
                * rowAdd + DensityUtil2.dip2px(context, 8.0f);
        return  measureResult;
    }
}
