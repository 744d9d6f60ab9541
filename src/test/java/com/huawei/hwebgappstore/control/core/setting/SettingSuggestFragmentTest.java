/*
 * Tests the feedback page opened from the me tab. The first test taps confirm with an empty box
 * and expects the no-empty toast and nothing stored. It then fills the text and contact, hands the
 * page one picture through onSelectionChanged, as the album picker would, and checks the stored
 * feedback, the thanks toast and the emptied form. The second test checks that the camera is given
 * a content URI for its output. The third shows that a picture whose file name holds a space still
 * lets the feedback go. picture writes a real PNG for both picture tests, and shownPage finds the
 * page fragment.
 */
package com.huawei.hwebgappstore.control.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendRule;

/**
 * Feedback from the me tab: a suggestion with a contact and a picture is posted with the picture
 * (userImage/uploadSuggestWithFeedback), and a feedback without text is stopped before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSuggestFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        SCTApplication.getInstance().initEnterpriseSdks();
        // The stored feedback's account field is asserted to equal this signed-in name.
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void aSuggestionGoesWithItsContactAndPictureAndEmptyTextIsStopped() throws Exception {
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_suggest_ll));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up so that onSelectionChanged can be called on it directly, in
        // place of the album picker.
        SettingSuggestFragment page = (SettingSuggestFragment) shownPage(home);
        HomeTestSupport.tap(home.findViewById(R.id.check_box_ll));

        HomeTestSupport.tap(home.findViewById(R.id.confirm_btn));
        // With an empty box the confirm stops at the toast, and the zero count shows that nothing
        // reached the backend.
        assertEquals(home.getString(R.string.setting_advice_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.store().list("feedbacks").size());

        View suggestLayout = home.findViewById(R.id.setting_suggest_layout);
        // the picture grid's add cell, where the album picker opens
        HomeTestSupport.shown(((ViewGroup) suggestLayout.findViewById(R.id.displayphotos)).getChildAt(0));
        EditText suggestion = suggestLayout.findViewById(R.id.setting_suggest_item_et);
        // This text is 24 characters long, which is the count the counter below must show.
        suggestion.setText("Offline catalogue search");
        // the count beside the box is out of the 660 characters the box takes
        assertEquals("24/660", ((TextView) suggestLayout.findViewById(R.id.suggest_input_text)).getText().toString());
        ((EditText) home.findViewById(R.id.phone_email)).setText("alice@company.example");
        // The album picker hands back the chosen pictures this way.
        page.onSelectionChanged(1, new ArrayList<>(Collections.singletonList(picture(home))), false);
        HomeTestSupport.tap(home.findViewById(R.id.confirm_btn));

        // The send has not finished when the tap returns, so the store is polled until the one
        // feedback appears.
        CircleTestSupport.waitFor(() -> backend.store().list("feedbacks").size() == 1);
        JsonObject feedback = backend.store().list("feedbacks").get(0).getAsJsonObject();
        assertEquals("Offline catalogue search", feedback.get("suggest").getAsString());
        assertEquals("alice@company.example", feedback.get("contactInfo").getAsString());
        assertEquals("alice", feedback.get("account").getAsString());
        // The one picture handed in becomes the one entry of suggestImgList.
        assertEquals(1, feedback.getAsJsonArray("suggestImgList").size());
        // The thanks toast is matched by prefix, because its text starts with setting_callback_tks
        // and may go on after it.
        CircleTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(home.getString(R.string.setting_callback_tks)));
        assertTrue("the form is emptied", suggestion.getText().toString().isEmpty());
    }

    @Test
    public void theCameraIsGivenAContentUriForTheSuggestionPicture() throws Exception {
        // The camera test opens the tab and reads the camera's output through
        // SettingMainFragmentTest's helpers.
        MainActivityHome home = SettingMainFragmentTest.openMeTabWithTheCamera();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_suggest_ll));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.findViewById(R.id.setting_suggest_layout).findViewById(R.id.displayphotos);
        // performItemClick on the grid's first cell, the add cell, runs the grid's item-click
        // listener, which a plain tap on the cell view would not.
        grid.performItemClick(HomeTestSupport.shown(grid.getChildAt(0)), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The pop_camera button is found in the latest popup window that the application shadow
        // tracks.
        HomeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_camera));
        // The output handed to the camera must be a content URI, not a file URI.
        assertEquals("content", SettingMainFragmentTest.cameraOutput(home).getScheme());
    }

    /**
     * Returns the first SettingSuggestFragment among the activity's fragments. It fails the test
     * with an AssertionError when none is attached.
     */
    private static Fragment shownPage(MainActivityHome home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingSuggestFragment) {
                return fragment;
            }
        }
        throw new AssertionError("the feedback page is not shown");
    }

    /**
     * Writes a 40 by 30 image as a full-quality PNG to screen.png in the app's files directory,
     * overwriting any earlier one. It returns the file as a file URI string. The file holds real
     * encoded image data, so code that decodes the path finds a picture.
     */
    static String picture(MainActivityHome home) throws Exception {
        File file = new File(home.getFilesDir(), "screen.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void aPictureWhoseFileNameHasASpaceStillLetsTheSuggestionGo() throws Exception {
        // as on a phone, a path that names no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivityHome home = SettingDetailFragmentTest.openMeTab();
        HomeTestSupport.tap(CircleTestSupport.waitForView(home, R.id.setting_suggest_ll));
        shadowOf(Looper.getMainLooper()).idle();
        SettingSuggestFragment page = (SettingSuggestFragment) shownPage(home);
        HomeTestSupport.tap(home.findViewById(R.id.check_box_ll));
        View suggestLayout = home.findViewById(R.id.setting_suggest_layout);
        ((EditText) suggestLayout.findViewById(R.id.setting_suggest_item_et)).setText("Offline catalogue search");
        ((EditText) home.findViewById(R.id.phone_email)).setText("alice@company.example");
        File shot = new File(home.getFilesDir(), "screen shot.png");
        // The freshly written picture is renamed so its name holds a space, and the rename must
        // succeed for the rest of the test to mean anything. Uri.fromFile then carries that space,
        // encoded, in the string handed to the page.
        assertTrue(new File(Uri.parse(picture(home)).getPath()).renameTo(shot));
        page.onSelectionChanged(1, new ArrayList<>(Collections.singletonList(Uri.fromFile(shot).toString())), false);
        HomeTestSupport.tap(home.findViewById(R.id.confirm_btn));

        // Only the suggest text is checked; what matters here is that the feedback is stored at
        // all.
        CircleTestSupport.waitFor(() -> backend.store().list("feedbacks").size() == 1);
        assertEquals("Offline catalogue search",
                backend.store().list("feedbacks").get(0).getAsJsonObject().get("suggest").getAsString());
    }
}
