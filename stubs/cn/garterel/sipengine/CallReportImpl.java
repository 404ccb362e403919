// Stand-in for the vendor SIP engine's call report, read back by the id (the "native pointer")
// that SipEngineCore gives OnCallReport. No recording is made (no audio).
package cn.garterel.sipengine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CallReportImpl implements CallReport {
	private static final Map<Long, CallReportImpl> reports = new ConcurrentHashMap<Long, CallReportImpl>();
	private static final AtomicLong lastId = new AtomicLong();

	private final CallDirection direction;
	private final String from;
	private final String to;
	private final CallStatus status;
	private final long startTime;
	private final int duration;

	public CallReportImpl(long nativePtr) {
		this(reports.get(nativePtr));
	}

	private CallReportImpl(CallReportImpl r) {
		this(r.direction, r.from, r.to, r.status, r.startTime, r.duration);
	}

	CallReportImpl(CallDirection direction, String from, String to, CallStatus status,
			long startTime, int duration) {
		this.direction = direction;
		this.from = from;
		this.to = to;
		this.status = status;
		this.startTime = startTime;
		this.duration = duration;
	}

	long store() {
		long id = lastId.incrementAndGet();
		reports.put(id, this);
		return id;
	}

	public CallDirection getDirection() {
		return direction;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public CallStatus getCallStatus() {
		return status;
	}

	public String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(startTime));
	}

	public int getDuration() {
		return duration;
	}

	public boolean getCallRecord() {
		return false;
	}

	public String getRecordFile() {
		return null;
	}
}
