/*
 * Static byte-to-hex helpers that use uppercase digits.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

/**
 * Conversões de bytes para texto hexadecimal (logs e números de trilha).
 */
public class StringUtil {

	private static final String HEX = "0123456789ABCDEF";

	/** Dois dígitos hexadecimais do byte, ex. 0x3F = "3F". */
	public static String toHexString(byte valor) {
		// Masking after the shift handles negative bytes: (byte) 0xF0 shifts to -1, the mask turns
		// that into 15, and the result is "F0".
		return "" + HEX.charAt((valor >> 4) & 0x0f) + HEX.charAt(valor & 0x0f);
	}

	/** Dígito hexadecimal do nibble baixo, ex. 0x31 = '1'. */
	public static char toHexChar(byte valor) {
		return HEX.charAt(valor & 0x0f);
	}
}
