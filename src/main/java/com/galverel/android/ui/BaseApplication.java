/*
 * Holds process-wide state. On start it records itself for getInstance, prepares the request queue
 * and database, and stores the two chat DAOs in dabatases for screens to fetch. It also starts the
 * phone service and chains a crash logger in front of any previous handler. Login results, menus,
 * expert types and the unread badge view are plain fields here. Chat screens register Handlers
 * under a key with addHandler, and the class receives every SIP engine event and forwards it to
 * the listeners registered by screen name.
 */
package com.galverel.android.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import android.widget.TextView;
import cn.garterel.activity.SipEngineConstant;
import cn.garterel.sipengine.SipEngineCore;
import cn.garterel.sipengine.SipEngineEventListener;
import cn.garterel.sipengine.test.PhoneService;

import com.android.volley.RequestManager;
import com.galverel.android.framework.action.LoginAction;
import com.galverel.android.framework.action.SystemConfigAction;
import com.galverel.android.framework.bean.responsebean.ExpertSimpleInfoItem;
import com.galverel.android.framework.bean.responsebean.ExpertTypeResItem;
import com.galverel.android.framework.bean.responsebean.GetAllMenuRes;
import com.galverel.android.framework.bean.responsebean.GetExpertTaklInfo;
import com.galverel.android.framework.bean.responsebean.LoginRes;
import com.galverel.android.framework.bean.responsebean.SearchProductListItem;
import com.galverel.android.framework.bean.responsebean.SysConfigRes;
import com.galverel.android.framework.database.DatabaseHelper;
import com.galverel.android.framework.utils.PathUtil;
import com.galverel.android.framework.utils.SharedPreferencesUtil;
import com.galverel.android.full.user.R;
import com.galverel.android.xmpp.constVar.CustomConst;
import com.galverel.android.xmpp.database.ChattingPeopleDAO;
import com.galverel.android.xmpp.database.MessageDAO;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 应用入口: 初始化网络请求队列和数据库, 保存登录状态等全局数据
 */
public class BaseApplication extends Application implements SipEngineEventListener {

	/**
	 * Set first in onCreate, so getInstance returns null only to code that runs before the
	 * application object is created.
	 */
	private static BaseApplication instance;

	/** Xmpp连接及聊天数据 */
	public static XMPPConnection xmppConnection;
	public static Map<String, Object> mJIDChats = new HashMap<String, Object>();
	/**
	 * Talk info per chat JID; ChatActivity fills it after its first request, so reopening the same
	 * chat skips the request.
	 */
	public static Map<String, GetExpertTaklInfo> userTalkInfos = new HashMap<String, GetExpertTaklInfo>();
	public static Map<String, String> friendsNames = new HashMap<String, String>();
	/**
	 * Maps each key to all Handlers registered for it. A key's list is created on the first
	 * addHandler and kept in the map, even once it is empty.
	 */
	private static Map<String, List<Handler>> handlers = new HashMap<String, List<Handler>>();
	/** SIP引擎及按界面名注册的SIP事件监听(事件来自引擎的定时器线程) */
	private static SipEngineCore sipEngine;
	/**
	 * Concurrent so screens can register or remove listeners while the engine thread is iterating.
	 * The dispatch loops below see a weakly consistent view and do not throw
	 * ConcurrentModificationException.
	 */
	private static Map<String, SipEngineEventListener> sipListeners = new ConcurrentHashMap<String, SipEngineEventListener>();
	/** 聊天数据库的DAO */
	public Map<String, Object> dabatases = new HashMap<String, Object>();
	/** 已购服务的专家ID -> 服务结束时间(可无限聊天) */
	public Map<String, String> infiniteChatExpertMap = new HashMap<String, String>();

