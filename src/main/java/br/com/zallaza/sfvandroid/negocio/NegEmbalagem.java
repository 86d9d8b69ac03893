/*
 * Holds an id, a description and a linked NegRota, each stored and returned as given.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegEmbalagem {
    /**
     * negRota is null until setNegRota runs, so getNegRota may return null, while Id and Descricao
     * start empty.
     */
    NegRota	negRota = null;
    String	Id = "";
    String	Descricao = "";
    public NegRota getNegRota(){
        return negRota;
    }
    public String getId(){
        return Id;
    }
    public String getDescricao(){
        return Descricao;
    }

    public void setNegRota(NegRota negRota) {
        this.negRota = negRota;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }
}
