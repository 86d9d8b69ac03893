/*
 * Follows route 102's direct-sale order through its fiscal documents, using the ProntaEntrega and
 * PedidoTest helpers. The order is pressed in the documents list and each question is answered
 * yes. Each step's result is read from PEDIDO_DANFE as semicolon-joined text. The servers keep the
 * portal's orders and log every CancelarNfe request, so the tests can check what the app sent.
 * Contingency is reached by removing the active network through ConnectivityManager's shadow and
 * later restoring the same NetworkInfo.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TabActivity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import standin.StandIns;

/** Job 19: the NF-e of route 102's direct-sale order (look-up, emission, cancel), its log, contingency and the emitted documents. */
@RunWith(RobolectricTestRunner.class)
public class DocumentoFiscalTest {

    @Test
    public void nfeEmitidaECanceladaComJustificativa() throws Exception {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedido(principal);
        // Not yet sent: the portal's refusal goes to the document's log.
        TabActivity documentos = ProntaEntrega.documentos(principal, R.id.btnDanfeSimplificado);
        DocumentoFiscalGeralView geral = (DocumentoFiscalGeralView) Sessao.aba(documentos, "tab0");
        ListView pedidos = geral.findViewById(R.id.lsvPedidosDocumentoFiscal);
        // pressionar returns the question that the press raised, and sim answers it yes.
        assertEquals(ProntaEntrega.BUSCA, ProntaEntrega.pressionar(pedidos, 0));
        ProntaEntrega.sim();
        // The refused look-up leaves status 2 in the table, and the portal's error text is shown
        // in tab1's log.
        assertEquals("2;Falha ao realizar busca pedido. Verifique LOG", PedidoTest.consulta(geral, "SELECT STATUS, MENSAGEM FROM PEDIDO_DANFE"));
        DocumentoFiscalLogView log = (DocumentoFiscalLogView) Sessao.aba(documentos, "tab1");
        assertTrue(Sessao.texto(log.findViewById(R.id.edtNfeProntaEntregaLog)).contains("<erro>Pedido 1 do cliente 2001 nao localizado no portal</erro>"));

        // Sent: the batch is in processing until consulted; the consult gets the authorized nfeProc.
        ProntaEntrega.enviar(principal);
        // The documents screen is opened again after sending, so its list is read after the send.
        geral = ProntaEntrega.nfeTransmitida((DocumentoFiscalGeralView) Sessao.aba(ProntaEntrega.documentos(principal, R.id.btnDanfeSimplificado), "tab0"));
        assertEquals("9;Lote em processamento. Verifique LOG", PedidoTest.consulta(geral, "SELECT STATUS, MENSAGEM FROM PEDIDO_DANFE"));
        assertEquals("Deseja realizar a consulta do DANFE?", ProntaEntrega.pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0));
        ProntaEntrega.sim();
        Map<String, String> portal = StandIns.pedidos().get(0);
        // After the consult, the row holds status 5 and the access key that the portal has for the
        // order.
        assertEquals("5;Danfe pronto para impressão!!;" + portal.get("NFE_CHAVE"), PedidoTest.consulta(geral, "SELECT STATUS, MENSAGEM, CHAVE FROM PEDIDO_DANFE"));
        // The authorized XML is read from the download folder as 110220011.xml and must hold the
        // same key.
        String xml = new String(Files.readAllBytes(Paths.get(srvFuncoes.retornarDiretorioDownload(), "110220011.xml")), "UTF-8");
        assertTrue(xml.contains("<chNFe>" + portal.get("NFE_CHAVE") + "</chNFe>"));

