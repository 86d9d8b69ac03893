/*
 * Holds one customer record as plain mutable state: a long list of private fields, each starting
 * at an empty string or 0.0, reachable only through a matching getter and setter pair. No method
 * reads or changes more than its own field, so there is no call order to respect and no state
 * shared beyond the instance itself. Callers fill an instance field by field and read it back the
 * same way. Values are stored exactly as passed, with no trimming, parsing or range checks.
 */
package br.com.zallaza.sfvandroid.negocio;

/**
 * No constructor is declared, so the implicit no-argument one is the only way to build an
 * instance. A fresh instance therefore holds no null until a setter is given null; after that, the
 * matching getter returns that null as is.
 */
public class NegClienteDia {

     /**
      * Text fields from here on default to the empty string rather than null. A caller that
      * concatenates or calls String methods on an untouched instance gets "" back instead of a
      * NullPointerException.
      */
     private String empId = "";
     private String rota= "";
     private String  _id= "";
     private String descricao= "";
     private String fantasia= "";
     private String endereco= "";
     private String contato= "";
     private String fone= "";
     private String livroVis= "";
     /**
      * The seven seqVis values are boxed Double and start at 0.0. Compare them with equals or
      * doubleValue, since == between two Double objects compares references. Their setters accept
      * null, and unboxing a value that was set to null in arithmetic throws NullPointerException.
      */
     private Double seqVisA= 0.0;
     private Double seqVisB= 0.0;
     private Double seqVisC= 0.0;
     private Double seqVisD= 0.0;
     private Double seqVisE= 0.0;
     private Double seqVisF= 0.0;
     private Double seqVisG= 0.0;
     private String tipo= "";
     private String situacao= "";
     private String tabPreco= "";
     private String chequeFat= "";
     /**
      * diasCred is numeric while the nearby limite is text, so the two need different handling.
      * diasCred can be used in arithmetic after unboxing; limite must be converted by the caller
      * first.
      */
     private Double diasCred= 0.0;
     private String limite= "";
     private String conceito1= "";
     private String conceito2= "";
     private String alSeguro= "";
     private String fretePeso= "";
     private String tipoFrete= "";
     private String canal= "";
     private String ramoAtv= "";
     private String pesquisa= "";
     private String adicional= "";
     /**
      * positivado, alteracao, pesqMerc, estoque, bloqueado and sinalizar are declared here, but
      * their accessors sit at the end of the class, out of declaration order. Look there when
      * changing them.
      */
     private String positivado= "";
     private String alteracao= "";
     private String pesqMerc= "";
     private String estoque= "";
     private String bloqueado= "";
     private String sinalizar= "";
     /**
      * horaIni and horaFim are text, so ordering two times needs parsing or a fixed-width format.
      * With zero-padded values, "08:30".compareTo("17:00") is negative as expected, but an
      * unpadded "9:00" sorts after "17:00".
      */
     private String horaIni= "";
     private String horaFim= "";
     /**
      * cnpj, inscEst and cep are strings, which keeps any leading zeros and punctuation exactly as
      * supplied. Converting them to a number would drop a leading zero.
      */
     private String cnpj= "";
     private String inscEst= "";
     private String municipio= "";
     private String uf= "";
     private String flagInves= "";
     private String perfil= "";
     private String bairro= "";
     private String cadNovo= "";
     private String cep= "";
     /**
      * latitude and longitude are kept as strings, so whatever format the source provides is
      * preserved verbatim. Any distance or map math must parse them first, and an untouched
      * instance holds "" for both.
      */
     private String latitude= "";
     private String longitude= "";
     private String ocupacao= "";
     /**
      * dtAniv is a string. No date parsing happens here, so its format is whatever the setter
      * received.
      */
     private String dtAniv= "";
     /**
      * tabPrecoOpcional, tabPrecoOpcional2 and tabPrecoOpcional3 are independent text fields next
      * to tabPreco. Nothing in this class picks between them, so any fallback order belongs to the
      * caller.
      */
     private String tabPrecoOpcional= "";
     /**
      * perfilCliente, grupoPreco and cliAlterContato are Double, even though the similarly named
      * perfil is a String. Read them as numbers, not compared against text.
      */
     private Double perfilCliente= 0.0;
     private Double grupoPreco= 0.0;
    private Double cliAlterContato= 0.0;

    private String pontoRef= "";
    /**
     * comentario and nfeFormaPgto are Double, not String, so code moving them to or from text must
     * convert explicitly. Both start at 0.0.
     */
    private Double comentario= 0.0;
    private Double nfeFormaPgto= 0.0;
    private String reserva= "";

