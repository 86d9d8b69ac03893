package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.classe.ItemPedido;
import br.com.zallaza.sfvandroid.classe.RegraDescontoEscalonado;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener  {
    /**
     * This is static, so the last totalization of any instance sets it, including the 0 returned
     * for an empty list.
     */
    public static double valorTotalPedido = 0;
    RecyclerView recyclerPedCadPedido = null;
    public static PedidoItemAdapter adapterPedidoItem;
    double nPedTotVolume = 0;
    double nPedTotDesconto = 0;
    double nPedTotPedido = 0;
    double nPedTotPedidoImp = 0;
    double nPedTotFrete = 0;
    double nPedTotSeguro = 0;
    double nPedTotAdf = 0;
    double nPedTotPeso = 0;
    int nPedTotItens = 0;
    public static double vSaldoDesc = 0;
    public static double percentualFlexivel = 0;
    public static String operSaldoDesc = "";
    NegPedido pedidoBonfiExistente = null;
    boolean isSaldoDescontoLiberado = true;
    boolean bloqueiaPedido = false;
    DecimalFormat df2;


    private boolean doIsAlteracaoBonifControlaFlexivel() {
        boolean isFlexivel = false;
        NegPedidoCapa pedidoCapa = getNegPedidoCapa();
        // This stores the order found in pedidoBonfiExistente as a side effect. A null result also
        // clears any earlier value.
        pedidoBonfiExistente = getPerPedidoCapa().getBonificacaoControleFlexivelExistente(pedidoCapa, getNegCliente());
        if (pedidoBonfiExistente != null)
            isFlexivel = true;

        return isFlexivel;
    }

    private boolean doVerificaPedidoBonificacaoFlexivel() {
        boolean isFlexivelBonificacao = false;
        boolean isBonificacaoEscalonada = getPerPedidoCapa().isUtilizaBonificacaoEscalonada(getNegCliente());
        boolean isPermitiDigitarBonif = getPerPedidoCapa().isPermitiDigitarBonificacao(getNegCliente());

        // Both the staggered bonification and the typed bonification must be enabled.
        if (isBonificacaoEscalonada && isPermitiDigitarBonif)
            isFlexivelBonificacao = true;

        return isFlexivelBonificacao;
    }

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

            // The RecyclerView keeps its previous adapter when the rule returns null or no items,
            // although the static field is still overwritten.
            if (adapterPedidoItem != null && adapterPedidoItem.getItemCount() > 0) {
                    adapterPedidoItem.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            setItemSelecionado(adapterPedidoItem, position);
                        }
                    });

                    recyclerPedCadPedido.setAdapter(adapterPedidoItem);
                }
            // Balance bonification runs even when the discount rule produced no items, but never
            // when the flexible percentage is per channel.
            if (!getNegParametroSistema().isFlexivelPorCanal()) {
                AplicaSaldoBonificacao();
            }
        } catch (Exception e) {
            srvFuncoes.mensagem(this,"Erro: "+e.getMessage());
        }
    }

    List<ItemPedido> listaItensAPersistir;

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

            // An empty or absent list returns 0 before any validation. Nothing is saved and the
            // screen is not closed.
            if (adapter == null || adapter.getItemCount() <= 0) {
                valorTotalPedido = nPedTotPedido;
                return nPedTotPedido;
            }
            boolean calcularFrete = false;
            doValidarFaixasDePesoParaFrete();

            // The list to persist is rebuilt only when saving. Otherwise it keeps the items from
            // the last saving pass.
            if(persistirItems)
            {
                valorTotalGeral = 0;
                listaItensAPersistir = null;
                listaItensAPersistir = new ArrayList<>();
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                NegPedidoItem pedidoItem = adapter.getItem(i);

                double aliquotaMaximaDesc = 0;
                // A negative item discount is treated as 0, both in the totals and in the discount
                // persisted for the item.
                if (pedidoItem.getDesconto() < 0)
                    aliquotaMaximaDesc = 0;
                else
                    aliquotaMaximaDesc = pedidoItem.getDesconto();

                double qtd = pedidoItem.getQuantidade();
                double nVlTotalItem = pedidoItem.getValorUnitario() * qtd;
                double valorDesc = aliquotaMaximaDesc / 100 * nVlTotalItem;

                // When the client has a flexible percentage below the item discount, the discount
                // is split in two. The flexible share comes off the gross value and the excess
                // comes off what remains. With a total of 100, a discount of 15 and
                // percentualFlexivel 10, the result is 10 + 90 * 5 / 100 = 14.5 rather than 15.
                // The test reads the client value, but the split uses the static
                // percentualFlexivel.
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

                // The financial surcharge uses the unit price and credit days, not the quantity. A
                // price of 20, a surcharge of 2 and 30 days give 0.4 * 30 = 12 per item line.
                double valorAdicionalFinanceiro = pedidoItem.getValorUnitario() * getAdicionalFinanceiro() / 100;
                double valorTotalAdf = valorAdicionalFinanceiro * getNegCliente().getDiasDeCredito();

                // This adds the total stored on the item, not the nVlTotalItemImp computed above.
                // The two sums can differ.
                nPedTotPedidoImp += pedidoItem.getValorTotalItemImp();
                nPedTotVolume += qtd;
                nPedTotDesconto += valorDesc;
                nPedTotPedido += nVlTotalItemImp;
                nPedTotPeso += nPesoTotalItemImp;
                nPedTotAdf += valorTotalAdf;

                // The running sum is rounded to 2 decimals after every item, so each later item
                // adds to an already rounded value.
                nPedTotAdf = Double.parseDouble(srvFuncoes.formatarDecimal2(nPedTotAdf));
                nPedTotItens++;

                // Freight is recalculated once per item and is always called with false here.
                doCalcularFrete(calcularFrete);
                doSomarValorTotalAdf();

                if(persistirItems)
                {
                    ItemPedido itemPedido = new ItemPedido();
                    // Ids are 1-based and follow adapter order.
                    itemPedido.setId(i+1);
                    itemPedido.setNegPedidoItem(pedidoItem);
                    itemPedido.setQuantidade(qtd);
                    itemPedido.setDescontoPercentual(aliquotaMaximaDesc);
                    listaItensAPersistir.add(itemPedido);

                    valorTotalGeral += nVlTotalItemImp;
                }
            }

            doCalcularSeguro(calcularSeguro);
            doSomarValorTotalFrete();
            doSomarValorTotalSeguro();

            doValidarLimiteDeCredito(persistirItems, fecharTela);

        } catch (Exception e) {
            srvFuncoes.mensagem(this,"Erro no calculo do pedido!!");
            nPedTotFrete = 0;
        }
        valorTotalPedido = nPedTotPedido;
        return nPedTotPedido;
    }

    /**
     * The header must exist before its items. The header update then writes the totals and combos,
     * and the client is marked as visited. None of this runs if the header insert returns false.
     */
    private void doPersistirPedido() {

        if (doPersistirCapa()) {
            doInserirItem();
            doAtualizarCapa();
            getPerPedidoCapa().marcarClienteComoPositivado(this, getNegCliente().getNegRota(),getNegCliente().getId());
        }
    }

    double valorTotalGeral = 0;
    private void doAtualizarCapa() {
        try {
            boolean isCombo = false;
            String motivoTroca="";
            // The header is flagged as combo whenever the combo list from PedidoItemView is
            // non-empty.
            if(PedidoItemView.listaRegraCombo != null && PedidoItemView.listaRegraCombo.size() > 0)
                isCombo = true;

            if(InicialView.motivoTroca!=null)
                motivoTroca = "" + InicialView.motivoTroca.getId();

            // Without an operation the header update is skipped, but combo header and item rows
            // are still written below.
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
            // Line numbers run across combo expansions and plain items alike, so one combo item
            // may take several consecutive lines.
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
                                            // The same NegPedidoItem is reused for every combo
                                            // product, so its product id is overwritten each time.
                                            // After the loop it holds the code of the last
                                            // persisted combo product.
                                            NegPedidoItem pedidoItem = itemPedido.getNegPedidoItem();
                                            pedidoItem.getNegProduto().setId(regraComboProduto.getCodigo());
                                            // Each product quantity is multiplied by the number of
                                            // combos sold. For example, 2 units per combo with 3
                                            // combos gives 6.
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

                        // Only plain items update truck stock. Combo rows never do.
                        if (isAtualizaEstoqueCaminhao()) {
                            doAtualizaEstoqueCaminhao(itemPedido.getNegPedidoItem());
                        }
                    }
                }
        }
    }

    /**
     * Operation type 10 always updates truck stock. Type 3 does so only when isValidaEstoquePe is
     * set.
     */
    private boolean isAtualizaEstoqueCaminhao() {
        return (getNegParametroSistema().isValidaEstoquePe() &&
                getNegOperacao().getTipoOperacao() == 3)
                || getNegOperacao().getTipoOperacao() == 10;
    }

    private boolean doPersistirCapa() {
        boolean retorno = false;
        String motivoTroca="";
        if(InicialView.motivoTroca!=null)
            motivoTroca = "" + InicialView.motivoTroca.getId();
        // Any exception leaves retorno false, which stops item insertion in doPersistirPedido.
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

            // The link is made only after a successful insert, and only for this ERP origin and
            // operation type pair.
            if (retorno && getNegParametroSistema().getERPDeOrigem() == 3 && getNegOperacao().getTipoOperacao() == 5)
            {
                getPerPedidoCapa().doAtualizarCapaComIdBonificacaoPercentualSap(this,getNegAtendimento(), getNegPedidoCapa().getNegPedidoEscolhido().getId(), getIdPedido());
            }

        } catch (Exception e) {
        }

        return retorno;
    }

    boolean pedidoExcedeuLimiteDeCredito = false;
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
     * The limit is checked only when the screen is closing. Without fecharTela, the order goes
     * straight to save/refresh even if it is over the limit.
     */
    private void doValidarLimiteDeCredito(boolean salvar, boolean fecharTela) {

        pedidoExcedeuLimiteDeCredito = false;

        if (isExcedeuLimiteDeCredito() && fecharTela) {

            // With risk parameters present, the order is always blocked, whatever the rota
            // setting.
            if (getNegParamRisco() != null) {
                pedidoExcedeuLimiteDeCredito = true;
                doBloquearEncerramentoDoPedido();
            } else {
                // Rota values other than 1 and 2 do nothing here. The order is neither saved nor
                // closed. With 2 the user is warned and the order is not saved on this path
                // either.
                if (getNegRota().getBloqueiaLimiteDeCreditoExcedido() == 1) {
                    pedidoExcedeuLimiteDeCredito = true;
                    doBloquearEncerramentoDoPedido();
                } else if (getNegRota().getBloqueiaLimiteDeCreditoExcedido() == 2)
                    doAvisarLimiteDeCreditoExcedido();
            }

        } else
            doValidaFecharTela(salvar, fecharTela);
    }

    private void doValidaFecharTela(boolean salvar, boolean fecharTela) {
        // Both saving and closing need the discount balance to be released. Otherwise only the
        // components are refreshed.
        if (salvar && isSaldoDescontoLiberado)
            doPersistirPedido();

        if (fecharTela && isSaldoDescontoLiberado)
            doFecharTela();
        else
            setComponentes();
    }

    private void doFecharTela() {

        // For clients that block orders, both answers send the order and return to the summary.
        // "Sim" marks status "2", and "Não" clears it.
        if (getNegCliente().isBloqueiaPedidos()) {
            doMensagemBloquearPedido();
        } else {
            setStatusFlexivel("");
            doEnviarPedidoWS(getListViewAdapter());
            doVoltarResumoPedido();
        }
    }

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
                doEnviarPedidoWS(getListViewAdapter());
                doVoltarResumoPedido();
            }
        });

        alerta.show();
    }

    protected void doMarcarPedidoBloqueado() {
        bloqueiaPedido = true;
        setStatusFlexivel("2");
        doEnviarPedidoWS(getListViewAdapter());
        doVoltarResumoPedido();
    }


    private void setStatusFlexivel(String situacaoFlexivel) {
        NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
        negHistSaldo.setNegRota(getNegRota());
        negHistSaldo.setIdCliente(getNegCliente().getId());
        negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
        negHistSaldo.setPedido("" + getNegPedidoCapa().getIdPedido());
        negHistSaldo.setSituacao(situacaoFlexivel);

        PerSincronia sinc = new PerSincronia(this);
        sinc.doBloqLibHist(negHistSaldo);
        // Only status "2" moves the shared balance. "+" adds vSaldoDesc and any other value
        // subtracts it. The operator is read from the header, not from the static operSaldoDesc.
        if(situacaoFlexivel.equals("2")){
            if(getNegPedidoCapa().getOperSaldoDesc().equals("+")){
                InicialView.SaldoDesconto += vSaldoDesc;
            } else {
                InicialView.SaldoDesconto -= vSaldoDesc;
            }
        }

    }

}
