/*
 * ListView subclass with no added behaviour; its constructors only forward to ListView, so layouts
 * can inflate it by class name.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView do sistema, usado nos layouts pelo nome da classe (respostas da pesquisa).
 */
public class cmpListView extends ListView
{
	public cmpListView(Context context)
	{
		super(context);
	}
	public cmpListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public cmpListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
