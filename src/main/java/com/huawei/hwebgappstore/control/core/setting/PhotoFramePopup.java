/*
 * Shows a full-screen popup in which the user picks a photo frame to show over their circular
 * avatar. The constructor sends the frame list request first and then builds the views. onSuccess2
 * parses the reply into frames, a SparseArray keyed from 0 with a "no frame" entry at key 0 when
 * any frames come back, and only then attaches the grid adapter and enables the next button. Taps
 * in the grid come back through onPhotoFrameSelected, which sets selectedIndex and the preview.
 * onClick then uses selectedIndex either to open the score mall for a frame in state 2 or to hand
 * the chosen frame to PhotoFrameCallback.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.control.adapter.PhotoFrameSelectAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.score.ScoreMallFragment;
import com.huawei.hwebgappstore.model.entity.PhotoFrameBean;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * photo frame popup window
 */
public class PhotoFramePopup extends PopupWindow implements View.OnClickListener, ResponseCallback,
        PhotoFrameSelectAdapter.OnPhotoFrameSelectListener {
    /**
     * root view
     */
    private View rootView;
    /**
     * frame image list recycle view
     */
    private RecyclerView frameList;
    /**
     * photo frame select adapter
     */
    private PhotoFrameSelectAdapter adapter;
    /**
     * photo frame bean list
     */
    private SparseArray<PhotoFrameBean> frames = new SparseArray<PhotoFrameBean>(15);

    /**
     * next button
     */
    private Button nextButton;

    /**
     * cancel view
     */
    private ImageView cancelView;

    /**
     * photo head image view
     */
    private ImageView headView;

    /**
     * photo frame image view
     */
    private ImageView frameView;

    /**
     * context
     */
    private Context context;
    /**
     * selectedIndex
     */
    private int selectedIndex = 0;
    /**
     * callback
     */
    private PhotoFrameCallback callback;

    /**
     * photoFrameCallback
     */
    public interface PhotoFrameCallback {
        /**
         * onCancel
         */
        void onCancel();

        /**
         * onFrameChosen
         * @param imageUrl imageUrl
         * @param code code
         */
        void onFrameChosen(String imageUrl, String code);
    }

    /**
     *
     * @param context context
     * @param callback callback
     */
    public PhotoFramePopup(Activity context, PhotoFrameCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // The request goes out before the views exist, but onSuccess2 and parseFrame use
        // frameList, nextButton and frameView, so they rely on the reply arriving after initViews
        // has run.
        loadGoodsList();
        initViews();
        // setListeners must follow initViews because it uses nextButton and cancelView, which
        // initViews looks up.
        setListeners();
    }

    /**
     * Init views
     */
    private void initViews() {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_photo_frame, null);
        cancelView = (ImageView) rootView.findViewById(R.id.frame_photo_cancel);
        nextButton = (Button) rootView.findViewById(R.id.next_action);
        // The button stays disabled and grey until onSuccess2 has attached the adapter and enabled
        // it.
        nextButton.setEnabled(false);
        nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.corner_btn_shape_gray));
        headView = (ImageView) rootView.findViewById(R.id.photo_head);
        loadHeadImage();
        frameView = (ImageView) rootView.findViewById(R.id.photo_frame);

        frameList = (RecyclerView) rootView.findViewById(R.id.frame_content);
        // Three frame thumbnails per row.
        frameList.setLayoutManager(new GridLayoutManager(context, 3));

        setContentView(rootView);
        setAnimationStyle(R.style.AnimationPreview);

        // change popup window size and bgcolor
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // Focusable so the popup takes key input such as back ahead of the activity underneath.
        this.setFocusable(true);
        // A partly transparent black backdrop fills the full-screen area around the content.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * loadHeadImage
     */
    private void loadHeadImage() {
        String url = null;
        if (SCTApplication.getUserInfo() != null) {
            url = SCTApplication.getUserInfo().getValueSTR3();
        }
        RequestOptions options = new RequestOptions();
        // A missing avatar value, an empty string or the literal text "null" all fall back to the
        // default drawable, and both cases are cropped to a circle.
        if ("null".equals(url) || "".equals(url) || null == url) {
            Glide.with(context).load(R.drawable.me_pretermit).apply(options.circleCrop()).into(headView);
        } else {
            Glide.with(context).load(url).apply(options.circleCrop()).into(headView);
        }
    }

    /**
     * Set click listener
     */
    private void setListeners() {
        nextButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Load goods list
     */
    private void loadGoodsList() {
        Map<String, String> params = new HashMap<String, String>(15);
        JSONObject requestParams = new JSONObject();
        try {
            // A logged-out user is sent with an empty userId rather than without the key.
            requestParams.put("userId", SCTApplication.getUserInfo() != null ? SCTApplication.getUserInfo().getValueSTR2() : "");
            requestParams.put("typeId", 110);
            requestParams.put("exchange", 0);
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        // The server receives the whole JSON object as one string under the form key
        // requestParamaters.
        params.put("requestParamaters", requestParams.toString());
        // The reply comes back to this popup as its ResponseCallback, and onSuccess2 acts only
        // when flag is 1.
        new NetworkRequest("userScoreInfo/goodsList",
                this, context, 1, false).sendRequest(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_photo_cancel:
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.next_action:
                // When the list is empty or the selected key has no frame, for example before any
                // reply has loaded, the tap does nothing and the popup stays open.
                if (frames.get(selectedIndex) == null) {
                    break;
                }
                // Without a network the popup stays open and only a toast is shown, so the user
                // can try again.
                if (NetworkUtils2.isNetworkAvailable(context)) {
                    dismiss();
                    // State 2 marks a frame the user does not own, so the user is sent to the
                    // score mall to exchange it instead of applying it. selectedIndex is a
                    // key in frames here, as checked above.
                    if (frames.get(selectedIndex).getState() == 2) {
                        // The cast requires the popup's Activity to be MainActivityHome.
                        ScoreMallFragment mFragment = new ScoreMallFragment();
                        ((MainActivityHome) context).showFragment(mFragment,
                                "ScoreMallFragment");
                    } else {
                        // States 0 and 1 both end here, so picking the key 0 "no frame" entry is
                        // also reported through onFrameChosen.
                        if (callback != null) {
                            callback.onFrameChosen(frames.get(selectedIndex).getPhotoFrameUrl(),
                                    frames.get(selectedIndex).getPhotoFrameCode());
                        }
                    }
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.setting_network_bad), true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoFrameSelected(int position) {
        // position is used directly as the key into frames, so it must match the keys laid out by
        // parseFrameGroups.
        selectedIndex = position;
        Glide.with(context).load(frames.get(selectedIndex).getPhotoFrameUrl()).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(frameView);
        // State 2 offers the exchange text and state 1 the change text, both with the preview
        // shown. Any other state, such as the key 0 entry, keeps the change text and hides the
        // preview.
        if (frames.get(selectedIndex).getState() == 2) {
            nextButton.setText(R.string.photo_frame_to_exchange);
            frameView.setVisibility(View.VISIBLE);
        } else if (frames.get(selectedIndex).getState() == 1) {
            nextButton.setText(R.string.photo_frame_change);
            frameView.setVisibility(View.VISIBLE);
        } else {
            nextButton.setText(R.string.photo_frame_change);
            frameView.setVisibility(View.GONE);
        }
    }

    /**
     * A failed request leaves the grid without an adapter and the next button disabled, since only
     * onSuccess2 changes them.
     */
    @Override
    public void onError2(Throwable exception, int flag) {

    }

    @Override
    public void onSuccess2(JSONObject response, int flag) {
        if (flag == 1) {
            try {
                // statuscode goes through optString, so a numeric 200 matches the string "200" as
                // well.
                if (response.has("statuscode")
                        && "200".equals(response.optString("statuscode"))) {
                    // opt gives null for a missing list. A list that is present but not an array
                    // makes getJSONArray throw, which is caught below.
                    if (response.opt("list") != null) {
                        JSONArray array = response.getJSONArray("list");
                        parseGoodsArray(array);
                    }
                }
            } catch (JSONException e) {
                LogUtil2.logError(e.getMessage());
            }
            // This runs even when the status was not 200 or parsing failed, so the grid shows
            // whatever frames holds, possibly nothing, and the button is still enabled.
            adapter = new PhotoFrameSelectAdapter(context, frames, PhotoFramePopup.this);
            frameList.setAdapter(adapter);
            nextButton.setEnabled(true);
            nextButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_exit_btstyle));

        }
    }

    /**
     * Hands each subList in the outer list to parseFrameGroups. Since that method replaces frames,
     * only the last entry with a subList remains, and the first entry that throws stops the loop.
     */
    private void parseGoodsArray(JSONArray array) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                if (object.has("subList")) {
                    parseFrameGroups(object.getJSONArray("subList"));
                }
            } catch (Exception ex) {
                LogUtil2.logError(ex.getMessage());
                break;
            }
        }
    }

    /**
     * Rebuilds frames from one group. Key 0 gets a placeholder with state 0, and item i goes to
     * key i + 1, so three items give keys 0 to 3. An empty group leaves frames empty, and an
     * exception stops the loop but keeps the entries already put.
     */
    private void parseFrameGroups(JSONArray array) {
        frames = new SparseArray<PhotoFrameBean>(array.length());
        int size = array.length();
        try {
            if (size > 0) {
                PhotoFrameBean photo = new PhotoFrameBean("", "-1");
                photo.setState(0);
                photo.setSelected(false);
                frames.put(0, photo);
            }
            for (int i = 0; i < size; i++) {
                parseFrame(array, i);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * optString yields an empty string for a missing key, so an item without ownerTag gets no
     * setState call here and is treated as not in use.
     */
    private void parseFrame(JSONArray array, int i) throws JSONException {
        JSONObject object = array.getJSONObject(i);
        String itemCode = object.optString("itemCode");
        String imageUrl = object.optString("imageUrl");
        String ownerTag = object.optString("ownerTag");
        // isUsedTag is read only for owned items. For any other ownerTag it stays "0", so such
        // items are never preselected.
        String isUsedTag = "0";
        if ("1".equals(ownerTag)) {
            isUsedTag = object.optString("isUsedTag");
        }
        PhotoFrameBean photo = new PhotoFrameBean(imageUrl, itemCode);
        if ("0".equals(ownerTag)) {
            photo.setState(2);
        } else if ("1".equals(ownerTag)) {
            // An owned item whose code is "-1" gets state 0 like the placeholder, so its preview
            // is hidden when chosen.
            if ("-1".equals(itemCode)) {
                photo.setState(0);
            } else {
                photo.setState(1);
            }
        }
        if ("0".equals(isUsedTag)) {
            photo.setSelected(false);
        } else {
            photo.setSelected(true);
            // The item in use becomes the initial selection, so with i = 2 selectedIndex becomes
            // 3. If several items are in use, the last one wins, and the button text is left as it
            // is until onPhotoFrameSelected runs.
            selectedIndex = i + 1;
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                    .into(frameView);
        }
        frames.put(i + 1, photo);
    }
}
