/*
 * Sends pending orders and visits from the sync screen and checks the result in three places: the
 * row text, the ID_STATUS and WSRETORNO columns of SINCRONIA, and what StandIns recorded as
 * received. Each send is a long press on a row followed by a menu entry, and enviar waits until
 * that row's text changes. After faturarPedidos an order marked pending again is refused on
 * resend. An order already sent, status 2, is refused locally and never reaches the web service.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

/** Job 8: the pending order and visit sent to the web service from "Sincronia", their status from its answer. */
@RunWith(RobolectricTestRunner.class)
public class SincroniaTest {

    @Test
    public void pedidoEVisitaEnviados() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        pedido(menu);
        VisitasTest.motivoDeNaoCompra(menu, "1002", 1);
        // Confirms the visit's reason dialog, which adds the visit as the second pending row.
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);

        SincroniaView sincronia = sincronia(menu);
        // Two rows: the order and the visit.
        assertEquals(2, linhas(sincronia).size());
        enviar(sincronia, "MERCEARIA BOA VISTA");
        enviar(sincronia, "BAR DO PONTO");
        for (String linha : linhas(sincronia)) {
            assertTrue(linha, linha.endsWith("| Enviado via descarga automática!"));
        }
        // Both SINCRONIA rows, one per line joined by "|", hold status 2 once sent.
        assertEquals("2|2", PedidoTest.consulta(sincronia, "SELECT ID_STATUS FROM SINCRONIA ORDER BY ID"));
        List<String> recebidos = new ArrayList<>();
        for (Map<String, String> pedido : StandIns.pedidos()) {
            recebidos.add(pedido.get("CLIENTE") + ";" + pedido.get("MOTIVO") + ";" + pedido.get("TOTAL"));
        }
        // 10 x 38.40 + 3 x 53.40; the visit with its reason (3, ESTABELECIMENTO FECHADO), without total.
        assertEquals("[1001;0;544.20, 1002;3;0.00]", recebidos.toString());
    }

    /** Invoiced on the portal, the order marked pending again is refused by the web service: its status says so. */
    @Test
    public void pedidoFaturadoRecusadoAoReenviar() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        pedido(menu);
        SincroniaView sincronia = sincronia(menu);
        enviar(sincronia, "MERCEARIA BOA VISTA");
        // Orders already received are flagged FATURADO = S, which makes the next send of this
        // order fail.
        StandIns.faturarPedidos();
        // Long press, context menu "Marcar como pendente".
        ListView lista = sincronia.findViewById(R.id.lvPedidosPendentes);
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        // Selects context menu item 2 directly, after the long press picked row 0.
        sincronia.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2));
        Sessao.esperar(() -> PedidoTest.consulta(sincronia, "SELECT ID_STATUS FROM SINCRONIA").equals("1"));
        enviar(sincronia, "MERCEARIA BOA VISTA");
        // The refused send leaves status 4 and keeps the web service's message in WSRETORNO.
        assertEquals("4;Pedido já faturado!", PedidoTest.consulta(sincronia, "SELECT ID_STATUS, WSRETORNO FROM SINCRONIA"));
        assertEquals("S", StandIns.pedidos().get(0).get("FATURADO"));
    }

    /** "Forçar envio" on an order already sent (status 2) is refused: nothing goes to the web service again. */
    @Test
    public void pedidoEnviadoRecusadoAoForcarEnvio() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        pedido(menu);
        SincroniaView sincronia = sincronia(menu);
        enviar(sincronia, "MERCEARIA BOA VISTA");
        // Counts the inserirPedidos calls so far, so that any resend would show as a larger count.
        int enviados = StandIns.recebidos("inserirPedidos").size();
        ListView lista = sincronia.findViewById(R.id.lvPedidosPendentes);
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
        PedidoTest.menu(sincronia.findViewById(R.id.txtMenu), 1);
        // The wait ends either on a new send or on a non-progress alert, so it cannot hang, and a
        // resend still fails the next assertion.
        Sessao.esperar(() -> StandIns.recebidos("inserirPedidos").size() > enviados || (Sessao.ultimoAlerta() != null
                && Sessao.ultimoAlerta().isShowing() && !(Sessao.ultimoAlerta() instanceof ProgressDialog)));
        assertEquals(enviados, StandIns.recebidos("inserirPedidos").size());
        assertEquals("Ação permitida apenas para registros não enviados!!", VisitasTest.mensagem());
        // The status stays 2, sent.
        assertEquals("2", PedidoTest.consulta(sincronia, "SELECT ID_STATUS FROM SINCRONIA"));
    }

    /** An order of two items for client 1001, saved. */
    private static void pedido(MenuPrincipalView menu) {
        PedidoItemView itens = PedidoTest.itens(PedidoTest.novoPedido(menu, "1001"));
        PedidoTest.inserir(itens, "101", "10");
        PedidoTest.inserir(itens, "202", "3");
        PedidoTest.salvar(PedidoTest.voltar(itens));
    }

    private static SincroniaView sincronia(MenuPrincipalView menu) {
        menu.findViewById(R.id.btnSincronia).performClick();
        return (SincroniaView) Sessao.proxima(menu);
    }

    /** Long press on the row, menu "Forçar envio"; waits for the answer to show in the list. */
    private static void enviar(SincroniaView sincronia, String rotulo) {
        ListView lista = sincronia.findViewById(R.id.lvPedidosPendentes);
        int linha = 0;
        while (!linhas(sincronia).get(linha).contains(rotulo)) linha++;
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, linha, linha);
        // The row's text before sending; the wait below ends only when the list no longer holds
        // it.
        String antes = linhas(sincronia).get(linha);
        PedidoTest.menu(sincronia.findViewById(R.id.txtMenu), 1);
        Sessao.esperar(() -> {
            // The main looper runs 20 ms per poll so the send's posted steps can update the row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !linhas(sincronia).contains(antes);
        });
    }

    /** The rows the list shows. */
    private static List<String> linhas(SincroniaView sincronia) {
        ListView lista = sincronia.findViewById(R.id.lvPedidosPendentes);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getCount(); i++) {
            // Row text is kept raw, unlike ResumosTest's linhas, so endsWith sees the exact
            // ending.
            linhas.add(Sessao.texto(lista.getAdapter().getView(i, null, lista)));
        }
        return linhas;
    }
}
