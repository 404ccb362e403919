/*
 * Image message row. The constructor drops the content's leading bracket tag to get the image URL
 * and derives its file name. It removes the [BUYSERVICE] marker from the name and, for numeric
 * sender ids below 10000, a trailing "[MSGCOUNT" tag. onInitViews adds an image view and loads a
 * size-styled thumbnail through Volley's ImageLoader. Tapping the image opens the full image by
 * file name, and a long press shows the base popup, which for images offers no copy entry.
 */
package com.galverel.android.xmpp.Message;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.galverel.android.activity.BigImageActivity;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.xmpp.engien.MsgEume.MSG_DERATION;
import com.galverel.android.xmpp.engien.MsgEume.MSG_STATE;
import com.galverel.android.xmpp.entity.CommonMessage;

public class ChatImageMessage extends ChatCommonMessage implements View.OnClickListener,View.OnLongClickListener{

    private String fileName;
    private ImageView mIvImage;
    private String showMsg;

    public ChatImageMessage(CommonMessage msg, Context context) {
        super(msg, context);

        String fullContent = mMsg.getContent();
        // Keeps the text after the first ']'. When there is none, indexOf gives -1 and the whole
        // content is kept. For example, "[T]dir/b.jpg" gives showMsg "dir/b.jpg" and fileName
        // "b.jpg".
        int endPos = fullContent.indexOf("]");
        showMsg = fullContent.substring(endPos + 1,fullContent.length());


        fileName = showMsg.substring(showMsg.lastIndexOf("/")+1, showMsg.length());
        if (fileName.contains("[BUYSERVICE]")) {
            fileName = fileName.replace("[BUYSERVICE]","");
        }

        // The uid part before '@' must parse as an int, or the constructor throws
        // NumberFormatException. Below 10000, everything from the last "[MSGCOUNT" is cut from
        // both strings, so "b.jpg[MSGCOUNT3]" becomes "b.jpg".
        if (Integer.parseInt(msg.getUid().split("@")[0])<10000) {
            // 处理临时专家消息条数
            if (fileName.contains("[MSGCOUNT")) {
                int msgCountPos = fileName.lastIndexOf("[MSGCOUNT");
                fileName = fileName.substring(0,msgCountPos);
                showMsg = showMsg.substring(0,showMsg.lastIndexOf("[MSGCOUNT"));
            }
        }
    }

    @Override
    protected void onInitViews() {
        View view = mInflater.inflate(R.layout.message_image,null);
        mLayoutMessageContainer.addView(view);
        mIvImage = (ImageView) view.findViewById(R.id.message_iv_msgimage);
        mIvImage.setOnClickListener(this);
        mIvImage.setOnLongClickListener(this);
        MyLog.d("----", "ConstantUtil.DISPLAY_WIDTH: "+ConstantUtil.DISPLAY_WIDTH);
        MyLog.d("----", "ConstantUtil.DISPLAY_HEIGHT: "+ConstantUtil.DISPLAY_HEIGHT);
        // Uses the 100 size style by default and the 200 style when the display is wider than 720
        // pixels. The style is appended after [BUYSERVICE] is removed from the URL.
        String size = "@!size100";
        if (ConstantUtil.DISPLAY_WIDTH > 720) {
            size = "@!size200";
        }
        String imageUrl = showMsg;
        if (imageUrl.contains("[BUYSERVICE]")) {
            imageUrl = imageUrl.replace("[BUYSERVICE]","");
        }
        // Shows the default header drawable both while the image loads and when loading fails.
        ImageListener listener = ImageLoader.getImageListener(mIvImage, R.drawable.ic_common_def_header, R.drawable.ic_common_def_header);
        RequestManager.IMAGELOADER.get(imageUrl + size, listener);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources()
                .getDisplayMetrics());
    }

    @Override
    protected synchronized void onFillMessage() {
        if (mMsg.getMsgComeFromType()==MSG_DERATION.SEND) {
            MSG_STATE state=mMsg.getState();
            if (state==MSG_STATE.SENDDING) {
            }
        }
    }
    
    @Override
    protected void copy(Context context) {
        
    }
    /**
     * Returning true consumes the long press, so no tap is delivered after it.
     */
    @Override
    public boolean onLongClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(v,x,y);
        return true;
    }


    @Override
    public void onClick(View v) {
        Bundle bundle=new Bundle();
        Intent intent=new Intent(mContext, BigImageActivity.class);

        // The full-size URL is a fixed host prefix plus the stripped fileName, so the markers
        // removed in the constructor never reach it.
        bundle.putString("bigImageUrl", "http://imfile.appservice.example/" + fileName);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     *从资源获取Drawable
     * @param resid
     * @return
     */
    private Drawable getDrawable(int resid){
        return new BitmapDrawable(BitmapFactory.decodeResource(mContext.getResources(), resid));
    }
}
