/*
 * Drives the stock screen and the client loan screen in one Robolectric test, then logs in on a
 * second route to see the truck's stock. A selling session opens the stock list and checks the
 * company sent to getEstoque, the row layout and the name filter. It then opens the loan lists of
 * two clients and finally enters route 1 to check load, sale and balance. Each screen is reached
 * from the previous one through Sessao.proxima, so the steps must run in this order. Rows are
 * compared as the flat text that linha builds.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

/** Job 12: the stock (asked of the WS; the truck's stock on a direct-sale route) and a client's loans. */
@RunWith(RobolectricTestRunner.class)
public class EstoqueComodatoTest {

    @Test
    public void estoqueEComodatos() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnEstoque).performClick();
        EstoqueView estoque = (EstoqueView) Sessao.proxima(menu);
        assertEquals("11222333000181", StandIns.recebidos("getEstoque").get(0).get("cnpjEmpresa"));
        ListView produtos = estoque.findViewById(R.id.lsvEstoque);
        // Six products are listed before any filter; row 1 shows load 0.0 and sale 0.0 with a
        // balance of 3.0, the value the service returned for this non-direct route.
        assertEquals(6, produtos.getCount());
        assertEquals("203-CHA LUA LIMAO PET 2L CX6 | Carga:  | 0.0 | Venda:  | 0.0 | Saldo:  | 3.0 | Fator caixa: 6 | EAN: 7891234560063", linha(produtos, 1));
        ((EditText) estoque.findViewById(R.id.edFiltro)).setText("SUCO");
        // The filter text only takes effect through the Buscar click, after which just one product
        // matches "SUCO".
        estoque.findViewById(R.id.btnBuscar).performClick();
        assertEquals(1, produtos.getCount());
        // Splitting on " | " keeps only the first column, the code and the name, so the rest of
        // the row is not checked here.
        assertEquals("202-SUCO LUA UVA GARRAFA 1L CX6", linha(produtos, 0).split(" \\| ")[0]);

        AtenderView atender = Sessao.atender(menu, 1);
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(atender, "1002", R.id.actionAtender);
        cliente.findViewById(R.id.btnComodato).performClick();
        ListView comodatos = Sessao.proxima(cliente).findViewById(R.id.lvComodato);
        assertEquals(1, comodatos.getCount());
        String comodato = linha(comodatos, 0);
        // The contract number is the part before the first " | ", and the tail from "|Qt" holds
        // quantity and product, so the middle of the row stays unchecked.
        assertEquals("Contrato: 3301", comodato.substring(0, comodato.indexOf(" | ")));
        assertEquals("|Qt: 1.0 |Prod: REFRIGERADOR VERTICAL 400L", comodato.substring(comodato.indexOf("|Qt")));
        cliente = (MenuClienteView) Sessao.cliente(atender, "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnComodato).performClick();
        // Client 1001 has no loans, so its list is empty.
        assertEquals(0, ((ListView) Sessao.proxima(cliente).findViewById(R.id.lvComodato)).getCount());

        // Direct sale: the truck's load, less what was sold.
        menu = Sessao.entrar(Sessao.abrirInicial(), 1, "2468");
        // Route 1 with its own login shows the truck's figures for the same product: load 40.0
        // less sale 0.0 gives the balance of 40.0.
        menu.findViewById(R.id.btnEstoque).performClick();
        produtos = Sessao.proxima(menu).findViewById(R.id.lsvEstoque);
        assertEquals("203-CHA LUA LIMAO PET 2L CX6 | Carga:  | 40.0 | Venda:  | 0.0 | Saldo:  | 40.0 | Fator caixa: 6 | EAN: 7891234560063", linha(produtos, 1));
    }

    /**
     * Builds the row's view without a recycled view and flattens it with Sessao.texto, so the
     * comparison uses what the list would draw.
     */
    private static String linha(ListView lista, int posicao) {
        return Sessao.texto(lista.getAdapter().getView(posicao, null, lista));
    }
}
