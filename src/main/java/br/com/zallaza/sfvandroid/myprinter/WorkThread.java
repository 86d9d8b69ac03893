/*
 * Runs every printer operation on one HandlerThread. connectBt, disconnectBt and handleCmd only
 * post Runnables to its looper, so connecting, writing bytes and printing images happen one at a
 * time in call order. All commands write to the output stream of an RFCOMM socket, and each
 * outcome is broadcast through WorkService.doNotificar. Barcodes and images become ESC/POS bytes
 * here, with ESCP.isPreto deciding which pixels print.
 */
package br.com.zallaza.sfvandroid.myprinter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import br.com.zallaza.sfvandroid.classe.ESCP;

/**
 * Linha única que conecta à impressora (SPP) e executa, em ordem, os comandos de handleCmd.
 * Os resultados vão aos handlers do WorkService (ver Global).
 */
public class WorkThread extends HandlerThread {

	/**
	 * Standard Serial Port Profile UUID, used to open the RFCOMM channel.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Caps each raster write at 128 rows, which bounds the band buffer size.
	 */
	private static final int LINHAS_POR_FAIXA = 128;

	/** Nome da impressora conectada ("" enquanto nenhuma). */
	public static String printerName = "";

	/**
	 * socket is volatile because isConnected reads it from other threads; saida and socket are
	 * written only inside posted Runnables.
	 */
	private volatile BluetoothSocket socket = null;
	private OutputStream saida = null;
	private Handler handler = null;

	public WorkThread() {
		super("WorkThread");
	}

	private synchronized Handler getHandler() {
		// Created lazily; getLooper needs the thread to have been started, or the Handler cannot
		// be built.
		if (handler == null) {
			handler = new Handler(getLooper());
		}
		return handler;
	}

	public boolean isConnected() {
		// Reads the field once, so the null check and isConnected see the same socket.
		BluetoothSocket atual = socket;
		return atual != null && atual.isConnected();
	}

	/**
	 * Conecta (em segundo plano) ao dispositivo pareado mac; nome vazio usa o nome do dispositivo.
	 * O resultado chega como Global.MSG_RESULTADO_CONEXAO.
	 */
	public void connectBt(final String mac, final String nome) {
		getHandler().post(new Runnable() {
			public void run() {
				// Any previous connection is closed first, so a reconnect does not keep the old
				// socket.
				doFechar();
				BluetoothSocket novo = null;
				try {
					BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
					adaptador.cancelDiscovery();
					BluetoothDevice device = adaptador.getRemoteDevice(mac);
					novo = device.createRfcommSocketToServiceRecord(SPP_UUID);
					// connect blocks the worker thread, so queued print commands wait until it
					// succeeds or fails.
					novo.connect();
					saida = novo.getOutputStream();
					// socket is published only after connect and getOutputStream succeed; on
					// failure it stays null, as doFechar left it.
					socket = novo;
					String nomeDevice = (nome == null || nome.length() == 0) ? device.getName() : nome;
					printerName = nomeDevice == null ? "" : nomeDevice;
					WorkService.doNotificar(Global.MSG_RESULTADO_CONEXAO, 1);
				} catch (Exception e) {
					try {
						if (novo != null) {
							novo.close();
						}
					} catch (IOException e2) {
					}
					saida = null;
					WorkService.doNotificar(Global.MSG_RESULTADO_CONEXAO, 0);
				}
			}
		});
	}

	public void disconnectBt() {
		getHandler().post(new Runnable() {
			public void run() {
				doFechar();
			}
		});
	}

