/*
 * Reads and writes survey data for a route in the local database: survey headers (PESQ), items
 * (PESQ_I), contents (PESQ_C), brands with numeric ranges (PESQ_M) and stored answers (PESQ_R).
 * Callers go down the hierarchy: getListaDePesquisas feeds getListaDeItens, each item feeds
 * getListaDeConteudos, each content feeds getListaDePerguntas, and each brand feeds
 * getRespostaCliente. Every level holds its parent, so company and route ids are read back through
 * that chain. An answer belongs either to a client (matched by CLIENTE) or to a pre-registration
 * (matched by a document number stripped of '.', '-' and '/'), and saving one deletes the old row
 * before inserting. Every method builds its filter by joining values into SQL text and catches
 * exceptions, returning a default value.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegListaInformacao;
import br.com.zallaza.sfvandroid.negocio.NegPesquisa;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaConteudo;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaItem;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaMarca;
import br.com.zallaza.sfvandroid.negocio.NegPesquisaResposta;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPesquisa {

    /**
     * Kept only for the constructor; every query and statement goes through perPadrao.
     */
    Context context = null;
    /**
     * Single executor shared by all methods, created once in the constructor, so the class must be
     * built with a Context before any call.
     */
    PerPadrao perPadrao = null;

    public PerPesquisa(Context context) {
        this.context = context;
        this.perPadrao = new PerPadrao(context);
    }

    /**
     * Decides whether the client still owes a mandatory survey of its route. A survey counts as
     * done when its number of brand rows equals the number the client has answered. Otherwise it
     * still counts as done if any PESQ_R row exists for this client and survey. Example: survey 7
     * has 5 brand rows and 3 are answered, and no PESQ_R row exists for survey 7, so InformacaoB
     * becomes true, the loop stops, and Informacao1 holds "7". A survey with no brand rows gives 0
     * == 0 and counts as done.
     */
    public NegListaInformacao ExistemPesquisasObrigatoriasNaoRealizadas(NegCliente negCliente) {

        NegListaInformacao listaInfo = new NegListaInformacao();
        // False is also what the caller gets when the route has no mandatory surveys or when any
        // step throws, since the catch leaves listaInfo as it is.
        listaInfo.setInformacaoB(false);

        boolean pesquisadoNaCargaAtual;
        boolean pesquisadoNaVigencia;

        try {
            //Lista com as pesquisas obrigatorias da rota
            List<Integer> lista = getListaDePesquisasObrigatorias(negCliente.getNegRota());

            if (lista != null && lista.size() > 0) {
                for (int i = 0; i < lista.size(); i++) {
                    // N1 and N2 are overwritten on every pass, so after the loop they describe the
                    // last survey checked: the outstanding one if InformacaoB is true, otherwise
                    // the last in the list.
                    listaInfo.setInformacaoN1(getQtdeItensPesquisaObrigatoria(negCliente.getNegRota(), (int) lista.get(i), negCliente.getId()));
                    listaInfo.setInformacaoN2(getQtdePesquisasClienteNaCargaAtual(negCliente, (int) lista.get(i)));
                    listaInfo.setInformacao1(String.valueOf(lista.get(i) + ""));

                    // Equal counts end the check for this survey at once, without the wider PESQ_R
                    // lookup.
                    pesquisadoNaCargaAtual = (listaInfo.getInformacaoN1() == listaInfo.getInformacaoN2());

                    if (!pesquisadoNaCargaAtual) {
                        // Fallback: any stored answer by this client for the survey, under this
                        // route, counts as done even when the counts differ.
                        pesquisadoNaVigencia = isClienteFoiPesquisadoNaVigenciaDaPesquisa(negCliente, (int) lista.get(i));

                        if (!pesquisadoNaVigencia) {
                            listaInfo.setInformacaoB(true);
                            // Setting i to the size ends the loop after this pass, so N1, N2 and
                            // Informacao1 keep the values of the outstanding survey.
                            i = lista.size();//sair do loop
                        }
                    }

                }
            }
        } catch (Exception ex) {

        }

        return listaInfo;
    }

    //Lista com as pesquisas obrigatorias
    private List<Integer> getListaDePesquisasObrigatorias(NegRota negRota) {
        List<Integer> lista = null;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ", new String[]{"CODIGO", "OBRIGA"}, " EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'  AND ROTA LIKE   '" + negRota.getId() + "'", null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                lista = new ArrayList<Integer>();
                for (int i = 0; i < cr.getCount(); i++) {

                    // Only the exact text "S" in OBRIGA marks a survey as mandatory. A null OBRIGA
                    // throws here and ends the scan.
                    boolean obriga = (cr.getString(cr.getColumnIndexOrThrow("OBRIGA")).equals("S")) ? true : false;

                    if (obriga) {
                        lista.add((Integer.valueOf(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO")))).intValue()));
                    }
                    cr.moveToNext();
                }
                cr.close();
            }

        } catch (Exception ex) {

        }

        return lista;

    }

    /**
     * Builds a SQL fragment that excludes surveys the client has already answered, to be appended
     * after another filter, which is why it starts with a space and AND. PESQ_R holds one row per
     * answered brand, so codes repeat: rows 3, 3, 8 give " AND CODIGO NOT IN (3, 3, 8)". With no
     * rows it returns an empty string, and the caller's filter is left unchanged.
     */
    public String getNotInDePesquisasJaRealizadas(NegCliente negCliente) {
        String notIn = "";

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_RET", new String[]{"PESQUISA"},
                    "     EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND CLIENTE LIKE '" + negCliente.getId() + "'",
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    String pesquisa = cr.getString(cr.getColumnIndexOrThrow("PESQUISA"));
                    if (i == 0) {
                        // The first row opens the list and later rows add ", code", so there is
                        // never a leading comma.
                        notIn = " AND CODIGO NOT IN (" + pesquisa;
                    } else {
                        notIn += ", " + pesquisa;
                    }
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {

        }
        // The closing parenthesis is added only when the list was opened. A fragment cut short by
        // an exception after some rows is still closed.
        if (notIn.length() > 0) {
            notIn += ")";
        }

        return notIn;
    }

    //Os itens desta pesquisa foram respondidos pelo cliente ?
    private boolean isClienteFoiPesquisadoNaVigenciaDaPesquisa(NegCliente negCliente, int idPesquisa) {
        boolean isPesquisaJaFoiRealizada = false;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_RET", new String[]{"PESQUISA"},
                    "     EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND CLIENTE LIKE '" + negCliente.getId() + "'" +
                            " AND PESQUISA    = " + idPesquisa,
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                isPesquisaJaFoiRealizada = true;
                cr.close();
            }
        } catch (Exception ex) {

        }

        return isPesquisaJaFoiRealizada;
    }

    //Total de itens existentes
    private int getQtdeItensPesquisaObrigatoria(NegRota negRota, int idPesquisa, String idCliente) {
        int pesquisasObrigatorias = 0;
        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ PP, PESQ_M PM", new String[]{"COUNT(*) AS QTDE"},
                    " PP.CODIGO = " + idPesquisa +
                            " AND PP.EMP_ID = PM.EMP_ID " +
                            " AND PP.ROTA = PM.ROTA " +
                            " AND PP.CODIGO = PM.PESQUISA " +
                            " AND PP.EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "' " +
                            " AND PP.ROTA LIKE   '" + negRota.getId() + "'", null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                pesquisasObrigatorias = cr.getInt(cr.getColumnIndexOrThrow("QTDE"));
                cr.close();
            }
        } catch (Exception ex) {

        }
        return pesquisasObrigatorias;
    }


    //Total de itens pesquisados
    private int getQtdePesquisasClienteNaCargaAtual(NegCliente negCliente, int idPesquisa) {
        int itensPesquisadosNaCargaAtual = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ PP, PESQ_M PM, PESQ_C PC", new String[]{"COUNT(*) AS QTDE"},

                    "     PP.EMP_ID = PM.EMP_ID " +
                            " AND PM.PESQUISA = PC.PESQUISA " +
                            " AND PM.EMP_ID = PC.EMP_ID " +
                            " AND PM.ROTA = PC.ROTA " +
                            " AND PM.ITEM = PC.ITEM " +
                            " AND PM.CONTEUDO = PC.CODIGO " +
                            " AND ((PM.CODIGO IN (SELECT PR.MARCA " +
                            "                                               FROM PESQ_R PR " +
                            "                                              WHERE PP.EMP_ID = PR.EMP_ID " +
                            " \t\t\t\t\t\t\t\t\t\t\t\t AND PP.ROTA = PR.ROTA " +
                            " \t\t\t\t\t\t\t\t\t\t\t\t AND PM.PESQUISA = PR.PESQUISA " +
                            " \t\t\t\t\t\t\t\t\t\t\t\t AND PM.ITEM = PR.ITEM " +
                            " \t\t\t\t\t\t\t\t\t\t\t\t AND PM.CONTEUDO = PR.CONTEUDO " +
                            " \t\t\t\t\t\t\t\t\t\t\t\t AND PM.CODIGO = PR.MARCA" +
                            " AND PR.CLIENTE LIKE '" + negCliente.getId() + "')) " +
                            " OR (PC.ACEITA_ZERO = 1 " +
                            "AND PM.CODIGO IN (SELECT Q.MARCA " +
                            "                                             FROM PESQ_R Q " +
                            "                                            WHERE Q.EMP_ID = PP.EMP_ID " +
                            "                                              AND Q.ROTA = PP.ROTA " +
                            "   \t\t\t\t\t\t\t\t\t\t   AND Q.CLIENTE LIKE '" + negCliente.getId() + "' AND Q.RESP_NUM = 0)))" +
                            " AND PP.ROTA = PM.ROTA " +
                            " AND PP.CODIGO = PM.PESQUISA " +
                            " AND PP.CODIGO = " + idPesquisa +
                            " AND PP.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            " AND PP.ROTA LIKE   '" + negCliente.getNegRota().getId() + "'", null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                itensPesquisadosNaCargaAtual = cr.getInt(cr.getColumnIndexOrThrow("QTDE"));
                cr.close();
            }
        } catch (Exception ex) {

        }
        return itensPesquisadosNaCargaAtual;

    }


    //******************************************************************************************************************
    //  getListaDePesquisas
    //******************************************************************************************************************
    public List<NegPesquisa> getListaDePesquisas(NegRota negRota, NegCliente negCliente) {
        List<NegPesquisa> lista = new ArrayList<NegPesquisa>();
        String notIn = "";

        //Se for uma cliente passar, irá adicionar a condicao NOT IN dos ids de pesquisas ja realizadas
        if (negCliente != null) {
            // Computed before the try, so a failure while building the fragment leaves it empty
            // and shows every survey rather than none.
            notIn = getNotInDePesquisasJaRealizadas(negCliente);
        }

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ", new String[]{"CODIGO", "DESCRICAO"},
                    "   EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "' " +
                            "AND ROTA   LIKE '" + negRota.getId() + "'" +
                            notIn,
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegPesquisa negPesquisa = new NegPesquisa();
                    negPesquisa.setNegRota(negRota);
                    // Each survey keeps the route it came from; getListaDeItens and later levels
                    // read company and route ids back through it.
                    negPesquisa.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));
                    negPesquisa.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));

                    lista.add(negPesquisa);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }

    //******************************************************************************************************************
    //  getListaDeItens
    //******************************************************************************************************************
    public List<NegPesquisaItem> getListaDeItens(NegPesquisa negPesquisa) {
        List<NegPesquisaItem> lista = new ArrayList<NegPesquisaItem>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_I", new String[]{"CODIGO", "DESCRICAO"},
                    "   EMP_ID LIKE '" + negPesquisa.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND ROTA   LIKE '" + negPesquisa.getNegRota().getId() + "' " +
                            "AND PESQUISA   = " + negPesquisa.getId(),
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegPesquisaItem negPesquisaItem = new NegPesquisaItem();
                    negPesquisaItem.setNegPesquisa(negPesquisa);
                    negPesquisaItem.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    negPesquisaItem.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));

                    lista.add(negPesquisaItem);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }


    //******************************************************************************************************************
    //  getListaDeConteudos
    //******************************************************************************************************************
    public List<NegPesquisaConteudo> getListaDeConteudos(NegPesquisaItem negPesquisaItem) {
        List<NegPesquisaConteudo> lista = new ArrayList<NegPesquisaConteudo>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_C", new String[]{"*"},
                    " EMP_ID LIKE '" + negPesquisaItem.getNegPesquisa().getNegRota().getNegEmpresa().getId() + "' " +
                            "AND ROTA LIKE '" + negPesquisaItem.getNegPesquisa().getNegRota().getId() + "' " +
                            "AND PESQUISA = " + negPesquisaItem.getNegPesquisa().getId() + " " +
                            "AND ITEM     = " + negPesquisaItem.getId(),
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegPesquisaConteudo negPesquisaConteudo = new NegPesquisaConteudo();
                    negPesquisaConteudo.setNegPesquisaItem(negPesquisaItem);
                    negPesquisaConteudo.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    negPesquisaConteudo.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));
                    negPesquisaConteudo.setAceitaZero(cr.getString(cr.getColumnIndexOrThrow("ACEITA_ZERO")).equals("1"));
                    negPesquisaConteudo.setNumerosInteiros(cr.getString(cr.getColumnIndexOrThrow("NUMEROS_INTEIROS")).equals("1"));

                    lista.add(negPesquisaConteudo);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }

    /**
     * Returns the range of one brand row as a two-element list, start first and end second. It is
     * empty when no row matches and null when the query fails. Only the first matching row is
     * read.
     */
    public ArrayList<Double> getFaixas(NegCliente negCliente, int codPesquisa, int codItem, int codConteudo, int codMarca ) {

        ArrayList<Double> lista = new ArrayList<Double>(); //lista.get(0) = faixa inicial  lista.get(1) faixa final

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_M", new String[]{"FAIXA_INI", "FAIXA_FIM"},

                    "     EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                    "AND ROTA LIKE   '" + negCliente.getNegRota().getId() + "' " +
                    "AND PESQUISA   = " + codPesquisa + " " +
                    "AND ITEM \t   = " + codItem + " " +
                    "AND CONTEUDO   = " + codConteudo + " "  +
                    "AND CODIGO \t   = " + codMarca,
                    null, null, null, null);

            if (cr != null && cr.moveToFirst()) {

                lista.add(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INI"))));
                lista.add(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FIM"))));
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }



    //******************************************************************************************************************
    //  getListaDePerguntas
    //******************************************************************************************************************
    public List<NegPesquisaMarca> getListaDePerguntas(NegPesquisaConteudo negPesquisaConteudo, String idCliente) {
        List<NegPesquisaMarca> lista = new ArrayList<NegPesquisaMarca>();
        String parExibe = "";

        //Conteudo aceita zero ?
        if (negPesquisaConteudo.isAceitaZero()) {
            //filtro para o cliente não responder mais do que uma vez pra a marca com respostas nulas (não respondida)
            parExibe = " AND PESQ_M.CODIGO NOT IN (SELECT Q.MARCA " +
                    "FROM PESQ_R Q " +
                    "WHERE Q.EMP_ID LIKE '" + negPesquisaConteudo.getNegPesquisaItem().getNegPesquisa().getNegRota().getNegEmpresa().getId() + "' " +
                    "AND Q.ROTA LIKE '" + negPesquisaConteudo.getNegPesquisaItem().getNegPesquisa().getNegRota().getId() + "' " +
                    "AND Q.CLIENTE LIKE '" + idCliente + "' " +
                    "AND Q.RESP_NUM = 0) ";
        }

        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_M", new String[]{"CODIGO", "DESCRICAO", "FAIXA_INI", "FAIXA_FIM", "FAIXA_IGUA"},
                    " \t  PESQ_M.EMP_ID \tLIKE '" + negPesquisaConteudo.getNegPesquisaItem().getNegPesquisa().getNegRota().getNegEmpresa().getId() + "' " +
                            "AND PESQ_M.ROTA \t\tLIKE '" + negPesquisaConteudo.getNegPesquisaItem().getNegPesquisa().getNegRota().getId() + "' " +
                            "AND PESQ_M.PESQUISA       = " + negPesquisaConteudo.getNegPesquisaItem().getNegPesquisa().getId() + " " +
                            "AND PESQ_M.ITEM \t        = " + negPesquisaConteudo.getNegPesquisaItem().getId() + " " +
                            "AND PESQ_M.CONTEUDO       = " + negPesquisaConteudo.getId() + " " +
                            parExibe
                    , null, null, null, "DESCRICAO");
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegPesquisaMarca negPesquisaMarca = new NegPesquisaMarca();
                    negPesquisaMarca.setNegPesquisaConteudo(negPesquisaConteudo);
                    negPesquisaMarca.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));
                    negPesquisaMarca.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    negPesquisaMarca.setFaixaInicial(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FAIXA_INI"))));
                    negPesquisaMarca.setFaixaFinal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FAIXA_FIM"))));
                    // FAIXA_IGUA is kept as raw text, while the two range limits are converted to
                    // doubles.
                    negPesquisaMarca.setFaixaIgual(cr.getString(cr.getColumnIndexOrThrow("FAIXA_IGUA")));

                    lista.add(negPesquisaMarca);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }

    //******************************************************************************************************************
    //  getRespostaCliente
    //******************************************************************************************************************
    public String getRespostaCliente(NegPesquisaMarca negPesquisaMarca, String idCliente, String documento) {
        String resposta = "-1.0";

        try {
            // Company, route, survey, item and content ids all come through the parent chain, so a
            // brand built without its content, item, survey and route fails here and returns
            // "-1.0".
            String idEmpresa = negPesquisaMarca.getNegPesquisaConteudo().getNegPesquisaItem().getNegPesquisa().getNegRota().getNegEmpresa().getId();
            String idRota = negPesquisaMarca.getNegPesquisaConteudo().getNegPesquisaItem().getNegPesquisa().getNegRota().getId();
            int idPesquisa = negPesquisaMarca.getNegPesquisaConteudo().getNegPesquisaItem().getNegPesquisa().getId();
            int idItem = negPesquisaMarca.getNegPesquisaConteudo().getNegPesquisaItem().getId();
            int idConteudo = negPesquisaMarca.getNegPesquisaConteudo().getId();
            int idMarca = negPesquisaMarca.getId();

            Cursor cr = perPadrao.doExecutarQuery("PESQ_R", new String[]{"PESQ_R.RESP_NUM"},
                    "     PESQ_R.EMP_ID \tLIKE '" + idEmpresa + "' " +
                            "AND PESQ_R.ROTA \t\tLIKE '" + idRota + "' " +
                            "AND PESQ_R.CLIENTE\tLIKE '" + idCliente + "' " +
                            "AND PESQ_R.DOCUMENTO\tLIKE '" + documento + "' " +
                            "AND PESQ_R.PESQUISA       = " + idPesquisa + " " +
                            "AND PESQ_R.ITEM \t\t    = " + idItem + " " +
                            "AND PESQ_R.CONTEUDO       = " + idConteudo + " " +
                            "AND PESQ_R.MARCA  \t    = " + idMarca
                    , null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                resposta = cr.getString(cr.getColumnIndexOrThrow("RESP_NUM"));
                cr.close();
            }
        } catch (Exception ex) {

        }
        return resposta;
    }


    //******************************************************************************************************************
    //  getRespostasEnvioCliente
    //******************************************************************************************************************
    public List<ContentValues> getRespostasEnvioCliente(NegCliente negCliente) {
        List<ContentValues> lista = new ArrayList<ContentValues>();
        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_R", new String[]{"PESQUISA, ITEM, CONTEUDO, MARCA, RESP_NUM"},
                    " \t\tPESQ_R.EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "' " +
                            "AND PESQ_R.ROTA \t  LIKE '" + negCliente.getNegRota().getId() + "' " +
                            "AND PESQ_R.CLIENTE  LIKE '" + negCliente.getId() + "' " +
                            "AND PESQ_R.RESP_NUM  IS NOT NULL ",
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("PESQUISA", cr.getString(cr.getColumnIndexOrThrow("PESQUISA")));
                    cv.put("ITEM", cr.getString(cr.getColumnIndexOrThrow("ITEM")));
                    cv.put("CONTEUDO", cr.getString(cr.getColumnIndexOrThrow("CONTEUDO")));
                    cv.put("MARCA", cr.getString(cr.getColumnIndexOrThrow("MARCA")));
                    cv.put("RESP_NUM", cr.getString(cr.getColumnIndexOrThrow("RESP_NUM")));

                    lista.add(cv);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }


    //******************************************************************************************************************
    // pegar respostas das pesquisas via pre-cadastro
    //******************************************************************************************************************
    public List<ContentValues> getRespostasEnvioPreCadastro(NegRota negRota, String documento) {

        // Strips the same characters that doInserirResposta removes before storing, so "12.345-6"
        // matches a stored "123456". This runs outside the try, so a null document throws to the
        // caller.
        String documentoLimpo = documento.replace(".", "").replace("-", "").replace("/", "");

        List<ContentValues> lista = new ArrayList<ContentValues>();
        try {
            Cursor cr = perPadrao.doExecutarQuery("PESQ_R", new String[]{"PESQUISA, ITEM, CONTEUDO, MARCA, RESP_NUM"},
                    " \t\tPESQ_R.EMP_ID \tLIKE '" + negRota.getNegEmpresa().getId() + "' " +
                            "AND PESQ_R.ROTA \t\tLIKE '" + negRota.getId() + "' " +
                            "AND PESQ_R.DOCUMENTO  =    '" + documentoLimpo.replace("'", "''") + "' " +
                            "AND PESQ_R.RESP_NUM  IS NOT NULL ",
                    null, null, null, null);
            if (cr != null && cr.moveToFirst()) {
                for (int i = 0; i < cr.getCount(); i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("PESQUISA", cr.getString(cr.getColumnIndexOrThrow("PESQUISA")));
                    cv.put("ITEM", cr.getString(cr.getColumnIndexOrThrow("ITEM")));
                    cv.put("CONTEUDO", cr.getString(cr.getColumnIndexOrThrow("CONTEUDO")));
                    cv.put("MARCA", cr.getString(cr.getColumnIndexOrThrow("MARCA")));
                    cv.put("RESP_NUM", cr.getString(cr.getColumnIndexOrThrow("RESP_NUM")));

                    lista.add(cv);
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception ex) {
            lista = null;
        }

        return lista;
    }

    //******************************************************************************************************************
    //  doInserirResposta
    //******************************************************************************************************************
    public boolean doInserirResposta(NegPesquisaResposta negPesquisaResposta) {
        boolean resultado;
        boolean respostaExcluida = false;

        String idEmpresa = "";
        String idRota = "";
        String idCliente = "";
        String documento = "";


        if (negPesquisaResposta.getNegCliente() != null) {
            idEmpresa = negPesquisaResposta.getNegCliente().getNegRota().getNegEmpresa().getId();
            idRota = negPesquisaResposta.getNegCliente().getNegRota().getId();
            idCliente = negPesquisaResposta.getNegCliente().getId();

            respostaExcluida = doExcluirRespostaCliente(negPesquisaResposta);
        }

        if (negPesquisaResposta.getNegPreCadastro() != null) {
            idEmpresa = negPesquisaResposta.getNegPreCadastro().getNegRota().getNegEmpresa().getId();
            idRota = negPesquisaResposta.getNegPreCadastro().getNegRota().getId();
            // The CNPJ stripped of punctuation is the preferred document.
            documento = negPesquisaResposta.getNegPreCadastro().getCnpj().replace("/", "").replace("-", "").replace(".", "");

            // A stripped CNPJ shorter than 5 characters is treated as missing, and the stripped
            // CPF is used instead. For example, "..-" leaves an empty string.
            if (documento.length() < 5) {
                documento = negPesquisaResposta.getNegPreCadastro().getCpf().replace("/", "").replace("-", "").replace(".", "");
            }

            // Pre-registration answers are stored with an empty CLIENTE, so they are found only by
            // DOCUMENTO.
            idCliente = "";

            respostaExcluida = doExcluirRespostaPreCadastro(negPesquisaResposta);
        }

        if (respostaExcluida) {

            // Preset to false so an exception while building or running the insert still reports
            // failure.
            resultado = false;

            try {
                StringBuilder sql = new StringBuilder();

                sql.delete(0, sql.length());

                sql.append("INSERT INTO PESQ_R ");
                sql.append("(EMP_ID, ROTA, PESQUISA, ITEM, CONTEUDO, MARCA, CLIENTE, RESP_NUM, RESP_CHAR, DOCUMENTO) ");
                // The order of the values must match the column list above. Ids are written as
                // bare numbers, and RESP_NUM is written as quoted text of the numeric answer.
                sql.append(" VALUES('" + idEmpresa + "'," +
                        "'" + idRota + "'," +
                        negPesquisaResposta.getIdPesquisa() + "," +
                        negPesquisaResposta.getIdItem() + "," +
                        negPesquisaResposta.getIdConteudo() + "," +
                        negPesquisaResposta.getIdMarca() + "," +
                        "'" + idCliente + "'," +
                        "'" + negPesquisaResposta.getRespostaNumerica() + "'," +
                        // aspas simples escapadas para nao quebrar o literal SQL
                        "'" + String.valueOf(negPesquisaResposta.getRespostaTexto()).replace("'", "''") + "'," +
                        "'" + documento.replace("'", "''") + "')");

                // The returned flag is whatever the shared executor reports for the insert.
                resultado = perPadrao.doExecutarSqlPadrao(sql.toString());
            } catch (Exception ex) {

            }

        } else {
            resultado = false;
        }

        return resultado;
    }

    /**
     * Deletes the stored answer for the same survey, item, content and brand. The owner filter is
     * CLIENTE when a client is set and DOCUMENTO when a pre-registration is set, with the
     * pre-registration winning when both are present. The result gates the insert in
     * doInserirResposta and is false when an exception is caught.
     */
    public boolean doExcluirRespostaCliente(NegPesquisaResposta negPesquisaResposta){
        String idEmpresa = "";
        String idRota = "";
        String idCliente = "";

        //se for de um cliente
        if (negPesquisaResposta.getNegCliente() != null) {
            idEmpresa = negPesquisaResposta.getNegCliente().getNegRota().getNegEmpresa().getId();
            idRota = negPesquisaResposta.getNegCliente().getNegRota().getId();
            // Holds a whole SQL condition, not a bare id, so it can be swapped for the document
            // condition below and appended as is.
            idCliente = " AND CLIENTE LIKE '" + negPesquisaResposta.getNegCliente().getId() + "'";

        }
        //se for de um pre-cadastro
        if (negPesquisaResposta.getNegPreCadastro() != null) {
            idEmpresa = negPesquisaResposta.getNegPreCadastro().getNegRota().getNegEmpresa().getId();
            idRota = negPesquisaResposta.getNegPreCadastro().getNegRota().getId();

            String documento = negPesquisaResposta.getNegPreCadastro().getCnpj().replace("/", "").replace("-", "").replace(".", "");

            // Same rule as in doInserirResposta: use the CPF when the stripped CNPJ has fewer than
            // 5 characters, so the delete targets the document the insert writes.
            if (documento.length() < 5) {
                documento = negPesquisaResposta.getNegPreCadastro().getCpf().replace("/", "").replace("-", "").replace(".", "");
            }

            idCliente = " AND DOCUMENTO LIKE '" + documento.replace("'", "''") + "'";
        }


        boolean resultado = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());

            sql.append("DELETE FROM PESQ_R ");
            sql.append(" WHERE ");
            sql.append("     EMP_ID    LIKE '" + idEmpresa + "'");
            sql.append(" AND ROTA      LIKE '" + idRota + "'");
            sql.append(idCliente);
            sql.append(" AND PESQUISA  \t   = " + negPesquisaResposta.getIdPesquisa());
            sql.append(" AND ITEM      \t   = " + negPesquisaResposta.getIdItem());
            sql.append(" AND CONTEUDO  \t   = " + negPesquisaResposta.getIdConteudo());
            sql.append(" AND MARCA     \t   = " + negPesquisaResposta.getIdMarca());


            resultado = perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception ex) {

        }

        return resultado;

    }

    /**
     * Deletes a pre-registration's answer by company, route, survey key and document, without
     * looking at CLIENTE. The pre-registration must not be null: the document is read before the
     * try, so a missing one throws to the caller.
     */
    public boolean doExcluirRespostaPreCadastro(NegPesquisaResposta negPesquisaResposta){
        String documento = "";
        documento = negPesquisaResposta.getNegPreCadastro().getCnpj().replace("/", "").replace("-", "").replace(".", "");

        // The document rule must match doInserirResposta; otherwise the old row would survive and
        // the new one would be added next to it.
        if (documento.length() < 5) {
            documento = negPesquisaResposta.getNegPreCadastro().getCpf().replace("/", "").replace("-", "").replace(".", "");
        }

        boolean resultado = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());

            sql.append("DELETE FROM PESQ_R ");
            sql.append(" WHERE ");
            sql.append("     EMP_ID    LIKE '" + negPesquisaResposta.getNegPreCadastro().getNegRota().getNegEmpresa().getId() + "'");
            sql.append(" AND ROTA      LIKE '" + negPesquisaResposta.getNegPreCadastro().getNegRota().getId() + "'");
            sql.append(" AND PESQUISA  \t   = " + negPesquisaResposta.getIdPesquisa());
            sql.append(" AND ITEM      \t   = " + negPesquisaResposta.getIdItem());
            sql.append(" AND CONTEUDO  \t   = " + negPesquisaResposta.getIdConteudo());
            sql.append(" AND MARCA     \t   = " + negPesquisaResposta.getIdMarca());
            sql.append(" AND DOCUMENTO LIKE '" + documento.replace("'", "''") + "'");


            // Returns the executor's result, which doInserirResposta uses to decide whether to
            // insert.
            resultado = perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception ex) {

        }

        return resultado;

    }



}
