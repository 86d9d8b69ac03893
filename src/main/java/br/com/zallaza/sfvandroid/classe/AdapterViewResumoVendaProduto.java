/*
 * Renders each ResumoVendaProduto as a three-column list row showing product id, description and
 * quantity. getView passes the item at position to getLayout, which builds a new outer
 * LinearLayout around an inner horizontal panel. The three TextViews in the panel divide its width
 * by weight. The constructor stores the caller's list by reference, and getCount, getItem and
 * getView index into it.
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

public class AdapterViewResumoVendaProduto extends BaseAdapter {

    private Context context;
    private List<ResumoVendaProduto> lista;

    public AdapterViewResumoVendaProduto(Context context, List<ResumoVendaProduto> lista){
        this.context = context;
        this.lista   = lista;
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
        // The recycled view argument is not used, so every call builds a new row.
        return getLayout(lista.get(position));
    }

    private View getLayout(ResumoVendaProduto resumoVendaProduto) {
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

            // All three columns request the full width (FILL_PARENT) at 60 pixels high, with
            // weights 2:1:2. LinearLayout subtracts the overflow by weight, so for a panel width W
            // the overflow is -2W. That leaves the id and quantity columns W/5 each and the
            // description column 3W/5.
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
            // The id is passed straight to setText. Its on-screen result depends on the type getId
            // returns.
            textCodigo.setText(resumoVendaProduto.getId());
            textCodigo.setGravity(Gravity.CENTER);

            //Descrição Produto
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(11f);
            textDescricao.setText(resumoVendaProduto.getDescricao());
            // CENTER_VERTICAL plus LEFT equals their bitwise OR, since the flags share no bits.
            textDescricao.setGravity(Gravity.CENTER_VERTICAL + Gravity.LEFT);

            TextView textQuantidade = new TextView(context);
            textQuantidade.setTextSize(11f);
            // Double.valueOf wraps the quantity before srvFuncoes.converterDoubleToInt receives
            // it. The leading "" then makes the argument a String, so setText(CharSequence) is
            // chosen; a bare int would select setText(int), which looks up a string resource id
            // instead.
            textQuantidade.setText(""
                    + srvFuncoes.converterDoubleToInt(Double.valueOf(resumoVendaProduto.getQuantidade())));
            textQuantidade.setGravity(Gravity.CENTER);

            // Adicionar os componentes na linha
            PanelV.addView(textCodigo, param1);
            PanelV.addView(textDescricao, param2);
            // Child order fixes the column order: code, then description, then quantity.
            PanelV.addView(textQuantidade, param3);

            // Adicionar o panel na tela
            linearLayout.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        }catch (Exception e){
        }
        return linearLayout;
    }
}
