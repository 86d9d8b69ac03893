/*
 * Wraps a single int product code, which stays 0 until setCodProduto is called.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegDescontoProgressivoProduto {
    private int codProduto;

    public int getCodProduto() {
        return codProduto;
    }

    public void setCodProduto(int codProduto) {
        this.codProduto = codProduto;
    }
}
