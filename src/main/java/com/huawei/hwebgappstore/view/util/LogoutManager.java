/*
 * Logs the current user out. Push tags are reset, the server logout request is sent when the
 * device is online, and local state is then cleared in finishLogout. finishLogout runs whether the
 * request succeeds, fails, throws or is skipped offline. It clears the token and chat data, and,
 * when common data is loaded, the cached user data, cookies and recommended products, and then
 * reports to the LogoutCallback.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.android.pushservice.PushManager;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.echannel.utils.ConfigLoader;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.ecatalog.download.DownloadManager;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.message.request.ChangeTagNameRequest;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.UpdateMsgPointEvent;
import com.huawei.hwebgappstore.model.dao.ChatDataDao;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.util.BitmapUtil;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LogoutManager implements ResponseCallback,
		DaoExecuter.DaoExecuterCallBack {
	private LogoutCallback callback;

	private Context context;

	private DaoExecuter daoExecuter;

	private CommonDataDao commonDataDao;

	private DataInfoDao dataInfoDao;

	private StatisticsManager chatDataManager;

	private PresenterLauncher requestSender;

	public LogoutManager(Context context) {
		this.context = context;
		requestSender = new PresenterLauncher(context);
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(context));
		dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
		chatDataManager = StatisticsManager.getInstance(context);
		daoExecuter = DaoExecuter.getNewInstance();
	}

	public void logout(LogoutCallback callback) {
		this.callback = callback;
		// Push tags are reset before the network check, so this also happens offline.
		unregisterPush();
		if (NetworkUtils2.isNetworkConnected(this.context))
			try {
				HashMap<String, String> params = new HashMap<String, String>(
						15);
				JSONObject requestJson = new JSONObject();
				// The server is told which account to end, using the id SCTApplication still
				// holds.
				requestJson.put("account", SCTApplication.getLoginUserId());
				params.put("requestParamaters",
						requestJson.toString());
				new NetworkRequest("baseInfo/userLogout",
						this, this.context, 0, false)
						.sendRequest(params);
				// Returns here, and finishLogout later runs from onSuccess2 or onError2 when the
				// response arrives.
				return;
			} catch (Exception e) {
				finishLogout(callback);
				return;
			}
		finishLogout(callback);
	}

	private void unregisterPush() {
		ArrayList<String> tags = new ArrayList<String>(15);
		// Locale.ROOT keeps the lowercase form the same whatever the device language.
		tags.add(ViewUtil.getPushTag(this.context).toLowerCase(
				Locale.ROOT));
		PushManager.setTags(this.context, tags);
		ChangeTagNameRequest changeTagRequest = new ChangeTagNameRequest(
				this.context, SCTApplication.getLoginUserId());
		// The empty callback means the result of the tag change is ignored.
		this.requestSender.launch(changeTagRequest,
				new ObjectCallback() {
					@Override
					public void onObject(Object result) {
					}
				}, new HashMap(15));
	}

	private void finishLogout(LogoutCallback callback) {
		// Read before the state is reset below, because whether it is present decides if user data
		// is cleared.
		CommonData commonData = SCTApplication.loadCommonData();
		BitmapUtil.releaseCache(this.context);
		// A failure here is only logged, so the rest of the cleanup still runs.
		try {
			/* 清除Access Token */
			PhxOauthLiteManager.get().setMtoken("");
			/* 远端下线应用 */
			PhxOauthLiteManager.get().logout(null);
		} catch (Exception e) {
			LogUtil2.logError(e.getMessage());
		}
		clearChatData();
		DownloadManager
				.getInstance(this.context).setProgressEnabled(false);
		// Only when common data was loaded are the user preferences, cookies, fragments and
		// recommended products cleared and the main screen refreshed.
		if (commonData != null) {
			try {
				SCTApplication.setCommonDataNum1(0);
				SCTApplication.setCommonData(null);

				commonData.setValueNum1(0);
				daoExecuter.add(this.commonDataDao, "deleteAll", this, 0, 2,
						SCTApplication.getLanguageIndex());
			} catch (Exception e) {
				LogUtil2.logInfo(e.getMessage());
			}
			// Below, the context is cast to MainActivityHome, so the context given to the
			// constructor must be one or the cast throws.
			PreferenceUtil.putString(this.context, "default_user_value", "");
			PreferenceUtil.putString(this.context, "SCTUserName2", "");
			ConfigLoader.remove("user_iswx_login");
			((MainActivityHome) this.context).refreshMain();
			clearCookies();
			((MainActivityHome) this.context).clearFragment();
			clearRecommended();
		}
		this.chatDataManager.recordAction("", "", 13006, 0, 4000);
		// The result passed on is always true, whatever the server answered.
		if (callback != null)
			callback.onLogoutResult(true);
	}

	public synchronized static void clearCookies() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager == null) {
			return;
		}
		// Cookies stay accepted, so a later login can store new ones. Both session and persistent
		// cookies are then removed.
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
	}

	private void clearRecommended() {
		// The delete is handed to ParallelTaskExecutor as a Runnable instead of being run inline.
		ParallelTaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				LogoutManager.this.dataInfoDao.delRecommendedProduct(9999,
						SCTApplication.getLanguageIndex());
			}
		});
	}

	private void clearChatData() {
		try {
			this.daoExecuter.add(new ChatDataDao(DatabaseManager
					.getInstance(this.context)), "deleteStateChatBeans", this,
					110, 2);
		} catch (Exception e) {
			LogUtil2.logInfo(e.getMessage());
		}
		// Once the chat rows are queued for deletion, the message count is cleared and an
		// UpdateMsgPointEvent is posted on the default EventBus.
		ViewUtil.clearMessageCount(this.context);
		EventBus.getDefault().post(new UpdateMsgPointEvent());
	}

	/**
	 * Success and error are handled the same way, and the request code is not checked.
	 */
	@Override
	public void onSuccess2(JSONObject response, int code) {
		finishLogout(this.callback);
	}

	@Override
	public void onError2(Throwable error, int code) {
		finishLogout(this.callback);
	}

	public static abstract interface LogoutCallback {
		public abstract void onLogoutResult(boolean success);
	}
}
