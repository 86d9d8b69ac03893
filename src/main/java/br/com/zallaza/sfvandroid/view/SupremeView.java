/*
 * Base activity for the app's screens, with every shared business object kept in static fields of
 * InicialView so each screen reads and writes the same instances. On each resume it first clears
 * the objects that belong to the resumed screen's flow. It then checks the system date when a
 * route is loaded and mandatory data loading applies, and finally checks the work-hours lock,
 * which may replace the current screen with ExpedienteView. The three rule helpers at the end
 * combine system parameters with the current operation type to choose how products are validated
 * or listed.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.GerenciaExpediente;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

/*
 * Classe contendo as propriedades globais
 * que todas as views devem herdar
 */
public class SupremeView extends Activity {

    /**
     * Order matters: shared objects are reset before the validations run. Any exception thrown by
     * these steps is discarded, so super.onResume is still reached.
     */
    @Override
    protected void onResume()
    {
        try {
            // Runs before the validations so they never see objects left over from the previous
            // pass through the same screen.
            this.doGerenciarInstanciasDosObjetos();

            /* Somente verificar carga de dados obrigatória se tiver rota */
            if( this.isCargaDadosObrigatoria() )
                this.doValidarData();

            // Runs whether or not a route exists, unlike the date check above.
            this.doValidarHorario();

        } catch (Exception e) {

        }

        // Called last, after checks that may already have started another activity and finished
        // this one.
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void doGerenciarAvisoVersaoDeTeste()
    {
        if(this.getClass() == AtenderView.class
           || this.getClass() == PedidoCapaView.class
           || this.getClass() == MenuPrincipalView.class
           || this.getClass() == AcertoGeralView.class )
            this.doAvisoVersaoDeTeste();
    }

    /**
     * Compares the exact runtime class, so a subclass of one of these views matches no branch. For
     * example, resuming MenuPrincipalView sets the shared client and visit day to null, so the
     * next screen that reads them gets null until they are set again.
     */
    private void doGerenciarInstanciasDosObjetos()
    {
        if (this.getClass() == MenuPrincipalView.class)
        {
            this.setNegCliente(null);
            this.setDiaDeVisita(null);
        }
        else if (this.getClass() == AtenderView.class)
        {
            this.setNegAtendimento(null);
            this.setNegAcerto(null);
        }
        else if (this.getClass() == ResumoPedidoView.class)
        {
            this.setNegOperacao(null);
            this.setNegTabelaDePreco(null);
            this.setNegPedidoCapa(null);
        }
    }

    /**
     * Returns false without touching persistence when no route is loaded. Otherwise it builds a
     * new PerInicial on each call and lets it decide for the current route.
     */
    protected boolean isCargaDadosObrigatoria()
    {
        /* Somente verificar carga de dados obrigatória se tiver rota */
        if( this.getNegRota() != null )
        {
            PerInicial objPerInicial = new PerInicial(this);
            return objPerInicial.isCagaDeDadosObrigatoria(this.getNegRota());
        }

        return false;
    }

    /**
     * The list type lives on the shared system-parameter object, so changing it here changes it
     * for every screen.
     */
    public String getTipoLista()
    {
        return this.getNegParametroSistema().getTipoListaAtendimento();
    }

    public void setTipoLista( String strTipoLista )
    {
        this.getNegParametroSistema().setTipoListaAtendimento(strTipoLista);
    }

    /**
     * This accessor and each one below it read or write a static field of InicialView, not a field
     * of this activity. A value set from one screen is visible to all others and stays until it is
     * overwritten or the process ends.
     */
    public GerenciaExpediente getGerenciaExpediente()
    {
        return InicialView.gerenciaExpediente;
    }

    public void setGerenciaExpediente(GerenciaExpediente gerenciaExpediente)
    {
        InicialView.gerenciaExpediente = gerenciaExpediente;
    }

    public NegParametroSistema getNegParametroSistema()
    {
        return InicialView.negParametroSistema;
    }

    public NegFinanceiro getNegFinanceiro()
    {
        return InicialView.negFinanceiro;
    }
    public void setNegFinanceiro(NegFinanceiro negFinanceiro)
    {
        InicialView.negFinanceiro = negFinanceiro;
    }

    public NegDocumentoFiscal getNegDocumentoFiscal()
    {
        return InicialView.negDocumentoFiscal;
    }
    public void setNegDocumentoFiscal(NegDocumentoFiscal negDocumentoFiscal)
    {
        InicialView.negDocumentoFiscal = negDocumentoFiscal;
    }

    public NegPedidoCapa getNegPedidoCapa()
    {
        return InicialView.negPedidoCapa;
    }
    public void setNegPedidoCapa(NegPedidoCapa objNegPedidoCapa)
    {
        InicialView.negPedidoCapa = objNegPedidoCapa;
    }

    public NegAcerto getNegAcerto()
    {
        return InicialView.negAcerto;
    }
    public void setNegAcerto(NegAcerto negAcerto)
    {
        InicialView.negAcerto = negAcerto;
    }

    public NegOperacao getNegOperacao()
    {
        return InicialView.negOperacao;
    }
    public void setNegOperacao(NegOperacao objNegOperacao)
    {
        InicialView.negOperacao = objNegOperacao;
    }

    public  NegTabelaDePreco getNegTabelaDePreco()
    {
        return InicialView.negTabelaDePreco;
    }
    public void setNegTabelaDePreco(NegTabelaDePreco objNegTabelaDePreco)
    {
        InicialView.negTabelaDePreco = objNegTabelaDePreco;
    }

    public NegRota getNegRota()
    {
        return InicialView.negRota;
    }
    public void setNegRota(NegRota objNegRota)
    {
        InicialView.negRota = objNegRota;
    }

    public NegCliente getNegCliente()
    {
        return InicialView.negCliente;
    }
    public void setNegCliente(NegCliente objNegCliente)
    {
        InicialView.negCliente = objNegCliente;
    }

    public NegParamRisco getNegParamRisco()
    {
        return InicialView.negParamRisco;
    }
    public void setNegParamRisco(NegParamRisco objNegParamRisco)
    {
        InicialView.negParamRisco = objNegParamRisco;
    }

    public NegAtendimento getNegAtendimento()
    {
        return InicialView.negAtendimento;
    }
    public void setNegAtendimento(NegAtendimento negAtendimento) {
        InicialView.negAtendimento = negAtendimento;
    }

    public NegPreCadastro getNegPreCadastro()
    {
        return InicialView.negPreCadastro;
    }
    public void setNegPreCadastro(NegPreCadastro objNegPreCadastro)
    {
        InicialView.negPreCadastro = objNegPreCadastro;
    }

    public void setDiaDeVisita(DiaDeVisita diaDeVisita)
    {
        InicialView.diaDeVisita = diaDeVisita;
    }
    public DiaDeVisita getDiaDeVisita()
    {
        return InicialView.diaDeVisita;
    }

    public void setMotivoTroca(NegGenerica motivoTroca)
    {
        InicialView.motivoTroca = motivoTroca;
    }
    public NegGenerica getMotivoTroca()
    {
        return InicialView.motivoTroca;
    }

    /**
     * Valida o horário em relação ao expediente configurado;
     * se houver bloqueio, redireciona para a tela de expediente
     */
    protected void doValidarHorario() {
        // Does nothing when no expediente manager is set. formatarTempoRestante is called before
        // the lock is read.
        try {
            if (this.getGerenciaExpediente() != null) {
                this.getGerenciaExpediente().formatarTempoRestante();
                if (this.getGerenciaExpediente().getBloqueio())
                    if (this.getClass() != ExpedienteView.class) {
                        startActivity(new Intent(this, ExpedienteView.class));
                        // Finishing removes the locked screen from the back stack, so Back from
                        // ExpedienteView cannot return to it.
                        finish();
                    }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Two mutually exclusive cases are checked. If the stored start-up date differs from today's
     * validation date, the app shows a dialog that closes the whole process. Otherwise, if
     * InicialView.dataCorreta differs from the device's current short date, the user is told the
     * correct date and sent back to InicialView. Neither dialog can be cancelled, so its OK button
     * is the only way out. The two cases use different srvFuncoes date functions.
     */
    private void doValidarData() {
        try {

            // The empty-string checks skip the conflict case whenever either date is unknown.
            if (!this.getNegParametroSistema().getDataDeInicializacaoDoSistema().equals(srvFuncoes.retornarDataCurtaAtualValidacao())
                    && !this.getNegParametroSistema().getDataDeInicializacaoDoSistema().equals("")
                    && !srvFuncoes.retornarDataCurtaAtualValidacao().equals("")) {

                AlertDialog.Builder alerta = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
                alerta.setIcon(R.drawable.iconlogo);
                alerta.setTitle("Atenção");
                alerta.setCancelable(false);
                alerta.setMessage("O SFV detectou um conflito na data de abertura do sistema. Isso ocorre quando o sistema não é encerrado ao final do expediente de trabalho do dia anterior.\nO sistema será encerrado agora e você deve iniciá-lo novamente.");
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process, which also discards every static field held in
                        // InicialView.
                        System.exit(0);
                    }
                });
                alerta.show();

            } else if (!InicialView.dataCorreta.equals(srvFuncoes.retornarDataCurtaAtual())) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this, android.app.AlertDialog.THEME_HOLO_LIGHT);
                alerta.setTitle("Aviso");
                alerta.setCancelable(false);
                alerta.setIcon(R.drawable.iconlogo);
                alerta.setMessage("Corrija a data do smartphone para continuar, data correta: " + InicialView.dataCorreta
                                  + ".");
                alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // SupremeView.this is needed because inside the anonymous listener, this
                        // refers to the listener.
                        startActivity(new Intent(SupremeView.this, InicialView.class));
                        finish();
                    }
                });
                alerta.show();
            }
        } catch (Exception e) {
        }
    }

    private void doAvisoVersaoDeTeste() {
        if("8.4.1.1".contains("7.0.0."))
        {
            AlertDialog.Builder alerta = new AlertDialog.Builder(this);
            alerta.setTitle("Aviso");
            alerta.setCancelable(false);
            alerta.setIcon(R.drawable.iconlogo);
            alerta.setMessage("Esta é uma versão exclusiva para testes e irá expirar dentro de alguns dias. Por favor, atualize para a versão de produção mais recente do sistema o quanto antes!!");
            alerta.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });
            alerta.show();
        }
    }

    /**
     * Does nothing when the background thread has not been created yet.
     */
    public void setPausarPing(boolean booPausarPing)
    {
        if(InicialView.threadMaster != null)
            InicialView.threadMaster.setPausarPing(booPausarPing);
    }

    /**
     * True only when both stock and return validation are enabled and the operation type is 3.
     * When either flag is false, evaluation stops before the operation is read.
     */
    public boolean isValidaEstValidaDev()
    {
        return this.getNegParametroSistema().isValidaEstoquePe()
                && this.getNegParametroSistema().isValidaDevolucaoPe()
                && this.getNegOperacao().getTipoOperacao() == 3;
    }

    /**
     * With stock validation on, types 3 and 10 are excluded. For example, type 5 gives true and
     * type 10 gives false.
     */
    public boolean isBuscaProdutosManifesto()
    {
        return this.getNegParametroSistema().isValidaEstoquePe()
                && this.getNegOperacao().getTipoOperacao() != 3
                && this.getNegOperacao().getTipoOperacao() != 10;
    }

    /**
     * Type 10 always gives true whatever the flags are. Type 3 gives true only when return
     * validation is enabled. With the flag on and type 3, this is true while
     * isBuscaProdutosManifesto is false.
     */
    public boolean isBuscaProdutosUltimoPedido()
    {
        return (this.getNegParametroSistema().isValidaDevolucaoPe()
                && this.getNegOperacao().getTipoOperacao() == 3)
                || this.getNegOperacao().getTipoOperacao() == 10;
    }

}
