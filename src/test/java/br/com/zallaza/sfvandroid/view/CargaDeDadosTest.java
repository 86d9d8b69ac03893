/*
 * Each test resets the servers and the device through Sessao, opens InicialView and runs the menu
 * load. It then checks the effects on the app's SQLite database, sfvm.db3, and on the servers'
 * request log. A carga.txt written to the load folder beforehand replaces the WS request. A broken
 * line in that file must produce an error naming its table and its 1-based line.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import standin.StandIns;

/** Job 3: the data load from InicialView's menu, through the WS or from the load file. */
@RunWith(RobolectricTestRunner.class)
public class CargaDeDadosTest {

    @Test
    public void cargaPeloWsCriaTabelasEMostraEmpresaERota() {
        Sessao.iniciar();
        InicialView inicial = Sessao.abrirInicial();
        assertEquals("Carga finalizada com sucesso!!", Sessao.carregarDados(inicial));

        // recebidos lists the requests the servers received for an operation, each as
        // field-to-value pairs. Exactly one load request is expected.
        List<Map<String, String>> pedidos = StandIns.recebidos("GeraArquivoCargaFile");
        assertEquals(1, pedidos.size());
        assertEquals(Sessao.ID_APARELHO, pedidos.get(0).get("IMEIMobile"));
        // Both the WS load and the file load must leave the same eight clients.
        assertEquals("8", consultar("SELECT COUNT(*) FROM CLIENTES"));
        // The load's log carries the date in srvFuncoes' form, which the daily-load check looks for.
        assertEquals(srvFuncoes.retornarDataCurtaAtual(), consultar("SELECT DATA_HORA_CARGA_SFV FROM PARAMETRO_SISTEMA WHERE EMP_ID = '1'"));
        assertEquals("DISTRIBUIDORA EXEMPLO", ((NegEmpresa) ((Spinner) inicial.findViewById(R.id.cbEmpresa)).getSelectedItem()).getNome());
        assertEquals("101", ((NegRota) ((Spinner) inicial.findViewById(R.id.cbRota)).getSelectedItem()).getId());
    }

    @Test
    public void cargaDoArquivoDaPastaDeCargaNaoUsaOWs() throws Exception {
        Sessao.iniciar();
        InicialView inicial = Sessao.abrirInicial();
        gravarArquivoDeCarga(StandIns.cargaDeDados());
        assertEquals("Carga finalizada com sucesso!!", Sessao.carregarDados(inicial));
        assertTrue(StandIns.recebidos("GeraArquivoCargaFile").isEmpty());
        assertEquals("8", consultar("SELECT COUNT(*) FROM CLIENTES"));
        // The file brings three routes, the ones Sessao's route indexes 0 to 2 refer to.
        assertEquals(3, ((Spinner) inicial.findViewById(R.id.cbRota)).getCount());
    }

    @Test
    public void linhaRuimDoArquivoEInformadaComTabelaELinha() throws Exception {
        Sessao.iniciar();
        InicialView inicial = Sessao.abrirInicial();
        List<String> linhas = new ArrayList<>(Arrays.asList(StandIns.cargaDeDados().split("\n")));
        int ruim = 0;
        // Finds the first CLIENTES insert. If there is none, get runs past the end of the list and
        // throws.
        while (!linhas.get(ruim).startsWith("INSERT INTO CLIENTES ")) {
            ruim++;
        }
        // With only two values, this insert fails against a CLIENTES table that has more columns.
        linhas.set(ruim, "INSERT INTO CLIENTES VALUES ('1', '101')");
        gravarArquivoDeCarga(String.join("\n", linhas));
        assertEquals("Erro ao inserir informações na tabela: CLIENTES\nLinha: " + (ruim + 1), Sessao.carregarDados(inicial));
    }

    private static void gravarArquivoDeCarga(String texto) throws Exception {
        // mkdirs creates the app's load folder when it is missing and does nothing when it already
        // exists.
        File pasta = new File(srvFuncoes.retornarDiretorioCarga());
        pasta.mkdirs();
        Files.write(new File(pasta, "carga.txt").toPath(), texto.getBytes(StandardCharsets.UTF_8));
    }

    static String consultar(String sql) {
        // Opens its own read-only connection and closes it after each query. stringForQuery
        // returns the first column of the first row as a string.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("sfvm.db3").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.stringForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }
}
