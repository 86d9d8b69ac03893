/*
 * Builds one print command that is not yet framed: a fixed 16-byte header carrying the caller's
 * font, language, line spacing and margin, followed by the text bytes.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

import java.nio.charset.StandardCharsets;

/**
 * Comandos de texto da impressora P25 (a enviar dentro de PocketPos.FramePack).
 */
public class Printer {

	/**
	 * Texto em UTF-8 (ESC K '1') com modo de impressão ESC ! fonte (1 = fonte de 24 pontos),
	 * idioma ESC R idioma, espaço entre linhas ESC 3 espacoLinha e margem esquerda GS L margem.
	 */
	public static byte[] printfont(String texto, byte fonte, byte idioma, byte espacoLinha, byte margem) {
		// Accented characters take two bytes in UTF-8, so "é" adds 2 bytes after the 16-byte
		// header.
		byte[] conteudo = texto.getBytes(StandardCharsets.UTF_8);
		// The trailing 0x00 is the high byte that follows margem after GS L, so only margins 0 to
		// 255 can be expressed.
		byte[] comandos = {0x1b, 0x4b, 0x31, 0x1b, 0x21, fonte, 0x1b, 0x52, idioma, 0x1b, 0x33, espacoLinha, 0x1d, 0x4c, margem, 0x00};
		byte[] saida = new byte[comandos.length + conteudo.length];
		System.arraycopy(comandos, 0, saida, 0, comandos.length);
		System.arraycopy(conteudo, 0, saida, comandos.length, conteudo.length);
		return saida;
	}
}
