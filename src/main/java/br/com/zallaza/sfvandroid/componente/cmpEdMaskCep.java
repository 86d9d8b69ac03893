/*
 * Keeps an EditText formatted as five digits, a dash and three digits while the user types.
 * inicializar fills the field with the blank mask and adds a watcher that strips non-digits and
 * passes them to aplicarMascara, which pads, rebuilds the dashed text and places the cursor.
 * isUpdating stops the watcher from masking its own output again, and onKeyDown tells
 * aplicarMascara whether the last key was delete.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

	public class cmpEdMaskCep extends EditText
	{
	 /**
	  * Set just before aplicarMascara calls setText; the nested watcher call that setText triggers
	  * sees it, clears it and returns, so each edit is masked once.
	  */
	 private boolean isUpdating;
	 /**
	  * Set by onKeyDown on the delete key and cleared by aplicarMascara once used, so only the
	  * next masking pass keeps the current cursor.
	  */
	 private boolean delete = false;
	 private int campoLength = 9;
     String mascara = "     -   ";
     String cepConsulta = null;
     KeyEvent keyevent;
	 
	 public cmpEdMaskCep(Context context) 
	 {
	     super(context);
	     inicializar();
	 }
	 public cmpEdMaskCep(Context context, AttributeSet attrs) 
	 {
	     super(context, attrs);
	     inicializar();
	 }
	 public cmpEdMaskCep(Context context, AttributeSet attrs, int defStyle) 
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
					       // Drops every non-digit, including the mask's dash and padding spaces,
					       // so only the typed digits remain.
					       String userInput= ""+s.toString().replaceAll("[^0-9]*", "");
					       
					       if(isUpdating)
					       {
					           isUpdating = false;
					           return;
					       }
					       isUpdating = true;
					       aplicarMascara(userInput,campoLength);
					       // Only exactly eight digits store a value, and the stored value stays
					       // when digits are later removed.
					       if (userInput.length()==8)
					       {
					    	   cepConsulta = userInput;
					       }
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
		 // Runs before the watcher is attached, so the blank mask is not passed through
		 // aplicarMascara.
		 this.setText(mascara);
	     isUpdating = false;
	     this.setSelection(0);
	 }
	 
	 public String getCepConsulta()
	 {
		 return cepConsulta;
	 }
	 
	 /**
	  * Right-pads with spaces to tamanhoMax; input already that long or longer is returned
	  * unchanged.
	  */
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
			 
			 // Padding to nine keeps both substrings in range even with no digits; digits past the
			 // eighth are left out of the text.
			 String trecho1 = restringeCaracter.substring(0,5);
			 String trecho2 = restringeCaracter.substring(5,8);
			 
		     String sequencia = trecho1 + "-" + trecho2;
			 
		     String[] sequencia1 = sequencia.replace("-", ";").split(";");
			 
			 // Valida tudo
			 String testeTrecho1 = sequencia1[0].toString();
			 String testeTrecho2 = sequencia1[1].toString();
			 
			 
			
			 
			 // Valida a Posição do Curso ///////////////////////////////
			 if (delete==true)
			 {
			    delete = false;
				posicaoAtual = this.getSelectionEnd();
			 }
			 else
			    {
					// The cursor goes to the digit count plus one while the first part is short,
					// plus two once it holds five; e.g. "12" gives 3 and "12345" gives 7.
					if (testeTrecho1.trim().length()<5)
					{
						   posicaoAtual=tamanhoAtual.length()+1;
					}
				   if (testeTrecho1.trim().length()==5)
					{
						   posicaoAtual=tamanhoAtual.length()+2;
					}
			     } // fim do ELSE do Delete
			 
			 // Valida a Posição do Curso ///////////////////////////////
			
				this.setText(sequencia);
				// With as many digits as tamanhoMax, the cursor goes to the end of the field.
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
