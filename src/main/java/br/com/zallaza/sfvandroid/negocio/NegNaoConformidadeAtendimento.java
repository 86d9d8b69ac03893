/*
 * Records, for one client visit, the checks made during service: outside the visit radius, day or
 * sequence; internet and GPS enabled; client and current coordinates; service radius; and distance
 * to the client. Every value, including flags and numbers, is stored as a String that starts
 * empty, and the client reference starts null. No conversion or comparison happens here, so
 * callers format values before setting them and parse them after reading.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegNaoConformidadeAtendimento {

    private NegCliente negCliente = null;
    /**
     * The flags are text rather than boolean, so the values that mean yes or no are set by whoever
     * fills them.
     */
    private String ForaDoRaioDeVisita = "";
    private String ForaDoDiaDeVisita = "";
    private String ForaDaSequenciaDeVisita = "";
    private String InternetAtivada = "";
    private String GpsAtivado = "";
    /**
     * Coordinates, radius and distance are text as well. Deciding whether the distance exceeds the
     * radius means parsing both values outside this class.
     */
    private String latitudeCliente = "";
	private String longitudeCliente = "";
	private String latitudeAtual = "";
	private String longitudeAtual = "";
	private String raioAtendimento = "";
	private String distanciaCliente = "";
    
	
	public NegCliente getNegCliente() {
		return negCliente;
	}
	public String getForaDoRaioDeVisita() {
		return ForaDoRaioDeVisita;
	}
	public String getForaDoDiaDeVisita() {
		return ForaDoDiaDeVisita;
	}

	public String getForaDaSequenciaDeVisita() {
		return ForaDaSequenciaDeVisita;
	}

	public void setNegCliente(NegCliente negCliente) {
		this.negCliente = negCliente;
	}
	public void setForaDoRaioDeVisita(String foraDoRaioDeVisita) {
		ForaDoRaioDeVisita = foraDoRaioDeVisita;
	}
	public void setForaDoDiaDeVisita(String foraDoDiaDeVisita) {
		ForaDoDiaDeVisita = foraDoDiaDeVisita;
	}
	public void setForaDaSequenciaDeVisita(String foraDaSequenciaDeVisita) {
		ForaDaSequenciaDeVisita = foraDaSequenciaDeVisita;
	}
	public String getInternetAtivada() {
		return InternetAtivada;
	}
	public String getGpsAtivado() {
		return GpsAtivado;
	}
	public void setInternetAtivada(String internetAtivada) {
		InternetAtivada = internetAtivada;
	}
	public void setGpsAtivado(String gpsAtivado) {
		GpsAtivado = gpsAtivado;
	}
	public String getLatitudeCliente() {
		return latitudeCliente;
	}
	public void setLatitudeCliente(String latitudeCliente) {
		this.latitudeCliente = latitudeCliente;
	}
	public String getLongitudeCliente() {
		return longitudeCliente;
	}
	public void setLongitudeCliente(String longitudeCliente) {
		this.longitudeCliente = longitudeCliente;
	}
	public String getLatitudeAtual() {
		return latitudeAtual;
	}
	public void setLatitudeAtual(String latitudeAtual) {
		this.latitudeAtual = latitudeAtual;
	}
	public String getLongitudeAtual() {
		return longitudeAtual;
	}
	public void setLongitudeAtual(String longitudeAtual) {
		this.longitudeAtual = longitudeAtual;
	}
	public String getRaioAtendimento() {
		return raioAtendimento;
	}
	public void setRaioAtendimento(String raioAtendimento) {
		this.raioAtendimento = raioAtendimento;
	}
	public String getDistanciaCliente() {
		return distanciaCliente;
	}
	public void setDistanciaCliente(String distanciaCliente) {
		this.distanciaCliente = distanciaCliente;
	}
}
