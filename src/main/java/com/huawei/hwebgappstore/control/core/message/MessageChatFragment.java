/*
 * Runs a customer-service chat screen that loads message history with PresenterLauncher requests,
 * keeps a local copy through ChatDataDao and DaoExecuter, and shows it newest-first in a reversed
 * RecyclerView. A server query result lands in handleChatResult, which writes the rows to the
 * local table and queues a database read; that read comes back in onExecuterCallBack, where it is
 * merged, sorted and paired with generated hint messages. Text messages go straight to sendChat.
 * Picked images are compressed and uploaded on a worker thread and held in pendingImageChats until
 * every upload in the batch has answered, and only then sent. Several PreferenceUtil keys hold
 * message dates between sessions, and a long press opens a popup that deletes one message or all
 * of them, both on the server and locally.
 */
package com.huawei.hwebgappstore.control.core.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.control.core.circlesocial.album.PickOrTakeImageActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.message.request.DeleteMessagesRequest;
import com.huawei.hwebgappstore.control.core.message.request.QueryMessagesRequest;
import com.huawei.hwebgappstore.control.core.message.request.SendMessageRequest;
import com.huawei.hwebgappstore.control.core.message.listener.OnItemActionListener;
import com.huawei.hwebgappstore.control.core.message.listener.OnItemLongPressListener;
import com.huawei.hwebgappstore.control.core.message.adapter.ChatListAdapter;
import com.huawei.hwebgappstore.control.core.message.view.ClassicsHeader;
import com.huawei.hwebgappstore.control.core.upload.UploadTask2;
import com.huawei.hwebgappstore.model.ParallelTaskExecutor;
import com.huawei.hwebgappstore.model.dao.ChatDataDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.ChatBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PermissionRequest;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.util.DateUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.baseview.BaseDialog;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;
import com.huawei.hwebgappstore.view.my.MyLoadingView;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 消息和聊天页
 *
 */
