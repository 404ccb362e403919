// Stand-in for the vendor SIP engine's call direction.
package cn.garterel.sipengine;

public enum CallDirection {
	Outgoing, Incoming
}
