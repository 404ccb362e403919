// Stand-in for the vendor's native SIP voice engine: no network and no audio. It keeps the
// registration and one call's state from the calls it gets, and queues the events that follow;
// CoreEventProgress hands them to the listener in order. The far end answers outgoing calls at
// once; SimulateIncomingCall (for tests) rings an incoming one. Event values: SipEngineEventListener.
package cn.garterel.sipengine;

import java.util.ArrayList;
import java.util.List;

public class SipEngineCore {
	private final SipEngineEventListener listener;
	private final List<Runnable> events = new ArrayList<Runnable>();
	private boolean initialized;
	private boolean registered;
	/** null when there is no call. */
	private CallDirection callDirection;
	private String peer;
	private long callStart;
	/** 0 until the call is connected. */
	private long connectedAt;

	SipEngineCore(SipEngineEventListener listener) {
		this.listener = listener;
	}

	public synchronized void CoreInit() {
		initialized = true;
		events.add(new Runnable() {
			public void run() {
				listener.OnSipEngineState(1);
			}
		});
	}

	public void EnableDebug(boolean enable) {
	}

	/** No socket is opened. */
	public void SetTransport(int transport, int port) {
	}

	public synchronized void ForceReRegster() {
		if (initialized) {
			registered = true;
			registration(2);
		}
	}

	public synchronized void DeRegisterSipAccount() {
		if (registered) {
			registered = false;
			registration(3);
		}
	}

	public void MakeCall(String number) {
		startOutgoingCall(number);
	}

	public void MakeUrlCall(String url) {
		startOutgoingCall(url);
	}

	public synchronized boolean HaveIncomingCall() {
		return callDirection == CallDirection.Incoming && connectedAt == 0;
	}

	public synchronized void AnswerCall() {
		if (HaveIncomingCall()) {
			connect();
		}
	}

	public synchronized void Hangup() {
		if (callDirection == null) {
			return;
		}
		CallReport.CallStatus status;
		int duration = 0;
		if (connectedAt != 0) {
			status = CallReport.CallStatus.Success;
			duration = (int) ((System.currentTimeMillis() - connectedAt) / 1000);
		} else {
			status = callDirection == CallDirection.Incoming ? CallReport.CallStatus.Declined
					: CallReport.CallStatus.Aborted;
		}
		boolean incoming = callDirection == CallDirection.Incoming;
		final long report = new CallReportImpl(callDirection, incoming ? peer : null,
				incoming ? null : peer, status, callStart, duration).store();
		callDirection = null;
		events.add(new Runnable() {
			public void run() {
				listener.OnCallEnded();
				listener.OnCallReport(report);
			}
		});
	}

	/** No audio: the digits go nowhere. */
	public void SendDtmf(int mode, String dtmf) {
	}

	/** No audio. */
	public void SetLoudspeakerStatus(boolean on) {
	}

	/** For tests: a call from the caller rings, if registered and no call is on (returns false otherwise). */
	public synchronized boolean SimulateIncomingCall(final String caller) {
		if (!registered || callDirection != null) {
			return false;
		}
		newCall(CallDirection.Incoming, caller);
		events.add(new Runnable() {
			public void run() {
				listener.OnCallRinging();
			}
		});
		return true;
	}

	public void CoreEventProgress() {
		List<Runnable> due;
		synchronized (this) {
			due = new ArrayList<Runnable>(events);
			events.clear();
		}
		for (Runnable event : due) {
			event.run();
		}
	}

	private synchronized void startOutgoingCall(String dest) {
		if (!registered || callDirection != null) {
			final int status = registered ? 486 : 503;
			events.add(new Runnable() {
				public void run() {
					listener.OnCallFailed(status);
				}
			});
			return;
		}
		newCall(CallDirection.Outgoing, dest);
		events.add(new Runnable() {
			public void run() {
				listener.OnCallProcessing();
				listener.OnCallRinging();
			}
		});
		connect();
	}

	private void newCall(final CallDirection direction, final String peer) {
		callDirection = direction;
		this.peer = peer;
		callStart = System.currentTimeMillis();
		connectedAt = 0;
		events.add(new Runnable() {
			public void run() {
				listener.OnNewCall(direction.ordinal(), peer, false);
			}
		});
	}

	private void connect() {
		connectedAt = System.currentTimeMillis();
		events.add(new Runnable() {
			public void run() {
				listener.OnCallConnected();
			}
		});
	}

	private void registration(final int code) {
		events.add(new Runnable() {
			public void run() {
				listener.OnRegistrationState(code, 200);
			}
		});
	}
}
