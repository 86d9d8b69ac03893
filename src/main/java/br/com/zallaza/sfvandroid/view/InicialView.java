/*
 * Launch screen of the sales app. The user picks a company and then a route from spinners filled
 * from local storage, and presses the sell button. That passes through a chain of gates: runtime
 * and all-files permissions by SDK level, a valid company/route, unread portal messages, and a
 * device date that must match one fetched from a web service. Only then does it open the main
 * menu, either directly or through a password dialog. A popup or options menu starts a data load:
 * it counts sync statuses, may back up blocked or failed orders, and runs TaskCargaDeDados, whose
 * callback clears the public static business objects this class shares and reloads the spinners.
 */
package br.com.zallaza.sfvandroid.view;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_ADVERTISE;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.DELETE_PACKAGES;
import static android.Manifest.permission.INSTALL_PACKAGES;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.classe.DanfeMasterPrinterManager;
import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.DialogLoginDanfe;
import br.com.zallaza.sfvandroid.classe.GerenciaExpediente;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.classe.TaskCargaDeDados;
import br.com.zallaza.sfvandroid.classe.ThreadMaster;
import br.com.zallaza.sfvandroid.myprinter.PrinterThread;
import br.com.zallaza.sfvandroid.negocio.NegAcerto;
import br.com.zallaza.sfvandroid.negocio.NegAtendimento;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegDocumentoFiscal;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegExpediente;
import br.com.zallaza.sfvandroid.negocio.NegFinanceiro;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.negocio.NegOperacao;
import br.com.zallaza.sfvandroid.negocio.NegParamRisco;
import br.com.zallaza.sfvandroid.negocio.NegParametroSistema;
import br.com.zallaza.sfvandroid.negocio.NegPedidoCapa;
import br.com.zallaza.sfvandroid.negocio.NegPreCadastro;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.negocio.NegTabelaDePreco;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class InicialView extends Activity implements PopupMenu.OnMenuItemClickListener, ITaskDelegate
{
	// permission handler
	private final static int PERMISSION_ALL = 1;
	/**
	 * Request codes for the permission dialog: PERMISSION_ALL only re-initialises after a grant,
	 * while PERMISSION_LOGIN also continues into goVender.
	 */
	private final static int PERMISSION_LOGIN = 2;

	/**
	 * Public static state set or cleared by this screen; doInvalidateObjects resets part of it
	 * after a successful data load.
	 */
	public static PrinterThread printerThread = null;
	public static NegRota negRota = null;
	public static NegDocumentoFiscal negDocumentoFiscal = null;
	public static NegAcerto negAcerto = null;
	public static NegCliente negCliente = null;
	public static NegParamRisco negParamRisco = null;
	public static NegOperacao negOperacao = null;
	public static NegPedidoCapa negPedidoCapa = null;
	public static NegExpediente negExpediente = null;
	public static NegPreCadastro negPreCadastro = null;
	public static NegAtendimento negAtendimento = null;
	public static NegTabelaDePreco negTabelaDePreco = null;
	public static NegParametroSistema negParametroSistema = null;
	public static NegGenerica motivoTroca = null;
	public static DiaDeVisita diaDeVisita = null;
	public static ThreadMaster threadMaster = null;
	public static GerenciaExpediente gerenciaExpediente = null;
	public static double SaldoDesconto = 0;
	/**
	 * Reference date for goVender. It starts as the device's short date and is replaced by the
	 * server date once verificarData gets a non-empty answer.
	 */
	public static String dataCorreta = "";
	public static NegFinanceiro negFinanceiro = null;
	public static boolean iniciado = false;
	public static DanfeMasterPrinterManager a7printer = null;
	/**
	 * Both flags are decided in doVerificaStatusPedidos and read later in doRealizarCargaDados,
	 * after the user confirms the load dialogs.
	 */
	public static boolean isManterPedidoBloqueado = false;
	public static boolean isTranferirPedFalhaParaBloqueado = false;
	/**
	 * Failed orders of the selected route, filled by doValidaPedidosFalha and handed to the backup
	 * step of the data load.
	 */
	private List<NegSincronia> mListaPedidosFalha;

	private Button btnVender = null;
	private TextView txtMenuInicial = null;
	private TextView lblImei = null;
	private TextView lblVersao = null;

	private Spinner spnEmpresa = null;
	private Spinner spnRota = null;

	/**
	 * Created in doIniciarView; every lookup of companies, routes, parameters and messages goes
	 * through it, so it must exist before any spinner callback fires.
	 */
	private PerInicial perInicial = null;
	private TaskCargaDeDados taskCargaDeDados = null;

	/**
	 * Version last stored in preferences; compared with NegParametroSistema.Versao to decide
	 * whether the database file is deleted.
	 */
	private String pref_version = "";
	private PerSincronia perSincronia = null;
	/**
	 * Item ids for the options menu, dispatched by doRealizeMenu.
	 */
	private final int CARGA_DADOS = 0;
	private final int SOBRE = 1;
	private NegEmpresa negEmpresa = null;
	String[] tiposDesconto = new String[]{"Escalonada", "Progressivo", "Combo", "Nenhum"};
	String localErro = "0";
	/**
	 * Full list, used below SDK 29 at startup and on SDK 25 to 28 when selling.
	 */
	String[] PERMISSIONS = {
			READ_EXTERNAL_STORAGE,
			WRITE_EXTERNAL_STORAGE,
			READ_PHONE_STATE,
			INTERNET,
			ACCESS_FINE_LOCATION,
			ACCESS_COARSE_LOCATION,
			CAMERA,
			INSTALL_PACKAGES,
			DELETE_PACKAGES,
	};
	/**
	 * SDK 30 list without the storage permissions; storage access is requested separately through
	 * the all-files screen in requestPermission.
	 */
	String[] PERMISSIONS_SDK_30 = {
			READ_PHONE_STATE,
			INTERNET,
			ACCESS_FINE_LOCATION,
			ACCESS_COARSE_LOCATION,
			CAMERA,
	};
	/**
	 * SDK 31 and later add the Bluetooth runtime permissions to the SDK 30 set.
	 */
	String[] PERMISSIONS_SDK_31 = {
			READ_PHONE_STATE,
			INTERNET,
			ACCESS_FINE_LOCATION,
			ACCESS_COARSE_LOCATION,
			CAMERA,
			BLUETOOTH_CONNECT,
			BLUETOOTH_SCAN,
			BLUETOOTH_ADVERTISE,
	};
	/**
	 * Full list minus the package permissions; used on SDK 29 at startup and below SDK 25 when
	 * selling.
	 */
	String[] PERMISSIONSV2 = {
			READ_EXTERNAL_STORAGE,
			WRITE_EXTERNAL_STORAGE,
			READ_PHONE_STATE,
			INTERNET,
			ACCESS_FINE_LOCATION,
			ACCESS_COARSE_LOCATION,
			CAMERA,
	};

	/**
	 * Binds views and listeners before doIniciarView, because setting the company adapter there
	 * triggers the selection callbacks. Any exception is shown to the user instead of crashing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.layinicial);

			spnRota = (Spinner) findViewById(R.id.cbRota);
			spnEmpresa = (Spinner) findViewById(R.id.cbEmpresa);

			btnVender = (Button) findViewById(R.id.btnVender);
			lblImei = (TextView) findViewById(R.id.txtImei);
			lblVersao = (TextView) findViewById(R.id.lblVersao);
			txtMenuInicial = (TextView) findViewById(R.id.txtMenuInicial);

			registerForContextMenu(btnVender);

			// Choosing a company stores it and reloads the route spinner for it.
			spnEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected)
				{
					doSelecionarEmpresa(adapter, position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});

			// Choosing a route only stores it in the static negRota used by the sell and load
			// flows.
			spnRota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long selected)
				{
					doSelecionarRota(adapter, position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
				}
			});

			btnVender.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					doVender();
				}
			});

			// The menu label opens the same load/about actions as the options menu, through
			// onMenuItemClick.
			txtMenuInicial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopUp(v);
				}
			});

			doIniciarView();
		} catch (Exception e)
		{
			srvFuncoes.mensagem(this, "Erro: " + localErro + " - " + e.getMessage());
		}
	}

	/**
	 * The permission request is asynchronous and does not stop the rest of this method. IMEI and
	 * directories may therefore be read before a grant, and onRequestPermissionsResult repeats
	 * those steps once granted.
	 */
	private void doIniciarView()
	{
		if (Build.VERSION.SDK_INT >= 31)
		{
			if (!srvFuncoes.hasPermissions(this, PERMISSIONS_SDK_31))
			{
				ActivityCompat.requestPermissions(this, PERMISSIONS_SDK_31, PERMISSION_ALL);
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >= 30)
			{
				if (!srvFuncoes.hasPermissions(this, PERMISSIONS_SDK_30))
				{
					ActivityCompat.requestPermissions(this, PERMISSIONS_SDK_30, PERMISSION_ALL);
				}
			}
			else
			{
				if (Build.VERSION.SDK_INT == 29)
				{
					if (!srvFuncoes.hasPermissions(this, PERMISSIONSV2))
					{
						ActivityCompat.requestPermissions(this, PERMISSIONSV2, PERMISSION_ALL);
					}
				}
				else
				{
					if (!srvFuncoes.hasPermissions(this, PERMISSIONS))
					{
						ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
					}
				}
			}
		}
		// Seeds the reference date with the device date, so the date gate still works when the
		// server cannot be reached.
		dataCorreta = srvFuncoes.retornarDataCurtaAtual();
		// Lifts the StrictMode thread policy, allowing disk and network calls on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		perInicial = new PerInicial(this);
		threadMaster = null;

		// Must run before getSharedPreferences, because it assigns the current Versao that the
		// stored preference is compared with.
		setParamentrosDoSistema();
		getSharedPreferences();

		setInformacoesVersao();
		// Runs after a possible database deletion, so the spinners reflect the data actually on
		// disk.
		getListaDeEmpresas();
		setImei();

		doCriarDiretorios();

		setWidthBotaoVender();

		verificarData();
	}

	/**
	 * Same SDK ladder as startup, but when everything is already granted it goes straight to
	 * goVender. The login request code lets a later grant resume selling.
	 */
	private void doVender()
	{
		// permission handler
		if (Build.VERSION.SDK_INT >= 31)
		{
			if (!srvFuncoes.hasPermissions(this, PERMISSIONS_SDK_31))
			{
				ActivityCompat.requestPermissions(this, PERMISSIONS_SDK_31, PERMISSION_ALL);
			}
			else
			{
				goVender();
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >= 30)
			{
				if (!srvFuncoes.hasPermissions(this, PERMISSIONS_SDK_30))
				{
					ActivityCompat.requestPermissions(this, PERMISSIONS_SDK_30, PERMISSION_LOGIN);
				}
				else
				{
					goVender();
				}
			}
			else
			{
				if (Build.VERSION.SDK_INT == 29)
				{
					if (!srvFuncoes.hasPermissions(this, PERMISSIONSV2))
					{
						ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_LOGIN);
					}
					else
					{
						goVender();
					}
				}
				else
				{
					// SDK 25 to 28 use the full list; older versions use PERMISSIONSV2.
					if (Build.VERSION.SDK_INT >= 25)
					{
						if (!srvFuncoes.hasPermissions(this, PERMISSIONS))
						{
							ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_LOGIN);
						}
						else
						{
							goVender();
						}
					}
					else
					{
						if (!srvFuncoes.hasPermissions(this, PERMISSIONSV2))
						{
							ActivityCompat.requestPermissions(this, PERMISSIONSV2, PERMISSION_LOGIN);
						}
						else
						{
							goVender();
						}
					}
				}
			}
		}
	}

	// SDK 30 must ask for all files access permission
	private boolean requestPermission()
	{
		boolean p = false;
		if (Build.VERSION.SDK_INT >= 30) {
			if (!Environment.isExternalStorageManager()){
				try {
					// First tries the app-specific settings page; if starting it throws, it falls
					// back to the general all-files access list.
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.addCategory("android.intent.category.DEFAULT");
					intent.setData(Uri.parse(String.format("package:%s",getApplicationContext().getPackageName())));
					startActivityForResult(intent, 2296);
				} catch (Exception e){
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
					startActivityForResult(intent, 2296);
				}
			} else {
				p = true;
			}
		} else {
			p = true;
		}
		return p;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2296) {
			if (Build.VERSION.SDK_INT >= 30){
				if (Environment.isExternalStorageManager()){
					goVender();
				}else {
					Toast.makeText(this,"É necessário o acesso ao armazenamento interno do dispositivo!",Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Gates run in a fixed order and each failure stops the flow: storage access, company and
	 * route, portal messages, date, then login. isEmpresaRotaValidos also reloads
	 * negParametroSistema for the chosen company.
	 */
	private void goVender()
	{
		if (requestPermission()) {
			if (!isEmpresaRotaValidos())
			{
				return;
			}

			if (isExistemMensagensPortal())
			{
				doMostrarMensagens();
				return;
			}

			// Plain string comparison of short dates. If the device date differs from the server
			// date, selling is blocked until the user fixes the date and presses the button again.
			if (!dataCorreta.equals(srvFuncoes.retornarDataCurtaAtual()))
			{
				try
				{
					String msgNotificacao = "Corrija a data do smartphone para continuar, data correta: " + dataCorreta + ".";

					// The OK button does nothing, and cancel is disabled, so the dialog just
					// informs.
					AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
					alerta.setTitle("Aviso");
					alerta.setCancelable(false);
					alerta.setIcon(R.drawable.iconlogo);
					alerta.setMessage(msgNotificacao);

					alerta.setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{

						}
					});
					alerta.show();
				} catch (Exception e)
				{
				}

				return;
			}

			PerAcerto perAcerto = new PerAcerto(this);
			// A route with an empty SENHA logs in directly; otherwise the password and
			// counter-password are handed to DialogLoginDanfe.
			ContentValues cv = perAcerto.getInformacoesAdicionais(negRota);
			if (cv.getAsString("SENHA").equals(""))
			{
				doLogarNoSistema();
			} else
			{
				DialogLoginDanfe dialog = new DialogLoginDanfe(this, this, cv.getAsString("SENHA"), cv.getAsString("CONTRA_SENHA"), 2);
				dialog.show();
			}
		}

	}

	/**
	 * When both selections exist, it replaces negParametroSistema with the record stored for the
	 * chosen company; otherwise it warns and returns false.
	 */
	private boolean isEmpresaRotaValidos()
	{
		boolean isEmpresaERotaValidos = (negEmpresa != null) && (negRota != null);

		if (isEmpresaERotaValidos)
		{
			negParametroSistema = perInicial.getParametroSistema(negEmpresa);
		} else
		{
			srvFuncoes.mensagem(this, "Aviso", "Empresa ou Rota inválida!!", "OK");
		}

		return isEmpresaERotaValidos;
	}

	/**
	 * Creates the parameter object only when null, so earlier values survive. IMEI and start date
	 * are refreshed on every call, including after a permission grant.
	 */
	private void setParamentrosDoSistema()
	{
		if (negParametroSistema == null)
		{
			negParametroSistema = new NegParametroSistema();
		}

		NegParametroSistema.Versao = "8.4.1.1";
		negParametroSistema.setImei(srvFuncoes.retornarImeiDispositivo(this));
		negParametroSistema.setDataDeInicializacaoDoSistema(srvFuncoes.retornarDataCurtaAtual());
	}

	/**
	 * Exact match against the listed patterns, so for example "MM/dd/yyyy" or an empty string is
	 * rejected and the user is warned.
	 */
	private boolean isFormatoDataValido()
	{
		String dataFormato = getFormatoDeDataAtual();

		boolean isFormatoDataValido = dataFormato.equals("dd-MM-yyyy") || dataFormato.equals("dd-MM-yy") || dataFormato.equals("dd-MM-y") ||
				dataFormato.equals("DD/MM/AAAA") || dataFormato.equals("DD/MM/AA") || dataFormato.equals("DD/MM/A") || dataFormato.equals("dd/MM/y");

		if (!isFormatoDataValido)
		{
			srvFuncoes.mensagem(this, "Aviso", "Ajuste o formato da data para:\nDD/MM/AAAA", "OK");
		}

		return isFormatoDataValido;
	}

	/**
	 * Reads the system date-format setting first. When it is blank, it falls back to the locale's
	 * pattern, which is only available when that format is a SimpleDateFormat. Otherwise, or on
	 * any exception, it returns an empty string.
	 */
	private String getFormatoDeDataAtual()
	{
		String formatoLocal = "";

		try
		{
			formatoLocal = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.DATE_FORMAT);

			if (formatoLocal == null || formatoLocal.length() == 0)
			{
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());

				if (dateFormat instanceof SimpleDateFormat)
				{
					formatoLocal = ((SimpleDateFormat) dateFormat).toPattern();
				}
			}
		} catch (Exception ignored)
		{
		}

		return formatoLocal;
	}

	/**
	 * True when the route does not require a load; otherwise the result depends on a load having
	 * been done today.
	 */
	private boolean isCargaDeDadosObrigatoriaSucesso()
	{
		boolean isCargaDeDadosObrigatoriaSucesso = true;

		if (isCargaDeDadosObrigatoria())
		{
			isCargaDeDadosObrigatoriaSucesso = isCargaRealizada();
		}

		return isCargaDeDadosObrigatoriaSucesso;
	}

	private boolean isCargaRealizada()
	{
		boolean isCargaRealizada = true;

		if (!isDataDaCargaDeDadosValida())
		{
			isCargaRealizada = false;
			srvFuncoes.mensagem(this, "Aviso", "Carga de dados é obrigatória e deve ser realizada pelo menos uma vez ao dia!!", "OK");
		}

		return isCargaRealizada;
	}

	private boolean isCargaDeDadosObrigatoria()
	{
		return perInicial.isCagaDeDadosObrigatoria(negRota);
	}

	/**
	 * Substring match: a stored load date-time passes when it contains today's short date string
	 * anywhere.
	 */
	private boolean isDataDaCargaDeDadosValida()
	{
		return negParametroSistema.getDataHoraCargaSfv().contains(srvFuncoes.retornarDataCurtaAtual());
	}

	/**
	 * Any unread portal message for the route counts, so a single message sends the user to
	 * MensagemView.
	 */
	private boolean isExistemMensagensPortal()
	{
		boolean isExistemMensagensPortal = false;
		int qtdNovasMensagens = perInicial.getQtdNovasMensagens(negRota);

		if (qtdNovasMensagens > 0)
		{
			isExistemMensagensPortal = true;
		}

		return isExistemMensagensPortal;
	}

	/**
	 * A position of -1 means no selection and clears the route.
	 */
	private void doSelecionarRota(AdapterView<?> adapter, int position)
	{
		if (position > -1)
		{
			negRota = (NegRota) adapter.getItemAtPosition(position);
		} else
		{
			negRota = null;
		}
	}

	/**
	 * Only the company callback reloads routes; clearing the company leaves the route spinner as
	 * it was.
	 */
	private void doSelecionarEmpresa(AdapterView<?> adapter, int position)
	{
		if (position > -1)
		{
			negEmpresa = (NegEmpresa) adapter.getItemAtPosition(position);
			getListaDeRotas(negEmpresa);
		} else
		{
			negEmpresa = null;
		}
	}

	// permission handler
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case PERMISSION_ALL:
			{
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					setParamentrosDoSistema();
					setImei();

					doCriarDiretorios();
				} else
				{
					srvFuncoes.mensagem(this, "O sistema precisa das permissões para funcionar corretamente!");
				}
				break;
			}
			case PERMISSION_LOGIN:
			{
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					setParamentrosDoSistema();
					setImei();

					doCriarDiretorios();

					goVender();
				} else
				{
					srvFuncoes.mensagem(this, "O sistema precisa das permissões para funcionar corretamente!");
				}
				break;
			}
		}
	}

	/**
	 * Refetches the server date every time the screen returns to the foreground.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		verificarData();
	}

	/**
	 * Runs on a plain background thread and writes the static dataCorreta. Until it finishes,
	 * goVender compares against the previous value. Errors and empty answers keep the current
	 * date.
	 */
	private void verificarData()
	{
		Thread t = new Thread()
		{
			public void run()
			{
				super.run();
				try
				{
					if (srvFuncoes.verificaConexao(InicialView.this))
					{
						String result = srvWebService.getInfoDataAtual();
						if (!result.equals(""))
						{
							dataCorreta = result;
						}
					}
				} catch (Exception e)
				{
				}
			}
		};
		t.start();
	}

	/**
	 * An empty list removes the adapter, leaving negEmpresa unchanged since no selection callback
	 * fires.
	 */
	private void getListaDeEmpresas()
	{
		List<NegEmpresa> lista = perInicial.getListaDeEmpresas();

		if (srvFuncoes.isListaPreenchida(lista))
		{
			SpinnerAdapterPadrao<NegEmpresa> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
			spnEmpresa.setAdapter(adapter);
		} else
		{
			spnEmpresa.setAdapter(null);
		}
	}

	/**
	 * With no routes for the company, negRota is cleared explicitly, because removing the adapter
	 * fires no selection callback.
	 */
	private void getListaDeRotas(NegEmpresa negEmpresa)
	{
		if (negEmpresa != null)
		{
			List<NegRota> lista = perInicial.getListaDeRotas(negEmpresa);

			if (srvFuncoes.isListaPreenchida(lista))
			{
				SpinnerAdapterPadrao<NegRota> adapter = new SpinnerAdapterPadrao<>(this, lista, false);
				spnRota.setAdapter(adapter);
			} else
			{
				spnRota.setAdapter(null);
				negRota = null;
			}
		}
	}

	/**
	 * Constructs a LocationRequestService off the main thread and returns an empty string; the pre
	 * and post steps do nothing.
	 */
	private class Task extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(Void... params)
		{
			new LocationRequestService(InicialView.this);

			return "";
		}

		@Override
		protected void onPostExecute(String retorno)
		{
		}
	}

	/**
	 * Deletes the database only when the stored version differs from the current one.
	 */
	private void doDropDatabase()
	{
		if (!isVersaoFoiAlterada())
		{
			return;
		}

		doGerenciarAcaoDropDataBase();
	}

	private void doGerenciarAcaoDropDataBase()
	{
		File dataBaseFile = getDataBaseFile();

		if (dataBaseFile != null && dataBaseFile.exists())
		{
			doDeleteDataBaseFile(dataBaseFile);
		}
	}

	private void doDeleteDataBaseFile(File dataBaseFile)
	{
		// The result of delete is not checked; the spinners are emptied either way.
		dataBaseFile.delete();
		setComponentesNull();
	}

	private void setComponentesNull()
	{
		spnEmpresa.setAdapter(null);
		spnRota.setAdapter(null);
	}

	private boolean isVersaoFoiAlterada()
	{
		return !pref_version.equals(NegParametroSistema.Versao);
	}

	/**
	 * Environment.getDataDirectory() is /data. Joined with getCaminhoDB this gives
	 * /data/data/<package>/databases/sfvm.db3. Any exception yields null, which the caller skips.
	 */
	private File getDataBaseFile()
	{
		File dataBaseFile = null;

		try
		{
			File dataBase = Environment.getDataDirectory();
			dataBaseFile = new File(dataBase, getCaminhoDB());
		} catch (Exception ignored)
		{
		}

		return dataBaseFile;
	}

	private String getCaminhoDB()
	{
		return "/data/" + this.getPackageName() + "/databases/" + "sfvm.db3";
	}

	private void doCriarDiretorios()
	{
		srvFuncoes.criarEstruturaDiretorios(this);
	}

	private void setInformacoesVersao()
	{
		lblVersao.setText("SFV Android " + NegParametroSistema.Versao + " - Todos os direitos reservados.");
	}

	/**
	 * Stops the ping thread if one exists, ignoring any error.
	 */
	private void doDesligarPing()
	{
		try
		{
			if (threadMaster != null)
			{
				threadMaster.setDestroy();
			}
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * Shows the placeholder first and replaces it only when an IMEI string was obtained.
	 */
	private void setImei()
	{
		lblImei.setText("IMEI: Não identificado.");

		if (negParametroSistema.getImei().length() > 0)
		{
			lblImei.setText("IMEI: " + negParametroSistema.getImei());
		}
	}

	/**
	 * finish() keeps the launch screen off the back stack once the main menu opens.
	 */
	private void doLogarNoSistema()
	{
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
	}

	/**
	 * Hands the route to MensagemView before starting it, then closes this screen.
	 */
	private void doMostrarMensagens()
	{
		MensagemView.setNegRota(negRota, this);
		startActivity(new Intent(this, MensagemView.class));
		finish();
	}

	private void doRealizeMenu(int idMenu)
	{
		switch (idMenu)
		{
			case CARGA_DADOS:
				doVerificaStatusPedidos();
				break;
			case SOBRE:
				doSobre();
				break;
			default:
		}
	}

	/**
	 * Lazily creates one PerSincronia and reuses it for this screen.
	 */
	private PerSincronia getPerSincronia()
	{
		if (perSincronia == null)
		{
			perSincronia = new PerSincronia(this);
		}

		return perSincronia;
	}

	/**
	 * Counts orders by status across all routes; status 1 is counted as pending and blocks the
	 * load entirely. Example: statuses 4, 4, 6 give two failed, one blocked and none pending.
	 * isManterPedidoBloqueado becomes true, and if the selected route has failed orders,
	 * doAlertaCargaFalha("2") shows the plural warning. Failures on other routes alone lead
	 * straight to doAlertaCarga.
	 */
	private void doVerificaStatusPedidos()
	{
		int envioPendente = 0, envioAutomatico = 0, envioManual = 0, envioFalha = 0, envioParalizado = 0;

		List<NegSincronia> lista = getPerSincronia().getListaEverthingSincronia();
		for (int i = 0; i < lista.size(); i++)
		{
			if (lista.get(i).getIdStatus() == 2)
			{
				envioAutomatico++;
			} else if (lista.get(i).getIdStatus() == 1)
			{
				envioPendente++;
			} else if (lista.get(i).getIdStatus() == 4)
			{
				envioFalha++;
			} else if (lista.get(i).getIdStatus() == 3)
			{
				envioManual++;
			} else if (lista.get(i).getIdStatus() == 6)
			{
				envioParalizado++;
			}
		}

		String log = "";
		log += "Envio de Pedidos: " + "\n";
		log += "Automático : " + envioAutomatico + "\n";
		log += "Pendentes  : " + envioPendente + "\n";
		log += "Falha      : " + envioFalha + "\n";
		log += "Manual     : " + envioManual + "\n";
		log += "Bloqueado  : " + envioParalizado + "\n";

		if (envioPendente > 0)
		{
			srvFuncoes.mensagem(this, "Não é possível fazer a carga de dados por existirem pedidos pendentes de envio: " + "\n" + log);
		} else
		{
			if (envioFalha > 0 || envioParalizado >0)
			{

				isTranferirPedFalhaParaBloqueado = doValidaPedidosFalha();
				isManterPedidoBloqueado = envioParalizado > 0;

				if (isTranferirPedFalhaParaBloqueado)
				{
					doAlertaCargaFalha(envioFalha + "");
				}
				else
				{
					doAlertaCarga();
				}
			} else
			{
				isTranferirPedFalhaParaBloqueado = false;
				isManterPedidoBloqueado = false;
				doAlertaCarga();
			}
		}
	}

	/**
	 * Queries failed orders of the selected route only and keeps them in mListaPedidosFalha for
	 * the backup step.
	 */
	private boolean doValidaPedidosFalha()
	{
		boolean hasPedidoFalha = false;
		mListaPedidosFalha = getPerSincronia().getListaPedidosFalhaSincronia(negRota);

		if (!mListaPedidosFalha.isEmpty() && mListaPedidosFalha.size() > 0)
		{
			hasPedidoFalha = true;
		}

		return hasPedidoFalha;
	}

	private void doSobre()
	{
		Intent it = new Intent(this, SobreView.class);
		startActivity(it);
		finish();
	}

	/**
	 * The count is parsed back to choose singular or plural wording. "Não" abandons the whole
	 * load.
	 */
	private void doAlertaCargaFalha(String falha)
	{
		try
		{
			String msg ="";
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
			if (Integer.parseInt(falha) > 1)
			{
				msg = "Existem " + falha + " pedidos com falha. Os pedidos serão enviados para lista de pedidos bloqueados";
			}
			else
			{
				msg = "Existe " + falha + " pedido com falha. O pedido sera enviado para lista de pedidos bloqueados";
			}
			alerta.setTitle("Aviso");
			alerta.setCancelable(false);
			alerta.setIcon(R.drawable.iconlogo);
			alerta.setMessage(msg);

			alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					doAlertaCarga();
				}
			});
			alerta.setNegativeButton("Não", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});
			alerta.show();
		} catch (Exception e)
		{
		}
	}

	/**
	 * First of two confirmations; only "Sim" moves on to the second dialog.
	 */
	private void doAlertaCarga()
	{
		try
		{
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
			alerta.setTitle("Aviso");
			alerta.setCancelable(false);
			alerta.setIcon(R.drawable.iconlogo);
			alerta.setMessage("Este procedimento irá excluir todos os registros, incluindo a movimentação de vendas.\n Deseja continuar?");

			alerta.setPositiveButton("Sim", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					doAlertaCarga2();
				}
			});
			alerta.setNegativeButton("Não", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});
			alerta.show();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Here "Não" sits in the positive slot and does nothing, while "Sim" in the negative slot
	 * starts the load.
	 */
	private void doAlertaCarga2()
	{
		try
		{
			AlertDialog.Builder alerta = new AlertDialog.Builder(this, 3);
			alerta.setTitle("Aviso");
			alerta.setCancelable(false);
			alerta.setIcon(R.drawable.iconlogo);
			alerta.setMessage("Você tem certeza que deseja realizar esta ação?");

			alerta.setPositiveButton("Não", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});
			alerta.setNegativeButton("Sim", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					doIniciarCarga();
				}
			});
			alerta.show();
		} catch (Exception e)
		{
		}
	}

	private void doManterCompatibilidadeTableEmpresa()
	{
		perInicial.getTipoDaColuna();
	}

	private void doIniciarCarga()
	{
		doRealizarCargaDados();
	}

	/**
	 * Order matters: the old blocked backup is deleted and recreated, and failed orders are backed
	 * up, before the load task replaces the data. An exception in any step skips starting the task
	 * silently.
	 */
	private void doRealizarCargaDados()
	{
		doManterCompatibilidadeTableEmpresa();
		PerSincronia pSinc = new PerSincronia(this);

		try
		{
			if (isManterPedidoBloqueado)
			{
				pSinc.doExcluirBackupPedidosBloquedos();
				pSinc.doCriaBackupPedidosBloquedos();
			}

			if (isTranferirPedFalhaParaBloqueado)
			{
				pSinc.doCriaBackupPedidosEnvioFalha(mListaPedidosFalha);
			}
			taskCargaDeDados = null;
			taskCargaDeDados = new TaskCargaDeDados(this, isCargaDeDadosObrigatoria());
			// Setting the delegate makes the task report back through taskProcessoFinalizado.
			taskCargaDeDados.delegate = this;
			taskCargaDeDados.execute();
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * Whatever the result, the companies are reloaded from the new data and a load log is written
	 * for each one.
	 */
	@Override
	public void taskProcessoFinalizado(Integer resultado)
	{
		// 1 = carga concluida com sucesso
		if (resultado == 1)
		{
			doRealizarAcaoSucessoCargaDeDados();
		}

		taskCargaDeDados = null;
		getListaDeEmpresas();

		doRegistrarLogCargaDeDados();
	}

	private void doRealizarAcaoSucessoCargaDeDados()
	{
		doInvalidateObjects();
	}

	/**
	 * Persists a log entry for every company currently in the spinner adapter, ignoring errors.
	 */
	private void doRegistrarLogCargaDeDados()
	{
		NegEmpresa negEmpresaTemp;
		try
		{
			if (spnEmpresa != null)
			{
				if (spnEmpresa.getAdapter() != null)
				{
					for (int i = 0; i < spnEmpresa.getAdapter().getCount(); i++)
					{
						negEmpresaTemp = (NegEmpresa) spnEmpresa.getAdapter().getItem(i);
						perInicial.doPersistirLogCarga(negEmpresaTemp);
					}
				}
			}
		} catch (Exception ignored)
		{
		}
	}

	private void setWidthBotaoVender()
	{
		try
		{
			btnVender.setWidth(srvFuncoes.setWidthBotaoPelaResolucao(this));
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * A missing or different stored version deletes the database and stores the current version.
	 * pref_version then equals Versao, so the check passes on later starts.
	 */
	private void getSharedPreferences()
	{
		try
		{
			pref_version = srvFuncoes.recuperarPreferencias(this, "Version");
			if (!pref_version.equals(NegParametroSistema.Versao))
			{
				doDropDatabase();
				doGravarPreferencias();
			}
		} catch (Exception ignored)
		{
		}
	}

	private void doGravarPreferencias()
	{
		try
		{
			pref_version = NegParametroSistema.Versao;
			srvFuncoes.gravarPreferencias(this, "Version", pref_version);

		} catch (Exception ignored)
		{
		}
	}

	/**
	 * Clears only the listed static objects; negRota, negParametroSistema and the other statics
	 * keep their values.
	 */
	private void doInvalidateObjects()
	{
		negAcerto = null;
		negCliente = null;
		negOperacao = null;
		negPedidoCapa = null;
		negExpediente = null;
		negPreCadastro = null;
		negAtendimento = null;
		negTabelaDePreco = null;
		diaDeVisita = null;
		threadMaster = null;
		gerenciaExpediente = null;
	}

	/**
	 * Removes the notification posted under the app_name id when the screen is destroyed.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mgr.cancel(R.string.app_name);
	}

	/**
	 * Cancels the notification, stops the ping thread and closes the screen without calling the
	 * default back handling.
	 */
	@Override
	public void onBackPressed()
	{
		try
		{
			NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mgr.cancel(R.string.app_name);

			doDesligarPing();
			finish();
		} catch (Exception ignored)
		{
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// Order values place "Sobre" (0) before "Carga de Dados" (1) in the menu.
		menu.add(0, CARGA_DADOS, 1, "Carga de Dados").setIcon(R.drawable.mnudetalhar);
		menu.add(0, SOBRE, 0, "Sobre").setIcon(android.R.drawable.ic_menu_info_details);


		return true;
	}
	public void showPopUp(View v)
	{
		PopupMenu menu = new PopupMenu(this,v);
		menu.setOnMenuItemClickListener(this);
		menu.inflate(R.menu.menu_iniciar);
		menu.show();
	}
	/**
	 * Returns false after handling either item.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()){

			case R.id.action_carga_dados:
				doVerificaStatusPedidos();
				break;
			case R.id.action_sobre:
				doSobre();
				break;
		}
		return false;
	}
	/**
	 * Item ids are the CARGA_DADOS and SOBRE constants added in onCreateOptionsMenu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		doRealizeMenu(item.getItemId());
		return true;
	}

}
