/*
 * Builds the text sections of a simplified DANFE printout from the inherited danfeMaster. Each
 * section row is sized to 48 characters, from literal border strings and fields whose
 * getLengthPadrao widths add up to that total. The get...Info helpers return padded field strings,
 * and the section methods wrap those strings in box borders. Any exception while building a
 * section makes that section return null instead of partial text. Product totals fall back to a
 * local sum when the document total can't be read.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.myprinter.WorkThread;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.DocumentoFiscalGeralView;

import java.util.List;

/**
 * Every override here reads danfeMaster on each call and keeps no state of its own, so sections
 * can be built in any order.
 */
public class DanfeSimplificadoImpressao extends DanfeMasterImpressao {

	public DanfeSimplificadoImpressao(Context context, DanfeMaster _danfeMaster) {
		super(context, _danfeMaster);
	}

	@Override
	public StringBuilder getRecebedor() {
		StringBuilder recebedor = new StringBuilder();
		// An exception from getRecebedorInfo, such as a null emitente or identificacao, lands here
		// and the whole block becomes null.
		try {
			String recebedorInfo[] = getRecebedorInfo();
			recebedor.append(" ______________________________________________ ");
			recebedor.append("| Recebemos da:                                |");
			recebedor.append("| " + recebedorInfo[0] + " |");
			recebedor.append("| " + recebedorInfo[1] + " |");
			recebedor.append("| " + recebedorInfo[2] + " |");
			recebedor.append("|                     Identificacao/Assinatura |");
			recebedor.append("|                                              |");
			recebedor.append("|___/___/______       ________________________ |");
			recebedor.append("|______________________________________________|");
		} catch (Exception e) {
			recebedor = null;
		}
		return recebedor;
	}

	@Override
	public StringBuilder getInformacaoNF() {
		StringBuilder informacaoNF = new StringBuilder();
		try {
			informacaoNF.append(getLengthPadrao("", 48, true));
			informacaoNF.append(getLengthPadrao("Danfe Simplificado      1-Saida", 48, true));
			informacaoNF.append(getLengthPadrao("Documento Auxiliar da   NFe " + danfeMaster.getIdentificacao().getNumeroNF(), 48, true));
			informacaoNF.append(getLengthPadrao("Nota Fiscal Eletronica  Serie " + danfeMaster.getIdentificacao().getSerie(), 48, true));
		} catch (Exception e) {
			informacaoNF = null;
		}
		return informacaoNF;
	}

	@Override
	public StringBuilder getChaveDeAcesso() {
		StringBuilder chaveDeAcesso = new StringBuilder();
		try {
			// The single key entry is 45 wide, so "| " plus 45 plus "|" makes 48 with no space
			// before the closing bar.
			String chaveDeAcessoInfo[] = getChaveDeAcessoInfo();
			chaveDeAcesso.append(" ______________________________________________ ");
			chaveDeAcesso.append("| CHAVE DE ACESSO:                             |");
			chaveDeAcesso.append("| " + chaveDeAcessoInfo[0] + "|");
			chaveDeAcesso.append("|______________________________________________|");
			// A blank 48-wide row separates the key box from the section that follows it.
			chaveDeAcesso.append(getLengthPadrao("", 48, true));
		} catch (Exception e) {
			chaveDeAcesso = null;
		}
		return chaveDeAcesso;
	}

	@Override
	public StringBuilder getNaturezaDaOperacao() {
		StringBuilder naturezaDaOperacao = new StringBuilder();
		try {
			String naturezaOperacao[] = getNaturezaOperacao();
			naturezaDaOperacao.append(" ______________________________________________ ");
			// Entry 1 of getNaturezaOperacao is an empty padded row, which leaves a blank line
			// inside the box.
			naturezaDaOperacao.append("| " + naturezaOperacao[0] + "|");
			naturezaDaOperacao.append("| " + naturezaOperacao[1] + "|");
			naturezaDaOperacao.append("|______________________________________________|");
		} catch (Exception e) {
			naturezaDaOperacao = null;
		}
		return naturezaDaOperacao;
	}

