/*
 * Works out the unit sale price of one order item from a base price plus ICMS, a financial
 * surcharge from the operation, IPI and, when an MVA rate exists, ICMS-ST. The constructor fixes
 * the context, operation and price table, and setNegPedidoItem picks the item that every later
 * lookup reads. getPrecoVendaItem first loads the four ICMS/MVA rates into fields, then gets the
 * base price from a client, group, then table cascade, and applies the taxes in a fixed order.
 * getValorDeVendaListaSap runs that path for each list entry whose quantity is zero or less.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.ContentValues;
import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

/**
 * Not thread-safe: the current item and the loaded rates are instance fields that each pricing
 * call overwrites.
 */
public class CalculaPrecoDeVendaSap 
{
	private Context context = null;
	private NegOperacao negOperacao = null;
	private NegTabelaDePreco negTabelaDePreco = null;
	/**
	 * Current item being priced; it must be set before getPrecoVendaItem, because a null item
	 * makes the lookups throw and the price comes back as 0.
	 */
	private NegPedidoItem negPedidoItem = null;
	private PerPedidoItem perPedidoItem = null;
	
	// Aliquotas do produto
	private double 	icmsDestinoProduto 		= 0;
	private double 	icmsReducaoProduto 		= 0;
	private double 	icmsAcrescimoProduto 	= 0;
	private double 	mvaProduto 				= 0;
	
	public CalculaPrecoDeVendaSap(Context context, NegOperacao negOperacao, NegTabelaDePreco negTabelaDePreco)
	{
		this.context			= context;
		this.negOperacao 		= negOperacao;
		this.negTabelaDePreco 	= negTabelaDePreco;
		this.perPedidoItem 		= new PerPedidoItem(context);
	}

	public void setNegPedidoItem(NegPedidoItem negPedidoItem)
	{
		this.negPedidoItem = negPedidoItem;
	}
	
	/**
	 * Rounds half up to two decimals rather than cutting digits off: 2.346 becomes 234.6, then
	 * 235, then 2.35.
	 */
	private double truncate(double x) 
	{
		return Math.round(x * 100) / 100.0;
	}
	
