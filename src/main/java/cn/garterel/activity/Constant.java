/*
 * Holds app-wide static settings: a default client IP, a socket connect timeout, mutable
 * coordinates, cache folder names, a notification id and the default charset.
 */
package cn.garterel.activity;

public class Constant {
	
	public final static boolean BUILD_4_DYT = true;

	public static String CLIENTIP = "127.0.0.1";
	public static final int SOCKET_CONNECT_TIMEOUT = 7000;
	/**
	 * latitute and lontitue are not final, so any class can overwrite them at run time; both start
	 * at 0.
	 */
	public static float latitute = 0;
	public static float lontitue = 0;

	public static String cacheDir = "/.51dyt/.blog/";
	public static String imageFolder = ".image";
	public static String dataFolder = ".data";
	public static String tempFolder = ".temp";
	public static String downloadFolder = ".download";
	public static String databaseFolder = ".database";
	
	public static final int NOTIFICATION_ID = 10023;
	public static final String DEFAULT_CHARSET = "UTF-8";
}
