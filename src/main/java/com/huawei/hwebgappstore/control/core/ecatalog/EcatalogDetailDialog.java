/*
 * Shows a modal detail card for one catalog document and keeps its bottom action area in step with
 * that document's download state. show() stores the bean, list position, list origin and login
 * callback, registers the dialog as a state listener, then sets the collect icon, the preview and
 * share area, the download button and the details, and finally displays the card; dismissing it
 * removes the registration. Clicks go through onClick to private handlers, most of which close the
 * dialog and pass the bean to either the download controller or the action listener. The
 * FileCallback methods act only for the document being shown, and updateCounts and
 * updateCollectState act only while the dialog is showing. The dialog and its views are built once
 * in the constructor and each show() rewrites them, so a view state set for one bean stays until a
 * later call resets it.
 */
package com.huawei.hwebgappstore.control.core.ecatalog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDataListener;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDownloadConfig;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterCommentFragment;
import com.huawei.hwebgappstore.control.core.datacenter.callback.FileCallback;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.datacenter.cache.ThumbnailLoader;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.WelinkLauncher;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.io.File;
import java.util.Locale;

/**
 * 文件详情页；数据中心分类下控制
 * 
 */
public class EcatalogDetailDialog implements View.OnClickListener, FileCallback {
	/**
	 * Built once in the constructor; handlers dismiss this same instance, and isCurrentDoc uses
	 * its showing state to filter callbacks.
	 */
	private Dialog dialog;
	/**
	 * Receives register and unregister calls around each showing, plus send, read and
	 * download-state requests; every use is null-checked.
	 */
	private CatalogDataListener actionListener;
	private View dialogView;
	private ScrollView scrollView;
	private RelativeLayout outsideLayout;
	private LinearLayout insideLayout;
	/**
	 * List position of the shown bean, stored by show() and passed back unchanged to the collect
	 * and refresh callbacks.
	 */
	private int position;
	private ImageView coverView;
	private TextView titleView;
	private TextView publishDateView;
	private TextView updateDateView;
	private LinearLayout updateTimeLayout;
	private TextView categoryView;
	private LinearLayout authorLayout;
	private TextView authorView;
	private TextView downloadCountView;
	private TextView readCountView;
	private TextView introView;
	private TextView downloadLengthText;
	private View downloadLengthLayout;
	private TextView downloadButtonText;
	private View downloadingLayout;
	private FrameLayout readOrSendLayoutFrame;
	private ImageView sendIcon;
	/**
	 * 分享按钮
	 */
	private ImageView shareIcon;
	/**
	 * 评论按钮
	 */
	private ImageView commentIcon;
	/**
	 * 下载按钮
	 */
	private ImageView downloadIcon;
	private ImageView collectIcon;
	/**
	 * 刷新按钮
	 */
	private ImageView refreshIcon;
	private ImageView starOne;
	private ImageView starTwo;
	private ImageView starThree;
	private ImageView starFour;
	private ImageView starFive;
	private View closeView;
	private Context context;
	/**
	 * Bean from the last show() call; click handlers and callbacks read it, and updateCounts,
	 * updateCollectState and onFileMessage write into it.
	 */
	private EcatalogBean currentBean;
	/**
	 * Opened with the application context; used to read the collected flag both when showing and
	 * when the collect icon is clicked.
	 */
	private EcatalogDao ecatalogDao;
	/**
	 * Target of the download, collect, share and refresh actions; when null, those clicks do
	 * nothing.
	 */
	private EcatalogCallback downloadController;
	private TextView commentCountView;
	/**
	 * Passed to the privacy popup when comment or collect is clicked without login data.
	 */
	private LoginCallback2 loginListener;
	//是否是排行列表下载按钮的设置方法
	private boolean fromList;

	/**
	 * 1: 隐藏更新日期
	 */
	private int mode = 0;
	/**
	 * create and init the dialog
	 * 
	 */
	@SuppressWarnings("deprecation")
	public EcatalogDetailDialog(Context context, EcatalogCallback downloadController, CatalogDataListener listener) {
		this.context = context;
		this.downloadController = downloadController;
		this.actionListener = listener;
		DatabaseManager manager = DatabaseManager.getInstance(context.getApplicationContext());
		ecatalogDao = new EcatalogDao(manager, 2);
		dialog = new Dialog(context, R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		// The context must be a MainActivityHome, because it is cast here and again in
		// openCommentFragment.
		int width = ((MainActivityHome) context).getWindowManager().getDefaultDisplay().getWidth();
		// The card is the display width minus 50 pixels wide and wraps its content in height; for
		// example, a 1080-pixel display gives a 1030-pixel card.
		ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(width - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogView = LayoutInflater.from(context).inflate(R.layout.ecatalog_file_detail_dialog_layout, null);
		dialog.setContentView(dialogView, lay);
		// 关闭时取消状态监听
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Pairs with registerStateListener in show(), so download callbacks stop reaching
				// this dialog once it has been dismissed.
				if (actionListener != null) {
					actionListener.unregisterStateListener(EcatalogDetailDialog.this);
				}
			}
		});

