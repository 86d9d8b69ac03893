/*
 * Holds the header state of an order while it is built or edited: the NegCliente, NegOperacao and
 * NegTabelaDePreco chosen, the NegPedido picked for editing, text notes and dates, voucher and
 * verba data, totals, and the three spinner adapters. The class has no logic of its own, so
 * callers decide when each value is filled in and when it is read back. TipoAcao and ModoPedido
 * are plain ints meant to hold the public constants declared below, but nothing here checks that
 * they do.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;

public class NegPedidoCapa  {

	/**
	 * Object references start as null and stay null until a caller sets them, so readers must
	 * check before dereferencing.
	 */
	NegCliente negCliente = null;
	NegOperacao negOperacaoTmp = null;
	NegTabelaDePreco negTabelaDePrecoTmp = null;
	/**
	 * Kept apart from IdPedido; setting one never changes the other, so callers keep them in step
	 * themselves.
	 */
	NegPedido negPedidoEscolhido = null;
	/**
	 * Text fields start as empty strings rather than null, so a getter returns "" when nothing has
	 * been set.
	 */
	String Observacao = "";
	String ObservacaoNfe = "";
	String DataEntrega = "";
	String DataPedido = "";	
	String idMotivoTroca = "";
	String operSaldoDesc = "";
	/**
	 * Voucher and verba amounts are kept as text, unlike ValorTotalPedido and ValorSaldoDesc, so
	 * callers must parse them before doing arithmetic.
	 */
	String NumeroVoucher = "";
	String ValorVoucher = "";
	String ValorVerba = "";
	String ObservacaoVerba = "";
	String idTipoVerba = "";
	/**
	 * Zero is the value seen before any order id is assigned.
	 */
	int IdPedido = 0;
	/**
	 * Starts as the text "0", not the empty string used by the other text fields.
	 */
	String NumeroNotaFiscal = "0";	

	int TipoAcao = 0;			//  0-inserindo novo pedido    1-inserindo ou alterando item num pedido temporario (z)   2-alterando um pedido existente
	/**
	 * Meant to hold MODO_INSERCAO or MODO_ALTERACAO; its initial 0 equals MODO_INSERCAO.
	 */
	int ModoPedido = 0;
	String IdLocalExpedicao = "";
	String IdEmpresaFatura = "";

	/**
	 * Named values for TipoAcao; the initial TipoAcao of 0 equals ACAO_PEDIDO_INSERINDO_NOVO.
	 */
	public static final int ACAO_PEDIDO_INSERINDO_NOVO = 0;
	public static final int ACAO_PEDIDO_INSERINDO_ALTERANDO = 1;
	public static final int ACAO_PEDIDO_ALTERANDO = 2;

	public static final int MODO_INSERCAO = 0;
	public static final int MODO_ALTERACAO = 1;		

	/**
	 * Kept as an int rather than a boolean, and this class gives no meaning to its values.
	 */
	int enviaEmail = 0;
	
	/**
	 * Both flags start false and are only stored and returned here.
	 */
	boolean ValidaFaixaPorOperacao = false;
											
	boolean SalvarComplemento = false;
	/**
	 * Totals are stored exactly as given; nothing here recomputes them from the order items.
	 */
	double ValorTotalPedido = 0;
	double ValorSaldoDesc = 0;
	String MotivoBonificacao = "";
	/**
	 * Set independently of idMotivoTroca, and nothing here keeps the two consistent.
	 */
	String motivoTroca = "";
	/**
	 * Start at 0 and accept any value, including negatives, since no range is checked.
	 */
	double descontoProgressivo = 0;
	double valorCombo = 0;
	/**
	 * Adapters start null and are only held here, so the same adapter instances can be handed
	 * between screens through this object.
	 */
	SpinnerAdapterPadrao<NegOperacao> spnOperacaoAdapter =  null;	
	SpinnerAdapterPadrao<NegTabelaDePreco> spnTabelaDePrecoAdapter =  null;
	SpinnerAdapterPadrao<NegGenerica> spnMotivoTroca =  null;
	
	
	public String getDataPedido() {
		return DataPedido;
	}

	public double getValorTotalPedido() {
		return ValorTotalPedido;
	}
	
	public void setDataPedido(String dataPedido) {
		DataPedido = dataPedido;
	}
	
	public void setValorTotalPedido(double valorTotalPedido) {
		ValorTotalPedido = valorTotalPedido;
	}
	

	public int getModoPedido() {
		return ModoPedido;
	}

	public void setModoPedido(int modoPedido) {
		ModoPedido = modoPedido;
	}
	
	public String getIdLocalExpedicao() {
		return IdLocalExpedicao;
	}

	public void setIdLocalExpedicao(String idLocalExpedicao) {
		IdLocalExpedicao = idLocalExpedicao;
	}
	
	public String getIdEmpresaFatura() {
		return IdEmpresaFatura;
	}

	public void setIdEmpresaFatura(String idEmpresaFatura) {
		IdEmpresaFatura = idEmpresaFatura;
	}

	

	public NegCliente getNegCliente() {
		return negCliente;
	}

	public NegOperacao getNegOperacaoTmp() {
		return negOperacaoTmp;
	}

	public NegTabelaDePreco getNegTabelaDePrecoTmp() {
		return negTabelaDePrecoTmp;
	}

	public NegPedido getNegPedidoEscolhido() {
		return negPedidoEscolhido;
	}

	public int getIdPedido() {
		return IdPedido;
	}

	public String getNumeroNotaFiscal() {
		return NumeroNotaFiscal;
	}

	public int getTipoAcao() {
		return TipoAcao;
	}

	public String getObservacao() {
		return Observacao;
	}

	public String getDataEntrega() {
		return DataEntrega;
	}

	public boolean isValidaFaixaPorOperacao() {
		return ValidaFaixaPorOperacao;
	}

	public boolean isSalvarComplemento() {
		return SalvarComplemento;
	}
	
	/**
	 * Returns whichever adapter was last set, or null if none was.
	 */
	public SpinnerAdapterPadrao<NegOperacao> getSpnOperacaoAdapter() {
		return spnOperacaoAdapter;
	}

	public SpinnerAdapterPadrao<NegTabelaDePreco> getSpnTabelaDePrecoAdapter() {
		return spnTabelaDePrecoAdapter;
	}

	public void setNegCliente(NegCliente negCliente) {
		this.negCliente = negCliente;
	}

	public void setNegOperacaoTmp(NegOperacao negOperacaoTmp) {
		this.negOperacaoTmp = negOperacaoTmp;
	}

	public void setNegTabelaDePrecoTmp(NegTabelaDePreco negTabelaDePrecoTmp) {
		this.negTabelaDePrecoTmp = negTabelaDePrecoTmp;
	}

	public void setNegPedidoEscolhido(NegPedido negPedidoEscolhido) {
		this.negPedidoEscolhido = negPedidoEscolhido;
	}

	public void setIdPedido(int idPedido) {
		IdPedido = idPedido;
	}

	public void setNumeroNotaFiscal(String numeroNotaFiscal) {
		NumeroNotaFiscal = numeroNotaFiscal;
	}

	/**
	 * Accepts any int; the ACAO_PEDIDO_* constants are the only named values, and an unknown value
	 * is stored as given.
	 */
	public void setTipoAcao(int tipoAcao) {
		TipoAcao = tipoAcao;
	}

	public void setObservacao(String observacao) {
		Observacao = observacao;
	}

	public void setDataEntrega(String dataEntrega) {
		DataEntrega = dataEntrega;
	}

	public void setValidaFaixaPorOperacao(boolean validaFaixaPorOperacao) {
		ValidaFaixaPorOperacao = validaFaixaPorOperacao;
	}

	public void setSalvarComplemento(boolean salvarComplemento) {
		SalvarComplemento = salvarComplemento;
	}

	public void setSpnOperacaoAdapter(
			SpinnerAdapterPadrao<NegOperacao> spnOperacaoAdapter) {
		this.spnOperacaoAdapter = spnOperacaoAdapter;
	}

	public void setSpnTabelaDePrecoAdapter(
			SpinnerAdapterPadrao<NegTabelaDePreco> spnTabelaDePrecoAdapter) {
		this.spnTabelaDePrecoAdapter = spnTabelaDePrecoAdapter;
	}
	
	public int getEnviaEmail() {
		return enviaEmail;
	}

	public void setEnviaEmail(int enviaEmail) {
		this.enviaEmail = enviaEmail;
	}
	
	public String getIdMotivoTroca() {
		return idMotivoTroca;
	}

	public void setIdMotivoTroca(String idMotivoTroca) {
		this.idMotivoTroca = idMotivoTroca;
	}

	public String getMotivoTroca() {
		return motivoTroca;
	}

	public void setMotivoTroca(String motivoTroca) {
		this.motivoTroca = motivoTroca;
	}
	
	public SpinnerAdapterPadrao<NegGenerica> getSpnMotivoTroca() {
		return spnMotivoTroca;
	}

	public void setSpnMotivoTroca(
			SpinnerAdapterPadrao<NegGenerica> spnMotivoTroca) {
		this.spnMotivoTroca = spnMotivoTroca;
	}
	
	public String getObservacaoNfe() {
		return ObservacaoNfe;
	}

	public void setObservacaoNfe(String observacaoNfe) {
		ObservacaoNfe = observacaoNfe;
	}

	public String getOperSaldoDesc() {
		return operSaldoDesc;
	}

	public void setOperSaldoDesc(String operSaldoDesc) {
		this.operSaldoDesc = operSaldoDesc;
	}
	
	public double getValorSaldoDesc() {
		return ValorSaldoDesc;
	}

	public void setValorSaldoDesc(double valorSaldoDesc) {
		ValorSaldoDesc = valorSaldoDesc;
	}

	public String getMotivoBonificacao() {
		return MotivoBonificacao;
	}

	public void setMotivoBonificacao(String motivoBonificacao) {
		MotivoBonificacao = motivoBonificacao;
	}

	public String getNumeroVoucher() {
		return NumeroVoucher;
	}

	public void setNumeroVoucher(String numeroVoucher) {
		NumeroVoucher = numeroVoucher;
	}
	public String getValorVoucher() {
		return ValorVoucher;
	}

	public void setValorVoucher(String valorVoucher) {
		ValorVoucher = valorVoucher;
	}

	
	public double getDescontoProgressivo() {
		return descontoProgressivo;
	}

	public void setDescontoProgressivo(double descontoProgressivo) {
		this.descontoProgressivo = descontoProgressivo;
	}

	
	public double getValorCombo() {
		return valorCombo;
	}

	public void setValorCombo(double valorCombo) {
		this.valorCombo = valorCombo;
	}
	
	public String getValorVerba() {
		return ValorVerba;
	}

	public void setValorVerba(String valorVerba) {
		ValorVerba = valorVerba;
	}
	
	public String getObservacaoVerba() {
		return ObservacaoVerba;
	}

	public void setObservacaoVerba(String observacaoVerba) {
		this.ObservacaoVerba = observacaoVerba;
	}
	
	public void setIdTipoVerba(String idTipoVerba) {
		this.idTipoVerba = idTipoVerba;
	}
	
	public String getIdTipoVerba() {
		return idTipoVerba;
	}

}
