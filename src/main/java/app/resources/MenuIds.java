/*
 * Twelve menu identifiers, declared in ascending numeric order from menuA to menuL. They are not
 * final, so code elsewhere may overwrite them.
 */
package app.resources;

public abstract class MenuIds
{
	public static int menuA = 2131558460;
	public static int menuB = 2131558471;
	public static int menuC = 2131558472;
	public static int menuD = 2131558473;
	public static int menuE = 2131558528;
	public static int menuF = 2131558529;
	public static int menuG = 2131558531;
	public static int menuH = 2131558533;
	public static int menuI = 2131558536;
	public static int menuJ = 2131558537;
	public static int menuK = 2131558541;
	public static int menuL = 2131558542;

}
