/*
 * Covers the step from the initial screen to the main menu. Entering with a route's password loads
 * that route and its system parameters into InicialView's static fields. Before the password
 * dialog appears, an invalid company or route, a server date that differs from the device's, and
 * pending messages each stop or divert the user. A wrong password leaves the user on the initial
 * screen with no activity started.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.DialogLoginDanfe;
import standin.StandIns;

/** Job 4: "Vender" with the route's password opens the main menu; the working hours from there. */
@RunWith(RobolectricTestRunner.class)
public class VenderTest {

    @Test
    public void senhaDaRotaAbreMenuPrincipalEExpediente() {
        // Choice 1 with password 2468 ends on the main menu with route 102 loaded. The asserts
        // read that route directly from InicialView's static fields.
        MenuPrincipalView menu = Sessao.entrarVendendo(1, "2468");
        assertEquals("102", InicialView.negRota.getId());
        // The system parameters loaded with route 102 have isUtilizaProntaEntrega switched on.
        assertTrue(InicialView.negParametroSistema.isUtilizaProntaEntrega());

        menu.findViewById(R.id.btnExpediente).performClick();
        ExpedienteView expediente = (ExpedienteView) Sessao.proxima(menu);
        // Inside working hours, the screen writes its status into the same TextView it uses for
        // the block message.
        assertEquals("Em horário de expediente", ((TextView) expediente.findViewById(R.id.txtMensagemBloqueio)).getText().toString());
    }

    @Test
    public void verificaEmpresaRotaMensagensEDataAntesDaSenha() {
        // Sessao.iniciar leaves the data unloaded, so the first vender finds no company or route
        // and alerts instead of opening the password dialog.
        Sessao.iniciar();
        // A pending message for route 101 is created before the initial screen opens; it is used
        // by the last step of this test.
        StandIns.novaMensagem("101", "Reuniao", "Reuniao de vendas as 8h", false);
        InicialView inicial = Sessao.abrirInicial();
        Sessao.vender(inicial, 0);
        assertEquals("Empresa ou Rota inválida!!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());

        // With the data loaded, the next vender gets as far as the date check.
        Sessao.carregarDados(inicial);
        // The server's date (read at start, long done) differing from the device's.
        InicialView.dataCorreta = "01/01/2000";
        // A date mismatch stops choice 1 before the login dialog, and the alert names the expected
        // date.
        assertFalse(Sessao.vender(inicial, 1) instanceof DialogLoginDanfe);
        assertEquals("Corrija a data do smartphone para continuar, data correta: 01/01/2000.",
                shadowOf(Sessao.ultimoAlerta()).getMessage().toString());

        // Choice 0 goes to MensagemView for the pending message, even though dataCorreta still
        // holds the mismatching date.
        Sessao.vender(inicial, 0);
        assertEquals(MensagemView.class.getName(), shadowOf(inicial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void senhaErradaERecusada() {
        // Sessao.carregar gives an initial screen with the data loaded, so choice 0 goes straight
        // to the DialogLoginDanfe password dialog.
        InicialView inicial = Sessao.carregar();
        Dialog login = Sessao.vender(inicial, 0);
        assertTrue(login instanceof DialogLoginDanfe);
        ((EditText) login.findViewById(R.id.edtSenha)).setText("2468");
        // 2468 opens choice 1 in the first test, but it is not choice 0's password.
        login.findViewById(R.id.btnAcessar).performClick();
        // idle lets the click's work finish before the alert is read.
        Sessao.idle();
        assertEquals("Acesso negado!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        // On refusal no activity is started, and the user stays on the initial screen.
        assertNull(shadowOf(inicial).getNextStartedActivity());
    }
}
