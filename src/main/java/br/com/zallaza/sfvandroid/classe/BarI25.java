/*
 * Renders an Interleaved 2 of 5 barcode into a new bitmap sized exactly to its elements.
 * getLarguras turns the digits into a string of narrow (n) and wide (w) elements. createI25 sums
 * their pixel widths to size the bitmap, fills it white, and paints every even element black.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Código de barras Interleaved 2 of 5 da ficha de compensação (boleto, 44 dígitos).
 */
public class BarI25 {

	/**
	 * Barras largas (w) e estreitas (n) de cada dígito de 0 a 9.
	 */
	private static final String[] DIGITOS = {"nnwwn", "wnnnw", "nwnnw", "wwnnn", "nnwnw", "wnwnn", "nwwnn", "nnnww", "wnnwn", "nwnwn"};

	/**
	 * Pixel widths of narrow and wide elements (a 3:1 ratio) and the bar height, which is also the
	 * bitmap height.
	 */
	private static final int ESTREITA = 3;
	private static final int LARGA = 9;
	private static final int ALTURA = 70;

	/**
	 * Bitmap branco com as barras pretas do código (só dígitos; um zero à esquerda completa
	 * quantidade ímpar). Sem zona de silêncio: quem desenha escolhe a margem.
	 */
	public Bitmap createI25(String codigo) {
		String larguras = getLarguras(codigo);
		int total = 0;
		for (int i = 0; i < larguras.length(); i++) {
			total += larguras.charAt(i) == 'w' ? LARGA : ESTREITA;
		}
		// The width is the exact pixel total, never zero: empty input still has the start and
		// stop, which give 4*3 + 9 + 2*3 = 27 px.
		Bitmap bitmap = Bitmap.createBitmap(total, ALTURA, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		int x = 0;
		for (int i = 0; i < larguras.length(); i++) {
			int largura = larguras.charAt(i) == 'w' ? LARGA : ESTREITA;
			// Even positions are bars and odd positions are spaces, matching the order getLarguras
			// builds.
			if (i % 2 == 0) {
				canvas.drawRect(x, 0, x + largura, ALTURA, paint);
			}
			x += largura;
		}
		return bitmap;
	}

	/**
	 * Elementos alternados barra/espaço: start (nnnn), pares intercalados (barras do primeiro
	 * dígito, espaços do segundo) e stop (wnn).
	 */
	static String getLarguras(String codigo) {
		String digitos = codigo == null ? "" : codigo.replaceAll("[^0-9]", "");
		// Digits are encoded in pairs, so "12345" becomes "012345"; the prefix keeps the numeric
		// value unchanged.
		if (digitos.length() % 2 == 1) {
			digitos = "0" + digitos;
		}
		StringBuilder larguras = new StringBuilder("nnnn");
		for (int i = 0; i < digitos.length(); i += 2) {
			// After filtering, each character minus '0' lies in 0..9, so it always indexes inside
			// DIGITOS.
			String barras = DIGITOS[digitos.charAt(i) - '0'];
			String espacos = DIGITOS[digitos.charAt(i + 1) - '0'];
			for (int j = 0; j < 5; j++) {
				larguras.append(barras.charAt(j)).append(espacos.charAt(j));
			}
		}
		return larguras.append("wnn").toString();
	}
}
