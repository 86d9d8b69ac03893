/*
 * Lets the user drag a marker to a client's position and, when leaving the screen, choose whether
 * to save it. The client comes from the static AtendimentoCliente.negCliente, whose names and
 * address fill the header, and the starting point comes from the latitude and longitude extras.
 * Once the map is ready, setMarkMap centers the map on that point and places a single draggable
 * marker, and each drag end updates position. Back opens a confirmation dialog: yes queues a sync
 * record with the new point, may update the stored client, and finishes, while no only finishes.
 */
package br.com.zallaza.sfvandroid.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import br.com.zallaza.sfvandroid.classe.AtendimentoCliente;
import br.com.zallaza.sfvandroid.negocio.NegSincronia;
import br.com.zallaza.sfvandroid.persistencia.PerManutencaoCliente;
import br.com.zallaza.sfvandroid.persistencia.PerPadrao;
import br.com.zallaza.sfvandroid.persistencia.PerSincronia;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapaColetaView extends FragmentActivity implements
		OnMapReadyCallback {

	private GoogleMap cmap;
	private double longitude;
	private double latitude;
	/**
	 * Current marker location: set to the starting point in setMarkMap, replaced on each drag end,
	 * and read when saving.
	 */
	private LatLng position;
	
	TextView tvNomeFantasia;
	TextView tvRazaoSocial;
	TextView tvEndereco;
	
	LinearLayout linearlaydados;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.laymapacoleta);

		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));
		
		linearlaydados = (LinearLayout) findViewById(R.id.linearlaydados);
		tvNomeFantasia = (TextView) findViewById(R.id.tvNomeFantasia);
		tvRazaoSocial = (TextView) findViewById(R.id.tvRazaoSocial);
		tvEndereco = (TextView) findViewById(R.id.tvEndereco);
		
		linearlaydados.setBackgroundColor(Color.parseColor("#A9A9A9"));
		

		// The callback arrives after onCreate returns, so the extras read below are already set
		// when setMarkMap uses them.
		mapFragment.getMapAsync(this);

		Intent it = getIntent();
		
		tvNomeFantasia.setText("Nome Fantasia: " + AtendimentoCliente.negCliente.getNomeFantasia());
		tvRazaoSocial.setText("Razão Social: " + AtendimentoCliente.negCliente.getRazaoSocial());
		tvEndereco.setText("Endereço: " + AtendimentoCliente.negCliente.getEndereco());
		tvEndereco.setTextColor(Color.RED);
		
		tvNomeFantasia.setBackgroundColor(Color.parseColor("#DCDCDC"));
		tvRazaoSocial.setBackgroundColor(Color.parseColor("#DCDCDC"));
		tvEndereco.setBackgroundColor(Color.parseColor("#DCDCDC"));

		// Missing extras default to 0.0, which places the marker at 0,0.
		latitude = it.getDoubleExtra("latitude", 0.0);
		longitude = it.getDoubleExtra("longitude", 0.0);
		
	}

	protected void setMarkMap() {

		// Removes earlier markers so only one draggable marker exists.
		cmap.clear();

		// A tap only pans the camera; it does not move the marker.
		cmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			public void onMapClick(LatLng latLng) {
				cmap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
			}
		});
		
		//Controla o marcado, para que se possam arrastar e alterar sua posição
		cmap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			
			@Override
			public void onMarkerDragStart(Marker arg0) {
			}
			
			@Override
			public void onMarkerDragEnd(Marker arg0) {
				Log.d("System out", "onMarkerDragEnd...");
				
				// Only the final drop position is kept; intermediate drag events do nothing.
				position = arg0.getPosition();
				cmap.animateCamera(CameraUpdateFactory.newLatLng(arg0.getPosition()));
			}
			
			@Override
			public void onMarkerDrag(Marker arg0) {
			}
		});
		
		

		position = new LatLng(latitude, longitude);
		cmap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15F));
		
		cmap.addMarker(new MarkerOptions().position(position).icon(
				BitmapDescriptorFactory
						.fromResource(R.drawable.male_grey)).draggable(true));

	}

	private void doColetarPosicaoOffLine() {
		
		PerSincronia perSincronia = new PerSincronia(this);

		try {
			
			// The payload is semicolon-separated: company CNPJ, route id, client id, latitude,
			// longitude, for example "X;12;345;-23.5;-46.6".
			String linha = AtendimentoCliente.negCliente.getNegRota()
					.getNegEmpresa().getCnpj() + ";"
					+ AtendimentoCliente.negCliente.getNegRota().getId()
					+ ";" + AtendimentoCliente.negCliente.getId()+ ";"
					+ position.latitude + ";" + position.longitude;

			NegSincronia negSincronia = new NegSincronia();
			negSincronia.setIdObjeto(1);
			negSincronia.setWsString(linha);
			negSincronia.setNegRota(AtendimentoCliente.negCliente.getNegRota());
			negSincronia
					.setLabel(AtendimentoCliente.negCliente.getNomeFantasia());
			negSincronia.setIdCliente(AtendimentoCliente.negCliente.getId());
			negSincronia.setIdTipoObjeto(3);
			// The record is inserted before any client change, so the new point is queued even
			// when the client already had coordinates.
			perSincronia.doInserir(negSincronia);

			AtendimentoCliente.negCliente.setNegRota(AtendimentoCliente.negCliente.getNegRota());
			
			// The client is marked '-' only when all of these hold: the route blocks service
			// without coordinates, the client has no coordinates (both 0), and it has no
			// positivado mark. This must run before the block below, which fills the coordinates
			// in so they are no longer 0.
			if ((AtendimentoCliente.negCliente.getNegRota().getBloqueiaAtendimentoSemCoordenada() == 1)
					&& ( AtendimentoCliente.negCliente.getLatitude()==0)
					&& (AtendimentoCliente.negCliente.getLongitude()==0)
					&& (AtendimentoCliente.negCliente.getPositivado().equals(""))) {
				setMarcarClienteComoNaoPositivado();
			}



			// Only a client with no coordinates (both 0) gets the new point saved locally and
			// copied to its route. One that already has coordinates keeps them, and only the sync
			// record carries the change.
			if (( AtendimentoCliente.negCliente.getLatitude()==0) && (AtendimentoCliente.negCliente.getLongitude()==0)) {
				AtendimentoCliente.negCliente.setLatitude(position.latitude);
				AtendimentoCliente.negCliente.setLongitude(position.longitude);


				PerManutencaoCliente perManutencaoCliente = new PerManutencaoCliente(this);
				perManutencaoCliente.setCoordenadasCliente(AtendimentoCliente.negCliente);

				AtendimentoCliente.negCliente.getNegRota().setLatitude(position.latitude);
				AtendimentoCliente.negCliente.getNegRota().setLongitude(position.longitude);

			}

			// Shown only when every step above succeeded; any exception skips it with no message.
			Toast.makeText(this, "Nova posição salva com sucesso!!",
					Toast.LENGTH_LONG).show();

		} catch (Exception e) {

		}
	}

	public void setMarcarClienteComoNaoPositivado() {
		try {

			// Builds an UPDATE that matches company id, route id and client id with LIKE, with the
			// values concatenated into the SQL text.
			StringBuilder sql = new StringBuilder();
			PerPadrao perPadrao = new PerPadrao(this);

			sql.delete(0, sql.length());
			sql
					.append("UPDATE CLIENTES"
							+ " SET "
							+ "  POSITIVADO"
							+ " = '-'"
							+ " WHERE "
							+ "     EMP_ID"
							+ "  LIKE '"
							+ AtendimentoCliente.negCliente.getNegRota()
									.getNegEmpresa().getId() + "'"
							+ " AND ROTA    LIKE '"+ AtendimentoCliente.negCliente.getNegRota().getId()+"'"
							+ " AND _id     LIKE '"+ AtendimentoCliente.negCliente.getId()+"'");

			perPadrao.doExecutarSqlPadrao(sql.toString());

		} catch (Exception e) {

		}

	}

	public void onMapReady(GoogleMap map) {
		cmap = map;
		// Drawing needs the map, so it starts only from this callback.
		setMarkMap();
	}

	/**
	 * Both answers finish the activity, and yes saves first. Because the dialog is cancelable,
	 * dismissing it keeps the screen open.
	 */
	private void doAlteracaoContato() {
		AlertDialog.Builder alerta = new AlertDialog.Builder(this);
		alerta.setCancelable(true);
		alerta.setTitle("Atenção!!");
		alerta.setIcon(R.drawable.iconlogo);
		alerta.setMessage("Deseja salvar a nova posição?");

		alerta.setPositiveButton("Sim",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						doColetarPosicaoOffLine();
						MapaColetaView.this.finish();
					}
				});

		alerta.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MapaColetaView.this.finish();
					}
				});

		alerta.show();
	}

	/**
	 * Default back handling is replaced, so leaving this screen by back always goes through the
	 * save dialog.
	 */
	public void onBackPressed() {
		doAlteracaoContato();
	}
}
