/*
 * Runs a SIP engine core inside an Android service and relays the core's events to a single static
 * UI listener. onCreate publishes the service instance, builds the core the first time (or
 * rebuilds it through ResetCore on later creates), and starts a timer that calls CoreEventProgress
 * every 100 ms so the core can do its work. Most of the On* callbacks forward to the registered
 * listener only when one is set, and OnNewCall also decides whether an incoming call opens
 * CallingActivity or is hung up. The instance, core and listener are static, so other classes
 * reach them through isready, instance and getSipEngine once onCreate has run.
 */
package cn.garterel.sipengine.test;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.garterel.activity.CallingActivity;
import cn.garterel.activity.PendingTask;
import cn.garterel.sipengine.SipEngineCore;
import cn.garterel.sipengine.SipEngineEventListener;
import cn.garterel.sipengine.SipEngineFactory;

import com.galverel.android.ui.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

public class PhoneService extends Service implements SipEngineEventListener {
    /**
     * Set in onCreate and cleared in onDestroy; isready and instance both read it to tell whether
     * the service is live.
     */
    private static PhoneService the_service_instance_  = null;
    /**
     * Being static, it outlives a destroyed service, so a later onCreate finds it non-null and
     * takes the ResetCore path instead of first-time setup.
     */
    private static SipEngineCore the_sipengine_   = null;
    /**
     * Holds one listener: registering replaces any earlier one, and forwarded events are dropped
     * while it is null.
     */
    private static SipEngineEventListener the_ui_event_linstener_   = null;

    /**
     * Bound to the looper of the thread that constructs the service, which for a service is the
     * main thread, so runnables posted from engine callbacks run there.
     */
    public Handler mHandler = new Handler();

    /**
     * 用于sipengine的核心定时器，负责sip的带包解包，事件处理。
     * 
     */
    Timer mTimer = new Timer("51DYT scheduler");


    public static boolean isready() {
        return the_service_instance_ != null;
    }

    public static SipEngineCore getSipEngine() {
        return the_sipengine_;
    }

    /**
     * onCreate registers the application object here, so a caller that registers its own listener
     * replaces that default until DeRegisterUIEventListener clears the slot.
     */
    public static void RegisterUIEventListener(SipEngineEventListener aLinstener) {
        the_ui_event_linstener_ = aLinstener;
    }

    public static void DeRegisterUIEventListener() {
        the_ui_event_linstener_ = null;
    }


    // 后台任务队列
    private PriorityBlockingQueue<PendingTask> mBackgroundQueue = new PriorityBlockingQueue<PendingTask>();


    /*--公有接口 ----*/
    public static PhoneService instance() {
        // Fails fast instead of returning null, so callers that may run before onCreate should
        // check isready first.
        if (the_service_instance_ != null) return the_service_instance_;

        throw new RuntimeException("the_service_instance_ not instanciated yet");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        the_service_instance_ = this;
        
        if (the_sipengine_ == null) {
        	// The core is built from this service, initialised, has debug output turned off and
        	// its transport set, all before the timer starts driving it.
        	the_sipengine_ = SipEngineFactory.instance().createPhoneCore(this, this);
        	the_sipengine_.CoreInit();
        	the_sipengine_.EnableDebug(false);
        	the_sipengine_.SetTransport(0, 7061);
        	
	        Log.d("*SipEngine*","Run CoreEventProgress timer");

	        TimerTask lTask = new TimerTask(){
	            @Override
	            public void run()
	            {
	            	the_sipengine_.CoreEventProgress();
	            }
	        };
	        // The first tick runs immediately, then one every 100 ms at a fixed rate, on the
	        // timer's own background thread rather than the main thread.
	        mTimer.scheduleAtFixedRate(lTask, 0, 100);
        } else {
        	// Reached when the static core survived an earlier service instance.
        	ResetCore();
        }

        // Gives the application object the current core so code outside the service can use it.
        BaseApplication.SetSipEnginePtr(the_sipengine_);

        // 默认的UI事件监听器
        RegisterUIEventListener(BaseApplication.getInstance());
    }
    
