package com.huawei.hwebgappstore.view.xrichtext;

import android.text.Spanned;

/**
 * One piece of an edited rich text, in order: either text (with its links) or an image path.
 */
public class RichTextItem {

    private final Spanned inputText;

    private final String imagePath;

    private RichTextItem(Spanned inputText, String imagePath) {
        this.inputText = inputText;
        this.imagePath = imagePath;
    }

    static RichTextItem text(Spanned text) {
        return new RichTextItem(text, null);
    }

    static RichTextItem image(String path) {
        return new RichTextItem(null, path);
    }

    /**
     * The text of a text piece, null for an image.
     */
    public Spanned getInputText() {
        return inputText;
    }

    /**
     * The path of an image piece, null for text.
     */
    public String getImagePath() {
        return imagePath;
    }
}
