/*
 * Renders order items, one NegGrade per row, as views built in code on every getView call. Each
 * row is a horizontal LinearLayout with an ImageView in the first column and a vertical text
 * column in the second. The column shows id and description, status, unit and total value
 * formatted by srvFuncoes.formatarMoeda, and the ordered quantity with its unit. The atendida,
 * corte and percentage lines are added only when their quantity strings are non-empty.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterHsItensPedido extends BaseAdapter {

    Context context;
    /**
     * Held by reference; getCount and getView read it live.
     */
    List<NegGrade> lista;//lista

    //Metodo construtor
    public AdapterHsItensPedido(Context _context, List<NegGrade> _lista)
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
    public Object getItem(int i) // retornar a instancia da lista
    {
        return lista.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        NegGrade obj = lista.get(position);
        View view = getLayout(obj);//Preenche parte visual do item
        return view;
    }

    //Metodo que monta o grid de visualizacao na lista
    private View getLayout(NegGrade negGrade)
    {
        LinearLayout layoutPadrao = new LinearLayout(context);
        // An exception in this block leaves layoutPadrao with only the views added before it.
        // Because panelV is attached at the end, such a row holds just the image column.
        try {
        /*
        Nivel do objeto mais externo
        Tipo Vertical = V
        Tipo Horizontal = H
         */
            layoutPadrao.setOrientation(LinearLayout.HORIZONTAL);
            layoutPadrao.setPadding(0, 6, 0, 6);//Para nao ficar tudo colado

            LinearLayout.LayoutParams layoutLinhaH0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Six-pixel left and right margins separate the image column from the text column.
            layoutLinhaH0.setMargins(6, 0, 6, 0);//Margem entre colunas

            //imageLogotipo
            ImageView ivLogo = new ImageView(context);

            layoutPadrao.addView(ivLogo, layoutLinhaH0);//Adicionado logo na coluna 0

            LinearLayout.LayoutParams layoutLinhaV = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout panelV = new LinearLayout(context);
            panelV.setOrientation(LinearLayout.VERTICAL);
            // Gravity.BOTTOM pushes the stacked lines to the bottom of the column when it is
            // taller than its content.
            panelV.setGravity(Gravity.BOTTOM);

            //Descricao
            TextView checkBoxProduto = new TextView(context);
            checkBoxProduto.setTextSize(13);
            checkBoxProduto.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            checkBoxProduto.setText(negGrade.getProdutoId() + " - " + negGrade.getDescricao());
            panelV.addView(checkBoxProduto);

            //Status linha
            TextView checkBoxStatus = new TextView(context);
            checkBoxStatus.setTextSize(11);
            checkBoxStatus.setTypeface(Typeface.DEFAULT);
            checkBoxStatus.setText("Status: " + negGrade.getStatus());
            panelV.addView(checkBoxStatus);

            //vlruniteme
            TextView checkBoxVlrUnite = new TextView(context);
            checkBoxVlrUnite.setTextSize(11);
            checkBoxVlrUnite.setTypeface(Typeface.DEFAULT);
            // The unit price here, and getValorLiquido as the total on the next line, both pass
            // through srvFuncoes.formatarMoeda before being labelled.
            checkBoxVlrUnite.setText("Vrl Unitário: " + srvFuncoes.formatarMoeda(negGrade.getValor()));
            panelV.addView(checkBoxVlrUnite);

            //vlrliquidoitem
            TextView checkBoxVlrTotal = new TextView(context);
            checkBoxVlrTotal.setTextSize(11);
            checkBoxVlrTotal.setTypeface(Typeface.DEFAULT);
            checkBoxVlrTotal.setText("Vrl Total: " + srvFuncoes.formatarMoeda(negGrade.getValorLiquido()));
            panelV.addView(checkBoxVlrTotal);

            //Qtdedigitada
            TextView checkBoxQtde = new TextView(context);
            checkBoxQtde.setTextSize(11);
            checkBoxQtde.setTypeface(Typeface.DEFAULT);
            // Quantity and unit are joined with a space, so 12 and CX give "Qtde Pedido: 12 CX";
            // the atendida and corte lines reuse the same unit.
            checkBoxQtde.setText("Qtde Pedido: " + negGrade.getQtde()+" "+negGrade.getUn());
            panelV.addView(checkBoxQtde);

            //Qtdeatendida
            if(!negGrade.getQtdeAtendida().isEmpty())
            {
                // Created only when getQtdeAtendida is non-empty; the same test also gates the
                // percentage line further down.
                TextView checkBoxQtdeAtd = new TextView(context);
                checkBoxQtdeAtd.setTextSize(11);
                checkBoxQtdeAtd.setText("Qtde Atendida: " + negGrade.getQtdeAtendida()+" "+negGrade.getUn());
                panelV.addView(checkBoxQtdeAtd);
            }

            //Corte
            if(!negGrade.getQtdeCorte().isEmpty())
            {
                // The corte line appears only when getQtdeCorte is non-empty, independently of
                // atendida.
                TextView checkBoxCorte = new TextView(context);
                checkBoxCorte.setTextSize(11);
                checkBoxCorte.setText("Qtde Corte: " + negGrade.getQtdeCorte()+" "+negGrade.getUn());
                panelV.addView(checkBoxCorte);
            }

            //% Atendido
            if(!negGrade.getQtdeAtendida().isEmpty())
            {
                TextView checkBoxPercatd = new TextView(context);
                checkBoxPercatd.setTextSize(11);
                // Both quantity strings go through srvFuncoes.converterStringToInt, and atendida
                // times 100 is divided by the ordered quantity. So 9 atendida of 12 gives 900/12 =
                // 75. With int values the result truncates, so 2 of 3 gives 66.
                checkBoxPercatd.setText("% de Atendimento: " + (srvFuncoes.converterStringToInt(negGrade.getQtdeAtendida())*100/srvFuncoes.converterStringToInt(negGrade.getQtde())));
                panelV.addView(checkBoxPercatd);
            }

            // layoutLinhaV gives the text column MATCH_PARENT width next to the wrap_content image
            // column.
            layoutPadrao.addView(panelV, layoutLinhaV);//Adicionado conteudo na coluna 1
        }
        catch(Exception ex)
        {
            String abc = ex.toString();
        }
        return layoutPadrao;
    }
}