		scrollView = (ScrollView) dialogView.findViewById(R.id.sl);
		outsideLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_scroll_outside);
		insideLayout = (LinearLayout) dialogView.findViewById(R.id.ll_scroll_inside);
		closeView = dialogView.findViewById(R.id.ecatalog_dialog_file_close_tv);
		coverView = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_img_iv);
		titleView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_title_tv);
		publishDateView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_publish_date_tv);
		updateDateView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_update_date_tv);
		categoryView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_category_name_tv);
		authorLayout = (LinearLayout) dialogView.findViewById(R.id.ecatalog_dialog_file_author_ll);
		authorView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_author_tv);
		downloadCountView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_download_count_tv);
		readCountView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_read_count_tv);
		refreshIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_refresh);
		introView = (TextView) dialogView.findViewById(R.id.ecatalog_dialog_file_introduction);
		downloadButtonText = (TextView) dialogView.findViewById(R.id.ecatalog_collect_download_tex);
		collectIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_xing);
		shareIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_share);
		downloadingLayout = dialogView.findViewById(R.id.ecatalog_collect_downing_layout);
		downloadIcon = (ImageView) dialogView.findViewById(R.id.download_icon_img);
		downloadLengthText = (TextView) dialogView.findViewById(R.id.ecatalog_collect_download_length);
		downloadLengthLayout = dialogView.findViewById(R.id.ecatalog_download_length_layout);
		readOrSendLayoutFrame = (FrameLayout) dialogView.findViewById(R.id.ecatalog_read_or_send_layout);
		sendIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_send);
		commentIcon = (ImageView) dialogView.findViewById(R.id.ecatalog_dialog_file_comment);

		starOne = (ImageView) dialogView.findViewById(R.id.start_one);
		starTwo = (ImageView) dialogView.findViewById(R.id.start_two);
		starThree = (ImageView) dialogView.findViewById(R.id.start_three);
		starFour = (ImageView) dialogView.findViewById(R.id.start_four);
		starFive = (ImageView) dialogView.findViewById(R.id.start_five);
		commentCountView = (TextView) dialogView.findViewById(R.id.ecatalog_dailog_file_comment_person_sum);
		updateTimeLayout = (LinearLayout) dialogView.findViewById(R.id.ll_update_time);
		// The outer and inner scroll layouts close the dialog on click, as the close view does;
		// updateDownloadState may later replace the listener on downloadLengthLayout.
		outsideLayout.setOnClickListener(this);
		insideLayout.setOnClickListener(this);
		closeView.setOnClickListener(this);
		authorLayout.setOnClickListener(this);
		downloadLengthLayout.setOnClickListener(this);
		collectIcon.setOnClickListener(this);
		refreshIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		readOrSendLayoutFrame.setOnClickListener(this);
		sendIcon.setOnClickListener(this);
		commentIcon.setOnClickListener(this);
	}
	
	/**
	 * Only the value 1 has an effect: fillDetails reads it to hide the update-date row, so set it
	 * before show().
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}


	/**
	 * 判断文件格式的种类：文档和图片返回1，视频返回2，其他返回0
	 * 
	 * @param fileType
	 *            传入的文件类型
	 */
	@SuppressWarnings("deprecation")
	private int getFileTypeKind(String fileType) {
		// Comparisons ignore case, so "PDF" gives 1 and "MP4" gives 2; null or any type not listed
		// gives 0.
		if ("txt".equalsIgnoreCase(fileType) || "doc".equalsIgnoreCase(fileType)
				|| "docx".equalsIgnoreCase(fileType) || "ppt".equalsIgnoreCase(fileType)
				|| "pptx".equalsIgnoreCase(fileType) || "pdf".equalsIgnoreCase(fileType)
				|| "jpg".equalsIgnoreCase(fileType) || "jpeg".equalsIgnoreCase(fileType)
				|| "png".equalsIgnoreCase(fileType)) {
			return 1;
		}else if ("mov".equalsIgnoreCase(fileType) || "mp4".equalsIgnoreCase(fileType)
				||"mkv".equalsIgnoreCase(fileType)|| "wma".equalsIgnoreCase(fileType)
				) {
			return 2;
		}
		return 0;
	}

	/**
	 * show detail dialog and fill Params for the dialog
	 * 
	 * @param bean
	 *            current ecatlog bean data
	 * @param position
	 *            for the dialog invoke a interface,return a position
	 * @param fromList 是否是排行列表下载
	 * @param loginListener 登录回调
	 */
	public void show(EcatalogBean bean, int position, boolean fromList, LoginCallback2 loginListener) {
		if (actionListener != null) {
			actionListener.registerStateListener(this);
		}
		// These fields must be set before the update calls below, which read currentBean and the
		// fromList field.
		currentBean = bean;
		this.position = position;
		this.loginListener = loginListener;
		this.fromList = fromList;
		categoryView.setText(bean.getCategoryPath());
		// The collected status comes from the local database, not from the bean's own flag.
		if (ecatalogDao.checkFileCollectedStatus(bean.getDocID())) {
			collectIcon.setImageResource(R.drawable.cpxx_ysc_pic_new);
		} else {
			collectIcon.setImageResource(R.drawable.cpxx_sc_pic_new);
		}
		// updatePreviewButton runs first because it sets the read/send frame visibility that
		// updateShareState reads and updateDownloadState may override; fillDetails runs last
		// because it calls dialog.show().
		updatePreviewButton(bean);
		updateDownloadState(fromList);
		fillDetails(bean);
	}
	
	/**
	 * Looks up this user's row for the document with the fixed type value. Returns false only when
	 * a row exists and its URL is empty; no row, or a row with a URL, gives true. Download, share
	 * and send actions go ahead only on true.
	 */
	private boolean isNotDownloaded(String docID){
		DatabaseManager manager = DatabaseManager.getInstance(context);
		EcatalogDao ecatalogDao = new EcatalogDao(manager, 2);
		EcatalogBean bean = ecatalogDao.findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_ID= ?", 
				new String[]{String.valueOf(21),escapeSql(getCurrentUserName()), escapeSql(docID)});
		if(bean != null && StringUtil.isEmpty(bean.getUrl())){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Doubles each single quote, so a'b becomes a''b; null becomes an empty string.
	 */
	private String escapeSql(String detail){
		return detail == null? "" : detail.replace("'", "''");
	}
	/**
	 * Returns an empty string when no common data is loaded.
	 */
	private String getCurrentUserName(){
		return SCTParentApplication.loadCommonData() != null ? SCTParentApplication.loadCommonData().getValueSTR2() : "";
	}
	/**
	 * Picks one of three bottom states. Stale items from the list get a gray refresh button. Other
	 * items get the regular download button. Items with no URL, or where isNotDownloaded returns
	 * false, get a gray label and commenting is disabled.
	 */
	private void updateDownloadState(boolean fromList){
		if(!StringUtil.isEmpty(currentBean.getUrl()) && isNotDownloaded(currentBean.getDocID())){
			if (fromList) {
				boolean isNeedRefresh = currentBean.isNeedRefresh();
				Log.e("Morgan", "detail dialog isNeedRefresh = " + isNeedRefresh);

				// 如果过期，则显示灰背景的刷新按钮
				if (isNeedRefresh) {
					downloadButtonText
							.setBackgroundResource(R.drawable.download_shape_item_gray);
					downloadButtonText.setText(context.getResources().getString(
							R.string.ecatalog_refresh));
					downloadLengthLayout.setVisibility(View.VISIBLE);
					// Replaces the default click listener, so this path goes straight to
					// onRefreshClick instead of onDownloadClick; the other branches set this
					// dialog as the listener again.
					downloadLengthLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onRefreshClick();
						}
					});
					downloadButtonText.setVisibility(View.VISIBLE);
					downloadingLayout.setVisibility(View.GONE);
					readOrSendLayoutFrame.setVisibility(View.GONE);
					readOrSendLayoutFrame.setOnClickListener(null);
				} else {
					downloadLengthLayout.setOnClickListener(this);
					updateDownloadButton(currentBean, fromList);
				}
			} else{
				downloadLengthLayout.setOnClickListener(this);
				updateDownloadButton(currentBean, fromList);
			}
		} else {
			// The comment icon is disabled here, and only updateDownloadButton enables it again on
			// a later show.
			downloadButtonText.setBackgroundResource(R.drawable.download_shape_item_gray);
			downloadButtonText.setText(context.getResources().getString(R.string.doc_effectiveness));
			downloadLengthLayout.setVisibility(View.VISIBLE);
			downloadButtonText.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.GONE);
			readOrSendLayoutFrame.setVisibility(View.GONE);
			readOrSendLayoutFrame.setOnClickListener(null);
			commentIcon.setImageResource(R.drawable.data_center_comment_unclick_new);
			commentIcon.setEnabled(false);
		}
	}
	/**
	 * fill details with the dialog View
	 * 
	 * @param bean
	 *            current ecatalog bean data
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	public void fillDetails(EcatalogBean bean) {
		loadCover(bean, coverView);
		String docName = bean.getDocName();
		titleView.setText(StringUtil.emptyIfBlank(docName + ""));
		publishDateView.setText(bean.getPublishDate());
		updateDateView.setText(bean.getLastUpdateDate());
		
		// Nothing here sets the row visible again, so once hidden it stays hidden for later shows
		// of this instance.
		if (1 == mode) {// 隐藏更新日期
			updateTimeLayout.setVisibility(View.GONE);
		}
		
		authorView.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
		authorView.setClickable(false);
		
		authorView.setText(StringUtil.emptyIfBlank(bean.getAuthor()));
		// 如果简介为空则显示无简介
		introView.setText(StringUtil.isEmpty(bean.getIntroduction()) ? context.getResources().getString(
				R.string.data_center_detail_summary_no) : bean.getIntroduction());
		downloadCountView.setText(String.valueOf(bean.getDownLoadNum()));
		readCountView.setText(String.valueOf(bean.getReadNum()));
		String propertyCommentCount = StringUtil.isEmpty(bean.getCommentCount()) ? "0": bean.getCommentCount();

		commentCountView.setText(context.getResources().getString(R.string.comment_grade_person_sum, propertyCommentCount));
		// A missing or "0" comment count shows five full stars without parsing the grade; for
		// example, an empty count becomes "0" above and takes this branch.
		if ("0".equals(propertyCommentCount)) {// 如果评论数为0或未填，则显示满星
			setStars(5, false);
		} else {
			showRating(bean);
		}

		dialog.show();
		// Recorded each time the details are filled, after the dialog is shown.
		BrowseRecordReporter.getInstance(context).recordCatalog(bean, 13, 7);// 记录文件APP浏览记录
	}

	/*
	 * 显示星级
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void showRating(EcatalogBean bean) {
		// An empty grade counts as 0; a grade that is not a number makes parseFloat throw
		// NumberFormatException.
		float dataGrade = Float.parseFloat(StringUtil.isEmpty(bean.getDocGrade()) ? "0" : bean.getDocGrade());
		int docGrade = (int) dataGrade;
		float delta = dataGrade - docGrade;
		boolean isScoreLonely = false;// 是否显示半星

		// Rounds the fraction: 3.2 keeps 3 full stars, 3.5 gives 3 full stars and a half, and 3.8
		// rounds up to 4 full stars. Fractions of exactly 0.3 or 0.7 fall into the branches
		// without a half star.
		if (delta >= 0 && delta <= 0.3) {// 0~0.3 不加星
			isScoreLonely = false;
		} else if (delta > 0.3 && delta < 0.7) {// 半星0.3~0.7
			isScoreLonely = true;
		} else if (delta >= 0.7 && delta <= 1) {// 满星0.7~1
			docGrade = docGrade + 1;
			isScoreLonely = false;
		}
		// A result outside 1 to 5, such as 0.2 (which gives 0) or 6.0, reaches the default case
		// and leaves the star images from the previous show.
		setStars(docGrade, isScoreLonely);
	}

	/*
	 * 设置星级显示
	 */
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void setStars(int docGrade, boolean isScoreLonely) {
		// For grade n, stars 1 to n are red, star n+1 is half when isScoreLonely is set and gray
		// otherwise, and the rest are gray; at 5 the half flag is ignored.
		switch (docGrade) {

		case 1:
			starOne.setImageResource(R.drawable.xing_red_small_new);
			starTwo.setImageResource(isScoreLonely ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
			starThree.setImageResource(R.drawable.xing_gray_small_new);
			starFour.setImageResource(R.drawable.xing_gray_small_new);
			starFive.setImageResource(R.drawable.xing_gray_small_new);
			break;
		case 2:
			starOne.setImageResource(R.drawable.xing_red_small_new);
			starTwo.setImageResource(R.drawable.xing_red_small_new);
			starThree.setImageResource(isScoreLonely ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
			starFour.setImageResource(R.drawable.xing_gray_small_new);
			starFive.setImageResource(R.drawable.xing_gray_small_new);
			break;
		case 3:
			starOne.setImageResource(R.drawable.xing_red_small_new);
			starTwo.setImageResource(R.drawable.xing_red_small_new);
			starThree.setImageResource(R.drawable.xing_red_small_new);
			starFour.setImageResource(isScoreLonely ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
			starFive.setImageResource(R.drawable.xing_gray_small_new);
			break;
		case 4:
			starOne.setImageResource(R.drawable.xing_red_small_new);
			starTwo.setImageResource(R.drawable.xing_red_small_new);
			starThree.setImageResource(R.drawable.xing_red_small_new);
			starFour.setImageResource(R.drawable.xing_red_small_new);
			starFive.setImageResource(isScoreLonely ? R.drawable.start_half_new : R.drawable.xing_gray_small_new);
			break;
		case 5:
			starOne.setImageResource(R.drawable.xing_red_small_new);
			starTwo.setImageResource(R.drawable.xing_red_small_new);
			starThree.setImageResource(R.drawable.xing_red_small_new);
			starFour.setImageResource(R.drawable.xing_red_small_new);
			starFive.setImageResource(R.drawable.xing_red_small_new);
			break;
		default:
			break;
		}
	}

	private void updateShareState(EcatalogBean bean) {
		// Sharing needs both a preview URL and a download URL.
		if (StringUtil.isEmpty(bean.getPreviewUrl()) || StringUtil.isEmpty(bean.getUrl())) {
			shareIcon.setEnabled(false);
			shareIcon.setImageResource(R.drawable.ecatalog_share_gray);
		} else {
			shareIcon.setEnabled(true);
			shareIcon.setImageResource(R.drawable.data_centershare);
		}
		// The send icon is hidden whenever the read/send frame is showing; otherwise it is shown
		// for status 1 and left unchanged for any other status.
		if (readOrSendLayoutFrame.getVisibility() == View.VISIBLE) {
			sendIcon.setVisibility(View.GONE);
		} else if (1 == bean.getIsDownload()) {
			sendIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按下载状态更新底部按钮
	 * 
	 * @param bean
	 *            current ecatalog bean data
	 * @param fromList
	 *            是否是排行列表下载
	 */
	@SuppressWarnings("deprecation")
	private void updateDownloadButton(EcatalogBean bean, boolean fromList) {
		// Enabling the comment icon undoes the disabled state that the no-URL branch of
		// updateDownloadState may have left from an earlier bean.
		commentIcon.setImageResource(R.drawable.data_center_comment_new);
		commentIcon.setEnabled(true);
		// Status 0 shows the size-and-icon download control. Statuses 1, 2, 4, 5 and 6 show a text
		// label, and only 1 (read) passes showDownloading as false. Any other status leaves the
		// bottom area as it was.
		switch (bean.getIsDownload()) {
		case 0:
			showDownloadable(bean);
			break;
		case 1:
			updateDownloadButtonState(R.string.ecatalog_read, false);
			break;
		case 5:
			updateDownloadButtonState(R.string.ecatalog_waiting, true);
			break;
		case 6:
			updateDownloadButtonState(R.string.ecatalog_init, true);
			break;
		case 2:
			updateDownloadButtonState(R.string.ecatalog_downloading_file, true);
			break;
		case 4:
			updateDownloadButtonState(R.string.ecatalog_download_failure, true);
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showDownloadable(EcatalogBean bean) {
		// An empty size is shown as it is; otherwise CatalogStore formats it.
		String fileSize = bean.getFileSize();

		downloadLengthLayout.setVisibility(View.VISIBLE);
		downloadButtonText.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(bean.getFileSize())) {
			fileSize = CatalogStore.formatFileSize(bean.getFileSize());
		}

		downloadLengthText.setText(fileSize);
		downloadingLayout.setVisibility(View.VISIBLE);
		// Enabled only when the bean is marked "Y" and its file type is missing or is not "url" in
		// any case; for example, type "URL" disables it. The disabled state changes the icon and
		// text color and blocks clicks on the layout.
		if ("Y".equals(bean.getIsDownloadable())
				&& (TextUtils.isEmpty(bean.getFileType()) || !"url".equals(bean.getFileType().toLowerCase(Locale.ROOT)))) {
			downloadIcon.setImageResource(R.drawable.data_center_down_num_ico_new);
			downloadingLayout.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
			downloadLengthText.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
			downloadLengthLayout.setEnabled(true);
		} else {
			downloadIcon.setImageResource(R.drawable.data_center_undown_num_ico_new);
			downloadingLayout.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
			downloadLengthText.setTextColor(context.getResources().getColor(R.color.help_button_view));
			downloadLengthLayout.setEnabled(false);
		}

		// While the file can only be downloaded, the send icon is hidden and has no listener.
		sendIcon.setVisibility(View.GONE);
		sendIcon.setOnClickListener(null);

	}

	private void updatePreviewButton(EcatalogBean bean) {
		// All three kinds from getFileTypeKind take the same branch, so the frame shows exactly
		// when hasPreview is true, whatever the file type.
		switch (getFileTypeKind(bean.getFileType())) {
		case 2://视频文件
		case 0:
		case 1:// 普通的文件
			readOrSendLayoutFrame.setVisibility(hasPreview(bean) ? View.VISIBLE : View.GONE);
			readOrSendLayoutFrame.setOnClickListener(this);
			updateShareState(bean);
			break;
		}
	}

	/**
	 * 是否有预览地址或预览文档
	 */
	private boolean hasPreview(EcatalogBean bean) {
		// True if either a preview URL or a preview document id is present.
		return !StringUtil.isEmpty(bean.getPreviewUrl()) || !StringUtil.isEmpty(bean.getPreDocId());
	}

	/**
	 * update download and read counts
	 * 
	 * @param collectNum
	 *            the number of collect
	 * @param downloadNum
	 *            the number of download
	 * @param readNum
	 *            the number of read
	 */
	public void updateCounts(int collectNum, int downloadNum, int readNum) {
		// Ignored unless the dialog is showing; the collect count is stored on the bean but no
		// view displays it.
		if (dialog.isShowing() && currentBean != null) {
			downloadCountView.setText(String.valueOf(downloadNum));
			readCountView.setText(String.valueOf(readNum));
			currentBean.setCollectNum(collectNum);
			currentBean.setDownLoadNum(downloadNum);
			currentBean.setReadNum(readNum);
		}
	}

	/**
	 * update collect state
	 * 
	 * @param state
	 *            the new state
	 */
	public void updateCollectState(int state) {
		if (dialog.isShowing() && currentBean != null) {
			// 0代表未收藏；其他代表已被收藏
			int resId = state == 0 ? R.drawable.cpxx_sc_pic_new
					: R.drawable.cpxx_ysc_pic_new;
			// Also stores the state on the bean, so later reads of the bean match the icon.
			collectIcon.setImageResource(resId);
			currentBean.setIsCollect(state);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecatalog_dialog_file_close_tv:
		case R.id.rl_scroll_outside:
		case R.id.ll_scroll_inside:
			dialog.dismiss();
			break;
		case R.id.ecatalog_dialog_file_author_ll:
			// The author text is split on single spaces and needs at least two parts; for example,
			// "x y z" passes "x" and "y" to the launcher, and a one-word author does nothing.
			String author = currentBean.getAuthor();
			if(!TextUtils.isEmpty(author)){
				String[] msgs = author.split(" ");
				if(msgs.length > 1){
					WelinkLauncher.openWelink(context, msgs[0], msgs[1]);
				}
			}
			break;
		// Not reached when updateDownloadState has replaced this layout's listener with the
		// refresh handler.
		case R.id.ecatalog_download_length_layout:
			onDownloadClick();
			break;
		case R.id.ecatalog_dialog_file_xing:
			onCollectClick();
			break;
		case R.id.ecatalog_dialog_file_share:
			onShareClick();
			break;
		case R.id.ecatalog_dialog_file_comment:
			openComment();
			break;
		case R.id.ecatalog_dialog_refresh:
			onRefreshClick();
			break;
		case R.id.ecatalog_dialog_file_send:
			// Closes the dialog first, then asks the action listener to act on the bean.
			dialog.dismiss();
			if (actionListener != null) {
				actionListener.requestDownload(currentBean);
			}
			break;
		case R.id.ecatalog_read_or_send_layout:
			readOrSend();
			break;
		}

	}

	private void readOrSend() {
		// With no URL nothing happens and the dialog stays open.
		if (StringUtil.isEmpty(currentBean.getUrl())) {
			return;
		}
		dialog.dismiss();
		if (actionListener != null) {
			// Passes the preview URL and action code 3 together with the bean.
			actionListener.updateDownloadState(currentBean.getDocID(), 
					currentBean.getPreviewUrl(), currentBean, 3);
		}
	}

	private void openComment() {
		// Without login data, the dialog closes and the privacy popup opens with the login
		// callback and request code 1000. With login data, the comment page opens only when an
		// action listener is set.
		if(SCTApplication.loadCommonData() == null){//启动登录界面
			dialog.dismiss();
			PrivacyPopupHelper.getInstance().showPrivacyPopup(context, loginListener, 1000);
			
		}else{
			dialog.dismiss();
			if (actionListener != null) {
				openCommentFragment(currentBean);
			}
		}
	}

	/**
	 * 打开评论页面
	 * 
	 * @param bean
	 *            current ecatalog bean data
	 */
	private void openCommentFragment(EcatalogBean bean) {
		// The arguments are the doc id, the whole bean as a Serializable, and its type; the host
		// activity must be MainActivityHome to show the fragment.
		DataCenterCommentFragment dataCenterCommentFragment = new DataCenterCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("docId", bean.getDocID());
		bundle.putSerializable("bean", bean);
		bundle.putInt("type", bean.getType());
		dataCenterCommentFragment.setArguments(bundle);
		((MainActivityHome) context).showFragment(dataCenterCommentFragment,
				"DataCenterCommentFragment");
	}

	/**
	 * Does nothing without a controller or a download URL.
	 */
	private void onDownloadClick() {
		if (downloadController == null) {
			return;
		}
		if(StringUtil.isEmpty(currentBean.getUrl())){
			return;
		}
		switch (currentBean.getIsDownload()) {
		case 0:
			if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
				ToastUtil.showToast(context, context.getString(R.string.setting_network_bad), true);
				return;
			}
			// The label depends on the shared download queue: an empty queue shows downloading,
			// otherwise waiting. It is set here right away, not after a progress callback.
			int textId = ListUtils.isEmpty(DownloadManager.getDownloadQueue()) ? R.string.ecatalog_downloading_file
					: R.string.ecatalog_waiting;
			downloadController.onItemRemoved(currentBean);
			updateDownloadButtonState(textId, true);
			break;
		// Status 1 closes the dialog and passes the bean to onItemLongPressed.
		case 1:
			dialog.dismiss();
			downloadController.onItemLongPressed(currentBean);
			break;
		// Statuses 2, 5, 6 and 4 each close the dialog and, when the dialog was not opened from
		// the ranking list, ask the controller to refresh.
		case 2:
			dialog.dismiss();
			if(!fromList){
				downloadController.onRefresh();
			}
			break;
		case 5:
			dialog.dismiss();
			if(!fromList){
				downloadController.onRefresh();
			}
			break;
		case 6:
			dialog.dismiss();
			if(!fromList){
				downloadController.onRefresh();
			}
			break;
		case 4:
			dialog.dismiss();
			if(!fromList){
				downloadController.onRefresh();
			}
			break;
		}
	}

	private void onCollectClick() {
		if(SCTApplication.loadCommonData() == null){//启动登录界面
			dialog.dismiss();
			PrivacyPopupHelper.getInstance().showPrivacyPopup(context, loginListener, 1000);
			
		}else{
			if (downloadController == null) {
				return;
			}
			// The database, not the bean's isCollect flag, chooses between onItemChecked (not yet
			// collected) and onItemSelected (collected); the dialog stays open.
			if (!ecatalogDao.checkFileCollectedStatus(currentBean.getDocID())) {
				downloadController.onItemChecked(position,currentBean);
			} else {
				downloadController.onItemSelected(position,currentBean);
			}
		}
	}

	private void onShareClick() {
		if (downloadController == null) {
			return;
		}
		if (StringUtil.isEmpty(currentBean.getUrl())) {
			return;
		}
		// Sharing goes ahead only when isNotDownloaded returns true; it closes the dialog and
		// passes the preview URL, id, name and cover URL to the controller.
		if (isNotDownloaded(currentBean.getDocID())) {
			dialog.dismiss();
			downloadController.onTaskCreated(currentBean.getPreviewUrl(), currentBean.getDocID(),
					currentBean.getDocName(),currentBean.getCoverUrl());
		}
	}

	/**
	 * Closes the dialog and passes the stored position and doc id to onFolderSelected.
	 */
	private void onRefreshClick() {
		if (downloadController == null) {
			return;
		}
		dialog.dismiss();
		downloadController.onFolderSelected(position,
				currentBean.getDocID());
	}

	/**
	 * Falls back to the default icon when there is no cover URL or automatic icon download is off.
	 */
	private void loadCover(EcatalogBean bean, ImageView coverView) {
		String url = bean.getCoverUrl();
		SCTApplication application = (SCTApplication) context.getApplicationContext();
		if (StringUtil.isEmpty(url)) {
			coverView.setImageResource(R.drawable.lv_icon_default);
		} else {
			if (application.isAutoDownloadIcon()) {
				// A thumbnail doc id takes priority; the view is tagged with it under
				// R.id.thum_pic before ThumbnailLoader loads it.
				if (!TextUtils.isEmpty(bean.getThumDocId())) {
					coverView.setTag(R.id.thum_pic, bean.getThumDocId());
					ThumbnailLoader.getInstance().load(
							context, coverView, bean.getThumDocId(), 1,
							null);
				} else {
					// For a downloaded video, the cover is read from
					// downloadPath/videoCover/<fileID>.png if that file exists; otherwise the
					// remote cover URL is kept.
					if (ViewUtil.isVideoUrl(bean.getUrl())
							&& 1 == bean
									.getIsDownload()) {// 如果是视频文件，并且已下载，取本地文件路径做为视频封面请求路径
						File file = new File(CatalogDownloadConfig.downloadPath
								+ "/videoCover", bean.getFileID() + ".png");
						if (file.exists()) {
							url = "file:///" + ViewUtil.getFilePath(file);
						}
					}
					
							// Load failures are logged, not thrown, and the view is left as it
							// was.
							try {
								ImageLoaderFactory
										.createDefault()
										.loadImage(
												context,
												coverView,
												url, 1 ,null);
							} catch (Exception e) {
								LogUtil2.logError(e.getMessage());
							}
				}
			} else {
				coverView.setImageResource(R.drawable.lv_icon_default);
			}
		}
	}

	/**
	 * Called from updateDownloadButton, onDownloadClick and the file callbacks; it reads the
	 * fromList field set by show().
	 */
	public void updateDownloadButtonState(int textId, boolean showDownloading) {
		// When opened from the ranking list, any label except read hides the bottom area;
		// INVISIBLE keeps the layout's space.
		if(fromList && R.string.ecatalog_read != textId){//如果是排行列表中，则不显示详情底部的布局
			downloadButtonText.setVisibility(View.GONE);
			downloadingLayout.setVisibility(View.GONE);
			downloadLengthLayout.setVisibility(View.INVISIBLE);
		}else{
			if(R.string.ecatalog_read == textId){
				// Read uses a red background with white text; every other label uses the normal
				// background with gray text.
				downloadButtonText.setBackgroundResource(R.drawable.download_shape_item_red);
				downloadButtonText.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				downloadButtonText.setBackgroundResource(R.drawable.ecatalog_download_shape_item_nomal);
				downloadButtonText.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
			}
			downloadButtonText.setText(context.getResources().getString(textId));
			downloadLengthLayout.setVisibility(View.VISIBLE);
			downloadButtonText.setVisibility(View.VISIBLE);
			downloadingLayout.setVisibility(View.GONE);
			// When not downloading and isNotDownloaded returns true, the read/send frame is hidden
			// and the send icon gets a listener, but it is made visible only for the read label.
			// Otherwise the send icon is hidden and its listener removed. For example,
			// onFileMessage passes read and false.
			if (!showDownloading && isNotDownloaded(currentBean.getDocID())) {
				readOrSendLayoutFrame.setVisibility(View.GONE);
				readOrSendLayoutFrame.setOnClickListener(null);
				if(R.string.ecatalog_read == textId){
					sendIcon.setVisibility(View.VISIBLE);
				}
				sendIcon.setOnClickListener(this);
			} else {
				sendIcon.setVisibility(View.GONE);
				sendIcon.setOnClickListener(null);
			}
		}
	}

	/**
	 * Copies the three counts out of a bean; the same showing check in updateCounts applies.
	 */
	public void updateCountsFromBean(EcatalogBean bean) {
		updateCounts(bean.getCollectNum(), bean.getDownLoadNum(), bean.getReadNum());
	}

	/**
	 * Any progress report for the shown document switches it to the downloading label; the
	 * progress and position values are not used.
	 */
	@Override
	public void onFileReady(float progress, int position, String docId) {
		if (isCurrentDoc(docId)) {// 如果是当前详情页的文件
			updateDownloadButtonState(R.string.ecatalog_downloading_file, true);
		}
	}

	@Override
	public void onFileError(String docId) {
	}

	@Override
	public void onFileMessage(String docId) {
		// Marks the bean as status 1 and switches to the read label, which reveals the send icon
		// when isNotDownloaded returns true.
		if (isCurrentDoc(docId)) {
			currentBean.setIsDownload(1);
			updateDownloadButtonState(R.string.ecatalog_read, false);
			
		}
	}

	private boolean isCurrentDoc(String docId) {
		// Callbacks for other documents, or that arrive while the dialog is closed, are ignored;
		// the match uses equals on the bean's doc id.
		return dialog.isShowing() && currentBean != null && currentBean.getDocID().equals(docId);
	}
}
