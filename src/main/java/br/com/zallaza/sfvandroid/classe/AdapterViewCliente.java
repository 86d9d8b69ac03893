/*
 * Renders each NegCliente as a horizontal strip of five text cells: situation, positivado flag, id
 * plus name, visit sequence and blocked flag. The name comes from the nome fantasia unless
 * tipoLista differs from "Fantasia", in which case the razao social is used. Row height depends on
 * the screen width. The situation cell takes its background and text colors from LegendaCliente,
 * keyed by getSinalizar. Each getView call builds a new row; an exception leaves the row only
 * partly filled.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewCliente extends BaseAdapter{
    Context context = null;
    List<NegCliente> lista = null;
    /**
     * The constructor always replaces this default. Any value other than exactly "Fantasia"
     * selects the razao social. A null value makes the equals call throw inside getLayout's try,
     * and the row is returned without its cells.
     */
    String tipoLista = "Fantasia";

    public AdapterViewCliente(Context c, List<NegCliente> l, String tipo){
        context = c;
        lista = l;
        tipoLista = tipo;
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
    public View getView(int j, View view, ViewGroup viewGroup) {
        View v;
        v = getLayout(lista.get(j));
        return v;
    }

    private View getLayout(NegCliente negCliente){
        LinearLayout PanelV = new LinearLayout(context);
        try {

            DisplayMetrics m = context.getResources().getDisplayMetrics();
            int altura = 0;
            int largura = ViewGroup.LayoutParams.MATCH_PARENT;
            // row height depends on the screen width
            if (m.widthPixels <= 240) {
                altura = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (m.widthPixels > 240 && m.widthPixels < 800) {
                altura = 45;
            } else if (m.widthPixels >= 800) {
                altura = 55;

            }


            LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(largura, altura);
            // All cells use MATCH_PARENT width, so the negative leftover is split by weight: the
            // weight-1 description gets about 9/13 of the row and each weight-3 cell about 1/13.
            // Only the description has wrap-content height; the other cells use the screen-based
            // height.
            LinearLayout.LayoutParams Params2 = new LinearLayout.LayoutParams(largura, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            LinearLayout.LayoutParams Params3 = new LinearLayout.LayoutParams(largura, altura, 3);

            Params1.setMargins(6, 0, 6, 0);

            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setGravity(Gravity.CENTER_HORIZONTAL);
            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setPadding(0, 6, 0, 6);

            TextView txtSequencia = new TextView(context);
            TextView txtSituacao = new TextView(context);
            TextView txtBloqueado = new TextView(context);
            TextView txtDescricao = new TextView(context);
            TextView txtPositivado = new TextView(context);

            String nome = negCliente.getNomeFantasia();

            if (!tipoLista.equals("Fantasia"))
                nome = negCliente.getRazaoSocial();
            // A client whose situation is "I" gets its description text drawn in red; other
            // situations keep the default color.
            if (negCliente.getSituacao().equals("I")) {
                txtDescricao.setTextColor(Color.RED);
            }

            txtDescricao.setText(negCliente.getId() + " - " +
                    nome);

            txtSequencia.setGravity(Gravity.CENTER);
            txtSituacao.setGravity(Gravity.CENTER);
            txtBloqueado.setGravity(Gravity.CENTER);
            txtPositivado.setGravity(Gravity.CENTER);

            txtDescricao.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            txtSequencia.setTextSize(11);
            txtSituacao.setTextSize(11);
            txtBloqueado.setTextSize(11);
            txtPositivado.setTextSize(11);
            txtDescricao.setTextSize(12);
            // The visit sequence is passed through srvFuncoes.converterDoubleToInt before it is
            // shown.
            txtSequencia.setText("" + srvFuncoes.converterDoubleToInt( negCliente.getSequenciaDeVisita() ));
            txtBloqueado.setText(negCliente.getBloqueado());
            txtPositivado.setText(negCliente.getPositivado());
            txtSituacao.setBackgroundColor(LegendaCliente.getBackgroundColor(negCliente.getSinalizar()));
            txtSituacao.setTextColor(LegendaCliente.getTextColor(negCliente.getSinalizar()));

            txtSituacao.setText(negCliente.getSituacao());

            // The order of these addView calls sets the on-screen column order: situation,
            // positivado, description, sequence, blocked.
            PanelV.addView(txtSituacao, Params3);
            PanelV.addView(txtPositivado, Params3);
            PanelV.addView(txtDescricao, Params2);
            PanelV.addView(txtSequencia, Params3);
            PanelV.addView(txtBloqueado, Params3);

        } catch (Exception ex){
            ex.getMessage();
        }

        return PanelV;
    }
}
