/*
 * Drives an order header screen: it fills an operation spinner filtered by the route's
 * supply-condition rule, a price table spinner chosen by the route's price-table rule, and an item
 * grid whose adapter is the order's working list, then shows the totals. Menu actions hand off to
 * the item, complement and combo screens, and each hand-off finishes the activity. Because of
 * that, the spinner adapters, the chosen operation and the direction flag (tipoAcao 0 going
 * forward, 1 returning) are parked in NegPedidoCapa, the grid adapters are parked in static
 * fields, and onCreate restores them. Back press runs the closing checks and the discount choices.
 * After that, doTotalizarPedido recomputes the totals, adjusts the shared discount balance in
 * InicialView.SaldoDesconto and checks the credit limit. When allowed, it then writes header and
 * items, queues a positional ';' and '|' string in the sync table and returns to the summary
 * screen; many of these steps continue from dialog button handlers.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.classe.TaskBloqueioProduto;
import br.com.zallaza.sfvandroid.classe.TaskEstoque;
import br.com.zallaza.sfvandroid.classe.TaskRegistraAumentoCredito;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import android.content.ContentValues;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import android.content.Intent;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.negocio.NegDescontoProgressivo;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegRegraCombo;
import br.com.zallaza.sfvandroid.persistencia.PerCombo;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import android.os.SystemClock;
import br.com.zallaza.sfvandroid.classe.ObjetoEscalonada;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.classe.RegraDescontoEscalonado;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import br.com.zallaza.sfvandroid.classe.AdapterViewBonificacaoPedidoSap;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;

/**
 * Order header screen. As ITaskDelegate it receives the results of the stock, product-block and
 * credit tasks it starts.
 *
 * Order header screen: it filters the operations the client may use, picks the default one, and
 * drives the price table spinners and the item list selection.
 *
 * Order header screen. It picks the price table and operation, keeps the item grid and totals, and
 * hands off to the item and complement screens. State that must outlive this activity is parked in
 * static fields and in NegPedidoCapa, because each hand-off finishes this activity.
 */
