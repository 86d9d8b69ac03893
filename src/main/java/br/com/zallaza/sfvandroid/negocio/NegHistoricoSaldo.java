/*
 * Holds one balance-history entry for a client (order, date, sign, status and value as text) and
 * computes the order's net effect on a shared discount balance. The calculation compares each
 * order item's discounted unit price with its product's minimum unit price and nets the amounts
 * above and below it. It then compares that result with the amount and sign recorded earlier in
 * PedidoCapaView.vSaldoDesc and operSaldoDesc. InicialView.SaldoDesconto changes by the
 * difference: the old amount is reversed and the new one applied. The new amount and sign are
 * written back to PedidoCapaView at the end so that a later run can reverse them.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.InicialView;
import br.com.zallaza.sfvandroid.view.PedidoCapaView;

import java.util.List;

public class NegHistoricoSaldo {

	private NegRota negRota = null;
	private NegCliente negCliente = null;
	private NegParametroSistema negParametroSistema = null;
	private List<NegPedidoItem> lista = null;
	
	private String pedido = "";
	private String IdCliente = "";
	private String Data = "";
	private String Operacao = "";
	private String Situacao = ""; 
	private String Valor = "";
	/**
	 * Absolute net amount from the last calculation, with its sign in Operacao as "+" or "-". When
	 * the amounts above and below the minimum are equal, it stays 0 and Operacao stays empty.
	 */
	private double valorCalculado = 0; 
	/**
	 * Set to true at the start of each calculation and set to false only when a debit would exceed
	 * SaldoDesconto plus the parameter's flexible limit.
	 */
	private boolean isSaldoDescontoLiberado;
	
	public NegRota getNegRota() {
		return negRota;
	}
	public void setNegRota(NegRota negRota) {
		this.negRota = negRota;
	}
	public String getIdCliente() {
		return IdCliente;
	}
	public void setIdCliente(String idCliente) {
		IdCliente = idCliente;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}
	public String getOperacao() {
		return Operacao;
	}
	public void setOperacao(String operacao) {
		Operacao = operacao;
	}
	public String getSituacao() {
		return Situacao;
	}
	public void setSituacao(String situacao) {
		Situacao = situacao;
	}
	public String getValor() {
		return Valor;
	}
	public void setValor(String valor) {
		Valor = valor;
	}
	public String getPedido() {
		return pedido;
	}
	public void setPedido(String pedido) {
		this.pedido = pedido;
	}
	public double getValorCalculado() {
		return valorCalculado;
	}
	public void setValorCalculado(double valorCalculado) {
		this.valorCalculado = valorCalculado;
	}
								
	/**
	 * Does its work only when the system parameter enables the bonus balance and the item list is
	 * non-empty; otherwise only the flag changes.
	 */
	private void doCalculaSaldoBonificacao(){
		
		isSaldoDescontoLiberado = true;
		
		try{
			if(negParametroSistema.isUtilizaSaldoBonificacao()){
				if (lista != null && lista.size() > 0){
					
					NegHistoricoSaldo negHistSaldo;
					String s = "-";
					double valorPlus = 0;
					double valorLess = 0; 
					double valorEmpresa = 0; 
					boolean altera = false; 
					boolean alteraAnt = false; 
					valorCalculado = 0;
					Operacao = "";
					
					for(int i = 0; i < lista.size(); i++){
						if(negCliente.getPercentualFlexivelEmp() > 0){	
							// The company's flexible percentage adds to the credit side. For
							// example, unit price 10, quantity 3 and percentage 5 give 10*3*5/100
							// = 1.5.
							valorEmpresa += (((lista.get(i).getValorUnitario() * lista.get(i).getQuantidade()) * negCliente.getPercentualFlexivelEmp()) / 100);
						}
						// An item below its product minimum adds (minimum minus discounted price)
						// times quantity to the debit side, and an item above it adds to the
						// credit side. An item exactly at the minimum adds nothing. For example,
						// minimum 8, discounted price 7 and quantity 4 add 4 to valorLess.
						if(lista.get(i).getValorUnitarioComDesconto() < lista.get(i).getNegProduto().getValorUnitarioMinimo()){
							valorLess += ((lista.get(i).getNegProduto().getValorUnitarioMinimo() - lista.get(i).getValorUnitarioComDesconto()) * lista.get(i).getQuantidade()); 
						}else if(lista.get(i).getValorUnitarioComDesconto() > lista.get(i).getNegProduto().getValorUnitarioMinimo()){
							valorPlus += ((lista.get(i).getValorUnitarioComDesconto() - lista.get(i).getNegProduto().getValorUnitarioMinimo()) * lista.get(i).getQuantidade());
						}
					}
					
					valorPlus += valorEmpresa;
					
					//Arredondar casas decimais
					valorLess = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(valorLess));
					valorPlus = srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(valorPlus));
					
					// Skipped when there is nothing now and nothing recorded before, so the shared
					// balance stays untouched.
					if(valorPlus != 0 || valorLess != 0 || PedidoCapaView.vSaldoDesc != 0){
						
						// For example, valorPlus 5.00 and valorLess 3.50 give "+" and 1.50.
						if(valorLess < valorPlus){
							Operacao = "+";
							valorCalculado = valorPlus - valorLess;
						}else if(valorLess > valorPlus){
							Operacao = "-";
							valorCalculado = valorLess - valorPlus;
						}
						
						// The same amount and sign as last time, so there is nothing to apply.
						if(PedidoCapaView.vSaldoDesc == valorCalculado && PedidoCapaView.operSaldoDesc.equals(Operacao)){
							altera = false;
							alteraAnt = false;
						}else if(PedidoCapaView.vSaldoDesc == 0 && valorCalculado == 0){
							altera = false;
							alteraAnt = false;
						}else if(PedidoCapaView.vSaldoDesc == 0 && valorCalculado != 0){
							altera = true;
							alteraAnt = false;
							
							if(Operacao.equals("+")){
								InicialView.SaldoDesconto += valorCalculado;	
							}else{
								if(valorCalculado <= InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()){
									InicialView.SaldoDesconto -= valorCalculado;
								}else{
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " +  (InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()) + " Descontos: " + valorCalculado);
								}
							}
						}else if(PedidoCapaView.vSaldoDesc != 0 && valorCalculado == 0){
							altera = true;
							alteraAnt = true;
							
							if(PedidoCapaView.operSaldoDesc.equals("-")){
								InicialView.SaldoDesconto += PedidoCapaView.vSaldoDesc;
							}else{
								if(PedidoCapaView.vSaldoDesc <= InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()){
									InicialView.SaldoDesconto -= PedidoCapaView.vSaldoDesc;
								}else{
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + PedidoCapaView.vSaldoDesc);
								}
							}
						}else if(PedidoCapaView.vSaldoDesc != 0 && valorCalculado != 0){
							altera = true;
							alteraAnt = true;
							
							if (Operacao.equals("+")){
								InicialView.SaldoDesconto += valorCalculado;
								// The new credit is added first, then the old credit is reversed.
								// If the old credit cannot be covered, the new credit is
								// subtracted again before throwing, which leaves SaldoDesconto as
								// it was.
								if(PedidoCapaView.operSaldoDesc.equals("-")){
									InicialView.SaldoDesconto += PedidoCapaView.vSaldoDesc;
								}else{
									if(PedidoCapaView.vSaldoDesc <= InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()){
										InicialView.SaldoDesconto -= PedidoCapaView.vSaldoDesc;
									}else{
										InicialView.SaldoDesconto -= valorCalculado;
										isSaldoDescontoLiberado = false;
										throw new IllegalArgumentException("O acrescimo dado anteriormente foi superior ao dado após a atualização, não existe saldo suficiente para suprir o desconto. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + PedidoCapaView.vSaldoDesc);
									}
								}
							}else if(PedidoCapaView.operSaldoDesc.equals("-")){
								InicialView.SaldoDesconto += PedidoCapaView.vSaldoDesc;
								if(valorCalculado <= InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()){
									InicialView.SaldoDesconto -= valorCalculado;
								}else{
									InicialView.SaldoDesconto -= PedidoCapaView.vSaldoDesc;
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + InicialView.SaldoDesconto + " Descontos: " + valorCalculado);
								}
							}else{
								if(valorCalculado + PedidoCapaView.vSaldoDesc <= InicialView.SaldoDesconto + negParametroSistema.getLimiteFlexivel()){
									InicialView.SaldoDesconto -= (valorCalculado + PedidoCapaView.vSaldoDesc);
								}else{
									InicialView.SaldoDesconto -= PedidoCapaView.vSaldoDesc;
									isSaldoDescontoLiberado = false;
									throw new IllegalArgumentException("A soma dos descontos é superior ao saldo existente. Saldo: " + (InicialView.SaldoDesconto - PedidoCapaView.vSaldoDesc) + " Descontos: " + valorCalculado);
								}
							}
						}
						
						// When a previous amount was reversed, this object is filled with that
						// reversal, with its sign flipped from the recorded one.
						if(alteraAnt){
							this.setNegRota(this.getNegRota());
							this.setIdCliente(negCliente.getId());
							this.setOperacao(PedidoCapaView.operSaldoDesc.equals("+") ? s : "+");
							this.setValor(""+ PedidoCapaView.vSaldoDesc);
							this.setData(srvFuncoes.retornarDataCurtaAtual());
						}
						
						if(altera){
							negHistSaldo = new NegHistoricoSaldo();
							negHistSaldo.setNegRota(this.getNegRota());
							negHistSaldo.setIdCliente(negCliente.getId());
							negHistSaldo.setOperacao(Operacao);
							negHistSaldo.setValor("" + valorCalculado);
							negHistSaldo.setData(srvFuncoes.retornarDataCurtaAtual());
						}
						
						// These writes run only when nothing was thrown, because each throw leaves
						// the method through the catch below. A rejected calculation therefore
						// keeps the previously recorded amount and sign.
						PedidoCapaView.vSaldoDesc = valorCalculado;
						PedidoCapaView.operSaldoDesc = Operacao;
					}
				}
			}
		}catch (Exception e){}	
	}	
}
