// Stand-in for the vendor SIP engine's event listener (cn.garterel.sipengine), as the app
// implements it. Values the stand-in engine reports: OnSipEngineState(1) once CoreInit is done;
// OnRegistrationState(2, 200) registered, (3, 200) deregistered; OnNewCall's CallDir is
// CallDirection's ordinal (0 outgoing, 1 incoming); OnCallReport's argument is a CallReportImpl id.
package cn.garterel.sipengine;

public interface SipEngineEventListener {
	void OnSipEngineState(int code);

	void OnRegistrationState(int code, int error_code);

	void OnNewCall(int CallDir, String peer_caller, boolean is_video_call);

	void OnCallProcessing();

	void OnCallRinging();

	void OnCallConnected();

	void OnCallStreamsRunning(boolean is_video_call);

	void OnCallPaused();

	void OnCallResuming();

	void OnCallEnded();

	void OnCallFailed(int status);

	void OnNetworkQuality(int ms, String vos_balance);

	void OnRemoteDtmfClicked(int dtmf);

	void OnCallReport(long nativePtr);

	void OnCallMediaStreamConnected(int mode);

	void OnCallPausedByRemote();

	void OnCallResumingByRemote();

	void OnDebugMessage(int level, String message);

	void OnConnected(int channel);

	void OnDisconnected(int channel);

	void OnDataReceived(int channel, String msg);
}
