// Stand-in for the vendor SIP engine's factory (see SipEngineCore).
package cn.garterel.sipengine;

import android.content.Context;

public class SipEngineFactory {
	private static final SipEngineFactory instance = new SipEngineFactory();

	public static SipEngineFactory instance() {
		return instance;
	}

	public SipEngineCore createPhoneCore(Context context, SipEngineEventListener listener) {
		return new SipEngineCore(listener);
	}
}
