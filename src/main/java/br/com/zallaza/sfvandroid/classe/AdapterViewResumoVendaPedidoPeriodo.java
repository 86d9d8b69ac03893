/*
 * Turns each ResumoPedidos of a period summary into a list row, with an image slot on the left and
 * three stacked text lines on the right. getView passes the item at position to getLayout, which
 * builds all views anew on every call. The first line shows client code and trade name in bold.
 * The second shows order code, operation description, value and status. The third shows order and
 * delivery dates with bold labels taken from string resources. The constructor keeps a reference
 * to the caller's list, and getCount, getItem and getView read that list directly.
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
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoPedidos;

import java.util.List;

public class AdapterViewResumoVendaPedidoPeriodo extends BaseAdapter {

    Context context = null;
    List<ResumoPedidos> lista = null;

    public AdapterViewResumoVendaPedidoPeriodo(Context context, List<ResumoPedidos> lista) {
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

        // convertView is not reused, so every call yields a newly built row.
        return getLayout(lista.get(position));
    }

    private View getLayout(ResumoPedidos resumoPedido) {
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

            // This ImageView never receives a drawable, so it measures as empty and contributes
            // only its 6-pixel side margins as indentation.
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
            // Params now refers to a new object with FILL_PARENT width and no margins. The
            // ImageView keeps the earlier instance, so the reassignment does not change it.
            PanelV.setOrientation(LinearLayout.VERTICAL);
            // BOTTOM gravity has an effect only when the panel is taller than its stacked lines.
            PanelV.setGravity(Gravity.BOTTOM);

            //Descrição
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13f);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD); // negrito
            // Plain string concatenation, so a null trade name is shown as "null".
            textDescricao.setText(resumoPedido.getCodigoCliente() + " - " + resumoPedido.getNomeFantasia());

            // Adicionar os componentes na linha
            PanelV.addView(textDescricao);

            //Pedido, Operação, Valor e Status
            String var = resumoPedido.getCodigo() + " - " + resumoPedido.getDescricaoOperacao()
                    + " - " + "R$ " + resumoPedido.getValor() + " - " + "Status: " + resumoPedido.getStatus();

            // The value appears after "R$ " exactly as string conversion renders it, without
            // decimal or currency formatting, and the status is shown as returned by getStatus.
            TextView textQtde = new TextView(context);
            textQtde.setTextSize(11f);
            textQtde.setText(var);

            PanelV.addView(textQtde);

            //Datas
            String labelData = "<b>" + context.getString(R.string.request_date) + "</b> " + resumoPedido.getDataPedido();
            // The <b> tags make only the resource labels bold once Html.fromHtml parses the
            // combined text; the dates and the " | " separator stay plain.
            String labelDataEntrega = "<b>" + context.getString(R.string.delivery_date) + "</b> " + resumoPedido.getDataEntrega();

            TextView textDatas = new TextView(context);
            textDatas.setTextSize(12f);
            textDatas.setText(Html.fromHtml(labelData + " | " + labelDataEntrega));

            // Adicionar os componentes na linha
            PanelV.addView(textDatas);

            // Added after the wrap-content image slot with FILL_PARENT width, so the text stack
            // takes the rest of the row.
            linearLayout.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        } catch (Exception e) {
        }

        return linearLayout;
    }

}
