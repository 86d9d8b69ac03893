/*
 * Holds the data for one product in a grouping (group, band, level, quantity and a flag for
 * skipping discounts) along with the route it belongs to. It is a plain mutable bean with no
 * logic. Fields start at 0, an empty string, false or null until a setter runs. The fields are
 * package-private, so other classes in this package can read or write them without the accessors.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegRota;

public class AgrupamentoProduto {
    NegRota negRota                 = null;
    int IdAgrupamentoFaixa          = 0;
    int IdGrupo                     = 0;
    int Nivel                       = 0;
    String IdProduto                = "";
    double Quantidade               = 0;
    boolean IgnoraDesconto          = false;

    public NegRota getNegRota() {
        return negRota;
    }

    public int getIdAgrupamentoFaixa() {
        return IdAgrupamentoFaixa;
    }

    public int getIdGrupo() {
        return IdGrupo;
    }

    public int getNivel() {
        return Nivel;
    }

    public String getIdProduto() {
        return IdProduto;
    }

    public double getQuantidade() {
        return Quantidade;
    }

    public boolean isIgnoraDesconto() {
        return IgnoraDesconto;
    }

    public void setNegRota(NegRota negRota) {
        this.negRota = negRota;
    }

    public void setIdAgrupamentoFaixa(int idAgrupamentoFaixa) {
        IdAgrupamentoFaixa = idAgrupamentoFaixa;
    }

    public void setIdGrupo(int idGrupo) {
        IdGrupo = idGrupo;
    }

    public void setNivel(int nivel) {
        Nivel = nivel;
    }

    public void setIdProduto(String idProduto) {
        IdProduto = idProduto;
    }

    public void setQuantidade(double quantidade) {
        Quantidade = quantidade;
    }

    public void setIgnoraDesconto(boolean ignoraDesconto) {
        IgnoraDesconto = ignoraDesconto;
    }
}
