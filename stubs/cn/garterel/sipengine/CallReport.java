// Stand-in for the vendor SIP engine's call report: what one ended call was.
package cn.garterel.sipengine;

public interface CallReport {
	enum CallStatus {
		Success, Aborted, Missed, Declined
	}

	CallDirection getDirection();

	String getFrom();

	String getTo();

	CallStatus getCallStatus();

	/** Start of the call, "yyyy-MM-dd HH:mm:ss". */
	String getDateTime();

	/** Seconds from connection to end (0 if never connected). */
	int getDuration();

	boolean getCallRecord();

	String getRecordFile();
}
