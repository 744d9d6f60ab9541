/*
 * Runs the voice assistant's requests against the replacement backend after signing in and seeding
 * five documents: three English news items (docType 4), one English product (docType 1) and one
 * Chinese news item. The first test uploads a recording file and expects the recognised words
 * back. The second groups the matches by list type and then pages one type. The last drives the
 * Chinese home screen: a pull opens the assistant, typed words are sent, and the matching title is
 * expected on screen.
 */
package com.huawei.hwebgappstore.model.core.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.ModuleInfo;
import com.huawei.hwebgappstore.model.log.StatisticsManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendRule;

/**
 * The voice assistant's data path against the replacement backend: a recording uploaded to the
 * speech recognition comes back as its words, the words find their modules grouped by document
 * type, and one type's matches are paged; the list type of a module leads back to its server type.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // With index 1 only English documents match: VZ-1's title also holds "ring switch", yet
        // the news count below stays 3.
        SCTApplication.setLanguageIndex(1);
        // the voice assistant is behind the login wall, its search asks with the session
        CircleTestSupport.signIn(backend, "alice", "10001");
        for (int i = 0; i < 3; i++) {
            // Update days 01 to 03 make VN-2 the newest news item and VN-0 the oldest.
            HomeTestSupport.add(backend, "documents", "{\"docName\":\"VN-" + i + "\",\"language\":\"en\",\"docType\":\"4\","
                    + "\"title\":\"Ring switch news " + i + "\",\"lastUpdateDate\":\"2024-02-0" + (i + 1) + " 10:00:00\"}");
        }
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"VP-1\",\"language\":\"en\",\"docType\":\"1\","
                + "\"title\":\"Ring switch S5735\",\"lastUpdateDate\":\"2024-01-01 10:00:00\"}");
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"VZ-1\",\"language\":\"zh\",\"docType\":\"4\","
                + "\"title\":\"ring switch zh\",\"lastUpdateDate\":\"2024-03-01 10:00:00\"}");
    }

    @Test
    public void recordingIsRecognisedByTheClipItContains() throws Exception {
        byte[] clip = "pcm-words-campus-switch".getBytes(StandardCharsets.US_ASCII);
        HomeTestSupport.add(backend, "voiceClips", "{\"text\":\"campus switch\",\"pcmBase64\":\""
                + Base64.getEncoder().encodeToString(clip) + "\"}");
        ByteArrayOutputStream recording = new ByteArrayOutputStream();
        // 44 zero bytes in the place of a WAV header come before the clip, and 100 zero bytes
        // follow it; the backend is expected to find the clip inside the upload.
        recording.write(new byte[44]);
        recording.write(clip);
        recording.write(new byte[100]);
        File file = new File(context.getCacheDir(), "voice.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(recording.toByteArray());
        }
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("file", file);

        // The uploader's result is the recognised text.
        assertEquals("campus switch", HomeTestSupport.launch(context, new VoiceFileUploader(), params));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wordsFindModulesByTypeAndOneTypeIsPaged() throws Exception {
        List<ModuleInfo> modules = (List<ModuleInfo>) HomeTestSupport.launch(context,
                new SpeechListLoader(context, "ring switch"), null);

        // English news (server type 4) is list type 8, English products (1) list type 5
        assertEquals(2, modules.size());
        assertEquals(8, modules.get(0).gtListType());
        // Three English news items match; the Chinese one is not counted.
        assertEquals(3, modules.get(0).getCount());
        // Newest first, so VN-2 heads the news group.
        assertEquals("VN-2", modules.get(0).getDataInfos().get(0).getDocName());
        assertEquals(5, modules.get(1).gtListType());
        // List type 8 maps back to server type 4.
        assertEquals(4, StatisticsManager.getInstance(context).getCategoryId(modules.get(0).gtListType()));

        Map<String, Object> params = new HashMap<>();
        params.put("voiceContent", "ring switch");
        // getCategoryId(8) gives 4, the server's news type.
        params.put("docType", StatisticsManager.getInstance(context).getCategoryId(8));
        params.put("pageSize", 2);
        // Page 2 with size 2 over VN-2, VN-1, VN-0 leaves VN-0 alone.
        params.put("currentPage", 2);
        List<DataInfo> page = (List<DataInfo>) HomeTestSupport.launch(context, new SpeechDetailLoader(context), params);
        assertEquals(1, page.size());
        assertEquals("VN-0", page.get(0).getDocName());
        // Paged items carry the list type 8, not the server type 4.
        assertEquals(8, page.get(0).getType());
    }

    @Test
    @Config(qualifiers = "zh")
    public void pullDownOnTheChineseHomeOpensTheAssistantWhoseTypedWordsListTheirMatches() throws Exception {
        // A Chinese title containing the words typed below, so the search has a match to show.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"VZ-2\",\"language\":\"zh\",\"docType\":\"4\","
                + "\"title\":\"环网交换机发布\",\"lastUpdateDate\":\"2024-03-02 10:00:00\"}");
        MainActivityHome home = HomeTestSupport.openHome();

        // The pull on the visible home scroll view is what opens the assistant.
        HomeTestSupport.pull(HomeTestSupport.shown(home.findViewById(R.id.home_scrollview_layout)), 100, 700);
        HomeTestSupport.run(1000);
        HomeTestSupport.draw(home);
        // The microphone icon being shown proves the assistant opened.
        HomeTestSupport.shown(home.findViewById(R.id.voice_microphone_iv));
        // The keyboard icon switches to typed input, which makes the text field available.
        HomeTestSupport.tap(home.findViewById(R.id.voice_keyboard_iv));
        ((EditText) HomeTestSupport.shown(home.findViewById(R.id.voice_et))).setText("环网交换机");
        HomeTestSupport.tap(home.findViewById(R.id.voice_send));

        // Polls until the matching title has been added to the screen.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "环网交换机发布") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "环网交换机发布"));
    }
}
