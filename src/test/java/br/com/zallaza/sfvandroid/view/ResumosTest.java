/*
 * Drives the app's sales-summary screens end to end under Robolectric, and each assertion reads
 * labels and list rows flattened to text. The main test takes three orders for client 1001 through
 * the PedidoTest helpers, then checks the day screen, which reads them straight from the app's
 * data. It then sends them from the sync screen, and only after that opens the period, goals and
 * ABC curve screens, which fetch through web-service searches whose requests StandIns records. The
 * helpers buscar, textos and linhas wait for a search and turn views into comparable strings.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

/** Job 13: the sales summaries of an order taken (by day in the app, by period, goals and ABC curve from the WS once it is sent). */
@RunWith(RobolectricTestRunner.class)
public class ResumosTest {

    @Test
    public void resumosDoPedidoTomado() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        // The first order, of 10 x 101 and 4 x 201, becomes the term order worth 10 x 38.40 + 4 x
        // 33.60 = 384.00 + 134.40 = 518.40, the value its summary row shows further down.
        PedidoItemView itens = PedidoTest.itens(PedidoTest.novoPedido(menu, "1001"));
        PedidoTest.inserir(itens, "101", "10");
        PedidoTest.inserir(itens, "201", "4");
        // salvar after voltar lands on the client's order list, so each further order starts from
        // that list's "Novo" menu entry.
        ResumoPedidoView pedidosDoCliente = PedidoTest.salvar(PedidoTest.voltar(itens));
        // Cash sale (operation 4), then an exchange (operation 3) with its reason.
        PedidoTest.menu(pedidosDoCliente.findViewById(R.id.txtMenu), R.id.actionNovo);
        PedidoCapaView capa = (PedidoCapaView) Sessao.proxima(pedidosDoCliente);
        ((Spinner) capa.findViewById(R.id.spnPedCapaOperacao)).setSelection(3);
        // A spinner reports its selection through a posted callback, so the looper is idled to let
        // the header react before the items screen opens.
        Sessao.idle();
        itens = PedidoTest.itens(capa);
        PedidoTest.inserir(itens, "102", "2");
        pedidosDoCliente = PedidoTest.salvar(PedidoTest.voltar(itens));
        PedidoTest.menu(pedidosDoCliente.findViewById(R.id.txtMenu), R.id.actionNovo);
        capa = (PedidoCapaView) Sessao.proxima(pedidosDoCliente);
        ((Spinner) capa.findViewById(R.id.spnPedCapaOperacao)).setSelection(2);
        Sessao.idle();
        PedidoTest.menu(capa.findViewById(R.id.txtMenu), R.id.actionNovo);
        // The reason dialog is not kept in a field, so it is taken as the latest dialog shown,
        // right after the header's own "Novo".
        android.app.Dialog motivo = ShadowDialog.getLatestDialog();
        ((Spinner) motivo.findViewById(R.id.spnMotivo)).setSelection(1);
        // A reason has to be saved before the items of this order can be entered.
        motivo.findViewById(R.id.btnGravar).performClick();
        itens = PedidoTest.itens(capa);
        PedidoTest.inserir(itens, "202", "1");
        PedidoTest.salvar(PedidoTest.voltar(itens));
        LocalDate dia = LocalDate.now();
        // Dates are formatted dd/MM/yyyy, the form the date spinner and the order rows use.
        String hoje = dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

