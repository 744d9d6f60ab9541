/*
 * Handles Baidu push callbacks. On bind it stores the channel and user ids and requests the tag
 * list; onListTags then sends stale tags for deletion and registers the current user's or device's
 * tag. An incoming message becomes a ChatBean, posted on EventBus when the chat screen is on top,
 * otherwise shown as a system notification. An arrived notification is parsed and then inserted
 * through DaoExecuter, and both results return through onExecuterCallBack as operation types 1 and
 * 2. A click clears tracked notifications and opens the privacy, main or splash screen.
 */
package com.huawei.hwebgappstore.control.reciver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.login.SplashActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.main.PrivacyActivity;
import com.huawei.hwebgappstore.control.core.message.MessageChatFragment;
import com.huawei.hwebgappstore.model.DelTagEvent;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.core.message.MessageDao;
import com.huawei.hwebgappstore.model.dao.DaoExecuter;
import com.huawei.hwebgappstore.model.entity.ChatBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NotificationUtil;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.me.yokeyword.fragmentation.SupportActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This receiver is a Push receiver
 * 
 */
public class SCTBDPushReceiver extends PushMessageReceiver implements
        DaoExecuter.DaoExecuterCallBack {
	
    private NotificationManager notificationManager;

    private FragmentActivity fragmentActivity;

    private FragmentManager fragmentManager;

    /**
     * Runs MessageDao methods by name and reports their results back to this receiver's
     * onExecuterCallBack.
     */
    private DaoExecuter daoExecuter;
    
    private DatabaseManager dbHelper;

    private MessageDao messageDao;
    
    /**
     * Context from the latest callback, kept for onExecuterCallBack, which gets no context of its
     * own, to send the local broadcast.
     */
    private Context appContext;

    /**
     * Creates each helper once per receiver instance. dbHelper is fetched again on every call, but
     * messageDao keeps the one it was built with. onBind and onNotificationArrived call this;
     * onMessage does not, and its path uses none of these helpers.
     */
    private void initServices(Context context) {

        if (null == fragmentManager) {
            fragmentActivity = new FragmentActivity();
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        if (null == notificationManager) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        
        if (null == daoExecuter) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        
        dbHelper = DatabaseManager.getInstance(context);
        
        if (null == messageDao) {
            messageDao = new MessageDao(dbHelper);
        }
    }

    /**
     * This method handles binding status to baidu server
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId) {
        appContext = context;
        initServices(context);

        // Ids are saved only on a successful bind (error code 0), but the tag list is requested
        // either way, which leads to onListTags.
        if (errorCode == 0) {
            PreferenceUtil.putString(context, "channelId", channelId);
            PreferenceUtil.putString(context, "userId", userId);
        }
        PushManager.listTags(context);

    }

    /**
     * Receive message from baidu server
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString) {

        appContext = context;

        LogUtil2.logError("SCTBDPushReceiver onMessage-->called message: " + message
                + " customContentString: " + customContentString);
        JSONObject customJson = null;
        JSONObject receivedMesJson = null;
        try {
            // custom_content is itself a JSON string. If it is absent, optString gives "" and the
            // JSONObject constructor throws, so the message is only logged and is neither posted
            // nor notified.
            receivedMesJson = new JSONObject(message);
            customJson = new JSONObject(
                    receivedMesJson.optString("custom_content"));
            // to view message in push listing
            String valueSTR1 = receivedMesJson
                    .optString("title");
            String valueSTR2 = receivedMesJson
                    .optString("description");
            String msg = customJson.optString("message");
            String imageUrl = customJson
                    .optString("imageUrl");
            String messageId = customJson.optString("messageId");
            String createDate = customJson.optString("createDate");
            String language = customJson.optString("language");

            ChatBean chatBean = new ChatBean();
            
			// Empty values are replaced by "" before the bean is handed to EventBus subscribers or
			// to the notification.
			chatBean.setMessageId(StringUtil.isEmpty(messageId) ? "" : messageId);
			chatBean.setCreateDate(StringUtil.isEmpty(createDate) ? "" : createDate);
			chatBean.setValueSTR1(StringUtil.isEmpty(valueSTR1) ? "" : valueSTR1);
			chatBean.setValueSTR2(StringUtil.isEmpty(valueSTR2) ? "" : valueSTR2);
			chatBean.setMessage(StringUtil.isEmpty(msg) ? "" : msg);
			chatBean.setImageUrl(StringUtil.isEmpty(imageUrl) ? "" : imageUrl);
			chatBean.setLanguage(StringUtil.isEmpty(language) ? "" : language);

            // This reads the top fragment of the first tracked activity when that activity is a
            // SupportActivity; otherwise no fragment is taken and the notification path is used.
            BaseSwipeBackFragment swipeBackFragment = null;
            List<?> activities = SCTApplication.getInstance().getActivities();
            if (activities != null && !activities.isEmpty()
                    && activities.get(0) instanceof SupportActivity) {
                Object topFragment = ((SupportActivity) activities.get(0)).getTopFragment();
                if (topFragment instanceof BaseSwipeBackFragment) {
                    swipeBackFragment = (BaseSwipeBackFragment) topFragment;
                }
            }
            // When the chat screen is on top, the bean goes to it over EventBus, with no
            // notification, broadcast or progress call.
            if (swipeBackFragment != null
                    && swipeBackFragment instanceof MessageChatFragment) {

                EventBus.getDefault().post(chatBean);
                
            } else {
                // Otherwise the main screen is flagged, listeners of the local SAVE_JPUSH_MESSAGE
                // broadcast and the model holder's listener are told, and a notification is built
                // from the title and description.
                MainActivityHome.setSearchActive(true);
				if (null != context) {
					Intent changeIntent = new Intent("com.huawei.hwebgappstore.SAVE_JPUSH_MESSAGE");
					LocalBroadcastManager.getInstance(context).sendBroadcast(changeIntent);
				}
				if (SCTApplication.modelHolder.getListener() != null) {
					SCTApplication.modelHolder.getListener().onProgress(1);
				}
                showNotification(context, chatBean);
            }

        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }

    }

    /**
     * Synchronized on the receiver, so two messages on the same instance do not build and post
     * notifications at once.
     */
    private synchronized void showNotification(Context context, ChatBean bean) {
        if (null == context)
            return;

        SCTApplication.showBanner = true;
        SCTApplication.pushEnabled = true;
        Intent notificationIntent = null;

        // With crashReporting set, a tap opens PrivacyActivity. Otherwise it opens
        // MainActivityHome when home is shown, else SplashActivity, and only this path adds the
        // messageTag extra.
        if (SCTApplication.crashReporting) {
        		notificationIntent = new Intent(context, PrivacyActivity.class);
        		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			notificationIntent = new Intent(context,
					MainActivityHome.isHomeShown() ? MainActivityHome.class
							: SplashActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.putExtra("messageTag", true);
		}

        // Request code 0 with FLAG_UPDATE_CURRENT makes these notifications share one
        // PendingIntent per target activity, whose extras are replaced by the latest.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentText(bean.getValueSTR2())
                .setContentTitle(bean.getValueSTR1())
                .setSmallIcon(R.drawable.app_logo)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        
        String channelId = NotificationUtil.createChannelId(8);

        // Channels exist only from Android O; there the channel must be registered and set on the
        // builder, or the notification is not shown.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        		NotificationChannel channel = new NotificationChannel(channelId, "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setLightColor(Color.GREEN);
			channel.setShowBadge(true);
			notificationManager.createNotificationChannel(channel);
		
			builder.setChannelId(channelId);
		} 

        try {
        		// Ids come from NotificationUtil. A failure while posting is logged rather than
        		// thrown back into the push service.
        		notificationManager.notify(NotificationUtil.createNotificationId(99999), builder.build());
        } catch (Exception e) {
        		LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title,
            String description, String customContentString) {
        appContext = context;
        initServices(context);

        SCTApplication.enableShare = true;

        // save the pushed message
        if (!SCTApplication.showBanner
                || SCTApplication.enableShare) {
            try {
                // parseMessage runs on messageDao with the custom content and the description; its
                // result arrives at onExecuterCallBack as operation type 1.
                daoExecuter.add(messageDao, "parseMessage",
                        this, 1, customContentString, description);
            } catch (Exception e) {
                LogUtil2.logError("SCTBDPushReceiver" + e.getMessage());
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        appContext = context;
        MainActivityHome.shareHandled = true;
        openMainScreen(context);
    }

    private void openMainScreen(Context context) {
        // The target screen is chosen by the same rule as in showNotification, but no messageTag
        // extra is added here.
        SCTApplication.enableShare = true;
        SCTApplication.showBanner = false;
        SCTApplication.pushEnabled = true;

        Intent ashpoolActivity = null;

		if (SCTApplication.crashReporting) {
			ashpoolActivity = new Intent(context, PrivacyActivity.class);
			ashpoolActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
	        ashpoolActivity = new Intent(context,
	                MainActivityHome.isHomeShown() ? MainActivityHome.class
	                        : SplashActivity.class);
			ashpoolActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
        
        // Checks if share enabled, then clear notifications
        if (SCTApplication.enableShare) {
            // enableShare is set true at the start of this method, so each id in statusCodes is
            // cancelled and the collection emptied, and later clicks do not cancel them again.
            NotificationManager notifManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            for (Integer noticeId : SCTApplication.statusCodes) {
                notifManager.cancel(noticeId);
            }

            SCTApplication.statusCodes.clear();
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
        // context, not from an activity.
        context.startActivity(ashpoolActivity);
    }

    @Override
    public void onSetTags(Context context, int arg1, List<String> arg2,
            List<String> arg3, String arg4) {
        // Logs only, labelling arg1 as the error code, arg2 as succeeded tags and arg3 as failed
        // tags.
        LogUtil2.logError("SCTBDPushReceiver onSetTags-->called----"
                + "errorCode-->" + arg1 + "----successTags-->" + arg2.toString()
                + "----failTags-->" + arg3.toString());
    }

    @Override
    public void onDelTags(Context context, int arg1, List<String> arg2,
            List<String> arg3, String arg4) {
        LogUtil2.logError("SCTBDPushReceiver onDelTags-->called----"
                + "errorCode-->" + arg1 + "----successTags-->" + arg2.toString()
                + "----failTags-->" + arg3.toString());
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        // Existing tags, minus the one for the current user or device, are posted as a DelTagEvent
        // for deletion. The list passed in is changed in place.
        if (!ListUtils.isEmpty(tags)) {
            LogUtil2.logError("SCTBDPushReceiver onListTags-->called----" + "errorCode-->"
                    + errorCode + "----tags-->" + tags.toString()
                    + "----requestId-->" + requestId);
            
            if (StringUtil.isEmpty(SCTApplication.getLoginUserId())) {
                tags.remove(ViewUtil.getPushTag(context).toLowerCase(Locale.ROOT));
            } else {
                String userId = SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT);
                tags.remove(userId);
                // Both case forms are removed. For a login id "WXab", the lowercased "wxab" is
                // removed, then replaceAll gives "WXab", so a tag stored either way is kept.
                tags.remove(userId.replaceAll("wx", "WX"));
            }
            
            DelTagEvent event = new DelTagEvent();
            event.setTags(tags);
            EventBus.getDefault().post(event);
        }
        
        // The current tag is set whether or not any tags came back: the login user id in lower
        // case, or the device push tag when nobody is logged in.
        List<String> tagList = new ArrayList<String>(15);
        if (StringUtil.isEmpty(SCTApplication.getLoginUserId())) {
            tagList.add(ViewUtil.getPushTag(context).toLowerCase(Locale.ROOT));
        } else {
            tagList.add(SCTApplication.getLoginUserId().toLowerCase(Locale.ROOT));
        }
        PushManager.setTags(context, tagList);
    }

    @Override
    public void onUnbind(Context arg0, int arg1, String arg2) {
    }

    @Override
    public void onExecuterCallBack(Object data, int operationType) {
        // Operation types match the numbers passed to daoExecuter.add: 1 after parseMessage, 2
        // after insertMessage.
        switch (operationType) {
        case 1:
            List<ChatBean> chatArray = (List<ChatBean>) data;
            if (chatArray.size() > 0) {
                try {
                    // A non-empty parse result is inserted as step 2. An empty list skips the
                    // insert but still sends the broadcast below.
                    daoExecuter.add(messageDao, "insertMessage", this,
                            2, chatArray);
                } catch (Exception e) {
                    LogUtil2.logError("SCTBDPushReceiver onExecuterCallBack-->PARSE_MESSAGE error: " +
                    		e.getMessage());
                }
            }
            if (null != appContext) {
				Intent changeIntent = new Intent("com.huawei.hwebgappstore.SAVE_JPUSH_MESSAGE");
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(changeIntent);
			}
            break;

        case 2:
            // After the insert, the model holder's listener is told with progress 1, as onMessage
            // does.
            if (SCTApplication.modelHolder.getListener() != null) {
                SCTApplication.modelHolder.getListener().onProgress(1);
            }
            break;

        default:
            break;
        }
    }

	/**
	 * Callbacks without data are ignored.
	 */
	@Override
	public void onExecuterCallBack(int operationType) {
	}
}