	private LoginRes loginBean;
	private String qqOpenId;
	private String qqUserName;
	private String weiboOpenId;
	private String weiboUserName;
	private GetAllMenuRes allMenuBean;
	private GetAllMenuRes allProductMenuBean;
	private List<ExpertSimpleInfoItem> myAddExpertList;
	private SysConfigRes sysConfigRes;
	private String readQid;
	private boolean hasNoticeNewMsg;
	/** 接听电话号码 */
	private String setAnswerTel;
	/** 选中的一级/二级专家类别及全部类别 */
	private ExpertTypeResItem expertType1;
	private ExpertTypeResItem expertType2;
	private List<ExpertTypeResItem> allExpertTypeList;
	private List<SearchProductListItem> hotProductList;
	/** 主界面新消息数 */
	private TextView newMsgCountTv;
	private boolean isCalling;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		RequestManager.init(this);
		// Opening a writable database once here creates or upgrades the schema at startup instead
		// of on the first DAO query.
		DatabaseHelper.getInstance(this).getWritableDatabase();
		// ChatActivity casts these entries back by the same CustomConst keys, so each key must
		// stay paired with its DAO type.
		dabatases.put(CustomConst.DAO_MESSAGE, new MessageDAO(this));
		dabatases.put(CustomConst.DAO_CHATTING, new ChattingPeopleDAO(this));
		startService(new Intent(this, PhoneService.class));
		// 崩溃时把异常写成日志文件(下次启动由 MainActivity 发邮件), 再交给原来的处理者
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is captured before replacing it and called after the log is
		// written, so the usual crash handling still follows. If there was none, nothing more
		// happens here.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				saveCrashLog(ex);
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	private void saveCrashLog(Throwable ex) {
		// One file per crash, named by the current time in milliseconds.
		String name = "crash-" + System.currentTimeMillis() + ".log";
		try {
			File dir = new File(PathUtil.LOG_PATH);
			dir.mkdirs();
			PrintWriter writer = new PrintWriter(new File(dir, name), "UTF-8");
			ex.printStackTrace(writer);
			writer.close();
			// Only the newest file name is kept under crash_logs; a second crash before it is read
			// overwrites the name, though both files stay on disk.
			new SharedPreferencesUtil(this).setValue("crash_logs", name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public LoginRes getLoginBean() {
		return loginBean;
	}

	public void setLoginBean(LoginRes loginBean) {
		this.loginBean = loginBean;
	}

	/**
	 * 登录成功: 保存登录信息、登录类型和时间, 需要时发出登录广播
	 */
	public void setLoginBean(LoginRes loginBean, boolean isNeedStartLoginReceiver) {
		// loginBean must not be null. The flag is set on the bean, then the bean and login time
		// are saved, then the login type. Next the login broadcast is sent, which GeiLiReceiver
		// answers by reloading lists, and only then is system configuration requested.
		loginBean.setNeedStartLoginReceiver(isNeedStartLoginReceiver);
		setRefreshLoginBean(loginBean);
		LoginAction.saveLastLoginType(this, loginBean.getLoginType());
		if (isNeedStartLoginReceiver) {
			sendBroadcast(new Intent("com.galverel.android.full.user.login"));
		}
		// 取系统配置后登录Xmpp
		SystemConfigAction.getInstance().getSystemConfigReq(this);
	}

	/**
	 * 后台重新登录: 只更新登录信息和时间
	 */
	public void setRefreshLoginBean(LoginRes loginBean) {
		// Unlike setLoginBean(LoginRes), this also stores the current time under lastLoginTime,
		// and both login paths go through it.
		this.loginBean = loginBean;
		new SharedPreferencesUtil(this).setValue("lastLoginTime", System.currentTimeMillis());
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public void setQqUserName(String qqUserName) {
		this.qqUserName = qqUserName;
	}

	public String getWeiboOpenId() {
		return weiboOpenId;
	}

	public void setWeiboOpenId(String weiboOpenId) {
		this.weiboOpenId = weiboOpenId;
	}

	public String getWeiboUserName() {
		return weiboUserName;
	}

	public void setWeiboUserName(String weiboUserName) {
		this.weiboUserName = weiboUserName;
	}

	public GetAllMenuRes getAllMenuBean() {
		return allMenuBean;
	}

	public void setAllMenuBean(GetAllMenuRes allMenuBean) {
		this.allMenuBean = allMenuBean;
	}

	public GetAllMenuRes getAllProductMenuBean() {
		return allProductMenuBean;
	}

	public void setAllProductMenuBean(GetAllMenuRes allProductMenuBean) {
		this.allProductMenuBean = allProductMenuBean;
	}

	public List<ExpertSimpleInfoItem> getMyAddExpertList() {
		return myAddExpertList;
	}

	public void setMyAddExpertList(List<ExpertSimpleInfoItem> myAddExpertList) {
		this.myAddExpertList = myAddExpertList;
	}

	public SysConfigRes getSysConfigRes() {
		return sysConfigRes;
	}

	public void setSysConfigRes(SysConfigRes sysConfigRes) {
		this.sysConfigRes = sysConfigRes;
	}

	public String getReadQid() {
		return readQid;
	}

	public void setReadQid(String readQid) {
		this.readQid = readQid;
	}

	public void setHasNoticeNewMsg(boolean hasNoticeNewMsg) {
		this.hasNoticeNewMsg = hasNoticeNewMsg;
	}

	/**
	 * 按名称(界面名或聊天对方的uid)取注册的Handler, 没有时为null
	 */
	public static List<Handler> getHandlers(String key) {
		// Once the last Handler under a key is removed this returns an empty list rather than
		// null, so callers must handle both.
		return handlers.get(key);
	}

	public String getSetAnswerTel() {
		return setAnswerTel;
	}

	public void setSetAnswerTel(String setAnswerTel) {
		this.setAnswerTel = setAnswerTel;
	}

	public void setExpertType1(ExpertTypeResItem expertType1) {
		this.expertType1 = expertType1;
	}

	public void setExpertType2(ExpertTypeResItem expertType2) {
		this.expertType2 = expertType2;
	}

	public void setAllExpertTypeList(List<ExpertTypeResItem> allExpertTypeList) {
		this.allExpertTypeList = allExpertTypeList;
	}

	public void setHotProductList(List<SearchProductListItem> hotProductList) {
		this.hotProductList = hotProductList;
	}

	public TextView getNewMsgCountTv() {
		return newMsgCountTv;
	}

	/**
	 * GeiLiReceiver writes the unread total into this view and skips the update while it is null.
	 */
	public void setNewMsgCountTv(TextView newMsgCountTv) {
		this.newMsgCountTv = newMsgCountTv;
	}

	/**
	 * 引导页的顺序(图片资源的键)
	 */
	public ArrayList<String> getGuidePageResKeyList() {
		// Returns a new list on each call. Every key must also appear in
		// getGuideViewPageImageResMap, so adding a page means adding it to both.
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("guide_1");
		keys.add("guide_2");
		keys.add("guide_3");
		return keys;
	}

	/**
	 * 引导页的图片资源
	 */
	public Map<String, Integer> getGuideViewPageImageResMap() {
		// A key from getGuidePageResKeyList that is missing here gives a null lookup for that
		// page.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("guide_1", R.drawable.guide_page_1);
		map.put("guide_2", R.drawable.guide_page_2);
		map.put("guide_3", R.drawable.guide_page_3);
		return map;
	}

	public void setCalling(boolean isCalling) {
		this.isCalling = isCalling;
	}

	public static void SetSipEnginePtr(SipEngineCore core) {
		sipEngine = core;
	}

	/**
	 * 注册SIP事件监听, name为界面名
	 */
	public static void registerSipListener(String name, SipEngineEventListener listener) {
		// Registering again under the same name replaces the earlier listener, so each screen gets
		// each event once.
		sipListeners.put(name, listener);
	}

	/**
	 * 取消name的SIP事件监听
	 */
	public static void reRegisterSipListener(String name) {
		// Removing a name that was never registered does nothing.
		sipListeners.remove(name);
	}

	/** SIP事件: 分发给注册的界面 */
	@Override
	public void OnSipEngineState(int code) {
		// Every engine callback below has this shape: the same arguments go to each registered
		// listener, in no defined order.
		for (SipEngineEventListener l : sipListeners.values())
			l.OnSipEngineState(code);
	}

	@Override
	public void OnRegistrationState(int code, int error_code) {
		// 2: 已注册
		SipEngineConstant.engineLogon = code == 2;
		// The flag is updated before the broadcast, so receivers that read
		// SipEngineConstant.engineLogon see the new state; every other code counts as logged out.
		sendBroadcast(new Intent("51dyt.intent.action.login.status.changed"));
		for (SipEngineEventListener l : sipListeners.values())
			l.OnRegistrationState(code, error_code);
	}

	@Override
	public void OnNewCall(int CallDir, String peer_caller, boolean is_video_call) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnNewCall(CallDir, peer_caller, is_video_call);
	}

	@Override
	public void OnCallProcessing() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallProcessing();
	}

	@Override
	public void OnCallRinging() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallRinging();
	}

	@Override
	public void OnCallConnected() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallConnected();
	}

