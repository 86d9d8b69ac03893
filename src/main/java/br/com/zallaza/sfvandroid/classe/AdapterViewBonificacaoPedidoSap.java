/*
 * Lists each NegPedido as a row with the operation id and name on the left and the order total on
 * the right. getView ignores the recycled view and builds a new row through getLayout on every
 * call.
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

import br.com.zallaza.sfvandroid.negocio.NegPedido;

import java.util.List;

public class AdapterViewBonificacaoPedidoSap extends BaseAdapter{
    Context context;
    List<NegPedido> lista;

   // Constructor Method
    public AdapterViewBonificacaoPedidoSap(Context c, List<NegPedido> l){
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
        View v;
        v = getLayout(lista.get(i));
        return v;
    }

    public View getLayout (NegPedido negPedido){

        LinearLayout PanelV = new LinearLayout(context);
        // The row's view id is the order's id, which lets a caller map a row back to its order.
        PanelV.setId(negPedido.getId());
        PanelV.setOrientation(LinearLayout.HORIZONTAL);
        // Both widths are MATCH_PARENT, so the negative leftover width is split by weight. The
        // weight-1 name cell gets about two thirds of the row and the weight-2 value cell about
        // one third, minus the 5-pixel side margins.
        LinearLayout.LayoutParams 	Params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 60,1);
        LinearLayout.LayoutParams 	Params2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 60,2);
        LinearLayout.LayoutParams 	Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Params1.setMargins(5, 0, 5, 0);
        Params2.setMargins(5, 0, 5, 0);

        Params.setMargins(0, 0, 0, 0);


        LinearLayout PanelE = new LinearLayout(context);
        LinearLayout PanelD = new LinearLayout(context);
        PanelE.setOrientation(LinearLayout.VERTICAL);
        PanelE.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PanelD.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);



        TextView textNome = new TextView(context);
        textNome.setTextSize(11);
        textNome.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        // An operation with id 7 and name "Troca" gives "7 - Troca" in 11-point text.
        textNome.setText(negPedido.getIdOperacao() + " - " + negPedido.getNomeOperacao());

        TextView textValor = new TextView(context);
        textValor.setTextSize(12);
        // The total is appended after "R$ " in its plain string form, without any number
        // formatting.
        textValor.setText("R$ " + negPedido.getValorTotal() );


        PanelE.addView(textNome);

        PanelD.addView(textValor);

        PanelV.addView(PanelE, Params1);

        PanelV.addView(PanelD, Params2);
        return PanelV;
    }
}
