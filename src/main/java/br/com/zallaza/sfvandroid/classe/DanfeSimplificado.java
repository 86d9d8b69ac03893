/*
 * Declares nothing of its own; every member is inherited from DanfeMaster.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeSimplificado extends DanfeMaster{
}
