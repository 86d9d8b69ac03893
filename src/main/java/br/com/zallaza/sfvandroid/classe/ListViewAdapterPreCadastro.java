/*
 * Adapter that shows a list of NegPreCadastro records in an Android list view, two lines per row:
 * the company name in bold capitals and the masked document number below it. The adapter holds the
 * list it was given, not a copy, so changes to that list show up only after the adapter is told
 * its data changed. Each row view is built new on every request.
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

import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;

import java.util.List;

public class ListViewAdapterPreCadastro extends BaseAdapter {
	Context context             = null;
	List<NegPreCadastro> lista     = null;
	
	
	public ListViewAdapterPreCadastro(Context context,List<NegPreCadastro> lista) {
		this.context = context;
		this.lista = lista;
	}
	
	@Override
	public int getCount() {
		// The list must not be null. An empty list shows no rows.
		return this.lista.size();
	}

	@Override
	public Object getItem(int position) {
		return this.lista.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
        // The recycled view is ignored, so scrolling creates a new layout for every visible row.
        return setLayout( this.lista.get( position ) );	
	}

    private View setLayout(NegPreCadastro negPreCadastro) {
          LinearLayout.LayoutParams ltp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          ltp.setMargins(6, 0, 6, 0);
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

          LinearLayout PanelV             = new LinearLayout(context);
          PanelV.setOrientation(LinearLayout.VERTICAL);
          PanelV.setGravity(Gravity.BOTTOM);
          
          TextView   textDescricao          = new TextView(context);
          textDescricao.setTextSize(13);
          textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
          // A null company name throws here.
          textDescricao.setText(negPreCadastro.getRazaoSocial().toUpperCase());
          PanelV.addView(textDescricao);
          
          TextView   textQtde          = new TextView(context);
          textQtde.setTextSize(11);
          textQtde.setText(negPreCadastro.getDocumentoComMascara());
          PanelV.addView(textQtde);
          
          return PanelV;
      }	
	
}
