/*
 * Declares one no-argument callback, onCustomClick, that implementers must provide.
 */
package br.com.zallaza.sfvandroid.classe;

public interface ClickRecyclerView_Interface
{
	void onCustomClick();
}
