/*
 * Opens a dialog that explains the customer colour coding. Its nine boxes get, in order, the
 * background colours that LegendaCliente.getBackgroundColor returns for situations 1 to 9, so the
 * two have to change together.
 */
package br.com.zallaza.sfvandroid.classe;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.R;

public class LegendaAtendimento {

	Context context = null;
	
	public LegendaAtendimento(Context context){
		this.context = context;
	}
	/**
	 * Any failure, for example a box id the layout doesn't contain, is caught and the dialog is
	 * simply not shown.
	 */
	public void doShow(){
		try {
			Dialog dialog = new Dialog(context);
			dialog.setContentView(R.layout.laylegenda);
			TextView txtBox1 = (TextView) dialog.findViewById(R.id.txtBox1);
			TextView txtBox2 = (TextView) dialog.findViewById(R.id.txtBox2);
			TextView txtBox3 = (TextView) dialog.findViewById(R.id.txtBox3);
			TextView txtBox4 = (TextView) dialog.findViewById(R.id.txtBox4);
			TextView txtBox5 = (TextView) dialog.findViewById(R.id.txtBox5);
			TextView txtBox6 = (TextView) dialog.findViewById(R.id.txtBox6);
			TextView txtBox7 = (TextView) dialog.findViewById(R.id.txtBox7);
			TextView txtBox8 = (TextView) dialog.findViewById(R.id.txtBox8);
			TextView txtBox9 = (TextView) dialog.findViewById(R.id.txtBox9);
			txtBox1.setBackgroundColor(Color.GREEN);
			txtBox2.setBackgroundColor(Color.YELLOW);
			txtBox3.setBackgroundColor(Color.LTGRAY);
			txtBox4.setBackgroundColor(Color.RED);
			txtBox5.setBackgroundColor(Color.CYAN);
			// Same colour as Color.rgb(0, 0, 0), which LegendaCliente uses for situation 6.
			txtBox6.setBackgroundColor(Color.BLACK);
			txtBox7.setBackgroundColor(Color.BLUE);
			txtBox8.setBackgroundColor(Color.MAGENTA);
			txtBox9.setBackgroundColor(Color.GRAY);
			dialog.setTitle("Legenda de cores");
			dialog.show();
		} catch (Exception e) {
		}
	}
}
