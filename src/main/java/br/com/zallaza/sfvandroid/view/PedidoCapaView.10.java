package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.AdapterViewBonificacaoPedidoSap;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskRegistraAumentoCredito;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {
	public static  PedidoItemAdapter adapterPedidoItem = null;
	public static PedidoItemAdapter adapterPedidoItemTmp = null;

	/**
	 * Static balance state shared with the screens that set it. It is read by
	 * doAjustarSaldoBonificacao.
	 */
	public static double vSaldoDesc = 0;
	public static String operSaldoDesc = "";

	double nPedTotPedido = 0;
	double nPedComboTotal = 0;

	PerPedidoItem perPedidoItem = null;
	PerPedidoCapa perPedidoCapa = null;

	TaskRegistraAumentoCredito taskRegistraAumentoCredito = null;

	boolean pedidoExcedeuLimiteDeCredito = false;
	boolean aumentoLimiteSolcitado = false;
	double valorTotalGeral = 0;

	boolean tabelaFixada = false;
	private List<NegPedido> listaPedCombos = null;

	RecyclerView recyclerPedCadPedido = null;
	ListView lsvPedidoSap = null;
	Dialog dialogSap = null;
	DecimalFormat df2;

	private void doSolicitarNumeroNotaFiscal()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.laypedidocapanumnf);
		dialog.setTitle("Informe o campo a seguir");

		final EditText edtNotaFiscal = dialog.findViewById(R.id.edtNrNf);
		// This only limits the keyboard to digits. An empty value still reaches
		// setNumeroNotaFiscal.
		edtNotaFiscal.setInputType(InputType.TYPE_CLASS_NUMBER);

		Button btnSalvar = dialog.findViewById(R.id.btnSalvarNrNf);
		// The dialog cannot be dismissed, so Salvar is the only way out. The number is stored
		// before the order is closed.
		dialog.setCancelable(false);

		btnSalvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					getNegPedidoCapa().setNumeroNotaFiscal(edtNotaFiscal.getText().toString());
					dialog.cancel();
					doEncerrarPedido();
				} catch (Exception ex) {
					srvFuncoes.mensagem(PedidoCapaView.this, ex.getMessage());
				}
			}
		});

		dialog.show();
	}

	private boolean isValorMinimoValido()
	{
		boolean isValorMinimoValido = true;

		// ERP de origem 3 = SAP, validado em isValorMinimoValidoSap
		if (isControlaValorMinimo() && getNegParametroSistema().getERPDeOrigem()!= 3)
		{
			 // If the first item is a combo, the whole order skips the minimum-value check. This
			 // reads index 0, so the item list must not be empty here.
			 if(((NegPedidoItem) adapterPedidoItem.getListaNegPedidoItem().get(0)).isCombo()) {
				 return isValorMinimoValido;
			}

			isValorMinimoValido = isTotalPedidoMaiorQueValorMinimo();
		}

		return isValorMinimoValido;
	}

	private boolean isValorMinimoValidoSap()
	{
		boolean isValorMinimoValido = true;

		// The order fails only when the total, the operation minimum and the items all exist and
		// the total is below the minimum. For example, a minimum of 100 and a total of 80 fails,
		// while a total of 0 passes.
		if ((nPedTotPedido > 0) && (getNegOperacao().getValorMinimoPedido() > 0) && isCapaPossuiItens() && getNegParametroSistema().getERPDeOrigem() == 3 &&  nPedTotPedido < getNegOperacao().getValorMinimoPedido())
		{
			isValorMinimoValido = false;
		}

		return isValorMinimoValido;
	}

	private void doEncerrarPedido()
	{
		try {
			// Setting pedidoExcedeuLimiteDeCredito sends a blocked order down the success path
			// even when nothing else changed.
			if (isCapaPossuiItens() &&  (tabelaFixada || isHouveAlteracaoNoPedido() || getNegPedidoCapa().isSalvarComplemento() || pedidoExcedeuLimiteDeCredito)) {
				doEncerrarSucesso();
			}
			else {
				doEncerrarFalha();
			}
		}catch (Exception ex) {
			srvFuncoes.mensagem(this, ex.getMessage());
		}
	}

	private void doEncerrarSucesso()
	{
		if (isTabelaSelecionadaEstaForaDaGrade())
		{
			doValidarPedidoESalvar();
		}
		else {
			srvFuncoes.mensagem(this,"Aviso","Selecione a tabela utilizada no pedido!","OK");
		}

	}

	private void doEncerrarFalha()
	{
		// When an existing order is edited down to no items, it is deleted before going back to
		// the summary.
		if(!isCapaPossuiItens() && ResumoPedidoView.acao.equals("Alterar"))
		{
			doDeletarPedido(true,true);
		}
		doVoltarResumoPedido();
	}

	private void doAjustarSaldoBonificacao()
	{
		if(getNegParametroSistema().isUtilizaSaldoBonificacao()) {
			if (vSaldoDesc > 0) {
				NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
				negHistSaldo.setNegRota(getNegCliente().getNegRota());
				negHistSaldo.setIdCliente(getNegCliente().getId());
				// The history entry records the opposite of operSaldoDesc, and the in-memory
				// balance below is moved the same opposite way. For example, "+" with vSaldoDesc
				// 10 writes "-" 10 and lowers SaldoDesconto by 10. Any value other than "+",
				// including "", counts as the "-" case.
				negHistSaldo.setOperacao(operSaldoDesc.equals("+") ? "-" : "+");
				negHistSaldo.setValor("" + vSaldoDesc);
				negHistSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
				negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
				final PerSincronia sinc = new PerSincronia(this);
				sinc.doInserirHistSaldo(negHistSaldo);

				if (operSaldoDesc.equals("+")) {
					InicialView.SaldoDesconto -= vSaldoDesc;
				} else {
					InicialView.SaldoDesconto += vSaldoDesc;
				}
			}
		}
	}



	private boolean isControlaValorMinimo()
	{
		// The minimum applies only to operation type 1, a route minimum above zero, and a list
		// that already shows items.
		return getNegCliente().getNegRota().getValorMinimoNotaFiscal() > 0
				&& getNegOperacao() != null
				&& getNegOperacao().getTipoOperacao() == 1
				&& recyclerPedCadPedido.getAdapter() != null
				&& recyclerPedCadPedido.getAdapter().getItemCount() > 0;
	}

	private boolean isTotalPedidoMaiorQueValorMinimo()
	{
		boolean isTotalMaiorQueValorMinimo = false;

		List<NegPedido> listaDePedidosDeCombo = getPerPedidoCapa().getListaDePedidosDeCombo(this, getNegCliente());
		// This also keeps the combo list in a field, as a side effect of the check.
		listaPedCombos = listaDePedidosDeCombo;
		if (listaDePedidosDeCombo !=null && listaDePedidosDeCombo.size() > 0)
		{
			// Combo orders count toward the route minimum. For example, 60 in this order plus 50
			// in combos gives 110, which passes a minimum of 100.
			nPedComboTotal = somaValoresPedidoCombo(listaPedCombos);
			double totalPedidos = nPedTotPedido + nPedComboTotal;

			isTotalMaiorQueValorMinimo = (totalPedidos >= getNegCliente().getNegRota().getValorMinimoNotaFiscal())
					&& isCapaPossuiItens();
		}
		else
		{
			isTotalMaiorQueValorMinimo = (nPedTotPedido >= getNegCliente().getNegRota().getValorMinimoNotaFiscal())
					&& isCapaPossuiItens();
		}

		return isTotalMaiorQueValorMinimo;
	}

	private double somaValoresPedidoCombo(List<NegPedido> pedidosCombo)
	{
		double somaValoresPedidoComobo = 0;
		for (NegPedido pedidoCombo : pedidosCombo)
		{
			somaValoresPedidoComobo += pedidoCombo.getValorTotal();
		}
		return somaValoresPedidoComobo;
	}

	private void doFinalizarVariaveis()
	{
		// These are static and outlive this screen, so they must be cleared when the order ends.
		PedidoCapaView.adapterPedidoItem = null;
		PedidoCapaView.adapterPedidoItemTmp = null;
		PedidoItemView.listaRegraCombo      = null;
	}

	private void doShowPopUpPedidoSap() {
		dialogSap = new Dialog(this);
		ContentValues content;
		content = srvFuncoes.detectarResolucao(this);
		int altura = (int) content.getAsInteger("Altura");
		int largura = (int) content.getAsInteger("Largura");

		dialogSap.setContentView(R.layout.layselecaopedidobonifsap);
		// The dialog is 200 px smaller than the screen in each direction. For example, 1280x800
		// gives 1080x600.
		dialogSap.getWindow().getAttributes().width = largura - 200;
		dialogSap.getWindow().getAttributes().height = altura - 200;
		dialogSap.setTitle("Escolher Pedido De Venda");
		dialogSap.setCancelable(false);

		Button btnEscolher = dialogSap.findViewById(R.id.btnEscolherPedido);
		Button btnCancelar = dialogSap.findViewById(R.id.btnCancelarEscolha);
		lsvPedidoSap = dialogSap.findViewById(R.id.lsvPedidoBonificaoPercentual);

		btnEscolher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doEscolherPopUpSap();
			}
		});

		btnCancelar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doCancelarPopUpSap();
			}
		});

		lsvPedidoSap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				doSelecionarRegistroSap(adapter, position);
			}
		});

		doIniciarViewPopUpSap();
		dialogSap.show();
	}

	private void doCancelarPopUpSap() {
		// Cancelling clears the chosen order so a later sale does not reuse an earlier pick.
		getNegPedidoCapa().setNegPedidoEscolhido(null);
		doFechar();
	}

	private void doFechar() {
		dialogSap.cancel();
	}

	private void doEscolherPopUpSap() {
		// The sale proceeds only after a row has been picked. An empty list keeps showing this
		// message.
		if (getNegPedidoCapa().getNegPedidoEscolhido() == null) {
			srvFuncoes.mensagem(this, "Selecione um pedido!!");
		} else {
			doFechar();
			doAcaoVender();
		}
	}

	private void doSelecionarRegistroSap(AdapterView<?> adapter, int position) {
		doColorirLinhaSelecionadaSap(adapter, position);
		getNegPedidoCapa().setNegPedidoEscolhido((NegPedido) adapter.getItemAtPosition(position));
	}

	public void doColorirLinhaSelecionadaSap(AdapterView<?> adapter, int position) {
		// Highlighting errors are swallowed. The caller still records the selection afterwards.
		try {
			if(adapter != null && adapter.getCount()>0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
				}
			}
			adapter.getChildAt(position).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		} catch (Exception ex) {
		}
	}

	private void doIniciarViewPopUpSap() {
		getListaDePedidosDeVendaSap();
	}

	private void getListaDePedidosDeVendaSap() {
		List<NegPedido> lista;
		lista = getPerPedidoCapa().getListaDePedidosDeVendaSap(this, getNegCliente());
		if (lista != null && lista.size() > 0) {
			AdapterViewBonificacaoPedidoSap adapter;
			adapter = new AdapterViewBonificacaoPedidoSap(this, lista);
			lsvPedidoSap.setAdapter(adapter);
		} else {
			// With no orders, the list is left with a null adapter and shows nothing.
			lsvPedidoSap.setAdapter(null);
		}
	}

	private PerPedidoCapa getPerPedidoCapa()
	{
		// The persistence object is created lazily, once per screen instance.
		if (perPedidoCapa == null)
		{
			perPedidoCapa = new PerPedidoCapa(this);
		}
		return perPedidoCapa;
	}

	private PerPedidoItem getPedidoItem()
	{
		if (perPedidoItem == null)
		{
			perPedidoItem = new PerPedidoItem(this);
		}
		return perPedidoItem;
	}

	private void doBloquearEncerramentoDoPedido()
	{
		// The flag is set before any prompt, so it stays set whether or not an increase is
		// requested.
		pedidoExcedeuLimiteDeCredito = true;

		if (getNegParametroSistema().isSolicitaLimiteCredito())
		{
			doSolicitaAumentoLimite();
		}
		else
			srvFuncoes.mensagem(this, getMensagemLimiteDeCreditoExcedido());
	}

	private void doAvisarLimiteDeCreditoExcedido()
	{
		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setTitle("Aviso!!");
		alerta.setMessage(getMensagemLimiteDeCreditoExcedido());
		alerta.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				doValidaFecharTela(true,true);
			}
		});
		alerta.show();
	}

	private void doSolicitaAumentoLimite()
	{
		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setTitle("Aviso!!");
		alerta.setMessage(getMensagemLimiteDeCreditoAumento());
		alerta.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				doinserirAumentoCredito();
			}
		});
		alerta.setNegativeButton("Cancela", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				doValidaFecharTela(true, true);
			}
		});
		alerta.show();
	}

	private void doinserirAumentoCredito()
	{
		try
		{
			taskRegistraAumentoCredito = null;
			// The request flag is set before the task starts. Any exception here is silently
			// dropped.
			aumentoLimiteSolcitado = true;
			// The amount sent is the current order total plus one cent, passed through
			// converterDoubleToInt and then turned into a string.
			String valor = "" + srvFuncoes.converterDoubleToInt(valorTotalGeral + 0.01);
			taskRegistraAumentoCredito = new TaskRegistraAumentoCredito(this,getNegCliente(),getNegPedidoCapa(),getNegOperacao(),valor);
			taskRegistraAumentoCredito.delegate = this;
			taskRegistraAumentoCredito.execute();
		}	catch (Exception ex){
		}
	}

	private String getMensagemLimiteDeCreditoExcedido()
	{
		// The limit is printed raw, while the total goes through df2. df2 must be set before these
		// messages are built.
		return "O total geral de venda a prazo está excedendo o limite de crédito do cliente." + "\n" +
				"Limite: R$ " + getNegCliente().getLimiteDeCredito() +  "\n" +
				"Total de Venda: R$ " + df2.format(getValorTotalGeralDeVendasAPrazo());
	}

	private String getMensagemLimiteDeCreditoAumento()
	{
		return "O total geral de venda a prazo está excedendo o limite de crédito do cliente." + "\n" +
				"Limite: R$ " + getNegCliente().getLimiteDeCredito() +  "\n" +
				"Total de Venda: R$ " + df2.format(getValorTotalGeralDeVendasAPrazo()) +
				"\n Deseja solicitar o aumento do limite para atender o pedido?";
	}

	private double getValorTotalGeralDeVendasAPrazo()
	{
		PerResumoPedido perResumoPedido = new PerResumoPedido(this);
		double valor = perResumoPedido.getValorPedidosVendaAPrazoLog(getNegCliente(), getNegPedidoCapa().getDataPedido());
		// The credit exposure is this order's total plus the client's logged credit sales on the
		// order date. For example, 300 + 900 = 1200, which exceeds a limit of 1000.
		return valorTotalGeral + valor;
	}

	private boolean isExcedeuLimiteDeCredito()
	{
		// The limit applies to credit sales, or to any type-1 operation when a risk parameter
		// exists.
		return isValidaLimiteDeCreditoExcedido() && (isOperacaoVendaAPrazo() || (getNegParamRisco() != null && getNegOperacao().getTipoOperacao() == 1)) && isTotalDeVendasExcedeLimiteDeCredito();
	}

	private boolean isTotalDeVendasExcedeLimiteDeCredito()
	{
		return getValorTotalGeralDeVendasAPrazo() > getNegCliente().getLimiteDeCredito();
	}

	private boolean isOperacaoVendaAPrazo()
	{
		// A sale counts as on credit only when it is valued (1) and has a positive number of days.
		return getNegOperacao().getValoriza() == 1 && getNegOperacao().getDias() > 0;
	}

	private boolean isValidaLimiteDeCreditoExcedido()
	{
		NegParamRisco negParamRisco = getNegParamRisco();

		// With a risk parameter, only perc_limite matters, and the client limit is ignored.
		// Without one, both the client limit and the route blocking flag must be positive.
		if(negParamRisco != null)
			return getNegParamRisco().getPerc_limite() > 0;
		else
			return getNegCliente().getLimiteDeCredito() > 0 && getNegRota().getBloqueiaLimiteDeCreditoExcedido() > 0;
	}

	private void doSolicitaAumentoLimiteRetorno()
	{
		AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		alerta.setCancelable(false);
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setTitle("Aviso!!");
		alerta.setMessage("Solicitação enviada com sucesso!!");
		alerta.setPositiveButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				doValidaFecharTela(true, true);
			}
		});
		alerta.show();
	}

	@Override
	public void taskProcessoFinalizado(Integer resultado) {

		try
		{
			// Results 4, 5 and 9 are treated as a successful request. Codes not listed below show
			// no message.
			if(resultado != 4 && resultado != 5 && resultado != 9)
			{
				if(resultado == 1)
				{
					srvFuncoes.mensagem(this,"Portal SaibGeo: Existem campos nulos!");
				}
				else if(resultado == 2)
				{
					srvFuncoes.mensagem(this,"Portal SaibGeo: Empresa não cadastrada!");
				}
				else if(resultado == 3)
				{
					srvFuncoes.mensagem(this,"Portal SaibGeo: Campo maior que o permitido!");
				}
				else if(resultado == 10 || resultado == 11 ||  resultado == 17 ||  resultado == 0)
				{
					srvFuncoes.mensagem(this,"Portal SaibGeo: Portal SFV indisponível!");
				}
			}
			else
			{
				doSolicitaAumentoLimiteRetorno();

			}
		}catch (Exception ex){
		}

	}

	public void showPopUp(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.setOnMenuItemClickListener(this);

		popup.inflate(R.menu.menu_pedido_capa);
		popup.show();
	}

	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

			case R.id.actionExcluir:
				doExcluir();
				break;
			case R.id.actionAlterar:
				doAlterar();
				break;
			case R.id.actionNovo:
				doVender();
				break;
			case R.id.actionComplemento:
				doComplemento();
				break;

			default:
				break;
		}

		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// Screens opened only for client lookup get no menu entries.
		if (!getNegAtendimento().isApenasConsultaCliente()) {

			if (ResumoPedidoView.acao.equals("Alterar")) {
				// These item ids, 0 to 3, must match the cases in onMenuItemSelected.
				menu.add(Menu.NONE, 2, Menu.NONE, "Excluir").setIcon(R.drawable.mnuir);
				menu.add(Menu.NONE, 1, Menu.NONE, "Alterar").setIcon(R.drawable.mnuna);
				menu.add(Menu.NONE, 3, Menu.NONE, "Complemento").setIcon(R.drawable.mnucomplemento);
			} else
				menu.add(Menu.NONE, 0, Menu.NONE, "Novo").setIcon(R.drawable.mnurzsocialfant);
		}
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

			case 0:
				doVender();
				break;
			case 1:
				doAlterar();
				break;
			case 2:
				doExcluir();
				break;
			case 3:
				doComplemento();
				break;

		}

		return true;
	}


}
