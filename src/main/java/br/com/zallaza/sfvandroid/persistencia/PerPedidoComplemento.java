/*
 * Reads the auxiliary data an order header needs: the shipping locations and billing companies for
 * a route, the complement fields of one saved PEDCAD header, and the bonus and exchange reason
 * lists. Each method runs one query through the shared PerPadrao, filtered by the company and
 * route ids from the NegRota or NegCliente chain. It then maps the rows into plain objects or
 * ContentValues. The methods keep no state of their own beyond the PerPadrao instance, so they can
 * be called in any order. Their empty and failure results differ: the two route lists give null,
 * the complement gives an empty or a null ContentValues, and the reason lists give an empty list.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.classe.LocalExpedicao;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegEmpresaFatura;
import br.com.zallaza.sfvandroid.negocio.NegMotivoBonificacao;
import br.com.zallaza.sfvandroid.negocio.NegMotivoTroca;
import br.com.zallaza.sfvandroid.negocio.NegRota;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoComplemento {
	// Propriedades da Classe
	Context context = null;
	/**
	 * Opens and closes the database around each query. A null cursor from it means the database
	 * could not be opened or the query threw.
	 */
	PerPadrao perPadrao = null;
	
	/***********************************************
	 ************* 	CONSTRUTOR DA CLASSE *************
	 ***************************************************
	 */
	public PerPedidoComplemento(Context context) {
		// Atribui o contexto para a Classe
		this.context = context;
		
		// Instancia as Classes de Dependencia
		perPadrao = new PerPadrao(this.context);
	}
	
	/**********************************************
	 ********* 	CADASTROS COMPLEMENTARES **********
	 *******************************************************/
	
	public List<LocalExpedicao> getListaDeLocaisDeExpedicao(NegRota negRota){
		// Stays null unless at least one row is read, so callers get null for a route with no
		// shipping locations as well as for a failed query.
		List<LocalExpedicao> lista = null;
		try {
			// Selects ID and DESCRICAO of LOCAL_EXPEDICAO for the route's company and route. No
			// orderBy is given, so rows come in whatever order the query returns them.
			Cursor cr = perPadrao.doExecutarQuery("LOCAL_EXPEDICAO"
					, new String[] { "ID", "DESCRICAO"}
					, "EMP_ID  LIKE ? AND ROTA    LIKE ?"
					, new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()) }
					, null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				lista = new ArrayList<LocalExpedicao>();
				
				// Each pass reads the current row and then advances, bounded by getCount. For
				// example, three rows give three LocalExpedicao objects, each holding negRota, its
				// ID and its DESCRICAO.
				for (int i = 0; i < cr.getCount(); i++) {
					LocalExpedicao localExpedicao = new LocalExpedicao(
							  negRota
							, cr.getString(cr.getColumnIndexOrThrow("ID"))
							, cr.getString(cr.getColumnIndexOrThrow("DESCRICAO"))
							);
					lista.add(localExpedicao);
					
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e) {
			
		}
		
		return lista;
	}
	
	/**
	 * Follows the same pattern as getListaDeLocaisDeExpedicao over EMPRESA_FATURA and builds
	 * NegEmpresaFatura objects. Returns null when there are no rows or the query fails.
	 */
	public List<NegEmpresaFatura> getListaEmpresaFatura(NegRota negRota){
		List<NegEmpresaFatura> lista = null;
		try {
			Cursor cr = perPadrao.doExecutarQuery("EMPRESA_FATURA"
					, new String[] { "ID", "DESCRICAO"}
					, "EMP_ID  LIKE ? AND ROTA    LIKE ?"
					, new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()) }
					, null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				lista = new ArrayList<NegEmpresaFatura>();
				
				for (int i = 0; i < cr.getCount(); i++) {
					NegEmpresaFatura negEmpresaFatura = new NegEmpresaFatura(
							  negRota
							, cr.getString(cr.getColumnIndexOrThrow("ID"))
							, cr.getString(cr.getColumnIndexOrThrow("DESCRICAO"))
							);
					lista.add(negEmpresaFatura);
					
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e) {
			
		}
		
		return lista;
	}
	
	/**
	 * Loads the complement columns of one PEDCAD header into a ContentValues keyed by column name.
	 * The header is identified by company, route, customer and order id.
	 */
	public ContentValues getComplemento (NegCliente negCliente, int idPedido) {
		// Created before the query, so a missing header yields an empty ContentValues rather than
		// null. Only an exception replaces it with null, so callers must handle both cases.
		ContentValues cv = new ContentValues();
		try {
			// idPedido is an int and is concatenated straight into the selection, while the three
			// text ids are bound as arguments.
			Cursor cr = perPadrao.doExecutarQuery( "PEDCAD"
												, new String[] {
														  "OBS"
														, "DATAPEDIDO"
														, "NR_NF"
														, "LOCAL_EXPEDICAO"
														, "ENVIA_EMAIL"
														, "OBSNFE"
														, "EMPRESA_FATURA"
														, "NUMERO_VOUCHER"
														, "VALOR_VOUCHER"
														, "VALOR_VERBA"
														, "OBSERVACAO_VERBA"
														, "TIPO_VERBA"
													   }
												, "PEDCAD.EMP_ID  LIKE ?"
												+ " AND PEDCAD.ROTA    LIKE ?"
												+ " AND PEDCAD.CLIENTE LIKE ?"
												+ " AND PEDCAD._id         = " + idPedido
												, new String[] {
														  String.valueOf(negCliente.getNegRota().getNegEmpresa().getId())
														, String.valueOf(negCliente.getNegRota().getId())
														, String.valueOf(negCliente.getId())
													   }
												, null, null, null);
			
			if (cr != null && cr.moveToFirst()) {
				cv.put("OBS", cr.getString(cr.getColumnIndexOrThrow("OBS")));
				cv.put("NR_NF", cr.getString(cr.getColumnIndexOrThrow("NR_NF")));
				cv.put("DATAPEDIDO", cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));
				cv.put("LOCAL_EXPEDICAO", cr.getString(cr.getColumnIndexOrThrow("LOCAL_EXPEDICAO")));
				// ENVIA_EMAIL is read as an int. Every other column, including the voucher and
				// allowance values, is read as a string.
				cv.put("ENVIA_EMAIL", cr.getInt(cr.getColumnIndexOrThrow("ENVIA_EMAIL")));
				cv.put("OBSNFE", cr.getString(cr.getColumnIndexOrThrow("OBSNFE")));
				cv.put("EMPRESA_FATURA", cr.getString(cr.getColumnIndexOrThrow("EMPRESA_FATURA")));
				cv.put("NUMERO_VOUCHER", cr.getString(cr.getColumnIndexOrThrow("NUMERO_VOUCHER")));
				cv.put("VALOR_VOUCHER", cr.getString(cr.getColumnIndexOrThrow("VALOR_VOUCHER")));
				cv.put("VALOR_VERBA", cr.getString(cr.getColumnIndexOrThrow("VALOR_VERBA")));
				cv.put("TIPO_VERBA", cr.getString(cr.getColumnIndexOrThrow("TIPO_VERBA")));
				cv.put("OBSERVACAO_VERBA", cr.getString(cr.getColumnIndexOrThrow("OBSERVACAO_VERBA")));
				cr.close();
			}
		}
		catch(Exception e) {
			cv = null;
		}
		
		return cv;
	}
	
	/**
	 * Lists MOTIVO_BONIFICACAO rows for the customer's company and route, ordered by ID. The list
	 * is created first and returned as is, so it is empty, never null, when there are no rows or
	 * the query fails.
	 */
	public List<NegMotivoBonificacao> getListaMotivoBonificacao(NegCliente negCliente) {
		List<NegMotivoBonificacao> lista = new ArrayList<NegMotivoBonificacao>();
		try {
			Cursor cr = perPadrao.doExecutarQuery( "MOTIVO_BONIFICACAO MB"
												, new String[] {
														  "MB.ID"
														, "MB.CODIGO"
														, "MB.DESCRICAO"
													   }
												, "     MB.EMP_ID LIKE ?"
												+ " AND MB.ROTA LIKE ?"
												, new String[] {
														  String.valueOf(negCliente.getNegRota().getNegEmpresa().getId())
														, String.valueOf(negCliente.getNegRota().getId())
													   }
												, null, null, "MB.ID");
			
			if (cr != null && cr.moveToFirst()) {
				// Reads the current row and then advances, for getCount passes. A failure partway
				// through returns the rows already added.
				for (int i = 0; i < cr.getCount(); i++) {
					NegMotivoBonificacao mb = new NegMotivoBonificacao(
							  cr.getString(cr.getColumnIndexOrThrow("ID"))
							, cr.getString(cr.getColumnIndexOrThrow("CODIGO"))
							, cr.getString(cr.getColumnIndexOrThrow("DESCRICAO"))
							);
					lista.add(mb);
					
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e) {
			
		}
		return lista;
	}
	
	/**
	 * Reads the same MOTIVO_BONIFICACAO table, columns and ordering as getListaMotivoBonificacao,
	 * but wraps each row in a NegMotivoTroca. It also returns an empty list when there are no rows
	 * or the query fails.
	 */
	public List<NegMotivoTroca> getListaMotivoTroca(NegCliente negCliente) {
		List<NegMotivoTroca> lista = new ArrayList<NegMotivoTroca>();
		try {
			Cursor cr = perPadrao.doExecutarQuery( "MOTIVO_BONIFICACAO MB"
					, new String[] {
							  "MB.ID"
							, "MB.CODIGO"
							, "MB.DESCRICAO"
						   }
					, "     MB.EMP_ID LIKE ?"
					+ " AND MB.ROTA LIKE ?"
					, new String[] {
							  String.valueOf(negCliente.getNegRota().getNegEmpresa().getId())
							, String.valueOf(negCliente.getNegRota().getId())
						   }
					, null, null, "MB.ID");
			
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					NegMotivoTroca motivoTroca = new NegMotivoTroca(
							  cr.getString(cr.getColumnIndexOrThrow("ID"))
							, cr.getString(cr.getColumnIndexOrThrow("CODIGO"))
							, cr.getString(cr.getColumnIndexOrThrow("DESCRICAO"))
							);
					lista.add(motivoTroca);
					
					cr.moveToNext();
				}
				cr.close();
			}
		}
		catch(Exception e) {
			// The failure is only printed, and the list filled so far is still returned.
			e.printStackTrace();
		}
		return lista;
	}
}
