/*
 * Plain data holder that pairs a NegCliente with the identifiers of a grouping band and level.
 * Setters store values as given, without checks. Until they are set, the client is null and the
 * three integers are 0.
 */
package br.com.zallaza.sfvandroid.classe;

import br.com.zallaza.sfvandroid.negocio.NegCliente;

public class AgrupamentoCliente {

    NegCliente negCliente = null;
    int IdAgrupamentoFaixa = 0;
    int IdNivel = 0;
    int Nivel = 0;

    public NegCliente getNegCliente() {
        return negCliente;
    }

    public void setNegCliente(NegCliente negCliente) {
        this.negCliente = negCliente;
    }

    public int getIdAgrupamentoFaixa() {
        return IdAgrupamentoFaixa;
    }

    public void setIdAgrupamentoFaixa(int idAgrupamentoFaixa) {
        IdAgrupamentoFaixa = idAgrupamentoFaixa;
    }

    public int getIdNivel() {
        return IdNivel;
    }

    public void setIdNivel(int idNivel) {
        IdNivel = idNivel;
    }

    public int getNivel() {
        return Nivel;
    }

    public void setNivel(int nivel) {
        Nivel = nivel;
    }
}
