/*
 * Recomputes the discount of each item in the order item list under the route's discount rule,
 * then returns a new list adapter over the updated items. doAplicarRegraDeDesconto copies the
 * adapter's items into ObjetoEscalonada records and picks a path from the route's limit rule.
 * Rules 1, 4 and 5 pair customer groupings with product groupings, total quantities per group and
 * look up a quantity tier. Rules 2, 3, 6 and 7 cap each discount at a ceiling loaded from the
 * price table, the product or a risk parameter. A substitute-ceiling pass and a minimum pass may
 * follow, and doAtualizarDescontoProduto writes the results back; listaTabelaPreco,
 * tabelaPrecoUnica and porPreco are filled early in that first method and read later in the same
 * call.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.ContentValues;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the collaborators passed to the constructor and the state derived from the order items;
 * nothing is computed until doAplicarRegraDeDesconto runs.
 */
public class RegraDescontoEscalonado {

    private Context context = null;
    private NegCliente negCliente = null;
    private NegParamRisco negParamRisco = null;
    private NegParametroSistema parametroSistema = null;
    private PerPedidoItem perPedidoItem = null;
    private PerPedidoCapa perPedidoCapa = null;
    private RecyclerView lsvPedido = null;
    /**
     * Only the value 1 lets doAplicarRegraDeDesconto do any work; any other value makes it return
     * null.
     */
    private int operacaoValoriza = 0;
    /**
     * Passed unchanged to both product-grouping lookups, so the groupings found can depend on it.
     */
    private int prazo = 0;
    /**
     * Price table id compared with level-4 groupings when the order uses a single table, and used
     * to look up each item's tier list in doAtualizarDescontoProduto.
     */
    private String idTabPreco = "";
    /**
     * Distinct price table ids taken from the order items; it is built early in
     * doAplicarRegraDeDesconto and read by verificaCodNivelObjeto, so that method must not run
     * before the list exists.
     */
    private List<String> listaTabelaPreco = null;
    /**
     * True when some level-4 grouping of negCliente names a price table used by the order; it then
     * suppresses the level 1 to 3 groupings and changes how tier discounts and rule 4 results are
     * chosen.
     */
    private boolean porPreco = false;
    /**
     * Starts true and turns false as soon as one item's price table differs from the previous
     * item's; the only assignment is guarded by its own true value, so once false it stays false
     * for later calls on the same instance.
     */
    private boolean tabelaPrecoUnica = true;

    /**
     * Stores the collaborators as given without checks; lsvPedido must hold a PedidoItemAdapter,
     * because later code casts its adapter to that type.
     */
    public RegraDescontoEscalonado(Context context, NegCliente negCliente, int operacaoValoriza,
                                   RecyclerView lsvPedido, PerPedidoCapa perPedidoCapa, PerPedidoItem perPedidoItem,
                                   int prazo, NegParamRisco negParamRisco, String idTabPreco, NegParametroSistema parametroSistema) {
        this.context = context;
        this.negCliente = negCliente;
        this.perPedidoItem = perPedidoItem;
        this.perPedidoCapa = perPedidoCapa;
        this.lsvPedido = lsvPedido;
        this.operacaoValoriza = operacaoValoriza;
        this.prazo = prazo;
        this.negParamRisco = negParamRisco;
        this.idTabPreco = idTabPreco;
        this.parametroSistema = parametroSistema;
    }

