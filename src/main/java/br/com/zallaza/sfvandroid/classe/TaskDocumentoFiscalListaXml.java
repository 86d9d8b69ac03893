/*
 * Scans the download directory in the background for file names containing .xml or .XML and parses
 * each one into a DanfeMaster. Every file that parses is kept in the public lista as a
 * NegDocumentoFiscal tagged with the constructor's token. onPreExecute builds the progress dialog
 * and publishes progress 0, so onProgressUpdate shows the search message. onPostExecute closes the
 * dialog, warns when nothing was found and only then clears isExecuting, which is true from
 * construction until that point.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class TaskDocumentoFiscalListaXml extends AsyncTask<Void, Integer, Void> {

	Context context = null;
	ProgressDialog dialog = null;
	/**
	 * Stays null when the directory listing is empty or throws; otherwise it holds only entries
	 * whose danfe parsed, and it is partial if the scan throws midway.
	 */
	public List<NegDocumentoFiscal> lista = null;
	public boolean isExecuting = true;
	String mensagem = "";
	final String MENSAGEM_FALHA = "Nenhum XML foi encontrado!!";
	String token = "";

	public TaskDocumentoFiscalListaXml(Context context, String token) {
		this.context = context;
		this.token = token;
	}

	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		publishProgress(0);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		getListaDeXmlsNfe();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		doShowMessage();
		isExecuting = false;
		super.onPostExecute(result);
	}

	private void doShowMessage() {
		// A null list (empty or unreadable directory) and an empty list (no XML parsed) both give
		// the same failure message.
		if (lista == null || lista.size() == 0) {
			srvFuncoes.mensagem(context, MENSAGEM_FALHA);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}

	private void getListaDeXmlsNfe() {
		// Reset first, so a failed listing leaves null here rather than an earlier result.
		lista = null;
		try {
			File sdcard = new File(srvFuncoes.retornarDiretorioDownload());
			String[] arrayStr = sdcard.list();
			int MAX_ARQUIVOS = arrayStr.length;
			
			if (MAX_ARQUIVOS > 0) {
				lista = new ArrayList<NegDocumentoFiscal>();
			}

			for (int i = 0; i < MAX_ARQUIVOS; i++) {
				// The match is anywhere in the name, so nota.xml.bak also qualifies; a file that
				// fails to parse is simply left out.
				if (arrayStr[i].contains(".xml") || arrayStr[i].contains(".XML")) {
					NegDocumentoFiscal ngeNfe = getNfe(arrayStr[i].toString());
					// getNfe never returns null, so in practice only the danfe check filters
					// entries.
					if (ngeNfe != null && ngeNfe.getDanfe() != null) {
						lista.add(ngeNfe);
					}

				}
			}

		} catch (Exception e) {
		}
	}

	private NegDocumentoFiscal getNfe(String arquivo) {
		NegDocumentoFiscal negNfe = new NegDocumentoFiscal();
		negNfe.setToken(token);
		DanfeMaster danfe = getDanfe(arquivo);
		if(danfe != null){
			negNfe.setDanfe(danfe);
		}
		return negNfe;
	}

	private DanfeMaster getDanfe(String arquivo) {
		DanfeMaster danfe = null;
		try {
			DanfeMasterXmlParser parser = new DanfeMasterXmlParser();
			FileInputStream inputStream = new FileInputStream(srvFuncoes.retornarDiretorioDownload() + "/" + arquivo);
			danfe = parser.parse(inputStream);
		} catch (Exception e) {
			e.getMessage();
		}
		return danfe;
	}

	/**
	 * Always discards and rebuilds the dialog before showing it; only id 0 sets a message and
	 * shows it.
	 */
	private void setDialog(int idDialog) {
		try {
			doFinalizarDialog();
			getInstanciaDialog();
			if (idDialog == 0) { // PROCURANDO TODAS AS NFE'S
				dialog.setMessage("Procurando XMLs recebidos...");
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	private void doFinalizarDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

	private void getInstanciaDialog() {
		try {
			if (dialog == null) {
				dialog = new ProgressDialog(context);
				dialog.setTitle("Aguarde");
				dialog.setIcon(R.drawable.iconlogo);
				dialog.setIndeterminate(true);
				dialog.setCancelable(false);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

}
