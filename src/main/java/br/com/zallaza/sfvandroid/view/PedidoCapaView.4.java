package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ResumoPedido;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import java.util.ArrayList;
import java.util.List;

/**
 * Order header screen. It picks the price table and operation, keeps the item grid and totals, and
 * hands off to the item and complement screens. State that must outlive this activity is parked in
 * static fields and in NegPedidoCapa, because each hand-off finishes this activity.
 */
public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {
    /**
     * Static so the other screens can read it after this activity has finished. It is set from the
     * grid just before leaving for edit or complement.
     */
    public static PedidoItemAdapter adapterPedidoItem = null;
    /**
     * Holds the grid adapter only when it has an item list; otherwise it is null. It is reset on
     * every move to the item screen.
     */
    public static PedidoItemAdapter adapterPedidoItemTmp = null;
    double nPedTotPedido = 0;
    NegPedidoItem negPedidoItemSelecionado = null;
    TextView lblPedCapaTotFrete = null;
    TextView lblPedCapaTotItens = null;
    TextView lblPedCapaTotPeso = null;
    TextView lblPedCapaTotSeguro = null;
    TextView lblPedCapaTotSelo = null;
    TextView lblPedCapaTotVolume = null;
    TextView lblPedCapaVlrTotal = null;
    TextView lblPedCapalFlexEmp = null;
    TextView lblPedCapaFlexVend = null;
    RecyclerView recyclerPedCadPedido = null;
    Spinner spnTabelaDePreco = null;
    Spinner spnOperacao = null;

    private void setPercentuaisFlexivelZero() {
        lblPedCapalFlexEmp.setText("% 0.00");
        lblPedCapaFlexVend.setText("% 0.00");
    }

    private void setComponentesComValoresZerados() {
        lblPedCapaTotItens.setText("0");
        lblPedCapaTotVolume.setText("0");
        lblPedCapaTotPeso.setText("0.0");
        lblPedCapaVlrTotal.setText("R$ 0.00");
        lblPedCapaTotFrete.setText("R$ 0.00");
        lblPedCapaTotSeguro.setText("R$ 0.00");
        lblPedCapaTotSelo.setText("R$ 0.00");
    }

    private void getTabelaDePrecoPeloParametro() {
        // Route rules 2, 3 and 4 have their own selection logic. Any other value falls through to
        // the default.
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
     * The fallback id is tried only when the main id finds no table and the fallback is non-empty.
     * Both blocks below may run; each applies the same table and lock state.
     */
    private void doSelecionarTabelaDePreco(String idTabelaDePreco, String idTabelaDePrecoOp, boolean isEnabled) {
        NegTabelaDePreco negTabelaDePreco = getTabelaDePrecoById(idTabelaDePreco);
        if (negTabelaDePreco == null && idTabelaDePrecoOp != null && !idTabelaDePrecoOp.equals("")) {
            negTabelaDePreco = getTabelaDePrecoById(idTabelaDePrecoOp);
        }
        // Outside edit mode, a table is applied only when forwarding or under route rule 2, and
        // only if a table was found.
        if ((isPedidoFowarding() || getNegCliente().getNegRota().getRegraTabelaDePreco() == 2) && negTabelaDePreco != null) {
            setNegTabelaDePreco(negTabelaDePreco);
            setTabelaEscolhida(isEnabled);
        }
        // In edit mode with the single-table-per-order parameter, the selection is applied
        // regardless of forwarding or route rule.
        if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().isTabPrecoUnicaPedido()) {
            setNegTabelaDePreco(negTabelaDePreco);
            setTabelaEscolhida(isEnabled);
        }
    }

    /**
     * Returns null when the grid has no adapter or when the cast fails. Callers must handle null.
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

    private void setParametroTabelaDois() {
        doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), getNegOperacao().getIdTabelaDePrecoOp(), false);
    }

    private void setParametroTabelaTres() {
        // The client's optional table wins only if the client really has one and BloqTabOpcional
        // is 1. A new order under this rule otherwise keeps whatever table is already selected.
        if (isClientePossuiTabelaOpcional() && getNegParametroSistema().getBloqTabOpcional() == 1) {
            doSelecionarTabelaOpcional();
        } else if (ResumoPedidoView.acao.equals("Alterar")) {
            doSelecionarTabelaDePreco(getNegTabelaDePreco().getId(), null, false);
        }
    }

    private void setParametroTabelaQuatro() {
        // With Valoriza 2 the operation's table is used; otherwise the route's table is used.
        if (getNegOperacao().getValoriza() == 2) {
            doSelecionarTabelaDePreco(getNegOperacao().getIdTabelaDePreco(), null, false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getNegRota().getTabelaDePreco(), null, false);
        }
    }

    private void setParametroTabelaDefault() {
        String idTabelaDePreco;
        try {
            // The current table is kept when the operation has no table, when Valoriza is 2, or
            // when editing. Only this rule leaves the spinner enabled. Any exception here skips
            // the selection entirely.
            if (getNegOperacao().getIdTabelaDePreco().equals("") || getNegOperacao().getValoriza() == 2 || ResumoPedidoView.acao.equals("Alterar")) {
                idTabelaDePreco = getNegTabelaDePreco().getId();
            } else {
                idTabelaDePreco = getNegOperacao().getIdTabelaDePreco();
            }
            doSelecionarTabelaDePreco(idTabelaDePreco, null, true);
        } catch (Exception e) {
        }
    }

    private void setTemporarioParaGrade() {
        adapterPedidoItem = getListViewAdapter();
    }

    private void doAbrirComplemento() {
        try {
            // State is saved before finish() so the complement screen and a later return can
            // rebuild the spinners.
            setPedidoRewarding();
            setGuardarEstadoDosComponentes();
            startActivity(new Intent(this, PedidoComplementoView.class));
            finish();
        } catch (Exception ex) {
        }
    }

    private void setGuardarEstadoDosComponentes() {
        getNegPedidoCapa().setNegOperacaoTmp(getNegOperacao());
        // These casts expect SpinnerAdapterPadrao. A different adapter throws, and the caller's
        // catch then cancels the navigation.
        getNegPedidoCapa().setSpnOperacaoAdapter((SpinnerAdapterPadrao) spnOperacao.getAdapter());
        getNegPedidoCapa().setSpnTabelaDePrecoAdapter((SpinnerAdapterPadrao) spnTabelaDePreco.getAdapter());
    }

    private void doAbrirPedidoItem() {
        try {
            setPedidoRewarding();
            setAdapterPedidoItemTemp();
            setGuardarEstadoDosComponentes();
            // getNegOperacaoTmp was just copied from getNegOperacao, so the null check keeps the
            // second test from failing. Only operation type 3 goes through the exchange check.
            // Every other type clears motivoTroca and opens the item screen directly.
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

    private void setAdapterPedidoItemTemp() {
        adapterPedidoItemTmp = null;
        // Left null when there is no adapter or the adapter has no item list.
        if (!(getListViewAdapter() == null || getListViewAdapter().getListaNegPedidoItem() == null)) {
            adapterPedidoItemTmp = getListViewAdapter();
        }
    }

    private void doVender() {
        // The checks run in order: exchange, then bonus, then percentage bonus. The first one that
        // fails shows its own message and stops the sale.
        try {
            if (isLiberadoParaTroca()) {
                if (isLiberadoParaBonificacao()) {
                    if (isLiberadoParaBonificacaoPercentualSap()) {
                        // Only ERP origin 3 with operation type 5 goes to the popup; everything
                        // else opens the item screen.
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

    private void doAcaoVender() {
        // Both spinners must be filled before anything else is checked.
        if (!isSpinnerOperacaoPreenchido() || !isSpinnerTabelaDePrecoPreenchido()) {
            srvFuncoes.mensagem(this, "Aviso", "Selecione: tabela de preço e operação.", "OK");
        } else {
            // Set before the item screen opens so it starts in insert mode.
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

    private boolean isLiberadoParaBonificacaoPercentualSap() {
        // Allowed by default. Only origin 3 with operation type 5 requires a prior sales order.
        boolean isLiberadoParaBonificacaoSap = true;
        if (getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 5) {
            isLiberadoParaBonificacaoSap = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaBonificacaoSap;
    }

    private boolean isLiberadoParaBonificacao() {
        // Allowed by default, including when there is no operation.
        boolean isLiberadoParaBonificacao = true;
        if (getNegParametroSistema().isBonificacaoVenda() && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 2) {
            isLiberadoParaBonificacao = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaBonificacao;
    }

    private boolean isLiberadoParaTroca() {
        boolean isLiberadoParaTroca = true;
        // Exchange needs a prior sales order only when a risk parameter exists with PercTroca
        // above zero and bonus-on-sale is enabled.
        if (getNegParamRisco() != null && getNegParamRisco().getPercTroca() > 0.0d && getNegParametroSistema().isBonificacaoVenda() && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 3) {
            isLiberadoParaTroca = getPerPedidoCapa().isVendedorJaRealizouPedidoDeVendaSap(this, getNegCliente());
        }
        return isLiberadoParaTroca;
    }

    private void doAlterar() {
        if (isCapaPossuiItens()) {
            // Editing is refused only for a saved order with origin 3 and operation type 5. New
            // orders of that type can still be changed. The grid is stored in the static adapter
            // before the item screen opens.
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

    private void doExcluir() {
        if (isCapaPossuiItens()) {
            // The same rule as editing: a saved origin-3, type-5 order keeps its items.
            if (ResumoPedidoView.acao.equals("Alterar") && getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 5) {
                srvFuncoes.mensagem(this, "Aviso", "Depois de salvo, o pedido de bonificação percentual não pode ser alterado!", "OK");
            } else {
                doExcluirItemDaGrade();
            }
        } else {
            srvFuncoes.mensagem(this, "Aviso", "Não existe item para excluir", "OK");
        }
    }

    private void doComplemento() {
        if (isCapaPossuiItens()) {
            setTemporarioParaGrade();
            doAbrirComplemento();
            return;
        }
        srvFuncoes.mensagem(this, "Aviso", "Primeiramente digite o pedido!", "OK");
    }

    /**
     * Rebuilds the grid without every line whose product id matches the selection, so repeated
     * lines of one product all go together.
     */
    private void doRemoverValoresDoListView() {
        try {
            if (this.negPedidoItemSelecionado != null) {
                List<NegPedidoItem> lista = new ArrayList<>();
                PedidoItemAdapter adapter = getListViewAdapter();
                // The count comes from the RecyclerView's adapter, which is the same object
                // returned by getListViewAdapter.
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

    private void doExcluirItemDaGrade() {
        if (this.negPedidoItemSelecionado != null) {
            doRemoverValoresDoListView();
            // When the last item is gone, the totals are zeroed and the fiscal note number goes
            // back to "1". The selection is cleared so the next delete needs a new pick.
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

    private void doManterTabelaSelecionada() {
        // Restores the adapter saved before leaving, with the spinner locked.
        if (getNegPedidoCapa().getSpnTabelaDePrecoAdapter() != null) {
            spnTabelaDePreco.setAdapter(getNegPedidoCapa().getSpnTabelaDePrecoAdapter());
            setTabelaEscolhida(false);
        }
    }

    private boolean isClientePossuiTabelaOpcional() {
        // An optional table counts only when it is not "0", not empty, and different from the
        // client's main table.
        return (getNegCliente().getIdTabelaDePrecoOpcional().equals("0") || getNegCliente().getIdTabelaDePrecoOpcional().length() <= 0 || getNegCliente().getIdTabelaDePrecoOpcional().equals(getNegCliente().getIdTabelaDePreco())) ? false : true;
    }

    private void doSelecionarTabelaOpcional() {
        // The optional table is chosen only when the table spinner is filled and the operation's
        // Tipo is above zero; otherwise the main table is used.
        if (isSpinnerTabelaDePrecoPreenchido() && isClientePossuiTabelaOpcional() && getNegOperacao().getTipo() > 0) {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePrecoOpcional(), null, false);
        } else {
            doSelecionarTabelaDePreco(getNegCliente().getIdTabelaDePreco(), null, false);
        }
    }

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
                // Declining takes a separate path; accepting finalizes with the rule applied.
                PedidoCapaView.this.doNaoAplicaDesconto(persistir);
            }
        });
        alerta.show();
    }

    private AlertDialog.Builder getInstanciaAlert(String mensagem) {
        // The theme is passed as a raw int. Not cancelable, so the dialog only closes through one
        // of its buttons, and each button decides how the order continues.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
        alerta.setTitle("Aviso");
        alerta.setCancelable(false);
        alerta.setMessage(mensagem);
        alerta.setIcon(R.drawable.iconlogo);
        return alerta;
    }

    private void doValidarPedidoESalvar() {
        if (isPedidoConsistente()) {
            doSalvarPedido();
        } else {
            // An order without items or required fields is removed, with both positivation and
            // sync handling.
            doDeletarPedido(true, true);
        }
    }

    private void doDeletarPedido(boolean gerenciarFlagPositivacao, boolean gerenciarSincronia) {
        try {
            if (gerenciarSincronia) {
                // Bonus balance and sync records are handled before the order row is deleted.
                doAjustarSaldoBonificacao();
                doGerenciarExclusaoSincronia();
            }
            getPerPedidoCapa().deletarPedido(this, getNegCliente(), getIdPedido());
            // The client's positivation flag is cleared only when the grid is empty and the client
            // has no orders left.
            if (gerenciarFlagPositivacao && !isCapaPossuiItens()) {
                PerResumoPedido perResumoPedido = new PerResumoPedido(this);
                if (isUnicoPedido(perResumoPedido)) {
                    perResumoPedido.doDesmarcarFlagPositivado(getNegCliente());
                }
            }
        } catch (Exception ex) {
        }
    }

    private void doGerenciarExclusaoSincronia() {
        PerSincronia perSincronia = new PerSincronia(this);
        NegSincronia negSincronia = new NegSincronia();
        negSincronia.setNegRota(getNegRota());
        negSincronia.setIdCliente(getNegCliente().getId());
        negSincronia.setIdObjeto(getIdPedido());
        negSincronia.setIdTipoObjeto(1);
        // Status 5 when the route has a minimum score above zero; otherwise status 1.
        if (getNegRota().getPontuacaoMinima() > 0.0d) {
            negSincronia.setIdStatus(5);
        } else {
            negSincronia.setIdStatus(1);
        }
        negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - Ped: " + getIdPedido());
        boolean enviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
        // An order already sent gets a type-2 record instead, whose payload is
        // "cnpj;client;date;order", e.g. "<cnpj>;42;<today>;7". An order not yet sent just has its
        // pending record removed.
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
     * Called after the delete, so an empty or null list means the deleted order was the client's
     * only one. Any exception answers false, which keeps the flag.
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

    /**
     * Requires both at least one item and the required header fields.
     */
    private boolean isPedidoConsistente() {
        return isCapaPossuiItens() && isVariaveisPreenchidas();
    }

}
