/*
 * Carries one row of progressive-discount data: a type string, a minimum and maximum value, an
 * order value, a discount percentage and four integer counts. Each is set and read on its own,
 * with no logic linking them.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegDescontoProgressivo {

    /**
     * No field has an initializer, so a new instance holds 0 or 0.0 in every number and null in
     * tipo. Code reading getTipo before setTipo must handle null.
     */
    private double percDesconto;
    private int    qtdeEmbalagemPedido;
    private int    qtdeFaixaDesconto;
    private int    qtdeMarcaPedido;
    private int    qtdeProdutoPedido;
    private String tipo;
    private double valorMaximo;
    private double valorMinimo;
    private double valorPedido;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public double getValorMinimo() {
        return valorMinimo;
    }

    /**
     * The value is stored as given; nothing here keeps valorMinimo at or below valorMaximo. Code
     * that tests whether valorPedido falls in the range is responsible for that order; for
     * example, a minimum of 100.0 and a maximum of 500.0 cover an order of 250.0.
     */
    public void setValorMinimo(double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public double getValorMaximo() {
        return valorMaximo;
    }

    public void setValorMaximo(double valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public double getValorPedido() {
        return valorPedido;
    }

    public void setValorPedido(double valorPedido) {
        this.valorPedido = valorPedido;
    }

    public double getPercDesconto() {
        return percDesconto;
    }

    public void setPercDesconto(double percDesconto) {
        this.percDesconto = percDesconto;
    }

    public int getQtdeEmbalagemPedido() {
        return qtdeEmbalagemPedido;
    }

    public void setQtdeEmbalagemPedido(int qtdeEmbalagemPedido) {
        this.qtdeEmbalagemPedido = qtdeEmbalagemPedido;
    }

    public int getQtdeMarcaPedido() {
        return qtdeMarcaPedido;
    }

    public void setQtdeMarcaPedido(int qtdeMarcaPedido) {
        this.qtdeMarcaPedido = qtdeMarcaPedido;
    }

    public int getQtdeProdutoPedido() {
        return qtdeProdutoPedido;
    }

    public void setQtdeProdutoPedido(int qtdeProdutoPedido) {
        this.qtdeProdutoPedido = qtdeProdutoPedido;
    }

    public int getQtdeFaixaDesconto() {
        return qtdeFaixaDesconto;
    }

    public void setQtdeFaixaDesconto(int qtdeFaixaDesconto) {
        this.qtdeFaixaDesconto = qtdeFaixaDesconto;
    }
}
