/*
 * Copies the app's sfvm.db3 database into a maintenance folder on external storage, renames the
 * copy with a timestamp, writes an AES-encrypted _ENC copy beside it and reports the outcome, all
 * inside an AsyncTask. onPreExecute builds the progress dialog and routes step 0 through
 * onProgressUpdate to show it. doInBackground runs the copy, rename and encrypt chain off the UI
 * thread and sets only the mensagem field. onPostExecute then closes the dialog and shows that
 * text, so mensagem and dialog are the only state the callbacks share.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class TaskManutencaoExportar extends AsyncTask<Void, Integer, Void>{
	
	Context context = null;
	ProgressDialog dialog = null;
	
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
	 * doInBackground has returned.
	 */
	String mensagem = "";
	String diretorioManutencao = "";
	
	//DEFINE AS MENSAGENS
	final String EXPORTAR_SUCESSO = "Movimento exportado com sucesso no diretorio: SFV MOBILE / MANUTENCAO !!";
	final String EXPORTAR_FALHA   =  "Não foi possível exportar o movimento!!";
	
	//CONSTRUTOR
	public TaskManutencaoExportar(Context context, String diretorioManutencao) {
		this.context               = context;
		this.diretorioManutencao   = diretorioManutencao;
	}
	
	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		// Posts step 0 to onProgressUpdate, where setDialog swaps the unshown dialog built above
		// for a fresh one and shows the export message.
		publishProgress(0);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		doExportarMovimento();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		doFinalizarDialog();
		srvFuncoes.mensagem(context, mensagem);
		super.onPostExecute(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}
	
	//MÉTODO QUE NORTEIA A EXPORTAÇÃO
	public void doExportarMovimento() {
		// The source is the app's private database and the target is the fixed sfvm.db3 in the
		// maintenance folder; true asks for the rename-and-encrypt step after the copy.
		boolean isExportarComSucesso = isBancoCopiadoComSucesso(getFileDBSfv(), getFileDBManutencao(), true);
		if (isExportarComSucesso==true) {
			mensagem = EXPORTAR_SUCESSO;
		} else {
			mensagem = EXPORTAR_FALHA;
		}
	}
	
	//MÉTODO QUE FAZ A CÓPIA DO BANCO DE DADOS DA APLICAÇÃO
	private boolean isBancoCopiadoComSucesso(File bancoAtual, File bancoNovo, boolean renomear) 	{
		boolean isSucesso = false;
		try {
			// Nothing is copied unless the external storage root reports that it is writable;
			// otherwise the result stays false and neither file is touched.
			if (getDiretorioSD().canWrite()) {
				if (bancoNovo!=null) {
					FileChannel canalBancoAtual = new FileInputStream(bancoAtual).getChannel();
					FileChannel canalBancoNovo = new FileOutputStream(bancoNovo).getChannel();
					// Transfers the whole source, from position 0 up to its current size, into the
					// target, which FileOutputStream truncated when it opened it.
					canalBancoNovo.transferFrom(canalBancoAtual, 0, canalBancoAtual.size());
					canalBancoAtual.close();
					canalBancoNovo.close();
					if (renomear==true) {
						//FAZ O RENOMEAMENTO DO ARQUIVO QUE SERÁ UTILIZADO NA IMPORTAÇÃO
						doRenomearArquivo(bancoNovo);
					}
					// Set after the rename step returns, whose result is not consulted, so true
					// means only that the copy finished.
					isSucesso = true;
				}
		  	}
		} catch (Exception e) {e.getMessage();}
	    return isSucesso;
	}
	
	//MÉTODO PARA RETORNO DO NOME DO ARQUIVO GERADO E QUE SERÁ UTILIZADO NA IMPORTAÇÃO
	private String getNomeDoArquivo() {
		return "SFVManutencao_" + getDataParaNomeDoArquivo();
	}
	
	//MÉTODO PARA RENOMEAR O ARQUIVO GERADO PARA USO NA IMPORTAÇÃO
	private String doRenomearArquivo(File olderFile) {
		String nomeArquivo = getNomeDoArquivo();
		try {
			File newerFile = new File(getDiretorioSD(), diretorioManutencao + "/" + nomeArquivo);
			// Encryption runs only when renameTo reports success; otherwise the returned name is
			// cleared.
			if (olderFile.renameTo(newerFile)) {
				doCriptografar(newerFile);
			} else {
				nomeArquivo="";
			}
		} catch (Exception e) {nomeArquivo="";}
	    //RETORNA O NOME DO ARQUIVO RENOMEADO QUE SERÁ UTILIZADO NA IMPORTAÇÃO
	    return nomeArquivo;
	}
	
	//MÉTODO QUE RETORNA A DATA NO FORMATO DO NOME DO ARQUIVO
	private String getDataParaNomeDoArquivo()  {
		String tmp = srvFuncoes.retornarDataAnoAtual();
		// Drops the first two characters, so a four-digit year keeps only its last two digits.
		String ano = tmp.substring(2, tmp.length());
		String mes = srvFuncoes.retornarDataMesAtual();
		String dia = srvFuncoes.retornarDataDiaAtual();
		// Colons are stripped so the time fits in a file name: 10:20:30 becomes 102030, which
		// gives a name shaped like SFVManutencao_ddMMyy_102030.
		String hra = srvFuncoes.retornarHoraMinSecAtual().replace(":", "");
 	    return dia + mes + ano + "_" + hra;
	}
	
	//MÉTODO PARA CRIPTOGRAFAR UM ARQUIVO
	private void doCriptografar(File arquivoGerado) {
		try {
			FileInputStream fisOriginal          = new FileInputStream(arquivoGerado);
			// The ciphertext goes to a sibling file named after the plain one with _ENC appended.
			FileOutputStream fosCriptografado    = new FileOutputStream(arquivoGerado + "_ENC");
			SecretKeySpec secret                 = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
			Cipher cipher                        = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, secret);
			CipherOutputStream cos = new CipherOutputStream(fosCriptografado, cipher);
			byte[] byteEncript = new byte[8];
			int count;
			while ((count = fisOriginal.read(byteEncript)) != -1) {
				cos.write(byteEncript, 0, count);
			} 
			cos.flush();
			// Closing the CipherOutputStream finishes the cipher and writes the final padded
			// block, which flush alone does not emit.
			cos.close();
			fisOriginal.close();
			fosCriptografado.close();	
			//EXCLUI O ARQUIVO NÃO CRIPTOGRAFADO DO DIRETORIO
			doExcluirArquivo(arquivoGerado.getName() + "_ENC");
		} catch (Exception e) { e.getMessage(); }
	}
	
	//MÉTODO QUE FAZ A EXCLUSÃO DOS OUTROS ARQUIVOS  	
  	private void doExcluirArquivo(String arquivoQueNaoSeraExcluido) {
  		try {
  			srvFuncoes.doExcluirOutrosArquivosNoDiretorioManutencao(arquivoQueNaoSeraExcluido);
  		} catch (Exception e) {e.getMessage();}
  	}
	
  	//MÉTODO PARA RETORNO AO ESTÁGIO ATUAL LOCALIZADO NO DIRETÓRIO DO DBMANUTENCAO
  	private File getFileDBManutencao() {
  		return new File(getDiretorioSD(), diretorioManutencao + "/sfvm.db3");
  	}
  	
  	//MÉTODO PARA RETORNO AO ESTÁGIO ATUAL DO BANCO DO SFV
  	private File getFileDBSfv() {
  		return context.getDatabasePath("sfvm.db3");
  	}
  	
  	//PROPRIEDADE QUE RETORNA O DIRETÓRIO PRINCIPAL DO DISPOSITIVO
  	private File getDiretorioSD() {
  		return Environment.getExternalStorageDirectory();
  	}
  	
  	//MÉTODOS DO PROGRESS DIALOG
  	
  	//MÉTODO QUE INICIA O DIALOG
  	private void setDialog(int idDialog) {
  		try {
  			// Any earlier dialog is dismissed and a new one is built, so each progress step starts
  			// from a fresh instance; only step 0 shows it.
  			doFinalizarDialog();
  			getInstanciaDialog();
  			//EXIBE A MENSAGEM QUANDO É REALIZADA A EXPORTAÇÃO
  			if (idDialog==0) {
  				dialog.setMessage("Exportando movimentos..");
  				dialog.show();
			}
  		} catch (Exception e) { }
  	}
  	
  	//MÉTODO QUE FINALIZA O DIALOG
  	private void doFinalizarDialog(){
  		try {
  			if (dialog!=null) {
  	  			dialog.dismiss();
  	  			dialog.cancel();
  	  			dialog = null;
  	  		}
  		} catch (Exception e) { }
  	}
  	
  	//INSTÂNCIA DO DIALOG
  	private void getInstanciaDialog() {
  		try {
  			if (dialog==null) {
  				dialog = new ProgressDialog(context);
  				dialog.setTitle("Aguarde");
  				dialog.setIcon(R.drawable.iconlogo);
  				dialog.setIndeterminate(true);
  				dialog.setCancelable(false);	  	
			}
		} catch (Exception e) { e.getMessage();}
  	}
	
}
