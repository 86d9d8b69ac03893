/*
 * Groups a combo rule's integer code and description with three lists of NegProdutoAgrupamento and
 * a permission flag, exposing them only through getters and setters with no logic of its own.
 */
package br.com.zallaza.sfvandroid.negocio;

import java.util.List;

public class NegRegraCombo {

    private int codigo;
    private String descricao;
    /**
     * The three lists stay null until their setters run. The getters return the stored list
     * itself, so a caller that adds or removes entries changes this rule's contents directly.
     */
    private List<NegProdutoAgrupamento> produtosOrigem;
    private List<NegProdutoAgrupamento> produtoBonificacao;
    private List<NegProdutoAgrupamento> qtdePorAgrupamento;
    /**
     * Reads false until setPermite is called.
     */
    private boolean permite;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<NegProdutoAgrupamento> getProdutosOrigem() {
        return produtosOrigem;
    }

    public void setProdutosOrigem(List<NegProdutoAgrupamento> produtosOrigem) {
        this.produtosOrigem = produtosOrigem;
    }

    public List<NegProdutoAgrupamento> getProdutoBonificacao() {
        return produtoBonificacao;
    }

    public void setProdutoBonificacao(List<NegProdutoAgrupamento> produtoBonificacao) {
        this.produtoBonificacao = produtoBonificacao;
    }

    public List<NegProdutoAgrupamento> getQtdePorAgrupamento() {
        return qtdePorAgrupamento;
    }

    public void setQtdePorAgrupamento(List<NegProdutoAgrupamento> qtdePorAgrupamento) {
        this.qtdePorAgrupamento = qtdePorAgrupamento;
    }

    public boolean isPermite() {
        return permite;
    }

    public void setPermite(boolean permite) {
        this.permite = permite;
    }
}
