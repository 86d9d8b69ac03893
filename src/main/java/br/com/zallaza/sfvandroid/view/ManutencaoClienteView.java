/*
 * Screen for editing a chosen customer's contact data and attaching photos to it. onCreate binds
 * the widgets and listeners, then doIniciarView loads the activity-type and contact-type spinners
 * and picks a source. If a client is already held through getNegCliente, the client spinner is
 * locked to that client; otherwise it lists the route's clients to choose from. Choosing a client
 * clears the form, stores the client with setNegCliente and fills the fields. The popup or options
 * menu then either saves through PerManutencaoCliente, flagging whether editable fields changed,
 * or collects the position and opens the map. Camera and gallery results go into listaImagens,
 * which feeds the carousel, and countFoto numbers the photo file names.
 */
package br.com.zallaza.sfvandroid.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.zallaza.sfvandroid.R;
import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.classe.ColetaPosicao;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.componente.cmpEdMaskTelefone;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegGenerica;
import br.com.zallaza.sfvandroid.persistencia.PerManutencaoCliente;
import br.com.zallaza.sfvandroid.persistencia.PerPreCadastro;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the popup listener so showPopUp can send its items to onMenuItemClick; the options
 * menu reuses the same item ids.
 */
public class ManutencaoClienteView extends MasterView implements PopupMenu.OnMenuItemClickListener {
	
	TextView txtMenuManutencaoCli = null;
	/**
	 * Uris shown by the carousel, in the order they were added. It is created in doIniciarView, so
	 * onCreate must call that before reading its size.
	 */
	private List<Uri> listaImagens;
	private Uri image;
	/**
	 * Target path for the gallery copy. It is set just before the picker starts and read in
	 * onActivityResult, and it is kept at class level rather than per instance.
	 */
	private static String mGaleriaFileName;
	/**
	 * Request codes. PERMISSION_ALL is for the permission prompt; TIRAR_FOTO and GALERIA_FOTO tell
	 * camera and gallery results apart in onActivityResult.
	 */
	private static final int PERMISSION_ALL = 1;
	private static final int TIRAR_FOTO = 200;
	private static final int GALERIA_FOTO = 300;
	Button btnManutencaoFoto, btnManutencaoGaleria;
	private ImageListener imageListener;
	CarouselView carouselView;
	/**
	 * newFile is the target of the current capture. onActivityResult reads it for camera results
	 * and sets it to null once the image list is non-empty.
	 */
	private File newFile = null, path = null;
	DatePicker dpiNascimentoContato = null;
	
	Spinner spnCliente, spnRamoDeAtividade, spnTipoContato;
	EditText edtNomeFantasia, edtRazaoSocial, edtCnpj, edtContato, edtEmailContato, edtEmailNfe, edtInscricao, edtCep;
	EditText edtEndereco, edtBairro, edtUf, edtCidade, edtPontoDeReferencia;
	CheckBox ckbSegunda, ckbTerca, ckbQuarta, ckbQuinta, ckbSexta, ckbSabado, ckbDomingo;
	cmpEdMaskTelefone edtMascaraTelefone1, edtMascaraTelefone2, txtTelContato;
	/**
	 * Item ids shared by the popup and options menus; both handlers switch on them.
	 */
	final int COLETARPOSICAO = 0, SALVAR = 1;
	
	/**
	 * Sequence number put into photo names, starting at 1. It rises after each result that leaves
	 * the list non-empty and returns to 1 in doDesabilitaReferenciasImagens.
	 */
	private int countFoto = 1;
	/**
	 * Set when the view opened with a client already held. onBackPressed reads this flag because
	 * the client itself is cleared before the test.
	 */
	boolean origemAtender = false;
	
	
	PerManutencaoCliente perManutencaoCliente = null;

	/**
	 * Storage and camera permissions, checked and requested together by doVerificarPermissoes.
	 */
	String[] PERMISSIONS = {
	        Manifest.permission.READ_EXTERNAL_STORAGE,
	        Manifest.permission.WRITE_EXTERNAL_STORAGE,
	        Manifest.permission.CAMERA,
	};

	public ManutencaoClienteView(){
		perManutencaoCliente = null;
	}