        menu.findViewById(R.id.btnResumo).performClick();
        MenuResumosView resumos = (MenuResumosView) Sessao.proxima(menu);
        resumos.findViewById(R.id.btnResumoDeVendas).performClick();
        TabMasterResumoVendaView vendas = (TabMasterResumoVendaView) Sessao.proxima(resumos);
        ResumoVendaGeralView geral = (ResumoVendaGeralView) Sessao.aba(vendas, "tab0");
        // The day spinner starts on today. The totals below add up as follows: cash 2 x 41.70 =
        // 83.4, plus term 518.4 gives 601.8, and plus exchange 53.4 gives 655.2. Volume is 10 + 4
        // + 2 + 1 = 17, and the average is 655.2 / 2 orders = 327.6.
        assertEquals(hoje, ((Spinner) geral.findViewById(R.id.cbDataVenda)).getSelectedItem());
        // Term 10 x 38.40 + 4 x 33.60, cash 2 x 41.70, exchange 1 x 53.40: sales are term and cash, the general total all
        // three; the average price divides it by the orders of sale and bonus.
        assertEquals("1 0 1 | R$ 83.4 R$ 518.4 R$ 601.8 R$ 53.4 R$ 655.2 | 2 1 17.0 R$ 327.6", textos(geral, R.id.txtTotalClientes, R.id.txtTotalFR,
                R.id.txtTotalPositivados, 0, R.id.txtTotalVendaAVista, R.id.txtTotalVendaAPrazo, R.id.txtTotalVenda, R.id.txtTotalTroca, R.id.txtTotalGeral, 0,
                R.id.txtNrPedVenda, R.id.txtNrPedTroca, R.id.txtTotalVolume, R.id.txtPrecoMedio));
        // Product 202 appears only in the exchange order, and the product tab has no row for it.
        assertEquals("[201 | AGUA TONICA LUA LATA 350ML CX12 | 4, 102 | REFRIGERANTE SOL COLA GARRAFA 1L CX6 | 2, 101 | REFRIGERANTE SOL COLA LATA 350ML CX12 | 10]",
                linhas((ListView) Sessao.aba(vendas, "tab1").findViewById(R.id.lsvResumoProduto)).toString());
        // The order tab is made current before it is fetched, because its activity exists only
        // once the tab host has switched to it.
        vendas.getTabHost().setCurrentTab(2);
        ResumoVendaPedidoView pedidos = (ResumoVendaPedidoView) Sessao.aba(vendas, "tab2");
        ListView lista = pedidos.findViewById(R.id.lvTabRvPedido);
        // The three rows are the term, cash and exchange orders.
        assertEquals(3, lista.getCount());
        assertEquals("1001 - MERCEARIA BOA VISTA | 1 - VENDA A PRAZO - R$ 518.4 - Rota: | Data do Pedido: " + hoje + " | Data de Entrega: " + hoje,
                linhas(lista).get(0));
        // The tab host creates the detail screen as it switches to it, then the tapped order fills it.
        Sessao.aba(vendas, "tab3");
        // No row view is passed; the list's listener needs only position 0, the term order.
        lista.performItemClick(null, 0, 0);
        assertEquals("tab3", vendas.getTabHost().getCurrentTabTag());
        // lsvItem is a static field of the detail screen, read without holding that activity. Each
        // L is quantity times price, for example 10 x 38.40 = 384.00.
        assertEquals("[101 - REFRIGERANTE SOL COLA LATA 350ML CX12 - CX | QS: 0010 | QC: | QA: | D: 0.00 | V: 38.40 | T: 1 | L: 384.00 | E: 0.0, "
                + "201 - AGUA TONICA LUA LATA 350ML CX12 - CX | QS: 0004 | QC: | QA: | D: 0.00 | V: 33.60 | T: 1 | L: 134.40 | E: 0.0]",
                linhas(ResumoVendaDetalheView.lsvItem).toString());

        // The order sent, the WS's summaries count it.
        menu.findViewById(R.id.btnSincronia).performClick();
        SincroniaView sincronia = (SincroniaView) Sessao.proxima(menu);
        ListView pendentes = sincronia.findViewById(R.id.lvPedidosPendentes);
        // Calls the long-press listener directly on row 0, and then picks entry 1 of the txtMenu
        // menu.
        pendentes.getOnItemLongClickListener().onItemLongClick(pendentes, null, 0, 0);
        PedidoTest.menu(sincronia.findViewById(R.id.txtMenu), 1);
        Sessao.esperar(() -> {
            // Each poll advances the main looper 20 ms, so the posted steps of the send can run
            // until all three orders have been received.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return StandIns.pedidos().size() == 3;
        });

