/*
 * Shows one order in a compact list row. createView caches the row's views. bindData sets the
 * evaluate icon's image and visibility and fills in the title, contract number, sign date, PO
 * number and status, then marks keyword matches and wires the favourite icon. The search keyword
 * and list position are fixed per holder at construction, and the position is passed on when the
 * evaluate icon opens the evaluation form. Tapping the evaluate icon opens either that form or an
 * evaluation query screen, depending on whether the order has a creation date.
 */
package com.huawei.hwebgappstore.control.core.orderquery.holder;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.echannel.utils.ChannelUtils;
import com.huawei.echannel.utils.ObjectUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.orderquery.util.TimeUtils;
import com.huawei.hwebgappstore.control.core.orderquery.modle.OrderInfo;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWEvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.HWQueryEvaluateActivity;
import com.huawei.hwebgappstore.control.core.orderquery.ui.activity.QueryInterEvaluateListActivity;

import java.util.Locale;

public class OrderLeftItemHolder extends BaseItemHolder<OrderInfo> {


    private TextView titleView;
    private ImageView evaluateIcon;
    private ImageView favoriteIcon;
    private TextView poView;
    private TextView contractNoView;
    private TextView timeView;
    /**
     * Search text given at construction; null or blank turns highlighting off.
     */
    private String keyword;
    private TextView statusView;
    /**
     * Set to the order carried in the favourite icon's tag on each tap of that icon.
     */
    OrderInfo currentOrder = null;
    /**
     * Row position sent to the evaluation form under the "postion" extra.
     */
    private int position;

