/*
 * Keeps locally stored pre-registration records (PRE_CADASTRO) and queues matching sync entries.
 * Each write builds a SQL string by concatenating values in single quotes and hands it to
 * PerPadrao, which reports success as a boolean. Only when that boolean is true is a matching
 * entry written, updated or deleted through PerSincronia or WEBSERVICE_LOG, so the data table and
 * the sync queue change together. Reads go through PerPadrao.doExecutarQuery and map cursor
 * columns onto NegPreCadastro, NegGenerica or plain strings. Most methods catch every exception
 * and return a default (an id, false, or an empty or partial list) instead of throwing.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Record access for pre-registrations, plus a client update and lookup lists for the registration
 * screens, all scoped by company and route taken from a NegRota.
 */
public class PerPreCadastro {

    /**
     * Kept so list reads can build NegPreCadastro objects, whose constructor needs a Context.
     */
    Context context = null;
    /**
     * Runs every SQL statement and query in this class; its boolean result decides whether the
     * sync step runs.
     */
    PerPadrao perPadrao = null;
    /**
     * Receives the sync entries built after a successful insert or update.
     */
    PerSincronia perSincronia = null;

    /**
     * Both helpers are created once here from the same Context and reused by every method.
     */
    public PerPreCadastro(Context context) {
        this.context = context;
        perPadrao = new PerPadrao(context);
        perSincronia = new PerSincronia(context);
    }

    /**
     * Returns the new id even when the insert fails or throws, so a non-failing return does not
     * prove a row was stored; callers must not treat the id as confirmation.
     */
    public int doInserirPreCadastro(NegPreCadastro negPreCadastro) {
        // The id is taken before the try block, so it is fixed even if building the statement
        // throws.
        int id = getNovoId(negPreCadastro);
        try {
            StringBuilder sql = new StringBuilder();

            // The id is written back into the caller's object, so after this call the caller holds
            // the id used in the row and in the sync entry.
            negPreCadastro.setId(id);

            sql.delete(0, sql.length());
            // No column list is given, so the values must follow the physical column order of
            // PRE_CADASTRO exactly; adding, removing or reordering a value here shifts every later
            // column. The first three values are company id, route id and the new id, matching the
            // EMP_ID/ROTA/_id scope used elsewhere.
            sql.append("INSERT INTO PRE_CADASTRO VALUES (");
            sql.append(" '" + negPreCadastro.getNegRota().getNegEmpresa().getId() + "'");
            sql.append(",'" + negPreCadastro.getNegRota().getId() + "'");
            sql.append(",'" + negPreCadastro.getId() + "'");
            sql.append(",'" + negPreCadastro.getRazaoSocial() + "'");
            sql.append(",'" + negPreCadastro.getNomeFantasia() + "'");
            sql.append(",'" + negPreCadastro.getCnpj() + "'");
            sql.append(",'" + negPreCadastro.getCpf() + "'");
            sql.append(",'" + negPreCadastro.getInscricaoEstadual() + "'");
            sql.append(",'" + negPreCadastro.getTipoPessoa() + "'");
            sql.append(",'" + negPreCadastro.getContribuinte() + "'");
            sql.append(",'" + negPreCadastro.getTelefone1() + "'");
            sql.append(",'" + negPreCadastro.getTelefone2() + "'");
            sql.append(",'" + negPreCadastro.getEmailComercial() + "'");
            sql.append(",'" + negPreCadastro.getEmailNfe() + "'");
            sql.append(",'" + negPreCadastro.getPontoDeReferencia() + "'");
            sql.append(",'" + negPreCadastro.getContato() + "'");
            sql.append(",'" + negPreCadastro.getRamoDeAtividade() + "'");
            sql.append(",'" + negPreCadastro.getCondicaoVencimento() + "'");
            sql.append(",'" + negPreCadastro.getFrequencia() + "'");
            sql.append(",'" + negPreCadastro.getReferenciaComercial1() + "'");
            sql.append(",'" + negPreCadastro.getReferenciaComercial2() + "'");
            sql.append(",'" + negPreCadastro.getReferenciaBancaria1() + "'");
            sql.append(",'" + negPreCadastro.getReferenciaBancaria2() + "'");
            sql.append(",'" + negPreCadastro.getDiaDeVisita() + "'");
            sql.append(",'" + negPreCadastro.getFormaDePagamento() + "'");
            sql.append(",'" + negPreCadastro.getEndereco() + "'");
            sql.append(",'" + negPreCadastro.getComplemento() + "'");
            sql.append(",'" + negPreCadastro.getCidade() + "'");
            sql.append(",'" + negPreCadastro.getUf() + "'");
            sql.append(",'" + negPreCadastro.getCep() + "'");
            sql.append(",'" + negPreCadastro.getGeopolitico() + "'");
            sql.append(",'" + negPreCadastro.getLatitude() + "'");
            sql.append(",'" + negPreCadastro.getLongitude() + "'");
            sql.append(",'" + negPreCadastro.getSequencia() + "'");
            sql.append(",'" + negPreCadastro.getTipoContato() + "'");
            sql.append(",'" + negPreCadastro.getTelefoneContato() + "'");
            sql.append(",'" + negPreCadastro.getPeriodo() + "'");
            sql.append(",'" + negPreCadastro.getBairro() + "'");
            sql.append(",'" + negPreCadastro.getNumero() + "'");
            sql.append(",'" + negPreCadastro.getQualificacao() + "'");
            sql.append(",'" + negPreCadastro.getDataNascimento() + "'");
            sql.append(",'" + negPreCadastro.getOperacao() + "'");
            sql.append(",'" + negPreCadastro.getEmpMatriz() + "'");
            sql.append(",'" + negPreCadastro.getCobraDescarga() + "'");
            sql.append(",'" + negPreCadastro.getValorDescarga() + "'");
            sql.append(",'" + negPreCadastro.getDescDescarga() + "'");
            sql.append(",'" + negPreCadastro.getIdReserva() + "'");
            sql.append(",'" + negPreCadastro.getRuaPrincipal() + "'");
            sql.append(",'" + negPreCadastro.getRuaDireita() + "'");
            sql.append(",'" + negPreCadastro.getRuaEsquerda() + "'");
            sql.append(",'" + negPreCadastro.getCnae() + "'");
            sql.append(",'" + negPreCadastro.getNomeComprador() + "'");
            sql.append(",'" + negPreCadastro.getTelefoneComprador() + "'");
            sql.append(",'" + negPreCadastro.getNascimentoComprador() + "'");
            sql.append(",'" + negPreCadastro.getDataCadastro() + "'");
            sql.append(",'" + negPreCadastro.getRegimeEspecial() + "')");

            // The sync entry is added only after the insert reports success, so a failed insert
            // leaves no orphan entry in the queue.
            if (perPadrao.doExecutarSqlPadrao(sql.toString()))
                doInserirLogWs(negPreCadastro);

        } catch (Exception e) {
        }

        // If getNovoId hit an exception, this is 0, and the row was inserted with _id 0.
        return id;
    }

