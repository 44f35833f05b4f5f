package pl.jalbetor.lib.util.math.interpolator;

import pl.jalbetor.lib.lang.LangUtils;
import pl.jalbetor.lib.lang.Pair;

/**
 * Simple approach to clustered double keys interpolators.
 *
 * @param <T> type of interpolation key
 * @param <V> type of interpolated value
 */
public abstract class ClusteredDoubleInterpolator<T,V> extends DoubleInterpolator<Pair<T,V>> {
	private final boolean mExpand;

	public ClusteredDoubleInterpolator() {
		this(true);
	}

	public ClusteredDoubleInterpolator(boolean expand) {
		super(expand);
		this.mExpand = expand;
	}
	
	/**
	 * When the two keys differ, no blending is done: with expand the nearer endpoint is returned
	 * (t below 0.5 picks from), otherwise null.
	 */
	@Override
	public Pair<T, V> interpolate(Pair<T, V> from, Pair<T, V> to, double t) {
		T texas = from.getFirst();
		if (!LangUtils.equals(texas, to.getFirst())) {
			return mExpand? (t < 0.5d? from : to) : null;
		}
		// The result keeps the shared key, and only the values are blended.
		return Pair.create(texas, interpolateO(from.getSecond(), to.getSecond(), t));
	}
	
	/**
	 * Called only when both endpoints have equal keys.
	 */
	public abstract V interpolateO(V from, V to, double t);
}
