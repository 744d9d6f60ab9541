/*
 * Caches the child views of one English dealer list row so DealerEnglishListAdapter can reach them
 * through getters without repeated findViewById lookups. A row holds two alternatives, the dealer
 * content in itemLayout and a login prompt in loginLayout, and the adapter toggles their
 * visibility.
 */
package com.huawei.hwebgappstore.control.core.dealer.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;

public class DealerEnglishListHolder extends RecyclerView.ViewHolder {
    private TextView titleText;
    private TextView addressText;
    private TextView phoneText;
    private View bottomLine;
    private RelativeLayout itemLayout;

    public TextView getLoginText() {
        return loginText;
    }

    private TextView loginText;
    private Button loginButton;
    private RelativeLayout loginLayout;

    public RelativeLayout getItemLayout() {
        return itemLayout;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getAddressText() {
        return addressText;
    }

    public TextView getPhoneText() {
        return phoneText;
    }

    public RelativeLayout getLoginLayout() {
        return loginLayout;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    /**
     * itemView must be inflated from view_search_dealer_englist_list_listitem; an ID missing from
     * that layout leaves its field null, and the matching getter then returns null.
     */
    public DealerEnglishListHolder(View itemView) {
        super(itemView);
        this.titleText = itemView.findViewById(R.id.tex_title);
        this.addressText = itemView.findViewById(R.id.tex_adress);
        this.phoneText = itemView.findViewById(R.id.tex_phone);
        this.bottomLine = itemView.findViewById(R.id.bottom_line);
        itemLayout = itemView.findViewById(R.id.rl_layout);
        loginLayout = itemView.findViewById(R.id.login_layout);
        loginText = itemView.findViewById(R.id.login_tv);
        loginButton = itemView.findViewById(R.id.login_btn);
    }
}
