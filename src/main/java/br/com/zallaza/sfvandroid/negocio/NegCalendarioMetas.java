/*
 * Holds month-year, working-day and calendar-day values as strings. The constructor sets them
 * together, and setters can change each one later. Nothing is parsed or checked, so the day counts
 * stay as text.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegCalendarioMetas {
    private String mesAno;
    private String diasUteis;
    private String diasCorridos;

    public NegCalendarioMetas(String mesAno, String diasUteis, String diasCorridos) {
        this.mesAno = mesAno;
        this.diasUteis = diasUteis;
        this.diasCorridos = diasCorridos;
    }

    public String getMesAno() {
        return mesAno;
    }

    public void setMesAno(String mesAno) {
        this.mesAno = mesAno;
    }

    public String getDiasUteis() {
        return diasUteis;
    }

    public void setDiasUteis(String diasUteis) {
        this.diasUteis = diasUteis;
    }

    public String getDiasCorridos() {
        return diasCorridos;
    }

    public void setDiasCorridos(String diasCorridos) {
        this.diasCorridos = diasCorridos;
    }
}
