/*
 * Lays out adapter views in one horizontal row of selectable items and tracks which one is
 * selected. Each item must be a FrameLayout with its label TextView at child 0 and an indicator
 * view at child 1. With type 1 a white spacer follows each item, so item k is child 2k. A
 * debounced click recolors labels through selectItem, animates the indicator through
 * animateSelectionTo, then calls the OnItemsClickListener with the item index. Those two methods
 * share lastClickPosition, so their order matters: selectItem reads the old value, and
 * animateSelectionTo reads it and then stores the new one. getItemCenterX works only when the
 * context is a MainActivityHome.
 */
package com.huawei.hwebgappstore.view.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

public class CommonAllModesGallery extends LinearLayout{
	private Context context;
	private OnItemsClickListener onItemsClickListener;
	private boolean notifyListener = true;
	/**控制是否需要改变item的颜色变化，如资源库中的导航点击变色需要*/
	private boolean isChangeItemColor = true;
	/**是否显示指示标识*/
	private boolean showIndicator;
	/**
	 * Item index of the current selection. It must stay below the item count, or the child lookups
	 * in animateSelectionTo get null children and fail.
	 */
	private int lastClickPosition = 0;
	/**值为1时每个Item之间添加一个间隔*/
	private int type=0;

	public CommonAllModesGallery(final Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context =context;
	}

	/**设置是否显示指示标识*/
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	/**设置类型，值为1时每个Item之间添加一个间隔*/
	public void setType(int type) {
		this.type = type;
	}

	/**设置上个点击的节点**/
	public void setLastClickPosition(int lastClickPosition) {
		// Use this to align the stored selection with an item chosen without a click, because the
		// next indicator animation starts from this index.
		this.lastClickPosition = lastClickPosition;
	}

	/**控制是否需要改变item的颜色变化，如资源库中的导航点击变色需要**/
	public void setIsChangeItemColor(boolean isChangeItemColor) {
		this.isChangeItemColor = isChangeItemColor;
	}
	public void setOnItemsClickListener(OnItemsClickListener onItemsClickListener){
		this.onItemsClickListener = onItemsClickListener;
	}

	/**
	 * Rebuilds every child from the adapter. selectItem and animateSelectionTo read each adapter
	 * view's label and indicator by child index, so the views must keep that layout.
	 */
	public void setAdapter(final BaseAdapter adapter){

		removeAllViews();
		int count = adapter.getCount();

		for(int i=0; i<count; i++ ){

			FrameLayout itemView =(FrameLayout)  adapter.getView(i, null, null);
			// The id is the item index, and the click handler reads the position back from it.
			itemView.setId(i);

			itemView.setOnClickListener(new DebouncedClickListener() {

				@Override
				public void onDebouncedClick(View v, int position) {
					boolean flag = true;
					// A non-null tag must be a Boolean. False turns off every click effect,
					// including the listener call.
					if(getTag()!=null){
						flag = (Boolean) getTag();
					}

					if(flag){
						// selectItem runs before animateSelectionTo, so it still sees the old
						// lastClickPosition and leaves the old indicator showing for the slide.
						if(isChangeItemColor){
							selectItem(v.getId(), true);
						}
						if(showIndicator){
							animateSelectionTo(v.getId());
						}
						if (null != onItemsClickListener && notifyListener) {
							onItemsClickListener.onItemClick(v, v.getId());
						}

					}
				}
			});

			itemView.setAlpha(0.9f);
			setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			addView(itemView, params);


			// The spacer is a 60px-wide white TextView. The other methods step by 2 over the
			// children so they never cast a spacer to FrameLayout.
			if(1 == type)
			{
				//每个Item中间添加一个间隔
				TextView mTextView = new TextView(context);
				LinearLayout.LayoutParams linearlayout=new LinearLayout.LayoutParams(60, LinearLayout.LayoutParams.MATCH_PARENT);
				mTextView.setLayoutParams(linearlayout);
				mTextView.setBackgroundResource(R.color.white);
				addView(mTextView);
			}

		}

		// Highlights the first item without animation. With an empty adapter selectItem finds no
		// children, and nothing changes.
		if (isChangeItemColor) {
			selectItem(0, false);
		}
	}

