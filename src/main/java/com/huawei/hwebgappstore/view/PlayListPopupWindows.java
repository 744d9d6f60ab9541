/*
 * Shows a full-screen popup over a caller-supplied play list, with a count label, close and
 * delete-all controls, and a RecyclerView driven by ICTPlayListAdapter. Item clicks and the
 * adapter's refresh and clear requests are passed on to an OnPopupClickListener. After item clicks
 * and refreshes, the count label is rebuilt from the list's current size. The list is the caller's
 * own object, so changes the caller makes appear after changeTrack or refreshPlayList.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.adapter.ICTPlayListAdapter;
import com.huawei.hwebgappstore.model.entity.ICTBean;

import java.util.List;

public class PlayListPopupWindows extends PopupWindow implements ICTPlayListAdapter.OnItemClickListener {
    private View.OnClickListener clickListener;
    private View rootView;
    private Context context;
    private RecyclerView playListRv;
    private TextView playListCountsTv;
    private TextView closeTv;
    private ICTPlayListAdapter ictPlayListAdapter;
    private ImageView deleteIv;
    /**
     * Held by reference, not copied; this class only reads its size.
     */
    private List<ICTBean> playList;
    private OnPopupClickListener onPopupClickListener;

    public PlayListPopupWindows(Context context, List<ICTBean> playList, View.OnClickListener clickListener, OnPopupClickListener onPopupClickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.onPopupClickListener = onPopupClickListener;
        this.playList = playList;
        // initListener runs after initView because it attaches listeners to closeTv and deleteIv,
        // which initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.play_list_popup_layout, null);
        playListRv = rootView.findViewById(R.id.play_list_rv);
        playListCountsTv = rootView.findViewById(R.id.play_list_count);
        // The list size is formatted into a string resource; for example, a list of 3 fills 3 into
        // the text.
        String playCountsStr = context.getResources().getString(R.string.ict_play_list_number_text, playList.size());
        playListCountsTv.setText(playCountsStr);
        deleteIv = rootView.findViewById(R.id.all_play_list_delete);
        closeTv = rootView.findViewById(R.id.play_list_close);

        playListRv.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        playListRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // This popup is passed as the adapter's item listener, so adapter events come back through
        // onItemClick, onRefreshPlayList and onClearPlayList.
        ictPlayListAdapter = new ICTPlayListAdapter(context, playList, this);
        playListRv.setAdapter(ictPlayListAdapter);

        // set PopWindow variable
        this.setContentView(rootView);
        // set PopWindow variable 动画
        this.setAnimationStyle(R.style.AnimationPreview);
        // set PopWindow variable 宽高
        this.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // set PopWindow Focusable
        this.setFocusable(true);
        // set rootView 透明度
        ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(colorDrawable);

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /** Dismiss when the touch is released above the list */
                int height = rootView.findViewById(R.id.play_list_rl).getTop();
                int y = (int) event.getY();
                // Only a release above the play_list_rl container counts; for example, with a top
                // of 700, a release at y 200 dismisses and calls onCancel.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        if (onPopupClickListener != null) {
                            onPopupClickListener.onCancel();
                        }
                    }
                }
                // Returning true consumes every touch on the backdrop.
                return true;
            }
        });
    }

    private void initListener() {
        // Close and delete both go to the single caller-supplied listener rather than to
        // OnPopupClickListener.
        closeTv.setOnClickListener(clickListener);
        deleteIv.setOnClickListener(clickListener);
    }

    /**
     * Has the same effect as refreshPlayList: the adapter redraws every row, for example to mark a
     * new current track. The count label is not updated here.
     */
    public void changeTrack() {
        ictPlayListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        if (onPopupClickListener != null) {
            onPopupClickListener.playListItemClick(position);
        }
        // The count is rebuilt after the callback, so any change the listener made to the list
        // size is shown.
        String playCountsStr = context.getResources().getString(R.string.ict_play_list_number_text, playList.size());
        playListCountsTv.setText(playCountsStr);
    }

    @Override
    public void onRefreshPlayList() {
        if (onPopupClickListener != null) {
            onPopupClickListener.onRefreshPlayList();
        }
        String playCountsStr = context.getResources().getString(R.string.ict_play_list_number_text, playList.size());
        playListCountsTv.setText(playCountsStr);
    }

    @Override
    public void onClearPlayList() {
        // Unlike the other two adapter callbacks, this one leaves the count label as it is.
        if (onPopupClickListener != null) {
            onPopupClickListener.onClearPlayList();
        }
    }

    /**
     * Refresh List
     */
    public void refreshPlayList() {
        ictPlayListAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the owner. onCancel fires only from a touch above the list, not from the
     * close button, which goes to the separate click listener.
     */
    public interface OnPopupClickListener {

        void playListItemClick(int position);

        void onRefreshPlayList();

        void onClearPlayList();

        void onCancel();
    }

}
