/*
 * Drives the survey screen from the main menu (seller 0, code 1357) to client 1002, checks that an
 * answer is refused without a brand and above the range, then that the accepted answer is stored
 * in PESQ_R and sent with the client, survey, brand and answer.
 */
package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.classe.GerenciaSincronia;
import standin.StandIns;

/** Job 17: the client's survey answered, stored and sent; answers outside the brand's range or without a brand refused. */
@RunWith(RobolectricTestRunner.class)
public class PesquisaTest {

    @Test
    public void respostaGravadaEEnviada() {
        MenuPrincipalView menu = Sessao.entrarVendendo(0, "1357");
        MenuClienteView cliente = (MenuClienteView) Sessao.cliente(Sessao.atender(menu, 1), "1002", R.id.actionAtender);
        cliente.findViewById(R.id.btnPesquisa).performClick();
        PesquisaView pesquisa = (PesquisaView) Sessao.proxima(cliente);
        EditText resposta = pesquisa.findViewById(R.id.txtResposta);

        // An answer is typed but no brand is picked yet, so the insert must be refused with the
        // message asking for both fields.
        resposta.setText("12");
        pesquisa.findViewById(R.id.btnInserirPesquisa).performClick();
        assertEquals("Os campos: marca e resposta devem ser preenchidos!!", VisitasTest.mensagem());

        // Brands by name: MARCA LUA, MARCA SOL; range 0 to 999 frontings.
        ListView marcas = pesquisa.findViewById(R.id.lvPesquisa);
        // Position 1 picks the second row of the brand list; the stored row later shows brand 1.
        marcas.performItemClick(marcas.getChildAt(1), 1, 1);
        // Frontings are whole numbers: the answer field takes digits only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, resposta.getInputType());
        // 1000 is one past the top of the 0 to 999 range, so the insert is refused.
        resposta.setText("1000");
        pesquisa.findViewById(R.id.btnInserirPesquisa).performClick();
        assertEquals("Valor fora da faixa!!", VisitasTest.mensagem());
        resposta.setText("12");
        pesquisa.findViewById(R.id.btnInserirPesquisa).performClick();

        // The fields are joined with ';' so one string compares all six columns: survey, item,
        // content and brand all 1, client 1002, answer 12.
        assertEquals("1;1;1;1;1002;12", VisitasTest.linha(menu,
                "SELECT PESQUISA || ';' || ITEM || ';' || CONTEUDO || ';' || MARCA || ';' || CLIENTE || ';' || RESP_NUM FROM PESQ_R"));
        // Sending uses InicialView.negRota. The first map StandIns.recebidos returns for
        // inserirResultadoPesquisa must carry the same client, survey, brand and answer.
        new GerenciaSincronia(pesquisa).doEnviar(InicialView.negRota);
        Map<String, String> enviada = StandIns.recebidos("inserirResultadoPesquisa").get(0);
        assertEquals("1002/1/1/12", enviada.get("codCliente") + "/" + enviada.get("codPesquisa") + "/" + enviada.get("codMarca")
                + "/" + enviada.get("resultNum"));
    }
}
