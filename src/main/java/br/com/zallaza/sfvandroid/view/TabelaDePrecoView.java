/*
 * Lets the user pick a price table for the current client and browse its products, filtered by
 * description or by code. onCreate binds the widgets and listeners, then doIniciarView fills both
 * spinners. Choosing a table loads its products at once, and Buscar repeats the query using the
 * filter text. The selected table is kept in negTabelaDePreco, which both the button and the price
 * calculation read. When the ERP origin is 3, a non-empty product list goes to a ThreadMonitor
 * instead of being shown directly.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.zallaza.sfvandroid.classe.AdapterViewTabelaDePreco;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerTabelaDePreco;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class TabelaDePrecoView extends CommonView {
   Spinner spnTabelaDePreco;
   Spinner spTipoFiltro = null;
   EditText edFiltro = null;
   Button btnBuscar = null;
   ListView lsvTabelaDePreco = null;
   PerTabelaDePreco perTabelaDePreco = null;
   /**
    * This is null until a table is selected, and it is reset to null on an invalid position.
    * Buscar checks it before querying.
    */
   NegTabelaDePreco negTabelaDePreco = null;
   /**
    * Holds the column name passed to the product query, either "DESCRICAO" or "_id". It stays
    * empty until the filter spinner reports a selection.
    */
   String tipoBusca = "";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tabeladepreco);

      spnTabelaDePreco = (Spinner) findViewById(R.id.cbTabelas);
      lsvTabelaDePreco = (ListView) findViewById(R.id.lvTabPreco);
      spTipoFiltro = (Spinner) findViewById(R.id.spTipoFiltro);
      edFiltro = (EditText) findViewById(R.id.edFiltro);
      btnBuscar = (Button) findViewById(R.id.btnBuscar);

      spnTabelaDePreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) {

            doSelecionarTabelaDePreco(adapterView, position);
         }

         public void onNothingSelected(AdapterView<?> arg0) { }
      });

      spTipoFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long selected) {
            doSelecionarTipoDeBusca(adapterView, position);
         }

         public void onNothingSelected(AdapterView<?> arg0) { }
      });

      btnBuscar.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Without a selected table, the query is skipped and the user is prompted instead.
            if (negTabelaDePreco != null) {
               getListaDeProdutosPorTabela(negTabelaDePreco);
            } else {
               srvFuncoes.mensagem(TabelaDePrecoView.this, "Selecione a tabela de preço!!");
            }
         }
      });

      doIniciarView();
   }

   private void doIniciarView() {

      setTitle(getNegCliente().getNome());
      // This is created before the spinners are filled, because a table selection runs a product
      // query through it.
      perTabelaDePreco = new PerTabelaDePreco(this);

      getListaDeTiposDeBusca();
      getListaDeTabelasDePrecos();
   }

   public void getListaDeTiposDeBusca() {
      List<String> lista = new ArrayList<String>();
      // These labels are compared literally in doSelecionarTipoDeBusca, accent included, so both
      // places must change together.
      lista.add("Descrição");
      lista.add("Codigo");

      SpinnerAdapterPadrao<String> adapter;
      adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
      spTipoFiltro.setAdapter(adapter);
   }

   private void doSelecionarTipoDeBusca(AdapterView<?> adapterView, int position) {

      if (position > -1) {

         // Clearing the box stops text typed for one kind of search from being applied to the
         // other.
         edFiltro.setText("");

         if (adapterView.getItemAtPosition(position).toString().equals("Descrição")) {
            tipoBusca = "DESCRICAO";
         }
         if (adapterView.getItemAtPosition(position).toString().equals("Codigo")) {
            tipoBusca = "_id";
         }
      }
   }

   private void doSelecionarTabelaDePreco(AdapterView<?> adapterView, int position) {
      if (position > -1) {
         // Selecting a table loads its products right away, using the current filter text and
         // search type.
         negTabelaDePreco = (NegTabelaDePreco) spnTabelaDePreco.getItemAtPosition(position);
         getListaDeProdutosPorTabela(negTabelaDePreco);
      } else {
         negTabelaDePreco = null;
      }
   }

   private void getListaDeTabelasDePrecos() {

      List<NegTabelaDePreco> lista = null;
      SpinnerAdapterPadrao<NegTabelaDePreco> adapter;

      try {
         PerPedidoCapa perPedidoCapa = new PerPedidoCapa(this);

         // Rule 3 lists only the client's own tables, with a flag for whether an optional table
         // applies. Any other rule lists the general tables.
         if (getNegRota().getRegraTabelaDePreco() == 3) {
            lista = perPedidoCapa.getListaDeTabelasDoCliente(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem(), isClientePossuiTabelaOpcional());
         } else {
            lista = perPedidoCapa.getListaDeTabelasDePrecoGeral(this, getNegCliente(), getNegParametroSistema().getERPDeOrigem());
         }

         if (srvFuncoes.isListaPreenchida(lista)) {
            adapter = new SpinnerAdapterPadrao<NegTabelaDePreco>(this, lista, false);
            spnTabelaDePreco.setAdapter(adapter);
         } else {
            // With no tables, the spinner gets no adapter and shows nothing.
            spnTabelaDePreco.setAdapter(null);
         }

      } catch (Exception e) {
      }

   }

   private boolean isClientePossuiTabelaOpcional() {
      // Returns true only if the optional id is neither "0" nor empty and differs from the main
      // table id. For example, optional "5" with main "2" gives true, while "2" with "2" gives
      // false.
      return (!getNegCliente().getIdTabelaDePrecoOpcional().equals("0")
              && getNegCliente().getIdTabelaDePrecoOpcional().length() > 0
              && !getNegCliente().getIdTabelaDePrecoOpcional().equals(getNegCliente().getIdTabelaDePreco()));
   }

   private void getListaDeProdutosPorTabela(NegTabelaDePreco negTabelaDePreco) {
      List<NegPedidoItem> lista = null;

      try {

         if (negTabelaDePreco != null) {

            // The filter text and tipoBusca are passed as they stand, so both the spinner choice
            // and the text box shape the result.
            lista = perTabelaDePreco.getListaProdutosPorTabela(getNegCliente(), negTabelaDePreco.getId(), tipoBusca, edFiltro.getText().toString());

            // ERP de origem 3: precos calculados em segundo plano
            if (getNegParametroSistema().getERPDeOrigem() == 3
                    && lista != null && lista.size() > 0) {
               // Only a non-empty list goes to the background calculation. A null or empty list
               // falls to setListViewAdapter, which clears the list view.
               doCalcularPrecosSap(lista);
            } else {
               setListViewAdapter(lista);
            }
         } else {
            lsvTabelaDePreco.setAdapter(null);
         }
      } catch (Exception e) {
      }
   }

   private void setListViewAdapter(List<NegPedidoItem> lista) {

      // A list that isListaPreenchida rejects removes the adapter, so old rows disappear.
      if (srvFuncoes.isListaPreenchida(lista)) {
         AdapterViewTabelaDePreco adapter = new AdapterViewTabelaDePreco(this, lista);
         lsvTabelaDePreco.setAdapter(adapter);
      } else {
         lsvTabelaDePreco.setAdapter(null);
      }
   }

   private void doCalcularPrecosSap(List<NegPedidoItem> lista) {

      try {
         PerPedidoCapa p = new PerPedidoCapa(this);
         // Loads the operation for the client's default SAP operation id, which the thread needs
         // alongside the selected table.
         NegOperacao negOperacao = p.getOperacaoById(this, getNegCliente(), getNegCliente().getIdOperacaoPadraoSap());
         // The list view itself is handed to the thread, so nothing is displayed here. Exceptions
         // while preparing the thread are caught and ignored.
         ThreadMonitor th = new ThreadMonitor(this, negOperacao, negTabelaDePreco, lsvTabelaDePreco, lista, 6);
         th.start();

      } catch (Exception e) {

      }
   }

   @Override
   public void onBackPressed() {
      // Back leads to the client menu, and this activity is then finished.
      super.onBackPressed();
      startActivity(new Intent(this, MenuClienteView.class));
      finish();
   }

}
