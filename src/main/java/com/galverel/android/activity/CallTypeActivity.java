/*
 * Lets a user choose how to reach an expert: a direct SIP call, or a callback order tied to the
 * user's mobile number. init fills the header from the GetExpertInfoRes in the intent. Direct dial
 * first checks microphone access with a short test recording, then asks CommonApi to begin the
 * call. Its success callback sends the expert a chat command over XMPP and starts a five-second
 * countdown, whose finish opens CallingActivity with the expert id, session time and order id.
 * Callback dial checks login and balance before asking ExpertAction to create the order.
 */
package com.galverel.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garterel.activity.CallingActivity;
import cn.garterel.sipengine.test.PhoneService;

import com.android.volley.RequestMission;
import com.galverel.android.dialog.RecordPermissionDialog;
import com.galverel.android.framework.action.ExpertAction;
import com.galverel.android.framework.action.UICallback;
import com.galverel.android.framework.bean.responsebean.BeginCallRes;
import com.galverel.android.framework.bean.responsebean.GetExpertInfoRes;
import com.galverel.android.framework.network.CommonApi;
import com.galverel.android.framework.network.UICallBack;
import com.galverel.android.framework.utils.ConstantUtil;
import com.galverel.android.framework.utils.LoadingImgUtil;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;
import com.galverel.android.xmpp.PacketExtensionImpl;
import com.galverel.android.xmpp.connection.MChatManager;
import com.galverel.android.xmpp.connection.MXmppConnManager;
import com.zt906.xutils.view.annotation.ContentView;
import com.zt906.xutils.view.annotation.ViewInject;
import com.zt906.xutils.view.annotation.event.OnClick;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * 拨打电话类别选择
 */
@ContentView(R.layout.activity_call_type)
public class CallTypeActivity extends BaseActivityEx implements UICallback,UICallBack {

    @ViewInject(R.id.user_photo)
    private ImageView photoImageView;   // 用户头像
    @ViewInject(R.id.expert_name_tv)
    private TextView expertNameTv;  // 专家昵称
    @ViewInject(R.id.online_status_tv)
    private TextView onlineStatusTv;    // 在线状态
    @ViewInject(R.id.bt_direct_dial)
    private Button btDirectDial = null; //直拨呼叫
    @ViewInject(R.id.bt_callback_dial)
    private Button btCallbackDial = null;   // 回拨呼叫
    @ViewInject(R.id.company_tv)
    private TextView companyTv;
    /**
     * Set in init from the expert_detail extra and used right away, so that extra is required.
     */
    private GetExpertInfoRes expertInfo; // 用户所在界面传递过来的科研助理信息
    /**
     * Copied from expertInfo in initExperInfo; it is the chat recipient and the first part of the
     * dialed call string.
     */
    private String expertId;        // 科研助理id
    private RecordPermissionDialog recordPermissionDialog;

    /**
     * Stored in success so that TimeCount.onFinish can read the session time once the countdown
     * ends.
     */
    private BeginCallRes beginCallRes = null;
    /**
     * init overwrites this with the orderid extra, which may be absent; onFinish turns an empty or
     * null value into "0".
     */
    private String orderid="0";
    /**
     * Created only after a begin-call reply with talk time; onDestroy cancels it if it was set.
     */
    private TimeCount timer;

    @Override
    protected void init() {
        initActionBar("呼叫方式");

        expertInfo = (GetExpertInfoRes) getIntent().getSerializableExtra("expert_detail");
        orderid= getIntent().getStringExtra("orderid");

        initAvatar(expertInfo);
        initExperInfo(expertInfo);

        // Re-registers the SIP engine if one exists; otherwise this step is skipped.
        if(PhoneService.getSipEngine()!=null){
            PhoneService.getSipEngine().ForceReRegster();
        }

        recordPermissionDialog = RecordPermissionDialog.newInstance();
    }

