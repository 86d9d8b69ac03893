/*
 * Supplies a list view with one row per HistoricoPedidoProduto, showing its id, description and
 * quantity side by side. getView looks up the item at the given position and hands it to
 * getLayout, which builds a brand-new LinearLayout on every call and never reuses convertView. The
 * adapter holds the caller's list by reference, and getCount reads its size on each call, so rows
 * follow that list's current contents.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewHistoricoPedidoProduto extends BaseAdapter {

	private Context context;
	private List<HistoricoPedidoProduto> lista;
	
	public AdapterViewHistoricoPedidoProduto(Context context , List<HistoricoPedidoProduto> lista) {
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
		// The position doubles as the item id, so an id only identifies an item while the list
		// order stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HistoricoPedidoProduto historicoPedidoProduto = lista.get(position);
		
		return getLayout(historicoPedidoProduto);	
	}
	
	private View getLayout(HistoricoPedidoProduto historicoPedidoProduto) {
		
		LinearLayout linear = new LinearLayout( context );
		
    	// Any exception while building the row is swallowed, and the outer layout is still
    	// returned, holding whatever was added before the failure, possibly nothing.
    	try {
			
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setPadding(0, 6, 0, 6);
			
			// Heights here are in pixels, so every row is 60 pixels tall whatever the text size.
			LinearLayout.LayoutParams prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, 60);
			
			// The three cell params differ only in weight (2, 1, 2), which decides how the inner
			// row's width is divided among id, description and quantity.
			LinearLayout.LayoutParams prnLayoutH1 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, 60, 2.0f);
			
			LinearLayout.LayoutParams prnLayoutH2 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, 60, 1.0f);			
			
			LinearLayout.LayoutParams prnLayoutH3 = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, 60, 2.0f);
			
			prnLayout.setMargins(6, 0, 6, 0);
			
			//  Parte de baixo
			LinearLayout prn = new LinearLayout( context );
				prn.setOrientation(LinearLayout.HORIZONTAL);
				prn.setGravity(Gravity.BOTTOM);
			
			TextView txt = new TextView( context );
			txt.setTextSize(11);
			txt.setText( historicoPedidoProduto.getId() );
			txt.setGravity(Gravity.CENTER);
			
			TextView txtDesc = new TextView( context );
			txtDesc.setTextSize(11);
			txtDesc.setText( historicoPedidoProduto.getDescricao() );
			txtDesc.setGravity(Gravity.LEFT | Gravity.CENTER);
			
			TextView txtQt = new TextView( context );
			txtQt.setTextSize(11);
			// The converted quantity is joined with a string so setText receives text; a bare int
			// would be taken by TextView as a string resource id.
			txtQt.setText( srvFuncoes.converterDoubleToInt(historicoPedidoProduto.getQuantidade()) + "");
			txtQt.setGravity(Gravity.CENTER);
			
			prn.addView( txt, prnLayoutH1);
			prn.addView( txtDesc, prnLayoutH2);
			prn.addView( txtQt, prnLayoutH3);
			
			// Only the inner row gets the 6-pixel side margins set on prnLayout; the outer row
			// adds 6 pixels of top and bottom padding.
			linear.addView( prn, prnLayout );			
			
		} catch (Exception ex) {
			// Falhas ao montar a linha sao ignoradas
		}
		return linear;
	}	
}
