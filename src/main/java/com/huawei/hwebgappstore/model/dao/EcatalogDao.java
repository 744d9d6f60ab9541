/*
 * Keeps a user's document records in the SQLite table SP_ECATALOG_DATA_T and that user's folder
 * names in SharedPreferences. Each instance serves one list kind set at construction. getTypeCode
 * turns that kind into the TYPE value most queries filter on, and checkUserId re-reads the
 * USER_NAME filter on every call. Reads go through the inherited findListByWhere and
 * findOneByWhere, which build beans with getSqlCursor; writes wrap each statement in dbHelper
 * open, execSql and close. Folders are keys dir_0, dir_1 and so on in a preferences file named by
 * a prefix plus the user id. Rows join a folder only through their FAVORITE_DIR text, so any
 * folder change must touch both stores.
 */
package com.huawei.hwebgappstore.model.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电子目录数据
 */

public class EcatalogDao extends MidDataDao<EcatalogBean> {

    /**
     * Page size for findDownloadCache only. The paged findCollectByKey uses its own size of 12,
     * written both as a local and as literals in its page queries.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 电子目录
     */
    public static final int TYPE_E_CATALOG = 1;

    /**
     * Prefix that createDefaultFolderIfNotExist passes as the type argument to getDirList and
     * createDir. The folder list it checks therefore lives in the preferences file
     * "data_center_dir_" plus the user id, apart from the SP_NAME file the static folder methods
     * use.
     */
    public static final String TYPE_DATA_CENTER_DIR = "data_center_dir";
    /**
     * 下载的附件
     */
    public static final int TYPE_DOWNLOAD_COLLECT = 2;
    /**
     * 缓存文档
     */
    public static final int TYPE_DOWNLOAD_CACHE = 3;


    // 写入文件夹配置的 xml 文件名
    public static final String SP_NAME = "ecatalog_dir";
    // 默认文件夹名称
    private static final List<String> DEFAULT_LIST = Arrays.asList("默认文件夹", "Default Folder");
    /**
     * Turns PUBLISH_DATE text of the form yyyy-MM-dd HH:mm:ss into epoch milliseconds for
     * PUBLISH_SECOND, the column the list queries sort by. It parses with the default locale and
     * time zone, and every write path below falls back to 0 when parsing fails.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Last user id read. checkUserId overwrites it on each call, and the queries call checkUserId
     * rather than reading this field, so a user switch is picked up without rebuilding the DAO.
     */
    private String userId;
    /**
     * Folder name that getUpdateSqlObj and getUpdateValues write into FAVORITE_DIR, while their
     * WHERE still matches the row's old folder. It is set through setNewFolderName and left in
     * place afterwards; until then it is empty.
     */
    private String newFoldername = "";
    /**
     * Picks the TYPE code through getTypeCode. It also decides whether FILE_SIZE holds the zip
     * size or the file size when rows are written and read.
     */
    private int currentType = TYPE_E_CATALOG;// 1 电子目录 2 下载的附件 3 缓存的文件

    /**
     * Separator that wraps category ids in CATEGORY_PATH. In LIKE patterns it is written as "\_"
     * with escape '\\', because a bare "_" matches any single character. For example, typeID "12"
     * gives "%\_12\_%", which matches "_3_12_" but not "_3_120_".
     */
    private static final String UNDERLINES = "_";

    /**
     * Defaults to the catalog list. The user id is read once here, but every later query refreshes
     * it anyway.
     */
    public EcatalogDao(DatabaseManager dbManager) {
        super(dbManager);
        userId = checkUserId();
        currentType = TYPE_E_CATALOG;
    }

    /**
     * For the callers of the older DAO API: works on the same database as DatabaseManager.
     */
    public EcatalogDao(DbHelper dbHelper) {
        // Delegates to the DatabaseManager constructor, so the list kind is the catalog.
        this(dbHelper.getDatabaseManager());
    }

    /**
     * Same as the DatabaseManager form, with an explicit list kind.
     */
    public EcatalogDao(DbHelper dbHelper, int type) {
        this(dbHelper.getDatabaseManager(), type);
    }

    /**
     * Accepts any int. A value other than TYPE_E_CATALOG, TYPE_DOWNLOAD_COLLECT or
     * TYPE_DOWNLOAD_CACHE makes getTypeCode fall back to the catalog code, while the FILE_SIZE
     * handling treats it as a non-catalog kind. userId is resolved as in checkUserId, giving an
     * empty string when no common data is loaded.
     */
    public EcatalogDao(DatabaseManager dbManager, int type) {
        super(dbManager);
        if (SCTParentApplication.loadCommonData() != null) {
            userId = SCTParentApplication.loadCommonData().getValueSTR2();
        } else {
            userId = "";
        }
        currentType = type;
    }

    /**
     * Maps the list kind to the TYPE column value: TYPE_E_CATALOG gives 18, TYPE_DOWNLOAD_COLLECT
     * gives 21, TYPE_DOWNLOAD_CACHE gives 20, and anything else gives 18. Several methods below
     * bind 21 or 20 directly instead of calling this, so they reach the same rows whatever the
     * instance's kind.
     */
    private int getTypeCode() {
        int res = 18;
        if (currentType == TYPE_E_CATALOG) {
            res = 18;
        } else if (currentType == TYPE_DOWNLOAD_COLLECT) {
            res = 21;
        } else if (currentType == TYPE_DOWNLOAD_CACHE) {
            res = 20;
        }
        return res;
    }

    /**
     * Statement text by sqlType. 0 inserts all 38 columns. 1 deletes every row with the DOC_ID,
     * whatever its type, user or folder. 2 is the update from getUpdateStr. Any other sqlType
     * yields an empty string. The placeholder order must stay in step with getInsertSqlObj,
     * getDelSqlObj and getUpdateSqlObj.
     */
    @Override
    protected String getSqlString(int sqlType) {
        StringBuffer sql = new StringBuffer();

        switch (sqlType) {
            case 0: // 插入
                sql.append("insert into SP_ECATALOG_DATA_T ( AUTHOR,DOC_ID,FILE_ID,DOC_NAME,DOC_URL,DOC_ZIP_URL,PREVIEW_URL,CACHE_PATH,DOC_GRADE,IS_DOWNLOADABLE,IS_REPORT,COMMENT_COUNT,PUBLISH_DATE,PUBLISH_SECOND,CATEGORY_PATH,FILE_TYPE,COVER_URL,CATEGORY_NAME,IS_DOWNLOAD,IS_COLLECT,READ_NUM,DOWNLOAD_NUM,COLLECT_NUM,LANGUAGE,DOC_TYPE,FILE_SIZE,INTRODUCTION,LAST_UPDATE_DATE,TYPE,FAVORITE_DIR,USER_NAME,FINAL_DATE,CATEGORY_PATH_IDS,DOWN_DOCID,PRE_DOCID,THUM_DOCID,DATA_ONE,DATA_TWO ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );");
                break;
            case 1: // 删除
                sql.append("delete from SP_ECATALOG_DATA_T").append(" where ").append(" DOC_ID= ?")
                        .append(";");
                break;
            case 2: // 更新
                // The update text has 41 placeholders; its values are the ones getWhereSqlValue
                // returns for sqlType 2.
                sql.append(getUpdateStr(null));
                break;
        }
        return sql.toString();
    }

    /**
     * Bind values that match getSqlString for sqlType 0, 1 and 2. For sqlType 3 and any other
     * value it returns the DOC_NAME and LANGUAGE pair from getQrySqlObj, and getSqlString has no
     * statement for those.
     */
    @Override
    public Object[] getWhereSqlValue(EcatalogBean object, int sqlType) {
        Object[] result = null;
        switch (sqlType) {
            case 0: // 插入 有 38 个 ?
                result = getInsertSqlObj(object);
                break;
            case 3: // 查询 有 2 个 ?
                result = getQrySqlObj(object);
                break;
            case 1: // 删除 有 1 个 ?
                result = getDelSqlObj(object);
                break;
            case 2: // 更新
                result = getUpdateSqlObj(object);
                break;
            default:
                result = getQrySqlObj(object);
                break;
        }
        return result;
    }

    /********************** getWhereSqlValue 拆分方法 *****************************/

    // 有 2 个 ?
    private Object[] getQrySqlObj(EcatalogBean object) {

        // Order is name, then language; a query using these values must list its two placeholders
        // in that order.
        Object[] sqlObj = new Object[]{object.getDocName(), object.getDocLanguage()};
        return sqlObj;
    }

    /**
     * Builds 41 values in the order of getUpdateStr: 37 for the SET list, then TYPE, DOC_ID,
     * FAVORITE_DIR and USER_NAME for the WHERE. The SET side writes newFoldername into
     * FAVORITE_DIR while the WHERE side uses the bean's current folder, which is how a row moves
     * from one folder to another. USER_NAME on both sides is the current user, not the bean's
     * userName.
     */
    private Object[] getUpdateSqlObj(EcatalogBean bean) {

        // With an unparseable date the row keeps PUBLISH_SECOND 0, so under "order by
        // PUBLISH_SECOND desc" it sorts after rows dated after the epoch.
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(bean.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }

        // The FILE_SIZE slot carries the zip size for catalog rows whose DOC_TYPE is not 1, and
        // the file size otherwise. getSqlCursorChild applies the same rule in reverse when
        // reading.
        Object[] sqlObj = new Object[]{replaceSepacilStr(bean.getAuthor()),
                replaceSepacilStr(bean.getFileID()), replaceSepacilStr(bean.getDocName()),
                replaceSepacilStr(bean.getUrl()), replaceSepacilStr(bean.getZipUrl()),
                replaceSepacilStr(bean.getPreviewUrl()), replaceSepacilStr(bean.getCachePath()),
                replaceSepacilStr(bean.getDocGrade()),
                replaceSepacilStr(bean.getIsReport()), replaceSepacilStr(bean.getCommentCount()),
                replaceSepacilStr(bean.getPublishDate()), publishSecond,
                replaceSepacilStr(bean.getCategoryPath()), replaceSepacilStr(bean.getFileType()),
                replaceSepacilStr(bean.getCoverUrl()), replaceSepacilStr(bean.getCategoryName()),
                bean.getIsDownload(), bean.getIsCollect(), bean.getReadNum(),
                bean.getDownLoadNum(), bean.getCollectNum(), bean.getDocLanguage(),
                bean.getDocType(),
                (currentType == EcatalogDao.TYPE_E_CATALOG && bean.getDocType() != 1) ? bean
                        .getZipSize() : bean.getFileSize(),
                replaceSepacilStr(bean.getIntroduction()),
                replaceSepacilStr(bean.getLastUpdateDate()), bean.getType(), newFoldername,
                bean.getIsDownloadable(), replaceSepacilStr(bean.getDirectoryTypeIds()),
                replaceSepacilStr(bean.getDownDocId()), replaceSepacilStr(bean.getPreDocId()),
                replaceSepacilStr(bean.getThumDocId()), replaceSepacilStr(bean.getDataOne()),
                replaceSepacilStr(bean.getDataTwo()),
                replaceSepacilStr(checkUserId()),
                replaceSepacilStr(bean.getFinalDate()),
                bean.getType(),
                replaceSepacilStr(bean.getDocID()),
                replaceSepacilStr(bean.getFavoriteDir()),
                replaceSepacilStr(checkUserId())};

        return sqlObj;
    }

