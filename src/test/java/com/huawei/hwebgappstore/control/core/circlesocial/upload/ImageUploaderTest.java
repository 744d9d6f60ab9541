/*
 * Writes a PNG to the device's files directory, uploads it through ImageUploader and checks the
 * backend's side. The answer names the stored file, the backend's circleMedia list records that
 * name for alice, and the file served at the answer's location is a JPEG. The listener must be set
 * in setUp before any upload, since ImageUploader takes it through a static setter, not per call.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.upload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.BackendRule;

/**
 * The circle's media upload: a picture picked on the device is sent (as JPEG) to the upload
 * service of the replacement backend, which keeps it for the user under a name of its own and
 * serves it back where the answer says.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Activity activity;
    /**
     * Results keyed by the local path passed to uploadImages, so each picture's answer can be
     * found again.
     */
    private final Map<String, JSONObject> uploaded = new HashMap<>();
    private final Map<String, String> failed = new HashMap<>();

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        CircleTestSupport.signIn(backend, "alice", "10001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is set on the class, not per upload, so these maps receive every result
        // reported after this point.
        ImageUploader.setCallback(new UploadListener() {
            @Override
            public void onSuccess(JSONObject response, String imageLocalPath, String size) {
                uploaded.put(imageLocalPath, response);
            }

            @Override
            public void onError(String error, String imageLocalPath) {
                failed.put(imageLocalPath, error);
            }
        });
    }

    @Test
    public void pickedPictureIsStoredForTheUserAndServedBack() throws Exception {
        // A 40 by 30 solid blue PNG, so the JPEG check below shows that the upload sent JPEG
        // bytes.
        File picture = new File(activity.getFilesDir(), "beach.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> params = new HashMap<>();
        // w3Account names the uploading user; the stored record's userId must match it.
        params.put("w3Account", "alice");

        ImageUploader.uploadImages(Arrays.asList(picture.getPath()), activity, params);
        // Waits for one result either way, success or error.
        CircleTestSupport.waitFor(() -> uploaded.size() + failed.size() == 1);

        JSONObject answer = uploaded.get(picture.getPath());
        assertEquals("200", answer.getString("resultCode"));
        String name = answer.getJSONArray("imgUrlList").getJSONObject(0).getString("oriName");
        JsonObject kept = backend.store().find("circleMedia", "name", name);
        assertEquals("alice", kept.get("userId").getAsString());
        // finalLocation is a prefix; appending oriName gives the stored picture's URL.
        try (InputStream in = new URL(answer.getString("finalLocation") + name).openStream()) {
            byte[] jpeg = in.readAllBytes();
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
    }
}
