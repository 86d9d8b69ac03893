/*
 * Turns each NegGradePedido into a row of an order summary list, with an image slot on the left
 * and a vertical stack of three text lines on the right. getView passes the item at position to
 * getLayout, which builds new views on every call. The first line shows client id and name in
 * bold. The second shows order id, operation, total and the value of get_localExpedicao labelled
 * as route. The third shows the order and delivery dates with bold labels. The constructor keeps
 * the caller's list by reference, and getCount, getItem and getView read it directly.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegGradePedido;

import java.util.List;

public class AdapterViewResumoVendaPedido extends BaseAdapter {

    Context context = null;
    List<NegGradePedido> lista = null;

    public AdapterViewResumoVendaPedido(Context context, List<NegGradePedido> lista) {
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

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so each call returns a newly built row for the item at position.
        return getLayout(lista.get(position));
    }

    private View getLayout(NegGradePedido negGradePedido) {
        LinearLayout linearLayout = new LinearLayout(context);
        try {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 6, 0, 6);

            /********************************************************
             *  PANEL 1
             *******************************************************/
            // Altura e Largura do Panel Principal
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Ajustes
            Params.setMargins(6, 0, 6, 0);

            //ImageView
            ImageView ivLogo = new ImageView(context);

            // No drawable is ever set on this ImageView, so at wrap-content size it measures as
            // empty. Its only visible effect is the 6-pixel left and right margins, which indent
            // the text stack.
            linearLayout.addView(ivLogo, Params);

            /********************************************************
             *  PANEL 2
             *******************************************************/
            // Altura e Largura do Panel Principal
            Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Criar o Panel
            LinearLayout PanelV = new LinearLayout(context);
            // Params was reassigned just above, so ivLogo keeps the earlier instance with margins,
            // while this panel gets the new one with FILL_PARENT width and no margins.
            PanelV.setOrientation(LinearLayout.VERTICAL);
            // BOTTOM gravity only moves the stacked lines if the panel is given more height than
            // its three lines need.
            PanelV.setGravity(Gravity.BOTTOM);

            //Descrição
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13f);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD); // negrito
            // Built with Java string conversion, so a null client name appears as the text "null".
            textDescricao.setText(negGradePedido.getIdCliente() + " - " + negGradePedido.getNomeCliente());

            // Adicionar os componentes na linha
            PanelV.addView(textDescricao);

            //Pedido, Operação, Valor e Rota
            String var = negGradePedido.getIdPedido() + " - " + negGradePedido.getNomeOperacao()
                    + " - " + "R$ " + negGradePedido.getValorTotal() + " - " + "Rota: " + negGradePedido.get_localExpedicao();

            // The detail line joins raw values, so the total appears after "R$ " as its plain
            // string conversion, with no decimal or currency formatting applied.
            TextView textQtde = new TextView(context);
            textQtde.setTextSize(11f);
            textQtde.setText(var);

            PanelV.addView(textQtde);

            //Datas
            String labelData = "<b>" + context.getString(R.string.request_date) + "</b> " + negGradePedido.get_dataPedido();
            // Both labels come from string resources and are wrapped in <b>, so Html.fromHtml
            // renders them bold while the dates keep normal weight.
            String labelDataEntrega = "<b>" + context.getString(R.string.delivery_date) + "</b> " + negGradePedido.get_dataEntrega();

            TextView textDatas = new TextView(context);
            textDatas.setTextSize(12f);
            textDatas.setText(Html.fromHtml(labelData + " | " + labelDataEntrega));

            // Adicionar os componentes na linha
            PanelV.addView(textDatas);

            // As a FILL_PARENT child placed after the wrap-content image slot, the stack takes
            // whatever width is left in the row.
            linearLayout.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        } catch (Exception e) {
        }

        return linearLayout;
    }

}