    public OrderLeftItemHolder(Context context, String keyword, Object adapter, int position) {
        super(context);
        this.keyword = keyword;
        this.position = position;
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.order_query_left_item_en, null);
        titleView = (TextView) view.findViewById(R.id.order_query_item_title);
        favoriteIcon = (ImageView) view.findViewById(R.id.order_list_item_interest);
        poView = (TextView) view.findViewById(R.id.order_query_po);
        contractNoView = (TextView) view.findViewById(R.id.order_query_contract_no);
        statusView = (TextView) view.findViewById(R.id.order_query_item_status);
        timeView = (TextView) view.findViewById(R.id.order_query_item_time_name);
        evaluateIcon = (ImageView) view.findViewById(R.id.ib_order_list_item_evaluate);
        return view;
    }

    /**
     * Order matters: the plain name and contract number are set first, and highlightKeyword then
     * replaces them with styled text only where the keyword matches, so unmatched fields keep
     * their plain text.
     */
    @Override
    public void bindData(final OrderInfo entry) {

        super.bindData(entry);

        String podSignDate = entry.getPodSignDate();
        // Only an order with no creation date can get the star. The day count from the POD sign
        // date to now must not be -1 and must be at most 90, so 90 days shows it and 91 does not.
        // Outside that range the image is left as it was. A creation date switches the image to
        // the grey pencil.
        if(TextUtils.isEmpty(entry.getCreationDate())){
            int day = TimeUtils.daysBetween(podSignDate, TimeUtils.getNowDateTime());
            if(day != -1 && day <= 90){
                evaluateIcon.setImageResource(R.drawable.order_list_lan_star);
            }
        }else{
                evaluateIcon.setImageResource(R.drawable.order_list_hui_qianbi);
        }
        updateEvaluateButton(entry);

        String name = entry.getName();
        titleView.setText(name);
        String contractNo = entry.getAgreementNumber();
        contractNoView.setText(contractNo);
        String pONo = entry.getCustomerPONo();

        // Rewrites the sign date from the MM/dd/yyyy pattern to yyyy/MM/dd.
        timeView.setText(TimeUtils.convertDate(entry.getSignDate(), "MM/dd/yyyy", "yyyy/MM/dd"));

        highlightKeyword(entry, name, contractNo, pONo);
        statusView.setText(entry.getPoStatusName());


        bindFavorite(entry);
    }

    /**
     * Matching ignores case: both sides are lowercased with Locale.ROOT, so results do not depend
     * on the device language. Only the first match in each field is marked, using the keyword's
     * own length. Example: name "Alpha Contract" with keyword "CON" gives index 6 and length 3,
     * which highlights "Con".
     */
    private void highlightKeyword(OrderInfo entry, String name, String contractNo, String pONo) {
        //如果customerPONo存在显示PO
        if (!TextUtils.isEmpty(pONo)) {
            poView.setText(pONo);
            poView.setVisibility(View.VISIBLE);
        } else {
            poView.setVisibility(View.GONE);
        }

        // A keyword made only of spaces is skipped, but any other keyword is searched untrimmed,
        // so its surrounding spaces must appear in the field to match.
        if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {
            String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
            //合同名
            if (null != name && name.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
                int index = name.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
                Spanned styledText = ObjectUtils.highlightText(name, index, keyword.length());
                titleView.setText(styledText);
            }

            //customerPONo
            if (null != pONo && pONo.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
                new SpannableString(entry.getCustomerPONo());
                int index = pONo.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
                Spanned styledText = ObjectUtils.highlightText(pONo, index, keyword.length());
                poView.setText(styledText);
            }

            //合同编号
            if (null != contractNo && contractNo.toLowerCase(Locale.ROOT).contains(lowerKeyword)) {
                int index = contractNo.toLowerCase(Locale.ROOT).indexOf(lowerKeyword);
                Spanned styledText = ObjectUtils.highlightText(contractNo, index, keyword.length());
                contractNoView.setText(styledText);
            }
        }
    }

    /**
     * "Y" shows the filled favourite icon; any other value, null included, shows the empty one.
     * The order goes into the icon's tag so the click handler reads the order bound at tap time.
     */
    private void bindFavorite(OrderInfo entry) {
        //interest 是否关注标志N,未关注Y,关注
        if ("Y".equals(entry.getInterest())) {
            favoriteIcon.setImageResource(R.drawable.order_favo_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.order_favarite_off);
        }
        favoriteIcon.setTag(entry);
        favoriteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentOrder = (OrderInfo) v.getTag();
                "Y".equals(currentOrder.getInterest());
            }
        });
    }

    /**
     * Visibility depends on the channel. With channel type 0 and ChannelUtils.isHwChannel() true,
     * the icon shows when the status name is "到货签收" or "delivered" (in any case) or the status
     * code is "100". With channel type 0 and any other channel, it shows only once a creation date
     * exists. Any other channel type hides it.
     */
    private void updateEvaluateButton(final OrderInfo entry) {

        if (ChannelUtils.getChannelType() == 0) {
            if (ChannelUtils.isHwChannel()) {
                if ("到货签收".equals(entry.getPoStatusName()) || "delivered".equalsIgnoreCase(entry.getPoStatusName()) || "100".equals(entry.getPoStatus())) {
                    this.evaluateIcon.setVisibility(View.VISIBLE);
                } else {
                    this.evaluateIcon.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(entry.getCreationDate())) {    //无评价信息
                    this.evaluateIcon.setVisibility(View.GONE);
                } else {
                    this.evaluateIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.evaluateIcon.setVisibility(View.GONE);
        }

        evaluateIcon.setOnClickListener(new View.OnClickListener() {    //评价图标，打分
            @Override
            public void onClick(View v) {

                // Without a creation date, the evaluation form gets the contract name, account,
                // customer, contract number and row position. With one, isHwChannel() picks
                // HWQueryEvaluateActivity or QueryInterEvaluateListActivity, and that screen
                // receives only the name.
                if (TextUtils.isEmpty(entry.getCreationDate())) {     //合同未评价
                    Intent intent = new Intent(context, HWEvaluateActivity.class);
                    intent.putExtra("hwContractName", entry.getName());
                    intent.putExtra("w3Account", entry.getW3Account());
                    intent.putExtra("customerName", entry.getCustomerName());
                    intent.putExtra("hwContractNO", entry.getAgreementNumber());
                    intent.putExtra("postion", position);
                    context.startActivity(intent);
                } else {        //合同已评价
                    Intent intent = new Intent(context, (ChannelUtils.isHwChannel()) ? HWQueryEvaluateActivity.class : QueryInterEvaluateListActivity.class);
                    intent.putExtra("name", entry.getName());
                    context.startActivity(intent);
                }
            }
        });
    }


}
