/*
 * Four mutable static engine-state flags, all starting false.
 */
package cn.garterel.activity;

public class SipEngineConstant {
	public static boolean engineInitializing = false;
	public static boolean engineInitialized = false;
	public static boolean engineLogon = false;
	public static boolean engineExit= false;
}
