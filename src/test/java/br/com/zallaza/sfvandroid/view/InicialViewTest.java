/*
 * Checks the launcher screen twice. On an empty database, both spinners are empty, the device id
 * and version label show, and the popup menu offers data load and opens the about screen while
 * finishing the launcher. After Sessao.carregar, the spinners list the company and routes held in
 * the local database.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegRota;

/** Job 2: the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class InicialViewTest {

    @Test
    public void bancoVazioMostraImeiVersaoEMenuComCargaESobre() {
        // Sessao.iniciar gives the empty state, in contrast to Sessao.carregar in the second test.
        Sessao.iniciar();
        InicialView inicial = Sessao.abrirInicial();
        assertEquals(0, ((Spinner) inicial.findViewById(R.id.cbEmpresa)).getCount());
        assertEquals(0, ((Spinner) inicial.findViewById(R.id.cbRota)).getCount());
        assertEquals("IMEI: " + Sessao.ID_APARELHO, ((TextView) inicial.findViewById(R.id.txtImei)).getText().toString());
        assertEquals("SFV Android 8.4.1.1 - Todos os direitos reservados.", ((TextView) inicial.findViewById(R.id.lblVersao)).getText().toString());

        inicial.findViewById(R.id.txtMenuInicial).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(R.id.action_carga_dados));
        // Picking the about item starts SobreView and finishes the launcher, so it is not left
        // underneath.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_sobre));
        assertTrue(Sessao.proxima(inicial) instanceof SobreView);
        assertTrue(inicial.isFinishing());
    }

    @Test
    public void listaEmpresasERotasDoBancoLocal() {
        Sessao.carregar();
        InicialView inicial = Sessao.abrirInicial();
        Spinner empresas = inicial.findViewById(R.id.cbEmpresa);
        Spinner rotas = inicial.findViewById(R.id.cbRota);
        // One company with id "1" and three routes, with ROTA CENTRO first and PRONTA ENTREGA
        // second; the third route is not checked.
        assertEquals(1, empresas.getCount());
        assertEquals("1", ((NegEmpresa) empresas.getItemAtPosition(0)).getId());
        assertEquals(3, rotas.getCount());
        assertEquals("ROTA CENTRO", ((NegRota) rotas.getItemAtPosition(0)).getNome());
        assertEquals("PRONTA ENTREGA", ((NegRota) rotas.getItemAtPosition(1)).getNome());
    }
}
