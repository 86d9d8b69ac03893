/*
 * Builds one list row per NegHistoricoFlexivel. Each row has an ImageView on the left with no
 * image set, and beside it a vertical stack of four lines: getDataRota in bold, the client, the
 * operation, and the operation value next to the current value. getView takes the entry at the
 * position and getLayout builds a new row on each call without reusing convertView. Exceptions
 * while building are swallowed, and the partly built row is still returned.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegHistoricoFlexivel;

import java.util.List;

public class AdapterViewHsFlexivel extends BaseAdapter {

	Context context;
	List<NegHistoricoFlexivel> lista;
	
	public AdapterViewHsFlexivel(Context context , List<NegHistoricoFlexivel> lista) {
		this.context = context;
		this.lista = lista;
	}
	

	@Override
	public int getCount() {
			return lista.size();
	}

	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so an id matches an entry only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NegHistoricoFlexivel comb = lista.get(position);
		
		return getLayout(comb);
	}
	
	private View getLayout(NegHistoricoFlexivel comb) {
		
		LinearLayout linear = new LinearLayout( context );
		
    	try {
			
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setPadding(0, 6, 0, 6);
			
			LinearLayout.LayoutParams prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			prnLayout.setMargins(6, 0, 6, 0);
			
			ImageView iv = new ImageView( context );			
			
			// The ImageView has no drawable, so only its 6-pixel side margins take up space.
			linear.addView( iv, prnLayout );			
			
			
			// This is a new params object rather than an edit, because the previous one is still
			// attached to the ImageView.
			prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			//  Parte de baixo
			LinearLayout prn = new LinearLayout( context );
				prn.setOrientation(LinearLayout.VERTICAL);
				prn.setGravity(Gravity.BOTTOM);
			
			TextView txt = new TextView( context );
			txt.setTextSize(13);
			txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);					
			// Only this first line is bold and larger (13 against 11), which marks where each
			// entry starts.
			txt.setText( comb.getDataRota() );
				
			prn.addView( txt );
						
			txt = new TextView( context );
			txt.setTextSize(11);
			txt.setTypeface(Typeface.DEFAULT);					
			txt.setText( comb.getCliente() );
				
			prn.addView( txt );
			
			TextView txtOperacao = new TextView( context );
			txtOperacao.setTextSize(11);
						
			TextView txtValor = new TextView( context );
			txtValor.setTextSize(11);
				
			txtOperacao.setText( "Operação: " + comb.getOperacao() );
			// Both values are joined as they are, so they appear in their default string form,
			// with no rounding or decimal formatting applied here.
			txtValor.setText( "Vlr Op: " + comb.getValor() + " | Vlr Atual: " + comb.getValorAtual() );
						
			prn.addView( txtOperacao );				
			prn.addView( txtValor );	
						
			// With FILL_PARENT width, the stack uses all the width left beside the image.
			linear.addView( prn, prnLayout );
				

		} catch (Exception ex) {
			// Falhas ao montar a linha sao ignoradas
		}
		return linear;
	}	
}
