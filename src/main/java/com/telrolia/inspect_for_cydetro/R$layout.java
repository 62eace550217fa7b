/*
 * Holds layout resource IDs as non-final static int fields, each given its value in the static
 * initializer when the class first loads. The fields fall into runs of consecutive names, and the
 * runs are not in ascending order: the run whose names start at 0124 comes before the run starting
 * at 0028.
 */
package com.telrolia.inspect_for_cydetro;

public final class R$layout {
	public static int layout_7f0b0124;
	public static int layout_7f0b0125;
	public static int layout_7f0b0126;
	public static int layout_7f0b0127;
	public static int layout_7f0b0128;
	public static int layout_7f0b0129;
	public static int layout_7f0b012a;
	public static int layout_7f0b012b;
	public static int layout_7f0b012c;
	public static int layout_7f0b012d;
	public static int layout_7f0b012e;
	public static int layout_7f0b012f;
	public static int layout_7f0b0130;
	public static int layout_7f0b0131;
	public static int layout_7f0b0132;
	public static int layout_7f0b0133;
	public static int layout_7f0b0134;
	public static int layout_7f0b0135;
	public static int layout_7f0b0136;
	/**
	 * Second run of names, listed after the first even though its values are lower.
	 */
	public static int layout_7f0b0028;
	public static int layout_7f0b0029;
	public static int layout_7f0b002a;
	public static int layout_7f0b002b;
	public static int layout_7f0b002c;
	public static int layout_7f0b002d;
	public static int layout_7f0b002e;
	public static int layout_7f0b002f;
	public static int layout_7f0b0030;
	public static int layout_7f0b0031;
	public static int layout_7f0b0032;
	public static int layout_7f0b0033;
	/**
	 * Stands alone, since no neighbouring name or value appears in this class.
	 */
	public static int layout_7f0b0050;
	public static int layout_7f0b00b4;
	public static int layout_7f0b00b5;
	public static int layout_7f0b00b6;
	public static int layout_7f0b00b7;
	public static int layout_7f0b00b8;
	public static int layout_7f0b00b9;
	public static int layout_7f0b00ba;
	/**
	 * Last run, whose values sit just below those of the first run: 2131427619 is its last value
	 * and 2131427620 is the first run's first.
	 */
	public static int layout_7f0b011e;
	public static int layout_7f0b011f;
	public static int layout_7f0b0120;
	public static int layout_7f0b0121;
	public static int layout_7f0b0122;
	public static int layout_7f0b0123;
	static {
		layout_7f0b0124 = 2131427620;
		layout_7f0b0125 = 2131427621;
		layout_7f0b0126 = 2131427622;
		layout_7f0b0127 = 2131427623;
		layout_7f0b0128 = 2131427624;
		layout_7f0b0129 = 2131427625;
		layout_7f0b012a = 2131427626;
		layout_7f0b012b = 2131427627;
		layout_7f0b012c = 2131427628;
		layout_7f0b012d = 2131427629;
		layout_7f0b012e = 2131427630;
		layout_7f0b012f = 2131427631;
		layout_7f0b0130 = 2131427632;
		layout_7f0b0131 = 2131427633;
		layout_7f0b0132 = 2131427634;
		layout_7f0b0133 = 2131427635;
		layout_7f0b0134 = 2131427636;
		layout_7f0b0135 = 2131427637;
		layout_7f0b0136 = 2131427638;
		layout_7f0b0028 = 2131427368;
		layout_7f0b0029 = 2131427369;
		layout_7f0b002a = 2131427370;
		layout_7f0b002b = 2131427371;
		layout_7f0b002c = 2131427372;
		layout_7f0b002d = 2131427373;
		layout_7f0b002e = 2131427374;
		layout_7f0b002f = 2131427375;
		layout_7f0b0030 = 2131427376;
		layout_7f0b0031 = 2131427377;
		layout_7f0b0032 = 2131427378;
		layout_7f0b0033 = 2131427379;
		layout_7f0b0050 = 2131427408;
		layout_7f0b00b4 = 2131427508;
		layout_7f0b00b5 = 2131427509;
		layout_7f0b00b6 = 2131427510;
		layout_7f0b00b7 = 2131427511;
		layout_7f0b00b8 = 2131427512;
		layout_7f0b00b9 = 2131427513;
		layout_7f0b00ba = 2131427514;
		layout_7f0b011e = 2131427614;
		layout_7f0b011f = 2131427615;
		layout_7f0b0120 = 2131427616;
		layout_7f0b0121 = 2131427617;
		layout_7f0b0122 = 2131427618;
		layout_7f0b0123 = 2131427619;
	}
}