    /**
     * Returns a new adapter over the updated items, or null when the route rule is off,
     * operacaoValoriza is not 1, no item was matched, or an exception was thrown. The
     * NegPedidoItem objects obtained from the list adapter are updated through their setters
     * before the new adapter is built.
     */
    public PedidoItemAdapter doAplicarRegraDeDesconto() {
        PedidoItemAdapter adapter = null;
        try {
            ArrayList<ObjetoEscalonada> listaProduto = new ArrayList<>();
            ArrayList<ObjetoAgrupamentoProduto> listaAgrupProduto = null;
            ArrayList<ObjetoAgrupamento> listaAgrupCliente = null;
            ArrayList<ObjetoAgrupamentoProduto> novaListaAgrupProduto = null;
            boolean existeEscalonada = false;
            if (negCliente.getNegRota().isRegraDesconto1()) {//verifica se possui a regra de desconto ativa
                if (operacaoValoriza == 1) {//Verifica se e operacao de valorizacao do pedido
                    String nTabelaProduto = null;
                    Boolean regraDesc = false;
                    Boolean regraFlag = false;
                    double qtd = 0;
                    double nDesconto = 0;

                    // The cast assumes lsvPedido's adapter is a PedidoItemAdapter; it may be null
                    // here, and isCapaPossuiItens checks that before any item is read.
                    PedidoItemAdapter adapterPedido = (PedidoItemAdapter) lsvPedido.getAdapter();

                    // Without items, listaProduto stays empty and listaTabelaPreco is not rebuilt,
                    // so the later passes loop over nothing and the method ends with a null
                    // adapter.
                    if (isCapaPossuiItens()) {

                        //obtenho todas as tabelas utilizadas nos itens do pedido
                        listaTabelaPreco = new ArrayList<>();
                        // Builds one ObjetoEscalonada per order item, in adapter order, carrying
                        // product id, quantity, typed discount, price table, the minimum unit
                        // value and the unit value entered; all later passes work on these records
                        // and only doAtualizarDescontoProduto writes back to the items.
                        for (int i = 0; i < adapterPedido.getItemCount(); i++) {
                            ObjetoEscalonada objeto = new ObjetoEscalonada();
                            NegPedidoItem item = adapterPedido.getItem(i);
                            NegProduto negProduto = item.getNegProduto();
                            qtd = item.getQuantidade();
                            nDesconto = item.getDesconto();
                            // Compares each item's price table with the previous item's, e.g.
                            // tables T1, T1, T2 turn tabelaPrecoUnica false at the third item; the
                            // first item is skipped because nTabelaProduto is still null.
                            if (nTabelaProduto != null && tabelaPrecoUnica) {
                                tabelaPrecoUnica = nTabelaProduto.equals(item.getIdTabelaDePreco());
                            }
                            // Assigned after the comparison so the next item is compared with this
                            // one.
                            nTabelaProduto = item.getIdTabelaDePreco();
                            objeto.setProdutoId(item.getNegProduto().getId());
                            objeto.setQuantidade(qtd);
                            objeto.setDescontoInformado(nDesconto);
                            objeto.setTabelaId(nTabelaProduto);
                            objeto.setValorTabPreco(negProduto.getValorUnitarioMinimo());
                            objeto.setValorDigitado(item.getValorUnitario());
                            listaProduto.add(objeto);
                        }
                        // Collects the distinct getTabela values in first-seen order, e.g. T1, T2,
                        // T1 gives [T1, T2].
                        if (listaProduto != null && listaProduto.size() > 0) {
                            for (int i = 0; i < listaProduto.size(); i++) {
                                String tabelaPreco = listaProduto.get(i).getTabela();
                                if (!listaTabelaPreco.contains(tabelaPreco)) {
                                    listaTabelaPreco.add(tabelaPreco);
                                }
                            }
                        }
                    }

                    //Funcoes para descontos escalonados ou escalonados + subsequentes
                    if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 1 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 4 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 5) {
                        // Rules 1, 4 and 5 share the tier path: keep the customer groupings that
                        // apply, pair them with each product's groupings, total quantities per
                        // group, then find the quantity tier each product falls into.
                        listaAgrupCliente = new ArrayList<>();
                        listaAgrupProduto = new ArrayList<>();
                        // Groupings configured for negCliente; each carries a level, a code for
                        // that level and a grouping code.
                        ArrayList<ObjetoAgrupamento> listaAgrupamento = perPedidoItem.retornarAgrupaCliente(context, negCliente);
                        if (listaAgrupamento != null && listaAgrupamento.size() > 0) {
                            //verifica se o nivel corresponde a tabela de preco
                            porPreco = false;
                            // Decides porPreco before any grouping is classified, because the
                            // level 1 to 3 tests below depend on it. With several price tables a
                            // level-4 grouping counts if its code equals any entry of
                            // listaTabelaPreco; with one table it must equal idTabPreco.
                            for (int i = 0; i < listaAgrupamento.size(); i++) {
                                int nivel = listaAgrupamento.get(i).getNivel();
                                if (nivel == 4) {
                                    if (!tabelaPrecoUnica && listaTabelaPreco.size() > 0) {
                                        for (int k = 0; k < listaTabelaPreco.size(); k++) {
                                            porPreco = porPreco || listaAgrupamento.get(i).getCodNivel().equals(listaTabelaPreco.get(k));
                                        }
                                    } else {
                                        porPreco = porPreco || listaAgrupamento.get(i).getCodNivel().equals(idTabPreco);
                                    }
                                }
                            }
                            // Keeps a grouping only when its code matches negCliente: level 1
                            // against getIdCanal, level 2 against getIdRamoDeAtividade, level 3
                            // against getId, all three only while porPreco is false, and level 4
                            // against the order's price table or tables. Rejected groupings get
                            // level 0 and are not added.
                            for (int i = 0; i < listaAgrupamento.size(); i++) {
                                ObjetoAgrupamento objeto = listaAgrupamento.get(i);
                                //obtendo o codnivel
                                String codNivel = objeto.getCodNivel();
                                String idCliente = negCliente.getId();
                                int idCanal = negCliente.getIdCanal();
                                int idRamo = negCliente.getIdRamoDeAtividade();

                                // converterStringToInt turns the stored level code into a number
                                // so it can be compared with the integer ids on negCliente.
                                if (objeto.getNivel() == 1 && srvFuncoes.converterStringToInt(codNivel) == idCanal && !porPreco) {
                                    objeto.setNivel(1);
                                    listaAgrupCliente.add(objeto);
                                } else if (objeto.getNivel() == 2 && srvFuncoes.converterStringToInt(codNivel) == idRamo && !porPreco) {
                                    objeto.setNivel(2);
                                    listaAgrupCliente.add(objeto);
                                } else if (objeto.getNivel() == 3 && objeto.getCodNivel().equals(idCliente) && !porPreco) {
                                    objeto.setNivel(3);
                                    listaAgrupCliente.add(objeto);
                                } else {
                                    // Reached for level-4 groupings and for level 1 to 3 groupings
                                    // that did not match or were suppressed by porPreco; only a
                                    // level-4 grouping whose code names the order's table
                                    // survives.
                                    if (tabelaPrecoUnica) {
                                        if (objeto.getNivel() == 4 && objeto.getCodNivel().equals(idTabPreco)) {
                                            objeto.setNivel(4);
                                            listaAgrupCliente.add(objeto);
                                        } else {
                                            objeto.setNivel(0);
                                        }
                                    } else {
                                        if (objeto.getNivel() == 4 && verificaCodNivelObjeto(objeto)) {
                                            objeto.setNivel(4);
                                            listaAgrupCliente.add(objeto);
                                        } else {
                                            objeto.setNivel(0);
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no groupings configured, one placeholder at level 0 with
                            // grouping code 0 is added, so the pairing loop below still has a
                            // customer entry that matches level-0 product groupings.
                            ObjetoAgrupamento objeto = new ObjetoAgrupamento();
                            objeto.setCodAgrupamento(0);
                            objeto.setCodNivel("0");
                            objeto.setNivel(0);
                            listaAgrupCliente.add(objeto);
                        }
                        // Adds the same placeholder when groupings existed but none was kept, e.g.
                        // only a level-3 grouping for another customer.
                        if (listaAgrupCliente.size() == 0) {
                            ObjetoAgrupamento objeto = new ObjetoAgrupamento();
                            objeto.setCodAgrupamento(0);
                            objeto.setCodNivel("0");
                            objeto.setNivel(0);
                            listaAgrupCliente.add(objeto);
                        }
                        // Collects the product groupings that pair with a kept customer grouping;
                        // each one receives the item's product id, quantity and typed discount.
                        novaListaAgrupProduto = new ArrayList<>();
                        for (int x = 0; x < listaProduto.size(); x++) {
                            ObjetoEscalonada objeto = listaProduto.get(x);
                            // Groupings tied to the item's price table are preferred; the general
                            // product lookup is used only when that returns null or an empty list.
                            listaAgrupProduto = perPedidoItem.retornarAgrupaProdutoPelaTabelaDePrecos(context, negCliente, objeto.getTabela(), objeto.getProdutoId(), prazo);
                            if (listaAgrupProduto == null || listaAgrupProduto.size() == 0) {
                                listaAgrupProduto = perPedidoItem.retornarAgrupaProduto(context, negCliente, objeto.getProdutoId(), prazo);
                            }
                            for (int i = 0; i < listaAgrupCliente.size(); i++) {
                                ObjetoAgrupamento objAgrupCliente = listaAgrupCliente.get(i);
                                for (int j = 0; j < listaAgrupProduto.size(); j++) {
                                    ObjetoAgrupamentoProduto agrupProduto = listaAgrupProduto.get(j);
                                    // Runs on every product grouping, kept or not, because the
                                    // tier pass later matches records to groupings by this product
                                    // id.
                                    agrupProduto.setCodProduto(objeto.getProdutoId());
                                    try {
                                        // A product grouping is kept when it has the same grouping
                                        // code and the same level as a non-zero customer grouping
                                        // and its ignore flag is "N".
                                        if (objAgrupCliente.getCodAgrupamento() == agrupProduto.getCodAgrupamento() && objAgrupCliente.getNivel() != 0) {
                                            if (objAgrupCliente.getNivel() == agrupProduto.getNivel()) {
                                                if (agrupProduto.getIgnoraDesconto().equals("N")) {
                                                    agrupProduto.setQuantidade(objeto.getQuantidade());
                                                    agrupProduto.setDesconto(objeto.getDescontoInformado());
                                                    novaListaAgrupProduto.add(agrupProduto);
                                                }
                                            }
                                        }
                                        // A customer level of 0 only comes from the placeholder,
                                        // since kept groupings carry levels 1 to 4; this pairing
                                        // does not check the ignore flag.
                                        if (objAgrupCliente.getNivel() == 0 && agrupProduto.getNivel() == 0) {
                                            agrupProduto.setQuantidade(objeto.getQuantidade());
                                            agrupProduto.setDesconto(objeto.getDescontoInformado());
                                            novaListaAgrupProduto.add(agrupProduto);
                                        }
                                    } catch (Exception ex) {
                                        // A failure on one pair is swallowed and the loop moves on
                                        // to the next product grouping.
                                        ex.getStackTrace();
                                    }
                                }
                            }
                        }

                        // Only the matched groupings go on. If nothing matched, no tier applies.
                        if (novaListaAgrupProduto != null) {
                            // Removes the entries from the list of the last lookup (or from the
                            // empty list created above when there are no items) and switches to
                            // the matched groupings; clear touches the old list only, so the
                            // matched objects stay in novaListaAgrupProduto.
                            listaAgrupProduto.clear();
                            listaAgrupProduto = novaListaAgrupProduto;
                        }
                        // A single ContentValues acts as a map from group key to total quantity;
                        // the contains check means lista holds at most that one instance, so the
                        // lookup loop below searches one map.
                        ArrayList<ContentValues> lista = new ArrayList<>();
                        ContentValues cv = new ContentValues();
                        double qtdeTotal = 0;
                        // For each entry, sums the quantities of all entries in the same group:
                        // entries with codGrupo "0" group by codAgrupamento, the rest by codGrupo.
                        // When getPercentualFlexivelEmp is above 0, entries whose typed discount
                        // exceeds it are left out of the sum.
                        for (int i = 0; i < listaAgrupProduto.size(); i++) {
                            ObjetoAgrupamentoProduto objetoGrupoProd1 = listaAgrupProduto.get(i);
                            for (int j = 0; j < listaAgrupProduto.size(); j++) {
                                ObjetoAgrupamentoProduto objetoGrupoProd2 = listaAgrupProduto.get(j);
                                if (objetoGrupoProd1.getCodGrupo().equals("0")) {
                                    if (objetoGrupoProd1.getCodAgrupamento() == objetoGrupoProd2.getCodAgrupamento()) {
                                        if (negCliente.getPercentualFlexivelEmp() > 0) {
                                            if (!(objetoGrupoProd2.getDesconto() > negCliente.getPercentualFlexivelEmp())) {
                                                qtdeTotal = qtdeTotal + objetoGrupoProd2.getQuantidade();
                                            }
                                        } else {
                                            qtdeTotal = qtdeTotal + objetoGrupoProd2.getQuantidade();
                                        }
                                    }
                                } else {
                                    if (objetoGrupoProd1.getCodGrupo().equals(objetoGrupoProd2.getCodGrupo())) {
                                        if (negCliente.getPercentualFlexivelEmp() > 0) {
                                            if (!(objetoGrupoProd2.getDesconto() > negCliente.getPercentualFlexivelEmp())) {
                                                qtdeTotal = qtdeTotal + objetoGrupoProd2.getQuantidade();
                                            }
                                        } else {
                                            qtdeTotal = qtdeTotal + objetoGrupoProd2.getQuantidade();
                                        }
                                    }
                                }
                            }
                            // Only the first total found for a key is stored. Example: products A
                            // with 6 units and B with 4 units in grouping 10 with codGrupo "0"
                            // both yield 10, and key "10" maps to 10. A total of 0 is not stored,
                            // so such entries keep their own quantity.
                            if (qtdeTotal > 0) {
                                if (objetoGrupoProd1.getCodGrupo().equals("0")) {
                                    if (!cv.containsKey("" + objetoGrupoProd1.getCodAgrupamento())) {
                                        cv.put("" + objetoGrupoProd1.getCodAgrupamento(), qtdeTotal);
                                        if (!lista.contains(cv)) {
                                            lista.add(cv);
                                        }
                                    }
                                } else {
                                    if (!cv.containsKey("" + objetoGrupoProd1.getCodGrupo())) {
                                        cv.put("" + objetoGrupoProd1.getCodGrupo(), qtdeTotal);
                                        if (!lista.contains(cv)) {
                                            lista.add(cv);
                                        }
                                    }
                                }

                                qtdeTotal = 0;
                            }
                        }
                        //inserir o valoo nas listaAgruProduto
                        for (int i = 0; i < listaAgrupProduto.size(); i++) {
                            // Replaces each entry's own quantity with its group total, so every
                            // product in a group is tested against the tiers by the combined
                            // amount; set writes back the same object.
                            ObjetoAgrupamentoProduto objetoAgrupProd = listaAgrupProduto.get(i);
                            for (int j = 0; j < lista.size(); j++) {
                                ContentValues cvAlterada = lista.get(j);
                                if (objetoAgrupProd.getCodGrupo().equals("0")) {//pega o agrupamento
                                    if (cvAlterada.containsKey("" + objetoAgrupProd.getCodAgrupamento())) {
                                        objetoAgrupProd.setQuantidade(cvAlterada.getAsDouble("" + objetoAgrupProd.getCodAgrupamento()));
                                        listaAgrupProduto.set(i, objetoAgrupProd);
                                    }
                                } else {//pega o grupo
                                    if (cvAlterada.containsKey("" + objetoAgrupProd.getCodGrupo())) {
                                        objetoAgrupProd.setQuantidade(cvAlterada.getAsDouble("" + objetoAgrupProd.getCodGrupo()));
                                        listaAgrupProduto.set(i, objetoAgrupProd);
                                    }
                                }
                            }
                        }

                        // For each grouping entry, loads its quantity tiers and, for the record
                        // with the same product id, chooses descontoEscalonado when the group
                        // total lies between getMetaI and getMetaF, both ends inclusive. Example:
                        // a total of 10 falls in a tier 10 to 19 and not in a tier 1 to 9.
                        for (int i = 0; i < listaAgrupProduto.size(); i++) {
                            ObjetoAgrupamentoProduto objetoGrupoProd = listaAgrupProduto.get(i);
                            ArrayList<ObjetoAgrupamentoFaixa> listaAgrupFaixa = perPedidoItem.retornarAgrupa(context, negCliente, objetoGrupoProd.getCodAgrupamento());
                            for (int h = 0; h < listaAgrupFaixa.size(); h++) {
                                ObjetoAgrupamentoFaixa objetoGrupoFaixa = listaAgrupFaixa.get(h);
                                for (int j = 0; j < listaProduto.size(); j++) {
                                    ObjetoEscalonada objeto = listaProduto.get(j);
                                    // Entries flagged "S" are skipped here; entries kept through
                                    // the level-0 pairing were not filtered on this flag earlier.
                                    boolean equals = objetoGrupoProd.getIgnoraDesconto().equals("S");
                                    if (!equals) {
                                        if (objeto.getProdutoId().equals(objetoGrupoProd.getCodProduto())) {
                                            if (objetoGrupoProd.getQuantidade() >= objetoGrupoFaixa.getMetaI() && objetoGrupoProd.getQuantidade() <= objetoGrupoFaixa.getMetaF()) {
                                                double descontoInformado = objeto.getDescontoInformado();
                                                // Default is the typed discount; each branch below
                                                // either overrides it or, when the getDigitaPreco
                                                // check fails, leaves this value in place.
                                                objeto.setDescontoEscalonado(descontoInformado);
                                                // A tier with getDescontoMax above 0 bounds how far
                                                // the typed discount may go; without one, the tier's
                                                // getDesconto is used outright.
                                                if (objetoGrupoFaixa.getDescontoMax() > 0) {
                                                    if (objeto.getDescontoInformado() <= objetoGrupoFaixa.getDescontoMax()) {
                                                        // A negative typed discount is replaced by the tier
                                                        // discount.
                                                        if (objeto.getDescontoInformado() < 0) {
                                                            //metodo para ampliar o desconto escalonado
                                                            //se tiver o parâmetro digitaPreco ligado ele não amplia o desconto escalonado
                                                            if (parametroSistema.getDigitaPreco() == 1) {
                                                                // With getDigitaPreco equal to 1, a record whose
                                                                // entered unit value is above getValorUnitarioMinimo
                                                                // keeps its typed discount and does not set
                                                                // existeEscalonada.
                                                                if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                                                    objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                                    existeEscalonada = true;
                                                                }
                                                            } else {
                                                                objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                                existeEscalonada = true;
                                                            }
                                                        } else {
                                                            // Typed discount between 0 and the maximum: with a
                                                            // positive flexible percentage the tier discount is
                                                            // used whatever was typed.
                                                            if (negCliente.getPercentualFlexivelEmp() > 0) {
                                                                objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                                existeEscalonada = true;
                                                            } else {
                                                                // Under porPreco the inner cases (typed at or above
                                                                // the maximum, between tier and maximum, zero, below
                                                                // tier, equal to tier) all end with the typed
                                                                // discount capped at the maximum. Example: maximum
                                                                // 8, tier 5, typed 6 gives 6; typed 8 gives 8; typed
                                                                // 5 gives 5.
                                                                if (porPreco) {
                                                                    if (objeto.getDescontoInformado() >= objetoGrupoFaixa.getDescontoMax()) {
                                                                        objeto.setDescontoEscalonado(objetoGrupoFaixa.getDescontoMax());
                                                                        existeEscalonada = true;
                                                                    } else {
                                                                        if (objeto.getDescontoInformado() > objetoGrupoFaixa.getDesconto() && objeto.getDescontoInformado() < objetoGrupoFaixa.getDescontoMax()) {
                                                                            objeto.setDescontoEscalonado(objeto.getDescontoInformado());
                                                                            existeEscalonada = true;
                                                                        } else {
                                                                            if (objeto.getDescontoInformado() == 0) {
                                                                                objeto.setDescontoEscalonado(0);
                                                                                existeEscalonada = true;
                                                                            } else {
                                                                                if (objeto.getDescontoInformado() < objetoGrupoFaixa.getDesconto()) {
                                                                                    objeto.setDescontoEscalonado(objeto.getDescontoInformado());
                                                                                    existeEscalonada = true;
                                                                                } else {
                                                                                    objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                                                    existeEscalonada = true;
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    //metodo para ampliar o desconto escalonado se ela já não foi amplida para viabilizar o pedido
                                                                    if (parametroSistema.getDigitaPreco() == 1) {
                                                                        // Otherwise the typed discount is kept, under the
                                                                        // same getDigitaPreco check.
                                                                        if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                                                            objeto.setDescontoEscalonado(objeto.getDescontoInformado());
                                                                            existeEscalonada = true;
                                                                        }
                                                                    } else {
                                                                        objeto.setDescontoEscalonado(objeto.getDescontoInformado());
                                                                        existeEscalonada = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        //metodo para ampliar o desconto escalonado se ela já não foi ampida para viabilizar o pedido
                                                        if (parametroSistema.getDigitaPreco() == 1) {
                                                            // A typed discount above the maximum is brought down
                                                            // to getDescontoMax, e.g. typed 12 with maximum 8
                                                            // gives 8.
                                                            if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                                                objeto.setDescontoEscalonado(objetoGrupoFaixa.getDescontoMax());
                                                                existeEscalonada = true;
                                                            }
                                                        } else {
                                                            objeto.setDescontoEscalonado(objetoGrupoFaixa.getDescontoMax());
                                                            existeEscalonada = true;
                                                        }
                                                    }
                                                } else {
                                                    //metodo para ampliar o desconto escalonado se ela já não foi ampida para viabilizar o pedido
                                                    if (parametroSistema.getDigitaPreco() == 1) {
                                                        // No maximum configured: the tier discount is used,
                                                        // e.g. typed 3 on a tier of 5 gives 5.
                                                        if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                                            objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                            existeEscalonada = true;
                                                        }
                                                    } else {
                                                        objeto.setDescontoEscalonado(objetoGrupoFaixa.getDesconto());
                                                        existeEscalonada = true;
                                                    }
                                                }
                                                // The same record can be reached again through
                                                // another tier or grouping entry, and each match
                                                // resets and rewrites descontoEscalonado, so the
                                                // last match wins.
                                                listaProduto.set(j, objeto);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //Aplicar o desconto escalonado.
                        boolean regraDesconto2 = false;
                        if (!regraFlag) {
                            regraDesconto2 = true;
                        } else {
                            regraDesconto2 = regraDesc;
                        }
                        if (regraDesconto2) {
                            // descontoAjustado is filled on this path only when getRegraDesconto2
                            // is "P", "S" or "N"; with any other value it is not set here.
                            if (negCliente.getNegRota().getRegraDesconto2().equals("P") || negCliente.getNegRota().getRegraDesconto2().equals("S") || negCliente.getNegRota().getRegraDesconto2().equals("N")) {
                                for (int l = 0; l < listaProduto.size(); l++) {
                                    ObjetoEscalonada objeto = listaProduto.get(l);
                                    // Looked up per record, since records may carry different
                                    // price tables.
                                    String nFlagBloqDescTabela = perPedidoCapa.NovoCarregarFlagBloqueioTabPreco(context, negCliente, objeto.getTabela());
                                    double nPerDesc = 0;
                                    // Rules 1 and 5 keep the typed discount and fall back to the
                                    // tier value only when it is negative. Rule 4 keeps the typed
                                    // value only when it does not exceed the tier value, the
                                    // flexible percentage is 0 and porPreco is false; otherwise
                                    // the tier value is used, e.g. typed 7 with tier 5 gives 5.
                                    if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 1 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 5) {
                                        if (objeto.getDescontoInformado() < 0) {
                                            nPerDesc = objeto.getDescontoEscalonado();
                                        } else {
                                            nPerDesc = objeto.getDescontoInformado();
                                        }
                                    } else {
                                        if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 4) {
                                            if (objeto.getDescontoInformado() <= objeto.getDescontoEscalonado() && (negCliente.getPercentualFlexivelEmp() == 0 && !porPreco)) {
                                                nPerDesc = objeto.getDescontoInformado();
                                            } else {
                                                nPerDesc = objeto.getDescontoEscalonado();
                                            }
                                        }
                                    }
                                    // Any negative result falls back to the tier value.
                                    if (nPerDesc < 0) {
                                        nPerDesc = objeto.getDescontoEscalonado();
                                    }
                                    //Se a Tabela de preco estiver configurada para bloquear o desconto o desconto será zerado
                                    if (!nFlagBloqDescTabela.equals("1")) {
                                        // The discount survives only when the table flag equals
                                        // "1"; any other value zeroes it.
                                        nPerDesc = 0;
                                    }
                                    objeto.setDescontoAjustado(nPerDesc);
                                    listaProduto.set(l, objeto);
                                }
                            }
                        }
                    } else if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 2 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 3 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 6 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 7) {
                        // Each record's typed discount is capped at a ceiling taken from the price
                        // table (rule 2), the product (rules 3 and 6) or getPercBonificacao of
                        // negParamRisco (rule 7, 0 when negParamRisco is null). This path never
                        // sets existeEscalonada.
                        for (int j = 0; j < listaProduto.size(); j++) {
                            ObjetoEscalonada objeto = listaProduto.get(j);
                            //descrutura objetoProduto
                            double desconto = 0;
                            double descTabPreco = 0;
                            //verifica se a regra do desconto fixado é por tabela de preco
                            if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 2) {
                                descTabPreco = perPedidoItem.carregarDescontoTetoTabPreco(context, negCliente, objeto.getTabela(), objeto.getProdutoId());
                                desconto = descTabPreco;
                            } else {
                                //se não for utilizado limite de desconto fixado real por tabela , verifico se a regra sera por produto.
                                if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 3 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 6) {
                                    desconto = perPedidoItem.carregarDescontoTetoProduto(context, negCliente, objeto.getProdutoId());
                                } else {
                                    if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 7) {
                                        if (negParamRisco != null) {
                                            desconto = negParamRisco.getPercBonificacao();
                                        }
                                    }
                                }
                            }
                            // Negative ceilings count as 0, and a negative typed discount is
                            // raised to 0 on the record itself, so later passes see 0.
                            if (desconto < 0) {
                                desconto = 0;
                            }
                            if (objeto.getDescontoInformado() < 0) {
                                objeto.setDescontoInformado(0);
                            }

                            // Example: ceiling 5 and typed 7 gives an adjusted 5, while typed 3
                            // gives 3. With getDigitaPreco equal to 1 and an entered unit value
                            // above the minimum, descontoAjustado is left as it was in the capped
                            // case.
                            if (objeto.getDescontoInformado() > desconto) {
                                //metodo para preencher o desconto ajustado do produto.
                                //se tiver o parâmetro digitarPreco ligado ele não preenche o ajustado
                                if (parametroSistema.getDigitaPreco() == 1) {
                                    if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                        objeto.setDescontoAjustado(desconto);
                                    }
                                } else {
                                    objeto.setDescontoAjustado(desconto);
                                }
                            } else {
                                objeto.setDescontoAjustado(objeto.getDescontoInformado());
                            }
                            listaProduto.set(j, objeto);
                        }
                    }
                } else {
                    // operacaoValoriza other than 1: nothing is recomputed and null is returned.
                    return adapter;
                }
            } else {
                // Route rule disabled: null is returned without reading the items.
                return adapter;
            }
            // Runs when no tier was applied and getRegraDescontoSubs is not 0: value 1 takes the
            // price table ceiling, 2 the product ceiling, any other value a ceiling of 0. It
            // recomputes descontoAjustado over the results of the earlier passes, including those
            // of rules 2, 3, 6 and 7, and also runs when the route rule is none of 1 to 7.
            if (!existeEscalonada && parametroSistema.getRegraDescontoSubs() != 0) {
                for (int i = 0; i < listaProduto.size(); i++) {
                    ObjetoEscalonada objeto = listaProduto.get(i);
                    //descrutura objetoProduto
                    double desconto = 0;
                    double descTabPreco = 0;

                    //verifica se a regra do desconto fixado é por tabela de preco
                    if (parametroSistema.getRegraDescontoSubs() == 1) {
                        descTabPreco = perPedidoItem.carregarDescontoTetoTabPreco(context, negCliente, objeto.getTabela(), objeto.getProdutoId());
                        desconto = descTabPreco;
                    } else {
                        //se não for utilizado limite de desconto fixado real por tabela , verifico se a regra sera por produto.
                        if (parametroSistema.getRegraDescontoSubs() == 2) {
                            desconto = perPedidoItem.carregarDescontoTetoProduto(context, negCliente, objeto.getProdutoId());
                        }
                    }
                    // Same clamping as the ceiling rules: negatives become 0 before the
                    // comparison.
                    if (desconto < 0) {
                        desconto = 0;
                    }
                    if (objeto.getDescontoInformado() < 0) {
                        objeto.setDescontoInformado(0);
                    }

                    // Example: product ceiling 4 and typed 6 gives 4, subject to the same
                    // getDigitaPreco check.
                    if (objeto.getDescontoInformado() > desconto) {
                        //metodo para preencher o desconto ajustado do produto.
                        //se tiver o parâmetro digitarPreco ligado ele não preenche o ajustado
                        if (parametroSistema.getDigitaPreco() == 1) {
                            if (!(objeto.getValorDigitado() > objeto.getValorTabPreco())) {
                                objeto.setDescontoAjustado(desconto);
                            }
                        } else {
                            objeto.setDescontoAjustado(desconto);
                        }
                    } else {
                        objeto.setDescontoAjustado(objeto.getDescontoInformado());
                    }
                    listaProduto.set(i, objeto);
                }
            }
            // Final clamp for rules 3 and 6, and for substitute mode 2 when no tier applied:
            // descontoAjustado becomes the smaller of the typed and adjusted values, e.g. typed 3
            // and adjusted 5 gives 3; a negative result falls back to descontoEscalonado.
            if (negCliente.getNegRota().getRegraLimiteDeDesconto() == 3 || negCliente.getNegRota().getRegraLimiteDeDesconto() == 6 || (!existeEscalonada && parametroSistema.getRegraDescontoSubs() == 2)) {
                for (int i = 0; i < listaProduto.size(); i++) {
                    ObjetoEscalonada objeto = listaProduto.get(i);
                    double nPerDesc = 0;
                    if (objeto.getDescontoInformado() < objeto.getDescontoAjustado()) {
                        nPerDesc = objeto.getDescontoInformado();
                    } else {
                        nPerDesc = objeto.getDescontoAjustado();
                    }
                    if (nPerDesc < 0) {
                        nPerDesc = objeto.getDescontoEscalonado();
                    }
                    objeto.setDescontoAjustado(nPerDesc);
                    listaProduto.set(i, objeto);
                }
            }

            // Writes the results back to the order items and builds the returned adapter.
            adapter = doAtualizarDescontoProduto(listaProduto);
        } catch (Exception erro) {
            // adapter has not been assigned when this runs, since its only assignment is the last
            // statement of the try.
            erro.getMessage().toString();
        }
        return adapter;
    }

    /**
     * True when the grouping's level code equals any price table collected from the order items,
     * returning at the first match. It reads listaTabelaPreco, so it is meaningful only after
     * doAplicarRegraDeDesconto has built that list.
     */
    private boolean verificaCodNivelObjeto(ObjetoAgrupamento objeto) {
        boolean existe = false;
        if (!listaTabelaPreco.isEmpty()) {
            for (int i = 0; i < listaTabelaPreco.size(); i++) {
                String tabelaPreco = listaTabelaPreco.get(i);
                if (objeto.getCodNivel().equals(tabelaPreco)) {
                    existe = true;
                    return existe;
                }
            }
        }
        return existe;
    }

    /**
     * Copies each record's descontoAjustado onto a matching order item and returns an adapter over
     * the matched items; unmatched items and combo items are not in the returned list.
     */
    private PedidoItemAdapter doAtualizarDescontoProduto(ArrayList<ObjetoEscalonada> lista) {
        List<NegPedidoItem> listaItens = null;
        NegPedidoItem negPedidoItem = null;
        if (isCapaPossuiItens()) {
            listaItens = new ArrayList<>();
            for (int j = 0; j < lista.size(); j++) {
                ObjetoEscalonada objeto = lista.get(j);
                // Searches the current adapter for the first item with the same product id that is
                // not a combo and not already taken; the contains check lets two items of the same
                // product pair with two successive records in order.
                for (int i = 0; i < lsvPedido.getAdapter().getItemCount(); i++) {
                    negPedidoItem = ((PedidoItemAdapter) lsvPedido.getAdapter()).getItem(i);
                    if (!negPedidoItem.isCombo() && !listaItens.contains(negPedidoItem) && negPedidoItem.getNegProduto().getId().equals(objeto.getProdutoId())) {
                        // With a positive flexible percentage, only items whose discount is within
                        // it are changed: a negative discount is raised to 0, the adjusted value
                        // is stored with setPercCombo and added to the existing discount, e.g. 2
                        // plus 3 gives 5. Items above the percentage are still added to the
                        // result, unchanged.
                        if (negCliente.getPercentualFlexivelEmp() > 0) {
                            if (negPedidoItem.getDesconto() <= negCliente.getPercentualFlexivelEmp()) {
                                if (negPedidoItem.getDesconto() < 0) {
                                    negPedidoItem.setDesconto(0);
                                }
                                negPedidoItem.setPercCombo(objeto.getDescontoAjustado());
                                negPedidoItem.setTipoDesconto("E");
                                negPedidoItem.setDesconto(negPedidoItem.getDesconto() + objeto.getDescontoAjustado());
                            }
                        } else {
                            // Without a flexible percentage the adjusted value replaces the item's
                            // discount.
                            negPedidoItem.setDesconto(objeto.getDescontoAjustado());
                            // The item is marked "E" only when a tier list exists for its product
                            // under idTabPreco, the single table given to the constructor.
                            List<NegRegraDesconto> listaEscalonada = perPedidoItem.getListaDescontoProduto(negCliente, idTabPreco, negPedidoItem.getNegProduto().getId());
                            if (listaEscalonada != null && listaEscalonada.size() != 0) {
                                negPedidoItem.setTipoDesconto("E");//escalonado
                            }
                        }
                        listaItens.add(negPedidoItem);
                        // Setting i to the item count ends the inner search after the first match.
                        i = lsvPedido.getAdapter().getItemCount();
                    }
                }
            }
        }
        // Returns null when no item was matched, including when the adapter has no items.
        return setListViewAdapter(listaItens);
    }

    /**
     * Wraps the items in a new PedidoItemAdapter, or returns null for a null or empty list.
     */
    private PedidoItemAdapter setListViewAdapter(List<NegPedidoItem> listaItens) {
        PedidoItemAdapter adapter = null;
        if (listaItens != null && listaItens.size() > 0) {
            adapter = new PedidoItemAdapter(context, listaItens, false);
        }
        return adapter;
    }

    /**
     * Guards every read of the list adapter: returns false when lsvPedido has no adapter, has no
     * items, or the check throws, in which case the exception is dropped.
     */
    private boolean isCapaPossuiItens() {
        boolean isCapaPossuiItens = false;
        try {
            if (lsvPedido.getAdapter() != null && lsvPedido.getAdapter().getItemCount() > 0) {
                isCapaPossuiItens = true;
            }
        } catch (Exception ex) {

        }
        return isCapaPossuiItens;
    }

}
