/*
 * Main menu screen for one sales route. It sends each button to another screen, and most of those
 * screens replace this one. On first creation it loads route and system parameters from local
 * storage into the shared parameter object. It then starts background work: the stock task, the
 * flexible-discount balance task, a fetch of extra SQL from the web service, and the location ping
 * when geo is enabled. Closing the day validates discharges, sends pending orders, builds a log of
 * order statuses and connectivity, asks for confirmation, reports the log to the server and exits
 * the process.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.classe.DescargaValidador;
import br.com.zallaza.sfvandroid.classe.GerenciaAcessoGeo;
import br.com.zallaza.sfvandroid.classe.GerenciaExpediente;
import br.com.zallaza.sfvandroid.classe.GerenciaSincronia;
import br.com.zallaza.sfvandroid.classe.ITaskDelegate;
import br.com.zallaza.sfvandroid.classe.TaskCargaClientesNovosDia;
import br.com.zallaza.sfvandroid.classe.TaskDescontoFlexivel;
import br.com.zallaza.sfvandroid.classe.TaskEstoque;
import br.com.zallaza.sfvandroid.negocio.NegExpediente;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerAcerto;
import br.com.zallaza.sfvandroid.persistencia.PerInicial;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerPedidoCapa;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;
import br.com.zallaza.sfvandroid.servico.srvWebService;

import java.util.List;

/**
 * Implements the popup listener so the title text can open the day menu. Implements ITaskDelegate
 * so background tasks report back through taskProcessoFinalizado.
 */
