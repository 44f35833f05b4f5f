package pl.jalbetor.lib.util;

/**
 * Generalized filter design pattern.
 * Defines filtering mechanism for object of type I.
 */
public interface Filter<I, O> {

	/**
	 * Filters given input.
	 * Typically intended for chaining filters, returning as output type
	 * same as input type I.
	 *
	 * @param i input object
	 * @return result of filtering
	 */
	O filter(I i);
}
