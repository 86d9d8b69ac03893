/*
 * Describes one cell of a table row for NfceRectContainer.buildColumns. The constructor fixes the
 * width, style code, alignment, font size, text and whether the cell ends its row. buildColumns
 * later fills in the cell's Rect and the StaticLayout used to draw its text.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;

public class NfceRectColumn {

    /**
     * Style codes read by NfceRectContainer.getTextPaint: 0 is normal, 1 is bold and 2 is heavier
     * bold. Code 3 matches no case there, and getTextPaint returns null for it.
     */
    public static int TIPO_TEXTO_NORMAL    	= 0;
    public static int TIPO_TEXTO_BOLD    	= 1;
    public static int TIPO_TEXTO_BOLD_MEGA  = 2;
    public static int TIPO_QRCODE           = 3;

    /**
     * Sizes passed to TextPaint.setTextSize; here each value equals the number in its name.
     */
    public static int FONT_SIZE_14    		= 14;
    public static int FONT_SIZE_16    		= 16;
    public static int FONT_SIZE_18    		= 18;
    public static int FONT_SIZE_20    		= 20;

    int tipo 			= 0;
    int fontSize 		= 0;
    String texto 		= "";
    Layout.Alignment align 	= null;
    Rect rect 			= null;
    StaticLayout staticLayout = null;
    int width 			= 0;
    /**
     * When true, buildColumns ends the row after this cell and starts the next row at the
     * container's left edge, below this cell.
     */
    boolean isLastColumn = false;

    public NfceRectColumn(int width, int tipo, Layout.Alignment align, int fontSize, boolean isLastColumn, String texto) {
       this.tipo = tipo;
       this.align = align;
       this.fontSize = fontSize;
       this.texto = texto;
       this.width = width;
       this.isLastColumn = isLastColumn;
    }

	public int getWidth() 
	{
		return width;
	}

	public int getTipo() 
	{
		return tipo;
	}

	public int getFontSize() 
	{
		return fontSize;
	}

	public String getTexto() 
	{
		return texto;
	}

	public Layout.Alignment getAlign() 
	{
		return align;
	}

	public StaticLayout getStaticLayout() 
	{
		return staticLayout;
	}

	public void setStaticLayout(StaticLayout staticLayout) 
	{
		this.staticLayout = staticLayout;
	}

	public Rect getRect() 
	{
		return rect;
	}

	public void setRect(Rect rect) 
	{
		this.rect = rect;
	}
}
