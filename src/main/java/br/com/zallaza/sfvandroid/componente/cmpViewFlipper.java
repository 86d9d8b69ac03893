/*
 * ViewFlipper subclass adding nothing; both constructors forward to the framework for layout
 * inflation.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper do sistema, usado nos layouts pelo nome da classe (fotos do pré-cadastro).
 */
public class cmpViewFlipper extends ViewFlipper
{
	public cmpViewFlipper(Context context)
	{
		super(context);
	}
	public cmpViewFlipper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