    /**
     * Builds the 38 insert values in the column order of getSqlString case 0. USER_NAME is always
     * the current user from checkUserId, not the bean's userName. FILE_SIZE follows the same
     * zip-or-file rule as the update.
     */
    private Object[] getInsertSqlObj(EcatalogBean object) {
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(object.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }

        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getAuthor()),
                replaceSepacilStr(object.getDocID()), replaceSepacilStr(object.getFileID()),
                replaceSepacilStr(object.getDocName()), replaceSepacilStr(object.getUrl()),
                replaceSepacilStr(object.getZipUrl()), replaceSepacilStr(object.getPreviewUrl()),
                replaceSepacilStr(object.getCachePath()),
                replaceSepacilStr(object.getDocGrade()),
                replaceSepacilStr(object.getIsDownloadable()),
                replaceSepacilStr(object.getIsReport()),
                replaceSepacilStr(object.getCommentCount()),
                replaceSepacilStr(object.getPublishDate()), publishSecond,
                replaceSepacilStr(object.getCategoryPath()), replaceSepacilStr(object.getFileType()),
                replaceSepacilStr(object.getCoverUrl()), replaceSepacilStr(object.getCategoryName()),
                object.getIsDownload(), object.getIsCollect(), object.getReadNum(),
                object.getDownLoadNum(), object.getCollectNum(), object.getDocLanguage(),
                object.getDocType(),
                (currentType == EcatalogDao.TYPE_E_CATALOG && object.getDocType() != 1) ? object
                        .getZipSize() : object.getFileSize(),
                replaceSepacilStr(object.getIntroduction()),
                replaceSepacilStr(object.getLastUpdateDate()), object.getType(),
                replaceSepacilStr(object.getFavoriteDir()),
                replaceSepacilStr(checkUserId()),
                replaceSepacilStr(object.getFinalDate()),
                replaceSepacilStr(object.getDirectoryTypeIds()),
                replaceSepacilStr(object.getDownDocId()), replaceSepacilStr(object.getPreDocId()),
                replaceSepacilStr(object.getThumDocId()), replaceSepacilStr(object.getDataOne()),
                replaceSepacilStr(object.getDataTwo())};
        return sqlObj;
    }

    /**
     * The single DOC_ID value for sqlType 1, so the delete removes that document from every type,
     * user and folder at once.
     */
    private Object[] getDelSqlObj(EcatalogBean object) {
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getDocID())};
        return sqlObj;
    }

/* ******************************** 自有方法 ***************************** */

    /**
     * 下载完一个文件，立刻更新列表中的附件地址
     */
    public void downloadUpdate(EcatalogBean object, boolean isEcatalog) {

        // Changes only DOC_URL, and only on the current user's row of TYPE 21, whatever list kind
        // this instance serves.
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getUrl()),
                21, replaceSepacilStr(object.getDocID()),
                checkUserId()};

        // The helper is opened just for this one statement and closed right after, the same
        // pattern every writer in this class follows.
        dbHelper.open();
        dbHelper.execSql("update SP_ECATALOG_DATA_T set DOC_URL = ? WHERE TYPE = ? and DOC_ID = ? and USER_NAME = ?", sqlObj);
        dbHelper.close();

    }

    /**
     * 收藏成功后，更新附件收藏状态
     */
    public void updateCollect(EcatalogBean object) {

        // Sets IS_COLLECT on the TYPE 20 rows with this DOC_ID for every user, since USER_NAME is
        // not in the WHERE. The value is whatever int the bean holds.
        Object[] sqlObj = new Object[]{object.getIsCollect(), 20, replaceSepacilStr(object.getDocID())};
        dbHelper.open();
        dbHelper.execSql("update SP_ECATALOG_DATA_T set IS_COLLECT = ? WHERE TYPE = ? and DOC_ID = ?", sqlObj);
        dbHelper.close();

    }

    /**
     * 更新云端附件信息，覆盖本地
     */
    public void updateCloudEcatalogData(EcatalogBean object) {
        // Overwrites 32 columns of a row with the server's values, matched only by the bean's own
        // TYPE and DOC_ID, so every user's copy with that pair changes. IS_COLLECT, FAVORITE_DIR,
        // USER_NAME, TYPE, CATEGORY_PATH_IDS and DOC_ID stay as stored, which keeps the local
        // folder and collect state.
        StringBuffer sql = new StringBuffer();
        LogUtil2.logInfo("log");
        sql.append("update SP_ECATALOG_DATA_T set ").append("AUTHOR = ?,").append("FILE_ID = ?,")
                .append("DOC_NAME = ?,").append("DOC_URL = ?,").append("DOC_ZIP_URL = ?,")
                .append("PREVIEW_URL = ?,").append("CACHE_PATH = ?,").append("DOC_GRADE = ?,")
                .append("IS_REPORT = ?, ").append("COMMENT_COUNT = ?,").append("PUBLISH_DATE = ?,")
                .append("PUBLISH_SECOND = ?,").append("CATEGORY_PATH = ?,")
                .append("FILE_TYPE = ?,").append("COVER_URL = ?, ").append("CATEGORY_NAME = ?,")
                .append("IS_DOWNLOAD = ?,").append("READ_NUM = ?,").append("DOWNLOAD_NUM = ?,")
                .append("COLLECT_NUM = ?, ").append("LANGUAGE = ?,").append("DOC_TYPE = ?,")
                .append("IS_DOWNLOADABLE = ?,").append("FILE_SIZE = ?,").append("INTRODUCTION = ?,")
                .append("LAST_UPDATE_DATE = ?,").append("FINAL_DATE = ?,  ")
                .append("DOWN_DOCID = ?, ").append("PRE_DOCID = ?, ").append("THUM_DOCID = ?, ")
                .append("DATA_ONE = ?, ").append("DATA_TWO = ? ").append(" WHERE TYPE = ? and DOC_ID = ?;");

        LogUtil2.logInfo("log");
        updateCloudEcatalogData(object, sql);

    }

    /**
     * Values follow the SET list exactly, 32 of them, then TYPE and DOC_ID for the WHERE. Adding a
     * column means adding it at the same place in both the text and this array.
     */
    private void updateCloudEcatalogData(EcatalogBean object, StringBuffer sql) {
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(object.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }
        LogUtil2.logInfo("log");
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getAuthor()),
                replaceSepacilStr(object.getFileID()), replaceSepacilStr(object.getDocName()),
                replaceSepacilStr(object.getUrl()), replaceSepacilStr(object.getZipUrl()),
                replaceSepacilStr(object.getPreviewUrl()), replaceSepacilStr(object.getCachePath()),
                replaceSepacilStr(object.getDocGrade()), replaceSepacilStr(object.getIsReport()),
                replaceSepacilStr(object.getCommentCount()), replaceSepacilStr(object.getPublishDate()),
                publishSecond, replaceSepacilStr(object.getCategoryPath()), object.getFileType(),
                replaceSepacilStr(object.getCoverUrl()), replaceSepacilStr(object.getCategoryName()),
                object.getIsDownload(), object.getReadNum(), object.getDownLoadNum(),
                object.getCollectNum(), object.getDocLanguage(), object.getDocType(), object.getIsDownloadable(),
                (currentType == EcatalogDao.TYPE_E_CATALOG && object.getDocType() != 1) ? object
                        .getZipSize() : object.getFileSize(),
                replaceSepacilStr(object.getIntroduction()), replaceSepacilStr(object.getLastUpdateDate()),
                replaceSepacilStr(object.getFinalDate()), replaceSepacilStr(object.getDownDocId()),
                replaceSepacilStr(object.getPreDocId()), replaceSepacilStr(object.getThumDocId()),
                replaceSepacilStr(object.getDataOne()), replaceSepacilStr(object.getDataTwo()), object.getType(),
                replaceSepacilStr(object.getDocID())};
        LogUtil2.logInfo("log");
        dbHelper.open();
        dbHelper.execSql(sql.toString(), sqlObj);
        dbHelper.close();

    }

    /**
     * 下载完一个文件，立刻更新列表中的附件信息
     */
    public void downloadUpdate(EcatalogBean object) {

        // Same 32-column overwrite as updateCloudEcatalogData, but the WHERE also requires
        // USER_NAME to be the current user, so only that user's row of the bean's TYPE changes.
        StringBuffer sql = new StringBuffer();
        sql.append("update SP_ECATALOG_DATA_T set ").append("AUTHOR = ?,").append("FILE_ID = ?,")
                .append("DOC_NAME = ?,").append("DOC_URL = ?,").append("DOC_ZIP_URL = ?,")
                .append("PREVIEW_URL = ?,").append("CACHE_PATH = ?,").append("DOC_GRADE = ?,")
                .append("IS_REPORT = ?,").append("COMMENT_COUNT = ?,").append("PUBLISH_DATE = ?,")
                .append("PUBLISH_SECOND = ?,").append("CATEGORY_PATH = ?,")
                .append("FILE_TYPE = ?,").append("COVER_URL = ?,").append("CATEGORY_NAME = ?,")
                .append("IS_DOWNLOAD = ?,").append("READ_NUM = ?,").append("DOWNLOAD_NUM = ?,")
                .append("COLLECT_NUM = ?,").append("LANGUAGE = ?,").append("DOC_TYPE = ?,")
                .append("IS_DOWNLOADABLE = ?,").append("FILE_SIZE = ?,").append("INTRODUCTION = ?,")
                .append("LAST_UPDATE_DATE = ?,").append("FINAL_DATE = ?, ")
                .append("DOWN_DOCID = ?, ").append("PRE_DOCID = ?, ").append("THUM_DOCID = ?, ")
                .append("DATA_ONE = ?, ").append("DATA_TWO = ? ").append(" WHERE TYPE = ? and DOC_ID = ? and USER_NAME = ?;");

        downloadUpdateChild(object, sql);
    }

    /**
     * Values in SET order, then TYPE, DOC_ID and checkUserId for the three WHERE placeholders, 35
     * in all.
     */
    private void downloadUpdateChild(EcatalogBean object, StringBuffer sql) {
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(object.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logError(e.getMessage());
        }
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getAuthor()),
                replaceSepacilStr(object.getFileID()), replaceSepacilStr(object.getDocName()),
                replaceSepacilStr(object.getUrl()), replaceSepacilStr(object.getZipUrl()),
                replaceSepacilStr(object.getPreviewUrl()), replaceSepacilStr(object.getCachePath()),
                replaceSepacilStr(object.getDocGrade()), replaceSepacilStr(object.getIsReport()),
                replaceSepacilStr(object.getCommentCount()),
                replaceSepacilStr(object.getPublishDate()), publishSecond,
                replaceSepacilStr(object.getCategoryPath()), object.getFileType(),
                replaceSepacilStr(object.getCoverUrl()), replaceSepacilStr(object.getCategoryName()),
                object.getIsDownload(), object.getReadNum(), object.getDownLoadNum(),
                object.getCollectNum(), object.getDocLanguage(), object.getDocType(),
                object.getIsDownloadable(),
                (currentType == EcatalogDao.TYPE_E_CATALOG && object.getDocType() != 1) ? object
                        .getZipSize() : object.getFileSize(),
                replaceSepacilStr(object.getIntroduction()),
                replaceSepacilStr(object.getLastUpdateDate()),
                replaceSepacilStr(object.getFinalDate()), replaceSepacilStr(object.getDownDocId()),
                replaceSepacilStr(object.getPreDocId()), replaceSepacilStr(object.getThumDocId()),
                replaceSepacilStr(object.getDataOne()), replaceSepacilStr(object.getDataTwo()),
                object.getType(), replaceSepacilStr(object.getDocID()), checkUserId()};
        dbHelper.open();
        dbHelper.execSql(sql.toString(), sqlObj);
        dbHelper.close();

    }

    /**
     * 获取当前用户名
     */
    public String checkUserId() {
        // Re-reads the user on every call and stores it in userId. When no common data is loaded
        // it returns "", and queries then look for rows whose USER_NAME is empty.
        if (SCTParentApplication.loadCommonData() != null) {
            userId = SCTParentApplication.loadCommonData().getValueSTR2();
        } else {
            userId = "";
        }
        return userId;
    }

    /**
     * 删除某一条数据 ：TYPE = ? and DOC_ID = ? and FAVORITE_DIR = ?;
     */
    public void deleteSelectedData(EcatalogBean object) {
        // Removes the document from one folder of this list kind, across all users, since
        // USER_NAME is not checked.
        deleteByWhere("delete from SP_ECATALOG_DATA_T where TYPE = ? and DOC_ID = ? and FAVORITE_DIR = ?",
                new Object[]{getTypeCode(), replaceSepacilStr(object.getDocID()),
                        replaceSepacilStr(object.getFavoriteDir())});
    }

