/*
 * Reads the stored image file names for one product of a company and route from IMAGEM_PRODUTO,
 * through the PerPadrao query helper built in the constructor, using the company, route and
 * product values carried by the NegImagemProduto argument.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import br.com.zallaza.sfvandroid.negocio.NegImagemProduto;

import java.util.ArrayList;
import java.util.List;

public class PerImagemProduto 
{
	Context context;
	PerPadrao perPadrao;
	
	
	
	public PerImagemProduto(Context context)
	{
		this.context =context;
		perPadrao = new PerPadrao(context);
	}
	
	
	/**
	 * Returns the FILENAME of every matching row in cursor order, or null when the query gives no
	 * cursor, no rows or throws, so callers get null rather than an empty list.
	 */
	public List<String> getListPathImages(NegImagemProduto negImagemProduto)
	{
		List<String> listPathImage = null;
		try
		{
			// Each value passes through String.valueOf and sqlEscapeString, so it is quoted with
			// inner single quotes doubled before joining the WHERE text.
			String selection = "EMP_ID = "+DatabaseUtils.sqlEscapeString(String.valueOf(negImagemProduto.getEmpresa()))+" AND "+
							   "ROTA = "+DatabaseUtils.sqlEscapeString(String.valueOf(negImagemProduto.getRota()))+" AND "+
							   "PRODUTO = "+DatabaseUtils.sqlEscapeString(String.valueOf(negImagemProduto.getProduto()));
			
			String[] colunaSel = {"EMP_ID",
					              "ROTA",
					              "PRODUTO",
					              "FILENAME"};
			String order = " PRODUTO desc";
			Cursor cr = perPadrao.doExecutarQuery("IMAGEM_PRODUTO", colunaSel, selection, null, null, null, order);
			try
			{
			if((cr != null) && (cr.moveToFirst()))
			{
				listPathImage = new ArrayList<String>();
				for(int i=0; i < cr.getCount(); i++)
				{
					String pathImage = cr.getString(cr.getColumnIndexOrThrow("FILENAME"));
					listPathImage.add(pathImage);
					
					cr.moveToNext();
	            }
				cr.close();
			}
			}
			finally
			{
				if(cr != null)
					cr.close();
			}
		}
		catch(Exception ex)
		{}
		return listPathImage;
	}
}
