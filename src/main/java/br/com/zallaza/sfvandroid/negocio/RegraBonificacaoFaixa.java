/*
 * Holds one bonus band: start goal, end goal and quantity, all kept as Strings with no parsing.
 * Nothing checks that start is not above end or that the values are numbers.
 */
package br.com.zallaza.sfvandroid.negocio;

public class RegraBonificacaoFaixa {

    private String metaInicial;
    private String metaFinal;
    private String quantidade;

    public RegraBonificacaoFaixa(String metaInicial, String metaFinal, String quantidade){
        this.metaInicial = metaInicial;
        this.metaFinal = metaFinal;
        this.quantidade = quantidade;
    }

    /**
     * Leaves all three fields null, unlike the three-argument constructor, so the getters return
     * null until the setters are called.
     */
    public RegraBonificacaoFaixa(){

    }

    public String getMetaInicial() {
        return metaInicial;
    }

    public void setMetaInicial(String metaInicial) {
        this.metaInicial = metaInicial;
    }

    public String getMetaFinal() {
        return metaFinal;
    }

    public void setMetaFinal(String metaFinal) {
        this.metaFinal = metaFinal;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }
}