	/**
	 * Binds widgets and listeners first, because doIniciarView may fill spinners and fields at
	 * once. The carousel is then sized from the list that doIniciarView creates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laymanutencaocliente);

		edtNomeFantasia = (EditText)findViewById(R.id.edtNmFantasiaMan);
		edtRazaoSocial = (EditText)findViewById(R.id.txtRzsocial);
		edtCnpj = (EditText)findViewById(R.id.txtCnpj);
		edtEndereco = (EditText)findViewById(R.id.txtEndereco);
		edtBairro = (EditText)findViewById(R.id.txtBairro);
		edtUf = (EditText)findViewById(R.id.txtUf);
		edtCidade = (EditText)findViewById(R.id.txtCidade);
		edtContato = (EditText)findViewById(R.id.txtContato);
		edtPontoDeReferencia = (EditText)findViewById(R.id.txtPontoRef);
		edtEmailContato = (EditText)findViewById(R.id.txtEmailContato);
		edtEmailNfe = (EditText)findViewById(R.id.txtEmailNfe);
		edtInscricao = (EditText)findViewById(R.id.edtInscricao);
		edtCep = (EditText)findViewById(R.id.edtCep);

		spnCliente = (Spinner)findViewById(R.id.cbCliente);
		spnRamoDeAtividade = (Spinner)findViewById(R.id.cbRamoAtividade);
		spnTipoContato = (Spinner)findViewById(R.id.cbTipoContato);
		
		ckbSegunda = (CheckBox)findViewById(R.id.ckbSeg);
		ckbTerca = (CheckBox)findViewById(R.id.ckbTer);
		ckbQuarta = (CheckBox)findViewById(R.id.ckbQua);
		ckbQuinta = (CheckBox)findViewById(R.id.ckbQui);
		ckbSexta = (CheckBox)findViewById(R.id.ckbSex);
		ckbSabado = (CheckBox)findViewById(R.id.ckbSab);
		ckbDomingo = (CheckBox)findViewById(R.id.ckbDom);
		
		btnManutencaoFoto = (Button)findViewById(R.id.btn_manutencao_foto);
		btnManutencaoGaleria = (Button)findViewById(R.id.btn_manutencao_galeria);
		carouselView = (CarouselView) findViewById(R.id.carouselView);
		

		edtMascaraTelefone1 = (cmpEdMaskTelefone)findViewById(R.id.txtTelefone1);
		edtMascaraTelefone2 = (cmpEdMaskTelefone)findViewById(R.id.txtTelefone2);
		txtTelContato = (cmpEdMaskTelefone)findViewById(R.id.txtTelContato);
		
		txtMenuManutencaoCli = (TextView)findViewById(R.id.txtMenuMan);
		dpiNascimentoContato = (DatePicker)findViewById(R.id.dpiNascimentoContato);
		
		txtMenuManutencaoCli.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPopUp(v);				
			}
		});
		
		// Any selection replaces the current client through doSelecionarRegistro, which also
		// empties the image list.
		spnCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long index) {	
				doSelecionarRegistro(adapter, position);
				if(position != 0) {
					doDesabilitaReferenciasImagens();
				};
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});
		
		spnRamoDeAtividade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				
				// The bounds check guards against a position outside the adapter. The chosen
				// NegGenerica's id is written straight into the current client; doSalvar does not
				// include it when computing alterado.
				if (position > -1 && adapter.getCount() > position) {
					if (getNegCliente() != null) {
						NegGenerica negGenerica = (NegGenerica) adapter.getItemAtPosition(position);	
						getNegCliente().setIdRamoDeAtividade(negGenerica.getId());;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		spnTipoContato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// Writes the contact-type label into the client right away. The order of positions
				// must match the list built in getListaDeTipoDeContato.
				setTipoContato(position);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		edtNomeFantasia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtNomeFantasia.requestFocus();
			}
		});
		
		btnManutencaoFoto.setOnClickListener(v -> {
			doTirarFoto();
		});
		
		btnManutencaoGaleria.setOnClickListener(v -> {
			doFotoGaleria();
		});
		
		// The carousel asks for each page by index, and the index must stay below
		// listaImagens.size(). Every change to the list is therefore followed by setPageCount.
		imageListener = new ImageListener() {
			@Override
			public void setImageForPosition(int position, ImageView imageView) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageURI(listaImagens.get(position));
			}
		};

		doIniciarView();

		carouselView.setPageCount(listaImagens.size());
		carouselView.setImageListener(imageListener);
	}

	
	/**
	 * A client must be loaded, judged by a non-empty CNPJ field, because the CNPJ is part of the
	 * photo file name. An exception is shown only if permissions are already granted. Otherwise
	 * the permissions are requested and the error is dropped, so the user must tap again.
	 */
	private void doTirarFoto() {
		try {
			if (!edtCnpj.getText().toString().isEmpty()) {
				callIntentImgCam();
			} else {
				srvFuncoes.mensagem(this, "Primeiro selecione o cliente");
			}
		} catch (Exception err) {
			if (doVerificarPermissoes()) {
				srvFuncoes.mensagem(this, "Erro: " + err.getMessage());
			}
		}
	}	

