package br.com.zallaza.sfvandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.Sessao;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PreCadastroTest {

    /** PADARIA NOVA AURORA: known to the CNPJ look-up, not yet a client. */
    static final String CNPJ = "88899900000163";

    @Test
    public void cadastraPelaConsultaDoCnpjFotografaEnviaEAcha() throws Exception {
        TabMasterPreCadastroView tabs = abrir();
        ActivityController<?> geral = Sessao.controleDaAba(tabs, "tab0");
        Activity g = geral.get();
        ((Spinner) g.findViewById(R.id.cbTpPessoa)).setSelection(1);
        Sessao.idle();
        texto(g, R.id.txtCnpj, CNPJ);
        g.findViewById(R.id.bt_search_cnpj).performClick();
        Sessao.esperar(() -> texto(g, R.id.txtRazaoSocial).length() > 0);
        Sessao.idle();
        assertEquals("PADARIA NOVA AURORA", texto(g, R.id.txtFantasia));
        texto(g, R.id.txtContato, "MARIA");
        texto(g, R.id.txtInscEstadual, "110.042.490.114");
        geral.pause();

        Activity e = preencherEnderecoEComercial(tabs);
        assertEquals("750", texto(e, R.id.txtNumero));
        assertEquals("05405-000", texto(e, R.id.txtCep));
        geral.resume();
        assertEquals("Registro inserido com sucesso!!", salvar(g));

        ActivityController<?> foto = Sessao.controleDaAba(tabs, "tab3");
        foto.get().findViewById(R.id.btnNovo).performClick();
        Intent camera = shadowOf(foto.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File arquivo = new File(srvFuncoes.retornarDiretorioDownload(), "sfvF1_11222333000181_" + CNPJ + ".jpg");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        shadowOf(foto.get()).receiveResult(camera, Activity.RESULT_OK, null);
        foto.resume();
        assertEquals("Foto1 - Envio pendente!!", texto(foto.get(), R.id.txtFoto1));
        foto.pause();
        Activity perfil = Sessao.controleDaAba(tabs, "tab5").get();
        texto(perfil, R.id.txtResposta, "SIM");
        perfil.findViewById(R.id.btnSalvar).performClick();
        assertEquals("Registro salvo com sucesso!!", mensagem());

        // Menu > Limpar and a second record, a person.
        geral.resume();
        PopupMenu limpar = popup(g);
        shadowOf(limpar).getOnMenuItemClickListener().onMenuItemClick(limpar.getMenu().findItem(2));
        preencherPessoa(g);
        texto(g, R.id.txtCpf, "529.982.247-25");
        geral.pause();
        preencherEnderecoEComercial(tabs);
        geral.resume();
        assertEquals("Registro inserido com sucesso!!", salvar(g));

        Files.deleteIfExists(StandIns.pastaFtp().resolve(arquivo.getName()));
        enviar("PADARIA NOVA AURORA");
        Sessao.esperar(() -> !StandIns.recebidos("inserirNovoCliente").isEmpty() && StandIns.arquivosFtp().contains(arquivo.getName()));
        Map<String, String> enviado = StandIns.recebidos("inserirNovoCliente").get(0);
        assertEquals("PADARIA NOVA AURORA LTDA", enviado.get("razaoSocial"));
        assertEquals("88.899.900/0001-63", enviado.get("cnpj"));
        assertEquals("RUA TEODORO SAMPAIO", enviado.get("endereco"));
        assertEquals("05405-000", enviado.get("cep"));
        enviar("MERCADINHO DO JOSE");
        Sessao.esperar(() -> StandIns.recebidos("inserirNovoCliente").size() == 2);
        assertEquals("529.982.247-25", StandIns.recebidos("inserirNovoCliente").get(1).get("cpf"));

        geral.resume();
        PopupMenu menu = popup(g);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        Activity busca = Sessao.proxima(g);
        ListView lista = busca.findViewById(R.id.lsvClientesNovos);
        assertEquals(2, lista.getCount());
        assertEquals("PADARIA NOVA AURORA LTDA", ((NegPreCadastro) lista.getItemAtPosition(1)).getRazaoSocial());

        // Reopened from the search: still a company with its CNPJ, and the visit day is not appended again.
        lista.performItemClick(lista.getAdapter().getView(1, null, lista), 1, 1);
        busca.findViewById(R.id.txtMenu).performClick();
        PopupMenu selecionar = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(selecionar).getOnMenuItemClickListener().onMenuItemClick(selecionar.getMenu().findItem(0));
        TabActivity reaberto = (TabActivity) Sessao.proxima(busca);
        ActivityController<?> geral2 = Sessao.controleDaAba(reaberto, "tab0");
        Activity g2 = geral2.get();
        assertEquals(1, ((Spinner) g2.findViewById(R.id.cbTpPessoa)).getSelectedItemPosition());
        assertEquals("88.899.900/0001-63", texto(g2, R.id.txtCnpj));
        geral2.pause();
        Sessao.controleDaAba(reaberto, "tab2").pause();
        geral2.resume();
        assertEquals("Registro alterado com sucesso!!", salvar(g2));
        NegPreCadastro salvo = new PerPreCadastro(g2).getListaClientesBusca(((CommonView) g2).getNegRota()).get(1);
        assertEquals("J", salvo.getTipoPessoa());
        assertEquals("Seg", salvo.getDiaDeVisita());
    }

    @Test
    public void documentoEInscricaoInvalidosSaoRecusados() {
        TabMasterPreCadastroView tabs = abrir();
        ActivityController<?> geral = Sessao.controleDaAba(tabs, "tab0");
        Activity g = geral.get();
        preencherPessoa(g);
        geral.pause();
        preencherEnderecoEComercial(tabs);
        geral.resume();

        texto(g, R.id.txtCpf, "123.456.789-00");
        assertEquals("Digite um CPF válido!!", salvar(g));
        texto(g, R.id.txtCpf, "529.982.247-25");
        texto(g, R.id.txtInscEstadual, "110.042.490.115");
        assertTrue(salvar(g).startsWith("Campo Inscrição Estadual: inscrição inválida"));

        ((Spinner) g.findViewById(R.id.cbTpPessoa)).setSelection(1);
        Sessao.idle();
        texto(g, R.id.txtInscEstadual, "ISENTO");
        texto(g, R.id.txtCnpj, "88899900000164");
        assertEquals("Digite um CNPJ válido!!", salvar(g));
        assertEquals(0, new PerPreCadastro(g).getListaClientesBusca(((CommonView) g).getNegRota()).size());
    }

    @Test
    public void clienteNovoBaixadoDuasVezesGuardaOMesmoComplementoEContato() throws Exception {
        inserirPessoa(abrir(), "JOSE DA SILVA");
        enviar("MERCADINHO DO JOSE");
        Sessao.esperar(() -> !StandIns.recebidos("inserirNovoCliente").isEmpty());

        // Main menu "Buscar Clientes do Dia" twice: the first load inserts the new client, the second updates it with the same data.
        MenuPrincipalView menu = Robolectric.buildActivity(MenuPrincipalView.class).setup().get();
        String primeira = clientesDoDia(menu);
        assertEquals(primeira, clientesDoDia(menu));
    }

    /** Main menu "Buscar Clientes do Dia", waits for its message; the stored complement, e-mails and contact phone of MERCADINHO DO JOSE. */
    private static String clientesDoDia(MenuPrincipalView menu) throws Exception {
        // The load reports success to its delegate (result 1).
        assertEquals("1 atualizado! | 1", ClientesTest.cargaDeClientesDoDia(menu));
        try (Cursor cr = new PerPadrao(menu).doExecutarQuery("CLIENTES",
                new String[]{"COMPLEMENTO", "EMAIL_CONTATO", "EMAIL_NFE", "TEL_CONTATO"}, "FANTASIA = 'MERCADINHO DO JOSE'", null, null, null, null)) {
            assertTrue(cr.moveToFirst());
            return cr.getString(0) + "|" + cr.getString(1) + "|" + cr.getString(2) + "|" + cr.getString(3);
        }
    }

    @Test
    public void nomeComApostrofoGravadoAchadoEAlterado() {
        Activity g = inserirPessoa(abrir(), "JOSE D'AVILA");
        PerPreCadastro per = new PerPreCadastro(g);
        assertEquals("JOSE D'AVILA", per.getListaClientesBusca(((CommonView) g).getNegRota()).get(0).getRazaoSocial());

        texto(g, R.id.txtFantasia, "MERCADINHO D'AVILA");
        assertEquals("Registro alterado com sucesso!!", salvar(g));
        assertEquals("MERCADINHO D'AVILA", per.getListaClientesBusca(((CommonView) g).getNegRota()).get(0).getNomeFantasia());
    }

    @Test
    public void buscaDeOutraRotaNaoMostraOPreCadastro() {
        inserirPessoa(abrir(), "JOSE DA SILVA");

        // Route 102 on the same device: its search lists none of route 101's records.
        Activity g2 = Sessao.controleDaAba(abrir(Sessao.entrar(Sessao.abrirInicial(), 1, "2468")), "tab0").get();
        PopupMenu menu = popup(g2);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        assertEquals(0, ((ListView) Sessao.proxima(g2).findViewById(R.id.lsvClientesNovos)).getCount());
    }

    @Test
    public void excluidoAntesDoEnvioSaiDaSincronia() {
        NegRota rota101 = ((CommonView) inserirPessoa(abrir(), "JOSE DA SILVA")).getNegRota();
        // The same person (same CPF) on route 102, deleted there: route 101's record stays.
        Activity g = inserirPessoa(abrir(Sessao.entrar(Sessao.abrirInicial(), 1, "2468")), "JOSE DA SILVA");
        PopupMenu excluir = popup(g);
        shadowOf(excluir).getOnMenuItemClickListener().onMenuItemClick(excluir.getMenu().findItem(1));
        assertEquals("Registro excluido com sucesso!!", mensagem());
        assertEquals(1, new PerPreCadastro(g).getListaClientesBusca(rota101).size());

        MenuPrincipalView menu = Robolectric.buildActivity(MenuPrincipalView.class).setup().get();
        menu.findViewById(R.id.btnSincronia).performClick();
        ListView lista = Sessao.proxima(menu).findViewById(R.id.lvPedidosPendentes);
        for (int linha = 0; linha < lista.getCount(); linha++) {
            assertNotEquals("MERCADINHO DO JOSE", ((NegSincronia) lista.getItemAtPosition(linha)).getLabel());
        }
    }

    private static TabMasterPreCadastroView abrir() {
        Sessao.novoProcesso();
        return abrir(Sessao.entrarVendendo(0, "1357"));
    }

    /** Main menu > Cadastros > Clientes novos. */
    private static TabMasterPreCadastroView abrir(MenuPrincipalView menu) {
        menu.findViewById(R.id.btnCadastros).performClick();
        Activity cadastros = Sessao.proxima(menu);
        cadastros.findViewById(R.id.imvClientesNovos).performClick();
        return (TabMasterPreCadastroView) Sessao.proxima(cadastros);
    }

    /** Geral: a person's name, phone, contact and birth date. */
    private static void preencherPessoa(Activity geral) {
        texto(geral, R.id.txtRazaoSocial, "JOSE DA SILVA");
        texto(geral, R.id.txtFantasia, "MERCADINHO DO JOSE");
        texto(geral, R.id.txtTelefone1, "1133334444");
        texto(geral, R.id.txtContato, "JOSE");
        ((android.widget.DatePicker) geral.findViewById(R.id.dpiDataNasc)).updateDate(1980, 4, 10);
    }

    /** Endereço: the CEP look-up fills the address (CEP typed when empty); Comercial: line of business and visit day. Leaves both paused. */
    private static Activity preencherEnderecoEComercial(TabActivity tabs) {
        ActivityController<?> endereco = Sessao.controleDaAba(tabs, "tab1");
        Activity e = endereco.get();
        texto(e, R.id.txtEndereco, "");
        if (texto(e, R.id.txtCep).replaceAll("[^0-9]", "").isEmpty()) {
            texto(e, R.id.txtCep, "05405000");
        }
        e.findViewById(R.id.btnBuscarCep).performClick();
        Sessao.esperar(() -> texto(e, R.id.txtEndereco).length() > 0);
        assertEquals("RUA TEODORO SAMPAIO", texto(e, R.id.txtEndereco));
        assertEquals("PINHEIROS", texto(e, R.id.txtBairro));
        if (texto(e, R.id.txtNumero).isEmpty()) {
            texto(e, R.id.txtNumero, "10");
        }
        endereco.pause();
        ActivityController<?> comercial = Sessao.controleDaAba(tabs, "tab2");
        ((Spinner) comercial.get().findViewById(R.id.cbRamoAtividade)).setSelection(2);
        ((CheckBox) comercial.get().findViewById(R.id.ckbDVSeg)).setChecked(true);
        Sessao.idle();
        comercial.pause();
        return e;
    }

    /** A person with that name, filled in on Geral, Endereço and Comercial, saved as a new record; returns the Geral tab. */
    private static Activity inserirPessoa(TabActivity tabs, String razaoSocial) {
        ActivityController<?> geral = Sessao.controleDaAba(tabs, "tab0");
        Activity g = geral.get();
        preencherPessoa(g);
        texto(g, R.id.txtRazaoSocial, razaoSocial);
        texto(g, R.id.txtCpf, "529.982.247-25");
        geral.pause();
        preencherEnderecoEComercial(tabs);
        geral.resume();
        assertEquals("Registro inserido com sucesso!!", salvar(g));
        return g;
    }

    /** Menu > Salvar on the Geral tab; returns the message shown. */
    private static String salvar(Activity geral) {
        PopupMenu menu = popup(geral);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(0));
        return mensagem();
    }

    private static String mensagem() {
        Sessao.idle();
        return shadowOf(Sessao.ultimoAlerta()).getMessage().toString();
    }

    private static PopupMenu popup(Activity geral) {
        geral.findViewById(R.id.txtMenu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Main menu > Sincronia, long press on the first record of that trade name (the pre-registration, listed before its profile), Forçar envio. */
    private static void enviar(String fantasia) {
        MenuPrincipalView menu = Robolectric.buildActivity(MenuPrincipalView.class).setup().get();
        menu.findViewById(R.id.btnSincronia).performClick();
        Activity sincronia = Sessao.proxima(menu);
        ListView lista = sincronia.findViewById(R.id.lvPedidosPendentes);
        int linha = 0;
        while (!((NegSincronia) lista.getItemAtPosition(linha)).getLabel().equals(fantasia)) {
            linha++;
        }
        lista.getOnItemLongClickListener().onItemLongClick(lista, null, linha, 0);
        sincronia.findViewById(R.id.txtMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void texto(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }
}
