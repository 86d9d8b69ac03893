/*
 * Reads a route's message contacts from CONTATOS_MENSAGEM, ordered by name. It also passes raw SQL
 * scripts to PerPadrao.doExecutarScriptsNovos and returns whatever string that call produces.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegContato;
import br.com.zallaza.sfvandroid.negocio.NegRota;

import java.util.ArrayList;
import java.util.List;

public class PerMensagem {

	Context context = null;
	PerPadrao perPadrao = null;

	public PerMensagem(Context context)
	{
		this.context = context;
		perPadrao = new PerPadrao(context);
	}

	public String doPersistir(String sql) {

		return perPadrao.doExecutarScriptsNovos(sql);

	}
	
	/**
	 * Returns null instead of an empty list both when the route has no contacts and when an
	 * exception occurs, so callers must check for null.
	 */
	public List<NegContato> getBuscaNegContato(NegRota negRota)
	{
		List<NegContato> lista = null;
		try
		{

			// Each selected column is aliased back to its bare name, so getColumnIndexOrThrow can
			// find _id, NOME and NIVEL. The tabs inside the strings are only whitespace before AS.
			Cursor cr = perPadrao.doExecutarQuery(
					"CONTATOS_MENSAGEM", 
					
					new String[] { "CONTATOS_MENSAGEM._id\t\t\t\t  AS _id",
																				"CONTATOS_MENSAGEM.NOME               AS NOME",					 
																		 		"CONTATOS_MENSAGEM.NIVEL\t\t\t  AS NIVEL"},					
					"     CONTATOS_MENSAGEM.EMP_ID LIKE '" + escaparSql(negRota.getNegEmpresa().getId())+ "'" + 
							" AND CONTATOS_MENSAGEM.ROTA LIKE '" + escaparSql(negRota.getId()) + "'", 
					null, 
					null, 
					null,
					"CONTATOS_MENSAGEM.NOME");
			
			if (cr != null && cr.moveToFirst()) {

				lista = new ArrayList<NegContato>();

				for (int i = 0; i < cr.getCount(); i++) {

					NegContato mNegContato = new NegContato();

					mNegContato.setNegRota			(negRota);
					mNegContato.setCodigo				(cr.getString(cr.getColumnIndexOrThrow("_id")));
					mNegContato.setNome					(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					mNegContato.setNivel				(cr.getString(cr.getColumnIndexOrThrow("NIVEL")));

					lista.add(mNegContato);

					cr.moveToNext();
				}

				cr.close();

			}
		}
		catch (Exception e)
		{
			lista = null;
		}

		return lista;

	}

	// Dobra as aspas simples para que o valor possa ser usado dentro de um literal SQL
	private static String escaparSql(Object valor) {
		return String.valueOf(valor).replace("'", "''");
	}

}
