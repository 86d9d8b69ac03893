/*
 * Builds plain-text printouts for one client (a settlement statement, a return order and two kinds
 * of promissory note) and sends them to a Bluetooth printer. The constructor fills the shared
 * header fields once: seller, route, phone, client and an optional return date. Each public print
 * method puts its own title before that header and its own body and totals after it, then passes
 * the string to doImprimir. Debit, return, balance and promissory amounts are read from static
 * fields on AcertoGeralView when printing, and the print methods catch and drop their exceptions,
 * so a failure prints nothing and reports nothing to the caller.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.Devices.Printer.P25M.PocketPos;
import br.com.zallaza.sfvandroid.Devices.Printer.P25M.Printer;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegGrade;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerResumoPedido;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.AcertoGeralView;
import br.com.zallaza.sfvandroid.view.BlueToothServicesP25;

import java.util.ArrayList;
import java.util.List;

public class LayoutImpressaoBlueBamboo {
    /**
     * Header fragments that are prepended to every printout; each ends in a newline once filled,
     * and they stay empty if the seller lookup returns no rows.
     */
    private String hr0 = "";
    private String hr1 = "";
    private String hr2 = "";
    private String hr3 = "";
    private String hr4 = "";
    private String hr5 = "";
    
    /**
     * Chosen by the constructor; decides whether the return date goes into the header through hr5.
     */
    private boolean isDataRetorno = false;
    
    /**
     * Set once by setDataDeRetorno during construction as a short date string; it goes into the
     * header and is also the due date of doP25ImprimirPromissoria.
     */
    String dataRetorno = "";
    
    Context context = null;
    PerAcerto perAcerto = null;
    NegAcerto negAcerto = null;
    PerPedidoCapa perPedidoCapa = null;
    
    ValorPorExtenso valorExtenso = null;
    
    /**
     * Contrutor da Classe
     * @param context
     * @param negAcerto
     * @param isDataRetorno
     */
    public LayoutImpressaoBlueBamboo(Context context, NegAcerto negAcerto, boolean isDataRetorno) {
    	this.context = context;
        this.negAcerto = negAcerto;

        perAcerto = new PerAcerto(context);

        perPedidoCapa = new PerPedidoCapa(context);
        valorExtenso = new ValorPorExtenso();

        this.isDataRetorno = isDataRetorno;
    
        // The header is built only here, so a change to the client data after construction shows
        // up only in a new instance.
        setP25CabecalhoPadrao();
    }

    private void setDataDeRetorno(){

        // Days come from the client's term-sale setting and are cut to an int; if the lookup
        // fails, getDiasPedidoAPrazo returns 0.
        int dias = srvFuncoes.converterDoubleToInt(getDiasPedidoAPrazo());

        // A positive term is added to today's date, so 30 days gives today plus 30. A term of zero
        // or less, including a failed lookup, falls back to today plus 63.
        if (dias > 0){
        	dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), dias);
        }
        else{
        	dataRetorno = srvFuncoes.adicionarDiasDataRetorno(srvFuncoes.retornarDataCurtaAtual(), 63);
        }

    }
    
    private double getDiasPedidoAPrazo() {

        double dias = 0;
        try {
        	PerResumoPedido perResumoPedido = new PerResumoPedido(context);
            // Any exception here, such as a missing client, is dropped and leaves dias at 0, which
            // sends the caller to its fallback.
            dias = perResumoPedido.getDiasOperacaoVendaAPrazo(negAcerto.getNegCliente());
        } catch (Exception e) {}

        return dias;
    }

    private void setP25CabecalhoPadrao() {

        try {
        	// Runs first so dataRetorno is ready before hr5 is built from it.
        	setDataDeRetorno();
        	
        	ArrayList<String> listaDeCarros = perAcerto.getDadosCarroVendedor(negAcerto);

            // Index 0 is used as the seller name and index 1 as the phone. If the list holds one
            // item, get(1) throws after hr1 and hr2 are set, and the catch leaves hr3 to hr5
            // empty.
            if (listaDeCarros != null && listaDeCarros.size() > 0) {

                hr1 = "Vendedor: " + listaDeCarros.get(0) + "\n";
                hr2 = "Rota: " +  negAcerto.getNegCliente().getNegRota().getNome() + "\n";
                hr3 = "Celular: " + listaDeCarros.get(1) + "\n";
                hr4 = "Cod. Cliente: " + negAcerto.getNegCliente().getId() + "\n" + "Cliente: " + negAcerto.getNegCliente().getNome() + "\n";
                // The two newlines separate the header from the item table; with isDataRetorno
                // false this line adds nothing.
                hr5 = isDataRetorno ? "Data Retorno: " + dataRetorno + "\n\n" : "";
            }
            

        } catch (Exception e) {}

    }

    

    /**
     * Metodo para imprimir o Acerto do Cliente
     */
    public void doP25ImprimirAcerto() {

        try {

            String hrTop = "\n\n" + "DADOS PARA ACERTO" + "\n\n";
            String hrTitulo = hr0;
            String bdHrItens = "OPERAÇÃO     DOC      VALOR" + "\n";
            String divider1 = "-------------------------------" + "\n";
            String Footer1 = "";

            String ln = "";
            double vlrTotal = 0;

            // One printed row per settlement entry of this client.
            List<NegAcerto> listaDeAcertos = perAcerto.getListaDeAcertos(negAcerto.getNegCliente());

            for (int i = 0; i < listaDeAcertos.size(); i++) {

                NegAcerto negacerto = listaDeAcertos.get(i);
                
                // Column widths 12, 9 and 9 add up to 30 characters, which stays inside the
                // 31-dash divider.
                String idclifor = srvFuncoes.completaStringComEspaco(12, negacerto.getOperacaoAcertoNome());
                String nmclifor = srvFuncoes.completaStringComEspaco(9, negacerto.getNumeroDocumento());
                String crlimit =  srvFuncoes.completaStringComEspaco(9, srvFuncoes.formatarMoeda2(negacerto.getValor()));

                ln += idclifor + nmclifor + crlimit + "\n";

                // Only TOTAL ACERTO is summed here from the printed rows; the debit, return and
                // balance totals come from AcertoGeralView statics.
                vlrTotal += negacerto.getValor();

            }

            String bdTotDebito = srvFuncoes.completaStringComEspaco(21, "TOTAL DEBITO:") +  srvFuncoes.completaStringComEspaco(10, srvFuncoes.formatarMoeda2(AcertoGeralView.totalDebito)) + "\n";
            String bdTotAcerto = srvFuncoes.completaStringComEspaco(21, "TOTAL ACERTO:") +  srvFuncoes.completaStringComEspaco(10, srvFuncoes.formatarMoeda2(vlrTotal)) + "\n";
            String bdTotDevoluca = srvFuncoes.completaStringComEspaco(21, "TOTAL DEVOL:") +  srvFuncoes.completaStringComEspaco(10, srvFuncoes.formatarMoeda2(AcertoGeralView.totalDevolucao)) + "\n";
            String bdTotSaldo = srvFuncoes.completaStringComEspaco(20, "TOTAL SALDO:") +  srvFuncoes.completaStringComEspaco(9, srvFuncoes.formatarMoeda2(AcertoGeralView.totalSaldo)) + "\n\n";
            // Totals print in the order debit, return, settlement, balance, which is not the order
            // of the variables above.
            Footer1 = bdTotDebito + bdTotDevoluca + bdTotAcerto + bdTotSaldo + "Obrigado!!" + "\n";
            String hrDataHora = "Data Hora: " + srvFuncoes.retornarDataHoraAtual() + "\n\n";

            // Title, header, column heading, rows, totals and timestamp are joined in that order;
            // the trailing blank lines move the paper on past the last printed line.
            String texto = hrTop + hrTitulo + hr1 + hr2 + hr3 + hr4 + hr5 + bdHrItens + divider1 + ln + "-------------------------------" + "\n" + Footer1 + hrDataHora + "\n\n\n\n\n\n";

            this.doImprimir(texto);

        } catch (Exception e) {
        	e.getStackTrace();
        }

    }

    /**
     * Método para Imprimir o Pedido de Devolução
     */
    public void doP25ImprimirPedidoDevolucao(String idPedido) {

        try {
            double vlrTotal = 0;

            // A null list means there is no return order to print, so the else branch shows a
            // message instead. An empty list still prints a header with a zero total.
            ArrayList<NegGrade> mGrade = perPedidoCapa.listarPedidoDevolucaoImpressao(context, negAcerto.getNegCliente(), idPedido);

            if (mGrade != null) {

                String hrTop = "\n\n" + "VALOR SUGERIDO" + "\n\n";
                String hrTitulo = hr0;
                String bdHrItens = "COD     DESCRICAO" + " \n";
                bdHrItens += "QTD UN VL UN(R$) D(%) VL TT(R$)" + "\n";

                String divider1 = "-------------------------------" + "\n";

                String ln = "";

                for (int i = 0; i < mGrade.size(); i++) {

                    NegGrade item = mGrade.get(i);

                    double dblDesconto = srvFuncoes.converterStringToDouble(item.getDesconto());
                    // Code and description are laid out at 6 and 20 characters so the first row
                    // fills 26 columns, with quantity, unit and the three amounts on a second row
                    // below it.
                    String codigo = srvFuncoes.completaStringComEspaco(6, item.getProdutoId());
                    String descricao = srvFuncoes.completaStringComEspaco(20, item.getDescricao());
                    String quantidade = srvFuncoes.completaStringComEspaco(3, item.getQtde());
                    String unidade = srvFuncoes.completaStringComEspaco(3, item.getUn());
                    String desconto = srvFuncoes.completaStringComEspaco(8, srvFuncoes.formatarDecimal2(dblDesconto));
                    String valor = srvFuncoes.completaStringComEspaco(8, srvFuncoes.formatarDecimal2(item.getValor()));
                    String valorLiq = srvFuncoes.completaStringComEspaco(8, srvFuncoes.formatarDecimal2(item.getValorLiquido()));

                    String linha1 = codigo + descricao;
                    String linha2 = quantidade + unidade + "X " + valor + desconto + valorLiq;
                    // substring throws if linha1 is shorter than 26 characters; the catch then
                    // drops the whole printout, not just this item.
                    String linha3 = linha1.substring(0, 26);

                    // The space after the newline indents the second row of each item by one
                    // column.
                    ln += linha3 + "\n " + linha2 + "\n";

                    // TOTAL GERAL is the sum of the net item values, after discount.
                    vlrTotal += item.getValorLiquido();

                }

                String Total = srvFuncoes.completaStringComEspaco(21, "TOTAL GERAL:") +  srvFuncoes.completaStringComEspaco(10, srvFuncoes.formatarMoeda2(vlrTotal)) + "\n\n";
                String hrDataHora = "Data Hora: " + srvFuncoes.retornarDataHoraAtual() + "\n\n";
                String Footer1 = "Obrigado!!" + "\n";

                String texto = hrTop + hrTitulo + hr1 + hr2 + hr3 + hr4 + hr5 + bdHrItens + divider1 + ln + "-------------------------------" + "\n" + Total + Footer1 + hrDataHora + "\n\n";

                this.doImprimir(texto);

            } else {

            	srvFuncoes.mensagem(
            			context, 
                        "Não existem pedidos de devolução para este cliente!!");
            }

        } catch (Exception e) {
            e.getStackTrace();
        }

    }

   
    /**
     * Metodo para gerar o aviso da nota promissoria
     */
    public void doP25ImprimirPromissoriaDocumento() {
        try {

            String hrTop = "\n\n" + "NOTA PROMISSÓRIA" + "\n\n";

            String hrTexto = "";

            // Prints only when the balance is positive; the due date is today's date written out
            // in words, not the return date.
            if (AcertoGeralView.totalSaldo > 0) {

                hrTexto = hrTexto + hrTop + "Ao(s) " + srvFuncoes.getDataPorExtenso(srvFuncoes.retornarDataCurtaAtual()) + ",";
                hrTexto = hrTexto + " pagarei(emos) por esta unica via de NOTA PROMISSÓRIA É: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome() + ".";
                hrTexto = hrTexto + " CNPJ/CPF: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj() + " Ou é sua ordem a quantia de " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalSaldo) + ". ";
                // The amount in words is built from the balance formatted with three decimals,
                // while the figure above uses the two-decimal currency format.
                hrTexto = hrTexto + " ( " + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(AcertoGeralView.totalSaldo)) + " ). ";
                hrTexto = hrTexto + "Em moeda corrente deste país. Pagável em " +  negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf() + ".\n\n";
                hrTexto = hrTexto + negAcerto.getNegCliente().getNome() + "\n";
                hrTexto = hrTexto + "            EMITENTE" + "\n\n";
                hrTexto = hrTexto + " _____________________________" + "\n\n";
                hrTexto = hrTexto + "            CNPJ/CPF" + "\n\n";
                hrTexto = hrTexto + " Endereço: " + negAcerto.getNegCliente().getEndereco() + " - "
                        + negAcerto.getNegCliente().getBairro() + " - "
                        + negAcerto.getNegCliente().getMunicipio() + "\n\n";
                hrTexto = hrTexto + " Aos " + srvFuncoes.retornarDataHoraAtual() + "," + "\n";
                hrTexto = hrTexto + " Assino e dou deferimento:" + "\n\n";
                hrTexto = hrTexto + " _____________________________" + "\n\n";
                hrTexto = hrTexto + " Avalista(s):" + "\n\n";
                hrTexto = hrTexto + " Nome: ____________________" + "\n\n";
                hrTexto = hrTexto + " CNPJ/CPF ____________________" + "\n\n\n";
                hrTexto = hrTexto + " Nome: ____________________" + "\n\n";
                hrTexto = hrTexto + " CNPJ/CPF ____________________" + "\n\n\n\n";


                this.doImprimir(hrTexto);

            } else {
                srvFuncoes.mensagem(context, "Não existe débito");
            }

        } catch (Exception e) {
        }
    }
    
  
    /**
     * Metodo para gerar o aviso da nota promissoria
     */
    public void doP25ImprimirPromissoria() {

        try {

            String hrTop = "\n\n" + "NOTA PROMISSÓRIA" + "\n\n";
            String hrTexto = "";

            if (AcertoGeralView.totalPromissoria > 0) {

                hrTexto = hrTexto + hrTop + "Ao(s) " + srvFuncoes.getDataPorExtenso(dataRetorno) + ",";
                hrTexto = hrTexto + " pagarei(emos) por esta unica via de NOTA PROMISSÓRIA É: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getNome() + ".";
                hrTexto = hrTexto + " CNPJ/CPF: " + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCnpj() + " Ou é sua ordem a quantia de " + srvFuncoes.formatarMoeda2(AcertoGeralView.totalPromissoria) + ". ";
                hrTexto = hrTexto + " ( " + valorExtenso.getExtenso(srvFuncoes.formatarDecimal3(AcertoGeralView.totalPromissoria)) + " ). ";
                hrTexto = hrTexto + "Em moeda corrente deste país. Pagável em " +  negAcerto.getNegCliente().getNegRota().getNegEmpresa().getCidade() + "-" + negAcerto.getNegCliente().getNegRota().getNegEmpresa().getUf() + ".\n\n";
                hrTexto = hrTexto + negAcerto.getNegCliente().getNome() + "\n";
                hrTexto = hrTexto + "            EMITENTE" + "\n\n";
                hrTexto = hrTexto + " _____________________________" + "\n\n";
                hrTexto = hrTexto + "            CNPJ/CPF" + "\n\n";
                hrTexto = hrTexto + " Endereço: " + negAcerto.getNegCliente().getEndereco() + " - "
                        + negAcerto.getNegCliente().getBairro() + " - "
                        + negAcerto.getNegCliente().getMunicipio() + "\n\n";
                hrTexto = hrTexto + " Aos " + srvFuncoes.retornarDataHoraAtual() + "," + "\n";
                hrTexto = hrTexto + " Assino e dou deferimento:" + "\n\n";
                hrTexto = hrTexto + " _____________________________" + "\n\n";
                hrTexto = hrTexto + " Avalista(s):" + "\n\n";
                hrTexto = hrTexto + " Nome: ____________________" + "\n\n";
                hrTexto = hrTexto + " CNPJ/CPF ____________________" + "\n\n\n";
                hrTexto = hrTexto + " Nome: ____________________" + "\n\n";
                hrTexto = hrTexto + " CNPJ/CPF ____________________" + "\n\n\n\n";
                
            
            }

            // When totalPromissoria is zero or less, hrTexto is still empty and that empty string
            // is passed to doImprimir.
            this.doImprimir(hrTexto);
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Formata o texto e envia para a impressora via Bluetooth
     */
    private void doImprimir(String texto) {
    	// A failure while encoding or sending is dropped here, so callers never learn whether the
    	// page printed.
    	try {
	        // The text is turned into printer bytes by Printer.printfont, the whole array is then
	        // wrapped into one frame by PocketPos.FramePack, and the frame is written to the
	        // Bluetooth socket.
	        byte[] linha = Printer.printfont(texto, (byte) 1, (byte) 48, (byte) 26, (byte) 11);
	        byte[] enviaDados = PocketPos.FramePack((byte) 68, linha, 0, linha.length);
	        BlueToothServicesP25.sendSocketMsg(enviaDados);
    	} catch (Exception e) {
    		
    	}
    }
    
}
