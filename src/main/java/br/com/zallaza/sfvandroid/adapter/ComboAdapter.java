package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.ClickRecyclerView_Interface;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.ComboPercentualActivity;
import br.com.zallaza.sfvandroid.view.PedidoCapaView;
import br.com.zallaza.sfvandroid.view.PedidoItemView;

import java.util.List;

/**
 * Top level of a three-level list: combo rules, each holding base rules, each holding products.
 * Clicks from the nested adapters reach this class through onCustomClick and are forwarded to the
 * owner's callback.
 */
public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.ViewHolderCombo> implements ClickRecyclerView_Interface {

    private List<NegRegraComboPerc> lista;
    private Context context;
    private ClickRecyclerView_Interface interfaceAdapter;
    ItemClickListener itemClickListener;
    /**
     * One pool is shared by every nested base list, so base-row views can be reused across combo
     * rows instead of each inner RecyclerView keeping its own.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    public ComboAdapter(Context context, List<NegRegraComboPerc> lista, ClickRecyclerView_Interface adapterClick) {
        this.context = context;
        this.lista = lista;
        this.interfaceAdapter = adapterClick;
    }

    @Override
    public ViewHolderCombo onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_prec_adapter, parent, false);
        return new ViewHolderCombo(item);
    }

    @Override
    public void onBindViewHolder(ViewHolderCombo holder, int position) {

        NegRegraComboPerc item = lista.get(position);
        holder.tvCombo.setText( "Combo: " + item.getDescricao());

        // Mais - regra/Combo 
        holder.imgAdd.setTag(position);
        holder.imgAdd.setOnClickListener(new PlusOnClickListener());
        holder.imgAdd.setImageResource(R.drawable.ic_add_black_24dp);

        // Menos - regra/Combo 
        holder.imgRemove.setTag(position);
        holder.imgRemove.setOnClickListener(new ComboAdapter.LessOnClickListener());
        holder.imgRemove.setImageResource(R.drawable.ic_remove_black_24dp);

        //Quantidade
        holder.tvQtde.setText("" + item.getQuantidade());
        // Every amount is the per-unit value times the combo quantity. For example, quantity 2,
        // total 50.00 and discount 5.00 show 100.00 struck through, discount 10.00 and total
        // 90.00.
        holder.tvValorTotal.setText("R$: " + srvFuncoes.formatarDecimal2(item.getQuantidade() * item.getValorTotal()));
        holder.tvValorTotal.setPaintFlags(holder.tvValorTotal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvValorDesconto.setText("Desc. R$: " + srvFuncoes.formatarDecimal2((double)item.getQuantidade() * item.getValorDescontoTotal()));
        holder.tvValor.setText("Total R$: " + srvFuncoes.formatarDecimal2((double)item.getQuantidade() * (item.getValorTotal() - item.getValorDescontoTotal())));

        //Combo Base
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.rvCombosBase.getContext(),
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setInitialPrefetchItemCount(item.getListNegRegraComboBase().size());
        holder.rvCombosBase.setLayoutManager(layoutManager);
        holder.rvCombosBase.setHasFixedSize(false);
        holder.rvCombosBase.setRecycledViewPool(viewPool);
        // A null or empty base list clears the inner adapter, so a recycled holder does not keep
        // the bases of the row it showed before.
        if (item.getListNegRegraComboBase() != null && item.getListNegRegraComboBase().size() > 0) {
            // This adapter is passed as the callback and the row position as the parent index.
            // ComboProdutosAdapter uses that index to reach the same rule in listaCombos.
            ComboBaseAdapter adapter = new ComboBaseAdapter(context, item.getListNegRegraComboBase(), this, position);
            holder.rvCombosBase.setAdapter(adapter);
        } else {
            holder.rvCombosBase.setAdapter(null);
        }


        // Only valid bases get a tag and a listener on the add button. Otherwise the listener is
        // cleared, so a click does nothing and the text turns grey.
        if(item.isBasesValidas()) {
            holder.btnAdicionar.setTextColor(Color.parseColor("#008000"));
            holder.btnAdicionar.setEnabled(true);
            holder.btnAdicionar.setTag(position);
            holder.btnAdicionar.setOnClickListener(new AddOnClickListener());
        } else {
            holder.btnAdicionar.setTextColor(Color.parseColor("#7C7676"));
            holder.btnAdicionar.setEnabled(true);
            holder.btnAdicionar.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ViewHolderCombo extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCombo;
        TextView tvQtde;
        TextView tvValor;
        TextView tvValorTotal;
        TextView tvValorDesconto;

        ImageView imgAdd;
        ImageView imgRemove;
        Button btnAdicionar;
        RecyclerView rvCombosBase;

        public ViewHolderCombo(View itemView) {
            super(itemView);
            imgAdd = (ImageView) itemView.findViewById(R.id.imgAdd);
            imgRemove = (ImageView) itemView.findViewById(R.id.imgRemove);
            tvCombo = (TextView) itemView.findViewById(R.id.tvCombo);
            tvQtde = itemView.findViewById(R.id.tvQtde);
            tvValor = (TextView) itemView.findViewById(R.id.tvValor);
            tvValorTotal = itemView.findViewById(R.id.tvValorTotal);
            tvValorDesconto = (TextView)itemView.findViewById(R.id.tvValorDesconto);
            btnAdicionar = itemView.findViewById(R.id.btnAdicionar);
            rvCombosBase = itemView.findViewById(R.id.rvCombosBase);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Confirms or removes the combo. A quantity above zero marks it added, after the duplicate
     * check. A quantity of zero marks it not added. Both paths flag the order as changed and
     * notify the owner.
     */
    class AddOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            // (1°) Verificar se existe um combo adicionado,
            if (ComboPercentualActivity.listaCombos.get(position).getQuantidade() > 0) {
                // (2°) Percorrer itens ja inseridos no pedido, e veriricar se ira duplicar o item produto. 
                if (PedidoItemView.adapterPedidoItemLocal != null && PedidoItemView.adapterPedidoItemLocal.getListaNegPedidoItem().size() > 0) {
                    // Only products with a quantity above zero are compared, by product id against
                    // the rule's code. The first match shows a message and returns before anything
                    // is set, so the combo keeps its state and the order is not flagged as
                    // changed.
                    for (NegRegraComboBase negRegraComboBase : ComboPercentualActivity.listaCombos.get(position).getListNegRegraComboBase()) {
                        for (NegRegraComboProduto regraComboProduto : negRegraComboBase.getListaRegraComboProduto()) {
                            if (regraComboProduto.getQuantidade() > 0) {
                                for (NegPedidoItem pedidoItem : PedidoItemView.adapterPedidoItemLocal.getListaNegPedidoItem()) {
                                    if (pedidoItem.getNegProduto().getId().equals(regraComboProduto.getCodigo())) {
                                        srvFuncoes.mensagem(context, "O produto " + pedidoItem.getNegProduto().getId() + " - " + pedidoItem.getNegProduto().getDescricao() + " incluído no combo já está na lista de pedidos, remova antes de inserir o combo.");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                ComboPercentualActivity.listaCombos.get(position).setAdicionado(true);
                Toast.makeText(context, "Combo adicionado com sucesso!!", Toast.LENGTH_SHORT).show();
            } else {
                ComboPercentualActivity.listaCombos.get(position).setAdicionado(false);
                Toast.makeText(context, "Combo excluido com sucesso!!", Toast.LENGTH_SHORT).show();
            }

            PedidoCapaView.isPedidoFoiAlterado = true;

            interfaceAdapter.onCustomClick();
        }
    }

    /**
     * Adds one combo with no upper bound. It reads the current quantity from listaCombos and
     * writes the new value to both lists.
     */
    class PlusOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            int quantidade = ComboPercentualActivity.listaCombos.get(position).getQuantidade();
                quantidade += 1;
            lista.get(position).setQuantidade(quantidade);
            ComboPercentualActivity.listaCombos.get(position).setQuantidade(quantidade);

            interfaceAdapter.onCustomClick();

        }
    }

    /**
     * Removes one combo and stops at zero with a toast. The owner callback runs either way, so the
     * screen refreshes even when nothing changed.
     */
    class LessOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            int quantidade = ComboPercentualActivity.listaCombos.get(position).getQuantidade();

            if (quantidade == 0) {
                Toast.makeText(context, "A quantidade de itens já está zerada!", Toast.LENGTH_SHORT).show();
            } else {
                quantidade -= 1;
                ComboPercentualActivity.listaCombos.get(position).setQuantidade(quantidade);
            }

            interfaceAdapter.onCustomClick();
        }
    }

    /**
     * Relays clicks from ComboBaseAdapter, and through it from ComboProdutosAdapter, up to the
     * owner.
     */
    @Override
    public void onCustomClick() {

        interfaceAdapter.onCustomClick();
    }
}
