/*
 * Seven distinct drawable identifiers, stored as static int fields that any code may overwrite.
 */
package app.resources;

public abstract class DrawableIds
{
	public static int drawableA = 2131230888;
	public static int drawableB = 2131231042;
	public static int drawableC = 2131231044;
	public static int drawableD = 2131231059;
	public static int drawableE = 2131231060;
	public static int drawableF = 2131231062;
	public static int drawableG = 2131231067;

}
