/*
 * Deletes expired cookies directly from the WebView's SQLite cookie file through one shared
 * instance. To get a current time in the file's own units, getCookiesUtcTime writes a throwaway
 * test cookie through CookieManager, syncs it, reads back that row's creation_utc and deletes it.
 * delectExpiresCookies opens the file, runs that lookup and the age-based delete inside one
 * transaction, then closes the database. The database and cursor live in fields, so close()
 * releases whatever the last open and query left.
 */
package com.huawei.hwebgappstore.model.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.huawei.hwebgappstore.util.LogUtil2;

import java.io.File;

/**
 * 功能简介：操作Cookie
 *
 */
public final class CookieDao {
    /**
     * Microseconds in one second; the delete treats creation_utc as microseconds, so the age in
     * seconds is scaled by this.
     */
    private static final int SECONDS = 1000 * 1000;// 微妙单位
    /**
     * 90 days in seconds, 7,776,000. Multiplied by SECONDS this is 7,776,000,000,000, which is too
     * large for an int, so the product is formed by SQLite's 64-bit integer arithmetic and not in
     * Java.
     */
    private static final int MAX_AGE = 86400 * 90;// 最大cookie生命时间(秒)
    private static final String TABLE_NAME = "cookies";// 表名
    private static final String CREATION_UTC = "creation_utc";// 字段名：创建Cookie的（UTC时间）
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;// 操作cookie的数据库
    private Cursor cursor;
    private String path = "";// cookie文件路径
    private String TEST_COOKIE_KEY = "test";//test cookie的key
    private String DATA_PATH = "data/data/";
    private String COOKIES_PATH = "/app_webview/Cookies";
    private String COOKIES_HWS_PATH = "/app_hws_webview/Cookies";
    private static volatile  CookieDao cookieDao = null;

    /**
     * Prefixes the test cookie name with the package name, and points the default cookie file at
     * data/data/<package>/app_webview/Cookies.
     */
    private CookieDao(Context context){
        mContext = context;
        TEST_COOKIE_KEY = mContext.getPackageName()+".test";
        path = DATA_PATH + mContext.getPackageName() + COOKIES_PATH;
    }

    /**
     * Lazily creates the single instance with the first caller's context; later calls ignore their
     * context.
     */
    public static CookieDao getInstance(Context context){
        if(cookieDao == null){
            cookieDao = new CookieDao(context);
        }
        return cookieDao;
    }

    /**
     * 打开数据库
     */
    private void open() {
        // path:数据库路径 factory:游标工厂，默认为null
        mSQLiteDatabase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** 关闭数据库进行清理 */
    private void close() {
        if (mSQLiteDatabase != null) {
            mSQLiteDatabase.close();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除过期cookie
     */
    public void delectExpiresCookies() {
        // Falls back to the app_hws_webview cookie file when the default is missing, and returns
        // if neither exists. The chosen path stays in the field for later calls.
        if(!new File(path).exists()){
            String hwsPath = DATA_PATH + mContext.getPackageName() + COOKIES_HWS_PATH;
            if(!new File(hwsPath).exists()){
                return;
            }
            path = hwsPath;
        }
        open();
        // 开始执行数据库语句
        mSQLiteDatabase.beginTransaction();
        // Example: with now at 10,000,000,000,000, a row created at 2,000,000,000,000 is deleted,
        // since 2,000,000,000,000 + 7,776,000,000,000 is less than now. An empty creation_utc
        // deletes nothing, but the transaction still commits.
        try {
            // 获取创建的cookies时间（未精确到秒的， UTC时间计时方式。)
            String creation_utc = getCookiesUtcTime();
            // 如果获取的时间不为空，则执行，sql进行删除操作
            if (!TextUtils.isEmpty(creation_utc)) {
                // 执行sql找到（当前时间 大于 创建时间+ 最大cookie生命时间） cookie。 并进行删除
                mSQLiteDatabase
                        .execSQL(
                                "DELETE FROM cookies WHERE CAST(? AS INTEGER) > (creation_utc + ? * ?)",
                                new Object[] { creation_utc, MAX_AGE, SECONDS });
            }
            // Reached only without a SQLException; otherwise endTransaction rolls back, undoing
            // the test-row delete too.
            mSQLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            LogUtil2.logError(e.getMessage());
        }
        mSQLiteDatabase.endTransaction();
        close();
    }

    /**
     * 从sql中获取当前时间（UTC）时间
     */
    private String getCookiesUtcTime() {
        // The test cookie gets a fresh creation_utc from the WebView stack, and sync asks for it
        // to be written to the file so the query below can find it.
        CookieManager cookieManager = CookieManager.getInstance();
        long time = System.currentTimeMillis();
        cookieManager.setCookie(TEST_COOKIE_KEY, TEST_COOKIE_KEY+ "=" + time);
        if(mContext.getApplicationContext()!=null){
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext.getApplicationContext());
            if(cookieSyncManager!=null){
                synchronized (cookieSyncManager) {
                    cookieSyncManager.sync();
                }
            }
        }
        String creation_utc = null;
        // Uses the caller's open database when there is one, so the read and the test-row delete
        // join delectExpiresCookies' transaction; otherwise it opens and closes the database
        // itself.
        if(mSQLiteDatabase!=null && mSQLiteDatabase.isOpen()){
            // 使用sql创建数据库游标，查询cookies表中name字段为"test"的数据
            cursor = mSQLiteDatabase.rawQuery(
                    "select * from " + TABLE_NAME + " where name = ?",
                    new String[] {TEST_COOKIE_KEY });
            // Leaves creation_utc null if the test row is absent, and the caller then skips the
            // delete.
            if (cursor.moveToFirst()) {
                // 取得“创建UTC时间”字段的值
                creation_utc = cursor.getString(cursor
                        .getColumnIndex(CREATION_UTC));
            }
            //删除本次生成的cookie
            mSQLiteDatabase.execSQL("DELETE FROM " + TABLE_NAME + " WHERE name = ?",
                    new String[] { TEST_COOKIE_KEY });
        }else{
            open();
            // 使用sql创建数据库游标，查询cookies表中name字段为"test"的数据
            cursor = mSQLiteDatabase.rawQuery(
                    "select * from " + TABLE_NAME + " where name = ?",
                    new String[] { TEST_COOKIE_KEY });
            if (cursor.moveToFirst()) {
                // 取得“创建UTC时间”字段的值
                creation_utc = cursor.getString(cursor
                        .getColumnIndex(CREATION_UTC));
            }
            //删除本次生成的cookie
            mSQLiteDatabase.execSQL("DELETE FROM " + TABLE_NAME + " WHERE name = ?",
                    new String[] { TEST_COOKIE_KEY });
            close();
        }

        return creation_utc;
    }
}
