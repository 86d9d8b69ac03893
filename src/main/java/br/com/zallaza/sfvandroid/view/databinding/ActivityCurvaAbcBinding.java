/*
 * Gives the curve-ABC screen typed fields for its filter spinner, its two date fields, its search
 * button and its result RecyclerView. Each view is looked up once from the inflated root, so the
 * screen's code never calls findViewById itself.
 */
package br.com.zallaza.sfvandroid.view.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.zallaza.sfvandroid.R;

/**
 * Binding do layout activity_curva_abc (escrito à mão no lugar do gerado pelo data binding): cada
 * campo é a view do layout com o id de mesmo nome.
 */
public class ActivityCurvaAbcBinding extends ViewDataBinding {

    public final Spinner spnTipoFiltro;
    public final EditText edtDataInicial;
    public final EditText edtDataFinal;
    public final Button btnBuscaCurvaAbc;
    public final RecyclerView rvCurvaAbc;

    public ActivityCurvaAbcBinding(View root) {
        super(root);
        // An id missing under root leaves its field null. A view of another type under that id
        // throws ClassCastException here, while the binding is being built.
        spnTipoFiltro = (Spinner) root.findViewById(R.id.spnTipoFiltro);
        edtDataInicial = (EditText) root.findViewById(R.id.edtDataInicial);
        edtDataFinal = (EditText) root.findViewById(R.id.edtDataFinal);
        btnBuscaCurvaAbc = (Button) root.findViewById(R.id.btnBuscaCurvaAbc);
        rvCurvaAbc = (RecyclerView) root.findViewById(R.id.rvCurvaAbc);
    }
}
