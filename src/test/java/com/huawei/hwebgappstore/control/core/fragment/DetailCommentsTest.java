/*
 * Drives a news document's detail page through the home host against the backend's store. Each
 * test seeds a document and one comment, opens the document from the News list, and checks the
 * results on screen or in the store. The first test takes the page's actions in order: load,
 * comments, praise, a new comment, collect, share, then the comment count. Each step builds on the
 * state the one before it left; for example, "Replies (2)" counts the comment sent earlier. The
 * second test checks which bracketed words in a comment's text become image spans.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.CircleTestSupport;
import com.huawei.hwebgappstore.control.core.common.HomeTestSupport;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.DataInfoDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/**
 * A news document's detail page as the news centre opens it: once the web engine has loaded the
 * page, the comments of the document are loaded; praise and a new comment reach the backend;
 * collecting keeps the server's record of the document, a shared link names its id, and the
 * comment count opens the list of the comments.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCommentsTest {

    /**
     * The backend the app talks to during the test; its store holds the seeded rows and is read
     * back by the asserts.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void detailListsTheCommentsAndSendsPraiseAndComment() throws Exception {
        // Signed in before the home host opens, so the praise and the new comment go out under the
        // account "alice", which the asserts below expect.
        CircleTestSupport.signIn(backend, "alice", "10001");
        // The docName keeps its braces, "{DOC-NEWS-209}". The seeded comment refers to the
        // document by the same name, and the shared link later must carry it without them.
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"{DOC-NEWS-209}\",\"language\":\"en\",\"type\":\"8\","
                + "\"catalogueId\":\"81\",\"tagId\":\"801\",\"title\":\"Branch routers refreshed\",\"summary\":\"\","
                + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-209\",\"lastUpdateDate\":\"2024-06-01 08:00:00\","
                + "\"publishDate\":\"2024-06-01\"}");
        // A single comment, so the detail list must reach exactly one item and the title "Comments
        // (1)".
        HomeTestSupport.add(backend, "comments", "{\"docName\":\"{DOC-NEWS-209}\",\"commentID\":7001,\"parentId\":\"0\","
                + "\"account\":\"bob\",\"userName\":\"Bob Li\",\"comment\":\"Long awaited\","
                + "\"lastUpdateDate\":\"2024-06-02 10:00:00\",\"praisedBy\":[]}");
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "News");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Branch routers refreshed") != null);
        HomeTestSupport.tapText(home, "Branch routers refreshed");

        // Only the start of the loaded address is checked (startsWith), so the page may append
        // more to the document's webUrl.
        WebView web = CircleTestSupport.waitForView(home, R.id.common_detail_basewbv);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://pages/news-209"));
        assertEquals("Details", ((TextView) HomeTestSupport.shown(home.findViewById(R.id.title_tv))).getText().toString());
        // the web engine reports the page loaded
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // the comment list of the document (the page's column leaves it no height on this screen)
        RecyclerView comments = home.findViewById(R.id.detailcomment_recyclerview);
        // The count is polled because it changes only after the backend's answer arrives; 1 is the
        // single seeded comment.
        HomeTestSupport.waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("Comments (1)", ((TextView) home.findViewById(R.id.tv_comment_title)).getText().toString());

        HomeTestSupport.tap(home.findViewById(R.id.ll_praise_btn));
        // One praise row is expected, and it carries the signed-in account.
        HomeTestSupport.waitFor(() -> backend.store().list("docPraises").size() == 1);
        assertEquals("alice", backend.store().list("docPraises").get(0).getAsJsonObject().get("account").getAsString());

        ((EditText) HomeTestSupport.shown(home.findViewById(R.id.comments_content_et))).setText("Ordered two");
        HomeTestSupport.tap(home.findViewById(R.id.comment_send_bt));
        HomeTestSupport.waitFor(() -> backend.store().list("comments").size() == 2);
        // The sent comment is picked out by its text, because the store also holds the seeded one
        // and the test relies on no order.
        JsonObject written = null;
        for (JsonElement comment : backend.store().list("comments")) {
            if ("Ordered two".equals(comment.getAsJsonObject().get("comment").getAsString())) {
                written = comment.getAsJsonObject();
            }
        }
        // The new comment is stored under the document's name with its braces, the same key the
        // seeded comment uses.
        assertEquals("{DOC-NEWS-209}", written.get("docName").getAsString());
        assertEquals("alice", written.get("account").getAsString());

        // collected: the server's record of the document is kept for my collections
        HomeTestSupport.tap(home.findViewById(R.id.ll_collect_btn));
        // Collections are read straight from the app's local database, and the check polls until
        // the list for the current language index is no longer empty.
        DataInfoDao collections = new DataInfoDao(DatabaseManager.getInstance(home));
        HomeTestSupport.waitFor(() -> !collections.getALLCollectList(SCTApplication.getLanguageIndex(), "").isEmpty());
        assertEquals("Branch routers refreshed",
                collections.getALLCollectList(SCTApplication.getLanguageIndex(), "").get(0).getDocTitle());

        // shared to Twitter: the link names the document by its id, the name inside its braces
        HomeTestSupport.tap(home.findViewById(R.id.share_ll));
        // Sharing opens a popup window, and the Twitter entry is tapped inside its content view.
        HomeTestSupport.tap(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_by_Twitter));
        Intent chooser = shadowOf(home.getApplication()).getNextStartedActivity();
        // The started activity is a chooser; the actual send intent is its EXTRA_INTENT, and that
        // intent's EXTRA_TEXT holds the tweet.
        String tweet = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // "p=DOC-NEWS-209&" checks that the id appears without braces and is followed by another
        // parameter; the tweet is the assert message, so a failure shows the whole text.
        assertTrue(tweet, tweet.contains("p=DOC-NEWS-209&"));

        // the comment count opens the page of all the document's comments
        HomeTestSupport.tap(home.findViewById(R.id.comment_count_rl));
        // Two replies: the seeded comment plus the one this test sent.
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Replies (2)") != null);
        HomeTestSupport.shown(CircleTestSupport.findText(home, "Long awaited"));
    }

    @Test
    public void emojiAfterAnOrdinaryBracketedWordIsStillDrawn() throws Exception {
        CircleTestSupport.signIn(backend, "alice", "10001");
        HomeTestSupport.add(backend, "documents", "{\"docName\":\"{DOC-NEWS-210}\",\"language\":\"en\",\"type\":\"8\","
                + "\"catalogueId\":\"81\",\"tagId\":\"801\",\"title\":\"Campus switches refreshed\",\"summary\":\"\","
                + "\"imageUrl\":\"\",\"webUrl\":\"http://pages/news-210\",\"lastUpdateDate\":\"2024-06-01 08:00:00\","
                + "\"publishDate\":\"2024-06-01\"}");
        // Only "[aini]" is expected to turn into an image; "[booth]" is a bracketed word that must
        // stay plain text and must not stop the scan before the later token.
        HomeTestSupport.add(backend, "comments", "{\"docName\":\"{DOC-NEWS-210}\",\"commentID\":7002,\"parentId\":\"0\","
                + "\"account\":\"bob\",\"userName\":\"Bob Li\",\"comment\":\"Seen at [booth] 5 [aini]\","
                + "\"lastUpdateDate\":\"2024-06-02 10:00:00\",\"praisedBy\":[]}");
        MainActivityHome home = HomeTestSupport.openHome();
        HomeTestSupport.tapText(home, "News");
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Campus switches refreshed") != null);
        HomeTestSupport.tapText(home, "Campus switches refreshed");
        WebView web = CircleTestSupport.waitForView(home, R.id.common_detail_basewbv);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        // The comment list is opened directly; the detail list's rows get no height here.
        HomeTestSupport.tap(home.findViewById(R.id.comment_count_rl));
        HomeTestSupport.waitFor(() -> CircleTestSupport.findText(home, "Seen at [booth] 5 [aini]") != null);
        Spanned comment = (Spanned) CircleTestSupport.findText(home, "Seen at [booth] 5 [aini]").getText();
        ImageSpan[] emojis = comment.getSpans(0, comment.length(), ImageSpan.class);
        assertEquals(1, emojis.length);
        // The one span starts where "[aini]" begins: "Seen at " is 8 characters, "[booth]" 7 and "
        // 5 " 3, so index 18.
        assertEquals("Seen at [booth] 5 ".length(), comment.getSpanStart(emojis[0]));
    }
}
