/*
 * Displays sales-target summary rows, one per NegResumoMeta: an image slot followed by a vertical
 * panel of four text lines. The lines are the item header, unit with average price, value against
 * target, and quantity against target. getView passes each item to getLayout, which creates the
 * whole row from scratch. Differences are read from the model, not computed here. Exceptions are
 * swallowed, and the partly built row is still returned.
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

import br.com.zallaza.sfvandroid.negocio.NegResumoMeta;

import java.util.List;

public class AdapterViewResumoMeta extends BaseAdapter {

    Context context;
    List<NegResumoMeta> lista;

    public AdapterViewResumoMeta(Context context, List<NegResumoMeta> lista) {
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
        return getLayout(lista.get(i));
    }

    private View getLayout(NegResumoMeta negResumoMeta) {
        LinearLayout linearLayout = new LinearLayout(context);

        try {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 6, 0, 6);

            // Raw 6px side margins go around the leading image slot, and the row itself gets 6px
            // top and bottom padding.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.setMargins(6, 0, 6, 0);

            ImageView ivLogo = new ImageView(context);
            linearLayout.addView(ivLogo, Params);

            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout PanelV = new LinearLayout(context);
            PanelV.setOrientation(LinearLayout.VERTICAL);
            PanelV.setGravity(Gravity.BOTTOM);

            TextView textHora = new TextView(context);
            textHora.setTextSize(13);
            textHora.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // The bold 13sp header joins code and description with ' - '.
            textHora.setText(negResumoMeta.getCodigo() +
                    " - " + negResumoMeta.getDescricao());
            PanelV.addView(textHora);

            // The average price is appended unformatted; the parentheses only group the getter
            // call.
            String strConteudo = "Und: " + negResumoMeta.getUnidade() + " | " + "Preço Médio: " + (negResumoMeta.getVendaPm());
            TextView textStatus = new TextView(context);
            textStatus.setTextSize(11);
            textStatus.setTypeface(Typeface.DEFAULT);
            textStatus.setText(strConteudo);
            PanelV.addView(textStatus);

            // The value line shows the sale value, the target value and the difference from
            // getDiferencaValor, joined with ' | '.
            strConteudo = "Venda Valor: " + negResumoMeta.getVendaValor() + //venda
                    " | Meta Valor: " + negResumoMeta.getMetaValor() + //meta
                    " | Dif: " + negResumoMeta.getDiferencaValor();
            TextView textValorV = new TextView(context);
            textValorV.setTextSize(11);
            textValorV.setTypeface(Typeface.DEFAULT);
            textValorV.setText(strConteudo);
            PanelV.addView(textValorV);

            // This line follows the same format as the value line, using the quantity getters
            // instead.
            strConteudo = "Venda Qtde: " + negResumoMeta.getVendaQuantidade() + //venda
                    " | Meta Qtde: " + negResumoMeta.getMetaQuantidade() + //meta
                    " | Dif: " + negResumoMeta.getDiferencaQuantidade();
            TextView textValorQ = new TextView(context);
            textValorQ.setTextSize(11);
            textValorQ.setTypeface(Typeface.DEFAULT);
            textValorQ.setText(strConteudo);
            PanelV.addView(textValorQ);

            // The text panel takes the width to the right of the image slot (MATCH_PARENT).
            linearLayout.addView(PanelV, Params1);
        } catch (Exception ignored) {

        }
        // Also reached after an exception, returning the row with whichever children were added
        // before it.
        return linearLayout;
    }

}
