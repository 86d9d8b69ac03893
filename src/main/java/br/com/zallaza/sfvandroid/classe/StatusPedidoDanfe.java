/*
 * Status codes for an order's DANFE/NF-e processing, kept as plain ints, with getDescricao turning
 * a code into the Portuguese text shown to the user. Any int can be passed, and values without a
 * case get a generic failure text.
 */
package br.com.zallaza.sfvandroid.classe;

public class StatusPedidoDanfe {
    public static final int NAO_CONSULTADO = 0;
    public static final int BUSCA_PEDIDO_GEO_SUCESSO = 1;
    public static final int BUSCA_PEDIDO_GEO_FALHA = 2;
    public static final int EMITE_NFE_SUCESSO = 3;
    public static final int EMITE_NFE_FALHA = 4;
    public static final int CONSULTA_NFE_SUCESSO = 5;
    public static final int CONSULTA_NFE_FALHA = 6;
    public static final int INFORMACAO_CERTIFICADO_SUCESSO = 7;
    public static final int INFORMACAO_CERTIFICADO_FALHA = 8;
    public static final int SOLICITADO_TEMPO_EXCEDIDO = 9;
    public static final int REEMITE_NFE_SUCESSO = 10;
    public static final int REEMITE_NFE_FALHA = 11;
    public static final int IMPRESSO_CONTINGENCIA = 12;
    public static final int CANCELAR_NFE_SUCESSO = 13;
    public static final int CANCELAR_NFE_FALHA = 14;
    public static final int EMITE_DANFE_ERRO = 15;
    public static final int EMITE_DANFE_FALHA = 16;

    /**
     * Maps a code to display text through the switch. Several codes share one message:
     * EMITE_NFE_SUCESSO (3), CONSULTA_NFE_SUCESSO (5) and REEMITE_NFE_SUCESSO (10) all return the
     * same "available for printing" text.
     */
    public static String getDescricao(int statusPedidoDanfe) {
        // Starts with the same text as the default branch, so the returned string is never null.
        String desStatus = "Falha ocorrida durante o processamento. Consulte Log";
        switch (statusPedidoDanfe) {
            case NAO_CONSULTADO:
                desStatus = "Aguardando consulta";
                break;
            case BUSCA_PEDIDO_GEO_SUCESSO:
                desStatus = "Busca realizada com sucesso!!";
                break;
            case BUSCA_PEDIDO_GEO_FALHA:
                desStatus = "Falha ao realizar busca. Consulte LOG!!";
                break;
            case EMITE_NFE_SUCESSO:
                desStatus = "Danfe disponivel para impressão!!";
                break;
            case EMITE_NFE_FALHA:
                desStatus = "Falha ao gerar Danfe. Consulte LOG!!";
                break;
            case CONSULTA_NFE_SUCESSO:
                desStatus = "Danfe disponivel para impressão!!";
                break;
            case CONSULTA_NFE_FALHA:
                desStatus = "Falha ao gerar Danfe. Consulte LOG!!";
                break;
            // EMITE_DANFE_ERRO (15) is the only code that sends the user to the reissue option
            // instead of to the log.
            case EMITE_DANFE_ERRO:
                desStatus = "Favor tentar novamente pela opção, Reemitir NFe";
                break;
            case REEMITE_NFE_SUCESSO:
                desStatus = "Danfe disponivel para impressão!!";
                break;
            case REEMITE_NFE_FALHA:
                desStatus = "Falha ao tentar reemitir Danfe. Consulte LOG!!";
                break;
            case CANCELAR_NFE_SUCESSO:
                desStatus = "Danfe cancelado!!";
                break;
            case CANCELAR_NFE_FALHA:
                desStatus = "Falha ao tentar cancelar o Danfe. Consulte LOG!!";
                break;
            case SOLICITADO_TEMPO_EXCEDIDO:
                desStatus = "Tempo de resposta excedido. Tente novamente!!";
                break;
            // Codes with no case, such as INFORMACAO_CERTIFICADO_SUCESSO (7),
            // INFORMACAO_CERTIFICADO_FALHA (8), IMPRESSO_CONTINGENCIA (12) and EMITE_DANFE_FALHA
            // (16), land here, as does an out-of-range value like -1.
            default:
                desStatus = "Falha ocorrida durante o processamento. Consulte Log";
                break;
        }
        return desStatus;
    }
}