	/**点击某项后使其变色**/
	public void selectItem(final int index, boolean animator) {
		//处理精品推荐部分是每个子Item中包含"textview"和"间隔textview",所以系数为2
		int count = getChildCount();
		// off is the stride through the children, and ind is the child index of the chosen item.
		// For example, type 1 with index 3 gives ind 6, and the loop visits children 0, 2, 4, 6
		// and skips the spacers.
		int off = 1;
		int ind = index;
		if(1 == type){
			off=2;
			ind = 2*index;
		}


		for (int i = 0; i < count; i+=off) {

			FrameLayout child = (FrameLayout) getChildAt(i);
			TextView textView = (TextView) child.getChildAt(0);
			View indicator = child.getChildAt(1);

			if (i!=ind) {
				textView.setTextColor(context.getResources().getColor(
						R.color.top_gray));

				indicator.setVisibility(View.INVISIBLE);
				//防止当点击的是出发页，再点击其他的时候，出发页的选中状态消失
				if(lastClickPosition*off==i && showIndicator){
					indicator.setVisibility(View.VISIBLE);
				}

			} else {
				// 选中的项
				indicator.setVisibility(View.VISIBLE);

				// In an animated click the new indicator is hidden again unless it was already the
				// selection. The scale animator shows it when the expansion starts.
				if(animator && showIndicator){
					if(lastClickPosition*off != i){
						indicator.setVisibility(View.INVISIBLE);
					}
				}

				textView.setTextColor(context.getResources().getColor(
						R.color.common_text_color_blue));
			}
		}
	}

	/**获取当前选中点的中央X位置**/
	public int getItemCenterX(int position){

		// With type 1 the loop steps over the spacers, and item position sits at child position*off.
		int count =getChildCount();
		int off = (1 == type) ? 2 : 1;

		for (int i = 0; i < count; i+=off) {
			FrameLayout frameLayout = (FrameLayout) getChildAt(i);
			TextView commonGalleryTv = (TextView) frameLayout.getChildAt(0);

			// Compares child indices, so an item position is scaled by the same stride as the
			// loop.
			if (i == position*off) {
				int[] location = new int[2];
				commonGalleryTv.getLocationOnScreen(location);
				//获取当前Fragment的布局边界
				if(0<((MainActivityHome) context).getFragmentBounds().length){
					// The result is the label's on-screen center minus half of the first fragment
					// bound. For example, a label at x 300 with width 100 and a bound of 720 gives
					// 300 + 50 - 360 = -10.
					return location[0]+commonGalleryTv.getWidth()/2-((MainActivityHome) context).getFragmentBounds()[0]/2;
				}
			}
		}
		// Reached when position matches no item or the bounds array is empty.
		return 0;
	}



	public interface OnItemsClickListener{
		void onItemClick(View view,int position);
	}


