/*
 * Renders each ResumoPedido in a list as one horizontal row for an Android list widget, with three
 * columns: order code, operation name and order total in reais. getView passes the item at the
 * given position to getLayout. getLayout builds a new outer LinearLayout that wraps an inner
 * horizontal panel, and the panel's three TextViews share its width by weight. The constructor
 * keeps a reference to the caller's list, not a copy, and getCount, getItem and getView all read
 * that same list, so it must not be null.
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

import java.text.DecimalFormat;
import java.util.List;

public class AdapterViewResumoPedido extends BaseAdapter {

    Context context = null;
    List<ResumoPedido> lista = null;
    /**
     * Formats the total with at least one integer digit, one or two fraction digits and no
     * grouping. For example, 3 gives "3.0", 12.5 gives "12.5" and 7.456 gives "7.46".
     */
    DecimalFormat df3 = new DecimalFormat("#0.0#");

    public AdapterViewResumoPedido(Context context, List<ResumoPedido> lista) {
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

        // convertView is not consulted, so every call builds a fresh row from the item at
        // position.
        return getLayout(lista.get(position));
    }

    private View getLayout(ResumoPedido resumoPedido) {
        LinearLayout linearLayout = new LinearLayout(context);
        try {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 6, 0, 6);

            /********************************************************
             *  PANEL PRINCIPAL
             *******************************************************/
            // Altura e Largura do Panel Principal
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    60);

            // Each of the three columns asks for the full panel width (FILL_PARENT) and a height
            // of 60 pixels. LinearLayout then takes back the overflow in proportion to the weights
            // 2:1:2, so the lightest column ends up widest. For a panel of width W the overflow is
            // -2W: code and total each get W - 4W/5 = W/5, and the description gets W - 2W/5 =
            // 3W/5.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    60, 2.0f);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    60, 1.0f);

            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    60, 2.0f);

            // Ajustes
            Params.setMargins(6, 0, 6, 0);

            // Criar o Panel
            LinearLayout PanelV = new LinearLayout(context);
            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setGravity(Gravity.BOTTOM);

            //Código Pedido
            TextView textCodigo = new TextView(context);
            textCodigo.setTextSize(13f);
            // The order id is passed through srvFuncoes.formataZerosaEsquerda with width 4 before
            // it is shown.
            textCodigo.setText(srvFuncoes.formataZerosaEsquerda(resumoPedido.getIdPedido(), 4));
            textCodigo.setGravity(Gravity.CENTER);

            //Descrição Operação
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13f);
            textDescricao.setText(resumoPedido.getNomeOperacao());
            // CENTER_VERTICAL and LEFT are separate bit flags, so adding them gives the same value
            // as OR-ing them: the text is left-aligned and vertically centred.
            textDescricao.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);

            //Valor Total
            TextView textValorTotal = new TextView(context);
            textValorTotal.setTextSize(13f);
            // DecimalFormat uses the default locale's decimal separator, so under a comma locale
            // 12.5 becomes "12,5" and the replace turns it into "12.5". The pattern has no
            // grouping, so no other comma can appear to be replaced.
            textValorTotal.setText("R$ " + df3.format(resumoPedido.getValorTotalPedido()).replace(",", "."));
            textValorTotal.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);

            // Adicionar os componentes na linha
            PanelV.addView(textCodigo, param1);
            PanelV.addView(textDescricao, param2);
            PanelV.addView(textValorTotal, param3);

            // Adicionar o panel na tela
            linearLayout.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        } catch (Exception e) {
        }
        return linearLayout;
    }
}
