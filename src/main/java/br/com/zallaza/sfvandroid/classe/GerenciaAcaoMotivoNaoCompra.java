package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerMotivoNC;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.MotivoDeNaoCompraView;
import br.com.zallaza.sfvandroid.view.PesquisaView;
import br.com.zallaza.sfvandroid.view.ResumoPedidoView;

/**
 * Classe para gerenciar o acesso aos módulos quando o cliente já possui motivo de não compra
 */
public class GerenciaAcaoMotivoNaoCompra implements ITaskDelegate {
	/** Contexto da view que chama */
	Context context = null;
	/** Atributo da Persistencia do motivo */
	PerMotivoNC perMotivoNC = null;
	/** Objeto global do resumo do pedido */
	ResumoPedido resumoPedido = null;
	/** Atributo da Task de consultar do status do pedido */
	TaskConsultaStatusPedido taskConsutaStatusPedido = null;
	/** Origem solicitada aguardando a exclusão do motivo */
	String origemSolicitada = null;
	
	/**
	 * Construtor da classe
	 * 
	 * @param context Contexto da view
	 */
	public GerenciaAcaoMotivoNaoCompra(Context context) {
		// Flow: check for a saved non-purchase reason. If none exists, open the module. Otherwise
		// ask the user, check whether the order was billed, then either delete the reason or keep
		// it and warn.
		this.context = context;
	}
	/**
	 * Verifica se o cliente já foi motivado ou não
	 * 
	 * @param origem Origem que foi solicitada
	 * @param negCliente Cliente a ser verificado
	 */
	public void doVerificarSeClienteMotivado(final String origem, NegCliente negCliente) {
		// Any exception, for example a null negCliente, is swallowed, so nothing opens and no
		// message appears.
		try {
			//verifica se o cliente ja foi marcado com motivo de nao compra.
			resumoPedido = getPerMotivoNC().getMotivoSalvo(negCliente);
			// A non-null result means a reason is saved. It is kept in resumoPedido for the alert,
			// the status query and the deletion.
			if (resumoPedido != null) {
				//avisa que o cliente ja foi motivado
				doShowAlertaClienteJaMotivado(origem);
			} else {
				//se retorno nulo, é pq esta liberado para acessar o proximo modulo
				doAbrirModulo(origem);
			}
			
		} catch (Exception e) { }
	}
	/**
	 * Excluir a motivacão feita anteriormente 
	 * @param pedidoFaturadoSaibGeo Flag se o pedido ja foi faturado
	 */
	private void doExcluirMotivoNC(boolean pedidoFaturadoSaibGeo) {
		try {
			//se o pedido não foi faturado, então, apaga.
			if (!pedidoFaturadoSaibGeo) {
				PerResumoPedido perResumoPedido = new PerResumoPedido(context);
				//apagar o motivo de não compra
				boolean excluido = getPerMotivoNC().doExcluirMotivoNC(resumoPedido.getNegCliente());
				// The sync record and the positivado reset happen only when the deletion
				// succeeded, and the sync record is written first.
				if (excluido) {
					//se foi excluido o motivo de não compra, gera sincronia dizendo que o tipo de visita foi excluido 
					doGerarRegistroExclusaoWS();
					//desmarca a flag de positivado no cliente indicando que ele ainda não foi motivado
					perResumoPedido.doDesmarcarFlagPositivado(resumoPedido.getNegCliente());
					//abre o modulo solicitado
					doAbrirModulo(origemSolicitada);
				}
			} else {
				// Billed path: the billed flag is persisted locally before the warning, and the
				// reason is kept.
				doAtualizarStatusPedido(pedidoFaturadoSaibGeo);
				srvFuncoes.mensagem(context, "Este motivo de não compra não pode ser excluido porque já foi importado para o ERP!!");
			}				
		} catch (Exception e) { }
	}
	/**
	 * Inicia a Task de consulta do status do pedido
	 */
	private void doConsultarStatusPedido() {
		try {
			taskConsutaStatusPedido = null;
			taskConsutaStatusPedido = new TaskConsultaStatusPedido(context, resumoPedido);
			// The delegate is set before execute, so the task's result comes back to
			// taskProcessoFinalizado.
			taskConsutaStatusPedido.delegate = this;
			// An order already marked billed locally skips the query and calls back with 2, as if
			// the task had reported it billed.
			if (resumoPedido.isPedidoFaturado()) {
				taskConsutaStatusPedido.delegate.taskProcessoFinalizado(2);
			} else {
				taskConsutaStatusPedido.execute();
			}
		} catch (Exception e) { }
	}
	/**
	 * Verifica o retorno da task, se o pedido esta faturado ou não
	 */
	@Override
	public void taskProcessoFinalizado(Integer resultado) {
		// resultado must not be null, because == 2 unboxes it. Any value other than 2 is treated
		// as an open order, and the reason is deleted.
		if (resultado == 2) {
			doExcluirMotivoNC(true);//pedido faturado (baixado)
		} else {
			doExcluirMotivoNC(false);//pedido aberto
		}
		
		taskConsutaStatusPedido = null;
	}
	/**
	 * Gera registro de exclusão do motivo de não compra pra sincronia enviar para o servidor
	 */
	private void doGerarRegistroExclusaoWS() {
		NegSincronia negSincronia = null;
		String ws = "";
		PerSincronia perSincronia = new PerSincronia(context);
		
		try {
			negSincronia = new NegSincronia();
			negSincronia.setIdCliente(resumoPedido.getNegCliente().getId());
			negSincronia.setIdObjeto(resumoPedido.getIdPedido());
			negSincronia.setIdTipoObjeto(2);
			negSincronia.setLabel(resumoPedido.getNegCliente().getNomeFantasia() + " - R$" + resumoPedido.getValorTotalPedido());
			negSincronia.setNegRota(resumoPedido.getNegCliente().getNegRota());
			
			// Sync payload is "cnpj;clientId;current date-time;1". For client 15 that is
			// "<cnpj>;15;<date-time>;1".
			ws = resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getCnpj();
			//Id Cliente
			ws += ";" + resumoPedido.getNegCliente().getId();
			//data
			ws += ";" + srvFuncoes.retornarDataHoraAtual();
			//atendimento
			ws += ";" + "1";
			
			negSincronia.setWsString(ws);
			// The catch also covers this insert. If the insert fails, the reason is already
			// deleted but no sync record exists.
			perSincronia.doInserir(negSincronia);
		} catch (Exception e) { }
	}
	/**
	 * Exibe o Alerta avisando ao usuario que o cliente já foi motivado anteriormente.
	 * @param origem Origem que foi solicitada o modulo
	 */
	private void doShowAlertaClienteJaMotivado(final String origem) {
		AlertDialog.Builder alerta = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setTitle("Aviso");
		// Not cancelable, so the user must pick Sim or Não. Não does nothing and stays on the
		// current screen.
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Este cliente já foi motivado com o seguinte status: " + resumoPedido.getNomeOperacao() + ". "
				+ "Se você acessar este módulo novamente, o motivo utilizado anteriormente será excluido.\n"
				+ "Deseja continuar?");
		
		alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				origemSolicitada = origem;
				doConsultarStatusPedido();//inicia a consulta do status do pedido
			}
		});
		
		alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		
		
		alerta.show();
	}
	/**
	 * Abre o proximo modulo da rotina
	 * 
	 * @param modulo Modulo que foi solicitado
	 */
	private void doAbrirModulo(String modulo) {
		try {
			// origem must be exactly "Vendas", "MotivoNC" or "Pesquisa"; any other value opens
			// nothing. context must be an Activity, otherwise the cast fails and the error is
			// swallowed.
			if (modulo.equals("Vendas")) {
				((Activity) context).startActivity(new Intent(context, ResumoPedidoView.class));
				((Activity) context).finish();
				
			} else if (modulo.equals("MotivoNC")) {
				((Activity) context).startActivity(new Intent(context, MotivoDeNaoCompraView.class));
				((Activity) context).finish();
				
			} else if (modulo.equals("Pesquisa")) {
				((Activity) context).startActivity(new Intent(context, PesquisaView.class));
				((Activity) context).finish();
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Gerencia a Persistência do Motivo de não compra localmente
	 * 
	 * @return Implementação da classe
	 */
	private PerMotivoNC getPerMotivoNC() {
		// Created lazily once and reused for the lifetime of this object.
		if (perMotivoNC == null) {
			perMotivoNC = new PerMotivoNC(context);
		}
		return perMotivoNC;
	}
	/**
	 * Atualiza o status de faturado do pedido
	 * 
	 * @param isPedidoFaturadoNovaConsulta Flag de controle para saber se pode atualizar o status do pedido
	 */
	private void doAtualizarStatusPedido(boolean isPedidoFaturadoNovaConsulta) {
		//se não estava já marcado como faturado e a nova verificação encontrou como faturado, então, atualiza 
		if (!resumoPedido.isPedidoFaturado() && isPedidoFaturadoNovaConsulta) {
			// Only moves an order from not billed to billed, writing "S". When the order was
			// already billed locally, nothing is written.
			resumoPedido.setPedidoFaturado(true);
			PerPedidoCapa perPedidoCapa = new PerPedidoCapa(context);
			perPedidoCapa.doAlterarStatusPedidoFaturado(resumoPedido, "S");
		}
	}
}
