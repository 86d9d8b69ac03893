/*
 * Pairs a start and end band, held as text, with a discount and a maximum discount. All four are
 * set in the constructor and can be replaced later through the setters. Nothing checks that the
 * bands are in order or that desconto stays within descontoMaximo.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegRegraDesconto {
    private String faixaInicial;
    private String faixaFinal;
    private double desconto;
    private double descontoMaximo;

    /**
     * This is the only constructor, so every instance must be built with all four values.
     */
    public NegRegraDesconto(String faixaInicial, String faixaFinal, double desconto, double descontoMaximo) {
        this.faixaInicial = faixaInicial;
        this.faixaFinal = faixaFinal;
        this.desconto = desconto;
        this.descontoMaximo = descontoMaximo;
    }

    public String getFaixaInicial() {
        return faixaInicial;
    }

    public void setFaixaInicial(String faixaInicial) {
        this.faixaInicial = faixaInicial;
    }

    public String getFaixaFinal() {
        return faixaFinal;
    }

    public void setFaixaFinal(String faixaFinal) {
        this.faixaFinal = faixaFinal;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

}
