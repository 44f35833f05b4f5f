/*
 * Two layout identifiers, held as reassignable static ints rather than final constants.
 */
package app.resources;

public abstract class LayoutIds
{
	public static int layoutA = 2131427330;
	public static int layoutB = 2131427344;

}
