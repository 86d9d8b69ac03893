/*
 * Drives the app through its screens as a user would. iniciar resets the StandIns servers and the
 * device, abrirInicial builds the launcher, and carregarDados and entrar answer the load and login
 * dialogs. proxima, aba and cliente follow each screen to the one it starts. Robolectric runs
 * posted main-thread work only when asked, so nearly every step ends with idle(), and background
 * work is awaited by polling in esperar. Calls must keep the app's order: iniciar before any
 * screen, and a load before vender or entrar, whose route indexes refer to the loaded routes.
 */
package br.com.zallaza.sfvandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.view.AtenderView;
import br.com.zallaza.sfvandroid.view.InicialView;
import br.com.zallaza.sfvandroid.view.MenuPrincipalView;
import standin.StandIns;

/**
 * Shared test support: the stand-in servers, the app's data load from InicialView's menu, entering selling for a route.
 * Route indexes follow InicialView's spinner: 0 = route 101 "ROTA CENTRO" (password 1357), 1 = route 102 "PRONTA
 * ENTREGA" (password 2468), 2 = route 103 "ROTA SUL" (password 3579, the scaled bonus rule).
 */
public final class Sessao {

    /**
     * iniciar writes this value as ANDROID_ID, and CargaDeDadosTest expects it as the IMEIMobile
     * field of the load request.
     */
    public static final String ID_APARELHO = "358240051111110";

    private Sessao() {
    }

    /** Starts the stand-ins at the seed, and sets the device up as a user has it: permissions and file access granted. */
    public static void iniciar() {
        // The servers are started first, then redefinir() puts their data back at the seed, so
        // every caller begins from the same records.
        StandIns.start();
        StandIns.redefinir();
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted before any screen is built, so the screens find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("emulated");
        // Allows the all-files access op for this app's uid and package, so checks on managing
        // external storage report it as granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The load request later carries this ANDROID_ID as the device's id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID_APARELHO);
        // The order screens keep the order being taken in statics, which outlive a test in the same JVM.
        br.com.zallaza.sfvandroid.view.PedidoItemView.adapterPedidoItemLocal = null;
        br.com.zallaza.sfvandroid.view.PedidoItemView.negPedidoItem = null;
        br.com.zallaza.sfvandroid.view.PedidoItemView.origemBusca = "";
        br.com.zallaza.sfvandroid.view.PedidoCapaView.adapterPedidoItem = null;
        // motivoTroca is also a static on InicialView, and it is cleared for the same reason.
        InicialView.motivoTroca = null;
    }

    /** The launcher screen, as the app starts. */
    public static InicialView abrirInicial() {
        // An ACTION_MAIN intent with CATEGORY_LAUNCHER is what InicialView receives when it is
        // opened from the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // when it is returned. idle() then runs whatever those callbacks posted.
        InicialView inicial = Robolectric.buildActivity(InicialView.class, intent).setup().get();
        idle();
        return inicial;
    }

    /** iniciar(), then the data load from InicialView's menu (with no load file, through the WS); returns InicialView. */
    public static InicialView carregar() {
        iniciar();
        InicialView inicial = abrirInicial();
        String mensagem = carregarDados(inicial);
        // Any other closing message fails at once, with that message in the AssertionError. An
        // example is the table-and-line error from a bad load file.
        if (!mensagem.equals("Carga finalizada com sucesso!!")) {
            throw new AssertionError("Carga de dados: " + mensagem);
        }
        return inicial;
    }

