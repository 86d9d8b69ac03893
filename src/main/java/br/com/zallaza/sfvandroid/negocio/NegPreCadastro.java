/*
 * Mutable record of a person or company registration: tax documents, contacts, address text,
 * coordinates kept as strings, visit schedule and several flags. Every field defaults to an empty
 * string, 0 or null, except Reserva. TipoPessoa drives both document readers: exactly "F" selects
 * Cpf, and any other value selects Cnpj. doGerarDocumento builds a CNPJ-shaped number from a route
 * id and the current clock read through srvFuncoes, and only returns it without storing it
 * anywhere. The Context given to the only constructor is kept in a package-private field.
 */
package br.com.zallaza.sfvandroid.negocio;

import android.content.Context;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class NegPreCadastro {
    private NegRota     negRota            = null;
	/**
	 * A boxed Integer starting at 0. setId accepts null, and getId then returns that null as is.
	 */
	private Integer    Id        		  		= 0;
	private String	   RazaoSocial  	  		= "";
	private String     NomeFantasia  	  		= "";
	private String	   Cnpj  	  		  		= "";
	private String	   Cpf  	  		  		=  "";
	private String     InscricaoEstadual  		= "";
	/**
	 * Compared with "F" through case-sensitive equals, so "f" or the default "" both take the Cnpj
	 * branch in getDocumento and getDocumentoComMascara. A null value makes both of those methods
	 * throw NullPointerException.
	 */
	private String     TipoPessoa  		  		= "";
	private String     TipoContato  		  	= "";
	private String     Contribuinte  		 	= "";
	private String     Telefone1  		  		= "";
	private String     Telefone2  		 	 	= "";
	private String     TelefoneContato  	  	= "";
	private String     EmailComercial  	  		= "";
	private String     EmailNfe  		  		= "";
	private String     PontoDeReferencia  	  	= "";
	/**
	 * A boxed Integer defaulting to 0, unlike the neighbouring text fields.
	 */
	private Integer    RamoDeAtividade  	  		= 0;
	private String     CondicaoVencimento  	  	= "";
	private String     Frequencia  		  		= "";
	private String     ReferenciaComercial1  	= "";
	private String     ReferenciaComercial2  	= "";
	private String     ReferenciaBancaria1  	= "";
	private String     ReferenciaBancaria2  	= "";
	private String     DiaDeVisita  			= "";
	private String     FormaDePagamento  		= "";
	private String     Endereco  		  		= "";
	private String     Complemento  			= "";
	private String     Cidade  		  			= "";
	private String     Uf  		  	 			= "";
	private String     Cep  		 			= "";
	private String     Geopolitico  			= "";
	private String     Bairro  			 	= "";
	private String     Numero  			 	= "";
	/**
	 * Coordinates are stored as text, and this class does no numeric conversion or range check on
	 * them.
	 */
	private String     Latitude  				= "";
	private String     Longitude  				= "";
	private String     Contato  				= "";
    private Integer    Sequencia 			  	= 0;
    private String     Periodo                 = "";
    private String     Qualificacao            = "";
    private String     DataNascimento          = "";
    private String     Operacao                = "";
    private String     EmpMatriz               = "";
    private String     CobraDescarga           = "";
    /**
     * Kept as a string, so this class enforces no numeric format for the amount.
     */
    private String     ValorDescarga           = "";
    private String     DescDescarga            = "";
    private String     idReserva               = "";
    /**
     * The only text field with a non-empty default, "N"; idReserva starts empty.
     */
    private String     Reserva                 = "N";
    private String     RuaPrincipal            = "";
    private String     RuaDireita              = "";
    private String     RuaEsquerda             = "";
    private String     Cnae                    = "";
    private String     NomeComprador           = "";
    private String     TelefoneComprador       = "";
    private String     NascimentoComprador     = "";
    private String     DataCadastro            = "";
    private String 	   regimeEspecial          = "";
    /**
     * Package-private and assigned only by the constructor.
     */
    Context context;
    	
	/**
	 * The only constructor, so every instance is created with a Context argument. All other fields
	 * keep their declared defaults until their setters are called.
	 */
	public NegPreCadastro(Context context){
		super();
		this.context = context;
		
	}
	public String getBairro() {
		return Bairro;
	}
	public String getNumero() {
		return Numero;
	}
	public void setBairro(String bairro) {
		Bairro = bairro;
	}
	public void setNumero(String numero) {
		Numero = numero;
	}
	
	public NegRota getNegRota() {
		return negRota;
	}
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}
	public Integer getId() {
		return Id;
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
	public String getCpf() {
		return Cpf;
	}
	public String getInscricaoEstadual() {
		return InscricaoEstadual;
	}
	public String getTipoPessoa() {
		return TipoPessoa;
	}
	public String getTipoContato() {
		return TipoContato;
	}
	public String getContribuinte() {
		return Contribuinte;
	}
	public String getTelefone1() {
		return Telefone1;
	}
	public String getTelefone2() {
		return Telefone2;
	}
	public String getTelefoneContato() {
		return TelefoneContato;
	}
	public String getEmailComercial() {
		return EmailComercial;
	}
	public String getEmailNfe() {
		return EmailNfe;
	}
	public String getPontoDeReferencia() {
		return PontoDeReferencia;
	}
	public Integer getRamoDeAtividade() {
		return RamoDeAtividade;
	}
	public String getCondicaoVencimento() {
		return CondicaoVencimento;
	}
	public String getFrequencia() {
		return Frequencia;
	}
	public String getReferenciaComercial1() {
		return ReferenciaComercial1;
	}
	public String getReferenciaComercial2() {
		return ReferenciaComercial2;
	}
	public String getReferenciaBancaria1() {
		return ReferenciaBancaria1;
	}
	public String getReferenciaBancaria2() {
		return ReferenciaBancaria2;
	}
	public String getDiaDeVisita() {
		return DiaDeVisita;
	}
	public String getFormaDePagamento() {
		return FormaDePagamento;
	}
	public String getEndereco() {
		return Endereco;
	}
	public String getComplemento() {
		return Complemento;
	}
	public String getCidade() {
		return Cidade;
	}
	public String getUf() {
		return Uf;
	}
	public String getCep() {
		return Cep;
	}
	public String getGeopolitico() {
		return Geopolitico;
	}
	public String getLatitude() {
		return Latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public String getContato() {
		return Contato;
	}
	
	
	public Integer getSequencia() {
		return Sequencia;
	}
	public String getPeriodo() {
		return Periodo;
	}
	public void setId(Integer id) {
		Id = id;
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
	public void setCpf(String cpf) {
		Cpf = cpf;
	}
	public void setInscricaoEstadual(String inscricaoEstadual) {
		InscricaoEstadual = inscricaoEstadual;
	}
	public void setTipoPessoa(String tipoPessoa) {
		TipoPessoa = tipoPessoa;
	}
	public void setTipoContato(String tipoContato) {
		TipoContato = tipoContato;
	}
	public void setContribuinte(String contribuinte) {
		Contribuinte = contribuinte;
	}
	public void setTelefone1(String telefone1) {
		Telefone1 = telefone1;
	}
	public void setTelefone2(String telefone2) {
		Telefone2 = telefone2;
	}
	public void setTelefoneContato(String telefoneContato) {
		TelefoneContato = telefoneContato;
	}
	public void setEmailComercial(String emailComercial) {
		EmailComercial = emailComercial;
	}
	public void setEmailNfe(String emailNfe) {
		EmailNfe = emailNfe;
	}
	public void setPontoDeReferencia(String pontoDeReferencia) {
		PontoDeReferencia = pontoDeReferencia;
	}
	public void setRamoDeAtividade(Integer ramoDeAtividade) {
		RamoDeAtividade = ramoDeAtividade;
	}
	public void setCondicaoVencimento(String condicaoVencimento) {
		CondicaoVencimento = condicaoVencimento;
	}
	public void setFrequencia(String frequencia) {
		Frequencia = frequencia;
	}
	public void setReferenciaComercial1(String referenciaComercial1) {
		ReferenciaComercial1 = referenciaComercial1;
	}
	public void setReferenciaComercial2(String referenciaComercial2) {
		ReferenciaComercial2 = referenciaComercial2;
	}
	public void setReferenciaBancaria1(String referenciaBancaria1) {
		ReferenciaBancaria1 = referenciaBancaria1;
	}
	public void setReferenciaBancaria2(String referenciaBancaria2) {
		ReferenciaBancaria2 = referenciaBancaria2;
	}
	public void setDiaDeVisita(String diaDeVisita) {
		DiaDeVisita = diaDeVisita;
	}
	public void setFormaDePagamento(String formaDePagamento) {
		FormaDePagamento = formaDePagamento;
	}
	public void setEndereco(String endereco) {
		Endereco = endereco;
	}
	public void setComplemento(String complemento) {
		Complemento = complemento;
	}
	public void setCidade(String cidade) {
		Cidade = cidade;
	}
	public void setUf(String uf) {
		Uf = uf;
	}
	public void setCep(String cep) {
		Cep = cep;
	}
	public void setGeopolitico(String geopolitico) {
		Geopolitico = geopolitico;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public void setContato(String contato) {
		Contato = contato;
	}
	public void setSequencia(Integer sequencia) {
		Sequencia = sequencia;
	}
	public void setPeriodo(String periodo) {
		Periodo = periodo;
	}
	public String getQualificacao() {
		return Qualificacao;
	}
	public void setQualificacao(String qualificacao) {
		Qualificacao = qualificacao;
	}
	
	
	/**
	 * Returns the number without its mask. For "F" it takes Cpf with dots and hyphens removed, so
	 * "111.222.333-44" becomes "11122233344". Otherwise it takes Cnpj with slashes also removed,
	 * so "11.222.333/0001-44" becomes "11222333000144". Other characters, such as spaces, are left
	 * in place.
	 */
	public String getDocumento(){
		String documento;
		if (getTipoPessoa().equals("F")){
			documento = getCpf().replace("-","").replace(".","");
		}else{
			documento = getCnpj().replace("-","").replace(".","").replace("/","");
		}
		return documento;
	}
	
	/**
	 * Makes the same Cpf/Cnpj choice as getDocumento but returns the stored text unchanged, mask
	 * included.
	 */
	public String getDocumentoComMascara(){
		String documento;
		if(getTipoPessoa().equals("F")){
			documento = getCpf();
		}else{
			documento = getCnpj();
		}
		return documento;
	}
	
	/**
	 * Builds a number in the CNPJ layout XX.XXX.XXX/XXXX-XX from the digit 9, up to three
	 * characters of idRota, and the current day, month, two-digit year, hour and minute. Any
	 * exception is swallowed and "" is returned. Examples are a null idRota, or a tmp shorter than
	 * 12 characters.
	 */
	public String doGerarDocumento(String idRota) {
		String documento = "";
		String digito = "9";		
		String rota   = idRota;
		try{
			
			// Keeps at most the first three characters, so "12345" becomes "123". Shorter ids are
			// kept whole, which shifts every later part to the left inside tmp.
			if(rota.length() > 3){
				rota = rota.substring(0, 3);
			}		
	    String  dia        = srvFuncoes.retornarDataDiaAtual();
	    String  mes        = srvFuncoes.retornarDataMesAtual();
	    // Takes characters 2 and 3 of the year text, so a four-character year yields its last two
	    // digits. A shorter value throws, which leads to the empty result.
	    String  ano        = srvFuncoes.retornarDataAnoAtual().substring(2, 4);
	    String  hora       = srvFuncoes.retornarHoraAtual();
	    String  min        = srvFuncoes.retornarMinutoAtual();
	    // With a three-character rota and two-digit parts, tmp has 14 characters: "9", rota, day,
	    // month, year, hour, minute. Only the first 12 are used, so the minute is dropped. With a
	    // one-character rota, tmp has 12 characters and the minute is the last pair used.
	    String  tmp        = digito+rota + dia + mes + ano + hora + min;
	    // Tracing rota "123": campo1 is "91", campo2 is "23" plus the first day digit, campo3 is
	    // the second day digit plus the month, and campo4 is the year plus the hour. The result
	    // has the shape "91.23D.DMM/YYHH-00".
	    String  campo1     = tmp.substring(0, 2);
	    String  campo2     = tmp.substring(2, 5);
	    String  campo3     = tmp.substring(5, 8);
	    String  campo4     = tmp.substring(8, 12);
	    // The final pair is always the literal "00".
	    documento          = campo1 +"." + campo2 + "." + campo3 + "/" + campo4 + "-00";
	    }catch (Exception e) {
			// on failure an empty document is returned
		}
		return documento;
	}
	public String getDataNascimento() {
		return DataNascimento;
	}
	public void setDataNascimento(String dataNascimento) {
		DataNascimento = dataNascimento;
	}
	public String getOperacao() {
		return Operacao;
	}
	public void setOperacao(String operacao) {
		Operacao = operacao;
	}
	public String getEmpMatriz() {
		return EmpMatriz;
	}
	public void setEmpMatriz(String empMatriz) {
		EmpMatriz = empMatriz;
	}
	public String getCobraDescarga() {
		return CobraDescarga;
	}
	public void setCobraDescarga(String cobraDescarga) {
		CobraDescarga = cobraDescarga;
	}
	public String getValorDescarga() {
		return ValorDescarga;
	}
	public void setValorDescarga(String valorDescarga) {
		ValorDescarga = valorDescarga;
	}
	public String getDescDescarga() {
		return DescDescarga;
	}
	public void setDescDescarga(String descDescarga) {
		DescDescarga = descDescarga;
	}
	public String getReserva() {
		return Reserva;
	}
	public void setReserva(String reserva) {
		Reserva = reserva;
	}
	public String getIdReserva() {
		return idReserva;
	}
	public void setIdReserva(String idReserva) {
		this.idReserva = idReserva;
	}
	public String getRuaPrincipal() {
		return RuaPrincipal;
	}
	public void setRuaPrincipal(String ruaPrincipal) {
		RuaPrincipal = ruaPrincipal;
	}
	public String getRuaDireita() {
		return RuaDireita;
	}
	public void setRuaDireita(String ruaDireita) {
		RuaDireita = ruaDireita;
	}
	public String getRuaEsquerda() {
		return RuaEsquerda;
	}
	public void setRuaEsquerda(String ruaEsquerda) {
		RuaEsquerda = ruaEsquerda;
	}
	public String getCnae() {
		return Cnae;
	}
	public void setCnae(String cnae) {
		Cnae = cnae;
	}
	public String getNomeComprador() {
		return NomeComprador;
	}
	public void setNomeComprador(String nomeComprador) {
		NomeComprador = nomeComprador;
	}
	public String getTelefoneComprador() {
		return TelefoneComprador;
	}
	public void setTelefoneComprador(String telefoneComprador) {
		TelefoneComprador = telefoneComprador;
	}
	public String getNascimentoComprador() {
		return NascimentoComprador;
	}
	public void setNascimentoComprador(String nascimentoComprador) {
		NascimentoComprador = nascimentoComprador;
	}
	public String getDataCadastro() {
		return DataCadastro;
	}
	public void setDataCadastro(String dataCadastro) {
		DataCadastro = dataCadastro;
	}
	public String getRegimeEspecial() {
		return regimeEspecial;
	}
	public void setRegimeEspecial(String regimeEspecial) {
		this.regimeEspecial = regimeEspecial;
	}
	
	
}
