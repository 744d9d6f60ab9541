/*
 * A search bar that inflates its own layout into itself, puts a length-limiting filter on the text
 * field and shows a delete icon only while the field holds text. Clicking the delete icon empties
 * the field, which fires the text watcher and hides the icon again. Callers configure it after
 * construction through the hint, max-length and cancel-listener setters, and can reach the inner
 * search image and text field directly.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.util.TextLengthFilter;

public class ViewCirclePublishSearchBar extends LinearLayout {
    private View rootView;
    private ImageView searchImage;
    private EditText searchInput;
    private ImageView deleteImage;
    private TextView cancelText;
    private Context context;
    private String hintText;
    private int maxLength;
    private TextLengthFilter inputFilter;

    public ViewCirclePublishSearchBar(Context context) {
        this(context,null);
    }

    public ViewCirclePublishSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children to this bar, so the returned
        // view is the bar itself and the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_circle_publish_search,this);
        searchImage = (ImageView)rootView.findViewById(R.id.topbar_search_image);
        searchInput = (EditText)rootView.findViewById(R.id.topbar_search_et);
        deleteImage = (ImageView)rootView.findViewById(R.id.topbar_delete_image);
        cancelText = (TextView)rootView.findViewById(R.id.topbar_cancle);
        // maxLength still holds its default 0 here; the filter instance is kept in a field so
        // setMaxLength can change the limit on this same object later.
        inputFilter = new TextLengthFilter(context,maxLength,false);
        // setFilters replaces the whole filter array, so this filter becomes the field's only
        // filter, even if the layout declared others.
        searchInput.setFilters(new InputFilter[]{inputFilter});
        initListeners();
    }

    private void initListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // isEmpty is true for null or zero length, so typing "a" shows the icon and
                // deleting the last character hides it.
                if (!TextUtils.isEmpty(editable)) {
                    deleteImage.setVisibility(VISIBLE);
                } else {
                    deleteImage.setVisibility(GONE);
                }
            }
        });
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs afterTextChanged above, which hides this icon.
                searchInput.setText("");
            }
        });
    }

    /**
     * 设置提示文字内容
     */
    public void setHintText(String hintText){
        // A null hint is turned into "", so hintText is never null after this call.
        this.hintText = hintText == null ? "":hintText;
        searchInput.setHint(this.hintText);
    }
    /**
     * 设置提示文字内容
     */
    public void setHintText(int hintTextId){
        // The resource id is resolved through the constructor's context; an id with no string
        // resource throws Resources.NotFoundException.
        setHintText(context.getResources().getString(hintTextId));
    }

    /**
     * 获取搜索图标
     */
    public ImageView getSearchImageView(){
        return searchImage;
    }
    /**
     * 获取输入框
     */
    public EditText getSearchInputEt() {
        return searchInput;
    }
    /**
     * 获取输入框文字内容
     */
    public CharSequence getText(){
        return searchInput.getText();
    }
    /**
     * 取消按钮监听设置
     */
    public void setOnCancleListener(OnClickListener listener){
        // The bar does not react to cancel itself; the listener passed here is the only action on
        // the cancel text.
        cancelText.setOnClickListener(listener);
    }

    /**
     * 设置输入文字最大长度
     */
    public void setMaxLength(int maxLength) {
        // The field and the filter are updated together so the stored value matches the limit the
        // filter applies.
        this.maxLength = maxLength;
        inputFilter.setMaxLength(maxLength);
    }
}