        resumos.findViewById(R.id.btnResumoPeriodo).performClick();
        TabMasterResumoVendaPeriodoView periodo = (TabMasterResumoVendaPeriodoView) Sessao.proxima(resumos);
        ResumoVendaGeralPeriodoView geralPeriodo = (ResumoVendaGeralPeriodoView) Sessao.aba(periodo, "tab0");
        // With the search done, the totals read as follows: the seed's invoiced 2,326.44 + the
        // three sent 655.20 = 2,981.64 general. Without cash 83.40 and exchange 53.40 that leaves
        // the term total of 2,844.84. Amounts here use Brazilian grouping, unlike the day screen.
        buscar(geralPeriodo.findViewById(R.id.btBuscar));
        // The seed's invoiced orders of the last 30 days (2,326.44) and the three sent.
        assertEquals("5 3 1 | R$ 2.844,84 R$ 2.981,64 R$ 2.326,44", textos(geralPeriodo, R.id.txtTotalClientes, R.id.txtTotalPositivados,
                R.id.txtTotalNegativados, 0, R.id.txtTotalVendaAPrazo, R.id.txtTotalGeral, R.id.tv_total_faturado));
        periodo.getTabHost().setCurrentTab(2);
        ListView pedidosPeriodo = Sessao.aba(periodo, "tab2").findViewById(R.id.lvTabRvPedido);
        // Six orders in the period, the three sent among them.
        assertEquals(6, pedidosPeriodo.getCount());
        // Only the part before " | Data" is compared; here values carry two decimals and the row
        // shows a status instead of route and dates.
        assertEquals("1001 - MERCEARIA BOA VISTA | 1 - VENDA A PRAZO - R$ 518.40 - Status: EM ABERTO", linhas(pedidosPeriodo).get(3).split(" \\| Data")[0]);
        Sessao.aba(periodo, "tab3");
        // As in the day view, the detail tab is created before row 3 is tapped so the tap has a
        // screen to fill.
        pedidosPeriodo.performItemClick(null, 3, 3);
        // The period detail shows decimal quantities and the unit "pac", and lists 201 before 101.
        assertEquals("[201 - AGUA TONICA LUA LATA 350ML CX12 - pac | QS: 4.0 | QC: 0.0 | QA: 4.0 | D: 0.00 | V: 33.60 | T: 1 | L: 134.40 | E: 0.0, "
                + "101 - REFRIGERANTE SOL COLA LATA 350ML CX12 - pac | QS: 10.0 | QC: 0.0 | QA: 10.0 | D: 0.00 | V: 38.40 | T: 1 | L: 384.00 | E: 0.0]",
                linhas(ResumoVendaDetalhePeriodoView.lsvItem).toString());

        resumos.findViewById(R.id.btnResumoMetas).performClick();
        ResumoMetaView metas = (ResumoMetaView) Sessao.proxima(resumos);
        ((Spinner) metas.findViewById(R.id.spAgrup)).setSelection(2);
        Sessao.idle();
        metas.findViewById(R.id.btnBuscar).performClick();
        // Checks the request the goals search sent: the month as MM/yyyy, and spinner position 2
        // went out as grouping 3.
        assertEquals(dia.format(DateTimeFormatter.ofPattern("MM/yyyy")) + " 3",
                StandIns.recebidos("getResumoMetas").get(0).get("dataSelecionada") + " " + StandIns.recebidos("getResumoMetas").get(0).get("tipoAgrupamento"));
        // Product 101 this month: the 10 sent, and the seed's 10 (7 days ago) and 20 (3 days ago) when in this month.
        int vendido = 10 + (dia.minusDays(7).getMonth() == dia.getMonth() ? 10 : 0) + (dia.minusDays(3).getMonth() == dia.getMonth() ? 20 : 0);
        // Worked example for the expected amount: on the 5th of a month, 7 days back falls in the
        // previous month and 3 days back does not, so vendido = 10 + 0 + 20 = 30. The row fields
        // at indexes 0, 6, 7 and 8 are the product, "Qtde.", the goal and the amount sold.
        String[] meta = Sessao.linhasDe(metas.findViewById(R.id.rvMeta)).get(0).split(" \\| ");
        assertEquals("Produto: 101-REFRIGERANTE SOL COLA LATA 350ML CX12 Qtde. 200.00 " + vendido + ".00", meta[0] + " " + meta[6] + " " + meta[7] + " " + meta[8]);

