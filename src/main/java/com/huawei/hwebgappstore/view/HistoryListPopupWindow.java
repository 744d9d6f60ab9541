/*
 * Shows a full-screen popup listing recently opened documents. The list is a LinkedList read from
 * and written back to a per-language file in the app's files directory using Java serialization.
 * Opening an entry that still appears in the data given to setNewestList does two things: it posts
 * a sticky EventBus Message with what 0, and it swaps in a detail fragment on the MainActivity.
 * This same instance receives that message, moves the entry to the front and rewrites the file.
 * The constructor must load, build views and attach listeners in that order, and
 * unRegisteredEventBus must be called once the popup is no longer used.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.adapter.HistoryAdapter;
import com.huawei.hwebgappstore.control.core.fragment.BridgeInterfaceDetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragmentEmpty;
import com.huawei.hwebgappstore.control.core.fragment.DetailProductFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.core.product_solution.ProductAndSolutionLv0;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryListPopupWindow extends PopupWindow implements HistoryAdapter.OnItemClickListener {
    public static final String TAG = HistoryListPopupWindow.class.getSimpleName();
    // History cache file names in the app's files directory, per language
    private static final String PRODUCT_AND_SOLUTION_HISTORY_CN = "/local_types_product_solution_history_cn";
    private static final String PRODUCT_AND_SOLUTION_HISTORY_EN = "/local_types_product_solution_history_en";
    private View rootView;
    private Context context;
    private RecyclerView historyListRv;
    private ImageView clearBtn;

    private HistoryAdapter historyAdapter;
    /**
     * The adapter, the file cache and the event handler all share this one list; index 0 is the
     * most recently opened entry.
     */
    private List<DataInfo> historyList;
    private OnClickListener onClickListener;
    /**
     * Lookup data for isRecordValid. It stays null until setNewestList is called, and while it is
     * null every record is treated as invalid.
     */
    private List<ProductAndSolutionLv0> filterLv0Items;

    public HistoryListPopupWindow(Context context, OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
        historyList = new LinkedList<>();
        // Loading runs before initView, so the adapter is created over a list that already holds
        // the saved entries.
        loadHistoryDataFromFile();
        initView();
        // initListener registers with EventBus last because a pending sticky Message can be
        // delivered during registration. Its handler calls historyAdapter, which initView has just
        // created.
        initListener();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView =
                inflater.inflate(R.layout.product_and_solution_history_layout, null);
        clearBtn = rootView.findViewById(R.id.clear_history_list);
        historyListRv = rootView.findViewById(R.id.history_list_rv);

        historyListRv.addItemDecoration(new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        historyListRv.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        historyAdapter = new HistoryAdapter(context, historyList);
        // Bind events
        historyAdapter.setItemClickListener(this);
        historyListRv.setAdapter(historyAdapter);

        //设置对应variable
        this.setContentView(rootView);
        //设置animation
        this.setAnimationStyle(R.style.AnimationPreview);
        //设置variable的宽高
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        //设置可以获取集点
        this.setFocusable(true);
        //设置rootView透明度
        ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(colorDrawable);
    }

    private void initListener() {
        // Every touch on the full-screen root is consumed; only a release above the list container
        // closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the container's offset inside its parent, and it is compared with the
                // touch y relative to rootView. For example, with a top of 400, a release at y 250
                // dismisses and a release at y 600 does nothing.
                int height = rootView.findViewById(R.id.history_rl).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event, so nothing beneath the backdrop receives
                // the touch.
                return true;
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed and the listener is told before the list is emptied, so
                // the listener runs while the old entries are still in memory.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClearClick();
                }
                // Clear the in-memory list
                historyList.clear();
                // Will delete the cached data
                saveDirectoryDataToFile();
            }
        });

        // Event bus registration
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration is skipped when this instance is already registered, because EventBus
            // rejects registering the same subscriber twice.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Load the data from the historical folder
     */
    private void loadHistoryDataFromFile() {
        ObjectInputStream ois = null;
        // The file name is chosen on each call from SCTApplication.appLanguage: 0 selects the _cn
        // file and any other value the _en file. Load and save therefore use the same file only
        // while the language is unchanged.
        File localFile = new File(context.getFilesDir().getAbsolutePath()
                + ((SCTApplication.appLanguage == 0) ? PRODUCT_AND_SOLUTION_HISTORY_CN : PRODUCT_AND_SOLUTION_HISTORY_EN));
        // When there is no file yet, historyList stays the empty list the constructor created.
        if (localFile.exists()) {
            try {
                ois = new ObjectInputStream(new FileInputStream(localFile));
                // The list is cleared only after the stream opens. If readObject then fails, the
                // exception is logged and the list is left empty rather than partly filled.
                historyList.clear();
                // This is an unchecked cast; the file is expected to hold the LinkedList written
                // by saveDirectoryDataToFile.
                historyList.addAll((List<DataInfo>) ois.readObject());
            } catch (Exception e) {
                Log.e(TAG, "loadDirectoryDataFromFile-->e: " + e.getMessage());
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
            }
        }
    }

    /**
     * Overwrites the current language's file with the whole historyList. An empty list is written
     * as an empty serialized list, which is how clearing is persisted. Failures are only logged,
     * and the in-memory list is left as it is.
     */
    public void saveDirectoryDataToFile() {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        File localFile = new File(context.getFilesDir().getAbsolutePath()
                + ((SCTApplication.appLanguage == 0) ? PRODUCT_AND_SOLUTION_HISTORY_CN : PRODUCT_AND_SOLUTION_HISTORY_EN));
        try {
            fos = new FileOutputStream(localFile);
            oos = new ObjectOutputStream(fos);
            // Serializing the list requires every DataInfo in it to be Serializable.
            oos.writeObject(historyList);
            oos.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveDirectoryDataToFile-->e: " + e.getMessage());
        } finally {
            // Release resources
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * This is a sticky subscription on the main thread. A Message posted by goToDetail reaches
     * this instance at once if it is registered, or when it next registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void opreateHistoryList(Message message) {
        // Only what 0 is acted on; other values fall through, but the message is still removed
        // below.
        switch (message.what) {
            case 0:
                DataInfo dataInfo = (DataInfo) message.obj;
                // At the top of the list
                topHistoryList(dataInfo);
                historyAdapter.notifyDataSetChanged();
                // Rewrite the data cache
                saveDirectoryDataToFile();
                break;
            default:
                break;
        }

        // Removing the sticky event stops the same Message from being delivered again on a later
        // registration, which would reorder and save it a second time.
        EventBus.getDefault().removeStickyEvent(message);
    }

    /**
     * Moves the record to the top of the list
     *
     * @param dataInfo
     */
    private void topHistoryList(DataInfo dataInfo) {
        // Delete redundant history
        Iterator<DataInfo> iterator = historyList.iterator();
        // Entries match by doc title only, and the loop stops at the first match. For example, [A,
        // B, C] with B opened again becomes [B, A, C], and a new D gives [D, A, B, C].
        while (iterator.hasNext()) {
            DataInfo next = iterator.next();
            if (StringUtils.isEquals(next.getDocTitle(), dataInfo.getDocTitle())) {
                iterator.remove();
                break;
            }
        }
        // There is no size cap; the list grows by one for each new title.
        historyList.add(0, dataInfo);
    }

    /**
     * Handles a tap on a history row from HistoryAdapter. A valid record leads to navigation; an
     * invalid one is dropped from the list.
     */
    @Override
    public void goToDetail(DataInfo dataInfo) {
        if (isRecordValid(dataInfo)) {
            // The sticky Message makes the move-to-top and the save happen through
            // opreateHistoryList on the main thread, separately from the navigation below.
            Message message = Message.obtain();
            message.what = 0;
            message.obj = dataInfo;
            EventBus.getDefault().postSticky(message);
            // isBridge "1" selects the bridge detail screen. It receives the doc path as its
            // interface URL, plus the title and type ids, and a fresh empty DataInfo as "entity".
            if ("1".equals(dataInfo.getIsBridge())) {
                BridgeInterfaceDetailFragment bridgeInterfaceDetailFragment = new BridgeInterfaceDetailFragment(context);
                Bundle bundle = new Bundle();
                bundle.putString("interfaceUrl", dataInfo.getDocPath());
                bundle.putString("title", dataInfo.getDocTitle());
                bundle.putString("type", dataInfo.getDirectoryTypeIds());
                bundle.putSerializable("entity", new DataInfo());
                bridgeInterfaceDetailFragment.setArguments(bundle);
                ((MainActivity) context).replaceFragment(bridgeInterfaceDetailFragment, "BridgeInterfaceDetailFragment");
            } else {
                // A non-bridge record with an empty doc path opens the empty-detail fragment.
                // Otherwise the record itself and a source menu type derived from its type go to
                // DetailProductFragment. The casts to MainActivity mean the popup must be built
                // with that activity as its context.
                if (StringUtils.isEmpty(dataInfo.getDocPath())) {
                    DetailFragmentEmpty detailFragmentEmpty = new DetailFragmentEmpty();
                    ((MainActivity) context).replaceFragment(detailFragmentEmpty, "DetailFragmentEmpty");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("entity", dataInfo);
                    bundle.putInt("sourceMenuType", Utils.getSourceMenuType(dataInfo.getType()));
                    // go to mainActivity to the specified page
                    DetailProductFragment detailFragment = new DetailProductFragment();
                    detailFragment.setArguments(bundle);
                    ((MainActivity) context).replaceFragment(detailFragment, "detailFragment");
                }
            }
            // Hidden POP
            dismiss();
        } else {
            // An invalid entry is removed from memory only; the file keeps it until the next save
            // writes the list.
            historyList.remove(dataInfo);
            historyAdapter.notifyDataSetChanged();
            // Record invalid
            ToastUtils.show(context, context.getResources().getString(R.string.history_record_invalid), true);
        }
    }

    /**
     * Set up the solution list data
     *
     * @param filterLv0Items
     */
    public void setNewestList(List<ProductAndSolutionLv0> filterLv0Items) {
        // The list is kept by reference, so later changes the caller makes to it affect
        // isRecordValid.
        this.filterLv0Items = filterLv0Items;
    }

    /**
     * A record is valid when its title (bridge records) or name appears in the current list data.
     *
     * @param dataInfo
     * @return
     */
    private boolean isRecordValid(DataInfo dataInfo) {
        // Matching is a substring test on the string form of the whole list, so it depends on what
        // ProductAndSolutionLv0.toString includes.
        boolean recordValid = false;
        if (filterLv0Items != null) {
            if ("1".equals(dataInfo.getIsBridge())) {
                if (filterLv0Items.toString().contains(dataInfo.getDocTitle())) {
                    recordValid = true;
                }
            } else {
                if (filterLv0Items.toString().contains(dataInfo.getDocName())) {
                    recordValid = true;
                }
            }
        }
        return recordValid;
    }

    /**
     * Undoes the registration made in initListener. Without it, EventBus keeps a reference to this
     * popup and goes on delivering Messages to it.
     */
    public void unRegisteredEventBus() {
        // Cancel the event bus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by the owner to react to the clear button; it is called after the popup has been
     * dismissed.
     */
    public interface OnClickListener {
        void onClearClick();
    }

}
