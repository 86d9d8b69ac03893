/*
 * Exercises the financial screen during a selling session. It covers the route's open titles and
 * their three totals, then a long-click comment whose 10 to 150 character rule is checked before
 * the comment is stored locally and queued in SINCRONIA. It then runs the search-type filters,
 * shows one client's titles from the client menu, and opens the flexible-balance history under the
 * summaries menu. The helpers read the screen back as text: documentos gives each row's document,
 * totais joins the three total labels, buscar runs a search, and linha reads the first row of a
 * SQL query.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;

/** Job 9: the route's open titles and totals, a comment on an overdue title, the filters by comment and age; the flexible-balance history. */
@RunWith(RobolectricTestRunner.class)
public class FinanceiroTest {

    @Test
    public void titulosComentarioFiltrosEHistoricoFlexivel() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        menu.findViewById(R.id.btnFinanceiro).performClick();
        FinanceiroView financeiro = (FinanceiroView) Sessao.proxima(menu);
        // The totals add up: 1245.0 overdue plus 1250.4 to come gives 2495.4 in all.
        assertEquals("Total Geral: R$2495.4 / Total Vencido: R$1245.0 / Total À Vencer: R$1250.4", totais(financeiro));
        // Oldest due first: CH0091 (20 days overdue), NF4410 (5 days overdue), NF4501 (due in 10 days).
        assertEquals("CH0091 NF4410 NF4501", documentos(financeiro));

