/*
 * Robolectric tests for the screens under the main menu's Extras. The first test exports the
 * maintenance data, checks the file against the database, then imports it back behind a password.
 * Two tests cover the update check: one where a newer APK is downloaded and handed to the
 * installer, one where no newer version exists. The last checks that "Iniciar movimento" moves a
 * no-purchase visit out of PEDCAD. Each test builds a fresh session through Sessao and reaches its
 * screen with extras, which also drains the activity starts left over from the menus.
 * esperarMensagem waits for the result alert that follows the background work, reads it and closes
 * it, so the next alert found is a new one.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

@RunWith(RobolectricTestRunner.class)
public class ManutencaoTest {

    /**
     * Client 1005's trade name, read after the database is altered and again after the import, to
     * show that the imported file restored it.
     */
    private static final String FANTASIA_1005 = "SELECT FANTASIA FROM CLIENTES WHERE _id = '1005'";

    @Test
    public void exportaCriptografadoEImportaDeVolta() throws Exception {
        Activity manutencao = extras(R.id.btnManutencaoV2);
        manutencao.findViewById(R.id.btnManutencaoExportar).performClick();
        assertEquals("Movimento exportado com sucesso no diretorio: SFV MOBILE / MANUTENCAO !!", esperarMensagem());
        // The maintenance directory must hold exactly this one export, named with the "_ENC"
        // suffix.
        File[] exportados = new File(srvFuncoes.retornarDiretorioManutencao()).listFiles();
        assertEquals(1, exportados.length);
        assertTrue(exportados[0].getName().endsWith("_ENC"));
        // Read as ISO-8859-1, every byte maps to one character, so a trade name stored as plain
        // text anywhere in the file would be found.
        assertFalse(new String(Files.readAllBytes(exportados[0].toPath()), StandardCharsets.ISO_8859_1).contains("EMPORIO SAO JOAO"));

        // The row is changed after the export so the import has a difference to undo; the handle
        // is closed before the app works on the database again.
        SQLiteDatabase banco = SegundoPlanoTest.banco();
        banco.execSQL("UPDATE CLIENTES SET FANTASIA = ? WHERE _id = ?", new Object[]{"ALTERADO", "1005"});
        assertEquals("ALTERADO", DatabaseUtils.stringForQuery(banco, FANTASIA_1005, null));
        banco.close();

        manutencao.findViewById(R.id.btnManutencaoImportar).performClick();
        // The latest dialog is the password prompt that Importar opened; a wrong password gives
        // "Acesso negado!" and leaves the same dialog open for a second try.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.edtImportacaoSenha)).setText("errada");
        login.findViewById(R.id.btnImportacaoImportar).performClick();
        assertEquals("Acesso negado!", esperarMensagem());
        ((EditText) login.findViewById(R.id.edtImportacaoSenha)).setText("SENHA_PLACEHOLDER");
        login.findViewById(R.id.btnImportacaoImportar).performClick();
        // Its OK button ends the process (System.exit) for the restart the message asks for: not pressed here.
        assertEquals("Movimento importado com sucesso!! Reinicie o aplicativo.", esperarMensagem());
        // A new handle, opened after the import, sees the exported value again instead of
        // "ALTERADO".
        banco = SegundoPlanoTest.banco();
        assertEquals("EMPORIO SAO JOAO", DatabaseUtils.stringForQuery(banco, FANTASIA_1005, null));
        banco.close();
    }

    @Test
    public void atualizacaoBaixaANovaVersaoEPedeAInstalacao() throws Exception {
        // The two positive answers confirm the update prompts; the install intent is started only
        // after a background download, so the test waits for it to appear.
        Activity setup = extras(R.id.btnSetupV2);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Sessao.esperar(() -> shadowOf(setup).peekNextStartedActivity() != null);
        Intent instalar = shadowOf(setup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalar.getAction());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
        File apk = new File(srvFuncoes.retornarDiretorioDownload(), "SFVAndroid.apk");
        // An APK is a ZIP archive, whose data starts with "PK"; the size check rules out a
        // near-empty download.
        assertTrue(apk.length() > 1200);
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void atualizacaoSemVersaoNovaAvisa() {
        Activity setup = extras(R.id.btnSetupV2);
        // Setting NegParametroSistema.Versao before the check makes the search find nothing newer:
        // the search text reports it, no activity starts and no APK is written.
        NegParametroSistema.Versao = "8.4.2.0";
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        TextView buscar = setup.findViewById(R.id.txtBuscar);
        Sessao.esperar(() -> buscar.getText().toString().startsWith("Não existem"));
        assertEquals(null, shadowOf(setup).getNextStartedActivity());
        assertFalse(new File(srvFuncoes.retornarDiretorioDownload(), "SFVAndroid.apk").exists());
    }

    /** A day with only a no-purchase visit (a PEDCAD row, no PEDITEM): "Iniciar movimento" copies it to REPL_PEDCAD and clears it. */
    @Test
    public void iniciarMovimentoComVisitaSemCompra() {
        // A fresh process, then a no-purchase reason registered for client 1001 and confirmed,
        // leaving exactly one PEDCAD row.
        Sessao.novoProcesso();
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        VisitasTest.motivoDeNaoCompra(menu, "1001", 3);
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", VisitasTest.linha(menu, "SELECT COUNT(*) FROM PEDCAD"));

        menu.findViewById(R.id.btnExtras).performClick();
        Activity extras = Sessao.proxima(menu);
        // Three alerts follow the button and are answered in order; the background work then ends
        // with the success message.
        extras.findViewById(R.id.btnIniciarMovimentoV2).performClick();
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        Sessao.clicar(AlertDialog.BUTTON_NEGATIVE); // the second warning's "Sim"
        Sessao.clicar(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Movimento iniciado com sucesso!!", esperarMensagem());
        // The visit's client and reason are copied to REPL_PEDCAD, and PEDCAD is left empty.
        assertEquals("1001;1", VisitasTest.linha(menu, "SELECT CLIENTE || ';' || MOTIVONC FROM REPL_PEDCAD"));
        assertEquals("0", VisitasTest.linha(menu, "SELECT COUNT(*) FROM PEDCAD"));
    }

    /** Main menu > Extras > the given button; the screen it opens. */
    private static Activity extras(int botao) {
        // Each call starts a new process and session, so the tests share no screens.
        Sessao.novoProcesso();
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnExtras).performClick();
        Activity extras = Sessao.proxima(menu);
        extras.findViewById(botao).performClick();
        Activity tela = Sessao.proxima(extras);
        // getNextStartedActivity removes the intent it returns, so the loop stops once the queue
        // is empty. After it, only starts made by the test's own steps are seen, which the update
        // test's peekNextStartedActivity relies on.
        while (shadowOf(tela).getNextStartedActivity() != null) {
            // the menus' permission requests: not what these tests look at
        }
        return tela;
    }

    private static String esperarMensagem() {
        // Long operations show a ProgressDialog first, so only a showing alert of another kind
        // counts as the result. Dismissing it after reading lets the next call wait for a new
        // alert.
        Sessao.esperar(() -> Sessao.ultimoAlerta() != null && Sessao.ultimoAlerta().isShowing() && !(Sessao.ultimoAlerta() instanceof ProgressDialog));
        String mensagem = shadowOf(Sessao.ultimoAlerta()).getMessage().toString();
        Sessao.ultimoAlerta().dismiss();
        return mensagem;
    }
}
