/*
 * Renders one payment slip, turned a quarter turn, into its own RGB_565 bitmap and copies it onto
 * the caller's master canvas. doDraw drives the order. getCanvasBoleto rotates the slip canvas and
 * draws the outer frame. The bank logo, the top digit line, the labelled boxes and the barcode
 * follow, and getBitmapMaster places the result. posicaoX and posicaoY are shared by every drawing
 * method: they are zeroed for the slip's own coordinates and restored afterwards, so the
 * master-canvas position carries over between calls.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Keeps the slip size, the optional bank logo and the Boleto whose getters fill the boxes; the
 * same size is reused by every doDraw call.
 */
public class BoletoBodyDraw {
    /**
     * Cursor kept between calls: box methods read it only after getCanvasBoleto zeroes it, while
     * on the master canvas posicaoY grows by 5 plus alturaPadrao per doDraw.
     */
    int posicaoX = 0,posicaoY = 0;
    int larguraPadrao = 0;
    int alturaPadrao = 0;
    Bitmap bitmapBanco = null;
    Boleto boleto = null;

    public BoletoBodyDraw(Bitmap bitmapBanco, int altura, int largura, Boleto boleto){
        this.bitmapBanco = bitmapBanco;
        this.alturaPadrao = altura;
        this.larguraPadrao = largura;
        this.boleto = boleto;
    }

    /**
     * Returns the bitmap built by getBitmapMaster, not the slip bitmap. Starting from posicaoY 0,
     * the slip lands on the master canvas at (5, 10) and posicaoY ends at 5 plus alturaPadrao, so
     * a second call places its slip 5 px below the first.
     */
    public Bitmap doDraw(Canvas canvasMaster, Paint paint, Bitmap bitmapDanfe){
        Paint fonteBoletoBody = new Paint(Color.BLACK);
        fonteBoletoBody.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        fonteBoletoBody.setTextSize(35);

        this.posicaoX = 0;
        this.posicaoY += 5;
        // Saved before getCanvasBoleto zeroes the cursor, so the slip can still be placed at the
        // master position afterwards.
        int posicaoYOriginal = posicaoY;

        int alturaBoleto = this.alturaPadrao;
        int larguraBoleto = this.larguraPadrao;

        Bitmap bitmapBoleto = Bitmap.createBitmap(larguraBoleto, alturaBoleto, Bitmap.Config.RGB_565);
        // Must run before the drawing steps: it applies the rotation and resets posicaoX and
        // posicaoY to 0, the base every box offset is added to.
        Canvas canvasBoleto = this.getCanvasBoleto(bitmapBoleto, larguraBoleto, alturaBoleto, paint);

        this.doDrawTopLogoBanco(canvasBoleto, paint);
        this.doDrawTopNumeroDoBoleto(canvasBoleto);

        // The arguments go width first while doDrawBoletoBody declares height first, so its
        // larguraBoleto parameter receives the bitmap height.
        this.doDrawBoletoBody(canvasBoleto, paint, larguraBoleto, alturaBoleto);

        // Gets the real bitmap width, which on the rotated canvas is the vertical extent used to
        // put the barcode past the frame.
        this.doDrawCodigoDeBarras(canvasBoleto, larguraBoleto, paint);

        this.posicaoX = 0;
        this.posicaoY = posicaoYOriginal;

        return this.getBitmapMaster(canvasMaster, bitmapDanfe, bitmapBoleto, paint);
    }

    /**
     * Copies the slip onto canvasMaster with a 5 px inset and advances posicaoY by the slip
     * height. It then returns a separate bitmap as wide as bitmapDanfe and alturaPadrao tall,
     * holding bitmapDanfe drawn from its top-left corner, so only its top alturaPadrao rows are
     * kept.
     */
    private Bitmap getBitmapMaster(Canvas canvasMaster, Bitmap bitmapDanfe, Bitmap bitmapBoleto, Paint paint) {
        canvasMaster.drawBitmap(bitmapBoleto, posicaoX + 5, posicaoY + 5, paint);

        this.posicaoX = 0;
        this.posicaoY += this.alturaPadrao;
        Bitmap bitmapMaster = Bitmap.createBitmap(bitmapDanfe.getWidth(), this.alturaPadrao, Bitmap.Config.RGB_565);
        Canvas canvasFinal = new Canvas(bitmapMaster);
        // A new RGB_565 bitmap starts with all pixels zero, which is black, so it is filled white
        // before bitmapDanfe is drawn over it.
        canvasFinal.drawColor(Color.WHITE);

        canvasFinal.drawBitmap(bitmapDanfe, 0, 0, paint);
        return bitmapMaster;
    }

