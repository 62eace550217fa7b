/*
 * Holds seven drawable resource IDs as static int fields that the static initializer sets when the
 * class loads; they are not final, so other code could overwrite them.
 */
package com.telrolia.inspect_for_cydetro;

public final class R$drawable {
    public static int drawable_7f070143;
    public static int drawable_7f070144;
    public static int drawable_7f070145;
    public static int drawable_7f070146;
    public static int drawable_7f070147;
    public static int drawable_7f070151;
    public static int drawable_7f070152;
    static {
		drawable_7f070143 = 2131165507;
		drawable_7f070144 = 2131165508;
		drawable_7f070145 = 2131165509;
		drawable_7f070146 = 2131165510;
		drawable_7f070147 = 2131165511;
		drawable_7f070151 = 2131165521;
		drawable_7f070152 = 2131165522;
	}
}
