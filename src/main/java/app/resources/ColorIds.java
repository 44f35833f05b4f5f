/*
 * Five color identifiers, kept as reassignable static ints rather than constants.
 */
package app.resources;

public abstract class ColorIds
{
	public static int colorA = 2131099804;
	public static int colorB = 2131099880;
	public static int colorC = 2131099898;
	public static int colorD = 2131099899;
	public static int colorE = 2131099902;

}
