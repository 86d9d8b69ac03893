/*
 * Public fields pair a grouping id and product id with a double quantity.
 */
package br.com.zallaza.sfvandroid.negocio;

public class NegAgrupaProduto {
    public  int agrupamentoId = 0, produtoId = 0;
    public  double quantidade = 0;
}
