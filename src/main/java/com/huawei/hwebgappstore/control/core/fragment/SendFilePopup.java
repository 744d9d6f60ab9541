/*
 * Lets the user send a locally stored catalog file through QQ, WeChat or email from a popup.
 * show() must run before showAt, setTitle, setDissmissListener or release, since it builds the
 * popup and its views: it resolves the file's path and display name from the bean, gets the WeChat
 * helper, inflates the layout and binds the listeners. A tap on a share option checks the resolved
 * file, dismisses the popup, then checks the target app and the network before starting a share
 * intent or the WeChat helper. WeChat results come back through the ShareListener.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.score.ScoreTaskLauncher;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.wxapi.ShareListener;
import com.huawei.hwebgappstore.wxapi.WxShareHelper;

import java.io.File;

public class SendFilePopup implements OnClickListener {

	private Context context;
	private View contentView;
	private BasePopupWindow popupWindow;
	private Button sendButton;
	private LinearLayout qqButton;
	private LinearLayout wechatButton;
	private LinearLayout emailButton;
	private TextView titleView;
	private EcatalogBean ecatalogBean;
	/**
	 * Set only by resolveFile and cleared by release; onClick refuses to share while either this
	 * or fileName is null or empty.
	 */
	private String filePath;
	private String fileName;
	private WxShareHelper wechatHelper;

	public SendFilePopup(Context context, EcatalogBean ecatalogBean) {
		this.context = context;
		this.ecatalogBean = ecatalogBean;
	}

	/**
	 * The order matters: initPopupView casts context to Activity, so the context must be an
	 * Activity, and bindListeners needs both the inflated views and wechatHelper.
	 */
	public void show() {
		resolveFile();
		reserved();
		initWeChat();
		initPopupView();
		bindListeners();
	}

	/**
	 * The path and name are not cleared first, so a bean whose folder is missing keeps the
	 * previous file's path and name.
	 */
	public void setEcatalogBean(EcatalogBean ecatalogBean) {
		this.ecatalogBean = ecatalogBean;
		resolveFile();
	}

	private void initWeChat() {
		wechatHelper = WxShareHelper.getInstance(context);
	}

	private void bindListeners() {
		// This button only closes the popup; it never reaches the shared onClick.
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
		qqButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		emailButton.setOnClickListener(this);
		wechatHelper.setListener(new ShareListener() {
			@Override
			public void onShareSuccess() {
				// The success toast is shown only when no user is signed in; every outcome
				// then unregisters the helper, so each WeChat send calls register() again first.
				if (SCTApplication.getLoginUser() == null) {
					ToastUtil.showToast(context, R.string.share_success,
							true);
				}

				// 刷新积分
				ScoreTaskLauncher.launch(context, null, 60);
				// 清理微信对象
				wechatHelper.unregister();
			}

			@Override
			public void onShareCancel() {
				ToastUtil.showToast(context, R.string.share_cancel,
						true);
				// 清理微信对象
				wechatHelper.unregister();
			}

			@Override
			public void onShareFailure(String erroeString) {
				ToastUtil.showToast(context, erroeString,
						true);
				// 清理微信对象
				wechatHelper.unregister();
			}

		});
	}

	public void showAt(View relyView) {
		int displayWidth = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		// The width comes from the default display, so the offset follows screen size rather than
		// the anchor view's size.
		popupWindow.showDropDownOffset(displayWidth, 0, relyView, 4, 0);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismissPopup();
		}
	}

	public void setDissmissListener(BasePopupWindow.PopupDismissListener dissmissListener) {
		popupWindow.setOnDissmissListener(dissmissListener);
	}

	@Override
	public void onClick(View v) {
		// The three share options all go through this check first, so a missing file stops any
		// share before the popup is dismissed.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			ToastUtil.showToast(context, R.string.ecatalog_file_not_find,
					true);
			return;
		}
		switch (v.getId()) {
		case R.id.send_by_qq:
			dismissPopup();
			if (!ViewUtil.isQqInstalled(context)) {
				ToastUtil.showToast(context, R.string.no_installed_qq,
						true);
				return;
			}
			if (NetworkUtils2.isNetworkConnected(context)) {
				shareToQq();
			} else {
				ToastUtil.showToast(context, R.string.setting_network_bad,
						true);
			}
			break;
		case R.id.send_by_wechat:
			dismissPopup();
			if (!ViewUtil.isWechatInstalled(context)) {
				ToastUtil.showToast(context, R.string.no_installed_wx,
						true);
				return;
			}
			// The bean's size string must parse as a float, or this throws NumberFormatException;
			// for example "25.3" is above 20 and is refused with a toast.
			if (Float.parseFloat(ecatalogBean.getFileSize()) > 20f) {
				ToastUtil.showToast(context,
						R.string.send_file_oversize_for_wx,
						true);
				return;
			}
			if (NetworkUtils2.isNetworkConnected(context)) {
				// register() must come before shareFile, because every ShareListener callback
				// unregisters the helper when the share ends.
				wechatHelper.register();
				wechatHelper.setTimelineScene(false);
				wechatHelper.shareFile(filePath, fileName);
			} else {
				ToastUtil.showToast(context, R.string.setting_network_bad,
						true);
			}
			break;
		case R.id.send_by_email:
			dismissPopup();
			if (NetworkUtils2.isNetworkConnected(context)) {
				shareByEmail();
			} else {
				ToastUtil.showToast(context, R.string.setting_network_bad,
						true);
			}
			break;
		}
	}

	private void shareToQq() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An explicit component sends the intent straight to QQ's activity; the chooser only
		// titles the hand-off.
		intent.setComponent(new ComponentName("com.tencent.mobileqq",
				"com.tencent.mobileqq.activity.JumpActivity"));
		File file = new File(filePath);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType("*/*");
		context.startActivity(Intent.createChooser(intent, context
				.getResources().getString(R.string.setting_send)));
	}

	private void shareByEmail() {
		File file = new File(filePath);
		Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
		// The generic binary type lets any app that accepts ACTION_SEND with this type offer to
		// send, not only mail clients.
		emailintent.setType("application/octet-stream");
		emailintent.putExtra(Intent.EXTRA_TEXT, context.getResources()
				.getString(R.string.send_file_by_email_content, fileName));
		Uri uri = Uri.fromFile(file);
		emailintent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(emailintent, context
				.getResources().getString(R.string.send_file_by_email)));
	}

	private void resolveFile() {
		if (ecatalogBean == null) {
			return;
		}

		File fileDir = new File(DataCenterFragment.DATA_CENTER_DIR + File.separator
				+ CatalogStore.getCurrentUserName() + File.separator
				+ ecatalogBean.getFileID());
		if (!fileDir.exists()) {
			LogUtil2.logInfo("file.exists");
		}
		// 下载路径文件是目录,则在目录下获取文件路劲
		else if (fileDir.isDirectory()) {
			for (int i = 0; i < fileDir.listFiles().length; i++) {
				File file = fileDir.listFiles()[i];
				String suffix = file.getName().substring(
						file.getName().indexOf(".") + 1,
						file.getName().length());

				if (!file.isDirectory()) {
					if (suffix.equals(ecatalogBean.getFileType())) {
						filePath = ViewUtil.getFilePath(file);
						fileName = ecatalogBean.getDocName() + "'"
								+ ecatalogBean.getFileType();
						break;
					} else {
						filePath = ViewUtil.getFilePath(file);
						fileName = ecatalogBean.getDocName() + "'" + suffix;
						continue;
					}
				}
			}
		}
	}

	/**
	 * Calls setDissmissListener, which dereferences popupWindow, so this also requires show() to
	 * have run.
	 */
	public void release() {
		filePath = null;
		fileName = null;
		ecatalogBean = null;
		setDissmissListener(null);
		context = null;
	}

	private void reserved() {

	}

	private void initPopupView() {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.send_file_popupwindow, null);

		titleView = (TextView) contentView.findViewById(R.id.tv_title);
		sendButton = (Button) contentView
				.findViewById(R.id.send_message_qunxu);
		qqButton = (LinearLayout) contentView.findViewById(R.id.send_by_qq);
		wechatButton = (LinearLayout) contentView
				.findViewById(R.id.send_by_wechat);
		emailButton = (LinearLayout) contentView.findViewById(R.id.send_by_email);
		// The final false is passed through to BasePopupWindow as given.
		popupWindow = new BasePopupWindow((Activity) context, contentView,
				false);
		popupWindow.adjustSoftInput();
	}

}
