package pl.jalbetor.lib.util.math;

/**
 * Double-precision floating point number that also stores its logarithm. It is used for representing very large or small numbers with better resolution (accuracy) than {@link Double} in expense of time complexity.<br/>
 * Instances of this class are mutable in contrast to regular primitive {@link Double}.
 */
public class LogDouble implements Comparable<LogDouble> {
	private static final boolean DEBUG = false;
	private static final String NAN_EXPRESSION = "Expression is NaN for parameters: ";

	private static final String NAN_PARAMETER = "Parameter is NaN";

	/** Representation of zero ({@link Double#NEGATIVE_INFINITY} as log value). Be cautious with this instance as it is publicly visible and may become corrupted! Always use clones to modify and/or return to the user. */
	public static final LogDouble ZERO = new LogDouble(0);

	/** Uses regular exponent function, to be replaced with non-linear approximation */
	private static double exp(final double log) {
		return Math.exp(log);
	}

	/** Uses regular logarithm function, to be replaced with non-linear approximation */
	private static double logValue(final double x) {
		// The sign is dropped here and kept in mNegative, so 0 maps to negative infinity and -0.0
		// to the same log as 0.0.
		return Math.log(Math.abs(x));
	}

	private boolean mNegative;
	private double mLogValue;

	/** Creates instance from log precomputed value. */
	public LogDouble(final boolean isNegative, final double log) {
		this.mNegative = isNegative;
		this.mLogValue = log;
	}

	/** Adds value given by its sign and logarithm of its absolute value. */
	private void add(final boolean isNegative, final double log) {
		// Adding zero leaves this unchanged.
		if (log == Double.NEGATIVE_INFINITY) {
			return;
		}
		// This is zero, so the sum is the other operand, sign included.
		if (this.mLogValue == Double.NEGATIVE_INFINITY) {
			this.mNegative = isNegative;
			this.mLogValue = log;
			return;
		}
		// Factors out the larger magnitude so exp only gets a non-positive argument and cannot
		// overflow. Example: log 8 plus log 2 gives d = log 4 and log 8 + log(1 + 1/4) = log 10.
		final double diffLogValue = this.mLogValue - log;
		if (diffLogValue > 0) {
			if (isNegative == this.mNegative) {
				this.mLogValue = this.mLogValue + Math.log(Math.exp(-diffLogValue) + 1.0);
			} else {
				// With opposite signs the larger magnitude keeps its sign and the smaller is taken
				// off it.
				this.mLogValue = this.mLogValue + Math.log(1.0 - Math.exp(-diffLogValue));
			}
			return;
		} else
		// diffLogValue <= 0
		{
			if (isNegative == this.mNegative) {
				// Here the other operand is at least as large, so its sign wins.
				this.mLogValue = log + Math.log(Math.exp(diffLogValue) + 1.0);
			} else {
				// Equal magnitudes with opposite signs give log(0), which is negative infinity.
				this.mLogValue = log + Math.log(1.0 - Math.exp(diffLogValue));
			}
			this.mNegative = isNegative;
		}
	}

	/**
	 * Tells whether other value differs at most as given tolerance
	 */
	public boolean compare(final double value, final double tolerance) {
		return this.compare(new LogDouble(value), tolerance);
	}

