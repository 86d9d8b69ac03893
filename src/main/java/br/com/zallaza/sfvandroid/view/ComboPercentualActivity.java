/*
 * Shows the percentage combo-discount rules for the current customer and price table in a
 * RecyclerView, and on Back hands the rules marked as added to PedidoItemView. doLoadRules reads
 * fresh rules from PerComboDesconto and replaces any with the same id in
 * PedidoItemView.listaRegraCombo, so earlier choices are kept. A base with a single product copies
 * its quantity onto that product. The adapter calls onCustomClick to redraw the list. The static
 * listaCombos is filled on load and read on Back.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.ComboAdapter;
import br.com.zallaza.sfvandroid.classe.ClickRecyclerView_Interface;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboBase;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboProduto;
import br.com.zallaza.sfvandroid.persistencia.PerComboDesconto;

import java.util.ArrayList;
import java.util.List;

public class ComboPercentualActivity extends CommonView implements ClickRecyclerView_Interface {

    RecyclerView rvCombo = null;
    PerComboDesconto perComboDesconto = null;
    NegRegraComboPerc negRegraComboPerc = null;
    /**
     * Static list shared by doLoadRules, which fills it, and onBackPressed, which reads the added
     * flags from it.
     */
    public static List<NegRegraComboPerc> listaCombos;
    ComboAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_percentual);
        setTitle("Combo de desconto");

        doIniciarView();
    }

    private void doIniciarView() {
        doInitComponents();
        setListener();
        doLoadRules();
    }

    private void doLoadRules() {

        listaCombos = getPerComboDesconto().getRegraComboPercList(getNegCliente(), getNegTabelaDePreco());

        // rules already chosen on the order replace the freshly loaded ones
        if (PedidoItemView.listaRegraCombo != null && PedidoItemView.listaRegraCombo.size() > 0) {
            for (NegRegraComboPerc regra : PedidoItemView.listaRegraCombo) {
                for (int i = 0; i < listaCombos.size(); i++) {
                    // Matching is by id. The order's own object replaces the loaded one, so its
                    // state, such as whether it was added, carries over.
                    if (listaCombos.get(i).getId().equals(regra.getId())) {
                        listaCombos.set(i, regra);
                    }
                }
            }
        }

        if (!(listaCombos == null || listaCombos.size() <= 0)) {

            for (NegRegraComboPerc regraComboPerc : listaCombos) {
                for (NegRegraComboBase regraComboBase : regraComboPerc.getListNegRegraComboBase()) {
                    // Only a base with exactly one product pushes its quantity down, e.g. a base
                    // quantity of 3 sets that product's quantity to 3.
                    if (regraComboBase.getListaRegraComboProduto().size() == 1) {
                        ((NegRegraComboProduto) regraComboBase.getListaRegraComboProduto().get(0)).setQuantidade(regraComboBase.getQuantidade());
                    }
                }
            }

            adapter = new ComboAdapter(this, listaCombos, this);
            rvCombo.setAdapter(adapter);
        } else {
            // An empty rule list leaves the RecyclerView with no adapter.
            rvCombo.setAdapter(null);
        }
    }

    private void setListener() {
    }

    private void doSelecionarCombo(AdapterView<?> adapter, int position) {
        if (position > -1) {
            negRegraComboPerc = (NegRegraComboPerc) adapter.getItemAtPosition(position);
            doLoadComboPerc();
        } else {
            setNegOperacao(null);
        }
    }

    private void doLoadComboPerc() {

    }

    private void doInitComponents() {
        rvCombo = findViewById(R.id.rvCombo);
        rvCombo.setLayoutManager(new LinearLayoutManager(this));
    }

    private PerComboDesconto getPerComboDesconto() {
        // Created on first use and reused afterwards.
        if (perComboDesconto == null) {
            perComboDesconto = new PerComboDesconto(this);
        }
        return perComboDesconto;
    }

    @Override
    public void onCustomClick() {

        // Redraws the whole list after the adapter reports a click.
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A fresh list is built each time, so rules that are no longer added drop out of the
        // order.
        PedidoItemView.listaRegraCombo = new ArrayList<>();

        for (NegRegraComboPerc regraComboPerc : listaCombos) {
            if (regraComboPerc.isAdicionado()) {
                PedidoItemView.listaRegraCombo.add(regraComboPerc);
            }
        }

        startActivity(new Intent(this, PedidoItemView.class));
        finish();
    }
}
