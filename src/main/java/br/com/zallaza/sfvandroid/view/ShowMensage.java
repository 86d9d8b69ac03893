/*
 * Shows message content as an expandable list for the route that a caller stores beforehand
 * through the static setNegRota. onCreate finds the list view, ends the process when no route is
 * set, then rebuilds the adapter from the parent and child node lists that PerInicial loads for
 * that route. Expanding a group records its position as read in listaMensagensLidas. Leaving with
 * back, or destroying the activity, cancels the notification whose id is R.string.app_name. The
 * lists and the route are static, so every instance shares them and they outlive a single
 * activity.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.ExpandableListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import br.com.zallaza.sfvandroid.classe.AdapterExpandbleLV;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;

import java.util.ArrayList;
import java.util.List;

public class ShowMensage extends ExpandableListActivity {
	/**
	 * Holds group positions, not message ids, each stored once, and it is cleared on every rebuild
	 * so the positions always refer to the current adapter.
	 */
	public static List<Integer> listaMensagensLidas = new ArrayList<Integer>();
	public static List<String> listaNodePai = new ArrayList<String>();
	public static List<String> listaNodeFilho = new ArrayList<String>();

	static Context context  = null;
	/**
	 * Must be set through setNegRota before the activity is created, otherwise
	 * doValidaInstanciaDeRota ends the process.
	 */
	static NegRota negRota = null;

    ExpandableListView elvMensagem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		elvMensagem = (ExpandableListView) findViewById(R.id.elvMensagens);
		doIniciarView();

	}

    //********************************************************************************************//
    //* Recber e definir a negRota                                                                 *//
    //********************************************************************************************//
    public static void setNegRota(NegRota negRotaNovo, Context contextNovo){
        // Whichever route is set last is the one the next ShowMensage created will load.
        negRota = negRotaNovo;
        context = contextNovo;
    }

	//*******************************************************************************************//
	//* Metodo Iniciar a view
	//********************************************************************************************//
	private void doIniciarView() {
		// The route check runs first, because System.exit(0) on a null route stops the process
		// before doPrepararComponente can read it.
		doValidaInstanciaDeRota();
		doPrepararComponente();
		setTitle("Mensagem");	
	}

    //*******************************************************************************************//
	//* Preparar o componente Expandable
	//********************************************************************************************//
	private void doPrepararComponente() {
		try {
			// Clearing first keeps the groups and read positions of an earlier route from mixing
			// with the new ones; if loading then throws, the list stays empty with no adapter.
			doReset();
			PerInicial perInicial = new PerInicial(this);

			if (negRota != null) {
				// Both lists come from PerInicial for the same route and go to AdapterExpandbleLV
				// together, which decides how children pair with parents.
				listaNodePai = perInicial.getConteudoInstNodePai(negRota);
				listaNodeFilho = perInicial.getConteudoInstNodeFilho(negRota);

				ExpandableListAdapter mAdapter = new AdapterExpandbleLV(this, listaNodePai, listaNodeFilho);
				setListAdapter(mAdapter);
			}
		} catch (Exception e) {

		}

	}

	//*******************************************************************************************//
	//* Resetar componente Expandable
	//********************************************************************************************//
	private void doReset() {
		try {
			// The old adapter is detached before its backing lists are emptied.
			setListAdapter(null);
			listaNodePai.clear();
			listaNodeFilho.clear();
			listaMensagensLidas.clear();
		} catch (Exception e) {
		}

	}

	//********************************************************************************************//
	//* Expandir componente e gravas a posição do componente expandido para menssagem lida        *//
	//********************************************************************************************//
	@Override
	public void onGroupExpand(int groupPosition) {

		// Expanding a group already recorded adds nothing, so expanding group 2 twice leaves the
		// list as [2].
		if (listaMensagensLidas != null && !listaMensagensLidas.contains(groupPosition)) {
			listaMensagensLidas.add(groupPosition);
		}

		super.onGroupExpand(groupPosition);
	}

    //********************************************************************************************//
	//* Validar a instancia da rota                                                               *//
	//********************************************************************************************//
	private void doValidaInstanciaDeRota() {
		try {

			if (negRota == null) {
				System.exit(0);
			}

		} catch (Exception e) {
		}

	}

	//********************************************************************************************//
	//* Sobrecarga metodo OnDestroy                                                               *//
	//********************************************************************************************//
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancel uses R.string.app_name as the notification id, so it removes only a
			// notification posted under that same id.
			nm.cancel(R.string.app_name);
		} catch (Exception e) {

		}

	}

    //********************************************************************************************//
	//* Sobrecarga metoto onBackPressed                                                           *//
	//********************************************************************************************//
	@Override
	public void onBackPressed() {
		try {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.string.app_name);

		} catch (Exception e) {
		}

		// onDestroy cancels the same id again after finish; cancelling an id that is no longer
		// shown does nothing.
		finish();

	}	
}
