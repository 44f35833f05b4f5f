/*
 * Linear blend: amount 0 gives start, 1 gives stop, 0.5 the midpoint.
 */
package pl.jalbetor.ips.supportmanager.statistics;

public class Interpolation {
	
	public static double lerp(double start, double stop, double amount) {

		return start * (1- amount) + stop * amount;

	}
}
