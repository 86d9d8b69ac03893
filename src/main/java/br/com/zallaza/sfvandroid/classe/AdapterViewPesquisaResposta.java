/*
 * Lists survey brands as three-cell rows: brand id, brand description, and the answer stored for
 * one client and document. The client id and document are fixed at construction. A PerPesquisa
 * built from the same context is queried for the row's answer every time getView runs, so
 * scrolling repeats the lookup. Rows are built from scratch on each call, and failures are
 * swallowed, returning whatever was assembled.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegPesquisaMarca;
import br.com.zallaza.sfvandroid.persistencia.PerPesquisa;

import java.util.List;

public class AdapterViewPesquisaResposta extends BaseAdapter {

    Context context = null;
    List<NegPesquisaMarca> lista = null;
    PerPesquisa perPesquisa = null;
    String idCliente = "";
    String documento = "";

    public AdapterViewPesquisaResposta(Context context, List<NegPesquisaMarca> lista, String idCliente, String documento) {
        this.context = context;
        this.lista = lista;
        this.idCliente = idCliente;
        this.documento = documento;
        // Created once and reused for every answer lookup made by this adapter.
        this.perPesquisa = new PerPesquisa(context);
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NegPesquisaMarca negPesquisaMarca = lista.get(i);
        return getLayout(negPesquisaMarca);
    }

    private View getLayout(NegPesquisaMarca negPesquisaMarca) {
        LinearLayout layout = new LinearLayout(context);
        try {
            // The row's view id mirrors the brand id, the only per-row key set on the view itself.
            layout.setId(negPesquisaMarca.getId());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            // All three cells are 60px high. Weights 2, 1 and 2 split the horizontal space among
            // id, description and answer.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 2f);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 1f);

            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 60, 2f);

            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            Params.setMargins(0, 0, 0, 0);

            TextView textIdMarca = new TextView(context);
            textIdMarca.setTextSize(14);
            textIdMarca.setGravity(Gravity.CENTER);
            textIdMarca.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textIdMarca.setText("" + negPesquisaMarca.getId());

            TextView textNomeMarca = new TextView(context);
            textNomeMarca.setTextSize(14);
            textNomeMarca.setGravity(Gravity.LEFT);
            textNomeMarca.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            textNomeMarca.setText(negPesquisaMarca.getDescricao());

            TextView textResposta = new TextView(context);
            textResposta.setTextSize(14);
            textResposta.setGravity(Gravity.CENTER);
            textResposta.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

            // A stored answer of '-1.0' is shown as an empty cell; any other string is shown as
            // is, so '3.0' stays '3.0'. If the lookup returned null, equals would throw, the catch
            // would swallow it, and the row would come back with no cells because the addView
            // calls come later.
            String resposta = getNegPesquisaResposta(negPesquisaMarca);
            if (!resposta.equals("-1.0")) {
                textResposta.setText("" + resposta);
            }else{
                textResposta.setText("");
            }

            // Cells are added only after every text is ready, in the order id, description,
            // answer.
            layout.addView(textIdMarca, param1);
            layout.addView(textNomeMarca, param2);
            layout.addView(textResposta, param3);

        } catch (Exception ignored) {

        }
        return layout;
    }

    /**
     * Passes the client id and document captured at construction along with the brand.
     */
    private String getNegPesquisaResposta(NegPesquisaMarca negPesquisaMarca) {
        return perPesquisa.getRespostaCliente(negPesquisaMarca, idCliente, documento);
    }

}
