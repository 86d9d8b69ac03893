/*
 * Reads fixed-width ASCII numbers out of received byte frames.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

/**
 * Leitura de números em ASCII dentro de quadros recebidos.
 */
public class NumberUtil {

	/**
	 * Valor dos len caracteres ASCII a partir de offset na base radix, ou -1 se algum não for dígito.
	 */
	public static int parseInt(byte[] dados, int offset, int len, int radix) {
		// Digits accumulate most significant first, so the bytes "0123" in radix 10 give 123. A
		// len of 0 gives 0, and the first non-digit ends the loop at once with -1. The caller must
		// keep offset + len inside the array.
		int valor = 0;
		for (int i = offset; i < offset + len; i++) {
			int digito = Character.digit((char) (dados[i] & 0xff), radix);
			if (digito < 0) {
				return -1;
			}
			valor = valor * radix + digito;
		}
		return valor;
	}
}
