/*
 * Named integer identifiers for views, stored as static ints that are not final, so they can be
 * reassigned at runtime.
 */
package app.resources;

public abstract class ViewIds
{
	/**
	 * The Cap fields are declared first, but by value they follow the rest: viewCapA to viewCapC
	 * (2131362648 to 2131362650) continue straight after viewZ (2131362647), and viewCapE is the
	 * largest. viewA to viewZ alone are in ascending order.
	 */
	public static int viewCapA = 2131362648;
	public static int viewCapB = 2131362649;
	public static int viewCapC = 2131362650;
	public static int viewCapD = 2131362661;
	public static int viewCapE = 2131362896;
	public static int viewA = 2131361994;
	public static int viewB = 2131362093;
	public static int viewC = 2131362101;
	public static int viewD = 2131362124;
	public static int viewE = 2131362126;
	public static int viewF = 2131362127;
	public static int viewG = 2131362380;
	public static int viewH = 2131362382;
	public static int viewI = 2131362383;
	public static int viewJ = 2131362384;
	public static int viewK = 2131362385;
	public static int viewL = 2131362388;
	public static int viewM = 2131362389;
	public static int viewN = 2131362390;
	public static int viewO = 2131362391;
	public static int viewP = 2131362392;
	public static int viewQ = 2131362395;
	public static int viewR = 2131362402;
	public static int viewS = 2131362404;
	public static int viewT = 2131362408;
	public static int viewU = 2131362537;
	public static int viewV = 2131362579;
	public static int viewW = 2131362580;
	public static int viewX = 2131362645;
	public static int viewY = 2131362646;
	public static int viewZ = 2131362647;

}
