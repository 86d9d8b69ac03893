/*
 * Lets the user pick a month from the route's goal calendar, a brand filter and a grouping, then
 * fetches goal-versus-sales figures from a web service and shows them in a RecyclerView. The three
 * spinner listeners only record choices in fields (dataSelecionada, negMarca, tipo). Nothing is
 * fetched until the search button calls doCarregaResumo, which reads those fields, parses the JSON
 * reply into NegResumoMeta objects and installs a ResumoMetaAdapter. The day-count labels first
 * come from the selected calendar entry, and a successful search replaces them with the values
 * from the first fetched row.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.adapter.ResumoMetaAdapter;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegCalendarioMetas;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegResumoMeta;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumoMetaView extends CommonView{
    Spinner spAgrup = null;
    RecyclerView rvMeta;
    Spinner spData;
    TextView tvDiasUteis;
    TextView tvDiasCorridos;
    Spinner spMarca;
    Button btnBuscar = null;
    /**
     * Month text sent to the service. It stays empty until a month is selected, so a search before
     * that sends an empty month.
     */
    String dataSelecionada = "";
    /**
     * Brand filter chosen in spMarca; null when position 0 is selected.
     */
    NegMarca negMarca = null;
    /**
     * Kept so that a date spinner position can be mapped back to its calendar entry for the day
     * counts.
     */
    private List<NegCalendarioMetas> listaCalendario = null;
    /**
     * Grouping code: the spinner position plus one, so Marca is 1, Embalagem 2 and Produto 3. It
     * starts at 1 to match the first entry.
     */
    int tipo = 1;
    /**
     * Created lazily; read it through getPerPedidoItem.
     */
    PerPedidoItem perPedidoItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layresumo_meta);

        rvMeta = findViewById(R.id.rvMeta);
        spData = findViewById(R.id.spData);
        spMarca = findViewById(R.id.spMarca);
        spAgrup = findViewById(R.id.spAgrup);
        btnBuscar = findViewById(R.id.btnBuscar);
        tvDiasUteis = findViewById(R.id.tvDiasUteis);
        tvDiasCorridos = findViewById(R.id.tvDiasCorridos);

        rvMeta.setLayoutManager(new LinearLayoutManager(this));
        rvMeta.setHasFixedSize(true);

        spAgrup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ResumoMetaView.this.doSelecionarAgrup(adapterView, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ResumoMetaView.this.doSelecionarMarca(adapterView, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spData.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ResumoMetaView.this.doSelecionarData(adapterView, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The button is the only trigger for a fetch; changing the spinners alone never reloads
        // the list.
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResumoMetaView.this.doCarregaResumo();
            }
        });

        doIniciarView();
    }

    /**
     * Dates are loaded first because doSelecionarData reads listaCalendario. The grouping list
     * needs no stored data.
     */
    private void doIniciarView(){
        getListaDatas();
        getListaMarcas();
        getListaAgrup();
    }

    /**
     * Month labels are built in the same order as listaCalendario, so a spinner position is also
     * an index into that list. With no calendar, the spinner is cleared and the day-count labels
     * are not set here.
     */
    public void getListaDatas(){
        listaCalendario = getPerPedidoItem().getCalendarioMetas(getNegRota());

        if (listaCalendario != null && listaCalendario.size() > 0) {
            List<String> lista = new ArrayList<>();

            for(NegCalendarioMetas cal:listaCalendario){
                lista.add(cal.getMesAno());
            }

            SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
            spData.setAdapter(adapter);
        }else{
            spData.setAdapter(null);
        }
    }

    private void getListaMarcas(){
        // The route's product-ordering setting is passed as the third argument.
        List<NegMarca> lista = getPerPedidoItem().getListaDeMarcas(this, getNegRota(), getNegRota().getOrdenaProdutosPorCodigo());

        if (lista != null && lista.size() > 0) {
            SpinnerAdapterPadrao<NegMarca> adapter = new SpinnerAdapterPadrao<NegMarca>(this, lista, true);
            spMarca.setAdapter(adapter);
        }else{
            spMarca.setAdapter(null);
        }
    }

    private void getListaAgrup(){
        // The order of these entries defines the tipo codes, so reordering them changes what is
        // sent to the service.
        List<String> lista = new ArrayList<>();
        lista.add("Marca");
        lista.add("Embalagem");
        lista.add("Produto");

        SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
        spAgrup.setAdapter(adapter);
    }

    /**
     * Stores the month text and shows that month's day counts from the matching calendar entry.
     * Any exception is caught and ignored, which can leave dataSelecionada updated while the
     * labels still show an earlier month.
     */
    private void doSelecionarData(AdapterView<?> adapterView, int posicao){
        try{
            if (posicao > -1) {
                dataSelecionada = adapterView.getItemAtPosition(posicao).toString();
                tvDiasUteis.setText("Dias Úteis: "+listaCalendario.get(posicao).getDiasUteis());
                tvDiasCorridos.setText("Dias Dec.: "+listaCalendario.get(posicao).getDiasCorridos());
            }else{
                dataSelecionada = "";
            }
        }catch (Exception ex){}
    }

    /**
     * Reuses one PerPedidoItem for the life of the activity.
     */
    private PerPedidoItem getPerPedidoItem(){
        if(perPedidoItem == null){
            perPedidoItem = new PerPedidoItem(this);
        }
        return perPedidoItem;
    }

    private void doSelecionarAgrup(AdapterView<?> adapterView, int posicao){
        try{
            // For example, choosing "Produto" at position 2 sets tipo to 3. The new value applies
            // only at the next search.
            tipo = posicao+1;
        }catch (Exception ex){}
    }

    private void doSelecionarMarca(AdapterView<?> adapterView, int posicao){
        try{
            // Position 0 counts as no brand, so only positions from 1 up set a filter. The cast
            // expects the spinner to hold NegMarca items.
            if(posicao > 0){
                negMarca = (NegMarca)adapterView.getItemAtPosition(posicao);
            }else{
                negMarca = null;
            }
        }catch (Exception ex){}
    }

    /**
     * Sends the current month, brand id (empty when none) and tipo to the service. The service is
     * expected to return an object holding a "Table1" array. A non-JSON reply or a missing array
     * raises JSONException, which is printed, and the list is then cleared and a message is shown.
     */
    private void doCarregaResumo(){
        srvWebService webservice = new srvWebService();
        // The grouping is sent as text, so tipo 2 becomes "2".
        String agrup = tipo+"";
        String marca = "";
        if(negMarca != null){
            marca = negMarca.getId();
        }
        String response = webservice.getResumoMetas(getNegRota(), dataSelecionada, marca, agrup);
        List<NegResumoMeta> listaHistoricoMetas = new ArrayList<>();
        JSONArray JArray;
        try {
            JSONObject json = new JSONObject(response);
            JArray = json.getJSONArray("Table1");

            // An empty array, or a first row whose CODIGO is null, counts as no data. Later rows
            // with a null CODIGO are still kept, with an empty code.
            if (JArray.length() > 0 && !JArray.getJSONObject(0).isNull("CODIGO")) {
                for (int i = 0; i < JArray.length(); i++) {

                    NegResumoMeta vo = new NegResumoMeta();
                    // For each column, JSONObject.isNull is true for both a missing key and JSON
                    // null, so either becomes an empty string. getString turns numbers into text,
                    // so 12.5 becomes "12.5".
                    if (!JArray.getJSONObject(i).isNull("CODIGO")) {
                        vo.setCodigo(JArray.getJSONObject(i).getString("CODIGO"));
                    } else {
                        vo.setCodigo("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DESCRICAO")) {
                        vo.setDescricao(JArray.getJSONObject(i).getString("DESCRICAO"));
                    } else {
                        vo.setDescricao("");
                    }
                    if (!JArray.getJSONObject(i).isNull("VENDA_QTDE")) {
                        vo.setVendaQuantidade(JArray.getJSONObject(i).getString("VENDA_QTDE"));
                    } else {
                        vo.setVendaQuantidade("");
                    }
                    if (!JArray.getJSONObject(i).isNull("VENDA_VALOR")) {
                        vo.setVendaValor(JArray.getJSONObject(i).getString("VENDA_VALOR"));
                    } else {
                        vo.setVendaValor("");
                    }
                    if (!JArray.getJSONObject(i).isNull("META_QTDE")) {
                        vo.setMetaQuantidade(JArray.getJSONObject(i).getString("META_QTDE"));
                    } else {
                        vo.setMetaQuantidade("");
                    }
                    if (!JArray.getJSONObject(i).isNull("META_VALOR")) {
                        vo.setMetaValor(JArray.getJSONObject(i).getString("META_VALOR"));
                    } else {
                        vo.setMetaValor("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DIAS_UTEIS")) {
                        vo.setDiasUteis(JArray.getJSONObject(i).getString("DIAS_UTEIS"));
                    } else {
                        vo.setDiasUteis("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DIAS_CORRIDOS")) {
                        vo.setDiasCorridos(JArray.getJSONObject(i).getString("DIAS_CORRIDOS"));
                    } else {
                        vo.setDiasCorridos("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DIFERENCA_QTDE")) {
                        vo.setDiferencaQuantidade(JArray.getJSONObject(i).getString("DIFERENCA_QTDE"));
                    } else {
                        vo.setDiferencaQuantidade("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DIFERENCA_VALOR")) {
                        vo.setDiferencaValor(JArray.getJSONObject(i).getString("DIFERENCA_VALOR"));
                    } else {
                        vo.setDiferencaValor("");
                    }
                    if (!JArray.getJSONObject(i).isNull("VENDA_PM")) {
                        vo.setVendaPm(JArray.getJSONObject(i).getString("VENDA_PM"));
                    } else {
                        vo.setVendaPm("");
                    }
                    if (!JArray.getJSONObject(i).isNull("META_PM")) {
                        vo.setMetaPm(JArray.getJSONObject(i).getString("META_PM"));
                    } else {
                        vo.setMetaPm("");
                    }
                    if (!JArray.getJSONObject(i).isNull("DIFERENCA_PM")) {
                        vo.setDiferencaPm(JArray.getJSONObject(i).getString("DIFERENCA_PM"));
                    } else {
                        vo.setDiferencaPm("");
                    }
                    if (!JArray.getJSONObject(i).isNull("TENDENCIA_QTDE")) {
                        vo.setTendenciaQtde(JArray.getJSONObject(i).getString("TENDENCIA_QTDE"));
                    } else {
                        vo.setTendenciaQtde("");
                    }
                    if (!JArray.getJSONObject(i).isNull("PERC_TENDENCIA_QTDE")) {
                        vo.setPercTendenciaQtde(JArray.getJSONObject(i).getString("PERC_TENDENCIA_QTDE"));
                    } else {
                        vo.setPercTendenciaQtde("");
                    }
                    if (!JArray.getJSONObject(i).isNull("TENDENCIA_VALOR")) {
                        vo.setTendenciaValor(JArray.getJSONObject(i).getString("TENDENCIA_VALOR"));
                    } else {
                        vo.setTendenciaValor("");
                    }
                    if (!JArray.getJSONObject(i).isNull("PERC_TENDENCIA_VALOR")) {
                        vo.setPercTendenciaValor(JArray.getJSONObject(i).getString("PERC_TENDENCIA_VALOR"));
                    } else {
                        vo.setPercTendenciaValor("");
                    }
                    if (!JArray.getJSONObject(i).isNull("TENDENCIA_PM")) {
                        vo.setTendenciaPm(JArray.getJSONObject(i).getString("TENDENCIA_PM"));
                    } else {
                        vo.setTendenciaPm("");
                    }
                    if (!JArray.getJSONObject(i).isNull("PERC_TENDENCIA_PM")) {
                        vo.setPercTendenciaPm(JArray.getJSONObject(i).getString("PERC_TENDENCIA_PM"));
                    } else {
                        vo.setPercTendenciaPm("");
                    }

                    // Rows keep the order of the reply.
                    listaHistoricoMetas.add(vo);
                }

                // The day counts now come from the first row of the reply, replacing the values
                // taken from the calendar.
                tvDiasUteis.setText("Dias Úteis: "+listaHistoricoMetas.get(0).getDiasUteis());
                tvDiasCorridos.setText("Dias Dec: "+listaHistoricoMetas.get(0).getDiasCorridos());
                // The adapter receives the tipo in effect at search time, not any later spinner
                // change.
                ResumoMetaAdapter resumoMetaAdapter = new ResumoMetaAdapter(ResumoMetaView.this, listaHistoricoMetas, tipo);
                rvMeta.setAdapter(resumoMetaAdapter);
            } else {
                // Clearing the adapter removes rows from an earlier search before the message
                // appears.
                rvMeta.setAdapter(null);
                srvFuncoes.mensagem(this, "Nenhum registro localizado!");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            rvMeta.setAdapter(null);
            srvFuncoes.mensagem(this, "Nenhum registro localizado!");
        }
    }

    @Override
    public void onBackPressed() {

        // Opens MenuResumosView and finishes this activity so it is not left on the back stack.
        startActivity(new Intent(this, MenuResumosView.class));
        this.finish();
    }
}
