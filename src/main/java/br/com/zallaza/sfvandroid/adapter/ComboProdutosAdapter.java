package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.ClickRecyclerView_Interface;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.ComboPercentualActivity;

import java.util.List;

/**
 * Innermost level: the products of one base rule. Changes are reported to interfaceAdapter, the
 * parent ComboBaseAdapter, which relays them upward.
 */
public class ComboProdutosAdapter extends RecyclerView.Adapter<ComboProdutosAdapter.ViewHolderComboProduto> {

    private List<NegRegraComboProduto> lista;
    private Context context;
    ClickRecyclerView_Interface interfaceAdapter;
    ItemClickListener itemClickListener;
    private int positionPatern = 0;
    private int positonGranPatern = 0;


    /**
     * The argument order (combo index, then base index) differs from the order the fields are
     * declared in.
     */
    public ComboProdutosAdapter(Context context, List<NegRegraComboProduto> lista, ClickRecyclerView_Interface interfaceAdapter, int positonGranPatern, int positionPatern) {
        this.context = context;
        this.lista = lista;
        this.interfaceAdapter = interfaceAdapter;
        this.positionPatern = positionPatern;
        this.positonGranPatern = positonGranPatern;

    }

    @Override
    public ViewHolderComboProduto onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_produto_adapter, parent, false);
        return new ViewHolderComboProduto(item);
    }

    @Override
    public void onBindViewHolder(ViewHolderComboProduto holder, int position) {
        NegRegraComboProduto item = lista.get(position);

        holder.tvProdutoDescricao.setText(item.getDescricao());
        // The detail line shows code, unit value, discount percentage and net value (total minus
        // discount), each to two decimals. For example, a total of 20.00 with a discount of 2.00
        // shows "L: 18.00".
        String detalhes = item.getCodigo() + " | V: " + srvFuncoes.formatarDecimal2(item.getValor()) + " | D: " + srvFuncoes.formatarDecimal2(item.getPercDesconto()  ) + " | L: " + srvFuncoes.formatarDecimal2(item.getValorTotal() - item.getValorDesconto());
        holder.tvDetalhes.setText(detalhes);

        holder.tvQtde.setText(item.getQuantidade() + "");

        //Item produto no combo - Mais
        holder.imgAdd.setTag(position);
        holder.imgAdd.setOnClickListener(new ComboProdutosAdapter.PlusOnClickListener());
        holder.imgAdd.setImageResource(R.drawable.ic_add_black_24dp);

        // Item produto no combo - Menos
        holder.imgRemove.setTag(position);
        holder.imgRemove.setOnClickListener(new ComboProdutosAdapter.LessOnClickListener());
        holder.imgRemove.setImageResource(R.drawable.ic_remove_black_24dp);



    }

    /**
     * These helpers read from the static ComboPercentualActivity.listaCombos, not from lista.
     * Edits write to both so that they stay in step.
     */
    private NegRegraComboPerc getRegraComboPerc(int position){
        return ComboPercentualActivity.listaCombos.get(position);
    }


    private NegRegraComboBase getRegraComboBase(int positionGrande, int positionPai){
        return getRegraComboPerc(positionGrande).getListNegRegraComboBase().get(positionPai);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public class ViewHolderComboProduto extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvProdutoDescricao;
        TextView tvDetalhes;
        TextView tvQtde;
        ImageView imgAdd;
        ImageView imgRemove;
        Button rvItensCombo;
        public ViewHolderComboProduto(View itemView) {
            super(itemView);
            imgAdd = (ImageView) itemView.findViewById(R.id.imgAdd);
            imgRemove = (ImageView) itemView.findViewById(R.id.imgRemove);
            tvProdutoDescricao = (TextView) itemView.findViewById(R.id.tvProdutoDescricao);
            tvDetalhes = itemView.findViewById(R.id.tvDetalhes);
            tvQtde = itemView.findViewById(R.id.tvQtde);
            rvItensCombo = itemView.findViewById(R.id.rvItensCombo);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
    class PlusOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            // Compares the sum of product quantities in the base with the quantity the base rule
            // requires. Incrementing stops only when the two are exactly equal.
            int quantidadeTotalBase = getRegraComboBase(positonGranPatern, positionPatern).getQuantidadeTotalItens();
            int quantidadeTotalRegraBase = getRegraComboBase(positonGranPatern, positionPatern).getQuantidade();

            if(quantidadeTotalBase == quantidadeTotalRegraBase){
                Toast.makeText(context, "A quantidade de itens já chegou ao limite!", Toast.LENGTH_SHORT).show();
            } else {
                // Reads the quantity from listaCombos and writes the new value to both lista and
                // listaCombos.
                int quantidade = getRegraComboBase(positonGranPatern, positionPatern).getListaRegraComboProduto().get(position).getQuantidade();
                quantidade += 1;
                lista.get(position).setQuantidade(quantidade);
                ComboPercentualActivity.listaCombos.get(positonGranPatern).getListNegRegraComboBase().get(positionPatern).getListaRegraComboProduto().get(position).setQuantidade(quantidade);
            }

            interfaceAdapter.onCustomClick();
        }
    }
    class LessOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();

            // The floor is zero. Decrementing from zero only shows a toast.
            int quantidade = ComboPercentualActivity.listaCombos.get(positonGranPatern).getListNegRegraComboBase().get(positionPatern).getListaRegraComboProduto().get(position).getQuantidade();

            if (quantidade == 0) {
                Toast.makeText(context, "A quantidade de itens já está zerada!", Toast.LENGTH_SHORT).show();
            } else {
                quantidade -= 1;
                lista.get(position).setQuantidade(quantidade);
                ComboPercentualActivity.listaCombos.get(positonGranPatern).getListNegRegraComboBase().get(positionPatern).getListaRegraComboProduto().get(position).setQuantidade(quantidade);
            }

            // Runs even when the quantity did not change, so the parents always rebind.
            interfaceAdapter.onCustomClick();
        }
    }

}
