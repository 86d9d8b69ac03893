/*
 * Shows the per-customer menu of a sales visit. On creation it binds the buttons, lists alert
 * lines about the customer, loads risk data when the route asks for it, starts a flexible-discount
 * task and fills missing customer parameters from storage. Each button goes through doAbrirModulo
 * or its own handler, and most of them start another activity and finish this one; selling,
 * research and no-purchase reasons all end in GerenciaAcaoMotivoNaoCompra after their own checks.
 * Customer, route and system parameters come from getters inherited from MenuPrincipalView.
 * Pressing Back runs a minimum-score and credit check before returning to AtenderView.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.GerenciaAcaoMotivoNaoCompra;
import br.com.zallaza.sfvandroid.classe.TaskDescontoFlexivel;
import br.com.zallaza.sfvandroid.classe.VisitaPresencial;
import br.com.zallaza.sfvandroid.negocio.NegComodato;
import br.com.zallaza.sfvandroid.negocio.NegListaInformacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPesquisa;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.persistencia.PerComodato;
import br.com.zallaza.sfvandroid.persistencia.PerFinanceiro;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPesquisa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.List;

public class MenuClienteView extends MenuPrincipalView {

    /**
     * These two fields are static, so their values are shared by every instance and stay set after
     * this activity finishes.
     */
    public static String nrPedidoHistorico = "";
    public static double vlrPedidoHistorico = 0;
    Button btnVendas = null;
    Button btnMotivoNc = null;
    Button btnHistorico = null;
    Button btnFinanceiro = null;
    Button btnTabPreco = null;
    Button btnComodato = null;
    Button btnPesquisa = null;
    Button btnProntaEntrega = null;
    Button btnBonificacao = null;
    Button btnVisitaPresencial = null;
    Button btnSaibDirect = null;
    TextView txtObservacao = null;
    TextView txt1 = null;
    TextView txt2 = null;
    TextView txt3 = null;
    TextView txt4 = null;
    TextView txt5 = null;
    PerPedidoCapa perPedidoCapa = null;
    /**
     * Holds the sales score that isAlcancouPontuacaoMinima last loaded; doValidarPontuacao shows
     * it in its warning message.
     */
    double pmProduto = 0;
    /**
     * Rebuilt on each call to getSaldoFlexivel, so only the latest task is referenced here.
     */
    private TaskDescontoFlexivel taskDescontoFlexivel = null;
    /**
     * Created lazily by getInstanciaGerenciaAcaoMotivoNC and then reused for every later check on
     * this screen.
     */
    GerenciaAcaoMotivoNaoCompra gerenciaMotivoDeNaoCompra = null;

    /**
     * Origin keys that doAbrirModulo compares with equals; VENDAS, MOTIVONC and PESQUISA are also
     * passed on to the no-purchase-reason manager.
     */
    private final String VENDAS = "Vendas";
    private final String PRONTAENTREGA = "ProntaEntrega";
    private final String MOTIVONC = "MotivoNC";
    private final String HISTORICO = "Historico";
    private final String FINANCEIRO = "Financeiro";
    private final String COMODATO = "Comodato";
    private final String PESQUISA = "Pesquisa";
    private final String TABPRECO = "TabPreco";
    private final String SAIBDIRECT = "SaibDirect";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laymenucliente);

        this.btnVendas = (Button) findViewById(R.id.btnVendas);
        this.btnMotivoNc = (Button) findViewById(R.id.btnMotivoNc);
        this.btnHistorico = (Button) findViewById(R.id.btnHistorico);
        this.btnFinanceiro = (Button) findViewById(R.id.btnFinanceiro);
        this.btnTabPreco = (Button) findViewById(R.id.btnTabPreco);
        this.btnComodato = (Button) findViewById(R.id.btnComodato);
        this.btnPesquisa = (Button) findViewById(R.id.btnPesquisa);
        this.btnProntaEntrega = (Button) findViewById(R.id.btnMenuProntaEntrega);
        this.btnVisitaPresencial = (Button) findViewById(R.id.btnMenuVisitaPresencial);
        this.btnSaibDirect = (Button) findViewById(R.id.btnSaibDirect);
        this.txtObservacao = (TextView) findViewById(R.id.txtObservacao);
        this.txt1 = (TextView) findViewById(R.id.txtC1);
        this.txt2 = (TextView) findViewById(R.id.txtC2);
        this.txt3 = (TextView) findViewById(R.id.txtC3);
        this.txt4 = (TextView) findViewById(R.id.txtC4);
        this.txt5 = (TextView) findViewById(R.id.txtC5);
        this.btnBonificacao = (Button) findViewById(R.id.btnBonificar);

        this.btnVendas.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A sale starts only when the customer's block description is empty; otherwise
                // that description becomes the body of the "Cliente bloqueado" dialog.
                if (getNegCliente().getBloqueio().equals(""))
                    doVender();
                else
                    srvFuncoes.mensagem(MenuClienteView.this, "Cliente bloqueado", getNegCliente().getBloqueio(), "OK");

            }
        });

        this.btnMotivoNc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The motivation block needs all three conditions at once: blocked status "L", the
                // route flag equal to 1, and the out-of-radius marker "S". Any other combination
                // goes on to the shared motivation check.
                if (getNegCliente().getBloqueado().equals("L")
                        && getNegRota().getBloqueiaMotivacaoForaDoRaio() == 1
                        && getNegCliente().getEstaForaDoRaioDeAtendimento().equals("S")) {
                    srvFuncoes.mensagem(MenuClienteView.this, "Aviso", "Cliente bloqueado para motivação!", "OK");
                } else
                    doVerificarSeClienteMotivado(MOTIVONC);
            }
        });
        this.btnHistorico.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModulo(HISTORICO);
            }
        });
        this.btnFinanceiro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModulo(FINANCEIRO);
            }
        });
        this.btnTabPreco.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModulo(TABPRECO);
            }
        });
        this.btnComodato.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModulo(COMODATO);
            }
        });
        this.btnPesquisa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doAbrirModulo(PESQUISA);
            }
        });

        this.btnProntaEntrega.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                doAbrirModulo(PRONTAENTREGA);
            }
        });
        this.btnSaibDirect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                doAbrirModulo(SAIBDIRECT);
            }
        });

        this.btnBonificacao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doInicializarModuloBonificacao();
            }
        });

        this.btnVisitaPresencial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doMakerVisitaPresencial();
            }
        });

        // Runs last because getAlertsCliente writes into the text views bound above.
        doIniciarView();
    }

    protected void doMakerVisitaPresencial() {
        // Builds the visit helper from the current route, customer, system parameters and visit
        // day, then passes control to it.
        VisitaPresencial v = new VisitaPresencial(this, this, getNegRota(), getNegCliente(), getNegParametroSistema(), getDiaDeVisita());
        v.setVisitaPresencial();
    }

    /**
     * Runs only when the flexible discount is set per channel. Any exception raised while creating
     * or starting the task is swallowed, so the menu still opens when the balance cannot be
     * fetched.
     */
    private void getSaldoFlexivel() {
        if (getNegParametroSistema().isFlexivelPorCanal()) {
            try {
                taskDescontoFlexivel = null;
                taskDescontoFlexivel = new TaskDescontoFlexivel(this, getNegRota());
                taskDescontoFlexivel.execute();
            } catch (Exception e) {
            }
        }
    }

    private void doVerificarSeClienteMotivado(String origem) {
        // Makes sure the manager exists before the call below uses it.
        getInstanciaGerenciaAcaoMotivoNC();
        gerenciaMotivoDeNaoCompra.doVerificarSeClienteMotivado(origem, getNegCliente());
    }

    private void getInstanciaGerenciaAcaoMotivoNC() {
        if (gerenciaMotivoDeNaoCompra == null) {
            gerenciaMotivoDeNaoCompra = new GerenciaAcaoMotivoNaoCompra(MenuClienteView.this);
        }
    }

    private void doIniciarView() {
        // The title is the customer id followed by the company name when the list type is
        // "Descricao", and by the trade name otherwise; for example, id 120 gives "120 - " plus
        // that name.
        if (getTipoLista().equals("Descricao"))
            this.setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
        else
            this.setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
        getAlertsCliente();
        // Reset before anything reads it; the Back key path fills it again through
        // isAlcancouPontuacaoMinima.
        pmProduto = 0;

        try {
            // Risk data is loaded only when the route's collection mode is "R". doValidarPontuacao
            // releases orders only while getNegParamRisco() is null. Errors here are ignored.
            if (getNegCliente().getNegRota().getColetaInadimplente().equals("R")) {
                PerAtender atd = new PerAtender(this);
                setNegParamRisco(atd.getRiscoByCliente(getNegCliente()));
            }
        } catch (Exception e) {
            String erro = e.getMessage();
        }

        // The discount task starts before doValidarIntencao, and both run after the alert lines
        // are shown.
        getSaldoFlexivel();
        doValidarIntencao();
    }

    private void getAlertsCliente() {
        // Points to the next free alert slot; each true condition takes one slot and moves it on.
        // For example, an individual customer with a block text fills slots 1 and 2. There are six
        // possible alerts but setTextInfo has only five slots, so a sixth alert is not shown.
        int item = 1;
        // The header and slots 1 to 4 start hidden and only appear when setTextInfo fills one.
        this.txtObservacao.setVisibility(View.INVISIBLE);
        this.txt1.setVisibility(View.INVISIBLE);
        this.txt2.setVisibility(View.INVISIBLE);
        this.txt3.setVisibility(View.INVISIBLE);
        this.txt4.setVisibility(View.INVISIBLE);
        try {

            if (getNegCliente().getTipo().equals("F")) {
                setTextInfo(item, " * Pessoa Física.");
                item++;
            }
            if (getNegCliente().getSituacao().equals("I")) {
                setTextInfo(item, " * Existem Pendências Financeiras.");
                item++;
            }


            if (getNegCliente().isComentario()) {
                setTextInfo(item, " * Cobranças Sem Comentários.");
                item++;
            }
            if (getNegCliente().isNfeFormaPgto()) {
                setTextInfo(item, " * Vendas sem cheque(Pega Cheque).");
                item++;
            }
            if (!getNegCliente().getBloqueio().equals("")) {
                setTextInfo(item, " * " + getNegCliente().getBloqueio() + ".");
                item++;
            }
        } catch (Exception e) {
            String erro = e.getMessage();
        }

        // The loan check has its own try block, so an error in it does not stop the earlier
        // alerts, and an error in the earlier checks does not skip this one.
        try {
            PerComodato perComodato = new PerComodato(this);
            List<NegComodato> lista = perComodato.getListaDeComodatos(getNegCliente());
            if (lista != null && lista.size() > 0) {
                setTextInfo(item, " * Possui produtos comodatados.");
                item++;
            }
        } catch (Exception e) {
            String erro = e.getMessage();
        }
    }

    /**
     * The header becomes visible on every call, even for an item outside 1 to 5, where no line is
     * filled.
     */
    private void setTextInfo(int item, String valor) {
        this.txtObservacao.setVisibility(View.VISIBLE);
        switch (item) {
            case 1:
                this.txt1.setVisibility(View.VISIBLE);
                this.txt1.setText(valor);
                break;
            case 2:
                this.txt2.setVisibility(View.VISIBLE);
                this.txt2.setText(valor);
                break;
            case 3:
                this.txt3.setVisibility(View.VISIBLE);
                this.txt3.setText(valor);
                break;
            case 4:
                this.txt4.setVisibility(View.VISIBLE);
                this.txt4.setText(valor);
                break;
            case 5:
                this.txt5.setVisibility(View.VISIBLE);
                this.txt5.setText(valor);
                break;
        }
    }

    private void doValidarIntencao() {
        // A non-positive channel id is taken as the sign that customer parameters are not loaded
        // yet, so getParametrosDoCliente sets that id among other fields.
        if (!isParamentrosClienteCarregados())
            getParametrosDoCliente();
    }

    private boolean isParamentrosClienteCarregados() {
        boolean retorno = false;
        if (getNegCliente() == null)
            return false;
        retorno = true;
        if (getNegCliente().getIdCanal() <= 0) {
            retorno = false;
        }
        return retorno;
    }

    private void doVender() {
        String res = "";
        // When the ERP origin parameter equals 4, the customer status is refreshed from the web
        // service before the checks, and the result is saved through PerAtender.
        if (getNegParametroSistema().getERPDeOrigem() == 4) {
            try {
                res = srvWebService.getStatusCliente(getNegRota().getNegEmpresa().getCnpj(), getNegCliente().getId());
                // A response such as "I|1|0" sets the situation to "I", turns the comment flag on
                // and the invoice-payment flag off. A response without "|" leaves the customer
                // unchanged. Any exception is swallowed, including one from a response with fewer
                // than three fields, and by then setSituacao may already have run.
                if (res.contains("|")) {
                    String[] res2 = res.split("\\|");
                    getNegCliente().setSituacao(res2[0]);
                    getNegCliente().setComentario((srvFuncoes.converterStringToInt(res2[1]) == 1) ? true : false);
                    getNegCliente().setNfeFormaPgto((srvFuncoes.converterStringToInt(res2[2]) == 1) ? true : false);
                    PerAtender perAtender = new PerAtender(this);
                    perAtender.doAtualizarStatusBloqueio(getNegCliente());
                }
            } catch (Exception ex) {
            }
        }
        // The && stops early, so the research check and its message run only after the customer
        // passes the liberation checks. Both checks show their own messages.
        if (isClienteLiberado() && !isBloquearSeNaoColetouPesquisaObrigatoria()) {
            doVerificarSeClienteMotivado(VENDAS);
        }
    }

    /**
     * The three conditions are checked one by one, so the user can see up to three messages in a
     * row. The first needs both the comment flag and a stored document without a comment.
     */
    private boolean isClienteLiberado() {
        boolean liberado = true;
        PerFinanceiro perFinanceiro = new PerFinanceiro(this);
        boolean pendencia = perFinanceiro.isExisteDocSemComentario(getNegCliente());
        if (getNegCliente().isComentario() && pendencia) {
            srvFuncoes.mensagem(this, "O Cliente possui pendências sem comentário!");
            liberado = false;
        }
        if (getNegCliente().isNfeFormaPgto()) {
            srvFuncoes.mensagem(this, "O Cliente possui NF sem forma de pagamento!");
            liberado = false;
        }
        if (getNegCliente().isBloqueiaAtendimentos()) {
            srvFuncoes.mensagem(this, "O Cliente está bloqueado para atendimento por exceder o período de inadimplência!");
            liberado = false;
        }
        return liberado;
    }

    @Override
    protected void doInicializarModuloBonificacao() {
        // A new NegPedidoCapa is put into the static field before the bonus screen starts, so that
        // screen reads a new header object.
        PedidoBonificacaoCapaView.negPedidoCapa = new NegPedidoCapa();
        Intent it = new Intent(this, PedidoBonificacaoCapaView.class);
        startActivity(it);
        finish();
    }

    private boolean isBloquearSeNaoColetouPesquisaObrigatoria() {
        // Blocks the sale exactly when isClienteFoiPesquisado reports a mandatory research that is
        // still pending.
        boolean bloquear = false;
        if (!isClienteFoiPesquisado())
            bloquear = true;
        return bloquear;
    }

    private boolean isExistePesquisa() {
        // Only the research button uses this check; it warns and returns false when the list for
        // this route and customer is null or empty.
        boolean existe = true;
        PerPesquisa perPesquisa = new PerPesquisa(this);
        List<NegPesquisa> lista = perPesquisa.getListaDePesquisas(getNegRota(), getNegCliente());
        if (lista == null || lista.size() == 0) {
            srvFuncoes.mensagem(this, "Não existe pesquisa pendente para este cliente!!");
            existe = false;
        }
        return existe;
    }

    public boolean isClienteFoiPesquisado() {
        boolean isClienteFoiPesquisado = true;
        PerPesquisa perPesquisa = new PerPesquisa(this);

        NegListaInformacao lista = perPesquisa.ExistemPesquisasObrigatoriasNaoRealizadas(getNegCliente());
        // isInformacaoB marks a pending mandatory research. The message shows its name, then the
        // items done (N2) out of the total (N1), for example "apenas 3 itens foram pesquisados de
        // 10".
        if (lista.isInformacaoB()) {
            srvFuncoes.mensagem(this, "Pesquisa " + lista.getInformacao1() + " pendente, apenas "
                    + lista.getInformacaoN2() + " itens foram pesquisados de " + lista.getInformacaoN1() + "!");
            isClienteFoiPesquisado = false;
        }
        return isClienteFoiPesquisado;
    }

    private void doAvisarParametrosProntaEntrega() {
        // The dialog cannot be cancelled, and its OK handler is empty, so pressing OK only closes
        // it and the user stays on this menu.
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("AVISO!!");
        alerta.setCancelable(false);
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("Configure os parâmetros para pronta entrega!!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alerta.show();
    }

    private void doAvisarParametrosSaibDirect() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("AVISO!!");
        alerta.setCancelable(false);
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setMessage("A empresa não utiliza Saib Direct!!");
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        alerta.show();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves the screen only through the paths in
        // doValidarPontuacao.
        doValidarPontuacao();
    }

    private void doValidarPontuacao() {
        // Three outcomes. With a minimum of 50: a score of 60, sales within the credit limit and
        // no risk data release the orders and go back; a score of 30 shows the warning and stays
        // on this screen; a score of 60 with the limit exceeded, or with risk data loaded, goes
        // back without releasing the orders.
        if (isAlcancouPontuacaoMinima() && isTotalDeVendasExcedeLimiteDeCredito() && getNegParamRisco() == null) {
            doLiberarPedidos();
            doVoltar();
        } else if (!isAlcancouPontuacaoMinima()) {
            srvFuncoes.mensagem(this, "Atenção", "A pontuação de venda: R$ " + srvFuncoes.formatarDecimal(pmProduto) + " é inferior a pontuação minima necessária: " + getNegRota().getPontuacaoMinima(), "OK");
        } else {
            doVoltar();
        }
    }

    private boolean isTotalDeVendasExcedeLimiteDeCredito() {
        if (getNegRota().getBloqueiaLimiteDeCreditoExcedido() == 1) {
            // Returns true when the check is off or when today's credit sales are at or below the
            // limit; for example, a limit of 1000 with 1200 in sales returns false.
            return (getValorTotalGeralDeVendasAPrazo() <= getNegCliente().getLimiteDeCredito());
        }
        return true;
    }

    private double getValorTotalGeralDeVendasAPrazo() {
        PerResumoPedido perResumoPedido = new PerResumoPedido(this);
        // Only credit sales dated with the current short date are added up.
        double valor = perResumoPedido.getValorPedidosVendaAPrazoLog(getNegCliente(), srvFuncoes.retornarDataCurtaAtual());
        return valor;
    }

    private void doVoltar() {
        // Every exit through here opens AtenderView and finishes this activity.
        Intent it = new Intent(this, AtenderView.class);
        startActivity(it);
        finish();
    }

    private void getParametrosDoCliente() {
        try {
            // Copies stored columns into the customer, converting numbers with the srvFuncoes
            // helpers. A null result leaves the customer unchanged. An exception is swallowed, so
            // the fields set before it stay set and the rest keep their old values.
            ContentValues ctv = getPedidoCapa().getParametrosCliente(this, getNegCliente());
            if (ctv != null) {
                getNegCliente().setUf(ctv.getAsString("UF"));
                getNegCliente().setCnpj(ctv.getAsString("CNPJ"));
                getNegCliente().setBairro(ctv.getAsString("BAIRRO"));
                getNegCliente().setEndereco(ctv.getAsString("ENDERECO"));
                getNegCliente().setMunicipio(ctv.getAsString("MUNICIPIO"));
                getNegCliente().setTipoFrete(ctv.getAsString("TIPO_FRETE"));
                getNegCliente().setIdTabelaDePreco(ctv.getAsString("TABPRECO"));
                getNegCliente().setIdTabelaDePrecoOpcional(ctv.getAsString("TABPRECO_OPCIONAL"));
                getNegCliente().setIdTabelaDePrecoOpcional2(ctv.getAsString("TABPRECO_OPCIONAL2"));
                getNegCliente().setIdTabelaDePrecoOpcional3(ctv.getAsString("TABPRECO_OPCIONAL3"));
                getNegCliente().setIdCanal(srvFuncoes.converterStringToInt(ctv.getAsString("CANAL")));
                getNegCliente().setDiasDeCredito(srvFuncoes.converterStringToInt(ctv.getAsString("DIAS_CRED")));
                getNegCliente().setFretePeso(srvFuncoes.converterStringToDouble(ctv.getAsString("FRETE_PESO")));
                getNegCliente().setIgnoraRegraEscalonada(srvFuncoes.doStrToBoolean(ctv.getAsString("PESQUISA")));
                getNegCliente().setIdRamoDeAtividade(srvFuncoes.converterStringToInt(ctv.getAsString("RAMO_ATV")));
                getNegCliente().setAliquotaSeguro(srvFuncoes.converterStringToDouble(ctv.getAsString("AL_SEGURO")));
                getNegCliente().setChequeFaturamento(srvFuncoes.converterStringToInt(ctv.getAsString("CHEQUEFAT")));
                getNegCliente().setLimiteDeCredito(srvFuncoes.converterStringToDouble(ctv.getAsString("LIMITE")));
                getNegCliente().setAdicionalFinanceiro(srvFuncoes.converterStringToDouble(ctv.getAsString("ADICIONAL")));

                // SAP
                if (getNegParametroSistema().getERPDeOrigem() == 3) {
                    // Two more fields are filled only when the ERP origin parameter equals 3.
                    getNegCliente().setIdOperacaoPadraoSap(ctv.getAsString("ID_OPERACAO_PADRAO_SAP"));
                    getNegCliente().setIdGrupoPreco(srvFuncoes.converterStringToInt(ctv.getAsString("ID_GRUPO_PRECO")));
                }
            }
        } catch (Exception e) {
        }
    }

    private void doAbrirModulo(String origem) {

        // Most branches start the target activity and finish this one. Ready delivery and the
        // direct module depend on system flags and show a notice when the flag is off. The
        // research branch stays here and goes to the motivation check. An unknown origin does
        // nothing, and exceptions are swallowed.
        try {
            if (origem.equals(HISTORICO)) {
                // The history screen gets an origin marker and a static "id-name" label before it
                // starts.
                getNegParametroSistema().setOrigemChamadaHistorico("MenuCliente");
                TabMasterHistoricoView.cliente = getNegCliente().getId() + "-" + getNegCliente().getNome();
                Intent intent = new Intent(this, TabMasterHistoricoView.class);
                startActivity(intent);
                finish();
            } else if (origem.equals(FINANCEIRO)) {
                // Stores menu origin 2 in the shared system parameters before the financial screen
                // opens.
                getNegParametroSistema().setMenuOrigem(2);
                Intent it = new Intent(this, FinanceiroView.class);
                startActivity(it);
                finish();
            } else if (origem.equals(TABPRECO)) {
                Intent it = new Intent(this, TabelaDePrecoView.class);
                startActivity(it);
                finish();
            } else if (origem.equals(COMODATO)) {
                Intent it = new Intent(this, ComodatoView.class);
                startActivity(it);
                finish();
            } else if (origem.equals(PRONTAENTREGA)) {
                if (getNegParametroSistema().isUtilizaProntaEntrega()) {
                    Intent it = new Intent(this, MenuProntaEntregaView.class);
                    startActivity(it);
                    finish();
                } else
                    doAvisarParametrosProntaEntrega();
            } else if (origem.equals(PESQUISA)) {
                // Goes on to the motivation check only when research exists; otherwise
                // isExistePesquisa has already warned.
                if (isExistePesquisa()) {
                    doVerificarSeClienteMotivado(PESQUISA);
                }
            } else if (origem.equals(SAIBDIRECT)) {
                if (getNegParametroSistema().isUtilizaSaibDirect()) {
                    Intent it = new Intent(this, TabMasterAtendimentoView.class);
                    startActivity(it);
                    finish();
                } else
                    doAvisarParametrosSaibDirect();
            }
        } catch (Exception e) {
        }
    }

    public boolean isAlcancouPontuacaoMinima() {
        boolean alcancou = false;
        try {
            // When the route minimum is above zero, the score is loaded into pmProduto; a minimum
            // of zero or less counts as reached without loading anything.
            if (getNegRota().getPontuacaoMinima() > 0) {
                pmProduto = getPedidoCapa().carregarPontuacaoObtida(this, getNegCliente());
                // A score of zero also counts as reached. With a minimum of 50: 0 passes, 49.9
                // fails and 50 passes. Any exception leaves the result false.
                if (pmProduto >= getNegRota().getPontuacaoMinima() || pmProduto == 0) {
                    alcancou = true;
                }
            } else
                alcancou = true;

        } catch (Exception erro) {
        }
        return alcancou;
    }

    private void doLiberarPedidos() {
        // Delegates to the shared PerPedidoCapa; doValidarPontuacao calls this only right before
        // leaving the screen.
        getPedidoCapa().doLiberarPedidos(this, getNegCliente());
    }

    private PerPedidoCapa getPedidoCapa() {
        // Created on first use and reused for the parameter load, the score query and the order
        // release.
        if (perPedidoCapa == null) {
            perPedidoCapa = new PerPedidoCapa(this);
        }
        return perPedidoCapa;
    }


    // Método sobreescrito para que o menu de opções padrão não seja exibido
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

}
