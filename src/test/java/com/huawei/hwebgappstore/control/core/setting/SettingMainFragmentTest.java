package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * The me tab of a signed-in user: the profile the server keeps (baseInfo/findUserInfo) is shown
 * with the user's circle posts, follows and fans counted, and the nickname is changed through its dialog (baseInfo/modifyUserNickName), where a name
 * another account holds is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMainFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void theMeTabShowsTheServersProfileAndChangesTheNickname() throws Exception {
        HomeTestSupport.add(backend, "circlePosts", "{id: '602', publisher: 'alice', summary: 'Hello'}");
        HomeTestSupport.add(backend, "circlePosts", "{id: '603', publisher: 'alice', summary: 'Again'}");
        HomeTestSupport.add(backend, "circleFollows", "{follower: 'alice', followee: 'bob'}");
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        TextView score = home.findViewById(R.id.score_number_tv);
        CircleTestSupport.waitFor(() -> "120".contentEquals(score.getText()));
        assertEquals("Lv.3", ((TextView) home.findViewById(R.id.iv_lv)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.dynamic_num_tv)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.focus_num_tv)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.fans_num_tv)).getText().toString());

        Dialog dialog = openNicknameDialog(home);
        ((EditText) dialog.findViewById(R.id.et_nick)).setText("Alice C");
        dialog.findViewById(R.id.dialog_ok).performClick();
        TextView nickname = home.findViewById(R.id.setting_username_tv);
        CircleTestSupport.waitFor(() -> "Alice C".contentEquals(nickname.getText()));
        assertEquals("Alice C", backend.store().user("alice").get("nickName").getAsString());
        assertEquals("Alice C", SCTApplication.getCommonData().getValueSTR1());

        dialog = openNicknameDialog(home);
        ((EditText) dialog.findViewById(R.id.et_nick)).setText("Bob");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // a taken name is a failed change, not an expired sign-in
        CircleTestSupport.waitFor(() -> home.getString(R.string.photo_frame_change_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the dialog stays for another name", dialog.isShowing());
        assertEquals("Alice C", backend.store().user("alice").get("nickName").getAsString());
    }

    private static Dialog openNicknameDialog(MainActivityHome home) {
        HomeTestSupport.tap(home.findViewById(R.id.setting_username_tv));
        return ShadowDialog.getLatestDialog();
    }
}