    /**
     * Replaces the core and restarts its event loop. The running timer is cancelled first so no
     * tick reaches the core being swapped out, and a new Timer is created because a cancelled one
     * cannot schedule tasks again.
     */
    public void ResetCore() {
        if (mTimer != null) {
        	mTimer.cancel();
        	mTimer = null;
        }
        
    	the_sipengine_ = SipEngineFactory.instance().createPhoneCore(this, this);
    	the_sipengine_.CoreInit();
    	the_sipengine_.EnableDebug(false);
    	the_sipengine_.SetTransport(0, 7061);

        Log.d("*SipEngine*","Reset CoreEventProgress timer");

        TimerTask lTask = new TimerTask(){
            @Override
            public void run()
            {
            	the_sipengine_.CoreEventProgress();
            }
        };
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(lTask, 0, 100);   	
    }

    /**
     * Only enqueues; the queue is unbounded so offer does not block, and entries come out in
     * PendingTask's natural ordering.
     */
    public void offerBackgroundTask(PendingTask entry)
    {
        mBackgroundQueue.offer(entry);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further CoreEventProgress ticks before the account is deregistered.
        mTimer.cancel();
        mTimer = null;

        // The core stays in the static field after deregistration, which is why the next onCreate
        // resets it rather than creating it from scratch.
        if (the_sipengine_ != null) {
        	the_sipengine_.DeRegisterSipAccount();
        }
        
        // From here isready returns false and instance throws.
        the_service_instance_ = null;
    }

    @Override
    public void OnSipEngineState(int code){
        // Every forwarding callback below follows this pattern: pass the event through unchanged
        // only if a listener is registered.
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnSipEngineState(code);   	
    }

    @Override
    public void OnRegistrationState(int code, int error_code){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnRegistrationState(code, error_code);   	
    }
    
    @Override
    public void OnNewCall(int CallDir, final String peer_caller, boolean is_video_call){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnNewCall(CallDir, peer_caller, is_video_call);
        
        // 1: 来电
        if (CallDir == 1) {
        	// While a CallingActivity instance exists, a further incoming call is rejected by
        	// hanging up instead of opening a second calling screen.
        	if (CallingActivity.getInstance() != null) {
	        	if (the_sipengine_ != null) {
	        		the_sipengine_.Hangup();
	        	}
	        	
        	} else {
	            // The activity launch is posted to mHandler so it happens on the main thread
	            // rather than on the thread that delivered the engine event.
	            mHandler.post(new Runnable() { 
	            	@Override 
	    	        public void run() { 
	            		Intent intent = CallingActivity.createIntent(PhoneService.the_service_instance_,
				        		1, 0,
				        		peer_caller, null);
				        // Needed because the activity is started from a service, which has no
				        // activity task of its own.
				        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(intent);
			        } 
	            });
        	}
        }
    }
    
    @Override
    public void OnCallProcessing(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallProcessing();   	
    }

    @Override
    public void OnCallRinging(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallRinging();
    }

    @Override
    public void OnCallConnected(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallConnected();   	
    }
    
    @Override
    public void OnCallStreamsRunning(boolean is_video_call){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallStreamsRunning(is_video_call);   	
    }

    @Override
    public void OnCallPaused(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallPaused();
    }
    
    @Override
    public void OnCallResuming(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallResuming();
    }
    
    @Override
    public void OnCallEnded(){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallEnded();
    }
    
    @Override
    public void OnCallFailed(int status){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallFailed(status);   	
    }

    @Override
    public void OnNetworkQuality(int ms, String vos_balance){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnNetworkQuality(ms, vos_balance);   	
    }

    @Override
    public void OnRemoteDtmfClicked(int dtmf){
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnRemoteDtmfClicked(dtmf);   	
    }

    @Override
    public void OnCallReport(long nativePtr){
        // The native pointer is passed through untouched; this class never reads it.
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallReport(nativePtr);   	
    }

    @Override
    public void OnCallMediaStreamConnected(int mode) {
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallMediaStreamConnected(mode);  	
    }

    @Override
    public void OnCallPausedByRemote() {
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallPausedByRemote();  	
    }
    
    @Override
    public void OnCallResumingByRemote() {
        if (the_ui_event_linstener_ != null)
            the_ui_event_linstener_.OnCallResumingByRemote();  	
    }
    
    /**
     * Debug messages and the channel callbacks below are accepted and ignored, so they never reach
     * the UI listener.
     */
    @Override
    public void OnDebugMessage(int level, String message){
    }
    
    @Override
    public void OnConnected(int channel) {
    	
    }
    
    @Override
    public void OnDisconnected(int channel) {
    	
    }
    
    @Override
    public void OnDataReceived(int channel, String msg) {
    	
    }
}
