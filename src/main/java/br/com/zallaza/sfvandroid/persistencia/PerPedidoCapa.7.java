package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads order headers (PEDCAD joined to OPERACAO on company, route and operation id) along with
 * route and client parameters. Every filter takes the company, route and client ids from the
 * objects passed in.
 */
public class PerPedidoCapa {

	/**
	 * Must be assigned before any query method is called. While it is null, every call fails
	 * inside its try and returns that method's default.
	 */
	PerPadrao perPadrao = null;

	/**
	 * Wraps the value in single quotes and doubles any embedded quotes, so O'Hara becomes
	 * 'O''Hara'. String.valueOf turns null into the text "null". Inside LIKE, % and _ in the value
	 * still act as wildcards.
	 */
	private static String textoSql(Object valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}

	/**
	 * The list holds only today's sale orders (TIPO_OPER 1) for the client that are not yet linked
	 * to a bonus order (ID_PEDIDO_BONIFICACAO 0). Any exception is swallowed, so callers get an
	 * empty or partial list, never null.
	 */
	public List<NegPedido> getListaDePedidosDeVendaSap(Context contexto, NegCliente negCliente) {

		List<NegPedido> listaDePedido = new ArrayList<NegPedido>();

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "PEDCAD._id as ID_PEDIDO",
									"OPERACAO._id as ID_OPERACAO", "OPERACAO.NOME AS NOME_OPERACAO", "PEDCAD.VALOR_TOT" }, "     "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "OPERACAO.TIPO_OPER = 1 AND " + "PEDCAD.DATA = '" + srvFuncoes.retornarDataCurtaAtual() 
									+"' AND "+ "PEDCAD.ID_PEDIDO_BONIFICACAO = 0", null, null, null, null);
			if (cr != null && cr.getCount() > 0) {
				for (int i = 0; i < cr.getCount(); i++) {

					NegPedido negPedidoCapa = new NegPedido();
					negPedidoCapa.setId(srvFuncoes.converterStringToInt(cr.getString(cr
							.getColumnIndexOrThrow("ID_PEDIDO"))));
					negPedidoCapa.setIdOperacao(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO")));
					negPedidoCapa.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME_OPERACAO")));
					negPedidoCapa.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr
							.getColumnIndexOrThrow("VALOR_TOT"))));
					listaDePedido.add(negPedidoCapa);

					cr.moveToNext();
				}
				cr.close();
			}

		} catch (Exception e) { }
		return listaDePedido;
	}
	
	/**
	 * Returns 1 when at least one order of the client uses idOper, otherwise 0. VALORIZA is
	 * selected, but only the existence of a row is tested. Errors also yield 0.
	 */
	public int verificarClienteOperacao(Context contexto,NegCliente negCliente, String idOper) {
		
		int valor=0;
		try {
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "OPERACAO.VALORIZA" }, " "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "PEDCAD.OPERACAO LIKE " + textoSql(idOper), null,null, null, null);
			if (cr != null ) {
				if (cr.moveToFirst()){
					valor = 1;
					
					cr.close();
				}
			}
			
		} catch (Exception e) {
			valor=0;
		}
		
		return valor;
	}

	/**
	 * Unlike the list above, this check has no date filter. Any sale order ever stored for the
	 * client under this company and route makes it true.
	 */
	public boolean isVendedorJaRealizouPedidoDeVendaSap(Context contexto, NegCliente negCliente) {

		boolean isVendedorJaRealizouPedidoDeVendaSap = false;

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { "PEDCAD._id" }, "     "
									+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "OPERACAO.TIPO_OPER = 1", null, null, null, null);
			if (cr != null && cr.getCount() > 0) {
				isVendedorJaRealizouPedidoDeVendaSap = true;
				cr.close();
			}

		} catch (Exception e) { }

		return isVendedorJaRealizouPedidoDeVendaSap;
	}
	/**
	 * Metodo responsavel pr retornar o id do último pedido de venda atendido
	 * para ser vinculado automaticamente a um pedido de bonificacao SAP
	 */
	public int pedidoVendaVinculadoBonificacao(NegCliente negCliente) {

		int idPedVenda = 0;
		try {

			// MAX(_id) takes the highest id as today's most recent sale order for the client. A
			// result of 0 means no order was found or the query failed.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { " MAX(PEDCAD._id) AS ID" },
							"     OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " + "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
									+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " + "PEDCAD.EMP_ID   LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "PEDCAD.ROTA     LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE " + textoSql(negCliente.getId())
									+ " AND " + "PEDCAD.DATA     LIKE '" + srvFuncoes.retornarDataCurtaAtual() + "'"
									+ " AND " + "OPERACAO.TIPO_OPER = 1", null, null, null, null);

			if (cr != null && cr.getCount() > 0) {

				idPedVenda = cr.getInt(cr.getColumnIndexOrThrow("ID"));
				cr.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return idPedVenda;
	}

	/**
	 * Returns the bonus or exchange value still available to the client. It is a percentage of the
	 * client's sale orders minus what this operation type has already used. The order being edited
	 * is left out by its id, so it never counts against itself. percentual goes in as a quoted
	 * text literal, and SQLite converts it to a number for the arithmetic.
	 */
	public double getValorMaxBonifTroca(NegCliente negCliente, String percentual, NegPedidoCapa negPedidoCapa) {

		double valor = 0;
		String valorOperacao = "";
		if (negPedidoCapa.getNegOperacaoTmp().getTipoOperacao() == 2) {
			valorOperacao = " - SUM(PEDCAD.DESCONTO)";
		}

		try {
			// Worked example: sale orders (TIPO_OPER 1) total 1000 and percentual is "10", so the
			// cap is 100. Orders of this operation's type already total 60, which leaves 40. For
			// type 2, the sum of PEDCAD.DESCONTO over all matched rows is also subtracted, so 5 of
			// discounts gives 35. The result is rounded to two decimals.
			Cursor cr = perPadrao
					.doExecutarQuery(
							"PEDCAD, OPERACAO",
							new String[] { " ROUND(((SUM(CASE WHEN OPERACAO.TIPO_OPER = 1 THEN PEDCAD.VALOR_TOT ELSE 0 END) * " 
							+ textoSql(percentual) + " / 100) -  SUM(CASE WHEN OPERACAO.TIPO_OPER = " + negPedidoCapa.getNegOperacaoTmp().getTipoOperacao() 
							+ " THEN PEDCAD.VALOR_TOT ELSE 0 END))  " + valorOperacao + " ,2) VALOR_TOTAL" }, "     "
							+ "OPERACAO.EMP_ID = PEDCAD.EMP_ID    AND " 
							+ "OPERACAO.ROTA   = PEDCAD.ROTA      AND "
							+ "OPERACAO._id    = PEDCAD.OPERACAO  AND " 
							+ "PEDCAD._id     != " + negPedidoCapa.getIdPedido()+ " AND "
							+ "PEDCAD.EMP_ID   LIKE " + textoSql(negCliente.getNegRota().getNegEmpresa().getId())
							+ " AND " + "PEDCAD.ROTA     LIKE " + textoSql(negCliente.getNegRota().getId()) + " AND " + "PEDCAD.CLIENTE  LIKE "
							+ textoSql(negCliente.getId()), null, null, null, null);

			if (cr != null && cr.getCount() > 0) {

				valor = cr.getDouble(cr.getColumnIndexOrThrow("VALOR_TOTAL"));

				// A negative margin means the allowance is used up, so it is reported as zero
				// rather than as a debt.
				if (valor < 0) {

					valor = 0;

				}

				cr.close();
			}
		} catch (Exception e) {
		}

		return valor;

	}

	/**
	 * A negative flexible balance is reported as zero, and no row or a failure also gives zero.
	 */
	public double getSaldoFlexivelCliente(NegCliente cliente) {

		double saldo = 0;

		try {
			Cursor cr = perPadrao.doExecutarQuery("FLEXIVEL_CLIENTE", new String[] { "VALOR" }, " "
					+ "ID_EMPRESA LIKE " + textoSql(cliente.getNegRota().getNegEmpresa().getId()) + " AND " + "ID_ROTA LIKE "
					+ textoSql(cliente.getNegRota().getId()) + " AND " + "ID_CLIENTE LIKE " + textoSql(cliente.getId()), null, null,
					null, null);
			if (cr != null && cr.getCount() > 0) {

				saldo = cr.getDouble(cr.getColumnIndexOrThrow("VALOR"));

					if (saldo < 0) {

						saldo = 0;

					}
			} else {
				saldo = 0;
				cr.close();
			}

		} catch (Exception e) {

			e.getMessage().toString();
		}

		return saldo;
	}

	/**
	 * True only when idTabela equals an entry exactly, case included. A null or empty list gives
	 * false, and a null idTabela throws inside the try and also gives false.
	 */
	private boolean isTabelaDeVenda(Context context, ArrayList<String> listaDeTabelasDeVenda, String idTabela) {

		boolean isTabelaDeVenda = false;

		if (listaDeTabelasDeVenda != null) {

			try {

				if (listaDeTabelasDeVenda.size() > 0) {

					for (int i = 0; i < listaDeTabelasDeVenda.size(); i++) {

						String idTabelaDeVenda = listaDeTabelasDeVenda.get(i);

						if (idTabela.equals(idTabelaDeVenda)) {

							isTabelaDeVenda = true;
							// Pushing i to the list size ends the loop at the first match.
							i = listaDeTabelasDeVenda.size();

						}

					}

				}

			} catch (Exception e) { }

		}

		return isTabelaDeVenda;

	}

	/**
	 * Fills negRota in place from the first ARQIDE01 row for its company and route, and returns
	 * the same object. With no row, or on any exception, it comes back unchanged or partly filled.
	 */
	public NegRota getParametrosDeRota(Context contexto, NegRota negRota) {

		try {

			Cursor cr = perPadrao.doExecutarQuery("ARQIDE01", new String[] { "*" }, "     " + "EMP_ID LIKE "
					+ textoSql(negRota.getNegEmpresa().getId()) + " AND " + "ROTA   LIKE " + textoSql(negRota.getId()), null, null, null,
					null);

			if (cr != null && cr.moveToFirst()) {

				negRota.setUf(cr.getString(cr.getColumnIndexOrThrow("UF_ORIGEM")));
				negRota.setLatitude(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("LATITUDE"))));
				negRota.setLongitude(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("LONGITUDE"))));
				negRota.setColetaInadimplente(cr.getString(cr.getColumnIndexOrThrow("INADIMPL")));
				negRota.setRegraEscalonada(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_ESCALON"))));
				negRota.setRegraDesconto2(cr.getString(cr.getColumnIndexOrThrow("RG_DESCONT")));
				negRota.setRegraSeguro(cr.getString(cr.getColumnIndexOrThrow("RG_SEGURO")));
				negRota.setRegraFrete(cr.getString(cr.getColumnIndexOrThrow("RG_FRETE")));
				negRota.setRegraCondicaoDeFornecimento(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("RG_CONDFOR"))));
				negRota.setRegraTabela(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_TABELA"))));
				negRota.setRegraLimiteDeDesconto(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("RG_LMTDESC"))));
				negRota.setRegraTabelaDePreco(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("RG_TABPRECO"))));
				negRota.setTabelaDePreco(cr.getString(cr.getColumnIndexOrThrow("TAB_PRC")));
				negRota.setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("ADC_FIN"))));
				negRota.setPontuacaoMinima(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("PONTUACAO_MIN"))));
                negRota.setFaixaDePesoPorPedido(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("FAIXA_PESO_PEDIDO"))));
                negRota.setConfirmaRegraEscalonada(srvFuncoes.converterStringToDouble(cr.getString(cr
						.getColumnIndexOrThrow("VERSAO"))));
                negRota.setValorMinimoNotaFiscal(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("VLR_MIN_NF"))));
                negRota.setGeoAtivado(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("USA_GEO"))));
                negRota.setGeoRaioDeAtuacao(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("RAIO_ATUACAO"))));
                negRota.setGeoDistanciaLiberaAcesso(srvFuncoes.converterStringToDouble(cr.getString(cr
                        .getColumnIndexOrThrow("DIST_GEO_LIBERA_ACESSO"))));
                negRota.setGeoApenasColetaPosicao(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("APENAS_COLETA_POSICAO"))));
                negRota.setGeoValidaDiaDeVisita(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_DIA_VISITA"))));
                negRota.setGeoValidaRaioDeAtendimento(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_RAIO_ATEND"))));
                negRota.setGeoValidaSequenciaDeVisita(srvFuncoes.doStrToBoolean(cr.getString(cr
                        .getColumnIndexOrThrow("GEO_VALIDA_SEQ_VISITA"))));
                negRota.setBloqueiaLimiteDeCreditoExcedido(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_LIMITE_CREDITO_EXCEDIDO"))));
                negRota.setBloqueiaAtendimentoSemCoordenada(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO_SEM_COORDENADA"))));
                negRota.setBloqueiaMotivacaoForaDoRaio(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("BLOQUEIA_MOTIVACAO_FORA_DO_RAIO"))));
                negRota.setOrdenaProdutosPorCodigo(srvFuncoes.converterStringToInt(cr.getString(cr
						.getColumnIndexOrThrow("ORDENA_PRODUTOS_POR_CODIGO"))));


				// RegraDesconto1 is on only when REGRADESC is empty and the escalating rule is 1.
				// A NULL REGRADESC throws here, and the catch returns the route with only the
				// fields above filled.
				if (cr.getString(cr.getColumnIndexOrThrow("REGRADESC")).equals("") && negRota.getRegraEscalonada() == 1) {

					negRota.setRegraDesconto1(true);

				} else {

					negRota.setRegraDesconto1(false);

				}

				String mensagem = cr.getString(cr.getColumnIndexOrThrow("MENSAGEM"));

				// MENSAGEM holds ddMMyyyy in its first eight characters, then one separator
				// character, then the time. For example, "12345678 rest" becomes "12/34/5678
				// rest". A length above 8 keeps substring(9, length) in range, and a length of
				// exactly 9 gives an empty time after the space.
				if (mensagem != null && mensagem.length() > 8) {

					String dia = mensagem.substring(0, 2);
					String mes = mensagem.substring(2, 4);
					String ano = mensagem.substring(4, 8);
					String hra = mensagem.substring(9, mensagem.length());

					negRota.setMensagem(dia + "/" + mes + "/" + ano + " " + hra);

				}

				cr.close();

			}

		} catch (Exception e) { }

		return negRota;

	}

	/**
	 * Returns the client's columns keyed by their own names. With no matching row the set is
	 * empty, and on an exception it is null, so callers must handle both.
	 */
	public ContentValues getParametrosCliente(Context contexto, NegCliente negCliente) {

		ContentValues ctv = new ContentValues();

		try {

			Cursor cr = perPadrao
					.doExecutarQuery(
							"CLIENTES",
							new String[] { "ADICIONAL", "DIAS_CRED", "TABPRECO", "CHEQUEFAT", "UF", "CANAL", "RAMO_ATV",
									"AL_SEGURO", "FRETE_PESO", "PESQUISA", "CNPJ", "LIVRO_VIS", "MUNICIPIO", "UF", "ENDERECO",
									"BAIRRO", "TIPO_FRETE", "TABPRECO_OPCIONAL", "ID_OPERACAO_PADRAO_SAP", 
									"ID_GRUPO_PRECO", "LIMITE", "TABPRECO_OPCIONAL2", "TABPRECO_OPCIONAL3",
									"BLOQUEIA_ATENDIMENTO" }, "	  " + "CLIENTES.EMP_ID LIKE "
									+ textoSql(negCliente.getNegRota().getNegEmpresa().getId()) + " AND " + "CLIENTES.ROTA   LIKE "
									+ textoSql(negCliente.getNegRota().getId()) + " AND " + "CLIENTES._id    LIKE " + textoSql(negCliente.getId()),
									null, null, null, null);

			if (cr != null && cr.moveToFirst()) {

				ctv.put("ADICIONAL", cr.getString(cr.getColumnIndexOrThrow("ADICIONAL")));
				ctv.put("DIAS_CRED", cr.getString(cr.getColumnIndexOrThrow("DIAS_CRED")));
				ctv.put("TABPRECO", cr.getString(cr.getColumnIndexOrThrow("TABPRECO")));
				ctv.put("CHEQUEFAT", cr.getString(cr.getColumnIndexOrThrow("CHEQUEFAT")));
				ctv.put("UF", cr.getString(cr.getColumnIndexOrThrow("UF")));
				ctv.put("CANAL", cr.getString(cr.getColumnIndexOrThrow("CANAL")));
				ctv.put("RAMO_ATV", cr.getString(cr.getColumnIndexOrThrow("RAMO_ATV")));
				ctv.put("AL_SEGURO", cr.getString(cr.getColumnIndexOrThrow("AL_SEGURO")));
				ctv.put("FRETE_PESO", cr.getString(cr.getColumnIndexOrThrow("FRETE_PESO")));
				ctv.put("PESQUISA", cr.getString(cr.getColumnIndexOrThrow("PESQUISA")));
				ctv.put("CNPJ", cr.getString(cr.getColumnIndexOrThrow("CNPJ")));
				ctv.put("LIVRO_VIS", cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")));
				ctv.put("MUNICIPIO", cr.getString(cr.getColumnIndexOrThrow("MUNICIPIO")));
				// UF is selected and put twice; the second put overwrites the same key with the
				// same value.
				ctv.put("UF", cr.getString(cr.getColumnIndexOrThrow("UF")));
				ctv.put("ENDERECO", cr.getString(cr.getColumnIndexOrThrow("ENDERECO")));
				ctv.put("BAIRRO", cr.getString(cr.getColumnIndexOrThrow("BAIRRO")));
				ctv.put("TIPO_FRETE", cr.getString(cr.getColumnIndexOrThrow("TIPO_FRETE")));
				ctv.put("LIMITE", cr.getString(cr.getColumnIndexOrThrow("LIMITE")));
				ctv.put("TABPRECO_OPCIONAL", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL")));
				ctv.put("TABPRECO_OPCIONAL2", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL2")));
				ctv.put("TABPRECO_OPCIONAL3", cr.getString(cr.getColumnIndexOrThrow("TABPRECO_OPCIONAL3")));
				ctv.put("ID_OPERACAO_PADRAO_SAP", cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO_PADRAO_SAP")));
				ctv.put("ID_GRUPO_PRECO", cr.getString(cr.getColumnIndexOrThrow("ID_GRUPO_PRECO")));
				ctv.put("BLOQUEIA_ATENDIMENTO", cr.getString(cr.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")));
				
				cr.close();

			}

		} catch (Exception e) {

			ctv = null;

		}

		return ctv;

	}


}
