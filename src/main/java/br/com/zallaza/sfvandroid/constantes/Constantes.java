/*
 * Final class of string constants naming device models, for code that compares or shows exact
 * model text.
 */
package br.com.zallaza.sfvandroid.constantes;

public final class Constantes {
    // Modelos de aparelhos
    public static final String MTP_3 = "MTP-3";
    public static final String MPT_III = "MPT-III";
    public static final String LEOPARD_X = "Leopardo X";
    public static final String LEOPARD_XR = "Leopardo XR";
    /**
     * The value ends with a hyphen, which any exact comparison must also match.
     */
    public static final String LEOPARD_PRO_MAX = "Leopardo Pro Max-";
    public static final String L_A7_LIGHT = "Leopardo A7 Light";
    public static final String L_A7_PRO = "Leopardo A7 Pro+";
}
