package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.DanfeMaster;
import br.com.zallaza.sfvandroid.classe.DanfeMasterXmlParser;
import br.com.zallaza.sfvandroid.classe.RelatorioDanfeImpressao;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

/** Job 20: a Bluetooth printer paired and connected, the settlement and the emitted documents printed on it. */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoBluetoothTest {

    @Test
    public void acertoImpressoNaImpressoraPareadaFicaBloqueado() throws Exception {
        MenuProntaEntregaView menu = ProntaEntrega.menu(ProntaEntrega.entrar());
        ByteArrayOutputStream impressos = ProntaEntrega.impressora(menu, "Leopardo A7 Light", true);
        AcertoGeralView geral = acerto(menu, "150", "R1");
        geral.findViewById(R.id.btnGerenciadorDeImpressao).performClick();
        AcertoImpressaoA7View impressao = (AcertoImpressaoA7View) Sessao.proxima(geral);
        impressao.findViewById(R.id.btnImprimirAcerto).performClick();
        Sessao.esperar(() -> impressos.size() > 0 && !ProntaEntrega.ocupado());
        String tracos = "-".repeat(48);
        String esperado = "\u001b@\u001c&\u001b9\u0001" + linha("DADOS PARA ACERTO") + "\n\n" + linha("Vendedor: FIORINO ABC1D23") + linha("Rota: PRONTA ENTREGA")
                + linha("Celular: 11999990000") + linha("Cod. Cliente: 2001") + linha("Cliente: LANCHONETE ESQUINA") + linha("") + "\n" + tracos + "\n"
                + String.format("%-22s%-12s%-14s", "OPERACAO", "NR DOC.", "VALOR") + "\n" + tracos + "\n"
                + String.format("%-22s%-12s%-14s", "DINHEIRO", "R1", "R$ 150,00") + "\n" + tracos + "\n" + linha("TOTAL DEBITO: R$ 0,00") + "\n"
                + linha("TOTAL ACERTO: R$ 150,00") + "\n" + linha("TOTAL DEVOL.: R$ 0,00") + "\n" + linha("TOTAL SALDO:  R$ -150,00") + "\n"
                + linha("Data Hora: ") + "\n" + linha("Obrigado!") + "\n\n\n\n\n\n";
        assertEquals(esperado, impressos.toString(StandardCharsets.UTF_8).replaceAll("Data Hora: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d", "Data Hora: ".concat(" ".repeat(19))));
        // A printed settlement can no longer be changed or deleted.
        geral = acerto(menu, null, null);
        ProntaEntrega.tocar(geral.findViewById(R.id.lsvAcerto), 0);
        geral.findViewById(R.id.btnIncluirValor).performClick();
        assertEquals("Documento não pode ser alterado, acerto já foi impresso!", PedidoTest.mensagem());
        geral.findViewById(R.id.btnExcluirValor).performClick();
        assertEquals("Documento não pode ser excluido, acerto já foi impresso!", PedidoTest.mensagem());
        assertEquals("1;150", PedidoTest.consulta(geral, "SELECT ACERTO_IMPRESSO, VALOR FROM ACERTO"));
    }

    @Test
    public void semImpressoraConectadaNadaImprime() {
        AcertoGeralView geral = acerto(ProntaEntrega.menu(ProntaEntrega.entrar()), "80", "R2");
        geral.findViewById(R.id.btnGerenciadorDeImpressao).performClick();
        AcertoImpressaoA7View impressao = (AcertoImpressaoA7View) Sessao.proxima(geral);
        impressao.findViewById(R.id.btnImprimirAcerto).performClick();
        Sessao.esperar(() -> !ProntaEntrega.ocupado());
        assertEquals("Erro ao conectar com a impressora, tente novamente", PedidoTest.mensagem());
    }

    /** A print that fails to connect leaves the settlement unprinted: it can still be changed. */
    @Test
    public void acertoNaoImpressoSemImpressoraContinuaAlteravel() {
        AcertoGeralView geral = acerto(ProntaEntrega.menu(ProntaEntrega.entrar()), "80", "R2");
        geral.findViewById(R.id.btnGerenciadorDeImpressao).performClick();
        ((AcertoImpressaoA7View) Sessao.proxima(geral)).findViewById(R.id.btnImprimirAcerto).performClick();
        Sessao.esperar(() -> !ProntaEntrega.ocupado());
        assertEquals("Erro ao conectar com a impressora, tente novamente", PedidoTest.mensagem());
        assertEquals("null;80", PedidoTest.consulta(geral, "SELECT ACERTO_IMPRESSO, VALOR FROM ACERTO"));
    }

    /** A client with no phone: the DANFE's recipient block can't be built, in contingency and in the report alike; its code is shown. */
    @Test
    public void contingenciaDeClienteSemTelefoneMostraFalha() throws Exception {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedidoEnviado(principal);
        ByteArrayOutputStream impressos = ProntaEntrega.impressora(ProntaEntrega.menu(principal), "MPT-III", true);
        new PerPadrao(principal).doExecutarSqlPadrao("UPDATE CLIENTES SET FONE = NULL WHERE _id = '2001'");
        DocumentoFiscalGeralView geral = (DocumentoFiscalGeralView) Sessao.aba(ProntaEntrega.documentos(principal, R.id.btnDanfeSimplificado), "tab0");
        shadowOf(principal.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ProntaEntrega.pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0);
        ProntaEntrega.sim();
        Sessao.esperar(() -> impressos.size() > 0 && !ProntaEntrega.ocupado());
        assertEquals("ERRO CODIGO : #004.", ShadowToast.getTextOfLatestToast());
        // "Imprimir Contingência" on the emitted documents report.
        PedidoTest.menu(principal.findViewById(R.id.txtMenuPrincipal), 2);
        RelDocumentosEmitidos emitidos = (RelDocumentosEmitidos) Sessao.proxima(principal);
        impressos.reset();
        ShadowToast.reset();
        PedidoTest.menu(emitidos.findViewById(R.id.txtMenuPrincipal), 2);
        Sessao.esperar(() -> impressos.size() > 0 && !ProntaEntrega.ocupado());
        assertEquals("ERRO CODIGO : #004.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatorioDosDocumentosEmitidos() throws Exception {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedidoEnviado(principal);
        ProntaEntrega.nfeEmitida(principal);
        ByteArrayOutputStream impressos = ProntaEntrega.impressora(ProntaEntrega.menu(principal), "MPT-III", true);
        PedidoTest.menu(principal.findViewById(R.id.txtMenuPrincipal), 2);
        RelDocumentosEmitidos emitidos = (RelDocumentosEmitidos) Sessao.proxima(principal);
        PedidoTest.menu(emitidos.findViewById(R.id.txtMenuPrincipal), 1);
        Sessao.esperar(() -> impressos.size() > 0 && !ProntaEntrega.ocupado());
        DanfeMaster danfe = new DanfeMasterXmlParser().parse(new FileInputStream(srvFuncoes.retornarDiretorioDownload() + "/110220011.xml"));
        RelatorioDanfeImpressao layout = new RelatorioDanfeImpressao(emitidos, danfe);
        String impresso = impressos.toString(StandardCharsets.UTF_8);
        assertTrue(impresso, impresso.contains(layout.getDestinatario().toString()) && impresso.contains(layout.getProdutos().toString()));
        assertTrue(impresso, impresso.contains(layout.getCodigoDeBarras().toString()));
    }

    /** The settlement screen; with a value, a "DINHEIRO" settlement of that value and document included. */
    static AcertoGeralView acerto(MenuProntaEntregaView menu, String valor, String documento) {
        menu.findViewById(R.id.btnAcertos).performClick();
        AcertoGeralView geral = (AcertoGeralView) Sessao.aba((TabActivity) Sessao.proxima(menu), "tab0");
        if (valor != null) {
            ProntaEntregaTest.operacao(geral, "DINHEIRO");
            ((EditText) geral.findViewById(R.id.edtValorAcerto)).setText(valor);
            ((EditText) geral.findViewById(R.id.edtNrDocumento)).setText(documento);
            geral.findViewById(R.id.btnIncluirValor).performClick();
        }
        return geral;
    }

    static String linha(String texto) {
        return String.format("%-48s", texto);
    }
}
