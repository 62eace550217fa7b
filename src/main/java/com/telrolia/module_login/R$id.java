/*
 * Holds 88 public static int fields, each named id_ followed by the same hex digits as its value.
 * The fields are not final, so they are not compile-time constants: readers get the value at run
 * time, and an assignment anywhere would change it for every reader. Since the names are distinct
 * and each one spells out its value, no two fields hold the same number.
 */
package com.telrolia.module_login;

/**
 * The class has only static members and an empty public constructor, so an instance carries no
 * state.
 */
public final class R$id {
    /**
     * Every value here starts with the same 0x7f08 and differs only in its last four hex digits.
     */
    public static int id_7f0801da = 0x7f0801da;

    public static int id_7f08052f = 0x7f08052f;

    public static int id_7f0801f7 = 0x7f0801f7;

    public static int id_7f080532 = 0x7f080532;

    public static int id_7f0801f9 = 0x7f0801f9;

    public static int id_7f080540 = 0x7f080540;

    public static int id_7f0801fd = 0x7f0801fd;

    public static int id_7f080542 = 0x7f080542;

    public static int id_7f080201 = 0x7f080201;

    public static int id_7f080547 = 0x7f080547;

    public static int id_7f080203 = 0x7f080203;

    public static int id_7f08057a = 0x7f08057a;

    public static int id_7f080205 = 0x7f080205;

    public static int id_7f080589 = 0x7f080589;

    public static int id_7f08020d = 0x7f08020d;

    public static int id_7f08058b = 0x7f08058b;

    public static int id_7f080211 = 0x7f080211;

    public static int id_7f080592 = 0x7f080592;

    public static int id_7f080218 = 0x7f080218;

    public static int id_7f0805d1 = 0x7f0805d1;

    public static int id_7f08021b = 0x7f08021b;

    public static int id_7f08022d = 0x7f08022d;

    public static int id_7f080233 = 0x7f080233;

    public static int id_7f080234 = 0x7f080234;

    public static int id_7f080235 = 0x7f080235;

    public static int id_7f080240 = 0x7f080240;

    public static int id_7f080242 = 0x7f080242;

    public static int id_7f080243 = 0x7f080243;

    public static int id_7f080250 = 0x7f080250;

    public static int id_7f080261 = 0x7f080261;

    public static int id_7f080262 = 0x7f080262;

    public static int id_7f08026c = 0x7f08026c;

    public static int id_7f080276 = 0x7f080276;

    public static int id_7f08027d = 0x7f08027d;

    public static int id_7f08027e = 0x7f08027e;

    public static int id_7f080298 = 0x7f080298;

    /**
     * Source order is not numeric order, since this value is lower than the one before it; the
     * order has no effect on any value.
     */
    public static int id_7f080097 = 0x7f080097;

    public static int id_7f0802a0 = 0x7f0802a0;

    public static int id_7f0800a5 = 0x7f0800a5;

    public static int id_7f08035d = 0x7f08035d;

    public static int id_7f0800ab = 0x7f0800ab;

    public static int id_7f080362 = 0x7f080362;

    public static int id_7f0800ad = 0x7f0800ad;

    public static int id_7f0803cb = 0x7f0803cb;

    public static int id_7f0800b4 = 0x7f0800b4;

    public static int id_7f080405 = 0x7f080405;

    public static int id_7f0800bb = 0x7f0800bb;

    public static int id_7f080431 = 0x7f080431;

    public static int id_7f0800c3 = 0x7f0800c3;

    public static int id_7f080435 = 0x7f080435;

    public static int id_7f0800d2 = 0x7f0800d2;

    public static int id_7f080457 = 0x7f080457;

    public static int id_7f080108 = 0x7f080108;

    public static int id_7f080469 = 0x7f080469;

    public static int id_7f08014e = 0x7f08014e;

    public static int id_7f080484 = 0x7f080484;

    public static int id_7f080150 = 0x7f080150;

    public static int id_7f08048b = 0x7f08048b;

    public static int id_7f080153 = 0x7f080153;

    public static int id_7f080490 = 0x7f080490;

    public static int id_7f080156 = 0x7f080156;

    public static int id_7f08049d = 0x7f08049d;

    public static int id_7f080157 = 0x7f080157;

    public static int id_7f0804ad = 0x7f0804ad;

    public static int id_7f08015c = 0x7f08015c;

    public static int id_7f0804b2 = 0x7f0804b2;

    public static int id_7f08015d = 0x7f08015d;

    public static int id_7f0804c6 = 0x7f0804c6;

    public static int id_7f080177 = 0x7f080177;

    public static int id_7f0804c9 = 0x7f0804c9;

    public static int id_7f0801a9 = 0x7f0801a9;

    public static int id_7f0804d1 = 0x7f0804d1;

    public static int id_7f0801aa = 0x7f0801aa;

    public static int id_7f0804d6 = 0x7f0804d6;

    public static int id_7f0801ac = 0x7f0801ac;

    public static int id_7f0804d7 = 0x7f0804d7;

    public static int id_7f0801c9 = 0x7f0801c9;

    public static int id_7f0804db = 0x7f0804db;

    public static int id_7f0801ca = 0x7f0801ca;

    public static int id_7f0804eb = 0x7f0804eb;

    public static int id_7f0801cd = 0x7f0801cd;

    public static int id_7f080500 = 0x7f080500;

    public static int id_7f0801ce = 0x7f0801ce;

    public static int id_7f08050e = 0x7f08050e;

    public static int id_7f0801d1 = 0x7f0801d1;

    public static int id_7f08050f = 0x7f08050f;

    public static int id_7f0801d4 = 0x7f0801d4;

    /**
     * Last field; like the others, it takes its value from its own initializer when the class is
     * initialised.
     */
    public static int id_7f080513 = 0x7f080513;

    /**
     * The constructor does nothing, because all fields are static and set before any instance
     * could exist.
     */
    public R$id() {
    }
}
