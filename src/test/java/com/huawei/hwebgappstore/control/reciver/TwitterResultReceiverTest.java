package com.huawei.hwebgappstore.control.reciver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Request;

/**
 * The Twitter composer's result broadcast: a posted tweet earns the signed-in user the share points
 * (userScoreInfo/handleUserScore type 60 on the replacement backend); anything else is a failed
 * share, told in a toast and earning nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterResultReceiverTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context context;

    @Before
    public void setUp() {
        ((SCTApplication) RuntimeEnvironment.getApplication()).initEnterpriseSdks();
        // the system hands a manifest receiver a wrapper of the app's base context, not the app
        context = new ContextWrapper(RuntimeEnvironment.getApplication().getBaseContext());
        CircleTestSupport.signIn(backend, "alice", "10001");
    }

    @Test
    public void aPostedTweetEarnsTheSharePoints() throws Exception {
        new TwitterResultReceiver().onReceive(context,
                new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"));

        JsonObject alice = backend.store().user("alice");
        CircleTestSupport.waitFor(() -> "125".equals(Request.string(alice, "score")));
        assertEquals("60", Request.string(backend.store().list("scoreRecords").get(0).getAsJsonObject(), "type"));
    }

    @Test
    public void aCancelledTweetIsAFailedShareThatEarnsNothing() throws Exception {
        new TwitterResultReceiver().onReceive(context,
                new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL"));
        CircleTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(context.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("120", Request.string(backend.store().user("alice"), "score"));
        assertEquals(0, backend.store().list("scoreRecords").size());
    }
}
