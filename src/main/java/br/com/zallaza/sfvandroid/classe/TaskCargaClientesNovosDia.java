/*
 * Downloads the new clients of a route for a company CNPJ, turns the JSON answer into
 * NegClienteDia objects and inserts or updates each one through PerManutencao, then reports a
 * result code to a delegate. onPreExecute creates the persistence object and the progress dialog
 * on the UI thread. doInBackground checks connectivity, shows the dialog with publishProgress(1),
 * calls the service and stores the rows. onPostExecute passes the kept message to
 * srvFuncoes.alerta, closes the dialog and hands the code to delegate, which must be set before
 * the task finishes.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegClienteDia;
import br.com.zallaza.sfvandroid.persistencia.PerManutencao;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskCargaClientesNovosDia extends AsyncTask<Void, Integer, Integer> {

    Context context = null;
    private String codRota = null;
    /**
     * Sent unchanged to getClientesNovos together with codRota.
     */
    private String cnpjEmpresa = null;
    public ITaskDelegate delegate = null;
    PerManutencao perManutencao = null;
    ProgressDialog dialog = null;
    /**
     * Outcome text. Whether it is empty also decides if doFinalizarCargaVerificarSucesso reports
     * success.
     */
    String mensagemCargaDeDados = "";
    public final int FALHA_CARGA_DE_DADOS = 0;
    public final int SUCESSO_CARGA_DE_DADOS = 1;
    /**
     * Starts as failure. Only a load that stores at least one row, or the final check, switches it
     * to success.
     */
    int resultadoCargaDeDados = FALHA_CARGA_DE_DADOS;

    public TaskCargaClientesNovosDia(Context context, String rota, String cnpjEmp) {
        this.context = context;
        this.codRota = rota;
        this.cnpjEmpresa = cnpjEmp;
    }

    @Override
    public void onPreExecute() {
        setGerenciaInstanciaPersistencia();
        getInstanciaDialog();
        super.onPreExecute();
    }

    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setTitle("Aguarde");
                dialog.setIcon(R.drawable.iconlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
            }
        } catch (Exception err) {

        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    @Override
    public Integer doInBackground(Void... params) {

        // Runs off the UI thread. The dialog is driven through publishProgress, and the outcome is
        // handed back in the two shared fields.
        doRealizarCargaDeDados();
        return resultadoCargaDeDados;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);

        doShowMessage();
        // This runs after the background work, so the posted update ends in setDialog(0), which
        // only closes the dialog.
        publishProgress(0);

        // Throws NullPointerException if no delegate was assigned.
        delegate.taskProcessoFinalizado(resultadoCargaDeDados);
    }

    private void doShowMessage() {
        if (mensagemCargaDeDados.length() > 0) {
            srvFuncoes.alerta(context, "Atenção", mensagemCargaDeDados, "OK");
        }
    }

    private void doRealizarCargaDeDados() {
        try {
            // When offline the service is never called. The message set here also keeps the final
            // success check from doing anything.
            if (srvFuncoes.isConected(context)) {
                doExecutarCarga();

            } else {
                mensagemCargaDeDados = "Favor verificar sua conexão";
                doFinalizarProcesso(mensagemCargaDeDados);
            }

            // Skipped when an exception escapes doExecutarCarga; the catch below sets the message
            // instead.
            doFinalizarCargaVerificarSucesso();
        } catch (Exception err) {
            // Reached by exceptions that doExecutarCarga does not catch itself. A null service
            // answer and the RuntimeException from setListaClientesDia, whose cause is a
            // JSONException, both give the generic load error here.
            doFinalizarProcessoException(err);
        }
    }

    private void doExecutarCarga() {
        srvWebService webService = new srvWebService();

        // Shows the "Recebendo clientes..." dialog before the blocking service call.
        publishProgress(1);
        String dados = webService.getClientesNovos(codRota, cnpjEmpresa);

        setGerenciaInstanciaPersistencia();
        try {

            if (!dados.equals("")) {
                JSONObject jsonRetorno = new JSONObject(dados);
                // The rows must sit under the key Table1. A missing key throws JSONException,
                // which is caught below.
                JSONArray jArray = jsonRetorno.getJSONArray("Table1");
                String msg = "";
                // An empty array, or a first row whose EMP_ID is null, is treated as no clients
                // and leaves the result at failure.
                if (jArray.length() > 0 && !jArray.getJSONObject(0).isNull("EMP_ID")) {
                    int retorno = doPersistirDados(setListaClientesDia(jArray));
                    if (retorno > 0) {
                        // The count is the number of rows PerManutencao accepted; for example, 1
                        // gives "1 atualizado!" and 3 gives "3 atualizados!".
                        msg = retorno + " atualizado" + (retorno == 1 ? "!" : "s!");
                        resultadoCargaDeDados = SUCESSO_CARGA_DE_DADOS;
                    } else {
                        // Rows were parsed but none was stored, so the result stays at failure.
                        msg = "Nenhum novo cliente encontrado";
                    }
                } else {
                    msg = "Nenhum cliente encontrado";
                }
                doFinalizarProcesso(msg);
            } else {
                // getClientesNovos answers "" when the call failed.
                doFinalizarProcesso("Erro ao realizar a carga de dados!!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse errors and a missing Table1 end here. They only set the message, and the
            // result stays at failure.
            doFinalizarProcessoException(e);
        }
    }

    /**
     * Every key is required. A missing key, or a non-numeric value for a getDouble field, throws
     * JSONException. That ends the loop and fails the whole load, so no rows are kept.
     */
    private List<NegClienteDia> setListaClientesDia(JSONArray jArray) {
        List<NegClienteDia> lista = new ArrayList<NegClienteDia>();

        try {
            for (int i = 0; i < jArray.length(); i++) {
                NegClienteDia negClienteDia = new NegClienteDia();
                // Each field is read by key from the same row object. Fields read with getDouble
                // are stored as numbers; the rest are stored as strings.
                negClienteDia.setEmpId(jArray.getJSONObject(i).getString("EMP_ID"));
                negClienteDia.setRota(jArray.getJSONObject(i).getString("ROTA"));
                negClienteDia.set_id(jArray.getJSONObject(i).getString("_id"));
                negClienteDia.setDescricao(jArray.getJSONObject(i).getString("DESCRICAO"));
                negClienteDia.setFantasia(jArray.getJSONObject(i).getString("FANTASIA"));
                negClienteDia.setEndereco(jArray.getJSONObject(i).getString("ENDERECO"));
                negClienteDia.setFone(jArray.getJSONObject(i).getString("FONE"));
                negClienteDia.setLivroVis(jArray.getJSONObject(i).getString("LIVRO_VIS"));
                negClienteDia.setSeqVisA(jArray.getJSONObject(i).getDouble("SEQ_VIS_A"));
                negClienteDia.setSeqVisB(jArray.getJSONObject(i).getDouble("SEQ_VIS_B"));
                negClienteDia.setSeqVisC(jArray.getJSONObject(i).getDouble("SEQ_VIS_C"));
                negClienteDia.setSeqVisD(jArray.getJSONObject(i).getDouble("SEQ_VIS_D"));
                negClienteDia.setSeqVisE(jArray.getJSONObject(i).getDouble("SEQ_VIS_E"));
                negClienteDia.setSeqVisF(jArray.getJSONObject(i).getDouble("SEQ_VIS_F"));
                negClienteDia.setSeqVisG(jArray.getJSONObject(i).getDouble("SEQ_VIS_G"));
                negClienteDia.setTipo(jArray.getJSONObject(i).getString("TIPO"));
                negClienteDia.setSituacao(jArray.getJSONObject(i).getString("SITUACAO"));
                negClienteDia.setTabPreco(jArray.getJSONObject(i).getString("TABPRECO"));
                negClienteDia.setChequeFat(jArray.getJSONObject(i).getString("CHEQUEFAT"));
                negClienteDia.setDiasCred(jArray.getJSONObject(i).getDouble("DIAS_CRED"));
                negClienteDia.setLimite(jArray.getJSONObject(i).getString("LIMITE"));
                negClienteDia.setConceito1(jArray.getJSONObject(i).getString("CONCEITO1"));
                negClienteDia.setConceito2(jArray.getJSONObject(i).getString("CONCEITO2"));
                negClienteDia.setAlSeguro(jArray.getJSONObject(i).getString("AL_SEGURO"));
                negClienteDia.setFretePeso(jArray.getJSONObject(i).getString("FRETE_PESO"));
                negClienteDia.setTipoFrete(jArray.getJSONObject(i).getString("TIPO_FRETE"));
                negClienteDia.setCanal(jArray.getJSONObject(i).getString("CANAL"));
                negClienteDia.setRamoAtv(jArray.getJSONObject(i).getString("RAMO_ATV"));
                negClienteDia.setPesquisa(jArray.getJSONObject(i).getString("PESQUISA"));
                negClienteDia.setAdicional(jArray.getJSONObject(i).getString("ADICIONAL"));
                negClienteDia.setHoraIni(jArray.getJSONObject(i).getString("HORAINI"));
                negClienteDia.setHoraFim(jArray.getJSONObject(i).getString("HORAFIM"));
                negClienteDia.setCnpj(jArray.getJSONObject(i).getString("CNPJ"));
                negClienteDia.setInscEst(jArray.getJSONObject(i).getString("INSC_EST"));
                negClienteDia.setMunicipio(jArray.getJSONObject(i).getString("MUNICIPIO"));
                negClienteDia.setUf(jArray.getJSONObject(i).getString("UF"));
                negClienteDia.setFlagInves(jArray.getJSONObject(i).getString("FLAG_INVES"));
                negClienteDia.setPerfil(jArray.getJSONObject(i).getString("PERFIL"));
                negClienteDia.setBairro(jArray.getJSONObject(i).getString("BAIRRO"));
                negClienteDia.setCadNovo(jArray.getJSONObject(i).getString("CAD_NOVO"));
                negClienteDia.setCep(jArray.getJSONObject(i).getString("CEP"));
                negClienteDia.setLatitude(jArray.getJSONObject(i).getString("LATITUDE"));
                negClienteDia.setLongitude(jArray.getJSONObject(i).getString("LONGITUDE"));
                negClienteDia.setOcupacao(jArray.getJSONObject(i).getString("OCUPACAO"));
                negClienteDia.setDtAniv(jArray.getJSONObject(i).getString("DT_ANIV"));
                negClienteDia.setTabPrecoOpcional(jArray.getJSONObject(i).getString("TABPRECO_OPCIONAL"));

                negClienteDia.setPerfilCliente(jArray.getJSONObject(i).getDouble("PERFIL_CLIENTE"));
                negClienteDia.setGrupoPreco(jArray.getJSONObject(i).getDouble("GRUPO_PRECO"));
                negClienteDia.setCliAlterContato(jArray.getJSONObject(i).getDouble("CLI_ALTER_CONTATO"));
                negClienteDia.setNfeFormaPgto(jArray.getJSONObject(i).getDouble("NFE_FORMA_PGTO"));
                negClienteDia.setReserva(jArray.getJSONObject(i).getString("RESERVA"));
                negClienteDia.setLimiteTotal(jArray.getJSONObject(i).getString("LIMITE_TOTAL"));
                negClienteDia.setLimiteUtilizado(jArray.getJSONObject(i).getString("LIMITE_UTILIZADO"));
                negClienteDia.setBloqueiaPedido(jArray.getJSONObject(i).getDouble("BLOQUEIA_PEDIDO"));

                negClienteDia.setTabPrecoOpcional2(jArray.getJSONObject(i).getString("TABPRECO_OPCIONAL2"));
                negClienteDia.setTabPrecoOpcional3(jArray.getJSONObject(i).getString("TABPRECO_OPCIONAL3"));
                negClienteDia.setBloqueiaAtendimento(jArray.getJSONObject(i).getDouble("BLOQUEIA_ATENDIMENTO"));
                negClienteDia.setOverPrive(jArray.getJSONObject(i).getDouble("OVER_PRICE"));
                negClienteDia.setNaoContribuinte(jArray.getJSONObject(i).getString("NAO_CONTRIBUINTE"));
                negClienteDia.setPercFlexivel1(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_1"));
                negClienteDia.setPercFlexivel2(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_2"));
                negClienteDia.setPercFlexivel3(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_3"));
                negClienteDia.setPercFlexivel4(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_4"));
                negClienteDia.setPercFlexivel4(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_4"));
                negClienteDia.setPercFlexivelEmp(jArray.getJSONObject(i).getString("PERC_FLEXIVEL_EMP"));

                lista.add(negClienteDia);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping in RuntimeException lets the error pass the JSONException catch in
            // doExecutarCarga and reach the catch in doRealizarCargaDeDados.
            throw new RuntimeException(e);
        }
        return lista;
    }

    private String getMensagemSemCarga() {
        // The message carries the current short date from srvFuncoes.
        String mensagemSemCarga = "Não possui clientes cadastrados na data " + srvFuncoes.retornarDataCurtaAtual();
        return mensagemSemCarga;
    }

    private void doFinalizarProcessoException(Exception err) {
        // Only an exception whose cause is a NullPointerException is read as no clients for the
        // date. Every other exception gives the generic load error.
        if (err.getCause() instanceof NullPointerException) {
            doFinalizarProcesso(getMensagemSemCarga());
        } else {
            doFinalizarProcesso("Erro ao realizar a carga de dados!!");
        }
    }

    /**
     * Stores the message that onPostExecute shows and closes the dialog. Any non-empty message
     * also blocks the success result below; stored rows record their success themselves.
     */
    private void doFinalizarProcesso(String msg) {
        mensagemCargaDeDados = msg;
        publishProgress(0);
    }

    /**
     * Counts the rows stored successfully. The catch swallows any persistence error and returns
     * the count reached so far, so an exception on the third row returns at most 2.
     */
    private int doPersistirDados(List<NegClienteDia> listaClientesDia) {
        boolean isAtualizar = false;
        int retorno = 0;
        try {
            for (int i = 0; i < listaClientesDia.size(); i++) {
                // The existence lookup runs first, and its answer becomes the isAtualizar flag
                // passed to doInserirCliente.
                isAtualizar = addClienteDia(listaClientesDia.get(i), isClienteExiste(listaClientesDia.get(i)));

                if (isAtualizar) {
                    retorno++;
                }
            }
        } catch (Exception err) {
        }
        return retorno;
    }

    private boolean isClienteExiste(NegClienteDia negClienteDia) {
        Boolean retorno = false;
        retorno = this.perManutencao.isExisteCliente(negClienteDia);

        return retorno;
    }

    /**
     * The boolean from doInserirCliente is what doPersistirDados counts as one stored row.
     */
    private boolean addClienteDia(NegClienteDia negClienteDia, boolean isAtualizar) {
        boolean isServiceOK = this.perManutencao.doInserirCliente(negClienteDia, isAtualizar);
        return isServiceOK;
    }

    private void setGerenciaInstanciaPersistencia() {
        // Created lazily and kept for the task's lifetime, so the second call in doExecutarCarga
        // reuses the instance from onPreExecute.
        if (this.perManutencao == null) {
            this.perManutencao = new PerManutencao(context);
        }
    }

    /**
     * The current dialog is always closed first. Only id 1 rebuilds and shows it, so ids 0 and 2
     * just close it.
     */
    private void setDialog(int idDialog) {
        try {
            doFinalizarDialog();
            switch (idDialog) {
                case 1:
                    getInstanciaDialog();
                    dialog.setMessage("Recebendo clientes...");
                    dialog.show();
                    break;
            }
        } catch (Exception err) {

        }
    }

    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                // Clearing the reference lets getInstanciaDialog build a fresh dialog for the next
                // show.
                dialog = null;
            }
        } catch (Exception err) {
        }
    }

    /**
     * Success is reported only when no earlier step set a message. doExecutarCarga sets one for
     * every answer of the service, an empty one included.
     */
    private void doFinalizarCargaVerificarSucesso() {
        if (mensagemCargaDeDados.equals("")) {
            try {
                // Progress 2 has no case in setDialog, so it only closes the dialog.
                publishProgress(2);
                mensagemCargaDeDados = "Clientes Atualizados!";
                resultadoCargaDeDados = SUCESSO_CARGA_DE_DADOS;
            } catch (Exception err) {
                doFinalizarProcessoException(err);
            }
        }
    }
}
