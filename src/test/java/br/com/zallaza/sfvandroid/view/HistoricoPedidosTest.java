package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import standin.StandIns;

/** Job 10: the client's order history tabs (products, visits, orders, items) and the direct-sale history fetched from the WS. */
@RunWith(RobolectricTestRunner.class)
public class HistoricoPedidosTest {

    @Test
    public void abasDoHistoricoEHistoricoDirect() {
        TabMasterHistoricoView abas = historico();
        assertEquals("1001-MERCEARIA BOA VISTA", abas.getTitle().toString());

        Activity produtos = Sessao.aba(abas, "tab0");
        assertEquals("101 | REFRIGERANTE SOL COLA LATA 350ML CX12 | 10", linha(produtos, R.id.lsvResumoProduto, 0));
        assertEquals(3, ((ListView) produtos.findViewById(R.id.lsvResumoProduto)).getCount());
        buscarPedidos(produtos, R.id.lsvResumoProduto);
        assertEquals("1001", StandIns.recebidos("getHistoricoPedidosClienteV2").get(0).get("codCliente"));
        assertEquals(3, ((ListView) produtos.findViewById(R.id.lsvResumoProduto)).getCount());

        // The visit tapped leads to its orders, the order to its items.
        abas.getTabHost().setCurrentTab(1);
        Activity visitas = Sessao.aba(abas, "tab1");
        assertEquals(2, ((ListView) visitas.findViewById(R.id.lsvHistoricoAtendimento)).getCount());
        tocar(visitas, R.id.lsvHistoricoAtendimento, 1);
        assertEquals("tab2", abas.getTabHost().getCurrentTabTag());
        Activity pedidos = Sessao.aba(abas, "tab2");
        assertTrue(linha(pedidos, R.id.lsvHistoricoPedido, 0).startsWith("Tipo: VENDA A PRAZO | Número: 4002 | Status: FATURADO | Valor Pedido: 333.6"));
        tocar(pedidos, R.id.lsvHistoricoPedido, 0);
        assertEquals("tab3", abas.getTabHost().getCurrentTabTag());
        Activity itens = Sessao.aba(abas, "tab3");
        assertTrue(linha(itens, R.id.lsvHistoricoItem, 0).startsWith("102 - REFRIGERANTE SOL COLA GARRAFA 1L CX6 | Status: FATURADO | Vrl Unitário: R$ 41,70 | Vrl Total: R$ 333,60 | Qtde Pedido: 8 CX"));

        // Direct sale: the client's orders from the WS, fetched again on "Busca Pedidos".
        abas.onBackPressed();
        MenuClienteView cliente = (MenuClienteView) Sessao.proxima(abas);
        cliente.onBackPressed();
        AtenderView atender = (AtenderView) Sessao.proxima(cliente);
        cliente = (MenuClienteView) Sessao.cliente(atender, "1002", R.id.actionAtender);
        cliente.findViewById(R.id.btnSaibDirect).performClick();
        TabMasterAtendimentoView direct = (TabMasterAtendimentoView) Sessao.proxima(cliente);
        Activity capas = Sessao.aba(direct, "tab0");
        buscarPedidos(capas, R.id.lsvHistoricoAtendimento);
        assertEquals("1002", StandIns.recebidos("getHistoricoPedidos").get(0).get("codCliente"));
        ListView lista = capas.findViewById(R.id.lsvHistoricoAtendimento);
        assertEquals(2, lista.getCount());
        assertTrue(linha(capas, R.id.lsvHistoricoAtendimento, 0).endsWith("Status: FATURADO | Operação: VENDA A PRAZO | Status: FATURADO"));
        assertTrue(linha(capas, R.id.lsvHistoricoAtendimento, 1).endsWith("Status: EM ABERTO | Operação: VENDA A PRAZO | Status: EM ABERTO"));
        tocar(capas, R.id.lsvHistoricoAtendimento, 1);
        assertEquals("tab1", direct.getTabHost().getCurrentTabTag());
        Activity itensDirect = Sessao.aba(direct, "tab1");
        assertEquals(2, ((ListView) itensDirect.findViewById(R.id.lsvHistoricoItem)).getCount());
        assertTrue(linha(itensDirect, R.id.lsvHistoricoItem, 0).contains("AGUA TONICA LUA LATA 350ML CX12 | Status:  | Vrl Unitário: R$ 33,60 | Vrl Total: R$ 100,80 | Qtde Pedido: 3"));
    }

