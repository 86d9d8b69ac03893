/*
 * Gathers the state passed around for one document operation on an order: the linked customer,
 * order, geo and DanfeMaster objects, identifiers, a status, a document type, messages and
 * printing flags. Every member is a plain getter or setter except setLog, which cleans its input
 * before storing it. Object references start as null and must be set before their getters are
 * used. Numbers start at 0, strings at empty and flags at false.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.classe.DanfeMaster;

/**
 * Representa os casos relacionados ao documento fiscal
 */
public class NegDocumentoFiscal {

    /**
     * TipoDocumentoFiscal starts at 0, the same value as TIPO_INDEFINIDO, so an instance whose
     * type was never set reads as that case. Compare getTipoDocumentoFiscal against these
     * constants rather than against literal numbers.
     */
    public static int TIPO_INDEFINIDO = 0; // Indefinido
    public static int TIPO_DANFE = 1; // NF Modelo 55
    public static int TIPO_NFCE = 2; // NFCe Modelo 65

    /**
     * negCliente, negPedido, negPedidoDanfeGeo and danfe stay null until their setters run.
     * Callers must set them or null-check the getters' results before dereferencing.
     */
    NegCliente negCliente = null;
    NegPedido negPedido = null;
    NegPedidoDanfeGeo negPedidoDanfeGeo = null;
    DanfeMaster danfe = null;
    int IdPedidoPvda = 0;
    int IdPedido = 0;
    int Id = 0;
    /**
     * Status is a bare int that starts at 0, and this class defines no constants for it; its
     * meaning comes from whoever sets it.
     */
    int Status = 0;
    int TipoDocumentoFiscal = 0;
    String IdEmpresa = "";
    String IdRota = "";
    String IdCliente = "";
    String Log = "";
    String Mensagem = "";
    String WebServiceInfo = "";
    /**
     * token starts as the empty string, not null, so getToken on an untouched instance returns "".
     */
    String token = "";
    /**
     * The boolean flags here start false and change only through their setters.
     */
    boolean ReemiteNfe = false;
    boolean SuprimirDetalheDeVendas = false;
    boolean SuprimirConsumidor = false;

    boolean ImprimirEmContigencia = false;

    public boolean isReemiteNfe() {
        return ReemiteNfe;
    }

    public void setReemiteNfe(boolean reemiteNfe) {
        ReemiteNfe = reemiteNfe;
    }

    public boolean isSuprimirDetalheDeVendas() {
        return SuprimirDetalheDeVendas;
    }

    public boolean isSuprimirConsumidor() {
        return SuprimirConsumidor;
    }

    public boolean isImprimirEmContigencia() {
        return ImprimirEmContigencia;
    }

    public void setSuprimirDetalheDeVendas(boolean suprimirDetalheDeVendas) {
        SuprimirDetalheDeVendas = suprimirDetalheDeVendas;
    }

    public void setSuprimirConsumidor(boolean suprimirConsumidor) {
        SuprimirConsumidor = suprimirConsumidor;
    }

    public void setImprimirEmContigencia(boolean imprimirEmContigencia) {
        ImprimirEmContigencia = imprimirEmContigencia;
    }

    public String getToken() { return token; }

    public void setToken(String token) {
        this.token = token;
    }

    public DanfeMaster getDanfe() {
        return danfe;
    }

    public void setDanfe(DanfeMaster danfe) {
        this.danfe = danfe;
    }

    public int getTipoDocumentoFiscal() {
        return TipoDocumentoFiscal;
    }

    public void setTipoDocumentoFiscal(int tipoDocumentoFiscal) {
        TipoDocumentoFiscal = tipoDocumentoFiscal;
    }

    public int getIdPedidoPvda() {
        return IdPedidoPvda;
    }

    public void setIdPedidoPvda(int idPedidoPvda) {
        IdPedidoPvda = idPedidoPvda;
    }

    public String getWebServiceInfo() {
        return WebServiceInfo;
    }

    public void setWebServiceInfo(String webServiceInfo) {
        WebServiceInfo = webServiceInfo;
    }

    public String getMensagem() {
        return Mensagem;
    }

    public void setMensagem(String mensagem) {
        Mensagem = mensagem;
    }

    public NegCliente getNegCliente() {
        return negCliente;
    }

    public void setNegCliente(NegCliente negCliente) {
        this.negCliente = negCliente;
    }

    public NegPedidoDanfeGeo getNegPedidoDanfeGeo() {
        return negPedidoDanfeGeo;
    }

    public void setNegPedidoDanfeGeo(NegPedidoDanfeGeo negPedidoDanfeGeo) {
        this.negPedidoDanfeGeo = negPedidoDanfeGeo;
    }

    public NegPedido getNegPedido() {
        return negPedido;
    }

    public void setNegPedido(NegPedido negPedido) {
        this.negPedido = negPedido;
    }

    public int getId() { return Id; }

    public void setId(int id) {
        Id = id;
    }

    public String getIdEmpresa() {
        return IdEmpresa;
    }

    public String getIdRota() {
        return IdRota;
    }

    public String getIdCliente() {
        return IdCliente;
    }

    public int getIdPedido() {
        return IdPedido;
    }

    public int getStatus() {
        return Status;
    }

    public String getLog() {
        return Log;
    }

    public void setIdEmpresa(String idEmpresa) {
        IdEmpresa = idEmpresa;
    }

    public void setIdRota(String idRota) {
        IdRota = idRota;
    }

    public void setIdCliente(String idCliente) {
        IdCliente = idCliente;
    }

    public void setIdPedido(int idPedido) {
        IdPedido = idPedido;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Removes every double quote and every single quote before storing, so a'b"c is stored as abc.
     * A null argument throws NullPointerException because replace is called on it directly.
     */
    public void setLog(String log) {
        Log = log.replace("\"", "").replace("'", "");
    }
}
