package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.negocio.NegDescontoProgressivo;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraCombo;
import br.com.zallaza.sfvandroid.persistencia.PerCombo;
import java.util.ArrayList;
import java.util.List;

public class PedidoCapaView extends CommonView implements
        ITaskDelegate, PopupMenu.OnMenuItemClickListener {

    RecyclerView recyclerPedCadPedido = null;
    public static PedidoItemAdapter pedidoItemAdapter = null;
    public static boolean isPedidoFoiAlterado = false;

    public static PedidoItemAdapter adapterPedidoItem = null;
    public static PedidoItemAdapter adapterPedidoItemTmp = null;


    /**
     * Ready only when both spinners are filled and the order id is positive.
     */
    private boolean isVariaveisPreenchidas() {
        return (isSpinnerOperacaoPreenchido()
                && isSpinnerTabelaDePrecoPreenchido()
                && getIdPedido() > 0);
    }

    protected void doAplicaDescontoProgressivo() {
        AplicaSaldoBonificacao();
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            List<String> codigosProdutosProgressivo = getPerPedidoCapa().getListaProdutosProgressivo(getNegCliente(), doTotalizarPedido(false,false));

            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                boolean aplica = true;
                for (int k = 0; k < codigosProdutosProgressivo.size(); k++) {
                    if (codigosProdutosProgressivo.get(k).equals(negPedidoItem.getNegProduto().getId())) {
                        aplica = false;
                        // Setting k to the list size ends the inner loop once a match is found.
                        k = codigosProdutosProgressivo.size();
                    }
                }
                // Items whose product appears in the returned list are left untouched. So are
                // items whose discount already exceeds the company flexible percentage.
                if (aplica && negPedidoItem.getDesconto() <= getNegCliente().getPercentualFlexivelEmp()) {
                    // A negative discount (for example the -1 reset marker) is raised to 0 first,
                    // so the progressive percentage is added to zero. For example, -1 with 5%
                    // progressive gives 5, while 3 gives 8.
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
        // The order is totalled even when there are no items.
        doTotalizarPedido(true,true);
    }

    private void doSalvarPedido() {
        // With flexible-by-channel on and no company flexible percentage, no discount dialog is
        // offered; the order is only totalled.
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
                    // This builds a quoted, comma-separated id list for the combo query. For
                    // example, items A and B over the limit give 'A', 'B'. If no item exceeds the
                    // limit, the list stays empty.
                    listaProdutos = listaProdutos + (listaProdutos.equals("") ? "'" : ", '") + negPedidoItem.getNegProduto().getId() + "'";
                }
            }
            List<NegRegraCombo> listaNegRegraCombo = perCombo.getListaRegraCombo(getNegCliente(), listaProdutos);
            int descontoProgressivo = getPerPedidoCapa().existeDescontoProgressivo(getNegCliente(), doTotalizarPedido(false,false));
            boolean isCombo = (listaNegRegraCombo != null && listaNegRegraCombo.size() > 0 ? true : false);
            boolean isProgressivo = ((descontoProgressivo > 0) ? true : false);


            // Combo and progressive offers take precedence over the flexible-percentage dialog,
            // which in turn takes precedence over over-price.
            if (isCombo || isProgressivo) {
                doAlertaDesconto(isCombo, isProgressivo);
            } else if ((getNegOperacao().getValoriza() == 1)
                    && ((getNegCliente().getPercentualFlexivelEmp()
                    + getNegCliente().getPercentualFlexivel1()
                    + getNegCliente().getPercentualFlexivel2()
                    + getNegCliente().getPercentualFlexivel3()
                    + getNegCliente().getPercentualFlexivel4()) > 0)) {
                // With both flags false, the dialog offers only the "Escalonado" button.
                doAlertaDesconto(false, false);
            } else if (getNegOperacao().getValoriza() == 1 && getNegCliente().getOverPrice() > 0) {
                doShowMensagemAplicaDescontoOverPrice();
            } else {
                doConfirmarAplicaoDaRegraDeDeconto(true);

            }
        }
    }

    private void doAlertaDesconto(final boolean isCombo, final boolean isProgressivo) {
        try {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            alerta.setTitle("Aviso");
            alerta.setCancelable(true);
            alerta.setIcon(R.drawable.icon);
            alerta.setMessage("Selecione o desconto a ser aplicado...");

            // Cancelling clears every item that carries a discount type, resets the progressive
            // percentage and totals the order again.
            alerta.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
                    NegPedidoItem negPedidoItem = null;
                    PedidoItemAdapter adapter = getListViewAdapter();
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        negPedidoItem = adapter.getItem(i);
                        if (!negPedidoItem.getTipoDesconto().equals("")) {
                            // A discount of -1 marks the item as reset.
                            // doAplicaDescontoProgressivo treats any negative discount as 0 before
                            // adding its percentage.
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
                NegDescontoProgressivo descontoProgressivo = getDescontoProgressivoPedido();
                descontoProgressivo =  getPerPedidoCapa().getDescontoProgressivo(getNegCliente(), descontoProgressivo, doTotalizarPedido(false,false));
                alerta.setMessage("Selecione o desconto a ser aplicado..." +
                        "\nParâmetros desconto progressivo:" +
                        "\nEmbalagens: " + descontoProgressivo.getQtdeEmbalagemPedido() +
                        "\nMarcas: " + descontoProgressivo.getQtdeMarcaPedido() +
                        "\nProdutos: " + descontoProgressivo.getQtdeProdutoPedido() +
                        "\nDesconto: " + descontoProgressivo.getPercDesconto() + "%");
                // The progressive percentage is stored on the order header before the user
                // chooses, because doAplicaDescontoProgressivo reads it from there. Every other
                // path out of this dialog resets it to 0.
                getNegPedidoCapa().setDescontoProgressivo(descontoProgressivo.getPercDesconto());
                alerta.setPositiveButton("Progressivo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        doAplicaDescontoProgressivo();
                    }
                });
            }

            if (isCombo) {
                // The current adapter is handed to RegraComboView through its static field before
                // this activity finishes.
                alerta.setNegativeButton("Combo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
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

    private void doAplicaDescontoFlexivel() {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                double descVendedor = 0;
                // The seller share depends on which of the client's four price tables the item
                // uses. An item on any other table gets a seller share of 0.
                if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                    descVendedor = getNegCliente().getPercentualFlexivel1();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional())) {
                    descVendedor = getNegCliente().getPercentualFlexivel2();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional2())) {
                    descVendedor = getNegCliente().getPercentualFlexivel3();
                } else if (negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional3())) {
                    descVendedor = getNegCliente().getPercentualFlexivel4();
                }
                // The discount is capped at company plus seller flexible percentage. For example,
                // with 2 plus 3 the cap is 5, so an item at 7 drops to 5 and one at 4 is
                // unchanged.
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

    protected void doAplicaDescontoOverPrice() {
        if (isCapaPossuiItens()) {
            List<NegPedidoItem> listaNegGrade = new ArrayList<NegPedidoItem>();
            NegPedidoItem negPedidoItem = null;
            PedidoItemAdapter adapter = getListViewAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                negPedidoItem = adapter.getItem(i);
                // Every item's discount is overwritten with the client over-price value, whatever
                // it was before.
                negPedidoItem.setDesconto(getNegCliente().getOverPrice());
                listaNegGrade.add(negPedidoItem);
            }

            setListViewAdapter(listaNegGrade);
        }
        doTotalizarPedido(true,true);
    }

    private void doVerificaPedidoTroca() {
        List<NegGenerica> itens = getPerPedidoCapa().getListaDeGenericas(getNegCliente().getNegRota(), "27");
        // The exchange-reason dialog appears only when the list is non-empty and no reason is
        // chosen yet. Otherwise the app goes straight to the item screen.
        if (itens != null && itens.size() > 0 && InicialView.motivoTroca == null) {
            MotivoTrocaView dialog = new MotivoTrocaView(this, itens);
            dialog.show();
        } else {
            startActivity(new Intent(PedidoCapaView.this, PedidoItemView.class));
            finish();
        }
    }

    private void doConfirmarAplicaoDaRegraDeDeconto(Boolean isPersistir) {
        if(isCapaPossuiItens()){
            // Tiered rules apply only when all four conditions hold. Otherwise the order is only
            // totalled.
            if (getNegOperacao().getValoriza() == 1
                    && getNegCliente().getNegRota().isRegraDesconto1()
                    && !getNegCliente().isIgnoraRegraEscalonada()
                    && getNegParametroSistema().getERPDeOrigem() != 3) {
                if (getNegCliente().getNegRota().getConfirmaRegraEscalonada() == 1) {
                    // Limit rules 2, 3, 4, 6 and 7 all use the "Sim" dialog, rule 1 uses the
                    // no-limit dialog, and any other rule uses the yes/no dialog.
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
                // The bonus balance is reapplied here only when the client has no company flexible
                // percentage.
                if (getNegCliente().getPercentualFlexivelEmp() == 0) {
                    AplicaSaldoBonificacao();
                }
                doTotalizarPedido(true,true);
            }
        }
    }

    /**
     * Returns false when the list view, its adapter or its items are absent, and also when any of
     * these checks throws.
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

    private void getListaDeItens() {
        try {
            // The adapter is cleared first, so a route that controls budget, or an empty result,
            // leaves the list showing nothing.
            recyclerPedCadPedido.setAdapter(null);

            if (getNegCliente().getNegRota().isControlaVerba()){
                return;
            }
            else {
                boolean isFlexivelPrFixa = (getNegCliente().getPercentualFlexivelEmp() > 0) ? true : false;
                List<NegPedidoItem> lista = getPerPedidoCapa().getListaDeItensByIdPedido(PedidoCapaView.this, getNegCliente(), getIdPedido(), isFlexivelPrFixa, getNegOperacao().getPercentualAcrescimo());
                for (int i = 0; i < lista.size(); i++) {
                    if (lista.get(i).getPercCombo() > 0) {
                        // The stored combo percentage is taken back out of the item's discount, so
                        // the list shows only the non-combo part. For example, 8 with a combo
                        // share of 5 becomes 3.
                        lista.get(i).setDesconto(lista.get(i).getDesconto() - lista.get(i).getPercCombo());
                    }
                    if (lista.get(i).getCombo() > 0) {
                        if (lista.get(i).getQuantidade() > lista.get(i).getCombo()) {
                            // An item with more units than its combo share keeps only the units
                            // outside the combo. An item fully covered by the combo is dropped
                            // from the list.
                            lista.get(i).setQuantidade(lista.get(i).getQuantidade() - lista.get(i).getCombo());
                        } else {
                            // Removing shifts the next item into slot i, so i is stepped back to
                            // keep that item from being skipped.
                            lista.remove(i);
                            i--;
                        }
                    }
                }
                // An adapter is built only for a non-empty list. Otherwise adapterPedidoItem keeps
                // its previous value.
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
     * Despite the name, this returns true when some item uses the selected price table, or when
     * any item exists and per-item table change is allowed. It returns false when there are no
     * items.
     */
    private boolean isTabelaSelecionadaEstaForaDaGrade(){
        boolean isTabelaSelecionadaEstaNaGrade = false;
        try{
            if(isCapaPossuiItens()){
                for(int i=0;i<recyclerPedCadPedido.getAdapter().getItemCount();i++){
                    NegPedidoItem negPedidoItem = ((PedidoItemAdapter) recyclerPedCadPedido.getAdapter()).getItem(i);
                    if(getNegParametroSistema().isPermiteTrocarTabPrecoItem()){
                        isTabelaSelecionadaEstaNaGrade = true;
                        // When the price table may be changed per item, any single item is enough,
                        // so the loop ends here.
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



    private boolean isHouveAlteracaoNoPedido(){
        boolean isHouveAlteracaoNoPedido = false;
        try{
            PedidoItemAdapter adapterTmp  = adapterPedidoItemTmp;
            PedidoItemAdapter adapterPedido = getListViewAdapter();

            // The current adapter is compared against the snapshot in adapterPedidoItemTmp. Any
            // appearing, disappearing or count difference counts as a change.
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


    private boolean isOperacaoAlterada(){
        boolean isOperacaoAlterada = false;
        // The operation counts as changed only when both operations exist and their ids differ.
        if(getNegPedidoCapa().getNegOperacaoTmp()!=null&&getNegOperacao()!=null){
            if(!getNegPedidoCapa().getNegOperacaoTmp().getId().equals(getNegOperacao().getId())){
                isOperacaoAlterada = true;
            }
        }
        return isOperacaoAlterada;
    }

}
