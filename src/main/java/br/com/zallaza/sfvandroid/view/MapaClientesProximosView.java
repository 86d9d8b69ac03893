/*
 * Shows a Google map of route clients lying within a chosen radius of the seller's current GPS
 * position, filtered by visit day and by client type. onCreate binds the seek bar and two
 * spinners, requests the map asynchronously, loads the company and route named by the idEmpresa
 * and idRota extras, and fills both spinners. Choosing a visit day reloads listaClientes through
 * PerMapa, while changing the radius or the type only redraws markers from the list already
 * loaded. setMarkMap draws only once both the map and a non-empty list exist, so whichever of
 * onMapReady or the list load comes last triggers drawing.
 */
package br.com.zallaza.sfvandroid.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import br.com.zallaza.sfvandroid.classe.DiaDeVisita;
import br.com.zallaza.sfvandroid.classe.SpinnerAdapterPadrao;
import br.com.zallaza.sfvandroid.negocio.NegCliente;
import br.com.zallaza.sfvandroid.negocio.NegEmpresa;
import br.com.zallaza.sfvandroid.negocio.NegRota;
import br.com.zallaza.sfvandroid.persistencia.PerMapa;
import br.com.zallaza.sfvandroid.servico.srvFuncoes;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapaClientesProximosView extends FragmentActivity implements
		OnMapReadyCallback {

	private NegEmpresa negEmpresa = null;
	private NegRota negRota = null;

	private Spinner spnDiaVisita;
	private Spinner spnTipoCliente;

	/**
	 * Clients of the route for the selected day; null until a day selection loads it, and every
	 * redraw reads from it.
	 */
	private List<NegCliente> listaClientes = null;

	private SeekBar skbRaio;

	/**
	 * Taken from the isVisitaDiaria extra, default false, and passed to PerMapa on each client
	 * load.
	 */
	private boolean isVisitaDiaria = false;

	private TextView txtRaio;
	private DiaDeVisita diaDeVisita = null;

	/**
	 * Null until onMapReady runs; setMarkMap returns early while it is null.
	 */
	private GoogleMap cmap;

	private int positionTipo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.laymapaclientesproximos);

		SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map));

		try {
			// Pauses the calling thread for one second before the map is requested; an
			// interruption is only printed.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		mapFragment.getMapAsync(this);

		skbRaio = (SeekBar) findViewById(R.id.skbRaio);
		txtRaio = (TextView) findViewById(R.id.txtRaio);

		spnDiaVisita = (Spinner) findViewById(R.id.spnDiaVisita);
		spnTipoCliente = (Spinner) findViewById(R.id.spnTipoCliente);

		// The radius starts at 500 and is compared directly with the distances returned by
		// srvFuncoes.getDistanciaCliente.
		skbRaio.setProgress(500);
		txtRaio.setText("Raio: " + skbRaio.getProgress() + "/"+ skbRaio.getMax());

		skbRaio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Last snapped value, kept so the label can show it once the user releases the bar.
			int progress = 0;
			public void onStopTrackingTouch(SeekBar seekBar) {
				txtRaio.setText("Raio: " + progress + "/" + seekBar.getMax());
				// Markers are redrawn only when the drag ends, not on every step.
				if (srvFuncoes.isListaPreenchida(listaClientes))
					setMarkMap();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				// Integer division truncates before Math.round sees the value, so the snap always
				// goes down: 537 / 50 = 10, times 50 gives 500.
				progresValue = Math.round(progresValue / 50) * 50;
				// Writing the snapped value back can fire this listener again, but a value already
				// a multiple of 50 maps to itself, so it stops there.
				seekBar.setProgress(progresValue);
				progress = progresValue;
			}
		});

		spnTipoCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long selected) {
				// Stored before the redraw so setMarkMap applies the new filter; no reload from
				// storage is needed.
				positionTipo = position;
				if (srvFuncoes.isListaPreenchida(listaClientes))
					setMarkMap();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		spnDiaVisita.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long selected) {
				doSelecionarDiaDeVisita(adapter, position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});

		PerMapa perMapa = new PerMapa(this);
		Intent it = getIntent();
		// The route lookup needs the company loaded just above, so the order of these two calls
		// matters.
		negEmpresa = perMapa.getEmpresaById(it.getStringExtra("idEmpresa"));
		negRota = perMapa.getRotaById(negEmpresa, it.getStringExtra("idRota"));

		isVisitaDiaria = it.getBooleanExtra("isVisitaDiaria", false);

		// Clients are not loaded here; they are loaded when a day gets selected in spnDiaVisita,
		// through its listener.
		doIniciar();

	}

	private void doIniciar() {
		doIniciaTipoCliente();
		getListaDiaVisita();
	}

	private void doIniciaTipoCliente() {
		List<String> lista = new ArrayList<String>();
		lista.add("Todos");
		lista.add("Positivados");
		lista.add("Pendentes");
		lista.add("Motivados");

		SpinnerAdapterPadrao<String> adapter = new SpinnerAdapterPadrao<String>(
				this, lista, false);
		spnTipoCliente.setAdapter(adapter);

		srvFuncoes.setSpinnerSelection(spnTipoCliente, 2); // Posição onde se encontra a opção PENDENTE
	}

	/**
	 * Loads only when both the route and a day are known; a non-empty result is drawn and an empty
	 * one clears the map. Any exception, including one from cmap still being null, ends the method
	 * with no further action.
	 */
	public void getListaDeClientes() {
		try {
			if (negRota != null && diaDeVisita != null) {
				PerMapa perMapa = new PerMapa(this);
				listaClientes = perMapa.getListaClientes(negRota, diaDeVisita,
						isVisitaDiaria);

				if (srvFuncoes.isListaPreenchida(listaClientes)) {
					setMarkMap();
				} else {
					cmap.clear();
				}
			}

		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void doSelecionarDiaDeVisita(AdapterView<?> adapter, int position) {
		try {
			// A position of -1 means nothing is selected, which clears the day so no load happens.
			if (position > -1) {
				diaDeVisita = (DiaDeVisita) spnDiaVisita
						.getItemAtPosition(position);
				if (diaDeVisita != null)
					getListaDeClientes();
			} else {
				diaDeVisita = null;
			}

		} catch (Exception e) {
			e.getMessage();
		}
	}

	private void setDiaVisitaHoje() {
		try {
			DiaDeVisita diaDeVisitaHoje = srvFuncoes.getDiaVisitaHoje();

			// Spinner positions are zero-based while day ids start one higher, so an id of 3
			// selects position 2; this holds when the day list is ordered by id starting at 1.
			int idDiaHoje = diaDeVisitaHoje.getId() - 1;
			srvFuncoes.setSpinnerSelection(spnDiaVisita, idDiaHoje);
		} catch (Exception e) {

		}
	}

	private void getListaDiaVisita() {
		try {
			SpinnerAdapterPadrao<DiaDeVisita> adapter = new SpinnerAdapterPadrao<DiaDeVisita>(
					this, srvFuncoes.getListaDeDiasDeVisita(false), false);
			spnDiaVisita.setAdapter(adapter);
			// Today's day is selected only after the adapter is set; any failure leaves the
			// spinner's default selection.
			setDiaVisitaHoje();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	protected void setMarkMap() {

		// Also guards calls from the listeners, which can fire before onMapReady.
		if (cmap == null)
			return;

		// Old markers are removed first so each redraw shows only the current radius and filter.
		cmap.clear();

		// A coordinate of exactly 0.0 on either axis counts as having no GPS fix, and the GPS
		// message is shown instead of markers.
		if (LocationRequestService.latitude != 0.0
				&& LocationRequestService.longitude != 0.0) {

			Boolean naoEncontrado = true;

			LatLng Posicao = null;
			LatLng Vendedor = null;

			int maisProximo = 0;

			double distanciaCliente = 0;

			double latitudeAtual = LocationRequestService.latitude;
			double longitudeAtual = LocationRequestService.longitude;

			for (int i = 0; i < listaClientes.size(); i++) {
				// Coordinates are turned into strings by concatenation with an empty string before
				// the distance call.
				distanciaCliente = srvFuncoes.getDistanciaCliente(""
						+ latitudeAtual, "" + longitudeAtual, ""
						+ listaClientes.get(i).getLatitude(), ""
						+ listaClientes.get(i).getLongitude());

				// A distance of 0 is skipped along with anything beyond the radius; only clients
				// that pass get their distance stored.
				if ((distanciaCliente != 0) && (distanciaCliente <= skbRaio.getProgress())) {
					listaClientes.get(i).setDistancia(distanciaCliente);
					Posicao = new LatLng(listaClientes.get(i).getLatitude(),
							listaClientes.get(i).getLongitude());
					// Marker color depends on the positivado value and the type filter: '+' draws
					// green for types 0 or 1, '-' draws red for 0 or 3, and '' draws grey for 0 or
					// 2. For example, type 2 with '+' adds no marker, and any other value never
					// draws.
					if ((listaClientes.get(i).getPositivado()
							.equals("+") && (positionTipo == 0 || positionTipo == 1))) {
						// Positivado
						cmap.addMarker(new MarkerOptions()
								.position(Posicao)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.male_green))
								.title(listaClientes.get(i).getId() + " - "
										+ listaClientes.get(i).getNomeFantasia())
								.snippet("Distância: " + srvFuncoes.formatarDecimal(distanciaCliente) + " Mts."));
						naoEncontrado = false;
					} else if ((listaClientes.get(i).getPositivado()
							.equals("-") && (positionTipo == 0 || positionTipo == 3))) {
						// Motivado
						cmap.addMarker(new MarkerOptions()
								.position(Posicao)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.male_red))
								.title(listaClientes.get(i).getId() + " - "
										+ listaClientes.get(i).getNomeFantasia())
								.snippet("Distância: " + srvFuncoes.formatarDecimal(distanciaCliente) + " Mts."));
						naoEncontrado = false;
					} else if ((listaClientes.get(i).getPositivado().equals("")) && (positionTipo == 0 || positionTipo == 2)) {
						cmap.addMarker(new MarkerOptions()
								.position(Posicao)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.male_grey))
								.title(listaClientes.get(i).getId() + " - "
										+ listaClientes.get(i).getNomeFantasia())
								.snippet("Distância: " + srvFuncoes.formatarDecimal(distanciaCliente) + " Mts."));
						naoEncontrado = false;
					}

					if (listaClientes.get(maisProximo).getDistancia() != 0) {
						if (listaClientes.get(i).getDistancia() < listaClientes
								.get(maisProximo).getDistancia())
							maisProximo = i;
					}
				}
			}

			// naoEncontrado stays true when no marker was added, even if clients inside the radius
			// were hidden by the type filter.
			if (naoEncontrado)
				srvFuncoes.mensagem(this, "Nenhum cliente encontrado dentro do raio selecionado!!");
			else {

				// The seller marker and the camera zoom to level 14 happen only when at least one
				// client marker was drawn.
				Vendedor = new LatLng(latitudeAtual, longitudeAtual);
				cmap.addMarker(new MarkerOptions()
						.position(Vendedor)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.motorcycle))
						.title("Vendedor").snippet("Localização Atual"));

				cmap.animateCamera(CameraUpdateFactory.newLatLngZoom(Vendedor,
						14F));

			}

		} else
			srvFuncoes.mensagem(this, "GPS Indisponível!!");

	}

	/**
	 * The map can become ready before or after the client list loads; drawing here covers the case
	 * where the list arrived first.
	 */
	public void onMapReady(GoogleMap map) {
		cmap = map;
		if (srvFuncoes.isListaPreenchida(listaClientes)) {
			setMarkMap();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always returns to MenuPrincipalView, started explicitly before this activity
		// finishes.
		startActivity(new Intent(this, MenuPrincipalView.class));
		finish();
		super.onBackPressed();
	}
}
