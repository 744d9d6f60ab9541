/*
 * Wraps one inflated chip view for a SearchTypeBean; the bean's selected flag decides the text
 * colour. Each click flips the flag, recolours the text and reports the change to a
 * SelectListener. Type ids "-2", "-3" and "-4" are reported through selectAll and unSelectAll with
 * the type id; every other bean goes through selectOne and unSelectOne. setSelectListener must be
 * called before the first click, since the toggle calls the listener without a null check.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.data_center.beans.SearchTypeBean;
import com.huawei.hwebgappstore.util.DisplayUtil;

public class MyTextView implements View.OnClickListener {
    private Context context;
    private int index;
    private SearchTypeBean bean;
    private TextView textView;
    private View view;
    private SelectListener selectListener;

    public View getView() {
        return view;
    }

    /**
     * Replaces the view's own click listener, so after this call clicks no longer toggle the
     * selection through onClick.
     */
    public void setListener(View.OnClickListener rl_child_onClick) {
        if (view != null) {
            view.setOnClickListener(rl_child_onClick);
        }

    }


    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Applies an alternate look with a fixed text colour and a height of 72 pixels. This overrides
     * the colour chosen from the selection state until the next toggle.
     */
    public void setViewBackground(int drawableId, int textSize) {
        view.setBackground(context.getResources().getDrawable(drawableId));
        textView.setTextSize(textSize);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setHeight(72);
    }

    /**
     * @param context  上下文
     * @param bean     数据
     * @param position 位置
     *                 设置view
     */

    public MyTextView(Context context, SearchTypeBean bean, int position) {
        this.context = context;
        this.bean = bean;
        this.index = position;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.data_center_lv4_item, null);
        // The height is 30 dp converted to pixels for the current screen; the width wraps the
        // text.
        setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 30));
        view.setBackground(context.getResources().getDrawable(R.drawable.data_center_lv4_shap));
        textView = view.findViewById(R.id.panding_text);
        textView.setGravity(Gravity.CENTER);
//        设置选中状态颜色
        if (-1 != index && bean.isSelected()) {
            textView.setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
        } else {  //未选中状态
            textView.setTextColor(context.getResources().getColor(R.color.forum_type_tex));
        }
        textView.setText(bean.getTitle());
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        // The position is stored as the view's tag for code that reads it back from the view.
        view.setTag(index);
        view.setOnClickListener(this);
    }

    public void setLayoutParams(int w, int h) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        view.setLayoutParams(params);

    }

    /**
     * This changes the bean object itself, so every holder of the same bean sees the new selection
     * state.
     */
    public void setSelectFalse() {
        bean.setSelected(false);
        textView.setText(bean.getTitle());
        textView.setTextColor(context.getResources().getColor(R.color.forum_type_tex));
        // Any of the three type ids sends only the type id to unSelectAll; the bean's own title
        // and colour are still reset above.
        if ("-2".equals(bean.getTypeId()) || "-3".equals(bean.getTypeId()) || "-4".equals(bean.getTypeId())) {
            selectListener.unSelectAll(bean.getTypeId());
        } else {
            selectListener.unSelectOne(bean);
        }
    }

    public void setSelectTrue() {
        bean.setSelected(true);
        textView.setText(bean.getTitle());
        textView.setTextColor(context.getResources().getColor(R.color.home_menu_text_red));
        if ("-2".equals(bean.getTypeId()) || "-3".equals(bean.getTypeId()) || "-4".equals(bean.getTypeId())) {
            selectListener.selectAll(bean.getTypeId());
        } else {
            selectListener.selectOne(bean);
        }


    }

    @Override
    public void onClick(View v) {
        // The toggle reads the bean, not the text colour, so a bean changed elsewhere decides the
        // direction of the next click.
        if (bean.isSelected()) {  //选中状态就变成未选中
            setSelectFalse();
        } else {
            setSelectTrue();
        }
    }


    public interface SelectListener {
        void unSelectAll(String typeId);

        void selectAll(String typeId);

        void selectOne(SearchTypeBean bean);

        void unSelectOne(SearchTypeBean bean);
    }

}
