/*
 * Fetches a sales summary for a chosen date range and order type from a web service and shows its
 * totals on one screen. The user picks the start and end dates through date dialogs that open when
 * each field gains focus. The order type comes from a spinner whose index is stored in the static
 * posicao. Pressing search runs a fresh Task: it shows a progress dialog, then calls doBuscaResumo
 * off the UI thread to parse the JSON reply into the static resumoVendasPeriodo. Afterwards it
 * dismisses the dialog and calls processFinish, which formats that object onto the labels or
 * clears them.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AsyncResponse;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoItens;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoPedidos;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoProdutos;
import br.com.zallaza.sfvandroid.negocio.resumoVendas.ResumoVendasPeriodo;
import br.com.zallaza.sfvandroid.persistencia.PerTabRVGeral;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that its own Task can hand control back through processFinish once a
 * search ends.
 */
public class ResumoVendaGeralPeriodoView extends CommonView implements AsyncResponse  {

    public static String posicao = "0";
    /**
     * Written by doBuscaResumo on the background thread and read by processFinish on the UI
     * thread. It is cleared at the start of each search and only set again after a response with
     * COD_REQUEST 200. After any other response, or an exception before the new object is built,
     * it stays null.
     */
    public static ResumoVendasPeriodo resumoVendasPeriodo = null;
    TextView lblTotalClientes = null;
    TextView lblTotalFR = null;
    TextView lblPerPositivacao = null;
    TextView lblPerNegativacao = null;
    TextView lblTotalPositivados = null;
    TextView lblTotalNegativados = null;
    TextView lblTotalPeso = null;
    TextView lblTotalVolume = null;
    TextView tvTotalFaturado = null;
    TextView lblTotalVendaAVista = null;
    TextView tvTotalDevolucao = null;
    TextView tvTotalCancelado = null;
    TextView lblTotalVendaAPrazo = null;
    TextView lblTotalGeral = null;
    TextView lblTotalVenda = null;
    TextView lblTotalBonificacao = null;
    TextView lblTotalTroca = null;
    TextView lblTotalComodato = null;
    TextView lblNrPedVenda = null;
    TextView lblNrPedBonif = null;
    TextView lblNrPedTroca = null;
    TextView lblNrPedComod = null;
    TextView txtPrecoMedio = null;
    EditText edDataInicial = null;
    EditText edDataFinal = null;
    Spinner spTipoPedido = null;
    Button btBuscar = null;
    TableRow TableExp1 = null;
    TableRow TableExp2 = null;
    TableRow TableExp3 = null;
    TableRow TableExp4 = null;
    TableRow TableExp5 = null;
    TextView TextExp1 = null;
    TextView TextExp2 = null;
    TextView TextExp3 = null;
    TextView TextExp4 = null;
    TextView TextExp5 = null;
    TextView txtExp1r = null;
    TextView txtExp2r = null;
    TextView txtExp3r = null;
    TextView txtExp4r = null;
    TextView txtExp5r = null;

    PerTabRVGeral perTabRVGeral = null;
    /**
     * The pattern needs at least one integer digit and one decimal, allows a second decimal, and
     * has no grouping. doFormataDecimal uses it, so 5 becomes "5.0" and 5.257 becomes "5.26" once
     * the separator is replaced.
     */
    DecimalFormat df3 = new DecimalFormat("#0.0#");
    /**
     * Start of the range. Its initial value comes from srvFuncoes.retornaDataAlterada with -30,
     * and the start-date dialog both opens on this calendar and writes back into it.
     */
    Calendar myCalendar = srvFuncoes.retornaDataAlterada(-30);
    /**
     * End of the range, starting at the current date and time. Only year, month and day are
     * changed by the end-date dialog, and only dd/MM/yyyy of it reaches the field.
     */
    Calendar myCalendar2 = Calendar.getInstance();


    /**
     * Progress dialog of the running search. It is non-null from getInstanciaDialog until
     * doFinalizarDialog, which lets the first skip building a second one and the second know there
     * is something to dismiss.
     */
    ProgressDialog dialog = null;

