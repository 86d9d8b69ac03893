package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.ThreadMaster;
import br.com.zallaza.sfvandroid.myprinter.WorkService;
import standin.StandIns;

/** Test support for jobs 18-20: route 102's direct-sale client 2001, an order taken and sent, its NF-e, a Bluetooth printer. */
final class ProntaEntrega {

    static final String CLIENTE = "2001";

    private ProntaEntrega() {
    }

    /**
     * Selling on route 102, with no printer connection left from an earlier test (as in a new process). The background ping
     * is kept from starting: it shares the app's single database connection and closes it under the screens' queries.
     */
    static MenuPrincipalView entrar() {
        if (WorkService.workThread != null) {
            WorkService.workThread.quitSafely();
            WorkService.workThread = null;
        }
        ThreadMaster parado = new ThreadMaster();
        parado.setPausarPing(true);
        parado.start();
        InicialView.threadMaster = parado;
        return Sessao.entrarVendendo(1, "2468");
    }

    /** The visit list, client 2001, "Pronta Entrega". */
    static MenuProntaEntregaView menu(MenuPrincipalView principal) {
        Activity cliente = Sessao.cliente(Sessao.atender(principal, 1), CLIENTE, R.id.actionAtender);
        cliente.findViewById(R.id.btnMenuProntaEntrega).performClick();
        return (MenuProntaEntregaView) Sessao.proxima(cliente);
    }

    /** The client's order of 5 x product 202 (R$ 267,00, operation 1 "VENDA A PRAZO") taken on the order screens, then sent. */
    static void pedidoEnviado(MenuPrincipalView principal) {
        pedido(principal);
        enviar(principal);
    }

    static void pedido(MenuPrincipalView principal) {
        PedidoItemView itens = PedidoTest.itens(PedidoTest.novoPedido(principal, CLIENTE));
        assertEquals("", PedidoTest.inserir(itens, "202", "5"));
        PedidoTest.salvar(PedidoTest.voltar(itens));
    }

    /** The sync screen: the first record pressed, "Forçar envio", until the portal has it. */
    static void enviar(MenuPrincipalView principal) {
        principal.findViewById(R.id.btnSincronia).performClick();
        SincroniaView sincronia = (SincroniaView) Sessao.proxima(principal);
        pressionar(sincronia.findViewById(R.id.lvPedidosPendentes), 0);
        int antes = StandIns.recebidos("inserirPedidos").size() + StandIns.recebidos("inserirAcerto").size();
        PedidoTest.menu(sincronia.findViewById(R.id.txtMenu), 1);
        Sessao.esperar(() -> StandIns.recebidos("inserirPedidos").size() + StandIns.recebidos("inserirAcerto").size() > antes);
    }

    /** "DANFE Simplificado" (or "NFC-e") on the direct-sale menu: the fiscal documents screen (tab0: the orders, tab1: the log). */
    static TabActivity documentos(MenuPrincipalView principal, int botao) {
        MenuProntaEntregaView menu = menu(principal);
        menu.findViewById(botao).performClick();
        return (TabActivity) Sessao.proxima(menu);
    }

    /** The order pressed and "Sim" twice: looked up on the portal, then its NF-e sent (the batch left in processing). */
    static DocumentoFiscalGeralView nfeTransmitida(DocumentoFiscalGeralView geral) {
        assertEquals(BUSCA, pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0));
        sim();
        assertEquals("Deseja realizar a emissão do DANFE?", pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0));
        sim();
        return geral;
    }

    /** The NF-e sent, then pressed and "Sim" once more: consulted, authorized. */
    static DocumentoFiscalGeralView nfeEmitida(MenuPrincipalView principal) {
        DocumentoFiscalGeralView geral = nfeTransmitida((DocumentoFiscalGeralView) Sessao.aba(documentos(principal, R.id.btnDanfeSimplificado), "tab0"));
        assertEquals("Deseja realizar a consulta do DANFE?", pressionar(geral.findViewById(R.id.lsvPedidosDocumentoFiscal), 0));
        sim();
        return geral;
    }

    static final String BUSCA = "Caso esta consulta seja realizada com sucesso, o pedido não poderá mais ser alterado ou excluido.\nDeseja continuar?";

    /** A tap on a list row, its rows laid out first (as on the device's screen). */
    static void tocar(ListView lista, int posicao) {
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        shadowOf(lista).performItemClick(posicao);
        Sessao.idle();
    }

    /** A long press on a list row; the question then asked (after any background check), or "". */
    static String pressionar(ListView lista, int posicao) {
        AlertDialog antes = Sessao.ultimoAlerta();
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, posicao, posicao);
        Sessao.esperar(() -> !ocupado());
        return Sessao.ultimoAlerta() == antes ? "" : shadowOf(Sessao.ultimoAlerta()).getMessage().toString();
    }

    /** "Sim", then the background work it starts, done. */
    static void sim() {
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Sessao.esperar(() -> !ocupado());
    }

    /** The message of the alert showing, left open. */
    static String pergunta() {
        return shadowOf(Sessao.ultimoAlerta()).getMessage().toString();
    }

    static boolean ocupado() {
        return Sessao.ultimoAlerta() instanceof ProgressDialog && Sessao.ultimoAlerta().isShowing();
    }

    /**
     * A printer named nome paired with the device; its Bluetooth socket's output stream kept. With conectar, the direct-sale
     * menu's "Conectar Impressora": the service the app starts, the printer tapped, connected. Returns the bytes printed.
     */
    static ByteArrayOutputStream impressora(MenuProntaEntregaView menu, String nome, boolean conectar) throws IOException {
        BluetoothDevice impressora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impressora).setName(nome);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(impressora));
        ByteArrayOutputStream impressos = new ByteArrayOutputStream();
        shadowOf(impressora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(int b) {
                        impressos.write(b);
                    }

                    @Override
                    public void write(byte[] b, int inicio, int tamanho) {
                        impressos.write(b, inicio, tamanho);
                    }

                    @Override
                    public void flush() {
                    }

                    @Override
                    public void close() {
                    }
                });
        if (conectar) {
            PedidoTest.menu(menu.findViewById(R.id.txtMenu), 2);
            Activity parear = Sessao.proxima(menu);
            Intent servico = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(WorkService.class, servico).create();
            shadowOf((ListView) parear.findViewById(R.id.listViewSettingConnect)).performItemClick(0);
            Sessao.esperar(() -> "Impressora conectada".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            parear.finish();
            // Destroyed as the system does after finish(), so its handler leaves WorkService.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(parear);
        }
        return impressos;
    }
}
