/*
 * Checks GPS positions taken in the background. A position fed through Sessao.posicao lands in
 * LocationRequestService's static fields and as a PINGCOORDENADA row with status P. Once the main
 * looper's clock moves on, the list goes out through inserirListaPosicao and the row turns to
 * status E. A second test shows the service also starts from the boot broadcast. The helpers read
 * and change the app's database through a connection of the test's own.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.zallaza.sfvandroid.Sessao;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SegundoPlanoTest {

    @Test
    public void posicoesDoGpsVaoAoPortalPeloPing() {
        MenuPrincipalView menu = entrarComGeo();
        Sessao.posicao(-23.5561, -46.6342);
        assertEquals(-23.5561, LocationRequestService.latitude, 1e-9);
        // The position is stored as one pending row with status P.
        Sessao.esperar(() -> contar("SELECT COUNT(*) FROM PINGCOORDENADA WHERE Status = 'P'") == 1);

        // Advancing the main looper's clock 15 seconds lets the delayed send run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Sessao.esperar(() -> !StandIns.recebidos("inserirListaPosicao").isEmpty());
        String enviadas = StandIns.recebidos("inserirListaPosicao").get(0).get("listaPosicoes");
        // Each position goes as ;latitude;longitude| inside the list.
        assertTrue(enviadas, enviadas.contains(";-23.5561;-46.6342|"));
        // Once sent, the same row is marked E.
        Sessao.esperar(() -> contar("SELECT COUNT(*) FROM PINGCOORDENADA WHERE Status = 'E'") == 1);

        // Back on the main menu with a position, the route follows the GPS (cmnGps).
        Robolectric.buildActivity(MenuPrincipalView.class).setup();
        Sessao.posicao(-23.5570, -46.6350);
        // The route read through the first menu takes up the new position.
        assertEquals(-23.5570, menu.getNegRota().getLatitude(), 1e-9);
    }

    @Test
    public void gpsLigaNoBootDoAparelho() {
        Sessao.iniciar();
        Sessao.novoProcesso();
        // The boot broadcast alone, in a fresh process, must start location updates. Idling lets
        // the receiver run before the position is fed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Sessao.idle();
        Sessao.posicao(-23.5561, -46.6342);
        assertEquals(-46.6342, LocationRequestService.longitude, 1e-9);
    }

    /** Logs in to route 101 with the company's "only collect positions" geo setting on (the seed has it off). */
    static MenuPrincipalView entrarComGeo() {
        InicialView inicial = Sessao.carregar();
        try (SQLiteDatabase banco = banco()) {
            // The change is made after carregar and before novoProcesso and entrar, so the login
            // runs against the changed row.
            banco.execSQL("UPDATE ARQIDE01 SET APENAS_COLETA_POSICAO = ? WHERE ROTA = ?", new Object[]{"S", "101"});
        }
        Sessao.novoProcesso();
        return Sessao.entrar(inicial, 0, "1357");
    }

    static long contar(String sql) {
        // Each count opens and closes its own connection, so a count repeated inside esperar reads
        // fresh data every time.
        try (SQLiteDatabase banco = banco()) {
            return DatabaseUtils.longForQuery(banco, sql, null);
        }
    }

    /** A connection of the test's own to the app's database (the app closes its shared one after each statement). */
    static SQLiteDatabase banco() {
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("sfvm.db3").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
