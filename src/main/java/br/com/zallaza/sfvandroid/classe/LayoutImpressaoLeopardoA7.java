/*
 * Lays out 48-column plain-text slips and sends each to the printer with
 * a7printer.doImprimirTexto: a settlement summary, a promissory note and a suggested-value return
 * list. The constructor works out the return date and a shared customer header once, and the print
 * methods reuse both. Each public print method asks a private get*Info method for an array of text
 * blocks, joins them with fixed line feeds and prints the result. Settlement, debt, return and
 * balance totals are read from static fields of AcertoGeralView, so that screen has to fill them
 * before any print call. doCompletar pads text to fixed widths, and getTextoGrande splits long
 * sentences into 47-character pieces.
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

public class LayoutImpressaoLeopardoA7 {

	/**
	 * Six 48-character rows (seller, route, phone, customer code, name, return date). The
	 * constructor builds them once, and they are placed right under the title of the settlement
	 * and return slips.
	 */
	String headerA7 = "";
	/**
	 * Filled in the constructor by setDataDeRetorno. It is the due date of a promissory note
	 * printed by doA7ImprimirPromissoria, and it appears in the header when isDataRetorno is true.
	 */
	String dataRetorno = "";
	Context context = null;
	NegAcerto negAcerto = null;
	DanfeMasterPrinterManager a7printer = null;
	PerPedidoCapa perPedidoCapa = null;
	ValorPorExtenso valorExtenso = null;
	boolean isDataRetorno = false;
	
	public LayoutImpressaoLeopardoA7(Context context, DanfeMasterPrinterManager a7printer,NegAcerto negAcerto,boolean isDataRetorno){
		this.context = context;
		this.a7printer = a7printer;
		this.negAcerto = negAcerto;
		this.perPedidoCapa = new PerPedidoCapa(this.context);
		this.valorExtenso = new ValorPorExtenso() ;
		this.isDataRetorno = isDataRetorno;
		// Runs last because it reads context, negAcerto and isDataRetorno, and it fills both
		// dataRetorno and headerA7 before any print method can use them.
		setA7CabecalhoPadrao();
	}
	
	/**
	 * Part 0 (the title) is followed by a blank line. Parts 1 to 12 are joined with no separator
	 * because each row is already padded to 48 characters, so the layout assumes the printer
	 * breaks lines every 48 columns. The final line feeds push the slip out. Any exception ends
	 * the method and nothing is printed.
	 */
	public void doA7ImprimirAcerto ()	{
		try {
			StringBuilder stringBuilder = new StringBuilder();
			String[] acerto = getAcertoInfo();
			if(acerto != null && acerto.length > 0){
				stringBuilder.append(acerto[0]+"\n\n");
				stringBuilder.append(acerto[1]);
				stringBuilder.append(acerto[2]);
				stringBuilder.append(acerto[3]);
				stringBuilder.append(acerto[4]);
				stringBuilder.append(acerto[5]);
				stringBuilder.append(acerto[6]);
				stringBuilder.append(acerto[7]);
				stringBuilder.append(acerto[8]);
				stringBuilder.append(acerto[9]);
				stringBuilder.append(acerto[10]);
				stringBuilder.append(acerto[11]);
				stringBuilder.append(acerto[12]+"\n\n\n\n");
				a7printer.doImprimirTexto(stringBuilder.toString());
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	
	private String[] getAcertoInfo(){
		PerAcerto _peraAcerto = new PerAcerto(context);
		// Loads every settlement entry of the current customer, not only the negAcerto given to
		// the constructor.
		List<NegAcerto> listaDeAcertos = _peraAcerto.getListaDeAcertos(this.negAcerto.getNegCliente());
		String[] acerto = new String[13];
		String detalhes = "";
		double valorTotal = 0;
		// Column widths 22 + 12 + 14 add up to one full 48-character row.
		String hrOperacao = doCompletar("OPERACAO",22,true);
		String hrDocumento = doCompletar("NR DOC.",12,true);
		String hrValor = doCompletar("VALOR",14,true);
		
		acerto[0] = doCompletar("DADOS PARA ACERTO",48,true);
		acerto[1] = headerA7;
		acerto[2] = "------------------------------------------------";
		acerto[3] = hrOperacao + hrDocumento + hrValor;
		acerto[4] = "------------------------------------------------";
		
		// Each entry adds one 48-character row and its value to the total. With an empty list no
		// rows are added and TOTAL ACERTO prints a zero total.
		for (int i = 0; i < listaDeAcertos.size(); i++) {
			NegAcerto negacerto = listaDeAcertos.get(i);
			String operacao   = doCompletar(negacerto.getOperacaoAcertoNome(),22,true);
			String documento  = doCompletar(negacerto.getNumeroDocumento(),12,true);
			// doCompletar never truncates, so an operation name longer than 22 characters pushes
			// the rest of the row, and every later row, out of column.
			String valor      = doCompletar(""+srvFuncoes.formatarMoeda2(negacerto.getValor()),14,true);
			detalhes += operacao+documento+valor;
			valorTotal += negacerto.getValor();
		}
		
		acerto[5] = detalhes;
		acerto[6] = "------------------------------------------------";
		// Only TOTAL ACERTO is computed here. Debit, returns and balance come straight from
		// AcertoGeralView's static totals.
		acerto[7] = doCompletar("TOTAL DEBITO: "+srvFuncoes.formatarMoeda2(AcertoGeralView.totalDebito),48,true);
		acerto[8] = doCompletar("TOTAL ACERTO: "+srvFuncoes.formatarMoeda2(valorTotal),48,true);
		acerto[9] = doCompletar("TOTAL DEVOL.: "+srvFuncoes.formatarMoeda2(AcertoGeralView.totalDevolucao),48,true);
		acerto[10] = doCompletar("TOTAL SALDO:  "+srvFuncoes.formatarMoeda2(AcertoGeralView.totalSaldo),48,true);
		acerto[11] = doCompletar("Data Hora: "+srvFuncoes.retornarDataHoraAtual(),48,true);
		acerto[12] = doCompletar("Obrigado!",48,true);
		
		return acerto;
	}
	
	/**
	 * Prints a note for the whole outstanding balance, dated today (utilizarDataAtual is true). A
	 * balance of zero or less prints nothing and shows a message instead.
	 */
	public void doA7ImprimirPromissoriaDocumento(){
		try {
			if(AcertoGeralView.totalSaldo > 0){
				doImprimirPromissoria(this.dataRetorno, AcertoGeralView.totalSaldo, true);
			}
			else{
				srvFuncoes.mensagem(this.context, "Não existe débito");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Prints a note for AcertoGeralView.totalPromissoria, due on dataRetorno. A zero or negative
	 * amount prints nothing and shows no message.
	 */
	public void doA7ImprimirPromissoria()	{
		try {
			if(AcertoGeralView.totalPromissoria > 0){
				doImprimirPromissoria(this.dataRetorno, AcertoGeralView.totalPromissoria, false);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unlike the other slips, most parts here are followed by blank lines, which leave room to
	 * sign between the emitter, guarantor and document blocks.
	 */
	private void doImprimirPromissoria(String data, double valor, boolean utilizarDataAtual){
		try {
			StringBuilder stringBuilder = new StringBuilder();
			String[] promissoria = getPromissoriaInfo(data, valor, utilizarDataAtual);
			if(promissoria != null && promissoria.length > 0){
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
				a7printer.doImprimirTexto(stringBuilder.toString());
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
	

	
	private String[] getPromissoriaInfo(String data, double valor, boolean utilizarDataAtual){
		String[] promissoria = new String[13];
		StringBuilder sbComplementar = new StringBuilder();
		StringBuilder sbDeferimento = new StringBuilder();
		// The note text usually runs past one row, so it is cut into 47-character pieces and each
		// piece is padded or cut to 48, giving one printed row per piece.
		List<String> complementar = getTextoGrande(getTextoPromissoria(valor,utilizarDataAtual));
		for (int i = 0; i < complementar.size(); i++) {
			sbComplementar.append(getLengthPadrao(complementar.get(i),48,true));
		}
		// The signing-place sentence is built from the customer's address, district and
		// municipality, then wrapped the same way as the note text.
		List<String> deferimento = getTextoGrande(getTextoDeferimento(this.negAcerto.getNegCliente().getEndereco()+" - "+this.negAcerto.getNegCliente().getBairro()+" - "+this.negAcerto.getNegCliente().getMunicipio()));
		for (int i = 0; i < deferimento.size(); i++) {
			sbDeferimento.append(getLengthPadrao(deferimento.get(i),48,true));
		}
		promissoria[0] = doCompletar("NOTA PROMISSORIA",48,true);
		promissoria[1] = sbComplementar.toString();
		promissoria[2] = doCompletar("             "+this.negAcerto.getNegCliente().getNome(),48,true);
		promissoria[3] = doCompletar("                    EMITENTE",48,true);
		promissoria[4] = doCompletar("           ____________________________",48,true);
		promissoria[5] = doCompletar("                    CNPJ/CPF",48,true);
		promissoria[6] = sbDeferimento.toString();
		promissoria[7] = doCompletar("           ____________________________",48,true);
		promissoria[8] = doCompletar("                   Avalista(s):",48,true);
		promissoria[9] = doCompletar("           Nome:________________________",48,true);
		promissoria[10] = doCompletar("           CNPJ/CPF:____________________",48,true);
		promissoria[11] = doCompletar("           Nome:________________________",48,true);
		promissoria[12] = doCompletar("           CNPJ/CPF:____________________",48,true);
		return promissoria;
	}

	
	/**
	 * The item list is loaded here only to decide between printing and showing the message.
	 * getDevolucaoInfo loads it again to build the slip.
	 */
	public void doA7ImprimirPedidoDevolucao(String idPedido)	{
		
		try {
			
			ArrayList<NegGrade> lista = this.perPedidoCapa.listarPedidoDevolucaoImpressao(context, this.negAcerto.getNegCliente(),idPedido);
		    if((lista != null)&&(lista.size() > 0)){
				StringBuilder stringBuilder = new StringBuilder();
				String[] devolucao = getDevolucaoInfo(idPedido);
				if(devolucao != null && devolucao.length > 0){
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
					a7printer.doImprimirTexto(stringBuilder.toString());
				}
			}else{
				srvFuncoes.mensagem(this.context, "Não existem pedidos de devolução para este cliente!!");
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		
	}
	
	/**
	 * Returns null when the customer has no return items for idPedido. Otherwise it returns 12
	 * parts.
	 */
	private String[] getDevolucaoInfo(String idPedido){
		String[] devolucao = null;
		ArrayList<NegGrade> list = this.perPedidoCapa.listarPedidoDevolucaoImpressao(context, this.negAcerto.getNegCliente(),idPedido);
	    if((list != null)&&(list.size() > 0)){
	    	devolucao = new String[12];
	    	double d,valorDesconto; 
			double valorTotal = 0;
			NegGrade item = null;
			String detalhes = "";
			// Second header row widths are 9 + 9 + 9 + 9 + 12 = 48, in the order QTD, UN, UN(R$),
			// D(%), TT(R$), which is the order the detail rows use.
			String hrQuantidade = doCompletar("QTD",9,true);
			String hrVlUnitario = doCompletar("UN",9,true);
			String hrVlDesconto = doCompletar("D(%)",9,true);
			String hrValor = doCompletar("UN(R$)",9,true);
			String hrVlTotal = doCompletar("TT(R$)",12,true);
			
			String header1 = doCompletar("COD     DESCRICAO",48,true);
			String header2 = hrQuantidade + hrVlUnitario + hrValor + hrVlDesconto + hrVlTotal;
			
			devolucao[0] = doCompletar("VALOR SUGERIDO",48,true);
			devolucao[1] = headerA7;
			devolucao[2] = "------------------------------------------------";
			devolucao[3] = header1;
			
			devolucao[4] = header2;
			devolucao[5] = "------------------------------------------------";
		    	    	
	    	// Each item takes two rows. The first is code (7) plus description (41), which fills
	    	// 48 characters. The second is two spaces and a 7-wide quantity (9 in total, under
	    	// QTD), then unit, price and discount at 9 each and net value at 10, ending with a
	    	// newline.
	    	for (int i = 0; i < list.size(); i++) {
				item = (NegGrade)list.get(i);
				// The discount arrives as text and is turned into a number so it can be printed
				// with two decimals.
				d = srvFuncoes.converterStringToDouble(item.getDesconto());
				valorDesconto = d;
				
				String codigo        = doCompletar(item.getProdutoId(),7,true);
				String descricao     = doCompletar(item.getDescricao(),41,true);
				String quantidade    = doCompletar(item.getQtde(),7,true);
				String vlUnitario    = doCompletar(item.getUn(),9,true);
				String vlDesconto    = doCompletar(srvFuncoes.formatarDecimal2(valorDesconto),9,true);
				String valor         = doCompletar(srvFuncoes.formatarDecimal2(item.getValor()),9,true);
				String vlLiquido     = doCompletar(srvFuncoes.formatarDecimal2(item.getValorLiquido()),10,true);
				
				detalhes += codigo+descricao+"  "+quantidade+vlUnitario+valor+vlDesconto+vlLiquido+"\n";
				// TOTAL GERAL is the sum of the items' net values, not of the unit prices.
				valorTotal+= item.getValorLiquido();
			}
	    	devolucao[6] = detalhes;
	    	devolucao[7] = "------------------------------------------------";
	    	// Right-aligned (alignLeft false), so the total sits against the right edge of the
	    	// row.
	    	devolucao[8] = doCompletar("TOTAL GERAL: "+srvFuncoes.formatarMoeda2(valorTotal),48,false);
	    	devolucao[9] = "------------------------------------------------";
	    	devolucao[10] = doCompletar("Data Hora: "+srvFuncoes.retornarDataHoraAtual(),48,true);
	    	devolucao[11] = doCompletar("Obrigado!",48,true);
		}
		
		return devolucao;
	}

	/**
	 * Return date is today plus the customer's term in days, for example a 30-day term gives today
	 * + 30. A term of zero or less falls back to the fixed default.
	 */
	private void setDataDeRetorno(){
		int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());
		if(dias > 0){
			this.dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
		}
		else{
			// sem prazo configurado, usa 63 dias a partir de hoje
			this.dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
		}
	}
	
	/**
	 * Returns 0 when the lookup throws, which makes setDataDeRetorno use its default.
	 */
	private double getDiasPedidoAPrazo(){
		double dias = 0;
		try {
			PerResumoPedido perResumoPedido = new PerResumoPedido(this.context);
			dias = perResumoPedido.getDiasOperacaoVendaAPrazo(this.negAcerto.getNegCliente());
		} catch (Exception e) {
		}
		
		return dias;
	}
	
	private void setA7CabecalhoPadrao(){
		PerAcerto perAcerto = new PerAcerto(this.context);
		// Has to come before the header is built, because the header's return-date row reads
		// dataRetorno.
		setDataDeRetorno();
		// Index 0 is used as the seller and index 1 as the phone. A list with fewer than two
		// entries throws, and nothing here catches it, so the constructor fails.
		ArrayList<String> listaDeCarros = perAcerto.getDadosCarroVendedor(this.negAcerto);
		String codCliente = this.negAcerto.getNegCliente().getId();
		String nomeCliente = this.negAcerto.getNegCliente().getNome();
		String retorno = "";
		if(this.isDataRetorno){
			retorno = "Data Retorno: "+this.dataRetorno;
		}
		String hrA7Vendedor    = doCompletar("Vendedor: "+listaDeCarros.get(0),48,true);
		String hrA7Rota        = doCompletar("Rota: "+this.negAcerto.getNegCliente().getNegRota().getNome(),48,true);
		String hrA7Celular     = doCompletar("Celular: "+listaDeCarros.get(1),48,true);
		String hrA7CodCliente  = doCompletar("Cod. Cliente: "+codCliente,48,true);
		String hrA7NomeCliente = doCompletar("Cliente: "+nomeCliente,48,true);
		String hrA7Obs = doCompletar("Observação : Teste observação pedido",48,true);
		// When isDataRetorno is false this row is 48 spaces, so the header is still six rows long.
		String hrA7DataRetorno = doCompletar(retorno,48,true);
		this.headerA7 = hrA7Vendedor + hrA7Rota + hrA7Celular + hrA7CodCliente + hrA7NomeCliente + hrA7DataRetorno;
	}
		
	/**
	 * Builds the one-sentence note: the due date in words (today or dataRetorno), the payee
	 * company and its CNPJ taken from the customer's route, the amount as currency and in words,
	 * and the place of payment.
	 */
	private String getTextoPromissoria(double valor, boolean utilizarDataAtual){
		String data = this.dataRetorno;
		if(utilizarDataAtual){
			data = srvFuncoes.retornarDataCurtaAtual();
		}
		String texto = "Ao(s) "+ srvFuncoes.getDataPorExtenso(data)+",";
		texto = texto + " pagarei(emos) por esta unica via de NOTA PROMISSORIA a: "+this.negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome()+".";
		texto = texto + " CNPJ/CPF: "+ this.negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj()+" , ou a sua ordem a quantia de "+ srvFuncoes.formatarMoeda2(valor);
		texto = texto + " ( "+this.valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(valor)) + " ). ";
		texto = texto + "Em moeda corrente deste pais. Pagavel em "+this.negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade()+"-"+this.negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf()+".";
		return texto;
	}

	/**
	 * Adds the current date and time after the address, so this sentence records when the note was
	 * printed.
	 */
	private String getTextoDeferimento(String endereco){
		String texto = "Na "+ endereco+". ";
		texto = texto + "Aos "+ srvFuncoes.retornarDataHoraAtual()+". Assino e defiro:";
		return texto;
	}

	/**
	 * Pads short text and cuts long text. For example, with width 48 a 47-character piece gets one
	 * trailing space, and a 60-character string keeps its first 48.
	 */
	private String getLengthPadrao(String valor, int lengthPadrao, boolean alignLeft){
		String novaString = null;
		if(valor.length() <= lengthPadrao){
			novaString = doCompletar(valor,lengthPadrao,alignLeft);
		}
		else{
			novaString = valor.substring(0, lengthPadrao);
		}
		
		return novaString;
	}
	
	/**
	 * Adds spaces until the text is lengthPadrao long, on the right when alignLeft is true and on
	 * the left otherwise. Text that is already longer is returned unchanged. For example, "VALOR"
	 * at width 14 becomes "VALOR" plus 9 spaces.
	 */
	private String doCompletar(String valor,int lengthPadrao, boolean alignLeft){
		int completar = lengthPadrao - valor.length();
		for (int i = 0; i < completar; i++) {
			if(alignLeft){
				valor+=" ";
			}
			else{
				valor=" "+valor;
			}
		}
		
		return valor;
	}
	
	/**
	 * Text shorter than 47 characters stays whole. Otherwise it is cut at 0, 47, 94 and so on.
	 * When a cut would run past the end, the exception adds the remainder instead. A 100-character
	 * text gives [0,47), [47,94) and [94,100). At most ten pieces are taken, so characters past
	 * 470 are dropped.
	 */
	private List<String> getTextoGrande(String texto){
		
		List<String> lista = new ArrayList<String>();
		int fator = 47;
		int[] lengthInicio = new int[]{fator*0,fator*1,fator*2,fator*3,fator*4,fator*5,fator*6,fator*7,fator*8,fator*9}; 
		int[] lengthFim = new int[]{fator*1,fator*2,fator*3,fator*4,fator*5,fator*6,fator*7,fator*8,fator*9,fator*10}; 
		if(texto.length() < lengthInicio[1]){
			lista.add(texto);
		}
		else{
			int i = 0;
			try {
				for (i = 0; i < lengthInicio.length; i++) {
					lista.add(texto.substring(lengthInicio[i],lengthFim[i]));
				}
			} catch (Exception e) {
				// o ultimo trecho e menor que uma linha inteira
				lista.add(texto.substring(lengthInicio[i],texto.length()));
			}
		}
		return lista;
	}
}
