/*
 * Loads a company by id from EMPRESA, a route of that company from ARQIDE01, and the clients of a
 * route from CLIENTES along with their flags and coordinates. The client query can be limited to
 * one visiting day. The calls chain together: the NegEmpresa returned by getEmpresaById is the
 * owner passed to getRotaById, and the resulting NegRota filters getListaClientes. The single
 * lookups return null when nothing matches or when an error is swallowed, while the client list
 * comes back empty or partial.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerMapa {

	PerPadrao perPadrao = null;
	Context context;

	public PerMapa(Context context) {
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
	}

	/**
	 * Returns a new NegEmpresa built from the first matching row. It returns null when no EMPRESA
	 * row matches or when any exception occurs.
	 */
	public NegEmpresa getEmpresaById(String idEmpresa) {
		NegEmpresa negEmpresa = null;
		try {
			Cursor cr = this.perPadrao.doExecutarQuery(
					"EMPRESA", 
					new String[] {"_id", 
							"EMP_NOME", 
							"EMP_CNPJ", 
							"EMP_CIDADE", 
							"EMP_UF"},
							" _id LIKE '" + escaparSql(idEmpresa)		+ "' ",
							null, 
							null, 
							null, 
							null);

			if (cr != null && cr.moveToFirst()) {

				negEmpresa = new NegEmpresa();

				negEmpresa.setId( cr.getString(cr.getColumnIndexOrThrow("_id")) );
				negEmpresa.setNome( cr.getString(cr.getColumnIndexOrThrow("EMP_NOME")) );
				negEmpresa.setCnpj( cr.getString(cr.getColumnIndexOrThrow("EMP_CNPJ")) );
				negEmpresa.setCidade( cr.getString(cr.getColumnIndexOrThrow("EMP_CIDADE")) );
				negEmpresa.setUf( cr.getString(cr.getColumnIndexOrThrow("EMP_UF")) );

			}

			cr.close();
		} catch (Exception e) {
		}

		return negEmpresa;
	}

	/**
	 * The given negEmpresa supplies the EMP_ID filter and becomes the owner of the returned route.
	 * The route id is read back from the ROTA column rather than copied from idRota.
	 */
	public NegRota getRotaById(NegEmpresa negEmpresa, String idRota) {

		NegRota negRota = null;
		try {
			Cursor cr = this.perPadrao.doExecutarQuery(
					"ARQIDE01", 
					new String[] { "ROTA", "NOME" },
					" EMP_ID LIKE '" + escaparSql(negEmpresa.getId()) 	+ "' AND ROTA LIKE '" + escaparSql(idRota) 							+ "'",
							null,
							null,
							null,
							null);

			if (cr != null && cr.moveToFirst()) {

				negRota = new NegRota();

				negRota.setNegEmpresa	(negEmpresa);
				negRota.setId					( cr.getString(cr.getColumnIndexOrThrow("ROTA")) );
				negRota.setNome				( cr.getString(cr.getColumnIndexOrThrow("NOME")) );
			}

			cr.close();

		} catch (Exception e) {

		}
		return negRota;
	}

	/**
	 * Every returned client shares negRota. When isVisitaDiaria is true, no day filter is added
	 * and diaDeVisita is never read, so it may be null. Otherwise only rows whose LIVRO_VIS
	 * contains the value of diaDeVisita.getLivroDeVisita() are kept, and because % surrounds the
	 * value, a match anywhere in the text counts.
	 */
	public List<NegCliente> getListaClientes(NegRota negRota, DiaDeVisita diaDeVisita, boolean isVisitaDiaria) {

		List<NegCliente> lista = new ArrayList<>();
		String tipoLista = "";
		String diaVisita = "";
		if (!isVisitaDiaria)
			diaVisita = " AND LIVRO_VIS LIKE '%" + escaparSql(diaDeVisita.getLivroDeVisita()) + "%'";

		try {
			Cursor cr = this.perPadrao.doExecutarQuery(
					"CLIENTES", 
					new String[] { "_id",
							"DESCRICAO",
							"FANTASIA",
							"BLOQUEADO",
							"POSITIVADO",
							"SINALIZAR",
							"COMENTARIO",
							"NFE_FORMA_PGTO",
							"BLOQUEIA_PEDIDO",
							"LIVRO_VIS",
							"SITUACAO",
							"LATITUDE",
							"LONGITUDE",
							"BLOQUEIO",
							"NAO_CONTRIBUINTE",
							"ID_GRUPO_PRECO",
							"TIPO",
							"FORA_DO_RAIO",
							"PONTO_REF",
							"LIMITE_TOTAL",
							"LIMITE_UTILIZADO",
							"BLOQUEIA_ATENDIMENTO"},
							"EMP_ID    LIKE '" + escaparSql(negRota.getNegEmpresa().getId()) + "' AND "
									+ "ROTA      LIKE '" + escaparSql(negRota.getId()) 				+ "'"
									+ diaVisita,
									null, 
									null, 
									null, 
									null);

			// No ORDER BY is passed, so clients come in whatever order the query returns them,
			// unlike the FANTASIA ordering used in PerManutencaoCliente.
			if (cr != null && cr.moveToFirst())
			{
				for (int i = 0; i < cr.getCount(); i++)
				{
					NegCliente negCliente = new NegCliente();

					negCliente.setNegRota							(negRota);
					negCliente.setId									(cr.getString(cr.getColumnIndexOrThrow("_id")));
					negCliente.setRazaoSocial					(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					negCliente.setNomeFantasia				(cr.getString(cr.getColumnIndexOrThrow("FANTASIA")));
					negCliente.setBloqueado						(cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO")));
					negCliente.setEstaForaDoRaioDeAtendimento	(cr.getString(cr.getColumnIndexOrThrow("FORA_DO_RAIO")));
					negCliente.setPositivado					(cr.getString(cr.getColumnIndexOrThrow("POSITIVADO")));
					negCliente.setLivroDeVisita				(cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")));
					negCliente.setSituacao						(cr.getString(cr.getColumnIndexOrThrow("SITUACAO")));
					// Coordinates, SINALIZAR and ID_GRUPO_PRECO are stored as text and go through
					// srvFuncoes conversions before being set.
					negCliente.setLatitude						(srvFuncoes.converterCoordenadasParaDouble(cr.getString(cr.getColumnIndexOrThrow("LATITUDE"))));
					negCliente.setLongitude						(srvFuncoes.converterCoordenadasParaDouble(cr.getString(cr.getColumnIndexOrThrow("LONGITUDE"))));
					negCliente.setSinalizar(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("SINALIZAR"))));
					negCliente.setIdGrupoPreco(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_GRUPO_PRECO"))));
					negCliente.setTipo(cr.getString(cr.getColumnIndexOrThrow("TIPO")));
					negCliente.setPontoDeReferencia(cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")));
					negCliente.setLimiteTotal(cr.getString(cr.getColumnIndexOrThrow("LIMITE_TOTAL")));
					negCliente.setLimiteUsado(cr.getString(cr.getColumnIndexOrThrow("LIMITE_UTILIZADO")));

					// COMENTARIO, NFE_FORMA_PGTO, BLOQUEIA_PEDIDO and BLOQUEIA_ATENDIMENTO become
					// true only when the stored integer is exactly 1. A value of 0, 2 or anything
					// else gives false.
					int valorComentario = cr.getInt(cr.getColumnIndexOrThrow("COMENTARIO"));
					negCliente.setComentario(valorComentario == 1);
					negCliente.setNfeFormaPgto(cr.getInt(cr.getColumnIndexOrThrow("NFE_FORMA_PGTO")) == 1);
					negCliente.setBloqueiaPedidos(cr.getInt(cr.getColumnIndexOrThrow("BLOQUEIA_PEDIDO")) == 1);
					boolean bloqueiaAtendimento = (cr.getInt(cr.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")) == 1);
					negCliente.setBloqueiaAtendimentos(bloqueiaAtendimento);
					negCliente.setBloqueio(cr.getString(cr.getColumnIndexOrThrow("BLOQUEIO")));
					negCliente.setNaoContribuinte(cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));

					negCliente.setNome(tipoLista);

					lista.add(negCliente);

					cr.moveToNext();
				}

				cr.close();
			}
		} catch (Exception e)
		{
		}

		// If a column is missing, getColumnIndexOrThrow throws, and the method returns only the
		// clients built before that point.
		return lista;

	}

	// Dobra as aspas simples para que o valor possa ser usado dentro de um literal SQL
	private static String escaparSql(Object valor) {
		// Uses the same quoting rule as the other persistence classes: single quotes are doubled
		// and null becomes the text null.
		return String.valueOf(valor).replace("'", "''");
	}
}
