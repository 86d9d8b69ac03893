/*
 * Sends locally queued sync records to a web service and stores each server reply back on the
 * record. doEnviar loads the route's unsent records through PerSincronia, and doForcarEnvio takes
 * a single record; both do nothing unless srvFuncoes.isConected reports a connection. Both pass
 * each record to doValidaAcao, which picks a sender by getIdTipoObjeto. Each sender splits
 * getWsString on ';' into positional fields, calls one srvWebService method, and maps the returned
 * code string to a message and a status (2 on success, 4 on failure, 8 for an order awaiting
 * credit approval). It then persists the record through doAtualizarSincroniaRetornoWs. Exceptions
 * are swallowed at every level, so a record whose sender throws before that final call keeps its
 * stored state.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;

import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.List;

/**
 * The message fields are instance fields with package access, not constants, and their texts are
 * what ends up in the record's wsRetorno. After mapping, the numeric server code is no longer
 * stored on the record.
 */
public class GerenciaSincronia {


	/**
	 * LISTA CODIGO RETORNO WEB SERVICE
	 * 
	 * - 4 = OPERAÇÃO EFETUADA COM SUCESSO
	 * - 5 = OPERAÇÃO EFETUADA
	 * - 26 = OPERAÇÃO NÃO EFETUADA (PEDIDO JÁ FATURADO)
	 * - 27 = OPERAÇÃO NÃO EFETUADA (PEDIDO PENDENTE DE APROVAÇÃO DE LIMITE DE CREDITO)
	 * 
	 * 
	 */
	
	
	// RETORNOS WEB SERVICE
	String RETORNOWS_SEM_SINAL =							"Sinal de internet fraco ou nulo!!";
	/**
	 * The success text is written to wsRetorno, and doGerenciarPosPreCadastro compares against
	 * this exact string, so changing its wording does not break that check as long as both sides
	 * use this field.
	 */
	String RETORNOWS_ENVIO_SUCESSO =						"Enviado via descarga automática!";
	String RETORNOWS_ENVIO_FALHA  =							"Falha no envio!!";
	
	/**
	 * The numbered failure texts are chosen per operation, and the same server code can map to
	 * different ones: "10" becomes FALHA_1 for deletions but FALHA_7 for orders, and "12" becomes
	 * FALHA_13 for profiles and pre-registration but FALHA_8 for orders and justifications.
	 */
	String RETORNOWS_ENVIO_FALHA_1  =						"Registro não Encontrado para exclusão";
	String RETORNOWS_ENVIO_FALHA_2  =						"Pedido já faturado!";
	String RETORNOWS_ENVIO_FALHA_3  =						"Pedido pendente de aprovação limite credito";
	String RETORNOWS_ENVIO_FALHA_4  =						"Campo maior que o permitido";
	String RETORNOWS_ENVIO_FALHA_5  =						"Campos nulos";	
	String RETORNOWS_ENVIO_FALHA_6  =						"Empresa não cadastrada";
	String RETORNOWS_ENVIO_FALHA_7  =						"Rota nao encontrada";
	String RETORNOWS_ENVIO_FALHA_8  =						"Motivo de não compra não encontrado";
	String RETORNOWS_ENVIO_FALHA_9  =						"Cliente não localizado";
	String RETORNOWS_ENVIO_FALHA_10  =						"Atendimento nao encontrado";
	String RETORNOWS_ENVIO_FALHA_11  =						"Produto nao encontrado";
	String RETORNOWS_ENVIO_FALHA_12  =						"Tab preco não encontrada";
	
	/*RETORNO PRE-CADASTRO CLIENTE */
	String RETORNOWS_ENVIO_FALHA_13  =						"Cliente já cadastrado";
	
	/**
	 * The context is the one passed to the constructor, and it is used for every PerSincronia
	 * created here, for the connectivity check, and for the calls to srvWebService and srvFuncoes
	 * that take it.
	 */
	Context context = null;
	
	/**
	 * Only stores the context; no connection or database work happens until a send method is
	 * called.
	 */
	public GerenciaSincronia(Context context) {
		this.context = context;
	}
	
