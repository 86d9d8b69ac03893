/*
 * Mutable data holder for one record: integer ids and counts, a double amount, a printed flag, a
 * link to a NegCliente, and many string fields for document, bank, payer and beneficiary details.
 * Every field has a plain getter and setter that does no validation or derivation. The fields are
 * package-private, so classes in the same package can also read and write them directly. Strings
 * start empty and numbers start at zero, so a new object reads as blank rather than null.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegAcerto {
    /**
     * Starts null, so getNegCliente returns null until setNegCliente is called and callers must
     * check it before dereferencing.
     */
    NegCliente negCliente = null;
    /**
     * Four int fields declared on one line. All default to 0, and callers cannot tell that default
     * apart from a stored zero.
     */
    int Id = 0, OperacaoAcertoDias = 0, OperacaoAcertoId = 0, OperacaoAcertoTipo = 0;
    /**
     * Every string starts empty, but the setters store whatever they are given, including null.
     * The empty default holds only until a setter is first called.
     */
    String IdPedido = "", OperacaoAcertoNome = "", Data = "", NumeroDocumento = "", AgenciaConta = "", NossoNumero = "", LinhaDigitavel = "", CodigoBarras = "", CodigoBanco = "",
            Carteira = "", LocalPagamento = "", MsgJuroMulta = "", ValorDocumento = "", NomeBanco = "", DataVencimento = "", NomeBeneficiario = "", DataEmissao = "",
            NumeroBoleto = "", NomePagador = "", CnpjCpfPagador = "", Parcela = "", EnderecoPagador= "", SacadorAvalista = "", CNPJBeneficiario = "",
            EnderecoBeneficiario="";
    /**
     * Numeric amount kept apart from the textual ValorDocumento; setting one never updates the
     * other.
     */
    double Valor = 0;
    /**
     * Stored as an int rather than a boolean; the class puts no limit on its value, and 0 is the
     * default.
     */
    int acertoImpresso = 0;

    public int getOperacaoAcertoTipo() {
        return OperacaoAcertoTipo;
    }

    public void setOperacaoAcertoTipo(int operacaoAcertoTipo) {
        OperacaoAcertoTipo = operacaoAcertoTipo;
    }

    /**
     * Order id is kept as text, unlike the int Id.
     */
    public String getIdPedido() {
        return IdPedido;
    }

    public void setIdPedido(String idPedido) {
        IdPedido = idPedido;
    }

    public NegCliente getNegCliente() {
        return negCliente;
    }

    public int getId() {
        return Id;
    }

    public int getOperacaoAcertoDias() {
        return OperacaoAcertoDias;
    }

    public int getOperacaoAcertoId() {
        return OperacaoAcertoId;
    }

    public String getOperacaoAcertoNome() {
        return OperacaoAcertoNome;
    }

    public String getData() {
        return Data;
    }

    public String getNumeroDocumento() {
        return NumeroDocumento;
    }

    public double getValor() {
        return Valor;
    }

    public void setNegCliente(NegCliente negCliente) {
        this.negCliente = negCliente;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setOperacaoAcertoDias(int operacaoAcertoDias) {
        OperacaoAcertoDias = operacaoAcertoDias;
    }

    public void setOperacaoAcertoId(int operacaoAcertoId) {
        OperacaoAcertoId = operacaoAcertoId;
    }

    public void setOperacaoAcertoNome(String operacaoAcertoNome) {
        OperacaoAcertoNome = operacaoAcertoNome;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        NumeroDocumento = numeroDocumento;
    }

    /**
     * Stored with no rounding, so a value such as 0.1 + 0.2 keeps its binary fraction until it is
     * formatted.
     */
    public void setValor(double valor) {
        Valor = valor;
    }

    public String getAgenciaConta() {
        return AgenciaConta;
    }

    public void setAgenciaConta(String agenciaConta) {
        AgenciaConta = agenciaConta;
    }

    public String getNossoNumero() {
        return NossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        NossoNumero = nossoNumero;
    }

    public String getLinhaDigitavel() {
        return LinhaDigitavel;
    }

    public void setLinhaDigitavel(String linhaDigitavel) {
        LinhaDigitavel = linhaDigitavel;
    }

    public String getCodigoBarras() {
        return CodigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        CodigoBarras = codigoBarras;
    }

    public String getCodigoBanco() {
        return CodigoBanco;
    }

    public void setCodigoBanco(String codigoBanco) {
        CodigoBanco = codigoBanco;
    }

    public String getCarteira() {
        return Carteira;
    }

    public void setCarteira(String carteira) {
        Carteira = carteira;
    }

    public String getLocalPagamento() {
        return LocalPagamento;
    }

    public void setLocalPagamento(String localPagamento) {
        LocalPagamento = localPagamento;
    }

    public String getMsgJuroMulta() {
        return MsgJuroMulta;
    }

    public void setMsgJuroMulta(String msgJuroMulta) {
        MsgJuroMulta = msgJuroMulta;
    }

    public String getValorDocumento() {
        return ValorDocumento;
    }

    /**
     * The text is kept as given and never parsed, so a blank or malformed amount is accepted.
     */
    public void setValorDocumento(String valorDocumento) {
        ValorDocumento = valorDocumento;
    }

    public String getNomeBanco() {
        return NomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        NomeBanco = nomeBanco;
    }

    public String getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        DataVencimento = dataVencimento;
    }

    public String getNomeBeneficiario() {
        return NomeBeneficiario;
    }

    public void setNomeBeneficiario(String nomeBeneficiario) {
        NomeBeneficiario = nomeBeneficiario;
    }

    public String getDataEmissao() {
        return DataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        DataEmissao = dataEmissao;
    }

    public String getNumeroBoleto() {
        return NumeroBoleto;
    }

    /**
     * Independent of NumeroDocumento; the class never copies one into the other.
     */
    public void setNumeroBoleto(String numeroBoleto) {
        NumeroBoleto = numeroBoleto;
    }

    public String getNomePagador() {
        return NomePagador;
    }

    public void setNomePagador(String nomePagador) {
        NomePagador = nomePagador;
    }

    public String getCnpjCpfPagador() {
        return CnpjCpfPagador;
    }

    public void setCnpjCpfPagador(String cnpjCpfPagador) {
        CnpjCpfPagador = cnpjCpfPagador;
    }

    public String getParcela() {
        return Parcela;
    }

    public void setParcela(String parcela) {
        Parcela = parcela;
    }

    public String getEnderecoPagador() {
        return EnderecoPagador;
    }

    public void setEnderecoPagador(String enderecoPagador) {
        EnderecoPagador = enderecoPagador;
    }

    public String getSacadorAvalista() {
        return SacadorAvalista;
    }

    public void setSacadorAvalista(String sacadorAvalista) {
        SacadorAvalista = sacadorAvalista;
    }

    public String getCNPJBeneficiario() {
        return CNPJBeneficiario;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it, the assignment
     * would write the parameter to itself and leave the field empty.
     */
    public void setCNPJBeneficiario(String CNPJBeneficiario) {
        this.CNPJBeneficiario = CNPJBeneficiario;
    }

    public String getEnderecoBeneficiario() {
        return EnderecoBeneficiario;
    }

    public void setEnderecoBeneficiario(String enderecoBeneficiario) {
        EnderecoBeneficiario = enderecoBeneficiario;
    }

    public int getAcertoImpresso() {
        return acertoImpresso;
    }

    /**
     * Uses this. because the parameter hides the field of the same name.
     */
    public void setAcertoImpresso(int acertoImpresso) {
        this.acertoImpresso = acertoImpresso;
    }
}
