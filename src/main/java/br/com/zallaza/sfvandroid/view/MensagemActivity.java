/*
 * An activity that only runs the base onCreate and holds two unused message fields.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.Activity;
import android.os.Bundle;

import br.com.zallaza.sfvandroid.negocio.NegMensagem;
import br.com.zallaza.sfvandroid.persistencia.PerMensagem;

public class MensagemActivity extends Activity {

	PerMensagem perMensagem = null;
	NegMensagem negMensagem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
