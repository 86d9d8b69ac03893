/*
 * Lists discount rules in a RecyclerView and, for the base value given to the constructor, shows
 * the price that each rule's discount and maximum discount percentages would give. Rows alternate
 * between two background colors by position, and each bind resets every text color, so recycled
 * holders never keep an earlier row's look.
 */
package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class RegraDescontoAdapter extends RecyclerView.Adapter<RegraDescontoAdapter.ViewHolderDesconto>{

    private List<NegRegraDesconto> lista;
    private Context context;
    /**
     * Base value that both percentages are applied to; set only by the constructor.
     */
    private double valor = 0.0;

    public RegraDescontoAdapter(Context context, List<NegRegraDesconto> lista, double valor) {
        this.context = context;
        this.lista = lista;
        this.valor = valor;
    }

    @Override
    public RegraDescontoAdapter.ViewHolderDesconto onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.regra_desconto_adapter, parent, false);
        RegraDescontoAdapter.ViewHolderDesconto viewHolderDesconto = new RegraDescontoAdapter.ViewHolderDesconto(item);
        return viewHolderDesconto;
    }

    public class ViewHolderDesconto extends RecyclerView.ViewHolder {

        LinearLayout llConteiner;
        TextView tvQuantidade;
        TextView tvDesconto;
        TextView tvDescMax;
        TextView tvValorMin;
        TextView tvValorMax;

        public ViewHolderDesconto(View itemView) {
            super(itemView);
            llConteiner = (LinearLayout) itemView.findViewById(R.id.llConteiner);
            tvQuantidade = (TextView) itemView.findViewById(R.id.tvQuantidade);
            tvDesconto = (TextView) itemView.findViewById(R.id.tvDesconto);
            tvDescMax = (TextView) itemView.findViewById(R.id.tvDescontoMax);
            tvValorMin = (TextView) itemView.findViewById(R.id.tv_valor_min);
            tvValorMax = (TextView) itemView.findViewById(R.id.tv_valor_max);
        }

    }

    @Override
    public void onBindViewHolder(final RegraDescontoAdapter.ViewHolderDesconto holder, final int position) {
        final NegRegraDesconto regraDesconto = lista.get(position);
        // Every text color is set to black on each bind, so a recycled holder never keeps a
        // different color.
        holder.tvQuantidade.setTextColor(Color.parseColor("#000000"));
        holder.tvDesconto.setTextColor(Color.parseColor("#000000"));
        holder.tvDescMax.setTextColor(Color.parseColor("#000000"));
        holder.tvValorMin.setTextColor(Color.parseColor("#000000"));
        holder.tvValorMax.setTextColor(Color.parseColor("#000000"));

        // Even positions take one shade and odd positions the other.
        if (position % 2 == 0) {
            holder.llConteiner.setBackgroundColor(Color.parseColor("#D3D3D3"));
        }else {
            holder.llConteiner.setBackgroundColor(Color.parseColor("#FFFAFA"));
        }
        /*seta a quantidade*/
        holder.tvQuantidade.setText(regraDesconto.getFaixaInicial());
        /*seta o desconto*/
        holder.tvDesconto.setText("" + regraDesconto.getDesconto());
        /*seta o desconto máximo*/
        holder.tvDescMax.setText("" + regraDesconto.getDescontoMaximo());
        /*calcula o valor de desconto minimo*/
        double vlr = (valor - ((regraDesconto.getDesconto() * valor) / 100));
        // valor reduced by the rule's discount percent: with valor 200 and desconto 5, 200 - (5 *
        // 200) / 100 = 190.
        String valorDescontoMin = srvFuncoes.formatarDecimal2(vlr);
        /*calcula o valor de desconto máximo*/
        double vlrMax = (valor - ((regraDesconto.getDescontoMaximo() * valor) / 100));
        // Same formula with the maximum percent: valor 200 and a maximum of 10 gives 180, so this
        // column is lower whenever the maximum percent exceeds the discount.
        String valorDescontoMax = srvFuncoes.formatarDecimal2(vlrMax);
        /*seta os valores de mínimo e máximo.*/
        holder.tvValorMin.setText(valorDescontoMin);
        holder.tvValorMax.setText(valorDescontoMax);

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

}
