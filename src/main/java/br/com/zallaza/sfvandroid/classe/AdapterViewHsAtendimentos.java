/*
 * Builds one list row per NegHistorico: an ImageView on the left with no image set, and beside it
 * a vertical stack with the date in bold, a status line and two more lines chosen by getMotivoNc.
 * getView fetches the entry at the position and getLayout creates a fresh row each time, ignoring
 * convertView. Any exception during building is swallowed, and the row is returned with whatever
 * views were added up to that point.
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

import br.com.zallaza.sfvandroid.negocio.NegHistorico;

import java.util.List;

public class AdapterViewHsAtendimentos extends BaseAdapter {

	Context context;
	List<NegHistorico> lista;
	
	public AdapterViewHsAtendimentos(Context context , List<NegHistorico> lista) {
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
		// The id is just the position, so it stays tied to an entry only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NegHistorico comb = lista.get(position);
		
		return getLayout(comb);
	}
	
	private View getLayout(NegHistorico comb) {
		
		LinearLayout linear = new LinearLayout( context );
		
    	try {
			
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setPadding(0, 6, 0, 6);
			
			LinearLayout.LayoutParams prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			prnLayout.setMargins(6, 0, 6, 0);
			
			// No drawable is ever set on this ImageView, so it contributes only its wrap-content
			// size and the 6-pixel side margins.
			ImageView iv = new ImageView( context );			
			
			linear.addView( iv, prnLayout );			
			
			
			// A new params object is created instead of editing the old one, because the old
			// object is already attached to the ImageView and changing it would also change the
			// image slot.
			prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			//  Parte de baixo
			LinearLayout prn = new LinearLayout( context );
				prn.setOrientation(LinearLayout.VERTICAL);
				prn.setGravity(Gravity.BOTTOM);
			
			TextView txt = new TextView( context );
			txt.setTextSize(13);
			txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);					
			txt.setText( comb.getData() );
				
			prn.addView( txt );
						
			txt = new TextView( context );
			txt.setTextSize(11);
			txt.setTypeface(Typeface.DEFAULT);					
			txt.setText( "Status: " + comb.getStatus() );
				
			prn.addView( txt );
			
			// There are three cases. A null motive shows the operation name followed by another
			// status line. An empty motive shows "Sucesso" with the motive "Vendas". Any other
			// text shows "Insucesso" with that text as the motive.
			if (comb.getMotivoNc() != null){
				
					TextView txtResultadoVisita = new TextView( context );
					txtResultadoVisita.setTextSize(11);
						
					txt = new TextView( context );
					txt.setTextSize(11);

					// This check is reached only when the motive is non-null, so isEmpty cannot
					// throw a NullPointerException here.
					if (comb.getMotivoNc().isEmpty()){
						txtResultadoVisita.setText( "Resultado da visita: " + "Sucesso" );
						txt.setText( "Motivo: " + "Vendas" );
					} else {
						txtResultadoVisita.setText( "Resultado da visita: " + "Insucesso" );
						txt.setText( "Motivo: " + comb.getMotivoNc() );
					}				
					
					prn.addView( txtResultadoVisita );				
					prn.addView( txt );
			} else {
				
				TextView txtOperacao = new TextView( context );
				txtOperacao.setTextSize(11);
					
				txt = new TextView( context );
				txt.setTextSize(11);
				
				txtOperacao.setText( "Operação: " + comb.getNomeOperacao() );
				txt.setText( "Status: " + comb.getStatus() );				
				
				prn.addView( txtOperacao );				
				prn.addView( txt );				
			}
			
			// The text stack is added with FILL_PARENT width, so it takes the width left over
			// beside the image.
			linear.addView( prn, prnLayout );
				

		} catch (Exception ex) {
			// Falhas ao montar a linha sao ignoradas
		}
		return linear;
	}	
}
