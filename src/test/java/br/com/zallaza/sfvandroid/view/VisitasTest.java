/*
 * Walks the visit flows end to end under Robolectric. These are saving and sending a no-purchase
 * reason, seeing it on the client menu and in the day's list, and the attendance history. They
 * also cover justifying a missed visit and the geo and visit-day checks that decide whether a
 * client may be attended. Local results are checked with raw SQL through linha, and dialogs
 * through mensagem, which reads the latest alert. What was sent is read from the records the
 * server side kept after GerenciaSincronia.doEnviar. The static helpers are package-visible, and
 * ClientesTest.ids is borrowed here to find a row's position by client id.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.GerenciaSincronia;
import br.com.zallaza.sfvandroid.negocio.NegHistorico;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import standin.StandIns;

/** Job 6: the no-purchase reason, the attendance history, justifying a missed visit, and ValidaAtender's checks. */
@RunWith(RobolectricTestRunner.class)
public class VisitasTest {

    @Test
    public void motivoDeNaoCompraEHistorico() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        // Spinner position 3 is stored as reason code 1, which the client menu later names SEM
        // DINHEIRO.
        MotivoDeNaoCompraView motivo = motivoDeNaoCompra(menu, "1001", 3);
        assertEquals("Motivo salvo com sucesso!", mensagem());
        // The success alert is dismissed before going on, so the next mensagem call reads a newer
        // alert.
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        // "1;-" means reason 1 is in PEDCAD and the client's POSITIVADO mark is "-", visited
        // without purchase.
        assertEquals("1;-", linha(menu, "SELECT MOTIVONC || ';' || (SELECT POSITIVADO FROM CLIENTES WHERE _id = '1001') FROM PEDCAD WHERE CLIENTE = '1001'"));
        // The sent data is read right after this call with no wait, so the test relies on doEnviar
        // having finished before it returns.
        new GerenciaSincronia(motivo).doEnviar(InicialView.negRota);
        // The last record is the one just sent, so orders recorded earlier do not disturb the
        // check.
        Map<String, String> enviado = StandIns.pedidos().get(StandIns.pedidos().size() - 1);
        assertEquals("1001/1", enviado.get("CLIENTE") + "/" + enviado.get("MOTIVO"));

        // The menu again: the reason saved is announced before the module opens again.
        MenuClienteView cliente = (MenuClienteView) Sessao.proxima(motivo);
        // Opening the reason module again only announces the reason already saved.
        cliente.findViewById(R.id.btnMotivoNc).performClick();
        assertTrue(mensagem().startsWith("Este cliente já foi motivado com o seguinte status: SEM DINHEIRO."));
        // Back in the day's list, the client shows as visited without purchase ("-").
        cliente.onBackPressed();
        // The back press in motivoDeNaoCompra finished the reason screen, so proxima gives the
        // client menu.
        AtenderView atender = (AtenderView) Sessao.proxima(cliente);
        // The row is found by client id, so the check does not depend on the list's order.
        int posicao = ClientesTest.ids(atender.lsvClientes).indexOf("1001");
        LinearLayout linha = (LinearLayout) atender.lsvClientes.getAdapter().getView(posicao, null, atender.lsvClientes);
        // The row's second child holds the visit mark, and "-" is the value POSITIVADO got above.
        assertEquals("-", ((TextView) linha.getChildAt(1)).getText().toString());

        cliente = (MenuClienteView) Sessao.cliente(atender, "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnHistorico).performClick();
        TabMasterHistoricoView historico = (TabMasterHistoricoView) Sessao.proxima(cliente);
        // The tab is made current first so that its activity exists when Sessao.aba looks it up.
        historico.getTabHost().setCurrentTabByTag("tab1");
        HistoricoAtendimentosView visitas = (HistoricoAtendimentosView) Sessao.aba(historico, "tab1");
        ListView lista = visitas.findViewById(R.id.lsvHistoricoAtendimento);
        // The history holds two attendances, and the first is dated seven days back. dataHa builds
        // that date from today, so the result does not depend on the day the test runs.
        assertEquals(2, lista.getCount());
        assertEquals(dataHa(7), ((NegHistorico) lista.getItemAtPosition(0)).getData());
    }

