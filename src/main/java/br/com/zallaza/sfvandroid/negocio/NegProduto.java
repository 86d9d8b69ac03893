/*
 * Holds one product's catalog and sales attributes as plain mutable state: identifiers and names
 * as text, stock, tax rates, weight and scoring as doubles, three flags, quantity constraints and
 * a link to a NegRota. Every member is a field with a getter and setter pair, and no method
 * validates, computes or converts anything, so whoever fills the object must enforce any range or
 * consistency rule. The fields have package-private access, so classes in the same package can
 * read or assign them without going through the accessors.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegProduto {
    /**
     * Starts null and changes only through setNegRota, so code reading getNegRota must cope with a
     * product that has no NegRota attached.
     */
    NegRota negRota = null;
    /**
     * The text fields start as empty strings rather than null, so a new product can be
     * concatenated or compared without a null check. The setters store whatever they receive,
     * including null, which removes that guarantee.
     */
    String IdMarca = "";
    String IdEmbalagem = "";
    String Id = "";
    String Descricao = "";
    String Unidade = "";
    String Referencia = "";
    String CodigoEan = "";
    String NomeMarca = "";
    String NomeEmbalagem = "";

    /**
     * Numeric fields start at zero and have no range checks, so a setter stores a negative value
     * or NaN unchanged.
     */
    double Estoque = 0.0;
    double Icms = 0.0;
    double IpiAliquota = 0.0;
    double IpiPauta = 0.0;
    double Peso = 0.0;
    double Pontuacao = 0.0;
    double PercentualDeBonificacao = 0.0;

    /**
     * The flags default to false, so a product whose flags are never set reads as not blocked,
     * with both quantity options off.
     */
    boolean Bloqueado = false;
    boolean DigitaQuantidadeDecimal = false;
    boolean ValidaQuantidadeParImpar = false;

    boolean utilizaUnidadeAuxiliar = false;

    /**
     * QuantidadeMinima and FatorCaixa are ints while QuantidadeMultipla is a double. A fractional
     * multiple can be stored, but a fractional minimum or box factor cannot, and passing a double
     * to those setters needs an explicit cast.
     */
    int QuantidadeMinima = 0;
    double QuantidadeMultipla = 0;
    int FatorCaixa = 0;

    double DescontoMax = 0;
    double ValorUnitarioMinimo = 0;

    /**
     * These lowercase fields are assigned through this. in their setters because the parameter
     * names shadow them. The capitalized fields above are assigned directly because their
     * parameters differ in case.
     */
    double quantidadeVenda = 0;
    double quantidadeTotal = 0;
    double fatorPesoVolume = 0;

    public NegRota getNegRota() {
        return negRota;
    }

    public String getIdMarca() {
        return IdMarca;
    }

    public String getIdEmbalagem() {
        return IdEmbalagem;
    }

    public String getId() {
        return Id;
    }

    public String getDescricao() {
        return Descricao;
    }

    public String getUnidade() {
        return Unidade;
    }

    public String getReferencia() {
        return Referencia;
    }

    public double getEstoque() {
        return Estoque;
    }

    public double getIcms() {
        return Icms;
    }

    public double getPeso() {
        return Peso;
    }

    public double getPontuacao() {
        return Pontuacao;
    }

    public double getPercentualDeBonificacao() {
        return PercentualDeBonificacao;
    }

    public double getValorUnitarioMinimo() {
        return ValorUnitarioMinimo;
    }

    public boolean isBloqueado() {
        return Bloqueado;
    }

    public boolean isDigitaQuantidadeDecimal() {
        return DigitaQuantidadeDecimal;
    }

    public boolean isValidaQuantidadeParImpar() {
        return ValidaQuantidadeParImpar;
    }

    /**
     * Stores the reference as given, so the product and the caller share the same NegRota
     * instance, and a change made through either is seen by both.
     */
    public void setNegRota(NegRota negRota) {
        this.negRota = negRota;
    }

    public void setIdMarca(String idMarca) {
        IdMarca = idMarca;
    }

    public void setIdEmbalagem(String idEmbalagem) {
        IdEmbalagem = idEmbalagem;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public void setUnidade(String unidade) {
        Unidade = unidade;
    }

    public void setReferencia(String referencia) {
        Referencia = referencia;
    }

    public void setEstoque(double estoque) {
        Estoque = estoque;
    }

    public void setIcms(double icms) {
        Icms = icms;
    }

    public void setPeso(double peso) {
        Peso = peso;
    }

    public void setPontuacao(double pontuacao) {
        Pontuacao = pontuacao;
    }

    public void setPercentualDeBonificacao(double percentualDeBonificacao) {
        PercentualDeBonificacao = percentualDeBonificacao;
    }

    public void setBloqueado(boolean bloqueado) {
        Bloqueado = bloqueado;
    }

    public void setDigitaQuantidadeDecimal(boolean digitaQuantidadeDecimal) {
        DigitaQuantidadeDecimal = digitaQuantidadeDecimal;
    }

    public void setValidaQuantidadeParImpar(boolean validaQuantidadeParImpar) {
        ValidaQuantidadeParImpar = validaQuantidadeParImpar;
    }

    public double getIpiAliquota() {
        return IpiAliquota;
    }

    public double getIpiPauta() {
        return IpiPauta;
    }

    public void setIpiAliquota(double ipiAliquota) {
        IpiAliquota = ipiAliquota;
    }

    public void setIpiPauta(double ipiPauta) {
        IpiPauta = ipiPauta;
    }

    public int getQuantidadeMinima() {
        return QuantidadeMinima;
    }

    public void setQuantidadeMinima(int quantidadeMinima) {
        QuantidadeMinima = quantidadeMinima;
    }

    public double getQuantidadeMultipla() {
        return QuantidadeMultipla;
    }

    public void setQuantidadeMultipla(double quantidadeMultipla) {
        QuantidadeMultipla = quantidadeMultipla;
    }

    public int getFatorCaixa() {
        return FatorCaixa;
    }

    public void setFatorCaixa(int fatorCaixa) {
        FatorCaixa = fatorCaixa;
    }

    public void setDescontoMax(double descontoMax) {
        DescontoMax = descontoMax;
    }

    public double getDescontoMax() {
        return DescontoMax;
    }

    public void setValorUnitarioMinimo(double valorUnitarioMinimo) {
        ValorUnitarioMinimo = valorUnitarioMinimo;
    }

    public String getCodigoEan() {
        return CodigoEan;
    }

    public void setCodigoEan(String codigoEan) {
        CodigoEan = codigoEan;
    }

    public String getNomeMarca() {
        return NomeMarca;
    }

    public void setNomeMarca(String nomeMarca) {
        NomeMarca = nomeMarca;
    }

    public String getNomeEmbalagem() {
        return NomeEmbalagem;
    }

    public void setNomeEmbalagem(String nomeEmbalagem) {
        NomeEmbalagem = nomeEmbalagem;
    }

    public double getQuantidadeVenda() {
        return quantidadeVenda;
    }

    public void setQuantidadeVenda(double quantidadeVenda) {
        this.quantidadeVenda = quantidadeVenda;
    }

    public double getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public void setQuantidadeTotal(double quantidadeTotal) {
        this.quantidadeTotal = quantidadeTotal;
    }

    public boolean isUtilizaUnidadeAuxiliar() {
        return utilizaUnidadeAuxiliar;
    }

    public void setUtilizaUnidadeAuxiliar(boolean utilizaUnidadeAuxiliar) {
        this.utilizaUnidadeAuxiliar = utilizaUnidadeAuxiliar;
    }

    public double getFatorPesoVolume() {
        return fatorPesoVolume;
    }

    public void setFatorPesoVolume(double fatorPesoVolume) {
        this.fatorPesoVolume = fatorPesoVolume;
    }
}
