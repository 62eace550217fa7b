/*
 * Holds thirty-seven int identifiers named mipmapIcon1 through mipmapIcon37, with no logic or
 * other members. The numbers in the names run without gaps, but the values do not. The first three
 * values differ from each other by more than one, while from mipmapIcon4 to mipmapIcon37 each
 * value is exactly one more than the one before. Like the other holders, the fields are static and
 * not final, so any code may read them, and a write would be seen by every later reader.
 */
package com.telrolia.module_location;

public final class R$mipmap {
  public static int mipmapIcon1 = 2131558403;

  public static int mipmapIcon2 = 2131558408;

  public static int mipmapIcon3 = 2131558410;

  public static int mipmapIcon4 = 2131558636;

  public static int mipmapIcon5 = 2131558637;

  public static int mipmapIcon6 = 2131558638;

  public static int mipmapIcon7 = 2131558639;

  public static int mipmapIcon8 = 2131558640;

  public static int mipmapIcon9 = 2131558641;

  public static int mipmapIcon10 = 2131558642;

  public static int mipmapIcon11 = 2131558643;

  public static int mipmapIcon12 = 2131558644;

  public static int mipmapIcon13 = 2131558645;

  public static int mipmapIcon14 = 2131558646;

  public static int mipmapIcon15 = 2131558647;

  public static int mipmapIcon16 = 2131558648;

  public static int mipmapIcon17 = 2131558649;

  public static int mipmapIcon18 = 2131558650;

  public static int mipmapIcon19 = 2131558651;

  public static int mipmapIcon20 = 2131558652;

  public static int mipmapIcon21 = 2131558653;

  public static int mipmapIcon22 = 2131558654;

  public static int mipmapIcon23 = 2131558655;

  public static int mipmapIcon24 = 2131558656;

  public static int mipmapIcon25 = 2131558657;

  public static int mipmapIcon26 = 2131558658;

  public static int mipmapIcon27 = 2131558659;

  public static int mipmapIcon28 = 2131558660;

  public static int mipmapIcon29 = 2131558661;

  public static int mipmapIcon30 = 2131558662;

  public static int mipmapIcon31 = 2131558663;

  public static int mipmapIcon32 = 2131558664;

  public static int mipmapIcon33 = 2131558665;

  public static int mipmapIcon34 = 2131558666;

  public static int mipmapIcon35 = 2131558667;

  public static int mipmapIcon36 = 2131558668;

  public static int mipmapIcon37 = 2131558669;
}
