/*
 * Reads and updates rows of the CLIENTES table, either for one client or for every client of a
 * route. Each query or statement filters by the route's company id and the route id, and adds the
 * client id when it targets a single client. Statements are built by string concatenation, with
 * each embedded value passed through escaparSql, and are run through the PerPadrao helper created
 * in the constructor. After a client update succeeds, doInserirLogWs queues a semicolon-separated
 * record through PerSincronia, so one edit both changes the local row and creates a sync entry.
 * Every public method swallows exceptions and reports failure only through an empty list or false.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;

import java.util.ArrayList;
import java.util.List;

public class PerManutencaoCliente {

	/**
	 * Kept so that doInserirLogWs can build a PerSincronia with the same Context that PerPadrao
	 * received.
	 */
	Context context = null;
	PerPadrao perPadrao = null;

	public PerManutencaoCliente(Context context) {
		this.context = context;
		perPadrao = new PerPadrao(context);
	}

	/**
	 * Fills the given client in place from its CLIENTES row and returns a list holding that same
	 * object. The list has one element when the row exists, and it is empty when there is no row
	 * or when any exception occurs. The caller must already have set the route, the route's
	 * company and the client id, because together they form the filter. Names, contact phone,
	 * birth date and activity branch are not loaded here, unlike the route overload below.
	 */
	public List<NegCliente> getListaDeClientes(NegCliente negCliente) {

		List<NegCliente> lista = new ArrayList<>();

		try {
			Cursor cr = perPadrao.doExecutarQuery(
					"CLIENTES",
					new String[] {"CNPJ",
							"ENDERECO",
							"BAIRRO",
							"UF",
							"INSC_EST",
							"MUNICIPIO",
							"FONE",
							"FONE2",
							"CONTATO",
							"COMPLEMENTO",
							"EMAIL_CONTATO",
							"EMAIL_NFE",
							"LIVRO_VIS",
							"PONTO_REF",
							"CEP"},

					"EMP_ID LIKE '" 	+ escaparSql(negCliente.getNegRota().getNegEmpresa().getId()) 	+ "'" +
							" AND ROTA   LIKE '" 	+ escaparSql(negCliente.getNegRota().getId())					+ "'" +
							" AND _id    LIKE '" 	+ escaparSql(negCliente.getId())									+ "'",
					null,
					null,
					null,
					"FANTASIA");

			// moveToFirst returns false on an empty result, which skips the filling and leaves the
			// list empty. Only the first matching row is read.
			if (cr != null && cr.moveToFirst()) {

				negCliente.setNegRota				(negCliente.getNegRota());
				negCliente.setCnpj					(cr.getString(cr.getColumnIndexOrThrow("CNPJ")));
				negCliente.setEndereco			(cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));
				negCliente.setBairro				(cr.getString(cr.getColumnIndexOrThrow("BAIRRO")));
				negCliente.setUf						(cr.getString(cr.getColumnIndexOrThrow("UF")));
				negCliente.setMunicipio			(cr.getString(cr.getColumnIndexOrThrow("MUNICIPIO")));
				negCliente.setFone					(cr.getString(cr.getColumnIndexOrThrow("FONE")));
				negCliente.setFone2					(cr.getString(cr.getColumnIndexOrThrow("FONE2")));
				negCliente.setContato				(cr.getString(cr.getColumnIndexOrThrow("CONTATO")));
				negCliente.setComplemento		(cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO")));
				negCliente.setEmailContato	(cr.getString(cr.getColumnIndexOrThrow("EMAIL_CONTATO")));
				negCliente.setEmailNfe			(cr.getString(cr.getColumnIndexOrThrow("EMAIL_NFE")));
				negCliente.setLivroDeVisita	(cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")));
				negCliente.setPontoDeReferencia	(cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")));
				negCliente.setInscricaoEstadual	(cr.getString(cr.getColumnIndexOrThrow("INSC_EST")));
				negCliente.setCep					(cr.getString(cr.getColumnIndexOrThrow("CEP")));
				
				// The element added is the argument itself, not a copy, so the caller's own
				// reference also carries the loaded fields.
				lista.add(negCliente);

				cr.close();
			}
		} catch (Exception e) {

		}

		return lista;

	}

    /**
     * Retorna uma lista de Clientes passando objeto NegRota como parâmetro
     * @param negRota
     * @return
     */
	public List<NegCliente> getListaDeClientes(NegRota negRota) {

		// Builds one new NegCliente per row of the route, ordered by FANTASIA, and every one of
		// them points to the same negRota instance.
		List<NegCliente> lista = new ArrayList<>();

		try {
			Cursor cr = perPadrao.doExecutarQuery(
					"CLIENTES",
					new String[] {"_id",
							"FANTASIA",
							"DESCRICAO",
							"CNPJ",
							"ENDERECO",
							"BAIRRO",
							"UF",
							"INSC_EST",
							"MUNICIPIO",
							"FONE",
							"FONE2",
							"CONTATO",
							"COMPLEMENTO",
							"EMAIL_CONTATO",
							"EMAIL_NFE",
							"LIVRO_VIS",
							"PONTO_REF",
							"CEP",
							"TEL_CONTATO",
							"DATA_NASCIMENTO",
							"RAMO_ATV"},

					"EMP_ID LIKE '" 	+ escaparSql(negRota.getNegEmpresa().getId())		+ "'" +
							" AND ROTA   LIKE '" 	+ escaparSql(negRota.getId())										+ "'",
					null,
					null,
					null,
					"FANTASIA");

			if (cr != null && cr.moveToFirst()) {
				// The loop runs getCount times and moves forward at the end of each pass. For 3
				// rows, moveToFirst places the cursor on position 0, and the loop then reads
				// positions 0, 1 and 2.
				for (int i = 0; i < cr.getCount(); i++) {

					NegCliente negCliente = new NegCliente();

					negCliente.setNegRota					(negRota);
					negCliente.setId							(cr.getString(cr.getColumnIndexOrThrow("_id")));
					negCliente.setRazaoSocial			(cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")));
					negCliente.setNomeFantasia		(cr.getString(cr.getColumnIndexOrThrow("FANTASIA")));
					negCliente.setCnpj						(cr.getString(cr.getColumnIndexOrThrow("CNPJ")));
					negCliente.setEndereco				(cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));
					negCliente.setBairro					(cr.getString(cr.getColumnIndexOrThrow("BAIRRO")));
					negCliente.setUf							(cr.getString(cr.getColumnIndexOrThrow("UF")));
					negCliente.setMunicipio				(cr.getString(cr.getColumnIndexOrThrow("MUNICIPIO")));
					negCliente.setFone						(cr.getString(cr.getColumnIndexOrThrow("FONE")));
					negCliente.setFone2						(cr.getString(cr.getColumnIndexOrThrow("FONE2")));
					negCliente.setContato					(cr.getString(cr.getColumnIndexOrThrow("CONTATO")));
					negCliente.setComplemento			(cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO")));
					negCliente.setEmailContato		(cr.getString(cr.getColumnIndexOrThrow("EMAIL_CONTATO")));
					negCliente.setEmailNfe				(cr.getString(cr.getColumnIndexOrThrow("EMAIL_NFE")));
					negCliente.setLivroDeVisita		(cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")));
					negCliente.setPontoDeReferencia		(cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")));
					negCliente.setInscricaoEstadual		(cr.getString(cr.getColumnIndexOrThrow("INSC_EST")));
					negCliente.setCep							(cr.getString(cr.getColumnIndexOrThrow("CEP")));
					negCliente.setTelContato				(cr.getString(cr.getColumnIndexOrThrow("TEL_CONTATO")));
					negCliente.setNascimentoContato		(cr.getString(cr.getColumnIndexOrThrow("DATA_NASCIMENTO")));
					// RAMO_ATV is read as an int here, while doAtualizarCliente writes it back as
					// a quoted value.
					negCliente.setIdRamoDeAtividade		(cr.getInt(cr.getColumnIndexOrThrow("RAMO_ATV")));

					lista.add(negCliente);

					cr.moveToNext();
				}

				cr.close();
			}
		} catch (Exception e) {

		}

		// If an exception is thrown partway through the loop, the clients built up to that point
		// are still returned.
		return lista;

	}

	/**
	 * Atualiza a latitude e longitude de um determinado cliente
	 * @param negCliente
	 */
	public void setCoordenadasCliente(NegCliente negCliente) {

		// Writes the latitude and longitude as quoted text, each turned into a string by
		// String.valueOf inside escaparSql, using the same company, route and client keys as the
		// reads. The result of doExecutarSqlPadrao is ignored and errors are swallowed, so the
		// caller cannot tell whether a row changed.
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE CLIENTES SET ");
			sql.append("  LATITUDE   = '" + escaparSql(negCliente.getLatitude()) 	+ "'");
			sql.append(" ,LONGITUDE  = '" + escaparSql(negCliente.getLongitude())	+ "'");
			sql.append(" WHERE ");
			sql.append("     EMP_ID LIKE '" 	+ escaparSql(negCliente.getNegRota().getNegEmpresa().getId()) + "'");
			sql.append(" AND ROTA   LIKE '" 	+ escaparSql(negCliente.getNegRota().getId())									+ "'");
			sql.append(" AND _id    LIKE '" 	+ escaparSql(negCliente.getId())															+ "'");

			this.perPadrao.doExecutarSqlPadrao(sql.toString());

		} catch (Exception e) {

		}
	}


	/**
	 * Atualiza dados de um cliente
	 * @param negCliente
     * @return boolean
	 */
	public boolean doAtualizarCliente(NegCliente negCliente) {

		// Starts as false, so both a thrown exception and a statement that reports failure lead to
		// a return of false.
		boolean isClienteAtualizado = false;

		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());

			sql.append("UPDATE CLIENTES SET ");
			sql.append("  FONE         = '" + escaparSql(negCliente.getFone()) 							+ "'");
			sql.append(" ,FONE2        = '" + escaparSql(negCliente.getFone2()) 						+ "'");
			sql.append(" ,CONTATO      = '" + escaparSql(negCliente.getContato()) 					+ "'");
			sql.append(" ,PONTO_REF    = '" + escaparSql(negCliente.getPontoDeReferencia()) + "'");
			sql.append(" ,EMAIL_CONTATO= '" + escaparSql(negCliente.getEmailContato()) 			+ "'");
			sql.append(" ,EMAIL_NFE    = '" + escaparSql(negCliente.getEmailNfe()) 				+ "'");
			sql.append(" ,RAMO_ATV     = '" + escaparSql(negCliente.getIdRamoDeAtividade())		+ "'");
			sql.append(" ,INSC_EST     = '" + escaparSql(negCliente.getInscricaoEstadual())		+ "'");
			sql.append(" ,FANTASIA     = '" + escaparSql(negCliente.getNomeFantasia())				+ "'");
			sql.append(" ,TEL_CONTATO  = '" + escaparSql(negCliente.getTelContato())				+ "'");
			sql.append(" ,DATA_NASCIMENTO = '" + escaparSql(negCliente.getNascimentoContato())	+ "'");
			// Every update made through this method also sets ALTERACAO_REALIZADA to 1, alongside
			// the edited fields.
			sql.append(" ,ALTERACAO_REALIZADA     = 1");
			sql.append(" WHERE ");
			sql.append("     EMP_ID LIKE '" 	+ escaparSql(negCliente.getNegRota().getNegEmpresa().getId()) + "'");
			sql.append(" AND ROTA   LIKE '" 	+ escaparSql(negCliente.getNegRota().getId())									+ "'");
			sql.append(" AND _id    LIKE '" 	+ escaparSql(negCliente.getId())															+ "'");

			// The sync record is queued only when the statement reports success. If queuing fails,
			// doInserirLogWs swallows the error, so this method still returns true.
			if (this.perPadrao.doExecutarSqlPadrao(sql.toString())) {
				isClienteAtualizado = true;
				this.doInserirLogWs(negCliente);
			}
		} catch (Exception e) {

		}

		return isClienteAtualizado;
	}

	// Dobra as aspas simples para que o valor possa ser usado dentro de um literal SQL
	private static String escaparSql(Object valor) {
		// String.valueOf turns null into the text null, and each single quote is doubled. For
		// example, d'Agua becomes d''Agua and stays inside the surrounding quotes.
		return String.valueOf(valor).replace("'", "''");
	}

	/**
	 * Puts 17 client fields into one semicolon-separated line and stores it through PerSincronia
	 * as a sync entry labelled with the trade name. The line starts with the company CNPJ, not the
	 * company id.
	 */
	private void doInserirLogWs(NegCliente negCliente) {

		PerSincronia perSincronia = new PerSincronia(context);

		try {

			// Each field's position comes from this order, so inserting or moving a field shifts
			// every field after it. Null values are concatenated as the text null, and the change
			// flag is written as S or N.
			String linha = negCliente.getNegRota().getNegEmpresa().getCnpj() + ";"
					+ negCliente.getNegRota().getId()       + ";"
					+ negCliente.getId()                    + ";"
					+ negCliente.getFone()                  + ";"
					+ negCliente.getContato()               + ";"
					+ negCliente.getPontoDeReferencia()     + ";"
					+ negCliente.getEmailContato()          + ";"
					+ negCliente.getEmailNfe()              + ";"
					+ negCliente.getFone2()                 + ";"
					+ negCliente.getIdRamoDeAtividade()     + ";"
					+ negCliente.getInscricaoEstadual()     + ";"
					+ (negCliente.isExisteAlteracao() ? "S" : "N")              + ";"
					+ negCliente.getNomeFantasia()          + ";"
					+ negCliente.getCep()                   + ";"
					+ negCliente.getTipoContato()           + ";"
					+ negCliente.getTelContato()            + ";"
					+ negCliente.getNascimentoContato();

			// The object id and object type values set here are the same for every client update
			// queued by this method.
			NegSincronia negSincronia = new NegSincronia();
			negSincronia.setIdCliente     (negCliente.getId());
			negSincronia.setIdObjeto      (1);
			negSincronia.setIdTipoObjeto  (9);
			negSincronia.setLabel         (negCliente.getNomeFantasia());
			negSincronia.setNegRota       (negCliente.getNegRota());
			negSincronia.setWsString      (linha);

			perSincronia.doInserir        (negSincronia);

		} catch (Exception e) {

		}
	}
}
