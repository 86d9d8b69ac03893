/*
 * Drives a customer's order summary screen: starting a new order, editing or deleting an existing
 * one, and refreshing the order list with the credit limit, term sales and balance labels. A new
 * order passes a same-day and delinquency check, then opens PedidoCapaView and closes the current
 * screen. An edit or delete stores tipoAcao and resumoPedido, then goes through
 * doConsultarStatusPedido. That step either calls taskProcessoFinalizado directly or lets
 * TaskConsultaStatusPedido call it later, and the callback runs a chain of blocking checks.
 * Deletion records sync and balance-history rows, adjusts the static InicialView.SaldoDesconto,
 * removes the order and reloads the list. Because tipoAcao, resumoPedido and comboBonificacao are
 * fields, one pending action at a time per instance is assumed, and comboBonificacao stays true
 * once set.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegHistoricoSaldo;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.InicialView;
import br.com.zallaza.sfvandroid.view.PedidoCapaView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GerenciaResumoPedido implements ITaskDelegate {

    public static final int TIPO_ACAO_INSERIR = 0;
    public static final int TIPO_ACAO_ALTERAR = 1;
    public static final int TIPO_ACAO_EXCLUIR = 2;

    /**
     * Only one of the two constructors sets listView and only the other sets recyclerView, so the
     * other view stays null. Methods that touch a view need the matching constructor.
     */
    Context context = null;
    NegCliente negCliente = null;
    NegParamRisco negParamRisco = null;
    PerPedidoCapa perPedidoCapa = null;
    PerPedidoItem perPedidoItem = null;
    PerResumoPedido perResumoPedido = null;
    ResumoPedido resumoPedido = null;
    TaskConsultaStatusPedido taskConsutaStatusPedido = null;

    /**
     * When true, a deletion is followed by clearing the customer's positivado flag if no orders
     * remain in the ListView.
     */
    public boolean atualizaCliente = true;

    /**
     * -1 until one of the doExecutar methods sets one of the TIPO_ACAO constants.
     * doGerenciarResultado acts only on ALTERAR and EXCLUIR.
     */
    int tipoAcao = -1;
    int erpDeOrigem = 0;
    boolean bonificacaoVenda = false;
    boolean comboBonificacao = false;

    /**
     * These three values are filled by doAtualizarTotais. The balance depends on the other two, so
     * it is only correct after they are refreshed.
     */
    double valorSaldoCliente = 0;
    double valorCreditoCliente = 0;
    double valorTotalDeVenda = 0;

    String dataHoraInicioAtendimento = "";

    ListView listView = null;

    // Bonificação escalonada.
    RecyclerView recyclerView = null;

    TextView lblValorSaldoCliente = null;
    TextView lblLimiteCreditoCliente = null;
    TextView lblValorVendaCliente = null;

    /**
     * The "0.00" pattern uses the device locale's decimal separator. The labels replace a comma
     * with a dot, so 1234.5 shown as "1234,50" becomes "R$ 1234.50".
     */
    DecimalFormat df2 = new DecimalFormat("0.00");

    public GerenciaResumoPedido(Context context, NegCliente negCliente, int erpDeOrigem, ListView listView, TextView lblValorSaldoCliente, TextView lblLimiteCreditoCliente, TextView lblValorVendaCliente, boolean bonificacaoVenda, NegParamRisco negParamRisco) {
        this.context = context;
        this.negCliente = negCliente;
        this.erpDeOrigem = erpDeOrigem;
        this.listView = listView;
        this.lblLimiteCreditoCliente = lblLimiteCreditoCliente;
        this.lblValorSaldoCliente = lblValorSaldoCliente;
        this.lblValorVendaCliente = lblValorVendaCliente;
        this.perResumoPedido = new PerResumoPedido(context);
        this.bonificacaoVenda = bonificacaoVenda;
        this.negParamRisco = negParamRisco;
    }

    public GerenciaResumoPedido(Context context, NegCliente negCliente, int erpDeOrigem, RecyclerView recyclerView, TextView lblValorSaldoCliente, TextView lblLimiteCreditoCliente, TextView lblValorVendaCliente, boolean bonificacaoVenda, NegParamRisco negParamRisco) {
        this.context = context;
        this.negCliente = negCliente;
        this.erpDeOrigem = erpDeOrigem;
        this.recyclerView = recyclerView;
        this.lblLimiteCreditoCliente = lblLimiteCreditoCliente;
        this.lblValorSaldoCliente = lblValorSaldoCliente;
        this.lblValorVendaCliente = lblValorVendaCliente;
        this.perResumoPedido = new PerResumoPedido(context);
        this.bonificacaoVenda = bonificacaoVenda;
        this.negParamRisco = negParamRisco;
    }

    /**
     * Clears any earlier resumoPedido and keeps the attendance start timestamp, which
     * isDataHoraValida compares against today's date.
     */
    public void doExecutarNovoPedido(String dataHoraInicioAtendimento) {
        this.tipoAcao = TIPO_ACAO_INSERIR;
        this.resumoPedido = null;
        this.dataHoraInicioAtendimento = dataHoraInicioAtendimento;
        doNovoPedido();
    }

    public void doExecutarAlteracaoPedido(ResumoPedido resumoPedido) {
        this.tipoAcao = TIPO_ACAO_ALTERAR;
        this.resumoPedido = resumoPedido;
        this.dataHoraInicioAtendimento = "";
        doConsultarStatusPedido();
    }

    public void doExecutarExclusaoPedido(ResumoPedido resumoPedido) {
        this.tipoAcao = TIPO_ACAO_EXCLUIR;
        this.resumoPedido = resumoPedido;
        this.dataHoraInicioAtendimento = "";
        doConsultarStatusPedido();
    }

    /**
     * Same as a normal exclusion, except that doGerenciarExclusao takes the combo path: it deletes
     * through deletarPedidoComboBonificacao and clears the RecyclerView.
     */
    public void doExecutarExclusaoPedidoComboBonificacao(ResumoPedido resumoPedido) {
        this.tipoAcao = TIPO_ACAO_EXCLUIR;
        this.resumoPedido = resumoPedido;
        this.dataHoraInicioAtendimento = "";
        this.comboBonificacao = true;
        doConsultarStatusPedido();
    }

    private void doNovoPedido() {
        if (isLiberadoParaNovoPedido()) {
            doAbrirPedidoCapa();
        }
    }

    /**
     * Checks run in order and only the first failure is reported. A wrong date is reported even
     * when the customer would also be blocked for delinquency.
     */
    private boolean isLiberadoParaNovoPedido() {
        boolean isLiberadoParaNovoPedido = false;
        if (!isDataHoraValida()) {
            srvFuncoes.mensagem(this.context, "Não é possível realizar o pedido para este cliente porque a data em que o atendimento foi iniciado é diferente da data atual. Volte ao menu Atender e recomece o atendimento!");
        } else if (!isLiberaColetaInadimplente())
            srvFuncoes.mensagem(this.context, "Não é possível realizar venda para este cliente por motivo de inadimplência!!");
        else
            isLiberadoParaNovoPedido = true;
        return isLiberadoParaNovoPedido;
    }

    private boolean isDataHoraValida() {
        // A substring test: the stored start timestamp must contain today's short date as returned
        // by srvFuncoes.retornarDataCurtaAtual.
        return this.dataHoraInicioAtendimento.contains(srvFuncoes.retornarDataCurtaAtual());
    }

    /**
     * With no route, or an empty route code, the customer is allowed. With route code "R" and risk
     * parameters present, the rule uses the risk parameter's coletaInad: "S" or "A" allow, "N"
     * allows unless the customer's situacao is "I", and anything else blocks. "R" without risk
     * parameters allows. Otherwise the same S/A/N rule is applied to the route's own code. For
     * example, route "N" with situacao "I" is blocked.
     */
    private boolean isLiberaColetaInadimplente() {
        NegRota negRota = negCliente.getNegRota();
        if (negRota == null)
            return true;
        if (negCliente.getNegRota().getColetaInadimplente().equals(""))
            return true;

        boolean liberado = true;
        if (negCliente.getNegRota().getColetaInadimplente().equals("R")) {
            if (this.negParamRisco != null) {
                if (!(this.negParamRisco.getColetaInad().equals("S") || this.negParamRisco.getColetaInad().equals("A") || (this.negParamRisco.getColetaInad().equals("N") && !negCliente.getSituacao().equals("I"))))
                    liberado = false;
                return liberado;
            }
        }
        if (negCliente.getNegRota().getColetaInadimplente().equals("R") && this.negParamRisco == null)
            return true;
        if (!(negCliente.getNegRota().getColetaInadimplente().equals("S") || negCliente.getNegRota().getColetaInadimplente().equals("A") || (negCliente.getNegRota().getColetaInadimplente().equals("N") && !negCliente.getSituacao().equals("I"))))
            liberado = false;
        return liberado;
    }

    /**
     * An order that already issued a promissória is rejected before any query. An order already
     * flagged as invoiced locally skips the task and calls the callback at once with 2. Otherwise
     * the task runs asynchronously and the decision happens later in taskProcessoFinalizado.
     * Exceptions here are discarded.
     */
    private void doConsultarStatusPedido() {
        try {
            if (this.resumoPedido != null) {
                if (!this.resumoPedido.isPromissoriaEmitida()) {
                    this.taskConsutaStatusPedido = null;
                    this.taskConsutaStatusPedido = new TaskConsultaStatusPedido(this.context, this.resumoPedido);
                    this.taskConsutaStatusPedido.delegate = this;
                    if (this.resumoPedido.isPedidoFaturado())
                        this.taskConsutaStatusPedido.delegate.taskProcessoFinalizado(2);
                    else this.taskConsutaStatusPedido.execute();
                } else srvFuncoes.mensagem(this.context, "Pedido bloqueado já emitiu promissória!!");
            } else srvFuncoes.mensagem(this.context, "Selecione um pedido!!");
        } catch (Exception ignored) {
        }
    }

    /**
     * Every result other than 2 is treated as not invoiced. The task reference is released after
     * handling, so a new query creates a fresh task.
     */
    @Override
    public void taskProcessoFinalizado(Integer resultado) {
        // 2 indica pedido faturado
        if (resultado == 2)
            doGerenciarAcaoPedido(true);
        else doGerenciarAcaoPedido(false);
        this.taskConsutaStatusPedido = null;
    }

    /**
     * Checks run in a fixed order and the first match shows its message and leaves the order
     * invalid. In the balance check, an order that generated "+" balance is blocked when its
     * valorSaldo exceeds SaldoDesconto plus limiteFlexivel. For example, 80 > 50 + 20 blocks it.
     */
    private void doGerenciarAcaoPedido(boolean isPedidoFaturadoNovaConsulta) {
        boolean isPedidoValido = false;
        try {
            if (isPedidoFaturadoNovaConsulta)
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque já foi faturado!!");
            else if (isPedidoComDanfeEmitido())
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque está em processo de emissão do DANFE simplificado.");
            else if (isPedidoPossuiIdBonificacaoSap())
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque tem pedido de bonificação percentual ligado a ele.");
            else if (isPedidoPossuiIdBonificacao())
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque tem pedido de bonificação ligado a ele, exclua o pedido de bonificação e tente novamente.");
            else if (isPedidoPossuiIdTroca())
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque tem pedido de troca ligado a ele, exclua o pedido de troca e tente novamente.");
            else if (isOperacaoBonificacaoPercentual() && this.tipoAcao == TIPO_ACAO_EXCLUIR)
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser excluido porque é do tipo bonificação percentual.");
            else if (this.resumoPedido.OperacaoSaldo.equals("+") && this.resumoPedido.getValorSaldo() > (InicialView.SaldoDesconto + PedidoCapaView.limiteFlexivel))
                srvFuncoes.mensagem(this.context, "Este pedido não pode ser alterado ou excluido porque o saldo flexível gerado é menor que o saldo atual!!");
            else if (this.resumoPedido.isBloqueado()) isPedidoValido = true;
            else isPedidoValido = true;
            // Runs whether or not a check failed, so an invoiced result from the new query is
            // saved even when the action is refused.
            doAtualizarStatusPedido(isPedidoFaturadoNovaConsulta);
            this.doGerenciarResultado(isPedidoValido);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a valid order reaches an action: ALTERAR reopens the order header screen and EXCLUIR
     * deletes the order.
     */
    private void doGerenciarResultado(boolean isPedidoValido) {
        if (isPedidoValido && this.tipoAcao == TIPO_ACAO_ALTERAR)
            doAbrirPedidoCapa();
        else if (isPedidoValido && this.tipoAcao == TIPO_ACAO_EXCLUIR)
            doLiberarExclusao();
    }

    /**
     * Assumes the context is an Activity. The current screen is finished after the new one starts,
     * and a failed cast or start is silently ignored.
     */
    private void doAbrirPedidoCapa() {
        try {
            ((Activity) this.context).startActivity(new Intent(this.context, PedidoCapaView.class));
            ((Activity) this.context).finish();
        } catch (Exception ignored) {
        }
    }

    /**
     * If the deletion throws, the exception reaches doGerenciarAcaoPedido's catch, so this success
     * message is not shown.
     */
    private void doLiberarExclusao() {
        doGerenciarExclusao();
        srvFuncoes.mensagem(this.context, "Pedido excluido com sucesso!");
    }

    /**
     * Sync and balance-history records are written from resumoPedido before the order row is
     * deleted. The positivado check runs last, after the list has been reloaded without the order.
     */
    private void doGerenciarExclusao() {
        doGerenciarExclusaoSincronia();
        /**
         * Gerenciar histórico de saldo para permitir colocar novamente este valor como saldo flexivel.
         */
        if (resumoPedido.getIdTipoOperacao() == 2 && doVerificaPedidoBonificacaoFlexivel()) {
            // For operation type 2 with flexible bonus enabled, the order total is returned to the
            // flexible balance. A "+" history row is written and SaldoDesconto grows by the same
            // amount.
            NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
            negHistSaldo.setNegRota(this.resumoPedido.getNegCliente().getNegRota());
            negHistSaldo.setIdCliente(this.resumoPedido.getNegCliente().getId());
            negHistSaldo.setOperacao("+");
            negHistSaldo.setValor("" + this.resumoPedido.getValorTotalPedido());
            negHistSaldo.setPedido("" + this.resumoPedido.getIdPedido());
            negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
            PerSincronia sinc = new PerSincronia(this.context);
            sinc.doInserirHistSaldo(negHistSaldo);
            InicialView.SaldoDesconto += resumoPedido.ValorTotalPedido;
        }

        // For operation type 3, the order's items are read before the order is deleted and removed
        // from truck stock.
        if (this.resumoPedido.getIdTipoOperacao() == 3) {
            List<NegPedidoItem> items = this.perResumoPedido.getItensDevolucao(this.resumoPedido);
            this.getPerPedidoItem().deleteItemEstoqueCaminhao(items);
        }

        // Reverses the balance movement the order made. An order that added 30 ("+") writes a "-"
        // 30 row and lowers SaldoDesconto by 30, and the opposite case raises it. Nothing is
        // written when valorSaldo is 0 or less.
        if (this.resumoPedido.valorSaldo > 0) {
            NegHistoricoSaldo negHistSaldo = new NegHistoricoSaldo();
            negHistSaldo.setNegRota(this.resumoPedido.getNegCliente().getNegRota());
            negHistSaldo.setIdCliente(this.resumoPedido.getNegCliente().getId());
            negHistSaldo.setOperacao(this.resumoPedido.OperacaoSaldo.equals("+") ? "-" : "+");
            negHistSaldo.setValor("" + this.resumoPedido.valorSaldo);
            negHistSaldo.setPedido("" + this.resumoPedido.getIdPedido());
            negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
            PerSincronia sinc = new PerSincronia(this.context);
            sinc.doInserirHistSaldo(negHistSaldo);
            if (this.resumoPedido.OperacaoSaldo.equals("+"))
                InicialView.SaldoDesconto -= this.resumoPedido.valorSaldo;
            else InicialView.SaldoDesconto += this.resumoPedido.valorSaldo;
        }

        // The normal path reloads the ListView, which doRemoverFlagPositivado reads next. The
        // combo path only clears the RecyclerView adapter.
        if (!comboBonificacao) {
            this.getPedidoCapa().deletarPedido(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido());
            getListaDePedidos();
        } else {
            this.getPedidoCapa().deletarPedidoComboBonificacao(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido());
            this.recyclerView.setAdapter(null);
        }
        if (this.atualizaCliente)
            doRemoverFlagPositivado();
    }

    /**
     * True only when the customer both uses escalated bonus and may type bonus values.
     */
    private boolean doVerificaPedidoBonificacaoFlexivel() {
        boolean result = false;
        boolean bonifEscalonada = getPedidoCapa().isUtilizaBonificacaoEscalonada(resumoPedido.negCliente);
        boolean permiteDigitarBonif = getPedidoCapa().isPermitiDigitarBonificacao(resumoPedido.negCliente);
        if (bonifEscalonada && permiteDigitarBonif) {
            result = true;
        }
        return result;
    }

    private void doRemoverFlagPositivado() {
        // A null adapter or an empty one both count as no remaining orders, which clears the
        // customer's positivado flag.
        if (this.listView.getAdapter() == null || this.listView.getAdapter().getCount() == 0) {
            PerResumoPedido perResumoPedido = new PerResumoPedido(this.context);
            perResumoPedido.doDesmarcarFlagPositivado(this.resumoPedido.getNegCliente());
        }
    }

    /**
     * Builds a type-1 sync record for the order. Whether it was already sent is read before the
     * record is removed, because the removal would lose that information. When it had been sent,
     * the same object is re-queued as type 2. It carries "cnpj;idCliente;dataPedido;idPedido" as
     * its ws string.
     */
    private void doGerenciarExclusaoSincronia() {
        PerSincronia perSincronia = new PerSincronia(this.context);

        NegSincronia negSincronia = new NegSincronia();
        negSincronia.setNegRota(this.resumoPedido.getNegCliente().getNegRota());
        negSincronia.setIdCliente(this.resumoPedido.getNegCliente().getId());
        negSincronia.setIdObjeto(this.resumoPedido.getIdPedido());
        negSincronia.setIdTipoObjeto(1);
        negSincronia.setLabel(this.resumoPedido.getNegCliente().getNomeFantasia() + " - Ped: " + this.resumoPedido.getIdPedido());
        boolean enviado = perSincronia.isRegistroEnviadoComSucesso(negSincronia);
        perSincronia.doExcluirEnviado(negSincronia);
        if (enviado) {
            String cnpjEmpresa = this.resumoPedido.getNegCliente().getNegRota().getNegEmpresa().getCnpj();
            String idCliente = this.resumoPedido.getNegCliente().getId();
            String dataPedido = this.resumoPedido.getDataPedido();
            int idAtendimento = this.resumoPedido.getIdPedido();
            String ws = cnpjEmpresa + ";" + idCliente + ";" + dataPedido + ";" + idAtendimento;
            negSincronia.setWsString(ws);
            negSincronia.setIdTipoObjeto(2);
            perSincronia.doInserir(negSincronia);
        }
    }

    /**
     * Writes the invoiced flag ("S") only when the local record was not yet invoiced and the new
     * query says it is, so an already-flagged order is not rewritten.
     */
    private void doAtualizarStatusPedido(boolean isPedidoFaturadoNovaConsulta) {
        if (!this.resumoPedido.isPedidoFaturado()) {
            if (isPedidoFaturadoNovaConsulta) {
                this.resumoPedido.setPedidoFaturado(true);
                this.getPedidoCapa().doAlterarStatusPedidoFaturado(this.resumoPedido, "S");
            }
        }
    }

    private boolean isPedidoComDanfeEmitido() {
        return false;
    }

    /**
     * Only queried when the ERP origin is 3; other origins return false without a lookup.
     */
    private boolean isPedidoPossuiIdBonificacaoSap() {
        boolean isPedidoTemIdBonificacaoSap = false;
        if (this.erpDeOrigem == 3)
            isPedidoTemIdBonificacaoSap = this.getPedidoCapa().isPedidoTemBonificacaoSap(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido());
        return isPedidoTemIdBonificacaoSap;
    }

    /**
     * The bonus and exchange checks run only when bonificacaoVenda is set. They differ only in the
     * type argument passed, "2" or "3".
     */
    private boolean isPedidoPossuiIdBonificacao() {
        boolean isPedidoTemIdBonificacao = false;
        if (this.bonificacaoVenda) {
            isPedidoTemIdBonificacao = this.getPedidoCapa().isPedidoTemBonifTroca(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido(), "2");
        }
        return isPedidoTemIdBonificacao;
    }

    private boolean isPedidoPossuiIdTroca() {
        boolean isPedidoTemIdTroca = false;
        if (this.bonificacaoVenda) {
            isPedidoTemIdTroca = this.getPedidoCapa().isPedidoTemBonifTroca(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido(), "3");
        }
        return isPedidoTemIdTroca;
    }

    /**
     * Bonus-percentage is detected only for ERP origin 3 when the SAP operation type of the order
     * is 5.
     */
    private boolean isOperacaoBonificacaoPercentual() {
        boolean isOperacaoBonificacaoPercentual = false;
        if (this.erpDeOrigem == 3) {
            int tipoOpercao = this.getPedidoCapa().getTipoOperacaoSap(this.context, this.resumoPedido.getNegCliente(), this.resumoPedido.getIdPedido());
            if (tipoOpercao == 5)
                isOperacaoBonificacaoPercentual = true;
        }
        return isOperacaoBonificacaoPercentual;
    }

    /**
     * Created lazily on first use and reused for the life of this object.
     */
    private PerPedidoCapa getPedidoCapa() {
        if (this.perPedidoCapa == null)
            this.perPedidoCapa = new PerPedidoCapa(this.context);
        return this.perPedidoCapa;
    }

    private PerPedidoItem getPerPedidoItem() {
        if (this.perPedidoItem == null)
            this.perPedidoItem = new PerPedidoItem(this.context);
        return this.perPedidoItem;
    }

    /**
     * Requires the ListView constructor. The totals are refreshed even when no orders are found,
     * and any exception is swallowed, leaving the screen as it was.
     */
    public void getListaDePedidos() {
        try {
            List<ResumoPedido> lista = this.perResumoPedido.getListaDePedidos(this.negCliente);
            if (lista != null && lista.size() > 0) {
                AdapterViewResumoPedido adapter = new AdapterViewResumoPedido(this.context, lista);
                this.listView.setAdapter(adapter);
            } else this.listView.setAdapter(null);
            doAtualizarTotais(this.lblValorSaldoCliente, this.lblLimiteCreditoCliente, this.lblValorVendaCliente);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the list fetched from persistence, which may be null when nothing is found or the
     * lookup throws. The totals are refreshed as in getListaDePedidos.
     */
    public List<ResumoPedido> getListaDePedidosBonificacao() {
        List<ResumoPedido> lista = null;
        try {
            lista = this.perResumoPedido.getListaDePedidosBonificacao(this.negCliente);
            List<NegPedidoItem> listaItens = new ArrayList<>();
            if (lista != null && lista.size() > 0) {
                AdapterViewResumoBonificacaoEscalonada adapter = new AdapterViewResumoBonificacaoEscalonada(this.context, listaItens);
                this.recyclerView.setAdapter(adapter);
            } else this.recyclerView.setAdapter(null);
            doAtualizarTotais(this.lblValorSaldoCliente, this.lblLimiteCreditoCliente, this.lblValorVendaCliente);
        } catch (Exception e) {
        }
        return lista;
    }

    /**
     * Order matters: the limit and the term-sales total must be loaded before the balance is
     * derived from them.
     */
    private void doAtualizarTotais(TextView lblValorSaldoCliente, TextView lblLimiteCreditoCliente, TextView lblValorVendaCliente) {
        getLimiteDeCreditoCliente(lblLimiteCreditoCliente);
        getSaldoDeVendaCliente(lblValorVendaCliente);
        getTotalSaldoCreditoVendaCliente(lblValorSaldoCliente);
    }

    /**
     * A zero credit limit makes the balance equal the sales total. Otherwise it is the limit minus
     * sales, so a limit of 1000 with sales of 250.5 shows "R$ 749.50", and it can go negative.
     */
    private void getTotalSaldoCreditoVendaCliente(TextView lblValorSaldoCliente) {
        if (this.valorCreditoCliente == 0)
            this.valorSaldoCliente = this.valorTotalDeVenda;
        else
            this.valorSaldoCliente = this.valorCreditoCliente - this.valorTotalDeVenda;
        lblValorSaldoCliente.setText("R$ " + this.df2.format(this.valorSaldoCliente).replace(",", "."));
    }

    private void getLimiteDeCreditoCliente(TextView lblLimiteCreditoCliente) {
        this.valorCreditoCliente = this.negCliente.getLimiteDeCredito();
        lblLimiteCreditoCliente.setText("R$ " + this.df2.format(this.valorCreditoCliente).replace(",", "."));
    }

    private void getSaldoDeVendaCliente(TextView lblValorVendaCliente) {
        // Sums the customer's term-sale orders for today's short date.
        this.valorTotalDeVenda = this.perResumoPedido.getValorPedidosVendaAPrazoLog(this.negCliente, srvFuncoes.retornarDataCurtaAtual());
        lblValorVendaCliente.setText("R$ " + this.df2.format(this.valorTotalDeVenda).replace(",", "."));
    }

    /**
     * Returns the balance from the last doAtualizarTotais, or 0 if the totals were never
     * refreshed.
     */
    public double getTotalSaldoCreditoVendaCliente() {
        return this.valorSaldoCliente;
    }
}
