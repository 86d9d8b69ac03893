/*
 * Holds one document as a root object: two identifying strings, one holder per section, two lists
 * for repeated sections and an int type code. Every setter stores its argument as given except
 * setId, which trims the identifier. Nothing here checks that sections are present or consistent.
 * The tag and attribute name strings are public constants for code elsewhere, and this class never
 * reads them.
 */
package br.com.zallaza.sfvandroid.classe;

import java.util.List;

public class DanfeMaster {

	public static final String TAG_NAME = "infNFe";
	public static final String TAG_ATRIBUTO_ID = "Id";
	public static final String TAG_ATRIBUTO_VERSAO = "versao";
	
	/**
	 * The three type constants are plain ints that setTipoDanfe never checks against.
	 * TAG_DANFE_CONTINGENCIA shares the value 0 with TipoDanfe's default, so an object whose type
	 * was never set reads as that value.
	 */
	public static final int TAG_DANFE_TIPO_SIMPLIFICADO = 55;
	public static final int TAG_DANFE_TIPO_NFCE = 65;
	public static final int TAG_DANFE_CONTINGENCIA = 0;
	
	private String Id = "";
	private String Versao = "";
	
	/**
	 * Section holders start as null and stay null until their setter runs, so callers must
	 * null-check any section that may be absent.
	 */
	private DanfeMasterIdentificacao identificacao = null;
	private DanfeMasterEmitente emitente = null;
	private DanfeMasterDestinatario destinatario = null;
	private DanfeMasterRetirada retirada = null;
	private DanfeMasterEntrega entrega = null;
	/**
	 * Both lists are stored and returned by reference, so a caller that adds to a returned list
	 * changes this object's contents.
	 */
	private List<DanfeMasterDetalhamento> listaDetalhamento = null;
	private DanfeMasterTotal total = null;
	private DanfeMasterTransporte transporte = null;
	private List<DanfeMasterPagamento> pagamento = null;
	private DanfeMasterInformacaoAdicional infoAdicional = null;
	private DanfeMasterProtocolo protocolo = null;
	
	private int TipoDanfe = 0;

	public List<DanfeMasterPagamento> getPagamento() {
		return pagamento;
	}

	public void setPagamento(List<DanfeMasterPagamento> pagamento) {
		this.pagamento = pagamento;
	}

	public int getTipoDanfe() {
		return TipoDanfe;
	}

	public void setTipoDanfe(int tipoDanfe) {
		TipoDanfe = tipoDanfe;
	}

	public String getId() {
		return Id;
	}

	public String getVersao() {
		return Versao;
	}

	public DanfeMasterIdentificacao getIdentificacao() {
		return identificacao;
	}

	public DanfeMasterEmitente getEmitente() {
		return emitente;
	}

	public DanfeMasterDestinatario getDestinatario() {
		return destinatario;
	}

	public DanfeMasterRetirada getRetirada() {
		return retirada;
	}

	public DanfeMasterEntrega getEntrega() {
		return entrega;
	}

	public List<DanfeMasterDetalhamento> getListaDetalhamento() {
		return listaDetalhamento;
	}

	public DanfeMasterTotal getTotal() {
		return total;
	}

	public DanfeMasterTransporte getTransporte() {
		return transporte;
	}

	public DanfeMasterInformacaoAdicional getInfoAdicional() {
		return infoAdicional;
	}

	/**
	 * Keeps everything after the first three characters. For "XYZ0001" the length is 7, and
	 * substring(3, 7) gives "0001". An argument shorter than three characters makes substring
	 * throw StringIndexOutOfBoundsException, and null throws NullPointerException; in both cases
	 * Id keeps its old value.
	 */
	public void setId(String id) {
		
		int tamanho = id.length();
		
		this.Id = id.substring(3, tamanho);
	}

	public void setVersao(String versao) {
		this.Versao = versao;
	}

	public void setIdentificacao(DanfeMasterIdentificacao identificacao) {
		this.identificacao = identificacao;
	}

	public void setEmitente(DanfeMasterEmitente emitente) {
		this.emitente = emitente;
	}

	public void setDestinatario(DanfeMasterDestinatario destinatario) {
		this.destinatario = destinatario;
	}

	public void setRetirada(DanfeMasterRetirada retirada) {
		this.retirada = retirada;
	}

	public void setEntrega(DanfeMasterEntrega entrega) {
		this.entrega = entrega;
	}

	public void setListaDetalhamento(
			List<DanfeMasterDetalhamento> listaDetalhamento) {
		this.listaDetalhamento = listaDetalhamento;
	}

	public void setTotal(DanfeMasterTotal total) {
		this.total = total;
	}

	public void setTransporte(DanfeMasterTransporte transporte) {
		this.transporte = transporte;
	}

	public void setInfoAdicional(DanfeMasterInformacaoAdicional infoAdicional) {
		this.infoAdicional = infoAdicional;
	}

	public DanfeMasterProtocolo getProtocolo() {
		return protocolo;
	}

	public void setProtocolo(DanfeMasterProtocolo protocolo) {
		this.protocolo = protocolo;
	}
}
