package br.com.zallaza.sfvandroid.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.componente.cmpEdMaskCep;
import br.com.zallaza.sfvandroid.data.model.CEP;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.services.APIRetrofitService;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Aba Endereço do pré-cadastro: endereço, CEP (com busca no ViaCEP), cidade, ruas de referência e
 * a coleta da posição do cliente. Os valores vão para o NegPreCadastro no onPause.
 */
public class PreCadastroEnderecoView extends CommonView implements PopupMenu.OnMenuItemClickListener {

    static final String[] ESTADOS = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MA", "MG", "MS", "MT", "PA",
            "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};
    final int COLETAR_POSICAO = 0, LIMPAR_POSICAO = 1;

    EditText edtEndereco = null; EditText edtNumero = null; EditText edtComplemento = null; EditText edtBairro = null;
    EditText edtGeopolitico = null; EditText edtRuaPrincipal = null; EditText edtRuaDireita = null; EditText edtRuaEsquerda = null;
    AutoCompleteTextView edtCidade = null;
    cmpEdMaskCep edtCep = null;
    Spinner spnUf = null;
    Button btnBuscarCep = null;
    ProgressBar pbBuscarCep = null;
    TextView lblPosicao = null;
    TextView txtMenu = null;
    PerPreCadastro perPreCadastro = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabpcend);
        edtEndereco = (EditText) findViewById(R.id.txtEndereco);
        edtNumero = (EditText) findViewById(R.id.txtNumero);
        edtComplemento = (EditText) findViewById(R.id.txtComplemento);
        edtBairro = (EditText) findViewById(R.id.txtBairro);
        edtCidade = (AutoCompleteTextView) findViewById(R.id.txtCidade);
        edtGeopolitico = (EditText) findViewById(R.id.txtGeopolitico);
        edtRuaPrincipal = (EditText) findViewById(R.id.txtRuaPrincipal);
        edtRuaDireita = (EditText) findViewById(R.id.txtRuaDireita);
        edtRuaEsquerda = (EditText) findViewById(R.id.txtRuaEsquerda);
        edtCep = (cmpEdMaskCep) findViewById(R.id.txtCep);
        spnUf = (Spinner) findViewById(R.id.cbUf);
        btnBuscarCep = (Button) findViewById(R.id.btnBuscarCep);
        pbBuscarCep = (ProgressBar) findViewById(R.id.pbBuscarCep);
        lblPosicao = (TextView) findViewById(R.id.lblPosicao);
        txtMenu = (TextView) findViewById(R.id.txtMenuEndereco);

        perPreCadastro = new PerPreCadastro(this);
        // Garante o GPS ligado para a coleta da posição.
        new LocationRequestService(this);

        List<String> estados = new ArrayList<String>(Arrays.asList(ESTADOS));
        spnUf.setAdapter(new SpinnerAdapterPadrao<String>(this, estados, true));
        spnUf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                Object uf = adapter.getItemAtPosition(position);
                if (getNegPreCadastro() != null) {
                    getNegPreCadastro().setUf(uf == null ? "" : uf.toString());
                }
                getListaDeCidades(uf == null ? "" : uf.toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        btnBuscarCep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBuscarCep();
            }
        });

        txtMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(PreCadastroEnderecoView.this, v);
                menu.setOnMenuItemClickListener(PreCadastroEnderecoView.this);
                menu.getMenu().add(0, COLETAR_POSICAO, 0, "Coletar Posição");
                menu.getMenu().add(0, LIMPAR_POSICAO, 0, "Limpar Posição");
                menu.show();
            }
        });
    }

    private void getListaDeCidades(String uf) {
        try {
            List<String> cidades = uf.equals("") ? new ArrayList<String>() : perPreCadastro.getCidades(getNegRota(), uf);
            edtCidade.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, cidades));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void doBuscarCep() {
        final String cep = edtCep.getCepConsulta();
        if (cep == null) {
            srvFuncoes.mensagem(this, "Informe um CEP com 8 dígitos!!");
            return;
        }
        if (!srvFuncoes.verificaConexao(this)) {
            srvFuncoes.alerta(this, "Atenção", "Sinal fraco, ou sem sinal de internet!", "OK");
            return;
        }
        pbBuscarCep.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APIRetrofitService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(APIRetrofitService.class).getEnderecoByCEP(cep).enqueue(new Callback<CEP>() {
            @Override
            public void onResponse(Call<CEP> call, final Response<CEP> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbBuscarCep.setVisibility(View.GONE);
                        CEP endereco = response.body();
                        // O ViaCEP responde {"erro": true} para um CEP inexistente.
                        if (response.isSuccessful() && endereco != null && endereco.getLocalidade() != null) {
                            setEnderecoCep(endereco);
                        } else {
                            srvFuncoes.mensagem(PreCadastroEnderecoView.this, "CEP não localizado!!");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<CEP> call, Throwable t) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbBuscarCep.setVisibility(View.GONE);
                        srvFuncoes.mensagem(PreCadastroEnderecoView.this, "Falha ao consultar o CEP!!");
                    }
                });
            }
        });
    }

    private void setEnderecoCep(CEP endereco) {
        edtEndereco.setText(texto(endereco.getLogradouro()).toUpperCase());
        edtComplemento.setText(texto(endereco.getComplemento()).toUpperCase());
        edtBairro.setText(texto(endereco.getBairro()).toUpperCase());
        setPosicaoUf(texto(endereco.getUf()));
        edtCidade.setText(texto(endereco.getLocalidade()).toUpperCase());
    }

    private String texto(String valor) {
        return valor == null ? "" : valor;
    }

    private void setPosicaoUf(String uf) {
        for (int i = 0; i < ESTADOS.length; i++) {
            if (ESTADOS[i].equalsIgnoreCase(uf)) {
                // A posição 0 do spinner é a linha vazia.
                spnUf.setSelection(i + 1, true);
                return;
            }
        }
        spnUf.setSelection(0, true);
    }

    private void doColetarPosicao() {
        if (getNegPreCadastro() == null) {
            return;
        }
        if (LocationRequestService.latitude != 0.0 && LocationRequestService.longitude != 0.0) {
            getNegPreCadastro().setLatitude(String.valueOf(LocationRequestService.latitude));
            getNegPreCadastro().setLongitude(String.valueOf(LocationRequestService.longitude));
            srvFuncoes.mensagem(this, "Posição coletada com sucesso!!");
        } else {
            srvFuncoes.mensagem(this, "GPS sem posição, aguarde o sinal e tente novamente!!");
        }
        setLabelPosicao();
    }

    private void setLabelPosicao() {
        if (getNegPreCadastro() != null && getNegPreCadastro().getLatitude().length() > 0) {
            lblPosicao.setText("Posição: " + getNegPreCadastro().getLatitude() + " ; " + getNegPreCadastro().getLongitude());
        } else {
            lblPosicao.setText("Posição: não coletada");
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, COLETAR_POSICAO, 0, "Coletar Posição");
        menu.add(0, LIMPAR_POSICAO, 0, "Limpar Posição");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == COLETAR_POSICAO) {
            doColetarPosicao();
        } else if (item.getItemId() == LIMPAR_POSICAO && getNegPreCadastro() != null) {
            getNegPreCadastro().setLatitude("");
            getNegPreCadastro().setLongitude("");
            setLabelPosicao();
        }
        return true;
    }

    /**
     * Sem super: a tecla voltar não sai da aba (como nas outras abas do pré-cadastro).
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        getInformacoes();
        super.onResume();
    }

    private void getInformacoes() {
        try {
            if (getNegPreCadastro() != null) {
                edtEndereco.setText(getNegPreCadastro().getEndereco());
                edtNumero.setText(getNegPreCadastro().getNumero());
                edtComplemento.setText(getNegPreCadastro().getComplemento());
                edtBairro.setText(getNegPreCadastro().getBairro());
                edtCep.setText(getNegPreCadastro().getCep());
                setPosicaoUf(getNegPreCadastro().getUf());
                edtCidade.setText(getNegPreCadastro().getCidade());
                edtGeopolitico.setText(getNegPreCadastro().getGeopolitico());
                edtRuaPrincipal.setText(getNegPreCadastro().getRuaPrincipal());
                edtRuaDireita.setText(getNegPreCadastro().getRuaDireita());
                edtRuaEsquerda.setText(getNegPreCadastro().getRuaEsquerda());
            }
            // Endereço trazido pela consulta do CNPJ na aba Geral.
            if (PreCadastroGeralView.updateEnderecoApiCnpj) {
                PreCadastroGeralView.updateEnderecoApiCnpj = false;
                edtEndereco.setText(PreCadastroGeralView.logradouro.toUpperCase());
                edtNumero.setText(PreCadastroGeralView.numero.toUpperCase());
                edtComplemento.setText(PreCadastroGeralView.complemento.toUpperCase());
                edtBairro.setText(PreCadastroGeralView.bairro.toUpperCase());
                edtCep.setText(PreCadastroGeralView.cep.replaceAll("[^0-9]", ""));
                setPosicaoUf(PreCadastroGeralView.uf);
                edtCidade.setText(PreCadastroGeralView.municipio.toUpperCase());
            }
            setLabelPosicao();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onPause() {
        if (getNegPreCadastro() != null) {
            getNegPreCadastro().setEndereco(edtEndereco.getText().toString().toUpperCase());
            getNegPreCadastro().setNumero(edtNumero.getText().toString().toUpperCase());
            getNegPreCadastro().setComplemento(edtComplemento.getText().toString().toUpperCase());
            getNegPreCadastro().setBairro(edtBairro.getText().toString().toUpperCase());
            getNegPreCadastro().setCidade(edtCidade.getText().toString().toUpperCase());
            getNegPreCadastro().setGeopolitico(edtGeopolitico.getText().toString().toUpperCase());
            getNegPreCadastro().setRuaPrincipal(edtRuaPrincipal.getText().toString().toUpperCase());
            getNegPreCadastro().setRuaDireita(edtRuaDireita.getText().toString().toUpperCase());
            getNegPreCadastro().setRuaEsquerda(edtRuaEsquerda.getText().toString().toUpperCase());
            // Só guarda o CEP quando há dígitos (o campo vazio mostra apenas a máscara).
            String cep = edtCep.getText().toString();
            getNegPreCadastro().setCep(cep.replaceAll("[^0-9]", "").length() > 0 ? cep.trim() : "");
        }
        super.onPause();
    }
}
