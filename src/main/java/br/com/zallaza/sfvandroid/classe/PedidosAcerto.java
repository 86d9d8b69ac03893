/*
 * Adapts a list of NegPedidoAcerto to rows of the given layout. ArrayAdapter.getView inflates or
 * reuses each row, then its text1 TextView is overwritten with a two-line summary of the order.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

/**
 * Pedidos do acerto do cliente, uma linha por pedido no layout de uma linha recebido (o TextView
 * text1): pedido, data, operação e valor.
 */
public class PedidosAcerto extends ArrayAdapter<NegPedidoAcerto> {

    public PedidosAcerto(Context context, int resource, List<NegPedidoAcerto> lista) {
        super(context, resource, lista);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        NegPedidoAcerto pedido = getItem(position);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        // Replaces the adapter's default toString text. The first line holds the order number and
        // date; the second holds the operation name and the value formatted by srvFuncoes.
        text.setText("Pedido: " + pedido.getPedido() + " - " + pedido.getData()
                + "\n" + pedido.getOperacaoNome() + " - R$ " + srvFuncoes.formatarDecimal2(pedido.getValor()));
        return view;
    }
}
