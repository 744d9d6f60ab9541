/*
 * Gives a list-style widget a single white text row: the header text, or the first option when
 * there is no header. getCount caps the row count at one, so the widget only ever asks for
 * position 0.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.StringUtil;

import java.util.List;

public class TextOptionAdapter extends BaseAdapter {

    private List<String> options;
    private Context context;
    private String headerText;

    @Override
    public Object getItem(int position) {
        return getOption(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TextOptionAdapter(Context context, List<String> options, String headerText) {
        this.context = context;
        this.options = options;
        this.headerText = headerText;
    }

    /**
     * An empty options list gives no rows, which also keeps getView from calling options.get(0) on
     * an empty list.
     */
    @Override
    public int getCount() {
        // 只显示第一项
        return options.size() < 1 ? 0: 1;
    }

    public String getOption(int position) {
        return options.get(position);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A new TextView is built on every call, and convertView is never reused.
        TextView optionView = new TextView(context);
        String option = options.get(position);
        optionView.setTextSize(16);

        // An empty header, or the literal "null", counts as no header. In that case only position
        // 0 gets text, and any other position would return a blank view.
        if(StringUtil.isEmpty(headerText) || "null".equals(headerText)) {
            if (position==0) {
                optionView.setText(option);
                optionView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }else{
            optionView.setTextColor(context.getResources().getColor(R.color.white));
            optionView.setText(headerText);
        }

        return optionView;
    }

}
