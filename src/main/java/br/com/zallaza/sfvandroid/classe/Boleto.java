/*
 * Holds the printable fields of a boleto as plain text, one String per printed box, with a getter
 * and a setter for each. It does not parse, validate or derive anything: dates, amounts and the
 * barcode are stored exactly as given. A caller fills an instance through the setters and later
 * reads it back through the getters. The fields have package access, so classes in this package
 * can also reach them directly.
 */
package br.com.zallaza.sfvandroid.classe;

/**
 * Only the implicit no-argument constructor exists and equals/hashCode are inherited from Object,
 * so two instances with identical text are still unequal unless they are the same object.
 */
public class Boleto {

    /**
     * Every field starts as "" rather than null, so a fresh instance can be read without null
     * checks; each stays "" until its setter runs.
     */
    String LocalDePagamento = "";
    String Beneficiario = "";
    String DataDocumento = "";
    String NumeroDocumento = "";
    String EspecieDocumento = "";
    String Aceite = "";
    String DataProcessamento = "";
    String UsoDoBanco = "";
    String Carteira = "";
    String Especie = "";
    String Quantidade = "";
    /**
     * Amounts are text, so nothing here adds or subtracts them; for example, ValorCobrado is not
     * computed from ValorDocumento, DescontoAbatimento or MoraMulta, and holds only what a caller
     * set.
     */
    String Valor = "";
    /**
     * The three text lines are separate fields rather than a list, so a fourth line would need a
     * new field plus its own getter and setter.
     */
    String TextoDeResponsabilidadeCedenteLinha1 = "";
    String TextoDeResponsabilidadeCedenteLinha2 = "";
    String TextoDeResponsabilidadeCedenteLinha3 = "";
    String PagadorNome = "";
    String PagadorEndereco = "";
    String PagadorCidade = "";
    String SacadoAvalista = "";
    /**
     * Vencimento is a string with no date check, so text that is not a valid date is kept as it is
     * and returned unchanged.
     */
    String Vencimento = "";
    String AgenciaCodigoCedente = "";
    String NossoNumero = "";
    String ValorDocumento = "";
    String DescontoAbatimento = "";
    String OutrasDeducoes = "";
    String MoraMulta = "";
    String OutrosAcrescimos = "";
    String ValorCobrado = "";
    /**
     * CodigoDeBarras is stored as given; no length or check-digit rule is applied here.
     */
    String CodigoDeBarras = "";

    /**
     * Each getter returns the stored reference; since String is immutable, a caller cannot change
     * this object through the returned value.
     */
    public String getLocalDePagamento() {
        return LocalDePagamento;
    }

    public String getBeneficiario() {
        return Beneficiario;
    }

    public String getDataDocumento() {
        return DataDocumento;
    }

    public String getNumeroDocumento() {
        return NumeroDocumento;
    }

    public String getEspecieDocumento() {
        return EspecieDocumento;
    }

    public String getAceite() {
        return Aceite;
    }

    public String getDataProcessamento() {
        return DataProcessamento;
    }

    public String getUsoDoBanco() {
        return UsoDoBanco;
    }

    public String getCarteira() {
        return Carteira;
    }

    public String getEspecie() {
        return Especie;
    }

    public String getQuantidade() {
        return Quantidade;
    }

    public String getValor() {
        return Valor;
    }

    public String getSacadoAvalista() {
        return SacadoAvalista;
    }

    public String getVencimento() {
        return Vencimento;
    }

    public String getAgenciaCodigoCedente() {
        return AgenciaCodigoCedente;
    }

    public String getNossoNumero() {
        return NossoNumero;
    }

    public String getValorDocumento() {
        return ValorDocumento;
    }

    public String getDescontoAbatimento() {
        return DescontoAbatimento;
    }

    public String getOutrasDeducoes() {
        return OutrasDeducoes;
    }

    public String getMoraMulta() {
        return MoraMulta;
    }

    public String getOutrosAcrescimos() {
        return OutrosAcrescimos;
    }

    public String getValorCobrado() {
        return ValorCobrado;
    }

    public String getCodigoDeBarras() {
        return CodigoDeBarras;
    }

    /**
     * Setters accept any value, including null; after setLocalDePagamento(null),
     * getLocalDePagamento returns null and the "" default no longer holds. The assignment needs no
     * "this." because the parameter starts lowercase and the field uppercase, so the parameter
     * does not shadow the field.
     */
    public void setLocalDePagamento(String localDePagamento) {
        LocalDePagamento = localDePagamento;
    }

