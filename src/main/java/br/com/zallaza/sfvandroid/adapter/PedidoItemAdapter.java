/*
 * Feeds a RecyclerView with the items of an order, one row per NegPedidoItem from the list given
 * to the constructor. Each bind sets a status icon, a colored description and a pipe-separated
 * line of codes and values, and adds a purchase history table built by getHistorico when history
 * is switched on. Taps on the row or the description pass the row position to the
 * ItemClickListener. A long press on the row opens a dialog with product details and an
 * auto-cycling image slider. The list is kept by reference, so changes made by the caller or
 * through getListaNegPedidoItem show only after the RecyclerView is notified.
 */
package br.com.zallaza.sfvandroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegImagemProduto;
import br.com.zallaza.sfvandroid.negocio.NegItemHistorico;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerImagemProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.PedidoItemView;

import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Keeps a highlighted row index and a switch for discounted taxes, both read only in
 * onBindViewHolder, so changing either one needs a rebind before it shows.
 */
public class PedidoItemAdapter extends RecyclerView.Adapter<PedidoItemAdapter.ViewHolderItensPedido>{

    private List<NegPedidoItem> listaPedidoItem;
    private Context context;
    /**
     * Position drawn with the highlight background; -1 matches no position, so no row is
     * highlighted until setRow_index is called.
     */
    private int row_index = -1;
    ItemClickListener itemClickListener;
    /**
     * Only stored and returned through its accessors; nothing in this adapter sets it, so the
     * owner decides when the list counts as changed.
     */
    boolean isListaFoiAlterada = false;
    /**
     * When true, the IMP field uses getImpostosComDesconto instead of getImpostos.
     */
    boolean aplicaDescontoImposto = false;
    /**
     * Keeps at least one integer digit and one or two fraction digits, e.g. 3 becomes 3.0 and
     * 3.456 becomes 3.46; the decimal separator follows the default locale, which is why results
     * are later passed through replace(",", ".").
     */
    DecimalFormat df3 = new DecimalFormat("#0.0#");
    /**
     * Looks up stored image paths for a product when the long-press dialog opens; created once,
     * from the constructor context.
     */
    private PerImagemProduto perImagemProduto;
    /**
     * Created on the first long press and reused by later dialogs, with only its path list
     * swapped.
     */
    private SliderImageProdutoAdapter sliderImageProdutoAdapter;

    public PedidoItemAdapter(Context context, List<NegPedidoItem> listaPedidoItem, boolean aplicaDescontoImposto) {
        this.context = context;
        this.listaPedidoItem = listaPedidoItem;
        this.aplicaDescontoImposto = aplicaDescontoImposto;
        this.perImagemProduto = new PerImagemProduto(context);

    }

    public boolean isListaFoiAlterada() {
        return isListaFoiAlterada;
    }

    public void setListaFoiAlterada(boolean listaFoiAlterada) {
        isListaFoiAlterada = listaFoiAlterada;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the index; the caller must notify the adapter for the highlight to move, since
     * the value is read only during binding.
     */
    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }

