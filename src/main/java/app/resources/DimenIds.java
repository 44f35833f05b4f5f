/*
 * Holds named integer identifiers for dimensions as mutable static fields of an abstract class.
 */
package app.resources;

public abstract class DimenIds
{
	/**
	 * dimenCapA is declared first but holds the largest value, one above dimenZ (2131165515 to
	 * 2131165516), so the fields are not sorted by value.
	 */
	public static int dimenCapA = 2131165516;
	public static int dimenA = 2131165298;
	public static int dimenB = 2131165312;
	public static int dimenC = 2131165322;
	public static int dimenD = 2131165336;
	public static int dimenE = 2131165337;
	public static int dimenF = 2131165343;
	public static int dimenG = 2131165405;
	public static int dimenH = 2131165406;
	public static int dimenI = 2131165408;
	public static int dimenJ = 2131165412;
	public static int dimenK = 2131165413;
	public static int dimenL = 2131165414;
	/**
	 * dimenM through dimenQ form a run of consecutive values, 2131165426 to 2131165430.
	 */
	public static int dimenM = 2131165426;
	public static int dimenN = 2131165427;
	public static int dimenO = 2131165428;
	public static int dimenP = 2131165429;
	public static int dimenQ = 2131165430;
	public static int dimenR = 2131165452;
	public static int dimenS = 2131165453;
	public static int dimenT = 2131165455;
	public static int dimenU = 2131165486;
	public static int dimenV = 2131165495;
	public static int dimenW = 2131165507;
	public static int dimenX = 2131165513;
	public static int dimenY = 2131165514;
	public static int dimenZ = 2131165515;

}