	/**
	 * Close errors are ignored and the fields are cleared regardless, so later commands find no
	 * stream and report 0.
	 */
	private void doFechar() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
		socket = null;
		saida = null;
		printerName = "";
	}

	/**
	 * Enfileira um comando. Global.CMD_ESCREVER: bytespara1, a partir de intpara1, intpara2 bytes.
	 * Global.CMD_CODIGO_BARRAS: strpara1, margem intpara1, tipo GS k intpara2, largura intpara3,
	 * altura intpara4, fonte HRI intpara5, posição HRI intpara6. Global.CMD_IMAGEM: parce1 em
	 * raster GS v 0 com largura intpara1 (altura intpara2, 0 = proporcional).
	 */
	public void handleCmd(final int cmd, final Bundle data) {
		getHandler().post(new Runnable() {
			public void run() {
				boolean ok;
				try {
					if (saida == null) {
						ok = false;
					} else if (cmd == Global.CMD_ESCREVER) {
						byte[] bytes = data.getByteArray("bytespara1");
						// Writes intpara2 bytes starting at offset intpara1; a range outside the
						// array throws and reports 0.
						saida.write(bytes, data.getInt("intpara1"), data.getInt("intpara2"));
						ok = true;
					} else if (cmd == Global.CMD_CODIGO_BARRAS) {
						saida.write(getCodigoBarras(data));
						ok = true;
					} else if (cmd == Global.CMD_IMAGEM) {
						doEscreverImagem((Bitmap) data.getParcelable("parce1"), data.getInt("intpara1"), data.getInt("intpara2"));
						ok = true;
					} else {
						ok = false;
					}
					// Flushes after each command so the bytes are pushed out before the result is
					// reported.
					saida.flush();
				} catch (Exception e) {
					ok = false;
				}
				WorkService.doNotificar(cmd + 1, ok ? 1 : 0);
			}
		});
	}

	/**
	 * ESC $ (margem), GS w, GS h, GS f, GS H e GS k m n dados. Os caracteres do texto vão como bytes
	 * (o conjunto C já chega como "{C" + um caractere por par de dígitos); sem "{" o tipo 73 usa "{B".
	 */
	private static byte[] getCodigoBarras(Bundle data) {
		String texto = data.getString("strpara1", "");
		int tipo = data.getInt("intpara2");
		// Type 73 without a leading '{' gets '{B' prepended: '12345' becomes '{B12345', 7 bytes.
		if (tipo == 73 && !texto.startsWith("{")) {
			texto = "{B" + texto;
		}
		// ISO-8859-1 maps each char up to U+00FF to a single byte, so prebuilt set C characters
		// pass through unchanged.
		byte[] conteudo = texto.getBytes(StandardCharsets.ISO_8859_1);
		int margem = data.getInt("intpara1");
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The 20-byte header sends the ESC $ margin as low and high bytes (300 gives 0x2C, 0x01),
		// then width, height, HRI font and HRI position. GS k follows with the type and a one-byte
		// data length.
		buffer.write(new byte[]{0x1b, 0x24, (byte) (margem & 0xff), (byte) ((margem >> 8) & 0xff),
				0x1d, 0x77, (byte) data.getInt("intpara3"), 0x1d, 0x68, (byte) data.getInt("intpara4"),
				0x1d, 0x66, (byte) data.getInt("intpara5"), 0x1d, 0x48, (byte) data.getInt("intpara6"),
				0x1d, 0x6b, (byte) tipo, (byte) conteudo.length}, 0, 20);
		buffer.write(conteudo, 0, conteudo.length);
		buffer.write(0x0a);
		return buffer.toByteArray();
	}

	/**
	 * Ajusta o bitmap à largura do papel (se maior, ou se a altura for dada) e o envia em faixas
	 * raster GS v 0 de LINHAS_POR_FAIXA linhas.
	 */
	private void doEscreverImagem(Bitmap bitmap, int larguraPapel, int alturaPapel) throws IOException {
		// Scales only when a paper width is given and either the bitmap is wider or a height is
		// forced; narrower bitmaps with no height print at their own size. A null bitmap throws
		// here and reports 0.
		if (larguraPapel > 0 && (bitmap.getWidth() > larguraPapel || alturaPapel > 0)) {
			// Proportional height: 600×300 at width 384 gives 300·384/600 = 192. Math.max keeps it
			// at least 1, so createScaledBitmap is never asked for zero height.
			int altura = alturaPapel > 0 ? alturaPapel : Math.max(1, bitmap.getHeight() * larguraPapel / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, larguraPapel, altura, true);
		}
		int largura = bitmap.getWidth();
		int altura = bitmap.getHeight();
		// Bytes per row round up: width 384 gives 48, and width 100 gives 13, with the last four
		// bits left white.
		int bytesLinha = (largura + 7) / 8;
		int[] pixels = new int[largura];
		// Height 192 is sent as bands of 128 and 64 rows; a 128-row band at 48 bytes per row is 8
		// + 6144 = 6152 bytes.
		for (int y0 = 0; y0 < altura; y0 += LINHAS_POR_FAIXA) {
			int linhas = Math.min(LINHAS_POR_FAIXA, altura - y0);
			byte[] faixa = new byte[8 + bytesLinha * linhas];
			faixa[0] = 0x1d;
			faixa[1] = 0x76;
			faixa[2] = 0x30;
			// GS v 0 mode 0 is normal density; bytes 4–7 are the bytes per row and the row count,
			// each little-endian.
			faixa[3] = 0;
			faixa[4] = (byte) (bytesLinha & 0xff);
			faixa[5] = (byte) ((bytesLinha >> 8) & 0xff);
			faixa[6] = (byte) (linhas & 0xff);
			faixa[7] = (byte) ((linhas >> 8) & 0xff);
			for (int y = 0; y < linhas; y++) {
				// Reads one row at a time into a width-sized buffer rather than loading the whole
				// image.
				bitmap.getPixels(pixels, 0, largura, 0, y0 + y, largura, 1);
				for (int x = 0; x < largura; x++) {
					if (ESCP.isPreto(pixels[x])) {
						// The leftmost pixel is the most significant bit of each byte; the new
						// array starts zeroed, so unset pixels stay white.
						faixa[8 + y * bytesLinha + x / 8] |= (byte) (0x80 >> (x % 8));
					}
				}
			}
			saida.write(faixa);
		}
	}
}
