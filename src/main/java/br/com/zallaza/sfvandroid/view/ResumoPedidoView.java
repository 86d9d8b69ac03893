/*
 * Shows a client's list of orders with credit-limit and flexible-discount balances, and lets the
 * user start, alter or delete an order or save it as a PDF. onCreate binds the widgets and calls
 * doIniciarView, which lazily builds a GerenciaResumoPedido that fills the list and the credit
 * labels. Tapping a row stores it in resumoPedidoSelecionado and prepares the shared NegPedidoCapa
 * for editing. Popup and options-menu actions go through doGerenciarAcao, which writes static
 * fields on PedidoCapaView, delegates to the manager and then clears the selection. The
 * options-menu path first checks for a scaled bonus order and, if one exists, offers to delete it
 * instead of running the action.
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
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.GerenciaResumoPedido;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.classe.ViewPrintAdapter;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerComboDesconto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class ResumoPedidoView extends CommonView implements PopupMenu.OnMenuItemClickListener {

    ListView lsvResumoPedido = null;
    TextView lblLimiteDeCreditoCliente = null;
    TextView lblTotalValorVendaCliente = null;
    TextView lblSaldoLimiteDeCreditoVendaCliente = null;
    TextView lblLimiteCreditoTotal = null;
    TextView lblLimiteCreditoUtilizado = null;
    TextView lblSaldoFlexivel = null;
    TextView lblFlexivelUtilizado = null;
    TextView txtMenu = null;
    /**
     * Static and read outside this screen; set to "Inserir" for VENDER and "Alterar" for ALTERAR,
     * while EXCLUIR leaves whatever value was there before.
     */
    static public String acao = "Inserir";
    /**
     * These values select the case in doGerenciarAcao and also serve as the options-menu item ids,
     * so they must stay distinct.
     */
    final int VENDER = 0;
    final int ALTERAR = 1;
    final int EXCLUIR = 2;
    final int SALVAR = 3;
    PerPedidoCapa perPedidoCapa = null;
    PerResumoPedido perResumoPedido = null;
    /**
     * Set by a row tap and cleared at the end of every doGerenciarAcao call, so each alter or
     * delete needs a fresh tap.
     */
    ResumoPedido resumoPedidoSelecionado = null;
    GerenciaResumoPedido gerenciaResumoPedido = null;
    /**
     * Holds the scaled bonus order found by validaBonificacao, which the dialog's "Sim" button
     * deletes.
     */
    ResumoPedido resumoPedido = null;
    /**
     * Adapter of the last tap, kept so doLimparSelecao can repaint its rows.
     */
    AdapterView<?> adapterView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layresumopedido);

        lsvResumoPedido = (ListView) findViewById(R.id.lvresumopedido);
        lblLimiteDeCreditoCliente = (TextView) findViewById(R.id.lblLimiteCredito);
        lblTotalValorVendaCliente = (TextView) findViewById(R.id.lblValorVenda);
        lblSaldoLimiteDeCreditoVendaCliente = (TextView) findViewById(R.id.lblSaldo);
        lblLimiteCreditoTotal = (TextView) findViewById(R.id.lblLimiteCreditoTotal);
        lblLimiteCreditoUtilizado = (TextView) findViewById(R.id.lblLimiteCreditoUtilizado);
        lblSaldoFlexivel = (TextView) findViewById(R.id.lblSaldoFlexivel);
        txtMenu = (TextView) findViewById(R.id.txtMenu);
        lblFlexivelUtilizado = (TextView) findViewById(R.id.lblFlexivelUtilizado);

        lsvResumoPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
                doSelecionarRegistro(adapter, view, position);
            }
        });


        txtMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });
        // Runs after the widgets are bound because the manager built inside it receives the list
        // and labels.
        doIniciarView();

    }

    /**
     * Stores the tapped row, switches the shared NegPedidoCapa to edit mode with that order id,
     * and highlights only this row; a negative position clears the selection, and any exception is
     * ignored, so the selection may be left partly updated.
     */
    private void doSelecionarRegistro(AdapterView<?> adapter, View view, int position) {
        adapterView = adapter;
        try {
            if (position > -1) {
                resumoPedidoSelecionado = (ResumoPedido) adapter.getItemAtPosition(position);
                setParametrosPedido(resumoPedidoSelecionado);
                doLimparSelecao();
                doMarcarComoSelecionado(view);
            } else {
                resumoPedidoSelecionado = null;
            }
        } catch (Exception e) {
        }
    }

    private void doIniciarView() {

        // The title shows the company name when the list type is "Descricao" and the trade name
        // otherwise.
        if (getTipoLista().equals("Descricao")) {
            setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
        } else {
            setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
        }

        setInstanciaGeranciaAcaoPedido();
        lblLimiteCreditoTotal.setText(srvFuncoes.formatarMoeda(srvFuncoes.converterStringToDouble(getNegCliente().getLimiteTotal())));
        lblLimiteCreditoUtilizado.setText(srvFuncoes.formatarMoeda(srvFuncoes.converterStringToDouble(getNegCliente().getLimiteUsado())));
        // Uses the same cached manager created two lines above to load the orders into the list.
        setInstanciaGeranciaAcaoPedido().getListaDePedidos();
        // The flexible balance comes from the global InicialView.SaldoDesconto unless the system
        // is set to keep it per client.
        if ((!getNegParametroSistema().isFlexivelPorCliente())) {
            lblSaldoFlexivel.setText(srvFuncoes.formatarMoeda(InicialView.SaldoDesconto));
        } else {
            Double saldoFlexivelCliente = getPedidoCapa().getSaldoFlexivelCliente(getNegCliente());
            lblSaldoFlexivel.setText(srvFuncoes.formatarMoeda(saldoFlexivelCliente));
        }

        lblFlexivelUtilizado.setText(srvFuncoes.formatarMoeda(getPerResumoPedido().getValorFlexivel(getNegCliente())));

        // Clears the static combo rules so the next order-item screen starts without rules from an
        // earlier order.
        PedidoItemView.listaRegraCombo = null;

    }

    private void doGerenciarAcao(int tipoAcao) {
        setParametrosPorTipoAcao(tipoAcao);
        setInstanciaGeranciaAcaoPedido();
        String s = "";
        switch (tipoAcao) {
            case VENDER:
                // A new order starts with a zero discount balance and an empty balance operation.
                PedidoCapaView.vSaldoDesc = 0.00;
                PedidoCapaView.operSaldoDesc = s;
                setInstanciaGeranciaAcaoPedido().doExecutarNovoPedido(getNegAtendimento().getDataHora());
                break;
            case ALTERAR:
                if (resumoPedidoSelecionado != null) {
                    PerComboDesconto cd = new PerComboDesconto(this);
                    // Orders that have combo discount rules cannot be altered; the break leaves
                    // the switch, and the selection is still cleared below.
                    if (cd.getPedRegraComboPercList(getNegCliente(), resumoPedidoSelecionado.getIdPedido()) > 0) {
                        srvFuncoes.mensagem(this, "Este é um pedido com combo e não pode ser alterado, caso necessite alterar, será necessário excluir e refazer o pedido.");
                        break;
                    }
                    // The visit's date fields take the order's date so the edit screen works on
                    // the original order date.
                    getNegAtendimento().setDataHora(resumoPedidoSelecionado.getDataPedido());
                    getNegAtendimento().setDataCurta(resumoPedidoSelecionado.getDataPedido());
                    PedidoCapaView.vSaldoDesc = resumoPedidoSelecionado.getValorSaldo();
                    // A null balance operation is replaced by an empty string here, whereas the
                    // EXCLUIR case passes it through unchanged.
                    PedidoCapaView.operSaldoDesc = resumoPedidoSelecionado.getOperacaoSaldo() != null ? resumoPedidoSelecionado.getOperacaoSaldo() : s;
                    PedidoCapaView.limiteFlexivel = getNegParametroSistema().getLimiteFlexivel();
                    setInstanciaGeranciaAcaoPedido().doExecutarAlteracaoPedido(resumoPedidoSelecionado);
                    break;
                }
                srvFuncoes.mensagem(this, "Selecione um pedido!!");
                break;

            case EXCLUIR:
                if (resumoPedidoSelecionado != null) {
                    PedidoCapaView.vSaldoDesc = resumoPedidoSelecionado.getValorSaldo();
                    PedidoCapaView.operSaldoDesc = resumoPedidoSelecionado.getOperacaoSaldo();
                    PedidoCapaView.limiteFlexivel = getNegParametroSistema().getLimiteFlexivel();
                    setInstanciaGeranciaAcaoPedido().doExecutarExclusaoPedido(resumoPedidoSelecionado);
                    break;
                }
                srvFuncoes.mensagem(this, "Selecione um pedido!!");
                break;
        }
        // Runs after every case, including the warnings, so any following action needs a new
        // selection.
        doLimparSelecao();
        adapterView = null;
        resumoPedidoSelecionado = null;
    }

    /**
     * Builds the manager only once; the route is attached to the client first, and the labels are
     * passed in so the manager can write the credit totals itself.
     */
    private GerenciaResumoPedido setInstanciaGeranciaAcaoPedido() {

        if (gerenciaResumoPedido == null) {
            getNegCliente().setNegRota(getNegRota());
            gerenciaResumoPedido = new GerenciaResumoPedido(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem(),
                    lsvResumoPedido, lblSaldoLimiteDeCreditoVendaCliente, lblLimiteDeCreditoCliente,
                    lblTotalValorVendaCliente, getNegParametroSistema().isBonificacaoVenda(), getNegParamRisco());
        }

        return gerenciaResumoPedido;
    }

    @SuppressWarnings("unused")
    private void setParametrosPorTipoAcao(int tipoAcao) {
        if (tipoAcao == VENDER) {
            acao = "Inserir";
            setParametrosPedido(null);
        }

        if (tipoAcao == ALTERAR) {
            acao = "Alterar";
        }
    }

    private PerPedidoCapa getPedidoCapa() {
        if (perPedidoCapa == null) {
            perPedidoCapa = new PerPedidoCapa(this);
        }
        return perPedidoCapa;
    }

    /**
     * Paints every row of the last tapped list white; any exception stops the loop and is ignored.
     */
    private void doLimparSelecao() {
        try {
            if (adapterView != null) {
                for (int i = 0; i < adapterView.getCount(); i++) {
                    adapterView.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }
            }
        } catch (Exception e) {
        }
    }

    private void doMarcarComoSelecionado(View view) {
        view.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    private PerResumoPedido getPerResumoPedido() {
        if (perResumoPedido == null) {
            perResumoPedido = new PerResumoPedido(this);
        }
        return perResumoPedido;
    }

    /**
     * Returns true when the client has no scaled bonus order; otherwise it stores that order,
     * opens the confirmation dialog and returns false so the caller skips the action. The deletion
     * happens later, only if the user answers "Sim".
     */
    private boolean validaBonificacao() {
        resumoPedido = null;
        resumoPedido = getPerResumoPedido().getPedidoBonificacaoEscalonada(getNegCliente());
        if (resumoPedido != null) {
            mensagemAlerta("Existe um pedido de bonificação escalonada para este cliente, deseja excluir para fazer alterações nos outros pedidos?");
            return false;
        } else {
            return true;
        }
    }

    /**
     * "Sim" deletes the stored bonus order through the manager, and "Não" only closes the dialog;
     * errors while building the dialog are ignored.
     */
    private void mensagemAlerta(String mensagem) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setIcon(R.drawable.iconlogo);
            dialog.setMessage(mensagem);
            dialog.setPositiveButton("Sim",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            doExcluirPedidoBonificacao();
                        }
                    }).setNegativeButton("Não",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
            dialog.show();
        } catch (Exception e) {
        }
    }

    protected void doExcluirPedidoBonificacao() {
        setInstanciaGeranciaAcaoPedido().doExecutarExclusaoPedido(resumoPedido);
    }

    /**
     * With an order given, the mode is 1 and the order id is copied. With null, the mode is 0,
     * both dates are today, and a new id comes from carregarIdPedido.
     */
    private void setParametrosPedido(ResumoPedido resumoPedido) {
        getInstanciaNegPedidoCapa();
        if (resumoPedido != null) {
            getNegPedidoCapa().setModoPedido(1);
            getNegPedidoCapa().setIdPedido(resumoPedido.getIdPedido());
        } else {

            getNegPedidoCapa().setDataPedido(srvFuncoes.retornarDataCurtaAtual());
            getNegPedidoCapa().setDataEntrega(srvFuncoes.retornarDataCurtaAtual());
            getNegPedidoCapa().setIdPedido(getPedidoCapa().carregarIdPedido(this, getNegCliente(), getNegParametroSistema()));
            getNegPedidoCapa().setModoPedido(0);
        }
    }

    /**
     * Creates the shared NegPedidoCapa only when none exists yet, so values set by earlier screens
     * are kept.
     */
    private void getInstanciaNegPedidoCapa() {
        if (getNegPedidoCapa() == null) {
            setNegPedidoCapa(new NegPedidoCapa());
        }
    }

    public void showPopUp(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        menu.setOnMenuItemClickListener(this);
        menu.inflate(R.menu.menu_resumo_pedido);
        menu.show();
    }

    /**
     * Unlike onMenuItemSelected, this popup path does not run validaBonificacao before acting.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionAlterar:
                doGerenciarAcao(ALTERAR);
                break;
            case R.id.actionExcluir:
                doGerenciarAcao(EXCLUIR);
                break;
            case R.id.actionNovo:
                doGerenciarAcao(VENDER);
                break;
            case R.id.actionSalvar:
                doSalvarPedidoPdf();
                break;
            case R.id.actionSalvarCons:
                doSalvarPedidoPdfConsig();
                    break;
            default:
                break;
        }
        return false;
    }

    /**
     * In consultation-only mode, a warning is shown and no item is added. Otherwise Excluir,
     * Alterar and Salvar appear only when the list has rows, and Novo is always added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!getNegAtendimento().isApenasConsultaCliente()) {
            if (lsvResumoPedido.getAdapter() != null && lsvResumoPedido.getAdapter().getCount() > 0) {
                menu.add(0, EXCLUIR, 0, "Excluir").setIcon(R.drawable.mnuir);
                menu.add(0, ALTERAR, 0, "Alterar").setIcon(R.drawable.mnuna);
                menu.add(0, SALVAR, 0, "Salvar").setIcon(R.drawable.mnuna);
            }
            menu.add(0, VENDER, 0, "Novo").setIcon(R.drawable.mnurzsocialfant);
        } else {
            srvFuncoes.mensagem(this, "Aviso", "Não é possível realizar venda para este cliente no modo consulta!!", "OK");
        }
        return true;
    }

    /**
     * Item ids here are the VENDER to SALVAR constants added in onCreateOptionsMenu, and nothing
     * runs while a scaled bonus order exists.
     */
    @Override
    public boolean onMenuItemSelected(int id, MenuItem item) {
        if (validaBonificacao()) {
            switch (item.getItemId()) {
                case VENDER:
                    doGerenciarAcao(VENDER);
                    break;
                case ALTERAR:
                    doGerenciarAcao(ALTERAR);
                    break;

                case EXCLUIR:
                    doGerenciarAcao(EXCLUIR);
                    break;
                case SALVAR:
                    doSalvarPedidoPdf();
                    break;
            }
        }
        return true;
    }

    /**
     * Needs a selected order. It loads the order's operation, then its items priced with that
     * operation's surcharge percentage, and hands both to ViewPrintAdapter to write the PDF.
     */
    private void doSalvarPedidoPdf() {
        if (resumoPedidoSelecionado != null) {
            NegOperacao negOperacao = getPedidoCapa().getOperacaoByIdPedido(this, getNegCliente(), resumoPedidoSelecionado.getIdPedido());
            List<NegPedidoItem> listaItens = getPedidoCapa().getListaDeItensByIdPedido(this, getNegCliente(), resumoPedidoSelecionado.getIdPedido(), false, negOperacao.getPercentualAcrescimo());

            ViewPrintAdapter pa = new ViewPrintAdapter(getNegCliente(), resumoPedidoSelecionado, negOperacao, listaItens);
            pa.savePdf(this);

        } else {
            srvFuncoes.mensagem(this, "Selecione um pedido!!");
        }

    }

    /**
     * A consignment variant of doSalvarPedidoPdf that also passes the seller's vehicle data from
     * the client's route.
     */
    private void doSalvarPedidoPdfConsig() {
        if (resumoPedidoSelecionado != null) {
            NegOperacao negOperacao = getPedidoCapa().getOperacaoByIdPedido(this, getNegCliente(), resumoPedidoSelecionado.getIdPedido());
            List<NegPedidoItem> listaItens = getPedidoCapa().getListaDeItensByIdPedido(this, getNegCliente(), resumoPedidoSelecionado.getIdPedido(), false, negOperacao.getPercentualAcrescimo());
            ArrayList<String> listaDeCarros = getPedidoCapa().getDadosCarroVendedor(getNegCliente().getNegRota());

            ViewPrintAdapter pa = new ViewPrintAdapter(getNegCliente(), resumoPedidoSelecionado, negOperacao, listaItens, listaDeCarros);
            pa.savePdfConsig(this);

        } else {
            srvFuncoes.mensagem(this, "Selecione um pedido!!");
        }

    }

    /**
     * Back always opens the client menu and closes this screen instead of returning to the
     * previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent(this, MenuClienteView.class);
        startActivity(it);
        finish();
    }
}
