/*
 * Builds each contact row in code instead of inflating a layout: a vertical LinearLayout with a
 * bold code-and-name line above a smaller level line. The caller's list is kept by reference and
 * read on every call, and item ids are positions.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegContato;

import java.util.List;

/**
 * Lista de contatos da rota: código e nome em negrito, nível abaixo.
 */
public class AdapterViewContato extends BaseAdapter {
    private Context context = null;
    private List<NegContato> lista = null;

    public AdapterViewContato(Context context, List<NegContato> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call; convertView is never reused.
        NegContato negContato = lista.get(position);
        LinearLayout linha = new LinearLayout(context);
        linha.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, while setTextSize takes scaled sp units.
        linha.setPadding(12, 8, 12, 8);

        TextView textNome = new TextView(context);
        textNome.setTextSize(14);
        textNome.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // A contact with code 15 and name X shows as "15 - X".
        textNome.setText(negContato.getCodigo() + " - " + negContato.getNome());
        linha.addView(textNome);

        TextView textNivel = new TextView(context);
        textNivel.setTextSize(11);
        textNivel.setText("Nível: " + negContato.getNivel());
        linha.addView(textNivel);
        return linha;
    }
}
