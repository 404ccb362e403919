/*
 * Builds the chat-list row view for one CommonMessage. A static factory picks a subclass by
 * content type, with system and text sharing the text row. It then inflates the send or receive
 * template by direction and lets the subclass add its own body view through onInitViews. A later
 * fillContent call sets the timestamp, the subclass body and the avatar. Each instance also
 * prepares a long-press popup whose copy and delete entries call the subclass copy and
 * deleteSelectedMsg. The ChatAdapter given to the three-argument factory is held in a static field
 * shared by all instances, which deletion and received-message avatars read.
 */
package com.galverel.android.xmpp.Message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galverel.android.activity.ExpertDetailActivity;
import com.galverel.android.activity.UserDetailActivity;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.ImageUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.activity.ChatActivity;
import com.galverel.android.xmpp.activity.ChatAdapter;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.MessageDAO;
import com.galverel.android.xmpp.engien.MsgEume.MSG_CONTENT_TYPE;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.entity.CommonMessage;
import com.galverel.android.xmpp.utils.TypeConverter;

import java.util.Date;

public abstract class ChatCommonMessage {
	protected Context mContext;
	/**
	 * Static, so every instance uses the adapter from the most recent three-argument getInstance
	 * call; the two-argument factory leaves it unchanged.
	 */
	private static ChatAdapter mChatAdapter;
	protected LayoutInflater mInflater;
	protected View mRootView;
	protected CommonMessage mMsg;
	/**
	 * Looked up from the application's DAO registry under the message key; used here only to
	 * delete this row's message.
	 */
	private MessageDAO messageDAO;
	
	private RelativeLayout mLayoutTimeStampContainer;
	private TextView mHtvTimeStampTime;
	protected LinearLayout mLayoutMessageContainer;
	private ImageView mIvPhotoView;
    protected PopupWindow popupWindow;

	public ChatCommonMessage(CommonMessage msg, Context context) {
		this.messageDAO = (MessageDAO) BaseApplication.getInstance().dabatases.get(CustomConst.DAO_MESSAGE);
		this.mMsg = msg;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
        // Runs inside the base constructor, before any subclass constructor body, so subclass
        // fields such as showMsg are not yet set at this point; only mMsg, mContext and mInflater
        // are.
        initPopWindow();
	}
	/**
	 * Does not touch mChatAdapter, so the instance relies on whatever adapter an earlier
	 * three-argument call stored.
	 */
	public static ChatCommonMessage getInstance(CommonMessage msg, Context context) {
		ChatCommonMessage cMessage = null;
		switch (msg.getContentType()) {
		case SYSTEM:
		case TEXT:
			cMessage = new ChatTextMessage(msg, context);
			break;
		case IMAGE:
			cMessage = new ChatImageMessage(msg, context);
			break;
		case VOICE:
			cMessage = new ChatVoiceMessage(msg, context);
			break;
		}
		// init runs only after the subclass constructor has finished, so onInitViews can already
		// use fields like showMsg that the constructor derived.
		cMessage.init(msg.getMsgComeFromType());
		return cMessage;
	}
	public static ChatCommonMessage getInstance(CommonMessage msg, Context context, ChatAdapter chatAdapter) {
        ChatCommonMessage cMessage = null;
		// Overwrites the shared static adapter for this and all existing instances.
		mChatAdapter = chatAdapter;
		switch (msg.getContentType()) {
		case SYSTEM:
		case TEXT:
			cMessage = new ChatTextMessage(msg, context);
			break;
		case IMAGE:
			cMessage = new ChatImageMessage(msg, context);
			break;
		case VOICE:
			cMessage = new ChatVoiceMessage(msg, context);
			break;
		}
		cMessage.init(msg.getMsgComeFromType());
		return cMessage;
	}
    
    protected LinearLayout copyLayout;
    protected LinearLayout delLayout;
    protected ImageView closeBt;
    
