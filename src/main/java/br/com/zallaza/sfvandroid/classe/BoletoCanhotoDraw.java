/*
 * Draws a stub header straight onto the caller's canvas. An optional logo has a bold title and
 * subtitle beside it. Below come a framed key block, with the key printed as text and passed to
 * BarCode.drawBarCode128C, and a dashed separator. posicaoX and posicaoY persist between calls;
 * from y 95 on positions are absolute, so only the logo and titles depend on where the last call
 * left posicaoY.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;

public class BoletoCanhotoDraw {
    int posicaoX = 0,posicaoY = 0;
    int larguraPadrao = 0;
    int alturaPadrao = 0;
    int textSize = 22;
    int legendSize = 40;
    Bitmap bitmapLogo = null;

    public BoletoCanhotoDraw( Bitmap bitmapLogo, int altura, int largura){
        this.bitmapLogo = bitmapLogo;
        this.alturaPadrao = altura;
        this.larguraPadrao = largura;
    }

    public void doDraw(Canvas canvasMaster, Paint paint){

        Paint fonteCanhotoTitulo = new Paint(Color.BLACK);
        fonteCanhotoTitulo.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        fonteCanhotoTitulo.setTextSize(35);

        Paint fonteCanhotoSubTitulo = new Paint(Color.BLACK);
        fonteCanhotoSubTitulo.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        fonteCanhotoSubTitulo.setTextSize(25);

        Paint fonteCanhotoChaveTitulo = new Paint(Color.BLACK);
        fonteCanhotoChaveTitulo.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        fonteCanhotoChaveTitulo.setTextSize(25);

        Paint fonteCanhotoChaveTexto = new Paint(Color.BLACK);
        fonteCanhotoChaveTexto.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        fonteCanhotoChaveTexto.setTextSize(20);



        int offSetX = 3;
        // Starts 3 px past wherever posicaoX was left; a finished call leaves it at 0.
        this.posicaoX = this.posicaoX + offSetX;

        if(bitmapLogo != null) {
            this.posicaoX = this.posicaoX + 10;
            this.posicaoY += 10;
            canvasMaster.drawBitmap(bitmapLogo, this.posicaoX, this.posicaoY, paint);
        }

        // The titles start 10 px after the logo: a 100 px logo puts them at x 123, and with no
        // logo they start at x 13.
        this.posicaoX = this.posicaoX + (bitmapLogo != null ? bitmapLogo.getWidth() : 0) + 10;
        this.posicaoY = this.posicaoY + this.textSize;
        canvasMaster.drawText("EXEMPLO GRAFICO", this.posicaoX, this.posicaoY, fonteCanhotoTitulo);

        this.posicaoY = this.posicaoY + this.textSize;
        canvasMaster.drawText("LEOPARDO A7 ESC/P", this.posicaoX, this.posicaoY, fonteCanhotoSubTitulo);

        this.posicaoX = 0;
        this.posicaoY = 95;

        // The frame runs from y 95 to 157 (95 + legendSize 40 + textSize 22) across the full
        // width.
        canvasMaster.drawRect(this.posicaoX, this.posicaoY, this.larguraPadrao, this.posicaoY + this.legendSize + this.textSize, paint);
        this.posicaoX = 10;

        this.posicaoY += this.legendSize;
        canvasMaster.drawText("Exemplo de CHAVE DE ACESSO", this.posicaoX, this.posicaoY, fonteCanhotoChaveTitulo);

        this.posicaoY += this.legendSize;
        String chave = "00123789456963258741147852369987456321015973";
        canvasMaster.drawText(chave, this.posicaoX, this.posicaoY, fonteCanhotoChaveTexto);

        //Imprime CodigoDeBarras
        this.posicaoY += 25;
        // The barcode starts at y 200 (95 + 40 + 40 + 25), from x 10.
        BarCode.drawBarCode128C(canvasMaster, chave, posicaoX, posicaoY, larguraPadrao, 80);
        this.posicaoX = 0;

        //Imprime Linha
        this.posicaoY += 95;
        // The dash pattern is 10 px on and 20 off, at y 295. It is cleared right after because
        // paint belongs to the caller and would otherwise stay dashed.
        paint.setPathEffect(new DashPathEffect(new float [] {10, 20}, 0));
        canvasMaster.drawLine(0, this.posicaoY, this.larguraPadrao, this.posicaoY, paint);
        paint.setPathEffect(null);
    }

}
