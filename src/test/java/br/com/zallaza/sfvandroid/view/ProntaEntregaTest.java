package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.ESCP;
import br.com.zallaza.sfvandroid.classe.ImpressaoBoleto;
import br.com.zallaza.sfvandroid.negocio.NegOperacaoAcerto;
import br.com.zallaza.sfvandroid.negocio.NegPedidoAcerto;
import standin.StandIns;

/** Job 18: the direct-sale menu of route 102's client 2001: settlements, their summaries, bank slips and promissory notes. */
@RunWith(RobolectricTestRunner.class)
public class ProntaEntregaTest {

    @Test
    public void acertoDoHistoricoIncluidoEnviadoEResumido() {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        MenuProntaEntregaView menu = ProntaEntrega.menu(principal);
        assertEquals("2001 - LANCHONETE ESQUINA", menu.getTitle().toString());
        menu.findViewById(R.id.btnAcertos).performClick();
        TabActivity acertos = (TabActivity) Sessao.proxima(menu);
        // The seed's settlement history; the order picked fills the settlement form.
        AcertoHistoricoView historico = (AcertoHistoricoView) Sessao.aba(acertos, "tab1");
        shadowOf((ListView) historico.findViewById(R.id.lsvHistAcerto)).performItemClick(0);
        assertEquals("Pedido: 4980 selecionado!!", ShadowToast.getTextOfLatestToast());
        AcertoGeralView geral = (AcertoGeralView) Sessao.aba(acertos, "tab0");
        assertEquals("4980 | 312.0", Sessao.texto(geral.findViewById(R.id.edtNrDocumento)) + " | " + Sessao.texto(geral.findViewById(R.id.edtValorAcerto)));
        geral.findViewById(R.id.btnIncluirValor).performClick();
        assertEquals("Selecione uma operação!!", PedidoTest.mensagem());
        operacao(geral, "DINHEIRO");
        geral.findViewById(R.id.btnIncluirValor).performClick();
        assertEquals("R$ 312,00 | R$ -312,00", Sessao.texto(geral.findViewById(R.id.txtTotalAcerto)) + " | "
                + Sessao.texto(geral.findViewById(R.id.txtTotalSaldo)));
        String hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertEquals("1;1;" + hoje + ";4980;312", PedidoTest.consulta(geral, "SELECT _id, OPERACAO_ACERTO_ID, DATA, NR_DOCUMENTO, VALOR FROM ACERTO"));
        // A value of 0 is refused.
        operacao(geral, "CHEQUE");
        ((EditText) geral.findViewById(R.id.edtValorAcerto)).setText("0");
        geral.findViewById(R.id.btnIncluirValor).performClick();
        assertEquals("Digite o valor do acerto!!", PedidoTest.mensagem());

        // Sent to the portal from the sync screen.
        ProntaEntrega.enviar(principal);
        assertEquals("11222333000181;102;2001;1;" + hoje + "|1;4980;312.0", StandIns.recebidos("inserirAcerto").get(0).get("linhaAcerto"));

        // The day's settlement summary.
        principal.findViewById(R.id.btnResumo).performClick();
        MenuResumosView resumos = (MenuResumosView) Sessao.proxima(principal);
        resumos.findViewById(R.id.btnResumoDeAcertos).performClick();
        ResumoAcertoGeralView resumo = (ResumoAcertoGeralView) Sessao.aba((TabActivity) Sessao.proxima(resumos), "tab0");
        assertEquals(hoje + " | DINHEIRO - 312 | R$ 312.0", ((Spinner) resumo.findViewById(R.id.spnDataAcertoResumo)).getItemAtPosition(1) + " | "
                + ((ListView) resumo.findViewById(R.id.lsvAcertoResumo)).getItemAtPosition(0) + " | " + Sessao.texto(resumo.findViewById(R.id.txtTotalAcertosDia)));
    }

