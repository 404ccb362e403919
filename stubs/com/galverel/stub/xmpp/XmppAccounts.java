package com.galverel.stub.xmpp;

import java.io.File;

/**
 * Stand-in for the chat server's account admin: the backend replacement makes each user's XMPP
 * account on the local prosody (domain 127.0.0.1) through build/prosody.sh, which also starts it.
 */
public final class XmppAccounts {

	private XmppAccounts() {
	}

	/** Starts prosody on 127.0.0.1:5222 unless it already runs. */
	public static void startServer() {
		run("start");
	}

	/** Makes the account userid@127.0.0.1 with this password, or resets its password. */
	public static void create(String userid, String password) {
		run("register", userid, password);
	}

	private static void run(String... args) {
		String[] cmd = new String[args.length + 1];
		cmd[0] = new File(System.getProperty("user.dir"), "build/prosody.sh").getPath();
		System.arraycopy(args, 0, cmd, 1, args.length);
		try {
			Process p = new ProcessBuilder(cmd).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IllegalStateException("build/prosody.sh " + args[0] + " failed");
			}
		} catch (java.io.IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
