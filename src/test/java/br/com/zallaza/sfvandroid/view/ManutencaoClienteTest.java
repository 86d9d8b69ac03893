/*
 * Covers the client maintenance screen under Robolectric with native graphics, so the photo bitmap
 * below is really drawn and compressed. The first test picks client 1002 and checks its loaded
 * fields. It answers the camera intent with a JPEG it writes itself, saves a new contact name,
 * drags the collected position on the map and confirms it. It then waits for the coordinates, the
 * contact change and the photo upload to be sent. The second test sets no position, so the
 * weak-GPS alert shows and nothing is started. menu picks a popup item by id.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.synnapps.carouselview.CarouselView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManutencaoClienteTest {

    @Test
    public void alteraContatoFotografaColetaPosicaoEEnvia() throws Exception {
        MenuPrincipalView menu = SegundoPlanoTest.entrarComGeo();
        // The position is set before the screen opens, so collection has a fix to use later.
        Sessao.posicao(-23.5561, -46.6342);
        menu.findViewById(R.id.btnCadastros).performClick();
        Activity cadastros = Sessao.proxima(menu);
        cadastros.findViewById(R.id.imvManutencaoCadastral).performClick();
        ManutencaoClienteView tela = (ManutencaoClienteView) Sessao.proxima(cadastros);
        DatePicker nascimento = tela.findViewById(R.id.dpiNascimentoContato);
        // Before any client is chosen, the birth date picker starts at today; DatePicker months
        // count from 0, hence the +1.
        assertEquals(LocalDate.now(), LocalDate.of(nascimento.getYear(), nascimento.getMonth() + 1, nascimento.getDayOfMonth()));
        Spinner clientes = tela.findViewById(R.id.cbCliente);
        // The loop starts at 1 because position 0 is not read as a client; it selects the row
        // whose id is 1002.
        for (int i = 1; i < clientes.getCount(); i++) {
            if (((NegCliente) clientes.getItemAtPosition(i)).getId().equals("1002")) {
                clientes.setSelection(i);
            }
        }
        // Idling lets the selection listener fill the client's fields before they are read.
        Sessao.idle();
        assertEquals("BAR DO PONTO LTDA", ((EditText) tela.findViewById(R.id.txtRzsocial)).getText().toString());
        assertEquals("01310100", ((EditText) tela.findViewById(R.id.edtCep)).getText().toString());
        assertEquals("(11)98888-7777", ((EditText) tela.findViewById(R.id.txtTelContato)).getText().toString());

        tela.findViewById(R.id.btn_manutencao_foto).performClick();
        // The photo button requests ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT. The test writes an
        // 80×60 JPEG at quality 90 to that path, creating the folders first, and returns RESULT_OK
        // with null data, since the image is read from the file.
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File foto = new File(camera.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        foto.getParentFile().mkdirs();
        try (FileOutputStream saida = new FileOutputStream(foto)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
        // The carousel's first child holds its pages, and one page with a drawable shows the new
        // photo.
        ViewGroup paginas = (ViewGroup) ((CarouselView) tela.findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(1, paginas.getChildCount());
        assertNotNull(((ImageView) paginas.getChildAt(0)).getDrawable());

        ((EditText) tela.findViewById(R.id.txtContato)).setText("CARLOS");
        // Menu item 1 saves the contact change.
        menu(tela, 1);
        assertEquals("Registro salvo com sucesso!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());

        // LocationRequestService.latitude already holds the fix set by Sessao.posicao.
        assertEquals(-23.5561, LocationRequestService.latitude, 1e-9);
        // Item 0 opens the map with the marker at the fix. Dragging moves it to -23.5580, and
        // confirming the back-press dialog keeps the new point.
        menu(tela, 0);
        MapaColetaView mapa = (MapaColetaView) Sessao.proxima(tela);
        GoogleMap google = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        Marker marcador = google.getMarkers().get(0);
        assertEquals(-23.5561, marcador.getPosition().latitude, 1e-9);
        google.performMarkerDrag(marcador, new LatLng(-23.5580, -46.6360));
        mapa.onBackPressed();
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);

        // Any earlier copy of the photo in the FTP folder is removed so the later check sees this
        // upload. idleFor moves the main looper 15 seconds ahead so delayed work runs, and the
        // test then waits for both sends.
        Files.deleteIfExists(StandIns.pastaFtp().resolve(foto.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Sessao.esperar(() -> !StandIns.recebidos("inserirCoordenadasCliente").isEmpty() && StandIns.arquivosFtp().contains(foto.getName()));
        Map<String, String> coordenadas = StandIns.recebidos("inserirCoordenadasCliente").get(0);
        assertEquals("1002", coordenadas.get("CodigoCliente"));
        // "-23.558" is the dragged latitude -23.5580 as sent, not the first fix -23.5561.
        assertEquals("-23.558", coordenadas.get("Latitude"));
        Map<String, String> contato = StandIns.recebidos("AlterarContato").get(0);
        assertEquals("CARLOS", contato.get("Contato"));
        // The seed's CEP, line of business, birth date (10/05/1980, sent without zero padding) and contact phone as they were.
        assertEquals("01310100", contato.get("cep"));
        assertEquals("2", contato.get("RamoAtividade"));
        assertEquals("10/5/1980", contato.get("nascimentoContato"));
        // Only the digits are compared, so any phone mask the screen adds does not matter.
        assertEquals("11988887777", contato.get("telContato").replaceAll("[^0-9]", ""));
        // The photo file name begins with "sfvAlt1_" and the company CNPJ.
        assertTrue(foto.getName().startsWith("sfvAlt1_11222333000181_"));
    }

    @Test
    public void coletaSemGpsAvisaENaoAbreMapa() {
        MenuPrincipalView menu = SegundoPlanoTest.entrarComGeo();
        menu.findViewById(R.id.btnCadastros).performClick();
        Activity cadastros = Sessao.proxima(menu);
        cadastros.findViewById(R.id.imvManutencaoCadastral).performClick();
        ManutencaoClienteView tela = (ManutencaoClienteView) Sessao.proxima(cadastros);
        ((Spinner) tela.findViewById(R.id.cbCliente)).setSelection(1);
        Sessao.idle();
        menu(tela, 0);
        assertEquals("Sinal de GPS fraco ou nulo!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        // No activity is started, so the map does not open.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    /**
     * item is a menu item id, passed to findItem, not a position; the looper is idled so the
     * choice's effects are visible afterwards.
     */
    private static void menu(Activity tela, int item) {
        tela.findViewById(R.id.txtMenuMan).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Sessao.idle();
    }
}
