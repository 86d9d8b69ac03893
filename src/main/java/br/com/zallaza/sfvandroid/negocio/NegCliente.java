/*
 * Holds one customer's data as a mutable bean: identity and address text, price table ids, credit
 * and freight figures, coordinates and status flags. Most fields have a plain getter/setter pair,
 * and nothing is checked or converted when it is set. Only two methods work something out. getNome
 * uses the stored Nome text to choose between RazaoSocial and NomeFantasia.
 * isUtilizaFaixaDePesoParaFrete combines TipoFrete with the attached NegRota, so setNegRota must
 * be called before it for freight types F and C.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegCliente {
	/**
	 * Starts null. isUtilizaFaixaDePesoParaFrete dereferences it only after TipoFrete matches "F"
	 * or "C", so a customer with another freight type never needs a route set.
	 */
	NegRota negRota = null;
	
	/**
	 * String fields start as "" rather than null, so their getters return a usable value before
	 * any setter runs. Nome and TipoFrete depend on this, because getNome and
	 * isUtilizaFaixaDePesoParaFrete call methods on them.
	 */
	String Id = "";
	String IdTabelaDePreco = "";
	String IdTabelaDePrecoOpcional = "";
	String IdTabelaDePrecoOpcional2 = "";
	String IdTabelaDePrecoOpcional3 = "";
	String IdOperacaoPadraoSap = "";
	/**
	 * Never returned as is. getNome only searches it for "Descricao" to decide which of the two
	 * name fields to return.
	 */
	String Nome = "";
	String RazaoSocial = "";
	String NomeFantasia = "";
	String Cnpj = "";
	String Endereco = "";
	String Municipio = "";
	String Uf = "";
	String Bairro = "";
	String Fone = "";
	String Fone2 = "";
	String Contato = "";
	String Tipo = "";
	String InscricaoEstadual = "";
	String Complemento = "";
	String Cep = "";
	String PontoDeReferencia = "";
	String EmailContato = "";
	String EmailNfe = "";
	String LivroDeVisita = "";
	String Bloqueado = "";
	String Positivado = "";
	/**
	 * Compared exactly against "F" and "C" in isUtilizaFaixaDePesoParaFrete. Any other value,
	 * including the "" default or lower case, takes the weight band path out.
	 */
	String TipoFrete = "";
	String Situacao = "";
	String estaForaDoRaioDeAtendimento = "";
	String reserva = "";
	/**
	 * limiteTotal and limiteUsado are kept as text, unlike the double LimiteDeCredito. This class
	 * does no parsing and no arithmetic between them.
	 */
	String limiteTotal = "";
	String limiteUsado = "";
	/**
	 * The only String field with a non-empty default, so a customer whose contact type was never
	 * set reads "Proprietario".
	 */
	String tipoContato = "Proprietario";
	String risco = "";
	String bloqueio = "";
	String naoContribuinte = "";
	String telContato = "";
	String nascimentoContato = "";
	/**
	 * Integer ids and counters default to 0. The class has no separate "unset" marker, so a caller
	 * cannot tell an unset id from a real 0.
	 */
	int IdCanal = 0;
	int IdRamoDeAtividade = 0;
	int IdGrupoPreco = 0;
	int Sinalizar = 0;
	int DiasDeCredito = 0;
	int ChequeFaturamento = 0;
	
	double AdicionalFinanceiro = 0;
	double LimiteDeCredito = 0;
	double SequenciaDeVisita = 0;
	double FretePeso = 0;
	double AliquotaSeguro = 0;
	double Latitude = 0;
	double Longitude = 0;
	double Distancia = 0;
	double overPrice = 0;
	double percentualFlexivel1 = 0;
	double percentualFlexivel2 = 0;
	double percentualFlexivel3 = 0;
	double percentualFlexivel4 = 0;
	double percentualFlexivelEmp = 0;
	
	/**
	 * Has no initializer, but Java defaults the field to false, the same as the explicitly
	 * initialized flags below it.
	 */
	boolean motivadoDia;
	boolean IgnoraRegraEscalonada = false;
	boolean ContatoAlterado = false;
	boolean existeAlteracao = false;
	boolean comentario = false;
	boolean nfeFormaPgto = false;
	boolean bloqueiaPedidos = false;
	boolean bloqueiaAtendimentos = false;



	public String getIdOperacaoPadraoSap() {
		return IdOperacaoPadraoSap;
	}

	public void setIdOperacaoPadraoSap(String idOperacaoPadraoSap) {
		IdOperacaoPadraoSap = idOperacaoPadraoSap;
	}

	public boolean isIgnoraRegraEscalonada() {
		return IgnoraRegraEscalonada;
	}

	public void setIgnoraRegraEscalonada(boolean ignoraRegraEscalonada) {
		IgnoraRegraEscalonada = ignoraRegraEscalonada;
	}

	public int getIdCanal() {
		return IdCanal;
	}
	public int getIdRamoDeAtividade() {
		return IdRamoDeAtividade;
	}

	public void setIdCanal(int idCanal) {
		IdCanal = idCanal;
	}

	public void setIdRamoDeAtividade(int idRamoDeAtividade) {
		IdRamoDeAtividade = idRamoDeAtividade;
	}

	public int getChequeFaturamento() {
		return ChequeFaturamento;
	}

	public void setChequeFaturamento(int chequeFaturamento) {
		ChequeFaturamento = chequeFaturamento;
	}

	public NegRota getNegRota() {
		return negRota;
	}

	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}

	public String getSituacao() {
		return Situacao;
	}

	public void setSituacao(String situacao) {
		Situacao = situacao;
	}

	
	public String getTipoFrete() {
		return TipoFrete;
	}

	public void setTipoFrete(String tipoFrete) {
		TipoFrete = tipoFrete;
	}

	public double getAliquotaSeguro() {
		return AliquotaSeguro;
	}

	public void setAliquotaSeguro(double aliquotaSeguro) {
		AliquotaSeguro = aliquotaSeguro;
	}

	public double getFretePeso() {
		return FretePeso;
	}

	public void setFretePeso(double fretePeso) {
		FretePeso = fretePeso;
	}

	public double getAdicionalFinanceiro() {
		return AdicionalFinanceiro;
	}

	public void setAdicionalFinanceiro(double adicionalFinanceiro) {
		AdicionalFinanceiro = adicionalFinanceiro;
	}

	
	
	public String getNome() { 
		// This getter only reads the field, so every call tests the name given to setNome. If
		// setNome was passed null, contains throws a NullPointerException here.
		String nomeExibido;
		// The test is case-sensitive and matches anywhere in the text. For example, "Descricao" or
		// "XDescricao" returns RazaoSocial, while "", "descricao" or "Fantasia" return
		// NomeFantasia.
		if (Nome.contains("Descricao")) { nomeExibido =getRazaoSocial(); } else { nomeExibido =getNomeFantasia(); }
		return nomeExibido;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public int getSinalizar() {
		return Sinalizar;
	}

	public void setSinalizar(int sinalizar) {
		Sinalizar = sinalizar;
	}

	public String getId() {
		return Id;
	}

	public String getIdTabelaDePreco() {
		return IdTabelaDePreco;
	}
	
	/**
	 * The optional price table ids are stored independently. None of these getters falls back to
	 * IdTabelaDePreco when an optional id is empty.
	 */
	public String getIdTabelaDePrecoOpcional() {	
		return IdTabelaDePrecoOpcional;
	}
	public String getIdTabelaDePrecoOpcional2() {
		return IdTabelaDePrecoOpcional2;
	}

	public void setIdTabelaDePrecoOpcional2(String idTabelaDePrecoOpcional2) {
		IdTabelaDePrecoOpcional2 = idTabelaDePrecoOpcional2;
	}

	public String getIdTabelaDePrecoOpcional3() {
		return IdTabelaDePrecoOpcional3;
	}

	public void setIdTabelaDePrecoOpcional3(String idTabelaDePrecoOpcional3) {
		IdTabelaDePrecoOpcional3 = idTabelaDePrecoOpcional3;
	}

	public String getRazaoSocial() {
		return RazaoSocial;
	}

	public String getNomeFantasia() {
		return NomeFantasia;
	}

	public String getCnpj() {
		return Cnpj;
	}

	public String getEndereco() {
		return Endereco;
	}

	public String getMunicipio() {
		return Municipio;
	}

	public String getUf() {
		return Uf;
	}

	public String getBairro() {
		return Bairro;
	}

	public String getFone() {
		return Fone;
	}
	
	public String getFone2() {
		return Fone2;
	}

	public String getContato() {
		return Contato;
	}

	public String getTipo() {
		return Tipo;
	}

	public String getInscricaoEstadual() {
		return InscricaoEstadual;
	}

	public String getComplemento() {
		return Complemento;
	}

	public String getCep() {
		return Cep;
	}

	public String getPontoDeReferencia() {
		return PontoDeReferencia;
	}

	public String getEmailContato() {
		return EmailContato;
	}
	public String getEmailNfe() {
		return EmailNfe;
	}

	public String getLivroDeVisita() {
		return LivroDeVisita;
	}

	public String getBloqueado() {
		return Bloqueado;
	}

	public String getPositivado() {
		return Positivado;
	}

	public int getDiasDeCredito() {
		return DiasDeCredito;
	}

	/**
	 * A double, so values pass through floating point. The class applies no sign or range check.
	 */
	public double getLimiteDeCredito() {
		return LimiteDeCredito;
	}

	public double getSequenciaDeVisita() {
		return SequenciaDeVisita;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setIdTabelaDePreco(String idTabelaDePreco) {
		IdTabelaDePreco = idTabelaDePreco;
	}
	
	public void setIdTabelaDePrecoOpcional(String idTabelaDePrecoOpcional) {	
		IdTabelaDePrecoOpcional = idTabelaDePrecoOpcional;
	}

	public void setRazaoSocial(String razaoSocial) {
		RazaoSocial = razaoSocial;
	}

	public void setNomeFantasia(String nomeFantasia) {
		NomeFantasia = nomeFantasia;
	}

	public void setCnpj(String cnpj) {
		Cnpj = cnpj;
	}

	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public void setMunicipio(String municipio) {
		Municipio = municipio;
	}

	public void setUf(String uf) {
		Uf = uf;
	}

	public void setBairro(String bairro) {
		Bairro = bairro;
	}

	public void setFone(String fone) {
		Fone = fone;
	}

	public void setFone2(String fone) {
		Fone2 = fone;
	}

	public void setContato(String contato) {
		Contato = contato;
	}

	public void setTipo(String tipo) {
		Tipo = tipo;
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		InscricaoEstadual = inscricaoEstadual;
	}

	public void setComplemento(String complemento) {
		Complemento = complemento;
	}

	public void setCep(String cep) {
		Cep = cep;
	}

	public void setPontoDeReferencia(String pontoDeReferencia) {
		PontoDeReferencia = pontoDeReferencia;
	}

	public void setEmailContato(String emailContato) {
		EmailContato = emailContato;
	}

	public void setEmailNfe(String emailNfe) {
		EmailNfe = emailNfe;
	}

	public void setLivroDeVisita(String livroDeVisita) {
		LivroDeVisita = livroDeVisita;
	}

	public void setBloqueado(String bloqueado) {
		Bloqueado = bloqueado;
	}

	public void setPositivado(String positivado) {
		Positivado = positivado;
	}

	public void setDiasDeCredito(int diasDeCredito) {
		DiasDeCredito = diasDeCredito;
	}

	public void setLimiteDeCredito(double limiteDeCredito) {
		LimiteDeCredito = limiteDeCredito;
	}

	public void setSequenciaDeVisita(double sequenciaDeVisita) {
		SequenciaDeVisita = sequenciaDeVisita;
	}

	/**
	 * Both coordinates default to 0, so a customer never given a position reports 0,0. That is
	 * indistinguishable from a real position at that point.
	 */
	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}


	/**
	 * True only when both conditions hold. For example, TipoFrete "C" with a route band of 500
	 * gives true, while "F" with a band of 0 gives false. "X" returns false without touching
	 * negRota. A null TipoFrete throws on the first equals call.
	 */
	public boolean isUtilizaFaixaDePesoParaFrete() {
		return (getTipoFrete().equals("F") || getTipoFrete().equals("C") ) && getNegRota().getFaixaDePesoPorPedido() > 0;	
	}

	public int getIdGrupoPreco() {
		return IdGrupoPreco;
	}

	public void setIdGrupoPreco(int idGrupoPreco) {
		IdGrupoPreco = idGrupoPreco;
	}

	public String getEstaForaDoRaioDeAtendimento() {
		return estaForaDoRaioDeAtendimento;
	}

	public void setEstaForaDoRaioDeAtendimento(String estaForaDoRaioDeAtendimento) {
		this.estaForaDoRaioDeAtendimento = estaForaDoRaioDeAtendimento;
	}

	public double getDistancia() {
		return Distancia;
	}

	/**
	 * Stored exactly as supplied. Nothing here derives it from Latitude and Longitude, so it stays
	 * 0 until a caller sets it.
	 */
	public void setDistancia(double distancia) {
		Distancia = distancia;
	}

	/**
	 * ContatoAlterado and existeAlteracao change only through their setters. Any code tracking
	 * edits must set them and clear them itself.
	 */
	public boolean isContatoAlterado() {
		return ContatoAlterado;
	}

	public void setContatoAlterado(boolean contatoAlterado) {
		ContatoAlterado = contatoAlterado;
	}

	public boolean isExisteAlteracao() {
		return existeAlteracao;
	}

	public void setExisteAlteracao(boolean existeAlteracao) {
		this.existeAlteracao = existeAlteracao;
	}

	public boolean isComentario() {
		return comentario;
	}

	public void setComentario(boolean comentario) {
		this.comentario = comentario;
	}

	public boolean isNfeFormaPgto() {
		return nfeFormaPgto;
	}

	public void setNfeFormaPgto(boolean nfeFormaPgto) {
		this.nfeFormaPgto = nfeFormaPgto;
	}

	public String getReserva() {
		return reserva;
	}

	public void setReserva(String reserva) {
		this.reserva = reserva;
	}

	public String getLimiteTotal() {
		return limiteTotal;
	}

	public void setLimiteTotal(String limiteTotal) {
		this.limiteTotal = limiteTotal;
	}

	public String getLimiteUsado() {
		return limiteUsado;
	}

	public void setLimiteUsado(String limiteUsado) {
		this.limiteUsado = limiteUsado;
	}

	public String getTipoContato() {
		return tipoContato;
	}

	/**
	 * Replaces the "Proprietario" default. Passing "" leaves the field empty rather than restoring
	 * that default.
	 */
	public void setTipoContato(String tipoContato) {
		this.tipoContato = tipoContato;
	}

	/**
	 * bloqueiaPedidos and bloqueiaAtendimentos are separate from the Bloqueado and bloqueio
	 * strings. Nothing in this class keeps these blocking fields consistent with one another.
	 */
	public boolean isBloqueiaPedidos() {
		return bloqueiaPedidos;
	}

	public void setBloqueiaPedidos(boolean bloqueiaPedidos) {
		this.bloqueiaPedidos = bloqueiaPedidos;
	}

	public String getRisco() {
		return risco;
	}

	public void setRisco(String risco) {
		this.risco = risco;
	}

	public boolean isBloqueiaAtendimentos() {
		return bloqueiaAtendimentos;
	}

	public void setBloqueiaAtendimentos(boolean bloqueiaAtendimentos) {
		this.bloqueiaAtendimentos = bloqueiaAtendimentos;
	}

	public double getOverPrice() {
		return overPrice;
	}

	public void setOverPrice(double overPrice) {
		this.overPrice = overPrice;
	}

	/**
	 * The percentualFlexivel values, like overPrice, are stored unchanged. They are not checked
	 * against any range or against each other.
	 */
	public double getPercentualFlexivel1() {
		return percentualFlexivel1;
	}

	public void setPercentualFlexivel1(double percentualFlexivel1) {
		this.percentualFlexivel1 = percentualFlexivel1;
	}

	public double getPercentualFlexivel2() {
		return percentualFlexivel2;
	}

	public void setPercentualFlexivel2(double percentualFlexivel2) {
		this.percentualFlexivel2 = percentualFlexivel2;
	}

	public double getPercentualFlexivel3() {
		return percentualFlexivel3;
	}

	public void setPercentualFlexivel3(double percentualFlexivel3) {
		this.percentualFlexivel3 = percentualFlexivel3;
	}

	public double getPercentualFlexivel4() {
		return percentualFlexivel4;
	}

	public void setPercentualFlexivel4(double percentualFlexivel4) {
		this.percentualFlexivel4 = percentualFlexivel4;
	}

	public double getPercentualFlexivelEmp() {
		return percentualFlexivelEmp;
	}

	public void setPercentualFlexivelEmp(double percentualFlexivelEmp) {
		this.percentualFlexivelEmp = percentualFlexivelEmp;
	}

	public String getBloqueio() {
		return bloqueio;
	}

	public void setBloqueio(String bloqueio) {
		this.bloqueio = bloqueio;
	}

	public String getNaoContribuinte() {
		return naoContribuinte;
	}

	public void setNaoContribuinte(String naoContribuinte) {
		this.naoContribuinte = naoContribuinte;
	}

	public String getTelContato() {
		return telContato;
	}

	public void setTelContato(String telContato) {
		this.telContato = telContato;
	}

	public String getNascimentoContato() {
		return nascimentoContato;
	}

	public void setNascimentoContato(String nascimentoContato) {
		this.nascimentoContato = nascimentoContato;
	}

	public boolean isMotivadoDia() {
		return motivadoDia;
	}

	/**
	 * Stores the flag as given. Without this call it stays at Java's default of false.
	 */
	public void setMotivadoDia(boolean motivadoDia) {
		this.motivadoDia = motivadoDia;
	}

	
	}
