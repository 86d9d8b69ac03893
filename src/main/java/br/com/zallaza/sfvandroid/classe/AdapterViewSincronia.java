/*
 * Renders each NegSincronia synchronisation record as a list row, with a status icon on the left
 * and two text lines on the right. getView passes the item at position to getLayout, which builds
 * new views for every call. The icon is chosen from getIdStatus, and the denied status also turns
 * the first line red. The first line shows getId, passed through formataZerosaEsquerda with width
 * 3, followed by the label in bold. The second line combines the object id, the type description
 * from SincroniaTipo and the web service return. The constructor keeps the caller's list by
 * reference.
 */
package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import java.util.List;

public class AdapterViewSincronia extends BaseAdapter {

    private Context context = null;
    private List<NegSincronia> lista;

    public AdapterViewSincronia(Context context, List<NegSincronia> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used, so each call builds a new row for the item at position.
        return getLayout(lista.get(position));
    }

    private View getLayout(NegSincronia negSincronia) {
        LinearLayout linearLayout = new LinearLayout(context);
        try {
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, 6, 0, 6);

            /********************************************************
             *  PANEL 1
             *******************************************************/
            // Altura e Largura do Panel Principal
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Ajustes
            Params.setMargins(6, 0, 6, 0);

            //ImageView
            ImageView ivLogo = new ImageView(context);
            // texto is created before the status check so the denied branch can set its colour
            // before it is filled and added to the panel further down.
            TextView texto = new TextView(context);

            // Status codes are tested one at a time. A code other than 1, 2, 3, 4, 5, 7 or 8
            // matches no branch, which leaves the ImageView without a drawable and the text in its
            // default colour.
            if (negSincronia.getIdStatus() == 2) { //Sucesso
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evsucesso));
            } else if (negSincronia.getIdStatus() == 1) { //Pendente
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evpendente));
            } else if (negSincronia.getIdStatus() == 4) { //Falha
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evfalha));
            } else if (negSincronia.getIdStatus() == 3) { //Manual
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evmanual));
            } else if (negSincronia.getIdStatus() == 5) { //Sincronia Bloqueada
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evblocked));
            }  else if (negSincronia.getIdStatus() == 8) { //Documento bloqueado.
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.money_block));
            }  else if (negSincronia.getIdStatus() == 7) { //Documento Negado.
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.evdenied));
                // Only status 7 changes the text colour; rows with any other status keep the
                // TextView default.
                texto.setTextColor(Color.RED);
            }

            // The icon slot uses wrap-content size with 6-pixel side margins, so its width follows
            // the chosen drawable.
            linearLayout.addView(ivLogo, Params);

            /********************************************************
             *  PANEL 2
             *******************************************************/
            // Altura e Largura do Panel Principal
            Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Criar o Panel
            LinearLayout PanelV = new LinearLayout(context);
            PanelV.setOrientation(LinearLayout.VERTICAL);
            PanelV.setGravity(Gravity.BOTTOM);

            //Descrição
            texto.setTextSize(13f);
            texto.setTypeface(Typeface.DEFAULT, Typeface.BOLD); // negrito
            // Size, bold style and text are applied here, after any red colour set by the status
            // branch, and neither step overrides the other.
            texto.setText(srvFuncoes.formataZerosaEsquerda(negSincronia.getId(), 3) + " - " + negSincronia.getLabel());

            // Adicionar os componentes na linha
            PanelV.addView(texto);

            //Log, Tipo e Retorno
            String var = "Log: " + negSincronia.getIdObjeto() + " | " +
                    SincroniaTipo.getDescricao(negSincronia.getIdTipoObjeto()) + " | " +
                    negSincronia.getWsRetorno();

            // The second line joins the object id, the description SincroniaTipo.getDescricao
            // returns for the object type, and the web service return, separated by " | ".
            TextView textLogResposta = new TextView(context);
            textLogResposta.setTextSize(11f);
            textLogResposta.setText(var);

            PanelV.addView(textLogResposta);

            // The text panel uses FILL_PARENT width and no margins, so it takes the width left
            // after the icon.
            linearLayout.addView(PanelV, Params);
            /********************************************************
             *  FIM
             *******************************************************/
        }catch (Exception e){
        }
        return linearLayout;
    }

}
