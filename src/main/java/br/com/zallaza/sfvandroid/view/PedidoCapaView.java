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

/**
 * Order header screen. As ITaskDelegate it receives the results of the stock, product-block and
 * credit tasks it starts.
 */
public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    private final static String MENSAGEM_PORTAL = "Portal SaibGeo: ";
    private final static String MENSAGEM_PORTAL_CAMPOS_NULOS = "Portal SaibGeo: Existem campos nulos!";
    private final static String MENSAGEM_PORTAL_EMPRESA = "Portal SaibGeo: Empresa não cadastrada!";
    private final static String MENSAGEM_PORTAL_CAMPO_MAIOR = "Portal SaibGeo: Campo maior que o permitido!";
    private final static String MENSAGEM_PORTAL_SFV_INDISPONIVEL = "Portal SaibGeo: Portal SFV indisponível!";
    private final static String MENSAGEM_PORTAL_SOLICITACAO_ENVIADA = "Solicitação enviada com sucesso!!";
    public static final int WAIT_TIME = 1500;

	/**
	 * These static fields outlive any single instance of this screen and are readable from other
	 * classes, so their values carry over between openings.
	 */
	public static PedidoItemAdapter adapterPedidoItem;
    public static PedidoItemAdapter adapterPedidoItemTmp;

    public static PedidoItemAdapter pedidoItemAdapter;

	public static boolean isPedidoFoiAlterado = false;

	public static boolean calcIsOlderForm = false;

    public static double vSaldoDesc = 0;
    public static double valorTotalPedido = 0;
    public static double limiteFlexivel = 0;
    public static double percentualFlexivel = 0;

	public static String operSaldoDesc = "";
	public static String sOrigem = "";

	private static List<NegOperacao> listaFaixaOperacao = null;

	public static List<NegTabelaDePreco> listaTabPreco = null;

	double nPedTotVolume = 0;
	double nPedTotDesconto = 0;
	double nPedTotPedido = 0;
	double nPedComboTotal = 0;
	double nPedTotPedidoImp = 0;
	double nPedTotFrete = 0;
	double nPedTotSeguro = 0;
	double nPedTotAdf = 0;
	double nPedTotPeso = 0;
	private double mSaldo = 0;

	int nPedTotItens = 0;

    int hiddenFields = 0;

    NegOperacao operacaoPadrao = null;

    PerPedidoItem perPedidoItem = null;
    PerPedidoCapa perPedidoCapa = null;
    NegPedidoItem negPedidoItemSelecionado = null;
    NegPedido pedidoBonfiExistente = null;


    TaskRegistraAumentoCredito taskRegistraAumentoCredito = null;
    boolean pedidoExcedeuLimiteDeCredito = false;
    boolean aumentoLimiteSolcitado = false;

    boolean isSaldoDescontoLiberado = true;

	boolean bloqueiaPedido = false;

	boolean isPedidoBonificacaoComFlexivelAlterado = false;

	double valorTotalGeral = 0;

    boolean tabelaFixada = false;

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

	RecyclerView recyclerPedCadPedido = null;
	ListView lsvPedidoSap = null;
	Spinner spnTabelaDePreco = null;
	Spinner spnOperacao = null;
    Button btnFixarTabPreco = null;
    Dialog dialogSap = null;

    private final int VENDER =  0;
    private final int ALTERAR = 1;
    private final int EXCLUIR = 2;
    private final int COMPLEMENTO = 3;

    final int PEDIDO_WARNING_OPERACAO_NORMAL = 0;
    final int PEDIDO_WARNING_OPERACAO_JA_EXISTE = 1;
    final int PEDIDO_WARNING_OPERACAO_TIPO_ALTERADO = 2;
    final int PEDIDO_WARNING_OPERACAO_NAO_LIBERADA_CLIENTE = 3;

	/**
	 * Always two decimals, e.g. 3.5 gives "3.50".
	 */
	DecimalFormat df2 = new DecimalFormat("0.00");
    /**
     * At least two integer digits and two to four decimals, e.g. 3.5 gives "03.50" and 1.23456
     * gives "01.2346".
     */
    DecimalFormat df = new DecimalFormat("#00.00##");

    List<ItemPedido> listaItensAPersistir = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

		recyclerPedCadPedido.setLayoutManager(new LinearLayoutManager(this));
        recyclerPedCadPedido.setHasFixedSize(true);

		spnOperacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				doSelecionarOperacao(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spnTabelaDePreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
				doSelecionarTabelaDePreco(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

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


		// Called last, once every view is bound and every listener is attached. It fills and
		// selects the spinners, and that relies on both.
		doIniciarView();
	}

	private void doIniciarView() {
        // Order matters. Parameters must reset operacaoPadrao before operations are loaded and
        // selected, and the mode and extras are configured before the flexible percentages are
        // zeroed.
        setParametros();
        getOperacoes();
        doConfigurarModoSistema();
        doConfigurarExtras();
        setPercentuaisFlexivelZero();
        // Stock and blocked-product lookups are skipped while rewinding. Both also run only when
        // the system parameter requires stock validation.
        if (!isPedidoRewinding()) {
            doConsultaEstoque();
        }
        if (!isPedidoRewinding()) {
            doConsultaProdutoBloquear();
        }
    }

    private void getOperacoes() {
        // When rewinding, the operation already chosen is kept instead of reloading and
        // reselecting from the list.
        if (isPedidoRewinding()) {
            doManterOperacaoSelecionada();

        } else {
            getListaDeOperacoes();
        }
    }

	private void setParametros() {
		// The "Descricao" list type titles the screen with the company name. Any other type uses
		// the trade name.
		if (getTipoLista().equals("Descricao")) {
			setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
		} else {
			setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
		}
        // Cleared here because setParametros runs before getOperacoes. The default is then applied
        // only if something sets it in between.
        operacaoPadrao = null;
	}

    private void doConsultaEstoque() {
        if (getNegParametroSistema().isValidaEstoque()) {

            try {
                // The previous task reference is dropped before a new one starts. Any failure to
                // create or start the task is ignored and the screen opens anyway.
                taskEstoque = null;
                taskEstoque = new TaskEstoque(this, getNegRota());
                taskEstoque.execute();
            } catch (Exception e) {
            }
        }
    }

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

	private boolean isAplicarCustomizacaoMaxiwilhem() {
        // The Maxiwilhem default-operation rule applies only when the route's price-table rule is
        // 2.
        return getNegCliente().getNegRota().getRegraTabelaDePreco() == 2;
    }

	private void getListaDeOperacoes() {
		try {
			List<NegOperacao> lista = getListaDeOperacoesPorTipoDeAcao();
			// With no operations at all, the spinner, the current operation and the spinner's
			// enabled state are left as they were.
			if (lista != null && lista.size() > 0) {
				setListaDeOperacoes(lista);
				// The range check by operation and the rule-2 default are mutually exclusive. The
				// range check takes precedence.
				if (isAplicarFaixaPorOperacao()) {
					doValidarFaixaPorOperacao();
				} else if (isAplicarCustomizacaoMaxiwilhem()) {
					getListaDeOperacoesCadidatasADefault(lista);
				}
				setOperacaoEscolhida(true);
			}
		} catch (Exception e) {
		}
	}

	private List<NegOperacao> getListaDeOperacoesPorTipoDeAcao() {
		List<NegOperacao> lista = null;
		// When altering an order, operations of the same type as the order's are tried first. A
		// null or empty result falls back to the general list.
		if (ResumoPedidoView.acao.equals("Alterar")) {
			lista = getListaDeOperacoesPeloTipoDaOperacaoSelecionada();
		}
		if (lista == null || lista.size() == 0) {
			lista = getListaDeOperacoesGeral();
		}
		return lista;
	}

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

    private void doSelecionarOperacaoPadrao() {
	    if (operacaoPadrao != null) {
	        srvFuncoes.setSpinnerSelection(spnOperacao, getPosicaoSpinnerByIdOperacao(operacaoPadrao.getId()));
            // Cleared after one use, so a later reload of the list won't force this selection
            // again.
            operacaoPadrao = null;
        }
    }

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
        return getPerPedidoCapa().getListaDeOperacoesPorTipo(this, getNegCliente(), getIdPedido(), getNegParametroSistema().getERPDeOrigem());
    }

    private List<NegOperacao> getListaDeOperacoesGeral() {
        return getPerPedidoCapa().getListaDeOperacoesGeral(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    private void setOperacaoEscolhida(boolean isEnabled) {
		try {
			srvFuncoes.setSpinnerSelection(spnOperacao, getPosicaoSpinnerByIdOperacao(getNegOperacao().getId()));
			spnOperacao.setEnabled(isEnabled);
		} catch (Exception e) {
		}
	}

	private void setTabelaEscolhida(boolean isEnabled) {
		try {
			if (isSpinnerTabelaDePrecoPreenchido()) {

				srvFuncoes.setSpinnerSelection(spnTabelaDePreco,
						getPosicaoSpinnerByIdTabelaDePreco(getNegTabelaDePreco().getId()));

				// Only when BloqTabOpcional is 1 does the caller's flag decide whether the table
				// can be changed. Otherwise the spinner is always enabled.
				if (getNegParametroSistema().getBloqTabOpcional()==1){
					spnTabelaDePreco.setEnabled(isEnabled);
				} else {
					spnTabelaDePreco.setEnabled(true);
				}

			// Runs only when the price table spinner has items, and after the selection above has
			// been made.
			doFixarTabelaParaComodatos();

			}
		} catch (Exception e) {
		}
	}

    /***********************
     * RECUPERAR POSIÇÃO DO SPINNER
     **********************/

	private int getPosicaoSpinnerByIdOperacao(String idOperacao) {
		int posicao = 0;
		try {

			if (spnOperacao.getAdapter() != null && spnOperacao.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnOperacao.getAdapter().getCount(); i++) {
					NegOperacao negOperacao = (NegOperacao) spnOperacao.getAdapter().getItem(i);

					if (negOperacao.getId().equals(idOperacao)) {
						posicao = i;
						// Setting i to the count ends the loop at the first match, so the earliest
						// matching item wins. If no item matches, or the adapter is null or empty,
						// position 0 is returned and the first operation gets selected.
						i = spnOperacao.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
		}
		return posicao;
	}

	private int getPosicaoSpinnerByIdTabelaDePreco(String idTabelaDePreco) {
		int posicao = 0;
		try {

			if (spnTabelaDePreco.getAdapter() != null && spnTabelaDePreco.getAdapter().getCount() > 0) {
				for (int i = 0; i < spnTabelaDePreco.getAdapter().getCount(); i++) {
					NegTabelaDePreco negTabelaDePreco = (NegTabelaDePreco) spnTabelaDePreco.getAdapter().getItem(i);

					if (negTabelaDePreco.getId().equals(idTabelaDePreco)) {
						posicao = i;
						// Same early exit as above: the first table with this id wins, and an
						// unmatched id falls back to position 0.
						i = spnTabelaDePreco.getAdapter().getCount();
					}
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		return posicao;
	}

    private boolean isOperacaoCandidataAPadrao(NegOperacao negOperacao) {

        boolean isOperacaoCandidataAPadrao = false;

        if (negOperacao != null) {
            try {

                // A candidate has the client's cheque setting and credit days, and tipoOperacao 1.
                // All three must hold. A failure while reading them counts as not a candidate.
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

    private NegOperacao getOperacaoQueSeEncaixaNaSelecao(List<NegOperacao> lista) {

        NegOperacao negOperacaoEncontrada = null;

        if (lista != null && lista.size() > 0) {

            for (int i = 0; i < lista.size(); i++) {

                NegOperacao negOperacao = lista.get(i);

                if (negOperacao.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                    negOperacaoEncontrada = negOperacao;
                    // The first candidate whose price table equals the client's table wins. With
                    // no match the method returns null, and that null is passed to setNegOperacao.
                    i = lista.size();
                }
            }
        }
        return negOperacaoEncontrada;
    }
}
