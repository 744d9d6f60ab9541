/*
 * Feeds a ListView with dealer rows showing name, address, phone and distance, and highlights the
 * dealer marked open. getView reuses rows through a DealerViewHolder kept in the view's plain tag,
 * and when showLogin is set the row at position 5 becomes a login prompt instead of a dealer.
 * Tapping a dealer row goes through DealerClickListener, which makes that dealer the only open
 * one, redraws the list and passes the dealer and its position to the DealerClickCallback.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.callback.DealerClickCallback;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.text.DecimalFormat;
import java.util.List;

public class DealerListAdapter extends BaseAdapter {

    private List<DealerInfo> dealers;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Set once at construction; switches the login prompt at position 5 on or off.
     */
    private boolean showLogin;

    private View.OnClickListener loginListener;

    public void setLoginListener(View.OnClickListener loginListener) {
        this.loginListener = loginListener;
    }

    private DealerClickCallback selectCallback;

    /**
     * The callback may be null, in which case dealer taps change nothing.
     */
    public DealerListAdapter(Context context, List<DealerInfo> dealers, DealerClickCallback callback,
        boolean showLoginIndex) {
        inflater = LayoutInflater.from(context);
        this.dealers = dealers;
        this.context = context;
        this.showLogin = showLoginIndex;
        this.selectCallback = callback;
    }

    @Override
    public int getCount() {
        return dealers.size();
    }

    @Override
    public Object getItem(int position) {
        return dealers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View mView, ViewGroup parent) {

        View navView;
        DealerViewHolder holder;

        // The first use of a row inflates the layout and caches its children. Later calls reuse
        // the holder from the view's unkeyed tag, which is separate from the keyed R.id.data tag
        // that holds the position.
        if (mView == null) {
            navView = inflater.inflate(R.layout.search_dealer_list_item, null);
            holder = new DealerViewHolder();

            holder.titleText = (TextView)navView.findViewById(R.id.tex_title);
            holder.addressText = (TextView)navView.findViewById(R.id.tex_adress);
            holder.phoneText = (TextView)navView.findViewById(R.id.tex_phone);
            holder.distanceText = (TextView)navView.findViewById(R.id.tex_distance);
            holder.bottomLine = navView.findViewById(R.id.bottom_line);
            holder.itemLayout = navView.findViewById(R.id.rl_layout);

            holder.loginLayout = navView.findViewById(R.id.login_layout);
            holder.loginText = (TextView)navView.findViewById(R.id.login_tv);
            holder.loginButton = (Button)navView.findViewById(R.id.login_btn);
            navView.setTag(holder);
        } else {
            navView = mView;
            holder = (DealerViewHolder)navView.getTag();
        }

        // The prompt replaces the dealer at position 5, so that row gets no dealer text and no new
        // click listener.
        if (5 == position && showLogin) {
            holder.itemLayout.setVisibility(View.GONE);
            holder.loginLayout.setVisibility(View.VISIBLE);
            if (ViewUtil.isNotLoggedIn()) {
                holder.loginButton.setVisibility(View.VISIBLE);
                holder.loginText.setText(R.string.shop_login);
                holder.loginButton.setOnClickListener(loginListener);
            } else {
                holder.loginButton.setVisibility(View.GONE);
                holder.loginText.setText(R.string.shop_associate);
            }
        } else {
            // Visibility is restored because a reused row may have last shown the login prompt.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.loginLayout.setVisibility(View.GONE);
            final DealerInfo dealerInfo = dealers.get(position);
            if (dealerInfo != null) {
                bindDealerInfo(holder, dealerInfo.gtName(), dealerInfo.gtAdress(), dealerInfo.gtTelPhone(),
                    dealerInfo.getDistance());
                // Open dealers get the search record background and all others get white, so after
                // a click only the chosen row stands out.
                if (dealerInfo.isOpen()) {
                    holder.itemLayout
                        .setBackgroundColor(context.getResources().getColor(R.color.searchrecord_background_color));
                } else {
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                // Mode 4 sends the tap to the selection branch of onDebouncedClick, which passes
                // the position tag set on the next line to the callback.
                navView.setOnClickListener(new DealerClickListener(4, dealerInfo, holder));
                navView.setTag(R.id.data, position);
            }
        }
        return navView;
    }

    /**
     * The title falls back to a single space, and the phone to an empty string, when missing or
     * the literal "null". The address always starts with the search_dealer_list_adress label and a
     * space, and the address text follows only when present.
     */
    private void bindDealerInfo(DealerViewHolder holder, String name, String address, String phone, String distance) {
        holder.titleText.setText((StringUtil.isEmpty(name) || "null".equals(name)) ? " " : name);
        holder.addressText.setText(address == null || "null".equals(address)
            ? context.getResources().getString(R.string.search_dealer_list_adress) + " "
            : context.getResources().getString(R.string.search_dealer_list_adress) + " " + address);
        holder.phoneText.setText(phone == null || "null".equals(phone) ? "" : phone);
        setDistanceText(distance, holder.distanceText);
    }

    private void setDistanceText(String distance, TextView distanceText) {
        if (!StringUtil.isEmpty(distance)) {
            // -5 marks a value that failed to parse, so such input leaves the text unchanged; an
            // input of -1 shows the unknown-distance text.
            double distanceNum = -5;
            try {
                distanceNum = Double.parseDouble(distance);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
            // For example, "432.6" rounds to 433 and gets the metre suffix, while "2500" divides
            // to 2.5 and "1234" formats as 1.2 with the kilometre suffix, because the pattern
            // keeps one decimal.
            if (distanceNum < 1000) {
                String distanceStr = "" + Math.round(distanceNum);
                if (distanceNum == -1) {
                    distanceText.setText(context.getString(R.string.map_distance_unknow));
                } else if (distanceNum != -5) {
                    distanceText.setText(distanceStr + context.getString(R.string.partener_distance_m));
                }
            } else {
                DecimalFormat df = new DecimalFormat("#.0");
                distanceText.setText(df.format(distanceNum / 1000) + context.getString(R.string.partener_distance_km));
            }
        }
    }

    /**
     * mode 0 passes every click straight through and does nothing in onDebouncedClick; any other
     * mode throttles clicks, and mode 4 performs the dealer selection.
     */
    private final class DealerClickListener extends DebouncedClickListener {
        private int mode = 0;
        private DealerInfo dealer;
        private DealerViewHolder holder;
        private long lastClickTime = 0;
        /**
         * Counts only the clicks that pass the one-second check, and is handed to
         * onDebouncedClick.
         */
        private int clickCount = 0;

        private DealerClickListener(int mode, DealerInfo dealer, DealerViewHolder holder) {
            this.dealer = dealer;
            this.holder = holder;
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            if (mode == 0) {
                onDebouncedClick(v, clickCount);
            } else {
                // Ignore clicks that come within one second of the previous one
                if (System.currentTimeMillis() - lastClickTime < 1000 * 1.0f) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                clickCount += 1;
                onDebouncedClick(v, clickCount);
            }
        }

        @Override
        public void onDebouncedClick(View v, int clickCount) {
            switch (mode) {
                case 0:

                    break;
                case 4:
                    if (selectCallback == null) {
                        return;
                    }
                    if (dealer != null) {
                        // Clearing every dealer before setting this one leaves this dealer as the
                        // only open one.
                        for (DealerInfo dealerarr : dealers) {
                            dealerarr.setOpen(false);
                        }
                        dealer.setOpen(true);

                        // Asks the list to call getView for every row again so the backgrounds
                        // show the new open dealer.
                        notifyDataSetChanged();
                        // The position comes from the R.id.data tag that getView set next to this
                        // listener.
                        selectCallback.onDealerClick(dealer, (Integer)v.getTag(R.id.data));
                    }
                    break;
            }
        }
    }

    private static class DealerViewHolder {
        private TextView titleText;
        private TextView addressText;
        private TextView distanceText;
        private TextView phoneText;
        private View bottomLine;
        private RelativeLayout itemLayout;

        private TextView loginText;
        private Button loginButton;
        private RelativeLayout loginLayout;
    }
}
