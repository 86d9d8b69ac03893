/*
 * Builds one product row of a table as a LinearLayout subclass, doing all the work inside its
 * constructor. Each NegTabRvProduto therefore needs its own instance. The row is an image slot
 * with 6-pixel side margins, followed by a vertical panel. The panel holds the bold product id and
 * description, then a smaller line with quantity, unit value and total value. Unlike the
 * BaseAdapter classes alongside it, this class holds no list and has no getView.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegTabRvProduto;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class AdapterViewTabRvProduto extends LinearLayout {

    Locale locale = new Locale("US", "BR");
    DecimalFormat df = new DecimalFormat("#00.00##");
    NumberFormat nf  = NumberFormat.getCurrencyInstance(locale);

    public AdapterViewTabRvProduto(Context context, NegTabRvProduto item) {

        // super(context) must run first. Java then runs the field initializers for locale, df and
        // nf before the rest of this body.
        super(context);
        try {

            // The view itself is the horizontal row container; no separate outer layout is created
            // as in the adapters.
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setPadding(0, 6, 0, 6);

            /********************************************************
             *  PANEL 1
             *******************************************************/
            // Altura e Largura do Panel Principal
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Ajustes
            Params.setMargins(6, 0, 6, 0);

            //ImageView
            ImageView ivLogo = new ImageView(context);

            // The ImageView gets no drawable, so it shows as empty space formed by its side
            // margins.
            this.addView(ivLogo, Params);

            /********************************************************
             *  PANEL 2
             *******************************************************/
            // Altura e Largura do Panel Principal
            Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Criar o Panel
            LinearLayout PanelV = new LinearLayout(context);
            // Params has just been replaced by a FILL_PARENT, margin-free instance for the text
            // panel; ivLogo keeps the first one.
            PanelV.setOrientation(LinearLayout.VERTICAL);
            PanelV.setGravity(Gravity.BOTTOM);

            //Descrição
            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13f);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD); // negrito
            // Id and description are joined with a bare "-" with no spaces, unlike the " - "
            // separators used in the adapters.
            textDescricao.setText(item.getIdProduto() + "-" + item.getDescricao());

            // Adicionar os componentes na linha
            PanelV.addView(textDescricao);

            //Quantidade, Valor unitário e Valor total
            String var = "Quantidade: " + item.getQuantidade() + " | " +
                         "Valor Un: R$" + item.getValorUnit() + " | " +
                         "Valor Total: " + item.getValorTotal();

            // The values are concatenated raw. "R$" precedes only the unit value, and the total
            // shows the string conversion of getValorTotal.
            TextView textQtde = new TextView(context);
            textQtde.setTextSize(11f);
            textQtde.setText(var);

            PanelV.addView(textQtde);

            // The panel fills the width left after the image slot.
            this.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        }catch (Exception e){

        }
    }
}
