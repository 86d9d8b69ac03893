/*
 * Holds the settings of one seller route as a mutable bean: text rules, whole-number settings,
 * decimal limits and coordinates, on/off switches, and a link to a NegEmpresa. Each getter returns
 * its field and each setter overwrites it, with no checks, conversion or derived values. Every
 * field starts with a non-null default (empty string, zero or false) except negEmpresa, which
 * stays null until setNegEmpresa is called. The fields have package access, so classes in this
 * package can read or write them directly and skip the accessors.
 */
package br.com.zallaza.sfvandroid.negocio;

/**
 * Armazena os dados pertinentes à rota do vendedor.
 *
 */
public class NegRota {

	/**
	 * Stays null until setNegEmpresa runs, so getNegEmpresa on a route that was never linked
	 * returns null and callers must check for it.
	 */
	NegEmpresa negEmpresa = null;
	/**
	 * The text fields start as "" so their getters give an empty string on an unfilled route. The
	 * setters store whatever they get, including null, so that only holds while callers never pass
	 * null.
	 */
	String Id = "";
	String Nome = "";
	String RegraDesconto2 = "";
	String RegraSeguro = "";
	String RegraFrete = "";
	String Uf = "";
	String TabelaDePreco = "";
	String Mensagem = "";
	String ColetaInadimplente = "";
	
	/**
	 * These settings are plain ints, not booleans, and are kept exactly as given. Nothing limits
	 * them to 0 or 1 or any range, so setRegraTabela(7) makes getRegraTabela return 7, and callers
	 * must compare them to numbers.
	 */
	int RegraCondicaoDeFornecimento = 0, RegraTabela = 0;
	int RegraEscalonada = 0, RegraLimiteDeDesconto = 0;
	int RegraTabelaDePreco = 0, BloqueiaLimiteDeCreditoExcedido = 0;
	int BloqueiaAtendimentoSemCoordenada = 0, BloqueiaMotivacaoForaDoRaio = 0;
	int OrdenaProdutosPorCodigo = 0;

	/**
	 * Latitude and Longitude both start at 0, and 0,0 is also a real coordinate pair, so a route
	 * whose position was never set reads the same as one set to 0,0.
	 */
	double Latitude = 0,Longitude = 0;
	double AdicionalFinanceiro = 0;
	/**
	 * Money and weight limits are doubles, stored unrounded; a value such as 0.1 + 0.2 is kept
	 * with binary rounding error, so exact equality tests on them can fail.
	 */
	double SaldoDeVerba = 0, ValorMinimoNotaFiscal = 0;
	double PontuacaoMinima = 0;
	double GeoRaioDeAtuacao = 0, GeoDistanciaLiberaAcesso = 0;
	double FaixaDePesoPorPedido = 0;
	/**
	 * ConfirmaRegraEscalonada is a double while RegraEscalonada is an int; the two are set
	 * separately and nothing here keeps them in step.
	 */
	double ConfirmaRegraEscalonada = 0;

	/**
	 * Every switch starts false, so any behaviour gated on one of them is off until the loader
	 * sets it.
	 */
	boolean EmiteNotaFiscal = false, ControlaVerba = false;
	boolean GeoAtivado = false, GeoApenasColetaPosicao = false;
	boolean GeoValidaSequenciaDeVisita = false, GeoValidaDiaDeVisita = false;
	boolean GeoValidaRaioDeAtendimento = false, CargaDeDadosObrigatoria = false;
	/**
	 * RegraDesconto1 is a boolean while RegraDesconto2 is a String; they have different types and
	 * are filled independently.
	 */
	boolean RegraDesconto1 = false;

	/**
	 * BloqueiaAtendimentoSemCoordenada is an int flag rather than a boolean, unlike the Geo
	 * switches, so callers test it against a number.
	 */
	public int getBloqueiaAtendimentoSemCoordenada() {
		return BloqueiaAtendimentoSemCoordenada;
	}

	public void setBloqueiaAtendimentoSemCoordenada(
			int bloqueiaAtendimentoSemCoordenada) {
		BloqueiaAtendimentoSemCoordenada = bloqueiaAtendimentoSemCoordenada;
	}

	public int getBloqueiaLimiteDeCreditoExcedido() {
		return BloqueiaLimiteDeCreditoExcedido;
	}

