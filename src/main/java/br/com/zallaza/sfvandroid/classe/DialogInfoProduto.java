/*
 * Dialog that shows a product's description, box factor, reference and EAN, and draws the EAN as a
 * Code 128 barcode image. The constructor stores the product and then builds the whole view at
 * once, so the product must be non-null when the dialog is created. The OK button only dismisses
 * the dialog.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegProduto;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

public class DialogInfoProduto extends Dialog {
	
	Button btnOk;
	ImageView imgEan;
	TextView txtInformacao;
	
	NegProduto negProduto = null;
	Context context;

	public DialogInfoProduto(Context context,
			NegProduto value) {
		super(context);
		this.context = context;
		this.negProduto = value;
		// Runs inside the constructor, so negProduto must already be assigned before this call.
		doIniciarView();
	}
	/**
	 * Inicia a view
	 */
	private void doIniciarView() {
		setContentView(R.layout.layinfoproduto);
		setTitle("Informações do Produto");
		// Must come after setContentView, because findViewById searches the layout that call just
		// loaded.
		setComponentes();
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit();
			}
		});
		
		String informacoes = negProduto.getDescricao() + "\n"
				+ "FATOR CAIXA: " + negProduto.getFatorCaixa() + "\n" 
				+ "REFERENCIA : " + negProduto.getReferencia() + "\n\n" 
				+ "EAN: " + negProduto.getCodigoEan();
		
		txtInformacao.setText(informacoes);
		
		String ean = negProduto.getCodigoEan();

		// With an empty EAN no barcode is drawn, and the image view keeps whatever the layout
		// gives it.
		if (!ean.equals("")) {

			Writer writer = new Code128Writer();

			Bitmap mBitmap = null;
			try {
				// The matrix is requested at 350 by 350, the same size as the bitmap and both loop
				// bounds. The three sizes must change together.
				BitMatrix bm = writer.encode(ean,
						BarcodeFormat.CODE_128, 350, 350);

				mBitmap = Bitmap.createBitmap(350, 350,
						Bitmap.Config.ARGB_8888);

				for (int i = 0; i < 350; i++) {

					for (int j = 0; j < 350; j++) {

						// Each set cell of the matrix becomes a black pixel and each clear cell a
						// white one.
						mBitmap.setPixel(i, j,
								bm.get(i, j) ? Color.BLACK : Color.WHITE);
					}

				}

			} catch (WriterException e) {

				e.printStackTrace();
			}
			// If encoding threw a WriterException, mBitmap is still null and the image is left
			// unchanged.
			if (mBitmap != null) {
				imgEan.setImageBitmap(mBitmap);
			}
		}

	}
	/**
	 * Atribui os componentes do XML com a Activity
	 */
	private void setComponentes() {
		btnOk     = (Button) findViewById(R.id.btnOk);
		imgEan  = (ImageView) findViewById(R.id.imgEan);
		txtInformacao = (TextView) findViewById(R.id.txtInformacao);
	}
	public void exit() {
        dismiss();
    }
}
