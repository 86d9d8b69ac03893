/*
 * Models one order item and derives its money and weight figures from stored quantity, unit price,
 * percentage discount and per-unit taxes. Each calculation first clamps a negative quantity or
 * discount to zero; when the static PedidoCapaView.percentualFlexivel is above zero and the
 * discount exceeds it, the discount is applied in two successive steps instead of one. The
 * liquid-value getters write their result into ValorLiquido, and the unit-with-discount getters
 * call them and write ValorUnitarioComDesconto, so those fields hold whatever the latest call
 * computed.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.PedidoCapaView;

import java.util.List;

public class NegPedidoItem  {

	NegCliente negCliente = null;
	NegProduto negProduto = null;
	String IdTabelaDePreco = "";
	String IdProduto = "";
	String DescProduto = "";
	String tipoDesconto = "";
	String codRegraCombo = "";	
	int Id = 0;
	int IdPedido = 0;
	int Combo = 0;
	double ValorFreteUnitario = 0;	
	/**
	 * Percentage, so 10 means 10%; every calculation below treats a negative value as 0.
	 */
	double Desconto = 0;
	double Quantidade = 0;
	double ValorUnitario = 0;
	double ValorUnitarioComDesconto = 0;
	double ValorLiquido = 0;
	double ValorTotalItem = 0;
	double PesoTotalItem = 0;
	double ValorFabrica = 0;
	/**
	 * Added per unit to ValorUnitario by the *Imp calculations.
	 */
	double Impostos = 0;	
	double PercCombo = 0;
	double QuantidadeAuxiliar = 0;
	/**
	 * Separate from the int Combo; setCombo(boolean) and setCombo(int) each write only their own
	 * field.
	 */
	boolean combo = false;
	String idCombo = "0";
	
	/**
	 * Null until set; no getter here creates a list.
	 */
	List<NegItemHistorico> listaItemHistorico = null;	
	
	public double getValorFreteUnitario() {
		return ValorFreteUnitario;
	}

	public void setValorFreteUnitario(double valorFreteUnitario) {
		ValorFreteUnitario = valorFreteUnitario;
	}

	public NegCliente getNegCliente() {
		return negCliente;
	}

	public NegProduto getNegProduto() {
		return negProduto;
	}

	public String getIdTabelaDePreco() {
		return IdTabelaDePreco;
	}

	public int getId() {
		return Id;
	}

	public int getIdPedido() {
		return IdPedido;
	}

	public double getDesconto() {
		return Desconto;
	}

	public double getQuantidade() {
		return Quantidade;
	}

	public double getValorUnitario() {
		return ValorUnitario;
	}

	public void setNegCliente(NegCliente negCliente) {
		this.negCliente = negCliente;
	}

	public void setNegProduto(NegProduto negProduto) {
		this.negProduto = negProduto;
	}

	public void setIdTabelaDePreco(String idTabelaDePreco) {
		IdTabelaDePreco = idTabelaDePreco;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setIdPedido(int idPedido) {
		IdPedido = idPedido;
	}

	public void setDesconto(double desconto) {
		Desconto = desconto;
	}
	
	public String getCodRegraCombo() {
		return codRegraCombo;
	}

	public void setCodRegraCombo(String codRegraCombo) {
		this.codRegraCombo = codRegraCombo;
	}

	public void setQuantidade(double quantidade) {
		Quantidade = quantidade;
	}

	public void setValorUnitario(double valorUnitario) {
		ValorUnitario = valorUnitario;
	}
	
	public boolean isCombo() {
		return combo;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}

	public String getIdCombo() {
		return idCombo;
	}

	public void setIdCombo(String idCombo) {
		this.idCombo = idCombo;
	}
	

	public double getPesoTotalItem() {
		// Computed fresh on each call from quantity times product weight; returns 0 when quantity
		// is not positive or no product is set, and the PesoTotalItem field is left untouched.
		double PesoTotalItem = 0;
		
		if (getQuantidade() > 0 && negProduto != null) {
			PesoTotalItem = getQuantidade() * negProduto.getPeso();
		}
		
		return PesoTotalItem;
	}
	
	public double getValorLiquido() {
		
		double quantidade;
		double desconto;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		
		// Two-step discount: with price 10, quantity 10, discount 20 and percentualFlexivel 15,
		// the base is 100 - 15 = 85, the remaining 5% takes 4.25 off, giving 80.75 instead of the
		// 80 a single 20% step would give.
		if(PedidoCapaView.percentualFlexivel > 0 && desconto > PedidoCapaView.percentualFlexivel){
			double valorBase = ((getValorUnitario() * quantidade)-(getValorUnitario() * quantidade * PedidoCapaView.percentualFlexivel/100));
			double descontoRest = (desconto-PedidoCapaView.percentualFlexivel);
			
			ValorLiquido = valorBase - ((valorBase*descontoRest)/100);
		}else if(desconto > 0){
			ValorLiquido = ((getValorUnitario() * quantidade) - ((getValorUnitario() * quantidade * desconto)/100));
		}else{
			ValorLiquido = ((getValorUnitario() * quantidade) - ((getValorUnitario() * quantidade * desconto)/100));
		}
		
		
		// A zero result, for example from quantity 0 or a 100% discount, is replaced by the unit
		// price, so 0 comes back only when the price itself is 0.
		if (ValorLiquido == 0)
			ValorLiquido = getValorUnitario();
		
		return ValorLiquido;
	}	
	
	/**
	 * Same clamping and fallback as getValorLiquido, but always a single-step discount that
	 * ignores percentualFlexivel.
	 */
	public double getValorLiquidoCombo() {
		
		double quantidade;
		double desconto;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		
		ValorLiquido = ((getValorUnitario() * quantidade) - ((getValorUnitario() * quantidade * desconto)/100));
		
		if (ValorLiquido == 0)
			ValorLiquido = getValorUnitario();
		
		
		return ValorLiquido;
	}	
	
	public double getValorLiquidoImp() {
		
		double quantidade;
		double desconto;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		// Same two-step rule on unit price plus Impostos: price 10, taxes 2, quantity 1, discount
		// 20 and percentualFlexivel 15 give a base of 12 - 1.8 = 10.2, then 10.2 - 0.51 = 9.69.
		if(PedidoCapaView.percentualFlexivel > 0 && desconto > PedidoCapaView.percentualFlexivel){
			   // percentual flexivel 15 desconto 20 apenas 5% a mais no desconto
			double valorBase = (((getValorUnitario() + getImpostos()) * quantidade)-((getValorUnitario() + getImpostos()) * quantidade * PedidoCapaView.percentualFlexivel/100));
			double descontoRest = (desconto-PedidoCapaView.percentualFlexivel);
			
			ValorLiquido = valorBase - ((valorBase*descontoRest)/100);
		}else if(desconto > 0){
			ValorLiquido = (((getValorUnitario() + getImpostos()) * quantidade) - (((getValorUnitario() + getImpostos()) * quantidade * desconto)/100));
		}else{
			ValorLiquido = (((getValorUnitario() + getImpostos()) * quantidade) - (((getValorUnitario() + getImpostos()) * quantidade * desconto)/100));
		}
			
	
		
		// The fallback adds taxes as well, matching the base used above.
		if (ValorLiquido == 0)
			ValorLiquido = getValorUnitario() + getImpostos();
		
		return ValorLiquido;
	}	
	
	public double getValorUnitarioComDesconto() {
		
		double quantidade;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		// Divides by the clamped quantity; with quantity 0, getValorLiquido already falls back to
		// the unit price, so that price is returned.
		if (quantidade > 0)
			ValorUnitarioComDesconto = getValorLiquido()/quantidade;
		else
			ValorUnitarioComDesconto = getValorLiquido();
		
		return ValorUnitarioComDesconto;
	}
	
	public double getValorUnitarioComDescontoImp() {
		
		double quantidade;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		// Same rule as getValorUnitarioComDesconto, on the tax-inclusive liquid value.
		if (quantidade > 0)
			ValorUnitarioComDesconto = getValorLiquidoImp()/quantidade;
		else
			ValorUnitarioComDesconto = getValorLiquidoImp();
		
		return ValorUnitarioComDesconto;
	}
	
	public double getValorTotalItem() {
		
		double quantidade;
		double desconto;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		
		// Unlike getValorLiquido, the gross and discounted totals go through
		// srvFuncoes.formatDouble with 2 decimals, and a zero result is returned as 0 with no
		// fallback to the unit price.
		double totalBruto = srvFuncoes.formatDouble((getValorUnitario() * quantidade), 2);
		double totalGeral = srvFuncoes.formatDouble((totalBruto - ((desconto/100)*totalBruto)), 2);
		
		
		// When the flexible rule applies, totalGeral is recomputed from totalBruto and not passed
		// through formatDouble again; totalBruto 100, discount 20 and percentualFlexivel 15 give
		// 85 - 4.25 = 80.75.
		if(PedidoCapaView.percentualFlexivel > 0 && desconto > PedidoCapaView.percentualFlexivel){
			 // percentual flexivel 15 desconto 20 apenas 5% a mais no desconto
			double valorBase = totalBruto-(PedidoCapaView.percentualFlexivel*totalBruto)/100;
			double descontoRest = (desconto-PedidoCapaView.percentualFlexivel);
			
			totalGeral = valorBase - ((valorBase*descontoRest)/100);
		}
		
		
		
		return totalGeral;
	}
	
	public double getValorTotalItemImp() {
		
		double quantidade;
		double desconto;
		
		if (getQuantidade() < 0){
			quantidade = 0;
		}
		else{
			quantidade = getQuantidade();
		}
		
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		
		// Taxes are added per unit before multiplying, so price 10, taxes 2 and quantity 3 give a
		// gross of 36.
		double totalBruto = srvFuncoes.formatDouble(((getValorUnitario() + getImpostos())* quantidade), 2);
		double totalGeral = srvFuncoes.formatDouble((totalBruto - ((desconto/100)*totalBruto)), 2);
		
		if(PedidoCapaView.percentualFlexivel > 0 && desconto > PedidoCapaView.percentualFlexivel){
			 // percentual flexivel 15 desconto 20 apenas 5% a mais no desconto
			double valorBase = totalBruto-(PedidoCapaView.percentualFlexivel*totalBruto)/100;
			double descontoRest = (desconto-PedidoCapaView.percentualFlexivel);
			
			totalGeral = valorBase - ((valorBase*descontoRest)/100);
		}
		
		return totalGeral;
	}
	
	public String getIdProduto() {
		return IdProduto;
	}
	
	public void setIdProduto(String idProduto) {
		IdProduto = idProduto;
	}
	
	public String getDescProduto() {
		return DescProduto;
	}
	
	public void setDescProduto(String descProduto) {
		DescProduto = descProduto;
	}

	public List<NegItemHistorico> getListaItemHistorico() {
		return listaItemHistorico;
	}

	public void setListaItemHistorico(List<NegItemHistorico> listaItemHistorico) {
		this.listaItemHistorico = listaItemHistorico;
	}

	public double getValorFabrica() {
		return ValorFabrica;
	}

	public void setValorFabrica(double valorFabrica) {
		ValorFabrica = valorFabrica;
	}

	public double getImpostos() {
		return Impostos;
	}
	
	public double getImpostosComDesconto() {
		
		double desconto;
		if (getDesconto() < 0){
			desconto = 0;
		}
		else{
			desconto = getDesconto();
		}
		
		double valorDescontoImposto = 0;
		
        try{
        	// Reduces the per-unit tax by the item's discount percentage: taxes 3 with discount 10
        	// give 2.7, and a discount above 100 gives a negative value that the next check turns
        	// into 0.
        	valorDescontoImposto = (Impostos - (Impostos*desconto)/100);
        	
        	if (valorDescontoImposto < 0){
        		valorDescontoImposto = 0;
        	}
            
        }catch (Exception e){
        }
		
		return valorDescontoImposto;
	}

	public void setImpostos(double impostos) {
		Impostos = impostos;
	}
	
	public int getCombo() {
		return Combo;
	}

	public void setCombo(int combo) {
		Combo = combo;
	}
	
	public double getPercCombo() {
		return PercCombo;
	}

	public void setPercCombo(double percCombo) {
		PercCombo = percCombo;
	}
	
	public String getTipoDesconto() {
		return tipoDesconto;
	}

	public void setTipoDesconto(String tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}
	
	public double getQuantidadeAuxiliar() {
		return QuantidadeAuxiliar;
	}

	public void setQuantidadeAuxiliar(double quantidadeAuxiliar) {
		QuantidadeAuxiliar = quantidadeAuxiliar;
	}


}