    /**
     * Binds the views, wires the date, spinner and button listeners, then fills the spinner. The
     * two date fields must be found before updateLabelDataInicial and updateLabelDataFinal run,
     * since those write into them.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabresumovendasperiodogeral);

        spTipoPedido = (Spinner) findViewById(R.id.spTipoPedido);
        edDataInicial =findViewById(R.id.edDataInicial);
        edDataFinal = findViewById(R.id.edDataFinal);
        btBuscar = (Button) findViewById(R.id.btBuscar);

        lblTotalClientes = findViewById(R.id.txtTotalClientes);
        lblTotalFR = findViewById(R.id.txtTotalFR);
        lblPerPositivacao = findViewById(R.id.txtPerPositivacao);
        lblPerNegativacao = findViewById(R.id.txtPerNegativacao);
        lblTotalPositivados = findViewById(R.id.txtTotalPositivados);
        lblTotalNegativados = findViewById(R.id.txtTotalNegativados);
        lblTotalPeso = findViewById(R.id.txtTotalPeso);
        lblTotalVolume = findViewById(R.id.txtTotalVolume);
        lblTotalVendaAVista = findViewById(R.id.txtTotalVendaAVista);
        tvTotalFaturado = findViewById(R.id.tv_total_faturado);
        tvTotalDevolucao = findViewById(R.id.tv_total_devolucao);
        tvTotalCancelado = findViewById(R.id.tv_total_cancelamento);
        lblTotalVendaAPrazo = findViewById(R.id.txtTotalVendaAPrazo);
        lblTotalVenda = findViewById(R.id.txtTotalVenda);
        lblTotalGeral = findViewById(R.id.txtTotalGeral);
        lblTotalBonificacao = findViewById(R.id.txtTotalBonificacao);
        lblTotalTroca = findViewById(R.id.txtTotalTroca);
        lblTotalComodato = findViewById(R.id.txtTotalComodato);
        lblNrPedVenda = findViewById(R.id.txtNrPedVenda);
        lblNrPedBonif = findViewById(R.id.txtNrPedBonif);
        lblNrPedTroca = findViewById(R.id.txtNrPedTroca);
        lblNrPedComod = findViewById(R.id.txtNrPedComod);
        txtPrecoMedio = findViewById(R.id.txtPrecoMedio);


        TableExp1 = (TableRow) findViewById(R.id.TableExp1);
        TableExp2 = (TableRow) findViewById(R.id.TableExp2);
        TableExp3 = (TableRow) findViewById(R.id.TableExp3);
        TableExp4 = (TableRow) findViewById(R.id.TableExp4);
        TableExp5 = (TableRow) findViewById(R.id.TableExp5);

        TextExp1 = (TextView) findViewById(R.id.TextExp1);
        TextExp2 = (TextView) findViewById(R.id.TextExp2);
        TextExp3 = (TextView) findViewById(R.id.TextExp3);
        TextExp4 = (TextView) findViewById(R.id.TextExp4);
        TextExp5 = (TextView) findViewById(R.id.TextExp5);
        txtExp1r = (TextView) findViewById(R.id.txtExp1r);
        txtExp2r = (TextView) findViewById(R.id.txtExp2r);
        txtExp3r = (TextView) findViewById(R.id.txtExp3r);
        txtExp4r = (TextView) findViewById(R.id.txtExp4r);
        txtExp5r = (TextView) findViewById(R.id.txtExp5r);

        // Listener for the start-date dialog. It copies the picked day into myCalendar and
        // refreshes the field, so the dialog next opens on that day and the next search sends it.
        final android.app.DatePickerDialog.OnDateSetListener dateInicial = new android.app.DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged; June arrives as 5 and is set as 5.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelDataInicial();
            }

        };

        // Fills the start field before any picking, so a search made without touching the dates
        // still sends the default range.
        updateLabelDataInicial();
        final android.app.DatePickerDialog.OnDateSetListener dateFinal = new android.app.DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabelDataFinal();

            }
        };
        updateLabelDataFinal();
        // The dialog opens on focus gain, not on click. A tap on a field that already holds focus
        // fires no focus change, so no dialog opens until focus has left the field and come back.
        edDataInicial.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The dialog starts on the day held by myCalendar, with the month passed
                    // zero-based as Calendar returns it.
                    new android.app.DatePickerDialog(ResumoVendaGeralPeriodoView.this, dateInicial,
                            myCalendar.get(Calendar.YEAR),
                            myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)
                    ).show();
                }
            }
        });
        edDataFinal.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new android.app.DatePickerDialog(ResumoVendaGeralPeriodoView.this, dateFinal,
                            myCalendar2.get(Calendar.YEAR),
                            myCalendar2.get(Calendar.MONTH),
                            myCalendar2.get(Calendar.DAY_OF_MONTH)
                    ).show();
                }
            }
        });

        // Stores only the position; the search reads posicao when it runs, so the type used is the
        // one selected at the moment of the click.
        spTipoPedido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                posicao = i + "";
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Each click builds a new Task because an AsyncTask instance can execute only once. The
        // delegate must be set before execute, since onPostExecute calls it without a null check.
        btBuscar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Task asyncTask = new Task();
                asyncTask.delegate = ResumoVendaGeralPeriodoView.this;
                asyncTask.execute();
            }
        });

        doIniciarView();
    }

    /**
     * Writes myCalendar as dd/MM/yyyy into the start field. This text, not the calendar, is what
     * doBuscaResumo sends, so changing the pattern changes the service request.
     */
    private void updateLabelDataInicial() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "BR"));
        edDataInicial.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Same as updateLabelDataInicial, for myCalendar2 and the end field.
     */
    private void updateLabelDataFinal() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("pt", "BR"));
        edDataFinal.setText(sdf.format(myCalendar2.getTime()));
    }

    private void doIniciarView() {
        getTipoPedido();
    }

    private void getTipoPedido() {
        List<String> listaTipoPedido = new ArrayList<String>();
        listaTipoPedido.add("Todos");
        listaTipoPedido.add("Faturados");
        listaTipoPedido.add("Não Faturados");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ResumoVendaGeralPeriodoView.this, android.R.layout.simple_spinner_item, listaTipoPedido);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoPedido.setAdapter(adapter);
    }

    /**
     * Creates and shows the progress dialog only when none is held, and makes it non-cancelable so
     * it stays until doFinalizarDialog runs in onPostExecute. Any exception while building or
     * showing it is swallowed, so the search still goes ahead.
     */
    private void getInstanciaDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setTitle("");
                dialog.setIcon(R.drawable.sfvsuperlogo);
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                dialog.setMessage("Buscando resumo...");
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog and drops the reference so the next search creates a fresh one.
     * Exceptions are swallowed, so onPostExecute still reaches processFinish.
     */
    private void doFinalizarDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the Task's worker thread. It calls the web service with the route from getNegRota,
     * the two date texts and posicao. It then maps the JSON reply into a new ResumoVendasPeriodo
     * with a product list and an order list, each order carrying its items.
     */
    private void doBuscaResumo() {
        // Cleared before the request, so processFinish cannot show the totals of an earlier search
        // when this one finds nothing or fails early.
        resumoVendasPeriodo = null;
        try {
            String jsonString = null;
            srvWebService webservice = new srvWebService();
            // The dates go as the exact text of the fields in dd/MM/yyyy, and posicao as the
            // spinner index in text form.
            jsonString = webservice.getResumoVendasPeriodo(getNegRota(), edDataInicial.getText().toString(), edDataFinal.getText().toString(), posicao);
            // A reply that is not valid JSON throws JSONException here, which the catch below only
            // prints, leaving resumoVendasPeriodo null.
            JSONObject json = new JSONObject(jsonString);
            // A missing or null COD_REQUEST counts the same as any code other than 200: the user
            // gets the "Nenhum registro localizado!" message and no summary is built.
            if (json.isNull("COD_REQUEST") || json.getInt("COD_REQUEST") != 200) {
                srvFuncoes.mensagem(ResumoVendaGeralPeriodoView.this, "Nenhum registro localizado!");
            } else {
                resumoVendasPeriodo = null;
                resumoVendasPeriodo = new ResumoVendasPeriodo();
                // Every scalar field follows this rule: a key that is absent or JSON null becomes
                // an empty string, and any other value is read through getString. A number such as
                // 1520.5 is therefore stored as the text "1520.5".
                if (!json.isNull("totalClientes")) {
                    resumoVendasPeriodo.setTotalClientes(json.getString("totalClientes"));
                } else {
                    resumoVendasPeriodo.setTotalClientes("");
                }
                if (!json.isNull("foraRota")) {
                    resumoVendasPeriodo.setForaRota(json.getString("foraRota"));
                } else {
                    resumoVendasPeriodo.setForaRota("");
                }
                if (!json.isNull("percentPositivados")) {
                    resumoVendasPeriodo.setPercentPositivados(json.getString("percentPositivados"));
                } else {
                    resumoVendasPeriodo.setPercentPositivados("");
                }
                if (!json.isNull("percentMotivados")) {
                    resumoVendasPeriodo.setPercentMotivados(json.getString("percentMotivados"));
                } else {
                    resumoVendasPeriodo.setPercentMotivados("");
                }
                if (!json.isNull("clientesPositivados")) {
                    resumoVendasPeriodo.setClientesPositivados(json.getString("clientesPositivados"));
                } else {
                    resumoVendasPeriodo.setClientesPositivados("");
                }
                if (!json.isNull("clientesMotivados")) {
                    resumoVendasPeriodo.setClientesMotivados(json.getString("clientesMotivados"));
                } else {
                    resumoVendasPeriodo.setClientesMotivados("");
                }
                if (!json.isNull("totalVolume")) {
                    resumoVendasPeriodo.setTotalVolume(json.getString("totalVolume"));
                } else {
                    resumoVendasPeriodo.setTotalVolume("");
                }
                if (!json.isNull("totalPeso")) {
                    resumoVendasPeriodo.setTotalPeso(json.getString("totalPeso"));
                } else {
                    resumoVendasPeriodo.setTotalPeso("");
                }
                if (!json.isNull("totalValor")) {
                    resumoVendasPeriodo.setTotalValor(json.getString("totalValor"));
                } else {
                    resumoVendasPeriodo.setTotalValor("");
                }
                if (!json.isNull("totalVenda")) {
                    resumoVendasPeriodo.setTotalVenda(json.getString("totalVenda"));
                } else {
                    resumoVendasPeriodo.setTotalVenda("");
                }
                if (!json.isNull("totalAvista")) {
                    resumoVendasPeriodo.setTotalAvista(json.getString("totalAvista"));
                } else {
                    resumoVendasPeriodo.setTotalAvista("");
                }
                if (!json.isNull("totalAprazo")) {
                    resumoVendasPeriodo.setTotalAprazo(json.getString("totalAprazo"));
                } else {
                    resumoVendasPeriodo.setTotalAprazo("");
                }
                if (!json.isNull("totalBonificacao")) {
                    resumoVendasPeriodo.setTotalBonificacao(json.getString("totalBonificacao"));
                } else {
                    resumoVendasPeriodo.setTotalBonificacao("");
                }
                if (!json.isNull("totalTroca")) {
                    resumoVendasPeriodo.setTotalTroca(json.getString("totalTroca"));
                } else {
                    resumoVendasPeriodo.setTotalTroca("");
                }
                if (!json.isNull("totalFaturado")) {
                    resumoVendasPeriodo.setTotalFaturado(json.getString("totalFaturado"));
                } else {
                    resumoVendasPeriodo.setTotalFaturado("");
                }
                // The reply key is totalDevolvido while the setter is setTotalDevolucao; the next
                // block likewise reads totalCancelado into setTotalCancelamento.
                if (!json.isNull("totalDevolvido")) {
                    resumoVendasPeriodo.setTotalDevolucao(json.getString("totalDevolvido"));
                } else {
                    resumoVendasPeriodo.setTotalDevolucao("");
                }
                if (!json.isNull("totalCancelado")) {
                    resumoVendasPeriodo.setTotalCancelamento(json.getString("totalCancelado"));
                } else {
                    resumoVendasPeriodo.setTotalCancelamento("");
                }
                if (!json.isNull("totalComodato")) {
                    resumoVendasPeriodo.setTotalComodato(json.getString("totalComodato"));
                } else {
                    resumoVendasPeriodo.setTotalComodato("");
                }
                if (!json.isNull("qtdeVenda")) {
                    resumoVendasPeriodo.setQtdeVenda(json.getString("qtdeVenda"));
                } else {
                    resumoVendasPeriodo.setQtdeVenda("");
                }
                if (!json.isNull("qtdeBonificacao")) {
                    resumoVendasPeriodo.setQtdeBonificacao(json.getString("qtdeBonificacao"));
                } else {
                    resumoVendasPeriodo.setQtdeBonificacao("");
                }
                if (!json.isNull("qtdeTroca")) {
                    resumoVendasPeriodo.setQtdeTroca(json.getString("qtdeTroca"));
                } else {
                    resumoVendasPeriodo.setQtdeTroca("");
                }
                if (!json.isNull("qtdeComodato")) {
                    resumoVendasPeriodo.setQtdeComodato(json.getString("qtdeComodato"));
                } else {
                    resumoVendasPeriodo.setQtdeComodato("");
                }
                JSONArray jsonArrayProdutos = null;
                // Unlike the scalars, "produtos" is required: getJSONArray throws JSONException if
                // it is absent or not an array. Because resumoVendasPeriodo is already assigned,
                // the object is then left with its totals but no product or order lists, and
                // processFinish still shows those totals.
                jsonArrayProdutos = json.getJSONArray("produtos");
                // An empty array leaves setResumoProdutos uncalled rather than setting an empty
                // list.
                if (jsonArrayProdutos.length() > 0) {
                    List<ResumoProdutos> listaProdutos = new ArrayList<ResumoProdutos>();
                    for (int intProd = 0; intProd < jsonArrayProdutos.length(); intProd++) {
                        ResumoProdutos resumoProdutos = new ResumoProdutos();
                        if (!jsonArrayProdutos.getJSONObject(intProd).isNull("codigo")) {
                            resumoProdutos.setCodigo(jsonArrayProdutos.getJSONObject(intProd).getString("codigo"));
                        } else {
                            resumoProdutos.setCodigo("");
                        }
                        if (!jsonArrayProdutos.getJSONObject(intProd).isNull("descricao")) {
                            resumoProdutos.setDescricao(jsonArrayProdutos.getJSONObject(intProd).getString("descricao"));
                        } else {
                            resumoProdutos.setDescricao("");
                        }
                        if (!jsonArrayProdutos.getJSONObject(intProd).isNull("quantidade")) {
                            resumoProdutos.setQuantidade(jsonArrayProdutos.getJSONObject(intProd).getString("quantidade"));
                        } else {
                            resumoProdutos.setQuantidade("");
                        }
                        listaProdutos.add(resumoProdutos);
                    }
                    resumoVendasPeriodo.setResumoProdutos(listaProdutos);
                }
                JSONArray jsonArrayPedidos = null;
                // Same rules as "produtos": a missing "pedidos" array stops the parse after the
                // product list is set, and an empty one leaves setResumoPedidos uncalled.
                jsonArrayPedidos = json.getJSONArray("pedidos");
                if (jsonArrayPedidos.length() > 0) {
                    List<ResumoPedidos> listaPedidos = new ArrayList<ResumoPedidos>();
                    for (int intPed = 0; intPed < jsonArrayPedidos.length(); intPed++) {
                        ResumoPedidos resumoPedidos = new ResumoPedidos();
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("codigo")) {
                            resumoPedidos.setCodigo(jsonArrayPedidos.getJSONObject(intPed).getString("codigo"));
                        } else {
                            resumoPedidos.setCodigo("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("codigoCliente")) {
                            resumoPedidos.setCodigoCliente(jsonArrayPedidos.getJSONObject(intPed).getString("codigoCliente"));
                        } else {
                            resumoPedidos.setCodigoCliente("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("nomeFantasia")) {
                            resumoPedidos.setNomeFantasia(jsonArrayPedidos.getJSONObject(intPed).getString("nomeFantasia"));
                        } else {
                            resumoPedidos.setNomeFantasia("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("codigoOperacao")) {
                            resumoPedidos.setCodigoOperacao(jsonArrayPedidos.getJSONObject(intPed).getString("codigoOperacao"));
                        } else {
                            resumoPedidos.setCodigoOperacao("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("descricaoOperacao")) {
                            resumoPedidos.setDescricaoOperacao(jsonArrayPedidos.getJSONObject(intPed).getString("descricaoOperacao"));
                        } else {
                            resumoPedidos.setDescricaoOperacao("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("valor")) {
                            resumoPedidos.setValor(jsonArrayPedidos.getJSONObject(intPed).getString("valor"));
                        } else {
                            resumoPedidos.setValor("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("status")) {
                            resumoPedidos.setStatus(jsonArrayPedidos.getJSONObject(intPed).getString("status"));
                        } else {
                            resumoPedidos.setStatus("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("dataPedido")) {
                            resumoPedidos.setDataPedido(jsonArrayPedidos.getJSONObject(intPed).getString("dataPedido"));
                        } else {
                            resumoPedidos.setDataPedido("");
                        }
                        if (!jsonArrayPedidos.getJSONObject(intPed).isNull("dataEntrega")) {
                            resumoPedidos.setDataEntrega(jsonArrayPedidos.getJSONObject(intPed).getString("dataEntrega"));
                        } else {
                            resumoPedidos.setDataEntrega("");
                        }
                        JSONArray jsonArrayItens = null;
                        // Each order must carry an "itens" array. If one lacks it, the exception
                        // ends the loop before setResumoPedidos, so none of the orders parsed so
                        // far are kept.
                        jsonArrayItens = jsonArrayPedidos.getJSONObject(intPed).getJSONArray("itens");
                        if (jsonArrayItens.length() > 0) {
                            List<ResumoItens> listaItens = new ArrayList<ResumoItens>();
                            for (int intItens = 0; intItens < jsonArrayItens.length(); intItens++) {
                                ResumoItens resumoItens = new ResumoItens();
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("codigoProduto")) {
                                    resumoItens.setCodigoProduto(jsonArrayItens.getJSONObject(intItens).getString("codigoProduto"));
                                } else {
                                    resumoItens.setCodigoProduto("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("descricaoProduto")) {
                                    resumoItens.setDescricaoProduto(jsonArrayItens.getJSONObject(intItens).getString("descricaoProduto"));
                                } else {
                                    resumoItens.setDescricaoProduto("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("qtdeSolicitada")) {
                                    resumoItens.setQtdeSolicitada(jsonArrayItens.getJSONObject(intItens).getString("qtdeSolicitada"));
                                } else {
                                    resumoItens.setQtdeSolicitada("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("qtdeCorte")) {
                                    resumoItens.setQtdeCorte(jsonArrayItens.getJSONObject(intItens).getString("qtdeCorte"));
                                } else {
                                    resumoItens.setQtdeCorte("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("valorUnitario")) {
                                    resumoItens.setValorUnitario(jsonArrayItens.getJSONObject(intItens).getString("valorUnitario"));
                                } else {
                                    resumoItens.setValorUnitario("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("desconto")) {
                                    resumoItens.setDesconto(jsonArrayItens.getJSONObject(intItens).getString("desconto"));
                                } else {
                                    resumoItens.setDesconto("");
                                }
                                if (!jsonArrayItens.getJSONObject(intItens).isNull("valorTotal")) {
                                    resumoItens.setValorTotal(jsonArrayItens.getJSONObject(intItens).getString("valorTotal"));
                                } else {
                                    resumoItens.setValorTotal("");
                                }
                                listaItens.add(resumoItens);
                            }
                            resumoPedidos.setResumoItens(listaItens);
                        }
                        listaPedidos.add(resumoPedidos);
                    }
                    resumoVendasPeriodo.setResumoPedidos(listaPedidos);
                }
            }
        } catch (JSONException j) {
            // Only JSON errors are printed; any other exception, including a failing web service
            // call, is dropped silently. In every case processFinish sees whatever state
            // resumoVendasPeriodo had reached.
            j.printStackTrace();
        } catch (Exception ex) {
        }
    }

    /**
     * Formats with df3, appends " %" for percentages, prefixes "R$ " for money, then turns every
     * comma into a dot so the separator is a dot whatever the device locale. For example, 45.678
     * as a percentage gives "45.68 %", and 12.5 as money gives "R$ 12.5" even where the locale
     * would format "12,5".
     */
    private String doFormataDecimal(final double valor, final boolean formataMoeda, final boolean isPercentual) {
        String valorFormatado = df3.format(valor);
        if (isPercentual)
            valorFormatado = valorFormatado + " %";
        if (formataMoeda)
            valorFormatado = "R$ " + valorFormatado;
        return valorFormatado.replace(",", ".");
    }

    /**
     * Runs one search. onPreExecute and onPostExecute run on the UI thread around doInBackground,
     * which runs doBuscaResumo on a worker thread. The String result carries no data; the summary
     * travels through the static resumoVendasPeriodo.
     */
    private class Task extends AsyncTask<Void, Void, String> {
        /**
         * Receives processFinish once the dialog is dismissed; the button listener sets it before
         * execute.
         */
        public AsyncResponse delegate = null;

        protected void onPreExecute() {
            getInstanciaDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // doBuscaResumo already catches its own exceptions, so this call returns normally
                // and onPostExecute always follows.
                doBuscaResumo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always an empty string; processFinish ignores it and reads resumoVendasPeriodo
            // instead.
            return "";
        }

        protected void onPostExecute(final String retorno) {
            doFinalizarDialog();
            delegate.processFinish(retorno);

        }
    }
    /**
     * Fills the labels on the UI thread. Counts and client figures are shown as received.
     * Percentages, weight and volume go through converterStringToDouble and doFormataDecimal, and
     * money totals through immediateMask with an "R$ " prefix.
     */
    @Override
    public void processFinish(String output) {
        // Null when the latest search found nothing or failed. The labels are then cleared.
        if (resumoVendasPeriodo != null) {
            lblTotalClientes.setText(resumoVendasPeriodo.getTotalClientes());
            lblTotalFR.setText(resumoVendasPeriodo.getForaRota());
            lblPerPositivacao.setText(doFormataDecimal(srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getPercentPositivados()), false, true));
            lblPerNegativacao.setText(doFormataDecimal(srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getPercentMotivados()), false, true));
            lblTotalPositivados.setText(resumoVendasPeriodo.getClientesPositivados());
            lblTotalNegativados.setText(resumoVendasPeriodo.getClientesMotivados());
            lblTotalPeso.setText(doFormataDecimal(srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getTotalPeso()), false, false));
            lblTotalVolume.setText(doFormataDecimal(srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getTotalVolume()), false, false));
            lblTotalVendaAVista.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalAvista()));
            tvTotalFaturado.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalFaturado()));
            tvTotalDevolucao.setText(srvFuncoes.immediateMask("R$ ", resumoVendasPeriodo.getTotalDevolucao()));
            tvTotalCancelado.setText(srvFuncoes.immediateMask("R$ ", resumoVendasPeriodo.getTotalCancelamento()));
            lblTotalVendaAPrazo.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalAprazo()));
            lblTotalVenda.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalVenda()));
            lblTotalGeral.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalValor()));
            lblTotalBonificacao.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalBonificacao()));
            lblTotalTroca.setText(srvFuncoes.immediateMask("R$ ",resumoVendasPeriodo.getTotalTroca()));
            lblTotalComodato.setText(srvFuncoes.immediateMask("R$ ", resumoVendasPeriodo.getTotalComodato()));
            lblNrPedVenda.setText(resumoVendasPeriodo.getQtdeVenda());
            lblNrPedBonif.setText(resumoVendasPeriodo.getQtdeBonificacao());
            lblNrPedTroca.setText(resumoVendasPeriodo.getQtdeTroca());
            lblNrPedComod.setText(resumoVendasPeriodo.getQtdeComodato());
            // Average price is total sales divided by total volume, formatted as money: a
            // totalVenda of 1500 and a totalVolume of 300 give 5.0, shown as "R$ 5.0".
            txtPrecoMedio.setText(doFormataDecimal((srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getTotalVenda()))/(srvFuncoes.converterStringToDouble(resumoVendasPeriodo.getTotalVolume())), true, false));
        } else {
            // Clears the same 23 labels the branch above fills, so a search that found nothing
            // leaves no figures from an earlier one on screen.
            for (TextView tv : new TextView[]{lblTotalClientes, lblTotalFR, lblPerPositivacao, lblPerNegativacao,
                    lblTotalPositivados, lblTotalNegativados, lblTotalPeso, lblTotalVolume, lblTotalVendaAVista,
                    tvTotalFaturado, tvTotalDevolucao, tvTotalCancelado, lblTotalVendaAPrazo, lblTotalVenda,
                    lblTotalGeral, lblTotalBonificacao, lblTotalTroca, lblTotalComodato, lblNrPedVenda,
                    lblNrPedBonif, lblNrPedTroca, lblNrPedComod, txtPrecoMedio}) {
                tv.setText("");
            }
        }
    }

    /**
     * Replaces the default back behaviour: it opens MenuResumosView and finishes this screen so it
     * does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuResumosView.class));
        this.finish();
    }
}