    private Canvas getCanvasBoleto(Bitmap bitmapBoleto, int larguraBoleto, int alturaBoleto, Paint paint) {
        Canvas canvas = new Canvas(bitmapBoleto);
        canvas.drawColor(Color.WHITE);
        // A 90° clockwise turn about (w/2, w/2), w being the bitmap width, maps drawing point (x,
        // y) to pixel (w - y, x). Drawing x therefore runs down the bitmap height and drawing y
        // runs right to left across the width: (0, 0) lands at the top-right corner.
        canvas.rotate(90, larguraBoleto/2, larguraBoleto/2);
        this.posicaoX = 0;
        this.posicaoY = 0;

        int posicaoYStartRect = this.posicaoY + 50;
        // The frame spans drawing y 50 to w - 81 and drawing x 0 to height minus 300. The band
        // above y 50 holds the logo and the digit line, and the barcode is drawn just past the
        // frame's end.
        int posicaoYStopRect = larguraBoleto - 81;
        canvas.drawRect(this.posicaoX, posicaoYStartRect, alturaBoleto - 300, posicaoYStopRect, paint); //vai estar rotacionado
        return canvas;
    }

    /**
     * With a null bitmapBanco the corner stays empty; no other position depends on the logo.
     */
    private void doDrawTopLogoBanco(Canvas canvasBoleto, Paint paint) {
        if(bitmapBanco != null) {
            canvasBoleto.drawBitmap(bitmapBanco, posicaoX + 5, posicaoY + 1, paint);
        }
    }

    private void doDrawTopNumeroDoBoleto(Canvas canvasBoleto){
        Paint fonteBoletoNumero = new Paint(Color.BLACK);
        fonteBoletoNumero.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        fonteBoletoNumero.setTextSize(30);
        String linhaDigitavel = "|341-7 | 34190.00009 04541.650000 00000.090001 9 61540000821059";
        // posicaoY is 0 here, so the line starts at drawing x 240 with its baseline at y 40,
        // inside the band above the frame.
        canvasBoleto.drawText(linhaDigitavel, this.posicaoY + 240, this.posicaoY + 40, fonteBoletoNumero);
    }

    // canvas rotacionado: as caixas usam a altura do bitmap como largura
    private void doDrawBoletoBody(Canvas canvasBoleto, Paint paint, int alturaBoleto, int larguraBoleto){
        // Each box sits at fixed offsets from the zeroed cursor and none moves it, so the call
        // order only decides which outline is drawn over which.
        this.doDrawLocalDePagamento(canvasBoleto, paint, larguraBoleto);
        this.doDrawBeneficiario(canvasBoleto, paint, larguraBoleto);
        this.doDrawDataDocumento(canvasBoleto, paint, larguraBoleto);
        this.doDrawNumeroDocumento(canvasBoleto, paint, larguraBoleto);
        this.doDrawEspecieDocumento(canvasBoleto, paint, larguraBoleto);
        this.doDrawAceite(canvasBoleto, paint, larguraBoleto);
        this.doDrawDataProcessamento(canvasBoleto, paint, larguraBoleto);
        this.doDrawUsoDoBanco(canvasBoleto, paint, larguraBoleto);
        this.doDrawCarteira(canvasBoleto, paint, larguraBoleto);
        this.doDrawEspecie(canvasBoleto, paint, larguraBoleto);
        this.doDrawQuantidade(canvasBoleto, paint, larguraBoleto);
        this.doDrawValor(canvasBoleto, paint, larguraBoleto);
        this.doDrawResponsabilidadeDoCedente(canvasBoleto, paint, larguraBoleto);
        this.doDrawPagador(canvasBoleto, paint, larguraBoleto);
        this.doDrawVencimento(canvasBoleto, paint, larguraBoleto);
        this.doDrawAgenciaCedente(canvasBoleto, paint, larguraBoleto);
        this.doDrawNossoNumero(canvasBoleto, paint, larguraBoleto);
        this.doDrawValorDocumento(canvasBoleto, paint, larguraBoleto);
        this.doDrawDescontoAbatimento(canvasBoleto, paint, larguraBoleto);
        this.doDrawOutrasDeducoes(canvasBoleto, paint, larguraBoleto);
        this.doDrawMoraMulta(canvasBoleto, paint, larguraBoleto);
        this.doDrawOutrosAcrescimos(canvasBoleto, paint, larguraBoleto);
        this.doDrawValorCobrado(canvasBoleto, paint, larguraBoleto);
    }