/* ******************************** 覆写父类方法 ***************************** */

    @Override
    protected EcatalogBean getSqlCursor(Cursor cursor) {
        // Maps one cursor row to a bean by column name, so the query must return all these
        // columns; every select in this class uses select *. The remaining columns, including the
        // kind-dependent FILE_SIZE, are read in getSqlCursorChild.
        EcatalogBean bean = new EcatalogBean();
        bean.setDocID(cursor.getString(cursor.getColumnIndex("DOC_ID")));
        bean.setAuthor(cursor.getString(cursor.getColumnIndex("AUTHOR")));
        bean.setFileID(cursor.getString(cursor.getColumnIndex("FILE_ID")));
        bean.setDocName(cursor.getString(cursor.getColumnIndex("DOC_NAME")));
        bean.setUrl(cursor.getString(cursor.getColumnIndex("DOC_URL")));
        bean.setZipUrl(cursor.getString(cursor.getColumnIndex("DOC_ZIP_URL")));
        bean.setPreviewUrl(cursor.getString(cursor.getColumnIndex("PREVIEW_URL")));
        bean.setCachePath(cursor.getString(cursor.getColumnIndex("CACHE_PATH")));
        bean.setDocGrade(cursor.getString(cursor.getColumnIndex("DOC_GRADE")));
        bean.setIsReport(cursor.getString(cursor.getColumnIndex("IS_REPORT")));
        bean.setCommentCount(cursor.getString(cursor.getColumnIndex("COMMENT_COUNT")));
        bean.setPublishDate(cursor.getString(cursor.getColumnIndex("PUBLISH_DATE")));
        bean.setPublishSecond(cursor.getLong(cursor.getColumnIndex("PUBLISH_SECOND")));
        bean.setCategoryPath(cursor.getString(cursor.getColumnIndex("CATEGORY_PATH")));
        bean.setFileType(cursor.getString(cursor.getColumnIndex("FILE_TYPE")));
        bean.setCoverUrl(cursor.getString(cursor.getColumnIndex("COVER_URL")));
        bean.setCategoryName(cursor.getString(cursor.getColumnIndex("CATEGORY_NAME")));
        bean.setIsDownload(cursor.getInt(cursor.getColumnIndex("IS_DOWNLOAD")));
        bean.setIsCollect(cursor.getInt(cursor.getColumnIndex("IS_COLLECT")));
        bean.setReadNum(cursor.getInt(cursor.getColumnIndex("READ_NUM")));
        bean.setDownLoadNum(cursor.getInt(cursor.getColumnIndex("DOWNLOAD_NUM")));
        bean.setCollectNum(cursor.getInt(cursor.getColumnIndex("COLLECT_NUM")));
        bean.setDocLanguage(cursor.getInt(cursor.getColumnIndex("LANGUAGE")));
        bean.setDocType(cursor.getInt(cursor.getColumnIndex("DOC_TYPE")));
        bean.setIsDownloadable(cursor.getString(cursor.getColumnIndex("IS_DOWNLOADABLE")));
        getSqlCursorChild(cursor, bean);
        return bean;
    }

    /**
     * DOC_TYPE is read again to decide where FILE_SIZE goes. On a catalog instance, a row with
     * DOC_TYPE 1 fills fileSize and any other DOC_TYPE fills zipSize; other instances always fill
     * fileSize. This mirrors the write side: a catalog row with DOC_TYPE 2 written with zipSize
     * "5M" reads back into zipSize, not fileSize.
     */
    private void getSqlCursorChild(Cursor cursor, EcatalogBean bean) {
        int type = cursor.getInt(cursor.getColumnIndex("DOC_TYPE"));
        if (EcatalogDao.TYPE_E_CATALOG != currentType) {
            bean.setFileSize(cursor.getString(cursor.getColumnIndex("FILE_SIZE")));
        } else {
            if (type == 1) {
                bean.setFileSize(cursor.getString(cursor.getColumnIndex("FILE_SIZE")));
            } else {
                bean.setZipSize(cursor.getString(cursor.getColumnIndex("FILE_SIZE")));
            }
        }
        bean.setIntroduction(cursor.getString(cursor.getColumnIndex("INTRODUCTION")));
        bean.setLastUpdateDate(cursor.getString(cursor.getColumnIndex("LAST_UPDATE_DATE")));
        bean.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        bean.setFavoriteDir(cursor.getString(cursor.getColumnIndex("FAVORITE_DIR")));
        // USER_NAME is carried into the bean here; isCollectDataExit later uses it as its user
        // filter.
        bean.setUserName(cursor.getString(cursor.getColumnIndex("USER_NAME")));
        bean.setFinalDate(cursor.getString(cursor.getColumnIndex("FINAL_DATE")));
        bean.setDirectoryTypeIds(cursor.getString(cursor.getColumnIndex("CATEGORY_PATH_IDS")));
        bean.setDownDocId(cursor.getString(cursor.getColumnIndex("DOWN_DOCID")));
        bean.setPreDocId(cursor.getString(cursor.getColumnIndex("PRE_DOCID")));
        bean.setThumDocId(cursor.getString(cursor.getColumnIndex("THUM_DOCID")));
        bean.setDataOne(cursor.getString(cursor.getColumnIndex("DATA_ONE")));
        bean.setDataTwo(cursor.getString(cursor.getColumnIndex("DATA_TWO")));
    }

