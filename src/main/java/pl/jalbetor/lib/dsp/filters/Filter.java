/*
 * Contract for stateful filters fed one sample at a time, exposing the last raw value and the
 * smoothed value.
 */
package pl.jalbetor.lib.dsp.filters;

public interface Filter
{
	void add(double value);

	double getValue();

	double getFiltered();
}
