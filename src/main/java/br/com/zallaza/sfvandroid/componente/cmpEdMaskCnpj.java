/*
 * Keeps an EditText formatted as two, three, three, four and two digits separated by dot, dot,
 * slash and dash. inicializar shows the blank mask and adds a watcher that strips non-digits,
 * stores the digits for getCnpjConsulta when there are exactly fourteen, and passes them to
 * aplicarMascara. That method pads the digits, rebuilds the punctuated text and places the cursor.
 * isUpdating makes the watcher skip the call caused by aplicarMascara's own setText, and
 * onKeyDown's delete flag makes it keep the current cursor instead.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

	public class cmpEdMaskCnpj extends EditText
	{
	 /**
	  * Raised before aplicarMascara writes the text and cleared by the watcher call that write
	  * triggers, which then returns without masking again.
	  */
	 private boolean isUpdating;
	 /**
	  * Recorded by onKeyDown and reset after one use inside aplicarMascara.
	  */
	 private boolean delete = false;
	 private int campoLength = 18;
     String mascara = "  .   .   /    -  ";
     String cnpjConsulta = null;
     KeyEvent keyevent;
	 
	 public cmpEdMaskCnpj(Context context) 
	 {
	     super(context);
	     inicializar();
	 }
	 public cmpEdMaskCnpj(Context context, AttributeSet attrs) 
	 {
	     super(context, attrs);
	     inicializar();
	 }
	 public cmpEdMaskCnpj(Context context, AttributeSet attrs, int defStyle) 
	 {
	     super(context, attrs, defStyle);
	     inicializar();
	 }
	 
	 @Override
	 public boolean onKeyDown (int keyCode, KeyEvent event)
	 {
		 if (keyCode == KeyEvent.KEYCODE_DEL)
		 {
			 delete = true;
		 }
		 else
		 {
			 delete = false;
		 }
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 private void inicializar()
	 {
		 configurarComponente();
		    
		    this.addTextChangedListener(new TextWatcher() 
		    {
			       @Override
			       public void afterTextChanged(Editable s) 
			       {
			    	   try
			    	   {
					       // The regex removes the dots, slash, dash and spaces of the mask,
					       // leaving only the typed digits.
					       String userInput= ""+s.toString().replaceAll("[^0-9]*", "");
					       
					       if(isUpdating)
					       {
					           isUpdating = false;
					           return;
					       }
					       // Stored before masking, so a full fourteen-digit value is kept even if
					       // masking fails; it is not cleared when digits drop below fourteen.
					       if (userInput.length()==14)
					       {
					    	   cnpjConsulta = userInput;
					       }
					       
					       isUpdating = true;
					       aplicarMascara(userInput,campoLength);
			    	   }
			    	   catch(Exception e)
			    	   {
			    		  
			    	   }
			       }
			       @Override
			       public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			       {
			    	   
			       }
			       @Override
			       public void onTextChanged(CharSequence s, int start, int before, int count) 
			       {
			    	   
			       }
			     });
	 }
	 
	 private void configurarComponente()
	 {
		 // The watcher is not yet attached here, so the blank mask is shown as is.
		 this.setText(mascara);
	     isUpdating = false;
	     this.setSelection(0);
	 }
	 
	 private String preencherComEspacos(String tamanhoAtual, int tamanhoMax)
	 {
		 String complemento = "";
		 for (int i=0;i<tamanhoMax-tamanhoAtual.length();i++)
		 {
			 complemento += " ";
		 }
		 return tamanhoAtual+complemento;
	 }
	 
	 private void aplicarMascara(String tamanhoAtual, int tamanhoMax)
	 {
		 int posicaoAtual =0;
		 try
		 {
			 String restringeCaracter = preencherComEspacos(tamanhoAtual,tamanhoMax);
			 
			 // Input is padded to eighteen, so every substring below is in range even with no
			 // digits; digits after the fourteenth are not shown.
			 String trecho1 = restringeCaracter.substring(0,2);
			 String trecho2 = restringeCaracter.substring(2,5);
			 String trecho3 = restringeCaracter.substring(5,8);
			 String trecho4 = restringeCaracter.substring(8,12);
			 String trecho5 = restringeCaracter.substring(12,14);
		     
			 String sequencia = trecho1 + "." + trecho2 + "." + trecho3 + "/" + trecho4 + "-" + trecho5;
			 
		     // Splits the rebuilt text back into its five digit groups at the dots, then the
		     // slash, then the dash, so each group can be checked for how full it is.
		     String[] sequencia1 = sequencia.replace(".", ";").split(";");
		     String[] sequencia2 = sequencia1[2].split("/");
		     String[] sequencia3 = sequencia2[1].split("-");
			 
			 // Valida tudo
			 String testeTrecho1 = sequencia1[0].toString();
			 String testeTrecho2 = sequencia1[1].toString();
			 String testeTrecho3 = sequencia2[0].toString();
			 String testeTrecho4 = sequencia3[0].toString();
			 String testeTrecho5 = sequencia3[1].toString();
			 
			
			 
			 // Valida a Posição do Curso ///////////////////////////////
			 if (delete==true)
			 {
			    delete = false;
				posicaoAtual = this.getSelectionEnd();
			 }
			 else
			    {
					// The checks run in order and later matches override earlier ones, adding one
					// more to the digit count for each separator already passed; e.g. "12345"
					// matches the first two and gives 7, just past the second dot in "12.345.   /
					// -  ", and eight digits give 11, just past the slash.
					if (testeTrecho1.trim().length()<2)
					{
						   posicaoAtual=tamanhoAtual.length()+1;
					}
				   if (testeTrecho1.trim().length()==2)
					{
						   posicaoAtual=tamanhoAtual.length()+2;
					}
				   if (testeTrecho2.trim().length()==3)
				   {
					   posicaoAtual=tamanhoAtual.length()+2;
				   }
			       if (testeTrecho3.trim().length()==3)
				   {
					   posicaoAtual=tamanhoAtual.length()+3;
				   }
			       if (testeTrecho4.trim().length()==4)
				   {
					   posicaoAtual=tamanhoAtual.length()+4;
				   }
					
			     } // fim do ELSE do Delete
				 
			 // Valida a Posição do Curso ///////////////////////////////
			
				this.setText(sequencia);
				// A digit count equal to tamanhoMax puts the cursor at the end of the field.
				if (tamanhoAtual.length() == tamanhoMax)
				{
					this.setSelection(campoLength);
				}
				else
				{
					this.setSelection(posicaoAtual);
				}   
		 }
		 catch(Exception e)
		 {
		 }
	 }
	 public String getCnpjConsulta()
	 {
		 return cnpjConsulta;
	 }
	}
