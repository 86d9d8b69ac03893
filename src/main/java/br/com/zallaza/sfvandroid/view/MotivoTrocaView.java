/*
 * Dialog that lets the user pick an exchange reason from a list supplied by the caller. Each
 * spinner selection is written straight into the static InicialView.motivoTroca, so the choice is
 * kept outside the dialog. The Gravar button dismisses the dialog only when that field is
 * non-null; otherwise it shows a message and the dialog stays open. The layout, listeners and
 * adapter are all set up in the constructor.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class MotivoTrocaView extends Dialog {
    Button btnGravar = null;
    Spinner spnMotivo = null;
    Context context = null;
    List<NegGenerica> lista = null;

    public MotivoTrocaView(Context context, List<NegGenerica> lista) {
        super(context);

        this.context = context;
        this.lista = lista;

        // Everything is set up in the constructor, so the dialog is complete before the caller
        // calls show().
        doIniciarView();
    }

    private void doIniciarView() {
        setContentView(R.layout.lay_motivo_troca);

        setTitle("Motivo de troca");
        setComponentes();

        spnMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected) {
                doSelecionarMotivoTroca(adapter, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnGravar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doGravaMotivoTroca();
            }
        });

        doCarregaMotivos();
    }

    private void doCarregaMotivos() {
        if (lista != null && lista.size() > 0) {
            // The third adapter argument is false here, unlike the no-purchase screen. A null or
            // empty list leaves the spinner without an adapter, so no reason can be chosen.
            SpinnerAdapterPadrao<NegGenerica> adapter = new SpinnerAdapterPadrao<>(context, lista, false);
            spnMotivo.setAdapter(adapter);
        } else {
            spnMotivo.setAdapter(null);
        }
    }

    protected void doSelecionarMotivoTroca(AdapterView<?> adapter, int position) {
        // Position 0 is accepted, so the first list entry is a valid reason here.
        if (position > -1) {
            setMotivoTroca((NegGenerica) adapter.getItemAtPosition(position));
        } else {
            setMotivoTroca(null);
        }
    }

    private void setMotivoTroca(NegGenerica motivoTroca) {
        InicialView.motivoTroca = motivoTroca;
    }

    /**
     * This checks the static field rather than any local state; a null value keeps the dialog open
     * and asks for a reason.
     */
    private void doGravaMotivoTroca() {
        if (InicialView.motivoTroca != null) {
            dismiss();
        } else {
            srvFuncoes.mensagem(context, "Informe o motivo!!");
        }
    }

    private void setComponentes() {
        btnGravar = (Button) findViewById(R.id.btnGravar);
        spnMotivo = (Spinner) findViewById(R.id.spnMotivo);
    }
}
