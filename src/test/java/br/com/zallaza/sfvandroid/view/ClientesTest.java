package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegContato;
import br.com.zallaza.sfvandroid.negocio.NegDetalheCliente;
import standin.StandIns;

/** Job 5: the visit-day list, the client search, details, comments and contacts. */
@RunWith(RobolectricTestRunner.class)
public class ClientesTest {

    @Test
    public void diaDeVisitaBuscaDetalhesEComentarios() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        AtenderView atender = Sessao.atender(menu, 1);
        // Monday ("A" in the visit book): 1004 (BDF) is not visited.
        assertEquals("4/5", ((TextView) atender.findViewById(R.id.lblDiaVis)).getText().toString());
        assertEquals("[1001, 1002, 1003, 1005]", ids(atender.lsvClientes).toString());
        LinearLayout linha = (LinearLayout) atender.lsvClientes.getAdapter().getView(3, null, atender.lsvClientes);
        assertEquals("I", ((TextView) linha.getChildAt(0)).getText().toString());
        assertEquals("1005 - EMPORIO SAO JOAO", ((TextView) linha.getChildAt(2)).getText().toString());
        assertEquals(Color.RED, ((TextView) linha.getChildAt(2)).getCurrentTextColor());
        Sessao.cliente(atender, "1001", R.id.actionLegenda);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BuscaClienteView busca = (BuscaClienteView) Sessao.cliente(atender, "1001", R.id.actionBuscar);
        ((EditText) busca.findViewById(R.id.txtBuscar)).setText("PRECO");
        busca.findViewById(R.id.btnBuscar).performClick();
        assertEquals("[1004]", ids(busca.lsvClientes).toString());
        ((Spinner) busca.findViewById(R.id.cbTipoBusca)).setSelection(2);
        Sessao.idle();
        ((EditText) busca.findViewById(R.id.txtBuscar)).setText("1003");
        busca.findViewById(R.id.btnBuscar).performClick();
        assertEquals("[1003]", ids(busca.lsvClientes).toString());

        DetalhesClienteView detalhes = (DetalhesClienteView) Sessao.cliente(busca, "1003", R.id.actionDetalhar);
        ListView lista = detalhes.findViewById(R.id.lsvDetalhe);
        NegDetalheCliente fantasia = (NegDetalheCliente) lista.getItemAtPosition(0);
        assertEquals("NOME FANTASIA SABOR CASEIRO", fantasia.getValor() + " " + fantasia.getDescricao());

        // The client menu's financial documents, a comment written on one, then the comments view.
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(atender, "1001", R.id.actionAtender);
        cliente.findViewById(R.id.btnFinanceiro).performClick();
        FinanceiroView financeiro = (FinanceiroView) Sessao.proxima(cliente);
        ListView documentos = financeiro.findViewById(R.id.lsvFinanceiro);
        documentos.getOnItemLongClickListener().onItemLongClick(documentos, documentos.getAdapter().getView(0, null, documentos), 0, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtComentarioFinan)).setText("CLIENTE PAGA NA SEXTA");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAcessar).performClick();
        Sessao.idle();
        shadowOf(financeiro).clickMenuItem(1);
        ComentarioView comentarios = (ComentarioView) Sessao.proxima(financeiro);
        assertTrue(((TextView) comentarios.findViewById(R.id.lblInfoFinanceiro)).getText().toString().startsWith("Cli: 1001 - Doc: NF4501"));
        ListView lsvComentario = comentarios.findViewById(R.id.lsvComentario);
        assertEquals(1, lsvComentario.getCount());

        // The route's message contacts (no screen of the app starts ContatoView).
        ContatoView contatos = Robolectric.buildActivity(ContatoView.class).setup().get();
        AdapterView<?> lsvContatos = contatos.findViewById(R.id.lsvContatos);
        assertEquals("SUPERVISOR CARLOS", ((NegContato) lsvContatos.getItemAtPosition(0)).getNome());
    }

    /** The main menu's "clients of the day" load with the web service down: a failure, not "Clientes Atualizados!". */
    @Test
    public void cargaDeClientesDoDiaSemWebService() throws Exception {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        StandIns.stop();
        try {
            assertEquals("Erro ao realizar a carga de dados!! | 0", cargaDeClientesDoDia(menu));
        } finally {
            StandIns.start();
        }
    }

    /** Presses the main menu's "clients of the day" button and waits for the load: its message and the result its delegate got. */
    static String cargaDeClientesDoDia(MenuPrincipalView menu) throws Exception {
        menu.findViewById(R.id.btnBuscaClientesDia).performClick();
        Field campo = MenuPrincipalView.class.getDeclaredField("taskCargaClientesNovosDia");
        campo.setAccessible(true);
        AsyncTask<?, ?, ?> tarefa = (AsyncTask<?, ?, ?>) campo.get(menu);
        Sessao.esperar(() -> tarefa.getStatus() == AsyncTask.Status.FINISHED);
        return shadowOf(Sessao.ultimoAlerta()).getMessage() + " | " + tarefa.get();
    }

    static List<String> ids(ListView lista) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getCount(); i++) {
            ids.add(((NegCliente) lista.getItemAtPosition(i)).getId());
        }
        return ids;
    }
}
