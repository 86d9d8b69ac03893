/*
 * Draws a promissory note as a single bitmap and sends it to a paired Bluetooth printer as ESC/P
 * raster data. The constructor draws the image once with createSample. That method draws a
 * guarantor box on a 576-pixel-wide canvas, draws the note itself on a separate bitmap through a
 * rotated canvas, pastes the note below the box and copies the result into a shorter final bitmap.
 * ImprimirPromissoria closes any open link, has checkBth enable Bluetooth and connect to the
 * paired printer, streams the stored bitmap and closes the link again. The amount, due date and
 * customer data in the image are therefore the values present when the object was constructed.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoGeralView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImpressaoPromissoriaA7 {


	static Bitmap mBitmapLogo = null;
	static Bitmap mBitmapBanco = null;
	Bluetooth mBth = new Bluetooth();
	Bitmap mBitmap = null;
	Integer mDensity = 8; //- Densidade de Bits
	Context context = null;
	ValorPorExtenso valorExtenso = null;
	NegAcerto negAcerto = null;

	/**
	 * Drawing happens here, not at print time, so a later change to
	 * AcertoGeralView.totalPromissoria or to the customer is not printed unless a new instance is
	 * created.
	 */
	public ImpressaoPromissoriaA7(Context context, NegAcerto negAcerto) {
		this.context = context;
		this.negAcerto = negAcerto;
		valorExtenso = new ValorPorExtenso();
		mBitmap = createSample();
	}

	/**
	 * Closing first means each print opens a fresh connection through checkBth, and closing
	 * afterwards releases the printer. Nothing is sent if the connection fails or the bitmap is
	 * null.
	 */
	public void ImprimirPromissoria(Context context) {
			
		closeBth();
	
		if (checkBth(context) && mBitmap != null) {
			Toast.makeText(context, "Imprimindo...", Toast.LENGTH_LONG).show();
			ESCP.ImageToEsc(mBitmap, mBth.Ostream, 8, mDensity); 
		}

		closeBth();

	}

	public boolean closeBth() {
		if (mBth.isConnected()) {
			return mBth.Close();
		}
		return false;
	}

	/**
	 * Returns true at once when a link is already open, without searching paired devices.
	 * Otherwise each failure (Bluetooth not enabled, no matching paired name, connection refused)
	 * shows a blocking alert and returns false.
	 */
	public boolean checkBth(Context context) {
		if (!mBth.isConnected()) {
			if (!mBth.Enable(context)) {
				Alert("Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
				return false;
			} else {
				String mac = null;
				Set pairedDevices = mBth.GetBondedDevices();
				// Every bonded device is checked, so if several share the expected name, the
				// address of the last one found is used.
				for (Object device : pairedDevices) {
					BluetoothDevice pairedDevice = (BluetoothDevice) device;
					if ("MPT-III".equals(pairedDevice.getName())) {
						mac = pairedDevice.getAddress();
					}
				}

				if (mac == null) {
					Alert("Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
					return false;
				} else if (!mBth.Open(mac)) {
					Alert("Nao foi possivel conectar ao dispositivo [" + mac
							+ "]\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Builds the dialog with the context stored by the constructor, not the one passed to the
	 * print or check methods.
	 */
	public void Alert(String message) {
		AlertDialog ad = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	/**
	 * Cuts text into chunks of 47 characters, at most ten. Text shorter than 47 is returned whole.
	 * Otherwise chunks are taken until substring throws, and the catch adds the remainder from
	 * that chunk's start. Example: 100 characters give [0,47), [47,94), then [94,141) throws and
	 * [94,100) is added. A length that is an exact multiple of 47 ends with an empty string, and
	 * characters past 470 are not returned.
	 */
	private List<String> getTextoGrande(String texto) {
		List<String> lista = new ArrayList<String>();
		int ln = 0; // contador backup
		int fator = 47; // fator divisorio
		int[] lengthInicio = { 0 * fator, 1 * fator, 2 * fator, 3 * fator,
				4 * fator, 5 * fator, 6 * fator, 7 * fator, 8 * fator, 9 * fator };
		int[] lengthFim = { 1 * fator, 2 * fator, 3 * fator, 4 * fator,
				5 * fator, 6 * fator, 7 * fator, 8 * fator, 9 * fator, 10 * fator };

		if (texto.length() < lengthInicio[1]) {
			lista.add(texto);
		} else {
			int i = 0;
			try {
				for (i = 0; i < lengthInicio.length; i++) {
					ln = i; // help para controle
					lista.add(texto.substring(lengthInicio[i], lengthFim[i]));
				}
			} catch (Exception e) {
				lista.add(texto.substring(lengthInicio[ln], texto.length()));
			}
		}

		return lista;
	}

	/**
	 * The customer's forward-sale days decide the due date. Any value that converts to zero or
	 * less, including the 0 returned when the lookup fails, falls back to today plus 63 days.
	 */
	private String getDataDeRetorno() {
		int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());
		if (dias > 0) {// somentes dados que so a prazo
			return srvFuncoes.adicionarDiasDataRetorno(
					srvFuncoes.retornarDataCurtaAtual(), dias);
		} else // prazo padrao de 63 dias
			return srvFuncoes.adicionarDiasDataRetorno(
					srvFuncoes.retornarDataCurtaAtual(), 63);
	}

	/**
	 * Any exception from the persistence lookup is swallowed and leaves dias at 0, which
	 * getDataDeRetorno treats as "use the default term".
	 */
	private double getDiasPedidoAPrazo() {
		PerResumoPedido perResumoPedido;
		double dias = 0;
		try {
			perResumoPedido = new PerResumoPedido(context);

			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(negAcerto
					.getNegCliente());
		} catch (Exception e) {
		}

		return dias;
	}

	/**
	 * The working canvas is 576 by 2880 pixels. Only the top part is kept, because the final
	 * bitmap's height is computed from where the note ends.
	 */
	public Bitmap createSample() {
		final int width = 576;
		int x = 0, y = 0;
		int w = width;
		int h = 5 * w;

		Paint fontNumeroBold = new Paint(Color.BLACK);
		fontNumeroBold.setTypeface(Typeface.create(Typeface.SERIF,
				Typeface.BOLD));
		fontNumeroBold.setTextSize(40); // BIG

		Paint fontTitleBold = new Paint(Color.BLACK);
		fontTitleBold.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
		fontTitleBold.setTextSize(32); // MED

		Paint fontText = new Paint(Color.BLACK);
		fontText.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.NORMAL));
		fontText.setTextSize(17); // SMALL M

		Paint fontTextBold = new Paint(Color.BLACK);
		fontTextBold.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
		fontTextBold.setTextSize(32); // MED M

		Paint fontVencimento = new Paint(Color.BLACK);
		fontVencimento.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.NORMAL));
		fontVencimento.setTextSize(25); // SMALL M

		Paint fontLegend = new Paint(Color.BLACK);
		fontLegend.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.NORMAL));
		fontLegend.setTextSize(28); // SMALL

		Paint fontLegendBold = new Paint(Color.BLACK);
		fontLegendBold.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));
		fontLegendBold.setTextSize(22); // SMALL

		Paint p = new Paint(Color.RED);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(4);

		/*
		 * ============================================================ DANFE
		 * ====================================================
		 */
		Bitmap BitmapDanfe = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas g = new Canvas(BitmapDanfe); // all prints go into bmp,
											// not "g" :)
		g.drawColor(Color.WHITE);

		// Each y += 75 step puts a "CPF-CNPJ" label on its own line, with a dashed line from x =
		// 135 to 15 pixels short of the right edge.
		x = 230 + 20;
		y += 30;

		int aler = 15;

		g.drawText("Avalista(s):", x, y, fontLegendBold);

		x = aler;
		y += 75;

		g.drawText("CPF-CNPJ", x, y, fontLegend);

		x += 120;

		p.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0f));
		g.drawLine(x, y, width - aler, y, p);

		x = aler;
		y += 75;

		g.drawText("CPF-CNPJ", x, y, fontLegend);

		x += 120;

		p.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0f));
		g.drawLine(x, y, width - aler, y, p);

		p.setPathEffect(null);
		// The frame runs from y = 2 to 210 and encloses both signature lines, which sit at y = 105
		// and 180.
		g.drawRect(2, 2, width, 210, p);// moldura dos avalistas
		/*
		 * ============================================================ FIM DO
		 * DANFE ================================================
		 */

		/*
		 * ============================================================ BOLETO
		 * ====================================================
		 */

		y += 20;
		// After the guarantor block, y is 30 + 75 + 75 + 20 = 200, so the note is pasted starting
		// 200 pixels down.
		int Y = y; // posicao vertical da promissoria na imagem final

		int Hbarcode;// height
		int Wbarcode;// width

		// The note is laid out on a 1200-unit-long axis but stored in a bitmap only 576 wide, so
		// it fits the paper width.
		Wbarcode = 1200;
		Hbarcode = width;

		Bitmap BitmapBoleto = Bitmap.createBitmap(Hbarcode, Wbarcode,
				Bitmap.Config.RGB_565);
		Canvas g2 = new Canvas(BitmapBoleto);
		g2.drawColor(Color.WHITE);
		// Rotating 90 degrees about (288, 288) maps a drawn point (x, y) to bitmap pixel (576 − y,
		// x). The 1200-wide layout therefore runs down the paper. For example, the due date drawn
		// at (900, 90) lands at pixel (486, 900).
		g2.rotate(90, Hbarcode / 2, (Hbarcode / 2));

		p.setPathEffect(null);
		g2.drawRect(2, 2, Wbarcode, Hbarcode, p);

		String data = getDataDeRetorno();

		int ax = 30, ay = 30;
		int bx = 450, by = 120;
		g2.drawRect(ax, ay, bx, by, p);

		x = 50;
		y = 90;
		// The note number joins today's day, today's month, a dot and the customer id.
		g2.drawText("Nro. " + srvFuncoes.retornarDataDiaAtual()
				+ srvFuncoes.retornarDataMesAtual() + "."
				+ negAcerto.getNegCliente().getId(), x, y, fontNumeroBold);

		y = 70;
		x = 500;
		g2.drawText("NOTA PROMISSÓRIA", x, y, fontTextBold);

		x = 900;
		y = 90;
		g2.drawText("Vencimento: " + data, x, y, fontVencimento);

		x = 30;
		y = 170;
		g2.drawText("Ao(s)  " + srvFuncoes.getDataPorExtensoV2(data)  + " ", x, y, fontLegend);

		x = 110;
		y += 5;
		p.setPathEffect(new DashPathEffect(new float[] { 5, 10 }, 0f));
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		x = 30;
		y += 45;
		g2.drawText("Pagar por esta única via de NOTA PROMISSÓRIA é "
				+ negAcerto.getNegCliente().getNegRota().getNegEmpresa()
						.getNome(), x, y, fontLegend);

		y += 5;
		x = 670;
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		x = 30;
		y += 45;
		g2.drawText("CPF/CNPJ: "
				+ negAcerto.getNegCliente().getNegRota().getNegEmpresa()
						.getCnpj(), x, y, fontLegend);

		x = 180;
		y += 5;
		g2.drawLine(x, y, 570, y, p);

		x = 570;
		y += -5;
		g2.drawText("Ou é sua ordem a quantia de ", x, y, fontLegend);

		x = 970;
		// The amount comes from the static field on AcertoGeralView and is read once, when the
		// image is drawn.
		g2.drawText(srvFuncoes.formatarMoeda3(AcertoGeralView.totalPromissoria), x, y, fontLegend);
		
		x = 935;
		y += 5;
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		x = 30;
		y += 45;
		// The amount in words is built from the same static total, formatted as a decimal string
		// first.
		g2.drawText("("+valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(AcertoGeralView.totalPromissoria))+")", x, y, fontLegend); 

		x = 30;
		y += 5;
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		x = 30;
		y += 45;
		g2.drawText("Em moeda corrente deste país. Pagável em "
				+ negAcerto.getNegCliente().getNegRota().getNegEmpresa()
						.getCidade()
				+ "-"
				+ negAcerto.getNegCliente().getNegRota().getNegEmpresa()
						.getUf() + ".", x, y, fontLegend);

		x = 575;
		y += 5;
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		// X stays 0, so the rotated note is pasted flush with the left edge.
		int X = 0;
		x = 30;
		y = 405;
		g2.drawText(negAcerto.getNegCliente().getNome(), x, y, fontLegend);

		x = 30;
		y += 5;
		g2.drawLine(x, y, Wbarcode / 2, y, p);

		y += 25;
		g2.drawText("EMITENTE", x, y, fontLegendBold);

		y += 30;
		g2.drawText(negAcerto.getNegCliente().getCnpj(), x, y, fontLegend);

		y += 5;
		g2.drawLine(x, y, Wbarcode / 2, y, p);

		y += 25;
		g2.drawText("CPF/CNPJ", x, y, fontLegendBold);

		y += 35;
		g2.drawText(
				negAcerto.getNegCliente().getEndereco() + "-"
						+ negAcerto.getNegCliente().getBairro() + "-"
						+ negAcerto.getNegCliente().getComplemento() + "-"
						+ negAcerto.getNegCliente().getMunicipio() + "-"
						+ negAcerto.getNegCliente().getUf(), x, y, fontLegend);

		y += 5;
		g2.drawLine(x, y, Wbarcode / 2, y, p);

		y += 25;
		g2.drawText("CIDADE-UF", x, y, fontLegendBold);

		// The right half of the note holds the place and date line and the signature line; its y
		// restarts at 420, independent of the left column.
		x += Wbarcode / 2;
		y = 420;
		g2.drawText("Aos "
				+ srvFuncoes.getDataPorExtensoV2(srvFuncoes
						.retornarDataCurtaAtual()) + ",", x, y, fontLegend);

		y += 30;
		g2.drawText("Assino e dou deferimento:", x, y, fontLegend);

		y += 60;
		g2.drawLine(x, y, Wbarcode - 15, y, p);

		g.drawBitmap(BitmapBoleto, X, Y, p);

		// The note occupies rows Y to Y + 1200, which is 200 to 1400 with the values above.
		h = Y + Wbarcode;

		// altura arredondada para multiplo de 64
		h = ((h + 100) / 64) + 1;
		h = h * 64;

		Bitmap BitmapReturn = Bitmap.createBitmap(BitmapDanfe.getWidth(), h,
				Bitmap.Config.RGB_565);
		Canvas g3 = new Canvas(BitmapReturn);
		// Drawing the 2880-row canvas into the shorter bitmap drops every row below the computed
		// height.
		g3.drawBitmap(BitmapDanfe, 0, 0, p);

		return BitmapReturn;

	}

}// fim da classe
