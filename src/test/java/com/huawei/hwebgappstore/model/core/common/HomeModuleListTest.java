package com.huawei.hwebgappstore.model.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home module lists read from the assets: the default tiles of each user type (general,
 * vendor staff, partner; anything else as a partner), with their titles, and the modules the voice
 * assistant can open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeModuleListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<Integer> ids(List<CommonUseModle> modules) {
        List<Integer> ids = new ArrayList<>();
        for (CommonUseModle module : modules) {
            ids.add(module.getId());
        }
        return ids;
    }

    @Test
    public void eachUserTypeHasItsDefaultTilesAndOthersGetThePartnerTiles() {
        CommonUseDataLoader loader = new CommonUseDataLoader(context);

        List<CommonUseModle> general = loader.loadUserModleList(1, "1");
        assertEquals(Arrays.asList(1, 8, 9, 10, 3, 4, 6, 2), ids(general));
        assertEquals(context.getString(context.getResources().getIdentifier("home_modle_insight", "string",
                context.getPackageName())), general.get(0).getTitle());
        assertEquals(Arrays.asList(11, 22, 13, 3, 4, 12, 45, 8), ids(loader.loadUserModleList(1, "2")));
        List<Integer> partner = ids(loader.loadUserModleList(1, "3"));
        assertEquals(Arrays.asList(11, 22, 28, 13, 44, 3, 12, 45), partner);
        assertEquals(partner, ids(loader.loadUserModleList(1, "7")));
        // no user type: the list stays empty
        assertTrue(loader.loadUserModleList(1, null).isEmpty());
    }

    @Test
    public void voiceModulesIncludeTheChannelsTheAnswerCanName() {
        List<Integer> voice = ids(new CommonUseDataLoader(context).loadHomeVoiceModleList(0));
        assertTrue(voice.containsAll(Arrays.asList(1, 2, 8, 9, 10, 15, 42, 75, 76, 78)));
    }
}
