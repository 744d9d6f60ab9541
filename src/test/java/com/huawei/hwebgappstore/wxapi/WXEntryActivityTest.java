/*
 * Builds the entry screen from an Intent that carries only an error code and checks which outcome
 * reaches a listener registered on a share helper. The helper must be registered before the
 * screens are built. Once it is unregistered, a further answer reaches nobody.
 */
package com.huawei.hwebgappstore.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen the WeChat client returns to: its answer reaches the share helper's listener as a
 * success, a cancel or a failure with the reason, and the screen closes; opened without an answer
 * it only closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Collects outcomes in the order they are delivered, across all answers of one test.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Test
    public void theClientsAnswerReachesTheShareListenerAndTheScreenCloses() {
        WxShareHelper helper = new WxShareHelper(RuntimeEnvironment.getApplication());
        helper.setListener(new ShareListener() {
            @Override
            public void onShareSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onShareCancel() {
                outcomes.add("cancel");
            }

            @Override
            public void onShareFailure(String error) {
                outcomes.add("failure " + error);
            }
        });
        helper.register();

        // Code 0 is expected to give a success, and the screen is already finishing right after
        // create.
        assertTrue(answer(0).isFinishing());
        // Code -2 is expected to map to a cancel, and -4 to a failure whose reason the final
        // assertion spells out.
        answer(-2);
        answer(-4);
        helper.unregister();
        // This answer comes after unregister and must add nothing, which is why the list holds
        // exactly three entries.
        answer(0);

        assertEquals(List.of("success", "cancel", "failure 发送被拒绝"), outcomes);
    }

    @Test
    public void openedWithoutAnAnswerItOnlyCloses() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();

        assertTrue(activity.isFinishing());
    }

    private static WXEntryActivity answer(int errCode) {
        Intent intent = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        // Runs the tasks queued on the main looper, so anything the screen or helper posted there
        // has run before the caller checks outcomes.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
