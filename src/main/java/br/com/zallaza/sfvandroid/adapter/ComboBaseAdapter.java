package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.ClickRecyclerView_Interface;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;

import java.util.List;

/**
 * Middle level: the base rules of one combo. The combo's index in listaCombos is kept and passed
 * down to the product adapters.
 */
public class ComboBaseAdapter extends RecyclerView.Adapter<ComboBaseAdapter.ViewHolderComboBase> implements ClickRecyclerView_Interface {

    private List<NegRegraComboBase> lista;
    private Context context;
    ClickRecyclerView_Interface interfaceAdapter;
    ItemClickListener itemClickListener;
    private int positionPatern = 0;


    public ComboBaseAdapter(Context context, List<NegRegraComboBase> lista, ClickRecyclerView_Interface interfaceAdapter, int positionPatern) {
        this.context = context;
        this.lista = lista;
        this.interfaceAdapter = interfaceAdapter;
        this.positionPatern = positionPatern;
    }

    @Override
    public void onCustomClick() {
        interfaceAdapter.onCustomClick();
    }

    @Override
    public ViewHolderComboBase onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_base_adapter, parent, false);
        return new ViewHolderComboBase(item);
    }

    @Override
    public void onBindViewHolder(ViewHolderComboBase holder, int position) {
        NegRegraComboBase item = lista.get(position);

        // A fixed discount above zero takes precedence over the percentage. A percentage of 10
        // with a value of 0 shows "10%". Any positive value shows "R$ " followed by the raw,
        // unformatted number.
        String descDesconto = item.getPercDesconto() + "%";
        if (item.getValorDesconto() > 0) {
            descDesconto = "R$ " + item.getValorDesconto();
        }
        holder.tvBaseCombo.setText(item.getDescricao() + " - " + item.getQuantidade() + " Unid. - Desc: " + descDesconto );

        // The view is hidden with GONE rather than left alone, so a recycled row does not keep
        // another base's check icon.
        if (item.isQuantidadeValida()) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageResource(R.drawable.ic_sharp_check_green_24);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }


        if (item.getListaRegraComboProduto() != null && item.getListaRegraComboProduto().size() > 0) {
            // The constructor takes the combo index first, then the base index. Here that is
            // positionPatern, then this row's position.
            ComboProdutosAdapter adapter = new ComboProdutosAdapter(context, item.getListaRegraComboProduto(), this, positionPatern, position);
            holder.rvItensCombo.setAdapter(adapter);
        } else {
            holder.rvItensCombo.setAdapter(null);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class ViewHolderComboBase extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvBaseCombo;
        ImageView imageView;
        RecyclerView rvItensCombo;


        public ViewHolderComboBase(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvBaseCombo = (TextView) itemView.findViewById(R.id.tvBaseCombo);
            rvItensCombo = itemView.findViewById(R.id.rvItensCombo);
            // The layout manager is set once per holder, not on each bind.
            rvItensCombo.setLayoutManager(new LinearLayoutManager(context));
            rvItensCombo.setHasFixedSize(false);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (itemClickListener != null) {
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
