/*
 * Builds a title bar with a left row, a center area and a right row by inflating a layout into
 * this LinearLayout, then lets callers add icons and single-line text views to the rows at run
 * time. Every public method works on child views that initView looks up once, so each one can be
 * called right after construction. Text items come from one factory that falls back to a default
 * color and size when the ids passed are 0. Icons come from an inflated icon layout and default to
 * 24dp squares. Right-row methods space items by setting the right margin of the first child once
 * a second child exists, and setleftOnClickListener reaches only a left item that already exists,
 * so left content must be added before that listener is set.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils.TruncateAt;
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
import com.huawei.hwebgappstore.util.DisplayUtil;

/**
 * Common top bar layout
 */
@SuppressLint("InflateParams")
public class CommonTopBar extends LinearLayout {

    /**
     * Kept for inflating views, building new widgets and converting dp values in the helper
     * methods.
     */
    private Context context;

    private View topBarView;

    private LinearLayout leftLayout;

    private LinearLayout rightLayout;

    private LinearLayout bagLayout;

    private LinearLayout centerLayout;

    private TextView centerTextView ;

    /**
     * Stays null until a left icon is built through createCommonImageView with showTv true;
     * setLeftBackText depends on it being set.
     */
    private TextView leftBackTextView;

    private TextView showPopuWindowView;

    private LayoutInflater inflater;

    /**
     * Container of the divider under the bar; setTopBarLineVisible shows or hides it.
     */
    private FrameLayout topBarLineLayout;

    private RelativeLayout topBarRelativeLayout;

    private View topBarLine;

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonTopBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Resolves every row and text view that the public methods later use without null checks, so
     * this must run in each constructor before any of them is called.
     */
    private void initView(){
        LayoutParams topBarParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the root's own layout params from XML are dropped; the
        // fill-parent params built above replace them in addView.
        topBarView = inflater.inflate(R.layout.common_topbar_layout, null);
        bagLayout = (LinearLayout) topBarView.findViewById(R.id.topbar_ll_bag);
        leftLayout = (LinearLayout) topBarView.findViewById(R.id.topbar_leftlayout_ll);
        rightLayout = (LinearLayout) topBarView.findViewById(R.id.topbar_rightlayout_ll);
        centerLayout = (LinearLayout) topBarView.findViewById(R.id.topbar_centerlayout_ll);
        centerTextView = (TextView) topBarView.findViewById(R.id.topbar_centertv_tv);
        showPopuWindowView = (TextView) topBarView.findViewById(R.id.topbar_show_popuwindow_view);
        topBarLineLayout = (FrameLayout) topBarView.findViewById(R.id.topbar_line_layout);
        topBarRelativeLayout = (RelativeLayout) topBarView.findViewById(R.id.topbar_rl);
        topBarLine=(View) topBarView.findViewById(R.id.common_topbar_line);
        addView(topBarView, topBarParams);
    }

    public View getShowPopuWindowView() {
		return showPopuWindowView;
	}

	/**
     * Set left small icon
     * 
     * @param imageId
     *            background resource id of this image
     */
    public void setLeftImageView(int imageId) {
        // createLeftImageView passes showTv true, so this also makes the icon's text view visible
        // and stores it in leftBackTextView, which setLeftBackText then updates.
        View leftImageView = createLeftImageView(imageId, 0, 0);
        leftLayout.addView(leftImageView);
    }
    
    /**
     * Keeps the word "Back" beside the left icon: the page the caller names (often the hub tab's)
     * would not say what tapping does.
     *
     * @param imageId
     *            text resource id of the page the caller came from (not shown)
     */
    public void setLeftBackText( int imageId ){
        // The text view exists only after a left icon has been added, so calling this first does
        // nothing; the argument is not read.
        if (leftBackTextView!=null)
        {
            leftBackTextView.setText(R.string.common_back_text);
        }

    }

    
    /**
     * Set left small icon 取消分割线 
     * 
     * @param imageId
     *            background resource id of this image
     */
    public void setLeftImageViewNoLine(int imageId) {
        // Builds and adds the icon the same way as setLeftImageView, including the visible back
        // text view.
        View leftImageView = createLeftImageView(imageId, 0, 0);
        leftLayout.addView(leftImageView);
    }

