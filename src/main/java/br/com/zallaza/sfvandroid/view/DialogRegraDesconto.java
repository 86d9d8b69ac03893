/*
 * Shows a dialog listing the discount rules that apply to one order item's product under a given
 * price table. On construction it inflates the layout and fills the product and table captions. It
 * then asks PerPedidoItem for the rules that match the client, table id and product id, and binds
 * them to a RecyclerView through RegraDescontoAdapter along with the item's unit price. When no
 * rule comes back, a message is shown instead, and the cancel button only dismisses the dialog.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.RegraDescontoAdapter;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class DialogRegraDesconto extends Dialog {

    private Context context;
    private Activity mActivity;
    private NegCliente negCliente;
    private NegPedidoItem negPedidoItem;
    private NegTabelaDePreco negTabelaDePreco;
    TextView tvProduto,tvTabela;
    RecyclerView rvDesconto;
    Button btnCancelar;

    public DialogRegraDesconto(Context context, Activity mActivity, NegCliente negCliente, NegPedidoItem negPedidoItem,NegTabelaDePreco negTabelaDePreco) {
        super(context);
        this.context = context;
        this.mActivity = mActivity;
        this.negCliente = negCliente;
        this.negPedidoItem = negPedidoItem;
        this.negTabelaDePreco = negTabelaDePreco;
        // The view is built inside the constructor, so the field assignments above must stay
        // before this call, because doIniciarView reads negPedidoItem, negTabelaDePreco and
        // negCliente.
        doIniciarView();
    }

    private void doIniciarView() {
        setContentView(R.layout.laydescontoescalonado);
        setTitle("Desconto/Qtde");
        tvProduto = (TextView) findViewById(R.id.tvProduto);
        tvTabela = (TextView) findViewById(R.id.tvTabela);
        rvDesconto = (RecyclerView) findViewById(R.id.rvDesconto);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);
        rvDesconto.setLayoutManager(new LinearLayoutManager(this.context));
        // The list's own size is declared independent of its contents, so the RecyclerView can
        // skip relayout when the adapter data changes.
        rvDesconto.setHasFixedSize(true);

        btnCancelar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Any exception while reading the item, the table or the rules is absorbed, so the dialog
        // stays open with whatever captions were already set.
        try {
            tvProduto.setText(negPedidoItem.getNegProduto().getId() +" - "+negPedidoItem.getNegProduto().getDescricao());
            tvTabela.setText(negTabelaDePreco.getId() +" - "+negTabelaDePreco.getNome());
            List<NegRegraDesconto> lista = new PerPedidoItem(this.context).getNovoListaDescontoProduto(negCliente,negTabelaDePreco.getId(),negPedidoItem.getNegProduto().getId());
            // A null list and an empty list are treated alike: both show the message and leave the
            // RecyclerView without an adapter.
            if (lista != null && lista.size() > 0) {

                RegraDescontoAdapter adapter = new RegraDescontoAdapter(this.context,lista,negPedidoItem.getValorUnitario());
                rvDesconto.setAdapter(adapter);

            } else {
                srvFuncoes.mensagem(this.context, "Nenhuma regra de desconto encontrada para o produto selecionado!!");
            }
        }catch (Exception ex){

        }
    }

    /**
     * The cancel button calls this, so closing the dialog hands nothing back to the caller.
     */
    public void exit(){
        this.dismiss();
    }

}
