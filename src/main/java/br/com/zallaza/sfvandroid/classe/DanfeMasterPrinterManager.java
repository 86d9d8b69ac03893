/*
 * Gives the user printing feedback through long Android toasts built from the constructor's
 * context. Each print method runs inside a try/catch whose catch shows the print-failure toast.
 * Readiness comes from isImpressoraPronta, which as written returns false. As a result
 * doImprimirImagem and doImprimirTexto take their not-ready branch and show the connection-failure
 * toast, the same toast that doImprimirTextoNovo and doImprimirCodigoDeBarras show without
 * checking readiness.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class DanfeMasterPrinterManager {
	private Context context									= null;		
	boolean dispositivoConectado                            = false;	
	private String nomeImpressora							= "MPT-III";
	
	// Construtor:
    public DanfeMasterPrinterManager(Context context) {
		// Every Toast.makeText call uses this context, so it must be one that can show UI for as
		// long as this object is in use.
		this.context        = context;
	}	
    public void doImprimirTextoNovo(String parTexto){
    	try{
    		doShowMensagemFalhaNaImpressao1();
    	}catch(Exception xException){
    		doShowMensagemFalhaNaImpressao2();
    	}
    }
    public void doImprimirImagem(Bitmap par_Bitmap){
    	try{
    		if (!this.isImpressoraPronta()){
        		doShowMensagemFalhaNaImpressao1();
    		}
    	}catch(Exception xException){
    		doShowMensagemFalhaNaImpressao2();    		
    	}
    }    
	public void doImprimirTexto(String parTexto){
    	try{
    		if (this.isImpressoraPronta()){
    			
    			int tamanhoDoTexto = parTexto.length();
    						
                // Pauses the calling thread one millisecond per character, so a 250-character text
                // blocks for 250 ms; a null parTexto throws at length() and ends in the
                // print-failure toast.
                Thread.sleep(tamanhoDoTexto);
    		}
    		else{
    			doShowMensagemFalhaNaImpressao1();
    		}         
    	}catch(Exception xException){
    		doShowMensagemFalhaNaImpressao2();
    	}
	}		
	public void doImprimirCodigoDeBarras(String parCodigoDeBarras){
		try{
    		doShowMensagemFalhaNaImpressao1();		
		}catch(Exception  xException){
			doShowMensagemFalhaNaImpressao2();
		}
	}	
	

	private void doShowMensagemFacaPareamento(){
		Toast t = Toast.makeText(this.context, "O smartphone deve estar pareado com a impressora MPT-III antes de imprimir!!", Toast.LENGTH_LONG);
		t.show();
	}
	private void doShowMensagemFalhaNaImpressao1(){
		Toast t = Toast.makeText(this.context, "Falha na conexão com a impressora.", Toast.LENGTH_LONG);
		t.show();
	}	
	private void doShowMensagemFalhaNaImpressao2(){
		Toast t = Toast.makeText(this.context, "Falha na impressão deste documento.", Toast.LENGTH_LONG);
		t.show();
	}		
	private void setPrinter(){
    	isImpressoraPronta();     
    }	
    public void doConectar(){
		// setPrinter runs only while dispositivoConectado is false; it calls isImpressoraPronta
		// and discards the result, so no field changes here.
		if (this.dispositivoConectado == false) {
			setPrinter();
		}
    }
    public boolean isImpressoraPronta(){
    	boolean vRetorno = false;
		return vRetorno; 	
    }
    public void doCancelar(){
    }
    public void doReset(){
    }
}
