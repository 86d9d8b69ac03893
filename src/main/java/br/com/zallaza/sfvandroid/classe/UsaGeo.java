/*
 * Read-only holder for the geolocation settings: whether geo is used, which visit checks apply,
 * and the service distance, all fixed by the constructor.
 */
package br.com.zallaza.sfvandroid.classe;

public class UsaGeo {
    /**
     * Boxed Booleans, so the constructor may store null and the getters return it unchanged;
     * unboxing that null in a condition throws.
     */
    private Boolean usaGeo = false;
    private Boolean validaDiaVisita = false;
    private Boolean validaSeqVisita = false;
    private Boolean validaRaioAtendimento = false;
    /**
     * The 0 default is always overwritten, since the only constructor sets it.
     */
    private int distanciaAtendimento = 0;

    public UsaGeo(Boolean usaGeo, Boolean validaDiaVisita, Boolean validaSeqVisita, Boolean validaRaioAtendimento, int distanciaAtendimento) {
        this.usaGeo = usaGeo ;
        this.validaDiaVisita = validaDiaVisita;
        this.validaSeqVisita = validaSeqVisita;
        this.validaRaioAtendimento = validaRaioAtendimento;
        this.distanciaAtendimento = distanciaAtendimento;
    }

    public Boolean getUsaGeo() {
        return usaGeo;
    }

    public Boolean getValidaDiaVisita() {
        return validaDiaVisita;
    }

    public Boolean getValidaSeqVisita() {
        return validaSeqVisita;
    }

    public  Boolean getValidaRaioAtendimento() {
        return validaRaioAtendimento;
    }

    public int getDistanciaAtendimento() {
        return distanciaAtendimento;
    }
}
