/*
 * Supplies a list view with one row per NegRegraCombo. Each row is inflated from
 * R.layout.layregracomboitem and filled from the rule's fields. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, colors the header cells by isPermite and shows the
 * first bonus product. It also rebuilds the grouped base-product section through getLayout.
 * getLayout creates a new panel on each call, so that section is rebuilt on every bind even when
 * the inflated row is reused. Any exception during binding is swallowed, and the row is returned
 * as far as it was filled.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegProdutoAgrupamento;
import br.com.zallaza.sfvandroid.negocio.NegRegraCombo;

import java.util.List;

public class AdapterRegraCombo extends BaseAdapter{

    private Context context = null;
    /**
     * getCount, getItem and getView all read this list directly, so each row reflects the list's
     * contents at the moment it is bound.
     */
    private List<NegRegraCombo> lista;

    public AdapterRegraCombo(Context context, List<NegRegraCombo> lista){
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id follows the slot and not the rule if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        ViewHolder holder = null;
        // With no recycled view, a row is inflated and its child lookups are cached in a
        // ViewHolder tag. Otherwise the holder is read back from the tag, which only works for
        // views that this adapter created.
        if (view == null){

            v = LayoutInflater.from(context).inflate(R.layout.layregracomboitem, null);
            holder = new ViewHolder(v);
            v.setTag(holder);

        }else{
            v = view;
            holder = (ViewHolder) view.getTag();
        }
        try {
            NegRegraCombo vo = lista.get(i);
            // A rule with codigo 12 and descricao "Verao" gives the title "Combo - 12-Verao".
            holder.tvCombo.setText("Combo - " + vo.getCodigo() + "-" + vo.getDescricao());
            // The permit flag picks one of two background colors for the title and both bonus
            // header cells. getLayout uses the same pair for its column headers, so the whole row
            // carries one color.
            if (vo.isPermite()) {
                holder.tvCombo.setBackgroundColor(Color.parseColor("#33CC00"));
                holder.tvhdProdutoBonif.setBackgroundColor(Color.parseColor("#33CC00"));
                holder.tvhdQtdeBonif.setBackgroundColor(Color.parseColor("#33CC00"));
            } else {
                holder.tvCombo.setBackgroundColor(Color.parseColor("#FF0000"));
                holder.tvhdProdutoBonif.setBackgroundColor(Color.parseColor("#FF0000"));
                holder.tvhdQtdeBonif.setBackgroundColor(Color.parseColor("#FF0000"));
            }


            // A recycled row still holds the previous item's panel, so it is removed before the
            // new one is added; otherwise panels from earlier items would stack up in the row.
            holder.layProdutosBase.removeAllViews();
            View layout = getLayout(vo);
            holder.layProdutosBase.addView(layout);

            // Only the first entry of the bonus list is shown. When the list is empty, the two
            // bonus text views are cleared.
            if (vo.getProdutoBonificacao().size() > 0){
                holder.tvViewProdutoBonif.setText(((NegProdutoAgrupamento) vo.getProdutoBonificacao().get(0)).getIdProduto() + "-" + ((NegProdutoAgrupamento) vo.getProdutoBonificacao().get(0)).getDescProduto() );
                holder.tvViewQtdeBonif.setText( "" + ((NegProdutoAgrupamento) vo.getProdutoBonificacao().get(0)).getQuantidade() );
            } else {
                holder.tvViewProdutoBonif.setText("");
                holder.tvViewQtdeBonif.setText("");
            }


        }catch (Exception ex){

        }
        return v;
    }

    /**
     * For each entry of getQtdePorAgrupamento, this adds a bold group header, a Produto/Qtde
     * header row colored by isPermite, one row per origin product in that group, and a separator
     * view with 8-pixel margins. For example, two groups with two and one matching origin products
     * give: header, column row, two product rows, separator, then header, column row, one product
     * row, separator. Entries of both lists are cast to NegProdutoAgrupamento. If an exception
     * occurs, the panel is returned with whatever was added before it.
     */
    private View getLayout(NegRegraCombo vo){

        LinearLayout panel = new LinearLayout(context);

        try {
            panel.setOrientation(LinearLayout.VERTICAL);

            for (int j = 0; j < vo.getQtdePorAgrupamento().size(); j++) {
                LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                TextView textHeaderAgrupamento = new TextView(context);
                textHeaderAgrupamento.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                // A group with agrupamento 3 and quantidade 5 gives "> Agrupamento - 3 - Qtde: 5".
                String valor2 = "> Agrupamento - " + ((NegProdutoAgrupamento) vo.getQtdePorAgrupamento().get(j)).getAgrupamento() + " - Qtde: " + ((NegProdutoAgrupamento) vo.getQtdePorAgrupamento().get(j)).getQuantidade();
                textHeaderAgrupamento.setText(valor2);

                panel.addView(textHeaderAgrupamento, Params);


                LinearLayout headerRegraCombo = new LinearLayout(context);
                headerRegraCombo.setOrientation(LinearLayout.HORIZONTAL);

                // Both widths are MATCH_PARENT, so LinearLayout splits the negative leftover width
                // by weight. The weight-1 product column ends up with about three quarters of the
                // row and the weight-3 quantity column with about one quarter.
                LinearLayout.LayoutParams ParamsP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                LinearLayout.LayoutParams ParamsQ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                LinearLayout.LayoutParams ParamsQB = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
                ParamsQB.gravity = Gravity.CENTER_HORIZONTAL;

                TextView tvhdProdutoBase = new TextView(context);
                tvhdProdutoBase.setTextColor(Color.parseColor("#FFFFFF"));
                if(vo.isPermite())
                    tvhdProdutoBase.setBackgroundColor(Color.parseColor("#33CC00"));
                else tvhdProdutoBase.setBackgroundColor(Color.parseColor("#FF0000"));
                String valor3 = "Produto";
                tvhdProdutoBase.setText(valor3);
                headerRegraCombo.addView(tvhdProdutoBase, ParamsP);

                TextView tvhdQtdeBase = new TextView(context);
                tvhdQtdeBase.setTextColor(Color.parseColor("#FFFFFF"));
                    if(vo.isPermite())
                     tvhdQtdeBase.setBackgroundColor(Color.parseColor("#33CC00"));
                    else tvhdQtdeBase.setBackgroundColor(Color.parseColor("#FF0000"));
                String valor4 = "Qtde";
                tvhdQtdeBase.setText(valor4);
                tvhdQtdeBase.setGravity(Gravity.CENTER_HORIZONTAL);
                headerRegraCombo.addView(tvhdQtdeBase, ParamsQ);
                panel.addView(headerRegraCombo, Params);


                // The whole origin list is scanned once for each group. Only products whose
                // agrupamento equals the current group's are listed under it, so a product in no
                // listed group never appears.
                for (int i = 0; i < vo.getProdutosOrigem().size(); i++) {

                    if (((NegProdutoAgrupamento) vo.getProdutosOrigem().get(i)).getAgrupamento() == ((NegProdutoAgrupamento) vo.getQtdePorAgrupamento().get(j)).getAgrupamento()) {

                        LinearLayout produtoBase = new LinearLayout(context);
                        produtoBase.setOrientation(LinearLayout.HORIZONTAL);


                        TextView tvViewProdutoBase = new TextView(context);
                        String valor = ((NegProdutoAgrupamento) vo.getProdutosOrigem().get(i)).getIdProduto() + "-" + ((NegProdutoAgrupamento) vo.getProdutosOrigem().get(i)).getDescProduto() ;
                        tvViewProdutoBase.setText(valor);
                        produtoBase.addView(tvViewProdutoBase, ParamsP);

                        TextView tvViewQtdeBase = new TextView(context);
                        // The base row shows the product's ordered quantity (getQtdePedido), while
                        // the group header shows the group's quantidade.
                        String valor1 = ""+((NegProdutoAgrupamento) vo.getProdutosOrigem().get(i)).getQtdePedido();
                        tvViewQtdeBase.setText(valor1);
                        tvViewQtdeBase.setGravity(Gravity.CENTER_HORIZONTAL);
                        produtoBase.addView(tvViewQtdeBase,ParamsQ);
                        panel.addView(produtoBase, Params);

                    }
                }
                // A plain colored view closes each group's block and separates it from the next
                // group.
                View vw = new View(context);
                vw.setBackgroundColor(Color.parseColor("#A9A9A9"));

                LinearLayout.LayoutParams ParamsMarg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                ParamsMarg.setMargins(8, 8, 8, 8);
                panel.addView(vw, ParamsMarg);
                
            }

        }catch (Exception ex){
            ex.getMessage();
        }


        return panel;
    }

    /**
     * Looks up the six child views once per inflated row, so rebinding a recycled row needs no
     * findViewById calls. The fields are final because each holder belongs to exactly one row
     * view.
     */
    public class ViewHolder {

        final TextView tvCombo;
        final LinearLayout layProdutosBase;
        final TextView tvhdProdutoBonif;
        final TextView tvhdQtdeBonif;
        final TextView tvViewProdutoBonif;
        final TextView tvViewQtdeBonif;



        public ViewHolder(View v) {
            tvCombo = (TextView) v.findViewById(R.id.tvCombo);
            layProdutosBase = (LinearLayout) v.findViewById(R.id.layProdutosBase);
            tvhdProdutoBonif = (TextView) v.findViewById(R.id.tvhdProdutoBonif);
            tvhdQtdeBonif = (TextView) v.findViewById(R.id.tvhdQtdeBonif);
            tvViewProdutoBonif = (TextView) v.findViewById(R.id.tvViewProdutoBonif);
            tvViewQtdeBonif = (TextView) v.findViewById(R.id.tvViewQtdeBonif);
         }
    }
}
