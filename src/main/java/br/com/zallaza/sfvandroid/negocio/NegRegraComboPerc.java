/*
 * Aggregates NegRegraComboBase entries into one combo offer. It sums value and discount over every
 * product of every base, checks that each base meets its required count and lists the products
 * picked. Each method walks the whole nested list on every call, so results track the current
 * quantities and nothing is cached. The list must be set first, because iterating a null list
 * throws.
 */
package br.com.zallaza.sfvandroid.negocio;

import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class NegRegraComboPerc {

    private String id;
    private String descricao;
    private List<NegRegraComboBase> listNegRegraComboBase;
    /**
     * Starts at 1, and adicionado starts at false, so a new instance reads as quantity one with
     * the flag off.
     */
    private int quantidade = 1;
    private boolean adicionado = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<NegRegraComboBase> getListNegRegraComboBase() {
        return listNegRegraComboBase;
    }

    public void setListNegRegraComboBase(List<NegRegraComboBase> listNegRegraComboBase) {
        this.listNegRegraComboBase = listNegRegraComboBase;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    public boolean isAdicionado() {
        return adicionado;
    }

    public void setAdicionado(boolean adicionado) {
        this.adicionado = adicionado;
    }

    public double getValorDescontoTotal() {
        double valorDesconto = 0;
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                valorDesconto += regraComboProduto.getValorDesconto();
            }
        }
        return valorDesconto;
    }

    public double getPercDescontoTotal() {
        double valorDesconto = 0;
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                valorDesconto += regraComboProduto.getValorDesconto();
            }
        }

        // Gives the discount as a share of the gross total, rounded to two decimals by formatting
        // and parsing back. For example, 25 of discount over a total of 500 gives 5.0. It calls
        // getValorTotal, so the lists are walked twice.
        return srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal2(valorDesconto / getValorTotal() * 100));
    }

    public double getValorTotal() {
        double valorTotal = 0;
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                valorTotal += regraComboProduto.getValorTotal();
            }
        }

        return valorTotal;
    }

    public boolean isBasesValidas() {
        // Returns true only when every base passes isQuantidadeValida and stops at the first
        // failure. An empty list of bases is accepted.
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            if (!regraComboBase.isQuantidadeValida()) {
                return false;
            }
        }
        return true;
    }

    public boolean isProdutoNaLista (String idProduto) {
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                // Only products with a positive quantity count as picked. Codes are compared after
                // upper-casing both sides, so case does not matter. A null idProduto or product
                // code throws NullPointerException.
                if (regraComboProduto.getQuantidade() > 0) {
                    if (regraComboProduto.getCodigo().toUpperCase().equals(idProduto.toUpperCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String getIdProdutosComprados (){
        String idProdutos = "";
        for (NegRegraComboBase regraComboBase : listNegRegraComboBase) {
            for (NegRegraComboProduto regraComboProduto : regraComboBase.getListaRegraComboProduto()) {
                if (regraComboProduto.getQuantidade() > 0) {
                    // Builds single-quoted codes joined by commas, such as 'A1','B2', from the
                    // products with a positive quantity, in list order. The first match gets no
                    // leading comma, and when no product matches the result is an empty string.
                    if (idProdutos.length() == 0) {
                        idProdutos = "'"+regraComboProduto.getCodigo()+"'";
                    }else{
                        idProdutos += ",'"+regraComboProduto.getCodigo()+"'";
                    }
                }
            }
        }

        return idProdutos;
    }
}
