package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegPedido;
import br.com.zallaza.sfvandroid.negocio.NegPedidoDanfeGeo;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence for PEDIDO_DANFE and PEDIDO_DANFE_GEO rows and the PEDCAD orders they belong to.
 * Every statement is built as a SQL string. Text values pass through texto or escaparAspas before
 * going between single quotes, and numeric values are concatenated without quotes.
 */
public class PerPedidoDocumentoFiscal {
	Context context = null;
	PerPadrao perPadrao = null;
	
	
	/*
	 * Construtor da classe
	 */
	public PerPedidoDocumentoFiscal(Context context){
		
		// The context is also handed to PerBuscaCliente in the route-wide lists.
		this.context   = context;
		this.perPadrao = new PerPadrao(this.context);
		
	}
	
	/**
	 * Duplicar aspas simples para que o texto possa ser usado em um literal SQL
	 * @param valor
	 * @return Texto com as aspas duplicadas
	 */
	private static String escaparAspas(String valor)
	{
		if(valor == null)
			return null;
		// Doubling each single quote keeps the value inside its literal, so D'Avila becomes
		// D''Avila. A null input returns null, which string concatenation then writes as the four
		// letters null.
		return valor.replace("'", "''");
	}
	
	/**
	 * Converter o valor em texto com as aspas simples duplicadas
	 * @param valor
	 * @return Texto pronto para um literal SQL
	 */
	private static String texto(Object valor)
	{
		// String.valueOf turns a null reference into the text "null", so a null id is stored or
		// matched as that word rather than as SQL NULL. Non-string ids such as numbers are turned
		// into text the same way.
		return escaparAspas(String.valueOf(valor));
	}
	
	/**
	 * Montar uma lista de inteiros separados por virgula
	 * @param valores Valores separados por virgula
	 * @return Lista de inteiros separados por virgula
	 */
	private static String listaDeInteiros(String valores)
	{
		StringBuilder lista = new StringBuilder();
		// Every part must parse as an int, so only digits and an optional sign reach the IN
		// clause. For example "1, 3,5" becomes "1,3,5". An empty string or an empty item, as in
		// "1,,2", throws NumberFormatException, and a null argument throws NullPointerException.
		for (String parte : valores.split(","))
		{
			if (lista.length() > 0)
				lista.append(",");
			lista.append(Integer.parseInt(parte.trim()));
		}
		return lista.toString();
	}
	
	/**
	 * Atualizar a flag para verificar se ja verificou se o certificado esta valido
	 * @param negEmpresa
	 * @param status S / N
	 * @return Saber se a gravação no banco foi bem sucedida 
	 */
	public boolean doAtualizarStatusConsultaCertificado(NegEmpresa negEmpresa, String status)
	{
		boolean atualizadoComSucesso = true;
		// Returns false only when building or running the statement throws. The boolean from
		// doExecutarSqlPadrao is not consulted, so a false result from it still reports true. A
		// null negEmpresa also ends up as false.
		try
		{						  
			//Exeutar SQL para Update
			String sql = "UPDATE PARAMETRO_SISTEMA SET "
					   + "  CERTIFICADO_VALIDO = '"+ texto(status) +"' "
					   + " WHERE "			  
					   + "	EMP_ID = '"+ texto(negEmpresa.getId()) + "'";

			//Executar SQL
			perPadrao.doExecutarSqlPadrao(sql.toString());	
				
		}
		catch(Exception e)
		{			
			atualizadoComSucesso = false;	
		}	
		
		return atualizadoComSucesso;
	}	
	
	/**
	 * Gravar o numero da NF do manifesto
	 * @param negEmpresa
	 * @param valorNf Numero da NF
	 * @return Saber se a gravação no banco foi bem sucedida 
	 */
	public boolean doInserirNumeroNfManifesto(NegEmpresa negEmpresa, String valorNf)
	{
		boolean atualizadoComSucesso = true;
		// Same contract as the certificate flag: only an exception yields false. The number is
		// stored as quoted text.
		try
		{						  
			//Exeutar SQL para Update
			String sql = "UPDATE PARAMETRO_SISTEMA SET "
					   + "  NUMERO_NF_MANIFESTO = '"+ texto(valorNf) +"' "
					   + " WHERE "			  
					   + "	EMP_ID = '"+ texto(negEmpresa.getId()) + "'";

			//Executar SQL
			perPadrao.doExecutarSqlPadrao(sql.toString());	
				
		}
		catch(Exception e)
		{			
			atualizadoComSucesso = false;	
		}	
		
		return atualizadoComSucesso;
	}	
	
