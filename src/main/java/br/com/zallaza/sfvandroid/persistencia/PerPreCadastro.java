/*
 * Reads and writes pre-registration records in the PRE_CADASTRO table through PerPadrao, and keeps
 * a matching SINCRONIA entry with object type 6 in step through PerSincronia. Every row is scoped
 * by the company id and route id taken from the record's NegRota. Inserting takes the next id for
 * that company and route from getNovoId, writes all fields as bound parameters, then queues a sync
 * entry whose payload is the semicolon-joined text from getWsString. Updating rewrites the row and
 * refreshes that entry, and deleting removes the row, the WEBSERVICE_LOG rows keyed by the
 * document number, and the entry. The other methods read lookup lists from GENERICA and CIDADE and
 * update a CLIENTES row, mostly reporting failure through return values (0, false, null or a short
 * list).
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PerPreCadastro {

    /**
     * Passed to every NegPreCadastro built by getListaClientesBusca.
     */
    Context context = null;
    /**
     * Runs every SQL statement and query in this class, so all reads and writes share its database
     * access.
     */
    PerPadrao perPadrao = null;
    /**
     * Writes, updates and deletes the sync entries that shadow each pre-registration.
     */
    PerSincronia perSincronia = null;

    /**
     * Both helpers are built here from the same Context, so later methods use them without null
     * checks.
     */
    public PerPreCadastro(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
        perSincronia = new PerSincronia(context);
    }

    /**
     * Returns the id stored with the row, or 0 when the insert fails or throws, and writes the
     * same value back into negPreCadastro. The id comes from getNovoId before the try: if the
     * largest _id for the record's company and route is 7, the new row gets 8.
     */
    public int doInserirPreCadastro(NegPreCadastro negPreCadastro) {
        int id = getNovoId(negPreCadastro);
        try {
            StringBuilder sql = new StringBuilder();

            // The id must be set before the array below is built, because its third entry reads
            // getId().
            negPreCadastro.setId(id);

            sql.delete(0, sql.length());
            // The INSERT names no columns, so these values fill PRE_CADASTRO positionally in table
            // order; adding or moving a column means adding or moving the matching entry here. A
            // null object field becomes the text null, because String.valueOf turns null objects
            // into that string.
            Object[] valores = new Object[]{
                    String.valueOf(negPreCadastro.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negPreCadastro.getNegRota().getId()),
                    String.valueOf(negPreCadastro.getId()),
                    String.valueOf(negPreCadastro.getRazaoSocial()),
                    String.valueOf(negPreCadastro.getNomeFantasia()),
                    String.valueOf(negPreCadastro.getCnpj()),
                    String.valueOf(negPreCadastro.getCpf()),
                    String.valueOf(negPreCadastro.getInscricaoEstadual()),
                    String.valueOf(negPreCadastro.getTipoPessoa()),
                    String.valueOf(negPreCadastro.getContribuinte()),
                    String.valueOf(negPreCadastro.getTelefone1()),
                    String.valueOf(negPreCadastro.getTelefone2()),
                    String.valueOf(negPreCadastro.getEmailComercial()),
                    String.valueOf(negPreCadastro.getEmailNfe()),
                    String.valueOf(negPreCadastro.getPontoDeReferencia()),
                    String.valueOf(negPreCadastro.getContato()),
                    String.valueOf(negPreCadastro.getRamoDeAtividade()),
                    String.valueOf(negPreCadastro.getCondicaoVencimento()),
                    String.valueOf(negPreCadastro.getFrequencia()),
                    String.valueOf(negPreCadastro.getReferenciaComercial1()),
                    String.valueOf(negPreCadastro.getReferenciaComercial2()),
                    String.valueOf(negPreCadastro.getReferenciaBancaria1()),
                    String.valueOf(negPreCadastro.getReferenciaBancaria2()),
                    String.valueOf(negPreCadastro.getDiaDeVisita()),
                    String.valueOf(negPreCadastro.getFormaDePagamento()),
                    String.valueOf(negPreCadastro.getEndereco()),
                    String.valueOf(negPreCadastro.getComplemento()),
                    String.valueOf(negPreCadastro.getCidade()),
                    String.valueOf(negPreCadastro.getUf()),
                    String.valueOf(negPreCadastro.getCep()),
                    String.valueOf(negPreCadastro.getGeopolitico()),
                    String.valueOf(negPreCadastro.getLatitude()),
                    String.valueOf(negPreCadastro.getLongitude()),
                    String.valueOf(negPreCadastro.getSequencia()),
                    String.valueOf(negPreCadastro.getTipoContato()),
                    String.valueOf(negPreCadastro.getTelefoneContato()),
                    String.valueOf(negPreCadastro.getPeriodo()),
                    String.valueOf(negPreCadastro.getBairro()),
                    String.valueOf(negPreCadastro.getNumero()),
                    String.valueOf(negPreCadastro.getQualificacao()),
                    String.valueOf(negPreCadastro.getDataNascimento()),
                    String.valueOf(negPreCadastro.getOperacao()),
                    String.valueOf(negPreCadastro.getEmpMatriz()),
                    String.valueOf(negPreCadastro.getCobraDescarga()),
                    String.valueOf(negPreCadastro.getValorDescarga()),
                    String.valueOf(negPreCadastro.getDescDescarga()),
                    String.valueOf(negPreCadastro.getIdReserva()),
                    String.valueOf(negPreCadastro.getRuaPrincipal()),
                    String.valueOf(negPreCadastro.getRuaDireita()),
                    String.valueOf(negPreCadastro.getRuaEsquerda()),
                    String.valueOf(negPreCadastro.getCnae()),
                    String.valueOf(negPreCadastro.getNomeComprador()),
                    String.valueOf(negPreCadastro.getTelefoneComprador()),
                    String.valueOf(negPreCadastro.getNascimentoComprador()),
                    String.valueOf(negPreCadastro.getDataCadastro()),
                    String.valueOf(negPreCadastro.getRegimeEspecial())
            };
            sql.append("INSERT INTO PRE_CADASTRO VALUES (");
            // Collections.nCopies gives one "?" per entry of valores, so the placeholder count
            // always matches the array; three values, for example, would give "?,?,?".
            sql.append(TextUtils.join(",", Collections.nCopies(valores.length, "?")));
            sql.append(")");

            // The sync entry is queued only after the row insert reports success, so a failed
            // insert leaves no payload waiting to be sent.
            if (perPadrao.doExecutarSqlPadrao(sql.toString(), valores))
                doInserirLogWs(negPreCadastro);
            else
                id = 0;

        } catch (Exception e) {
            // Any exception, such as a null route or company from the getters, also ends with id
            // 0.
            id = 0;
        }

        // 0 when the insert failed, so the record is not taken as saved and the next save inserts again.
        negPreCadastro.setId(id);
        return id;
    }

    /**
     * Overwrites seven columns of the CLIENTES row matched by company, route and client id, with
     * the razao social going into DESCRICAO. Returns true only when doExecutarSqlPadrao reports
     * success; an exception leaves false. Unlike the pre-registration methods, it queues no sync
     * entry.
     */
    public boolean doAtualizarCliente(NegCliente negCliente) {
        boolean isClienteAtualizado = false;
        try {

            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE CLIENTES SET ");
            sql.append("  RESERVA      = ?");
            sql.append(" ,DESCRICAO    = ?");
            sql.append(" ,FANTASIA     = ?");
            sql.append(" ,ENDERECO     = ?");
            sql.append(" ,MUNICIPIO    = ?");
            sql.append(" ,UF           = ?");
            sql.append(" ,CNPJ         = ?");
            sql.append(" WHERE ");
            // With no % or _ in the bound text, these LIKE tests compare the keys as plain values.
            sql.append("     EMP_ID LIKE ?");
            sql.append(" AND ROTA   LIKE ?");
            sql.append(" AND _id    LIKE ?");

            // The array follows the placeholders: the seven SET values first, then company id,
            // route id and client id for the WHERE clause.
            if (perPadrao.doExecutarSqlPadrao(sql.toString(), new Object[]{
                    String.valueOf(negCliente.getReserva()),
                    String.valueOf(negCliente.getRazaoSocial()),
                    String.valueOf(negCliente.getNomeFantasia()),
                    String.valueOf(negCliente.getEndereco()),
                    String.valueOf(negCliente.getMunicipio()),
                    String.valueOf(negCliente.getUf()),
                    String.valueOf(negCliente.getCnpj()),
                    String.valueOf(negCliente.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negCliente.getNegRota().getId()),
                    String.valueOf(negCliente.getId())
            }))
                isClienteAtualizado = true;

        } catch (Exception e) {
        }
        return isClienteAtualizado;
    }

    /**
     * Rewrites every editable column of the pre-registration row found by company, route and id;
     * columns not listed here, such as the three keys, keep their stored values. Returns true when
     * the update reports success, and only then refreshes the sync entry.
     */
    public boolean doAlterarPreCadastro(NegPreCadastro negPreCadastro) {
        boolean res;
        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE PRE_CADASTRO SET");
            sql.append("  RAZAO        	  = ?");
            sql.append(" ,FANTASIA        = ?");
            sql.append(" ,CNPJ      	  = ?");
            sql.append(" ,CPF 			  = ?");
            sql.append(" ,IE 			  = ?");
            sql.append(" ,TIPO_PESSOA     = ?");
            sql.append(" ,CONTRIBUINTE    = ?");
            sql.append(" ,TELEFONE1 	  = ?");
            sql.append(" ,TELEFONE2       = ?");
            sql.append(" ,EMAIL_COMERCIAL = ?");
            sql.append(" ,EMAIL_NFE       = ?");
            sql.append(" ,PONTO_REF       = ?");
            sql.append(" ,CONTATO         = ?");
            sql.append(" ,RAMO_ATV        = ?");
            sql.append(" ,COND_VCTO       = ?");
            sql.append(" ,FREQUENCIA      = ?");
            sql.append(" ,REFERENCIA_COM1 = ?");
            sql.append(" ,REFERENCIA_COM2 = ?");
            sql.append(" ,REFERENCIA_BAN1 = ?");
            sql.append(" ,REFERENCIA_BAN2 = ?");
            sql.append(" ,DIA_VISITA      = ?");
            sql.append(" ,FORMA_PGTO      = ?");
            sql.append(" ,ENDERECO        = ?");
            sql.append(" ,COMPLEMENTO     = ?");
            sql.append(" ,CIDADE          = ?");
            sql.append(" ,UF              = ?");
            sql.append(" ,CEP             = ?");
            sql.append(" ,GEOPOLITICO     = ?");
            sql.append(" ,LATITUDE        = ?");
            sql.append(" ,LONGITUDE       = ?");
            sql.append(" ,SEQUENCIA       = ?");
            sql.append(" ,TIPO_CONTATO    = ?");
            sql.append(" ,TEL_CONTATO     = ?");
            sql.append(" ,PERIODO     	  = ?");
            sql.append(" ,BAIRRO     	  = ?");
            sql.append(" ,NUMERO     	  = ?");
            sql.append(" ,QUALIFICACAO 	  = ?");
            sql.append(" ,OPERACAO  	  = ?");
            sql.append(" ,MATRIZ  	  	  = ?");
            sql.append(" ,DATA_NASCIMENTO = ?");
            sql.append(" ,COBRA_DESCARGA  = ?");
            sql.append(" ,VALOR_DESCARGA  = ?");
            sql.append(" ,DESC_DESCARGA   = ?");
            sql.append(" ,ID_RESERVA      = ?");
            sql.append(" ,RUA_PRINCIPAL   = ?");
            sql.append(" ,RUA_DIREITA     = ?");
            sql.append(" ,RUA_ESQUERDA    = ?");
            sql.append(" ,CNAE    		  = ?");
            sql.append(" ,COMPRADOR       = ?");
            sql.append(" ,TEL_COMPRADOR    = ?");
            sql.append(" ,NASC_COMPRADOR    = ?");
            sql.append(" ,DATA_CADASTRO    = ?");
            sql.append(" WHERE EMP_ID LIKE ?");
            sql.append(" AND   ROTA   LIKE ?");
            // The id is compared with = and bound as returned by getId(), unlike the two LIKE
            // keys, which are bound as strings.
            sql.append(" AND   _id        = ?");

            // The order here follows the SET list above, which differs from the insert order in
            // places (OPERACAO and MATRIZ come before DATA_NASCIMENTO), so a new field must be
            // added at the same position in both lists.
            res = perPadrao.doExecutarSqlPadrao(sql.toString(), new Object[]{
                    String.valueOf(negPreCadastro.getRazaoSocial()),
                    String.valueOf(negPreCadastro.getNomeFantasia()),
                    String.valueOf(negPreCadastro.getCnpj()),
                    String.valueOf(negPreCadastro.getCpf()),
                    String.valueOf(negPreCadastro.getInscricaoEstadual()),
                    String.valueOf(negPreCadastro.getTipoPessoa()),
                    String.valueOf(negPreCadastro.getContribuinte()),
                    String.valueOf(negPreCadastro.getTelefone1()),
                    String.valueOf(negPreCadastro.getTelefone2()),
                    String.valueOf(negPreCadastro.getEmailComercial()),
                    String.valueOf(negPreCadastro.getEmailNfe()),
                    String.valueOf(negPreCadastro.getPontoDeReferencia()),
                    String.valueOf(negPreCadastro.getContato()),
                    String.valueOf(negPreCadastro.getRamoDeAtividade()),
                    String.valueOf(negPreCadastro.getCondicaoVencimento()),
                    String.valueOf(negPreCadastro.getFrequencia()),
                    String.valueOf(negPreCadastro.getReferenciaComercial1()),
                    String.valueOf(negPreCadastro.getReferenciaComercial2()),
                    String.valueOf(negPreCadastro.getReferenciaBancaria1()),
                    String.valueOf(negPreCadastro.getReferenciaBancaria2()),
                    String.valueOf(negPreCadastro.getDiaDeVisita()),
                    String.valueOf(negPreCadastro.getFormaDePagamento()),
                    String.valueOf(negPreCadastro.getEndereco()),
                    String.valueOf(negPreCadastro.getComplemento()),
                    String.valueOf(negPreCadastro.getCidade()),
                    String.valueOf(negPreCadastro.getUf()),
                    String.valueOf(negPreCadastro.getCep()),
                    String.valueOf(negPreCadastro.getGeopolitico()),
                    String.valueOf(negPreCadastro.getLatitude()),
                    String.valueOf(negPreCadastro.getLongitude()),
                    String.valueOf(negPreCadastro.getSequencia()),
                    String.valueOf(negPreCadastro.getTipoContato()),
                    String.valueOf(negPreCadastro.getTelefoneContato()),
                    String.valueOf(negPreCadastro.getPeriodo()),
                    String.valueOf(negPreCadastro.getBairro()),
                    String.valueOf(negPreCadastro.getNumero()),
                    String.valueOf(negPreCadastro.getQualificacao()),
                    String.valueOf(negPreCadastro.getOperacao()),
                    String.valueOf(negPreCadastro.getEmpMatriz()),
                    String.valueOf(negPreCadastro.getDataNascimento()),
                    String.valueOf(negPreCadastro.getCobraDescarga()),
                    String.valueOf(negPreCadastro.getValorDescarga()),
                    String.valueOf(negPreCadastro.getDescDescarga()),
                    String.valueOf(negPreCadastro.getIdReserva()),
                    String.valueOf(negPreCadastro.getRuaPrincipal()),
                    String.valueOf(negPreCadastro.getRuaDireita()),
                    String.valueOf(negPreCadastro.getRuaEsquerda()),
                    String.valueOf(negPreCadastro.getCnae()),
                    String.valueOf(negPreCadastro.getNomeComprador()),
                    String.valueOf(negPreCadastro.getTelefoneComprador()),
                    String.valueOf(negPreCadastro.getNascimentoComprador()),
                    String.valueOf(negPreCadastro.getDataCadastro()),
                    String.valueOf(negPreCadastro.getNegRota().getNegEmpresa().getId()),
                    String.valueOf(negPreCadastro.getNegRota().getId()),
                    negPreCadastro.getId()
            });

            // The payload of the sync entry is rebuilt from the edited record, so the queued data
            // matches the row just written.
            if (res)
                doAlterarLogWS(negPreCadastro);

        } catch (Exception e) {
            // An exception, for example from a null route, gives false and skips the sync refresh.
            res = false;
        }
        return res;
    }

    /**
     * Deletes the row only if both the document number and the three keys match. Any tipoPessoa
     * other than "F" picks the CNPJ test and "F" picks CPF: a record with tipo "J" yields WHERE
     * CNPJ LIKE '<cnpj>' AND EMP_ID LIKE ? AND ROTA LIKE ? AND _id = ?. There is no try here, so a
     * null tipoPessoa or route throws to the caller.
     */
    public boolean doExcluirPreCadastro(NegPreCadastro negPreCadastro) {
        StringBuilder sql = new StringBuilder();
        sql.delete(0, sql.length());
        sql.append("DELETE FROM PRE_CADASTRO");
        if (!negPreCadastro.getTipoPessoa().equals("F"))
            sql.append(" WHERE CNPJ LIKE '" + negPreCadastro.getCnpj() + "'");
        else
            sql.append(" WHERE CPF LIKE '" + negPreCadastro.getCpf() + "'");
        // The document test is written into the text while the three keys are bound, so the array
        // below holds exactly three values, in this order.
        sql.append(" AND EMP_ID LIKE ? AND ROTA LIKE ? AND _id = ?");

        boolean res = perPadrao.doExecutarSqlPadrao(sql.toString(), new Object[]{
                String.valueOf(negPreCadastro.getNegRota().getNegEmpresa().getId()),
                String.valueOf(negPreCadastro.getNegRota().getId()),
                negPreCadastro.getId()
        });

        // The log rows and sync entry are removed only after the delete reports success.
        if (res)
            doExcluirLogWS(negPreCadastro);

        return res;
    }

    /**
     * Uses the same CNPJ-or-CPF choice as doExcluirPreCadastro to remove WEBSERVICE_LOG rows whose
     * COMPLEMENTO2 holds the record's document number, then removes its SINCRONIA entry.
     * Exceptions are swallowed, so a failure here does not change the result doExcluirPreCadastro
     * returns.
     */
    private void doExcluirLogWS(NegPreCadastro negPreCadastro) {
        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("DELETE FROM WEBSERVICE_LOG");

            if (!negPreCadastro.getTipoPessoa().equals("F"))
                sql.append(" WHERE COMPLEMENTO2 LIKE '" + negPreCadastro.getCnpj() + "'");
            else
                sql.append(" WHERE COMPLEMENTO2 LIKE '" + negPreCadastro.getCpf() + "'");

            // This overload takes only the SQL text, since the document number is already written
            // into it.
            perPadrao.doExecutarSqlPadrao(sql.toString());

            // The record's sync entry is in SINCRONIA (doInserirLogWs), so an unsent deleted record is not sent.
            NegSincronia sincronia = new NegSincronia();
            sincronia.setIdObjeto(negPreCadastro.getId());
            // Object type 6 is used by the insert, update and delete paths alike, so all three
            // address the same sync entry.
            sincronia.setIdTipoObjeto(6);
            sincronia.setNegRota(negPreCadastro.getNegRota());
            perSincronia.doExcluir(sincronia);
        } catch (Exception e) {
        }
    }


    /**
     * Returns the GENERICA rows for the route's company and route whose TABELA matches idGenerica,
     * sorted by NOME. _id and TABELA are turned into ints by srvFuncoes.converterStringToInt. A
     * null cursor gives an empty list, and an exception returns the items read before it.
     */
    public List<NegGenerica> getListaDeGenericas(NegRota negRota, String idGenerica) {
        List<NegGenerica> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("GENERICA", new String[]{"_id", "TABELA", "NOME"}, "     EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negRota.getId() + "'" + " AND TABELA LIKE '" + idGenerica + "'", null, null, null, "NOME");
            if (cr != null) {
                // The loop runs getCount() times and advances one row per pass with moveToNext.
                for (int i = 0; i < cr.getCount(); i++) {
                    NegGenerica negGenerica = new NegGenerica();
                    negGenerica.setNegRota(negRota);
                    negGenerica.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
                    negGenerica.setTabela(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TABELA"))));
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
     * Loads every pre-registration for the route's company and route, sorted by RAZAO, with both
     * keys bound as parameters. Any exception returns null instead of a list, so callers must
     * check for null. The registration date and the special-regime field are not read back and
     * keep whatever a new NegPreCadastro starts with.
     */
    public List<NegPreCadastro> getListaClientesBusca(NegRota negRota) {
        ArrayList<NegPreCadastro> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("PRE_CADASTRO", new String[]{"*"}, "     EMP_ID LIKE ?" +
                    " AND ROTA   LIKE ?", new String[]{String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId())}, null, null, "RAZAO");
            if (cr != null) {
                for (int i = 0; i < cr.getCount(); i++) {
                    // Each record gets this class's Context and the caller's NegRota, so all items
                    // share one route object.
                    NegPreCadastro negPreCadastro = new NegPreCadastro(context);
                    negPreCadastro.setNegRota(negRota);
                    negPreCadastro.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
                    negPreCadastro.setRazaoSocial(cr.getString(cr.getColumnIndexOrThrow("RAZAO")));
                    negPreCadastro.setNomeFantasia(cr.getString(cr.getColumnIndexOrThrow("FANTASIA")));
                    negPreCadastro.setCnpj(cr.getString(cr.getColumnIndexOrThrow("CNPJ")));
                    negPreCadastro.setCpf(cr.getString(cr.getColumnIndexOrThrow("CPF")));
                    negPreCadastro.setInscricaoEstadual(cr.getString(cr.getColumnIndexOrThrow("IE")));
                    negPreCadastro.setTipoPessoa(cr.getString(cr.getColumnIndexOrThrow("TIPO_PESSOA")));
                    negPreCadastro.setContribuinte(cr.getString(cr.getColumnIndexOrThrow("CONTRIBUINTE")));
                    negPreCadastro.setTelefone1(cr.getString(cr.getColumnIndexOrThrow("TELEFONE1")));
                    negPreCadastro.setTelefone2(cr.getString(cr.getColumnIndexOrThrow("TELEFONE2")));
                    negPreCadastro.setEmailComercial(cr.getString(cr.getColumnIndexOrThrow("EMAIL_COMERCIAL")));
                    negPreCadastro.setEmailNfe(cr.getString(cr.getColumnIndexOrThrow("EMAIL_NFE")));
                    negPreCadastro.setPontoDeReferencia(cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")));
                    negPreCadastro.setContato(cr.getString(cr.getColumnIndexOrThrow("CONTATO")));
                    // RAMO_ATV here and SEQUENCIA below are converted to int; every other column
                    // is copied as a string.
                    negPreCadastro.setRamoDeAtividade(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RAMO_ATV"))));
                    negPreCadastro.setCondicaoVencimento(cr.getString(cr.getColumnIndexOrThrow("COND_VCTO")));
                    negPreCadastro.setFrequencia(cr.getString(cr.getColumnIndexOrThrow("FREQUENCIA")));
                    negPreCadastro.setReferenciaComercial1(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_COM1")));
                    negPreCadastro.setReferenciaComercial2(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_COM2")));
                    negPreCadastro.setReferenciaBancaria1(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_BAN1")));
                    negPreCadastro.setReferenciaBancaria2(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_BAN2")));
                    negPreCadastro.setDiaDeVisita(cr.getString(cr.getColumnIndexOrThrow("DIA_VISITA")));
                    negPreCadastro.setFormaDePagamento(cr.getString(cr.getColumnIndexOrThrow("FORMA_PGTO")));
                    negPreCadastro.setEndereco(cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));
                    negPreCadastro.setComplemento(cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO")));
                    negPreCadastro.setCidade(cr.getString(cr.getColumnIndexOrThrow("CIDADE")));
                    negPreCadastro.setUf(cr.getString(cr.getColumnIndexOrThrow("UF")));
                    negPreCadastro.setCep(cr.getString(cr.getColumnIndexOrThrow("CEP")));
                    negPreCadastro.setGeopolitico(cr.getString(cr.getColumnIndexOrThrow("GEOPOLITICO")));
                    negPreCadastro.setLatitude(cr.getString(cr.getColumnIndexOrThrow("LATITUDE")));
                    negPreCadastro.setLongitude(cr.getString(cr.getColumnIndexOrThrow("LONGITUDE")));
                    negPreCadastro.setSequencia(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("SEQUENCIA"))));
                    negPreCadastro.setTipoContato(cr.getString(cr.getColumnIndexOrThrow("TIPO_CONTATO")));
                    negPreCadastro.setTelefoneContato(cr.getString(cr.getColumnIndexOrThrow("TEL_CONTATO")));
                    negPreCadastro.setPeriodo(cr.getString(cr.getColumnIndexOrThrow("PERIODO")));
                    negPreCadastro.setBairro(cr.getString(cr.getColumnIndexOrThrow("BAIRRO")));
                    negPreCadastro.setNumero(cr.getString(cr.getColumnIndexOrThrow("NUMERO")));
                    negPreCadastro.setQualificacao(cr.getString(cr.getColumnIndexOrThrow("QUALIFICACAO")));
                    negPreCadastro.setDataNascimento(cr.getString(cr.getColumnIndexOrThrow("DATA_NASCIMENTO")));
                    negPreCadastro.setOperacao(cr.getString(cr.getColumnIndexOrThrow("OPERACAO")));
                    negPreCadastro.setEmpMatriz(cr.getString(cr.getColumnIndexOrThrow("MATRIZ")));
                    negPreCadastro.setCobraDescarga(cr.getString(cr.getColumnIndexOrThrow("COBRA_DESCARGA")));
                    negPreCadastro.setValorDescarga(cr.getString(cr.getColumnIndexOrThrow("VALOR_DESCARGA")));
                    negPreCadastro.setDescDescarga(cr.getString(cr.getColumnIndexOrThrow("DESC_DESCARGA")));
                    negPreCadastro.setIdReserva(cr.getString(cr.getColumnIndexOrThrow("ID_RESERVA")));
                    negPreCadastro.setRuaPrincipal(cr.getString(cr.getColumnIndexOrThrow("RUA_PRINCIPAL")));
                    negPreCadastro.setRuaDireita(cr.getString(cr.getColumnIndexOrThrow("RUA_DIREITA")));
                    negPreCadastro.setRuaEsquerda(cr.getString(cr.getColumnIndexOrThrow("RUA_ESQUERDA")));
                    negPreCadastro.setNomeComprador(cr.getString(cr.getColumnIndexOrThrow("COMPRADOR")));
                    negPreCadastro.setCnae(cr.getString(cr.getColumnIndexOrThrow("CNAE")));
                    negPreCadastro.setTelefoneComprador(cr.getString(cr.getColumnIndexOrThrow("TEL_COMPRADOR")));
                    negPreCadastro.setNascimentoComprador(cr.getString(cr.getColumnIndexOrThrow("NASC_COMPRADOR")));

                    lista.add(negPreCadastro);
                    cr.moveToNext();
                }

                cr.close();
            }
        } catch (Exception e) {
            // A null result, rather than the items already read, tells the caller the read failed.
            lista = null;
        }
        return lista;
    }

    /**
     * Builds the payload stored on the sync entry by joining the record's fields with ";", with no
     * separator after the last one. The order is positional and differs from the table order, for
     * example CONTATO follows LONGITUDE and getReserva is included, so inserting a field shifts
     * every later one. Null fields appear as the text null through string concatenation.
     */
    private String getWsString(NegPreCadastro negPreCadastro) {
        return negPreCadastro.getRazaoSocial() + ";"
                + negPreCadastro.getNomeFantasia() + ";"
                + negPreCadastro.getCnpj() + ";"
                + negPreCadastro.getCpf() + ";"
                + negPreCadastro.getInscricaoEstadual() + ";"
                + negPreCadastro.getTipoPessoa() + ";"
                + negPreCadastro.getContribuinte() + ";"
                + negPreCadastro.getTelefone1() + ";"
                + negPreCadastro.getTelefone2() + ";"
                + negPreCadastro.getEmailComercial() + ";"
                + negPreCadastro.getEmailNfe() + ";"
                + negPreCadastro.getPontoDeReferencia() + ";"
                + negPreCadastro.getRamoDeAtividade() + ";"
                + negPreCadastro.getCondicaoVencimento() + ";"
                + negPreCadastro.getFrequencia() + ";"
                + negPreCadastro.getReferenciaComercial1() + ";"
                + negPreCadastro.getReferenciaComercial2() + ";"
                + negPreCadastro.getReferenciaBancaria1() + ";"
                + negPreCadastro.getReferenciaBancaria2() + ";"
                + negPreCadastro.getDiaDeVisita() + ";"
                + negPreCadastro.getFormaDePagamento() + ";"
                + negPreCadastro.getEndereco() + ";"
                + negPreCadastro.getComplemento() + ";"
                + negPreCadastro.getCidade() + ";"
                + negPreCadastro.getUf() + ";"
                + negPreCadastro.getCep() + ";"
                + negPreCadastro.getGeopolitico() + ";"
                + negPreCadastro.getLatitude() + ";"
                + negPreCadastro.getLongitude() + ";"
                + negPreCadastro.getContato() + ";"
                + negPreCadastro.getSequencia() + ";"
                + negPreCadastro.getPeriodo() + ";"
                + negPreCadastro.getBairro() + ";"
                + negPreCadastro.getNumero() + ";"
                + negPreCadastro.getTelefoneContato() + ";"
                + negPreCadastro.getTipoContato() + ";"
                + negPreCadastro.getQualificacao() + ";"
                + negPreCadastro.getOperacao() + ";"
                + negPreCadastro.getEmpMatriz() + ";"
                + negPreCadastro.getCobraDescarga() + ";"
                + negPreCadastro.getValorDescarga() + ";"
                + negPreCadastro.getDescDescarga() + ";"
                + negPreCadastro.getDataNascimento() + ";"
                + negPreCadastro.getIdReserva() + ";"
                + negPreCadastro.getRuaPrincipal() + ";"
                + negPreCadastro.getRuaDireita() + ";"
                + negPreCadastro.getRuaEsquerda() + ";"
                + negPreCadastro.getReserva() + ";"
                + negPreCadastro.getCnae() + ";"
                + negPreCadastro.getNomeComprador() + ";"
                + negPreCadastro.getTelefoneComprador() + ";"
                + negPreCadastro.getNascimentoComprador() + ";"
                + negPreCadastro.getDataCadastro() + ";"
                + negPreCadastro.getRegimeEspecial();
    }


    /**
     * Returns one more than the largest _id among rows with the record's company and route, so ids
     * are only unique within that pair; ids 3 and 7 give 8. If the cursor is null or has no first
     * row, id stays 0 and the result is 1.
     */
    private int getNovoId(NegPreCadastro negPreCadastro) {
        int id = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PRE_CADASTRO", new String[]{"MAX(_id) as Id"}, "  EMP_ID LIKE '" + negPreCadastro.getNegRota().getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negPreCadastro.getNegRota().getId() + "'", null, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("Id")));
                    cr.close();
                }
            }
            // The increment sits inside the try, so an exception from the query skips it and 0 is
            // returned, which doInserirPreCadastro then uses as the row id.
            id++;
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Queues a new sync entry carrying the record's id, object type 6, the nome fantasia as label,
     * the route and the getWsString payload. Exceptions are swallowed, so doInserirPreCadastro
     * still returns the new id even when queuing fails.
     */
    private void doInserirLogWs(NegPreCadastro cliente) {
        try {
            NegSincronia sincronia = new NegSincronia();
            sincronia.setIdObjeto(cliente.getId());
            sincronia.setIdTipoObjeto(6);
            sincronia.setLabel(cliente.getNomeFantasia());
            sincronia.setNegRota(cliente.getNegRota());
            sincronia.setWsString(getWsString(cliente));
            perSincronia.doInserir(sincronia);
        } catch (Exception e) {
        }
    }

    /**
     * Refreshes the existing sync entry with the current payload and label through
     * doAtualizarRegistro, also setting status 1, which the insert path does not set. Exceptions
     * are swallowed, so doAlterarPreCadastro's result reflects only the row update.
     */
    private void doAlterarLogWS(NegPreCadastro negPreCadastro) {
        try {
            NegSincronia sincronia = new NegSincronia();
            sincronia.setIdObjeto(negPreCadastro.getId());
            sincronia.setIdTipoObjeto(6);
            sincronia.setLabel(negPreCadastro.getNomeFantasia());
            sincronia.setIdStatus(1);
            sincronia.setNegRota(negPreCadastro.getNegRota());
            sincronia.setWsString(getWsString(negPreCadastro));
            perSincronia.doAtualizarRegistro(sincronia);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the DESCRICAO values from CIDADE for the route's company and route and the given
     * estado, sorted alphabetically. A null cursor leaves the list empty.
     */
    public List<String> getCidades(NegRota negRota, String estado) {
        List<String> lista = new ArrayList<>();
        try {
            String where = "     EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negRota.getId() + "'" +
                    " AND ESTADO LIKE '" + estado + "'";

            Cursor cr = perPadrao.doExecutarQuery("CIDADE", new String[]{"DESCRICAO"}, where, null, null, null, "DESCRICAO");

            if (cr != null) {
                // The cursor is positioned on its first row before the loop, which then reads
                // getCount() rows, advancing one per pass.
                cr.moveToFirst();
                for (int i = 0; i < cr.getCount(); i++) {
                    lista.add(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            // On an exception the caller gets the names gathered before it, possibly none, and no
            // error is raised.
            e.getMessage();
        }
        return lista;
    }

}
