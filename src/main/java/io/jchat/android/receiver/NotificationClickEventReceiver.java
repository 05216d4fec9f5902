/*
 * Receives JMessage SDK events and turns them into screen changes, local database updates or
 * system notifications. The constructor registers the instance with JMessageClient, which delivers
 * each event type to the matching onEvent overload. A notification click opens ChatActivity for
 * the message's single or group conversation after clearing its unread count. For an incoming
 * message, the content switch sets the preview text first. Messages whose target is "admin" then
 * apply a friend-request action to DBManager. Other messages look up the friend or group record
 * for a title and silence flag, and post a notification when unsilenced and the chat screen is not
 * on top.
 */
package io.jchat.android.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Authentication;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.CBMainActivity;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;

import io.jchat.android.activity.ChatActivity;

import java.util.List;

/**
 * Not a BroadcastReceiver subclass; events reach it only through the registration made in the
 * constructor.
 */
public class NotificationClickEventReceiver  {

    private static final String TAG = NotificationClickEventReceiver.class.getSimpleName();
    /**
     * user, friend and group are overwritten on each message and hold the records used to build
     * the last notification.
     */
    private   User.UserInfo user;
    private   Friend.FriendModel friend;
    private   Group.GroupModel group;
    private   Context mContext;
    /**
     * strTitle starts empty and is only replaced when a title is found, so a group without a name
     * shows the previous message's title.
     */
    private String strTitle="";
    /**
     * strMsg is filled by the content-type switch and read later by the notification builder;
     * types the switch does not set keep the earlier text.
     */
    private String strMsg;
    private String strSilenceFlag;
    /**
     * mContext is used to build intents, open the database and fetch system services.
     */
    public NotificationClickEventReceiver(AppContext appContext, Context context) {
        mContext = context;
        // The login info must be initialised before it is read. The user is read again for each
        // message, so the member who logs in later is the one seen.
        appContext.initLoginInfo();
        this.appContext = appContext;
        //注册JMessage消息监听
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(NotificationClickEvent event) {
        Log.d(TAG, "[onEvent] NotificationClickEvent !!!!");
        if (null == event) {
            Log.w(TAG, "[onNotificationClick] message is null");
        } else {
            Message msg = event.getMessage();
            if (null != msg) {
                String targetID = msg.getTargetID();
                String appKey = msg.getFromAppKey();
                ConversationType type = msg.getTargetType();
                Conversation conversation;
                Intent notificationIntent = new Intent(mContext, ChatActivity.class);
                // Single chats are looked up by user ID plus app key. Groups are looked up by a
                // numeric ID parsed from targetID, for example "10023" becomes 10023L; a
                // non-numeric ID throws NumberFormatException.
                if (type == ConversationType.single) {
                    conversation = JMessageClient.getSingleConversation(targetID, appKey);
                    notificationIntent.putExtra("isGroup", false);
                    notificationIntent.putExtra("targetAppKey", appKey);
                    Log.d("Notification", "msg.fromAppKey() " + appKey);
                } else {
                    conversation = JMessageClient.getGroupConversation(Long.parseLong(targetID));
                    notificationIntent.putExtra("isGroup", true);
                }
                // Clears the conversation's unread count before the chat opens.
                conversation.resetUnreadCount();
                Log.d("Notification", "Conversation unread msg reset");

                notificationIntent.putExtra("targetId", targetID);
                notificationIntent.putExtra("fromGroup", false);
                // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
                // closes any activities above an existing ChatActivity so it is reused.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(notificationIntent);
            }
        }
    }

    public void onEvent(MessageEvent event) {

        Message msg = event.getMessage();
        // Only text, image and voice set strMsg; eventNotification and custom messages leave it
        // unchanged.
        switch (msg.getContentType()) {
            case text:
                TextContent textContent = (TextContent) msg.getContent();
                DebugLog.e(textContent.getText());
                strMsg = textContent.getText();
                break;
            case image:
                // Image and voice messages get a fixed label instead of their content.
                strMsg="图片";
                break;
            case voice:
                strMsg="语音";
                break;
            case eventNotification:
                EventNotificationContent eventNotificationContent = (EventNotificationContent) msg.getContent();
                switch (eventNotificationContent.getEventNotificationType()) {
                    case group_member_added:

                        break;
                    case group_member_removed:

                        break;
                }
                break;
            case custom:
                CustomContent customContent = (CustomContent) msg.getContent();
                Number number = customContent.getNumberValue("custom_num");
                Boolean booleanValue = customContent.getBooleanValue("custom_boolean");
                String stringValue = customContent.getStringValue("custom_string");
                break;
            default:
                break;


        }
        if (null != msg) {
            String targetID = msg.getTargetID();
            String appKey = msg.getFromAppKey();
            ConversationType type = msg.getTargetType();
            // Messages targeted at "admin" are system messages whose string extras describe a
            // friend action and never produce a notification here.
            if (targetID.equals("admin")) {
                // This branch creates a new DBManager on every admin message, replacing any
                // earlier one.
                mgr = new DBManager(mContext);
                msg.getContent().getStringExtras();
                String actionType, avatarURL, nikeName, requestMemberGuid, requestMsg, receiveMemberGuid;
                msg.getContent().getStringExtras().toString();
                DebugLog.e(msg.getContent().getStringExtras().toString());
                Authentication authentication = null;
                if (true) {
                     authentication = new Authentication();

                    actionType = msg.getContent().getStringExtra("actionType");
                    avatarURL = msg.getContent().getStringExtra("avatarURL");
                    nikeName = msg.getContent().getStringExtra("nikeName");
                    requestMemberGuid = msg.getContent().getStringExtra("requestMemberGuid");
                    requestMsg = msg.getContent().getStringExtra("requestMsg");
                    receiveMemberGuid = msg.getContent().getStringExtra("receiveMemberGuid");

                    // actionType "1" stores a new request from requestMemberGuid to
                    // receiveMemberGuid with state "0" and the current time; "2" sets state "1" on
                    // the stored request between the two members; "4" sets inOtherFriendList to
                    // "0" on their friend record; "5" does nothing.
                    if (actionType.equals("1")) {
                        authentication.setAvatarURL(avatarURL);
                        authentication.setNikeName(nikeName);
                        authentication.setRequestMemberGuid(requestMemberGuid);
                        authentication.setRequestMsg(requestMsg);
                        authentication.setCreateTime(System.currentTimeMillis());
                        authentication.setMemberGuid(receiveMemberGuid);
                        authentication.setState("0");
                        mgr.addAuth(authentication);
                    } else if (actionType.equals("2")) {
                        Authentication auth = new Authentication();
                        auth.setState("1");
                        mgr.update(auth, requestMemberGuid, receiveMemberGuid);
                    } else if (actionType.equals("4")) {
                        Friend.FriendModel fftt = new Friend.FriendModel();
                        fftt.setInOtherFriendList("0");
                        mgr.updateFriends(fftt,requestMemberGuid,receiveMemberGuid)  ;
                    } else if (actionType.equals("5")) {

                    }
                }
            }else {

                // Created lazily here and kept in the mgr field for later messages.
                if (mgr == null) {
                    mgr = new DBManager(mContext);
                }
                // The login info is fetched again on every message so lookups use the member
                // currently logged in.
                user = appContext.getLoginInfo();
                Conversation conversation;
                Intent notificationIntent = new Intent(mContext, ChatActivity.class);
                if (type == ConversationType.single) {
                    conversation = JMessageClient.getSingleConversation(targetID, appKey);
                    DebugLog.e(conversation. getLatestMessage().getFromUser().getNickname());
                    notificationIntent.putExtra("isGroup", false);
                    notificationIntent.putExtra("targetAppKey", appKey);
                    Log.d("Notification", "msg.fromAppKey() " + appKey);
                    friend= mgr.getFriendModel(conversation.getTargetId(),user.getMemberGuid());
                    // The friend remark wins over the nickname; for example remark "" and nickname
                    // "A" gives the title "A".
                    if(StringUtil.isEmpty(friend.getFriendRemark())){
                        strTitle=friend.getNickName();
                    }else {
                        strTitle=friend.getFriendRemark();
                    }
                    strSilenceFlag=friend.getSilenceFlag();
                } else {
                    conversation = JMessageClient.getGroupConversation(Long.parseLong(targetID));
                    Message message= (Message) conversation.getAllMessage().get(0);
                    message.getFromUser().getNickname();
                    DebugLog.e(conversation. getLatestMessage().getFromUser().getNickname());
                    notificationIntent.putExtra("isGroup", true);
                    // Group records are looked up by the conversation's target ID and the
                    // logged-in member's GUID.
                    group = mgr.getGroupModel(conversation.getTargetId(),user.getMemberGuid());
                    // An empty group name leaves strTitle at its previous value, which is "" if no
                    // title has been set yet.
                    if(!StringUtil.isEmpty(group.getGroupName())) {
                        strTitle = group.getGroupName();
                    }

                    strSilenceFlag=group.getSilenceFlag();
                }

                // A silence flag of "0" allows a notification; any other value, such as "1",
                // suppresses it, as does the chat screen being on top.
                if(strSilenceFlag.equals("0")&&isApplicationBroughtToBackground(mContext)){
                    nm= (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    // This Notification only carries icon, ticker and time into the Builder below,
                    // whose result replaces it.
                    notification=new Notification();
                    notification.icon=R.drawable.ic_launcher;
                    notification.tickerText= strMsg;
                    notification.when=System.currentTimeMillis();
                    notification.flags|=Notification.FLAG_AUTO_CANCEL;
                    Intent intent=new Intent(mContext,CBMainActivity.class);
                    // Tapping the notification opens CBMainActivity rather than the chat; request
                    // code 0 and FLAG_IMMUTABLE make the PendingIntent reusable and unmodifiable.
                    PendingIntent pi=PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notification=new Notification.Builder(mContext)
                            .setSmallIcon(notification.icon)
                            .setTicker(notification.tickerText)
                            .setWhen(notification.when)
                            .setAutoCancel(true)
                            .setContentTitle(strTitle)
                            .setContentText(strMsg)
                            .setContentIntent(pi)
                            .build();
                    // The fixed ID 1 makes each new message replace the previous notification
                    // instead of stacking.
                    nm.notify(1, notification);
                }

            }

        }

    }


    // True when the top running activity is not the chat screen
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; on recent Android versions this returns just the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // With an empty task list the method returns false, so no notification is posted.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            DebugLog.e(topActivity.getPackageName());
            // Matches by substring of the top activity's class name.
            if (!topActivity.getClassName().contains("io.jchat.android.activity.ChatActivity")) {
                return true;
            }
        }

        return false;
    }
    /**
     * nm and notification are reassigned on each notifying message.
     */
    private NotificationManager nm;
    private Notification notification;
    private int num;
    private AppContext appContext;
    /**
     * Shared by both message branches; either branch may create it.
     */
    private DBManager mgr;

}