	/**
	 * Inserir um pedido_danfe na base de dados
	 * @param negPedidoDanfe
	 * @return Negocio de pedido_danfe completamente preenchido
	 */	
	public NegDocumentoFiscal doInserirPedidoDanfe(NegDocumentoFiscal negPedidoDanfe)
	{
		// Stays 0 on any failure, and the returned object then carries id 0. That is how a caller
		// can tell the insert did not happen.
		int novoId = 0;
		
		// The id must be assigned before the VALUES list is built, because the INSERT reads it
		// back through getId(). Ids are numbered per company and route by getProximoID.
		try
		{
			//Criando construtor dos Values
			StringBuilder sql = new StringBuilder();
			String reemissao;
			// With no danfe object the key stays empty, so CHAVE is stored as an empty string
			// rather than NULL.
			String chave = "";
			
			//Gerar o ID do pedido danfe (Auto incremento por Rota da empresa)
			novoId = this.getProximoID(negPedidoDanfe);
			
			//Jogar o Id do pedido danfe no objeto pra persistir 
			negPedidoDanfe.setId(novoId);
			
			//Inserir 'S' ou 'N' no campo Reemissao de acordo com o valor booleano
			if(negPedidoDanfe.isReemiteNfe())
				reemissao = "S";
			else
				reemissao = "N";
			
			//Obter chave da nota  
			if(negPedidoDanfe.getDanfe() != null)
			   chave = negPedidoDanfe.getDanfe().getId();			
			
			//Exeutar SQL para Insert
			sql.append("INSERT INTO PEDIDO_DANFE ");
			// The column order must match the VALUES order below. MENSAGEM, LOG and
			// WEBSERVICE_INFO are quoted text, while ID_PEDIDO, ID, STATUS, ID_PEDIDO_PVDA and
			// NFE_TIPO are unquoted numbers.
			sql.append("(ID_EMPRESA, ID_ROTA, ID_CLIENTE, ID_PEDIDO, ID, STATUS, MENSAGEM, LOG, WEBSERVICE_INFO, REEMISSAO, ID_PEDIDO_PVDA, CHAVE, NFE_TIPO) ");
			sql.append(
					" VALUES " +
			" ('" + texto(negPedidoDanfe.getIdEmpresa()) 			 + "'," 	+
			"'" + texto(negPedidoDanfe.getIdRota()) 	 			 + "'," 	+
			"'" + texto(negPedidoDanfe.getIdCliente())              + "', " 	+
			negPedidoDanfe.getIdPedido() 			         + " , " 	+
			negPedidoDanfe.getId() 				             + " , " 	+
			negPedidoDanfe.getStatus() 			             + " ," 	+
			"'" + escaparAspas(negPedidoDanfe.getMensagem()) 	 + "'," 	+
			"'" + escaparAspas(negPedidoDanfe.getLog()) 		 + "'," 	+
			"'" + escaparAspas(negPedidoDanfe.getWebServiceInfo()) + "'," 	+
			"'" + reemissao		         		  	 + "',"		+
			negPedidoDanfe.getIdPedidoPvda() 		 + " ,"		+
			"'" + texto(chave) 						     + "' ,"    +
			negPedidoDanfe.getTipoDocumentoFiscal()  + ");"	
			);
						
			//Executar Insert
			if(perPadrao.doExecutarSqlPadrao(sql.toString()))
			{
				// The order is marked with EMITE_NFE_SIMPLIFICADA = 'S' only after the
				// PEDIDO_DANFE row is written. Any failure in that update is swallowed and does
				// not change the returned id.
				this.doAtualizarPedido(negPedidoDanfe);
			}
			else
			{
				novoId = 0;
			}
		}
		catch(Exception e)
		{			
			novoId = 0;	
		}	
		
		//Devolver a instancia do Pedido Danfe
		negPedidoDanfe.setId(novoId);
		return negPedidoDanfe;
	}	

	/**
	 * Atualizar um pedido_danfe na base de dados
	 * @param negPedidoDanfe
	 * @return Saber se a gravacao no banco foi bem sucedida
	 */	
	public boolean doAtualizarPedidoDanfe(NegDocumentoFiscal negPedidoDanfe)
	{
		// Only STATUS, MENSAGEM, WEBSERVICE_INFO, REEMISSAO, CHAVE and ID_PEDIDO_PVDA are
		// rewritten. The row is found by ID plus route and client, and LOG is written by a second
		// statement.
		boolean atualizadoComSucesso = true;
		String reemissao;
		String chave = "";
		
		
		//Inserir 'S' ou 'N' no campo Reemissao de acordo com o valor booleano
		if(negPedidoDanfe.isReemiteNfe())
			reemissao = "S";
		else
			reemissao = "N";
		
		//Obter chave da nota  
		if(negPedidoDanfe.getDanfe() != null)
		   chave = negPedidoDanfe.getDanfe().getId();		
		
		try
		{						  
			//Exeutar SQL para Update
			String sql = "UPDATE PEDIDO_DANFE SET "
					   + "  STATUS   		  	  =  "   + negPedidoDanfe.getStatus()   +  " "
					   + " , MENSAGEM 		  	  = '"  + escaparAspas(negPedidoDanfe.getMensagem()) + "', "
					   + " WEBSERVICE_INFO = '" + escaparAspas(negPedidoDanfe.getWebServiceInfo()) + "', "					
					   + " REEMISSAO 	  	  = '"  + reemissao 					  + "', "
					   + " CHAVE     	  	  = '"  + texto(chave)     					  + "', "
					   + " ID_PEDIDO_PVDA  =  "   + negPedidoDanfe.getIdPedidoPvda() + "  "					   
					   + " WHERE "			  
					   + "	ID = "   			  + negPedidoDanfe.getId() 	   	  + " AND "  
					   + "	ID_ROTA LIKE '"       + texto(negPedidoDanfe.getIdRota())  + "' AND "
					   + "	ID_CLIENTE LIKE '"    + texto(negPedidoDanfe.getIdCliente())  + "'"			 ;

		
			//Executar SQL
			if(!perPadrao.doExecutarSqlPadrao(sql.toString()))
			{					   
				atualizadoComSucesso = false;	
			}
			else
			{
				// LOG is written only after the main update succeeds. Its own result is ignored,
				// so the returned value reflects the first statement alone.
				this.doAtualizarLogPedidoDanfe(negPedidoDanfe);
			}
				
		}
		catch(Exception e)
		{			
			atualizadoComSucesso = false;	
		}	
		
		return atualizadoComSucesso;
	}
	
	
	/**
	 * Atualizar o log de um pedido_danfe na base de dados
	 * @param negPedidoDanfe
	 * @return Saber se a gravacao no banco foi bem sucedida
	 */	
	private boolean doAtualizarLogPedidoDanfe(NegDocumentoFiscal negPedidoDanfe)
	{
		// Updates just LOG, using the same ID, route and client key as doAtualizarPedidoDanfe.
		boolean atualizadoComSucesso = true;
		
		try
		{						  
			
			//Exeutar SQL para Update
			String sql = "UPDATE PEDIDO_DANFE SET "					   
					   + " LOG = '"   	  	  + escaparAspas(negPedidoDanfe.getLog()) + "' "
					   + " WHERE "			  
					   + "	ID = "   			  + negPedidoDanfe.getId() 	   	  + " AND "  
					   + "	ID_ROTA LIKE '"       + texto(negPedidoDanfe.getIdRota())  + "' AND "
					   + "	ID_CLIENTE LIKE '"    + texto(negPedidoDanfe.getIdCliente())  + "'"						;
		
			//Executar SQL
			if(!perPadrao.doExecutarSqlPadrao(sql.toString()))
			{					   
				atualizadoComSucesso = false;	
			}		
				
		}
		catch(Exception e)
		{			
			atualizadoComSucesso = false;	
		}	
		
		return atualizadoComSucesso;
	}
	
