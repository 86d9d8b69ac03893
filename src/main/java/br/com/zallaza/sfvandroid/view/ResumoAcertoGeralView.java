/*
 * Shows the settlement summary for a chosen date on the current route. onCreate wires the date
 * spinner, then doIniciarView creates PerAcerto and fills the spinner with the route's settlement
 * dates. Each date selection loads that date's rows into the list and the day's grand total into
 * the text field.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.AdapterViewResumoDeAcertoGeral;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;

import java.util.List;

public class ResumoAcertoGeralView extends CommonView {

    Spinner spnDataAcerto=null;
    ListView lsvAcerto=null;

    TextView txtTotalAcertosDia = null;

    PerAcerto perAcerto=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabresumoacertogeral);
        spnDataAcerto = (Spinner) findViewById(R.id.spnDataAcertoResumo);
        lsvAcerto = (ListView) findViewById(R.id.lsvAcertoResumo);
        txtTotalAcertosDia = (TextView) findViewById(R.id.txtTotalAcertosDia);

        // Selecting a date is the only path that loads rows. Filling the spinner normally makes
        // Android report position 0 as selected, which loads the first date.
        spnDataAcerto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ResumoAcertoGeralView.this.doSelecionarData(adapterView, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        doIniciarView();
    }

    private void doIniciarView(){
        this.perAcerto = new PerAcerto(this);
        getDataDosAcertos();
    }

    private void doSelecionarData(AdapterView<?> adapterView, int posicao){
        // Skips AdapterView.INVALID_POSITION (-1), which means nothing is selected.
        if (posicao > -1) {
            getResumoDeAcerto((String)adapterView.getItemAtPosition(posicao));
        }
    }

    private void getTotalGeralAcertosDia(String dataAcerto){
        Double totalGeral = perAcerto.getTotalGeralAcertoDia(getNegRota(), dataAcerto);

        // Uses Double's default text, so 150.5 shows as "R$ 150.5".
        txtTotalAcertosDia.setText("R$ "+totalGeral);
    }

    private void getDataDosAcertos(){
        List<String> lista = perAcerto.getListaDeDatasDosAcertos(getNegRota());

        if (lista != null && lista.size() > 0) {
            SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, true);
            spnDataAcerto.setAdapter(adapter);
        }else{
            spnDataAcerto.setAdapter(null);
        }
    }

    private void getResumoDeAcerto(String dataAcerto){
        String dataSelecionada = "";
        // A null date is queried as an empty string, but on the success path the total query still
        // receives the original value.
        if(dataAcerto != null){ dataSelecionada = dataAcerto; }

        List<String> lista = perAcerto.getResumoDeAcertoPorData(getNegRota(), dataSelecionada);

        if (lista != null && lista.size() > 0) {
            AdapterViewResumoDeAcertoGeral adapter = new AdapterViewResumoDeAcertoGeral(this, lista);
            lsvAcerto.setAdapter(adapter);
            getTotalGeralAcertosDia(dataAcerto);
        }else{
            // With no rows, the total is reset to zero so the previous date's figure is not left
            // showing.
            txtTotalAcertosDia.setText("R$ 0.00");
            lsvAcerto.setAdapter(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Opens MenuResumosView and finishes this activity so it is not left on the back stack.
        startActivity(new Intent(this, MenuResumosView.class));
        this.finish();
    }
}
