/*
 * Robolectric tests of a signed-in user's me tab against a fake backend. Circle posts and a follow
 * are seeded before the tab opens, and the counts are checked with the score and level. The
 * nickname dialog is used twice, once to succeed and once with a name another account holds. Two
 * further tests follow the gallery pick through the crop page to an uploaded avatar, and check the
 * camera's output Uri. The package-visible helpers openMeTabWithTheCamera and cameraOutput are
 * shared with other tests.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * The me tab of a signed-in user: the profile the server keeps (baseInfo/findUserInfo) is shown
 * with the user's circle posts, follows and fans counted, and the nickname is changed through its dialog (baseInfo/modifyUserNickName), where a name
 * another account holds is refused; a picture from the gallery, cropped and confirmed, becomes the avatar.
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
        // Two posts by alice give a post count of 2, one follow by alice gives a follow count of
        // 1, and nobody following alice leaves fans at 0.
        HomeTestSupport.add(backend, "circlePosts", "{id: '602', publisher: 'alice', summary: 'Hello'}");
        HomeTestSupport.add(backend, "circlePosts", "{id: '603', publisher: 'alice', summary: 'Again'}");
        HomeTestSupport.add(backend, "circleFollows", "{follower: 'alice', followee: 'bob'}");
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        TextView score = home.findViewById(R.id.score_number_tv);
        // The score is polled as the sign that the profile answer has arrived; the other fields
        // are then read at once.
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
        // A successful change is checked in three places: the label, the server's user record and
        // the app's CommonData, whose valueSTR1 holds the nickname.
        assertEquals("Alice C", backend.store().user("alice").get("nickName").getAsString());
        assertEquals("Alice C", SCTApplication.getCommonData().getValueSTR1());

        dialog = openNicknameDialog(home);
        ((EditText) dialog.findViewById(R.id.et_nick)).setText("Bob");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // a taken name is a failed change, not an expired sign-in
        CircleTestSupport.waitFor(() -> home.getString(R.string.photo_frame_change_fail)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the dialog stays for another name", dialog.isShowing());
        // The refused change leaves the server record at the previous name.
        assertEquals("Alice C", backend.store().user("alice").get("nickName").getAsString());
    }

    @Test
    public void aPickedPictureCroppedAndConfirmedBecomesTheAvatar() throws Exception {
        // Read access is granted before the avatar is tapped, so the gallery path is not stopped
        // by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_usericon_ig));
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_alter_pic_photo));
        // Other activities may have been started for a result before this one, so the queue is
        // skipped until the ACTION_PICK intent. An empty queue yields null and fails the loop.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        while (!Intent.ACTION_PICK.equals(pick.intent.getAction())) {
            pick = shadowOf(home).getNextStartedActivityForResult();
        }
        // Answers the pick with a picture Uri, as the gallery would, which opens the crop page.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(SettingSuggestFragmentTest.picture(home))));
        CircleTestSupport.waitFor(() -> HomeTestSupport.topPage(home) instanceof SettingHeadPhotoFragment);

        // OK on the crop page uploads the picture, and the me tab keeps and shows its address
        CommonTopBar bar = HomeTestSupport.topPage(home).getView().findViewById(R.id.common_head_photo_topbar);
        HomeTestSupport.tap(bar.getRightLayout());
        // One uploaded file on the backend and the crop page gone together show the confirm
        // finished.
        CircleTestSupport.waitFor(() -> backend.store().list("settingsFiles").size() == 1
                && !(HomeTestSupport.topPage(home) instanceof SettingHeadPhotoFragment));
        // The stored file name is the suffix that both the app's kept avatar address (valueSTR3)
        // and the server's userImageUrl must end with.
        String kept = backend.store().list("settingsFiles").get(0).getAsJsonObject().get("name").getAsString();
        CircleTestSupport.waitFor(() -> SCTApplication.getCommonData().getValueSTR3().endsWith(kept));
        assertTrue(backend.store().user("alice").get("userImageUrl").getAsString().endsWith(kept));
    }

    @Test
    public void theCameraIsGivenAContentUriForTheHeadPhoto() throws Exception {
        MainActivityHome home = openMeTabWithTheCamera();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_usericon_ig));
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_alter_pic_camera));
        // A content scheme, not a file path, is what the camera must be handed for its output.
        assertEquals("content", cameraOutput(home).getScheme());
    }

    /** The me tab, with the camera allowed and external storage mounted. */
    static MainActivityHome openMeTabWithTheCamera() throws Exception {
        // Camera permission and mounted external storage are both set before the hub is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return SettingDetailFragmentTest.openMeTab();
    }

    /** Where the capture intent the page started tells the camera to write its picture. */
    static Uri cameraOutput(MainActivityHome home) {
        // Skips earlier started activities until the image-capture intent. If none is queued,
        // getNextStartedActivity returns null and the loop fails. The returned Uri is the
        // EXTRA_OUTPUT the capture intent carries.
        Intent capture = shadowOf(home).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(home).getNextStartedActivity();
        }
        return capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /**
     * Tapping the nickname raises its dialog, taken as the latest dialog shown.
     */
    private static Dialog openNicknameDialog(MainActivityHome home) {
        HomeTestSupport.tap(home.findViewById(R.id.setting_username_tv));
        return ShadowDialog.getLatestDialog();
    }
}
