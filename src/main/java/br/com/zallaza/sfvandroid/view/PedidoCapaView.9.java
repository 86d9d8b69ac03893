package br.com.zallaza.sfvandroid.view;
import android.content.Intent;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.classe.ObjetoEscalonada;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so the value is shared by every instance and survives until it is reset explicitly.
     */
    public static boolean isPedidoFoiAlterado = false;
    public static PedidoItemAdapter adapterPedidoItem;
    RecyclerView recyclerPedCadPedido = null;
    double nPedTotVolume = 0,
            nPedTotDesconto = 0,
            nPedTotPedido = 0,
            nPedComboTotal = 0,
            nPedTotFrete = 0,
            nPedTotSeguro = 0,
            nPedTotAdf = 0,
            nPedTotPeso = 0;

    private double mSaldo = 0;

    private List<NegPedido> listaPedCombos = null;
    public static PedidoItemAdapter pedidoItemAdapter;

    /**
     * Variables are finalized before the summary screen starts, and finish removes this screen
     * from the back stack.
     */
    private void doVoltarResumoPedido() {
        doFinalizarVariaveis();
        startActivity(new Intent(this, ResumoPedidoView.class));
        finish();
    }

    /**
     * Each of these adders raises nPedTotPedido again on every call, so each runs once per total.
     * Zero or negative amounts are ignored.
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
     * Assigns rather than accumulates, so repeated calls give the same value. It must run before
     * frete is added into nPedTotPedido, or frete is counted twice. Example: (1000 + 50) * 2 / 100
     * = 21.
     */
    private void doCalcularSeguro(boolean isCalculaSeguro) {
        if ((getNegCliente().getAliquotaSeguro() > 0) && isCalculaSeguro) {
            nPedTotSeguro = ((nPedTotPedido + nPedTotFrete) * getNegCliente().getAliquotaSeguro()) / 100;
        }
    }

    /**
     * Accumulates, so each call adds again. Example: peso 10 * volume 5 * fretePeso 0.2 adds 10.
     */
    private void doCalcularFrete(boolean isCalculaFrete) {
        if (isCalculaFrete) {
            nPedTotFrete += nPedTotPeso * nPedTotVolume * getNegCliente().getFretePeso();
        }
    }

    private void doAtualizarDescontoProduto(ArrayList<ObjetoEscalonada> lista) {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<>();
            NegPedidoItem negPedidoItem;
            ObjetoEscalonada objeto;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int j = 0; j < lista.size(); j++) {
                objeto = lista.get(j);
                // Setting i to the item count ends the inner loop, so only the first item of each
                // product gets the adjusted discount.
                for (int i = 0; (i < adapter.getItemCount()); i++) {
                    negPedidoItem = adapter.getItem(i);
                    if (negPedidoItem.getNegProduto().getId().equals(objeto.getProdutoId())) {
                        negPedidoItem.setDesconto(objeto.getDescontoAjustado());
                        listaNegGrade.add(negPedidoItem);
                        i = adapter.getItemCount();
                    }
                }
            }
            // The adapter is rebuilt from matched items only, in the order of lista. Items whose
            // product is absent from lista drop out of the list, and an empty lista clears the
            // adapter.
            setListViewAdapter(listaNegGrade);
        }
    }

    /**
     * A null or empty list detaches the adapter. The click listener reads the static field at
     * click time, so it always acts on the newest adapter.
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

    @Override
    public void onBackPressed() {
        // Runs before the ERP-specific routing, so every close path sees it already set.
        setPedidoRewarding();
        // ERP 3 and 4 have their own closing checks. All other ERPs go straight to operation
        // status validation.
        if (getNegParametroSistema().getERPDeOrigem() == 3) {
            doEncerrarPedidoSap();
        } else if (getNegParametroSistema().getERPDeOrigem() == 4) {
            doEncerrarPedidoSapOne();
        } else {
            doValidarStatusOperacao();
        }
    }

    /**
     * For ERP 4 with items, a null or empty expedition place blocks closing. A type 2 operation
     * also requires a non-empty motivo.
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
            // With no current operation there is no term to compare, so the order is closed
            // instead of showing the term message.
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
     * Any exception, such as a null operation reaching a case that reads it, makes the operation
     * invalid, and the caller reports status 3. Case 2 and unknown rule numbers accept every
     * operation without reading it.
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
     * Returns 0 to allow closing, 1 when the client already has movement with this operation, 2
     * when the operation type changed, and 3 when the route rule rejects the operation. An
     * exception keeps whatever status was reached, starting from 0, so closing then goes ahead.
     */
    private int getOperacaoStatus() {
        int operacaoStatus = 0;
        try {
            if (doValidarOperacao(getNegOperacao())) {
                // With ERP 3, and whenever getPermitePedidoOperacao() is 1, a valid operation
                // always yields 0; the existing-movement and type-change checks are skipped.
                if (getNegParametroSistema().getERPDeOrigem() != 3) {
                    if (getNegParametroSistema().getPermitePedidoOperacao() != 1) {
                        operacaoStatus = getStatusSeOperacaoJaExiste(getNegOperacao().getId());
                        // Status 1 takes precedence, so a type change is reported only when the
                        // client has no movement with this operation.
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

    private int getStatusSeOperacaoJaExiste(String idOperacao) {
        int operacaoStatus = 0;
        try {
            // The existing-movement lookup runs only when opening an insert with no items, closing
            // an insert with items, or closing an alteration that has items and a changed
            // operation.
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

    private void doEncerrarPedidoSap() {
        if (isValorMinimoValidoSap()) {
            // With ERP 3, a positive total, NF "0" and no chosen order, the invoice number is
            // requested first. A type 5 operation with a chosen order takes that order's id as the
            // invoice number. A zero total closes directly.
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
     * Each check shows its message and returns before doEncerrarPedido, so the first failing rule
     * wins and later rules are not evaluated.
     */
    private void doEncerrarPedidoOutros() {
        if ((getNegPedidoCapa().getNegOperacaoTmp() != null)) {
            // Bonificação (type 2) and troca (type 3) limits apply only when a risk parameter
            // exists with a positive percentage.
            if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 2 && getNegParamRisco() != null && getNegParamRisco().getPercBonificacao() > 0) {
                double valorMaximo = getPerPedidoCapa().getValorMaxBonifTroca(getNegCliente(), "" + getNegParamRisco().getPercBonificacao(), getNegPedidoCapa());
                if (valorMaximo < nPedTotPedido) {
                    srvFuncoes.mensagem(PedidoCapaView.this, "Aviso", "Valor do pedido de bonificação excede o valor máximo permitido, Valor Máximo: " + valorMaximo, "OK");
                    return;
                }
            }
            // The acerto balance is checked only for a type 2 order that has items and was changed
            // in this session.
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
                    // Only the first item decides the combo exemption. When it is a combo, the
                    // minimum value is not enforced.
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
     * Reads getNegOperacao() without a null check, so an operation must be set when this is
     * reached.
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
     * A zero discount total is never invalid. Otherwise the client's flexible balance must cover
     * the whole discount.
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
     * passes, since 70 >= 40 + 30.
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
        if (mSaldo >= (nPedTotPedido + saldoUtilizado)) {
            valido = true;
        }
        return valido;
    }

    /**
     * Starts as valid and fails only when the total is positive, the operation minimum is
     * positive, items exist and the total is below that minimum. A zero total always passes.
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
}
