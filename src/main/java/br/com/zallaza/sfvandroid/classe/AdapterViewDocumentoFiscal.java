/*
 * Builds one list row per NegDocumentoFiscal, creating a new vertical layout on every getView
 * call. When the item has a danfe, it reads the recipient name, the total product value, the tail
 * of the id and the document type. It then adds five TextViews in a fixed order. Every step sits
 * inside a try whose catch is empty. Because the views are attached only at the end, a failure
 * anywhere returns an empty layout.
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

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;

import java.util.List;

public class AdapterViewDocumentoFiscal extends BaseAdapter implements View.OnClickListener {
	Context context = null;
	List<NegDocumentoFiscal> lista = null;

	public AdapterViewDocumentoFiscal(Context _context, List<NegDocumentoFiscal> _lista) {
		context = _context;
		lista = _lista;
	}

	public int getCount() {
		return lista.size();

	}

	public Object getItem(int position) {
		return lista.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** Devolve a view na posição atual */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created before the try so that something can always be returned, even when building the
		// row fails.
		LinearLayout layout = new LinearLayout(context);
		String destinatario = "";
		String valorTotal = "";
		String chave = "";
		String impresso = "";
		String tipoDocumentoFiscal = "";
		try {
			// The recycled convertView is never used, so each scroll step allocates a fresh row.
			NegDocumentoFiscal negNfe = (NegDocumentoFiscal) lista.get(position);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.BOTTOM);

			// Without a danfe every string stays empty, so the row is five blank TextViews.
			if (negNfe.getDanfe() != null) {
				// A danfe type of 0 is labelled Danfe; any other value is labelled NFC-e.
				tipoDocumentoFiscal = "Documento Fiscal: " + 
					(negNfe.getDanfe().getTipoDanfe() == 0 ? "Danfe" : "NFC-e");				
				destinatario = negNfe.getDanfe().getDestinatario().getNome();
				valorTotal = "Valor: " + "R$ " + negNfe.getDanfe().getTotal().getIcmsTotal().getValorTotalProdutos();
				// Keeps the id from index 36 to the end. For example, a 50-character id shows its
				// last 14 characters. An id shorter than 36 characters throws
				// StringIndexOutOfBoundsException, which the empty catch turns into an empty row.
				chave = "Chave: " + negNfe.getDanfe().getId().substring(36, negNfe.getDanfe().getId().length());
			}

			// Titulo
			TextView txtDestinatario = new TextView(context);
			txtDestinatario.setTextSize(13);
			txtDestinatario.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			txtDestinatario.setText(destinatario);

			// Valor total
			TextView txtValorTotal = new TextView(context);
			txtValorTotal.setTextSize(13);
			txtValorTotal.setTypeface(Typeface.DEFAULT, 0);
			txtValorTotal.setText(valorTotal);

			// Impressao
			TextView txtImpresso = new TextView(context);
			txtImpresso.setTextSize(13);
			txtImpresso.setTypeface(Typeface.DEFAULT, 0);
			txtImpresso.setText(impresso);

			// Chave
			TextView txtChave = new TextView(context);
			txtChave.setTextSize(13);
			txtChave.setTypeface(Typeface.DEFAULT, 0);
			txtChave.setText(chave);

			// Tipo Documento Fiscal
			TextView txtTipo = new TextView(context);
			txtTipo.setTextSize(13);
			txtTipo.setTypeface(Typeface.DEFAULT, 0);
			txtTipo.setText(tipoDocumentoFiscal);

			// The display order differs from the creation order: recipient, key, print status,
			// value, then type.
			layout.addView(txtDestinatario);
			layout.addView(txtChave);
			layout.addView(txtImpresso);
			layout.addView(txtValorTotal);
			layout.addView(txtTipo);

		} catch (Exception e) {
		}

		return layout;
	}

	@Override
	public void onClick(View v) {
	}

}
