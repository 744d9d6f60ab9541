/*
 * Builds a top bar from common_topbar_layout and fills its left, center and right containers on
 * request. The constructor inflates the layout and caches the containers once. Each setter then
 * creates a TextView or an inflated icon layout, sizes it and sets margins through
 * DensityUtil2.dip2px, and adds or inserts it. Margins depend on what a container already holds,
 * so the order of add calls changes the spacing. leftBackText is set only when a left icon is
 * created. The center shows either centerTv or a caller-supplied layout, and each center setter
 * hides the other.
 */
package com.huawei.hwebgappstore.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;

/**
 * 自定义的通用顶部栏<br>
 * 可以在布局里面使用控件，并更改属性<br>
 */
@SuppressLint("InflateParams")
public class CommonTopBar extends LinearLayout {

	/** 上下文参数 **/
	private Context context;

	/** 左边的布局 **/
	private LinearLayout leftLayout;
	/** 右边的布局 **/
	private LinearLayout rightLayout;
	/** 中间的布局 **/
	private LinearLayout centerLayout;
	/** 中间居中TextView **/
	private TextView centerTv;
	/** 布局加载器 **/
	private LayoutInflater inflater;
	/** 顶部栏的根布局 **/
	private View rootView;
	/** 编辑和下载的图标 **/
	private LinearLayout bagLayout;
	/**
	 * pop PopuWindow，父视图
	 **/
	private RelativeLayout topBarRelativeLayout;
	
	/**
     * 顶部栏下划线布局
     **/
    private FrameLayout topBarLineLayout;
    
    private View topBarLine;

	/**
	 * @return the topBarLineLayout
	 */
	public FrameLayout getTopBarLineLayout() {
		return topBarLineLayout;
	}
	 /**
     * 是否显示下划线
     */
    public void setTopBarLineVisible(boolean isVisible){
    	   // GONE rather than INVISIBLE, so a hidden line takes no height.
    	   if (isVisible) {
    		   topBarLineLayout.setVisibility(View.VISIBLE);
		}else{
			topBarLineLayout.setVisibility(View.GONE);
		}  
    }

	/** 显示PopuWindow控件 **/
	private TextView showPopuWindowView;

	/** 点击返回按钮 **/
	private TextView leftBackText;

	public View getShowPopuWindowView() {
		return showPopuWindowView;
	}

	public CommonTopBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CommonTopBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// The layout is inflated with a null parent, which is why the InflateParams lint is
		// suppressed. The root then fills this bar through the MATCH_PARENT params given to
		// addView.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.common_topbar_layout, null);
		
		bagLayout = (LinearLayout) rootView.findViewById(R.id.topbar_ll_bag);
		// These containers are looked up only here, and every setter below adds to or clears them.
		// A missing id would surface later as a null container.
		leftLayout = (LinearLayout) rootView.findViewById(R.id.topbar_leftlayout_ll);
		rightLayout = (LinearLayout) rootView.findViewById(R.id.topbar_rightlayout_ll);
		centerLayout = (LinearLayout) rootView.findViewById(R.id.topbar_centerlayout_ll);
		centerTv = (TextView) rootView.findViewById(R.id.topbar_centertv_tv);
		showPopuWindowView = (TextView) rootView.findViewById(R.id.topbar_show_popuwindow_view);

