/*
 * Shows the screen for one voice call, incoming or outgoing, placed through the SIP engine, and
 * keeps its controls, elapsed-time display and ongoing-call notification in step with the engine's
 * callbacks. onCreate reads type, mode and number from the intent that createIntent builds, turns
 * an outgoing number into a dial destination, starts the call and asks a rate service over HTTP
 * for text to show. A self-reposting runnable on the mTimer Handler ticks once a second to refresh
 * the elapsed time in a view and in the notification, while the answer, slider and connected paths
 * reset the start time. Engine events post status text to the subtitle. finish and onDestroy stop
 * the ticks, clear the notification, undo mute and drop the SIP listener and proximity sensor.
 */
package cn.garterel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garterel.sipengine.CallDirection;
import cn.garterel.sipengine.CallReport;
import cn.garterel.sipengine.CallReportImpl;
import cn.garterel.sipengine.SipEngineEventListener;
import cn.garterel.sipengine.test.PhoneService;

import com.android.volley.Request;
import com.android.volley.RequestManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galverel.android.framework.utils.MyLog;
import com.galverel.android.full.user.R;
import com.galverel.android.ui.BaseApplication;

import org.json.JSONObject;

/**
 * 正在通话界面
 * 
 */
public class CallingActivity extends ThemeActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SipEngineEventListener {

    private static final String RECORD_DIR = "/51dyt/";
    /**
     * The only message code mTimer acts on; mTimerRunnable sends it once per tick.
     */
    private static final int HANDLER_UPDATE_TIME = 1;
    /**
     * Both the delay before the first tick in onCreate and the period at which mTimerRunnable
     * reposts itself.
     */
    private static final int TIMER_DELAYMILLIS = 1000;// ms
    /** 来电还是去电 */
    public static final String TYPE = "type";
    /** 使用的拨号方式 */
    public static final String MODE = "mode";
    /** 使用的号码 */
    public static final String NUMBER = "number";
    /** 使用的名字 */
    public static final String NAME = "name";
    /** 记录打开的实例个数，用以区分不同的CallingActivity 实例 */
    private static int INTSANCE_INDEX = 0;
    /** 内部使用的用来区分来电还是去电 */
    private int mCallsType = 1;
    /**
     * mTitle shows the name or number, mSubTitle carries status text, mTimeView the elapsed time,
     * mNumberView the dialed destination up to its first '#', and the last view the raw JSON text
     * returned by the rate request.
     */
    private TextView mTitle, mSubTitle, mTimeView, mNumberView, mRatesAndMaxTalkTimeView;
    /** 工具条 */
    private View mCallTool;
    /** 免提 */
    private CheckBox mHandFree;
    /** 登录状态 */
    private ImageView mLoginStatusView;
    /** 录音 */
    private CheckBox mRecord;
    /** 静音 */
    private CheckBox mMute;
    /**
     * Its drawable must be an AnimationDrawable, because setAnimationShown casts it without a
     * check.
     */
    private ImageView mCallAnim;
    /** 接听挂断按钮 */
    private View mAnswerDecline;
    /** 挂断 */
    private View mHangup;
    /** 数字拨号键盘 */
    private View mDialPad;
    /** 隐藏数字拨号键盘 */
    private Button mHideDialPad;
    /** 号码 */
    private String mNumber, mOriginalNumber;
    /** 名字 */
    private String mName;
    /** 开始通话时间 */
    private long mStartTime;
    /** 当前的时间 */
    private long mCurTime;
    /** 用来标识定时器是否开始 */
    private boolean mTimerStarted = false;
    /** 用来标识是否需要停止定时器 */
    private boolean mStopTimer = false;
    private String mRecordDir;
    /** 滑块窗口 */
    private SliderWidget mSlider;
    /** 用来标识实例的ID */
    private int mInstanceIndex;
    /** 拨号的模式 */
    private int mDialMode;
    /**
     * Set in onCreate and set back to null in onDestroy; getInstance hands it out to other code.
     */
    private static CallingActivity mInstance = null;
    /** 锁屏情况下有来电 */
    private boolean mHasIncomingCallWhenScreenNotOn = false;
    /** 保存当前的电话情景模式 */
    private int mRingMode;