	/**
	 * Retorna o preco de venda de um determinado produto
	 * @param quantidade
	 * @param avisarValorInconsistente
	 * @return double
	 */
	public double getPrecoVendaItem(double quantidade, boolean avisarValorInconsistente)
	{
		// Declared outside the try, but every exception path returns 0 rather than this partial
		// value.
		double valorBrutoComImpostos 	= 0;
		double icmsSt 					= 0;
		
		try 
		{
			double precoSap = 0;
			double icmsDestino = 0;
			double icmsReducao = 0;
			double icmsAcrescimo = 0;
			double adicionalFinanceiro = 0;
			double ipiAliquotaProduto = 0;
			double ipiPauta = 0;
			double percentualMva = 0;
			
			// Setar as aliquotas do cliente e produto empresa as especificas do produto
			setAliquotasIcms();

			// Recuperar as variaveis que serão utilizadas para o calculo do preco
			precoSap = getPrecoSap(quantidade);
			// These getters return the fields that setAliquotasIcms has just filled, so they must
			// run after it; if they ran earlier they would return the previous item's rates.
			icmsDestino = getIcmsDestinoProdutoSap();
			icmsReducao = getIcmsReducaoProdutoSap();
			icmsAcrescimo = getIcmsAcrescimoProdutoSap();
			adicionalFinanceiro = getAdicionalFinanceiroOperacaoSap();
			ipiAliquotaProduto = getIpiAliquotaProdutoSap();
			ipiPauta = getIpiPautaProdutoSap();
			percentualMva = getMvaProdutoSap();
			double valorBrutoSemImpostos = 0;
			// Base usada no calculo do IPI
			double baseCalculo = 0;
			
			// Calculando os impostos considerando que caso o cliente queira 
			// simplificar o acrescimo/mva/icms ignoramos o campo reducao de icms
			if (icmsDestino > 0 && icmsReducao > 0 && icmsAcrescimo == 0)
			{
				// Multiplication and division bind before the subtraction. For example, a price of
				// 100 with destino 18 and reducao 50 gives 18*50/100 = 9, then (100-9)/100 = 0.91,
				// then 100/0.91 = 109.89 after rounding.
				valorBrutoSemImpostos = truncate(precoSap / ((100 - icmsDestino*icmsReducao / 100) / 100));
				baseCalculo = valorBrutoSemImpostos;
			}
			else if (icmsDestino == 0 && icmsReducao == 0 && icmsAcrescimo > 0)
			{	
				// icmsAcrescimo*100/100 is just icmsAcrescimo, so a rate of 12 gives 100/0.88 =
				// 113.636…, which this branch does not round.
				valorBrutoSemImpostos = precoSap / ((100 - icmsAcrescimo*100 / 100) / 100);
				baseCalculo = valorBrutoSemImpostos;
			}
			else
			{
				// Any other mix of rates leaves the base price unchanged, for example destino and
				// acrescimo both set, or every rate at zero.
				valorBrutoSemImpostos = precoSap;
				baseCalculo = precoSap;
			}
			
			// Acrescentar o adicional financeiro
			valorBrutoComImpostos = valorBrutoSemImpostos + valorBrutoSemImpostos * adicionalFinanceiro / 100;
			
			// Adicionando o IPI
			if (ipiAliquotaProduto > 0 && ipiPauta == 0)
			{
				// Utilizar o valor de IPI como aliquota
				double valorIpi = truncate(baseCalculo * ipiAliquotaProduto / 100);
				// IPI is taken on baseCalculo, which excludes the surcharge. When both a rate and
				// a pauta are set, neither branch adds any IPI.
				valorBrutoComImpostos = valorBrutoComImpostos + valorIpi;
			}
			else if (ipiAliquotaProduto == 0 && ipiPauta > 0)
			{
				// Utilizar o valor IPI como valor de pauta fixo
				valorBrutoComImpostos = valorBrutoComImpostos + ipiPauta;
			}
			
			// Verificar se existe o valor de MVA - caso exista o valor de ST é adicionado 
			// ao valor de venda do produto
			if (percentualMva > 0)
			{
				// Replaces the acrescimo rate with the region rate, if the region has one, before
				// ST is computed. The warning below then reports this rate instead of the product
				// rate.
				setAliquotaIcmsAcrescimo();
				icmsAcrescimo = getIcmsAcrescimoProdutoSap();

				// This path recomputes the value from precoSap using acrescimo alone, whatever
				// destino and reducao are. IPI below adds the rate and the pauta together, with no
				// rounding.
				valorBrutoSemImpostos = (precoSap / ((100 - icmsAcrescimo) / 100));
				valorBrutoSemImpostos = valorBrutoSemImpostos + valorBrutoSemImpostos * adicionalFinanceiro / 100;

				// Calcular o icms do acrescimo
				double valorAcrescimoIcms = valorBrutoSemImpostos * icmsAcrescimo / 100;
				
				// Valor do IPI sobre a base com adicional
				double valorIpi = valorBrutoSemImpostos * ipiAliquotaProduto / 100 + ipiPauta;
				
				double valorProdutoComIpi = valorBrutoSemImpostos + valorIpi;
					
				// Diante da base de calculo acrescida do mva (do acrescimo) calcular o ICMS da operacao
				if (icmsAcrescimo > 0 && valorAcrescimoIcms > 0)
				{
					double baseMVA = 0;
					// E.g. value 100 with MVA 40: 40*100/100 = 40, giving a base of 140.
					baseMVA = (valorProdutoComIpi + (percentualMva * valorProdutoComIpi / 100));
					
					// For example, price 100, acrescimo 12 and MVA 40, with no surcharge or IPI:
					// the base is 113.64 and its ICMS is 13.64. baseMVA is 159.09 and its ICMS is
					// 19.09, so ST is 5.45 and the price is 119.09. If this block is skipped, the
					// value from the steps above is kept.
					icmsSt = ((baseMVA * icmsAcrescimo / 100) - valorAcrescimoIcms);
					
					valorBrutoComImpostos = valorBrutoSemImpostos + icmsSt + valorIpi;
 				}
			}
			
			// Only the warning is conditional; the returned price is the same either way.
			if (avisarValorInconsistente) getAltertaValoresInconsistentes(icmsDestino, icmsReducao, adicionalFinanceiro, ipiAliquotaProduto, ipiPauta, icmsAcrescimo);
			
			return valorBrutoComImpostos;
		} 
		catch (Exception e) 
		{
			// Any failure, such as a missing item, rate key or price table, gives 0 and shows no
			// message.
			return 0;
		}
	}

