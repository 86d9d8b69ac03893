package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import br.com.zallaza.sfvandroid.servico.srvConexaoBD;

/**
 * Every call opens the database through srvConexaoBD and closes it in finally; the close waits for
 * the last call inside. doExecutarScriptsNovos leaves it open. The db field is overwritten on each call.
 */
public class PerPadrao {

	// Propriedades da Classe
	Context context;
	private SQLiteDatabase db;
	private String nomeBanco = "sfvm.db3";
	public static int indiceRestart = 0;
	
	/*********************
	 * CONSTRUTOR DA CLASSE
	 * *******************/
	public PerPadrao(Context context) {
		
		// Atribui o contexto para a Classe Principal
		this.context = context;
	}
	
	/**************************************
	 * PADRÃO PARA:
	 * INSERT, UPDATE, DELETE NO BANCO DE DADOS
	 */
	public boolean doExecutarSqlPadrao(String stringSql) {
		
		// true only means no exception was thrown. A null or closed connection also returns true
		// with nothing executed.
		Boolean res = true;
		
		try {
			// Tenta abrir a conexao com o Banco de Dados
			db = srvConexaoBD.abreConexao(nomeBanco, context);

			// Executa a instrucao SQL
			if (db != null) {
				if (db.isOpen())
					db.execSQL(stringSql);
			}
			
		} catch (Exception e) {
			
			// Prenche o objeto de retorno como falso
			res = false;
		} 
		finally {
			// Encerra a conexao com o Banco de Dados
			srvConexaoBD.encerraConexao(db, nomeBanco);
		}
		
		return res;
	}

	/**************************************
	 * PADRÃO PARA:
	 * INSERT, UPDATE, DELETE NO BANCO DE DADOS COM PARAMETROS
	 */
	public boolean doExecutarSqlPadrao(String stringSql, Object[] valores) {
		
		// Same rule as the method above. The valores are bound to the ? placeholders in order.
		Boolean res = true;
		
		try {
			// Tenta abrir a conexao com o Banco de Dados
			db = srvConexaoBD.abreConexao(nomeBanco, context);

			// Executa a instrucao SQL
			if (db != null) {
				if (db.isOpen())
					db.execSQL(stringSql, valores);
			}
			
		} catch (Exception e) {
			
			// Prenche o objeto de retorno como falso
			res = false;
		} 
		finally {
			// Encerra a conexao com o Banco de Dados
			srvConexaoBD.encerraConexao(db, nomeBanco);
		}
		
		return res;
	}

	/**
	 * Returns the cursor on its first row, or null on any error.
	 */
	public Cursor doExecutarRawQuery(String sql, String[] valores) {

		Cursor cr = null;

		try {
			// Tenta abrir a conexao com o Banco de Dados
			db = srvConexaoBD.abreConexao(nomeBanco, context);

			/* Cria um ponteiro com a Pesquisa Executada */
			cr = db.rawQuery(sql, valores);

			if (cr != null)
				cr.moveToFirst();

		} 
		catch (Exception e) {
			cr = null;
		} 
		finally {
			srvConexaoBD.encerraConexao(db, nomeBanco);
		}

		return cr;
	}

	/**************************************
	 * PADRÃO PARA:
	 * SQL QUERY
	 */
	public Cursor doExecutarQuery(String tabela, 
								  String[] colunas, 
								  String selecao, 
								  String[] selecaoArg, 
								  String groupBy,
								  String having, 
								  String orderBy) 
	{
		// Cria um ponteiro para o resultado da Pesquisa
		Cursor cr = null;
	
		// The cursor comes back on its first row. It is null when the connection is missing or
		// closed, or when the query fails, after any partial cursor is closed.
		try {			
			// Tenta abrir a conexao com o Banco de Dados
			db = srvConexaoBD.abreConexao(nomeBanco, context);

			if (db != null) {
				if (db.isOpen()) {
					cr = db.query(tabela, 
								  colunas, 
								  selecao, 
								  selecaoArg, 
								  groupBy, 
								  having, 
								  orderBy);
					// Aponta para o Primeiro Registro
					cr.moveToFirst();
				}
			}
		} catch (Exception e) {
			e.getMessage();

			// Atribui NULO para o retorno para ser Verificado na Classe Negocio
			if (cr != null) {
				cr.close();
				cr = null;
			}
		} finally {
			// Encerra a conexao com o Banco de Dados
			srvConexaoBD.encerraConexao(db, nomeBanco);
		}

		return cr;
	}
		
	/**
	 * Unlike doExecutarQuery, this does not check isOpen or move to the first row. Returns null on
	 * error.
	 */
	public Cursor doNovoExecutarQuery(String tabela, 
								  String[] colunas, 
								  String selecao, 
								  String[] selecaoArg, 
								  String groupBy,
								  String having, 
								  String orderBy) 
	{
	// Cria um ponteiro para o resultado da Pesquisa
	Cursor cr = null;
	
	try {			
		// Tenta abrir a conexao com o Banco de Dados
		db = srvConexaoBD.abreConexao(nomeBanco, context);

		if (db != null) {
			cr = db.query(tabela, colunas, selecao, selecaoArg, groupBy, having, orderBy);
		}
	} 
	catch (Exception e) {
		e.getMessage();
	} 
	finally {
		// Encerra a conexao com o Banco de Dados
		srvConexaoBD.encerraConexao(db, nomeBanco);
	}

	return cr;
}
	
	/**************************************
	 * PADRÃO PARA:
	 * INSERT, UPDATE, DELETE NO BANCO DE DADOS
	 */
	public String doExecutarScriptsNovos(String stringSql) {
		// Returns "" on success. Constraint violations, and errors whose message mentions EMPRESA
		// or PRIMARY, also return "", so duplicate keys while loading scripts pass silently.
		String mensagem = "";
		boolean encerrar = false;
		try {
			// Tenta abrir a conexao com o Banco de Dados
			db = srvConexaoBD.abreConexao(nomeBanco, context);
			
			if (db != null) {
				db.execSQL(stringSql.toString());
				
				// indiceRestart is static, so these thresholds are shared by all instances. At 250
				// a GC is requested; at 500 the connection is closed (once no other call is inside) and
				// the count restarts at 0.
				if (indiceRestart == 250)
					System.gc();
				
				if (indiceRestart == 500){
					if (db.isOpen()) {
						encerrar = true;
						indiceRestart = 0;
					}
				}
			}

		} 
		catch (SQLiteConstraintException e) {
			if (stringSql.contains("EMPRESA")){
				indiceRestart = 0;
			}
		}
		catch (Exception e) {
			indiceRestart = 0;
			if (!e.getMessage().toString().contains("EMPRESA") && !e.getMessage().toString().contains("PRIMARY")){
				mensagem = "ERRO: " + e.getCause().toString();
			}
		} 
		finally {
			srvConexaoBD.liberaConexao(db, encerrar);
		}
		
		return mensagem;

	}

}
