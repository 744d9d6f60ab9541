/*
 * Popup for choosing the frame drawn around the user's photo. The constructor first posts a
 * request for the frame list, then builds the views and wires the buttons; the reply handler
 * relies on those views. A successful reply fills mDatas, attaches a three-column grid adapter and
 * enables the next button. Tapping a grid item moves mCurrent and updates the preview. The next
 * button then either opens the score mall for a frame not yet exchanged, or passes the chosen
 * frame's url and code to the listener.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.control.adapter.PhotoFrameSelectAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.core.score.ScoreMallFragment;
import com.huawei.hwebgappstore.model.entity.PhotoFrameBean;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换照片框的菜单页面
 *
 */
public class PhotoFramePopupWindows extends PopupWindow
        implements View.OnClickListener, PhotoFrameSelectAdapter.OnItemClickListener, NetWorkCallBack {

    /**
     * Request code passed to HttpsUtils and matched in callBack.
     */
    private static final int GET_PHOTO_FRAME = 1;
    // 取消按钮
    private ImageView mCancelBtn;
    private View mMenuView;
    private Context mContext;
    private OnButtonClickListener mOnClickListener;
    private ImageView mPhotoFrameIv;
    private ImageView mPhotoHeadIv;
    private RecyclerView mPhotoFrameContentRv;
    private PhotoFrameSelectAdapter mAdapter;
    /**
     * Keyed by position within the last parsed subList; it stays null until a reply with a list
     * arrives.
     */
    private SparseArray<PhotoFrameBean> mDatas;
    /**
     * Index into mDatas, set while parsing from the entry marked as in use and afterwards from
     * grid taps.
     */
    private int mCurrent = 0; // 当前选中的索引
    private Button mNextBtn;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param onClickListener Click listener
     */
    public PhotoFramePopupWindows(Activity context,
                                  OnButtonClickListener onClickListener) {
        super(context);
        mContext = context;
        mOnClickListener = onClickListener;
        initData();
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_photo_frame, null);
        mCancelBtn = (ImageView) mMenuView
                .findViewById(R.id.frame_photo_cancel);
        mNextBtn = (Button) mMenuView.findViewById(R.id.next_action);
        // Starts disabled and gray; callBack enables it only once data exists at mCurrent.
        mNextBtn.setEnabled(false);
        mNextBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.corner_btn_shape_gray));
        mPhotoHeadIv = (ImageView) mMenuView.findViewById(R.id.photo_head);
        setPhotoHeadIv();
        mPhotoFrameIv = (ImageView) mMenuView.findViewById(R.id.photo_frame);
        mPhotoFrameContentRv = (RecyclerView) mMenuView.findViewById(R.id.frame_content);
        mPhotoFrameContentRv.setLayoutManager(new GridLayoutManager(mContext,
                3));
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#B0000000"));
        this.setBackgroundDrawable(dw);
    }

    private void setPhotoHeadIv() {
        String userImageUrl = SCTApplication.getLoginUser().getValueSTR3();
        RequestOptions options = new RequestOptions();
        // The literal string "null", an empty string and a null reference all fall back to the
        // default avatar; the equals calls return false for a null argument, so the order of the
        // checks cannot throw.
        if ("null".equals(userImageUrl) || "".equals(userImageUrl) || userImageUrl == null) {
            Glide.with(mContext).load(R.drawable.me_pretermit)
                    .apply(options.circleCrop()).into(mPhotoHeadIv);
        } else {
            Glide.with(mContext).load(userImageUrl).apply(options.circleCrop()).into(mPhotoHeadIv);
        }
    }

    private void initListener() {
        mNextBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> map = new HashMap<String, String>(15);
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("userId", SCTApplication.getLoginUser().getValueSTR2());
            jsonobj.put("typeId", 110);
            jsonobj.put("exchange", 0);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        map.put("requestParamaters", jsonobj.toString());
        HttpsUtils httpsUtils = new HttpsUtils(
                "userScoreInfo/goodsList", this, mContext, GET_PHOTO_FRAME, false);
        httpsUtils.post(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_photo_cancel:
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onCancel();
                }
                break;
            case R.id.next_action:
                // When offline, the popup stays open and only a toast is shown.
                if (NetworkUtils.isConnectivityAvailable(mContext)) {
                    dismiss();
                    // State 2 marks a frame that is not yet exchanged, and it routes to the score
                    // mall; this cast requires the context to be a MainActivity. Owned frames are
                    // instead reported to the listener.
                    if (mDatas.get(mCurrent).getState() == 2) {
                            ScoreMallFragment scoreMallFragment = new ScoreMallFragment();
                            ((MainActivity) mContext).replaceFragment(scoreMallFragment, "ScoreMallFragment");
                    } else {
                        if (mOnClickListener != null) {
                            mOnClickListener.onChangePhotoFrame(
                                    mDatas.get(mCurrent).getPhotoFrameUrl(),
                                    mDatas.get(mCurrent).getPhotoFrameCode());
                        }
                    }
                } else {
                    ToastUtils.show(mContext,
                            mContext.getString(R.string.setting_network_bad),
                            true);
                }
                break;
            default:
                break;
        }
    }

    public interface OnButtonClickListener {

        void onCancel();

        void onChangePhotoFrame(String photoFrameUrl, String photoFrameCode);
    }

    @Override
    public void onItemClick(int position) {
        mCurrent = position;
        Glide.with(mContext).load(mDatas.get(mCurrent).getPhotoFrameUrl())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300,300))
                .into(mPhotoFrameIv);
        if (mDatas.get(mCurrent).getState() == 2) {
            mNextBtn.setText(R.string.photo_frame_to_exchange);
            mPhotoFrameIv.setVisibility(View.VISIBLE);
        } else  if (mDatas.get(mCurrent).getState() == 1) {
            mNextBtn.setText(R.string.photo_frame_change);
            mPhotoFrameIv.setVisibility(View.VISIBLE);
        } else {
            mNextBtn.setText(R.string.photo_frame_change);
            mPhotoFrameIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBack(JSONObject data, int code) {
        switch (code) {
            case GET_PHOTO_FRAME:
                if (data.has("statuscode")) {
                    try {
                        // optString turns a numeric statuscode into text, so both 200 and "200"
                        // pass this check.
                        String res = data.optString("statuscode");
                        if ("200".equals(res) && data.opt("list") != null) {
                            JSONArray list = data.getJSONArray("list");
                            parseList(list);
                        }
                    } catch (JSONException e) {
                        Log.e(e.getMessage());
                    }
                }
                // The adapter is attached even when parsing failed, so in that case the grid is
                // handed a null or partly filled mDatas.
                mAdapter = new PhotoFrameSelectAdapter(mContext, mDatas, this);
                mPhotoFrameContentRv.setAdapter(mAdapter);

                // Enabled only when the reply gave an entry at mCurrent, so onClick reads loaded
                // data.
                if (mDatas != null && mDatas.get(mCurrent) != null) {
                    mNextBtn.setEnabled(true);
                    mNextBtn.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.setting_exit_btstyle));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each list item that has a subList is handed to setPhotoFrameInfo, which replaces mDatas on
     * every call. If the list holds groups of 3 and 5 frames, only the 5-frame group remains. An
     * exception stops the loop and keeps whatever was stored last.
     */
    private void parseList(JSONArray list) {
        int childSize = list.length();
        JSONObject object;
        JSONArray photoFrameInfo;
        for (int i = 0; i < childSize; i++) {
            try {
                object = list.getJSONObject(i);
                if (object.has("subList")) {
                    photoFrameInfo = object.getJSONArray("subList");
                    setPhotoFrameInfo(photoFrameInfo);
                }
            } catch (Exception e) {
                Log.e(e.getMessage());
                break;
            }
        }
    }

    private void setPhotoFrameInfo(JSONArray photoFrameInfo) {
        // Replaced, not merged, on every call; mCurrent is reset to the first entry of this group.
        mDatas = new SparseArray<>(photoFrameInfo.length());
        mCurrent = 0;
        int childSize = photoFrameInfo.length();
        JSONObject object;
        for (int i = 0; i < childSize; i++) {
            try {
                object = photoFrameInfo.getJSONObject(i);
                String itemCode = object.optString("itemCode");
                String imageUrl = object.optString("imageUrl");
                // ownerTag "0" gives state 2; "1" gives state 0 when itemCode is "-1", otherwise
                // state 1. Any other value leaves the state unset. isUsedTag is read only for
                // owned frames, so a frame that is not owned is never preselected.
                String isExchanged = object.optString("ownerTag");
                String isUsed = "0";
                if ("1".equals(isExchanged)) {
                    isUsed = object.optString("isUsedTag");
                }
                PhotoFrameBean bean = new PhotoFrameBean();
                bean.setPhotoFrameUrl(imageUrl);
                bean.setPhotoFrameCode(itemCode);
                if ("0".equals(isExchanged)) {
                    bean.setState(2);
                } else  if ("1".equals(isExchanged)) {
                    bean.setState("-1".equals(itemCode)
                            ? 0 : 1);
                }
                if ("0".equals(isUsed)) {
                    bean.setSelected(false);
                } else {
                    bean.setSelected(true);
                    // A frame marked in use becomes mCurrent and is loaded into the preview; if
                    // several are marked, the last one wins.
                    mCurrent = i;
                    Glide.with(mContext).load(imageUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300,300))
                            .into(mPhotoFrameIv);
                }
                // Keys run from 0 upward in reply order, so they match the grid positions passed
                // to onItemClick.
                mDatas.put(i, bean);
            } catch (Exception e) {
                Log.e(e.getMessage());
                // A malformed entry ends parsing, and the entries before it stay in mDatas.
                break;
            }
        }
    }

    @Override
    public void callError(Throwable error, int code) {
    }

}
