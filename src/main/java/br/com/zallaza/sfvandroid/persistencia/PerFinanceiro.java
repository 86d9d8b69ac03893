/*
 * Builds and runs SQL against the FINANC, CLIENTES and COMENTARIO_CLIENTE tables to list a
 * client's or a route's financial titles, total their values, read and add comments on a title,
 * and check for titles lacking a current comment. Every method concatenates its own WHERE text and
 * hands it to a PerPadrao created in the constructor, which runs the statement and returns a
 * Cursor. The list and total methods share one search switch keyed by tipoBusca and compare due
 * dates by rearranging the day/month/year text into year-month-day order. Failures are absorbed:
 * the list methods return null, the others return false, 0 or 0.0.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegComentarioFinanceiro;
import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerFinanceiro {

	/**
	 * Kept only to build perPadrao in the constructor; no other method here reads it.
	 */
	Context context = null;

	/**
	 * Runs every query and statement in this class; it is created once per instance, so all calls
	 * on one PerFinanceiro share it.
	 */
	PerPadrao perPadrao = null;
	
	public PerFinanceiro (Context context){
		
		this.context  = context; 
		// Must run before any method is called, since each method dereferences perPadrao without a
		// null check.
		perPadrao 	  = new PerPadrao(context);
		
	}	
	
	// Duplica as aspas simples para uso seguro dentro de literais SQL
	private static String escaparAspas(String valor) {
		// A null input returns null instead of throwing. Otherwise each quote is doubled, so a'b
		// becomes a''b and stays inside the surrounding SQL literal as one character.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	/***************************************************************************
	 * Método retorna a lista financeira de um cliente. 
	 * tipoBusca:
	 * 0- Código do cliente;
	 * 1- Nome fantasia;
	 * 2- Município;
	 * 3- Títulos a vencer;
	 * 4- Títulos vencidos com comentário;
	 * 5- Títulos vencidos sem comentário;
	 * 6- Títulos vencidos há pelo menos "busca" dias;
	 * ************************************************************************* 
	 * @param negCliente, tipoBusca, busca
	 * @return List<NegFinanceiro> 
	**************************************************************************/
	public List<NegFinanceiro> getListaFinanceiro (NegCliente negCliente, int tipoBusca, String busca){

		NegFinanceiro item = null;

		// Instanciado a lista
		List<NegFinanceiro>  lista = new ArrayList<NegFinanceiro> ();
		
		// An empty comando adds no filter, which is the result for an empty busca with tipo 0, 1,
		// 2 or 6, or for any other tipoBusca. The date filters turn a dd/mm/yyyy text into
		// yyyymmdd with substr(x,7), substr(x,4,2) and substr(x,1,2), so plain text comparison
		// follows calendar order. Today's date goes through the same substr steps, so
		// retornarDataCurtaAtual must return the same layout as DT_VCTO.
		String comando = "";
		
		// Teste se veio o codigo do cliente
		if (tipoBusca == 0 && busca.equals("")==false) {
			// The % on both sides makes this a substring match, so busca 12 matches ids 12, 112
			// and 1203.
			comando =  "AND CLIENTES._id LIKE '%" + escaparAspas(busca) + "%'";
			
		// Teste se veio o nome do cliente	
		} else if (tipoBusca == 1 && busca.equals("")==false) {	
			comando = "AND CLIENTES.FANTASIA LIKE '%" + escaparAspas(busca) + "%'";	
			
		} else if (tipoBusca == 2 && busca.equals("")==false) { 
			comando = "AND CLIENTES.MUNICIPIO LIKE '%" + escaparAspas(busca) + "%'";
			
			// Títulos a vencer
		} else if (tipoBusca == 3) {
			// Teste the data de vencimento maior ou igual ao dia. 
			comando = "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + 
					srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		//Titulos comentados	
		} else if (tipoBusca == 4) {
			// Keeps titles that are already past due and have at least one row in
			// COMENTARIO_CLIENTE for the same company, route and document. This count ignores
			// VIGENTE.
			comando = "AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) > 0 " + 
					  "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		//Titulos não comentados	
		} else if (tipoBusca == 5) {
			// The reverse of tipo 4: past-due titles with no comment row at all for that company,
			// route and document.
			comando = "AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) = 0 " + 
					  "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 6 && busca.equals("")==false) {
			// Teste the data de vencimento anterior ao dia, vencida há pelo menos "busca" dias. 	
			comando = "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) <= substr('" + 
					  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca))   + "',7)||substr('"    + srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',4,2)||substr('" + 
					  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca))   + "',1,2) AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual()   + "',4,2)||substr('"  + srvFuncoes.retornarDataCurtaAtual()  	+ "',1,2) ";  
			
		}

		// The filter is built before this try. If tipo 6 gets a busca that is not plain unsigned
		// digits, Integer.parseInt("-" + busca) throws NumberFormatException to the caller instead
		// of making the method return null. For busca 30, the offset is -30 and only titles due on
		// or before that shifted date are kept, which are also before today.
		try {
			// Joins FINANC to CLIENTES on company, route and client, then narrows the rows to this
			// client's company, route and id. comando is placed right after the first join
			// condition, which ends in a space, so every fragment must begin with AND. VENCIDO is
			// 1 when the title is due today or later, 2 when it is past due, and 0 when neither
			// comparison holds, as with a NULL DT_VCTO. COMENTARIO counts only comments with
			// VIGENTE = 1. Rows are sorted by the yyyymmdd due date, then by TIPO.
			Cursor cr = perPadrao.doExecutarQuery("FINANC, CLIENTES", 
					   new String[]{"CLIENTES._id", 
							   		"CLIENTES.FANTASIA", 
							   		"FINANC.TIPO", 
							   		"FINANC.NR_DOC", 
							   		"FINANC.DT_VCTO", 
							   		"FINANC.VALOR",
							   		"FINANC.VENDEDOR",
							   		"CASE WHEN substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2)" + 
							   		" >= substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2)"	+	
							   		" THEN 1 " +
							         " WHEN substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) THEN 2 " +
							         " ELSE 0 END VENCIDO",
									 "(SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC AND CC.VIGENTE = 1) AS COMENTARIO"},   
							   "     FINANC.EMP_ID  = CLIENTES.EMP_ID " + comando + 
							   " AND FINANC.ROTA    = CLIENTES.ROTA "
							   +" AND FINANC.CLIENTE = CLIENTES._id "
				 			   +" AND FINANC.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
							   +" AND FINANC.ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
							   +" AND FINANC.CLIENTE LIKE '" + negCliente.getId() + "'" 
							   , null, null, null, "substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2), FINANC.TIPO");
			
			// moveToFirst returns false for an empty result, which leaves the list empty. Callers
			// therefore get an empty list for no rows and null only for an exception.
			if (cr != null && cr.moveToFirst()) {		
				// Uses getCount as the bound and advances with moveToNext once per pass, so each
				// row is read exactly once, starting from the row moveToFirst positioned.
				for (int i = 0; i <  cr.getCount(); i++){
					// Preenchendo o objeto					
					item = new NegFinanceiro(cr.getString(cr.getColumnIndexOrThrow("_id")),			  
										   	 cr.getString(cr.getColumnIndexOrThrow("FANTASIA")),
										   	 cr.getString(cr.getColumnIndexOrThrow("TIPO")),
										   	 cr.getString(cr.getColumnIndexOrThrow("NR_DOC")),
										   	 cr.getString(cr.getColumnIndexOrThrow("DT_VCTO")),
										   	 srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR"))),
										   	 cr.getInt(cr.getColumnIndexOrThrow("COMENTARIO")) != 0,
										   	 negCliente.getNegRota(),
										   	 cr.getInt(cr.getColumnIndexOrThrow("VENCIDO")),
										   	 cr.getString(cr.getColumnIndexOrThrow("VENDEDOR")));
					// Every item shares the client's NegRota object; the query does not read a
					// route per row.
					lista.add(item);
					cr.moveToNext();
				}
				
				cr.close();				
			}				
		} catch (Exception e) {
			// Null, not an empty list, tells the caller that the query or a column read failed,
			// for example when getColumnIndexOrThrow cannot find a column.
			lista = null;
		}
		return lista;
	}

	
	/***************************************************************************
	 * Método identifica se existe algum documento vencido do cliente sem comentário vigente
	 * ************************************************************************* 
	 * @param 	negCliente
	 * @return 	boolean
	**************************************************************************/
	public boolean isExisteDocSemComentario(NegCliente negCliente){
		// Stays false when the cursor is null, has no row, or any exception occurs, so a failure
		// reads the same as "no such document".
		boolean existe = false;
		
		try {
			String[] cols = {"COUNT(*) AS EXISTE"};
			// Reads the stored FINANC.VENCIDO column, not the CASE alias computed in the list
			// methods. It counts this client's rows where that column is 1 and whose NR_DOC does
			// not appear among the client's comments with VIGENTE = 1. One current comment on a
			// document number covers every FINANC row with that number for the client.
			String where  = " 	   F.VENCIDO = 1 "
					+ " 	AND F.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
					+ " 	AND F.ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
					+ " 	AND F.CLIENTE LIKE '" + negCliente.getId() + "'" 
					+ " 	AND F.NR_DOC NOT IN (SELECT CC.DOCUMENTO      " 
																	+ " 				 FROM COMENTARIO_CLIENTE CC " 
																	+ " 	                    WHERE CC.VIGENTE = 1 "
																	+ " 	                      AND CC.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
																	+ " 	                      AND CC.ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"
																	+ " 	                      AND CC.CLIENTE LIKE '" + negCliente.getId() + "')";  
					
			// COUNT(*) always returns one row, so EXISTE is 0 when nothing matches and the method
			// yields false.
			Cursor cr 	    = perPadrao.doExecutarQuery("FINANC F", cols, where, null, null, null, null);
			
			// Verificando se o cursor está diferente de nulo
			if (cr != null && cr.moveToFirst()) { 		           					
				// Lendo a quantidade encontrada
				existe = (cr.getInt(cr.getColumnIndexOrThrow("EXISTE")) > 0);
				
				cr.close();				
	   		}
		} catch (Exception e) {} 
		
		// True only when at least one matching document was counted.
		return existe;		
	}
	
	/***************************************************************************
	 * Método que retorna a lista de comentário de um financeiro
	 * ************************************************************************* 
	 * @param 	negFinanceiro
	 * @return 	List<NegComentarioFinanceiro> 
	**************************************************************************/
	public List<NegComentarioFinanceiro> getListaComentariosFinanceiro (NegFinanceiro negFinanceiro){
		
		// Holds each comment built inside the loop; the list keeps the references.
		NegComentarioFinanceiro item = null;
		
		// Instanciado a lista
		List<NegComentarioFinanceiro>  lista = new ArrayList<NegComentarioFinanceiro> ();
				
		try {
			// Matches the comment rows by company, route, client, type and document, all taken
			// from the title. LIKE with no % behaves as a whole-value match, and SQLite's LIKE
			// ignores ASCII case. String.valueOf lets non-String ids be inserted into the text.
			// Rows come back ordered by the DATA text. VIGENTE is not checked, so comments of
			// every status are returned.
			Cursor cr = perPadrao.doExecutarQuery("COMENTARIO_CLIENTE", 
												  new String []{"DATA", 
						  										"COMENTARIO"}, 
												  "     EMP_ID  LIKE '"   + escaparAspas(String.valueOf(negFinanceiro.getNegRota().getNegEmpresa().getId())) + "'"
												  + " AND ROTA    LIKE '"   + escaparAspas(String.valueOf(negFinanceiro.getNegRota().getId())) + "'"
												  + " AND CLIENTE LIKE '"   + escaparAspas(String.valueOf(negFinanceiro.getIdCliente())) + "'" 
												  + " AND TIPO    LIKE '"   + escaparAspas(String.valueOf(negFinanceiro.getTipo())) + "'" 
												  + " AND DOCUMENTO    LIKE '"   + escaparAspas(String.valueOf(negFinanceiro.getNrDocumento())) + "'", 
												  null, null, null, "DATA");
			// An empty result leaves an empty list, not null.
			if (cr != null && cr.moveToFirst()) {		
				for (int i = 0; i <  cr.getCount(); i++){	
					// Preenchendo o objeto					
					item = new NegComentarioFinanceiro (negFinanceiro,
													    cr.getString(cr.getColumnIndexOrThrow("DATA")), 
														cr.getString(cr.getColumnIndexOrThrow("COMENTARIO")));
					
					// Each comment keeps a reference to the same negFinanceiro passed in, linking
					// it back to its title.
					lista.add(item);
					
					cr.moveToNext();
				}
				
				cr.close();				
			}				
		} catch (Exception e) {
			// As in the other list methods, null marks a failure, not a title without comments.
			lista = null;
		}
		
		return lista ;
	}
	
	/***************************************************************************
	 * Método retorna a lista financeira de uma rota. 
	 * tipoBusca:
	 * 0- Código do cliente;
	 * 1- Nome fantasia;
	 * 2- Município;
	 * 3- Títulos a vencer;
	 * 4- Títulos vencidos com comentário;
	 * 5- Títulos vencidos sem comentário;
	 * 6- Títulos vencidos há pelo menos "busca" dias;
	 * ************************************************************************* 
	 * @param 	negRota, tipoBusca, busca
	 * @return 	List<NegFinanceiro>
	**************************************************************************/
	public List<NegFinanceiro> getListaFinanceiroGlobal (NegRota negRota, int tipoBusca, String busca){
	
		// Mirrors getListaFinanceiro but for a whole route: the same tipoBusca switch, with no
		// client restriction in the WHERE.
		NegFinanceiro item = null;
		
		// Instanciado a lista
		List<NegFinanceiro>  lista = new ArrayList<NegFinanceiro> ();
		
		// Stays empty when busca is empty for tipo 0, 1, 2 or 6, or when tipoBusca is outside 0 to
		// 6, so every title of the route is listed.
		String comando = "";
	
		if (tipoBusca == 0 && busca.equals("")==false) {							// Teste se veio o codigo do cliente
			// A null busca with tipo 0, 1, 2 or 6 throws NullPointerException from busca.equals
			// before any query runs; tipo 3, 4 and 5 never read busca.
			comando =  "AND CLIENTES._id LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 1 && busca.equals("")==false) {						// Teste se veio o nome do cliente	
			comando = "AND CLIENTES.FANTASIA LIKE '%" + escaparAspas(busca) + "%'";	
			
		} else if (tipoBusca == 2 && busca.equals("")==false) { 
			comando = "AND CLIENTES.MUNICIPIO LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 3) {												// Títulos a vencer
			// Teste the data de vencimento maior ou igual ao dia. 
			comando = "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + 
					srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 4) { 												//Titulos comentados	
			// Counts comment rows of any VIGENTE status and combines that with the past-due test;
			// the COMENTARIO column below counts only current ones.
			comando = "AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) > 0 " + 
					  "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 5) {												//Titulos não comentados	
			comando = "AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) = 0 " + 
					  "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 6 && busca.equals("")==false) {
			// Teste the data de vencimento anterior ao dia, vencida há pelo menos "busca" dias. 	
			comando = "AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) <= substr('" 	   + 
					  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',7)||substr('" + srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',4,2)||substr('" + 
					  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',1,2) AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";  
		}

		// As in the per-client method, NumberFormatException from a non-numeric tipo 6 busca is
		// raised above this try and reaches the caller.
		try {
			// Same projection, VENCIDO and COMENTARIO columns and ordering as getListaFinanceiro.
			// The WHERE stops at company and route, so titles of every client on the route are
			// returned, each with its client id and FANTASIA.
			Cursor cr = perPadrao.doExecutarQuery("FINANC, CLIENTES", 
					   new String[]{"CLIENTES._id", 
							   		"CLIENTES.FANTASIA", 
							   		"FINANC.TIPO", 
							   		"FINANC.NR_DOC", 
							   		"FINANC.DT_VCTO", 
							   		"FINANC.VALOR",
							   		"FINANC.VENDEDOR",
							   		"CASE WHEN substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2)" + 
							   		" >= substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2)"	+	
							   		" THEN 1 " +
							         " WHEN substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) THEN 2 " +
							         " ELSE 0 END VENCIDO",
									 "(SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC AND CC.VIGENTE = 1) AS COMENTARIO"},   
							   "     FINANC.EMP_ID  = CLIENTES.EMP_ID "
							   + comando 
							   + " AND FINANC.ROTA    = CLIENTES.ROTA "
							   + " AND FINANC.CLIENTE = CLIENTES._id "
				 			   + " AND FINANC.EMP_ID  LIKE '" + negRota.getNegEmpresa().getId() + "'"
				 			   + " AND FINANC.ROTA    LIKE '" + negRota.getId() + "'"
							   , null, null, null, "substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2), FINANC.TIPO");
			
			// No rows leaves the list empty.
			if (cr != null && cr.moveToFirst()) {		
				for (int i = 0; i <  cr.getCount(); i++){
					// Preenchendo o objeto					
					item = new NegFinanceiro(cr.getString(cr.getColumnIndexOrThrow("_id")),			  
										   	 cr.getString(cr.getColumnIndexOrThrow("FANTASIA")),
										   	 cr.getString(cr.getColumnIndexOrThrow("TIPO")),
										   	 cr.getString(cr.getColumnIndexOrThrow("NR_DOC")),
										   	 cr.getString(cr.getColumnIndexOrThrow("DT_VCTO")),
										   	 srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR"))),
										   	 cr.getInt(cr.getColumnIndexOrThrow("COMENTARIO")) != 0,
										   	 negRota,
										   	 cr.getInt(cr.getColumnIndexOrThrow("VENCIDO")),
										     cr.getString(cr.getColumnIndexOrThrow("VENDEDOR")));
					
					// Each item receives the negRota argument, so all items share that one route
					// object.
					lista.add(item);
					cr.moveToNext();
				}
				
				cr.close();				
			}				
		} catch (Exception e) {
			// Null tells the caller the query failed; an empty list means the route has no
			// matching titles.
			lista = null;
		}
		
		return lista;
	}
	
	
	/***************************************************************************
	 * Método que insere um comentário
	 * ************************************************************************* 
	 * @param 	idEmpresa, idRota, idCliente, documento, data, tipo, comentario
	 * @return 	1 se inserido, 0 caso contrário
	**************************************************************************/
	public int doInserirComentario (String idEmpresa, String idRota, String idCliente, String documento, String data, String tipo, String comentario){
		// Returns 1 when perPadrao reports success and 0 when it reports failure or anything in
		// the block throws.
		try{			
            final StringBuilder sql = new StringBuilder();
            sql.delete(0, sql.length()); 	
            
            // Valor retornado em caso de sucesso
            int novoId = 1;
            
            // VIGENTE is always written as 1, so the new comment is counted by the COMENTARIO
            // column and by isExisteDocSemComentario straight away.
            sql.append("INSERT INTO COMENTARIO_CLIENTE (EMP_ID, ROTA, CLIENTE, DOCUMENTO, DATA, TIPO, COMENTARIO, VIGENTE) ");
            // Every value is passed through escaparAspas and placed in quotes, so each column
            // receives text; a comment such as it's ok is stored as it's ok.
            sql.append("VALUES ('"+escaparAspas(idEmpresa)+"', '"+escaparAspas(idRota)+"', '"+escaparAspas(idCliente)+"', '"+escaparAspas(documento)+"', '"+escaparAspas(data)+"', '"+escaparAspas(tipo)+"', '"+escaparAspas(comentario)+"',1) ");	                                
            
            // Executando o comando
            boolean ret = perPadrao.doExecutarSqlPadrao(sql.toString());
            
            // Se der certo a inserção, retorna 1.
            if(ret == true) {
            	// novoId is the constant 1, not a key read back from the table.
            	return novoId;
            }  			
		} 
		catch (Exception e){ } 

		// Reached when doExecutarSqlPadrao returns false or an exception was swallowed.
		return 0; 
	}
	

	/***************************************************************************
	 * Método soma o valor do financeiro do cliente de acordo com a busca (clientes, rota, municipio)
	 * ************************************************************************* 
	 * @param   	negCliente, tipoBusca, busca, status: 0-Geral; 1-Somente vencidos; 2-Somente a vencer
	 * @return  	valor
	**************************************************************************/
	public  double getTotalFinanceiro (NegCliente negCliente, int tipoBusca, String busca, int status){
		
		// Returned as 0.0 if the query fails, the cursor is null, or it has no first row.
		double valor = 0d;

		// Status filter: 1 keeps titles due before today, 2 keeps those due today or later, and
		// any other value adds nothing. It is applied together with filtro, so status 2 with tipo
		// 5 requires both due today or later and past due, and no title can match.
		String where = "";
		
		// Selecionando filtro para clientes vencidos, a vencer
		if (status == 1) {
			where =  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";			
		} else if (status == 2) {
			where =  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";			
		}

		// Built by the same tipoBusca rules as getListaFinanceiro. Its fragments start with a
		// space before AND because they follow directly after the first join condition.
		String filtro = "";
		
		// Selecionando o filtro da busca.
		if (tipoBusca == 0 && busca.equals("")==false) {							
			// Substring match on the client id, though the query below already fixes the client,
			// so this acts only as an extra check on that client's id.
			filtro =  " AND CLIENTES._id LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 1 && busca.equals("")==false) {			
			filtro = " AND CLIENTES.FANTASIA LIKE '%" + escaparAspas(busca) + "%'";	
			
		} else if (tipoBusca == 2 && busca.equals("")==false) { 
			filtro = " AND CLIENTES.MUNICIPIO LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 3) {												
			// Titles due today or later, matching status 2's test.
			filtro = " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 4) { 												//Titulos comentados	
			// Past-due titles having any comment row for the same company, route and document,
			// whatever its VIGENTE.
			filtro = " AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) > 0 " + 
					 " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 5) {												//Titulos não comentados	
			// Past-due titles with no comment row at all.
			filtro = " AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) = 0 " + 
					 " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					 srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 6 && busca.equals("")==false) {	
			// For busca 15, retornaDataCurtaAlterada gets -15 and the sum covers titles due on or
			// before that shifted date. A busca that is not unsigned digits throws
			// NumberFormatException here, outside the try.
			filtro = " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) <= substr('" + 
			   		  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',7)||substr('" + srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',4,2)||substr('" + 
			   		  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',1,2)  " +
			   		  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
			   		  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
		}
		try {
			// SUM over the joined rows of this one client yields a single TOTAL row. The value is
			// read as a string and converted by converterStringToDouble.
			Cursor cr = perPadrao.doExecutarQuery("FINANC, CLIENTES", 
												   new String[]{"SUM(FINANC.VALOR) AS TOTAL"}, 
												   "     FINANC.EMP_ID  = CLIENTES.EMP_ID "
												   + filtro
												   + where
												   +" AND FINANC.ROTA    = CLIENTES.ROTA "
												   +" AND FINANC.CLIENTE = CLIENTES._id    " 
												   +" AND FINANC.EMP_ID  LIKE '" + negCliente.getNegRota().getNegEmpresa().getId() + "'"
												   +" AND FINANC.ROTA    LIKE '" + negCliente.getNegRota().getId() + "'"  
												   +" AND FINANC.CLIENTE LIKE '" + negCliente.getId() + "'" 
												   , null, null, null, "FINANC.DT_VCTO, FINANC.TIPO");
			
			// Only the first row is read; an aggregate without GROUP BY produces exactly one.
			if (cr != null && cr.moveToFirst()) {
				// Recupera o valor total
				valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));	
				cr.close();
			}
		}catch (Exception e){}
		
		return valor;
	}
	
	/***************************************************************************
	 * Método soma o valor do financeiro da rota de acordo com a busca (clientes, rota, municipio)
	 * ************************************************************************* 
	 * @param   	negRota, tipoBusca, busca, status: 0-Geral; 1-Somente vencidos; 2-Somente a vencer
	 * @return  	valor
	**************************************************************************/
	public  double getTotalFinanceiroGeral (NegRota negRota, int tipoBusca, String busca, int status){
		
		// The same total as getTotalFinanceiro, but over every client on the route; 0.0 is
		// returned on any failure.
		double valor = 0d;

		// Status 1 means past due, 2 means due today or later, and any other status adds no date
		// filter. It is appended after filtro, so both sets of conditions must hold.
		String where = "";
		
		// Selecionando filtro para clientes vencidos, a vencer
		if (status == 1) {
			where =  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";			
		} else if (status == 2) {
			where =  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";			
		}

		// Same search switch as the per-client total; here the client filters for tipo 0, 1 and 2
		// really narrow the set, since the route holds many clients.
		String filtro = "";
		
		// Selecionando o filtro da busca.
		if (tipoBusca == 0 && busca.equals("")==false) {							
			// Sums only clients whose id contains busca, so 7 matches 7, 17 and 70.
			filtro =  " AND CLIENTES._id LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 1 && busca.equals("")==false) {			
			// Matches any client whose FANTASIA contains busca; SQLite's LIKE ignores ASCII case.
			filtro = " AND CLIENTES.FANTASIA LIKE '%" + escaparAspas(busca) + "%'";	
			
		} else if (tipoBusca == 2 && busca.equals("")==false) { 
			// Matches a client's MUNICIPIO by substring.
			filtro = " AND CLIENTES.MUNICIPIO LIKE '%" + escaparAspas(busca) + "%'";
			
		} else if (tipoBusca == 3) {												
			// Restricts the sum to titles not yet past due.
			filtro = " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) >= substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 4) { 												//Titulos comentados	
			// Past-due titles that have at least one comment row.
			filtro = " AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) > 0 " + 
					 " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 5) {												//Titulos não comentados	
			// Past-due titles without any comment row.
			filtro = " AND (SELECT COUNT(*) FROM COMENTARIO_CLIENTE CC WHERE CC.EMP_ID = FINANC.EMP_ID AND CC.ROTA = FINANC.ROTA AND CC.DOCUMENTO = FINANC.NR_DOC) = 0 " + 
					 " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
					 srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
			
		} else if (tipoBusca == 6 && busca.equals("")==false) {	
			// For a numeric busca n, sums titles that were past due at least n days ago. The
			// offset is built as -n, so a busca that already has a sign fails to parse.
			filtro = " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) <= substr('" + 
			   		  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',7)||substr('" + srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',4,2)||substr('" + 
			   		  srvFuncoes.retornaDataCurtaAlterada(Integer.parseInt("-" + busca)) + "',1,2)  " +
			   		  " AND substr(FINANC.DT_VCTO,7)||substr(FINANC.DT_VCTO,4,2)||substr(FINANC.DT_VCTO,1,2) < substr('" + 
			   		  srvFuncoes.retornarDataCurtaAtual() + "',7)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',4,2)||substr('" + srvFuncoes.retornarDataCurtaAtual() + "',1,2) ";
		}
		try {
			// The WHERE is limited to the route's company and route, with no client condition, so
			// TOTAL covers all clients on the route.
			Cursor cr = perPadrao.doExecutarQuery("FINANC, CLIENTES", 
												   new String[]{"SUM(FINANC.VALOR) AS TOTAL"}, 
												   "     FINANC.EMP_ID  = CLIENTES.EMP_ID "
												   + filtro
												   + where
												   + " AND FINANC.ROTA    = CLIENTES.ROTA    " 
												   + " AND FINANC.CLIENTE = CLIENTES._id     " 
												   + " AND FINANC.EMP_ID  LIKE '" + negRota.getNegEmpresa().getId() + "'"
												   + " AND FINANC.ROTA    LIKE '" + negRota.getId() + "'"  
												   , null, null, null, "FINANC.DT_VCTO, FINANC.TIPO");
			
			// The aggregate gives a single row, so only the first row is read to get the total.
			if (cr != null && cr.moveToFirst()) {
				// Recupera o valor total
				valor = srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("TOTAL")));	
				cr.close();
			}
		}catch (Exception e){}
		
		// Holds the summed value, or 0.0 when the cursor was null, empty or an exception was
		// swallowed.
		return valor;
	}
	
}
