/*
 * Shows each NegAcerto as a horizontal row of three white cells: the operation name on the left,
 * the document number in the center and the value on the right, formatted by
 * srvFuncoes.formatarMoeda. getView ignores the recycled view and builds a new row through
 * getLayout on every call. As a result, rows share nothing except the context and the list.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterViewAcerto extends BaseAdapter  {
    Context context;
    List<NegAcerto> lista;

    DecimalFormat df2 = new DecimalFormat("0.00");

   // Constructor Method
    public AdapterViewAcerto(Context c, List<NegAcerto> lista){
        context = c;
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
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        // The recycled view passed in is not used; every bind allocates a complete new row.
        v = getLayout(lista.get(i));
        return v;
    }

    public View getLayout (NegAcerto negAcerto){

        LinearLayout PanelV = new LinearLayout(context);
        // The row's view id is set to the acerto's id, so a caller holding the row can tell which
        // entry it shows.
        PanelV.setId(negAcerto.getId());
        PanelV.setOrientation(LinearLayout.HORIZONTAL);
         // Each cell gets weight 1 and a fixed height of 60 pixels. With equal weights and
         // MATCH_PARENT widths, the row is split into thirds.
         LinearLayout.LayoutParams 	Params1 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 60,1);
        LinearLayout.LayoutParams 	Params2 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 60,1);
         LinearLayout.LayoutParams 	Params3 = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 60,1);
        LinearLayout.LayoutParams 	Params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        Params.setMargins(0, 0, 0, 0);


        LinearLayout PanelE = new LinearLayout(context);
        LinearLayout PanelD = new LinearLayout(context);
        LinearLayout PanelB = new LinearLayout(context);
        PanelE.setOrientation(LinearLayout.VERTICAL);
        // The three panels use different gravity: the name is aligned left, the document number
        // centered and the value right.
        PanelE.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        PanelD.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        PanelB.setGravity(Gravity.CENTER);
        PanelE.setBackgroundColor(Color.WHITE);
        PanelD.setBackgroundColor(Color.WHITE);
        PanelB.setBackgroundColor(Color.WHITE);

        TextView textNome = new TextView(context);
        textNome.setTextSize(14);
        textNome.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        textNome.setText(negAcerto.getOperacaoAcertoNome());

        TextView textNrDocumento = new TextView(context);
        textNrDocumento.setTextSize(14);
        textNrDocumento.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        textNrDocumento.setText(negAcerto.getNumeroDocumento());

        TextView textValor = new TextView(context);
        textValor.setTextSize(14);
        // Unlike the other two cells, the value text is set without an explicit typeface, so it
        // keeps the TextView default.
        textValor.setText(srvFuncoes.formatarMoeda(negAcerto.getValor()));


        PanelE.addView(textNome);
        PanelB.addView(textNrDocumento);
        PanelD.addView(textValor);

        PanelV.addView(PanelE, Params1);
        PanelV.addView(PanelB, Params2);
        PanelV.addView(PanelD, Params3);
        return PanelV;
    }
}
