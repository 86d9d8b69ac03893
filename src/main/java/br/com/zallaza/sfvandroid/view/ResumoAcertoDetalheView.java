/*
 * Builds a detail summary screen for one settlement entirely in code, replacing the layout set in
 * onCreate. onCreate stores the activity in the static context field. The static doCriarConteudo
 * later uses that context to query PerAcerto for the detail rows and the totals, then hands both
 * to getLayout. getLayout assembles a header row, a list and four total rows and installs them
 * with setContentView. Because the entry point is static, it works only after an instance has run
 * onCreate, and it draws into whichever instance set context last.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.AdapterViewResumoDeAcertoGeral;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;

import java.util.List;

public class ResumoAcertoDetalheView extends CommonView {

    /**
     * Static, so it is shared by every instance and outlives the activity that filled it.
     */
    static ListView lsvAcertoDetalhe=null;
    /**
     * Read by both static methods as the Context for queries and new views, and, cast to Activity,
     * as the screen that receives the built layout.
     */
    static Context context=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laytabresumoacertodetalhe);
        lsvAcertoDetalhe = findViewById(R.layout.laytabresumoacertodetalhe);

        // Must be set before doCriarConteudo runs, since the static methods have no other way to
        // reach a Context.
        context = this;
    }

    /**
     * A null negAcerto does nothing. The totals are shown even when there are no rows: a null or
     * empty list passes a null adapter, so the list area stays blank while the four totals still
     * appear. Any exception in the queries or the layout is caught and discarded, leaving the
     * current screen as it was.
     */
    public static void doCriarConteudo(NegAcerto negAcerto){
        if(negAcerto != null){
            try{
                PerAcerto perAcerto = new PerAcerto(context);

                List<String> lista = perAcerto.getResumoDeAcertoPorDataDetalhe(negAcerto);
                ContentValues content = perAcerto.getTotaisAcertoPorClienteData(negAcerto);

                if (lista != null && lista.size() > 0) {
                    AdapterViewResumoDeAcertoGeral adapter = new AdapterViewResumoDeAcertoGeral(context, lista);
                    getLayout(adapter, content);
                }else{
                    getLayout(null, content);
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Builds the whole view tree first and swaps it in only at the end. A failure partway, such as
     * a null content throwing at the first total, is caught before setContentView, so nothing on
     * screen changes.
     */
    private static void getLayout(AdapterViewResumoDeAcertoGeral adapter, ContentValues content){
        try{
            LinearLayout linHead=new LinearLayout(context);
            linHead.setOrientation(LinearLayout.HORIZONTAL);
            // All three header cells share this params object. A weight of 1.0 each gives them
            // equal shares of the row, and the height of 50 is in raw pixels, not dp.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,50, 1.00F);

            TextView txtOperacaoAcerto = new TextView(context);
            TextView txtDocAcerto = new TextView(context);
            TextView txtVlrAcerto = new TextView(context);

            txtOperacaoAcerto.setGravity(Gravity.LEFT);
            txtDocAcerto.setGravity(Gravity.CENTER);
            txtVlrAcerto.setGravity(Gravity.CENTER);

            txtOperacaoAcerto.setText("Operação");
            // The middle header cell holds only spaces, so it keeps its column without a caption.
            txtDocAcerto.setText("     ");
            txtVlrAcerto.setText("Valor");

            txtOperacaoAcerto.setTextColor(Color.WHITE);
            txtDocAcerto.setTextColor(Color.WHITE);
            txtVlrAcerto.setTextColor(Color.WHITE);

            // The cells and the row behind them use the same background, so the header reads as
            // one band.
            txtOperacaoAcerto.setBackgroundColor(Color.parseColor("#112869"));
            txtDocAcerto.setBackgroundColor(Color.parseColor("#112869"));
            txtVlrAcerto.setBackgroundColor(Color.parseColor("#112869"));

            linHead.setBackgroundColor(Color.parseColor("#112869"));

            linHead.addView(txtOperacaoAcerto, param);
            linHead.addView(txtDocAcerto, param);
            linHead.addView(txtVlrAcerto, param);

            LinearLayout linBody=new LinearLayout(context);
            linBody.setOrientation(LinearLayout.HORIZONTAL);
            linBody.setPadding(0,0,0,100);
            // The list is fixed at 225 pixels tall, so a long list scrolls inside that box instead
            // of pushing the totals down.
            ViewGroup.LayoutParams param1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 225);

            ListView lsvAcertoResumoDetalhe = new ListView(context);
            lsvAcertoResumoDetalhe.setAdapter(adapter);

            linBody.addView(lsvAcertoResumoDetalhe, param1);

            LinearLayout linFoot=new LinearLayout(context);
            LinearLayout.LayoutParams linFootParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.00F);
            linFoot.setOrientation(LinearLayout.HORIZONTAL);
            TextView lblTotalDebito = new TextView(context);
            TextView txtTotalDebito = new TextView(context);
            lblTotalDebito.setGravity(Gravity.CENTER);
            txtTotalDebito.setGravity(Gravity.CENTER);

            lblTotalDebito.setText("Total Débito:");
            // The total is appended as Double's default text, so 12.5 shows as "R$ 12.5" and 10 as
            // "R$ 10.0", with no fixed two decimals. The same holds for the other three totals.
            txtTotalDebito.setText("R$ "+content.getAsDouble("TOTAL_DEBITO"));

            lblTotalDebito.setTextColor(Color.BLACK);
            txtTotalDebito.setTextColor(Color.BLACK);

            linFoot.addView(lblTotalDebito, linFootParam);
            linFoot.addView(txtTotalDebito, linFootParam);

            LinearLayout linFoot1=new LinearLayout(context);
            LinearLayout.LayoutParams linFoot1Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.00F);
            linFoot1.setOrientation(LinearLayout.HORIZONTAL);
            TextView lblTotalDevolucao = new TextView(context);
            TextView txtTotalDevolucao = new TextView(context);
            lblTotalDevolucao.setGravity(Gravity.CENTER);
            txtTotalDevolucao.setGravity(Gravity.CENTER);

            lblTotalDevolucao.setText("Total Devolução:");
            txtTotalDevolucao.setText("R$ "+content.getAsDouble("TOTAL_DEVOLUCAO"));

            lblTotalDevolucao.setTextColor(Color.BLACK);
            txtTotalDevolucao.setTextColor(Color.BLACK);

            linFoot1.addView(lblTotalDevolucao, linFoot1Param);
            linFoot1.addView(txtTotalDevolucao, linFoot1Param);

            LinearLayout linFoot2=new LinearLayout(context);
            LinearLayout.LayoutParams linFoot2Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.00F);
            linFoot2.setOrientation(LinearLayout.HORIZONTAL);
            TextView lblTotalAcerto = new TextView(context);
            TextView txtTotalAcerto = new TextView(context);
            lblTotalAcerto.setGravity(Gravity.CENTER);
            txtTotalAcerto.setGravity(Gravity.CENTER);

            lblTotalAcerto.setText("Total Acerto:");
            txtTotalAcerto.setText("R$ "+content.getAsDouble("TOTAL_ACERTO"));

            // Colour marks the rows: debit and return totals in black, the settlement total in
            // blue and the balance in red.
            lblTotalAcerto.setTextColor(Color.BLUE);
            txtTotalAcerto.setTextColor(Color.BLUE);

            linFoot2.addView(lblTotalAcerto, linFoot2Param);
            linFoot2.addView(txtTotalAcerto, linFoot2Param);

            LinearLayout linFoot3=new LinearLayout(context);
            LinearLayout.LayoutParams linFoot3Param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.00F);
            linFoot3.setOrientation(LinearLayout.HORIZONTAL);
            TextView lblTotalSaldo = new TextView(context);
            TextView txtTotalSaldo = new TextView(context);
            lblTotalSaldo.setGravity(Gravity.CENTER);
            txtTotalSaldo.setGravity(Gravity.CENTER);

            lblTotalSaldo.setText("Total Saldo:");
            txtTotalSaldo.setText("R$ "+content.getAsDouble("TOTAL_SALDO"));

            lblTotalSaldo.setTextColor(Color.RED);
            txtTotalSaldo.setTextColor(Color.RED);

            linFoot3.addView(lblTotalSaldo, linFoot3Param);
            linFoot3.addView(txtTotalSaldo, linFoot3Param);

            // Stacks the header, the list and the four total rows in that order, each full width
            // and wrapping its height.
            LinearLayout container0=new LinearLayout(context);
            ViewGroup.LayoutParams container0Param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container0.setOrientation(LinearLayout.VERTICAL);

            container0.addView(linHead, container0Param);
            container0.addView(linBody, container0Param);
            container0.addView(linFoot, container0Param);
            container0.addView(linFoot1, container0Param);
            container0.addView(linFoot2, container0Param);
            container0.addView(linFoot3, container0Param);
            ((Activity)context).setContentView(container0);
        }catch (Exception ex){

        }
    }

    /**
     * Back press is ignored: without a call to super, the activity does not finish and the user
     * stays on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
