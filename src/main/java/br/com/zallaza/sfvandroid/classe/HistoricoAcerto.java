/*
 * Adapter that shows a list of NegHistoricoAcerto entries as list rows. Each row is a vertical
 * LinearLayout with two lines: a bold header with the order and the operation name, and a smaller
 * body with the date, document number and value. getCount and getItem read the same list object
 * that was passed to the constructor, so changes made to that list are what the list view sees.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegHistoricoAcerto;

import java.util.List;

public class HistoricoAcerto extends ArrayAdapter<NegHistoricoAcerto> {      
      private TextView header;
      private TextView body;
      private Context context;
      private List<NegHistoricoAcerto> lista;
      private LinearLayout lay;

      public HistoricoAcerto(Context ctx, int vg, List<NegHistoricoAcerto> objects){     
            super(ctx, vg, objects);    
            this.context = ctx;    
            this.lista = objects;    
      }

      @Override
      public int getCount() {
            return lista.size();
      }
      
      @Override    
      public NegHistoricoAcerto getItem(int i){    
            // Reads the list by position, so an index outside 0 to size minus one throws instead
            // of returning null.
            return lista.get(i);    
      }    
      
      @Override    
      public View getView(int position, View view, ViewGroup root){     
            NegHistoricoAcerto object = lista.get(position);    
  
            // The recycled view argument is ignored, so a new layout and two new TextViews are
            // built on every call. The header and body fields are overwritten each time and keep
            // only the last row built.
            lay = new LinearLayout(context);    
            lay.setOrientation(LinearLayout.VERTICAL);    
            lay.setPadding(2, 15, 0, 2);    
            header = new TextView(context);    
            body = new TextView(context);
  
            header.setText("Pedido: "+object.getPedido()+" Op: "+object.getOperacaoNome());
            body.setText("Data: "+object.getData()+" | Nr Doc: "+object.getNrDocumento()+" | Vlr: R$"+object.getValor());
            header.setTextSize(13);   
    	      body.setTextSize(11);

    	      header.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    	      // Both lines get a fixed height of 55 pixels, so a text longer than that height is
    	      // clipped rather than growing the row.
    	      header.setHeight(55);
    	      body.setHeight(55);
    	      header.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    	      body.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
  
            lay.addView(header);    
            lay.addView(body);    
            return lay;    
      }    
}