        // Cancel: a justification under 15 characters is refused; a longer one goes to the SEFAZ in upper case.
        pedidos = geral.findViewById(R.id.lsvPedidosDocumentoFiscal);
        // The order is tapped first to select it; the next test shows that the cancel item does
        // nothing when no order is selected.
        ProntaEntrega.tocar(pedidos, 0);
        // Item 1 of the screen's own menu starts the cancel.
        PedidoTest.menu(geral.findViewById(R.id.txtMenu), 1);
        assertEquals("Deseja fazer o cancelamento do DANFE?", ProntaEntrega.pergunta());
        Sessao.clicar(android.app.AlertDialog.BUTTON_POSITIVE);
        Dialog justificativa = ShadowDialog.getLatestDialog();
        ((EditText) justificativa.findViewById(R.id.txtComentarioFinan)).setText("em duplicidade");
        justificativa.findViewById(R.id.btnAcessar).performClick();
        assertEquals("a justificativa deve ter pelo menos 15 caracteres!!", PedidoTest.mensagem());
        ((EditText) justificativa.findViewById(R.id.txtComentarioFinan)).setText("pedido em duplicidade");
        justificativa.findViewById(R.id.btnAcessar).performClick();
        // The cancel runs in the background, and the wait ends when the portal marks the order's
        // NFE_CANCELADA as "S".
        Sessao.esperar(() -> "S".equals(StandIns.pedidos().get(0).get("NFE_CANCELADA")));
        assertEquals(1, StandIns.recebidos("CancelarNfe").size());
        assertEquals("PEDIDO EM DUPLICIDADE;" + portal.get("NFE_PROTOCOLO"), StandIns.recebidos("CancelarNfe").get(0).get("justificativa") + ";"
                + StandIns.recebidos("CancelarNfe").get(0).get("protAut"));
        // The cancel recorded: the documents screen shows it cancelled, and "Impressão Fiscal" no longer lists it.
        Sessao.esperar(() -> PedidoTest.consulta(principal, "SELECT STATUS FROM PEDIDO_DANFE").equals("13"));
        // The screen is opened again rather than reused, so the row's text reflects status 13.
        pedidos = ((DocumentoFiscalGeralView) Sessao.aba(ProntaEntrega.documentos(principal, R.id.btnDanfeSimplificado), "tab0")).findViewById(R.id.lsvPedidosDocumentoFiscal);
        assertTrue(Sessao.texto(pedidos.getAdapter().getView(0, null, pedidos)).endsWith("Danfe cancelado!!"));
        // Item 2 of the main menu opens the emitted-documents report, and an empty list there
        // shows that the cancelled document is left out.
        PedidoTest.menu(principal.findViewById(R.id.txtMenuPrincipal), 2);
        assertEquals(0, ((ListView) Sessao.proxima(principal).findViewById(R.id.lsvDocEmitidos)).getCount());
    }

    /** "Cancelar NFe" from the menu before any order is selected: nothing happens, no question is asked. */
    @Test
    public void cancelarNfeSemPedidoSelecionadoNaoFazNada() {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedido(principal);
        DocumentoFiscalGeralView geral = (DocumentoFiscalGeralView) Sessao.aba(ProntaEntrega.documentos(principal, R.id.btnDanfeSimplificado), "tab0");
        PedidoTest.menu(geral.findViewById(R.id.txtMenu), 1);
        // Either no alert was ever created or the last one is closed, so no question was shown.
        assertTrue(Sessao.ultimoAlerta() == null || !Sessao.ultimoAlerta().isShowing());
        assertEquals(0, StandIns.recebidos("CancelarNfe").size());
    }

    @Test
    public void semInternetImprimeEmContingenciaEDepoisEmite() {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedidoEnviado(principal);
        // This test uses the screen behind btnNfce, while the test above used
        // btnDanfeSimplificado.
        DocumentoFiscalGeralView geral = (DocumentoFiscalGeralView) Sessao.aba(ProntaEntrega.documentos(principal, R.id.btnNfce), "tab0");
        ConnectivityManager rede = principal.getSystemService(ConnectivityManager.class);
        // The current NetworkInfo is kept so that the same connection can be restored later.
        NetworkInfo conectada = rede.getActiveNetworkInfo();
        // With no active network, pressing the order offers printing in contingency.
        shadowOf(rede).setActiveNetworkInfo(null);
        assertEquals("Sinal de internet fraco ou nulo, deseja realizar a impressão em contingência do documento NFCe?",
                ProntaEntrega.pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0));
        ProntaEntrega.sim();
        // After the contingency print, the order stands at status 12.
        assertEquals("12;Pedido impresso em contingência", PedidoTest.consulta(geral, "SELECT STATUS, MENSAGEM FROM PEDIDO_DANFE"));

        // Back online, from the main menu's contingency screen: looked up and emitted.
        shadowOf(rede).setActiveNetworkInfo(conectada);
        principal.findViewById(R.id.btnNfe).performClick();
        // btnNfe opens a TabActivity. Its tab0 lists the pending contingency orders, here only
        // one.
        DocumentoFiscalContingencia contingencia = (DocumentoFiscalContingencia) Sessao.aba((TabActivity) Sessao.proxima(principal), "tab0");
        ListView pendentes = contingencia.findViewById(R.id.lsvPedidosDocumentoFiscal);
        assertEquals(1, pendentes.getCount());
        // The same row is pressed once for each step, and each question is answered yes: look-up,
        // then emission, then consult.
        assertEquals(ProntaEntrega.BUSCA, ProntaEntrega.pressionar(pendentes, 0));
        ProntaEntrega.sim();
        assertEquals("Deseja realizar a emissão do NFCe?", ProntaEntrega.pressionar(pendentes, 0));
        ProntaEntrega.sim();
        assertEquals("Deseja realizar a consulta do NFCe?", ProntaEntrega.pressionar(pendentes, 0));
        ProntaEntrega.sim();
        String chave = StandIns.pedidos().get(0).get("NFE_CHAVE");
        // Status 5 means ready, as in the test above. Characters 21 and 22 of the 44-digit access
        // key are the document model, and 65 is NFC-e.
        assertEquals("5;2;" + chave, PedidoTest.consulta(contingencia, "SELECT STATUS, NFE_TIPO, CHAVE FROM PEDIDO_DANFE"));
        assertEquals("65", chave.substring(20, 22));

        // The emitted documents report ("Impressão Fiscal") lists it.
        PedidoTest.menu(principal.findViewById(R.id.txtMenuPrincipal), 2);
        // The emitted-documents report lists the document emitted after contingency.
        RelDocumentosEmitidos emitidos = (RelDocumentosEmitidos) Sessao.proxima(principal);
        assertEquals(1, ((ListView) emitidos.findViewById(R.id.lsvDocEmitidos)).getCount());
    }
}
