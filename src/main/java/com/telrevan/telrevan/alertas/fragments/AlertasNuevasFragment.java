/*
 * Shows a menu of four option tiles and routes each tap: two go to a host listener, one opens a
 * fixed web address in an external viewer, and one opens a popup activity that collects a
 * suggestion. The popup is started for a result. onActivityResult reads the returned option and
 * string array and then calls either the health quote request or the comment sender, and each
 * reports success or failure with a dialog. Tiles that are disabled on tap are re-enabled when the
 * popup returns, or in onResume for the web tile. Two boolean flags gate the comment and web
 * actions, and they are set back to true whenever a request starts or a message dialog opens.
 */
package com.telrevan.telrevan.alertas.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.PopupActivity;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.planesSalud.interfacesRetrofit.IPlanesSalud;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.NetworkUtils;
import com.telrevan.telrevan.utils.Utils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlertasNuevasFragment extends Fragment {
    /**
     * Navigation requests handed to the host, which decides which screen to show.
     */
    public interface OnAlertaNuevaSeleccionadaListener {
        void onPreguntasFrecuentesPressed();
        void onContactanosPressed();
        void onAlertasPressed();
    }

    /**
     * Marks the popup's result in onActivityResult; results with other request codes are ignored
     * there.
     */
    private static final int POPUP_REQUEST = 2233;

    /**
     * Kept as fields because their enabled state is changed again in onResume and
     * onActivityResult.
     */
    private LinearLayout Sugerencia;
    private LinearLayout Seguro;
    /**
     * Gate for opening the suggestion popup, set back to true when a send starts or a message
     * dialog appears.
     */
    private boolean sePuedeEnviarComentario = true;
    /**
     * Gate for opening the web page, reset to true in the same places as the comment flag.
     */
    private boolean sePuedeCotizar = true;
    private OnAlertaNuevaSeleccionadaListener onAlertaNuevaSeleccionadaListener;

    public AlertasNuevasFragment(){
        //constructor obligatorio
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alertas_nuevas, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Seguro = view.findViewById(R.id.layout_cotizar);
        Sugerencia = view.findViewById(R.id.layout_sugerencia);

        ImageView imageView;

        // Only this tile's icon is set in code; its texts are left as the layout defines them.
        imageView = Seguro.findViewById(R.id.img_opcion);
        imageView.setImageResource(R.drawable.ic_asershop2);

        //preguntas frecuentes
        View preguntasFrecuentes = view.findViewById(R.id.layout_preguntas_frecuentes);

        // Each included tile shares one layout with img_opcion, txt_titulo_opcion and txt_cotizar,
        // so the same lookups are repeated on each tile's root to fill in its own content.
        TextView txtCotizar = preguntasFrecuentes.findViewById(R.id.txt_cotizar);
        TextView txtTituloOpcion = preguntasFrecuentes.findViewById(R.id.txt_titulo_opcion);
        imageView = preguntasFrecuentes.findViewById(R.id.img_opcion);

        imageView.setImageResource(R.drawable.preguntas_frecuentes);
        txtCotizar.setText("VER PREGUNTAS");
        txtTituloOpcion.setText("Preguntas frecuentes");

        //ultimas alertas
        View ultimasAlertas = view.findViewById(R.id.layout_alertas);

        txtCotizar = ultimasAlertas.findViewById(R.id.txt_cotizar);
        txtTituloOpcion = ultimasAlertas.findViewById(R.id.txt_titulo_opcion);
        imageView = ultimasAlertas.findViewById(R.id.img_opcion);

        imageView.setImageResource(R.drawable.alarmas);
        txtCotizar.setText("VER ÚLTIMAS ALERTAS");
        txtTituloOpcion.setText("Alertas");

        
        Sugerencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the popup opens so a second tap cannot start another popup;
                // onActivityResult re-enables it.
                Sugerencia.setEnabled(false);
                onEscribeComentario();
            }
        });

        Seguro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled against double taps while the external viewer opens; onResume
                // re-enables it when the user returns.
                Seguro.setEnabled(false);
                onCotizaSeguro();
            }
        });

        preguntasFrecuentes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener the tap does nothing.
                if(onAlertaNuevaSeleccionadaListener!=null){
                    onAlertaNuevaSeleccionadaListener.onPreguntasFrecuentesPressed();
                }
            }
        });

        ultimasAlertas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAlertaNuevaSeleccionadaListener!=null){
                    onAlertaNuevaSeleccionadaListener.onAlertasPressed();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only Seguro is re-enabled here, because Sugerencia waits for the popup's result.
        Seguro.setEnabled(true);
    }

    private void cotizarPlanSalud(String comentarios, String opcImg){
        // Sends a health quote request using the names and identification stored in preferences
        // plus the comment and image option returned by the popup.
        if(getActivity()==null) return;

        sePuedeCotizar = true;

        String nombres   = Utils.getNombresFromPreferences(getActivity());
        String identificacion   = Utils.getCedulaFromPreferences(getActivity());


        TelrevanApplication.getApplication().getRestAdapter().create(IPlanesSalud.class).cotizarSalud(identificacion, nombres, opcImg, comentarios).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts as an error and is cleared only by a well-formed body with success true,
                // so HTTP errors, a null body, unreadable or malformed JSON and success false all
                // reach the single error branch below.
                boolean huboError = true;
                if(response.isSuccessful()){
                    ResponseBody responseBody = response.body();
                    if(responseBody!=null){
                        try {
                            String responseString = responseBody.string();
                            boolean success = new JSONObject(responseString).getBoolean("success");
                            if(success){
                                huboError = false;
                                mostrarPopup("exito");
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if(huboError){
                    mostrarMensajeErrorCotizacion(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures get the same error dialog as a rejected response.
                t.printStackTrace();
                mostrarMensajeErrorCotizacion(true);
            }
        });
    }
    
    private void mostrarMensajeErrorCotizacion(boolean bCerrarCuandoCierraMensaje){
        mostrarMensaje("Error al enviar la cotización", bCerrarCuandoCierraMensaje);
    }
    
    public void onEscribeComentario(){
        // Opens the suggestion popup through mostrarPopup, which starts it for a result.
        if(sePuedeEnviarComentario)
            mostrarPopup("enviarComentarios");
    }

    public void onCotizaSeguro(){
        // Opens the fixed address with ACTION_VIEW; an exception from startActivity, such as when
        // no app can handle the intent, is only logged.
        if(sePuedeCotizar){
            Uri uri = Uri.parse("https://shop.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void mostrarMensaje(String sMensaje, boolean cerrarActivity){
        // The flags are reopened before the dialog is built so the user can try again after an
        // error.
        if (getActivity()==null)return;

        sePuedeEnviarComentario = true;
        sePuedeCotizar = true;

        final Dialog popup_error_enviar = new Dialog(getActivity());
        // The no-title feature has to be requested before setContentView, as Android requires.
        popup_error_enviar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps do not close it; only the OK button
        // dismisses it.
        popup_error_enviar.setCancelable(false);
        popup_error_enviar.setContentView(R.layout.popup_error_enviar_cotizacion);
        // A transparent window background lets only the layout's own shape show; requireNonNull
        // fails at once if the dialog has no window.
        Objects.requireNonNull(popup_error_enviar.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtError = popup_error_enviar.findViewById(R.id.txt_error_msj);
        txtError.setText(sMensaje);


        LinearLayout btnOk = popup_error_enviar.findViewById(R.id.lyt_botonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup_error_enviar.dismiss();
            }
        });

        popup_error_enviar.show();
    }

    /**
     * Routes by option string: the two popup options start PopupActivity for a result, the two
     * success keys show their fixed messages, and any other string is passed to the two-argument
     * showEnvioExitoso.
     */
    private void mostrarPopup(String sOpcion){
        if(getActivity()==null) return;
        
        switch (sOpcion){
            case "cotizaSalud":
            case "enviarComentarios":
                Intent intent = new Intent(getActivity(), PopupActivity.class);
                intent.putExtra("opcion", sOpcion);
                // The suggestion type is SALUD for both popup options on this screen.
                intent.putExtra("tipoSugerencia", "SALUD");
                    // Started from the fragment so the result comes back to this fragment's
                    // onActivityResult with POPUP_REQUEST.
                    startActivityForResult(intent, POPUP_REQUEST);
                break;
            case "exito":
                InfoMessageUtils.showEnvioExitoso(getActivity());
                break;
            
            case "exitoComentario":
                InfoMessageUtils.showComentarioExitoso(getActivity());
                break;
            
            default:
                InfoMessageUtils.showEnvioExitoso(getActivity(),sOpcion);
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both tiles are re-enabled first for every result, so a cancelled popup also unlocks
        // them.
        Sugerencia.setEnabled(true);
        Seguro.setEnabled(true);

        // 0 is Activity.RESULT_CANCELED, and in that case nothing is sent.
        if(resultCode == 0)
            return;

        if(resultCode == Activity.RESULT_OK)
        {
            if(requestCode == POPUP_REQUEST && data != null)
            {
                // The popup returns its fields as one string array laid out by option: a quote
                // needs at least two entries (comment, image option) and comments need four
                // (phone, mail, names, comment).
                String[] campos = data.getStringArrayExtra("parametros");
                String opcion = data.getStringExtra("opcion");

                if(opcion != null){
                    switch (opcion){
                        case "cotizaSalud": {
                            cotizarPlanSalud(campos[0], campos[1]);
                             break;
                        }
                        case "enviarComentarios": {
                            // Reads the same extra again; its order of phone, mail, names and
                            // comment matches the parameters of enviarComentarios.
                            String[] parametros = data.getStringArrayExtra("parametros");
                            enviarComentarios(parametros[0], parametros[1], parametros[2], parametros[3]);
                            break;
                        }
                        
                    }
                }
            }
        }
    }
        
    /**
     * Sends the suggestion through NetworkUtils under the SALUD type, with the arguments reordered
     * to names, mail, phone and comment; the listener then shows the comment success message or
     * the suggestion error dialog.
     */
    private void enviarComentarios(String cel, String mail, String nombres, String comentario){
        if (getActivity()==null) return;

        sePuedeEnviarComentario = true;

        NetworkUtils.enviarComentarios(getActivity(), "SALUD", nombres, mail, cel, comentario, new NetworkUtils.OnSendCommentsEndListener() {
            @Override
            public void onSuccess(String responseMsj) {
                mostrarPopup("exitoComentario");
            }

            @Override
            public void onFailure() {
                mostrarMensajeErrorSugerencias(true);
            }
        });
    }
    
    /**
     * Same dialog as the quote error, with text specific to suggestions.
     */
    private void mostrarMensajeErrorSugerencias(boolean bCerrarCuandoCierraMensaje){
        mostrarMensaje("Error al enviar tu consulta o sugerencia", bCerrarCuandoCierraMensaje);
    }

    /**
     * The host must set this to receive the two navigation taps; until then they are ignored.
     */
    public void setOnAlertaNuevaSeleccionadaListener(OnAlertaNuevaSeleccionadaListener onAlertaNuevaSeleccionadaListener){
        this.onAlertaNuevaSeleccionadaListener = onAlertaNuevaSeleccionadaListener;
    }
}