	public void setBloqueiaLimiteDeCreditoExcedido(
			int bloqueiaLimiteDeCreditoExcedido) {
		BloqueiaLimiteDeCreditoExcedido = bloqueiaLimiteDeCreditoExcedido;
	}

	public boolean isRegraDesconto1() {
		return RegraDesconto1;
	}

	public void setRegraDesconto1(boolean regraDesconto1) {
		RegraDesconto1 = regraDesconto1;
	}

	public double getConfirmaRegraEscalonada() {

		return ConfirmaRegraEscalonada;
	}

	public void setConfirmaRegraEscalonada(double confirmaRegraEscalonada) {
		ConfirmaRegraEscalonada = confirmaRegraEscalonada;
	}

	public String getMensagem() {
		return Mensagem;
	}

	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}

	public String getTabelaDePreco() {
		return TabelaDePreco;
	}

	public void setTabelaDePreco(String tabelaDePreco) {
		TabelaDePreco = tabelaDePreco;
	}

	/**
	 * Returns the same NegEmpresa object that was stored, so changes made through it are seen by
	 * every holder of that reference.
	 */
	public NegEmpresa getNegEmpresa() {
		return negEmpresa;
	}

	public String getId() {
		return Id;
	}

	public String getNome() {
		return Nome;
	}

	public String getRegraDesconto2() {
		return RegraDesconto2;
	}

	public String getRegraSeguro() {
		return RegraSeguro;
	}

	public String getRegraFrete() {
		return RegraFrete;
	}

	public String getUf() {
		return Uf;
	}

	public int getRegraCondicaoDeFornecimento() {
		return RegraCondicaoDeFornecimento;
	}

	public int getRegraTabela() {
		return RegraTabela;
	}

	public int getRegraEscalonada() {
		return RegraEscalonada;
	}

	public int getRegraLimiteDeDesconto() {
		return RegraLimiteDeDesconto;
	}

	public int getRegraTabelaDePreco() {
		return RegraTabelaDePreco;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getAdicionalFinanceiro() {
		return AdicionalFinanceiro;
	}

	public double getSaldoDeVerba() {
		return SaldoDeVerba;
	}

	public double getValorMinimoNotaFiscal() {
		return ValorMinimoNotaFiscal;
	}

	public double getPontuacaoMinima() {
		return PontuacaoMinima;
	}

	public double getGeoRaioDeAtuacao() {
		return GeoRaioDeAtuacao;
	}

	public double getGeoDistanciaLiberaAcesso() {
		return GeoDistanciaLiberaAcesso;
	}

	public double getFaixaDePesoPorPedido() {
		return FaixaDePesoPorPedido;
	}

	public boolean isEmiteNotaFiscal() {
		return EmiteNotaFiscal;
	}

	public boolean isControlaVerba() {
		return ControlaVerba;
	}

	/**
	 * ColetaInadimplente is text, not a boolean, so its meaning rests on the string the loader
	 * writes; an unset route returns "".
	 */
	public String getColetaInadimplente() {
		return ColetaInadimplente;
	}

	public boolean isGeoAtivado() {
		return GeoAtivado;
	}

	public boolean isGeoApenasColetaPosicao() {
		return GeoApenasColetaPosicao;
	}

	public boolean isGeoValidaSequenciaDeVisita() {
		return GeoValidaSequenciaDeVisita;
	}

	public boolean isGeoValidaDiaDeVisita() {
		return GeoValidaDiaDeVisita;
	}

	public boolean isGeoValidaRaioDeAtendimento() {
		return GeoValidaRaioDeAtendimento;
	}

	public boolean isCargaDeDadosObrigatoria() {
		return CargaDeDadosObrigatoria;
	}

	/**
	 * Stores the given reference without copying, so later changes to that NegEmpresa object show
	 * through this route as well.
	 */
	public void setNegEmpresa(NegEmpresa negEmpresa) {
		this.negEmpresa = negEmpresa;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public void setNome(String nome) {
		this.Nome = nome;
	}

	public void setRegraDesconto2(String regraDesconto2) {
		this.RegraDesconto2 = regraDesconto2;
	}

	public void setRegraSeguro(String regraSeguro) {
		this.RegraSeguro = regraSeguro;
	}

	public void setRegraFrete(String regraFrete) {
		this.RegraFrete = regraFrete;
	}

	public void setUf(String uf) {
		this.Uf = uf;
	}

	public void setRegraCondicaoDeFornecimento(int regraCondicaoDeFornecimento) {
		this.RegraCondicaoDeFornecimento = regraCondicaoDeFornecimento;
	}

	public void setRegraTabela(int regraTabela) {
		this.RegraTabela = regraTabela;
	}

	public void setRegraEscalonada(int regraEscalonada) {
		this.RegraEscalonada = regraEscalonada;
	}

	public void setRegraLimiteDeDesconto(int regraLimiteDeDesconto) {
		this.RegraLimiteDeDesconto = regraLimiteDeDesconto;
	}

	public void setRegraTabelaDePreco(int regraTabelaDePreco) {
		this.RegraTabelaDePreco = regraTabelaDePreco;
	}

	/**
	 * Latitude and Longitude are set by separate calls, so between the two calls the route holds a
	 * mixed pair of old and new values.
	 */
	public void setLatitude(double latitude) {
		this.Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.Longitude = longitude;
	}

	public void setAdicionalFinanceiro(double adicionalFinanceiro) {
		this.AdicionalFinanceiro = adicionalFinanceiro;
	}

	public void setSaldoDeVerba(double saldoDeVerba) {
		this.SaldoDeVerba = saldoDeVerba;
	}

	public void setValorMinimoNotaFiscal(double valorMinimoNotaFiscal) {
		this.ValorMinimoNotaFiscal = valorMinimoNotaFiscal;
	}

	public void setPontuacaoMinima(double pontuacaoMinima) {
		this.PontuacaoMinima = pontuacaoMinima;
	}

	/**
	 * GeoRaioDeAtuacao and GeoDistanciaLiberaAcesso are stored as given with no unit conversion or
	 * sign check; a negative value is returned unchanged.
	 */
	public void setGeoRaioDeAtuacao(double geoRaioDeAtuacao) {
		this.GeoRaioDeAtuacao = geoRaioDeAtuacao;
	}

	public void setGeoDistanciaLiberaAcesso(double geoDistanciaLiberaAcesso) {
		this.GeoDistanciaLiberaAcesso = geoDistanciaLiberaAcesso;
	}

	public void setFaixaDePesoPorPedido(double faixaDePesoPorPedido) {
		this.FaixaDePesoPorPedido = faixaDePesoPorPedido;
	}

	public void setEmiteNotaFiscal(boolean emiteNotaFiscal) {
		this.EmiteNotaFiscal = emiteNotaFiscal;
	}

	public void setControlaVerba(boolean controlaVerba) {
		this.ControlaVerba = controlaVerba;
	}

	public void setColetaInadimplente(String coletaInadimplente) {
		this.ColetaInadimplente = coletaInadimplente;
	}

	public void setGeoAtivado(boolean geoAtivado) {
		this.GeoAtivado = geoAtivado;
	}

	public void setGeoApenasColetaPosicao(boolean geoApenasColetaPosicao) {
		this.GeoApenasColetaPosicao = geoApenasColetaPosicao;
	}

	public void setGeoValidaSequenciaDeVisita(boolean geoValidaSequenciaDeVisita) {
		this.GeoValidaSequenciaDeVisita = geoValidaSequenciaDeVisita;
	}

	public void setGeoValidaDiaDeVisita(boolean geoValidaDiaDeVisita) {
		this.GeoValidaDiaDeVisita = geoValidaDiaDeVisita;
	}

	public void setGeoValidaRaioDeAtendimento(boolean geoValidaRaioDeAtendimento) {
		this.GeoValidaRaioDeAtendimento = geoValidaRaioDeAtendimento;
	}

	public void setCargaDeDadosObrigatoria(boolean cargaDeDadosObrigatoria) {
		this.CargaDeDadosObrigatoria = cargaDeDadosObrigatoria;
	}

	public int getBloqueiaMotivacaoForaDoRaio() {
		return BloqueiaMotivacaoForaDoRaio;
	}

	public void setBloqueiaMotivacaoForaDoRaio(int bloqueiaMotivacaoForaDoRaio) {
		BloqueiaMotivacaoForaDoRaio = bloqueiaMotivacaoForaDoRaio;
	}

	public int getOrdenaProdutosPorCodigo() {
		return OrdenaProdutosPorCodigo;
	}

	public void setOrdenaProdutosPorCodigo(int ordenaProdutosPorCodigo) {
		OrdenaProdutosPorCodigo = ordenaProdutosPorCodigo;
	}

	
}
