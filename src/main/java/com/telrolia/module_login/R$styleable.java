/*
 * Holds three int arrays and, for each array, a group of int index fields giving positions in it.
 * The arrays start null and are filled by the static block during class initialisation. Each index
 * field's numeric suffix equals its value. The arrays hold 1, 8 and 6 elements, matching the 1, 8
 * and 6 index fields declared for them.
 */
package com.telrolia.module_login;

public final class R$styleable {
    /**
     * Null here; the static block replaces it before other code can read the class.
     */
    public static int[] styleable_7f0300aa = null;

    public static int styleable_7f0300aa_0 = 0x00000000;

    public static int[] styleable_7f03025b = null;

    /**
     * Index fields for this array run from 0 to 7, one for each of its 8 elements.
     */
    public static int styleable_7f03025b_0 = 0x00000000;

    public static int styleable_7f03025b_1 = 0x00000001;

    public static int styleable_7f03025b_2 = 0x00000002;

    public static int styleable_7f03025b_3 = 0x00000003;

    public static int styleable_7f03025b_4 = 0x00000004;

    public static int styleable_7f03025b_5 = 0x00000005;

    public static int styleable_7f03025b_6 = 0x00000006;

    public static int styleable_7f03025b_7 = 0x00000007;

    public static int[] styleable_7f0303db = null;

    public static int styleable_7f0303db_0 = 0x00000000;

    public static int styleable_7f0303db_1 = 0x00000001;

    public static int styleable_7f0303db_2 = 0x00000002;

    public static int styleable_7f0303db_3 = 0x00000003;

    public static int styleable_7f0303db_4 = 0x00000004;

    public static int styleable_7f0303db_5 = 0x00000005;

    static {
        // Builds each array in turn into the reused local iArr. Element order matters because the
        // index fields name positions: styleable_7f03025b_7 picks element 7 of the second array.
        int[] iArr = new int[1];
        iArr[0] = 2130903210;
        styleable_7f0300aa = iArr;
        // Sets the first index field of the group to 0, the value it already held.
        styleable_7f0300aa_0 = 0;
        // Second array of 8 elements; only its _0 index field is assigned again below.
        iArr = new int[8];
        iArr[0] = 2130903643;
        iArr[1] = 2130903674;
        iArr[2] = 2130903675;
        iArr[3] = 2130903676;
        iArr[4] = 2130903677;
        iArr[5] = 2130903678;
        iArr[6] = 2130903679;
        iArr[7] = 2130903950;
        styleable_7f03025b = iArr;
        styleable_7f03025b_0 = 0;
        // Third array of 6 elements, matching the index fields _0 to _5.
        iArr = new int[6];
        iArr[0] = 2130904027;
        iArr[1] = 2130904500;
        iArr[2] = 2130904501;
        iArr[3] = 2130904502;
        iArr[4] = 2130904503;
        iArr[5] = 2130904504;
        styleable_7f0303db = iArr;
        styleable_7f0303db_0 = 0;
    }

    public R$styleable() {
    }
}
