/*
 * Builds one row view directly as a horizontal LinearLayout. There are two constructors for two
 * item kinds: a NegGrade product line of an order grid, and a NegGradePedido order in a sending
 * list. Both set the view id from the item (product id or order id) so click handlers can read it
 * back. Each puts a status icon on the left and a vertical text panel on the right that fills the
 * rest of the width. The formatter fields are initialised before either constructor body runs, so
 * they are ready when the texts are built.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegGradePedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

@SuppressWarnings("deprecation")
class AdapterViewGenerico extends LinearLayout {
    
        /**
         * NumberFormat.getCurrencyInstance takes its currency from the country part, BR.
         */
        Locale locale = new Locale("US", "BR");
        DecimalFormat df = new DecimalFormat ( "#00.00##" );	
        /**
         * Always two decimals. The separator follows the default locale, which is why the texts
         * below replace commas with dots.
         */
        DecimalFormat df1 = new DecimalFormat ( "0.00" );
        NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
        
        public AdapterViewGenerico(Context context, NegGrade item)
	{
		// Right after super, the row id is set to the product id run through converterStringToInt.
		// This is how click handlers get the product back from the clicked view.
		super(context);
                //set the entire layout’s id to product id. This is very important in order to 
                //further extract stuff when the item is clicked

                setId( srvFuncoes.converterStringToInt(item.getProdutoId()));
                setOrientation(LinearLayout.HORIZONTAL);
                setPadding( 0, 6, 0, 6);
            		
                LayoutParams Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                Params.setMargins( 6, 0, 6, 0);
            		
                ImageView ivLogo = new ImageView(context); 
                // The pending icon is shown when the quantity is "0" or empty, and the accept icon
                // otherwise. getQtde must not be null.
                if (item.getQtde().equals("0") || item.getQtde().equals("")) 
                    ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.pending));
		else
                    ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.accept));

                this.addView(ivLogo, Params);
                LayoutParams Params1 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
                LinearLayout  PanelV = new LinearLayout(context);
                PanelV.setOrientation(LinearLayout.VERTICAL);
                PanelV.setGravity(Gravity.BOTTOM);
                
                //Descricao do produto
                TextView textDescricao = new TextView(context);
                textDescricao.setTextSize(13);
                textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                // Heading is "product - description - unit". It is coloured red only when
                // getBloquear is exactly "S"; a null flag keeps the default colour.
                textDescricao.setText(item.getProdutoId() + " - "+ item.getDescricao() + " - " + item.getUn());
                
                //configura o bloqueio do item
                if (item.getBloquear() != null && item.getBloquear().equals("S"))
                    textDescricao.setTextColor(Color.RED);
                
                PanelV.addView(textDescricao);
                
                //Desconto
                String desc = "";
                // An empty discount becomes five spaces before it is parsed into the D value
                // below.
                if (item.getDesconto().equals(""))
                    desc = "     ";
                else
                    desc = item.getDesconto();
                
                //Quantidade
                String qtde = item.getQtde();
                // A quantity with a dot is kept as is. One without a dot is converted to int and
                // passed to formataZerosaEsquerda with width 4. An empty quantity becomes four
                // spaces. QC and QA below follow the same rule.
                if (!qtde.equals(""))
                {
                    if (qtde.contains("."))
                        qtde = item.getQtde();
                    else
                        qtde = srvFuncoes.formataZerosaEsquerda(srvFuncoes.converterStringToInt(item.getQtde()),4);
                }
                else
                    qtde = "    ";
                //Quantidade de Corte da venda por estoque
                String qtdeCorte = item.getQtdeCorte();
                // Same handling as the quantity, applied to the cut quantity.
                if (!qtdeCorte.equals(""))
                {
                    if (qtdeCorte.contains("."))
                        qtdeCorte = item.getQtdeCorte();
                    else
                        qtdeCorte = srvFuncoes.formataZerosaEsquerda(srvFuncoes.converterStringToInt(item.getQtdeCorte()),4);
                }
                else
                    qtdeCorte = "    ";
                //Quantidade atendida
                String qtdeAtd1 = item.getQtdeAtendida();
                // Same handling again, applied to the attended quantity.
                if (!qtdeAtd1.equals(""))
                {
                    if (qtdeAtd1.contains("."))
                        qtdeAtd1 = item.getQtdeAtendida();
                    else
                        qtdeAtd1 = srvFuncoes.formataZerosaEsquerda(srvFuncoes.converterStringToInt(item.getQtdeAtendida()),4);
                }
                else
                    qtdeAtd1 = "    ";
                
                // The net value and the discounted unit value both go through df1, so each has
                // exactly two decimals before the comma-to-dot swap.
                String vlrLiq = df1.format(item.getValorLiquido());
                String vlrUnComDesconto = df1.format(item.getValorUnComDesconto());
                // ".00" is stripped from the discount before parsing. For example, "5.00" becomes
                // "5", is parsed as 5.0 and is formatted back to "5.00" (or "5,00", turned into a
                // dot in the text).
                String desconto = df1.format(srvFuncoes.converterStringToDouble(desc.replace(".00", "")));
                //Texto da descricao
                    
                String texto = "";
                // The text always breaks onto a second line before V. A third "Status:" line is
                // added only when getStatus is non-empty.
                if (item.getStatus().length() == 0)
                    texto = "QS: " + qtde + " | QC: " + qtdeCorte + " | QA: " + qtdeAtd1 + " | D: " + desconto.replace(",", ".") + " \n| V: " + vlrUnComDesconto.replace(",", ".") + " | T: " + item.getTabela() + " | L: " + vlrLiq.replace(",", ".") + " | E: " + item.getEstoque();
                else
                    texto = "QS: " + qtde + " | QC: " + qtdeCorte + " | QA: " + qtdeAtd1 + " | D: " + desconto.replace(",", ".") + " \n| V: " + vlrUnComDesconto.replace(",", ".") + " | T: " + item.getTabela() + " | L: " + vlrLiq.replace(",", ".") + " | E: " + item.getEstoque() + "\nStatus: " + item.getStatus();
                    
                // All the detail fields share this one smaller TextView under the heading.
                TextView textQtde = new TextView(context);
                textQtde.setTextSize(11);                
                textQtde.setText(texto);                
                PanelV.addView(textQtde);
		
                this.addView(PanelV,Params1);
	}
    
	/**
	 * Row for an order in the sending list. Right after super, the row id is set to getIdPedido so
	 * a click handler can recover the order.
	 */
	public AdapterViewGenerico(Context context, NegGradePedido item)
	{
        super(context);
        //set the entire layout’s id to order id. This is very important in order to 
        //further extract stuff when the item is clicked
        
        setId( item.getIdPedido());
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding( 0, 6, 0, 6);
            		
        LayoutParams Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Params.setMargins( 6, 0, 6, 0);
            		
        ImageView ivLogo = new ImageView(context); 
                
        // Each send status E, P, F and M has its own icon. Any other value leaves the ImageView
        // empty, and a null status throws NullPointerException from the string switch.
        switch (item.getStatusEnvio())
        {
            case "E":
                ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.evsucesso));
           break;
            case "P":
                ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.evpendente));
            break;
            case "F":
                ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.evfalha));
            break;     
            case "M":
                ivLogo.setImageDrawable( context.getResources().getDrawable( R.drawable.evmanual));
           break;          
        }              
        this.addView(ivLogo, Params);
        LayoutParams Params1 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        LinearLayout  PanelV = new LinearLayout(context);
        PanelV.setOrientation(LinearLayout.VERTICAL);
        PanelV.setGravity(Gravity.BOTTOM);            
            
        //Cliente - Valor
        TextView textDescricao = new TextView(context);
        textDescricao.setTextSize(13);
        textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The order total is formatted with nf, the currency formatter built from the BR locale.
        textDescricao.setText(item.getIdCliente() + " - " + item.getNomeCliente() + " - " + nf.format(item.getValorTotal()) );            
        PanelV.addView(textDescricao);
            
        
        //Pedido - Operacao | Log de envio
        String texto = item.getIdPedido() + " - " + item.getNomeOperacao() + " | " + item.getLogEnvio();
        
        TextView textQtde = new TextView(context);
        textQtde.setTextSize(11);                
        textQtde.setText(texto);                
        PanelV.addView(textQtde);
		
        // The text panel is added after the icon, so it fills the width left of it.
        this.addView(PanelV,Params1);
		
	}

}
