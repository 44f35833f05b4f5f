/*
 * Named integer identifiers for styles, stored as mutable static fields in an abstract class.
 */
package app.resources;

public abstract class StyleIds
{
	public static int styleA = 2131820957;
	public static int styleB = 2131821011;
	public static int styleC = 2131821067;
	public static int styleD = 2131821186;
	public static int styleE = 2131821251;
	public static int styleF = 2131821253;
	public static int styleG = 2131821254;
	public static int styleH = 2131821260;
	public static int styleI = 2131821261;
	public static int styleJ = 2131821274;
	public static int styleK = 2131821282;
	/**
	 * styleL (2131821300) is larger than the following styleM (2131821296). It is the only place
	 * where declaration order and numeric order disagree, so no code may assume the values are
	 * sorted.
	 */
	public static int styleL = 2131821300;
	public static int styleM = 2131821296;
	public static int styleN = 2131821301;
	public static int styleO = 2131821302;
	public static int styleP = 2131821305;
	public static int styleQ = 2131821309;
	public static int styleR = 2131821353;

}
