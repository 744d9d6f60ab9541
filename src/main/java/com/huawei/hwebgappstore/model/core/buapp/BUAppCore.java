/*
 * Caches a list of business apps in the common data table and opens or downloads one when the user
 * taps it. A single row of type 7 holds the server's last update date and decides whether the list
 * must be fetched again. The fetched JSON becomes type 8 rows that replace the old ones, and
 * getBUAppDatafromDB reads those rows back for display. A tap records a statistics action for a
 * non-zero id, then starts the installed package's launcher activity or opens the app's download
 * URL with an ACTION_VIEW intent. The JSON helpers log read errors and return defaults instead of
 * throwing, so one bad field does not drop a row.
 */
package com.huawei.hwebgappstore.model.core.buapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.ErrorLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: BUAppCore
 * @Description: most logical code of post list
 */
public class BUAppCore extends CommonDataDao {

	/**
	 * All queries and writes in this class go through the CommonDataDao base, which is built on
	 * this database manager.
	 */
	public BUAppCore(DatabaseManager mDatabaseManager) {
		super(mDatabaseManager);
	}

	/**
	 * judge whether buapp network request is needed
	 * 
	 * @param object
	 *            the response holding lastUpdateDate
	 */
	public boolean isNeedPostList(JSONObject object) {
		// The server's lastUpdateDate is compared with the date in the stored type 7 row; only the
		// first such row is used.
		String lastUpdateDate = getJsonString(object, "lastUpdateDate");
		CommonData data;
		List<CommonData> list = findListByWhere(
				"select * from SP_COMMON_DATA_T where TYPE = ? ",
				new String[] { String.valueOf(7) });
		// Starts as true, so a first run with no stored row always asks for the list.
		boolean isNeeded = true;
		if (list.size() > 0) {
			data = list.get(0);
			if (data.getValueSTR1().equals(lastUpdateDate)) {// the same
				isNeeded = false;
			} else {
				// The new date is stored now, before the list request is made, so the next call
				// with this same date returns false.
				data.setValueSTR1(lastUpdateDate);
				updateOne(data);
			}
		} else {
			// First run: the date is kept as a new type 7 row and a fetch is reported as needed.
			data = new CommonData();
			data.setType(7);
			data.setValueSTR1(lastUpdateDate);
			insert(data);
		}
		return isNeeded;
	}

