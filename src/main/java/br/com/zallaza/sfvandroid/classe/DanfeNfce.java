/*
 * Adds no members, so all its state and behaviour come from DanfeMaster.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeNfce extends DanfeMaster {
}
