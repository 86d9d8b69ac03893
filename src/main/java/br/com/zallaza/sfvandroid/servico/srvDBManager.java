/*
 * SQLiteOpenHelper for the sfvm.db3 database. onCreate rebuilds the schema through PerInicial, and
 * onUpgrade drops the tables through it; both ignore the db handle passed in. The constructor
 * stores the context in a static field so the static dropTables can build a PerPadrao. An instance
 * must be constructed before dropTables is called.
 */
package br.com.zallaza.sfvandroid.servico;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;

public class srvDBManager extends SQLiteOpenHelper{

	private static String dbName = "sfvm.db3";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	private static int versionDatabase = 1;

	/**
	 * Shared by every instance; each new instance replaces the context that dropTables will use.
	 */
	private static Context context;

	public srvDBManager(Context context) {
		super(context, dbName, null, versionDatabase);
		srvDBManager.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		PerInicial _perInicial = new PerInicial(context);
		_perInicial.doRecriarEstruturaBanco();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PerInicial _perInicial = new PerInicial(context);
		_perInicial.doDropTables();
	}

	public static Boolean dropTables(){
		// Becomes false if any statement throws. Since all statements share one try, the first
		// failure also skips every later drop and the PEDLOG cleanup.
		Boolean resultado = true;
		PerPadrao _perPadrao = new PerPadrao(context);

		try {

			_perPadrao.doExecutarScriptsNovos("DROP TABLE AGRUPA");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE AGRUPCLI");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE AGRUPROD");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE ARQIDE01");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE CLIENTES");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE CLI_NOVO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE COMODATO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE EMPRESA");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE ESTOQUE");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE FINANC");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE GENERICA");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE GENER_PESQ");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HISTPEDCAD");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HISTPEDITEM");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HISTVDA1");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HISTVDAS");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE MENSAGEM");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE OPERACAO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PEDCAD");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PEDITEM");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PERFIL_P");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PERFIL_CLIENTE_P");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PERFIL_CLIENTE_R");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ_C");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ_I");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ_M");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ_P");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PESQ_R");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE PRODUTOS");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE TABPRECO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE WEBSERVICE_LOG");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE CLIENTES_NOVOS");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE REPL_PEDCAD");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE REPL_PEDITEM");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HORARIO_DE_TRABALHO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE ACERTO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE OPERACAO_ACERTO");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE INFO_ADICIONAL");
			_perPadrao.doExecutarScriptsNovos("DROP TABLE HISTORICO_ACERTO");

			//remover log dos dias anteriores
			_perPadrao.doExecutarScriptsNovos("DELETE FROM PEDLOG WHERE PEDLOG.DATA NOT LIKE '" + srvFuncoes.retornarDataCurtaAtual() + "'");

		} catch (Exception e) {
			resultado = false;
		}

		return resultado;
	}

}
