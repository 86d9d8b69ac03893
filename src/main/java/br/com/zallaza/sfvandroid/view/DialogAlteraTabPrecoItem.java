/*
 * Dialog that lets the user move one order item to another price table. The constructor builds the
 * view at once: a product label and a spinner over the given tables, preselected on the item's
 * current table. On confirm, validaAlteracaoTabela dismisses with no change, or, when a different
 * table is chosen, asks existeProdutoTabelaPreco whether the product is priced there. If it is,
 * the item takes the new table and its prices, and the order screen's static changed flag is set.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class DialogAlteraTabPrecoItem extends Dialog {

    private TextView txtLabelProduto;
    private Spinner spnTabelaPreco;
    private Button btnConfirma;

    private Context context;
    private NegPedidoItem negPedidoItem;
    private List<NegTabelaDePreco> listaTabelaPreco;

    /**
     * The item and the table list are kept by reference, and the item is modified in place when a
     * new table is confirmed.
     */
    public DialogAlteraTabPrecoItem(Context context, NegPedidoItem negPedidoItem, List<NegTabelaDePreco> listaTabelaPreco) {
        super(context);
        this.context = context;
        this.negPedidoItem = negPedidoItem;
        this.listaTabelaPreco = listaTabelaPreco;
        doIniciaView();
    }

    private void doIniciaView() {
        setContentView(R.layout.alert_dialog_altera_tab_preco_item);
        setTitle("Altera Tabela Preço");

        txtLabelProduto = findViewById(R.id.tv_label_altera_tab_preco);
        spnTabelaPreco = findViewById(R.id.sp_altera_tab_preco);
        btnConfirma = findViewById(R.id.btn_confirma);

        configuraComponentesLayout();
        configuraObservers();
    }

    private void configuraComponentesLayout() {
        try {
            txtLabelProduto.setText("Altera Tabela de Preço "+negPedidoItem.getNegProduto().getDescricao());
            setSpinnerAdapterTabelaDePreco();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configuraObservers() {
        spnTabelaPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnConfirma.setOnClickListener(view -> validaAlteracaoTabela());
    }

    public void setSpinnerAdapterTabelaDePreco()
    {
        try {
            // With a null or empty list the spinner gets no adapter, so getSelectedItem returns
            // null and confirming just dismisses the dialog.
            if (listaTabelaPreco != null && listaTabelaPreco.size() > 0) {
                SpinnerAdapterPadrao<NegTabelaDePreco> adapter =
                        new SpinnerAdapterPadrao<>(context,
                                listaTabelaPreco,
                                false);
                spnTabelaPreco.setAdapter(adapter);
                srvFuncoes.setSpinnerSelection(spnTabelaPreco, getPosicaoSpinnerByIdTabelaDePreco(negPedidoItem.getIdTabelaDePreco()));
            } else {
                spnTabelaPreco.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retorna Numero de Posição do Spinner o Item Tabela de Preço do Item Selecionado.
     */
    private int getPosicaoSpinnerByIdTabelaDePreco(String idTabelaDePreco) {
        // Falls back to 0, the first table, when the id is not found, the adapter is empty or an
        // exception is caught. Example: tables with ids A, B and C and an item id of B give
        // position 1.
        int posicao = 0;
        try {
            if ((spnTabelaPreco.getAdapter() != null) && (spnTabelaPreco.getAdapter().getCount() > 0)) {
                for (int i = 0; i < spnTabelaPreco.getAdapter().getCount(); i++) {
                    NegTabelaDePreco negTabelaDePreco = (NegTabelaDePreco) spnTabelaPreco.getAdapter().getItem(i);
                    if (negTabelaDePreco.getId().equals(idTabelaDePreco)) {
                        posicao = i;
                        // Setting i to the count ends the loop at the first match.
                        i = spnTabelaPreco.getAdapter().getCount();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posicao;
    }

    private void validaAlteracaoTabela(){
        NegTabelaDePreco tabelaSelecionada = ((NegTabelaDePreco) spnTabelaPreco.getSelectedItem());
        if (tabelaSelecionada == null) {
            dismiss();
            return;
        }
        // Choosing the table the item already has dismisses the dialog without any lookup or
        // change.
        if (!tabelaSelecionada.getId()
                .equals(negPedidoItem.getIdTabelaDePreco())) {
            if (existeProdutoTabelaPreco(tabelaSelecionada.getId())) {
                negPedidoItem.setIdTabelaDePreco(tabelaSelecionada.getId());
                PedidoCapaView.isPedidoFoiAlterado = true;
                dismiss();
            } else {
                // When the product is missing, the dialog stays open so another table can be
                // picked.
                srvFuncoes.mensagem(context, "Produto não existe na tabela de preço!");
            }
        } else {
            dismiss();
        }
    }

    /**
     * The lookup uses the item's customer, the table id and the product id. Besides giving the
     * answer, it copies the unit and factory prices found in that table onto the item and sets the
     * product's minimum unit price to that unit price, all before the caller changes the table id.
     */
    private boolean existeProdutoTabelaPreco(String idTabela){
        boolean result = false;
        final PerTabelaDePreco perTabelaDePreco = new PerTabelaDePreco(context);
        NegPedidoItem item = perTabelaDePreco.getProdutosPorTabela(negPedidoItem.getNegCliente(), idTabela, negPedidoItem.getNegProduto().getId());
        if(item != null){
            negPedidoItem.setValorUnitario(item.getValorUnitario());
            negPedidoItem.setValorFabrica(item.getValorFabrica());
            negPedidoItem.getNegProduto().setValorUnitarioMinimo(item.getValorUnitario());
            result = true;
        }
        return result;
    }


}