    /**
     * limiteTotal and limiteUtilizado are text like limite, so any comparison between the used and
     * total amounts has to parse both first. For instance, "150.5" and "200" become 150.5 and
     * 200.0 only after the caller converts them.
     */
    private String limiteTotal = "";
    private String limiteUtilizado = "";
    /**
     * bloqueiaPedido and bloqueiaAtendimento are Double while bloqueado is a String, so each must
     * be tested with its own type. Calling equals with a String argument on a Double compiles but
     * always returns false.
     */
    private Double bloqueiaPedido = 0.0;
    private String tabPrecoOpcional2 = "";
    private String tabPrecoOpcional3 = "";
    private Double bloqueiaAtendimento = 0.0;
    private Double overPrive = 0.0;
    private String naoContribuinte = "";

    /**
     * The four percFlexivel values and percFlexivelEmp are stored as text, and nothing here parses
     * or bounds them. A percentage such as "12.5" reaches callers as that string, not as the
     * number 12.5.
     */
    private String percFlexivel1 = "";
    private String percFlexivel2 = "";
    private String percFlexivel3 = "";
    private String percFlexivel4 = "";
    private String percFlexivelEmp = "";

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        this.rota = rota;
    }

    /**
     * The accessor names keep the field's leading underscore, so callers use get_id and set_id
     * rather than getId.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getLivroVis() {
        return livroVis;
    }

    public void setLivroVis(String livroVis) {
        this.livroVis = livroVis;
    }

    public Double getSeqVisA() {
        return seqVisA;
    }

    public void setSeqVisA(Double seqVisA) {
        this.seqVisA = seqVisA;
    }

    public Double getSeqVisB() {
        return seqVisB;
    }

    public void setSeqVisB(Double seqVisB) {
        this.seqVisB = seqVisB;
    }

    public Double getSeqVisC() {
        return seqVisC;
    }

    public void setSeqVisC(Double seqVisC) {
        this.seqVisC = seqVisC;
    }

    public Double getSeqVisD() {
        return seqVisD;
    }

    public void setSeqVisD(Double seqVisD) {
        this.seqVisD = seqVisD;
    }

    public Double getSeqVisE() {
        return seqVisE;
    }

    public void setSeqVisE(Double seqVisE) {
        this.seqVisE = seqVisE;
    }

    public Double getSeqVisF() {
        return seqVisF;
    }

    public void setSeqVisF(Double seqVisF) {
        this.seqVisF = seqVisF;
    }

    public Double getSeqVisG() {
        return seqVisG;
    }

    public void setSeqVisG(Double seqVisG) {
        this.seqVisG = seqVisG;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getTabPreco() {
        return tabPreco;
    }

    public void setTabPreco(String tabPreco) {
        this.tabPreco = tabPreco;
    }

    public String getChequeFat() {
        return chequeFat;
    }

    public void setChequeFat(String chequeFat) {
        this.chequeFat = chequeFat;
    }

    public Double getDiasCred() {
        return diasCred;
    }

    public void setDiasCred(Double diasCred) {
        this.diasCred = diasCred;
    }

    public String getLimite() {
        return limite;
    }

    public void setLimite(String limite) {
        this.limite = limite;
    }

    public String getConceito1() {
        return conceito1;
    }

    public void setConceito1(String conceito1) {
        this.conceito1 = conceito1;
    }

    public String getConceito2() {
        return conceito2;
    }

    public void setConceito2(String conceito2) {
        this.conceito2 = conceito2;
    }

    public String getAlSeguro() {
        return alSeguro;
    }

    public void setAlSeguro(String alSeguro) {
        this.alSeguro = alSeguro;
    }

    public String getFretePeso() {
        return fretePeso;
    }

    public void setFretePeso(String fretePeso) {
        this.fretePeso = fretePeso;
    }

    public String getCanal() {
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getRamoAtv() {
        return ramoAtv;
    }

    public void setRamoAtv(String ramoAtv) {
        this.ramoAtv = ramoAtv;
    }

    public String getPesquisa() {
        return pesquisa;
    }

    public void setPesquisa(String pesquisa) {
        this.pesquisa = pesquisa;
    }

    public String getAdicional() {
        return adicional;
    }

    public void setAdicional(String adicional) {
        this.adicional = adicional;
    }

    public String getHoraIni() {
        return horaIni;
    }

    public void setHoraIni(String horaIni) {
        this.horaIni = horaIni;
    }

    public String getHoraFim() {
        return horaFim;
    }

    public void setHoraFim(String horaFim) {
        this.horaFim = horaFim;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscEst() {
        return inscEst;
    }

    public void setInscEst(String inscEst) {
        this.inscEst = inscEst;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getFlagInves() {
        return flagInves;
    }

    public void setFlagInves(String flagInves) {
        this.flagInves = flagInves;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCadNovo() {
        return cadNovo;
    }

    public void setCadNovo(String cadNovo) {
        this.cadNovo = cadNovo;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOcupacao() {
        return ocupacao;
    }

    public void setOcupacao(String ocupacao) {
        this.ocupacao = ocupacao;
    }

    public String getDtAniv() {
        return dtAniv;
    }

    public void setDtAniv(String dtAniv) {
        this.dtAniv = dtAniv;
    }

    public String getTabPrecoOpcional() {
        return tabPrecoOpcional;
    }

    public void setTabPrecoOpcional(String tabPrecoOpcional) {
        this.tabPrecoOpcional = tabPrecoOpcional;
    }

    public Double getPerfilCliente() {
        return perfilCliente;
    }

    public void setPerfilCliente(Double perfilCliente) {
        this.perfilCliente = perfilCliente;
    }

    public Double getGrupoPreco() {
        return grupoPreco;
    }

    public void setGrupoPreco(Double grupoPreco) {
        this.grupoPreco = grupoPreco;
    }

    public Double getCliAlterContato() {
        return cliAlterContato;
    }

    public void setCliAlterContato(Double cliAlterContato) {
        this.cliAlterContato = cliAlterContato;
    }

    public String getPontoRef() {
        return pontoRef;
    }

    public void setPontoRef(String pontoRef) {
        this.pontoRef = pontoRef;
    }

    public Double getComentario() {
        return comentario;
    }

    public void setComentario(Double comentario) {
        this.comentario = comentario;
    }

    public Double getNfeFormaPgto() {
        return nfeFormaPgto;
    }

    public void setNfeFormaPgto(Double nfeFormaPgto) {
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

    public String getLimiteUtilizado() {
        return limiteUtilizado;
    }

    public void setLimiteUtilizado(String limiteUtilizado) {
        this.limiteUtilizado = limiteUtilizado;
    }

    public Double getBloqueiaPedido() {
        return bloqueiaPedido;
    }

    public void setBloqueiaPedido(Double bloqueiaPedido) {
        this.bloqueiaPedido = bloqueiaPedido;
    }

    public String getTabPrecoOpcional2() {
        return tabPrecoOpcional2;
    }

    public void setTabPrecoOpcional2(String tabPrecoOpcional2) {
        this.tabPrecoOpcional2 = tabPrecoOpcional2;
    }

    public String getTabPrecoOpcional3() {
        return tabPrecoOpcional3;
    }

    public void setTabPrecoOpcional3(String tabPrecoOpcional3) {
        this.tabPrecoOpcional3 = tabPrecoOpcional3;
    }

    public Double getBloqueiaAtendimento() {
        return bloqueiaAtendimento;
    }

    public void setBloqueiaAtendimento(Double bloqueiaAtendimento) {
        this.bloqueiaAtendimento = bloqueiaAtendimento;
    }

    public Double getOverPrive() {
        return overPrive;
    }

    public void setOverPrive(Double overPrive) {
        this.overPrive = overPrive;
    }

    public String getNaoContribuinte() {
        return naoContribuinte;
    }

    public void setNaoContribuinte(String naoContribuinte) {
        this.naoContribuinte = naoContribuinte;
    }

    public String getPercFlexivel1() {
        return percFlexivel1;
    }

    public void setPercFlexivel1(String percFlexivel1) {
        this.percFlexivel1 = percFlexivel1;
    }

    public String getPercFlexivel2() {
        return percFlexivel2;
    }

    public void setPercFlexivel2(String percFlexivel2) {
        this.percFlexivel2 = percFlexivel2;
    }

    public String getPercFlexivel3() {
        return percFlexivel3;
    }

    public void setPercFlexivel3(String percFlexivel3) {
        this.percFlexivel3 = percFlexivel3;
    }

    public String getPercFlexivel4() {
        return percFlexivel4;
    }

    public void setPercFlexivel4(String percFlexivel4) {
        this.percFlexivel4 = percFlexivel4;
    }

    public String getPercFlexivelEmp() {
        return percFlexivelEmp;
    }

    public void setPercFlexivelEmp(String percFlexivelEmp) {
        this.percFlexivelEmp = percFlexivelEmp;
    }

    public String getPositivado() {
        return positivado;
    }

    public void setPositivado(String positivado) {
        this.positivado = positivado;
    }

    public String getPesqMerc() {
        return pesqMerc;
    }

    public void setPesqMerc(String pesqMerc) {
        this.pesqMerc = pesqMerc;
    }

    public String getEstoque() {
        return estoque;
    }

    public void setEstoque(String estoque) {
        this.estoque = estoque;
    }

    public String getAlteracao() {
        return alteracao;
    }

    public void setAlteracao(String alteracao) {
        this.alteracao = alteracao;
    }

    public String getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(String bloqueado) {
        this.bloqueado = bloqueado;
    }

    public String getSinalizar() {
        return sinalizar;
    }

    public void setSinalizar(String sinalizar) {
        this.sinalizar = sinalizar;
    }

    /**
     * tipoFrete is declared next to fretePeso, but its accessors come last. Both are plain text
     * with no link between them in this class.
     */
    public String getTipoFrete() {
        return tipoFrete;
    }

    public void setTipoFrete(String tipoFrete) {
        this.tipoFrete = tipoFrete;
    }


}