    /**
     * Set left text
     * 
     * @param textId
     *            if text only
     */
    public void setLeftTextView(int textId) {
        TextView leftTextView = createLeftTextView(textId, 0, 0);
        // Only the first item in an empty left row gets a 10dp left margin; later items keep the 0
        // margin from createLeftTextView.
        setLeftMarginIfEmpty(leftLayout, leftTextView);
        leftLayout.addView(leftTextView);
    }

    /**
     * Set left text with text string
     * 
     * @param text
     *            text string
     */
    public void setLeftTextView(String text) {
        TextView leftText = createLeftText(text, 0, 0);
        setLeftMarginIfEmpty(leftLayout, leftText);
        leftLayout.addView(leftText);
    }

    public void setRightArrowText(String text, int colorId, int sizeId) {
        // The row is cleared first, so repeated calls leave exactly one text plus one arrow
        // instead of piling up items.
        rightLayout.removeAllViews();
        TextView rightText = createRightText(text, colorId, sizeId);
        rightLayout.addView(rightText);
        ImageView arrowImageView = new ImageView(context);
        // The arrow is an 8dp square placed 4dp to the right of the text and centered vertically.
        LayoutParams imageParams = new LayoutParams(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8));//set arrow size
        imageParams.leftMargin = DisplayUtil.dip2px(context, 4);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        arrowImageView.setLayoutParams(imageParams);
        arrowImageView.setBackgroundResource(R.drawable.order_delivery_arrow_down);
        rightLayout.addView(arrowImageView);
    }

    /**
     * Add right text
     * 
     * @param rightText
     *            text string
     */
    public void addRightText(String rightText, int colorId, int sizeId) {
        TextView rightTextView = createRightText(rightText, colorId, sizeId);
        rightLayout.addView(rightTextView);
        // Each new text keeps its own 20dp right margin; once there are two or more children,
        // child 0 has its right margin set to 16dp. For example, after two calls the first text
        // ends up at 16dp and the second at 20dp. With one child, nothing is changed.
        setFirstChildRightMargin(rightLayout, 16);
    }

    /**
     * Add right textView
     * 
     * @param textId
     *            text id
     * @param colorId
     *            text color
     * @param sizeId
     *            text size
     */
    public void addRightTextView(int textId, int colorId, int sizeId) {
        TextView rightTextView = createRightTextView(textId, colorId, sizeId);
        rightLayout.addView(rightTextView);
        setFirstChildRightMargin(rightLayout, 16);
    }

    /**
     * Uses the default color and size because both ids are passed as 0.
     */
    public void setRightTextView(int textId) {
        TextView rightTextView = createRightTextView(textId, 0, 0);
        rightLayout.addView(rightTextView);
        setFirstChildRightMargin(rightLayout, 16);
    }

    /**
     * The index must not exceed the child count after the removal, or the insert fails; an index
     * past the end is not removed but is still used for the insert.
     */
    public void replaceRightTextView(int index, int textId, int colorId, int sizeId) {
        removeChildAt(index, rightLayout);
        TextView rightTextView = createRightTextView(textId, colorId, sizeId);
        rightLayout.addView(rightTextView, index);
        // Passing 0 sets child 0's right margin to 0dp whenever the row holds more than one child.
        setFirstChildRightMargin(rightLayout, 0);
    }

    public void replaceRightText(int index, String text, int colorId, int sizeId) {
        removeChildAt(index, rightLayout);
        TextView rightText = createRightText(text, colorId, sizeId);
        rightLayout.addView(rightText, index);
        // Spacing here goes through setRightMarginForView instead of setFirstChildRightMargin.
        setRightMarginForView(rightLayout, rightText);
    }

    /**
     * Set right big icon
     * 
     * @param imageId
     *            background resource of image
     */
    public void setRightImageView(int imageId) {
        View rightImageView = createRightImageView(imageId, 0, 0);
        rightLayout.addView(rightImageView);
        setFirstChildRightMargin(rightLayout, 16);
    }
    /**
     * Set right big icon for ICT
     * 
     * @param imageId
     *            background resource of image
     */
    public void setRightImageViewForICT(int imageId) {
        // Uses the separate ICT icon layout with its padding removed, and widens the first child's
        // right margin to 24dp once two items exist.
        View rightImageView = createIctImageView(imageId, 0, 0,false);
        rightImageView.findViewById(R.id.topbar_image_layout).setPadding(0, 0, 0, 0);
        rightLayout.addView(rightImageView);
        setFirstChildRightMargin(rightLayout, 24);
    }

    public void replaceRightImage(int index, int imageId) {
        removeChildAt(index, rightLayout);
        View rightImageView = createRightImageView(imageId, 0, 0);
        rightLayout.addView(rightImageView, index);
        // Re-enables the row that disableRightLayout turned off.
        rightLayout.setEnabled(true);
    }

    public void disableRightLayout() {
        // Only the first right item is removed; any others stay. The row is disabled so that the
        // listener set through setRightOnClickListener no longer fires.
        removeChildAt(0, rightLayout);
        rightLayout.setEnabled(false);
    }

    /**
     * Add right big icon
     * 
     * @param img
     *            background resource of image
     * @param width
     *            width of image
     * @param height
     *            height of image
     */
    public void addRightImage(int img, int width, int height) {
        View rightImageView = createRightImageView(img, width, height);
        rightLayout.addView(rightImageView);
        setFirstChildRightMargin(rightLayout, 16);
    }

    /**
     * remove all views of right layout
     */
    public void clearRightLayout() {
        rightLayout.removeAllViews();
    }

    /**
     * Set self-defined center text view
     * 
     * @param centerView
     *            self-defined center text view
     */
    public void setCenterViewLayout(View centerView) {
    	// The custom view and the title text are shown one at a time; setCenterTextView reverses
    	// these two visibility changes.
    	centerTextView.setVisibility(View.GONE);
    	centerLayout.setVisibility(LinearLayout.VISIBLE);
        // Clearing first keeps only the newest custom view in the center.
        centerLayout.removeAllViews();
        centerLayout.addView(centerView);
    }

    /*
     * Set top bar line visibility
     */
    public void setTopBarLineVisible(boolean isVisible) {
        if (isVisible) {
            topBarLineLayout.setVisibility(View.VISIBLE);
        } else {
            topBarLineLayout.setVisibility(View.GONE);
        }
    }

    public FrameLayout getTopBarLineLayout() {
        return topBarLineLayout;
    }

    /**
     * Set left listener
     *
     * @param l
     *            related listener
     */
    public void setleftOnClickListener(OnClickListener l) {
        // Only the first left child receives the listener, and nothing happens if the row is still
        // empty, so add the icon or text first.
        if (leftLayout.getChildCount() > 0) {
			View iconView = leftLayout.getChildAt(0);
			iconView.setOnClickListener(l);
        }
    }

    /**
     * Set center text listener
     *
     * @param l
     *            corresponding listener
     */
    public void setCenterTextClickListener(OnClickListener l) {
        // Attached to the custom center container, which is hidden while a plain title is shown
        // through setCenterTextView.
        centerLayout.setOnClickListener(l);
    }

    /**
     * Set right listener
     *
     * @param l
     *            corresponding listener
     */
    public void setRightOnClickListener(OnClickListener l) {
        // Set on the row itself rather than on its children, so it covers the whole right area.
        rightLayout.setOnClickListener(l);
    }

    /**
     * Get view of right layout
     * 
     * @return view of right layout
     */
    public LinearLayout getRightLayout() {
        return rightLayout;
    }
    
    /**
     * Get view of left layout
     * 
     * @return view of left layout
     */
    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getCenterLayout() {
        return centerLayout;
    }

    /**
     * Set middle title Text View
     * 
     * @param title
     *            title text string
     */
    public void setCenterTextView(int title) {
        // Hides any custom center view from setCenterViewLayout and shows the plain title with
        // size 20 and the top_gray color.
        centerLayout.setVisibility(LinearLayout.GONE);
        centerTextView.setVisibility(View.VISIBLE);
        centerTextView.setText(title);
        centerTextView.setTextSize(20);
        centerTextView.setTextColor(context.getResources().getColor(R.color.top_gray));
    }
    
    public TextView getCenterTv(){
		return centerTextView;
    	
    }

    /**
     * Set middle title Text View
     *
     * @param title
     *            title text string
     */
    public void setCenterTextView(String title) {
        // Same as the resource-id version, but takes the title as a string.
        centerLayout.setVisibility(LinearLayout.GONE);
        centerTextView.setVisibility(View.VISIBLE);
        centerTextView.setText(title);
        centerTextView.setTextSize(20);
        centerTextView.setTextColor(context.getResources().getColor(R.color.top_gray));
    }

    public void setRightLayoutMargin(int rightMargin) {
        // The cast requires rightLayout's parent in the inflated layout to be a FrameLayout. The
        // margin is applied as given, with no dp conversion, and the row's padding is cleared.
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) rightLayout
                .getLayoutParams();
        imageParams.rightMargin = rightMargin;
        rightLayout.setLayoutParams(imageParams);
        rightLayout.setPadding(0, 0, 0, 0);
    }

    public void removeChildAt(int index, ViewGroup layout) {
        // An index at or beyond the child count is ignored, so replace calls on a short row just
        // insert.
        if (index < layout.getChildCount()) {
            layout.removeViewAt(index);
        }
    }

    public void setLeftMarginIfEmpty(ViewGroup layout, View view) {
        // Only the first view put into an empty layout gets the 10dp left margin. The view's
        // params must already be LinearLayout params, which the create methods set.
        if (layout.getChildCount() == 0) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.leftMargin = DisplayUtil.dip2px(context, 10);
            view.setLayoutParams(params);
        }
    }

    public void setRightMarginForView(ViewGroup layout, View view) {
        int index = layout.getChildCount();
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // With an empty layout, the view's own right margin becomes 16dp. Otherwise, child 0
        // receives the passed view's params object, carrying a 16dp right margin.
        if (index == 0) {
            params.rightMargin = DisplayUtil.dip2px(context, 16);
            view.setLayoutParams(params);
        } else {
            View preView = layout.getChildAt(0);
            params.rightMargin = DisplayUtil.dip2px(context, 16);
            preView.setLayoutParams(params);
        }
    }

    public void setFirstChildRightMargin(ViewGroup layout, int margin) {
        // Acts only with two or more children, and only child 0 is changed; the margin is given in
        // dp.
        if (layout.getChildCount() > 1) {
            View view = layout.getChildAt(0);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.rightMargin = DisplayUtil.dip2px(context, margin);
            view.setLayoutParams(params);
        }
    }

    private TextView createLeftTextView(int textId, int colorId, int sizeId) {
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        // The left text starts with no left margin; setLeftMarginIfEmpty may add 10dp later.
        textParams.leftMargin = DisplayUtil.dip2px(context, 0);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        TextView leftTextView = createTextViewFromResource(textId, colorId, sizeId);
        leftTextView.setLayoutParams(textParams);
        return leftTextView;
    }

    private TextView createLeftText(String text, int colorId, int sizeId) {
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.setMargins(0, 0, 0, 0);
        TextView leftText = createTextView(text, colorId, sizeId);
        leftText.setLayoutParams(textParams);
        return leftText;
    }

    private TextView createRightTextView(int textId, int colorId, int sizeId) {
        LayoutParams textParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        // The 20dp right margin spaces each right text from its neighbor or from the bar edge.
        textParams.rightMargin = DisplayUtil.dip2px(context, 20);
        TextView rightTextView = createTextViewFromResource(textId, colorId, sizeId);
        rightTextView.setLayoutParams(textParams);
        return rightTextView;
    }

    private TextView createRightText(String text, int colorId, int sizeId) {
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.rightMargin = DisplayUtil.dip2px(context, 20);
        TextView rightText = createTextView(text, colorId, sizeId);
        rightText.setLayoutParams(textParams);
        return rightText;
    }

    private TextView createTextViewFromResource(int textId, int colorId, int sizeId) {
        Resources resources = getResources();
        // An id with no matching string makes getString throw before any view is created.
        String text = resources.getString(textId);
        return createTextView(text, colorId, sizeId);
    }

    private TextView createTextView(String text, int colorId, int sizeId) {
        TextView textView = new TextView(context);
        // Single line, with an ellipsis at the end, so long titles cannot grow the bar's height.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setEllipsize(TruncateAt.END);
        textView.setText(text);
        // A colorId of 0 selects topbar_left_text_color, so left and right texts share a default
        // color unless one is given.
        if (colorId == 0) {
            textView.setTextColor(getResources().getColor(R.color.topbar_left_text_color));
        } else {
            textView.setTextColor(getResources().getColor(colorId));
        }
        if (sizeId == 0) {
            // getDimension returns pixels while setTextSize takes sp, hence the px2sp conversion;
            // a sizeId of 0 falls back to defualt_textsize_2.
            textView.setTextSize(DisplayUtil.px2sp(context, getResources().getDimension(
                    R.dimen.defualt_textsize_2)));
        } else {
            textView.setTextSize(DisplayUtil.px2sp(context, getResources().getDimension(sizeId)));
        }
        return textView;
    }

    private View createCommonImageView(int imageId, int width, int height, boolean showTv) {
        // Each call inflates a fresh icon layout, so the same icon can be added more than once
        // without sharing views.
        View iconView = LayoutInflater.from(context).inflate(R.layout.common_topbar_image_layout,
                null);
        View iconLayout = iconView.findViewById(R.id.topbar_image_layout);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        iconLayoutParams.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(iconLayoutParams);
        ImageView image = (ImageView) iconView.findViewById(R.id.topbar_image);
        image.setBackgroundResource(imageId);
        if (showTv){
        	// Points leftBackTextView at this icon's text view, so a later setLeftBackText affects
        	// the most recently built left icon.
        	leftBackTextView = (TextView)iconView.findViewById(R.id.topbar_tv);
        	leftBackTextView.setVisibility(View.VISIBLE);
        	}
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        // If either size is 0, both become 24dp, so addRightImage(img, 30, 0) yields a 24dp
        // square. Non-zero sizes are used as raw pixels. The params are changed in place before
        // the view is added, so they take effect at its first layout.
        if (width == 0 || height == 0) {
            params.width = DisplayUtil.dip2px(context, 24);
            params.height = DisplayUtil.dip2px(context, 24);
        } else {
            params.width = width;
            params.height = height;
        }
        return iconView;
    }
    private View createIctImageView(int imageId, int width, int height, boolean showTv) {
        View iconView = LayoutInflater.from(context).inflate(R.layout.ict_topbar_image_layout,
                null);
        View iconLayout = iconView.findViewById(R.id.topbar_image_layout);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.FILL_PARENT);
        iconLayoutParams.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(iconLayoutParams);
        ImageView image = (ImageView) iconView.findViewById(R.id.topbar_image);
        image.setBackgroundResource(imageId);
        if (showTv){
            // The ICT layout hides its text view when showTv is true; the only caller in this
            // class passes false.
            leftBackTextView = (TextView)iconView.findViewById(R.id.topbar_tv);
            leftBackTextView.setVisibility(View.GONE);
        }
        LayoutParams params = (LayoutParams) image.getLayoutParams();
        if (width == 0 || height == 0) {
            params.width = DisplayUtil.dip2px(context, 24);
            params.height = DisplayUtil.dip2px(context, 24);
        } else {
            params.width = width;
            params.height = height;
        }
        return iconView;
    }
    private View createLeftImageView(int imageId, int width, int height) {
        // Left icons always request the back text view.
        return createCommonImageView(imageId,width,height,true);
    }

    private View createRightImageView(int imageId, int width, int height) {
        // Right icons skip the back text view and have the inner layout's padding removed, so they
        // sit tighter than left icons.
        View imageView = createCommonImageView(imageId,width,height,false);
        View iconLayout = imageView.findViewById(R.id.topbar_image_layout);
        iconLayout.setPadding(0, 0, 0, 0);
        return imageView;
    }

}
