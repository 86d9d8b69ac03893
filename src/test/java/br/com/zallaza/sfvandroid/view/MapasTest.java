/*
 * Robolectric test of the nearby-clients map. With the device position set, the map shows a marker
 * for each client inside the radius plus the seller's, centred on that position. A smaller radius
 * that leaves no client clears the markers and raises an alert. titulos lists the markers' titles
 * in the map's order.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;

@RunWith(RobolectricTestRunner.class)
public class MapasTest {

    @Test
    public void clientesProximosAparecemNoMapa() {
        MenuPrincipalView menu = SegundoPlanoTest.entrarComGeo();
        // The position the map centres on and measures distances from; the camera latitude is
        // checked against it.
        Sessao.posicao(-23.5560, -46.6345);
        menu.findViewById(R.id.btnMap).performClick();
        MapaClientesProximosView mapa = (MapaClientesProximosView) Sessao.proxima(menu);
        GoogleMap google = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Clients 1001 and 1002 (visited every day) lie about 270 m away; the others beyond the 500 m radius.
        assertEquals(List.of("1001 - MERCEARIA BOA VISTA", "1002 - BAR DO PONTO", "Vendedor"), titulos(google));
        assertEquals(-23.5560, google.getCameraTarget().latitude, 1e-9);

        SeekBar raio = mapa.findViewById(R.id.skbRaio);
        // setProgress does not call onStopTrackingTouch, where the radius is applied, so the
        // listener is called by hand; the looper run then lets the map redraw.
        raio.setProgress(200);
        shadowOf(raio).getOnSeekBarChangeListener().onStopTrackingTouch(raio);
        Sessao.idle();
        assertEquals(List.of(), titulos(google));
        assertEquals("Nenhum cliente encontrado dentro do raio selecionado!!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
    }

    private static List<String> titulos(GoogleMap google) {
        List<String> titulos = new ArrayList<>();
        for (Marker marcador : google.getMarkers()) {
            titulos.add(marcador.getTitle());
        }
        return titulos;
    }
}