    @Test
    public void justificaNaoVisita() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnJusticar).performClick();
        JutificarNaoVisitaView justificar = (JutificarNaoVisitaView) Sessao.proxima(menu);
        ListView lista = justificar.findViewById(R.id.lsvClientesSemVisita);
        // The count before justifying, to check afterwards that exactly one client left the list.
        int antes = lista.getCount();
        ((Spinner) justificar.findViewById(R.id.cbJustificativa)).setSelection(1);
        // idle lets the justification spinner's selection reach its listener before the click uses
        // it.
        Sessao.idle();
        int posicao = ClientesTest.ids(lista).indexOf("1002");
        // Clicking the row asks for confirmation, and only the positive button saves.
        lista.performItemClick(null, posicao, posicao);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Justificativa salva com sucesso!!", mensagem());
        // The label is recounted after saving: one client fewer without a visit.
        assertEquals("Clientes sem visita: " + (antes - 1), ((TextView) justificar.findViewById(R.id.lblTotalSemVisita)).getText().toString());
        new GerenciaSincronia(justificar).doEnviar(InicialView.negRota);
        Map<String, String> enviado = StandIns.recebidos("setJustifNaoVisita").get(0);
        // Spinner position 1 went out as justification 2 for client 1002.
        assertEquals("1002/2", enviado.get("codCliente") + "/" + enviado.get("justificativa"));
    }

    /** Geo control with the visit-day check: a client off its day is refused and asks the supervisor; blocked ones refused; a pending contact update first. */
    @Test
    public void validaAtenderRecusaForaDoDiaBloqueadosEContatoPendente() {
        // Clients 1002 to 1004 are all found from the same search, and each is tried below.
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        // With an empty LIVRO_VIS, 1004 is outside its visit day once the day check is on.
        new PerPadrao(menu).doExecutarSqlPadrao("UPDATE CLIENTES SET LIVRO_VIS = '' WHERE _id = '1004'");
        // BLOQUEADO 'N' on 1003 is the supervisor's refusal, as the message at the end of the
        // block shows.
        new PerPadrao(menu).doExecutarSqlPadrao("UPDATE CLIENTES SET BLOQUEADO = 'N' WHERE _id = '1003'");
        // Both switches are set on the static route object that the attend checks read.
        InicialView.negRota.setGeoAtivado(true);
        InicialView.negRota.setGeoValidaDiaDeVisita(true);
        BuscaClienteView busca = (BuscaClienteView) Sessao.cliente(Sessao.atender(menu, 1), "1001", R.id.actionBuscar);
        ((Spinner) busca.findViewById(R.id.cbTipoBusca)).setSelection(0);
        // idle applies the search type before the text is typed and the search runs.
        Sessao.idle();
        ((EditText) busca.findViewById(R.id.txtBuscar)).setText("O");
        busca.findViewById(R.id.btnBuscar).performClick();

        // Null means no client menu opened. Instead, the attend check asked whether to request
        // permission.
        assertNull(Sessao.cliente(busca, "1004", R.id.actionAtender));
        assertEquals("Você está fora do dia de visita do cliente: PRECO BOM\nDeseja solicitar permissão para atendê-lo?", mensagem());
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        // The request is sent in the background, so the test polls until the success alert
        // appears.
        Sessao.esperar(() -> "Solicitação enviada com sucesso!!".equals(mensagem()));
        // "B;N;S" means the client is now marked B (waiting for the supervisor), and a
        // non-conformity row records not out of radius (N) but out of the visit day (S).
        assertEquals("B;N;S", linha(menu, "SELECT BLOQUEADO || ';' || (SELECT FORA_DO_RAIO_DE_VISITA || ';' || FORA_DO_DIA_DE_VISITA"
                + " FROM NAO_CONFORMIDADE_ATENDIMENTO WHERE ID_CLIENTE = '1004') FROM CLIENTES WHERE _id = '1004'"));
        Map<String, String> solicitacao = StandIns.recebidos("inserirNaoConformidades").get(0);
        // The server received ForaDia S for client 1004.
        assertEquals("1004/S", solicitacao.get("CodigoCliente") + "/" + solicitacao.get("ForaDia"));

        // The search is run again before 1004 is tried a second time.
        busca.findViewById(R.id.btnBuscar).performClick();
        assertNull(Sessao.cliente(busca, "1004", R.id.actionAtender));
        // While BLOQUEADO is B, the client is refused with a "not answered yet" message and no new
        // request is made.
        assertTrue(mensagem().startsWith("O supervisor ainda não respondeu"));
        assertNull(Sessao.cliente(busca, "1003", R.id.actionAtender));
        assertTrue(mensagem().startsWith("O supervisor bloqueou o atendimento para este cliente!!"));
        // A contact update required first: "Sim" opens the client maintenance.
        InicialView.negParametroSistema.setObrigaAtualizacaoContato(true);
        // With the contact update required, 1002, which otherwise opens, is stopped first.
        assertNull(Sessao.cliente(busca, "1002", R.id.actionAtender));
        assertTrue(mensagem().startsWith("É obrigatório a alteração do contato"));
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        // "Sim" sends the user to client maintenance instead of the client menu.
        assertEquals(ManutencaoClienteView.class.getName(), shadowOf(busca).getNextStartedActivity().getComponent().getClassName());
        // Switched off again so that the last check tests only the visit-day rule.
        InicialView.negParametroSistema.setObrigaAtualizacaoContato(false);
        // Within its visit day (all days) the client opens.
        assertTrue(Sessao.cliente(busca, "1002", R.id.actionAtender) instanceof MenuClienteView);
    }

    /** The client's no-purchase reason screen, opened from the day's list, the reason at posicao chosen and back pressed: its message is showing. */
    static MotivoDeNaoCompraView motivoDeNaoCompra(MenuPrincipalView menu, String idCliente, int posicao) {
        // The client is opened from the attendance list through its attend action, as in the other
        // tests.
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(Sessao.atender(menu, 1), idCliente, R.id.actionAtender);
        cliente.findViewById(R.id.btnMotivoNc).performClick();
        MotivoDeNaoCompraView motivo = (MotivoDeNaoCompraView) Sessao.proxima(cliente);
        ((Spinner) motivo.findViewById(R.id.cbMotivo)).setSelection(posicao);
        // idle lets the spinner's selection land before back is pressed.
        Sessao.idle();
        // The back press saves the reason and shows the success alert, which callers read right
        // after.
        motivo.onBackPressed();
        return motivo;
    }

    /**
     * Gives null when no alert has been shown yet, so callers can compare without a null check.
     */
    static String mensagem() {
        AlertDialog alerta = Sessao.ultimoAlerta();
        return alerta == null ? null : shadowOf(alerta).getMessage().toString();
    }

    /**
     * Returns the first column of the first row, or null when the query finds nothing. The try
     * block closes the cursor either way.
     */
    static String linha(MenuPrincipalView contexto, String sql) {
        try (Cursor cursor = new PerPadrao(contexto).doExecutarRawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Uses the dd/MM/yyyy form, the same as the history's getData strings, so the two can be
     * compared as text.
     */
    static String dataHa(int dias) {
        return java.time.LocalDate.now().minusDays(dias).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
