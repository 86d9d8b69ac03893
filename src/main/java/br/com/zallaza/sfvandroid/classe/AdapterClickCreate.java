/*
 * Declares one no-argument callback, setAdapterClick, for implementers to hook up adapter clicks.
 */
package br.com.zallaza.sfvandroid.classe;

public interface AdapterClickCreate {

    public void setAdapterClick();
}
