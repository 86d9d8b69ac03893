package br.com.zallaza.sfvandroid.view;

import android.content.ContentValues;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    public static PedidoItemAdapter pedidoItemAdapter;
    public static double percentualFlexivel = 0;
    private static List<NegOperacao> listaFaixaOperacao = null;
    double nPedTotPedido = 0d;
    double nPedTotPeso = 0d;
    PerPedidoCapa perPedidoCapa = null;
    boolean pedidoExcedeuLimiteDeCredito = false;
    boolean aumentoLimiteSolcitado = false;
    boolean bloqueiaPedido = false;
    TextView lblPedCapaTotVolume=null;
    RecyclerView recyclerPedCadPedido= null;
    Spinner spnOperacao = null;


    DecimalFormat df2;
    private void doEnviarPedidoWS(final PedidoItemAdapter dtGenerico) {
        String ItensWS = "";
        String CapaWS = "";
        try {
            // Orders with a zero or negative total are never built or saved.
            if (nPedTotPedido > 0) {
                getNegAtendimento().setHoraFim(srvFuncoes.retornarHoraMinSecAtual());
                //Se o pedido for uma bonificação, buscar o pedido de venda vinculado
                int idPedidoVenda = 0;
                // Operation type 2 links the order to a sale order. For any other type, 0 is sent
                // in the last header field.
                if (getNegPedidoCapa().getNegOperacaoTmp().getTipoOperacao() == 2) {
                    idPedidoVenda = perPedidoCapa.pedidoVendaVinculadoBonificacao(getNegCliente());
                }
                String sMotivoTroca = "";
                if (InicialView.motivoTroca != null) {
                    sMotivoTroca = InicialView.motivoTroca.getId() + "";
                }
                //Substituir o separador decimal devido ao locale do dispositivo
                String nPedTotPedidoFormat = df2.format(nPedTotPedido).replace(",", ".");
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
                    NegPedidoItem item = dtGenerico.getItem(i);
                    if (!item.isCombo()) {
                        // A negative discount is sent as 0, and the totals below are computed from
                        // that clamped value.
                        double nPedPerDescontoAux = (item.getDesconto() < 0 ? 0 : item.getDesconto());
                        double nPedVlrTotalSDesc = item.getValorUnitario() * item.getQuantidade();
                        // The discount value comes from the percentage. For example, unit 10 and
                        // quantity 5 give a gross of 50, and a 10% discount gives 5, leaving 45.
                        double nPedVlrTotalDesc = (nPedPerDescontoAux / 100) * nPedVlrTotalSDesc;
                        if (getNegCliente().getPercentualFlexivelEmp() > 0 && (getNegCliente().getPercentualFlexivelEmp() < nPedPerDescontoAux)) {
                            double percentual = PedidoCapaView.percentualFlexivel;
                            // When the client's flexible percentage is positive and below the item
                            // discount, the discount is split in two: the static
                            // percentualFlexivel is taken in full on the gross value, and the
                            // remaining points apply only to what is left. For example, gross
                            // 1000, discount 10 and percentual 4 give (1000 - 40) * 6 / 100 + 40 =
                            // 97.6 instead of 100.
                            nPedVlrTotalDesc = ((nPedVlrTotalSDesc - (nPedVlrTotalSDesc * percentual / 100)) * (nPedPerDescontoAux - percentual) / 100) + (((nPedVlrTotalSDesc) * percentual) / 100);
                        }
                        double nPedVlrTotalCDesc = nPedVlrTotalSDesc - nPedVlrTotalDesc;
                        // Each item line starts with "|" and uses ";" between fields. The two
                        // empty fields keep the places that combo lines fill with the combo id and
                        // the multiplier, so both kinds of line have the same column count.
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
                        // A combo item is expanded into one line per rule product with a positive
                        // quantity. If no rule in PedidoItemView.listaRegraCombo matches the combo
                        // id, the item adds no line at all.
                        for (NegRegraComboPerc regraCombo : PedidoItemView.listaRegraCombo) {
                            if (regraCombo.getId().equals(item.getIdCombo())) {
                                for (NegRegraComboBase regraComboBase : regraCombo.getListNegRegraComboBase()) {
                                    /*itens*/
                                    for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                                        if (regraComboProduto.getQuantidade() > 0) {
                                            double nPedPerDescontoAux = regraComboProduto.getPercDesconto();
                                            // Rule totals are for a single combo, so both the
                                            // gross value and the discount are scaled by the rule
                                            // quantity.
                                            double nPedVlrTotalSDesc = regraComboProduto.getValorTotal() * regraCombo.getQuantidade();
                                            double nPedVlrTotalDesc = regraComboProduto.getValorDesconto() * regraCombo.getQuantidade();
                                            // The item object itself is overwritten for each combo
                                            // product, so after this loop the item carries the id
                                            // and unit price of the last combo product written.
                                            item.getNegProduto().setId(regraComboProduto.getCodigo());
                                            int nQtdItemMult = srvFuncoes.converterDoubleToInt(item.getQuantidade());
                                            // Products per combo are multiplied by the number of
                                            // combos ordered. For example, 2 units per combo with
                                            // an item quantity of 3 gives 6.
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
                doPersistirPedido(getIdPedido(), CapaWS, ItensWS, nPedTotPedidoFormat);
            }
        } catch (Exception er) {
        }
    }
    /**
     * Sends "0" when the volume label is missing or empty, so the header field is never blank.
     */
    private String getTotalVolume() {
        String vol = "0";
        if (lblPedCapaTotVolume!=null && lblPedCapaTotVolume.getText()!=null && lblPedCapaTotVolume.getText().toString().length()>0) {
            vol = lblPedCapaTotVolume.getText().toString();
        }
        return vol;
    }
    private void doPersistirPedido(int idPedido, String capaWS, String itensWS, String totalPedido) {
        PerSincronia perSincronia = new PerSincronia(this);
        // Nothing is saved for an order without an id or with a zero total. The total arrives
        // already formatted with "." as the decimal separator.
        if (idPedido > 0 && srvFuncoes.converterStringToDouble(totalPedido) > 0) {
            NegSincronia negSincronia = new NegSincronia();
            negSincronia.setIdObjeto(idPedido);
            negSincronia.setNegRota(getNegRota());
            negSincronia.setIdCliente(getNegCliente().getId());
            negSincronia.setIdTipoObjeto(1);
            // The order of these checks sets the status when several conditions hold. A paused
            // order (6) beats the minimum-score block, which beats a requested limit increase (8),
            // which beats exceeded credit (5). Only when none of them hold does the order get
            // status 1, pending send.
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
            // The stored payload is the header followed directly by the item lines, each of which
            // begins with "|".
            negSincronia.setWsString(capaWS + itensWS);
            negSincronia.setLabel(getNegCliente().getNomeFantasia() + " - R$ " + totalPedido);
            // The record is updated if one already exists for this order and inserted otherwise,
            // so saving the same order again does not add a second entry.
            NegSincronia sincroniaBD = perSincronia.getSincronia(negSincronia);
            if (sincroniaBD == null) {
                perSincronia.doInserir(negSincronia);
            } else {
                perSincronia.doAtualizarRegistro(negSincronia);
            }
        }
    }
    /**
     * Returns the id of the operation to use for this order total. The result is the selected id
     * when it is already in the band list, an empty string when nothing applies or an error
     * occurs, and otherwise a band picked by value. The list is also stored in the static field
     * that isOperacaoEstaParaOCliente reads.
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
                    // With a single band, the operation is replaced only when the total reaches
                    // that band's maximum value. Otherwise the result stays empty.
                    if (listaFaixaOperacao.size() == 1) {
                        NegOperacao negOperacao = listaFaixaOperacao.get(0);
                        if (valorTotalPedido >= negOperacao.getValorMaximoPedido()) {
                            idOperacaoAjustado = negOperacao.getId();
                        }
                    } else if (listaFaixaOperacao.size() > 1) {
                        // Every band is compared with every other band from index 1 on. Each
                        // matching pair overwrites the result, so the last pair that matches
                        // decides the operation.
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
     * Depends on listaFaixaOperacao having been filled by doValidarFaixasValorOperacao. If it is
     * null, the exception is caught and false is returned.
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
                            // Setting both counters past their ends stops both loops at the first
                            // band that matches a spinner entry.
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
    private void doValidarFaixasDePesoParaFrete() {
        if (getNegCliente().isUtilizaFaixaDePesoParaFrete()) {
            /*Para os tipos de frete F e S, usar o campo PRECO*/
            if ((getNegCliente().getTipoFrete().equals("F") || getNegCliente().getTipoFrete().equals("S"))) {
                getValoresFrete("PRECO");
            } else {
                double pesoTotal = getPesoTotal();

                // A weight equal to the route's band limit still uses VALOR_FRETE1. Only a weight
                // strictly above it switches to VALOR_FRETE2.
                if (pesoTotal > getNegCliente().getNegRota().getFaixaDePesoPorPedido()) {
                    getValoresFrete("VALOR_FRETE2");
                } else {
                    getValoresFrete("VALOR_FRETE1");
                }
            }
        }
    }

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
                        // Each freight row is keyed by product id. The first row with a positive
                        // value sets the unit price, and items with no positive value keep their
                        // current price.
                        double valor = srvFuncoes.converterStringToDouble(contentValues.getAsString(model.getNegProduto().getId()));
                        if (valor > 0) {
                            model.setValorUnitario(valor);
                            j = listCv.size();
                        }
                    }
                    listaTemp.add(model);
                }


                new PedidoItemAdapter(this, listaTemp, getNegParametroSistema().isAplicaDescontoImposto());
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

}
