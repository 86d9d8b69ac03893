/*
 * Renders each ResumoProdutos of a period summary as a three-column list row showing product code,
 * description and quantity. getView passes the item at position to getLayout. getLayout creates an
 * outer LinearLayout and an inner horizontal panel whose TextViews share the width by weight. The
 * adapter holds the caller's list reference, not a copy, and getCount, getItem and getView read it
 * directly.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoProdutos;

import java.util.List;

public class AdapterViewResumoVendaProdutoPeriodo extends BaseAdapter {

    private Context context;
    private List<ResumoProdutos> lista;

    public AdapterViewResumoVendaProdutoPeriodo(Context context, List<ResumoProdutos> lista) {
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
    public View getView(int position, View view, ViewGroup parent) {
        // The passed-in view is never reused, so each call builds the row from scratch.
        return getLayout(lista.get(position));
    }

    private View getLayout(ResumoProdutos resumoProdutos) {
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

            // With FILL_PARENT widths and weights 2:1:2, LinearLayout first gives every column the
            // whole panel width W, then removes the 2W overflow by weight. Code and quantity each
            // end at W/5 and the description at 3W/5, all 60 pixels high.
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

            //Código Produto
            TextView textCodigo = new TextView(context);
            textCodigo.setTextSize(11f);
            // Code, description and quantity are passed to setText exactly as the getters return
            // them, with no conversion.
            textCodigo.setText(resumoProdutos.getCodigo());
            textCodigo.setGravity(Gravity.CENTER);

            //Descrição Produto
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(11f);
            textDescricao.setText(resumoProdutos.getDescricao());
            // Adding CENTER_VERTICAL and LEFT works like OR because the two flags occupy different
            // bits.
            textDescricao.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);

            TextView textQuantidade = new TextView(context);
            textQuantidade.setTextSize(11f);
            textQuantidade.setText(resumoProdutos.getQuantidade());
            textQuantidade.setGravity(Gravity.CENTER);

            // Adicionar os componentes na linha
            PanelV.addView(textCodigo, param1);
            PanelV.addView(textDescricao, param2);
            // Column order on screen follows these addView calls: code, description, quantity.
            PanelV.addView(textQuantidade, param3);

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
