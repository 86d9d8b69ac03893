/*
 * Holds app-wide settings: the version, whether the database is dropped, whether parameters are
 * loaded, the Context used to read the IMEI, and fixed folder paths.
 */
package br.com.zallaza.sfvandroid.negocio;

import android.app.Activity;
import android.content.Context;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class NegSistema
{
	private String versao = "";
	/**
	 * Boolean objects, not primitives; a null passed to the constructor or setter comes back from
	 * the getter, and unboxing it in a caller throws NullPointerException.
	 */
	private Boolean dropDataBase = true, carregarParametros = true;
	private Context ctx;
	private final String DIRETORIO_RAIZ = "/SFV Mobile";
	public final String DIRETORIO_CARGA = "/SFV Mobile/Carga";
	public final String DIRETORIO_DESCARGA = "/SFV Mobile/Descarga";
	public final String DIRETORIO_DOWNLOAD = "/SFV Mobile/Download";

	/**
	 * The Activity argument is not kept.
	 */
	public NegSistema(Context ctx, Activity act, String versao, Boolean dropDataBase)
	{
		this.ctx = ctx;
		this.versao = versao;
		this.dropDataBase = dropDataBase;
	}

	public String getVersao() {return versao;}

	/**
	 * Calls srvFuncoes each time with the stored Context; the result is not cached.
	 */
	public String getImei()
	{ return srvFuncoes.retornarImeiDispositivo(ctx); }

	public Boolean getDropDataBase()
	{ return dropDataBase; }

	public Boolean getCarregarParametros()
	{ return carregarParametros; }

	public void setCarregarParametros(Boolean carregarParametros)
	{ this.carregarParametros = carregarParametros; }
}
