/*
 * Shows the user's promotion missions in a list and lets a mission be shared to QQ Zone, WeChat
 * Moments or Sina Weibo through ShareSDK. init asks UserMsgAction for the mission list, and call
 * fills the adapter when a GetMissionRes arrives. Each share method stores the chosen item, builds
 * the web-page share parameters and attaches a listener that turns the platform's error, success
 * or cancel into a message for handleMessage. On success, handleMessage reports the stored item as
 * finished through finishMissionReq, and a FinishMissionRes reply whose result is "success" starts
 * LoginService.startGLZXLogin.
 */
package com.galverel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.android.volley.RequestMission;
import com.galverel.android.adapter.MyMissionAdapter;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.action.UserMsgAction;
import com.galverel.android.framework.bean.responsebean.FinishMissionRes;
import com.galverel.android.framework.bean.responsebean.GetMissionRes;
import com.galverel.android.framework.bean.responsebean.GetMissionResItem;
import com.galverel.android.framework.service.LoginService;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.widget.TitleBarLayout;

import java.util.HashMap;

/**
 * 推广分享页面
 */
public class MyMissionActivity extends BaseActivity implements TitleBarLayout.ITitleBarBack, UICallback, Handler.Callback
{
    public static final  String       TAG        = "MyMissionActivity";
    private TitleBarLayout       titleBar;
    private ListView             listView;
    private MyMissionAdapter     adapter;

    /**
     * Message codes passed from the share listeners to handleMessage; they only need to differ
     * from each other within this activity.
     */
    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_CANCEL = 2;
    private static final int SHARE_ERROR = 3;
    /**
     * Item of the share in progress, written by each share method and read by handleMessage on
     * success; only the most recent item is kept, so a later share replaces an earlier one that
     * has not yet reported back.
     */
    private GetMissionResItem getMissionResItem;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, otherwise Android throws,
        // so this call stays ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_misson);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById()
    {
        titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitleBarBackListener(this);
        titleBar.setTitle("推广分享");

        listView = (ListView) findViewById(R.id.mission_lv);
        // The adapter gets this activity as its context and stays empty until call hands it the
        // mission list.
        adapter = new MyMissionAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener()
    {

    }

    @Override
    protected void init()
    {
        // The callback is set before the request so the mission list reply is delivered to call on
        // this activity.
        UserMsgAction.getInstance(MyMissionActivity.this).setCallback(MyMissionActivity.this);
        UserMsgAction.getInstance(MyMissionActivity.this).getMissionReq(RequestMission.MISSION_GET_MISSION);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

    }

    /**
     * Reports a mission as done by its id, setting the callback again first so the
     * FinishMissionRes reply comes back to call; handleMessage calls it after a successful share.
     */
    public void finishMissionReq(GetMissionResItem resItem)
    {
        UserMsgAction.getInstance(MyMissionActivity.this).setCallback(MyMissionActivity.this);
        UserMsgAction.getInstance(MyMissionActivity.this).finishMissionReq(RequestMission.MISSION_FINISH_MISSION, resItem.getId());
    }

    @Override
    public void call(Object object)
    {
        // Replies are told apart by type only; any object that is neither of these two types is
        // ignored.
        if(object instanceof GetMissionRes)
        {
            GetMissionRes res = (GetMissionRes) object;
            adapter.setDataList(res.getData());
        }
        else if(object instanceof FinishMissionRes)
        {
            FinishMissionRes res = (FinishMissionRes) object;
            String result = res.getResult();
            String error = res.getError();
            // Only a result of exactly "success" counts; otherwise a non-empty error is shown as a
            // toast, and with neither nothing happens.
            if(!TextUtils.isEmpty(result) && TextUtils.equals(result, "success"))
            {
                LoginService.startGLZXLogin(this, false);
            }
            else if(!TextUtils.isEmpty(error))
            {
                showToast(error);
            }
        }
    }

    @Override
    public void onBackListener()
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void shareToQqZone(GetMissionResItem resItem)
    {
        this.getMissionResItem = resItem;
        // The title is the mission text; the URL, title URL and site URL are all the page URL; the
        // image is the mission picture URL; the text is the mission text with the page URL
        // appended with no separator, so text "Join" and page URL u give "Join" followed directly
        // by u.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(resItem.getMissiontext() + resItem.getMissionpageurl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(resItem.getMissiontext());
        sp.setUrl(resItem.getMissionpageurl());
        sp.setTitleUrl(resItem.getMissionpageurl());
        sp.setImageUrl(resItem.getMissionjpgurl());
        sp.setSiteUrl(resItem.getMissionpageurl());
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The listener never touches views itself; it hands each outcome to handleMessage through
        // UIHandler, with this activity as the Handler.Callback.
        qzone.setPlatformActionListener(new PlatformActionListener()
        {
            public void onError(Platform arg0, int arg1, Throwable arg2)
            {
                // 操作失败的处理代码
                Message  msg = new Message();
                msg.what = SHARE_ERROR;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
            {
                // 成功操作后的处理代码

                Message  msg = new Message();
                msg.what = SHARE_SUCCESS;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }

            public void onCancel(Platform arg0, int arg1)
            {
                // 取消操作的处理代码
                Message  msg = new Message();
                msg.what = SHARE_CANCEL;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }
        });

        // 执行图文分享
        qzone.share(sp);
    }

    public void shareToWechat(GetMissionResItem resItem)
    {
        this.getMissionResItem = resItem;

        // WeChat Moments is looked up by a literal platform name; the listener is attached before
        // the parameters are built, which is fine because nothing is sent until share is called.
        Platform plat = ShareSDK.getPlatform("WechatMoments");
        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                // 操作失败的处理代码
                Message  msg = new Message();
                msg.what = SHARE_ERROR;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                // 成功操作后的处理代码
                Message  msg = new Message();
                msg.what = SHARE_SUCCESS;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }
            public void onCancel(Platform arg0, int arg1) {
                // 取消操作的处理代码
                Message  msg = new Message();
                msg.what = SHARE_CANCEL;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }
        });
        // Same content as in shareToQqZone and shareToWeiBo, so a change to what is shared has to
        // be made in all three methods.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(resItem.getMissiontext());
        sp.setText(resItem.getMissiontext() + resItem.getMissionpageurl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(resItem.getMissiontext());
        sp.setUrl(resItem.getMissionpageurl());
        sp.setTitleUrl(resItem.getMissionpageurl());
        sp.setImageUrl(resItem.getMissionjpgurl());
        sp.setSiteUrl(resItem.getMissionpageurl());

        // 执行图文分享
        plat.share(sp);
    }

