/*
 * Chat screen for one peer. init reads the peer's JID and title, marks the stored messages read
 * and registers handler under the JID so that received messages reach this screen. It opens a Chat
 * if the connection is up and builds the list once the peer's talk info is known. Text is sent
 * directly; images and recordings are uploaded first, and uploadFileStatus sends their URL. Every
 * sent message, delivered or failed, is saved and shown.
 */
package com.galverel.android.xmpp.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galverel.android.activity.BaseActivity;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.framework.utils.AliYunOssUtil;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.DateUtils;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.framework.utils.UploadFileListener;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.PacketExtensionImpl;
import com.galverel.android.xmpp.connection.MChatManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;
import com.galverel.android.xmpp.engien.MsgEume.MSG_CONTENT_TYPE;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.engien.MsgEume.MSG_STATE;
import com.galverel.android.xmpp.entity.CommonMessage;
import com.galverel.android.xmpp.utils.FileUtils;
import com.galverel.android.xmpp.utils.PictureViewUtils;

import java.io.File;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 与一位专家(或用户)聊天: extras chat_uid(对方JID) 和 chat_uname(标题).
 * 收到的消息由MReceiveChatListener存库后, 通过以chat_uid注册的handler送到这里.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, UICallback, UploadFileListener {

	/**
	 * Points to the newest screen; onDestroy clears it only if no later ChatActivity has replaced
	 * it.
	 */
	public static ChatActivity instance;
	private String chatUid;
	private String chatUname;
	private Chat chat;
	private ChatAdapter adapter;
	private MessageDAO messageDAO;
	private ChattingPeopleDAO cPeopleDAO;
	private String[] imMsgTypes;

	private TextView tvTitle;
	private ListView lvMsgs;
	private EditText etInput;
	private Button btnSend;
	private Button btnVoice;
	private ImageView ivImage;

	private String uploadName;
	private String voicePath;
	private MediaRecorder recorder;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// obj is the saved message's row id as a Long. The message is reloaded and the
				// peer marked read because the user is looking at it. If the list is not built
				// yet, showMessages later loads this message with the rest.
				CommonMessage received = messageDAO.getMsg((Long) msg.obj);
				messageDAO.setReaded(chatUid);
				if (adapter != null && received != null) {
					adapter.addMessage(received);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.chat_tv_title);
		lvMsgs = (ListView) findViewById(R.id.chat_lv_msgs);
		etInput = (EditText) findViewById(R.id.chat_et_input);
		btnSend = (Button) findViewById(R.id.chat_btn_send);
		btnVoice = (Button) findViewById(R.id.chat_btn_voice);
		ivImage = (ImageView) findViewById(R.id.chat_iv_image);
	}

	@Override
	protected void setListener() {
		btnSend.setOnClickListener(this);
		ivImage.setOnClickListener(this);
		btnVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press starts recording and release stops and uploads. Returning true keeps this
				// view receiving the gesture, so ACTION_UP arrives here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startRecord();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					stopRecord();
				}
				return true;
			}
		});
	}

	@Override
	protected void init() {
		// The starting Intent must carry chat_uid, which keys the handler, the message queries and
		// the talk-info cache.
		chatUid = getIntent().getExtras().getString("chat_uid");
		chatUname = getIntent().getExtras().getString("chat_uname");
		tvTitle.setText(chatUname);
		// Prefixes placed before each message body: index 0 for text, 1 for image, 2 for voice.
		imMsgTypes = getResources().getStringArray(R.array.im_msg_type);
		messageDAO = (MessageDAO) mBaseApplication.dabatases.get(CustomConst.DAO_MESSAGE);
		cPeopleDAO = (ChattingPeopleDAO) mBaseApplication.dabatases.get(CustomConst.DAO_CHATTING);
		messageDAO.setReaded(chatUid);
		BaseApplication.addHandler(chatUid, handler);
		// Without a live connection, chat stays null and sendMsg refuses to send until
		// initChatManager is called.
		if (BaseApplication.xmppConnection != null && BaseApplication.xmppConnection.isConnected()) {
			initChatManager();
		}
		// 收到的消息要显示对方头像, 先取得对方信息再显示消息
		GetExpertTaklInfo talkInfo = BaseApplication.userTalkInfos.get(chatUid);
		if (talkInfo != null) {
			showMessages(talkInfo);
		} else {
			ExpertAction.getInstance(this).setCallback(this);
			// The request takes the part before "@": "abc@host" gives "abc".
			ExpertAction.getInstance(this).getExpertTalkInfo(chatUid.split("@")[0]);
		}
	}

	private void showMessages(GetExpertTaklInfo talkInfo) {
		adapter = new ChatAdapter(this, messageDAO.getMsgsByUid(chatUid), talkInfo);
		lvMsgs.setAdapter(adapter);
	}

	@Override
	public void call(Object object) {
		if (object instanceof GetExpertTaklInfo) {
			// Cached per JID, so the next time this chat opens the list is built without a
			// request.
			BaseApplication.userTalkInfos.put(chatUid, (GetExpertTaklInfo) object);
			showMessages((GetExpertTaklInfo) object);
		}
	}

	/**
	 * 在当前的Xmpp连接上建立(或取回)与对方的会话
	 */
	public void initChatManager() {
		MChatManager mChatManager = new MChatManager(BaseApplication.xmppConnection.getChatManager());
		chat = mChatManager.createChat(chatUid, MXmppConnManager.getChatMListener().new MsgProcessListener());
	}

	public void refreshAdapter() {
		// Valid only after showMessages has created the adapter.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == btnSend) {
			String text = etInput.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			sendMsg(imMsgTypes[0] + text, MSG_CONTENT_TYPE.TEXT);
			etInput.setText("");
		} else if (v == ivImage) {
			// Request code 1000 is the one onActivityResult checks for.
			startActivityForResult(PictureViewUtils.getPictureIntent(), 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			upload(AliYunOssUtil.FileType.image, ".JPG", FileUtils.getPictureSelectedPath(data, this));
		}
	}

	private void startRecord() {
		File dir = new File(PathUtil.CACHE_PATH);
		dir.mkdirs();
		voicePath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		recorder = new MediaRecorder();
		// MediaRecorder needs source, output format, encoder and output file set before prepare,
		// in this order.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(voicePath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			MyLog.e("ChatActivity", "录音失败: " + e);
			// Clearing recorder makes the following stopRecord return early, so nothing is
			// uploaded.
			recorder.release();
			recorder = null;
		}
	}

	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		recorder.stop();
		recorder.release();
		recorder = null;
		upload(AliYunOssUtil.FileType.audio, ".amr", voicePath);
	}

	/**
	 * 上传图片或语音, 成功后把文件地址作为消息发出(uploadFileStatus)
	 */
	private void upload(AliYunOssUtil.FileType fileType, String suffix, String path) {
		// The name is the current time string, "u", the user id and the suffix; for user 42 and a
		// picture it ends in "u42.JPG". A login result is required, and uploadFileStatus builds
		// the URL from this field.
		uploadName = DateUtils.getCurrentTimes() + "u" + mBaseApplication.getLoginBean().getUserid() + suffix;
		AliYunOssUtil uploadFileUtil = AliYunOssUtil.getInstance(this);
		uploadFileUtil.init("geili", fileType, uploadName, path);
		uploadFileUtil.setUploadFileListener(this);
		uploadFileUtil.uploadFile();
	}

	@Override
	public void uploadFileStatus(AliYunOssUtil.FileType fileType, int status) {
		// Only status 1 counts as success; any other value shows a toast and sends nothing.
		if (1 != status) {
			showToast("发送失败，请重试！");
			return;
		}
		String url = String.format(ConstantUtil.IM_BIG_IMAGE_URL, uploadName);
		if (fileType == AliYunOssUtil.FileType.image) {
			sendMsg(imMsgTypes[1] + url, MSG_CONTENT_TYPE.IMAGE);
		} else {
			sendMsg(imMsgTypes[2] + url, MSG_CONTENT_TYPE.VOICE);
		}
	}

	/**
	 * 发出消息并存入当前用户的消息表, 对方加入会话列表
	 */
	private void sendMsg(String content, MSG_CONTENT_TYPE contentType) {
		// Also refuses when no Chat exists, for example because the connection was down during
		// init.
		if (BaseApplication.xmppConnection == null || !BaseApplication.xmppConnection.isConnected() || chat == null) {
			showToast("服务器连接中断，请重试！");
			return;
		}
		long time = System.currentTimeMillis();
		MSG_STATE state = MSG_STATE.ARRIVED;
		PacketExtensionImpl message = new PacketExtensionImpl();
		message.setType(Message.Type.chat);
		// The send time in milliseconds serves as both packet id and stored timestamp.
		message.setPacketID(time + "");
		message.setBody(content);
		message.setFromName(mBaseApplication.getLoginBean().getNickname());
		try {
			chat.sendMessage(message);
		} catch (XMPPException e) {
			// A failed send is still saved and shown below, marked FAILED instead of ARRIVED.
			state = MSG_STATE.FAILED;
		}
		CommonMessage msg = new CommonMessage(chatUid, mBaseApplication.getLoginBean().getFaceJPG(), time, "", content,
				state, contentType, MSG_DERATION.SEND, chatUname);
		// Stored under the logged-in chat user's id. The peer joins the chatting list that
		// GeiLiReceiver sums unread counts over.
		messageDAO.save(msg, MXmppConnManager.hostUid);
		cPeopleDAO.peopleChatting(chatUid, MXmppConnManager.hostUid);
		if (adapter != null) {
			adapter.addMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops received messages from being posted to this destroyed screen.
		BaseApplication.removeHandler(chatUid, handler);
		if (instance == this) {
			instance = null;
		}
	}
}
