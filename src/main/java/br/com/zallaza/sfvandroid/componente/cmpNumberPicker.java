/*
 * Dialog that inflates laynumberpicker and looks up a quantity field and increment and decrement
 * buttons. The view fields stay null until onCreate runs, which Dialog does when it is first
 * shown.
 */
package br.com.zallaza.sfvandroid.componente;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import br.com.zallaza.sfvandroid.R;

public class cmpNumberPicker extends Dialog
{

	EditText txtQuantidade;
	Button btnIncremento;
	Button btnDecremento;
	Context ctx;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laynumberpicker);
        txtQuantidade = (EditText) findViewById(R.id.txtQuantidade);
        btnIncremento = (Button) findViewById(R.id.btnIncremento);
        btnDecremento = (Button) findViewById(R.id.btnDecremento);
	}
	
	public cmpNumberPicker (Context context)
	{
		super(context);
		// Kept in ctx in addition to the context the Dialog itself holds.
		ctx = context;
	}
    

}
