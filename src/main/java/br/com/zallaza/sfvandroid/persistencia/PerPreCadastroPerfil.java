/*
 * Stores and reads customer-profile answers for a pre-registration. Questions come from
 * PERFIL_CLIENTE_P, filtered by company and route. Answers live in PERFIL_CLIENTE_R, keyed by
 * company, route, masked customer document and question code. Saving an answer first deletes any
 * row with the same key and then inserts, so repeated saves replace rather than add. Each
 * successful insert queues a sync record of type 7 through PerSincronia. A delete made with sync
 * either withdraws that pending record or, when it was already sent successfully, queues a type 8
 * record. All SQL is built as text, with string key values passed through getLiteralSql.
 */
package br.com.zallaza.sfvandroid.persistencia;

import android.content.Context;
import android.database.Cursor;

import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastroPerfilPergunta;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastroPerfilResposta;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class PerPreCadastroPerfil
{
	Context		context		= null;

	PerPadrao	perPadrao	= null;

	PerSincronia perSincronia = null;


	/**
	 * Both helpers are created once here on the caller's Context, and every query and sync write
	 * of this instance goes through them.
	 */
	public PerPreCadastroPerfil(Context context)
	{
		this.context = context;
		this.perPadrao = new PerPadrao(this.context);
		this.perSincronia = new PerSincronia(this.context);
	}


	/**
	 * Looks up the answer to one question, taking the key parts from the question's
	 * pre-registration, its route and the route's company. Returns null both when no row matches
	 * and when anything in the lookup throws, because the catch block discards the exception.
	 */
	public NegPreCadastroPerfilResposta getResposta(NegPreCadastroPerfilPergunta negPreCadastroPerfilPergunta)
	{
		NegPreCadastroPerfilResposta negPreCadastroPerfilResposta = null;

		try
		{
			Cursor cr = this.perPadrao.doExecutarQuery("PERFIL_CLIENTE_R"
																								, new String[] { "*" }
																								, "\t EMP_ID  LIKE '" + getLiteralSql(negPreCadastroPerfilPergunta.getNegPreCadastro().getNegRota().getNegEmpresa().getId()) + "' "
																								+ "AND ROTA    LIKE '" + getLiteralSql(negPreCadastroPerfilPergunta.getNegPreCadastro().getNegRota().getId()) + "' "
																								+ "AND CLIENTE LIKE '" + getLiteralSql(negPreCadastroPerfilPergunta.getNegPreCadastro().getDocumentoComMascara()) + "' "
																								+ "AND CODPERGUNTA = " + negPreCadastroPerfilPergunta.getId()
																								, null
																								, null
																								, null
																								, null
																								);

			// Only the first matching row is read, so at most one answer is returned per question.
			if((cr != null) && cr.moveToFirst())
			{
				negPreCadastroPerfilResposta = new NegPreCadastroPerfilResposta();
				negPreCadastroPerfilResposta.setNegPerfilPergunta(negPreCadastroPerfilPergunta);
				negPreCadastroPerfilResposta.setResposta(cr.getString(cr.getColumnIndexOrThrow("RESPOSTA")));
				cr.close();
			}

		}
		catch(Exception e)
		{

		}

		return negPreCadastroPerfilResposta;
	}


	/**
	 * Returns the questions for the pre-registration's company and route, each linked back to
	 * negPreCadastro. An empty list means no rows matched, while null means the query or a column
	 * read threw.
	 */
	public List<NegPreCadastroPerfilPergunta> getListaDePerguntas(NegPreCadastro negPreCadastro)
	{

		List<NegPreCadastroPerfilPergunta> lista = new ArrayList<NegPreCadastroPerfilPergunta>();

		try
		{
			Cursor cr = this.perPadrao.doExecutarQuery("PERFIL_CLIENTE_P"
																								, new String[] { "CODIGO","PERGUNTA" }
																								, "EMP_ID LIKE '" + getLiteralSql(negPreCadastro.getNegRota().getNegEmpresa().getId())	+ "' "
																								+ "AND ROTA   LIKE '" + getLiteralSql(negPreCadastro.getNegRota().getId())	+ "'"
																								, null
																								, null
																								, null
																								, null
																								);

			if((cr != null) && cr.moveToFirst())
			{
				// The loop starts on the row already selected by moveToFirst, advances with
				// moveToNext after each row, and is bounded by getCount.
				for(int i = 0; i < cr.getCount(); i++)
				{
					NegPreCadastroPerfilPergunta negPerfilPergunta = new NegPreCadastroPerfilPergunta();
					negPerfilPergunta.setNegPreCadastro(negPreCadastro);
					negPerfilPergunta.setId(srvFuncoes.converterStringToInt(cr.getString(cr.getColumnIndexOrThrow("CODIGO"))));
					negPerfilPergunta.setPergunta(cr.getString(cr.getColumnIndexOrThrow("PERGUNTA")));
					lista.add(negPerfilPergunta);
					cr.moveToNext();
				}
				cr.close();
			}

		}
		catch(Exception e)
		{
			lista = null;
		}

		return lista;
	}


	/**
	 * Replaces the stored answer for its question. The delete runs with isEnviaParaSincronia
	 * false, so it leaves the sync queue alone, and its result is ignored, so the insert is tried
	 * even when no row existed. Returns the insert's result, or false if building or running the
	 * SQL throws.
	 */
	public boolean doInserirResposta(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta)
	{
		boolean resultado = true;

		this.doExcluirResposta(negPreCadastroPerfilResposta, false);

		try
		{
			StringBuilder sql = new StringBuilder();

			sql.delete(0, sql.length());
			sql.append("INSERT INTO PERFIL_CLIENTE_R ");
			sql.append("(EMP_ID, ROTA, CLIENTE, CODPERGUNTA, RESPOSTA) ");
			// free-text answer: single quotes are doubled so they stay inside the SQL literal
			sql.append(" VALUES ('" + getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getNegEmpresa().getId()) + "','"
							+ getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getId()) + "','"
							+ getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getDocumentoComMascara()) + "',"
							+ negPreCadastroPerfilResposta.getNegPerfilPergunta().getId() + ",'"
							+ String.valueOf(negPreCadastroPerfilResposta.getResposta()).replace("'", "''") + "')");

			resultado = this.perPadrao.doExecutarSqlPadrao(sql.toString());

			// Only an answer that was actually stored is queued, as type 7, with the answer text
			// carried in its ws string.
			if(resultado)
			{
	      this.doAdicionarAoSincronia(negPreCadastroPerfilResposta, 7);
			}
		}
		catch(Exception e)
		{
			resultado = false;
		}

		return resultado;
	}

  /**
   * Both helpers build a fresh NegSincronia from the answer, so the record handed to PerSincronia
   * reflects the current route, question code, document and answer.
   */
  private void doAdicionarAoSincronia(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta, int idTipoSincronia)
  {
    this.perSincronia.doInserir(getInstanciaSincronia(negPreCadastroPerfilResposta, idTipoSincronia));
  }

  private void doRemoverDaSincronia(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta, int idTipoSincronia)
  {
    this.perSincronia.doExcluir(getInstanciaSincronia(negPreCadastroPerfilResposta, idTipoSincronia));
  }

  /**
   * Deletes the answer row for the same four-part key that getResposta reads. When
   * isEnviaParaSincronia is true and the delete succeeded, it asks PerSincronia whether the type 7
   * record was already sent successfully. If it was not, the pending type 7 record is withdrawn;
   * if it was, a type 8 record is queued instead. Returns false if the SQL fails or anything
   * throws.
   */
  public boolean doExcluirResposta(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta, boolean isEnviaParaSincronia)
  {
    boolean 				      resultado = true;

    try
    {
      StringBuilder sql = new StringBuilder();

      sql.delete(0, sql.length());
      sql.append("DELETE FROM PERFIL_CLIENTE_R ");
      sql.append(" WHERE ");
      sql.append("     EMP_ID       LIKE '" + getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getNegEmpresa().getId()) + "'");
      sql.append(" AND ROTA         LIKE '" + getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getId()) + "'");
      sql.append(" AND CLIENTE      LIKE '" + getLiteralSql(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getDocumentoComMascara()) + "'");
      sql.append(" AND CODPERGUNTA  =     " + negPreCadastroPerfilResposta.getNegPerfilPergunta().getId());

      resultado = this.perPadrao.doExecutarSqlPadrao(sql.toString());

      if(resultado && isEnviaParaSincronia)
      {
        if(!isRegistroJaEnviadoParaOPortal(getInstanciaSincronia(negPreCadastroPerfilResposta, 7)))
        {
          this.doRemoverDaSincronia(negPreCadastroPerfilResposta, 7);
        }
        else
        {
          this.doAdicionarAoSincronia(negPreCadastroPerfilResposta, 8);
        }
      }
    }
    catch (Exception e)
    {
      resultado = false;
    }

    return resultado;
  }


  /**
   * Maps an answer onto a sync record: the object id is the question code, the client id is the
   * masked document, and the label is the pre-registration's trade name.
   */
  private NegSincronia getInstanciaSincronia(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta, int idTipoSincronia)
  {
    NegSincronia negSincronia = new NegSincronia();

    negSincronia.setNegRota(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota());
    negSincronia.setLabel(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNomeFantasia());
    negSincronia.setIdTipoObjeto(idTipoSincronia);
    negSincronia.setIdObjeto(negPreCadastroPerfilResposta.getNegPerfilPergunta().getId());
    negSincronia.setIdCliente(negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getDocumentoComMascara());
    negSincronia.setWsString(getWsString(negPreCadastroPerfilResposta));

    return negSincronia;
  }


  /**
   * Joins company CNPJ, route id, masked document, question code and answer with semicolons. For
   * example, question 3 answered Sim on route 12 gives CNPJ;12;DOC;3;Sim, with the real CNPJ and
   * document in place. A null answer is written as the text null by string concatenation.
   */
  private String getWsString(NegPreCadastroPerfilResposta negPreCadastroPerfilResposta)
  {
    return (negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getNegEmpresa().getCnpj() + ";" +
            negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getNegRota().getId()             + ";" +
            negPreCadastroPerfilResposta.getNegPerfilPergunta().getNegPreCadastro().getDocumentoComMascara()         + ";" +
            negPreCadastroPerfilResposta.getNegPerfilPergunta().getId()                                              + ";" +
            negPreCadastroPerfilResposta.getResposta());
  }


  private boolean isRegistroJaEnviadoParaOPortal(NegSincronia negSincronia)
  {
    return this.perSincronia.isRegistroEnviadoComSucesso(negSincronia);
  }


  /**
   * String.valueOf turns null into the text null, and each single quote is doubled so the value
   * stays inside a quoted SQL literal; for example a'b becomes a''b.
   */
  private static String getLiteralSql(Object valor)
  {
    return String.valueOf(valor).replace("'", "''");
  }

}
