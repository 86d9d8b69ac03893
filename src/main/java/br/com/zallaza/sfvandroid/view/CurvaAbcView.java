/*
 * Shows a sales ranking by product for a chosen date range, with a spinner that picks how the
 * ranked list is ordered. A button click clears the current list and starts a background Task. The
 * Task fetches a sales-summary JSON from the web service and parses it into resumoVendasPeriodo
 * and resumoPedidos. When the Task is done, processFinish merges every order item into
 * itensCurvaABC, one entry per product code, sorts that list by the spinner choice and attaches a
 * fresh adapter. The Calendar fields, the shared lists and tipoFiltro are the state that links
 * these steps.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import br.com.zallaza.sfvandroid.adapter.ItemCurvaABCAdapter;
import br.com.zallaza.sfvandroid.classe.AsyncResponse;
import br.com.zallaza.sfvandroid.negocio.NegItemCurvaABC;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoItens;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoPedidos;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoProdutos;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoVendasPeriodo;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;
import br.com.zallaza.sfvandroid.view.databinding.ActivityCurvaAbcBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurvaAbcView extends CommonView implements AsyncResponse {

    /**
     * Passed as the last argument of getResumoVendasPeriodo on every search; it is public, so
     * other classes can use the same value.
     */
    public static final String FILTR0_TODOS_PEDIDOS = "0";
    /**
     * The four spinner labels below double as switch keys in processFinish, so changing a label's
     * text also changes which sort branch it selects.
     */
    private static final String MAIS_VENDIDOS = "Mais Vendidos";
    private static final String MENOS_VENDIDOS = "Menos Vendidos";

    /**
     * Spinner option that falls to the default branch of processFinish, which keeps the list in
     * the order it was merged.
     */
    private static final String BUSCA_COMPLETA = "Geral";

    /**
     * Spinner option that sorts the merged list by numeric product code, ascending.
     */
    private static final String COD_PRODUTO = "Cod. Produto";

    /**
     * Built in onCreate; every view access in this class goes through it, so no other method may
     * run before onCreate has set it.
     */
    private ActivityCurvaAbcBinding binding;
    private ItemCurvaABCAdapter adapter;

    /**
     * Holds the text of the current spinner selection. It stays empty until the spinner reports a
     * selection, and an empty value takes the default branch in processFinish.
     */
    private String tipoFiltro = "";

    /**
     * The start date is built by srvFuncoes.retornaDataAlterada with -30; the date picker callback
     * changes it in place, and updateLabelDataInicial shows it in the field.
     */
    Calendar dataInicialCalendar = srvFuncoes.retornaDataAlterada(-30);
    /**
     * The end date starts at the moment the screen is created and is changed in place by the
     * end-date picker.
     */
    private Calendar dataFinalCalendar = Calendar.getInstance();

    /**
     * Shared between the button handler, which clears it, and processFinish, which fills and sorts
     * it; the adapter wraps this same list object.
     */
    private List<NegItemCurvaABC> itensCurvaABC = new ArrayList<>();
    /**
     * Filled on a background thread by getListaItensCurvaABC with the period totals, plus the
     * product and order lists when they are present.
     */
    private ResumoVendasPeriodo resumoVendasPeriodo = null;
    /**
     * Set only when the response contains at least one order, so a null value tells processFinish
     * there is nothing to merge.
     */
    private List<ResumoPedidos> resumoPedidos = null;

    /**
     * Kept between calls so getInstanciaDialog never opens a second progress dialog while one is
     * showing, and so doFinalizarDialog can close it.
     */
    ProgressDialog dialog = null;

    /**
     * Runs the setup steps in order: binding first, then the spinner, listeners, adapter and date
     * labels. The labels go last so the date fields show the default range before any search,
     * because the search reads the dates from the field text and not from the Calendars.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_curva_abc);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_curva_abc);
        getTipoFiltro();
        configureListeners();
        configureObservers();
        configureAdapter();
        updateLabelDataInicial();
        updateLabelDataFinal();
    }

    /**
     * Fills the filter spinner with the four options in this order, so "Geral" sits at position 0
     * and is the starting selection.
     */
    private void getTipoFiltro() {
        List<String> listaTipoPedido = new ArrayList<>();
        listaTipoPedido.add(BUSCA_COMPLETA);
        listaTipoPedido.add(COD_PRODUTO);
        listaTipoPedido.add(MAIS_VENDIDOS);
        listaTipoPedido.add(MENOS_VENDIDOS);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listaTipoPedido);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spnTipoFiltro.setAdapter(adapter);
    }

    private void configureListeners() {
        // Both Calendar and DatePickerDialog count months from zero, so monthOfYear is stored
        // without any adjustment.
        DatePickerDialog.OnDateSetListener dateInicial = (view, year, monthOfYear, dayOfMonth) -> {
            dataInicialCalendar.set(Calendar.YEAR, year);
            dataInicialCalendar.set(Calendar.MONTH, monthOfYear);
            dataInicialCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDataInicial();
        };
        // The picker opens when the field gains focus, not on click, and it starts on the date the
        // Calendar currently holds.
        binding.edtDataInicial.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new DatePickerDialog(CurvaAbcView.this, dateInicial,
                        dataInicialCalendar.get(Calendar.YEAR),
                        dataInicialCalendar.get(Calendar.MONTH),
                dataInicialCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Same flow as the start date, but it updates dataFinalCalendar and the end-date field.
        DatePickerDialog.OnDateSetListener dateFinal = (view, year, monthOfYear, dayOfMonth) -> {
            dataFinalCalendar.set(Calendar.YEAR, year);
            dataFinalCalendar.set(Calendar.MONTH, monthOfYear);
            dataFinalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabelDataFinal();
        };
        binding.edtDataFinal.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                new DatePickerDialog(CurvaAbcView.this, dateFinal,
                        dataFinalCalendar.get(Calendar.YEAR),
                        dataFinalCalendar.get(Calendar.MONTH),
                        dataFinalCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Starts a new search. Earlier results are cleared first so the merge in processFinish
        // does not add to totals from a previous run.
        binding.btnBuscaCurvaAbc.setOnClickListener(v -> {
            if(itensCurvaABC != null){
                itensCurvaABC.clear();
            }
            // Reset so that a response with no orders leaves it null, and processFinish then skips
            // the merge and does not reuse old orders.
            resumoPedidos = null;
            Task asyncTask = new Task();
            // The Task reports back to this activity, which runs processFinish on the UI thread
            // once the fetch has finished.
            asyncTask.delegate = this;
            asyncTask.execute();
        });
    }

    private void configureObservers() {
        // Only records the chosen label; the sort uses whatever value tipoFiltro holds when
        // processFinish runs, so a change made during a fetch still applies.
        binding.spnTipoFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tipoFiltro = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs on the Task's background thread. It sends the route and the two date strings exactly as
     * typed in the fields, then turns the JSON reply into the summary objects. A null or missing
     * scalar field becomes an empty string instead of raising an error.
     */
    private void getListaItensCurvaABC(String tipoFiltro) {
        try {
            srvWebService webservice = new srvWebService();
            String response = webservice.getResumoVendasPeriodo(getNegRota(), binding.edtDataInicial.getText().toString(), binding.edtDataFinal.getText().toString(), FILTR0_TODOS_PEDIDOS);
            JSONObject json = new JSONObject(response);
            // Parsing goes on only when COD_REQUEST is present and equals 200; any other reply
            // shows the message in the else branch.
            if (!json.isNull("COD_REQUEST") && json.getInt("COD_REQUEST") == 200) {
                // A new summary object is made for each successful reply, so values from an
                // earlier search are never carried over.
                resumoVendasPeriodo = new ResumoVendasPeriodo();
                if(!json.isNull("totalClientes")){
                    resumoVendasPeriodo.setTotalClientes(json.getString("totalClientes"));
                }else{
                    resumoVendasPeriodo.setTotalClientes("");
                }
                if(!json.isNull("foraRota")){
                    resumoVendasPeriodo.setForaRota(json.getString("foraRota"));
                }else{
                    resumoVendasPeriodo.setForaRota("");
                }
                if(!json.isNull("percentPositivados")){
                    resumoVendasPeriodo.setPercentPositivados(json.getString("percentPositivados"));
                }else{
                    resumoVendasPeriodo.setPercentPositivados("");
                }
                if(!json.isNull("percentMotivados")) {
                    resumoVendasPeriodo.setPercentMotivados(json.getString("percentMotivados"));
                }else{
                    resumoVendasPeriodo.setPercentMotivados("");
                }
                if(!json.isNull("clientesPositivados")){
                    resumoVendasPeriodo.setClientesPositivados(json.getString("clientesPositivados"));
                }else{
                    resumoVendasPeriodo.setClientesPositivados("");
                }
                if(!json.isNull("clientesMotivados")){
                    resumoVendasPeriodo.setClientesMotivados(json.getString("clientesMotivados"));
                }else{
                    resumoVendasPeriodo.setClientesMotivados("");
                }
                if(!json.isNull("totalVolume")){
                    resumoVendasPeriodo.setTotalVolume(json.getString("totalVolume"));
                }else{
                    resumoVendasPeriodo.setTotalVolume("");
                }
                if(!json.isNull("totalPeso")){
                    resumoVendasPeriodo.setTotalPeso(json.getString("totalPeso"));
                }else{
                    resumoVendasPeriodo.setTotalPeso("");
                }
                if(!json.isNull("totalValor")){
                    resumoVendasPeriodo.setTotalValor(json.getString("totalValor"));
                }else{
                    resumoVendasPeriodo.setTotalValor("");
                }
                if(!json.isNull("totalVenda")){
                    resumoVendasPeriodo.setTotalVenda(json.getString("totalVenda"));
                }else{
                    resumoVendasPeriodo.setTotalVenda("");
                }
                if(!json.isNull("totalAvista")){
                    resumoVendasPeriodo.setTotalAvista(json.getString("totalAvista"));
                }else{
                    resumoVendasPeriodo.setTotalAvista("");
                }
                if(!json.isNull("totalAprazo")){
                    resumoVendasPeriodo.setTotalAprazo(json.getString("totalAprazo"));
                }else{
                    resumoVendasPeriodo.setTotalAprazo("");
                }
                if(!json.isNull("totalBonificacao")){
                    resumoVendasPeriodo.setTotalBonificacao(json.getString("totalBonificacao"));
                }else{
                    resumoVendasPeriodo.setTotalBonificacao("");
                }
                if(!json.isNull("totalTroca")){
                    resumoVendasPeriodo.setTotalTroca(json.getString("totalTroca"));
                }else{
                    resumoVendasPeriodo.setTotalTroca("");
                }
                if(!json.isNull("totalFaturado")){
                    resumoVendasPeriodo.setTotalFaturado(json.getString("totalFaturado"));
                }else{
                    resumoVendasPeriodo.setTotalFaturado("");
                }
                // The JSON keys do not match the setter names here: totalDevolvido goes to
                // setTotalDevolucao, and totalCancelado below goes to setTotalCancelamento.
                if(!json.isNull("totalDevolvido")){
                    resumoVendasPeriodo.setTotalDevolucao(json.getString("totalDevolvido"));
                }else{
                    resumoVendasPeriodo.setTotalDevolucao("");
                }
                if(!json.isNull("totalCancelado")){
                    resumoVendasPeriodo.setTotalCancelamento(json.getString("totalCancelado"));
                }else{
                    resumoVendasPeriodo.setTotalCancelamento("");
                }
                if(!json.isNull("totalComodato")){
                    resumoVendasPeriodo.setTotalComodato(json.getString("totalComodato"));
                }else{
                    resumoVendasPeriodo.setTotalComodato("");
                }
                if(!json.isNull("qtdeVenda")){
                    resumoVendasPeriodo.setQtdeVenda(json.getString("qtdeVenda"));
                }else{
                    resumoVendasPeriodo.setQtdeVenda("");
                }
                if(!json.isNull("qtdeBonificacao")){
                    resumoVendasPeriodo.setQtdeBonificacao(json.getString("qtdeBonificacao"));
                }else{
                    resumoVendasPeriodo.setQtdeBonificacao("");
                }
                if(!json.isNull("qtdeTroca")){
                    resumoVendasPeriodo.setQtdeTroca(json.getString("qtdeTroca"));
                }else{
                    resumoVendasPeriodo.setQtdeTroca("");
                }
                if(!json.isNull("qtdeComodato")){
                    resumoVendasPeriodo.setQtdeComodato(json.getString("qtdeComodato"));
                }else{
                    resumoVendasPeriodo.setQtdeComodato("");
                }
                // getJSONArray throws JSONException if "produtos" is missing, and the catch at the
                // end of the method ends parsing at that point.
                JSONArray jsonProdutos = json.getJSONArray("produtos");
                // With an empty product array the summary keeps no product list, because
                // setResumoProdutos is called only inside this branch.
                if (jsonProdutos.length() > 0) {
                    List<ResumoProdutos> resumoProdutos = new ArrayList<>();
                    for (int i = 0; i < jsonProdutos.length(); i++) {
                        ResumoProdutos vo = new ResumoProdutos();
                        if(!jsonProdutos.getJSONObject(i).isNull("codigo")) {
                            vo.setCodigo(jsonProdutos.getJSONObject(i).getString("codigo"));
                        }else{
                            vo.setCodigo("");
                        }
                        if(!jsonProdutos.getJSONObject(i).isNull("descricao")) {
                            vo.setDescricao(jsonProdutos.getJSONObject(i).getString("descricao"));
                        }else{
                            vo.setDescricao("");
                        }
                        if(!jsonProdutos.getJSONObject(i).isNull("quantidade")) {
                            vo.setQuantidade(jsonProdutos.getJSONObject(i).getString("quantidade"));
                        }else{
                            vo.setQuantidade("");
                        }
                        resumoProdutos.add(vo);
                    }
                    resumoVendasPeriodo.setResumoProdutos(resumoProdutos);
                }

                JSONArray jsonPedidos = json.getJSONArray("pedidos");
                if (jsonPedidos.length() > 0) {
                    // The list is assigned to the field before it is filled, so processFinish sees
                    // it even if a later order fails to parse partway through.
                    resumoPedidos = new ArrayList<>();
                    for (int i = 0; i < jsonPedidos.length(); i++) {
                        ResumoPedidos vo = new ResumoPedidos();
                        if(!jsonPedidos.getJSONObject(i).isNull("codigo")) {
                            vo.setCodigo(jsonPedidos.getJSONObject(i).getString("codigo"));
                        }else{
                            vo.setCodigo("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("codigoCliente")) {
                            vo.setCodigoCliente(jsonPedidos.getJSONObject(i).getString("codigoCliente"));
                        }else{
                            vo.setCodigoCliente("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("nomeFantasia")) {
                            vo.setNomeFantasia(jsonPedidos.getJSONObject(i).getString("nomeFantasia"));
                        }else{
                            vo.setNomeFantasia("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("codigoOperacao")) {
                            vo.setCodigoOperacao(jsonPedidos.getJSONObject(i).getString("codigoOperacao"));
                        }else{
                            vo.setCodigoOperacao("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("descricaoOperacao")) {
                            vo.setDescricaoOperacao(jsonPedidos.getJSONObject(i).getString("descricaoOperacao"));
                        }else{
                            vo.setDescricaoOperacao("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("valor")) {
                            vo.setValor(jsonPedidos.getJSONObject(i).getString("valor"));
                        }else{
                            vo.setValor("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("status")) {
                            vo.setStatus(jsonPedidos.getJSONObject(i).getString("status"));
                        }else{
                            vo.setStatus("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("dataPedido")) {
                            vo.setDataPedido(jsonPedidos.getJSONObject(i).getString("dataPedido"));
                        }else{
                            vo.setDataPedido("");
                        }

                        if(!jsonPedidos.getJSONObject(i).isNull("dataEntrega")) {
                            vo.setDataEntrega(jsonPedidos.getJSONObject(i).getString("dataEntrega"));
                        }else{
                            vo.setDataEntrega("");
                        }

                        // Each order must have an "itens" array, or the whole parse stops. An
                        // order whose array is empty keeps a null item list, which processFinish
                        // skips.
                        JSONArray jsonItens = jsonPedidos.getJSONObject(i).getJSONArray("itens");
                        if (jsonItens.length() > 0) {
                            List<ResumoItens> resumoItens = new ArrayList<>();
                            for (int j = 0; j < jsonItens.length(); j++) {
                                ResumoItens voItens = new ResumoItens();

                                // Item values stay strings here; processFinish converts the
                                // product code and total to numbers later.
                                if(!jsonItens.getJSONObject(j).isNull("codigoProduto")) {
                                    voItens.setCodigoProduto(jsonItens.getJSONObject(j).getString("codigoProduto"));
                                }else{
                                    voItens.setCodigoProduto("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("descricaoProduto")) {
                                    voItens.setDescricaoProduto(jsonItens.getJSONObject(j).getString("descricaoProduto"));
                                }else{
                                    voItens.setDescricaoProduto("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("qtdeSolicitada")) {
                                    voItens.setQtdeSolicitada(jsonItens.getJSONObject(j).getString("qtdeSolicitada"));
                                }else{
                                    voItens.setQtdeSolicitada("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("qtdeCorte")) {
                                    voItens.setQtdeCorte(jsonItens.getJSONObject(j).getString("qtdeCorte"));
                                }else{
                                    voItens.setQtdeCorte("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("valorUnitario")) {
                                    voItens.setValorUnitario(jsonItens.getJSONObject(j).getString("valorUnitario"));
                                }else{
                                    voItens.setValorUnitario("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("desconto")) {
                                    voItens.setDesconto(jsonItens.getJSONObject(j).getString("desconto"));
                                }else{
                                    voItens.setDesconto("");
                                }

                                if(!jsonItens.getJSONObject(j).isNull("valorTotal")) {
                                    voItens.setValorTotal(jsonItens.getJSONObject(j).getString("valorTotal"));
                                }else{
                                    voItens.setValorTotal("");
                                }

                                resumoItens.add(voItens);
                            }
                            vo.setResumoItens(resumoItens);
                        }
                        resumoPedidos.add(vo);
                    }
                    // Stores the same list object that the resumoPedidos field points to.
                    resumoVendasPeriodo.setResumoPedidos(resumoPedidos);
                }
            } else {
                srvFuncoes.mensagem(CurvaAbcView.this, "Nenhum registro localizado!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Makes a new adapter over the same itensCurvaABC list and binds it to the RecyclerView, so
     * the view shows the list's current contents and order.
     */
    private void configureAdapter() {
        adapter = new ItemCurvaABCAdapter(itensCurvaABC);
        binding.rvCurvaAbc.setAdapter(adapter);
    }

    /**
     * Formats the start date with a pt-BR locale as two-digit day, two-digit month and four-digit
     * year joined by slashes. The web service receives this exact text.
     */
    private void updateLabelDataInicial() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "BR"));
        binding.edtDataInicial.setText(sdf.format(dataInicialCalendar.getTime()));
    }

    private void updateLabelDataFinal() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "BR"));
        binding.edtDataFinal.setText(sdf.format(dataFinalCalendar.getTime()));
    }

    /**
     * Opens MenuResumosView and finishes this activity, so Back always goes to that menu and never
     * to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(CurvaAbcView.this, MenuResumosView.class));
        finish();
    }

    /**
     * Creates and shows the progress dialog only when none is open. It cannot be cancelled, so the
     * user waits until doFinalizarDialog closes it.
     */
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(CurvaAbcView.this);
                dialog.setTitle("");
                dialog.setIcon(R.drawable.sfvsuperlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Buscando resumo...");
                dialog.show();
            }
        } catch ( Exception ex ) {}
    }

    /**
     * Dismisses the dialog and clears the field, so the next search builds a new dialog in
     * getInstanciaDialog.
     */
    private void doFinalizarDialog() {
        try {
            if(dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception ex) {}
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker, so
     * the dialog is opened and closed around the network call.
     */
    private class Task extends AsyncTask<Void, Void, String> {
        /**
         * Must be set before execute, because onPostExecute calls it directly.
         */
        public AsyncResponse delegate = null;
        @Override
        protected void onPreExecute(){
            getInstanciaDialog();
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                getListaItensCurvaABC(tipoFiltro);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        @Override
        protected void onPostExecute(String retorno) {
            doFinalizarDialog();
            delegate.processFinish(retorno);
        }
    }

    /**
     * Turns the parsed orders into one NegItemCurvaABC per product code. Each item from each order
     * is either added as new or merged into the entry that already has its code. The list is then
     * sorted by the selected filter.
     */
    @Override
    public void processFinish(String output) {
        if (resumoPedidos != null) {
            for (int i = 0; i < resumoPedidos.size(); i++) {
                List<ResumoItens> resumoItens = resumoPedidos.get(i).getResumoItens();
                // Orders that came without items have a null list and add nothing.
                if (resumoItens == null) {
                    continue;
                }
                for (int j = 0; j < resumoItens.size(); j++) {
                    NegItemCurvaABC itemCurvaABC = new NegItemCurvaABC();
                    // The product code must be an integer string, because it is stored as an int
                    // key that validaEAtualizaLista uses for matching.
                    itemCurvaABC.setCodigoProduto(Integer.parseInt(resumoItens.get(j).getCodigoProduto()));
                    itemCurvaABC.setDescricaoProduto(resumoItens.get(j).getDescricaoProduto());
                    itemCurvaABC.setQuantidade(resumoItens.get(j).getQtdeSolicitada());
                    itemCurvaABC.setValorUnitario(resumoItens.get(j).getValorUnitario());
                    // The item total is parsed, passed through formatarDecimal2 and parsed again,
                    // so the stored value keeps only the precision that helper gives.
                    double valorTotal = Double.parseDouble(resumoItens.get(j).getValorTotal());
                    itemCurvaABC.setValorTotal(Double.valueOf(srvFuncoes.formatarDecimal2(valorTotal)));
                    // The first item is always added. Each later item is added only when
                    // validaEAtualizaLista finds no entry with the same code, since a match has
                    // already been merged in place.
                    if(itensCurvaABC.size() == 0) {
                        itensCurvaABC.add(itemCurvaABC);
                    } else {
                        if(!validaEAtualizaLista(itensCurvaABC,itemCurvaABC)){
                            itensCurvaABC.add(itemCurvaABC);
                        }
                    }
                }
            }
        }
        // Example with totals 30, 10 and 20: "Mais Vendidos" gives 30, 20, 10, "Menos Vendidos"
        // gives 10, 20, 30, and "Geral" keeps the merge order.
        switch (tipoFiltro) {
            case COD_PRODUTO:
                // List.sort with Comparator.comparing needs API level 24 (N). On older devices the
                // list is shown unsorted, in merge order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Sorts by product code in ascending order.
                    itensCurvaABC.sort(Comparator.comparing(NegItemCurvaABC::getCodigoProduto));
                }
                configureAdapter();
                break;
            case MAIS_VENDIDOS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // reversed() turns the ascending order by total into descending order, so the
                    // products with the highest totals come first.
                    itensCurvaABC.sort(Comparator.comparing(NegItemCurvaABC::getValorTotal).reversed());
                }
                configureAdapter();
                break;
            case MENOS_VENDIDOS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    itensCurvaABC.sort(Comparator.comparing(NegItemCurvaABC::getValorTotal));
                }
                configureAdapter();
                break;
            default:
                configureAdapter();
                break;
        }
    }

    /**
     * Looks for an entry with the same product code as the new item. If it finds one, it adds the
     * new quantity and total into that entry and returns true; if not, it returns false so the
     * caller adds the item itself.
     */
    private boolean validaEAtualizaLista(List<NegItemCurvaABC> lista, NegItemCurvaABC itemCurvaABC) {
        boolean encontrou = false;
        for (NegItemCurvaABC item : lista) {
            if(item.getCodigoProduto() == itemCurvaABC.getCodigoProduto()) {
                encontrou = true;
                // Quantities are strings, so both are converted to numbers, summed and stored back
                // as text. For example, entries with "2" and "3" for the same code end with the
                // text of their sum.
                item.setQuantidade(String.valueOf(
                        srvFuncoes.converterStringToDouble(item.getQuantidade())
                        + srvFuncoes.converterStringToDouble(itemCurvaABC.getQuantidade())));
                // The stored total and the new item's total are each passed through formatDouble
                // with two places before being combined into the merged entry.
                item.setValorTotal(
                        srvFuncoes.formatDouble(item.getValorTotal(), 2) +
                                srvFuncoes.formatDouble(itemCurvaABC.getValorTotal(), 2));
                // Product codes in the list are kept unique by this merge, so the first match is
                // the only one and the loop can stop.
                break;
            }
        }
        if(encontrou) {
            return true;
        } else {
            return false;
        }
    }
}
