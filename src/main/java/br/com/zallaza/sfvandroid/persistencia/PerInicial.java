/*
 * Reads and rewrites the local SQLite data the startup flow needs. Companies, routes, system
 * parameters and message lists come back through PerPadrao.doExecutarQuery, while inserts,
 * deletes, drops and creates all go through PerPadrao.doExecutarScriptsNovos as raw SQL text. A
 * data load reaches the tables either from a text file of INSERT statements, read line by line in
 * doAtualizarDadosCargaLocal, or one statement at a time through doAtualizarDadosViaWS.
 * doRecriarEstruturaBanco calls doDropTables and then recreates every table with CREATE TABLE IF
 * NOT EXISTS, so the table names and column orders it declares are the ones the queries and
 * positional inserts here depend on. Nearly every method catches all exceptions and reports
 * failure only through its return value: null, an empty list, false, zero or a message string.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.servico.srvConexaoBD;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.view.InicialView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one Context. The fields below are shared by every call on the instance, so
 * two loads running on one instance at the same time would overwrite each other's current line and
 * line counter.
 */
public class PerInicial {


	boolean vazio = true;
	/**
	 * Set only in the catch of doRecriarEstruturaBanco and never reset in this class. After one
	 * failed rebuild, the same instance keeps returning that error text, even from later rebuilds
	 * that succeed. An empty string means no rebuild on this instance has failed.
	 */
	String resultado = "";
	/**
	 * Holds the line doAtualizarDadosCargaLocal is processing. After the read loop ends normally
	 * it is null, because the loop condition stores readLine's end-of-file result here.
	 */
	String linha = "";
	/**
	 * Name of the load file found by srvFuncoes.localizarArquivoCarga; an empty value means no
	 * file was found. The file is opened inside the directory given by
	 * srvFuncoes.retornarDiretorioCarga.
	 */
	String nomeArqCarga = "";
	/**
	 * Counts the non-empty lines read by the current load and is quoted in the insert error
	 * message. It is set back to 0 at the end of every load, success or failure, so the next load
	 * starts counting from 1.
	 */
	int nrLinha = 0;
	/**
	 * Context handed to PerPadrao, to the srvFuncoes IMEI lookup and to the srvConexaoBD
	 * connection opened in getTipoDaColuna.
	 */
	Context context = null;
	/**
	 * Query and script executor used by every method except getTipoDaColuna, which opens its own
	 * connection through srvConexaoBD.
	 */
	PerPadrao perPadrao = null;

	/**
	 * Both fields are set here and never reassigned in this class, so every method works against
	 * the same PerPadrao built from this context.
	 */
	public PerInicial(Context context) {
		this.context = context;
		perPadrao     = new PerPadrao(context);
	}

	/**
	 * Retorna uma classe do tipo NegParametroSistema de uma empresa
	 * @param negEmpresa
	 * @return
	 */
	public NegParametroSistema getParametroSistema(NegEmpresa negEmpresa){
		// Stays null when the query throws or finds no PARAMETRO_SISTEMA row for the company, so
		// callers cannot tell those two cases apart. If a column lookup throws after the object is
		// created, the catch returns that object with only the setters that ran before the failure
		// applied.
		NegParametroSistema negParametroSistema = null;
		try {
			// The first projection element packs DISTINCT and two column names into one string;
			// the lookups below still address each column by its own name. The company id sits
			// inside a LIKE with no wildcard of its own. In SQLite that matches the whole value
			// while ignoring ASCII case, and any % or _ inside an id would act as a wildcard.
			Cursor cr = this.perPadrao.doExecutarQuery(
					"PARAMETRO_SISTEMA",
					new String[] { 
							"DISTINCT DATA_HORA_CARGA_SFV, CERTIFICADO_VALIDO",
							"NUMERO_NF_MANIFESTO",
							"DATA_CARGA_SFV_COMP"},
					" EMP_ID LIKE '" + negEmpresa.getId()+ "'",
					null,
					null,
					null,
					null);
			// Verifica se existem parâmetros
			if (cr != null && cr.moveToFirst()) {
				// Only the first returned row is read. doPersistirLogCarga adds a row on every
				// call, so a company can hold several, and with no ORDER BY the row SQLite happens
				// to return first is the one used.
				negParametroSistema = new NegParametroSistema();
				negParametroSistema.setNegEmpresa(negEmpresa);
				negParametroSistema.setDataHoraCargaSfv(cr.getString(cr.getColumnIndexOrThrow("DATA_HORA_CARGA_SFV")));
				negParametroSistema.setCertificadoValido(cr.getString(cr.getColumnIndexOrThrow("CERTIFICADO_VALIDO")));
				negParametroSistema.setNumeroNfManifesto(cr.getString(cr.getColumnIndexOrThrow("NUMERO_NF_MANIFESTO")));
				negParametroSistema.setDataHoraCargaSfvFull(cr.getString(cr.getColumnIndexOrThrow("DATA_CARGA_SFV_COMP")));
				negParametroSistema.setCarregaParametros(true);
				// The device IMEI is looked up on every call; it is not stored in
				// PARAMETRO_SISTEMA.
				negParametroSistema.setImei(srvFuncoes.retornarImeiDispositivo(context));
				cr.close();
			}
		} catch (Exception e) {

		}
		return negParametroSistema;
	}


	/**
	 * Records a data load by appending one PARAMETRO_SISTEMA row for the company. Earlier rows are
	 * kept, so the table grows by one row per call. Any exception is caught and dropped, so the
	 * caller cannot tell whether the row was written.
	 */
	public void doPersistirLogCarga(NegEmpresa negEmpresa){
		try {
			// The VALUES list has no column names and is matched by position to the
			// PARAMETRO_SISTEMA definition in doRecriarEstruturaBanco. The positions are: EMP_ID;
			// DATA_HORA_CARGA_SFV from InicialView.dataCorreta; empty CERTIFICADO_VALIDO and
			// NUMERO_NF_MANIFESTO; and the current date and time in DATA_CARGA_SFV_COMP. A column
			// added to that table needs a value here too, or SQLite rejects the insert for a count
			// mismatch.
			String qry = "INSERT INTO PARAMETRO_SISTEMA VALUES ('"+negEmpresa.getId()+"','"+InicialView.dataCorreta+"','','', '" + srvFuncoes.retornarDataHoraAtual() +"');";
			perPadrao.doExecutarScriptsNovos(qry);
		} catch (Exception e) {

		}
	}