	@Override
	public StringBuilder getEmitente() {
		StringBuilder emitente = new StringBuilder();
		try {
			String emitenteInfo[] = getEmitenteInfo();
			emitente.append(" ______________________________________________ ");
			emitente.append("| EMITENTE:                                    |");
			emitente.append("| " + emitenteInfo[0] + "|");
			emitente.append("| " + emitenteInfo[1] + "|");
			emitente.append("| " + emitenteInfo[2] + "|");
			// CEP (4 + 9) and TEL (4 + 28) share one row, and together they fill the 45 width that
			// the other rows use.
			emitente.append("| " + emitenteInfo[3] + emitenteInfo[4] + "|");
			emitente.append("| " + emitenteInfo[5] + "|");
			emitente.append("| " + emitenteInfo[6] + "|");
			emitente.append("|______________________________________________|");
		} catch (Exception e) {
			emitente = null;
		}
		return emitente;
	}

	@Override
	public StringBuilder getDestinatario() {
		StringBuilder destinatario = new StringBuilder();
		try {
			String de[] = getDestinatarioInfo();
			destinatario.append(" ______________________________________________ ");
			// Two columns: the left one is 32 wide and the right one is 11 wide plus borders, so
			// "| " + 32 + "| " + 11 + "|" = 48. Odd-numbered entries of getDestinatarioInfo fill
			// the right column, and fixed labels fill it where no value exists.
			destinatario.append("| DESTINATARIO:                   |   EMISSAO  |");
			destinatario.append("| " + de[0] + "| " + de[1] + "|");
			destinatario.append("| " + de[2] + "|    SAIDA   |");
			destinatario.append("| " + de[3] + "| " + de[4] + "|");
			destinatario.append("| " + de[5] + "| HORA SAIDA |");
			// Hour entry 7 is 10 wide, and the extra space in "|  " keeps the row at 48.
			destinatario.append("| " + de[6] + "|  " + de[7] + "|");
			destinatario.append("| " + de[8] + "|            |");
			destinatario.append("|_________________________________|____________|");
		} catch (Exception e) {
			destinatario = null;
		}
		return destinatario;
	}

	@Override
	public StringBuilder getProdutos() {
		StringBuilder produtos = new StringBuilder();
		try {
			String totalBruto = "";
			double total = 0;
			produtos.append(" ______________________________________________ ");
			produtos.append("| Descricao    | un | qtde | Valor   | Valor   |");
			produtos.append("| Produto      |    |      | unit    | Total   |");
			produtos.append("|______________|____|______|_________|_________|");
			// Each item adds one row from getBodyProdutos, and its gross total is summed for the
			// fallback total. A ValorTotalBruto that Double.parseDouble cannot read throws and
			// nulls the whole section.
			for (int i = 0; i < danfeMaster.getListaDetalhamento().size(); i++) {
				DanfeMasterDetalhamentoProduto detalhamentoProduto = danfeMaster.getListaDetalhamento().get(i).getProduto();
				produtos.append(getBodyProdutos(detalhamentoProduto));
				total = total + Double.parseDouble(detalhamentoProduto.getValorTotalBruto());
			}
			// The NFe total from ICMS totals is preferred. If any part of that chain throws, the
			// local sum is used instead. For example, items of 10.50 and 4.25 give 14.75,
			// formatted by formatarDecimal2.
			try {
				totalBruto = getLengthPadrao(danfeMaster.getTotal().getIcmsTotal().getValorTotalDaNFe(), 9, false);
			} catch (Exception e) {
				totalBruto = getLengthPadrao(srvFuncoes.formatarDecimal2(total), 9, false);
			}
			produtos.append("|              |    |      |         |         |");
			// The total is padded to 9 characters to line up under the Valor Total column.
			produtos.append("|Total:        |    |      |         |" + totalBruto + "|");
			produtos.append("|______________|____|______|_________|_________|");
		} catch (Exception e) {
			produtos = null;
		}
		return produtos;
	}

