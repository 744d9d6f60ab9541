/*
 * Shows a list of users with a follow button on each row, binding each FocusListBean to a
 * FocusListHolder. Creation and binding go through the public inflateHolder and bindHolder.
 * bindHolder loads the avatar, sets the nickname, styles the button from isInterested, and wires
 * two clicks that report the row position to the IndexListener. setFocusList swaps the whole list
 * and asks the view to rebind every row.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.FocusListBean;
import com.huawei.hwebgappstore.control.core.circlesocial.scroll.IndexListener;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

/**
 * 圈子关注列表页
 */
public class FocusListAdapter extends RecyclerView.Adapter {

    /**
     * May be null; bindHolder then skips binding and getItemCount reports no items.
     */
    private List<FocusListBean> focusList;

    /**
     * Used for inflation, resources and the image loader, and held for the adapter's lifetime.
     */
    private Context context;

    /**
     * Receives both row clicks. It must be non-null by the time a user taps a row, because the
     * handlers call it without a check.
     */
    private IndexListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds FocusListHolder instances.
        bindHolder((FocusListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public FocusListAdapter(Context context, List<FocusListBean> focusList, IndexListener listener) {
        this.focusList = focusList;

        this.context = context;

        this.listener = listener;
    }

    public void setFocusList(List<FocusListBean> focusList) {
        this.focusList = focusList;

        // notifyDataSetChanged makes every visible row rebind, which also refreshes the positions
        // captured in the click handlers.
        notifyDataSetChanged();
    }

    public FocusListHolder inflateHolder(ViewGroup parent, int viewType) {
        return new FocusListHolder(LayoutInflater.from(context).inflate(R.layout.focus_list_item, parent, false));
    }

    public void bindHolder(FocusListHolder holder, int position) {
        if (focusList == null) {
            return;
        }

        // Captured as final so the anonymous listeners below can use it. It is the position at
        // bind time, so it stays correct only while the list does not change without a rebind.
        final int  pos = position;

        FocusListBean focusListBean = focusList.get(position);

        // Image loading failures are caught and logged, so one bad URL still lets the rest of the
        // row bind. The 9, null and true are passed to the loader unchanged.
        try {
            ImageLoaderFactory.createDefault().loadImage(context, holder.getFocusUserIcon(), focusListBean.getUserImageUrl(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }

        holder.getFocusTitle().setText(focusListBean.getNickName());

        // The follow state sets the background here and the text, colour and icon below.
        // Interested rows get the pressed background, hint_gray text and no icon; other rows get
        // the add_focus icon.
        holder.getFocusText().setBackgroundResource(focusListBean.isInterested() ? R.drawable.circle_focus_radius_press : R.drawable.circle_focus_radius);

        if (focusListBean.isInterested()) {
            holder.getFocusText().setText(R.string.circle_focused);

            holder.getFocusText().setTextColor(context.getResources().getColor(R.color.hint_gray));

            holder.getFocusText().setCompoundDrawables(null, null, null, null);
        } else {
            holder.getFocusText().setText(R.string.circle_no_focus);

            holder.getFocusText().setTextColor(context.getResources().getColor(R.color.btn_bg_publish));

            Drawable img = context.getResources().getDrawable(R.drawable.add_focus);

            // setCompoundDrawables draws a drawable at its own bounds. Without this 12 dp square,
            // converted to pixels, the icon would have empty bounds and would not show.
            img.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));

            holder.getFocusText().setCompoundDrawables(img, null, null, null);
        }

        // Selected mirrors isInterested, while pressed is set to true on every bind whatever the
        // state.
        holder.getFocusText().setSelected(focusListBean.isInterested());

        holder.getFocusText().setPressed(true);

        holder.getFocusText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the follow button reports the row position through onScrollUp; tapping
                // anywhere else on the item reports it through onScrollDown.
                listener.onScrollUp(pos);
            }
        });


        holder.getFocusItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScrollDown(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return focusList == null ? 0 : focusList.size();
    }
}
