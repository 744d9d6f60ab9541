/*
 * Drives downloading and opening of catalog documents for the current user. startDownload checks
 * the network and an isDownloading guard, then asks the server for the document's file variants.
 * With one variant or none, it goes straight on; with several, it shows a popup whose buttons call
 * back into onClick. copyFileInfo leads, through an optional confirmation dialog, to
 * downloadDocument, which builds a CommonData record for DownloadManager and reports the operation
 * to the server; the returned counts are written to the local tables and passed to the listener.
 * openDownloadedFile finds a file already on disk, opens it or its page images, and reports a
 * read.
 */
package com.huawei.hwebgappstore.control.core.datacenter.pageframe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.datacenter.CatalogDataListener;
import com.huawei.hwebgappstore.control.core.datacenter.DataCenterFragment;
import com.huawei.hwebgappstore.control.core.datacenter.DownloadTypePopup;
import com.huawei.hwebgappstore.control.core.datacenter.LocalPicsPreviewActivity;
import com.huawei.hwebgappstore.control.core.datacenter.cache.CatalogStore;
import com.huawei.hwebgappstore.control.core.ecatalog.EcatalogDetailDialog;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogCallback;
import com.huawei.hwebgappstore.control.core.ecatalog.callback.EcatalogProgressListener;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.ecatalog.DocumentInfoRequest;
import com.huawei.hwebgappstore.model.core.ecatalog.OperateCountRequest;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.EcatalogDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.db.MimeTypeUtil;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcatalogDownloadHandler implements
		OnClickListener,
		BasePopupWindow.OnPopupDismiss{

	/**
	 * Only the three-argument constructor sets this, so with the short constructor the dialog
	 * refresh and the forwardDownload and setCatalogPage calls are skipped.
	 */
	private EcatalogDetailDialog ecatalogDownloadManager;
	private EcatalogProgressListener callback;
	private EcatalogBean currentBean;
	private EcatalogDao ecatalogDao;
	/**
	 * Guards against starting a second request while one is pending. It is cleared on failure,
	 * when a dialog or popup is dismissed, and at the end of downloadDocument.
	 */
	private boolean isDownloading;
	private PresenterLauncher requestSender;
	/**
	 * Filled only when the server returns more than one variant, and handed to the chooser popup.
	 */
	private List<EcatalogBean> candidateBeans;
	private CommonDataDao commonDataDao;
	/**
	 * Created in showCatalogChooser; onClick relies on it, so the click handler is only valid
	 * while a chooser exists.
	 */
	private DownloadTypePopup catalogPopup;
	private Context context;

	/**
	 * Full constructor: it also creates the detail dialog, which forwardDownloadAtPage,
	 * setCatalogPage and the count refresh after an operation all use.
	 */
	public EcatalogDownloadHandler(Context context,
			EcatalogCallback completeCallback,
			CatalogDataListener eCatalogDataListener) {
		this.context = context;
		this.ecatalogDownloadManager = new EcatalogDetailDialog(context,
				completeCallback, eCatalogDataListener);
		this.commonDataDao = new CommonDataDao(
				DatabaseManager.getInstance(context.getApplicationContext()));
		this.ecatalogDao = new EcatalogDao(DatabaseManager
				.getInstance(context), 3);
		this.requestSender = new PresenterLauncher(context);
	}

	/**
	 * Light constructor for opening files and recording operations. It has no detail dialog, so
	 * the methods that need one return without doing anything.
	 */
	public EcatalogDownloadHandler(Context context) {
		this.context = context;
		this.commonDataDao = new CommonDataDao(
				DatabaseManager.getInstance(context.getApplicationContext()));
		this.requestSender = new PresenterLauncher(context);
		this.ecatalogDao = new EcatalogDao(DatabaseManager
				.getInstance(context), 3);
	}

	public void startDownload(EcatalogBean bean,
			EcatalogProgressListener callback) {
		Context appContext=context.getApplicationContext();
		// The network check runs before the guard and clears the flag, so a call made while
		// offline also releases a stale flag.
		if (!NetworkUtils2.isNetworkConnected(appContext)) {
			isDownloading = false;
			ToastUtil.showToast(context,
					context.getString(R.string.setting_network_bad),true);
			return;
		}

		// While a request is pending, further calls are ignored silently. The bean and listener
		// are stored in fields because the asynchronous callbacks below read them rather than
		// their parameters.
		if (!isDownloading) {
			isDownloading = true;
			currentBean = bean;
			this.callback = callback;
			requestDocumentList();
		}
	}

	private void requestDocumentList() {

		String valueSTR2;
		// Uses an empty account string when no common data is stored.
		if (SCTParentApplication.loadCommonData() == null) {
			valueSTR2 = "";
		} else {
			valueSTR2 = SCTParentApplication.loadCommonData().getValueSTR2();
		}
		HashMap<String, Object> params = new HashMap<>(15);
		params.put("account", valueSTR2);
		// The key is docName, but the value sent is the bean's doc ID.
		params.put("docName", currentBean.getDocID());
		requestSender.launch(new DocumentInfoRequest(), new ObjectCallback() {
			@Override
			public void onObject(Object object) {
				List<EcatalogBean> beans;

				// A Throwable result means the request failed; releasing the flag lets the user
				// try again.
				if (object instanceof Throwable) {
					isDownloading = false;
					return;
				}
				try {
					// The generic cast is unchecked, so only a non-List result throws here. That
					// case falls back to an empty list and is treated like no variants.
					beans = (List<EcatalogBean>) object;
				} catch (Exception e) {
					beans = new ArrayList<>(15);
				}
				// With no variants, the bean is copied onto itself, so its own file details are
				// kept and the flow still goes on to the network check and download.
				if (ListUtils.isEmpty(beans)) {
					isDownloading = false;
					copyFileInfo(currentBean, currentBean);
				} else if (1 == beans.size()) {
					copyFileInfo(currentBean, beans.get(0));
				} else {
					candidateBeans = new ArrayList<>(15);
					candidateBeans.addAll(beans);
					showCatalogChooser(currentBean, callback);
				}
			}
		}, params);
	}

	/**
	 * Takes size, type, URL and editability from the chosen variant into the bean being
	 * downloaded. It then goes to the confirmation dialog when getNetworkType returns 2, and
	 * straight to the download otherwise.
	 */
	private void copyFileInfo(EcatalogBean currentBean, EcatalogBean selected) {
		currentBean.setFileSize(selected.getFileSize());
		currentBean.setDocType(selected.getDocType());
		currentBean.setUrl(selected.getUrl());
		currentBean.setIsEditable(selected.getIsEditable());
		currentBean.setFileType(selected.getFileType());

		int networkType = NetworkUtils2.getNetworkType(context);
		if (networkType == 2) {
			showWifiConfirmDialog(currentBean, callback);
		} else {
			downloadDocument(currentBean, callback);
		}
	}

	private void showWifiConfirmDialog(EcatalogBean bean,
			EcatalogProgressListener callback) {

		// Builds the dialog title from two string resources joined by a semicolon.
		View wifiNetWorkTipView = View.inflate(context,
				R.layout.media_mobile_traffic_dialog, null);
		final TextView confirmBtn = (TextView) wifiNetWorkTipView
				.findViewById(R.id.dialog_ok);
		final TextView cancelBtn = (TextView) wifiNetWorkTipView
				.findViewById(R.id.dialog_cancel);
        ((TextView) wifiNetWorkTipView.findViewById(R.id.forum_delete_dialog_title))
                .setText(new StringBuilder(context.getResources().getString(R.string.no_wifi)).append(";")
                        .append(context.getResources().getString(R.string.confirm_download)).toString());
		final Dialog wifiNetworkTipDialog = new Dialog(context);
		// The dialog width is the screen width minus 48dp, which requires the context to be
		// MainActivityHome.
		int padding = DensityUtil2.dip2px(context,48.0F);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DensityUtil2.getScreenSize((MainActivityHome) context)[0] - padding,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		wifiNetworkTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		wifiNetworkTipDialog.setContentView(wifiNetWorkTipView, layoutParams);
		wifiNetworkTipDialog.setCanceledOnTouchOutside(true);

		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first fires the dismiss listener, which clears the flag before the
				// download is queued.
				wifiNetworkTipDialog.dismiss();
				downloadDocument(bean, callback);
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiNetworkTipDialog.dismiss();
			}
		});
		wifiNetworkTipDialog.show();

		// Set after show, this listener still covers every later dismissal (confirm, cancel or a
		// touch outside), so each one frees the guard.
		wifiNetworkTipDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isDownloading = false;
					}
				});

	}

	private void showCatalogChooser(EcatalogBean bean,
			EcatalogProgressListener callback) {
		catalogPopup = new DownloadTypePopup(context, bean);
		catalogPopup.setBeans(candidateBeans);
		// This handler serves as both the click listener and the dismiss listener, so the popup's
		// buttons land in onClick and closing it reaches onPopupDismiss.
		catalogPopup.setListener(this);
		catalogPopup.setDismissListener(this);
		catalogPopup.show();

		MainActivityHome mainActivity = (MainActivityHome) context;
		// Anchored to the main activity's fragment layout; the cast requires the context to be
		// MainActivityHome.
		catalogPopup.showAtAnchor(mainActivity.getFragmentLayout());

	}

	private void downloadDocument(EcatalogBean bean,
			EcatalogProgressListener callback) {
		// The down and token entries of this map become STR21 and STR22 of the record.
		Map<String, String> result = Utils.getFileAuthority(context, bean
				.getDocType(), bean.getIsEditable(), bean.getDocID());
		CommonData newData;
		// A bean whose download state is 3 reuses its stored type-21 record; any other state gets
		// a new record.
		if (bean.getIsDownload() == 3) {
			newData = buildUpdatedRecord(bean, result);
			DownloadManager.getInstance(context).startDownload(newData);
		} else {
			newData = buildNewRecord(bean, result);
			DownloadManager.getInstance(context).startDownload(newData);
		}
		// The listener's onCancel is invoked right after the download is queued, before the server
		// reports counts.
		if (callback != null) {
			callback.onCancel();
		}
		// Operation type 3 with isDown true, so a successful reply also saves the record locally.
		// The doc ID goes in the docName slot and the file ID in the docId slot.
		recordOperation(bean, true, 3, bean.getDocID(),
				bean.getFileID(), callback, bean.getCategoryPath());
		isDownloading = false;
	}

	@NonNull
	private CommonData buildUpdatedRecord(EcatalogBean bean,
			Map<String, String> result) {
		CommonData data;
		// Loads the stored type-21 row and deletes it, then refills the same object. STR12 and
		// Num7 therefore keep their stored values, unlike in buildNewRecord.
		data = commonDataDao.findOneEcatalogById(bean.getDocID(),
				21);
		commonDataDao.deleteEcatalogById(bean.getDocID(),
				21);
		data.setValueSTR1(bean.getDocName() + "");
		data.setValueSTR2(bean.getUrl() + "");
		String fileSize = "0.01";
		// Keeps the text before "MB": "12.5MB" gives "12.5". An empty size splits to an empty
		// string, so the default "0.01" is used.
		if (!TextUtils.isEmpty(bean.getFileSize().split("MB")[0] + "")) {
			fileSize = bean.getFileSize().split("MB")[0]
					+ "";
		}
		data.setValueSTR3(fileSize);
		data.setValueSTR4(bean.getFileType() + "");
		data.setValueSTR5(bean.getPublishDate() + "");
		data.setValueSTR6(bean.getCategoryName()
				+ "");
		data.setValueSTR7(bean.getCoverUrl() + "");
		data.setValueSTR8(bean.getLastUpdateDate()
				+ "");
		data.setValueSTR9(bean.getDocID() + "");
		// Appending "" here turns a null category path into "null", while buildNewRecord stores it
		// as is.
		data.setValueSTR10(bean.getCategoryPath()
				+ "");
		data.setValueSTR11(bean.getFileID());
		data.setValueSTR13(bean.getAuthor() + "");
		data.setValueSTR14(bean.getIntroduction() + "");
		data.setValueSTR15(bean.getPreviewUrl() + "");
		data.setValueSTR16(bean.getDocGrade());
		data.setValueSTR17(bean.getIsReport());
		data.setValueSTR18(bean.getCommentCount());
		data.setValueSTR19(bean.getIsDownloadable());
		data.setValueSTR20(bean.getFinalDate());
		data.setValueSTR21(result.get("down"));
		data.setValueSTR22(result.get("token"));
		data.setValueNum1(bean.getDownLoadNum());
		data.setValueNum4(0);
		data.setValueNum6(bean.getCollectNum());
		data.setValueNum8(bean.getDocType());
		data.setValueNum10(bean.getReadNum());
		data.setValueSTR23(bean.getDownDocId());
		data.setValueSTR24("");
		data.setValueSTR25(bean.getPreDocId());
		data.setValueSTR26(bean.getThumDocId());
		data.setType(21);
		return data;
	}

	@NonNull
	private CommonData buildNewRecord(EcatalogBean bean,
			Map<String, String> result) {
		CommonData data;
		data = new CommonData();
		data.setType(21);
		data.setValueSTR1(bean.getDocName() + "");
		data.setValueSTR2(bean.getUrl() + "");
		String fileSize = "0.01";
		if (!TextUtils.isEmpty(bean.getFileSize().split("MB")[0] + "")) {
			fileSize = bean.getFileSize().split("MB")[0]
					+ "";
		}
        data.setValueSTR3(fileSize);
		data.setValueSTR4(bean.getFileType() + "");
		data.setValueSTR5(bean.getPublishDate() + "");
		data.setValueSTR6(bean.getCategoryName()
				+ "");
		data.setValueSTR7(bean.getCoverUrl() + "");
		data.setValueSTR8(bean.getLastUpdateDate()
				+ "");
		data.setValueSTR9(bean.getDocID() + "");
		data.setValueSTR10(bean.getCategoryPath());
        data.setValueSTR11(bean.getFileID());
		// New records are tagged with the current user's name and also carry the collect flag in
		// Num7.
		data.setValueSTR12(CatalogStore.getCurrentUserName());
		data.setValueSTR13(bean.getAuthor() + "");
		data.setValueSTR14(bean.getIntroduction() + "");
		data.setValueSTR15(bean.getPreviewUrl() + "");
		data.setValueSTR16(bean.getDocGrade());
		data.setValueSTR17(bean.getIsReport());
		data.setValueSTR18(bean.getCommentCount());
		data.setValueSTR19(bean.getIsDownloadable());
		data.setValueSTR20(bean.getFinalDate());
		data.setValueSTR21(result.get("down"));
		data.setValueSTR22(result.get("token"));
		data.setValueNum1(bean.getDownLoadNum());
		data.setValueNum4(0);
		data.setValueNum6(bean.getCollectNum());
		data.setValueNum7(bean.getIsCollect());
		data.setValueNum8(bean.getDocType());
		data.setValueNum10(bean.getReadNum());
		data.setValueSTR23(bean.getDownDocId());
		data.setValueSTR24("");
		data.setValueSTR25(bean.getPreDocId());
		data.setValueSTR26(bean.getThumDocId());
		return data;
	}

	/**
	 * Sends an operation-count request. The catalogueId entry comes from the bean's category name,
	 * and the same type value fills both operateType and type. When no listener is given, the
	 * reply is dropped and nothing is saved.
	 */
	public void recordOperation(final EcatalogBean bean, final boolean isDown,
			int type, String docName, String docId,
			final EcatalogProgressListener callback,
			String catalogueId) {
		String accountId = CatalogStore.getCurrentUserName();

		HashMap<String, Object> parameters = new HashMap<String, Object>(15);
		parameters.put("docId", docId);
		parameters.put("docName", docName);
		parameters.put("operateType", type);
		parameters.put("accountId", accountId);
		parameters.put("type", type);
		parameters.put("catalogueId", bean.getCategoryName());

		requestSender.launch(new OperateCountRequest(), new ObjectCallback() {

			@Override
			public void onObject(Object object) {
				if (callback == null) {
					return;
				}
				handleOperationResult((HashMap) object, bean, isDown, callback);
			}
		}, parameters);
	}

	/**
	 * Three outcomes. If the network was fine and the operation succeeded, the counts are applied
	 * and onProgress gets collect, down and read counts. If it failed, onFinish is called; if the
	 * network was bad, onStart. A missing flag or count unboxes null and throws, which ends up
	 * only logged.
	 */
	private void handleOperationResult(HashMap map, EcatalogBean bean,
			boolean isDown, EcatalogProgressListener callback) {
		try {
			Boolean isNetBad = (Boolean) map.get("isNetBad");
			Boolean isOperateSuccess = (Boolean) map.get("isOperateSuccess");

			if (!isNetBad) {
				if (isOperateSuccess) {
					HashMap<String, Integer> mhm = (HashMap<String, Integer>) map
							.get("operateCount");

					bean.setReadNum(mhm.get("readCount"));
					bean.setCollectNum(mhm
							.get("collectCount"));
					bean
							.setDownLoadNum(mhm.get("downCount"));
					// Refreshes the open detail dialog when there is one, which is only on the
					// full constructor's instance.
					if (ecatalogDownloadManager != null) {
						ecatalogDownloadManager.updateCountsFromBean(bean);
					}
					if (isDown) {
						saveEcatalogRecord(bean);
					}
					callback.onProgress(Integer.valueOf(mhm
							.get("collectCount")), Integer.valueOf(mhm
							.get("downCount")), Integer.valueOf(mhm
							.get("readCount")), null);
				} else {
					callback.onFinish();
				}
			} else {
				callback.onStart();
			}
		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
	}

	private void saveEcatalogRecord(EcatalogBean bean) {
		String accountId = CatalogStore.getCurrentUserName();
		// Stores the user name with special characters replaced before it is matched or saved.
		bean.setUserName(ecatalogDao.replaceSepacilStr(accountId));
		List<EcatalogBean> list = ecatalogDao.findOneByIdIngnoreUserName(
				20, bean.getDocID());
		// Must run before setType(20): updateCommonDataCounts sets the type to 21 and may save the
		// bean under it. The type is then switched so the update or insert below targets the
		// type-20 row, which is matched ignoring the user name.
		updateCommonDataCounts(bean);
		bean.setType(20);
		if (!ListUtils.isEmpty(list)) {
			ecatalogDao.updateCounts(bean);
		} else {
			ecatalogDao.insert(bean);
		}
	}

	private void updateCommonDataCounts(EcatalogBean bean) {
		bean.setType(21);
		CommonData success = commonDataDao.findOneEcatalogById(bean
				.getDocID(), 21);
		if (success != null) {
			success.setType(21);
			success.setValueNum1(bean.getDownLoadNum());
			success.setValueNum6(bean.getCollectNum());
			success.setValueNum10(bean.getReadNum());
			success.setValueSTR13(bean.getAuthor() + "");
			success.setValueSTR14(bean.getIntroduction() + "");
			success.setValueSTR15(bean.getPreviewUrl() + "");
			success.setValueSTR16(bean.getDocGrade());
			success.setValueSTR17(bean.getIsReport());
			success.setValueSTR18(bean.getCommentCount());
			success.setValueSTR1(bean.getDocName() + "");
			success.setValueSTR2(bean.getUrl() + "");
			success.setValueSTR4(bean.getFileType() + "");
			success.setValueSTR5(bean.getPublishDate() + "");
			success.setValueSTR6(bean.getCategoryName()
					+ "");
			success.setValueSTR7(bean.getCoverUrl() + "");
			success.setValueSTR8(bean.getLastUpdateDate()
					+ "");
			success.setValueSTR9(bean.getDocID() + "");
			success.setValueSTR10(bean.getCategoryPath());
			success.setValueSTR11(bean.getFileID());
			success.setValueSTR12(bean.getUserName());
			// PDF files are stored with doc type 2; other files keep the bean's doc type.
			success.setValueNum8("pdf".equalsIgnoreCase(bean
					.getFileType()) ? 2
					: bean.getDocType());
			commonDataDao.updateCounts(success);
		}

		// The type-20 CommonData row, when present, only gets its download and read counts
		// refreshed.
		success = commonDataDao.findOneEcatalogById(
				bean.getDocID(), 20);
		if (success != null) {
			success.setType(20);
			success.setValueNum1(bean.getDownLoadNum());
			success.setValueNum10(bean.getReadNum());
			commonDataDao.updateCounts(success);
		}
		// The bean still has type 21 here, so this update targets the matching type-21 row.
		List<EcatalogBean> list = ecatalogDao.findOneByIdIngnoreUserName(
				21, bean.getDocID());
		if (!ListUtils.isEmpty(list)) {
			ecatalogDao.updateCounts(bean);
		}
	}

	/**
	 * Returns true whenever the file exists, even when only a toast is shown, and false only when
	 * it is missing.
	 */
	private boolean openLocalFile(File commonFile, String fileName,
			EcatalogBean bean) {
		if (commonFile.exists()) {
			String file = ViewUtil.getFilePath(commonFile);
			String mimeType = MimeTypeUtil.getMimeType(commonFile);
			if ("application/pdf".equalsIgnoreCase(mimeType)) {
				// For a PDF it looks for a sibling images folder: "/a/b/doc.pdf" gives
				// "/a/b/images". If that folder holds any files, the picture viewer opens instead
				// of the PDF.
				file = file.substring(0, file.lastIndexOf("/")) + File.separator + "images";
				File pic = new File(file);
				if (pic.exists() && pic.listFiles().length > 0) {
					Intent picViewIntent = new Intent(context,
							LocalPicsPreviewActivity.class);
					picViewIntent.putExtra("mPicViewFilePath", ViewUtil
							.getFilePath(pic));
					picViewIntent
							.putExtra("mPicFileId", bean.getFileID());
					context.startActivity(picViewIntent);
				} else {
					ViewUtil.openFile(context, commonFile);
				}
				return true;
			} else {
				// Paths containing ".tif" are refused with a toast instead of being opened.
				if (!TextUtils.isEmpty(file) && file.contains(".tif")) {
					ToastUtil.showToast(context, context.getResources().getString(
                            R.string.not_supported_file));
					return true;
				} else {
					ViewUtil.openFile(context, commonFile);
					return true;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Looks first under DATA_CENTER_DIR/<user>/<fileId>. If that is missing, it searches the
	 * data_center folder by docId. The read count (operation type 1) is reported only when a
	 * type-21 record exists, whether or not a file was found.
	 */
	public void openDownloadedFile(EcatalogBean bean,String docId,String fileId, EcatalogProgressListener  callback) {
		String filePath = DataCenterFragment.DATA_CENTER_DIR
				+ File.separator + CatalogStore.getCurrentUserName()
				+ File.separator + fileId;
		File localFile = new File(filePath);
		// If the path exists but is a plain file, nothing is opened.
		if (!localFile.exists()) {
			searchLocalFile(docId, bean.getDocName(), bean);
		} else {
			if (localFile.isDirectory()) {
				File firstFile = pickFirstNonZipFile(localFile);
				if (firstFile != null) {
					openLocalFile(firstFile, bean.getDocName(), bean);
				}
			}
		}

		CommonData success = commonDataDao.findOneEcatalogById(
				docId, 21);
		if (success != null) {
			// Reported through a new light instance, so no detail dialog is refreshed. The stored
			// record's STR10 is passed as the catalogue argument.
			new EcatalogDownloadHandler(context).recordOperation(bean, true, 1,
					docId, fileId, callback, success.getValueSTR10());
		}
	}

	private File pickFirstNonZipFile(File localFile) {
		if (localFile != null && localFile.listFiles().length != 0) {
			for (File userfile : localFile.listFiles()) {
				// Prefers the first regular file not ending in ".zip". Failing that it returns the
				// first entry of any kind, and it returns null for an empty folder.
				if (userfile.isFile() && !userfile.getName().endsWith(".zip")) {
					return userfile;
				}
			}
			return localFile.listFiles()[0];
		}
		return null;
	}

	private boolean searchLocalFile(String docId, String docName,
			EcatalogBean bean) {
		boolean result = false;
		StringBuffer userDowndir = null;
		if (docId.contains("_EBG_")) {
			// Drops everything from "_EBG_" on: "ABC_EBG_1" gives "ABC".
			docId = docId.substring(0, docId.indexOf("_EBG_"));
		}
		userDowndir = new StringBuffer(DataCenterFragment.E_CATALOG_DIR)
				.append("/" + CatalogStore.getCurrentUserName()
						+ "/data_center");
		File tiwanDownDir = new File(userDowndir.toString());
		if (tiwanDownDir.isDirectory()) {
			File[] tiwanDownDirFiles = tiwanDownDir.listFiles();
			String commonFilePath = "";
			if (tiwanDownDirFiles.length > 0) {
                // Matching is a substring test on the full path, and the last matching entry wins.
                for (File aTiwanDownDirFiles : tiwanDownDirFiles) {
                    if (ViewUtil.getFilePath(aTiwanDownDirFiles).contains(docId)) {
                        commonFilePath = ViewUtil.getFilePath(aTiwanDownDirFiles);
                    }
                }
			}
			if (!TextUtils.isEmpty(commonFilePath)) {
				File commonFile = new File(commonFilePath);
				result = openLocalFile(commonFile, docName, bean);
			}
		}
		return result;
	}

	/**
	 * Shows the detail dialog at page 0.
	 */
	public void forwardDownload(EcatalogBean bean, int pageToggle, boolean isDoc,
								LoginCallback2 callback) {
		forwardDownloadAtPage(bean, pageToggle, isDoc,callback, 0);
	}

	public void forwardDownloadAtPage(EcatalogBean bean, int pageToggle, boolean isDoc,
									  LoginCallback2 callback, int which) {
		// Does nothing on an instance built with the light constructor.
		if (ecatalogDownloadManager == null) {
			return;
		}
		ecatalogDownloadManager.setMode(which);
		ecatalogDownloadManager.show(bean,pageToggle,isDoc,callback);
	}

	public void setCatalogPage(int which) {
		if (ecatalogDownloadManager == null) {
			return;
		}
		ecatalogDownloadManager.updateCollectState(which);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			catalogPopup.dismiss();
			break;
		case R.id.btn_download:
			if (!NetworkUtils2.isNetworkConnected(context)) {
				ToastUtil.showToast(context,
						R.string.setting_network_bad,true);
				return;
			}
			List<EcatalogBean> beans = catalogPopup.getCheckedBeans();
			if (!ListUtils.isEmpty(beans)) {
				catalogPopup.dismiss();
				// The bean comes from the button's data tag, not from the chooser's stored bean.
				EcatalogBean bean = (EcatalogBean) v
						.getTag(R.id.data);
				long externalAvailableSize = FileUtils2.getExternalAvailableSize();
				long needManagerSpace = 0;
				try {
					if (!StringUtil.isEmpty(bean.getFileSize())) {
						// The size is read as megabytes: "2.5" gives 2,621,440 bytes, so 5,242,880
						// free bytes are needed. A size that does not parse leaves zero, and the
						// check passes.
						needManagerSpace = (long) (Float.valueOf(bean
								.getFileSize()) * 1024 * 1024);
					}

				} catch (NumberFormatException numberformatexception) {
					LogUtil2.logError(numberformatexception.getMessage());
				}
				// free storage must be at least twice the file size
				if (externalAvailableSize < needManagerSpace * 2) {
					ToastUtil.showToast(context, 
							context.getString(R.string.ecatalog_out_of_memory), true);
					return;
				}
				// Only the first checked variant is used.
				copyFileInfo(bean, beans.get(0));
			} else {
				ToastUtil.showToast(context,
						R.string.search_record_type,true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPopupDismiss() {
		// Runs whenever the chooser closes, including the dismiss done by the download button
		// before copyFileInfo runs.
		isDownloading = false;
	}
}