    @Test
    public void promissoriaEBoletoDoPedidoImpressos() throws Exception {
        MenuPrincipalView principal = ProntaEntrega.entrar();
        ProntaEntrega.pedidoEnviado(principal);
        ProntaEntrega.nfeEmitida(principal);
        MenuProntaEntregaView menu = ProntaEntrega.menu(principal);
        ByteArrayOutputStream impressos = ProntaEntrega.impressora(menu, "MPT-III", true);

        // Promissory note (model 1) of the order, from the settlement's order tab.
        menu.findViewById(R.id.btnAcertos).performClick();
        AcertoPedidoView pedidos = (AcertoPedidoView) Sessao.aba((TabActivity) Sessao.proxima(menu), "tab2");
        shadowOf((ListView) pedidos.findViewById(R.id.lsvPedAcerto)).performItemClick(0);
        PedidoTest.menu(pedidos.findViewById(R.id.txtMenu), 0);
        assertEquals("A impressão da promissória irá bloquear qualquer alteração ou exclusão futura do pedido, deseja continuar?",
                ProntaEntrega.pergunta());
        ProntaEntrega.sim();
        String nota = impressos.toString(StandardCharsets.UTF_8);
        assertTrue(nota, nota.startsWith("\u001b@\u001c&\u001b9\u0001NOTA PROMISSORIA"));
        assertTrue(nota, nota.contains("R$ 267,00"));
        assertEquals("1", PedidoTest.consulta(pedidos, "SELECT PROMISSORIA_EMITIDA FROM PEDCAD WHERE CLIENTE = '2001'"));

        // Bank slip of the invoiced order: issued by the portal, printed on the MPT-III as ESC/P bit images.
        impressos.reset();
        menu = ProntaEntrega.menu(principal);
        menu.findViewById(R.id.btnBoleto).performClick();
        BoletoView boleto = (BoletoView) Sessao.proxima(menu);
        ListView lista = boleto.findViewById(R.id.lsvPedAcerto);
        shadowOf(lista).performItemClick(0);
        assertEquals("O que deseja fazer com o boleto selecionado?", ProntaEntrega.pergunta());
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Map<String, String> pedido = StandIns.pedidos().get(0);
        String info = PedidoTest.consulta(boleto, "SELECT INFOBOLETO FROM PEDBOLETO WHERE CLIENTE = '2001'");
        assertTrue(info, info.startsWith("1234-5 / 67890-1|") && info.contains("|267.00|BANCO DO BRASIL S.A.|") && info.contains("|" + pedido.get("SRV") + "-1|"));
        assertEquals("1", PedidoTest.consulta(boleto, "SELECT BOLETO_EMITIDO FROM PEDCAD WHERE CLIENTE = '2001'"));
        ByteArrayOutputStream esperado = new ByteArrayOutputStream();
        ESCP.ImageToEsc(new ImpressaoBoleto(boleto, boleto.getNegAcerto(), (NegPedidoAcerto) lista.getItemAtPosition(0)).createSample(), esperado, 8, 8);
        assertArrayEquals(esperado.toByteArray(), impressos.toByteArray());
        // And sent to the client by e-mail.
        shadowOf(lista).performItemClick(0);
        Sessao.clicar(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Boleto enviado com sucesso!!", PedidoTest.mensagem());
    }

    /** The only settlement entry deleted: the settled total goes back to R$ 0,00. */
    @Test
    public void acertoUnicoExcluidoZeraOTotalAcertado() {
        MenuProntaEntregaView menu = ProntaEntrega.menu(ProntaEntrega.entrar());
        menu.findViewById(R.id.btnAcertos).performClick();
        AcertoGeralView geral = (AcertoGeralView) Sessao.aba((TabActivity) Sessao.proxima(menu), "tab0");
        operacao(geral, "DINHEIRO");
        ((EditText) geral.findViewById(R.id.edtValorAcerto)).setText("50");
        geral.findViewById(R.id.btnIncluirValor).performClick();
        assertEquals("R$ 50,00", Sessao.texto(geral.findViewById(R.id.txtTotalAcerto)));
        ProntaEntrega.tocar(geral.findViewById(R.id.lsvAcerto), 0);
        geral.findViewById(R.id.btnExcluirValor).performClick();
        assertEquals("", PedidoTest.consulta(geral, "SELECT _id FROM ACERTO"));
        assertEquals("R$ 0,00", Sessao.texto(geral.findViewById(R.id.txtTotalAcerto)));
    }

    /** Route 102's truck holds 40 of each product: the order of 2 x 202, reopened with "Alterar", shows 38 left. */
    @Test
    public void estoqueDoCaminhaoDescontaAVendaDoItem() {
        PedidoItemView itens = PedidoTest.itens(PedidoTest.novoPedido(ProntaEntrega.entrar(), ProntaEntrega.CLIENTE));
        assertEquals("", PedidoTest.inserir(itens, "202", "2"));
        ResumoPedidoView resumo = PedidoTest.salvar(PedidoTest.voltar(itens));
        ListView pedidos = resumo.findViewById(R.id.lvresumopedido);
        pedidos.performItemClick(pedidos.getAdapter().getView(0, null, pedidos), 0, 0);
        PedidoTest.menu(resumo.findViewById(R.id.txtMenu), R.id.actionAlterar);
        Sessao.esperar(() -> shadowOf(resumo).peekNextStartedActivity() != null);
        PedidoCapaView capa = (PedidoCapaView) PedidoTest.proxima(resumo);
        String item = Sessao.linhasDe(capa.findViewById(R.id.recyclerPedCadPedido)).get(0);
        assertTrue(item, item.contains("202 | Q: 2 |") && item.contains("| E: 38.0 |"));
    }

    static void operacao(AcertoGeralView geral, String nome) {
        Spinner operacoes = geral.findViewById(R.id.spnOperAcerto);
        for (int i = 1; i < operacoes.getCount(); i++) {
            if (((NegOperacaoAcerto) operacoes.getItemAtPosition(i)).getNome().equals(nome)) operacoes.setSelection(i);
        }
        Sessao.idle();
    }
}