    /** "Detalhe" with no order chosen (Visitas clears the choice): its PDF options do nothing, the screen stays open. */
    @Test
    public void pdfDoDetalheSemPedidoEscolhido() {
        TabMasterHistoricoView abas = historico();
        abas.getTabHost().setCurrentTab(1);
        abas.getTabHost().setCurrentTab(3);
        Activity detalhe = Sessao.aba(abas, "tab3");
        assertNull(((ListView) detalhe.findViewById(R.id.lsvHistoricoItem)).getAdapter());
        detalhe.findViewById(R.id.txtMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Sessao.idle();
        assertEquals("tab3", abas.getTabHost().getCurrentTabTag());
        assertFalse(detalhe.isFinishing());
    }

    /** "PDF Mod Normal" of order 4002 (8 CX at R$ 41,70, total R$ 333,60): the PDF's unit column shows the unit price. */
    @Test
    public void pdfDoDetalheMostraOValorUnitario() throws Exception {
        pdfDoPedido4002();
        File[] pdfs = new File(srvFuncoes.retornarDiretorioDownload()).listFiles((pasta, nome) -> nome.startsWith("1001") && nome.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        String texto = PdfTextExtractor.getTextFromPage(new PdfReader(pdfs[0].getPath()), 1);
        assertTrue(texto, texto.contains("R$ 41,70 R$ 333,60"));
    }

    /** With no app that opens PDFs, "PDF Mod Normal" tells the user the PDF was not opened. */
    @Test
    public void pdfSemLeitorAvisaOUsuario() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pdfDoPedido4002();
        String mensagem = PedidoTest.mensagem();
        assertTrue(mensagem, mensagem.startsWith("Erro ao gerar o PDF: "));
    }

    /** Order 4002 chosen through its visit, then "PDF Mod Normal" from its items' menu. */
    private static void pdfDoPedido4002() {
        TabMasterHistoricoView abas = historico();
        abas.getTabHost().setCurrentTab(1);
        tocar(Sessao.aba(abas, "tab1"), R.id.lsvHistoricoAtendimento, 1);
        tocar(Sessao.aba(abas, "tab2"), R.id.lsvHistoricoPedido, 0);
        Sessao.aba(abas, "tab3").findViewById(R.id.txtMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Sessao.idle();
    }

    /** The screen's menu, "Busca Pedidos"; waits for the list reloaded after the WS answer. */
    /** Client 1001's order history tabs, opened from route 101's day list. */
    private static TabMasterHistoricoView historico() {
        AtenderView atender = Sessao.atender(Sessao.entrarVendendo(0, "1357"), 1);
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(atender, "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnHistorico).performClick();
        return (TabMasterHistoricoView) Sessao.proxima(cliente);
    }

    private static void buscarPedidos(Activity tela, int lista) {
        Object antes = ((ListView) tela.findViewById(lista)).getAdapter();
        tela.findViewById(R.id.txtMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Sessao.esperar(() -> ((ListView) tela.findViewById(lista)).getAdapter() != antes);
    }

    private static void tocar(Activity tela, int lista, int posicao) {
        ListView view = tela.findViewById(lista);
        view.performItemClick(view.getAdapter().getView(posicao, null, view), posicao, posicao);
        Sessao.idle();
    }

    private static String linha(Activity tela, int lista, int posicao) {
        ListView view = tela.findViewById(lista);
        return Sessao.texto(view.getAdapter().getView(posicao, null, view));
    }
}
