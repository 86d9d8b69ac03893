/*
 * Shows the sales summary for the current route and one chosen order date: client counts, positive
 * and negative percentages, weight, volume, order counts and money totals. onCreate binds the
 * views, hooks the date spinner and fills it from PerIniciarMovimento. Each selection stores the
 * date in the static dataSelecionada and recomputes the labels through PerTabRVGeral. That static
 * date is also read by ResumoVendaPedidoView and ResumoVendaDetalheView, so the choice made here
 * drives those screens. When the system parameter's ERP code is 4, up to five extra rows are
 * filled with delivery information.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegListaInformacao;
import br.com.zallaza.sfvandroid.persistencia.PerIniciarMovimento;
import br.com.zallaza.sfvandroid.persistencia.PerTabRVGeral;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ResumoVendaGeralView extends CommonView {
	
	/**
	 * Shared with the order list and order detail screens. An empty string means no date is
	 * chosen, and every selection clears it before reading the new value.
	 */
	public static String dataSelecionada = "";
	TextView lblTotalClientes = null;
	TextView lblTotalFR = null;
	TextView lblPerPositivacao = null;
	TextView lblPerNegativacao = null;
	TextView lblTotalPositivados = null;
	TextView lblTotalNegativados = null;
	TextView lblTotalPeso = null;
	TextView lblTotalVolume = null;
	TextView lblTotalVendaAVista = null;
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
	Spinner spnDataVenda = null;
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

	/**
	 * Assigned in doIniciarView before the spinner gets its adapter, so it exists by the time any
	 * selection reaches setTotais.
	 */
	PerTabRVGeral perTabRVGeral = null;
	/**
	 * Gives at least one integer digit and one or two fraction digits, with no grouping, using the
	 * device locale's decimal separator. For example, 7 becomes "7.0" and 3.456 becomes "3.46".
	 */
	DecimalFormat df3 = new DecimalFormat("#0.0#");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laytabresumovendasgeral);

		spnDataVenda = (Spinner) findViewById(R.id.cbDataVenda);
		lblTotalClientes = (TextView) findViewById(R.id.txtTotalClientes);
		lblTotalFR = (TextView) findViewById(R.id.txtTotalFR);
		lblPerPositivacao = (TextView) findViewById(R.id.txtPerPositivacao);
		lblPerNegativacao = (TextView) findViewById(R.id.txtPerNegativacao);
		lblTotalPositivados = (TextView) findViewById(R.id.txtTotalPositivados);
		lblTotalNegativados = (TextView) findViewById(R.id.txtTotalNegativados);
		lblTotalPeso = (TextView) findViewById(R.id.txtTotalPeso);
		lblTotalVolume = (TextView) findViewById(R.id.txtTotalVolume);
		lblTotalVendaAVista = (TextView) findViewById(R.id.txtTotalVendaAVista);
		lblTotalVendaAPrazo = (TextView) findViewById(R.id.txtTotalVendaAPrazo);
		lblTotalVenda = (TextView) findViewById(R.id.txtTotalVenda);
		lblTotalGeral = (TextView) findViewById(R.id.txtTotalGeral);
		lblTotalBonificacao = (TextView) findViewById(R.id.txtTotalBonificacao);
		lblTotalTroca = (TextView) findViewById(R.id.txtTotalTroca);
		lblTotalComodato = (TextView) findViewById(R.id.txtTotalComodato);
		lblNrPedVenda = (TextView) findViewById(R.id.txtNrPedVenda);
		lblNrPedBonif = (TextView) findViewById(R.id.txtNrPedBonif);
		lblNrPedTroca = (TextView) findViewById(R.id.txtNrPedTroca);
		lblNrPedComod = (TextView) findViewById(R.id.txtNrPedComod);
		txtPrecoMedio = (TextView) findViewById(R.id.txtPrecoMedio);
		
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

		// The listener is attached before doIniciarView sets the adapter, so any selection the
		// spinner makes once it has items goes through doSelecionarData.
		spnDataVenda.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View v, int p, long id) {
						doSelecionarData(parent, p);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		doIniciarView();
	}

	private void doSelecionarData(AdapterView<?> parent, int position) {
		// Cleared first so that an invalid position or a null parent leaves no stale date for the
		// other screens.
		dataSelecionada = "";

		if (position > -1 && parent != null) {
			// The text is read from the spinner's selected item, not from the position argument.
			// It is the date string loaded by getListaDeDataDosPedidos.
			String s = spnDataVenda.getSelectedItem().toString();
			
			dataSelecionada = s;

			if (dataSelecionada != null && dataSelecionada.length() > 0) {
				setTotais();
			}
		}
	}

	private void doIniciarView() {
		perTabRVGeral = new PerTabRVGeral(this);
		getListaDeDataDosPedidos();
	}

	private void getListaDeDataDosPedidos() {
		PerIniciarMovimento perIniciarMovimento = new PerIniciarMovimento(this);
		List<String> listaDeDatas = new ArrayList<String>();
		// The empty list created above is replaced by the query result, which may be null.
		listaDeDatas = perIniciarMovimento.getListaDeDataDosPedidos(getNegRota());
		
		if (listaDeDatas != null && listaDeDatas.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, listaDeDatas);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnDataVenda.setAdapter(adapter);
		}else{
			// With no dates the spinner gets no adapter, so no selection happens and every label
			// keeps its layout text.
			spnDataVenda.setAdapter(null);
		}
	}

	private void setTotais() {		
		// One try covers every step. If any query or toString throws, for example on a null count,
		// the remaining labels are not updated and the error is dropped.
		try {
			setPercentualDePositivacao();
			setPercentualDeNegativacao();
			setQuantidadeTotalDeClientes();
			setQuantidadeTotalForaDeRota();
			setQuantidadeTotalDePositivados();
			setQuantidadeTotalDeNegativados();
			setTotalVolume();
			setTotalPeso();
			setQuantidadeTotalDePedidoVenda();
			setQuantidadeTotalDePedidoBonificacao();
			setQuantidadeTotalDePedidoTroca();
			setQuantidadeTotalDePedidoComodato();
			
			double valorTotalPedidoAVista = perTabRVGeral.getTotalVendaAVista(getNegRota(), dataSelecionada);
			double valorTotalPedidoAPrazo = perTabRVGeral.getTotalVendaAPrazo(getNegRota(), dataSelecionada);
			double valorTotalPedidoBonificacao = perTabRVGeral.getTotalBonificacao(getNegRota(), dataSelecionada);
			double valorTotalPedidoTroca = perTabRVGeral.getTotalTroca(getNegRota(), dataSelecionada);
			double valorTotalPedidoComodato = perTabRVGeral.getTotalComodato(getNegRota(), dataSelecionada);
			// The general total adds all five kinds, while the sales total below adds only cash
			// and term. For example, 100 cash, 50 term, 10 bonus, 5 exchange and 0 comodato give a
			// sales total of 150 and a general total of 165.
			double valorTotalPedido = valorTotalPedidoAVista + valorTotalPedidoAPrazo + valorTotalPedidoBonificacao + valorTotalPedidoTroca + valorTotalPedidoComodato;
			
			setValorTotalPedidoAVista(valorTotalPedidoAVista);
			setValorTotalPedidoAPrazo(valorTotalPedidoAPrazo);
			setValorTotalPedidoVenda(valorTotalPedidoAVista + valorTotalPedidoAPrazo);
			setValorTotalPedidoBonificacao(valorTotalPedidoBonificacao);
			setValorTotalPedidoTroca(valorTotalPedidoTroca);
			setValorTotalPedidoComodato(valorTotalPedidoComodato);
			setValorTotalPedidoGeral(valorTotalPedido);
			// The average price is computed from the general total, so bonus, exchange and
			// comodato values are included, not only sales.
			setPrecoMedio(valorTotalPedido);
			
			// The delivery rows are refreshed only when the ERP code is 4. Otherwise they keep
			// whatever visibility and text they already had.
			if(getNegParametroSistema().getERPDeOrigem() == 4){
				setTotaisEntrega();
			}
			
		} catch (Exception e) {
		}
	}

	/**
	 * Hides all five rows first so that a previous date with more entries leaves no rows behind.
	 * It then fills one row per entry, and setTextInfo ignores entries beyond the fifth.
	 */
	private void setTotaisEntrega() {
		List<NegListaInformacao> lista = perTabRVGeral.getInformacaoEntrega(getNegRota(), dataSelecionada);
		TableExp1.setVisibility(TableRow.GONE);
		TableExp2.setVisibility(TableRow.GONE);
		TableExp3.setVisibility(TableRow.GONE);
		TableExp4.setVisibility(TableRow.GONE);
		TableExp5.setVisibility(TableRow.GONE);
		
		if(lista != null && lista.size() > 0){
			for(int i=0; i<lista.size(); i++){
				setTextInfo(i, lista.get(i));
			}
		}
	}

	/**
	 * Indexes 0 to 4 map to rows 1 to 5, and any other index is ignored. Rows are only made
	 * visible here; setTotaisEntrega hides them first. The second field is parsed to double and shown in
	 * Double.toString form, e.g. "3.0".
	 */
	private void setTextInfo(int item, NegListaInformacao valor) {
		if(item == 0){
			TableExp1.setVisibility(TableRow.VISIBLE);
			TextExp1.setText(valor.getInformacao1());
			txtExp1r.setText(""+ srvFuncoes.converterStringToDouble(valor.getInformacao2()));
		}else if(item == 1){
			TableExp2.setVisibility(TableRow.VISIBLE);
			TextExp2.setText(valor.getInformacao1());
			txtExp2r.setText(""+ srvFuncoes.converterStringToDouble(valor.getInformacao2()));
		}else if(item == 2){
			TableExp3.setVisibility(TableRow.VISIBLE);
			TextExp3.setText(valor.getInformacao1());
			txtExp3r.setText(""+ srvFuncoes.converterStringToDouble(valor.getInformacao2()));
		}else if(item == 3){
			TableExp4.setVisibility(TableRow.VISIBLE);
			TextExp4.setText(valor.getInformacao1());
			txtExp4r.setText(""+ srvFuncoes.converterStringToDouble(valor.getInformacao2()));
		}else if(item == 4){
			TableExp5.setVisibility(TableRow.VISIBLE);
			TextExp5.setText(valor.getInformacao1());
			txtExp5r.setText(""+ srvFuncoes.converterStringToDouble(valor.getInformacao2()));
		}
	}

	private void setQuantidadeTotalDeClientes() {
		lblTotalClientes.setText(perTabRVGeral.getTotalClientes(getNegRota(), dataSelecionada).toString());
	}

	private void setQuantidadeTotalForaDeRota() {
		lblTotalFR.setText(perTabRVGeral.getTotalClientesFR(getNegRota(), dataSelecionada).toString());
	}

	private void setPercentualDePositivacao() {
		lblPerPositivacao.setText(doFormataDecimal(perTabRVGeral.getPercentualDePositivacao(getNegRota(), dataSelecionada), false, true));
	}

	private void setPercentualDeNegativacao() {
		lblPerNegativacao.setText(doFormataDecimal(perTabRVGeral.getPercentualDeNegativacao(getNegRota(), dataSelecionada), false, true));
	}

	private void setQuantidadeTotalDePositivados() {
		// Unlike the other counts, positivados and negativados are queried by date only, without
		// the route.
		lblTotalPositivados.setText(perTabRVGeral.getTotalPositivados(dataSelecionada).toString());
	}

	private void setQuantidadeTotalDeNegativados() {
		lblTotalNegativados.setText(perTabRVGeral.getTotalNegativados(dataSelecionada).toString());
	}

	private void setTotalVolume() {
		lblTotalVolume.setText(doFormataDecimal(perTabRVGeral.getTotalVolume(getNegRota(), dataSelecionada), false, false));
	}

	private void setTotalPeso() {
		lblTotalPeso.setText(doFormataDecimal(perTabRVGeral.getTotalPeso(getNegRota(), dataSelecionada), false, false));
	}

	private void setValorTotalPedidoAVista(double totalVendaAVista) {
		lblTotalVendaAVista.setText(doFormataDecimal(totalVendaAVista, true, false));
	}

	private void setValorTotalPedidoAPrazo(double totalVendaAPrazo) {
		lblTotalVendaAPrazo.setText(doFormataDecimal(totalVendaAPrazo, true, false));
	}

	private void setValorTotalPedidoVenda(double totalVenda) {
		lblTotalVenda.setText(doFormataDecimal(totalVenda, true, false));
	}

	private void setValorTotalPedidoBonificacao(double totalBonificacao) {
		lblTotalBonificacao.setText(doFormataDecimal(totalBonificacao, true, false));
	}

	private void setValorTotalPedidoTroca(double totalTroca) {
		lblTotalTroca.setText(doFormataDecimal(totalTroca, true, false));
	}

	private void setValorTotalPedidoComodato(double totalComodato) {
		lblTotalComodato.setText(doFormataDecimal(totalComodato, true, false));
	}

	private void setValorTotalPedidoGeral(double totalGeral) {
		lblTotalGeral.setText(doFormataDecimal(totalGeral, true, false));
	}

	private void setQuantidadeTotalDePedidoVenda() {
		lblNrPedVenda.setText(perTabRVGeral.getQuantidadeTotalDePedidoVenda(getNegRota(), dataSelecionada).toString());
	}

	private void setPrecoMedio(double totalVenda) {
		double precoMedio = 0D;
		// The item count is truncated to an int before the division. With zero or negative items
		// the price stays 0 instead of dividing by zero. For example, a general total of 165 over
		// 11 items gives 15.0, shown as "R$ 15.0".
		double quantidadeTotalItens = perTabRVGeral.getQuantidadeTotalItensBonifVenda(getNegRota(), dataSelecionada).intValue();
		if (quantidadeTotalItens > 0) {
			precoMedio = totalVenda/quantidadeTotalItens;
		}
		txtPrecoMedio.setText(doFormataDecimal(precoMedio, true, false));
	}
	
	private void setQuantidadeTotalDePedidoBonificacao() {
		lblNrPedBonif.setText(perTabRVGeral.getQuantidadeTotalDePedidoBonificacao(getNegRota(), dataSelecionada).toString());
	}

	private void setQuantidadeTotalDePedidoTroca() {
		lblNrPedTroca.setText(perTabRVGeral.getQuantidadeTotalDePedidoTroca(getNegRota(), dataSelecionada).toString());
	}

	private void setQuantidadeTotalDePedidoComodato() {
		lblNrPedComod.setText(perTabRVGeral.getQuantidadeTotalDePedidoComodato(getNegRota(), dataSelecionada).toString());
	}
	
	/**
	 * Formats with df3, appends " %" for percentages and prefixes "R$ " for money, then turns any
	 * comma into a point. For example, 12.5 as money gives "R$ 12.5" and 42 as a percentage gives
	 * "42.0 %". df3 has no grouping, so the only possible comma is a locale's decimal separator.
	 */
	private String doFormataDecimal(double valor, boolean formataMoeda,
			boolean isPercentual) {

		String valorFormatado = df3.format(valor);

		if (isPercentual) {
			valorFormatado = valorFormatado + " %";
		}

		if (formataMoeda) {
			valorFormatado = "R$ " + valorFormatado;
		}

		return valorFormatado.replace(",", ".");
	}

	/**
	 * Back opens the main menu and finishes this screen instead of returning to the previous one.
	 */
	public void onBackPressed() {
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
	}
}
