/*
 * Renders a compact text DANFE for a printer by overriding the section builders and data providers
 * of DanfeMasterImpressao, reading every value from the inherited danfeMaster. Only the recipient
 * box, the totals row and the barcode produce text; the other sections return empty builders. The
 * *Info methods pass each value to getLengthPadrao with a fixed width so the pipe-bordered columns
 * line up. getDestinatario draws its box from getDestinatarioInfo, which calls
 * getTipoDeDestinatario, getTipoIE and getDataEmissaoSaida. A section that throws returns null
 * instead of partial text.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.InicialView;

public class RelatorioDanfeImpressao  extends DanfeMasterImpressao {

	public RelatorioDanfeImpressao(Context context, DanfeMaster danfe) {
		super(context, danfe);
	}

	@Override
	public StringBuilder getRecebedor() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	@Override
	public StringBuilder getInformacaoNF() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	@Override
	public StringBuilder getChaveDeAcesso() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	@Override
	public StringBuilder getNaturezaDaOperacao() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	@Override
	public StringBuilder getEmitente() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	/**
	 * When each part has its requested width, every row is 48 characters: "| ", a 32-character
	 * left column, "|", a 12-character right column and "|". The right column is a space plus the
	 * 11 characters of dest[1] or dest[4], or two spaces plus the 10 of dest[7]. This matches the
	 * 48-character border. Rows are appended with no separator. Any exception, such as a missing
	 * destinatario, yields null.
	 */
	@Override
	public StringBuilder getDestinatario() {
		StringBuilder sb = new StringBuilder();
		try {
			final String[] dest = getDestinatarioInfo();
			sb.append(" ______________________________________________ ");
			sb.append("| "+"DESTINATARIO:                   |   EMISSAO  |");
			sb.append("| "+dest[0]+"| "+dest[1]+"|");
			sb.append("| "+dest[2]+"|    SAIDA   |");
			sb.append("| "+dest[3]+"| "+dest[4]+"|");
			sb.append("| "+dest[5]+"| HORA SAIDA |");
			sb.append("| "+dest[6]+"|  "+dest[7]+"|");
			sb.append("| "+dest[8]+"|            |");
			sb.append("|_________________________________|____________|");			
		} catch ( Exception e) { 
			sb = null;
		}
		return sb;		
	}

	/**
	 * Only the total row is drawn here. The sum of every item's valorTotalBruto is computed first,
	 * so a single non-numeric item value makes the whole section null even when the XML total
	 * exists. The sum is used only if reading the ICMS total throws. For example, "10.50" and
	 * "4.25" give 14.75, which goes through formatarDecimal2 into a 9-wide field.
	 */
	@Override
	public StringBuilder getProdutos() {
		StringBuilder sb = new StringBuilder();
		try {
			String valorTotal = "";
			Double valorTotalCalculado = 0D;
			
			sb.append(" ______________________________________________ ");
			//Calculo do valor total para casos onde a tag total do arquivo XML não existe
			for (int i = 0; i < danfeMaster.getListaDetalhamento().size(); i++) {
				DanfeMasterDetalhamentoProduto detalhe = danfeMaster.getListaDetalhamento().get(i).getProduto(); 
				valorTotalCalculado += Double.parseDouble(detalhe.getValorTotalBruto());
			}
			
			try {
				valorTotal = getLengthPadrao(danfeMaster.getTotal().getIcmsTotal().getValorTotalDaNFe(), 9, false);
			} catch ( Exception e ) {
				valorTotal = getLengthPadrao(srvFuncoes.formatarDecimal2(valorTotalCalculado), 9, false);
			}
			
			
			sb.append(" ______________________________________________ ");			
			sb.append("|              |    |      |         |         |");
			// Columns of 14, 4, 6, 9 and 9 characters plus six pipes make 48, the same layout
			// getBodyProdutos builds for an item row.
			sb.append("|Total:        |    |      |         |" +valorTotal+ "|");
			sb.append("|______________|____|______|_________|_________|");
		} catch ( Exception e ) {
			sb = null;
		}
		return sb;
	}

	@Override
	public StringBuilder getDetalhesPedido() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	@Override
	public StringBuilder getInformacaoAdicional() {
		StringBuilder sb = new StringBuilder();
		return sb;
	}

	/**
	 * Returns null unless the access key is exactly 44 characters. For printer names containing
	 * "Leopardo A7 Light" or "MTP-3", the key is appended as it is; for any other printer,
	 * getCodeById's result is appended. If reading the printer name throws, an empty builder is
	 * returned.
	 */
	@Override
	public StringBuilder getCodigoDeBarras() {
		StringBuilder sb = null;
		try {
			if ( danfeMaster.getId().length() == 44) {
				sb = new StringBuilder();
				//Impressoras Leopardo A7 Light e MTP-3 recebem a chave de acesso
				//sem conversão por getCodeById
				if(InicialView.printerThread.workThread.printerName.contains("Leopardo A7 Light")||InicialView.printerThread.workThread.printerName.contains("MTP-3")){
					sb.append(danfeMaster.getId());
				}else{
					sb.append(getCodeById(danfeMaster.getId()));
				}
				
			}
		} catch (Exception e ) { }
		return sb;
	}

	/**
	 * Only indexes 0 to 2 are filled (name, NF-e number and series, each at width 44); indexes 3
	 * to 6 stay null.
	 */
	@Override
	public String[] getRecebedorInfo() {
		final String[] recebedor = new String[7];
				
		recebedor[0] = getLengthPadrao(danfeMaster.getEmitente().getRazaoSocial(), 44, true);
		recebedor[1] = getLengthPadrao("NF-e: "+danfeMaster.getIdentificacao().getNumeroNF(), 44, false);
		recebedor[2] = getLengthPadrao("Serie: "+danfeMaster.getIdentificacao().getSerie(), 44, false);
		
		return recebedor;
	}

	@Override
	public String[] getChaveDeAcessoInfo() {
		String chaveDeAcesso = getLengthPadrao(danfeMaster.getId(), 45, true);
		final String[] chave = new String[]{chaveDeAcesso};
		return chave;
	}

	/**
	 * When isNaturezaOperacaoVenda accepts the operation, the first 45-wide line gains ",
	 * adquirida de " and the second line carries "terceiros". Otherwise the second line is a
	 * padded empty string.
	 */
	@Override
	public String[] getNaturezaOperacao() {
		final String[] orderByTamanho = new String[2];
		orderByTamanho[0] = getLengthPadrao("Nat. Op: " + danfeMaster.getIdentificacao().getNaturezaOperacao(), 45, true);
		orderByTamanho[1] = getLengthPadrao("", 45, true);
		if ( isNaturezaOperacaoVenda(danfeMaster.getIdentificacao().getNaturezaOperacao()) ) {
			orderByTamanho[0] = getLengthPadrao("Nat. Op: " + danfeMaster.getIdentificacao().getNaturezaOperacao() + ", adquirida de ", 45, true);
			orderByTamanho[1] = getLengthPadrao("terceiros", 45, true);
		}
		return orderByTamanho;
	}

	@Override
	public String[] getEmitenteInfo() {
		
		final String[] emitente = new String[7];

		emitente[0] = getLengthPadrao(danfeMaster.getEmitente().getRazaoSocial(), 45, true);
		emitente[1] = getLengthPadrao(danfeMaster.getEmitente().getEndereco().getLogradouro()+
				                     ", "+danfeMaster.getEmitente().getEndereco().getNumero()+
				                     ", "+danfeMaster.getEmitente().getEndereco().getBairro(), 45, true);
		emitente[2] = getLengthPadrao(danfeMaster.getEmitente().getEndereco().getNomeMunicipio()+" - "+
				                     danfeMaster.getEmitente().getEndereco().getUF(), 45, true);
		emitente[3] = "CEP "+getLengthPadrao(danfeMaster.getEmitente().getEndereco().getCEP().trim(), 9, true);
		emitente[4] = "TEL "+getLengthPadrao(danfeMaster.getEmitente().getEndereco().getFone(), 28, true);
		emitente[5] = "CNPJ "+getLengthPadrao(danfeMaster.getEmitente().getCnpj(), 40, true);
		emitente[6] = "IE "+getLengthPadrao(danfeMaster.getEmitente().getIE(), 42, true);
		
		
		return emitente;
	}

	@Override
	public String[] getDestinatarioInfo() {
		final String[] dest = new String[9];
		dest[0] = getLengthPadrao(danfeMaster.getDestinatario().getNome(), 32, true);
		dest[1] = getLengthPadrao(getDataEmissaoSaida(danfeMaster.getIdentificacao().getDataEmissao()), 11, true);
		dest[2] = getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getLogradouro()+
				                  ", "+danfeMaster.getDestinatario().getEndereco().getNumero()+
				                  ", "+danfeMaster.getDestinatario().getEndereco().getBairro(), 32, true);
		dest[3] = getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getNomeMunicipio()+
				                  " - "+danfeMaster.getDestinatario().getEndereco().getUF(), 32, true);
		dest[4] = getLengthPadrao(danfeMaster.getIdentificacao().getDataSaida(), 11, true);
		// "CEP " + 9 + "TEL " + 15 adds up to 32 characters, which fills the left column exactly.
		dest[5] = "CEP "+getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getCEP().trim(), 9, true)+
				  "TEL "+getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getFone(), 15, true);
		dest[6] = getTipoDeDestinatario();	
		dest[7] = getLengthPadrao(danfeMaster.getIdentificacao().getHoraSaida(), 10, true);
		dest[8] = getTipoIE();	
		
		return dest;
	}

	/**
	 * Returns an empty string when there is no destinatario. An IE of two or more characters is
	 * used; a null, empty or one-character IE falls back to IEDest. "IE " plus 29 makes the
	 * 32-character left column.
	 */
	@Override
	public String getTipoIE() {
		String tipo = "";
		if ( danfeMaster.getDestinatario() != null ) {
			tipo = danfeMaster.getDestinatario().getIE();
			if ( tipo != null && tipo.length() > 1 )
				tipo = "IE " +getLengthPadrao(danfeMaster.getDestinatario().getIE(), 29, true);
			else //Sem IE preenchido, usa o IEDest
				tipo = "IE " +getLengthPadrao(danfeMaster.getDestinatario().getIEDest(), 29, true);
		}
		return tipo;
	}
	
	/**
	 * Returns an empty string when there is no destinatario. A CNPJ that is null or at most one
	 * character long switches the line to the CPF. Both forms are 32 characters: "CPF " + 28 and
	 * "CNPJ " + 27.
	 */
	@Override
	public String getTipoDeDestinatario() {
		String tipo = "";
		if ( danfeMaster.getDestinatario() != null ) {
			tipo = danfeMaster.getDestinatario().getCnpj();
			if ( tipo == null || tipo.length() <= 1 )
				tipo = "CPF " +getLengthPadrao(danfeMaster.getDestinatario().getCpf(), 28, true);
			else 
				tipo = "CNPJ " +getLengthPadrao(danfeMaster.getDestinatario().getCnpj(), 27, true);
		}
		return tipo;
	}
	
	@Override
	public String getBodyProdutos(DanfeMasterDetalhamentoProduto prod) {
		String produtoItem = "|"+ getLengthPadrao(prod.getNomeProduto(), 14, true);
		produtoItem += "| "+ getLengthPadrao(prod.getUnidadeComercial(), 2, true);
		produtoItem += " | "+ getLengthPadrao(prod.getQuantidadeComercial(), 4, false);
		produtoItem += " | "+ getLengthPadrao(prod.getValorUnitarioComercial(), 8, false);
		produtoItem += "|"+ getLengthPadrao(prod.getValorTotalBruto(), 9, false)+"|";
		
		return produtoItem;
	}
	
	/**
	 * A string longer than 11 characters is split before "T" and then on "-", then reordered, so
	 * "YYYY-MM-DDThh:mm:ss" becomes "DD/MM/YYYY". Shorter strings are returned unchanged. A long
	 * string with no "T" makes substring throw, and getDestinatario then returns null.
	 */
	private String getDataEmissaoSaida(String data) {
		String resposta;
		
		if ( data.length() > 11) {
			String[] arrayData = data.substring(0, data.indexOf("T")).split("-");
			resposta = arrayData[2] + "/" + arrayData[1] + "/" + arrayData[0];
		} else {
			resposta = data;
		}
		
		return resposta;
	}
	
	
}
