/*
 * Fills a grid of CommonData products, each cell showing an image taken from valueSTR3, a title
 * from valueSTR2, and buttons for adding to the cart and asking for a price. Button taps go to the
 * ShoppingBuyCallback set by the owner; with none set they do nothing. With one set, each tap also
 * logs the event through the UserTrackManager and the host activity's umengEvent. Data arrives
 * through the constructor as a copy, through setListItems as an adopted list, through
 * updateDataById, or through refreshAdapterWithBack, which routes to updateAll or addList by flag.
 * The activity must be a MainActivity, since cell binding and taps cast it.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSelectAdapter extends CommondBaseAdapter implements
        View.OnClickListener {
    private Activity iContext;
    private LayoutInflater listContainer;
    private List<CommonData> listItems;
    private UserTrackManager userTrackManager;
    /**
     * Receives the entity behind a tapped button; while it is null, taps are ignored.
     */
    private ShoppingBuyCallback shoppingBuyCallback;


    public interface ShoppingBuyCallback {
        void addToShoppingCart(CommonData entity);

        void priceAsking(CommonData entity);
    }

    public ShoppingBuyCallback getShoppingBuyCallback() {
        return shoppingBuyCallback;
    }

    public void setShoppingBuyCallback(ShoppingBuyCallback shoppingBuyCallback) {
        this.shoppingBuyCallback = shoppingBuyCallback;
    }

    /**
     * mInfos is copied into a new list with initial capacity 15, so later changes to the caller's
     * list do not show here. mInfos must not be null, because addAll rejects a null collection.
     */
    public ShoppingSelectAdapter(Activity activity, List<CommonData> mInfos) {
        this.iContext = activity;
        listContainer = LayoutInflater.from(activity);
        listItems = new ArrayList<CommonData>(15);
        listItems.addAll(mInfos);
        userTrackManager = UserTrackManager.getInstance(iContext.getApplicationContext());
    }

    /**
     * Returns the live list, so edits made by the caller change the rows without any notify.
     */
    public List<CommonData> getListItems() {
        return listItems;
    }

    /**
     * Unlike the constructor, this keeps the caller's list itself rather than a copy. Clearing
     * first also empties the list that getListItems returned earlier, unless that same list is
     * passed back.
     */
    public void setListItems(List<CommonData> items) {
        if (this.listItems != items) {
            this.listItems.clear();
        }
        this.listItems = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to whichever list is current, including one adopted by setListItems; unlike addList,
     * it does no null or empty check.
     */
    public void addListItems(List<CommonData> items) {
        this.listItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // listItems can become null only through setListItems(null), and the count then reports 0.
        if (listItems != null) {
            return listItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void updateDataById(int i, Object info) {
        // Replaces the item at index i in place. An index at or past the end is ignored and no
        // refresh happens; the object must be a CommonData or the cast throws.
        if (listItems.size() > i) {
            listItems.remove(i);
            listItems.add(i, (CommonData) info);
            notifyDataSetChanged();
        }
    }

    @Override
    public void updateAll(List<?> list) {
        // The contents are replaced rather than the list object, so a list returned earlier by
        // getListItems sees the new items. A null argument empties the grid.
        if (list != null && listItems != null) {
            listItems.clear();
            listItems.addAll((List<CommonData>) list);
            notifyDataSetChanged();
        } else {
            listItems.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> list) {
        // A null or empty list changes nothing and skips the refresh.
        if (list != null && listItems != null) {
            if (list.size() > 0) {
                listItems.addAll((List<CommonData>) list);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // holds the item views for reuse
    private static class ViewHolder {
        private ImageView productIv;
        private TextView productTitle;
        private TextView productAdd;
        private TextView productAsk;
        private LinearLayout btmLine;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = listContainer.inflate(
                    R.layout.shoppingselect_gridview_item, null);
            viewHolder.productIv = (ImageView) convertView
                    .findViewById(R.id.shoppingselect_product_iv);
            viewHolder.productTitle = (TextView) convertView
                    .findViewById(R.id.shoppingselect_product_title);
            viewHolder.productAdd = (TextView) convertView
                    .findViewById(R.id.shopping_select_add);
            viewHolder.productAsk = (TextView) convertView
                    .findViewById(R.id.shopping_select_ask);
            viewHolder.btmLine = (LinearLayout) convertView.findViewById(R.id.shoppingselect_listview_bottom_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommonData entity = listItems.get(position);

        if (entity != null) {
            String imageUrl = entity.getValueSTR3();
            String productTitle = entity.getValueSTR2();

            // As with the literal string "null", an unusable URL or auto-download being off shows
            // the no-data drawable; only a usable URL with auto-download on loads the web image.
            if (!StringUtils.isEmpty(imageUrl) && !"null".equals(imageUrl)) {
                SCTApplication app = ((MainActivity) iContext).app;
                if (app.isAutoDownloadIcon()) {
                    Utils.displayWebImage(iContext, viewHolder.productIv, viewHolder.productIv.getTag()
                            + "", imageUrl);
                }else{
                    viewHolder.productIv.setImageResource(R.drawable.shopppingselect_gridviewitem_nodata);
                }
            }else{
                viewHolder.productIv.setImageResource(R.drawable.shopppingselect_gridviewitem_nodata);
            }

            viewHolder.productTitle.setText(productTitle);

            // With three or more items, only the last position shows the bottom line. With 5
            // items, positions 0 to 3 hide it and position 4 shows it; with one or two items every
            // line is hidden.
            if (position < 2 || position <= listItems.size() - 2) {
                viewHolder.btmLine.setVisibility(View.GONE);
            }else{
                viewHolder.btmLine.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are set again on every bind so that a recycled cell uses its current
        // position, and the item is looked up from listItems at tap time.
        viewHolder.productAdd
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shoppingBuyCallback != null) {
                            shoppingBuyCallback.addToShoppingCart(listItems
                                    .get(position));
                            // The 12000 code here and 13000 in the ask handler tell the two
                            // buttons apart in both tracking calls.
                            userTrackManager.saveUserTrack("", "", 26001, 2, 12000);
                            ((MainActivity)iContext).umengEvent(26001, 2, 12000);
                        }
                    }
                });

        viewHolder.productAsk
                .setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onClick(View view,int p) {
                        if (shoppingBuyCallback != null) {
                            shoppingBuyCallback
                                    .priceAsking(listItems.get(position));
                            userTrackManager.saveUserTrack("", "", 26001, 2, 13000);
                            ((MainActivity)iContext).umengEvent(26001, 2, 13000);
                        }
                    }
                });

        return convertView;
    }


    @Override
    public int refreshAdapterWithBack(final List<?> data, int flag) {
        switch (flag) {
            case 1: // 刷新
                updateAll(data);
                break;
            case 2: // 加载更多
                addList(data);
                break;
            default:
                break;
        }
        return getCount();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
