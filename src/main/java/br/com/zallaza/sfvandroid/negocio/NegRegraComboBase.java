/*
 * Describes one base of a combo: a required item count, discount fields and the
 * NegRegraComboProduto entries chosen for it, with totals derived by walking that list on each
 * call.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class NegRegraComboBase {
    private String codigo;
    private String descricao;
    private int quantidade;
    private double percDesconto;
    private double valorDesconto;
    private List<NegRegraComboProduto> listaRegraComboProduto;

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

    public double getPercDesconto() {
        return percDesconto;
    }

    public void setPercDesconto(double percDesconto) {
        this.percDesconto = percDesconto;
    }

    public double getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(double valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public List<NegRegraComboProduto> getListaRegraComboProduto() {
        return listaRegraComboProduto;
    }

    public void setListaRegraComboProduto(List<NegRegraComboProduto> listaRegraComboProduto) {
        this.listaRegraComboProduto = listaRegraComboProduto;
    }

    /**
     * Adds up the quantities of every product in the list and accepts the base when the sum
     * reaches quantidade. For example, quantities 2 and 3 against a requirement of 4 give 5 >= 4,
     * so the base is valid. An empty list sums to 0 and passes only when quantidade is 0 or less,
     * and an unset list throws NullPointerException.
     */
    public boolean isQuantidadeValida() {
        int qtde = 0;
        for (NegRegraComboProduto regraComboProduto : listaRegraComboProduto) {
            qtde += regraComboProduto.getQuantidade();
        }
        boolean valida = qtde >= quantidade;

        return valida;
    }

    public int getQuantidadeTotalItens() {
        int qtde = 0;
        for (NegRegraComboProduto regraComboProduto : listaRegraComboProduto) {
            qtde += regraComboProduto.getQuantidade();
        }
        return qtde;
    }

    public double getPercDescontoTotal() {
        double valorTotal = 0;
        double valorTotalDesc = 0;
        for (NegRegraComboProduto regraComboProduto : listaRegraComboProduto) {
            valorTotal += regraComboProduto.getValorTotal();
            valorTotalDesc += regraComboProduto.getValorDesconto();
        }
        // The expression reduces to discount / total * 100. For example, a total of 200 with 30 of
        // discount gives 100 - (170 / 200 * 100) = 15. The result is formatted to two decimals and
        // parsed back, which rounds it. When both totals are zero the division gives NaN before
        // formatting.
        return srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(100 - (((valorTotal - valorTotalDesc) / valorTotal) * 100)));
    }
}
