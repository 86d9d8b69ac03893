/*
 * Pairs a product id and description with an agrupamento number and two quantities: quantidade is
 * an int and qtdePedido is a double. Numbers default to 0 and strings to empty, so the string
 * getters of an unfilled instance return "" rather than null.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegProdutoAgrupamento {

    private String idProduto = "";
    private String descProduto = "";
    private int agrupamento;
    private int quantidade;
    private double qtdePedido;

    public String getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(String idProduto) {
        this.idProduto = idProduto;
    }

    public String getDescProduto() {
        return descProduto;
    }

    public void setDescProduto(String descProduto) {
        this.descProduto = descProduto;
    }

    public int getAgrupamento() {
        return agrupamento;
    }

    public void setAgrupamento(int agrupamento) {
        this.agrupamento = agrupamento;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getQtdePedido() {
        return qtdePedido;
    }

    public void setQtdePedido(double qtdePedido) {
        this.qtdePedido = qtdePedido;
    }
}