/* ******************************************* 清空 *************************************** */

    /**
     * 清空表中所有数据，参数不使用
     */
    @Override
    public void deleteAll(int type, int typeLength) {
        // Deletes every row for all types and users. Folder names in SharedPreferences stay as
        // they were.
        dbHelper.open();
        dbHelper.execSql("DELETE FROM SP_ECATALOG_DATA_T ;", null);
        dbHelper.close();
    }

    /**
     * 按 doc_id \ type（附件 or 收藏）找一条
     */
    public EcatalogBean findOneById(int type, String docId) {
        // Filters by this instance's getTypeCode and the current user. A document collected into
        // several folders has one row per folder, so more than one row can match, and the choice
        // among them is left to findOneByWhere.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_ID = ? ";
        EcatalogBean res = findOneByWhere(sql,
                new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId()), replaceSepacilStr(docId)});
        return res;
    }


    /**
     * 按 doc_id \ type（附件 or 收藏）查找，不区分用户
     */
    public List<EcatalogBean> findOneByIdIngnoreUserName(int type, String docId) {
        // Returns every user's rows of this type with the DOC_ID, one per folder they sit in.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID = ?";
        List<EcatalogBean> res = findListByWhere(sql,
                new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(docId)});
        return res;
    }

    /**
     * 查询当前用户的所有收藏
     */
    public List<EcatalogBean> findAllCollect() {
        // All rows of this type for the current user, across every folder.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ?";

        List<EcatalogBean> res = findListByWhere(sql,
                new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId())});
        return res;
    }

    /**
     * The folder name is normalised first, so "Default Folder" and the first DEFAULT_LIST entry
     * reach the same rows. Results come newest PUBLISH_SECOND first.
     */
    public List<EcatalogBean> findCollectByDirName(String docDirName) {
        String dirName = getDefaultFolder(docDirName);

        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc";

        List<EcatalogBean> res = findListByWhere(sql,
                new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId()),
                        replaceSepacilStr(dirName)});
        return res;
    }

    /**
     * 按文件夹、类别和关键词查询，并标记下载状态
     */
    public List<EcatalogBean> findCollectByKey(Context cxt, String docDirName,
                                               String typeID, String key, int pageNo) {
        // Picks one of four queries: typeID "-1" skips the category filter, and an empty key skips
        // the name filter. For example, typeID "7" with key "net" runs the query with
        // CATEGORY_PATH like "%\_7\_%" and DOC_NAME like "%net%".
        String dirName = getDefaultFolder(docDirName);

        List<EcatalogBean> res = null;
        if ("-1".equals(typeID)) {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName)});
            }
        } else {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%"});
            }
        }
        // The whole folder result is returned. pageNo only reaches the download lookup, not the
        // query above.
        res = markItemDownloadStatus(cxt, res, typeID, key, pageNo);
        return res;
    }

    /**
     * 搜索缓存的文件
     */
    public List<EcatalogBean> findCacheByKey(Context cxt, String typeID, String key, int pageNo) {
        // Same four-way choice as findCollectByKey but without a folder filter, so rows from every
        // folder of the current user come back, newest first and unpaged.
        List<EcatalogBean> res = null;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",});
            }
        } else {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_NAME like ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? order by PUBLISH_SECOND desc",
                        new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId())});
            }
        }
        return res;
    }

    /**
     * Neither the user nor a key filters here. It returns all rows of this type in the category,
     * or all rows of this type when typeID is "-1", with no ordering.
     */
    public List<EcatalogBean> findCacheByKeyAndCatalogId(Context cxt, String typeID, String key, int pageNo) {
        List<EcatalogBean> res = null;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and CATEGORY_PATH like ? escape '\\'",
                    new String[]{String.valueOf(getTypeCode()),
                            "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%"});
        } else {
            res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ?", new String[]{
                    String.valueOf(getTypeCode())});
        }
        return res;
    }

    /**
     * Loads the download records for the same typeID, key and page from CommonDataDao. Each bean
     * whose DOC_ID equals a record's getValueSTR9, ignoring case, gets isDownload 1. The flag is
     * set only on the beans in memory, and the same list is returned. Beans with no match keep
     * their stored value, so a 1 is never cleared here.
     */
    public List<EcatalogBean> markItemDownloadStatus(Context cxt, List<EcatalogBean> models,
                                                     String typeID, String key, int pageNo) {
        List<CommonData> commonDatas = new CommonDataDao(
                DatabaseManager.getInstance(cxt)).getEcatalogByKey(typeID, key,
                1, pageNo);
        int list1Size = models.size();
        int list2Size = commonDatas.size();
        // Scans n beans against m records. The inner loop stops at the first match, since a second
        // match would set the same flag again.
        for (int i = 0; i < list1Size; i++) {
            for (int j = 0; j < list2Size; j++) {
                if (models.get(i).getDocID().equalsIgnoreCase(commonDatas.get(j).getValueSTR9())) {
                    models.get(i).setIsDownload(1);
                    break;
                }
            }
        }
        return models;
    }


    /**
     * Paged folder search with 12 rows per page; totalCount from getTotalCount picks one of four
     * query shapes. With 30 matches: page 1 takes the first 12; page 2 has offset 12 with 18 left,
     * so a middle page of 12; page 3 has offset 24 with 6 left, so the last page runs from 24 to
     * the end. null means no page: no matches, page 2 or later of a single page, or exactly
     * nothing left.
     */
    public List<EcatalogBean> findCollectByKey(String docDirName, String typeID, String key,
                                               int pageNo) {
        String dirName = getDefaultFolder(docDirName);

        int totalCount = getTotalCount(dirName, typeID, key);
        int pageSize = 12;
        int offset = (pageNo - 1) * pageSize;
        List<EcatalogBean> res = null;
        if (totalCount == 0) {//
            return null;
        } else if (totalCount <= pageSize) {// 仅一页
            if (pageNo > 1) {
                return null;
            } else {
                res = findCollectByKeyOnlyPage(dirName, typeID, key, totalCount);
            }
        } else {// 不止一页
            if (pageNo == 1) {
                res = findCollectByKeyFirstPage(dirName, typeID, key, totalCount);
            } else {
                int hasRead = offset;
                int needRead = totalCount - hasRead;
                // A page past the end gives a negative needRead, which falls into the last-page
                // branch. With 30 matches, page 4 asks from offset 36 and gets no rows rather than
                // null.
                if (needRead == 0) {
                    return null;
                } else if (needRead <= pageSize) {// 最后一页
                    res = findCollectByKeyLastPage(dirName, typeID, key, hasRead);
                } else {// 中间页
                    res = findCollectByKeyMiddlePage(dirName, typeID, key, hasRead);
                }
            }
        }
        return res;
    }

    /**
     * One page holds all matches, so the limit is totalCount itself and the whole result returns
     * in PUBLISH_SECOND order.
     */
    private List<EcatalogBean> findCollectByKeyOnlyPage(String dirName, String typeID, String key,
                                                      int totalCount) {
        List<EcatalogBean> res;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ?",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(totalCount)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ? ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                String.valueOf(totalCount)});
            }
        } else {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ? ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(totalCount)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ? ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                String.valueOf(totalCount)});
            }
        }
        return res;
    }

    /**
     * First of several pages. The literal limit 12 in each query must match pageSize in
     * findCollectByKey.
     */
    private List<EcatalogBean> findCollectByKeyFirstPage(String dirName, String typeID, String key,
                                                      int totalCount) {
        List<EcatalogBean> res;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%"});
            }
        } else {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName)});
            }
        }
        return res;
    }

    /**
     * "limit ?, -1" is SQLite's offset form with a negative count, meaning every row after the
     * first hasRead rows.
     */
    private List<EcatalogBean> findCollectByKeyLastPage(String dirName, String typeID, String key,
                                                      int hasRead) {
        List<EcatalogBean> res;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ?, -1 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(hasRead)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ?, -1 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                String.valueOf(hasRead)});
            }
        } else {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ?, -1 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(hasRead)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ?, -1 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                String.valueOf(hasRead)});
            }
        }
        return res;
    }

    /**
     * Middle page: skips hasRead rows, then takes 12, again tied to the pageSize of
     * findCollectByKey.
     */
    private List<EcatalogBean> findCollectByKeyMiddlePage(String dirName, String typeID, String key,
                                                      int hasRead) {
        List<EcatalogBean> res;
        if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc limit ?, 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(hasRead)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc limit ?, 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                String.valueOf(hasRead)});
            }
        } else {// typeID = "-1" 查全部
            if (!TextUtils.isEmpty(key)) {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc limit ?, 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%", String.valueOf(hasRead)});
            } else {
                res = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc limit ?, 12 ",
                        new String[]{String.valueOf(getTypeCode()),
                                replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName),
                                String.valueOf(hasRead)});
            }
        }
        return res;
    }

    /**
     * 搜索缓存的推荐内容
     */
    public List<EcatalogBean> findRecommendationsCache(int type, List<EcatalogBean> list,
                                                       int docLanguage) {
        // Looks up each input item by DOC_ID with the given type, the current user and the
        // language, one query per item. Input order is kept, and items with no stored row are
        // dropped. An input that ListUtils.isEmpty reports as empty returns a new empty list.
        List<EcatalogBean> res = new ArrayList<>(1);
        if (ListUtils.isEmpty(list))
            return res;
        StringBuffer sql = new StringBuffer();
        EcatalogBean tmp = null;
        Iterator<EcatalogBean> it = list.iterator();
        while (it.hasNext()) {
            tmp = it.next();
            // The buffer is reset and refilled on each pass with the same text.
            sql.setLength(0);
            sql.append("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID = ? and USER_NAME = ? and LANGUAGE = ?");
            EcatalogBean sqlRes = findOneByWhere(sql.toString(), new String[]{String.valueOf(type),
                    replaceSepacilStr(tmp.getDocID()), checkUserId(), String.valueOf(docLanguage)});
            if (sqlRes != null) {
                res.add(sqlRes);
            }
        }
        return res;
    }

    /**
     * 按类型、类别路径、用户和语言查询缓存
     */
    public List<EcatalogBean> findAllDownloadCache(int type, String downCacheType, int docLanguage) {
        // CATEGORY_PATH must equal downCacheType exactly here, unlike the LIKE match used for
        // category ids elsewhere. TYPE comes from the caller, not getTypeCode.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and CATEGORY_PATH = ? and USER_NAME = ? and LANGUAGE = ?";

        List<EcatalogBean> sqlRes = findListByWhere(sql, new String[]{String.valueOf(type), replaceSepacilStr(downCacheType), checkUserId(), String.valueOf(docLanguage)});

        return sqlRes;
    }

    /**
     * 搜索缓存的文件
     */
    public List<EcatalogBean> findDownloadCache(int currentType, String cachePath, int pageNo, int docLanguage) {

        // The currentType parameter hides the field, so TYPE comes from the caller. The first
        // query loads every match just to count it, then a second query fetches the page of
        // PAGE_SIZE rows. With 25 matches: page 1 uses limit 10; page 2 has offset 10 with 15
        // left, so limit 10,10; page 3 has offset 20 with 5 left, so limit 20,-1. Empty results
        // are new empty lists, never null.
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and CACHE_PATH = ? and USER_NAME = ? and LANGUAGE = ?";

        List<EcatalogBean> sqlRes = findListByWhere(sql, new String[]{String.valueOf(currentType), replaceSepacilStr(cachePath), checkUserId(), String.valueOf(docLanguage)});

        Log.e("newTest", "findDownloadCache-->size: " + sqlRes.size());

        int totalCount = sqlRes.size();
        int pageSize = PAGE_SIZE;
        int offset = (pageNo - 1) * pageSize;
        List<EcatalogBean> res = null;
        if (totalCount == 0) {//
            return new ArrayList<EcatalogBean>(15);
        } else if (totalCount <= pageSize) {// 仅一页
            if (pageNo > 1) {
                return new ArrayList<EcatalogBean>(15);
            } else {
                String firstPageSql =
                        "select * from SP_ECATALOG_DATA_T where TYPE= ? and CACHE_PATH = ? and USER_NAME = ? and LANGUAGE = ? limit ? ";
                res = findListByWhere(firstPageSql,
                        new String[]{String.valueOf(currentType), replaceSepacilStr(cachePath),
                                checkUserId(), String.valueOf(docLanguage), String.valueOf(totalCount)});
            }
        } else {// 不止一页
            if (pageNo == 1) {
                String firstPageSql =
                        "select * from SP_ECATALOG_DATA_T where TYPE= ? and CACHE_PATH = ? and USER_NAME = ? and LANGUAGE = ? limit ? ";
                res = findListByWhere(firstPageSql,
                        new String[]{String.valueOf(currentType), replaceSepacilStr(cachePath),
                                checkUserId(), String.valueOf(docLanguage), String.valueOf(pageSize)});
            } else {
                int hasRead = offset;
                int needRead = totalCount - hasRead;
                if (needRead == 0) {
                    return new ArrayList<EcatalogBean>(15);
                } else if (needRead <= pageSize) {// 最后一页
                    String laterPageSql =
                            "select * from SP_ECATALOG_DATA_T where TYPE= ? and CACHE_PATH = ? and USER_NAME = ? and LANGUAGE = ? limit ?, -1";
                    res = findListByWhere(laterPageSql,
                            new String[]{String.valueOf(currentType), replaceSepacilStr(cachePath),
                                    checkUserId(), String.valueOf(docLanguage), String.valueOf(hasRead)});
                } else {// 中间页
                    String laterPageSql =
                            "select * from SP_ECATALOG_DATA_T where TYPE= ? and CACHE_PATH = ? and USER_NAME = ? and LANGUAGE = ? limit ?,?";
                    res = findListByWhere(laterPageSql,
                            new String[]{String.valueOf(currentType), replaceSepacilStr(cachePath),
                                    checkUserId(), String.valueOf(docLanguage), String.valueOf(hasRead),
                                    String.valueOf(pageSize)});
                }
            }
        }
        return res;
    }

    /**
     * 根据文件夹和过滤关键词,返回查询结果数目
     */
    private int getTotalCount(String docDirName, String typeID, String key) {
        // Counts matches with the same filters as the findCollectByKey page queries, so the page
        // maths there agrees with what they return. The ORDER BY in these count queries does not
        // change the single count row.
        String dirName = getDefaultFolder(docDirName);
        String userName = replaceSepacilStr(checkUserId());

        StringBuffer sql = new StringBuffer();
        int res = 0;
        // 按文件夹过滤
        dbHelper.open();
        Cursor cursor = null;

        if (!"-1".equals(typeID)) {//
            sql.append("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc");
            // Without a key, this category count is the result. With a key, the cursor is closed
            // and replaced by a query that adds the name filter.
            cursor = dbHelper.query(sql.toString(), new String[]{String.valueOf(getTypeCode()),
                    userName, replaceSepacilStr(dirName),
                    "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%"});

            if (!TextUtils.isEmpty(key)) {
                cursor.close();
                sql.setLength(0);
                sql.append("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc");
                cursor = dbHelper.query(sql.toString(),
                        new String[]{String.valueOf(getTypeCode()), userName, replaceSepacilStr(dirName),
                                "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES + "%",
                                "%" + replaceSepacilStr(key) + "%"});
            }
        } else {// typeID == -1
            if (!TextUtils.isEmpty(key)) {
                sql.append("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? and DOC_NAME like ? order by PUBLISH_SECOND desc");
                cursor = dbHelper.query(sql.toString(),
                        new String[]{String.valueOf(getTypeCode()), userName, replaceSepacilStr(dirName),
                                "%" + replaceSepacilStr(key) + "%"});
            } else {
                sql.append("select count(1) from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and FAVORITE_DIR = ? order by PUBLISH_SECOND desc");
                cursor = dbHelper.query(sql.toString(),
                        new String[]{String.valueOf(getTypeCode()), userName, replaceSepacilStr(dirName)});
            }
        }
        // count(1) yields one row; res stays 0 only if no row comes back.
        if (cursor.moveToNext()) {
            res = cursor.getInt(0);
        }
        cursor.close();
        dbHelper.close();
        return res;
    }

    /**
     * 返回所有文件夹及文件信息
     */
    public Map<String, List<EcatalogBean>> findAllCollect(Context cxt) {
        // Runs one findCollectByDirName query per folder in the static folder list. Returns null,
        // not an empty map, when the user has no folders or no user is loaded.
        List<String> dirList = getStaticDirList(cxt);
        Map<String, List<EcatalogBean>> res = null;
        if (dirList.size() > 0) {
            res = new HashMap<String, List<EcatalogBean>>(15);
            for (int i = 0; i < dirList.size(); i++) {
                String dirName = dirList.get(i);
                res.put(dirName, findCollectByDirName(dirName));
            }
        }
        return res;
    }

    /**
     * 按类别和关键词返回所有文件夹及文件信息
     */

    public Map<String, List<EcatalogBean>> findAllCollectByKey(Context cxt, String typeID,
                                                               String key) {
        // With no category and an empty key this is findAllCollect, which maps every saved folder.
        // Otherwise one query across all folders is grouped by FAVORITE_DIR, so only folders with
        // matches appear, and the map is null when nothing matches.
        Map<String, List<EcatalogBean>> map = null;
        // 无过滤条件
        if ("-1".equals(typeID) && StringUtil.isEmpty(replaceSepacilStr(key))) {//
            map = findAllCollect(cxt);
        } else {//
            List<EcatalogBean> list = null;
            if (!"-1".equals(typeID)) {// typeID != "-1" 根据 CATEGORY_PATH 查询
                if (!TextUtils.isEmpty(key)) {
                    list = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' and DOC_NAME like ? order by PUBLISH_SECOND desc",
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(checkUserId()),
                                    "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES
                                            + "%", "%" + replaceSepacilStr(key) + "%"});
                } else {
                    list = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and CATEGORY_PATH like ? escape '\\' order by PUBLISH_SECOND desc",
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(checkUserId()),
                                    "%\\" + UNDERLINES + replaceSepacilStr(typeID) + "\\" + UNDERLINES
                                            + "%",});
                }
            } else {
                if (!TextUtils.isEmpty(key)) {
                    list = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? and DOC_NAME like ? order by PUBLISH_SECOND desc",
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(checkUserId()),
                                    "%" + replaceSepacilStr(key) + "%",});
                } else {
                    list = findListByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ? order by PUBLISH_SECOND desc",
                            new String[]{String.valueOf(getTypeCode()),
                                    replaceSepacilStr(checkUserId()),});
                }
            }
            if (list != null && list.size() > 0) {
                map = findAllCollectByKeyChild(list);
            }
        }
        return map;
    }

    @NonNull
    private Map<String, List<EcatalogBean>> findAllCollectByKeyChild(List<EcatalogBean> list) {
        // Groups rows by FAVORITE_DIR, keeping the newest-first order inside each group. A HashMap
        // does not keep folder order, so callers that need the saved order must take it from the
        // preferences list.
        Map<String, List<EcatalogBean>> map;
        map = new HashMap<String, List<EcatalogBean>>(15);
        for (int i = 0; i < list.size(); i++) {
            EcatalogBean ecatalogBean = list.get(i);
            String key = ecatalogBean.getFavoriteDir();
            if (!map.containsKey(key)) {
                map.put(key, new ArrayList<EcatalogBean>(15));
                map.get(key).add(ecatalogBean);
            } else {
                map.get(key).add(ecatalogBean);
            }
        }
        return map;
    }


	/* ***************************** 文件夹操作 ***************************** */

    private void createDefaultFolderIfNotExist(Context cxt) {

        // Makes sure the data-center folder list contains the first DEFAULT_LIST name; only that
        // exact spelling counts.
        List<String> dirList = getDirList(cxt, TYPE_DATA_CENTER_DIR);
        int listSize = dirList.size();
        boolean result = false;
        for (int i = 0; i < listSize; i++) {
            if ("默认文件夹".equals(dirList.get(i))) {
                result = true;
                break;
            }
        }

        // When that name is missing, it is written at key dir_0, replacing any name already stored
        // under that key.
        if (!result) {
            createDir(cxt, "默认文件夹", 0, TYPE_DATA_CENTER_DIR);
        }
    }


    /*********************************************** 文件操作 ********************************************/

    /**
     * 点击收藏\取消收藏
     *
     * @param operateType [2 收藏] [4 取消]
     */
    public synchronized boolean collectFileOperate(Context cxt, EcatalogBean object,
                                                   int operateType) {
        // Returns false only for a null bean. An operateType other than 2 or 4 does nothing and
        // still returns true.
        boolean res = true;
        if (null == object) {
            return false;
        }

        if (operateType == 2) {//收藏
            // Before collecting, both folder stores get a default folder: the data-center list
            // through createDefaultFolderIfNotExist, and the SP_NAME list only when it holds no
            // folder at all.
            createDefaultFolderIfNotExist(cxt);
            if (getStaticDirList(cxt).size() == 0) {
                createDir(cxt, "默认文件夹", 0);
            }
            // New collects always go to the default folder, under this instance's TYPE.
            object.setFavoriteDir("默认文件夹");
            object.setType(getTypeCode());

            if (EcatalogDao.TYPE_E_CATALOG == currentType) {
                // Catalog paths are wrapped in "_" so the category LIKE patterns can find the
                // first and last id. "3_12" becomes "_3_12_", which both "%\_3\_%" and "%\_12\_%"
                // match. A path that already starts and ends with "_" is kept.
                if (!object.getCategoryPath().startsWith(EcatalogDao.UNDERLINES)
                        || !object.getCategoryPath().endsWith(EcatalogDao.UNDERLINES)) {
                    object.setCategoryPath(EcatalogDao.UNDERLINES + object.getCategoryPath()
                            + EcatalogDao.UNDERLINES);
                }
            }
            insert(object);

        }
        if (operateType == 4) {//取消收藏
            // With no folder given, the document leaves every folder of the current user; with
            // one, only that folder's row goes.
            if (StringUtil.isEmpty(object.getFavoriteDir())) {// 未指定文件夹，删全部
                Log.i("jdoe", "cancel collect all");
                deleteByWhere("delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID = ?",
                        new Object[]{getTypeCode(), replaceSepacilStr(checkUserId()),
                                replaceSepacilStr(object.getDocID())});
            } else {// 指定文件夹的 删除
                deleteByWhere("delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID = ? and FAVORITE_DIR = ?",
                        new Object[]{getTypeCode(), replaceSepacilStr(checkUserId()),
                                replaceSepacilStr(object.getDocID()),
                                replaceSepacilStr(object.getFavoriteDir())});
            }
        }
        return res;
    }

    /**
     * 根据条件，删除。
     */
    public void deleteByWhere(String sql, Object[] dateBean) {
        // Runs any statement given, not only deletes, between open and close.
        dbHelper.open();
        dbHelper.execSql(sql, dateBean);
        dbHelper.close();
    }

    /**
     * 按类别--全删
     */
    public void deleteAllCollect(Context cxt) {
        // Clears this type's rows for the user, then wipes the whole SP_NAME preferences file and
        // writes the default folder back at dir_0. The user is left with one empty default folder.
        String userName = checkUserId();

        // 删除
        String sql = "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ?";
        executeSqlByWhere(sql, new Object[]{getTypeCode(), replaceSepacilStr(userName)});

        // The file name must be built as SP_NAME, "_" and the user id, the same way
        // getStaticDirList builds it, or the clear hits a different file.
        String spName = EcatalogDao.SP_NAME + "_" + checkUserId();
        SharedPreferences preferences = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // commit writes synchronously, so createDir below sees the cleared file when it reads the
        // folder list.
        preferences.edit().clear().commit();
        // 重建默认收藏夹
        createDir(cxt, "默认文件夹", 0);
    }

    /**
     * 按类别--全删
     */
    public void deleteAllCollect(Context cxt, String type) {
        // Same as the SP_NAME form, with the preferences file named by type. The rows deleted are
        // still chosen by getTypeCode, not by type.
        String userName = checkUserId();

        // 删除
        String sql = "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ?";
        executeSqlByWhere(sql, new Object[]{getTypeCode(), replaceSepacilStr(userName)});

        String spName = type + "_" + checkUserId();
        SharedPreferences preferences = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
        // 重建默认收藏夹
        createDir(cxt, "默认文件夹", 0, type);
    }

    /**
     * 把数据复制一份到文件夹
     */
    public void mCopyCollectFile2Dor(EcatalogBean object, String dirName) {
        // Adds a copy of the document to dirName unless the current user already has it there
        // under this TYPE, so repeating the call adds no second row. The passed bean is changed:
        // its type and favoriteDir are set before the insert.
        dirName = getDefaultFolder(dirName);

        // 查看文件夹是否已经有了，没有则插入
        String[] objs = {String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId()),
                replaceSepacilStr(dirName), replaceSepacilStr(object.getDocID())};

        StringBuffer sql = new StringBuffer();
        sql.append("select * from SP_ECATALOG_DATA_T where  TYPE = ? and USER_NAME = ? and FAVORITE_DIR= ? and DOC_ID = ?");
        List<EcatalogBean> res = findListByWhere(sql.toString(), objs);
        if (null == res || res.size() == 0) {// 不存在的 插入
            object.setType(getTypeCode());
            object.setFavoriteDir(dirName);
            insert(object);
        }
    }

    /**
     * 按ID，查询一个文件是否已经被收藏
     */
    public boolean isFileCollected(String docId) {
        // True when the current user has the document in any folder of this type.
        EcatalogBean res = null;
        res = findOneById(getTypeCode(), docId);
        return null == res ? false : true;
    }

    /**
     * 按ID，查询一个文件是否已经被收藏
     * 使用like方式查询
     */
    public boolean checkFileCollectedStatus(String urlStr) {
        // Only the part before the first "_EBG_" is kept, and it is matched as a prefix.
        // "abc_EBG_v2" looks for DOC_ID like "abc%", which also matches "abcd". A string without
        // the separator is used whole.
        String docID = urlStr.split("_EBG_")[0];
        StringBuffer sql = new StringBuffer();
        sql.append("select * from SP_ECATALOG_DATA_T where TYPE = ?")
                .append(" AND USER_NAME = ?").append(" AND DOC_ID like ?");
        List<EcatalogBean> res = findListByWhere(sql.toString(),
                new String[]{String.valueOf(getTypeCode()), replaceSepacilStr(checkUserId()),
                        docID + "%"});
        return ListUtils.isEmpty(res) ? false : true;
    }

    /**
     * 按ID，查询一个文件，在当前位置是否已经被收藏
     */
    public boolean isCurrentFileCollected(String docId, String dirName) {
        EcatalogBean res = null;
        // Normalises the folder name, then looks up one row for this type, user, document and
        // folder.
        dirName = getDefaultFolder(dirName);
        res = mFindOneById(getTypeCode(), docId, dirName);
        return null == res ? false : true;
    }

    /**
     * 查询某个文件是否已被收藏
     */
    public boolean isDownlaodCacheFileCollect(String docId) {
        // Not limited to the current user. It is true when the row findOneByWhere returns for this
        // type and DOC_ID has IS_COLLECT equal to 1.
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        return res == null ? false : 1 == res.getIsCollect();
    }

    /**
     * Returns "" when no row of this type has the DOC_ID; any user's row can answer.
     */
    public String getIsReport(String docId) {
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        return res == null ? "" : res.getIsReport();
    }

    /**
     * Same lookup as getIsReport, across all users, returning the bean itself.
     */
    public EcatalogBean getEcatalogBean(String docId) {
        return findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
    }

    /**
     * Returns "" when no row of this type has the DOC_ID; any user's row can answer.
     */
    public String getDocGrade(String docId) {
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        return res == null ? "" : res.getDocGrade();
    }