    /**
     * Updates seven fields of a CLIENTES row and returns true only when PerPadrao reports success;
     * any exception gives false. Unlike the pre-registration writes, no sync entry is produced
     * here.
     */
    public boolean doAtualizarCliente(NegCliente negCliente) {
        boolean isClienteAtualizado = false;
        try {

            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE CLIENTES SET ");
            sql.append("  RESERVA      = '" + negCliente.getReserva() + "'");
            sql.append(" ,DESCRICAO    = '" + negCliente.getRazaoSocial() + "'");
            sql.append(" ,FANTASIA     = '" + negCliente.getNomeFantasia() + "'");
            sql.append(" ,ENDERECO     = '" + negCliente.getEndereco() + "'");
            sql.append(" ,MUNICIPIO    = '" + negCliente.getMunicipio() + "'");
            sql.append(" ,UF           = '" + negCliente.getUf() + "'");
            sql.append(" ,CNPJ         = '" + negCliente.getCnpj() + "'");
            // The row is picked by company, route and client id together; LIKE with a value
            // holding no wildcard matches that literal value.
            sql.append(" WHERE ");
            sql.append("     EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'");
            sql.append(" AND ROTA   LIKE '" + negCliente.getNegRota().getId() + "'");
            sql.append(" AND _id    LIKE '" + negCliente.getId() + "'");

            if (perPadrao.doExecutarSqlPadrao(sql.toString()))
                isClienteAtualizado = true;

        } catch (Exception e) {
        }
        return isClienteAtualizado;
    }

