/*
 * Turns an Android bitmap into ESC/POS column bit-image bands and writes them to a stream, and
 * isPreto decides per pixel whether a dot prints. WorkThread's raster path also uses isPreto. Each
 * band is built in full before it is written, so an IOException stops the image partway through
 * and the method returns false.
 */
package br.com.zallaza.sfvandroid.classe;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Comandos ESC/P (ESC/POS) para imprimir bitmaps em impressoras térmicas.
 */
public class ESCP {

	/**
	 * Envia o bitmap como imagem de bits ESC * em faixas de nPontos linhas (8 ou 24), avançando o
	 * papel nAvanco pontos por faixa (ESC 3 n). Retorna false se nada pôde ser escrito.
	 */
	public static boolean ImageToEsc(Bitmap bitmap, OutputStream saida, int nPontos, int nAvanco) {
		if (bitmap == null || saida == null) {
			return false;
		}
		try {
			int largura = bitmap.getWidth();
			int altura = bitmap.getHeight();
			// Any nPontos other than 24 is treated as 8-dot bands, so each column of a band takes
			// 3 bytes or 1.
			int bytesPorColuna = nPontos == 24 ? 3 : 1;
			int[] pixels = new int[largura * altura];
			bitmap.getPixels(pixels, 0, largura, 0, 0, largura, altura);

			// ESC @ resets the printer, then ESC 3 sets the line spacing to nAvanco dots, so each
			// band's closing line feed advances that far; ESC 2 at the end restores the default
			// spacing.
			saida.write(new byte[]{0x1b, 0x40, 0x1b, 0x33, (byte) nAvanco});
			for (int y = 0; y < altura; y += bytesPorColuna * 8) {
				// A band is a 5-byte ESC * header, then the column bytes, then LF. Example: width
				// 384 at 24 dots gives 5 + 1152 + 1 = 1158 bytes, with width bytes 0x80, 0x01.
				byte[] faixa = new byte[5 + largura * bytesPorColuna + 1];
				faixa[0] = 0x1b;
				faixa[1] = 0x2a;
				faixa[2] = (byte) (bytesPorColuna == 3 ? 33 : 1);
				faixa[3] = (byte) (largura & 0xff);
				faixa[4] = (byte) ((largura >> 8) & 0xff);
				int i = 5;
				for (int x = 0; x < largura; x++) {
					for (int k = 0; k < bytesPorColuna; k++) {
						int valor = 0;
						for (int bit = 0; bit < 8; bit++) {
							int linha = y + k * 8 + bit;
							if (linha < altura && isPreto(pixels[linha * largura + x])) {
								// The top row of each 8-row group is the most significant bit;
								// rows below the image stay 0, so a partial last band prints blank
								// there.
								valor |= 0x80 >> bit;
							}
						}
						faixa[i++] = (byte) valor;
					}
				}
				faixa[i] = 0x0a;
				saida.write(faixa);
			}
			saida.write(new byte[]{0x1b, 0x32});
			saida.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Pixel opaco e escuro (luminância abaixo de 128) é impresso.
	 */
	public static boolean isPreto(int cor) {
		if (Color.alpha(cor) < 128) {
			return false;
		}
		// Integer luminance uses weights 299/587/114 per thousand, so mid-grey (128,128,128) gives
		// 128 and is not printed.
		return (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000 < 128;
	}
}