	/**做指示条的滑动动画
	 *
	 * 1、点击当前项时，指示条放大后还原；
	 * 2、移动到相邻项时，原指示条滑出消失，60ms后新指示条平移并展开；
	 * 3、跨越多项移动时，原指示条直接隐藏，新指示条平移并展开。
	 *
	 * */
	private void animateSelectionTo(int position) {
		//子Item中的textView一直处于第0位，indicatorView处于第1位
		int off = (1 == type) ? 2 : 1;
		// toView is the new indicator, fromView is the old indicator, and lastToView and
		// fromTextView are both the old label.
		View toView = ((FrameLayout) getChildAt(position*off)).getChildAt(1);
		View lastToView = ((FrameLayout) getChildAt(lastClickPosition*off)).getChildAt(0);
		View fromView = ((FrameLayout) getChildAt(lastClickPosition*off)).getChildAt(1);
		View fromTextView = ((FrameLayout) getChildAt(lastClickPosition*off)).getChildAt(0);
		AnimatorSet animatorSet = new AnimatorSet();
		// Widths are summed and halved in int arithmetic before conversion to float, so 101 + 40
		// gives 70, not 70.5.
		float sumFromTextWidth = (fromTextView.getWidth()+fromView.getWidth())/2;
		float offsetX = (lastToView.getWidth()+toView.getWidth())/2;
		//点击当前项时的动画
		if(lastClickPosition-position == 0){
			// Clicking the current item pulses scaleX from 1 to 2.5 to 1 over 200ms, pivoted at
			// the bottom center.
			toView.setPivotX(toView.getWidth()/2);
			toView.setPivotY(toView.getHeight());
			ObjectAnimator toScaleAnimator=ObjectAnimator.ofFloat(toView,"scaleX",1.0f,2.5f,1.0f);
			animatorSet.play(toScaleAnimator);
			animatorSet.setDuration(200);
			animatorSet.start();
		}else if(lastClickPosition-position>0){
			// Moving left, the old indicator slides further left and fades out by hiding. The new
			// one starts offsetX to the right of its place and slides to 0 while shrinking from
			// 2.5 to 1.
			ObjectAnimator fromAnimator = createSlideOutAnimator(fromView,0,-sumFromTextWidth);
			ObjectAnimator toAnimator=createScaleXAnimator(toView,2.5f,1.0f);
			ObjectAnimator toTranslationAnimator = createTranslationXAnimator(toView,offsetX,0);
			// More than one item away, the old indicator is hidden at once. For an adjacent item
			// it slides out first, and the new indicator's move starts 60ms later.
			if(lastClickPosition - position >1){
				fromView.setVisibility(INVISIBLE);
				animatorSet.play(toTranslationAnimator).with(toAnimator);
			}else{
				animatorSet.play(fromAnimator);
				animatorSet.play(toTranslationAnimator).with(toAnimator).after(60);
			}

			animatorSet.start();
		}else{
			// Moving right mirrors the left case with the signs swapped: the old indicator slides
			// right, and the new one comes in from offsetX on its left.
			ObjectAnimator offAnimator = createSlideOutAnimator(fromView,0,sumFromTextWidth);
			ObjectAnimator onAnimator = createScaleXAnimator(toView,2.5f,1.0f);
			ObjectAnimator onTranslationAnimator = createTranslationXAnimator(toView,-offsetX,0);
			if(lastClickPosition - position <-1){
				fromView.setVisibility(INVISIBLE);
				animatorSet.play(onAnimator).with(onTranslationAnimator);
			}else{
				animatorSet.play(offAnimator);
				animatorSet.play(onAnimator).with(onTranslationAnimator).after(60);
			}
			animatorSet.start();
		}
		// Stored only after the animators are built, because every branch above reads the old
		// value.
		lastClickPosition = position;
	}


	/**指示条滑出消失动画**/
	private ObjectAnimator createSlideOutAnimator(final View view,float from,float to) {
		view.setPivotX( view.getWidth() / 2);
		view.setPivotX(view.getHeight() / 2);
		// A linear 200ms slide. The end listener hides the indicator, so it does not stay visible
		// at its shifted spot.
		ObjectAnimator animator = ObjectAnimator.ofFloat( view, "translationX",from, to);
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		animator.setInterpolator(new LinearInterpolator());
		return animator;
	}

	/**指示条移动动画***/
	private ObjectAnimator createTranslationXAnimator(final View view,float from,float to) {
		// 平移的距离 {offsetX, 0}，
		// 所以不用考虑from之前的状态
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",from, to);
		// Uses the same 300ms as the scale animator, so a move and its expansion played together
		// finish together.
		animator.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		return animator;
	}

	/**指示条展开动画**/
	private ObjectAnimator createScaleXAnimator(final View view,float from,float to) {
		view.setPivotX(view.getWidth()/2);
		view.setPivotY(view.getHeight()/2);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", from, to);
		animator.setDuration(300);
		animator.setInterpolator(new LinearInterpolator());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				// Shows the indicator when the expansion starts. This undoes the INVISIBLE that
				// selectItem set on it.
				view.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {

			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		return animator;
	}

}
