/*
 * Builds an invoice print model (DanfeMaster) for a fiscal document in contingency mode. getDanfe
 * fills it in a fixed order: emitter, then identification, recipient, item details and additional
 * info. PerContingencia supplies all of these except identification, using the document's company,
 * route, client and order ids. Identification uses constant codes and the current date and time,
 * and it reads the UF from the emitter already stored on the model.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.persistencia.PerContingencia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class DanfeContingencia 
{

	private Context 					context 		    = 	null;
	private NegDocumentoFiscal 		negPedidoDanfe  	=	null;
	private DanfeMaster	 				danfe 			    =	null;
	private PerContingencia 			perContingencia	    =	null;
	
	public DanfeContingencia(Context context, NegDocumentoFiscal negPedidoDanfe)
	{
		this.context		  = context;
		this.negPedidoDanfe   = negPedidoDanfe;
		this.perContingencia  = new PerContingencia(context);
	}
	
	/**
	 * Each call creates a new model and replaces the field. The emitter must be set before
	 * getIdentificacao runs, because that method reads danfe's emitter address. A null emitter or
	 * address throws here, as nothing is caught.
	 */
	public DanfeMaster getDanfe()
	{
		danfe = new DanfeMaster ();
		
		danfe.setEmitente(getEmitente());
				
		danfe.setIdentificacao(getIdentificacao());
		
		danfe.setDestinatario(getDestinatario());
		
		danfe.setListaDetalhamento(getListaDetalhamento());
		
		danfe.setInfoAdicional(getInfoAdicional());
		
		return danfe;
	}

	private DanfeMasterIdentificacao getIdentificacao()
	{
		DanfeMasterIdentificacao identificacao = new DanfeMasterIdentificacao ();
		
		// Number, series, check digit and similar fields get empty strings, not null. Emission and
		// exit dates both come from the current date.
		identificacao.setDigitoVerificador		("");
		identificacao.setCodigoMunicipio		("");
		identificacao.setCodigoNF				("");
		identificacao.setDataEmissao    		(srvFuncoes.retornarDataCurtaAtualValidacao());
		identificacao.setDataSaida      		(srvFuncoes.retornarDataCurtaAtualValidacao());
		identificacao.setHoraSaida      		(srvFuncoes.retornarHoraMinSecAtual());
		identificacao.setFinalidadeNFe   		("0");
		identificacao.setIndicadorFormaDePgto   ("0");
		identificacao.setModelo         		("0");
		identificacao.setNaturezaOperacao       ("VENDA");
		identificacao.setNumeroNF				("");
		identificacao.setProcessoEmissao        ("0");
		identificacao.setSerie					("");
		identificacao.setAmbiente				("");
		identificacao.setTipoEmissao			("");
		identificacao.setTipoImpressao			("9");
		identificacao.setTipoNotaFiscal			("3");
		// Depends on getDanfe having already stored the emitter on the shared danfe field.
		identificacao.setUF						(danfe.getEmitente().getEndereco().getUF());
		identificacao.setIndicaConsumidorFinal  ("0");

		return identificacao;
		
	}

	private DanfeMasterEmitente getEmitente()
	{
		// Looked up by company id only.
		DanfeMasterEmitente danfeMasterEmitente = perContingencia.getEmitente(negPedidoDanfe.getIdEmpresa());
			
		return danfeMasterEmitente;
	}

	private DanfeMasterDestinatario getDestinatario()
	{
		// The recipient is found by company, route and client.
		DanfeMasterDestinatario danfeMasterDestinatario = perContingencia.getDestinatario(negPedidoDanfe.getIdEmpresa(), negPedidoDanfe.getIdRota(), negPedidoDanfe.getIdCliente());
			
		return danfeMasterDestinatario;
	}

	private List<DanfeMasterDetalhamento> getListaDetalhamento()
	{
		// Items are found by company, route, client and order, and the list is passed on as
		// returned.
		List<DanfeMasterDetalhamento> listaDetalhamento = perContingencia.getDetalhamento(negPedidoDanfe.getIdEmpresa(), negPedidoDanfe.getIdRota(), negPedidoDanfe.getIdCliente(), negPedidoDanfe.getIdPedido());
			
		return listaDetalhamento;
	}
	
	private DanfeMasterInformacaoAdicional getInfoAdicional()
	{
		// Passes the whole fiscal document rather than separate ids.
		DanfeMasterInformacaoAdicional danfeMasterInformacaoAdicional = perContingencia.getInfoAdicional(negPedidoDanfe);
			
		return danfeMasterInformacaoAdicional;
	}

}