	/**
	 * Bulk send for one route: checks connectivity once, then sends every unsent record of that
	 * route in the order the persistence layer returns them.
	 */
	public void doEnviar(NegRota rota)
	{
		// Created before the try block, so a failure here is not caught by the empty catch below
		// and reaches the caller.
		PerSincronia objPerSincronia = new PerSincronia(context);
 		try
 		{
 			//Verifica se tem sinal para tentar enviar
			if	(srvFuncoes.isConected(context))
			{

				//Percorre os registros a serem enviados
				List<NegSincronia> listSincronia = objPerSincronia.getListaSincroniaNaoEnviados(rota);
				// A null or empty list means there is nothing to send, so the method returns
				// without touching storage.
				if	(listSincronia != null && listSincronia.size() > 0)
				{
					// Records are sent one after another on the calling thread, each web call
					// blocking until it returns. Because doValidaAcao catches everything, one
					// failing record does not stop the rest of the loop.
					for ( int i=0; i < listSincronia.size(); i++)
					{
						NegSincronia objSincronia = listSincronia.get(i);
						
						// Dispatches the record and also persists its new status and message, so
						// no further step is needed after the loop.
						doValidaAcao(objSincronia);
						
					}
				}
			}
 		}
 		catch	(Exception e)
 		{
 		}
		
	}
	
	
	/**
	 * Sends one record right away without reading the unsent list, so it can also resend a record
	 * that has already been sent. The only status guard is inside the order sender.
	 */
	public void doForcarEnvio(NegSincronia objSincronia)
	{
		//Verifica se tem sinal
		if	(srvFuncoes.isConected(context))
		{
			// There is no try block here, but doValidaAcao catches every exception, so nothing
			// thrown by a sender reaches the caller.
			doValidaAcao(objSincronia);
		}
	}
	
	
	//Verifica o tipo do obejto e encaminha para a função responsavel
	private void doValidaAcao(NegSincronia NegSincronia)
	{
		try
		{
			// Types 1 and 4 share the insert/update order sender, and types 2 and 5 share the
			// order deletion sender. Type 11 and any other unlisted value fall to default.
			switch(NegSincronia.getIdTipoObjeto())
			{
				case	1:	//Efetuou pedido
					doInserirAlterarPedido(NegSincronia);
					break;
				case	2:	//Excluindo Pedido
					doExcluirPedido(NegSincronia);
					break;
				case	3:	//Enviou coordenadas GPS
					doInserirColetaPosicao(NegSincronia);
					break;
				case	4:	//Alterando Pedido
					doInserirAlterarPedido(NegSincronia);
					break;
				case	5:	//Excluindo Pedido
					doExcluirPedido(NegSincronia);
					break;
				case	6:	//Envia Pré Cadastro Cliente
					doInserirPreCadastro(NegSincronia);
					break;
				case	7:	//Insere Perfil Pré-Cadastro
					doInserirPreCadastroPerfil(NegSincronia);
					break;
				case	8:	//Exclui Perfil Pré-Cadastro
					doExcluirPreCadastroPerfil(NegSincronia);
					break;
				case	9:	//Envia manutenção do Cliente 
					doInserirManutencaoCliente(NegSincronia);
					break;
				case	10:	//Insere resultado da pesquisa
					doInserirPesquisa(NegSincronia);
					break;
				case	12:	//Efetuou Acerto
					doInserirAlterarAcerto(NegSincronia);
					break;
				case	13:	//Excluindo Acerto
					doExcluirAcerto(NegSincronia);
					break;
				case 14:
					doInserirVisitaPresencial(NegSincronia);
					break;
				case 15:
					doInserirComentarioFinanceiro(NegSincronia);
					break;
				case 16:
					doInserirJustificativa(NegSincronia);
					break;
				// For an unknown type nothing is sent and nothing is persisted, so the stored
				// status and message of the record stay as they were.
				default:
					break;
					
			}
		}
		catch	(Exception e)
		{
		}
	}
	
	
	//Insere perfil pré-cadastro cliente
	private void doInserirPreCadastroPerfil(NegSincronia NegSincronia)
	{
		//Executa função WebService
		try
		{
			// The wsString holds positional fields joined by ';'. This sender reads exactly five
			// of them (indices 0 to 4).
			String url = NegSincronia.getWsString();
			// Without a limit, split drops trailing empty strings. If the last field is blank,
			// words has fewer than five entries, words[4] throws, and the catch below leaves the
			// record unpersisted.
			String[] words = url.split(";");
			
			String ReturnPre  = null;
			
			// This is the only call here that passes the context together with the positional
			// fields.
			ReturnPre  = srvWebService.inserirPerfilCliente(
					context,words[0], 	
					words[1],words[2],	
					words[3],
					words[4]);
			
			//Avalia retorno
			if	(ReturnPre == null)	{
				// A null reply from the web service is taken as no connection, so the record is
				// marked as failed (status 4) and keeps the no-signal message.
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnPre.equals("4") || ReturnPre.equals("5"))
			{
				//altera numero sincronia e altera status da mesma
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				// Both "4" and "5" count as success, following the code list at the top of the
				// class, and set status 2.
				NegSincronia.setIdStatus(2);
			}
			else if	(ReturnPre.equals("12"))
			{
				// For a profile insert, code "12" is reported as "client already registered" and
				// still counts as a failure.
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_13);				
				NegSincronia.setIdStatus(4);
				
					}
				else
					//senão salva mensagem de erro e marca falha no envio
				{
				//altera o status do objeto sincronia
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
					// Any other code, including ones not listed at the top, gets the generic
					// failure message.
					NegSincronia.setIdStatus(4);
			
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	//Exlcluir Pré Cadastro Perfil
	private void doExcluirPreCadastroPerfil(NegSincronia NegSincronia)
	{		
			// The same shape as the profile insert but with four fields (indices 0 to 3). There is
			// no context argument, and "10" is the only code with its own message.
			try
			{
				
				String url = NegSincronia.getWsString();
				String[] words = url.split(";");
				
				
				String ReturnPre  = null;
				
				// With fewer than four fields after the split, the index access throws before the
				// web call, and the empty catch skips persistence.
				ReturnPre  = srvWebService.excluirPerfilCliente(words[0], 	
						                                        words[1],
						                                        words[2],	
						                                        words[3]);
				
				
				//Avalia retorno
				if	(ReturnPre == null)	{
					NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
					NegSincronia.setIdStatus(4);
				}
				else if	(ReturnPre.equals("4") || ReturnPre.equals("5"))
				{
					//altera status objSincronia
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
					NegSincronia.setIdStatus(2);
				}
				else if	(ReturnPre.equals("10"))
				{
					// Code "10" on a deletion is reported as "record not found for deletion" and
					// is still treated as a failure (status 4).
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_1);				
					NegSincronia.setIdStatus(4);
					
				}
				else
					{
					//altera status objSincronia
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
					NegSincronia.setIdStatus(4);
					}
				
				//Atualiza o retorno do WebServices no objSincronia
				doAtualizarSincroniaRetornoWs(NegSincronia);
			}
			catch	(Exception e)
			{
				
			}		
		
	}
	  		
	/**
	 * Starts the FTP upload through srvFuncoes after a client sender that reported success. Its
	 * callers are the maintenance and pre-registration senders, and both call it after persisting
	 * the record.
	 */
	private void doGerenciarPosPreCadastro(Context context,NegSincronia NegSincronia)
	{
		// Both callers have already replaced wsRetorno with a message text, so in practice the
		// match on RETORNOWS_ENVIO_SUCESSO is what triggers the upload. The raw "4"/"5" checks
		// only match if wsRetorno still holds a code.
		if	(NegSincronia.getWsRetorno().equals("4") || NegSincronia.getWsRetorno().trim().equals("5")|| NegSincronia.getWsRetorno().equals(RETORNOWS_ENVIO_SUCESSO))
		{	
				//Envia arquivo via FTP
				srvFuncoes.enviarArquivoViaFTP(context);	
		}	
	}
	
	
	//Efetua resposta da pesquisa
	private void doInserirPesquisa(NegSincronia NegSincronia)
	{
		// Survey answers need ten fields, indices 0 to 9, named below in the order the web service
		// expects them.
		try
		{
			
			String url = NegSincronia.getWsString();
			// Without a split limit, a blank result at index 9 is dropped, words[9] throws, and
			// the record is not updated.
			String[] words = url.split(";");
			
			
			String CnpjEmpresa = words[0];
			String CodigoRota = words[1];
			String CodCliente = words[2];
			String CgcCliente = words[3];
			String CodPesquisa = words[4];
			String CodItem = words[5];
			String CodConteudo = words[6];
			String CodMarca = words[7];
			String DataPesquisa = words[8];
			String ResultNum = words[9];
			String ReturnPre  = null;
			
	
			// The fields are passed in the same order they were read, so the order of fields in
			// wsString has to match the signature of enviarPesquisa exactly.
			ReturnPre  = srvWebService.enviarPesquisa(CnpjEmpresa, CodigoRota, CodCliente, CgcCliente, CodPesquisa,
					  CodItem, CodConteudo, CodMarca, DataPesquisa, ResultNum);
			 
			//Avalia retorno
			if	(ReturnPre == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnPre.equals("4") || ReturnPre.equals("5"))
			{
				// As with the other inserts, only "4" and "5" count as success. Every other code
				// gets the generic failure message.
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
		
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}

	
	//Efetua  Visita Presencial
	private void doInserirVisitaPresencial(NegSincronia NegSincronia)
	{
		// An in-person visit uses four fields: company CNPJ, route code, client code and the
		// selected date.
		try
		{
			
			String url = NegSincronia.getWsString();
			String[] words = url.split(";");
			
			
			String CnpjEmpresa = words[0];
			String CodigoRota = words[1];
			String CodCliente = words[2];
			String DataSelecionada = words[3];
			
			String ReturnSetVisitaPresencial  = null;
			
	
			// The date is passed as the raw string from the record, with no parsing here, so its
			// format is whatever the record was built with.
			ReturnSetVisitaPresencial  = srvWebService.setVisitaPresencial(CnpjEmpresa, CodigoRota, CodCliente, DataSelecionada);
			 
			//Avalia retorno
			if	(ReturnSetVisitaPresencial == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnSetVisitaPresencial.equals("4") || ReturnSetVisitaPresencial.equals("5"))
			{
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
		
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	//Envia comentário financeiro de um documento do cliente
	private void  doInserirComentarioFinanceiro(NegSincronia NegSincronia)
	{
		// A financial comment uses eight fields. Because fields are split on ';', a comment text
		// containing ';' would push Tipo, Data and Valor into the wrong positions.
		try
		{
			
			String url = NegSincronia.getWsString();
			String[] words = url.split(";");
			
			String CnpjEmpresa = words[0];
			String CodigoRota = words[1];
			String CodCliente = words[2];
			String CodDocumento = words[3];
			String Comentario = words[4];
			String Tipo = words[5];
			String Data = words[6];
			String Valor = words[7];
			
			String ReturnSetComentarioFinanceiro = null;
			
	
			// The eight values go to the web service in the order read. A null reply is handled
			// below as missing signal.
			ReturnSetComentarioFinanceiro  = srvWebService.setComentarioFinanceiro(CnpjEmpresa, CodigoRota, CodCliente, CodDocumento, Comentario, Tipo, Data, Valor);
		
			
			 
			//Avalia retorno
			if	(ReturnSetComentarioFinanceiro == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnSetComentarioFinanceiro.equals("4") || ReturnSetComentarioFinanceiro.equals("5"))
			{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
		
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	 //Envia pedidos
	private void doInserirAlterarPedido(NegSincronia NegSincronia)
	{
		// Order insert and update share this path. The whole wsString is sent as is, not split
		// into fields.
		try
		{
			
			
			// Records in status 5, 6, 7 or 8 are left alone: the method returns before the web
			// call and before persisting. Status 8 is set below for code "27", so an order waiting
			// for credit approval is never resent by this method.
			if (NegSincronia.getIdStatus() == 5  || NegSincronia.getIdStatus() == 8 || 
				NegSincronia.getIdStatus() == 6   ||  NegSincronia.getIdStatus() == 7  )
			
			{
			// Status que não permitem reenvio.
			return;	
				
			}
			
			String ReturnPedido  = null;
			
	
		// Unlike most senders, no local field validation happens here, so a malformed payload
		// reaches the server and comes back as one of the error codes below.
		ReturnPedido  = srvWebService.inserirPedidos(NegSincronia.getWsString());			
		 
			//Avalia retorno
			if	(ReturnPedido == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnPedido.equals("4") || ReturnPedido.equals("5"))
			{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else 
			{
				
				 // Order-specific codes: "26" already invoiced, "3" field too long, "1" null
				 // fields, "2" company not registered, "10" route, "12" reason for no purchase,
				 // "11" client, "14" visit, "13" product, "18" price table not found.
				 if (ReturnPedido.equals("26"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_2);
					NegSincronia.setIdStatus(4);
				
				
				}  else if (ReturnPedido.equals("27"))
				{
					// Code "27" is the only failure that does not set status 4, so this order
					// stays out of the resend check at the top of this method.
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_3);
					// Status 8 marks an order that is pending credit approval.
					NegSincronia.setIdStatus(8);
					
				}  else if (ReturnPedido.equals("3"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_4);
					NegSincronia.setIdStatus(4);
					
					
				}  else	if (ReturnPedido.equals("1"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_5);
					NegSincronia.setIdStatus(4);
					
				} else if (ReturnPedido.equals("2"))
					
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_6);
					NegSincronia.setIdStatus(4);
					
				}	else if (ReturnPedido.equals("10"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_7);
					NegSincronia.setIdStatus(4);
				
				}   else if	(ReturnPedido.equals("12"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_8);				
					NegSincronia.setIdStatus(4);
				}    
				else if	(ReturnPedido.equals("11"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_9);				
					NegSincronia.setIdStatus(4);
				} else if	(ReturnPedido.equals("14"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_10);				
					NegSincronia.setIdStatus(4);
				}  else if	(ReturnPedido.equals("13"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_11);				
					NegSincronia.setIdStatus(4);
				}
				else if	(ReturnPedido.equals("18"))
				{
					NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_12);				
					NegSincronia.setIdStatus(4);
				}
				else
				{
				
						// Unlisted codes fall through to the generic failure with status 4, which
						// the status check at the top allows to be sent again.
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
						NegSincronia.setIdStatus(4);
				}
		
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	//Envia justificativa de nao atendimento
	private void  doInserirJustificativa(NegSincronia NegSincronia)
	{
		// A no-visit justification sends five fields. Code "12" is reported as "reason for no
		// purchase not found", the same message used for orders.
		try
		{
						
			// The split is done inside the try, so a missing field makes the index access throw
			// and the record is not persisted.
			String[] res = NegSincronia.getWsString().split(";");		
			String setJustifNaoVisita  = srvWebService.setJustifNaoVisita(res[0].toString(),res[1].toString(),res[2].toString(),res[3].toString(),res[4].toString());
			
			//Avalia retorno
			if	(setJustifNaoVisita == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(setJustifNaoVisita.equals("4") || setJustifNaoVisita.equals("5"))
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
			}
			else if	(setJustifNaoVisita.equals("12"))
			{
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_8);				
				NegSincronia.setIdStatus(4);
			}
			else
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
			}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
		}
			catch	(Exception e)
		{
		}	
	
	}
	
	//Envia coordenadas GPS do cliente
	private void doInserirColetaPosicao(NegSincronia NegSincronia)
	{
		 
		
		// Client GPS coordinates use only res[2], res[3] and res[4]. The route comes from
		// getNegRota on the record, not from the leading fields.
		try
		{
			String[] res = NegSincronia.getWsString().split(";");			
			// At least five fields are needed even though the first two are not read, because the
			// index checks apply to res[4].
			String inserirCoordenadasCliente  = srvWebService.inserirCoordenadasCliente(NegSincronia.getNegRota(), res[2].toString(),	res[3].toString(),res[4].toString());
			
			//Avalia retorno
			if	(inserirCoordenadasCliente == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(inserirCoordenadasCliente.equals("4") || inserirCoordenadasCliente.equals("5"))
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
			}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	
	//ATUALIZA INFORMAÇÕES DO WEB SERVICES NO OBJ. SINCRONIA
	private void doAtualizarSincroniaRetornoWs(NegSincronia objSinc)
	{
		
		// A new PerSincronia is made on every call, and the record is saved with whatever status
		// and message the calling sender just set.
		PerSincronia objPerSincro = new PerSincronia(context);
		
		objPerSincro.doAtualizarWSRetorno(objSinc);
		
	}
	
	
	 
	//Envia acertos.
	private void doInserirAlterarAcerto(NegSincronia NegSincronia)
	{
		// Acerto insert/update sends the whole wsString unsplit, like orders, but without the
		// status check, so it can be resent whatever its current status.
		try
		{
			
			String ReturnAcerto  = null;
			
			// Only "4" and "5" count as success. All other codes get the generic failure message.
			ReturnAcerto  = srvWebService.inserirAcerto(NegSincronia.getWsString());
			
			 
			//Avalia retorno
			if	(ReturnAcerto == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(ReturnAcerto.equals("4") || ReturnAcerto.equals("5"))
			{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
		
				}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}
	
	
	//Exlcui acertos.
		private void doExcluirAcerto(NegSincronia NegSincronia)
		{		
				// Acerto deletion uses five fields. Note that success here is code "9", not
				// "4"/"5".
				try
				{
					
					String url = NegSincronia.getWsString();
					String[] words = url.split(";");
					
					String CnpjEmpresa = words[0];
					String EMPCodigo = words[1];
					String VEDCodigo = words[2];
					String CARCodigo = words[3];
					String MVSData = words[4];
					
					
					String ReturnAcerto  = null;
					
					// The fields are passed in the order read: company CNPJ, EMPCodigo, VEDCodigo,
					// CARCodigo and MVSData.
					ReturnAcerto  = srvWebService.excluirAcerto(CnpjEmpresa, EMPCodigo, VEDCodigo, CARCodigo, MVSData );
					
					 
					//Avalia retorno
					if	(ReturnAcerto == null)	{
						NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
						NegSincronia.setIdStatus(4);
					}
					else if	(ReturnAcerto.equals("9"))
					{
						
						// For deletions only "9" means success, so a "4" reply from this call is
						// recorded as a failure (status 4).
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
						NegSincronia.setIdStatus(2);
						
					}
					else
						{
						
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
						NegSincronia.setIdStatus(4);
				 	
						}
				
					//Atualiza o retorno do WebServices no objSincronia
					doAtualizarSincroniaRetornoWs(NegSincronia);
				}
				catch	(Exception e)
				{
					
				}		
			
		}
		  		
		
		
		//Exclui pedidos.
		private void doExcluirPedido(NegSincronia NegSincronia)
		{		
				// Order deletion sends four fields to excluirAtendimento. Its success code is "9",
				// as with acerto deletion.
				try
				{
					String[] res = NegSincronia.getWsString().split(";");			
					
					String ReturnExcluir  = srvWebService.excluirAtendimento(res[0].toString(),
							res[1].toString(), res[2].toString(),
							res[3].toString());
					 
					//Avalia retorno
					if	(ReturnExcluir == null)	{
						NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
						NegSincronia.setIdStatus(4);
					}
					else if	(ReturnExcluir.equals("9"))
					{
						//altera status objSincronia
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
						// Code "9" means deleted, and the record moves to status 2.
						NegSincronia.setIdStatus(2);
					}
					else if (ReturnExcluir.equals("10"))
					{
						
						// "10" means the order was not found for deletion, and "26" (below) means
						// it was already invoiced.
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_1);				
						NegSincronia.setIdStatus(4);
						
						
					} else if (ReturnExcluir.equals("26"))
					{
						
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_2);				
						NegSincronia.setIdStatus(4);
						
					} 	
					else
					{
						//altera status objSincronia
						NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
						NegSincronia.setIdStatus(4);
					}
					
					//Atualiza o retorno do WebServices no objSincronia
					doAtualizarSincroniaRetornoWs(NegSincronia);
				}
				catch	(Exception e)
				{
				}	
				
		}
		
		
	  //Manutenção de Cliente
	private void doInserirManutencaoCliente(NegSincronia NegSincronia)
	{
		// Client maintenance requires fields 0 to 2. Fields 3 to 16 are optional, each read in its
		// own try so that a missing one becomes an empty string.
		try
		{
			
			
			
			// Without a split limit, trailing blank fields are removed. For example, a string
			// ending in ";;" after field 12 gives 13 entries, so Cep and the three contact fields
			// stay empty instead of throwing.
			String[] res = NegSincronia.getWsString().split(";");
			
			//Inicializa variáveis
			String Fantasia = "";
			String AtualizaInc_Est = "";
			String InscEst = "";
			String RamoAtividade = "";
			String Fone2 = "";
			String EmailNfe = "";
			String EmailContato = "";
			String PontoReferencia = "";
			String Contato = "";
			String Fone1 = "";
			
			//Novas Variaveis
			String Cep = "";
			String tipoContato = "";
			String telContato = "";
			String nascimentoContato ="";
			
			
			//Campos opcionais: ausentes ficam vazios
			try
			{
				// The reads below go from index 12 down to 3, then 13 to 16. Each variable is tied
				// to a fixed index, not to the order of these blocks.
				Fantasia = res[12].toString();
			}
			catch	(Exception e)
			{
				
			}				
			try
			{
				AtualizaInc_Est = res[11].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				InscEst  = res[10].toString();
			}
			catch	(Exception e)
			{
				
			}
			try
			{
				RamoAtividade = res[9].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				Fone2 = res[8].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			
			try
			{
				EmailNfe = res[7].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			
			try
			{
				EmailContato = res[6].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				PontoReferencia = res[5].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				Contato = res[4].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				Fone1 = res[3].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				// Indices 13 to 16 hold the newer fields (CEP, contact type, contact phone,
				// contact birth date). An older record that lacks them still sends with these
				// fields blank.
				Cep = res[13].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				tipoContato = res[14].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				telContato = res[15].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			try
			{
				nascimentoContato = res[16].toString();
			}
			catch	(Exception e)
			{
				
			}
			
			//Envia manuteção do Cliente
			String alterarContato  = srvWebService.alterarContato(res[0].toString(),
					 												res[1].toString(), 
					 												res[2].toString(),
					 												Contato,
					 												Fone1,
					 												PontoReferencia,
					 												EmailContato,
					 												EmailNfe,
					 												Fone2,
					 												RamoAtividade,
					 												InscEst,
					 												AtualizaInc_Est,
					 												tipoContato,
					 												Fantasia,
					 												Cep,
					 												telContato,
					 												nascimentoContato
					 												);
					 
			//Avalia retorno
			if	(alterarContato == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(alterarContato.equals("4") || alterarContato.equals("5"))
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
			}
			else
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
			}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
			//Valida os próximos acoes PrE_Cadastro
			doGerenciarPosPreCadastro(context,NegSincronia);
		}
		catch	(Exception e)
		{
		}	
	
	}	
	
	//Envia Pré Cadastro
	private void  doInserirPreCadastro(NegSincronia NegSincronia)
	{
		// Pre-registration of a new client. On success, the same FTP follow-up as client
		// maintenance runs after the record is persisted.
		try
		{
		
			
			// Needs at least 54 ';' fields (indices 0 to 53). The limit -1 keeps trailing
			// empty fields, so a blank last field is still there.
			String[] res = NegSincronia.getWsString().split(";", -1);
			
			// Holds the migration code (res[2]) only when the document field res[3] is blank once
			// '-' and '.' are removed. For example, res[3] = "..-" becomes "" and takes res[2],
			// while "12.3" keeps null.
			String strValidaCodmigo=null;
			
			// The toString calls run on values that are already strings. A missing res[3] would
			// throw here, before any web call.
			if	(res[3].toString().replace("-", "").replace(".", "").trim().length()==0)
			{
				strValidaCodmigo=res[2].toString();
			}
					
			// The route object comes from the record, and the fields are passed by fixed index.
			// Any change to the field layout of wsString must be made on both sides.
			String setPreCadastroCliente  = srvWebService.inserirNovoCliente(NegSincronia.getNegRota(), 
							res[0].toString(),	//CNPJ
							res[1].toString(),	//Data Cadastro
							res[2].toString(),  //Codigo Migro
							res[3].toString(),	//Cnpja Rota
							res[4].toString(),	//Nome	
							res[5].toString(),	//Fantasia	
							res[6].toString(),	//Contato	
							res[7].toString(),	//Fone01	
							res[8].toString(),	//Fone02	
							res[9].toString(),	//Endereco	
							res[10].toString(),	//Bairro	
							res[11].toString(),	//Compl	
							res[12].toString(),	//Municipio	
							res[13].toString(),	//Estado	
							res[14].toString(),	//CEP
							res[15].toString(),	//Ponto Referencia	
							res[16].toString(),	//RotaComercial
							res[17].toString(),	//Observação	
							res[18].toString(),	//EmailContato	
							res[19].toString(),	//EmailNFe
							res[20].toString(),	//TipoNegocio
							res[21].toString(),	//RamoAtividade	 
							res[22].toString(),	//EnderecoEntrega
							res[23].toString(),	//CompEntrega	
							res[24].toString(),	//BairroEntrega	
							res[25].toString(),	//MunicipioEntrega	
							res[26].toString(),	//EstadoEntrega	
							res[27].toString(),	//CEPEntrega	
							res[28].toString(),	// LocalCobranca	
							res[29].toString(),	//EnderecoCob	
							res[30].toString(),	// CompCob	
							res[31].toString(),	// BairroCob	
							res[32].toString(),	// MunicipioCob	
							res[33].toString(),	// Estado Cob
							res[34].toString(),	// InscEst
							res[35].toString(),	// Latitude
							res[36].toString(),	// Longitude
							res[37].toString(),	// PerfilCliente
							res[38].toString(),	// LOCAIS DE ESTOQUE
							res[39].toString(), // RESPONSAVEL FINANCEIRO
							res[40].toString(), // CARGO 
							res[41].toString(), // LOGISTICA
							res[42].toString(),
							res[43].toString(),
							res[44].toString(),
							res[45].toString(),
							res[46].toString(),
							res[48].toString(),
							res[49].toString(),
							res[50].toString(),
							res[51].toString(),
							res[52].toString(),
							res[53].toString()
				
				);
			
			//Avalia retorno
			if	(setPreCadastroCliente == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	((setPreCadastroCliente.equals("4")) || (setPreCadastroCliente.equals("5")) || (setPreCadastroCliente.equals("10") || (setPreCadastroCliente.equals("2"))))
			{
				
				// For pre-registration, codes "10" and "2" are treated as success as well as "4"
				// and "5". All four set status 2 and lead to the FTP upload below.
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
				
			}
			else if	(setPreCadastroCliente.equals("12"))
			{
				// Code "12" means the client is already registered. The record is marked as failed
				// and gets no FTP follow-up.
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA_13);				
				NegSincronia.setIdStatus(4);
			}
			else
			{
				
				// Any other reply is a generic failure, and because the message is not the success
				// text, doGerenciarPosPreCadastro skips the upload.
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
		 	}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			//Valida os próximos acoes PrE_Cadastro
			doGerenciarPosPreCadastro(context,NegSincronia);
		}
		catch	(Exception e)
		{
		}
		
}

	//Envia resultado da pesquisa de pré-cadastro
	private void doEnviarPesquisaPreCadastro(NegSincronia NegSincronia)
	{
		 
		
		// A pre-registration survey result sends nine fields. An empty string takes the
		// client-code position of enviarPesquisa, and res[2] onward shift one position to the
		// right in the call.
		try
		{
			String[] res = NegSincronia.getWsString().split(";");			
			// Fewer than nine fields after the split make res[8] throw, and the catch skips
			// persistence.
			String EnviarPesquisa  = srvWebService.enviarPesquisa(res[0].toString(),
															 res[1].toString(),
															  "",
															res[2].toString(),
															res[3].toString(),
															res[4].toString(),
															res[5].toString(),
															res[6].toString(),
															res[7].toString(),
															res[8].toString());
			
			//Avalia retorno
			if	(EnviarPesquisa == null)	{
				NegSincronia.setWsRetorno(RETORNOWS_SEM_SINAL);	
				NegSincronia.setIdStatus(4);
			}
			else if	(EnviarPesquisa.equals("4") || EnviarPesquisa.equals("5"))
			{
				//altera status objSincronia
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_SUCESSO);				
				NegSincronia.setIdStatus(2);
			}
			else
				{
				
				NegSincronia.setWsRetorno(RETORNOWS_ENVIO_FALHA);
				NegSincronia.setIdStatus(4);
			}
			
			//Atualiza o retorno do WebServices no objSincronia
			doAtualizarSincroniaRetornoWs(NegSincronia);
			
		}
		catch	(Exception e)
		{
		}	
		
	}


}
