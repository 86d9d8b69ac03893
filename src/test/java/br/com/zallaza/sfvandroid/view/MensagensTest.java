/*
 * Robolectric tests of route messages. A new message picked up by the background ping raises a
 * notification that opens ShowMensage, and the message joins that screen's list. Portal messages
 * shown on starting to sell must all be opened before back moves on to the main menu. notificacoes
 * reads every notification posted so far from Robolectric's shadow of the NotificationManager.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.ExpandableListAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

/** Job 14: the route's instant messages fetched by the ping, their notification and list; the portal messages read before selling. */
@RunWith(RobolectricTestRunner.class)
public class MensagensTest {

    @Test
    public void mensagensNovasDoPingComNotificacao() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnMensagens).performClick();
        // Before the new message exists, the button only reports that the route has none.
        assertEquals("Não há mensagens para esta rota!!", VisitasTest.mensagem());

        StandIns.novaMensagem("101", "ROTA ALTERADA", "VISITE O CLIENTE 1004 HOJE", true);
        // The test waits until a getInfoAdicional request has been recorded, then waits on the
        // ping for the notification.
        Sessao.esperar(() -> !StandIns.recebidos("getInfoAdicional").isEmpty());
        // The ping thread's third round consults the messages.
        Sessao.esperarPing(() -> !notificacoes().isEmpty());
        Notification notificacao = notificacoes().get(0);
        assertEquals("Mensagem", notificacao.tickerText);
        // Tapping the notification would open ShowMensage: its saved intent targets that class.
        assertEquals(ShowMensage.class.getName(), shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());

        menu.findViewById(R.id.btnMensagens).performClick();
        ShowMensage mensagens = (ShowMensage) Sessao.proxima(menu);
        ExpandableListAdapter lista = mensagens.getExpandableListAdapter();
        assertEquals(2, lista.getGroupCount());
        // The new message is the second group, with its title as the group and its text as the
        // group's only child.
        assertEquals("ROTA ALTERADA: VISITE O CLIENTE 1004 HOJE", lista.getGroup(1) + ": " + lista.getChild(1, 0));
    }

    @Test
    public void mensagensDoPortalLidasAntesDeVender() {
        // Both messages exist before the start screen loads its data, so choosing to sell opens
        // MensagemView instead of the main menu.
        Sessao.iniciar();
        StandIns.novaMensagem("101", "REUNIAO", "REUNIAO DE VENDAS AS 8H", false);
        StandIns.novaMensagem("101", "META", "META DO MES: 50 MIL", false);
        InicialView inicial = Sessao.abrirInicial();
        Sessao.carregarDados(inicial);
        Sessao.vender(inicial, 0);
        MensagemView mensagens = (MensagemView) Sessao.proxima(inicial);
        assertEquals("REUNIAO", mensagens.getExpandableListAdapter().getGroup(0));

        mensagens.getExpandableListView().expandGroup(0);
        mensagens.onBackPressed();
        // With only the first group expanded, back is refused with an alert and no screen starts;
        // once the second is also expanded, back opens the main menu.
        assertEquals("Existem mensagens não lidas!!", VisitasTest.mensagem());
        assertNull(shadowOf(mensagens).getNextStartedActivity());
        mensagens.getExpandableListView().expandGroup(1);
        mensagens.onBackPressed();
        assertEquals(MenuPrincipalView.class.getName(), shadowOf(mensagens).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<Notification> notificacoes() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }
}