	/**
	 * Fills the unit value in place, priced for quantity 1 with warnings off, and only for items
	 * whose quantity is 0 or less; all other items are returned untouched. The method returns null
	 * if any item throws, and it returns an empty or null list as given.
	 */
	public List<NegPedidoItem> getValorDeVendaListaSap(List<NegPedidoItem> listaPedidoItem)
	{
		try
		{
			if (listaPedidoItem != null && listaPedidoItem.size() > 0)
			{
				for (int i = 0 ; i < listaPedidoItem.size(); i++)
				{
					negPedidoItem = listaPedidoItem.get(i);
					this.setNegPedidoItem(negPedidoItem);
					
					// Items with a positive quantity keep whatever unit value they already had.
					if (negPedidoItem.getQuantidade() <= 0)
					{
						negPedidoItem.setValorUnitario(getPrecoVendaItem(1, false));
					}
					
					listaPedidoItem.set(i, negPedidoItem);
				}
			}
		}
		catch (Exception e) 
		{
			listaPedidoItem = null;
		}
		finally 
		{
			// Always clears the current item, so calling getPrecoVendaItem afterwards needs a new
			// setNegPedidoItem first.
			negPedidoItem = null;
		}
				
		return listaPedidoItem;
	}
	
	/**
	 * If any of the six values is above 100, one message lists all six. ipiPauta is checked
	 * against 100 too, although the price code adds it as a fixed amount.
	 */
	private void getAltertaValoresInconsistentes(double icmsDestino, double icmsReducao
	                                           , double adicionalFinanceiro, double ipiAliquota
	                                           , double ipiPauta, double icmsAcrescimo)
	{
		if (icmsDestino 		> 100 || 
		    icmsReducao 		> 100 || 
		    adicionalFinanceiro > 100 || 
		    ipiAliquota 		> 100 || 
		    ipiPauta 			> 100 || 
		    icmsAcrescimo 		> 100)
		{
			srvFuncoes.mensagem(context, 
					"Alguma das seguintes aliquotas parece estar com valor inconsistente para o produto selecionado:" +
					"\n- Icms Destino: " + icmsDestino +
					"\n- Icms Redução: " + icmsReducao	+
					"\n- Icms Acrescimo: " + icmsAcrescimo +
					"\n- Adic Financeiro: " + adicionalFinanceiro +
					"\n- Ipi Aliq.: " + ipiAliquota +
					"\n- Ipi Pauta: " + ipiPauta
					);
		}

	}
	
	/**
	 * Uses the loaded product's id when there is one, otherwise the item's own idProduto; the
	 * group and table lookups below follow the same pattern.
	 */
	private double getPrecoProdutoPorCliente(double quantidade)
	{
		if (negPedidoItem.getNegProduto() != null)
		{
			return perPedidoItem.getPrecoPorClienteSap(context, negPedidoItem.getNegCliente()
					                                         , negPedidoItem.getNegProduto().getId()
					                                         , quantidade);
		}
		else
		{
			return perPedidoItem.getPrecoPorClienteSap(context, negPedidoItem.getNegCliente()
						                             , negPedidoItem.getIdProduto()
			                                         , quantidade);	
		}
	}	
	
	private double getPrecoProdutoPorGrupo(double quantidade)
	{
		if (negPedidoItem.getNegProduto() != null)
		{
			return perPedidoItem.getPrecoPorGrupoSap(context, negPedidoItem.getNegCliente()
					                                   , negPedidoItem.getNegProduto().getId()
					                                   , quantidade);
		}
		else
		{
			return perPedidoItem.getPrecoPorGrupoSap(context, negPedidoItem.getNegCliente()
					                                   , negPedidoItem.getIdProduto()
                                                       , quantidade);	
		}
	}	
	
	/**
	 * Unlike the client and group lookups, this one ignores quantity and uses the id of the price
	 * table given to the constructor.
	 */
	private double getPrecoProdutoTabelaDePreco()
	{
		if (negPedidoItem.getNegProduto() != null)
		{
			return perPedidoItem.getPrecoPorTabelaDePrecoSap(context, negPedidoItem.getNegCliente()
					                                               , negPedidoItem.getNegProduto().getId()
                                                                   , negTabelaDePreco.getId());
		}
		else
		{
			return perPedidoItem.getPrecoPorTabelaDePrecoSap(context, negPedidoItem.getNegCliente()
					                                               , negPedidoItem.getIdProduto()
                                                                   , negTabelaDePreco.getId());	
		}
	}	
	
	/**
	 * A result of 0 counts as "not found" and moves to the next source, so a client price of
	 * exactly 0 falls through to the group price. A quantity of 0 or less is looked up as 1.
	 */
	private double getPrecoSap(double quantidade)
	{
		double precoDeVenda = 0;
		
		if (quantidade <= 0)
		{
			quantidade = 1;
		}
		
		// 1). Primeiro tenta pegar a partir do preco especial do cliente
		precoDeVenda = getPrecoProdutoPorCliente(quantidade);
		
		// 2). Depois tenta pegar a partir do preco especial do grupo
		if (precoDeVenda == 0)
		{
			precoDeVenda = getPrecoProdutoPorGrupo(quantidade);
		}

		// 3). Por fim tenta pegar a partir do preco padrão da tabela de preco
		if (precoDeVenda == 0)
		{
			precoDeVenda = getPrecoProdutoTabelaDePreco();
		}
		
		return precoDeVenda;
	}
	
