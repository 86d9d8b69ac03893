/*
 * Keeps an EditText formatted as three, three, three and two digits separated by dot, dot and
 * dash. inicializar shows the blank mask and adds a watcher that strips non-digits and hands them
 * to aplicarMascara, which pads them, rebuilds the punctuated text and places the cursor.
 * isUpdating keeps the watcher from reprocessing the text that aplicarMascara writes, and the
 * delete flag set in onKeyDown makes the next pass keep the current cursor.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

	public class cmpEdMaskCpf extends EditText
	{
	 /**
	  * True only between aplicarMascara's setText and the watcher call that setText causes; that
	  * call clears it and returns.
	  */
	 private boolean isUpdating;
	 /**
	  * Set on the delete key by onKeyDown and consumed by the next aplicarMascara call.
	  */
	 private boolean delete = false;
	 private int campoLength = 14;
     String mascara = "   .   .   -  ";
     KeyEvent keyevent;
	 
	 public cmpEdMaskCpf(Context context) 
	 {
	     super(context);
	     inicializar();
	 }
	 public cmpEdMaskCpf(Context context, AttributeSet attrs) 
	 {
	     super(context, attrs);
	     inicializar();
	 }
	 public cmpEdMaskCpf(Context context, AttributeSet attrs, int defStyle) 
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
					       // Leaves only digits, so the mask's dots, dash and spaces never reach
					       // aplicarMascara.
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
		 // Set before the watcher exists, so this text is not masked.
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
			 // Padding to fourteen keeps the substrings in range for any digit count; digits after
			 // the eleventh are left out.
			 String restringeCaracter = preencherComEspacos(tamanhoAtual,tamanhoMax);
			 
			 String trecho1 = restringeCaracter.substring(0,3);
			 String trecho2 = restringeCaracter.substring(3,6);
			 String trecho3 = restringeCaracter.substring(6,9);
			 String trecho4 = restringeCaracter.substring(9,11);
		     String sequencia = trecho1 + "." + trecho2 + "." + trecho3 + "-" + trecho4;
			 
		     // Breaks the rebuilt text into its digit groups at the dots and then the dash, for
		     // the fullness checks below.
		     String[] sequencia1 = sequencia.replace(".", ";").split(";");
		     String[] sequencia2 = sequencia1[2].split("-");
			 
			 // Valida tudo
			 String testeTrecho1 = sequencia1[0].toString();
			 String testeTrecho2 = sequencia1[1].toString();
			 String testeTrecho3 = sequencia2[0].toString();
			 String testeTrecho4 = sequencia2[0].toString();
			 
			 // Valida a Posição do Curso ///////////////////////////////
			 if (delete==true)
			 {
			    delete = false;
				posicaoAtual = this.getSelectionEnd();
			 }
			 else
			    {
					// Checks run in sequence and the last match wins, adding the number of
					// separators passed to the digit count; e.g. "123456" matches the second and
					// third checks and gives 8, just past the second dot in "123.456.   -  ", and
					// nine digits give 12, just past the dash.
					if (testeTrecho1.trim().length()<3)
					{
						   posicaoAtual=tamanhoAtual.length()+1;
					}
				   if (testeTrecho1.trim().length()==3)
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
					   posicaoAtual=tamanhoAtual.length()+2;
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
