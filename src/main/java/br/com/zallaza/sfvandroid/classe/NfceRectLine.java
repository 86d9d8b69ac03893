/*
 * Describes one entry stacked by NfceRectContainer.buildLines: either a styled text line or a QR
 * code bitmap with its own target Rect. The container fills in rect and staticLayout during
 * layout. header marks lines that are followed by an extra gap.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;

public class NfceRectLine 
{
    /**
     * Same codes as NfceRectColumn; with TIPO_QRCODE, buildLines draws the bitmap instead of
     * laying out text.
     */
    public static int TIPO_TEXTO_NORMAL    	= 0;
    public static int TIPO_TEXTO_BOLD    	= 1;
    public static int TIPO_TEXTO_BOLD_MEGA  = 2;
    public static int TIPO_QRCODE           = 3;

    /**
     * Each value is 2 larger than the number in its name, so these differ from NfceRectColumn's
     * constants with the same names.
     */
    public static int FONT_SIZE_14    		= 16;
    public static int FONT_SIZE_16    		= 18;
    public static int FONT_SIZE_18    		= 20;
    public static int FONT_SIZE_20    		= 22;

    int tipo 			= 0;
    int fontSize 		= 0;
    String texto 		= "";
    boolean header 		= false;
    Layout.Alignment align 	= null;
    Rect rect 			= null;
    StaticLayout staticLayout = null; 
    
    Bitmap 	bitmapQrCode = null;
    Rect 	rectQrCode 	 = null; 
    
	/**
	 * Text stays empty, alignment stays null and header stays false. buildLines uses only
	 * rectQrCode and the bitmap when tipo is TIPO_QRCODE.
	 */
	public NfceRectLine(int tipo, Rect rectQrCode, Bitmap bitmapQrCode)
	{
       this.tipo 		  = tipo;
       this.rectQrCode 	  = rectQrCode;
       this.bitmapQrCode  = bitmapQrCode;
	}
		
	/**
	 * rect and staticLayout stay null until buildLines sets them.
	 */
	public NfceRectLine(int tipo, Layout.Alignment align, int fontSize, boolean header, String texto) 
	{
       this.tipo = tipo;
       this.align = align;
       this.fontSize = fontSize;
       this.header = header;
       this.texto = texto;
	}

	public Rect getRectQrCode() 
	{
		return rectQrCode;
	}

	public Bitmap getBitmapQrCode() 
	{
		return bitmapQrCode;
	}
	
	public boolean isHeader()
	{
		return header;
	}

	public void setHeader(boolean header)
	{
		this.header = header;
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