    @Override
    public ViewHolderItensPedido onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.pedido_item_adapter, parent, false);
        ViewHolderItensPedido viewHolderItensPedido = new ViewHolderItensPedido(item);
        return viewHolderItensPedido;
    }

    /**
     * Caches the row's views so binding avoids repeated lookups, and listens for clicks on the
     * whole item view.
     */
    public class ViewHolderItensPedido extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivStatus;
        TextView tvDescricao;
        TextView tvValores;
        LinearLayout lrHistorico;
        LinearLayout lrPrincipal;

        public ViewHolderItensPedido(View itemView) {
            super(itemView);
            ivStatus = (ImageView) itemView.findViewById(R.id.ivStatus);
            tvDescricao = (TextView) itemView.findViewById(R.id.tvDescricao);
            tvValores = (TextView) itemView.findViewById(R.id.tvValores);
            lrHistorico = (LinearLayout) itemView.findViewById(R.id.lrHistorico);
            lrPrincipal = (LinearLayout) itemView.findViewById(R.id.lrPrincipal);
            // These item-level listeners get only the touches that no child consumes;
            // onBindViewHolder installs its own listeners on lrPrincipal and tvDescricao.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the holder's current place in the adapter, which can
                // differ from the bound position after changes, and is NO_POSITION (-1) when the
                // holder has no adapter position.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press with no action, so no click follows it.
            return true;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public NegPedidoItem getItem(int pos) {
        return listaPedidoItem.get(pos);
    }

    /**
     * Returns the list itself, not a copy, so edits to it change what later binds show.
     */
    public List<NegPedidoItem> getListaNegPedidoItem(){
        return listaPedidoItem;
    }

    @Override
    public void onBindViewHolder(final PedidoItemAdapter.ViewHolderItensPedido holder, final int position) {
        // Captured as final so the long-press listener below reads the item bound at this time.
        final NegPedidoItem negPedidoItem = listaPedidoItem.get(position);
        // The position is stored as a tag so the listeners below report the row they were bound
        // for; the listeners are replaced on every bind, so a recycled holder never reports its
        // previous position.
        holder.lrPrincipal.setTag(position);
        holder.tvDescricao.setTag(position);
        //set item descrição
        holder.tvDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    try {
                        // Any exception thrown by the cast or by the listener is caught and
                        // ignored here.
                        itemClickListener.onItemClick((Integer) v.getTag()); //position
                    }catch (Exception ex){}
                }
            }
        });
        //set item principal
        holder.lrPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    try {
                        itemClickListener.onItemClick((Integer) v.getTag()); //position
                    }catch (Exception ex){}
                }
            }
        });
        // Returning true at the end consumes the long press, so no click fires after the dialog
        // opens.
        holder.lrPrincipal.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                View viewImg = LayoutInflater.from(context).inflate(R.layout.dialog_image_produto, (ConstraintLayout)view.findViewById(R.id.dialog_image_produto_container));
                builder.setView(viewImg);
                /*Seta no título do dialog o nome do produto. */
                ((TextView)viewImg.findViewById(R.id.txt_title)).setText(negPedidoItem.getNegProduto().getDescricao());
                ((TextView)viewImg.findViewById(R.id.txv_unidade_produto)).setText(negPedidoItem.getNegProduto().getUnidade());
                ((TextView)viewImg.findViewById(R.id.txv_valor_produto)).setText(df3.format(negPedidoItem.getValorUnitario()));
                ((TextView)viewImg.findViewById(R.id.txv_referencia_produto)).setText(negPedidoItem.getNegProduto().getReferencia());
                ((TextView)viewImg.findViewById(R.id.txv_ft_caixa_produto)).setText(String.valueOf(negPedidoItem.getNegProduto().getFatorCaixa()));
                ((TextView)viewImg.findViewById(R.id.txv_ft_ean_produto)).setText(negPedidoItem.getNegProduto().getCodigoEan());
                SliderView sliderImageProduto = (SliderView) viewImg.findViewById(R.id.imv_produto);
                // Images are looked up by company id, route id and product id, reached through the
                // item's client and its route; a null client, route or company makes these calls
                // throw NullPointerException.
                NegImagemProduto fotoItem = new NegImagemProduto (
                        negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId(),
                        negPedidoItem.getNegCliente().getNegRota().getId(),
                        negPedidoItem.getNegProduto().getId()
                );
                List<String> listImages = perImagemProduto.getListPathImages(fotoItem);
                // One slider adapter serves every dialog opened from this list: the first long
                // press creates it and later ones only replace its path list.
                if (sliderImageProdutoAdapter == null) {
                    sliderImageProdutoAdapter = new SliderImageProdutoAdapter(listImages);
                }else{
                    sliderImageProdutoAdapter.setListImagePath(listImages);
                }
                sliderImageProduto.setSliderAdapter(sliderImageProdutoAdapter);

                sliderImageProduto.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                sliderImageProduto.setAutoCycleDirection(2);
                sliderImageProduto.setAutoCycle(true);
                sliderImageProduto.setScrollTimeInSec(3);
                //Seta a imagem de erro
                if (listImages == null) {
                    sliderImageProduto.setBackgroundResource(R.drawable.image_empty);
                }
                sliderImageProduto.startAutoCycle();
                // Built before the close button's listener is set, because that listener needs the
                // dialog in order to dismiss it.
                final AlertDialog alertDialog = builder.create();
                viewImg.findViewById(R.id.btn_image_produto).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // ColorDrawable(0) is fully transparent, so only the inflated layout's own
                // background shows.
                if (alertDialog.getWindow() != null) {
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
                alertDialog.show();
                return true;
            }
        });
        //set background
        if(row_index==position){
            holder.lrPrincipal.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
        }
        else
        {
            holder.lrPrincipal.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        // Zero and negative quantities count as pending.
        if(negPedidoItem.getQuantidade()<=0){
            holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.pending));
        }else{
            holder.ivStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.accept));
        }
        holder.tvDescricao.setText(negPedidoItem.getNegProduto().getDescricao() + " - " + negPedidoItem.getNegProduto().getUnidade());
        // A blocked product shows red whatever its quantity; otherwise green marks items with a
        // positive quantity and black the rest.
        if (negPedidoItem.getNegProduto().isBloqueado()) {
            holder.tvDescricao.setTextColor(Color.RED);
        }else if(negPedidoItem.getQuantidade()>0){
            holder.tvDescricao.setTextColor(Color.GREEN);
        }else{
            holder.tvDescricao.setTextColor(Color.BLACK);
        }
        String quantidade = "";
        // A negative quantity or discount is shown as blank spaces instead of a number.
        if(negPedidoItem.getQuantidade() < 0){
            quantidade =  "  ";
        }else{
            quantidade = "" + negPedidoItem.getQuantidade();
        }
        String desconto = "";
        if(negPedidoItem.getDesconto() < 0){
            desconto =  "  ";
        }else{
            desconto = "" + negPedidoItem.getDesconto();
        }
        double qtde;
        // qtde is the quantity clamped at zero, used only for the tax total below.
        if(negPedidoItem.getQuantidade() < 0){
            qtde = 0;
        }else{
            qtde = negPedidoItem.getQuantidade();
        }
        // Only the text of products not flagged for decimal quantity passes through
        // srvFuncoes.doRemoverPontoZero.
        if (!negPedidoItem.getNegProduto().isDigitaQuantidadeDecimal()) {
            quantidade = srvFuncoes.doRemoverPontoZero(quantidade);
        }
        // Net value and discounted unit price are shown as absolute values, e.g. -12.5 is
        // formatted as 12.5.
        String valorLiquido = df3.format(this.doConverterNegativo(negPedidoItem.getValorLiquido()));
        String v = df3.format(this.doConverterNegativo(negPedidoItem.getValorUnitarioComDesconto()));
        // The comma in stock is replaced here, while V and L get the same replacement when the
        // line is built.
        String estoque = df3.format(negPedidoItem.getNegProduto().getEstoque()).replace(",", ".");
        String idProduto = negPedidoItem.getNegProduto().getId();
        double vlrFabr = 0;
        // A negative factory value is shown as 0.0.
        if (!(negPedidoItem.getValorFabrica() < 0)) {
            vlrFabr = negPedidoItem.getValorFabrica();
        }
        String precoFabrica = df3.format(vlrFabr);

        // Unit price split across the box factor: 12.0 with a factor of 6 gives 2.0, shown as
        // 2.00; the division is done in double because vlrItem is double.
        double vlrItem = doConverterNegativo(negPedidoItem.getValorUnitarioComDesconto());
        int ftProduto = negPedidoItem.getNegProduto().getFatorCaixa();
        double vlrItemCaixa = (vlrItem / ftProduto);
        String ftCaixa = String.format("%.2f", vlrItemCaixa).replace(",", ".");

        // A zero quantity, including a negative one clamped above, counts as one unit, so the tax
        // shows per unit: taxes of 1.5 give 1.5 with quantity 0 and 6.0 with quantity 4.
        double qtdeImp = qtde;
        if (qtdeImp == 0) {
            qtdeImp = 1;
        }
        double vlrImposto = negPedidoItem.getImpostos() * qtdeImp;
        String imposto = df3.format(vlrImposto);
        // Replaces the tax computed above with the discounted tax times the same quantity.
        if (aplicaDescontoImposto) {
            vlrImposto = negPedidoItem.getImpostosComDesconto() * qtdeImp;
            imposto = df3.format(vlrImposto);
        }
        // Field order: product id, then Q quantity, D discount, V discounted unit price, T price
        // table id, L net value, E stock, F per-unit box price, PM maximum discount, IMP taxes and
        // MER factory value.
        String valores = idProduto  + " | Q: " + quantidade + " | D: " + desconto.replace(",", ".") +
                         " | V: " + v.replace(",", ".") + " | T: " + negPedidoItem.getIdTabelaDePreco() +
                         " | L: " + valorLiquido.replace(",", ".")+ " | E: " + estoque +
                         " | F: " + ftCaixa + " | PM: " + negPedidoItem.getNegProduto().getDescontoMax() +
                         " | IMP: " + imposto + " | MER: " + precoFabrica;
        holder.tvValores.setText(valores);

        //set historico
        if (PedidoItemView.historico && (negPedidoItem.getListaItemHistorico() != null && negPedidoItem.getListaItemHistorico().size() > 0) &&
                !negPedidoItem.isCombo()) {
            holder.lrHistorico.removeAllViews();
            holder.lrHistorico.addView(this.getHistorico(negPedidoItem));
            holder.lrHistorico.setVisibility(View.VISIBLE);
        }else{
            holder.lrHistorico.setVisibility(View.GONE);
        }

    }

    /**
     * Builds new views on every call, so each bind creates a fresh table. It returns an empty
     * layout when the history list is null or empty. Every cell gets weight 1.0, so the six
     * columns split the row width evenly and header and data cells line up.
     */
    private LinearLayout getHistorico(NegPedidoItem negPedidoItem){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.BOTTOM);

        //montar tabela historico
        if (negPedidoItem.getListaItemHistorico() != null && negPedidoItem.getListaItemHistorico().size() > 0) {
            //add header
            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setGravity(Gravity.BOTTOM);

            // Header cells are bold at 12sp; data cells below use normal weight at 10sp.
            TextView textData = new TextView(context);
            textData.setTextSize(12);
            textData.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textData.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textData.setText("Data");
            panel.addView(textData);

            TextView textQtdePed = new TextView(context);
            textQtdePed.setTextSize(12);
            textQtdePed.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textQtdePed.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textQtdePed.setText("Qtde Ped.");
            panel.addView(textQtdePed);

            TextView textQtdeFat = new TextView(context);
            textQtdeFat.setTextSize(12);
            textQtdeFat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textQtdeFat.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textQtdeFat.setText("Qtde Fat.");
            panel.addView(textQtdeFat);

            TextView textValPed = new TextView(context);
            textValPed.setTextSize(12);
            textValPed.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textValPed.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textValPed.setText("Val Ped.");
            panel.addView(textValPed);

            TextView textValFat = new TextView(context);
            textValFat.setTextSize(12);
            textValFat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textValFat.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textValFat.setText("Val Fat.");
            panel.addView(textValFat);

            TextView textValUnt = new TextView(context);
            textValUnt.setTextSize(12);
            textValUnt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textValUnt.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            textValUnt.setText("Val Unit.");
            panel.addView(textValUnt);

            linearLayout.addView(panel);

            //itens
            for (int i = 0; i < negPedidoItem.getListaItemHistorico().size(); i++) {
                LinearLayout panelV = new LinearLayout(context);
                panelV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                panelV.setOrientation(LinearLayout.HORIZONTAL);
                panelV.setGravity(Gravity.BOTTOM);

                TextView textDataV = new TextView(context);
                textDataV.setTextSize(10);
                textDataV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textDataV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                // Date and both quantities are shown as stored strings; the three value columns
                // are parsed to double and reformatted through srvFuncoes.formatarDecimal2.
                textDataV.setText(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getData());
                panelV.addView(textDataV);

                TextView textQtdePedV = new TextView(context);
                textQtdePedV.setTextSize(10);
                textQtdePedV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textQtdePedV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                textQtdePedV.setText(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getQuantidadePedido());
                panelV.addView(textQtdePedV);

                TextView textQtdeFatV = new TextView(context);
                textQtdeFatV.setTextSize(10);
                textQtdeFatV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textQtdeFatV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                textQtdeFatV.setText(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getQuantidadeFaturada());
                panelV.addView(textQtdeFatV);

                TextView textValPedV = new TextView(context);
                textValPedV.setTextSize(10);
                textValPedV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textValPedV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                // doubleValue is called on the result of converterStringToDouble, so a null result
                // throws NullPointerException.
                textValPedV.setText(srvFuncoes.formatarDecimal2(srvFuncoes.converterStringToDouble(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getValorPedido()).doubleValue()));
                panelV.addView(textValPedV);

                TextView textValFatV = new TextView(context);
                textValFatV.setTextSize(10);
                textValFatV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textValFatV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                textValFatV.setText(srvFuncoes.formatarDecimal2(srvFuncoes.converterStringToDouble(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getValorFaturado()).doubleValue()));
                panelV.addView(textValFatV);

                TextView textValUntV = new TextView(context);
                textValUntV.setTextSize(10);
                textValUntV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                textValUntV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                textValUntV.setText(srvFuncoes.formatarDecimal2(srvFuncoes.converterStringToDouble(((NegItemHistorico) negPedidoItem.getListaItemHistorico().get(i)).getValorUnitario()).doubleValue()));
                panelV.addView(textValUntV);

                linearLayout.addView(panelV);
            }
        }
        
        return linearLayout;
    }

    @Override
    public int getItemCount() {
        return listaPedidoItem.size();
    }

    /**
     * Absolute value: -3.2 gives 3.2, and non-negative values pass through unchanged.
     */
    private double doConverterNegativo(double valor) {
        return (valor < 0) ? (valor * -1) : valor;
    }

}
