/*
 * Holds one product line of an order grid. Values that arrive as text are normalized when set, and
 * amounts are kept as doubles. The constructor takes twenty positional arguments and fills all
 * fields except nomeOperacao. After that, each field is read and replaced through its own getter
 * and setter. Only setQtde repeats the constructor's comma-to-dot normalization, so a quantity
 * always reads back with a dot as its decimal separator, while a discount does so only when it
 * came through the constructor.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class NegGrade
{
    /**
     * nomeOperacao is the one field the constructor never sets, so it stays null until
     * setNomeOperacao is called.
     */
    private String nomeOperacao, qtdeAtendida;
    /**
     * bloquear, parImpar, qtdeIsDecimal and qtdeCorte are kept as strings. Nothing here parses
     * them into booleans or numbers.
     */
    private String descricao, idProduto, qtde, desconto, un, tabela, parImpar, bloquear, qtdeIsDecimal, qtdeCorte;
    private String referencia, status;
    private double valor, valorLiquido, estoque, peso, frete, valorUnComDesconto, ipi;

    /**
     * nomeProduto goes into descricao and codProduto into idProduto, which getProdutoId returns. A
     * null qtde or desconto throws NullPointerException, because replace is called on it.
     */
    public NegGrade(String nomeProduto, String codProduto, String qtde, double valor, String desconto, String un, String tabela,
                    double valorLiquido, double estoque, String parImpar, String bloquear, String qtdeIsDecimal, String referencia,
                    double peso, double frete, double valorUnComDesconto, String status, double ipi, String qtdeCorte, String qtdeAtendida)
    {

        this.descricao = nomeProduto;
        this.idProduto = codProduto;
        // Turns a decimal comma into a dot, so "1,5" is stored as "1.5".
        this.qtde = qtde.replace(",", ".");
        // Double.toString always writes a dot, so the comma replace leaves the text unchanged. For
        // example, 12.5 becomes "12.5" and is passed to srvFuncoes.converterStringToDouble, and
        // valor holds whatever that conversion returns.
        this.valor = srvFuncoes.converterStringToDouble(Double.toString(valor).replace(",", "."));
        // Same comma-to-dot step as qtde. "2,5" is stored as "2.5".
        this.desconto = desconto.replace(",", ".");
        this.un = un;
        this.tabela = tabela;
        this.valorLiquido = valorLiquido;
        this.estoque = estoque;
        this.parImpar = parImpar;
        this.bloquear = bloquear;
        this.qtdeIsDecimal = qtdeIsDecimal;
        this.referencia = referencia;
        this.peso = peso;
        this.frete = frete;
        this.valorUnComDesconto = valorUnComDesconto;
        this.status = status;
        this.ipi = ipi;
        this.qtdeCorte = qtdeCorte;
        this.qtdeAtendida = qtdeAtendida;
    }

    public double getValorUnComDesconto() {
        return valorUnComDesconto;
    }

    public void setValorUnComDesconto(double valorUnComDesconto) {
        this.valorUnComDesconto = valorUnComDesconto;
    }

    public double getFrete() {
        return frete;
    }

    public void setFrete(double frete) {
        this.frete = frete;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getProdutoId()
    {
        return idProduto;
    }

    public void setProdutoId(String ProdutoId)
    {
        this.idProduto = ProdutoId;
    }

    public String getDescricao()
    {
        return descricao;
    }

    public void setDescricao(String descricao)
    {
        this.descricao = descricao;
    }

    public String getQtde()
    {
        return qtde;
    }

    /**
     * Normalizes the comma as the constructor does, so "3,0" is stored as "3.0". A null argument
     * throws NullPointerException.
     */
    public void setQtde(String qtde)
    {
        this.qtde = qtde.replace(",", ".");
    }

    public String getParImpar() {
        return parImpar;
    }

    public void setParImpar(String parimp) {
        this.parImpar = parimp;
    }

    public double getValor()
    {
        return valor;
    }

    public void setValor(double valor)
    {
        this.valor = valor;
    }

    public String getDesconto()
    {
        return desconto;
    }

    /**
     * Unlike the constructor, this stores the text as given. "2,5" set here stays "2,5".
     */
    public void setDesconto(String desconto)
    {
        this.desconto = desconto;
    }

    public String getUn()
    {
        return un;
    }

    public void setUn(String un)
    {
        this.un = un;
    }

    public String getTabela()
    {
        return tabela;
    }

    public void setTabela(String tabela)
    {
        this.tabela = tabela;
    }

    public double getValorLiquido()
    {
        return valorLiquido;
    }

    public void setValorLiquido(double vlrLiquido)
    {
        this.valorLiquido = vlrLiquido;
    }

    public double getEstoque()
    {
        return estoque;
    }

    public void setEstoque(double estoque)
    {
        this.estoque = estoque;
    }

    public String getBloquear()
    {
        return bloquear;
    }

    public void setBloquear(String bloquear)
    {
        this.bloquear = bloquear;
    }

    public String getQtdeIsDecimal()
    {
        return qtdeIsDecimal;
    }

    public void setQtdeIsDecimal(String qtdeIsDecimal)
    {
        this.qtdeIsDecimal = qtdeIsDecimal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getIpi() {
        return ipi;
    }

    public void setIpi(double ipi) {
        this.ipi = ipi;
    }

    public String getNomeOperacao() {
        return nomeOperacao;
    }

    public void setNomeOperacao(String nomeOperacao) {
        this.nomeOperacao = nomeOperacao;
    }

    public String getQtdeCorte() {
        return qtdeCorte;
    }

    public void setQtdeCorte(String qtdeCorte) {
        this.qtdeCorte = qtdeCorte;
    }

    public String getQtdeAtendida() {
        return qtdeAtendida;
    }

    public void setQtdeAtendida(String qtdeAtendida) {
        this.qtdeAtendida = qtdeAtendida;
    }
}
