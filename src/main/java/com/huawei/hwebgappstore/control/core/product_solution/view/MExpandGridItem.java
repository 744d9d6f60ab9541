/*
 * Lays out level-one items as a vertical stack of rows, two items per row, with a bottom panel
 * inflated under each row. Tapping an item runs that row's ExpandClickListener. It colours the
 * left or right indicator for the tapped column and reports the click, so another row's open panel
 * can collapse. It then expands or collapses its own panel with a height animation.
 * selectedListener is the shared state that remembers which row was clicked last, so opening a new
 * row closes the previously clicked one.
 */
package com.huawei.hwebgappstore.control.core.product_solution.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv1;
import com.huawei.hwebgappstore.util.DensityUtil;

import java.util.ArrayList;

/**
 * LinearLayout内容
 */

public class MExpandGridItem extends LinearLayout {

	/**
	 * Copy of the data given to setItems; buildRows reads items from it by index.
	 */
	private ArrayList<ProductAndSolutionLv1> items = new ArrayList<>(15);
	private Context context;
	/**
	 * buildRows uses half of this value, placing columns / 2 = 2 items in each row.
	 */
	private final int columns = 4;
	/**每列垂直加载view
	 */
	private LinearLayout aboveLayout;
	/**弹出Layout
	 */
	private LinearLayout bottomLayout;
	/**
	 * 每行加载一个事件
	 */
	private ExpandClickListener rowClickListener;
	/**左侧view
	 */
	private View leftIndicator;
	/**右侧view
	 */
	private View rightIndicator;
	/**当前选中的MExpandItemLayout
	 */
	private View expandedView;
	/**
	 * 已选择的Listener
	 */
	private ExpandClickListener selectedListener;
	public MExpandGridItem(Context context) {
		this(context, null);
	}
	public MExpandGridItem(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MExpandGridItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the data and rebuilds all rows at once. The caller's list is copied into this one,
	 * so later changes to it are not seen.
	 */
	public void setItems(ArrayList<ProductAndSolutionLv1> items) {
		this.items.clear();
		this.items.addAll(items);
		buildRows();
	}

	private void buildRows() {
		// Drops the previous rows so that repeated calls don't stack them.
		removeAllViews();
		// Ceiling of size / 2. For 5 items, 5 / 2 = 2 plus 1 for the remainder gives 3 rows. An
		// empty list gives 0 rows and adds nothing.
		int rows = items.size() / 2 + (items.size() % 2 > 0 ? 1 : 0);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 4dp-wide vertical dividers go between items in a row; the next params give 4dp-high
		// horizontal dividers between rows.
		LinearLayout.LayoutParams rowSplitParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(context,4.0F), LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams columnSplitParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context,4.0F));
		for (int i = 0; i < rows; i++) {
			View aboveRow = View.inflate(context, R.layout.expandgriditem_above_rowview, null);
			// These fields are reassigned for every row, so after the loop they point at the last
			// row's views. Each row's listener keeps its own references.
			aboveLayout = (LinearLayout) aboveRow.findViewById(R.id.expandgrid_item_above_ll);
			bottomLayout = (LinearLayout) aboveRow.findViewById(R.id.expandgrid_item_bottom_ll);
			final MExpandItemChild childItem = (MExpandItemChild) aboveRow.findViewById(R.id.expandgrid_item_bottom_expand_view);
			// Hands this row's bottom panel to the child view so it can measure it.
			childItem.setParentView(bottomLayout);
			leftIndicator = aboveRow.findViewById(R.id.expand_grid_item_left_indicate_view);
			rightIndicator = aboveRow.findViewById(R.id.expand_grid_item_right_indicate_view);


			LayoutParams aboveRowChildParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			aboveRowChildParams.weight = 1;
			// One listener per row, shared by both items of that row. Its lastId therefore tells
			// whether the same item was tapped twice.
			rowClickListener = new ExpandClickListener(bottomLayout
					,leftIndicator
					,rightIndicator
					, new ExpandItemListener() {
				@Override
				public void onItemSelected(int position) {
				}
				@Override
				public boolean onItemClick(ExpandClickListener view, int position) {
					// Collapses the previous row's panel before this row becomes the selected one.
					// The returned false has no effect, because onClick ignores the result.
					if (selectedListener != null && !selectedListener.equals(view)) {//和当前点击的不是同一个监听就说明选择了新的一个 
						selectedListener.collapseIfVisible();
					}
					selectedListener = view;
					return false;
				}
			});
			for (int j = 0; j < columns / 2; j++) {
				View aboverItemView = View.inflate(context, R.layout.expand_grid_above_itemview, null);
				TextView tv = (TextView) aboverItemView.findViewById(R.id.name_tv);
				// Row i holds indexes 2i and 2i+1. With 5 items, row 2 gets index 4 plus a filler
				// cell for index 5.
				int index = i * 2 + j;
				// Filler cell: it is painted in the divider colour and gets no click listener.
				if (index > (items.size() - 1) ) {
					aboverItemView.setVisibility(View.VISIBLE);
					aboverItemView.setBackgroundResource(R.color.searchrecord_background_color);
				} else {
					ProductAndSolutionLv1 lv1 = items.get(index);
					tv.setText(lv1.getName());
					// The id and the tag both carry the item index. ExpandClickListener reads the
					// id as the position, and the cloum_index tag marks the left column (j == 0).
					aboverItemView.setId(index);
					aboverItemView.setTag(index);
					aboverItemView.setTag(R.id.cloum_index,j == 0);
					aboverItemView.setOnClickListener(rowClickListener);
				}
				aboveLayout.addView(aboverItemView, aboveRowChildParams);
				//需要加一个垂直分割线
				View split = new View(context);
				split.setBackgroundResource(R.color.searchrecord_background_color);
				aboveLayout.addView(split, rowSplitParams);
			}
			//必须加到ExpandGridItem中
			View spacingView = new View(context);
			spacingView.setBackgroundResource(R.color.searchrecord_background_color);
			addView(spacingView, columnSplitParams);
			addView(aboveRow, rowParams);
			if (i == rows - 1) {
				spacingView = new View(context);
				spacingView.setBackgroundResource(R.color.searchrecord_background_color);
				addView(spacingView, columnSplitParams);
			}
		}

	}
	/**
	 * Animates the height down to 0 and only then sets GONE, so the VISIBLE check in onClick stays
	 * true while the panel collapses.
	 */
	private void collapseView(final View parentView) {
		int startHeight = parentView.getHeight();
		ValueAnimator vo = createHeightAnimator(parentView, startHeight, 0);
		vo.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				parentView.setVisibility(View.GONE);
			}
		});
		vo.start();
	}

	private void expandView(final View parentView) {
		// The panel is made visible before measuring. Measuring with UNSPECIFIED specs gives its
		// full natural height as the animation target.
		parentView.setVisibility(View.VISIBLE);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		parentView.measure(widthSpec, heightSpec);
		int endHeight = parentView.getMeasuredHeight();
		ValueAnimator vo = createHeightAnimator(parentView, 0, endHeight);
		vo.start();
	}

	/**
	 * Writes each animated value into the view's layout height, so the view must already have
	 * layout params.
	 */
	private ValueAnimator createHeightAnimator(final View view, int from, int to) {
		ValueAnimator vo = ValueAnimator.ofInt(from, to);
		vo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return vo;
	}

	/**
	 * Per-row click handler. content is that row's bottom panel, and lastId is the last index
	 * clicked in this row, starting at invalidId.
	 */
	private final class ExpandClickListener implements View.OnClickListener {
		private View leftIndicator,rightIndicator;
		private final int invalidId = -1000;

		private View content;
		private ExpandItemListener listener;
		private int lastId = invalidId;

		private ExpandClickListener(View content
				, View leftIndicator, View rightIndicator, ExpandItemListener listener) {
			this.content = content;
			this.listener = listener;
			this.leftIndicator = leftIndicator;
			this.rightIndicator = rightIndicator;
		}

		@Override
		public void onClick(View v) {
			// Only real items carry this tag, and only they get this listener.
			boolean isLeft = ((boolean) v.getTag(R.id.cloum_index));
			leftIndicator.setBackgroundColor(getResources().getColor(isLeft?R.color.white:R.color.searchrecord_background_color));
			rightIndicator.setBackgroundColor(getResources().getColor(!isLeft?R.color.white:R.color.searchrecord_background_color));
			int index = v.getId();
			boolean shouldCallBack = listener != null;
			if (shouldCallBack) {
				// Called before the expand or collapse decision, so the grid can collapse another
				// row's open panel first.
				listener.onItemClick(this,index);
			}
			boolean isSameId = lastId == index;
			// If the panel is hidden, it expands. If it is shown and the same index was clicked
			// last, it collapses. If it is shown and another index in this row was clicked, it
			// stays open and onItemSelected is called.
			boolean collapse = content.getVisibility() == View.VISIBLE;
			if (!collapse) {
				expandedView = content;
				expandView(content);
			} else {
				if (isSameId) {
					collapseView(content);
				} else {
					if (shouldCallBack) {
						expandedView = content;
						listener.onItemSelected(index);
					}
				}
			}

			lastId = index;
		}

		/**
		 * Called when another row becomes selected; does nothing if this panel is already GONE.
		 */
		private void collapseIfVisible() {
			boolean visible = content.getVisibility() == View.VISIBLE;
			if (visible) {
				collapseView(content);
			}
		}
	}

	public interface ExpandItemListener {
		boolean onItemClick(ExpandClickListener view, int position);
		void onItemSelected(int position);
	}
}
