/*
 * Holds a flat table of named integer identifiers for attributes, read by callers as static fields
 * such as AttrIds.attrA.
 */
package app.resources;

/**
 * Declared abstract, so the class itself is never instantiated; only its static fields are used.
 */
public abstract class AttrIds
{
	/**
	 * These fields are static but not final, so any code can reassign them at runtime, and they
	 * cannot serve as switch case labels. The three Cap fields come first yet hold the highest
	 * values here, so declaration order is not numeric order; every value is distinct.
	 */
	public static int attrCapA = 2130969566;
	public static int attrCapB = 2130969577;
	public static int attrCapC = 2130969607;
	public static int attrA = 2130968633;
	public static int attrB = 2130968640;
	public static int attrC = 2130968683;
	public static int attrD = 2130968684;
	public static int attrE = 2130968737;
	public static int attrF = 2130968748;
	public static int attrG = 2130968763;
	public static int attrH = 2130968791;
	public static int attrI = 2130968792;
	public static int attrJ = 2130968800;
	public static int attrK = 2130968801;
	public static int attrL = 2130968804;
	public static int attrM = 2130968808;
	public static int attrN = 2130968929;
	public static int attrO = 2130968931;
	public static int attrP = 2130968932;
	public static int attrQ = 2130969078;
	public static int attrR = 2130969241;
	public static int attrS = 2130969251;
	public static int attrT = 2130969254;
	public static int attrU = 2130969374;
	public static int attrV = 2130969471;
	public static int attrW = 2130969472;
	public static int attrX = 2130969474;
	public static int attrY = 2130969475;
	public static int attrZ = 2130969545;

}
