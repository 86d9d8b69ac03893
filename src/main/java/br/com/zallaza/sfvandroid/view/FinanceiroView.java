/*
 * Shows the financial documents of either the current route or the current client, and the
 * general, overdue and due totals under the list, depending on the menu-origin parameter. onCreate
 * wires the widgets and listeners and then calls doIniciarView, which creates perFinanceiro before
 * the first load. Every load runs getListaFinanceiro followed by setTotalizarFinanceiro, using the
 * same tipoBusca and search text. Both depend on tipoBusca, which the spinner listener sets. A tap
 * or long press on a row stores the chosen NegFinanceiro through setNegFinanceiro, and the
 * comments menu items only proceed once that selection exists.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.AdapterViewFinanceiro;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;
import br.com.zallaza.sfvandroid.persistencia.PerFinanceiro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.ArrayList;
import java.util.List;

public class FinanceiroView extends CommonView implements PopupMenu.OnMenuItemClickListener {

    /**
     * Holds the route or client documents; its adapter is replaced on every search, or set to null
     * when there are no results.
     */
    ListView lsvFinanceiro = null;
    TextView lblTotalGeral=null;
    TextView lblFinTotalVencido=null;
    TextView lblFinTotalAVencer=null;
    TextView txtMenu=null;
    /**
     * Created in doIniciarView, so any search or totals call made before onCreate finishes would
     * find it null.
     */
    PerFinanceiro perFinanceiro=null;
    /**
     * The row picked last, or null after a negative position; it is also handed to the shared
     * holder through setNegFinanceiro.
     */
    NegFinanceiro negFinanceiro=null;
    Button btnBuscar=null;
    Spinner spnTipoBusca=null;
    EditText edtBuscar=null;
    /**
     * Index of the first visible row, kept up to date by the scroll listener so
     * doMarcarLinhaSelecionada can turn an adapter position into a child index.
     */
    int hiddenFields=0;
    /**
     * Search mode sent to PerFinanceiro, using the numbering of the full seven-entry spinner list
     * whatever the menu origin; see doSelecionarTipoDeBusca.
     */
    int tipoBusca=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layfinanceiro);

        lsvFinanceiro = (ListView) findViewById(R.id.lsvFinanceiro);
        lblTotalGeral = (TextView) findViewById(R.id.lblFinTotalGeral);
        lblFinTotalVencido = (TextView) findViewById(R.id.lblFinTotalVencido);
        lblFinTotalAVencer = (TextView) findViewById(R.id.lblFinTotalAVencer);
        spnTipoBusca = (Spinner) findViewById(R.id.cbTipoBuscaFinanceiro);
        btnBuscar= (Button) findViewById(R.id.btnBuscar);
        edtBuscar= (EditText) findViewById(R.id.txtBuscaFinanceiro);

        txtMenu = (TextView) findViewById(R.id.txtMenu);
        // The text view acts as the menu button and opens the popup with the comments entry.
        txtMenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showPopUp(view);
            }
        });

        lsvFinanceiro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long itemId) {
                doSelecionarPedido(adapter, position, false);
            }
        });
        lsvFinanceiro.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view,
                                           int position, long itemId) {
                // A long press selects the row like a tap and also opens the comment dialog;
                // returning false leaves the long press unconsumed.
                doSelecionarPedido(adapter, position, true);
                return false;
            }
        });

        lsvFinanceiro.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Only the first visible index is needed; the visible and total counts are
                // ignored.
                hiddenFields=firstVisibleItem;
            }
        });

        spnTipoBusca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                doSelecionarTipoDeBusca(adapterView, i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBuscar();
            }
        });
        // Runs last so that every view field and listener above is in place before the first load.
        doIniciarView();
    }

    /**
     * Reloads the list and then the totals, so both use the spinner mode and search text as they
     * are now.
     */
    protected void doBuscar() {
        getListaFinanceiro();
        setTotalizarFinanceiro();
    }

    private void doIniciarView(){

        // Origin 2 titles the screen with the client name; every other origin uses the route name.
        if (getNegParametroSistema().getMenuOrigem()==2){
            this.setTitle(getNegCliente().getNome());
        }
        else{
            this.setTitle(getNegRota().getNome());
        }
        perFinanceiro=new PerFinanceiro(this);

        // Filling the spinner before the first load lets its selection listener set tipoBusca and
        // the text-field state.
        getListaDeTiposDeBusca();
        getListaFinanceiro();
        setTotalizarFinanceiro();
    }

    private void doSelecionarTipoDeBusca(AdapterView<?> parent, int position){
        // Each selection clears the search text and turns it back into an enabled plain-text field
        // (input type 1 is TYPE_CLASS_TEXT), so a mode that follows another one starts from a
        // clean state.
        if(position>-1){
            edtBuscar.setText("");
            edtBuscar.setEnabled(true);
            edtBuscar.setInputType(1);
            if (getNegParametroSistema().getMenuOrigem()==1) {
                // With origin 1 the list has three client filters first, so positions map straight
                // to modes 0 to 6.
                tipoBusca=position;
            }
            else{
                // Other origins leave out the three client filters, so the offset keeps the same
                // mode numbers. For example, position 3 ("Vencidos à x dias") becomes mode 6.
                tipoBusca=position+3;
            }
            // Modes 3 to 5 ("A Vencer" and the two overdue modes) take no search text, so the
            // field is disabled.
            if (tipoBusca==3 ||tipoBusca==4 ||tipoBusca==5){
                edtBuscar.setEnabled(false);
            }
            if (tipoBusca==6){
                // Mode 6 expects a number of days, so the keyboard switches to digits.
                edtBuscar.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }
    }

    /**
     * The entry order must match the mode numbers used in doSelecionarTipoDeBusca. Origin 1 gets
     * seven entries (modes 0 to 6); other origins get only the last four.
     */
    public void getListaDeTiposDeBusca() {
        List<String> lista=new ArrayList<String>();
        if (getNegParametroSistema().getMenuOrigem()==1) {
            lista.add("Cli. Código");
            lista.add("Cli. Descrição");
            lista.add("Cidade");
        }
        lista.add("A Vencer");
        lista.add("Vencidos c/ Comentário");
        lista.add("Vencidos s/ Comentário");
        lista.add("Vencidos à x dias");
        SpinnerAdapterPadrao<String> adapter=new SpinnerAdapterPadrao<String>(this, lista, false);
        spnTipoBusca.setAdapter(adapter);
    }
    protected void doSelecionarPedido(AdapterView<?> adapter, int position,
                                      boolean isLongSelection) {
        // A negative position clears the selection, and the comments menu then refuses to
        // continue.
        if (position > -1) {
            setObjeto(adapter, position,isLongSelection);
        } else {
            negFinanceiro = null;
        }
    }
    private void setObjeto(AdapterView<?> adapter, int position,
            boolean isLongSelection) {
        // If anything fails while reading or highlighting the row, the exception is swallowed and
        // the selection keeps whatever value was set before the failure.
        try {
            negFinanceiro = (NegFinanceiro) adapter.getItemAtPosition(position);
            if (negFinanceiro != null) {
                // Every row is set back to white before the picked row turns gray, so only one row
                // is highlighted.
                doLimparSelecao(adapter);
                doMarcarLinhaSelecionada(adapter, position);
                // The selection is stored in the shared holder, which getNegFinanceiro reads in
                // the menu handlers.
                setNegFinanceiro(negFinanceiro);
                if (isLongSelection) {
                    DialogComentarioFinanceiro dialogComentarioFinanceiro=new DialogComentarioFinanceiro(this, this, negFinanceiro);
                    dialogComentarioFinanceiro.show();
                }
            }
        } catch (Exception e) {

        }

    }

    public void showPopUp(View view) {

        // The menu is rebuilt on every tap. Its single item has id 1, and onMenuItemClick does not
        // look at the id.
        PopupMenu popup =new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().clear();
        popup.getMenu().add(0, 1, 0, "Visualizar Comentários").setIcon(
                R.drawable.mnurzsocialfant);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Leaves for ComentarioView and closes this screen only when a document was selected;
        // otherwise it shows a message and stays.
        if (this.getNegFinanceiro() != null) {
            startActivity(new Intent(this, ComentarioView.class));
            finish();
        } else {
            srvFuncoes.mensagem(this,
                    "Selecione um documento antes de continuar!!");
        }
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same item as the popup; onMenuItemSelected acts on any item without checking its id.
        menu.add(0, 1, 0, "Visualizar Comentários").setIcon(R.drawable.mnurzsocialfant);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (this.getNegFinanceiro() != null) {
            startActivity(new Intent(this, ComentarioView.class));
            finish();
        } else {
            srvFuncoes.mensagem(this, "Selecione um documento antes de continuar!!");
        }
        return true;
	}

    public void doLimparSelecao(AdapterView<?> adapter) {

        try {
            // Loops over the adapter item count but paints child views, which exist only for
            // visible rows. Any exception ends the loop silently, and rows painted so far stay
            // white.
            if (adapter != null && adapter.getCount() > 0) {

                for (int i = 0; i < adapter.getCount(); i++) {

                    View view = adapter.getChildAt(i);

                    view.setBackgroundColor(this.getResources().getColor(
                            android.R.color.white));
                }
            }
        } catch (Exception e) {
        }
    }

    public void doMarcarLinhaSelecionada(AdapterView<?> adapter, int position) {
        // child views only cover the visible rows, so offset by the rows scrolled out
        int posicao=position-hiddenFields;

        // For example, if position 12 is tapped while row 10 is the first visible one, child 2 is
        // painted.
        View view = adapter.getChildAt(posicao);
        view.setBackgroundColor(this.getResources().getColor(
                android.R.color.darker_gray));
    }
    private void getListaFinanceiro() {
        try {
            List<NegFinanceiro> lista = null;
            // Origin 1 lists the whole route; other origins list only the current client. Both
            // take the current mode and the search text.
            if (getNegParametroSistema().getMenuOrigem()==1) {
                lista = perFinanceiro.getListaFinanceiroGlobal(getNegRota(), tipoBusca, edtBuscar.getText().toString());

            }
            else{
                lista = perFinanceiro.getListaFinanceiro(getNegCliente(), tipoBusca, edtBuscar.getText().toString());
            }

            // An empty or null result sets a null adapter, which clears the rows shown by an
            // earlier search.
            if (srvFuncoes.isListaPreenchida(lista)) {
                AdapterViewFinanceiro adapterViewFinanceiro = new AdapterViewFinanceiro(this, lista, getNegParametroSistema().getMenuOrigem());
                lsvFinanceiro.setAdapter(adapterViewFinanceiro);
            } else {
                lsvFinanceiro.setAdapter(null);
            }
        } catch (Exception e) {
        }
    }
    private void setTotalizarFinanceiro(){
        if (getNegParametroSistema().getMenuOrigem()==1) {
            // The last argument picks the total shown on each label: 0 for general, 1 for overdue,
            // 2 for due. Each total is a separate query with the same filters as the list.
            lblTotalGeral.setText("Total Geral: R$" + perFinanceiro.getTotalFinanceiroGeral(getNegRota(), tipoBusca, edtBuscar.getText().toString(), 0));
            lblFinTotalVencido.setText("Total Vencido: R$" + perFinanceiro.getTotalFinanceiroGeral(getNegRota(), tipoBusca, edtBuscar.getText().toString(), 1));
            lblFinTotalAVencer.setText("Total À Vencer: R$" + perFinanceiro.getTotalFinanceiroGeral(getNegRota(), tipoBusca, edtBuscar.getText().toString(), 2));
        }
        else{
            lblTotalGeral.setText("Total Geral: R$" + perFinanceiro.getTotalFinanceiro(getNegCliente(),tipoBusca, edtBuscar.getText().toString(),0));
            lblFinTotalVencido.setText("Total Vencido: R$" + perFinanceiro.getTotalFinanceiro(getNegCliente(), tipoBusca, edtBuscar.getText().toString(), 1));
            lblFinTotalAVencer.setText("Total À Vencer: R$" + perFinanceiro.getTotalFinanceiro(getNegCliente(), tipoBusca, edtBuscar.getText().toString(), 2));
        }
    }

	@Override
	public void onBackPressed() {
        // Goes back to the main menu for origin 1 and to the client menu otherwise, then closes
        // this screen.
        if (getNegParametroSistema().getMenuOrigem()==1) {
            startActivity(new Intent(this, MenuPrincipalView.class));
        }
        else{
            startActivity(new Intent(this, MenuClienteView.class));
        }
		finish();
	}
}