	/**
	 * parse buapp list to store and display
	 * 
	 * @param object
	 *            the network request response
	 */
	public List<CommonData> parseBuappList(JSONObject object, int dataType) {
		// A JSONException stops parsing at that element. The cached rows are then kept and
		// returned.
		List<CommonData> list = new ArrayList<CommonData>(15);
		CommonData data;
		try {
			JSONArray array = object.getJSONArray("list");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject buApp = array.getJSONObject(i);
				data = new CommonData();
				data.setType(8);
				// The stored id is the digits of buAppId with 100 in front: buAppId 42 gives the
				// string 10042 and the number 10042, and a missing id (0) gives 1000.
				// getBUAppDatafromDB sorts on this value.
				data.setValueNum1(Integer.parseInt("100"
						+ getJsonInt(buApp, "buAppId")));
				data.setValueNum2(1);
				data.setValueNum4(5);
				// Missing string fields become empty strings through getJsonString, so a row is
				// still kept when some of its names are absent.
				data.setValueSTR1(getJsonString(buApp, "appNameCN"));
				data.setValueSTR2(getJsonString(buApp, "appNameEN"));
				data.setValueSTR3(getJsonString(buApp, "runId"));
				data.setValueSTR4(getJsonString(buApp, "mainActivity"));
				data.setValueSTR5(getJsonString(buApp, "appStoreUrl"));
				data.setValueSTR6(getJsonString(buApp, "appImgUrl"));
				list.add(data);
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.toString());
			return getBUAppDatafromDB();
		}
		// Old rows are replaced only once the whole list has parsed.
		deleteAll(8, dataType);
		insertList(list);
		return list;
	}

	/**
	 * Returns at most 50 type 8 rows, largest VALUE_NUM1 first, which means in descending order of
	 * the prefixed buAppId.
	 */
	public List<CommonData> getBUAppDatafromDB() {
		return findListByWhere(
				"select * from SP_COMMON_DATA_T where TYPE = ? order by VALUE_NUM1 desc limit 0 , 50",
				new String[] { String.valueOf(8) });
	}

	/**
	 * Returns the named value as a string, or an empty string when the key is absent or reading it
	 * throws; the exception is only logged.
	 */
	private String getJsonString(JSONObject object, String name) {
		String value = "";
		try {
			if (object.has(name)) {
				value = object.getString(name);
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return value;
	}

	/**
	 * Works like getJsonString for ints: returns 0 when the key is absent or the value cannot be
	 * read as an int.
	 */
	private int getJsonInt(JSONObject object, String name) {
		int value = 0;
		try {
			if (object.has(name)) {
				value = object.getInt(name);
			}
		} catch (JSONException e) {
			LogUtil2.logInfo(e.getMessage());
		}
		return value;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and any
	 * exception here is taken to mean not installed.
	 */
	public boolean isAppInstalled(Context cxt, String packName) {
		PackageManager pckMan = cxt.getPackageManager();
		try {
			pckMan.getPackageInfo(packName,
					PackageManager.GET_ACTIVITIES);

		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
     * user click business app
     * 
     * @param position
     */
    public void clickApp(Activity activity,List<CommonUseModle> mList,int position) {
    // The application context is used both for the installed check and for starting the download
    // intent.
    SCTParentApplication application = (SCTParentApplication) activity.getApplication();
        // position must be a valid index into mList, or get throws before anything is recorded or
        // opened.
        CommonUseModle commonUseModle = mList.get(position);
        int id = commonUseModle.getId();
        // statistic trace
        if (id != 0) {
            String appId = Integer.toString(id);
            StatisticsManager statisticsManager = StatisticsManager.getInstance(
                            activity.getApplicationContext());
          LogUtil2.logInfo("Log");
            statisticsManager.recordAction(
                    appId, "", 19002,
                    0,
                    3000);
          LogUtil2.logInfo("Log");
        }

        String packageName = commonUseModle.getAppPakageName();
        // open business app
        if (isAppInstalled(application,
                    packageName)) {
            // do startup
            doStartApplicationWithPackageName(activity,
                    packageName);
          LogUtil2.logInfo("Log");
        } else {
            // install business app
            try {
                String downloadUrl = commonUseModle.getDownloadUrl();
                // Not installed: the download URL is opened with ACTION_VIEW.
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                // application context, not from an activity.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                LogUtil2.logInfo("Log");
                intent.setData(Uri.parse(downloadUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } catch (Exception e) {
                // Any failure to start the view, such as no app that handles the URL, is only
                // logged, and the tap then has no effect.
                LogUtil2.logInfo(e.getMessage());
            }
        }

    }
	/**
     * user click business app
     */
    public void clickApp(Activity activity,CommonUseModle commonUseModle) {
    // Follows the same flow as the list-based clickApp, for a model the caller already holds,
    // without the extra log lines.
    SCTParentApplication application = (SCTParentApplication) activity.getApplication();
        int id = commonUseModle.getId();
        // statistic trace
        if (id != 0) {
            String appId = Integer.toString(id);
            StatisticsManager.getInstance(
                            activity.getApplicationContext()).recordAction(
                            appId, "", 19002,
                    0,
                    3000);
        }

        String packageName = commonUseModle.getAppPakageName();
        // open business app
        if (isAppInstalled(application,
                    packageName)) {
            // do startup
            doStartApplicationWithPackageName(activity,
                    packageName);
        } else {
            // install business app
            try {
                String downloadUrl = commonUseModle.getDownloadUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }

    }
    /**
     * according package name to start app activity
     * 
     * @param packageName
     */
    private void doStartApplicationWithPackageName(Activity activity,String packageName) {
    SCTParentApplication application = (SCTParentApplication) activity.getApplication();
        // package message
        PackageInfo packageinfo = null;
        try {
          LogUtil2.logInfo("Log");
            // Flags 0 is enough, because the result only shows that the package exists. An unknown
            // package leaves packageinfo null, and the method then returns without launching.
            packageinfo = application.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLog.logError("NameNotFoundException", e);
        }
        if (packageinfo == null) {
            return;
        }
        try {
            // create entrance of appStore
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
          LogUtil2.logInfo("Log");
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Limiting the query to this package returns only that package's launcher activities.
            resolveIntent.setPackage(packageinfo.packageName);

            // find out all activities that qualify through package manager
            List<ResolveInfo> resolveinfoList = application
                    .getPackageManager().queryIntentActivities(
                            resolveIntent, 0);

            // The first launcher activity is used. An empty list makes next() throw
            // NoSuchElementException, which the catch below logs, so nothing starts.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                // name of package
                String pkgName = resolveinfo.activityInfo.packageName;
              LogUtil2.logInfo("Log");
                // class of entrance
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(pkgName, className);
                // setAction replaces the MAIN action given in the constructor; the component set
                // below decides which activity is started.
                intent.setAction(Intent.ACTION_VIEW);
              LogUtil2.logInfo("Log");
                // NEW_TASK is required because startActivity is called on the application rather
                // than on the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                application.startActivity(intent);
            }
        } catch (Exception e) {
            ErrorLog.logError("Exception", e);
        }

    }
}
