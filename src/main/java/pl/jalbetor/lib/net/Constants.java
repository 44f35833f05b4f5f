/*
 * Connection and read timeouts, in milliseconds: 30 and 60 seconds.
 */
package pl.jalbetor.lib.net;

public final class Constants {
	
	public static final int CONNECTION_TIMEOUT = 30 * 1000;
	public static final int CONNECTION_READ_TIMEOUT = 60 * 1000;
	
	private Constants() {

	}

}
