/*
 * Holds one payment entry of an invoice: the payment-type code from "tPag" and its amount from
 * "vPag", both kept as raw strings that start empty. DanfeMasterImpressao.getDescricaoFormaPgto
 * reads the code of the first entry to choose a printed label.
 */
package br.com.zallaza.sfvandroid.classe;

public class DanfeMasterPagamento {

    public static final String TAG_NAME = "pag";
    public static final String TAG_DETPAG = "detPag";
    public static final String TAG_TPAG = "tPag";
    public static final String TAG_VPAG = "vPag";

    /**
     * Despite its name this holds the code itself, such as "01" or "17", not a text description;
     * the label is derived later when printing.
     */
    private String DescricaoFormaDePagamento = "";
    private String ValorPorFormaDePagamento = "";

    public String getDescricaoFormaDePagamento() {
        return DescricaoFormaDePagamento;
    }

    public String getValorPorFormaDePagamento() {
        return ValorPorFormaDePagamento;
    }

    public void setDescricaoFormaDePagamento(String descricaoFormaDePagamento) {
        DescricaoFormaDePagamento = descricaoFormaDePagamento;
    }

    public void setValorPorFormaDePagamento(String valorPorFormaDePagamento) {
        ValorPorFormaDePagamento = valorPorFormaDePagamento;
    }
}