        resumos.findViewById(R.id.btn_curva_abc).performClick();
        CurvaAbcView curva = (CurvaAbcView) Sessao.proxima(resumos);
        for (int campo : new int[]{R.id.edtDataInicial, R.id.edtDataFinal}) {
            View data = curva.findViewById(campo);
            // Focusing each date field opens its picker, and the loop confirms it as it opened.
            data.getOnFocusChangeListener().onFocusChange(data, true);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        ((Spinner) curva.findViewById(R.id.spnTipoFiltro)).setSelection(2);
        Sessao.idle();
        // Product 101 reaches 40 = 10 sent + 10 + 20 from the seed, and 40 x 38.40 = 1536.0.
        // Likewise 12 x 41.70 = 500.4 and 5 x 53.40 = 267.0.
        buscar(curva.findViewById(R.id.btnBuscaCurvaAbc));
        // Each product once, its quantities and totals summed over the orders, the highest total first.
        assertEquals("[101 | REFRIGERANTE SOL COLA LATA 350ML CX12 | Qtde: | 40.0 | Vlr. unit.: | 38.40 | Total: | 1536.0, "
                + "102 | REFRIGERANTE SOL COLA GARRAFA 1L CX6 | Qtde: | 12.0 | Vlr. unit.: | 41.70 | Total: | 500.4, "
                + "201 | AGUA TONICA LUA LATA 350ML CX12 | Qtde: | 9.0 | Vlr. unit.: | 33.60 | Total: | 302.4, "
                + "103 | REFRIGERANTE SOL LARANJA PET 2L CX6 | Qtde: | 6 | Vlr. unit.: | 47.94 | Total: | 287.64, "
                + "202 | SUCO LUA UVA GARRAFA 1L CX6 | Qtde: | 5.0 | Vlr. unit.: | 53.40 | Total: | 267.0, "
                + "203 | CHA LUA LIMAO PET 2L CX6 | Qtde: | 2 | Vlr. unit.: | 44.10 | Total: | 88.2]",
                Sessao.linhasDe(curva.findViewById(R.id.rvCurvaAbc)).toString());
    }

    /** ABC curve searched without opening the date pickers: the preset last 30 days, the seed's order of 3 days ago (101 x 20) in it. */
    @Test
    public void curvaAbcComPeriodoPadrao() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnResumo).performClick();
        MenuResumosView resumos = (MenuResumosView) Sessao.proxima(menu);
        resumos.findViewById(R.id.btn_curva_abc).performClick();
        CurvaAbcView curva = (CurvaAbcView) Sessao.proxima(resumos);
        // The search runs with only the field values the screen starts with.
        buscar(curva.findViewById(R.id.btnBuscaCurvaAbc));
        List<String> linhas = Sessao.linhasDe(curva.findViewById(R.id.rvCurvaAbc));
        // Only the presence of a 101 row is checked, not its quantity.
        assertTrue(linhas.toString(), linhas.stream().anyMatch(l -> l.startsWith("101 | REFRIGERANTE SOL COLA LATA 350ML CX12 | Qtde: | ")));
        assertEquals(LocalDate.now().minusDays(30).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                ((TextView) curva.findViewById(R.id.edtDataInicial)).getText().toString());
    }

    /** Taps the search button; waits for the progress dialog of the WS request to close. */
    private static void buscar(View botao) {
        botao.performClick();
        // The click shows the request's progress dialog first; the loop waits until the last alert
        // is no longer showing.
        Sessao.esperar(() -> !Sessao.ultimoAlerta().isShowing());
    }

    /** The labels' texts; 0 separates groups. */
    private static String textos(android.app.Activity tela, int... ids) {
        StringBuilder textos = new StringBuilder();
        for (int id : ids) {
            // Worked example: ids (a, b, 0, c) give "A B | C". The first text gets no leading
            // space, a 0 appends " |", and every later text gets one space before it.
            textos.append(id == 0 ? " |" : textos.length() == 0 ? "" : " ").append(id == 0 ? "" : ((TextView) tela.findViewById(id)).getText());
        }
        return textos.toString();
    }

    private static List<String> linhas(ListView lista) {
        List<String> linhas = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getCount(); i++) {
            // Every row is built with a fresh adapter view, so rows off screen count too. Runs of
            // whitespace collapse to single spaces so that multi-line rows compare as one line.
            // Without an adapter the list is empty.
            linhas.add(Sessao.texto(lista.getAdapter().getView(i, null, lista)).replaceAll("\\s+", " "));
        }
        return linhas;
    }
}
