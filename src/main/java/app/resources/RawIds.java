/*
 * Raw resource identifiers rawA to rawO, declared in ascending numeric order, and all distinct.
 */
package app.resources;

public abstract class RawIds
{
	public static int rawA = 2131755093;
	public static int rawB = 2131755094;
	public static int rawC = 2131755095;
	public static int rawD = 2131755099;
	public static int rawE = 2131755183;
	public static int rawF = 2131755196;
	public static int rawG = 2131755275;
	public static int rawH = 2131755280;
	public static int rawI = 2131755286;
	public static int rawJ = 2131755291;
	public static int rawK = 2131755305;
	/**
	 * rawL through rawN continue the run from rawK, so rawK to rawN are four consecutive values,
	 * 2131755305 to 2131755308.
	 */
	public static int rawL = 2131755306;
	public static int rawM = 2131755307;
	public static int rawN = 2131755308;
	public static int rawO = 2131755325;

}
