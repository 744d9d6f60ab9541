package com.huawei.hwebgappstore.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;

import backend.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The data centre's collection folders as the collect page keeps them for the signed-in user: a
 * new folder goes right after the default one and a second one of the same name is refused, a
 * collected document lands in the default folder, deleting a folder drops it with its documents,
 * folders beyond twelve are cut, removing a document from every folder uncollects it, and clearing
 * them all (as an upload does before writing back the server's list) leaves the default folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectFolderRulesTest {

    private static final String DIRS = EcatalogDao.TYPE_DATA_CENTER_DIR;

    @Rule
    public final BackendRule backend = new BackendRule();

    private Application app;

    private EcatalogDao dao;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CircleTestSupport.signIn(backend, "alice", "10001");
        dao = new EcatalogDao(DatabaseManager.getInstance(app), 2);
        dao.createDir(app, "默认文件夹", 0, DIRS);
    }

    @Test
    public void foldersAreCreatedAfterTheDefaultOneAndDeletedWithTheirDocuments() {
        assertTrue(dao.createDitToFirst(app, "Proposals", DIRS));
        assertTrue(dao.createDitToFirst(app, "Brochures", DIRS));
        assertFalse(dao.createDitToFirst(app, "Proposals", DIRS));
        assertEquals(Arrays.asList("默认文件夹", "Brochures", "Proposals"), dao.getDirList(app, DIRS));

        EcatalogBean document = document("DC0001");
        dao.collectFileOperate(app, document, 2);
        assertTrue(dao.checkFileCollectedStatus("DC0001"));
        assertEquals(1, dao.findCollectByDirName("默认文件夹").size());

        dao.deleteDir(app, "默认文件夹", 0, DIRS);
        assertEquals(Arrays.asList("Brochures", "Proposals"), dao.getDirList(app, DIRS));
        assertFalse(dao.checkFileCollectedStatus("DC0001"));
    }

    @Test
    public void foldersBeyondTwelveAreCutAndUncollectingEmptiesEveryFolder() {
        for (int i = 1; i <= 13; i++) {
            dao.createDitToFirst(app, "Folder " + i, DIRS);
        }
        assertEquals(14, dao.getDirList(app, DIRS).size());
        dao.deleteMoreThan12Folders(app, DIRS);
        assertEquals(12, dao.getDirList(app, DIRS).size());

        EcatalogBean document = document("DC0002");
        dao.collectFileOperate(app, document, 2);
        document.setFavoriteDir("");
        dao.collectFileOperate(app, document, 4);
        assertFalse(dao.checkFileCollectedStatus("DC0002"));
    }

    @Test
    public void clearingTheDataCentreFoldersKeepsItsDefaultFolder() {
        dao.createDitToFirst(app, "Proposals", DIRS);
        dao.deleteAllCollect(app, DIRS);
        assertEquals(Arrays.asList("默认文件夹"), dao.getDirList(app, DIRS));
    }

    private static EcatalogBean document(String docId) {
        EcatalogBean bean = new EcatalogBean();
        bean.setDocID(docId);
        bean.setDocName("Brochure " + docId);
        bean.setCategoryPath("1301");
        bean.setFileID("F" + docId);
        return bean;
    }
}
