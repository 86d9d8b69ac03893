/*
 * Records acerto entries for the current client and keeps the running figures that printing relies
 * on. doIniciarView loads the operations spinner and the stored entries, then computes the debit,
 * devolution, settled, balance and advance totals into public static fields. The include button
 * inserts or updates depending on acao: tapping a list row sets it to "Alterar", and doLimpar sets
 * it back to "Inserir". After every successful insert, update or delete, getListaDeAcertos reloads
 * the list so the totals and print flags follow the stored data. The print button opens
 * AcertoImpressaoA7View, and the menus print a promissory note for a positive balance.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewAcerto;
import br.com.zallaza.sfvandroid.classe.ImpressaoPromissoria;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegOperacaoAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AcertoGeralView extends CommonView implements PopupMenu.OnMenuItemClickListener {

    TextView txtMenu = null;
    Spinner spnOperacaoAcerto;
    EditText edtValorAcerto;
    EditText edtNrDocumento;
    Button btnIncluirValor;
    Button btnExcluirValor;
    Button btnImpressao;
    Button btnLimpar;
    TextView txtTotalDebito;
    TextView txtTotalAcerto;
    TextView txtTotalSaldo;
    TextView txtTotalDevolucao;
    /**
     * Public static, so the figures outlive this instance and other classes can read them. Each
     * refresh overwrites them from the persistence layer, or from the client and operation
     * objects.
     */
    public static double totalVendaAVista = 0;
    public static double totalVenda = 0;
    public static double totalDevolucao = 0;
    public static double totalDebito = 0;
    public static double totalSaldo = 0;
    public static double totalAcerto = 0;
    public static double totalPromissoria = 0;
    public static double totalComissao = 0;
    public static double valorAdiantamento = 0;
    TextView txtTotalDebito1;
    TextView txtTotalAcerto1;
    TextView txtTotalSaldo1;
    TextView txtTotalDevolucao1;
    TextView txtValorComissao;
    TextView txtAdiantamento;
    ListView lsvAcerto;
    /**
     * Only getListaDeAcertos sets imprimeAcerto and imprimePromissoria back to false.
     * imprimePedido is only ever set to true here.
     */
    public static boolean imprimeAcerto = false;
    public static boolean imprimePromissoria = false;
    public static boolean imprimePedido = false;
    public static boolean acertoImpresso = false;
    /**
     * Set when a commission operation is picked. doAtualizarTotais shows its message once and then
     * clears it.
     */
    private boolean exibeAlertaApuraComissao = false;

    PerResumoPedido perResumoPedido = null;
    PerAcerto perAcerto = null;
    /**
     * Either "Inserir" or "Alterar". doGerenciarRegistro compares it by exact string equality.
     */
    String acao = "Inserir";
    /**
     * Set from the spinner. Insert, update and delete all refuse to run while it is null or its id
     * is 0 or less.
     */
    NegOperacaoAcerto negOperacaoSelecionada = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layacerto);

        spnOperacaoAcerto = (Spinner) findViewById(R.id.spnOperAcerto);
        edtValorAcerto = (EditText) findViewById(R.id.edtValorAcerto);
        edtNrDocumento = (EditText) findViewById(R.id.edtNrDocumento);
        btnIncluirValor = (Button) findViewById(R.id.btnIncluirValor);
        btnExcluirValor = (Button) findViewById(R.id.btnExcluirValor);
        btnImpressao = (Button) findViewById(R.id.btnGerenciadorDeImpressao);
        btnLimpar = (Button) findViewById(R.id.btnLimpar);

        txtTotalDebito = (TextView) findViewById(R.id.txtTotalDebito);
        txtTotalAcerto = (TextView) findViewById(R.id.txtTotalAcerto);
        txtTotalSaldo = (TextView) findViewById(R.id.txtTotalSaldo);
        txtTotalDevolucao = (TextView) findViewById(R.id.txtTotalDevolucao);

        txtTotalDebito1 = (TextView) findViewById(R.id.txtTotalDebito1);
        txtTotalAcerto1 = (TextView) findViewById(R.id.txtTotalAcerto1);
        txtTotalSaldo1 = (TextView) findViewById(R.id.txtTotalSaldo1);
        txtTotalDevolucao1 = (TextView) findViewById(R.id.txtTotalDevolucao1);
        txtValorComissao = (TextView) findViewById(R.id.txtValorComissao);
        txtAdiantamento = (TextView) findViewById(R.id.tv_adiantamento);

        lsvAcerto = (ListView) findViewById(R.id.lsvAcerto);

        txtMenu = (TextView) findViewById(R.id.txtMenu);
        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(v);
            }
        });


        btnIncluirValor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGerenciarRegistro();
            }
        });

        btnExcluirValor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doExcluirValor();
            }
        });

        btnImpressao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doImprimir();
            }
        });

        btnLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLimpar();
            }
        });


        lsvAcerto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doSelecionarItem(parent, position);
            }
        });

        spnOperacaoAcerto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                doSelecionarOperacao(parent, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs only after every listener is attached, so the spinner selection fired by the
        // adapter load reaches doSelecionarOperacao.
        doIniciarView();
    }

    @Override
    protected void onResume() {
        // Consumes a choice made on AcertoHistoricoView, which stores it in MenuClienteView static
        // fields. Clearing those fields afterwards applies the choice only once, on the first
        // resume after the pick.
        if (MenuClienteView.nrPedidoHistorico.length() > 0) {
            edtNrDocumento.setText(MenuClienteView.nrPedidoHistorico);
            edtValorAcerto.setText(Double.toString(MenuClienteView.vlrPedidoHistorico));
            MenuClienteView.nrPedidoHistorico = "";
            MenuClienteView.vlrPedidoHistorico = 0;
        }
        super.onResume();
    }

    private void doIniciarView() {
        setTitle(getNegCliente().getNome());
        perResumoPedido = new PerResumoPedido(this);
        perAcerto = new PerAcerto(this);

        // getListaDeAcertos already recomputes the balance, but from the totals still held in the
        // static fields. The doAtualizarTotais call that follows reloads debit and devolution
        // first, so the balance it shows is consistent.
        setComponentes();
        getListaOperacoesAcerto();
        getListaDeAcertos();

        doAtualizarTotais();
    }

    private void doAtualizarTotais() {
        // The order matters: the general totals fill totalDebito and totalDevolucao, which the
        // balance calculation in doAtualizarTotaisAcerto subtracts from.
        doAtualizarTotaisGerais();
        doAtualizarTotaisAcerto();
        if (exibeAlertaApuraComissao) {
            exibeAlertaApuraComissao = false;
            srvFuncoes.mensagem(this, "Informado Apuração de comissão na tela de acertos");
        }
    }

    private void doAtualizarTotaisAcerto() {
        setAtualizarTotalAcerto();
        // Example: a debit of 500, acertos of 200 and devolutions of 50 give a balance of 500 -
        // (200 + 50) = 250. A negative result means more was settled than owed.
        totalSaldo = totalDebito - (totalAcerto + totalDevolucao);
        txtTotalSaldo.setText(srvFuncoes.formatarMoeda(totalSaldo));
        setEstadoBotaoImprimir();
    }

    private void doAtualizarTotaisGerais() {
        // setDebitoCliente must run before getValorAdiantamento, because the advance is derived
        // from totalDebito.
        getTotalVenda();
        setDebitoCliente();
        setTotalDevolucao();
        getValorAdiantamento();
    }

    private void setAtualizarTotalAcerto() {
        try {
            // Sums the stored acertos linked to the current NegAcerto. On any exception the field
            // and the label keep their previous values, which holds for the other try blocks of
            // this kind too.
            totalAcerto = perAcerto.getTotalAcerto(getNegAcerto());
            txtTotalAcerto.setText(srvFuncoes.formatarMoeda(totalAcerto));
        } catch (Exception erro) {
        }
    }

    private void setTotalDevolucao() {
        try {
            totalDevolucao = perResumoPedido.getPedidosDevolucao(getNegAtendimento().getNegCliente());
            txtTotalDevolucao.setText(srvFuncoes.formatarMoeda(totalDevolucao));
        } catch (Exception erro) {
        }
    }

    private void setDebitoCliente() {
        try {
            // The debit starts from the value the client returns for getAliquotaSeguro, and the
            // client's cash-order total is then added to it. Example: 300 + 120 = 420.
            totalDebito = getNegAtendimento().getNegCliente().getAliquotaSeguro();
            getTotalPedidoAVista();
            totalDebito = totalDebito + totalVendaAVista;
            txtTotalDebito.setText(srvFuncoes.formatarMoeda(totalDebito));
        } catch (Exception erro) {
        }
    }

    private void getTotalVenda() {
        try {
            totalVenda = perResumoPedido.getValorPedidosVendaAPrazo(getNegAtendimento().getNegCliente());
            // Any forward-sale amount turns on order printing. A zero total leaves the flag as it
            // was.
            if (totalVenda > 0) {
                imprimePedido = true;
            }
        } catch (Exception e) {
        }
    }

    private void getTotalPedidoAVista() {
        try {
            totalVendaAVista = perResumoPedido.getTotalPedidosAVista(getNegAtendimento().getNegCliente());
        } catch (Exception e) {
        }
    }

    private void getValorAdiantamento() {
        double valorUltimoConsignado = perAcerto.getUltimoPedConsignado(getNegCliente());
        // Example: a debit of 500 and a last consignment value of 400 give an advance of 100.
        // Unlike its siblings, this method is not wrapped in a try block.
        valorAdiantamento = totalDebito - valorUltimoConsignado;
        txtAdiantamento.setText(srvFuncoes.formatarMoeda(valorAdiantamento));
    }

    private void setComponentes() {
        txtTotalDevolucao1.setTextColor(Color.BLACK);
        txtTotalDebito1.setTextColor(Color.BLACK);
        txtTotalAcerto1.setTextColor(Color.BLUE);
        txtTotalSaldo1.setTextColor(Color.RED);
        txtTotalDevolucao.setTextColor(Color.BLACK);
        txtTotalDebito.setTextColor(Color.BLACK);
        txtTotalAcerto.setTextColor(Color.BLUE);
        txtTotalSaldo.setTextColor(Color.RED);
        txtValorComissao.setTextColor(Color.BLACK);
        txtAdiantamento.setTextColor(Color.BLACK);
        edtValorAcerto.setGravity(Gravity.RIGHT);
    }

    private void getListaDeAcertos() {

        try {
            // Resetting these flags before the scan makes them reflect only the entries stored
            // now.
            imprimeAcerto = false;
            imprimePromissoria = false;
            totalPromissoria = 0;
            List<NegAcerto> lista = perAcerto.getListaDeAcertos(getNegCliente());

            if (lista != null && lista.size() > 0) {

                for (int i = 0; i < lista.size(); i++) {

                    NegAcerto negAcerto = lista.get(i);
                    // The first returned entry becomes the current NegAcerto. That is why, after a
                    // reload, the current entry is no longer the one just edited.
                    if (i == 0) {
                        setNegAcerto(negAcerto);
                    }

                    // Entries whose operation name contains "PROMISS" are summed into
                    // totalPromissoria. Example: two such entries of 100 and 50 give 150.
                    if (negAcerto.getOperacaoAcertoNome().contains("PROMISS")) {
                        imprimePromissoria = true;
                        totalPromissoria = totalPromissoria + negAcerto.getValor();
                    }
                    imprimeAcerto = true;
                }

                AdapterViewAcerto adapter = new AdapterViewAcerto(this, lista);
                lsvAcerto.setAdapter(adapter);

                doAtualizarTotaisAcerto();
            } else {
                // With no entries, the settled total is 0, so the balance equals debit minus
                // devolution. Example: 500 - 50 = 450.
                lsvAcerto.setAdapter(null);

                setNegAcerto(null);

                totalAcerto = 0;
                txtTotalAcerto.setText(srvFuncoes.formatarMoeda(totalAcerto));
                totalSaldo = totalDebito - (totalAcerto + totalDevolucao);
                txtTotalSaldo.setText(srvFuncoes.formatarMoeda(totalSaldo));
                setEstadoBotaoImprimir();

                // Devolutions alone are enough to allow printing an acerto.
                if (perResumoPedido.getPedidosDevolucao(getNegAtendimento().getNegCliente()) > 0) {
                    imprimeAcerto = true;
                }
            }
        } catch (Exception erro) {
        }
    }

    private void doIncluirValor() {

        String nrDocumento = edtNrDocumento.getText().toString();

        // Three checks come in order: an operation must be selected, then the value must be
        // positive, then the insert must return a positive id. Each failure shows its own message.
        if (negOperacaoSelecionada != null && negOperacaoSelecionada.getId() > 0) {
            double valor = srvFuncoes.converterStringToDouble(edtValorAcerto.getText().toString());

            if (valor > 0) {
                // Replaces the current NegAcerto with a new one tied to the client, so an insert
                // never overwrites the entry selected in the list.
                getNewAcerto();
                getNegAcerto().setValor(valor);
                getNegAcerto().setNumeroDocumento(nrDocumento);
                getNegAcerto().setData(srvFuncoes.retornarDataCurtaAtual());
                getNegAcerto().setOperacaoAcertoDias(negOperacaoSelecionada.getDias());
                getNegAcerto().setOperacaoAcertoId(negOperacaoSelecionada.getId());
                getNegAcerto().setOperacaoAcertoNome(negOperacaoSelecionada.getNome());
                getNegAcerto().setOperacaoAcertoTipo(negOperacaoSelecionada.getTipo());


                int novoId = perAcerto.doInserirAcerto(getNegAcerto());

                // A returned id of 0 or less is treated as a failed insert. On success the new id
                // is kept, a log row for synchronization is written, the list is reloaded, and the
                // form is cleared.
                if (novoId > 0) {
                    getNegAcerto().setId(novoId);
                    adicionaAcertoSincronia();
                    getListaDeAcertos();
                    doLimpar();
                } else {
                    srvFuncoes.mensagem(this, "Preencha os campos corretamente!!");
                }
            } else {
                srvFuncoes.mensagem(this, "Digite o valor do acerto!!");
            }
        } else {
            srvFuncoes.mensagem(this, "Selecione uma operação!!");
        }
    }

    private void getNewAcerto() {
        setNegAcerto(new NegAcerto());
        getNegAcerto().setNegCliente(getNegCliente());
    }

    private String getText(EditText editText) {
        return editText.getText().toString();
    }

    private void doAtualizarValor() {
        if (getNegAcerto() != null) {
            if (negOperacaoSelecionada != null && negOperacaoSelecionada.getId() > 0) {

                // An acerto with getAcertoImpresso() equal to 1 is locked against changes.
                if (getNegAcerto().getAcertoImpresso() == 1) {
                    srvFuncoes.mensagem(this, "Documento não pode ser alterado, acerto já foi impresso!");
                } else {
                    String nrDocumento = getText(edtNrDocumento);
                    Double valor = srvFuncoes.converterStringToDouble(edtValorAcerto.getText().toString());

                    // The same message appears for a value of zero or less and for a rejected
                    // update, because the condition joins both cases.
                    if (valor > 0
                            && perAcerto.setAtualizarAcerto(getNegAcerto(), negOperacaoSelecionada.getId(), nrDocumento, valor)) {
                        getListaDeAcertos();
                        doLimpar();
                    } else {
                        srvFuncoes.mensagem(this, "Digite o valor do acerto!!");
                    }
                }
            } else {
                srvFuncoes.mensagem(this, "Selecione uma operação!!");
            }
        } else {
            srvFuncoes.mensagem(this, "Selecione o registro a ser alterado!!");
        }
    }

    private void doGerenciarRegistro() {

        // Any value other than "Inserir" takes the update path.
        if (acao.equals("Inserir")) {
            doIncluirValor();
        } else {
            doAtualizarValor();
        }
    }

    private void doExcluirValor() {
        try {
            if (getNegAcerto() != null && negOperacaoSelecionada != null && negOperacaoSelecionada.getId() > 0) {
                // Deleting is blocked for printed entries. The list is reloaded and the form
                // cleared either way.
                if (getNegAcerto().getAcertoImpresso() == 1) {
                    srvFuncoes.mensagem(this, "Documento não pode ser excluido, acerto já foi impresso!");
                } else {
                    perAcerto.doExcluirAcerto(getNegAcerto(), negOperacaoSelecionada.getId());
                }
                getListaDeAcertos();
                doLimpar();
            } else {
                srvFuncoes.mensagem(this, "Selecione o registro a ser excluido!!");
            }
        } catch (Exception ex) {
        }

    }

    private void adicionaAcertoSincronia() {
        if (getNegAcerto() != null) {
            // Writes the new acerto into a separate log through doInserirLogWs. It is called only
            // after the insert succeeds, when the entry already has its id.
            perAcerto.doInserirLogWs(getNegAcerto());
        }
    }

    @Override
    public void onBackPressed() {
        doVoltar();
    }

    private void doVoltar() {
        // Back always goes to MenuProntaEntregaView and finishes this screen, so it is not left on
        // the back stack.
        Intent intent = new Intent(this, MenuProntaEntregaView.class);
        startActivity(intent);
        finish();
    }

    private void getListaOperacoesAcerto() {

        try {
            List<NegOperacaoAcerto> lista = perAcerto.getListaDeOperacoesAcerto(getNegAtendimento().getNegCliente());

            if (lista != null && lista.size() > 0) {

                SpinnerAdapterPadrao<NegOperacaoAcerto> adapter = new SpinnerAdapterPadrao<NegOperacaoAcerto>(this, lista, true);
                spnOperacaoAcerto.setAdapter(adapter);
            } else {
                // With no operations the spinner has no adapter, so nothing can be selected and
                // insert, update and delete all refuse to run.
                spnOperacaoAcerto.setAdapter(null);
            }
        } catch (Exception ex) {
        }

    }

    private void doLimpar() {
        // Resets the form to insert mode. The spinner returns to position 0, and the operation is
        // cleared so a new one must be chosen.
        edtValorAcerto.setText("");
        edtNrDocumento.setText("");
        srvFuncoes.setSpinnerSelection(spnOperacaoAcerto, 0);
        negOperacaoSelecionada = null;
        acao = "Inserir";
    }

    private void setLimparSelecao(AdapterView<?> lista) {
        try {

            for (int i = 0; i < lista.getCount(); i++) {
                lista.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        } catch (Exception e) {

        }
    }

    private void doImprimir() {
        // The print screen receives the first listed entry as the current NegAcerto. With an empty
        // list it receives a new entry that holds only the client.
        if (lsvAcerto.getAdapter() != null && lsvAcerto.getAdapter().getCount() > 0) {
            setNegAcerto((NegAcerto) lsvAcerto.getItemAtPosition(0));
        } else {
            getNewAcerto();
        }

        if (getNegAcerto() != null) {
            Intent intent = new Intent(this, AcertoImpressaoA7View.class);
            startActivity(intent);
            finish();
        }
    }

    private void doSelecionarOperacao(AdapterView<?> parent, int position) {
        try {
            if (position > -1) {

                negOperacaoSelecionada = (NegOperacaoAcerto) parent.getItemAtPosition(position);
                // The check is an exact, case-sensitive "COMISSÃO" substring of the operation
                // name.
                if (negOperacaoSelecionada.getNome().contains("COMISSÃO")) {
                    exibeAlertaApuraComissao = true;
                }

                atualizaComissaoSugerida();
            } else {
                negOperacaoSelecionada = null;
            }

        } catch (Exception e) {
        }
    }

    private void atualizaComissaoSugerida() {
        // Commission is (balance + advance) × operation percentage / 100. Example: (250 + 100) ×
        // 10 / 100 = 35. It uses the totals held before the doAtualizarTotais call that follows.
        totalComissao = (((totalSaldo + valorAdiantamento) * negOperacaoSelecionada.getPercentualComissao()) / 100);
        txtValorComissao.setText(srvFuncoes.formatarMoeda(totalComissao));
        doAtualizarTotais();
    }

    private void doSelecionarItem(AdapterView<?> parent, int position) {
        if (position > -1) {
            try {
                // Loads the tapped entry into the form and switches to update mode. Any exception
                // leaves acao unchanged.
                setNegAcerto((NegAcerto) parent.getItemAtPosition(position));
                doSelecionarLinha(parent, position);

                setValorAcerto();
                setNrDocumento();
                doSelecionarOperacaoAcerto();
                acao = "Alterar";
            } catch (Exception e) {
            }
        }
    }

    private void doSelecionarOperacaoAcerto() {
        if (getNegAcerto() != null) {
            srvFuncoes.setSpinnerSelection(spnOperacaoAcerto, getPositionOperacaoSelecionada());
        }
    }

    /**
     * Finds the spinner index whose operation id matches the current entry. It returns 0 when
     * there is no adapter, no match, or an error, and the first match ends the search.
     */
    private int getPositionOperacaoSelecionada() {
        int position = 0;

        try {
            SpinnerAdapterPadrao<NegOperacaoAcerto> adapter = (SpinnerAdapterPadrao<NegOperacaoAcerto>) spnOperacaoAcerto.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    NegOperacaoAcerto negOperacao = adapter.getItem(i);
                    if (negOperacao != null && negOperacao.getId() == getNegAcerto().getOperacaoAcertoId()) {
                        position = i;
                        // encerra o laço na primeira operação encontrada
                        i = adapter.getCount();
                    }
                }
            }
        } catch (Exception erro) {
        }

        return position;
    }

    private void doSelecionarLinha(AdapterView<?> parent, int position) {
        setLimparSelecao(parent);
        // ListView children exist only for the visible rows, so the adapter position is converted
        // to a child index. Example: position 12 with row 10 as the first visible one is child 2.
        parent.getChildAt(position - parent.getFirstVisiblePosition()).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void setEstadoBotaoImprimir() {
        // The flags are only ever turned on here, never cleared: a promissory note is allowed by a
        // promissory total, a forward sale or a positive balance, and order printing is allowed by
        // devolutions.
        if (totalPromissoria > 0 || totalVenda > 0 || totalSaldo > 0) {
            imprimePromissoria = true;
        }
        if (totalDevolucao > 0) {
            imprimePedido = true;
        }
    }

    private void setValorAcerto() {
        if (getNegAcerto() != null) {
            edtValorAcerto.setText(Double.toString(getNegAcerto().getValor()));
        }
    }

    private void setNrDocumento() {
        if (getNegAcerto() != null) {
            edtNrDocumento.setText(getNegAcerto().getNumeroDocumento());
        }
    }

    public void showPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().clear();
        // Item id 0 is the only entry, and both onMenuItemClick and onMenuItemSelected map it to
        // doImprimirPromissoria.
        popup.getMenu().add(0, 0, 0, "Imprimir Promissória").setIcon(R.drawable.mnudetalhar);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                doImprimirPromissoria();
                break;

            default:
                break;
        }
        // Returns false even when it handles the item.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, 0, 0, "Imprimir Promissória").setIcon(R.drawable.mnudetalhar);


        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                doImprimirPromissoria();
                break;
        }
        return true;
    }

    private void doImprimirPromissoria() {

        // Prints only when something is owed. totalPromissoria is overwritten with the whole
        // balance, and the new acerto carries the client id in its setIdPedido field.
        if (totalSaldo > 0) {
            getNewAcerto();
            totalPromissoria = totalSaldo;
            getNegAcerto().setIdPedido(getNegCliente().getId());
            ImpressaoPromissoria ip = new ImpressaoPromissoria(this, getNegAcerto());
            ip.ImprimirPromissoria();
        } else {
            srvFuncoes.mensagem(this, "Não existe débito");
        }
    }
}
