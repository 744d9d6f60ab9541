package com.huawei.hwebgappstore.view.xrichtext;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a circle post: a column of text boxes with images between them. Links, mentions and
 * topics go into the text box last focused as MyURLSpans, each kind up to its maximum (0: no
 * limit); an image splits that box at the cursor.
 */
public class RichTextEditor extends ScrollView {

    private static final String TYPE_LINK = "2";

    private static final String TYPE_AIT = "3";

    private static final String TYPE_TOPIC = "4";

    private final LinearLayout allLayout;

    private EditText lastFocusEdit;

    private EditTextFocusListener focusListener;

    private int maxLinkSize;

    private int maxAitSize;

    private int maxTopicSize;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastFocusEdit = createEditText();
        allLayout.addView(lastFocusEdit);
    }

    private EditText createEditText() {
        final EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusEdit = editText;
                    if (focusListener != null) {
                        focusListener.onFocus(editText);
                    }
                }
            }
        });
        return editText;
    }

    public EditText getLastFocusEdit() {
        return lastFocusEdit;
    }

    public void setOnEditFocusListener(EditTextFocusListener listener) {
        this.focusListener = listener;
    }

    public void setMaxLinkSize(int maxLinkSize) {
        this.maxLinkSize = maxLinkSize;
    }

    public void setMaxAitSize(int maxAitSize) {
        this.maxAitSize = maxAitSize;
    }

    public void setMaxTopicSize(int maxTopicSize) {
        this.maxTopicSize = maxTopicSize;
    }

    /**
     * Puts name, linked to url as a link of the given type, at the cursor of the last focused box;
     * nothing happens once that type has reached its maximum.
     */
    public void insertLinkText(String name, String url, String type, boolean underlined) {
        int max = TYPE_LINK.equals(type) ? maxLinkSize : TYPE_AIT.equals(type) ? maxAitSize
                : TYPE_TOPIC.equals(type) ? maxTopicSize : 0;
        if (max > 0 && countLinks(type) >= max) {
            return;
        }
        SpannableString link = new SpannableString(name);
        link.setSpan(new MyURLSpan(url, name, type, underlined), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = lastFocusEdit.getEditableText();
        int cursor = Math.max(0, lastFocusEdit.getSelectionStart());
        text.insert(cursor, link);
    }

    private int countLinks(String type) {
        int count = 0;
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                Editable text = ((EditText) child).getText();
                for (MyURLSpan span : text.getSpans(0, text.length(), MyURLSpan.class)) {
                    if (type.equals(span.getType())) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Inserts a local image (shown width pixels wide) at the cursor: the text after the cursor
     * moves into a new box below the image, which gets the focus.
     */
    public void insertImage(String imagePath, int width) {
        Editable text = lastFocusEdit.getEditableText();
        int cursor = Math.max(0, lastFocusEdit.getSelectionStart());
        CharSequence after = text.subSequence(cursor, text.length());
        text.delete(cursor, text.length());
        int index = allLayout.indexOfChild(lastFocusEdit) + 1;
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setTag(imagePath);
        allLayout.addView(imageView, index, new LinearLayout.LayoutParams(
                width > 0 ? width : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (ViewUtil.isContextValid(getContext())) {
            Glide.with(getContext()).load(new File(imagePath)).into(imageView);
        }
        EditText next = createEditText();
        next.setText(after);
        allLayout.addView(next, index + 1);
        next.requestFocus();
        lastFocusEdit = next;
    }

    /**
     * The paths of the images in the editor, top to bottom.
     */
    public List<String> getImageList() {
        List<String> images = new ArrayList<>(15);
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            if (allLayout.getChildAt(i) instanceof ImageView) {
                images.add((String) allLayout.getChildAt(i).getTag());
            }
        }
        return images;
    }

    /**
     * Takes out the images that could not be uploaded; the text boxes around each join up again.
     */
    public void handleFailedImages(List<String> failedImages) {
        for (int i = allLayout.getChildCount() - 1; i >= 0; i--) {
            View child = allLayout.getChildAt(i);
            if (child instanceof ImageView && failedImages.contains(child.getTag())) {
                allLayout.removeViewAt(i);
                View before = i > 0 ? allLayout.getChildAt(i - 1) : null;
                View after = i < allLayout.getChildCount() ? allLayout.getChildAt(i) : null;
                if (before instanceof EditText && after instanceof EditText) {
                    ((EditText) before).getText().append(((EditText) after).getText());
                    if (lastFocusEdit == after) {
                        lastFocusEdit = (EditText) before;
                    }
                    allLayout.removeView(after);
                }
            }
        }
    }

    /**
     * The edited content in order: each text box's text (with its links) and each image's path.
     */
    public List<RichTextItem> getEditData() {
        List<RichTextItem> items = new ArrayList<>(15);
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            if (child instanceof EditText) {
                items.add(RichTextItem.text(new SpannableStringBuilder(((EditText) child).getText())));
            } else if (child instanceof ImageView) {
                items.add(RichTextItem.image((String) child.getTag()));
            }
        }
        return items;
    }
}
