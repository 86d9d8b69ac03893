/*
 * Turns summary strings of the form '<operation> - <amount>' into two-cell rows: the operation
 * text on the left, and 'R$ ' plus the converted amount on the right. Each getView builds a new
 * layout; if anything throws, null is returned in place of a row.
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

public class AdapterViewResumoDeAcertoGeral extends BaseAdapter {

    Context context;
    List<String> lista;

    public AdapterViewResumoDeAcertoGeral(Context context, List<String> lista) {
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
            // 'Dinheiro - 10' splits into 'Dinheiro' and '10'. With 'A - B - 10' only the first
            // two parts are used, so the amount text is 'B'.
            String[] valor = lista.get(i).split(" - ");

            LinearLayout layout = new LinearLayout(context);

            LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 1f);

            LinearLayout.LayoutParams par2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 3f);

            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView txtOperacao = new TextView(context);
            TextView txtValor = new TextView(context);

            txtOperacao.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            txtValor.setGravity(Gravity.LEFT);

            // operation and value are separated by " - "; both parts are required
            if (valor != null && valor.length > 1) {
                txtOperacao.setText(valor[0]);
                // The amount text goes through srvFuncoes.converterStringToDouble before display,
                // so the shown value is the converted result, not the original text.
                txtValor.setText("R$ " + srvFuncoes.converterStringToDouble(valor[1]));
            }

            // Cells are added even when the split found no separator, so such a string still
            // yields a row, with both cells blank.
            layout.addView(txtOperacao, par1);
            layout.addView(txtValor, par2);
            retorno = layout;
        } catch (Exception ignored) {

        }
        return retorno;
    }
}
