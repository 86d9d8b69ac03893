package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderView;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;

/** Job 7: taking an order (header, items, complement, summary and save) on the seed, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    @Test
    public void pedidoDeVariosItensSalvoComTotais() {
        PedidoCapaView capa = novoPedido(Sessao.entrarVendendo(0, "1357"), "1001");
        Spinner operacao = capa.findViewById(R.id.spnPedCapaOperacao);
        Spinner tabela = capa.findViewById(R.id.spnPedCapaTabPreco);
        assertEquals("4 1 VENDA A PRAZO", operacao.getCount() + " " + ((NegOperacao) operacao.getSelectedItem()).getId() + " "
                + ((NegOperacao) operacao.getSelectedItem()).getNome());
        assertEquals("2 1 TABELA PADRAO", tabela.getCount() + " " + ((NegTabelaDePreco) tabela.getSelectedItem()).getId() + " "
                + ((NegTabelaDePreco) tabela.getSelectedItem()).getNome());

        PedidoItemView itens = itens(capa);
        assertFalse(itens.findViewById(R.id.txtPedItemDesconto).isEnabled());
        assertEquals("", inserir(itens, "101", "10"));
        // Brand filter, then the row tapped.
        Spinner marca = itens.findViewById(R.id.cbPedItemCbMarca);
        for (int i = 1; i < marca.getCount(); i++) {
            if (((NegMarca) marca.getItemAtPosition(i)).getDescricao().equals("MARCA LUA")) marca.setSelection(i);
        }
        Sessao.idle();
        assertEquals("[101, 201, 203, 202]", produtos(itens).toString());
        quantidade(itens, "201", "4");
        // Product search by description.
        itens.findViewById(R.id.btnLocalizar).performClick();
        BuscaProdutoView busca = (BuscaProdutoView) proxima(itens);
        ((EditText) busca.findViewById(R.id.txtBuscaProduto)).setText("SUCO");
        busca.findViewById(R.id.btnBuscar).performClick();
        ((ListView) busca.findViewById(R.id.lvResultadoBuscaProduto)).performItemClick(null, 0, 0);
        busca.onBackPressed();
        itens = (PedidoItemView) proxima(busca);
        quantidade(itens, "202", "3");
        // Barcode: the scanner's result, quantity 2.
        itens.findViewById(R.id.btnScanner).performClick();
        ScannerPedidoView scanner = (ScannerPedidoView) proxima(itens);
        scanner.findViewById(R.id.btnScannearCB).performClick();
        Intent leitura = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(leitura, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", consulta(scanner, "SELECT CODIGO_EAN FROM PRODUTOS WHERE _id = '103'")));
        ((ListView) scanner.findViewById(R.id.lsvProdutos)).performItemClick(null, 0, 0);
        ((EditText) scanner.findViewById(R.id.edtQuantidade)).setText("2");
        scanner.findViewById(R.id.btnIncluir).performClick();
        scanner.onBackPressed();
        itens = (PedidoItemView) proxima(scanner);
        // The calculator, and back with the items kept.
        itens.findViewById(R.id.btnCalculadora).performClick();
        CalculadoraView calculadora = (CalculadoraView) proxima(itens);
        for (int tecla : new int[]{R.id.btnNumber7, R.id.btnDividir, R.id.btnNumber2, R.id.btnIgual}) calculadora.findViewById(tecla).performClick();
        assertEquals("3.5", Sessao.texto(calculadora.findViewById(R.id.txtResultado)));
        calculadora.onBackPressed();
        itens = (PedidoItemView) proxima(calculadora);
        // 10 x 38.40 + 4 x 33.60 + 3 x 53.40 + 2 x 47.94
        assertEquals("774.48", Sessao.texto(itens.findViewById(R.id.txtPedItemTotalGeral)));

        itens.onBackPressed();
        capa = (PedidoCapaView) proxima(itens);
        assertEquals("4 | R$ 774.48", Sessao.texto(capa.findViewById(R.id.lblPedCapaTotItens)) + " | "
                + Sessao.texto(capa.findViewById(R.id.lblPedCapaVlrTotal)));
        menu(capa.findViewById(R.id.txtMenu), R.id.actionComplemento);
        PedidoComplementoView complemento = (PedidoComplementoView) proxima(capa);
        ((EditText) complemento.findViewById(R.id.txtObservacaoCompl)).setText("ENTREGAR PELA MANHA");
        LocalDate entrega = LocalDate.now().plusDays(2);
        ((DatePicker) complemento.findViewById(R.id.dtEntregaCompl)).updateDate(entrega.getYear(), entrega.getMonthValue() - 1, entrega.getDayOfMonth());
        complemento.onBackPressed();
        capa = (PedidoCapaView) proxima(complemento);
        ResumoPedidoView resumo = salvar(capa);
        assertEquals("R$ 774.48", Sessao.texto(resumo.findViewById(R.id.lblValorVenda)));
        assertEquals("1;1;4;774.48;ENTREGAR PELA MANHA;" + entrega.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                consulta(resumo, "SELECT OPERACAO, TABELA, QTDE_ITENS, VALOR_TOT, OBS, DATAPEDIDO FROM PEDCAD WHERE CLIENTE = '1001'"));
        assertEquals("101;10;38.4|103;2;47.94|201;4;33.6|202;3;53.4",
                consulta(resumo, "SELECT PRODUTO, QTDE, VALOR FROM PEDITEM WHERE CLIENTE = '1001' ORDER BY PRODUTO"));
    }

    @Test
    public void quantidadesRecusadas() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        new PerPadrao(menu).doExecutarSqlPadrao("UPDATE PRODUTOS SET QUANTIDADE_MINIMA = 6, QUANTIDADE_MULTIPLA = 6 WHERE _id = '102'");
        PedidoItemView itens = itens(novoPedido(menu, "1001"));
        // Each refusal leaves the product selected: the quantity is typed again.
        assertEquals("A quantidade deve ser maior do que zero!", inserir(itens, "101", "0"));
        assertEquals("", digitar(itens, "10", null));
        assertEquals("A quantidade digitada é superior ao estoque!! Estoque: 3.0", inserir(itens, "203", "4"));
        assertEquals("", digitar(itens, "3", null));
        assertEquals("Produto bloqueado para venda minima de 6 unidades!", inserir(itens, "102", "4"));
        assertEquals("A quantidade digitada para este produto deve ser multipla de 6.0! ", digitar(itens, "8", null));
        assertEquals("", digitar(itens, "12", null));
        // 10 x 38.40 + 3 x 44.10 + 12 x 41.70
        assertEquals("1016.7", Sessao.texto(itens.findViewById(R.id.txtPedItemTotalGeral)));
    }

    /** The seed's client under the discount rules (1002): the seller's flexible percentage of the chosen table caps the discount. */
    @Test
    public void descontoLimitadoPeloFlexivelDaTabela() {
        PedidoCapaView capa = novoPedido(Sessao.entrarVendendo(0, "1357"), "1002");
        PedidoItemView itens = itens(capa);
        assertTrue(itens.findViewById(R.id.txtPedItemDesconto).isEnabled());
        assertEquals("Desconto aplicado é maior que o permitido. \n Desconto permitido: 2.0%\n Desconto aplicado: 3.00000.",
                inserir(itens, "101", "10", "3"));
        assertEquals("", digitar(itens, "10", "2"));
        assertEquals("376.32", Sessao.texto(itens.findViewById(R.id.txtPedItemTotalGeral)));
        // The route's scaled discount rule keeps the typed discounts ("OK").
        ResumoPedidoView resumo = salvar(voltar(itens), AlertDialog.BUTTON_POSITIVE);
        assertEquals("101;10;38.4;2", consulta(resumo, "SELECT PRODUTO, QTDE, VALOR, DESCONTO FROM PEDITEM WHERE CLIENTE = '1002'"));
        assertEquals("376.32", consulta(resumo, "SELECT VALOR_TOT FROM PEDCAD WHERE CLIENTE = '1002'"));

        // The optional table 2: its own prices, and the seller's second flexible percentage.
        menu(resumo.findViewById(R.id.txtMenu), R.id.actionNovo);
        capa = (PedidoCapaView) proxima(resumo);
        ((Spinner) capa.findViewById(R.id.spnPedCapaTabPreco)).setSelection(1);
        Sessao.idle();
        itens = itens(capa);
        assertEquals("Desconto aplicado é maior que o permitido. \n Desconto permitido: 4.0%\n Desconto aplicado: 5.00000.",
                inserir(itens, "101", "10", "5"));
        assertEquals("", digitar(itens, "10", "4"));
        // 10 x 36.48 less 4%
        assertEquals("350.21", Sessao.texto(itens.findViewById(R.id.txtPedItemTotalGeral)));
    }

    /**
     * Client 1002's scaled discount (LUA 201 and 202 together: 1 to 9 units 3%, from 10 units 6%): "Desconto Escalonado"
     * lists both bands; an order in each band gets that band's discount on its items when saved.
     */
    @Test
    public void descontoEscalonadoPorFaixaDeQuantidade() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1002"));
        assertEquals("", inserir(itens, "202", "5"));
        tocar(itens, "202");
        // "Desconto Escalonado": per band, from how many units, its discount and maximum, the unit price at each.
        menu(itens.findViewById(R.id.txtMenu), 1);
        assertEquals("1 | 3.0 | 3.0 | 51.80 | 51.80 || 10 | 6.0 | 6.0 | 50.20 | 50.20",
                String.join(" || ", Sessao.linhasDe(ShadowDialog.getLatestDialog().findViewById(R.id.rvDesconto))));
        ShadowDialog.getLatestDialog().dismiss();
        ResumoPedidoView resumo = salvar(voltar(itens), AlertDialog.BUTTON_POSITIVE);

        // The bands count the rule's products together: 4 + 8 units reach the upper one.
        menu(resumo.findViewById(R.id.txtMenu), R.id.actionNovo);
        itens = itens((PedidoCapaView) proxima(resumo));
        assertEquals("", inserir(itens, "201", "4"));
        assertEquals("", inserir(itens, "202", "8"));
        resumo = salvar(voltar(itens), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1;202;5;3|2;201;4;6|2;202;8;6",
                consulta(resumo, "SELECT PEDIDO, PRODUTO, QTDE, DESCONTO FROM PEDITEM WHERE CLIENTE = '1002' ORDER BY PEDIDO, PRODUTO"));
    }

    /** Client 1004 holds its orders: saved and kept held, the order is listed in "Pedidos Bloqueados" until released for sending. */
    @Test
    public void pedidoBloqueadoListadoELiberado() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        PedidoItemView itens = itens(novoPedido(menu, "1004", 2));
        assertEquals("", inserir(itens, "101", "10"));
        salvar(voltar(itens), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Deseja manter o pedido bloqueado para confirmação?", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());

        menu.findViewById(R.id.btnPedidoBloqueado).performClick();
        PedidosBloqueadosView bloqueados = (PedidosBloqueadosView) proxima(menu);
        ListView pedidos = bloqueados.findViewById(R.id.lsvPedBloqueado);
        assertEquals("001 - PRECO BOM - R$ 384.00 | Pedido: 1 | Envio Paralizado", Sessao.texto(pedidos.getAdapter().getView(0, null, pedidos)));
        pedidos.performItemClick(pedidos.getChildAt(0), 0, 0);
        // "Liberar", "Sim": the order goes back to the queue of orders to send.
        menu(bloqueados.findViewById(R.id.txtMenu), 1);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        assertNull(pedidos.getAdapter());
        assertEquals("1;Envio Pendente", consulta(bloqueados, "SELECT ID_STATUS, WSRETORNO FROM SINCRONIA WHERE ID_CLIENTE = '1004'"));
    }

    /** Changing a saved order: an item moved to the other price table; an exchange order asks its reason first. */
    @Test
    public void alteracaoComTabelaDoItemETrocaComMotivo() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        inserir(itens, "101", "10");
        inserir(itens, "202", "3");
        ResumoPedidoView resumo = salvar(voltar(itens));
        ListView pedidos = resumo.findViewById(R.id.lvresumopedido);
        pedidos.performItemClick(pedidos.getAdapter().getView(0, null, pedidos), 0, 0);
        menu(resumo.findViewById(R.id.txtMenu), R.id.actionAlterar);
        final ResumoPedidoView lista = resumo;
        Sessao.esperar(() -> shadowOf(lista).peekNextStartedActivity() != null);
        PedidoCapaView capa = (PedidoCapaView) proxima(resumo);
        menu(capa.findViewById(R.id.txtMenu), R.id.actionAlterar);
        itens = (PedidoItemView) proxima(capa);
        tocar(itens, "202");
        itens.findViewById(R.id.txtMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(3));
        Dialog troca = ShadowDialog.getLatestDialog();
        ((Spinner) troca.findViewById(R.id.sp_altera_tab_preco)).setSelection(1);
        troca.findViewById(R.id.btn_confirma).performClick();
        Sessao.idle();
        // 10 x 38.40 + 3 x 50.73
        assertEquals("536.19", Sessao.texto(itens.findViewById(R.id.txtPedItemTotalGeral)));
        resumo = salvar(voltar(itens));
        assertEquals("101;1;38.4|202;2;50.73", consulta(resumo, "SELECT PRODUTO, TABELA, VALOR FROM PEDITEM WHERE CLIENTE = '1001' ORDER BY PRODUTO"));
        assertEquals("536.19", consulta(resumo, "SELECT VALOR_TOT FROM PEDCAD WHERE CLIENTE = '1001'"));

        menu(resumo.findViewById(R.id.txtMenu), R.id.actionNovo);
        capa = (PedidoCapaView) proxima(resumo);
        ((Spinner) capa.findViewById(R.id.spnPedCapaOperacao)).setSelection(2);
        Sessao.idle();
        menu(capa.findViewById(R.id.txtMenu), R.id.actionNovo);
        Dialog motivo = ShadowDialog.getLatestDialog();
        assertTrue(motivo instanceof MotivoTrocaView);
        ((Spinner) motivo.findViewById(R.id.spnMotivo)).setSelection(1);
        motivo.findViewById(R.id.btnGravar).performClick();
        itens = itens(capa);
        inserir(itens, "102", "2");
        resumo = salvar(voltar(itens));
        assertEquals("3;83.4;2", consulta(resumo, "SELECT OPERACAO, VALOR_TOT, MOTIVO_TROCA FROM PEDCAD WHERE CLIENTE = '1001' AND _id = 2"));
    }

    /** A long press on an item's row: the product's dialog, its slider turning through the product's images from the image site. */
    @Test
    public void imagensDoProdutoNoDialogo() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        assertEquals("", inserir(itens, "101", "10"));
        // What the system does at start for the provider Picasso's manifest declares (Robolectric creates none).
        Robolectric.setupContentProvider(PicassoProvider.class);
        RecyclerView lista = itens.findViewById(R.id.recyclerPedidoItem);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        lista.findViewHolderForAdapterPosition(produtos(itens).indexOf("101")).itemView.performLongClick();
        Sessao.idle();
        SliderView slider = ShadowDialog.getLatestDialog().findViewById(R.id.imv_produto);
        // Picasso's dispatcher batches its results 200 ms later: the clock is moved on while waiting.
        Sessao.esperar(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((ImageView) slider.findViewById(R.id.imv_produto_slider)).getDrawable() != null;
        });
        Set<Integer> paginas = new HashSet<>();
        for (int vez = 0; vez < 4; vez++) {
            paginas.add(slider.getCurrentPagePosition());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(consulta(itens, "SELECT COUNT(*) FROM IMAGEM_PRODUTO WHERE EMP_ID = '1' AND ROTA = '101' AND PRODUTO = '101'"),
                String.valueOf(paginas.size()));
    }

    /** The seed's combo (5 x 103 give 1 x 201): "Combo" on saving, "Aplicar"; the free unit's value spread as discount. */
    @Test
    public void comboAcrescentaBonificadoEDistribuiDesconto() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        assertEquals("", inserir(itens, "103", "5"));
        PedidoCapaView capa = voltar(itens);
        capa.onBackPressed();
        Sessao.idle();
        Sessao.clicar(AlertDialog.BUTTON_NEGATIVE);
        RegraComboView combo = (RegraComboView) proxima(capa);
        combo.findViewById(R.id.btnAplicar).performClick();
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        // 33.60 / (5 x 47.94 + 33.60) = 12.29418% on both lines (stored to 4 places): the total stays 5 x 47.94.
        assertEquals("103;5;0;12.2942|201;1;1;12.2942", consulta(combo, "SELECT PRODUTO, QTDE, COMBO, DESCONTO FROM PEDITEM WHERE CLIENTE = '1001' ORDER BY PRODUTO"));
        assertEquals("239.7", consulta(combo, "SELECT VALOR_TOT FROM PEDCAD WHERE CLIENTE = '1001'"));
    }

    /**
     * Route 103's scaled bonus: 10 SOL units sold on the day reach the band of 3 LUA units; "Bonificação", "Novo", the
     * units spread over the rule's products up to 3; back saves the bonus order (operation 2, marked scaled) and lists it; "Novo" again deletes it.
     */
    @Test
    public void bonificacaoEscalonadaLimitadaPelaFaixaDoDia() {
        PedidoCapaView venda = novoPedido(Sessao.entrarVendendo(2, "3579"), "1101");
        // With scaled bonus on the route, the sale header offers no bonus operation.
        assertEquals(3, ((Spinner) venda.findViewById(R.id.spnPedCapaOperacao)).getCount());
        PedidoItemView itens = itens(venda);
        assertEquals("", inserir(itens, "101", "6"));
        assertEquals("", inserir(itens, "103", "4"));
        ResumoPedidoView resumo = salvar(voltar(itens));
        resumo.onBackPressed();
        MenuClienteView cliente = (MenuClienteView) proxima(resumo);
        cliente.findViewById(R.id.btnBonificar).performClick();
        PedidoBonificacaoCapaView capa = (PedidoBonificacaoCapaView) proxima(cliente);
        menu(capa.findViewById(R.id.txtMenu), 0);
        RegraBonificacaoView regra = (RegraBonificacaoView) proxima(capa);
        Spinner regras = regra.findViewById(R.id.spinRegras);
        assertEquals("1 - SOL GANHA LUA | Faixa de: 10 até 99999. Qtde: 3", Sessao.texto(regras.getAdapter().getView(0, null, regras))
                + " | " + Sessao.texto(regra.findViewById(R.id.txtInfoFaixa)));
        assertEquals(2, ((ListView) regra.findViewById(R.id.listItensPedido)).getCount());
        assertEquals("", bonificar(regra, 0, "2"));
        assertEquals("A soma de todos os itens bonificados nesta regra não pode ultrapasar 3 itens!!", bonificar(regra, 1, "2"));
        assertEquals("", bonificar(regra, 1, "1"));
        regra.onBackPressed();
        Sessao.idle();
        capa = (PedidoBonificacaoCapaView) proxima(regra);
        assertEquals("R$ 120.6", Sessao.texto(capa.findViewById(R.id.colValorTotal)));
        // Each row's box price: the unit price over the product's box factor (201: 33.60 / 12, 202: 53.40 / 6).
        List<String> fatores = new ArrayList<>();
        for (String linha : Sessao.linhasDe(capa.findViewById(R.id.rvListBonificacaoEscalonada))) {
            fatores.add(linha.replaceAll(".*\\| (20\\d) \\|.*\\| (F: [^ ]*) \\|.*", "$1 $2"));
        }
        assertEquals("[201 F: 2.80, 202 F: 8.90]", fatores.toString());
        assertEquals("2;2;120.6;S|201;2|202;1", consulta(regra, "SELECT OPERACAO, TIPO_OPERACAO, VALOR_TOT, BONIF_ESCALONADA FROM PEDCAD WHERE CLIENTE = '1101' AND BONIF_ESCALONADA = 'S'")
                + "|" + consulta(regra, "SELECT I.PRODUTO, I.QTDE FROM PEDITEM I, PEDCAD P WHERE I.PEDIDO = P._id AND I.CLIENTE = P.CLIENTE AND P.BONIF_ESCALONADA = 'S' ORDER BY I.PRODUTO"));
        // One scaled bonus order a client: "Novo" again offers to delete it.
        menu(capa.findViewById(R.id.txtMenu), 0);
        assertEquals("Já existe um pedido de bonificação escalonada para este cliente, deseja excluir e fazer outro?",
                shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        // "Sim": the order's status is asked of the web service first.
        ProntaEntrega.sim();
        assertEquals("Pedido excluido com sucesso! | 1", mensagem() + " | " + consulta(capa, "SELECT COUNT(*) FROM PEDCAD WHERE CLIENTE = '1101'"));
    }

    /** The calculator from the items screen: a decimal point in either operand, and a negative result. */
    @Test
    public void calculadoraComPontoESinal() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        itens.findViewById(R.id.btnCalculadora).performClick();
        CalculadoraView calculadora = (CalculadoraView) proxima(itens);
        List<String> resultados = new ArrayList<>();
        for (String conta : new String[]{"48.5x6=", "6x1.5=", "9-12="}) {
            calculadora.findViewById(R.id.btnAllClear).performClick();
            for (char tecla : conta.toCharArray()) {
                calculadora.findViewById(tecla == '.' ? R.id.btnPonto : tecla == 'x' ? R.id.btnMultiplicar : tecla == '-' ? R.id.btnSubtrair
                        : tecla == '=' ? R.id.btnIgual : calculadora.getResources().getIdentifier("btnNumber" + tecla, "id", calculadora.getPackageName())).performClick();
            }
            resultados.add(Sessao.texto(calculadora.findViewById(R.id.txtResultado)));
        }
        assertEquals("[291, 9, -3]", resultados.toString());
    }

    /** A brand chosen lists its products with no quantity; back with none typed still returns to the header, the order empty. */
    @Test
    public void marcaSemQuantidadesVoltaParaCapa() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        Spinner marca = itens.findViewById(R.id.cbPedItemCbMarca);
        for (int i = 1; i < marca.getCount(); i++) {
            if (((NegMarca) marca.getItemAtPosition(i)).getDescricao().equals("MARCA LUA")) marca.setSelection(i);
        }
        Sessao.idle();
        assertEquals("[201, 203, 202]", produtos(itens).toString());
        PedidoCapaView capa = voltar(itens);
        assertTrue(itens.isFinishing());
        assertNotNull(capa);
    }

    /** "Salvar" (the order's PDF) with no app that opens PDFs: the user is told the PDF was not opened. */
    @Test
    public void pdfDoPedidoSemLeitorAvisaOUsuario() {
        PedidoItemView itens = itens(novoPedido(Sessao.entrarVendendo(0, "1357"), "1001"));
        inserir(itens, "101", "10");
        ResumoPedidoView resumo = salvar(voltar(itens));
        ListView pedidos = resumo.findViewById(R.id.lvresumopedido);
        pedidos.performItemClick(pedidos.getAdapter().getView(0, null, pedidos), 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(resumo.findViewById(R.id.txtMenu), R.id.actionSalvar);
        String mensagem = mensagem();
        assertTrue(mensagem, mensagem.startsWith("Erro ao gerar o PDF: "));
    }

    /** The bonus product's row tapped, its quantity typed, "Incluir"; the message shown then, or "". */
    static String bonificar(RegraBonificacaoView regra, int linha, String quantidade) {
        ListView produtos = regra.findViewById(R.id.listItensBonificacao);
        produtos.performItemClick(produtos.getAdapter().getView(linha, null, produtos), linha, linha);
        ((EditText) regra.findViewById(R.id.edtQuantidade)).setText(quantidade);
        regra.findViewById(R.id.btnIncluir).performClick();
        Sessao.idle();
        return mensagem();
    }

    // ------------------------------------------------------------------ the user's steps

    /** The visit-day list (Monday), the client, "Vendas", then "Novo" on the order summary: the order header. */
    static PedidoCapaView novoPedido(MenuPrincipalView menu, String cliente) {
        return novoPedido(menu, cliente, 1);
    }

    /** As novoPedido(menu, cliente), from the visit-day list of the given day (Sessao.atender). */
    static PedidoCapaView novoPedido(MenuPrincipalView menu, String cliente, int dia) {
        MenuClienteView menuCliente = (MenuClienteView) Sessao.cliente(Sessao.atender(menu, dia), cliente, R.id.actionAtender);
        menuCliente.findViewById(R.id.btnVendas).performClick();
        Sessao.idle();
        ResumoPedidoView resumo = (ResumoPedidoView) proxima(menuCliente);
        menu(resumo.findViewById(R.id.txtMenu), R.id.actionNovo);
        return (PedidoCapaView) proxima(resumo);
    }

    /** The header's "Novo": the items screen (its notice for a client without discounts closed). */
    static PedidoItemView itens(PedidoCapaView capa) {
        menu(capa.findViewById(R.id.txtMenu), R.id.actionNovo);
        PedidoItemView itens = (PedidoItemView) proxima(capa);
        mensagem();
        return itens;
    }

    /** The next activity started, as the user finds it: its background look-ups (stock, blocked products) done, drawn. */
    static Activity proxima(Activity origem) {
        Activity proxima = Sessao.proxima(origem);
        CountDownLatch fila = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fila::countDown);
        Sessao.esperar(() -> fila.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return proxima;
    }

    static void menu(View txtMenu, int item) {
        txtMenu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Sessao.idle();
    }

    static String inserir(PedidoItemView itens, String produto, String quantidade) {
        return inserir(itens, produto, quantidade, null);
    }

    /** Product code typed, "Localizar", quantity (and discount) typed, "Inserir"; the message shown then, or "". */
    static String inserir(PedidoItemView itens, String produto, String quantidade, String desconto) {
        ((EditText) itens.findViewById(R.id.txtPedItemQtde)).setText(produto);
        itens.findViewById(R.id.btnLocalizar).performClick();
        Sessao.idle();
        String aviso = mensagem();
        return aviso.isEmpty() ? digitar(itens, quantidade, desconto) : aviso;
    }

    /** Taps the product's row, types the quantity, "Inserir". */
    static void quantidade(PedidoItemView itens, String produto, String quantidade) {
        tocar(itens, produto);
        assertEquals("", digitar(itens, quantidade, null));
    }

    /** Quantity (and discount) typed for the selected product, "Inserir"; the message shown then, or "". */
    static String digitar(PedidoItemView itens, String quantidade, String desconto) {
        ((EditText) itens.findViewById(R.id.txtPedItemQtde)).setText(quantidade);
        if (desconto != null) ((TextView) itens.findViewById(R.id.txtPedItemDesconto)).setText(desconto);
        itens.findViewById(R.id.btnInserir).performClick();
        Sessao.idle();
        return mensagem();
    }

    static void tocar(PedidoItemView itens, String produto) {
        RecyclerView lista = itens.findViewById(R.id.recyclerPedidoItem);
        int posicao = produtos(itens).indexOf(produto);
        lista.scrollToPosition(posicao);
        lista.measure(0, 0);
        lista.layout(0, 0, 1080, 4000);
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
        Sessao.idle();
    }

    static List<String> produtos(PedidoItemView itens) {
        List<String> ids = new ArrayList<>();
        PedidoItemAdapter adapter = (PedidoItemAdapter) ((RecyclerView) itens.findViewById(R.id.recyclerPedidoItem)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getNegProduto().getId());
        return ids;
    }

    /** Back from the items to the header. */
    static PedidoCapaView voltar(PedidoItemView itens) {
        itens.onBackPressed();
        Sessao.idle();
        return (PedidoCapaView) proxima(itens);
    }

    /** Back on the header: the discount choice ("Escalonado"), then the given button of each alert that follows, the order saved; the order summary. */
    static ResumoPedidoView salvar(PedidoCapaView capa, int... respostas) {
        capa.onBackPressed();
        Sessao.idle();
        assertEquals("Selecione o desconto a ser aplicado...", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        Sessao.clicar(AlertDialog.BUTTON_NEUTRAL);
        for (int resposta : respostas) Sessao.clicar(resposta);
        return (ResumoPedidoView) proxima(capa);
    }

    /** The message of the alert showing (then closed), or "". */
    static String mensagem() {
        AlertDialog alerta = Sessao.ultimoAlerta();
        if (alerta == null || !alerta.isShowing()) return "";
        alerta.dismiss();
        return shadowOf(alerta).getMessage().toString();
    }

    /** Rows of the app's database, columns joined with ";" and rows with "|". */
    static String consulta(Context context, String sql) {
        SQLiteDatabase banco = context.openOrCreateDatabase("sfvm.db3", Context.MODE_PRIVATE, null);
        List<String> linhas = new ArrayList<>();
        try (banco; Cursor cursor = banco.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                List<String> colunas = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) colunas.add(cursor.getString(i));
                linhas.add(String.join(";", colunas));
            }
        }
        return String.join("|", linhas);
    }
}