    @OnClick({R.id.bt_direct_dial,R.id.bt_callback_dial})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_direct_dial:{
                //啟動sip聽寫檢测
                if(hasRecordPermission()){
                    // Stays disabled until success, fail or the countdown re-enables it, which
                    // blocks repeated begin-call requests.
                    btDirectDial.setEnabled(false);
                    CommonApi mCommonApi=new CommonApi(mContext);
                    mCommonApi.setCallback(this);
                    // The reply comes back through this activity's success or fail method with
                    // MISSION_BEGIN_CALLING.
                    mCommonApi.begincall(expertInfo.getID(),orderid);
                }else{
                    // One dialog instance is reused, and isAdded keeps it from being shown twice.
                    if(!recordPermissionDialog.isAdded()){
                        recordPermissionDialog.show(getSupportFragmentManager(), "RecordPermissionDialog");
                    }
                }
            }
            break;
            case R.id.bt_callback_dial:{
                // The balance and mobile number used below both come from the login bean, so it
                // must exist.
                if(mBaseApplication.getLoginBean()==null){
                    showToast("您未登录，请登录后再操作！");
                    return;
                }

                // Each amount stays 0 when its text is not a valid float.
                float loginBeanAmout = 0;
                try {
                    loginBeanAmout = Float.parseFloat(mBaseApplication.getLoginBean().getMoney());
                } catch (NumberFormatException e){
                }
                float baseAmout = 0;
                try {
                    baseAmout = Float.parseFloat(expertInfo.getBaseprice());
                } catch (NumberFormatException e){
                }
                float rateAmout = 0;
                try {
                    rateAmout = Float.parseFloat(expertInfo.getRate());
                } catch (NumberFormatException e){
                }
                boolean b=loginBeanAmout<baseAmout;
                // Balance divided by rate must reach 5. For example, a balance of 20 at rate 5
                // gives 4, which is below 5, so the recharge dialog shows. With a rate of 0 the
                // quotient is Infinity or NaN, and neither compares below 5.
                boolean b1=((loginBeanAmout/rateAmout)<5)? true:false;
                // Either shortfall blocks the order: a balance below the base price, or a balance
                // below five times the rate.
                b|=b1;
                if(b){
                    showDialog();
                    return;
                }
                String mobile= mBaseApplication.getLoginBean().getMobile();
                // A mobile value of "0" is treated the same as having no mobile bound.
                if(!TextUtils.isEmpty(mobile)&&!TextUtils.equals(mobile,"0")){
                    ExpertAction.getInstance(this).setCallback(this);
                    // Uses the expertId set by initExperInfo, after this activity is registered as
                    // the action's callback.
                    ExpertAction.getInstance(this).makeOrderByTelReq(mobile,"",expertId,"");
                }else{
                    showToast("您的账号未绑定手机，需要到您的账号个人资料中绑定手机再进行预约。");
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel(); // 离开界面后不再拨号
        }
    }

    private void initAvatar(GetExpertInfoRes res) {
        // 根据指定格式得出拼接后的头像url
        String status=res.getLoginstatus();
        String avatarName = res.getFaceJPG();
        // Only a status of exactly "1" picks the online URL template; any other value keeps the
        // offline one.
        String strUrl=ConstantUtil.AVATAR_URL_OFFLINE;
        if(status.equals("1")){ // 1：在线
            strUrl=ConstantUtil.AVATAR_URL_ONLINE;
        }
        // The avatar name fills the template's format placeholder and the update time is added as
        // a query, so a new upload gives a different URL and image cache key.
        LoadingImgUtil.loadimgAnimate(String.format(strUrl, avatarName)+"?"+res.getUptime(), photoImageView);
    }

