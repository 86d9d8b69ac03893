/*
 * Holds a single int constant, _all, fixed at zero.
 */
package br.com.zallaza.sfvandroid.view;

public class BR {
    public static final int _all = 0;
}
