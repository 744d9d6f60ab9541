/*
 * Binds DealerInfo records into RecyclerView rows that show name, address and phone, and passes
 * row taps to an OnDealerClickListener. When the static SearchEnglishListFragment.showNoAuthTip
 * flag is set, the row at position 5 hides its dealer content and shows a login panel instead.
 * That panel's button uses the listener given to setLoginListener. setDealers replaces the list
 * and redraws every row.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.dealer.SearchEnglishListFragment;
import com.huawei.hwebgappstore.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.List;

public class DealerEnglishListAdapter extends RecyclerView.Adapter {
    private List<DealerInfo> dealers;
    private Context context;
    private OnDealerClickListener itemClickListener;
    private View.OnClickListener loginListener;

    public DealerEnglishListAdapter(Context context, List<DealerInfo> dealers) {
        this.dealers = dealers;
        this.context = context;
    }

    public void setDealers(List<DealerInfo> dealers) {
        this.dealers = dealers;
        notifyDataSetChanged();
    }

    public void setLoginListener(View.OnClickListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DealerEnglishListHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_search_dealer_englist_list_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DealerInfo dealer = dealers.get(position);
        DealerEnglishListHolder englishListHolder = (DealerEnglishListHolder)holder;
        // A missing value or the literal text "null" is blanked. The title becomes a single space
        // when StringUtil.isEmpty reports it empty, while address and phone check only for null
        // and become the empty string.
        englishListHolder.getTitleText().setText(
            (StringUtil.isEmpty(dealer.gtName()) || "null".equals(dealer.gtName())) ? " " : dealer.gtName());
        englishListHolder.getAddressText().setText(dealer.gtAdress() == null || "null".equals(dealer.gtAdress()) ? ""
            : dealer.gtAdress());
        englishListHolder.getPhoneText().setText(
            dealer.gtTelPhone() == null || "null".equals(dealer.gtTelPhone()) ? "" : dealer.gtTelPhone());
        // The dealer is kept as a tag so the click handler reports the dealer last bound to this
        // view.
        englishListHolder.getItemLayout().setTag(R.id.data, dealer);
        englishListHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealerInfo targetDealer = (DealerInfo)v.getTag(R.id.data);
                if (null != itemClickListener) {
                    itemClickListener.onDealerClick(targetDealer);
                }
            }
        });
        // Only the sixth row (position 5) is replaced, and only while the fragment's flag is true;
        // its dealer is still bound above, but its layout is hidden.
        if (5 == position && SearchEnglishListFragment.showNoAuthTip) {
            englishListHolder.getItemLayout().setVisibility(View.GONE);
            englishListHolder.getLoginLayout().setVisibility(View.VISIBLE);
            // Logged-out users see the login button and the shop_login text; logged-in users see
            // no button and the shop_associate text.
            if (ViewUtil.isNotLoggedIn()) {
                englishListHolder.getLoginButton().setVisibility(View.VISIBLE);
                englishListHolder.getLoginText().setText(R.string.shop_login);
                englishListHolder.getLoginButton().setOnClickListener(loginListener);
            } else {
                englishListHolder.getLoginButton().setVisibility(View.GONE);
                englishListHolder.getLoginText().setText(R.string.shop_associate);
            }
        } else {
            // Visibility is reset on every other row because a recycled holder may still show the
            // login panel from position 5.
            englishListHolder.getItemLayout().setVisibility(View.VISIBLE);
            englishListHolder.getLoginLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dealers.size();
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being reported.
     */
    public void stOnItemClickListener(OnDealerClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnDealerClickListener {
        void onDealerClick(DealerInfo dealer);
    }
}
