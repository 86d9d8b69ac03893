/*
 * Holds the identification block ("ide") of an invoice as plain strings with getters and setters,
 * and the TAG_ constants name the XML elements each value comes from. Every field starts as "", so
 * unread elements stay empty rather than null. The printing code in DanfeMasterImpressao reads
 * Modelo to choose its layout: it parses the value as an integer, so an empty or non-numeric
 * Modelo makes that parse throw, and doImprimir swallows the exception and prints nothing.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterIdentificacao {

        /**
         * Tag and field names do not always match, so each has to be paired by meaning: "cUF"
         * feeds UF, "cNF" feeds CodigoNF, "cMunFG" feeds CodigoMunicipio and "dhEmi" feeds
         * DataEmissao.
         */
        public static final String TAG_NAME = "ide";
        public static final String TAG_UF = "cUF";
        public static final String TAG_CNF = "cNF";
        public static final String TAG_NATOP = "natOp";
        public static final String TAG_INDPAG = "indPag";
        public static final String TAG_MOD = "mod";
        public static final String TAG_SERIE = "serie";
        public static final String TAG_NNF = "nNF";
        public static final String TAG_DEMI = "dhEmi";
        /**
         * "dhSaiEnt" is a single date-time element, while separate fields hold DataSaida and
         * HoraSaida; HoraSaida has no tag constant of its own.
         */
        public static final String TAG_DSAIENT = "dhSaiEnt";
        public static final String TAG_TPNF = "tpNF";
        public static final String TAG_CMUNFG = "cMunFG";

    /**
     * The remaining tags feed DigitoVerificador, Ambiente, FinalidadeNFe, ProcessoEmissao,
     * VersaoProcessoEmissao and the four fields declared after the main group.
     */
    public static final String TAG_CDV = "cDV";
    public static final String TAG_TPAMB = "tpAmb";
    public static final String TAG_FINNFE = "finNFe";
    public static final String TAG_PROCEMI = "procEmi";
    public static final String TAG_VERPROC = "verProc";
    public static final String TAG_INDFINAL = "indFinal";
    /**
     * "NFref" is the enclosing element, and "refNFe" inside it carries the referenced access key
     * stored in NfeRef.
     */
    public static final String TAG_HEAD_NF_REF = "NFref";
    public static final String TAG_NF_REF = "refNFe";
    public static final String TAG_ID_DEST = "idDest";
    public static final String TAG_IND_PRES = "indPres";
    /**
     * "tpImp" and "tpEmis" feed TipoImpressao and TipoEmissao.
     */
    public static final String TAG_TPIMP = "tpImp";
    public static final String TAG_TPEMISS = "tpEmis";

    /**
     * Every value is kept as the raw element text, so numeric codes such as the model or series
     * stay strings here and are parsed only where they are used.
     */
    private String UF = "";
    private String CodigoNF = "";
    private String NaturezaOperacao = "";
    private String IndicadorFormaDePgto = "";
    /**
     * DanfeMasterImpressao.doImprimir prints the simplified layout only when this value parses to
     * 55 and the contingency layout for any other number.
     */
    private String Modelo = "";
    private String Serie = "";
    private String NumeroNF = "";
    private String DataEmissao = "";
    private String DataSaida = "";
    private String HoraSaida = "";
    private String TipoNotaFiscal = "";
    private String CodigoMunicipio = "";
    private String TipoImpressao = "";
    private String TipoEmissao = "";
    private String DigitoVerificador = "";
    private String Ambiente = "";
    private String FinalidadeNFe = "";
    private String ProcessoEmissao = "";
    private String VersaoProcessoEmissao = "";

    /**
     * These four fields map to TAG_INDFINAL, TAG_NF_REF, TAG_ID_DEST and TAG_IND_PRES
     * respectively.
     */
    private String IndicaConsumidorFinal = "";
    private String NfeRef = "";
    private String idDestino = "";
    private String indPres = "";

    public String getIndicaConsumidorFinal() {
        return IndicaConsumidorFinal;
    }

    public void setIndicaConsumidorFinal(String indicaConsumidorFinal) {
        this.IndicaConsumidorFinal = indicaConsumidorFinal;
    }

    public String getHoraSaida() {
        return HoraSaida;
    }

    public void setHoraSaida(String horaSaida) {
        HoraSaida = horaSaida;
    }

    public String getUF() {
        return UF;
    }

    public String getCodigoNF() {
        return CodigoNF;
    }

    public String getNaturezaOperacao() {
        return NaturezaOperacao;
    }

    public String getIndicadorFormaDePgto() {
        return IndicadorFormaDePgto;
    }

    public String getModelo() {
        return Modelo;
    }

    public String getSerie() {
        return Serie;
    }

    public String getNumeroNF() {
        return NumeroNF;
    }

    public String getDataEmissao() {
        return DataEmissao;
    }

    public String getDataSaida() {
        return DataSaida;
    }

    public String getTipoNotaFiscal() {
        return TipoNotaFiscal;
    }

    public String getCodigoMunicipio() {
        return CodigoMunicipio;
    }

    public String getTipoImpressao() {
        return TipoImpressao;
    }

    public String getTipoEmissao() {
        return TipoEmissao;
    }

    public String getDigitoVerificador() {
        return DigitoVerificador;
    }

    public String getAmbiente() {
        return Ambiente;
    }

    public String getFinalidadeNFe() {
        return FinalidadeNFe;
    }

    public String getProcessoEmissao() {
        return ProcessoEmissao;
    }

    public String getVersaoProcessoEmissao() {
        return VersaoProcessoEmissao;
    }

    public void setUF(String uF) {
        UF = uF;
    }

    public void setCodigoNF(String codigoNF) {
        CodigoNF = codigoNF;
    }

    public void setNaturezaOperacao(String naturezaOperacao) {
        NaturezaOperacao = naturezaOperacao;
    }

    public void setIndicadorFormaDePgto(String indicadorFormaDePgto) {
        IndicadorFormaDePgto = indicadorFormaDePgto;
    }

    public void setModelo(String modelo) {
        Modelo = modelo;
    }

    public void setSerie(String serie) {
        Serie = serie;
    }

    public void setNumeroNF(String numeroNF) {
        NumeroNF = numeroNF;
    }

    public void setDataEmissao(String dataEmissao) {
        DataEmissao = dataEmissao;
    }

    public void setDataSaida(String dataSaida) {
        DataSaida = dataSaida;
    }

    public void setTipoNotaFiscal(String tipoNotaFiscal) {
        TipoNotaFiscal = tipoNotaFiscal;
    }

    public void setCodigoMunicipio(String codigoMunicipio) {
        CodigoMunicipio = codigoMunicipio;
    }

    public void setTipoImpressao(String tipoImpressao) {
        TipoImpressao = tipoImpressao;
    }

    public void setTipoEmissao(String tipoEmissao) {
        TipoEmissao = tipoEmissao;
    }

    public void setDigitoVerificador(String digitoVerificador) {
        DigitoVerificador = digitoVerificador;
    }

    public void setAmbiente(String ambiente) {
        Ambiente = ambiente;
    }

    public void setFinalidadeNFe(String finalidadeNFe) {
        FinalidadeNFe = finalidadeNFe;
    }

    public void setProcessoEmissao(String processoEmissao) {
        ProcessoEmissao = processoEmissao;
    }

    public void setVersaoProcessoEmissao(String versaoProcessoEmissao) {
        VersaoProcessoEmissao = versaoProcessoEmissao;
    }

    public String getNfeRef() {
        return NfeRef;
    }

    public void setNfeRef(String nfeRef) {
        NfeRef = nfeRef;
    }

    public String getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(String idDestino) {
        this.idDestino = idDestino;
    }

    public String getIndPres() {
        return indPres;
    }

    public void setIndPres(String indPres) {
        this.indPres = indPres;
    }
}
