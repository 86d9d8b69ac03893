/*
 * Plain data holder for one grouping band: a NegRota, an id, a level, the band's lower and upper
 * bounds (FaixaInicial and FaixaFinal), and a discount with its maximum (Desconto and
 * DescontoMaximo). Each setter stores its argument unchanged. Nothing checks that FaixaInicial
 * does not exceed FaixaFinal, or that Desconto stays within DescontoMaximo, so callers must keep
 * those relations themselves.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class AgrupamentoFaixa {
    NegRota negRota = null;
    int Id = 0;
    int Nivel = 0;
    /**
     * Defaults of 0 mean an unset band covers only the single value 0 and carries no discount.
     */
    double FaixaInicial = 0d;
    double FaixaFinal = 0d;
    double Desconto = 0d;
    double DescontoMaximo = 0d;

    public NegRota getNegRota() {
        return negRota;
    }

    public int getId() {
        return Id;
    }

    public int getNivel() {
        return Nivel;
    }

    public double getFaixaInicial() {
        return FaixaInicial;
    }

    public double getFaixaFinal() {
        return FaixaFinal;
    }

    public double getDesconto() {
        return Desconto;
    }

    public double getDescontoMaximo() {
        return DescontoMaximo;
    }

    public void setNegRota(NegRota negRota) {
        this.negRota = negRota;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setNivel(int nivel) {
        Nivel = nivel;
    }

    public void setFaixaInicial(double faixaInicial) {
        FaixaInicial = faixaInicial;
    }

    public void setFaixaFinal(double faixaFinal) {
        FaixaFinal = faixaFinal;
    }

    public void setDesconto(double desconto) {
        Desconto = desconto;
    }

    public void setDescontoMaximo(double descontoMaximo) {
        DescontoMaximo = descontoMaximo;
    }
}