    /**
     * Kept so onDestroy can clear the calling flag that onCreate sets on the same object.
     */
    private BaseApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        application = (BaseApplication) getApplication();
        application.setCalling(true);
        mInstance = this;
        // Lets the call screen show over the keyguard and keeps the display on for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置独立监听
        mInstanceIndex = INTSANCE_INDEX++;
        // The key joins the class name and this instance's index, so each instance has its own
        // registration; onDestroy removes it with the same key.
        BaseApplication.registerSipListener(getClass().getSimpleName() + mInstanceIndex, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Type 1 is an incoming call and 2 is outgoing, matching the call-report convention
            // below. A missing extra means incoming, a missing mode defaults to 4 and a missing
            // number is empty.
            mCallsType = intent.getIntExtra(TYPE, 1);
            // hasExtra guards the later string calls: a missing number becomes "" rather than
            // null.
            mNumber = intent.hasExtra(NUMBER) ? intent.getStringExtra(NUMBER) : "";
            mName = intent.getStringExtra(NAME);
            mDialMode = intent.getIntExtra(MODE, 4);
            // Keeps the number as it was passed in, before prefix trimming and "tel:" stripping;
            // OnCallReport uses it as the peer for outgoing calls.
            mOriginalNumber = mNumber;
            // 去除号码前的拨号前缀
            if (mCallsType == 2 && mNumber.length() > 15) {
                // Example: a 17-character number whose first five characters equal an entry of the
                // prefix_phone_number array keeps only its last 12 characters; shorter numbers are
                // never trimmed.
                String maybe = mNumber.substring(0, 5);
                String[] prefix_phone_number = getResources().getStringArray(R.array.prefix_phone_number);
                boolean needTrim = false;
                for (String number : prefix_phone_number) {
                    if (maybe.equals(number)) {
                        needTrim = true;
                        break;
                    }
                }
                if (needTrim) {
                    mNumber = mNumber.substring(5);
                }
            }
        }
        // Checked before initViews, which reads mHasIncomingCallWhenScreenNotOn to decide whether
        // the unlock slider replaces the answer buttons.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 来电且没有亮屏
        if (mCallsType == 1 && !pm.isScreenOn()) {
            mHasIncomingCallWhenScreenNotOn = true;
        }
        // 记录当前的情景模式 以便恢复
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Saved so that unchecking mute, including the forced uncheck in onDestroy, can put the
        // ringer back to this mode.
        mRingMode = audioManager.getRingerMode();
        setContentView(R.layout.act_calling);
        // Root view that the proximity listener hides and shows.
        layout = findViewById(R.id.layout);
        initViews(savedInstanceState);
        // Provisional start; answering an incoming call and OnCallConnected both reset it, so the
        // displayed time counts from those points.
        mStartTime = System.currentTimeMillis();
        // First tick one second from now; the runnable then keeps itself going.
        mTimer.postDelayed(mTimerRunnable, TIMER_DELAYMILLIS);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty when no area code is saved, in which case short numbers below are dialed with
        // nothing prepended in mode 0 and with only "8" in mode 1.
        String code = sp.getString("local_area_code", "");
        if (mCallsType == 2) {
            // For outgoing calls the clock runs at once, counting dialing time until
            // OnCallConnected moves mStartTime forward.
            mTimerStarted = true;
            mSubTitle.setText("正在呼叫...");
            String username = BaseApplication.getInstance().getLoginBean().getNickname();
            // The call and the rate request go out only when all four hold; otherwise the screen
            // stays on "正在呼叫..." with no call placed.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(mNumber) && PhoneService.getSipEngine() != null && SipEngineConstant.engineLogon) {
                // Defaults to the number unchanged, which is what the URL-call branch and the rate
                // query then use.
                String calldest = mNumber;
                if (mNumber.startsWith("sip:")) {
                    // SIP URLs are dialed whole; this branch leaves mNumberView as it is and sends
                    // the full URL as callee in the rate query.
                    PhoneService.getSipEngine().MakeUrlCall(mNumber);
                } else {
                    if (mNumber.startsWith("tel:")) {
                        // Example: "tel:12345678" becomes "12345678" before the mode rules run.
                        mNumber = mNumber.substring(4);
                    }
                    // Mode 0: a number under nine characters gets the local area code in front, so
                    // code "010" and "1234567" give "0101234567"; a longer number starting with
                    // "8" loses that digit, so "8123456789" gives "123456789".
                    if (mDialMode == 0) {
                        if (mNumber.length() < 9) { // 本地区号拨号
                            calldest = code + mNumber;
                        } else if (mNumber.subSequence(0, 1).equals("8")) {
                            calldest = mNumber.substring(1);
                        }
                    } else if (mDialMode == 1) {
                        if (mNumber.length() < 9) { // 本地区号拨号
                            calldest = "8" + code + mNumber;
                        } else if (!mNumber.subSequence(0, 1).equals("8")) {
                            calldest = "8" + mNumber;
                        }
                    } else if (mDialMode == 4) {
                        if (!mNumber.subSequence(0, 1).equals("9")) {
                            calldest = mNumber;
                        }
                    }
                    PhoneService.getSipEngine().MakeCall(calldest);
                    // Only the part before the first '#' is shown; "123#45" displays as "123"
                    // while the full string is dialed.
                    mNumberView.setText(calldest.split("#")[0]);
                    // 打印呼叫的号码
                    MyLog.d(CallingActivity.class.getSimpleName(), "真实呼叫号码：　" + calldest);
                    MyLog.d(CallingActivity.class.getSimpleName(), "呼叫的ID：　" + calldest.split("#")[0]);
                }
                // 索取费率的参数为username与callee
                Uri.Builder ratesBuilder = Uri.parse("http://www.dialer.example/getrate.php?").buildUpon();
                // appendQueryParameter URL-encodes both values, so nicknames and '#' or '+' in the
                // destination reach the service intact.
                ratesBuilder.appendQueryParameter("username", username);
                // 电话的目的地
                ratesBuilder.appendQueryParameter("callee", calldest);
                String url = ratesBuilder.toString();
                MyLog.d("TAG", "RequestURl: " + url);
                // GET with no body; the listener turns whatever JSON comes back into display text.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        MyLog.d("onResponse", "response=" + response.toString());
                        // The whole JSON object is shown as text; no fields are picked out of it.
                        final String result = response.toString();
                        if (!TextUtils.isEmpty(result) && mRatesAndMaxTalkTimeView != null) {
                            // 更新费率与最大通话时长
                            mRatesAndMaxTalkTimeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRatesAndMaxTalkTimeView.setText(result);
                                }
                            });
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the rates view keeps its layout text.
                        MyLog.d("onResponse", "error=" + error.toString());
                    }
                });
                // Lets Volley answer a repeat of the same URL, same user and destination, from its
                // cache.
                jsonObjectRequest.setShouldCache(true);
                RequestManager.getRequestQueue().add(jsonObjectRequest);
            }
        } else {
            // 呼入 应该有号码
            if (TextUtils.isEmpty(mNumber)) {
                // An incoming call needs a number to show; returning here also skips the
                // notification and sensor registration, which is why onDestroy checks
                // sensorManager for null.
                finish();
                return;
            }
            // Shows the caller up to the first '#', as the title does.
            mSubTitle.setText("来电" + mNumber.split("#")[0]);
        }
        // 通知栏提示
        Intent notificationIntent = new Intent(this, CallingActivity.class);
        // Asks to bring the running CallingActivity to the front rather than start another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Same notification id as the per-tick update and clearNotification, so the timer text
        // replaces this starting "00:00:00" in place.
        NotificationUtils.showNotification(CallingActivity.this, Constant.NOTIFICATION_ID, "正在通话  （00:00:00）", TextUtils.isEmpty(mName) ? mNumber.split("#")[0] : mName, notificationIntent);
        // Registered last so an incoming call with no number never registers it; onDestroy
        // unregisters it.
        sensorScreen();
    }

    /**
     * Gives other code the latest instance, or null once onDestroy has run.
     */
    public static CallingActivity getInstance() {
        return mInstance;
    }

    /**
     * Runs from onCreate after setContentView and after mCallsType and
     * mHasIncomingCallWhenScreenNotOn are set, since the visibility rules below read both.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        mAnswerDecline = (findViewById(R.id.linearLayout_answerdecline));
        mLoginStatusView = ((ImageView) findViewById(R.id.login_status));
        // The title id comes from a different package's R class than the other views.
        mTitle = ((TextView) findViewById(com.galverel.service.R.id.title));
        mSubTitle = ((TextView) findViewById(R.id.sub_title));
        mTimeView = ((TextView) findViewById(R.id.time));
        mNumberView = ((TextView) findViewById(R.id.number));
        mRatesAndMaxTalkTimeView = (TextView) findViewById(R.id.rates_max_talk_time);
        mCallTool = findViewById(R.id.calltool);
        mMute = ((CheckBox) findViewById(R.id.btn_mute));
        mMute.setOnCheckedChangeListener(this);
        mHandFree = ((CheckBox) findViewById(R.id.btn_handfree));
        mHandFree.setOnCheckedChangeListener(this);
        mRecord = ((CheckBox) findViewById(R.id.btn_record));
        mRecord.setOnCheckedChangeListener(this);
        mDialPad = findViewById(R.id.dialpad);
        mHangup = findViewById(R.id.linearlayout_hangup);
        mHideDialPad = ((Button) findViewById(R.id.hide_dialpad));
        // The dial pad's hide button starts hidden and no shown code makes it visible.
        mHideDialPad.setVisibility(View.GONE);
        mSlider = ((SliderWidget) findViewById(R.id.locked_incoming_widget));
        // Dragging the slider answers exactly as btn_answer does, and also removes the slider
        // itself.
        mSlider.setOnTriggerListener(new SliderWidget.OnTriggerListener() {
            @Override
            public void onTrigger(View v, int whichHandle) {
                mSlider.setVisibility(View.GONE);
                // Restarting the clock here makes the shown time count from the answer, not from
                // when the screen opened.
                mStartTime = System.currentTimeMillis();
                mTimerStarted = true;
                // The engine is asked to answer only when it reports a pending incoming call, but
                // the buttons switch to the in-call layout either way.
                if (PhoneService.getSipEngine() != null && PhoneService.getSipEngine().HaveIncomingCall()) {
                    PhoneService.getSipEngine().AnswerCall();
                }
                mAnswerDecline.setVisibility(View.GONE);
                mHangup.setVisibility(View.VISIBLE);
                mCallTool.setVisibility(View.VISIBLE);
                mDialPad.setVisibility(View.GONE);
            }

            @Override
            public void onGrabbedStateChange(View v, int grabbedState) {

            }
        });
        // 动画
        mCallAnim = ((ImageView) findViewById(R.id.call_anim));
        setAnimationShown(true);
        // 设置页面显示
        if (mCallsType == 1) {
            mAnswerDecline.setVisibility(View.VISIBLE);
            mHangup.setVisibility(View.GONE);
            mCallTool.setVisibility(View.VISIBLE);
            mDialPad.setVisibility(View.GONE);
        } else {
            mAnswerDecline.setVisibility(View.GONE);
            mHangup.setVisibility(View.VISIBLE);
            mCallTool.setVisibility(View.VISIBLE);
            mDialPad.setVisibility(View.GONE);
        }
        // 根据是否是锁屏，设置界面的上的按钮
        if (mHasIncomingCallWhenScreenNotOn) {
            mSlider.setVisibility(View.VISIBLE);
            mAnswerDecline.setVisibility(View.GONE);
            mCallTool.setVisibility(View.GONE);
        } else {
            mSlider.setVisibility(View.GONE);
        }
        // Name wins over number; with neither, the title keeps its layout text.
        if (!TextUtils.isEmpty(mName)) {
            mTitle.setText(mName);
        } else if (!TextUtils.isEmpty(mNumber)) {
            mTitle.setText(mNumber.split("#")[0]);
        }
        // Recording is switched off and locked when external storage is not mounted read-write; a
        // read-only mount also counts as unavailable.
        if (!isSDCardAvailabl()) {
            mRecord.setChecked(false);
            mRecord.setEnabled(false);
        }
        // 同步免提状态
        boolean speakerOn = PhoneUtils.isSpeakerOn(getBaseContext());
        // setChecked fires onCheckedChanged only on a real change, so if the speaker is already on
        // the engine gets SetLoudspeakerStatus(true) once here.
        mHandFree.setChecked(speakerOn);
    }

    @Override
    public void themeChanged() {

    }

    /**
     * Sets whether or not to show the animated spinner.
     * 
     * @param show If true, shows the spinner. Otherwise, hides it.
     */
    private void setAnimationShown(boolean show) {
        // Visibility and animation are switched together; the cast below throws if the layout
        // gives the view a different drawable type.
        mCallAnim.setVisibility(show ? View.VISIBLE : View.GONE);
        AnimationDrawable spinner = (AnimationDrawable) mCallAnim.getDrawable();
        if (show) {
            spinner.start();
        } else {
            spinner.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean check;
        // Back is consumed by returning true, so it never closes the call screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            check = true;
        } else {
            // Only applies to an incoming call that arrived with the screen off; the key is still
            // passed to super afterwards.
            if (mHasIncomingCallWhenScreenNotOn && keyCode == KeyEvent.KEYCODE_POWER) { // 锁屏情况下，来电时，如果按了电源键，则挂断
                if (PhoneService.getSipEngine() != null && PhoneService.getSipEngine().HaveIncomingCall()) {
                    PhoneService.getSipEngine().Hangup();
                }
                mSubTitle.setText("正在挂断");
                finish();
            }
            check = super.onKeyDown(keyCode, event);
        }
        return check;
    }

    @Override
    public void onClick(View view) {
        // btn_dialpad, btn_face_time and hide_dialpad do nothing here, and btn_contacts shares the
        // hang-up path.
        switch (view.getId()) {
            case R.id.btn_dialpad:
                break;
            case R.id.btn_face_time:
                break;
            case R.id.btn_contacts:
            case R.id.btn_hangup:
                // The timer flags are cleared before hanging up so no further tick redraws the
                // time while the screen closes.
                mTimerStarted = false;
                mStopTimer = true;
                if (PhoneService.getSipEngine() != null) {
                    // Unlike decline, hang-up is sent whenever the engine exists, with no check
                    // for a pending incoming call.
                    PhoneService.getSipEngine().Hangup();
                }
                mSubTitle.setText("正在挂断");
                finish();
                break;
            case R.id.hide_dialpad:
                break;
            case R.id.btn_answer:
                // 设置时间
                mStartTime = System.currentTimeMillis();
                mTimerStarted = true;
                if (PhoneService.getSipEngine() != null && PhoneService.getSipEngine().HaveIncomingCall()) {
                    PhoneService.getSipEngine().AnswerCall();
                }
                mAnswerDecline.setVisibility(View.GONE);
                mHangup.setVisibility(View.VISIBLE);
                mCallTool.setVisibility(View.VISIBLE);
                mDialPad.setVisibility(View.GONE);
                break;
            case R.id.btn_decline:
                mTimerStarted = false;
                mStopTimer = true;
                // Decline sends Hangup only while the engine reports a pending incoming call; the
                // screen closes regardless.
                if (PhoneService.getSipEngine() != null && PhoneService.getSipEngine().HaveIncomingCall()) {
                    PhoneService.getSipEngine().Hangup();
                }
                mSubTitle.setText("正在挂断");
                finish();
                break;
            default:
                // Each dial-pad key maps to one DTMF character; an id not listed leaves dtmf empty
                // and nothing is sent.
                String dtmf = "";
                switch (view.getId()) {
                    case R.id.one:
                        dtmf = "1";
                        break;
                    case R.id.two:
                        dtmf = "2";
                        break;
                    case R.id.three:
                        dtmf = "3";
                        break;
                    case R.id.four:
                        dtmf = "4";
                        break;
                    case R.id.five:
                        dtmf = "5";
                        break;
                    case R.id.six:
                        dtmf = "6";
                        break;
                    case R.id.seven:
                        dtmf = "7";
                        break;
                    case R.id.eight:
                        dtmf = "8";
                        break;
                    case R.id.nine:
                        dtmf = "9";
                        break;
                    case R.id.star:
                        dtmf = "*";
                        break;
                    case R.id.zero:
                        dtmf = "0";
                        break;
                    case R.id.pound:
                        dtmf = "#";
                        break;
                }
                if (PhoneService.getSipEngine() != null && !TextUtils.isEmpty(dtmf)) {
                    PhoneService.getSipEngine().SendDtmf(1, dtmf);
                }
                break;
        }
    }

    /** 检查是否有SD卡 */
    private static boolean isSDCardAvailabl() {
        // True only for MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY and every other state count as no
        // card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void setSpeaker(boolean state) {
        // Touches the speaker only when the requested state differs from the current one.
        if (state != PhoneUtils.isSpeakerOn(getBaseContext())) {
            PhoneUtils.turnOnSpeaker(getBaseContext(), state, true);
        }
    }

    /**
     * Created while the activity is being built on the main thread, so handleMessage and the
     * posted runnables run on that thread.
     */
    private Handler mTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE_TIME:
                    // Nothing is drawn before the clock starts (an unanswered incoming call) or
                    // after a hang-up has stopped it.
                    if (mTimerStarted && !mStopTimer) {
                        mCurTime = System.currentTimeMillis();
                        // Example: 3725 seconds gives hour 1, minute (3725 - 3600) / 60 = 2 and
                        // second (3725 - 3600 - 120) % 60 = 5, shown as "01:02:05"; 75 seconds
                        // shows "00:01:15".
                        long times = (mCurTime - mStartTime) / 1000;
                        long hour = times / 3600;
                        long minute = (times - hour * 60 * 60) / 60;
                        long second = (times - hour * 60 * 60 - minute * 60) % 60;
                        String String_time;
                        // All three branches give the same HH:MM:SS shape; a hundred hours or more
                        // widens the hour field past two digits.
                        if (hour == 0) {
                            if (minute == 0) {
                                String_time = String.format("00:00:%02d", second);
                            } else {
                                String_time = String.format("00:%02d:%02d", minute, second);
                            }
                        } else {
                            String_time = String.format("%02d:%02d:%02d", hour, minute, second);
                        }
                        mTimeView.setText(String_time);
                        // 通知栏提示
                        Intent notificationIntent = new Intent(CallingActivity.this, CallingActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // Uses the same notification id as onCreate, so each tick replaces
                        // the ongoing-call notification instead of adding a new one. finish()
                        // clears it by that id.
                        NotificationUtils.showNotification(CallingActivity.this, Constant.NOTIFICATION_ID, "正在通话 （" + String_time + "）", TextUtils.isEmpty(mName) ? mNumber.split("#")[0] : mName, notificationIntent);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once a second on mTimer. It reposts itself unless the activity is finishing and
            // mStopTimer is set at the same time. It sends the display update (HANDLER_UPDATE_TIME)
            // only while the activity is not finishing and the timer is not stopped.
            if (!CallingActivity.this.isFinishing() || !mStopTimer) {
                mTimer.postDelayed(this, TIMER_DELAYMILLIS);
            }
            if (!CallingActivity.this.isFinishing() && !mStopTimer) {
                mTimer.obtainMessage(HANDLER_UPDATE_TIME).sendToTarget();
            }
        }
    };

    /**
     * <p>
     * Title: createIntent
     * </p>
     * <p>
     * Description: 创建意图
     * </p>
     * 
     * @param context
     * @param type 来电还是去电
     * @param number 号码
     * @param name 名字
     * @return
     */
    public static Intent createIntent(Context context, int type, int mode, String number, String name) {
        // type 0 is stored as 1, incoming; any other value passes through as given, as does mode.
        Intent intent = new Intent(context, CallingActivity.class);
        intent.putExtra(TYPE, type == 0 ? 1 : type);
        intent.putExtra(MODE, mode);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(NAME, name);
        }
        // With an empty number no NUMBER extra is added, and onCreate then reads "".
        if (!TextUtils.isEmpty(number)) {
            StringBuffer numberBuffer = new StringBuffer();
            // Only one separator kind is removed: "12 34-56" contains a space, so it becomes
            // "1234-56" with the dash kept.
            if (number.contains(" ")) {
                // 以空格分割形如：+86 111 1111 1111
                for (String numberStr : number.split(" ")) {
                    numberBuffer.append(numberStr);
                }
            } else if (number.contains("-")) {
                // 以-分割形如：+86-111-1111-1111
                for (String numberStr : number.split("-")) {
                    numberBuffer.append(numberStr);
                }
            } else {
                numberBuffer.append(number);
            }

            intent.putExtra(NUMBER, numberBuffer.toString());
        }
        return intent;
    }

    /** 空听器  start */
    @Override
    public void OnSipEngineState(int level) {
    }

    @Override
    public void OnRegistrationState(int EReason, int statuscode) {

    }

    @Override
    public void OnNewCall(int CallDir, String peer_caller, boolean is_video_call) {

    }

    @Override
    public void OnCallProcessing() {
        // updateStatus posts to the subtitle view, so these engine callbacks may arrive on any
        // thread.
        updateStatus("正在连接...");
    }

    @Override
    public void OnCallRinging() {
        updateStatus("正在振铃...");
    }

    @Override
    public void OnCallConnected() {
        // Vibrates for half a second and moves the start time to the connect moment, so an
        // outgoing call's clock drops back to zero; mTimerStarted is left as it is.
        vibrator();
        mStartTime = System.currentTimeMillis();
        updateStatus("正在通话");
    }

    /** 震动 */
    private void vibrator() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
    }

    @Override
    public void OnCallStreamsRunning(boolean is_video_call) {
        updateStatus("正在通话");
    }

    @Override
    public void OnCallMediaStreamConnected(int mode) {
        // Mode 0 is labelled RTP and every other value P2P.
        if (mode == 0) {
            updateStatus("媒体连接成功 模式 RTP");
        } else {
            updateStatus("媒体连接成功 模式 P2P");
        }
    }

    @Override
    public void OnCallPaused() {
        updateStatus("呼叫保持");
    }

    @Override
    public void OnCallResuming() {
        updateStatus("通话恢复");
    }

    @Override
    public void OnCallPausedByRemote() {
        updateStatus("远端呼叫保持");
    }

    @Override
    public void OnCallResumingByRemote() {
        updateStatus("远端通话恢复");
    }

    @Override
    public void OnCallEnded() {
        // Clears mTimerStarted so no more time is drawn, then finishes on the UI thread because
        // finish touches the activity.
        vibrator();
        updateStatus("呼叫结束");
        mTimerStarted = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void OnCallFailed(final int errCode) {
        // The error code is only shown; the screen stays open.
        updateStatus("呼叫失败,错误代码 " + errCode);
    }

    /*
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // Every hang-up path and the call-end callback pass through here. They stop the timer
        // updates and remove the call notification before the activity closes.
        mStopTimer = true;
        // 取消通知
        NotificationUtils.clearNotification(this, Constant.NOTIFICATION_ID);
        // Runs only after mStopTimer is set and the notification cleared, so a late tick cannot
        // bring the notification back.
        super.finish();
    }

    @Override
    public void OnNetworkQuality(int rtt, String vos_balance) {
        // Only the round-trip time is shown; vos_balance is not used.
        updateStatus("网络延迟 " + rtt);
    }

    @Override
    public void OnRemoteDtmfClicked(int keyCode) {

    }

    @Override
    public void OnCallReport(long nativePtr) {
        // Wraps the native report pointer that the engine passes in.
        CallReport cdr = new CallReportImpl(nativePtr);
        String peer_caller;
        // For outgoing calls the number as passed in, before trimming, replaces the report's To
        // field when there is one; incoming calls use From.
        if (cdr.getDirection() == CallDirection.Outgoing) {
            peer_caller = cdr.getTo();
            if (!TextUtils.isEmpty(mOriginalNumber)) {
                peer_caller = mOriginalNumber;
            }
        } else {
            peer_caller = cdr.getFrom();
        }
        /**
         * 呼叫类型:呼入为1、呼出为2
         */
        int callType;
        // Compares directions by their string form and maps them to the same 1 = incoming, 2 =
        // outgoing codes used for mCallsType.
        if (cdr.getDirection().toString().equals(CallDirection.Outgoing.toString())) {
            callType = 2;
        } else {
            callType = 1;
        }
        // Both branches only log; the recorded case also logs the recording file.
        if (cdr.getCallRecord()) {
            String callName = peer_caller;
            if (callType == 2) {
                if (!TextUtils.isEmpty(mName)) {
                    callName = mName;
                }
            }
            // 录音呼叫记录
            Log.i("SipEngineTest", "通话纪录: " + peer_caller + " 状态 " + cdr.getCallStatus().toString() + " 呼叫方向 " + cdr.getDirection().toString() + " 呼叫时间 " + cdr.getDateTime() + " 呼叫时长 " + cdr.getDuration() + " 录音文件 "
                    + cdr.getRecordFile());
        } else {
            Log.i("SipEngineTest", "通话纪录: " + peer_caller + " 状态 " + cdr.getCallStatus().toString() + " 呼叫方向 " + cdr.getDirection().toString() + " 呼叫时间 " + cdr.getDateTime() + " 呼叫时长 " + cdr.getDuration());
        }
        // 10秒以后获取账户余额
        mTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the service instance is gone by then.
                if (PhoneService.instance() != null) {
                    PhoneService.instance().offerBackgroundTask(new PendingTask(PendingTask.PendingTaskType.GET_ACCOUNT_BALANCE));
                }
            }
        }, 1000 * 10);
    }

    @Override
    public void OnDebugMessage(int level, String message) {
    }

    @Override
    public void OnConnected(int dataId) {
        updateStatus("数据通道连接成功");
    }

    @Override
    public void OnDisconnected(int dataId) {
        updateStatus("数据通道断开");
    }

    @Override
    public void OnDataReceived(int dataId, String data) {
        updateStatus("收到指令: " + data);
    }

    private void updateStatus(final String msg) {
        // Callbacks can arrive before initViews sets mSubTitle; posting puts the text change on
        // the view's thread.
        if (mSubTitle != null) {
            mSubTitle.post(new Runnable() {
                public void run() {
                    mSubTitle.setText(msg);
                }
            });
        }
    }

    /** 空听器  end */

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        // Only mute and hands-free act; the record box and any other view fall to default.
        switch (view.getId()) {
            case R.id.btn_mute: // 静音
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (checked) {
                    // Mute silences the ringer and the microphone together; unchecking restores
                    // the ringer mode saved in onCreate.
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                } else {
                    audioManager.setRingerMode(mRingMode);
                }
                audioManager.setMicrophoneMute(checked);
                break;
            case R.id.btn_handfree: // 免提
                if (PhoneService.getSipEngine() != null) {
                    // The engine switches the loudspeaker itself, unlike setSpeaker, which goes
                    // through PhoneUtils.
                    PhoneService.getSipEngine().SetLoudspeakerStatus(checked);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the login-status icon whenever the login-status broadcast arrives while the screen
     * is resumed.
     */
    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (intent.getAction().equals("51dyt.intent.action.login.status.changed")) {
                        mLoginStatusView.setImageResource(SipEngineConstant.engineLogon ? com.galverel.service.R.drawable.ic_launcher : com.galverel.service.R.drawable.ic_launcher);
                    }
                }
            }
        }
    };

    private BroadcastReceiver mAccountBalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (!TextUtils.isEmpty(intent.getAction())) {
                    if (intent.getAction().equals("51dyt.intent.action.account.balance.changed")) {
                    }
                }
            }
        }
    };

    /**
     * Re-enables ticks and registers both receivers; onPause unregisters them, so the two calls
     * must stay paired.
     */
    @Override
    protected void onResume() {
        mStopTimer = false;
        registerReceiver(mLoginStatusReceiver, new IntentFilter("51dyt.intent.action.login.status.changed"));
        registerReceiver(mAccountBalanceReceiver, new IntentFilter("51dyt.intent.action.account.balance.changed"));
        mLoginStatusView.setImageResource(SipEngineConstant.engineLogon ? com.galverel.service.R.drawable.ic_launcher : com.galverel.service.R.drawable.ic_launcher);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Both receivers were registered in onResume; unregistering one that is not registered
        // throws.
        unregisterReceiver(mLoginStatusReceiver);
        unregisterReceiver(mAccountBalanceReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Sets the shared static to null, stops ticks and removes the pending timer runnable so it
        // no longer reposts.
        mInstance = null;
        mStopTimer = true;
        mTimer.removeCallbacks(mTimerRunnable);
        // 取消静音: 恢复麦克风与情景模式
        mMute.setChecked(false);
        // 取消监听
        BaseApplication.reRegisterSipListener(getClass().getSimpleName() + mInstanceIndex);
        // Null when onCreate returned early for an incoming call without a number.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // Clears the calling flag that onCreate set.
        application.setCalling(false);
        super.onDestroy();
    }

    /** 感应器 */
    private SensorManager sensorManager = null;
    /**
     * Root layout view found in onCreate; hidden while the proximity sensor reads 0.
     */
    private View layout;

    /**
     * <p>
     * Title: sensorScreen
     * </p>
     * <p>
     * Description: 感应接近后屏幕的处理
     * </p>
     */
    private void sensorScreen() {
        // Listens to the default proximity sensor at normal rate until onDestroy unregisters it.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }

    // 距离感应监听
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] its = event.values;
            // A reading of exactly 0 hides the whole layout; any other value shows it again.
            if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                System.out.println("its[0]:" + its[0]);
                if (its[0] == 0.0) {
                    System.out.println("hands up");
                    layout.setVisibility(View.GONE);
                } else {
                    System.out.println("hands moved");
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
