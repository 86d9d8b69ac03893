/*
 * Shows order history rows, building a new horizontal row on every getView call. Each row is an
 * ImageView with no image followed by a vertical panel of eight lines: type, number, status, order
 * value, invoiced value, cut value, attendance percentage and observation. Cut and percentage are
 * derived from the two values: cut is getValorTotal minus getValorPedido, and percentage is
 * getValorPedido over getValorTotal times 100. Any exception is swallowed, and the row is returned
 * as far as it was built.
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

import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewHistorico extends BaseAdapter{
    
	Context context = null;
	List<NegHistorico> lista =  null;
	 
        public AdapterViewHistorico(Context _context, List<NegHistorico> _lista)
        {   
            context = _context;
            lista   = _lista;        	
        }
        
        public int getCount() { 	
                return lista.size(); 
        }
        
        public Object getItem(int position) {
                return lista.get(position);
        }
        public long getItemId(int position) {
                return position;
        }
        
        /**Devolve a view na posição atual*/
        public View getView( int position, View view, ViewGroup parent) { 	        	
        NegHistorico negHistorico = lista.get( position );       
        // The recycled view is ignored; every call goes through getLayout and creates new views.
        return getLayout(negHistorico);
    }
	
	/** Cria a view da linha (item ListView) */
    	private View getLayout(NegHistorico negHistorico)
    	{       
                // Created outside the try so a row can be returned even when a getter fails.
                LinearLayout linearLayout = new LinearLayout(context);
    		try 
                {  	
                               		
    		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding( 0, 6, 0, 6);    	
    		
    		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		Params.setMargins( 6, 0, 6, 0);
    		
    		//Icone
    		ImageView ivLogo = new ImageView(context);  
                // Takes only its margins, since no image is ever set on it.
                linearLayout.addView(ivLogo, Params);
                //fim img
                
                LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout  PanelV = new LinearLayout(context);
                PanelV.setOrientation(LinearLayout.VERTICAL);
                PanelV.setGravity(Gravity.BOTTOM);
                        
                //Tipo
                TextView textTipo = new TextView(context);
                textTipo.setTextSize(13);
                textTipo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                textTipo.setText("Tipo: " + negHistorico.getNomeOperacao());  
                PanelV.addView(textTipo);
                
                //Nr
                TextView textCodigo = new TextView(context);
                textCodigo.setTextSize(11);
                textCodigo.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                textCodigo.setText("Número: " + negHistorico.getId());  
                PanelV.addView(textCodigo);
                
                //Status
                TextView textStatus = new TextView(context);
                textStatus.setTextSize(11);
                textStatus.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                textStatus.setText("Status: " + negHistorico.getStatus());  
                PanelV.addView(textStatus);
                    
                //Vlr Pedido
                TextView textVlrPedido = new TextView(context);
                textVlrPedido.setTextSize(11);
                // "Valor Pedido" shows getValorTotal unformatted, while "Valor Faturado" below
                // shows getValorPedido through formatarDecimal2.
                textVlrPedido.setText("Valor Pedido: " + negHistorico.getValorTotal());  
                PanelV.addView(textVlrPedido);
                
                //Val Faturado
                TextView textVlrFaturado = new TextView(context);
                textVlrFaturado.setTextSize(11);
                textVlrFaturado.setText("Valor Faturado: " + srvFuncoes.formatarDecimal2(negHistorico.getValorPedido())); 
                PanelV.addView(textVlrFaturado);
                
                //Val Corte
                TextView textVlrCorte = new TextView(context);
                textVlrCorte.setTextSize(11);                
                // For example, a total of 200 with 150 invoiced gives a cut of 50.
                textVlrCorte.setText("Valor Corte: " + srvFuncoes.formatarDecimal2(negHistorico.getValorTotal() - negHistorico.getValorPedido())); 
                PanelV.addView(textVlrCorte);
                
                //Perc atendido
                TextView textPercAtendido = new TextView(context);
                textPercAtendido.setTextSize(11);  
                    
                String percFaturado;
                
                // When nothing was invoiced the percentage is the plain string "0", without
                // formatarDecimal2. Otherwise, 150 invoiced of 200 gives (150 / 200) * 100 = 75.
                if (negHistorico.getValorPedido() == 0)
                    percFaturado = "0";
                else
                    percFaturado = srvFuncoes.formatarDecimal2((negHistorico.getValorPedido() / negHistorico.getValorTotal()) *100);
                
                textPercAtendido.setText("% de Atendimento: " + percFaturado); 
                PanelV.addView(textPercAtendido);
    			         
                //Observacao 
                TextView textObservacao = new TextView(context);
                textObservacao.setTextSize(11);
                textObservacao.setTypeface(Typeface.DEFAULT);
                // String concatenation turns a null observation into the text "null" rather than
                // throwing.
                textObservacao.setText("Obs: " + negHistorico.getObservacao());  
                PanelV.addView(textObservacao);                
                        
                // The panel is attached last, so a failure in any line above returns the row with
                // only the ImageView.
                linearLayout.addView(PanelV, Params1);                       

            } catch (Exception E){
            }
            return linearLayout;
    	}
    }