public class MessageChatFragment extends BaseSwipeBackFragment implements View.OnClickListener,
        DaoExecuter.DaoExecuterCallBack, PermissionRequest.PermissionCallback, OnRefreshListener {

    /**
     * Set in onAttach. Several methods cast it to Activity or MainActivityHome, so the host
     * activity has to be a MainActivityHome.
     */
    private Context context;
    private View rootView;  //聊天页布局
    private CommonTopBar topBar; //topbar控件
    private SmartRefreshLayout refreshLayout; //下拉刷新布局
    private RecyclerView chatRecyclerView; //聊天数据显示容器
    private LinearLayout sendLayout; //发送按钮布局
    private EditText contentEditText; //输入框
    private LinearLayout sendMessageLayout; //发送按钮
    private TextView sendTextView;  //发送按钮
    private ImageView pictureImageView;//图片上传按钮
    private MyLoadingView loadingView; //加载中

    private ChatListAdapter chatListAdapter; //聊天内容显示适配器
    /**
     * sortChats keeps this list newest first, and the reversed layout draws index 0 at the bottom.
     * onExecuterCallBack can replace this list object, and after that the adapter is handed the
     * new list.
     */
    private List<ChatBean> chatList = new ArrayList<>(15); //聊天内容数据集
    /**
     * Holds at most one entry in this code. A long press clears it and adds the pressed item, and
     * deleteSelectedChats clears it once the server has answered.
     */
    private List<ChatBean> selectedChats = new ArrayList<>(15); //选中的待删除聊天记录数据集
    private PopupWindow deletePopup; //删除界面
    /**
     * Raw coordinates of the last long press. showDeletePopup reads them to place the popup.
     */
    private int touchX, touchY; //删除界面显示位置
    private int deletePopupHeight; //删除界面高度
    private BaseDialog dialog; //删除全部对话框

    private PresenterLauncher presenterLauncher; //请求发送对象
    private ChatDataDao chatDataDao; //聊天数据增删改查操作类
    private DaoExecuter daoExecuter; //数据库增删改查异步任务管理类

    private InputMethodManager inputMethodManager; //键盘辅助对象

    /**
     * Message id sent as the paging marker in QueryMessagesRequest. It is reset to empty while
     * firstLoad is true, set to the first returned bean's id after each non-empty result, and
     * changed by a long press.
     */
    private String lastMessageId = ""; //聊天内容分页加载标志
    /**
     * Set by onRefresh. While it is true, updateChatList skips adding a new consultation hint, and
     * the first-load path keeps the existing list instead of clearing it.
     */
    private boolean refreshing; //刷新列表后重置数据的标志
    private boolean deleteAll; //是否删除全部消息的标志
    /**
     * Stays true until a server query returns at least one message, so every query before that
     * goes out without a paging marker.
     */
    private boolean firstLoad = true;
    /**
     * Date from the last successful send response. onDestroy stores it if it is not older than the
     * stored server date.
     */
    private String serverCreateDate; //用于保存发送聊天请求返回的包含服务器上聊天记录的最后时间
    /**
     * The value "0" means no local history has been read yet, and handleChatResult then uses
     * findChats instead of findEndChats.
     */
    private String lastCreateDate = "0"; //保存最后一条聊天内容的时间信息

    /**
     * Works with keyboardShown so that the list scrolls to the newest message once each time the
     * keyboard opens, not on every layout pass.
     */
    private boolean scrollOnKeyboard = true;
    private boolean keyboardShown = false;
    /**
     * Window height captured in initData while the keyboard is closed. The layout listener
     * compares later heights against it.
     */
    private int screenHeight = 0;

    /**
     * Image messages waiting for their upload results, keyed by messageId. The upload callback
     * finds a bean by the request's uploadId header, so that header and this key must match.
     */
    private Map<String, ChatBean> pendingImageChats = new HashMap<>(15); //待上传图片等待数据集
    /**
     * Kept so that onDestroy can cancel uploads that are still running. It is cleared when a new
     * batch of images is picked.
     */
    private List<UploadTask2> uploadTasks = new ArrayList<>(15); //上传任务管理器
    private PermissionRequest permissionRequest; //存储权限请求对象
    private PopupWindow picPopup; //点击图片显示的popupwindow

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the swipe-back wrapper returned on the next line becomes the
        // fragment's view.
        rootView = inflater.inflate(R.layout.message_chat_fragment, null);
        return attachToSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.chat_topbar);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.chat_refreshLayout);
        chatRecyclerView = (RecyclerView) rootView.findViewById(R.id.chat_rv);
        sendLayout = (LinearLayout) rootView.findViewById(R.id.send_ll);
        contentEditText = (EditText) rootView.findViewById(R.id.chat_content_et);
        sendMessageLayout = (LinearLayout) rootView.findViewById(R.id.sendmessage);
        // Stays disabled until the text watcher sees non-blank text.
        sendMessageLayout.setEnabled(false);
        sendTextView = (TextView) rootView.findViewById(R.id.chat_send_tv);
        pictureImageView = (ImageView) rootView.findViewById(R.id.chat_pictured_iv);
        loadingView = (MyLoadingView) rootView.findViewById(R.id.chat_loading_layout);

        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setHeaderHeight(DensityUtil2.dpToPx(context, 15f));
        refreshLayout.setEnableLoadmore(false); //关闭上拉加载
        refreshLayout.setEnableRefresh(true); //开启下拉刷新

        setupTopBar();
        initDialog();
        initDeletePopup();
    }

    //设置TopBar参数方法
    private void setupTopBar() {
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // The activity's current menu title becomes the back label, so the top bar names the
        // screen the user came from.
        int title = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(title);
        topBar.setCenterTextView(R.string.message_chat_customer_service);
    }

    //设置删除确认Dialog方法
    private void initDialog() {
        // The small text dimension is truncated to whole pixels for the dialog title size.
        int defaultTextSize = Float.valueOf(getResources().getDimension(R.dimen.defualt_textsize_small)).intValue();
        dialog = new BaseDialog(getFragmentActivity());
        dialog.createDialog();
        dialog.setTitle(getFragmentActivity().getString(R.string.shop_confirm_inquiry_dialog),
                getResources().getColor(R.color.more_tint_gray), defaultTextSize);
        dialog.setContent(getResources().getString(R.string.message_chat_del_all_confirm));
    }

    //初始化删除界面方法
    private void initDeletePopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.chat_delete_pop, null);
        TextView chatDeleteCurrent = (TextView) contentView.findViewById(R.id.chat_del_current);
        TextView chatDeleteAll = (TextView) contentView.findViewById(R.id.chat_del_all);
        chatDeleteCurrent.setOnClickListener(this);
        chatDeleteAll.setOnClickListener(this);
        deletePopup = new PopupWindow(contentView,
                DensityUtil2.dpToPx(context, 148), ViewGroup.LayoutParams.WRAP_CONTENT);
        deletePopup.setTouchable(true);
        deletePopup.setFocusable(true);
        deletePopup.setOutsideTouchable(true);
        // Measuring with unspecified specs gives the popup content's natural height before it is
        // ever shown. showDeletePopup needs that height to keep the popup above the input bar.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        deletePopupHeight = contentView.getMeasuredHeight();
    }

    //显示删除界面方法
    private void showDeletePopup() {
        // Example: a screen height of 1920, an input bar of 150 and a popup of 300 give a limit of
        // 1470. A touch at y 1700 with a 60-pixel status bar gives 1640, which is clamped to 1470
        // so the popup does not cover the input bar.
        int screenHeight = DensityUtil2.getScreenHeight((Activity) context);
        int x = touchX;
        int y = touchY - DensityUtil2.getStatusBarHeight((Activity) context);
        int height = screenHeight - sendLayout.getHeight() - deletePopupHeight;
        if (y > height) {
            y = height;
        }
        deletePopup.showAsDropDown(rootView, x, y);
    }

    //初始化数据方法
    @Override
    public void initData() {
        // This must be read before the keyboard can open, because the layout listener treats any
        // later height below this one as the keyboard being shown.
        screenHeight = DensityUtil2.getScreenHeight(getFragmentActivity());
        MainActivityHome.searchActive = false;
        ((MainActivityHome) context).clearFragment();
        if (context instanceof MainActivityHome) {
            ((MainActivityHome) context).setPage(1);
        }
        // Registered here and unregistered in onDestroy. Registering also delivers any sticky
        // ChatBean already posted to addDataReceiver.
        EventBus.getDefault().register(this);
        DatabaseManager dbManager = DatabaseManager.getInstance(getFragmentActivity()); //获取数据库操作对象
        chatDataDao = new ChatDataDao(dbManager);
        daoExecuter = DaoExecuter.getNewInstance();
        presenterLauncher = new PresenterLauncher(getFragmentActivity());
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context); //recyclerview布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // reverseLayout puts item 0 at the bottom. sortChats and addChatToTop keep the newest
        // message at index 0, so it appears next to the input bar.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);

        chatListAdapter = new ChatListAdapter(context, chatList, itemLongPressListener, itemActionListener);
        chatListAdapter.setShowPic(itemClickListener);
        chatRecyclerView.setAdapter(chatListAdapter);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.scrollToPosition(0);
        ((DefaultItemAnimator) chatRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Hides the top bar, list and input until the first query answers. The query callback
        // clears this on success and on failure.
        setLoading(true);
        loadChats(false, true);

        // Applied from a posted runnable once the view is attached. Adjust-resize makes the window
        // shrink when the keyboard opens, which the global layout listener relies on.
        sendMessageLayout.post(new Runnable() {
            @Override
            public void run() {
                ((MainActivityHome) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    //点击图片后的popupwindow
    private void showPicDialog(ChatBean chatBean) {

        // Closes the keyboard, then returns early if the popup is already up, so repeated taps do
        // not stack viewers.
        setInputActive(false);

        if (picPopup != null && picPopup.isShowing()) {
            return;
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.message_pic_dialog, null);
        final ImageView imageView = (ImageView) contentView.findViewById(R.id.pic_iv);
        try {
            //使用glide下载图片到本地
            Glide.with(context).load(chatBean.getImageUrl()).downloadOnly(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    onFileReady((File) resource, transition);
                }

                public void onFileReady(@NonNull File resource, @Nullable Transition<? super File> arg1) {
                    Uri uri = Uri.fromFile(resource);
                    imageView.setImageURI(uri);
                }
            });
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }


        // picPopup is assigned below before the popup is shown, so it is set by the time a tap
        // reaches this listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                picPopup.dismiss();
            }
        });

        picPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        picPopup.setBackgroundDrawable(new BitmapDrawable());

        picPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the keyboard. If the image popup is open, back closes it and consumes
        // the press; otherwise the base class decides.
        setInputActive(false);
        if (picPopup != null && picPopup.isShowing()) {
            picPopup.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentHidden() {
        setInputActive(false);
        if (picPopup != null && picPopup.isShowing()) {
            picPopup.dismiss();
        }
        super.onFragmentHidden();
    }

    //设置多种事件监听器方法
    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        topBar.setOnClickListener(this);
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard before leaving the screen.
                setInputActive(false);
                getSupportActivity().popFragment();
            }
        });

        //删除全部信息对话框确定按钮监听方法
        dialog.setOkButton(getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
                if (NetworkUtils2.isNetworkConnected(context)) {
                    // deleteAll must be true before deleteSelectedChats runs, because the request
                    // is built with it. State "2" rows are dropped from the local table at the
                    // same time.
                    deleteAll = true;
                    deleteChatsByState("2");
                    deleteSelectedChats();
                } else {
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                }
            }
        });

        setupInputListeners();
        setupLayoutListener();
        setupTouchListener();
        setupTextWatcher();
        setupClickListeners();
    }

    private void setupInputListeners() {
        dialog.setCancelButton(getResources().getString(R.string.cancle_c), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });

        contentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed, and it hides the keyboard. Any other IME
                // action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    private void setupLayoutListener() {
        contentEditText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posted so the height is read after the current layout settles. A positive
                // difference from screenHeight counts as the keyboard being open. The list jumps
                // to the newest message only on the first such pass, and can do so again only
                // after the height returns to screenHeight.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        int currentScreenHeight = DensityUtil2.getScreenHeight(getFragmentActivity());
                        int keyboardHeight = screenHeight - currentScreenHeight;

                        if (keyboardHeight > 0 && scrollOnKeyboard) {
                            scrollOnKeyboard = false;
                            keyboardShown = true;
                            chatRecyclerView.scrollToPosition(0);
                        }
                        if (keyboardHeight == 0 && keyboardShown) {
                            keyboardShown = false;
                            scrollOnKeyboard = true;
                        }
                    }
                });
            }
        });
    }

    private void setupTouchListener() {
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The 150 ms delay lets the EditText place the cursor from the touch before the
                // cursor is read. Returning false leaves the touch to the EditText's normal
                // handling.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInputActive(true);
                        int pos = contentEditText.getSelectionStart();
                        if (pos < contentEditText.getText().toString().length()) {
                            String before = contentEditText.getText().toString().substring(0, pos);
                            // Handles a cursor inside a bracketed token. Example: text "ab[xy]c"
                            // with the cursor at 4 gives the prefix "ab[x", where the last "[" (2)
                            // is after the last "]" (-1), so the cursor moves to 4 + 1 + 1 = 6,
                            // just past "]". If no "]" follows, indexOf gives -1 and the cursor
                            // stays where it is.
                            if (before.lastIndexOf("]") < before.lastIndexOf("[")) {
                                String after = contentEditText.getText().toString().substring(pos);
                                int cindex = after.indexOf("]");
                                contentEditText.setSelection(pos + cindex + 1);
                            }
                        }
                    }
                }, 150);
                return false;
            }
        });
    }

    private void setupTextWatcher() {
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text disables the send button and greys its label.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    sendTextView.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
                    sendMessageLayout.setClickable(true);
                    sendMessageLayout.setEnabled(true);

                    int currentLength = contentEditText.getText().toString().length();
                    int pos = contentEditText.getSelectionStart();
                    // Caps the input at 660 characters. Example: with 665 characters and the
                    // cursor at the end, the 5 characters before the cursor are removed. If the
                    // text before the cursor ends with "]", the span from the last "[" up to the
                    // cursor is removed instead.
                    if (currentLength > 660) {
                        CharSequence characterSequence = s.toString().subSequence(0, pos);
                        String temp = characterSequence.toString();
                        if (temp.endsWith("]")) {
                            int startPos = temp.lastIndexOf("[");
                            contentEditText.getText().delete(startPos, pos);
                        } else {
                            contentEditText.getText().delete(pos - (currentLength - 660), pos);
                        }
                        ToastUtil.show(context, context.getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);
                    }
                } else {
                    sendTextView.setTextColor(context.getResources().getColor(R.color.more_tint_gray));
                    sendMessageLayout.setClickable(false);
                    sendMessageLayout.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int pos = contentEditText.getSelectionStart();
                // Removes the character just before the cursor when isInvalidChar rejects it,
                // which covers a typed or pasted character at that point. A cursor at position 0
                // is skipped.
                if (0 <= (pos - 1) && isInvalidChar(s.charAt(pos - 1))) {
                    contentEditText.getText().delete(pos - 1, pos);
                    ToastUtil.show(context, context.getString(R.string.comment_input_emoji_not_support));
                }
            }
        });
    }

    private void setupClickListeners() {
        sendMessageLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int id) {
                // Built here with state 1 and shown at once. sendChat later sets state 0 or 2 and
                // updates the list entry by messageId.
                ChatBean chatBean = new ChatBean();
                chatBean.setCreateDate(DateUtil.formatWithMillis(DateUtil.now()));
                chatBean.setMessage(contentEditText.getText().toString());
                chatBean.setCreateAccount(SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT));
                chatBean.setDeviceUUID(ViewUtil.getDeviceId(context));
                chatBean.setLanguage("0");
                chatBean.setState(1);
                String messageId = Long.toString(new Date().getTime()) + ViewUtil.getDeviceId(context); //消息ID由时间戳和设备ID组成
                chatBean.setMessageId(messageId);

                addChatToTop(chatBean);
                // The input is cleared only after its text was copied into the bean. The text
                // watcher then disables the send button again.
                contentEditText.setText("");
                sendChat(chatBean);
            }
        });

        // Touching the list closes the keyboard. Returning false lets the list still scroll.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setInputActive(false);
                return false;
            }
        });

        pictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInputActive(false);
                // Request code 0 is the one that onPermissionsGranted and onPermissionsDenied
                // check before acting.
                permissionRequest = PermissionRequest.with(MessageChatFragment.this).requestCode(0).permissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}).request();
            }
        });
    }

    //返回界面回调方法
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results with resultCode 4 and a "picklist" list are handled. A failed cast is
        // logged and the result is dropped.
        if (data != null && resultCode == 4) {
            @SuppressWarnings("unchecked")
            ArrayList<String> imgPathList = null;
            try {
                //选择和拍摄完成返回的
                imgPathList = (ArrayList<String>) data.getSerializable("picklist");
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            }
            if (imgPathList != null) {
                // Starts a fresh batch: pending beans and task handles from any earlier batch are
                // discarded.
                pendingImageChats.clear();
                uploadTasks.clear();
                for (int i = 0; i < imgPathList.size(); i++) {
                    ChatBean chatBean = new ChatBean();
                    chatBean.setCreateDate(DateUtil.formatWithMillis(DateUtil.now()));
                    chatBean.setImageUrl(imgPathList.get(i));
                    chatBean.setCreateAccount(SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT));
                    chatBean.setDeviceUUID(ViewUtil.getDeviceId(context));
                    chatBean.setLanguage(SCTApplication.getLanguageIndex() + "");
                    chatBean.setState(1);
                    String messageId = Long.toString(new Date().getTime()) + ViewUtil.getDeviceId(context);
                    chatBean.setMessageId(messageId);
                    // Each bean is registered before its upload starts, so the upload callback can
                    // find it by messageId. Saving it in state 1 puts it in the local table until
                    // the send settles.
                    pendingImageChats.put(messageId, chatBean);

                    addChatToTop(chatBean);
                    saveChatState(chatBean);
                    uploadImageAsync(chatBean);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_del_current: {
                deletePopup.dismiss();

                if (NetworkUtils2.isNetworkConnected(context)) {
                    // Deletes the selected row locally at once and asks the server to delete it.
                    // The server callback reads selectedChats again, so it must not be cleared in
                    // between.
                    deleteChatBean(selectedChats.get(0));
                    deleteSelectedChats();
                } else {
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                }
            }
            break;
            case R.id.chat_del_all: {
                deletePopup.dismiss();
                // Delete-all goes through the confirmation dialog, whose OK button sets deleteAll
                // and sends the request.
                dialog.showDialog();
            }
            break;
        }
    }

    /**
     * Loading hides the top bar, list and input bar and shows the spinner; the other branch
     * restores them.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            topBar.setVisibility(View.GONE);
            chatRecyclerView.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            topBar.setVisibility(View.VISIBLE);
            chatRecyclerView.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    //加载消息方法
    private void loadChats(final boolean loadMore, final boolean isFirst) {
        // Until a query has returned data, the marker is reset to empty so the request carries no
        // paging position.
        if (firstLoad) {
            lastMessageId = "";
        }
        final QueryMessagesRequest request = new QueryMessagesRequest(context);
        request.setLoadMore(loadMore);
        request.setLastMessageId(lastMessageId);
        presenterLauncher.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                boolean isNoNetwork = false;
                setLoading(false);
                List<ChatBean> chatBeans = new ArrayList<ChatBean>(15);
                // A null result and a Throwable both count as failure. Null, TimeoutError and
                // NetworkError show the network message, and any other error shows a generic one.
                // The empty list still goes to handleChatResult, so the local table is read.
                if (object == null || object instanceof Throwable) {
                    if (object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                        isNoNetwork = true;
                    }
                    int resId = isNoNetwork ? R.string.setting_network_bad : R.string.networe_error;
                    ToastUtil.show(context, getFragmentActivity().getResources().getString(resId));
                } else {
                    try {
                        @SuppressWarnings("unchecked")
                        List<ChatBean> tempBeans = (List<ChatBean>) object;
                        chatBeans = tempBeans;
                    } catch (Exception e) {
                        chatBeans = new ArrayList<ChatBean>(15);
                    }
                }
                handleChatResult(chatBeans, isNoNetwork, request, isFirst);
            }
        }, new HashMap<String, Object>(15));
    }

    //处理加载消息请求的结果方法
    private void handleChatResult(List<ChatBean> chatBeans, boolean isNoNetwork, QueryMessagesRequest request, boolean isFirst) {
        // On the first load with data, every server message is written to the local table.
        // findChats then reads back from a start date: the first bean's date when 20 or more beans
        // came back, otherwise the formatted zero time. The last bean's date is stored under
        // "chat_date".
        if (firstLoad) { //首次加载
            if (!ListUtils.isEmpty(chatBeans)) {
                firstLoad = false;
                if (!refreshing) {
                    chatList.clear();
                }
                int beansSize = chatBeans.size();
                for (int i = 0; i < beansSize; i++) {
                    saveChatState(chatBeans.get(i));
                }

                ChatBean firstChatBean = chatBeans.get(0);
                String createDate = DateUtil.formatWithMillis(0);
                if (chatBeans.size() >= 20) {
                    createDate = firstChatBean.getCreateDate();
                }
                findChats(createDate, firstChatBean.getLanguage(), isFirst);
                PreferenceUtil.put(context, "chat_date", chatBeans.get(chatBeans.size() - 1).getCreateDate());
            } else {
                if (!refreshing) {
                    chatList.clear();
                }
                findDbChats("0", isFirst);
            }
        } else {
            // Later loads write the new page to the table. If no local history has been read
            // (lastCreateDate is "0"), findChats reads from the first bean's date; otherwise
            // findEndChats reads the range between that date and lastCreateDate.
            if (!ListUtils.isEmpty(chatBeans)) {
                int beansSize = chatBeans.size();
                for (int i = 0; i < beansSize; i++) {
                    saveChatState(chatBeans.get(i));
                }

                ChatBean firstChatBean = chatBeans.get(0);
                if ("0".equalsIgnoreCase(lastCreateDate)) {
                    findChats(firstChatBean.getCreateDate(), firstChatBean.getLanguage(), isFirst);
                } else {
                    findEndChats(firstChatBean.getCreateDate(), lastCreateDate, firstChatBean.getLanguage());
                }
            } else {
                // An empty later page stops the refresh animation, which is marked failed only
                // when the cause was the network.
                refreshLayout.finishRefresh(!isNoNetwork);
                findChats(DateUtil.formatWithMillis(0), SCTApplication.getVersionName(), isFirst);
            }
        }

        if (20 > chatBeans.size()) {
            chatBeans.size(); //do nothing
        }
        if (!ListUtils.isEmpty(chatBeans)) {
            // The first bean's id becomes the paging marker for the next query.
            lastMessageId = chatBeans.get(0).getMessageId();
            chatListAdapter.notifyDataSetChanged();
        }
    }

    //删除选中聊天内容方法
    private void deleteSelectedChats() {
        // The request is built from deleteAll and selectedChats, so both must be set before this
        // call. They are reset only in the callback.
        final DeleteMessagesRequest deleteRequest = new DeleteMessagesRequest(context, selectedChats, deleteAll);
        presenterLauncher.launch(deleteRequest, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                boolean isNoNetwork = false;
                if (object == null || object instanceof Throwable) {
                    if (object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                        isNoNetwork = true;
                    }
                    int resId = isNoNetwork ? R.string.setting_network_bad : R.string.delete_fail;
                    ToastUtil.show(context, getFragmentActivity().getResources().getString(resId));
                } else {
                    JSONObject jsonObject = (JSONObject) object;
                    String statuscode = jsonObject.optString("statuscode");
                    // Only statuscode "200" counts as deleted. A delete-all then clears the four
                    // stored date keys and the list. A single delete goes through
                    // removeDeletedChat, which still needs selectedChats and so runs before the
                    // clear below.
                    if ("200".equals(statuscode)) {
                        if (deleteAll) { //如果是删除全部操作
                            PreferenceUtil.put(context, "lastMessageDate", "");
                            PreferenceUtil.put(context, "chat_date","");
                            PreferenceUtil.put(context, "LastTimeChatData", "");
                            PreferenceUtil.put(context, "lastServerMessageDate", "");
                            chatList.clear();
                            chatListAdapter.notifyDataSetChanged();
                        } else {
                            removeDeletedChat();
                        }
                    } else {
                        ToastUtil.show(context, getFragmentActivity().getResources().getString(R.string.delete_fail));
                    }
                }
                selectedChats.clear();
                deleteAll = false;
            }
        }, new HashMap<String, Object>(15));
    }

    private void removeDeletedChat() {
        // If the removed message held the stored lastMessageDate, that date moves to the next
        // older message at position + 1, when there is one.
        int position = chatList.indexOf(selectedChats.get(0));
        if (chatList.get(position).getCreateDate().equals(getLastMessageDate())) {
            int lastMessageDateIndex = position + 1;
            if (lastMessageDateIndex < chatList.size()) {
                PreferenceUtil.put(context, "lastMessageDate", chatList.get(lastMessageDateIndex).getCreateDate());
            }
        }

        // A list of two before removal leaves one item afterwards, and the stored chat,
        // consultation and server dates are cleared.
        if (chatList.size() == 2) {
            PreferenceUtil.put(context, "chat_date", "");
            PreferenceUtil.put(context, "LastTimeChatData", "");
            PreferenceUtil.put(context, "lastServerMessageDate", "");
        }
        chatList.remove(selectedChats.get(0));
        chatListAdapter.notifyItemRemoved(position);
        // After the removal, items from position onward shift, so that range is rebound. The newer
        // neighbour at position - 1 is rebound as well.
        chatListAdapter.notifyItemRangeChanged(position, chatListAdapter.getItemCount());
        position -= 1;
        if (position >= 0) {
            chatListAdapter.notifyItemChanged(position); //重新绑定被删除消息的上一条
        }
    }

    //发送消息方法
    private void sendChat(final ChatBean chatBean) {
        // Shared by text sends, retries and uploaded images. The response sets state 0 on
        // statuscode "200" and state 2 on any failure.
        final SendMessageRequest request = new SendMessageRequest(context, chatBean);
        presenterLauncher.launch(request, new ObjectCallback() {
            @Override
            public void onObject(Object object) {
                boolean isNoNetwork = false;
                if (object == null || object instanceof Throwable) {
                    if (object == null || object instanceof TimeoutError || object instanceof NetworkError) {
                        isNoNetwork = true;
                    }
                    int resId = isNoNetwork ? R.string.setting_network_bad : R.string.message_chat_send_error;
                    ToastUtil.show(context, getFragmentActivity().getResources().getString(resId));

                    chatBean.setState(2);
                } else {
                    JSONObject jsonObject = (JSONObject) object;
                    String statuscode = jsonObject.optString("statuscode");
                    String createDate = null;
                    if ("200".equals(statuscode)) {
                        chatBean.setState(0);
                        createDate = jsonObject.optString("createDate");
                        if (!TextUtils.isEmpty(createDate)) {
                            // Only a non-empty server createDate replaces serverCreateDate, which
                            // onDestroy may then store.
                            serverCreateDate = createDate;
                        }
                    } else {
                        chatBean.setState(2);
                        ToastUtil.show(context, getFragmentActivity().getResources().getString(R.string.message_chat_send_error));
                    }
                }
                // The stored server date takes this bean's local creation date, whatever the
                // outcome.
                updateLastServerDate(chatBean.getCreateDate());
                // A message in state 0 has its local row removed, and a failed one is kept in the
                // table with its state. The on-screen copy is then updated by messageId.
                if (chatBean.getState() == 0) {
                    deleteChatBean(chatBean);
                } else {
                    saveChatState(chatBean);
                }
                updateChatState(chatBean);
            }
        }, new HashMap<String, Object>(15));
    }

    //异步上传图片方法
    private void uploadImageAsync(final ChatBean chatBean) {
        // Runs off the main thread because compressImage blocks on a Glide bitmap load with get(),
        // which Glide does not allow on the main thread.
        ParallelTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadImage(chatBean);
            }
        });
    }

    //上传图片方法
    private void uploadImage(final ChatBean chatBean) {
        try {
            //获取压缩后的图片二进制数据
            byte[] bytes = compressImage(chatBean.getImageUrl());
            // An empty compressed result skips the upload.
            if (bytes.length <= 0) {
                return;
            }
            String uri = ViewUtil.getBaseUrl() + "userImage/uploadChatImage";
            // The JPEG bytes go in a multipart form under the field "suggestImage".
            // onUploadResponse later finds the bean by the request's "uploadId" header, so that
            // header has to carry this messageId.
            MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("suggestImage", "suggestImage.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), bytes))
                    .build();
            UploadTask2 uploadTask = new UploadTask2(requestBody, context, uri, chatBean.getMessageId(), new UploadTask2.UploadListener() {

                @Override
                public void onResponse2(Response response, Call call) {
                    // Both outcomes go to onUploadResponse; a null response stands for a transport
                    // failure.
                    onUploadResponse(response, call);
                }

                @Override
                public void onFailure2(Call call, IOException e) {
                    onUploadResponse(null, call);
                }
            }
            );
            uploadTasks.add(uploadTask);
            uploadTask.upload();
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    private void onUploadResponse(Response response, Call call) {
        // The lookup key comes from the finished request itself, so concurrent uploads each
        // resolve to their own bean.
        String messageId = call.request().header("uploadId");
        if (response == null) {
            pendingImageChats.get(messageId).setState(2);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                String statuscode = jsonObject.optString("statuscode");
                // A "200" statuscode stores the returned image URL in valueSTR1 and sets state 3.
                // Any other code, an unreadable body or a transport failure sets state 2.
                if ("200".equals(statuscode)) {
                    String ImageUrl = jsonObject.optString("userImageUrl");
                    pendingImageChats.get(messageId).setValueSTR1(ImageUrl);
                    pendingImageChats.get(messageId).setState(3);
                } else {
                    pendingImageChats.get(messageId).setState(2);
                }
            } catch (Exception e) {
                pendingImageChats.get(messageId).setState(2);
                LogUtil2.logError(e.getMessage());
            }
        }
        sendPendingImagesIfReady();
    }

    private void sendPendingImagesIfReady() {
        int count = 0;
        //遍历图片上传任务，如果所有图片都传输完成则开始发送消息
        for (Map.Entry<String, ChatBean> entry : pendingImageChats.entrySet()) {
            if (1 != entry.getValue().getState()) {
                count++;
            }
        }
        if (count == pendingImageChats.size()) {
            for (Map.Entry<String, ChatBean> entry : pendingImageChats.entrySet()) {
                ChatBean temp = entry.getValue();
                if (2 == temp.getState()) {
                    markSendFailed(temp);
                } else {
                    sendChat(temp);
                }
            }
            pendingImageChats.clear();
        }
    }

    /**
     * Posted to the UI thread because it shows a toast and refreshes the adapter.
     */
    private void markSendFailed(final ChatBean bean) {
        ((MainActivityHome) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bean.setState(2);
                saveChatState(bean);
                ToastUtil.show(context, R.string.message_chat_send_error, true);
                updateChatState(bean);
            }
        });
    }

    //图片压缩方法
    private byte[] compressImage(String originalPath) {
        File imageFile = new File(originalPath);

        Bitmap bitmap = null;
        try {
            //将glide下载的原图转换成bitmap
            bitmap = Glide.with(context).asBitmap().load(imageFile).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }

        if (null == bitmap) {
            return null;
        }

        // Files over 10 MiB get JPEG quality 10 MiB * 100 / size. A 20 MiB file gives 50, a 40 MiB
        // file gives 25, and smaller files keep 100. Quality depends on the original file size,
        // not on the bitmap.
        int size = (int) FileUtils2.getFileLength(originalPath);
        int quality = 100;
        if (size > 10 * 1024 * 1024) {
            quality = Integer.parseInt((Long.valueOf(10 * 1024 * 1024 * 100L / size)).toString());
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream.toByteArray();
    }

    //保存聊天内容状态方法
    private void saveChatState(ChatBean chatBean) {
        // Called directly on the current thread, while the delete and find helpers below go
        // through daoExecuter.
        chatDataDao.insertOrUpdateChatBeanState(chatBean);
    }

    private void deleteChatBean(ChatBean chatBean) {
        try {
            // The DAO method is given by its name string, and this fragment is passed as the
            // callback. Errors while queueing are only logged.
            daoExecuter.add(chatDataDao, "deleteChatBeans", MessageChatFragment.this, 2, chatBean);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }


    private void deleteChatsByState(String state) {
        try {
            daoExecuter.add(chatDataDao, "deleteStateChatBeans", MessageChatFragment.this, 2, state);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    private void findEndChats(String startTime, String endTime, String language) {
        try {
            daoExecuter.add(chatDataDao, "findEndChatBeans", MessageChatFragment.this,
                    4, startTime, endTime, language, SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT), ViewUtil.getDeviceId(context));
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    private void findChats(String startingTime, String language, boolean isFirst) {
        try {
            // Passing this fragment as the callback means the rows found arrive as a List in
            // onExecuterCallBack.
            daoExecuter.add(chatDataDao, "findChatBeans", MessageChatFragment.this,
                    4, startingTime, language, isFirst, SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT), ViewUtil.getDeviceId(context));
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    private void findDbChats(String reset, boolean isFirst) {
        try {
            daoExecuter.add(chatDataDao, "findDbChatBeans", MessageChatFragment.this,
                    5, reset, SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT), ViewUtil.getDeviceId(context), isFirst);
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
    }

    /**
     * Focusability doubles as the on/off flag. The early return skips the work when the field is
     * already in the requested state, and turning it off also hides the keyboard.
     */
    public void setInputActive(boolean isActive) {
        if (contentEditText.isFocusable() == isActive) {
            return;
        }
        contentEditText.setFocusable(isActive);
        contentEditText.setFocusableInTouchMode(isActive);
        if (isActive) {
            contentEditText.requestFocus();
            ((MainActivityHome) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (isActive) {
            inputMethodManager.showSoftInput(contentEditText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    private void addChatToTop(ChatBean chatBean) {
        // Index 0 is the newest slot and the bottom of the reversed list, so a new message shows
        // next to the input bar and the view scrolls there.
        chatList.add(0, chatBean);
        chatListAdapter.notifyItemInserted(0);
        chatRecyclerView.scrollToPosition(0);
    }

    private void updateChatState(ChatBean chatBean) {
        int chatSize = chatList.size();
        for (int i = 0; i < chatSize; i++) {
            // Matches by messageId, ignoring case, and copies the state to every matching entry.
            // The whole list is then redrawn.
            if (chatList.get(i).getMessageId().equalsIgnoreCase(chatBean.getMessageId())) {
                chatList.get(i).setState(chatBean.getState());
            }
        }
        chatListAdapter.notifyDataSetChanged();
    }

    /**
     * Sticky, main-thread subscriber: a ChatBean posted before registration is delivered on
     * register. Removing the event afterwards stops it from being delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void addDataReceiver(ChatBean chatBean) {
        addChatToTop(chatBean);
        EventBus.getDefault().removeStickyEvent(chatBean);
    }

    @Override
    public void onExecuterCallBack(Object result, int backId) {
        // refreshing is cleared here only for a logged-in user; otherwise updateChatList still
        // sees it as set.
        if (ViewUtil.isLoggedIn(context)) {
            refreshing = false;
        }
        // This local name hides the field: this.chatList is the list on screen, and chatList is
        // the database result.
        List<ChatBean> chatList = (List<ChatBean>) result;
        if (ListUtils.isEmpty(this.chatList)) {
            // With nothing shown yet, no network or an empty result leaves only the welcome bean.
            // It goes through updateChatList, which adds the consultation hint and sorts.
            if (!NetworkUtils2.isNetworkConnected(context) || ListUtils.isEmpty(chatList)) { //无网络或无数据，添加欢迎消息
                ChatBean welcomeBean = createWelcomeChat();
                this.chatList.clear();
                this.chatList.add(welcomeBean);

                updateChatList();
                chatListAdapter.updateChats(this.chatList);
                refreshLayout.finishRefresh(true);
                return;
            }
            // The database result replaces the list object on screen, so the adapter is handed the
            // new list with updateChats rather than just being notified.
            this.chatList = chatList;

            updateChatList();
            chatListAdapter.updateChats(this.chatList);
            chatRecyclerView.scrollToPosition(0);
            refreshLayout.finishRefresh(true);
        } else {
            // When messages are already shown, the result is merged by messageId instead.
            mergeChats(chatList);
            chatListAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadmore();
            refreshLayout.finishRefresh(true);
        }

        if (!ListUtils.isEmpty(chatList)) { //记录最后一条聊天内容的时间
            // lastCreateDate comes from the result's last entry, or from the one before it when
            // the last entry is a hint message. It decides between findChats and findEndChats on
            // the next load.
            String chatMessage = chatList.get(chatList.size() - 1).getMessage();
            if ((context.getString(R.string.message_chat_use_hint).equals(chatMessage)
                    || context.getString(R.string.chat_consultation_time).equals(chatMessage))
                    && (chatList.size() - 2) >= 0) {
                lastCreateDate = chatList.get(chatList.size() - 2).getCreateDate();
            } else {
                lastCreateDate = chatList.get(chatList.size() - 1).getCreateDate();
            }
        }
        // Every callback ends by clearing state "0" rows from the local table.
        deleteChatsByState("0");
    }

    private void mergeChats(List<ChatBean> chatList) {
        if (ListUtils.isEmpty(chatList)) {
            return;
        }

        // Incoming beans whose messageId already appears are removed from the argument list
        // itself. The rest are appended, and updateChatList re-sorts the list and adds a
        // consultation hint unless a refresh is running.
        List<ChatBean> tempMessage = new ArrayList<>();
        for (ChatBean front : this.chatList) {
            for (ChatBean behind : chatList) {
                if (front.getMessageId().equals(behind.getMessageId())) {
                    tempMessage.add(behind);
                }
            }
        }
        chatList.removeAll(tempMessage);

        this.chatList.addAll(chatList);
        updateChatList();
    }


    /**
     * Builds the welcome hint. Its date is the stored "chat_date" (valueNUM1 1), or the current
     * time when none is stored, in which case that time is also saved as "chat_date" (valueNUM1
     * 0).
     */
    private ChatBean createWelcomeChat() {
        String chatCreateDate = PreferenceUtil.get(context, "chat_date");
        ChatBean welcomeChatBean = new ChatBean();
        if (TextUtils.isEmpty(chatCreateDate)) {
            PreferenceUtil.put(context, "chat_date", DateUtil.formatWithMillis(DateUtil.now()));
            welcomeChatBean.setCreateDate(DateUtil.formatWithMillis(DateUtil.now()));
            welcomeChatBean.setValueNUM1(0);
        } else {
            welcomeChatBean.setCreateDate(chatCreateDate);
            welcomeChatBean.setValueNUM1(1);
        }

        welcomeChatBean.setMessage(context.getString(R.string.message_chat_use_hint));
        welcomeChatBean.setLanguage(SCTApplication.getLanguageIndex() + "");
        welcomeChatBean.setMessageId(Long.toString(new Date().getTime()) + ViewUtil.getDeviceId(context));

        return welcomeChatBean;
    }

    private void saveLastMessageDate(String date) {
        // Writes the date only when syncLastMessageDate has not already stored one.
        if (!syncLastMessageDate()) {
            PreferenceUtil.put(context, "lastMessageDate", date);
        }
    }

    private boolean syncLastMessageDate() {
        String serverDate = getLastServerMessageDate();

        if (TextUtils.isEmpty(serverDate)) {
            return false;
        }
        // Walks the list newest first and stores the first message that is not later than the
        // stored server date. Example: messages at 5000, 3000 and 1000 ms with a server date of
        // 4000 ms store 3000.
        for (ChatBean chatBean : chatList) {
            long clientDateLong = parseDateMillis(chatBean.getCreateDate());
            long serverDateLong = parseDateMillis(serverDate);

            if ((serverDateLong - clientDateLong) >= 0) {
                PreferenceUtil.put(context, "lastMessageDate", chatBean.getCreateDate());
                return true;
            }
        }
        return false;
    }

    private String getLastMessageDate() {
        return PreferenceUtil.get(context, "lastMessageDate", "");
    }

    private String getLastServerMessageDate() {
        return PreferenceUtil.get(context, "lastServerMessageDate", "");
    }

    private void updateLastServerDate(String createDate) {
        PreferenceUtil.put(context, "lastServerMessageDate", createDate);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) { //下拉加载聊天记录
        // A pull-down sets refreshing and reruns the query without the first-load flag.
        refreshing = true;
        loadChats(false, false);
    }

    @Override
    public void onDestroy() {
        // Dates are compared as milliseconds. A stored server date that is empty or unparseable
        // parses to 0, so any parsable serverCreateDate replaces it.
        long serverDate = 0, localDate = 0;
        String lastServerChatDate = getLastServerMessageDate();
        if (!TextUtils.isEmpty(serverCreateDate)) {
            serverDate = parseDateMillis(serverCreateDate);
            localDate = parseDateMillis(lastServerChatDate);
        }
        if (!TextUtils.isEmpty(serverCreateDate) && (serverDate - localDate) >= 0) {
            updateLastServerDate(serverCreateDate);
        }

        if (!ListUtils.isEmpty(uploadTasks)) {
            for (UploadTask2 task : uploadTasks) {
                task.cancel();
            }
        }

        super.onDestroy();
        // Unregisters after super.onDestroy, balancing the register in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses both popups so neither stays open once the screen is paused.
        if (picPopup != null) {
            picPopup.dismiss();
        }
        if (deletePopup != null) {
            deletePopup.dismiss();
        }
    }

    //添加会话时间提示并排序聊天列表
    private void updateChatList() {
        // Always builds a consultation hint, which also replaces "LastTimeChatData" when the
        // stored value is not from today. The hint is added to the list only outside a refresh.
        ChatBean consultationBean = createConsultationChat();
        if (chatList != null) {
            if (!refreshing) {
                chatList.add(consultationBean);
            }
            sortChats();
        }

        if (!ListUtils.isEmpty(chatList) && !refreshing) {
            // lastMessageDate takes the first entry's date. When the first entry is a consultation
            // hint created in this pass (valueNUM1 0), it takes the second entry's date instead.
            if (chatList.size() == 2) { //如果只有客服自动回复的消息，需要给消息设置一个时间
                adjustHintTime();
                ChatBean firstMessage = chatList.get(0);
                if (context.getString(R.string.chat_consultation_time).equals(firstMessage.getMessage()) && firstMessage.getValueNUM1() == 0) {
                    saveLastMessageDate(chatList.get(1).getCreateDate());
                } else {
                    saveLastMessageDate(firstMessage.getCreateDate());
                }
                updateLastMessageDate();
            } else { //如果不止两条
                ChatBean firstMessage = chatList.get(0);
                if (context.getString(R.string.chat_consultation_time).equals(firstMessage.getMessage()) && firstMessage.getValueNUM1() == 0) {
                    saveLastMessageDate(chatList.get(1).getCreateDate());
                } else {
                    saveLastMessageDate(firstMessage.getCreateDate());
                }
            }
        } else {
            // Any other case ends the refresh by clearing the flag.
            refreshing = false;
        }
    }

    private void sortChats() {
        Collections.sort(this.chatList, new Comparator() {
            @Override
            public int compare(Object o, Object r) {
                return compareByCreateDate((ChatBean) o, (ChatBean) r);
            }

            // Orders by parsed time, later first. Example: o at 1000 ms and r at 3000 ms give r -
            // o = 2000 > 0, so 1 is returned and o goes after r. Equal times return -1.
            public int compareByCreateDate(ChatBean o, ChatBean r) {
                long dateCompareVal = parseDateMillis(r.getCreateDate()) - parseDateMillis(o.getCreateDate());
                if (dateCompareVal > 0) {
                    return 1;
                } else if (dateCompareVal < 0) {
                    return -1;
                }
                return -1;
            }
        });
    }

    private void updateLastMessageDate() {
        // Runs only while offline and only from the two-item branch. When the list is
        // [consultation, welcome], lastMessageDate takes the welcome's date.
        if (!NetworkUtils2.isNetworkConnected(context)) {
            ChatBean firstBean = chatList.get(0);
            ChatBean secondBean = chatList.get(1);
            if (context.getString(R.string.chat_consultation_time).equals(firstBean.getMessage())
                    && context.getString(R.string.message_chat_use_hint).equals(secondBean.getMessage())) {
                PreferenceUtil.put(context, "lastMessageDate", secondBean.getCreateDate());
            }
        }
    }

    //重新调整第一条信息的时间，保证第一条消息的时间较第二条早1s
    private void adjustHintTime() {
        //保证聊天内容中包含会话时间和使用时间提示的消息始终处于前两条
        int hintCount = 0;
        for (int i = 0; i < chatList.size(); i++) {
            if (context.getString(R.string.message_chat_use_hint).equals(chatList.get(i).getMessage())
                    || context.getString(R.string.chat_consultation_time).equals(chatList.get(i).getMessage())) {
                hintCount++;
            }

        }
        // Acts only when exactly two hint messages are found and the consultation hint is not
        // first. The item at 0 is dated 1000 ms before item 1 and the list is re-sorted. Example:
        // a welcome at 5000 and a consultation at 4000 make the welcome 3000, which puts it behind
        // the consultation.
        if (2 == hintCount) {
            if (!context.getString(R.string.chat_consultation_time)
                    .equals(chatList.get(0).getMessage())) {
                long temp = parseDateMillis(chatList.get(1).getCreateDate());
                chatList.get(0).setCreateDate(DateUtil.formatWithMillis(temp - 1000));
                sortChats();
            }
        }
    }

    private long parseDateMillis(String date) {
        // Expects "yyyy-MM-dd HH:mm:ss:SSS", with a colon before the milliseconds. Text that does
        // not parse gives 0, which sorts as the oldest.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return 0;
    }

    private ChatBean createConsultationChat() {
        // The + 1 places the hint just past DateUtil.now(), so it sorts ahead of messages stamped
        // with the current time.
        String currentDate = DateUtil.formatWithMillis(DateUtil.now() + 1);
        String consultationDate = PreferenceUtil.get(context, "LastTimeChatData", "");

        ChatBean consultationBean = new ChatBean();
        if (isToday(consultationDate)) {
            consultationBean.setCreateDate(consultationDate);
            consultationBean.setValueNUM1(1);
        } else {
            PreferenceUtil.put(context, "LastTimeChatData", currentDate);
            consultationBean.setValueNUM1(0);
            consultationBean.setCreateDate(currentDate);
        }

        consultationBean.setMessage(context.getString(R.string.chat_consultation_time));
        consultationBean.setLanguage(SCTApplication.getLanguageIndex() + "");
        consultationBean.setMessageId(Long.toString(new Date().getTime()) + ViewUtil.getDeviceId(context));

        return consultationBean;
    }

    /**
     * Compares the part before the first space with today's date in yyyy-MM-dd form. Empty input
     * is reported as not today.
     */
    private boolean isToday(String date) {
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String[] dates = date.split(" ");
            String clientDate = dates.length > 0 ? dates[0] : "";
            String currentDate = format.format(new Date());
            if (!TextUtils.isEmpty(currentDate) && currentDate.equals(clientDate)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionRequest is assigned only by the picture button's click, which is where this
        // request starts.
        permissionRequest.handleRequestResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, String... permissions) {
        if (requestCode == 0) {
            // Records the outcome under "banCamera", then opens the picker with 5 under "picNums"
            // and an empty "picList". The picks come back through onFragmentResult.
            PreferenceUtil.put(getFragmentActivity(), "banCamera", true);
            PickOrTakeImageActivity imageFragment = new PickOrTakeImageActivity();
            Bundle bundle = new Bundle();
            bundle.putInt("picNums", 5);
            bundle.putSerializable("picList", new ArrayList<String>(15));
            imageFragment.setArguments(bundle);
            getSupportActivity().startFragment(imageFragment, "PickOrTakeImageActivity");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String... permissions) {
        if (requestCode == 0) {
            PreferenceUtil.put(getFragmentActivity(), "banCamera", false);
        }
    }

    //公用方法------------------------------------------------------------------------------------------------------
    //判断输入字符是否不合法方法
    private static boolean isInvalidChar(char c) {
        // Returns true for characters outside the accepted ranges. These are control codes below
        // 0x20 other than tab, line feed and carriage return; UTF-16 surrogate halves from 0xD800
        // to 0xDFFF, which is how characters beyond the basic plane are stored; and 0xFFFE and
        // 0xFFFF. The char 0 is accepted.
        return c != 0 && c != 0x9 && c != 0xA && c != 0xD
                && (c < 0x20 || c > 0xD7FF)
                && (c < 0xE000 || c > 0xFFFD)
                && (c < 0x10000 || c > 0x10FFFF);
    }

    //聊天列表item长按监听器
    private OnItemLongPressListener itemLongPressListener = new OnItemLongPressListener() {
        @Override
        public void onItemLongPress(View view, int position, float touchXPos, float touchYPos) {
            // Stores the press point and selects the single pressed message. For positions above
            // 1, the paging marker moves to the newer neighbour at position - 1, or to position -
            // 2 when that neighbour is a hint message.
            touchX = (int) touchXPos;
            touchY = (int) touchYPos;
            selectedChats.clear();
            selectedChats.add(chatList.get(position));

            if (position > 1) {
                String hint = chatList.get(position - 1).getMessage();
                if (context.getString(R.string.message_chat_use_hint).equals(hint)
                        || context.getString(R.string.chat_consultation_time).equals(hint)) {
                    if ((position - 2) >= 0) {
                        lastMessageId = chatList.get(position - 2).getMessageId();
                    } else {
                        lastMessageId = chatList.get(position - 1).getMessageId();
                    }
                } else {
                    lastMessageId = chatList.get(position - 1).getMessageId();
                }
            }

            showDeletePopup();
        }
    };

    //发送失败消息的重发点击监听器
    private OnItemActionListener itemActionListener = new OnItemActionListener() {
        @Override
        public void onItemAction(int position) {
            // Retry puts the message back in state 1. A text message is resent directly. An image
            // is re-registered in pendingImageChats and uploaded again, and its send follows once
            // the batch has settled.
            if (NetworkUtils2.isNetworkConnected(context)) {
                chatList.get(position).setState(1);
                chatListAdapter.notifyDataSetChanged();
                if (StringUtil.isEmpty(chatList.get(position).getImageUrl())) {
                    contentEditText.setText("");
                    sendChat(chatList.get(position));
                } else {
                    pendingImageChats.put(chatList.get(position).getMessageId(), chatList.get(position));
                    uploadImageAsync(chatList.get(position));
                }
            } else {
                ToastUtil.show(context, R.string.setting_network_bad, true);
            }
        }
    };

    //点击图片大图显示监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the full-screen viewer for the tapped item's imageUrl.
            showPicDialog(chatList.get(position));
        }
    };
}
