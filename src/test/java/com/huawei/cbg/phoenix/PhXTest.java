package com.huawei.cbg.phoenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;

import com.huawei.cbg.phoenix.callback.ProgressCallback;
import com.huawei.cbg.phoenix.environment.PhxEnvironment;
import com.huawei.cbg.phoenix.filetransfer.PhxFileTransferImpl;
import com.huawei.cbg.phoenix.filetransfer.download.DownloadConstants;
import com.huawei.cbg.phoenix.filetransfer.download.DownloadDispatcher;
import com.huawei.cbg.phoenix.filetransfer.download.PxDownload;
import com.huawei.cbg.phoenix.filetransfer.network.Network;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkConstants;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkProgress;
import com.huawei.cbg.phoenix.filetransfer.network.NetworkResponse;
import com.huawei.cbg.phoenix.log.PhxDefaultLog;
import com.huawei.cbg.phoenix.network.PhxNetwork;
import com.huawei.cbg.phoenix.phoenixoauth.model.IphxOauth;
import com.huawei.cbg.phoenix.phoenixoauth.model.PhxOauthLiteManager;
import com.huawei.cbg.phoenix.retrofit2.PxRetrofit;
import com.huawei.cbg.phoenix.update.wk.PxUpdateSdk;
import com.huawei.cbg.phoenix.util.file.ImageCompressUtil;
import com.huawei.cbg.phoenix.util.common.WpCommonLib;
import com.huawei.cbg.phoenix.util.thread.PxThreadUtils;
import com.huawei.hae.mcloud.bundle.base.LocalBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhXTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws ReflectiveOperationException {
        PhxTestSupport.resetPhX();
    }

    /**
     * The init of the app's Application: the modules named in the manifest's PHX_MODULE meta-data
     * come up beside the built-in ones, and a second init is refused.
     */
    @Test
    public void initLoadsTheManifestModulesBesideTheBuiltInOnes() {
        Application app = RuntimeEnvironment.getApplication();
        PhX.init(app, "YOUR_PHX_APP_ID");

        assertEquals("YOUR_PHX_APP_ID", PhX.getAppId());
        assertTrue(PhX.fileTransfer() instanceof PhxFileTransferImpl);
        assertTrue(PhX.module(IphxOauth.class) instanceof PhxOauthLiteManager);
        assertTrue(PhX.log() instanceof PhxDefaultLog);
        assertTrue(PhX.network() instanceof PhxNetwork);
        assertTrue(PhX.environment() instanceof PhxEnvironment);
        try {
            PhX.init(app, "YOUR_PHX_APP_ID");
            fail("second init accepted");
        } catch (IllegalStateException expected) {
            // init runs once per process
        }
    }

    private static String download(String url, String fileName) throws Exception {
        Map<String, Object> options = new HashMap<>();
        options.put(DownloadConstants.KEY_PATH, RuntimeEnvironment.getApplication().getCacheDir().getPath());
        options.put(DownloadConstants.KEY_FILE_NAME, fileName);
        AtomicReference<Object> outcome = new AtomicReference<>();
        PxDownload.download(url, options, new ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                outcome.set(file);
            }

            @Override
            public void onFailure(int code, String message) {
                outcome.set(code + " " + message);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        LocalBackend.await(() -> outcome.get() != null);
        Object result = outcome.get();
        assertTrue(String.valueOf(result), result instanceof File);
        return new String(Files.readAllBytes(((File) result).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The download queue is served by one thread for the life of the process; an interrupt while it
     * waits for the next request must not stop it serving the ones after.
     */
    @Test
    public void downloadsGoOnAfterTheDispatcherIsInterruptedWhileWaiting() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        String url = backend.url()
                + "/mcloud/umag/ProxyForDownLoad/ebgapp_service_download/download?dlType=maket&down=F0001";
        assertEquals("%PDF-1.4 access router brochure", download(url, "first.pdf"));
        DownloadDispatcher dispatcher = DownloadDispatcher.getInstance();
        // waiting in the queue's take, not in the tail of the first download
        for (int i = 0; i < 500 && !Arrays.toString(dispatcher.getStackTrace()).contains("PriorityBlockingQueue.take"); i++) {
            Thread.sleep(10);
        }
        dispatcher.interrupt();
        // the next request comes once the interrupt is taken, not at once, when the wait would end
        // by the request with the interrupt still set
        for (int i = 0; i < 500 && dispatcher.isInterrupted(); i++) {
            Thread.sleep(10);
        }

        assertEquals("%PDF-1.4 access router brochure", download(url, "second.pdf"));
    }

    /**
     * A download whose file cannot be put in place (a folder holds its name) ends in a failure
     * alone, not in a failure and a success for a file that is not there. The file is served with
     * a Content-Length header, which the JDK server would send as Content-length, a name the
     * download does not read as the length; the external storage its free-space check reads is
     * mounted with room.
     */
    @Test
    public void aDownloadThatCannotBePutInPlaceOnlyFails() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.pdf");
        assertTrue(folder.mkdirs());
        Map<String, Object> options = new HashMap<>();
        options.put(DownloadConstants.KEY_PATH, folder.getParent());
        options.put(DownloadConstants.KEY_FILE_NAME, folder.getName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        List<String> outcomes = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        while (!in.readLine().isEmpty()) {
                            // the request head
                        }
                        socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/pdf\r\n"
                                + "Content-Length: 8\r\nConnection: close\r\n\r\n%PDF-1.4").getBytes(StandardCharsets.UTF_8));
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            PxDownload.download("http://127.0.0.1:" + server.getLocalPort() + "/brochure.pdf", options,
                    new ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            outcomes.add("success");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            outcomes.add(message);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
            LocalBackend.await(() -> outcomes.contains("file is Directory, rename failed"));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList("file is Directory, rename failed"), outcomes);
        } finally {
            folder.delete();
        }
    }

    /**
     * The MAM store check names the app in bundleName and its version in version.
     */
    @Test
    public void theMamStoreCheckSendsTheAppVersionAsVersion() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        AtomicReference<String> checkParams = new AtomicReference<>();
        // The store is asked on the login host, which follows app.backend.url.
        LocalBackend store = new LocalBackend((exchange, body) -> {
            checkParams.set(exchange.getRequestHeaders().getFirst("checkParams"));
            return "[{\"bundleId\":\"0\"}]";
        });
        try {
            PxUpdateSdk.checkMamAppVersion("com.example.store", "2.1.0", "", "", (error, version) -> { });

            LocalBackend.await(() -> checkParams.get() != null);
            JSONObject bundle = new JSONObject(String.valueOf(checkParams.get()))
                    .getJSONArray("bundleVersionList").getJSONObject(0);
            assertEquals("com.example.store", bundle.getString("bundleName"));
            assertEquals("2.1.0", bundle.getString("version"));
        } finally {
            store.stop();
        }
    }

    /**
     * A plugin version check whose request fails (nothing listens on the store's port) reports
     * the failure to its callback instead of leaving the caller without an answer.
     */
    @Test
    public void aPluginCheckWhoseRequestFailsReportsTheFailure() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        PxRetrofit.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/", null);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        try {
            PxUpdateSdk.checkMamPluginVersion("com.example.plugin", "1.0",
                    Collections.singletonList(Collections.singletonMap("aliasName", "com.example.plugin")), "", "",
                    (error, versions) -> failure.set(error));

            LocalBackend.await(() -> failure.get() != null);
            assertTrue(String.valueOf(failure.get()), failure.get() != null);
        } finally {
            Field network = PxRetrofit.class.getDeclaredField("network");
            network.setAccessible(true);
            network.set(null, null);
        }
    }

    /**
     * Two large images of the same name in different folders, compressed one after the other,
     * each give their own picture, not the first one's compressed copy.
     */
    @Test
    public void imagesOfTheSameNameInDifferentFoldersAreCompressedApart() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        Context context = RuntimeEnvironment.getApplication();
        int[] widths = {1200, 1300};
        for (int width : widths) {
            File image = new File(context.getCacheDir(), "folder" + width + "/photo.png");
            assertTrue(image.getParentFile().mkdirs());
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(ImageCompressUtil.compressImage(context, image.getPath()), bounds);

            // sampled down by two
            assertEquals(width / 2, bounds.outWidth);
        }
    }

    @Test
    public void theChinaBaseUrlIsTheChineseOne() {
        WpCommonLib lib = WpCommonLib.getInstance();
        lib.init(RuntimeEnvironment.getApplication(), "pro", "release", "1.0", "com.example.store",
                "https://cn.example/", "https://en.example/");

        assertEquals("https://cn.example/", lib.getBaseUrl(true));
        assertEquals("https://en.example/", lib.getBaseUrl(false));
    }

    /**
     * A caller interrupted while it waits for a background result stops waiting, with the interrupt
     * kept, instead of spinning until the task ends.
     */
    @Test
    public void anInterruptedWaitForABackgroundResultEndsAtOnce() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Boolean> interrupted = new AtomicReference<>();
        Thread caller = new Thread(() -> {
            PxThreadUtils.executeOnBackground(() -> release.await(10, TimeUnit.SECONDS));
            interrupted.set(Thread.currentThread().isInterrupted());
        });
        caller.start();
        caller.interrupt();
        caller.join(2000);
        boolean ended = !caller.isAlive();
        release.countDown();
        caller.join();

        assertTrue("still waiting after the interrupt", ended);
        assertEquals(Boolean.TRUE, interrupted.get());
    }

    /**
     * The process name asked for while the system lists no running processes (it then answers
     * null) is empty instead of a NullPointerException.
     */
    @Test
    public void theProcessNameIsEmptyWhenTheSystemListsNoRunningProcesses() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        Field cachedName = PxThreadUtils.class.getDeclaredField("sCurrentProcessName");
        cachedName.setAccessible(true);
        cachedName.set(null, null);
        try {
            assertEquals("", PxThreadUtils.getCurrentProcessName(app));
        } finally {
            cachedName.set(null, null);
        }
    }

    /**
     * A blocking file-transfer post with a group header but no stored cookie for that group fails
     * locally, as one without a group does; nothing listens on the url's port.
     */
    @Test
    public void fileTransferPostWithAGroupFailsLocallyWithoutThatGroupsCookie() {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        Map<String, String> headers = new HashMap<>();
        headers.put("group", "partner");

        NetworkResponse<String> response = Network.post("http://127.0.0.1:1/upload", headers, "{}");

        assertEquals(NetworkConstants.CODE_COOKIE_EXPIRED, response.code);
    }

    /**
     * A file upload whose file cannot be read when it is sent fails, instead of sending an empty
     * file that the server takes as the upload.
     */
    @Test
    public void anUploadOfAFileThatCannotBeReadFails() throws Exception {
        PhX.init(RuntimeEnvironment.getApplication(), "YOUR_PHX_APP_ID");
        LocalBackend server = new LocalBackend((exchange, body) -> "{}");
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("needCookie", "false");
            Map<String, File> files = new HashMap<>();
            files.put("file", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf"));

            NetworkResponse<String> response = Network.upload(System.getProperty("app.backend.url") + "/upload",
                    headers, new HashMap<>(), files, (NetworkProgress) null);

            assertEquals(-1, response.code);
        } finally {
            server.stop();
        }
    }
}
