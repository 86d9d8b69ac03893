/*
 * Carries one summary row: a code, description and unit, working-day and calendar-day counts, and
 * for quantity, value and Pm the venda, meta, diferenca, tendencia and percTendencia figures.
 * Every member is a String with a plain getter and setter. The class does no parsing, arithmetic
 * or formatting, so each value keeps exactly the text the caller stored.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegResumoMeta {

    /**
     * No field has an initializer, so each one starts null, unlike the empty-string defaults in
     * NegProduto. Callers must check for null before using a value that was never set.
     */
    private String codigo;
    private String descricao;
    private String unidade;
    /**
     * The day counts are text too, so the caller must convert them before using them in a
     * calculation, and a non-numeric value is stored without complaint.
     */
    private String diasUteis;
    private String diasCorridos;
    /**
     * The fields come in groups of three, for quantity, value and Pm, with one group each for
     * venda, meta, diferenca, tendencia and percTendencia. The class does not keep the diferenca
     * fields consistent with venda and meta; they change only when their own setters are called.
     */
    private String vendaQuantidade;
    private String vendaValor;
    private String vendaPm;
    private String metaQuantidade;
    private String metaValor;
    private String metaPm;
    private String diferencaQuantidade;
    private String diferencaValor;
    private String diferencaPm;
    /**
     * The tendencia group uses the abbreviation Qtde where the venda, meta and diferenca groups
     * use Quantidade, so accessors must be matched by their exact names, such as getTendenciaQtde
     * beside getVendaQuantidade.
     */
    private String tendenciaQtde;
    private String tendenciaValor;
    private String tendenciaPm;
    private String percTendenciaQtde;
    private String percTendenciaValor;
    private String percTendenciaPm;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getVendaQuantidade() {
        return vendaQuantidade;
    }

    public void setVendaQuantidade(String vendaQuantidade) {
        this.vendaQuantidade = vendaQuantidade;
    }

    public String getVendaValor() {
        return vendaValor;
    }

    public void setVendaValor(String vendaValor) {
        this.vendaValor = vendaValor;
    }

    public String getVendaPm() {
        return vendaPm;
    }

    public void setVendaPm(String vendaPm) {
        this.vendaPm = vendaPm;
    }

    public String getMetaQuantidade() {
        return metaQuantidade;
    }

    public void setMetaQuantidade(String metaQuantidade) {
        this.metaQuantidade = metaQuantidade;
    }

    public String getMetaValor() {
        return metaValor;
    }

    public void setMetaValor(String metaValor) {
        this.metaValor = metaValor;
    }

    public String getMetaPm() {
        return metaPm;
    }

    public void setMetaPm(String metaPm) {
        this.metaPm = metaPm;
    }

    public String getDiferencaQuantidade() {
        return diferencaQuantidade;
    }

    public void setDiferencaQuantidade(String diferencaQuantidade) {
        this.diferencaQuantidade = diferencaQuantidade;
    }

    public String getDiferencaValor() {
        return diferencaValor;
    }

    public void setDiferencaValor(String diferencaValor) {
        this.diferencaValor = diferencaValor;
    }

    public String getDiferencaPm() {
        return diferencaPm;
    }

    public void setDiferencaPm(String diferencaPm) {
        this.diferencaPm = diferencaPm;
    }

    public String getTendenciaQtde() {
        return tendenciaQtde;
    }

    public void setTendenciaQtde(String tendenciaQtde) {
        this.tendenciaQtde = tendenciaQtde;
    }

    public String getTendenciaValor() {
        return tendenciaValor;
    }

    public void setTendenciaValor(String tendenciaValor) {
        this.tendenciaValor = tendenciaValor;
    }

    public String getTendenciaPm() {
        return tendenciaPm;
    }

    public void setTendenciaPm(String tendenciaPm) {
        this.tendenciaPm = tendenciaPm;
    }

    public String getPercTendenciaQtde() {
        return percTendenciaQtde;
    }

    public void setPercTendenciaQtde(String percTendenciaQtde) {
        this.percTendenciaQtde = percTendenciaQtde;
    }

    public String getPercTendenciaValor() {
        return percTendenciaValor;
    }

    public void setPercTendenciaValor(String percTendenciaValor) {
        this.percTendenciaValor = percTendenciaValor;
    }

    public String getPercTendenciaPm() {
        return percTendenciaPm;
    }

    public void setPercTendenciaPm(String percTendenciaPm) {
        this.percTendenciaPm = percTendenciaPm;
    }

    public String getDiasUteis() {
        return diasUteis;
    }

    public void setDiasUteis(String diasUteis) {
        this.diasUteis = diasUteis;
    }

    public String getDiasCorridos() {
        return diasCorridos;
    }

    public void setDiasCorridos(String diasCorridos) {
        this.diasCorridos = diasCorridos;
    }
}