/* ************************************** 收藏的附件 文件夹更新操作 **************************************** */

    public boolean isCollectDataExit(EcatalogBean object) {

        // Uses TYPE 21 whatever this instance's kind, and the bean's userName rather than the
        // current user. The bean's folder is normalised, so either default spelling matches.
        StringBuffer sql = new StringBuffer();
        sql.append("select * from SP_ECATALOG_DATA_T where  TYPE= ? and DOC_ID = ? and FAVORITE_DIR = ? and USER_NAME = ?");

        List<EcatalogBean> list = findListByWhere(sql.toString(), new String[]{String.valueOf(21), object.getDocID(), getDefaultFolder(replaceSepacilStr(object.getFavoriteDir())), replaceSepacilStr(object.getUserName())});

        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 按ID，查询文件的评论数目
     */
    public String getCommentCount(String docId) {
        // Returns "" when no row of this type has the DOC_ID; any user's row can answer.
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        return res == null ? "" : res.getCommentCount();
    }

    /**
     * 已缓存的文件
     */
    public boolean isDownloadFileCached(String docId) {
        // True when any row of this type has the DOC_ID, for any user or folder.
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where  TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        return res == null ? false : true;
    }

    /**
     * 已缓存的文件，先按类别名称查找，找不到再只按 DOC_ID 查找
     */
    public boolean isDownloadFileCached(String docId, String categoryName) {
        // Tries the category name first, then falls back to DOC_ID alone. The answer is therefore
        // true whenever any row of this type has the DOC_ID; the category only decides which row
        // the first lookup finds.
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where  TYPE= ? and DOC_ID= ? and CATEGORY_NAME = ?", new String[]{String.valueOf(getTypeCode()), docId, categoryName});
        if (null == res) {
            res = findOneByWhere("select * from SP_ECATALOG_DATA_T where  TYPE= ? and DOC_ID= ?", new String[]{String.valueOf(getTypeCode()), docId});
        }
        return res == null ? false : true;
    }

    /**
     * Uses TYPE 21 and the current user; true only when that row's IS_COLLECT is 1.
     */
    public boolean isDownlaodCollectFileCollect(String docId) {
        EcatalogBean res = findOneByWhere("select * from SP_ECATALOG_DATA_T where  TYPE= ? and DOC_ID= ? and USER_NAME = ?", new String[]{String.valueOf(21), docId, checkUserId()});
        return res == null ? false : 1 == res.getIsCollect();
    }

    /**
     * 按ID，查询一个文件，在某一收藏夹下
     */
    public EcatalogBean mFindOneById(int type, String docId, String dirName) {
        // dirName is normalised, so "Default Folder" finds rows stored under the first
        // DEFAULT_LIST name.
        dirName = getDefaultFolder(dirName);
        String[] objs = {String.valueOf(type), replaceSepacilStr(checkUserId()), replaceSepacilStr(docId), replaceSepacilStr(dirName)};

        StringBuffer sql = new StringBuffer();
        sql.append("select * from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and DOC_ID = ? and FAVORITE_DIR = ?");

        EcatalogBean res = findOneByWhere(sql.toString(), objs);
        return res;
    }

    /**
     * 删除文件夹，及文件夹下面的所有文件
     */
    public void deleteDir(Context cxt, String dirName, int posotion) {
        // Reads the folder list before the preferences file is cleared, deletes the folder's rows,
        // then rewrites the remaining names from dir_0 upward with no gaps. [A, B, C] without B
        // becomes dir_0 = A, dir_1 = C. Clearing first is what drops the old last key, which would
        // otherwise still hold C.
        dirName = getDefaultFolder(dirName);
        List<String> dirList = getStaticDirList(cxt);
        String spName = EcatalogDao.SP_NAME + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        String sql = "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and FAVORITE_DIR = ?";
        deleteByWhere(sql,
                new Object[]{getTypeCode(), replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName)});
        spName = EcatalogDao.SP_NAME + "_" + checkUserId();
        sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // remove(Object) drops the first equal name. A name not in the list leaves the list
        // unchanged, and the rewrite restores every folder.
        dirList.remove(dirName);
        for (int i = 0; i < dirList.size(); i++) {
            editor.putString("dir_" + i, dirList.get(i)); // 用 value 覆盖
        }
        editor.commit();
    }

    /**
     * Blanks the folders past the twelfth in the type's list. A default folder found there is
     * kept, and key dir_11 is blanked in its place. The list index is used as the key number,
     * which lines up with the stored keys when no earlier key is blank. With 14 folders and no
     * default among the last two, dir_12 and dir_13 are blanked, and getDirList then returns 12
     * names.
     */
    public void deleteMoreThan12Folders(Context cxt, String type) {
        List<String> dirList = getDirList(cxt, type);
        if (dirList.size() <= 12) {
            return;
        }
        String spName = "";
        spName = type + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 12; i < dirList.size(); i++) {
            if (DEFAULT_LIST.contains(dirList.get(i))) {
                // Blanked keys stay in the file with an empty value, so sp.getAll().size() still
                // counts them and the list readers keep reading later keys.
                editor.putString("dir_11", "");
                editor.commit();
                continue;

            }
            editor.putString("dir_" + i, "");
            editor.commit();
        }
    }

    /**
     * Same steps as deleteDir, on the file named by type. The rows removed are still chosen by
     * getTypeCode and the current user.
     */
    public void deleteDir(Context cxt, String dirName, int posotion, String type) {
        dirName = getDefaultFolder(dirName);
        List<String> dirList = getDirList(cxt, type);
        String spName = "";
        spName = type + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sp.edit().clear().commit();

        String sql = "delete from SP_ECATALOG_DATA_T where TYPE = ? and USER_NAME = ? and FAVORITE_DIR = ?";
        deleteByWhere(sql,
                new Object[]{getTypeCode(), replaceSepacilStr(checkUserId()), replaceSepacilStr(dirName)});
        spName = type + "_" + checkUserId();
        sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        dirList.remove(dirName);
        for (int i = 0; i < dirList.size(); i++) {
            editor.putString("dir_" + i, dirList.get(i)); // 用 value 覆盖
        }
        editor.commit();
    }

    /**
     * 创建文件夹
     */
    public static boolean createDir(Context cxt, String dirName, int index) {
        // Normalises the name and refuses when no user is loaded or the name is already listed.
        // Otherwise it writes the name at key dir_index, replacing any name stored there; to
        // append, the caller passes the current list size. Returns true only when it wrote.
        dirName = getDefaultFolder(dirName);
        if (null == SCTParentApplication.loadCommonData()) {
            return false;
        }
        String userId = SCTParentApplication.loadCommonData().getValueSTR2();
        // The duplicate check compares the normalised name with the stored names, so "Default
        // Folder" is refused when the first DEFAULT_LIST name is already present.
        List<String> dirList = getStaticDirList(cxt);
        if (dirList.contains(dirName)) {
            return false;
        }

        String spName = EcatalogDao.SP_NAME + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dir_" + index, dirName);
        editor.commit();
        return true;
    }

    /**
     * 创建文件夹
     */
    public boolean createDir(Context cxt, String dirName, int index, String type) {
        // Same as the static createDir, on the file named by type plus the user id.
        dirName = getDefaultFolder(dirName);
        String userId;
        if (null == SCTParentApplication.loadCommonData()) {
            return false;
        }
        userId = SCTParentApplication.loadCommonData().getValueSTR2();
        List<String> dirList = getDirList(cxt, type);
        if (dirList.contains(dirName)) {
            return false;
        }
        String spName = "";
        spName = type + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Log.i("DataCenterCollectPage", "createDir " + type + "_" + checkUserId());
        SharedPreferences.Editor editor = sp.edit();
        int i = index;
        editor.putString("dir_" + i, dirName);
        editor.commit();
        return true;
    }

    /**
     * 创建文件夹，放到最前面
     */
    public boolean createDitToFirst(Context cxt, String dirName) {
        // Writes the new name at dir_0 and shifts each existing name up one key: [A, B] plus N
        // gives N, A, B. The list is read before writing, so the overwrites do not disturb the
        // names being shifted. Each commit saves all puts made so far on the editor.
        dirName = getDefaultFolder(dirName);
        List<String> dirList = getStaticDirList(cxt);

        if (dirList.contains(dirName)) {
            return false;
        }

        String spName = EcatalogDao.SP_NAME + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dir_" + 0, dirName);
        editor.commit();
        for (int i = 0; i < dirList.size(); i++) {
            editor.putString("dir_" + (i + 1), dirList.get(i)); // 用 value 覆盖
            editor.commit();
        }

        return true;
    }

    /**
     * 创建文件夹，放到第一个文件夹之后
     */
    public boolean createDitToFirst(Context cxt, String dirName, String type) {
        // Keeps dir_0 as it is, puts the new name at dir_1, and shifts names from list index 1
        // upward: [D, A, B] plus N gives D, N, A, B. With an empty list only dir_1 is written.
        dirName = getDefaultFolder(dirName);
        List<String> dirList = getDirList(cxt, type);

        if (dirList.contains(dirName)) {
            return false;
        }

        String spName = "";
        spName = type + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Log.i("DataCenterCollectPage", "createDitToFirst " + spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dir_" + 1, dirName);
        editor.commit();
        Log.i("DataCenterCollectPage", "putString 0 " + dirName);
        for (int i = 1; i < dirList.size(); i++) {
            editor.putString("dir_" + (i + 1), dirList.get(i)); // 用 value 覆盖
            editor.commit();
            Log.i("DataCenterCollectPage", "putString " + (i + 1) + "   " + dirList.get(i));
        }

        return true;
    }

    /**
     * 重命名文件夹，及该文件夹下所有文件的文件夹名称
     */
    public void modifyName(Context cxt, String newName, int position) {
        // Moves every row of the folder at position to the new name through update, with
        // newFoldername as the FAVORITE_DIR value getUpdateSqlObj binds. It then renames the
        // preferences entry at the same key. newFoldername stays set after the call. position must
        // be a valid index in the folder list.
        newName = getDefaultFolder(newName);
        List<String> dirList = getStaticDirList(cxt);
        String oldDirName = dirList.get(position);

        // Rows are looked up with this instance's TYPE and the current user, so rows of other
        // types in that folder keep the old name.
        List<EcatalogBean> infos = findCollectByDirName(oldDirName);
        for (int i = 0; i < infos.size(); i++) {
            EcatalogBean info = infos.get(i);
            setNewFolderName(newName);
            update(info);
        }

        String spName = EcatalogDao.SP_NAME + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dir_" + position, newName);
        editor.commit();
    }

    /**
     * 重命名文件夹，及该文件夹下所有文件的文件夹名称
     */
    public void modifyName(Context cxt, String newName, int position, String type) {
        // Same rename on the file named by type. The rows found still depend on this instance's
        // TYPE, not on type.
        newName = getDefaultFolder(newName);
        List<String> dirList = getDirList(cxt, type);
        String oldDirName = dirList.get(position);

        List<EcatalogBean> infos = findCollectByDirName(oldDirName);
        for (int i = 0; i < infos.size(); i++) {
            EcatalogBean info = infos.get(i);
            setNewFolderName(newName);
            update(info);
        }

        String spName = "";
        spName = type + "_" + checkUserId();
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Log.i("DataCenterCollectPage", "modifyName " + spName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("dir_" + position, newName);
        editor.commit();
    }

    /**
     * Sets the FAVORITE_DIR value for later update bindings in getUpdateSqlObj and
     * getUpdateValues; neither method resets it.
     */
    public void setNewFolderName(String name) {
        newFoldername = name;
    }

    /**
     * 拖动交换位置
     */
    public static void swapName(Context cxt, int from, int to) {
        // Moves the folder at from to to, shifting the ones in between by one key, with all puts
        // sent in one commit. On [A, B, C, D], moving 3 to 1 gives A, D, B, C, and moving 1 to 3
        // gives A, C, D, B. Both indices must be valid in the list, whose positions are taken as
        // key numbers.
        if (null == SCTParentApplication.loadCommonData()) {
            return;
        }
        String userId = SCTParentApplication.loadCommonData().getValueSTR2();

        String spName = EcatalogDao.SP_NAME + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<String> dirList = getStaticDirList(cxt);
        if (from > to) {
            // Moving up: key to takes the moved name, and each name from to through from - 1 moves
            // one key later. The loop never writes key to again.
            editor.putString("dir_" + to, dirList.get(from));
            for (int i = to; i < from; i++) {
                editor.putString("dir_" + (i + 1), dirList.get(i));
            }
        } else {
            // Moving down: each name after from moves one key earlier, and key to keeps the moved
            // name because the loop stops before it. When from equals to, nothing changes.
            editor.putString("dir_" + to, dirList.get(from));
            for (int i = from; i < to; i++) {
                editor.putString("dir_" + i, dirList.get(i + 1)); // 用 value 覆盖
            }
        }
        editor.commit();
    }

    /**
     * 拖动交换位置
     */
    public void swapName(Context cxt, int from, int to, String type) {
        // Same move on the file named by type plus the user id.
        if (null == SCTParentApplication.loadCommonData()) {
            return;
        }
        String userId = SCTParentApplication.loadCommonData().getValueSTR2();

        String spName = "";
        spName = type + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<String> dirList = getDirList(cxt, type);
        if (from > to) {
            editor.putString("dir_" + to, dirList.get(from));
            for (int i = to; i < from; i++) {
                editor.putString("dir_" + (i + 1), dirList.get(i));
            }
        } else {
            editor.putString("dir_" + to, dirList.get(from));
            for (int i = from; i < to; i++) {
                editor.putString("dir_" + i, dirList.get(i + 1)); // 用 value 覆盖
            }
        }
        editor.commit();
    }

    /**
     * 获取静态文件夹数据. 给 collect 页面使用
     */
    public static List<String> getStaticDirList(Context cxt) {
        // Reads keys dir_0 up to the number of entries in the file and skips empty values. Because
        // that count bounds the keys read, a name stored beyond it is not returned. A file holding
        // only dir_1 has one entry, so only dir_0 is read and the list is empty. With no loaded
        // user, the result is an empty list.
        List<String> dirList = new ArrayList<String>(15);
        if (null == SCTParentApplication.loadCommonData()) {
            return dirList;
        }

        String userId = SCTParentApplication.loadCommonData().getValueSTR2();
        String spName = EcatalogDao.SP_NAME + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int size = sp.getAll().size();
        for (int i = 0; i < size; i++) {
            String dir = sp.getString("dir_" + i, "");
            if (!TextUtils.isEmpty(dir)) {
                dirList.add(dir);
            }

        }
        return dirList;
    }

    /**
     * 获取指定类型的文件夹列表
     */
    public List<String> getDirList(Context cxt, String type) {
        // Same reading rule as getStaticDirList, on the file named by type plus the user id.
        List<String> dirList = new ArrayList<String>(15);
        String userId;
        if (null == SCTParentApplication.loadCommonData()) {
            return dirList;
        }
        userId = SCTParentApplication.loadCommonData().getValueSTR2();

        String spName;
        spName = type + "_" + userId;
        SharedPreferences sp = cxt.getSharedPreferences(spName, Context.MODE_PRIVATE);
        Log.i("DataCenterCollectPage", "getDirList " + spName);
        int size = sp.getAll().size();
        for (int i = 0; i < size; i++) {
            String dir = sp.getString("dir_" + i, "");
            if (!TextUtils.isEmpty(dir)) {
                dirList.add(dir);
            }
        }
        return dirList;
    }

    /**
     * 文件夹名称为默认文件夹的任一写法时，统一为第一个名称
     */

    private static String getDefaultFolder(String dirName) {
        // Both DEFAULT_LIST spellings become the first entry, so the stores hold one name for the
        // default folder. Other names, including null, pass through as given.
        String name = dirName;
        if (DEFAULT_LIST.contains(name)) {
            name = DEFAULT_LIST.get(0);
        }

        return name;
    }

    /**
     * 将修改过的数据进行update
     */
    public void updateCollectInfo(EcatalogBean object, int type, String docId) {

        // Overwrites 31 columns, including DOC_ID itself, on the current user's row of the given
        // type whose DOC_ID is docId, so a record can be re-keyed. FILE_SIZE always takes the file
        // size here, without the zip rule. IS_DOWNLOAD, IS_COLLECT, FAVORITE_DIR,
        // CATEGORY_PATH_IDS and DOC_ZIP_URL are not touched.
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(object.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logInfo(e.getMessage());
        }

        // Values run in SET order, then type, the current user and docId for the WHERE, 34 in all.
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getAuthor()),
                replaceSepacilStr(object.getDocID()), replaceSepacilStr(object.getFileID()),
                replaceSepacilStr(object.getDocName()), replaceSepacilStr(object.getUrl()),
                object.getFileSize(), replaceSepacilStr(object.getIntroduction()),
                replaceSepacilStr(object.getLastUpdateDate()),
                replaceSepacilStr(object.getPublishDate()), publishSecond,
                replaceSepacilStr(object.getCategoryPath()), object.getFileType(),
                replaceSepacilStr(object.getCoverUrl()), replaceSepacilStr(object.getCategoryName()),
                object.getReadNum(), object.getDownLoadNum(), object.getCollectNum(),
                object.getDocLanguage(), object.getDocType(),
                replaceSepacilStr(object.getPreviewUrl()),
                replaceSepacilStr(object.getCachePath()),
                replaceSepacilStr(object.getDocGrade()),
                object.getIsDownloadable(),
                replaceSepacilStr(object.getIsReport()),
                replaceSepacilStr(object.getCommentCount()),
                replaceSepacilStr(object.getFinalDate()), replaceSepacilStr(object.getDownDocId()),
                replaceSepacilStr(object.getPreDocId()), replaceSepacilStr(object.getThumDocId()),
                replaceSepacilStr(object.getDataOne()),
                replaceSepacilStr(object.getDataTwo()), type,
                replaceSepacilStr(checkUserId()), replaceSepacilStr(docId)};
        dbHelper.open();
        String sql =
                "update SP_ECATALOG_DATA_T set AUTHOR = ?, DOC_ID = ?, FILE_ID = ?, DOC_NAME = ?, "
                        + "DOC_URL = ?, FILE_SIZE = ?, INTRODUCTION = ?, LAST_UPDATE_DATE = ?, PUBLISH_DATE = ?, "
                        + "PUBLISH_SECOND = ?, CATEGORY_PATH = ?, FILE_TYPE = ?, COVER_URL = ?,CATEGORY_NAME = ?, "
                        + "READ_NUM =?, DOWNLOAD_NUM = ?, COLLECT_NUM = ?, LANGUAGE = ?, DOC_TYPE = ?, PREVIEW_URL = ?, "
                        + "CACHE_PATH = ?,DOC_GRADE = ?, IS_DOWNLOADABLE = ?, IS_REPORT = ?, COMMENT_COUNT = ?, "
                        + "FINAL_DATE = ?, DOWN_DOCID = ?, PRE_DOCID = ?, THUM_DOCID = ?, "
                        + "DATA_ONE = ?, DATA_TWO = ? WHERE TYPE = ? and USER_NAME = ? and DOC_ID = ?";
        dbHelper.execSql(sql, sqlObj);
        dbHelper.close();


    }

    /**
     * 更新阅读数和下载数
     */
    public void updateCounts(EcatalogBean object) {
        // Counts are updated by the bean's TYPE and DOC_ID, for every user.
        Object[] sqlObj = new Object[]{object.getReadNum(), object.getDownLoadNum(),
                object.getType(), replaceSepacilStr(object.getDocID())};
        dbHelper.open();
        String sql =
                "update SP_ECATALOG_DATA_T set READ_NUM = ?, DOWNLOAD_NUM = ? WHERE TYPE = ?  and DOC_ID = ?";
        dbHelper.execSql(sql, sqlObj);
        dbHelper.close();
    }


    /**
     * 更新语句
     */
    public String getUpdateStr(EcatalogBean object) {
        // Builds the 41-placeholder update shared with getUpdateSqlObj and getUpdateValues: 37 SET
        // columns, then TYPE, DOC_ID, FAVORITE_DIR and USER_NAME in the WHERE.
        StringBuffer sql = new StringBuffer();
        sql.append("update SP_ECATALOG_DATA_T set ").append("AUTHOR = ?,").append("FILE_ID = ?,")
                .append("DOC_NAME = ?,").append("DOC_URL = ?,").append(" DOC_ZIP_URL = ?,")
                .append("PREVIEW_URL = ?,").append("CACHE_PATH = ?,").append("DOC_GRADE = ?,")
                .append("IS_REPORT = ?,").append("COMMENT_COUNT = ?,").append(" PUBLISH_DATE = ?,")
                .append("PUBLISH_SECOND = ?,").append("CATEGORY_PATH = ?,").append("FILE_TYPE = ?,")
                .append("COVER_URL = ?,").append("CATEGORY_NAME = ?,").append("IS_DOWNLOAD = ?,")
                .append("IS_COLLECT = ?,").append("READ_NUM = ?,").append("DOWNLOAD_NUM = ?,")
                .append("COLLECT_NUM = ?,").append("LANGUAGE = ?,").append("DOC_TYPE = ?,")
                .append("FILE_SIZE = ?,").append("INTRODUCTION = ?,")
                .append("LAST_UPDATE_DATE = ?,").append("TYPE = ?,").append("FAVORITE_DIR = ?,")
                .append("IS_DOWNLOADABLE = ?,").append("CATEGORY_PATH_IDS = ?,")
                .append("DOWN_DOCID = ?,").append("PRE_DOCID = ?,").append("THUM_DOCID = ?,")
                .append("DATA_ONE = ?,").append("DATA_TWO = ?,").append("USER_NAME = ?,")
                .append("FINAL_DATE = ? ")
                .append(" where TYPE = ? and DOC_ID = ? and FAVORITE_DIR = ? and USER_NAME = ? ; ");

        return sql.toString();
    }

    /**
     * 获取更新的值
     */
    public Object[] getUpdateValues(EcatalogBean object) {
        // Same 41 values in the same order as getUpdateSqlObj, for callers that pair getUpdateStr
        // with a bean of their own. PREVIEW_URL is bound as the bean holds it.
        long publishSecond = 0;
        try {
            publishSecond = sdf.parse(object.getPublishDate()).getTime();
        } catch (ParseException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        Object[] sqlObj = new Object[]{replaceSepacilStr(object.getAuthor()),
                replaceSepacilStr(object.getFileID()), replaceSepacilStr(object.getDocName()),
                replaceSepacilStr(object.getUrl()), replaceSepacilStr(object.getZipUrl()),
                object.getPreviewUrl(), replaceSepacilStr(object.getCachePath()),
                replaceSepacilStr(object.getDocGrade()), replaceSepacilStr(object.getIsReport()),
                replaceSepacilStr(object.getCommentCount()),
                replaceSepacilStr(object.getPublishDate()), publishSecond,
                replaceSepacilStr(object.getCategoryPath()), object.getFileType(),
                replaceSepacilStr(object.getCoverUrl()), replaceSepacilStr(object.getCategoryName()),
                object.getIsDownload(), object.getIsCollect(), object.getReadNum(),
                object.getDownLoadNum(), object.getCollectNum(), object.getDocLanguage(),
                object.getDocType(),
                (currentType == EcatalogDao.TYPE_E_CATALOG && object.getDocType() != 1) ? object
                        .getZipSize() : object.getFileSize(),
                replaceSepacilStr(object.getIntroduction()),
                replaceSepacilStr(object.getLastUpdateDate()), object.getType(),
                replaceSepacilStr(newFoldername), object.getIsDownloadable(),
                replaceSepacilStr(object.getDirectoryTypeIds()),
                replaceSepacilStr(object.getDownDocId()), replaceSepacilStr(object.getPreDocId()),
                replaceSepacilStr(object.getThumDocId()), replaceSepacilStr(object.getDataOne()),
                replaceSepacilStr(object.getDataTwo()),

                replaceSepacilStr(checkUserId()),

                replaceSepacilStr(object.getFinalDate()),

                object.getType(),

                replaceSepacilStr(object.getDocID()),

                replaceSepacilStr(object.getFavoriteDir()),

                replaceSepacilStr(checkUserId())

        };

        return sqlObj;
    }

    /**
     * 获取insert语句
     */
    public String getInsertSql() {
        // The 38-column insert; its values come from getWhereSqlValue with sqlType 0.
        return getSqlString(0);
    }

    /**
     * 保存从云端同步的数据到本地
     */
    public void saveCloudData2Db(List<String> sqlStrs, List<Object[]> objs) {
        // Hands both lists to executeBatch inside a single open and close.
        dbHelper.open();
        dbHelper.executeBatch(sqlStrs, objs);
        dbHelper.close();
    }

    /**
     * 将默认用户的收藏同步到当前用户
     */
    public void synchronousDefaultUserFileEcatalog() {

        // Copies the TYPE 21 rows of the user named "defaultUser" to the current user. Each bean's
        // userName is set to checkUserId, and the list goes to insertList. The defaultUser rows
        // are left in place.
        String userName = "defaultUser";
        String sql = "select * from SP_ECATALOG_DATA_T where TYPE= ? and USER_NAME = ?";
        List<EcatalogBean> sqlRes = findListByWhere(sql, new String[]{String.valueOf(21), replaceSepacilStr(userName)});
        if (null == sqlRes || ListUtils.isEmpty(sqlRes)) {
            return;
        }
        EcatalogBean temp = null;
        Iterator<EcatalogBean> it = sqlRes.iterator();
        while (it.hasNext()) {
            temp = it.next();
            temp.setUserName(checkUserId());
        }

        insertList(sqlRes);
    }

    /**
     * 根据传入doc_id更新阅读、下载和收藏数
     */
    public void updateReadAndDownloadNumBydocIdLike(int readNum, int downloadNum, int collectNum, String docId) {
        // Wraps docId in "%" on both sides, so every DOC_ID containing it changes, for every type
        // and user. For example, docId "12" also updates "112" and "12_EBG_x".
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(" SP_ECATALOG_DATA_T")
                .append(" set")
                .append(" READ_NUM = ?, DOWNLOAD_NUM = ?, COLLECT_NUM = ?")
                .append(" where DOC_ID like ?");
        executeSqlByWhere(sql.toString(), new Object[]{readNum, downloadNum, collectNum, replaceSepacilStr("%" + docId + "%")});
    }

    /**
     * This DAO builds beans only from cursors; JSON input yields null.
     */
    @Override
    protected List<EcatalogBean> parseJson(JSONObject object, int type, int pageNo, int pageSize) {
        return null;
    }

}