	/**
	 * Retorna um list do tipo NegEmpresa com todas as empresas contidas no
	 * banco de dados
	 * @return
	 */
	public List<NegEmpresa> getListaDeEmpresas() {
		// Never returns null. An empty list comes back both when EMPRESA has no rows and when the
		// query throws, and rows read before a failure stay in the list.
		List<NegEmpresa> lista = new ArrayList<NegEmpresa>();
		// The sort key left-pads _id with ten zeros and keeps the last ten characters, so text ids
		// sort in numeric order. For example, "2" becomes "0000000002" and "10" becomes
		// "0000000010", putting 2 before 10, where plain text order would put "10" first. Ids
		// longer than ten characters sort by their last ten only.
		try {
			// Retorna informações da empresa			
			Cursor cr = this.perPadrao.doExecutarQuery(
					"EMPRESA", new String[] { "_id", "EMP_NOME",
						"EMP_CNPJ",  "EMP_CIDADE",
						"EMP_UF"}, null, null, null, null, "substr('0000000000' || _id, -10, 10)");
			if (cr != null && cr.moveToFirst()) {
				// moveToFirst above already placed the cursor on row 0, and each pass moves one
				// row forward, so exactly getCount rows are read, in the sort order.
				for (int i = 0; i < cr.getCount(); i++) {
					// Instancia a classe NegEmpresa e seta todos os atributos
					NegEmpresa negEmpresa = new NegEmpresa();
					// getString returns the id as text whether _id holds text or an integer, so
					// this read works under either EMPRESA definition that getTipoDaColuna checks
					// for.
					negEmpresa.setId(cr.getString(cr.getColumnIndexOrThrow("_id")));
					negEmpresa.setNome(cr.getString(cr.getColumnIndexOrThrow("EMP_NOME")));
					negEmpresa.setCnpj(cr.getString(cr.getColumnIndexOrThrow("EMP_CNPJ")));
					negEmpresa.setCidade(cr.getString(cr.getColumnIndexOrThrow("EMP_CIDADE")));
					negEmpresa.setUf(cr.getString(cr.getColumnIndexOrThrow("EMP_UF")));
					lista.add(negEmpresa);
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			
		}
		return lista;
	}

	/**
	 * Retorna um list do tipo NegRota com todas as rotas contidas no banco de
	 * dados
	 * @param negEmpresa
	 * @return
	 */
	public List<NegRota> getListaDeRotas(NegEmpresa negEmpresa) {
		// Lists the ROTA and NOME of every ARQIDE01 row for the company, in no set order since no
		// ORDER BY is given. The result is empty when there are none or the query throws, never
		// null.
		List<NegRota> lista = new ArrayList<NegRota>();
		try {
			// Retorna informações da rota
			Cursor cr = this.perPadrao.doExecutarQuery(
					"ARQIDE01", new String[] { "ROTA","NOME" },
					" EMP_ID" + " LIKE '" + negEmpresa.getId() + "'", null,
					null, null, null);
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					// Instancia a classe NegRota e seta todos os atributos
					NegRota negRota = new NegRota();
					// Every route gets the same negEmpresa instance that was passed in, so a
					// change made to the company through one route is seen through all of them and
					// by the caller.
					negRota.setNegEmpresa(negEmpresa);
					negRota.setId(cr.getString(cr.getColumnIndexOrThrow("ROTA")));
					negRota.setNome(cr.getString(cr.getColumnIndexOrThrow("NOME")));
					lista.add(negRota);
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			
		}
		return lista;
	}

	/**
	 * Verifica se a Empresa tem a carga de dados obrigatoria
	 * @param negRota
	 * @return
	 */
	public boolean isCagaDeDadosObrigatoria(NegRota negRota) {
		// Only the route's company id is used in the filter; the route id plays no part. Every
		// route of a company therefore gets the same answer, decided by the first ARQIDE01 row
		// SQLite returns for that company.
		boolean valida = false;
		try {
			// Retorna o parâmetro de carga obrigatória da empresa
			Cursor cr = this.perPadrao.doExecutarQuery(
					"ARQIDE01", new String[] { "CARGA_DE_DADOS_OBRIGATORIA" },
					"     EMP_ID" + " LIKE '" + negRota.getNegEmpresa().getId()
							+ "'", null, null, null, null);
			if (cr != null && cr.moveToFirst()) {
				// True only for exactly "S"; "s", "N" or an empty string give false. A NULL column
				// makes getString return null, so equals throws, and the catch turns that into
				// false.
				valida = (cr.getString(cr.getColumnIndexOrThrow("CARGA_DE_DADOS_OBRIGATORIA")).equals("S")) ? true
						: false;
				cr.close();
			}
		} catch (Exception e) {
			
		}
		return valida;
	}

	/**
	 * Retorna uma lista de String, apenas dados dos nodes pais das mensagens
	 * ordenadas por _id
	 * @param negRota
	 * @return
	 */
	public List<String> getConteudoNodePai(NegRota negRota) {
		// Returns the ASSUNTO of each MENSAGEM row for the route's company and route, ordered by
		// _id. getConteudoNodeFilho runs the same filter and order for TEXTO, so position i in
		// both lists refers to the same message, as long as the table is not changed between the
		// two calls.
		List<String> listaNodePai = new ArrayList<String>();
		try {
			// Retorna todas as mensagens da tabela passando a empresa e a rota
			// como parâmetro para a consulta
			Cursor cr = this.perPadrao.doExecutarQuery("MENSAGEM",
					new String[] { "ASSUNTO" }, "     EMP_ID LIKE '"
							+ negRota.getNegEmpresa().getId() + "' AND ROTA   LIKE '"
							+ negRota.getId() + "'", null, null, null, "_id");
			// Verifica se existem mensagens
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					// Seta o nodePai						
					listaNodePai.add(cr.getString(cr.getColumnIndexOrThrow("ASSUNTO")));					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			// Unlike the company and route lists, a failed query yields null here rather than an
			// empty list, so callers must test for null before iterating. An empty list means the
			// route has no messages.
			listaNodePai = null;			
		}
		return listaNodePai;
	}
	
	
	/**
	 * Retorna uma lista de String com dados dos nodes filhos das mensagens
	 * ordenadas por _id
	 * @param negRota
	 * @return
	 */
	public List<String> getConteudoNodeFilho(NegRota negRota) {
		// TEXTO counterpart of getConteudoNodePai, with the same filter and _id order so the two
		// lists line up index by index. It is empty when there are no messages and null when the
		// query throws.
		List<String> listaNodeFilho= new ArrayList<String>();
		try {
			// Retorna todas as mensagens da tabela passando a empresa e a rota
			// como parâmetro para a consulta
			Cursor cr = this.perPadrao.doExecutarQuery("MENSAGEM",
					new String[] { "TEXTO" }, "     EMP_ID LIKE '"
							+ negRota.getNegEmpresa().getId() + "' AND ROTA   LIKE '"
							+ negRota.getId() + "'", null, null, null, "_id");
			// Verifica se existem mensagens
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					// Seta o nodeFilho
					listaNodeFilho.add(cr.getString(cr.getColumnIndexOrThrow("TEXTO")));					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			listaNodeFilho = null;			
		}
		return listaNodeFilho;		
	}	


	/**
	 * Reads ASSUNTO from MENSAGEM_INSTANTANEA, which names its keys ID_EMPRESA and ID_ROTA rather
	 * than EMP_ID and ROTA. Rows are ordered by CODIGO, which is declared INTEGER, so the order is
	 * numeric. getConteudoInstNodeFilho uses the same filter and order, so the two lists pair by
	 * index. Returns null when the query throws.
	 */
	public List<String> getConteudoInstNodePai(NegRota negRota) {
		List<String> listaNodePai = new ArrayList<String>();
		try {
			// Retorna todas as mensagens da tabela passando a empresa e a rota
			// como parâmetro para a consulta
			Cursor cr = this.perPadrao.doExecutarQuery("MENSAGEM_INSTANTANEA",
					new String[] { "ASSUNTO" }, "    ID_EMPRESA LIKE '"
							+ negRota.getNegEmpresa().getId() + "' AND ID_ROTA   LIKE '"
							+ negRota.getId() + "'", null, null, null, "CODIGO");
			// Verifica se existem mensagens
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					// Seta o nodePai						
					listaNodePai.add(cr.getString(cr.getColumnIndexOrThrow("ASSUNTO")));					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			listaNodePai = null;			
		}
		return listaNodePai;
	}
		
	
	/**
	 * Retorna uma lista de String com dados dos nodes filhos das mensagens
	 * instantâneas ordenadas por CODIGO
	 * @param negRota
	 * @return
	 */
	public List<String> getConteudoInstNodeFilho(NegRota negRota) {
		// TEXTO counterpart of getConteudoInstNodePai, with identical filter and CODIGO order, so
		// item i of each list comes from the same row. It is empty when the route has none and
		// null on failure.
		List<String> listaNodeFilho= new ArrayList<String>();
		try {
			// Retorna todas as mensagens da tabela passando a empresa e a rota
			// como parâmetro para a consulta
			Cursor cr = this.perPadrao.doExecutarQuery("MENSAGEM_INSTANTANEA",
					new String[] { "TEXTO" }, "     ID_EMPRESA LIKE '"
							+ negRota.getNegEmpresa().getId() + "' AND ID_ROTA   LIKE '"
							+ negRota.getId() + "'", null, null, null, "CODIGO");
			// Verifica se existem mensagens
			if (cr != null && cr.moveToFirst()) {
				for (int i = 0; i < cr.getCount(); i++) {
					// Seta o nodeFilho
					listaNodeFilho.add(cr.getString(cr.getColumnIndexOrThrow("TEXTO")));					
					cr.moveToNext();
				}
				cr.close();
			}
		} catch (Exception e) {
			listaNodeFilho = null;			
		}
		return listaNodeFilho;
				
	}

	
	/**
	 * Retorna a quantidade de novas mensagens de uma rota
	 * @param negRota
	 * @return
	 */
	public int getQtdNovasMensagens(NegRota negRota) {
		// Counts every MENSAGEM row for the company and route. LIDA is not part of the filter, so
		// messages already read are counted too. Returns 0 both when there are none and when the
		// query throws.
		int qtdMensagens = 0;
		try {
			// Retorna as mensagens da empresa e da rota
			Cursor cr = this.perPadrao.doExecutarQuery(
					"MENSAGEM", new String[] { "_id" },
					"     EMP_ID" + " LIKE '" + negRota.getNegEmpresa().getId()
							+ "' AND ROTA" + "   LIKE '" + negRota.getId()
							+ "'", null, null, null, null);
			if (cr != null && cr.moveToFirst()) {
				// getCount gives the row total of the whole result; moveToFirst above only
				// confirms there is at least one row, so an empty result leaves the count at 0.
				qtdMensagens = cr.getCount();
				cr.close();
			}
		} catch (Exception e) {
			qtdMensagens = 0;
		}
		return qtdMensagens;
	}

	/**
	 * Realiza a carga de dados localmente a partir de um arquivo .txt
	 * @return
	 */
	public String doAtualizarDadosCargaLocal() {

		// Returns an empty string when the whole file was applied, and a message otherwise. The
		// message is "Arquivo de carga não encontrado!!" when there is no file, a table-and-line
		// message when an INSERT failed, or the text of the line, table or exception that stopped
		// the read.
		String msg = "";
		// Turns false after the first DELETE, so within one file only the first table named by an
		// INSERT is emptied before its rows go in. Rows for tables met later are added to what
		// those tables already hold.
		boolean deletarRegistros = true;

		// The directory comes from srvFuncoes on every call, and the file found below is looked up
		// inside it by name.
		File sdcard = new File(
				srvFuncoes.retornarDiretorioCarga());

		// Pesquisa no diretório de carga se existe arquivo de carga
		this.nomeArqCarga = srvFuncoes.localizarArquivoCarga();

		if (this.nomeArqCarga != "") {
			File file = new File(sdcard, nomeArqCarga);

			// Tracks what is being processed so a failure can name it: the current line, or the
			// table name while its DELETE runs. If nothing has been processed yet, the message
			// falls back to the exception text.
			String erro = "";

			try {
				//le o arquivo
				BufferedReader br = new BufferedReader(new FileReader(file));

				int indice = 0;

				// tabelaOld remembers the last table seen, so the table-change branch below runs
				// only when an INSERT names a different table from the one before it.
				String tabelaOld="";
				String tabela="";
				// readLine strips the line terminator and returns null at end of file, which ends
				// the loop and leaves linha null.
				while ((this.linha = br.readLine()) != null) {

					//se a linha inteira for vazia, pula
					if (this.linha.equals("")){
						continue;
					}				

					indice++;
					nrLinha++;
					if (indice==501){
						indice=0;
					}
					PerPadrao.indiceRestart=indice;
					//Controle para saber qual a linha que causou o erro
					erro=this.linha;
					//busca o nome da tabela, se as colunas tiverem espaços vai dar erro
					tabela = this.linha.split(" ")[2];

					// The table name is taken just above as the third space-separated token, for
					// every non-empty line and before this test. "INSERT INTO CLIENTES VALUES
					// (...)" splits into INSERT, INTO and CLIENTES, giving CLIENTES. A double
					// space, as in "INSERT  INTO CLIENTES", yields an empty token and makes the
					// name INTO. A line with fewer than three tokens throws
					// ArrayIndexOutOfBoundsException, which ends the load with that line as the
					// message. Only lines containing INSERT anywhere are run; other lines are
					// counted and skipped.
					if (this.linha.contains("INSERT")){

						if (this.linha == null || this.linha.equals("") || this.linha.equals("\n")){
							continue;
						}

						// The length guard keeps an empty third token from being taken as a table
						// change.
						if (tabela.length()>0 && !tabela.contentEquals(tabelaOld)){

							//Controle para saber em qual tabela aconteceu o erro (pelo split pega o nome da tabela)
							erro=tabela;

							// Clearing happens before the first INSERT of that table runs, so
							// after the load that table holds only the file's rows for it.
							if (deletarRegistros){
								perPadrao.doExecutarScriptsNovos("DELETE FROM "+tabela);
								deletarRegistros=false;
							}
							tabelaOld=tabela;
						}
						//Controle para saber qual a linha que causou o erro

						erro=linha;

						// The raw line is run exactly as given, including whatever trailing
						// semicolon or spacing the file has. Keeping it in erro lets the catch
						// below report it if doExecutarScriptsNovos throws.
						perPadrao.doExecutarScriptsNovos(erro);
					}

				}//fim do while

				br.close();	

			} catch (IOException e) {
				// When a line or table is already recorded, the message is that text rather than
				// the exception. For a failing INSERT it is the statement, which the block after
				// the read turns into a table name. An IOException after some lines were applied
				// reports the last line handled, even though that line succeeded.
				msg = erro.equals("") ? "Erro ao ler o arquivo de carga: " + e.toString() : erro;
			}catch (Exception ex) {
				// The same rule covers every other exception, including a failing DELETE, where
				// erro holds only the table name. That message lacks INSERT and is returned as it
				// stands, for example just "CLIENTES".
				msg = erro.equals("") ? "Erro ao ler o arquivo de carga: " + ex.toString() : erro;
			}
		} else {
			// Reached when localizarArquivoCarga found no file name; no table is touched.
			msg = "Arquivo de carga não encontrado!!";
		}

		// A message containing INSERT is a failed statement, so the table name between INTO and
		// VALUES replaces it. For "INSERT INTO PRODUTOS VALUES (...)", INTO is at index 7 and
		// VALUES at 21, so substring(12, 21) gives "PRODUTOS ", trimmed to PRODUTOS. The
		// extraction expects both keywords in that order; indexOf returns -1 for a missing one,
		// and substring here runs outside the try.
		if (msg.contains("INSERT")){

			String tabela =msg;

			int i = msg.indexOf("INTO");
			int j = msg.indexOf("VALUES");
			msg = tabela.substring(i + 5,j);


			// nrLinha still holds the count at the point of failure, because it is reset only
			// after this line. With 37 non-empty lines read, the message ends "PRODUTOS\nLinha:
			// 37".
			msg ="Erro ao inserir informações na tabela: "+ msg.trim() + "\nLinha: " + nrLinha;
		}
		// Zerar a linha para uma nova carga
		nrLinha = 0;
		return msg;
	}

	/**
	 * Runs one statement received from the web-service path and passes back whatever
	 * doExecutarScriptsNovos returns for it. The preset "Falha na carga de dados" is returned only
	 * when that call throws.
	 */
	public String doAtualizarDadosViaWS(String line) {
		String mensagem = "Falha na carga de dados";

		try {
			mensagem = perPadrao.doExecutarScriptsNovos(line);
		} catch (Exception e) {

		}
		return mensagem;
	}


	/**
	 * Realiza limpeza de movimento baseado ou não em uma empresa/rota
	 * @param negRota
	 */
	public Boolean doLimparMovimento(NegRota negRota) {
		// Empties the movement tables for every company and route, whatever negRota is; the route
		// only narrows the CLIENTES POSITIVADO reset at the end. Statements run one at a time with
		// no transaction opened here. When one throws, the deletions before it stay done, the rest
		// are skipped, and false is returned.
		Boolean var = true;

		try {
			perPadrao.doExecutarScriptsNovos("DELETE FROM PRE_CADASTRO");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDCAD");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDITEM");
			perPadrao.doExecutarScriptsNovos("DELETE FROM WEBSERVICE_LOG");
			perPadrao.doExecutarScriptsNovos("DELETE FROM ACERTO");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PESQ_R");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PERFIL_CLIENTE_R");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDLOG");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE");
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDIDO_DANFE_GEO");
			perPadrao.doExecutarScriptsNovos("DELETE FROM NAO_CONFORMIDADE_ATENDIMENTO");

			// Without a route, every client's POSITIVADO is cleared; with one, only that company's
			// and route's clients are. NOT LIKE '' matches non-empty values, and rows where
			// POSITIVADO is NULL are left unchanged, because a comparison with NULL is never true.
			if (negRota == null)
				perPadrao.doExecutarScriptsNovos("UPDATE CLIENTES SET POSITIVADO = '' WHERE POSITIVADO NOT LIKE ''");
			else
				perPadrao
				.doExecutarScriptsNovos("UPDATE CLIENTES SET POSITIVADO = '' WHERE      EMP_ID         LIKE  '"
						+ negRota.getNegEmpresa().getId()
						+ "' AND ROTA           LIKE  '"
						+ negRota.getId()
						+ "' AND POSITIVADO NOT LIKE ''");
		} catch (Exception e) {
			var = false;
		}
		return var;
	}

	/**
	 * Método gambiarra para limpar a tabela de clientes caso o tipo da coluna _id na tabela empresa seja integer
	 */
	public void getTipoDaColuna() {
		// Opens its own connection to sfvm.db3 through srvConexaoBD instead of going through
		// perPadrao. It reads the declared columns of EMPRESA and deletes all CLIENTES rows when a
		// matching column is declared INTEGER. The finally block hands the connection to
		// srvConexaoBD.liberaConexao even when the query or the delete throws, and all exceptions
		// are dropped.
		SQLiteDatabase bco = null;
		try{
			// The connection is assigned inside the expression so the finally block can release
			// it; if abreConexao itself throws, bco is still null when liberaConexao runs.
			Cursor c = (bco = srvConexaoBD.abreConexao("sfvm.db3", this.context)).rawQuery("PRAGMA table_info(EMPRESA)", null);
			// Se a tabela não estiver vazia
			if (c != null && c.moveToFirst()) {
				do {

					String name = c.getString(1);
					String tipo = c.getString(2);

					// contains matches any column whose name includes _id, and equals needs the
					// type written exactly as INTEGER in upper case. EMPRESA as created by
					// doRecriarEstruturaBanco declares _id VARCHAR( 15 ), so after a rebuild
					// nothing is deleted. The delete runs once for each matching column.
					if ( (name.contains("_id")) && (tipo.equals("INTEGER")) ) {
						doDeleteClientes();
					}
				} while (c.moveToNext());

			}
			c.close();
		}catch (Exception e) {
		} finally {
			srvConexaoBD.liberaConexao(bco, false);
		}
	}

	/**
	 * Deleta todos os registros de Clientes
	 */
	public void doDeleteClientes() {
		// Deletes CLIENTES rows for all companies and routes. Nothing here catches, so an
		// exception from doExecutarScriptsNovos reaches the caller; when called from
		// getTipoDaColuna, that method's catch absorbs it.
		perPadrao.doExecutarScriptsNovos("DELETE FROM CLIENTES");
	}

	public boolean doDropTables() {


		// Each drop uses IF EXISTS, so a table that was never created does not make the sequence
		// fail. PEDLOG is not dropped but pruned at the end. HISTORICO_SALDO, PEDIDOSDIA,
		// PEDCADBKP, PEDITEMBKP, SINCRONIABKP and PEDIDOS_FALHA are not in the list, so they
		// survive a rebuild with their rows and existing columns. Returns false as soon as one
		// statement throws, leaving every later table in place.
		boolean var = true;
		try {
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ACERTO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS AGRUPA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS AGRUPCLI");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS AGRUPROD");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ARQIDE01");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS CLIENTES");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS COMODATO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS EMPRESA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ESTOQUE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS FINANC");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS GENERICA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS GENER_PESQ");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTPEDCAD");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTPEDITEM");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTVDA1");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTVDAS");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS MENSAGEM");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS OPERACAO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDCAD");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDITEM");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PERFIL_P");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PERFIL_CLIENTE_P");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PERFIL_CLIENTE_R");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_C");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_I");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_M");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_P");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_R");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PESQ_RET");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PRODUTOS");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS TABPRECO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS TABPRECOFISCAL");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS WEBSERVICE_LOG");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PRE_CADASTRO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REPL_PEDCAD"); 
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REPL_PEDITEM"); 
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HORARIO_DE_TRABALHO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS OPERACAO_ACERTO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS INFO_ADICIONAL");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTORICO_ACERTO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDIDO_DANFE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDIDO_DANFE_GEO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS GRUPO_PRECO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ICMS_REGIAO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS SINCRONIA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDBOLETO");
			
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS LOG_CARGA_DADOS");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PARAMETRO_SISTEMA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS NAO_CONFORMIDADE_ATENDIMENTO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS LOCAL_EXPEDICAO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS EMPRESA_FATURA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ESTOQUE_CAMINHAO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS MENSAGEM_INSTANTANEA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PERFIL_VENDA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_BONIF_GRUPO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_BONIF_FAIXA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_BONIF_CLIENTE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_BONIF_PRODUTO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS CONTATOS_MENSAGEM");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS MENSAGENS");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS LINK_CLI_FORM_PGTO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS COMENTARIO_CLIENTE");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PEDKIT");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PARAM_RISCO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PINGCOORDENADA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HIS_PED_CAPA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HIS_PED_ITEM");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_DESC_PROGRESSIVO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_DESC_PROGRESSIVO_PROD");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_DESC_PROGRESSIVO_SEG");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO_BASE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO_DEST");
			
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO_PERC");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO_PERC_BASE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS REGRA_COMBO_PERC_PROD");
			
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PED_REGRA_COMBO_PERC");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS PED_REGRA_COMBO_PERC_PROD");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS LOG_SISTEMA");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS MOTIVO_BONIFICACAO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS MOTIVO_TROCA");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS ESTADO");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS CIDADE");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS CMETAS");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS INFO_NFE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS IMAGEM_PRODUTO");

			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS FLEXIVEL_CLIENTE");
			perPadrao.doExecutarScriptsNovos("DROP TABLE IF EXISTS HISTORICO_FLEXIVEL_CLIENTE");

			String dataCurta = srvFuncoes.retornarDataCurtaAtual();

			// Keeps only today's PEDLOG rows: DATA NOT LIKE the short current date deletes rows
			// from any other day. This relies on DATA being stored in the same format that
			// retornarDataCurtaAtual produces. Rows with NULL DATA are kept, since NOT LIKE on
			// NULL is not true.
			perPadrao.doExecutarScriptsNovos("DELETE FROM PEDLOG WHERE PEDLOG.DATA NOT LIKE '"+ dataCurta +"'");

		} catch (Exception e) {
			var = false;
		}
		return var;
	}




	/**
	 * Drops and recreates the schema, returning an empty string on success or the error text held
	 * in resultado. Each CREATE uses IF NOT EXISTS, so a table the drop step left in place keeps
	 * its old columns and rows. Statements run in order, and the first exception skips all later
	 * ones, leaving those tables absent. HISTVDA1, HISTVDAS and LOG_CARGA_DADOS are dropped but
	 * not created again.
	 */
	public String doRecriarEstruturaBanco(){

		try {

			// The boolean from doDropTables is not checked, so creation goes on even when a drop
			// threw. Tables still present then keep their old definition, because of IF NOT
			// EXISTS.
			doDropTables();

			// SQLite uses the declared type only to pick an affinity. NVARCHAR( 15 ) gives TEXT
			// affinity without enforcing the length, FLOAT gives REAL and INTEGER gives INTEGER,
			// so strings longer than the declared size are stored whole.
			String sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS ACERTO ( EMP_ID 		         NVARCHAR( 15 ), ROTA_ID   	  	  NVARCHAR( 15 ), CLIENTE_ID         NVARCHAR( 15 ), OPERACAO_ACERTO_ID INTEGER, _id        		  INTEGER NOT NULL, DATA       		  NVARCHAR( 10 ), NR_DOCUMENTO		  NVARCHAR( 100 ), ACERTO_IMPRESSO    INTEGER, VALOR      		  FLOAT);";
			// Each statement goes to doExecutarScriptsNovos on its own, so an exception from any
			// one of them jumps to the catch at the end and no later table is created.
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS PINGCOORDENADA ( EMP_ID 		         NVARCHAR( 15 ), ROTA_ID   	  	  NVARCHAR( 15 ), CNPJ_EMPRESA	   	  NVARCHAR( 20 ), DataHora           NVARCHAR( 20 ), Latitude  		  NVARCHAR( 30 ), Longitude  		  NVARCHAR( 30 ), Status    		  NVARCHAR( 1 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS CONTATOS_MENSAGEM ( EMP_ID        NVARCHAR( 15 ), ROTA          NVARCHAR( 15 ), _id           NVARCHAR( 15 ), NOME          NVARCHAR( 50 ), NIVEL         NVARCHAR( 15 ));";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS HISTORICO_ACERTO (  EMP_ID  NVARCHAR( 15 ), ROTA		 NVARCHAR( 15 ), CLIENTE   NVARCHAR( 15 ), OPERACAO  NVARCHAR( 100 ), DATA		 NVARCHAR( 10 ), PEDIDO    INTEGER, NR_DOCUMENTO NVARCHAR( 100 ), VALOR     FLOAT);";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS OPERACAO_ACERTO (  EMP_ID  NVARCHAR( 15 ), ROTA		 NVARCHAR( 15 ), _id       INTEGER, NOME      NVARCHAR( 30 ), DIAS      INTEGER, TIPO      INTEGER, PERCENTUAL_COMISSAO      INTEGER);";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PARAM_RISCO (  EMP_ID 			NVARCHAR( 15 ), ROTA		NVARCHAR( 15 ), CODIGO    	NVARCHAR( 15 ), COL_INAD    NVARCHAR( 3 ), PERC_BONIF  	FLOAT, PERC_TROCA   FLOAT, PERC_ITEM    FLOAT, PERC_LIMITE  INTEGER);";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// INFO_ADICIONAL holds one column per setting. A column inserted in the middle shifts
			// the position of every later one for any INSERT that lists values without column
			// names.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS INFO_ADICIONAL (  EMP_ID 		  			NVARCHAR( 15 ), ROTA       				NVARCHAR( 15 ), CLIENTE        			NVARCHAR( 15 ), NOME_CARRO     			NVARCHAR( 100 ), CELULAR        			NVARCHAR( 30 ), PRONTA_ENTREGA 			NVARCHAR( 1 ), DISTRITO   			NVARCHAR( 100 ), ERP_ORIGEM   			INTEGER, NFE_TOKEN   			NVARCHAR( 35 ), MODO_EMISSAO     		INTEGER, SEGUE_REGRA_VENDA 			INTEGER, PERMITE_PEDIDO_OPERACAO 	INTEGER, BLOQ_TAB_PRECO   			INTEGER, REGRA_BONIF_TROCA 			INTEGER, VALIDACAO_PRE_CADASTRO 	INTEGER, DIGITA_PRECO   			INTEGER, PERCENT_ACRESCIMO 			INTEGER, UTILIZA_SERVICO 			INTEGER, VALOR_PREVISTO  			NVARCHAR( 20 ),  VALOR_REALIZADO 			NVARCHAR( 20 ), OBG_ALTER_CONTATO		INTEGER, VISITA_DIARIA        		INTEGER, ALERT_PEDIDOS				INTEGER, BLOQ_PE      				NVARCHAR(2), VALIDA_ESTOQUE	    		INTEGER, SALDO_DESCONTO	    		INTEGER, OBRIGA_MOT_PRESENC   		INTEGER, BONIFICACAO_TABPRECO 		INTEGER, SENHA						NVARCHAR(10), CONTRA_SENHA					NVARCHAR(10), RESERVA               		NVARCHAR( 1 ), BONIFICACAO_VENDA    		NVARCHAR( 1 ), JUSTIFICA_NAO_VISITA 		NVARCHAR( 1 ), SOLICITA_LIMITE 				NVARCHAR( 1 ), VALOR_MINIMO 				INTEGER, BLOQUEIA_RESET 				INTEGER, SAIB_DIRECT 						INTEGER, EXIBE_DATA_RETORNO   		INTEGER, LIMITE_FLEXIVEL				FLOAT, FLEXIVEL_POR_CANAL			INTEGER, OBRIGA_INFORMACOES_CONTATO  	INTEGER, CALCULO_PELO_PRECO_FABRICA   INTEGER, SENHA_DESCARGA_MANUAL    	INTEGER, APLICA_DESCONTO_IMPOSTO    	INTEGER, APLICA_DESC_BONIFICACAO    	INTEGER, TEMPO_ESTOQUE    	        INTEGER, REGRA_DESCONTO_SUBS        	INTEGER, PERMITE_OBS_ALFA        		INTEGER, PRECO_TROCA_FAT_CAIXA   		INTEGER, PEDIDO_COD_MULT   		    INTEGER, BLOQ_ESCALONADA_FLEXIVEL	    INTEGER, REGRA_BONIFICACAO        	INTEGER, FLEXIVEL_CLIENTE        	    INTEGER, OBRIGA_CIF_FOB               INTEGER, VALIDA_DEVOLUCAO_PE          INTEGER, VALIDA_ESTOQUE_PE            INTEGER, VALIDA_STATUS_NF             INTEGER, PERC_BONIF_ACERTO            INTEGER, TAB_PRECO_UNICA_PED          INTEGER, VALIDA_DV_PRONTAENTREGA      INTEGER, OBRIGA_TROCA 		            INTEGER, OBRIGA_BONIFICACAO	        INTEGER, NAO_VALIDA_TROCA_TAB_PRECO   INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS INFO_NFE (  EMP_ID 		  			NVARCHAR( 15 ), ROTA       				NVARCHAR( 15 ), MANIFESTO      			NVARCHAR( 15 ));";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS AGRUPA ( EMP_ID 	NVARCHAR( 15 ), ROTA		NVARCHAR( 15 ), _id      INTEGER, META_I   INTEGER, META_F   INTEGER, DESCONTO FLOAT, NIVEL    FLOAT, DESCONTO_MAXIMO FLOAT);";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// HISTORICO_SALDO is created here but not dropped by doDropTables, so on a device
			// where it already exists it keeps its rows and its earlier columns across rebuilds.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS HISTORICO_SALDO ( EMP_ID 	NVARCHAR( 15 ), ROTA		NVARCHAR( 15 ), CLIENTE  NVARCHAR( 15 ), DATA     NVARCHAR( 20 ), OPERACAO NVARCHAR( 20 ), SITUACAO NVARCHAR( 20 ), PEDIDO   NVARCHAR( 20 ), VALOR    FLOAT);";
			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS AGRUPCLI ( EMP_ID 	 NVARCHAR( 15 ), ROTA		 NVARCHAR( 15 ), AGRUP     INTEGER, COD_NIVEL NVARCHAR( 15 ), NIVEL     INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS AGRUPROD ( EMP_ID 	   NVARCHAR( 15 ), ROTA		   NVARCHAR( 15 ), AGRUP       INTEGER, PROD        NVARCHAR( 15 ), QTDE        FLOAT, NIVEL       INTEGER, IGNORA_DESC NVARCHAR( 1 ), GRUPO       NVARCHAR( 15 ), TIPO_OPER   NVARCHAR( 2 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// SINCRONIA names its keys ID_EMPRESA and ID_ROTA. TEXT ( 1000 ) and TEXT ( 200 ) are
			// accepted by SQLite, but the sizes do not limit what WSSTRING and WSRETORNO hold.
			// SINCRONIABKP below repeats the same columns.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS SINCRONIA ( ID_EMPRESA     VARCHAR( 15 ), ID_ROTA	      VARCHAR( 15 ), ID_CLIENTE     VARCHAR( 15 ), ID_STATUS      INTEGER, ID_TIPO_OBJETO INTEGER, ID_OBJETO      INTEGER, ID             INTEGER, DATA_CADASTRO  VARCHAR( 16 ), LABEL 		  VARCHAR( 200 ), WSSTRING       TEXT    ( 1000 ), WSRETORNO      TEXT    ( 200 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// ARQIDE01 supplies ROTA and NOME to getListaDeRotas, and CARGA_DE_DADOS_OBRIGATORIA,
			// compared with "S", to isCagaDeDadosObrigatoria; both filter on EMP_ID. INTEGER( 1 )
			// still stores integers of any size.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS ARQIDE01 ( EMP_ID 		       	   NVARCHAR( 15 ), ROTA		       	   		NVARCHAR( 15 ), NOME		       	   		NVARCHAR( 15 ), EMPRESA		       	   NVARCHAR( 20 ), DTA_CARGA	           NVARCHAR( 20 ), DTA_COLETA	       	   	NVARCHAR( 8 ), DTA_ENTREG 	       	   	NVARCHAR( 8 ), DESCONTO		       		NVARCHAR( 1 ), INADIMPL 	       	   	NVARCHAR( 1 ), LIM_CRED 	       	   	NVARCHAR( 1 ), DIVERSOS 	       	   	NVARCHAR( 1 ), REGRADESC 	       	   	NVARCHAR( 1 ), REGRACOND		       	NVARCHAR( 1 ), EMITENF		       		NVARCHAR( 1 ), VERSAO		       		FLOAT, SENHA		       		NVARCHAR( 6 ), MENSAGEM	       		NVARCHAR( 30 ), DIASEMANA	       	   	NVARCHAR( 1 ), HORAINICIO	       	   	NVARCHAR( 5 ), HORAFIM		       		NVARCHAR( 5 ), POSITIVO	       		FLOAT, NEGATIVO	       		FLOAT, TAB_PRC		       		FLOAT, ADC_FIN		       		FLOAT, IMPRESSORA	       		NVARCHAR( 1 ), CONEXAO		       		NVARCHAR( 1 ), ESTOQUE		       		NVARCHAR( 1 ), QTDE_DIA_U	       		FLOAT, QTDE_DIA_D	       		FLOAT, CTRL_VERBA	       		NVARCHAR( 1 ), SLD_VERBA	       		FLOAT, IND_SUGEST	       		FLOAT, ALT_CAD		       		NVARCHAR( 1 ), DIG_PRECO	       		NVARCHAR( 1 ), DESC_ESP	       		NVARCHAR( 1 ), MENS_USR	       		NVARCHAR( 200 ), CART_PED	       		NVARCHAR( 1 ), RG_CONDFOR	       	NVARCHAR( 3 ), RG_TABELA	       	NVARCHAR( 1 ), RG_ESCALON	       	NVARCHAR( 1 ), RG_DESCONT	       	NVARCHAR( 1 ), RG_LMTDESC	           NVARCHAR( 1 ), RG_SEGURO	       	NVARCHAR( 1 ), RG_FRETE	       		NVARCHAR( 1 ), RG_VASILHAME	   		NVARCHAR( 1 ), RG_TABPRECO	       	NVARCHAR( 1 ), UF_ORIGEM	           NVARCHAR( 2 ), PROTOCOLO	       		NVARCHAR( 6 ), LIMITE_DIAS_ENTREGA 	FLOAT, VLR_MIN_NF	       		FLOAT, PONTUACAO_MIN	   	FLOAT, LATITUDE 	       		NVARCHAR( 15 ), LONGITUDE 	       	NVARCHAR( 15 ), RAIO_ATUACAO 	   		NVARCHAR( 5 ), USA_GEO 	       		   	NVARCHAR( 1 ), DIST_GEO_LIBERA_ACESSO  NVARCHAR( 4 ), APENAS_COLETA_POSICAO   NVARCHAR( 1 ), GEO_VALIDA_SEQ_VISITA   NVARCHAR( 1 ), GEO_VALIDA_DIA_VISITA   NVARCHAR( 1 ), GEO_VALIDA_RAIO_ATEND   NVARCHAR( 1 ), FAIXA_PESO_PEDIDO   	   	FLOAT, CARGA_DE_DADOS_OBRIGATORIA NVARCHAR( 1 ), BLOQUEIA_LIMITE_CREDITO_EXCEDIDO INTEGER( 1 ), BLOQUEIA_ATENDIMENTO_SEM_COORDENADA INTEGER( 1 ), BLOQUEIA_MOTIVACAO_FORA_DO_RAIO INTEGER( 1 ), ORDENA_PRODUTOS_POR_CODIGO INTEGER( 1 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// CLIENTES rows carry EMP_ID and ROTA, which doLimparMovimento combines with
			// POSITIVADO to reset that column to ''. doDeleteClientes empties the whole table.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS CLIENTES ( EMP_ID 	   NVARCHAR( 15 ), ROTA		   NVARCHAR( 15 ), _id         NVARCHAR( 15 ), DESCRICAO   NVARCHAR( 50 ), FANTASIA    NVARCHAR( 50 ), ENDERECO    NVARCHAR( 51 ), CONTATO     NVARCHAR( 20 ), FONE        NVARCHAR( 20 ), LIVRO_VIS   NVARCHAR( 7 ), SEQ_VIS_A   FLOAT, SEQ_VIS_B   FLOAT, SEQ_VIS_C   FLOAT, SEQ_VIS_D   FLOAT, SEQ_VIS_E   FLOAT, SEQ_VIS_F   FLOAT, SEQ_VIS_G   FLOAT, TIPO        NVARCHAR( 1 ), SITUACAO    NVARCHAR( 1 ), TABPRECO    NVARCHAR( 15 ), CHEQUEFAT   NVARCHAR( 15 ), DIAS_CRED   FLOAT, LIMITE      FLOAT, CONCEITO1   NVARCHAR( 3 ), CONCEITO2   NVARCHAR( 3 ), AL_SEGURO   FLOAT, FRETE_PESO  FLOAT, CANAL       NVARCHAR( 15 ), RAMO_ATV    NVARCHAR( 15 ), PESQUISA    NVARCHAR( 1 ), ADICIONAL   FLOAT, POSITIVADO  NVARCHAR( 1 ), PESQMERC    NVARCHAR( 1 ), ESTOQUE     NVARCHAR( 1 ), HORAINI     NVARCHAR( 4 ), HORAFIM     NVARCHAR( 4 ), ALTERACAO   NVARCHAR( 1 ), CNPJ        NVARCHAR( 18 ), INSC_EST    NVARCHAR( 20 ), MUNICIPIO   NVARCHAR( 20 ), UF          NVARCHAR( 2 ), FLAG_INVES  NVARCHAR( 1 ), PERFIL      FLOAT, BAIRRO      NVARCHAR( 25 ), CAD_NOVO    NVARCHAR( 1 ), COMPLEMENTO NVARCHAR( 50 ), CEP         NVARCHAR( 8 ), LATITUDE    NVARCHAR( 30 ), LONGITUDE   NVARCHAR( 30 ), BLOQUEADO   NVARCHAR( 1 ), TIPO_FRETE  NVARCHAR( 1 ), SINALIZAR   NVARCHAR( 1 ), TABPRECO_OPCIONAL  	NVARCHAR( 15 ), EMAIL_CONTATO 	  	NVARCHAR( 200 ), EMAIL_NFE 		  	NVARCHAR( 200 ),  ID_GRUPO_PRECO	      INTEGER, ID_OPERACAO_PADRAO_SAP NVARCHAR( 15 ), FORA_DO_RAIO			  NVARCHAR( 1 ), FONE2                  NVARCHAR( 20 ), PONTO_REF			  NVARCHAR( 50 ), ALTERACAO_REALIZADA	  INTEGER, COMENTARIO			  NVARCHAR( 1 ), NFE_FORMA_PGTO         NVARCHAR( 1 ), RESERVA                NVARCHAR( 1 ), LIMITE_TOTAL			  FLOAT, LIMITE_UTILIZADO  	  FLOAT, BLOQUEIA_PEDIDO  	  INTEGER, JUSTIFICATIVA          NVARCHAR( 10 ), RISCO                  NVARCHAR( 3 ), TABPRECO_OPCIONAL2     NVARCHAR( 15 ), TABPRECO_OPCIONAL3     NVARCHAR( 15 ), BLOQUEIA_ATENDIMENTO   INTEGER, OVER_PRICE             INTEGER, BLOQUEIO               NVARCHAR( 20 ), NAO_CONTRIBUINTE       NVARCHAR( 1 ), PERC_FLEXIVEL_1		  FLOAT, PERC_FLEXIVEL_2		  FLOAT, PERC_FLEXIVEL_3		  FLOAT, PERC_FLEXIVEL_4		  FLOAT, PERC_FLEXIVEL_EMP	  FLOAT, TEL_CONTATO  		  NVARCHAR( 20 ), DATA_NASCIMENTO 		  NVARCHAR( 10 ), CODIGO_ORIGIAL  	  NVARCHAR( 15 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS COMODATO ( EMP_ID 	  NVARCHAR( 15 ), ROTA		  NVARCHAR( 15 ), CLIENTE    NVARCHAR( 15 ), CODIGO     NVARCHAR( 15 ), CONTRATO   FLOAT, DT_EMISSAO NVARCHAR( 8 ), DT_VCTO    NVARCHAR( 8 ), QTDE       FLOAT, DESCRICAO  NVARCHAR( 200 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// EMPRESA declares _id as VARCHAR( 15 ) PRIMARY KEY, so ids are text and unique. Text
			// ids are the reason getListaDeEmpresas pads them for numeric sorting, and this
			// declared type is what getTipoDaColuna compares against INTEGER.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS EMPRESA (     _id        		VARCHAR( 15 )  PRIMARY KEY,    EMP_NOME   		VARCHAR( 100 ),    EMP_CNPJ   		VARCHAR( 20 ),    EMP_CIDADE 		VARCHAR( 80 ),    EMP_UF     		VARCHAR( 2 ),    EMP_IE     		VARCHAR( 20 ),    EMP_RAZAO_SOCIAL 	VARCHAR( 80 ),    EMP_FONE     		VARCHAR( 14 ),    EMP_ENDERECO  	VARCHAR( 150 ),    EMP_NUMERO   		VARCHAR( 10 ),    EMP_BAIRRO  		VARCHAR( 50 ),    EMP_CEP   		VARCHAR( 10 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS ESTOQUE (  EMP_ID 	NVARCHAR( 15 ), ROTA		NVARCHAR( 15 ), CLIENTE  NVARCHAR( 15 ), PRODUTO  NVARCHAR( 15 ), MARCA    FLOAT, QTDE     FLOAT, DATA     NVARCHAR( 8 ), _id      INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS FINANC (  EMP_ID  NVARCHAR( 15 ), ROTA	   NVARCHAR( 15 ), CLIENTE NVARCHAR( 15 ), TIPO    NVARCHAR( 1 ), NR_DOC  NVARCHAR( 10 ), DT_VCTO NVARCHAR( 8 ), VALOR   FLOAT, VENCIDO INTEGER, VENDEDOR NVARCHAR(50));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS GENERICA (  EMP_ID  NVARCHAR( 15 ), ROTA	   NVARCHAR( 15 ), TABELA  NVARCHAR( 15 ), _id     NVARCHAR( 15 ), NOME    NVARCHAR( 30 ), SIGLA   NVARCHAR( 3 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS GENER_PESQ (  EMP_ID  NVARCHAR( 15 ), ROTA	   NVARCHAR( 15 ), TABELA  INTEGER, CODIGO  INTEGER, NOME    NVARCHAR( 30 ), SIGLA   NVARCHAR( 3 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// MENSAGEM keeps _id as INTEGER, so the _id order used by getConteudoNodePai and
			// getConteudoNodeFilho is numeric. ASSUNTO and TEXTO are the columns those methods
			// read, and getQtdNovasMensagens counts rows by EMP_ID and ROTA.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS MENSAGEM (  EMP_ID  NVARCHAR( 15 ), ROTA	   NVARCHAR( 15 ), _id     INTEGER, ORIGEM  FLOAT, SEQUENC FLOAT, ASSUNTO NVARCHAR( 100 ), TEXTO   NVARCHAR( 1000 ), LIDA    NVARCHAR( 1 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS OPERACAO (  EMP_ID    				NVARCHAR( 15 ), ROTA	     				NVARCHAR( 15 ), _id       				NVARCHAR( 15 ), VALORIZA  				NVARCHAR( 1 ), NOME      				NVARCHAR( 30 ), TABPRECO  				NVARCHAR( 15 ), CHE_FAT   				NVARCHAR( 1 ), DIAS      				FLOAT, TIPO      				NVARCHAR( 1 ),  TIPO_OPER 				INTEGER, VALOR_MAXIMO_PEDIDO  	FLOAT, VALOR_MINIMO_PEDIDO  	FLOAT, ADICIONAL_FINANCEIRO 	FLOAT, ORIGEM 							INTEGER, TABPRECO_OP 				NVARCHAR( 15 ), NAO_CONTRIBUINTE		NVARCHAR( 1 ), PERC_ACRESCIMO		FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);


			// PEDCAD is emptied by doLimparMovimento and dropped by doDropTables. PEDCADBKP,
			// further down, has the same columns except TIPO_OPERACAO and COMBO, so an INSERT ...
			// SELECT * between the two fails on the column count.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDCAD (     EMP_ID      NVARCHAR( 15 ),    ROTA	      NVARCHAR( 15 ),    CLIENTE     NVARCHAR( 15 ),    _id         INTEGER,    TIPO_OPERACAO         INTEGER,    OPERACAO    NVARCHAR( 15 ),    TABELA      NVARCHAR( 15 ),    DESCONTO    FLOAT,    QTDE_ITENS  FLOAT,    MOTIVONC    NVARCHAR( 15 ),    VALOR_PED   FLOAT,    VALOR_TOT   FLOAT,    HORA_INI    NVARCHAR( 5 ),    HORA_FIM    NVARCHAR( 5 ),    SEQUENCIA   FLOAT,    VDAFUT      NVARCHAR( 1 ),    DATA        NVARCHAR( 8 ),    KM          FLOAT,    NR_NF       NVARCHAR( 50 ),    SERIE_NF    NVARCHAR( 3 ),    DESC_ESP    FLOAT,    OBS         NVARCHAR( 300 ),    FL_SEGURO   NVARCHAR( 1 ),    FL_FRETE    NVARCHAR( 1 ),    VERBA_PARC  FLOAT,    DATAPEDIDO  NVARCHAR( 8 ),    VL_SEGURO   FLOAT,    VL_FRETE    FLOAT,    VL_SELO     FLOAT,    FL_ENVIO    NVARCHAR( 1 ),    FL_RETIRA   NVARCHAR( 1 ),    FL_PROMOCAO NVARCHAR( 1 ),    PROMOCAO    FLOAT,     LOG_ENVIO   NVARCHAR( 200 ),    EMITE_NFE_SIMPLIFICADA NVARCHAR( 1 ),    ID_PEDIDO_BONIFICACAO  INTEGER,    PEDIDO_FATURADO        NVARCHAR( 1 ),    LOCAL_EXPEDICAO        NVARCHAR(10),     PROMISSORIA_EMITIDA    INTEGER,     COMBO                  NVARCHAR( 1 ),    BONIF_ESCALONADA	     NVARCHAR( 1 ),     ENVIA_EMAIL			 INTEGER,    MOTIVO_TROCA			 NVARCHAR(10),    SALDO_OP  			 NVARCHAR(1),    SALDO_VALOR            FLOAT,    MOTIVO_BONIFICACAO     NVARCHAR(15),    BOLETO_EMITIDO         INTEGER,    PEDIDO_BLOQUEADO       INTEGER,    OBSNFE                 NVARCHAR( 300 ),    EMPRESA_FATURA		 NVARCHAR( 15 ),    NUMERO_VOUCHER         NVARCHAR( 20 ),    VALOR_VOUCHER			 NVARCHAR( 14 ),   DESCONTO_PROGRESSIVO   FLOAT,   VALOR_VERBA            NVARCHAR( 14 ),   OBSERVACAO_VERBA       NVARCHAR( 300 ),   TIPO_VERBA			 NVARCHAR( 3 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PEDITEMBKP, further down, lacks the IS_COMBO and QTDE_AUX columns that PEDITEM
			// declares, so copying rows between them needs an explicit column list.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDITEM (     EMP_ID       		NVARCHAR( 15 ),    ROTA         		NVARCHAR( 15 ),    CLIENTE      		NVARCHAR( 15 ),    PEDIDO       		FLOAT,    PRODUTO      		NVARCHAR( 15 ),    TABELA       		NVARCHAR( 15 ),    DESCONTO     		FLOAT,    QTDE         		FLOAT,    TROCA        		FLOAT,    VALOR        		FLOAT,    AGRUP        		FLOAT,    PESO         		FLOAT,    FL_Retorno_V 		NVARCHAR( 1 ),    SEQ01        		FLOAT,    SEQ02        		FLOAT,    SEQ03        		FLOAT,    SEQ04        		FLOAT,    SERIE01      		NVARCHAR( 20 ),    SERIE02      		NVARCHAR( 20 ),    FL_ENVIO     		NVARCHAR( 1 ),    _id          		INTEGER,    COMBO        		INTEGER,    PERC_COMBO   		FLOAT,    IS_COMBO   		NVARCHAR(1),    TIPO_DESCONTO   	NVARCHAR(1),    QTDE_AUX	        FLOAT );";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PEDIDOSDIA is not in doDropTables, so a rebuild leaves an existing copy and its rows
			// untouched.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDIDOSDIA (     EMP_ID      NVARCHAR( 15 ),    ROTA        NVARCHAR( 15 ),    CLIENTE     NVARCHAR( 15 ),    DATA        NVARCHAR( 10 ),    MOTIVONC    NVARCHAR( 15 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDBOLETO (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    CLIENTE      NVARCHAR( 15 ),    PEDIDO       FLOAT,    INFOBOLETO   TEXT    ( 1000 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);


			sqlCreate = " " +
					"CREATE TABLE IF NOT EXISTS PEDKIT( EMP_ID			  	NVARCHAR( 15 ), ROTA_ID				NVARCHAR( 15 ), PEDIDO				NVARCHAR( 15 ), PRODUTO				NVARCHAR( 15 ), QUANTIDADE			FLOAT, UTILIZADO				NVARCHAR(1));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS LINK_CLI_FORM_PGTO (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    CLIENTE      NVARCHAR( 15 ),    FORMA_PGTO   NVARCHAR( 15 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS COMENTARIO_CLIENTE (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    CLIENTE      NVARCHAR( 15 ),    DOCUMENTO    NVARCHAR( 15 ),    COMENTARIO   NVARCHAR( 150 ),    DATA		   NVARCHAR( 20 ),    TIPO		   NVARCHAR( 3 ),    VIGENTE      INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PEDLOG is not dropped by doDropTables; rows not dated today are deleted there
			// instead, and doLimparMovimento removes all of them. This CREATE therefore leaves an
			// existing PEDLOG and its columns unchanged.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDLOG (  EMP_ID   	 NVARCHAR( 15 ), ROTA     	 NVARCHAR( 15 ), CLIENTE  	 NVARCHAR( 15 ), PEDIDO   	 INTEGER, DATA     	 NVARCHAR( 10 ), OPERACAO_TIPO INTEGER, OPERACAO_DIAS INTEGER, MOTIVONC 	 NVARCHAR( 15 ), VALOR_TOTAL   FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PEDIDO_DANFE and PEDIDO_DANFE_GEO are both emptied by doLimparMovimento and dropped
			// by doDropTables, so each rebuild starts them empty.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDIDO_DANFE (    ID_EMPRESA   	  NVARCHAR( 15 ),    ID_ROTA     	  NVARCHAR( 15 ),    ID_CLIENTE  	  NVARCHAR( 15 ),    ID_PEDIDO 	  INTEGER,    ID  	  		  INTEGER, 	  STATUS      	  INTEGER, 	  MENSAGEM     	  NVARCHAR( 150 ), 	  LOG 		  	  NVARCHAR( 800 ), 	  WEBSERVICE_INFO NVARCHAR( 250 ), 	  REEMISSAO 	  NVARCHAR( 1 ), 	  ID_PEDIDO_PVDA  INTEGER, 	  NFE_TIPO  	  INTEGER,    CHAVE			  NVARCHAR(50) );";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDIDO_DANFE_GEO (    ID_EMPRESA_PVDA     NVARCHAR( 15 ),    ID_EMPRESA_GEO      NVARCHAR( 15 ),    ID_ROTA_GEO      	  NVARCHAR( 15 ),    ID_ATENDIMENTO_GEO  NVARCHAR( 15 ),    ID_CLIENTE_GEO 	  NVARCHAR( 15 ),    ID_OPERACAO_GEO  	  NVARCHAR( 15 ),    ID_PEDIDO_DANFE  	  INTEGER,    ID_PEDIDO_PVDA  	  INTEGER,    VALOR_TOTAL_GEO  	  FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS HISTPEDCAD (     EMP_ID      NVARCHAR( 15 ),    ROTA        NVARCHAR( 15 ),    CLIENTE     NVARCHAR( 15 ),    _id         NVARCHAR( 15 ),    OPERACAO    NVARCHAR( 15 ),    TABELA      NVARCHAR( 15 ),    DESCONTO    FLOAT,    MOTIVONC    NVARCHAR( 15 ),    VALOR_PED   FLOAT,    VALOR_TOT   FLOAT,    HORA_INI    NVARCHAR( 5 ),    HORA_FIM    NVARCHAR( 5 ),    DATA        NVARCHAR( 8 ),    OBS         NVARCHAR( 300 ),    DATAPEDIDO  NVARCHAR( 8 ),    FL_ENVIO    NVARCHAR( 1 ),    LOG_ENVIO   NVARCHAR( 200 ),    STATUS      NVARCHAR( 30 ),    MOTIVO_NC   NVARCHAR( 100 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);



			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS HISTPEDITEM (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    CLIENTE      NVARCHAR( 15 ),    PEDIDO       NVARCHAR( 15 ),    PRODUTO      NVARCHAR( 15 ),    TABELA       NVARCHAR( 15 ),    DESCONTO     FLOAT,    QTDE         FLOAT,    VALOR        FLOAT,    PESO         FLOAT,    _id          NVARCHAR( 15 ),    STATUS       NVARCHAR( 30 ),    QTDE_CORTE   FLOAT,     QTDE_ATEND   FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ (     EMP_ID     NVARCHAR( 15 ),    ROTA       NVARCHAR( 15 ),    CODIGO     INTEGER,    DESCRICAO  NVARCHAR( 50 ),    DT_INICIAL NVARCHAR( 8 ),    DT_FINAL   NVARCHAR( 8 ),    ORDEM_DIG  NVARCHAR( 1 ),    OBRIGA     NVARCHAR( 1 ),    STATUS     NVARCHAR( 1 ),    RAMO       NVARCHAR( 15 ),    CANAL      NVARCHAR( 15 ),    TP_CLIENTE INTEGER,    TP_PESQ    NVARCHAR( 1 ),    LOG        NVARCHAR( 1 ),    QTDE_P     FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_C (     EMP_ID    NVARCHAR( 15 ),    ROTA      NVARCHAR( 15 ),    PESQUISA  INTEGER,    ITEM      INTEGER,    CODIGO    INTEGER,    DESCRICAO NVARCHAR( 30 ),    ABREV     NVARCHAR( 5 ),    TP_CONT   NVARCHAR( 1 ),    TP_CAMPO  NVARCHAR( 1 ),    TAMANHO   FLOAT,    LOG       NVARCHAR( 1 ),    ACEITA_ZERO NVARCHAR(1),    NUMEROS_INTEIROS  NVARCHAR(1));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_I (     EMP_ID    NVARCHAR( 15 ),    ROTA      NVARCHAR( 15 ),    PESQUISA  INTEGER,    CODIGO    INTEGER,    DESCRICAO NVARCHAR( 50 ),    LOG       NVARCHAR( 1 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_M (     EMP_ID     NVARCHAR( 15 ),    ROTA       NVARCHAR( 15 ),    PESQUISA   INTEGER,    ITEM       INTEGER,    CONTEUDO   INTEGER,    CODIGO     INTEGER,    DESCRICAO  NVARCHAR( 30 ),    LOG        NVARCHAR( 1 ),    FAIXA_INI  FLOAT,    FAIXA_FIM  FLOAT,    FAIXA_IGUA NVARCHAR( 20 ),    VALOR      FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_P (     EMP_ID   NVARCHAR( 15 ),    ROTA     NVARCHAR( 15 ),    CLIENTE  NVARCHAR( 15 ),    SITUACAO NVARCHAR( 1 ),    COD_MTV  INTEGER,    PESQUISA INTEGER,    ITEM     INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_R (     EMP_ID    NVARCHAR( 15 ),    ROTA      NVARCHAR( 15 ),    PESQUISA  INTEGER,    ITEM      INTEGER,    CONTEUDO  INTEGER,    MARCA     INTEGER,    CLIENTE   NVARCHAR( 15 ),    RESP_NUM  NVARCHAR( 15 ),    RESP_CHAR NVARCHAR( 20 ),    DOCUMENTO NVARCHAR( 20 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PESQ_RET (     EMP_ID    NVARCHAR( 15 ),    ROTA      NVARCHAR( 15 ),    PESQUISA  INTEGER,    CLIENTE   NVARCHAR( 15 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PRODUTOS (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    MARCA        NVARCHAR( 15 ),    EMBALAGEM    NVARCHAR( 15 ),    _id          NVARCHAR( 15 ),    DESCRICAO    NVARCHAR( 100 ),    PARIMP       NVARCHAR( 1 ),    UNIDADE      NVARCHAR( 2 ),    DESCONTO     FLOAT,    QTDE         FLOAT,    DESCR        FLOAT,    VALOR        FLOAT,    ESTOQUE      FLOAT,    META_QTDE    FLOAT,    META_VALOR   FLOAT,    ACUM_QTDE    FLOAT,    ACUM_VALOR   FLOAT,    TOT_QTDE     FLOAT,    TOT_VALOR    FLOAT,    TEND_QTDE    FLOAT,    TEND_VALOR   FLOAT,    PRC_MEDIO    FLOAT,    ICMS         FLOAT,    IPI          FLOAT,    PERFIL       NVARCHAR( 1 ),    PESO         FLOAT,    ICMR         FLOAT,    ORDEM_MARCA  FLOAT,    ORDEM_EMB    FLOAT,    IPI_PAUTA    FLOAT,    FL_VASILHAME NVARCHAR( 1 ),    TB_TIPOCX    FLOAT,    PESO_VOL     FLOAT,    VL_GARRAFA   FLOAT,    VL_CAIXA     FLOAT,    FATOR_CX     FLOAT,    VL_SELO      FLOAT,    COMPLEM1     NVARCHAR( 30 ),    COMPLEM2     NVARCHAR( 30 ),    PONTUACAO    FLOAT DEFAULT ( 0 ), 	 BLOQUEADO	   NVARCHAR( 1 ),    DIGITA_QTDE_DECIMAL NVARCHAR( 1 ),    REFERENCIA   NVARCHAR( 20 ),    PERCENTUAL_BONIFICACAO FLOAT,    QUANTIDADE_MINIMA   INTEGER( 10 ),    QUANTIDADE_MULTIPLA   FLOAT,    CODIGO_EAN   NVARCHAR( 14 ),    UTILIZA_QTDE_AUX  NVARCHAR( 1 ),    FATOR_PESO_VOLUME FLOAT,    MARGEM_FLEXIVEL FLOAT );";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS TABPRECO (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    _id          NVARCHAR( 15 ),    PRODUTO      NVARCHAR( 15 ),    PRECO        FLOAT,    DESCONTO     FLOAT,    FRETE        FLOAT,    FLG_BLOQ_ESC FLOAT,    VALOR_FRETE1 FLOAT,    VALOR_FRETE2 FLOAT,    AGRUPROD     INTEGER,    TIPO_PESSOA  FLOAT,    DESTINO      FLOAT,    BONIFI_ESC   INTEGER,    PRECO_FABR   FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS TABPRECOFISCAL (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    _id          NVARCHAR( 15 ),    PRODUTO      NVARCHAR( 15 ),    PRECO        FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);


			// PRE_CADASTRO is assembled from pieces joined with no separator, so every column
			// piece except the last must end with its own comma. A missing comma would merge two
			// column definitions and break the statement.
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS PRE_CADASTRO (" +
					"  EMP_ID       	  NVARCHAR( 15 ),    " +
					"ROTA         	  NVARCHAR( 15 ),    " +
					"_id          	  INTEGER,    " +
					"RAZAO           VARCHAR( 200 ),    " +
					"FANTASIA        VARCHAR( 200 ),    " +
					"CNPJ            VARCHAR( 18 ),    " +
					"CPF             VARCHAR( 14 ),    " +
					"IE              VARCHAR( 20 ),    " +
					"TIPO_PESSOA     VARCHAR( 1 ),    " +
					"CONTRIBUINTE    VARCHAR( 1 ),    " +
					"TELEFONE1       VARCHAR( 14 ),    " +
					"TELEFONE2       VARCHAR( 14 ),    " +
					"EMAIL_COMERCIAL VARCHAR( 200 ),    " +
					"EMAIL_NFE       VARCHAR( 200 ),    " +
					"PONTO_REF       VARCHAR( 200 ),    " +
					"CONTATO         VARCHAR( 200 ),    " +
					"RAMO_ATV        VARCHAR( 100 ),    " +
					"COND_VCTO       VARCHAR( 100 ),    " +
					"FREQUENCIA      VARCHAR( 100 ),    " +
					"REFERENCIA_COM1 VARCHAR( 100 ),    " +
					"REFERENCIA_COM2 VARCHAR( 100 ),    " +
					"REFERENCIA_BAN1 VARCHAR( 100 ),    " +
					"REFERENCIA_BAN2 VARCHAR( 100 ),    " +
					"DIA_VISITA      VARCHAR( 200 ),    " +
					"FORMA_PGTO      VARCHAR( 100 ),    " +
					"ENDERECO        VARCHAR( 200 ),    " +
					"COMPLEMENTO     VARCHAR( 200 ),    " +
					"CIDADE          VARCHAR( 200 ),    " +
					"UF              VARCHAR( 2 ),    " +
					"CEP             VARCHAR( 9 ),    " +
					"GEOPOLITICO     VARCHAR( 200 ),    " +
					"LATITUDE        VARCHAR( 100 ),    " +
					"LONGITUDE       VARCHAR( 100 ),    " +
					"SEQUENCIA       VARCHAR( 100 ),    " +
					"TIPO_CONTATO    VARCHAR( 30 ),    TEL_CONTATO     VARCHAR( 14 ),    			" +
					"PERIODO     	  VARCHAR( 100)," +
					"BAIRRO     	  VARCHAR( 40 )," +
					"NUMERO     	  VARCHAR( 6 )," +
					"QUALIFICACAO    VARCHAR( 2 )," +
					"DATA_NASCIMENTO VARCHAR( 10 )," +
					"OPERACAO 		  VARCHAR( 10 ),   " +
					"MATRIZ 		  VARCHAR( 10 )," +
					"COBRA_DESCARGA  VARCHAR( 10 ),    " +
					"VALOR_DESCARGA  VARCHAR( 10 )," +
					"DESC_DESCARGA   VARCHAR( 10 )," +
					"ID_RESERVA      VARCHAR( 10 )," +
					"RUA_PRINCIPAL   VARCHAR( 100 )," +
					"RUA_DIREITA     VARCHAR( 100 )," +
					"RUA_ESQUERDA    VARCHAR( 100 )," +
					"CNAE            VARCHAR( 200 )," +
					"COMPRADOR       VARCHAR( 200 )," +
					"TEL_COMPRADOR   VARCHAR( 14 )," +
					"NASC_COMPRADOR  VARCHAR( 10 )," +
					"DATA_CADASTRO   VARCHAR( 20 )," +
					"REGIME_ESPECIAL VARCHAR( 1 ))";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS REPL_PEDCAD (     EMP_ID      NVARCHAR( 15 ),    ROTA        NVARCHAR( 15 ),    CLIENTE     NVARCHAR( 15 ),    _id         INTEGER,    OPERACAO    NVARCHAR( 15 ),    TABELA      NVARCHAR( 15 ),    DESCONTO    FLOAT,    MOTIVONC    NVARCHAR( 15 ),    VALOR_TOT   FLOAT,    DATA        NVARCHAR( 8 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS REPL_PEDITEM (     EMP_ID       NVARCHAR( 15 ),    ROTA         NVARCHAR( 15 ),    CLIENTE      NVARCHAR( 15 ),    PEDIDO       INTEGER,    PRODUTO      NVARCHAR( 15 ),    TABELA       NVARCHAR( 15 ),    DESCONTO     FLOAT,    QTDE         FLOAT,    VALOR        FLOAT,    PESO         FLOAT,    _id          INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS HORARIO_DE_TRABALHO (     EMP_ID        	    	 VARCHAR( 15 ),    ROTA          	    		 VARCHAR( 15 ),    HR_INI_DIA    	    	 VARCHAR( 5 ),    HR_INI_ALMOCO 	    	 VARCHAR( 5 ),    HR_FIM_ALMOCO 	    	 VARCHAR( 5 ),    HR_FIM_DIA 		    	 VARCHAR( 5 ),    HR_MARGEM_ALMOCO    	  	 INTEGER,    HR_MARGEM_FIM_DIA   	  	 INTEGER,    HR_UTILIZOU_MARGEM_ALMOCO  VARCHAR( 1 ),    HR_UTILIZOU_MARGEM_FIM_DIA VARCHAR( 1 ),    DIA_SEMANA                 INTEGER);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PERFIL_P (     EMP_ID   NVARCHAR( 15 ),    ROTA     NVARCHAR( 15 ),    RAMO_ATV NVARCHAR( 15 ),    PRODUTO  NVARCHAR( 15 ),    SEQ      FLOAT  );";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS PERFIL_CLIENTE_P ("+
					" EMP_ID        NVARCHAR( 15 )," +
					"ROTA          NVARCHAR( 15 )," +
					"CODIGO        INTEGER," +
					"PERGUNTA    	VARCHAR( 200 ));";


			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PERFIL_CLIENTE_R (   " +
					"EMP_ID        NVARCHAR( 15 )," +
					"   ROTA          NVARCHAR( 15 ), " +
					"   CLIENTE       VARCHAR( 18 ), " +
					"   CODPERGUNTA   INTEGER, " +
					"  RESPOSTA      VARCHAR( 500 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS GRUPO_PRECO ("+
					"  ID_EMPRESA    NVARCHAR( 15 )," +
					"  ID_ROTA       NVARCHAR( 15 )," +
					"  ID_PRODUTO    NVARCHAR( 15 )," +
					"  ID_CLIENTE    NVARCHAR( 15 )," +
					"  ID_GRUPO      INTEGER," +
					"  FAIXA_INICIAL INTEGER," +
					"  FAIXA_FINAL   INTEGER," +
					"  PRECO         FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS ICMS_REGIAO ("+
					"  ID_EMPRESA    NVARCHAR( 15 )," +
					"  ID_ROTA       NVARCHAR( 15 )," +
					"  ID_PRODUTO    NVARCHAR( 15 )," +
					"  UF_DESTINO    NVARCHAR( 2 )," +
					"  ALIQ_ICMS     FLOAT," +
					"  RED_ICMS      FLOAT," +
					"  ACRESCIMO     FLOAT," +
					"  MVA           FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS NAO_CONFORMIDADE_ATENDIMENTO ("+
					"  ID_EMPRESA    							 VARCHAR( 15 )," +
					"  ID_ROTA       							 VARCHAR( 15 )," +
					"  ID_CLIENTE    							 VARCHAR( 15 )," +
					"  FORA_DO_RAIO_DE_VISITA  					 VARCHAR( 1 )," +
					"  FORA_DO_DIA_DE_VISITA  					 VARCHAR( 1 )," +
					"  FORA_DA_SEQUENCIA_DE_VISITA  			 VARCHAR( 1 )," +
					"  INTERNET_ATIVADA             			 VARCHAR( 1 )," +
					"  GPS_ATIVADO                  			 VARCHAR( 1 )," +
					"  LATITUDE_CLIENTE   			 			 NVARCHAR(25),"+
					"  LONGITUDE_CLIENTE 			 			 NVARCHAR(25),"+
					"  LATITUDE_ATUAL     			 			 NVARCHAR(25),"+
					"  LONGITUDE_ATUAL    			 			 NVARCHAR(25),"+
					"  RAIO_ATENDIMENTO   			 			 NVARCHAR(10),"+
					"  DISTANCIA          			 			 NVARCHAR(10));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PARAMETRO_SISTEMA's column order (EMP_ID, DATA_HORA_CARGA_SFV, CERTIFICADO_VALIDO,
			// NUMERO_NF_MANIFESTO, DATA_CARGA_SFV_COMP) is what the positional insert in
			// doPersistirLogCarga follows. getParametroSistema reads the last four columns by
			// name.
			sqlCreate = "CREATE TABLE IF NOT EXISTS PARAMETRO_SISTEMA ( EMP_ID 		       VARCHAR( 15 ), DATA_HORA_CARGA_SFV VARCHAR( 20 ), CERTIFICADO_VALIDO  VARCHAR( 1 ), NUMERO_NF_MANIFESTO VARCHAR(15), DATA_CARGA_SFV_COMP VARCHAR( 20 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);



			//Local de Expedição
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS LOCAL_EXPEDICAO (    EMP_ID       	  NVARCHAR( 15 ),    ROTA         	  NVARCHAR( 15 ),    ID          	  NVARCHAR(10),    DESCRICAO       VARCHAR( 40 ));";
			perPadrao.doExecutarScriptsNovos(sqlCreate);


			//Empresa Fatura
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS EMPRESA_FATURA (    EMP_ID       	  NVARCHAR( 15 ),    ROTA         	  NVARCHAR( 15 ),    ID          	  NVARCHAR( 10 ),    DESCRICAO       VARCHAR( 40 ));";
			perPadrao.doExecutarScriptsNovos(sqlCreate);



			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS ESTOQUE_CAMINHAO (   EMP_ID			 NVARCHAR( 10 )," +
					"   ROTA			 NVARCHAR( 10 )," +
					"   PRODUTO         NVARCHAR( 10 ), " +
					"   QUANTIDADE      FLOAT, " +
					"   VALOR_UNITARIO  FLOAT, " +
					"   VALOR_TOTAL     FLOAT); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// MENSAGEM_INSTANTANEA uses ID_EMPRESA, ID_ROTA and an INTEGER CODIGO, the names and
			// ordering key that getConteudoInstNodePai and getConteudoInstNodeFilho query by.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS MENSAGEM_INSTANTANEA("+
					"     CODIGO            INTEGER,"+
					"     ID_EMPRESA        NVARCHAR(15),"+
					"     ID_ROTA           NVARCHAR(15),"+
					"     ASSUNTO           NVARCHAR(30),"+
					"     TEXTO             NVARCHAR(300),"+
					"     LIDA              NVARCHAR(1)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PERFIL_VENDA("+
					"     ID_EMPRESA        NVARCHAR( 15 ),"+
					"     ID_ROTA           NVARCHAR( 15 ),"+
					"     ID_PRODUTO        NVARCHAR( 15 ),"+
					"     ID_PERFIL         NVARCHAR( 15 ),"+
					"     SEQUENCIA         INTEGER); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// The REGRA_ tables and MENSAGENS name the company column EMPRESA, not EMP_ID or
			// ID_EMPRESA, so queries against them must use that name.
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_BONIF_GRUPO("+
					"     EMPRESA 		NVARCHAR(15),"+
					"     ROTA 			NVARCHAR(15),"+
					"     AGRUP 			NVARCHAR(10),"+
					"     PROD 			NVARCHAR(10),"+
					"     NIVEL 			NVARCHAR(2), "+
					"     IGNORA_DESC 	NVARCHAR(2), "+
					"     AGRUPAMENTO 	NVARCHAR(10)," +
					"  CODIGO          NVARCHAR(7)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_BONIF_FAIXA("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     CODIGO 		NVARCHAR(10),"+
					"     META_I 		FLOAT,"+
					"     META_F 		FLOAT,"+
					"     QUANTIDADE 	FLOAT,"+
					"     NIVEL 		NVARCHAR(2)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_BONIF_CLIENTE("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     AGRUP 		NVARCHAR(10),"+
					"     COD_NIVEL 	NVARCHAR(10),"+
					"     NIVEL 		NVARCHAR(2)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_BONIF_PRODUTO("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     CODIGO 		NVARCHAR(10),"+
					"     PRODUTO 		NVARCHAR(10),"+
					"     NIVEL 		NVARCHAR(2)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS MENSAGENS("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     CODIGO 		NVARCHAR(10),"+
					"     MENSAGEM 		NVARCHAR(100),"+
					"     DATA    		NVARCHAR(19),"+
					"     COD_RESP        NVARCHAR(10),"+
					"     NIVEL_RESP      NVARCHAR(10),"+
					"     LIDO            NVARCHAR(2)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);


			// NVARCHAR2 is not a usual SQLite type name, but SQLite accepts any type name and
			// gives TEXT affinity to any name containing CHAR. The lower-case column names here
			// match queries in any case, since SQLite compares column names without regard to
			// case.
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS HIS_PED_CAPA ( cliente NVARCHAR2(15), codigo NVARCHAR(15), data NVARCHAR(20), valor NVARCHAR(20),  operacao NVARCHAR(30),  status NVARCHAR(15)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS HIS_PED_ITEM ( cliente NVARCHAR2(15), pedido NVARCHAR(15), codigo NVARCHAR(15), produto NVARCHAR(200), quantidade NVARCHAR(10), valorUnitario NVARCHAR(20), percentualDesconto NVARCHAR(5), valorDesconto NVARCHAR(20), valorFrete NVARCHAR(20), valorTotal NVARCHAR(20)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_DESC_PROGRESSIVO("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     REGRA   		INTEGER,"+
					"     EMBALAGEM    	INTEGER,"+
					"     MARCA 			INTEGER,"+
					"     PRODUTO			INTEGER,"+
					"     VALOR_MIN		FLOAT, "+	
					"     VALOR_MAX		FLOAT, "+	
					"     DESCONTO	    FLOAT); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_DESC_PROGRESSIVO_PROD("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     REGRA   		INTEGER,"+
					"     PROGRESSIVO    	NVARCHAR(10),"+
					"     PRODUTO  		NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_DESC_PROGRESSIVO_SEG("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     ROTA 			NVARCHAR(10),"+
					"     REGRA   		INTEGER,"+
					"     SEGMENTO  		NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     DESCRICAO 		NVARCHAR(100),"+
					"     ROTA			NVARCHAR(10),"+
					"     CANAL		    NVARCHAR(10),"+
					"     RAMO        	NVARCHAR(10),"+
					"    RROTA           NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO_BASE("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     PRODUTO 		NVARCHAR(100),"+
					"     AGRUPAMENTO  	NVARCHAR(10),"+
					"     QTDE			INTEGER,"+
					"     DESCONTO	    FLOAT,"+
					"    ROTA            NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO_DEST("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     PRODUTO 		NVARCHAR(100),"+
					"     QTDE			INTEGER,"+
					"    ROTA            NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			
			
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO_PERC("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     DESCRICAO 		NVARCHAR(100),"+
					"     ROTA			NVARCHAR(10),"+
					"     CANAL		    NVARCHAR(10),"+
					"     RAMO        	NVARCHAR(10),"+
					"    RROTA           NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			
			
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO_PERC_BASE("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     ID_BASE         NVARCHAR(10),"+
					"     DESCRICAO 	NVARCHAR(50),"+
					"     QTDE			INTEGER,"+
					"     PERC_DESCONTO	FLOAT,"+
					"     VALOR_DESCONTO  FLOAT,"+
					"     ROTA            NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			
			
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS REGRA_COMBO_PERC_PROD("+
					"     EMPRESA 		NVARCHAR(10),"+
					"     REGRA    	    NVARCHAR(10),"+
					"     ID_BASE         NVARCHAR(10),"+
					"     PRODUTO 		NVARCHAR(10),"+
					"     ROTA            NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			
			
			
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS PED_REGRA_COMBO_PERC("+
					"     EMP_ID          NVARCHAR( 15 ), "+
					"    ROTA	      	NVARCHAR( 15 ), "+
					"    CLIENTE     	NVARCHAR( 15 ), "+
					"    _id         	INTEGER, "+
					"    QUANTIDADE     INTEGER, "+
					"    REGRA    	    NVARCHAR(10)); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			
			
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS PED_REGRA_COMBO_PERC_PROD("+
					"     EMP_ID          NVARCHAR( 15 ), "+
					"    ROTA	      	NVARCHAR( 15 ), "+
					"    CLIENTE     	NVARCHAR( 15 ), "+
					"    _id         	INTEGER, "+
					"    REGRA    	    NVARCHAR(10),"+
					"     ID_BASE         NVARCHAR(10),"+
					"     PRODUTO 		NVARCHAR(10),"+
					"     QTDE			INTEGER,"+
					"     PERC_DESCONTO	FLOAT); ";

			perPadrao.doExecutarScriptsNovos(sqlCreate);
			

			// Created here but not dropped by doDropTables, so where PEDCADBKP already exists it
			// keeps its rows and older columns across rebuilds.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDCADBKP (     EMP_ID      NVARCHAR( 15 ),    ROTA	      NVARCHAR( 15 ),    CLIENTE     NVARCHAR( 15 ),    _id         INTEGER,    OPERACAO    NVARCHAR( 15 ),    TABELA      NVARCHAR( 15 ),    DESCONTO    FLOAT,    QTDE_ITENS  FLOAT,    MOTIVONC    NVARCHAR( 15 ),    VALOR_PED   FLOAT,    VALOR_TOT   FLOAT,    HORA_INI    NVARCHAR( 5 ),    HORA_FIM    NVARCHAR( 5 ),    SEQUENCIA   FLOAT,    VDAFUT      NVARCHAR( 1 ),    DATA        NVARCHAR( 8 ),    KM          FLOAT,    NR_NF       NVARCHAR( 50 ),    SERIE_NF    NVARCHAR( 3 ),    DESC_ESP    FLOAT,    OBS         NVARCHAR( 300 ),    FL_SEGURO   NVARCHAR( 1 ),    FL_FRETE    NVARCHAR( 1 ),    VERBA_PARC  FLOAT,    DATAPEDIDO  NVARCHAR( 8 ),    VL_SEGURO   FLOAT,    VL_FRETE    FLOAT,    VL_SELO     FLOAT,    FL_ENVIO    NVARCHAR( 1 ),    FL_RETIRA   NVARCHAR( 1 ),    FL_PROMOCAO NVARCHAR( 1 ),    PROMOCAO    FLOAT,     LOG_ENVIO   NVARCHAR( 200 ),    EMITE_NFE_SIMPLIFICADA NVARCHAR( 1 ),    ID_PEDIDO_BONIFICACAO  INTEGER,    PEDIDO_FATURADO        NVARCHAR( 1 ),    LOCAL_EXPEDICAO        NVARCHAR(10),     PROMISSORIA_EMITIDA    INTEGER,     BONIF_ESCALONADA	     NVARCHAR( 1 ),     ENVIA_EMAIL			 INTEGER,    MOTIVO_TROCA			 NVARCHAR(10),    SALDO_OP  			 NVARCHAR(1),    SALDO_VALOR            FLOAT,    MOTIVO_BONIFICACAO     NVARCHAR(15),    BOLETO_EMITIDO         INTEGER,    PEDIDO_BLOQUEADO       INTEGER,    OBSNFE                 NVARCHAR( 300 ),    EMPRESA_FATURA		 NVARCHAR( 15 ),    NUMERO_VOUCHER         NVARCHAR( 20 ),    VALOR_VOUCHER			 NVARCHAR( 14 ),   DESCONTO_PROGRESSIVO   FLOAT,   VALOR_VERBA            NVARCHAR( 14 ),   OBSERVACAO_VERBA       NVARCHAR( 300 ),   TIPO_VERBA			 NVARCHAR( 3 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// Same as PEDCADBKP: absent from doDropTables, so an existing PEDITEMBKP is left as it
			// is by the rebuild.
			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS PEDITEMBKP (     EMP_ID       		NVARCHAR( 15 ),    ROTA         		NVARCHAR( 15 ),    CLIENTE      		NVARCHAR( 15 ),    PEDIDO       		FLOAT,    PRODUTO      		NVARCHAR( 15 ),    TABELA       		NVARCHAR( 15 ),    DESCONTO     		FLOAT,    QTDE         		FLOAT,    TROCA        		FLOAT,    VALOR        		FLOAT,    AGRUP        		FLOAT,    PESO         		FLOAT,    FL_Retorno_V 		NVARCHAR( 1 ),    SEQ01        		FLOAT,    SEQ02        		FLOAT,    SEQ03        		FLOAT,    SEQ04        		FLOAT,    SERIE01      		NVARCHAR( 20 ),    SERIE02      		NVARCHAR( 20 ),    FL_ENVIO     		NVARCHAR( 1 ),    _id          		INTEGER,    COMBO        		INTEGER,    PERC_COMBO   		FLOAT,    TIPO_DESCONTO   	NVARCHAR(1));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// SINCRONIABKP has exactly SINCRONIA's columns in the same order, so rows can move
			// between the two by position. It is not dropped by doDropTables.
			sqlCreate = "CREATE TABLE IF NOT EXISTS SINCRONIABKP ( ID_EMPRESA     VARCHAR( 15 ), ID_ROTA	      VARCHAR( 15 ), ID_CLIENTE     VARCHAR( 15 ), ID_STATUS      INTEGER, ID_TIPO_OBJETO INTEGER, ID_OBJETO      INTEGER, ID             INTEGER, DATA_CADASTRO  VARCHAR( 16 ), LABEL 		  VARCHAR( 200 ), WSSTRING       TEXT    ( 1000 ), WSRETORNO      TEXT    ( 200 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// PEDIDOS_FALHA repeats SINCRONIA's columns but places ENVIADO_PEDBLOQ between
			// WSSTRING and WSRETORNO, so the two tables line up by name but not by position. It is
			// not dropped by doDropTables.
			sqlCreate = "CREATE TABLE IF NOT EXISTS PEDIDOS_FALHA ( ID_EMPRESA      VARCHAR( 15 ), ID_ROTA	       VARCHAR( 15 ), ID_CLIENTE      VARCHAR( 15 ), ID_STATUS       INTEGER, ID_TIPO_OBJETO  INTEGER, ID_OBJETO       INTEGER, ID              INTEGER, DATA_CADASTRO   VARCHAR( 16 ), LABEL 		   VARCHAR( 200 ), WSSTRING        TEXT( 1000 ), ENVIADO_PEDBLOQ VARCHAR( 1 ), WSRETORNO       TEXT( 200 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			// LOG_SISTEMA has no company or route column, so its entries are shared by all of
			// them.
			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS LOG_SISTEMA ( DATA           VARCHAR( 16 ), TIPO 		  VARCHAR( 10 ), LOG            TEXT    ( 1000 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS MOTIVO_BONIFICACAO (  EMP_ID 	 	NVARCHAR( 15 ), ROTA		 	NVARCHAR( 15 ), ID    	 	    NVARCHAR( 15 ), CODIGO  	    NVARCHAR( 15 ), DESCRICAO    	NVARCHAR( 50 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS MOTIVO_TROCA (  EMP_ID 	 	NVARCHAR( 15 ), ROTA		 	NVARCHAR( 15 ), ID    	 	    NVARCHAR( 15 ), CODIGO  	    NVARCHAR( 15 ), DESCRICAO    	NVARCHAR( 50 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS ESTADO (  EMP_ID 	 	NVARCHAR( 15 ), ROTA		 	NVARCHAR( 15 ), CODIGO    	NVARCHAR( 15 ), UF  	        NVARCHAR( 2 ), DESCRICAO  	NVARCHAR( 100 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS CIDADE (  EMP_ID 	 	NVARCHAR( 15 ), ROTA		 	NVARCHAR( 15 ), ESTADO    	NVARCHAR( 4 ), DESCRICAO  	NVARCHAR( 200 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = "" +
					"CREATE TABLE IF NOT EXISTS CMETAS (  EMP_ID 	 	  NVARCHAR( 15 ), ROTA		 	  NVARCHAR( 15 ), MES_ANO    	  NVARCHAR( 15 ), DIAS_UTEIS  	  NVARCHAR( 10 ), DIAS_CORRIDOS  NVARCHAR( 10 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS IMAGEM_PRODUTO (  EMP_ID 	 	  NVARCHAR( 15 ), ROTA		 	  NVARCHAR( 15 ), PRODUTO    	  NVARCHAR( 15 ), FILENAME       NVARCHAR( 150 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS FLEXIVEL_CLIENTE (  ID_EMPRESA 	  NVARCHAR( 15 ), ID_ROTA		  NVARCHAR( 15 ), ID_CLIENTE     NVARCHAR( 15 ), VALOR          FLOAT);";

			perPadrao.doExecutarScriptsNovos(sqlCreate);

			sqlCreate = ""+
					"CREATE TABLE IF NOT EXISTS HISTORICO_FLEXIVEL_CLIENTE (  ID_EMPRESA 	  NVARCHAR( 15 ), ID_ROTA		  NVARCHAR( 15 ), ID_CLIENTE     NVARCHAR( 15 ), VALOR          FLOAT, OPERACAO       NVARCHAR( 1 ), DATA		      NVARCHAR( 25 ), SITUACAO	      NVARCHAR( 1 ));";

			perPadrao.doExecutarScriptsNovos(sqlCreate);




		} catch (Exception e) {
			// The cause's text is preferred when the exception wraps one, otherwise the
			// exception's own text is used. It is stored in the field so the return below reports
			// it.
			resultado = e.getCause() != null ? e.getCause().toString() : e.toString();
		}
		return resultado;
	}

}
