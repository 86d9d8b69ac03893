/*
 * Shows a dialog that simulates giving away extra units of an order item free of charge and
 * expresses that gift as a discount percentage. The constructor loads the layout, binds the
 * widgets and fills the labels from the NegPedidoItem. Clicking Calcular reads the extra quantity,
 * turns it into a percentage, shows it and keeps it for getDescontoSimulado. Clicking Limpar
 * clears the inputs and resets the stored value to 0.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;

public class SimuladorBonificacao extends Dialog {

	Context context = null;
	NegPedidoItem negPedidoItem = null;

	TextView lblDescricao = null;
	TextView lblQuantidadeVenda = null;
	TextView lblValorUnitarioVenda = null;
	TextView lblValorTotalItemVenda = null;
	EditText edtValorUnitario = null;
	Button btnCalcular = null;
	Button btnLimpar = null;
	EditText edtPopQuantidade = null;
	EditText edtPopDesconto = null;
	/**
	 * Last percentage computed by doCalcular. It stays 0 until a calculation runs and goes back to
	 * 0 after doLimpar.
	 */
	double DescontoSimulado = 0;

	/**
	 * Gives at least two integer digits and two to four decimals, so 5.5 becomes "05.50" and
	 * 16.666… becomes "16.6667". The decimal separator follows the default locale.
	 */
	DecimalFormat df = new DecimalFormat("#00.00##");
	DecimalFormat df1 = new DecimalFormat("#0.##");

	public SimuladorBonificacao(Context context, NegPedidoItem negPedidoItem) {
		super(context);

		this.context = context;
		this.negPedidoItem = negPedidoItem;

		// The layout must be set before setComponentes, because findViewById only finds views once
		// the content view exists. doIniciarView then writes into the fields that setComponentes
		// bound.
		setConfiguracoesDialog();
		setComponentes();
		doIniciarView();
	}

	private void setComponentes() {
		lblDescricao = (TextView) findViewById(R.id.txtProdutoBonif);
		lblQuantidadeVenda = (TextView) findViewById(R.id.txtQtdAtual);
		lblValorUnitarioVenda = (TextView) findViewById(R.id.txtVlrUnAtual);
		lblValorTotalItemVenda = (TextView) findViewById(R.id.txtVlrTotalAtual);
		edtValorUnitario = (EditText) findViewById(R.id.txtValorBonif);
		edtPopQuantidade = (EditText) findViewById(R.id.txtQtdeBonif);
		edtPopDesconto = (EditText) findViewById(R.id.txtDescontoBonif);
		btnCalcular = (Button) findViewById(R.id.btnCalcularBonif);
		btnLimpar = (Button) findViewById(R.id.btnLimparBonif);

		btnLimpar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doLimpar();
			}
		});
		btnCalcular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCalcular();
			}
		});
	}

	private void doIniciarView() {
		// Plain concatenation of the double, so a quantity of 10 shows as "10.0".
		lblQuantidadeVenda.setText("" + negPedidoItem.getQuantidade());
		edtValorUnitario.setText("" + negPedidoItem.getValorUnitario());
		lblValorUnitarioVenda.setText("" + negPedidoItem.getValorUnitario());
		lblValorTotalItemVenda.setText("" + (negPedidoItem.getQuantidade() * negPedidoItem.getValorUnitario()));
		lblDescricao.setText("  " + negPedidoItem.getNegProduto().getDescricao()
				+ " - " + negPedidoItem.getNegProduto().getUnidade() + "  ");
	}

	private void setConfiguracoesDialog() {
		setContentView(R.layout.laybonificar);
		setTitle("Simulador de Bonificação");
		setCancelable(true);
	}

	private void doCalcular() {
		if (isQuantidadeSimuladaValida()) {
			double qtdSimulada, qtdTotal = 0;
			double vlrPedido, vlrTotalSimulado = 0;
			double desconto = 0;

			qtdSimulada = srvFuncoes.converterStringToDouble(edtPopQuantidade.getText().toString());

			// The free units are added on top of the ordered quantity.
			qtdTotal = negPedidoItem.getQuantidade() + qtdSimulada;

			vlrPedido = (negPedidoItem.getQuantidade() * negPedidoItem.getValorUnitario());
			vlrTotalSimulado = (negPedidoItem.getValorUnitario() * qtdTotal);
			// Gives the share of the simulated value that is not paid. The unit price cancels out,
			// so the result is extra / (ordered + extra) * 100. For 10 ordered at 5.00 with 2
			// extra: 50 paid, 60 simulated, (60 - 50) / 60 * 100 = 16.6667.
			desconto = (((vlrTotalSimulado - vlrPedido) / vlrTotalSimulado) * 100);

			DescontoSimulado = desconto;
			edtPopDesconto.setText("" + df.format(desconto));
		} else {
			srvFuncoes.mensagem(context, "Preencha o campo Quantidade!!");
		}
	}

	/**
	 * Text made only of spaces counts as empty, so the warning message is shown instead of a
	 * calculation.
	 */
	private boolean isQuantidadeSimuladaValida() {
		return edtPopQuantidade.getText() != null
				&& edtPopQuantidade.getText().toString().trim().length() > 0;
	}

	private void doLimpar() {
		edtPopQuantidade.setText("");
		edtPopDesconto.setText("");
		DescontoSimulado = 0;
	}

	/**
	 * Returns the value from the last Calcular, or 0 if none has run or after Limpar.
	 */
	public double getDescontoSimulado() {
		return DescontoSimulado;
	}
}