	/**
	 * Without a loaded NegProduto, IPI is 0 even when idProduto is set, unlike the price and ICMS
	 * lookups.
	 */
	private double getIpiAliquotaProdutoSap()
	{
		double ipiAliquotaProduto = 0;
	
		if (negPedidoItem.getNegProduto() != null)
		{
			ipiAliquotaProduto = negPedidoItem.getNegProduto().getIpiAliquota();
		}
		
		return ipiAliquotaProduto;
	}

	private double getIpiPautaProdutoSap()
	{
		double ipiPautaProduto = 0;
	
		if (negPedidoItem.getNegProduto() != null)
		{
			ipiPautaProduto = negPedidoItem.getNegProduto().getIpiPauta();
		}
		
		return ipiPautaProduto;
	}	
	
	/**
	 * Filled only by setAliquotasIcms, so it holds the rate of the last item loaded.
	 */
	private double getMvaProdutoSap()
	{
		return mvaProduto;
	}
	
	private double getAdicionalFinanceiroOperacaoSap()
	{
		return negOperacao.getAdicionalFinanceiro();
	}
	
	private double getIcmsDestinoProdutoSap() 
	{
		return icmsDestinoProduto;
	}

	private double getIcmsReducaoProdutoSap() 
	{
		return icmsReducaoProduto;
	}

	private double getIcmsAcrescimoProdutoSap()
	{
		return icmsAcrescimoProduto;
	}

	/**
	 * Only the acrescimo field changes. If the region has no rates, the product value already
	 * loaded stays.
	 */
	private void setAliquotaIcmsAcrescimo()
	{
		ContentValues contentAliquotasIcms = perPedidoItem.getAliquotasIcmsRegiaoSap(context, negPedidoItem.getNegCliente());
		if (contentAliquotasIcms != null)
		{
			icmsAcrescimoProduto = contentAliquotasIcms.getAsDouble("ACRESCIMO");  
		}
	}
	
	/**
	 * Tries product rates first, then the client's region rates, then zeros, and all four fields
	 * are replaced each time. getAsDouble returns null for a missing key, so unboxing throws
	 * unless ALIQ_ICMS, RED_ICMS, ACRESCIMO and MVA are all present.
	 */
	private void setAliquotasIcms()
	{
		ContentValues contentAliquotasIcms = null;
		
		// Recuperar as aliquotas especificas para o produto em questao
		if (negPedidoItem.getNegProduto() != null)
		{
			contentAliquotasIcms = perPedidoItem.getAliquotasIcmsProdutoSap(context, negPedidoItem.getNegCliente(), negPedidoItem.getNegProduto().getId());
		}
		else
		{
			contentAliquotasIcms = perPedidoItem.getAliquotasIcmsProdutoSap(context, negPedidoItem.getNegCliente(), negPedidoItem.getIdProduto());
		}
		
		if (contentAliquotasIcms != null)
		{
			// Aliquotas especificas do produto encontradas
			icmsDestinoProduto  	= contentAliquotasIcms.getAsDouble("ALIQ_ICMS");
			icmsReducaoProduto  	= contentAliquotasIcms.getAsDouble("RED_ICMS");
			icmsAcrescimoProduto 	= contentAliquotasIcms.getAsDouble("ACRESCIMO");
			mvaProduto  			= contentAliquotasIcms.getAsDouble("MVA");
		}
		else
		{
			// Caso nao tenha encontrado entao vamos retornar a aliquota padrao informada na regiao/cidade do cliente
			contentAliquotasIcms = perPedidoItem.getAliquotasIcmsRegiaoSap(context, negPedidoItem.getNegCliente());
			if (contentAliquotasIcms != null)
			{
				icmsDestinoProduto  	= contentAliquotasIcms.getAsDouble("ALIQ_ICMS");
				icmsReducaoProduto  	= contentAliquotasIcms.getAsDouble("RED_ICMS");
				icmsAcrescimoProduto 	= contentAliquotasIcms.getAsDouble("ACRESCIMO");
				mvaProduto  			= contentAliquotasIcms.getAsDouble("MVA");
			}
			else
			{
				icmsDestinoProduto  	= 0;
				icmsReducaoProduto  	= 0;
				icmsAcrescimoProduto 	= 0;
				mvaProduto  			= 0;
			}
			
		}
	}
	
}
