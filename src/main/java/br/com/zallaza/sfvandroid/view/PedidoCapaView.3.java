package br.com.zallaza.sfvandroid.view;
import android.content.ContentValues;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    Spinner spnTabelaDePreco=null, spnOperacao = null;

    //CONTROLE DE LISTAS E RECYCLER VIEW
    public static PedidoItemAdapter pedidoItemAdapter, adapterPedidoItem, adapterPedidoItemTmp;
    RecyclerView recyclerPedCadPedido = null;

    //CONTROLE DE TOTALIZADORES
    double nPedTotVolume  = 0;
    double nPedTotPedido  = 0;
    double nPedTotPedidoImp  = 0;
    double nPedTotFrete   = 0;
    double nPedTotSeguro  = 0;
    double nPedTotAdf     = 0;
    double nPedTotPeso    = 0;
    int nPedTotItens      = 0;
    DecimalFormat df2;

    /**
     * Set to true only after a full repricing has replaced the grid.
     */
    boolean tabelaFixada = false;

    //CONTROLE DA TABELA DE PREÇO
    public static List<NegTabelaDePreco> listaTabPreco = null;

    //CONTROLE DE REDIRECIONAMENTO DE TELA
    public static String sOrigem = "";

    //CONTROLE DOS COMPONENTES / LABELS
    TextView  lblPedCapaTotFrete = null,
            lblPedCapaTotItens = null,
            lblPedCapaTotPeso = null,
            lblPedCapaTotSeguro = null,
            lblPedCapaTotSelo = null,
            lblPedCapaTotVolume = null,
            lblPedCapaVlrTotal = null,
            lblPedCapaVlrTotalImp = null,
            lblPedCapalFlexEmp = null, lblPedCapaFlexVend = null;

    private void doDesabilitarSpinnerModoAlteracao() {
        // Both action types (0 and 1) take the same steps in "Alterar" mode. The comodato lock
        // after this block runs in every mode.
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
     * Reprices every grid item from the selected table. The grid's item objects are updated in
     * place and collected for the new adapter.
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
                    // Price and discount -1.0 are written only when the item discount is to be
                    // ignored. Otherwise the item keeps its discount and only its table and unit
                    // price change.
                    if(doIgnorarDescontoItem){
                        negPedidoItem.setValorUnitario(precoUn);
                        negPedidoItem.setDesconto(-1.0);
                    }
                    negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
                    negPedidoItem.setValorUnitario(precoUn);
                    lstPedidoItem.add(negPedidoItem);
                } else {
                    // Setting i to the item count ends the loop at the first product with no price
                    // in the selected table, so lstPedidoItem stays shorter than the grid and the
                    // check below fails.
                    i = recyclerPedCadPedido.getAdapter().getItemCount();
                    tabelaComPrecoParaItem = false;
                }
            }

            // The grid is replaced only when every item got a price. Otherwise the current adapter
            // stays in place and tabelaFixada is left unchanged.
            if(recyclerPedCadPedido.getAdapter().getItemCount() == lstPedidoItem.size()){
                pedidoItemAdapter =  new PedidoItemAdapter(this, lstPedidoItem, getNegParametroSistema().isAplicaDescontoImposto());
                pedidoItemAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // This reads the static field when the click happens, so it uses whatever
                        // adapter pedidoItemAdapter holds at that time.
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

    private boolean isPedidoFowarding() {
        // Type 0 is the forward direction. Type 1, checked below and set by setPedidoRewarding, is
        // the backward one.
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

        // On the way back, the saved static adapter is put back only if the capa has no items and
        // the saved adapter has some.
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
            // Storage is read only for a saved pedido (id > 0) with no cached grid.
            if(getIdPedido() > 0 && adapterPedidoItem == null){
                ContentValues infoPedido = getPerPedidoCapa().getInfoPedido3(this, getNegCliente(), getIdPedido());

                if(infoPedido != null){
                    getNegPedidoCapa().setIdLocalExpedicao(infoPedido.getAsString("LOCAL_EXPEDICAO"));
                    getNegPedidoCapa().setMotivoBonificacao(infoPedido.getAsString("MOTIVO_BONIFICACAO"));
                    getNegPedidoCapa().setIdEmpresaFatura(infoPedido.getAsString("EMPRESA_FATURA"));
                    // The stored invoice number is copied only while the current one is still "0".
                    if(getNegPedidoCapa().getNumeroNotaFiscal().equals("0")){
                        getNegPedidoCapa().setNumeroNotaFiscal(infoPedido.getAsString("NR_NF"));
                    }
                }
                getListaDeItens();
                doTotalizarPedido(false, false);
            }
        }
    }

    private void doManterOperacaoSelecionada() {
        if(getNegPedidoCapa().getSpnOperacaoAdapter() != null){
            spnOperacao.setAdapter(getNegPedidoCapa().getSpnOperacaoAdapter());
            // Restores the operation that doControlarGrade saved in getNegOperacaoTmp when moving
            // forward with items.
            setPosicaoDaOperacaoSelecionada(getNegPedidoCapa().getSpnOperacaoAdapter(), getNegPedidoCapa().getNegOperacaoTmp());
        }
    }

    private void setPosicaoDaOperacaoSelecionada(SpinnerAdapterPadrao<NegOperacao> spnAdapter, NegOperacao negOperacaoSelecionada) {
        if(spnAdapter != null){
            if(negOperacaoSelecionada != null){
                try{
                    NegOperacao negOp = null;
                    // Linear search by id. Setting i to the count stops at the first match. If
                    // there is no match, or an exception is swallowed, the selection is unchanged.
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

    private void setPosicaoDaTabelaDePrecoSelecionada(SpinnerAdapterPadrao<NegTabelaDePreco> spnAdapter, NegTabelaDePreco negTabelaDePrecoSelecionada) {
        if(spnAdapter != null){
            if(negTabelaDePrecoSelecionada != null){
                try{
                    NegTabelaDePreco negTabelaPreco = null;
                    // Same first-match search as for operations, applied to the price table
                    // spinner.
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

    private void doControlarGrade() {
        adapterPedidoItem = getListViewAdapter();
        adapterPedidoItemTmp = getListViewAdapter();
        // The current operation is kept only when moving forward with items. Any other case may
        // reattach the grid after returning from "Complemento".
        if(isPedidoFowarding() && isCapaPossuiItens()){
            getNegPedidoCapa().setNegOperacaoTmp(this.getNegOperacao());
        }else{
            doConfigurarVoltaComplemento();
        }
    }

    private void setComponentes() {
        // Calculated totals are shown only for a saved pedido with a positive total. Otherwise
        // every label shows zero.
        if(getIdPedido() > 0 && nPedTotPedido > 0){
            setComponentesComValoresCalculados();
        }else{
            setComponentesComValoresZerados();
        }
    }

    private void doFixarTabelaParaComodatos() {
        try{
            // Rule 1 enables the spinner. The rule 3 check for operation type 4 comes after it, so
            // disabling wins. Exceptions are swallowed, and doFixarComodato still runs.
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
     * Returns false only when an exception is thrown. An empty or null list still returns true,
     * and the spinner adapter is left as it was.
     */
    private boolean getListaDeTabelasDePrecos() {
        try {
            listaTabPreco = getListaDeTabelasDePrecoValidadas();
            if (listaTabPreco != null && listaTabPreco.size() > 0) {
                setSpinnerAdapterTabelaDePreco(listaTabPreco);

                // When altering, the pedido's current table is reselected. For a new pedido the
                // client's default table is selected.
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
     * Cascade for the price table list. The rota rule 1 lists apply only with
     * getRegraBonificacaoTroca() == 0, and the rule 3 lists only with getRegraOperacaoLista() ==
     * 1. Operation type 1 gets its own list and any other type gets the per-type list. With no
     * operation set, only the fallbacks run.
     */
    private List<NegTabelaDePreco> getListaDeTabelasDePrecoValidadas() {
        List<NegTabelaDePreco> list = null;
        // The spinner is enabled before every rebuild. Later steps may disable it again.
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

        // Under rule 3 the fallback is the client's own tables, and under any other rule it is the
        // general list. The result can still be null or empty.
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

    private void doVerificarRegras() {
        try{
            if(this.getNegTabelaDePreco() != null && this.getNegOperacao() != null) {
                // Any exception here, such as a null table id, falls back to the client's default
                // table and shows the warning below.
                if(getNegRota().getRegraTabelaDePreco() == 2 && getNegRota().getRegraTabelaDePreco() > 0 && !this.getNegTabelaDePreco().getId().equals(this.getNegOperacao().getIdTabelaDePreco()) && this.getNegOperacao().getIdTabelaDePreco().length() > 0) {
                    spnTabelaDePreco.setEnabled(true);
                } else if(getNegRota().getRegraTabelaDePreco() == 3 && !this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePreco()) && this.getNegCliente().getIdTabelaDePreco().length() > 0 && !this.getNegTabelaDePreco().getId().equals(this.getNegCliente().getIdTabelaDePrecoOpcional())) {
                    spnTabelaDePreco.setEnabled(true);
                } else if(getNegRota().getRegraTabelaDePreco() == 1) {
                    // Under rule 1 the operation's own table is always forced onto the pedido.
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

    private void doFixarTabelaDePrecosAutomaticamenteSeHouverAgrupamentoDeProduto() {
        // A product grouping for the table triggers automatic repricing that ignores item
        // discounts.
        boolean resultado = getPedidoItem().existeAgrupamentoDeProdutosParaTabelaDePrecos(this, getNegCliente(), getNegTabelaDePreco().getId());
        if(resultado){
            doFixarTabelaDePreco(true);
        }
    }

    private void doFixarComodato() {
        // Operation type 4 locks the table spinner under any rota rule.
        if (this.getNegOperacao() != null && this.getNegOperacao().getTipoOperacao() == 4) {
            spnTabelaDePreco.setEnabled(false);
        }
    }

    private void doConfigurarVoltaComplemento() {
        if (sOrigem.equals("Complemento")) {
            // Clearing sOrigem first means the grid is reattached only once per return.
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

    private void setComponentesComValoresCalculados() {
        lblPedCapaTotItens.setText(""+nPedTotItens);
        lblPedCapaTotVolume.setText(""+nPedTotVolume);
        // A comma from df2 is shown as a dot. For example, "12,50" becomes "12.50".
        lblPedCapaTotPeso.setText(df2.format(nPedTotPeso).replace(",","."));
        lblPedCapaVlrTotal.setText("R$ "+df2.format(nPedTotPedido).replace(",","."));

        // Exact double comparison. The total with taxes is hidden only when it equals the plain
        // total exactly.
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

    private void setPercentuaisFlexivel() {
        double pctDescVend = 0.00;

        // Checks run from the default table to optional 3. If the table id matches more than one,
        // the last match wins, so optional 3 beats the default. With no match or no table, the
        // seller percentage is 0.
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

        // The company percentage is shown whatever table is selected.
        lblPedCapalFlexEmp.setText("% "+srvFuncoes.formatarDecimal2(this.getNegCliente().getPercentualFlexivelEmp()));
        lblPedCapaFlexVend.setText("% "+srvFuncoes.formatarDecimal2(pctDescVend));
    }

}