public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    /**
     * Texts equal to the literal messages that taskProcessoFinalizado shows for the
     * credit-increase request's result codes.
     */
    private final static String MENSAGEM_PORTAL = "Portal SaibGeo: ";
    private final static String MENSAGEM_PORTAL_CAMPOS_NULOS = "Portal SaibGeo: Existem campos nulos!";
    private final static String MENSAGEM_PORTAL_EMPRESA = "Portal SaibGeo: Empresa não cadastrada!";
    private final static String MENSAGEM_PORTAL_CAMPO_MAIOR = "Portal SaibGeo: Campo maior que o permitido!";
    private final static String MENSAGEM_PORTAL_SFV_INDISPONIVEL = "Portal SaibGeo: Portal SFV indisponível!";
    private final static String MENSAGEM_PORTAL_SOLICITACAO_ENVIADA = "Solicitação enviada com sucesso!!";
    /**
     * Same 1.5 second span as the literal sleep between the two balance ledger entries in
     * AplicaSaldoBonificacao.
     */
    public static final int WAIT_TIME = 1500;

	/**
	 * Static so the grid survives finish() while the item or complement screen is open; getCapa
	 * reattaches it to the new instance's empty grid when the order is being returned to. Set by
	 * doControlarGrade, getListaDeItens, setTemporarioParaGrade and doAplicarRegraDeDesconto, and
	 * cleared by doFinalizarVariaveis.
	 */
	public static PedidoItemAdapter adapterPedidoItem;
    /**
     * Snapshot of the grid taken before leaving for the item screen; isHouveAlteracaoNoPedido
     * compares it with the current grid, so a null snapshot with items now present counts as a
     * change.
     */
    public static PedidoItemAdapter adapterPedidoItemTmp = null;

    /**
     * Adapter most recently built from a rebuilt item list; its click handler refers back to this
     * field, so replacing it keeps row selection pointing at the adapter that is on screen.
     */
    public static PedidoItemAdapter pedidoItemAdapter;

    /**
     * Public and static, so another screen can raise it; when true, isHouveAlteracaoNoPedido
     * reports a change and doEncerrarPedidoOutros runs the acerto balance check for bonus orders.
     */
    public static boolean isPedidoFoiAlterado = false;

	public static boolean calcIsOlderForm = false;

	/**
	 * Amount last posted to the discount balance for this order, kept unsigned while operSaldoDesc
	 * holds its sign. AplicaSaldoBonificacao posts only the difference from this pair, and
	 * doAjustarSaldoBonificacao reverses it when the order is deleted.
	 */
	public static double vSaldoDesc = 0d;
    /**
     * Copy of nPedTotPedido refreshed at the end of every doTotalizarPedido call, readable from
     * other screens.
     */
    public static double valorTotalPedido = 0;
    public static double limiteFlexivel = 0;
    /**
     * Discount share treated as fixed when the client has company flex; doTotalizarPedido and
     * doEnviarPedidoWS both split an item discount around it, so totals and the sent string agree
     * only while both read this same value.
     */
    public static double percentualFlexivel = 0;

	/**
	 * Sign of vSaldoDesc: "+" when the order added to the balance, "-" when it consumed it, empty
	 * when nothing was posted or gains and losses cancelled out.
	 */
	public static String operSaldoDesc = "";
    //CONTROLE DE REDIRECIONAMENTO DE TELA
    public static String sOrigem = "";

	/**
	 * Operations whose value range fits the current total, written by doValidarFaixasValorOperacao
	 * and read by isOperacaoEstaParaOCliente; static, so it outlives the activity.
	 */
	private static List<NegOperacao> listaFaixaOperacao = null;

    //CONTROLE DA TABELA DE PREÇO
    public static List<NegTabelaDePreco> listaTabPreco = null;

    //CONTROLE DE TOTALIZADORES
    double nPedTotVolume  = 0;
	/**
	 * Totals are zeroed at the start of every doTotalizarPedido call and rebuilt from the grid, so
	 * they hold valid values only right after a totalization.
	 */
	double nPedTotDesconto = 0;
    double nPedTotPedido = 0;
	double nPedComboTotal = 0;
	double nPedTotPedidoImp = 0;
	double nPedTotFrete = 0;
	double nPedTotSeguro = 0;
	double nPedTotAdf = 0;
	double nPedTotPeso = 0;
	private double mSaldo = 0;

	/**
	 * Count of grid rows summed in doTotalizarPedido; a combo row counts once here even though it
	 * expands into several lines when persisted.
	 */
	int nPedTotItens = 0;

    int hiddenFields = 0;       // Variável para contar quantos campos hidden, padding estão ativos para escondê-los da listagem

    /**
     * First operation that isOperacaoCandidataAPadrao accepts during validation;
     * doSelecionarOperacaoPadrao selects it once and clears it, and setParametros clears it before
     * each build.
     */
    NegOperacao operacaoPadrao = null;

    /**
     * Created on first use by getPedidoItem and getPerPedidoCapa at the end of the class, and null
     * until then.
     */
    PerPedidoItem perPedidoItem = null;
    PerPedidoCapa perPedidoCapa = null;
    /**
     * Row chosen by a tap in the grid; doExcluirItemDaGrade needs it and sets it back to null
     * after removing the row.
     */
    NegPedidoItem negPedidoItemSelecionado = null;
    /**
     * Existing bonus order found by doIsAlteracaoBonifControlaFlexivel; when set,
     * AplicaSaldoBonificacao credits the balance back before debiting the new total.
     */
    NegPedido pedidoBonfiExistente = null;


    TaskRegistraAumentoCredito taskRegistraAumentoCredito = null;
    /**
     * Cleared at each doValidarLimiteDeCredito call and set when the credit check blocks; it makes
     * doEncerrarPedido save even without other changes and gives the sync record status 5.
     */
    boolean pedidoExcedeuLimiteDeCredito = false;
    /**
     * Set when the credit-increase task is started; doPersistirPedido then queues the order with
     * status 8 instead of a blocked status.
     */
    boolean aumentoLimiteSolcitado = false;

	/**
	 * Reset to true at each AplicaSaldoBonificacao call and set false when the balance cannot
	 * cover the discounts; while false, doValidaFecharTela neither saves nor closes.
	 */
	boolean isSaldoDescontoLiberado = true;

	/**
	 * Set when the user keeps the order blocked for confirmation; the sync record then gets status
	 * 6 with the text "Envio Paralizado".
	 */
	boolean bloqueiaPedido = false;

	/**
	 * Raised when an existing bonus order's total was credited back, so the same
	 * AplicaSaldoBonificacao call then debits the current total and lowers the flag again.
	 */
	boolean isPedidoBonificacaoComFlexivelAlterado = false;

	/**
	 * Sum of item net values, rebuilt only when doTotalizarPedido is asked to persist items; the
	 * credit-limit check and the requested increase read it.
	 */
	double valorTotalGeral = 0;

    /**
     * Set after the table was replicated to every item; that alone is enough for doEncerrarPedido
     * to save the order.
     */
    boolean tabelaFixada = false;

	/**
	 * Other combo orders of the client, kept so doEncerrarPedidoOutros can show their sum in the
	 * minimum-value message.
	 */
	private List<NegPedido> listaPedCombos = null;
	private TaskEstoque taskEstoque = null;
	private TaskBloqueioProduto taskBloqueioProduto = null;

	TextView lblPedCapaAdf = null;
	TextView lblPedCapaNrPed = null;
	TextView lblPedCapaPrazo = null;
	TextView lblPedCapaTotFrete = null;
	TextView lblPedCapaTotItens = null;
	TextView lblPedCapaTotPeso = null;
	TextView lblPedCapaTotSeguro = null;
	TextView lblPedCapaTotSelo = null;
	TextView lblPedCapaTotVolume = null;
	TextView lblPedCapaVlrTotal = null;
	TextView lblPedCapaVlrTotalImp = null;
	TextView lblPedCapalFlexEmp = null;
	TextView lblPedCapaFlexVend = null;
	TextView txtMenu = null;

	/**
	 * Item grid; its PedidoItemAdapter is the working list of items that totals, discounts,
	 * persistence and the sync string all read.
	 */
	RecyclerView recyclerPedCadPedido = null;
	ListView lsvPedidoSap = null;
	Spinner spnTabelaDePreco = null;
	Spinner spnOperacao = null;
    Button btnFixarTabPreco = null;
    Dialog dialogSap = null;

    /**
     * Same menu ids as the literal 0 to 3 used by onCreateOptionsMenu and onMenuItemSelected.
     */
    private final int VENDER =  0;
    private final int ALTERAR = 1;
    private final int EXCLUIR = 2;
    private final int COMPLEMENTO = 3;

    /**
     * Same meanings as the codes returned by getOperacaoStatus and switched on in
     * doValidarStatusOperacao: 0 proceed, 1 operation already used by the client, 2 type changed,
     * 3 not allowed by the supply rule.
     */
    final int PEDIDO_WARNING_OPERACAO_NORMAL = 0;
    final int PEDIDO_WARNING_OPERACAO_JA_EXISTE = 1;
    final int PEDIDO_WARNING_OPERACAO_TIPO_ALTERADO = 2;
    final int PEDIDO_WARNING_OPERACAO_NAO_LIBERADA_CLIENTE = 3;

	/**
	 * Two fixed decimals; DecimalFormat follows the device locale, which is why callers replace
	 * ',' with '.' before sending or showing values.
	 */
	DecimalFormat df2 = new DecimalFormat("0.00");
    /**
     * At least two integer digits and two to four decimals: 5.5 gives "05.50" and 3.14159 gives
     * "03.1416"; used for the unit price in the item info box.
     */
    DecimalFormat df = new DecimalFormat("#00.00##");

    /**
     * Rows captured by doTotalizarPedido when persisting, numbered from 1; doInserirItem writes
     * them after the header insert succeeds.
     */
    List<ItemPedido> listaItensAPersistir = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before the listeners and doIniciarView, which fill spinners and labels
		// and would fail on null views.
		setContentView(R.layout.laypedidocapa);

		recyclerPedCadPedido = (RecyclerView) findViewById(R.id.recyclerPedCadPedido);
		spnOperacao = (Spinner) findViewById(R.id.spnPedCapaOperacao);
		spnTabelaDePreco = (Spinner) findViewById(R.id.spnPedCapaTabPreco);
		lblPedCapaAdf = (TextView) findViewById(R.id.lblPedCapaAdf);
		lblPedCapaNrPed = (TextView) findViewById(R.id.lblPedCapaNrPedido);
		lblPedCapaPrazo = (TextView) findViewById(R.id.lblPedCapaPrazo);
		lblPedCapaTotFrete = (TextView) findViewById(R.id.lblPedCapaTotFrete);
		lblPedCapaTotItens = (TextView) findViewById(R.id.lblPedCapaTotItens);
		lblPedCapaTotPeso = (TextView) findViewById(R.id.lblPedCapaTotPeso);
		lblPedCapaTotSeguro = (TextView) findViewById(R.id.lblPedCapaTotSeguro);
		lblPedCapaTotSelo = (TextView) findViewById(R.id.lblPedCapaTotSelo);
		lblPedCapaTotVolume = (TextView) findViewById(R.id.lblPedCapaTotVolume);
		lblPedCapaVlrTotal = (TextView) findViewById(R.id.lblPedCapaVlrTotal);
		lblPedCapaVlrTotalImp = (TextView) findViewById(R.id.lblPedCapaVlrTotalImp);
		lblPedCapalFlexEmp = (TextView) findViewById(R.id.lblPedCapalFlexEmp);
		lblPedCapaFlexVend = (TextView) findViewById(R.id.lblPedCapaFlexVend);
		btnFixarTabPreco = (Button) findViewById(R.id.btnFixarTabPreco);
		txtMenu = (TextView) findViewById(R.id.txtMenu);

		// Vertical list; setHasFixedSize lets RecyclerView skip re-measuring itself when the
		// adapter contents change.
		recyclerPedCadPedido.setLayoutManager(new LinearLayoutManager(this));
        recyclerPedCadPedido.setHasFixedSize(true);

		// Any selection change goes to doSelecionarOperacao, which stores the operation and
		// reloads the price tables allowed for it.
		spnOperacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				doSelecionarOperacao(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// A table selection goes to doSelecionarTabelaDePreco, which may override the choice in
		// change mode and updates the flex percentage labels.
		spnTabelaDePreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				doSelecionarTabelaDePreco(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        // Asks for confirmation before copying the selected table and its prices onto every item.
        btnFixarTabPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPerguntarAntesDeReplicar();
            }
        });

		txtMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});


		// Runs after the listeners are attached, so spinner selections made while the lists are
		// filled reach the handlers above.
		doIniciarView();
	}

	/**
	 * Order matters: setParametros clears operacaoPadrao before getOperacoes may set it, the
	 * operation spinner is filled before doConfigurarModoSistema restores a saved order's
	 * selection, and the flex labels stay at zero until a table is chosen. The stock and
	 * product-block queries run only on the forward pass, not when coming back from the item or
	 * complement screen.
	 */
	private void doIniciarView() {
        setParametros();
        getOperacoes();
        doConfigurarModoSistema();
        doConfigurarExtras();
        setPercentuaisFlexivelZero();
        if (!isPedidoRewinding()) {
            doConsultaEstoque();
        }
        if (!isPedidoRewinding()) {
            doConsultaProdutoBloquear();
        }
    }

    /**
     * When returning, reuses the operation adapter and choice parked in NegPedidoCapa so the list
     * looks as it did before leaving; otherwise queries and filters the operations anew.
     */
    private void getOperacoes() {
        if (isPedidoRewinding()) {
            doManterOperacaoSelecionada();

        } else {
            getListaDeOperacoes();
        }
    }

	/**
	 * Title is the client id plus the legal name when the list type is "Descricao", otherwise plus
	 * the trade name.
	 */
	private void setParametros() {
		if (getTipoLista().equals("Descricao")) {
			setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
		} else {
			setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
		}
        operacaoPadrao = null;
	}

    /**
     * Starts the stock query only when stock validation is on; a failure to start is ignored and
     * the screen opens without it.
     */
    private void doConsultaEstoque() {
        if (getNegParametroSistema().isValidaEstoque()) {

            try {
                taskEstoque = null;
                taskEstoque = new TaskEstoque(this, getNegRota());
                taskEstoque.execute();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gated by the same stock validation flag as doConsultaEstoque; a failure to start is ignored.
     */
    private void doConsultaProdutoBloquear() {

        if (getNegParametroSistema().isValidaEstoque()) {

            try {
                taskBloqueioProduto = null;
                taskBloqueioProduto = new TaskBloqueioProduto(this, getNegRota(), getNegParametroSistema());
                taskBloqueioProduto.execute();
            } catch (Exception e) {
            }
        }
    }

	/**
	 * True when the route's price-table rule is 2; getListaDeOperacoes then makes the current
	 * operation the candidate whose table is the client's own.
	 */
	private boolean isAplicarCustomizacaoMaxiwilhem() {
        return getNegCliente().getNegRota().getRegraTabelaDePreco() == 2;
    }

	/**
	 * Builds the operation spinner: pick the source list, filter it, select a default, then select
	 * the current operation and leave the spinner enabled. Nothing changes when the source list is
	 * null or empty, and an exception leaves the spinner as far as it got.
	 */
	private void getListaDeOperacoes() {
		try {
			List<NegOperacao> lista = getListaDeOperacoesPorTipoDeAcao();
			if (lista != null && lista.size() > 0) {
				setListaDeOperacoes(lista);
				if (isAplicarFaixaPorOperacao()) {
					doValidarFaixaPorOperacao();
				} else if (isAplicarCustomizacaoMaxiwilhem()) {
					getListaDeOperacoesCadidatasADefault(lista);
				}
				// Selects the current operation by id; with no current operation the call throws
				// inside setOperacaoEscolhida and is ignored, leaving the default chosen by
				// setListaDeOperacoes.
				setOperacaoEscolhida(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * In change mode tries operations of the saved order's type first, then falls back to the
	 * general list when that gives null or nothing.
	 */
	private List<NegOperacao> getListaDeOperacoesPorTipoDeAcao() {
		List<NegOperacao> lista = null;
		if (ResumoPedidoView.acao.equals("Alterar")) {
			lista = getListaDeOperacoesPeloTipoDaOperacaoSelecionada();
		}
		if (lista == null || lista.size() == 0) {
			lista = getListaDeOperacoesGeral();
		}
		return lista;
	}

	/**
	 * The spinner gets a new adapter only when at least one operation passes; an empty result
	 * leaves the previous adapter in place.
	 */
	private void setListaDeOperacoes(List<NegOperacao> listaDeOperacoes) {
		try {
			List<NegOperacao> lista = getListaDeOperacoesValidadas(listaDeOperacoes);
			if (lista != null && lista.size() > 0) {
				setSpinnerAdapterOperacao(lista);
                doSelecionarOperacaoPadrao();
			}
		} catch (Exception e) {
		}
	}

    /**
     * One-shot: selects the default found during validation and clears it, so a later rebuild
     * reselects it only if validation finds it again.
     */
    private void doSelecionarOperacaoPadrao() {
	    if (operacaoPadrao != null) {
	        srvFuncoes.setSpinnerSelection(spnOperacao, getPosicaoSpinnerByIdOperacao(operacaoPadrao.getId()));
            operacaoPadrao = null;
        }
    }

	/**
	 * Candidates share the client's billing check code and credit days and have type 1; the first
	 * one whose price table is the client's becomes the current operation, or null when none
	 * matches.
	 */
	private void getListaDeOperacoesCadidatasADefault(List<NegOperacao> lista) {

		List<NegOperacao> listaDeOperacoesCandidatas = new ArrayList<NegOperacao>();

		for (int i = 0; i < lista.size(); i++) {

			NegOperacao negOperacao = lista.get(i);

			if (isOperacaoCandidataAPadrao(negOperacao)) {
				listaDeOperacoesCandidatas.add(negOperacao);
			}
		}

		setNegOperacao(getOperacaoQueSeEncaixaNaSelecao(listaDeOperacoesCandidatas));
	}

	private List<NegOperacao> getListaDeOperacoesPeloTipoDaOperacaoSelecionada() {
        // Operations of the same type as the saved order, filtered by client and ERP origin in the
        // persistence layer.
        return getPerPedidoCapa().getListaDeOperacoesPorTipo(this, getNegCliente(), getIdPedido(), getNegParametroSistema().getERPDeOrigem());
    }

    private List<NegOperacao> getListaDeOperacoesGeral() {
        return getPerPedidoCapa().getListaDeOperacoesGeral(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    /**
     * Selects the current operation in the spinner and sets whether the user may change it; an id
     * with no match selects the first row.
     */
    private void setOperacaoEscolhida(boolean isEnabled) {
		try {
			srvFuncoes.setSpinnerSelection(spnOperacao, getPosicaoSpinnerByIdOperacao(getNegOperacao().getId()));
			spnOperacao.setEnabled(isEnabled);
		} catch (Exception e) {
		}
	}

	/**
	 * Re-selects the current table only when the spinner has rows. The enabled state follows
	 * isEnabled only when optional tables are blocked by the parameter and is forced on otherwise;
	 * doFixarTabelaParaComodatos runs last and may disable it again.
	 */
	private void setTabelaEscolhida(boolean isEnabled) {
		try {
			if (isSpinnerTabelaDePrecoPreenchido()) {

				srvFuncoes.setSpinnerSelection(spnTabelaDePreco,
						getPosicaoSpinnerByIdTabelaDePreco(getNegTabelaDePreco().getId()));

				if (getNegParametroSistema().getBloqTabOpcional()==1){
					spnTabelaDePreco.setEnabled(isEnabled);
				} else {
					spnTabelaDePreco.setEnabled(true);
				}

			doFixarTabelaParaComodatos();

			}
		} catch (Exception e) {
		}
	}

    /***********************
     * RECUPERAR POSIÇÃO DO SPINNER
     **********************/

	private int getPosicaoSpinnerByIdOperacao(String idOperacao) {
		// Linear search by id; setting i to the count ends the loop at the first match. Returns 0
		// when the adapter is empty, nothing matches or a cast fails, so callers select the first
		// row in those cases.
		int posicao = 0;
		try {

			if (spnOperacao.getAdapter() != null && spnOperacao.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnOperacao.getAdapter().getCount(); i++) {
					NegOperacao negOperacao = (NegOperacao) spnOperacao.getAdapter().getItem(i);

					if (negOperacao.getId().equals(idOperacao)) {
						posicao = i;
						i = spnOperacao.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
		}
		return posicao;
	}

	/**
	 * Same search as getPosicaoSpinnerByIdOperacao over price tables, also returning 0 when
	 * nothing matches.
	 */
	private int getPosicaoSpinnerByIdTabelaDePreco(String idTabelaDePreco) {
		int posicao = 0;
		try {

			if (spnTabelaDePreco.getAdapter() != null && spnTabelaDePreco.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnTabelaDePreco.getAdapter().getCount(); i++) {
					NegTabelaDePreco negTabelaDePreco = (NegTabelaDePreco) spnTabelaDePreco.getAdapter().getItem(i);

					if (negTabelaDePreco.getId().equals(idTabelaDePreco)) {
						posicao = i;
						i = spnTabelaDePreco.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return posicao;
	}

    /**
     * Example: client with check code 2 and 28 credit days; an operation with code 2, 28 days and
     * type 1 qualifies, the same with 21 days does not. A null operation or an exception returns
     * false.
     */
    private boolean isOperacaoCandidataAPadrao(NegOperacao negOperacao) {

        boolean isOperacaoCandidataAPadrao = false;

        if (negOperacao != null) {
            try {

                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()
                        && negOperacao.getDias() == getNegCliente().getDiasDeCredito()
                        && negOperacao.getTipoOperacao() == 1) {
                    isOperacaoCandidataAPadrao = true;
                }
            } catch (Exception e) {
            }
        }
        return isOperacaoCandidataAPadrao;
    }

    /**
     * Returns the first candidate whose price table id equals the client's, or null for a null,
     * empty or unmatched list.
     */
    private NegOperacao getOperacaoQueSeEncaixaNaSelecao(List<NegOperacao> lista) {

        NegOperacao negOperacaoEncontrada = null;

        if (lista != null && lista.size() > 0) {

            for (int i = 0; i < lista.size(); i++) {

                NegOperacao negOperacao = lista.get(i);

                if (negOperacao.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                    negOperacaoEncontrada = negOperacao;
                    i = lista.size();
                }
            }
        }
        return negOperacaoEncontrada;
    }

    /**
     * Função que lista as operações válidas para o cliente, conforme a regra de condição de fornecimento da rota.
     */
    private List<NegOperacao> getListaDeOperacoesValidadas(List<NegOperacao> lista) {
        // A new list is returned and the input list is left as it is. Operations rejected by the
        // rules below still reach the default-selection step at the end of the loop.
        List<NegOperacao> listaDeOperacoesValidadas = new ArrayList<>();

        try {
            // Only the first candidate met in input order becomes the default.
            boolean isOperacaoPadraoJaSelecionada = false;
            List<String> listaOper = null;

            for (int i = 0; i < lista.size(); i++) {

                NegOperacao negOperacao = lista.get(i);

                /**
                 * Operações com valor máximo de pedido ativam a validação de faixa por operação.
                 */
                if (negOperacao.getValorMaximoPedido() > 0 && !getNegPedidoCapa().isValidaFaixaPorOperacao()) {
                    // One operation with a positive maximum order value switches on range
                    // validation for the whole order; nothing in this method switches it off.
                    getNegPedidoCapa().setValidaFaixaPorOperacao(true);
                }

                /***
                 * Lista das operações liberadas para o cliente.
                 */
                if (getNegRota().getRegraCondicaoDeFornecimento() == 13) {

                    // The client's allowed billing codes are needed only by rule 13 of the
                    // non-delinquent switch.
                    listaOper = getPerPedidoCapa().getListaOperacoesCliente(getNegCliente());

                }
                /***
                 * Verificaremos se operação NÃO está para o cliente tipo não-contribuinte.
                 */
                if (!getNegCliente().getNaoContribuinte().equals(negOperacao.getNaoContribuinte())) {
                    /**
                     * Coleta inadimplentes.
                     */
                    if ((getNegCliente().getNegRota().getColetaInadimplente().equals("A") && getNegCliente().getSituacao().equals("I"))
                            || (getNegParamRisco() != null && getNegCliente().getNegRota().getColetaInadimplente().equals("R") && getNegParamRisco().getColetaInad().equals("A") && getNegCliente().getSituacao().equals("I"))) {

                        // Reached only for operations whose non-contributor value differs from the
                        // client's; an equal value skips both switches, so the operation is never
                        // added. This is the delinquent path: route collects with "A" and client
                        // situation "I", or route "R" with risk parameters "A", and most rules
                        // then need 0 days. Example with client code 3: rule 5 accepts code 2 or 3
                        // at 0 days, rule 2 any 0-day operation or types 2 and 3.
                        switch (getNegRota().getRegraCondicaoDeFornecimento()) {
                            case 1:

                                if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 2:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getDias() == 0 || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 3:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 4:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 5:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 6:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 7:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 8:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 9://No caso do cliente inadimplentes, disponibiliza as operações de 00 dias.
                                if (negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 10:

                                if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() == 0) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 11:
                                /**
                                 * Coleta inadimplentes.
                                 */
                                if ((negOperacao.getChequeFaturamento() == 1) || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == 0)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 12:

                                /**
                                 * Coleta inadimplentes.
                                 */
                                if (isOperacaoSap(negOperacao)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 13:
                                // Rule 13 for delinquents: check code 15, or a name containing
                                // "VISTA"; the client's own code list is not consulted here.
                                if (negOperacao.getChequeFaturamento() == 15) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                } else if (negOperacao.getNome().contains("VISTA")) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            // Any rule value without a case, including 0, keeps every operation.
                            default:
                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                        }

                    } else {

                        /**
                         * Demais clientes: as regras consideram o prazo de crédito do cliente.
                         */

                        switch (getNegRota().getRegraCondicaoDeFornecimento()) {
                            // Same numbering as doValidarOperacao. Example with client code 2 and
                            // 28 credit days: rule 4 keeps code 2 with 21 days but drops code 2
                            // with 35 days; rule 6 keeps code 1 with 60 days, since only the code
                            // is compared.
                            case 1:

                                if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == getNegCliente().getDiasDeCredito()) || negOperacao.getTipoOperacao() == 2 || negOperacao.getTipoOperacao() == 3) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }

                                break;
                            case 2:

                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                            case 3:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 4:

                                if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 5:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 6:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 7:

                                if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 8:

                                if (negOperacao.getDias() == getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 9:
                                if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 10:

                                if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()) && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 11:

                                if ((negOperacao.getChequeFaturamento() == 1) || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() && negOperacao.getDias() == getNegCliente().getDiasDeCredito())) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 12:
                                if (isOperacaoSap(negOperacao)) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                }
                                break;
                            case 13:
                                if (negOperacao.getChequeFaturamento() == 15) {
                                    listaDeOperacoesValidadas.add(negOperacao);
                                } else if (listaOper != null && listaOper.size() > 0) {
                                    // Keeps the operation when its check code equals one of the
                                    // client's codes parsed as integers and its days are within
                                    // the credit days; with no client codes only code 15 passes.
                                    for (int j = 0; j < listaOper.size(); j++) {

                                        if (negOperacao.getChequeFaturamento() == srvFuncoes.converterStringToInt(listaOper.get(j)) && negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                                            listaDeOperacoesValidadas.add(negOperacao);
                                        }
                                    }
                                }
                                break;
                            default:
                                listaDeOperacoesValidadas.add(negOperacao);
                                break;
                        }

                    }

                }

                /**
                 * Seleção da operação padrão.
                 */

                if (isOperacaoCandidataAPadrao(negOperacao) && !isOperacaoPadraoJaSelecionada) {
                    setNegOperacaoPadrao(negOperacao);
                    isOperacaoPadraoJaSelecionada = true;

                }
            }

        } catch (Exception except) {

        }


        // Holds the operations accepted before any exception stopped the loop; may be empty.
        return listaDeOperacoesValidadas;
    }

    private void setNegOperacaoPadrao(NegOperacao negOperacao) {
        this.operacaoPadrao = negOperacao;
    }

    /**
     * Prefix rules are tried in order: D, then A0 anywhere in the id, then H. Once a prefix
     * matches, the credit term alone decides. For example, a client default "D1" and an operation
     * "D1" over the credit term is rejected, even though its id equals the default. An empty id
     * matches none of the prefixes.
     */
    private boolean isOperacaoSap(NegOperacao negOperacao) {

        // Tried after the prefix pairs in the Javadoc: when none matched, && binds tighter than
        // ||, so the last branch reads as (check code 1 and exactly 1 day) or an id equal to the
        // client's default. Example: client default "H2", operation "X9" with code 1 and 1 day is
        // accepted; with code 1 and 2 days it is rejected.
        boolean retorno = false;

        /**
         * Caso a padrão do cliente comece com D, aceita operações com D dentro do prazo
         */

        if (getNegCliente().getIdOperacaoPadraoSap().startsWith("D") && negOperacao.getId().startsWith("D")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }
            /**
             * Caso a padrão contenha A0, aceita operações com A0 dentro do prazo
             */

        } else if (getNegCliente().getIdOperacaoPadraoSap().contains("A0") && negOperacao.getId().contains("A0")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }

            /**
             * Caso a padrão comece com H, aceita operações com H dentro do prazo
             */

        } else if (getNegCliente().getIdOperacaoPadraoSap().startsWith("H") && negOperacao.getId().startsWith("H")) {

            if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()) {
                retorno = true;
            }
        } else if (negOperacao.getChequeFaturamento() == 1 && negOperacao.getDias() == 1 || negOperacao.getId().equals(getNegCliente().getIdOperacaoPadraoSap())) {
            // permitimos a operação com cheque 1 e 1 dia, e a própria operação padrão SAP do cliente.
            retorno = true;
        }

        return retorno;
    }

    /**
     * Seta o adapter de operação através de uma lista.
     */
    private void setSpinnerAdapterOperacao(List<NegOperacao> lista) {

        // An empty or null list clears the adapter instead of leaving stale rows.
        try {

            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegOperacao> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
                spnOperacao.setAdapter(adapter);
            } else {
                spnOperacao.setAdapter(null);
            }
        } catch (Exception except) {

        }
    }

    /**
     * Seta o adapter de Tabela de preço
     */
    public void setSpinnerAdapterTabelaDePreco(List<NegTabelaDePreco> lista) {


        // Public so other code can refill the table spinner; a null or empty list clears it.
        try {
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegTabelaDePreco> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
                spnTabelaDePreco.setAdapter(adapter);
            } else {
                spnTabelaDePreco.setAdapter(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Indica se a faixa por operação deve ser aplicada.
     */
    private boolean isAplicarFaixaPorOperacao() {

        // Requires both the range flag on the header and a return to this screen.
        return getNegPedidoCapa().isValidaFaixaPorOperacao() && isPedidoRewinding();
    }


    /**
     * Valida a operação pelas faixas de valor do total do pedido.
     */
    private void doValidarFaixaPorOperacao() {
        // Finds the operation whose value range fits the current total and tries to select it in
        // the spinner.
        isOperacaoEstaParaOCliente(doValidarFaixasValorOperacao(nPedTotPedido));
    }

    /**
     * Método que executará o tipo de ação que o sistema fará com o pedido.
     */
    private void doConfigurarModoSistema() {

        // acao is a static shared with the summary screen; values other than "Inserir" and
        // "Alterar" configure nothing.
        if (ResumoPedidoView.acao.equals("Inserir")) {

            /**
             * Caso uma inserção ocorra, estaremos configurando o sistema para inserção.
             */
            doAbrirPedidoModoInsercao();

        } else if (ResumoPedidoView.acao.equals("Alterar")) {

            doAbrirPedidoModoAlteracao();

        }

    }

    /**
     * Verifica o campo do adicional financeiro.
     */
    private double getAdicionalFinanceiro() {

        // Returns the client's additional financial percentage only when the route names a price
        // table and the value is positive; otherwise 0. doTotalizarPedido applies it to each row.
        double adicionalFinanceiro = 0D;

        if (!getNegCliente().getNegRota().getTabelaDePreco().equals("")) {
            if (getNegCliente().getAdicionalFinanceiro() > 0D) {
                adicionalFinanceiro = getNegCliente().getAdicionalFinanceiro();
            }

        }

        return adicionalFinanceiro;
    }

    /**
     * Preenche número do pedido, prazo e adicional financeiro
     */
    private void doConfigurarExtras() {
        // Shows the order id, the client's credit days and the additional financial percentage
        // from getAdicionalFinanceiro.
        lblPedCapaNrPed.setText(getIdPedido().toString());

        /**
         * Pegar o prazo do cliente
         */
        lblPedCapaPrazo.setText("" + getNegCliente().getDiasDeCredito());

        /**
         * Verifica o adicional financeiro.
         */
        lblPedCapaAdf.setText("" + getAdicionalFinanceiro());
    }

    /**
     * Pegar a lista de tabela de preço
     */
    private void getTabelasDePrecos() {

        /**
         *   Ao voltar ao pedido, mantém a tabela selecionada, exceto quando a regra de tabela de preço da rota é 2.
         */
        if (isPedidoRewinding() && getNegCliente().getNegRota().getRegraTabelaDePreco() != 2) {

            // Returning and not under rule 2: the parked table adapter is reused. Rule 2 always
            // rebuilds the list, since its table comes from the current operation.
            doManterTabelaSelecionada();
        } else {

            getListaDeTabelasDePrecos();
        }
    }

    /**
     * Seleciona somente uma operação
     */
    private void doSelecionarOperacao(AdapterView<?> adapter, int position) {
        // -1 is AdapterView.INVALID_POSITION and clears the operation. Otherwise the operation is
        // stored, its type copied onto the operation parked in the header so getOperacaoStatus
        // compares against the new type, and the table list is reloaded.
        if (position > -1) {
            NegOperacao operacao = (NegOperacao) adapter.getItemAtPosition(position);
            setNegOperacao(operacao);
            // Atualiza a operação temporária da capa com o tipo da operação selecionada.
            if (getNegPedidoCapa().getNegOperacaoTmp()!=null){
                getNegPedidoCapa().getNegOperacaoTmp().setTipoOperacao(operacao.getTipoOperacao());
            }
            /**
             * Do carregamento das tabela de preço!
             */
            doCarregarTabelasDePreco();

        } else {
            setNegOperacao(null);
        }
    }

    /**
     * Seleciona uma tabela de preço
     */
    private void doSelecionarTabelaDePreco(AdapterView<?> adapter, int position) {



        // In change mode with one table per order, the user's pick is replaced by reselecting the
        // saved table. Otherwise the pick is stored, spinner states are refreshed, automatic
        // replication may run, and the flex labels show the client's percentages for that table.
        if (position > -1) {

            /***
             * Condicional para verificar se estamos alterando o pedido e se a opção de tabela única foi escolhida em parâmetros.
             */
            if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().isTabPrecoUnicaPedido()) {

                /**
                 * Mantém a tabela de preço já selecionada.
                 */
                doSelecionarTabelaDePreco(getNegTabelaDePreco().getId(), null, false);

            } else {
                setNegTabelaDePreco((NegTabelaDePreco) adapter.getItemAtPosition(position));
                doDesabilitarSpinnerModoAlteracao();

                getCustomizacaoSantaClaudia();
                /**
                 * Configura os percentuais flexíveis da tabela selecionada.
                 */
                setPercentuaisFlexivel();
            }

        } else {
            setNegTabelaDePreco(null);
        }

    }

    /**
     * Função que marca a linha da grade de acordo com a posição selecionada no adapter da lista
     */
    private void setItemSelecionado(RecyclerView.Adapter<?> adapter, int posicao) {
        // Highlights the tapped row by index and redraws; an adapter of another class throws and
        // is ignored, keeping the previous selection.
        if (posicao > -1) {
            try {
                ((PedidoItemAdapter) adapter).setRow_index(posicao);
                adapter.notifyDataSetChanged();
                negPedidoItemSelecionado = ((PedidoItemAdapter) adapter).getItem(posicao);
            } catch (Exception e) {

            }

        } else {
            negPedidoItemSelecionado = null;
        }
    }

    /**
     * Seta o item que eu usei um click longo
     */
    private void setLongItemSelecionado(AdapterView<?> adapter, View view, int posicao) {

        if (posicao > -1) {
            // Positions include hidden padding rows, so hiddenFields is subtracted: with 2 hidden
            // rows, a long press on position 5 reads item 3.
            int position = posicao - hiddenFields;
            negPedidoItemSelecionado = (NegPedidoItem) adapter.getItemAtPosition(position);
            doShowInformacaoItem();
        } else {
            negPedidoItemSelecionado = null;
        }
    }

    /**
     * Este método tem a intenção de restaurar as cores da lista, e pintar!
     */
    public void doColorirLinhaSelecionada(AdapterView<?> adapter, int position) {

        /**
         * Restaura!
         */
        try {
            // Paints every row view white, then the chosen one dark gray; getChildAt addresses
            // laid-out row views, and any exception simply stops the repaint.
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }

            /**
             * Pinta!
             */
            adapter.getChildAt(position).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        } catch (Exception except) {
        }
    }

    /**
     * Exibe os dados do item selecionado.
     */
    private void doShowInformacaoItem() {
        // Shows product, unit, brand, package, current table, unit price, reference, box factor
        // and EAN of the selected row; errors are ignored.
        try {

            if (negPedidoItemSelecionado != null) {
                srvFuncoes.mensagem(this,
                        "Item Selecionado:", negPedidoItemSelecionado.getNegProduto().getDescricao() +
                                "\nUNIDADE: " + negPedidoItemSelecionado.getNegProduto().getUnidade() +
                                "\nMARCA  : " + negPedidoItemSelecionado.getNegProduto().getIdMarca() + "-" + negPedidoItemSelecionado.getNegProduto().getNomeMarca() +
                                "\nEMBAL  : " + negPedidoItemSelecionado.getNegProduto().getIdEmbalagem() + "-" + negPedidoItemSelecionado.getNegProduto().getNomeEmbalagem() +
                                "\nTABELA : " + getNegTabelaDePreco().getId() +
                                "\nVALOR  : " + df.format((negPedidoItemSelecionado.getValorUnitario())) +
                                "\nREFERENCIA : " + negPedidoItemSelecionado.getNegProduto().getReferencia() +
                                "\nFATOR CAIXA: " + negPedidoItemSelecionado.getNegProduto().getFatorCaixa() +
                                "\n\nEAN: " + negPedidoItemSelecionado.getNegProduto().getCodigoEan() + "\n", "OK");
            }
        } catch (Exception except) {

        }
    }

    /**
     * Método para perguntar se o usuário quer aplicar a mesma tabela para todos os produtos
     */
    private void doPerguntarAntesDeReplicar() {

        // On "Sim" the table is replicated with discounts cleared; "Não" closes the dialog with no
        // change.
        AlertDialog.Builder alerta = getInstanciaAlert("Este procedimento irá replicar a tabela de preços selecionada " +
                "para todos os itens, limpar os descontos e recalcular os totais. Deseja continuar?");

        // Clicou para sim
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doFixarTabelaDePreco(true);
            }
        });


        // Clicou para não
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // do nothing
            }
        });

        alerta.show();

    }

    /**
     * Abrir pedido com modo Inserção
     */
    private void doAbrirPedidoModoInsercao() {


        // In insert mode only a return to the screen needs work: the kept operation is selected
        // again and left editable.
        if (isPedidoRewinding()) {
            setOperacaoEscolhida(true);
        }
    }

    /**
     * Abrir pedido com modo alteração
     */
    private void doAbrirPedidoModoAlteracao() {
	    
	    /* Pegar capa */
        getCapa();

        /* Método para controlar se usaremos grade ou lista */
        doControlarGrade();

		/* Após restaurar capa, vamos setar os dados da capa nos componentes */
        setComponentes();
    }

    /**
     * Da preparação para pegar a lista de tabelas de preços!
     */
    private void doCarregarTabelasDePreco() {
        // Refills or restores the table list for the current operation, then lets the route rule
        // choose the table; in change mode the rule is applied a second time.
        getTabelasDePrecos();

        if (isSpinnerTabelaDePrecoPreenchido()) {

            /**
             * Neste método, possibilitaremos que o usuário escolha a tabela de preço pelo parâmetro, desde que
             * já tenha uma seleção em sua capa.
             */
            getTabelaDePrecoPeloParametro();

            if (ResumoPedidoView.acao.equals("Alterar")) {

                /**
                 * No modo alteração, aplica novamente a tabela de preço pelo parâmetro.
                 */
                getTabelaDePrecoPeloParametro();
            }
        }

    }

    /**
     * Ao avançar em modo alteração, fixa a tabela de preços automaticamente para a empresa com este CNPJ.
     */
    private void getCustomizacaoSantaClaudia() {

        // Only in change mode on the forward pass, and only for the company whose CNPJ equals the
        // fixed string; the table is then replicated if its products are grouped.
        if (ResumoPedidoView.acao.equals("Alterar") && isPedidoFowarding() && getNegCliente().getNegRota().getNegEmpresa().getCnpj().equals("06990011000142")) {
            doFixarTabelaDePrecosAutomaticamenteSeHouverAgrupamentoDeProduto();
        }
    }

    /**
     * In change mode the operation spinner stays editable in both directions and the route rule
     * reselects the table; every call ends by locking the table for loan operations.
     */
    private void doDesabilitarSpinnerModoAlteracao() {
        if(ResumoPedidoView.acao.equals("Alterar") && isPedidoFowarding()){
            spnOperacao.setEnabled(true);
            getTabelaDePrecoPeloParametro();
        }else if(ResumoPedidoView.acao.equals("Alterar") && isPedidoRewinding()){
            spnOperacao.setEnabled(true);
            getTabelaDePrecoPeloParametro();
        }
        doFixarTabelaParaComodatos();
    }

    private boolean isSpinnerOperacaoPreenchido() {
        return spnOperacao.getAdapter() != null && spnOperacao.getAdapter().getCount() > 0;
    }

    private boolean isSpinnerTabelaDePrecoPreenchido() {
        return spnTabelaDePreco.getAdapter() != null && spnTabelaDePreco.getAdapter().getCount() > 0;
    }

    /**
     * A new adapter replaces the grid only when every item got a positive price from the selected
     * table. The loop stops at the first unpriced item. Example: three items with the second
     * unpriced: the loop ends at index 1, the list holds one item, 1 is not 3, and the message is
     * shown. On success totals refresh without saving and tabelaFixada is set.
     */
    private void  doFixarTabelaDePreco(boolean doIgnorarDescontoItem) {
        if(isCapaPossuiItens()){
            NegPedidoItem       negPedidoItem = null;
            List<NegPedidoItem> lstPedidoItem = new ArrayList<NegPedidoItem>();
            boolean tabelaComPrecoParaItem = true;
            int   nItens = recyclerPedCadPedido.getAdapter().getItemCount();
            for (int i = 0; i < nItens; i++) {
                double precoUn = 0.00;
                negPedidoItem = ((PedidoItemAdapter) recyclerPedCadPedido.getAdapter()).getItem(i);
                precoUn = getPedidoItem().carregarPrecoItemEspecifico(this, getNegCliente(), getNegTabelaDePreco().getId(), negPedidoItem.getNegProduto().getId());
                if (precoUn > 0) {
                    if(doIgnorarDescontoItem){
                        negPedidoItem.setValorUnitario(precoUn);
                        // -1 marks no discount: totals and the sync string treat any negative
                        // discount as 0.
                        negPedidoItem.setDesconto(-1.0);
                    }
                    negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
                    negPedidoItem.setValorUnitario(precoUn);
                    lstPedidoItem.add(negPedidoItem);
                } else {
                    i = recyclerPedCadPedido.getAdapter().getItemCount();
                    tabelaComPrecoParaItem = false;
                }
            }

            // Equal sizes mean no item lacked a price.
            if(recyclerPedCadPedido.getAdapter().getItemCount() == lstPedidoItem.size()){
                pedidoItemAdapter =  new PedidoItemAdapter(this, lstPedidoItem, getNegParametroSistema().isAplicaDescontoImposto());
                pedidoItemAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        setItemSelecionado(pedidoItemAdapter, position);
                    }
                });
                recyclerPedCadPedido.setAdapter(pedidoItemAdapter);
                doTotalizarPedido(false, false);
                tabelaFixada = true;
            }else{
                if(!tabelaComPrecoParaItem) srvFuncoes.mensagem(this, "O procedimento foi interrompido porque existem itens lançados que não possuem preço para a tabela selecionada!!");
            }
        }else{
            srvFuncoes.mensagem(this, "Não há itens para a replicação da tabela!!");
        }
    }

    /**
     * tipoAcao 0 marks the forward pass into the order; 1, set by setPedidoRewarding before
     * leaving for another screen and on back, marks a return.
     */
    private boolean isPedidoFowarding() {
        return getNegPedidoCapa().getTipoAcao() == 0;
    }

    private boolean isPedidoRewinding() {
        return getNegPedidoCapa().getTipoAcao() == 1;
    }

    private void setPedidoRewarding() {
        getNegPedidoCapa().setTipoAcao(1);
    }

    private Integer getIdPedido() {
        return getNegPedidoCapa().getIdPedido();
    }

    /**
     * Loads the saved operation and table of this order and selects them. When returning, the kept
     * static grid is attached only if this instance's grid is still empty. Otherwise, for a saved
     * order not yet in memory, header extras and items are read from the database and totalled
     * without saving.
     */
    private void getCapa() {
        NegOperacao negOperacao = null;
        NegTabelaDePreco negTabelaDePreco = null;

        negOperacao = getPerPedidoCapa().getOperacaoByIdPedido(this, getNegCliente(), getIdPedido());
        negTabelaDePreco = getPerPedidoCapa().getTabelaDePrecoByIdPedido(this, getNegCliente(), getIdPedido());

        if(negOperacao != null){
            setNegOperacao(negOperacao);
            setPosicaoDaOperacaoSelecionada((SpinnerAdapterPadrao)spnOperacao.getAdapter(), negOperacao);
        }

        if(negTabelaDePreco != null){
            setNegTabelaDePreco(negTabelaDePreco);
            setPosicaoDaTabelaDePrecoSelecionada((SpinnerAdapterPadrao<NegTabelaDePreco>) spnTabelaDePreco.getAdapter(), negTabelaDePreco);
            setTabelaEscolhida(false);
        }

        if(isPedidoRewinding()){
            if(!isCapaPossuiItens() && adapterPedidoItem != null && adapterPedidoItem.getItemCount() > 0){
                setTabelaEscolhida(true);
                adapterPedidoItem.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        setItemSelecionado(adapterPedidoItem, position);
                    }
                });
                recyclerPedCadPedido.setAdapter(adapterPedidoItem);
                doTotalizarPedido(false, false);
            }
        }else{
            if(getIdPedido() > 0 && adapterPedidoItem == null){
                ContentValues infoPedido = getPerPedidoCapa().getInfoPedido3(this, getNegCliente(), getIdPedido());

                if(infoPedido != null){
                    getNegPedidoCapa().setIdLocalExpedicao(infoPedido.getAsString("LOCAL_EXPEDICAO"));
                    getNegPedidoCapa().setMotivoBonificacao(infoPedido.getAsString("MOTIVO_BONIFICACAO"));
                    getNegPedidoCapa().setIdEmpresaFatura(infoPedido.getAsString("EMPRESA_FATURA"));
                    // The invoice number from the database replaces only the placeholder "0"; a
                    // number already set in the header is kept.
                    if(getNegPedidoCapa().getNumeroNotaFiscal().equals("0")){
                        getNegPedidoCapa().setNumeroNotaFiscal(infoPedido.getAsString("NR_NF"));
                    }
                }
                getListaDeItens();
                doTotalizarPedido(false, false);
            }
        }
    }

    /**
     * Restores the operation adapter parked by setGuardarEstadoDosComponentes and reselects the
     * parked operation by id.
     */
    private void doManterOperacaoSelecionada() {
        if(getNegPedidoCapa().getSpnOperacaoAdapter() != null){
            spnOperacao.setAdapter(getNegPedidoCapa().getSpnOperacaoAdapter());
            setPosicaoDaOperacaoSelecionada(getNegPedidoCapa().getSpnOperacaoAdapter(), getNegPedidoCapa().getNegOperacaoTmp());
        }
    }

    /**
     * Matches by id, so an equal but distinct operation object still finds its row; a null adapter
     * or operation does nothing.
     */
    private void setPosicaoDaOperacaoSelecionada(SpinnerAdapterPadrao<NegOperacao> spnAdapter, NegOperacao negOperacaoSelecionada) {
        if(spnAdapter != null){
            if(negOperacaoSelecionada != null){
                try{
                    NegOperacao negOp = null;
                    for(int i = 0; i < spnAdapter.getCount(); i++){
                        negOp = spnAdapter.getItem(i);
                        if(negOp.getId().equals(negOperacaoSelecionada.getId())){
                            srvFuncoes.setSpinnerSelection(spnOperacao, i);
                            i = spnAdapter.getCount();
                        }
                    }
                }catch (Exception e){}
            }
        }
    }

    /**
     * Same id match for price tables; nothing is selected when no row matches.
     */
    private void setPosicaoDaTabelaDePrecoSelecionada(SpinnerAdapterPadrao<NegTabelaDePreco> spnAdapter, NegTabelaDePreco negTabelaDePrecoSelecionada) {
        if(spnAdapter != null){
            if(negTabelaDePrecoSelecionada != null){
                try{
                    NegTabelaDePreco negTabelaPreco = null;
                    for(int i = 0; i < spnAdapter.getCount(); i++){
                        negTabelaPreco = spnAdapter.getItem(i);
                        if(negTabelaPreco.getId().equals(negTabelaDePrecoSelecionada.getId())){
                            srvFuncoes.setSpinnerSelection(spnTabelaDePreco, i);
                            i = spnAdapter.getCount();
                        }
                    }
                }catch (Exception e){}
            }
        }
    }

    /**
     * Both statics take the adapter present right after getCapa, the baseline for later change
     * detection. On the forward pass with items, the current operation is parked as the baseline
     * for isOperacaoAlterada; otherwise a return from the complement screen reattaches the grid.
     */
    private void doControlarGrade() {
        adapterPedidoItem = getListViewAdapter();
        adapterPedidoItemTmp = getListViewAdapter();
        if(isPedidoFowarding() && isCapaPossuiItens()){
            getNegPedidoCapa().setNegOperacaoTmp(this.getNegOperacao());
        }else{
            doConfigurarVoltaComplemento();
        }
    }

    /**
     * Labels show computed totals only for a saved order with a positive total, and zeros
     * otherwise.
     */
    private void setComponentes() {
        if(getIdPedido() > 0 && nPedTotPedido > 0){
            setComponentesComValoresCalculados();
        }else{
            setComponentesComValoresZerados();
        }
    }

    /**
     * Rule 1 enables the table spinner and rule 3 with a type-4 operation disables it;
     * doFixarComodato then disables it for any type-4 operation, so type 4 always ends locked.
     */
    private void doFixarTabelaParaComodatos() {
        try{
            if(getNegRota().getRegraTabelaDePreco() == 1) {
                spnTabelaDePreco.setEnabled(true);
            }
            if(this.getNegOperacao() != null && getNegRota().getRegraTabelaDePreco() == 3 && this.getNegOperacao().getTipoOperacao() == 4) {
                spnTabelaDePreco.setEnabled(false);
            }
        }catch(Exception e){ }
        doFixarComodato();
    }

    /**
     * Fills the table spinner and selects the saved table in change mode or the client's table
     * otherwise. Returns false only on an exception; an empty list still returns true and leaves
     * the old adapter.
     */
    private boolean getListaDeTabelasDePrecos() {
        try {
            listaTabPreco = getListaDeTabelasDePrecoValidadas();
            if (listaTabPreco != null && listaTabPreco.size() > 0) {
                setSpinnerAdapterTabelaDePreco(listaTabPreco);

                if(ResumoPedidoView.acao.equals("Alterar")){
                    doSelecionarTabelaDePreco(getNegTabelaDePreco().getId(), null, false);
                }else{
                    doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePreco(), null,true);
                }

                return true;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    /**
     * Enables the spinner, then picks the list. Rule 1 with bonus/exchange rule 0: type 1 gets
     * tables outside bonus and exchange, other types tables of their type. Rule 3 with list rule
     * 1: type 1 gets the client's tables, others tables of their type. Still empty: rule 3 falls
     * back to the client's tables, any other rule to the general list.
     */
    private List<NegTabelaDePreco> getListaDeTabelasDePrecoValidadas() {
        List<NegTabelaDePreco> list = null;
        spnTabelaDePreco.setEnabled(true);
        if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() == 1 && this.getNegRota().getRegraTabelaDePreco() == 1 && this.getNegParametroSistema().getRegraBonificacaoTroca() == 0) {
            list = getListaDeTabelasDePrecoNotInBonificacaoETroca();
        } else if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() != 1 && this.getNegRota().getRegraTabelaDePreco() == 1 && this.getNegParametroSistema().getRegraBonificacaoTroca() == 0) {
            list = getListaDeTabelasDePrecoPorTipoDeOperacao();
        }

        if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() == 1 && this.getNegRota().getRegraTabelaDePreco() == 3 && this.getNegParametroSistema().getRegraOperacaoLista() == 1) {
            list = getListaDeTabelasDePrecoDoCliente();
        } else if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() != 1 && this.getNegRota().getRegraTabelaDePreco() == 3 && this.getNegParametroSistema().getRegraOperacaoLista() == 1) {
            list = getListaDeTabelasDePrecoPorTipoDeOperacao();
        }

        if((list == null || list.size() == 0) && this.getNegRota().getRegraTabelaDePreco() == 3) {
            list = getListaDeTabelasDePrecoDoCliente();
        }

        if((list == null || list.size() == 0) && this.getNegRota().getRegraTabelaDePreco() != 3) {
            list = getListaGeralDeTabelasDePreco();
        }
        return list;
    }

    private List<NegTabelaDePreco> getListaDeTabelasDePrecoDoCliente() {
        return getPerPedidoCapa().getListaDeTabelasDoCliente(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem(), isClientePossuiTabelaOpcional());
    }

    private List<NegTabelaDePreco> getListaDeTabelasDePrecoNotInBonificacaoETroca() {
        return getPerPedidoCapa().getListaDeTabelasDePrecoNotInBonificacaoETroca(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    private List<NegTabelaDePreco> getListaDeTabelasDePrecoPorTipoDeOperacao() {
        return (this.getNegOperacao() != null) ? getPerPedidoCapa().getListaDeTabelasPorTipoDeOperacao(this, getNegCliente(), this.getNegOperacao().getTipoOperacao(), getNegParametroSistema().getERPDeOrigem()) : null;
    }

    private List<NegTabelaDePreco> getListaGeralDeTabelasDePreco() {
        return getPerPedidoCapa().getListaDeTabelasDePrecoGeral(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    /**
     * Per route rule, enables the table spinner when the chosen table differs from the one the
     * rule expects; rule 1 reselects the operation's table. An exception selects the client's
     * table and warns that the linked table does not exist.
     */
    private void doVerificarRegras() {
        try{
            if(this.getNegTabelaDePreco() != null && this.getNegOperacao() != null) {
                if(getNegRota().getRegraTabelaDePreco() == 2 && getNegRota().getRegraTabelaDePreco() > 0 && !this.getNegTabelaDePreco().getId().equals(this.getNegOperacao().getIdTabelaDePreco()) && this.getNegOperacao().getIdTabelaDePreco().length() > 0) {
                    spnTabelaDePreco.setEnabled(true);
                } else if(getNegRota().getRegraTabelaDePreco() == 3 && !this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePreco()) && this.getNegCliente().getIdTabelaDePreco().length() > 0 && !this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePrecoOpcional())) {
                    spnTabelaDePreco.setEnabled(true);
                } else if(getNegRota().getRegraTabelaDePreco() == 1) {
                    doSelecionarTabelaDePreco(this.getNegOperacao().getIdTabelaDePreco(), null, true);
                } else if(getNegRota().getRegraTabelaDePreco() == 4 && !this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getNegRota().getTabelaDePreco())) {
                    spnTabelaDePreco.setEnabled(true);
                }
            }
        }catch (Exception e){
            doSelecionarTabelaDePreco(this.getNegCliente().getIdTabelaDePreco(), null, true);
            srvFuncoes.mensagem(this, "Aviso", "A tabela vinculada ao parametro não existe!", "OK");
        }
    }

    private NegTabelaDePreco getTabelaDePrecoById(String id) {
        return getPerPedidoCapa().getTabelaDePrecoById(this, getNegCliente(), id);
    }

    /**
     * Replicates the table with discounts cleared only when a product grouping exists for the
     * selected table.
     */
    private void doFixarTabelaDePrecosAutomaticamenteSeHouverAgrupamentoDeProduto() {
        boolean resultado = getPedidoItem().existeAgrupamentoDeProdutosParaTabelaDePrecos(this, getNegCliente(), getNegTabelaDePreco().getId());
        if(resultado){
            doFixarTabelaDePreco(true);
        }
    }

    /**
     * Type-4 operations lock the table spinner.
     */
    private void doFixarComodato() {
        if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() == 4) {
            spnTabelaDePreco.setEnabled(false);
        }
    }

    /**
     * One-shot: the flag is cleared before reattaching, so later visits do not repeat it.
     */
    private void doConfigurarVoltaComplemento() {
        if (sOrigem.equals("Complemento")) {
            sOrigem = "";
            adapterPedidoItem.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    setItemSelecionado(adapterPedidoItem, position);
                }
            });
            recyclerPedCadPedido.setAdapter(adapterPedidoItem);
        }
    }

    /**
     * Separators are forced to '.' whatever the locale. The tax-inclusive total is hidden when it
     * equals the plain total.
     */
    private void setComponentesComValoresCalculados() {
        lblPedCapaTotItens.setText(""+nPedTotItens);
        lblPedCapaTotVolume.setText(""+nPedTotVolume);
        lblPedCapaTotPeso.setText(df2.format(nPedTotPeso).replace(",","."));
        lblPedCapaVlrTotal.setText("R$ "+df2.format(nPedTotPedido).replace(",","."));

        if(this.nPedTotPedido == this.nPedTotPedidoImp){
            lblPedCapaVlrTotalImp.setVisibility(View.GONE);
        }else{
            lblPedCapaVlrTotalImp.setVisibility(View.VISIBLE);
            lblPedCapaVlrTotalImp.setText("R$ "+df2.format(nPedTotPedidoImp).replace(",","."));
        }

        lblPedCapaTotFrete.setText(df2.format(nPedTotFrete).replace(",","."));
        lblPedCapaTotSeguro.setText(df2.format(nPedTotSeguro).replace(",","."));
        lblPedCapaTotSelo.setText(""+nPedTotAdf);
    }

    /**
     * Checks run in sequence and later matches overwrite earlier ones: if the first optional table
     * id equals the main one, percentage 2 is shown instead of 1. With no table the seller label
     * shows 0; the company flex is always shown.
     */
    private void setPercentuaisFlexivel() {
        double pctDescVend = 0.00;

        if(this.getNegTabelaDePreco() != null){
            if(this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePreco())){
                pctDescVend = this.getNegCliente().getPercentualFlexivel1();
            }
            if(this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePrecoOpcional())){
                pctDescVend = this.getNegCliente().getPercentualFlexivel2();
            }
            if(this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePrecoOpcional2())){
                pctDescVend = this.getNegCliente().getPercentualFlexivel3();
            }
            if(this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePrecoOpcional3())){
                pctDescVend = this.getNegCliente().getPercentualFlexivel4();
            }
        }

        lblPedCapalFlexEmp.setText("% "+srvFuncoes.formatarDecimal2(this.getNegCliente().getPercentualFlexivelEmp()));
        lblPedCapaFlexVend.setText("% "+srvFuncoes.formatarDecimal2(pctDescVend));
    }

    /**
     * Placeholder labels until a table is selected.
     */
    private void setPercentuaisFlexivelZero() {
        lblPedCapalFlexEmp.setText("% 0.00");
        lblPedCapaFlexVend.setText("% 0.00");
    }

    /**
     * The tax-inclusive total label keeps whatever it showed before.
     */
    private void setComponentesComValoresZerados() {
        lblPedCapaTotItens.setText("0");
        lblPedCapaTotVolume.setText("0");
        lblPedCapaTotPeso.setText("0.0");
        lblPedCapaVlrTotal.setText("R$ 0.00");
        lblPedCapaTotFrete.setText("R$ 0.00");
        lblPedCapaTotSeguro.setText("R$ 0.00");
        lblPedCapaTotSelo.setText("R$ 0.00");
    }

    /**
     * Route rule 2 takes the operation's table, 3 the optional or saved table, 4 the operation's
     * or the route's table, any other the default path.
     */
    private void getTabelaDePrecoPeloParametro() {
        switch (getNegCliente().getNegRota().getRegraTabelaDePreco()) {
            case 2:
                setParametroTabelaDois();
                return;
            case 3:
                setParametroTabelaTres();
                return;
            case 4:
                setParametroTabelaQuatro();
                return;
            default:
                setParametroTabelaDefault();
                return;
        }
    }

    /**
     * Looks up the table by id, then by the alternate id when the first is missing and the
     * alternate is not empty. The result is applied when going forward or under rule 2, and only
     * if found; in change mode with one table per order it is applied again, even when null.
     */
    private void doSelecionarTabelaDePreco(String idTabelaDePreco, String idTabelaDePrecoOp, boolean isEnabled) {
        NegTabelaDePreco negTabelaDePreco = getTabelaDePrecoById(idTabelaDePreco);
        if (negTabelaDePreco == null && idTabelaDePrecoOp != null && !idTabelaDePrecoOp.equals("")) {
            negTabelaDePreco = getTabelaDePrecoById(idTabelaDePrecoOp);
        }
        if ((isPedidoFowarding() || getNegCliente().getNegRota().getRegraTabelaDePreco() == 2) && negTabelaDePreco != null) {
            setNegTabelaDePreco(negTabelaDePreco);
            setTabelaEscolhida(isEnabled);
        }
        if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().isTabPrecoUnicaPedido()) {
            setNegTabelaDePreco(negTabelaDePreco);
            setTabelaEscolhida(isEnabled);
        }
    }

    /**
     * Null when the grid has no adapter or it is not a PedidoItemAdapter.
     */
    private PedidoItemAdapter getListViewAdapter() {
        PedidoItemAdapter adapter = null;
        try {
            if (recyclerPedCadPedido.getAdapter() != null) {
                adapter = (PedidoItemAdapter) recyclerPedCadPedido.getAdapter();
            }
        } catch (Exception e) {
        }
        return adapter;
    }

    /**
     * Rule 2: the operation's table, with its alternate table as fallback, spinner locked.
     */
    private void setParametroTabelaDois() {
        doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), getNegOperacao().getIdTabelaDePrecoOp(), false);
    }

    /**
     * Rule 3: the optional table when the client has one and the parameter blocks optional tables;
     * otherwise in change mode the saved table; otherwise nothing changes.
     */
    private void setParametroTabelaTres() {
        if (isClientePossuiTabelaOpcional() && getNegParametroSistema().getBloqTabOpcional() == 1) {
            doSelecionarTabelaOpcional();
        } else if (ResumoPedidoView.acao.equals("Alterar")) {
            doSelecionarTabelaDePreco(getNegTabelaDePreco().getId(), null, false);
        }
    }

    /**
     * Rule 4: an operation with valoriza 2 uses its own table, otherwise the route's table,
     * spinner locked.
     */
    private void setParametroTabelaQuatro() {
        if (getNegOperacao().getValoriza() == 2) {
            doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), null, false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getNegRota().getTabelaDePreco(), null, false);
        }
    }

    /**
     * Keeps the current table when the operation has none, has valoriza 2 or the order is being
     * changed; otherwise uses the operation's table. Exceptions, such as no current operation,
     * leave the selection unchanged.
     */
    private void setParametroTabelaDefault() {
        String idTabelaDePreco;
        try {
            if (getNegOperacao().getIdTabelaDePreco().equals("") || getNegOperacao().getValoriza() == 2 || ResumoPedidoView.acao.equals("Alterar")) {
                idTabelaDePreco = getNegTabelaDePreco().getId();
            } else {
                idTabelaDePreco = getNegOperacao().getIdTabelaDePreco();
            }
            doSelecionarTabelaDePreco(idTabelaDePreco, null, true);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the grid in the static field so the next instance can reattach it.
     */
    private void setTemporarioParaGrade() {
        adapterPedidoItem = getListViewAdapter();
    }

    /**
     * Marking the return and parking the spinner state before finish() lets the new instance
     * restore them; exceptions abandon the hand-off silently.
     */
    private void doAbrirComplemento() {
        try {
            setPedidoRewarding();
            setGuardarEstadoDosComponentes();
            startActivity(new Intent(this, PedidoComplementoView.class));
            finish();
        } catch (Exception ex) {
        }
    }

    /**
     * Parks the current operation and both spinner adapters in the header, which outlives this
     * activity.
     */
    private void setGuardarEstadoDosComponentes() {
        getNegPedidoCapa().setNegOperacaoTmp(getNegOperacao());
        getNegPedidoCapa().setSpnOperacaoAdapter((SpinnerAdapterPadrao) spnOperacao.getAdapter());
        getNegPedidoCapa().setSpnTabelaDePrecoAdapter((SpinnerAdapterPadrao) spnTabelaDePreco.getAdapter());
    }

    /**
     * Operations other than type 3 clear the exchange reason and go straight to the item screen;
     * type 3 goes through doVerificaPedidoTroca, which may ask for a reason first.
     */
    private void doAbrirPedidoItem() {
        try {
            setPedidoRewarding();
            setAdapterPedidoItemTemp();
            setGuardarEstadoDosComponentes();
            if (getNegOperacao() == null || getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() != 3) {
                InicialView.motivoTroca = null;
                startActivity(new Intent(this, PedidoItemView.class));
                finish();
                return;
            }
            doVerificaPedidoTroca();
        } catch (Exception ex) {
        }
    }

    /**
     * Snapshot only when the grid holds a list; otherwise it stays null, which
     * isHouveAlteracaoNoPedido reads as an empty baseline.
     */
    private void setAdapterPedidoItemTemp() {
        adapterPedidoItemTmp = null;
        if (!(getListViewAdapter() == null || getListViewAdapter().getListaNegPedidoItem() == null)) {
            adapterPedidoItemTmp = getListViewAdapter();
        }
    }

    /**
     * Gates run in order, each with its own message: exchange, bonus, then percentage bonus. With
     * ERP origin 3 and a type-5 operation, a sale order must be picked in a popup before selling.
     */
    private void doVender() {
        try {
            if (isLiberadoParaTroca()) {
                if (isLiberadoParaBonificacao()) {
                    if (isLiberadoParaBonificacaoPercentualSap()) {
                        if (getNegOperacao() == null || getNegParametroSistema().getERPDeOrigem() != 3 || getNegOperacao().getTipoOperacao() != 5) {
                            doAcaoVender();
                        } else {
                            doShowPopUpPedidoSap();
                        }
                    } else {
                        srvFuncoes.mensagem(this, "Aviso", "A bonificação percentual só pode ser realizada caso exista pelo menos 1 pedido de venda para o cliente!!", "OK");
                    }
                } else {
                    srvFuncoes.mensagem(this, "Aviso", "A bonificação só pode ser realizada caso exista pelo menos 1 pedido de venda para o cliente!!", "OK");
                }
            } else {
                srvFuncoes.mensagem(this, "Aviso", "A troca só pode ser feita caso exista pelo menos 1 pedido de venda para o cliente!!", "OK");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Both spinners must have rows. ERP origin 3 and the per-operation parameter skip the check
     * that the client already used this operation.
     */
    private void doAcaoVender() {
        if (!isSpinnerOperacaoPreenchido() || !isSpinnerTabelaDePrecoPreenchido()) {
            srvFuncoes.mensagem(this, "Aviso", "Selecione: tabela de preço e operação.", "OK");
        } else {
            ResumoPedidoView.acao = "Inserir";
            if (getNegParametroSistema().getERPDeOrigem() == 3) {
                doAbrirPedidoItem();
            } else if (getNegParametroSistema().getPermitePedidoOperacao() == 1) {
                doAbrirPedidoItem();
            } else if (getStatusSeOperacaoJaExiste(getNegOperacao().getId()) == 1) {
                srvFuncoes.mensagem(this, "Aviso", "Este cliente já possui movimento com esta operação!", "OK");
            } else {
                doAbrirPedidoItem();
            }
        }
    }

    /**
     * Type 5 under ERP origin 3 needs an earlier sale order for the client; every other case
     * passes.
     */
    private boolean isLiberadoParaBonificacaoPercentualSap() {
        boolean isLiberadoParaBonificacaoSap = true;
        if (getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 5) {
            isLiberadoParaBonificacaoSap = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaBonificacaoSap;
    }

    /**
     * Type 2 needs an earlier sale order when bonuses require a sale.
     */
    private boolean isLiberadoParaBonificacao() {
        boolean isLiberadoParaBonificacao = true;
        if (getNegParametroSistema().isBonificacaoVenda() && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 2) {
            isLiberadoParaBonificacao = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaBonificacao;
    }

    /**
     * Type 3 needs an earlier sale order only when the risk parameters set an exchange percentage
     * and bonuses require a sale.
     */
    private boolean isLiberadoParaTroca() {
        boolean isLiberadoParaTroca = true;
        if (getNegParamRisco() != null && getNegParamRisco().getPercTroca() > 0.0d && getNegParametroSistema().isBonificacaoVenda() && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 3) {
            isLiberadoParaTroca = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaTroca;
    }

    /**
     * Needs items; only a saved percentage bonus order (change mode, ERP origin 3, type 5) is
     * refused.
     */
    private void doAlterar() {
        if (isCapaPossuiItens()) {
            if (!ResumoPedidoView.acao.equals("Alterar") || getNegParametroSistema().getERPDeOrigem() != 3 || getNegOperacao() == null || getNegOperacao().getTipoOperacao() != 5) {
                ResumoPedidoView.acao = "Alterar";
                setTemporarioParaGrade();
                doAbrirPedidoItem();
                return;
            }
            srvFuncoes.mensagem(this, "Aviso", "Depois de salvo, o pedido de bonificação percentual não pode ser alterado!", "OK");
            return;
        }
        srvFuncoes.mensagem(this, "Aviso", "Não existe pedido para alterar!", "OK");
    }

    /**
     * Removes the selected row from the grid only; the database changes when the order is saved.
     */
    private void doExcluir() {
        if (isCapaPossuiItens()) {
            if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 5) {
                srvFuncoes.mensagem(this, "Aviso", "Depois de salvo, o pedido de bonificação percentual não pode ser alterado!", "OK");
            } else {
                doExcluirItemDaGrade();
            }
        } else {
            srvFuncoes.mensagem(this, "Aviso", "Não existe item para excluir", "OK");
        }
    }

    /**
     * Needs items; the grid is parked before leaving for the complement screen.
     */
    private void doComplemento() {
        if (isCapaPossuiItens()) {
            setTemporarioParaGrade();
            doAbrirComplemento();
            return;
        }
        srvFuncoes.mensagem(this, "Aviso", "Primeiramente digite o pedido!", "OK");
    }

    /**
     * Rebuilds the grid without every row of the selected product, so two rows of one product both
     * go. An empty result leaves the grid without an adapter.
     */
    private void doRemoverValoresDoListView() {
        try {
            if (this.negPedidoItemSelecionado != null) {
                List<NegPedidoItem> lista = new ArrayList<>();
                PedidoItemAdapter adapter = getListViewAdapter();
                for (int i = 0; i < recyclerPedCadPedido.getAdapter().getItemCount(); i++) {
                    NegPedidoItem item = adapter.getItem(i);
                    if (!item.getNegProduto().getId().equals(this.negPedidoItemSelecionado.getNegProduto().getId())) {
                        lista.add(item);
                    }
                }
                setListViewAdapter(lista);
                return;
            }
            srvFuncoes.mensagem(this, "Selecione um produto!!");
        } catch (Exception ex) {
        }
    }

    /**
     * With the grid emptied, totals are zeroed directly and the header's invoice number is set to
     * "1"; otherwise totals are recomputed without saving.
     */
    private void doExcluirItemDaGrade() {
        if (this.negPedidoItemSelecionado != null) {
            doRemoverValoresDoListView();
            if (isCapaPossuiItens()) {
                doTotalizarPedido(false, false);
            } else {
                this.nPedTotPedido = 0.0d;
                setComponentesComValoresZerados();
                getNegPedidoCapa().setNumeroNotaFiscal("1");
            }
            this.negPedidoItemSelecionado = null;
            return;
        }
        srvFuncoes.mensagem(this, "Aviso", "Selecione o item para excluir", "OK");
    }

    /**
     * Restores the parked table adapter and reselects the current table, locked when optional
     * tables are blocked.
     */
    private void doManterTabelaSelecionada() {
        if (getNegPedidoCapa().getSpnTabelaDePrecoAdapter() != null) {
            spnTabelaDePreco.setAdapter(getNegPedidoCapa().getSpnTabelaDePrecoAdapter());
            setTabelaEscolhida(false);
        }
    }

    /**
     * False when the optional id is "0", empty or the same as the main table id.
     */
    private boolean isClientePossuiTabelaOpcional() {
        return (getNegCliente().getIdTabelaDePrecoOpcional().equals("0") || getNegCliente().getIdTabelaDePrecoOpcional().length() <= 0 || getNegCliente().getIdTabelaDePrecoOpcional().equals(getNegCliente().getIdTabelaDePreco())) ? false : true;
    }

    /**
     * Optional table only when the spinner has rows, the client has one and the operation's
     * getTipo is positive; otherwise the main table.
     */
    private void doSelecionarTabelaOpcional() {
        if (isSpinnerTabelaDePrecoPreenchido() && isClientePossuiTabelaOpcional() && getNegOperacao().getTipo() > 0) {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePrecoOpcional(), null, false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePreco(), null, false);
        }
    }

    /**
     * Tells the user discounts stay as typed; OK finishes with the escalated rule.
     */
    private void doShowMensagemNaoLimitaEscalonada(final boolean persistir) {
        AlertDialog.Builder alerta = getInstanciaAlert("Os descontos informados serão mantidos!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PedidoCapaView.this.doFinalizarPedido(persistir);
            }
        });
        alerta.show();
    }

    /**
     * OK finishes with the escalated rule, which may lower discounts above it.
     */
    private void doShowNensagemAplicarEscalonadoSim(final boolean persistir) {
        AlertDialog.Builder alerta = getInstanciaAlert("ATENÇÃO: Os descontos com valor superior á regra escalonada serão ajustados!!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PedidoCapaView.this.doFinalizarPedido(persistir);
            }
        });
        alerta.show();
    }

    /**
     * "Sim" applies the escalated rule; "Não" sets every item's discount to 0 instead.
     */
    private void doShowMensagemAplicarEscalonadoSimNao(final boolean persistir) {
        AlertDialog.Builder alerta = getInstanciaAlert("Confirma aplicação da regra de desconto?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PedidoCapaView.this.doFinalizarPedido(persistir);
            }
        });
        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                PedidoCapaView.this.doNaoAplicaDesconto(persistir);
            }
        });
        alerta.show();
    }

    /**
     * Non-cancelable, so the flow only continues through a button.
     */
    private AlertDialog.Builder getInstanciaAlert(String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setMessage(mensagem);
        alerta.setIcon(R.drawable.iconlogo);
        return alerta;
    }

    /**
     * An order without items, spinner rows or id is deleted rather than saved.
     */
    private void doValidarPedidoESalvar() {
        if (isPedidoConsistente()) {
            doSalvarPedido();
        } else {
            doDeletarPedido(true, true);
        }
    }

    /**
     * gerenciarSincronia also reverses the balance posting and settles the sync queue first;
     * gerenciarFlagPositivacao clears the client's visited flag when the grid is empty and no
     * other order remains. doPersistirCapa calls it with both false just to drop the old header.
     * Exceptions are ignored.
     */
    private void doDeletarPedido(boolean gerenciarFlagPositivacao, boolean gerenciarSincronia) {
        try {
            if (gerenciarSincronia) {
                doAjustarSaldoBonificacao();
                doGerenciarExclusaoSincronia();
            }
            getPerPedidoCapa().deletarPedido(this, getNegCliente(), getIdPedido());
            if (gerenciarFlagPositivacao && !isCapaPossuiItens()) {
                PerResumoPedido perResumoPedido = new PerResumoPedido(this);
                if (isUnicoPedido(perResumoPedido)) {
                    perResumoPedido.doDesmarcarFlagPositivado(getNegCliente());
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * An order already sent gets a cancellation record, object type 2, whose string is
     * "cnpj;client;date;order"; an unsent one has its pending record removed. The status, 5 when
     * the route has a minimum score and 1 otherwise, is set before the lookup.
     */
    private void doGerenciarExclusaoSincronia() {
        PerSincronia perSincronia = new PerSincronia(this);
        NegSincronia negSincronia = new NegSincronia();
        negSincronia.setNegRota(getNegRota());
        negSincronia.setIdCliente(getNegCliente().getId());
        negSincronia.setIdObjeto(getIdPedido());
        negSincronia.setIdTipoObjeto(1);
        if (getNegRota().getPontuacaoMinima() > 0.0d) {
            negSincronia.setIdStatus(5);
        } else {
            negSincronia.setIdStatus(1);
        }
        negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - Ped: " + getIdPedido());
        boolean enviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
        if (enviado) {
            String cnpjEmpresa = getNegRota().getNegEmpresa().getCnpj();
            String idCliente = getNegCliente().getId();
            String dataPedido = srvFuncoes.retornarDataCurtaAtual();
            int idAtendimento = getIdPedido();
            String ws = cnpjEmpresa + ";" + idCliente + ";" + dataPedido + ";" + idAtendimento;
            negSincronia.setWsString(ws);
            negSincronia.setIdTipoObjeto(2);
            perSincronia.doInserir(negSincronia);
            return;
        }
        perSincronia.doExcluir(negSincronia);
    }

    /**
     * True when the client has no order left or the list is null; false on an exception.
     */
    private boolean isUnicoPedido(PerResumoPedido perResumoPedido) {
        boolean isUnicoPedido = false;
        try {
            List<ResumoPedido> lista = perResumoPedido.getListaDePedidos(getNegCliente());
            return lista == null || lista.size() == 0;
        } catch (Exception ex) {
            return isUnicoPedido;
        }
    }

    private boolean isPedidoConsistente() {
        return isCapaPossuiItens() && isVariaveisPreenchidas();
    }


    private boolean isVariaveisPreenchidas() {
        return (isSpinnerOperacaoPreenchido()
                && isSpinnerTabelaDePrecoPreenchido()
                && getIdPedido() > 0);
    }

    /**
     * Adds the header's progressive percentage to each item not in the client's excluded products
     * whose discount is within the company flex; a negative discount counts as 0 first. Example:
     * flex 5, progressive 3: discount 2 becomes 5 with type "P", discount 6 stays. Then totals,
     * save and close.
     */
    protected void doAplicaDescontoProgressivo() {
        AplicaSaldoBonificacao();
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            // A totalization without save or close supplies the current order total for the query.
            List<String> codigosProdutosProgressivo = getPerPedidoCapa().getListaProdutosProgressivo(getNegCliente(), doTotalizarPedido(false,false));

            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                boolean aplica = true;
                for (int k = 0; k < codigosProdutosProgressivo.size(); k++) {
                    if (codigosProdutosProgressivo.get(k).equals(negPedidoItem.getNegProduto().getId())) {
                        aplica = false;
                        k = codigosProdutosProgressivo.size();
                    }
                }
                if (aplica && negPedidoItem.getDesconto() <= getNegCliente().getPercentualFlexivelEmp()) {
                    if (negPedidoItem.getDesconto() < 0) {
                        negPedidoItem.setDesconto(0);
                    }
                    negPedidoItem.setDesconto(negPedidoItem.getDesconto() + getNegPedidoCapa().getDescontoProgressivo());
                    negPedidoItem.setPercCombo(getNegPedidoCapa().getDescontoProgressivo());
                    negPedidoItem.setTipoDesconto("P");
                }
                listaNegGrade.add(negPedidoItem);
            }

            setListViewAdapter(listaNegGrade);
        }
        doTotalizarPedido(true,true);
    }

    /**
     * Per-channel flex with zero company flex skips every discount choice. Otherwise combos or a
     * progressive discount open the discount chooser; valorized operations with any flex open it
     * with the escalated option only; overprice adjusts discounts; everything else goes to the
     * escalated confirmation.
     */
    private void doSalvarPedido() {
        if (getNegParametroSistema().isFlexivelPorCanal() && getNegCliente().getPercentualFlexivelEmp() == 0) {
            doTotalizarPedido(true,true);
        } else {
            PerCombo perCombo = new PerCombo(PedidoCapaView.this);
            NegPedidoItem negPedidoItem;
            PedidoItemAdapter adapter = getListViewAdapter();
            String listaProdutos = "";
            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                if (negPedidoItem.getDesconto() > getNegCliente().getPercentualFlexivelEmp()) {
                    // Builds a quoted list of products discounted beyond the company flex, for
                    // example "'10', '22'", for the combo rule query.
                    listaProdutos = listaProdutos + (listaProdutos.equals("") ? "'" : ", '") + negPedidoItem.getNegProduto().getId() + "'";
                }
            }
            List<NegRegraCombo> listaNegRegraCombo = perCombo.getListaRegraCombo(getNegCliente(), listaProdutos);
            int descontoProgressivo = getPerPedidoCapa().existeDescontoProgressivo(getNegCliente(), doTotalizarPedido(false,false));
            boolean isCombo = (listaNegRegraCombo != null && listaNegRegraCombo.size() > 0 ? true : false);
            boolean isProgressivo = ((descontoProgressivo > 0) ? true : false);


            if (isCombo || isProgressivo) {
                doAlertaDesconto(isCombo, isProgressivo);
            } else if ((getNegOperacao().getValoriza() == 1)
                    && ((getNegCliente().getPercentualFlexivelEmp()
                    + getNegCliente().getPercentualFlexivel1()
                    + getNegCliente().getPercentualFlexivel2()
                    + getNegCliente().getPercentualFlexivel3()
                    + getNegCliente().getPercentualFlexivel4()) > 0)) {
                doAlertaDesconto(false, false);
            } else if (getNegOperacao().getValoriza() == 1 && getNegCliente().getOverPrice() > 0) {
                doShowMensagemAplicaDescontoOverPrice();
            } else {
                doConfirmarAplicaoDaRegraDeDeconto(true);

            }
        }
    }

    /**
     * Cancelling restores items with a tagged discount type to no discount, clears the progressive
     * percentage and saves. Progressivo appears only with a progressive rule, Combo only with a
     * combo rule, Escalonado always.
     */
    private void doAlertaDesconto(final boolean isCombo, final boolean isProgressivo) {
        try {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            alerta.setTitle("Aviso");
            alerta.setCancelable(true);
            alerta.setIcon(R.drawable.icon);
            alerta.setMessage("Selecione o desconto a ser aplicado...");

            alerta.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
                    NegPedidoItem negPedidoItem = null;
                    PedidoItemAdapter adapter = getListViewAdapter();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        negPedidoItem = adapter.getItem(i);
                        if (!negPedidoItem.getTipoDesconto().equals("")) {
                            negPedidoItem.setDesconto(-1);
                            negPedidoItem.setPercCombo(0);
                            negPedidoItem.setTipoDesconto("");
                        }
                        listaNegGrade.add(negPedidoItem);
                    }
                    setListViewAdapter(listaNegGrade);
                    getNegPedidoCapa().setDescontoProgressivo(0);
                    AplicaSaldoBonificacao();
                    doTotalizarPedido(true,true);
                }
            });

            if (isProgressivo) {
                // The percentage is stored in the header before the user chooses; the other
                // buttons reset it to 0.
                NegDescontoProgressivo descontoProgressivo = getDescontoProgressivoPedido();
                descontoProgressivo =  getPerPedidoCapa().getDescontoProgressivo(getNegCliente(), descontoProgressivo, doTotalizarPedido(false,false));
                alerta.setMessage("Selecione o desconto a ser aplicado..." +
                        "\nParâmetros desconto progressivo:" +
                        "\nEmbalagens: " + descontoProgressivo.getQtdeEmbalagemPedido() +
                        "\nMarcas: " + descontoProgressivo.getQtdeMarcaPedido() +
                        "\nProdutos: " + descontoProgressivo.getQtdeProdutoPedido() +
                        "\nDesconto: " + descontoProgressivo.getPercDesconto() + "%");
                getNegPedidoCapa().setDescontoProgressivo(descontoProgressivo.getPercDesconto());
                alerta.setPositiveButton("Progressivo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        doAplicaDescontoProgressivo();
                    }
                });
            }

            if (isCombo) {
                alerta.setNegativeButton("Combo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The combo screen receives the current grid through its static field,
                        // then this activity finishes.
                        RegraComboView.adapter = getListViewAdapter();
                        getNegPedidoCapa().setDescontoProgressivo(0);
                        startActivity(new Intent(PedidoCapaView.this, RegraComboView.class));
                        finish();
                    }
                });
            }


            alerta.setNeutralButton("Escalonado", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    getNegPedidoCapa().setDescontoProgressivo(0);
                    AplicaSaldoBonificacao();
                    doConfirmarAplicaoDaRegraDeDeconto(true);
                }
            });


            alerta.show();
        } catch (Exception E) {
        }
    }

    private void doShowMensagemAplicaDescontoFlexivel() {
        AlertDialog.Builder alerta = getInstanciaAlert("Os descontos serão ajustados!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doAplicaDescontoFlexivel();
            }
        });
        alerta.show();
    }

    /**
     * Caps each discount at company flex plus the seller flex of the item's table. Example:
     * company 3, seller 2 on the main table: 7% becomes 5%, 4% stays.
     */
    private void doAplicaDescontoFlexivel() {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                double descVendedor = 0;
                if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                    descVendedor = getNegCliente().getPercentualFlexivel1();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional())) {
                    descVendedor = getNegCliente().getPercentualFlexivel2();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional2())) {
                    descVendedor = getNegCliente().getPercentualFlexivel3();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional3())) {
                    descVendedor = getNegCliente().getPercentualFlexivel4();
                }
                if (negPedidoItem.getDesconto() > (getNegCliente().getPercentualFlexivelEmp() + descVendedor)) {
                    negPedidoItem.setDesconto((getNegCliente().getPercentualFlexivelEmp() + descVendedor));
                }
                listaNegGrade.add(negPedidoItem);
            }

            setListViewAdapter(listaNegGrade);
        }
        AplicaSaldoBonificacao();
        doTotalizarPedido(true,true);
    }

    private void doShowMensagemAplicaDescontoOverPrice() {
        AlertDialog.Builder alerta = getInstanciaAlert("Os descontos serão ajustados!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doAplicaDescontoOverPrice();
            }
        });
        alerta.show();
    }

    /**
     * Replaces every item's discount with the client's overprice value, then totals, saves and
     * closes.
     */
    protected void doAplicaDescontoOverPrice() {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                negPedidoItem.setDesconto(getNegCliente().getOverPrice());
                listaNegGrade.add(negPedidoItem);
            }

            setListViewAdapter(listaNegGrade);
        }
        doTotalizarPedido(true,true);
    }

    /**
     * When the route has entries in generic list "27" and no exchange reason was chosen, a reason
     * dialog opens; otherwise the item screen opens directly.
     */
    private void doVerificaPedidoTroca() {
        List<NegGenerica> itens = getPerPedidoCapa().getListaDeGenericas(getNegCliente().getNegRota(), "27");
        if (itens != null && itens.size() > 0 && InicialView.motivoTroca == null) {
            MotivoTrocaView dialog = new MotivoTrocaView(this, itens);
            dialog.show();
        } else {
            startActivity(new Intent(PedidoCapaView.this, PedidoItemView.class));
            finish();
        }
    }

    /**
     * Escalated discounts apply to valorized operations when the route enables rule 1, the client
     * does not ignore it and ERP origin is not 3. With confirmation on, limit rules 2, 3, 4, 6 and
     * 7 warn of adjustment, rule 1 keeps discounts, others ask yes or no; without it, rule 1 keeps
     * and others ask. Other orders post the balance only with zero company flex, then save and
     * close. An empty grid does nothing.
     */
    private void doConfirmarAplicaoDaRegraDeDeconto(Boolean isPersistir) {
        if(isCapaPossuiItens()){
            if (getNegOperacao().getValoriza() == 1
                    && getNegCliente().getNegRota().isRegraDesconto1()
                    && !getNegCliente().isIgnoraRegraEscalonada()
                    && getNegParametroSistema().getERPDeOrigem() != 3) {
                if (getNegCliente().getNegRota().getConfirmaRegraEscalonada() == 1) {
                    if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 4
                            || getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 6
                            || getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 3) {
                        doShowNensagemAplicarEscalonadoSim(isPersistir);
                    } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 1) {
                        doShowMensagemNaoLimitaEscalonada(isPersistir);
                    } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 2) {
                        doShowNensagemAplicarEscalonadoSim(isPersistir);
                    } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 7) {
                        doShowNensagemAplicarEscalonadoSim(isPersistir);
                    } else {
                        doShowMensagemAplicarEscalonadoSimNao(isPersistir);
                    }
                } else {
                    if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 1) {
                        doShowMensagemNaoLimitaEscalonada(isPersistir);
                    } else {
                        doShowMensagemAplicarEscalonadoSimNao(isPersistir);
                    }
                }
            } else {
                if (getNegCliente().getPercentualFlexivelEmp() == 0) {
                    AplicaSaldoBonificacao();
                }
                doTotalizarPedido(true,true);
            }
        }
    }

    /**
     * Any exception reads as no items.
     */
    private boolean isCapaPossuiItens() {
        boolean isCapaPossuiItens = false;
        try{
            if(recyclerPedCadPedido!=null){
                if(getListViewAdapter()!=null){
                    if(getListViewAdapter().getItemCount()>0){
                        isCapaPossuiItens = true;
                    }
                }
            }
        }catch (Exception e){

        }
        return isCapaPossuiItens;
    }

    /**
     * Reloads saved items into the grid; routes controlling budget leave it empty. Combo shares
     * are taken back out: percCombo is subtracted from the discount and combo quantity from the
     * row, and rows fully in combos are removed, with i-- so the next row is not skipped. Example:
     * quantity 10, combo 4 gives 6; quantity 4, combo 4 removes the row.
     */
    private void getListaDeItens() {
        try {
            recyclerPedCadPedido.setAdapter(null);

            if (getNegCliente().getNegRota().isControlaVerba()){
                return;
            }
            else {
                boolean isFlexivelPrFixa = (getNegCliente().getPercentualFlexivelEmp() > 0) ? true : false;
                // Throws without a current operation; the catch leaves the grid empty.
                List<NegPedidoItem> lista = getPerPedidoCapa().getListaDeItensByIdPedido(PedidoCapaView.this, getNegCliente(), getIdPedido(), isFlexivelPrFixa, getNegOperacao().getPercentualAcrescimo());
                for (int i = 0; i < lista.size(); i++) {
                    if (lista.get(i).getPercCombo() > 0) {
                        lista.get(i).setDesconto(lista.get(i).getDesconto() - lista.get(i).getPercCombo());
                    }
                    if (lista.get(i).getCombo() > 0) {
                        if (lista.get(i).getQuantidade() > lista.get(i).getCombo()) {
                            lista.get(i).setQuantidade(lista.get(i).getQuantidade() - lista.get(i).getCombo());
                        } else {
                            lista.remove(i);
                            i--;
                        }
                    }
                }
                if (lista != null && lista.size() > 0) {
                    pedidoItemAdapter = new PedidoItemAdapter(this, lista, getNegParametroSistema().isAplicaDescontoImposto());
                    pedidoItemAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            setItemSelecionado(pedidoItemAdapter, position);
                        }
                    });
                    recyclerPedCadPedido.setAdapter(pedidoItemAdapter);
                    adapterPedidoItem = pedidoItemAdapter;
                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * True when some item uses the selected table, or at once when items may use any table;
     * doEncerrarSucesso saves only when this is true.
     */
    private boolean isTabelaSelecionadaEstaForaDaGrade(){
        boolean isTabelaSelecionadaEstaNaGrade = false;
        try{
            if(isCapaPossuiItens()){
                for(int i=0;i<recyclerPedCadPedido.getAdapter().getItemCount();i++){
                    NegPedidoItem negPedidoItem = ((PedidoItemAdapter) recyclerPedCadPedido.getAdapter()).getItem(i);
                    if(getNegParametroSistema().isPermiteTrocarTabPrecoItem()){
                        isTabelaSelecionadaEstaNaGrade = true;
                        i = recyclerPedCadPedido.getAdapter().getItemCount();
                    }else{
                        if(negPedidoItem.getIdTabelaDePreco().equals(getNegTabelaDePreco().getId())){
                            isTabelaSelecionadaEstaNaGrade = true;
                            i = recyclerPedCadPedido.getAdapter().getItemCount();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isTabelaSelecionadaEstaNaGrade;
    }



    /**
     * Checked in order and the first hit reports a change: only one of the two grids exists,
     * counts differ, the adapter flags an edit, the operation changed, the client has company
     * flex, or the static flag is set.
     */
    private boolean isHouveAlteracaoNoPedido(){
        boolean isHouveAlteracaoNoPedido = false;
        try{
            PedidoItemAdapter adapterTmp  = adapterPedidoItemTmp;
            PedidoItemAdapter adapterPedido = getListViewAdapter();

            if(adapterTmp!=null&&adapterPedido==null){
                isHouveAlteracaoNoPedido = true;
            }else if(adapterTmp==null&&adapterPedido!=null){
                isHouveAlteracaoNoPedido = true;
            }else if(adapterTmp!=null&&adapterPedido!=null&&adapterTmp.getItemCount()!=adapterPedido.getItemCount()){
                isHouveAlteracaoNoPedido = true;
            }else if(adapterPedido!=null&&adapterPedido.isListaFoiAlterada()){
                isHouveAlteracaoNoPedido = true;
            }else if(adapterPedido!=null&&isOperacaoAlterada()){
                isHouveAlteracaoNoPedido = true;
            }else if(getNegCliente().getPercentualFlexivelEmp()>0){
                isHouveAlteracaoNoPedido = true;
            }else if(isPedidoFoiAlterado){
                isHouveAlteracaoNoPedido = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isHouveAlteracaoNoPedido;
    }


    /**
     * Compares ids with the operation parked as baseline; false when either is null.
     */
    private boolean isOperacaoAlterada(){
        boolean isOperacaoAlterada = false;
        if(getNegPedidoCapa().getNegOperacaoTmp()!=null&&getNegOperacao()!=null){
            if(!getNegPedidoCapa().getNegOperacaoTmp().getId().equals(getNegOperacao().getId())){
                isOperacaoAlterada = true;
            }
        }
        return isOperacaoAlterada;
    }

    /**
     * Returns false, after telling the user, when the order could not be written for sending. A
     * zero total writes nothing and still returns true.
     */
    private boolean doEnviarPedidoWS(final PedidoItemAdapter dtGenerico) {
        String ItensWS = "";
        String CapaWS = "";
        try {
            if (nPedTotPedido > 0) {
                getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());
                //Se o pedido for uma bonificação, buscar o pedido de venda vinculado
                int idPedidoVenda = 0;
                // For a bonus order, the linked sale order id goes in the last header field.
                if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 2) {
                    idPedidoVenda = perPedidoCapa.pedidoVendaVinculadoBonificacao(getNegCliente());
                }
                String sMotivoTroca = "";
                if (InicialView.motivoTroca != null) {
                    sMotivoTroca = InicialView.motivoTroca.getId() + "";
                }
                //Substituir o separador decimal devido ao locale do dispositivo
                String nPedTotPedidoFormat = df2.format(nPedTotPedido).replace(",", ".");
                // Header fields below are positional, separated by ';': inserting or reordering
                // one shifts every later field. Boolean flags go through doBooleanToStr, and the
                // string ends with the "@@/" marker and the linked sale order id.
                String nPedTotPesoFormat = df2.format(nPedTotPeso).replace(",", ".");
                //Montar a string com os dados do Pedido para a Capa
                CapaWS = getNegAtendimento().getNegCliente().getNegRota().getNegEmpresa().getCnpj() + ";" + getIdPedido() + ";" +
                        getNegAtendimento().getNegCliente().getId() + ";" +
                        getIdPedido() + ";" +
                        getNegAtendimento().getDataHora() + ";" +
                        0 + ";" +
                        getNegAtendimento().getNegCliente().getNegRota().getId() + ";" +
                        getNegAtendimento().getHoraInicio() + ";" +
                        getNegAtendimento().getHoraFim() + ";" +
                        getNegAtendimento().getNegCliente().getNegRota().getLatitude() + ";" +
                        getNegAtendimento().getNegCliente().getNegRota().getLongitude() + ";" +
                        nPedTotPedidoFormat + ";" +
                        getTotalVolume() + ";" +
                        nPedTotPesoFormat + ";" +
                        srvFuncoes.doBooleanToStr(!getNegAtendimento().isEstaForaDoRaio()) + ";" +
                        srvFuncoes.doBooleanToStr(getNegAtendimento().isEstaForaDoDiaDeVisita()) + ";" +
                        getNegPedidoCapa().getObservacao() + ";" +
                        getNegPedidoCapa().getDataEntrega() + ";" +
                        srvFuncoes.doBooleanToStr(getNegAtendimento().isGpsAtivado()) + ";" +
                        srvFuncoes.doBooleanToStr(getNegAtendimento().isInternetAtivada()) + ";" +
                        getNegPedidoCapa().getNumeroNotaFiscal() + ";" +
                        "N" + ";" +
                        getNegPedidoCapa().getIdLocalExpedicao() + ";" +
                        getNegPedidoCapa().getEnviaEmail() + ";" +
                        sMotivoTroca + ";" +
                        getNegPedidoCapa().getObservacaoNfe() + ";" +
                        getNegCliente().getTipoFrete() + ";" +
                        getNegPedidoCapa().getIdEmpresaFatura() + ";" +
                        getNegPedidoCapa().getNumeroVoucher() + ";" +
                        getNegPedidoCapa().getValorVoucher() + ";" +
                        getNegPedidoCapa().getValorCombo() + ";" +
                        getNegPedidoCapa().getValorVerba() + ";" +
                        getNegPedidoCapa().getObservacaoVerba() + ";" +
                        (getNegOperacao().getPercentualAcrescimo() + "").replace(",", ".") + ";" +
                        getNegPedidoCapa().getIdTipoVerba() + ";" +
                        getNegPedidoCapa().getMotivoBonificacao() + ";" +
                        " " + ";" +
                        "@@" + "/" + ";" +
                        idPedidoVenda;

                //Itens
                for (int i = 0; i <= (dtGenerico.getItemCount() - 1); i++) {
                    // Each item segment starts with '|'; item fields use ';' and are positional
                    // too.
                    NegPedidoItem item = dtGenerico.getItem(i);
                    if (!item.isCombo()) {
                        // Example: unit 10, quantity 3, discount 5: gross 30, discount 1.50, net
                        // 28.50. A negative discount is sent as 0.
                        double nPedPerDescontoAux = (item.getDesconto() < 0 ? 0 : item.getDesconto());
                        double nPedVlrTotalSDesc = item.getValorUnitario() * item.getQuantidade();
                        double nPedVlrTotalDesc = (nPedPerDescontoAux / 100) * nPedVlrTotalSDesc;
                        // With company flex below the discount, the fixed share is taken on the
                        // gross and the rest on what remains. Example: gross 100, fixed 3,
                        // discount 8: 3 + 97 × 5 / 100 = 7.85 instead of 8.
                        if (getNegCliente().getPercentualFlexivelEmp() > 0 && (getNegCliente().getPercentualFlexivelEmp() < nPedPerDescontoAux)) {
                            double percentual = PedidoCapaView.percentualFlexivel;
                            nPedVlrTotalDesc = ((nPedVlrTotalSDesc - (nPedVlrTotalSDesc * percentual / 100)) * (nPedPerDescontoAux - percentual) / 100) + (((nPedVlrTotalSDesc) * percentual) / 100);
                        }
                        double nPedVlrTotalCDesc = nPedVlrTotalSDesc - nPedVlrTotalDesc;
                        // Normal items leave the combo id and multiplier fields empty.
                        String itemFormatadoComQuotas = "|" +
                                getNegOperacao().getId() + ";" +
                                item.getNegProduto().getId() + ";" +
                                item.getQuantidade() + ";" +
                                df2.format(nPedVlrTotalCDesc).replace(",", ".") + ";" +
                                item.getIdTabelaDePreco() + ";" +
                                df2.format(item.getValorUnitario()).replace(",", ".") + ";" +
                                df2.format(nPedVlrTotalDesc).replace(",", ".") + ";" +
                                nPedPerDescontoAux + ";" +
                                item.getPercCombo() + ";" +
                                item.getTipoDesconto() + ";" +
                                ";" +
                                ";" +
                                item.getQuantidadeAuxiliar();
                        ItensWS += itemFormatadoComQuotas;
                    } else {
                        // Combo rows expand into one segment per component with positive quantity.
                        // The row's item is reused as carrier: its product id and unit price are
                        // overwritten for each component, so afterwards it holds the last
                        // component's values.
                        for (NegRegraComboPerc regraCombo : PedidoItemView.listaRegraCombo) {
                            if (regraCombo.getId().equals(item.getIdCombo())) {
                                for (NegRegraComboBase regraComboBase : regraCombo.getListNegRegraComboBase()) {
                                    /*itens*/
                                    for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                                        if (regraComboProduto.getQuantidade() > 0) {
                                            double nPedPerDescontoAux = regraComboProduto.getPercDesconto();
                                            double nPedVlrTotalSDesc = regraComboProduto.getValorTotal() * regraCombo.getQuantidade();
                                            double nPedVlrTotalDesc = regraComboProduto.getValorDesconto() * regraCombo.getQuantidade();
                                            item.getNegProduto().setId(regraComboProduto.getCodigo());
                                            // Quantity is the component quantity times the row
                                            // quantity: 2 per combo and 3 on the row gives 6.
                                            int nQtdItemMult = srvFuncoes.converterDoubleToInt(item.getQuantidade());
                                            int quantidadeItem = regraComboProduto.getQuantidade() * nQtdItemMult;
                                            item.setValorUnitario(regraComboProduto.getValor());
                                            double nPedVlrTotalCDesctemp = nPedVlrTotalSDesc - nPedVlrTotalDesc;
                                            String itemFormatadoComQuotas = "|" +
                                                    getNegOperacao().getId() + ";" +
                                                    item.getNegProduto().getId() + ";" +
                                                    quantidadeItem + ";" +
                                                    df2.format(nPedVlrTotalCDesctemp).replace(",", ".") + ";" +
                                                    item.getIdTabelaDePreco() + ";" +
                                                    df2.format(item.getValorUnitario()).replace(",", ".") + ";" +
                                                    df2.format(nPedVlrTotalDesc).replace(",", ".") + ";" +
                                                    nPedPerDescontoAux + ";" +
                                                    item.getPercCombo() + ";" +
                                                    item.getTipoDesconto() + ";" +
                                                    item.getIdCombo() + ";" +
                                                    nQtdItemMult + ";" +
                                                    item.getQuantidadeAuxiliar();
                                            ItensWS += itemFormatadoComQuotas;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Queues the record only when a total was computed; an exception shows the message
                // and returns false, keeping the user on the screen.
                doPersistirPedido(getIdPedido(), CapaWS, ItensWS, nPedTotPedidoFormat);
            }
        } catch (Exception er) {
            srvFuncoes.mensagem(this, "Falha ao gravar o pedido para envio: " + er.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Reads the volume label so the string carries what was displayed; "0" when the label is
     * empty.
     */
    private String getTotalVolume() {
        String vol = "0";
        if (lblPedCapaTotVolume!=null && lblPedCapaTotVolume.getText()!=null && lblPedCapaTotVolume.getText().toString().length()>0) {
            vol = lblPedCapaTotVolume.getText().toString();
        }
        return vol;
    }
    /**
     * Writes nothing for order id 0 or a zero total. Status priority: user block 6, minimum score
     * on a sale 5, credit increase requested 8, credit exceeded 5, else 1 pending. An existing
     * record for the order is updated instead of inserting a second one.
     */
    private void doPersistirPedido(int idPedido, String capaWS, String itensWS, String totalPedido) {
        PerSincronia perSincronia = new PerSincronia(this);
        if (idPedido > 0 && srvFuncoes.converterStringToDouble(totalPedido) > 0) {
            NegSincronia negSincronia = new NegSincronia();
            negSincronia.setIdObjeto(idPedido);
            negSincronia.setNegRota(getNegRota());
            negSincronia.setIdCliente(getNegCliente().getId());
            negSincronia.setIdTipoObjeto(1);
            if (bloqueiaPedido) {
                negSincronia.setIdStatus(6);
                negSincronia.setWsRetorno("Envio Paralizado");
            } else if (getNegOperacao() != null && getNegRota().getPontuacaoMinima() > 0 && getNegOperacao().getTipoOperacao() == 1) {
                negSincronia.setIdStatus(5);
                negSincronia.setWsRetorno("Envio Bloqueado");
            } else if (aumentoLimiteSolcitado) {
                negSincronia.setIdStatus(8);
                negSincronia.setWsRetorno("Limite Solicitado");
            } else if (pedidoExcedeuLimiteDeCredito) {
                negSincronia.setIdStatus(5);
                negSincronia.setWsRetorno("Envio Bloqueado");
            } else {
                negSincronia.setIdStatus(1);
                negSincronia.setWsRetorno("Envio Pendente");
            }
            negSincronia.setWsString(capaWS + itensWS);
            negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - R$ " + totalPedido);
            NegSincronia sincroniaBD = perSincronia.getSincronia(negSincronia);
            if (sincroniaBD == null) {
                perSincronia.doInserir(negSincronia);
            } else {
                perSincronia.doAtualizarRegistro(negSincronia);
            }
        }
    }
    /**
     * Returns the id of the operation whose range fits the total, or "" when there are no ranges,
     * none fits, the grid is empty or an exception occurs. A selected operation already in the
     * range list is kept.
     */
    private String doValidarFaixasValorOperacao(Double valorTotalPedido) {

        String idOperacaoAjustado = "";
        boolean operacaoSelecionadaEstaNaFaixa = false;
        try {
            if (isCapaPossuiItens()) {
                List<NegOperacao> listaFaixaOperacao = getPerPedidoCapa().getListaDeOperacoesPorValorMaximoPedido(this, getNegCliente(), valorTotalPedido);
                PedidoCapaView.listaFaixaOperacao = listaFaixaOperacao;
                /*Se a faixa possuir operações, verificar se a operação selecionada está dentre elas*/
                if (listaFaixaOperacao != null && listaFaixaOperacao.size() > 0) {
                    String idOperacao = getNegOperacao().getId();
                    for (int index = 0; index < listaFaixaOperacao.size(); index++) {
                        NegOperacao negOperacao = listaFaixaOperacao.get(index);
                        if (idOperacao.equals(negOperacao.getId())) {
                            operacaoSelecionadaEstaNaFaixa = true;
                            idOperacaoAjustado = idOperacao;
                        }
                    }
                }
                /* Existe faixa de valor de operação para o cliente e
                 * a operação selecionada não está na lista de faixa de valor
                 * */
                if (listaFaixaOperacao != null && listaFaixaOperacao.size() > 0 && !operacaoSelecionadaEstaNaFaixa) {
                    // A single range applies only when the total reaches its value.
                    if (listaFaixaOperacao.size() == 1) {
                        NegOperacao negOperacao = listaFaixaOperacao.get(0);
                        if (valorTotalPedido >= negOperacao.getValorMaximoPedido()) {
                            idOperacaoAjustado = negOperacao.getId();
                        }
                    } else if (listaFaixaOperacao.size() > 1) {
                        // Pairs are compared and the last matching pair wins. Example: A at 100, B
                        // at 500, total 300: j=0, k=1 gives 300 ≥ 100 and 300 < 500, so A; j=1,
                        // k=1 is the same id and skipped; result A. The message is shown for any
                        // multi-range case.
                        for (int j = 0; j < listaFaixaOperacao.size(); j++) {
                                NegOperacao faixa1 = listaFaixaOperacao.get(j);
                            for (int k = 1; k < listaFaixaOperacao.size(); k++) {
                                NegOperacao faixa2 = listaFaixaOperacao.get(k);
                                if (!faixa1.getId().equals(faixa2.getId())) {
                                    if (valorTotalPedido >= faixa1.getValorMaximoPedido() && valorTotalPedido < faixa2.getValorMaximoPedido()) {
                                        idOperacaoAjustado = faixa1.getId();
                                    } else if (valorTotalPedido >= faixa1.getValorMaximoPedido() && valorTotalPedido >= faixa2.getValorMaximoPedido()) {
                                        idOperacaoAjustado = faixa1.getId();
                                    } else if (valorTotalPedido <= faixa1.getValorMaximoPedido() && valorTotalPedido >= faixa2.getValorMaximoPedido()) {
                                        idOperacaoAjustado = faixa2.getId();
                                    }
                                }
                            }
                        }

                        /*Mostrando mensagem informando Operação ajustada.*/
                        srvFuncoes.mensagem(this, "A operação selecionada foi ajustada de acordo com o valor do pedido.");
                    }
                }
            }
        } catch (Exception e) {
            idOperacaoAjustado = "";
        }
        return idOperacaoAjustado;
    }
    /**
     * Collects the spinner operations present in the range list and selects the first one;
     * matching uses NegOperacao.equals against id strings, and both loops stop at the first match.
     * Returns whether that first match equals idOperacao.
     */
    private boolean isOperacaoEstaParaOCliente(String idOperacao) {

        Boolean operacaoEstaNaListaDeFaixa = false;
        if (isSpinnerOperacaoPreenchido()) {
            int posicaoInicial = -1;
            List<NegOperacao> listaOperacaoTemp = new ArrayList<>();
            try {
                for (int j = 0; j < spnOperacao.getAdapter().getCount(); j++) {
                    NegOperacao negOperacao = (NegOperacao) spnOperacao.getAdapter().getItem(j);
                    for (int i = 0; i < listaFaixaOperacao.size(); i++) {
                        NegOperacao negOperacaoLista = listaFaixaOperacao.get(i);
                        if (negOperacao.equals(negOperacaoLista.getId())) {
                            listaOperacaoTemp.add(negOperacao);
                            if (negOperacao.equals(idOperacao)) {
                                operacaoEstaNaListaDeFaixa = true;
                                posicaoInicial = j;
                            }
                            i = listaFaixaOperacao.size();
                            j = spnOperacao.getAdapter().getCount();
                        }
                    }
                }
                if (posicaoInicial > -1) {
                    srvFuncoes.setSpinnerSelection(spnOperacao, posicaoInicial);
                }
            } catch (Exception e) {

            }
        }
        return operacaoEstaNaListaDeFaixa;
    }
    /**
     * Only for clients using weight ranges. Freight types F and S take the PRECO column; otherwise
     * a total weight above the route limit takes VALOR_FRETE2, and at or below it VALOR_FRETE1.
     * Example: limit 500, weight 620 selects VALOR_FRETE2.
     */
    private void doValidarFaixasDePesoParaFrete() {
        if (getNegCliente().isUtilizaFaixaDePesoParaFrete()) {
            /*Para os tipos de frete F e S, usar o campo PRECO*/
            if ((getNegCliente().getTipoFrete().equals("F") || getNegCliente().getTipoFrete().equals("S"))) {
                getValoresFrete("PRECO");
            } else {
                double pesoTotal = getPesoTotal();

                if (pesoTotal > getNegCliente().getNegRota().getFaixaDePesoPorPedido()) {
                    getValoresFrete("VALOR_FRETE2");
                } else {
                    getValoresFrete("VALOR_FRETE1");
                }
            }
        }
    }

    /**
     * Sums each row's total weight; 0 for an empty grid.
     */
    private double getPesoTotal() {

        double pesoTotal = 0;
        if (isCapaPossuiItens()) {
            PedidoItemAdapter tempAdapter = getListViewAdapter();
            for (int i = 0; i < tempAdapter.getItemCount(); i++) {
                NegPedidoItem item = tempAdapter.getItem(i);
                pesoTotal += item.getPesoTotalItem();
            }
        }
        return pesoTotal;
    }
    /**
     * For each item, the first result row with a positive value under the product id replaces its
     * unit price; items without one keep theirs. The grid then gets a new adapter. Nothing changes
     * when either list is empty, and errors are ignored.
     */
    private void getValoresFrete(String campo) {
        try {
            PedidoItemAdapter tempAdapter = getListViewAdapter();
            List<ContentValues> listCv = getPerPedidoCapa().getListaDeFretePorFaixa(this, getNegCliente(), campo, getNegTabelaDePreco().getId());
            List<NegPedidoItem> listaTemp = new ArrayList<>();
            if (listCv != null && listCv.size() > 0 && tempAdapter != null && tempAdapter.getItemCount() > 0) {
                for (int i = 0; i < tempAdapter.getItemCount(); i++) {
                    NegPedidoItem model = tempAdapter.getItem(i);
                    for (int j = 0; j < listCv.size(); j++) {
                        ContentValues contentValues = listCv.get(j);
                        double valor = srvFuncoes.converterStringToDouble(contentValues.getAsString(model.getNegProduto().getId()));
                        if (valor > 0) {
                            model.setValorUnitario(valor);
                            j = listCv.size();
                        }
                    }
                    listaTemp.add(model);
                }


                pedidoItemAdapter = new PedidoItemAdapter(this, listaTemp, getNegParametroSistema().isAplicaDescontoImposto());
                pedidoItemAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        setItemSelecionado(pedidoItemAdapter, position);
                    }
                });
                recyclerPedCadPedido.setAdapter(pedidoItemAdapter);
            }
        } catch (Exception er) {

        }
    }

	/**
	 * Builds one entry per row with discount 0 and applies them; the balance is posted only under
	 * per-client flex, then totals run with the given save flag and closing.
	 */
	private void doNaoAplicaDesconto(boolean persistir) {
		try {
			if (isCapaPossuiItens()) {
				PedidoItemAdapter adapter = getListViewAdapter();
				//Zera o desconto de todos os itens do pedido
				ArrayList<ObjetoEscalonada> objetoEscalonadas = new ArrayList<>();
				for (int i = 0; i < adapter.getItemCount(); i++) {
					NegPedidoItem negPedidoItem = adapter.getItem(i);
					ObjetoEscalonada escalonada = new ObjetoEscalonada();
					escalonada.setProdutoId(negPedidoItem.getNegProduto().getId());
					escalonada.setDescontoAjustado(0D);
					objetoEscalonadas.add(escalonada);
				}
				doAtualizarDescontoProduto(objetoEscalonadas);

				if (getNegParametroSistema().isFlexivelPorCliente()) {
					AplicaSaldoBonificacao();
				}

				doTotalizarPedido(persistir,true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies the escalated rule when there are items, then totals with the given save flag and
	 * always asks to close.
	 */
	private void doFinalizarPedido(boolean persistente) {
		if (isCapaPossuiItens()) {
			doAplicarRegraDeDesconto();
		}
		doTotalizarPedido(persistente,true);
	}

	/**
	 * Counts distinct packages and brands among items within the company flex and not excluded,
	 * while product count and value cover every item. Example: (A,X), (A,Y), (B,Y) gives 2
	 * packages, 2 brands, 3 products. Null when the grid is empty.
	 */
	private NegDescontoProgressivo getDescontoProgressivoPedido() {
		NegDescontoProgressivo descontoProgressivo = null;

		if (recyclerPedCadPedido.getAdapter() != null &&
				recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

			List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter)recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();
			List<String> codigosProdutosProgressivo = getPerPedidoCapa().getListaProdutosProgressivo(getNegCliente(), doTotalizarPedido(false, false));
			List<String> embalagens = new ArrayList<>();
			List<String> marcas = new ArrayList<>();
			descontoProgressivo = new NegDescontoProgressivo();
			double valorTotalPedido = 0D;
			for (int i = 0; i < listaPedidoItem.size(); i++) {

				if (listaPedidoItem.get(i).getDesconto() <= getNegCliente().getPercentualFlexivelEmp()) {

					boolean contar = true;

					for (int a = 0; a < codigosProdutosProgressivo.size(); a++) {
						if (codigosProdutosProgressivo.get(a).equals(listaPedidoItem.get(i).getNegProduto().getId())) {
							contar = false;
							a = codigosProdutosProgressivo.size();
						}

					}

					if (contar) {
						boolean contaEmb = true;
						boolean contaMarca = true;

						for (int j = 0; j < embalagens.size(); j++) {
							if (embalagens.get(j).equals(listaPedidoItem.get(i).getNegProduto().getIdEmbalagem())) {
								contaEmb = false;
							}
						}

						if (contaEmb) {
							embalagens.add(listaPedidoItem.get(i).getNegProduto().getIdEmbalagem());
						}

						for (int j = 0; j < marcas.size(); j++) {
							if (marcas.get(j).equals(listaPedidoItem.get(i).getNegProduto().getIdMarca())) {
								contaMarca = false;
							}
						}

						if (contaMarca) {
							marcas.add(listaPedidoItem.get(i).getNegProduto().getIdMarca());
						}
					}
				}

				valorTotalPedido += listaPedidoItem.get(i).getValorTotalItem();
			}

			descontoProgressivo.setQtdeEmbalagemPedido(embalagens.size());
			descontoProgressivo.setQtdeMarcaPedido(marcas.size());
			descontoProgressivo.setQtdeProdutoPedido(listaPedidoItem.size());
			descontoProgressivo.setValorPedido(valorTotalPedido);

		}

		return descontoProgressivo;
	}

	/**
	 * True when the summed gap above or below each minimum unit price, times quantity and rounded
	 * to two decimals, is not zero.
	 */
	private boolean isUtilizouFlexivel() {
		boolean retorno = false;

		if (recyclerPedCadPedido.getAdapter() != null &&
				recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

			List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter)recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();
			double vPlus = 0, vLess = 0;
			for (int i = 0; i < listaPedidoItem.size(); i++) {
				if (listaPedidoItem.get(i).getValorUnitarioComDesconto() < listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {

					vLess += (listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo() - listaPedidoItem.get(i).getValorUnitarioComDesconto()) * listaPedidoItem.get(i).getQuantidade();

				} else if ((listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo())) {
					vPlus += (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();
				}
			}

			vLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vLess));

			retorno = 		srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vPlus)).doubleValue() != 0 || vLess != 0;
		}

		return retorno;
	}

	/**
	 * Nets margin gained above minimum prices against losses below them, then moves
	 * InicialView.SaldoDesconto so it reflects only this order's current net, undoing the previous
	 * posting kept in vSaldoDesc and operSaldoDesc. Debits must fit within balance plus
	 * limiteFlexivel; otherwise an exception sets isSaldoDescontoLiberado false, which blocks
	 * saving, and its text is shown. Ledger entries record each reversal and posting.
	 */
	private void AplicaSaldoBonificacao()
	{
		// Starts released; only a failed balance check below lowers it.
		isSaldoDescontoLiberado = true;
		try {
			if(getNegParametroSistema().isUtilizaSaldoBonificacao()) {
				if (recyclerPedCadPedido.getAdapter() != null &&
						recyclerPedCadPedido.getAdapter().getItemCount() > 0) {

					List<NegPedidoItem> listaPedidoItem = ((PedidoItemAdapter) recyclerPedCadPedido.getAdapter()).getListaNegPedidoItem();

					double vPlus = 0, vLess = 0;
					double vTotalDescontoAcrescimo = 0;
					double vEmpresa = 0;
					String operAcrescDesc = "";
					boolean alteraDesc = false, alteraDescAnt = false;

					for (int i = 0; i < listaPedidoItem.size(); i++) {

						if (getNegCliente().getPercentualFlexivelEmp() > 0) {
							// Company flex value on the gross: unit 10, quantity 5, flex 2% adds
							// 1.00.
							vEmpresa += (listaPedidoItem.get(i).getValorUnitario() * listaPedidoItem.get(i).getQuantidade()) * getNegCliente().getPercentualFlexivelEmp() / 100;
						}

						// With the block parameter, escalated-discount items count their full
						// surplus above minimum and their shortfall is ignored.
						if (getNegParametroSistema().isBloqueiaFlexivelNaEscalonada() && listaPedidoItem.get(i).getTipoDesconto().equals("E")) {//verificar qual o tipo de desconto
							//comparar o valor unitário com a mínima
							if (listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {
								vPlus += (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();
							}
						} else {

							if (listaPedidoItem.get(i).getValorUnitarioComDesconto() < listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) {
								vLess += (listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo() - listaPedidoItem.get(i).getValorUnitarioComDesconto()) * listaPedidoItem.get(i).getQuantidade();
							} else if ((listaPedidoItem.get(i).getValorUnitarioComDesconto() > listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo())) {

								String idProduto = listaPedidoItem.get(i).getNegProduto().getId();
								double nPercentual = getPerPedidoCapa().getPercentualMargemProdutoByProduto(getNegCliente(), idProduto);

								// Example: discounted unit 12, minimum 10, quantity 5 gives 10
								// above minimum; with a 30% product margin, 3.00 counts.
								double valorAcrescimo = (listaPedidoItem.get(i).getValorUnitarioComDesconto() - listaPedidoItem.get(i).getNegProduto().getValorUnitarioMinimo()) * listaPedidoItem.get(i).getQuantidade();

								double nValorAcresc = (valorAcrescimo * nPercentual) / 100;//calcula o valor sobre o valor do acréscimo e não o valor total do produto
								vPlus += nValorAcresc;

							}
						}


					}
					vPlus += vEmpresa;

					vLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vLess));
					vPlus = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(vPlus));
					// With nothing now and nothing posted before, the whole ledger step, including
					// the header update, is skipped.
					if (vPlus != 0 || vLess != 0 || vSaldoDesc != 0) {
						// Equal nonzero gains and losses leave the sign empty and the net at 0.
						if (vLess < vPlus) {//somar no saldo
							operAcrescDesc = "+";
							vTotalDescontoAcrescimo = vPlus - vLess;
						} else if (vLess > vPlus) {//subtrair no saldo
							operAcrescDesc = "-";
							vTotalDescontoAcrescimo = vLess - vPlus;
						}

						//Compara o saldo anterior com o atual, valor e operador
						if (vSaldoDesc == vTotalDescontoAcrescimo && operSaldoDesc.equals(operAcrescDesc)) {//não houve alteração em nada
							alteraDesc = false;
							alteraDescAnt = false;
						} else if (vSaldoDesc == 0 && vTotalDescontoAcrescimo == 0) {
							//não houve alteração em nada
							alteraDesc = false;
							alteraDescAnt = false;
						} else if (vSaldoDesc == 0 && vTotalDescontoAcrescimo != 0) {//houve alteração
							alteraDesc = true;
							alteraDescAnt = false;

							if (operAcrescDesc.equals("+")) {
								if (!getNegParametroSistema().isFlexivelPorCliente()) {
									InicialView.SaldoDesconto += vTotalDescontoAcrescimo;//aqui somar sempre o saldo neste caso não haveria alterações de saldo ant e atual pois ant é igual a 0
								}
							} else {
								if (vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
									if (!getNegParametroSistema().isFlexivelPorCliente()) {
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
									}
								} else {
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel()) + " Descontos: " + vTotalDescontoAcrescimo);
								}
							}

						} else if (vSaldoDesc != 0 && vTotalDescontoAcrescimo == 0) {
							//caso o atual tenha voltado para 0, desfaz o saldo anterior
							alteraDesc = true;
							alteraDescAnt = true;

							// Net back to zero undoes the previous posting: a previous debit is
							// returned to the balance, while a previous credit must still be
							// covered by balance plus limit.
							if (operSaldoDesc.equals("-")) {
								InicialView.SaldoDesconto += vSaldoDesc;
							} else {
								if (vSaldoDesc <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
									InicialView.SaldoDesconto -= vSaldoDesc;
								} else {
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vSaldoDesc);
								}
							}
						} else if (vSaldoDesc != 0 && vTotalDescontoAcrescimo != 0) {
							// Both nonzero: undo the previous posting and apply the new one.
							// Example: previous debit 30, new credit 10: the balance rises by 10
							// and then by 30.
							alteraDesc = true;
							alteraDescAnt = true;
							if (operAcrescDesc.equals("+")) {
								InicialView.SaldoDesconto += vTotalDescontoAcrescimo;
								if (operSaldoDesc.equals("-")) {
									InicialView.SaldoDesconto += vSaldoDesc;
								} else {
									if (vSaldoDesc <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {//verifica se soma ultrapassa o limite

										InicialView.SaldoDesconto -= vSaldoDesc;//caso nao ultrapasse o total

									} else {//caso ultrapasse, desfaz o acréscimo atual
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vSaldoDesc);
									}
								}

							} else {
								if (operSaldoDesc.equals("-")) {//voltar o saldo anterior e subtrair o atual
									InicialView.SaldoDesconto += vSaldoDesc;

									if (vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
										InicialView.SaldoDesconto -= vTotalDescontoAcrescimo;
									} else {
										InicialView.SaldoDesconto -= vSaldoDesc;//mantem o saldo anterior
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + vTotalDescontoAcrescimo);
									}
								} else {
									if (vSaldoDesc + vTotalDescontoAcrescimo <= (InicialView.SaldoDesconto + getNegParametroSistema().getLimiteFlexivel())) {
										InicialView.SaldoDesconto -= (vTotalDescontoAcrescimo + vSaldoDesc);
									} else {
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + (InicialView.SaldoDesconto - vSaldoDesc) + " Descontos: " + vTotalDescontoAcrescimo);
									}
								}
							}
						}

						// Reversal entry with the opposite sign of the previous posting; status
						// "2" for clients that block orders.
						if (alteraDescAnt) {
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							negHistoricoSaldo.setOperacao(operSaldoDesc.equals("+") ? "-" : "+");
							negHistoricoSaldo.setValor("" + vSaldoDesc);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							//aqui é só para fazer a anulação
							p.doInserirHistSaldo(negHistoricoSaldo);

						}
						// Blocks the calling thread for 1.5 seconds between the reversal and the
						// new entry.
						SystemClock.sleep(1500);

						if (alteraDesc) {
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							negHistoricoSaldo.setOperacao(operAcrescDesc);
							negHistoricoSaldo.setValor("" + vTotalDescontoAcrescimo);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataHoraAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							if(getNegParametroSistema().isFlexivelPorCliente()) {
								p.doInserirHistSaldoPorCliente(negHistoricoSaldo);
							}else
							{
								p.doInserirHistSaldo(negHistoricoSaldo);
							}
						}
						// Remembers this posting for the next call and copies it into the header,
						// which doAtualizarCapa then saves.
						vSaldoDesc = vTotalDescontoAcrescimo;
						operSaldoDesc = operAcrescDesc;
						getNegPedidoCapa().setValorSaldoDesc(vSaldoDesc);
						getNegPedidoCapa().setOperSaldoDesc(operSaldoDesc);

						doAtualizarCapa();
					}
				}

				// Bonus orders with escalated bonus and typing allowed: with no controlled bonus
				// order yet, the total is debited; with one, the balance is credited and the flag
				// below debits the current total in the same call, writing entries for both.
				if (getNegOperacao().getTipoOperacao() == 2) {

					if (doVerificaPedidoBonificacaoFlexivel()) {
						if (!doIsAlteracaoBonifControlaFlexivel()) {
							InicialView.SaldoDesconto -= nPedTotPedido;
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(getNegCliente().getId());
							negHistoricoSaldo.setOperacao("-");
							negHistoricoSaldo.setValor("" + nPedTotPedido);
							negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
							negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}
							PerSincronia p = new PerSincronia(this);
							p.doInserirHistSaldo(negHistoricoSaldo);

						}else if (pedidoBonfiExistente != null) {

							isPedidoBonificacaoComFlexivelAlterado = true;

							InicialView.SaldoDesconto += nPedTotPedido;
							NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
							negHistoricoSaldo.setNegRota(getNegRota());
							negHistoricoSaldo.setIdCliente(pedidoBonfiExistente.getIdCliente());
							negHistoricoSaldo.setOperacao("+");
							negHistoricoSaldo.setValor("" + pedidoBonfiExistente.getValorTotal());
							negHistoricoSaldo.setPedido(""+pedidoBonfiExistente.getId());
							negHistoricoSaldo.setData(pedidoBonfiExistente.getDataCadastro());
							if (getNegCliente().isBloqueiaPedidos()){
								negHistoricoSaldo.setSituacao("2");
							}

							PerSincronia p = new PerSincronia(this);
							p.doInserirHistSaldo(negHistoricoSaldo);
						}
					}

					if (isPedidoBonificacaoComFlexivelAlterado) {

						InicialView.SaldoDesconto -= nPedTotPedido;
						NegHistoricoSaldo negHistoricoSaldo = new NegHistoricoSaldo();
						negHistoricoSaldo.setNegRota(getNegRota());
						negHistoricoSaldo.setIdCliente(getNegCliente().getId());
						negHistoricoSaldo.setOperacao("-");
						negHistoricoSaldo.setValor("" + nPedTotPedido);
						negHistoricoSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
						negHistoricoSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
						if (getNegCliente().isBloqueiaPedidos()){
							negHistoricoSaldo.setSituacao("2");
						}
						PerSincronia p = new PerSincronia(this);
						p.doInserirHistSaldo(negHistoricoSaldo);

						isPedidoBonificacaoComFlexivelAlterado = false;
					}
				}
			}
		}catch (Exception e){
			// Shows the text of the balance exception, or of any other failure.
			srvFuncoes.mensagem(this, e.getMessage());
		}
	}


    /**
     * Also stores the found order in pedidoBonfiExistente for AplicaSaldoBonificacao.
     */
    private boolean doIsAlteracaoBonifControlaFlexivel() {
        boolean isFlexivel = false;
        NegPedidoCapa pedidoCapa = getNegPedidoCapa();
        pedidoBonfiExistente = getPerPedidoCapa().getBonificacaoControleFlexivelExistente(pedidoCapa, getNegCliente());
        if (pedidoBonfiExistente != null)
            isFlexivel = true;

        return isFlexivel;
    }

    /**
     * Both the escalated bonus and bonus typing must be enabled for the client.
     */
    private boolean doVerificaPedidoBonificacaoFlexivel() {
        boolean isFlexivelBonificacao = false;
        boolean isBonificacaoEscalonada = getPerPedidoCapa().isUtilizaBonificacaoEscalonada(getNegCliente());
        boolean isPermitiDigitarBonif = getPerPedidoCapa().isPermitiDigitarBonificacao(getNegCliente());

        if (isBonificacaoEscalonada && isPermitiDigitarBonif)
            isFlexivelBonificacao = true;

        return isFlexivelBonificacao;
    }

    /**
     * RegraDescontoEscalonado works on the grid and returns a new adapter, which replaces the grid
     * when it has rows. The balance is posted unless flex is per channel; errors are shown.
     */
    private void doAplicarRegraDeDesconto() {
        try {
            RegraDescontoEscalonado regra_desc = new RegraDescontoEscalonado(
                    this,
                    getNegCliente(),
                    getNegOperacao().getTipoOperacao(),
                    recyclerPedCadPedido,
                    getPerPedidoCapa(),
                    getPedidoItem(),
                    getNegOperacao().getDias(),
                    getNegParamRisco(),
                    getNegTabelaDePreco().getId(),
                    getNegParametroSistema());
            adapterPedidoItem = regra_desc.doAplicarRegraDeDesconto();

            if (adapterPedidoItem != null && adapterPedidoItem.getItemCount() > 0) {
                    adapterPedidoItem.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            setItemSelecionado(adapterPedidoItem, position);
                        }
                    });

                    recyclerPedCadPedido.setAdapter(adapterPedidoItem);
                }
            if (!getNegParametroSistema().isFlexivelPorCanal()) {
                AplicaSaldoBonificacao();
            }
        } catch (Exception e) {
            srvFuncoes.mensagem(this,"Erro: "+e.getMessage());
        }
    }

    /**
     * Recomputes all totals from the grid. Weight-range freight may first replace unit prices. Per
     * row: negative discount as 0, gross, discount split around percentualFlexivel when company
     * flex applies, net, additional financial and weight. Additional financial, insurance and
     * freight are added to the total, then the credit check decides whether to save and close.
     * Returns the order total, also copied to valorTotalPedido.
     */
    private double doTotalizarPedido(boolean persistirItems,boolean fecharTela) {

        nPedTotAdf = 0;
        nPedTotPeso = 0;
        Boolean calcularSeguro = false;
        nPedTotItens = 0;
        nPedTotPedido = 0;
        nPedTotPedidoImp = 0;
        nPedTotVolume = 0;
        nPedTotSeguro = 0;
        nPedTotDesconto = 0;

        try {
            PedidoItemAdapter adapter = getListViewAdapter();

            // Empty grid: totals stay zero and nothing is saved or closed.
            if (adapter == null || adapter.getItemCount() <= 0) {
                valorTotalPedido = nPedTotPedido;
                return nPedTotPedido;
            }
            boolean calcularFrete = false;
            doValidarFaixasDePesoParaFrete();

            if(persistirItems)
            {
                valorTotalGeral = 0;
                listaItensAPersistir = null;
                listaItensAPersistir = new ArrayList<>();
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                NegPedidoItem pedidoItem = adapter.getItem(i);

                double aliquotaMaximaDesc = 0;
                if (pedidoItem.getDesconto() < 0)
                    aliquotaMaximaDesc = 0;
                else
                    aliquotaMaximaDesc = pedidoItem.getDesconto();

                double qtd = pedidoItem.getQuantidade();
                // Example: unit 20, quantity 4, discount 10: gross 80, discount 8, net 72.
                double nVlTotalItem = pedidoItem.getValorUnitario() * qtd;
                double valorDesc = aliquotaMaximaDesc / 100 * nVlTotalItem;

                // Example with company flex 5, fixed share 5 and discount 10 on gross 80: fixed
                // part 4, rest 76 × 5 / 100 = 3.8, discount 7.8, net 72.2.
                if (getNegCliente().getPercentualFlexivelEmp() > 0 && getNegCliente().getPercentualFlexivelEmp() < aliquotaMaximaDesc)
                {
                    //Caso o cliente possua um desconto acima do máximo
                    double vlrFixo = nVlTotalItem - nVlTotalItem * percentualFlexivel / 100;
                    double vlrFlex = aliquotaMaximaDesc - percentualFlexivel;

                    double sValdesVlrFixo = percentualFlexivel * nVlTotalItem / 100;
                    double sValdesVlrFlex = vlrFixo * vlrFlex / 100;

                    valorDesc = sValdesVlrFixo + sValdesVlrFlex;
                }

                double nVlTotalItemImp = nVlTotalItem - valorDesc;

                double nPesoTotalItemImp = pedidoItem.getPesoTotalItem();

                // Additional financial per row is unit price times percentage times credit days,
                // not times quantity: unit 10, 0.5%, 30 days gives 0.05 × 30 = 1.50.
                double valorAdicionalFinanceiro = pedidoItem.getValorUnitario() * getAdicionalFinanceiro() / 100;
                double valorTotalAdf = valorAdicionalFinanceiro * getNegCliente().getDiasDeCredito();

                // The tax-inclusive total uses each item's own computed value rather than the net
                // above.
                nPedTotPedidoImp += pedidoItem.getValorTotalItemImp();
                nPedTotVolume += qtd;
                nPedTotDesconto += valorDesc;
                nPedTotPedido += nVlTotalItemImp;
                nPedTotPeso += nPesoTotalItemImp;
                nPedTotAdf += valorTotalAdf;

                // The running total goes through formatarDecimal2 and back after each row, so
                // rounding happens at every step.
                nPedTotAdf = Double.parseDouble(srvFuncoes.formatarDecimal2(nPedTotAdf));
                nPedTotItens++;

                doCalcularFrete(calcularFrete);

                if(persistirItems)
                {
                    ItemPedido itemPedido = new ItemPedido();
                    // Row ids start at 1 in grid order.
                    itemPedido.setId(i+1);
                    itemPedido.setNegPedidoItem(pedidoItem);
                    itemPedido.setQuantidade(qtd);
                    itemPedido.setDescontoPercentual(aliquotaMaximaDesc);
                    listaItensAPersistir.add(itemPedido);

                    valorTotalGeral += nVlTotalItemImp;
                }
            }

            doSomarValorTotalAdf();
            doCalcularSeguro(calcularSeguro);
            doSomarValorTotalFrete();
            doSomarValorTotalSeguro();

            // Last step: depending on the credit limit it saves and closes, warns, or blocks.
            doValidarLimiteDeCredito(persistirItems, fecharTela);

        } catch (Exception e) {
            // Partial sums stay as they were when the error hit; only freight is cleared.
            srvFuncoes.mensagem(this,"Erro no calculo do pedido!!");
            nPedTotFrete = 0;
        }
        valorTotalPedido = nPedTotPedido;
        return nPedTotPedido;
    }

    /**
     * Header first; items only after the header insert succeeds, then the header is updated with
     * totals and combos and the client is marked as visited.
     */
    private void doPersistirPedido() {

        if (doPersistirCapa()) {
            doInserirItem();
            doAtualizarCapa();
            getPerPedidoCapa().marcarClienteComoPositivado(this, getNegCliente().getNegRota(),getNegCliente().getId());
        }
    }
    /**
     * Writes totals, flags and the balance posting to the header, passing the total twice. Combo
     * rules from the item screen's static list are saved as combo header and item rows. Nothing is
     * written without a current operation; errors are ignored.
     */
    private void doAtualizarCapa() {
        try {
            boolean isCombo = false;
            String motivoTroca="";
            if(PedidoItemView.listaRegraCombo != null && PedidoItemView.listaRegraCombo.size() > 0)
                isCombo = true;

            if(InicialView.motivoTroca!=null)
                motivoTroca = "" + InicialView.motivoTroca.getId();

            if(getNegOperacao()!= null)
                getPerPedidoCapa().doAtualizarCapa(
                        this,
                        getNegAtendimento(),
                        getIdPedido(),
                        nPedTotItens,
                        df2.format(nPedTotDesconto),
                        df2.format(nPedTotPedido),
                        df2.format(nPedTotPedido),
                        nPedTotSeguro,
                        nPedTotFrete,
                        nPedTotAdf,
                        "",
                        "N",
                        "N",
                        "N",
                        "N",
                        "N",
                        getNegOperacao().getId(),
                        getNegPedidoCapa().getObservacao(),
                        getNegPedidoCapa().getIdLocalExpedicao(),
                        getNegOperacao().getTipoOperacao(),
                        getNegOperacao().getDias(),
                        getNegPedidoCapa().getEnviaEmail(),
                        motivoTroca,
                        operSaldoDesc,
                        vSaldoDesc,
                        getNegPedidoCapa().getMotivoBonificacao(),
                        getNegPedidoCapa().getObservacaoNfe(),
                        getNegPedidoCapa().getIdEmpresaFatura(),
                        getNegPedidoCapa().getNumeroVoucher(),
                        getNegPedidoCapa().getValorVoucher(),
                        getNegPedidoCapa().getValorVerba(),
                        getNegPedidoCapa().getObservacaoVerba(),
                        getNegPedidoCapa().getIdTipoVerba(),
                        getNegPedidoCapa().getDescontoProgressivo(),
                        isCombo
                );
           if(PedidoItemView.listaRegraCombo != null && PedidoItemView.listaRegraCombo.size() > 0)
           {
               for (NegRegraComboPerc regraCombo : PedidoItemView.listaRegraCombo) {

                   getPerPedidoCapa().setPedidoComboCapa(
                           getNegCliente(),
                           getIdPedido(),
                           regraCombo.getId(),
                           regraCombo.getQuantidade());

                   for (NegRegraComboBase regraBase: regraCombo.getListNegRegraComboBase()) {
                       for (NegRegraComboProduto regraProduto: regraBase.getListaRegraComboProduto()) {
                           getPerPedidoCapa().setPedidoComboItem(
                                   getNegCliente(),
                                   getIdPedido(),
                                   regraCombo,
                                   regraBase,
                                   regraProduto);

                       }
                   }
               }
           }

        } catch (Exception e) {
        }
    }


    private void doInserirItem() {
        if(listaItensAPersistir != null && listaItensAPersistir.size() > 0)
        {
            int linha = 1;
                for (int i = 0; i < listaItensAPersistir.size(); i++) {

                    ItemPedido itemPedido = listaItensAPersistir.get(i);
                    if (itemPedido.getNegPedidoItem().isCombo()) {
                        for(NegRegraComboPerc regraComboPerc: PedidoItemView.listaRegraCombo)
                        {
                            if(regraComboPerc.getId().equals(itemPedido.getNegPedidoItem().getIdCombo())){
                                for(NegRegraComboBase regraComboBase: regraComboPerc.getListNegRegraComboBase())
                                {
                                    for(NegRegraComboProduto regraComboProduto: regraComboBase.getListaRegraComboProduto())
                                    {
                                        if(regraComboProduto.getQuantidade() > 0)
                                        {
                                            NegPedidoItem pedidoItem = itemPedido.getNegPedidoItem();
                                            pedidoItem.getNegProduto().setId(regraComboProduto.getCodigo());
                                            int qtdTotal = regraComboProduto.getQuantidade() * regraComboPerc.getQuantidade();
                                            doPersistirItem(pedidoItem, qtdTotal, regraComboProduto.getPercDesconto(),linha);
                                            linha++;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        doPersistirItem(itemPedido.getNegPedidoItem(), itemPedido.getQuantidade(), itemPedido.getDescontoPercentual(),linha);
                        linha++;

                        if (isAtualizaEstoqueCaminhao()) {
                            doAtualizaEstoqueCaminhao(itemPedido.getNegPedidoItem());
                        }
                    }
                }
        }
    }

    /**
     * && binds first: (stock parameter and type 3) or type 10.
     */
    private boolean isAtualizaEstoqueCaminhao() {
        return (getNegParametroSistema().isValidaEstoquePe() &&
                getNegOperacao().getTipoOperacao() == 3)
                || getNegOperacao().getTipoOperacao() == 10;
    }

    /**
     * Drops the old header without balance or sync handling so a re-save does not duplicate it,
     * then inserts. "S" is sent when getTipo is 0. For type 5 under ERP origin 3 the chosen sale
     * order is linked. Exceptions return false, which skips the items.
     */
    private boolean doPersistirCapa() {
        boolean retorno = false;
        String motivoTroca="";
        if(InicialView.motivoTroca!=null)
            motivoTroca = "" + InicialView.motivoTroca.getId();
        try {
            //Exclui a capa antes de Inserir, caso o pedido já exita não será duplicado.
            doDeletarPedido(false, false);

            retorno = getPerPedidoCapa().doInserirCapa(
                    this,
                    getNegAtendimento(),
                    getIdPedido(),
                    getNegOperacao().getId(),
                    (getNegOperacao().getTipo() == 0) ? "S" : "N",
                    getNegTabelaDePreco().getId(),
                    "",
                    "",
                    "",
                    nPedTotAdf,
                    "0",
                    getNegPedidoCapa().getNumeroNotaFiscal(),
                    getNegPedidoCapa().getDataEntrega(),
                    getNegPedidoCapa().getObservacao(),
                    getNegPedidoCapa().getIdLocalExpedicao(),
                    getNegOperacao().getTipoOperacao(),
                    getNegOperacao().getDias(),
                    getNegPedidoCapa().getEnviaEmail(),
                    motivoTroca,
                    getNegPedidoCapa().getMotivoBonificacao(),
                    getNegPedidoCapa().getObservacaoNfe(),
                    getNegPedidoCapa().getIdEmpresaFatura(),
                    getNegPedidoCapa().getNumeroVoucher(),
                    getNegPedidoCapa().getValorVoucher(),
                    getNegPedidoCapa().getValorVerba(),
                    getNegPedidoCapa().getObservacaoVerba(),
                    getNegPedidoCapa().getIdTipoVerba(),
                    getNegPedidoCapa().getDescontoProgressivo()
                    );

            if (retorno && getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao().getTipoOperacao() == 5)
            {
                getPerPedidoCapa().doAtualizarCapaComIdBonificacaoPercentualSap(this,getNegAtendimento(), getNegPedidoCapa().getNegPedidoEscolhido().getId(), getIdPedido());
            }

        } catch (Exception e) {
        }

        return retorno;
    }
    /**
     * Double.toString always uses '.' as the separator, whatever the locale.
     */
    private void doPersistirItem(NegPedidoItem pedidoItem, double quantidade, double descontoPercentual, int linha) {
        getPedidoItem().inserirItem(
                getNegCliente(),
                pedidoItem,
                getIdPedido(),
                pedidoItem.getNegProduto().getId(),
                pedidoItem.getIdTabelaDePreco(),
                Double.toString(descontoPercentual).replace(",", "."),
                quantidade,
                Double.toString(pedidoItem.getValorUnitario()).replace(",", "."),
                linha,
                pedidoItem.getNegProduto().getPeso(),
                pedidoItem.getCombo(),
                Double.toString(pedidoItem.getPercCombo()).replace(",", "."),
                pedidoItem.getTipoDesconto(),
                pedidoItem.getQuantidadeAuxiliar()
        );
    }

    private void doAtualizaEstoqueCaminhao(NegPedidoItem pedidoItem) {
        getPedidoItem().atualizarEstoqueCaminhao(pedidoItem);
    }

    /**
     * The limit is checked only when closing. With risk parameters an excess always blocks;
     * without them route flag 1 blocks, flag 2 warns and then saves and closes on OK, and higher
     * flag values do nothing further. No excess, or not closing, goes straight to
     * doValidaFecharTela.
     */
    private void doValidarLimiteDeCredito(boolean salvar, boolean fecharTela) {

        pedidoExcedeuLimiteDeCredito = false;

        if (isExcedeuLimiteDeCredito() && fecharTela) {

            if (getNegParamRisco() != null) {
                pedidoExcedeuLimiteDeCredito = true;
                doBloquearEncerramentoDoPedido();
            } else {
                if (getNegRota().getBloqueiaLimiteDeCreditoExcedido() == 1) {
                    pedidoExcedeuLimiteDeCredito = true;
                    doBloquearEncerramentoDoPedido();
                } else if (getNegRota().getBloqueiaLimiteDeCreditoExcedido() == 2)
                    doAvisarLimiteDeCreditoExcedido();
            }

        } else
            doValidaFecharTela(salvar, fecharTela);
    }

    /**
     * Saves only when asked and the balance check passed; closes under the same condition,
     * otherwise refreshes the total labels.
     */
    private void doValidaFecharTela(boolean salvar, boolean fecharTela) {
        if (salvar && isSaldoDescontoLiberado)
            doPersistirPedido();

        if (fecharTela && isSaldoDescontoLiberado)
            doFecharTela();
        else
            setComponentes();
    }

    private void doFecharTela() {

        // For clients that block orders, both answers send the order and return to the summary
        // once it is written for sending. "Sim" marks status "2", and "Não" clears it.
        if (getNegCliente().isBloqueiaPedidos()) {
            doMensagemBloquearPedido();
        } else {
            setStatusFlexivel("");
            if (doEnviarPedidoWS(getListViewAdapter()))
                doVoltarResumoPedido();
        }
    }

    /**
     * "Sim" keeps the order blocked; "Não" clears the status and sends.
     */
    private void doMensagemBloquearPedido() {
        AlertDialog.Builder alerta = getInstanciaAlert("Deseja manter o pedido bloqueado para confirma\u00e7\u00e3o?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                doMarcarPedidoBloqueado();
            }
        });

        alerta.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                setStatusFlexivel("");
                if (doEnviarPedidoWS(getListViewAdapter()))
                    doVoltarResumoPedido();
            }
        });

        alerta.show();
    }

    /**
     * bloqueiaPedido gives the sync record status 6; the ledger gets "2" and the balance moves by
     * vSaldoDesc.
     */
    protected void doMarcarPedidoBloqueado() {
        bloqueiaPedido = true;
        setStatusFlexivel("2");
        if (doEnviarPedidoWS(getListViewAdapter()))
            doVoltarResumoPedido();
    }


    /**
     * Writes the status to this order's ledger entries; "2" also moves the shared balance by
     * vSaldoDesc, up when the header sign is "+", down otherwise.
     */
    private void setStatusFlexivel(String situacaoFlexivel) {
        NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
        negHistSaldo.setNegRota(getNegRota());
        negHistSaldo.setIdCliente(getNegCliente().getId());
        negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
        negHistSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
        negHistSaldo.setSituacao(situacaoFlexivel);

        PerSincronia sinc = new PerSincronia(this);
        sinc.doBloqLibHist(negHistSaldo);
        if(situacaoFlexivel.equals("2")){
            if(getNegPedidoCapa().getOperSaldoDesc().equals("+")){
                InicialView.SaldoDesconto += vSaldoDesc;
            } else {
                InicialView.SaldoDesconto -= vSaldoDesc;
            }
        }

    }

    /**
     * Clears the parked grids and combo list before opening the summary, so the next order starts
     * clean.
     */
    private void doVoltarResumoPedido() {
        doFinalizarVariaveis();
        startActivity(new Intent(this, ResumoPedidoView.class));
        finish();
    }

    /**
     * Each adder below adds its part to the order total only when positive.
     */
    private void doSomarValorTotalAdf() {
        if (nPedTotAdf > 0)
            nPedTotPedido += nPedTotAdf;
    }

    private void doSomarValorTotalSeguro() {
        if (nPedTotSeguro > 0)
            nPedTotPedido += nPedTotSeguro;
    }

    private void doSomarValorTotalFrete() {
        if (nPedTotFrete > 0)
            nPedTotPedido += nPedTotFrete;
    }

    /**
     * Example: total 1000, freight 50, rate 0.2: (1050 × 0.2) / 100 = 2.10.
     */
    private void doCalcularSeguro(boolean isCalculaSeguro) {
        if ((getNegCliente().getAliquotaSeguro() > 0) && isCalculaSeguro) {
            nPedTotSeguro = ((nPedTotPedido + nPedTotFrete) * getNegCliente().getAliquotaSeguro()) / 100;
        }
    }

    /**
     * Freight is total weight × total volume × the client's freight factor, accumulated per call.
     */
    private void doCalcularFrete(boolean isCalculaFrete) {
        if (isCalculaFrete) {
            nPedTotFrete += nPedTotPeso * nPedTotVolume * getNegCliente().getFretePeso();
        }
    }

    /**
     * Rows without a matching entry are dropped from the rebuilt grid, so callers pass one entry
     * per row.
     */
    private void doAtualizarDescontoProduto(ArrayList<ObjetoEscalonada> lista) {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<>();
            NegPedidoItem negPedidoItem;
            ObjetoEscalonada objeto;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int j = 0; j < lista.size(); j++) {
                objeto = lista.get(j);
                // Setting i to the item count ends the inner loop, so each entry adjusts the first
                // item of its product not already taken.
                for (int i = 0; (i < adapter.getItemCount()); i++) {
                    negPedidoItem = adapter.getItem(i);
                    if (negPedidoItem.getNegProduto().getId().equals(objeto.getProdutoId()) && !listaNegGrade.contains(negPedidoItem)) {
                        negPedidoItem.setDesconto(objeto.getDescontoAjustado());
                        listaNegGrade.add(negPedidoItem);
                        i = adapter.getItemCount();
                    }
                }
            }
            setListViewAdapter(listaNegGrade);
        }
    }

    /**
     * Every rebuild attaches the row click handler; an empty list removes the adapter.
     */
    private void setListViewAdapter(List<NegPedidoItem> lista) {
        if ((lista != null) && (lista.size() > 0)) {
            pedidoItemAdapter = new PedidoItemAdapter(PedidoCapaView.this, lista, getNegParametroSistema().isAplicaDescontoImposto());
            pedidoItemAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    setItemSelecionado(pedidoItemAdapter, position);
                }
            });
            recyclerPedCadPedido.setAdapter(pedidoItemAdapter);
        } else {
            recyclerPedCadPedido.setAdapter(null);
        }
    }

    /**
     * Does not call super, so back only leaves through paths that call finish(). Marks the return
     * first; ERP origins 3 and 4 run their own closing checks before the common one.
     */
    @Override
    public void onBackPressed() {
        setPedidoRewarding();
        if (getNegParametroSistema().getERPDeOrigem() == 3) {
            doEncerrarPedidoSap();
        } else if (getNegParametroSistema().getERPDeOrigem() == 4) {
            doEncerrarPedidoSapOne();
        } else {
            doValidarStatusOperacao();
        }
    }

    /**
     * With items, a dispatch location is required, and bonus orders also need a reason.
     */
    private void doEncerrarPedidoSapOne() {

        if (isCapaPossuiItens() && (getNegPedidoCapa().getIdLocalExpedicao() == null || getNegPedidoCapa().getIdLocalExpedicao().equals(""))) {
            srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Informe o local de expedição antes de encerrar o pedido!!!", "OK");
        } else if (isCapaPossuiItens() && (getNegOperacao() != null) && (getNegOperacao().getTipoOperacao() == 2) && (getNegPedidoCapa().getMotivoBonificacao() == null || getNegPedidoCapa().getMotivoBonificacao().equals(""))) {
            srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Informe o motivo da bonificação!!!", "OK");
        } else {
            doValidarStatusOperacao();
        }
    }

    /**
     * Status 0 continues closing; 1 to 3 show why not. Case 3 with no operation closes anyway.
     */
    private void doValidarStatusOperacao() {
        switch (getOperacaoStatus()) {
            case 0:
                doEncerrarPedidoOutros();
                break;
            case 1:
                srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Este cliente já possui movimento com esta operação!", "OK");
                break;
            case 2:
                srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "A operação só pode ser alterada por outra do mesmo tipo!!", "OK");
                break;
            case 3:
                if (getNegOperacao() != null) {
                    srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Operação possui o prazo de " + getNegOperacao().getChequeFaturamento() + " superior ao prazo do cliente de " + getNegCliente().getChequeFaturamento() + " dias!!", "OK");
                } else {
                    doEncerrarPedidoOutros();
                }
                break;
        }
    }

    /**
     * Rule numbers match the validation switch; rule 13 has no case here and passes every
     * operation. Exceptions, such as a null operation under most rules, return false.
     */
    private boolean doValidarOperacao(NegOperacao negOperacao) {
        boolean isOperacaoValida = false;
        try {
            switch (getNegRota().getRegraCondicaoDeFornecimento()) {
                case 1: // PERMITE: PRAZOS IGUAIS AO CADASTRO, ISENTO BONIFICACAO E TROCA
                    if ((negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() &&
                            negOperacao.getDias() == getNegCliente().getDiasDeCredito()) ||
                            (getNegOperacao() != null && negOperacao.getTipoOperacao() == 2) ||
                            (getNegOperacao() != null && negOperacao.getTipoOperacao() == 3))
                        isOperacaoValida = true;
                    break;
                case 2: // PERMITE: TODOS
                    isOperacaoValida = true;
                    break;
                case 3: // PERMITE: SO O PRAZO DE PAGAMENTO DO CADASTRO
                    if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento())
                        isOperacaoValida = true;
                    break;
                case 4: // PERMITE SO PRIMEIRO PRAZO IGUAL E SEGUNDO IGUAL OU MENOR QUE O CADASTRO
                    if (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento() &&
                            negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
                        isOperacaoValida = true;
                    break;
                case 5: // IGUAIS OU MENORES QUE AS DO CADASTRO
                    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() &&
                            negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
                        isOperacaoValida = true;
                    break;
                case 6: // PERMITE SO PRIMEIRO PRAZO IGUAL OU MENOR QUE O CADASTRO
                    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento())
                        isOperacaoValida = true;
                    break;
                case 7: //PERMITE SO IGUAIS OU MENORES QUE OS DO CADASTRO
                    if (negOperacao.getChequeFaturamento() <= getNegCliente().getChequeFaturamento() &&
                            negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
                        isOperacaoValida = true;
                    break;
                case 8:// PERMITE SO O SEGUNDO PRAZO DE PAGAMENTO IGUAL AO CADASTRO
                    if (negOperacao.getDias() == getNegCliente().getDiasDeCredito())
                        isOperacaoValida = true;
                    break;
                case 9: //PERMITE SO O SEGUNDO PRAZO DE PAGAMENTO IGUAL OU MENOR QUE O DO CADASTRO
                    if (negOperacao.getDias() <= getNegCliente().getDiasDeCredito())
                        isOperacaoValida = true;
                    break;
                case 10:// PERMITE SO PRIMEIRO PRAZO 1 OU IGUAL AO CADASTRO, COM SEGUNDO PRAZO IGUAL OU MENOR
                    if ((negOperacao.getChequeFaturamento() == 1 || negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento())
                            && (negOperacao.getDias() <= getNegCliente().getDiasDeCredito()))
                        isOperacaoValida = true;
                    break;
                case 11://PERMITE SO PRIMEIRO PRAZO 1 OU OS DOIS PRAZOS IGUAIS AO CADASTRO
                    if (negOperacao.getChequeFaturamento() == 1 || (negOperacao.getChequeFaturamento() == getNegCliente().getChequeFaturamento()
                            && negOperacao.getDias() == getNegCliente().getDiasDeCredito()))
                        isOperacaoValida = true;
                    break;
                case 12: // VALIDA PELA REGRA DE OPERACAO SAP
                    if (isOperacaoSap(negOperacao))
                        isOperacaoValida = true;
                    break;
                default:
                    isOperacaoValida = true;
                    break;
            }
        } catch (Exception ex) {
            isOperacaoValida = false;
        }
        return isOperacaoValida;
    }


    /**
     * 0 valid; 3 when the supply rule rejects the operation. Under ERP origin 3 or with the
     * per-operation parameter no further checks run; otherwise 1 when the client already used the
     * operation, else 2 when its type differs from the parked one.
     */
    private int getOperacaoStatus() {
        int operacaoStatus = 0;
        try {
            if (doValidarOperacao(getNegOperacao())) {
                if (getNegParametroSistema().getERPDeOrigem() != 3) {
                    if (getNegParametroSistema().getPermitePedidoOperacao() != 1) {
                        operacaoStatus = getStatusSeOperacaoJaExiste(getNegOperacao().getId());
                        if (operacaoStatus != 1) {
                            boolean isOperacaoFoiAlteradaPorUmaComTipoDiferente = (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() != getNegOperacao().getTipoOperacao());
                            if (isOperacaoFoiAlteradaPorUmaComTipoDiferente)
                                operacaoStatus = 2;
                        }
                    }
                }
            } else {
                operacaoStatus = 3;
            }
        } catch (Exception e) {
        }
        return operacaoStatus;
    }

    /**
     * Asks the database only at these moments: new orders when opening empty on the forward pass
     * or closing with items on return, changed orders when closing with items and a changed
     * operation.
     */
    private int getStatusSeOperacaoJaExiste(String idOperacao) {
        int operacaoStatus = 0;
        try {
            if (isValidaOperacaoModoInsercao() || isValidaOperacaoModoAlteracao()) {
                int valoriza = getPerPedidoCapa().verificarClienteOperacao(PedidoCapaView.this, getNegCliente(), idOperacao);
                if (valoriza > 0)
                    operacaoStatus = 1;
            }
        } catch (Exception e) {
        }

        return operacaoStatus;
    }

    private boolean isValidaOperacaoModoInsercao() {
        return (getNegPedidoCapa().getModoPedido() == 0 && (isValidaOperacaoAoAbrirPedidoModoInsercao() || isValidaOperacaoAoFecharPedidoModoInsercao()));
    }


    private boolean isValidaOperacaoModoAlteracao() {
        return (getNegPedidoCapa().getModoPedido() == 1 && isValidaOperacaoAoFecharPedidoModoAlteracao());
    }

    private boolean isValidaOperacaoAoAbrirPedidoModoInsercao() {
        return (isPedidoFowarding() && !isCapaPossuiItens());
    }

    private boolean isValidaOperacaoAoFecharPedidoModoInsercao() {
        return (isPedidoRewinding() && isCapaPossuiItens());
    }

    private boolean isValidaOperacaoAoFecharPedidoModoAlteracao() {
        return (isPedidoRewinding() && isCapaPossuiItens() && isOperacaoAlterada());
    }

    /**
     * A total below the operation minimum shows a message. With a total, invoice "0" and no chosen
     * sale order, an invoice number is asked for; a percentage bonus copies the chosen order's id
     * as invoice number.
     */
    private void doEncerrarPedidoSap() {
        if (isValorMinimoValidoSap()) {
            if ((nPedTotPedido > 0) && getNegPedidoCapa().getNumeroNotaFiscal().equals("0") && getNegPedidoCapa().getNegPedidoEscolhido() == null) {
                doSolicitarNumeroNotaFiscal();
            } else if ((nPedTotPedido > 0) && getNegPedidoCapa().getNegPedidoEscolhido() != null && (getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 5)) {
                // Numero nota fiscal
                getNegPedidoCapa().setNumeroNotaFiscal(getNegPedidoCapa().getNegPedidoEscolhido().getId() + "");
                doEncerrarPedido();
            } else {
                doEncerrarPedido();
            }
        } else {
            srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor mínimo aceito para o pedido: R$" + getNegOperacao().getValorMinimoPedido(), "OK");
        }
    }

    /**
     * Checks run in order and the first failure shows a message and stops: bonus maximum, acerto
     * balance, exchange maximum, minimum for sales, flex balance, invoice minimum, operation
     * minimum, freight type. All passing leads to doEncerrarPedido.
     */
    private void doEncerrarPedidoOutros() {
        if ((getNegPedidoCapa().getNegOperacaoTmp() != null)) {
            if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 2 && getNegParamRisco() != null && getNegParamRisco().getPercBonificacao() > 0) {
                double valorMaximo = getPerPedidoCapa().getValorMaxBonifTroca(getNegCliente(), "" + getNegParamRisco().getPercBonificacao(), getNegPedidoCapa());
                if (valorMaximo < nPedTotPedido) {
                    srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor do pedido de bonificação excede o valor máximo permitido, Valor Máximo: " + valorMaximo, "OK");
                    return;
                }
            }
            if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 2 && getNegParametroSistema().getPercentualBonifAcerto() > 0 && isCapaPossuiItens() && isPedidoFoiAlterado) {
                if (!isPossuiSaldoAcerto()) {
                    srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor excede o permitido de R$" + srvFuncoes.formatDouble(mSaldo, 2), "OK");
                    return;
                }
            }
            if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 3 && getNegParamRisco() != null && getNegParamRisco().getPercTroca() > 0) {
                double valorMaximo = getPerPedidoCapa().getValorMaxBonifTroca(getNegCliente(), "" + getNegParamRisco().getPercTroca(), getNegPedidoCapa());
                if (valorMaximo < nPedTotPedido) {
                    srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor do pedido de troca excede o valor máximo permitido, Valor Máximo: " + valorMaximo, "OK");
                    return;
                }
            }
        }
        if ((getNegOperacao() != null) && (getNegOperacao().getTipoOperacao() == 1) && (nPedTotPedido > 0) && (getNegParametroSistema().getValorMinimo() > 0)) {
            if (isCapaPossuiItens()) {
                if (nPedTotPedido < getNegParametroSistema().getValorMinimo()) {
                    // A first row that is a combo exempts the order from the sales minimum.
                    if (!((NegPedidoItem) adapterPedidoItem.getListaNegPedidoItem().get(0)).isCombo()) {
                        srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor mínimo do pedido é: R$" + getNegParametroSistema().getValorMinimo(), "OK");
                        return;
                    }
                }
            }
        }
        if ((isPedidoBonificacaoValido() && doVerificaPedidoBonificacaoFlexivel()) || isFlexivelPorClienteInvalido()) {
            srvFuncoes.mensagem(PedidoCapaView.this, "Saldo flexível insuficiente para o pedido ");
            return;
        }
        if (isValorMinimoValido()) {
            if (isValorMinimoSaib()) {
                if (getNegParametroSistema().isObrigaCifFob()){
                    if (isCapaPossuiItens() && !getNegPedidoCapa().isSalvarComplemento()){
                        srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "É obrigatório informar o tipo de Frete no Complemento do Pedido!", "OK");
                        return;
                    }
                }

                doEncerrarPedido();
            } else {
                srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor mínimo do pedido para a operação selecionada é: R$" + getNegOperacao().getValorMinimoPedido(), "OK");
            }
        } else {
            if (listaPedCombos != null && listaPedCombos.size() > 0) {
                srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor mínimo aceito para o pedido: R$" + getNegCliente().getNegRota().getValorMinimoNotaFiscal() + "\n\n Soma dos pedidos R$: " + srvFuncoes.formatDouble((nPedComboTotal + nPedTotPedido), 2), "OK");
            } else {
                srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor mínimo aceito para o pedido: R$" + getNegCliente().getNegRota().getValorMinimoNotaFiscal(), "OK");
            }
        }
    }

    /**
     * True when a type-2 order's total exceeds the shared balance; doEncerrarPedidoOutros then
     * refuses to close.
     */
    private boolean isPedidoBonificacaoValido() {
        boolean isValido = false;
        if (getNegOperacao().getTipoOperacao() == 2) {
            if (nPedTotPedido > InicialView.SaldoDesconto) {
                isValido = true;
            }
        }
        return isValido;
    }

    /**
     * True under per-client flex when the order has discounts larger than the client's flex
     * balance.
     */
    private boolean isFlexivelPorClienteInvalido() {
        boolean invalido = false;
        if (getNegParametroSistema().isFlexivelPorCliente()) {
            double saldoFlexivelCliente = getPerPedidoCapa().getSaldoFlexivelCliente(getNegCliente());
            if ((nPedTotDesconto != 0) && !(saldoFlexivelCliente >= nPedTotDesconto)) {
                invalido = true;
            }
        }
        return invalido;
    }

    /**
     * mSaldo is kept in a field because the over-limit message shows it. Example: (totalAcerto 800
     * + adiantamento 200) * 10 / 100 = 100, minus 30 already used gives 70. An order of 40 then
     * passes, since 70 >= 40.
     */
    private boolean isPossuiSaldoAcerto() {
        boolean valido = false;
        double totalDebito = getNegCliente().getAliquotaSeguro();
        PerAcerto mAcerto = new PerAcerto(this);
        double valorUltimoConsignaddo = mAcerto.getUltimoPedConsignado(getNegCliente());
        double valorAdiantamento = valorUltimoConsignaddo - totalDebito;
        mSaldo = ((getPedidoItem().getTotalAcerto(getNegCliente()) + valorAdiantamento) * getNegParametroSistema().getPercentualBonifAcerto()) / 100;
        double saldoUtilizado = getPerPedidoCapa().getPedidosBonifBrinde(getNegCliente());
        mSaldo -= saldoUtilizado;
        if (mSaldo >= nPedTotPedido) {
            valido = true;
        }
        return valido;
    }

    /**
     * True unless the total and operation minimum are positive, there are items and the total is
     * below it: minimum 150 with total 120 gives false.
     */
    private boolean isValorMinimoSaib() {
        boolean isValorMinimoValido = true;
        if (nPedTotPedido > 0) {
            if (getNegOperacao().getValorMinimoPedido() > 0) {
                if (isCapaPossuiItens()) {
                    if (nPedTotPedido < getNegOperacao().getValorMinimoPedido()) {
                        isValorMinimoValido = false;
                    } else {
                        isValorMinimoValido = true;
                    }
                }
            }
        }
        return isValorMinimoValido;
    }

	/**
	 * Digits-only input in a non-cancelable dialog; the typed text is stored as is, even empty,
	 * and closing continues.
	 */
	private void doSolicitarNumeroNotaFiscal()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.laypedidocapanumnf);
		dialog.setTitle("Informe o campo a seguir");

		final EditText edtNotaFiscal = dialog.findViewById(R.id.edtNrNf);
		edtNotaFiscal.setInputType(InputType.TYPE_CLASS_NUMBER);

		Button btnSalvar = dialog.findViewById(R.id.btnSalvarNrNf);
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

	/**
	 * Skipped under ERP origin 3, which uses isValorMinimoValidoSap, and when the first row is a
	 * combo.
	 */
	private boolean isValorMinimoValido()
	{
		boolean isValorMinimoValido = true;

		// ERP de origem 3 = SAP, validado em isValorMinimoValidoSap
		if (isControlaValorMinimo() && getNegParametroSistema().getERPDeOrigem()!= 3)
		{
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

		if ((nPedTotPedido > 0) && (getNegOperacao().getValorMinimoPedido() > 0) && isCapaPossuiItens() && getNegParametroSistema().getERPDeOrigem() == 3 &&  nPedTotPedido < getNegOperacao().getValorMinimoPedido())
		{
			isValorMinimoValido = false;
		}

		return isValorMinimoValido;
	}

	/**
	 * Saves only with items and a reason: table replicated, order changed, complement saved or
	 * credit exceeded; otherwise leaves without saving.
	 */
	private void doEncerrarPedido()
	{
		try {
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

	/**
	 * Saves only when isTabelaSelecionadaEstaForaDaGrade finds the selected table on the grid.
	 */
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

	/**
	 * In change mode an emptied order is deleted with balance and sync cleanup; every case returns
	 * to the summary.
	 */
	private void doEncerrarFalha()
	{
		if(!isCapaPossuiItens() && ResumoPedidoView.acao.equals("Alterar"))
		{
			doDeletarPedido(true,true);
		}
		doVoltarResumoPedido();
	}

	/**
	 * Reverses the last posting: a ledger entry with the opposite sign and the balance moved back.
	 * Nothing happens when no positive amount was posted.
	 */
	private void doAjustarSaldoBonificacao()
	{
		if(getNegParametroSistema().isUtilizaSaldoBonificacao()) {
			if (vSaldoDesc > 0) {
				NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
				negHistSaldo.setNegRota(getNegCliente().getNegRota());
				negHistSaldo.setIdCliente(getNegCliente().getId());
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
		return getNegCliente().getNegRota().getValorMinimoNotaFiscal() > 0
				&& getNegOperacao() != null
				&& getNegOperacao().getTipoOperacao() == 1
				&& recyclerPedCadPedido.getAdapter() != null
				&& recyclerPedCadPedido.getAdapter().getItemCount() > 0;
	}

	/**
	 * Other combo orders count toward the invoice minimum. Example: minimum 300, this order 200,
	 * combos 150: 350 passes. The combo list is kept for the message.
	 */
	private boolean isTotalPedidoMaiorQueValorMinimo()
	{
		boolean isTotalMaiorQueValorMinimo = false;

		List<NegPedido> listaDePedidosDeCombo = getPerPedidoCapa().getListaDePedidosDeCombo(this, getNegCliente());
		listaPedCombos = listaDePedidosDeCombo;
		if (listaDePedidosDeCombo !=null && listaDePedidosDeCombo.size() > 0)
		{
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
		PedidoCapaView.adapterPedidoItem = null;
		PedidoCapaView.adapterPedidoItemTmp = null;
		PedidoItemView.listaRegraCombo      = null;
	}

	/**
	 * Dialog 200 px smaller than the detected screen each way. Taps store the chosen sale order in
	 * the header; Escolher needs one and then sells, Cancelar clears it.
	 */
	private void doShowPopUpPedidoSap() {
		dialogSap = new Dialog(this);
		ContentValues content;
		content = srvFuncoes.detectarResolucao(this);
		int altura = (int) content.getAsInteger("Altura");
		int largura = (int) content.getAsInteger("Largura");

		dialogSap.setContentView(R.layout.layselecaopedidobonifsap);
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
		getNegPedidoCapa().setNegPedidoEscolhido(null);
		doFechar();
	}

	private void doFechar() {
		dialogSap.cancel();
	}

	private void doEscolherPopUpSap() {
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

	/**
	 * getChildAt counts only visible rows, so the adapter position is offset by the first visible
	 * one: first visible 10, position 12 gives child 2.
	 */
	public void doColorirLinhaSelecionadaSap(AdapterView<?> adapter, int position) {
		try {
			if(adapter != null && adapter.getCount()>0) {
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
				}
			}
			adapter.getChildAt(position - adapter.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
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
			lsvPedidoSap.setAdapter(null);
		}
	}

	private PerPedidoCapa getPerPedidoCapa()
	{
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

	/**
	 * With the request parameter the user may ask for an increase; otherwise only a message is
	 * shown, and the order is neither saved nor closed.
	 */
	private void doBloquearEncerramentoDoPedido()
	{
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

	/**
	 * OK starts the request task; Cancela saves and closes anyway, with the credit flag giving a
	 * blocked status.
	 */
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

	/**
	 * The flag is raised before the task runs, so any later save uses status 8. The requested
	 * value is valorTotalGeral plus 0.01 passed through converterDoubleToInt. Task results return
	 * to taskProcessoFinalizado.
	 */
	private void doinserirAumentoCredito()
	{
		try
		{
			taskRegistraAumentoCredito = null;
			aumentoLimiteSolcitado = true;
			String valor = "" + srvFuncoes.converterDoubleToInt(valorTotalGeral + 0.01);
			taskRegistraAumentoCredito = new TaskRegistraAumentoCredito(this,getNegCliente(),getNegPedidoCapa(),getNegOperacao(),valor);
			taskRegistraAumentoCredito.delegate = this;
			taskRegistraAumentoCredito.execute();
		}	catch (Exception ex){
		}
	}

	private String getMensagemLimiteDeCreditoExcedido()
	{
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

	/**
	 * This order's value plus the client's logged term sales on the order date; valorTotalGeral is
	 * current only after a totalization that persisted items.
	 */
	private double getValorTotalGeralDeVendasAPrazo()
	{
		PerResumoPedido perResumoPedido = new PerResumoPedido(this);
		double valor = perResumoPedido.getValorPedidosVendaAPrazoLog(getNegCliente(), getNegPedidoCapa().getDataPedido());
		return valorTotalGeral + valor;
	}

	/**
	 * Needs limit validation enabled, a term sale or a type-1 operation with risk parameters, and
	 * a total above the client's limit.
	 */
	private boolean isExcedeuLimiteDeCredito()
	{
		return isValidaLimiteDeCreditoExcedido() && (isOperacaoVendaAPrazo() || (getNegParamRisco() != null && getNegOperacao().getTipoOperacao() == 1)) && isTotalDeVendasExcedeLimiteDeCredito();
	}

	private boolean isTotalDeVendasExcedeLimiteDeCredito()
	{
		return getValorTotalGeralDeVendasAPrazo() > getNegCliente().getLimiteDeCredito();
	}

	/**
	 * Valorized and with credit days above 0.
	 */
	private boolean isOperacaoVendaAPrazo()
	{
		return getNegOperacao().getValoriza() == 1 && getNegOperacao().getDias() > 0;
	}

	/**
	 * With risk parameters the limit percentage decides; without them the client limit and the
	 * route flag must both be positive.
	 */
	private boolean isValidaLimiteDeCreditoExcedido()
	{
		NegParamRisco negParamRisco = getNegParamRisco();

		if(negParamRisco != null)
			return getNegParamRisco().getPerc_limite() > 0;
		else
			return getNegCliente().getLimiteDeCredito() > 0 && getNegRota().getBloqueiaLimiteDeCreditoExcedido() > 0;
	}

	/**
	 * After a successful request the order is saved and the screen closed.
	 */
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

	/**
	 * Codes 4, 5 and 9 count as success and lead to saving and closing; 1, 2, 3, 0, 10, 11 and 17
	 * show a message and keep the screen. Any other code does nothing, and exceptions are ignored.
	 */
	@Override
	public void taskProcessoFinalizado(Integer resultado) {

		try
		{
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

	/**
	 * Returns false, so the click is not reported as consumed.
	 */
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

	/**
	 * Consultation-only visits get no items. Change mode offers Excluir, Alterar and Complemento;
	 * otherwise only Novo.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		if (!getNegAtendimento().isApenasConsultaCliente()) {

			if (ResumoPedidoView.acao.equals("Alterar")) {
				menu.add(Menu.NONE, 2, Menu.NONE, "Excluir").setIcon(R.drawable.mnuir);
				menu.add(Menu.NONE, 1, Menu.NONE, "Alterar").setIcon(R.drawable.mnuna);
				menu.add(Menu.NONE, 3, Menu.NONE, "Complemento").setIcon(R.drawable.mnucomplemento);
			} else
				menu.add(Menu.NONE, 0, Menu.NONE, "Novo").setIcon(R.drawable.mnurzsocialfant);
		}
		return true;
	}

	/**
	 * Ids 0 to 3 as added in onCreateOptionsMenu; always reports the selection as handled.
	 */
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
