/*
 * Reads a customer's COMODATO rows, filtered by the company of the route, the route and the
 * customer id, and maps each row into a NegComodato. The list is ordered by the DT_VCTO column.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegComodato;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerComodato {


    Context context = null;
    PerPadrao perPadrao = null;

    public PerComodato(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
    }


    /**
     * Metodo responsavel retornar os contratos do cliente
     *
     * @param negCliente
     * @return lista de comodatos
     */
    public List<NegComodato> getListaDeComodatos(NegCliente negCliente) {
        // The list is created only after a first row is found. So no matches returns null, the
        // same as an exception, unlike the combo queries, which return an empty list.
        List<NegComodato> lista = null;
        String table;
        String[] columns;
        String selection;
        try {
            Cursor cr;
            table = "COMODATO";
            columns = new String[]{"CODIGO", "DESCRICAO", "CONTRATO", "DT_EMISSAO", "QTDE", "DT_VCTO"};
            selection = "     EMP_ID  LIKE ?" +
                    " AND ROTA    LIKE ?" +
                    " AND CLIENTE LIKE ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(negCliente.getId())};
            // The rows are ordered by DT_VCTO as the column stores it, so the sort is whatever
            // order that stored value gives.
            cr = perPadrao.doExecutarQuery(table, columns, selection, selectionArgs, null, null, "DT_VCTO");

            if (cr != null) {
                if (cr.moveToFirst()) {
                    lista = new ArrayList<NegComodato>();
                    for (int i = 0; i < cr.getCount(); i++) {
                        NegComodato item = new NegComodato();
                        // Integer.parseInt throws on a null or non-numeric CODIGO. The catch then
                        // turns the whole result into null rather than skipping that row.
                        item.setCodigo(Integer.parseInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));
                        item.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                        item.setContrato(cr.getString(cr.getColumnIndexOrThrow("CONTRATO")));
                        item.setDtEmissao(cr.getString(cr.getColumnIndexOrThrow("DT_EMISSAO")));
                        item.setdtVencimento(cr.getString(cr.getColumnIndexOrThrow("DT_VCTO")));
                        // QTDE is stored as a double, converted by
                        // srvFuncoes.converterStringToDouble.
                        item.setQuantidade(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("QTDE"))));
                        lista.add(item);
                        cr.moveToNext();
                    }
                    cr.close();
                }
            }
        } catch (Exception e) {
            lista = null;
        }
        return lista;
    }
}
