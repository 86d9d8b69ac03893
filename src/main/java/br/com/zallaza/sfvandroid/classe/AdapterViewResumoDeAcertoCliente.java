/*
 * Shows one two-cell row per NegAcerto: the client id with trade name, and the amount prefixed
 * with 'R$ '. Each getView call builds a new horizontal layout. Any exception inside it, such as a
 * null client, makes the method return null instead of a row.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;

import java.util.List;

public class AdapterViewResumoDeAcertoCliente extends BaseAdapter {

    Context context;
    List<NegAcerto> lista;

    public AdapterViewResumoDeAcertoCliente(Context context, List<NegAcerto> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View retorno = null;
        try {
            NegAcerto negAcerto = lista.get(i);

            LinearLayout layout = new LinearLayout(context);

            // Both cells are 60px high; weights 1 and 3 divide the row between client and amount.
            LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 1f);

            LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 3f);

            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView txtCliente = new TextView(context);
            TextView txtValor = new TextView(context);

            txtCliente.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txtValor.setGravity(Gravity.LEFT);

            // getNegCliente() is read twice here. A null client throws at this point, and the
            // catch leaves the result null.
            String strCliente = negAcerto.getNegCliente().getId() + " - " + negAcerto.getNegCliente().getNomeFantasia();

            txtCliente.setText(strCliente);
            // The amount is concatenated as returned, with no number formatting applied here.
            txtValor.setText("R$ " + negAcerto.getValor());

            layout.addView(txtCliente, par1);
            layout.addView(txtValor, par2);
            retorno = layout;
        } catch (Exception ignored) {

        }

        return retorno;
    }

}
