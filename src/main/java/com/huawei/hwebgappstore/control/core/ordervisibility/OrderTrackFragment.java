/*
 * Shows logistics tracking for one shipment batch of an order: header fields, a horizontal
 * timeline and a dial list of contact phones. The batch, account and PO number come in through the
 * three-argument constructor and feed an OrderLogisticsModel launched in initData. Its callback
 * gets either a Throwable, which shows the default background, or a map whose "baseInfoTrack" and
 * "track" entries fill the views and build the phone dialog. The phone row, button and number text
 * all open that dialog, and tapping a number in it opens the dialer.
 */
package com.huawei.hwebgappstore.control.core.ordervisibility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.control.adapter.PhoneAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.order.OrderLogisticsModel;
import com.huawei.hwebgappstore.model.entity.BaseInfoTrack;
import com.huawei.hwebgappstore.model.entity.OrderTrackItemEntity;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.BtnClickLayout;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.order.OrderTrackViewHorizontalTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情界面的订单跟踪
 *
 */
@SuppressLint({"ValidFragment", "InflateParams"})
public class OrderTrackFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    private CommonTopBar topBar;

    private TextView phoneView;

    private TextView linkManView;

    private TextView poNumberView;

    private TextView batchNoView;

    private TextView poNameView;

    private TextView shipmentBatchView;

    private BtnClickLayout phoneButton;

    // Created once in initView and reused. showPhoneDialog replaces its content, and onClick only
    // shows it.
    private Dialog phoneDialog;

    // Numbers split from the contact phone string. The list is null until showPhoneDialog runs, is
    // rebuilt on each call, and is read by the dialog's item listener by position.
    private List<String> phoneNumbers;

    private ListView phoneListView;

    private OrderTrackViewHorizontalTime trackView;

    private View rootView;

    private LinearLayout phoneLayout;

    private FrameLayout defaultBgLayout;

    private Context context;

    private String shipmentBatch;

    private String account;

    private String poNumber;

    private OrderLogisticsModel trackPresenter;

    // With this constructor, shipmentBatch, account and poNumber stay null when initData builds
    // the model.
    public OrderTrackFragment() {
        super();
    }

    /**
     * Creates the tracking page for one shipment batch.
     */
    public OrderTrackFragment(final String shipmentBatch, final String account,
                              final String poNumber) {
        super();
        // The values are kept until initData passes them to OrderLogisticsModel; shipmentBatch is
        // also shown as-is in the header.
        this.shipmentBatch = shipmentBatch;
        this.account = account;
        this.poNumber = poNumber;

    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_track_fragment, null);
        return wrapContentView(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.order_track_topbar);
        poNameView = (TextView) rootView.findViewById(R.id.ordertrack_item_title_tv);
        poNumberView = (TextView) rootView.findViewById(R.id.ordertrack_item_ordernum_content_tv);
        batchNoView = (TextView) rootView.findViewById(R.id.ordertrack_item_batch_no_content_tv);
        shipmentBatchView = (TextView) rootView
                .findViewById(R.id.ordertrack_item_shipment_batch_gather_content_tv);
        linkManView = (TextView) rootView.findViewById(R.id.ordertrack_item_linkman_content_tv);
        phoneView = (TextView) rootView.findViewById(R.id.ordertrack_item_phone_content_tv);
        trackView = (OrderTrackViewHorizontalTime) rootView.findViewById(R.id.trackView_otv);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.ordertrack_item_phone_ll);
        phoneButton = (BtnClickLayout) rootView.findViewById(R.id.ordertrack_item_phone_btn);
        defaultBgLayout = (FrameLayout) rootView.findViewById(R.id.default_bg_layout);
        // The dialog is built on the host activity, so the host must be MainActivityHome.
        phoneDialog = new Dialog((MainActivityHome) context);
    }

    @Override
    public void initData() {
        trackPresenter = new OrderLogisticsModel(context, shipmentBatch,
                account, poNumber);
        initTopBar();
        // An empty parameter map is passed because the filter values are already inside
        // trackPresenter.
        getActivityHelper().launch(trackPresenter, new ObjectCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onObject(final Object object) {
                // A Throwable marks a failed load and only shows the default background; nothing
                // else is filled.
                if (object instanceof Throwable) {
                    ((MainActivityHome) context).updateView(
                            defaultBgLayout, 0,
                            true);
                } else {

                    try {
                        if (object != null) {
                            // These are unchecked casts. A map of another shape throws
                            // ClassCastException, which the catch below logs, leaving the views
                            // unfilled.
                            Map<String, Object> map = (Map<String, Object>) object;
                            BaseInfoTrack baseInfoTrack = (BaseInfoTrack) map.get("baseInfoTrack");
                            ArrayList<OrderTrackItemEntity> trackList = (ArrayList<OrderTrackItemEntity>) map
                                    .get("track");
                            fillTrackInfo(baseInfoTrack, trackList);
                            // fillTrackInfo first sets the phone row's visibility from the raw
                            // phone string, then showPhoneDialog sets it again from the split
                            // list, so the split list has the final say.
                            showPhoneDialog(baseInfoTrack);
                        }
                    } catch (Exception e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
        }, new HashMap<>(15));
        // Hides the phone row when ListUtils.isEmpty reports no numbers at this point;
        // showPhoneDialog shows the row again once it has parsed numbers.
        if (ListUtils.isEmpty(phoneNumbers)) {
            phoneLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void fillTrackInfo(final BaseInfoTrack baseInfoTrack,
                               final ArrayList<OrderTrackItemEntity> trackList) {
        poNameView.setText(baseInfoTrack.getPoName());
        poNumberView.setText(baseInfoTrack.getPoNumber());
        batchNoView.setText(baseInfoTrack.getBatchNo());
        // The batch shown comes from the constructor argument, not from baseInfoTrack.
        shipmentBatchView.setText(shipmentBatch);
        linkManView.setText(baseInfoTrack.getLinkMan());
        phoneView.setText(baseInfoTrack.getLinkPhone());
        if (StringUtil.isEmpty(baseInfoTrack.getLinkPhone())) {
            phoneLayout.setVisibility(View.INVISIBLE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        // 初始化物流追踪View
        trackView.setList(trackList);
    }

    private void showPhoneDialog(final BaseInfoTrack baseInfoTrack) {
        // A fresh list on each call keeps numbers from an earlier response from being listed
        // twice.
        phoneNumbers = new ArrayList<String>(15);
        splitPhones(baseInfoTrack.getLinkPhone());
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.phone_dialog_view, null);
        phoneListView = (ListView) contentView.findViewById(R.id.phone_listview);
        PhoneAdapter phoneAdapter = new PhoneAdapter(context,
                (ArrayList<String>) phoneNumbers);
        phoneListView.setAdapter(phoneAdapter);
        // Android requires window features to be requested before setContentView, so this call
        // must come first.
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setCanceledOnTouchOutside(true);
        phoneDialog.setContentView(contentView);
        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call.
                    // The position indexes phoneNumbers directly because the adapter was built
                    // from that list. Any failure to start the activity is only logged.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + phoneNumbers.get(position)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((MainActivityHome) context).startActivity(intent);
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        });
        if (!ListUtils.isEmpty(phoneNumbers)) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 将电话号码依"/"分隔
     */
    private void splitPhones(final String phones) {
        // Splitting "123/456" gives "123" and "456". String.split drops trailing empty pieces, so
        // "123/" gives one number. Spaces are not trimmed, so "123 / 456" keeps them.
        String[] strs = phones.split("/");
        final int length = strs.length;
        for (int i = 0; i < length; i++) {
            phoneNumbers.add(strs[i]);
        }
    }

    @Override
    public void initListener() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getSupportActivity().goBack();
            }
        });
        phoneLayout.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    /**
     * <配置TopBar>.<br /> 初始化标题栏
     */
    private void initTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int count = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(count);
        topBar.setCenterTextView(R.string.order_detail_track);
    }

    @Override
    public void onClick(final View v) {
        // All three phone views open the same dialog. The isShowing check skips show when the
        // dialog is already on screen.
        switch (v.getId()) {
            case R.id.ordertrack_item_phone_ll:
            case R.id.ordertrack_item_phone_btn:
                // 电话号码
                if (!phoneDialog.isShowing()) {
                    phoneDialog.show();
                }
                break;
            case R.id.ordertrack_item_phone_content_tv:
                if (!phoneDialog.isShowing()) {

                    phoneDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Passes null to the host's handleMessage when the fragment is destroyed.
        super.onDestroy();
        ((MainActivityHome) getFragmentActivity()).handleMessage(null);
    }

}
