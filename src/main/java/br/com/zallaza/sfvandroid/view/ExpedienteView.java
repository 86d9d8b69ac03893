/*
 * Shows the work-shift lock screen: an image, a status message and the remaining time, all taken
 * from getGerenciaExpediente(). A Timer refreshes these every INTERVALO milliseconds by posting
 * the work to the UI thread, and onDestroy cancels it. The button asks to start lunch. Tapping the
 * image may offer extra lunch time, and accepting it returns to the main menu. Back goes to the
 * initial screen while the block is active and to the main menu otherwise.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class ExpedienteView extends CommonView {

	/**
	 * Created in setTimer and cancelled and cleared in onDestroy, so no update runs after the
	 * screen is destroyed.
	 */
	Timer tempo = null;

	TextView txtMensagem = null;
	TextView txtTempo = null;
	ImageView imvMensagem = null;
	Button btnIniciarAlmoco = null;

	String mensagem = "";
	/**
	 * The period is in milliseconds, so the screen refreshes once per second.
	 */
	final int INTERVALO = 1000;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layexpediente);

		imvMensagem = (ImageView)findViewById(R.id.imvBloqueioHorario);
		txtMensagem = (TextView)findViewById(R.id.txtMensagemBloqueio);
		txtTempo = (TextView)findViewById(R.id.txtTempoRestante);
		btnIniciarAlmoco = (Button)findViewById(R.id.btnIniciarHorarioAlmoco);

		btnIniciarAlmoco.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				doIniciarAlmoco1();
			}
		});


		imvMensagem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				doShowMensagemBloqueio();
			}
		});


		doIniciarView();
	}

	private void doIniciarAlmoco1() {

		try {
			// The button is disabled only when the request succeeds; after a ParseException it
			// stays enabled and can be pressed again.
			getGerenciaExpediente().setSolicitarEntradaAlmoco();
			btnIniciarAlmoco.setEnabled(false);
		} catch (ParseException e) {

		}
	}


	private void doIniciarView() {

		try {
			// Runs in order: check the route, draw the current state, start the timer, then set
			// the button. An exception skips the remaining steps.
			doValidaInstanciaDeRota();
			doShowAvisoDeHorario();
			setTimer();		    
			btnIniciarAlmoco.setEnabled(getGerenciaExpediente().isHabilitarBotaoInicioAlmoco());
		} catch (Exception e) {

		}
	}

	private void doShowMensagemBloqueio() {

		try {

			// Once the lunch margin has been used, the only response is the already-used notice.
			// Otherwise extra time is offered only while the image is blqalmoco and
			// isTempoParaUsoMargem allows it; any other image does nothing.
			if (!getGerenciaExpediente().getNegExpediente().isUtilizouMargemAlmoco()) {

				if (getGerenciaExpediente().getResourceId() == R.drawable.blqalmoco) {

					if (getGerenciaExpediente().getNegExpediente().isUtilizouMargemAlmoco()) {

						doShowAvisoTempoAdicionalJaUtilizado();

					} else {

						if (getGerenciaExpediente().isTempoParaUsoMargem()) {
							doShowAlertaTempoExtra();
						} else {
							doShowAvisoTempoAdicionalEsgotado();
						}
					}
				}
			} else {
				doShowAvisoTempoAdicionalJaUtilizado();
			}
		} catch (Exception e) {

		}
	}


	private void doShowAlertaTempoExtra() {

		//Construi o objeto.
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);

		//Configura as propriedades do alerta
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.icon);
		alerta.setTitle("Atenção!!");
		// The minutes shown in the question come from getMargemAlmoco, the amount that will be
		// requested.
		alerta.setMessage("Deseja solicitar mais " + getGerenciaExpediente().getNegExpediente().getMargemAlmoco() + " minuto(s) para a entrada do horário de almoço?");

		//Botao Sim
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Choosing Sim applies the margin for the current route and leaves for the main
				// menu; Não only closes the dialog.
				doUtilizarTempoExtraAlmoco();
			}
		});

		//Botao Não
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

			}
		});

		alerta.show();
	}

	private void doShowAvisoTempoAdicionalEsgotado() {

		srvFuncoes.mensagem(this, "Os 3 minutos para solicitar tempo adicional estão esgotados!!");

	}

	private void doShowAvisoTempoAdicionalJaUtilizado() {

		srvFuncoes.mensagem(this, "Você já utilizou o tempo adicional para entrada de almoço!!");

	}



	private void doUtilizarTempoExtraAlmoco() {

		try {
			getGerenciaExpediente().setCalcularMargemAlmoco(getNegRota());
			// On a ParseException the app stays on this screen with no message.
			doVoltarMenuPrincipalView();
		} catch (ParseException e) {

		}
	}

	/**
	 * Carrega uma imagem de bloqueio e mensagem de acordo
	 * com a hora atual.
	 */
	private void doShowAvisoDeHorario() {

		try {

			if (getGerenciaExpediente() != null) { 
				// The tag keeps the drawable's resource id next to the image; setComponentes
				// updates both together on every tick.
				imvMensagem.setTag(getGerenciaExpediente().getResourceId());
				imvMensagem.setImageDrawable(getGerenciaExpediente().getDrawable());
				txtMensagem.setText(getGerenciaExpediente().getStatusFaixaDeHorario());
			} 

		} catch (Exception e) {

		}
	}


	private void setTimer() {

		try {
			tempo = new Timer();
			// The first run is immediate, with a delay of 0, and later runs repeat every INTERVALO
			// on the Timer's own background thread.
			tempo.schedule(new TimerTask() {

				@Override
				public void run() {
					setComponentes();
				}
			}, 0, INTERVALO);
		} catch (Exception e) {

		}
	}


	private void setComponentes() {

		try {

			// Views may only be changed on the UI thread, so the Timer thread posts this work
			// instead of touching the views directly.
			runOnUiThread(new Runnable() {
				public void run() {

					try {
						txtTempo.setText(getGerenciaExpediente().formatarTempoRestante());
						txtMensagem.setText(getGerenciaExpediente().getStatusFaixaDeHorario());
						imvMensagem.setImageDrawable(getGerenciaExpediente().getDrawable());
						imvMensagem.setTag(getGerenciaExpediente().getResourceId());
						doHabilitarBotao();
					} catch (Exception e) {
						// A failing tick is only printed; the next tick tries again.
						e.printStackTrace();
					}                   
				}
			});
		} catch (Exception e) {

		}
	}


	private void doHabilitarBotao() {

		if (getGerenciaExpediente() != null) {
			try {
				btnIniciarAlmoco.setEnabled(getGerenciaExpediente().isHabilitarBotaoInicioAlmoco());
			} catch (Exception e) {

			}
		}
	}

	private void doVoltarMenuPrincipalView() {
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();		
	}

	private void doVoltarInicialView() {
		startActivity(new Intent(this, InicialView.class));
		finish();
	}

	private void doGerenciarRetorno() {

		try {

			// While the block is active, back goes to InicialView; otherwise it goes to the main
			// menu. Any exception also falls back to InicialView.
			if (getGerenciaExpediente().getBloqueio()) {	   
				doVoltarInicialView();
			} else {
				doVoltarMenuPrincipalView();
			}

		} catch (Exception e) {
			doVoltarInicialView();
		}	
	}

	@Override
	public void onBackPressed() {
		doGerenciarRetorno();
	}

	@Override
	protected void onDestroy() {
		if (tempo != null) {
			// Cancelling stops future ticks, which would otherwise keep posting updates to a
			// destroyed activity.
			tempo.cancel();
			tempo = null;
		}
		super.onDestroy();
	}

	private void doValidaInstanciaDeRota() {
		try {
			if (getNegRota() == null) {
				// Without a route the whole process ends at once, instead of only closing this
				// screen.
				System.exit(0);
			}

		} catch (Exception e) {

		}
	}

}
