/*
 * Draws a promissory note as a bitmap and prints it on a Bluetooth printer as an Android
 * AsyncTask. The constructor renders the image with createSample, using the settlement's client,
 * route company, the static AcertoGeralView.totalPromissoria amount and a due date looked up
 * through PerResumoPedido. doInBackground reports status codes through publishProgress, connects
 * WorkService.workThread when needed, waits, then sends the bitmap and a short byte sequence.
 * onProgressUpdate and setDialog turn those codes into dialog text or messages on the UI thread,
 * and onPostExecute closes the dialog. The dialog field is shared state: getInstanciaDialog
 * creates it only when null, and doFinalizarDialog dismisses it and sets it back to null.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoGeralView;
import br.com.zallaza.sfvandroid.view.AcertoPedidoView;

import java.io.UnsupportedEncodingException;

public class ImpressaoPromissoriaA10 extends AsyncTask<Void, Integer, Void> {

	static
	Bitmap mBitmapLogo=null;
    static Bitmap mBitmapBanco=null;
	Context context = null;
	ProgressDialog dialog = null;
	/**
	 * Rendered once in the constructor; doInBackground sends it only when it is non-null.
	 */
	Bitmap mBitmap = null;
	ValorPorExtenso valorExtenso = null;
	NegAcerto negAcerto = null;
	private BluetoothAdapter mBtAdapter;
	private BluetoothDevice device = null;

	/**
	 * Rendering runs here on the calling thread, so negAcerto must already hold a client with
	 * route and company, and totalPromissoria must be set, because createSample reads them all.
	 */
	public ImpressaoPromissoriaA10( Context context,NegAcerto negAcerto,
								   BluetoothDevice device ) {
		super();

		this.context = context;
		this.negAcerto = negAcerto;
		this.device = device;

		valorExtenso = new ValorPorExtenso();
		// Must come after valorExtenso is assigned, since createSample uses it to write the amount
		// in words.
		mBitmap = createSample();

	}

	@Override
	protected void onPreExecute() {

		// Creates the dialog without showing it; it is first shown when setDialogMessage handles a
		// progress code.
		getInstanciaDialog();

		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		try{

			// Code 0 makes the UI thread show "Buscando impressora...".
			doPublicarBuscandoImpressora();

			//Conexao utilizando bluetooth
			mBtAdapter = srvFuncoes.getBluetoothAdapter(this.context,
					Build.VERSION.SDK_INT);
			// A missing adapter only sets the message; the connection check below still decides
			// whether printing happens.
			if (mBtAdapter == null) {

				AcertoPedidoView.retorno = "Verifique o bluetooth e tente novamente!";
			}

			// Connects only when a device was given, the worker thread exists and it is not yet
			// connected; the following 2-second sleep gives the connection time to come up.
			if (this.device != null && WorkService.workThread != null
					&& !WorkService.workThread.isConnected()) {
				WorkService.workThread.connectBt(this.device.getAddress(),
						this.device.getName());

				//Fica aguardando a conexão para depois efetuar a impressão
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


			// This wait runs on every path, so the task pauses 4 seconds in total when a
			// connection was attempted and 2 seconds otherwise.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}


			// This check alone decides between printing and the "Impressora não encontrada!!"
			// message.
			if (WorkService.workThread != null
					&& WorkService.workThread.isConnected()) {


				try
				{

					doPublicarImpressaoEmAndamento();

				    if ( mBitmap != null ) {


					// Matches the 576-pixel width of the bitmap built by createSample.
					int nPaperWidth = 576;
					int nPaperHight = 0;

					int cmd = 100306;
					// The bundle keys and command numbers are the ones workThread.handleCmd reads
					// for each command.
					Bundle data = new Bundle();
					data.putParcelable("parce1", mBitmap);
					data.putInt("intpara1", nPaperWidth);
					data.putInt("intpara2", nPaperHight);
					WorkService.workThread.handleCmd(cmd, data);




					//Para o layout ficar melhor enviar alguns pulos de linha após a nota promissória
					byte[] bytePromissoria = "\n\n\n".getBytes("UTF-8");


				    // Joins the seven fixed command bytes with the three newline bytes, so
				    // buffer.length, passed as intpara2, is 10.
				    byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][] {

							 new byte[]{
								0x1b, 0x40, 0x1c, 0x26,
								0x1b, 0x39, 0x01
							},
							bytePromissoria
					});

				    Bundle data2 = new Bundle();
				    data2.putByteArray("bytespara1", buffer );
					data2.putInt("intpara1", 0);
					data2.putInt("intpara2", buffer.length );
					WorkService.workThread.handleCmd(100100, data2);

				    	}

					// Sent whenever the connection existed and no exception occurred, even if
					// mBitmap was null; setDialog handles this code by leaving the dialog closed.
					doPublicarImpressaoSucesso();

				}catch(Exception ex){

					// An exception while sending skips the success update, and the dialog stays
					// open until onPostExecute.
					ex.getStackTrace();
				}

			}else{
				doPublicarImpressoraNaoEncontrada();

			}

			// Reset at the end of the normal path, so the text set when no adapter was found does
			// not remain after the run.
			AcertoPedidoView.retorno = "";
		}catch(Exception erro){
			try{
			// The inner catch covers a dialog that is already null.
			dialog.cancel();
			}catch(Exception err){}
		}
		
		// onPostExecute then closes whatever dialog is still open.
		return null;
	}


	/**
	 * Draws a 576 x 2880 canvas. The guarantor header takes rows 0 to 210, and a 576 x 1200 note
	 * image goes in at y = 200. Only the top part is copied into the returned bitmap.
	 */
	public Bitmap createSample() {
		final int width = 576;
		final int height = width * 5;

		final String avaliza = "Avalista(s):";




		final int principalColor = 0xff000000;
		final int backGroundColor = 0xffffffff;
		final Paint boldPaint = new Paint(principalColor);
		boldPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		boldPaint.setTextSize(40);

		final Paint boldPaintTitle = new Paint(principalColor);
		boldPaintTitle.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		boldPaintTitle.setTextSize(32);

		final Paint paintData1 = new Paint(principalColor);
		paintData1.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paintData1.setTextSize(17);

		final Paint paintData1bold = new Paint(principalColor);
		paintData1bold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		paintData1bold.setTextSize(32);


		final Paint paintData2 = new Paint(principalColor);
		paintData2.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		paintData2.setTextSize(25);


		final Paint poppingPaint = new Paint(principalColor);
		poppingPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
		poppingPaint.setTextSize(28);

		final Paint boldPaintSm = new Paint(principalColor);
		boldPaintSm.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		boldPaintSm.setTextSize(22);

		// One paint draws every line and rectangle. Its path effect persists between calls, so it
		// is set to dashed (5 on, 10 off) or solid (null) before each group of drawing calls.
		Paint dottedLine = new Paint(Color.RED);
		dottedLine.setStyle(Paint.Style.STROKE);
		dottedLine.setStrokeWidth(4);


		Bitmap dest = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		Canvas cs = new Canvas(dest);



		cs.drawColor(backGroundColor);
		int y=0;
		int x = 0;

		// The header title sits at (250, 30). The two CPF-CNPJ rows follow 75 pixels apart at y =
		// 105 and y = 180. Each row has a dashed line from x = 135 to x = 561.
		x += 250;
		y += 30;
		cs.drawText(avaliza, x, y, boldPaintSm);

		x = 15;
		y += 75;
		cs.drawText("CPF-CNPJ", x, y, poppingPaint);
		x += 120;
		dottedLine.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		cs.drawLine(x, y, width-15, y, dottedLine);

		x = 15;
		y += 75;
		cs.drawText("CPF-CNPJ", x, y, poppingPaint);
		x += 120;
		dottedLine.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		cs.drawLine(x, y, width-15, y, dottedLine);

		dottedLine.setPathEffect(null);
		// Solid frame around the header.
		cs.drawRect(2, 2, width, 210, dottedLine);


		y += 20;
		// With the steps above this is 30 + 75 + 75 + 20 = 200, so the note image covers the
		// bottom 10 rows of the header frame.
		int yBoleto = y;

		final int alturaBoleto = 1200;
		final int larguraBoleto = 576;
		Bitmap mImageBoleto = Bitmap.createBitmap(larguraBoleto, alturaBoleto, Bitmap.Config.RGB_565);
		Canvas canvasBoleto = new Canvas(mImageBoleto);
		canvasBoleto.drawColor(backGroundColor);

		// A nota é desenhada na horizontal e girada para caber na largura do papel
		canvasBoleto.rotate(90f, larguraBoleto/2, larguraBoleto/2);


		dottedLine.setPathEffect(null);
		// After the 90-degree turn about (288, 288), a drawing point (x, y) lands at pixel (576 -
		// y, x). The note is therefore laid out in landscape, 1200 long and 576 high, and this
		// rectangle frames all of it. For example, text at y = 90 ends up at pixel column 486.
		canvasBoleto.drawRect(2, 2, alturaBoleto, larguraBoleto, dottedLine);


		// The due date depends on the database lookup and falls back to 63 days from today.
		String data = getDataDeRetorno();


		canvasBoleto.drawRect(30, 30, 450, 120, dottedLine);
		// The note number joins today's day and month, then ".", then the client id.
		canvasBoleto.drawText( "Nro. "+srvFuncoes.retornarDataDiaAtual() + srvFuncoes.retornarDataMesAtual()
				+ "." + negAcerto.getNegCliente().getId(), 50, 90, boldPaint);
		canvasBoleto.drawText("NOTA PROMISSÓRIA", 500, 70, boldPaintTitle);

		canvasBoleto.drawText("Vencimento: " + data, 900, 90, paintData2);

		canvasBoleto.drawText("Ao(s)  " + srvFuncoes.getDataPorExtensoV2(data) + " ", 30, 170, poppingPaint);
		dottedLine.setPathEffect(new DashPathEffect(new float[]{5, 10}, 0));
		canvasBoleto.drawLine(110, 175, alturaBoleto-15, 175, dottedLine);

		canvasBoleto.drawText("Pagar por esta única via de NOTA PROMISSÓRIA é " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome()
				     , 30, 220, poppingPaint);
		canvasBoleto.drawLine(670, 225, alturaBoleto-15, 225, dottedLine);

		canvasBoleto.drawText("CPF/CNPJ: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj(), 30, 270, poppingPaint);
		canvasBoleto.drawLine(180, 275, 570, 275, dottedLine);

		canvasBoleto.drawText("Ou é sua ordem a quantia de ", 570, 270, poppingPaint);
		// The same static total appears here as currency and below in words, so it must be set
		// before this task is built.
		canvasBoleto.drawText( srvFuncoes.formatarMoeda3(AcertoGeralView.totalPromissoria), 970, 270, poppingPaint);
		canvasBoleto.drawLine(935, 275, alturaBoleto-15, 275, dottedLine);

		canvasBoleto.drawText( "(" + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(AcertoGeralView.totalPromissoria)) + ")", 30, 320, poppingPaint);
		canvasBoleto.drawLine(30, 325, alturaBoleto-15, 325, dottedLine);

		canvasBoleto.drawText("Em moeda corrente deste país. Pagável em " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade()
				     + "-" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf() + "."
				, 30, 370, poppingPaint);
		canvasBoleto.drawLine(575, 375, alturaBoleto-15, 375, dottedLine);


		// Lines in the left half end at x = 600 and form the issuer block: client name, document
		// and address, each labelled underneath.
		canvasBoleto.drawText(negAcerto.getNegCliente().getNome(), 30, 405, poppingPaint);
		canvasBoleto.drawLine(30, 410, alturaBoleto/2, 410, dottedLine);
		canvasBoleto.drawText("EMITENTE", 30, 435, boldPaintSm);

		canvasBoleto.drawText(negAcerto.getNegCliente().getCnpj(), 30, 465, poppingPaint);
		canvasBoleto.drawLine(30, 470, alturaBoleto/2, 470, dottedLine);
		canvasBoleto.drawText("CPF/CNPJ", 30, 495, boldPaintSm);

		// The five address fields are always joined with "-", so an empty field still leaves its
		// separators.
		String endereco = negAcerto.getNegCliente().getEndereco() + "-" + negAcerto.getNegCliente().getBairro()
				           + "-" + negAcerto.getNegCliente().getComplemento() + "-" + negAcerto.getNegCliente().getMunicipio()
				           + "-" + negAcerto.getNegCliente().getUf();

		canvasBoleto.drawText(endereco, 30, 530, poppingPaint);
		canvasBoleto.drawLine(30, 535, alturaBoleto/2, 535, dottedLine);
		canvasBoleto.drawText("CIDADE-UF", 30, 560, boldPaintSm);


		// The right half starts at x = 630 and holds today's date in words and the signature line
		// at y = 510.
		canvasBoleto.drawText("Aos " + srvFuncoes.getDataPorExtensoV2(srvFuncoes.retornarDataCurtaAtual()) + "," ,alturaBoleto/2+30 , 420, poppingPaint);
		canvasBoleto.drawText("Assino e dou deferimento:", alturaBoleto/2+30, 450, poppingPaint);
		canvasBoleto.drawLine(alturaBoleto/2 + 30, 510, alturaBoleto-15, 510, dottedLine);

		int xBoleto = 0;
		int yBoletoPosicao = yBoleto;

		cs.drawBitmap(mImageBoleto, xBoleto, yBoletoPosicao, dottedLine);


		// Altura final arredondada para múltiplo de 64
		final int altura = (yBoletoPosicao + 1300) / 64;
		// With yBoletoPosicao = 200, (200 + 1300) / 64 = 23, giving 24 * 64 = 1536 rows, which
		// covers the note ending at row 1400.
		final int alturaRetorno = (altura + 1) * 64;

		// Copies only the top 1536 rows of dest; the rest of the 2880 rows is dropped.
		final Bitmap mRetorno = Bitmap.createBitmap(dest.getWidth(), alturaRetorno, Bitmap.Config.RGB_565);

		final Canvas c = new Canvas(mRetorno);
		c.drawBitmap(dest, 0, 0, dottedLine);

			return mRetorno;
	}

	/**
	 * Adds the configured credit days to today when they are positive. Otherwise it adds 63 days,
	 * which includes the case where the lookup failed and returned 0.
	 */
	private String getDataDeRetorno() {

		String data = "";

		int iTemp = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());

		if (iTemp >0) {
			data = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), iTemp);
		} else {
            		 iTemp = 63;
					 data = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), iTemp);
		}

		return data;
	}

	/**
	 * Any exception from the persistence lookup yields 0.0, which sends getDataDeRetorno to its
	 * 63-day branch.
	 */
	private double getDiasPedidoAPrazo() {
		double dias = 0.0d;
		try {
			PerResumoPedido perResumoPedido = new PerResumoPedido(context);
			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(negAcerto.getNegCliente());
		} catch (Exception eer) {
		}
		return dias;
	}

    /**
     * Sends text with the same command prefix as the bitmap print, then sleeps one millisecond per
     * character. For example, a 500-character text waits 500 ms. WorkService.workThread must be
     * non-null when this is called.
     */
    protected void imprimir(String strPromissoria) throws UnsupportedEncodingException {

    	int iSizePromissoria = strPromissoria.length();

    	byte[] bytePromissoria = strPromissoria.getBytes("UTF-8");

	    byte[] buffer = srvFuncoes.byteArraysToBytes(new byte[][] {

				 new byte[]{
					0x1b, 0x40, 0x1c, 0x26,
					0x1b, 0x39, 0x01
				},
				bytePromissoria
		});

	    Bundle data2 = new Bundle();
	    data2.putByteArray("bytespara1", buffer );
		data2.putInt("intpara1", 0);
		data2.putInt("intpara2", buffer.length );
		WorkService.workThread.handleCmd(100100, data2);

		//Aguarda um tempo proporcional ao tamanho do texto
		long tamanhotext = iSizePromissoria;
		try {
			Thread.sleep(tamanhotext);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

   }
    
    @Override
   	protected void onPostExecute(Void result) {

    	// Runs on the UI thread after doInBackground, whatever the outcome.
    	doFinalizarDialog();

   		super.onPostExecute(result);
   	}
    
    /**
	 * Mensagem que será exibida sempre na camada dialog
	 */
	private void doShowMessage(String mensagem) {

		srvFuncoes.mensagem(this.context, mensagem);

	}
    
    @Override
   	protected void onProgressUpdate(Integer... values) {

   		// values[0] is one of the PG_ codes published from doInBackground.
   		setDialog(values[0]);

   		super.onProgressUpdate(values);
   	}
    
    /**
	 * @description Monta a mensagem que sera exibida na camada dialog
	 * @param idDialog
	 */
	private void setDialog(int idDialog) {
		try {

			// The current dialog is always closed first. Codes 0 and 1 then build a new one
			// through setDialogMessage, codes 2 and 3 show a message, and code 4 leaves no dialog.
			doFinalizarDialog();

			switch (idDialog) {

			case PG_BUSCANDO_IMPRESSORA:

				setDialogBuscandoImpressora();

				break;

			case PG_IMPRIMINDO:

				setDialogImprimindo();

				break;

			case PG_IMPRESSORA_NAO_ENCONTRADA:

				doShowMessage("Impressora não encontrada!!");

				break;

			case PG_FALHA_NA_IMPRESSAO:

				doShowMessage("Falha ao imprimir. Tente novamente!!");

				break;

			case PG_IMPRESSAO_SUCESSO:


				break;
			}
		} catch (Exception erro) {

		}
	}
    
	/**
	 * publishProgress is called from the background thread; AsyncTask delivers the value to
	 * onProgressUpdate on the UI thread.
	 */
	private void doPublicarImpressoraNaoEncontrada(){

		publishProgress(PG_IMPRESSORA_NAO_ENCONTRADA);
	}

	private void doPublicarImpressaoEmAndamento(){

		publishProgress(PG_IMPRIMINDO);
	}
	private void doPublicarImpressaoSucesso(){

		publishProgress(PG_IMPRESSAO_SUCESSO);

	}

	private void doPublicarBuscandoImpressora(){

		publishProgress(PG_BUSCANDO_IMPRESSORA);
	}

	/**
	 * Camada de progresso que será exibida até encontrar a impressora
	 */
	private void setDialogBuscandoImpressora(){

		setDialogMessage("Buscando impressora...");
	}

	/**
	 * Camada de progresso que será exibida durante a impressão
	 */
	private void setDialogImprimindo(){

		setDialogMessage("Imprimindo...");
	}

	/**
	 * Camada dialog para dar o retorno ao usuario
	 */
	private void setDialogMessage(String message){

		// Needed because doFinalizarDialog set the field to null just before.
		getInstanciaDialog();

		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Camada responsavel pelo fechamento da camada de progress dialog
	 */
	private void doFinalizarDialog(){
		try{

			if(this.dialog!=null){
				dialog.dismiss();
				dialog.cancel();
				// Clearing the field lets the next getInstanciaDialog build a fresh dialog.
				dialog=null;
			}

		}catch(Exception e){
		}
	}

	/**
	 * Camada responsavel pela instancia do objeto de progresso
	 */
	private void getInstanciaDialog(){

		try{

			if(dialog==null){
				this.dialog = new ProgressDialog(context);
				this.dialog.setTitle("Aguarde");
				this.dialog.setIcon(R.drawable.iconlogo);
				this.dialog.setIndeterminate(true);
				// The user cannot dismiss it while the task waits or prints.
				this.dialog.setCancelable(false);
			}

		}catch(Exception e){
			e.getMessage();
		}
	}

	final String MENSAGEM_FALHA_IMPRESSAO = "Falha na conexao com a impressora";
	/**
	 * These are compile-time constants, so setDialog can use them as switch labels; they are the
	 * values passed through publishProgress.
	 */
	private final int PG_BUSCANDO_IMPRESSORA=0;
	private final int PG_IMPRIMINDO=1;
	private final int PG_IMPRESSORA_NAO_ENCONTRADA=2;
	private final int PG_FALHA_NA_IMPRESSAO=3;
	private final int PG_IMPRESSAO_SUCESSO=4;

}
