/*
 * Lists financial titles, building a new horizontal row on every getView call. Each row has an
 * ImageView with no image on the left and a vertical panel on the right. The panel holds a bold
 * heading, an optional seller line and a details line. menuOrigem decides whether the heading
 * shows the client or the document number, and whether the details repeat the document number. The
 * heading colour comes from the comment flag and the overdue state. Any exception is swallowed,
 * and the row is returned as far as it was built.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;

import java.util.List;

public class AdapterViewFinanceiro extends BaseAdapter{
    private Context          context;
    private List<NegFinanceiro> lista;
    /**
     * A value of 1 selects the client-centred texts; any other value selects the document-centred
     * ones.
     */
    private int            menuOrigem            = 0;
    
    public AdapterViewFinanceiro(Context _context, List<NegFinanceiro> _lista, int _menuOrigem)
        {
            context = _context;
            lista = _lista;
            menuOrigem = _menuOrigem;
        }
	
    
    @Override
    public int getCount() {
        return lista.size();		
    }

    @Override
    public Object getItem( int position ) {        
        return lista.get( position );       
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( int position, View view, ViewGroup parentView ) {		
        NegFinanceiro negFinanceiro = lista.get( position );        
        // The recycled view is ignored, so each call builds a full new row.
        return getLayout(negFinanceiro);
    }
	
	/** Cria a view da linha (item ListView) */
        private View getLayout(NegFinanceiro negFinanceiro)
        { 
        	// Declared outside the try so it can be returned even when building fails partway.
        	LinearLayout  linearLayout = new LinearLayout(context);
        	try {     		       		
            		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        		linearLayout.setPadding( 0, 6, 0, 6);    			
        		
        		LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        		Params.setMargins( 6, 0, 6, 0);
        		
        		//img
        		ImageView ivLogo = new ImageView(context);        	
                                
        		// The ImageView gets no drawable, so it occupies only its 6-pixel side margins.
        		linearLayout.addView(ivLogo, Params);
        		//fim img         
                        		
        		LinearLayout.LayoutParams Params1 = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        		LinearLayout  PanelV = new LinearLayout(context);
        		PanelV.setOrientation(LinearLayout.VERTICAL);
        		PanelV.setGravity(Gravity.BOTTOM);
                        
    			//Descricao do cliente	
        		TextView textDescricao = new TextView(context);
    			textDescricao.setTextSize(13);
    			textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        
                        // With menuOrigem 1 the heading is "Cli: id-name"; otherwise it is
                        // "Documento: number".
                        if (menuOrigem == 1)
                        {
                            textDescricao.setText("Cli: " + negFinanceiro.getIdCliente() + "-" + negFinanceiro.getDescCliente());   
                        }
                        else
                        {
                            textDescricao.setText("Documento: " + negFinanceiro.getNrDocumento());   
                        }
                         
    			//Define a cor do texto caso encontre um comentario                    
                        if (negFinanceiro.isComentario() && negFinanceiro.getTituloVencido() == 2) //2 = Vencido
                            textDescricao.setTextColor(Color.GREEN);
                        else if(!negFinanceiro.isComentario() && negFinanceiro.getTituloVencido() == 2)
                            textDescricao.setTextColor(Color.RED);
                        else
                            textDescricao.setTextColor(Color.BLACK);
                        
                        PanelV.addView(textDescricao);
    			
                        // The details line carries the document number only in the client-centred
                        // mode, because there the heading shows the client instead.
                        String texto = "";
                        //Valor
                        if (menuOrigem == 1)
                            texto = "Tipo: " + negFinanceiro.getTipo() + " | Nr Doc: " + negFinanceiro.getNrDocumento() + " | Valor: R$" + negFinanceiro.getValor() + " | Venc.: " + negFinanceiro.getVencimento();
                        else
                            texto = "Tipo: " + negFinanceiro.getTipo() + " | Valor: R$" + negFinanceiro.getValor() + " | Venc.: " + negFinanceiro.getVencimento();
                        
                        // The seller line is added only when the name is non-empty. A null name
                        // throws here, and because PanelV is attached to the row last, the row
                        // comes back with only the image.
                        if (!negFinanceiro.getNomeVendedor().equals(""))
                        {
                            TextView textVendedor = new TextView(context);
                            textVendedor.setTextSize(11);
                            textVendedor.setText("Vendedor: " + negFinanceiro.getNomeVendedor()); 
                            PanelV.addView(textVendedor);
                        }
                        //Detalhes do titulo	  
                        TextView textQtde = new TextView(context);
                        textQtde.setTextSize(11);                        
                        textQtde.setText(texto);                       
                            
                        PanelV.addView(textQtde);                       
                        // PanelV fills the remaining width, and its height wraps its lines.
                        linearLayout.addView(PanelV, Params1);
                       
        	} catch (Exception E) {
                    
        	}
        	return linearLayout;
            }
        }