    public void shareToWeiBo(GetMissionResItem resItem)
    {
        this.getMissionResItem = resItem;

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(resItem.getMissiontext() + resItem.getMissionpageurl());
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(resItem.getMissiontext());
        sp.setUrl(resItem.getMissionpageurl());
        sp.setTitleUrl(resItem.getMissionpageurl());
        sp.setImageUrl(resItem.getMissionjpgurl());
        sp.setSiteUrl(resItem.getMissionpageurl());

        Platform weibo = ShareSDK.getPlatform( SinaWeibo.NAME);
        weibo.setPlatformActionListener(new PlatformActionListener()
        {
            public void onError(Platform platform, int action, Throwable throwable)
            {
                // 操作失败的处理代码
                Message  msg = new Message();
                msg.what = SHARE_ERROR;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
                // Only the Weibo listener also logs the throwable, after the error message has
                // been queued.
                MyLog.e("Throwable", "Throwable=" + throwable);
            }

            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2)
            {

                // 成功操作后的处理代码
                Message  msg = new Message();
                msg.what = SHARE_SUCCESS;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }

            public void onCancel(Platform arg0, int arg1)
            {
                // 取消操作的处理代码
                Message  msg = new Message();
                msg.what = SHARE_CANCEL;
                UIHandler.sendMessage(msg, MyMissionActivity.this);
            }
        });

        // 执行图文分享
        weibo.share(sp);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every outcome shows a toast; only success goes on to report the stored item as finished.
        switch (msg.what)
        {
            case SHARE_SUCCESS:
                showToast("分享成功！");
                finishMissionReq(getMissionResItem);
                break;
            case SHARE_CANCEL:
                showToast("您取消了分享！");
                break;
            case SHARE_ERROR:
                showToast("分享失败，请重试！");
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this one as well.
        return false;
    }
}
