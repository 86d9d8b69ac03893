/*
 * Reads and writes the app's local SQLite tables through one PerPadrao instance, mainly to turn
 * pending movement rows into SQL text. Each getMovimento method queries one table through
 * perPadrao.doExecutarQuery, usually filtered by the route's company id and route id. It rewrites
 * every row as an INSERT or UPDATE statement and joins the statements with newlines. doPersistir
 * hands a script string back to PerPadrao, and doLimparMovimentos deletes the same route rows the
 * getters read, so scripts must be built before clearing or they come back empty. The remaining
 * methods load the product list for a route and insert or update one client row.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegClienteDia;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerManutencao {

	//VARIAVEIS SUPRA CLASSES
	Context context						= null;
    /**
     * The only gateway for every query and statement in this class. It is created once in the
     * constructor and shared by all methods, so none of them work without it.
     */
    PerPadrao perPadrao					= null;

    /**
     * Builds the PerPadrao helper from the same Context. This is the only constructor, so
     * perPadrao is never null after construction.
     */
    public PerManutencao(Context context) {
		this.context = context;
		this.perPadrao = new PerPadrao(context);
    }

    //FUNÇÕES PRINCIPAIS - INÍCIO

  	public String doPersistir(String tabelaMovimentos) {
  		// Passes the argument through unchanged and returns whatever String PerPadrao produces for
  		// it.
  		return this.perPadrao.doExecutarScriptsNovos(tabelaMovimentos);
  	}

  	/**
  	 * Each delete matches company and route with LIKE. For ids without % or _, LIKE behaves as a
  	 * case-insensitive equality on ASCII text in SQLite, so only that route's rows go. The
  	 * statements run one by one with no shared transaction here.
  	 */
  	public void doLimparMovimentos(NegRota rota){
  		perPadrao.doExecutarSqlPadrao("DELETE FROM PEDCAD 			WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		perPadrao.doExecutarSqlPadrao("DELETE FROM PEDITEM 			WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		perPadrao.doExecutarSqlPadrao("DELETE FROM ACERTO 			WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		perPadrao.doExecutarSqlPadrao("DELETE FROM PESQ_R 			WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		perPadrao.doExecutarSqlPadrao("DELETE FROM WEBSERVICE_LOG  	WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		perPadrao.doExecutarSqlPadrao("DELETE FROM CLIENTES_NOVOS  	WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  		// Unlike the others, this delete has no company or route condition, so the whole load log
  		// is emptied.
  		perPadrao.doExecutarSqlPadrao("DELETE FROM LOG_CARGA_DADOS");
  		// Clearing both flags to '' means getMovimentoClientes, which only exports rows where one
  		// flag is non-empty, returns nothing for this route afterwards.
  		perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET BLOQUEADO = '', POSITIVADO = '' WHERE EMP_ID LIKE '"+rota.getNegEmpresa().getId()+"' AND ROTA LIKE '"+rota.getId()+"'");
  	}

  	/**
  	 * Reads every CLIENTES_NOVOS row, with no company or route condition, and emits one INSERT per
  	 * row. Every value is written as a quoted literal passed through sqlTexto. Returns "" when the
  	 * table is empty or when any step throws, because the exception is swallowed.
  	 */
  	public String getMovimentoPreCadastro(){
  		String carga  = "";
		String lista = "";
		// Opens each literal; the closing quote comes from the "', " suffix on each value, or
		// "');" on the last one.
		String x = "'";
 		try {
  		Cursor cr = perPadrao.doExecutarQuery("CLIENTES_NOVOS", new String[]{"*"},"",null, null, null,null);
		// moveToFirst positions on row one and the loop then runs getCount() times, calling
		// moveToNext at the end of each pass, so each row is read exactly once.
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					// Worked example: a RAZAO of O'Neil becomes 'O''Neil', and a NULL column
					// becomes 'null', because sqlTexto uses String.valueOf.
					String RAZAO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("RAZAO")))+"', ";;
					String FANTASIA = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("FANTASIA")))+"', ";;
					String CNPJ = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CNPJ")))+"', ";;
					String CPF = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CPF")))+"', ";;
					String IE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("IE")))+"', ";;
					String TIPO_PESSOA = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("TIPO_PESSOA")))+"', ";;
					String CONTRIBUINTE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CONTRIBUINTE")))+"', ";;
					String TELEFONE1 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("TELEFONE1")))+"', ";;
					String TELEFONE2 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("TELEFONE2")))+"', ";;
					String EMAIL_COMERCIAL = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("EMAIL_COMERCIAL")))+"', ";;
					String EMAIL_NFE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("EMAIL_NFE")))+"', ";
					String PONTO_REF = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")))+"', ";;
					String CONTATO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CONTATO")))+"', ";;
					String RAMO_ATV = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("RAMO_ATV")))+"', ";;
					String COND_VCTO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("COND_VCTO")))+"', ";;
					String FREQUENCIA = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("FREQUENCIA")))+"', ";;
					String REFERENCIA_COM1 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_COM1")))+"', ";;
					String REFERENCIA_COM2 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_COM2")))+"', ";;
					String REFERENCIA_BAN1 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_BAN1")))+"', ";;
					String REFERENCIA_BAN2 = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("REFERENCIA_BAN2")))+"', ";;
					String DIA_VISITA = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("DIA_VISITA")))+"', ";;
					String FORMA_PGTO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("FORMA_PGTO")))+"', ";;
					String ENDERECO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("ENDERECO")))+"', ";;
					String COMPLEMENTO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO")))+"', ";;
					String CIDADE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CIDADE")))+"', ";;
					String UF = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("UF")))+"', ";;
					String CEP = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("CEP")))+"', ";;
					String GEOPOLITICO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("GEOPOLITICO")))+"', ";;
					String LATITUDE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("LATITUDE")))+"', ";;
					String LONGITUDE = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("LONGITUDE")))+"', ";;
					String SEQUENCIA = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("SEQUENCIA")))+"', ";;
					String TIPO_CONTATO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("TIPO_CONTATO")))+"', ";;
					String TEL_CONTATO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("TEL_CONTATO")))+"', ";;
					// The last value closes both the literal and the statement, so any column
					// added after PERIODO must move the "');" suffix to the new last value.
					String PERIODO = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("PERIODO")))+"');";;
