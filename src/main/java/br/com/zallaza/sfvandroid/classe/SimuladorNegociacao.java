/*
 * Shows a dialog for negotiating the price of an order item. The user fills one of five linked
 * fields: unit price, total, discount amount, discount percentage or free quantity. Calcular
 * derives the other fields from the order quantity and original unit price. The field that holds
 * focus when the button is tapped is treated as the one the user typed. All five fields are
 * rewritten with dot decimals. The percentage is stored for getDescontoSimulado only when every
 * derived value falls in an accepted range.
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

public class SimuladorNegociacao extends Dialog {
	Context context = null;
	NegPedidoItem negPedidoItem = null;

	TextView lblDescricao = null;
	TextView lblQuantidadeVenda = null;
	TextView lblValorUnitarioVenda = null;
	TextView lblValorTotalVenda = null;

	EditText edtValorTotal = null;
	EditText edtValorUnitario = null;
	EditText edtValorDesconto = null;
	EditText edtValorPercentual = null;
	EditText edtQuantidadeBonificacao = null;

	Button btnCalcular = null;
	Button btnLimpar = null;

	/**
	 * Last accepted percentage, rounded through srvFuncoes.formatDouble. It is 0 until a
	 * calculation passes the check at the end of doCalcular.
	 */
	double DescontoNegociado = 0;

	/**
	 * df renders money values with 2–4 decimals. df1 renders the percentage with at most two
	 * decimals, so 16.6667 becomes "16.67".
	 */
	DecimalFormat df = new DecimalFormat("#00.00##");
	DecimalFormat df1 = new DecimalFormat("#0.##");
	
	public SimuladorNegociacao(Context context, NegPedidoItem negPedidoItem) {
		super(context);

		this.context = context;
		this.negPedidoItem = negPedidoItem;

		setConfiguracoesDialog();
		setComponentes();
		// setContentView must run first so that findViewById in setComponentes can find the views.
		// doIniciarView relies on the bound fields.
		doIniciarView();
	}

	private void setComponentes() {
		lblDescricao = (TextView) findViewById(R.id.txtNEProdutoBonif);
		lblQuantidadeVenda = (TextView) findViewById(R.id.txtNEQtdAtual);
		lblValorUnitarioVenda = (TextView) findViewById(R.id.txtNEVlrUnAtual);
		lblValorTotalVenda = (TextView) findViewById(R.id.txtNEVlrTotalAtual);

		edtValorTotal = (EditText) findViewById(R.id.edtNEValorTotal);
		edtValorUnitario = (EditText) findViewById(R.id.edtNEValorUnitario);
		edtValorDesconto = (EditText) findViewById(R.id.edtNEValorDesconto);
		edtValorPercentual = (EditText) findViewById(R.id.edtNEPercentual);
		edtQuantidadeBonificacao = (EditText) findViewById(R.id.edtNEQuantBonificacao);

		btnCalcular = (Button) findViewById(R.id.btnNECalcularBonif);
		btnLimpar = (Button) findViewById(R.id.btnNELimparBonif);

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
	
	private void doCalcular() {
		if (!isCamposVazios()) {

			double vlrUnitario = 0;
			double vlrTotal = 0;
			double vlrDesconto = 0;
			double vlrPercentual = 0;
			double qtdVenda = 0;
			double vlrVenda = 0;

			// All four fields are read even when empty. The focus check below decides which one is
			// kept as the input and which ones are overwritten.
			vlrUnitario = srvFuncoes.converterStringToDouble(edtValorUnitario.getText().toString());
			vlrTotal = srvFuncoes.converterStringToDouble(edtValorTotal.getText().toString());
			vlrDesconto = srvFuncoes.converterStringToDouble(edtValorDesconto.getText().toString());
			vlrPercentual = srvFuncoes.converterStringToDouble(edtValorPercentual.getText().toString());

			qtdVenda = negPedidoItem.getQuantidade();
			// Original order value, the base for every percentage. For 10 units at 5.00 it is 50.
			vlrVenda = qtdVenda * negPedidoItem.getValorUnitario();

			// For example, with base 50 and 10 units, a unit price of 4 gives total 40, discount
			// 10 and 20%.
			if (edtValorUnitario.hasFocus()) {
				// informado valor unitario
				vlrTotal = qtdVenda * vlrUnitario;

				// calcular o valor do desconto
				vlrDesconto = vlrVenda - vlrTotal;

				// calcular o percentual de descontro
				vlrPercentual = ((vlrVenda - vlrTotal) / vlrVenda) * 100;

				// limpar quantidade para bonificação
				edtQuantidadeBonificacao.setText("");

			} else if (edtValorTotal.hasFocus()) {
				// informado valor total
				vlrDesconto = vlrVenda - vlrTotal;

				vlrPercentual = ((vlrVenda - vlrTotal) / vlrVenda) * 100;

				// With base 50, a total of 45 gives discount 5, 10% and unit price 4.5.
				vlrUnitario = vlrTotal / qtdVenda;

				// limpar quantidade para bonificação
				edtQuantidadeBonificacao.setText("");

			} else if (edtValorDesconto.hasFocus()) {
				// informado valor do desconto
				vlrTotal = vlrVenda - vlrDesconto;
				// With base 50, a discount of 5 gives total 45, 10% and unit price 4.5.
				vlrPercentual = ((vlrVenda - vlrTotal) / vlrVenda) * 100;
				vlrUnitario = vlrTotal / qtdVenda;

				// limpar quantidade para bonificação
				edtQuantidadeBonificacao.setText("");

			} else if (edtValorPercentual.hasFocus()) {
				// informado valor percentual
				vlrTotal = vlrVenda - ((vlrPercentual / 100) * vlrVenda);
				vlrDesconto = vlrVenda - vlrTotal;
				vlrUnitario = vlrTotal / qtdVenda;

				// limpar quantidade para bonificação
				edtQuantidadeBonificacao.setText("");

			} else if (edtQuantidadeBonificacao.hasFocus()) {
				// informado quantidade para bonificação
				if (edtQuantidadeBonificacao.getText().length() > 0) {
					double qtdBonificacao = 0;
					double qtdTotal = 0;
					double vlrTotalBonificacao = 0;

					qtdBonificacao = srvFuncoes.converterStringToDouble(edtQuantidadeBonificacao.getText().toString());
					qtdTotal = qtdVenda + qtdBonificacao;
					vlrTotalBonificacao = negPedidoItem.getValorUnitario() * qtdTotal;
					// Uses the same formula as the bonus simulator. 10 ordered plus 2 free at 5.00
					// gives 60 versus 50, which is 16.67%. The total becomes 50 - 8.333 = 41.667,
					// and the unit price is that total spread over all 12 units, which is 3.472.
					vlrPercentual = ((vlrTotalBonificacao - vlrVenda) / vlrTotalBonificacao) * 100;
					vlrTotal = vlrVenda - ((vlrPercentual / 100) * vlrVenda);
					vlrDesconto = vlrVenda - vlrTotal;
					vlrUnitario = vlrTotal / qtdTotal;
				} else {
					srvFuncoes.mensagem(context, "Digite a quantidade a ser bonificada!!");
				}
			}

			// Default-locale commas are replaced with dots, so every field shows a dot as the
			// decimal separator.
			edtValorUnitario.setText(df.format(vlrUnitario).replace(",", "."));
			edtValorTotal.setText(df.format(vlrTotal).replace(",", "."));
			edtValorDesconto.setText(df.format(vlrDesconto).replace(",", "."));
			edtValorPercentual.setText(df1.format(vlrPercentual).replace(",", "."));

			// verificar se os valores simulados podem ser aceitos
			if (vlrPercentual > 0 && vlrPercentual <= 100 && vlrTotal > 0
					&& vlrDesconto > 0 && vlrUnitario > 0) {
				DescontoNegociado = srvFuncoes.formatDouble(vlrPercentual, 2);
			}

		} else {
			srvFuncoes.mensagem(context, "Preencha pelo menos um dos campos!!");
		}
	}

	public double getDescontoSimulado() {
		return DescontoNegociado;
	}

	private void doIniciarView() {
		lblQuantidadeVenda.setText("" + negPedidoItem.getQuantidade());
		lblValorUnitarioVenda.setText(df.format(negPedidoItem.getValorUnitario()).replace(",", "."));
		lblDescricao.setText("  " + negPedidoItem.getNegProduto().getDescricao()
				+ " - " + negPedidoItem.getNegProduto().getUnidade() + "  ");
		double valortotal = negPedidoItem.getQuantidade() * negPedidoItem.getValorUnitario();
		lblValorTotalVenda.setText(df.format(valortotal).replace(",", "."));
	}
	

	private void setConfiguracoesDialog() {
		setContentView(R.layout.laynegociar);
		setTitle("Negociar Desconto");
		setCancelable(true);
	}

	/**
	 * True only when all five fields are empty, so filling a single field is enough to calculate.
	 */
	private boolean isCamposVazios() {
		return edtValorUnitario.getText().length() == 0
				&& edtValorTotal.getText().toString().length() == 0
				&& edtValorDesconto.getText().toString().length() == 0
				&& edtValorPercentual.getText().toString().length() == 0
				&& edtQuantidadeBonificacao.getText().length() == 0;
	}

	/**
	 * Only the inputs are cleared. DescontoNegociado keeps the last accepted value.
	 */
	private void doLimpar() {
		edtValorUnitario.setText("");
		edtValorTotal.setText("");
		edtValorDesconto.setText("");
		edtValorPercentual.setText("");
		edtQuantidadeBonificacao.setText("");
	}
}
