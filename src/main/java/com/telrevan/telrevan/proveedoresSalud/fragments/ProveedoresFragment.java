/*
 * Loads the provider list for the current user and shows it in a RecyclerView, or shows a popup
 * when the list is empty or the request fails. The isSalud argument picks one of two Retrofit
 * endpoints on IProveedores. Both endpoints receive the user's cedula from preferences, and the
 * raw body is parsed by IProveedores.RProveedoresNuevo. The pending call is kept so that
 * onDestroyView can cancel it, and the error popup can retry the request or ask the host, through
 * OnProveedoresEventsListener, to go back.
 */
package com.telrevan.telrevan.proveedoresSalud.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.proveedoresSalud.adapters.ProveedoresNuevoAdapter;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit.IProveedores;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProveedoresFragment extends Fragment {

	private static final String TAG = "ProveedoresFragment";
	private RecyclerView rclrProveedores;
	private ProgressBar prgProveedores;
	/**
	 * False when no arguments are given, which selects the vehicle endpoint.
	 */
	private boolean isSalud;
	/**
	 * Holds only the most recent request; a retry overwrites it, so onDestroyView cancels that
	 * latest call.
	 */
	private Call<ResponseBody> callProveedores;
	private OnProveedoresEventsListener onProveedoresEventsListener;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//OBtenemos los parametros
		Bundle extras = getArguments();
		if(extras != null){
			isSalud = extras.getBoolean("isSalud", false);
		}
	}

	@Nullable
	@Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_proveedores, container, false);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		prgProveedores = view.findViewById(R.id.prg_proveedores);
		rclrProveedores = view.findViewById(R.id.rclr_proveedores);
	}

	/**
	 * The request starts here, once onViewCreated has bound the progress bar and list that its
	 * callbacks update.
	 */
	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//obtenemos la informacion de los proveedores
		getProveedores(isSalud);
	}

	/**
	 * Cancelling before the view is torn down keeps the callbacks from updating destroyed views;
	 * the cancelled call ends in onFailure, which ignores it.
	 */
	@Override public void onDestroyView() {
		if(callProveedores != null){
			callProveedores.cancel();
		}
		super.onDestroyView();
	}

	/**
	 * Obtiene los proveedores
	 * @param isSalud True si es salud, false si no lo es
	 */
	private void getProveedores(boolean isSalud){
		if(getActivity() == null){return;}

		//obtenemos la cedula del usuario
		String cc = Utils.getCedulaFromPreferences(getActivity());

		//Lanzamos la busqueda usando el metodo correspondiente
		IProveedores proveedores = TelrevanApplication.getApplication().getRestAdapter().create(IProveedores.class);
		// Both endpoints take the same cedula and return the same body shape, so one callback
		// handles either.
		if(isSalud){
			callProveedores = proveedores.getProveedoresSalud(cc);
		}else{
			callProveedores = proveedores.getProveedoresVehiculo(cc);
		}
		// Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
		// so they may touch views directly.
		callProveedores.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				//verificamos que sea valida esta respuesta
				if(response.isSuccessful()){
					//obtenemos el cuerpo de la respuesta
					ResponseBody respBody = response.body();
					if(respBody != null){
						//inicializamos el r response proveedores
						IProveedores.RProveedoresNuevo rProv = new IProveedores.RProveedoresNuevo(respBody);
						// A parsed success with an empty list shows the no-data popup, a non-empty
						// list is drawn, and a failure flag shows the connection error.
						if(rProv.isSuccess()){
							if(rProv.getProveedores().isEmpty()){
								mostrarMensajeNoHayDatos();
							}else{
								dibujarProveedores(rProv.getProveedores());
							}
						}else{
								Log.e(TAG, "respbody not success");
								mostrarMensajeDeError();
						}

					}else{
						Log.e(TAG, "respbody es null");
						mostrarMensajeDeError();
					}
				}else{
					Log.e(TAG, "resp not successful");
					mostrarMensajeDeError();
				}
			}
			@Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				t.printStackTrace();
				// Cancellation comes from onDestroyView, so no popup is shown for a fragment whose
				// view is gone.
				if (call.isCanceled()) {
					// La comunicación se canceló intencionalmente
				} else {
					mostrarMensajeDeError();
				}
			}
		});
	}

	/**
	 * Dibuja los proveedores en el recycler view
	 * @param proveedores Coleccion de proveedores
	 */
	private void dibujarProveedores(List<ItemProveedores> proveedores){
		// The response may arrive after the fragment is detached; the guard then skips all view
		// work.
		if(getActivity() == null){return;}
		prgProveedores.setVisibility(View.GONE);
		//creamos e iniciamos el adapter para proveedores
		ProveedoresNuevoAdapter adapter = new ProveedoresNuevoAdapter(proveedores);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
				RecyclerView.VERTICAL, false);
		rclrProveedores.setLayoutManager(linearLayoutManager);
		rclrProveedores.setAdapter(adapter);
	}

	private void mostrarMensajeNoHayDatos(){
		mostrarMensaje("Datos no encontrados", true);
	}

	private void mostrarMensajeDeError() {
		mostrarMensaje(InfoMessageUtils.ERROR_CONEXION, false);
	}

	/**
	 * Hides the progress bar and shows a popup; isSinDatos tells InfoMessageUtils whether the
	 * popup reports missing data or a connection error. Cancel asks the host to go back, retry
	 * starts a new request with the same isSalud, and OK does nothing.
	 */
	private void mostrarMensaje(String mensaje, boolean isSinDatos) {
		if(getActivity() == null){return;}

		//Ocultamos el progress y mostramos el popup
		prgProveedores.setVisibility(View.GONE);
		InfoMessageUtils.showPopupError(getActivity(), InfoMessageUtils.ATENCION, mensaje,
				isSinDatos,
				new InfoMessageUtils.OnMessageButtonClickedListener() {
					@Override public void onCancel() {
						//Damos regresar al listener
						if(onProveedoresEventsListener != null){
							onProveedoresEventsListener.onDarBack();
						}
					}

					@Override public void onReintentar() {
						//Intentamos nuevamente
						getProveedores(isSalud);
					}

					@Override public void onOk() {
						//No realiza ninguna acción
					}
				});
	}

	public void setOnProveedoresEventsListener(OnProveedoresEventsListener onProveedoresEventsListener) {
		this.onProveedoresEventsListener = onProveedoresEventsListener;
	}

	/**
	 * The host implements this interface to leave the screen when the user cancels the error
	 * popup.
	 */
	public interface OnProveedoresEventsListener{
		void onDarBack();
	}
}
