/*
 * Shows the image at the bigImageUrl extra full screen in a zoomable PhotoView. A long press
 * slides up a bottom popup that can save the displayed bitmap to the device's media store or
 * close. init builds the popup and its two button listeners once. The long-press listener only
 * shows and styles the popup, and the save listener reads whichever drawable the PhotoView
 * currently holds.
 */
package com.galverel.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverel.android.framework.utils.DateUtils;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.full.user.R;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_big_image)
public class BigImageActivity extends BaseActivityEx {

    @ViewInject(R.id.pv_image)
    private PhotoView pvImage;

    private String smallImageUrl;
    private String bigImageUrl;

    private View mPopView;
    private PopupWindow mPopupWindow;
    private TextView savePicTv;
    private TextView cancelTv;

    @Override
    protected void init() {
        // Hides the status bar and the action bar so the image fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        mPopView = LayoutInflater.from(this).inflate(R.layout.view_sava_pic, null);
        // The save label is looked up through a different module's R class than the cancel label,
        // so renaming either id must be matched in that module.
        savePicTv = (TextView) mPopView.findViewById(com.galverel.service.R.id.save);
        cancelTv = (TextView) mPopView.findViewById(R.id.cancel);
        // The final true makes the popup focusable, so it takes touches and the back key while
        // shown.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // getExtras must be non-null here; starting this screen without extras makes the next line
        // throw.
        Bundle bundle = getIntent().getExtras();
        smallImageUrl = bundle.getString("smallImageUrl");
        bigImageUrl = bundle.getString("bigImageUrl");
        LoadingImgUtil.loadimgAnimate(bigImageUrl, pvImage);

        savePicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存图片到手机系统
                Bitmap bmp = ((BitmapDrawable) pvImage.getDrawable()).getBitmap();
                // insertImage returns the new item's content URI as a string, or null on failure,
                // and the current time string serves as both title and description.
                String imgUrl=MediaStore.Images.Media.insertImage(getContentResolver(), bmp, DateUtils.getCurrentTimes(), DateUtils.getCurrentTimes());
                // On failure the popup stays open and no message appears.
                if (!TextUtils.isEmpty(imgUrl)) {
                    showToast("图片成功保存到手机相册");
                    mPopupWindow.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        pvImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b0000000")));
                mPopupWindow.showAtLocation(pvImage, Gravity.BOTTOM, 0, 0);
                // Animation, outside touch and focus are set after showAtLocation, so update()
                // applies them to the window already on screen.
                mPopupWindow.setAnimationStyle(com.galverel.service.R.style.app_pop);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setFocusable(true);
                mPopupWindow.update();
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });
    }
}
