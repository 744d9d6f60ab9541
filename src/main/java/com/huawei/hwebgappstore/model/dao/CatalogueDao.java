package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.core.content.CatalogueParser;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Catalogues (the categories of a module's lists) in SP_CATALOGUE_T. TYPE is the module's type
 * id, and the module's own row has CATALOGUE_ID equal to it; dates are stored as DateUtil dates.
 */
public class CatalogueDao extends MidDataDao<Catalogue> {
    private static final String COLUMNS = "CATALOGUE_ID, PARENT_ID, TITLE, IMAGE_URL, SORT_NO, LANGUAGE, TYPE, "
            + "CREATED_BY, CREATION_DATE, LAST_UPDATED_BY, LAST_UPDATE_DATE, DESCRIPTION, IS_UPDATE_FLAG, "
            + "CATEGORY_PATH_IDS";

    public CatalogueDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * For the callers of the older DAO API: works on the same database as DatabaseManager.
     */
    public CatalogueDao(DbHelper dbHelper) {
        this(dbHelper.getDatabaseManager());
    }

    @Override
    protected String getSqlString(int action) {
        switch (action) {
            case SQL_INSERT_ACTION:
                return "insert into SP_CATALOGUE_T (" + COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            case SQL_DELETE_ACTION:
                return "delete from SP_CATALOGUE_T where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?";
            case SQL_UPDATE_ACTION:
                return "update SP_CATALOGUE_T set PARENT_ID = ?, TITLE = ?, IMAGE_URL = ?, SORT_NO = ?, "
                        + "LAST_UPDATE_DATE = ?, DESCRIPTION = ?, IS_UPDATE_FLAG = ? "
                        + "where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?";
            default:
                return "select * from SP_CATALOGUE_T where CATALOGUE_ID = ? and TYPE = ? and LANGUAGE = ?";
        }
    }

    @Override
    protected Object[] getWhereSqlValue(Catalogue catalogue, int mode) {
        switch (mode) {
            case SQL_INSERT_ACTION:
                return new Object[]{catalogue.getCatalogueId(), catalogue.getParentId(), catalogue.getTitle(),
                    catalogue.getImageUrl(), catalogue.getSortNo(), catalogue.getLanguage(), catalogue.getType(),
                    catalogue.getCreatBy(), formatDate(catalogue.getCreationDate()), catalogue.getLastUpdateBy(),
                    formatDate(catalogue.getLastUpdateDate()), catalogue.getDescription(), catalogue.isUpdateFlag(),
                    catalogue.getDirectoryTypeIds()};
            case SQL_UPDATE_ACTION:
                return new Object[]{catalogue.getParentId(), catalogue.getTitle(), catalogue.getImageUrl(),
                    catalogue.getSortNo(), formatDate(catalogue.getLastUpdateDate()), catalogue.getDescription(),
                    catalogue.isUpdateFlag(), catalogue.getCatalogueId(), catalogue.getType(), catalogue.getLanguage()};
            default:
                return new Object[]{catalogue.getCatalogueId(), catalogue.getType(), catalogue.getLanguage()};
        }
    }

    @Override
    protected Catalogue getSqlCursor(Cursor cursor) {
        Catalogue catalogue = new Catalogue();
        catalogue.setCatalogueId(cursor.getInt(cursor.getColumnIndex("CATALOGUE_ID")));
        catalogue.setParentId(cursor.getInt(cursor.getColumnIndex("PARENT_ID")));
        catalogue.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
        catalogue.setImageUrl(cursor.getString(cursor.getColumnIndex("IMAGE_URL")));
        catalogue.setSortNo(cursor.getInt(cursor.getColumnIndex("SORT_NO")));
        catalogue.setLanguage(cursor.getInt(cursor.getColumnIndex("LANGUAGE")));
        catalogue.setType(cursor.getInt(cursor.getColumnIndex("TYPE")));
        catalogue.setCreatBy(cursor.getInt(cursor.getColumnIndex("CREATED_BY")));
        catalogue.setCreationDate(parseDate(cursor.getString(cursor.getColumnIndex("CREATION_DATE"))));
        catalogue.setLastUpdateBy(cursor.getInt(cursor.getColumnIndex("LAST_UPDATED_BY")));
        catalogue.setLastUpdateDate(parseDate(cursor.getString(cursor.getColumnIndex("LAST_UPDATE_DATE"))));
        catalogue.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        catalogue.setUpdateFlag(cursor.getInt(cursor.getColumnIndex("IS_UPDATE_FLAG")));
        catalogue.setDirectoryTypeIds(cursor.getString(cursor.getColumnIndex("CATEGORY_PATH_IDS")));
        return catalogue;
    }

    /**
     * The catalogues under one parent, in their sort order.
     */
    public List<Catalogue> getCatalogues(int parentId, int language) {
        return findListByWhere("select * from SP_CATALOGUE_T where PARENT_ID = ? and LANGUAGE = ? order by SORT_NO",
                new String[]{String.valueOf(parentId), String.valueOf(language)});
    }

    public Catalogue findOneById(int catalogueId, int type, int language) {
        return findOneByWhere(getSqlString(SQL_FIND_ACTION),
                new String[]{String.valueOf(catalogueId), String.valueOf(type), String.valueOf(language)});
    }

    /**
     * Removes every catalogue of a module in one language.
     */
    @Override
    public void deleteAll(int type, int language) {
        executeSqlByWhere("delete from SP_CATALOGUE_T where TYPE = ? and LANGUAGE = ?", new Object[]{type, language});
    }

    /**
     * The update time the server sent with a catalogue answer, "" without one.
     */
    public String parseJsonUpDateTime(JSONObject json) {
        if (json == null || json.isNull("lastUpdateDate")) {
            return "";
        }
        return json.optString("lastUpdateDate");
    }

    /**
     * True when the module's stored row has the given update time, i.e. the cache is current.
     */
    public boolean contrastLastTime(String updateTime, int type, int language) {
        Catalogue stored = findOneById(type, type, language);
        Date serverDate = parseDate(updateTime);
        return stored != null && stored.getLastUpdateDate() != null && serverDate != null
                && stored.getLastUpdateDate().getTime() == serverDate.getTime();
    }

    /**
     * Sets the "updated" mark (shown as new until opened) of these catalogues of a module.
     */
    public void setUpdateFlagToDB(List<Integer> catalogueIds, int type, int flag) {
        List<String> sqlList = new ArrayList<String>(15);
        List<Object[]> argsList = new ArrayList<Object[]>(15);
        for (Integer catalogueId : catalogueIds) {
            sqlList.add("update SP_CATALOGUE_T set IS_UPDATE_FLAG = ? where CATALOGUE_ID = ? and TYPE = ?");
            argsList.add(new Object[]{flag, catalogueId, type});
        }
        try {
            dbHelper.open();
            dbHelper.executeBatch(sqlList, argsList);
        } catch (Exception e) {
            LogUtil2.logError("setUpdateFlagToDB " + e.getMessage());
        } finally {
            dbHelper.close();
        }
    }

    public void setUpdateFlagToDB(int catalogueId, int type, int flag) {
        List<Integer> ids = new ArrayList<Integer>(1);
        ids.add(catalogueId);
        setUpdateFlagToDB(ids, type, flag);
    }

    /**
     * The catalogues of a module's catalogue answer (its tree under "list"), all of the module
     * type and language; valueNum4 is the update mark of the top entries. Run by DaoExecuter.
     */
    @Override
    protected List<Catalogue> parseJson(JSONObject json, int type, int valueNum3, int valueNum4) {
        return new CatalogueParser(type, valueNum3, valueNum4).parseList(json);
    }

    /**
     * The ids of the new catalogues whose update time differs from the stored copy, or that are
     * not stored yet; they are marked updated once the new list is saved. Run by DaoExecuter.
     */
    public ArrayList<Integer> contrastLastUpdateTime(List<Catalogue> catalogues, int type, int language) {
        ArrayList<Integer> changed = new ArrayList<Integer>(15);
        for (Catalogue catalogue : catalogues) {
            Catalogue stored = findOneById(catalogue.getCatalogueId(), type, language);
            Date date = catalogue.getLastUpdateDate();
            Date storedDate = stored == null ? null : stored.getLastUpdateDate();
            if (stored == null || (date == null ? storedDate != null : !date.equals(storedDate))) {
                changed.add(catalogue.getCatalogueId());
            }
        }
        return changed;
    }

    /**
     * Declared here, as DaoExecuter runs only the methods a DAO class declares itself.
     */
    @Override
    public void insertList(List<Catalogue> catalogues) {
        super.insertList(catalogues);
    }

    protected String getJsonString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    protected int getJsonInt(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    private static String formatDate(Date date) {
        return date == null ? null : DateUtil.formatDate(date);
    }

    private static Date parseDate(String text) {
        return text == null || text.isEmpty() || "null".equals(text) ? null : DateUtil.parseDate(text);
    }
}
