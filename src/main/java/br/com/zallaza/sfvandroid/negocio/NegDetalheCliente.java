/*
 * Pairs a value with a description text, both fixed at construction and read through getters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegDetalheCliente {
    String Descricao;
    String Valor;

    /**
     * The argument order is value then description, opposite to the field declarations. Both are
     * String, so a swapped call still compiles.
     */
    public NegDetalheCliente(String Valor, String Descricao) {
        this.Descricao = Descricao;
        this.Valor = Valor;
    }

    public String getValor() {
        return Valor;
    }
    public String getDescricao() {
        return Descricao;
    }
}