    private void doDrawValorCobrado(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // Right column: x from 1078 to height minus 300, meeting the frame's right edge. Rows
        // start at y 50, 105, 160, 215, 272, 317, 362, 405 and 450, and each Rect is built with
        // top larger than bottom, here 495 and 450.
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 495, larguraBoleto - 300, 450);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "ValorCobrado", boleto.getValorCobrado());
    }

    private void doDrawOutrosAcrescimos(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 450, larguraBoleto - 300, 405);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Outros Acrescimos", boleto.getOutrosAcrescimos());
    }

    private void doDrawMoraMulta(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 405, larguraBoleto - 300, 362);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Mora/Multa", boleto.getMoraMulta());
    }

    private void doDrawOutrasDeducoes(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 362, larguraBoleto - 300, 317);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Outras Deducoes", boleto.getOutrasDeducoes());
    }

    private void doDrawDescontoAbatimento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 317, larguraBoleto - 300, 272);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Desconto Abatimento", boleto.getDescontoAbatimento());
    }

    private void doDrawValorDocumento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 272, larguraBoleto - 300, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Valor Documento", boleto.getValorDocumento());
    }

    private void doDrawNossoNumero(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 215, larguraBoleto - 300, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Nosso Numero", boleto.getNossoNumero());
    }

    private void doDrawAgenciaCedente(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 160, larguraBoleto - 300, 105);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Agencia/Cod Cedente", boleto.getAgenciaCodigoCedente());
    }

    private void doDrawVencimento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 1078, this.posicaoY + 105, larguraBoleto - 300, 50);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Vencimento", boleto.getVencimento());
    }

    private void doDrawPagador(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // Spans two rows of the left area, y 405 to 495.
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 495, larguraBoleto - 650, 405);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.LEFT, "Pagador", boleto.getPagadorNome());
    }

    private void doDrawResponsabilidadeDoCedente(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // Spans three rows, y 272 to 405, yet only getTextoDeResponsabilidadeCedenteLinha1 is
        // drawn, on a single baseline.
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 405, larguraBoleto - 650, 272);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.LEFT, "Texto de Responsabilidade do Cedente", boleto.getTextoDeResponsabilidadeCedenteLinha1());
    }

    private void doDrawValor(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 814, this.posicaoY + 272, larguraBoleto - 650, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Valor", boleto.getValor());
    }

    private void doDrawQuantidade(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 443, this.posicaoY + 272, larguraBoleto - 914, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Quantidade", boleto.getQuantidade());
    }

    private void doDrawEspecie(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 328, this.posicaoY + 272, larguraBoleto - 1285, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Especie", boleto.getEspecie());
    }

    private void doDrawCarteira(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 228, this.posicaoY + 272, larguraBoleto - 1400, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Carteira", boleto.getCarteira());
    }

    private void doDrawUsoDoBanco(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // This row (y 215 to 272) is split into five columns. With a height of 1700 the right
        // edges give columns 0-200, 228-300, 328-415, 443-786 and 814-1050, each 28 px apart, with
        // the right column at 1078-1400.
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 272, larguraBoleto - 1500, 215);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Uso do Banco", boleto.getUsoDoBanco());
    }

    private void doDrawDataProcessamento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 814, this.posicaoY + 215, larguraBoleto - 650, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Data Processamento", boleto.getDataProcessamento());
    }

    private void doDrawAceite(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 714, this.posicaoY + 215, larguraBoleto - 914, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Aceite", boleto.getAceite());
    }

    private void doDrawEspecieDocumento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 443, this.posicaoY + 215, larguraBoleto - 1014, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Especie Documento", boleto.getEspecieDocumento());
    }

    private void doDrawNumeroDocumento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX + 228, this.posicaoY + 215, larguraBoleto - 1285, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Numero Documento", boleto.getNumeroDocumento());
    }

    private void doDrawDataDocumento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // Row y 160 to 215 splits the same way; at a height of 1700 the columns are 0-200,
        // 228-415, 443-686, 714-786 and 814-1050.
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 215, larguraBoleto - 1500, 160);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.CENTER, "Data Documento", boleto.getDataDocumento());
    }

    private void doDrawBeneficiario(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 160, larguraBoleto - 650, 105);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.LEFT, "Beneficiario", boleto.getBeneficiario());
    }

    private void doDrawLocalDePagamento(Canvas canvasBoleto, Paint paint, int larguraBoleto) {
        // Full-width boxes of the left area run from x 0 to height minus 650 and align their
        // values left: Local de Pagamento, Beneficiario, the cedente text and Pagador.
        Rect caixaDeTexto = new Rect(this.posicaoX, this.posicaoY + 105, larguraBoleto - 650, 50);
        this.doDrawText(canvasBoleto, paint, caixaDeTexto, 22, Paint.Align.LEFT, "Local de Pagamento", boleto.getLocalDePagamento());
    }

    /**
     * The label is drawn first, then the value; every caller here passes CENTER or LEFT.
     */
    private void doDrawText(Canvas canvasBoleto, Paint paint, Rect caixaDeTexto, int tamanho, Paint.Align Align, String Title, String TextToPrint){
        doDrawTitle(canvasBoleto, caixaDeTexto, Title);
        if(Align == Paint.Align.CENTER)
            doAlignCenter(canvasBoleto, paint, caixaDeTexto, TextToPrint);
        else if(Align == Paint.Align.LEFT)
            doAlignLeft(canvasBoleto, paint, caixaDeTexto, TextToPrint);
        else if(Align == Paint.Align.LEFT)
            doAlignRight(canvasBoleto, paint, caixaDeTexto, TextToPrint);
    }

    private void doAlignRight(Canvas canvasBoleto, Paint paint, Rect retangulo, String texto){
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(22);
        RectF rec = new RectF(retangulo);
        canvasBoleto.drawRect(rec,paint );
        rec.right = textPaint.measureText(texto, 0, texto.length());
        rec.bottom = textPaint.descent() - textPaint.ascent();
        rec.left = retangulo.right - (rec.right + 5);
        rec.top += (retangulo.height() - rec.bottom) / 2;
        canvasBoleto.drawText(texto, rec.left, rec.top - textPaint.ascent() + 15, textPaint);
    }

    private void doAlignLeft(Canvas canvasBoleto, Paint paint, Rect retangulo, String texto){
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(22);
        RectF rec = new RectF(retangulo);
        canvasBoleto.drawRect(rec,paint );
        rec.right = textPaint.measureText(texto, 0, texto.length());
        rec.bottom = textPaint.descent() - textPaint.ascent();
        // Fixed 5 px indent, matching the label's x in doDrawTitle.
        rec.left = retangulo.left + 5;
        rec.top += (retangulo.height() - rec.bottom) / 2;
        canvasBoleto.drawText(texto, rec.left, rec.top - textPaint.ascent() + 15, textPaint);
    }

    /**
     * Outlines the box with the caller's paint, then centres a 22 px value. With a height of 1700
     * the Valor Cobrado box spans 1078-1400, so a 100 px wide text starts at 1078 + (322 - 100) /
     * 2 = 1189.
     */
    private void doAlignCenter(Canvas canvasBoleto, Paint paint, Rect retangulo, String texto){
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK); //BLACK
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(22);
        RectF rec = new RectF(retangulo);
        canvasBoleto.drawRect(rec,paint );
        // rec becomes scratch space: right now holds the text width and bottom the line height
        // (descent minus the negative ascent), so only left and top still hold a position.
        rec.right = textPaint.measureText(texto, 0, texto.length());
        rec.bottom = textPaint.descent() - textPaint.ascent();
        rec.left += (retangulo.width() - rec.right) / 2;
        // Because top exceeds bottom in these boxes, height() is negative (-45 for 495/450), so
        // this step moves top up by half of 45 plus the line height.
        rec.top += (retangulo.height() - rec.bottom) / 2;
        // Subtracting the ascent, which is negative, turns the text's top into its baseline; the
        // extra 15 px moves it clear of the label.
        canvasBoleto.drawText(texto, rec.left, rec.top - textPaint.ascent() + 15, textPaint);
    }

    /**
     * The label's baseline sits 15 px past the Rect's bottom value, which in this class is the
     * smaller y where each box begins. For Vencimento (105/50) that gives a baseline at y 50 + 15
     * = 65.
     */
    private void doDrawTitle(Canvas canvasBoleto, Rect retangulo, String texto) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK); //BLACK
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
        textPaint.setTextSize(14);
        canvasBoleto.drawText(texto, retangulo.left + 5, retangulo.bottom + 15, textPaint);
    }



    /**
     * Draws the bitmap from BarI25 at drawing x 20 and y width minus 77, 4 px past the frame's end
     * at width minus 81. The digit string is fixed, and no Boleto field feeds it.
     */
    private void doDrawCodigoDeBarras(Canvas canvasBoleto, int larguraBoleto, Paint paint) {

        BarI25 barI25 = new BarI25();
        String codigoBarras = "03391619500000001239643586600000000828800101";
        Bitmap codigoBarrasBitmap = barI25.createI25(codigoBarras);

        canvasBoleto.drawBitmap(codigoBarrasBitmap, 20, larguraBoleto - 77, paint);

    }

    private int[] doDrawAutenticacaoMecanica(Canvas canvasBoleto, Paint paint, int[] dadosPagador) {

        int int01Esquerda = dadosPagador[0] + 1080;
        int int02Direita = dadosPagador[1];
        int int03Topo = dadosPagador[2] + 90;
        int int04Baixo = dadosPagador[3];

        canvasBoleto.drawRect(int01Esquerda, int03Topo, int02Direita, int04Baixo, paint);

        canvasBoleto.drawText("Autenticacao Mecanica / Ficha de Compensacao", int01Esquerda + 1, int03Topo + 14, BoletoFont.getFontHeader() );

        int[] posicoes = {
                int01Esquerda,
                int02Direita,
                int03Topo,
                int04Baixo
        };
        return posicoes;
    }

}
