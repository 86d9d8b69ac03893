/*
 * Reads and writes client, visit, justification, risk and coordinate-ping records in a local SQL
 * database for one company and route. Each method builds a SQL string by concatenating ids and
 * values, runs it through the single PerPadrao helper created in the constructor, and maps cursor
 * rows onto NegCliente, NegJustificativa, NegDetalheCliente, NegParamRisco or PingCoordenada
 * objects. Nearly every filter pairs the company id from NegRota.getNegEmpresa() with the route
 * id, so callers must pass a NegRota, or a NegCliente holding one, with its company set. Failures
 * are caught inside the methods and reach the caller only as a null, an empty or partial list, an
 * empty string, zero or false.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.PingCoordenada;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDetalheCliente;
import br.com.zallaza.sfvandroid.negocio.NegJustificativa;
import br.com.zallaza.sfvandroid.negocio.NegNaoConformidadeAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerAtender {

	/**
	 * Context handed in by the caller; its only use in this class is building the PerPadrao
	 * helper.
	 */
	Context context = null;
	/**
	 * Helper that runs every query and update issued by this class; one instance per PerAtender,
	 * created in the constructor.
	 */
	PerPadrao perPadrao = null;

	/**
	 * The helper is created here, so every method below relies on the constructor having received
	 * a usable Context.
	 */
	public PerAtender(Context context) {
		super();
		this.context = context;
		perPadrao = new PerPadrao(context);
	}

	/**
	 * Looks up the stored non-conformity flags for one client, matching company, route and client
	 * id, and returns null when no row matches or any step throws. Only the first matching row is
	 * read, and only the five flag columns; the coordinates, radius and distance written by
	 * doInserirNaoConformidadeAtendimento are not loaded back.
	 */
	public NegNaoConformidadeAtendimento getNaoConformidadeAtendimento(
			NegCliente negCliente) {

		NegNaoConformidadeAtendimento negNaoConformidadeAtendimento = null;

		try {

			// The three ids go into quoted LIKE comparisons; when the ids hold no % or _ wildcard
			// this acts as an equality match on each id.
			Cursor cr = perPadrao.doExecutarQuery("NAO_CONFORMIDADE_ATENDIMENTO",
					new String[] { "FORA_DO_RAIO_DE_VISITA",
							"FORA_DO_DIA_DE_VISITA",
							"FORA_DA_SEQUENCIA_DE_VISITA", "INTERNET_ATIVADA",
							"GPS_ATIVADO" },
					"     ID_EMPRESA LIKE '"
							+ negCliente.getNegRota().getNegEmpresa().getId()
							+ "' "
							+ "AND ID_ROTA    LIKE '"
							+ negCliente.getNegRota().getId() + "' "
							+ "AND ID_CLIENTE LIKE '" + negCliente.getId()
							+ "'", null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {

					// The object is created only after a row is found, so a caller sees null for
					// "no record" rather than an object with empty flags.
					negNaoConformidadeAtendimento = new NegNaoConformidadeAtendimento();

					negNaoConformidadeAtendimento
							.setNegCliente(negCliente);

					// Flags are copied as the raw strings stored in the table, with no conversion
					// to boolean.
					negNaoConformidadeAtendimento
							.setForaDoRaioDeVisita(cr.getString(cr
									.getColumnIndexOrThrow("FORA_DO_RAIO_DE_VISITA")));

					negNaoConformidadeAtendimento
							.setForaDoDiaDeVisita(cr.getString(cr
									.getColumnIndexOrThrow("FORA_DO_DIA_DE_VISITA")));

					negNaoConformidadeAtendimento
							.setForaDaSequenciaDeVisita(cr.getString(cr
									.getColumnIndexOrThrow("FORA_DA_SEQUENCIA_DE_VISITA")));

					negNaoConformidadeAtendimento
							.setInternetAtivada(cr.getString(cr
									.getColumnIndexOrThrow("INTERNET_ATIVADA")));

					negNaoConformidadeAtendimento.setGpsAtivado(cr
							.getString(cr
									.getColumnIndexOrThrow("GPS_ATIVADO")));

					cr.close();
				}
			}

		} catch (Exception e) {
		}

		return negNaoConformidadeAtendimento;

	}

	/**
	 * Inserts one row whose fourteen values follow the same order as the fourteen names in the
	 * column list, so adding a column means editing both lists in step. Any exception is caught
	 * here and the helper's result is not returned, so the caller gets no sign of success or
	 * failure.
	 */
	public void doInserirNaoConformidadeAtendimento(
			NegNaoConformidadeAtendimento negNaoConformidadeAtendimento) {
		try {

			// Every value, numbers included, is wrapped in single quotes and built by string
			// concatenation; a latitude of -23.5 is written as '-23.5'.
			String valores = " VALUES ('"
					+ negNaoConformidadeAtendimento.getNegCliente()
							.getNegRota().getNegEmpresa().getId()
					+ "','"
					+ negNaoConformidadeAtendimento.getNegCliente()
							.getNegRota().getId() + "','"
					+ negNaoConformidadeAtendimento.getNegCliente().getId()
					+ "','"
					+ negNaoConformidadeAtendimento.getForaDoRaioDeVisita()
					+ "','"
					+ negNaoConformidadeAtendimento.getForaDoDiaDeVisita()
					+ "','"
					+ negNaoConformidadeAtendimento
							.getForaDaSequenciaDeVisita() + "','"
					+ negNaoConformidadeAtendimento.getInternetAtivada()
					+ "','" + negNaoConformidadeAtendimento.getGpsAtivado()
					+ "','"
					+ negNaoConformidadeAtendimento.getLatitudeCliente() + "','"
					+ negNaoConformidadeAtendimento.getLongitudeCliente() + "','"
					+ negNaoConformidadeAtendimento.getLatitudeAtual() + "','"
					+ negNaoConformidadeAtendimento.getLongitudeAtual() + "','"
					+ negNaoConformidadeAtendimento.getRaioAtendimento() + "','"
					+ negNaoConformidadeAtendimento.getDistanciaCliente()
					+ "')";

			// The column list and the VALUES text are joined into one statement; the single space
			// at the start of valores keeps the closing parenthesis and VALUES apart.
			perPadrao
					.doExecutarSqlPadrao("INSERT INTO NAO_CONFORMIDADE_ATENDIMENTO (ID_EMPRESA, ID_ROTA, ID_CLIENTE,  "
							+ "FORA_DO_RAIO_DE_VISITA, FORA_DO_DIA_DE_VISITA, FORA_DA_SEQUENCIA_DE_VISITA, INTERNET_ATIVADA, GPS_ATIVADO,  "
							+ "LATITUDE_CLIENTE, LONGITUDE_CLIENTE, LATITUDE_ATUAL, LONGITUDE_ATUAL, RAIO_ATENDIMENTO, DISTANCIA)"
							+ valores);

		} catch (Exception e) {

		}

	}

	/**
	 * Returns the route's clients for a visit day, sorted first by that day's visit sequence and
	 * then by the caller's column. With isVisitaDiaria true, or a day id of 0 or 8, no day filter
	 * is applied and the sequence key is the constant '1', so only the caller's column orders the
	 * list. Returns an empty list when nothing matches or an exception occurs.
	 */
	public List<NegCliente> getListaClientes(NegRota negRota,
			DiaDeVisita diaDeVisita, String ordenar, boolean isVisitaDiaria) {

		List<NegCliente> lista = new ArrayList<NegCliente>();

		String diaVisita = "";
		// A quoted SQL constant: used as the first sort key it ties every row, and used as the SEQ
		// column it gives every row the text '1'.
		String sequenciaVisita = "'1'";
		// Default filter keeps only rows whose RESERVA is 'N'; day id 8 swaps it for 'S' below.
		String reserva = " AND RESERVA = 'N' ";

		// An empty sort column falls back to Fantasia; a null one throws a NullPointerException
		// here, before the try block, and reaches the caller.
		if (ordenar.equals(""))
			ordenar = "Fantasia";

		// Captures the bare sort column before it gets the sequence prefix; each client later
		// receives it through setNome.
		String tipoLista = ordenar;

		if (!isVisitaDiaria) {
			// For a day whose livro value is X, the filter becomes LIVRO_VIS LIKE '%X%' and the
			// sequence column becomes SEQ_VIS_X.
			if (diaDeVisita.getId() != 0 && diaDeVisita.getId() != 8) {
				diaVisita = " AND LIVRO_VIS LIKE '%"
						+ diaDeVisita.getLivroDeVisita() + "%'";
				sequenciaVisita = "SEQ_VIS_"
						+ diaDeVisita.getLivroDeVisita();
			}
		}
		// This check runs whatever isVisitaDiaria is, so day id 8 selects the RESERVA = 'S' rows
		// even for daily visits.
		if (diaDeVisita.getId() == 8)
			reserva = " AND RESERVA = 'S' ";

		try {

			// Example: day X and column Fantasia give the sort "SEQ_VIS_X, Fantasia"; on the
			// default path the sort is "'1', Fantasia".
			ordenar = sequenciaVisita + ", " + ordenar;

			// Selecting the chosen sequence expression under the alias SEQ lets the loop read one
			// fixed column name whatever the day.
			Cursor cr = perPadrao.doExecutarQuery(
					"CLIENTES",
					new String[] { "_id", "DESCRICAO", "FANTASIA", "BLOQUEADO",
							"POSITIVADO", "SINALIZAR", "COMENTARIO",
							"NFE_FORMA_PGTO", "BLOQUEIA_PEDIDO", "RISCO",
							"LIVRO_VIS", "BLOQUEIO", "ENDERECO",
							"FONE", "SITUACAO", "NAO_CONTRIBUINTE",
							"PERC_FLEXIVEL_1", "PERC_FLEXIVEL_2",
							"PERC_FLEXIVEL_3", "PERC_FLEXIVEL_4",
							"PERC_FLEXIVEL_EMP", "OVER_PRICE",
							sequenciaVisita + " AS SEQ", "LATITUDE",
							"LONGITUDE", "ID_GRUPO_PRECO", "TIPO",
							"FORA_DO_RAIO", "PONTO_REF",
							"ALTERACAO_REALIZADA", "RAMO_ATV", "RESERVA",
							"LIMITE_TOTAL", "LIMITE_UTILIZADO",
							"TEL_CONTATO", "DATA_NASCIMENTO","BLOQUEIA_ATENDIMENTO" },
					"EMP_ID    LIKE '" + negRota.getNegEmpresa().getId()
							+ "' " + "AND ROTA      LIKE '" + negRota.getId()
							+ "'" + diaVisita + reserva, null, null, null,
					ordenar);

			if (cr != null) {
				if (cr.moveToFirst()) {
					// Rows are walked by count after moveToFirst; each pass must end with
					// moveToNext or the same row would be read again.
					for (int i = 0; i < cr.getCount(); i++) {

						NegCliente negCliente = new NegCliente();

						negCliente.setNegRota(negRota);
						negCliente.setId(cr.getString(cr
								.getColumnIndexOrThrow("_id")));

						negCliente.setRazaoSocial(cr.getString(cr
								.getColumnIndexOrThrow("DESCRICAO")));

						negCliente.setNomeFantasia(cr.getString(cr
								.getColumnIndexOrThrow("FANTASIA")));

						negCliente.setBloqueado(cr.getString(cr
								.getColumnIndexOrThrow("BLOQUEADO")));

						negCliente.setEndereco(cr.getString(cr
								.getColumnIndexOrThrow("ENDERECO")));

						negCliente.setEstaForaDoRaioDeAtendimento(cr
								.getString(cr
										.getColumnIndexOrThrow("FORA_DO_RAIO")));

						negCliente.setPositivado(cr.getString(cr
								.getColumnIndexOrThrow("POSITIVADO")));

						negCliente.setLivroDeVisita(cr.getString(cr
								.getColumnIndexOrThrow("LIVRO_VIS")));

						negCliente.setSituacao(cr.getString(cr
								.getColumnIndexOrThrow("SITUACAO")));

						// Coordinates are stored as text and converted to double by srvFuncoes
						// before being set on the client.
						negCliente
								.setLatitude(srvFuncoes
										.converterCoordenadasParaDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("LATITUDE"))));

						negCliente
								.setLongitude(srvFuncoes
										.converterCoordenadasParaDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("LONGITUDE"))));

						negCliente
								.setSinalizar(srvFuncoes.converterStringToInt(cr
										.getString(cr
												.getColumnIndexOrThrow("SINALIZAR"))));

						// The sequence text becomes a double and goes through
						// getSequenciaDeVisita, so a zero or negative value reaches the client as
						// 1.
						negCliente
								.setSequenciaDeVisita(this
										.getSequenciaDeVisita(srvFuncoes
												.converterStringToDouble(cr
														.getString(cr
																.getColumnIndexOrThrow("SEQ")))));

						negCliente
								.setOverPrice(srvFuncoes.converterStringToDouble(cr
										.getString(cr
												.getColumnIndexOrThrow("OVER_PRICE"))));

						negCliente
								.setPercentualFlexivel1(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_1"))));

						negCliente
								.setPercentualFlexivel2(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_2"))));

						negCliente
								.setPercentualFlexivel3(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_3"))));

						negCliente
								.setPercentualFlexivel4(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_4"))));

						negCliente
								.setPercentualFlexivelEmp(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_EMP"))));

						negCliente
								.setIdGrupoPreco(srvFuncoes.converterStringToInt(cr
										.getString(cr
												.getColumnIndexOrThrow("ID_GRUPO_PRECO"))));

						negCliente.setTipo(cr.getString(cr
								.getColumnIndexOrThrow("TIPO")));

						negCliente.setPontoDeReferencia(cr.getString(cr
								.getColumnIndexOrThrow("PONTO_REF")));

						// Integer flag columns become booleans by comparing with 1; any other
						// value gives false. doAtualizarStatusBloqueio writes COMENTARIO and
						// NFE_FORMA_PGTO as 1 or 0 to match this reading.
						negCliente
								.setContatoAlterado(cr.getInt(cr
										.getColumnIndexOrThrow("ALTERACAO_REALIZADA")) == 1);

						negCliente
								.setIdRamoDeAtividade(cr.getInt(cr
										.getColumnIndexOrThrow("RAMO_ATV")));

						negCliente
								.setComentario(cr.getInt(cr
										.getColumnIndexOrThrow("COMENTARIO")) == 1);

						negCliente
								.setNfeFormaPgto(cr.getInt(cr
										.getColumnIndexOrThrow("NFE_FORMA_PGTO")) == 1);

						negCliente
								.setLimiteTotal(cr.getString(cr
										.getColumnIndexOrThrow("LIMITE_TOTAL")));

						negCliente
								.setLimiteUsado(cr.getString(cr
										.getColumnIndexOrThrow("LIMITE_UTILIZADO")));

						negCliente.setReserva(cr.getString(cr
								.getColumnIndexOrThrow("RESERVA")));

						negCliente
								.setBloqueiaPedidos(cr.getInt(cr
										.getColumnIndexOrThrow("BLOQUEIA_PEDIDO")) == 1);
						
						negCliente
								.setBloqueiaAtendimentos(cr.getInt(cr
										.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")) == 1);

						negCliente.setRisco(cr.getString(cr
								.getColumnIndexOrThrow("RISCO")));

						negCliente.setBloqueio(cr.getString(cr
								.getColumnIndexOrThrow("BLOQUEIO")));

						negCliente
								.setNaoContribuinte(cr.getString(cr
										.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));

						negCliente.setFone(cr.getString(cr
								.getColumnIndexOrThrow("FONE")));

						negCliente.setTelContato(cr.getString(cr
								.getColumnIndexOrThrow("TEL_CONTATO")));

						negCliente
								.setNascimentoContato(cr
										.getString(cr
												.getColumnIndexOrThrow("DATA_NASCIMENTO")));
						
						// setNome receives the caller's sort column, tipoLista, not a value read
						// from the row.
						negCliente.setNome(tipoLista);

						lista.add(negCliente);

						cr.moveToNext();
					}
					// The cursor is closed once the loop has read every row.
					cr.close();
				}
			}

		} catch (Exception e) {
		}

		return lista;

	}

	/**
	 * Returns the route's non-reserve clients scheduled for the given day that have an empty
	 * JUSTIFICATIVA and no PEDCAD row dated today for the same company and route, sorted by
	 * Fantasia. Unlike getListaClientes, the day filter is always applied and setNome is not
	 * called. Empty list when nothing matches or an exception occurs.
	 */
	public List<NegCliente> getListaClientesSemVisita(NegRota negRota,
			DiaDeVisita diaDeVisita) {

		List<NegCliente> lista = new ArrayList<NegCliente>();

		// The day filter and sequence column are built without checking the day id, so ids 0 and 8
		// get no special handling here.
		String diaVisita = " AND LIVRO_VIS LIKE '%"
				+ diaDeVisita.getLivroDeVisita() + "%'";
		String sequenciaVisita = "SEQ_VIS_" + diaDeVisita.getLivroDeVisita();
		String reserva = " AND RESERVA = 'N' ";

		try {

			// The NOT IN subquery drops every client id that has a PEDCAD row for this company and
			// route dated with srvFuncoes.retornarDataCurtaAtualValidacao(); PEDCAD.DATA must hold
			// that same text format for a client to be excluded. The empty-JUSTIFICATIVA test
			// means a client drops out once doAtualizarJustificativa stores a non-empty value.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"CLIENTES",
							new String[] { "_id", "DESCRICAO", "FANTASIA",
									"BLOQUEADO", "POSITIVADO", "SINALIZAR",
									"COMENTARIO", "NFE_FORMA_PGTO",
									"BLOQUEIA_PEDIDO", "RISCO", "LIVRO_VIS",
									"PERC_FLEXIVEL_1", "TEL_CONTATO",
									"DATA_NASCIMENTO", "FONE",
									"PERC_FLEXIVEL_2", "PERC_FLEXIVEL_3",
									"PERC_FLEXIVEL_4", "PERC_FLEXIVEL_EMP",
									"OVER_PRICE", "ENDERECO", "BLOQUEIO",
									"SITUACAO", "NAO_CONTRIBUINTE",
									sequenciaVisita + " AS SEQ", "LATITUDE",
									"LONGITUDE", "ID_GRUPO_PRECO", "TIPO",
									"FORA_DO_RAIO", "PONTO_REF",
									"ALTERACAO_REALIZADA", "RAMO_ATV",
									"RESERVA", "LIMITE_TOTAL",
									"LIMITE_UTILIZADO","BLOQUEIA_ATENDIMENTO" },
							"     EMP_ID    LIKE '"
									+ negRota.getNegEmpresa().getId()
									+ "' AND ROTA      LIKE '"
									+ negRota.getId()
									+ "' AND JUSTIFICATIVA = ''  AND _id NOT IN (SELECT P.CLIENTE                      FROM PEDCAD P                     WHERE P.EMP_ID LIKE '"
									+ negRota.getNegEmpresa().getId()
									+ "'                       AND P.ROTA LIKE '"
									+ negRota.getId()
									+ "'                       AND P.DATA = '"
									+ srvFuncoes
											.retornarDataCurtaAtualValidacao()
									+ "') " + diaVisita + reserva, null, null,
							null, "Fantasia");

			if (cr != null) {
				if (cr.moveToFirst()) {
					for (int i = 0; i < cr.getCount(); i++) {

						NegCliente negCliente = new NegCliente();

						negCliente.setNegRota(negRota);
						negCliente.setId(cr.getString(cr
								.getColumnIndexOrThrow("_id")));

						negCliente.setRazaoSocial(cr.getString(cr
								.getColumnIndexOrThrow("DESCRICAO")));

						negCliente.setNomeFantasia(cr.getString(cr
								.getColumnIndexOrThrow("FANTASIA")));

						negCliente.setEndereco(cr.getString(cr
								.getColumnIndexOrThrow("ENDERECO")));

						negCliente.setBloqueado(cr.getString(cr
								.getColumnIndexOrThrow("BLOQUEADO")));

						negCliente.setEstaForaDoRaioDeAtendimento(cr
								.getString(cr
										.getColumnIndexOrThrow("FORA_DO_RAIO")));

						negCliente.setPositivado(cr.getString(cr
								.getColumnIndexOrThrow("POSITIVADO")));

						negCliente.setLivroDeVisita(cr.getString(cr
								.getColumnIndexOrThrow("LIVRO_VIS")));

						negCliente.setSituacao(cr.getString(cr
								.getColumnIndexOrThrow("SITUACAO")));

						negCliente
								.setLatitude(srvFuncoes
										.converterCoordenadasParaDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("LATITUDE"))));

						negCliente
								.setLongitude(srvFuncoes
										.converterCoordenadasParaDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("LONGITUDE"))));

						negCliente
								.setSinalizar(srvFuncoes.converterStringToInt(cr
										.getString(cr
												.getColumnIndexOrThrow("SINALIZAR"))));

						
						// Same clamp as in getListaClientes: a sequence of 0 or less is stored as
						// 1.
						negCliente.setSequenciaDeVisita(this
								.getSequenciaDeVisita(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("SEQ")))));

						
						negCliente
								.setOverPrice(srvFuncoes.converterStringToDouble(cr
										.getString(cr
												.getColumnIndexOrThrow("OVER_PRICE"))));

						

						negCliente
								.setPercentualFlexivel1(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_1"))));

						

						negCliente
								.setPercentualFlexivel2(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_2"))));

						

						negCliente
								.setPercentualFlexivel3(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_3"))));

						

						negCliente
								.setPercentualFlexivel4(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_4"))));

						

						negCliente
								.setPercentualFlexivelEmp(srvFuncoes
										.converterStringToDouble(cr
												.getString(cr
														.getColumnIndexOrThrow("PERC_FLEXIVEL_EMP"))));

						

						negCliente
								.setIdGrupoPreco(srvFuncoes.converterStringToInt(cr
										.getString(cr
												.getColumnIndexOrThrow("ID_GRUPO_PRECO"))));

						

						negCliente.setTipo(cr.getString(cr
								.getColumnIndexOrThrow("TIPO")));

						

						negCliente.setPontoDeReferencia(cr.getString(cr
								.getColumnIndexOrThrow("PONTO_REF")));

						

						negCliente
								.setContatoAlterado(cr.getInt(cr
										.getColumnIndexOrThrow("ALTERACAO_REALIZADA")) == 1);

						

						negCliente
								.setIdRamoDeAtividade(cr.getInt(cr
										.getColumnIndexOrThrow("RAMO_ATV")));

						

						negCliente
								.setComentario(cr.getInt(cr
										.getColumnIndexOrThrow("COMENTARIO")) == 1);

						

						negCliente
								.setNfeFormaPgto(cr.getInt(cr
										.getColumnIndexOrThrow("NFE_FORMA_PGTO")) == 1);

						

						negCliente
								.setLimiteTotal(cr.getString(cr
										.getColumnIndexOrThrow("LIMITE_TOTAL")));

						

						negCliente
								.setLimiteUsado(cr.getString(cr
										.getColumnIndexOrThrow("LIMITE_UTILIZADO")));

						

						negCliente.setReserva(cr.getString(cr
								.getColumnIndexOrThrow("RESERVA")));

						

						negCliente
								.setBloqueiaPedidos(cr.getInt(cr
										.getColumnIndexOrThrow("BLOQUEIA_PEDIDO")) == 1);

						
						negCliente
						.setBloqueiaAtendimentos(cr.getInt(cr
								.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")) == 1);

						
						negCliente.setRisco(cr.getString(cr
								.getColumnIndexOrThrow("RISCO")));

						
						negCliente
								.setNaoContribuinte(cr.getString(cr
										.getColumnIndexOrThrow("NAO_CONTRIBUINTE")));

						

						negCliente.setBloqueio(cr.getString(cr
								.getColumnIndexOrThrow("BLOQUEIO")));

						
						negCliente.setFone(cr.getString(cr
								.getColumnIndexOrThrow("FONE")));

						
						negCliente.setTelContato(cr.getString(cr
								.getColumnIndexOrThrow("TEL_CONTATO")));

						
						negCliente
								.setNascimentoContato(cr
										.getString(cr
												.getColumnIndexOrThrow("DATA_NASCIMENTO")));

						// No setNome call here, unlike the other two client-list methods.
						lista.add(negCliente);

						cr.moveToNext();
					}
					cr.close();
				}
			}

		} catch (Exception e) {
		}

		return lista;

	}

	/**
	 * Reads the GENERICA rows for the route whose TABELA is '29', sorted by NOME, as
	 * NegJustificativa objects. Unlike the client lists, it returns null both when no row matches
	 * and when an exception occurs, so callers must check for null.
	 */
	public List<NegJustificativa> getListaDeJustificativas(NegRota negRota) {

		List<NegJustificativa> lista = null;

		try {

			Cursor cr = perPadrao.doExecutarQuery("GENERICA", new String[] {
					"_id", "NOME" }, "     EMP_ID LIKE '"
					+ negRota.getNegEmpresa().getId() + "' " + "AND ROTA   LIKE '"
					+ negRota.getId() + "' " + "AND TABELA LIKE '" + "29"
					+ "'", null, null, null, "NOME");

			if (cr != null) {
				if (cr.moveToFirst()) {

					// The list is created only once a first row exists, which is why an empty
					// result comes back as null.
					lista = new ArrayList<NegJustificativa>();

					for (int i = 0; i < cr.getCount(); i++) {

						NegJustificativa negJustificativa = new NegJustificativa();

						negJustificativa.setNegRota(negRota);
						negJustificativa.setId(cr.getString(cr
								.getColumnIndexOrThrow("_id")));
						negJustificativa.setNome(cr.getString(cr
								.getColumnIndexOrThrow("NOME")));

						lista.add(negJustificativa);

						cr.moveToNext();
					}

					cr.close();
				}
			}
		} catch (Exception e) {
			// A failure part way through discards any entries already read.
			lista = null;
		}

		return lista;

	}

	/**
	 * Clamps a visit sequence so it is at least 1: 0 gives 1, -2 gives 1, 4.5 stays 4.5.
	 */
	private double getSequenciaDeVisita(double sequencia) {

		return sequencia <= 0 ? 1 : sequencia;

	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal: d'agua becomes
	 * d''agua. A null becomes empty, so the LIKE '%%' built from it matches any non-null column
	 * value.
	 */
	private String literalSql(String valor) {
		return valor == null ? "" : valor.replace("'", "''");
	}

	/**
	 * Wraps a column name in double quotes, doubling any embedded double quote, so SQLite reads it
	 * as an identifier: FANTASIA becomes "FANTASIA".
	 */
	private String identificadorSql(String coluna) {
		return "\"" + (coluna == null ? "" : coluna.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * Counts the route's distinct client ids by the number of rows the query returns; 0 when there
	 * are none or an exception occurs. The table name is written Clientes here, and SQLite matches
	 * table names case-insensitively, so it is the same table as CLIENTES.
	 */
	public int getTotalClientesRota(NegRota negRota) {

		int totalClientes = 0;

		try {

			Cursor cr = perPadrao.doExecutarQuery(
					"Clientes",
					new String[] { "DISTINCT(_id)" },
					"EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "' "
							+ "AND ROTA   LIKE '" + negRota.getId() + "'",
					null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {
					totalClientes = cr.getCount();
					cr.close();
				}
			}

		} catch (Exception e) {
			// The message is read but neither used nor logged; the method then returns the count
			// held so far, which is 0.
			e.getMessage();
		}

		return totalClientes;

	}

	/**
	 * Search variant: returns the route's clients whose chosen column contains valor anywhere,
	 * sorted by that column, with no day or reserve filter. Example: coluna FANTASIA and valor abc
	 * give AND "FANTASIA" LIKE '%abc%' and sort on "FANTASIA". RESERVA, BLOQUEIO,
	 * NAO_CONTRIBUINTE, ID_GRUPO_PRECO and SITUACAO-like sequence data beyond those selected are
	 * not loaded, so their setters are not called.
	 */
	public List<NegCliente> getListaClientes(NegRota negRota, String valor,
			String coluna, String tipoLista) {
		List<NegCliente> lista = new ArrayList<NegCliente>();
		try {
			Cursor cr = perPadrao
					.doExecutarQuery(
							"CLIENTES",
							new String[] { "_id", "DESCRICAO", "FANTASIA",
									"BLOQUEADO", "POSITIVADO", "SINALIZAR",
									"COMENTARIO", "NFE_FORMA_PGTO", "RISCO",
									"LIVRO_VIS", "SITUACAO", "ENDERECO","FONE",
									"TEL_CONTATO", "DATA_NASCIMENTO", 
									"BLOQUEIA_PEDIDO",
									"PERC_FLEXIVEL_1", "PERC_FLEXIVEL_2",
									"PERC_FLEXIVEL_3", "PERC_FLEXIVEL_4",
									"PERC_FLEXIVEL_EMP", "OVER_PRICE",
									"LATITUDE", "LONGITUDE", "TIPO",
									"FORA_DO_RAIO", "PONTO_REF",
									"ALTERACAO_REALIZADA", "RAMO_ATV",
									"LIMITE_TOTAL", "LIMITE_UTILIZADO","BLOQUEIA_ATENDIMENTO" },
							"EMP_ID    LIKE '" + negRota.getNegEmpresa().getId() + "' "
									+ "AND ROTA      LIKE '" + negRota.getId() + "'"
									+ " AND " + identificadorSql(coluna) + " LIKE '%" + literalSql(valor) + "%'",
							null, null, null, identificadorSql(coluna));

			// Short-circuit evaluation means moveToFirst runs only on a non-null cursor; an empty
			// result skips the loop and leaves the list empty.
			if (cr != null && cr.moveToFirst()) {

				for (int i = 0; i < cr.getCount(); i++) {

					NegCliente negCliente = new NegCliente();

					negCliente.setNegRota(negRota);
					negCliente.setId(cr.getString(cr
							.getColumnIndexOrThrow("_id")));

					negCliente.setRazaoSocial(cr.getString(cr
							.getColumnIndexOrThrow("DESCRICAO")));

					negCliente.setNomeFantasia(cr.getString(cr
							.getColumnIndexOrThrow("FANTASIA")));

					negCliente.setBloqueado(cr.getString(cr
							.getColumnIndexOrThrow("BLOQUEADO")));

					negCliente.setEndereco(cr.getString(cr
							.getColumnIndexOrThrow("ENDERECO")));

					negCliente.setEstaForaDoRaioDeAtendimento(cr.getString(cr
							.getColumnIndexOrThrow("FORA_DO_RAIO")));

					negCliente.setPositivado(cr.getString(cr
							.getColumnIndexOrThrow("POSITIVADO")));

					negCliente.setLivroDeVisita(cr.getString(cr
							.getColumnIndexOrThrow("LIVRO_VIS")));

					negCliente.setSituacao(cr.getString(cr
							.getColumnIndexOrThrow("SITUACAO")));

					negCliente
							.setLatitude(srvFuncoes.converterCoordenadasParaDouble(cr
									.getString(cr.getColumnIndexOrThrow("LATITUDE"))));

					negCliente
							.setLongitude(srvFuncoes.converterCoordenadasParaDouble(cr
									.getString(cr.getColumnIndexOrThrow("LONGITUDE"))));

					negCliente
							.setSinalizar(srvFuncoes.converterStringToInt(cr
									.getString(cr
											.getColumnIndexOrThrow("SINALIZAR"))));

					// No sequence column is selected in this query, so every result gets a fixed
					// sequence built from "1".
					negCliente
							.setSequenciaDeVisita(srvFuncoes
									.converterStringToDouble("1"));

					negCliente
							.setOverPrice(srvFuncoes.converterStringToDouble(cr
									.getString(cr
											.getColumnIndexOrThrow("OVER_PRICE"))));

					negCliente
							.setPercentualFlexivel1(srvFuncoes
									.converterStringToDouble(cr
											.getString(cr
													.getColumnIndexOrThrow("PERC_FLEXIVEL_1"))));

					negCliente
							.setPercentualFlexivel2(srvFuncoes
									.converterStringToDouble(cr
											.getString(cr
													.getColumnIndexOrThrow("PERC_FLEXIVEL_2"))));

					negCliente
							.setPercentualFlexivel3(srvFuncoes
									.converterStringToDouble(cr
											.getString(cr
													.getColumnIndexOrThrow("PERC_FLEXIVEL_3"))));

					negCliente
							.setPercentualFlexivel4(srvFuncoes
									.converterStringToDouble(cr
											.getString(cr
													.getColumnIndexOrThrow("PERC_FLEXIVEL_4"))));

					negCliente
							.setPercentualFlexivelEmp(srvFuncoes
									.converterStringToDouble(cr
											.getString(cr
													.getColumnIndexOrThrow("PERC_FLEXIVEL_EMP"))));

					negCliente.setTipo(cr.getString(cr
							.getColumnIndexOrThrow("TIPO")));

					negCliente.setPontoDeReferencia(cr.getString(cr
							.getColumnIndexOrThrow("PONTO_REF")));

					negCliente.setLimiteTotal(cr.getString(cr
							.getColumnIndexOrThrow("LIMITE_TOTAL")));

					negCliente.setLimiteUsado(cr.getString(cr
							.getColumnIndexOrThrow("LIMITE_UTILIZADO")));

					negCliente.setContatoAlterado(cr.getInt(cr
							.getColumnIndexOrThrow("ALTERACAO_REALIZADA")) == 1);

					negCliente.setIdRamoDeAtividade(cr.getInt(cr
							.getColumnIndexOrThrow("RAMO_ATV")));

					negCliente.setComentario(cr.getInt(cr
							.getColumnIndexOrThrow("COMENTARIO")) == 1);

					negCliente.setNfeFormaPgto(cr.getInt(cr
							.getColumnIndexOrThrow("NFE_FORMA_PGTO")) == 1);

					negCliente.setBloqueiaPedidos(cr.getInt(cr
							.getColumnIndexOrThrow("BLOQUEIA_PEDIDO")) == 1);
					
					negCliente.setBloqueiaAtendimentos(cr.getInt(cr
							.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")) == 1);

					negCliente.setRisco(cr.getString(cr
							.getColumnIndexOrThrow("RISCO")));

					negCliente.setFone(cr.getString(cr
							.getColumnIndexOrThrow("FONE")));
					
					negCliente.setTelContato(cr.getString(cr
							.getColumnIndexOrThrow("TEL_CONTATO")));
					
					negCliente.setNascimentoContato(cr.getString(cr
							.getColumnIndexOrThrow("DATA_NASCIMENTO")));

					// As in getListaClientes, setNome stores the caller's tipoLista text.
					negCliente.setNome(tipoLista);

					lista.add(negCliente);

					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {}
		return lista;
	}

	/**
	 * Sets BLOQUEADO to status for one client of the route, matching the client by the raw
	 * idCliente string. Returns the helper's result, or false when an exception occurs.
	 */
	public boolean doAtualizarStatusAtendimentoByWS(NegRota negRota,
			String idCliente, String status) {

		boolean res = false;

		try {

			res = perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET "
					+ "BLOQUEADO = '" + status + "' WHERE      "
					+ "EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "' "
					+ "AND ROTA   LIKE '" + negRota.getId() + "' "
					+ "AND _id    LIKE '" + idCliente + "'");

		} catch (Exception e) {
		}

		return res;

	}

	/**
	 * Same update as doAtualizarStatusAtendimentoByWS, but foraRota is pasted right after the
	 * BLOQUEADO assignment inside the SET list, so it must be empty or start with a comma and
	 * another assignment, such as ", FORA_DO_RAIO = 'S'". Returns false on exception.
	 */
	public boolean doAtualizarStatusAtendimento(NegCliente negCliente,
			String status, String foraRota) {

		boolean res = false;

		try {

			res = perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET "
					+ "BLOQUEADO = '" + status + "'" + foraRota
					+ " WHERE      " + "EMP_ID LIKE '"
					+ negCliente.getNegRota().getNegEmpresa().getId() + "' "
					+ "AND ROTA   LIKE '" + negCliente.getNegRota().getId()
					+ "' " + "AND _id    LIKE '" + negCliente.getId() + "'");

		} catch (Exception e) {
		}

		return res;

	}

	/**
	 * Writes the client's LIMITE. valor is placed unquoted, so it must be a SQL numeric literal
	 * such as 1500.00; an empty value or one with a decimal comma produces invalid SQL. Returns
	 * the helper's result, or false on exception.
	 */
	public boolean doAtualizarLimiteCredito(NegRota negRota, String cliente,
			String valor) {

		boolean res = false;

		try {

			res = perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET "
					+ "LIMITE = " + valor + " WHERE      "
					+ "EMP_ID LIKE '" + negRota.getNegEmpresa().getId() + "' "
					+ "AND ROTA   LIKE '" + negRota.getId() + "' "
					+ "AND _id    LIKE '" + cliente + "'");

		} catch (Exception e) {
		}

		return res;

	}

	/**
	 * Updates SINCRONIA rows of object type 1 for one order and client that are at status 8:
	 * status becomes 1, WSRETORNO becomes 'Envio Pendente' and the '@@/' marker inside WSSTRING is
	 * replaced by idAprovador. idPedido is compared unquoted, so it must be numeric text. Returns
	 * the helper's result, or false on exception.
	 */
	public boolean doLiberarPedidos(NegRota negRota, String cliente, String idAprovador, String idPedido) {

		try {
			StringBuilder sql = new StringBuilder();
			
			sql.delete(0, sql.length());
			sql.append("UPDATE SINCRONIA ");
			sql.append("  SET ID_STATUS = 1");
			sql.append("      ,WSRETORNO = 'Envio Pendente'");
			// SQLite REPLACE substitutes every occurrence: with idAprovador 42, WSSTRING x@@/y
			// becomes x42y.
			sql.append("      ,WSSTRING = REPLACE(WSSTRING, '@@/', '" + idAprovador + "')");
			sql.append("  WHERE ID_EMPRESA LIKE '" + negRota.getNegEmpresa().getId() + "' ");
			sql.append("  AND ID_ROTA LIKE '" + negRota.getId() + "' ");
			sql.append("  AND ID_OBJETO  = " + idPedido);
			sql.append("  AND ID_CLIENTE LIKE '" + cliente + "' ");
			sql.append("  AND ID_TIPO_OBJETO = 1");
			sql.append("  AND ID_STATUS = 8");
			
			return perPadrao.doExecutarSqlPadrao(sql.toString());

		} catch (Exception e) {

			return false;
		}

	}

	/**
	 * Sets status 7 and WSRETORNO 'Envio Negado' on every type-1 SINCRONIA row at status 5 for the
	 * client, with no order id filter, so all such rows for that client change together. The
	 * helper's result is discarded and any exception is caught, so the caller learns nothing about
	 * the outcome.
	 */
	public void doNegarPedidos(NegRota negRota, String cliente) {
		
		try {
			StringBuilder sql = new StringBuilder();
			
			sql.delete(0, sql.length());
			sql.append("UPDATE SINCRONIA ");
			sql.append("  SET ID_STATUS = 7");
			sql.append("      ,WSRETORNO = 'Envio Negado'");
			sql.append("  WHERE ID_EMPRESA LIKE '" + negRota.getNegEmpresa().getId() + "' ");
			sql.append("  AND ID_ROTA LIKE '" + negRota.getId() + "' ");
			sql.append("  AND ID_CLIENTE LIKE '" + cliente + "' ");
			sql.append("  AND ID_TIPO_OBJETO = 1");
			sql.append("  AND ID_STATUS = 5");
			
			perPadrao.doExecutarSqlPadrao(sql.toString());
			
		} catch (Exception e) { }

		

	}

	/**
	 * Stores the justification text for one client. Any non-empty value removes the client from
	 * getListaClientesSemVisita, which lists only rows with JUSTIFICATIVA = ''. Returns false on
	 * exception.
	 */
	public boolean doAtualizarJustificativa(NegCliente negCliente,
			String justificativa) {

		boolean res = false;

		try {

			res = perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET "
					+ "JUSTIFICATIVA = '" + justificativa + "' WHERE      "
					+ "EMP_ID LIKE '"
					+ negCliente.getNegRota().getNegEmpresa().getId() + "' "
					+ "AND ROTA   LIKE '" + negCliente.getNegRota().getId()
					+ "' " + "AND _id    LIKE '" + negCliente.getId() + "'");

		} catch (Exception e) {
		}

		return res;

	}

	/**
	 * Writes the client's comment and NF-e payment flags, plus SITUACAO, back to its row. The
	 * booleans become unquoted 1 or 0, which the list methods read back by comparing with 1.
	 * Returns the helper's result, or false on exception.
	 */
	public boolean doAtualizarStatusBloqueio(NegCliente negCliente) {

		boolean res = false;

		try {

			String comentario = "";

			String nfCondForma = "";

			if (negCliente.isComentario())
				comentario = "1";
			else
				comentario = "0";

			if (negCliente.isNfeFormaPgto())
				nfCondForma = "1";
			else
				nfCondForma = "0";
			res = perPadrao.doExecutarSqlPadrao("UPDATE CLIENTES SET "
					+ "COMENTARIO = " + comentario + ", " + "NFE_FORMA_PGTO = "
					+ nfCondForma + ", " + "SITUACAO = '"
					+ negCliente.getSituacao() + "' WHERE      " + "EMP_ID LIKE '"
					+ negCliente.getNegRota().getNegEmpresa().getId() + "' "
					+ "AND ROTA   LIKE '" + negCliente.getNegRota().getId() + "' " + "AND _id    LIKE '" + negCliente.getId() + "'");

		} catch (Exception e) {
		}

		return res;

	}

	/**
	 * Returns, as text, the SEQ_VIS_<diaVisita> value of the first client, in that column's sort
	 * order, whose POSITIVADO is empty. diaVisita is the livro value itself, not a DiaDeVisita.
	 * For daily visits the day filter is dropped, but that day's sequence column is still used for
	 * both value and order. Empty string when no row matches or an exception occurs.
	 */
	public String getProximoClienteSeqVisita(NegRota negRota, String diaVisita,
			boolean isVisitaDiaria) {

		String sequencia = "";

		String whereDiaVisita = "";

		String seqVis = "SEQ_VIS_" + diaVisita;

		if (!isVisitaDiaria) {

			whereDiaVisita = " AND LIVRO_VIS  LIKE '%" + diaVisita + "%'";

		}

		try {

			Cursor cr = perPadrao.doExecutarQuery("Clientes",
					new String[] { seqVis + " AS SEQ" },
					"EMP_ID     LIKE '" + negRota.getNegEmpresa().getId()
							+ "' " + "AND ROTA       LIKE '"
							+ negRota.getId() + "'" + whereDiaVisita
							+ " AND POSITIVADO LIKE '' ", null, null, null,
					"SEQ_VIS_" + diaVisita);

			if (cr != null) {
				if (cr.moveToFirst()) {

					// The raw text is returned without the getSequenciaDeVisita clamp, so a stored
					// 0 comes back as "0", not 1.
					sequencia = cr.getString(cr.getColumnIndexOrThrow("SEQ"));

					cr.close();
				}
			}

		} catch (Exception e) {
			e.getMessage();
		}

		return sequencia;

	}

	/**
	 * Builds label and value pairs for one client: some values come from this query, while the
	 * fantasy name, legal name and coordinates come from the NegCliente already loaded. The order
	 * of the add calls fixes the order of the returned list. Returns an empty list when no row
	 * matches and null when any step throws, discarding entries already added.
	 */
	public List<NegDetalheCliente> getDetalheCliente(NegCliente negCliente, int erpDeOrigem) {

		List<NegDetalheCliente> lista = new ArrayList<NegDetalheCliente>();

		try {

			Cursor cr = perPadrao.doExecutarQuery(
					"CLIENTES",
					new String[] { "ENDERECO", "CONTATO", "FONE", "TABPRECO",
							"DIAS_CRED", "LIMITE", "CNPJ", "INSC_EST",
							"MUNICIPIO", "UF", "BAIRRO", "COMPLEMENTO", "CEP",
							"TIPO", "TIPO_FRETE", "CHEQUEFAT", "SITUACAO", "ID_OPERACAO_PADRAO_SAP" },
					"     EMP_ID   LIKE '"
							+ negCliente.getNegRota().getNegEmpresa().getId()
							+ "' " + "AND ROTA     LIKE '"
							+ negCliente.getNegRota().getId() + "' "
							+ "AND _id      LIKE '" + negCliente.getId() + "'",
					null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {

					// The first two entries use the values already on negCliente rather than this
					// query's columns.
					NegDetalheCliente negDetalheCliente = new NegDetalheCliente(
							"NOME FANTASIA", negCliente.getNomeFantasia());

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("RAZÃO SOCIAL",
							negCliente.getRazaoSocial());

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("ENDEREÇO",
							cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("BAIRRO", cr
							.getString(cr.getColumnIndexOrThrow("BAIRRO")));

					lista.add(negDetalheCliente);
					negDetalheCliente = new NegDetalheCliente("CEP", cr
							.getString(cr.getColumnIndexOrThrow("CEP")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("MUNICIPIO ", cr
							.getString(cr.getColumnIndexOrThrow("MUNICIPIO")));

					lista.add(negDetalheCliente);
					negDetalheCliente = new NegDetalheCliente("UF ", cr
							.getString(cr.getColumnIndexOrThrow("UF")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("CNPJ",
							cr.getString(cr.getColumnIndexOrThrow("CNPJ")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("COMPLEMENTO",
							cr.getString(cr.getColumnIndexOrThrow("COMPLEMENTO")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("FONE",
							cr.getString(cr.getColumnIndexOrThrow("FONE")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("CONTATO",
							cr.getString(cr.getColumnIndexOrThrow("CONTATO")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente(
							"INSC. ESTADUAL",
							cr.getString(cr.getColumnIndexOrThrow("INSC_EST")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente(
							"TABELA DE PREÇO",
							cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));

					lista.add(negDetalheCliente);
					
					// The SAP operation entry is added only when erpDeOrigem is 3; the + "" turns
					// a null column value into the text "null".
					if (erpDeOrigem == 3){
						negDetalheCliente = new NegDetalheCliente(
								"OPERACAO PADRAO SAP",
								cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO_PADRAO_SAP")) + "");

						lista.add(negDetalheCliente);
					}

					negDetalheCliente = new NegDetalheCliente(
							"DIAS DE CRÉDITO",
							cr.getString(cr.getColumnIndexOrThrow("DIAS_CRED")));

					lista.add(negDetalheCliente);

					// getCondicaoMaxima runs a second query, joining OPERACAO with this client's
					// row.
					negDetalheCliente = new NegDetalheCliente("COND. MÁXIMA",
							getCondicaoMaxima(negCliente));

					lista.add(negDetalheCliente);

					// CHEQUEFAT passes through getTipoDeDocumento; a NULL there makes equals
					// throw, and the catch then returns null for the whole list.
					negDetalheCliente = new NegDetalheCliente(
							"TIPO DE DOCUMENTO",
							getTipoDeDocumento(cr.getString(cr
									.getColumnIndexOrThrow("CHEQUEFAT"))));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("SITUAÇÃO",
							cr.getString(cr.getColumnIndexOrThrow("SITUACAO")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("TIPO", cr
							.getString(cr.getColumnIndexOrThrow("TIPO")));

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente(
							"LIM. CRÉDITO ",
							cr.getString(cr.getColumnIndexOrThrow("LIMITE")));

					lista.add(negDetalheCliente);

					// Only "C" shows as CIF; any other text shows as FOB. A NULL TIPO_FRETE throws
					// and the whole method returns null.
					negDetalheCliente = new NegDetalheCliente(
							"TIPO FRETE ",
							cr.getString(cr
									.getColumnIndexOrThrow("TIPO_FRETE"))
									.equals("C") ? "CIF" : "FOB");

					lista.add(negDetalheCliente);

					// Coordinates come from negCliente, so they show the values loaded by the list
					// query, not a fresh read.
					negDetalheCliente = new NegDetalheCliente("LATITUDE ",
							negCliente.getLatitude() + "");

					lista.add(negDetalheCliente);

					negDetalheCliente = new NegDetalheCliente("LONGITUDE ",
							negCliente.getLongitude() + "");

					lista.add(negDetalheCliente);

					cr.close();
				}
			}

		} catch (Exception e) {
			lista = null;
		}

		return lista;

	}

	/**
	 * Turns codes "0" to "4" into labels; any other code comes back unchanged, so "7" stays "7". A
	 * null argument throws a NullPointerException to the caller.
	 */
	private String getTipoDeDocumento(String tipoDocumento) {

		if (tipoDocumento.equals("0"))
			tipoDocumento = "A Vista";
		else if (tipoDocumento.equals("1"))
			tipoDocumento = "Dinheiro";
		else if (tipoDocumento.equals("2"))
			tipoDocumento = "Cheque";
		else if (tipoDocumento.equals("3"))
			tipoDocumento = "Fatura";
		else if (tipoDocumento.equals("4"))
			tipoDocumento = "Outros";

		return tipoDocumento;

	}

	/**
	 * Joins OPERACAO to the client's row on company, route, CHE_FAT = CHEQUEFAT and DIAS =
	 * DIAS_CRED, and returns the first distinct operation name in NOME order.
	 */
	private String getCondicaoMaxima(NegCliente negCliente) {
		String condicaoMaxima = "";

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"OPERACAO OP, CLIENTES CL",
							new String[] { "DISTINCT OP.NOME" },
							"     OP.EMP_ID  = CL.EMP_ID "
									+ "AND OP.ROTA    = CL.ROTA "
									+ "AND OP.CHE_FAT = CL.CHEQUEFAT "
									+ "AND OP.DIAS    = CL.DIAS_CRED "
									+ "AND CL.EMP_ID  LIKE '"
									+ negCliente.getNegRota().getNegEmpresa()
											.getId() + "' "
									+ "AND CL.ROTA    LIKE '"
									+ negCliente.getNegRota().getId() + "' "
									+ "AND CL._id     LIKE '"
									+ negCliente.getId() + "'", null, null,
							null, "OP.NOME");

			if (cr != null) {
				if (cr.moveToFirst()) {
					cr.moveToFirst();

					// The result column is looked up by the name OP.NOME; an exception from the
					// lookup is caught and leaves the value empty.
					condicaoMaxima = cr.getString(cr
							.getColumnIndexOrThrow("OP.NOME"));

					cr.close();
				}
			}

		} catch (Exception e) {
		}

		// An empty value, whether from no matching operation or a caught exception, is reported as
		// "A VISTA".
		if (condicaoMaxima.length() == 0)
			condicaoMaxima = "A VISTA";

		return condicaoMaxima;

	}

	/**
	 * Loads the PARAM_RISCO row whose CODIGO matches the client's RISCO code for the route.
	 * Returns null when the code has no row or an exception occurs.
	 */
	public NegParamRisco getRiscoByCliente(NegCliente negCliente) {

		NegParamRisco risco = null;

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"PARAM_RISCO",
							new String[] { "CODIGO", "COL_INAD",
									"PERC_BONIF", "PERC_TROCA", "PERC_ITEM",
									"PERC_LIMITE" },
							"     EMP_ID    LIKE '"
									+ negCliente.getNegRota().getNegEmpresa()
											.getId()
									+ "' "
									+ "AND ROTA      LIKE '"
									+ negCliente.getNegRota().getId()
									+ "' "
									+ "AND CODIGO    LIKE '"
									+ negCliente.getRisco() + "'", null, null,
							null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {

					risco = new NegParamRisco();

					risco.setRisco(cr.getString(cr
							.getColumnIndexOrThrow("CODIGO")));

					risco.setColetaInad(cr.getString(cr
							.getColumnIndexOrThrow("COL_INAD")));

					// The four percentage columns are read with getInt, so they arrive as whole
					// numbers.
					risco.setPercBonificacao(cr.getInt(cr
							.getColumnIndexOrThrow("PERC_BONIF")));

					risco.setPercTroca(cr.getInt(cr
							.getColumnIndexOrThrow("PERC_TROCA")));

					risco.setPercItem(cr.getInt(cr
							.getColumnIndexOrThrow("PERC_ITEM")));

					risco.setPerc_limite(cr.getInt(cr
							.getColumnIndexOrThrow("PERC_LIMITE")));

					cr.close();
				}
			}

		} catch (Exception e) {
		}

		return risco;

	}

	/**
	 * Inserts one ping row; the seven quoted values follow the column order, and latitude and
	 * longitude are written through string concatenation. Any exception is caught, and the
	 * helper's result is not returned.
	 */
	public void doInserirPing(PingCoordenada pi) {

		try {

			String valores = " VALUES ('" + pi.getIdEmpresa() + "','"
					+ pi.getCnpjEmpresa() + "','" + pi.getIdRota() + "','"
					+ pi.getDataHora() + "','" + pi.getLatitude() + "','"
					+ pi.getLongitude() + "','" + pi.getStatus() + "')";

			perPadrao
					.doExecutarSqlPadrao("INSERT INTO PINGCOORDENADA (EMP_ID, CNPJ_EMPRESA, ROTA_ID, DataHora, "
							+ " Latitude, Longitude, Status)"
							+ valores);

		} catch (Exception e) {

		}

	}

	/**
	 * Returns the pings of one company and route whose Status is 'P'. If a Latitude or Longitude
	 * value is NULL or not numeric, Double.parseDouble throws, and the catch returns the pings
	 * already added before that row.
	 */
	public List<PingCoordenada> getPingPendente(String idEmpresa,
			String idRota) {

		List<PingCoordenada> lista = new ArrayList<PingCoordenada>();

		try {

			Cursor cr = perPadrao.doExecutarQuery(
					"PINGCOORDENADA",
					new String[] { "EMP_ID", "CNPJ_EMPRESA", "ROTA_ID",
							"DataHora", "Latitude", "Longitude", "Status" },
					"     EMP_ID    LIKE '" + idEmpresa + "' "
							+ "AND ROTA_ID      LIKE '" + idRota + "' "
							+ "AND Status  = 'P'", null, null, null, null);

			if (cr != null) {
				if (cr.moveToFirst()) {

					for (int i = 0; i < cr.getCount(); i++) {

						PingCoordenada pi = new PingCoordenada();

						pi.setIdEmpresa(cr.getString(cr
								.getColumnIndexOrThrow("EMP_ID")));

						pi.setCnpjEmpresa(cr.getString(cr
								.getColumnIndexOrThrow("CNPJ_EMPRESA")));

						pi.setIdRota(cr.getString(cr
								.getColumnIndexOrThrow("ROTA_ID")));

						pi.setDataHora(cr.getString(cr
								.getColumnIndexOrThrow("DataHora")));

						pi.setLatitude(Double.parseDouble(cr.getString(cr
								.getColumnIndexOrThrow("Latitude"))));

						pi.setLongitude(Double.parseDouble(cr.getString(cr
								.getColumnIndexOrThrow("Longitude"))));

						pi.setStatus(cr.getString(cr
								.getColumnIndexOrThrow("Status")));

						lista.add(pi);

						cr.moveToNext();
					}
				}
				// The cursor is closed whenever it is non-null, including an empty result.
				cr.close();
			}

		} catch (Exception e) {
		}

		return lista;

	}

	/**
	 * Sets the Status of the pings that match company, route and DataHora, so DataHora acts as the
	 * key: two pings with the same timestamp change together. Writing any status other than 'P'
	 * removes those pings from getPingPendente's results. Returns false on exception.
	 */
	public boolean doAtualizarPing(PingCoordenada pi) {

		boolean res = false;

		try {

			res = perPadrao.doExecutarSqlPadrao("UPDATE PINGCOORDENADA "
					+ "SET Status = '"
					+ pi.getStatus()
					+ "' "
					+ "WHERE   EMP_ID LIKE '"
					+ pi.getIdEmpresa()
					+ "' "
					+ "AND ROTA_ID   LIKE '"
					+ pi.getIdRota()
					+ "' "
					+ "AND DataHora    LIKE '" + pi.getDataHora() + "'");

		} catch (Exception e) {
		}

		return res;

	}

}
