/*
 * Binds NegPedidoItem entries into a RecyclerView using the pedido_item_adapter layout: a green
 * title with product description and unit, and one pipe-separated line of abbreviated figures.
 * onCreateViewHolder inflates the layout, and the holder caches its two TextViews;
 * onBindViewHolder formats every value again on each bind. Negative money values are shown as
 * their absolute value through doConverterNegativo, while a negative quantity or discount is
 * blanked.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterViewResumoBonificacaoEscalonada extends RecyclerView.Adapter<AdapterViewResumoBonificacaoEscalonada.BonificacaoEscalonadaViewHolder>{

    Context context = null;
    List<NegPedidoItem> lista = null;
    /**
     * The pattern '#0.0#' keeps at least one and at most two decimals, so 5 becomes '5.0' and
     * 1.234 becomes '1.23'. The decimal separator follows the default locale, which is why several
     * results replace ',' with '.'.
     */
    DecimalFormat df3 = new DecimalFormat("#0.0#");

    public AdapterViewResumoBonificacaoEscalonada(Context context, List<NegPedidoItem> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public BonificacaoEscalonadaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(context).inflate(R.layout.pedido_item_adapter,parent,false);
        return new BonificacaoEscalonadaViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(BonificacaoEscalonadaViewHolder holder, int position) {
        NegPedidoItem negPedidoItem = lista.get(position);

        holder.txvDescricao.setText(negPedidoItem.getNegProduto().getDescricao() + " - " + negPedidoItem.getNegProduto().getUnidade());
        holder.txvDescricao.setTextColor(Color.GREEN);

        // A negative quantity or discount is shown as two spaces. qtde drops to 0 in that case, so
        // taxes are never multiplied by a negative quantity.
        String valor = (negPedidoItem.getQuantidade()<0 ? "  " : "" + negPedidoItem.getQuantidade());
        String dscto = (negPedidoItem.getDesconto()<0 ? "  " : "" + negPedidoItem.getDesconto());
        double qtde = (negPedidoItem.getQuantidade() < 0 ? 0 : negPedidoItem.getQuantidade());

        // For products without decimal quantity entry, the quantity text goes through
        // srvFuncoes.doRemoverPontoZero. This also runs on the two-space placeholder.
        if (!negPedidoItem.getNegProduto().isDigitaQuantidadeDecimal()) {
            valor = srvFuncoes.doRemoverPontoZero(valor);
        }

        String valorLiquido = df3.format(doConverterNegativo(negPedidoItem.getValorLiquido()));
        String valorUnitarioComDesconto = df3.format(doConverterNegativo(negPedidoItem.getValorUnitarioComDesconto()));
        String estoque = df3.format(negPedidoItem.getNegProduto().getEstoque()).replace(",", ".");
        String personalizados = ( negPedidoItem.getNegProduto().getId() );
        String precoFabrica = df3.format(negPedidoItem.getValorFabrica()<0 ? 0 : negPedidoItem.getValorFabrica());
        // The box factor figure is the absolute discounted unit price divided by the product's box
        // factor; 10.0 over 4 gives '2.50'. String.format also uses the default locale, hence the
        // comma replacement.
        String fatorCaixa = String.format("%.2f", doConverterNegativo(negPedidoItem.getValorUnitarioComDesconto()) / negPedidoItem.getNegProduto().getFatorCaixa()).replace(",", ".");

        // A zero quantity, including one blanked for being negative, counts as 1, so taxes show
        // the per-unit amount. With impostos 2.5, quantity 0 gives '2.5' and quantity 3 gives
        // '7.5'.
        if (qtde == 0.00) qtde = 1;
        String impostos = df3.format(negPedidoItem.getImpostos()*qtde);

        // Labels in order: Q quantity, D discount, V discounted unit price, T price table id, L
        // net value, E stock, F box factor price, PM maximum discount, IMP taxes, MER factory
        // price.
        personalizados += " | Q: " + valor;
        personalizados += " | D: " + dscto.replace(",", ".");
        personalizados += " | V: " + valorUnitarioComDesconto.replace(",", ".");
        personalizados += " | T: " + negPedidoItem.getIdTabelaDePreco();
        personalizados += " | L: " + valorLiquido.replace(",", ".");
        personalizados += " | E: " + estoque;
        personalizados += " | F: " + fatorCaixa;
        personalizados += " | PM: " + negPedidoItem.getNegProduto().getDescontoMax();
        personalizados += " | IMP: " + impostos;
        personalizados += " | MER: " + precoFabrica;

        holder.txvValores.setText(personalizados);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    /**
     * Looks up tvDescricao and tvValores once per holder, so each bind only sets text.
     */
    public class BonificacaoEscalonadaViewHolder extends RecyclerView.ViewHolder{
        TextView txvDescricao = null;
        TextView txvValores = null;

        public BonificacaoEscalonadaViewHolder(View itemView) {
            super(itemView);

            this.txvDescricao = (TextView)itemView.findViewById(R.id.tvDescricao);
            this.txvValores = (TextView)itemView.findViewById(R.id.tvValores);
        }
    }

    /**
     * Returns the absolute value; -3.5 gives 3.5, and 0 or positive values pass unchanged.
     */
    private double doConverterNegativo(double valor) {
        return (valor < 0) ? (-1 * valor) : valor;
    }

}
