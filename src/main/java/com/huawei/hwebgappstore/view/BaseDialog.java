/*
 * Wraps an Android Dialog with two setup paths: init() inflates the base layout, caches its title,
 * content, image, progress and button views through initView, and sizes the window to the screen
 * width less a 72dp margin, while init(int, int, View) shows a caller-built view at a given size.
 * The text, button, image and layout setters act on those cached views, so init() must run first.
 * setCanceledOnTouchOutside only stores a flag that init() reads, whereas setOutsideDismiss
 * changes the live dialog.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DisplayUtil;

public class BaseDialog {
	private Dialog mDialog;

	private Activity mContext;

	/**
	 * Read only inside init(), so changing it after init() has no effect on the dialog; defaults
	 * to true.
	 */
	private boolean isCancledTouchOutside = true;

	private View baseView;

	private TextView titleText;
	private TextView ok;
	private TextView cancle;
	private BtnClickLayout bclCancle;
	private TextView contentText;
	private LinearLayout content_layout;
	private View bottom;
	private ImageView image;
	private ProgressBar progress;

	public BaseDialog(Activity context) {
		mContext = context;
	}

	@SuppressLint("InflateParams")
	public void init() {
		// Each call builds a new Dialog and replaces any earlier one held in mDialog.
		mDialog = new Dialog(mContext, R.style.dialog);

		// 获得dialog的View：
		baseView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_base, null);

		// initView must run after baseView is inflated, because every lookup goes through
		// baseView.
		initView();
		// Element 0 of getDisplay is used as the width; for example, a 1080 px width with
		// dip2px(72) returning 216 gives a dialog 864 px wide, with the height wrapping the
		// content.
		int pmWidth = DisplayUtil.getDisplay(mContext)[0];
		// 设置dialog的属性
		int dialog_margin=72;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				pmWidth - DisplayUtil.dip2px(mContext, dialog_margin),ViewGroup.LayoutParams.WRAP_CONTENT);


		// Window features must be requested before setContentView, because Android throws once
		// content has been added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setContentView(baseView, layoutParams);
		mDialog.setCanceledOnTouchOutside(isCancledTouchOutside);
	}
	

	/** 点击dialog外部时是否隐藏dialog **/
	public void setCanceledOnTouchOutside(boolean isCancledTouchOutside) {
		this.isCancledTouchOutside = isCancledTouchOutside;
	}

	@SuppressWarnings("deprecation")
	public void init(int wide, int high, View dialogView) {
		// Uses the default dialog theme rather than R.style.dialog and does not inflate or cache
		// the base layout, so after this overload the view-specific setters have no views to act
		// on.
		mDialog = new Dialog(mContext);

		// 设置dialog的属性
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(wide,high);

		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 添加自定义dialog到dialog中
		mDialog.setContentView(dialogView, layoutParams);
		// 点击dialog外的地方是否销毁dialog
		mDialog.setCanceledOnTouchOutside(true);
	}

	public void initView() {

		// 初始化控件：
		bottom = baseView.findViewById(R.id.dialog_bottom);
		titleText = (TextView) baseView.findViewById(R.id.dialog_title_text);
		ok = (TextView) baseView.findViewById(R.id.dialog_ok);
		cancle = (TextView) baseView.findViewById(R.id.dialog_cancle);
		contentText = (TextView) baseView.findViewById(R.id.dialog_content);
		content_layout = (LinearLayout) baseView
				.findViewById(R.id.dialog_content_layout);

		image = (ImageView) baseView.findViewById(R.id.dialog_image);
		progress = (ProgressBar) baseView.findViewById(R.id.dialog_progras);
		
		// Cancel button container; setCancleHide hides this whole layout rather than only the
		// cancle text view.
		bclCancle = (BtnClickLayout) baseView
				.findViewById(R.id.bcl_cancle);
	}

	/** 隐藏下面的--确定--取消 **/
	public void dissmissBottom() {
		bottom.setVisibility(View.GONE);
	}

	/** 显示图片 **/
	public void showImage(int resourceId) {
		image.setImageResource(resourceId);
		image.setVisibility(View.VISIBLE);

	}

	/** 显示进度条 **/
	public void  showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	/** 替换中间内容布局 **/
	public void replaceContent(View view) {
		// Clearing first leaves exactly one child, the new view, in the content area.
		content_layout.removeAllViews();
		content_layout.addView(view);
	}

	/** 标题文字 **/
	public void setTitleText(String text, int textColor, int spSize) {
		titleText.setText(text);
		titleText.setTextColor(mContext.getResources().getColor(
				R.color.base_dialog_text));
		titleText.setTextSize(spSize);
	}

	/** 标题文字 **/
	public void setTitleText(String text) {
		titleText.setText(text);
	}

	/** 显示中间文字内容 **/
	public void setContentText(String text, int textColor, int spSize) {
		contentText.setText(text);
		contentText.setTextColor(mContext.getResources().getColor(
				R.color.black));
		contentText.setTextSize(spSize);
		contentText.setGravity(Gravity.CENTER);
	}
	
	/** 显示中间文字内容 **/
	public void setContentText(String text) {
		contentText.setText(text);
	}

	/** 显示中间文字内容 **/
	public void setContentText(String text, int textColor) {
		contentText.setText(text);
		contentText.setTextColor(mContext.getResources().getColor(textColor));
		contentText.setGravity(Gravity.CENTER);
	}

	/** 确定按钮 **/
	public void setOkButton(String text, int textColor, int spSize,
			View.OnClickListener click) {
		ok.setText(text);
		ok.setTextColor(mContext.getResources().getColor(
				R.color.new_btn_red_normal));
		ok.setTextSize(spSize);
		ok.setOnClickListener(click);
	}

	/** 确定按钮 **/
	public void setOkButton(String text, View.OnClickListener click) {
		ok.setText(text);
		ok.setOnClickListener(click);
	}

	/** 确定按钮 **/
	public void setOkButton(String text, int textColor, View.OnClickListener click) {
		ok.setText(text);
		ok.setTextColor(mContext.getResources().getColor(textColor));
		ok.setOnClickListener(click);
	}

	/** 取消按钮 **/
	public void setCancleButton(String text, int textColor, int spSize,
			View.OnClickListener click) {
		cancle.setText(text);
		cancle.setTextColor(mContext.getResources().getColor(
				R.color.base_dialog_text));
		cancle.setTextSize(spSize);
		cancle.setOnClickListener(click);
	}

	/** 取消按钮 **/
	public void setCancleButton(String text, View.OnClickListener click) {
		cancle.setText(text);
		cancle.setOnClickListener(click);
	}

	/** 修改base布局背景颜色 **/
	public void setBackgroundColor(int color) {
		baseView.setBackgroundColor(color);
	}

	/** 修改base布局背景图片 **/
	public void setBackgroundResource(int resourceId) {
		baseView.setBackgroundResource(resourceId);
	}

	/** 显示dialog **/
	public void showDialog() {
		// The null check turns a call before init() into a no-op, and the isShowing check avoids
		// showing twice.
		if(mDialog!=null&&!mDialog.isShowing())
		mDialog.show();
	}

	/** 取消dialog，同时也是dialog消失 **/
	public void dismissDialog() {
		// cancel() fires any cancel listener and then dismisses; unlike showDialog there is no
		// null check, so init() must have run.
		mDialog.cancel();
	}

	/** 设置点选弹出框是否可消失 **/
	public void setCancelable(boolean flag) {
		mDialog.setCancelable(flag);
	}

	/** dialog 是否显示 **/
	public boolean isShowing() {
		return mDialog.isShowing();
	}


	/** dialog消失监听器 **/
	public void setBaseDialogDismissListener(DialogInterface.OnDismissListener dismissListener) {
		// A listener passed before init() is dropped, and a later init() creates a new Dialog
		// without it, so call this after init().
		if(mDialog!=null){
			mDialog.setOnDismissListener(dismissListener);
		}
	}

	/** 点选周围是否取消弹出窗口 **/
	public void setOutsideDismiss(boolean isDismiss) {
		// Acts on the current Dialog at once, unlike setCanceledOnTouchOutside, which only affects
		// the next init().
		mDialog.setCanceledOnTouchOutside(isDismiss);
	}
	/** 隐藏取消按钮 **/
	public void setCancleHide(){
		bclCancle.setVisibility(View.GONE);
	}

}
