package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoCapa {

	PerPadrao perPadrao = null;
	
	
	public List<ContentValues> getListaDeFretePorFaixa(Context context, NegCliente negCliente, String tipo, String idTabela) {
		List<ContentValues> lista = new ArrayList<ContentValues>();
		try {
			Cursor cr = perPadrao.doExecutarQuery("TABPRECO",
					new String[]{"PRODUTO", tipo},
					"     EMP_ID LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'" +
					   " AND ROTA   LIKE '" + negCliente.getNegRota().getId() + "'" +
					   " AND _id    LIKE '" + idTabela + "'", null, null, null, null);
			if ((cr != null) && (cr.moveToFirst())) {
				
				for (int i = 0; i < cr.getCount(); i++) {
					ContentValues cv = new ContentValues();
					cv.put(cr.getString(cr.getColumnIndexOrThrow("PRODUTO")), cr.getString(cr.getColumnIndexOrThrow(tipo)));
					lista.add(cv);
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
		}
		return lista;
	}
	
	public ContentValues getInfoPedido3(Context context, NegCliente negCliente, int idPedido) {
		ContentValues ctv = new ContentValues();
		try {
			Cursor cr = perPadrao.doExecutarQuery("PEDCAD",
							new String[]{"NR_NF", "LOCAL_EXPEDICAO", "MOTIVO_BONIFICACAO", "EMPRESA_FATURA"},
							"     EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'" +
							" AND ROTA    LIKE '" + negCliente.getNegRota().getId() + "'" +
							" AND CLIENTE LIKE '" + negCliente.getId() + "'" +
							" AND _id         = " + idPedido, null, null, null, null);
			if ((cr != null) && (cr.moveToFirst())) {
				ctv.put("NR_NF",              cr.getString(cr.getColumnIndexOrThrow("NR_NF")));
				ctv.put("LOCAL_EXPEDICAO",    cr.getString(cr.getColumnIndexOrThrow("LOCAL_EXPEDICAO")));
				ctv.put("MOTIVO_BONIFICACAO", cr.getString(cr.getColumnIndexOrThrow("MOTIVO_BONIFICACAO")));
				ctv.put("EMPRESA_FATURA",     cr.getString(cr.getColumnIndexOrThrow("EMPRESA_FATURA")));
				
				cr.close();
			}
		} catch (Exception e) {
			ctv = null;
		}
		return ctv;
	}
	
	
	/**
	 * Método para inserir a capa do pedido
	 */
	public boolean doInserirCapa(Context context, NegAtendimento negAtendimento,
			int PedidoId, String OperacaoId, String emiteNfe, String TabelaId,
			String flgSeguro, String flgFrete, String flgRetira, double vlrSelo,
			String codMotivo, String nrNotaFiscal, String dataEntrega,
			String observacao, String localExpedicao, int operacaoTipo, int operacaoDias,
			int enviaEmail, String motivoTroca, String motivoBonificacao, String observacaoNfe,
			String empresaFatura, String numeroVouncher, String valorVouncher, String valorVerba, String observacaoVerba,
			String tipoVerba, double descontoProgressivo) {

		boolean ok = false;
		
		StringBuilder sql;
		
		try {
			
			sql = new StringBuilder();
			sql.delete(0, sql.length()); 
			sql.append("INSERT INTO PEDCAD ");
			sql.append("(EMP_ID, ROTA, CLIENTE, _id, OPERACAO, TIPO_OPERACAO, TABELA, DESCONTO, "
					+ " QTDE_ITENS, MOTIVONC, VALOR_PED, VALOR_TOT, HORA_INI, HORA_FIM, SEQUENCIA, "
					+ " VDAFUT, DATA, KM, NR_NF, SERIE_NF, DESC_ESP, OBS, OBSNFE, FL_SEGURO, FL_FRETE, "
					+ " VERBA_PARC, DATAPEDIDO, VL_SEGURO, VL_FRETE, VL_SELO, FL_ENVIO, "
					+ " FL_RETIRA, FL_PROMOCAO, PROMOCAO, EMITE_NFE_SIMPLIFICADA, "
					+ " ID_PEDIDO_BONIFICACAO, PEDIDO_FATURADO, LOCAL_EXPEDICAO, PROMISSORIA_EMITIDA, BONIF_ESCALONADA, ENVIA_EMAIL, MOTIVO_TROCA, MOTIVO_BONIFICACAO, EMPRESA_FATURA, NUMERO_VOUCHER, VALOR_VOUCHER, VALOR_VERBA, OBSERVACAO_VERBA, DESCONTO_PROGRESSIVO, TIPO_VERBA) ");
			sql.append(" VALUES('"+ negAtendimento.getNegCliente().getNegRota().getNegEmpresa().getId() + "','" 
									+ negAtendimento.getNegCliente().getNegRota().getId() + "','" 
									+ negAtendimento.getNegCliente().getId() + "',"
									+ PedidoId + ",'" 
									+ OperacaoId + "','" //Número da operação de venda
									+ operacaoTipo + "','"
									+ TabelaId + "', 0, 0, '" //campo desconto no caso de trabalhar com % de desconto
									+ sqlTexto(codMotivo) + "', 0, 0, '" //MOTIVONC
									+ negAtendimento.getHoraInicio() + "', '" 
									+ negAtendimento.getHoraFim() + "', 0, 'N', '" 
									+ negAtendimento.getDataCurta() + "', 0,"
									+ nrNotaFiscal + ", '1', 0,'" 
									+ sqlTexto(observacao) + "','"
									+ sqlTexto(observacaoNfe) + "', '");
			
			sql.append(flgSeguro 			+ "', '"
					   + flgFrete 			+ "', 0, '"
					   + dataEntrega 		+ "', 0, 0, "
					   + vlrSelo 			+ ", 'P','"
					   + flgRetira 			+ "', 'N', 0,'"
					   + emiteNfe 			+ "',0, 'N', '"
					   + sqlTexto(localExpedicao) 	+ "',0,'"
					   + negAtendimento.getBonificacaoEscalonada() + "',"
					   + enviaEmail 		+ ",'"
					   + sqlTexto(motivoTroca) 		+ "','" // Campo de motivo da troca
					   + sqlTexto(motivoBonificacao)  + "','"
					   + sqlTexto(empresaFatura)      + "','"
					   + sqlTexto(numeroVouncher)     + "','"
					   + sqlTexto(valorVouncher)      + "', '"
					   + sqlTexto(valorVerba)         + "', '"
					   + sqlTexto(observacaoVerba)    + "', "
					   + descontoProgressivo+ ", '"
					   + sqlTexto(tipoVerba)          + "')");
			
			ok = perPadrao.doExecutarSqlPadrao(sql.toString());
				
			if(ok) 
			   doInserirPedidoLog(negAtendimento.getNegCliente(), PedidoId, negAtendimento.getDataCurta(), operacaoTipo, operacaoDias, codMotivo, "0");
				
		} catch (Exception e) {
			
		}
		
		return ok;
	}
	
	/**
	 * Atualiza o status de bloqueio do pedido
	 * @param pedidoCapa
	 * @param status
	 */
	public void setPedidoBloqueado(NegPedidoCapa pedidoCapa, String status) {
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  PEDIDO_BLOQUEADO = '" + status + "'");
			sql.append(" WHERE ");
			sql.append("     EMP_ID  LIKE '" + pedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND ROTA    LIKE '" + pedidoCapa.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND CLIENTE LIKE '" + pedidoCapa.getNegCliente().getId() + "'");
			sql.append(" AND _id        =  " + pedidoCapa.getIdPedido());

			perPadrao.doExecutarSqlPadrao(sql.toString());
		} catch (Exception e) {
		}

	}
	
	/**
	 * método para atualizar a capa de pedido de acordo com informações
	 * do atendimento. 
	 */
	public void doAtualizarCapa(Context context, NegAtendimento negAtendimento,
								int PedidoId, int totQtdeItens, String totDesconto, String totVlrPedido, String totVlrGeralPedido,
								double totVlrSeguro, double totVlrFrete, double totVlrSelo, String Observacao, String flgSeguro,
								String flgFrete, String flgEnvio, String flgRetira, String flgPromocao, String idOperacao,
								String observacao, String localExpedicao, int operacaoTipo, int operacaoDias, int enviaEmail,
								String motivoTroca, String operacaoSaldo, double valorSaldo, String motivoBonificacao, String observacaoNfe,
								String empresaFatura, String numeroVouncher, String valorVouncher, String valorVerba,
								String observacaoVerba, String tipoVerba, double descontoProgressivo, boolean isCombo) {
		
		try {

			StringBuilder sql = new StringBuilder();

			String horaini = negAtendimento.getHoraInicio();
			if (horaini.length() < 5) horaini = srvFuncoes.retornarHoraMinSecAtual();
			horaini = horaini.substring(0, 5);

			String horafim = srvFuncoes.retornarHoraMinSecAtual();
			horafim = horafim.substring(0, 5);

			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  OPERACAO   \t  = '" + idOperacao + "'");
			sql.append(" ,DESCONTO   \t  = '" + totDesconto.replace(",", ".") + "'");
			sql.append(" ,QTDE_ITENS \t  =  " + totQtdeItens);
			sql.append(" ,VALOR_PED  \t  = '" + totVlrPedido.replace(",", ".") + "'");
			sql.append(" ,VALOR_TOT  \t  = '" + totVlrGeralPedido.replace(",", ".") + "'");
			sql.append(" ,HORA_INI   \t  = '" + horaini + "'");
			sql.append(" ,HORA_FIM   \t  = '" + horafim + "'");
			sql.append(" ,OBS        \t  = '" + sqlTexto(observacao) + "'");
			sql.append(" ,OBSNFE      \t  = '" + sqlTexto(observacaoNfe) + "'");
			sql.append(" ,FL_SEGURO  \t  = '" + flgSeguro + "'");
			sql.append(" ,FL_FRETE   \t  = '" + flgFrete + "'");
			sql.append(" ,FL_ENVIO   \t  = 'P'");
			sql.append(" ,FL_RETIRA  \t  = ''");
			sql.append(" ,FL_PROMOCAO\t  = '" + flgPromocao + "'");
			sql.append(" ,VL_SEGURO  \t  =  " + totVlrSeguro);
			sql.append(" ,VL_FRETE   \t  =  " + totVlrFrete);
			sql.append(" ,VL_SELO    \t  =  " + totVlrSelo);
			sql.append(" ,LOCAL_EXPEDICAO =  '" + sqlTexto(localExpedicao) + "'");
			sql.append(" ,EMPRESA_FATURA =  '" + sqlTexto(empresaFatura) + "'");
			sql.append(" ,ENVIA_EMAIL     =  " + enviaEmail);
			sql.append(" ,SALDO_VALOR     =  "  + srvFuncoes.formatarDecimal5(valorSaldo));
			sql.append(" ,SALDO_OP   \t  = '" + operacaoSaldo + "'");
			sql.append(" ,MOTIVO_TROCA    =  '" + sqlTexto(motivoTroca) + "'");
			sql.append(" ,MOTIVO_BONIFICACAO = '"+sqlTexto(motivoBonificacao)+"'");
			sql.append(" ,NUMERO_VOUCHER = '" + sqlTexto(numeroVouncher) + "'");
			sql.append(" ,VALOR_VOUCHER = '" + sqlTexto(valorVouncher) + "'");
			sql.append(" ,VALOR_VERBA = '" +  sqlTexto(valorVerba) + "'");
			sql.append(" ,OBSERVACAO_VERBA = '" +  sqlTexto(observacaoVerba) + "'");
			sql.append(", TIPO_VERBA = '" + sqlTexto(tipoVerba) + "'");
			if(isCombo)
				sql.append(" ,COMBO = 'S'");
			sql.append(" ,DESCONTO_PROGRESSIVO = " + descontoProgressivo);
			
			
			sql.append(" WHERE ");
			sql.append("     PEDCAD.EMP_ID  LIKE '" + negAtendimento.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDCAD.ROTA    LIKE '" + negAtendimento.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND PEDCAD.CLIENTE LIKE '" + negAtendimento.getNegCliente().getId() + "'");
			sql.append(" AND PEDCAD._id         = " + PedidoId);

			boolean ok = perPadrao.doExecutarSqlPadrao(sql.toString());
			
			if(ok)
				doAtualizarPedidoLog(negAtendimento.getNegCliente(), PedidoId, negAtendimento.getDataCurta(), 
						             operacaoTipo, operacaoDias, totVlrGeralPedido.replace(",", "."));
			
		} catch (Exception e) {
		}
		
		
	}
	
	public void doAtualizarCapaPedidoClonado(double valorTotalPedido, NegPedidoCapa negPedidoCapa){
		
		String saldoOp = " ";
		
		try {
			
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDCAD SET ");
			sql.append("VALOR_TOT   = '" + valorTotalPedido + "'");
			sql.append(" ,SALDO_OP   = '" + saldoOp + "'");
			sql.append(" WHERE ");
			sql.append(" PEDCAD.EMP_ID  LIKE '" + negPedidoCapa.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDCAD.ROTA    LIKE '" + negPedidoCapa.getNegCliente().getNegRota().getId() + "'");
			sql.append(" AND PEDCAD.CLIENTE LIKE '" + negPedidoCapa.getNegCliente().getId() + "'");
			sql.append(" AND PEDCAD._id         = " + negPedidoCapa.getIdPedido());

			perPadrao.doExecutarSqlPadrao(sql.toString());
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Metodo para atualizar o valor total do pedido da capa com os itens que foram alterados de acordo com o percentual da Bonificação escalonada
	 * @param itensAlterados
	 */
	
	public void doAtualizarCapaBonificacaoEscalonada(List<NegPedidoItem> itensAlterados) {
		
		if (itensAlterados.size() > 0){
			
			double valorTotal = 0.0; 
			NegPedidoItem item = null;
			
			for(int i = 0; i < itensAlterados.size(); i++){
				item = itensAlterados.get(i);
				valorTotal += (item.getQuantidade() * item.getValorUnitario());
			}
			
			if(valorTotal > 0 && item != null){
				
				try {
					
					StringBuilder sql = new StringBuilder();
					sql.delete(0, sql.length());
					sql.append("UPDATE PEDCAD SET ");
					sql.append(" VALOR_PED  \t  = '" + valorTotal + "',");
					sql.append(" VALOR_TOT  \t  = '" + valorTotal + "'");					
					sql.append(" WHERE ");
					sql.append(" PEDCAD.EMP_ID  LIKE '" + item.getNegCliente().getNegRota().getNegEmpresa().getId() + "'");
					sql.append(" AND PEDCAD.ROTA    LIKE '" + item.getNegCliente().getNegRota().getId() + "'");
					sql.append(" AND PEDCAD.CLIENTE LIKE '" + item.getNegCliente().getId() + "'");
					sql.append(" AND PEDCAD._id         = " + item.getIdPedido());
					
					perPadrao.doExecutarSqlPadrao(sql.toString());
										
				} catch (Exception e) {
					e.toString();
				}				
				
			}
			
		}
		
	}
	

	/**
	 * Insere o registro de log do pedido
	 */
	public boolean doInserirPedidoLog(NegCliente negClien, int PedidoId, 
			                          String Data, int operacaoTipo, int operacaoDias,
			                          String motivoNc, String valorTotal) {
		
		boolean res = false;
		
		try {

			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("INSERT INTO PEDLOG ");
			sql.append("(EMP_ID, ROTA, CLIENTE, PEDIDO, DATA, OPERACAO_TIPO, OPERACAO_DIAS, MOTIVONC, VALOR_TOTAL) ");
			sql.append(" VALUES ('" + negClien.getNegRota().getNegEmpresa().getId() + "', '" 
									+ negClien.getNegRota().getId() + "', '" 
									+ negClien.getId() + "', " 
									+ PedidoId + ", '" 
									+ Data + "', "
									+ operacaoTipo + ", "
									+ operacaoDias + ", '"
						            + sqlTexto(motivoNc) + "', "
						            + valorTotal + ")");

			res = perPadrao.doExecutarSqlPadrao(sql.toString());
			
			
		} catch (Exception e) {
			
		}
		return res;
	}

	/**
	 * Atualiza o registro de log do pedido
	 */
	public boolean doAtualizarPedidoLog(NegCliente negClien, int PedidoId,
			                            String Data, int operacaoTipo,
			                            int operacaoDias, String valorTotal) {
		
		boolean res = false;
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.delete(0, sql.length());
			sql.append("UPDATE PEDLOG SET ");
			sql.append("  DATA \t\t    = '" + Data + "'");
			sql.append(", OPERACAO_TIPO = " + operacaoTipo );
			sql.append(", OPERACAO_DIAS = " + operacaoDias );
			sql.append(", VALOR_TOTAL   = " + valorTotal.replace(",", ".") );
			sql.append(" WHERE ");
			sql.append("     PEDLOG.EMP_ID  LIKE '" + negClien.getNegRota().getNegEmpresa().getId() + "'");
			sql.append(" AND PEDLOG.ROTA    LIKE '" + negClien.getNegRota().getId() + "'");
			sql.append(" AND PEDLOG.CLIENTE LIKE '" + negClien.getId() + "'");
			sql.append(" AND PEDLOG.PEDIDO      = " + PedidoId);

			res = perPadrao.doExecutarSqlPadrao(sql.toString());
			
		} catch (Exception e) {
			
		}
		return res;
	}
	
	private static String sqlTexto(String valor) {
		return String.valueOf(valor).replace("'", "''");
	}
	
}
