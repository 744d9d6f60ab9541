/*
 * Feeds a list of notice rows built from CommonData records. getView reuses row views through a
 * tag holder and writes the title, date and read marker from each record's fields; bindRow then
 * loads the row icon and wires the clicks. A tap on the box layout reports the record to the
 * OnItemClickListener given to setListener, while a tap or long press on the whole row reports its
 * position. The context must be a MainActivityHome, because bindRow casts it.
 */
package com.huawei.hwebgappstore.control.core.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.List;

public class MessageListAdapter extends BaseListAdapter {

    private List<BaseDomain> items = null;

    private Context context;

    private LayoutInflater inflater;

    /**
     * A value of 1 hides each row's box layout and 2 shows it; any other value leaves the view's
     * visibility as it was. The constructor sets it to 1.
     */
    private int layoutVisibility;

    private OnItemClickListener itemClickListener;

    private int readState = 0;// 0未读取 1已读

    public MessageListAdapter(Context context, List<BaseDomain> items,
                              CommonDataDao commonDataDao) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.layoutVisibility = 1;
    }

    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn and getItem is not reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ListItemHolder holder = null;

        // A new row is inflated and its views are looked up once. The holder is stored as the
        // view's tag, so a recycled convertView skips all the findViewById calls.
        if (convertView == null) {
            holder = new ListItemHolder();
            convertView = inflater.inflate(R.layout.message_fragment_items,
                    null);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.message_title_item_tv);
            holder.dateText = (TextView) convertView
                    .findViewById(R.id.message_createdate_item_tv);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.message_edititem_layout);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.message_listitems_image);
            holder.readIcon = (ImageView) convertView
                    .findViewById(R.id.message_read);
            holder.itemLayout = convertView
                    .findViewById(R.id.message_listview_ll);
            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }
        RelativeLayout boxLayout = holder.contentLayout;
        if (layoutVisibility == 1) {
            boxLayout.setVisibility(View.GONE);
        } else if (layoutVisibility == 2) {
            boxLayout.setVisibility(View.VISIBLE);
        }
        TextView title = holder.titleText;
        TextView date = holder.dateText;
        ImageView read = holder.readIcon;
        // Every item must be a CommonData, because the cast throws ClassCastException for any
        // other BaseDomain type.
        final CommonData domain = (CommonData) items.get(i);
        readState = domain.getValueNum3();
        title.setText(domain.getValueSTR3());
        // A value of 1 hides the unread marker, while 0 or any other value shows it.
        if (readState == 1) {
            title.setTextColor(context.getResources()
                    .getColor(R.color.top_gray));
            read.setVisibility(View.GONE);
            readState = 0;
        } else {
            read.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources()
                    .getColor(R.color.top_gray));
        }
        date.setText(domain.getValueSTR2());
        bindRow(i, holder, boxLayout, domain);

        return convertView;
    }

    private void bindRow(final int pos, ListItemHolder holder,
                         RelativeLayout boxLayout, final CommonData domain) {

        // downPath stays empty unless the app's auto-download setting is on; in that case it takes
        // the record's getValueSTR5 value.
        String downPath = "";
        if (((MainActivityHome) context).app.isAutoDownloadIcon()) {
            downPath = domain.getValueSTR5();
        }
        // Any exception from the loader is only logged, so a failed icon load leaves the row drawn
        // and does not break the list.
        try {
            ImageLoaderFactory
                    .createDefault().loadImage(context, holder.icon, downPath,
                    11,
                    null, true);
        } catch (Exception e) {
            LogUtil.logInfo(e.getMessage());
        }

        // Listeners are set again on every bind because rows are recycled. Each new listener
        // captures this row's record and position, so a reused view never reports the row it
        // showed before.
        boxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(domain);
                }
            }
        });
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onItemClick(pos);
                }
            }
        });
        // Returning true marks the long press as consumed, so the row's click listener does not
        // also fire when the finger lifts.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                if (callback != null) {
                    callback.onResult(pos);
                }
                return true;
            }
        });

    }

    private static class ListItemHolder {

        private TextView titleText;

        private TextView dateText;

        private RelativeLayout contentLayout;

        private ImageView icon;
        private ImageView readIcon;
        private View itemLayout;
    }

    @Override
    public void setItems(List<?> items) {
        // A non-null list is kept by reference, not copied, so changes the caller makes later
        // appear at the next redraw. A null argument empties the current list instead.
        if (items != null) {
            this.items = (List<BaseDomain>) items;
            notifyDataSetChanged();
        } else {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void appendItems(List<?> items) {

    }

    @Override
    public void updateItem(int position, Object info) {

    }

    @Override
    public int findPosition(List<?> searchList, int id) {

        return 0;
    }

    /**
     * Receives the whole CommonData record of the row whose box layout was tapped.
     */
    public interface OnItemClickListener {

        void onItemClick(CommonData notice);
    }
}