	@Override
	public StringBuilder getDetalhesPedido() {
		StringBuilder detalhesPedido = new StringBuilder();
		try {
			// Each value is appended as returned by danfeMaster, with no formatting. A null
			// transporte or volume throws and discards the whole block.
			detalhesPedido.append(getLengthPadrao("", 48, true));
			detalhesPedido.append(getLengthPadrao("BASE DE CALCULO ICMS: " + danfeMaster.getTotal().getIcmsTotal().getValorBaseDeCalculo(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR DO ICMS: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalIcms(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR DO SUBSTITUTO: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalST(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR DO IPI: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalIpi(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR DO PIS: " + danfeMaster.getTotal().getIcmsTotal().getTotalValorPis(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR DO COFINS: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalCofins(), 48, true));
			detalhesPedido.append(getLengthPadrao("QUANTIDADE: " + danfeMaster.getTransporte().getVolume().getQuantidadeVolumes(), 48, true));
			detalhesPedido.append(getLengthPadrao("PESO BRUTO: " + danfeMaster.getTransporte().getVolume().getPesoBruto(), 48, true));
			detalhesPedido.append(getLengthPadrao("OUTRAS DESPESAS: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalOutrasDespesas(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR TOTAL DOS PRODUTOS: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalProdutos(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR TOTAL DE DESCONTOS: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalDesconto(), 48, true));
			detalhesPedido.append(getLengthPadrao("VALOR TOTAL DA NOTA: " + danfeMaster.getTotal().getIcmsTotal().getValorTotalDaNFe(), 48, true));
			detalhesPedido.append(getLengthPadrao("FORMA DE PAGAMENTO: " + getDescricaoFormaPgto(danfeMaster), 48, true));
		} catch (Exception e) {
			detalhesPedido = null;
		}
		return detalhesPedido;
	}
	
	@Override
	public StringBuilder getInformacaoAdicional(){
		StringBuilder footer = new StringBuilder();
		String infoComplementar = "";
		try {
			footer.append(getLengthPadrao("", 48, true));
			// getTextoGrande splits long text into a list, and each entry is printed as its own
			// 48-wide line.
			List<String> adicionalFisco = getTextoGrande(danfeMaster.getInfoAdicional().getAdicionalFisco());
			
			for (int i = 0; i < adicionalFisco.size(); i++) {
				footer.append(getLengthPadrao(adicionalFisco.get(i), 48, true));
			}

			String numeroPedidoManifesto = "";
			// numeroPedidoManifesto is a static field shared with DocumentoFiscalGeralView. If it
			// is null, equals throws and the footer becomes null.
			if(!DocumentoFiscalGeralView.numeroPedidoManifesto.equals("")){
				numeroPedidoManifesto = " - Pedido Manifesto: "+DocumentoFiscalGeralView.numeroPedidoManifesto;
			}
			if(!danfeMaster.getIdentificacao().getNfeRef().equals("")){
				infoComplementar = " CHAVE NFE MANIFESTO: " + danfeMaster.getIdentificacao().getNfeRef() + "  ";
			}
			// The complementary text, reference key and manifest order are joined into one string
			// before being split. With complementar "ABC", a reference key K and manifest order
			// 55, the result is "ABC CHAVE NFE MANIFESTO: K   - Pedido Manifesto: 55".
			List<String> complementar = getTextoGrande(danfeMaster.getInfoAdicional().getComplementar() + infoComplementar + numeroPedidoManifesto);
			
			for (int i = 0; i < complementar.size(); i++) {
				footer.append(getLengthPadrao(complementar.get(i), 48, true));
			}
			
		} catch (Exception e) {
			footer = null;
		}
		return footer;
	}

	@Override
	public StringBuilder getCodigoDeBarras() {
		// Stays null when the id is not 44 characters long, so in that case no barcode content is
		// produced.
		StringBuilder codigoDeBarras = null;
		try {
			// If printerName is null, contains throws after the builder was created, and the
			// method returns an empty builder rather than null.
			if(danfeMaster.getId().length()==44){
				codigoDeBarras = new StringBuilder();
				// On the listed printer models the raw 44-character id is sent. All other printers
				// get the output of getCodeById for that id.
				if (WorkThread.printerName.contains("Leopardo A7 Light") || WorkThread.printerName.contains("MTP-3") || WorkThread.printerName.contains("Leopardo X") || WorkThread.printerName.contains("Leopardo Pro Max-")) {
					codigoDeBarras.append(danfeMaster.getId());
				}else{
					codigoDeBarras.append(getCodeById(danfeMaster.getId()));
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return codigoDeBarras;
	}

	@Override
	public String[] getRecebedorInfo() {
		// Only indexes 0 to 2 are filled, and getRecebedor reads only those.
		String[] recebedor = new String[7];
		recebedor[0] = getLengthPadrao(danfeMaster.getEmitente().getRazaoSocial(), 44, true);
		recebedor[1] = getLengthPadrao("NF-e: " + danfeMaster.getIdentificacao().getNumeroNF(), 44, false);
		recebedor[2] = getLengthPadrao("Serie: " + danfeMaster.getIdentificacao().getSerie(), 44, false);
		return recebedor;
	}

	@Override
	public String[] getChaveDeAcessoInfo() {
		// A 45-wide entry, matching the "| " + entry + "|" row in getChaveDeAcesso.
		String[] chaveDeAcesso = { getLengthPadrao(danfeMaster.getId(), 45, true) };
		return chaveDeAcesso;
	}

	@Override
	public String[] getNaturezaOperacao() {
		String[] naturezaDaOperacao = { getLengthPadrao("Nat. Op: " + danfeMaster.getIdentificacao().getNaturezaOperacao(), 45, true), getLengthPadrao("", 45, true) };
		return naturezaDaOperacao;
	}

	@Override
	public String[] getEmitenteInfo() {
		// Entries 3 and 4 are printed together on one row, so their widths (13 + 32) add up to 45
		// like the other entries.
		String[] emitente = { getLengthPadrao(danfeMaster.getEmitente().getRazaoSocial(), 45, true),
								getLengthPadrao(danfeMaster.getEmitente().getEndereco().getLogradouro() + ", " + danfeMaster.getEmitente().getEndereco().getNumero() + ", " + danfeMaster.getEmitente().getEndereco().getBairro(), 45, true),
								getLengthPadrao(danfeMaster.getEmitente().getEndereco().getNomeMunicipio() + " - " + danfeMaster.getEmitente().getEndereco().getUF(), 45, true), 
								"CEP " + getLengthPadrao(danfeMaster.getEmitente().getEndereco().getCEP().trim(), 9, true),
								"TEL " + getLengthPadrao(danfeMaster.getEmitente().getEndereco().getFone(), 28, true), 
								"CNPJ " + getLengthPadrao(danfeMaster.getEmitente().getCnpj(), 40, true),
								"IE " + getLengthPadrao(danfeMaster.getEmitente().getIE(), 42, true) };
		return emitente;
	}

	@Override
	public String[] getDestinatarioInfo() {
		// The order of entries is fixed by getDestinatario. Even indexes 0, 2, 3, 5, 6 and 8 are
		// the 32-wide left column, and indexes 1, 4 and 7 are the right column. Exceptions are not
		// caught here, so they propagate to getDestinatario, which then returns null.
		String de[] = { getLengthPadrao(danfeMaster.getDestinatario().getNome(), 32, true),
							getLengthPadrao(getDataEmissaoSaida(danfeMaster.getIdentificacao().getDataEmissao()), 11, true), 
							getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getLogradouro() + ", " + danfeMaster.getDestinatario().getEndereco().getNumero() + ", " + danfeMaster.getDestinatario().getEndereco().getBairro(), 32, true),
							getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getNomeMunicipio() + " - " + danfeMaster.getDestinatario().getEndereco().getUF(), 32, true), 
							getLengthPadrao(danfeMaster.getIdentificacao().getDataSaida(), 11, true),
							"CEP " + getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getCEP().trim(), 9, true) + "TEL " + getLengthPadrao(danfeMaster.getDestinatario().getEndereco().getFone(), 15, true),
							getTipoDeDestinatario(), 
							getLengthPadrao(danfeMaster.getIdentificacao().getHoraSaida(), 10, true),
							getTipoIE() };
		return de;
	}
	
	@Override
	public String getTipoIE() {
		// Returns an empty string only when there is no destinatario. Otherwise the result is "IE
		// " plus 29 characters, which is 32 and fits the left column.
		String _tipoIE = "";
		if(danfeMaster.getDestinatario() != null){
			_tipoIE = danfeMaster.getDestinatario().getIE();
			// An IE of one character or less, or a null IE, counts as absent, and IEDest is
			// printed in its place.
			if(_tipoIE != null && _tipoIE.length() > 1){
				_tipoIE = "IE " + getLengthPadrao(danfeMaster.getDestinatario().getIE(), 29, true);
			}else{
				_tipoIE = "IE " + getLengthPadrao(danfeMaster.getDestinatario().getIEDest(), 29, true);
			}
		}
		return _tipoIE;
	}

	@Override
	public String getTipoDeDestinatario() {
		String _tipoDestinatario = "";
		if(danfeMaster.getDestinatario() != null){
			_tipoDestinatario = danfeMaster.getDestinatario().getCnpj();
			// A CNPJ longer than one character is printed as "CNPJ " + 27. Otherwise the CPF is
			// printed as "CPF " + 28. Both come to 32.
			if(_tipoDestinatario != null && _tipoDestinatario.length() > 1){
				_tipoDestinatario = "CNPJ " + getLengthPadrao(danfeMaster.getDestinatario().getCnpj(), 27, true);
			}else{
				_tipoDestinatario = "CPF " + getLengthPadrao(danfeMaster.getDestinatario().getCpf(), 28, true);
			}
		}
		return _tipoDestinatario;
	}

	@Override
	public String getBodyProdutos(DanfeMasterDetalhamentoProduto detalhamentoProduto) {
		// Column widths 14, 2, 4, 8 and 9 plus the separators add up to 48, matching the header.
		// Quantity and both values use false for the last getLengthPadrao argument, as the NFe
		// total does.
		String produtos = "|" + getLengthPadrao(detalhamentoProduto.getNomeProduto(), 14, true);
		produtos += "| " + getLengthPadrao(detalhamentoProduto.getUnidadeComercial(), 2, true);
		produtos += " | " + getLengthPadrao(detalhamentoProduto.getQuantidadeComercial(), 4, false);
		produtos += " | " + getLengthPadrao(detalhamentoProduto.getValorUnitarioComercial(), 8, false);
		produtos += "|" + getLengthPadrao(detalhamentoProduto.getValorTotalBruto(), 9, false) + "|";
		return produtos;
	}
	
	private String getDataEmissaoSaida(String dataEmissao) {
		String[] arrayData;
		String _dataEmissao = "";
		// Values longer than 11 characters are read as "YYYY-MM-DDThh..." and reduced to
		// "DD/MM/YYYY". Shorter values are returned unchanged. A long value with no "T" makes
		// substring throw, because indexOf returns -1.
		if (dataEmissao.length() > 11) {
			dataEmissao = dataEmissao.substring(0, dataEmissao.indexOf("T"));
			arrayData = dataEmissao.split("-");
			_dataEmissao = arrayData[2] + "/" + arrayData[1] + "/" + arrayData[0];
		} else {
			_dataEmissao = dataEmissao;
		}
		return _dataEmissao;
	}

}
