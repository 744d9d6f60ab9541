/*
 * Both tests use a CatalogueDao on the shared DatabaseManager: one stores two catalogues and asks
 * which of a newer batch differ from them, the other reads a nested server answer into catalogues.
 * The catalogue helper fixes parent 51, language 1 and type 5 and takes only the id and the update
 * date, so id and date are all that vary in the comparison.
 */
package com.huawei.hwebgappstore.model.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.Catalogue;
import com.huawei.hwebgappstore.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A catalogue answer read into the module's catalogues, and against the stored copy the ones a
 * list shows as new: those not stored yet and those whose update time changed.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueChangesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newAndChangedCataloguesAreTheUpdatedOnes() {
        CatalogueDao dao = new CatalogueDao(DatabaseManager.getInstance(context));
        // The stored copy: 511 and 512, both dated 2024-06-01.
        dao.insertList(Arrays.asList(catalogue(511, "2024-06-01"), catalogue(512, "2024-06-01")));

        // 511 keeps its date and is left out, 512 moved to 2024-07-01 and 513 is not stored, so
        // the answer is [512, 513]; 5 and 1 are the type and language the helper sets.
        List<Integer> changed = dao.contrastLastUpdateTime(Arrays.asList(
                catalogue(511, "2024-06-01"), catalogue(512, "2024-07-01"), catalogue(513, "2024-06-01")), 5, 1);

        assertEquals(Arrays.asList(512, 513), changed);
    }

    @Test
    public void aCatalogueAnswerGivesTheTreeOfTheModuleAndLanguage() throws Exception {
        CatalogueDao dao = new CatalogueDao(DatabaseManager.getInstance(context));
        // Three nested levels, typeId 5 over 51 over 511, each child in its parent's subList.
        JSONObject answer = new JSONObject("{\"statuscode\":\"200\",\"lastUpdateDate\":\"2024-06-01 08:00:00\",\"list\":[{"
                + "\"typeId\":\"5\",\"typeName\":\"Products\",\"subList\":[{\"typeId\":\"51\",\"typeName\":\"Switches\","
                + "\"subList\":[{\"typeId\":\"511\",\"typeName\":\"Campus\"}]}]}]}");

        // The 5 and 1 passed in become the type and language of every catalogue read, as the loop
        // checks.
        List<Catalogue> catalogues = dao.parseJson(answer, 5, 1, 0);

        Catalogue campus = null;
        for (Catalogue catalogue : catalogues) {
            assertEquals(5, catalogue.getType());
            assertEquals(1, catalogue.getLanguage());
            if (catalogue.getCatalogueId() == 511) {
                campus = catalogue;
            }
        }
        assertEquals("Campus", campus.getTitle());
        // The parent id is the typeId of the entry whose subList holds the catalogue, here 51.
        assertEquals(51, campus.getParentId());
        // The top-level lastUpdateDate comes back as the same string.
        assertEquals("2024-06-01 08:00:00", dao.parseJsonUpDateTime(answer));
    }

    private static Catalogue catalogue(int id, String date) {
        Catalogue catalogue = new Catalogue();
        catalogue.setCatalogueId(id);
        catalogue.setParentId(51);
        catalogue.setLanguage(1);
        catalogue.setType(5);
        catalogue.setTitle("catalogue " + id);
        // The dates are day-only strings of the form yyyy-MM-dd.
        catalogue.setLastUpdateDate(DateUtil.parseDate(date));
        return catalogue;
    }
}
