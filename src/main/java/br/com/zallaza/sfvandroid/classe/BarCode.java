/*
 * Draws a Code 128 symbol onto a caller's Canvas. getLarguras128C turns the text into a string of
 * element widths in modules. drawBarCode128C then scales those widths by one integer module size
 * and paints the bars. Non-digit characters are dropped, digits are packed two per symbol in set
 * C, and a leftover last digit switches to set B.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Código de barras Code 128 desenhado num Canvas.
 */
public class BarCode {

	/**
	 * Larguras (barra, espaço, barra...) dos símbolos 0 a 105 e do stop (106).
	 */
	private static final String[] PADROES = {
			"212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
			"221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
			"221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
			"212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
			"231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
			"231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
			"314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
			"112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
			"111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
			"214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
			"114131", "311141", "411131", "211412", "211214", "211232", "2331112"};

	/**
	 * Symbol values that serve both as indices into PADROES and as terms of the checksum.
	 */
	private static final int START_C = 105;
	private static final int CODE_B = 100;
	private static final int STOP = 106;

	/**
	 * Desenha os dígitos de texto em Code 128 conjunto C a partir de (x, y), com barras de altura h.
	 * O módulo é o maior inteiro que cabe em w - x. Um dígito final ímpar vai no conjunto B.
	 */
	public static void drawBarCode128C(Canvas canvas, String texto, int x, int y, int w, int h) {
		String larguras = getLarguras128C(texto);
		int totalModulos = 0;
		for (int i = 0; i < larguras.length(); i++) {
			totalModulos += larguras.charAt(i) - '0';
		}
		// The available width is w - x, so w acts as the right edge. For example, 300 px over 70
		// modules gives a 4 px module and leaves 20 px unused. When the modules outnumber the
		// pixels, the minimum of 1 lets the bars run past w.
		int modulo = Math.max(1, (w - x) / totalModulos);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		int posicao = x;
		for (int i = 0; i < larguras.length(); i++) {
			int largura = (larguras.charAt(i) - '0') * modulo;
			// Widths alternate bar, space, bar, so only even positions are filled; a space only
			// advances posicao.
			if (i % 2 == 0) {
				canvas.drawRect(posicao, y, posicao + largura, y + h, paint);
			}
			posicao += largura;
		}
	}

	/**
	 * Sequência de larguras em módulos do símbolo completo: start C, pares de dígitos, checksum, stop.
	 */
	static String getLarguras128C(String texto) {
		String digitos = texto == null ? "" : texto.replaceAll("[^0-9]", "");
		// There is room for the start, the pairs, and the two set-B entries. With 5 digits, 1 + 2
		// + 2 = 5 = 5/2 + 3. With an even count two slots stay unused, and n keeps them out of
		// both loops.
		int[] valores = new int[digitos.length() / 2 + 3];
		int n = 0;
		valores[n++] = START_C;
		for (int i = 0; i + 1 < digitos.length(); i += 2) {
			// Each pair becomes its decimal value, so "07" is 7 and "99" is 99.
			valores[n++] = Integer.parseInt(digitos.substring(i, i + 2));
		}
		if (digitos.length() % 2 == 1) {
			valores[n++] = CODE_B;
			// Set B values are the ASCII code minus 32, so the digit '7' (55) becomes 23.
			valores[n++] = digitos.charAt(digitos.length() - 1) - 32;
		}
		// The start value counts once, and each later symbol is weighted by its position. For
		// "1234" the sum is 105 + 12*1 + 34*2 = 185, and 185 % 103 = 82 picks the check pattern.
		// Empty text gives 105 % 103 = 2.
		int soma = valores[0];
		for (int i = 1; i < n; i++) {
			soma += valores[i] * i;
		}
		StringBuilder larguras = new StringBuilder();
		for (int i = 0; i < n; i++) {
			larguras.append(PADROES[valores[i]]);
		}
		// The check pattern and the stop always close the symbol, even for empty text.
		larguras.append(PADROES[soma % 103]).append(PADROES[STOP]);
		return larguras.toString();
	}
}
