/*
 * Restores the app's sfvm.db3 database from an encrypted maintenance file inside an AsyncTask,
 * then ends the process on success. doInBackground asks srvFuncoes for the encrypted file,
 * decrypts it into sfvm.db3 under the maintenance directory, copies that file over the app's
 * database path and passes the encrypted file's name to the cleanup helper. The outcome is left in
 * the mensagem field. Progress steps 0 and 1 pass through onProgressUpdate to show the dialog and
 * then replace it with a hidden one. onPostExecute shows either a blocking alert whose OK ends the
 * process or the failure text.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class TaskManutencaoImportar extends AsyncTask<Void, Integer, Void> {
	
	Context context = null;
	ProgressDialog dialog = null;
	
	/**
	 * Set on the background thread and read in onPostExecute; it keeps its initial value if an
	 * exception escapes before either message is assigned.
	 */
	String mensagem = "";
	String diretorioManutencao = "";
	
	//DEFINE AS MENSAGENS
	final String IMPORTAR_SUCESSO = "Movimento importado com sucesso!! Reinicie o aplicativo.";
	final String IMPORTAR_FALHA   = "Não foi possivel realizar esta ação. Verifique se o arquivo de movimento com a data atual no diretório: SFV MOBILE / MANUTENCAO !!";
	
	//CONSTRUTOR
	public TaskManutencaoImportar(Context context, String diretorioManutencao) {
		this.context               = context;
		this.diretorioManutencao   = diretorioManutencao;
	}
	
	@Override
	protected void onPreExecute() {
		getInstanciaDialog();
		// Step 0 reaches setDialog on the UI thread, which replaces the dialog built above with a
		// fresh one and shows the import message.
		publishProgress(0);
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		doGerenciarImportacao();
		// Step 1 makes setDialog dismiss the visible dialog and build a new one without showing
		// it, so the progress message is gone before the result appears.
		publishProgress(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Only an exact text match with the success message leads to the exit prompt; any other
		// value is shown as a plain message.
		if (mensagem.equals(IMPORTAR_SUCESSO)) {
			//REALIZA O ENCERRAMENTO AUTOMÁTICO DA APLICAÇÃO APÓS A IMPORTAÇÃO DO MOVIMENTO
			doEncerrarAplicacao();
		} else {
			srvFuncoes.mensagem(context, mensagem);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		setDialog(values[0]);
		super.onProgressUpdate(values);
	}
	
	//MÉTODO QUE GERENCIA A IMPORTAÇÃO DE MOVIMENTOS
	private void doGerenciarImportacao() {
		try {
			//DESCRIPTOGRAFA ARQUIVO GERADO PARA IMPORTAÇÃO
	        File arquivoDescriptografado = doDescriptografar();
	        // The decrypted database now sits in the maintenance directory; it is copied into
	        // place before the cleanup call runs.
	        if (arquivoDescriptografado!=null) {
	        	//IMPORTA O MOVIMENTO
	        	doImportarMovimento();
	        	//EXCLUI O ARQUIVO DO DIRETÓRIO PARA IMPORTAÇÃO
				doExcluirArquivo(arquivoDescriptografado.getName());
			} else {
				mensagem = IMPORTAR_FALHA;
			}
		} catch (Exception e) { e.getMessage(); }
	}
	
	//MÉTODO QUE FAZ A EXCLUSÃO DOS OUTROS ARQUIVOS  	
  	private void doExcluirArquivo(String arquivoQueNaoSeraExcluido) {
  		try {
  			srvFuncoes.doExcluirOutrosArquivosNoDiretorioManutencao(arquivoQueNaoSeraExcluido);
  		} catch (Exception e) {e.getMessage();}
  	}
  	
	//MÉTODO QUE REALIZA A IMPORTAÇÃO FAZENDO A CÓPIA DO BANCO
	private void doImportarMovimento() {
		// Copies the decrypted file over the app's database path; false skips the
		// rename-and-encrypt branch, so the restored database stays unencrypted.
		boolean isBancoCopiadoComSucesso = isBancoCopiadoComSucesso(getFileDBConfiguracoes(),getFileDBSfv(), false);
		if (isBancoCopiadoComSucesso==true) {
			mensagem = IMPORTAR_SUCESSO;
		} else {
			mensagem = IMPORTAR_FALHA;
		}
	} 
	
	//MÉTODO QUE FAZ A CÓPIA DO BANCO
	private boolean isBancoCopiadoComSucesso(File bancoAtual, File bancoNovo, boolean renomear) 	{
		boolean isSucesso = false;
		try {
			if (getDiretorioSD().canWrite()) {
				// External storage must be writable and both files non-null; if any check fails,
				// isSucesso stays false.
				if (bancoAtual!=null) {
					if (bancoNovo!=null) {
						FileChannel canalBancoAtual = new FileInputStream(bancoAtual).getChannel();
						FileChannel canalBancoNovo = new FileOutputStream(bancoNovo).getChannel();
						canalBancoNovo.transferFrom(canalBancoAtual, 0, canalBancoAtual.size());
						canalBancoAtual.close();
						canalBancoNovo.close();
						// Success is recorded before the optional rename, so a rename or
						// encryption problem leaves the result true.
						isSucesso = true;
						if (renomear==true) {
							doRenomearArquivo(bancoNovo);
						}
					}
				}
		  	}
		} catch (Exception e) {isSucesso = false;}
	    return isSucesso;
	}

	//MÉTODO PARA RETORNO AO ESTÁGIO ATUAL DO BANCO DO SFV
  	private File getFileDBSfv() {
  		return context.getDatabasePath("sfvm.db3");
  	}
  	
  	//PROPRIEDADE QUE RETORNA O DIRETÓRIO PRINCIPAL DO DISPOSITIVO
  	private File getDiretorioSD() {
  		return Environment.getExternalStorageDirectory();
  	}	
	
	//MÉTODO PARA RETORNO DO NOME DO ARQUIVO GERADO E QUE SERÁ UTILIZADO NA IMPORTAÇÃO
	private String getNomeDoArquivo() {
		return "SFVManutencao_" + getDataHora();
	}
	
	//MÉTODO PARA RENOMEAR O ARQUIVO GERADO PARA USO NA IMPORTAÇÃO - UTILIZA ESTE MÉTODO 
	private String doRenomearArquivo(File olderFile) {
		String nomeArquivo = getNomeDoArquivo();
		try {
			File newerFile = new File(getDiretorioSD(), diretorioManutencao + "/" + nomeArquivo);
			// The renameTo result is not checked, so encryption is tried on the new path either
			// way and any failure is absorbed by doCriptografar's own catch.
			olderFile.renameTo(newerFile);
			doCriptografar(newerFile);
		} catch (Exception e) { nomeArquivo=""; }
	    //RETORNA O NOME DO ARQUIVO RENOMEADO
	    return nomeArquivo;
	}
	
	//MÉTODO PARA CRIPTOGRAFAR UM ARQUIVO
	private boolean doCriptografar(File arquivoGerado) {
		boolean isCriptografadoComSucesso = false;
		try {
			FileInputStream fisOriginal          = new FileInputStream(arquivoGerado);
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
			cos.close();
			fisOriginal.close();
			fosCriptografado.close();
			// Reached only when every read, write and close has completed; any exception leaves
			// the flag false.
			isCriptografadoComSucesso=true;
		} catch (Exception e) { e.getMessage(); }
		return isCriptografadoComSucesso;
	}

	//MÉTODO PARA DESCRIPTOGRAFAR UM ARQUIVO
	private File doDescriptografar() {
		//OBTÉM O NOME DO ARQUIVO
		File arquivoCriptografado = getArquivoParaImportacao();
		if (arquivoCriptografado!=null) {
			try {
				FileInputStream fisCriptografado    = new FileInputStream(arquivoCriptografado);
				// The plaintext overwrites sfvm.db3 in the maintenance directory, the same file
				// that doImportarMovimento later copies from.
				FileOutputStream fosDesCriptografado= new FileOutputStream(getFileDBConfiguracoes());
				SecretKeySpec secret                = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(), "AES");
				Cipher cipher                       = Cipher.getInstance("AES");
				// The key and the bare "AES" transformation must match those used by the export's
				// encryption; otherwise decryption fails at the final block or yields a corrupt
				// database.
				cipher.init(Cipher.DECRYPT_MODE, secret);
				CipherInputStream cis = new CipherInputStream(fisCriptografado, cipher);
				byte[] byteEncript = new byte[8];
				int count;
				// CipherInputStream returns -1 only after the final block has been unpadded, so
				// this loop writes out the complete plaintext.
				while ((count = cis.read(byteEncript)) != -1) {
					fosDesCriptografado.write(byteEncript, 0, count);
				}
				fosDesCriptografado.flush();
				fosDesCriptografado.close();
				cis.close();
				fisCriptografado.close();
			} catch (Exception e) {arquivoCriptografado=null;}
		}
		// A non-null result means decryption completed; null makes doGerenciarImportacao report
		// IMPORTAR_FALHA.
		return arquivoCriptografado;
	}
	
	//MÉTODO QUE RETORNA DATA/HORA ATUAIS - UTILIZA ESTE MÉTODO
	private String getDataHora()  {
		String tmp = srvFuncoes.retornarDataAnoAtual();
		// Drops the first two characters, so a four-digit year keeps its last two digits, just as
		// in the export's file naming.
		String ano = tmp.substring(2, tmp.length());
		String mes = srvFuncoes.retornarDataMesAtual();
		String dia = srvFuncoes.retornarDataDiaAtual();
		String hra = srvFuncoes.retornarHoraMinSecAtual().replace(":", "");
 	    return dia + mes + ano + "_" + hra;
	}
  	
	//MÉTODO QUE REALIZA O ENCERRAMENTO DA APLICAÇÃO APÓS FACE A IMPORTAÇÃO DO ARQUIVO COM SUCESSO
  	private void doEncerrarAplicacao(){
		AlertDialog.Builder alerta = new AlertDialog.Builder(context);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		// The alert cannot be cancelled, so OK is its only way out, and OK ends the process
		// through doFechar.
		alerta.setCancelable(false);
		alerta.setMessage(IMPORTAR_SUCESSO);
		alerta.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doFechar();
			}
		});
		alerta.show();
  	}

  	//MÉTODO DE RETORNO DO ARQUIVO PARA IMPORTAÇÃO 
  	private File getArquivoParaImportacao() {
  		return new File(srvFuncoes.doLocalizarArquivoManutencao());
  	}
  	
  	//MÉTODO PARA RETORNO AO ESTÁGIO ATUAL LOCALIZADO NO DIRETÓRIO DO DBMANUTENCAO
  	private File getFileDBConfiguracoes() {
  		// A fixed sfvm.db3 inside diretorioManutencao that receives the decrypted data and serves
  		// as the source of the copy.
  		return new File(diretorioManutencao, "/sfvm.db3");
  	}
  	
	//MÉTODOS DO PROGRESS DIALOG
  	
  	//MÉTODO QUE INICIA O DIALOG
  	private void setDialog(int idDialog) {
  		try {
  			// Dismisses any earlier dialog and builds a fresh one, so the dialog field never holds
  			// two instances; only step 0 shows the new one.
  			doFinalizarDialog();
  			getInstanciaDialog();
  			//EXIBE A MENSAGEM QUANDO É REALIZADA A IMPORTAÇÃO
  			if (idDialog==0) {
  				dialog.setMessage("Importando movimentos..");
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
  			// Builds only when the field is empty; doFinalizarDialog clears the field so that the
  			// next call builds a new dialog.
  			if (dialog==null) {
  				dialog = new ProgressDialog(context);
  				dialog.setTitle("Aguarde");
  				dialog.setIcon(R.drawable.iconlogo);
  				dialog.setIndeterminate(true);
  				dialog.setCancelable(false);	  	
			}
		} catch (Exception e) { e.getMessage();}
  	}
  	
  	//EXECUTA O ENCERRAMENTO DE TODAS AS ACTIVITYS
  	private void doFechar() {
  		try {
  			// Ends the whole process, closing every activity at once, so the app has to be started
  			// again by the user.
  			System.exit(0);
		} catch (Exception e) { }
  	}
	
}
