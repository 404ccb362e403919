/*
 * Receives incoming XMPP chat messages, acts on command bodies, and stores and dispatches ordinary
 * ones. chatCreated attaches one MsgProcessListener per Chat. processMessage either runs a command
 * (refreshing login, sending a broadcast or changing a stored message count) or classifies the
 * body and looks up the sender's talk info. Cached info goes straight to handlerReceiveMessage;
 * otherwise ExpertAction fetches it and call() continues the same path. handlerReceiveMessage
 * saves the message through MessageDAO, notifies the MsgFragment and ChatActivity handlers
 * registered in BaseApplication, then broadcasts a new-message flag.
 */
package com.galverel.android.xmpp.engien;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;
import com.galverel.android.xmpp.entity.CommonMessage;
import com.galverel.android.xmpp.utils.TypeConverter;
import com.galverel.service.R;

import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class MReceiveChatListener implements ChatManagerListener {
    private BaseApplication mApplication = BaseApplication.getInstance();
    /**
     * Shared by every MsgProcessListener of this instance: set in processMessage and read in
     * handlerReceiveMessage, which may run later after an asynchronous fetch.
     */
    private MsgEume.MSG_CONTENT_TYPE msgType;
    /**
     * Copied once when the listener is built, so a later change to MXmppConnManager.hostUid is not
     * seen here.
     */
    private String hostUid = MXmppConnManager.hostUid;
    /**
     * Both DAOs are fetched by key from the application's shared map when the listener is created.
     */
    private MessageDAO messageDAO = (MessageDAO) mApplication.dabatases
            .get(CustomConst.DAO_MESSAGE);
    private ChattingPeopleDAO cPeopleDAO = (ChattingPeopleDAO) mApplication.dabatases
            .get(CustomConst.DAO_CHATTING);

    @Override
    public void chatCreated(Chat chat, boolean isExist) {
        // Only a chat with no listeners gets one, so a chat reported again is not given a second
        // processor.
        if (chat.getListeners().isEmpty()) {
            chat.addMessageListener(new MsgProcessListener());
        }
    }


    /**
     * Handles the messages of one Chat and also serves as ExpertAction's callback, so call() can
     * finish the last message stored in these fields.
     */
    public class MsgProcessListener implements MessageListener, UICallback {
        /**
         * Kept between processMessage and call(); a newer message overwrites them before an older
         * fetch returns.
         */
        private Message receiveMsg;
        private Chat mChat;
        private String uid;

        @Override
        public void processMessage(Chat chat, Message msg) {

            try {
                // Blocks the delivering thread for 500 ms before each message; an interrupt is
                // only printed and processing goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (msg.getBody() == null) return; // 无消息体(如状态通知)不处理
            receiveMsg = msg;
            mChat = chat;
            Object[] listeners = chat.getListeners().toArray();
            // With more than one listener on the chat, this one detaches itself and drops the
            // message, leaving the others to handle it.
            if (listeners.length > 1) {
                chat.removeMessageListener(this);
            } else {
                // Bare JID: everything before the first '/', e.g. "123@host/phone" becomes
                // "123@host".
                uid = msg.getFrom().split("/")[0];

                String msgContent = msg.getBody();
                // Exact command bodies only trigger side effects and are never stored as chat
                // messages.
                if (TextUtils.equals(msgContent, "[GEILI:COMMAND]GEILI_COMMAND_UPDATEMONEY")) {
                    LoginAction.getInstance(mApplication.getApplicationContext()).refreshLogin(mApplication.getApplicationContext());
                } else if (TextUtils.equals(msgContent, "[GEILI:COMMAND]GEILI_COMMAND_UPDATEORDERLIST")) {
                    Intent mIntent = new Intent("refresh_order_product_list");
                    mApplication.getApplicationContext().sendBroadcast(mIntent);
                } else if (TextUtils.equals(msgContent, "[GEILI:COMMAND]GEILI_COMMAND_UPDATECALLLIST")) {
                    Intent mIntent = new Intent("refresh_order_expert_list");
                    mApplication.getApplicationContext().sendBroadcast(mIntent);
                } else if (TextUtils.equals(msgContent, "[GEILI:COMMAND]GEILI_COMMAND_UPDATEQUESTIONLIST")) {
                    Intent mIntent = new Intent("refresh_question_list");
                    mApplication.getApplicationContext().sendBroadcast(mIntent);
                } else if (msgContent.contains("GEILI_COMMAND_ADDMSG5")) {
                    int oldEnableMsgCount = cPeopleDAO.getEnableMsgCount(uid.trim());
                    // -1 from the DAO means no stored count, so the result is 0 + 5 = 5; a stored
                    // 3 becomes 8.
                    if (-1 == oldEnableMsgCount) oldEnableMsgCount = 0;
                    cPeopleDAO.updateEnableMsgCount(uid.trim(), oldEnableMsgCount + 5);
                } else if (msgContent.contains("GEILI_COMMAND_SETMSG0")) {
                    cPeopleDAO.updateEnableMsgCount(uid.trim(), 0);
                } else if (msgContent.contains("GEILI_COMMAND_CALLING")) {//大师用户当前正在通话中
                    Intent mIntent = new Intent("com.galverel.android.full.user.update_calling_status");
                    mApplication.getApplicationContext().sendBroadcast(mIntent);
                } else if (msgContent.contains("[GEILI:COMMAND]GEILI_COMMAND_FLASHQUESTION")) {//问题有更新
                    // The question id is whatever is left after removing the command text; a
                    // refresh is broadcast only when it equals the question currently being read.
                    String qid = msgContent.replace("[GEILI:COMMAND]GEILI_COMMAND_FLASHQUESTION", "");
                    if (TextUtils.equals(BaseApplication.getInstance().getReadQid(), qid)) {
                        Intent mIntent = new Intent("QuestionDetailFragment.Refresh.QuestionDetail");
                        mIntent.putExtra("qid", qid);
                        mApplication.getApplicationContext().sendBroadcast(mIntent);
                    }
                } else {
                    // Any other body is chat content whose type is picked by comparing its prefix
                    // against the first six entries of the im_msg_type array.
                    String[] imMsgTypes = mApplication.getApplicationContext()
                            .getResources().getStringArray(R.array.im_msg_type);
                    // Prefix up to and including the first ']', e.g. "[X]abc" gives "[X]"; with no
                    // ']', indexOf is -1, the prefix is empty and the type stays TEXT.
                    String msgMimeType = msgContent.substring(0, msgContent.indexOf("]") + 1);
                    msgType = MsgEume.MSG_CONTENT_TYPE.TEXT;
                    if (msgMimeType.equals(imMsgTypes[0])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.TEXT;
                    } else if (msgMimeType.equals(imMsgTypes[1])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.IMAGE;
                    } else if (msgMimeType.equals(imMsgTypes[2])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.VOICE;
                    } else if (msgMimeType.equals(imMsgTypes[3])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.FILE;
                    } else if (msgMimeType.equals(imMsgTypes[4])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.NOTICE;
                    } else if (msgMimeType.equals(imMsgTypes[5])) {
                        msgType = MsgEume.MSG_CONTENT_TYPE.SYSTEM;
                    }

                    // Talk info is cached per bare JID; on a miss this listener becomes
                    // ExpertAction's callback and requests it with the part before '@', so storing
                    // happens later in call().
                    GetExpertTaklInfo userTaklInfo = BaseApplication.userTalkInfos.get(uid);
                    if (userTaklInfo != null) {
                        handlerReceiveMessage(userTaklInfo);
                    } else {
                        MyLog.e("MReceiveChatListener", "重新请求GetUserTaklInfo");
                        ExpertAction.getInstance(mApplication.getApplicationContext()).setCallback(this);

                        ExpertAction.getInstance(mApplication.getApplicationContext()).getExpertTalkInfo(uid.split("@")[0]);
                    }
                }
            }
        }

        /**
         * 处理接收到的消息
         */
        private void handlerReceiveMessage(GetExpertTaklInfo userTaklInfo) {
            mApplication.setHasNoticeNewMsg(false);

            String userName = userTaklInfo.getNickname();
            String avatarName = userTaklInfo.getFaceJPG();
            String udateTime = userTaklInfo.getUptime();

            //增加消息统一处理操作，如消息体中命令类整理
            String receiveMsgBody = receiveMsg.getBody();
            // For senders whose numeric id is below 10000, everything from the last "[MSGCOUNT" is
            // cut, e.g. "hi[MSGCOUNT:3]" becomes "hi"; parseInt throws if the id is not a number.
            if (Integer.parseInt(uid.split("@")[0]) < 10000) {
                if (receiveMsgBody.contains("[MSGCOUNT")) {
                    int endPos = receiveMsgBody.lastIndexOf("[MSGCOUNT");
                    receiveMsgBody = receiveMsgBody.substring(0, endPos);
                }
            }
            int startPos = receiveMsgBody.lastIndexOf("[");
            int endPos = receiveMsgBody.lastIndexOf("]");
            String saveReceiveMsg = receiveMsgBody;
            // A body carrying the change-count marker is cut before its last '[', e.g.
            // "hello[COMMAND_CHANGEMSGCOUNT:5]" becomes "hello"; endPos is not used.
            if (receiveMsgBody.contains("[COMMAND_CHANGEMSGCOUNT:")) {
                saveReceiveMsg = receiveMsgBody.substring(0, startPos);
            }

            // Nothing is stored when stripping leaves an empty body or one of these exact command
            // strings.
            if (TextUtils.isEmpty(saveReceiveMsg) || TextUtils.equals(saveReceiveMsg, "[GEILI:COMMAND]GEILI_COMMAND_UPDATEMONEY")
                    || TextUtils.equals(saveReceiveMsg, "[GEILI:COMMAND]GEILI_COMMAND_UPDATEORDERLIST")
                    || TextUtils.equals(saveReceiveMsg, "[GEILI:COMMAND]GEILI_COMMAND_UPDATECALLLIST")
                    )return;
            // The packet id becomes the message id when it parses as a long; otherwise the current
            // time in milliseconds is used.
            long mMsgId = System.currentTimeMillis();
            try {
                mMsgId = Long.parseLong(receiveMsg.getPacketID());
            } catch (NumberFormatException e) {
                mMsgId = System.currentTimeMillis();
            }
            // Stored as an arrived, received message of the type chosen in processMessage.
            CommonMessage mMsg = new CommonMessage(uid.trim(), avatarName, mMsgId, udateTime, saveReceiveMsg,
                    MsgEume.MSG_STATE.ARRIVED, msgType, MsgEume.MSG_DERATION.RECEIVE,
                    TypeConverter.nullStringDefaultValue(BaseApplication.friendsNames
                                    .get(uid.trim()), userName)
            );

            // The returned row id is what ChatActivity handlers are sent below.
            long rowid = messageDAO.save(mMsg, hostUid);
            // The Chat is recorded only for a sender without an entry, so an existing one is kept.
            if (!BaseApplication.mJIDChats.containsKey(uid)) {
                BaseApplication.mJIDChats.put(uid, mChat);
            }
            // When the DAO reports no existing chat with this sender, the first MsgFragment
            // handler gets what=0 with the uid.
            if (!cPeopleDAO.peopleChatting(uid, hostUid)) {
                android.os.Message om = new android.os.Message();
                om.what = 0;
                om.obj = uid;

                if (BaseApplication.getHandlers("MsgFragment") != null && BaseApplication.getHandlers("MsgFragment").size() > 0) {
                    BaseApplication.getHandlers("MsgFragment").get(0).sendMessage(om);
                }
            }
            // handRefreshSession calls size() on this list directly, so it relies on this non-null
            // check.
            if (BaseApplication.getHandlers("MsgFragment") != null) {
                handRefreshSession(uid);
            }
            // Handlers registered under the sender's uid are matched by class name; only those
            // whose name contains "ChatActivity" receive the row id.
            List<Handler> handlers = BaseApplication.getHandlers(uid);
            if (handlers != null && handlers.size() > 0) {
                for (Handler hand : handlers) {
                    MyLog.i("MReceiveChatListener", hand.getClass().toString().split("\\$")[0]);
                    if (hand.getClass().toString().contains("ChatActivity")) {
                        handChatActivity(hand, rowid);
                    }
                }
            }
            // Sent for every stored message, after all handlers have been notified.
            Intent mIntent = new Intent("com.galverel.android.full.user.refreshnewmsgflag");
            mApplication.getApplicationContext().sendBroadcast(mIntent);
        }


        /**
         * Sends what=1 with the uid to the first handler registered as MsgFragment, if there is
         * one.
         */
        public void handRefreshSession(String uid) {
            android.os.Message om = new android.os.Message();
            om.what = 1;
            om.obj = uid;
            if (BaseApplication.getHandlers("MsgFragment").size() > 0) {
                BaseApplication.getHandlers("MsgFragment").get(0).sendMessage(om);
            }
        }

        /**
         * Posts what=0 with the saved row id (a Long) as obj to the given handler.
         */
        public void handChatActivity(Handler handler, long rowId) {
            android.os.Message osMsg = new android.os.Message();
            osMsg.what = 0;
            osMsg.obj = rowId;
            handler.sendMessage(osMsg);
        }

        @Override
        public void call(Object object) {
            // Other result types are ignored; fetched info finishes the pending message, then is
            // cached under uid unless an entry already exists.
            if (object instanceof GetExpertTaklInfo) {
                GetExpertTaklInfo expertTaklInfo = (GetExpertTaklInfo) object;
                handlerReceiveMessage(expertTaklInfo);
                if (!BaseApplication.userTalkInfos.containsKey(uid)) {
                    BaseApplication.userTalkInfos.put(uid, expertTaklInfo);
                }
            }
        }
    }
}
