/*
 * Drives one editor through a single scripted sequence in which each step builds on the text and
 * cursor the step before left behind. Topic links are inserted at the end of "ab", then an image
 * goes in at an earlier cursor. The failed-image call is checked last, against the split that the
 * image produced.
 */
package com.huawei.hwebgappstore.view.xrichtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Publishing a circle post: topics stop at their maximum, an image splits the text at the cursor,
 * and an image that failed to upload is taken out with the text around it joined again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RichTextEditorTest {

    @Test
    public void linksImagesAndFailedImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RichTextEditor editor = new RichTextEditor(activity);
        // With a maximum of one topic, the second topic inserted below is expected to be refused,
        // so the text stays "ab#t1".
        editor.setMaxTopicSize(1);
        editor.getLastFocusEdit().setText("ab");
        // The cursor sits after "ab", so the first topic is appended there.
        editor.getLastFocusEdit().setSelection(2);
        editor.insertLinkText("#t1", "11", "4", false);
        editor.insertLinkText("#t2", "12", "4", false);
        assertEquals("ab#t1", editor.getLastFocusEdit().getText().toString());
        MyURLSpan[] spans = editor.getLastFocusEdit().getText().getSpans(0, 5, MyURLSpan.class);
        assertEquals("11", spans[0].getURL());

        // The cursor now sits between "a" and "b", so the image is expected to split the text into
        // "a", the image item, and "b#t1" with its link span carried over.
        editor.getLastFocusEdit().setSelection(1);
        editor.insertImage("/sdcard/p.jpg", 100);
        List<RichTextItem> items = editor.getEditData();
        assertEquals("a", items.get(0).getInputText().toString());
        assertEquals("/sdcard/p.jpg", items.get(1).getImagePath());
        assertNull(items.get(1).getInputText());
        Spanned rest = items.get(2).getInputText();
        assertEquals("b#t1", rest.toString());
        assertEquals(1, rest.getSpans(0, rest.length(), MyURLSpan.class).length);
        assertEquals(Collections.singletonList("/sdcard/p.jpg"), editor.getImageList());

        // Marking that path as failed should drop the image item and join "a" and "b#t1" back into
        // one text item.
        editor.handleFailedImages(Arrays.asList("/sdcard/p.jpg"));
        items = editor.getEditData();
        assertEquals(1, items.size());
        assertEquals("ab#t1", items.get(0).getInputText().toString());
    }
}
