/*
 * Lays out receipt content top to bottom on a Canvas supplied by the caller. buildLines stacks
 * full-width NfceRectLine entries, and buildColumns places rows of NfceRectColumn cells. Each
 * build gives every item a Rect, wraps its text in a StaticLayout sized to that Rect, draws it,
 * and leaves the vertical end of the content in bottom. With suprimirTexto set, positions and
 * bottom are still computed but text and dividers are not drawn; bitmaps always are.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.List;

public class NfceRectContainer 
{
	int width					=  0;
	int height					=  0;
	int x						=  0;
	int y						=  0;
	int top						=  0;
	int left					=  0;
	int right					=  0;
	/**
	 * Zero until buildLines or buildColumns runs; each of those calls overwrites it.
	 */
	int bottom					=  0;
	
	/**
	 * Filled by getRect on its first call and never rebuilt afterwards.
	 */
	Rect     rect				= null;	

	Paint 	 paint        		= null;

	List<NfceRectLine> lines 	= null; 
	
	List<List<NfceRectColumn>> listaDeListaDeColunas = null;
	
	/**
	 * Vertical step in pixels between text lines in buildLines. A line's next position comes from
	 * this step, not from its measured text height.
	 */
	int heightLinePadrao 		= 25;
	/**
	 * Extra gap in pixels added below a line flagged as a header.
	 */
	int heightLineHeader		= 10;
	
	Typeface fontRobotoBold  	= null;
	Typeface fontRobotoLight 	= null;
	
	Canvas   canvas      		= null;
	
	/**
	 * When true, the doUpdateCanvas methods skip drawing text and dividers; layout and bitmap
	 * drawing still run.
	 */
	boolean suprimirTexto		= false;
  
	Context context 			= null;

    /**
     * bottom is not a parameter: it stays 0 until a build method sets it.
     */
    public NfceRectContainer(Context context, int left, int top, int right, 
    		Typeface fontRobotoLight,
    		Typeface fontRobotoBold,
    		Canvas canvas,
    		Paint  paint,
    		boolean suprimirTexto)
    {
    	this.left = left;
    	this.top = top;
    	
    	this.right = right;
    	
    	this.fontRobotoLight = fontRobotoLight;
    	this.fontRobotoBold  = fontRobotoBold;
    	
    	this.canvas = canvas;
    	
    	this.paint = paint;
    	
    	this.suprimirTexto = suprimirTexto;
    	
    	this.context = context;
    }
    
	public List<List<NfceRectColumn>> getListaDeListaDeColunas() 
	{
		return listaDeListaDeColunas;
	}

	public void setListaDeListaDeColunas(List<List<NfceRectColumn>> listaDeListaDeColunas) 
	{
		this.listaDeListaDeColunas = listaDeListaDeColunas;
	}

	/**
	 * The Rect is cached on first use. If called before a build, the cached Rect keeps bottom at
	 * 0.
	 */
	public Rect getRect() 
	{
		if (this.rect == null)
		{
			rect = new Rect( this.left, this.top, this.right, this.bottom );
		}
		
		return rect;
	}
	
    public int getWidth()
    {
        return right - left;
    }

    /**
     * Returns bottom - top, the content height, not the right edge.
     */
    public int getRight()
    {
        return bottom - top;
    }

    public int getTop()
    {
        return this.top;
    }

    public int getLeft()
    {
        return this.left;
    }

    public int getBottom()
    {
        return this.bottom;
    }


    /**
     * Creates the list on first use; buildLines draws the lines in the order they were added.
     */
    public void addLine(NfceRectLine line)
	{
		if ( this.lines == null )
		{
			this.lines = new ArrayList<NfceRectLine>();
		}
		this.lines.add(line);
	}
    
    public void removeLine(NfceRectLine line)
    {
    	if (this.lines != null)
    	{
    		this.lines.remove(line);
		}
    }
    
    /**
     * Removes the line at this index. Nothing happens while the list is null, but an index out of
     * range throws IndexOutOfBoundsException.
     */
    public void removeLine(int idLine)
    {
    	if (this.lines != null)
    	{
    		this.lines.remove(idLine);
		}
    }
    
    /**
     * Does nothing before the first addLine; otherwise replaces the line at this index.
     */
    public void setLine(int idLine, NfceRectLine line)
    {
    	if (this.lines != null)
    	{
    		this.lines.set(idLine, line);
		}
    }

    /**
     * Has no null check, so a call before any addLine throws NullPointerException.
     */
    public NfceRectLine getLine(int idLine)
    {
        return this.lines.get(idLine);
    }

    public List<NfceRectLine> getLines()
    {
        return this.lines;
    }

    /**
     * For each row, the tallest measured text sets the row height. Cells are placed left to right
     * at their declared widths plus 5 px gaps, and a flagged last cell wraps to a new row. With
     * isBotaoExcluir, non-last cells also get a right-hand divider line.
     */
    public void buildColumns(int bottomAnterior, boolean isBotaoExcluir, int deltaY)
    {
        int leftColumn = this.left;
        int rightColumn = 0;
        int bottomColumn = 0;

        if (this.listaDeListaDeColunas != null && this.listaDeListaDeColunas.size() > 0)
        {
            // The first row starts 10 px below bottomAnterior, or 40 px below it when
            // isBotaoExcluir adds 30 more. Each cell's Rect then adds another 10 to that top.
            int topColumn = (isBotaoExcluir ? bottomAnterior + 10 + 30 : bottomAnterior + 10);

            for (int h = 0; h < this.listaDeListaDeColunas.size(); h++)
            {
                List<NfceRectColumn> nfceRectColumns = this.listaDeListaDeColunas.get(h);

                // the row height is the tallest text among its columns
                bottomColumn = getMaiorAltura(getListaDeStaticLayout(nfceRectColumns));

                for (int i = 0; i < nfceRectColumns.size(); i++)
                {
                    NfceRectColumn nfceRectColumn = nfceRectColumns.get(i);

                    // rightColumn accumulates widths from 0. With left 0 and widths 100 and 80,
                    // the cells span x 5..105 and 110..190.
                    rightColumn = rightColumn + nfceRectColumn.getWidth() + 5;

                    nfceRectColumn.setRect(new Rect(leftColumn + 5, topColumn + 10, rightColumn, topColumn + bottomColumn + 10));

                    // The layout is rebuilt at the Rect's width, which always equals the declared
                    // width, since right = left + width + 5 and the Rect starts at left + 5.
                    nfceRectColumn.setStaticLayout(getNewStaticLayout(nfceRectColumn));
                    nfceRectColumns.set(i, nfceRectColumn);

                    leftColumn = rightColumn;

                    if (nfceRectColumn.isLastColumn)
                    {
                        // The last cell of a row never gets a divider line.
                        doUpdateCanvas(nfceRectColumn, false);

                        // last column of the row: the next row starts below it, from the left edge
                        topColumn = nfceRectColumn.getRect().bottom;
                        // bottomColumn becomes an absolute y, the row height added past the row's
                        // bottom. For example, top 110 and height 30 give a Rect bottom of 150 and
                        // a bottomColumn of 180.
                        bottomColumn = bottomColumn + topColumn;
                        leftColumn = this.left;
                        rightColumn = 0;
                    }
                    else
                    {
                        doUpdateCanvas(nfceRectColumn, isBotaoExcluir);
                    }
                }
            }
        }

        // With no rows this is -deltaY. If the final row has no cell flagged last, bottomColumn
        // still holds that row's bare height here.
        bottom = (bottomColumn - deltaY);
    }

    /**
     * Draws even when suprimirTexto is true.
     */
    public void drawBitmap(Rect rectQrCode, Bitmap imageBitmapQrCode)
    {
        doDrawRectOnCanvas(rectQrCode, imageBitmapQrCode);
    }

    /**
     * Gives each text line a full-width Rect running from topLine to bottomLine. A QR line keeps
     * its own Rect and reserves its height plus 140 px. Starting from top 0, the first line spans
     * y 10..25 and the second spans 25..50.
     */
    public void buildLines()
    {
        int topLine = this.top + 10;
        int bottomLine = top + heightLinePadrao;

        if (this.lines != null && this.lines.size() > 0)
        {
            for (int i = 0; i < this.lines.size(); i++)
            {
                NfceRectLine nfceRectLine = this.lines.get(i);

                if (nfceRectLine.getTipo() != NfceRectLine.TIPO_QRCODE)
                {
                    // Lines with ALIGN_NORMAL are inset 5 px from the left edge; other alignments
                    // start at the edge.
                    if (nfceRectLine.getAlign() == Layout.Alignment.ALIGN_NORMAL)
                    {
                        nfceRectLine.setRect(new Rect(this.left + 5, topLine, right, bottomLine));
                    }
                    else
                    {
                        nfceRectLine.setRect(new Rect(this.left, topLine, right, bottomLine));
                    }

                    nfceRectLine.setStaticLayout(getNewStaticLayout(nfceRectLine));
                    this.lines.set(i, nfceRectLine);

                    doUpdateCanvas(nfceRectLine);
                }
                else
                {
                    // The QR bitmap is placed at its own rectQrCode, not at topLine; the flow only
                    // reserves space for it. For example, a 200 px QR code at topLine 50 moves
                    // bottomLine to 390.
                    nfceRectLine.setRect(nfceRectLine.getRectQrCode());
                    this.lines.set(i, nfceRectLine);

                    doDrawRectOnCanvas(nfceRectLine.getRectQrCode(), nfceRectLine.getBitmapQrCode());

                    // the QR code takes its own height plus a margin
                    bottomLine = (nfceRectLine.getRectQrCode().height() + topLine + 140);
                }

                if (nfceRectLine.isHeader())
                {
                    topLine = (heightLineHeader + bottomLine);
                }
                else
                {
                    topLine = bottomLine;
                }

                bottomLine = (topLine + heightLinePadrao);
            }
        }

        // bottom ends one heightLinePadrao step past the last line's top; with no lines it is top
        // + 25.
        bottom = bottomLine;
    }

	/**
	 * Wraps the text to the Rect's width, so setRect must come first, and the paint must be
	 * non-null (types 0 to 2). buildLines calls this only for non-QR lines.
	 */
	private StaticLayout getNewStaticLayout(NfceRectLine nfceRectLine)
	{
		return new StaticLayout(
				nfceRectLine.getTexto(),		
				getTextPaint(nfceRectLine.getTipo(), nfceRectLine.getFontSize()),
				nfceRectLine.getRect().width(),
                nfceRectLine.getAlign(),
				1.0f,
				0.0f,
				false);
	}

    /**
     * Before the first setRect, the declared width is used; this is how getListaDeStaticLayout
     * measures a row before its Rects exist.
     */
    private StaticLayout getNewStaticLayout(NfceRectColumn nfceRectColumn)
    {
        int newWidth = (nfceRectColumn.getRect() == null ?
                nfceRectColumn.getWidth() :
                nfceRectColumn.getRect().width());

        return new StaticLayout(nfceRectColumn.getTexto(),
                getTextPaint(nfceRectColumn.getTipo(), nfceRectColumn.getFontSize()),
                newWidth,
                nfceRectColumn.getAlign(),
                1.0f,
                0.0f,
                false);
    }

	/**
	 * Returns a new TextPaint for type codes 0, 1 and 2, and null for any other code.
	 */
	private TextPaint getTextPaint(int tipo, int fontSize)
	{
		TextPaint tp = null;
		
		switch (tipo) 
		{
			case 0 : tp = getTextoNormal(fontSize); 
				break;
				
			case 1 : tp = getTextotBold(fontSize);
				break;
	
			case 2 : tp = getTextoBoldMega(fontSize);
				break;
		}
		
		return tp;
	}

	/**
	 * Uses the light typeface with a 0.8 px fill-and-stroke, which thickens the glyphs slightly.
	 */
	private TextPaint getTextoNormal(int fontSize)
	{
		TextPaint textoNaoNegrito 	= new TextPaint();
		
		textoNaoNegrito.setColor(Color.BLACK);
		textoNaoNegrito.setTextSize(fontSize);

		textoNaoNegrito.setAntiAlias(true);
		textoNaoNegrito.setStrokeWidth(0.8f);
		textoNaoNegrito.setStyle(Paint.Style.FILL_AND_STROKE);
		textoNaoNegrito.setTypeface(fontRobotoLight);	

		return textoNaoNegrito;		
	}

	/**
	 * Like the normal paint, with fake bold and linear text added on top; it still uses the light
	 * typeface.
	 */
	private TextPaint getTextotBold(int fontSize)
	{
		TextPaint textoNegrito  	= new TextPaint();

		textoNegrito.setColor(Color.BLACK);
		textoNegrito.setTextSize(fontSize);

		textoNegrito.setAntiAlias(true);
		textoNegrito.setStrokeWidth((float)0.8f);
		textoNegrito.setStyle(Paint.Style.FILL_AND_STROKE);
		
		textoNegrito.setLinearText(true);
		textoNegrito.setFakeBoldText(true);
		textoNegrito.setAntiAlias(true);
		textoNegrito.setTypeface(fontRobotoLight);
		
		return textoNegrito;		
	}

	/**
	 * Uses the bold typeface with fake bold but sets no stroke width or style, so the paint keeps
	 * its default style.
	 */
	private TextPaint getTextoBoldMega(int fontSize)
	{
		TextPaint textoNegritoGrande 	= new TextPaint();

		textoNegritoGrande.setColor(Color.BLACK);
		textoNegritoGrande.setTextSize(fontSize);

		textoNegritoGrande.setLinearText(true);
		textoNegritoGrande.setFakeBoldText(true);
		textoNegritoGrande.setAntiAlias(true);
		textoNegritoGrande.setTypeface(fontRobotoBold);
		
		return textoNegritoGrande;		
	}

	/**
	 * Translates the canvas to the Rect's top-left, so the StaticLayout, which draws from its own
	 * origin, lands in place; restore undoes the translation. Exceptions are caught and ignored,
	 * and the layout is returned either way.
	 */
	private StaticLayout doUpdateCanvas(NfceRectLine nfceRectLine)
	{
		try
		{
			if (!suprimirTexto)
			{
				canvas.save();
		    
				canvas.translate( nfceRectLine.rect.left, nfceRectLine.rect.top ); 
		    
				nfceRectLine.getStaticLayout().draw(canvas); 
		    
				canvas.restore();
			}
		}
		catch (Exception e) 
		{
		}
		
		return nfceRectLine.getStaticLayout();
	}

    private StaticLayout doUpdateCanvas(NfceRectColumn nfceRectColumn, boolean isDrawLine)
    {
        try
        {
            if (!suprimirTexto)
            {
                canvas.save();

                canvas.translate( nfceRectColumn.rect.left, nfceRectColumn.rect.top );

                nfceRectColumn.getStaticLayout().draw(canvas);

                canvas.restore();

                // The divider is drawn after restore, so it uses the Rect's own untranslated
                // coordinates.
                if (isDrawLine)
                {
                    doDrawLine(nfceRectColumn.getRect());
                }
            }
        }
        catch (Exception e)
        {
        }

        return nfceRectColumn.getStaticLayout();
    }
	
	/**
	 * Draws the bitmap at its natural size, 12 px right of the Rect's left and at its top; the
	 * Rect's right and bottom are ignored. Exceptions, such as from a null bitmap, are caught and
	 * ignored.
	 */
	private void doDrawRectOnCanvas(Rect rectBitmap, Bitmap imageBitmap)
	{
		try
		{
			canvas.drawBitmap(imageBitmap, rectBitmap.left + 12, rectBitmap.top, paint);
		}
		catch (Exception e) 
		{
		}
	}

    /**
     * The first layout is re-laid 5 px narrower by setNew. Each later layout's own height is
     * compared with the kept one, and a taller one is re-laid and kept in its place. The result is
     * the kept layout's height, or 0 for a null or empty list.
     */
    private int getMaiorAltura(List<StaticLayout> lista)
    {
        int             maiorAltura         = 0;
        StaticLayout    maiorStaticLayout   = null;

        if (lista != null && lista.size() > 0)
        {
            for (int i = 0; i < lista.size(); i++)
            {
                StaticLayout    atualStaticLayout = lista.get(i);

                if (maiorStaticLayout == null)
                {
                    maiorStaticLayout = setNew(atualStaticLayout);
                }

                if (atualStaticLayout.getHeight() > maiorStaticLayout.getHeight())
                {
                    maiorStaticLayout = setNew(atualStaticLayout);
                }
            }
        }

        if (maiorStaticLayout != null)
        {
            maiorAltura = maiorStaticLayout.getHeight();
        }

        return maiorAltura;
    }

    /**
     * Builds one throwaway layout per cell, used only to measure the row height.
     */
    private List<StaticLayout> getListaDeStaticLayout(List<NfceRectColumn> lista)
    {
        List<StaticLayout> listaStaticLayout = new ArrayList<>();

        if (lista != null && lista.size() > 0)
        {
            for (int i = 0; i < lista.size(); i++)
            {
                NfceRectColumn  nfceRectColumn = lista.get(i);

                listaStaticLayout.add(getNewStaticLayout(nfceRectColumn));
            }
        }

        return listaStaticLayout;
    }

    /**
     * Copies the text, paint, alignment and spacing but lays out 5 px narrower, which can add
     * wrapped lines and so add height.
     */
    private StaticLayout setNew(StaticLayout sl)
    {
        return new StaticLayout(sl.getText(), sl.getPaint(), sl.getWidth() - 5, sl.getAlignment(), sl.getSpacingMultiplier(), sl.getSpacingAdd(), false);
    }

    /**
     * Draws a vertical line along the cell's right edge, running 10 px below its bottom.
     */
    private void doDrawLine(Rect rect)
    {
        canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom + 10, paint);
    }
}