        ListView lista = financeiro.findViewById(R.id.lsvFinanceiro);
        // Long-clicking row 1 (NF4410, overdue) opens the comment dialog; the row view is built
        // fresh only because the listener needs one.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(1, null, lista), 1, 1);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.txtComentarioFinan)).setText("PAGA SEXT");
        dialogo.findViewById(R.id.btnAcessar).performClick();
        Sessao.idle();
        // "PAGA SEXT" has 9 characters, one below the lower bound, so it is rejected with the
        // count in the message and the dialog stays open.
        assertEquals("O comentario deve possuir entre 10 e 150 caracteres, atualmente possui: 9 caracteres!",
                shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        assertTrue(dialogo.isShowing());
        ((EditText) dialogo.findViewById(R.id.txtComentarioFinan)).setText("PAGA SEXTA");
        dialogo.findViewById(R.id.btnAcessar).performClick();
        Sessao.idle();
        assertEquals("Comentário inserido com sucesso!", shadowOf(Sessao.ultimoAlerta()).getMessage().toString());
        // Opens the app's own database file so the test can read what the comment wrote.
        SQLiteDatabase banco = financeiro.openOrCreateDatabase("sfvm.db3", 0, null);
        assertEquals("1003 NF4410 D PAGA SEXTA 1", linha(banco, "SELECT CLIENTE, DOCUMENTO, TIPO, COMENTARIO, VIGENTE FROM COMENTARIO_CLIENTE"));
        String envio = linha(banco, "SELECT ID_TIPO_OBJETO, WSSTRING FROM SINCRONIA WHERE ID_TIPO_OBJETO = 15");
        // The queued sync row of object type 15 is matched by prefix only, so the fields after the
        // type D are not checked.
        assertTrue(envio, envio.startsWith("15 11222333000181;101;1003;NF4410;PAGA SEXTA;D;"));

        // The filters run on the FinanceiroView that Sessao.proxima returns next.
        financeiro = (FinanceiroView) Sessao.proxima(financeiro);
        // With the seed titles, position 4 keeps only NF4410 (830.0, all overdue), 5 keeps CH0091,
        // 6 with "10" keeps CH0091 at 415.0, 3 keeps the not-yet-due NF4501, and 1 with "SABOR"
        // keeps NF4410.
        buscar(financeiro, 4, "");
        assertEquals("NF4410", documentos(financeiro));
        assertEquals("Total Geral: R$830.0 / Total Vencido: R$830.0 / Total À Vencer: R$0.0", totais(financeiro));
        buscar(financeiro, 5, "");
        assertEquals("CH0091", documentos(financeiro));
        buscar(financeiro, 6, "10");
        assertEquals("CH0091", documentos(financeiro));
        assertEquals("Total Geral: R$415.0 / Total Vencido: R$415.0 / Total À Vencer: R$0.0", totais(financeiro));
        buscar(financeiro, 3, "");
        assertEquals("NF4501", documentos(financeiro));
        buscar(financeiro, 1, "SABOR");
        assertEquals("NF4410", documentos(financeiro));

        // A client's titles, from the client menu: its search types lack the three client ones.
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(Sessao.atender(menu, 1), "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnFinanceiro).performClick();
        financeiro = (FinanceiroView) Sessao.proxima(cliente);
        // The client screen's title is the client name, and only NF4501 shows, so the whole 1250.4
        // is still to come and nothing is overdue.
        assertEquals("MERCEARIA BOA VISTA NF4501", financeiro.getTitle() + " " + documentos(financeiro));
        assertEquals("Total Geral: R$1250.4 / Total Vencido: R$0.0 / Total À Vencer: R$1250.4", totais(financeiro));
        // On this screen, position 1 with empty text empties the list, and all three totals fall
        // to 0.0.
        buscar(financeiro, 1, "");
        assertEquals("", documentos(financeiro));
        assertEquals("Total Geral: R$0.0 / Total Vencido: R$0.0 / Total À Vencer: R$0.0", totais(financeiro));

        menu.findViewById(R.id.btnResumo).performClick();
        MenuResumosView resumos = (MenuResumosView) Sessao.proxima(menu);
        resumos.findViewById(R.id.btnHistoricoFlexivel).performClick();
        HistoricoFlexivelView flexivel = (HistoricoFlexivelView) Sessao.proxima(resumos);
        ListView movimentos = flexivel.findViewById(R.id.lsvHistoricoFlexivel);
        // Two movements; row 1 is a + operation of 200.00 that leaves 500.00, which fits a balance
        // of 300.00 before it.
        assertEquals(2, movimentos.getCount());
        assertTrue(Sessao.texto(movimentos.getAdapter().getView(1, null, movimentos)).endsWith("Operação: + | Vlr Op: 200.00 | Vlr Atual: 500.00"));
    }

    /**
     * Sessao.idle runs between the selection and the typing so the screen has reacted to the new
     * search type before the text is set and Buscar is clicked.
     */
    private static void buscar(FinanceiroView financeiro, int tipo, String texto) {
        ((Spinner) financeiro.findViewById(R.id.cbTipoBuscaFinanceiro)).setSelection(tipo);
        Sessao.idle();
        ((EditText) financeiro.findViewById(R.id.txtBuscaFinanceiro)).setText(texto);
        financeiro.findViewById(R.id.btnBuscar).performClick();
    }

    /**
     * For each row, the regex takes the word after "Nr Doc:" or "Documento:" and writes "?" when
     * neither label appears. A missing adapter gives "", and three rows give, for example, "CH0091
     * NF4410 NF4501".
     */
    private static String documentos(FinanceiroView financeiro) {
        ListView lista = financeiro.findViewById(R.id.lsvFinanceiro);
        StringBuilder documentos = new StringBuilder();
        for (int i = 0; lista.getAdapter() != null && i < lista.getCount(); i++) {
            java.util.regex.Matcher documento = java.util.regex.Pattern.compile("(?:Nr Doc|Documento): (\\w+)").matcher(Sessao.texto(lista.getAdapter().getView(i, null, lista)));
            documentos.append(i == 0 ? "" : " ").append(documento.find() ? documento.group(1) : "?");
        }
        return documentos.toString();
    }

    /**
     * Joins the general, overdue and to-come labels with " / " so that one assertion covers all
     * three.
     */
    private static String totais(FinanceiroView financeiro) {
        return ((TextView) financeiro.findViewById(R.id.lblFinTotalGeral)).getText() + " / "
                + ((TextView) financeiro.findViewById(R.id.lblFinTotalVencido)).getText() + " / "
                + ((TextView) financeiro.findViewById(R.id.lblFinTotalAVencer)).getText();
    }

    /**
     * moveToFirst sits in the loop condition, so an empty result gives "" and only the first row
     * is read; its columns are joined by spaces, and try-with-resources closes the cursor.
     */
    static String linha(SQLiteDatabase banco, String sql) {
        try (Cursor cursor = banco.rawQuery(sql, null)) {
            StringBuilder linha = new StringBuilder();
            for (int i = 0; cursor.moveToFirst() && i < cursor.getColumnCount(); i++) {
                linha.append(i == 0 ? "" : " ").append(cursor.getString(i));
            }
            return linha.toString();
        }
    }
}
