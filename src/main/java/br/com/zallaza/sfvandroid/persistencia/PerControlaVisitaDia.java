/*
 * Lists the customers attended today on a route. It reads the PEDIDOSDIA rows for the route's
 * company, the route id and today's date, and turns each row into a NegCliente that shares the
 * given NegRota.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerControlaVisitaDia {

	PerPadrao perPadrao = null;
	Context context;

	public PerControlaVisitaDia(Context context){
		this.context = context;
		perPadrao = new PerPadrao(context);
	}
	
	/**
	 * Retorna lista de pedidos do dia
	 * @param context
	 * @param data
	 * @return List<NegPedido>
	 */
	private List<NegPedido> getPedidosDia(Context context, String data) 
	{	
		return null;	
	}
	
	/**
	 * Metodo responsavel por retornar lista de clientes visitados do dia
	 * 
	 * @param negRota
	 * @return List<NegCliente> 
	 */
	public List<NegCliente> getListaClientesAtendidosDia(NegRota negRota)
	{
		// Stays null when nothing matches, as well as when an exception is caught.
		List<NegCliente> lista = null;
		String table;
		String[] columns;
		String selection;
		String groupBy;
		String orderBy;
		
		try
		{
			Cursor cursor;
			table = "PEDIDOSDIA";
			columns = new String[]{ "EMP_ID" ,"ROTA" , "CLIENTE", "DATA" , "MOTIVONC"};
			// DATA must equal the text from srvFuncoes.retornarDataCurtaAtual exactly, so stored
			// dates need the same format.
			selection = 	"EMP_ID = ? " +
							"AND ROTA = ? " +
							"AND DATA = ?";
			String[] selectionArgs = new String[]{
							String.valueOf(negRota.getNegEmpresa().getId()),
							String.valueOf(negRota.getId()),
							String.valueOf(srvFuncoes.retornarDataCurtaAtual())};
			groupBy = null;
			// The SUBSTR terms rearrange a DD/MM/YYYY text into YYYYMMDD for sorting. Every
			// selected row has today's DATA, so the result is in effect ordered by CLIENTE
			// descending.
			orderBy = " (SUBSTR(data, 7, 4) || SUBSTR(data, 4, 2)|| SUBSTR(data, 1, 2)), CLIENTE desc";
			cursor = perPadrao.doExecutarQuery(table, columns, selection, selectionArgs, groupBy, null, orderBy);
			if (cursor != null){
				if (cursor.moveToFirst()){
					lista = new ArrayList<NegCliente>();
					for (int i=0;i<cursor.getCount();i++){
						NegCliente negCliente = new NegCliente();
						negCliente.setId(cursor.getString(cursor.getColumnIndexOrThrow("CLIENTE")));
						// Any MOTIVONC other than the text "0" marks the customer as motivated for
						// the day. A null MOTIVONC makes equals throw, and the catch then returns
						// null for the whole list.
						negCliente.setMotivadoDia(!cursor.getString(cursor.getColumnIndexOrThrow("MOTIVONC")).equals("0"));
						negCliente.setNegRota(negRota);
						lista.add(negCliente);
						cursor.moveToNext();
					}

					cursor.close();
				}
			}
			
		}catch(Exception ex)
		{
			lista = null;
		}
		return lista;
	}
	
	
}
