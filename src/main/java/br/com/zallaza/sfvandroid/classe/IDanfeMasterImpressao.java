/*
 * Contract for building a printed document one section at a time. Each StringBuilder method
 * returns the text of one block, and doImprimir hands the result to a DanfeMasterPrinterManager.
 * The String helpers pad text to a fixed width, complete text on the left or right, or split long
 * text into lines, which the section builders can use to keep the printed columns aligned.
 */
package br.com.zallaza.sfvandroid.classe;

import java.util.List;

public interface IDanfeMasterImpressao {
	void doImprimir(DanfeMasterPrinterManager doImprimir);

	/**
	 * Alimenta StringBuilder com informação do emitente
	 * 
	 * @return textoImpressao
	 */
	StringBuilder getEmitente();

	StringBuilder getNaturezaDaOperacao();

	StringBuilder getInformacaoNF();

	StringBuilder getDestinatario();

	StringBuilder getRecebedor();

	StringBuilder getProdutos();

	StringBuilder getCodigoDeBarras();

	StringBuilder getChaveDeAcesso();

	StringBuilder getInformacaoAdicional();

	StringBuilder getDetalhesPedido();

	/**
	 * Builds the text of a single product line from one product detail entry, which getProdutos
	 * can use for each item.
	 */
	String getBodyProdutos(
			DanfeMasterDetalhamentoProduto danfeMasterDetalhamentoProduto);

	String getDescricaoFormaPgto(DanfeMaster danfeMaster);

	void setCodeCaracteres();

	String getCodeById(String string);

	String[] getNaturezaOperacao();

	boolean isNaturezaOperacaoVenda(String naturezaOperacao);

	String[] getEmitenteInfo();

	void doShowMensagemFalha(String message);

	String getLengthPadrao(String oString, int tamanhoPadrao, boolean isGrande);
	
	String doCompletar(String pOrigem, int pTamanho, boolean direita);

	String[] getDestinatarioInfo();

	List<String> getTextoGrande(String str);

	String getTipoDeDestinatario();

	String getTipoIE();

	String[] getChaveDeAcessoInfo();

	String[] getRecebedorInfo();
}
