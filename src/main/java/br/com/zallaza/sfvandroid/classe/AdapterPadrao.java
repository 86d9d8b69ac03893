/*
 * Lists NegRegraBonificacaoProduto entries as rows built in code. Each row is a horizontal bar of
 * three cells: codPedido, produto id with description, and quantity. getView builds a new row on
 * each call. getLayout sizes the cells using getAlturaDaTela, which derives a pixel row height
 * from the screen width.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegRegraBonificacaoProduto;

import java.util.List;

public class AdapterPadrao extends BaseAdapter {

    boolean liberaAcesso = false;

    Context context;
    List<NegRegraBonificacaoProduto> lista;//lista

    //Metodo construtor

    public AdapterPadrao(Context _context, List<NegRegraBonificacaoProduto> _lista){
        context = _context;
        lista = _lista;
    }

    //Métodos obrigatórios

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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NegRegraBonificacaoProduto obj = lista.get(position);
        View view = getLayout(obj);//Preenche parte visual do item

        return view;
    }

    //Metodo que monta o grid de visualizacao na lista
    private View getLayout(NegRegraBonificacaoProduto obj)
    {
        LinearLayout layoutPadrao = new LinearLayout(context);
        try
        {
            //Nivel do objeto mais externo
            //Tipo Vertical = V
            //Tipo Horizontal = H
            layoutPadrao.setOrientation(LinearLayout.HORIZONTAL);
            layoutPadrao.setPadding(0, 6, 0, 6);//Para nao ficar tudo colado

            // The height comes from the screen width. For example, a 720 px wide screen gives 45
            // px rows; up to 240 px it is -1, the MATCH_PARENT constant.
            int altura = getAlturaDaTela();


            LinearLayout.LayoutParams layoutLinhaH0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    altura);

            // All three cells ask for MATCH_PARENT width with weights 3, 1 and 3. LinearLayout
            // spreads the negative leftover by weight, so for a panel of width W each cell loses
            // its share of 2W. The code and quantity cells get W/7 each, and the description gets
            // 5W/7.
            LinearLayout.LayoutParams layoutLinhaV1P3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    altura, 3);

            LinearLayout.LayoutParams layoutLinhaV2P1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    altura, 1);

            LinearLayout.LayoutParams layoutLinhaV3P3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    altura, 3);

            // These margins apply only to the panel's params, indenting the whole bar six pixels
            // on each side.
            layoutLinhaH0.setMargins(6, 0, 6, 0);

            //Horizontal panel
            LinearLayout panelV = new LinearLayout(context);
            panelV.setOrientation(LinearLayout.HORIZONTAL);
            panelV.setGravity(Gravity.BOTTOM);

            //codPedido
            TextView cod = new TextView(context);
            cod.setTextSize(11);
            cod.setText(obj.getCodPedido());
            cod.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);

            //Descricao
            TextView descricao = new TextView(context);
            descricao.setTextSize(11);
            descricao.setText(obj.getProdutoId() +"-"+obj.getProdutoDescricao());
            descricao.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

            //quantidade
            TextView checkBoxQtde = new TextView(context);
            checkBoxQtde.setTextSize(11);
            // Concatenating with an empty string hands setText a String, so a numeric quantity is
            // displayed as text rather than taken as a resource id.
            checkBoxQtde.setText(""+obj.getQuantidade());
            checkBoxQtde.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);

            // The order of addView calls fixes the left-to-right order: code, description,
            // quantity.
            panelV.addView(cod, layoutLinhaV1P3);
            panelV.addView(descricao, layoutLinhaV2P1);
            panelV.addView(checkBoxQtde, layoutLinhaV3P3);
            layoutPadrao.addView(panelV, layoutLinhaH0);//Adicionado conteudo na coluna 1
        }
        catch (Exception e)
        {

        }

        return layoutPadrao;
    }

    //Metodo devolve altura da tela do aparelho
    private int getAlturaDaTela()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = 0;
        // Widths of 240 or less give -1, 241 to 799 give 45, and 800 and up give 55. The three
        // branches cover every width, so the initial 0 is never returned.
        if(metrics.widthPixels <= 240) {
            height = -1;
        }
        else if(metrics.widthPixels > 240 && metrics.widthPixels < 800) {
            height = 45;
        }
        else if (metrics.widthPixels >= 800) {
            height = 55;
        }
        return height;
    }
}
