/*
 * Each test builds its DAO on the shared DatabaseManager and checks one table through it: the
 * signed-in user, the catalogue cache, collected documents, and paged document lists. The
 * catalogue helper makes type 501, language 1 rows with the update flag set, so each row starts
 * out marked new.
 */
package com.huawei.hwebgappstore.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DAOs on the app's SQLite file (app_sct_encryp_db, schema created by the helper).
 */
@RunWith(RobolectricTestRunner.class)
public class DaoDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The login stores the user as the TYPE 2 row; the older DAO API, built on DbHelper, reads the
     * same database.
     */
    @Test
    public void signedInUserIsStoredAndReadThroughBothDaoApis() {
        CommonData user = new CommonData();
        user.setType(2);
        user.setValueNum1(1);
        user.setValueSTR1("Jane");
        user.setValueSTR2("jane01");
        // Written through the manager obtained with the package name, then read through DbHelper
        // and through the manager obtained without a name; all three see the same row.
        new CommonDataDao(DatabaseManager.getInstance(context, context.getPackageName())).insert(user);

        CommonData stored = new CommonDataDao(DbHelper.getInstance(context)).getUserFromDB();

        assertNotNull(stored);
        assertEquals("jane01", stored.getValueSTR2());
        // The account is the valueSTR2 of the TYPE 2 row.
        assertEquals("jane01", new CommonDataDao(DatabaseManager.getInstance(context)).getUerAccount(2));
    }

    /**
     * A module's catalogues are cached with their update time; a newer server time means the cache
     * is stale, and opened catalogues lose their "new" mark.
     */
    @Test
    public void catalogueCacheKnowsItsUpdateTimeAndNewMarks() throws Exception {
        CatalogueDao dao = new CatalogueDao(DatabaseManager.getInstance(context));
        Catalogue module = catalogue(501, 0, 0, "2021-03-15");
        Catalogue second = catalogue(512, 501, 2, "2021-03-15");
        Catalogue first = catalogue(511, 501, 1, "2021-03-15");
        // 512 (sortNo 2) is inserted before 511 (sortNo 1), so the order read back comes from
        // sortNo and not from insertion.
        dao.insertList(Arrays.asList(module, second, first));

        // The two children come back and the module row itself does not, with 511 first by its
        // sortNo.
        List<Catalogue> children = dao.getCatalogues(501, 1);
        assertEquals(2, children.size());
        assertEquals(511, children.get(0).getCatalogueId());
        assertEquals(1, children.get(0).isUpdateFlag());
        // The same date as the cache gives true; the later 2021-04-01 gives false, which marks the
        // cache stale.
        assertTrue(dao.contrastLastTime(dao.parseJsonUpDateTime(new JSONObject("{\"lastUpdateDate\":\"2021-03-15\"}")), 501, 1));
        assertFalse(dao.contrastLastTime("2021-04-01", 501, 1));

        List<Integer> opened = new ArrayList<>();
        opened.add(511);
        // Only the opened 511 loses its mark; 512 keeps 1.
        dao.setUpdateFlagToDB(opened, 501, 0);
        assertEquals(0, dao.findOneById(511, 501, 1).isUpdateFlag());
        assertEquals(1, dao.findOneById(512, 501, 1).isUpdateFlag());

        dao.deleteAll(501, 1);
        // deleteAll(501, 1) removes the module row as well as its children.
        assertNull(dao.findOneById(501, 501, 1));
    }

    /**
     * Collecting a document marks it collected for its language and path; uncollecting clears it.
     */
    @Test
    public void collectedDocumentIsFoundUntilUncollected() {
        DataExtAttrDao dao = new DataExtAttrDao(DatabaseManager.getInstance(context));
        DataInfo doc = new DataInfo();
        doc.setDocName("DOC-7");
        // Stored with https and a query string; the lookups below use http and no query and still
        // find it, so the path is matched in that reduced form.
        doc.setDocPath("https://portal.example/docs/7.html?lang=en");
        doc.setLaguage(1);

        dao.setEnshrineState(doc, true);
        assertTrue(dao.isEnshrine(1, "DOC-7", "http://portal.example/docs/7.html"));
        // Language 0 does not match a document stored for language 1.
        assertFalse(dao.isEnshrine(0, "DOC-7", "http://portal.example/docs/7.html"));

        dao.setEnshrineState(doc, false);
        assertFalse(dao.isEnshrine(1, "DOC-7", "http://portal.example/docs/7.html"));
    }

    private static Catalogue catalogue(int id, int parentId, int sortNo, String date) {
        Catalogue catalogue = new Catalogue();
        catalogue.setCatalogueId(id);
        catalogue.setParentId(parentId);
        catalogue.setSortNo(sortNo);
        catalogue.setLanguage(1);
        catalogue.setType(501);
        catalogue.setTitle("catalogue " + id);
        catalogue.setUpdateFlag(1);
        catalogue.setLastUpdateDate(DateUtil.parseDate(date));
        return catalogue;
    }

    /**
     * A list read from the cached documents of two catalogues, a page at a time: page 2 holds the
     * next ten after the first ten.
     */
    @Test
    public void secondPageOfTwoCataloguesHoldsTheNextTen() {
        DataInfoDao dao = new DataInfoDao(DatabaseManager.getInstance(context));
        List<DataInfo> docs = new ArrayList<>();
        // 25 documents: DOC-1 to DOC-15 in catalogue 601 and DOC-16 to DOC-25 in 602, each with
        // sortNo i.
        for (int i = 1; i <= 25; i++) {
            DataInfo doc = new DataInfo();
            doc.setDocName("DOC-" + i);
            doc.setDocPath("https://portal.example/docs/" + i + ".html");
            doc.setType(3);
            doc.setLaguage(1);
            doc.setCatalogueId(i <= 15 ? 601 : 602);
            doc.setSortNo(i);
            doc.setDeleteFlag("N");
            doc.setTopFlag("N");
            docs.add(doc);
        }
        dao.insertList(docs);

        // Page 2 of ten in sortNo order is DOC-11 to DOC-20, running across both catalogues: five
        // from 601 and five from 602.
        List<DataInfo> page = dao.getAllByCatalogueIdsTopFlagN(3, new int[] {601, 602}, 2, 1, "");
        assertEquals(10, page.size());
        assertEquals("DOC-11", page.get(0).getDocName());
        assertEquals("DOC-20", page.get(9).getDocName());
    }
}