    /**
     * Uses the right-side layout and animation by default and switches to the left-side pair for
     * received messages. The copy entry and its divider are shown only for TEXT content, so SYSTEM
     * messages get no copy entry even though they use ChatTextMessage.
     */
    protected void initPopWindow() {
        int pop_id = R.layout.list_item_right_pop;
        int anim = com.galverel.service.R.style.rightPopMenuAnimation;
        if (mMsg.getMsgComeFromType() == MSG_DERATION.RECEIVE) {
            pop_id = R.layout.list_item_left_pop;
            anim = com.galverel.service.R.style.leftPopMenuAnimation;
        }
        // 初始化弹出窗口
        View popView = mInflater.inflate(pop_id, null);
        
        // A background drawable is set so that the outside-touch setting applied in showPop can
        // dismiss the popup.
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 为弹出框设定进出动画
        popupWindow.setAnimationStyle(anim);
        
        copyLayout = (LinearLayout) popView.findViewById(R.id.ll_pop_copy);
        copyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(mContext);
                popupWindow.dismiss();
            }
        });
        
        delLayout = (LinearLayout) popView.findViewById(R.id.ll_pop_del);
        delLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               deleteSelectedMsg();
                popupWindow.dismiss();
            }
        });
        
        final ImageView line = (ImageView) popView.findViewById(R.id.pop_line_1);
        
        closeBt = (ImageView) popView.findViewById(R.id.btn_pop_close);
        closeBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
		if (mMsg.getContentType() == MSG_CONTENT_TYPE.TEXT) {
			line.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.VISIBLE);
		}else {
            line.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
		}
    }
    
    /**
     * Places the popup at absolute screen coordinates, 50 pixels below the given y. For example, a
     * view at (120, 400) gives a popup at (120, 450). Focus and outside-touch are set after
     * showing, so update() is called to apply them.
     */
    public void showPop(View parent,int x,int y) {
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y + 50);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }
    
    /**
     * Removes the stored row keyed by the sender uid and the millisecond time written as a decimal
     * string, then updates the shared adapter and drops the message from its list.
     */
    protected void deleteSelectedMsg(){
        messageDAO.deleteMsg(mMsg.getUid(),mMsg.getTime()+"");
        mChatAdapter.notifyDataSetChanged();
        mChatAdapter.removeMessage(mMsg);
    }

	/**
	 * Only SEND and RECEIVE inflate a template; any other direction leaves mRootView null, skips
	 * initView, and getRootView then returns null.
	 */
	private void init(MSG_DERATION deration) {
		switch (deration) {
		case SEND:
			mRootView = mInflater.inflate(R.layout.message_group_send_template, null);
			break;
		case RECEIVE:
			mRootView = mInflater.inflate(R.layout.message_group_receive_template, null);
			break;
		}
		if (mRootView != null) {
			initView(mRootView, deration);
		}
	}
	/**
	 * 初始化TimeStamp和UserPhotoView
	 * to initialize the localtime show and user photo show
	 */
	protected void initView(View rootView, MSG_DERATION deration) {
		// TimeStamp初始化
		mLayoutTimeStampContainer = (RelativeLayout) rootView.findViewById(R.id.message_layout_timecontainer);
		mHtvTimeStampTime = (TextView) rootView.findViewById(R.id.message_timestamp_htv_time);
		// This container is the slot that subclasses fill in onInitViews, so these lookups must
		// happen before that call.
		mLayoutMessageContainer = (LinearLayout) rootView.findViewById(R.id.message_layout_messagecontainer);
		mIvPhotoView = (ImageView) rootView.findViewById(R.id.message_iv_userphoto);
		//TimeStamp初始化完毕
		onInitViews();
	}
	/**
	 * Not called by init; the caller must call this after getInstance. It fills the timestamp,
	 * then the body, then the avatar.
	 */
	public void fillContent(MSG_DERATION deration) {
		fillTimeStamp();
		fillMessage();
		fillPhotoView(deration);
	}
	protected void fillMessage() {
		onFillMessage();
	}
    protected void fillTimeStamp() {
            mLayoutTimeStampContainer.setVisibility(View.VISIBLE);
            // A time of 0 counts as unset, so the text view keeps its layout default while the
            // container is still shown.
            if (mMsg.getTime()!=0l) {
            	mHtvTimeStampTime.setText(TypeConverter.formatDate(new Date(mMsg.getTime()), "yyyy年MM月dd日 HH:mm:ss"));
			}
    }
    /**
     * fill user photo
     *
     * @param deration
     */
    protected void fillPhotoView(MSG_DERATION deration) {
		switch (deration) {
		case SEND:
            // For sent rows the avatar is the logged-in user's face value. If it already contains
            // the fixed image host, a style suffix is appended to it. Otherwise the bare name is
            // formatted into the online avatar URL pattern.
            String avatarName = BaseApplication.getInstance().getLoginBean().getFaceJPG();
            String avatorUrl;
            if (avatarName.contains("http://yun.appservice.example")) {
                avatorUrl = avatarName + "@!online";
            } else {
                avatorUrl = String.format(ConstantUtil.AVATAR_URL_ONLINE, avatarName);
            }
            LoadingImgUtil.loadimgAnimate(avatorUrl, mIvPhotoView);
			break;
		case RECEIVE:
			// 系统消息显示应用图标
			if (mMsg.getContentType() == MSG_CONTENT_TYPE.SYSTEM) {
				// System messages use the app launcher icon cropped round and get no click
				// handler.
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), com.galverel.service.R.drawable.ic_launcher);
                mIvPhotoView.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
			} else {
				// The avatar comes from the adapter's talk info, with its uptime appended as a
				// query string, so the URL changes whenever uptime changes.
				LoadingImgUtil.loadimgAnimate(String.format(ConstantUtil.AVATAR_URL_ONLINE, mChatAdapter.getExpertTalkInfo().getFaceJPG()) + "?" + mChatAdapter.getExpertTalkInfo().getUptime()
						, mIvPhotoView);
				mIvPhotoView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
                        // Takes the part of the uid before '@'. Numeric ids from 10000 to 1000000
                        // inclusive open expert details, other numbers open user details, and
                        // non-numeric ids open expert details with the raw text. For example,
                        // "20345@h" opens the expert page and "512@h" opens the user page with
                        // "512".
                        String expertID = mMsg.getUid();
                        if (mMsg.getUid().contains("@")) {
                            String[] spiltString = mMsg.getUid().split("@");
                            expertID = spiltString[0];
                        }
                        int expertid;
                        try {
                            expertid = Integer.parseInt(expertID);
                            if (expertid >= 10000 && expertid <= 1000000){
                                Intent intent = new Intent(mContext, ExpertDetailActivity.class);
                                bundle.putString("expert_id", expertID);
                                intent.putExtras(bundle);
                                // Starting the activity and overriding its transition both require
                                // mContext to be an Activity.
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(com.galverel.service.R.anim.push_left_in, com.galverel.service.R.anim.push_left_out);
                            }else {
                                Intent intent = new Intent(mContext, UserDetailActivity.class);
                                bundle.putString("userid", expertid + "");
                                intent.putExtras(bundle);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(com.galverel.service.R.anim.push_left_in, com.galverel.service.R.anim.push_left_out);
                            }
                        } catch (NumberFormatException e) {
                            Intent intent = new Intent(mContext, ExpertDetailActivity.class);
                            bundle.putString("expert_id", expertID);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(com.galverel.service.R.anim.push_left_in, com.galverel.service.R.anim.push_left_out);
                        }
					}
				});
				
			}
			break;
		}
	}
	/**
	 * Called from fillContent between the timestamp and the avatar.
	 */
	protected abstract void onFillMessage();
	/**
	 *  initialize your own view and add to mLayoutMessageContainer
	 */
	protected abstract void onInitViews();
	public View getRootView() {
		return mRootView;
	}
	/**
	 * Invoked by the popup's copy entry, which is visible only for TEXT messages.
	 */
	protected abstract void copy(Context mContext);
	/**
	 * Requires mContext to be a ChatActivity, or the cast fails.
	 */
	protected void refreshAdapter(){
		((ChatActivity) mContext).refreshAdapter();
	}
}
