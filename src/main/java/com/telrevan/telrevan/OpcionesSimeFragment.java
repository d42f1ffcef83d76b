/*
 * Shows a menu of two cards, schedule appointments and scheduled appointments, whose taps pass the
 * prestador from the arguments bundle to an OnOpcionesSimeListener. onActivityCreated reveals the
 * layout directly. A separate chain talks to the SIME service through Retrofit: getTokenSime
 * fetches a token and stores it in preferences. validarTitularPacientes then reads that token back
 * to send the account holder and the dependents of every stored health plan, and a successful
 * validation reveals the layout. Any failure opens an error popup whose retry restarts the chain
 * at getTokenSime and whose cancel asks the listener to go back.
 */
package com.telrevan.telrevan;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.telrevan.telrevan.citas.entities.AseguradoraRequestSime;
import com.telrevan.telrevan.citas.entities.DependienteSime;
import com.telrevan.telrevan.citas.entities.PrestadorGoctors;
import com.telrevan.telrevan.citas.entities.TitularSime;
import com.telrevan.telrevan.citas.interfacesRetrofit.ITokenSime;
import com.telrevan.telrevan.citas.interfacesRetrofit.IValidarPacienteSime;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.utils.InfoMessageUtils;
import com.telrevan.telrevan.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpcionesSimeFragment extends Fragment {

    private static final String TAG = "OpcionesSimeFragment";

    private CardView crdAgendarCitas;
    private CardView crdCitasProgramadas;
    private ScrollView scrlContainer;
    private ProgressBar prgOpcionesSime;

    /**
     * Set through setOnOpcionesSimeListener. While it is null, card taps and the popup's cancel do
     * nothing.
     */
    private OnOpcionesSimeListener onOpcionesSimeListener;
    /**
     * Stays null when the fragment has no arguments, and is then passed to the listener as null.
     */
    private PrestadorGoctors prestador;


    public OpcionesSimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The cast assumes the bundle holds a PrestadorGoctors under the "prestador" key.
            prestador = (PrestadorGoctors) arguments.getParcelable("prestador");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_opciones_sime, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, after inflation, and onActivityCreated relies on them being
        // non-null when it attaches the click listeners.
        crdAgendarCitas = view.findViewById(R.id.crd_agendar_citas);
        crdCitasProgramadas = view.findViewById(R.id.crd_citas_programadas);
        scrlContainer = view.findViewById(R.id.scrl_container);
        prgOpcionesSime = view.findViewById(R.id.prg_opciones_sime);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        crdAgendarCitas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOpcionesSimeListener != null)
                    onOpcionesSimeListener.onAgendarCitas(prestador);
            }
        });
        crdCitasProgramadas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOpcionesSimeListener != null)
                    onOpcionesSimeListener.onVerCitasProgramadas(prestador);
            }
        });

        // The content is shown right away. Neither the token request nor the validation request is
        // started here.
        showLayout();
    }

    private void getTokenSime() {
        // Shows the progress bar while the token request is in flight. Each outcome then either
        // moves on to validation or shows the error popup.
        hideLayout();
        TelrevanApplication.getApplication().getRestAdapterSime().create(ITokenSime.class)
                .getTokenSime(new ITokenSime.RequestTokenSime("admin",
                        "YOUR_SIME_PASSWORD")).enqueue(new Callback<ITokenSime.RLoginSime>() {
                    @Override
                    public void onResponse(Call<ITokenSime.RLoginSime> call, Response<ITokenSime.RLoginSime> rToken) {
                        if (rToken.isSuccessful()) {
                            ITokenSime.RLoginSime rLoginSime = rToken.body();
                            if (rLoginSime != null) {
                                String tokenSime = rLoginSime.getToken();
                                Log.e(TAG, "tokenSime obtenido");
                                // The token must be saved before validarTitularPacientes runs,
                                // because that method reads it back from preferences to build its
                                // bearer value.
                                Utils.saveTokenSimeOnPreferences(getActivity(), tokenSime);
                                validarTitularPacientes();
                            } else {
                                Log.e(TAG, "rLoginSime null");
                                mostrarMensajeErrorConexion();
                            }
                        } else {
                            Log.e(TAG, "response token null");
                            mostrarMensajeErrorConexion();
                        }
                    }

                    @Override
                    public void onFailure(Call<ITokenSime.RLoginSime> call, Throwable t) {
                        t.printStackTrace();
                        // A cancelled call or a fragment that is no longer attached returns
                        // silently, so no popup appears on a screen the user has left.
                        if (call.isCanceled()) {
                            // Request was cancelled
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        mostrarMensajeErrorConexion();
                    }
                });
    }

    private void validarTitularPacientes() {
        // Builds one AseguradoraRequestSime per stored plan, with an empty poliza, and gathers the
        // dependents of every plan into one list. A dependent included in two plans is added
        // twice.
        List<PlanSalud> planesSalud = DatabaseUtils.getPlanesSaludFromDatabase();
        List<Dependiente> dependientes = new ArrayList<>();
        ArrayList<AseguradoraRequestSime> aseguradoraRequests = new ArrayList<>();
        for (PlanSalud ps : planesSalud) {
            AseguradoraRequestSime aseguradoraRequestSime = new AseguradoraRequestSime();
            aseguradoraRequestSime.setNombre(ps.getNombreCortoAseguradora());
            aseguradoraRequestSime.setPlan(ps.getNombrePlan());
            aseguradoraRequestSime.setPoliza("");
            aseguradoraRequests.add(aseguradoraRequestSime);
            List<Dependiente> dependientesDb = DatabaseUtils.getDependientesIncluidosEnPlan(ps.getCodigoPlan());
            dependientes.addAll(dependientesDb);
        }
        TitularSime titularSime = new TitularSime();
        titularSime.setNombres("Prueba" + Utils.getNombresFromPreferences(getActivity()));
        titularSime.setCedula(Utils.getCedulaFromPreferences(getActivity()));
        // Dates go through getFormattedBirthday, so a stored "05/03/1990" is sent as "1990-03-05"
        // and an unparsable one is sent as an empty string.
        titularSime.setFechaNacimiento(getFormattedBirthday(Utils.getFechaNacimientoFromPreferences(getActivity())));
        titularSime.setGenero(Utils.getGeneroFromPreferences(getActivity()));
        titularSime.setEmail("usuario@correo.example");
        titularSime.setCelular(Utils.getCelularFromPreferences(getActivity()));
        titularSime.setAseguradoras(aseguradoraRequests);

        List<DependienteSime> dependientesSime = new ArrayList<>();
        for (Dependiente d : dependientes) {
            DependienteSime dependienteSime = new DependienteSime();
            dependienteSime.setCedula(d.getCedula());
            Log.e(TAG, "fN: " + d.getFechaNacimiento());
            dependienteSime.setFechaNacimiento(getFormattedBirthday(d.getFechaNacimiento()));
            Log.e(TAG, "fNF: " + getFormattedBirthday(d.getFechaNacimiento()));
            // Dependents are sent with an empty genero, unlike the holder, whose genero comes from
            // preferences.
            dependienteSime.setGenero("");
            dependienteSime.setNombres("Prueba" + d.getNombre());
            dependientesSime.add(dependienteSime);
        }

        // The token saved by getTokenSime is sent with a "bearer " prefix.
        TelrevanApplication.getApplication().getRestAdapterSime().create(IValidarPacienteSime.class)
                .validarPacienteSime(new IValidarPacienteSime.RequestValidarSime(titularSime, dependientesSime),
                        "bearer " + Utils.getTokenSimeFromPreferences(getActivity()))
                .enqueue(new Callback<IValidarPacienteSime.RValidarPacienteSime>() {
                    @Override
                    public void onResponse(Call<IValidarPacienteSime.RValidarPacienteSime> call, Response<IValidarPacienteSime.RValidarPacienteSime> response) {
                        // The layout is shown only when the HTTP call succeeds, the body is
                        // present and its success flag is true. Every other outcome, including
                        // success false with a server message, shows the same connection error
                        // popup.
                        if (response.isSuccessful()) {
                            IValidarPacienteSime.RValidarPacienteSime rVal = response.body();
                            if (rVal != null) {
                                if (rVal.isSuccess()) {
                                    Log.e(TAG, "mensaje: " + rVal.getMsj());
                                    showLayout();
                                } else {
                                    Log.e(TAG, "success: false");
                                    Log.e(TAG, "mensaje: " + rVal.getMsj());
                                    mostrarMensajeErrorConexion();
                                }
                            } else {
                                Log.e(TAG, "rVal is null");
                                mostrarMensajeErrorConexion();
                            }
                        } else {
                            Log.e(TAG, "resp val not successful");
                            mostrarMensajeErrorConexion();
                        }
                    }

                    @Override
                    public void onFailure(Call<IValidarPacienteSime.RValidarPacienteSime> call, Throwable t) {
                        t.printStackTrace();
                        // Uses the same silent return as the token request when the call was
                        // cancelled or the fragment is detached.
                        if (call.isCanceled()) {
                            // Request was cancelled
                            return;
                        }
                        if (!isAdded()) {
                            return;
                        }
                        mostrarMensajeErrorConexion();
                    }
                });
    }

    /**
     * Both toggles check getActivity() and isAdded(), so a callback that arrives after the
     * fragment is detached does not touch its views.
     */
    private void showLayout() {
        if (getActivity() != null && isAdded()) {
            prgOpcionesSime.setVisibility(View.GONE);
            scrlContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideLayout() {
        if (getActivity() != null && isAdded()) {
            prgOpcionesSime.setVisibility(View.VISIBLE);
            scrlContainer.setVisibility(View.GONE);
        }
    }

    // Convierte "dd/MM/yyyy" a "yyyy-MM-dd"; devuelve "" si no se puede
    private String getFormattedBirthday(String fechaNacimiento) {
        // Example: "05/03/1990" becomes "1990-03-05". A null string, or one with fewer than three
        // parts, throws inside the try and the method returns "". Parts after the third are
        // ignored, and digits are not checked.
        String dateFormatted = "";
        try {
            String[] parts = fechaNacimiento.split("/");
            String day = parts[0];
            String month = parts[1];
            String year = parts[2];
            dateFormatted = year + "-" + month + "-" + day;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatted;
    }

    private void mostrarMensajeErrorConexion() {
        // Without an activity there is no context for the popup, so nothing is shown and the retry
        // path is not offered.
        if (getActivity() == null) {
            return;
        }
        InfoMessageUtils.showPopupError(getActivity(),
                InfoMessageUtils.ATENCION,
                InfoMessageUtils.ERROR_CONEXION,
                false, new InfoMessageUtils.OnMessageButtonClickedListener() {
                    @Override
                    public void onOk() { }

                    @Override
                    public void onReintentar() {
                        // Retry starts over from the token, even when only the validation step
                        // failed.
                        getTokenSime();
                    }

                    @Override
                    public void onCancel() {
                        if (onOpcionesSimeListener != null) {
                            onOpcionesSimeListener.onDarBack();
                        }
                    }
                });
    }

    public void setOnOpcionesSimeListener(OnOpcionesSimeListener onOpcionesSimeListener) {
        this.onOpcionesSimeListener = onOpcionesSimeListener;
    }

    /**
     * Implemented by the host. Both view callbacks receive the prestador taken from the arguments,
     * which may be null.
     */
    public interface OnOpcionesSimeListener {
        void onVerCitasProgramadas(PrestadorGoctors prestador);
        void onAgendarCitas(PrestadorGoctors prestador);
        void onDarBack();
    }
}