public class MenuPrincipalView extends MasterView implements PopupMenu.OnMenuItemClickListener,ITaskDelegate
{
    /**
     *  Menu Principal onde e apresentado o menu completo do sistema.
     * */
	public static final int CONECTAR_IMPRESSORA = 3;
	private static final int ENCERRA_DIA = 1;
	private static final int IMPRESSAO_FISCAL = 2;
	private static final int VERIFICA_CONECTIVIDATE = 0;
	/**
	 * Static, so the value is shared by every instance and outlives this activity.
	 */
	public static int tipoDocumentoFiscal = 0;	
	/**
	 * Kept as a field because taskProcessoFinalizado checks it for null to decide whether the
	 * discount task was ever started.
	 */
	private TaskDescontoFlexivel taskDescontoFlexivel=null;	
	private TaskCargaClientesNovosDia  taskCargaClientesNovosDia =null;
	private TaskEstoque  taskEstoque =null;	
    Button btnAtender = null;
    Button btnCadastro = null;
    Button btnSincronia = null;
    Button btnResumo = null;
    Button btnExpediente = null;
    Button btnNfe = null;
    Button btnMensagens = null;
    Button btnMap = null;
    Button btnEstoque = null;
    Button btnFinanceiro = null;
    Button btnIntegracao = null;
    Button btnPedidoBloqueado =null;
    Button btnExtras=null;
    Button btnJusticar=null;
    Button btnBuscaCliente=null;
    /**
     * Created lazily by getPedidoCapa and reused for the route-parameter and expedient queries.
     */
    PerPedidoCapa perPedidoCapa =null;
    TextView tvSaldo = null;
    TextView txtMenuPrincipal = null;
    private GerenciaSincronia gerenciaSincronia = null;
    private PerSincronia perSincronia = null;
    /**
     * Filled by doEncerrarDia, then read later by the confirmation dialog and sent to the server
     * by doEncerrar, so it carries the log between dialog callbacks.
     */
    private String mensagemEncerrarDia ="";
    /**
     * Request code passed to requestPermissions for the two location permissions in PERMISSIONS.
     */
    private static final int PERMISSION_LOCATION =1;
    String [] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION};
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would return null.
		setContentView(R.layout.laymainmenu);
		btnAtender = (Button)findViewById(R.id.btnAtender);
		btnCadastro = (Button)findViewById(R.id.btnCadastros);
		btnSincronia = (Button)findViewById(R.id.btnSincronia);
		btnExpediente = (Button)findViewById(R.id.btnExpediente);
		btnResumo = (Button)findViewById(R.id.btnResumo);
		btnNfe = (Button)findViewById(R.id.btnNfe);
		btnMensagens = (Button)findViewById(R.id.btnMensagens);
        btnMap= (Button) findViewById(R.id.btnMap);
        btnEstoque= (Button) findViewById(R.id.btnEstoque);
        btnFinanceiro = (Button)findViewById(R.id.btnFinanceiro);
        tvSaldo= (TextView) findViewById(R.id.tvSaldo);		
        btnIntegracao=(Button)findViewById(R.id.btnIntegracao);      
        btnPedidoBloqueado=(Button)findViewById(R.id.btnPedidoBloqueado);
        btnExtras=(Button)findViewById(R.id.btnExtras);
        btnJusticar=(Button)findViewById(R.id.btnJusticar);
        btnBuscaCliente=(Button)findViewById(R.id.btnBuscaClientesDia);     
        txtMenuPrincipal = (TextView)findViewById(R.id.txtMenuPrincipal);
      
        btnAtender.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doInicializarModuloAtender();
			}
        });
       
        btnIntegracao.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doChamarLink();
			}
        });
        
        btnCadastro.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doInicializarModuloMenuPrecadastro();
			}
        });
        btnSincronia.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doInicializarModuloSincronia();
			}
        });
        btnResumo.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doInicializarModuloResumos();
			}
        });
        btnExpediente.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doIniciarModuloExpediente();
			}
        });
        btnNfe.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				if(getNegParametroSistema().isUtilizaProntaEntrega())
				{
					doNfe();
				}else
				{
					srvFuncoes.mensagem(MenuPrincipalView.this, "Empresa não configurada para utilizar Pronta Entrega!");
				}
			}
        });
        btnMensagens.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doMensagens();
			}
        });
        btnMap.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doMapClientesProximos();
			}
        });
        btnEstoque.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doOpenEstoque();
			}
        });
        btnFinanceiro.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				doFinanceiro();
			}
        });
        
        btnPedidoBloqueado.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                doPedidoBloqueado();
            }
        });
        
        btnJusticar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                doJustificarNaoVisita();
            }
        });
        btnExtras.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                doMenuExtras();
            }
        });
        btnBuscaCliente.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doIniciarCargaClientesDia();
			}
		});
        
        txtMenuPrincipal.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPopUp(v);
			}
		});
        
        // Runs last because it reads and changes views assigned above, such as btnIntegracao and
        // tvSaldo.
        setParametros();
	} 
	private void doIniciarCargaClientesDia() 
	{
		doRealizarCargaClientes();
	}
	private void doRealizarCargaClientes() 
	{
		try 
		{
			// A new task is built on every click. Its delegate is set before execute so the
			// completion callback reaches this activity.
			taskCargaClientesNovosDia =null;
			// Reads the route from the static InicialView.negRota, not from getNegRota.
			taskCargaClientesNovosDia = new TaskCargaClientesNovosDia(this, InicialView.negRota.getId(),InicialView.negRota.getNegEmpresa().getCnpj());
			taskCargaClientesNovosDia.delegate = this;
			taskCargaClientesNovosDia.execute();
		} catch (Exception e) 
		{
			// Any exception is discarded, so the menu stays open with no message.
			e.getMessage().toString();
		}
	}
    
    protected void doMenuExtras()
    {
        // Most navigation methods call finish() after starting the next screen, so this menu
        // leaves the back stack and must be started again to return here.
        startActivity(new Intent(MenuPrincipalView.this, MenuExtrasView.class));
        finish();
    }
    protected void doJustificarNaoVisita() 
    {
       // The flag comes from the JUSTIFICA_NAO_VISITA column, loaded in setInformacoesAdicionais.
       if(getNegParametroSistema().isJustificaNaoVisita())
       {
           startActivity(new Intent(MenuPrincipalView.this, JutificarNaoVisitaView.class));
           finish();
       }else
       {
           srvFuncoes.mensagem(MenuPrincipalView.this, "Justificativa não liberada para essa rota");
       }
    }
    protected void doPedidoBloqueado()
    {
        startActivity(new Intent(MenuPrincipalView.this, PedidosBloqueadosView.class));
        finish();
    }
    /**
     * Opens a fixed address in an external viewer without finishing, so back returns here. The
     * button is visible only when the ERP origin equals 4.
     */
    protected void doChamarLink() 
    {
        Uri uri = Uri.parse("http://203.0.113.10:8080/bsvendas/sales/order/list");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);        
    }
    protected void doFinanceiro() 
    {
        // Sets menu origin 1 on the shared parameters before the financial screen starts.
        getNegParametroSistema().setMenuOrigem(1);
        startActivity(new Intent(MenuPrincipalView.this, FinanceiroView.class));
        finish();
    }  
    protected void doInicializarModuloBonificacao() 
    {
            startActivity(new Intent(MenuPrincipalView.this, PedidoBonificacaoCapaView.class));
            finish();            
    }
    private void doShowModuloBloqueado() 
    {
        srvFuncoes.mensagem(MenuPrincipalView.this, "Modulo em desenvolvimento!!");
    }

    private void doNfe() 
    {
        startActivity(new Intent(MenuPrincipalView.this,TabMasterDocumentoContingenciaView.class));
        finish();     
    }

    private void doInicializarModuloAtender() 
    {
    	// Only opens the service screen when the mandatory daily data load is satisfied. Otherwise
    	// isCargaRealizada has already warned the user, and doEncerrarDia(false) validates and
    	// sends pending orders without asking to close the day.
    	if(isCargaDeDadosObrigatoriaSucesso()==true)
    	{
    		startActivity(new Intent(MenuPrincipalView.this,AtenderView.class));
            finish();
    	}else
    	{
    		doEncerrarDia(false);
    	}    	    
    }
    private void doInicializarModuloMenuPrecadastro()
    {
        startActivity(new Intent(MenuPrincipalView.this,MenuCadastrosView.class));
        finish();
    }
    private void doInicializarModuloSincronia() 
    {
       startActivity(new Intent(MenuPrincipalView.this,SincroniaView.class));
       finish();
    }
    private void doInicializarModuloResumos() 
    {   
            startActivity(new Intent(MenuPrincipalView.this,MenuResumosView.class));
            finish();
    }
    private void doIniciarModuloExpediente() 
    {
     // The expedient manager exists only when doCarregarHorarioDeTrabalho found an expedient
     // record for this route.
     if(getGerenciaExpediente()!=null)
     {
         startActivity(new Intent(MenuPrincipalView.this,ExpedienteView.class));
         finish();
     }else
     {
         srvFuncoes.mensagem(MenuPrincipalView.this, "Não há expediente cadastrado para esta rota!!");
     }
    }
    private void doMensagens() 
    {
        PerInicial perInicial = new PerInicial(this);
        
        // The message screen opens only when at least one node is returned for the route. The
        // route is handed over through a static setter before the start, and this menu is not
        // finished.
        if(perInicial.getConteudoInstNodePai(getNegRota()).size() >0)
        {
            ShowMensage.setNegRota(getNegRota(),this);
            startActivity(new Intent(MenuPrincipalView.this,ShowMensage.class));
        }else
        {
            srvFuncoes.mensagem(MenuPrincipalView.this, "Não há mensagens para esta rota!!");
        }
        
    }
    private void doMapClientesProximos() 
    {
        // Passes company id, route id and the daily-visit flag as intent extras.
        startActivity(new Intent(MenuPrincipalView.this,MapaClientesProximosView.class).putExtra("idEmpresa",getNegRota().getNegEmpresa().getId()).putExtra("idRota",getNegRota().getId()).putExtra("isVisitaDiaria",getNegParametroSistema().isVisitaDiaria()));
        finish();
    }
    private void doOpenEstoque() 
    {
        startActivity(new Intent(MenuPrincipalView.this,EstoqueView.class));
        finish();
    }
    private void setParametros()
    {
        try
        {
        	// Exits the whole process when no route is loaded, since almost every step below
        	// dereferences the route.
        	doValidaInstanciaDeRota(); 
            // Loading runs once while the shared flag is true. The flag is cleared only after
            // every step up to doCarregarHorarioDeTrabalho succeeds, so an exception earlier
            // leaves it true and the next creation retries.
            if(getNegParametroSistema().isCarregaParametros())
            {               
            	// Must run before setInformacoesAdicionais, because it may replace the route that
            	// the next queries read.
            	setParametrosDeRota();                
                setInformacoesAdicionais();
                // Runs after setInformacoesAdicionais because it checks isValidaEstoque, which
                // that method sets.
                doConsultaEstoque();
                doCarregarHorarioDeTrabalho();
                getNegParametroSistema().setCarregaParametros(false);
                // The balance is fetched only for a global balance: saldo bonificação must be
                // enabled and flexible-by-channel must be off.
                if(getNegParametroSistema().isUtilizaSaldoBonificacao() && getNegParametroSistema().isFlexivelPorCanal()==false)
                {
                	getSaldoDesconto(); 
                }
            }
            
            // INVISIBLE still keeps the button's layout space, unlike GONE.
            if(getNegParametroSistema().getERPDeOrigem()==4)
            {
                btnIntegracao.setVisibility(View.VISIBLE);
            }else                
            {
                btnIntegracao.setVisibility(View.INVISIBLE); 
            }
            // Set on every creation, including when parameter loading is skipped.
            getNegParametroSistema().setValidaDataSistema(true);  
            
            // permissao de localizacao para o geo
            if(getNegRota().isGeoAtivado() ||  getNegRota().isGeoApenasColetaPosicao())
            {
                // With both permissions granted the ping starts at once. Otherwise they are
                // requested with PERMISSION_LOCATION, and the ping is not started on this path.
                if(srvFuncoes.hasPermissions(this, PERMISSIONS))
                {
                    doIniciarPing();
                }else
                {
                    ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_LOCATION);
                }  
            } 
        }catch(Exception ex)
        {
        	// The exception is discarded, but setDataHoraCarga and getInfoAdicional below still
        	// run.
        	ex.getMessage();
        }
        setDataHoraCarga();
        getInfoAdicional();
    }

    /**
     * Runs on a plain background thread and touches no views. Only a response longer than 10
     * characters is used: a 10-character reply is ignored, while an 11-character one is split on
     * ';' and each piece is run as SQL.
     */
    private void getInfoAdicional()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					String result = srvWebService.getInfoAdicional(getNegRota());
					if(result.length() > 10)
					{
                        String[] linhas = result.split(";");
						PerPadrao perPadrao = new PerPadrao(MenuPrincipalView.this);

                        for(int i = 0;i < linhas.length;i++)
                        {
                            // Each piece is executed in order. An exception from one statement
                            // ends the loop and is swallowed, so later statements are skipped.
                            perPadrao.doExecutarSqlPadrao(linhas[i].toString());
                        }
					}
				}
				catch(Exception e)
				{
				}
			}
		}.start();
	}

	private void doIniciarPing()
    {
        try
        {     
            // The route identifiers are copied into static fields on every call, even when the
            // ping is not started again.
            LocationRequestService.cnpjEmpresa=getNegRota().getNegEmpresa().getCnpj();
            LocationRequestService.idEmpresa=getNegRota().getNegEmpresa().getId();
            LocationRequestService.idRota=getNegRota().getId();
            // The iniciar flag is cleared before registering, so the receiver is registered and
            // the broadcast sent at most once while the flag stays false.
            if(LocationRequestService.iniciar)
            {
                LocationRequestService.iniciar=false;
                IntentFilter filter = new IntentFilter("INICIA_PING");
                BroadcastReceiver receiver = new ServiceStarter();
                // The receiver is registered on this activity context for the action, then
                // triggered by the broadcast below.
                this.registerReceiver(receiver, filter);      
                Intent intent = new Intent();
                intent.setAction("INICIA_PING");
                this.sendBroadcast(intent);
            }
        }catch(Exception ex)
        {
            ex.getMessage();
        }
    }
	
    private void doConsultaEstoque() 
	{	    
    	// The stock task runs only when stock validation is enabled. It gets no delegate, so no
    	// completion callback reaches this class.
    	if(getNegParametroSistema().isValidaEstoque())
    	{
    		try 
            {
                taskEstoque =null;
                taskEstoque = new TaskEstoque(this,getNegRota());
                taskEstoque.execute();
            } catch (Exception ex)
            {
                ex.getMessage();
            }
    	}      
	}
    private void getSaldoDesconto()
	{
        try 
        {
        	taskDescontoFlexivel =null;
        	taskDescontoFlexivel = new TaskDescontoFlexivel(this,getNegRota());
	        // Setting the delegate lets the result arrive in taskProcessoFinalizado.
	        taskDescontoFlexivel.delegate = this;
	        taskDescontoFlexivel.execute();
		} catch (Exception ex)
		{
			ex.getMessage();
		}
	}
	/**
	 * Both the client-load task and the discount task report here, and the method looks only at
	 * tipoRetorno and whether the discount task was created. The label is updated only for
	 * tipoRetorno 1.
	 */
	@Override
	public void taskProcessoFinalizado(Integer tipoRetorno)
	{
		if (taskDescontoFlexivel !=null)
		{
			if (tipoRetorno==1)
			{
				// The amount is read from the static InicialView.SaldoDesconto, not from the
				// callback argument.
				String labelBonificacao="Saldo flexível: "+srvFuncoes.formatarDecimal2(InicialView.SaldoDesconto);
				tvSaldo.setText(labelBonificacao);
				// Per-client flexible balances keep the label hidden, matching setDataHoraCarga.
				if(getNegParametroSistema().isFlexivelPorCliente()==false)
				{
					tvSaldo.setVisibility(View.VISIBLE);
				}
			}
		}
	}
    private void setDataHoraCarga() 
    {
        try
        {
        	// Per-channel or per-client flexible balances hide the label. Otherwise only the text
        	// is set here, and the label becomes visible only in taskProcessoFinalizado.
        	if(getNegParametroSistema().isFlexivelPorCanal()==true || getNegParametroSistema().isFlexivelPorCliente()==true)
        	{
        		tvSaldo.setVisibility(View.INVISIBLE);
        	}else
        	{
        		if(getNegParametroSistema().isUtilizaSaldoBonificacao()==true)
                {
                	String labelBonificacao="Saldo flexível: "+srvFuncoes.formatarDecimal2(InicialView.SaldoDesconto);
                	tvSaldo.setText(labelBonificacao);
                }
        	}
        	
            // Only messages longer than 8 characters go into the title. An 8-character message
            // gives "Menu Principal". A null message throws, and the catch leaves the title
            // unchanged.
            if (getNegRota().getMensagem().length()>8)
            {
                setTitle("Carga: "+getNegRota().getMensagem());
            }else
            {
                setTitle("Menu Principal");
            }
        }catch(Exception ex)
        {
            
        }
    }
    private void setParametrosDeRota() 
    {
    	// The shared route is replaced only when the query returns one, so a null result keeps the
    	// current route.
    	NegRota negRota=getPedidoCapa().getParametrosDeRota(this,getNegRota());
    	if(negRota!=null)
		{
			setNegRota(negRota);
		}               
	}
	/**
	 * Copies one row of route settings into the shared parameters. A null or empty result changes
	 * nothing. A missing column makes getAs... return null, so the comparison or equals throws and
	 * the remaining assignments are skipped.
	 */
	private void setInformacoesAdicionais()
    {
        PerAcerto perAcerto = new PerAcerto(this);        
        ContentValues cv = perAcerto.getInformacoesAdicionais(getNegRota());
        if(cv != null)
        {
        	if(cv.size()>0)
        	{
        		// Text flags use "S" for true, while most of the other flags below are integers
        		// where 1 means true.
        		boolean utilizaPE=cv.getAsString("PRONTA_ENTREGA").equals("S")?true: false;
                getNegParametroSistema().setUtilizaProntaEntrega(utilizaPE);
                getNegParametroSistema().setERPDeOrigem(cv.getAsInteger("ERP_ORIGEM"));
                getNegParametroSistema().setNfeToken(cv.getAsString("NFE_TOKEN"));
                getNegParametroSistema().setModoEmissaoDocumentoFiscal(cv.getAsInteger("MODO_EMISSAO"));
                getNegParametroSistema().setRegraBonificacaoTroca(cv.getAsInteger("SEGUE_REGRA_VENDA"));
                getNegParametroSistema().setPermitePedidoOperacao(cv.getAsInteger("PERMITE_PEDIDO_OPERACAO"));                
                getNegParametroSistema().setRegraOperacaoLista(cv.getAsInteger("REGRA_BONIF_TROCA"));
                getNegParametroSistema().setBloqTabOpcional(cv.getAsInteger("BLOQ_TAB_PRECO"));
                getNegParametroSistema().setValidacaoPreCadastro(cv.getAsInteger("VALIDACAO_PRE_CADASTRO") == 1);
                getNegParametroSistema().setDigitaPreco(cv.getAsInteger("DIGITA_PRECO"));
                getNegParametroSistema().setPercentualAcrescimo(cv.getAsInteger("PERCENT_ACRESCIMO"));
                getNegParametroSistema().setUtilizaServico(cv.getAsInteger("UTILIZA_SERVICO")==1? true:false);
                getNegParametroSistema().setValorPrevisto(cv.getAsString("VALOR_PREVISTO"));
                getNegParametroSistema().setValorRealizado(cv.getAsString("VALOR_REALIZADO"));
                getNegParametroSistema().setObrigaAtualizacaoContato(cv.getAsInteger("OBG_ALTER_CONTATO")==1? true:false);
                getNegParametroSistema().setVisitaDiaria(cv.getAsInteger("VISITA_DIARIA")==1? true:false);
                getNegParametroSistema().setAlertaPedido(cv.getAsInteger("ALERT_PEDIDOS")==1? true:false);
                getNegParametroSistema().setBloqueiaEstoquePe(cv.getAsString("BLOQ_PE").equals("S")?true: false);
                getNegParametroSistema().setValidaEstoque(cv.getAsInteger("VALIDA_ESTOQUE")==1? true:false);
                getNegParametroSistema().setUtilizaSaldoBonificacao(cv.getAsInteger("SALDO_DESCONTO")==1? true:false);
                getNegParametroSistema().setObrigaBonifPresencial(cv.getAsInteger("OBRIGA_MOT_PRESENC")==1? true:false);
                getNegParametroSistema().setBonificacaoTabPreco(cv.getAsInteger("BONIFICACAO_TABPRECO")==1? true:false);               
                getNegParametroSistema().setSenha(cv.getAsString("SENHA"));
                getNegParametroSistema().setBloqueiaReset(cv.getAsInteger("BLOQUEIA_RESET")==1? true:false);
                getNegParametroSistema().setUtilizaSaibDirect(cv.getAsInteger("SAIB_DIRECT")==1? true:false);
                getNegParametroSistema().setContraSenha(cv.getAsString("CONTRA_SENHA"));           
                getNegParametroSistema().setReserva(cv.getAsInteger("RESERVA")==1? true:false);
                getNegParametroSistema().setBonificacaoVenda(cv.getAsInteger("BONIFICACAO_VENDA")==1? true:false);  
                getNegParametroSistema().setJustificaNaoVisita(cv.getAsInteger("JUSTIFICA_NAO_VISITA")==1? true:false);
                getNegParametroSistema().setSolicitaLimiteCredito(cv.getAsInteger("SOLICITA_LIMITE")==1? true:false);
                getNegParametroSistema().setValorMinimo(cv.getAsDouble("VALOR_MINIMO"));
                getNegParametroSistema().setExibeDataRetorno(cv.getAsInteger("EXIBE_DATA_RETORNO")==1? true:false);
                getNegParametroSistema().setLimiteFlexivel(cv.getAsDouble("LIMITE_FLEXIVEL"));
                getNegParametroSistema().setFlexivelPorCanal(cv.getAsInteger("FLEXIVEL_POR_CANAL")==1? true:false);  
                getNegParametroSistema().setFlexivelPorCliente(cv.getAsInteger("FLEXIVEL_CLIENTE")==1? true:false); 
                getNegParametroSistema().setObrigaInfoContato(cv.getAsInteger("OBRIGA_INFORMACOES_CONTATO")==1? true:false);
                getNegParametroSistema().setCalculoPeloPrecoFabrica(cv.getAsInteger("CALCULO_PELO_PRECO_FABRICA")==1? true:false);
                getNegParametroSistema().setSenhaDescargaManual(cv.getAsString("SENHA_DESCARGA_MANUAL"));
                getNegParametroSistema().setAplicaDescontoImposto(cv.getAsInteger("APLICA_DESCONTO_IMPOSTO")==1? true:false); 
                getNegParametroSistema().setAplicaDescontoBonificacao(cv.getAsInteger("APLICA_DESC_BONIFICACAO")==1? true:false);
                getNegParametroSistema().setTempoAtualizaEstoque(cv.getAsInteger("TEMPO_ESTOQUE"));
                getNegParametroSistema().setRegraDescontoSubs(cv.getAsInteger("REGRA_DESCONTO_SUBS"));
                getNegParametroSistema().setPermiteObsAlfa(cv.getAsInteger("PERMITE_OBS_ALFA")==1? true:false);                
                getNegParametroSistema().setPrecoTrocaFatorCaixa(cv.getAsInteger("PRECO_TROCA_FAT_CAIXA")==1? true:false);                
                getNegParametroSistema().setCodigoPedidoMultiplicador(cv.getAsInteger("PEDIDO_COD_MULT"));
                getNegParametroSistema().setBloqueiaFlexivelNaEscalonada(cv.getAsInteger("BLOQ_ESCALONADA_FLEXIVEL")==1? true:false);
                getNegParametroSistema().setObrigaCifFob(cv.getAsInteger("OBRIGA_CIF_FOB")==1?true:false);
                getNegParametroSistema().setValidaEstoquePe(cv.getAsInteger("VALIDA_ESTOQUE_PE")==1? true:false);
                getNegParametroSistema().setValidaDevolucaoPe(cv.getAsInteger("VALIDA_DEVOLUCAO_PE")==1? true:false);
                getNegParametroSistema().setValidaStatusNf(cv.getAsInteger("VALIDA_STATUS_NF")==1? true:false);
                getNegParametroSistema().setPercentualBonifAcerto(cv.getAsDouble("PERC_BONIF_ACERTO"));
                getNegParametroSistema().setTabPrecoUnicaPedido(cv.getAsInteger("TAB_PRECO_UNICA_PED")==1? true:false);
				getNegParametroSistema().setValidaParametroAdicionalNfe(cv.getAsInteger("VALIDA_DV_PRONTAENTREGA") == 1);
                // These two flags are true when the column equals 0, unlike the other integer
                // flags.
                getNegParametroSistema().setObrigaMotivoTroca(cv.getAsInteger("OBRIGA_TROCA")==0 ? true: false);
                getNegParametroSistema().setObrigaMotivoBonificacao(cv.getAsInteger("OBRIGA_BONIFICACAO")==0? true: false);
                getNegParametroSistema().setPermiteTrocarTabPrecoItem(cv.getAsInteger("NAO_VALIDA_TROCA_TAB_PRECO")==1? true: false);
        	}
        }      
    }
	
	private void doCarregarHorarioDeTrabalho() 
    {
        try
        {
            // Built only once. After that, the existing manager is kept until something clears it.
            if(getGerenciaExpediente()==null)
            {
                NegExpediente negExpediente = getPedidoCapa().getNegExpediente(this, getNegRota());
               
                if(negExpediente!=null)
                {
                    GerenciaExpediente gerenciaExpediente = new GerenciaExpediente(this);
                    gerenciaExpediente.setNegExpediente(negExpediente);
                    
                    setGerenciaExpediente(gerenciaExpediente);
                    // Must run after setGerenciaExpediente, because it writes into the manager
                    // returned by getGerenciaExpediente.
                    getPreferenciaHrAlmoco(); 
                }
            }
        }catch(Exception ex)
        {
        } 
    }
    private void getPreferenciaHrAlmoco()
	   {
       SharedPreferences preferencias = getSharedPreferences(GerenciaExpediente.prefId,Context.MODE_PRIVATE);
       // The defaults are the current company and route ids, so an empty preference file passes
       // the identity check and then fails the date check.
       String prefEmpresa=preferencias.getString(GerenciaExpediente.prefEmpresa, getNegRota().getNegEmpresa().getId());
       String prefRota=preferencias.getString(GerenciaExpediente.prefRota, getNegRota().getId());
       String prefDataBloqueio=preferencias.getString(GerenciaExpediente.prefDataBloqueio, "");
       long prefHorarioInicio=preferencias.getLong(GerenciaExpediente.prefHorarioInicio, 0);
       long prefHorarioFim=preferencias.getLong(GerenciaExpediente.prefHorarioFim, 0);
       boolean prefHabilitaBtnInicioAlmoco=preferencias.getBoolean(GerenciaExpediente.prefSolicitouInicioAlmoco,true);
       boolean prefSolicitouTempoExtra=preferencias.getBoolean(GerenciaExpediente.prefSolicitouTempoExtra,false);
       
       if(prefEmpresa.equals(getNegRota().getNegEmpresa().getId()) && prefRota.equals(getNegRota().getId()))
       {
           String dataCurta = srvFuncoes.retornarDataCurtaAtual();
           // Lunch state is restored only when company, route and short date all match today.
           // Stored times of 0 mean not set and are left alone.
           if (prefDataBloqueio.equals(dataCurta))
           {
               if(prefHorarioInicio>0)
               {
                   getGerenciaExpediente().setLongHorarioInicioAlmoco(prefHorarioInicio);
               }
               if(prefHorarioFim>0)
               {
                   getGerenciaExpediente().setLongHorarioFimAlmoco(prefHorarioFim);
               }
               
                getGerenciaExpediente().getNegExpediente().setUtilizouMargemAlmoco(prefSolicitouTempoExtra);
                getGerenciaExpediente().setHabilitarBotaoInicioAlmoco(prefHabilitaBtnInicioAlmoco);                
           }else
           {
        	   // A record from another day is discarded by clearing the whole preference file.
        	   // commit writes it synchronously.
        	   SharedPreferences.Editor editor = preferencias.edit();    
        	   editor.clear();
        	   editor.commit();
           }  
       }else
       {
    	   // A record for another company or route is also cleared in full.
    	   SharedPreferences.Editor editor = preferencias.edit();    
    	   editor.clear();
    	   editor.commit();
       }  
    }
	

	private PerPedidoCapa getPedidoCapa() 
    {
        if(perPedidoCapa==null)
        {
            perPedidoCapa = new PerPedidoCapa(this);
        }
        return perPedidoCapa;
    }
    private void doDesligarPing()
	{
		try
		{
			// Signals the ping thread to stop, interrupts it and clears the static reference.
			// Exceptions are discarded.
			if(InicialView.threadMaster!=null)
			{
				InicialView.threadMaster.setDestroy();
			}	
			InicialView.threadMaster.interrupt();
			InicialView.threadMaster=null;
		} catch (Exception ex)
		{
			ex.getMessage();
		}
	}
	private void doVoltar()
	{
		try
		{
			// Going back stops the ping first, then returns to the initial screen and finishes
			// this one.
			doDesligarPing();
			startActivity(new Intent(MenuPrincipalView.this,InicialView.class));
			finish();
		} catch (Exception ex)
		{
			ex.getMessage();
		}
	}
	@Override
	public void onBackPressed()
	{
		doVoltar();
	}
	private void doValidaInstanciaDeRota() 
    {
        try
        {
            if(getNegRota()==null)
            {
                System.exit(0);
            }
        } catch (Exception ex)
        {
            
        }
    }

	private void VerificaConectividade()
	{		
		try
		{
			GerenciaAcessoGeo gerenciaAcessoGeo= new GerenciaAcessoGeo(this);
			// Shows the connectivity log using the route latitude. Errors are shown in a message
			// with the exception text.
			srvFuncoes.mensagem(MenuPrincipalView.this, gerenciaAcessoGeo.getLogConectividade(getNegRota().getLatitude()));
		} catch (Exception ex)
		{
			srvFuncoes.mensagem(MenuPrincipalView.this, "Erro ao verificar Conectividade informe ao suporte: "+ex.getMessage());
		}
	}
	private void doIniciarImpressao()
	{
		startActivity(new Intent(MenuPrincipalView.this,RelDocumentosEmitidos.class));
		finish();
	}
	protected void doEncerrarDia(boolean isEncerrar)
	{
		try
		{
			// Validates discharges already sent before sending pending orders, so the later status
			// counts reflect both steps.
			Toast.makeText(this,"Validando pedidos enviados...", Toast.LENGTH_SHORT).show();
			// valida pedidos ja enviados
            DescargaValidador validador = new DescargaValidador(this, getPerSincronia(), getNegRota());
            validador.doValidarDescargas();  
            Toast.makeText(this,"Enviando pedidos pendentes...", Toast.LENGTH_SHORT).show();
            getGerenciaSincronia().doEnviar(getNegRota());
           
			// With false, as from doInicializarModuloAtender, only the validation and sending run.
			// With true, the log is built and the user is asked to confirm.
			if (isEncerrar)
            {
               
                String log ="";                  
                log =log+doVerificaStatusPedidos();			    
                log =log+doVerificaConectividadeSimp();                
                mensagemEncerrarDia=log;
               doAlertaEncerrarDia();                       
            }
			
		}catch(Exception ex)
		{
			srvFuncoes.mensagem(MenuPrincipalView.this,"Erro ao encerrar dia: "+ex.getMessage());			
		}
	}

    private GerenciaSincronia getGerenciaSincronia() 
    {
        if (gerenciaSincronia==null)
        {
            gerenciaSincronia= new GerenciaSincronia(this);
        }        
        return gerenciaSincronia; 
    }
    private void doAlertaEncerrarDia() 
    {       
        try
        {
            // The dialog cannot be cancelled. "Não" just closes it, and "Sim" continues to
            // doEncerrar.
            AlertDialog.Builder alerta = new AlertDialog.Builder(MenuPrincipalView.this, AlertDialog.THEME_HOLO_LIGHT);
            alerta.setTitle("Log");
            alerta.setCancelable(false);
            alerta.setIcon(R.drawable.iconlogo);
            alerta.setMessage(mensagemEncerrarDia+"Você tem certeza que deseja realizar esta ação?");
            alerta.setPositiveButton("Sim",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {   
                    doEncerrar();            
                }
            });
            alerta.setNegativeButton("Não", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });      
            alerta.show();
        }catch(Exception ex)
        {
        }  
        
    }
    private void doEncerrar() 
    {
        // Closing needs a connection. Without one only a message is shown, and the ping keeps
        // running.
        if(srvFuncoes.isConected(this))
        {
            doDesligarPing();
            // Stops the ping thread and sets the service stop flag before reporting the log to the
            // server.
            LocationRequestService.parar = true;
            // The return value is not checked, so the success dialog appears whenever this call
            // does not throw.
            srvWebService.setLotEncerrarSistema(getNegRota().getNegEmpresa().getCnpj(), getNegRota().getId(), mensagemEncerrarDia, srvFuncoes.retornarDataHoraAtual());
            
            AlertDialog.Builder alerta = new AlertDialog.Builder(MenuPrincipalView.this, AlertDialog.THEME_HOLO_LIGHT);
            alerta.setTitle("Aviso");
            alerta.setCancelable(false);
            alerta.setIcon(R.drawable.iconlogo);
            alerta.setMessage("Sistema encerrado com sucesso!!");
            alerta.setPositiveButton("OK",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {   
                    // Pressing OK ends the whole process.
                    System.exit(0);           
                }
            });
            alerta.show();
        }else
        {
            srvFuncoes.mensagem(this, "Não é possível encerrar o dia porque o sinal de 3G está fraco ou indisponível no momento.");
        }
    }
    private PerSincronia getPerSincronia()
    {
        if(perSincronia==null)
        {
            perSincronia = new PerSincronia(this);
        }
        return perSincronia;
    }
	
	/**
	 * Counts the route's sync records by status, using the labels in the log: 2 automatic, 1
	 * pending, 4 failure, 3 manual. Other statuses are not counted. For example, statuses 1, 2, 2,
	 * 5 give Automático 2, Pendentes 1, Falha 0 and Manual 0.
	 */
	private String doVerificaStatusPedidos()
	{
		List<NegSincronia> lista = getPerSincronia().getListaSincronia(getNegRota());
		int envioPendente=0,envioAutomatico=0,envioManual=0,envioFalha=0;
        for (int i = 0; i < lista.size(); i++)
        {   
            if(lista.get(i).getIdStatus()==2)
            {
                envioAutomatico=envioAutomatico+1;
            }else if(lista.get(i).getIdStatus()==1)
            {
                envioPendente=envioPendente+1;
            }else if(lista.get(i).getIdStatus()==4)
            {
                envioFalha=envioFalha+1;    
            }else if(lista.get(i).getIdStatus()==3)
            {
                envioManual=envioManual+1;    
            }
        }
        
        String log ="Envio de Pedidos: \n";
        log = log+"Automático : "+envioAutomatico+"\n";
        log = log+"Pendentes  : "+envioPendente+"\n";      
        log = log+"Falha      : "+envioFalha+"\n";
        log = log+"Manual     : "+envioManual+"\n";
        
        return log;
	}
	private String doVerificaConectividadeSimp()
	{
        GerenciaAcessoGeo gerenciaAcessoGeo= new GerenciaAcessoGeo(this);
        // Returns a connectivity section that doEncerrarDia appends after the order counts.
        return "\nConexão: \n"+gerenciaAcessoGeo.getLogConectividadeSimp()+"\n";
	}
	
    private boolean isCargaDeDadosObrigatoriaSucesso()
	{
    	// When loading is not mandatory the result stays true. Otherwise it depends on the load
    	// date.
    	boolean isCargaDeDadosObrigatoriaSucesso=true;
    	if(isCargaDeDadosObrigatoria()==true)
    	{
    		isCargaDeDadosObrigatoriaSucesso=isCargaRealizada();
    	}
    	
		return isCargaDeDadosObrigatoriaSucesso;
	}
    private boolean isCargaRealizada()
    {
    	boolean isCargaRealizada=true;
    	if(isDataDaCargaDeDadosValida()==false)
    	{
    		isCargaRealizada=false;
    		// The warning is shown here, so callers do not show their own.
    		srvFuncoes.mensagem(MenuPrincipalView.this,"Aviso", "Carga de dados é obrigatória e deve ser realizada pelo menos uma vez ao dia!!", "OK");
    	}
    	return isCargaRealizada;
    }
	private boolean isCargaDeDadosObrigatoria()
	{
		PerInicial perInicial= new PerInicial(this);
		return perInicial.isCagaDeDadosObrigatoria(getNegRota());
	}	
    private boolean isDataDaCargaDeDadosValida() 
    {
        // Valid when the stored load date-time contains InicialView.dataCorreta as a substring.
        return getNegParametroSistema().getDataHoraCargaSfv().contains(InicialView.dataCorreta);       
    }

    public void doConectarImpressora()
    {
        // Opens printer pairing without finishing this menu.
        startActivity(new Intent(this, ConnectBTPairedActivityNoBack.class));
    }

    public void showPopUp(View v) 
    {    	 
    	// The popup is rebuilt on every tap with items 0 to 2, and selections go to
    	// onMenuItemClick.
    	PopupMenu menu = new PopupMenu(this,v);
    	menu.setOnMenuItemClickListener(this);
    	menu.getMenu().clear();
		menu.getMenu().add(0, VERIFICA_CONECTIVIDATE, 0,"Conectividade").setIcon(R.drawable.wifi);
		menu.getMenu().add(0, ENCERRA_DIA, 1,"Encerrar Dia").setIcon(R.drawable.encerrar_dia);
		menu.getMenu().add(0, IMPRESSAO_FISCAL, 2,"Impressão Fiscal").setIcon(R.drawable.print);
		menu.show();
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	menu.add(0, VERIFICA_CONECTIVIDATE, 0,"Conectividade").setIcon(R.drawable.wifi);
		menu.add(0, ENCERRA_DIA, 1,"Encerrar Dia").setIcon(R.drawable.encerrar_dia);					
		menu.add(0, IMPRESSAO_FISCAL, 2,"Impressão Fiscal").setIcon(R.drawable.print);
		// Returning true makes the options menu display.
		return true;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {   	
    	switch (item.getItemId()) 
    	{
    	case VERIFICA_CONECTIVIDATE:
    		VerificaConectividade();
			break;
		case ENCERRA_DIA: 
			doEncerrarDia(true);
			break;
		case IMPRESSAO_FISCAL:
			doIniciarImpressao();
			break;
		case CONECTAR_IMPRESSORA:
			doConectarImpressora();
			break;
		default:
		}
    	// Always returns false after handling the item.
    	return false;
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
    	// The options menu uses the same dispatch as the popup and always reports the item as
    	// handled.
    	switch (item.getItemId()) 
    	{
    	case VERIFICA_CONECTIVIDATE:
    		VerificaConectividade();
			break; 
		case ENCERRA_DIA:
			doEncerrarDia(true);
			break;   
		case IMPRESSAO_FISCAL: 
			doIniciarImpressao();
			break;
		case CONECTAR_IMPRESSORA:
			doConectarImpressora();
			break;
		default:
		}
    	return true;
    }
}