    /** Menu > Carga de Dados, "Sim" to both confirmations, waits for the load; closes and returns the message it ends with. */
    public static String carregarDados(InicialView inicial) {
        // The click opens the popup. The item is then chosen by calling, through the shadow, the
        // listener the app set on it.
        inicial.findViewById(R.id.txtMenuInicial).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_carga_dados));
        // Two dialogs follow in turn. The first is answered with BUTTON_POSITIVE and the second
        // with BUTTON_NEGATIVE, and each click idles the looper so that the next dialog is shown
        // before the next click.
        clicar(AlertDialog.BUTTON_POSITIVE);
        clicar(AlertDialog.BUTTON_NEGATIVE);
        // The load runs in the background behind a ProgressDialog, which is itself an AlertDialog.
        // The wait ends only when the latest alert is a shown dialog of another kind, meaning the
        // closing message.
        esperar(() -> ultimoAlerta() != null && ultimoAlerta().isShowing() && !(ultimoAlerta() instanceof ProgressDialog));
        // The message is read before the positive click closes the dialog.
        String mensagem = shadowOf(ultimoAlerta()).getMessage().toString();
        clicar(AlertDialog.BUTTON_POSITIVE);
        return mensagem;
    }

    /** carregar(), then "Vender" for the route with its password; returns the running MenuPrincipalView. */
    public static MenuPrincipalView entrarVendendo(int indiceRota, String senha) {
        return entrar(carregar(), indiceRota, senha);
    }

    /** "Vender" on a loaded InicialView for the route, the password typed in; the MenuPrincipalView started, or null. */
    public static MenuPrincipalView entrar(InicialView inicial, int indiceRota, String senha) {
        // vender returns the last dialog shown. The findViewById calls below assume it is the
        // password dialog and throw NullPointerException when it is not.
        Dialog login = vender(inicial, indiceRota);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnAcessar).performClick();
        // Returns null when no activity was started, for example after a refused password. The
        // cast assumes that any started activity is a MenuPrincipalView.
        return (MenuPrincipalView) proxima(inicial);
    }

    /** Chooses the route and presses "Vender"; returns the dialog shown then (the password dialog when all checks pass). */
    public static Dialog vender(InicialView inicial, int indiceRota) {
        ((Spinner) inicial.findViewById(R.id.cbRota)).setSelection(indiceRota);
        // Idling after setSelection lets the spinner's selection listener run, so the route is
        // already chosen when Vender is pressed.
        idle();
        inicial.findViewById(R.id.btnVender).performClick();
        idle();
        // Returns the most recent dialog created. When a check fails, this can be an alert instead
        // of the password dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Builds and starts (setup) the next activity the given one started; null if it started none. */
    public static Activity proxima(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call for
        // the same start returns null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The activity is built from the recorded intent, so the new screen gets the extras the
        // previous screen put in it.
        Activity proxima = Robolectric.buildActivity(classe(intent), intent).setup().get();
        idle();
        return proxima;
    }

    private static Class<? extends Activity> classe(Intent intent) {
        try {
            // Works only for explicit intents. An intent with no component makes getComponent()
            // null, and this line then throws NullPointerException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AlertDialog ultimoAlerta() {
        // Returns the latest AlertDialog Robolectric recorded, whether or not it is still showing.
        // Before any alert exists it returns null.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks a button (AlertDialog.BUTTON_POSITIVE / NEGATIVE / NEUTRAL) of the latest AlertDialog. */
    public static void clicar(int botao) {
        // Idling first lets a dialog posted by the previous step appear. Idling afterwards runs
        // what the click posted, such as the next dialog.
        idle();
        ultimoAlerta().getButton(botao).performClick();
        idle();
    }

    /** Runs the main looper's posted work. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (up to 30 s) for background work, running the main looper meanwhile, until the condition holds. */
    public static void esperar(BooleanSupplier condicao) {
        // 1500 rounds with a 20 ms sleep each give the 30 s limit, not counting the time idle()
        // and the condition take.
        for (int vez = 0; vez < 1500; vez++) {
            // The looper is idled before each check, so results the background work posted to the
            // main thread are applied before the condition reads them.
            idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("Tempo esgotado esperando o trabalho em segundo plano");
    }

    /** Runs the ping thread's schedule (a round every 15 s) until the condition holds. */
    public static void esperarPing(BooleanSupplier condicao) {
        esperar(() -> {
            // Each round moves the main looper's clock forward 15 s, which runs one ping cycle for
            // every check. esperar's real 20 ms sleep still runs between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return condicao.getAsBoolean();
        });
    }

    /** Main menu "Atender", then the visit day chosen (spinner position: 0 = Domingo, 1 = Segunda ... 6 = Sabado). */
    public static AtenderView atender(MenuPrincipalView menu, int dia) {
        menu.findViewById(R.id.btnAtender).performClick();
        AtenderView atender = (AtenderView) proxima(menu);
        ((Spinner) atender.findViewById(R.id.spnDiaVisita)).setSelection(dia);
        idle();
        return atender;
    }

    /** On a client list screen, taps the client, then the item of its popup menu (R.id.actionAtender, actionDetalhar...); the next activity, or null. */
    public static Activity cliente(AtendimentoCliente tela, String idCliente, int acao) {
        // lsvClientes and txtMenu are fields of AtendimentoCliente, so any client list screen
        // works here, for example AtenderView or BuscaClienteView.
        ListView lista = tela.lsvClientes;
        for (int i = 0; i < lista.getCount(); i++) {
            // Rows are matched by NegCliente id with equals, so idCliente must match the id
            // exactly.
            if (((NegCliente) lista.getItemAtPosition(i)).getId().equals(idCliente)) {
                // A fresh row view from the adapter is passed to the click, and the position also
                // serves as the row id.
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
            }
        }
        tela.txtMenu.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // acao is a menu item id. findItem returns null for an id the menu does not have.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(acao));
        idle();
        return proxima(tela);
    }

    /** What a new process starts without: static state the JVM keeps from earlier tests (GPS, ping thread, FileProvider's roots). */
    public static void novoProcesso() {
        InicialView.threadMaster = null;
        try {
            // ativo is private, so it is reached by reflection and set to null. If the field does
            // not exist, this throws IllegalStateException.
            java.lang.reflect.Field ativo = br.com.zallaza.sfvandroid.view.LocationRequestService.class.getDeclaredField("ativo");
            ativo.setAccessible(true);
            ativo.set(null, null);
            // sCache is FileProvider's static cache of path strategies, one per authority.
            // Clearing it makes the next use read the roots again against the current run's
            // directories.
            java.lang.reflect.Field raizes = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            raizes.setAccessible(true);
            ((java.util.Map<?, ?>) raizes.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The remaining fields are public statics and are set directly. Latitude and longitude go
        // back to 0 and idEmpresa to null.
        br.com.zallaza.sfvandroid.view.LocationRequestService.latitude = 0;
        br.com.zallaza.sfvandroid.view.LocationRequestService.longitude = 0;
        br.com.zallaza.sfvandroid.view.LocationRequestService.iniciar = true;
        br.com.zallaza.sfvandroid.view.LocationRequestService.parar = false;
        br.com.zallaza.sfvandroid.view.LocationRequestService.idEmpresa = null;
    }

    /** The device's GPS reports this position to the app's location listeners. */
    public static void posicao(double latitude, double longitude) {
        android.location.Location local = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        local.setLatitude(latitude);
        local.setLongitude(longitude);
        // The location's time is set to now; without this it would stay 0, the epoch.
        local.setTime(System.currentTimeMillis());
        // simulateLocation hands the position to the listeners registered with the
        // LocationManager, and idle() then runs their callbacks on the main looper.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager.class)).simulateLocation(local);
        idle();
    }

    /** A tab of a TabActivity, as the user opens it (Robolectric's TabHost starts no tab activity): its intent's activity, started. */
    public static Activity aba(android.app.TabActivity tabs, String tag) {
        // The tab's content intent is read from its TabSpec, and its activity is started on its
        // own, without being attached to the TabActivity.
        Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        Activity aba = Robolectric.buildActivity(classe(intent), intent).setup().get();
        idle();
        return aba;
    }

    /** What a view shows: the texts of its TextViews, in layout order, joined with " | ". */
    public static String texto(android.view.View view) {
        // Any TextView, including a Button or EditText, returns its text even when that text is
        // empty. The loop below then leaves such an empty text out.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText().toString();
        }
        java.util.List<String> textos = new java.util.ArrayList<>();
        // The loop also checks for ViewGroup, so a view that is neither a TextView nor a ViewGroup
        // yields an empty string.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            String texto = texto(((android.view.ViewGroup) view).getChildAt(i));
            if (!texto.isEmpty()) {
                textos.add(texto);
            }
        }
        return String.join(" | ", textos);
    }

    /** What a RecyclerView's rows show (texto(), white space folded), the list laid out first as on the device's screen. */
    public static java.util.List<String> linhasDe(androidx.recyclerview.widget.RecyclerView lista) {
        // measure(0, 0) passes UNSPECIFIED specs. The 1000 by 5000 px layout then makes the
        // RecyclerView bind as many rows as fit, so only rows within that height are returned.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        java.util.List<String> linhas = new java.util.ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Runs of white space, newlines included, become single spaces, so "A\n  B" becomes "A
            // B".
            linhas.add(texto(lista.getChildAt(i)).replaceAll("\\s+", " "));
        }
        return linhas;
    }

    /** As aba(), but returns the tab screen's controller, for tabs that keep their fields on pause (user switching tabs). */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> controleDaAba(android.app.TabActivity tabs, String tag) {
        Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        // The controller is returned without get(), so the caller can later pause, resume or save
        // the tab's state.
        org.robolectric.android.controller.ActivityController<? extends Activity> aba = Robolectric.buildActivity(classe(intent), intent).setup();
        idle();
        return aba;
    }
}
