/*
 * Renders each NegComentarioFinanceiro as a row with an image slot on the left and a vertical
 * block containing a bold date line and the comment text. The comment text is limited to three
 * lines, and a line break is inserted after the 50th character of longer comments. getView builds
 * a new row on each call, and exceptions are swallowed, returning whatever was built before them.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.negocio.NegComentarioFinanceiro;

import java.util.List;

public class AdapterViewComentario  extends BaseAdapter {
    private Context context;
    private List<NegComentarioFinanceiro> lista;

    public AdapterViewComentario(Context c, List<NegComentarioFinanceiro> l){
        context = c;
        lista = l;

    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = getLayout(lista.get(i));
        return v;
    }

    private View getLayout(NegComentarioFinanceiro negComentarioFinanceiro){
        LinearLayout PanelV = new LinearLayout(context);

        try {
            PanelV.setOrientation(LinearLayout.HORIZONTAL);
            PanelV.setPadding(0, 6, 0, 6);

            LinearLayout.LayoutParams 	Params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Params1.setMargins(6, 0, 6, 0);

            //layout da Imagem
            ImageView ivLogo = new ImageView(context);
            PanelV.addView(ivLogo, Params1);

            //layout do comentario

            LinearLayout.LayoutParams 	Params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout PanelComentario= new LinearLayout(context);
            PanelComentario.setOrientation(LinearLayout.VERTICAL);
            PanelComentario.setGravity(Gravity.BOTTOM);

            TextView textDescricao = new TextView(context);
            textDescricao.setTextSize(13);
            textDescricao.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            textDescricao.setText("Data do comentario: " + negComentarioFinanceiro.getData());

            PanelComentario.addView(textDescricao);

            String text1 = negComentarioFinanceiro.getComentario();
            // A 120-character comment becomes its first 50 characters, a line break, then the
            // remaining 70. A comment of exactly 50 characters is left unchanged. Only one break
            // is inserted; any further wrapping is left to the TextView.
            if (negComentarioFinanceiro.getComentario().length() > 50) {
                text1 = negComentarioFinanceiro.getComentario().substring(0, 50) + "\n" + negComentarioFinanceiro.getComentario().substring(50, negComentarioFinanceiro.getComentario().length());
            }

            TextView textMensagem = new TextView(context);
            textMensagem.setTextSize(11);
            textMensagem.setSingleLine(false);
            // setLines(3) fixes the text to three lines of height, so text beyond that, including
            // the "Comentario: " prefix, is cut off.
            textMensagem.setLines(3);
            textMensagem.setMaxLines(3);
            textMensagem.setText("Comentario: " + text1);

            PanelComentario.addView(textMensagem);
            PanelV.addView(PanelComentario, Params2);
        }catch (Exception ex){

        }
        return PanelV;

    }
}
