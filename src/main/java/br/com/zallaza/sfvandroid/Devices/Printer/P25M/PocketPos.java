/*
 * Builds and checks the P25 byte frame in both directions: FramePack wraps a payload for sending,
 * and FrameUnpack recovers the type and payload from received bytes. Both compute the same pair of
 * XOR bytes, so a change to the check layout has to be made in both methods. The send sequence is
 * static state shared by every caller.
 */
package br.com.zallaza.sfvandroid.Devices.Printer.P25M;

/**
 * Quadros do protocolo da P25: C0, tipo, sequência ('0'..'9'), tamanho em 4 dígitos ASCII, dados,
 * XOR dos bytes de posição par e XOR dos de posição ímpar dos dados, C1.
 */
public class PocketPos {

	/**
	 * Cycles 0 to 9. It is read and advanced only inside the synchronized FramePack, so each call
	 * takes the next digit even when several threads send at once.
	 */
	private static int sequencia = 0;

	public static synchronized byte[] FramePack(byte tipo, byte[] dados, int offset, int len) {
		// Ten framing bytes surround the data: for len 3 the frame is 13 bytes and the size field
		// reads "0003".
		byte[] quadro = new byte[len + 10];
		quadro[0] = (byte) 0xc0;
		quadro[1] = tipo;
		quadro[2] = (byte) ('0' + sequencia);
		sequencia = (sequencia + 1) % 10;
		String tamanho = String.format("%04d", len);
		for (int i = 0; i < 4; i++) {
			quadro[3 + i] = (byte) tamanho.charAt(i);
		}
		System.arraycopy(dados, offset, quadro, 7, len);
		// impar collects the data bytes at positions 0, 2, 4 and is stored at len+7; par collects
		// the odd positions and is stored at len+8. For example, data 01 02 03 gives 02 and 02.
		byte impar = 0, par = 0;
		for (int i = 0; i < len; i++) {
			if (i % 2 == 0) {
				impar ^= dados[offset + i];
			} else {
				par ^= dados[offset + i];
			}
		}
		quadro[len + 7] = impar;
		quadro[len + 8] = par;
		quadro[len + 9] = (byte) 0xc1;
		return quadro;
	}

	/**
	 * Tipo seguido dos dados de um quadro completo; quadro curto sem tamanho (ex. C0 53 00 C1) volta
	 * como está entre C0 e C1. Null se não houver quadro ou se a verificação falhar.
	 */
	public static byte[] FrameUnpack(byte[] quadro, int offset, int len) {
		int inicio = offset;
		// Takes the first C0 from the left and the last C1 from the right, so bytes before or
		// after a single frame are ignored. With no C0, inicio runs to the end and the result is
		// null.
		while (inicio < offset + len && quadro[inicio] != (byte) 0xc0) {
			inicio++;
		}
		int fim = offset + len - 1;
		while (fim > inicio && quadro[fim] != (byte) 0xc1) {
			fim--;
		}
		if (fim <= inicio) {
			return null;
		}
		int tamanho = fim - inicio >= 10 ? NumberUtil.parseInt(quadro, inicio + 3, 4, 10) : -1;
		// The declared size must place C1 exactly after the two check bytes: a frame starting at 0
		// with size 3 needs C1 at 12 (0 + 7 + 3 + 2). A missing size or any mismatch is not
		// treated as an error; it returns the raw span between the markers.
		if (tamanho < 0 || inicio + 7 + tamanho + 2 != fim) {
			byte[] conteudo = new byte[fim - inicio - 1];
			System.arraycopy(quadro, inicio + 1, conteudo, 0, conteudo.length);
			return conteudo;
		}
		byte impar = 0, par = 0;
		for (int i = 0; i < tamanho; i++) {
			if (i % 2 == 0) {
				impar ^= quadro[inicio + 7 + i];
			} else {
				par ^= quadro[inicio + 7 + i];
			}
		}
		// Either check byte differing from the recomputed XOR rejects the whole frame with null.
		if (impar != quadro[fim - 2] || par != quadro[fim - 1]) {
			return null;
		}
		// Only the type and the data are kept; the sequence digit and the size digits are dropped.
		byte[] conteudo = new byte[tamanho + 1];
		conteudo[0] = quadro[inicio + 1];
		System.arraycopy(quadro, inicio + 7, conteudo, 1, tamanho);
		return conteudo;
	}
}
