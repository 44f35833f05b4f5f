/*
 * Contract for storing samples by double key and reading values between them.
 */
package pl.jalbetor.lib.util.math.interpolator;

public interface Interpolator<T> {
	Double getMinKey();
	Double getMaxKey();
	void add(double t, T elem);
	void clear();
	T interpolate(double t);
}
