/*
 * Adapts a list of NegDetalheCliente items to a list view. getView takes the item at the given
 * position and hands it to getLayout, which builds a new vertical panel on every call, so a
 * recycled row is never reused. The panel has two lines: a bold line with the item's value, and a
 * smaller line with the upper-cased description after a leading space.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegDetalheCliente;

import java.util.List;

public class AdapterViewDetalheCliente extends BaseAdapter {
	Context context 		= null;
	List<NegDetalheCliente> lista =  null;
	
 
        
        public AdapterViewDetalheCliente(Context _context, List<NegDetalheCliente> _lista)
        {   
        	context = _context;
        	lista   = _lista;        	
        }
        public int getCount() { 	
                return lista.size(); 
        } 
        public Object getItem(int position) {
                return lista.get(position);
        }
        public long getItemId(int position) {
                // The position doubles as the row id, so an id refers to a different item once the
                // list changes.
                return position;
        }
        /**Devolve a view na posição atual*/
        public View getView(int position, View view, ViewGroup parent) 
        {        	
        	View viewLayout = null;
        	NegDetalheCliente listaDetalheItem = lista.get(position);
        	
        	// The recycled view parameter is ignored; each call allocates a new panel and two
        	// TextViews.
        	viewLayout = getLayout(listaDetalheItem);
        	
        	return viewLayout;
        }
        
        /** Cria a view da linha (item ListView) */
    	public View getLayout(NegDetalheCliente item)
    	{        	       		
    		LinearLayout.LayoutParams LayoutMenuItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    		LayoutMenuItem.setMargins( 6, 0, 6, 0	);
            
    		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		LinearLayout  PanelV = new LinearLayout(context);
    		PanelV.setOrientation(LinearLayout.VERTICAL);
    		PanelV.setGravity(Gravity.BOTTOM);
    		
			//Titulo 
			TextView textDescricao = new TextView(context);
			textDescricao.setTextSize(12);
			textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);			
			// getDescricao must not return null, or toUpperCase throws. An empty description
			// becomes a single space, so the second line reads as two spaces.
			String valor = item.getDescricao().toUpperCase();
			if (valor.equals(""))
				valor = " ";
			
			// The bold top line shows getValor, not the description computed above; the
			// description goes to the second line.
			textDescricao.setText(item.getValor());
			
			//Descricao	  
			TextView textRegistro = new TextView(context);
			textRegistro.setTextSize(11);
			textRegistro.setText(" "  + valor);
				            			
			// Both TextViews share Params (full width, wrap height), so each line takes only the
			// height its text needs.
			PanelV.addView(textDescricao, Params);
			PanelV.addView(textRegistro, Params);
			   		
    		return PanelV;
    	}
	
}
