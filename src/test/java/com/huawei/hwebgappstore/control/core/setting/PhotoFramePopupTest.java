/*
 * Robolectric tests of the avatar-frame popup, reached from the me tab by tapping the avatar and
 * then the frame button of the options popup. The backend records that alice owns item F002. The
 * tests read the popup's private frames SparseArray by reflection and use the key of the F002
 * entry as the adapter position of its row. One test applies the frame and checks the server's
 * user record and a toast. Another checks the selected mark, and the last empties the mall and
 * checks that next keeps the popup open.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.PhotoFrameBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendRule;

/**
 * The avatar frame, chosen from the me tab's avatar: the frames popup lists the mall's frames, and
 * an owned one is put on the avatar (baseInfo/changeUserImageFrame).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFramePopupTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        // Ownership of F002 is what lets the first test apply that frame; the frames themselves
        // come from the backend's scoreMallGoods list.
        HomeTestSupport.add(backend, "ownedGoods", "{\"account\":\"alice\",\"itemCode\":\"F002\"}");
    }

    @Test
    public void anOwnedFrameIsPutOnTheAvatar() throws Exception {
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_usericon_ig));
        shadowOf(Looper.getMainLooper()).idle();
        // The first popup is the avatar options menu, and its circle-photo button opens the frame
        // popup.
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView()
                .findViewById(R.id.btn_change_photo_circle));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = SettingDetailFragmentTest.latestPopup();
        // The latest popup must now be the frame popup itself, not the options menu that opened
        // it.
        assertEquals(PhotoFramePopup.class, popup.getClass());
        // The frames load asynchronously, so the map is polled until it holds more than one entry
        // before it is searched.
        CircleTestSupport.waitFor(() -> frames(popup).size() > 1);

        // Stays -1 if no frame has code F002. In that case findViewHolderForAdapterPosition
        // returns null and the tap below fails. Otherwise the SparseArray key is used directly as
        // the row position, so a key of 2 taps row 2.
        int owned = -1;
        for (int i = 0; i < frames(popup).size(); i++) {
            if ("F002".equals(frames(popup).valueAt(i).getPhotoFrameCode())) {
                owned = frames(popup).keyAt(i);
            }
        }
        RecyclerView list = popup.getContentView().findViewById(R.id.frame_content);
        HomeTestSupport.tap(list.findViewHolderForAdapterPosition(owned).itemView.findViewById(R.id.root));
        // next_action sends the selected frame to the server.
        HomeTestSupport.tap(popup.getContentView().findViewById(R.id.next_action));

        JsonObject user = backend.store().user("alice");
        // The user object is read inside the wait because the server sets frameCode only when the
        // change request arrives; until then the field is absent.
        CircleTestSupport.waitFor(() -> "F002".equals(user.get("frameCode") == null ? null : user.get("frameCode").getAsString()));
        CircleTestSupport.waitFor(() -> home.getString(R.string.photo_frame_change_success)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTappedFrameIsMarkedSelected() throws Exception {
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_usericon_ig));
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView()
                .findViewById(R.id.btn_change_photo_circle));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = SettingDetailFragmentTest.latestPopup();
        CircleTestSupport.waitFor(() -> frames(popup).size() > 1);

        int owned = -1;
        for (int i = 0; i < frames(popup).size(); i++) {
            if ("F002".equals(frames(popup).valueAt(i).getPhotoFrameCode())) {
                owned = frames(popup).keyAt(i);
            }
        }
        RecyclerView list = popup.getContentView().findViewById(R.id.frame_content);
        HomeTestSupport.tap(list.findViewHolderForAdapterPosition(owned).itemView.findViewById(R.id.root));

        // Only the text on the tapped row is checked, right after the tap, without waiting for any
        // server answer.
        assertNotNull(CircleTestSupport.findText(list.findViewHolderForAdapterPosition(owned).itemView,
                home.getString(R.string.frame_selected)));
    }

    @Test
    public void nextWithNoFramesInTheMallKeepsThePopup() throws Exception {
        // The mall is emptied before the hub is built, so the popup's load finds no frames at all.
        while (backend.store().list("scoreMallGoods").size() > 0) {
            backend.store().list("scoreMallGoods").remove(0);
        }
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_usericon_ig));
        shadowOf(Looper.getMainLooper()).idle();
        HomeTestSupport.tap(SettingDetailFragmentTest.latestPopup().getContentView()
                .findViewById(R.id.btn_change_photo_circle));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = SettingDetailFragmentTest.latestPopup();
        RecyclerView list = popup.getContentView().findViewById(R.id.frame_content);
        // An adapter on the list shows that the empty load has completed before next is tapped.
        CircleTestSupport.waitFor(() -> list.getAdapter() != null);

        HomeTestSupport.tap(popup.getContentView().findViewById(R.id.next_action));
        assertTrue(popup.isShowing());
    }

    /**
     * Reads the popup's private frames field. A missing field or denied access becomes an
     * AssertionError, so the test fails instead of declaring checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static SparseArray<PhotoFrameBean> frames(PopupWindow popup) {
        try {
            Field frames = PhotoFramePopup.class.getDeclaredField("frames");
            frames.setAccessible(true);
            return (SparseArray<PhotoFrameBean>) frames.get(popup);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
