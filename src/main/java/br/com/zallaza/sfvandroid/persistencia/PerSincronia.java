/*
 * Builds SQL text for the SINCRONIA queue table, its PEDIDOS_FALHA copy, two balance history
 * tables and a set of backup tables, and runs it all through one PerPadrao. Writes take a
 * NegSincronia or NegHistoricoSaldo whose NegRota supplies the company and route that scope most
 * statements. Reads turn cursor rows back into those objects, attaching the passed NegRota where
 * there is one. Text values go through texto, which quotes them, while object type, object number
 * and some statuses are concatenated bare. Most errors are caught inside each method, so a read
 * falls back to an empty or partial list, null, false, zero or 1.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method reaches the database only through perPadrao and keeps nothing else between calls,
 * so each method's result depends only on its arguments and the tables.
 */
public class PerSincronia {

    /**
     * Executor for every statement and query in this class, created once per instance from the
     * Context.
     */
    PerPadrao perPadrao = null;
    /**
     * Kept from the constructor; in the code shown it is only handed to PerPadrao.
     */
    Context context = null;

    /**
     * Each PerSincronia creates its own PerPadrao from the given Context.
     */
    public PerSincronia(Context context){
        this.context = context;
        this.perPadrao = new PerPadrao(context);
    }

    /**
     * Queues one new SINCRONIA row and fills defaults on the passed object first: an empty
     * WsRetorno becomes "Envio Pendente", status 0 becomes 1, and the date is replaced by the
     * current short date from srvFuncoes. The ID column is not taken from the object but computed
     * by getId as the next number for the company and route, and the object's own id is left as it
     * was. If WsRetorno is null, the equals call throws inside the try and no row is written.
     */
    public void doInserir(NegSincronia negSincronia){
        try {
            StringBuilder sql = new StringBuilder();

            // fixo
            if (negSincronia.getWsRetorno().equals("")){
                negSincronia.setWsRetorno("Envio Pendente");
            }

            // fixo
            if (negSincronia.getIdStatus() == 0){
                // Zero is treated as not set. Any other status, negative ones included, is kept as
                // given.
                negSincronia.setIdStatus(1);
            }

            // data
            negSincronia.setData(srvFuncoes.retornarDataCurtaAtual());

            // Status as text. Because the block above already replaced 0 with 1, a status that
            // arrived as 0 is written as '1' either way.
            String status = negSincronia.getIdStatus() == 0?"1":negSincronia.getIdStatus()+"";

            sql.delete(0, sql.length());
            sql.append("INSERT INTO SINCRONIA ");
            sql.append("(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_STATUS, ID_TIPO_OBJETO, ID_OBJETO, ID, DATA_CADASTRO, LABEL, WSSTRING, WSRETORNO) ");
            // The VALUES order must match the column list above. Ids, status, date, label and
            // payloads go through texto, while ID_TIPO_OBJETO, ID_OBJETO and the computed ID are
            // written as bare numbers. For example, type 1, object 57 and a getId result of 8
            // appear as "1 , 57 , 8".
            sql.append(" VALUES("+texto(negSincronia.getNegRota().getNegEmpresa().getId())+", "+
                    texto(negSincronia.getNegRota().getId())+", "+
                    texto(negSincronia.getIdCliente())+", "+
                    texto(status)+", "+
                    negSincronia.getIdTipoObjeto()+" , "+
                    negSincronia.getIdObjeto()+" , "+
                    getId(negSincronia.getNegRota())+" , "+
                    texto(negSincronia.getData())+", "+
                    texto(negSincronia.getLabel())+", "+
                    texto(negSincronia.getWsString())+", "+
                    texto(negSincronia.getWsRetorno())+
                    " );");

            // The boolean result of doExecutarSqlPadrao is not used here, unlike in
            // doInseriPedFalhaSincronia.
            this.perPadrao.doExecutarSqlPadrao(sql.toString());

        }catch (Exception e){
        }
    }

