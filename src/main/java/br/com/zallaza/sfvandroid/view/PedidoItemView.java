/*
 * Builds the item list of an order on an Android screen: products come from a typed code, brand or
 * package spinners, a profile, a kit or other screens, and are priced, discounted and checked
 * before they stay in a RecyclerView backed by PedidoItemAdapter. The selected row lives in the
 * static negPedidoItem, and edtQtde takes a product code while nothing is selected and a quantity
 * after a selection. List changes rebuild the adapter through doPrepararListView; its usual end,
 * setListViewAdapter, also clears the fields and the selection. Static adapters carry the list
 * across screens, and adding a row runs doGerenciarAddItem, doAddItem, doAdicionarItem and
 * doConcluirInsertItem in that order.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.adapter.PedidoItemAdapter;
import br.com.zallaza.sfvandroid.classe.AdapterClickCreate;
import br.com.zallaza.sfvandroid.classe.CalculaPrecoDeVendaSap;
import br.com.zallaza.sfvandroid.classe.ItemClickListener;
import br.com.zallaza.sfvandroid.classe.SimuladorBonificacao;
import br.com.zallaza.sfvandroid.classe.SimuladorNegociacao;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.classe.ThreadMonitor;
import br.com.zallaza.sfvandroid.classe.ValidaBonificacaoSap;
import br.com.zallaza.sfvandroid.negocio.NegEmbalagem;
import br.com.zallaza.sfvandroid.negocio.NegMarca;
import br.com.zallaza.sfvandroid.negocio.NegPedidoItem;
import br.com.zallaza.sfvandroid.negocio.NegProduto;
import br.com.zallaza.sfvandroid.negocio.NegRegraComboPerc;
import br.com.zallaza.sfvandroid.negocio.NegRegraDesconto;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoItem;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the item screen. It implements PopupMenu.OnMenuItemClickListener so the txtMenu
 * popup reuses the option-menu actions, and AdapterClickCreate, whose setAdapterClick reattaches
 * the row click handler; the activity passes itself as that callback to ThreadMonitor. Many fields
 * are static, so their values outlive finish() and are seen by the next instance of this screen.
 */
public class PedidoItemView extends CommonView implements PopupMenu.OnMenuItemClickListener, AdapterClickCreate {
    /**
     * The row being edited, read by the pricing, validation and display methods. Null means
     * nothing is selected, which puts edtQtde in product-code mode; doLimpar and a negative
     * position in doSelecionarItem reset it. Search templates set its quantity and discount to -1,
     * values the field setters show as blank.
     */
    public static NegPedidoItem negPedidoItem = null;
    /**
     * Combo rules shown as pseudo-rows. onResume turns each into a row, getIdsDosProdutosListados
     * adds their product ids to the exclusion list, isProdutoDaBuscaPorIdEstaNoListView rejects
     * products already inside a combo, and doRemoverItem drops the rule of a deleted combo row.
     */
    public static List<NegRegraComboPerc> listaRegraCombo = null;
    public static int controle = 0;
    public static String origem = "";
    /**
     * Set to "Qtde" or "Desconto" by the focus listeners on edtQtde and edtDesconto.
     */
    public static String ultimoFoco = "";
    /**
     * When it equals "busca" and the selected item has a positive net value, setOrigemBusca merges
     * that item into the list at startup; the spinner search, carregarPerfil, carregarKit and
     * doEncerrarPedido reset it to an empty string.
     */
    public static String origemBusca = "";
    /**
     * Client id for which the no-discount warning in setIgnoraRegraEscalonada was last shown;
     * being static, it limits the warning to one display per client even when the screen is opened
     * again.
     */
    private static String idClienteDesconto = "";
    /**
     * Quoted id list built by getIdsDosProdutosListados and passed to the spinner search queries.
     */
    public static String idsProdutosListados = null;
    /**
     * Adapter kept in a static so it survives finish(); onResume reinstalls it and merges combo
     * rows into it, and doEncerrarPedido clears it when item entry is closed.
     */
    public static PedidoItemAdapter adapterPedidoItemLocal = null;
    /**
     * Kit code; when not empty at startup doIniciarView loads the kit, and onBackPressed marks the
     * kit ready and empties the code.
     */
    public static String codigoKit = "";
    /**
     * Mirror of the btnHistorico toggle, put back into the button by doIniciarView and reset to
     * false by onBackPressed.
     */
    public static boolean historico = false;
    /**
     * First visible row, stored when scrolling stops; list rebuilds scroll back to it so the user
     * keeps their place, and onBackPressed resets it to 0.
     */
    public static int itemPosition = 0;
    Button btnRemoveZerados;
    Button btnCalculadora;
    Button btnInserir;
    Button btnExcluir;
    Button btnLocalizar;
    Button btnBonificar;
    Button btnNegociar;
    Button btnPerfil;
    TextView txtQtdeAux;
    Spinner spnEmbalagem;
    Spinner spnMarca;
    TextView txtVlrItem;
    TextView edtDesconto;
    TextView txtTotalItem;
    TextView txtPedItemTotalGeral;
    EditText edtQtde;
    TextView lblQuantidade;
    RecyclerView recyclerPedidoItem = null;
    TextView txtDescMax;
    TextView txtUltiVal;
    Button btnInsertAll;
    Button btnScanner;
    ToggleButton btnHistorico = null;
    TextView tvImposto;
    TextView txtPedItemTotalImposto;
    LinearLayout llMenu;
    LinearLayout llQtdeAuxiliar;
    TextView tvQtdeAux;
    ImageButton btnExpand;
    TextView txtMenu = null;
    Boolean expand = true;
    NegMarca negMarca = null;
    NegEmbalagem negEmbalagem = null;
    PerPedidoItem perPedidoItem = null;
    /**
     * hiddenFields is subtracted from a position before a child view is colored in
     * doColorirLinhaSelecionada; positionList records the last row chosen in doSelecionarItem.
     */
    int hiddenFields = 0, positionList = 0;
    private boolean isAtualizaQtdAux = false;
    /**
     * Combo selection state: bloqueioCombo is true while a combo row has locked the fields, and
     * the other two hold the enabled states of edtDesconto and btnNegociar from before that lock
     * so they can be put back.
     */
    private boolean bloqueioCombo = false, descontoAntesCombo = true, negociarAntesCombo = true;
    /**
     * Price calculator for ERP code 3, rebuilt around the current item by
     * setInstanciaCalculaPrecoDeVendaSap and set to null when no item is selected.
     */
    CalculaPrecoDeVendaSap calculaPrecoDeVendaSap = null;
    /**
     * Display formats, whose locale decimal comma is replaced by a dot where they are used: df
     * turns 5 into 05.00, df1 turns 30.5 into 30.5 and 30 into 30, df2 turns 12.5 into 12.50, df3
     * turns 12 into 12.0 and 3.456 into 3.46.
     */
    DecimalFormat df = new DecimalFormat("#00.00##");
    DecimalFormat df1 = new DecimalFormat("#0.##");
    DecimalFormat df2 = new DecimalFormat("0.00");
    DecimalFormat df3 = new DecimalFormat("#0.0#");


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the views, wires the listeners and ends with doIniciarView, which loads the
        // spinners and restores a parked list; onResume runs after this and may swap in the
        // combo-merged adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laypedidoitemview);

        //Iniciando os componentes ...
        recyclerPedidoItem = (RecyclerView) this.findViewById(R.id.recyclerPedidoItem);
        btnRemoveZerados = (Button) this.findViewById(R.id.btnRemoveZerados);
        btnCalculadora = (Button) this.findViewById(R.id.btnCalculadora);
        btnInserir = (Button) this.findViewById(R.id.btnInserir);
        btnExcluir = (Button) this.findViewById(R.id.btnExcluir);
        btnLocalizar = (Button) this.findViewById(R.id.btnLocalizar);
        btnBonificar = (Button) this.findViewById(R.id.btnBonificar);
        btnNegociar = (Button) this.findViewById(R.id.btnNegociar);
        btnPerfil = (Button) this.findViewById(R.id.btnPerfil);
        spnEmbalagem = (Spinner) this.findViewById(R.id.cbPedItemCbEmbalagem);
        spnMarca = (Spinner) this.findViewById(R.id.cbPedItemCbMarca);
        edtQtde = (EditText) this.findViewById(R.id.txtPedItemQtde);
        txtVlrItem = (TextView) this.findViewById(R.id.txtPedItemVlrUn);
        edtDesconto = (TextView) this.findViewById(R.id.txtPedItemDesconto);
        txtTotalItem = (TextView) this.findViewById(R.id.txtPedItemTotalItem);
        txtPedItemTotalGeral = (TextView) this.findViewById(R.id.txtPedItemTotalGeral);
        txtPedItemTotalImposto = (TextView) this.findViewById(R.id.txtPedItemTotalImposto);
        lblQuantidade = (TextView) this.findViewById(R.id.lblPIQuantidade);

        btnInsertAll = (Button) this.findViewById(R.id.btnInsertAll);
        btnScanner = (Button) this.findViewById(R.id.btnScanner);
        txtDescMax = (TextView) this.findViewById(R.id.txtDescMax);
        txtUltiVal = (TextView) this.findViewById(R.id.txtUltiVal);
        btnHistorico = (ToggleButton) this.findViewById(R.id.btnHistorico);
        tvImposto = (TextView) this.findViewById(R.id.tvImposto);
        txtMenu = (TextView) this.findViewById(R.id.txtMenu);
        btnExpand = (ImageButton) this.findViewById(R.id.btnExpand);
        llMenu = (LinearLayout) findViewById(R.id.llMenu);
        llQtdeAuxiliar = (LinearLayout) this.findViewById(R.id.llQtdeAuxiliar);
        txtQtdeAux = (TextView) this.findViewById(R.id.txtQtdeAux);
        tvQtdeAux = (TextView) this.findViewById(R.id.tvQtdeAux);


        //Configurando o RecyclerView ...
        recyclerPedidoItem.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize(true) tells the RecyclerView that adapter changes do not alter its own
        // size; rows are changed here by swapping whole adapters.
        recyclerPedidoItem.setHasFixedSize(true);