	/**
	 * Same guard and error handling as doTirarFoto, but this opens the image picker.
	 */
	private void doFotoGaleria() {
		try {
			if (!edtCnpj.getText().toString().isEmpty()) {
				callIntentImgGalleria();
			} else {
				srvFuncoes.mensagem(this, "Primeiro selecione o cliente");
			}
		} catch (Exception err) {
			if (doVerificarPermissoes()) {
				srvFuncoes.mensagem(this, "Erro: " + err.getMessage());
			}
		}
	}

	/**
	 * The name is sfvAlt plus countFoto, an underscore, the company CNPJ, an underscore and the
	 * client CNPJ, with .jpg at the end; countFoto 2 gives sfvAlt2_ followed by the two CNPJs. The
	 * picker does not write to this path; it is only remembered in mGaleriaFileName for
	 * onActivityResult to copy into.
	 */
	private void callIntentImgGalleria () {
		path = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/");
		
		newFile = new File(path, "sfvAlt" + countFoto + "_" + getNegRota().getNegEmpresa().getCnpj() + "_" + edtCnpj.getText().toString().trim() + ".jpg");
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		Intent intentGaleria = new Intent();
		intentGaleria.setType("image/*");
		intentGaleria.setAction(Intent.ACTION_GET_CONTENT);
		mGaleriaFileName = newFile.toString();
		startActivityForResult(intentGaleria, GALERIA_FOTO);
	}	

	private void callIntentImgCam () {
		// Instancia new File com o diretorio de armazenamento + pasta + nome do arquivo
		path = new File(Environment.getExternalStorageDirectory(), "/SFV Mobile/Download/");
		newFile = new File(path, "sfvAlt" + countFoto + "_" + getNegRota().getNegEmpresa().getCnpj() + "_" + edtCnpj.getText().toString().trim() + ".jpg");
		// redefine a politica de VM com a configuracao padrao
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Needed because the intent below passes a file Uri built by Uri.fromFile to another app,
		// which a stricter VM policy can refuse.
		StrictMode.setVmPolicy(builder.build());
		
		// Captura a imagem
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the image straight into newFile, so onActivityResult takes the Uri
		// from that file rather than from data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(newFile));
		startActivityForResult(intent, TIRAR_FOTO);
	}
	
