/*
 * Callback interface that receives the position of a clicked item.
 */
package br.com.zallaza.sfvandroid.classe;

public interface ItemClickListener {

	void onItemClick(int posicaoRV);
}
