package br.com.zallaza.sfvandroid.servico;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One static connection shared by all callers and reused while it stays open. emUso counts the
 * calls between abreConexao and encerraConexao/liberaConexao; the connection is closed only when
 * none is left inside.
 */
public class srvConexaoBD {
	static SQLiteDatabase db = null;
	static boolean existe = false;
	static String log = "";
	static int emUso = 0;
	
	/**
	 * Opens only when there is no open connection, so NomeBanco is ignored while one is open.
	 * Returns null if opening fails.
	 */
	public static synchronized SQLiteDatabase abreConexao(String NomeBanco, Context ctx) {
		try {
			if(db == null || !db.isOpen())
				db = ctx.openOrCreateDatabase(NomeBanco, Context.MODE_PRIVATE, null);

		} catch(Exception e){
	        db = null;			
		}
		if (db != null) emUso++;
		return db;
	}
	
	public static void encerraConexao(SQLiteDatabase bco, String NomeBanco) {
		liberaConexao(bco, true);
	}

	/** Leaves the connection; with fechar, closes it when no other call is inside. */
	public static synchronized void liberaConexao(SQLiteDatabase bco, boolean fechar) {
		if (bco != null && bco == db && emUso > 0) emUso--;
		if (!fechar || (bco == db && emUso > 0)) return;
		try {
			if(bco != null) {
				if(bco.isOpen()) bco.close();
			}
		} catch(Exception e){
		}
	}
	
	/**
	 * openOrCreateDatabase creates a missing file, so this returns true whenever opening succeeds.
	 * It also replaces the shared connection.
	 */
	public static boolean existeDataBase(String NomeBanco, Context ctx) {
		try {
			db = ctx.openOrCreateDatabase(NomeBanco, Context.MODE_PRIVATE, null);
			existe = true;
		} catch (Exception e) {
			db = null;
			existe = false;
		}
		return existe;
	}

}
