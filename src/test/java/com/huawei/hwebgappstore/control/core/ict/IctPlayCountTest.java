/*
 * Covers three areas, each against the backend store seeded in setUp with one programme, "ICT-T1",
 * at play count 5. The first test calls the app's tasks directly: it sends play logs through
 * PresenterLauncher and reads the programme back with AudioDataTask. The page tests open the ICT
 * pages through the home host with the choreographer paused. The last test starts
 * ICTPlayTrackService on Robolectric's media player and posts the play request as an EventBus
 * event.
 */
package com.huawei.hwebgappstore.control.core.ict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.service.ICTPlayTrackService;
import com.huawei.hwebgappstore.model.core.common.AudioDataTask;
import com.huawei.hwebgappstore.model.core.common.OperateLogTask;
import com.huawei.hwebgappstore.model.entity.DataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import backend.BackendRule;

/**
 * The ICT audio play-count service against the replacement backend: each play log the programme
 * page sends counts one play, and the programme read back by its name carries the new count. The
 * ICT tile's page and the news centre's ICT tab list the programmes, a tapped one opening on its
 * page; their banner runs its auto-scroll cycle without end, so these run the clock in steps with
 * the choreographer paused (Robolectric otherwise plays every frame of an animation within one idle).
 */
@RunWith(RobolectricTestRunner.class)
public class IctPlayCountTest {

    /**
     * The backend whose store holds the seeded programme and receives the play logs.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * A plain activity that serves as context for the tasks and the audio manager; the page tests
     * open their own home host instead.
     */
    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // The tests that call tasks directly need no home host, only a set-up activity.
        context = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any task runs, so every test reads with the same language index.
        SCTApplication.setLanguageIndex(1);
        // the play log goes out as a GET, which the network layer sends only with a session cookie
        CircleTestSupport.signIn(backend, "alice", "10001");
        // The seeded count is 5, so two logged plays must read back as "7".
        HomeTestSupport.add(backend, "audioPrograms", "{\"docName\":\"ICT-T1\",\"language\":\"en\",\"cataId\":\"c1\","
                + "\"title\":\"Routing basics\",\"desc\":\"OSPF in short\",\"webUrl\":\"http://files/t1.mp3\","
                + "\"publishDate\":\"2024-05-20\",\"playCounts\":\"5\"}");
    }

    private void logPlay() throws InterruptedException {
        // The size before the call is captured, so each call waits for its own new row; two calls
        // in a row wait twice.
        final int before = backend.store().list("playLogs").size();
        Map<String, Object> params = new HashMap<>();
        params.put("docId", "9001");
        params.put("docName", "ICT-T1");
        params.put("operateType", "6");
        params.put("accountId", "alice");
        // the log is sent and forgotten: its answer reaches no one
        new PresenterLauncher(context).launch(new OperateLogTask(context, 1), new ObjectCallback() {
            @Override
            public void onObject(Object object) {
            }
        }, params);
        // Polls the store until a log row beyond the earlier count exists.
        CircleTestSupport.waitFor(() -> backend.store().list("playLogs").size() > before);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachPlayLogCountsOnePlayAndTheProgrammeShowsIt() throws Exception {
        logPlay();
        logPlay();

        assertEquals("ICT-T1", backend.store().list("playLogs").get(0).getAsJsonObject().get("docName").getAsString());
        assertEquals("alice", backend.store().list("playLogs").get(0).getAsJsonObject().get("accountId").getAsString());

        Map<String, Object> params = new HashMap<>();
        params.put("docName", "ICT-T1");
        // Looks the programme up by name; a single match is expected, and its play count comes
        // back in getDataOne.
        List<DataInfo> programme = (List<DataInfo>) HomeTestSupport.launch(context, new AudioDataTask(context, 1), params);
        assertEquals(1, programme.size());
        assertEquals("7", programme.get(0).getDataOne());
        assertEquals("Routing basics", programme.get(0).getDocTitle());
        assertEquals("http://files/t1.mp3", programme.get(0).getSourceDocPath());
        // 22 is the type the task assigns to the programme it reads back.
        assertEquals(22, programme.get(0).getType());
    }

    @Test
    public void ictTileListsTheProgrammesAndATappedOneOpensOnItsPage() throws Exception {
        // Paused before the host opens, so the banner's animation frames never run inside an idle.
        ShadowChoreographer.setPaused(true);
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.openModule(home, 42);
        // This programme is not seeded by the test and comes from the backend's own data.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Wi-Fi 7 explained") != null);
        HomeTestSupport.shown(home.findViewById(R.id.listen_follow_heart_rl));
        HomeTestSupport.shown(home.findViewById(R.id.classify_programs_rl));

        HomeTestSupport.tapText(home, "Wi-Fi 7 explained");
        assertProgrammePage(home, "Wi-Fi 7 explained");
    }

    @Test
    public void newsCentreIctTabRowOpensItsProgramme() throws Exception {
        ShadowChoreographer.setPaused(true);
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "News");
        // Half a second of clock passes before the ICT tab is tapped.
        HomeTestSupport.run(500);
        HomeTestSupport.tapText(home, "ICT");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "What is a VLAN") != null);

        // The tap goes to the row's root view, item_3_root, found as an ancestor of the title
        // text.
        HomeTestSupport.tap(CircleTestSupport.ancestor(CircleTestSupport.findText(home, "What is a VLAN"), R.id.item_3_root));
        assertProgrammePage(home, "What is a VLAN");
    }

    @Test
    public void programListWhoseCatalogueRequestFailsStaysOpen() throws Exception {
        ShadowChoreographer.setPaused(true);
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.openModule(home, 42);
        HomeTestSupport.waitFor(() -> home.findViewById(R.id.classify_programs_rl) != null);
        System.setProperty("app.backend.url", "http://127.0.0.1:1");

        HomeTestSupport.tap(home.findViewById(R.id.classify_programs_rl));
        // Three seconds of clock for the failed request to return; the list page must still be in
        // front.
        HomeTestSupport.run(3000);
        assertTrue(HomeTestSupport.topPage(home) instanceof ICTProgramListFragment);
    }

    private static void assertProgrammePage(MainActivityHome home, String title) throws InterruptedException {
        HomeTestSupport.waitFor(() -> home.findViewById(R.id.ict_detail_title) != null
                && title.contentEquals(((TextView) home.findViewById(R.id.ict_detail_title)).getText()));
        // a frame for the page's layout
        HomeTestSupport.run(100);
        HomeTestSupport.shown(home.findViewById(R.id.ict_detail_title));
        HomeTestSupport.shown(home.findViewById(R.id.ict_detail_start_pause_iv));
    }

    @Test
    public void theTrackServicePlaysTheFirstRequestAndGivesUpTheFocusWhenItEnds() {
        // The track address plays for 60000 ms and prepares without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files/t1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // like a device's player, it goes into error when started while it still prepares
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        ServiceController<ICTPlayTrackService> service = Robolectric.buildService(ICTPlayTrackService.class).create();

        // the programme page's play request, the first of the service's life
        ItemState play = new ItemState();
        play.setPosition(5);
        play.setCount(0);
        // The tag carries the track address to play: a single-element list holding the seeded
        // address.
        play.setTag(new ArrayList<>(Collections.singletonList("http://files/t1.mp3")));
        // Posted sticky, so EventBus keeps the event for subscribers that register after it.
        EventBus.getDefault().postSticky(play);
        shadowOf(Looper.getMainLooper()).idle();
        // The first player the service created must be the one playing.
        assertTrue(players.get(0).isPlaying());

        service.destroy();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Destroying the service gives up audio focus, so an abandoned focus listener is recorded.
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
