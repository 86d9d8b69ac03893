/*
 * Walks the user through three confirmation dialogs that cannot be dismissed, and only after all
 * three are accepted starts a new movement for the route through PerIniciarMovimento. doIniciar
 * opens the first dialog, each dialog's "Sim" handler opens the next, and the last one calls
 * doIniciarMovimento, so the database work runs inside the third dialog's click callback. On
 * success the send files in the download folder are deleted and a success message is shown. Any
 * failure, including a thrown exception, shows the failure message instead.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Environment;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerIniciarMovimento;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.io.File;

public class IniciaMovimento {
	
	Context context = null;
	NegRota negRota = null;
	final String ACAO_SUCESSO = "Movimento iniciado com sucesso!!";
	/**
	 * Shown whenever isMovimentoIniciadoComSucesso returns false, which covers both a false result
	 * from persistence and an exception swallowed there.
	 */
	final String ACAO_FALHA = "Falha ao iniciar movimento. Possíveis motivos:\n- Não existem movimentos\n- Existem movimentos aguardando envio no modulo Sincronia";

	public IniciaMovimento(Context context, NegRota negRota) {
		this.context = context;
		this.negRota = negRota;
	}

	public void doIniciar() {
		doAvisarAntesDeIniciarMovimento();
	}

	/**
	 * setCancelable(false) stops back or outside taps from closing the dialog, so the user must
	 * pick a button; "Não" has an empty handler, so the flow simply ends there.
	 */
	private void doAvisarAntesDeIniciarMovimento() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this.context,
				AlertDialog.THEME_HOLO_LIGHT);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setTitle("ATENÇÃO!!!");
		alerta.setCancelable(false);
		alerta
				.setMessage("Ao Iniciar Movimento, registros como: PEDIDOS descarregados, PRÉ-CADASTROS, PESQUISAS, ACERTOS e COLETAS DE POSIÇÃO serão excluidos.\n"
						+ "Deseja continuar?");
		alerta.setPositiveButton("Sim", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				doReforcarAvisoAntesDeIniciarMovimento();
			}

		});

		alerta.setNegativeButton("Não", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
			}

		});
		alerta.show();
	}

	private void doReforcarAvisoAntesDeIniciarMovimento() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this.context,
				AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("AVISO!!!");
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta
				.setMessage("PEDIDOS, PRÉ-CADASTROS, PESQUISAS e COLETAS DE POSIÇÃO serão permanentemente excluidos.\n"
						+ "Deseja realmente continuar?");
		// In this dialog the labels are placed the other way round from the other two: "Não" sits
		// on the positive button and does nothing, while "Sim" sits on the negative button and is
		// the one that continues.
		alerta.setPositiveButton("Não", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {				
			}

		});

		alerta.setNegativeButton("Sim", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				doUltimoAvisoAntesDeIniciarMovimento();
			}

		});
		alerta.show();
	}
	
	private void doUltimoAvisoAntesDeIniciarMovimento() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this.context,
				AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("AVISO!!!");
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta
				.setMessage("Após Iniciar Movimento não haverá meios de recuperar os registros excluidos.\n"
						+ "Deseja continuar?");
		alerta.setPositiveButton("Sim", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				doIniciarMovimento();
			}

		});

		alerta.setNegativeButton("Não", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {				
			}
		});
		alerta.show();
	}	

	/**
	 * Deletes each entry of <external storage>/SFV Mobile/Download whose name contains "snd"
	 * anywhere, e.g. "pedido_snd.txt", creating the folder first if it is absent. Any exception,
	 * including one from a null listing, is swallowed here, so cleanup problems never change the
	 * result reported to the user.
	 */
	private void doLimparPastaDownload() {
		try
		{
			File newFolder = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/");		
			if(!newFolder.exists())
				newFolder.mkdir();		
			String[]listaArqExistentes = newFolder.list();

			// Remove os arquivos de envio ("snd") da pasta de download
			for (int i = 0; i < listaArqExistentes.length; i++) {
				if(listaArqExistentes[i].contains("snd")){ 
					File arquivo = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/"+listaArqExistentes[i]);
					arquivo.delete();
				}
			}
		}
		catch (Exception e) {
		}		
	}

	private void doIniciarMovimento() {
		if (this.isMovimentoIniciadoComSucesso()) {
			srvFuncoes.mensagem(this.context, ACAO_SUCESSO);
		} else {
			srvFuncoes.mensagem(this.context, ACAO_FALHA);
		}
	}

	/**
	 * Returns false if PerIniciarMovimento throws; the download folder is only cleaned after a
	 * true result, so a failed start leaves the send files in place.
	 */
	private boolean isMovimentoIniciadoComSucesso() {
		boolean isSucesso = false;
		try {
			PerIniciarMovimento perIniciarMovimento = new PerIniciarMovimento(
					this.context);
			isSucesso = perIniciarMovimento.doIniciarMovimento(negRota);
			if (isSucesso) {
				doLimparPastaDownload();
			}
		} catch (Exception ex) {
		}
		return isSucesso;
	}
}
