/*
 * Reads and updates client rows of the Clientes table, going through a PerPadrao built from the
 * given Context for every query or statement. getListaClientesBusca returns light ContentValues
 * rows for a search list, getClienteBusca maps one full row into a NegCliente, and the last two
 * methods write and read the POSITIVADO column. Every lookup is scoped by the company id from
 * negRota.getNegEmpresa() and the route id, so rows of other companies or routes are filtered out.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerBuscaCliente {
	
	PerPadrao perPadrao = null;
	Context context = null;
	
	public PerBuscaCliente(Context context){
		this.context = context;
		perPadrao = new PerPadrao(context);
	}
	
	/**
	 * Runs the search chosen by tipoBusca: FANTASIA or DESCRICAO match the value anywhere in that
	 * column, and _id matches one id. Any other tipoBusca leaves the cursor null and returns an
	 * empty list. Any exception, including one from a null tipoBusca, turns the result into null,
	 * so callers must handle both cases.
	 */
	public ArrayList<ContentValues> getListaClientesBusca(NegRota negRota, String tipoBusca, String valorBusca) {

		ArrayList<ContentValues> lista = new ArrayList<ContentValues>();
		Cursor cr = null;

		try {

			// The value is wrapped in % wildcards, so "ABC" becomes "%ABC%" and matches "XABCY".
			// EMP_ID and ROTA are bound without wildcards, so LIKE matches the whole value there.
			// Results are sorted by the searched column.
			if( tipoBusca.equals("FANTASIA") ) {
				cr = perPadrao.doExecutarQuery("Clientes", new String[] { "_id", "DESCRICAO", "FANTASIA", "SITUACAO", "POSITIVADO", "BLOQUEADO" }, 
								"EMP_ID   LIKE ?" +
								" AND ROTA     LIKE ?" + 
								" AND FANTASIA LIKE ?",
								new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()), "%" + valorBusca + "%" },
								null, null, "FANTASIA");
			}
			else if( tipoBusca.equals("DESCRICAO") ) {
				cr = perPadrao.doExecutarQuery("Clientes", new String[] { "_id", "DESCRICAO", "FANTASIA", "SITUACAO", "POSITIVADO", "BLOQUEADO" }, 
								"EMP_ID    LIKE ?" +
								" AND ROTA      LIKE ?" + 
								" AND DESCRICAO LIKE ?",
								new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()), "%" + valorBusca + "%" },
								null, null, "DESCRICAO");
			}
			else if( tipoBusca.equals("_id") ) {
				
				// The search text goes through converterStringToInt and is bound as that int's
				// decimal text, so the _id match uses the converted number, not the raw input.
				int i = srvFuncoes.converterStringToInt(valorBusca);
				
				cr = perPadrao.doExecutarQuery("Clientes", new String[] { "_id", "DESCRICAO", "FANTASIA", "SITUACAO", "POSITIVADO", "BLOQUEADO" }, 
								"EMP_ID LIKE ?" +
								" AND ROTA   LIKE ?" + 
								" AND _id    LIKE ?",
								new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()), String.valueOf(i) },
								null, null, "FANTASIA");
				
			}
			
			// moveToFirst fails on an empty result, so no rows gives an empty list; the loop then
			// copies getCount rows, stepping with moveToNext after each one.
			if( cr != null && cr.moveToFirst() ) {
				
				for( int i=0; i<cr.getCount(); i++ ) {
					
					ContentValues cv = new ContentValues();
					
					cv.put("_id",           cr.getString(cr.getColumnIndexOrThrow("_id")) );
					cv.put("DESCRICAO",     cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")) );
					cv.put("FANTASIA",      cr.getString(cr.getColumnIndexOrThrow("FANTASIA")) );
					cv.put("SITUACAO",      cr.getString(cr.getColumnIndexOrThrow("SITUACAO")) );
					cv.put("POSITIVADO",    cr.getString(cr.getColumnIndexOrThrow("POSITIVADO")) );
					cv.put("BLOQUEADO",     cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO")) );
					
					lista.add(cv);
					
					cr.moveToNext();
				}
				
				cr.close();
			}
			
		} catch (Exception e) {
			lista = null;
		}

		return lista;
	}
	
	/**
	 * Loads one client of the given route by id and maps the selected columns into a NegCliente
	 * linked to negRota; only the first row is read. Returns null when nothing matches or when any
	 * read or conversion throws.
	 */
	public NegCliente getClienteBusca(NegRota negRota, String idCliente) {
		
		NegCliente negCliente = null;

		try {

			Cursor cr = perPadrao.doExecutarQuery("Clientes", 
                  new String[] {
						"_id",
						"DESCRICAO",
						"FANTASIA",
						"BLOQUEADO",
						"BLOQUEIA_PEDIDO",
						"POSITIVADO",
						"SINALIZAR",
						"COMENTARIO",
						"NFE_FORMA_PGTO",
						"LIVRO_VIS",
						"BLOQUEIO",
						"SITUACAO",
						"LATITUDE",
						"LONGITUDE",
						"ID_GRUPO_PRECO",
						"FORA_DO_RAIO",
						"PONTO_REF",
						"LIMITE_TOTAL",
						"LIMITE_UTILIZADO",
						"NAO_CONTRIBUINTE",
						"BLOQUEIA_ATENDIMENTO"
                      }, 
							"EMP_ID LIKE ?" +
							" AND ROTA   LIKE ?" + 
							" AND _id    LIKE ?", 
					new String[] { String.valueOf(negRota.getNegEmpresa().getId()), String.valueOf(negRota.getId()), String.valueOf(idCliente) },
					null, null, null);
			
			if( cr != null && cr.moveToFirst() ) {
				
				negCliente = new NegCliente();
				
				negCliente.setNegRota( negRota );
				negCliente.setId( cr.getString(cr.getColumnIndexOrThrow("_id")) );
				negCliente.setRazaoSocial( cr.getString(cr.getColumnIndexOrThrow("DESCRICAO")) );
				negCliente.setNomeFantasia( cr.getString(cr.getColumnIndexOrThrow("FANTASIA")) );
				negCliente.setBloqueado( cr.getString(cr.getColumnIndexOrThrow("BLOQUEADO")) );
				negCliente.setEstaForaDoRaioDeAtendimento( cr.getString((cr.getColumnIndexOrThrow("FORA_DO_RAIO")) ));
				negCliente.setPositivado( cr.getString(cr.getColumnIndexOrThrow("POSITIVADO")) );
				negCliente.setLivroDeVisita( cr.getString(cr.getColumnIndexOrThrow("LIVRO_VIS")) );
				negCliente.setSituacao( cr.getString(cr.getColumnIndexOrThrow("SITUACAO")) );
				// Coordinates and the SINALIZAR and ID_GRUPO_PRECO columns go through srvFuncoes
				// converters; the limits and the remaining text columns are copied as strings.
				negCliente.setLatitude(srvFuncoes.converterCoordenadasParaDouble( cr.getString(cr.getColumnIndexOrThrow("LATITUDE")) ));
				negCliente.setLongitude(srvFuncoes.converterCoordenadasParaDouble( cr.getString(cr.getColumnIndexOrThrow("LONGITUDE")) ));
				negCliente.setSinalizar( srvFuncoes.converterStringToInt( cr.getString(cr.getColumnIndexOrThrow("SINALIZAR")) ) );
				negCliente.setIdGrupoPreco( srvFuncoes.converterStringToInt( cr.getString(cr.getColumnIndexOrThrow("ID_GRUPO_PRECO")) ) );
				negCliente.setPontoDeReferencia( cr.getString(cr.getColumnIndexOrThrow("PONTO_REF")) );
				negCliente.setLimiteTotal( cr.getString(cr.getColumnIndexOrThrow("LIMITE_TOTAL")) );
				negCliente.setLimiteUsado( cr.getString(cr.getColumnIndexOrThrow("LIMITE_UTILIZADO")) );
				// These four columns become booleans by comparing their int value to 1, so any
				// other value, such as 0 or 2, gives false.
				negCliente.setComentario( cr.getInt(cr.getColumnIndexOrThrow("COMENTARIO")) == 1 ? true : false );
				negCliente.setNfeFormaPgto( cr.getInt(cr.getColumnIndexOrThrow("NFE_FORMA_PGTO")) == 1 ? true : false );
				negCliente.setBloqueiaPedidos( cr.getInt(cr.getColumnIndexOrThrow("BLOQUEIA_PEDIDO")) == 1 ? true : false );
				negCliente.setBloqueiaAtendimentos( cr.getInt( cr.getColumnIndexOrThrow("BLOQUEIA_ATENDIMENTO")) == 1 ? true: false );
				negCliente.setBloqueio( cr.getString(cr.getColumnIndexOrThrow("BLOQUEIO")) );
				negCliente.setNaoContribuinte( cr.getString(cr.getColumnIndexOrThrow("NAO_CONTRIBUINTE")) );
				
				cr.moveToNext();
				
				cr.close();
			}
			
		} catch( Exception e ) {

			negCliente = null;
		}
		
		return negCliente;
	}
	
	/**
	 * Writes POSITIVADO for each client, "-" when isMotivadoDia is true and "+" otherwise,
	 * matching on the client's id, company and route. res is reset to false before each client and
	 * then takes that update's outcome, so the returned value reflects only the last client. An
	 * empty list returns true, and an exception for one client does not stop the others.
	 */
	public boolean setAtualizarAtendimento(List<NegCliente> clientesAtendidos) {
		
		boolean res = true;
		
		for(NegCliente cliente : clientesAtendidos){
			
			String atendimento;
			
			if(cliente.isMotivadoDia()){
				atendimento = "-";
			}else{
				atendimento = "+";
			}
			
			res = false;
			
			try {
				
				StringBuilder sql = new StringBuilder();
				
				sql.delete(0, sql.length());
				sql.append("UPDATE CLIENTES SET ");
				sql.append(" POSITIVADO = '" + atendimento + "'");
				sql.append(" WHERE _id LIKE '" + cliente.getId() +"'");
				sql.append(" AND EMP_ID = '" + cliente.getNegRota().getNegEmpresa().getId() + "'");
				sql.append(" AND ROTA = '" + cliente.getNegRota().getId() + "'");
				
				res = perPadrao.doExecutarSqlPadrao(sql.toString());
				
			} catch (Exception e) {}
			
		}
		
		return res;
	}
	
	/**
	 * Verifica se no dia já foi positivado ou motivado o cliente
	 */
	
	public boolean verificaMarcacaoAtendimentoDia(NegCliente cliente) {

		boolean marcacaoDia = false;
		NegCliente negCliente;
		
		try {

			// Uses = rather than LIKE, so company, route and id must equal the stored text; only
			// the first row of the result is examined.
			Cursor cr = perPadrao.doExecutarQuery("CLIENTES",
					new String[] { "_id", "EMP_ID", "ROTA", "POSITIVADO" },
					"EMP_ID = ?" +
					" AND ROTA = ?" + 
					" AND _id = ?",
					new String[] { String.valueOf(cliente.getNegRota().getNegEmpresa().getId()), String.valueOf(cliente.getNegRota().getId()), String.valueOf(cliente.getId()) },
					null, null, " _id desc");
			
			if (cr != null && cr.moveToFirst()) {

				negCliente = new NegCliente();
				negCliente.setPositivado( cr.getString(cr.getColumnIndexOrThrow("POSITIVADO")) );
				
				// True only when a row exists and the POSITIVADO value read back is empty. Any
				// other value, no row, or an exception leaves the result false;
				// setAtualizarAtendimento writes only "+" or "-" here.
				if(negCliente.getPositivado().equals("")){
					marcacaoDia = true;
				}
					
				cr.close();

			}

		} catch (Exception e) {
			marcacaoDia = false;
		}
		
		return marcacaoDia;
	}
}
