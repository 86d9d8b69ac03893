package br.com.zallaza.sfvandroid.classe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list where each group has exactly one child. The child of group i is the text at
 * index i of nodeFilho, so both lists need the same length.
 */
public class AdapterExpandbleLV extends BaseExpandableListAdapter {
    private List<String> nodePai = new ArrayList<>();//Elementos pai
    private List<String> nodeFilho = new ArrayList<>();//Elementos filho
    private Context context;

    public AdapterExpandbleLV(Context _context, List<String> _nodePai, List<String> _nodeFilho)
    {
        context = _context;
        nodePai = _nodePai;
        nodeFilho = _nodeFilho;
    }

    /*
    Obtem dados dentro do elemento
     */
    @Override
    public String getGroup(int _groupPosition)
    {
        return nodePai.get(_groupPosition);
    }
    /*
    A quantidade de elementos pai
     */
    @Override
    public int getGroupCount()
    {
        return nodePai.size();
    }
    /*
    Obtem a posicao do elemento
     */
    @Override
    public long getGroupId(int _groupPosition)
    {
        // Ids are positions. hasStableIds returning true holds only while the lists keep their
        // order.
        return _groupPosition;
    }

    // informar os dados dentro do elemento filho
    @Override
    public String getChild(int _groupPosition, int _childPosition)
    {
        // The child position is ignored, because the child text is matched by group index.
        return nodeFilho.get(_groupPosition);
    }

    /*
    Obtem a posicao do filho
     */
    @Override
    public long getChildId(int _groupPosition, int _childPosition)
    {
        // Always 0 in practice, since getChildrenCount returns 1.
        return _childPosition;
    }

    /*
    obtem a quantidade de elementos filhos
     */
    @Override
    public int getChildrenCount(int _groupPosition){return 1;}

    /*
    Formata o elemento filho
     */
    public TextView getGenericView()
    {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);//instancia textview
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Padding and sizes in these views are raw pixels, not dp.
        textView.setPadding(36, 0, 0, 0);//Seta o padding
        textView.setBackgroundColor(Color.YELLOW);
        return textView;
    }

    /**
     * Group rows are 70 pixels tall, bold, size 13, on a gray background.
     */
    public TextView getFormatViewPai(){
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 70);
        TextView textView = new TextView(context);//instancia textview
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(100, 0, 0, 0);//Seta o padding
        textView.setTextSize(13);
        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        textView.setBackgroundColor(Color.GRAY);
        return  textView;
    }

    /*
    Altera a formatação dos elementos pai
     */
    @Override
    public View getGroupView(int _groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A new TextView is built on every call and convertView is never reused.
        TextView txtPai = getFormatViewPai();
        txtPai.setText(getGroup(_groupPosition));
        return txtPai;
    }

    /*
    Altera a formatação dos elementos filho
     */
    @Override
    public View getChildView(int _groupPosition, final int _childPosition, boolean isLastChild, View convertView, ViewGroup parent){
        TextView txtFilho = getGenericView();
        // Child index 0 is passed because each group has only one child.
        String preenche = getChild(_groupPosition, 0);
        txtFilho.setText(preenche);
        return txtFilho;
    }

    @Override
    public boolean hasStableIds(){return true;}

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