    public void setBeneficiario(String beneficiario) {
        Beneficiario = beneficiario;
    }

    /**
     * From here the setters write "this."; the effect is the same as the unqualified form above
     * because the names differ in case.
     */
    public void setDataDocumento(String dataDocumento) {
        this.DataDocumento = dataDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.NumeroDocumento = numeroDocumento;
    }

    public void setEspecieDocumento(String especieDocumento) {
        this.EspecieDocumento = especieDocumento;
    }

    public void setAceite(String aceite) {
        this.Aceite = aceite;
    }

    public void setDataProcessamento(String dataProcessamento) {
        this.DataProcessamento = dataProcessamento;
    }

    public void setUsoDoBanco(String usoDoBanco) {
        this.UsoDoBanco = usoDoBanco;
    }

    public void setCarteira(String carteira) {
        this.Carteira = carteira;
    }

    public void setEspecie(String especie) {
        this.Especie = especie;
    }

    public void setQuantidade(String quantidade) {
        this.Quantidade = quantidade;
    }

    public void setValor(String valor) {
        this.Valor = valor;
    }

    public void setSacadoAvalista(String sacadoAvalista) {
        this.SacadoAvalista = sacadoAvalista;
    }

    public void setVencimento(String vencimento) {
        this.Vencimento = vencimento;
    }

    public void setAgenciaCodigoCedente(String agenciaCodigoCedente) {
        this.AgenciaCodigoCedente = agenciaCodigoCedente;
    }

    public void setNossoNumero(String nossoNumero) {
        this.NossoNumero = nossoNumero;
    }

    public void setValorDocumento(String valorDocumento) {
        this.ValorDocumento = valorDocumento;
    }

    public void setDescontoAbatimento(String descontoAbatimento) {
        this.DescontoAbatimento = descontoAbatimento;
    }

    public void setOutrasDeducoes(String outrasDeducoes) {
        this.OutrasDeducoes = outrasDeducoes;
    }

    public void setMoraMulta(String moraMulta) {
        this.MoraMulta = moraMulta;
    }

    public void setOutrosAcrescimos(String outrosAcrescimos) {
        this.OutrosAcrescimos = outrosAcrescimos;
    }

    public void setValorCobrado(String valorCobrado) {
        this.ValorCobrado = valorCobrado;
    }

    public void setCodigoDeBarras(String codigoDeBarras) {
        this.CodigoDeBarras = codigoDeBarras;
    }

    /**
     * The Pagador accessors sit apart from the other getters, but they follow the same pattern: a
     * direct read, and a direct write with no checks.
     */
    public String getPagadorNome() {
        return PagadorNome;
    }

    public String getPagadorEndereco() {
        return PagadorEndereco;
    }

    public String getPagadorCidade() {
        return PagadorCidade;
    }

    public void setPagadorNome(String pagadorNome) {
        this.PagadorNome = pagadorNome;
    }

    public void setPagadorEndereco(String pagadorEndereco) {
        this.PagadorEndereco = pagadorEndereco;
    }

    public void setPagadorCidade(String pagadorCidade) {
        this.PagadorCidade = pagadorCidade;
    }

    public String getTextoDeResponsabilidadeCedenteLinha1() {
        return TextoDeResponsabilidadeCedenteLinha1;
    }

    public String getTextoDeResponsabilidadeCedenteLinha2() {
        return TextoDeResponsabilidadeCedenteLinha2;
    }

    public String getTextoDeResponsabilidadeCedenteLinha3() {
        return TextoDeResponsabilidadeCedenteLinha3;
    }

    public void setTextoDeResponsabilidadeCedenteLinha1(String textoDeResponsabilidadeCedenteLinha1) {
        this.TextoDeResponsabilidadeCedenteLinha1 = textoDeResponsabilidadeCedenteLinha1;
    }

    public void setTextoDeResponsabilidadeCedenteLinha2(String textoDeResponsabilidadeCedenteLinha2) {
        this.TextoDeResponsabilidadeCedenteLinha2 = textoDeResponsabilidadeCedenteLinha2;
    }

    public void setTextoDeResponsabilidadeCedenteLinha3(String textoDeResponsabilidadeCedenteLinha3) {
        this.TextoDeResponsabilidadeCedenteLinha3 = textoDeResponsabilidadeCedenteLinha3;
    }

}
