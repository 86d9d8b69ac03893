/*
 * Holds a mutable collection of flags, integer codes, decimal values, text values and one
 * NegEmpresa reference, plus a public static version string that all instances share. No method
 * computes anything: each setter stores its argument unchanged and each getter returns the field,
 * so any validation or interpretation of these values happens in the classes that call them.
 * Strings start empty rather than null, numbers at zero and flags at false, apart from a few
 * defaults noted where they are declared. Most fields have package access, so other classes in
 * this package can also read or write them directly without going through the accessors.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegParametroSistema {
	
	/**
	 * Static and not final, so the process holds one copy: any code may reassign it and every
	 * reader then sees the new text, and no instance accessor reads or writes it.
	 */
	public static String Versao = "8.0.0.4";
	/**
	 * Starts null, unlike the string fields, so getNegEmpresa returns null until setNegEmpresa has
	 * been called and callers must check before dereferencing it.
	 */
	NegEmpresa negEmpresa = null;
	/**
	 * Date and time values are kept as raw strings; nothing in this class parses or checks their
	 * format, so the getter returns exactly the text last passed to the setter, null included.
	 */
	String DataDeInicializacaoDoSistema = "";
	String DataHoraCargaSfv = "";
	String DataHoraCargaPortal = "";
	String DataHoraCargaSfvFull = "";
	/**
	 * Held as text rather than a boolean, so its meaning depends entirely on what callers store;
	 * it is empty until set.
	 */
	String CertificadoValido = "";
	String Imei = "";
	/**
	 * Defaults to MenuCliente rather than empty, so getOrigemChamadaHistorico returns that text on
	 * a fresh instance until the setter replaces it.
	 */
	String OrigemChamadaHistorico = "MenuCliente";
	/**
	 * Likewise starts as Fantasia, not empty, and getTipoListaAtendimento returns that until
	 * setTipoListaAtendimento is called.
	 */
	String TipoListaAtendimento = "Fantasia";
	String NumeroNfManifesto = "";
	/**
	 * valorPrevisto and valorRealizado are strings, not numbers, so any arithmetic needs a
	 * conversion in the caller, which must also cope with the empty default.
	 */
	String valorPrevisto = "";
	String valorRealizado = "";
	String NfeToken = "";
	/**
	 * senha, contraSenha and senhaDescargaManual are stored and returned exactly as given; this
	 * class never compares, checks or alters them.
	 */
	String senha = "";
	String contraSenha = "";
	String senhaDescargaManual = "";
	/**
	 * Integer codes start at 0 and are never range-checked here; which numbers are meaningful is
	 * decided by the code that reads them.
	 */
	int ERPDeOrigem = 0;
	int ModoEmissaoDocumentoFiscal = 0;
	int regraBonificacaoTroca = 0;
	int permitePedidoOperacao = 0;
	int RegraOperacaoLista = 0;
	/**
	 * BloqTabOpcional and DigitaPreco are ints rather than booleans, so values other than 0 and 1
	 * are accepted and returned unchanged.
	 */
	int BloqTabOpcional = 0;
	int DigitaPreco = 0;
	/**
	 * Whole numbers only: a caller holding 2.5 must convert it before calling
	 * setPercentualAcrescimo, and an explicit (int) cast gives 2, whereas percentualBonifAcerto is
	 * a double and would keep 2.5.
	 */
	int percentualAcrescimo = 0;
	/**
	 * No unit is fixed by this class; the int is returned exactly as stored, with 0 until set.
	 */
	int tempoAtualizaEstoque = 0;
	int regraDescontoSubs = 0;
	int codigoPedidoMultiplicador = 0;
	/**
	 * Doubles default to 0.0, and as with the ints no bound or sign check is made when they are
	 * set, so negative values are kept.
	 */
	double valorMinimo = 0;
	double limiteFlexivel = 0;
	double percentualBonifAcerto = 0;
	/**
	 * Each boolean flag reads false until its setter is called, except obrigaTrocaOuBonif below.
	 */
	boolean CarregaParametros = false;
	boolean UtilizaProntaEntrega = false;
	boolean AtualizarListaDeClientes = false;
	boolean ValidacaoPreCadastro = false;
	boolean UtilizaServico = false;
	boolean obrigaAtualizacaoContato = false;
	boolean visitaDiaria = false;
	boolean alertaPedido = false;
	boolean bloqueiaEstoquePe = false;
	boolean validaEstoque = false;
	boolean utilizaSaldoBonificacao = false;
	boolean obrigaBonifPresencial = false;
	boolean bonificacaoTabPreco = false;
	boolean reserva = false;
	boolean bonificacaoVenda = false;
	boolean justificaNaoVisita = false;
	boolean solicitaLimiteCredito = false;
	boolean bloqueiaReset = false;
	boolean utilizaSaibDirect = false;
	boolean exibeDataRetorno = false;
	boolean flexivelPorCanal = false;
	boolean flexivelPorCliente = false;
	boolean obrigaInfoContato = false;
	boolean calculoPeloPrecoFabrica = false;
	boolean aplicaDescontoImposto = false;
	boolean aplicaDescontoBonificacao = false;
	boolean validaDataSistema = false;
	boolean permiteObsAlfa = false;
	boolean precoTrocaFatorCaixa = false;
	boolean bloqueiaFlexivelNaEscalonada = false;
	boolean obrigaCifFob = false;
	/**
	 * The only instance flag that starts true: a fresh instance reports isObrigaTrocaOuBonif() as
	 * true until setObrigaTrocaOuBonif(false) is called.
	 */
	boolean obrigaTrocaOuBonif = true;
	boolean validaEstoquePe = false;
	boolean validaDevolucaoPe = false;
	boolean validaStatusNf = false;
	boolean tabPrecoUnicaPedido = false;
	boolean validaParametroAdicionalNfe = false;
	boolean obrigaMotivoTroca = false;
	boolean obrigaMotivoBonificacao = false;
	boolean permiteTrocarTabPrecoItem = false;
	/**
	 * The only private field, so unlike the rest it can be reached from outside the class only
	 * through getMenuOrigem and setMenuOrigem; it starts at 0.
	 */
	private int menuOrigem = 0;
	
	public boolean isUtilizaSaldoBonificacao() {
		return utilizaSaldoBonificacao;
	}
	public void setUtilizaSaldoBonificacao(boolean utilizaSaldoBonificacao) {
		this.utilizaSaldoBonificacao = utilizaSaldoBonificacao;
	}
	public int getModoEmissaoDocumentoFiscal() {
		return ModoEmissaoDocumentoFiscal;
	}
	public void setModoEmissaoDocumentoFiscal(int modoEmissaoDocumentoFiscal) {
		ModoEmissaoDocumentoFiscal = modoEmissaoDocumentoFiscal;
	}
	public String getOrigemChamadaHistorico() {
		return OrigemChamadaHistorico;
	}
	public String getNfeToken() {
		return NfeToken;
	}
	public void setNfeToken(String nfeToken) {
		NfeToken = nfeToken;
	}
	public void setOrigemChamadaHistorico(String origemChamadaHistorico) {
		OrigemChamadaHistorico = origemChamadaHistorico;
	}
	public String getImei() {
		return Imei;
	}
	public void setImei(String imei) {
		Imei = imei;
	}
	/**
	 * AtualizarListaDeClientes and CarregaParametros are plain flags with no reset logic: once set
	 * true they stay true until a caller sets them false again.
	 */
	public boolean isAtualizarListaDeClientes() {
		return AtualizarListaDeClientes;
	}
	public void setAtualizarListaDeClientes(boolean atualizarListaDeClientes) {
		AtualizarListaDeClientes = atualizarListaDeClientes;
	}
	public String getDataDeInicializacaoDoSistema() {
		return DataDeInicializacaoDoSistema;
	}
	public void setDataDeInicializacaoDoSistema(
			String dataDeInicializacaoDoSistema) {
		DataDeInicializacaoDoSistema = dataDeInicializacaoDoSistema;
	}
	public boolean isCarregaParametros() {
		return CarregaParametros;
	}
	public void setCarregaParametros(boolean carregaParametros) {
		CarregaParametros = carregaParametros;
	}
	public NegEmpresa getNegEmpresa() {
		return negEmpresa;
	}
	/**
	 * Stores the reference as passed, not a copy, so the caller and this object share the same
	 * NegEmpresa and later changes to it show through getNegEmpresa.
	 */
	public void setNegEmpresa(NegEmpresa negEmpresa) {
		this.negEmpresa = negEmpresa;
	}
	public String getCertificadoValido() {
		return CertificadoValido;
	}
	public void setCertificadoValido(String certificadoValido) {
		CertificadoValido = certificadoValido;
	}
	/**
	 * DataHoraCargaSfv, DataHoraCargaPortal and DataHoraCargaSfvFull are independent fields;
	 * setting one never updates the others, so callers must set each one they need.
	 */
	public String getDataHoraCargaSfv() {
		return DataHoraCargaSfv;
	}
	public String getDataHoraCargaPortal() {
		return DataHoraCargaPortal;
	}
	public void setDataHoraCargaSfv(String dataHoraCargaSfv) {
		DataHoraCargaSfv = dataHoraCargaSfv;
	}
	public void setDataHoraCargaPortal(String dataHoraCargaPortal) {
		DataHoraCargaPortal = dataHoraCargaPortal;
	}
	public String getTipoListaAtendimento() {
		return TipoListaAtendimento;
	}
	public int getERPDeOrigem() {
		return ERPDeOrigem;
	}
	public boolean isUtilizaProntaEntrega() {
		return UtilizaProntaEntrega;
	}
	public void setTipoListaAtendimento(String tipoListaAtendimento) {
		TipoListaAtendimento = tipoListaAtendimento;
	}
	public String getNumeroNfManifesto() {
		return NumeroNfManifesto;
	}
	public void setNumeroNfManifesto(String numeroNfManifesto) {
		NumeroNfManifesto = numeroNfManifesto;
	}
	/**
	 * Parameter names start lower-case while many fields start upper-case, so plain assignments
	 * like this one reach the field without this.; renaming a field to match its parameter would
	 * make such an assignment write only to the parameter.
	 */
	public void setERPDeOrigem(int eRPDeOrigem) {
		ERPDeOrigem = eRPDeOrigem;
	}
	public void setUtilizaProntaEntrega(boolean utilizaProntaEntrega) {
		UtilizaProntaEntrega = utilizaProntaEntrega;
	}
	public int getRegraBonificacaoTroca() {
		return regraBonificacaoTroca;
	}
	public void setRegraBonificacaoTroca(int regraBonificacaoTroca) {
		this.regraBonificacaoTroca = regraBonificacaoTroca;
	}
	public int getPermitePedidoOperacao() {
		return permitePedidoOperacao;
	}
	public void setPermitePedidoOperacao(int permitePedidoOperacao) {
		this.permitePedidoOperacao = permitePedidoOperacao;
	}
	public int getRegraOperacaoLista() {
		return RegraOperacaoLista;
	}
	public void setRegraOperacaoLista(int regraOperacaoLista) {
		RegraOperacaoLista = regraOperacaoLista;
	}
	public int getBloqTabOpcional() {
		return BloqTabOpcional;
	}
	public void setBloqTabOpcional(int bloqTabOpcional) {
		BloqTabOpcional = bloqTabOpcional;
	}
	public int getDigitaPreco() {
		return DigitaPreco;
	}
	public void setDigitaPreco(int digitaPreco) {
		DigitaPreco = digitaPreco;
	}
	public int getPercentualAcrescimo() {
		return percentualAcrescimo;
	}
	public void setPercentualAcrescimo(int percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
	public int getRegraDescontoSubs() {
		return regraDescontoSubs;
	}
	public void setRegraDescontoSubs(int regraDescontoSubs) {
		this.regraDescontoSubs = regraDescontoSubs;
	}
	public int getTempoAtualizaEstoque() {
		return tempoAtualizaEstoque;
	}
	public void setTempoAtualizaEstoque(int tempoAtualizaEstoque) {
		this.tempoAtualizaEstoque = tempoAtualizaEstoque;
	}
	/**
	 * getValorMinimo and getLimiteFlexivel return 0.0 on a fresh instance, which callers cannot
	 * tell apart from a value explicitly set to zero.
	 */
	public double getValorMinimo() {
		return valorMinimo;
	}
	public double getLimiteFlexivel() {
		return limiteFlexivel;
	}
	public void setLimiteFlexivel(double limiteFlexivel) {
		this.limiteFlexivel = limiteFlexivel;
	}
	public double getPercentualBonifAcerto() {
		return percentualBonifAcerto;
	}
	public void setPercentualBonifAcerto(double percentualBonifAcerto) {
		this.percentualBonifAcerto = percentualBonifAcerto;
	}
	public void setValorMinimo(double valorMinimo) {
		this.valorMinimo = valorMinimo;
	}
	public boolean isValidacaoPreCadastro() {
		return ValidacaoPreCadastro;
	}
	public void setValidacaoPreCadastro(boolean validacaoPreCadastro) {
		ValidacaoPreCadastro = validacaoPreCadastro;
	}
	public boolean isUtilizaServico() {
		return UtilizaServico;
	}
	public void setUtilizaServico(boolean utilizaServico) {
		UtilizaServico = utilizaServico;
	}
	public String getValorPrevisto() {
		return valorPrevisto;
	}
	public void setValorPrevisto(String valorPrevisto) {
		this.valorPrevisto = valorPrevisto;
	}
	public String getValorRealizado() {
		return valorRealizado;
	}
	public void setValorRealizado(String valorRealizado) {
		this.valorRealizado = valorRealizado;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
	public String getContraSenha() {
		return contraSenha;
	}
	public void setContraSenha(String contraSenha) {
		this.contraSenha = contraSenha;
	}
	public boolean isObrigaAtualizacaoContato() {
		return obrigaAtualizacaoContato;
	}
	public void setObrigaAtualizacaoContato(boolean obrigaAtualizacaoContato) {
		this.obrigaAtualizacaoContato = obrigaAtualizacaoContato;
	}
	public boolean isVisitaDiaria() {
		return visitaDiaria;
	}
	public void setVisitaDiaria(boolean visitaDiaria) {
		this.visitaDiaria = visitaDiaria;
	}
	public boolean isAlertaPedido() {
		return alertaPedido;
	}
	public void setAlertaPedido(boolean alertaPedido) {
		this.alertaPedido = alertaPedido;
	}
	public boolean isBloqueiaEstoquePe() {
		return bloqueiaEstoquePe;
	}
	public void setBloqueiaEstoquePe(boolean bloqueiaEstoquePe) {
		this.bloqueiaEstoquePe = bloqueiaEstoquePe;
	}
	public boolean isValidaEstoque() {
		return validaEstoque;
	}
	public void setValidaEstoque(boolean validaEstoque) {
		this.validaEstoque = validaEstoque;
	}
	public boolean isObrigaBonifPresencial() {
		return obrigaBonifPresencial;
	}
	public void setObrigaBonifPresencial(boolean obrigaBonifPresencial) {
		this.obrigaBonifPresencial = obrigaBonifPresencial;
	}
	public boolean isBonificacaoTabPreco() {
		return bonificacaoTabPreco;
	}
	public void setBonificacaoTabPreco(boolean bonificacaoTabPreco) {
		this.bonificacaoTabPreco = bonificacaoTabPreco;
	}
	public int getMenuOrigem() {
		return menuOrigem;
	}
	public void setMenuOrigem(int menuOrigem) {
		this.menuOrigem = menuOrigem;
	}
	public boolean isReserva() {
		return reserva;
	}
	public void setReserva(boolean reserva) {
		this.reserva = reserva;
	}
	public boolean isBonificacaoVenda() {
		return bonificacaoVenda;
	}
	public void setBonificacaoVenda(boolean bonificacaoVenda) {
		this.bonificacaoVenda = bonificacaoVenda;
	}
	public boolean isJustificaNaoVisita() {
		return justificaNaoVisita;
	}
	public void setJustificaNaoVisita(boolean justificaNaoVisita) {
		this.justificaNaoVisita = justificaNaoVisita;
	}
	public boolean isSolicitaLimiteCredito() {
		return solicitaLimiteCredito;
	}
	public void setSolicitaLimiteCredito(boolean solicitaLimiteCredito) {
		this.solicitaLimiteCredito = solicitaLimiteCredito;
	}
	public boolean isBloqueiaReset() {
		return bloqueiaReset;
	}
	public void setBloqueiaReset(boolean bloqueiaReset) {
		this.bloqueiaReset = bloqueiaReset;
	}
	public boolean isUtilizaSaibDirect() {
		return utilizaSaibDirect;
	}
	public void setUtilizaSaibDirect(boolean utilizaSaibDirect) {
		this.utilizaSaibDirect = utilizaSaibDirect;
	}
	public boolean isExibeDataRetorno() {
		return exibeDataRetorno;
	}
	public void setExibeDataRetorno(boolean exibeDataRetorno) {
		this.exibeDataRetorno = exibeDataRetorno;
	}
	public boolean isFlexivelPorCanal() {
		return flexivelPorCanal;
	}
	public void setFlexivelPorCanal(boolean flexivelPorCanal) {
		this.flexivelPorCanal = flexivelPorCanal;
	}
	public boolean isFlexivelPorCliente() {
		return flexivelPorCliente;
	}
	public void setFlexivelPorCliente(boolean flexivelPorCliente) {
		this.flexivelPorCliente = flexivelPorCliente;
	}
	public boolean isObrigaInfoContato() {
		return obrigaInfoContato;
	}
	public void setObrigaInfoContato(boolean obrigaInfoContato) {
		this.obrigaInfoContato = obrigaInfoContato;
	}
	public boolean isCalculoPeloPrecoFabrica() {
		return calculoPeloPrecoFabrica;
	}
	public void setCalculoPeloPrecoFabrica(boolean calculoPeloPrecoFabrica) {
		this.calculoPeloPrecoFabrica = calculoPeloPrecoFabrica;
	}
	/**
	 * Like the other string getters, returns the empty default until its setter runs, and null
	 * only if null was stored.
	 */
	public String getSenhaDescargaManual() {
		return senhaDescargaManual;
	}
	public void setSenhaDescargaManual(String senhaDescargaManual) {
		this.senhaDescargaManual = senhaDescargaManual;
	}
	public boolean isAplicaDescontoImposto() {
		return aplicaDescontoImposto;
	}
	public void setAplicaDescontoImposto(boolean aplicaDescontoImposto) {
		this.aplicaDescontoImposto = aplicaDescontoImposto;
	}
	public boolean isAplicaDescontoBonificacao() {
		return aplicaDescontoBonificacao;
	}
	public void setAplicaDescontoBonificacao(boolean aplicaDescontoBonificacao) {
		this.aplicaDescontoBonificacao = aplicaDescontoBonificacao;
	}
	public boolean isValidaDataSistema() {
		return validaDataSistema;
	}
	public void setValidaDataSistema(boolean validaDataSistema) {
		this.validaDataSistema = validaDataSistema;
	}
	public boolean isPermiteObsAlfa() {
		return permiteObsAlfa;
	}
	public void setPermiteObsAlfa(boolean permiteObsAlfa) {
		this.permiteObsAlfa = permiteObsAlfa;
	}
	public boolean isPrecoTrocaFatorCaixa() {
		return precoTrocaFatorCaixa;
	}
	public void setPrecoTrocaFatorCaixa(boolean precoTrocaFatorCaixa) {
		this.precoTrocaFatorCaixa = precoTrocaFatorCaixa;
	}
	/**
	 * Kept as an int with default 0; the class neither uses it in a calculation nor limits its
	 * range.
	 */
	public int getCodigoPedidoMultiplicador() {
		return codigoPedidoMultiplicador;
	}
	public void setCodigoPedidoMultiplicador(int codigoPedidoMultiplicador) {
		this.codigoPedidoMultiplicador = codigoPedidoMultiplicador;
	}
	public boolean isBloqueiaFlexivelNaEscalonada() {
		return bloqueiaFlexivelNaEscalonada;
	}
	public void setBloqueiaFlexivelNaEscalonada(boolean bloqueiaFlexivelNaEscalonada) {
		this.bloqueiaFlexivelNaEscalonada = bloqueiaFlexivelNaEscalonada;
	}
	public String getDataHoraCargaSfvFull() {
		return DataHoraCargaSfvFull;
	}
	public void setDataHoraCargaSfvFull(String dataHoraCargaSfvFull) {
		DataHoraCargaSfvFull = dataHoraCargaSfvFull;
	}
	/**
	 * obrigaCifFob and the flags after it follow the same pattern: default false, changed only
	 * through their setter or direct package access.
	 */
	public boolean isObrigaCifFob() {
		return obrigaCifFob;
	}
	public void setObrigaCifFob(boolean obrigaCifFob) {
		this.obrigaCifFob = obrigaCifFob;
	}
	public boolean isObrigaTrocaOuBonif() {
		return obrigaTrocaOuBonif;
	}
	/**
	 * Passing false is the only way to clear the true default set on the field.
	 */
	public void setObrigaTrocaOuBonif(boolean obrigaTrocaOuBonif) {
		this.obrigaTrocaOuBonif = obrigaTrocaOuBonif;
	}
	public boolean isValidaEstoquePe() {
		return validaEstoquePe;
	}
	public void setValidaEstoquePe(boolean validaEstoquePe) {
		this.validaEstoquePe = validaEstoquePe;
	}
	public boolean isValidaDevolucaoPe() {
		return validaDevolucaoPe;
	}
	public void setValidaDevolucaoPe(boolean validaDevolucaoPe) {
		this.validaDevolucaoPe = validaDevolucaoPe;
	}
	public boolean isValidaStatusNf() {
		return validaStatusNf;
	}
	public void setValidaStatusNf(boolean validaStatusNf) {
		this.validaStatusNf = validaStatusNf;
	}
	public boolean isTabPrecoUnicaPedido() {
		return tabPrecoUnicaPedido;
	}
	public void setTabPrecoUnicaPedido(boolean tabPrecoUnicaPedido) {
		this.tabPrecoUnicaPedido = tabPrecoUnicaPedido;
	}
	public boolean isValidaParametroAdicionalNfe() {
		return validaParametroAdicionalNfe;
	}
	public void setValidaParametroAdicionalNfe(boolean validaParametroAdicionalNfe) {
		this.validaParametroAdicionalNfe = validaParametroAdicionalNfe;
	}
	public boolean isObrigaMotivoTroca() {
		return obrigaMotivoTroca;
	}
	public void setObrigaMotivoTroca(boolean obrigaMotivoTroca) {
		this.obrigaMotivoTroca = obrigaMotivoTroca;
	}
	public boolean isObrigaMotivoBonificacao() {
		return obrigaMotivoBonificacao;
	}
	public void setObrigaMotivoBonificacao(boolean obrigaMotivoBonificacao) {
		this.obrigaMotivoBonificacao = obrigaMotivoBonificacao;
	}
	/**
	 * Like every boolean accessor in this class, this getter and setter only read and write their
	 * own field, with no cross-check against related flags such as tabPrecoUnicaPedido.
	 */
	public boolean isPermiteTrocarTabPrecoItem() {
		return permiteTrocarTabPrecoItem;
	}
	public void setPermiteTrocarTabPrecoItem(boolean permiteTrocarTabPrecoItem) {
		this.permiteTrocarTabPrecoItem = permiteTrocarTabPrecoItem;
	}
}
