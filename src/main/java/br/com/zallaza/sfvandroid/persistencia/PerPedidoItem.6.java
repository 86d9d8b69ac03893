package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPedidoItem {
	PerPadrao perPadrao;
	
	public List<NegPedidoItem> getBuscaNegPedidoItemByPerfil(Context context, NegPedidoItem negPedidoItem, String idItemNaoExistente, int maiorDescontoPor, NegParametroSistema negParametroSistema, double descontoFlexivel, double acrescimoNegativo, boolean isTrocaFator) {
		List<NegPedidoItem> listaNegPedidoItem = null;
		
		NegPedidoItem negPedidoItemNovo = null;
		NegProduto negProduto = null;
		Cursor result = null;
		String campoPrecoCalculoDesconto = "ROUND(TABPRECO.PRECO,2) PRECO";
		String and = "CAST(PERFIL_VENDA.SEQUENCIA AS INT)";
		String desconto = "TABPRECO.PRECO AS DESCONTO";
		String preco = "TABPRECO.PRECO";
		String campoPrecoImposto = "0 AS  IMPOSTO";
		
		String estoqueTemp;
		
		if(negPedidoItem.getNegCliente().getTipoFrete().equals("C")){
			if(negPedidoItem.getNegCliente().getNegRota().getFaixaDePesoPorPedido() > 0){
				campoPrecoCalculoDesconto = "ROUND(TABPRECO.VALOR_FRETE1,2) AS PRECO";
				preco = "TABPRECO.VALOR_FRETE1";
			}
		}
		
		if(negParametroSistema.isCalculoPeloPrecoFabrica() == true) {
			preco = "TABPRECO.PRECO_FABR";
			campoPrecoCalculoDesconto = "ROUND(TABPRECO.PRECO_FABR,2) PRECO";
			campoPrecoImposto = "ROUND(TABPRECO.PRECO - TABPRECO.PRECO_FABR ,2) AS  IMPOSTO";
		}	
		
		if(isTrocaFator) {
			campoPrecoCalculoDesconto = "ROUND((TABPRECO.PRECO / PRODUTOS.FATOR_CX),2) PRECO";
			preco = "(TABPRECO.PRECO / PRODUTOS.FATOR_CX)";
		} 
		
		if(acrescimoNegativo > 0){
			campoPrecoCalculoDesconto = "ROUND(" + preco + " + (" + preco + " * " + acrescimoNegativo + " / 100),2)                   AS PRECO ";
		}
		
		if(idItemNaoExistente.length() > 0){
			idItemNaoExistente = " AND PRODUTOS._id NOT IN (" + idItemNaoExistente + ")";
		}
		
		if(negParametroSistema.isFlexivelPorCanal()){
			desconto = "CASE " +
				"WHEN TABPRECO.DESCONTO < " + descontoFlexivel +" THEN " + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)    " +
				"ELSE (" + preco + " - (" + preco + " * " + descontoFlexivel + " / 100)) - ((" + preco + " - (" + preco + " * TABPRECO.DESCONTO / 100)) * (TABPRECO.DESCONTO - " + descontoFlexivel + ") / 100) " +
				"END " +
			"DESCONTO";
		}else{
			if (maiorDescontoPor == 2)
				desconto = preco + " - ( " + preco + " * TABPRECO.DESCONTO / 100) AS DESCONTO"; 
			else if(maiorDescontoPor == 3 || maiorDescontoPor == 6)
				desconto = preco + " - ( " + preco + " * PRODUTOS.DESCONTO / 100) AS DESCONTO";
        }
		
		try{
			result = perPadrao.doExecutarQuery("TABPRECO, PRODUTOS, PERFIL_VENDA, GENERICA AS MARCA, GENERICA AS EMBALAGEM" 					
												,new String[]{"PRODUTOS.BLOQUEADO\t\t\t\t  AS BLOQUEADO"
             												 ,"PRODUTOS.DESCRICAO\t\t\t\t  AS DESCRICAO"
        													 ,"PRODUTOS.DIGITA_QTDE_DECIMAL\t  AS DIGITA_QUANTIDADE_DECIMAL"
        													 ,"PRODUTOS.ESTOQUE\t\t\t\t  AS ESTOQUE"
        													 ,"PRODUTOS.ICMS\t\t\t\t\t  AS ICMS"
        										 			 ,"PRODUTOS._id                     AS ID_PRODUTO"
        													 ,"PRODUTOS.MARCA                   AS ID_MARCA"
        													 ,"PRODUTOS.EMBALAGEM               AS ID_EMBALAGEM"
        													 ,"TABPRECO.PRECO_FABR              AS PRECO_FABR"
        													 ,campoPrecoCalculoDesconto
        													 ,"PRODUTOS.IPI\t\t\t\t\t  AS IPI"
                                                             ,"PRODUTOS.IPI_PAUTA\t\t\t\t  AS IPI_PAUTA"
                                                             ,"PRODUTOS.PERCENTUAL_BONIFICACAO  AS PERCENTUAL_BONIFICACAO"
                                                             ,"PRODUTOS.PESO\t\t\t\t\t  AS PESO"
        													 ,"PRODUTOS.PONTUACAO\t\t\t\t  AS PONTUACAO"
        													 ,"PRODUTOS.REFERENCIA\t\t\t  AS REFERENCIA"
        													 ,"PRODUTOS.UNIDADE\t\t\t\t  AS UNIDADE"
        													 ,"PRODUTOS.FATOR_CX\t\t\t\t  AS FATOR_CX"
         													 ,"PRODUTOS.QUANTIDADE_MINIMA\t\t  AS QUANTIDADE_MINIMA"
         													 ,"PRODUTOS.QUANTIDADE_MULTIPLA\t  AS QUANTIDADE_MULTIPLA"
         													 ,campoPrecoImposto
         													 ,"PRODUTOS.PARIMP\t\t\t\t  AS PARIMP"
         													 ,"PRODUTOS.CODIGO_EAN\t\t\t  AS CODIGO_EAN"
                                                             ,"PRODUTOS.UTILIZA_QTDE_AUX\t\t  AS UTILIZA_QTDE_AUX"
                                                             ,"PRODUTOS.FATOR_PESO_VOLUME       AS FATOR_PESO_VOLUME"
        													 ,"MARCA.NOME                       AS NOME_MARCA"
        													 ,"EMBALAGEM.NOME                   AS NOME_EMBALAGEM"
        													 ,desconto
        													} 
												, " TABPRECO.EMP_ID              \t= PRODUTOS.EMP_ID " +
												  " AND TABPRECO.ROTA    \t\t\t= PRODUTOS.ROTA " +
												  " AND TABPRECO.PRODUTO \t\t\t= PRODUTOS._id " +
												  " AND PERFIL_VENDA.ID_EMPRESA  \t= PRODUTOS.EMP_ID " +
												  " AND PERFIL_VENDA.ID_ROTA    \t= PRODUTOS.ROTA " +
												  " AND PERFIL_VENDA.ID_PRODUTO \t= PRODUTOS._id " +
												  
												  " AND MARCA.EMP_ID = PRODUTOS.EMP_ID " +
												  " AND MARCA.ROTA = PRODUTOS.ROTA " +
												  " AND MARCA.TABELA = 7 " +
												  " AND MARCA._id = PRODUTOS.MARCA " +
												  
												  " AND EMBALAGEM.EMP_ID = PRODUTOS.EMP_ID " +
												  " AND EMBALAGEM.ROTA = PRODUTOS.ROTA " +
												  " AND EMBALAGEM._id = PRODUTOS.EMBALAGEM " +
												  " AND EMBALAGEM.TABELA = 8 " +
												  
												  // single quotes are doubled so the values stay inside the SQL literals
												  " AND PERFIL_VENDA.ID_PERFIL \tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getIdRamoDeAtividade()).replace("'", "''") + "'" +
												  " AND TABPRECO.EMP_ID  \t\t\tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getNegRota().getNegEmpresa().getId()).replace("'", "''") + "'" +
												  " AND TABPRECO.ROTA\t  \t \t\tLIKE '" + String.valueOf(negPedidoItem.getNegCliente().getNegRota().getId()).replace("'", "''") + "'" +
												  " AND TABPRECO._id     \t\t\tLIKE '" + String.valueOf(negPedidoItem.getIdTabelaDePreco()).replace("'", "''") + "'" + 
												  idItemNaoExistente
                                                ,null
                                                ,null
                                                ,null
                                                ,and);
			
			if (result != null){
                if (result.moveToFirst()){				    
					listaNegPedidoItem = new ArrayList<NegPedidoItem>();
					
					for(int i = 0; i < result.getCount(); i++){
                    	negPedidoItemNovo = getNewNegPedidoItem(negPedidoItem);
					    negProduto = new NegProduto();
					    negProduto.setId(result.getString(result.getColumnIndexOrThrow("ID_PRODUTO")));
					    negProduto.setNegRota(negPedidoItem.getNegCliente().getNegRota());
					    negProduto.setUnidade(result.getString(result.getColumnIndexOrThrow("UNIDADE")));					    
					    negProduto.setIdMarca(result.getString(result.getColumnIndexOrThrow("ID_MARCA")));
					    negProduto.setDescricao(result.getString(result.getColumnIndexOrThrow("DESCRICAO")));
					    negProduto.setReferencia(result.getString(result.getColumnIndexOrThrow("REFERENCIA")));
					    negProduto.setIdEmbalagem(result.getString(result.getColumnIndexOrThrow("ID_EMBALAGEM")));
					    negProduto.setIpiAliquota(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("IPI"))));
					    negProduto.setIpiPauta(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("IPI_PAUTA"))));
					    negProduto.setUtilizaUnidadeAuxiliar(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("UTILIZA_QTDE_AUX"))));
                        negProduto.setFatorPesoVolume(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("FATOR_PESO_VOLUME"))));
                        negProduto.setPeso(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PESO"))));
                        negProduto.setIcms(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("ICMS"))));
					    negProduto.setBloqueado(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("BLOQUEADO"))));
                        							
				        // falls back to the product's own stock column when no separate stock is found
				        estoqueTemp = getEstoque(negProduto);
				        if(estoqueTemp == null){
				        	negProduto.setEstoque(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("ESTOQUE"))));
				        }else{
				        	negProduto.setEstoque(srvFuncoes.converterStringToDouble(estoqueTemp));
				        }
					    negProduto.setPontuacao(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PONTUACAO"))));
					    negProduto.setValidaQuantidadeParImpar(srvFuncoes.doStrToBoolean(result.getString(result.getColumnIndexOrThrow("PARIMP"))));
					    negProduto.setFatorCaixa(srvFuncoes.converterStringToInt((result.getString(result.getColumnIndexOrThrow("FATOR_CX"))))); 
					    negProduto.setQuantidadeMinima(srvFuncoes.converterStringToInt((result.getString(result.getColumnIndexOrThrow("QUANTIDADE_MINIMA"))))); 
					    negProduto.setQuantidadeMultipla(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("QUANTIDADE_MULTIPLA"))))); 
					    negProduto.setPercentualDeBonificacao(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PERCENTUAL_BONIFICACAO")))));
					    
					    negProduto.setDigitaQuantidadeDecimal(srvFuncoes.doStrToBoolean((result.getString(result.getColumnIndexOrThrow("DIGITA_QUANTIDADE_DECIMAL")))));
					    negProduto.setDescontoMax(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("DESCONTO"))));
					    negProduto.setValorUnitarioMinimo(srvFuncoes.converterStringToDouble(result.getString(result.getColumnIndexOrThrow("PRECO"))));	
						negProduto.setCodigoEan(result.getString(result.getColumnIndexOrThrow("CODIGO_EAN")));
				        negProduto.setNomeMarca(result.getString(result.getColumnIndexOrThrow("NOME_MARCA")));
				        negProduto.setNomeEmbalagem(result.getString(result.getColumnIndexOrThrow("NOME_EMBALAGEM")));
	
				        negPedidoItemNovo.setImpostos(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("IMPOSTO")) ) ) ); 
	                    negPedidoItemNovo.setNegProduto(negProduto);    
						negPedidoItemNovo.setValorUnitario(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PRECO"))))); 
						negPedidoItemNovo.setValorFabrica(srvFuncoes.converterStringToDouble((result.getString(result.getColumnIndexOrThrow("PRECO_FABR") ) ) )); 	
						
						negPedidoItemNovo.setListaItemHistorico(getBuscaNegItemHistorico(context, negPedidoItemNovo));
						
	    				listaNegPedidoItem.add(negPedidoItemNovo);

        				result.moveToNext();
					}
					
					result.close();
                }
			}
		}
		catch(Exception e){
			return null;   
		}
		return listaNegPedidoItem;
	}
	
    
}
