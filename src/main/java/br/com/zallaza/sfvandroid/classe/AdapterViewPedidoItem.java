/*
 * Renders order items as list rows. Each row has a status icon, the product description and unit
 * in bold, and a one-line summary of quantity, discount, prices, stock, price per box unit and
 * taxes. When PedidoItemView.historico is set, the row also gets a small table of past orders for
 * the item. getView builds each row fresh through getLayout, which draws on getHistorico and
 * doConverterNegativo. The adapter never changes isListaFoiAlterada itself; callers set and read
 * it through the accessors. getListaNegPedidoItem hands back the same list object the rows are
 * built from.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegItemHistorico;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.PedidoItemView;

import java.text.DecimalFormat;
import java.util.List;

public class AdapterViewPedidoItem extends BaseAdapter{
	
	Context context = null;
	List<NegPedidoItem> lista = null;
	boolean isListaFoiAlterada = false;
	/**
	 * Chooses whether the IMP figure uses getImpostosComDesconto or getImpostos.
	 */
	boolean aplicaDescontoImposto = false; // Realiza o desconto no total dos impostos
	/**
	 * The pattern "#0.0#" gives one or two decimals with the default locale's separator, so 3
	 * becomes "3.0" and 12.5 stays "12.5". Because the separator may be a comma, the results are
	 * later passed through replace(",", ".").
	 */
	DecimalFormat df3 = new DecimalFormat("#0.0#");
	
	public AdapterViewPedidoItem(Context context , List<NegPedidoItem> lista, boolean aplicaDescontoImposto) {
		this.context = context;
		this.lista = lista;
		this.aplicaDescontoImposto = aplicaDescontoImposto;
	}
	
	public boolean isListaFoiAlterada() {
		return isListaFoiAlterada;
	}

	public void setListaFoiAlterada(boolean isListaFoiAlterada) {
		this.isListaFoiAlterada = isListaFoiAlterada;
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
		
		NegPedidoItem comb = lista.get(position);
		
		return getLayout(comb);
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so edits made by the caller change what the rows
	 * show once the list is redrawn.
	 */
	public List<NegPedidoItem> getListaNegPedidoItem(){
		
		return lista;
	}
	
	private LinearLayout getLayout(NegPedidoItem comb) {
		
		LinearLayout linear = new LinearLayout( context );
		
    	try {
			
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setPadding(0, 6, 0, 6);
			
			LinearLayout.LayoutParams prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			prnLayout.setMargins(6, 0, 6, 0);
			
			ImageView iv = new ImageView( context );			
			// A quantity of zero or less shows the pending icon, and any positive quantity shows
			// the accept icon.
			if (comb.getQuantidade() <= 0)
				iv.setImageDrawable( context.getResources().getDrawable(R.drawable.pending) );
			else
				iv.setImageDrawable( context.getResources().getDrawable(R.drawable.accept) );
			
			
			linear.addView( iv, prnLayout );			
				
			prnLayout = new LinearLayout.LayoutParams( 
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			//  Parte de baixo
			LinearLayout prn = new LinearLayout( context );
				prn.setOrientation(LinearLayout.VERTICAL);
				prn.setGravity(Gravity.BOTTOM);
			
			TextView txt = new TextView( context );
			txt.setTextSize(13);
			txt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			// These settings let long product descriptions wrap over several lines instead of
			// being cut to one.
			txt.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			txt.setSingleLine(false);

			txt.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);

			txt.setText(comb.getNegProduto().getDescricao() + " - " + comb.getNegProduto().getUnidade());
			if (comb.getQuantidade() > 0)
				txt.setTextColor(Color.GREEN);

			// The red check comes after the green one, so a blocked product with a positive
			// quantity ends up red.
			if (comb.getNegProduto().isBloqueado())
				txt.setTextColor(Color.RED);
				
			prn.addView( txt);
			
			String qtde = "";
			String desc = "";
			String tot = "";
			String emp = "";
			String epq = "";
			String estoque = "";
			String idTb = "";
			double vlrUnit = 0;
			int ft = 0;
			
			double vlrUnitDesc = 0;

			// A negative quantity or discount is shown as blanks rather than as the number.
			if (comb.getQuantidade() < 0)
				qtde = "  ";
			else
				qtde = comb.getQuantidade() + "";

			if (comb.getDesconto() < 0)
				desc = "  ";
			else
				desc = comb.getDesconto() + "";

			// Despite its name, vlrUnitDesc holds the quantity, with negatives clamped to 0. It
			// later multiplies the per-unit tax.
			vlrUnitDesc = (comb.getQuantidade() < 0) ? 0
					: comb.getQuantidade();
			
			if (! comb.getNegProduto().isDigitaQuantidadeDecimal())
				qtde = srvFuncoes.doRemoverPontoZero(qtde);
				
			// The net value and the discounted unit price are shown as absolute values, so -15.5
			// appears as "15.5".
			tot = df3.format(doConverterNegativo(comb.getValorLiquido()));
			emp = df3.format(doConverterNegativo(comb.getValorUnitarioComDesconto()));
			// Stock gets its comma replaced right away, while tot and emp are replaced only when
			// the summary text is put together.
			estoque = df3.format(comb.getNegProduto().getEstoque()).replace(",", ".");
			idTb = comb.getNegProduto().getId();

			vlrUnit = doConverterNegativo(comb.getValorUnitarioComDesconto());
			ft = comb.getNegProduto().getFatorCaixa();
					
			// For example, 24.00 / 12 gives 2.00, shown as "2.00". vlrUnit is a double, so a box
			// factor of 0 gives Infinity, or NaN when the price is also 0, instead of throwing.
			double r = vlrUnit / ft;
			
			// String.format uses the default locale, which may use a comma, so the comma is turned
			// into a dot to match the other figures.
			epq = String.format("%.2f", r).replace(",", ".");
			
			String impostoComDesconto;
			// A zero quantity, including negatives already clamped to 0, is treated as 1. The IMP
			// figure then shows the tax for one unit: with a tax of 1.5, quantity 4 shows "6.0"
			// and quantity 0 shows "1.5".
			if (vlrUnitDesc == 0)
				vlrUnitDesc = 1;

			if (aplicaDescontoImposto) {
				impostoComDesconto = df3.format(comb.getImpostosComDesconto() * vlrUnitDesc);
			} else {
				impostoComDesconto = df3.format(comb.getImpostos() * vlrUnitDesc);
			}

			TextView txtQt = new TextView( context );
			txtQt.setTextSize(11);
			// The labels map as follows. Q is the quantity text, D the discount, V the discounted
			// unit price, T the price table id, L the net value, E the stock, F the price divided
			// by the box factor, PM the product's getDescontoMax, and IMP the tax total.
			txtQt.setText( 
				idTb + " | Q: "+ qtde +" | D: "+ desc.replace(",", ".") + 
				" | V: " + emp.replace(",", ".") + " | T: " + comb.getIdTabelaDePreco() + " | L: " + tot.replace(",", ".") +
					 " | E: "+ estoque + " | F: " + epq +  " | PM: " + comb.getNegProduto().getDescontoMax() +
					  " | IMP: " + impostoComDesconto);
			prn.addView( txtQt );

			// The static flag PedidoItemView.historico is read each time a row is built, so
			// changing it affects only rows created afterwards.
			if (PedidoItemView.historico) {
				View txtHistorico = getHistorico(comb);
				prn.addView( txtHistorico );
			}
			
			linear.addView( prn, prnLayout );			
			
		} catch (Exception ex) {
			// Any failure, including one raised inside getHistorico, only logs a fixed debug
			// message. The row is then returned with whatever was added before the failure.
			Log.d("AdapterViewPedidoItem", "Linha 70");
		}
		return linear;
	}
	
	/**
	 * Returns an empty vertical layout when the item has no history list or an empty one.
	 * Otherwise it returns a bold header row of six labels followed by one row per
	 * NegItemHistorico.
	 */
	private LinearLayout getHistorico(NegPedidoItem comb) {
		
		LinearLayout linearPrincipal = new LinearLayout( context );
		
		linearPrincipal.setOrientation(LinearLayout.VERTICAL);
		linearPrincipal.setGravity(Gravity.BOTTOM);
		
		if (comb.getListaItemHistorico() == null)
			return linearPrincipal;
		
		if (comb.getListaItemHistorico().size() <= 0)
			return linearPrincipal;
		
		LinearLayout linear = new LinearLayout( context );
		
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.BOTTOM);
		
		TextView txtDt = new TextView( context );
		txtDt.setTextSize(12);
		txtDt.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weight of 1 on each
		// of the six cells gives them equal shares of the row. This keeps header and data columns
		// aligned.
		txtDt.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtDt.setText("Data");
			
		linear.addView( txtDt );
		
		TextView txtQtdePed = new TextView( context );
		txtQtdePed.setTextSize(12);
		txtQtdePed.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtQtdePed.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtQtdePed.setText("Qtde Ped.");
			
		linear.addView( txtQtdePed );			
				
		TextView txtQtdeFat = new TextView( context );
		txtQtdeFat.setTextSize(12);
		txtQtdeFat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtQtdeFat.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtQtdeFat.setText("Qtde Fat.");
		
		linear.addView( txtQtdeFat );
		
		TextView txtValPed = new TextView( context );
		txtValPed.setTextSize(12);
		txtValPed.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtValPed.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtValPed.setText("Val Ped.");
			
		linear.addView( txtValPed );			
				
		TextView txtValFat = new TextView( context );
		txtValFat.setTextSize(12);
		txtValFat.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtValFat.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtValFat.setText("Val Fat.");
		
		linear.addView( txtValFat );
	
		TextView txtValUnit = new TextView( context );
		txtValUnit.setTextSize(12);
		txtValUnit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		txtValUnit.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
		txtValUnit.setText("Val Unit.");
		
		linear.addView( txtValUnit );
		
		linearPrincipal.addView( linear );
	
		int i = 0;
		for (i=0; i < comb.getListaItemHistorico().size(); i++) {
	    	
	    	// If an element is not a NegItemHistorico, this cast throws a ClassCastException,
	    	// which getLayout's catch absorbs, leaving the row without its history.
	    	NegItemHistorico itemHistorico = (NegItemHistorico) comb.getListaItemHistorico().get(i);
	    	
	    	linear = new LinearLayout( context );
	    	
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setGravity(Gravity.BOTTOM);
			
			TextView txtDtV = new TextView( context );
			txtDtV.setTextSize(10);
			txtDtV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtDtV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			// Date and both quantities are shown exactly as stored, while the three money fields
			// below are parsed and reformatted.
			txtDtV.setText(itemHistorico.getData());
				
			linear.addView( txtDtV );
			
			TextView txtQtdePedV = new TextView( context );
			txtQtdePedV.setTextSize(10);
			txtQtdePedV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtQtdePedV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			txtQtdePedV.setText(itemHistorico.getQuantidadePedido());
				
			linear.addView( txtQtdePedV );			
					
			TextView txtQtdeFatV = new TextView( context );
			txtQtdeFatV.setTextSize(10);
			txtQtdeFatV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtQtdeFatV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			txtQtdeFatV.setText(itemHistorico.getQuantidadeFaturada());
			
			linear.addView( txtQtdeFatV );
			
			TextView txtValPedV = new TextView( context );
			txtValPedV.setTextSize(10);
			txtValPedV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtValPedV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			// The stored value string is parsed with converterStringToDouble and then formatted by
			// formatarDecimal2 before display.
			txtValPedV.setText( srvFuncoes.formatarDecimal2( srvFuncoes.converterStringToDouble(itemHistorico.getValorPedido()).doubleValue() ) );
				
			linear.addView( txtValPedV );			
					
			TextView txtValFatV = new TextView( context );
			txtValFatV.setTextSize(10);
			txtValFatV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtValFatV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			txtValFatV.setText( srvFuncoes.formatarDecimal2( srvFuncoes.converterStringToDouble(itemHistorico.getValorFaturado()).doubleValue() ) );
			
			linear.addView( txtValFatV );
	
			TextView txtValUnitV = new TextView( context );
			txtValUnitV.setTextSize(10);
			txtValUnitV.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			txtValUnitV.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f));
			txtValUnitV.setText( srvFuncoes.formatarDecimal2( srvFuncoes.converterStringToDouble(itemHistorico.getValorUnitario()).doubleValue() ) );
				
			linear.addView( txtValUnitV );
		
			linearPrincipal.addView( linear );
		
		}
		
		return linearPrincipal;
	}
	
	/**
	 * Returns the magnitude of the value, so -12.5 becomes 12.5 and non-negative values pass
	 * through unchanged.
	 */
	private double doConverterNegativo(double valor){
		
		if (valor < 0)
			valor = valor * -1;
		
		return valor;
	}
		
}