        //Configuração do Menu
        llMenu.setVisibility(View.VISIBLE);
        btnExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
        // expand true means llMenu is visible; the button below flips visibility, icon and flag
        // together, so the three must stay in step.
        expand = true;
        btnExpand.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (expand) {
                    llMenu.setVisibility(View.GONE);
                    btnExpand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {
                    llMenu.setVisibility(View.VISIBLE);
                    btnExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
                expand = !expand;
            }
        });

        // When scrolling stops, the first visible row is saved in itemPosition so
        // setListViewAdapter and doRemoverValorDoListView can scroll back to it after the adapter
        // is replaced.
        recyclerPedidoItem.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    itemPosition = getCurrentItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //Método para atualização do edit de Qtd Auxiliar ...
        txtQtdeAux.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Auxiliary-to-main conversion runs only while txtQtdeAux has focus; the edtQtde
                // watcher is guarded by its own focus the same way, so the text each one writes
                // into the other field does not bounce back. Example: with fator peso volume 2.5,
                // typing 4 here writes 10.0 into edtQtde after srvFuncoes.formatDouble with 2.
                if (s.length() != 0 && getCurrentFocus() == txtQtdeAux) {

                    if (negPedidoItem != null) {

                        double quantidadeCalculada = (srvFuncoes.converterStringToDouble(txtQtdeAux.getText().toString()) * negPedidoItem.getNegProduto().getFatorPesoVolume());

                        double quantidade = srvFuncoes.formatDouble(quantidadeCalculada, 2);

                        edtQtde.setText(quantidade + "");

                    }

                } else {
                    // Clearing the auxiliary field while it has focus clears the main quantity as
                    // well.
                    if (s.length() == 0 && getCurrentFocus() == txtQtdeAux) {
                        edtQtde.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Método para atualização do edit de Qtd ...
        edtQtde.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Main-to-auxiliary conversion, done only for products with
                // isUtilizaUnidadeAuxiliar and only while edtQtde has focus. Example: fator 2.5
                // and a typed 10 give 10 / 2.5 = 4, written as 4.0 into txtQtdeAux.
                if (s.length() != 0 && getCurrentFocus() == edtQtde) {

                    if (negPedidoItem != null) {
                        if (negPedidoItem.getNegProduto().isUtilizaUnidadeAuxiliar()) {

                            double quantidadeCalculada = (srvFuncoes.converterStringToDouble(edtQtde.getText().toString()) / negPedidoItem.getNegProduto().getFatorPesoVolume());
                            double quantidade = srvFuncoes.formatDouble(quantidadeCalculada, 2);

                            txtQtdeAux.setText(quantidade + "");
                        }
                    }

                } else {
                    if (s.length() == 0 && getCurrentFocus() == edtQtde) {
                        txtQtdeAux.setText("");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Snap helper that moves at most one row per fling: from the centered row it targets the
        // previous row for negative velocity and the next row otherwise, zero velocity included.
        LinearSnapHelper snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                View centerView = findSnapView(layoutManager);
                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = layoutManager.getPosition(centerView);
                int targetPosition = -1;
                if (layoutManager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                // For a vertical layout this check runs last, so its choice is the one returned.
                if (layoutManager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - 1;
                    } else {
                        targetPosition = position + 1;
                    }
                }

                final int firstItem = 0;
                final int lastItem = layoutManager.getItemCount() - 1;
                // Clamps the target to the list bounds. Example: five rows, centered row 4 and a
                // forward fling give 5, clamped to 4; centered row 0 and a backward fling give -1,
                // clamped to 0.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };

        snapHelper.attachToRecyclerView(recyclerPedidoItem);


        //Tratando o Edit Quantidade, selecionar todo o texto ao acessado via touch.
        edtQtde.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false lets the EditText still handle the touch, so the tap focuses the
                // field and the text is selected on that focus.
                edtQtde.setSelectAllOnFocus(true);
                return false;
            }
        });//end setOnTouchListener

        //Tratando o Edit Quantidade, selecionar todo o texto ao acessado via Tab.
        edtQtde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean phasFocus) {
                if (phasFocus) {
                    edtQtde.setSelectAllOnFocus(true);
                }
            }
        });

        //Tratando o Edit Desconto, selecionar todo o texto ao acessado via touch.
        edtDesconto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                edtDesconto.setSelectAllOnFocus(true);
                return false;
            }
        });//end setOnTouchListener

        //Tratando o Edit Desconto, selecionar todo o texto ao acessado via Tab.
        edtDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean phasFocus) {
                if (phasFocus) {
                    edtDesconto.setSelectAllOnFocus(true);
                }
            }
        });
        //Tratando o Edit Valor, selecionar todo o texto ao acessado via touch.
        txtVlrItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                txtVlrItem.setSelectAllOnFocus(true);
                return false;
            }
        });//end setOnTouchListener

        //Tratando o Edit Valor, selecionar todo o texto ao acessado via Tab.
        txtVlrItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean phasFocus) {
                if (phasFocus) {
                    txtVlrItem.setSelectAllOnFocus(true);
                }
            }
        });
        /********* FIM do tratamento dos Editbox **************/
        //Alternar a exibição do histórico na lista ...
        this.btnHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stores the toggle in the static historico and redraws the existing rows; no data
                // is reloaded.
                historico = btnHistorico.isChecked();
                if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                    PedidoItemAdapter adapter = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        spnEmbalagem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long selected) {
                // Spinner selections feed doLocalizarProdutoPorMarcaOuEmbalagem; a Spinner can
                // also report a selection when its adapter is set or when code calls setSelection,
                // as carregarPerfil and carregarKit do.
                doSelecionarEmbalagem(adapter, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spnMarca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long selected) {
                doSelecionarMarca(adapter, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnRemoveZerados.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRemoverZerados();
            }
        });

        btnCalculadora.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doAbrirCalculadora();
            }
        });

        btnLocalizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLocalizar();
            }
        });

        btnInserir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGerenciarAddItem();
            }
        });

        btnExcluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doRemoverItem();
            }
        });

        btnBonificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBonificar();
            }
        });

        btnNegociar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNegociar();
            }
        });

        btnPerfil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                carregarPerfil();
            }
        });

        // This listener ignores hasFocus, so both gaining and losing focus write "Qtde" into
        // ultimoFoco; the desconto listener below works the same way.
        edtQtde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                doAlterarFocoParaQuantidade();
            }
        });

        edtDesconto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                doAlterarFocoParaDesconto();
            }
        });

        //Botão para aplicar a quantidade digitada a todos os itens da lista ...
        this.btnInsertAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSetValorLista();
            }
        });

        //Botão Scanner de Codigo de Barras ...
        btnScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doAbrirScanner();
            }
        });

        txtMenu.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    showPopUp(v);
                }
        });

        // Runs after the listeners are in place, since the spinner and list loading it starts can
        // trigger them.
        doIniciarView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Combo rows are rebuilt from listaRegraCombo on each resume: every rule becomes a new
        // pseudo-row, then the non-combo rows of the previous static adapter are appended, so
        // combo rows come first and earlier combo rows are dropped.
        if (listaRegraCombo != null && listaRegraCombo.size() > 0) {
            //Montar o combo...
            List<NegPedidoItem> listaPedidoItemCombo = new ArrayList<>();

            for (NegRegraComboPerc regraComboPerc : listaRegraCombo) {
                NegProduto prod = new NegProduto();
                // All combo pseudo-products share this id, so the removal and replacement code
                // tells combo rows apart by their idCombo.
                prod.setId("000000");
                prod.setDescricao("Combo: " + regraComboPerc.getDescricao());
                prod.setBloqueado(false);
                prod.setUnidade("Und");
                prod.setEstoque(10.0);
                prod.setFatorCaixa(1);
                prod.setDescontoMax(regraComboPerc.getPercDescontoTotal());
                // Example: a rule with total 100.00 and discount total 12.00 gets a minimum unit
                // price of 88.00, while the row's factory and unit prices are the full 100.00 and
                // its discount is the rule's total percentage.
                prod.setValorUnitarioMinimo(regraComboPerc.getValorTotal()
                        - regraComboPerc.getValorDescontoTotal());

                NegPedidoItem pedidoItem = new NegPedidoItem();
                pedidoItem.setCombo(true);
                pedidoItem.setNegProduto(prod);
                pedidoItem.setQuantidade(regraComboPerc.getQuantidade());
                pedidoItem.setDesconto(regraComboPerc.getPercDescontoTotal());
                pedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
                double valorUnitario = regraComboPerc.getValorTotal();
                pedidoItem.setValorFabrica(valorUnitario);
                pedidoItem.setValorUnitario(valorUnitario);
                pedidoItem.setIdCombo(regraComboPerc.getId());

                listaPedidoItemCombo.add(pedidoItem);
            }


            if (adapterPedidoItemLocal != null) {
                List<NegPedidoItem> listaPedidoItem = adapterPedidoItemLocal.getListaNegPedidoItem();
                for (NegPedidoItem newPedidoItem : listaPedidoItem) {
                    if (!newPedidoItem.isCombo()) {
                        listaPedidoItemCombo.add(newPedidoItem);
                    }
                }
            }

            // Unlike setListViewAdapter, this adapter is built with false as its third argument
            // rather than isAplicaDescontoImposto.
            adapterPedidoItemLocal = new PedidoItemAdapter(this, listaPedidoItemCombo, false);
        }

        // Whether new or left from an earlier screen, the static adapter gets a click handler
        // bound to this instance, is installed, and the totals are recomputed.
        if (adapterPedidoItemLocal != null) {
            adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    doSelecionarItem(adapterPedidoItemLocal, position);
                }
            });


            recyclerPedidoItem.setAdapter(adapterPedidoItemLocal);

            doCalcularValorTotalPedido();
        }
    }

    /**
     * Sets isAtualizaQtdAux before writing text into component, so the flag already holds its new
     * value while text-change callbacks run.
     */
    private void controlaTextQt(String codigo, TextView component, boolean isAtualiza) {
        isAtualizaQtdAux = isAtualiza;
        component.setText(codigo);
    }

    /**
     * Position of the first visible row, or RecyclerView.NO_POSITION when no row is visible.
     */
    private int getCurrentItem() {
        return ((LinearLayoutManager) recyclerPedidoItem.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Startup sequence whose order matters: the enablement rules run before the lists load,
     * setConfiguracaoOrigemCalculadora may restore a parked list before
     * doManterValoresLancadosNoListView looks for one, setOrigemSap disables discount, bonus and
     * negotiate after that, and the kit loads last so its rows replace the displayed list.
     */
    private void doIniciarView() {
        // getTipoLista "Descricao" titles the screen with getRazaoSocial; any other value uses
        // getNomeFantasia.
        if (getTipoLista().equals("Descricao")) {
            setTitle(getNegCliente().getId() + " - " + getNegCliente().getRazaoSocial());
        } else {
            setTitle(getNegCliente().getId() + " - " + getNegCliente().getNomeFantasia());
        }

        //Restaurar o estado do botão de histórico ...
        btnHistorico.setChecked(PedidoItemView.historico);

        setParametroColetaDesconto();

        setConfiguracaoOrigemCalculadora();

        setIgnoraRegraEscalonada();

        getListaDeMarcas();

        getListaDeEmbalagens();

        doManterValoresLancadosNoListView();

        setOrigemSap();

        setOrigemBusca();

        setConfiguracaoParaDigitarCodigo();

        doSetDigitaPrecoDesconto();

        // Insert-all is enabled only for ERP code 4.
        if (getNegParametroSistema().getERPDeOrigem() == 4) {
            btnInsertAll.setEnabled(true);
        } else {
            btnInsertAll.setEnabled(false);
        }

        if (!PedidoItemView.codigoKit.equals("")) {
            carregarKit();
        }
    }//end doIniciarView

    /**
     * Disables price, discount and negotiate when isFlexivelPorCanal is on and
     * getPercentualFlexivelEmp is 0, or for operation type 2 without isAplicaDescontoBonificacao;
     * otherwise only the price field changes, editable when getDigitaPreco is 1. It is rerun after
     * each non-combo selection.
     */
    private void doSetDigitaPrecoDesconto() {
        if (//FLEXIVEL POR CANAL ATIVO E CANAL SEM FLEXIVEL DESABILITA AS EDIT
                (getNegParametroSistema().isFlexivelPorCanal() && getNegCliente().getPercentualFlexivelEmp() == 0)
                        || (
                        getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 2
                                && !getNegParametroSistema().isAplicaDescontoBonificacao()
                )
        ) {
            txtVlrItem.setEnabled(false);
            edtDesconto.setEnabled(false);
            btnNegociar.setEnabled(false);
        } else {
            //DIGITA PRECO ATIVO NAO IGNORANDO AS REGRAS DO CLIENTE
            if (getNegParametroSistema().getDigitaPreco() == 1) {
                txtVlrItem.setEnabled(true);
            } else {
                txtVlrItem.setEnabled(false);
            }
        }
    }

    /**
     * Central list rebuild. With doGuardarValoresLVInListPedido the current rows come first and
     * the new ones follow; duplicates are not filtered here, callers pass the ids of listed
     * products to their queries. ERP code 3 with rows goes through doCalcularPrecosSap; anything
     * else, an empty list included, goes to setListViewAdapter.
     */
    private void doPrepararListView(List<NegPedidoItem> listaPedidoItemPerfil, boolean doGuardarValoresLVInListPedido,
                                    boolean isOrigemPerfil) {
        List<NegPedidoItem> lista = new ArrayList<>();
        if (doGuardarValoresLVInListPedido && recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
            List<NegPedidoItem> listPedidoItem = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getListaNegPedidoItem();
            lista.addAll(listPedidoItem);

        }
        if (listaPedidoItemPerfil != null) {
            lista.addAll(listaPedidoItemPerfil);
        }

        // ERP SAP: os preços são calculados através do SAP ...
        if (getNegParametroSistema().getERPDeOrigem() == 3 && lista.size() > 0) {
            doCalcularPrecosSap(lista, isOrigemPerfil);
        } else {
            setListViewAdapter(lista);
        }
    }

    /**
     * Loads the client's profile products: zero-quantity rows are dropped first, spinners reset,
     * and the ids still listed are passed to the query along with a template item. The result is
     * appended after the current rows and, for ERP code 3, handed to ThreadMonitor. An exception
     * ends the load with no message.
     */
    private void carregarPerfil() {
        try {
            doRemoverZerados();
            spnEmbalagem.setSelection(0);
            spnMarca.setSelection(0);
            origemBusca = "";

            String ids = getIdsDosProdutosListados();

            if (negPedidoItem == null) {
                negPedidoItem = new NegPedidoItem();
            }
            negPedidoItem.setIdPedido(getNegPedidoCapa().getIdPedido());
            negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
            negPedidoItem.setNegCliente(getNegCliente());
            // Quantity -1 and discount -1 mark values as not entered; the field setters show them
            // as blank, and doRemoverZerados later drops rows still at -1.
            negPedidoItem.setQuantidade(-1);
            negPedidoItem.setQuantidadeAuxiliar(0);
            negPedidoItem.setDesconto(-1);

            List<NegPedidoItem> listaPerfil;

            boolean trocaFatorCaixa = false;

            // trocaFatorCaixa is passed only when isPrecoTrocaFatorCaixa is on and the operation
            // type is 3; the same test recurs in the code lookup and the spinner search.
            if (getNegParametroSistema().isPrecoTrocaFatorCaixa() && getNegOperacao().getTipoOperacao() == 3) {
                trocaFatorCaixa = true;
            }

            listaPerfil = getPerPedidoItem()
                    .getBuscaNegPedidoItemByPerfil(PedidoItemView.this, negPedidoItem,
                            ids, getNegCliente().getNegRota().getRegraLimiteDeDesconto(), getNegParametroSistema(),
                            getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(), trocaFatorCaixa);

            doPrepararListView(listaPerfil, true, true);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Loads the rows of codigoKit. Unlike the profile load, the current rows are not kept: the
     * list shown afterwards holds only what the kit query returned, and the order is marked as
     * changed before the fields are cleared and totals recomputed.
     */
    private void carregarKit() {
        try {
            doRemoverZerados();
            spnEmbalagem.setSelection(0);
            spnMarca.setSelection(0);
            origemBusca = "";

            String ids = getIdsDosProdutosListados();

            if (negPedidoItem == null) {
                negPedidoItem = new NegPedidoItem();
            }
            negPedidoItem.setIdPedido(getNegPedidoCapa().getIdPedido());
            negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
            negPedidoItem.setNegCliente(getNegCliente());
            negPedidoItem.setQuantidade(-1);
            negPedidoItem.setQuantidadeAuxiliar(0);
            negPedidoItem.setDesconto(-1);

            List<NegPedidoItem> listaPerfil = getPerPedidoItem()
                    .getBuscaNegPedidoItemByKit(PedidoItemView.this, negPedidoItem,
                            ids, getNegCliente().getNegRota().getRegraLimiteDeDesconto(), codigoKit,
                            getNegParametroSistema(), getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo());
            doPrepararListView(listaPerfil, false, false);

            doMarcarPedidoComoAlterado();

            doLimpar();

            doCalcularValorTotalPedido();
        } catch (Exception e) {
        }
    }

    /**
     * Drops zero rows, parks the list in PedidoCapaView.adapterPedidoItem and leaves for the
     * scanner; the next start of this screen picks the list up in
     * doManterValoresLancadosNoListView.
     */
    private void doAbrirScanner() {
        doRemoverZerados();
        doGuardarValoresDoListView();
        startActivity(new Intent(this, ScannerPedidoView.class));
        PedidoItemView.this.finish();
    }

    /**
     * Installs a new static adapter for a non-empty list, scrolls back to itemPosition and
     * recomputes totals; an empty list just removes the adapter. Every call ends in doLimpar, so
     * any rebuild through here also clears the entry fields and the selected item.
     */
    private void setListViewAdapter(List<NegPedidoItem> lista) {
        if (lista != null && lista.size() > 0) {
            PedidoItemView.adapterPedidoItemLocal = new PedidoItemAdapter(this, lista,
                    getNegParametroSistema().isAplicaDescontoImposto());

            PedidoItemView.adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    doSelecionarItem(adapterPedidoItemLocal, position);
                }
            });

            recyclerPedidoItem.setAdapter(adapterPedidoItemLocal);

            recyclerPedidoItem.getAdapter().notifyDataSetChanged();

            recyclerPedidoItem.scrollToPosition(itemPosition);

            doCalcularValorTotalPedido();
        } else {
            recyclerPedidoItem.setAdapter(null);
        }
        doLimpar();
    }

    /**
     * For ERP code 3: profile loads are handed to ThreadMonitor, started here with the list, the
     * RecyclerView and this activity as AdapterClickCreate callback; other lists are installed at
     * once through setListViewAdapter without repricing.
     */
    private void doCalcularPrecosSap(List<NegPedidoItem> listaPedidoItem, boolean isOrigemPerfil) {
        try {

            if (isOrigemPerfil) {
                ThreadMonitor threadMonitor = new ThreadMonitor(PedidoItemView.this, getNegOperacao(), getNegTabelaDePreco(), recyclerPedidoItem,
                        listaPedidoItem, 5, PedidoItemView.this);
                threadMonitor.start();
            } else {
                setListViewAdapter(listaPedidoItem);
            }

            System.gc();

        } catch (Exception e) {
        }
    }

    /**
     * When arriving with origemBusca "busca" and a selected item whose net value is positive, the
     * parked list is taken over and the selected item is merged in with the quantity and discount
     * currently in the fields.
     */
    private void setOrigemBusca() {
        if (origemBusca.equals("busca") && negPedidoItem != null && negPedidoItem.getValorLiquido() > 0) {
            //Manter a lista da view que a requisitou e jogar os valores da outra view nela se a qtd for > 0 ...
            if (PedidoCapaView.adapterPedidoItem != null && PedidoCapaView.adapterPedidoItem.getItemCount() > 0) {
                PedidoItemView.adapterPedidoItemLocal = PedidoCapaView.adapterPedidoItem;

                PedidoItemView.adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        doSelecionarItem(adapterPedidoItemLocal, position);
                    }
                });

                recyclerPedidoItem.setAdapter(PedidoCapaView.adapterPedidoItem);
            }

            doAdicionarValoresAoListView(false);
        }
    }

    /**
     * edtQtde has two roles here: with text and no selected item it is a product code for
     * doLocalizarRapido, and a hit is selected at once; otherwise zero rows are dropped, the list
     * is parked and the search screen opens, ending this one.
     */
    private void doLocalizar() {
        try {

            //Método que recebe como parâmetro o código do produto digitado e também ação do botão de localizar ...
            if (!edtQtde.getText().toString().equals("") && negPedidoItem == null) {
                //Localizando o produto para avaliar se foi encontrato os itens, se positivo então fazer o click do item encontrado ...
                if (doLocalizarRapido()) {
                    doPerformItemClick();
                }
            } else {

                doRemoverZerados();
                doGuardarValoresDoListView();
                startActivity(new Intent(this, BuscaProdutoView.class));
                PedidoItemView.this.finish();
            }//fim do else do if
        } catch (Exception e) {
        }

    }

    /*Método para realizar o click no primeiro item da lista retornada da busca
     * para que o preenchimento dos campos com valores seja realizado de forma
     * imediata e não necessite de nenhuma ação do usuário*/
    private void doPerformItemClick() {
        try {
            //Selecionar o primeiro item da lista ...
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                PedidoItemAdapter adapter = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();
                // Row 0 is the product just found, because doAdicionarValoresAoListView places the
                // new item first.
                doSelecionarItem(adapter, 0);

            }
        } catch (Exception ex) {
        }

    }//end doPerformItemClick

    /**
     * Quick lookup by the code typed in edtQtde. The fields are cleared before the lookup, so the
     * found item enters the list with quantity -1, discount -1 and auxiliary 0, and doLocalizar
     * then selects it for the real entry. Returns true only when a product was found; duplicates,
     * misses and exceptions give false.
     */
    private boolean doLocalizarRapido() {
        //Método que recebe como parametro o código digitado e realiza a busca do produto na base de dados ...
        boolean isProdutoLocalizado = false;
        PedidoItemView.origem = "LocalizaRapio";
        try {
            if (edtQtde.getText().toString().length() > 0) {

                // Read before the fields are cleared on the next lines.
                String idProduto = getTextoParaBusca();
                //Limpar esta parte aqui acima ...
                edtDesconto.setText("");
                edtQtde.setText("");
                txtQtdeAux.setText("");

                //Verificar se o item que estou buscando não está na lista do pedido
                if (!isProdutoDaBuscaPorIdEstaNoListView(idProduto)) {
                    // Prepares the static template item, reusing an existing instance when there
                    // is one.
                    getInstanciaPedidoItem();

                    boolean trocaFatorCaixa = false;

                    if (getNegParametroSistema().isPrecoTrocaFatorCaixa() && getNegOperacao().getTipoOperacao() == 3) {
                        trocaFatorCaixa = true;
                    }

                    // The lookup result replaces negPedidoItem; null means the code matched no
                    // product.
                    negPedidoItem = getPerPedidoItem().getBuscaNegPedidoItemByIdProduto(PedidoItemView.this, negPedidoItem,
                            idProduto, getNegCliente().getNegRota().getRegraLimiteDeDesconto(), getNegParametroSistema(),
                            getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(), trocaFatorCaixa);
                    if (negPedidoItem != null) {
                        isProdutoLocalizado = true;
                        doAdicionarValoresAoListView(true);
                    } else {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Produto não encontrado!",
                                "OK");
                    }

                    // doLimpar nulls negPedidoItem here as well, so doLocalizar has to select the
                    // new row to bring it back.
                    doLimpar();
                } else {
                    doLimpar();
                }

            } else {
                doLimpar();
            }

            // These enablement rules run after each lookup, found or not. With valoriza 1 and
            // isControlaVerba on the route, the price becomes editable and the discount does not.
            if (getNegOperacao().getValoriza() == 1 && getNegCliente().getNegRota().isControlaVerba()) {
                edtDesconto.setEnabled(false);
                txtVlrItem.setEnabled(true);
            }

            // Operation type 2 without isAplicaDescontoBonificacao locks price, discount and
            // negotiate, overriding the step above.
            if (getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 2
                    && !getNegParametroSistema().isAplicaDescontoBonificacao()) {
                txtVlrItem.setEnabled(false);
                edtDesconto.setEnabled(false);
                btnNegociar.setEnabled(false);
            }
        } catch (Exception ex) {
        }
        return isProdutoLocalizado;
    }//end doLocalizarRapido

    /**
     * Spinner-driven search. A selected brand, package or both triggers a query that receives the
     * ids already listed and appends its results to the current rows; with neither selected and
     * origemBusca empty it only drops zero rows.
     */
    private void doLocalizarProdutoPorMarcaOuEmbalagem() {
        //Método que verifica os parâmetros da Marca e emabalagem selecionados no spinner e realiza a busca dos produtos
        try {
            if (negMarca != null || negEmbalagem != null) {//Se existiram combinações de busca, marca e embalagem ...
                doRemoverZerados();
                //Caso exista um dos parametros para busca então concatenar os ids na string e realizar a busca...
                PedidoItemView.origemBusca = "";
                idsProdutosListados = getIdsDosProdutosListados();

                if (negPedidoItem == null) {
                    negPedidoItem = new NegPedidoItem();
                }
                negPedidoItem.setIdPedido(getNegPedidoCapa().getIdPedido());
                negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
                negPedidoItem.setNegCliente(getNegCliente());
                negPedidoItem.setQuantidade(-1);
                negPedidoItem.setQuantidadeAuxiliar(0);
                negPedidoItem.setDesconto(-1);

                List<NegPedidoItem> lista;

                boolean trocaFatorCaixa = false;

                if (getNegParametroSistema().isPrecoTrocaFatorCaixa() && getNegOperacao().getTipoOperacao() == 3) {
                    trocaFatorCaixa = true;
                }

                // Query choice by priority: isValidaEstValidaDev uses the last-order query with
                // true as its flag, then the manifest query, then the last-order query with false,
                // otherwise getBuscaNegPedidoItemByMarcaEmbalagem. getListaDeMarcas and
                // getListaDeEmbalagens use the same order, so the spinners match the search
                // source.
                if (isValidaEstValidaDev()) {
                    lista = getPerPedidoItem()
                            .getBuscaNegPedidoItemByMarcaEmbalagemUltimoPedido(PedidoItemView.this, negPedidoItem,
                                    negMarca, negEmbalagem, idsProdutosListados,
                                    getNegRota().getOrdenaProdutosPorCodigo(), getNegParametroSistema().getERPDeOrigem(),
                                    getNegCliente().getNegRota().getRegraLimiteDeDesconto(), getNegParametroSistema(),
                                    getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(),
                                    getHistoricoUltimoPedido(), true, trocaFatorCaixa);
                } else {
                    if (isBuscaProdutosManifesto()) {
                        lista = getPerPedidoItem()
                                .getBuscaNegPedidoItemByMarcaEmbalagemManifesto(PedidoItemView.this, negPedidoItem,
                                        negMarca, negEmbalagem, idsProdutosListados,
                                        getNegRota().getOrdenaProdutosPorCodigo(), getNegParametroSistema().getERPDeOrigem(),
                                        getNegCliente().getNegRota().getRegraLimiteDeDesconto(), getNegParametroSistema(),
                                        getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(), trocaFatorCaixa);
                    } else {
                        if (isBuscaProdutosUltimoPedido()) {
                            lista = getPerPedidoItem()
                                    .getBuscaNegPedidoItemByMarcaEmbalagemUltimoPedido(PedidoItemView.this, negPedidoItem,
                                            negMarca, negEmbalagem, idsProdutosListados,
                                            getNegRota().getOrdenaProdutosPorCodigo(), getNegParametroSistema().getERPDeOrigem(),
                                            getNegCliente().getNegRota().getRegraLimiteDeDesconto(), getNegParametroSistema(),
                                            getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(),
                                            getHistoricoUltimoPedido(), false, trocaFatorCaixa);
                        } else {
                            lista = getPerPedidoItem()
                                    .getBuscaNegPedidoItemByMarcaEmbalagem(PedidoItemView.this, negPedidoItem, negMarca,
                                            negEmbalagem, idsProdutosListados, getNegRota().getOrdenaProdutosPorCodigo(),
                                            getNegParametroSistema().getERPDeOrigem(), getNegCliente().getNegRota().getRegraLimiteDeDesconto(),
                                            getNegParametroSistema(), getNegCliente().getPercentualFlexivelEmp(), getNegOperacao().getPercentualAcrescimo(),
                                            trocaFatorCaixa);
                        }
                    }
                }
                doPrepararListView(lista, true, true);
            } else {
                if (origemBusca.equals("")) {
                    doRemoverZerados();
                }

            }//fim do else do if ...
        } catch (Exception ex) {
        }
    }//end doLocalizarProdutoPorMarcaOuEmbalagem

    /**
     * Keeps only rows whose quantity is above 0 and rebuilds through doPrepararListView, which
     * also clears the fields and the selection. Rows from searches that were never given a
     * quantity (-1) disappear here. With no adapter or no rows the adapter is simply removed.
     */
    private void doRemoverZerados() {
        List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();
        //Manter na lista somente os itens com quantidade informada ...
        try {
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                    NegPedidoItem negPedidoItemLista = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getListaNegPedidoItem().get(i);
                    {
                        if (negPedidoItemLista.getQuantidade() > 0) {
                            lista.add(negPedidoItemLista);
                        }
                    }//end if
                }//end for
                doPrepararListView(lista, false, false);
            } else {
                //Caso o listview esteja vazio ...
                recyclerPedidoItem.setAdapter(null);
            }//end if da verificação dos itens do listview
        } catch (Exception ex) {
        }
    }//end doRemoverZerados

    /**
     * Método que pega quantidade digitada no Campo Quantidade e seta para todos os itens da lista,
     * somente para aqueles sem quantidade informada
     */
    private void doSetValorLista() {
        // Fills the typed quantity into rows whose quantity is 0 or less and keeps the others.
        // Example: typing 6 with rows at 2, -1 and 0 gives 2, 6 and 6. A blank or non-positive
        // quantity is refused with a message.
        if (isQuantidadeValida(getQuantidadeDigitada())) {
            List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();
            try {
                if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                    for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                        NegPedidoItem negPedidoItemLista = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getItem(i);
                        {
                            if (negPedidoItemLista.getQuantidade() > 0) {
                                lista.add(negPedidoItemLista);
                            } else {
                                // The row objects of the current adapter are changed in place
                                // before the list is rebuilt from them.
                                negPedidoItemLista.setQuantidade(getQuantidadeDigitada());
                                lista.add(negPedidoItemLista);
                            }
                        }//end if
                    }//end for

                    doMarcarPedidoComoAlterado();
                    doPrepararListView(lista, false, false);
                    doLimpar();
                    doCalcularValorTotalPedido();
                } else {
                    //Caso o listview esteja vazio ...
                    recyclerPedidoItem.setAdapter(null);

                }//end if da verificação dos itens do listview
            } catch (Exception ex) {
            }
        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "A quantidade deve ser maior do que zero!",
                    "OK");
        }
    }//end doSetValorLista

    /**
     * Hands the current adapter to PedidoCapaView before another screen opens; an empty list is
     * not handed over and the parked reference keeps its previous value.
     */
    private void doGuardarValoresDoListView() {
        //Guardar o adapter atual para a capa do pedido ...
        if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
            PedidoCapaView.adapterPedidoItem = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();
        }//end if da verificação dos itens do listview

    }//end doGuardarValoresDoListView

    /**
     * Takes back a list parked in PedidoCapaView.adapterPedidoItem, gives it this instance's click
     * handler and clears the parked reference, so a second call finds nothing to restore.
     */
    private void doManterValoresLancadosNoListView() {
        try {
            //Manter a lista do pedido de acordo com a nova view chamada ...
            if (PedidoCapaView.adapterPedidoItem != null && PedidoCapaView.adapterPedidoItem.getItemCount() > 0) {

                PedidoItemView.adapterPedidoItemLocal = PedidoCapaView.adapterPedidoItem;

                PedidoItemView.adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        doSelecionarItem(adapterPedidoItemLocal, position);
                    }
                });

                recyclerPedidoItem.setAdapter(PedidoCapaView.adapterPedidoItem);
                PedidoCapaView.adapterPedidoItem = null;

                doCalcularValorTotalPedido();
            }//end if da verificação dos itens do listview
        } catch (Exception ex) {
        }
    }//end doManterValoresLancadosNoListView

    /**
     * Closes item entry: drops zero rows, hands the resulting adapter to PedidoCapaView with the
     * changed flag, sets ResumoPedidoView.acao to "Alterar" when rows remain and returns to
     * PedidoCapaView. The local static adapter is cleared so the next entry starts without it.
     */
    private void doEncerrarPedido() {
        try {
            getNegPedidoCapa().setTipoAcao(1);

            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                PedidoItemView.origemBusca = "";
                //Método para remover todos os zerados e setar o pedido ...
                doRemoverZerados();
                PedidoCapaView.adapterPedidoItem = null;
                // Read after doRemoverZerados because that rebuild replaces the adapter; if every
                // row was at zero the adapter has been removed and null is handed over.
                PedidoCapaView.adapterPedidoItem = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();

                if (PedidoCapaView.adapterPedidoItem != null) {
                    PedidoCapaView.adapterPedidoItem.setListaFoiAlterada(PedidoCapaView.isPedidoFoiAlterado);

                    ResumoPedidoView.acao = "Alterar";
                }

            } else {
                PedidoCapaView.adapterPedidoItem = null;

            }//fim do else do if ...
            adapterPedidoItemLocal = null;
            //Voltando para a capa do pedido ...
            startActivity(new Intent(this, PedidoCapaView.class));
            PedidoItemView.this.finish();//Destruindo a view

        } catch (Exception ex) {
        }
    }//end doEncerrarPedido

    /**
     * Loads the brand spinner from the same source the spinner search uses, in the same priority
     * order. An empty result leaves the spinner without an adapter.
     */
    private void getListaDeMarcas() {
        List<NegMarca> listaDeMarcas;
        if (isValidaEstValidaDev()) {
            listaDeMarcas = getPerPedidoItem()
                    .getListaDeMarcasUltimoPedido(this, getNegRota(),
                            getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId(), getNegCliente().getId(),
                            getHistoricoUltimoPedido());
        } else {
            if (isBuscaProdutosManifesto()) {
                listaDeMarcas = getPerPedidoItem()
                        .getListaDeMarcasManifesto(this, getNegRota(),
                                getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId());
            } else {
                if (isBuscaProdutosUltimoPedido()) {
                    listaDeMarcas = getPerPedidoItem()
                            .getListaDeMarcasUltimoPedido(this, getNegRota(),
                                    getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId(), getNegCliente().getId(),
                                    getHistoricoUltimoPedido());
                } else {
                    listaDeMarcas = getPerPedidoItem()
                            .getListaDeMarcas(PedidoItemView.this,
                                    getNegRota(),
                                    getNegRota().getOrdenaProdutosPorCodigo(),
                                    getNegTabelaDePreco().getId());
                }
            }
        }

        if (listaDeMarcas != null && listaDeMarcas.size() > 0) {
            SpinnerAdapterPadrao<NegMarca> arrayAdapter =
                    new SpinnerAdapterPadrao<NegMarca>(PedidoItemView.this, listaDeMarcas,
                            true);
            spnMarca.setAdapter(arrayAdapter);
        } else {
            spnMarca.setAdapter(null);
        }

    }//end getListaDeMarcas

    /**
     * Package spinner counterpart of getListaDeMarcas, with the same source order and empty-result
     * handling.
     */
    private void getListaDeEmbalagens() {
        List<NegEmbalagem> listaDeEmbalagem;
        if (isValidaEstValidaDev()) {
            listaDeEmbalagem = getPerPedidoItem()
                    .getListaDeEmbalagensUltimoPedido(this, getNegRota(),
                            getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId(), getNegCliente().getId(),
                            getHistoricoUltimoPedido());
        } else {
            if (isBuscaProdutosManifesto()) {
                listaDeEmbalagem = getPerPedidoItem()
                        .getListaDeEmbalagensManifesto(this, getNegRota(),
                                getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId());
            } else {
                if (isBuscaProdutosUltimoPedido()) {
                    listaDeEmbalagem = getPerPedidoItem()
                            .getListaDeEmbalagensUltimoPedido(this, getNegRota(),
                                    getNegRota().getOrdenaProdutosPorCodigo(), getNegTabelaDePreco().getId(), getNegCliente().getId(),
                                    getHistoricoUltimoPedido());
                } else {
                    listaDeEmbalagem = getPerPedidoItem()
                            .getListaDeEmbalagens(PedidoItemView.this,
                                    getNegRota(),
                                    getNegRota().getOrdenaProdutosPorCodigo(),
                                    getNegTabelaDePreco().getId());
                }
            }
        }

        if (listaDeEmbalagem != null && listaDeEmbalagem.size() > 0) {
            SpinnerAdapterPadrao<NegEmbalagem> arrayAdapter =
                    new SpinnerAdapterPadrao<NegEmbalagem>(this, listaDeEmbalagem,
                            true);
            spnEmbalagem.setAdapter(arrayAdapter);
        } else {
            spnEmbalagem.setAdapter(null);
        }
    }//end getListaDeEmbalagens

    /**
     * Code of the client's last order, passed to the last-order queries.
     */
    private String getHistoricoUltimoPedido() {
        return getPerPedidoItem().getCodigoUltimoPedido(getNegCliente());
    }

    /**
     * True for operation type 10, or for operation type 3 when isValidaEstoquePe is on;
     * doAdicionarItem skips the truck stock limit in those cases.
     */
    private boolean isValidaEstoqueDevolucaoPe() {
        return (getNegParametroSistema().isValidaEstoquePe() && getNegOperacao().getTipoOperacao() == 3)
                || getNegOperacao().getTipoOperacao() == 10;
    }

    /**
     * Resets the entry fields, moves focus to edtQtde, forgets the selected item and the price
     * calculator, and puts edtQtde back into code-entry mode. Called at the end of each list
     * rebuild through setListViewAdapter.
     */
    private void doLimpar() {
        try {
            edtQtde.setText("");
            txtQtdeAux.setText("");

            edtDesconto.setText("");

            txtVlrItem.setText("0.00");

            tvImposto.setText("  ");

            txtTotalItem.setText("0.00");

            edtQtde.requestFocus();

            //Método para limpar as referências ...
            PedidoItemView.negPedidoItem = null;

            setInstanciaCalculaPrecoDeVendaSap(true);

            setTecladoParaCodigoDoProdutoPorTipoDeErp();

        } catch (Exception ex) {
        }
    }//end doLimpar

    /**
     * Code-entry mode for edtQtde: label "Codig:", a text keyboard for ERP code 3 and a numeric
     * one otherwise.
     */
    private void setTecladoParaCodigoDoProdutoPorTipoDeErp() {
        lblQuantidade.setText("Codig:");
        if (getNegParametroSistema().getERPDeOrigem() == 3) {
            edtQtde.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtQtde.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Quantity mode after a selection: label "Quant:", with decimal input on both quantity fields
     * only for products with isDigitaQuantidadeDecimal.
     */
    private void setComponenteQuantidadeTipoTeclado() {
        lblQuantidade.setText("Quant:");
        if (PedidoItemView.negPedidoItem.getNegProduto().isDigitaQuantidadeDecimal()) {
            edtQtde.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            txtQtdeAux.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            edtQtde.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtQtdeAux.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * At startup the field is put in code mode unless an item is already selected.
     */
    private void setConfiguracaoParaDigitarCodigo() {
        if (PedidoItemView.negPedidoItem == null) {
            setTecladoParaCodigoDoProdutoPorTipoDeErp();
        }
    }

    /**
     * Removes the selected row. For a combo row the matching rule also leaves listaRegraCombo so
     * onResume does not rebuild it. doLimpar comes after the rebuild, which still needs
     * negPedidoItem to know which row to drop.
     */
    private void doRemoverItem() {
        try {
            if (negPedidoItem != null) {
                if (negPedidoItem.isCombo()) {
                    for (int i = 0; i < listaRegraCombo.size(); i++) {
                        if (listaRegraCombo.get(i).getId().equals(negPedidoItem.getIdCombo())) {
                            listaRegraCombo.remove(i);
                        }
                    }
                }

                doRemoverValorDoListView();
                doCalcularValorTotalPedido();
                doLimpar();
                doMarcarPedidoComoAlterado();
            }//end if
        } catch (Exception ex) {
        }
    }//end doRemoverItem

    private void doRemoverValorDoListView() {
        try {
            // Rebuilds the list without rows whose product id equals the selected one (for a
            // combo, only the row of the same combo), then
            // restores the scroll position.
            List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {

                for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                    NegPedidoItem negPedidoItemLista = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getItem(i);
                    if (!negPedidoItemLista.getNegProduto().getId().equals(negPedidoItem.getNegProduto().getId())
                            || (negPedidoItem.isCombo() && !String.valueOf(negPedidoItemLista.getIdCombo()).equals(String.valueOf(negPedidoItem.getIdCombo())))) {
                        lista.add(negPedidoItemLista);
                    }
                }//end for

                // The rebuilt adapter gets this instance's click handler; totals are recomputed by
                // the caller.
                PedidoItemView.adapterPedidoItemLocal = null;
                PedidoItemView.adapterPedidoItemLocal = new PedidoItemAdapter(this, lista,
                        (getNegParametroSistema().isAplicaDescontoImposto()));
                PedidoItemView.adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        doSelecionarItem(adapterPedidoItemLocal, position);
                    }
                });
                recyclerPedidoItem.setAdapter(PedidoItemView.adapterPedidoItemLocal);

                recyclerPedidoItem.scrollToPosition(itemPosition);
            }//end if da verificação dos itens do listview
        } catch (Exception ex) {
        }
    }//end doRemoverValorDoListView

    /**
     * Same template as in the search methods: ids of order, price table and client, quantity and
     * discount -1, auxiliary 0.
     */
    private void getInstanciaPedidoItem() {
        if (negPedidoItem == null) {
            negPedidoItem = new NegPedidoItem();
        }

        negPedidoItem.setIdPedido(getNegPedidoCapa().getIdPedido());
        negPedidoItem.setIdTabelaDePreco(getNegTabelaDePreco().getId());
        negPedidoItem.setNegCliente(getNegCliente());
        negPedidoItem.setQuantidade(-1);
        negPedidoItem.setDesconto(-1);
        negPedidoItem.setQuantidadeAuxiliar(0);
    }

    /**
     * Returns the text of edtQtde, or an empty string when there is none.
     */
    private String getTextoParaBusca() {
        return edtQtde.getText() != null && edtQtde.getText().toString().length() > 0 ? edtQtde.getText().toString() : "";
    }

    /**
     * Duplicate check before a code lookup, comparing ids case-insensitively, so "ab12" matches a
     * listed "AB12". A hit in the list or in any combo shows a message and returns true; an
     * exception returns what was found so far.
     */
    private boolean isProdutoDaBuscaPorIdEstaNoListView(String idProduto) {
        boolean encontrado = false;
        try {
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                    NegPedidoItem negPedidoItemLista = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getItem(i);
                    if (negPedidoItemLista.getNegProduto().getId().toUpperCase().equals(idProduto.toUpperCase())) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Este produto já está na lista!",
                                "OK");
                        encontrado = true;
                        // Setting i to the count ends the loop after the first match.
                        i = recyclerPedidoItem.getAdapter().getItemCount();
                    }
                }//end for
            }

            if (listaRegraCombo != null && listaRegraCombo.size() > 0) {
                for (NegRegraComboPerc regraComboPerc : listaRegraCombo) {
                    if (regraComboPerc.isProdutoNaLista(idProduto)) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Este produto já está incluído no combo!", "OK");
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
        }
        return encontrado;
    }//end isProdutoDaBuscaPorIdEstaNoListView

    private void doAlterarFocoParaQuantidade() {
        PedidoItemView.ultimoFoco = "Qtde";
    }//end doAlterarFocoParaQuantidade

    private void doAlterarFocoParaDesconto() {
        PedidoItemView.ultimoFoco = "Desconto";
    }//end doAlterarFocoParaDesconto

    /**
     * Rejects blocked products and, for products with isValidaQuantidadeParImpar, quantities
     * srvFuncoes.isQuantidadePar does not accept, clearing the quantity in that case; anything
     * else goes on to doAdicionarItem.
     */
    private void doAddItem() {
        try {
            if (!negPedidoItem.getNegProduto().isBloqueado()) {
                if (negPedidoItem.getNegProduto().isValidaQuantidadeParImpar()) {
                    if (srvFuncoes.isQuantidadePar(getQuantidadeDigitada())) {
                        //Adicionar Item ...
                        doAdicionarItem();
                    } else {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Não é possível digitar quantidade IMPAR para este produto!!",
                                "OK");
                        edtQtde.setText("");
                    }
                } else {
                    //Adicionar Item ...
                    doAdicionarItem();
                }
            } else {
                srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Produto bloqueado para venda!!",
                        "OK");
            }

        } catch (Exception ex) {
        }
    }//end doAddItem

    @Override
    public void onBackPressed() {
        //Método que fecha a tela e sai jogando os itens no pedido evitando de fazer clic no botão para fechar a venda ...

        itemPosition = 0;
        // Back leaves the screen through doEncerrarPedido unless a check holds it; itemPosition
        // and historico are reset first, even when the exit is then refused.
        historico = false;
        // The minimum order value applies only to operation type 1 and a non-zero total. Example:
        // minimum 150 and total 120 show the message and keep the screen; total 0 leaves. The
        // total is parsed from txtPedItemTotalGeral, which doCalcularValorTotalPedido writes with
        // a dot separator.
        if (getNegParametroSistema().getValorMinimo() > 0 && getNegOperacao() != null
                && getNegOperacao().getTipoOperacao() == 1
                && getNegParametroSistema().getValorMinimo() > srvFuncoes.converterStringToDouble(txtPedItemTotalGeral.getText().toString())
                && srvFuncoes.converterStringToDouble(txtPedItemTotalGeral.getText().toString()) > 0) {
            srvFuncoes.mensagem(this, "Aviso", "Valor mínimo do pedido não atingido," +
                    " valor mínimo: " + df1.format(getNegParametroSistema().getValorMinimo()).replace(",", "."),
                    "OK");
        } else {
            // A kit order marks the kit ready and clears codigoKit before leaving.
            if (!PedidoItemView.codigoKit.equals("")) {
                getPerPedidoItem().doAlterarStatusKitPronto(getNegCliente(), PedidoItemView.codigoKit);
                PedidoItemView.codigoKit = "";
            }

            // For ERP code 3 with operation type 5 the screen is left only when
            // ValidaBonificacaoSap accepts the total; otherwise it stays open and this code shows
            // no message.
            if (isPedidoBonificacaoPercentualSap()) {
                if (isPedidoBonificacaoPercentualSapValido()) {
                    doEncerrarPedido();
                }
            } else {
                doEncerrarPedido();
            }
        }
    }//end onBackPressed

    /**
     * Asks ValidaBonificacaoSap whether the displayed total is valid for the order chosen on the
     * header; an exception counts as invalid.
     */
    private boolean isPedidoBonificacaoPercentualSapValido() {
        boolean isPedidoBonificacaoSapValido = false;

        try {
            double totalPedido = srvFuncoes.converterStringToDouble(txtPedItemTotalGeral.getText().toString());

            ValidaBonificacaoSap validaBonificacaoSap = new ValidaBonificacaoSap(PedidoItemView.this, getNegCliente(),
                    getNegPedidoCapa().getNegPedidoEscolhido());

            isPedidoBonificacaoSapValido = validaBonificacaoSap.isValorPedidoBonificacaoPercentualValido(totalPedido);

        } catch (Exception e) {
        }
        return isPedidoBonificacaoSapValido;
    }

    private boolean isPedidoBonificacaoPercentualSap() {
        return (getNegParametroSistema().getERPDeOrigem() == 3
                && getNegOperacao() != null
                && getNegOperacao().getTipoOperacao() == 5);
    }

    /**
     * Entry point of the insert button: needs a selected item and a unit price above 0, then
     * applies the stock check only when isValidaEstoque is on. isPossuiEstoque shows its own
     * message when it fails.
     */
    private void doGerenciarAddItem() {
        //Método que realiza a validação de estoque antes de inserir o item na lista ..
        if (PedidoItemView.negPedidoItem != null) {
            if (isPrecoValido()) {
                if (getNegParametroSistema().isValidaEstoque()) {
                    if (isPossuiEstoque()) {
                        //Adicionar Item ...
                        doAddItem();

                    }

                    //AQUI NÃO TEM QUE TER ELSE PORQUE EXISTE TRATAMENTO INTERNO ...
                } else {
                    //Adicionar Item ...
                    doAddItem();
                }//fim do else do if
            } else {
                srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Preço inválido!!",
                        "OK");
            }
            //caso tenha nenhum produto selecionado
        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Nenhum produto selecionado!",
                    "OK");
        }
    }//end doGerenciarAddItem

    private boolean isPrecoValido() {
        return PedidoItemView.negPedidoItem.getValorUnitario() > 0;
    }

    /**
     * Compares stock with the typed quantity. Example: stock 5 and quantity 8 show the stock in a
     * message and return false; a blank quantity (-1) passes.
     */
    private boolean isPossuiEstoque() {
        boolean status = true;
        try {
            if (PedidoItemView.negPedidoItem.getNegProduto().getEstoque() < getQuantidadeDigitada()) {
                srvFuncoes.mensagem(PedidoItemView.this, "Aviso",
                        "A quantidade digitada é superior ao estoque!! Estoque: "
                                + PedidoItemView.negPedidoItem.getNegProduto().getEstoque(),
                        "OK");
                status = false;
            }
        } catch (Exception ex) {
        }
        return status;
    }//end isPossuiEstoque

    /**
     * Checks in order: item discount limit, discount under 100, quantity above 0, minimum quantity
     * for operation type 1, multiple of getQuantidadeMultipla (skipped for operation type 3 or
     * multiple 0), then pronta entrega stock. The first failing check shows a message and stops; a
     * blank discount (-1) passes the discount checks.
     */
    private void doAdicionarItem() {
        if (isPercentualItem()) {
            if (isDescontoValido(getDescontoDigitado())) {
                if (isQuantidadeValida(getQuantidadeDigitada())) {
                    //Verificar se a quantidade digitada atende a quantidade mínima do produto na venda ...
                    if (PedidoItemView.negPedidoItem.getNegProduto().getQuantidadeMinima() > getQuantidadeDigitada()
                            && getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 1) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "Produto bloqueado para venda minima de "
                                + PedidoItemView.negPedidoItem.getNegProduto().getQuantidadeMinima() + " unidades!", "OK");
                    } else
                        //Fator múltiplo ...
                        if ((getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 3)
                                || PedidoItemView.negPedidoItem.getNegProduto().getQuantidadeMultipla() == 0
                                || validaQtdAuxPorFatorMultiplo()) {
                            //Verificar se o produto utiliza pronta entrega caso esteja utilizando ...
                            //Validar se esta ativo o bloqueio do estoque de PE ...
                            if (getNegParametroSistema().isUtilizaProntaEntrega()) {
                                //Bloqueio do estoque ...
                                if (getNegParametroSistema().isBloqueiaEstoquePe()) {
                                    // Operation type 10, or type 3 with isValidaEstoquePe, skips
                                    // the truck stock limit.
                                    if (!isValidaEstoqueDevolucaoPe()) {
                                        //Tratar se a quantidade digitada é maior que o estoque do produto slecionado ...
                                        if (PedidoItemView.negPedidoItem.getNegProduto().getEstoque() < getQuantidadeDigitada()) {
                                            srvFuncoes
                                                    .mensagem(PedidoItemView.this,
                                                            "Aviso",
                                                            "A quantidate digitada é superior ao estoque do caminhão",
                                                            "OK");
                                        } else {
                                            //Adicionar Item ...
                                            doConcluirInsertItem();
                                        }
                                    } else {
                                        doConcluirInsertItem();
                                    }
                                } else {// end isBloqueioEstoquePe()
                                    //Tratamento padrão ...
                                    //Tratar se a quantidade digitada é maior que o estoque do produto slecionado ...
                                    if (PedidoItemView.negPedidoItem.getNegProduto().getEstoque() < getQuantidadeDigitada()) {
                                        // Without isBloqueiaEstoquePe the stock message is only
                                        // informative and the item is inserted either way.
                                        srvFuncoes
                                                .mensagem(PedidoItemView.this,
                                                        "Aviso",
                                                        "A quantidate digitada é superior ao estoque do caminhão",
                                                        "OK");
                                        //Adicionar Item ...
                                        doConcluirInsertItem();
                                    } else {
                                        //Adicionar Item ...
                                        doConcluirInsertItem();
                                    }
                                }
                            } else {
                                //Adicionar Item ...
                                doConcluirInsertItem();
                            }

                        } else {
                            srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "A quantidade digitada para este produto deve ser multipla de " +
                                    PedidoItemView.negPedidoItem.getNegProduto().getQuantidadeMultipla() + "! ", "OK");
                        }
                } else {
                    srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "A quantidade deve ser maior do que zero!",
                            "OK");
                }
            } else {
                srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "O percentual de desconto não pode ser superior ou igual a 100%!",
                        "OK");
            }//end if validação desconto ...
        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "O percentual de desconto do item não pode ser superior a "
                    + getNegParamRisco().getPercItem() + "%!", "OK");
        }//end if validação percentual item
    }//end doAdicionarItem

    private boolean validaQtdAuxPorFatorMultiplo() {

        // True when the main quantity is an exact multiple of the product's multiple, both first
        // rounded to two decimals. Example: 12 with 6 passes, 13 with 6 fails, 1.5 with 0.5
        // passes. Callers skip this when the multiple is 0.
        boolean result = false;
        double qtdDigitada = getQuantidadeDigitada();

        // new BigDecimal(double) keeps the exact binary value, so both numbers are rounded to two
        // places before the remainder. Example: 0.3 and 0.1 become 0.30 and 0.10 and leave
        // remainder 0.
        BigDecimal x = new BigDecimal(qtdDigitada).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        double qtdMultipla = PedidoItemView.negPedidoItem.getNegProduto().getQuantidadeMultipla();
        BigDecimal y = new BigDecimal(qtdMultipla).setScale(2, BigDecimal.ROUND_HALF_EVEN);
        if (y.signum() != 0 && x.remainder(y).signum() == 0) {
            result = true;
        }

        return result;
    }//end validaQtdAuxPorFatorMultiplo

    /**
     * With route rule 7 and a risk parameter, the raw discount text must not exceed getPercItem: a
     * limit of 10 accepts 10 and rejects 12. Other rules, or no risk parameter, pass.
     */
    private boolean isPercentualItem() {
        if (getNegRota().getRegraLimiteDeDesconto() != 7 || getNegParamRisco() == null) {
            return true;
        } else {
            return !(getNegParamRisco().getPercItem() <
                    srvFuncoes.converterStringToDouble(edtDesconto.getText().toString()));
        }
    }//end isPercentualItem

    /**
     * Final step of adding a row: commits the quantities, reconciles the typed price with the
     * minimum unit price and the client's flexible percentages, reprices for ERP code 3, checks
     * the discount ceiling of the route rule and only then puts the row at the top of the list.
     * Refusals show a message and return, but the quantities set on the next lines stay on the
     * item.
     */
    private void doConcluirInsertItem() {
        PedidoItemView.negPedidoItem.setQuantidade(getQuantidadeDigitada());
        PedidoItemView.negPedidoItem.setQuantidadeAuxiliar(getQuantidadeAuxDigitada());

        /**********************************************************************************************************/

        /*METODOS PARA VALIDACAO DE DIGITACAO DE PRECOS FLEXIVEL POR USUARIO ...*/
        /* VERIFICA SE O PRECO DIGITADO NO CAMPO É MENOR QUE O PRECO UNITARIO MINIMO, CASO FOR VALIDA SE O DESCONTO
         * CALCULADO É MENOR OU IGUAL AO PERCENTUAL PERMITIDO PELO USUARIO*/
        try {

            // With isUtilizaSaldoBonificacao, a typed price below the minimum is turned into a
            // discount percentage. Example: minimum 10.00 and typed 9.00 give (10 - 9) / 10 * 100
            // = 10%, written to edtDesconto while the unit price is set back to the minimum.
            if (getNegParametroSistema().isUtilizaSaldoBonificacao()) {
                /*VERIFICA SE O PRECO DIGITADO É MENOR QUE O VALOR UNITARIO MINIMO DO PRODUTO  ...*/
                if (getValorDigitado() < PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) {
                    //Calcular o desconto com base na tabela de preço (minimo)...
                    double valorPercentual = ((PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo() -
                            getValorDigitado()) / PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) * 100;

                    //CASO O DESCONTO CALCULADO FOR MAIOR QUE O FLEXIVEL RECALCULA O PERCENTUAL SOBRE O VALOR BASE
                    if (getNegCliente().getPercentualFlexivelEmp() > 0 && getNegCliente().getPercentualFlexivelEmp() < valorPercentual) {

                        // When that percentage exceeds getPercentualFlexivelEmp, it is recomputed
                        // over the minimum already reduced by that percentage. Example: minimum
                        // 10.00, flexivel 5, typed 9.00: base 9.50, result 5 + (100 - 9 / 9.5 *
                        // 100) = 10.26%.
                        double valorBase = PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                                - ((PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo() * getNegCliente().getPercentualFlexivelEmp()) / 100);

                        valorPercentual = getNegCliente().getPercentualFlexivelEmp() + (100 - ((getValorDigitado() / valorBase) * 100));
                    }

                    //NAO DEIXAR DIGITAR O PRECO MENOR QUE O DESCONTO PERMITIDO PELO USUARIO
                    // QUANDO A OPERACAO VALORIZA E O PERCENTUAL FLEXIVEL É MAIOR QUE ZERO
                    if (getNegOperacao().getValoriza() == 1
                            && (getNegCliente().getPercentualFlexivelEmp()
                            + getNegCliente().getPercentualFlexivel1()
                            + getNegCliente().getPercentualFlexivel2()
                            + getNegCliente().getPercentualFlexivel3()
                            + getNegCliente().getPercentualFlexivel4()) > 0) {

                        //VERIFICA QUAL TABELA DE PRECO UTILIZA PARA PEGAR O PERCENTUAL A MAIS QUE SE PODE
                        // ADICIONAR COM BASE NA TABELA UTILIZADA

                        double descVendedor = 0;

                        // The extra allowance depends on which of the client's four price tables
                        // the item uses: the main table takes getPercentualFlexivel1, the optional
                        // ones 2, 3 and 4; any other table adds nothing.
                        if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                            descVendedor = getNegCliente().getPercentualFlexivel1();
                        } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional())) {
                            descVendedor = getNegCliente().getPercentualFlexivel2();
                        } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional2())) {
                            descVendedor = getNegCliente().getPercentualFlexivel3();
                        } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional3())) {
                            descVendedor = getNegCliente().getPercentualFlexivel4();
                        }

                        // Example: flexivel empresa 5 and vendedor 3 allow 8%; a computed 10.26%
                        // is refused and the item keeps its previous unit price.
                        if (valorPercentual > (getNegCliente().getPercentualFlexivelEmp() + descVendedor)) {

                            srvFuncoes
                                    .mensagem(
                                            PedidoItemView.this,
                                            "Desconto aplicado é maior que o permitido. \n Desconto permitido: "
                                                    + (getNegCliente().getPercentualFlexivelEmp() + descVendedor)
                                                    + "%\n Desconto aplicado: " + srvFuncoes.formatarDecimal5(valorPercentual) + ".");

                            return;
                        }//end testar o flexivel permitido
                    }

                    //Alterar o campo edit do desconto ...
                    edtDesconto.setText(srvFuncoes.formatarDecimal5(valorPercentual));

                    //Setar o valor unitário para o valor minimo e os demais componentes ...
                    PedidoItemView.negPedidoItem.setValorUnitario(PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo());

                    //Caso o valor digitado é maior que o valor minimo então ...
                } else if (getValorDigitado() > PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) {
                    /************************************************************************************************/
                    //Validar o percentual informado em cima do valor da tabela ...
                    double percValor = ((getValorDigitado() - PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo())
                            * 100) / (PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo());

                    //Se o percentual de acréscimo informado for maior que o permitido mostrar advertência e limitar o valor ...
                    if (percValor > getNegParametroSistema().getPercentualAcrescimo()) {
                        // Markup above getPercentualAcrescimo is capped. Example: minimum 10.00
                        // and typed 12.00 are a 20% markup; with a 15% limit the unit price
                        // becomes 10 + 10 * 15 / 100 = 11.50, passed through
                        // srvFuncoes.formatarDecimal with comma changed to dot before parsing.
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso",
                                "Percentual de acrescimo superior aos " + getNegParametroSistema().getPercentualAcrescimo()
                                        + "% permitido!!",
                                "OK");
                        //Bloqueando o fluxo e gerando o novo valor para o valor máximo ...
                        //Percentual Correto * valor unitário ...
                        double valor1 = PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                                * Double.parseDouble(getNegParametroSistema().getPercentualAcrescimo() + "");
                        //Valor unitário + (valor1 / 100);
                        double valor2 = PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                                + (valor1 / 100);

                        PedidoItemView.negPedidoItem.setValorUnitario(Double.parseDouble(srvFuncoes.formatarDecimal(valor2).
                                replace(',', '.')));

                    } else {//Percentual dentro da margem do regra então atribuir ao item ...
                        PedidoItemView.negPedidoItem.setValorUnitario(getValorDigitado());
                    }//end if do percentual em cima da margem permitida ...

                    //Caso seja igual ao valor mínimo ...
                } else {
                    // A typed price equal to the minimum is taken as is.
                    PedidoItemView.negPedidoItem.setValorUnitario(getValorDigitado());
                }//end if do valor maior que Valor unitário minimo ...

                /*VALIDAR O DESCONTO DIGITADO COM O FLEXIVEL PERMITIDO PARA ESTE USUARIO ...*/

                if (getNegOperacao().getValoriza() == 1
                        && (getNegCliente().getPercentualFlexivelEmp()
                        + getNegCliente().getPercentualFlexivel1()
                        + getNegCliente().getPercentualFlexivel2()
                        + getNegCliente().getPercentualFlexivel3()
                        + getNegCliente().getPercentualFlexivel4()) > 0) {
                    /********************************************************************************************/
                    //VERIFICA QUAL TABELA DE PRECO UTILIZA PARA PEGAR O PERCENTUAL A MAIS QUE SE PODE
                    // ADICIONAR
                    double descVendedor = 0;
                    // Same table-to-allowance choice as above, now checked against the discount
                    // typed in edtDesconto rather than one derived from the price.
                    if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                        descVendedor = getNegCliente().getPercentualFlexivel1();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional())) {
                        descVendedor = getNegCliente().getPercentualFlexivel2();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional2())) {
                        descVendedor = getNegCliente().getPercentualFlexivel3();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional3())) {
                        descVendedor = getNegCliente().getPercentualFlexivel4();
                    }
                    //VERIFICA SE O DESCONTO DIGITADO NO CAMPO PERCENTUAL DE DESCONTO É MAIOR QUE O PERMITIDO PELO USUARIO ...
                    if (getDescontoDigitado() > (getNegCliente().getPercentualFlexivelEmp() + descVendedor)) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Desconto aplicado é maior que o permitido. \n Desconto permitido: "
                                + (getNegCliente().getPercentualFlexivelEmp() + descVendedor) + "%\n Desconto aplicado: "
                                + srvFuncoes.formatarDecimal5(getDescontoDigitado()) + ".");

                        return;
                    }//end testar o flexivel permitido
                }
            } else {
                // Without isUtilizaSaldoBonificacao the typed discount is checked against the same
                // allowance first, and the price handling follows.
                if (getNegOperacao().getValoriza() == 1
                        && (getNegCliente().getPercentualFlexivelEmp()
                        + getNegCliente().getPercentualFlexivel1()
                        + getNegCliente().getPercentualFlexivel2()
                        + getNegCliente().getPercentualFlexivel3()
                        + getNegCliente().getPercentualFlexivel4()) > 0) {
                    /********************************************************************************************/
                    //VERIFICA QUAL TABELA DE PRECO UTILIZA PARA PEGAR O PERCENTUAL A MAIS QUE SE PODE
                    // ADICIONAR
                    double descVendedor = 0;
                    if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePreco())) {
                        descVendedor = getNegCliente().getPercentualFlexivel1();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional())) {
                        descVendedor = getNegCliente().getPercentualFlexivel2();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional2())) {
                        descVendedor = getNegCliente().getPercentualFlexivel3();
                    } else if (PedidoItemView.negPedidoItem.getIdTabelaDePreco().equals(getNegCliente().getIdTabelaDePrecoOpcional3())) {
                        descVendedor = getNegCliente().getPercentualFlexivel4();
                    }
                    //VERIFICA SE O DESCONTO DIGITADO NO CAMPO PERCENTUAL DE DESCONTO É MAIOR QUE O PERMITIDO PELO USUARIO ...
                    if (getDescontoDigitado() > (descVendedor + getNegCliente().getPercentualFlexivelEmp())) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Desconto aplicado é maior que o permitido. \n Desconto permitido: "
                                + (getNegCliente().getPercentualFlexivelEmp() + descVendedor) + "%\n Desconto aplicado: "
                                + srvFuncoes.formatarDecimal3(getDescontoDigitado()) + ".");

                        return;
                    }//end testar o flexivel permitido
                }

                // With getDigitaPreco 1, a price above the minimum is subject to the same markup
                // cap as above.
                if (getValorDigitado() > PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                        && getNegParametroSistema().getDigitaPreco() == 1) {
                    /************************************************************************************************/
                    //Validar o percentual informado em cima do valor da tabela ...
                    double percValor = ((getValorDigitado() - PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo())
                            * 100) / (PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo());

                    //Se o percentual de acréscimo informado for maior que o permitido mostrar advertência e limitar o valor ...
                    if (percValor > getNegParametroSistema().getPercentualAcrescimo()) {
                        srvFuncoes.mensagem(PedidoItemView.this, "Aviso",
                                "Percentual de acrescimo superior aos " + getNegParametroSistema().getPercentualAcrescimo()
                                        + "% permitido!!",
                                "OK");
                        //Bloqueando o fluxo e gerando o novo valor para o valor máximo ...
                        //Percentual Correto * valor unitário
                        //Atribuindo o valor calculado para o setValorUnitario do negPedido item ...
                        double valor1 = PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                                * Double.parseDouble(getNegParametroSistema().getPercentualAcrescimo() + "");
                        //Valor unitário + (valor1 / 100);
                        double valor2 = PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                                + (valor1 / 100);

                        PedidoItemView.negPedidoItem.setValorUnitario(Double.parseDouble(srvFuncoes.formatarDecimal(valor2)
                                .replace(',', '.')));

                    } else {//Percentual dentro da margem do regra então atribuir ao item ...
                        PedidoItemView.negPedidoItem.setValorUnitario(getValorDigitado());
                    }//end if do percentual em cima da margem permitida ...
                } else if (getValorDigitado() <= PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                        && getNegParametroSistema().getDigitaPreco() == 1) {
                    double valorPercentual;
                    // For a price at or below the minimum, the discount is measured from the
                    // item's current unit price when isPermiteTrocarTabPrecoItem is on, otherwise
                    // from the minimum. Example: unit 12.00, minimum 10.00 and typed 9.00 give 25%
                    // or 10%. The unit price is then set to the minimum in both cases.
                    if (getNegParametroSistema().isPermiteTrocarTabPrecoItem()) {
                        valorPercentual = ((PedidoItemView.negPedidoItem.getValorUnitario() -
                                getValorDigitado()) / PedidoItemView.negPedidoItem.getValorUnitario()) * 100;
                    } else {
                        //Calcular o desconto com base na tabela de preço (minimo)...
                        valorPercentual = ((PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo() -
                                getValorDigitado()) / PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) * 100;
                    }
                    // A result of 0, when the typed price equals the base, leaves the discount
                    // field and the item discount as they were.
                    if (valorPercentual > 0) {
                        //Alterar o campo edit do desconto ...
                        edtDesconto.setText(srvFuncoes.formatarDecimal5(valorPercentual));

                        //Atribuindo o percentual ao desconto do item ...
                        PedidoItemView.negPedidoItem.setDesconto(valorPercentual);
                    }

                    //Setar o valor unitário para o valor minimo e os demais componentes ...
                    PedidoItemView.negPedidoItem
                            .setValorUnitario(PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo());

                }//end if do valor digitado maior que a tabela e parametro digita preço permitido
            }//end if regra utiliza saldo bonificação

            /*FIM DO TESTE DE DIGITACAO DE PRECO POR USUARIO ...*/
            /**********************************************************************************************************/
        } catch (Exception ex) {
            ex.getMessage().toString();
        }

        //Atualizar o preço através do SAP quando for o ERP de origem.
        doVerificarPrecoParaSap();
        //Método para tratar a regra da tabela de preço ou por produto ...
        //Validar o desconto digitado ...
        if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 2 && getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 3
                && getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 6 || PedidoItemView.negPedidoItem.isCombo()) {
            // Rules other than 2, 3 and 6, and combo rows under any rule, are checked here only
            // for rule 4 with a non-zero getRegraDescontoSubs and no scaled discount list; the
            // ceiling then comes from the price table (subs 1) or from the product (subs 2).
            if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 4
                    && getNegParametroSistema().getRegraDescontoSubs() != 0) {
                //Teto por linha...
                //Método para validar os descontos por intervalo
                double desconto = 0;

                //Buscar a lista de descontos escalonados
                List<NegRegraDesconto> listaEscalonada = getPerPedidoItem()
                        .getListaDescontoProduto(getNegCliente(), getNegTabelaDePreco().getId(),
                                PedidoItemView.negPedidoItem.getNegProduto().getId());

                //Sem desconto escalonado, usar o teto conforme getRegraDescontoSubs ...
                if (listaEscalonada == null || listaEscalonada.size() == 0) {
                    // Any other getRegraDescontoSubs value leaves the ceiling at 0, so a typed
                    // discount above 0 is refused.
                    if (getNegParametroSistema().getRegraDescontoSubs() == 1) {
                        //Desconto teto por tabela de preço
                        //Buscar a base para edição do desconto	 ...
                        desconto = perPedidoItem.carregarDescontoTetoTabPreco(PedidoItemView.this,
                                getNegCliente(), getNegTabelaDePreco().getId(),
                                PedidoItemView.negPedidoItem.getNegProduto().getId());
                    } else if (getNegParametroSistema().getRegraDescontoSubs() == 2) {
                        //Desconto teto por produto
                        //Buscar a base para edição do desconto		 ...
                        desconto = perPedidoItem.carregarDescontoTetoProduto(PedidoItemView.this,
                                getNegCliente(), PedidoItemView.negPedidoItem.getNegProduto().getId());
                    }

                    //Validar o desconto digitado, se ele for maior que o máximo permitido então impedir ...
                    if ((srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal3(getDescontoDigitado())) > desconto)) {
                        //Fluxo bloqueado, mensagem e edit ajustada...
                        srvFuncoes.mensagem(PedidoItemView.this, "Percentual de desconto superior ao permitido! "
                                + "\nPercentual permitido: " + desconto + "\nPercentual digitado: "
                                + srvFuncoes.formatarDecimal3(getDescontoDigitado()));
                        //Caso o preço digitado seja menor que o mínimo, limpar o desconto ...
                        if (getValorDigitado() < PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) {
                            // When the typed price is below the minimum, the discount field and
                            // the item discount are reset to blank and -1 before returning.
                            edtDesconto.setText("");
                            PedidoItemView.negPedidoItem.setDesconto(-1);
                        }

                        return;
                    }//end if valor permitido
                }//end lista teste escalonado ...
            }
        } else {
            // Rules 2, 3 and 6 for non-combo rows: rule 2 takes its ceiling from the price table,
            // 3 and 6 from the product. The typed discount goes through formatarDecimal3 before
            // the comparison; a ceiling of 5 refuses a typed 7.5 and accepts 5. A blank discount
            // (-1) passes.
            double desconto = 0;

            if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 2) {//Desconto teto por tabela de preço
                //Buscar a base para edição do desconto	 ...
                desconto = getPerPedidoItem().carregarDescontoTetoTabPreco(PedidoItemView.this,
                        getNegCliente(), getNegTabelaDePreco().getId(),
                        PedidoItemView.negPedidoItem.getNegProduto().getId());
            } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 3
                    || getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 6) {
                //Buscar a base para edição do desconto		 ...
                desconto = getPerPedidoItem().carregarDescontoTetoProduto(PedidoItemView.this,
                        getNegCliente(), PedidoItemView.negPedidoItem.getNegProduto().getId());
            }

            //Validar o desconto digitado, se ele for maior que o máximo permitido então impedir ...
            if ((srvFuncoes.converterStringToDouble(srvFuncoes.formatarDecimal3(getDescontoDigitado())) > desconto)) {
                //Fluxo bloqueado, mensagem e edit ajustada...
                srvFuncoes.mensagem(PedidoItemView.this, "Percentual de desconto superior ao permitido! "
                        + "\nPercentual permitido: " + desconto + "\nPercentual digitado: "
                        + srvFuncoes.formatarDecimal3(getDescontoDigitado()));
                //Caso o preço digitado seja menor que o mínimo, limpar o desconto ...
                if (getValorDigitado() < PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()) {
                    edtDesconto.setText("");
                    PedidoItemView.negPedidoItem.setDesconto(-1);
                }

                return;
            }//end if valor permitido
        }//end if regra limite de desconto ...

        //Validar se existe valor maior que zero e adicionar item no listview principal ...
        if (PedidoItemView.negPedidoItem.getValorTotalItem() > 0) {
            // The row is added only when NegPedidoItem reports a positive item total.
            doAdicionarValoresAoListView(false);
            doLimpar();
            doCalcularValorTotalPedido();
            //Mostrando o total do item ...
            txtTotalItem.setText(df.format(PedidoItemView.negPedidoItem.getValorTotalItem()).replace(",", "."));

        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Aviso", "O valor unitário deve ser maior do que zero!",
                    "OK");
        }//fim do else do if
    }//end doConcluirInsertItem

    /**
     * For ERP code 3 a new calculator is built around the selected item and its unit price is
     * replaced by the price for the committed quantity; an exception leaves the price as it was.
     */
    private void doVerificarPrecoParaSap() {
        try {
            if (getNegParametroSistema().getERPDeOrigem() == 3
                    && PedidoItemView.negPedidoItem != null) {

                calculaPrecoDeVendaSap = setInstanciaCalculaPrecoDeVendaSap(false);

                PedidoItemView.negPedidoItem.setValorUnitario(calculaPrecoDeVendaSap
                        .getPrecoVendaItem(PedidoItemView.negPedidoItem.getQuantidade(), true));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sums item totals with and without tax over the rows on screen. Example: rows of 10 and 20.5
     * show 30.5 in df1 format.
     */
    private void doCalcularValorTotalPedido() {
        double valorTotalPedido = 0;
        double valorTotalPedidoImposto = 0;
        try {
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                    NegPedidoItem item = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getItem(i);
                    valorTotalPedido += item.getValorTotalItem();
                    valorTotalPedidoImposto += item.getValorTotalItemImp();
                }//fim do for
            }//fim do if do listview

            //Setando o valor na UI ...
            txtPedItemTotalGeral.setText(df1.format(valorTotalPedido).replace(",", "."));


            // The tax total is shown only when the two sums differ exactly.
            if (valorTotalPedido == valorTotalPedidoImposto) {
                txtPedItemTotalImposto.setVisibility(TextView.GONE);
            } else {
                txtPedItemTotalImposto.setVisibility(TextView.VISIBLE);
                txtPedItemTotalImposto.setText(df1.format(valorTotalPedidoImposto).replace(",", "."));
            }

        } catch (Exception ex) {
        }
    }//end doCalcularValorTotalPedido

    private void doAdicionarValoresAoListView(boolean isLocalizaRapido) {
        try {
            // Puts the selected item first with the typed discount and quantities, then every
            // other row except any with the same product id (for a combo row, the same combo). An
            // existing row for that product is
            // therefore replaced and moved to the top. SAP pricing runs here only for quick
            // lookups; normal adds are priced in doConcluirInsertItem.
            List<NegPedidoItem> lista = new ArrayList<NegPedidoItem>();

            // getDescontoDigitado gives -1 for a blank field, and also ignores the field when a
            // typed price is above the minimum for a non-combo row.
            PedidoItemView.negPedidoItem.setDesconto(getDescontoDigitado());
            PedidoItemView.negPedidoItem.setQuantidade(getQuantidadeDigitada());
            PedidoItemView.negPedidoItem.setQuantidadeAuxiliar(getQuantidadeAuxDigitada());

            //Atualizar o preço através do SAP quando for o ERP de origem.
            if (isLocalizaRapido) {
                doVerificarPrecoParaSap();
            }

            lista.add(negPedidoItem);
            if (recyclerPedidoItem.getAdapter() == null || recyclerPedidoItem.getAdapter().getItemCount() == 0) {
                doMarcarPedidoComoAlterado();
            } else {
                PedidoItemAdapter adapter = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    NegPedidoItem negPedidoItemLista = adapter.getItem(i);
                    if (!negPedidoItemLista.getNegProduto().getId()
                            .equals(PedidoItemView.negPedidoItem.getNegProduto().getId())
                            || (PedidoItemView.negPedidoItem.isCombo() && !String.valueOf(negPedidoItemLista.getIdCombo())
                            .equals(String.valueOf(PedidoItemView.negPedidoItem.getIdCombo())))) {
                        lista.add(negPedidoItemLista);
                    }
                }//end for
                doMarcarPedidoComoAlterado();
            }//fim do else da verificação do listview ...
            // The rebuild through doPrepararListView also clears the fields and the selection for
            // the caller.
            doPrepararListView(lista, false, false);
        } catch (Exception ex) {
        }
    }//end doAdicionarValoresAoListView

    /**
     * Fills the Max and Último labels for the selected item; the last price comes from
     * getUltimoPreco for this client.
     */
    private void setCaracteristicasProduto() {
        txtDescMax.setText("Max: " + getDescontoMaximo() + "%");
        txtUltiVal.setText("Último: " + getPerPedidoItem().getUltimoPreco(PedidoItemView.negPedidoItem.getNegProduto(), getNegCliente().getId()));

    }

    /**
     * Display-only ceiling that mirrors the checks of doConcluirInsertItem. It returns 0 when no
     * ceiling applies, such as rule 1, or rule 4 with a scaled discount list, so the label then
     * reads Max: 0.0%.
     */
    private double getDescontoMaximo() {
        double desconto = 0;
        if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 2 && getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 3
                && getNegCliente().getNegRota().getRegraLimiteDeDesconto() != 6 || PedidoItemView.negPedidoItem.isCombo()) {
            if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 4
                    && getNegParametroSistema().getRegraDescontoSubs() != 0) {
                //Teto por linha...
                //Buscar a lista de descontos escalonados
                List<NegRegraDesconto> listaEscalonada = getPerPedidoItem()
                        .getListaDescontoProduto(getNegCliente(), getNegTabelaDePreco().getId(),
                                PedidoItemView.negPedidoItem.getNegProduto().getId());
                //Sem desconto escalonado, usar o teto conforme getRegraDescontoSubs ...
                if (listaEscalonada == null || listaEscalonada.size() == 0) {
                    if (getNegParametroSistema().getRegraDescontoSubs() == 1) {
                        //Desconto teto por tabela de preço
                        desconto = perPedidoItem.carregarDescontoTetoTabPreco(PedidoItemView.this,
                                getNegCliente(), getNegTabelaDePreco().getId(),
                                PedidoItemView.negPedidoItem.getNegProduto().getId());
                    } else if (getNegParametroSistema().getRegraDescontoSubs() == 2) {
                        //Desconto teto por produto
                        desconto = perPedidoItem.carregarDescontoTetoProduto(PedidoItemView.this,
                                getNegCliente(), PedidoItemView.negPedidoItem.getNegProduto().getId());
                    }
                }//end lista teste escalonado ...
            }
        } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 2) {//Desconto teto por tabela de preço
            desconto = getPerPedidoItem().carregarDescontoTetoTabPreco(PedidoItemView.this,
                    getNegCliente(), getNegTabelaDePreco().getId(),
                    PedidoItemView.negPedidoItem.getNegProduto().getId());
        } else if (getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 3
                || getNegCliente().getNegRota().getRegraLimiteDeDesconto() == 6) {
            //Desconto teto por produto
            desconto = getPerPedidoItem().carregarDescontoTetoProduto(PedidoItemView.this,
                    getNegCliente(), PedidoItemView.negPedidoItem.getNegProduto().getId());
        }//end if ...
        return desconto;
    }//end getDescontoMaximo

    /**
     * Discount from edtDesconto, or -1 when the field is blank or when the item's unit price is
     * above the minimum with getDigitaPreco 1 on a non-combo row. Example: unit 12, minimum 10,
     * getDigitaPreco 1: a typed 5 reads as -1.
     */
    private double getDescontoDigitado() {
        return (edtDesconto.getText() != null && edtDesconto.getText().toString().trim().length() > 0
                && !(PedidoItemView.negPedidoItem.getValorUnitario() >
                PedidoItemView.negPedidoItem.getNegProduto().getValorUnitarioMinimo()
                && getNegParametroSistema().getDigitaPreco() == 1
                && !PedidoItemView.negPedidoItem.isCombo()))
                ? srvFuncoes.converterStringToDouble(edtDesconto.getText().toString()) : -1;
    }//end getDescontoDigitado

    /**
     * Typed quantity, or -1 when blank, which isQuantidadeValida rejects.
     */
    private double getQuantidadeDigitada() {
        return edtQtde.getText() != null && edtQtde.getText().toString().trim().length() > 0
                ? srvFuncoes.converterStringToDouble(edtQtde.getText().toString())
                : -1;
    }

    /**
     * Auxiliary quantity, or 0 when blank.
     */
    private double getQuantidadeAuxDigitada() {
        return txtQtdeAux.getText() != null && txtQtdeAux.getText().toString().trim().length() > 0
                ? srvFuncoes.converterStringToDouble(txtQtdeAux.getText().toString())
                : 0;
    }

    /**
     * Typed unit price, or 0 when blank.
     */
    private double getValorDigitado() {
        return (txtVlrItem.getText() != null && txtVlrItem.getText().toString().trim().length() > 0)
                ? srvFuncoes.converterStringToDouble(txtVlrItem.getText().toString())
                : 0;
    }

    /**
     * Below 100 passes, so the -1 of a blank discount does too; 100 itself fails.
     */
    private boolean isDescontoValido(double desconto) {
        boolean isDescontoValido = false;
        if (desconto < 100) {
            isDescontoValido = true;
        }
        return isDescontoValido;
    }

    /**
     * Only positive quantities pass; 0 and the -1 of a blank field fail.
     */
    private boolean isQuantidadeValida(double quantidade) {
        boolean isQuantidadeValida = false;
        if (quantidade > 0) {
            isQuantidadeValida = true;
        }
        return isQuantidadeValida;
    }

    /**
     * Builds the exclusion list for product queries: ids of rows with quantity above 0, each in
     * single quotes and comma-separated, followed by getIdProdutosComprados of each combo as
     * returned. Example: rows A (2), B (0) and C (1) give 'A','C'.
     */
    private String getIdsDosProdutosListados() {
        // Método para concatenar os ids dos produtos já adicionados na lista antiga
        /*
         * para ser passada como parâmetro para a query de busca de produtos e nao máis trazê-los...
         */
        String ids = "";
        try {
            if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
                for (int i = 0; i < recyclerPedidoItem.getAdapter().getItemCount(); i++) {
                    NegPedidoItem item = ((PedidoItemAdapter) recyclerPedidoItem.getAdapter()).getItem(i);

                    if (item.getQuantidade() > 0) {

                        if (ids.length() == 0) {
                            ids = "'" + item.getNegProduto().getId() + "'";
                        } else {
                            ids += ",'" + item.getNegProduto().getId() + "'";
                        }
                    }
                }//fim do for

                // Side effect: whenever the list has rows, both quantity fields are emptied.
                edtQtde.setText("");
                txtQtdeAux.setText("");
            }//fim do if do listview

            if (listaRegraCombo != null && listaRegraCombo.size() > 0) {
                for (NegRegraComboPerc regraComboPerc : listaRegraCombo) {
                    if (ids.length() == 0) {
                        ids = regraComboPerc.getIdProdutosComprados();
                    } else {
                        ids += "," + regraComboPerc.getIdProdutosComprados();
                    }
                }
            }
        } catch (Exception ex) {
        }

        return ids;
    }//end getIdsDosProdutosListados

    /**
     * ERP code 3 disables discount, bonus and negotiate; the calculator is created only when an
     * item is already selected.
     */
    private void setOrigemSap() {
        if (getNegParametroSistema().getERPDeOrigem() == 3) {
            calculaPrecoDeVendaSap = setInstanciaCalculaPrecoDeVendaSap(false);
            edtDesconto.setEnabled(false);

            btnBonificar.setEnabled(false);
            btnNegociar.setEnabled(false);
        }
    }//end setOrigemSap

    /**
     * Clients with isIgnoraRegraEscalonada get the discount field emptied and locked, and bonus
     * and negotiate disabled.
     */
    private void setIgnoraRegraEscalonada() {
        if (getNegCliente().isIgnoraRegraEscalonada()) {
            edtDesconto.setText("");
            edtDesconto.setEnabled(false);

            btnBonificar.setEnabled(false);
            btnNegociar.setEnabled(false);

            // The warning appears once per client id, since idClienteDesconto is static.
            if (!idClienteDesconto.equals(getNegCliente().getId())) {
                idClienteDesconto = getNegCliente().getId();
                srvFuncoes.mensagem(PedidoItemView.this, "Não será permitido dar descontos para este cliente!!");
            }
        }
    }//end setIgnoraRegraEscalonada

    /**
     * When PedidoCapaView.calcIsOlderForm is set, the parked list is restored and the flag reset,
     * so later starts do not repeat it.
     */
    private void setConfiguracaoOrigemCalculadora() {
        if (PedidoCapaView.calcIsOlderForm) {
            doManterValoresLancadosNoListView();
            PedidoCapaView.calcIsOlderForm = false;
        }
    }//end setConfiguracaoOrigemCalculadora


    /**
     * Row click handler. Highlights the row, makes it the selected item, fills the fields,
     * switches edtQtde to quantity mode and shows the item's limits; a negative position clears
     * the selection and the calculator.
     */
    private void doSelecionarItem(RecyclerView.Adapter<?> adapter, int position) {

        if (position > -1) {
            ((PedidoItemAdapter) adapter).setRow_index(position);
            adapter.notifyDataSetChanged();
            PedidoItemView.negPedidoItem = ((PedidoItemAdapter) adapter).getItem(position);

            positionList = position;
            //Método que seta os componentes e sua devida formatação após selecionar o item da lista ...
            doSetComponentesAposSelecionarItem();

            //Método para mostrar o desconto máximo e o último preço do produto selecionado ...
            setCaracteristicasProduto();


            // Combo rows lock price, discount and negotiate. The enabled states from before the
            // first combo selection are saved once, so moving between combo rows does not
            // overwrite them with the locked states.
            if (PedidoItemView.negPedidoItem.isCombo()) {
                if (!bloqueioCombo) {
                    descontoAntesCombo = edtDesconto.isEnabled();
                    negociarAntesCombo = btnNegociar.isEnabled();
                    bloqueioCombo = true;
                }
                txtVlrItem.setEnabled(false);
                edtDesconto.setEnabled(false);
                btnNegociar.setEnabled(false);
            } else {
                // Leaving a combo restores the saved states, then doSetDigitaPrecoDesconto
                // reapplies the screen rules to the price field.
                if (bloqueioCombo) {
                    edtDesconto.setEnabled(descontoAntesCombo);
                    btnNegociar.setEnabled(negociarAntesCombo);
                    bloqueioCombo = false;
                }
                doSetDigitaPrecoDesconto();
            }

            // Focus goes to the auxiliary field for products that use it, otherwise to the main
            // quantity.
            if (PedidoItemView.negPedidoItem.getNegProduto().isUtilizaUnidadeAuxiliar()) {
                txtQtdeAux.requestFocus();
            } else {
                edtQtde.requestFocus();

            }
        } else {
            PedidoItemView.negPedidoItem = null;
            setInstanciaCalculaPrecoDeVendaSap(true);
        }//fim do else do if
    }//end doSelecionarItem

    /**
     * Selects an item from an AdapterView and shows its details in a message, without filling the
     * entry fields.
     */
    private void doLongSelecionarItem(AdapterView<?> adapter, int position) {

        if (position > -1) {
            PedidoItemView.negPedidoItem = (NegPedidoItem) adapter.getItemAtPosition(position);
            //Método para mostrar um short message com as informações do produto ...
            doGerenciarMensagem();

            //Método para mostrar o desconto máximo e o último preço do produto selecionado ...
            setCaracteristicasProduto();
        } else {
            PedidoItemView.negPedidoItem = null;
            setInstanciaCalculaPrecoDeVendaSap(true);
        }//fim do else do if

    }//end doLongSelecionarItem

    /**
     * ERP code 3 shows the price bands; other origins show product details.
     */
    private void doGerenciarMensagem() {
        if (getNegParametroSistema().getERPDeOrigem() == 3) {
            //Apresentar as faixas de desconto ...
            doShowInformacaoItemSap();
        } else {
            doShowInformacaoItem();
        }
    }//end doGerenciarMensagem

    /**
     * Fills the entry fields from the selected item; the keyboard type is set before the quantity
     * text is written. An exception stops the remaining steps.
     */
    private void doSetComponentesAposSelecionarItem() {
        try {
            setComponenteValorUnitarioItem();

            setComponenteValorDesconto();

            setComponenteValorTotalItem();

            setComponenteIgnoraDesconto();

            setComponenteQuantidadeTipoTeclado();

            setComponentesQtdeAuxiliar();

            setComponenteQuantidade();

        } catch (Exception ex) {
        }
    }//end doSetComponentesAposSelecionarItem

    private void setComponentesQtdeAuxiliar() {
        if (PedidoItemView.negPedidoItem.getNegProduto().isUtilizaUnidadeAuxiliar()) {
            llQtdeAuxiliar.setVisibility(View.VISIBLE);
            tvQtdeAux.setText("Fator peso volume: " + PedidoItemView.negPedidoItem.getNegProduto().getFatorPesoVolume());
            // Zero or negative auxiliary quantities show as blank.
            if (PedidoItemView.negPedidoItem.getQuantidadeAuxiliar() <= 0) {
                txtQtdeAux.setText("");
            } else {
                if (!PedidoItemView.negPedidoItem.getNegProduto().isDigitaQuantidadeDecimal()) {
                    txtQtdeAux.setText(srvFuncoes.doRemoverPontoZero(PedidoItemView.negPedidoItem.getQuantidadeAuxiliar() + ""));
                } else {
                    txtQtdeAux.setText(PedidoItemView.negPedidoItem.getQuantidadeAuxiliar() + "");
                }
            }
        } else {
            llQtdeAuxiliar.setVisibility(View.GONE);
            txtQtdeAux.setText("");
        }
    }

    /**
     * Unit price and taxes in df3 format, so 12 shows as 12.0.
     */
    private void setComponenteValorUnitarioItem() {
        txtVlrItem.setText(getValorFormatadoMoeda(PedidoItemView.negPedidoItem.getValorUnitario()));
        tvImposto.setText("Imp.:" + getValorFormatadoMoeda(PedidoItemView.negPedidoItem.getImpostos()));
    }//end setComponenteValorUnitarioItem

    /**
     * A negative quantity (the -1 marker) shows blank; for integer-only products the text of the
     * double, such as 3.0, goes through srvFuncoes.doRemoverPontoZero.
     */
    private void setComponenteQuantidade() {
        if (PedidoItemView.negPedidoItem.getQuantidade() < 0) {
            edtQtde.setText("");
        } else {
            if (!PedidoItemView.negPedidoItem.getNegProduto().isDigitaQuantidadeDecimal()) {
                edtQtde.setText(srvFuncoes.doRemoverPontoZero(PedidoItemView.negPedidoItem.getQuantidade() + ""));
            } else {
                edtQtde.setText(PedidoItemView.negPedidoItem.getQuantidade() + "");
            }
        }
    }

    /**
     * A negative discount (the -1 marker) shows as two spaces.
     */
    private void setComponenteValorDesconto() {
        if (PedidoItemView.negPedidoItem.getDesconto() < 0) {
            edtDesconto.setText("  ");
        } else {
            edtDesconto.setText((PedidoItemView.negPedidoItem.getDesconto() + "").replace(",", "."));
        }
    }

    /**
     * The total is shown without sign: -12.5 and 12.5 both show 12.50.
     */
    private void setComponenteValorTotalItem() {
        if (PedidoItemView.negPedidoItem.getValorTotalItem() < 0) {
            txtTotalItem.setText(df2.format(PedidoItemView.negPedidoItem.getValorTotalItem() * -1).replace(",", "."));
        } else {
            txtTotalItem.setText(df2.format(PedidoItemView.negPedidoItem.getValorTotalItem()).replace(",", "."));
        }
    }

    /**
     * Reapplied on each selection so the discount copied from the item is emptied again for a
     * client with isIgnoraRegraEscalonada.
     */
    private void setComponenteIgnoraDesconto() {
        if (getNegCliente().isIgnoraRegraEscalonada()) {
            edtDesconto.setText("");
            edtDesconto.setEnabled(false);
        }
    }

    /**
     * Detail message for origins other than ERP code 3, with the price in df1 format; an exception
     * shows nothing.
     */
    private void doShowInformacaoItem() {
        try {
            srvFuncoes.mensagem(PedidoItemView.this, "Item Selecionado:",
                    PedidoItemView.negPedidoItem.getNegProduto().getDescricao()
                            + "\nUNIDADE: " + PedidoItemView.negPedidoItem.getNegProduto().getUnidade()
                            + "\nMARCA  : "
                            + PedidoItemView.negPedidoItem.getNegProduto().getIdMarca() + "-"
                            + PedidoItemView.negPedidoItem.getNegProduto().getNomeMarca()
                            + "\nEMBAL  : "
                            + PedidoItemView.negPedidoItem.getNegProduto().getIdEmbalagem() + "-"
                            + PedidoItemView.negPedidoItem.getNegProduto().getNomeEmbalagem()
                            + "\nTABELA : "
                            + getNegTabelaDePreco().getId()
                            + "\nVALOR  : "
                            + df1.format(PedidoItemView.negPedidoItem.getValorUnitario())
                            + "\nREFERENCIA : "
                            + PedidoItemView.negPedidoItem.getNegProduto().getReferencia()
                            + "\nFATOR CAIXA: "
                            + PedidoItemView.negPedidoItem.getNegProduto().getFatorCaixa()
                            + "\n\nEAN: "
                            + PedidoItemView.negPedidoItem.getNegProduto().getCodigoEan()
                            + "\n",
                    "OK");

        } catch (Exception ex) {
        }
    }//end doShowInformacaoItem

    /**
     * Message with code, price table and, when any were found, the price bands from
     * getEscalaDeDescontosSap.
     */
    private void doShowInformacaoItemSap() {
        try {
            String faixasDeDesconto = getEscalaDeDescontosSap();
            String mensagemPadrao = "- CODIGO: " + PedidoItemView.negPedidoItem.getNegProduto().getId()
                            + "\n- TABELA DE PREÇO: " + getNegTabelaDePreco().getId();

            if (faixasDeDesconto.length() > 0) {
                mensagemPadrao += "\n- FAIXA(S) DE DESCONTO:\n" + faixasDeDesconto;
            }

            srvFuncoes.mensagem(PedidoItemView.this, "Item Selecionado:", mensagemPadrao, "OK");
        } catch (Exception ex) {
        }
    }//end doShowInformacaoItemSap

    /**
     * Paints the visible children of the AdapterView white; an exception leaves the remaining ones
     * as they were.
     */
    public void doLimparSelecao(AdapterView<?> adapter, int position) {
        try {

            if (adapter != null && adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    adapter.getChildAt(i).setBackgroundColor(getResources().getColor(android.R.color.white));
                }

            }
        } catch (Exception ex) {
        }
    }//end doLimparSelecao

    /**
     * Paints the child at position minus hiddenFields dark grey; with hiddenFields 0, position 3
     * colors child 3. Children are the views currently laid out, so an off-screen position gives
     * null and the exception is caught.
     */
    private void doColorirLinhaSelecionada(AdapterView<?> adapter, int position) {
        try {

            int posicao = position - hiddenFields;
            adapter.getChildAt(posicao).setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
        } catch (Exception ex) {
        }
    }//end doColorirLinhaSelecionada

    /**
     * Opens the negotiation simulator on the selected item; on cancel, its simulated discount is
     * copied into edtDesconto.
     */
    private void getPopUpNegociacao() {
        try {
            final SimuladorNegociacao simuladorNegociacao = new SimuladorNegociacao(PedidoItemView.this, PedidoItemView.negPedidoItem);
            //Tratando o evento de cancelamento do pop up ...
            simuladorNegociacao.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    //Alterar o desconto simulado para o preço do item ...
                    setDescontoSimulado(simuladorNegociacao.getDescontoSimulado());
                }
            });
            simuladorNegociacao.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }//end getPopUpNegociacao

    /**
     * Bonus simulator counterpart with the same cancel handling.
     */
    private void getPopUpBonificacao() {
        try {
            final SimuladorBonificacao simuladorBonificacao = new SimuladorBonificacao(PedidoItemView.this, PedidoItemView.negPedidoItem);
            //Tratando o evento de cancelamento do pop up ...
            simuladorBonificacao.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    //Alterar o desconto simulado para o preço do item ...
                    setDescontoSimulado(simuladorBonificacao.getDescontoSimulado());
                }
            });
            simuladorBonificacao.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }//end getPopUpBonificacao

    /**
     * Position 0 counts as no brand filter.
     */
    private void doSelecionarMarca(AdapterView<?> adapter, int position) {
        try {
            if (position > 0) {
                negMarca = (NegMarca) adapter.getItemAtPosition(position);
            } else {
                negMarca = null;
            }
            doLocalizarProdutoPorMarcaOuEmbalagem();
        } catch (Exception ex) {
        }
    }//end doSelecionarMarca

    /**
     * Position 0 counts as no package filter.
     */
    private void doSelecionarEmbalagem(AdapterView<?> adapter, int position) {
        try {
            if (position > 0) {
                negEmbalagem = (NegEmbalagem) adapter.getItemAtPosition(position);
            } else {
                negEmbalagem = null;
            }
            doLocalizarProdutoPorMarcaOuEmbalagem();
        } catch (Exception ex) {
        }
    }//end doSelecionarEmbalagem

    /**
     * Startup discount rule with the same lock condition as doSetDigitaPrecoDesconto; otherwise
     * the discount is editable only when valoriza is 0 or 1 and the route's getRegraDesconto2 is
     * not "N".
     */
    private void setParametroColetaDesconto() {
        if ((getNegParametroSistema().isFlexivelPorCanal() && getNegCliente().getPercentualFlexivelEmp() == 0)
                || (
                getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 2
                        && !getNegParametroSistema().isAplicaDescontoBonificacao()
        )
        ) {
            txtVlrItem.setEnabled(false);
            edtDesconto.setEnabled(false);
            btnNegociar.setEnabled(false);
        } else {
            if ((getNegOperacao().getValoriza() != 1 && getNegOperacao().getValoriza() != 0)
                    || getNegCliente().getNegRota().getRegraDesconto2().equals("N")) {
                edtDesconto.setText("");
                edtDesconto.setEnabled(false);
            } else {
                edtDesconto.setEnabled(true);
            }
        }
    }//end setParametroColetaDesconto

    /**
     * Positive discounts are written in df1 format, 7.5 as 7.5; 0 or less clears the field.
     */
    private void setDescontoSimulado(double descontoSimulado) {
        if (descontoSimulado > 0) {
            edtDesconto.setText((df1.format(descontoSimulado)).replace(",", "."));
        } else {
            edtDesconto.setText("");
        }
    }//end setDescontoSimulado

    /**
     * Only sets PedidoCapaView.isPedidoFoiAlterado; nothing in this screen resets it.
     */
    private void doMarcarPedidoComoAlterado() {
        // Marcar o pedido como alterado quando a lista possui itens ...
        if (recyclerPedidoItem.getAdapter() != null && recyclerPedidoItem.getAdapter().getItemCount() > 0) {
            PedidoCapaView.isPedidoFoiAlterado = true;
        }
    }//end doMarcarPedidoComoAlterado

    /**
     * Creates the persistence helper on first use and reuses it afterwards.
     */
    private PerPedidoItem getPerPedidoItem() {
        if (perPedidoItem == null) {
            perPedidoItem = new PerPedidoItem(PedidoItemView.this);
        }
        return perPedidoItem;
    }//end getPerPedidoItem

    /**
     * Parks the list and opens the calculator, ending this screen.
     */
    private void doAbrirCalculadora() {
        doGuardarValoresDoListView();
        startActivity(new Intent(this, CalculadoraView.class));
        PedidoItemView.this.finish();
    }//end doAbrirCalculadora

    /**
     * Bonus needs a selected item with quantity above 0, so a row still at -1 is refused.
     */
    private void doBonificar() {
        if (PedidoItemView.negPedidoItem != null && PedidoItemView.negPedidoItem.getQuantidade() > 0) {
            getPopUpBonificacao();
        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Selecione o produto e digite a quantidade!!");
        }
    }//end doBonificar

    /**
     * Same precondition for negotiation.
     */
    private void doNegociar() {
        if (PedidoItemView.negPedidoItem != null && PedidoItemView.negPedidoItem.getQuantidade() > 0) {
            getPopUpNegociacao();
        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Selecione o produto e digite a quantidade!!");
        }
    }//end doNegociar

    /**
     * Lists price bands for the selected item: group bands first, client bands if there are none,
     * otherwise a single band 1 to 9999999. Each line shows both bounds through
     * srvFuncoes.formataZerosaEsquerdaString with width 7 and the price the calculator gives for
     * the band's start quantity.
     */
    private String getEscalaDeDescontosSap() {
        String faixasDeDesconto = "";
        try {

            //Carregar a lista de faixas por grupo de clientes ...
            List<ContentValues> lista = perPedidoItem.getListaDeFaixasDePrecoPorGrupoSap(this, getNegCliente(),
                    PedidoItemView.negPedidoItem.getNegProduto().getId());

            //Carregar a lista de faixas por cliente ...
            if (lista == null || lista.size() == 0) {
                lista = perPedidoItem.getListaDeFaixasDePrecoPorClienteSap(this, getNegCliente(),
                        PedidoItemView.negPedidoItem.getNegProduto().getId());
            }

            //caso as faixas não sejam localizadas então setar uma lista nova com valor padrão ...
            if (lista == null || lista.size() == 0) {
                lista = new ArrayList<>();
                ContentValues contentValues = new ContentValues();
                contentValues.put("FAIXA_INICIAL", 1);
                contentValues.put("FAIXA_FINAL", 9999999);
                lista.add(contentValues);
            }
            calculaPrecoDeVendaSap = setInstanciaCalculaPrecoDeVendaSap(false);

            if (lista != null && lista.size() > 0 && calculaPrecoDeVendaSap != null) {
                for (int i = 0; i < lista.size(); i++) {
                    ContentValues contentValue = lista.get(i);
                    Integer faixaInicial = contentValue.getAsInteger("FAIXA_INICIAL");
                    Integer faixaFinal = contentValue.getAsInteger("FAIXA_FINAL");
                    // Passes false as second argument, where doVerificarPrecoParaSap passes true.
                    Double precoDeVenda = calculaPrecoDeVendaSap.getPrecoVendaItem(faixaInicial, false);

                    String faixa = srvFuncoes.formataZerosaEsquerdaString(
                            faixaInicial.toString(), 7)
                            + " | " + srvFuncoes.formataZerosaEsquerdaString(
                                    faixaFinal.toString(), 7)
                            + " | R$ " + getValorFormatadoMoeda(precoDeVenda);

                    if (faixasDeDesconto.length() == 0) {
                        faixasDeDesconto = "   " + faixa;
                    } else {
                        faixasDeDesconto += "\n   " + faixa;
                    }
                }
            }

        } catch (Exception e) {
            e.getMessage();
        }

        return faixasDeDesconto;
    }//end getEscalaDeDescontosSap

    //Método Complementar para formatação do valor
    private String getValorFormatadoMoeda(double valor) {
        return df3.format(valor).replace(",", ".");
    }//end getValorFormatadoMoeda

    /**
     * Returns a calculator bound to the selected item only for ERP code 3 with an item selected
     * and isNull false; every other call stores and returns null.
     */
    private CalculaPrecoDeVendaSap setInstanciaCalculaPrecoDeVendaSap(boolean isNull) {
        //Método para criar uma instancia da classe calculaPrecoDeVendaSap ...
        if (getNegParametroSistema().getERPDeOrigem() == 3
                && PedidoItemView.negPedidoItem != null
                && !isNull) {
            calculaPrecoDeVendaSap = new CalculaPrecoDeVendaSap(this, getNegOperacao(), getNegTabelaDePreco());
            calculaPrecoDeVendaSap.setNegPedidoItem(PedidoItemView.negPedidoItem);
        } else {
            calculaPrecoDeVendaSap = null;
        }
        return calculaPrecoDeVendaSap;
    }//end setInstanciaCalculaPrecoDeVendaSap

    /**
     * Builds the popup with the same four ids as the options menu, so onMenuItemClick maps them to
     * the same actions.
     */
    public void showPopUp(View v){
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().clear();
        popup.getMenu().add(0,0,1,"Historico").setIcon(R.drawable.mnudetalhar);
        popup.getMenu().add(0,1,2,"Desconto Escalonado").setIcon(R.drawable.mnurzsocialfant);
        popup.getMenu().add(0,2,3,"Combo").setIcon(R.drawable.mnudescarga);
        popup.getMenu().add(0,3,4,"Alterar Tabela Preço").setIcon(R.drawable.mnudescarga);
        popup.show();
    }

    //Menus
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 1, "Historico").setIcon(R.drawable.mnudetalhar);
        menu.add(0, 1, 2, "Desconto Escalonado").setIcon(R.drawable.mnurzsocialfant);
        menu.add(0, 2, 3, "Combo").setIcon(R.drawable.mnudescarga);
        menu.add(0, 3, 4, "Alterar Tabela Preço").setIcon(R.drawable.mnudescarga);
        return true;
    }//end onCreateOptionsMenu

    @Override
    public boolean onMenuItemClick(MenuItem item){

        // Ids 0 to 3 open the history, the scaled discount dialog, the combo screen and the price
        // table change.
        switch(item.getItemId()){
            case 0:
                doAbrirHistorico();
                break;
            case 1:
                doAbrirDesconto();
                break;
            case 2:
                doAbrirCombo();
                break;
            case 3:
                doAlteraTabPrecoItem();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                doAbrirHistorico();
                break;
            case 1:
                doAbrirDesconto();
                break;
            case 2:
                doAbrirCombo();
                break;
            case 3:
                doAlteraTabPrecoItem();
                break;
            default:
                break;
        }
        // After handling, the superclass result is returned, while the popup handler returns
        // false.
        return super.onMenuItemSelected(featureId, item);
    }//end onMenuItemSelected

    //Método para abrir a view de combo ...
    private void doAbrirCombo() {
        // Combos are allowed only for operation type 1. The list is not parked here; the static
        // adapterPedidoItemLocal carries it until onResume merges the combo rows.
        if (getNegOperacao() != null && getNegOperacao().getTipoOperacao() == 1) {
            startActivity(new Intent(this, ComboPercentualActivity.class));
            PedidoItemView.this.finish();
        } else {
            srvFuncoes.mensagem(this, "Opção disponível apenas para operações de venda!");
        }
    }//end doAbrirCombo

    /**
     * Opens the scaled discount dialog for the selected item, or asks for a selection first.
     */
    private void doAbrirDesconto() {
        if (PedidoItemView.negPedidoItem != null) {
            DialogRegraDesconto dialogRegraDesconto = new DialogRegraDesconto(this, PedidoItemView.this, getNegCliente(),
                    PedidoItemView.negPedidoItem, getNegTabelaDePreco());
            dialogRegraDesconto.show();
        } else {
            srvFuncoes.mensagem(this, "Selecione o produto antes de continuar.");
        }
    }//end doAbrirDesconto

    /**
     * Parks the list, tells the history screen it was called from here, passes the client as
     * id-name and ends this screen.
     */
    private void doAbrirHistorico() {
        //Método para abrir o historico de compras do cliente...
        doRemoverZerados();

        doGuardarValoresDoListView();
        getNegParametroSistema().setOrigemChamadaHistorico("PedidoItem");
        //Setando o cliente para a view historico
        TabMasterHistoricoView.cliente = getNegCliente().getId() + "-"
                + getNegCliente().getNome();
        startActivity(new Intent(this, TabMasterHistoricoView.class));
        PedidoItemView.this.finish();
    }//end doAbrirHistorico

    /**
     * Price table change is offered only when ResumoPedidoView.acao is "Alterar", which
     * doEncerrarPedido sets when rows remain at closing.
     */
    private void doAlteraTabPrecoItem() {
        //Método para alterar a tabela de preço ...
        if (ResumoPedidoView.acao.equals("Alterar")) {
            if (negPedidoItem != null) {
                DialogAlteraTabPrecoItem dialogAlteraTabPrecoItem = new DialogAlteraTabPrecoItem(PedidoItemView.this, PedidoItemView.negPedidoItem,
                        PedidoCapaView.listaTabPreco);
                dialogAlteraTabPrecoItem.show();
                // On dismiss the rows are redrawn and the fields and totals refreshed from the
                // selected item.
                dialogAlteraTabPrecoItem.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        adapterPedidoItemLocal.notifyDataSetChanged();
                        updateValoresComponetesLayout();
                    }
                });

            } else {
                srvFuncoes.mensagem(PedidoItemView.this, "Aviso!", "Selecione o Produto!",
                        "OK");
            }

        } else {
            srvFuncoes.mensagem(PedidoItemView.this, "Aviso!",
                    "Opção somente dísponivel no modo Alterar!",
                    "OK");
        }
    }//end doAlteraTabPrecoItem

    /**
     * Refreshes price and item total from the selected item, then the order totals.
     */
    private void updateValoresComponetesLayout() {
        txtVlrItem.setText(getValorFormatadoMoeda(PedidoItemView.negPedidoItem.getValorUnitario()));

        //Mostrando o total do item ...
        txtTotalItem.setText(df.format(PedidoItemView.negPedidoItem.getValorTotalItem()).replace(",", "."));

        doCalcularValorTotalPedido();
    }//end updateValoresComponetesLayout

    /**
     * AdapterClickCreate callback: takes the adapter now on the RecyclerView as the static adapter
     * and binds row clicks to doSelecionarItem.
     */
    @Override
    public void setAdapterClick() {
        adapterPedidoItemLocal = (PedidoItemAdapter) recyclerPedidoItem.getAdapter();
        adapterPedidoItemLocal.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                doSelecionarItem(adapterPedidoItemLocal, position);
            }
        });
    }

    /**
     * Slides the view up from one own height below into place over 500 ms; setFillAfter keeps it
     * drawn at the end position.
     */
    public void slideUp(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    // animation for screen to slide from top to bottom
    public void slideDown(View view) {
        // Makes the view visible, then slides it down by its own height over 500 ms and keeps it
        // drawn there; its layout position does not change.
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0,0,0, view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
}
