/*
 * Builds the launcher under each language preference, finds the single clickable span in its
 * privacy text, and returns the words that span covers, so a shifted offset in either language
 * shows up as different text.
 */
package com.huawei.hwebgappstore.control.core.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.huawei.hwebgappstore.model.db.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher's agreement text links at fixed offsets: in each language the link must cover the
 * privacy statement's name, which opens the privacy page.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTextTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theLinkCoversThePrivacyStatementInEnglishAndChinese() {
        assertEquals("privacy statement", linkedWords(1));
        assertEquals("《隐私声明》", linkedWords(0));
    }

    /**
     * Language 1 gives English and 0 gives Chinese, as the test uses them. The preference is
     * written before the activity is built so that creation reads it. The text view is a private
     * field read by reflection, and exactly one span is required.
     */
    private String linkedWords(int language) {
        PreferenceHelper.setInt(app, "sct_language", language);
        AgreementActivity launcher = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) ReflectionHelpers.getField(launcher, "privacyTextView")).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Returns the text between the span's start and end offsets, for example "privacy
        // statement".
        return text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString();
    }
}
