/*
 * Shows a maintenance screen with an export action and an import action, plus explanatory texts
 * and the app version. onCreate inflates the layout, binds four labels and two buttons, wires each
 * button to its action, then fills the texts and title colors through doIniciarView. Export starts
 * a TaskManutencaoExportar with this activity and srvFuncoes.DiretorioManutencao. Import opens a
 * DialogManutencaoLoginImportacao with the directory returned by
 * srvFuncoes.retornarDiretorioManutencao().
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.zallaza.sfvandroid.classe.DialogManutencaoLoginImportacao;
import br.com.zallaza.sfvandroid.classe.TaskManutencaoExportar;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

public class ManutencaoView extends MasterView {

	TextView lblTextoExportar;
	TextView lblTextoImportar;
	TextView lblTituloImportar;
	TextView lblTituloExportar;

	Button btnImportar;
	Button btnExportar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laymanutencao);

		lblTextoExportar = (TextView) findViewById(R.id.lblManutencaoExportacao);
		lblTextoImportar = (TextView) findViewById(R.id.lblManutencaoImportacao);
		lblTituloImportar = (TextView) findViewById(R.id.lblTituloImportacao);
		lblTituloExportar = (TextView) findViewById(R.id.lblTituloExportacao);

		btnImportar = (Button) findViewById(R.id.btnManutencaoImportar);
		btnExportar = (Button) findViewById(R.id.btnManutencaoExportar);

		btnExportar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				doExportar();
			}
		});

		btnImportar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				doImportar();
			}
		});

		// Runs only after every label above is bound, because doIniciarView writes text and colors
		// into them.
		doIniciarView();

	}

	private void doIniciarView() {
		setTextoExportacao();
		setTextoImportacao();

		lblTituloImportar.setTextColor(Color.RED);
		lblTituloExportar.setTextColor(Color.BLUE);
		setTitle("Manutenção");
	}

	private void setTextoExportacao() {
		// Called ahead of reading the static NegParametroSistema.Versao that ends the export text
		// below.
		getNegParametroSistema();
		lblTextoExportar
				.setText("Esta ação irá gerar um arquivo contendo as "
						+ "informações do SFV deste dispositivo no diretorio: SFV Mobile/Manutencao. Este arquivo"
						+ " deverá ser enviado para o suporte técnico SFV sempre que houver necessidade de ajuda ou esclarecimentos"
						+ " quanto á utilização do sistema. Esta opção está disponível apenas a partir da versão 6.0.0.43\n\n"
						+ "Versão atual do app: " + NegParametroSistema.Versao);
	}

	private void setTextoImportacao() {
		lblTextoImportar
				.setText("Permitido apenas para o suporte técnico SFV.");
	}

	/**
	 * Each click builds a new task and starts it with execute(), so repeated clicks start separate
	 * exports.
	 */
	private void doExportar() {
		TaskManutencaoExportar task = new TaskManutencaoExportar(this,
				srvFuncoes.DiretorioManutencao);
		task.execute();
	}

	/**
	 * Unlike export, the directory here comes from a method call rather than the static field.
	 */
	private void doImportar() {
		DialogManutencaoLoginImportacao dialog = new DialogManutencaoLoginImportacao(
				this, srvFuncoes.retornarDiretorioManutencao());
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back always leads to MenuExtrasView: that screen is started explicitly and this activity
		// finished before the default back handling runs.
		startActivity(new Intent(this, MenuExtrasView.class));
		finish();
		super.onBackPressed();
	}

}
