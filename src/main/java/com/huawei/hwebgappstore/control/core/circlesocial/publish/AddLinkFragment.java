/*
 * Collects a link's display name and address and returns them to the fragment that opened it. Both
 * edits share this fragment as their TextWatcher, so a change in either re-checks both fields and
 * enables Done only while both hold non-blank text. Done packs the trimmed values into a Bundle,
 * sets it as the fragment result and pops. Cancel pops without setting a result. initView has to
 * run before initData and initListener, because both of those use the views it looks up.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ViewCirclePublishTitle;

/**
 * Asks for a link's name and address for a post or article; Done hands them back as "http_name"
 * and "http_add" under result code 1.
 */
public class AddLinkFragment extends BaseSwipeBackFragment implements TextWatcher {
    /**
     * Result code the opener checks to recognise a returned link.
     */
    private static final int RESULT_LINK = 1;
    private View rootView;
    private ViewCirclePublishTitle titleBar;
    private EditText nameEdit;
    private EditText addressEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent. The fragment's view is whatever attachToSwipeBack wraps this
        // layout in, but initView still looks views up in rootView.
        rootView = inflater.inflate(R.layout.add_link_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        titleBar = (ViewCirclePublishTitle) rootView.findViewById(R.id.layout_title);
        nameEdit = (EditText) rootView.findViewById(R.id.et_link_name);
        addressEdit = (EditText) rootView.findViewById(R.id.et_link_address);
    }

    @Override
    public void initData() {
        titleBar.setCenterText(getString(R.string.circle_add_link));
        titleBar.setLeftText(getString(R.string.cancel));
        titleBar.setRightText(getString(R.string.complete));
        // Done starts disabled because both edits start empty; only afterTextChanged turns it on.
        titleBar.setRightBtnAble(false);
    }

    @Override
    public void initListener() {
        nameEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
        titleBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are trimmed, so " a.com " comes back as "a.com". afterTextChanged has
                // already kept Done disabled while either field was blank.
                Bundle bundle = new Bundle();
                bundle.putString("http_name", nameEdit.getText().toString().trim());
                bundle.putString("http_add", addressEdit.getText().toString().trim());
                setFragmentResult(RESULT_LINK, bundle);
                popFragment();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Done is enabled while both a name and an address are given.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means whitespace-only input counts as empty: name "x" with address "   "
        // keeps Done disabled.
        titleBar.setRightBtnAble(!TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(addressEdit.getText().toString().trim()));
    }
}
