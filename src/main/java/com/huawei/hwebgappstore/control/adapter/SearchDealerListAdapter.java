/*
 * Fills a list of dealers found by a search. Each row shows the dealer's name, address, phone and
 * a distance formatted in meters or kilometers. Tapping a row marks that dealer as the only open
 * one, highlights it on redraw and reports the dealer and its position to the
 * SelectDealerListener. Such taps are throttled to one per second. When
 * SearchDealerMapView.isNotAssociate is set, row index 5 shows a login or association prompt
 * instead of a dealer. The login button on that row uses the listener given through
 * setLoginListener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.control.core.dealer.SearchDealerMapView;
import com.huawei.hwebgappstore.control.interf.SelectDealerListener;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.dealer.SearchDealerCore;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class SearchDealerListAdapter extends BaseAdapter {

    /**
     * View容器
     */

    private LayoutInflater listContainer;
    private UserTrackManager userTrackManager;
    private int from;
    private DataInfo dataInfo;
    private Handler searchDealerHandler;
    private SearchDealerCore searchDealerCore;
    private String productTitle;
    private Activity searchAdapterActivity;
    private String docName;
    private String selectDealerId;
    private LocateDealerListener mLocateDealerListener;
    private List<DealerInfo> listItems;

    private SelectDealerListener selectDealerListener;
    private Context context;

    public SearchDealerListAdapter(Context context, List<DealerInfo> listItems,
            SelectDealerListener selectDealerListener) {
        super();
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.context = context;
        this.selectDealerListener = selectDealerListener;
        this.searchDealerCore = new SearchDealerCore(context);
        userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
    }

    /**
     * Click handler for the login button on the prompt row. It must be set before that row is
     * drawn, or the button gets a null listener.
     */
    private View.OnClickListener loginListener;

    public void setLoginListener(View.OnClickListener loginListener) {
        this.loginListener = loginListener;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int arg0) {
        return listItems.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // 自定义视图
        if (convertView == null) {
            convertView = listContainer.inflate(R.layout.search_dealer_list_item, null);
            holder = new ViewHolder();
            holder.tex_name = (TextView) convertView.findViewById(R.id.tex_title);
            holder.tex_adress = (TextView) convertView.findViewById(R.id.tex_adress);
            holder.tex_phone = (TextView) convertView.findViewById(R.id.tex_phone);
            holder.tex_distance = (TextView) convertView.findViewById(R.id.tex_distance);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_layout);
            holder.loginLayout = (RelativeLayout) convertView.findViewById(R.id.login_layout);
            holder.loginTv = (TextView) convertView.findViewById(R.id.login_tv);
            holder.loginBtn = (Button) convertView.findViewById(R.id.login_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //显示关联经销商或登录
        if (5 == position && SearchDealerMapView.isNotAssociate) {
            holder.rlLayout.setVisibility(View.GONE);
            holder.loginLayout.setVisibility(View.VISIBLE);
            if (Utils.checkIsNotLogin()) {
                holder.loginBtn.setVisibility(View.VISIBLE);
                holder.loginTv.setText(R.string.shop_login);
                holder.loginBtn.setOnClickListener(loginListener);
            } else {
                holder.loginBtn.setVisibility(View.GONE);
                holder.loginTv.setText(R.string.shop_associate);
            }
        } else {
            holder.rlLayout.setVisibility(View.VISIBLE);
            holder.loginLayout.setVisibility(View.GONE);
            DealerInfo dealerInfo = listItems.get(position);
            if (dealerInfo != null) {
                setHolderInfos(holder, dealerInfo.getName(), dealerInfo.getAdress(), dealerInfo.getTelPhone(),
                        dealerInfo.getDistance());
                // Open dealers get the highlight background. MyOnClick keeps at most one dealer
                // open at a time.
                if (dealerInfo.isOpen()) {
                    holder.rlLayout.setBackgroundColor(context.getResources().getColor(
                            R.color.searchrecord_background_color));
                } else {
                    holder.rlLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                convertView.setOnClickListener(new MyOnClick(4, dealerInfo, holder));
                // The position is stored under a separate tag key, because the holder already
                // occupies the default tag. MyOnClick reads it back to report the selected index.
                convertView.setTag(R.id.data, position);
            }
        }
        return convertView;
    }

    private void setHolderInfos(ViewHolder holder, String title, String adress, String phone, String distance) {
        // The literal string "null" counts as missing. A missing title shows a single space, a
        // missing address shows only the label and a space, and a missing phone shows empty text.
        holder.tex_name.setText(StringUtils.isEmpty(title) || "null".equals(title) ? " " : title);
        holder.tex_adress.setText(adress == null || "null".equals(adress) ? context.getResources().getString(
                R.string.search_dealer_list_adress)
                + " " : context.getResources().getString(R.string.search_dealer_list_adress) + " " + adress);
        holder.tex_phone.setText(phone == null || "null".equals(phone) ? "" : phone);
        getDistance(distance, holder.tex_distance);
    }

    /**
     * Turns a distance in meters into display text. Values under 1000 are rounded to whole meters,
     * so "350.4" shows 350 with the meter unit. Larger values are divided by 1000 and formatted to
     * one decimal, so "2500" shows 2.5 with the kilometer unit. The value -1 shows the
     * unknown-distance text. An empty string leaves the view unchanged.
     */
    private void getDistance(String distance, TextView tex_distance) {
        if (!StringUtils.isEmpty(distance)) {
            String tempDistance;
            double temp;
            try {
                temp = Double.parseDouble(distance);
            } catch (Exception e) {
                // A parse failure becomes -5, which the check below skips, so the view keeps
                // whatever text it already had.
                temp = -5;
                Log.d(e.getMessage());
            }
            if (temp < 1000) {
                tempDistance = "" + Math.round(temp);
                if (temp == -1) {
                    tex_distance.setText(context.getString(R.string.map_distance_unknow));
                } else if (temp != -5) {
                    tex_distance.setText(tempDistance + context.getString(R.string.partener_distance_m));
                }
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                tempDistance = decimalFormat.format(temp / 1000);
                tex_distance.setText(tempDistance + context.getString(R.string.partener_distance_km));
            }
        }
    }

    private final class MyOnClick extends BaseClickListener {

        private DealerInfo info;
        private ViewHolder holder;
        private int id;
        /**
         * Time of the last accepted click and the count of accepted clicks, kept per row listener.
         */
        private long time = 0;
        private int trice = 0;

        private MyOnClick(int id, DealerInfo info, ViewHolder holder) {
            this.info = info;
            this.holder = holder;
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            // Id 0 passes every click through. Any other id drops clicks that come less than 1000
            // ms after the last accepted one, so a quick double tap selects only once.
            if (this.id == 0) {
                onClick(view, trice);
            } else {
                if ((System.currentTimeMillis() - time) >= 1000) {
                    time = System.currentTimeMillis();
                    trice++;
                    onClick(view, trice);
                }
            }
        }

        @Override
        public void onClick(View view, int trice) {
            switch (this.id) {
                case 4:
                    if (selectDealerListener != null && info != null) {
                        // The loop variable shadows the field. The loop closes every dealer, and
                        // the line after it opens only the clicked dealer held in the field.
                        Iterator<DealerInfo> iterator = listItems.iterator();
                        while (iterator.hasNext()) {
                            DealerInfo info = iterator.next();
                            info.setOpen(false);
                        }
                        info.setOpen(true);
                        // Redraws the list so the newly opened dealer gets the highlight and the
                        // others return to white, before the listener is told of the selection.
                        notifyDataSetChanged();
                        selectDealerListener.selectDealer(info, (int) view.getTag(R.id.data));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private static class ViewHolder {
        private TextView tex_name;
        private TextView tex_adress;
        private TextView tex_phone;
        private TextView tex_distance;
        private RelativeLayout rlLayout;
        private View bottomLine;
        private RelativeLayout loginLayout;
        private TextView loginTv;
        private Button loginBtn;
    }

    public interface LocateDealerListener {
        void onLocateDealer(int position);
    }

}
