/*
 * Holds one product line keyed by an order code (codPedido) and a combo rule code (codRegraCombo),
 * with a description, a price and an int quantity. preco can be set but has no getter, so the
 * price is not readable back through this class. String fields default to empty and numbers to 0.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegRegraBonificacaoProduto {

    private String codPedido = "";
    private String produtoId = "";
    private String produtoDescricao = "";
    private double preco;
    private String codRegraCombo = "";
    private int quantidade;

    public String getCodPedido() {
        return codPedido;
    }

    public void setCodPedido(String codPedido) {
        this.codPedido = codPedido;
    }

    public String getProdutoId() {
        return produtoId;
    }

    public void setProdutoId(String produtoId) {
        this.produtoId = produtoId;
    }

    public String getProdutoDescricao() {
        return produtoDescricao;
    }

    public void setProdutoDescricao(String produtoDescricao) {
        this.produtoDescricao = produtoDescricao;
    }

    public void setPreco(double preco) {
        this.preco = preco;
    }

    public String getCodRegraCombo() {
        return codRegraCombo;
    }

    public void setCodRegraCombo(String codRegraCombo) {
        this.codRegraCombo = codRegraCombo;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }
}