    /**
     * Rewrites every stored field of one pre-registration, found by company, route and numeric
     * _id, then refreshes its sync entry. Returns the result of the statement, or false if any
     * getter or the execution throws.
     */
    public boolean doAlterarPreCadastro(NegPreCadastro negPreCadastro) {
        boolean res;
        try {
            StringBuilder sql = new StringBuilder();

            sql.delete(0, sql.length());
            sql.append("UPDATE PRE_CADASTRO SET");
            sql.append("  RAZAO        	  = '" + negPreCadastro.getRazaoSocial() + "'");
            sql.append(" ,FANTASIA        = '" + negPreCadastro.getNomeFantasia() + "'");
            sql.append(" ,CNPJ      	  = '" + negPreCadastro.getCnpj() + "'");
            sql.append(" ,CPF 			  = '" + negPreCadastro.getCpf() + "'");
            sql.append(" ,IE 			  = '" + negPreCadastro.getInscricaoEstadual() + "'");
            sql.append(" ,TIPO_PESSOA     = '" + negPreCadastro.getTipoPessoa() + "'");
            sql.append(" ,CONTRIBUINTE    = '" + negPreCadastro.getContribuinte() + "'");
            sql.append(" ,TELEFONE1 	  = '" + negPreCadastro.getTelefone1() + "'");
            sql.append(" ,TELEFONE2       = '" + negPreCadastro.getTelefone2() + "'");
            sql.append(" ,EMAIL_COMERCIAL = '" + negPreCadastro.getEmailComercial() + "'");
            sql.append(" ,EMAIL_NFE       = '" + negPreCadastro.getEmailNfe() + "'");
            sql.append(" ,PONTO_REF       = '" + negPreCadastro.getPontoDeReferencia() + "'");
            sql.append(" ,CONTATO         = '" + negPreCadastro.getContato() + "'");
            sql.append(" ,RAMO_ATV        = '" + negPreCadastro.getRamoDeAtividade() + "'");
            sql.append(" ,COND_VCTO       = '" + negPreCadastro.getCondicaoVencimento() + "'");
            sql.append(" ,FREQUENCIA      = '" + negPreCadastro.getFrequencia() + "'");
            sql.append(" ,REFERENCIA_COM1 = '" + negPreCadastro.getReferenciaComercial1() + "'");
            sql.append(" ,REFERENCIA_COM2 = '" + negPreCadastro.getReferenciaComercial2() + "'");
            sql.append(" ,REFERENCIA_BAN1 = '" + negPreCadastro.getReferenciaBancaria1() + "'");
            sql.append(" ,REFERENCIA_BAN2 = '" + negPreCadastro.getReferenciaBancaria2() + "'");
            sql.append(" ,DIA_VISITA      = '" + negPreCadastro.getDiaDeVisita() + "'");
            sql.append(" ,FORMA_PGTO      = '" + negPreCadastro.getFormaDePagamento() + "'");
            sql.append(" ,ENDERECO        = '" + negPreCadastro.getEndereco() + "'");
            sql.append(" ,COMPLEMENTO     = '" + negPreCadastro.getComplemento() + "'");
            sql.append(" ,CIDADE          = '" + negPreCadastro.getCidade() + "'");
            sql.append(" ,UF              = '" + negPreCadastro.getUf() + "'");
            sql.append(" ,CEP             = '" + negPreCadastro.getCep() + "'");
            sql.append(" ,GEOPOLITICO     = '" + negPreCadastro.getGeopolitico() + "'");
            sql.append(" ,LATITUDE        = '" + negPreCadastro.getLatitude() + "'");
            sql.append(" ,LONGITUDE       = '" + negPreCadastro.getLongitude() + "'");
            sql.append(" ,SEQUENCIA       = '" + negPreCadastro.getSequencia() + "'");
            sql.append(" ,TIPO_CONTATO    = '" + negPreCadastro.getTipoContato() + "'");
            sql.append(" ,TEL_CONTATO     = '" + negPreCadastro.getTelefoneContato() + "'");
            sql.append(" ,PERIODO     	  = '" + negPreCadastro.getPeriodo() + "'");
            sql.append(" ,BAIRRO     	  = '" + negPreCadastro.getBairro() + "'");
            sql.append(" ,NUMERO     	  = '" + negPreCadastro.getNumero() + "'");
            sql.append(" ,QUALIFICACAO 	  = '" + negPreCadastro.getQualificacao() + "'");
            sql.append(" ,OPERACAO  	  = '" + negPreCadastro.getOperacao() + "'");
            sql.append(" ,MATRIZ  	  	  = '" + negPreCadastro.getEmpMatriz() + "'");
            sql.append(" ,DATA_NASCIMENTO = '" + negPreCadastro.getDataNascimento() + "'");
            sql.append(" ,COBRA_DESCARGA  = '" + negPreCadastro.getCobraDescarga() + "'");
            sql.append(" ,VALOR_DESCARGA  = '" + negPreCadastro.getValorDescarga() + "'");
            sql.append(" ,DESC_DESCARGA   = '" + negPreCadastro.getDescDescarga() + "'");
            sql.append(" ,ID_RESERVA      = '" + negPreCadastro.getIdReserva() + "'");
            sql.append(" ,RUA_PRINCIPAL   = '" + negPreCadastro.getRuaPrincipal() + "'");
            sql.append(" ,RUA_DIREITA     = '" + negPreCadastro.getRuaDireita() + "'");
            sql.append(" ,RUA_ESQUERDA    = '" + negPreCadastro.getRuaEsquerda() + "'");
            sql.append(" ,CNAE    		  = '" + negPreCadastro.getCnae() + "'");
            sql.append(" ,COMPRADOR       = '" + negPreCadastro.getNomeComprador() + "'");
            sql.append(" ,TEL_COMPRADOR    = '" + negPreCadastro.getTelefoneComprador() + "'");
            sql.append(" ,NASC_COMPRADOR    = '" + negPreCadastro.getNascimentoComprador() + "'");
            sql.append(" ,DATA_CADASTRO    = '" + negPreCadastro.getDataCadastro() + "'");
            sql.append(" WHERE EMP_ID LIKE '" + negPreCadastro.getNegRota().getNegEmpresa().getId() + "'");
            sql.append(" AND   ROTA   LIKE '" + negPreCadastro.getNegRota().getId() + "'");
            // _id is compared with = and left unquoted, unlike the other keys, so the id's int
            // value is written straight into the SQL.
            sql.append(" AND   _id        = " + negPreCadastro.getId());

            res = perPadrao.doExecutarSqlPadrao(sql.toString());

            // The sync entry is refreshed only after the row update succeeded, keeping queue and
            // table in step.
            if (res)
                doAlterarLogWS(negPreCadastro);

        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * Deletes by document number, not by _id: legal persons are matched on CNPJ and persons of
     * type "F" on CPF. There are no EMP_ID or ROTA terms, so every row with that document is
     * removed whatever its route. There is no try block, so getTipoPessoa() must not be null or
     * the exception reaches the caller.
     */
    public boolean doExcluirPreCadastro(NegPreCadastro negPreCadastro) {
        StringBuilder sql = new StringBuilder();
        sql.delete(0, sql.length());
        sql.append("DELETE FROM PRE_CADASTRO");
        // "F" is compared first in the literal's equals call's argument position, so a null type
        // fails here; any value other than "F", including an empty string, selects the CNPJ
        // branch.
        if (!negPreCadastro.getTipoPessoa().equals("F"))
            sql.append(" WHERE CNPJ LIKE '" + negPreCadastro.getCnpj() + "'");
        else
            sql.append(" WHERE CPF LIKE '" + negPreCadastro.getCpf() + "'");

        boolean res = perPadrao.doExecutarSqlPadrao(sql.toString());

        // Log rows are removed only when the delete ran successfully, so a failed delete keeps its
        // log entries.
        if (res)
            doExcluirLogWS(negPreCadastro);

        return res;
    }

    /**
     * Removes WEBSERVICE_LOG rows whose COMPLEMENTO2 holds the same CNPJ or CPF chosen by the same
     * "F" rule as doExcluirPreCadastro, so both must stay in agreement. Failures are swallowed and
     * the caller still gets the delete's result.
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

            perPadrao.doExecutarSqlPadrao(sql.toString());
        } catch (Exception e) {
        }
    }


    /**
     * Builds the pick list of generic entries for one table code (idGenerica) within the route's
     * company and route, sorted by NOME. Each entry gets the given route attached; _id and TABELA
     * are turned into ints through srvFuncoes.converterStringToInt. Any exception returns the
     * entries gathered so far.
     */
    public List<NegGenerica> getListaDeGenericas(NegRota negRota, String idGenerica) {
        List<NegGenerica> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("GENERICA", new String[]{"_id", "TABELA", "NOME"}, "     EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negRota.getId() + "'" + " AND TABELA LIKE '" + idGenerica + "'", null, null, null, "NOME");
            if (cr != null) {
                for (int i = 0; i < cr.getCount(); i++) {
                    NegGenerica negGenerica = new NegGenerica();
                    negGenerica.setNegRota(negRota);
                    negGenerica.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("_id"))));
                    negGenerica.setTabela(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("TABELA"))));
                    negGenerica.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));

                    lista.add(negGenerica);
                    cr.moveToNext();
                }
                // The cursor is closed only on the normal path; when a row throws, the catch below
                // skips this close.
                cr.close();
            }
        } catch (Exception e) {
        }

        return lista;
    }

    /**
     * Loads pre-registrations as NegPreCadastro objects sorted by RAZAO and attaches the given
     * route to each. RAMO_ATV and SEQUENCIA are read as text and converted to int; the rest stay
     * strings. Unlike the other lists, an exception here returns null instead of a partial list,
     * so callers must check for null.
     */
    public List<NegPreCadastro> getListaClientesBusca(NegRota negRota) {
        ArrayList<NegPreCadastro> lista = new ArrayList<>();

        try {
            Cursor cr = perPadrao.doExecutarQuery("PRE_CADASTRO", new String[]{"*"}, null, null, null, null, "RAZAO");
            if (cr != null) {
                for (int i = 0; i < cr.getCount(); i++) {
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
            lista = null;
        }
        return lista;
    }

    /**
     * Serializes a pre-registration as one line of fields joined by ';' for the sync entry. The
     * order differs from the INSERT column order (for example CONTATO comes after LONGITUDE here)
     * and includes getReserva, so the receiver must read by this position list. With razao "A" and
     * fantasia "B" the line starts "A;B;" and the last field is getRegimeEspecial with no trailing
     * ';'. Int fields such as sequence appear as their decimal text and null fields appear as the
     * text null, through Java string concatenation.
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
     * Next id is the largest _id within the same company and route plus one, so ids count
     * separately per route: with max 7 the new id is 8. If the query throws, id++ is skipped and 0
     * is returned.
     */
    private int getNovoId(NegPreCadastro negPreCadastro) {
        int id = 0;

        try {
            Cursor cr = perPadrao.doExecutarQuery("PRE_CADASTRO", new String[]{"MAX(_id) as Id"}, "  EMP_ID LIKE '" + negPreCadastro.getNegRota().getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negPreCadastro.getNegRota().getId() + "'", null, null, null, null);
            if (cr != null) {
                // Only a cursor that reached a first row is closed here; the aggregate query
                // normally returns exactly one row.
                if (cr.moveToFirst()) {
                    id = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("Id")));
                    cr.close();
                }
            }
            // Runs whether or not a row was read, so a cursor with no row still yields 1.
            id++;
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Queues the new record for upload with object type 6, the record's id and its trade name as
     * label, plus the serialized line from getWsString. Called only after a successful insert; any
     * failure is swallowed so the insert's id is still returned.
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
     * Updates the existing sync entry for the record with fresh data and status 1, through
     * doAtualizarRegistro instead of a new insert, so the queue keeps one entry per record.
     * Failures are swallowed and do not change the update's result.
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
     * Lists city names for one state (ESTADO) within the route's company and route, sorted by
     * DESCRICAO. The cursor is moved to its first row before the loop, and on any exception the
     * names read so far are returned.
     */
    public List<String> getCidades(NegRota negRota, String estado) {
        List<String> lista = new ArrayList<>();
        try {
            String where = "     EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "'" +
                    " AND ROTA   LIKE '" + negRota.getId() + "'" +
                    " AND ESTADO LIKE '" + estado + "'";

            Cursor cr = perPadrao.doExecutarQuery("CIDADE", new String[]{"DESCRICAO"}, where, null, null, null, "DESCRICAO");

            if (cr != null) {
                // Positions the cursor on row 0 so the loop reads rows 0 to getCount()-1 in order;
                // an empty result leaves the loop body unrun and returns an empty list.
                cr.moveToFirst();
                for (int i = 0; i < cr.getCount(); i++) {
                    lista.add(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
                    cr.moveToNext();
                }
                cr.close();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return lista;
    }

}
