/*
 * Shows a customer's scaled bonus order header, where the user picks a bonus operation and a price
 * table, reviews the order's items and total, and can reprice every item from one table. On
 * creation the operation spinner is filled and set to the current operation. Each operation
 * selection reloads the price table spinner and picks a table from the route's table rule. The
 * existing bonus order is found through PerResumoPedido and GerenciaResumoPedido, and its first
 * summary drives the total label and the item list. The "Novo" menu opens the bonus rule screen
 * only after a sale order with scaled combo items exists, and first offers to delete an existing
 * bonus order.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.classe.AdapterViewResumoBonificacaoEscalonada;
import br.com.zallaza.sfvandroid.classe.GerenciaResumoPedido;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoBonificacaoCapaView extends CommonView implements PopupMenu.OnMenuItemClickListener {

    public static NegPedidoCapa negPedidoCapa = null;
    /**
     * Static, so it outlives this activity; doIniciarModuloBonificacao sets it to null and
     * initListaNegPedidoItem creates it empty when needed.
     */
    public static List<NegPedidoItem> listaNegPedidoItem = null;

    Spinner spnTabelaDePreco = null;
    Spinner spnOperacao = null;
    TextView lblPedCapaVlrTotal = null;
    Button btnFixarTabPreco = null;

    RecyclerView recyclerView = null;

    AdapterViewResumoBonificacaoEscalonada adapter = null;

    AdapterView<?> adapterView = null;
    DecimalFormat df2 = new DecimalFormat("0.00");
    DecimalFormat df = new DecimalFormat("#00.00##");

    double valorTotalGeral = 0;
    double nPedTotVolume = 0;
    double nPedTotDesconto = 0;
    double nPedTotPedido = 0;
    double nPedTotFrete = 0;
    double nPedTotSeguro = 0;
    double nPedTotAdf = 0;
    double nPedTotPeso = 0;
    int nPedTotItens = 0;

    List<ItemPedido> listaItensAPersistir = null;
    /**
     * Items of the current bonus order, rebuilt by setListaItensPedido; it stays null when no
     * bonus order exists and is set back to null after deletion, which isCapaPossuiItens checks.
     */
    List<NegPedidoItem> listaItens = null;

    NegOperacao operacaoPadrao = null;

    PerPedidoItem perPedidoItem = null;
    PerPedidoCapa perPedidoCapa = null;

    NegPedidoItem negPedidoItemSelecionado = null;

    PerResumoPedido perResumoPedido = null;

    /**
     * The customer's existing scaled bonus order, looked up on start and again in doVender;
     * doAtualizaItens uses its order id when saving repriced items.
     */
    ResumoPedido resumoPedido = null;
    /**
     * First sale order with scaled combo items, set by validaBonificacao when the "Novo" action
     * passes validation.
     */
    ResumoPedido resumoPedidoVenda = null;

    GerenciaResumoPedido gerenciaResumoPedido = null;

    /**
     * One id is used by both the popup menu and the options menu, so both lead to doVender.
     */
    private final int VENDER = 0;

    TextView txtMenu = null;
    TextView txvValorTotalPedido;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laypedidobonificacaocapa);

        spnTabelaDePreco = findViewById(R.id.spnTabelaDePreco);
        spnOperacao = findViewById(R.id.spnPedCapaOperacao);
        lblPedCapaVlrTotal = findViewById(R.id.lblPedCapaVlrTotal);
        btnFixarTabPreco = findViewById(R.id.btnFixarTabPrecoBonifEscalonada);
        txvValorTotalPedido = findViewById(R.id.colValorTotal);
        txtMenu = findViewById(R.id.txtMenu);

        // Listeners are attached before doIniciarView fills the spinners, so selections made while
        // filling them reach these handlers.
        spnOperacao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int posicao, long id) {
                doSelecionarOperacao(adapter, posicao);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spnTabelaDePreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View view, int posicao, long id) {
                doSelecionarTabelaDePreco(adapter, posicao);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });

        btnFixarTabPreco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPerguntarAntesDeReplicar();
            }
        });

        // Runs last because every step in it reads or fills the views bound above.
        doIniciarView();
    }

    /**
     * Order matters: initView must create recyclerView before setInstanciaGeranciaAcaoPedido
     * passes it to GerenciaResumoPedido, and setTotalPedidoWidget needs both that manager and the
     * RecyclerView.
     */
    private void doIniciarView() {
        doPreencheSpinnerOperacao();
        setParametros();
        initView();
        setInstanciaGeranciaAcaoPedido();
        setInstanciaResumoPedidoBonificacao();
        setTotalPedidoWidget();
    }

    /**
     * Only the first bonus summary is used: its total goes in the label and its items fill the
     * list; with no summary the label is hidden and the list is left unchanged.
     */
    private void setTotalPedidoWidget() {
        List<ResumoPedido> listaPedidos = gerenciaResumoPedido.getListaDePedidosBonificacao();

        if (listaPedidos != null && listaPedidos.size() > 0){
            txvValorTotalPedido.setText("R$ " + listaPedidos.get(0).getValorTotalPedido());
            setListaItensPedido(listaPedidos);
        }
        else{
            txvValorTotalPedido.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the order's items from storage by the first summary's order id and sets a new adapter,
     * so any earlier list shown is replaced.
     */
    private void setListaItensPedido(List<ResumoPedido> itensPedido) {

        listaItens = new ArrayList<NegPedidoItem>();
        listaItens = getPerPedidoCapa().getListaDeItensByIdPedido(PedidoBonificacaoCapaView.this, getNegCliente(), itensPedido.get(0).getIdPedido(), false, 0);

        adapter = new AdapterViewResumoBonificacaoEscalonada(PedidoBonificacaoCapaView.this, listaItens);
        recyclerView.setAdapter(adapter);
    }

    private void setParametros() {
        // The title takes the form "id - name" of the current customer.
        setTitle(getNegCliente().getId() + " - " + getNegCliente().getNome());
    }

    private void initView() {
        recyclerView = findViewById(R.id.rvListBonificacaoEscalonada);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The operation spinner is filled and the current operation selected only when at least one
     * bonus operation is returned; on an empty list or an exception the spinner keeps its previous
     * state.
     */
    private void doPreencheSpinnerOperacao() {
        try {
            List<NegOperacao> lista = getListaDeOperacoesGeral();

            if (lista != null && lista.size() > 0) {
                setListaDeOperacoes(lista);
                setOperacaoEscolhida(true);
            }
        } catch (Exception ex) {
        }
    }

    private void doLimparSelecao() {
        try {
            if (adapterView != null) {
                for (int i = 0; i < adapterView.getCount(); i++) {
                    adapterView.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Bonus operations for the current customer, filtered by the ERP origin in the system
     * parameters.
     */
    private List<NegOperacao> getListaDeOperacoesGeral() {
        return getPerPedidoCapa().getListaDeOperacoesBonificacao(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    // Instancia
    private PerPedidoCapa getPerPedidoCapa() {
        // Created lazily once and reused by every header lookup in this screen.
        if (perPedidoCapa == null) {
            perPedidoCapa = new PerPedidoCapa(this);
        }

        return perPedidoCapa;
    }

    /**
     * Creates the shared list only when it is null, so items already in it are kept.
     */
    public static void initListaNegPedidoItem() {
        if (listaNegPedidoItem == null) {
            listaNegPedidoItem = new ArrayList<NegPedidoItem>();
        }
    }

    private void setListaDeOperacoes(List<NegOperacao> lista) {
        try {
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegOperacao> adapter = new SpinnerAdapterPadrao<NegOperacao>(this, lista, false);
                spnOperacao.setAdapter(adapter);
            } else {
                spnOperacao.setAdapter(null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Selects the spinner entry whose id matches the current operation; a null operation or any
     * other error is swallowed, and then the enabled state is left as it was.
     */
    private void setOperacaoEscolhida(boolean isEnabled) {
        try {
            srvFuncoes.setSpinnerSelection(spnOperacao, getPosicaoSpinnerByIdOperacao(getNegOperacao().getId()));
            spnOperacao.setEnabled(isEnabled);
        } catch (Exception ex) {
        }
    }

    /**
     * Linear search that returns the index of the first entry with the given id. Setting i to the
     * count ends the loop early, so later duplicates are ignored. An id that is not found, or an
     * empty adapter, yields 0. For ids ["5","7","7"], searching "7" returns 1.
     */
    private int getPosicaoSpinnerByIdOperacao(String idOperacao) {
        int posicao = 0;

        try {
            if (spnOperacao.getAdapter() != null && spnOperacao.getAdapter().getCount() > 0) {
                for (int i = 0; i < spnOperacao.getAdapter().getCount(); i++) {
                    NegOperacao negOperacao = ((NegOperacao) spnOperacao.getAdapter().getItem(i));

                    if (negOperacao.getId().equals(idOperacao)) {
                        posicao = i;
                        // encerra o laço
                        i = spnOperacao.getAdapter().getCount();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return posicao;
    }


    /**
     * A position of -1 clears the operation. Any other position stores it and reloads the price
     * tables, so changing the operation always redoes the table choice.
     */
    private void doSelecionarOperacao(AdapterView<?> adapter, int posicao) {

        if (posicao > -1) {
            setNegOperacao((NegOperacao) adapter.getItemAtPosition(posicao));

            doCarregarTabelasDePreco();
        } else {
            setNegOperacao(null);
        }
    }

    /**
     * The table list first selects the customer's own table. If the spinner then has entries, the
     * route's rule can override that choice.
     */
    private void doCarregarTabelasDePreco() {
        getListaDeTabelasDePrecos();

        if (isSpinnerTabelaDePrecoPreenchido()) {
            getTabelaDePrecoPeloParametro();

            if (ResumoPedidoView.acao.equals("Alterar")) {
                getTabelaDePrecoPeloParametro();
            }
        }
    }

    /**
     * Callers ignore the result. It is false only on an exception. An empty list leaves the
     * previous operation's tables in the spinner.
     */
    private boolean getListaDeTabelasDePrecos() {
        boolean isTabelasCarregadas = true;

        try {
            List<NegTabelaDePreco> lista = getListaDeTabelasDePrecoValidadas();

            if (lista != null && lista.size() > 0) {
                setSpinnerAdapterTabelaDePreco(lista);
                doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePreco(), true);
            }
        } catch (Exception ex) {
            isTabelasCarregadas = false;
        }

        return isTabelasCarregadas;
    }

    /**
     * Re-enables the spinner before loading, so a lock applied for the previous operation does not
     * carry over; the rule-based selection may lock it again.
     */
    private List<NegTabelaDePreco> getListaDeTabelasDePrecoValidadas() {
        spnTabelaDePreco.setEnabled(true);
        return getListaDeTabelasPorTipoDeOperacaoBonificacao();
    }

    private List<NegTabelaDePreco> getListaDeTabelasDePrecoDoCliente() {
        return getPerPedidoCapa().getListaDeTabelasDoCliente(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem(), isClientePossuiTabelaOpcional());
    }

    private List<NegTabelaDePreco> getListaDeTabelasDePrecoNotInBonificacaoETroca() {
        return getPerPedidoCapa().getListaDeTabelasDePrecoNotInBonificacaoETroca(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
    }

    /**
     * Depends on a current operation, because its tipoOperacao filters the tables.
     */
    private List<NegTabelaDePreco> getListaDeTabelasPorTipoDeOperacaoBonificacao() {
        return getPerPedidoCapa().getListaDeTabelasPorTipoDeOperacaoBonificacao(this, getNegCliente(), getNegOperacao().getTipoOperacao(), getNegParametroSistema().getERPDeOrigem());
    }

    private List<NegTabelaDePreco> getListaGeralDeTabelasDePreco() {

        return getPerPedidoCapa().getListaDeTabelasDePrecoGeral(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());

    }

    private boolean isSpinnerTabelaDePrecoPreenchido() {
        return spnTabelaDePreco.getAdapter() != null && spnTabelaDePreco.getAdapter().getCount() > 0;
    }

    private void setSpinnerAdapterTabelaDePreco(List<NegTabelaDePreco> lista) {
        try {
            if (lista != null && lista.size() > 0) {
                SpinnerAdapterPadrao<NegTabelaDePreco> adapter = new SpinnerAdapterPadrao<NegTabelaDePreco>(this, lista, false);
                spnTabelaDePreco.setAdapter(adapter);
            } else {
                spnTabelaDePreco.setAdapter(null);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Picks the table from the route's regraTabelaDePreco value. Values 2, 3 and 4 have their own
     * handlers and any other value uses the default. The numbered rules lock the spinner, while
     * the default leaves it editable.
     */
    private void getTabelaDePrecoPeloParametro() {

        switch (getNegCliente().getNegRota().getRegraTabelaDePreco()) {
            case 2:
                setParametroTabelaDois();
                break;
            case 3:
                setParametroTabelaTres();
                break;
            case 4:
                setParametroTabelaQuatro();
                break;
            default:
                setParametroTabelaDefault();
                break;
        }
    }

    /**
     * Rule 2 always uses the operation's own table and locks the spinner.
     */
    private void setParametroTabelaDois() {
        doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), false);
    }

    /**
     * Rule 3 prefers the customer's optional table when one exists and getBloqTabOpcional is 1.
     * Otherwise it uses the operation's table only when valoriza is 2. If neither applies, the
     * customer's table chosen while loading the list stays selected.
     */
    private void setParametroTabelaTres() {
        if (isClientePossuiTabelaOpcional() && getNegParametroSistema().getBloqTabOpcional() == 1) {
            doSelecionarTabelaOpcional();
        } else if (getNegOperacao().getValoriza() == 2) {
            doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), false);
        }
    }

    /**
     * Rule 4 uses the operation's table when valoriza is 2, and otherwise the route's own table,
     * locked in both cases.
     */
    private void setParametroTabelaQuatro() {
        if (getNegOperacao().getValoriza() == 2) {
            doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getNegRota().getTabelaDePreco(), false);
        }
    }

    /**
     * Keeps the current table when the operation's table id is the empty string, when valoriza is
     * 2, or while altering. Otherwise it switches to the operation's table. The spinner stays
     * editable, and errors are swallowed without changing the selection.
     */
    private void setParametroTabelaDefault() {
        try {
            String idTabelaDePreco;

            if (getNegOperacao().getIdTabelaDePreco().equals("") || getNegOperacao().getValoriza() == 2 || ResumoPedidoView.acao.equals("Alterar")) {
                idTabelaDePreco = getNegTabelaDePreco().getId();
            } else {
                idTabelaDePreco = getNegOperacao().getIdTabelaDePreco();
            }

            doSelecionarTabelaDePreco(idTabelaDePreco, true);
        } catch (Exception ex) {
        }
    }

    /**
     * True only when the optional id is not "0", not empty and different from the main table. For
     * main "10" and optional "10" the result is false.
     */
    private boolean isClientePossuiTabelaOpcional() {
        return !(getNegCliente().getIdTabelaDePrecoOpcional().equals("0") || getNegCliente().getIdTabelaDePrecoOpcional().length() <= 0 || getNegCliente().getIdTabelaDePrecoOpcional().equals(getNegCliente().getIdTabelaDePreco()));
    }

    /**
     * Falls back to the customer's main table when the spinner is empty, when there is no optional
     * table, or when the operation's tipo is not above 0.
     */
    private void doSelecionarTabelaOpcional() {
        if (isSpinnerTabelaDePrecoPreenchido() && isClientePossuiTabelaOpcional() && getNegOperacao().getTipo() > 0) {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePrecoOpcional(), false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePreco(), false);
        }
    }

    /**
     * Spinner callback: -1 clears the current table, and any other position stores the selected
     * entry.
     */
    private void doSelecionarTabelaDePreco(AdapterView<?> adapter, int posicao) {
        if (posicao > -1) {
            setNegTabelaDePreco(((NegTabelaDePreco) adapter.getItemAtPosition(posicao)));
        } else {
            setNegTabelaDePreco(null);
        }
    }

    /**
     * The table is looked up in storage by id. When nothing is found, the current table and
     * spinner state stay unchanged.
     */
    private void doSelecionarTabelaDePreco(String idTabelaDePreco, boolean isEnabled) {
        NegTabelaDePreco negTabelaDePreco = getTabelaDePrecoById(idTabelaDePreco);

        if (negTabelaDePreco != null) {
            setNegTabelaDePreco(negTabelaDePreco);
            setTabelaEscolhida(isEnabled);
        }
    }

    private NegTabelaDePreco getTabelaDePrecoById(String idTabelaDePreco) {
        return getPerPedidoCapa().getTabelaDePrecoById(this, getNegCliente(), idTabelaDePreco);
    }

    /**
     * If the current table is not among the spinner entries, the position search returns 0. The
     * first entry is then selected, and the spinner callback makes that entry the current table.
     */
    private void setTabelaEscolhida(boolean isEnabled) {
        try {
            if (isSpinnerTabelaDePrecoPreenchido()) {
                srvFuncoes.setSpinnerSelection(spnTabelaDePreco, getPosicaoSpinnerByIdTabelaDePreco(getNegTabelaDePreco().getId()));
                spnTabelaDePreco.setEnabled(isEnabled);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Same first-match search as for operations; a missing id or empty adapter gives position 0.
     */
    private int getPosicaoSpinnerByIdTabelaDePreco(String idTabelaDePreco) {
        int posicao = 0;

        try {
            if (spnTabelaDePreco.getAdapter() != null && spnTabelaDePreco.getAdapter().getCount() > 0) {
                for (int i = 0; i < spnTabelaDePreco.getAdapter().getCount(); i++) {
                    NegTabelaDePreco negTabelaDePreco = ((NegTabelaDePreco) spnTabelaDePreco.getAdapter().getItem(i));

                    if (negTabelaDePreco.getId().equals(idTabelaDePreco)) {
                        posicao = i;
                        // encerra o laço
                        i = spnTabelaDePreco.getAdapter().getCount();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return posicao;
    }

    /**
     * The dialog names the currently selected table, so the replica uses whatever table is current
     * when "Sim" is pressed; "Não" does nothing.
     */
    private void doPerguntarAntesDeReplicar() {
        AlertDialog.Builder alerta = getInstanciaAlert("Este procedimento irá utilizar os valores da tabela " + getNegTabelaDePreco().getNome() + " para todos os itens da bonificação. Deseja continuar?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                doFixarTabelaDePreco();
            }
        });

        alerta.setNegativeButton("Não", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });

        alerta.show();
    }

    /**
     * Each item's unit price is read for the selected table and product. Priced items are updated
     * in place and collected, and the loop stops at the first item whose price is not above 0.
     */
    private void doFixarTabelaDePreco() {
        if (isCapaPossuiItens()) {

            List<NegPedidoItem> lista = new ArrayList<>();

            for (int i = 0; i < listaItens.size(); i++) {

                NegPedidoItem negPedidoItem = (NegPedidoItem) listaItens.get(i);

                Double precoUn = getPerPedidoItem().carregarPrecoItemEspecifico(PedidoBonificacaoCapaView.this, getNegCliente(), getNegTabelaDePreco().getId(), negPedidoItem.getNegProduto().getId());

                if (precoUn > 0) {

                    negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
                    negPedidoItem.setValorUnitario(precoUn);

                    lista.add(negPedidoItem);

                } else {
                    // interrompe o laço: item sem preço na tabela selecionada
                    i = recyclerView.getAdapter().getItemCount();
                    srvFuncoes.mensagem(this, "O procedimento foi interrompido porque existem itens lançados que não possuem preço para a tabela selecionada!!");
                }
            }

            // Saving happens only when every listed item got a price. For example, with 3 items
            // and the second priced 0, one item is collected, 3 differs from 1, and nothing is
            // written.
            if (recyclerView.getAdapter().getItemCount() == lista.size()) {

                adapter = new AdapterViewResumoBonificacaoEscalonada(PedidoBonificacaoCapaView.this, lista);
                recyclerView.setAdapter(adapter);
                doAtualizaItens(lista);
            }
        } else {
            srvFuncoes.mensagem(this, "Não há itens para a replicação da tabela!!");
        }
    }

    /**
     * True only when the list view exists and the loaded item list has at least one entry.
     */
    private boolean isCapaPossuiItens() {
        boolean isCapaPossuiItens = false;

        try {
            if (recyclerView != null && listaItens != null && listaItens.size() > 0) {
                isCapaPossuiItens = true;
            }
        } catch (Exception ex) {
        }

        return isCapaPossuiItens;
    }

    /**
     * Saves the repriced items under the bonus order's id. On success it updates the header from
     * those items, then reloads the total and rebuilds the list from storage.
     */
    private void doAtualizaItens(List<NegPedidoItem> itensAlterados) {

        if (getPerPedidoItem().doAlteraItensTabelaFixadaBonifEscalonada(itensAlterados, resumoPedido.getIdPedido(), getNegCliente())) {
            srvFuncoes.mensagem(this, "Itens alterados com sucesso");
            updateCapaBonificacao(itensAlterados);
            setTotalPedidoWidget();
        } else {
            srvFuncoes.mensagem(this, "Erro");
        }
    }

    // Instancia
    private PerPedidoItem getPerPedidoItem() {
        if (perPedidoItem == null) {
            perPedidoItem = new PerPedidoItem(this);
        }

        return perPedidoItem;
    }

    private void updateCapaBonificacao(List<NegPedidoItem> itensAlterados) {
        getPerPedidoCapa().doAtualizarCapaBonificacaoEscalonada(itensAlterados);
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose a button.
     */
    private AlertDialog.Builder getInstanciaAlert(String mensagem) {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setMessage(mensagem);
        alerta.setIcon(R.drawable.iconlogo);

        return alerta;
    }

    // PopUp
    public void showPopUp(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.setOnMenuItemClickListener(this);
        menu.getMenu().clear();
        menu.getMenu().add(0, VENDER, 0, "Novo").setIcon(R.drawable.mnurzsocialfant);
        menu.show();
    }

    // Menu de Opções

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!getNegAtendimento().isApenasConsultaCliente()) {
            menu.add(0, VENDER, 0, "Novo").setIcon(R.drawable.mnurzsocialfant);
        }
        return true;
    }

    /**
     * Any item returns true, so the event is marked as handled even when its id is not VENDER.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case VENDER:
                doVender();

                break;
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case VENDER:
                doVender();
                break;
        }
        return false;
    }

    /**
     * Creates the header only when none exists, then fills it. It must store the new header before
     * calling setParametrosPedido, because that method calls back here and would otherwise loop
     * forever.
     */
    private void getInstanciaNegPedidoCapa() {
        if (getNegPedidoCapa() == null) {
            setNegPedidoCapa(new NegPedidoCapa());
            setParametrosPedido();
        }
    }

    /**
     * Both the order date and the delivery date get the current short date, and the order id comes
     * from the header store for this customer and these parameters.
     */
    private void setParametrosPedido() {
        getInstanciaNegPedidoCapa();
        getNegPedidoCapa().setDataPedido(srvFuncoes.retornarDataCurtaAtual());
        getNegPedidoCapa().setDataEntrega(srvFuncoes.retornarDataCurtaAtual());
        getNegPedidoCapa().setIdPedido(getPerPedidoCapa().carregarIdPedido(this, getNegCliente(), getNegParametroSistema()));
        getNegPedidoCapa().setModoPedido(0);
    }

    /**
     * Runs only after a sale order with scaled combo items is found. With no existing bonus order
     * it starts a new one; otherwise it asks to delete the old order, and after deletion the user
     * must choose "Novo" again.
     */
    private void doVender() {
        if (validaBonificacao()) {

            resumoPedido = getPerResumoPedido().getPedidoBonificacaoEscalonada(getNegCliente());

            if (resumoPedido == null) {
                doIniciarModuloBonificacao();
            } else {

                mensagemAlerta("Já existe um pedido de bonificação escalonada para este cliente, deseja excluir e fazer outro?");
            }
        }
    }

    /**
     * Clears the shared item list and header first, so getInstanciaNegPedidoCapa builds a fresh
     * header with a new order id before the rule screen opens and this one closes.
     */
    public void doIniciarModuloBonificacao() {
        listaNegPedidoItem = null;
        setNegPedidoCapa(null);
        getInstanciaNegPedidoCapa();
        startActivity(new Intent(PedidoBonificacaoCapaView.this,
                RegraBonificacaoView.class));
        finish();
    }

    /**
     * Created lazily once and reused for all order summary lookups.
     */
    private PerResumoPedido getPerResumoPedido() {
        if (perResumoPedido == null) {
            perResumoPedido = new PerResumoPedido(this);
        }

        return perResumoPedido;
    }

    /**
     * A sale order must exist before a bonus order can be started; without one the user is told so
     * and the result is false.
     */
    private boolean validaBonificacao() {
        List<ResumoPedido> lista = getPerResumoPedido().getListaDePedidosVendaComItensComboEscalonado(getNegCliente());

        if (lista != null && lista.size() > 0) {
            resumoPedidoVenda = lista.get(0);
            return true;
        } else {
            srvFuncoes.mensagem(this, "Antes de fazer um pedido de bonificação escalonada, é necessário fazer um pedido de venda!!");
        }

        return false;
    }

    /**
     * Built once with the current recyclerView, so initView must already have run. atualizaCliente
     * is set to false on every call, not only on creation.
     */
    private GerenciaResumoPedido setInstanciaGeranciaAcaoPedido() {

        if (gerenciaResumoPedido == null) {
            gerenciaResumoPedido = new GerenciaResumoPedido(PedidoBonificacaoCapaView.this, getNegCliente(),
                    getNegParametroSistema().getERPDeOrigem(),
                    recyclerView, null, null,
                    null, false, getNegParamRisco());
        }
        gerenciaResumoPedido.atualizaCliente = false;
        return gerenciaResumoPedido;
    }

    /**
     * Looks up the bonus order only while none is held, so a value set by doVender is kept.
     */
    private void setInstanciaResumoPedidoBonificacao() {
        if (resumoPedido == null) {
            resumoPedido = getPerResumoPedido().getPedidoBonificacaoEscalonada(getNegCliente());
        }
    }

    private boolean mensagemAlerta(String mensagem) {
        boolean result = false;
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setIcon(R.drawable.iconlogo);
            dialog.setMessage(mensagem);
            dialog.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    doExcluirPedidoBonificacaoEscalonada();

                }

            }).setNegativeButton("Não", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * After the manager deletes the order, the list and its data are cleared and the total label
     * is hidden.
     */
    protected void doExcluirPedidoBonificacaoEscalonada() {
        setInstanciaGeranciaAcaoPedido();

        gerenciaResumoPedido.doExecutarExclusaoPedidoComboBonificacao(resumoPedido);

        recyclerView.setAdapter(null);
        listaItens = null;
        txvValorTotalPedido.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Clears the scaled-bonus flag on the shared service record before returning to the
        // customer menu.
        InicialView.negAtendimento.setBonificacaoEscalonada("N");
        startActivity(new Intent(PedidoBonificacaoCapaView.this, MenuClienteView.class));
        finish();
    }

}
