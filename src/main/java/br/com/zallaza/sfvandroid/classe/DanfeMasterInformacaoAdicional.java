/*
 * Holds the additional-information block ("infAdic") of an invoice as two strings, one for the tax
 * authority ("infAdFisco") and one for complementary text ("infCpl"), each starting empty with
 * plain getters and setters.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterInformacaoAdicional {

    public static final String TAG_NAME = "infAdic";
    public static final String TAG_INFADFISCO = "infAdFisco";
    public static final String TAG_INFCPL = "infCpl";

    private String AdicionalFisco = "";
    private String Complementar = "";

    public String getAdicionalFisco() {
        return AdicionalFisco;
    }

    public String getComplementar() {
        return Complementar;
    }

    public void setAdicionalFisco(String adicionalFisco) {
        AdicionalFisco = adicionalFisco;
    }

    public void setComplementar(String complementar) {
        Complementar = complementar;
    }
}
