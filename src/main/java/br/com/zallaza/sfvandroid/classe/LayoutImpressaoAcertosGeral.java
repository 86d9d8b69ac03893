/*
 * Builds fixed-width printer text, 48 characters per line, for a customer's settlement: a
 * return-order receipt and a promissory note, each sent through
 * DanfeMasterPrinterManager.doImprimirTexto. The constructor computes the return date and a shared
 * header block once, and both layouts reuse them. Every line is padded or cut by doCompletar and
 * getLengthPadrao, and long prose is split by getTextoGrande into 47-character pieces. Totals come
 * partly from static fields of AcertoGeralView, and printing errors are caught without telling the
 * user.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoGeralView;

import java.util.ArrayList;
import java.util.List;

public class LayoutImpressaoAcertosGeral {

	/**
	 * Six padded lines (seller, route, phone, customer code, customer name, return date) joined
	 * without newlines, so each field takes one 48-column slot.
	 */
	String headerA7 = "";
	/**
	 * Short date set by setDataDeRetorno; it is also the due date written on the promissory note.
	 */
	String dataRetorno = "";
	NegAcerto negAcerto = null;
	Context context = null;
	PerPedidoCapa perPedidoCapa = null;
	ValorPorExtenso valorExtenso = null;
	boolean isDataRetorno = false;

	/**
	 * setA7CabecalhoPadrao must run last because it reads context and negAcerto assigned above;
	 * isDataRetorno only decides whether the return-date line has text.
	 */
	public LayoutImpressaoAcertosGeral(Context context, NegAcerto negAcerto ,boolean isDataRetorno) {
		this.context = context;
		this.negAcerto = negAcerto;
		this.perPedidoCapa = new PerPedidoCapa(context);
		this.valorExtenso = new ValorPorExtenso();
		this.isDataRetorno = isDataRetorno;
		this.setA7CabecalhoPadrao();
	}

	private void setA7CabecalhoPadrao() {
		PerAcerto perAcerto = new PerAcerto(context);
		setDataDeRetorno();
		// Index 0 is printed as the seller and index 1 as the phone, so the list needs at least
		// two entries or get throws and the constructor fails.
		ArrayList<String> listaDeCarros = perAcerto.getDadosCarroVendedor(negAcerto);
		String codCliente = negAcerto.getNegCliente().getId();
		String nomeCliente = negAcerto.getNegCliente().getNome();
		String retorno = "";
		
		// When false, retorno stays empty and doCompletar turns it into 48 spaces, so the header
		// still keeps its sixth slot.
		if (isDataRetorno)
			retorno = "Data Retorno: " + dataRetorno;

		String hrA7Vendedor = doCompletar("Vendedor: " + listaDeCarros.get(0), 48, true);
		String hrA7Rota = doCompletar("Rota: " + negAcerto.getNegCliente().getNegRota().getNome(), 48, true);
		String hrA7Celular = doCompletar("Celular: " + listaDeCarros.get(1), 48, true);
		String hrA7CodCliente = doCompletar("Cod. Cliente: " + codCliente, 48, true);
		String hrA7NomeCliente = doCompletar("Cliente: " + nomeCliente, 48, true);
		String hrA7DataRetorno = doCompletar(retorno, 48, true);
		headerA7 = hrA7Vendedor + hrA7Rota + hrA7Celular + hrA7CodCliente +
				hrA7NomeCliente + hrA7DataRetorno;
	}
	
	/**
	 * Adds the customer's credit-sale days to today's date; when the result is zero or negative,
	 * including when the lookup fails and yields 0, it falls back to 63 days. E.g. a lookup of 28
	 * days gives today plus 28, and 0 gives today plus 63.
	 */
	private void setDataDeRetorno() {
		int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());
		if (dias > 0) {
			dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
		}
		else {
			dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
		}
	}
	
	/**
	 * Any exception from PerResumoPedido is swallowed and leaves 0, which sends setDataDeRetorno
	 * to its 63-day default.
	 */
	private double getDiasPedidoAPrazo() {
		double dias = 0;
		try {
			PerResumoPedido perResumoPedido = new PerResumoPedido(context);
			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(negAcerto.getNegCliente());
		}catch(Exception ex) {}
		return dias;
	}

	/**
	 * Fetches the return items here only to test for emptiness; getDevolucaoInfo queries them
	 * again and builds the text. An empty or null list shows a message instead of printing.
	 * Entries 0 to 11 are joined, with a blank line after the title and trailing blank lines after
	 * the date line.
	 */
	public void doImprimirPedido(DanfeMasterPrinterManager danfeMasterPrinterManager) {
		try {
			ArrayList<NegGrade> lista = perPedidoCapa.listarPedidoDevolucaoImpressao(context, negAcerto.getNegCliente(), negAcerto.getIdPedido());
			if (lista != null && lista.size() > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				String[] devolucao = getDevolucaoInfo(negAcerto.getIdPedido());
				if (devolucao != null && devolucao.length> 0) {
					stringBuilder.append(devolucao[0]+"\n\n");
					stringBuilder.append(devolucao[1]);
					stringBuilder.append(devolucao[2]);
					stringBuilder.append(devolucao[3]);
					stringBuilder.append(devolucao[4]);
					stringBuilder.append(devolucao[5]);
					stringBuilder.append(devolucao[6]);
					stringBuilder.append(devolucao[7]);
					stringBuilder.append(devolucao[8]);
					stringBuilder.append(devolucao[9]);
					stringBuilder.append(devolucao[10]);
					stringBuilder.append(devolucao[11]+"\n\n\n\n");
					danfeMasterPrinterManager.doImprimirTexto(stringBuilder.toString());
				}			
			}
			else {
				srvFuncoes.mensagem(context, "Não existem pedidos de devolução para este cliente!!");
			}
		}
		catch(Exception ex) {
			ex.getStackTrace();
		}
	}

	/**
	 * Returns null when the customer has no return items for idPedido, otherwise 13 entries. Each
	 * item gives two lines: code (7) plus description (41) fill 48, then two spaces and quantity
	 * 7, unit 9, price 9, discount 9 and net 10. The total is the sum of every item's
	 * getValorLiquido.
	 */
	private String[] getDevolucaoInfo(String idPedido) {
		String[] devolucao = null;
		ArrayList<NegGrade> list = perPedidoCapa.listarPedidoDevolucaoImpressao(context, negAcerto.getNegCliente(), idPedido);
		if (list != null && list.size() > 0) {
			devolucao = new String[13];	
			double valorTotal = 0;			
			NegGrade item;
			String codigo;
			String descricao;
			String quantidade;
			String vlUnitario;
			String vlDesconto;
			String valor;
			String valorLiquido;
			String detalhes = "";
			String hrQuantidade = doCompletar("QTD", 9, true);
			String hrVlUnitario = doCompletar("UN", 9, true);
			String hrVlDesconto = doCompletar("D(%)", 9, true);
			String hrValor = doCompletar("UN(R$)", 9, true);
			String hrVlTotal = doCompletar("TT(R$)", 12, true);
			String header1 = doCompletar("COD     DESCRICAO", 48, true);
			// Header order is QTD, UN, UN(R$), D(%), TT(R$), matching the row order of quantity,
			// unit, price, discount and net; widths 9+9+9+9+12 make 48.
			String header2 = hrQuantidade+hrVlUnitario+hrValor+hrVlDesconto+hrVlTotal;
			devolucao[0] = doCompletar("VALOR SUGERIDO", 48, true);
			devolucao[1] = headerA7;
			devolucao[2] = doCompletar("Operacao: " + list.get(0).getNomeOperacao(), 48, true);
			devolucao[3] = "------------------------------------------------";
			devolucao[4] = header1;
			devolucao[5] = header2;
			devolucao[6] = "------------------------------------------------";
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				double valorDesconto = srvFuncoes.converterStringToDouble(item.getDesconto());
				codigo = doCompletar(item.getProdutoId(), 7, true);
				descricao = doCompletar(item.getDescricao(), 41, true);
				quantidade = doCompletar(item.getQtde(), 7, true);
				vlUnitario = doCompletar(item.getUn(), 9, true);
				vlDesconto = doCompletar(srvFuncoes.formatarDecimal2(valorDesconto), 9, true);
				valor = doCompletar(srvFuncoes.formatarDecimal2(item.getValor()), 9, true);
				valorLiquido = doCompletar(srvFuncoes.formatarDecimal2(item.getValorLiquido()), 10, true);
				detalhes = detalhes+codigo+descricao+"  "+quantidade+vlUnitario+valor+vlDesconto+valorLiquido+"\n";
				valorTotal += item.getValorLiquido();
			}
			devolucao[7] = detalhes;
			devolucao[8] = "------------------------------------------------";		
			// alignLeft false pads on the left, which pushes the total to the right edge of the 48
			// columns.
			String hrTotal = doCompletar("TOTAL GERAL: " + srvFuncoes.formatarMoeda2(valorTotal), 48, false);
			devolucao[9] = hrTotal;
			devolucao[10] = "------------------------------------------------";
			String hrDataHora = doCompletar("Data Hora: " + srvFuncoes.retornarDataHoraAtual(), 48, true);
			devolucao[11] = hrDataHora;
			devolucao[12] = doCompletar("Obrigado!", 48, true);
		}
		return devolucao;
	}

	/**
	 * One row per settlement of the customer, with operation (22), document number (12) and value
	 * (14) adding up to 48 and no newline between rows. TOTAL ACERTO sums the listed values, while
	 * the debit, return and balance totals are read from AcertoGeralView's static fields, so they
	 * show whatever that view last stored.
	 */
	private String[] getAcertoInfo() {
		PerAcerto perAcerto = new PerAcerto(context);
		List<NegAcerto> listaDeAcertos = perAcerto.getListaDeAcertos(negAcerto.getNegCliente());
		String[] acerto = new String[13];
		String operacao;
		String documento;
		String valor;
		String detalhes = "";
		double valorTotal = 0;
		NegAcerto acertoItem;
		String hrOperacao = doCompletar("OPERACAO", 22, true);
		String hrDocumento = doCompletar("NR DOC.", 12, true);
		String hrValor = doCompletar("VALOR", 14, true);
		String header = hrOperacao+hrDocumento+hrValor;
		acerto[0] = doCompletar("DADOS PARA ACERTO", 48, true);
		acerto[1] = headerA7;
		acerto[2] = "------------------------------------------------";
		acerto[3] = header;
		acerto[4] = "------------------------------------------------";
		for(int i = 0; i < listaDeAcertos.size(); i++) {
			acertoItem = listaDeAcertos.get(i);
			operacao = acertoItem.getOperacaoAcertoNome();
			operacao = doCompletar(operacao, 22, true);
			documento = doCompletar(acertoItem.getNumeroDocumento(), 12, true);
			valor = doCompletar("" + srvFuncoes.formatarMoeda2(acertoItem.getValor()), 14, true);
			detalhes = detalhes + operacao+documento+valor;
			valorTotal += acertoItem.getValor();
		}
		acerto[5] = detalhes;
		acerto[6] = "------------------------------------------------";		
		String hrTotalDebito = doCompletar("TOTAL DEBITO: "+ srvFuncoes.formatarMoeda2(AcertoGeralView.totalDebito), 48, true);
		acerto[7] = hrTotalDebito;
		String thrAcerto = doCompletar("TOTAL ACERTO: " + srvFuncoes.formatarMoeda2(valorTotal), 48, true);
		acerto[8] = thrAcerto;
		String hrDevolucao = doCompletar("TOTAL DEVOL.: " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalDevolucao), 48, true);
		acerto[9] = hrDevolucao;
		String hrSaldo = doCompletar("TOTAL SALDO:  " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalSaldo), 48, true);
		acerto[10] = hrSaldo;
		String hrDataHora = doCompletar("Data Hora: " + srvFuncoes.retornarDataHoraAtual(), 48, true);
		acerto[11] = hrDataHora;
		acerto[12] = doCompletar("Obrigado!", 48, true);
		return acerto;
	}

	/**
	 * Prints only when AcertoGeralView.totalPromissoria is positive; the note uses dataRetorno
	 * rather than today, and any exception is swallowed.
	 */
	public void doA7ImprimirPromissoria(DanfeMasterPrinterManager danfeMasterPrinterManager) {
		try {
			if (AcertoGeralView.totalPromissoria > 0) {
				doImprimirPromissoria(dataRetorno, AcertoGeralView.totalPromissoria ,false, danfeMasterPrinterManager);
			}
		}
		catch(Exception ex) {}
	}

	/**
	 * Joins the 13 note entries with blank lines between sections to leave room for signatures,
	 * then sends the whole text in one print call.
	 */
	private void doImprimirPromissoria(String data, double valor, boolean utilizarDataAtual, DanfeMasterPrinterManager danfeMasterPrinterManager) {
		try {
			StringBuilder stringBuilder = new StringBuilder();
			String[] promissoria = getPromissoriaInfo(data, valor, utilizarDataAtual);
			if (promissoria != null && promissoria.length> 0) {
				stringBuilder.append(promissoria[0]+"\n\n");
				stringBuilder.append(promissoria[1]+"\n\n");
				stringBuilder.append(promissoria[2]);
				stringBuilder.append(promissoria[3]);
				stringBuilder.append(promissoria[4]);
				stringBuilder.append(promissoria[5]+"\n\n");
				stringBuilder.append(promissoria[6]+"\n\n");
				stringBuilder.append(promissoria[7]+"\n\n");
				stringBuilder.append(promissoria[8]+"\n\n");
				stringBuilder.append(promissoria[9]+"\n\n");
				stringBuilder.append(promissoria[10]+"\n\n\n");
				stringBuilder.append(promissoria[11]+"\n\n");
				stringBuilder.append(promissoria[12]+"\n\n\n\n");
				danfeMasterPrinterManager.doImprimirTexto(stringBuilder.toString());
			}			
		}
		catch(Exception ex) {
			ex.getStackTrace();
		}
	}

	/**
	 * The payment clause and the place-and-date clause are wrapped into 47-character pieces, and
	 * each piece is padded to 48, so every wrapped line fills exactly one slot. The remaining
	 * entries are fixed signature and guarantor lines indented with leading spaces.
	 */
	private String[] getPromissoriaInfo(String data, double valor, boolean utilizarDataAtual) {
		String[] promissoria = new String[13];
		StringBuilder sbComplementar = new StringBuilder();
		StringBuilder sbDeferimento = new StringBuilder();		
		List<String> complementar = getTextoGrande(getTextoPromissoria(valor, utilizarDataAtual));
		for (int i = 0; i < complementar.size(); i++) {
			sbComplementar.append(getLengthPadrao(complementar.get(i), 48, true));
		}		
		List<String> deferimento =  getTextoGrande(getTextoDeferimento(
				negAcerto.getNegCliente().getEndereco() + " - " +
						negAcerto.getNegCliente().getBairro() + " - " +
						negAcerto.getNegCliente().getMunicipio()));
		for (int i = 0; i < deferimento.size(); i++) {
			sbDeferimento.append(getLengthPadrao(deferimento.get(i), 48, true));
		}		
		String hrTitulo = doCompletar("NOTA PROMISSORIA", 48, true);		
		promissoria[0] = hrTitulo;
		promissoria[1] = sbComplementar.toString();
		String hrCliente = doCompletar("             "+ negAcerto.getNegCliente().getNome(), 48, true);		
		promissoria[2] = hrCliente;
		String hrEmitente = doCompletar("                    EMITENTE", 48, true);		
		promissoria[3] = hrEmitente;
		String hrCNPJ_EMIT = doCompletar("           " + "____________________________", 48, true);		
		promissoria[4] = hrCNPJ_EMIT;
		String hrCNPJ = doCompletar("                    CNPJ/CPF", 48, true);		
		promissoria[5] = hrCNPJ;
		promissoria[6] = sbDeferimento.toString();
		String hrLinhaAssinatura1 = doCompletar("           " + "____________________________", 48, true);		
		promissoria[7] = hrLinhaAssinatura1;
		String hrAvalistas = doCompletar("                   Avalista(s):", 48, true);		
		promissoria[8] = hrAvalistas;
		String hrNomeAvalista1 = doCompletar("           Nome:________________________", 48, true);		
		promissoria[9] = hrNomeAvalista1;
		String hrCpfAvalista1 = doCompletar("           CNPJ/CPF:____________________", 48, true);		
		promissoria[10] = hrCpfAvalista1;
		String hrNomeAvalista2 = doCompletar("           Nome:________________________", 48, true);		
		promissoria[11] = hrNomeAvalista2;
		String hrCpfAvalista2 = doCompletar("           CNPJ/CPF:____________________", 48, true);		
		promissoria[12] = hrCpfAvalista2;
		return promissoria;
	}

	/**
	 * The due date is dataRetorno unless utilizarDataAtual is true, in which case today's date is
	 * used. The amount appears twice: once as currency and once in words, where ValorPorExtenso
	 * receives its three-decimal formatted form.
	 */
	private String getTextoPromissoria(double valor, boolean utilizarDataAtual) {
		String data = dataRetorno;
		if (utilizarDataAtual)
			data = srvFuncoes.retornarDataCurtaAtual();
		String texto = "Ao(s) " + srvFuncoes.getDataPorExtenso(data)+",";
		texto += " pagarei(emos) por esta unica via de NOTA PROMISSORIA a: " +
				negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome()+".";
		texto += " CNPJ/CPF: " + 
				negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj()+" , ou a sua ordem a quantia de " + 
				srvFuncoes.formatarMoeda2(valor);
		texto += " ( " + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(valor)) + " ). ";
		texto += "Em moeda corrente deste pais. Pagavel em " + 
				negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" + 
				negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf() + ".";
		return texto;
	}

	/**
	 * Dated with the current date and time, independent of the due date on the note.
	 */
	private String getTextoDeferimento(String endereco) {
		String texto = "Na " + endereco + ". ";
		texto+= "Aos " + srvFuncoes.retornarDataHoraAtual() + ". Assino e defiro:";
		return texto;
	}

	/**
	 * Pads a string to lengthPadrao or cuts it to its first lengthPadrao characters; e.g. a
	 * 47-character piece gains one trailing space.
	 */
	private String getLengthPadrao(String valor, int lengthPadrao, boolean alignLeft) {
		if (valor.length() <= lengthPadrao) {
			valor = doCompletar(valor, lengthPadrao, alignLeft);
		}
		else {
			valor = valor.substring(0, lengthPadrao);
		}
		return valor;
	}

	/**
	 * Pads with spaces on the right when alignLeft is true, otherwise on the left. Values already
	 * at or over lengthPadrao come back unchanged because completar is zero or negative. E.g.
	 * ("QTD", 9, true) gives QTD followed by six spaces.
	 */
	private String doCompletar(String valor, int lengthPadrao, boolean alignLeft) {
		int completar = lengthPadrao - valor.length();
		for (int i = 0; i < completar; i++) {
			if (alignLeft)
				valor+= " ";
			else valor = " " + valor;
		}
		return valor;
	}
	
	// Quebra o texto em trechos de 47 caracteres (no máximo 10 trechos)
	private List<String> getTextoGrande(String texto) {
		// Text shorter than 47 characters is returned whole. Otherwise the loop takes fixed
		// 47-character slices until substring throws past the end, and the catch adds the rest
		// from that slice's start. E.g. for 100 characters, slices 0-47 and 47-94 succeed, then
		// 94-141 throws and 94-100 is added, giving three pieces. Text over 470 characters is cut
		// at 470.
		List<String> lista = new ArrayList<>();
		int fator = 47;
		int ultimoIndice = 0;
		int lengthInicio[] = {fator*0, fator*1, fator*2, fator*3, fator*4, fator*5, fator*6, fator*7, fator*8, fator*9};
		int lengthFim[] = {fator*1, fator*2,fator*3, fator*4,fator*5, fator*6,fator*7, fator*8,fator*9, fator*10};
		if (texto.length() < lengthInicio[1])
			lista.add(texto);
		else {
			int i = 0;
			try {
				for (; i < lengthInicio.length; i++) {
					ultimoIndice = i;
					lista.add(texto.substring(lengthInicio[i], lengthFim[i]));
				}				
			}catch(Exception ex) {
				lista.add(texto.substring(lengthInicio[ultimoIndice], texto.length()));
			}
		}
		return lista;
	}
}
