/*
 * Fills in unit prices for the order items whose quantity is zero or negative, working on the
 * caller's list on a background thread while a progress dialog is shown. onPreExecute builds the
 * dialog and posts progress 0, which shows it with the pricing message. doInBackground prices the
 * items in place through one CalculaPrecoDeVendaSap. onPostExecute closes the dialog, shows a
 * toast if error text was kept and clears isExecuting.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;

import java.util.List;

public class TaskCalculaListaDeItensSap extends AsyncTask<Void, Integer, Void> {

    Context context = null;
    ProgressDialog dialog = null;
    NegOperacao negOperacao = null;
    NegTabelaDePreco negTabelaDePreco = null;
    List<NegPedidoItem> lista = null;
    /**
     * Starts true and becomes false only in onPostExecute, so callers can poll it to learn when
     * the prices are ready.
     */
    public boolean isExecuting = true;
    /**
     * Error text from the background step. A non-empty value makes onPostExecute show a toast.
     */
    String mensagem = "";

    public TaskCalculaListaDeItensSap(
            Context context,
            NegOperacao negOperacao,
            NegTabelaDePreco negTabelaDePreco,
            List<NegPedidoItem> lista,
            ListView lvProdutos
    ) {
        this.context = context;
        this.lista = lista;
        this.negOperacao = negOperacao;
        this.negTabelaDePreco = negTabelaDePreco;
    }

    @Override
    protected void onPreExecute() {
        getInstanciaDialog();
        publishProgress(0);
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        getValorDeVendaListaSap();
        // The computed prices are written into the items of the caller's list, so the task returns
        // nothing.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        doFinalizarDialog();
        if (mensagem != null && mensagem.length() > 0) {
            Toast.makeText(context, "Erro ao calcular preços de venda: " + mensagem, Toast.LENGTH_LONG).show();
        }
        isExecuting = false;
        super.onPostExecute(result);
    }

    private List<NegPedidoItem> getValorDeVendaListaSap() {
        try {
            if (lista != null && lista.size() > 0) {
                CalculaPrecoDeVendaSap calculaPrecoDeVendaSap = new CalculaPrecoDeVendaSap(context, negOperacao, negTabelaDePreco);

                // Each item is loaded into the shared calculator before pricing. Items with a
                // positive quantity keep their current unit price.
                for (int x = 0; x < lista.size(); x++) {
                    NegPedidoItem negPedidoItem = lista.get(x);
                    calculaPrecoDeVendaSap.setNegPedidoItem(negPedidoItem);
                    if (negPedidoItem.getQuantidade() <= 0) {
                        // The price is computed as for a quantity of 1.0, so an item not yet
                        // ordered still carries a unit price.
                        negPedidoItem.setValorUnitario(
                                calculaPrecoDeVendaSap.getPrecoVendaItem(
                                        1.0,
                                        false
                                )
                        );
                    }

                    lista.set(x, negPedidoItem);
                }
            }
        } catch (Exception err) {
            // String.valueOf turns a null message into the text "null", so the toast still
            // appears. Items priced before the failure keep their new price.
            mensagem = String.valueOf(err.getMessage());
            lista = null;
        } finally {
            isExecuting = true;
        }

        return lista;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        setDialog(values[0]);
        super.onProgressUpdate(values);
    }

    private void setDialog(int idDialog) {
        try {
            doFinalizarDialog();
            getInstanciaDialog();
            // The dialog is rebuilt on every call. Only id 0 shows it with the pricing message.
            switch (idDialog) {
                case 0:
                    dialog.setMessage("Calculando preços de venda...");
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
                dialog = null;
            }
        } catch (Exception err) {
        }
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
            err.getMessage();
        }

    }
}
