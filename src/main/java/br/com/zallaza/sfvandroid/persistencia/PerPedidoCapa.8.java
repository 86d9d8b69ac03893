package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDescontoProgressivo;
import br.com.zallaza.sfvandroid.negocio.NegExpediente;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes order-related tables through perPadrao. Nearly every method catches every
 * exception and returns a default (null, false, 0 or an empty or partial list), so a failed query
 * looks the same as "no data" to callers.
 */
public class PerPedidoCapa {

    /**
     * Must be assigned before any method is used. While it is null, each call throws inside its
     * try block and quietly returns its default.
     */
    PerPadrao perPadrao = null;

    /**
     * Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
     * 'O''Neil'. A null argument becomes the four-letter string 'null', not SQL NULL.
     */
    private static String aspas(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }


    /**
     * Returns null when the route has no working-hours row for today's weekday, or on any error.
     * Only the first matching row is read.
     */
    public NegExpediente getNegExpediente (Context context, NegRota negRota){
        NegExpediente negExpediente = null;
        try{
            Cursor cr = perPadrao.doExecutarQuery("HORARIO_DE_TRABALHO",
                    new String[] {   "EMP_ID"
                            , "ROTA"
                            , "HR_INI_DIA"
                            , "HR_INI_ALMOCO"
                            , "HR_FIM_ALMOCO"
                            , "HR_FIM_DIA"
                            , "HR_MARGEM_ALMOCO"
                            , "HR_MARGEM_FIM_DIA"
                            , "HR_UTILIZOU_MARGEM_ALMOCO"
                            , "HR_UTILIZOU_MARGEM_FIM_DIA"    },
                    "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()) +
                            " AND DIA_SEMANA = "+ srvFuncoes.retornarDiaSemana() +
                            " AND ROTA   LIKE "+ aspas(negRota.getId()), null, null, null, null);
            if ((cr != null) && (cr.moveToFirst()) ) {
                negExpediente = new NegExpediente();
                negExpediente.setNegRota(negRota);
                negExpediente.setHorarioFimAlmoco(cr.getString(cr.getColumnIndexOrThrow("HR_FIM_ALMOCO")));
                negExpediente.setHorarioFimDia(cr.getString(cr.getColumnIndexOrThrow("HR_FIM_DIA")));
                negExpediente.setHorarioInicioAlmoco(cr.getString(cr.getColumnIndexOrThrow("HR_INI_ALMOCO")));
                negExpediente.setHorarioInicioDia(cr.getString(cr.getColumnIndexOrThrow("HR_INI_DIA")));
                negExpediente.setMargemAlmoco(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("HR_MARGEM_ALMOCO"))));
                negExpediente.setMargemFimDia(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("HR_MARGEM_FIM_DIA"))));
                negExpediente.setUtilizouMargemAlmoco(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("HR_UTILIZOU_MARGEM_ALMOCO"))));
                negExpediente.setUtilizouMargemFimDia(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("HR_UTILIZOU_MARGEM_FIM_DIA"))));

                cr.close();
            }
        }catch(Exception e){

        }
        return negExpediente;
    }

    /**
     * Sets the lunch-margin flag on every HORARIO_DE_TRABALHO row of this company and route. The
     * WHERE clause has no DIA_SEMANA filter, unlike the read in getNegExpediente.
     */
    public void doInserirUtilizaMargemAlmoco (Context context, NegRota negRota){
        try{
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE HORARIO_DE_TRABALHO SET ");
            sql.append( "  HR_UTILIZOU_MARGEM_ALMOCO = 'S'");
            sql.append( " WHERE ");
            sql.append( "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()));
            sql.append( " AND ROTA   LIKE "+ aspas(negRota.getId()));

            perPadrao.doExecutarSqlPadrao(sql.toString());

        }catch(Exception e){

        }
    }

    /**
     * True when the client's company and route have at least one GENERICA row in table '27'. Any
     * error gives false.
     */
    public boolean isExisteMotivoTroca (NegCliente negCliente) {
        boolean existe = false;
        try {

            Cursor cr = perPadrao.doExecutarQuery("GENERICA",
                    new String[] {  "DISTINCT GENERICA._id"
                            , "GENERICA.NOME"                 },
                    " \t  GENERICA.EMP_ID LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND GENERICA.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND GENERICA.TABELA LIKE '27'", null, null, null, null);

            if ((cr != null) && (cr.moveToFirst())){
                existe = true;
            }
        } catch (Exception e) {

        }
        return existe;
    }

    public List <NegGenerica> getListaDeGenericas (NegRota negRota, String idGenerica) {
        List <NegGenerica> lista = new ArrayList<NegGenerica>();
        String orderBy = "NOME";

        // Table 27 is listed by id and every other table by name. This check runs outside the try,
        // so a null idGenerica throws NullPointerException to the caller.
        if ( idGenerica.equals("27") ) {
            orderBy = "_id";
        }
        try {

            Cursor cr = perPadrao.doExecutarQuery("GENERICA",
                    new String[] {  "_id"
                            , "TABELA"
                            , "NOME"             },
                    "     EMP_ID LIKE "+ aspas(negRota.getNegEmpresa().getId()) +
                            " AND ROTA   LIKE "+ aspas(negRota.getId()) +
                            " AND TABELA LIKE "+ aspas(idGenerica), null, null, null, orderBy);

            if (cr != null) {

                for (int i = 0; i < cr.getCount(); i++) {

                    NegGenerica negGenerica = new NegGenerica();

                    negGenerica.setNegRota(negRota);
                    negGenerica.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
                    negGenerica.setTabela(srvFuncoes.converterStringToInt( cr.getString(cr.getColumnIndexOrThrow("TABELA"))));
                    negGenerica.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));

                    lista.add(negGenerica);

                    cr.moveToNext();
                }

                cr.close();
            }
        } catch (Exception e) {

        }
        return lista;
    }

    /**
     * Only sync records with ID_TIPO_OBJETO 1 that are currently in status 5 are moved back to
     * status 1 with the pending-send message. Rows in any other status are left alone.
     */
    public void doLiberarPedidos(Context context, NegCliente negCliente) {

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE SINCRONIA ");
            sql.append("  SET ID_STATUS = 1");
            sql.append("      ,WSRETORNO = 'Envio Pendente'");
            sql.append("  WHERE ID_EMPRESA LIKE " + aspas(negCliente.getNegRota().getNegEmpresa().getId()) + " ");
            sql.append("  AND ID_ROTA LIKE " + aspas(negCliente.getNegRota().getId()) + " ");
            sql.append("  AND ID_CLIENTE LIKE " + aspas(negCliente.getId()) + " ");
            sql.append("  AND ID_TIPO_OBJETO = 1");
            sql.append("  AND ID_STATUS = 5");

            perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) {

        }
    }

    /**
     * Returns an empty list when the client has no rows and null on error, so callers must handle
     * both.
     */
    public List<String> getListaOperacoesCliente (NegCliente negCliente) {
        List<String> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("LINK_CLI_FORM_PGTO",
                    new String[] { "FORMA_PGTO" },
                    "     EMP_ID\t\t  LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA            LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND CLIENTE\t\t  LIKE "+ aspas(negCliente.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                for(int i = 0; i < cr.getCount(); i++){

                    lista.add(cr.getString(cr.getColumnIndexOrThrow("FORMA_PGTO")));

                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Counts distinct packagings, brands and products across the order's items and totals VALOR *
     * QTDE. For example, items 10.0 x 3 and 5.0 x 2 give VALOR 40.0. The aggregate has no GROUP
     * BY, so it always yields one row; with no items the counts are 0 and the SUM is NULL.
     */
    public NegDescontoProgressivo getDescontoProgressivoPedido(NegPedidoCapa pedidoCapa) {
        NegDescontoProgressivo desconto = null;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDITEM PI ,PRODUTOS PR",
                    new String[] { "COUNT(DISTINCT PR.EMBALAGEM) EMBALAGEM"
                            , "COUNT(DISTINCT PR.MARCA) MARCA"
                            , "COUNT(DISTINCT PR._id) PRODUTO"
                            , "SUM(PI.VALOR * PI.QTDE) VALOR" },
                    " \t  PI.EMP_ID LIKE "+ aspas(pedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId()) +
                            " AND PI.ROTA   LIKE "+ aspas(pedidoCapa.getNegCliente().getNegRota().getId()) +
                            " AND PI.PEDIDO   LIKE "+ aspas(pedidoCapa.getIdPedido()) +
                            " AND PI.EMP_ID = PR.EMP_ID " +
                            " AND PI.ROTA = PR.ROTA " +
                            " AND PI.PRODUTO = PR._id",
                    null, null, null, null);

            if ( (cr != null) && (cr.moveToFirst()) ) {
                desconto = new NegDescontoProgressivo();

                desconto.setQtdeEmbalagemPedido(cr.getInt(cr.getColumnIndexOrThrow("EMBALAGEM")));
                desconto.setQtdeMarcaPedido(cr.getInt(cr.getColumnIndexOrThrow("MARCA")));
                desconto.setQtdeProdutoPedido(cr.getInt(cr.getColumnIndexOrThrow("PRODUTO")));
                desconto.setValorPedido(cr.getDouble(cr.getColumnIndexOrThrow("VALOR")));

                cr.close();
            }

        } catch (Exception e) {

        }
        return desconto;
    }

    /**
     * Returns the product ids of every progressive rule for the client's segment whose
     * VALOR_MIN..VALOR_MAX range contains valorPedido. The bounds are inclusive at both ends.
     * Returns null on error.
     */
    public List<String> getListaProdutosProgressivo(NegCliente negCliente, double valorPedido) {

        List <String> lista = new ArrayList<String>();

        try {
            Cursor cr = perPadrao.doExecutarQuery( "REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_PROD RP, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String [] { "RP.PRODUTO" },
                    "     RP.EMPRESA\t\t  LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RP.ROTA             LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO         LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND RD.EMPRESA          = RP.EMPRESA " +
                            " AND RD.ROTA             = RP.ROTA " +
                            " AND RD.REGRA            = RP.REGRA " +
                            " AND VALOR_MIN \t\t  <= "+ valorPedido +
                            " AND VALOR_MAX \t\t  >= "+ valorPedido +
                            " AND RP.EMPRESA          = RS.EMPRESA " +
                            " AND RP.ROTA             = RS.ROTA " +
                            " AND RP.REGRA            = RS.REGRA ",
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                for(int i = 0; i < cr.getCount(); i++){

                    lista.add(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")));

                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }

    /**
     * Fills in and returns the same descontoPedido object passed in; no copy is made. Its three
     * counts must come from getDescontoProgressivoPedido.
     */
    public NegDescontoProgressivo getDescontoProgressivo(NegCliente negCliente, NegDescontoProgressivo descontoPedido , double valorPedido) {

        try {
            Cursor cr = perPadrao.doExecutarQuery("REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String[] {  "MAX(DESCONTO) DESCONTO" },
                    " \t  RD.EMPRESA LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RD.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND RD.EMPRESA = RS.EMPRESA " +
                            " AND RD.ROTA = RS.ROTA " +
                            " AND RD.REGRA = RS.REGRA " +
                            " AND VALOR_MIN <= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND VALOR_MAX >= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND (" +
                            "(RD.EMBALAGEM <= "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.EMBALAGEM > 0)" +
                            " OR (RD.EMBALAGEM > "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.MARCA <= "+ descontoPedido.getQtdeMarcaPedido() +" AND RD.MARCA > 0)" +
                            " OR (RD.EMBALAGEM > "+ descontoPedido.getQtdeEmbalagemPedido() +" AND RD.MARCA > "+ descontoPedido.getQtdeMarcaPedido() +
                            " AND RD.PRODUTO <= "+ descontoPedido.getQtdeProdutoPedido() +" AND RD.PRODUTO > 0)" +
                            ")",
                    null, null, null, null);

            if ( (cr != null) && (cr.moveToFirst()) ) {

                descontoPedido.setPercDesconto(cr.getDouble(cr.getColumnIndexOrThrow("DESCONTO")));

                cr.close();

            } else {
                descontoPedido.setTipo("OVER");
                descontoPedido.setValorMinimo(0.0);
                descontoPedido.setValorMaximo(0.0);
                descontoPedido.setPercDesconto(0.0);
            }

        } catch (Exception e) {

        }
        return descontoPedido;
    }

    /**
     * Counts the rules whose value range covers valorPedido for the client's segment, ignoring the
     * packaging, brand and product thresholds. Returns 0 on error.
     */
    public int existeDescontoProgressivo(NegCliente negCliente, double valorPedido) {
        int existe = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("REGRA_DESC_PROGRESSIVO RD, REGRA_DESC_PROGRESSIVO_SEG RS",
                    new String[] { "COUNT(*) EXISTE"},
                    " \t  RD.EMPRESA LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND RD.ROTA   LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND RS.SEGMENTO LIKE "+ aspas(negCliente.getIdRamoDeAtividade()) +
                            " AND VALOR_MIN <= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND VALOR_MAX >= "+ ((""+valorPedido).replace(",", ".")) +
                            " AND RD.EMPRESA = RS.EMPRESA " +
                            " AND RD.ROTA = RS.ROTA " +
                            " AND RD.REGRA = RS.REGRA ",
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ) {
                existe = cr.getInt(cr.getColumnIndexOrThrow("EXISTE"));
                cr.close();
            }

        } catch (Exception e) { }
        return existe;
    }

    /**
     * PedidoId and quantidade are spliced unquoted as integers. Returns whatever
     * doExecutarSqlPadrao reports, or false if building or running the statement throws.
     */
    public boolean setPedidoComboCapa(NegCliente negCliente, int PedidoId, String idRegra, int quantidade) {

        boolean res = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("INSERT INTO PED_REGRA_COMBO_PERC ");
            sql.append("(EMP_ID, ROTA, CLIENTE, _id, REGRA, QUANTIDADE) ");
            sql.append(" VALUES (" +  aspas(negCliente.getNegRota().getNegEmpresa().getId()) +", " +
                    aspas(negCliente.getNegRota().getId()) +", " +
                    aspas(negCliente.getId()) + ", " +
                    PedidoId+ ", " +
                    aspas(idRegra) + ", " +
                    quantidade + ")" );

            res = perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) { }

        return res;
    }

    /**
     * A null idPedido is concatenated as the word null, which SQL stores as NULL in _id. QTDE and
     * PERC_DESCONTO go in unquoted.
     */
    public boolean setPedidoComboItem(NegCliente negCliente, Integer idPedido, NegRegraComboPerc regraComboPerc, NegRegraComboBase regraComboBase, NegRegraComboProduto regraComboProduto) {

        boolean res = false;

        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("INSERT INTO PED_REGRA_COMBO_PERC_PROD ");
            sql.append("(EMP_ID, ROTA, CLIENTE, _id, REGRA, ID_BASE, PRODUTO, QTDE, PERC_DESCONTO) ");
            sql.append(" VALUES (" + aspas(negCliente.getNegRota().getNegEmpresa().getId()) +", " +
                    aspas(negCliente.getNegRota().getId()) +", " +
                    aspas(negCliente.getId()) + ", " +
                    idPedido+ ", " +
                    aspas(regraComboPerc.getId()) + ", " +
                    aspas(regraComboBase.getCodigo()) + ", " +
                    aspas(regraComboProduto.getCodigo()) + ", " +
                    regraComboProduto.getQuantidade() + ", " +
                    regraComboProduto.getPercDesconto() + ")");

            res = perPadrao.doExecutarSqlPadrao(sql.toString());

        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Yields either exactly three entries in the fixed order car name, mobile, district, or an
     * empty list. Callers read them by position.
     */
    public ArrayList<String> getDadosCarroVendedor(NegRota negRota) {
        ArrayList<String> listaDeCarros = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("INFO_ADICIONAL",
                    new String[] { "NOME_CARRO","CELULAR","DISTRITO" },
                    "EMP_ID LIKE " + aspas(negRota.getNegEmpresa().getId()) + " "+
                            "AND ROTA LIKE   " + aspas(negRota.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ) {

                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("NOME_CARRO")));
                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("CELULAR")));
                listaDeCarros.add(cr.getString(cr.getColumnIndexOrThrow("DISTRITO")));

                cr.close();
            }

        } catch (Exception e) {

        }
        return listaDeCarros;
    }

    /**
     * Only orders dated today, by srvFuncoes.retornarDataCurtaAtual, and flagged COMBO 'S' are
     * listed. If an error occurs partway, the orders read so far are still returned.
     */
    public List<NegPedido> getListaDePedidosDeCombo (Context context, NegCliente negCliente) {

        List <NegPedido> lista = new ArrayList<>();

        try{

            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[] { "_id"
                            , "CLIENTE"
                            , "VALOR_TOT" },
                    " EMP_ID   LIKE "+ aspas(negCliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA     LIKE "+ aspas(negCliente.getNegRota().getId()) +
                            " AND CLIENTE  LIKE "+ aspas(negCliente.getId()) +
                            " AND DATA = '"+ srvFuncoes.retornarDataCurtaAtual() +"'" +
                            " AND COMBO LIKE 'S'",
                    null, null, null, null);

            if( (cr != null) && (cr.getCount() > 0) ){

                for (int i = 0; i < cr.getCount(); i++) {

                    NegPedido negPedido = new NegPedido();

                    negPedido.setId(cr.getInt(cr.getColumnIndexOrThrow("_id")));
                    negPedido.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                    negPedido.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));

                    lista.add(negPedido);

                    cr.moveToNext();
                }

                cr.close();
            }

        } catch(Exception e){
            e.getMessage().toString();
        }
        return lista;
    }

    /**
     * Sums VALOR_PED over all of the client's orders with TIPO_OPERACAO '2', with no date filter.
     * Returns 0 when there are none or on error.
     */
    public double getPedidosBonifBrinde (NegCliente cliente) {
        double total = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
                    new String[] {  "SUM(VALOR_PED) AS TOTAL" },
                    " EMP_ID  LIKE "+ aspas(cliente.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA             LIKE "+ aspas(cliente.getNegRota().getId()) +
                            " AND TIPO_OPERACAO    LIKE '2'" +
                            " AND CLIENTE          LIKE "+ aspas(cliente.getId()),
                    null, null, null, null);

            if ((cr != null) && (cr.moveToFirst()) ){

                total  = cr.getDouble(cr.getColumnIndexOrThrow("TOTAL"));

                cr.close();
            }
        }
        catch (Exception e) {
            e.getMessage();
        }
        return total;
    }
}
