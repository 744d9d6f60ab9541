/*
 * Caches home-page data in two places. Rows live in table SP_HOME_DATA_INFO_T under region
 * is_new_home_data and are queried by language and hot type. The first page of hot news is
 * serialized to a per-language file in the app's files directory. insertNewHomeDatas deletes a
 * language's rows before inserting freshly parsed ones, so the table keeps only the latest
 * response per language. getHomeHotNews writes page 1 to that file, and getHotNewFirstPage reads
 * it back. After destory, no other method may be called, because both DAOs are null.
 */
package com.huawei.hwebgappstore.model;

import android.content.Context;

import com.huawei.hwebgappstore.model.core.content.HomeDataParser;
import com.huawei.hwebgappstore.model.dao.DataExtAttrDao;
import com.huawei.hwebgappstore.model.dao.HomeDataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Class: HomeDataInfoCore
 * @Description: 处理和首页相关的数据库操作，缓存主页获取的数据
 */
public class HomeDataInfoCore {

    private static final int HOME_PAGE_SOURCE = 1;

    /**
     * Appended to the files directory path: language 0 selects the CN file and every other
     * language the EN file.
     */
    public static final String HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_CN = "/local_types_home_page_hot_news_direc_cn";

    public static final String HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_EN = "/local_types_home_page_hot_news_direc_en";

    private HomeDataInfoDao dao;

    private Context context;

    private DataExtAttrDao extDao;

    public HomeDataInfoCore(Context context) {
        this.context = context;
        this.dao = new HomeDataInfoDao(DatabaseManager.getInstance(context));
        this.extDao = new DataExtAttrDao(DatabaseManager.getInstance(context));
    }

    public void destory() {
        dao = null;
        extDao = null;
    }

    /*
     * 根据状态获取对应的数据
*/
    public List<DataInfo> getDataByType(int hotType,int language){
        // Arguments are bound as strings, so hotType 3 and language 0 are compared as "3" and "0".
        String sql = "select * from SP_HOME_DATA_INFO_T where REGION = ? AND DATA_HOTTYPE = ? and LANGUAGE = ? ";
        String[] selectionArgs = new String[]{String.valueOf("is_new_home_data"),
                String.valueOf(hotType),String.valueOf(language)};
        return dao.findListByWhere(sql,selectionArgs);
    }

    public List<DataInfo> getBannerDataByType(int language, int dataType1, int dataType2, int dataType3, int dataType4){
        return getBannerData(language , dataType1, dataType2, dataType3, dataType4);
    }

    /**
     * Needs at least four types, because only dataTypes[0] to dataTypes[3] are bound to the four
     * IN placeholders. Fewer throws ArrayIndexOutOfBoundsException, and any extras are ignored.
     */
    private List<DataInfo> getBannerData(int language, int ...dataTypes) {
        if (dataTypes == null) {
            return null;
        }
        String sql = "select * from SP_HOME_DATA_INFO_T where REGION = ? and LANGUAGE = ? and DATA_HOTTYPE IN (?, ?, ?, ? )";
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int dataType : dataTypes) {
            sb.append("'");
            sb.append(dataType);
            sb.append("',");
        }
        sb.setLength(sb.length() - 1);
        sb.append(")");
        String[] selectionArgs = new String[]{String.valueOf("is_new_home_data"),
                String.valueOf(language),String.valueOf(dataTypes[0]),String.valueOf(dataTypes[1]),String.valueOf(dataTypes[2]),String.valueOf(dataTypes[3])};
        return dao.findListByWhere(sql, selectionArgs);
    }

    public void insertNewHomeDatas(JSONObject jsonData, int language) {
        dao.deleteAllNewHomeDatas(language);

        List<DataInfo> list = HomeDataParser.parseHomeData(context, jsonData, language);
        dao.insertHomeList(list);
    }

    public List<HomePageHotNewsBean> getHomeHotNews(JSONObject response, int language, int page) {
        List<HomePageHotNewsBean> dataList = HomeDataParser.parseHotNewsList(response);
        if (page == 1) { //如果是热点新闻第一页则保存到本地
            save2LocalFile(dataList, language);
        }
        return dataList;
    }

    /***
     * 根据语言环境保存数据
     *
     * @param data       需要保存的数据
     * @param language   语言
     */
    @SuppressWarnings("unchecked")
    private void save2LocalFile(List<HomePageHotNewsBean> data, int language) {
        // Overwrites the language's file on each call, so it holds the most recent first page
        // saved. Write errors are logged, not thrown, so getHomeHotNews still returns its parsed
        // list.
        File cacheFile = new File(context.getFilesDir().getAbsolutePath() + (language == 0 ? HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_CN : HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_EN));
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.flush();

        } catch (IOException e) {
            LogUtil2.logError("saveDirectoryDataToFile-->" + "error: " + e.getMessage());
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Returns an empty list when the file is absent or reading fails. Otherwise it returns
     * whatever list was last saved for that language, read through SafeObjectInputStream.
     */
    public List<HomePageHotNewsBean> getHotNewFirstPage(int language) {
        File cacheFile = new File(context.getFilesDir().getAbsolutePath() + (language == 0 ? HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_CN : HOME_PAGE_HOT_NEWS_DIRECTORY_DATA_EN));
        List<HomePageHotNewsBean> sendBeans = new ArrayList<>(15);
        if (cacheFile.exists()) {
            FileInputStream fis = null;
            SafeObjectInputStream sois = null;
            try {
                fis = new FileInputStream(cacheFile);
                sois = new SafeObjectInputStream(fis);
                sendBeans = (List<HomePageHotNewsBean>) sois.readObject();
            } catch (Exception e) {
                LogUtil2.logError("loadDirectoryDataFromFile-->" + "error: " + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
                if (sois != null) {
                    try {
                        sois.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
        return sendBeans;
    }

    /**
     * Matches on the TYPE column, not DATA_HOTTYPE, and removes matching rows for every language
     * in the is_new_home_data region.
     */
    public void deleteNewHomeBgDatas(int type) {
        String sql = "delete from SP_HOME_DATA_INFO_T where REGION = ? and TYPE = ? ";
        Object[] selectionArgs = new Object[]{"is_new_home_data", type};
        dao.deleteByWhere(sql, selectionArgs);
    }
}
