/*
 * Shows one provider, received as the Parcelable argument "proveedor", as a marker on a map with
 * an info popup whose call and navigate buttons are forwarded to an OnMapaEventListener. onCreate
 * parses the coordinates, onViewCreated binds the views and requests the map asynchronously,
 * onActivityCreated fills the popup, and onMapReady places the marker and camera. A position of
 * exactly 0,0 means no location: the map and the navigate button are hidden and a no-location text
 * and a placeholder view are shown instead. The MapView lifecycle calls are forwarded from the
 * fragment's own lifecycle methods.
 */
package com.telrevan.telrevan.proveedoresSalud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.R;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

public class MapaFragment extends Fragment implements OnMapReadyCallback {

	private static final String TAG = "MapaFragment";
	/**
	 * Stay 0 unless both strings parse, so 0,0 is the "no location" value checked in
	 * onViewCreated, setupInfoProv and the popup click.
	 */
	private double latitud = 0;
	private double longitud = 0;
	private MapView mapView;
	private TextView txtNombreProv, txtDistancia, txtDireccion, txtTelefonos, txtHorarios,
	txtNoUbicacion;
	private RelativeLayout popupInfoProv;
	private CardView crdLlamarProveedor, crdNavegarProveedor;
	private ItemProveedores proveedor;
	private Trace myTrace;
	private OnMapaEventListener onMapaEventListener;
	private View vDummyMapa;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		if(extras != null) {
			//recibo la informacion
			proveedor = extras.getParcelable("proveedor");
			if(proveedor != null){
				try {
					//Compruebo cual latitud y longitud tiene el proveedor
					if(Utils.isValidField(proveedor.getLatitud()) && Utils.isValidField(proveedor.getLongitud())){
						// Comma becomes dot because Double.parseDouble only accepts a dot, e.g. "
						// -78,4678 " -> -78.4678. Both are parsed before either is kept, so if
						// one fails to parse latitud and longitud both stay 0.
						double lat = Double.parseDouble(proveedor.getLatitud().trim().replace(",", "."));
						double lng = Double.parseDouble(proveedor.getLongitud().trim().replace(",", "."));
						latitud = lat;
						longitud = lng;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Nullable
	@Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mapa, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//iniciamos la referencia a todos los objetos de la UI.
		popupInfoProv = view.findViewById(R.id.popup_info_prov);
		crdLlamarProveedor = view.findViewById(R.id.crd_llamar_prov);
		crdNavegarProveedor = view.findViewById(R.id.crd_navegar_prov);
		mapView = view.findViewById(R.id.map);
		txtNombreProv = view.findViewById(R.id.txt_nombre_prov);
		txtDistancia = view.findViewById(R.id.txt_distancia);
		txtDireccion = view.findViewById(R.id.txt_direccion);
		txtTelefonos = view.findViewById(R.id.txt_telefonos);
		txtHorarios = view.findViewById(R.id.txt_horarios);
		txtNoUbicacion = view.findViewById(R.id.txt_no_ubicacion);
		vDummyMapa = view.findViewById(R.id.v_dummy_map);

		// Without an activity neither the map nor the visibility switch is set up.
		if(getActivity() != null){
			MapsInitializer.initialize(getActivity());
			// The MapView must receive onCreate before getMapAsync, and it receives the saved
			// state that onSaveInstanceState passed to it.
			mapView.onCreate(savedInstanceState);
			// onMapReady runs later, even when the map is then hidden because there is no
			// location.
			mapView.getMapAsync(this);

			//Compruebo que el proveedor no esta en 0,0
			if(latitud == 0 && longitud == 0){
				txtNoUbicacion.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
			}else{
				txtNoUbicacion.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs after onViewCreated, so the popup views are already bound when setupInfoProv fills
	 * them.
	 */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// The trace starts here and is stopped in onDetach; if creating it fails, myTrace
			// stays null and the later stop is caught there.
			myTrace = FirebasePerformance.getInstance().newTrace(TAG);
			myTrace.start();
		}catch (Exception e){
			e.printStackTrace();
		}

		//Mostramos la informacion del proveedor
		setupInfoProv(proveedor);

		//Enviamos analytics
		if(getActivity() != null){
			try {
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
				mFirebaseAnalytics
						.setCurrentScreen(getActivity(), TAG, this.getClass().getSimpleName());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the popup and registers its three click listeners again on each call, replacing the
	 * earlier ones. It is called from onActivityCreated and from every map or marker tap. The
	 * phone text joins the main and secondary numbers with one space, so "A" and "B" show as "A
	 * B".
	 */
	private void setupInfoProv(final ItemProveedores proveedor){
		popupInfoProv.setVisibility(View.VISIBLE);
		txtNombreProv.setText(proveedor.getNombre_proveedor());
		txtDistancia.setText(proveedor.getDistancia());
		String telStr = proveedor.getTelefonoprincipal() + " " + proveedor.getOtroscontactos();
		txtTelefonos.setText(telStr);
		txtDireccion.setText(proveedor.getDireccion());
		txtHorarios.setText(proveedor.getHorarios());

		popupInfoProv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the popup closes it only when there is a location, so without
				// coordinates the details stay visible, because nothing else is shown.
				if(latitud != 0 || longitud != 0) {
					popupInfoProv.setVisibility(View.GONE);
				}
			}
		});

		crdLlamarProveedor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so setOnMapaEventListener may be called
				// after the popup is set up.
				if(onMapaEventListener != null){
					onMapaEventListener.onMapaLlamarClicked(proveedor.getTelefonoprincipal());
				}
			}
		});

		crdNavegarProveedor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					if(onMapaEventListener != null){
						onMapaEventListener.onMapaNavegarClicked(latitud, longitud);
					}
			}
		});

		// Without coordinates the navigate action is removed and a placeholder view takes the
		// map's place.
		if(latitud == 0 && longitud == 0){
			//ocultamos el boton de navegar
			crdNavegarProveedor.setVisibility(View.GONE);
			vDummyMapa.setVisibility(View.VISIBLE);
		}else{
			crdNavegarProveedor.setVisibility(View.VISIBLE);
			vDummyMapa.setVisibility(View.GONE);
		}
	}

	/**
	 * Places a single marker at the parsed position and centers the camera there at zoom 15.
	 */
	@Override public void onMapReady(GoogleMap googleMap) {
		if(googleMap == null){return;}
		googleMap.addMarker(new MarkerOptions()
				.position(new com.google.android.gms.maps.model.LatLng(latitud, longitud))
				.title(proveedor.getNombre_proveedor())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.place_gps)));
		// Tapping anywhere on the map reopens the popup after it was dismissed.
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				setupInfoProv(proveedor);
			}
		});
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitud, longitud), 15f));
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override public boolean onMarkerClick(Marker marker) {
				setupInfoProv(proveedor);
				// Returning true consumes the tap, so the map's default marker handling does not
				// run and only the popup is shown.
				return true;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mapView != null){
			mapView.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mapView != null){
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		// Pause and stop reach the MapView before super, while start and resume reach it after
		// super, so the map runs only while the fragment does.
		if(mapView != null){
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		if(mapView != null){
			mapView.onStop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Only a NullPointerException from the map's teardown is caught; super.onDestroy still
		// runs afterward.
		if(mapView != null){
			//Se maneja un posible NullPointerException al destruir el mapa
			try {
				mapView.onDestroy();
			}catch (NullPointerException e){
				e.printStackTrace();
			}

		}

		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mapView != null){
			mapView.onLowMemory();
		}
	}

	@Override public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the MapView store its own state in the same Bundle it later receives in onCreate.
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override public void onDetach() {
		super.onDetach();
		try {
			myTrace.stop();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setOnMapaEventListener(OnMapaEventListener onMapaEventListener) {
		this.onMapaEventListener = onMapaEventListener;
	}

	/**
	 * The host implements this interface to place the call with the main phone number or to start
	 * navigation to the coordinates.
	 */
	public interface OnMapaEventListener{
		void onMapaLlamarClicked(String telefono);
		void onMapaNavegarClicked(double lat, double lng);
	}
}
