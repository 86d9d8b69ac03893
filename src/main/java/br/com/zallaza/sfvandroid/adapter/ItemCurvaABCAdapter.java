package br.com.zallaza.sfvandroid.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegItemCurvaABC;

import java.util.List;

/**
 * A read-only list of ABC curve items, with no click handling.
 */
public class ItemCurvaABCAdapter extends RecyclerView.Adapter<ItemCurvaABCAdapter.ItemCurvaABCViewHolder> {

    private List<NegItemCurvaABC> lista;

    public ItemCurvaABCAdapter(List<NegItemCurvaABC> lista) {
        this.lista = lista;
    }

    @Override
    public ItemCurvaABCViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // It inflates with a null parent, so the layout params of the XML root are not resolved
        // against the RecyclerView.
        View item = View.inflate(parent.getContext(), R.layout.item_curva_abc, null);
        return new ItemCurvaABCViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ItemCurvaABCViewHolder holder, int position) {

        // (position + 1) % 2 == 0 holds for positions 1, 3, 5 and so on. That gives the second,
        // fourth and later alternate rows the background.
        if ((position + 1) % 2 == 0) {
            holder.clItem.setBackgroundResource(R.color.backgroundList);
        }

        NegItemCurvaABC item = lista.get(position);

        // String.valueOf makes the code show as text; setText(int) would treat the number as a
        // resource id.
        holder.tvCodigo.setText(String.valueOf(item.getCodigoProduto()));
        holder.tvDescricao.setText(item.getDescricaoProduto());
        holder.tvQuantidade.setText(item.getQuantidade());
        holder.tvValor.setText(item.getValorUnitario());
        holder.tvValorTotal.setText(String.valueOf(item.getValorTotal()));
    }



    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * A static holder, so it holds no reference to the adapter.
     */
    public static class ItemCurvaABCViewHolder extends RecyclerView.ViewHolder {

        TextView tvCodigo;
        TextView tvDescricao;
        TextView tvQuantidade;
        TextView tvValor;
        TextView tvValorTotal;

        ConstraintLayout clItem;

        public ItemCurvaABCViewHolder(View itemView) {
            super(itemView);

            tvCodigo = itemView.findViewById(R.id.tv_codigo_produto);
            tvDescricao = itemView.findViewById(R.id.tv_desc_produto);
            tvQuantidade = itemView.findViewById(R.id.tv_qtd_vendida);
            tvValor = itemView.findViewById(R.id.tv_valor_unitario);
            tvValorTotal = itemView.findViewById(R.id.tv_valor_total);

            clItem = itemView.findViewById(R.id.cl_item_curva_abc);
        }



    }
}
