/*
 * Supplies ListView rows built in code from a list whose element type depends on the screen.
 * getView checks the exact class of the context. On RelDocumentosEmitidos each element is read as
 * a NegDocumentoFiscal and shown in two lines. Anywhere else it is cast to String and shown as a
 * single bold "Kit:" line. Rows are created fresh on each call rather than reused.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.view.RelDocumentosEmitidos;

import java.util.List;

public class AdapterGeralPadrao extends BaseAdapter {

    boolean liberaAcesso = false;

    Context context;
    /**
     * Holds NegDocumentoFiscal objects on RelDocumentosEmitidos and Strings elsewhere; any other
     * type reaching the String cast throws ClassCastException.
     */
    List<?> lista;//lista

    public AdapterGeralPadrao(Context _context, List<?> _lista)
    {
        context = _context;
        lista = _lista;
    }

    @Override
    public int getCount()
    {
        return lista.size();
    }

    @Override
    public Object getItem(int id) // retornar a instancia da lista
    {
        return lista.get(id);
    }

    @Override
    public long getItemId(int posicao) {
        return posicao;
    }

    //Escolhe o layout do item conforme a tela que usa o adaptador
    @Override
    public View getView(int posicao, View arg1, ViewGroup arg2)
    {
        Object objeto = lista.get(posicao);
        View view;
        // This is an exact class comparison, so a subclass of RelDocumentosEmitidos or a wrapped
        // context falls through to the generic layout.
        if(context.getClass() == RelDocumentosEmitidos.class)
            view = getLayoutDocumentosEmitidos(objeto);
        else
            view = getLayoutGenerico(objeto);//Preenche parte visual do item
        return view;
    }

    private View getLayoutGenerico(Object objeto)
    {
        LinearLayout linearLayout = null;
        View view = null;
        if(objeto != null) {
            String obj = (String) objeto;
            LinearLayout linear = new LinearLayout(context);
            //Orientacao vertical
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(2, 15, 0, 2);//para nao ficar tudo colado

            //Descricao
            TextView descricao = new TextView(context);
            // Example: the element "Verão" shows as "Kit: Verão".
            descricao.setText("Kit: " + obj);
            descricao.setTextSize(13);
            descricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            // Fixed height of 55 pixels, with bold 13 sp text.
            descricao.setHeight(55);
            descricao.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

            //Empilhando descricoes na vertical
            linearLayout.addView(descricao);
            view = linearLayout;
        }
        return view;
    }

    private View getLayoutDocumentosEmitidos(Object objeto)
    {
        LinearLayout linearLayout = null;
        View view = null;
        // The null check and the exact class test both guard the cast on the next line.
        if(objeto != null && objeto.getClass() == NegDocumentoFiscal.class) {
            NegDocumentoFiscal obj = (NegDocumentoFiscal) objeto;
            LinearLayout linear = new LinearLayout(context);
            //Orientacao vertical
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setPadding(2, 15, 0, 2);//para nao ficar tudo colado

            //Descricao
            TextView descricao = new TextView(context);
            //Descricao
            TextView descricao2 = new TextView(context);

            String status = "Normal";
            // Status code 12 is shown as Conting; every other code reads Normal.
            if(obj.getStatus() == 12)
                status  = "Conting";
            // getNegPedido() must return a pedido here; the first line reads, for example,
            // "Cliente: 7 Pedido: 120 Emissão: Normal".
            descricao.setText(
                    "Cliente: " + obj.getIdCliente()
                    + " Pedido: "+obj.getNegPedido().getId()
                    + " Emissão: "+status);
            // A second, smaller line holds the pedido's cadastro date and total, concatenated as
            // the getters return them.
            descricao2.setText(
                    "Data: "+obj.getNegPedido().getDataCadastro()
                    + " | Vlr: R$"+obj.getNegPedido().getValorTotal());

            descricao.setTextSize(13);
            descricao2.setTextSize(11);
            descricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            descricao.setHeight(55);
            descricao2.setHeight(55);
            descricao.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            descricao2.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);

            //Empilhando descricoes na vertical
            linearLayout.addView(descricao);
            // The order of addView calls sets the vertical order: the summary sits above the date
            // and total.
            linearLayout.addView(descricao2);
            view = linearLayout;
        }
        return view;
    }

    //Metodo devolve altura da tela do aparelho
    private int getAlturaDaTela()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = 0;
        if(metrics.widthPixels <= 240) {
            height = 69;
        }
        else if(metrics.widthPixels > 240 && metrics.widthPixels < 800) {
            height = 105;
        }
        else if (metrics.widthPixels >= 800) {
            height = 95;
        }
        return height;
    }
}