    /**
     * Rewrites status, label, request and response text of the rows keyed by company, route,
     * client, object type and object number. ID is not part of the key, so every row that shares
     * those five values is updated together, and a key with no match changes nothing.
     * DATA_CADASTRO keeps the value set at insert.
     */
    public void doAtualizarRegistro(NegSincronia negSincronia){
        try {
            // Each text key here is compared with LIKE against a quoted value. SQLite LIKE ignores
            // the case of ASCII letters, and a % or _ inside an id would act as a wildcard.
            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE SINCRONIA SET " +
                            "  ID_STATUS = "+negSincronia.getIdStatus()+
                            ",  LABEL     = "+texto(negSincronia.getLabel())+
                            ",  WSSTRING  = "+texto(negSincronia.getWsString())+
                            ",  WSRETORNO = "+texto(negSincronia.getWsRetorno())+
                            " WHERE " +
                            "     ID_EMPRESA LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_CLIENTE LIKE "+texto(negSincronia.getIdCliente())+
                            " AND ID_TIPO_OBJETO =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID_OBJETO      =  "+negSincronia.getIdObjeto()
            );

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same key as doAtualizarRegistro, but only ID_STATUS and WSRETORNO change. LABEL and
     * WSSTRING keep their stored values, so a caller can record a server reply without carrying
     * the original payload.
     */
    public void doAtualizarRegistroValidacaoPedido(NegSincronia negSincronia){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE SINCRONIA SET " +
                            "  ID_STATUS = "+negSincronia.getIdStatus()+
                            ",  WSRETORNO = "+texto(negSincronia.getWsRetorno())+
                            " WHERE " +
                            "     ID_EMPRESA LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_CLIENTE LIKE "+texto(negSincronia.getIdCliente())+
                            " AND ID_TIPO_OBJETO =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID_OBJETO      =  "+negSincronia.getIdObjeto()
            );

        } catch (Exception e) {
        }
    }

    /**
     * Writes a SINCRONIA row exactly as the object holds it. Unlike doInserir, it fills no
     * defaults, keeps the object's own ID, status and date, and does not call getId. Rows read by
     * getListaPedidosFalha carry every field this method writes, so such an object can be written
     * back as it is. Returns what doExecutarSqlPadrao reports, or false if building or running the
     * statement throws.
     */
    public boolean doInseriPedFalhaSincronia(NegSincronia negSincronia) {
        boolean pedidoInserido = false;
        try {

            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("INSERT INTO SINCRONIA");
            sql.append("(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_STATUS, ID_TIPO_OBJETO, ID_OBJETO, ID, DATA_CADASTRO, LABEL, WSSTRING, WSRETORNO) ");
            // Status goes through texto here, so it reaches the SQL as a quoted literal; for
            // example, 4 becomes '4'. ID is the object's getId, which the list readers fill from
            // the stored ID column.
            sql.append(" VALUES(" + texto(negSincronia.getNegRota().getNegEmpresa().getId()) + ", " +
                    texto(negSincronia.getNegRota().getId()) + ", " +
                    texto(negSincronia.getIdCliente()) + ", " +
                    texto(negSincronia.getIdStatus()) + ", " +
                    negSincronia.getIdTipoObjeto() + " , " +
                    negSincronia.getIdObjeto() + " , " +
                    negSincronia.getId() + " , " +
                    texto(negSincronia.getData()) + ", " +
                    texto(negSincronia.getLabel()) + ", " +
                    texto(negSincronia.getWsString()) + ", " +
                    texto(negSincronia.getWsRetorno()) +
                    " );");

            // The returned flag is the only way a caller learns whether the row went in.
            pedidoInserido = this.perPadrao.doExecutarSqlPadrao(sql.toString());

        }catch (Exception e){
        }

        return pedidoInserido;
    }

    /**
     * Sets status and server reply on rows found by company, route, object type and the row's own
     * ID column rather than ID_OBJETO; doInserir fills that column from getId. A null client id
     * throws inside the try, and then nothing is updated.
     */
    public void doAtualizarWSRetorno(NegSincronia negSincronia){
        try {

            String cliente = "";

            // An empty client id drops the client test and widens the match to every client's rows
            // with that ID and type; it does not look for rows whose client is empty.
            if (!negSincronia.getIdCliente().equals("")){
                cliente = " AND ID_CLIENTE     LIKE "+texto(negSincronia.getIdCliente());
            }

            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE SINCRONIA SET " +
                            "  ID_STATUS = "  +negSincronia.getIdStatus() +
                            ",  WSRETORNO = "+texto(negSincronia.getWsRetorno()) +
                            " WHERE " +
                            "     ID_EMPRESA LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negSincronia.getNegRota().getId())+
                            cliente+
                            " AND ID_TIPO_OBJETO =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID             =  "+negSincronia.getId()
            );

        } catch (Exception e) {
        }

    }

    /**
     * Deletes the queue rows for one company, route, client, object type and object number, but
     * keeps any row whose status reads as '2'. NOT LIKE without wildcards compares the whole text,
     * so a status of 12 or 20 is still deleted. doExcluirEnviado drops the same rows whatever
     * their status.
     */
    public void doExcluir(NegSincronia negSincronia){
        try {
            // The \t characters are only whitespace inside the SQL and do not affect matching.
            this.perPadrao.doExecutarSqlPadrao(
                    "DELETE FROM SINCRONIA WHERE " +
                            "     ID_EMPRESA \t LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    \t LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_CLIENTE     LIKE "+texto(negSincronia.getIdCliente())+
                            " AND ID_STATUS  NOT LIKE '2'"+
                            " AND ID_TIPO_OBJETO    =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID_OBJETO         =  "+negSincronia.getIdObjeto()
            );

        } catch (Exception e) {
        }
    }

    /**
     * Uses the same key as doExcluir with no status condition, so rows with status 2 are removed
     * too.
     */
    public void doExcluirEnviado(NegSincronia negSincronia){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "DELETE FROM SINCRONIA WHERE " +
                            "     ID_EMPRESA \t LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    \t LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_CLIENTE     LIKE "+texto(negSincronia.getIdCliente())+
                            " AND ID_TIPO_OBJETO    =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID_OBJETO         =  "+negSincronia.getIdObjeto()
            );

        } catch (Exception e) {
        }
    }

    /**
     * Removes rows from PEDIDOS_FALHA, the table that doCriaBackupPedidosEnvioFalha fills, using
     * the same five-part key as the SINCRONIA deletes. Status and ENVIADO_PEDBLOQ play no part in
     * the match.
     */
    public void doExcluirPedidoFalha(NegSincronia negSincronia){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "DELETE FROM PEDIDOS_FALHA WHERE " +
                            "     ID_EMPRESA \t LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    \t LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_CLIENTE     LIKE "+texto(negSincronia.getIdCliente())+
                            " AND ID_TIPO_OBJETO    =  "+negSincronia.getIdTipoObjeto()+
                            " AND ID_OBJETO         =  "+negSincronia.getIdObjeto()
            );

        } catch (Exception e) {
        }
    }

    /**
     * Lists the queue rows of one company and route other than those with status 6, highest status
     * first and, within a status, lowest object type first. Each row becomes a new NegSincronia
     * given negRota through setNegRota, with numeric columns read as strings and turned into ints
     * by srvFuncoes.converterStringToInt. No rows or a failed query gives an empty list, and a
     * failure part way through returns the rows read so far.
     */
    public List<NegSincronia> getListaSincronia(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            // getListaPedidosBloqueados takes exactly the status 6 rows, so the two lists divide a
            // route's rows between them, except for a NULL status, which neither = 6 nor != 6
            // matches.
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_STATUS != 6 "
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            // moveToFirst is false on an empty result, so the loop below runs only when there is
            // at least one row.
            if (cr != null) {
                if (cr.moveToFirst()) {
                    // The loop runs getCount times and advances once per pass from row 0. For
                    // example, 3 rows are read at positions 0, 1 and 2.
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        // getColumnIndexOrThrow throws when a name is missing from the result, so
                        // every column read here must also appear in the String array passed to
                        // the query.
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        // ID, status, object and type are read as text and converted, so the
                        // object gets whatever converterStringToInt returns for a NULL or
                        // non-numeric value.
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Works like getListaSincronia but across every company and route, still without status 6
     * rows. setNegRota is never called, so these objects need a route set before they go to any
     * method here that reads getNegRota().
     */
    public List<NegSincronia> getListaAllSincronia( ) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            // The status is the only filter. With no company or route condition, rows from
            // different routes are mixed and ordered by status and type alone.
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    " ID_STATUS != 6 "
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Returns every SINCRONIA row, status 6 included, with no status, company or route condition.
     * As in getListaAllSincronia, no NegRota is attached.
     */
    public List<NegSincronia> getListaEverthingSincronia( ) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    null
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Takes only the status 6 rows of one company and route, the complement of getListaSincronia.
     * These are the same status the backup and restore methods below copy. With a single status
     * the first sort key has no effect, and rows come out by object type.
     */
    public List<NegSincronia> getListaPedidosBloqueados(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_STATUS = 6 "
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Returns route rows whose status is none of 2, 3, 5, 8 or 6; statuses such as 0, 1, 4 and 7
     * pass, and a NULL status is dropped by NOT IN. For example, a route with rows at statuses 1,
     * 2 and 4 returns the 4 row and then the 1 row, because status is sorted descending.
     */
    public List<NegSincronia> getListaSincroniaNaoEnviados(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_STATUS  NOT IN (2, 3, 5, 8, 6)"
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Reads PEDIDOS_FALHA, not SINCRONIA, for one company and route, keeping only status 4 and
     * object type 1. Objects copied there by doCriaBackupPedidosEnvioFalha keep the status they
     * had, and the same filter applies to them here. ENVIADO_PEDBLOQ is not read, so the 'S'
     * written there does not show in the objects.
     */
    public List<NegSincronia> getListaPedidosFalha(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("PEDIDOS_FALHA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_STATUS = 4 " +
                            " AND ID_TIPO_OBJETO = 1 "
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Applies the same filter and mapping as getListaPedidosFalha to SINCRONIA. Every object has
     * the route set and all fields that doCriaBackupPedidosEnvioFalha writes, so the result can be
     * passed straight to that method.
     */
    public List<NegSincronia> getListaPedidosFalhaSincronia(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_STATUS = 4 " +
                            " AND ID_TIPO_OBJETO = 1 "
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Lists HISTORICO_SALDO entries of one company and route whose SITUACAO is the empty string.
     * LIKE '' matches only an empty value, so a NULL situation, or the '1' written by
     * doAtualizarHistRetorno, leaves the row out. With no ordering, entries come back in whatever
     * order the database gives. DATA is kept exactly as stored, which doAtualizarHistRetorno needs
     * in order to find the same row again.
     */
    public List<NegHistoricoSaldo> getListaHistSaldoNaoEnviados(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegHistoricoSaldo> lista       = new ArrayList<NegHistoricoSaldo>()           ;

        try {
            // This table names its columns EMP_ID, ROTA and CLIENTE, unlike the ID_EMPRESA,
            // ID_ROTA and ID_CLIENTE of SINCRONIA.
            cr = this.perPadrao.doExecutarQuery("HISTORICO_SALDO",
                    new String[]{"CLIENTE","DATA","OPERACAO","SITUACAO","VALOR","PEDIDO"}
                    ,
                    "     EMP_ID LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ROTA    LIKE "+texto(negRota.getId())+
                            " AND SITUACAO    LIKE '' "
                    , null, null, null, null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegHistoricoSaldo negHistorico  = new NegHistoricoSaldo()   ;

                        negHistorico.setNegRota(negRota);
                        negHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
                        negHistorico.setOperacao(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
                        negHistorico.setSituacao(cr.getString(cr.getColumnIndexOrThrow("SITUACAO")));
                        negHistorico.setValor(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
                        negHistorico.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
                        negHistorico.setPedido(cr.getString(cr.getColumnIndexOrThrow("PEDIDO")));

                        lista.add(negHistorico);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Reads HISTORICO_FLEXIVEL_CLIENTE for one company and route where SITUACAO differs from '1'.
     * A NULL situation compares as unknown and is left out, while an empty one is included. Only
     * client, date, operation and value are mapped, so the objects carry no situation or order
     * number. doAtualizarHistRetornoCliente marks an entry with '1', which removes it from the
     * next call's result.
     */
    public List<NegHistoricoSaldo> getListaHistSaldoClienteNaoEnviados(NegRota negRota) {
        Cursor cr              = null      ;
        List<NegHistoricoSaldo> lista       = new ArrayList<NegHistoricoSaldo>()           ;

        try {
            cr = this.perPadrao.doExecutarQuery("HISTORICO_FLEXIVEL_CLIENTE",
                    new String[]{"ID_CLIENTE","DATA","OPERACAO","VALOR"}
                    ,
                    " ID_EMPRESA        LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA       LIKE "+texto(negRota.getId())+
                            " AND SITUACAO      !=   '1' "
                    , null, null, null, null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegHistoricoSaldo negHistorico  = new NegHistoricoSaldo()   ;

                        negHistorico.setNegRota(negRota);
                        negHistorico.setData(cr.getString(cr.getColumnIndexOrThrow("DATA")));
                        negHistorico.setOperacao(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
                        negHistorico.setValor(cr.getString(cr.getColumnIndexOrThrow("VALOR")));
                        negHistorico.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));

                        lista.add(negHistorico);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
            e.getMessage().toString();
        }
        return lista;
    }

    /**
     * Marks HISTORICO_SALDO entries as '1' by company, route, client and the full DATA value.
     * PEDIDO is not part of the match, so two entries of the same client stamped with the same
     * DATA are marked together. The DATA must be the stored value, as getListaHistSaldoNaoEnviados
     * returns it.
     */
    public void doAtualizarHistRetorno(NegHistoricoSaldo negHistorico){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE HISTORICO_SALDO SET " +
                            "  SITUACAO = '1'"+
                            " WHERE " +
                            "     EMP_ID  LIKE "+texto(negHistorico.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA    LIKE "+texto(negHistorico.getNegRota().getId()) +
                            " AND CLIENTE LIKE "+texto(negHistorico.getIdCliente()) +
                            " AND DATA LIKE  "+texto(negHistorico.getData())
            );

        } catch (Exception e) {
        }
    }

    /**
     * Does the same for HISTORICO_FLEXIVEL_CLIENTE, with the same key expressed through that
     * table's ID_ columns.
     */
    public void doAtualizarHistRetornoCliente(NegHistoricoSaldo negHistorico){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE HISTORICO_FLEXIVEL_CLIENTE SET " +
                            "  SITUACAO = '1'"+
                            " WHERE " +
                            " ID_EMPRESA     LIKE "+texto(negHistorico.getNegRota().getNegEmpresa().getId()) +
                            " AND ID_ROTA    LIKE "+texto(negHistorico.getNegRota().getId()) +
                            " AND ID_CLIENTE LIKE "+texto(negHistorico.getIdCliente()) +
                            " AND DATA LIKE  "+texto(negHistorico.getData())
            );

        } catch (Exception e) {
            e.getMessage().toString();
        }
    }

    /**
     * Sets SITUACAO to the object's value for one order of a client, but leaves alone any entry
     * already at '1'. DATA is matched on its first ten characters only, so the object's data must
     * be exactly that prefix; a longer value such as the full stored DATA matches nothing. Entries
     * whose SITUACAO is NULL fail the != '1' test and are not changed either.
     */
    public void doBloqLibHist(NegHistoricoSaldo negHistorico){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "UPDATE HISTORICO_SALDO SET " +
                            "  SITUACAO = "+texto(negHistorico.getSituacao())+
                            " WHERE " +
                            "     EMP_ID  LIKE "+texto(negHistorico.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA    LIKE "+texto(negHistorico.getNegRota().getId()) +
                            " AND CLIENTE LIKE "+texto(negHistorico.getIdCliente()) +
                            " AND PEDIDO  LIKE "+texto(negHistorico.getPedido()) +
                            " AND SITUACAO != '1' "+
                            " AND substr(DATA, 1, 10) LIKE  "+texto(negHistorico.getData())
            );

        } catch (Exception e) {
        }
    }

    /**
     * Deletes the entries of one client's order for the day given by the ten-character data
     * prefix, in every situation. Unlike doBloqLibHist, this includes entries at '1'.
     */
    public void doDeleteHistSaldo(NegHistoricoSaldo negHistorico){
        try {
            this.perPadrao.doExecutarSqlPadrao(
                    "DELETE FROM HISTORICO_SALDO " +
                            " WHERE " +
                            "     EMP_ID  LIKE "+texto(negHistorico.getNegRota().getNegEmpresa().getId()) +
                            " AND ROTA    LIKE "+texto(negHistorico.getNegRota().getId()) +
                            " AND CLIENTE LIKE "+texto(negHistorico.getIdCliente()) +
                            " AND PEDIDO  LIKE "+texto(negHistorico.getPedido()) +
                            " AND substr(DATA, 1, 10) LIKE  "+texto(negHistorico.getData())
            );

        } catch (Exception e) {
        }
    }

    /**
     * Adds a HISTORICO_SALDO entry, first overwriting the object's data with the current date and
     * time from srvFuncoes, so afterwards the caller's object holds the stored DATA. An empty
     * SITUACAO makes the entry appear in getListaHistSaldoNaoEnviados. A null situation becomes
     * the text 'null' through texto, which that query does not match.
     */
    public void doInserirHistSaldo(NegHistoricoSaldo negHistoricoSaldo){
        try {
            StringBuilder sql = new StringBuilder();

            // data
            negHistoricoSaldo.setData(srvFuncoes.retornarDataHoraAtual());

            sql.delete(0, sql.length());
            sql.append("INSERT INTO HISTORICO_SALDO ");
            sql.append("(EMP_ID, ROTA, CLIENTE, DATA, OPERACAO, VALOR, SITUACAO, PEDIDO) ");
            sql.append(" VALUES("+texto(negHistoricoSaldo.getNegRota().getNegEmpresa().getId())+", "+
                    texto(negHistoricoSaldo.getNegRota().getId())+", "+
                    texto(negHistoricoSaldo.getIdCliente())+", "+
                    texto(negHistoricoSaldo.getData())+", "+
                    texto(negHistoricoSaldo.getOperacao())+", "+
                    texto(negHistoricoSaldo.getValor())+", "+
                    texto(negHistoricoSaldo.getSituacao())+", "+
                    texto(negHistoricoSaldo.getPedido())+
                    " );");

            perPadrao.doExecutarSqlPadrao(sql.toString());

        }catch (Exception e){
        }
    }

    /**
     * Adds an entry to HISTORICO_FLEXIVEL_CLIENTE stamped with the current date and time, as
     * doInserirHistSaldo does, but without a PEDIDO column. The column list puts OPERACAO before
     * DATA and VALOR last, and the values follow that order, so the two lists must change
     * together.
     */
    public void doInserirHistSaldoPorCliente(NegHistoricoSaldo negHistoricoSaldo){
        try {
            StringBuilder sql = new StringBuilder();

            // data
            negHistoricoSaldo.setData(srvFuncoes.retornarDataHoraAtual());

            sql.delete(0, sql.length());
            sql.append("INSERT INTO HISTORICO_FLEXIVEL_CLIENTE ");
            sql.append("(ID_EMPRESA, ID_ROTA, ID_CLIENTE, OPERACAO, DATA, SITUACAO, VALOR)");
            sql.append(" VALUES("+texto(negHistoricoSaldo.getNegRota().getNegEmpresa().getId())+", "+
                    texto(negHistoricoSaldo.getNegRota().getId())+", "+
                    texto(negHistoricoSaldo.getIdCliente())+", "+
                    texto(negHistoricoSaldo.getOperacao())+", "+
                    texto(negHistoricoSaldo.getData())+", "+
                    texto(negHistoricoSaldo.getSituacao())+", "+
                    texto(negHistoricoSaldo.getValor())+
                    ");");

            perPadrao.doExecutarSqlPadrao(sql.toString());


        }catch (Exception e){

        }
    }

    /**
     * Lists a route's type 1 rows, never including status 5, and then applies one more status
     * test: equal to idStatusEnvio when igualA is true, different from it otherwise. For example,
     * (rota, 2, false) keeps type 1 rows whose status is neither 5 nor 2, while (rota, 5, true)
     * returns nothing, because it asks for status 5 and not 5 at once.
     */
    public List<NegSincronia> getListaPedidoPorStatusDeEnvio(NegRota negRota, int idStatusEnvio, boolean igualA) {
        Cursor cr              = null      ;
        List<NegSincronia> lista       = new ArrayList<NegSincronia>()           ;

        try {

            // idStatusEnvio is an int, so it goes into the clause without quoting.
            String filtroStatus = " AND ID_STATUS = "+idStatusEnvio;

            if (!igualA){
                filtroStatus = " AND ID_STATUS <> "+idStatusEnvio;
            }

            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_TIPO_OBJETO = 1"+
                            " AND ID_STATUS <> 5 "+
                            filtroStatus
                    , null, null, null, "ID_STATUS DESC, ID_TIPO_OBJETO ASC");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    for(int i = 0; i < cr.getCount(); i++){
                        NegSincronia negSincronia  = new NegSincronia()   ;

                        negSincronia.setNegRota(negRota);
                        negSincronia.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                        negSincronia.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                        negSincronia.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                        negSincronia.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                        negSincronia.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                        negSincronia.setId(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                        );
                        negSincronia.setIdStatus(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                        );
                        negSincronia.setIdObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                        );
                        negSincronia.setIdTipoObjeto(
                                srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                        );
                        lista.add(negSincronia);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        }catch (Exception e){
        }
        return lista;
    }

    /**
     * Gives the next ID for a new row of one company and route: the largest stored ID plus one, so
     * stored IDs 3, 7 and 5 give 8. IDs of other routes are ignored, so different routes can hold
     * the same numbers. If the query throws or returns no row, i stays 0 and the result is 1. With
     * no matching rows MAX yields NULL, and the result then depends on what converterStringToInt
     * returns for null.
     */
    private int getId(NegRota negRota) {
        Cursor cr = null;
        int i = 0;

        try{
            // The aggregate is aliased COD so that getColumnIndexOrThrow can find it by name
            // below.
            cr = this.perPadrao.doExecutarQuery("SINCRONIA", new String[]{"MAX(ID) AS COD"},
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA \t LIKE "+texto(negRota.getId())
                    ,null,null,null,null);

            if (cr != null){
                if (cr.moveToFirst()){
                    i = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COD")));
                    cr.close();
                }
            }

        }catch (Exception e){
        }
        // The increment comes after the catch, so a failed lookup still yields 1.
        return i+1;
    }

    /**
     * Looks up a row by company, route, object number, type and, when the client id is not empty,
     * client. Returns true only when that row's status converts to 2; no match, a failed query or
     * any other status gives false. If several rows match, only the first one the cursor returns
     * is checked, with no ordering applied. The client test is built before the try, so a null
     * client id throws out of this method to the caller.
     */
    public boolean isRegistroEnviadoComSucesso(NegSincronia negSincronia) {
        Cursor cr = null;
        boolean isPreCadastroJaEnviado = false;
        int idStatusEnvio = 0;
        String addCliente = " AND ID_CLIENTE LIKE "+texto(negSincronia.getIdCliente());
        if (negSincronia.getIdCliente().length() == 0) {
            addCliente = "";
        }

        try{
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_STATUS"},
                    "     ID_EMPRESA LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_OBJETO      = "+negSincronia.getIdObjeto()+
                            " AND ID_TIPO_OBJETO = "+negSincronia.getIdTipoObjeto()+
                            addCliente
                    ,null,null,null,null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    idStatusEnvio = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")));
                    cr.close();
                }
            }

            if (idStatusEnvio == 2){
                isPreCadastroJaEnviado = true;
            }

        }catch(Exception e){
        }
        return isPreCadastroJaEnviado;
    }

    /**
     * Fetches the first SINCRONIA row that matches the object's company, route, object number,
     * type and optional client, as a new NegSincronia given the same route. Returns null when
     * nothing matches or the query fails, and the search object itself is not changed. As in
     * isRegistroEnviadoComSucesso, a null client id throws before the try.
     */
    public NegSincronia getSincronia(NegSincronia negSincronia) {
        Cursor cr = null;
        NegSincronia negSincroniaBusca = null;
        String addCliente = " AND ID_CLIENTE LIKE "+texto(negSincronia.getIdCliente());
        if (negSincronia.getIdCliente().length() == 0) {
            addCliente = "";
        }

        try {
            cr = this.perPadrao.doExecutarQuery("SINCRONIA",
                    new String[]{"ID_CLIENTE","ID_STATUS","ID_TIPO_OBJETO","ID_OBJETO","ID","DATA_CADASTRO","LABEL","WSSTRING", "WSRETORNO" }
                    ,
                    "     ID_EMPRESA LIKE "+texto(negSincronia.getNegRota().getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negSincronia.getNegRota().getId())+
                            " AND ID_OBJETO      = "+negSincronia.getIdObjeto()+
                            " AND ID_TIPO_OBJETO = "+negSincronia.getIdTipoObjeto()+
                            addCliente
                    , null, null, null, null);

            if (cr != null) {
                if (cr.moveToFirst()) {
                    negSincroniaBusca = new NegSincronia();

                    negSincroniaBusca.setNegRota(negSincronia.getNegRota());
                    negSincroniaBusca.setData(cr.getString(cr.getColumnIndexOrThrow("DATA_CADASTRO")));
                    negSincroniaBusca.setLabel(cr.getString(cr.getColumnIndexOrThrow("LABEL")));
                    negSincroniaBusca.setWsString(cr.getString(cr.getColumnIndexOrThrow("WSSTRING")));
                    negSincroniaBusca.setWsRetorno(cr.getString(cr.getColumnIndexOrThrow("WSRETORNO")));

                    negSincroniaBusca.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE")));
                    negSincroniaBusca.setId(
                            srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID")))
                    );
                    negSincroniaBusca.setIdStatus(
                            srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_STATUS")))
                    );
                    negSincroniaBusca.setIdObjeto(
                            srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_OBJETO")))
                    );
                    negSincroniaBusca.setIdTipoObjeto(
                            srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_TIPO_OBJETO")))
                    );
                    cr.close();
                }
            }
        }catch (Exception e){
        }

        return negSincroniaBusca;
    }

    /**
     * Counts distinct IDs among a route's type 1 rows with status 2 whose DATA_CADASTRO matches
     * data, so repeated IDs count once. The comparison is against the short date that doInserir
     * stores, and a % or _ in data works as a LIKE wildcard. Returns 0 when nothing matches or the
     * query fails.
     */
    public int getQuantidadeDePedidoPorDataDeEnvio(NegRota negRota, String data) {
        Cursor cr = null;
        int totalPorData = 0;

        try{
            cr = this.perPadrao.doExecutarQuery("SINCRONIA", new String[]{"count(distinct(ID)) as TOTAL"},
                    "     ID_EMPRESA LIKE "+texto(negRota.getNegEmpresa().getId())+
                            " AND ID_ROTA    LIKE "+texto(negRota.getId())+
                            " AND ID_TIPO_OBJETO = 1"+
                            " AND ID_STATUS      = 2"+
                            " AND DATA_CADASTRO LIKE "+texto(data)
                    ,null,null,null,null);

            if (cr != null){
                if (cr.moveToFirst()){
                    totalPorData = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));
                    cr.close();
                }
            }

        }catch (Exception e){
        }
        return totalPorData;
    }

    /**
     * Copies every status 6 row, with the orders and items behind it, into PEDCADBKP, SINCRONIABKP
     * and PEDITEMBKP using one INSERT ... SELECT per table, and leaves the originals in place.
     * Orders and items are joined to SINCRONIA by company, client and object number, without
     * checking route or object type. The copies are added to whatever the backup tables already
     * hold; doRecuperarBackupPedidosBloquedos reads them back and doExcluirBackupPedidosBloquedos
     * empties them.
     */
    public void doCriaBackupPedidosBloquedos(){
        try {

            // A PEDCAD row is copied once for each status 6 row whose ID_OBJETO equals its _id, so
            // an order joined to two such rows is copied twice.
            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO PEDCADBKP(EMP_ID, ROTA, CLIENTE, _id, OPERACAO, TABELA, " +
                    "DESCONTO, QTDE_ITENS, MOTIVONC, VALOR_PED, VALOR_TOT, HORA_INI, HORA_FIM, SEQUENCIA, VDAFUT, DATA, " +
                    "KM, NR_NF, SERIE_NF, DESC_ESP, OBS, FL_SEGURO, FL_FRETE, VERBA_PARC, DATAPEDIDO, VL_SEGURO, VL_FRETE, VL_SELO, " +
                    "FL_ENVIO, FL_RETIRA, FL_PROMOCAO, PROMOCAO, LOG_ENVIO, EMITE_NFE_SIMPLIFICADA, " +
                    "ID_PEDIDO_BONIFICACAO, PEDIDO_FATURADO, LOCAL_EXPEDICAO, PROMISSORIA_EMITIDA, BONIF_ESCALONADA, ENVIA_EMAIL, " +
                    "MOTIVO_TROCA, SALDO_OP, SALDO_VALOR, MOTIVO_BONIFICACAO, BOLETO_EMITIDO, PEDIDO_BLOQUEADO, " +
                    "OBSNFE, EMPRESA_FATURA, NUMERO_VOUCHER, VALOR_VOUCHER, DESCONTO_PROGRESSIVO, VALOR_VERBA, OBSERVACAO_VERBA) " +
                    " SELECT P.EMP_ID, P.ROTA, P.CLIENTE, P._id, P.OPERACAO, P.TABELA, " +
                    "P.DESCONTO, P.QTDE_ITENS, P.MOTIVONC, P.VALOR_PED, P.VALOR_TOT, P.HORA_INI, P.HORA_FIM, P.SEQUENCIA, " +
                    "P.VDAFUT, P.DATA, P.KM, P.NR_NF, P.SERIE_NF, P.DESC_ESP, P.OBS, P.FL_SEGURO, P.FL_FRETE, P.VERBA_PARC, " +
                    "P.DATAPEDIDO, P.VL_SEGURO, P.VL_FRETE, P.VL_SELO, P.FL_ENVIO, P.FL_RETIRA, P.FL_PROMOCAO, P.PROMOCAO, " +
                    "P.LOG_ENVIO, P.EMITE_NFE_SIMPLIFICADA, P.ID_PEDIDO_BONIFICACAO, P.PEDIDO_FATURADO, P.LOCAL_EXPEDICAO, " +
                    "P.PROMISSORIA_EMITIDA, P.BONIF_ESCALONADA, P.ENVIA_EMAIL, P.MOTIVO_TROCA, P.SALDO_OP, P.SALDO_VALOR, " +
                    "P.MOTIVO_BONIFICACAO, P.BOLETO_EMITIDO, P.PEDIDO_BLOQUEADO, P.OBSNFE, P.EMPRESA_FATURA, P.NUMERO_VOUCHER, " +
                    "P.VALOR_VOUCHER, P.DESCONTO_PROGRESSIVO, P.VALOR_VERBA, P.OBSERVACAO_VERBA " +
                    "   FROM PEDCAD P " +
                    "       ,SINCRONIA S   WHERE P.EMP_ID = S.ID_EMPRESA " +
                    "    AND P.CLIENTE = S.ID_CLIENTE " +
                    "    AND P._id = S.ID_OBJETO " +
                    "    AND S.ID_STATUS = 6 "
            );

            // SINCRONIA rows are copied on status alone, across all companies and routes.
            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO SINCRONIABKP(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_STATUS, ID_TIPO_OBJETO, ID_OBJETO, ID, DATA_CADASTRO, LABEL, WSSTRING, WSRETORNO) " +
                    " SELECT S.ID_EMPRESA, S.ID_ROTA, S.ID_CLIENTE, S.ID_STATUS, S.ID_TIPO_OBJETO, S.ID_OBJETO, S.ID, S.DATA_CADASTRO, S.LABEL, S.WSSTRING, S.WSRETORNO " +
                    "   FROM SINCRONIA S   WHERE S.ID_STATUS = 6 ");

            // Items are linked through PEDIDO rather than their own _id, so all the items of each
            // joined order are copied.
            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO PEDITEMBKP(EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO, TABELA, " +
                    "DESCONTO, QTDE, TROCA, VALOR, AGRUP, PESO, FL_Retorno_V, SEQ01, SEQ02, SEQ03, SEQ04, SERIE01, SERIE02, " +
                    "FL_ENVIO, _id, COMBO, PERC_COMBO, TIPO_DESCONTO) " +
                    " SELECT I.EMP_ID, I.ROTA, I.CLIENTE, I.PEDIDO, I.PRODUTO, I.TABELA, " +
                    "I.DESCONTO, I.QTDE, I.TROCA, I.VALOR, I.AGRUP, I.PESO, I.FL_Retorno_V, I.SEQ01, I.SEQ02, I.SEQ03, I.SEQ04, " +
                    "I.SERIE01, I.SERIE02, I.FL_ENVIO, I._id, I.COMBO, I.PERC_COMBO, TIPO_DESCONTO " +
                    "   FROM PEDITEM I " +
                    "       ,SINCRONIA S   WHERE I.EMP_ID = S.ID_EMPRESA " +
                    "    AND I.CLIENTE = S.ID_CLIENTE " +
                    "    AND I.PEDIDO = S.ID_OBJETO " +
                    "    AND S.ID_STATUS =  6 ");

        }catch (Exception e){
        }
    }

    /**
     * Writes each given queue object into PEDIDOS_FALHA with ENVIADO_PEDBLOQ set to 'S', keeping
     * its own ID, status and date. A null or empty list does nothing. The try encloses the whole
     * loop, so an exception on one object stops the objects after it, while earlier inserts are
     * not undone here.
     */
    public void doCriaBackupPedidosEnvioFalha(List<NegSincronia> listaPedidosFalha) {
        try{

            if (listaPedidosFalha != null && listaPedidosFalha.size() > 0) {
                for (NegSincronia pedSincronia : listaPedidosFalha) {

                    StringBuilder sql = new StringBuilder();

                    sql.delete(0, sql.length());
                    sql.append("INSERT INTO PEDIDOS_FALHA ");
                    sql.append("(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_STATUS, ID_TIPO_OBJETO, ID_OBJETO, ID, DATA_CADASTRO, LABEL, WSSTRING, ENVIADO_PEDBLOQ, WSRETORNO) ");
                    // Each object needs its NegRota set. Lists from getListaPedidosFalhaSincronia
                    // have it; those from getListaAllSincronia do not.
                    sql.append(" VALUES(" + texto(pedSincronia.getNegRota().getNegEmpresa().getId()) + ", " +
                            texto(pedSincronia.getNegRota().getId()) + ", " +
                            texto(pedSincronia.getIdCliente()) + ", " +
                            texto(pedSincronia.getIdStatus()) + ", " +
                            pedSincronia.getIdTipoObjeto() + " , " +
                            pedSincronia.getIdObjeto() + " , " +
                            pedSincronia.getId()+ " , " +
                            texto(pedSincronia.getData()) + ", " +
                            texto(pedSincronia.getLabel()) + ", " +
                            texto(pedSincronia.getWsString()) + ", 'S', " +
                            texto(pedSincronia.getWsRetorno()) + " );");

                    this.perPadrao.doExecutarSqlPadrao(sql.toString());
                }
            }
        }catch (Exception e){
            e.getMessage().toString();
        }
    }

    /**
     * Copies all of PEDCADBKP, PEDITEMBKP and SINCRONIABKP back into PEDCAD, PEDITEM and SINCRONIA
     * with no filter, then sets POSITIVADO to '+' for each client that has an order in PEDCADBKP.
     * It must run before doExcluirBackupPedidosBloquedos, which empties the tables read here. A
     * second run inserts the same backups again unless the schema rejects them.
     */
    public void doRecuperarBackupPedidosBloquedos(){
        try {

            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO PEDCAD(EMP_ID, ROTA, CLIENTE, _id, OPERACAO, TABELA, " +
                    "DESCONTO, QTDE_ITENS, MOTIVONC, VALOR_PED, VALOR_TOT, HORA_INI, HORA_FIM, SEQUENCIA, VDAFUT, DATA, " +
                    "KM, NR_NF, SERIE_NF, DESC_ESP, OBS, FL_SEGURO, FL_FRETE, VERBA_PARC, DATAPEDIDO, VL_SEGURO, VL_FRETE, VL_SELO, " +
                    "FL_ENVIO, FL_RETIRA, FL_PROMOCAO, PROMOCAO, LOG_ENVIO, EMITE_NFE_SIMPLIFICADA, " +
                    "ID_PEDIDO_BONIFICACAO, PEDIDO_FATURADO, LOCAL_EXPEDICAO, PROMISSORIA_EMITIDA, BONIF_ESCALONADA, ENVIA_EMAIL, " +
                    "MOTIVO_TROCA, SALDO_OP, SALDO_VALOR, MOTIVO_BONIFICACAO, BOLETO_EMITIDO, PEDIDO_BLOQUEADO, " +
                    "OBSNFE, EMPRESA_FATURA, NUMERO_VOUCHER, VALOR_VOUCHER, DESCONTO_PROGRESSIVO, VALOR_VERBA, OBSERVACAO_VERBA) " +
                    " SELECT P.EMP_ID, P.ROTA, P.CLIENTE, P._id, P.OPERACAO, P.TABELA, " +
                    "P.DESCONTO, P.QTDE_ITENS, P.MOTIVONC, P.VALOR_PED, P.VALOR_TOT, P.HORA_INI, P.HORA_FIM, P.SEQUENCIA, " +
                    "P.VDAFUT, P.DATA, P.KM, P.NR_NF, P.SERIE_NF, P.DESC_ESP, P.OBS, P.FL_SEGURO, P.FL_FRETE, P.VERBA_PARC, " +
                    "P.DATAPEDIDO, P.VL_SEGURO, P.VL_FRETE, P.VL_SELO, P.FL_ENVIO, P.FL_RETIRA, P.FL_PROMOCAO, P.PROMOCAO, " +
                    "P.LOG_ENVIO, P.EMITE_NFE_SIMPLIFICADA, P.ID_PEDIDO_BONIFICACAO, P.PEDIDO_FATURADO, P.LOCAL_EXPEDICAO, " +
                    "P.PROMISSORIA_EMITIDA, P.BONIF_ESCALONADA, P.ENVIA_EMAIL, P.MOTIVO_TROCA, P.SALDO_OP, P.SALDO_VALOR, " +
                    "P.MOTIVO_BONIFICACAO, P.BOLETO_EMITIDO, P.PEDIDO_BLOQUEADO, P.OBSNFE, P.EMPRESA_FATURA, P.NUMERO_VOUCHER, " +
                    "P.VALOR_VOUCHER, P.DESCONTO_PROGRESSIVO, P.VALOR_VERBA, P.OBSERVACAO_VERBA " +
                    "  FROM PEDCADBKP P "
            );

            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO PEDITEM(EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO, TABELA, " +
                    "DESCONTO, QTDE, TROCA, VALOR, AGRUP, PESO, FL_Retorno_V, SEQ01, SEQ02, SEQ03, SEQ04, SERIE01, SERIE02, " +
                    "FL_ENVIO, _id, COMBO, PERC_COMBO, TIPO_DESCONTO) " +
                    " SELECT I.EMP_ID, I.ROTA, I.CLIENTE, I.PEDIDO, I.PRODUTO, I.TABELA, " +
                    "I.DESCONTO, I.QTDE, I.TROCA, I.VALOR, I.AGRUP, I.PESO, I.FL_Retorno_V, I.SEQ01, I.SEQ02, I.SEQ03, I.SEQ04, " +
                    "I.SERIE01, I.SERIE02, I.FL_ENVIO, I._id, I.COMBO, I.PERC_COMBO, I.TIPO_DESCONTO " +
                    "  FROM PEDITEMBKP I "
            );

            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO SINCRONIA(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_STATUS, ID_TIPO_OBJETO, ID_OBJETO, ID, DATA_CADASTRO, LABEL, WSSTRING, WSRETORNO) " +
                    " SELECT S.ID_EMPRESA, S.ID_ROTA, S.ID_CLIENTE, S.ID_STATUS, S.ID_TIPO_OBJETO, S.ID_OBJETO, S.ID, S.DATA_CADASTRO, S.LABEL, S.WSSTRING, S.WSRETORNO " +
                    "  FROM SINCRONIABKP S "
            );

            // The row-value IN compares company, route and client id as one tuple against each
            // backed-up order's EMP_ID, ROTA and CLIENTE, so a client is updated only when all
            // three match.
            this.perPadrao.doExecutarSqlPadrao(" UPDATE CLIENTES SET POSITIVADO = '+' WHERE (EMP_ID, ROTA, _id) " +
                    "IN (SELECT DISTINCT P.EMP_ID, P.ROTA, P.CLIENTE FROM PEDCADBKP P) ");

        }catch (Exception e){
        }
    }

    /**
     * Copies the company, route, client, date and MOTIVONC of every PEDCAD order dated exactly
     * data into PEDIDOSDIA, across all companies and routes. Calling doExcluirPedidosDiaAntigo
     * with the same data then leaves PEDIDOSDIA holding that day only.
     */
    public void doRecuperarPedidosDiaControleVisita(String data){
        try {
            this.perPadrao.doExecutarSqlPadrao(" INSERT INTO PEDIDOSDIA(EMP_ID, ROTA, CLIENTE, DATA, MOTIVONC ) " +
                    " SELECT EMP_ID, ROTA, CLIENTE, DATA, MOTIVONC " +
                    "  FROM PEDCAD WHERE DATA = " + texto(data)
            );
        }catch (Exception e){
        }
    }

    /**
     * Keeps only the PEDIDOSDIA rows whose DATA equals data. Rows with a NULL DATA fail the !=
     * test and remain.
     */
    public void doExcluirPedidosDiaAntigo(String data){
        try {
            this.perPadrao.doExecutarSqlPadrao(" DELETE FROM PEDIDOSDIA WHERE DATA != " + texto(data));

        }catch (Exception e){
        }
    }

    /**
     * Empties the three backup tables in full, whatever the company or route. After this,
     * doRecuperarBackupPedidosBloquedos has nothing to restore.
     */
    public void doExcluirBackupPedidosBloquedos(){
        try {
            this.perPadrao.doExecutarSqlPadrao(" DELETE FROM PEDCADBKP ");
            this.perPadrao.doExecutarSqlPadrao(" DELETE FROM PEDITEMBKP ");
            this.perPadrao.doExecutarSqlPadrao(" DELETE FROM SINCRONIABKP ");

        }catch (Exception e){
        }
    }

    /**
     * Turns any value into a quoted SQL literal: String.valueOf gives its text, and
     * DatabaseUtils.sqlEscapeString wraps it in single quotes and doubles any inner ones. For
     * example, 3 becomes '3', d'agua becomes 'd''agua', and null becomes 'null', a four-letter
     * string rather than SQL NULL. Numbers passed through here therefore reach the SQL as text
     * literals.
     */
    private static String texto(Object valor) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

}
