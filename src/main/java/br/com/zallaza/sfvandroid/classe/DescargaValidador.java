/*
 * Checks whether orders stored locally as sent actually reached the portal, and marks the missing
 * ones as pending again. doValidarDescargas loads the orders and checks connectivity. It then
 * groups their send dates and compares the portal's count per date with the local count. When any
 * count differs, every order's date;id;client is sent to the portal for checking, and each
 * returned record that matches a local order is rewritten with status 1 and "Envio Pendente". The
 * result of each run is only stored in the mensagem field. listaDePedidos is cleared and refilled
 * on every run.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

public class DescargaValidador {

	private Context context = null;
	private List<NegSincronia> lista = null;
	private List<NegSincronia> listaDePedidos = null;
	private PerSincronia perSincronia = null;
	private NegRota negRota = null;
	private String mensagem = "";

	public DescargaValidador(Context _context, PerSincronia _perSincronia, NegRota _negRota) {
		this.context = _context;
		this.perSincronia = _perSincronia;
		this.negRota = _negRota;
		this.listaDePedidos = new ArrayList<NegSincronia>();
	}
	
	public void doValidarDescargas() {

		// The query runs before the connectivity check, and its result stays in lista for
		// getDatasDeEnvioAgrupadas.
		lista = perSincronia.getListaPedidoPorStatusDeEnvio(negRota, 2, true);
		if (srvFuncoes.isConected(context)) {
			if (lista != null && lista.size() > 0) {
				// 0 means validation threw, for example because the portal gave no reply. 1 means
				// every per-date count matched, and 2 means at least one count differed.
				int tipoResultado = getStatusValidacaoDosPedidos();
				if(tipoResultado == 0){
					mensagem = "Os pedidos a serem validados devem estar com status de ENVIADO!!";
				}else if(tipoResultado == 1){
					mensagem = "Todos os pedidos foram enviados com sucesso para o portal!!";
				}else {
					doMarcarPedidoInconsistenteComoPendente();
				}
			} else {
				mensagem = "Não existem pedidos descarregados!!";
			}
		} else {
			mensagem = "O envio não pôde ser realizado porque o sinal de 3G está fraco ou indisponível no momento.";
		}
	}
	
	private void doMarcarPedidoInconsistenteComoPendente() {
		try {
			if (listaDePedidos != null && listaDePedidos.size() > 0) {
				String dataPedidos = getDadosDosPedidos();
				String result = srvWebService.verificarPedidos(negRota.getNegEmpresa().getCnpj(), negRota.getId(), dataPedidos);
				doAtualizarPedidosPendentes(result);
			}
		} catch (Exception e) {
			// Any failure in the web service call or in parsing its reply replaces mensagem with
			// this status text.
			mensagem = "Os pedidos a serem validados devem estar com status de ENVIADO!!";
		}
	}

	private void doAtualizarPedidosPendentes(String result) {
		if (isHouveRetornoDoPortal(result)) {
			// Records are separated by "|" and each one is "data;idPedido;idCliente". The
			// separators are turned into "-" before splitting.
			String[] valida = result.replace("|", "-").split("-");
			String clientes = "";
			int contador = 0;
			for (int i = 0; i < listaDePedidos.size(); i++) {
				NegSincronia negSincroniaPedido = listaDePedidos.get(i);
				// Every local order is compared with every returned record. Each match is written
				// back through doAtualizarRegistroValidacaoPedido and counted once.
				for (int j = 0; j < valida.length; j++) {
					String registro[] = valida[j].toString().split(";");
					String data = registro[0];
					String idPedido = registro[1];
					String idCliente = registro[2];
					if (data.equals(negSincroniaPedido.getData()) && idPedido.equals("" + negSincroniaPedido.getIdObjeto()) && idCliente.equals(negSincroniaPedido.getIdCliente())) {

						clientes = clientes + idCliente + "\n ";

						NegSincronia negSincroniaNovo = new NegSincronia();
						negSincroniaNovo.setNegRota(negRota);
						negSincroniaNovo.setWsRetorno("Envio Pendente");
						negSincroniaNovo.setIdStatus(1);
						negSincroniaNovo.setIdTipoObjeto(negSincroniaPedido.getIdTipoObjeto());
						negSincroniaNovo.setIdObjeto(srvFuncoes.converterStringToInt(registro[1]));
						negSincroniaNovo.setIdCliente(registro[2]);
						perSincronia.doAtualizarRegistroValidacaoPedido(negSincroniaNovo);

						contador++;
					}
				}

			}
			// When nothing matched, mensagem keeps whatever value it already had.
			if (contador == 1) {
				mensagem = "1 pedido foi encontrado!!\n Cliente: " + clientes;
			} else if (contador > 1) {
				mensagem = contador + " pedidos foram encontrados!!\n Clientes: " + clientes;
			}
		} else {
			mensagem = "Todos os pedidos marcados como ENVIADO estáo no portal SaibGeo!!";
		}
	}

	private boolean isHouveRetornoDoPortal(String result) {
		// The literal text "null" is treated as no reply, the same as null or empty.
		return result != null && !result.equals("null") && !result.equals("");
	}

	private String getDadosDosPedidos() {
		String dataPedidos = "";
		for (int i = 0; i < listaDePedidos.size(); i++) {
			NegSincronia negSincroniaPedido = listaDePedidos.get(i);
			String data = negSincroniaPedido.getData();
			int idPedido = negSincroniaPedido.getIdObjeto();
			String idCliente = negSincroniaPedido.getIdCliente();
			if (dataPedidos.equals("")) {
				// For two orders the result is "d1;10;C1|d2;11;C2".
				dataPedidos = data + ";" + idPedido + ";" + idCliente;
			} else {
				dataPedidos += "|" + data + ";" + idPedido + ";" + idCliente;
			}
		}
		return dataPedidos;
	}
	
	private int getStatusValidacaoDosPedidos() {
		int tipoResultado = 0;
		try {
			// Cleared first so that repeated runs do not accumulate orders from earlier runs.
			listaDePedidos.clear();
			String dataPedidos = getDatasDeEnvioAgrupadas();
			boolean isExisteInconsistencia = isExistemPedidosEnviadosMasQueNaoChegaramNoPortal(dataPedidos);
			if (!isExisteInconsistencia) {
				tipoResultado = 1;
			}else{
				tipoResultado = 2;
			}
		} catch (Exception e) {
		}
		return tipoResultado;
	}

	/**
	 * As a side effect, every order in lista is copied into listaDePedidos. Dates are joined with
	 * "|" and repeats are skipped by checking the joined string, so dates A, B, A give "A|B".
	 */
	private String getDatasDeEnvioAgrupadas() {
		String datasAgrupadas = "";
		try {
			if (lista != null && lista.size() > 0) {
				for (int i = 0; i < lista.size(); i++) {
					NegSincronia negSincroniaLista = lista.get(i);
					listaDePedidos.add(negSincroniaLista);
					if (datasAgrupadas.equals("")) {
						datasAgrupadas = negSincroniaLista.getData();
					} else if (!datasAgrupadas.contains(negSincroniaLista.getData())) {
						datasAgrupadas += "|" + negSincroniaLista.getData();
					}
				}
			}
		} catch (Exception e) {
		}
		return datasAgrupadas;
	}

	private boolean isExistemPedidosEnviadosMasQueNaoChegaramNoPortal(String dataPedidos) {
		boolean isExistem = false;
		if (dataPedidos.length() > 0) {
			// The portal's reply is read by position: entry k is taken as the count for the k-th
			// local date. A shorter or null reply throws, and getStatusValidacaoDosPedidos turns
			// that into 0.
			String[] datasPedidosSfv  = dataPedidos.replace("|", ";").split(";");
			String[] quantidadePedidoPorDataPortal  = getRetornoDoPortalPorDataEnviada(dataPedidos);
			
			for (int k = 0; k < datasPedidosSfv.length; k++) {
				int quantidadePortal = srvFuncoes.converterStringToInt(quantidadePedidoPorDataPortal[k].toString());
				int quantidadeSfv =  perSincronia.getQuantidadeDePedidoPorDataDeEnvio(negRota, datasPedidosSfv[k].toString());
				if(quantidadeSfv != quantidadePortal){
					isExistem = true;
					// Setting k to the array length ends the loop at the first mismatch.
					k = datasPedidosSfv.length;
				}
			}
		}
		return isExistem;
	}

	private String[] getRetornoDoPortalPorDataEnviada(String dataPedidos) {
		// Stays null when the call throws or the reply is null or empty.
		String  datasPortal[] = null;
		try {
			if (dataPedidos.length() > 0) {
				String wsResultado = srvWebService.consultarStatusEnvioPedido(negRota.getNegEmpresa().getCnpj(), negRota.getId(), dataPedidos);
				if (wsResultado != null && wsResultado.length() > 0) {
					datasPortal = wsResultado.replace("|", ";").split(";");
				}
			}
		} catch (Exception e) {
		}
		return datasPortal;
	}
	
}
