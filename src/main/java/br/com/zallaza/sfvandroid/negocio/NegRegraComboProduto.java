/*
 * Keeps one combo product with its unit value, quantity and two discount settings, and works out
 * the total and the discount on every call instead of storing them. codigo and descricao start as
 * null, unlike the empty-string defaults of the other Neg classes. valDesconto has no getter and
 * is read only inside getValorDesconto.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegRegraComboProduto {
    private String codigo;
    private String descricao;
    private int quantidade;
    private double valor;
    private double percDesconto;
    private double valDesconto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getPercDesconto() {
        return percDesconto;
    }

    public void setPercDesconto(double percDesconto) {
        this.percDesconto = percDesconto;
    }

    public void setValDesconto(double valDesconto) {
        this.valDesconto = valDesconto;
    }

    public double getValorTotal() {
        // Computed on each call from the current fields: valor 12.5 with quantidade 4 gives 50.0,
        // and quantidade 0 gives 0.0.
        return valor * quantidade;
    }

    /**
     * Discount of this product's total: the base's fixed value per unit when above zero, as in the
     * base list, otherwise the base percentage.
     */
    public double getValorDesconto() {
        // valDesconto 1.5 with quantidade 4 gives 6.0 and ignores percDesconto. With valDesconto 0
        // and percDesconto 10 on a total of 50.0, the result is 5.0. A negative valDesconto also
        // falls through to the percentage.
        if (valDesconto > 0) {
            return valDesconto * quantidade;
        }
        return getValorTotal() * percDesconto / 100;
    }
}