/*NUNCA INSERIR O _ID*/
					carga = "INSERT INTO CLIENTES_NOVOS VALUES (" + RAZAO+FANTASIA+CNPJ+CPF+IE+TIPO_PESSOA+CONTRIBUINTE+
																	TELEFONE1+TELEFONE2+EMAIL_COMERCIAL+EMAIL_NFE+PONTO_REF+
																	CONTATO+RAMO_ATV+COND_VCTO+FREQUENCIA+REFERENCIA_COM1+
																	REFERENCIA_COM2+REFERENCIA_BAN1+REFERENCIA_BAN2+DIA_VISITA+
																	FORMA_PGTO+ENDERECO+COMPLEMENTO+CIDADE+UF+CEP+GEOPOLITICO+
																	LATITUDE+LONGITUDE+SEQUENCIA+TIPO_CONTATO+TEL_CONTATO+PERIODO;

					// Each statement takes one line. The result is a newline-separated script
					// built by repeated String concatenation.
					lista = lista + carga + "\n";
					cr.moveToNext();
				}
				cr.close();
			 }
		} catch (Exception e) {
			
		}
		// An empty string means no rows or a failure; callers cannot tell these apart from the
		// return value.
		return lista;
  	}

  	/**
  	 * Exports the route's PEDCAD rows as positional INSERTs of 34 values, including _id. Text
  	 * columns are wrapped in quotes followed by ", ", while numeric columns are written bare
  	 * followed by the y separator.
  	 */
  	public String getMovimentoPedidoCapa(NegRota rota){
  		String carga = "";
		String lista = "";
		String x = "'";
		// Separator after unquoted numeric values; the extra space has no effect on the SQL.
		String y = ",  ";

		try {
  		Cursor cr = perPadrao.doExecutarQuery("PEDCAD", new String[]{"*"},
					 													   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
					 													   " AND ROTA    LIKE '"+rota.getId()+"'"
	 													  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					// Company and route are taken from the rota argument rather than from the row,
					// so the exported values are the caller's ids even where LIKE matched
					// differently cased text.
					String EMP_ID = x+rota.getNegEmpresa().getId()+x+", ";
					String ROTA = x+rota.getId()+x+", ";
			        String CLIENTE = x+cr.getString(cr.getColumnIndexOrThrow("CLIENTE"))+x+", ";
					String  _id = cr.getString(cr.getColumnIndexOrThrow("_id"))+y;
			        String OPERACAO = x+cr.getString(cr.getColumnIndexOrThrow("OPERACAO"))+x+", ";
			        String TABELA = x+cr.getString(cr.getColumnIndexOrThrow("TABELA"))+x+", ";
			        // Unquoted values are copied as read; a NULL column concatenates as the word
			        // null, which SQL reads as a NULL value. Example: DESCONTO NULL gives "null,
			        // ".
			        String DESCONTO = cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))+y;
			        String QTDE_ITENS = cr.getString(cr.getColumnIndexOrThrow("QTDE_ITENS"))+y;
			        String MOTIVONC = x+cr.getString(cr.getColumnIndexOrThrow("MOTIVONC"))+x+", ";
			        String VALOR_PED = cr.getString(cr.getColumnIndexOrThrow("VALOR_PED"))+y;
			        String VALOR_TOT = cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))+y;
			        String HORA_INI = x+cr.getString(cr.getColumnIndexOrThrow("HORA_INI"))+x+", ";
			        String HORA_FIM = x+cr.getString(cr.getColumnIndexOrThrow("HORA_FIM"))+x+", ";
			        String SEQUENCIA = cr.getString(cr.getColumnIndexOrThrow("SEQUENCIA"))+y;
			        String VDAFUT = x+cr.getString(cr.getColumnIndexOrThrow("VDAFUT"))+x+", ";
			        String DATA = x+cr.getString(cr.getColumnIndexOrThrow("DATA"))+x+", ";
			        String KM = cr.getString(cr.getColumnIndexOrThrow("KM"))+y;
			        String NR_NF = cr.getString(cr.getColumnIndexOrThrow("NR_NF"))+y;
			        String SERIE_NF = x+cr.getString(cr.getColumnIndexOrThrow("SERIE_NF"))+x+", ";
			        String DESC_ESP = cr.getString(cr.getColumnIndexOrThrow("DESC_ESP"))+y;
			        // OBS is the only value in this statement passed through sqlTexto, so a quote
			        // inside it is doubled. The other quoted values are copied between quotes as
			        // read.
			        String OBS = x+sqlTexto(cr.getString(cr.getColumnIndexOrThrow("OBS")))+x+", ";
			        String FL_SEGURO = x+cr.getString(cr.getColumnIndexOrThrow("FL_SEGURO"))+x+", ";
			        String FL_FRETE = x+cr.getString(cr.getColumnIndexOrThrow("FL_FRETE"))+x+", ";
			        String VERBA_PARC = cr.getString(cr.getColumnIndexOrThrow("VERBA_PARC"))+y;
			        String DATAPEDIDO = x+cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO"))+x+", ";
			        String VL_SEGURO = cr.getString(cr.getColumnIndexOrThrow("VL_SEGURO"))+y;
			        String VL_FRETE = cr.getString(cr.getColumnIndexOrThrow("VL_FRETE"))+y;
			        String VL_SELO = cr.getString(cr.getColumnIndexOrThrow("VL_SELO"))+y;
			        String FL_ENVIO = x+cr.getString(cr.getColumnIndexOrThrow("FL_ENVIO"))+x+", ";
			        String FL_RETIRA = x+cr.getString(cr.getColumnIndexOrThrow("FL_RETIRA"))+x+", ";

			        String FL_PROMOCAO = x+cr.getString(cr.getColumnIndexOrThrow("FL_PROMOCAO"))+x+", ";
			        String PROMOCAO = cr.getString(cr.getColumnIndexOrThrow("PROMOCAO"))+y;
			        String LOG_ENVIO = x+cr.getString(cr.getColumnIndexOrThrow("LOG_ENVIO"))+x+", ";
			        // Last value: closes the literal and the statement together.
			        String MOTIVO_BONIFICACAO = x+cr.getString(cr.getColumnIndexOrThrow("MOTIVO_BONIFICACAO"))+"');";

					// Positional VALUES list: _id sits fourth, right after CLIENTE, matching the
					// order the target PEDCAD table is expected to have.
					carga = "INSERT INTO PEDCAD VALUES (" +	EMP_ID+ROTA+CLIENTE+_id+OPERACAO+TABELA+DESCONTO+QTDE_ITENS+MOTIVONC+VALOR_PED+VALOR_TOT+HORA_INI+
										HORA_FIM+SEQUENCIA+VDAFUT+DATA+KM+NR_NF+SERIE_NF+DESC_ESP+OBS+FL_SEGURO+FL_FRETE+VERBA_PARC+DATAPEDIDO+
										VL_SEGURO+VL_FRETE+VL_SELO+FL_ENVIO+FL_RETIRA+FL_PROMOCAO+PROMOCAO+LOG_ENVIO+MOTIVO_BONIFICACAO;

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }}catch (Exception e) {
			
		 }

			return lista;
	}

	/**
	 * Same pattern as the order header, but the INSERT names its 24 columns, so values are matched
	 * to that list rather than to the table's column order.
	 */
	public String getMovimentoPedidoItem(NegRota rota){
		String carga  = "";
		String lista = "";
		String x = "'";
		String y = ",  ";
		try {
  		Cursor cr = perPadrao.doExecutarQuery("PEDITEM", new String[]{"*"},
					 													   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
					 													   " AND ROTA    LIKE '"+rota.getId()+"'"
	 													  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					String EMP_ID = x+rota.getNegEmpresa().getId()+x+", ";
					String ROTA = x+rota.getId()+x+", ";
			        String CLIENTE = x+cr.getString(cr.getColumnIndexOrThrow("CLIENTE"))+x+", ";
			        String PEDIDO = cr.getString(cr.getColumnIndexOrThrow("PEDIDO"))+y;
			        String PRODUTO = x+cr.getString(cr.getColumnIndexOrThrow("PRODUTO"))+x+", ";
			        String TABELA = x+cr.getString(cr.getColumnIndexOrThrow("TABELA"))+x+", ";
			        String DESCONTO = cr.getString(cr.getColumnIndexOrThrow("DESCONTO"))+y;
			        String QTDE = cr.getString(cr.getColumnIndexOrThrow("QTDE"))+y;
			        // The leading "" only starts a String concatenation; TROCA is still written
			        // unquoted like the other numbers.
			        String TROCA = ""+cr.getString(cr.getColumnIndexOrThrow("TROCA"))+y;
			        String VALOR = cr.getString(cr.getColumnIndexOrThrow("VALOR"))+y;
			        String AGRUP = cr.getString(cr.getColumnIndexOrThrow("AGRUP"))+y;
			        String PESO = cr.getString(cr.getColumnIndexOrThrow("PESO"))+y;
			        String FL_Retorno_V = x+cr.getString(cr.getColumnIndexOrThrow("FL_Retorno_V"))+x+", ";
			        String SEQ01 = cr.getString(cr.getColumnIndexOrThrow("SEQ01"))+y;
			        String SEQ02 = cr.getString(cr.getColumnIndexOrThrow("SEQ02"))+y;
			        String SEQ03 = cr.getString(cr.getColumnIndexOrThrow("SEQ03"))+y;
			        String SEQ04 = cr.getString(cr.getColumnIndexOrThrow("SEQ04"))+y;
			        String SERIE01 = x+cr.getString(cr.getColumnIndexOrThrow("SERIE01"))+x+", ";
			        String SERIE02 = x+cr.getString(cr.getColumnIndexOrThrow("SERIE02"))+x+", ";
			        String FL_ENVIO = x+cr.getString(cr.getColumnIndexOrThrow("FL_ENVIO"))+x+", ";

			        String _id = cr.getString(cr.getColumnIndexOrThrow("_id"))+y;
			        String COMBO = cr.getString(cr.getColumnIndexOrThrow("COMBO"))+y;
			        String PERC_COMBO = cr.getString(cr.getColumnIndexOrThrow("PERC_COMBO"))+y;
			        // TIPO_DESCONTO is the last and unquoted value, so the statement closes with
			        // ");" and no quote.
			        String TIPO_DESCONTO = cr.getString(cr.getColumnIndexOrThrow("TIPO_DESCONTO"))+");";

					// The column list and the value concatenation below must stay in the same
					// order; a column added to one and not the other makes the counts differ and
					// the INSERT fail.
					carga = "INSERT INTO PEDITEM(EMP_ID, ROTA, CLIENTE, PEDIDO, PRODUTO, TABELA, DESCONTO, QTDE, TROCA, VALOR, AGRUP, PESO, FL_Retorno_V ," +
												"SEQ01 ,SEQ02 ,SEQ03 ,SEQ04 ,SERIE01 ,SERIE02, FL_ENVIO ,_id, COMBO, PERC_COMBO, TIPO_DESCONTO) VALUES (" +

										        EMP_ID+ROTA+CLIENTE+PEDIDO+PRODUTO+TABELA+DESCONTO+QTDE+TROCA+VALOR+AGRUP+PESO+FL_Retorno_V+
										        SEQ01+SEQ02+SEQ03+SEQ04+SERIE01+SERIE02+FL_ENVIO+_id+COMBO+PERC_COMBO+TIPO_DESCONTO;

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }} catch (Exception e) {
			 
		}
			return lista;
	}

  	/**
  	 * Exports the route's WEBSERVICE_LOG rows as positional INSERTs of 11 values. All of them are
  	 * quoted and none are passed through sqlTexto.
  	 */
  	public String getMovimentoSincronia(NegRota rota){
  		String carga  = "";
		String lista = "";
		String x = "'";
		try {
  		Cursor cr = perPadrao.doExecutarQuery("WEBSERVICE_LOG", new String[]{"*"},
					 													   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
					 													   " AND ROTA    LIKE '"+rota.getId()+"'"
	 													  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					String EMP_ID = x+rota.getNegEmpresa().getId()+x+", ";
					String ROTA = x+rota.getId()+x+", ";
			        String CLIENTE = x+cr.getString(cr.getColumnIndexOrThrow("CLIENTE"))+x+", ";
			        String ID = x+cr.getString(cr.getColumnIndexOrThrow("ID"))+x+", ";
			        String TIPO = x+cr.getString(cr.getColumnIndexOrThrow("TIPO"))+x+", ";
			        String STATUS = x+cr.getString(cr.getColumnIndexOrThrow("STATUS"))+x+", ";
			        String MENSAGEM = x+cr.getString(cr.getColumnIndexOrThrow("MENSAGEM"))+x+", ";
			        String STRINGWS = x+cr.getString(cr.getColumnIndexOrThrow("STRINGWS"))+x+", ";

			        String RETORNOWS = x+cr.getString(cr.getColumnIndexOrThrow("RETORNOWS"))+x+", ";
			        String COMPLEMENTO1 = x+cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO1"))+x+", ";
			        // Last value closes with "');".
			        String COMPLEMENTO2 = x+cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO2"))+"');";

					carga = "INSERT INTO WEBSERVICE_LOG VALUES (" + EMP_ID+ROTA+CLIENTE+ID+TIPO+STATUS+MENSAGEM+STRINGWS+RETORNOWS+COMPLEMENTO1+COMPLEMENTO2;

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }} catch (Exception e) {
			 
		}
			return lista;
	}

	/**
	 * Exports the route's PESQ_R rows as positional INSERTs of 10 values. PESQUISA, ITEM, CONTEUDO
	 * and MARCA are written unquoted with a leading space; the rest are quoted.
	 */
	public String getMovimentoPesquisa(NegRota rota){
		String carga  = "";
		String lista = "";
		String x = "'";
		String y = ",  ";
		try {
		Cursor cr = perPadrao.doExecutarQuery("PESQ_R", new String[]{"*"},
															   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
															   " AND ROTA    LIKE '"+rota.getId()+"'"
														  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					String EMP_ID = x+rota.getNegEmpresa().getId()+x+", ";
					String ROTA = x+rota.getId()+x+", ";
					// The leading space is only cosmetic inside VALUES; the value itself is not
					// quoted.
					String PESQUISA = " "+cr.getString(cr.getColumnIndexOrThrow("PESQUISA"))+y;
					String ITEM = " "+cr.getString(cr.getColumnIndexOrThrow("ITEM"))+y;
					String CONTEUDO = " "+cr.getString(cr.getColumnIndexOrThrow("CONTEUDO"))+y;
					String MARCA = " "+cr.getString(cr.getColumnIndexOrThrow("MARCA"))+y;
			        String CLIENTE = x+cr.getString(cr.getColumnIndexOrThrow("CLIENTE"))+x+", ";
			        String RESP_NUM = x+cr.getString(cr.getColumnIndexOrThrow("RESP_NUM"))+x+", ";
			        String RESP_CHAR = x+cr.getString(cr.getColumnIndexOrThrow("RESP_CHAR"))+x+", ";
			        // DOCUMENTO closes the statement, so it must remain the last column exported.
			        String DOCUMENTO = x+cr.getString(cr.getColumnIndexOrThrow("DOCUMENTO"))+"');";

					carga = "INSERT INTO PESQ_R VALUES (" + EMP_ID+ROTA+PESQUISA+ITEM+CONTEUDO+MARCA+CLIENTE+RESP_NUM+RESP_CHAR+DOCUMENTO;

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }} catch (Exception e) {
			 
		}
			return lista;
	}

	/**
	 * Only the first LOG_CARGA_DADOS row is read, with no loop. The result is a single INSERT with
	 * no trailing newline, or "" when the table is empty or the read throws.
	 */
	public String getLogCargaDados(){
		String carga  = "";
		String lista = "";
		String x = "'";
		try {
                Cursor cr = perPadrao.doExecutarQuery("LOG_CARGA_DADOS", new String[]{"*"},
                                                ""
                                              ,null, null, null,null);
                if ((cr != null) && (cr.moveToFirst())){
                                // DATA_HORA is written quoted as read, without sqlTexto.
                                String DATA_HORA = x+cr.getString(cr.getColumnIndexOrThrow("DATA_HORA"))+x;
                                carga = "INSERT INTO LOG_CARGA_DADOS VALUES ("+DATA_HORA+");";
                                lista = carga;
                cr.close();
                 }} catch (Exception e) {
                         
                                
                }
                        return lista;
	}

	/**
	 * Emits UPDATE statements rather than INSERTs, so the receiving database must already hold
	 * these client rows. Only rows of the route where POSITIVADO or BLOQUEADO is non-empty are
	 * selected. A row with both NULL fails both NOT LIKE tests and is skipped.
	 */
	public String getMovimentoClientes(NegRota rota){
		String carga = "";
		String lista = "";
		String x = "'";
		
		try {
		Cursor cr = perPadrao.doExecutarQuery("CLIENTES", new String[]{"_id", "POSITIVADO", "BLOQUEADO"},
															   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
															   " AND ROTA    LIKE '"+rota.getId()+"'"+
															   " AND (POSITIVADO NOT LIKE '' OR BLOQUEADO NOT LIKE '')"
														  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					// Here x wraps values with no trailing separator, because the UPDATE text
					// below places its own commas and keywords.
					String EMP_ID 		= x+rota.getNegEmpresa().getId()+x;
					String ROTA 		= x+rota.getId()+x;
					String _id			= x+cr.getString(cr.getColumnIndexOrThrow("_id"))+x;
					String POSITIVADO 	= x+cr.getString(cr.getColumnIndexOrThrow("POSITIVADO"))+x;
					String BLOQUEADO 	= x+cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO"))+x;

					// Worked example: _id 123, POSITIVADO S, BLOQUEADO empty gives UPDATE CLIENTES
					// SET POSITIVADO = 'S', BLOQUEADO = '' WHERE EMP_ID LIKE 'e' AND ROTA LIKE 'r'
					// AND _id LIKE '123';
					carga = "UPDATE CLIENTES SET POSITIVADO = "+POSITIVADO+", BLOQUEADO = "+BLOQUEADO+" WHERE EMP_ID LIKE "+EMP_ID+" AND ROTA LIKE "+ROTA+" AND _id LIKE "+_id+";";

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }} catch (Exception e) {
			
				
		}
			return lista;
	}

	/**
	 * Exports the route's ACERTO rows as positional INSERTs of 8 values. This table is filtered on
	 * ROTA_ID, not ROTA, so a rename of either column must be mirrored here and in
	 * doLimparMovimentos.
	 */
	public String getMovimentoAcerto(NegRota rota){
  		String carga  = "";
		String lista = "";
		String x = "'";
		// y follows quoted values and z follows unquoted ones; both are just commas with spacing.
		String y = ", ";
		String z = " , ";
		try {
  		Cursor cr = perPadrao.doExecutarQuery("ACERTO", new String[]{"*"},
					 													   "     EMP_ID  LIKE '"+rota.getNegEmpresa().getId()+"'" +
					 													   " AND ROTA_ID LIKE '"+rota.getId()+"'"
	 													  ,null, null, null,null);
		if ((cr != null) && (cr.moveToFirst())){
				for(int i = 0; i < cr.getCount(); i++){

					String EMP_ID 					= x+rota.getNegEmpresa().getId()+x+y;
					String ROTA 					= x+rota.getId()+x+y;
					String CLIENTE_ID 				= x+cr.getString(cr.getColumnIndexOrThrow("CLIENTE_ID"))+x+y;
					String OPERACAO_ACERTO_ID 		= cr.getString(cr.getColumnIndexOrThrow("OPERACAO_ACERTO_ID"))+z;
					String _id 						= cr.getString(cr.getColumnIndexOrThrow("_id"))+z;
					String DATA		 				= x+cr.getString(cr.getColumnIndexOrThrow("DATA"))+x+y;
					String NR_DOCUMENTO 			= cr.getString(cr.getColumnIndexOrThrow("NR_DOCUMENTO"))+z;
					// VALUE is last and unquoted, so the statement ends with ");".
					String VALOR		 			= cr.getString(cr.getColumnIndexOrThrow("VALOR"))+");";

					carga = "INSERT INTO ACERTO VALUES (" + EMP_ID+ROTA+CLIENTE_ID+OPERACAO_ACERTO_ID+_id+DATA+NR_DOCUMENTO+VALOR;

		            lista = lista + carga + "\n";

		            cr.moveToNext();
				}
	            cr.close();
		 }} catch (Exception e) {
			
		}
		return lista;

	}

    //FUNÇÕES PRINCIPAIS - FIM




	//FUNÇÔES - INICIO

  	public List<NegProduto> getBuscaNegProduto(NegRota negRota, boolean utilizaProntaEntrega, int ordenaCodigo, int tipoErp, String tipoFiltro, String filtro) {
	  // Stays null unless the cursor yields at least one row. The method therefore returns null
	  // both when nothing matches and when a query or read throws.
	  List<NegProduto> listproduto = null;
	  String sqlQuery = "";
	  String ordenarProduto = "";
	  String whereFiltro = "";
	  // tipoFiltro names a PRODUTOS column: it is quoted as an identifier with inner double quotes
	  // doubled, and the filter becomes a substring LIKE. Example: DESCRICAO and O'K give AND
	  // PRODUTOS."DESCRICAO" LIKE '%O''K%'. A null filtro concatenates as the text null. A null
	  // tipoFiltro throws here, outside any try, so the exception reaches the caller.
	  if(!(tipoFiltro.equals("")))
	  	whereFiltro = " AND PRODUTOS.\""+tipoFiltro.replace("\"", "\"\"")+"\" LIKE '%"+(filtro != null ? filtro.replace("'", "''") : filtro)+"%' ";
		  	
			// Worked example: with ordenaCodigo 1 and tipoErp 1, ids 9 and 10 sort numerically (9
			// before 10). With ordenaCodigo 1 and another tipoErp, text order puts 10 before 9.
			// Any other ordenaCodigo sorts by description.
			if(ordenaCodigo==1 && tipoErp==1)
				ordenarProduto = "CAST(PRODUTOS._id AS INT)";
			else if(ordenaCodigo==1 && tipoErp!=1)
				ordenarProduto = "PRODUTOS._id";
			else
				ordenarProduto = "PRODUTOS.DESCRICAO";
	
			Cursor cr = null;
			// Chooses stock from the truck table joined to products. The other branch reads stock
			// straight from PRODUTOS.
			if (utilizaProntaEntrega) {
	
				try
				{
					// VENDIDO sums item quantities of the route's orders, excluding orders whose
					// operation has TIPO_OPER 3; IFNULL makes it 0 when none. ESTOQUE is truck
					// QUANTIDADE minus VENDIDO, plus the quantity of one TIPO_OPER 3 item for the
					// product; a scalar subquery yields only its first row, not a sum. Example:
					// QUANTIDADE 50, other items 12 and 8, one TIPO_OPER 3 item of 5 gives VENDIDO
					// 20, ESTOQUE 35, TOTAL 50.
					sqlQuery = "SELECT PRODUTOS.DESCRICAO AS DESCRICAO, "+
							"       PRODUTOS._id AS ID_PRODUTO, "+
							"       PRODUTOS.PESO AS PESO, "+
							"       PRODUTOS.UNIDADE AS UNIDADE, "+
							"       PRODUTOS.FATOR_CX AS FATOR_CX, "+
							"       PRODUTOS.CODIGO_EAN AS CODIGO_EAN, "+
							"       PRODUTOS.UTILIZA_QTDE_AUX		  AS UTILIZA_QTDE_AUX, "+
							"       PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME, "+
							"       SUM(IFNULL(PI.QTDE, 0)) AS VENDIDO, "+
							"       EC.QUANTIDADE - SUM(IFNULL(PI.QTDE, 0)) + "+
							"       IFNULL((SELECT PI.QTDE "+
							"       		   FROM PEDCAD P, OPERACAO O, PEDITEM PI "+
							"       		  WHERE P.EMP_ID LIKE  '"+negRota.getNegEmpresa().getId()+"'"+
							"			        AND P.ROTA LIKE '"+negRota.getId()+"'" +
							"			        AND P.EMP_ID = O.EMP_ID " + 
							"			        AND P.ROTA = O.ROTA " +
							"			        AND P.OPERACAO = O._id " +
							"			        AND O.TIPO_OPER = 3 " +
							"			        AND P.EMP_ID = PI.EMP_ID " +
							"			        AND P.ROTA = PI.ROTA " +
							"			        AND P.CLIENTE = PI.CLIENTE " +
							"			        AND P._id = PI.PEDIDO " +
							"			        AND PI.PRODUTO = PRODUTOS._id),0) AS ESTOQUE,"+
							"       EC.QUANTIDADE AS TOTAL "+
							"  FROM ESTOQUE_CAMINHAO EC "+
							"  LEFT JOIN PEDITEM PI "+
							"    ON EC.EMP_ID = PI.EMP_ID "+ 
							"   AND EC.ROTA = PI.ROTA "+
							"   AND EC.PRODUTO = PI.PRODUTO "+
							"   AND PI.PEDIDO NOT IN ( "+
							"       SELECT P._id "+
							"         FROM PEDCAD P, OPERACAO O "+
							"        WHERE P.EMP_ID LIKE  '"+negRota.getNegEmpresa().getId()+"'"+
							"	       AND P.ROTA LIKE '"+negRota.getId()+"'" +
							"		   AND P.EMP_ID = O.EMP_ID" +
							"		   AND P.ROTA = O.ROTA"+
							"		   AND P.OPERACAO = O._id"+
							"	 	   AND P.CLIENTE = PI.CLIENTE " +
							"		   AND O.TIPO_OPER = 3), "+
							"	 PRODUTOS PRODUTOS "+
							" WHERE PRODUTOS.EMP_ID LIKE  '"+negRota.getNegEmpresa().getId()+"'" +
							"   AND PRODUTOS.ROTA LIKE '"+negRota.getId()+"'" +
							"   AND EC.EMP_ID = PRODUTOS.EMP_ID " +
							"   AND EC.ROTA = PRODUTOS.ROTA " +
							"   AND EC.PRODUTO = PRODUTOS._id "+whereFiltro+
							" GROUP BY PRODUTOS.DESCRICAO, " +
							"		  PRODUTOS._id, " +
							"		  PRODUTOS.PESO, " +
							"		  PRODUTOS.UNIDADE, "+
							"         PRODUTOS.FATOR_CX, " +
							"         PRODUTOS.CODIGO_EAN, "+
							"         PRODUTOS.UTILIZA_QTDE_AUX, " +
							"         PRODUTOS.FATOR_PESO_VOLUME, " +
							"         EC.QUANTIDADE " +
							" ORDER BY "+ordenarProduto;
	
					// Selection arguments are null because every value is already inlined in the
					// SQL text.
					cr =  perPadrao.doExecutarRawQuery(sqlQuery,null);
				}
				catch (Exception e)
				{
					return null;
				}

	
			} else {

				try {
				// VENDIDO and TOTAL are constant 0 so that both branches expose the same aliases.
				// The mapping loop below reads ID_PRODUTO, UNIDADE, DESCRICAO, PESO, ESTOQUE,
				// FATOR_CX, CODIGO_EAN, UTILIZA_QTDE_AUX, FATOR_PESO_VOLUME, VENDIDO and TOTAL by
				// name.
				cr = perPadrao.doExecutarQuery("PRODUTOS", new String[] {
																		 "PRODUTOS.DESCRICAO				  AS DESCRICAO",
																		 "PRODUTOS.ESTOQUE					  AS ESTOQUE",
																		 "PRODUTOS._id                     AS ID_PRODUTO",
																		 "PRODUTOS.PESO						  AS PESO",
																		 "PRODUTOS.UNIDADE					  AS UNIDADE",
																		 "PRODUTOS.FATOR_CX                AS FATOR_CX",
																		 "PRODUTOS.PARIMP					  AS PARIMP",
																		 "PRODUTOS.UTILIZA_QTDE_AUX		  AS UTILIZA_QTDE_AUX",
																		 "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
																		 "PRODUTOS.UTILIZA_QTDE_AUX		  AS UTILIZA_QTDE_AUX",
																		 "PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME",
																		 "0									  AS VENDIDO",
																		 "0									  AS TOTAL",
																		 "PRODUTOS.CODIGO_EAN              AS CODIGO_EAN"
																		},
										"     PRODUTOS.EMP_ID LIKE '"+negRota.getNegEmpresa().getId()+"'"+
										" AND PRODUTOS.ROTA    LIKE '"+negRota.getId()+"'"+whereFiltro, null, null, null, ordenarProduto );
				}
				catch (Exception e)
				{
					return null;
				}
										
	
			}
	
			try {
			// getColumnIndexOrThrow throws when an alias is missing from either branch; the catch
			// below then turns that into a null result.
			if ((cr != null) && (cr.moveToFirst())) {
				listproduto = new ArrayList<NegProduto>();
				for (int i = 0; i < cr.getCount(); i++) {
					NegProduto pro = new NegProduto();
					pro.setId(cr.getString(cr.getColumnIndexOrThrow("ID_PRODUTO")));
					// Every product gets the same negRota reference passed in, not a copy.
					pro.setNegRota(negRota);
					pro.setUnidade(cr.getString(cr.getColumnIndexOrThrow("UNIDADE")));
					pro.setDescricao(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					pro.setPeso(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("PESO"))));
					pro.setEstoque(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("ESTOQUE"))));
					pro.setFatorCaixa(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("FATOR_CX"))));
					pro.setCodigoEan(cr.getString(cr.getColumnIndexOrThrow("CODIGO_EAN")));

					pro.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(cr.getString(cr.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
					pro.setFatorPesoVolume(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));
					pro.setQuantidadeVenda(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VENDIDO"))));
					pro.setQuantidadeTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL"))));

					listproduto.add(pro);
					cr.moveToNext();
				}
				cr.close();
			}
			// Returns a non-empty list, or null if the cursor was null or had no rows.
			return listproduto;
			} catch (Exception e) {
				return null;
			}
	}

  	/**
  	 * True when at least one CLIENTES row matches company, route and _id. False when none matches
  	 * or the query throws, because the exception is swallowed.
  	 */
  	public boolean isExisteCliente(NegClienteDia cliente){
  		boolean result = false;

		try
	  	{
	  		// All three keys go through sqlTexto, so quotes in ids are doubled; a null key would
	  		// be compared as the text null.
	  		Cursor cr = perPadrao.doExecutarQuery("CLIENTES", new String[]{},
	  																   " EMP_ID 	LIKE '"+sqlTexto(cliente.getEmpId())+"'"+
	  																   " AND ROTA   LIKE '"+sqlTexto(cliente.getRota())+"'"+
	  																   " AND _id 	LIKE '"+sqlTexto(cliente.get_id())+"'"
	  													  ,null, null, null,null);
	  		if ((cr != null) && (cr.moveToFirst()))
	  		{
	  			result = true;
	  		}
		}catch (Exception e) {
			
		}

  		return result;
  	}

  	/**
  	 * With isUpdate false, inserts a new CLIENTES row; with true, rewrites the row matched by
  	 * company, route and _id. The result is what doExecutarSqlPadrao returns, or false if building
  	 * or running the SQL throws.
  	 */
  	public boolean doInserirCliente(NegClienteDia cliente, boolean isUpdate){
  		boolean result = false;
  		try
		{
			StringBuilder sql = new StringBuilder();
			sql.delete(0,sql.length());

			if(!isUpdate){

				// The 81-name column list is paired with VALUES purely by position. Adding a
				// column means adding its value at the same index, or every later value shifts.
				sql.append("INSERT INTO CLIENTES ");
				sql.append( "(EMP_ID, ROTA, _id, DESCRICAO, FANTASIA, ENDERECO, CONTATO, LIVRO_VIS,");
				sql.append( " SEQ_VIS_A, SEQ_VIS_B, SEQ_VIS_C, SEQ_VIS_D, SEQ_VIS_E, SEQ_VIS_F, SEQ_VIS_G, ");
				sql.append( " TIPO, SITUACAO, TABPRECO, CHEQUEFAT, DIAS_CRED, LIMITE, CONCEITO1, CONCEITO2, AL_SEGURO, FRETE_PESO, ");
				sql.append( " CANAL, RAMO_ATV, PESQUISA, ADICIONAL, HORAINI, HORAFIM, CNPJ, INSC_EST, MUNICIPIO, UF, FLAG_INVES, PERFIL, BAIRRO, ");
				sql.append( " CAD_NOVO, CEP, LATITUDE, LONGITUDE, TABPRECO_OPCIONAL, PERFIL, ID_GRUPO_PRECO, ");
				sql.append( " PONTO_REF, COMENTARIO, NFE_FORMA_PGTO, RESERVA, LIMITE_TOTAL, LIMITE_UTILIZADO, BLOQUEIA_PEDIDO, ");
				sql.append( " TABPRECO_OPCIONAL2, TABPRECO_OPCIONAL3, BLOQUEIA_ATENDIMENTO, OVER_PRICE, NAO_CONTRIBUINTE, ");
				sql.append( " PERC_FLEXIVEL_1, PERC_FLEXIVEL_2, PERC_FLEXIVEL_3, PERC_FLEXIVEL_4, PERC_FLEXIVEL_EMP, ");
				sql.append( " POSITIVADO, BLOQUEADO, ESTOQUE, FONE, ALTERACAO, BLOQUEIO,");
				sql.append( " PESQMERC, TIPO_FRETE, SINALIZAR, EMAIL_CONTATO, EMAIL_NFE, COMPLEMENTO, ID_OPERACAO_PADRAO_SAP,");
				sql.append( " FORA_DO_RAIO, ALTERACAO_REALIZADA, JUSTIFICATIVA, RISCO, TEL_CONTATO, DATA_NASCIMENTO)");

				// The first 62 values come from cliente, each quoted and passed through sqlTexto,
				// in the same order as the column list.
				sql.append( " VALUES("+
						"'"+sqlTexto(cliente.getEmpId())+"',"+
						"'"+sqlTexto(cliente.getRota())+"',"+
						"'"+sqlTexto(cliente.get_id())+"',"+
						"'"+sqlTexto(cliente.getDescricao())+"',"+
						"'"+sqlTexto(cliente.getFantasia())+"',"+
						"'"+sqlTexto(cliente.getEndereco())+"',"+
						"'"+sqlTexto(cliente.getContato())+"',"+
						"'"+sqlTexto(cliente.getLivroVis())+"',"+

						"'"+sqlTexto(cliente.getSeqVisA())+"',"+
						"'"+sqlTexto(cliente.getSeqVisB())+"',"+
						"'"+sqlTexto(cliente.getSeqVisC())+"',"+
						"'"+sqlTexto(cliente.getSeqVisD())+"',"+
						"'"+sqlTexto(cliente.getSeqVisE())+"',"+
						"'"+sqlTexto(cliente.getSeqVisF())+"',"+
						"'"+sqlTexto(cliente.getSeqVisG())+"',"+

						"'"+sqlTexto(cliente.getTipo())+"',"+
						"'"+sqlTexto(cliente.getSituacao())+"',"+
						"'"+sqlTexto(cliente.getTabPreco())+"',"+
						"'"+sqlTexto(cliente.getChequeFat())+"',"+
						"'"+sqlTexto(cliente.getDiasCred())+"',"+
						"'"+sqlTexto(cliente.getLimite())+"',"+
						"'"+sqlTexto(cliente.getConceito1())+"',"+
						"'"+sqlTexto(cliente.getConceito2())+"',"+
						"'"+sqlTexto(cliente.getAlSeguro())+"',"+
						"'"+sqlTexto(cliente.getFretePeso())+"',"+

						"'"+sqlTexto(cliente.getCanal())+"',"+
						"'"+sqlTexto(cliente.getRamoAtv())+"',"+
						"'"+sqlTexto(cliente.getPesquisa())+"',"+
						"'"+sqlTexto(cliente.getAdicional())+"',"+
						"'"+sqlTexto(cliente.getHoraIni())+"',"+
						"'"+sqlTexto(cliente.getHoraFim())+"',"+
						"'"+sqlTexto(cliente.getCnpj())+"',"+
						"'"+sqlTexto(cliente.getInscEst())+"',"+
						"'"+sqlTexto(cliente.getMunicipio())+"',"+
						"'"+sqlTexto(cliente.getUf())+"',"+
						"'"+sqlTexto(cliente.getFlagInves())+"',"+
						"'"+sqlTexto(cliente.getPerfil())+"',"+
						"'"+sqlTexto(cliente.getBairro())+"',"+

									"'"+sqlTexto(cliente.getCadNovo())+"',"+
									"'"+sqlTexto(cliente.getCep())+"',"+
									"'"+sqlTexto(cliente.getLatitude())+"',"+
									"'"+sqlTexto(cliente.getLongitude())+"',"+
									"'"+sqlTexto(cliente.getTabPrecoOpcional())+"',"+
									"'"+sqlTexto(cliente.getPerfilCliente())+"',"+
									"'"+sqlTexto(cliente.getGrupoPreco())+"',"+

									"'"+sqlTexto(cliente.getPontoRef())+"',"+
									"'"+sqlTexto(cliente.getComentario())+"',"+
									"'"+sqlTexto(cliente.getNfeFormaPgto())+"',"+
									"'"+sqlTexto(cliente.getReserva())+"',"+
									"'"+sqlTexto(cliente.getLimiteTotal())+"',"+
									"'"+sqlTexto(cliente.getLimiteUtilizado())+"',"+
									"'"+sqlTexto(cliente.getBloqueiaPedido())+"',"+

								   "'"+sqlTexto(cliente.getTabPrecoOpcional2())+"',"+
								   "'"+sqlTexto(cliente.getTabPrecoOpcional3())+"',"+
								   "'"+sqlTexto(cliente.getBloqueiaAtendimento())+"',"+
								   "'"+sqlTexto(cliente.getOverPrive())+"',"+
								   "'"+sqlTexto(cliente.getNaoContribuinte())+"',"+

								   "'"+sqlTexto(cliente.getPercFlexivel1())+"',"+
								   "'"+sqlTexto(cliente.getPercFlexivel2())+"',"+
								   "'"+sqlTexto(cliente.getPercFlexivel3())+"',"+
								   "'"+sqlTexto(cliente.getPercFlexivel4())+"',"+
								   "'"+sqlTexto(cliente.getPercFlexivelEmp())+"',"+
								   "'','','','','','','','','','','','','','','','','','','')");


			}
			else{
				// The first SET clause has no leading comma; every later append starts with ", ",
				// so a new group must keep that prefix. EMP_ID, ROTA and _id are never rewritten
				// because they identify the row.
				sql.append("UPDATE CLIENTES SET");
				sql.append(" DESCRICAO = '"+sqlTexto(cliente.getDescricao())+"',"+
						" FANTASIA = '"+sqlTexto(cliente.getFantasia())+"',"+
						" ENDERECO = '"+sqlTexto(cliente.getEndereco())+"',"+
						" CONTATO = '"+sqlTexto(cliente.getContato())+"',"+
						" LIVRO_VIS = '"+sqlTexto(cliente.getLivroVis())+"'");
				sql.append(", SEQ_VIS_A = '"+sqlTexto(cliente.getSeqVisA())+"',"+
						" SEQ_VIS_B = '"+sqlTexto(cliente.getSeqVisB())+"',"+
						" SEQ_VIS_C = '"+sqlTexto(cliente.getSeqVisC())+"',"+
						" SEQ_VIS_D = '"+sqlTexto(cliente.getSeqVisD())+"',"+
						" SEQ_VIS_E = '"+sqlTexto(cliente.getSeqVisE())+"',"+
						" SEQ_VIS_F = '"+sqlTexto(cliente.getSeqVisF())+"',"+
						" SEQ_VIS_G = '"+sqlTexto(cliente.getSeqVisG())+"'");
				sql.append(", TIPO = '"+sqlTexto(cliente.getTipo())+"',"+
						" SITUACAO = '"+sqlTexto(cliente.getSituacao())+"',"+
						" TABPRECO = '"+sqlTexto(cliente.getTabPreco())+"',"+
						" CHEQUEFAT = '"+sqlTexto(cliente.getChequeFat())+"',"+
						" DIAS_CRED = '"+sqlTexto(cliente.getDiasCred())+"',"+
						" LIMITE = '"+sqlTexto(cliente.getLimite())+"',"+
						" CONCEITO1 = '"+sqlTexto(cliente.getConceito1())+"',"+
						" CONCEITO2 = '"+sqlTexto(cliente.getConceito2())+"',"+
						" AL_SEGURO = '"+sqlTexto(cliente.getAlSeguro())+"',"+
						" FRETE_PESO = '"+sqlTexto(cliente.getFretePeso())+"'");
				sql.append(", CANAL = '"+sqlTexto(cliente.getCanal())+"',"+
						" RAMO_ATV = '"+sqlTexto(cliente.getRamoAtv())+"',"+
						" PESQUISA = '"+sqlTexto(cliente.getPesquisa())+"',"+
						" ADICIONAL = '"+sqlTexto(cliente.getAdicional())+"',"+
						" HORAINI = '"+sqlTexto(cliente.getHoraIni())+"',"+
						" HORAFIM = '"+sqlTexto(cliente.getHoraFim())+"',"+
						" CNPJ = '"+sqlTexto(cliente.getCnpj())+"',"+
						" INSC_EST = '"+sqlTexto(cliente.getInscEst())+"',"+
						" MUNICIPIO = '"+sqlTexto(cliente.getMunicipio())+"',"+
						" UF = '"+sqlTexto(cliente.getUf())+"',"+
						" FLAG_INVES = '"+sqlTexto(cliente.getFlagInves())+"',"+
						" PERFIL = '"+sqlTexto(cliente.getPerfil())+"',"+
						" BAIRRO = '"+sqlTexto(cliente.getBairro())+"'");
				sql.append(", CAD_NOVO = '"+sqlTexto(cliente.getCadNovo())+"',"+
						" CEP = '"+sqlTexto(cliente.getCep())+"',"+
						" LATITUDE = '"+sqlTexto(cliente.getLatitude())+"',"+
						" LONGITUDE = '"+sqlTexto(cliente.getLongitude())+"',"+
						" TABPRECO_OPCIONAL = '"+sqlTexto(cliente.getTabPrecoOpcional())+"',"+
						" ID_GRUPO_PRECO = '"+sqlTexto(cliente.getGrupoPreco())+"'");
				sql.append(", PONTO_REF = '"+sqlTexto(cliente.getPontoRef())+"',"+
						" COMENTARIO = '"+sqlTexto(cliente.getComentario())+"',"+
						" NFE_FORMA_PGTO = '"+sqlTexto(cliente.getNfeFormaPgto())+"',"+
						" RESERVA = '"+sqlTexto(cliente.getReserva())+"',"+
						" LIMITE_TOTAL = '"+sqlTexto(cliente.getLimiteTotal())+"',"+
						" LIMITE_UTILIZADO = '"+sqlTexto(cliente.getLimiteUtilizado())+"',"+
						" BLOQUEIA_PEDIDO = '"+sqlTexto(cliente.getBloqueiaPedido())+"'");
				sql.append(", TABPRECO_OPCIONAL2 = '"+sqlTexto(cliente.getTabPrecoOpcional2())+"',"+
						" TABPRECO_OPCIONAL3 = '"+sqlTexto(cliente.getTabPrecoOpcional3())+"',"+
						" BLOQUEIA_ATENDIMENTO = '"+sqlTexto(cliente.getBloqueiaAtendimento())+"',"+
						" OVER_PRICE = '"+sqlTexto(cliente.getOverPrive())+"',"+
						" NAO_CONTRIBUINTE = '"+sqlTexto(cliente.getNaoContribuinte())+"'");
				sql.append(", PERC_FLEXIVEL_1 = '"+sqlTexto(cliente.getPercFlexivel1())+"',"+
						" PERC_FLEXIVEL_2 = '"+sqlTexto(cliente.getPercFlexivel2())+"',"+
						" PERC_FLEXIVEL_3 = '"+sqlTexto(cliente.getPercFlexivel3())+"',"+
						" PERC_FLEXIVEL_4 = '"+sqlTexto(cliente.getPercFlexivel4())+"',"+
						" PERC_FLEXIVEL_EMP = '"+sqlTexto(cliente.getPercFlexivelEmp())+"'");
				sql.append(", POSITIVADO = '"+sqlTexto(cliente.getPositivado())+"',"+
						" BLOQUEADO = '"+sqlTexto(cliente.getBloqueado())+"',"+
						" ESTOQUE = '"+sqlTexto(cliente.getEstoque())+"',"+
						" FONE = '"+sqlTexto(cliente.getFone())+"',"+
						" ALTERACAO = '"+sqlTexto(cliente.getAlteracao())+"',"+
						" BLOQUEIO = '"+sqlTexto(cliente.getBloqueado())+"'");
				sql.append(", PESQMERC = '"+sqlTexto(cliente.getPesqMerc())+"',"+
						" TIPO_FRETE = '"+sqlTexto(cliente.getTipoFrete())+"',"+
						" SINALIZAR = '"+sqlTexto(cliente.getSinalizar())+"',"+
						" EMAIL_CONTATO = EMAIL_CONTATO,"+
						" EMAIL_NFE = EMAIL_NFE,"+
						" COMPLEMENTO = COMPLEMENTO");
				sql.append(", ALTERACAO_REALIZADA = '"+sqlTexto(cliente.getAlteracao())+"',"+
						" TEL_CONTATO = TEL_CONTATO,"+
						" DATA_NASCIMENTO = '"+sqlTexto(cliente.getDtAniv())+"'");


			    // The three keys match with LIKE; if no row matches, the UPDATE changes nothing
			    // and the result depends only on doExecutarSqlPadrao.
			    sql.append( " WHERE "+
			    				  " EMP_ID  LIKE '" + sqlTexto(cliente.getEmpId()) +"'"+
			    				  " AND ROTA    LIKE '" + sqlTexto(cliente.getRota()) +"'"+
			    				  " AND _id     LIKE '" + sqlTexto(cliente.get_id()) +"'");
			}

	    	result = perPadrao.doExecutarSqlPadrao(sql.toString());

		} catch (Exception e) {
			
  		}
		return result;
  	}

  	/**
  	 * String.valueOf turns null into the text null and any other object into its toString, then
  	 * every single quote is doubled. Example: D'Avila becomes D''Avila.
  	 */
  	private static String sqlTexto(Object valor) {
  		return String.valueOf(valor).replace("'", "''");
  	}

  	
	//FUNÇÔES - FIM


}