	/**
	 * Inserir um pedido_danfe_geo na base de dados
	 * @param negPedidoDanfeGeo 
	 * @return Negocio de pedido_danfe_geo completamente preenchido
	 */	
	public NegPedidoDanfeGeo doInserirPedidoDanfeGeo(NegPedidoDanfeGeo negPedidoDanfeGeo)
	{

		
		// Returns the same object on success and null when the insert fails or throws, so callers
		// must check for null. VALOR_TOTAL_GEO goes in unquoted using Java's double formatting,
		// for example 12.5.
		try
		{
			//VALORES
			String valores =
			" VALUES " +
			" ('" + texto(negPedidoDanfeGeo.getIdEmpresaPvda())      + "'," 	+
			"'" + texto(negPedidoDanfeGeo.getIdEmpresaGeo()) 	 	  + "',"   	+
			"'" + texto(negPedidoDanfeGeo.getIdRotaGeo()) 	 	      + "',"   	+
			"'" + texto(negPedidoDanfeGeo.getIdAtendimentoGeo()) 	  + "',"   	+
			"'" + texto(negPedidoDanfeGeo.getIdClienteGeo())         + "'," 	+
			"'" + texto(negPedidoDanfeGeo.getIdOperacaoGeo())        + "', " 	+
			negPedidoDanfeGeo.getIdPedidoDanfe() 	          + " , " 	+
			negPedidoDanfeGeo.getIdPedidoPvda() 			  + " , " 	+
			negPedidoDanfeGeo.getValorTotalGeo()              + "); "	;
			
			//Executar SQL
			if(!perPadrao.doExecutarSqlPadrao("INSERT INTO PEDIDO_DANFE_GEO (ID_EMPRESA_PVDA, ID_EMPRESA_GEO, ID_ROTA_GEO, ID_ATENDIMENTO_GEO, ID_CLIENTE_GEO,  ID_OPERACAO_GEO, ID_PEDIDO_DANFE, ID_PEDIDO_PVDA, VALOR_TOTAL_GEO) " + valores))
			{
				negPedidoDanfeGeo = null;
			}
		}
		catch(Exception e)
		{			
			negPedidoDanfeGeo = null;	
		}	
		
		return negPedidoDanfeGeo;
	}
	
	
	/**
	 * Lista de Pedidos fiscais por cliente 
	 * @param negCliente Objeto de cliente 
	 * @param nfeTipo Tipo de documento fiscal
	 * @return List<NegDocumentoFiscal> preenchida
	 */
	public List<NegDocumentoFiscal> getListaDePedidosDanfe(NegCliente negCliente, int nfeTipo)
	{
		// Returns an empty list when the client has no orders and null when anything throws. Each
		// order is looked up in PEDIDO_DANFE individually.
		List<NegDocumentoFiscal>  lista = new ArrayList<NegDocumentoFiscal>();
		//Obter lista de pedidos
		try
		{			
			List<NegPedido>           listaDePedidos = this.getListaDePedidos(negCliente);
		    NegPedido                 negPedido;
			NegDocumentoFiscal            negPedidoDanfe;
 
			
			if(listaDePedidos != null)
			{
				if(listaDePedidos.size() > 0)
				{
					// An order with no PEDIDO_DANFE row keeps TIPO_INDEFINIDO from
					// getInstanciaPedidoDanfe, so it is listed alongside those of the requested
					// type.
					for (int i = 0; i < listaDePedidos.size(); i++)
					{
						//Obter Pedido onde a posicao i da lista e setar
						negPedido = listaDePedidos.get(i);
						
						//Instanciar pedido danfe e preencher com status
						negPedidoDanfe = this.getPedidoDanfe(negPedido);
						
						//Inserir cliente para habilitar registro no log
						negPedidoDanfe.setNegCliente(negCliente);
						
						//Selecionar apenas o tipo de documento fiscal escolhido
						if(negPedidoDanfe.getTipoDocumentoFiscal() == nfeTipo || negPedidoDanfe.getTipoDocumentoFiscal() == NegDocumentoFiscal.TIPO_INDEFINIDO)
							//Adicionar Ped_Danfe na lista
						    lista.add(negPedidoDanfe);
					}
				}
			}			
		}
		catch (Exception e)
		{
			lista = null;
		}

		return lista;
	}
	
	
	/**
	 * Preencher uma lista com pedidos em contingencia
	 * @param negRota Rota
	 * @return Lista de NegDocumentoFiscal 
	 */
	public List<NegDocumentoFiscal> getListaDePedidosContingencia(NegRota negRota)
	{
		//Iniciar lista 
		List<NegDocumentoFiscal> lista = null;
		
		// Returns null, never an empty list, when no row matches or an exception occurs. Only
		// orders whose PEDIDO_DANFE row has NFE_TIPO 2 are listed, highest STATUS first.
		try
		{
		
			Cursor cr;
			int    indice  = 0;
			// The join keeps orders with MOTIVONC '0' that have a PEDIDO_DANFE row for the same
			// company, route, order and client.
			cr = perPadrao.doExecutarQuery(
					"PEDCAD, OPERACAO, PEDIDO_DANFE",
					new String[]
					{
					"PEDCAD._id AS ID_PEDIDO",
				    "PEDCAD.OPERACAO AS ID_OPERACAO",
					"OPERACAO.NOME", "PEDCAD.VALOR_TOT", "PEDCAD.DATAPEDIDO", "PEDCAD.EMITE_NFE_SIMPLIFICADA","PEDCAD.CLIENTE"},
					
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID" +
					" AND PEDCAD.ROTA     = OPERACAO.ROTA" +
					" AND PEDCAD.OPERACAO = OPERACAO._id" +
					
					" AND PEDCAD.EMP_ID   LIKE '" + texto(negRota.getNegEmpresa().getId()) + "'" +
					" AND PEDCAD.ROTA     LIKE '" + texto(negRota.getId()) + "'" +
					" AND PEDCAD.MOTIVONC LIKE '0'" +
					
					" AND PEDIDO_DANFE.ID_EMPRESA = PEDCAD.EMP_ID"+
					" AND PEDIDO_DANFE.ID_ROTA = PEDCAD.ROTA" +
					" AND PEDIDO_DANFE.ID_PEDIDO = PEDCAD._id " +
					" AND PEDIDO_DANFE.ID_CLIENTE = PEDCAD.CLIENTE " +
					" AND PEDIDO_DANFE.NFE_TIPO = 2 " 
					,null, null, null, "PEDIDO_DANFE.STATUS DESC") ;

			PerBuscaCliente       perBuscaCliente = null;
			NegDocumentoFiscal        NegDocumentoFiscal      = null;
			NegPedido             negPedido       = null;
			NegCliente            negCliente      = null;
			
			if (cr != null && cr.moveToFirst())
			{
				// indice is never changed, so this test always passes and the list is created
				// exactly when the cursor has a first row.
				if (indice == 0) {
					lista = new ArrayList<NegDocumentoFiscal>();
				}

				perBuscaCliente = new PerBuscaCliente(context);
				
				// getCount bounds the loop and moveToNext at the end advances the cursor. The
				// cursor is closed only on this path, after the last row.
				for (int i = 0; i < cr.getCount(); i++)
				{
					negPedido = new NegPedido();
					
					//Obter cliente
					negCliente = perBuscaCliente.getClienteBusca(negRota, cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
					
					//Obter pedido
				    negPedido.setIdEmpresa(negRota.getNegEmpresa().getId());
					negPedido.setIdRota(negRota.getId());
					
				    negPedido.setIdOperacao(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO")));
					negPedido.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
					negPedido.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO"))));
					// If the client lookup or this call throws, the empty catch returns the
					// entries added so far.
					negPedido.setNomeCliente(negCliente.getNomeFantasia());

					negPedido.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					negPedido.setDataCadastro(cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));
					negPedido.setEmiteDanfe(cr.getString(cr.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")));
					

					negPedido.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
					
					// getPedidoDanfe reloads the PEDIDO_DANFE row and its geo row for each order,
					// which adds two queries per listed row.
					NegDocumentoFiscal              = this.getPedidoDanfe(negPedido);
					NegDocumentoFiscal.setNegCliente(negCliente);
					
					//Adicionar Ped_Danfe na lista 
					lista.add(NegDocumentoFiscal);
					cr.moveToNext();
				}

				// close the cursor
				cr.close();
			}	      
		}
		catch (Exception e) 
		{
		}		
		
		return lista;
	}
	
	/**
	 * Devolver um pedido_danfe do banco de dados a partir de um pedido
	 * @param negPedido
	 * @return Pedido_Danfe preenchido 
	 */
	private NegDocumentoFiscal getPedidoDanfe(NegPedido negPedido)
	{
		//Iniciar instancia de Pedido_Danfe
		NegDocumentoFiscal negPedidoDanfe = this.getInstanciaPedidoDanfe(negPedido);
		
		//Consultar informacoes no sqlite   
		try
		{
			// The object is pre-filled with defaults, so this method never returns null. When no
			// PEDIDO_DANFE row exists, the caller sees id 0, status 0 and TIPO_INDEFINIDO.
			Cursor cr;
			// Only the first matching row is read.
			cr = perPadrao.doExecutarQuery(
			"PEDIDO_DANFE", 
			new String[] {"ID", "STATUS", "LOG", "MENSAGEM", "WEBSERVICE_INFO", "REEMISSAO", "ID_PEDIDO_PVDA", "NFE_TIPO"}, 
			" 	  ID_EMPRESA  LIKE '" + texto(negPedido.getIdEmpresa()) + "'" +
			" AND ID_ROTA     LIKE '" + texto(negPedido.getIdRota())    + "'" +
			" AND ID_CLIENTE  LIKE '" + texto(negPedido.getIdCliente()) + "'" +
			" AND ID_PEDIDO       = " + negPedido.getId() + ""
			, null, null, null, null);		
			
			if (cr != null && cr.moveToFirst())
			{				
				
				negPedidoDanfe.setLog          (cr.getString(cr.getColumnIndexOrThrow("LOG")));
				negPedidoDanfe.setMensagem     (cr.getString(cr.getColumnIndexOrThrow("MENSAGEM")));
				negPedidoDanfe.setWebServiceInfo (cr.getString(cr.getColumnIndexOrThrow("WEBSERVICE_INFO")));
				boolean reemissao;
				// Any value other than "S" means false. A NULL REEMISSAO makes equals throw, and
				// the catch then returns the object with LOG, MENSAGEM and WEBSERVICE_INFO set and
				// no geo data.
				if (cr.getString(cr.getColumnIndexOrThrow("REEMISSAO")).equals("S"))
					reemissao = true;
				else
					reemissao = false;
				
				negPedidoDanfe.setReemiteNfe(reemissao);
				negPedidoDanfe.setId                    (srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID"))));
				negPedidoDanfe.setStatus                      (srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("STATUS"))));
				negPedidoDanfe.setIdPedidoPvda         (srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO_PVDA"))));
				negPedidoDanfe.setTipoDocumentoFiscal     ((srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("NFE_TIPO")))));

				//Fechar cursor
				cr.close();
			}

			//Obter pedido_Danfe_Geo
		   negPedidoDanfe.setNegPedidoDanfeGeo(this.getPedidoDanfeGeo(negPedidoDanfe));		   
		}
		catch (Exception e)
		{
		}
		
		return negPedidoDanfe;
	}		
	
	
	
	/**
	 * Obter referencia na tabela auxiliar para controlar o pedido no Geo .
	 * @param negPedidoDanfe
	 * @return NegPedidoDanfeGeo
	 */
	private NegPedidoDanfeGeo getPedidoDanfeGeo(NegDocumentoFiscal negPedidoDanfe)
	{
		//Iniciar objeto como nulo
		NegPedidoDanfeGeo    negPedidoDanfeGeo = null;

		try
		{
			//Criar cursor
			Cursor cr;
			// Returns null when no geo row matches. The lookup also runs when no danfe row was
			// found, in which case it uses id 0.
			cr = perPadrao.doExecutarQuery(
			"PEDIDO_DANFE_GEO", 
			new String[] {"ID_EMPRESA_PVDA", "ID_EMPRESA_GEO", "ID_ATENDIMENTO_GEO", "ID_ROTA_GEO", "ID_CLIENTE_GEO", "ID_OPERACAO_GEO",  "ID_PEDIDO_DANFE", "ID_PEDIDO_PVDA", "VALOR_TOTAL_GEO"}, 
			"     ID_PEDIDO_DANFE  = " + negPedidoDanfe.getId()    + 
			" AND ID_EMPRESA_PVDA = '"  + texto(negPedidoDanfe.getIdEmpresa())  + "'" +
			" AND ID_ROTA_GEO LIKE '"  + texto(negPedidoDanfe.getIdRota()) + "'"
			, null, null, null, null);	
			
			//Se a consulta não estiver nula preencher o objeto
			if (cr != null && cr.moveToFirst())
			{
				//Instancia negPedidoDanfeGeo
				negPedidoDanfeGeo = new NegPedidoDanfeGeo();
				
				//Preencher objeto
			    negPedidoDanfeGeo.setIdEmpresaPvda(cr.getString(cr.getColumnIndexOrThrow("ID_EMPRESA_PVDA")));
			    negPedidoDanfeGeo.setIdEmpresaGeo(cr.getString(cr.getColumnIndexOrThrow("ID_EMPRESA_GEO")));
			    negPedidoDanfeGeo.setIdRotaGeo(cr.getString(cr.getColumnIndexOrThrow("ID_ROTA_GEO")));
			    negPedidoDanfeGeo.setIdAtendimentoGeo(cr.getString(cr.getColumnIndexOrThrow("ID_ATENDIMENTO_GEO")));
			    negPedidoDanfeGeo.setIdClienteGeo(cr.getString(cr.getColumnIndexOrThrow("ID_CLIENTE_GEO")));
			    negPedidoDanfeGeo.setIdOperacaoGeo(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO_GEO")));
			    negPedidoDanfeGeo.setIdPedidoPvda(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO_PVDA"))));			
			    negPedidoDanfeGeo.setIdPedidoDanfe(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO_DANFE"))));
			    negPedidoDanfeGeo.setValorTotalGeo(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOTAL_GEO"))));			
			
			  //Fechar cursor
			    cr.close();
			}
				
		}
		catch (Exception e)
		{
		}
		
		return negPedidoDanfeGeo;
	}	
	
	/**
	 * Devolver a instancia completa da classe pedido_danfe
	 * @param negPedido
	 * @return Negocio de pedido_danfe
	 */
	private NegDocumentoFiscal getInstanciaPedidoDanfe(NegPedido negPedido)
	{
		// These are the defaults for an order without a PEDIDO_DANFE row. Id 0 marks it as
		// unsaved, and TIPO_INDEFINIDO lets getListaDePedidosDanfe keep it under any requested
		// type.
		NegDocumentoFiscal negPedidoDanfe = new NegDocumentoFiscal();		
		negPedidoDanfe.setNegPedido(negPedido);
		negPedidoDanfe.setIdCliente(negPedido.getIdCliente());
		negPedidoDanfe.setIdEmpresa(negPedido.getIdEmpresa());
		negPedidoDanfe.setIdRota   (negPedido.getIdRota());
		negPedidoDanfe.setIdPedido (negPedido.getId());
		negPedidoDanfe.setId       (0);		
		negPedidoDanfe.setStatus   (0);		
		negPedidoDanfe.setLog      ("");	
		negPedidoDanfe.setMensagem (""); 
		negPedidoDanfe.setWebServiceInfo ("");
		negPedidoDanfe.setTipoDocumentoFiscal(NegDocumentoFiscal.TIPO_INDEFINIDO);
		return negPedidoDanfe;
	}
	
	/*------------------Obtencao de lista de pedidos por cliente--------------*/
	/**
	 * obter lista de pedidos gerados para um cliente
	 * @param negCliente 
	 * @return Lista de pedido preenchida ou null se nao encontrar pedido algum 
	 */
	private List<NegPedido> getListaDePedidos(NegCliente negCliente)
	{
		//Iniciar lista 
		List<NegPedido> lista = null;
		
		// Returns null, not an empty list, when the client has no orders or the query throws.
		// getListaDePedidosDanfe checks for that null.
		try
		{
		
			Cursor cr;
			int    indice  = 0;
			cr = perPadrao.doExecutarQuery(
					"PEDCAD, OPERACAO",
					new String[]
					{
					   "PEDCAD._id AS ID_PEDIDO",
				     "PEDCAD.OPERACAO AS ID_OPERACAO",
				     "OPERACAO.NOME", 
				     "PEDCAD.VALOR_TOT", 
				     "PEDCAD.DATAPEDIDO", 
				     "PEDCAD.EMITE_NFE_SIMPLIFICADA"
				  },
					
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID" +
					" AND PEDCAD.ROTA     = OPERACAO.ROTA" +
					" AND PEDCAD.OPERACAO = OPERACAO._id" +
					
					" AND PEDCAD.EMP_ID   LIKE '" + texto(negCliente.getNegRota().getNegEmpresa().getId()) + "'" +
					" AND PEDCAD.ROTA     LIKE '" + texto(negCliente.getNegRota().getId())                 + "'" +					
					" AND PEDCAD.CLIENTE  LIKE '" + texto(negCliente.getId())                              + "'" +
					" AND PEDCAD.MOTIVONC LIKE '0'"
					,null, null, null, null);

			NegPedido negPedido  = null;
			
			if (cr != null && cr.moveToFirst())
			{
				if (indice == 0) {
					lista = new ArrayList<NegPedido>();
				}

				for (int i = 0; i < cr.getCount(); i++) {
											
					//Instanciar pedido 
					negPedido = new NegPedido();
					
					/*-------------Obter pedido-------------*/
				    negPedido.setIdEmpresa(negCliente.getNegRota().getNegEmpresa().getId());
					negPedido.setIdRota(negCliente.getNegRota().getId());
					
				    negPedido.setIdOperacao(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO")));
					// The client id and name come from negCliente, not the cursor. This method
					// uses getNome, whereas the route-wide lists use getNomeFantasia.
					negPedido.setIdCliente(negCliente.getId());
					negPedido.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO"))));
					negPedido.setNomeCliente(negCliente.getNome());

					negPedido.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					negPedido.setDataCadastro(cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));
					negPedido.setEmiteDanfe(cr.getString(cr.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")));
					

					negPedido.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
					
					//Adicionar pedido 
					lista.add(negPedido);
					cr.moveToNext();
				}

				// close the cursor
				cr.close();
			}	      
		}
		catch (Exception ex) 
		{
		}		
				
		return lista;
		
	}
	
	
	/**
	 * Atualizar id_pedido_pvda deste pedido_danfe_geo
	 * @param negPedidoDanfe Pedido Danfe que possue um Pedido Danfe Geo 
	 * @return Saber se a gravacao no banco foi bem sucedida
	 */
	public boolean doAtualizarIdPedidoPvdaPedidoDanfeGeo(NegDocumentoFiscal negPedidoDanfe)
	{
		boolean atualizado = true;
		
		// getNegPedidoDanfeGeo must be set. If it is null, the NullPointerException is caught and
		// false is returned.
		try
		{
			
			//Valor pedido
			String valorPedidoPvda = "ID_PEDIDO_PVDA = "    + negPedidoDanfe.getNegPedidoDanfeGeo().getIdPedidoPvda();
			// The geo row is keyed by danfe id, company and route, matching getPedidoDanfeGeo.
			String condicaoPedidoDanfe = " ID_PEDIDO_DANFE = "+ negPedidoDanfe.getId();
			String condicaoEmpresa = " AND ID_EMPRESA_PVDA LIKE '"+ texto(negPedidoDanfe.getIdEmpresa()) + "'";
			String condicaoRota = " AND ID_ROTA_GEO LIKE '"  + texto(negPedidoDanfe.getIdRota()) + "'";
			//Atualizar pedido e executar SQL
			if(!perPadrao.doExecutarSqlPadrao("UPDATE PEDIDO_DANFE_GEO SET " + valorPedidoPvda + " WHERE " + condicaoPedidoDanfe + condicaoEmpresa + condicaoRota))
			{
				atualizado = false;
			}
		}
		catch(Exception e)
		{			
			atualizado = false;	
		}	
		
		return atualizado;		
		
	}
	
	/**
	 * Atualizar o status de emissao de danfe para o pedido
	 * @param negPedidoDanfe
	 */
	private void doAtualizarPedido(NegDocumentoFiscal negPedidoDanfe)
	{
		try
		{
		
			//Instanciar
			StringBuilder sql = new StringBuilder();
			
			//Limpar
			sql.delete(0, sql.length());
			
			//Update no pedido
			sql.append("UPDATE PEDCAD SET ");
			sql.append("  EMITE_NFE_SIMPLIFICADA = 'S'");
			// The order is matched by company, route, client and PEDCAD._id, which is the danfe's
			// ID_PEDIDO.
			sql.append(" WHERE EMP_ID  LIKE '" + texto(negPedidoDanfe.getIdEmpresa()) + "'" +
					   " AND ROTA    LIKE '"   + texto(negPedidoDanfe.getIdRota())    + "'" +
					   " AND CLIENTE LIKE '"   + texto(negPedidoDanfe.getIdCliente()) + "'" +
					   " AND _id         = "   + negPedidoDanfe.getIdPedido()		  
			);			
			
			//Atualizar pedido e executar SQL
			perPadrao.doExecutarSqlPadrao(sql.toString());			
			
		}
		catch(Exception e)
		{			
			
		}
	
	}	
	
	
	/*------------------Obtencao de Id--------------*/
	/*
	 * Obter o proximo ID de pedido_danfe por empresa e rota
	 * 
	 * 
	 * @return: int
	 */
	private int getProximoID(NegDocumentoFiscal negPedidoDanfe)
	{
		//Iniciar código
		int cod = 0;
		
		//Consultar max id
		try
		{				 
			//Consultar maior ID
			Cursor cr = perPadrao.doExecutarQuery("PEDIDO_DANFE", 
				new String[] {"MAX(ID) AS COD"}, 
				"ID_EMPRESA LIKE '" + texto(negPedidoDanfe.getIdEmpresa()) + "'" + " AND " +
				"ID_ROTA    LIKE '" +  texto(negPedidoDanfe.getIdRota())     + "'"
				, null, null, null, null);	
			
			
			// Ids are counted per company and route: the highest existing ID plus one, so 7 gives
			// 8. When the query returns no row or throws, cod stays 0 and the result is 1.
			if (cr != null && cr.moveToFirst())
			{
				cod = srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("COD")));
				cr.close();
			}
		}
		catch(Exception e)
		{
		}
		
		//Se nao existir nenhum registro retornar zero + 1
		cod++;

		return cod;
	}


	
	/**
	 * Lista de Pedidos fiscais por Rota/Data/Tipo
	 * @param negRota Rota
	 * @param tipo Status dos documentos fiscais, separados por virgula
	 * @param data Data do pedido
	 * @return List<NegDocumentoFiscal> preenchida
	 */
	public List<NegDocumentoFiscal> getListaDePedidosTipoRota(NegRota negRota, String tipo, String data)
	{
		// tipo is a comma-separated list of STATUS values such as "1,3". A malformed list throws
		// inside listaDeInteiros, and the method returns null. data must equal PEDCAD.DATA
		// exactly.
		Cursor cr;
		int    indice  = 0;
		List<NegDocumentoFiscal>  lista          = null;
		//Obter lista de pedidos
		try
		{			
			NegPedido                 negPedido      = null;
			NegDocumentoFiscal        negPedidoDanfe = null;		
			NegCliente                negCliente     =null;
			PerBuscaCliente perBuscaCliente = null;
			
			cr = perPadrao.doExecutarQuery(
					"PEDCAD, OPERACAO, PEDIDO_DANFE",
					new String[]
					{
					"PEDCAD._id AS ID_PEDIDO",
				    "PEDCAD.OPERACAO AS ID_OPERACAO",
					"OPERACAO.NOME", "PEDCAD.VALOR_TOT", "PEDCAD.DATAPEDIDO", "PEDCAD.EMITE_NFE_SIMPLIFICADA","PEDCAD.CLIENTE",
					"PEDIDO_DANFE.STATUS STATUS"},
					
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID" +
					" AND PEDCAD.ROTA     = OPERACAO.ROTA" +
					" AND PEDCAD.OPERACAO = OPERACAO._id" +
					
					" AND PEDCAD.EMP_ID   LIKE '" + texto(negRota.getNegEmpresa().getId()) + "'" +
					" AND PEDCAD.ROTA     LIKE '" + texto(negRota.getId()) + "'" +
					" AND PEDCAD.MOTIVONC LIKE '0'" +
					
					" AND PEDIDO_DANFE.ID_EMPRESA = PEDCAD.EMP_ID"+
					" AND PEDIDO_DANFE.ID_ROTA = PEDCAD.ROTA" +
					" AND PEDIDO_DANFE.ID_PEDIDO = PEDCAD._id " +
					" AND PEDIDO_DANFE.ID_CLIENTE = PEDCAD.CLIENTE " +
					" AND PEDCAD.DATA = '"+texto(data)+"' " +
					" AND PEDIDO_DANFE.STATUS in "+"("+ listaDeInteiros(tipo) + ")"
					,null, null, null, "PEDIDO_DANFE.STATUS DESC");				
			
			if(cr != null)
			{
				if (cr.moveToFirst())
				{
					// indice is never changed, so the list is created exactly when the cursor has
					// a first row. Otherwise the method returns null.
					if (indice == 0) {
						lista = new ArrayList<NegDocumentoFiscal>();
					}

					perBuscaCliente = new PerBuscaCliente(context);
					for (int i = 0; i < cr.getCount(); i++)
					{
						negPedido = new NegPedido();

						//Obter cliente
						negCliente = perBuscaCliente.getClienteBusca(negRota, cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));							
						
						//Obter pedido
					    negPedido.setIdEmpresa(negRota.getNegEmpresa().getId());
						negPedido.setIdRota(negRota.getId());
						
					    negPedido.setIdOperacao(cr.getString(cr.getColumnIndexOrThrow("ID_OPERACAO")));
						negPedido.setIdCliente(cr.getString(cr.getColumnIndexOrThrow("CLIENTE")));
						negPedido.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("ID_PEDIDO"))));
						// If this throws, the empty catch returns the entries added so far.
						negPedido.setNomeCliente(negCliente.getNomeFantasia());

						negPedido.setNomeOperacao(cr.getString(cr.getColumnIndexOrThrow("NOME")));
						negPedido.setDataCadastro(cr.getString(cr.getColumnIndexOrThrow("DATAPEDIDO")));
						negPedido.setEmiteDanfe(cr.getString(cr.getColumnIndexOrThrow("EMITE_NFE_SIMPLIFICADA")));
						

						negPedido.setValorTotal(srvFuncoes.converterStringToDouble(cr.getString(cr.getColumnIndexOrThrow("VALOR_TOT"))));
						
						
						// The STATUS read by getPedidoDanfe is overwritten just after with the
						// STATUS from this joined row.
						negPedidoDanfe = this.getPedidoDanfe(negPedido);
						
						//Atualizar status
						negPedidoDanfe.setStatus(cr.getInt(cr.getColumnIndexOrThrow("STATUS")));
						
						negPedidoDanfe.setNegCliente(negCliente);
						
						//Adicionar Ped_Danfe na lista
					    lista.add(negPedidoDanfe);
						cr.moveToNext();
					}
					
					// close the cursor
					cr.close();
				}				
			}			
		}
		catch (Exception e)
		{
		}

		return lista;
	}
	
	/**
	 * Listar Datas nas quais existem documentos emitidos na Base de Dados
	 * @param negRota
	 * @return Lista de Strings com as datas
	 */
	public List<String> getDatasDocEmitidos(NegRota negRota)
	{
		Cursor cr;
		int    indice  = 0;
		List<String> lista      = null;
		//Obter lista de pedidos
		try
		{			
			// Lists the distinct dates of orders that have a PEDIDO_DANFE row. Returns null when
			// there are none or the query throws.
			cr = perPadrao.doExecutarQuery(
					"PEDCAD, OPERACAO, PEDIDO_DANFE",
					new String[]
					{
					"DISTINCT PEDCAD.DATA DATA"},
					
					"     PEDCAD.EMP_ID   = OPERACAO.EMP_ID" +
					" AND PEDCAD.ROTA     = OPERACAO.ROTA" +
					" AND PEDCAD.OPERACAO = OPERACAO._id" +
					
					" AND PEDCAD.EMP_ID   LIKE '" + texto(negRota.getNegEmpresa().getId()) + "'" +
					" AND PEDCAD.ROTA     LIKE '" + texto(negRota.getId()) + "'" +
					" AND PEDCAD.MOTIVONC LIKE '0'" +
					
					" AND PEDIDO_DANFE.ID_EMPRESA = PEDCAD.EMP_ID"+
					" AND PEDIDO_DANFE.ID_ROTA = PEDCAD.ROTA" +
					" AND PEDIDO_DANFE.ID_PEDIDO = PEDCAD._id " +
					" AND PEDIDO_DANFE.ID_CLIENTE = PEDCAD.CLIENTE " 
					
					,null, null, null, "PEDIDO_DANFE.STATUS DESC");				
			
			if(cr != null)
			{
				if (cr.moveToFirst())
				{
					if (indice == 0) {
						lista = new ArrayList<String>();
					}

					for (int i = 0; i < cr.getCount(); i++)
					{
					
						//Adicionar data na lista
					    lista.add(cr.getString(cr.getColumnIndexOrThrow("DATA")));
						cr.moveToNext();
					}
					
					// close the cursor
					cr.close();
				}				
			}			
		}
		catch (Exception e)
		{
		}

		return lista;		
	}
	
	
	
	/**
	 * Buscar numero do manifesto de acordo com a rota selecionada.
	 * @param negRota
	 * @return Numero do Manifesto
	 */
	public String getNumeroManifesto(NegRota negRota)
	{
		// Returns the empty string when no INFO_NFE row matches or the query throws. Only the
		// first row is read.
		String       numeroPedido  = "";

		try
		{
			//Consultar manifesto
			Cursor cr = perPadrao.doExecutarQuery("INFO_NFE", new String[] {"MANIFESTO"},
			"EMP_ID LIKE '"+ texto(negRota.getNegEmpresa().getId()) + "'" + " AND " +
			"ROTA    LIKE '"+ texto(negRota.getId()) 				 + "'"
			, null, null, null, null);	
			
			if (cr != null  && cr.moveToFirst())
			{
				numeroPedido = cr.getString(cr.getColumnIndexOrThrow("MANIFESTO"));
				
				//Fechar consulta
				cr.close();						
			}			
		}
		catch (Exception e)
		{
		}
		
		return numeroPedido;
		
	}	
}
