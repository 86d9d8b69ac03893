/*
 * Shows each NegComodato as a row with an image slot on the left and a vertical block containing a
 * bold contract line and one detail line. The detail line joins issue date, due date, quantity and
 * product description. getView builds a new row on each call, and exceptions are swallowed,
 * returning whatever was built before them.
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

import br.com.zallaza.sfvandroid.negocio.NegComodato;

import java.util.List;

public class AdapterViewComodato  extends BaseAdapter {
    private Context context;
    private List<NegComodato> lista;

    public AdapterViewComodato(Context c, List<NegComodato> l){
        context = c;
        lista = l;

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
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so every bind allocates a new row.
        View v = getLayout(lista.get(i));
        return v;
    }

    private View getLayout(NegComodato negComodato) {
        LinearLayout PanelV = new LinearLayout(context);
        try{
            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setPadding(0, 6, 0, 6);
            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params1.setMargins(6, 0, 6, 0);

            ImageView ivLogo = new ImageView(context);
            // No image is set on this ImageView, so with wrap-content size it only holds its
            // 6-pixel side margins.
            PanelV.addView(ivLogo, Params1);

            LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout Panel = new LinearLayout(context);
            Panel.setOrientation(LinearLayout.VERTICAL);
            Panel.setGravity(Gravity.BOTTOM);

            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textDescricao.setText("Contrato: " + negComodato.getContrato());

            Panel.addView(textDescricao);

            // All four fields go on one line with " |" separators. For example, quantity 3 and
            // description "Freezer" end the line with " |Qt: 3 |Prod: Freezer".
            String contratosText =  "Emiss\u00e3o: " + negComodato.getDtEmissao() + " |Vecto: " + negComodato.getDtVencimento() + " |Qt: " + negComodato.getQuantidade() + " |Prod: "  + negComodato.getDescricao();

            TextView textQtde = new TextView(context);
            textQtde.setTextSize(11);
            textQtde.setText(contratosText);

            Panel.addView(textQtde);
            PanelV.addView(Panel, Params2);

        }catch (Exception ex){
        }

        return PanelV;
    }
}
