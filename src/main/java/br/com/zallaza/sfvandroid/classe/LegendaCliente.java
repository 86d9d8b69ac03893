/*
 * Maps a customer situation code to a background colour and a matching text colour for drawing
 * that customer. Codes 0 to 9 are named constants, and any other value falls back to the normal
 * white background with black text. The background colours for 1 to 9 are the ones the legend
 * dialog in LegendaAtendimento shows.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Color;

public class LegendaCliente {
	
	    /**
	     * Values 0 to 7 are sums of 1, 2 and 4 that match the combined names, e.g. 5 = TRES_C (4)
	     * + DEZ_MAIS (1). The switches still compare the whole value, so a combination is
	     * recognised only by its exact code. Codes 8 and 9 stand alone.
	     */
	    static final int CLIENTE_NORMAL = 0;
	    static final int CLIENTE_DEZ_MAIS = 1;
	    static final int CLIENTE_VIP = 2;
	    static final int CLIENTE_DEZ_MAIS_E_VIP = 3; 
	    static final int CLIENTE_TRES_C = 4; 
	    static final int CLIENTE_TRES_C_E_DEZ_MAIS = 5; 
	    static final int CLIENTE_TRES_C_E_VIP = 6; 
	    static final int CLIENTE_TRES_C_DEZ_MAIS_E_VIP = 7; 
	    static final int CLIENTE_PROSPECT = 8; 
	    static final int CLIENTE_DEBITO_EM_CONTA = 9; 
	    
	    /**
	     * @param situacao
	     * @return int color do background
	     */	     
	    public static int getBackgroundColor (int situacao){
	        // One case per constant. An unknown code, negative or above 9, gets white, the same as
	        // CLIENTE_NORMAL.
	        int color;
	        switch (situacao) {
	            case CLIENTE_NORMAL: 
	                color = Color.WHITE;
	                break;
	            case CLIENTE_DEZ_MAIS:
	                color = Color.GREEN;
	                break;
	            case CLIENTE_VIP: 
	                color = Color.YELLOW;
	                break;
	            case CLIENTE_DEZ_MAIS_E_VIP:
	                color = Color.LTGRAY ;
	                break;
	            case CLIENTE_TRES_C:
	                color = Color.RED ;
	                break;
	            case CLIENTE_TRES_C_E_DEZ_MAIS:
	                color  = Color.CYAN;
	                break;
	            case CLIENTE_TRES_C_E_VIP:
	            	// Opaque black, the same value as Color.BLACK.
	            	color  = Color.rgb(0, 0, 0);
	            	break;
	            case CLIENTE_TRES_C_DEZ_MAIS_E_VIP:
	            	color  = Color.BLUE;
	            	break;
	            case CLIENTE_PROSPECT:
	            	color = Color.MAGENTA;
	            	break;
	            case CLIENTE_DEBITO_EM_CONTA:
	            	color = Color.GRAY ;
	            	break;
	            default: color = Color.WHITE;
	        }
	        return color;
	    }
	     
	    /**
	     * White text is used only for codes 6 and 7, whose backgrounds are black and blue. Every
	     * other code, unknown ones included, gets black text.
	     */
	    public static int getTextColor (int situacao){
	        int color;
	        switch (situacao) {
	            case CLIENTE_TRES_C_E_VIP:
	                color = Color.WHITE;
	                break;
	            case CLIENTE_TRES_C_DEZ_MAIS_E_VIP:
	                color = Color.WHITE;
	                break;
	            default:
	                color = Color.BLACK;
	        }
	        return color;
	    }
	}