	/**
	 * Adds the result to listaImagens by request code, then refreshes the carousel. Results other
	 * than RESULT_OK add nothing. Whenever the list is non-empty after a result, even a cancelled
	 * one, countFoto still advances and newFile is cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (data != null) {
				// By default the image is whatever the returning activity handed back; camera
				// results overwrite it below.
				image = data.getData();
			}
				
			if (requestCode == TIRAR_FOTO && resultCode == RESULT_OK) {
				// Camera results ignore data and use the file the camera wrote.
				image = Uri.fromFile(newFile);
				listaImagens.add(image);
			} else if (requestCode == GALERIA_FOTO && resultCode == RESULT_OK && data != null && mGaleriaFileName != null) {
				// The gallery image enters the list before the copy. If the copy throws
				// FileNotFoundException or IOException, the image is removed again and the file
				// deleted.
				if (image != null && mGaleriaFileName != null) {
					if (data != null) {
						listaImagens.add(image);
					}
				}				
				
				InputStream in = null;
				OutputStream out = null;
				
				File fileGaleria = new File (mGaleriaFileName);
				// Copies only when the target does not exist yet, streaming the picked content
				// into it in 1024-byte chunks until read returns -1.
				if (!fileGaleria.exists()) {
					try {
						in = getContentResolver().openInputStream(image);
						out = new FileOutputStream(fileGaleria);
						
						int len = 0;
						byte[] buffer = new byte[1024];
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}						
						
						fileGaleria.mkdir();
					} catch (FileNotFoundException erro) {
						erro.printStackTrace();
						listaImagens.remove(image);
						fileGaleria.delete();
					} catch (IOException erro) {
						erro.printStackTrace();
						listaImagens.remove(image);
						fileGaleria.delete();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException erro) {
								erro.printStackTrace();
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException erro) {
								erro.printStackTrace();
							}
						}
					}
				} else {
					try {
						fileGaleria.createNewFile();
					} catch (IOException erro) {
						erro.printStackTrace();
					}
				}
			}
			
			// Refreshes and advances only when there is something to show. For example, after two
			// camera shots the carousel has 2 pages and countFoto is 3.
			if (!listaImagens.isEmpty()) {
				carouselView.setPageCount(listaImagens.size());
				carouselView.setImageListener(imageListener);
				newFile = null;
				countFoto += 1;
			}
		} catch(Exception err) {
			// Any unexpected failure is reported with its message instead of propagating.
			srvFuncoes.mensagem(this, "Erro: " + err.getMessage());
		}
	}

	/** verifica as permissoes necessarias para rodar a aplicacao */
	private boolean doVerificarPermissoes () {
		// Returns false right after starting the request, without waiting for the answer. Callers
		// treat false as missing permissions and show no error.
		if (!srvFuncoes.hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * Maps spinner positions 0 to 3 to the stored labels; any other position leaves the client
	 * unchanged.
	 */
	private void setTipoContato(int position) {
		if (getNegCliente() != null) {
			switch (position) {
			case 0:
				getNegCliente().setTipoContato("Proprietario");
				break;
			case 1:
				getNegCliente().setTipoContato("Funcionario");
				break;
			case 2:
				getNegCliente().setTipoContato("Parente");
				break;
			case 3:
				getNegCliente().setTipoContato("Outros");
				break;
			default:
					break;
			}
		}
	}
	
	/**
	 * Inverse of setTipoContato, from label to position. A label outside the four leaves the
	 * spinner where it is.
	 */
	private void setPosicaoTipoContato() {
		if (getNegCliente() != null) {
			if (getNegCliente().getTipoContato().equals("Proprietario"))  {
				spnTipoContato.setSelection(0, true);
			} else if (getNegCliente().getTipoContato().equals("Funcionario")) {
				spnTipoContato.setSelection(1, true);
			} else if (getNegCliente().getTipoContato().equals("Parente")) {
				spnTipoContato.setSelection(2, true);
			} else if (getNegCliente().getTipoContato().equals("Outros")) {
				spnTipoContato.setSelection(3, true);
			}
		}
	}
	
	private void getListaDeTipoDeContato() {
		List<String> lista = new ArrayList<String>();
		lista.add("Proprietario");
		lista.add("Funcionario");
		lista.add("Parente");
		lista.add("Outros");
		
		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(this, lista, false);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnTipoContato.setAdapter(adapter);
	}
	
	/**
	 * Compares each editable field with the client's stored value to set the change flag, then
	 * copies the form into the client and saves it. Activity type and contact type are set by
	 * their spinner listeners and are not compared.
	 */
	private void doSalvar() {
		if (getNegCliente() != null) {
			if (doValidaInscricao()) {
				boolean alterado = false;
				
				// Phones are compared after stripping spaces, brackets, hyphens and the vazio
				// placeholder from both sides. A mask-only difference therefore does not count:
				// (11) 1234-5678 equals 1112345678.
				if (!getNegCliente().getFone().replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("vazio", "")
						.equals(edtMascaraTelefone1.getText().toString().replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("vazio", ""))) {
					alterado = true;
				}
				
				if (!getNegCliente().getFone2().replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("vazio", "")
						.equals(edtMascaraTelefone2.getText().toString().replace(" ", "").replace("(", "").replace(")", "").replace("-", "").replace("vazio", ""))) {
					alterado = true;
				}
				
				// Unlike the phones, these fields compare raw text, so a stored vazio against an
				// empty field sets alterado.
				if (!getNegCliente().getContato().equals(edtContato.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getPontoDeReferencia().equals(edtPontoDeReferencia.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getEmailContato().equals(edtEmailContato.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getEmailNfe().equals(edtEmailNfe.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getInscricaoEstadual().equals(edtInscricao.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getCep().equals(edtCep.getText().toString())) {
					alterado = true;
				}
				
				if (!getNegCliente().getNomeFantasia().equals(edtNomeFantasia.getText().toString())) {
					alterado = true;
				}
				
				// The birth date is compared in the day/month/year form that setNascimentoContato
				// stores, with DatePicker's zero-based month raised by one. For example, 5 March
				// 1990 becomes 5/3/1990, with no leading zeros.
				if (!getNegCliente().getNascimentoContato().equals(dpiNascimentoContato.getDayOfMonth() + "/" + (dpiNascimentoContato.getMonth() + 1) + "/" + dpiNascimentoContato.getYear())) {
					alterado = true;
				}
				
				if (!getNegCliente().getTelContato().equals(txtTelContato.getText().toString())) {
					alterado = true;
				}
						
				// The copy happens whether or not anything changed; only the flag records the
				// difference. Nome fantasia and the contact phone are stored as typed, without the
				// vazio substitution.
				getNegCliente().setNomeFantasia(edtNomeFantasia.getText().toString());
				getNegCliente().setFone(doValidarCampo(edtMascaraTelefone1.getText().toString()));
				getNegCliente().setFone2(doValidarCampo(edtMascaraTelefone2.getText().toString()));
				getNegCliente().setContato(doValidarCampo(edtContato.getText().toString()));
				getNegCliente().setPontoDeReferencia(doValidarCampo(edtPontoDeReferencia.getText().toString()));
				getNegCliente().setEmailContato(doValidarCampo(edtEmailContato.getText().toString()));
				getNegCliente().setEmailNfe(doValidarCampo(edtEmailNfe.getText().toString()));
				getNegCliente().setInscricaoEstadual(doValidarCampo(edtInscricao.getText().toString()));
				getNegCliente().setCep(doValidarCampo(edtCep.getText().toString()));
				getNegCliente().setNascimentoContato(dpiNascimentoContato.getDayOfMonth() + "/" + (dpiNascimentoContato.getMonth() + 1) + "/" + dpiNascimentoContato.getYear());
				getNegCliente().setTelContato(txtTelContato.getText().toString());
				getNegCliente().setExisteAlteracao(alterado);						
	
				// perManutencaoCliente is created in doIniciarView, so this needs onCreate to have
				// run.
				if (perManutencaoCliente.doAtualizarCliente(getNegCliente())) {
					srvFuncoes.mensagem(this, "Aviso", "Registro salvo com sucesso!", "OK");
				} else {
					srvFuncoes.mensagem(this, "Aviso", "Falha ao salvar registro!", "OK");
				}
			}
			// Images are cleared after any attempt with a client selected, whether or not the save
			// succeeded.
			doDesabilitaReferenciasImagens();
		} else {
			srvFuncoes.mensagem(this, "Aviso", "Selecione um cliente!", "OK");
		}
	}
	
	/**
	 * Returns true on every branch. Its effect is that a client of tipo J with an empty state
	 * registration gets ISENTO written into the field before doSalvar reads it.
	 */
	private boolean doValidaInscricao(){
		if (getNegCliente().getTipo().equals("F")) {
			return true;
		} else if (getNegCliente().getTipo().equals("J")) {
			if (edtInscricao.getText().toString().equals("")){
				edtInscricao.setText("ISENTO");
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	private void setRamoDeAtividade() {
		if (getNegCliente() != null) {
			// Id 0 is treated as no activity type and leaves the spinner alone. The loop stops
			// after the first match by pushing x to the item count.
			if (getNegCliente().getIdRamoDeAtividade() != 0 && spnRamoDeAtividade.getAdapter() != null) {
				for (int x=0; x < spnRamoDeAtividade.getAdapter().getCount(); x++) {
					NegGenerica negGenerica = (NegGenerica) spnRamoDeAtividade.getAdapter().getItem(x);
					if (negGenerica.getId() == getNegCliente().getIdRamoDeAtividade()) {
						srvFuncoes.setSpinnerSelection(spnRamoDeAtividade, x);
						x = spnRamoDeAtividade.getAdapter().getCount();
					}
				}
			}
		}
	}
	
	/**
	 * Turns an empty string into the placeholder vazio, which doSalvar strips again when comparing
	 * phones.
	 */
	private String doValidarCampo(String campo) {
		if (campo.length() != 0 && campo != null) {
			return campo;
		} else {
			return "vazio";
		}
	}

	/**
	 * Clearing first drops the previous client, so getNegCliente is null until the chosen item is
	 * set.
	 */
	private void doSelecionarRegistro(AdapterView<?> adapter, int position) {
		doLimparControles();
		if(position > -1) {
			setNegCliente((NegCliente) adapter.getItemAtPosition(position));
			setComponentes();
		}
	}

	/**
	 * Order matters. The persistence object and image list must exist before doGerenciarOrigem may
	 * fill fields, and the contact-type adapter must exist before setPosicaoTipoContato selects in
	 * it.
	 */
	private void doIniciarView() {
		perManutencaoCliente = new PerManutencaoCliente(this);
		listaImagens = new ArrayList<Uri>();
		getListaDeRamoAtvidade();
		getListaDeTipoDeContato();
		doGerenciarOrigem();
		setPosicaoTipoContato();
	}

	/**
	 * If a client is held on entry, the spinner is locked and the fields show that client.
	 * Otherwise the user picks from the route's clients.
	 */
	private void doGerenciarOrigem() {
		if (isOrigemAtender()) {
			spnCliente.setEnabled(false);
			getDadosDoCliente();
			origemAtender = true;
		}  else {
			getListaDeClientes();
		}
		setTitle("Manutenção de Cadastros");
	}
	
	private void getListaDeRamoAtvidade() {
		try {
			PerPreCadastro perPreCadastro = new PerPreCadastro(this);
			List<NegGenerica> lista = null;		
			// A null or empty result leaves the spinner without an adapter, which
			// setRamoDeAtividade checks for. Exceptions are swallowed and the spinner keeps its
			// previous state.
			lista = perPreCadastro.getListaDeGenericas(getNegRota(), "10");
			
			if (lista != null && lista.size() > 0) {
				SpinnerAdapterPadrao<NegGenerica> adapter = new SpinnerAdapterPadrao<NegGenerica>(this, lista, false);
				spnRamoDeAtividade.setAdapter(adapter);
			} else {
				spnRamoDeAtividade.setAdapter(null);
			}
		} catch (Exception err) {
		}
	}
	
	private void getDadosDoCliente() {
		List<NegCliente> lista = null;
		// The result fills the locked spinner, but the fields are filled from the held client, not
		// from this list.
		lista = perManutencaoCliente.getListaDeClientes(getNegCliente());
		
		if (lista != null && lista.size() > 0) {
			SpinnerAdapterPadrao<NegCliente> adapter = new SpinnerAdapterPadrao<NegCliente>(this, lista, false);
			spnCliente.setAdapter(adapter);
			setComponentes();
			doBloquearCamposNaoEditaveis();
		} else {
			spnCliente.setAdapter(null);
		}
	}

	/**
	 * Any failure while loading is swallowed and leaves the spinner unchanged.
	 */
	private void getListaDeClientes() {
		try {
			List<NegCliente> lista = null;		
			lista = perManutencaoCliente.getListaDeClientes(getNegRota());
			if (lista != null && lista.size() > 0) {
				SpinnerAdapterPadrao<NegCliente> adapter = new SpinnerAdapterPadrao<NegCliente>(this, lista, true);
				spnCliente.setAdapter(adapter);
			} else {
				spnCliente.setAdapter(null);
			}
		} catch (Exception err) {
		}
	}
	
	/**
	 * Drops the client and empties the form. The birth-date picker is set to today, with the month
	 * lowered by one for DatePicker's zero-based months.
	 */
	private void doLimparControles() {
		setNegCliente(null);
		dpiNascimentoContato.init(Integer.parseInt(srvFuncoes.retornarDataAnoAtual()), Integer.parseInt(srvFuncoes.retornarDataMesAtual()) - 1, Integer.parseInt(srvFuncoes.retornarDataDiaAtual()), null);
		edtNomeFantasia.setText("");
		edtRazaoSocial.setText("");
		edtCnpj.setText("");
		edtEndereco.setText("");
		edtBairro.setText("");
		edtUf.setText("");
		edtCidade.setText("");
		edtMascaraTelefone1.setText("");
		edtMascaraTelefone2.setText("");
		edtPontoDeReferencia.setText("");
		edtContato.setText("");
		edtEmailContato.setText("");
		edtEmailNfe.setText("");
		edtInscricao.setText("");
		edtCep.setText("");
		
		ckbSegunda.setChecked(false);
		ckbTerca.setChecked(false);
		ckbQuarta.setChecked(false);
		ckbQuinta.setChecked(false);
		ckbSexta.setChecked(false);
		ckbSabado.setChecked(false);
		ckbDomingo.setChecked(false);
		
		doDesabilitaReferenciasImagens();
		doBloquearCamposNaoEditaveis();
	}
	
	/**
	 * Identity and address fields and the visit-day boxes are disabled, and the contact fields
	 * listed here are enabled. Fields not named here keep their layout state.
	 */
	private void doBloquearCamposNaoEditaveis() {
		edtNomeFantasia.setEnabled(true);
		edtRazaoSocial.setEnabled(false);
		edtCnpj.setEnabled(false);
		edtEndereco.setEnabled(false);
		edtBairro.setEnabled(false);
		edtUf.setEnabled(false);
		edtCidade.setEnabled(false);
		edtMascaraTelefone1.setEnabled(true);
		edtMascaraTelefone2.setEnabled(true);
		edtContato.setEnabled(true);
		edtPontoDeReferencia.setEnabled(true);
		edtEmailContato.setEnabled(true);		

		ckbSegunda.setEnabled(false);
		ckbTerca.setEnabled(false);
		ckbQuarta.setEnabled(false);
		ckbQuinta.setEnabled(false);
		ckbSexta.setEnabled(false);
		ckbSabado.setEnabled(false);
		ckbDomingo.setEnabled(false);
	}
	
	/**
	 * Fills the controls from the held client and does nothing when none is set.
	 */
	private void setComponentes() {
		if(getNegCliente() != null) {
			setEditTexts();
			setCheckBoxes();
			setRamoDeAtividade();
			setPosicaoTipoContato();
			edtNomeFantasia.requestFocus();
		}
	}
	
	private void setEditTexts() {
		// Any exception, such as a birth date without two slashes, silently stops the filling at
		// that point; fields set earlier stay filled.
		try {
			edtNomeFantasia.setText(getNegCliente().getNomeFantasia());
			edtRazaoSocial.setText(getNegCliente().getRazaoSocial());
			edtCnpj.setText(getNegCliente().getCnpj());
			edtEndereco.setText(getNegCliente().getEndereco());
			edtBairro.setText(getNegCliente().getBairro());
			edtUf.setText(getNegCliente().getUf());
			edtCidade.setText(getNegCliente().getMunicipio());
			edtMascaraTelefone1.setText(getNegCliente().getFone());
			edtMascaraTelefone2.setText(getNegCliente().getFone2());
			edtContato.setText(getNegCliente().getContato());
			edtPontoDeReferencia.setText(getNegCliente().getPontoDeReferencia());
			edtEmailContato.setText(getNegCliente().getEmailContato());
			edtEmailNfe.setText(getNegCliente().getEmailNfe());
			edtInscricao.setText(getNegCliente().getInscricaoEstadual());
			edtCep.setText(getNegCliente().getCep());
			txtTelContato.setText(getNegCliente().getTelContato());
			// Expects the stored date as day/month/year and subtracts 1 from the month for
			// DatePicker.
			dpiNascimentoContato.init(Integer.parseInt(getNegCliente().getNascimentoContato().split("/")[2]), Integer.parseInt(getNegCliente().getNascimentoContato().split("/")[1]) - 1,
					Integer.parseInt(getNegCliente().getNascimentoContato().split("/")[0]), null);
		} catch (Exception err) {}
	}
	
	private void setCheckBoxes() {
		try {
			// Each letter found in the visit-book string ticks one day, A for Monday through G for
			// Sunday; ACE ticks Monday, Wednesday and Friday. Boxes are only ever checked here, so
			// they rely on doLimparControles having unchecked them.
			String livroDeVisita = getNegCliente().getLivroDeVisita();
			
			if (livroDeVisita.contains("A")) {
				ckbSegunda.setChecked(true);
				ckbSegunda.setSelected(true);
			}
			
			if (livroDeVisita.contains("B")) {
				ckbTerca.setChecked(true);
				ckbTerca.setSelected(true);
			}
			
			if (livroDeVisita.contains("C")) {
				ckbQuarta.setChecked(true);
				ckbQuarta.setSelected(true);
			}
			
			if (livroDeVisita.contains("D")) {
				ckbQuinta.setChecked(true);
				ckbQuinta.setSelected(true);
			}
			
			if (livroDeVisita.contains("E")) {
				ckbSexta.setChecked(true);
				ckbSexta.setSelected(true);
			}
			
			if (livroDeVisita.contains("F")) {
				ckbSabado.setChecked(true);
				ckbSabado.setSelected(true);
			}
			
			if (livroDeVisita.contains("G")) {
				ckbDomingo.setChecked(true);
				ckbDomingo.setSelected(true);
			}
		} catch (Exception err) {}
	}
	
	/**
	 * True when a client is already held, which at creation time means the view was opened for one
	 * client.
	 */
	private boolean isOrigemAtender() {
		return (getNegCliente() != null);
	}
	
	/**
	 * Opens the map only if ColetaPosicao reports success. It shares the client through the static
	 * AtendimentoCliente.negCliente and passes coordinates read from LocationRequestService.
	 */
	private void doColetarPosicao() {
		ColetaPosicao coletaPosicao = new ColetaPosicao(this, getNegRota(), getNegCliente());
		if (coletaPosicao.doColetarPosicao()) {
			AtendimentoCliente.negCliente = getNegCliente();
			startActivity(new Intent(this, MapaColetaView.class).putExtra("latitude", LocationRequestService.latitude).putExtra("longitude", LocationRequestService.longitude));
		}
	}
	
	/**
	 * Rebuilds the menu each time; items use the shared ids so onMenuItemClick can dispatch them.
	 */
	public void showPopUp(View v) {
		android.widget.PopupMenu menu = new android.widget.PopupMenu(this, v);
		menu.setOnMenuItemClickListener(this);
		menu.getMenu().clear();
		menu.getMenu().add(1, COLETARPOSICAO, 0, "Coletar Posição");
		menu.getMenu().add(1, SALVAR, 0, "Salvar").setIcon(R.drawable.mnudetalhar);
		menu.show();	
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case COLETARPOSICAO:
			doColetarPosicao();
			break;
		case SALVAR:
			doSalvar();
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones it handled.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, COLETARPOSICAO, 0, "Coletar Posição");
		menu.add(1, SALVAR, 0, "Salvar").setIcon(R.drawable.mnudetalhar);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected (int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case COLETARPOSICAO:
			doColetarPosicao();
			break;
		case SALVAR:
			doSalvar();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Resets the numbering to 1 and empties the carousel; photo files already written stay on
	 * storage.
	 */
	private void doDesabilitaReferenciasImagens() {
		countFoto = 1;
		listaImagens.clear();
		carouselView.setPageCount(listaImagens.size());
	}
	
	@Override
	public void onBackPressed() {
		// Clears the held client first. The next screen is chosen from origemAtender, since
		// isOrigemAtender would now return false.
		setNegCliente(null);
		if(origemAtender) {
			startActivity(new Intent(this, AtenderView.class));
			doDesabilitaReferenciasImagens();
			finish();
		} else {
			startActivity(new Intent(this, MenuCadastrosView.class));
			doDesabilitaReferenciasImagens();
			finish();
		}
	}
}
