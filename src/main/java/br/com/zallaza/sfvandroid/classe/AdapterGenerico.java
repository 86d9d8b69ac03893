/*
 * Feeds a list view from a list of NegGrade. The list is held by reference and read live, so later
 * changes to it appear only after the adapter is told the data changed. Each row is a new
 * AdapterViewGenerico, and an item's id is just its position.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.zallaza.sfvandroid.negocio.NegGrade;

import java.util.List;

/**
 * Lista de itens de pedido (NegGrade); cada linha é um AdapterViewGenerico.
 */
public class AdapterGenerico extends BaseAdapter {
    private Context context = null;
    private List<NegGrade> lista = null;

    public AdapterGenerico(Context context, List<NegGrade> lista) {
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
        // convertView is ignored, so no row view is recycled while scrolling.
        return new AdapterViewGenerico(context, lista.get(position));
    }
}
