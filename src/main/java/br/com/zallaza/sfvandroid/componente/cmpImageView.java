/*
 * ImageView that carries three extra values set and read by callers: a selected flag, an empty
 * flag and a path string.
 */
package br.com.zallaza.sfvandroid.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class cmpImageView extends ImageView 
{

	boolean isSelected = false;
	/**
	 * Starts true and path starts empty, so a new view reads as empty with no path until setters
	 * are called.
	 */
	boolean isEmpty = true;
	String path = "";
	
	public cmpImageView(Context context) 
	{
        super(context);
    }
	/**
	 * The int arguments of this and the next constructor are not stored; both build the view like
	 * the single-argument constructor.
	 */
	public cmpImageView(Context context, int id) 
	{
        super(context);
    }
	public cmpImageView(Context context, int id, int uf) 
	{
        super(context);
    }
	public cmpImageView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
    }
    public cmpImageView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
    public void setIsSelected(boolean _value)
    {
    	isSelected = _value;
    }
    public boolean getIsSelected()
    {
    	return isSelected;
    }
    public void setIsEmpty(boolean _value)
    {
    	isEmpty = _value;
    }
    public boolean getIsEmpty()
    {
    	return isEmpty;
    }
    public void setPath(String _value)
    {
    	path = _value;
    }
    public String getPath()
    {
    	return path;
    }
}