		topBarLineLayout = (FrameLayout) rootView.findViewById(R.id.topbar_line_layout);
		topBarRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.topbar_rl);
		
		topBarLine = rootView.findViewById(R.id.common_topbar_line);

		addView(rootView, params);
	}

	/**
	 * 移开索引的子视图
	 */
	public void removeChildAt(int pos, ViewGroup container) {

		int count = container.getChildCount();
		// A pos at or past the end removes nothing. With pos equal to the count, the insert
		// methods' later addView at that index appends.
		if (pos < count) {
			container.removeViewAt(pos);
		}
	}

	/**
	 * 重新设置左边间距
	 */
	public void applyLeftMargin(ViewGroup container, View child) {
		// Only a view added to an empty container gets the 10dp left margin; later ones keep their
		// own. The child must already carry LinearLayout params, or the cast fails.
		if (container.getChildCount() == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
					.getLayoutParams();
			params.leftMargin = DensityUtil2.dip2px(context,
					10.0f);
			child.setLayoutParams(params);
		}
	}

	/**
	 * 重新设置右边间距
	 */
	public void applyRightMargin(ViewGroup container, View child) {
		int count = container.getChildCount();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child
				.getLayoutParams();
		// An empty container puts the 16dp margin on the child itself. Otherwise the child's own
		// params object, with a 16dp right margin, is set on child 0. insertRightText adds its
		// view first, so it always takes this branch.
		if (count == 0) {
			params.rightMargin = DensityUtil2.dip2px(context,
					16.0f);
			child.setLayoutParams(params);
		} else {
			View lastChild = container.getChildAt(0);
			params.rightMargin = DensityUtil2.dip2px(context,
					16.0f);
			lastChild.setLayoutParams(params);
		}
	}
	/**
	 * 设置第一个视图的右间距
	 * @param container
	 * @param margin
	 */
	public void setFirstChildRightMargin(ViewGroup container,int margin){
		// Acts only with two or more children, and the margin is in dp. For example, after a
		// second right view is added, the right-side setters give the first one a 16dp right
		// margin.
		if(container.getChildCount() > 1) {
			View firstChild = container.getChildAt(0);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) firstChild
						.getLayoutParams();
			params.rightMargin = DensityUtil2.dip2px(context,
					margin);
			firstChild.setLayoutParams(params);
		}

	}

	/**
	 * 设置左边文字
	 */
	public void setLeftTextView(int res) {
		// The margin is applied before addView because applyLeftMargin checks for an empty
		// container.
		TextView tv = createLeftTextView(res, 0, 0);
		applyLeftMargin(leftLayout, tv);
		leftLayout.addView(tv);
	}
	/**
	 * 设置左边文字
	 */
	public void setLeftTextView(String text) {
		TextView tv = createLeftText(text, 0, 0);
		applyLeftMargin(leftLayout,tv);
		leftLayout.addView(tv);

	}

	/** 设置左边的图标 */
	public void setLeftImageView(int res) {
		// Creating a left image view also sets leftBackText, which setLeftBackText needs.
		View view = createLeftImageView(res, 0, 0);
		leftLayout.addView(view);
	}

	/**更改控件的文字返回: the word beside the left icon stays "Back" (the page the caller names,
	 * often the hub tab's, would not say what tapping does).*/
	public void setLeftBackText(int res){
		// leftBackText exists only after a left image view has been created.
		if (null != leftBackText) {
			leftBackText.setText(R.string.common_back_text);
		}
	}
	public void setLeftImageViewNoLine(int res) {
		View view = createLeftImageView(res, 0, 0);
		leftLayout.addView(view);
	}

	/**
	 * 设置右边文字控件<br>
	 */
	public void setRightTextView(int res) {
		TextView tv = createRightTextView(res,0, 0);
		rightLayout.addView(tv);
		setFirstChildRightMargin(rightLayout,16);
	}
	/**
	 * 设置右边文字控件<br>
	 */
	public void addRightTextView(int res,int textColor,int textSize) {
		TextView tv = createRightTextView(res,textColor, textSize);
		rightLayout.addView(tv);
		setFirstChildRightMargin(rightLayout,16);
	}
	
	/**设置右侧控件*/
	public void setRightTextWithArrow(String text,int textColor,int textSize){
		// Clears the container first, so this replaces any earlier right views with the text
		// followed by an 8dp down arrow.
		rightLayout.removeAllViews();
		TextView tv = createTextView(text, textColor, textSize);
		rightLayout.addView(tv);
		
		ImageView mImageView = new ImageView(context);
		LayoutParams params = new LayoutParams(DensityUtil2.dip2px(
				context, 8.0f), DensityUtil2.dip2px(context, 8.0f));
		params.rightMargin = DensityUtil2.dip2px(context, 16.0f);
		params.leftMargin = DensityUtil2.dip2px(context, 4.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		mImageView.setLayoutParams(params);
		mImageView.setImageResource(R.drawable.arrow_down);
		rightLayout.addView(mImageView);
	}
	
	/**
	 * 增加文字控件
	 */
	public void addRightText(String text,int textColor,int textSize) {
		TextView tv = createRightText(text, textColor,
				textSize);
		rightLayout.addView(tv);
		setFirstChildRightMargin(rightLayout,16);
	}
	/**
	 * 插入文字控件
	 * @param pos 位置索引
	 */
	public void insertRightTextView(int pos,
			int text,
			int textColor, int textSize) {
		// Replaces the view at pos by removing it and adding the new one at the same index.
		// Passing 0 below clears the first child's right margin.
		removeChildAt(pos, rightLayout);

		TextView tv = createRightTextView(
				text,textColor, textSize);
		rightLayout.addView(tv, pos);
		setFirstChildRightMargin(rightLayout,0);

	}
	
	/**
	 * 插入文字控件
	 * @param pos 位置索引
	 */
	public void insertRightText(int pos,
			String text,
			int textColor, int textSize) {
		removeChildAt(pos, rightLayout);

		TextView tv = createRightText(
				text,textColor, textSize);
		rightLayout.addView(tv, pos);
		applyRightMargin(rightLayout,tv);
	}
	

	/**
	 * 设置右边图标控件，更新右边边框
	 */
	public void setRightImageView(int res) {
		// The padded variant clears the inflated image layout's padding.
		View view = createPaddedImageView(res, 0, 0);
		rightLayout.addView(view);
		setFirstChildRightMargin(rightLayout,16);
	}

	public void setRightImageViewForICT(int res) {
		// Built from the ICT layout with no back text. Its padding is cleared, and the first child
		// gets 24dp instead of 16.
		View view = createIctImageView(res, 0, 0, false);
		view.findViewById(R.id.topbar_image_layout).setPadding(0, 0, 0, 0);
		rightLayout.addView(view);
		setFirstChildRightMargin(rightLayout,24);
	}

	private View createIctImageView(int res, int width, int height,boolean isLeft){

		View mView = LayoutInflater.from(context).inflate(R.layout.ict_topbar_image_layout, null);
		View imageLayout = mView
				.findViewById(R.id.topbar_image_layout);
		LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		imageLayoutParams.gravity = Gravity.CENTER;
		imageLayout.setLayoutParams(imageLayoutParams);
		ImageView imageView = (ImageView) mView
				.findViewById(R.id.topbar_image);
		imageView.setBackgroundResource(res);
		// Only a left icon takes over leftBackText. It is hidden here, while createCommonImageView
		// shows it.
		if (isLeft) {
			leftBackText = (TextView) mView.findViewById(R.id.topbar_tv);
			leftBackText.setVisibility(View.GONE);
		}

		LayoutParams params = (LayoutParams) imageView
				.getLayoutParams();
		// The width and height override apply only if both are non-zero, and they are in pixels;
		// otherwise the icon is a 24dp square. The params are edited in place before the view is
		// attached, so the size takes effect at its first layout.
		if (width != 0 && height != 0) {
			params.width = width;
			params.height = height;
		} else {
			params.width = DensityUtil2.dip2px(context, 24.0f);
			params.height = DensityUtil2.dip2px(context, 24.0f);
		}
		return mView;
	}

	/**
	 * 插入一个图标到某个位置
	 * 
	 * @param pos
	 * @param res
	 */
	public void insertRightImageView(int pos, int res) {
		// 移除原来的布局
		removeChildAt(pos, rightLayout);

		View view = createPaddedImageView(res, 0, 0);
		rightLayout.addView(view, pos);
		// Undoes the disabling done by disableRightLayout.
		rightLayout.setEnabled(true);
	}

	/**
	 * Shows this word beside the first right icon (an icon alone does not say what it does).
	 */
	public void setRightImageWord(int res) {
		// Needs a right child 0 that comes from an inflated image layout containing topbar_tv.
		// With an empty container, getChildAt returns null and this throws.
		TextView word = (TextView) rightLayout.getChildAt(0).findViewById(R.id.topbar_tv);
		word.setText(res);
		word.setVisibility(View.VISIBLE);
	}

	/**
	 * 移除右边的控件
	 */
	public void disableRightLayout() {
		// Removes only the first right view. Any later views stay, but the container is disabled.
		removeChildAt(0, rightLayout);
		rightLayout.setEnabled(false);
	}

	/**
	 * 添加一个图标，需要指定宽高
	 * 
	 * @param res
	 * @param width
	 * @param height
	 */
	public void addRightImageView(int res, int width, int height) {
		View view = createPaddedImageView(res, width, height);
		rightLayout.addView(view);
		setFirstChildRightMargin(rightLayout,16);
	}

	/**
	 * 清除右边的布局
	 */
	public void clearRightLayout() {
		rightLayout.removeAllViews();
	}

	/**
	 * 设置中间的布局
	 */
	public void setCenterViewLayout(View view) {
		// The center shows either this layout or centerTv, and setCenterTextView switches back.
		centerTv.setVisibility(View.GONE);
		centerLayout.setVisibility(View.VISIBLE);
		centerLayout.removeAllViews();
		centerLayout.addView(view);
	}

	/**
	 * 创建顶部栏左边TextView
	 */
	private TextView createLeftTextView(int res, int textColor,int textSize) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.leftMargin = DensityUtil2.dip2px(context,0);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView tv = createTextView(res, textColor, textSize);
		tv.setLayoutParams(params);
		return tv;
	}
	
	/**
	 * 创建顶部栏左边TextView
	 */
	private TextView createLeftText(String text, int textColor,int textSize) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(0, 0, 0, 0);
		TextView tv = createText(text, textColor, textSize);
		tv.setLayoutParams(params);
		return tv;
	}

	/**
	 * 创建顶部栏右边TextView
	 */
	private TextView createRightTextView(int res, int textColor,int textSize) {
		TextView tv = null;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Sets 16dp on both sides, while createRightText sets only the right margin.
		params.gravity = Gravity.CENTER_VERTICAL;
		params.rightMargin = DensityUtil2.dip2px(context,
				16.0f);
		params.leftMargin = DensityUtil2.dip2px(context,
				16.0f);
		tv = createTextView(res, textColor, textSize);
		tv.setLayoutParams(params);
		return tv;
	}
	private TextView createRightText(String text, int textColor,int textSize) {
		TextView tv = null;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.rightMargin = DensityUtil2.dip2px(context,
				16.0f);
		tv = createText(text, textColor, textSize);
		tv.setLayoutParams(params);
		return tv;
	}
	

	/**
	 * 创建顶部栏左文字和右文字
	 */
	private TextView createText(String text, int textColor,int textSize) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setText(text);
		// Zero means the default; otherwise color and size are resource ids. The dimension is read
		// in pixels and converted with px2sp because setTextSize takes sp.
		if (textColor == 0) {
			tv.setTextColor(getResources().getColor(
					R.color.topbar_left_text_color));
		} else {
			tv.setTextColor(getResources().getColor(textColor));
		}
		if (textSize == 0) {
			tv.setTextSize(DensityUtil2.px2sp(context,getResources()
					.getDimension(R.dimen.defualt_textsize_2)));
		} else {
			tv.setTextSize(DensityUtil2.px2sp(context,getResources()
					.getDimension(textSize)));
		}
		return tv;
	}
	
	/**
	 * 创建顶部栏左文字和右文字
	 */
	private TextView createTextView(String text, int textColor,int textSize) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView tv = createText(text, textColor, textSize);
		tv.setLayoutParams(params);
		return tv;
	}
	
	/**
	 * 创建顶部栏左文字和右文字
	 */
	private TextView createTextView(int resId, int textColor,int textSize) {
		// Sets no layout params, so the callers that need them set them afterwards.
		return createText(getResources().getString(resId), textColor, textSize);
	}
	

	/**
	 * 创建顶部栏左边图片View
	 */
	private View createLeftImageView(int res, int width, int height) {
		return createCommonImageView(res, width, height,true);
	}

	/**
	 * 创建顶部栏右边图片View
	 */
	private View createPaddedImageView(int res, int width, int height) {
		View view = createCommonImageView(res, width, height,false);
		// Clears the padding of the inflated image layout for right icons; left icons keep the
		// layout's padding.
		view.findViewById(R.id.topbar_image_layout).setPadding(0, 0, 0, 0);
		return view;
	}
	

	private View createCommonImageView(int res, int width, int height,boolean isLeft) {
		View mView = LayoutInflater.from(context).inflate(
				R.layout.common_topbar_image_layout, null);
		View imageLayout = mView
				.findViewById(R.id.topbar_image_layout);
		LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		imageLayoutParams.gravity = Gravity.CENTER;
		imageLayout.setLayoutParams(imageLayoutParams);
		ImageView imageView = (ImageView) mView
				.findViewById(R.id.topbar_image);
		imageView.setBackgroundResource(res);
		if (isLeft) {
			// Each new left icon replaces leftBackText with its own label, shown here, so
			// setLeftBackText changes only the latest one.
			leftBackText = (TextView) mView.findViewById(R.id.topbar_tv);
			leftBackText.setVisibility(View.VISIBLE);
		}

		LayoutParams params = (LayoutParams) imageView.getLayoutParams();
		if (width != 0 && height != 0) {
			params.width = width;
			params.height = height;
		} else {
			params.width = DensityUtil2.dip2px(context, 24.0f);
			params.height = DensityUtil2.dip2px(context, 24.0f);
		}
		return mView;
	}
	
	
	/** 设置中间布局的点击监听 */
	public void setCenterTextClickListener(OnClickListener mOnClickListener) {
		centerLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * 返回控件监听
	 * @param mOnClickListener
	 */
	public void setleftOnClickListener(OnClickListener mOnClickListener) {
		// Only the first left view gets the listener, and nothing happens if none was added yet.
		// Call this after the left setters.
		if (leftLayout.getChildCount() > 0) {
			leftLayout.getChildAt(0).setOnClickListener(mOnClickListener);
		}
		
	}
	/**
	 * 右边控件添加监听
	 * @param mOnClickListener
	 */
	public void setRightOnClickListener(OnClickListener mOnClickListener) {
		// The listener goes on the container, not on its children.
		rightLayout.setOnClickListener(mOnClickListener);
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}

	public LinearLayout getCenterLayout() {
		return centerLayout;
	}

	/**设置中间文字*/
	public void setCenterTextView(int resId) {
		centerLayout.setVisibility(View.GONE);
		centerTv.setVisibility(View.VISIBLE);
		centerTv.setText(resId);
		
		// Uses the same fixed 20sp top_gray style as the String overload.
		centerTv.setTextSize(20f);
		centerTv.setTextColor(context.getResources().getColor(R.color.top_gray));
	}
	
	public TextView getCenterTv() {
		return centerTv;
	}
	
	/**设置中间文字*/
	public void setCenterTextView(String text) {
		centerLayout.setVisibility(View.GONE);
		centerTv.setVisibility(View.VISIBLE);
		centerTv.setText(text);
		centerTv.setTextSize(20f);
		centerTv.setTextColor(context.getResources().getColor(R.color.top_gray));
	}

	/**
	 * 设置右边距
	 */
	public void setRightLayoutMargin(int rightMargin) {
		// Requires rightLayout's parent to give it FrameLayout params. The margin is in pixels,
		// not converted from dp, and padding is cleared.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightLayout.getLayoutParams();
		layoutParams.rightMargin = rightMargin;
		rightLayout.setLayoutParams(layoutParams);
		rightLayout.setPadding(0, 0, 0, 0);
	}

}
