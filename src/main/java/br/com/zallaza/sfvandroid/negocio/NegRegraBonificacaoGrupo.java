/*
 * All five values are strings that default to empty. A value such as quantidade therefore needs
 * converting, for example with srvFuncoes.converterStringToInt, before any arithmetic. agrupamento
 * can be set but has no getter, so it cannot be read back through this class.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegRegraBonificacaoGrupo {

    private String grupo = "";
    private String agrupamento = "";
    private String nivel = "";
    private String quantidade = "";
    private String descricao = "";

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public void setAgrupamento(String agrupamento) {
        this.agrupamento = agrupamento;
    }

    public String getNivel() {
        return nivel;
    }

    public void setNivel(String nivel) {
        this.nivel = nivel;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
