/*
 * Binds a list of NegResumoMeta goal summaries into a RecyclerView, one card per entry.
 * onCreateViewHolder inflates the resumo_meta_adapter layout, and ViewHolderMeta looks up its
 * sixteen text cells once. onBindViewHolder then fills those cells from the entry at the given
 * position. The tipo passed at construction picks the label shown before code and description. The
 * remaining cells form three groups, quantity, value and Pm, each with meta, realizado, diferença,
 * tendência and % tendência columns.
 */
package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegResumoMeta;

import java.util.List;

public class ResumoMetaAdapter extends RecyclerView.Adapter<ResumoMetaAdapter.ViewHolderMeta> {
    private Context context;
    private List<NegResumoMeta> lista;
    /**
     * Chosen by the caller: 2 labels rows as Embalagem, 3 as Produto, and any other value as
     * Marca.
     */
    private int tipo;

    public ResumoMetaAdapter(Context context, List<NegResumoMeta> lista, int tipo) {
        this.context = context;
        // Kept by reference, not copied; getItemCount and binding read it live, so a caller that
        // changes it must notify the adapter.
        this.lista = lista;
        this.tipo = tipo;
    }

    @Override
    public ViewHolderMeta onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent so its layout params apply, but not attached, because
        // RecyclerView adds the view itself.
        View item = inflater.inflate(R.layout.resumo_meta_adapter,parent,false);
        return new ViewHolderMeta(item);
    }

    @Override
    public void onBindViewHolder(ViewHolderMeta holder, int position) {
        // The position indexes lista directly, so it stays within the size reported by
        // getItemCount.
        NegResumoMeta resumoMeta = lista.get(position);
        String item = "Marca: ";

        // Example: tipo 2 with code 15 and description Lata gives "Embalagem: 15-Lata".
        if(tipo == 2)
        {
            item = "Embalagem: ";
        }
        else if(tipo == 3)
        {
            item = "Produto: ";
        }

        holder.tvItem.setText(
                item
                        +resumoMeta.getCodigo()
                        +"-"+resumoMeta.getDescricao());

        holder.tvValMetaQtde.setText(resumoMeta.getMetaQuantidade());
        holder.tvValRealizadoQtde.setText(resumoMeta.getVendaQuantidade());
        holder.tvValDiferencaQtde.setText(resumoMeta.getDiferencaQuantidade());
        holder.tvValTendenciaQtde.setText(resumoMeta.getTendenciaQtde());
        holder.tvValPercTendenciaQtde.setText(resumoMeta.getPercTendenciaQtde());

        holder.tvValMetaValor.setText(resumoMeta.getMetaValor());
        holder.tvValRealizadoValor.setText(resumoMeta.getVendaValor());
        holder.tvValDiferencaValor.setText(resumoMeta.getDiferencaValor());
        holder.tvValTendenciaValor.setText(resumoMeta.getTendenciaValor());
        holder.tvValPercTendenciaValor.setText(resumoMeta.getPercTendenciaValor());

        holder.tvValMetaPm.setText(resumoMeta.getMetaPm());
        holder.tvValRealizadoPm.setText(resumoMeta.getVendaPm());
        holder.tvValDiferencaPm.setText(resumoMeta.getDiferencaPm());
        // Pm has no tendência figures, so both tendência cells show a dash placeholder.
        holder.tvValTendenciaPm.setText("-");
        holder.tvValPercTendenciaPm.setText("-");

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    //Classe para dar bind dos campos da celula com datasource
    public class ViewHolderMeta extends RecyclerView.ViewHolder{

        /**
         * Sixteen cells: tvItem plus five per group for quantity, value and Pm, matching the ids
         * in resumo_meta_adapter.
         */
        TextView tvItem,
                tvValMetaQtde,
                tvValRealizadoQtde,
                tvValDiferencaQtde,
                tvValTendenciaQtde,
                tvValPercTendenciaQtde,
                tvValMetaValor,
                tvValRealizadoValor,
                tvValDiferencaValor,
                tvValTendenciaValor,
                tvValPercTendenciaValor,
                tvValMetaPm,
                tvValRealizadoPm,
                tvValDiferencaPm,
                tvValTendenciaPm,
                tvValPercTendenciaPm;

        /**
         * Runs once per holder, so the findViewById lookups are not repeated each time the holder
         * is rebound to a new position.
         */
        public ViewHolderMeta(View itemView) {
            super(itemView);
            //Sincronia dos campos da celula com o que foi definidos no XML
            tvItem = itemView.findViewById(R.id.tvItem);
            tvValMetaQtde = itemView.findViewById(R.id.tvValMetaQtde);
            tvValRealizadoQtde = itemView.findViewById(R.id.tvValRealizadoQtde);
            tvValDiferencaQtde = itemView.findViewById(R.id.tvValDiferencaQtde);
            tvValTendenciaQtde = itemView.findViewById(R.id.tvValTendenciaQtde);
            tvValPercTendenciaQtde = itemView.findViewById(R.id.tvValPercTendenciaQtde);

            tvValMetaValor = itemView.findViewById(R.id.tvValMetaValor);
            tvValRealizadoValor = itemView.findViewById(R.id.tvValRealizadoValor);
            tvValDiferencaValor = itemView.findViewById(R.id.tvValDiferencaValor);
            tvValTendenciaValor = itemView.findViewById(R.id.tvValTendenciaValor);
            tvValPercTendenciaValor = itemView.findViewById(R.id.tvValPercTendenciaValor);

            tvValMetaPm = itemView.findViewById(R.id.tvValMetaPm);
            tvValRealizadoPm = itemView.findViewById(R.id.tvValRealizadoPm);
            tvValDiferencaPm = itemView.findViewById(R.id.tvValDiferencaPm);
            tvValTendenciaPm = itemView.findViewById(R.id.tvValTendenciaPm);
            tvValPercTendenciaPm = itemView.findViewById(R.id.tvValPercTendenciaPm);
        }
    }
}
