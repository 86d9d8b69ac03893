/*
 * Keeps an EditText formatted as a phone number: two digits in parentheses, five digits, a dash
 * and four digits. inicializar shows the blank mask with the cursor after the opening parenthesis
 * and adds a watcher that strips non-digits and passes them to aplicarMascara. That method pads
 * the digits, rebuilds the text and places the cursor. isUpdating keeps the watcher from
 * reprocessing aplicarMascara's own setText, and onKeyDown's delete flag makes the next pass keep
 * the current cursor.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

	public class cmpEdMaskTelefone extends EditText
	{
	 /**
	  * Raised before aplicarMascara writes the text; the watcher call caused by that write clears
	  * it and returns.
	  */
	 private boolean isUpdating;
	 /**
	  * Set by onKeyDown for the delete key and reset by aplicarMascara after one use.
	  */
	 private boolean delete = false;
	 private int campoLength = 14;
     String mascara = "(  )     -    ";
     KeyEvent keyevent;
	 
	 public cmpEdMaskTelefone(Context context) 
	 {
	     super(context);
	     inicializar();
	 }
	 public cmpEdMaskTelefone(Context context, AttributeSet attrs) 
	 {
	     super(context, attrs);
	     inicializar();
	 }
	 public cmpEdMaskTelefone(Context context, AttributeSet attrs, int defStyle) 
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
			    		   
			    		   
					       // The parentheses, dash and spaces of the mask are removed here, so
					       // only typed digits are masked.
					       String userInput= ""+s.toString().replaceAll("[^0-9]*", "");
					       
					       if(isUpdating)
					       {
					           isUpdating = false;
					           return;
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
		 this.setText(mascara);
	     isUpdating = false;
	     // Index 1 is just after the opening parenthesis of the blank mask.
	     this.setSelection(1);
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
			 // Padded to fourteen, so all three substrings exist even with no digits; digits past
			 // the eleventh are not shown.
			 String restringeCaracter = preencherComEspacos(tamanhoAtual,tamanhoMax);
			 
			 String trecho1 = restringeCaracter.substring(0,2);
			 String trecho2 = restringeCaracter.substring(2,7);
			 String trecho3 = restringeCaracter.substring(7,11);
		     String sequencia = "("+trecho1 + ")" + trecho2 + "-" + trecho3;
			 
		     // Valida tudo
			 String testeTrecho1 = trecho1.toString();
			 String testeTrecho2 = trecho2.toString();
			 String testeTrecho3 = trecho3.toString();
			 
			 // Valida a Posição do Curso ///////////////////////////////
			 if (delete==true)
			 {
			    delete = false;
				posicaoAtual = this.getSelectionEnd();
			 }
			 else
			    {
					// Unlike the other masks this is an else-if chain, so the first match decides:
					// fewer than two area digits give count plus one, a full area code with up to
					// four more digits gives count plus two, and five more give count plus three;
					// e.g. "11" gives 4, just past ")", and "1198765" gives 10, just past the
					// dash.
					if (testeTrecho1.trim().length()<2)
					{
						   posicaoAtual=tamanhoAtual.length()+1;
					}
				   else if (testeTrecho1.trim().length()==2 && testeTrecho2.trim().length()<4)
					{
						   posicaoAtual=tamanhoAtual.length()+2;
					}
				  else if (testeTrecho1.trim().length()==2 && testeTrecho2.trim().length()==4)
					{
						   posicaoAtual=tamanhoAtual.length()+2;
					}
				  else if (testeTrecho1.trim().length()==2 && testeTrecho2.trim().length()>4)
				   {
					   posicaoAtual=tamanhoAtual.length()+3;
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
	}
