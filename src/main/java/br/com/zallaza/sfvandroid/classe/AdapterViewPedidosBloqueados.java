/*
 * Feeds a ListView with one row per NegSincronia entry, and each row is built entirely in code: a
 * status icon on the left and a two-line text panel on the right. getView ignores the recycled
 * view argument and passes the item to getLayout, so every call creates new widgets from the
 * context and list stored at construction.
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

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewPedidosBloqueados extends BaseAdapter {

    private Context context = null;
    private List<NegSincronia> lista;

    public AdapterViewPedidosBloqueados(Context context, List<NegSincronia> lista) {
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

    private View getLayout(NegSincronia negSincronia) {
        LinearLayout linearLayout = new LinearLayout(context);

        try {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Padding and margin values are raw pixels, not density-scaled. The 6px side margins
            // separate the icon from the row edge and from the text panel.
            linearLayout.setPadding(0, 6, 0, 6);

            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params.setMargins(6, 0, 6, 0);

            ImageView ivLogo = new ImageView(context);
            // Only an id status of exactly 4 selects the evfalha drawable. Every other value,
            // including 0 or negatives, falls through to evblocked.
            if (negSincronia.getIdStatus() == 4){
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evfalha));
            }else{
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evblocked));
            }
            linearLayout.addView(ivLogo, Params);

            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout PanelV = new LinearLayout(context);
            PanelV.setOrientation(LinearLayout.VERTICAL);
            PanelV.setGravity(Gravity.BOTTOM);

            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // The bold first line is the id as returned by srvFuncoes.formataZerosaEsquerda with
            // width argument 3, followed by ' - ' and the label.
            textDescricao.setText(srvFuncoes.formataZerosaEsquerda(negSincronia.getId(), 3) + " - " + negSincronia.getLabel());

            PanelV.addView(textDescricao);
            TextView textQtde = new TextView(context);
            textQtde.setTextSize(11);
            // The smaller second line joins the object id and the web-service return text with ' |
            // ' after a 'Pedido: ' prefix.
            textQtde.setText("Pedido: " + negSincronia.getIdObjeto() + " | " + negSincronia.getWsRetorno());
            PanelV.addView(textQtde);

            linearLayout.addView(PanelV, Params1);
        } catch (Exception ignored) {
        }
        // Any exception while building the row is swallowed, so the caller still gets the layout,
        // holding only the widgets added before the failure.
        return linearLayout;
    }

}
