/*
 * Text and system message row. The constructor keeps the text after the first ']' and removes
 * [BUYSERVICE]. For numeric sender ids below 10000 it also cuts from the last "[MSGCOUNT".
 * onInitViews shows the text in an EmotionTextView, coloured by direction, and makes the whole
 * message container long-pressable to open the base popup. copy writes the trimmed text to the
 * clipboard.
 */
package com.galverel.android.xmpp.Message;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.View;

import com.galverel.android.full.user.R;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.entity.CommonMessage;
import com.galverel.android.xmpp.view.EmotionTextView;

public class ChatTextMessage extends ChatCommonMessage implements View.OnLongClickListener {
    private EmotionTextView mEtvContent;
    private String showMsg;

    public ChatTextMessage(CommonMessage mMsg, Context context) {
        super(mMsg, context);
        String fullContent = mMsg.getContent();
        int endPos = fullContent.indexOf("]");
        // With no ']', indexOf gives -1 and the whole content is kept.
        showMsg = fullContent.substring(endPos + 1, fullContent.length());
        if (showMsg.contains("[BUYSERVICE]")) {
            showMsg = showMsg.replace("[BUYSERVICE]", "");
        }
        // The uid part before '@' must parse as an int. For example, uid "500@h" with content
        // "[T]hi[MSGCOUNT2]" yields "hi".
        if (Integer.parseInt(mMsg.getUid().split("@")[0]) < 10000) {
            // 处理临时专家消息条数
            if (showMsg.contains("[MSGCOUNT")) {
                int msgCountPos = showMsg.lastIndexOf("[MSGCOUNT");
                showMsg = showMsg.substring(0, msgCountPos);
            }
        }
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_text, null);
        mLayoutMessageContainer.addView(view);

        mEtvContent = (EmotionTextView) view.findViewById(R.id.message_etv_msgtext);
        mEtvContent.setText(showMsg);
        if (mMsg.getMsgComeFromType() == MSG_DERATION.RECEIVE){
            mEtvContent.setTextColor(Color.WHITE);
        } else {
            mEtvContent.setTextColor(Color.BLACK);
        }

        // Registered on the container rather than the text view, so a long press anywhere in the
        // bubble opens the popup.
        mLayoutMessageContainer.setOnLongClickListener(this);
    }

    @Override
    protected void onFillMessage() {
    }

    @Override
    public boolean onLongClick(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        showPop(v, x, y);
        return true;
    }
  
    /*
     * 粘贴
     */
    public static String paste(Context context) {
      // 得到剪贴板管理器
      ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      // Returns an empty string when the clipboard holds no text; otherwise it returns the trimmed
      // clipboard text.
      return cmb.getText() == null ? "" : cmb.getText().toString().trim();
    }
    
    @Override
    protected void copy(Context context) {
        // 得到剪贴板管理器     
          ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
          // Copies the already-stripped display text, so the tags removed in the constructor are
          // not included.
          cmb.setText(showMsg.trim());
    }
}