    private void initExperInfo(GetExpertInfoRes res) {
        expertId = res.getID();
        String nick = res.getNickname();  // 科研助理的昵称
        String companyTvStr=res.getCompany();
        // For example, nickname Nick with id 42 shows as "Nick (ID:42)".
        expertNameTv.setText(nick + " (ID:"+expertId+")");
        onlineStatusTv.setText(res.getStatus());   // 在线状态
        String title=res.getTitle();
        // Shows the company alone when there is no title, otherwise the company and the title
        // joined by a bullet.
        if(TextUtils.isEmpty(title)){
            companyTv.setText(companyTvStr);
        }else{
            companyTv.setText(companyTvStr+"●"+res.getTitle());// 专家称号。
        }

        onlineStatusTv.setText(res.getStatus());   // 在线状态
    }
    /**
     * 显示Diaog
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的余额不足!");
        //设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });
        //设置确定按钮
        builder.setPositiveButton("立即充值", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the recharge screen, while the negative button only closes the dialog.
                openActivity(AccountRechargeActivity.class);
            }
        });
        builder.show();
    }

    @Override
    public void call(Object object) {
    }

    @Override
    public void success(short MISSION, Object baseRes) {
        if (MISSION == RequestMission.MISSION_BEGIN_CALLING) {
            // Re-enabled on every begin-call reply, even one that carries an error.
            btDirectDial.setEnabled(true);
            final BeginCallRes res=(BeginCallRes) baseRes;
            beginCallRes=res;
            String error=res.getError();
            // A non-empty error ends the flow before any chat message or countdown.
            if(!TextUtils.isEmpty(error)){
                showToast(error);
                return;
            }
            res.getResult();
            // Only a session time of exactly "0" stops here; an empty one continues, and onFinish
            // later uses "0" for it.
            if(TextUtils.equals(res.getSessiontime(),"0") ){
                showToast("您的余额不足，或者您的订单通话时长已用完。");
                return;
            }
            // Notifies the expert over chat before the countdown. If sendMsg returns early, the
            // countdown still starts.
            sendMsg(expertId, "[GEILI:COMMAND]" + " " + "GEILI_COMMAND_CALLING");
            // The countdown runs 2*2500 = 5000 ms with 1000 ms ticks, so the button counts down
            // roughly 5, 4, 3, 2, 1 before onFinish runs.
            timer = new TimeCount(2*2500, 1000);
            timer.start();
        }
    }

    @Override
    public void fail(short MISSION, String errorInfo) {
        // Only begin-call failures are handled here; other missions are ignored.
        if (MISSION == RequestMission.MISSION_BEGIN_CALLING) {
            btDirectDial.setEnabled(true);
            showToast(errorInfo);
        }
    }

    /**
     * An inner class, so its callbacks reach the enclosing activity's button and fields.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btDirectDial.setEnabled(true);
            btDirectDial.setText("直拨呼叫(5分)");
            // beginCallRes is assigned in success before the timer starts, so it is set here.
            String sessiontime=beginCallRes.getSessiontime();
            if(TextUtils.isEmpty(sessiontime)){
                sessiontime="0";
            }
            if(TextUtils.isEmpty(orderid)){
                orderid="0";
            }
            // For example, expert 42, session time 300 and order 0 give "42#300#0", which becomes
            // the number CallingActivity receives.
            String callNumber=expertId+"#"+sessiontime+"#"+orderid;
            Intent intent_main = CallingActivity.createIntent(CallTypeActivity.this, 2, 4, callNumber.trim(), expertInfo.getNickname());
            intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent_main);
            startAnim();

        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled while counting; the label shows whole seconds left, so
            // 3999 ms shows as 3.
            btDirectDial.setEnabled(false);
            btDirectDial.setText(millisUntilFinished / 1000 + "秒"+"后开始呼叫专家");
        }
    }

    /****
     * 发送 消息给科研助理
     */
    private void sendMsg(String expertid,String sendContent){
        // Each guard shows a toast or logs and returns without sending, and the caller is not
        // told.
        if(mBaseApplication.getLoginBean()==null){
            showToast("您尚未登录，请登录后再操作！");
            return;
        }
        if(BaseApplication.xmppConnection==null){
            MyLog.e("OrderExpertAdapter","还没有登录到openfire服务器");
            return;
        }
        if(!BaseApplication.xmppConnection.isConnected()){
            showToast("服务器连接中断，请重试！");
            return;
        }
        String xmppSever = MXmppConnManager.xmppServer;
        MChatManager mChatmanager=new MChatManager(BaseApplication.xmppConnection.getChatManager());
        // The recipient address is the expert id at the XMPP server domain, and incoming replies
        // go to the shared chat listener's MsgProcessListener.
        Chat chat=mChatmanager.createChat(expertid+"@"+xmppSever,MXmppConnManager.getChatMListener().new MsgProcessListener());
        try {
            PacketExtensionImpl message=new PacketExtensionImpl();;
            message.setType(Message.Type.chat);
            // The current time in milliseconds serves as the packet id.
            message.setPacketID(System.currentTimeMillis()+"");
            message.setBody(sendContent);
            message.setFromName(BaseApplication.getInstance().getLoginBean().getNickname());
            chat.sendMessage(message);
        } catch ( XMPPException e) {
            // A send failure is only printed; the countdown in success still goes ahead.
            e.printStackTrace();
        }
    }


    /**
     * 判断是否有录音权限
     */
    public boolean hasRecordPermission(){
        boolean permissionsGranted;
        // Tests microphone access by recording one minimum-size buffer into a PCM file on external
        // storage, then checking that the file is non-empty. Any throwable during recording gives
        // false.
        int audioSource = MediaRecorder.AudioSource.MIC;
        int sampleRateInHz = 11025;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat =  AudioFormat.ENCODING_PCM_16BIT;
        File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/reverseme.pcm");
        // The old test file is removed first, so a leftover non-empty file cannot make the check
        // pass.
        if (audioFile.exists()){
            audioFile.delete();
        }
        try {
            audioFile.createNewFile();
        } catch (IOException e) {
            // Unlike the recording failures below, this failure throws instead of returning false.
            throw new IllegalStateException("Failed to create " + audioFile.toString());
        }

        try {
            OutputStream outputStream = new FileOutputStream(audioFile);
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            DataOutputStream dos = new DataOutputStream(bos);

            int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,channelConfig,audioFormat);
            AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz,channelConfig,audioFormat,bufferSize);

            short[] buffer = new short[bufferSize];
            audioRecord.startRecording();
            int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);

            // bufferReadResult counts the shorts read, each written as two bytes; zero or a
            // negative error code writes nothing, so the file stays empty.
            for (int i = 0; i < bufferReadResult; i++){
                dos.writeShort(buffer[i]);
            }
            audioRecord.stop();
            audioRecord.release();
            dos.close();
            // Access counts as granted only if at least one sample reached the file.
            permissionsGranted = (getFileSize(audioFile) != 0);
        } catch (Throwable t) {
            Log.e("AudioRecord", "Recording Failed");
            permissionsGranted = false;
        }
        return permissionsGranted;
    }


    /**
     * Returns the file length through a FileChannel. It returns 0 when the file is missing, is not
     * a regular file, or cannot be opened or measured.
     */
    private long getFileSize(File f) {
        long size = 0;
        FileChannel fc=null;
        try {
            if (f.exists() && f.isFile()) {
                FileInputStream fis = new FileInputStream(f);
                fc = fis.getChannel();
                size = fc.size();
            } else {
                MyLog.e("getFileSize", "file doesn't exist or is not a file");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }
}
