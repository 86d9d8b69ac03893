/*
 * Drives the price-table screen under Robolectric. It enters with choice 0, opens client 1001 and
 * checks the table spinner and the price rows. It then switches table and filters by product code.
 * Finally it changes a price on the portal side and checks that the background ping brings it into
 * the local TABPRECO before the screen is opened again. linha renders a single list row through
 * the adapter and reads its text, so each assertion sees exactly what that row would display.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

/** Job 11: the client's price tables and their prices, filtered by product code. */
@RunWith(RobolectricTestRunner.class)
public class TabelaDePrecoTest {

    @Test
    public void tabelasDoClienteEPrecos() {
        // Enters with choice 0 and password 1357, then opens client 1001 from the attendance list
        // through its attend action. Every later step runs inside this client's screens.
        AtenderView atender = Sessao.atender(Sessao.entrarVendendo(0, "1357"), 1);
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(atender, "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnTabPreco).performClick();
        TabelaDePrecoView tabelas = (TabelaDePrecoView) Sessao.proxima(cliente);
        // The title carries the client's name rather than the screen's, so the wrong client fails
        // here first.
        assertEquals("MERCEARIA BOA VISTA", tabelas.getTitle().toString());
        Spinner spinner = tabelas.findViewById(R.id.cbTabelas);
        // Client 1001 has two price tables, and the first one is selected when the screen opens.
        // That table's six prices fill the list.
        assertEquals(2, spinner.getCount());
        ListView precos = tabelas.findViewById(R.id.lvTabPreco);
        assertEquals(6, precos.getCount());
        // Row 3 is product 101 in the first table: price 38.40, equal to the factory price, with a
        // 5.00% discount and no freight.
        assertEquals("101 - REFRIGERANTE SOL COLA LATA 350ML CX12 | Preço: R$ 38.40 | Desc: 5.00% | Frete: R$ 0.00 | Fábrica: R$ 38.40", linha(precos, 3));

        spinner.setSelection(1);
        // Spinner selection reaches its listener through the looper, so idle is needed before
        // reading rows; without it the list would still hold the first table.
        Sessao.idle();
        // In the second table the same product has price 36.48 and discount 8.00%. The factory
        // price stays 38.40, so each table has its own price over a shared factory price.
        assertEquals("101 - REFRIGERANTE SOL COLA LATA 350ML CX12 | Preço: R$ 36.48 | Desc: 8.00% | Frete: R$ 0.00 | Fábrica: R$ 38.40", linha(precos, 3));

        ((Spinner) tabelas.findViewById(R.id.spTipoFiltro)).setSelection(1);
        // The filter type has to be applied before the search runs, so that "203" is taken as a
        // product code.
        Sessao.idle();
        ((EditText) tabelas.findViewById(R.id.edFiltro)).setText("203");
        // The search finishes inside the click, since the list is read right after with no idle.
        // Only product 203 remains, still priced from the second table at 8.00%.
        tabelas.findViewById(R.id.btnBuscar).performClick();
        assertEquals(1, precos.getCount());
        assertEquals("203 - CHA LUA LIMAO PET 2L CX6 | Preço: R$ 41.89 | Desc: 8.00% | Frete: R$ 0.00 | Fábrica: R$ 44.10", linha(precos, 0));

        // A price changed on the portal comes with the ping's third round (VerificaAtualizaTabPreco), which runs while the
        // client's menu is open (the price table screen pauses it); the client is CIF.
        StandIns.alterarPreco("101", "1", "101", 39.90);
        // Leaving the table screen brings back the client's menu, where the ping's update round
        // can run again.
        tabelas.onBackPressed();
        MenuClienteView menuDoCliente = (MenuClienteView) Sessao.proxima(tabelas);
        // Waits until the local row for route 101, table 1, product 101 holds the new price. The
        // query gives the stored value back as "39.9".
        Sessao.esperarPing(() -> PedidoTest.consulta(menuDoCliente, "SELECT PRECO FROM TABPRECO WHERE ROTA = '101' AND _id = '1' AND PRODUTO = '101'").equals("39.9"));
        // The screen is opened again so that its list is read from the updated table.
        menuDoCliente.findViewById(R.id.btnTabPreco).performClick();
        tabelas = (TabelaDePrecoView) Sessao.proxima(menuDoCliente);
        precos = tabelas.findViewById(R.id.lvTabPreco);
        // Only the price moved, to 39.90. The 5.00% discount and the 38.40 factory price are kept,
        // and the new screen starts on the first table again.
        assertEquals("101 - REFRIGERANTE SOL COLA LATA 350ML CX12 | Preço: R$ 39.90 | Desc: 5.00% | Frete: R$ 0.00 | Fábrica: R$ 38.40", linha(precos, 3));
    }

    /**
     * Builds the row with no view to reuse, so the text comes straight from the adapter's current
     * data even if the ListView has never been laid out.
     */
    private static String linha(ListView lista, int posicao) {
        return Sessao.texto(lista.getAdapter().getView(posicao, null, lista));
    }
}
