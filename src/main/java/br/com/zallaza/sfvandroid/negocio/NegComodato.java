/*
 * Holds one record with a numeric code, a contract text, two dates kept as text, a description and
 * a quantity, all filled and read through plain setters and getters.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegComodato {

    int idComodato = 0;
    String contrato = "";
    String descricao = "";
    String dtEmissao = "";
    String dtVencimento = "";
    double quantidade = 0;

    public String getDescricao()
    {
        return descricao;
    }
    public void setDescricao(String strDesc)
    {
        descricao = strDesc;
    }

    /**
     * setCodigo and getCodigo write and read idComodato, whose name differs from theirs.
     */
    public void setCodigo(int codigo)
    {
        idComodato = codigo;
    }

    public void setContrato(String contrato)
    {
        this.contrato = contrato;
    }

    public void setDtEmissao(String dtEmissao)
    {
        this.dtEmissao = dtEmissao;
    }

    public void setdtVencimento(String dtVencimento)
    {
        this.dtVencimento = dtVencimento;
    }

    public int getCodigo()
    {
        return idComodato;
    }

    public String getContrato()
    {
        return contrato;
    }

    public String getDtEmissao()
    {
        return dtEmissao;
    }

    public String getDtVencimento()
    {
        return dtVencimento;
    }
    public double getQuantidade()
    {
        return quantidade;
    }
    /**
     * Takes a boxed Double and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setQuantidade(Double qtde)
    {
        quantidade = qtde;
    }

}