	/** Divides this by other <code>LogDouble</code> value */
	public void div(final LogDouble other) {
		// Signs combine by XOR. Dividing by zero makes the log positive infinity.
		this.mNegative = this.mNegative ^ other.mNegative;
		this.mLogValue = this.mLogValue - other.mLogValue;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LogDouble)) {
			return false;
		}
		final LogDouble other = (LogDouble) obj;
		// Double.compare makes NaN equal to NaN and keeps this consistent with hashCode.
		if ((this.mNegative != other.mNegative) || (Double.compare(this.mLogValue, other.mLogValue) != 0)) {
			return false;
		}
		return true;
	}

	/** Tells whether value of this is greater than value of other. */
	public boolean greater(final LogDouble other) {
		if (this.mNegative) {
			if (other.mNegative) {
				// When both are negative, the smaller magnitude is the greater value.
				return this.mLogValue < other.mLogValue;
			} else {
				return false;
			}
		} else {
			if (other.mNegative) {
				return true;
			} else {
				return this.mLogValue > other.mLogValue;
			}
		}
	}

	/** Multiplies this by other <code>LogDouble</code> value */
	public void mul(final LogDouble other) {
		this.mNegative = this.mNegative ^ other.mNegative;
		this.mLogValue = this.mLogValue + other.mLogValue;
	}

	/** Raises value of this to the power given by other value (note: it isn't commutative!). */
	public void pow(final LogDouble power) {
		if (power.mNegative) {
			this.mLogValue = this.mLogValue * -exp(power.mLogValue);
		} else {
			this.mLogValue = this.mLogValue * exp(power.mLogValue);
		}
	}

	/** Sets value of this double precision float. */
	public void setValue(final double value) {
		this.mNegative = value < 0;
		this.mLogValue = logValue(value);
	}

	/** Subtracts value of other <code>LogDouble</code> from this */
	public void sub(final LogDouble other) {
		this.add(!other.mNegative, other.mLogValue);
	}

	/**
	 * Tells whether other <code>LogDouble</code> value differs at most as given tolerance
	 */
	public boolean compare(final LogDouble logV, final double tolerance) {
		// Zero matches only zero, because a finite log difference to negative infinity cannot be
		// measured.
		if (this.mLogValue == Double.NEGATIVE_INFINITY) {
			if (logV.mLogValue == Double.NEGATIVE_INFINITY) {
				return true;
			} else {
				return false;
			}
		} else {
			if ((this.mNegative != logV.mNegative) || (logV.mLogValue == Double.NEGATIVE_INFINITY)) {
				return false;
			} else {
				// A relative tolerance, since |log a - log b| < log(1 + t) means the ratio of
				// magnitudes lies within 1 + t. Example: t = 0.01 accepts 100 against 100.9.
				return Math.abs(this.mLogValue - logV.mLogValue) < Math.log1p(tolerance);
			}
		}
	}

	@Override
	public int compareTo(final LogDouble o) {
		// Catches identical states first, including two NaN logs that the comparisons below would
		// not order.
		if (this.equals(o)) {
			return 0;
		}
		if (this.mNegative) {
			if (o.mNegative) {
				// Among negatives the larger magnitude is the smaller value.
				if (this.mLogValue > o.mLogValue) {
					return -1;
				} else if (this.mLogValue < o.mLogValue) {
					return 1;
				} else {
					return 0;
				}
			} else {
				return -1;
			}
		} else {
			if (o.mNegative) {
				return 1;
			} else {
				if (this.mLogValue > o.mLogValue) {
					return 1;
				} else if (this.mLogValue < o.mLogValue) {
					return -1;
				} else {
					return 0;
				}
			}
		}
	}

	/** Adds value to this double precision float. */
	public void add(final double value) {
		this.add(value < 0, logValue(value));
	}

	/** Divides value of this by given double precision float. */
	public void div(final double value) {
		// The comparison binds tighter than ^, so this reads mNegative ^ (value < 0).
		this.mNegative = this.mNegative ^ value < 0;
		this.mLogValue = this.mLogValue - logValue(value);
	}

	/** Returns logarithm of absolute value. */
	public double getLog() {
		if (DEBUG) {
			// Checked only when DEBUG is set and the JVM runs with assertions enabled.
			assert !Double.isNaN(this.mLogValue) : NAN_EXPRESSION + this;
		}
		return this.mLogValue;
	}

	/** Returns value of this double precision float. */
	public double getValue() {
		if (DEBUG) {
			assert !Double.isNaN(this.mLogValue) : NAN_EXPRESSION + this;
		}
		// The log can exceed the double range, so this may overflow to infinity or underflow to 0.
		return this.mNegative ? -exp(this.mLogValue) : exp(this.mLogValue);
	}

	@Override
	public int hashCode() {
		return Double.valueOf(this.mLogValue).hashCode() + Boolean.valueOf(this.mNegative).hashCode();
	}

	/** Sets value of this to its reciprocal: 1.0/this. */
	public void inv() {
		// The sign is unchanged because 1/x keeps the sign of x.
		this.mLogValue = -this.mLogValue;
	}

	/** Tells whether value of this is NaN (Not a Number) */
	public boolean isNaN() {
		return Double.isNaN(this.mLogValue);
	}

	/** Tells whether this is equivalent to {@link #ZERO} */
	public boolean isZero() {
		return this.equals(ZERO);
	}

	/** Multiplies value of this by given double precision float. */
	public void mul(final double value) {
		this.mNegative = this.mNegative ^ value < 0;
		this.mLogValue = this.mLogValue + logValue(value);
	}

	/**
	 * Reverses the sign of this double precision float
	 */
	public void neg() {
		this.mNegative = !this.mNegative;
	}

	/** Raises value of this to the given power (note: it isn't commutative!). */
	public void pow(final double power) {
		// Only the log is scaled and the sign is left as it is. Example: log 8 times 1/3 is log 2.
		this.mLogValue = this.mLogValue * power;
	}

	/** Sets value of this to value*10^exponent. */
	public void setValue(final double value, final double exponent) {
		this.mNegative = value < 0;
		this.mLogValue = logValue(value) + exponent * LOG_10;
	}

	/** Sets value of this double precision float. */
	public void setValue(final LogDouble logV) {
		this.mNegative = logV.mNegative;
		this.mLogValue = logV.mLogValue;
	}

	/** Subtracts value of other from this double precision float. */
	public void sub(final double value) {
		// Adds the value with its sign flipped. A zero value has a log of negative infinity and
		// changes nothing.
		this.add(value >= 0, logValue(value));
	}

	/** Returns String description of this double precision float (contains both traditional 'value' and its logarithm): 'value' (log). */
	@Override
	public String toString() {
		return (this.mNegative ? "-" : "") + LogDouble.exp(this.mLogValue) + " (" + (this.mNegative ? "-" : "") + "e" + this.mLogValue + ")";
	}

	/**
	 * Static fields initialise in textual order, so this is still 0.0 while ZERO is built above.
	 * That construction does not use it.
	 */
	private static final double LOG_10 = Math.log(10);

	/** Create instance and sets its log value accordingly to double precision float. */
	public LogDouble(final double value) {
		this(value < 0, logValue(value));
	}

	/**
	 * From value of a*10^b
	 */
	public LogDouble(final double value, final double power) {
		this(value < 0, logValue(value) + power * LOG_10);
	}

	/** Creates instance from other instance. */
	public LogDouble(final LogDouble other) {
		this.mNegative = other.mNegative;
		this.mLogValue = other.mLogValue;
	}

	/** Adds value of other to this. */
	public void add(final LogDouble other) {
		this.add(other.mNegative, other.mLogValue);
	}
}
