package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewCliente;
import br.com.zallaza.sfvandroid.classe.SincroniaTipo;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegJustificativa;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerAtender;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

/**
 * Justifica a não visita dos clientes do dia sem pedido: escolhe a justificativa, toca no cliente e
 * confirma. A justificativa fica no cliente e vai para a sincronia (tipo 16).
 */
public class JutificarNaoVisitaView extends MasterView {

    Spinner spnJustificativa = null;
    ListView lsvClientes = null;
    TextView lblTotal = null;
    PerAtender perAtender = null;
    NegJustificativa negJustificativa = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layjustificarnaovisita);

        spnJustificativa = (Spinner) findViewById(R.id.cbJustificativa);
        lsvClientes = (ListView) findViewById(R.id.lsvClientesSemVisita);
        lblTotal = (TextView) findViewById(R.id.lblTotalSemVisita);

        spnJustificativa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                // A posição 0 é a linha vazia.
                negJustificativa = position > 0 ? (NegJustificativa) adapter.getItemAtPosition(position) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });

        lsvClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                doConfirmarJustificativa((NegCliente) adapter.getItemAtPosition(position));
            }
        });

        setTitle("Justificar Não Visita");
        perAtender = new PerAtender(this);
        getListaDeJustificativas();
        getListaDeClientes();
    }

    private void getListaDeJustificativas() {
        try {
            List<NegJustificativa> lista = perAtender.getListaDeJustificativas(getNegRota());
            if (lista != null && lista.size() > 0) {
                spnJustificativa.setAdapter(new SpinnerAdapterPadrao<NegJustificativa>(this, lista, true));
            } else {
                spnJustificativa.setAdapter(null);
            }
        } catch (Exception e) {
            spnJustificativa.setAdapter(null);
        }
    }

    private void getListaDeClientes() {
        try {
            List<NegCliente> lista = perAtender.getListaClientesSemVisita(getNegRota(), srvFuncoes.getDiaVisitaHoje());
            if (lista != null && lista.size() > 0) {
                lsvClientes.setAdapter(new AdapterViewCliente(this, lista, "Fantasia"));
                lblTotal.setText("Clientes sem visita: " + lista.size());
            } else {
                lsvClientes.setAdapter(null);
                lblTotal.setText("Clientes sem visita: 0");
            }
        } catch (Exception e) {
            lsvClientes.setAdapter(null);
        }
    }

    private void doConfirmarJustificativa(final NegCliente negCliente) {
        if (negJustificativa == null) {
            srvFuncoes.mensagem(this, "Selecione a justificativa!!");
            return;
        }
        final NegJustificativa justificativa = negJustificativa;
        AlertDialog.Builder alerta = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alerta.setTitle("Aviso");
        alerta.setIcon(R.drawable.iconlogo);
        alerta.setCancelable(false);
        alerta.setMessage("Justificar a não visita do cliente " + negCliente.getId() + " - " + negCliente.getNomeFantasia()
                + " com \"" + justificativa.getNome() + "\"?");
        alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doSalvarJustificativa(negCliente, justificativa);
            }
        });
        alerta.setNegativeButton("Não", null);
        alerta.show();
    }

    private void doSalvarJustificativa(NegCliente negCliente, NegJustificativa justificativa) {
        try {
            if (perAtender.doAtualizarJustificativa(negCliente, justificativa.getId())) {
                // Campos: cnpj;rota;cliente;data;justificativa (GerenciaSincronia.doInserirJustificativa)
                String linha = getNegRota().getNegEmpresa().getCnpj()
                        + ";" + getNegRota().getId()
                        + ";" + negCliente.getId()
                        + ";" + srvFuncoes.retornarDataHoraAtual()
                        + ";" + justificativa.getId();

                NegSincronia negSincronia = new NegSincronia();
                negSincronia.setNegRota(getNegRota());
                negSincronia.setIdCliente(negCliente.getId());
                negSincronia.setIdObjeto(1);
                negSincronia.setIdStatus(1);
                negSincronia.setIdTipoObjeto(SincroniaTipo.JUSTIFICATIVA_NAO_ATD);
                negSincronia.setLabel(negCliente.getNomeFantasia());
                negSincronia.setWsString(linha);
                new PerSincronia(this).doInserir(negSincronia);

                srvFuncoes.mensagem(this, "Justificativa salva com sucesso!!");
            } else {
                srvFuncoes.mensagem(this, "Falha ao salvar a justificativa.");
            }
        } catch (Exception e) {
            srvFuncoes.mensagem(this, "Falha ao salvar a justificativa.");
        }
        getListaDeClientes();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MenuPrincipalView.class));
        finish();
    }
}
