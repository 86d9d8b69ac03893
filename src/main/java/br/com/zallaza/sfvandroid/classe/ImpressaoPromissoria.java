/*
 * Draws a promissory-note image once, when the object is built, and later streams it to a
 * Bluetooth printer. The constructor stores the context and the NegAcerto, then calls
 * createSample. createSample draws a guarantor header and a note body rotated onto the long side,
 * using client and company data from negAcerto, the static AcertoGeralView.totalPromissoria and a
 * due date from getDataDeRetorno. ImprimirPromissoria drops any open link, reconnects through
 * checkBth to the bonded device named "MPT-III", and writes the stored bitmap through ESCP. Data
 * that changes after construction is not shown on the printed note.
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
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoGeralView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImpressaoPromissoria {


	public ImpressaoPromissoria(Context context, NegAcerto negAcerto) {
		this.context = context;
		this.negAcerto = negAcerto;
		valorExtenso = new ValorPorExtenso();
		// This must run after context and negAcerto are assigned, because createSample reads both
		// through getDataDeRetorno and the client and company getters.
		mBitmap = createSample();
	}

	public void ImprimirPromissoria(){
		try{

			// checkBth only opens a link when none is connected, so closing first makes every
			// print use a freshly opened connection.
			closeBth();

			if(checkBth()){
				
				if(mBitmap!=null){
					Toast.makeText(context, "Imprimindo...", Toast.LENGTH_LONG).show();
					// Writes the image to the output stream that checkBth just opened on mBth.
					ESCP.ImageToEsc(mBitmap, mBth.Ostream, 8, mDensity);
					
				}
				
			}

			closeBth();

		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns Close's result only when a link exists; false covers both "nothing to close" and a
	 * failed close.
	 */
	public boolean closeBth() {
		if (mBth.isConnected())
			return mBth.Close();
		return false;
	}
	
	/**
	 * An already connected link returns true with no check of which device it is. Otherwise it
	 * enables Bluetooth, then picks the bonded device by exact name, then opens it. Each failure
	 * shows its own alert and returns false.
	 */
	public boolean checkBth() {
		if (mBth.isConnected()==false) {
			
			if (!mBth.Enable(context)) {
				Alert("Nao foi possivel abilitar bluetooth, tente abilitar manualmente e tente novamente.");
				return false;
			}
			
			String mac = null;
			Set<BluetoothDevice> devices = mBth.GetBondedDevices();
			// The loop does not stop at the first match, so with several bonded devices of the
			// same name the last one wins.
			for (BluetoothDevice device : devices) {
				if ("MPT-III".equals(device.getName())) {
					mac = device.getAddress();
				}
			}
		
			if (mac==null){ 
				Alert("Nao foi encontrada MPT-III\n\nFaça o pareamento com o disposivo e tente novamente.");
				return false;
			}

			if (!mBth.Open(mac)) {
				Alert("Nao foi possivel conectar ao dispositivo [" + mac +"]"+"\n\nLigue ou reinicie serviço Bluetooth do dispositivo e tente novamente.");
				return false;
			}
			
		}

		return true;	
	}
	
	public void Alert(String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(context, 3);
		AlertDialog ad = b.create();
		// The dialog cannot be dismissed by back or an outside touch; only the OK button closes
		// it.
		ad.setCancelable(false);
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();                      
		    }
		});		
		ad.show();
	}
	
	Bluetooth mBth = new Bluetooth();
	Bitmap mBitmap = null;
	Integer mDensity = 8;
	static Bitmap mBitmapLogo = null;
	static Bitmap mBitmapBanco = null;
	Context context = null;
	ValorPorExtenso valorExtenso = null;
	NegAcerto negAcerto = null;

	/**
	 * Splits text into slices of 47 characters, with at most ten slices. Text shorter than 47
	 * comes back whole. For 100 characters, the slices 0-47 and 47-94 succeed, substring(94,141)
	 * throws, and the catch adds 94-100. For exactly 94 characters the catch adds an empty string.
	 * Characters beyond 470 are dropped.
	 */
	private List<String> getTextoGrande(String texto) {

		List<String> lista = new ArrayList<String>();
		int ln = 0;
		int fator = 47;

		int[] lengthInicio = { fator * 0, fator * 1, fator * 2, fator * 3,
				fator * 4, fator * 5, fator * 6, fator * 7, fator * 8,
				fator * 9 };
		int[] lengthFim = { fator * 1, fator * 2, fator * 3, fator * 4,
				fator * 5, fator * 6, fator * 7, fator * 8, fator * 9,
				fator * 10 };

		if (texto.length() < lengthInicio[1]) {
			lista.add(texto);
		} else {
			try {
				for (int i = 0; i < lengthInicio.length; i++) {
					ln = i;
					lista.add(texto.substring(lengthInicio[i], lengthFim[i]));
				}
			} catch (Exception e) {
				// ln holds the index of the slice whose end went past the text, so the remainder
				// starts at that slice's start.
				lista.add(texto.substring(lengthInicio[ln], texto.length()));
			}

		}

		return lista;

	}

	private String getDataDeRetorno(){

		// recuperar dias vendas a prazo
		int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());

		// adicionar data atual mais dias retorno
		if (dias > 0) {
			// Only a positive whole number of days is used; 0, which getDiasPedidoAPrazo also
			// returns on any error, falls through to the fixed 63 days.
			return srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
		}
		// se nao achar retornar data resgate
		else {
			return srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
		}

	}

	// PEGAR DIAS DOS PEDIDOS FEITO A PRAZO
	private double getDiasPedidoAPrazo() {

		double dias = 0;

		try {

			PerResumoPedido perResumoPedido = new PerResumoPedido(context);
			// Any exception here, including a null client, leaves dias at 0.
			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(negAcerto.getNegCliente());

		} catch (Exception e) {

		}

		return dias;

	}

	public Bitmap createSample() {
		
		
		// The canvas is 576 wide and 2880 tall (576 times 5). Every later coordinate is laid out
		// against these sizes.
		int w = 576;
		int h = w*5;
				
		Paint fontNumeroBold = new Paint(Color.BLACK);
		fontNumeroBold.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		fontNumeroBold.setTextSize(40);
		
		Paint fontTitleBold = new Paint(Color.BLACK);
		fontTitleBold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		fontTitleBold.setTextSize(32);
		
		Paint fontText = new Paint(Color.BLACK);
		fontText.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		fontText.setTextSize(17);
		
		Paint fontTextBold = new Paint(Color.BLACK);
		fontTextBold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		fontTextBold.setTextSize(32);
		
		Paint fontVencimento = new Paint(Color.BLACK);
		fontVencimento.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		fontVencimento.setTextSize(32);
		
		Paint fontLegend = new Paint(Color.BLACK);
		fontLegend.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		fontLegend.setTextSize(32);
		
		Paint fontLegendBold = new Paint(Color.BLACK);
		fontLegendBold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		fontLegendBold.setTextSize(22);

		Paint paintManagerDanfe = new Paint(Color.BLACK);
		paintManagerDanfe.setStyle(Paint.Style.STROKE);
		paintManagerDanfe.setStrokeWidth(4);

		Paint paintRect = new Paint();
		paintRect.setColor(Color.BLACK);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setStrokeWidth(2);

		
		// CRIAR A IMAGEM COM CANVAS TAMANHO 576 X 2880
		Bitmap bitmapDanfe = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvasDanfe = new Canvas(bitmapDanfe);
		
		// ALTERAR A COR DA IMAGEM
		canvasDanfe.drawColor(Color.WHITE);

		// DRAW RETANGULO FATURA
		int x = 0;
		int y = 0;
		int b = 250;
		// The header box runs from y 2 to 250 and holds the guarantor title and two CPF-CNPJ
		// lines.
		Rect rectDanfe = new Rect(2,2,w-2,b);
		
		canvasDanfe.drawRect(rectDanfe, paintRect);
		
		x+=250;
		y+=40;

		// DESENHAR AVALISTA(S)
		canvasDanfe.drawText("Avalista(s):", x, y, fontLegendBold);		
		x=15;
		y+=100;

		// DRAW CPF-CNPJ
		canvasDanfe.drawText("CPF-CNPJ", x, y, fontLegend);
		x+=145;
		
		// The dash pattern is 5 pixels drawn and 10 skipped. The paint is shared, so the effect
		// must be set before each dashed line and cleared before solid use.
		paintManagerDanfe.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		canvasDanfe.drawLine(x,y,w - 15,y,paintManagerDanfe);
		
		// DRAW SEGUNDA LINHA
		int xSegundaLinha = 15;
		y+=90;

		// DRAW CPF-CNPJ
		canvasDanfe.drawText("CPF-CNPJ", xSegundaLinha, y, fontLegend);
		xSegundaLinha+=145;

		paintManagerDanfe.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		canvasDanfe.drawLine(xSegundaLinha,y,w - 15,y,paintManagerDanfe);		

		paintManagerDanfe.setPathEffect(null);
		
		
		// CRIAR O SEGUNDO CANVAS PARA O BOLETO
		y+=5;

		// TAMANHO DO LADO X DEVE SER O TAMANHO Y SENDO DEPOIS ROTACIONADA
		int ay = y;
		int widhtBoleto = 2200;
		int heightBoleto = w;

		// CRIAR A IMAGEM COM CANVAS TAMANHO 576 X 2200
		Bitmap bitmapBoleto = Bitmap.createBitmap(heightBoleto, widhtBoleto, Bitmap.Config.RGB_565);
		Canvas canvasBoleto = new Canvas(bitmapBoleto);

		// ALTERAR A COR DA IMAGEM
		canvasBoleto.drawColor(Color.WHITE);

		// GIRAR O BITMAP PARA COLOCAR A IMAGEM DEITADA
		canvasBoleto.rotate(90, heightBoleto / 2, heightBoleto / 2);

		// DRAW RETANGULO FATURA
		paintManagerDanfe.setPathEffect(null);
		// The right and bottom edges sit exactly on the note's limits, 2200 and 576.
		canvasBoleto.drawRect(2, 2, widhtBoleto, heightBoleto, paintRect);
	
		// PEGAR A DATA DE RETORNO
		String data = getDataDeRetorno();

		// DRAW RETANGULO NUMERO
		canvasBoleto.drawRect(50, 50, 450, 120, paintRect);

		// DRAW NUMERO
		canvasBoleto.drawText("Nro. " + srvFuncoes.retornarDataDiaAtual() + srvFuncoes.retornarDataMesAtual() + "." + negAcerto.getNegCliente().getId(), 70, 90, fontNumeroBold);

		// DRAW TITULO
		canvasBoleto.drawText("NOTA PROMISSÓRIA", 720, 80, fontTextBold);

		// DRAW VENCIMENTO
		canvasBoleto.drawText("Vencimento: " + data, 1800, 90, fontVencimento);
		
		canvasBoleto.drawText("Ao(s)  " + srvFuncoes.getDataPorExtensoV2(data) + " ", 50, 170, fontLegend);
		paintManagerDanfe.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		canvasBoleto.drawLine(130,175,widhtBoleto,175, paintManagerDanfe);
		
		canvasBoleto.drawText("Pagar por esta única via de NOTA PROMISSÓRIA a " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome(), 50, 220, fontLegend);
		canvasBoleto.drawLine(780,225,widhtBoleto,225, paintManagerDanfe);
		canvasBoleto.drawText("CPF/CNPJ: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj(), 50, 270, fontLegend);
		canvasBoleto.drawLine(220,275,570,275, paintManagerDanfe);
		canvasBoleto.drawText("Ou a sua ordem a quantia de ", 610, 270, fontLegend);
	
		
		// The same total is printed once as currency and, on the next line, in words through
		// ValorPorExtenso.
		canvasBoleto.drawText(srvFuncoes.formatarMoeda3(AcertoGeralView.totalPromissoria), 1030, 270, fontLegend);
		canvasBoleto.drawLine(1030,275,widhtBoleto,275, paintManagerDanfe);
		canvasBoleto.drawText("(" + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(AcertoGeralView.totalPromissoria))+ ")", 50, 320, fontLegend);
		canvasBoleto.drawLine(50,325,widhtBoleto,325, paintManagerDanfe);
		canvasBoleto.drawText("Em moeda corrente deste país. Pagável em " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf() + ".", 50, 370, fontLegend);
		canvasBoleto.drawLine(670,375,widhtBoleto,375, paintManagerDanfe);
		
		
		canvasBoleto.drawText(negAcerto.getNegCliente().getNome(), 50, 405, fontLegend);
		canvasBoleto.drawLine(50,410,(widhtBoleto/2)+30,410, paintManagerDanfe);
		canvasBoleto.drawText("EMITENTE", 50, 435, fontLegendBold);
		
		canvasBoleto.drawText(negAcerto.getNegCliente().getCnpj(), 50, 465, fontLegend);
		canvasBoleto.drawLine(50,470,(widhtBoleto/2)+30,470, paintManagerDanfe);
		canvasBoleto.drawText("CPF/CNPJ", 50, 495, fontLegendBold);
		
		canvasBoleto.drawText(negAcerto.getNegCliente().getEndereco() + "-" + negAcerto.getNegCliente().getBairro() + "-" + negAcerto.getNegCliente().getComplemento() + "-" + negAcerto.getNegCliente().getMunicipio() + "-" + negAcerto.getNegCliente().getUf(), 50, 530, fontLegend);
		
		canvasBoleto.drawLine(50,535,(widhtBoleto),535, paintManagerDanfe);
		canvasBoleto.drawText("CIDADE-UF", 50, 560, fontLegendBold);
		
		// The issue-date and signature text starts 80 pixels past the middle (1180), to the right
		// of the client block, which ends at 1130.
		canvasBoleto.drawText("Aos " + srvFuncoes.getDataPorExtensoV2(srvFuncoes.retornarDataCurtaAtual()) + ",", (widhtBoleto/2) + 80, 420, fontLegend);
		canvasBoleto.drawText("Assino e dou deferimento:", (widhtBoleto/2) + 80, 450, fontLegend);
		canvasBoleto.drawLine((widhtBoleto/2) + 80,495,(widhtBoleto - 15),495, paintManagerDanfe);

		// DRAW IMAGEM DANFE
		int xBoleto = 0;
		// The note starts 10 pixels below the header, at y 245, and reaches 2445 on the big
		// canvas.
		int yBoleto = ay+10;
		
		canvasDanfe.drawBitmap(bitmapBoleto, xBoleto, yBoleto, paintManagerDanfe);
	
		// ALTURA FINAL EM BLOCOS DE 64 PIXELS
		int blocos = (yBoleto+2400)/64;
		int alturaFinal = (blocos+1)*64;
		
		Bitmap BitmapReturn = Bitmap.createBitmap(bitmapDanfe.getWidth(),alturaFinal+40, Bitmap.Config.RGB_565);
		Canvas canvasReturn = new Canvas(BitmapReturn);
		// The source canvas is taller than the new bitmap and already white, so this one draw
		// fills every pixel of the result.
		canvasReturn.drawBitmap(bitmapDanfe, 0, 0, paintManagerDanfe);
		
		return BitmapReturn;
	}
	
}
