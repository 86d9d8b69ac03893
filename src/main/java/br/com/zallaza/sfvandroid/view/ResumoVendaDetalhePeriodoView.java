/*
 * Builds at runtime a screen listing the items of the order summary held in the static
 * ResumoVendaPedidoPeriodoView.resumoPedido. onCreate stores the activity in a static context, and
 * doCriaConteudo must be called after that. It builds a vertical layout with a ListView whose
 * adapter comes from getListaDetalhes, which turns each ResumoItens into a NegGrade with a net
 * value derived from quantity, unit price and discount. Back clears the shared static summaries
 * and returns to the summaries menu.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.zallaza.sfvandroid.classe.AdapterGenerico;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoItens;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ResumoVendaDetalhePeriodoView extends CommonView {

    /**
     * Static fields are shared by all instances; context is set in onCreate and used by the static
     * builders below.
     */
    static LinearLayout ln = null;
    static ListView lsvItem = null;
    static Context context = null;
    DecimalFormat df = new DecimalFormat("#00.00##");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;

    }

    /**
     * Replaces the activity's content with a new padded vertical layout, so context must already
     * hold a live activity.
     */
    public static void doCriaConteudo(final NegRota negociacao) {

        ln = new LinearLayout(context);
        lsvItem = new ListView(context);
        ln.setOrientation(LinearLayout.VERTICAL);
        ln.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ln.setPadding(10, 10, 10, 10);
        lsvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list created above is replaced by the one from getListView, which carries the
        // adapter.
        lsvItem = getListView(negociacao);
        ln.addView(lsvItem);
        ((Activity) context).setContentView(ln);

    }

    /**
     * The list gets no adapter when there are no items or when building them throws.
     */
    private static ListView getListView(NegRota negociacao) {

        ListView lsvPedido = new ListView(context);

        try {
            List<NegGrade> lista = getListaDetalhes();
            if (lista != null && lista.size() > 0) {
                AdapterGenerico adapter = new AdapterGenerico(context, lista);
                lsvPedido.setAdapter(adapter);
            } else {
                lsvPedido.setAdapter(null);
            }
        } catch (Exception e) {
            lsvPedido.setAdapter(null);
        }

        return lsvPedido;
    }

    /**
     * Returns an empty list when there is no summary or it has no items. Example: qtde 10, unit 5,
     * discount 10 gives gross 50, net 45 and net unit 4.5, and cut 2 gives 8 served.
     */
    private static List<NegGrade> getListaDetalhes() {
        List<NegGrade> lista = new ArrayList<NegGrade>();
        if (ResumoVendaPedidoPeriodoView.resumoPedido != null &&
                ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens() != null &&
                ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().size() > 0) {

            for (int i = 0; i < ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().size(); i++) {
                String produto = ((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getDescricaoProduto();
                String qtde = ((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getQtdeSolicitada();
                String codProduto = ((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getCodigoProduto();
                // Unit, price table, IPI and weight are fixed values, since the summary items do
                // not carry them.
                String unidade = "pac";
                String par = "0";
                String tabela = "1";
                double ipi= 0;
                double peso = 0;
                double valor = srvFuncoes.converterStringToDouble(((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getValorTotal());
                double _qtde = srvFuncoes.converterStringToDouble(((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getQtdeSolicitada());
                double _vlr = srvFuncoes.converterStringToDouble(((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getValorUnitario());
                double _des = srvFuncoes.converterStringToDouble(((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getDesconto());
                double _qtdeCorte = srvFuncoes.converterStringToDouble(((ResumoItens) ResumoVendaPedidoPeriodoView.resumoPedido.getResumoItens().get(i)).getQtdeCorte());
                // A negative discount is treated as zero.
                Double desconto = _des < 0 ? 0.00 : _des;
                double _vlrLiquido = (_qtde * _vlr) - ((_qtde * _vlr) * (desconto / 100));
                double _qtdeAtendida = _qtde - _qtdeCorte;
                double vlrUnComDesconto = 0;
                // With zero quantity the list unit price is used, which avoids dividing by zero.
                if (_qtde > 0) {
                    vlrUnComDesconto = _vlrLiquido / _qtde;
                } else {
                    vlrUnComDesconto = _vlr;
                }
                NegGrade item = new NegGrade(produto, codProduto, qtde, valor, desconto.toString(), unidade, tabela, _vlrLiquido,
                        0, par, "", "", "", peso, 0, vlrUnComDesconto, "", ipi, _qtdeCorte + "", _qtdeAtendida + "");
                lista.add(item);
            }

        }

        return lista;
    }


    @Override
    public void onBackPressed() {
        // Clears the shared summaries so the summary screens reload them on the next visit.
        ResumoVendaPedidoPeriodoView.resumoPedido = null;
        ResumoVendaGeralPeriodoView.resumoVendasPeriodo = null;
        Intent it = new Intent(this, MenuResumosView.class);
        startActivity(it);
        finish();
    }
}
