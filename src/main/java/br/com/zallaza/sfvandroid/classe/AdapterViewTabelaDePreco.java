/*
 * Follows the same in-code row pattern as the contact list, but over NegPedidoItem. Each row has a
 * bold product line and one line with four money and percentage values. The adapter keeps the
 * caller's list and reads it live, and item ids are positions.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

/**
 * Produtos de uma tabela de preço: código e descrição em negrito; preço, desconto, frete e preço
 * de fábrica abaixo.
 */
public class AdapterViewTabelaDePreco extends BaseAdapter {
    private Context context = null;
    private List<NegPedidoItem> lista = null;

    public AdapterViewTabelaDePreco(Context context, List<NegPedidoItem> lista) {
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
        // A new row is built on every call, since convertView is ignored.
        NegPedidoItem item = lista.get(position);
        LinearLayout linha = new LinearLayout(context);
        linha.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, with a smaller vertical gap than the contact rows.
        linha.setPadding(12, 6, 12, 6);

        TextView textProduto = new TextView(context);
        textProduto.setTextSize(13);
        textProduto.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textProduto.setText(item.getIdProduto() + " - " + item.getDescProduto());
        linha.addView(textProduto);

        TextView textValores = new TextView(context);
        textValores.setTextSize(11);
        // Each value passes through srvFuncoes.formatarDecimal2 before its label. The discount
        // gets a "%" suffix, the other three get an "R$" prefix, and all four are joined by " | "
        // on one line.
        textValores.setText("Preço: R$ " + srvFuncoes.formatarDecimal2(item.getValorUnitario())
                + " | Desc: " + srvFuncoes.formatarDecimal2(item.getDesconto()) + "%"
                + " | Frete: R$ " + srvFuncoes.formatarDecimal2(item.getValorFreteUnitario())
                + " | Fábrica: R$ " + srvFuncoes.formatarDecimal2(item.getValorFabrica()));
        linha.addView(textValores);
        return linha;
    }
}
