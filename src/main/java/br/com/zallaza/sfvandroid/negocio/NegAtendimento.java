/*
 * Mutable state for one record: a NegCliente link, date and time strings, flags for internet, GPS,
 * radius and visit day, a consult-only flag, and a BonificacaoEscalonada marker that defaults to
 * "N". Setters store values unchanged. The two time getters pass their field through getHoraMin,
 * so stored times keep their full length while readers see a form cut to five characters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegAtendimento {
    NegCliente negCliente = null;
    /**
     * The times start empty, and getHoraMin returns them unchanged because their length is not
     * over five.
     */
    String DataHora = "", DataCurta = "", HoraInicio = "", HoraFim = "", BonificacaoEscalonada = "N";
    boolean InternetAtivada = false, GpsAtivado = false, EstaForaDoRaio = false, EstaForaDoDiaDeVisita = false;
    boolean ApenasConsultaCliente = false;

    public NegCliente getNegCliente() {
        return negCliente;
    }

    public String getDataHora() {
        return DataHora;
    }

    public String getDataCurta() {
        return DataCurta;
    }

    public String getHoraInicio() {
        return getHoraMin(HoraInicio);
    }

    public String getHoraFim() {
        return getHoraMin(HoraFim);
    }

    public boolean isInternetAtivada() {
        return InternetAtivada;
    }

    public boolean isGpsAtivado() {
        return GpsAtivado;
    }

    public boolean isApenasConsultaCliente() {
        return ApenasConsultaCliente;
    }

    public void setNegCliente(NegCliente negCliente) {
        this.negCliente = negCliente;
    }

    public void setDataHora(String dataHora) {
        DataHora = dataHora;
    }

    public void setDataCurta(String dataCurta) {
        DataCurta = dataCurta;
    }

    public void setHoraInicio(String horaInicio) {
        HoraInicio = horaInicio;
    }

    public void setHoraFim(String horaFim) {
        HoraFim = horaFim;
    }

    public void setInternetAtivada(boolean internetAtivada) {
        InternetAtivada = internetAtivada;
    }

    public void setGpsAtivado(boolean gpsAtivado) {
        GpsAtivado = gpsAtivado;
    }

    public void setApenasConsultaCliente(boolean apenasConsultaCliente) {
        ApenasConsultaCliente = apenasConsultaCliente;
    }

    public boolean isEstaForaDoRaio() {
        return EstaForaDoRaio;
    }

    public void setEstaForaDoRaio(boolean estaForaDoRaio) {
        EstaForaDoRaio = estaForaDoRaio;
    }

    public boolean isEstaForaDoDiaDeVisita() {
        return EstaForaDoDiaDeVisita;
    }

    public void setEstaForaDoDiaDeVisita(boolean estaForaDoDiaDeVisita) {
        EstaForaDoDiaDeVisita = estaForaDoDiaDeVisita;
    }

    public String getBonificacaoEscalonada() {
        return BonificacaoEscalonada;
    }

    public void setBonificacaoEscalonada(String bonificacaoEscalonada) {
        BonificacaoEscalonada = bonificacaoEscalonada;
    }

    /**
     * Keeps only the first five characters when the value is longer than five, so "14:32:05"
     * becomes "14:32". Values of five or fewer characters, including "", come back as they are. A
     * null argument throws NullPointerException at length(), so setting HoraInicio or HoraFim to
     * null makes the matching getter throw.
     */
    private String getHoraMin(String tempo) {
        String retorno = tempo;

        if (tempo.length() > 5)
            retorno = tempo.substring(0, 5);

        return retorno;
    }
}
