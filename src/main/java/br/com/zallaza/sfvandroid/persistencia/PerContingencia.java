/*
 * Builds the DANFE data objects from local tables: the issuer from EMPRESA, the recipient from
 * CLIENTES, one detail line per order item from PEDITEM and PRODUTOS, and the additional text from
 * the order's operation and the system parameters. Each method runs one query through PerPadrao
 * and closes its cursor after reading. getEmitente, getDestinatario and getInfoAdicional read only
 * the first matching row. None of the methods catches exceptions, so an unknown column, or a null
 * value parsed as a number, propagates to the caller. Fields the tables do not supply are filled
 * with empty strings or fixed values.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.DanfeMasterDestinatario;
import br.com.zallaza.sfvandroid.classe.DanfeMasterDestinatarioEndereco;
import br.com.zallaza.sfvandroid.classe.DanfeMasterDetalhamento;
import br.com.zallaza.sfvandroid.classe.DanfeMasterDetalhamentoImposto;
import br.com.zallaza.sfvandroid.classe.DanfeMasterDetalhamentoProduto;
import br.com.zallaza.sfvandroid.classe.DanfeMasterEmitente;
import br.com.zallaza.sfvandroid.classe.DanfeMasterEmitenteEndereco;
import br.com.zallaza.sfvandroid.classe.DanfeMasterInformacaoAdicional;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerContingencia {
    PerPadrao perPadrao = null;
    Context context;

    public PerContingencia(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
    }

    public DanfeMasterEmitente getEmitente(String empresaId) {
        // Stays null when the cursor is null or no company matches, so callers must check for
        // null.
        DanfeMasterEmitente danfeEmitente = null;
        String table;
        String[] columns;
        String selection;
        String orderBy;

        table = "EMPRESA";
        columns = new String[]{"EMP_CNPJ", "EMP_NOME", "EMP_RAZAO_SOCIAL", "EMP_IE", "EMP_ENDERECO", "EMP_NUMERO", "EMP_BAIRRO", "EMP_CIDADE", "EMP_UF", "EMP_CEP", "EMP_FONE"};
        selection = "_id LIKE ?";
        orderBy = null;
        // The id is already a String, and String.valueOf leaves it unchanged; a null id becomes
        // the text "null" and so matches no row.
        Cursor cr = perPadrao.doExecutarQuery(table, columns, selection, new String[]{String.valueOf(empresaId)}, null, null, orderBy);

        if (cr != null) {

            if (cr.moveToFirst()) {
                danfeEmitente = new DanfeMasterEmitente();
                danfeEmitente.setCnpj(cr.getString(cr.getColumnIndexOrThrow("EMP_CNPJ")));
                danfeEmitente.setIE(cr.getString(cr.getColumnIndexOrThrow("EMP_IE")));
                danfeEmitente.setNomeFantasia(cr.getString(cr.getColumnIndexOrThrow("EMP_NOME")));
                danfeEmitente.setRazaoSocial(cr.getString(cr.getColumnIndexOrThrow("EMP_RAZAO_SOCIAL")));

                DanfeMasterEmitenteEndereco danfeEmitenteEndereco = new DanfeMasterEmitenteEndereco();

                danfeEmitenteEndereco.setBairro(cr.getString(cr.getColumnIndexOrThrow("EMP_BAIRRO")));
                danfeEmitenteEndereco.setCEP(cr.getString(cr.getColumnIndexOrThrow("EMP_CEP")));
                danfeEmitenteEndereco.setNomeMunicipio(cr.getString(cr.getColumnIndexOrThrow("EMP_CIDADE")));
                // The country id and country name are fixed values. Municipality id, complemento
                // and logradouro are set to empty strings.
                danfeEmitenteEndereco.setIdPais("1058");
                danfeEmitenteEndereco.setComplemento("");
                danfeEmitenteEndereco.setFone(cr.getString(cr.getColumnIndexOrThrow("EMP_FONE")));
                danfeEmitenteEndereco.setNumero(cr.getString(cr.getColumnIndexOrThrow("EMP_NUMERO")));
                danfeEmitenteEndereco.setUF(cr.getString(cr.getColumnIndexOrThrow("EMP_UF")));

                danfeEmitenteEndereco.setNomePais("BRASIL");
                danfeEmitenteEndereco.setIdMunicipio("");
                danfeEmitenteEndereco.setLogradouro("");

                danfeEmitente.setEndereco(danfeEmitenteEndereco);

            }
        }
        // The cursor is closed on both the found and the not-found paths.
        if (cr != null) {
            cr.close();
        }

        return danfeEmitente;
    }

    /**
     * @param idEmpresa
     * @param idRota
     * @param idCliente
     */
    public DanfeMasterDestinatario getDestinatario(String idEmpresa, String idRota, String idCliente) {
        // Returns null when no customer matches company, route and id together.
        DanfeMasterDestinatario danfeDestinatario = null;
        String table;
        String[] columns;
        String selection;
        String orderBy;
        table = "CLIENTES";
        columns = new String[]{"CNPJ", "INSC_EST", "FANTASIA", "ENDERECO", "COMPLEMENTO", "BAIRRO", "MUNICIPIO", "UF", "CEP", "FONE"};
        selection = "EMP_ID LIKE ?" +
                " AND ROTA LIKE ?" +
                " AND _id LIKE ?";
        orderBy = null;
        // The arguments follow the placeholder order: company, route, customer.
        Cursor cursorDestinatario = perPadrao.doExecutarQuery(table, columns, selection,
                new String[]{String.valueOf(idEmpresa), String.valueOf(idRota), String.valueOf(idCliente)},
                null, null, orderBy);

        if (cursorDestinatario != null) {

            if (cursorDestinatario.moveToFirst()) {
                danfeDestinatario = new DanfeMasterDestinatario();

                danfeDestinatario.setCnpj(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("CNPJ")));
                // CPF and the foreign id are not read from CLIENTES and are set to empty strings.
                danfeDestinatario.setCpf("");
                danfeDestinatario.setIE(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("INSC_EST")));
                danfeDestinatario.setIEDest(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("FANTASIA")));
                danfeDestinatario.setNome(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("FANTASIA")));
                danfeDestinatario.setIDEstrangeiro("");

                DanfeMasterDestinatarioEndereco danfeDestinatarioEndereco = new DanfeMasterDestinatarioEndereco();
                danfeDestinatarioEndereco.setBairro(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("BAIRRO")));
                danfeDestinatarioEndereco.setCEP(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("CEP")));
                danfeDestinatarioEndereco.setIdMunicipio("");
                danfeDestinatarioEndereco.setIdPais("1058");
                danfeDestinatarioEndereco.setComplemento(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("ENDERECO")));
                danfeDestinatarioEndereco.setFone(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("FONE")));
                danfeDestinatarioEndereco.setNumero("");
                danfeDestinatarioEndereco.setUF(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("UF")));
                danfeDestinatarioEndereco.setLogradouro("");
                danfeDestinatarioEndereco.setNomeMunicipio(cursorDestinatario.getString(cursorDestinatario.getColumnIndexOrThrow("MUNICIPIO")));
                danfeDestinatarioEndereco.setNomePais("BRASIL");

                danfeDestinatario.setEndereco(danfeDestinatarioEndereco);
            }
        }
        if (cursorDestinatario != null) {
            cursorDestinatario.close();
        }
        return danfeDestinatario;
    }

    /**
     * @param idEmpresa
     * @param idRota
     * @param idCliente
     * @param idPedido
     * @return
     */
    public List<DanfeMasterDetalhamento> getDetalhamento(String idEmpresa, String idRota, String idCliente, int idPedido) {
        // Always returns a list, which is empty when the order has no items or the cursor is null.
        List<DanfeMasterDetalhamento> listaDetalhamento = new ArrayList<DanfeMasterDetalhamento>();
        Cursor cursorProdutos;
        // The unit price is the ESTOQUE_CAMINHAO unit price when that table has a row for the same
        // company, route and product; otherwise it is the item's VALOR. The total multiplies that
        // price by QTDE. For example, QTDE 3 with no stock row and VALOR 2.5 gives VALOR 2.5 and
        // VALOR_TOTAL 7.5. Because of the LEFT JOIN, a product with several stock rows produces
        // one detail line per stock row.
        String sqlQuery = " SELECT PR._id AS ID, " +
                "        PR.DESCRICAO AS DESCRICAO, " +
                "        PR.UNIDADE AS UNIDADE, " +
                "        PI.QTDE AS QTDE, " +
                "        PI.QTDE * IFNULL(EC.VALOR_UNITARIO, PI.VALOR) AS VALOR_TOTAL, " +
                "        IFNULL(EC.VALOR_UNITARIO, PI.VALOR) AS VALOR " +
                "   FROM PEDITEM PI, " +
                "        PRODUTOS PR LEFT JOIN ESTOQUE_CAMINHAO EC ON PR.EMP_ID = EC.EMP_ID AND PR.ROTA = EC.ROTA AND PR._id = EC.PRODUTO " +
                "  WHERE PI.EMP_ID = PR.EMP_ID " +
                "    AND PI.ROTA = PR.ROTA " +
                "    AND PI.PRODUTO = PR._id " +
                "    AND PI.EMP_ID LIKE ?" +
                "    AND PI.PEDIDO = " + idPedido +
                "    AND PI.CLIENTE LIKE ?" +
                "    AND PI.ROTA LIKE ?";
        // The arguments follow the placeholder order (company, customer, route), which differs
        // from the method's parameter order.
        cursorProdutos = perPadrao.doExecutarRawQuery(sqlQuery,
                new String[]{String.valueOf(idEmpresa), String.valueOf(idCliente), String.valueOf(idRota)});

        if (cursorProdutos != null) {
            if (cursorProdutos.moveToFirst()) {
                for (int i = 0; i < cursorProdutos.getCount(); i++) {
                    DanfeMasterDetalhamento danfeMasterDetalhamento = new DanfeMasterDetalhamento();
                    DanfeMasterDetalhamentoProduto danfeMasterDetalhamentoProduto = new DanfeMasterDetalhamentoProduto();
                    // The tax object is attached empty; no tax field is set here.
                    DanfeMasterDetalhamentoImposto danfeMasterDetalhamentoImposto = new DanfeMasterDetalhamentoImposto();

                    danfeMasterDetalhamentoProduto.setCodigoEAN("");
                    danfeMasterDetalhamentoProduto.setTributoEAN("");
                    danfeMasterDetalhamentoProduto.setCFOP("");
                    danfeMasterDetalhamentoProduto.setIdProduto(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("ID")));
                    // Double.parseDouble throws on a null or non-numeric text, and nothing here
                    // catches it. Quantity and unit price are each written twice, as commercial
                    // and taxable values, after srvFuncoes.formatarDecimal2.
                    danfeMasterDetalhamentoProduto.setQuantidadeComercial(srvFuncoes.formatarDecimal2(Double.parseDouble(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("QTDE")))));
                    danfeMasterDetalhamentoProduto.setQuantidadeTributavel(srvFuncoes.formatarDecimal2(Double.parseDouble(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("QTDE")))));
                    danfeMasterDetalhamentoProduto.setUnidadeComercial(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("UNIDADE")));
                    danfeMasterDetalhamentoProduto.setUnidadeTributavel(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("UNIDADE")));
                    danfeMasterDetalhamentoProduto.setValorTotalBruto(srvFuncoes.formatarDecimal2(Double.parseDouble(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("VALOR_TOTAL")))));
                    danfeMasterDetalhamentoProduto.setValorUnitarioComercial(srvFuncoes.formatarDecimal2(Double.parseDouble(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("VALOR")))));
                    danfeMasterDetalhamentoProduto.setValorUnitarioDeTributacao(srvFuncoes.formatarDecimal2(Double.parseDouble(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("VALOR")))));
                    danfeMasterDetalhamentoProduto.setNomeProduto(cursorProdutos.getString(cursorProdutos.getColumnIndexOrThrow("DESCRICAO")));

                    danfeMasterDetalhamento.setProduto(danfeMasterDetalhamentoProduto);
                    danfeMasterDetalhamento.setImposto(danfeMasterDetalhamentoImposto);

                    listaDetalhamento.add(danfeMasterDetalhamento);
                    cursorProdutos.moveToNext();
                }
            }
        }
        if (cursorProdutos != null) {
            cursorProdutos.close();
        }
        return listaDetalhamento;

    }

    /**
     * @param negPedidoDanfe
     * @return
     */
    public DanfeMasterInformacaoAdicional getInfoAdicional(NegDocumentoFiscal negPedidoDanfe) {
        // Created up front, so the method never returns null; Complementar stays unset when no
        // order row is found.
        DanfeMasterInformacaoAdicional danfeMasterInformacaoAdicional = new DanfeMasterInformacaoAdicional();
        // Joins the company's system parameters with the order, filtered by route, customer and
        // order id, and with the order's operation on company, route and operation id.
        Cursor cursorPedido = perPadrao.doExecutarQuery("PARAMETRO_SISTEMA PS, PEDCAD PD, OPERACAO OP",
                new String[]{
                        "OP.NOME AS NOME_OPERACAO",
                        "PS.NUMERO_NF_MANIFESTO AS NUMERO_NF_MANIFESTO"},
                "     PS.EMP_ID LIKE ?" +
                        " AND PD.EMP_ID = PS.EMP_ID " +
                        " AND PD.ROTA LIKE ?" +
                        " AND PD.CLIENTE LIKE ?" +
                        " AND PD._id = ?" +
                        " AND PD.EMP_ID = OP.EMP_ID " +
                        " AND PD.ROTA = OP.ROTA " +
                        " AND PD.OPERACAO = OP._id "
                , new String[]{
                        String.valueOf(negPedidoDanfe.getIdEmpresa()),
                        String.valueOf(negPedidoDanfe.getIdRota()),
                        String.valueOf(negPedidoDanfe.getIdCliente()),
                        String.valueOf(negPedidoDanfe.getIdPedido())}
                , null, null, null);


        if (cursorPedido != null) {

            if (cursorPedido.moveToFirst()) {
                String informacao;

                // For operation VENDA and manifesto number 123, this builds "::VENDA  ::NF
                // Manifesto: 123", with two spaces before the second marker. With an empty
                // manifesto number, only "::VENDA" remains.
                informacao = "::" + cursorPedido.getString(cursorPedido.getColumnIndexOrThrow("NOME_OPERACAO"));
                // On Android's SQLite cursor a NULL column reads as null, so a NULL
                // NUMERO_NF_MANIFESTO makes equals throw, and that exception leaves this method.
                if (!cursorPedido.getString(cursorPedido.getColumnIndexOrThrow("NUMERO_NF_MANIFESTO")).equals("")){
                    informacao = informacao + "  ::" + "NF Manifesto: " + cursorPedido.getString(cursorPedido.getColumnIndexOrThrow("NUMERO_NF_MANIFESTO"));
                }

                danfeMasterInformacaoAdicional.setComplementar(informacao);
            }
        }
        if (cursorPedido != null) {
            cursorPedido.close();
        }
        return danfeMasterInformacaoAdicional;
    }
}