	@Override
	public void OnCallStreamsRunning(boolean is_video_call) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallStreamsRunning(is_video_call);
	}

	@Override
	public void OnCallPaused() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallPaused();
	}

	@Override
	public void OnCallResuming() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallResuming();
	}

	@Override
	public void OnCallEnded() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallEnded();
	}

	@Override
	public void OnCallFailed(int status) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallFailed(status);
	}

	@Override
	public void OnNetworkQuality(int ms, String vos_balance) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnNetworkQuality(ms, vos_balance);
	}

	@Override
	public void OnRemoteDtmfClicked(int dtmf) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnRemoteDtmfClicked(dtmf);
	}

	@Override
	public void OnCallReport(long nativePtr) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallReport(nativePtr);
	}

	@Override
	public void OnCallMediaStreamConnected(int mode) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallMediaStreamConnected(mode);
	}

	@Override
	public void OnCallPausedByRemote() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallPausedByRemote();
	}

	@Override
	public void OnCallResumingByRemote() {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnCallResumingByRemote();
	}

	@Override
	public void OnDebugMessage(int level, String message) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnDebugMessage(level, message);
	}

	@Override
	public void OnConnected(int channel) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnConnected(channel);
	}

	@Override
	public void OnDisconnected(int channel) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnDisconnected(channel);
	}

	@Override
	public void OnDataReceived(int channel, String msg) {
		for (SipEngineEventListener l : sipListeners.values())
			l.OnDataReceived(channel, msg);
	}

	public static void addHandler(String key, Handler handler) {
		// The list is created lazily. The same Handler added twice is stored twice and needs two
		// removeHandler calls.
		if (handlers.get(key) == null) {
			handlers.put(key, new ArrayList<Handler>());
		}
		handlers.get(key).add(handler);
	}

	public static void removeHandler(String key, Handler handler) {
		// Removes one occurrence. An unknown key or handler is ignored, and an emptied list stays
		// in the map.
		if (handlers.get(key) != null) {
			handlers.get(key).remove(handler);
		}
	}
}
