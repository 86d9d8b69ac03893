/*
 * Holds one flexible history entry as nine strings: code, company, route, two dates, a value, an
 * operation, a current value and a client. It can be built in one call with every field, or empty
 * and filled through setters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegHistoricoFlexivel {

    /**
     * valor and valorAtual are kept as text. Nothing here parses, compares or formats them.
     */
    private String codigo, empresa, rota, dataRota, dataSistema, valor, operacao, valorAtual, cliente;

    /**
     * All nine parameters are strings stored positionally, so swapping any two compiles and
     * silently misplaces data, such as dataRota with dataSistema.
     */
    public NegHistoricoFlexivel(String codigo, String empresa, String rota, String dataRota, String dataSistema,
                                String valor, String operacao, String valorAtual, String cliente){

        this.codigo = codigo;
        this.empresa = empresa;
        this.rota = rota;
        this.dataRota = dataRota;
        this.dataSistema = dataSistema;
        this.valor = valor;
        this.operacao = operacao;
        this.valorAtual = valorAtual;
        this.cliente = cliente;
    }

    /**
     * Leaves every field null. Each getter returns null until its setter is called.
     */
    public NegHistoricoFlexivel(){

    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getEmpresa() {
        return empresa;
    }

    public void setEmpresa(String empresa) {
        this.empresa = empresa;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        this.rota = rota;
    }

    public String getDataRota() {
        return dataRota;
    }

    public void setDataRota(String dataRota) {
        this.dataRota = dataRota;
    }

    public String getDataSistema() {
        return dataSistema;
    }

    public void setDataSistema(String dataSistema) {
        this.dataSistema = dataSistema;
    }

    public String getValor() {
        return valor;
    }

    /**
     * Stores the text unchanged. Any decimal separator or format is kept exactly as the caller
     * passed it.
     */
    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }

    public String getValorAtual() {
        return valorAtual;
    }

    public void setValorAtual(String valorAtual) {
        this.valorAtual = valorAtual;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }
}
