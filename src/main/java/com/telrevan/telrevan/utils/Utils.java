/*
 * Collects static helpers that the app's screens call directly, with no instance state of their
 * own: image loading through one shared Universal Image Loader singleton, listeners and validators
 * for form fields (identity number, email, password, phone, name), date parsing, formatting and
 * age calculation, SharedPreferences access, popup dialogs, and network, text-styling and list
 * helpers. The field listeners call back into the validators and getEditTextText, so on-screen
 * error and gap rules apply the same checks as the forms. Preference helpers pass the
 * PREFERENCIAS_* store names and KEY_* constants declared at the top to SharedPreferencesManager,
 * and the string getters turn null into "". The three showPopup* builders share one layout and
 * differ only in button labels and in which listener each button runs. Many helpers catch
 * exceptions, log them and fall back to "" or 0 instead of throwing.
 */
package com.telrevan.telrevan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevan.telrevan.TelrevanApplication;
import com.telrevan.telrevan.R;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.google.android.material.textfield.TextInputEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = "Utils";
    /**
     * Universal Image Loader singleton, fetched once when the class loads; the library requires it
     * to be initialised with a configuration before any loadImage* call, otherwise displayImage
     * throws IllegalStateException.
     */
    private static final ImageLoader sImageLoader = ImageLoader.getInstance();
    //region Constantes
    /** -Dtelrevan.servidor=http://127.0.0.1:8089/ points the base URLs below at the local server in stubs/. */
    private static final String SERVIDOR = System.getProperty("telrevan.servidor");
    /**
     * When the system property is set, every base URL below is derived from it; otherwise each
     * keeps its fixed host. These fields are not final, so any code can reassign them after the
     * class loads.
     */
    public static String URL_BASE = SERVIDOR != null ? SERVIDOR : "https://apk.insurer.example/";
    /**
     * The API path is appended straight onto the property value, so the property needs its
     * trailing '/' for the joined URL to be well formed.
     */
    public static String URL_BASE_SIME = SERVIDOR != null ? SERVIDOR + "gt/api/v1/" : "https://devapis.medical.example/gt/api/v1/";
    public static String URL_BASE_GOCTORS_TOKEN = SERVIDOR != null ? SERVIDOR : "https://devapis.medical.example/";
    /** Host of the medical centres' logos (JsonParseUtils); the local server too when it is set. */
    public static String URL_IMAGENES_GOCTORS = SERVIDOR != null ? SERVIDOR.substring(0, SERVIDOR.length() - 1) : "http://gopreview-7.goctors.com";

    public static String PLATAFORMA = "ANDROID";
    public static String CHANNEL_TELREVAN = "Telrevan";
    public static String NUMERO_TELREVAN = "+59320000000";
    /**
     * PREFERENCIAS_USER and PREFERENCIAS_FCM name the two stores the preference helpers below use:
     * profile data and the service token go to the user store, push tokens to the FCM store.
     */
    public static String PREFERENCIAS_USER = "preferenciasUser";
    public static String PREFERENCIAS_NOTIF = "preferenciasNotif";
    public static String PREFERENCIAS_FCM = "preferenciasFcm";

    public static String KEY_ACTUAL_DATE_RECLAMO = "keyActualDateReclamo";
    public static String KEY_SELECTED_DATE_RECLAMO = "keySelectedDateReclamo";
    public static String KEY_HAY_NOTIF_ALERTA = "keyHayNotifAlerta";
    public static String KEY_HAY_NOTIF_REEMBOLSO = "keyHayNotifReembolso";
    public static String KEY_HAY_NOTIF_BENEFICIO = "keyHayNotifBeneficio";

    public static String KEY_NOTIF_ENABLED = "keyNotifEnabled";
    public static String KEY_NOTIF_PLAN_ID = "keyNotifPlanId";
    public static String KEY_TIENE_VEHICULO = "keyTieneVehiculo";
    public static String KEY_TIENE_SALUD = "keyTieneSalud";
    public static String KEY_TIENE_PLACAS_GUARDADAS = "keyTienePlacasGuardadas";

    /**
     * Keys in the PREFERENCIAS_USER store; KEY_ID is read through the int accessor, the profile
     * keys after it through the string accessor.
     */
    public static String KEY_ID = "keyIdUser";
    public static String KEY_NOMBRE_USUARIO = "keyNombreUsuario";
    public static String KEY_EDAD = "keyEdad";
    public static String KEY_EMAIL = "keyEmail";
    public static String KEY_CELULAR = "keyCelular";
    public static String KEY_CIUDAD = "keyCiudad";
    public static String KEY_FECHA_NACIMIENTO = "keyFechaNacimiento";
    public static String KEY_GENERO = "keyGenero";
    public static String KEY_IMG_PERFIL = "keyImgPerfil";
    public static String KEY_CEDULA = "keyCedula";
    public static String KEY_RUC = "keyRuc";
    public static String KEY_SE_MOSTRO_TUTORIAL = "keySeMostroTutorial";
    public static String KEY_CLAVE = "keyClave";
    /**
     * Private, so these two keys are only reached through getTokenFromPreferences,
     * getTokenAnteriorFromPreferences and their matching save methods.
     */
    private static String KEY_TOKEN_FCM = "keyTokenFcm";
    private static String KEY_TOKEN_ANTERIOR = "keyTokenAnterior";
    public static String KEY_TOKEN_ENVIADO = "keyTokenEnviado";
    /**
     * Kept in PREFERENCIAS_USER, unlike the two FCM token keys above.
     */
    public static String KEY_TOKEN_SIME = "keyTokenSime";
    //endregion

    public interface OnRadioChangedListener {
        void onRadioChanged();
    }

    /**
     * A null URL is ignored, so the view keeps whatever image it already shows; otherwise the
     * loader's default display options apply, with no placeholder.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (url == null) {
            return;
        }
        sImageLoader.displayImage(url, imageView);
    }

    /**
     * The loadImage* variants differ only in the drawable shown while the image loads; all share
     * the options built in loadImageWithPlaceholder.
     */
    public static void loadImagePerfil(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, R.drawable.perfil);
    }

    public static void loadImageBanner(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, R.drawable.placeholder_banner);
    }


    public static void loadImageContacto(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, R.drawable.placeholder_contactos);
    }

    public static void loadImageFull(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, R.drawable.placeholder_full);
    }
    public static void loadImageHalf(String url, ImageView imageView) {
        loadImageWithPlaceholder(url, imageView, R.drawable.placeholder_half);
    }

    /**
     * Builds a fresh option set per call: the bitmap is stretched to the view's exact size,
     * decoded as RGB_565 (two bytes per pixel, no alpha) and cached in memory and on disk, with
     * placeholderId shown until the download finishes. A null URL returns before anything is set,
     * so not even the placeholder appears.
     */
    private static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderId) {
        if (url == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(placeholderId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        sImageLoader.displayImage(url, imageView, options);
    }

    /**
     * Keeps gap visible while the field is focused or holds text: gaining focus shows it, losing
     * focus hides it only when the field is empty, and any edit leaving non-blank text shows it
     * again. Clearing the text while focused does not hide it; that waits for focus loss. The
     * focus listener replaces any earlier one on the field, while the text watcher is added next
     * to existing watchers.
     */
    public static void setGapBehavior(final TextInputEditText editText, final View gap){
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    gap.setVisibility(View.VISIBLE);
                }else if(isEditTextEmpty(editText)){
                    gap.setVisibility(View.GONE);
                }else{
                    gap.setVisibility(View.VISIBLE);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when text is set from code, so the gap appears even on a field that
                // never had focus.
                if(isValidField(getEditTextText(editText))){
                    gap.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only clears errors: once the field holds non-blank text the error view gets the default
     * message back and becomes INVISIBLE, keeping its layout space. Nothing here shows the error
     * again if the field is emptied later.
     */
    public static void setErrorBehavior(final TextInputEditText editText, final TextView txtViewError, final String textoDefaultError){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isEditTextEmpty(editText)){
                    txtViewError.setText(textoDefaultError);
                    txtViewError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Links two password fields: an edit in either clears its own error once it is non-empty, and
     * also clears the other field's error when that other field holds an acceptable password,
     * meaning non-blank, at least eight trimmed characters, and containing a digit, an uppercase
     * and a lowercase letter. The two fields' contents are never compared with each other here.
     */
    public static void setErrorBehaviorNotSamePassword(final TextInputEditText edt1, final TextView txtError1,
                                                       final TextInputEditText edt2, final TextView txtError2, final String textoDefaultError){
        edt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isEditTextEmpty(edt1)){
                    txtError1.setText(textoDefaultError);
                    txtError1.setVisibility(View.INVISIBLE);
                }
                // Example: typing in edt1 while edt2 holds "Clave123" hides txtError2, since that
                // is eight characters with a digit, upper and lower case; "clave123" leaves
                // txtError2 as it is.
                if(!isEditTextEmpty(edt2) && longitudContraseniaCorrecta(edt2) && esContraseniaCorrecta(getEditTextText(edt2))){
                    txtError2.setText(textoDefaultError);
                    txtError2.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!isEditTextEmpty(edt2)){
                    txtError2.setText(textoDefaultError);
                    txtError2.setVisibility(View.INVISIBLE);
                }
                if(!isEditTextEmpty(edt1) && longitudContraseniaCorrecta(edt1) && esContraseniaCorrecta(getEditTextText(edt1))){
                    txtError1.setText(textoDefaultError);
                    txtError1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Picks the greeting from the hour in the device's time zone: 0 to 11 morning, 12 to 18
     * afternoon, 19 to 23 night. At 18:45 the hour is 18 and the result is "Buenas tardes"; at
     * 19:00 it is "Buenas noches".
     */
    public static String getSaludo(){
        int horaActual = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if(horaActual >= 0 && horaActual <= 11){
            return "Buenos días";
        }else if(horaActual > 11 && horaActual <= 18){
            return "Buenas tardes";
        }else{
            return "Buenas noches";
        }
    }

    /**
     * Checks a 10-character identity number: the first two digits must form 01 to 24, the third
     * must be at most 6, and the last must equal a check digit computed from the first nine. The
     * argument must not be null. Any sign or letter makes a parse throw NumberFormatException,
     * which is logged, leaving the result false.
     */
    public static boolean isCedulaValida(final String cedula) {
        boolean cedulaCorrecta = false;
        if (cedula.length() != 10) {
            return false;
        }
        try {
            byte checkDigit = Byte.parseByte(Character.toString(cedula.charAt(9)));
            byte codProv = Byte.parseByte(cedula.substring(0, 2));
            byte tercerDigito = Byte.parseByte(Character.toString(cedula.charAt(2)));
            byte[] coeficienteValor = new byte[9];
            for (byte i = 0; i < 9; i++) {
                coeficienteValor[i] = Byte.parseByte(Character.toString(cedula.charAt(i)));
            }
            if (codProv >= 1 & codProv <= 24 & tercerDigito <= 6) {
                byte primerDigitoValor, segundoDigitoValor;
                byte Suma = 0;
                // Even indexes (1st, 3rd, 5th, 7th and 9th digit) are doubled, because (i % 2) + 2
                // is 2 for even i, and a product above 9 has 9 taken off. The largest possible
                // total, 5 x 9 + 4 x 9 = 81, still fits in a byte.
                for (byte i = 0; i < 9; i += 2) {
                    primerDigitoValor = (byte) (coeficienteValor[i] * ((i % 2) + 2));
                    if (primerDigitoValor > 9)
                        primerDigitoValor -= 9;
                    Suma += primerDigitoValor;
                }
                // Odd indexes count once, because (i % 2) + 0 is 1 for odd i.
                for (byte i = 1; i < 9; i += 2) {
                    segundoDigitoValor = (byte) (coeficienteValor[i] * ((i % 2) + 0));
                    Suma += segundoDigitoValor;

                }
                // El dígito verificador es lo que falta para llegar a la siguiente decena
                byte decenaSuperior = Suma;
                while (decenaSuperior % 10 != 0) {
                    decenaSuperior++;
                }
                // Worked example for "1234567897": doubling 1, 3, 5, 7, 9 gives 2, 6, 10, 14, 18,
                // reduced to 2, 6, 1, 5, 9 for 23; adding 2 + 4 + 6 + 8 = 20 makes 43; the next
                // ten is 50, so the check digit is 7 and the number passes. A total already on a
                // ten, such as 30, gives check digit 0.
                Suma = (byte) (decenaSuperior - Suma);
                if (Suma == checkDigit)
                    cedulaCorrecta = true;
                else
                    cedulaCorrecta = false;

            }
        } catch (NumberFormatException nfe) {
            Log.e(TAG, "la cedula debe contener solo numeros");
        }
        return cedulaCorrecta;
    }

    public static boolean esCorreoCorrecto(String correo) {
        String correoValidado;

        if (correo == null) {
            correoValidado = "";
        } else {
            correoValidado = correo.toLowerCase();
        }

        String regularExpression = "^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)*(\\.[a-z]{2,})$";

        Pattern pattern = Pattern.compile(regularExpression);
        return pattern.matcher(correoValidado).matches();
    }

    /**
     * Scans until a digit, an uppercase and a lowercase letter have all been seen and returns true
     * at that point; characters of any other kind neither count nor block. Length is left to
     * longitudContraseniaCorrecta, empty text gives false and null throws. "aB3" gives true,
     * "abc123" false.
     */
    public static boolean esContraseniaCorrecta(String contrasenia) {
        boolean tieneNumero = false;
        boolean tieneMayuscula = false;
        boolean tieneMinuscula = false;
        char item = ' ';
        for (int i = 0; i < contrasenia.length(); i++) {
            item = contrasenia.charAt(i);
            if (Character.isDigit(item)) {
                tieneNumero = true;
            } else if (Character.isUpperCase(item)) {
                tieneMayuscula = true;
            } else if (Character.isLowerCase(item)) {
                tieneMinuscula = true;
            }

            if (tieneNumero && tieneMayuscula && tieneMinuscula) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the trimmed text, so leading or trailing spaces do not help reach the eight-character
     * minimum.
     */
    public static boolean longitudContraseniaCorrecta(EditText edtPassword) {
        return getEditTextText(edtPassword).length() >= 8;
    }

    /**
     * Accepts only three forms: "+5939" plus eight digits (13 characters), "5939" plus eight
     * digits (12), or "09" plus eight digits (10). A '+' is allowed only as the first character
     * and every other character must be a digit. Empty text matches no prefix and gives false;
     * null throws.
     */
    public static boolean esTelefonoValido(String telefono) {
        char chItem;
        for (int i = 0; i < telefono.length(); i++) {
            chItem = telefono.charAt(i);
            if (chItem == '+') {
                if (i != 0) {
                    return false;
                }
            } else if (!Character.isDigit(chItem)) {
                return false;
            }
        }

        if (telefono.startsWith("+5939")) {
            if (telefono.length() == 13) {
                return true;
            }
        } else if (telefono.startsWith("5939")) {
            if (telefono.length() == 12) {
                return true;
            }
        } else if (telefono.startsWith("09")) {
            if (telefono.length() == 10) {
                return true;
            }
        }
        return false;
    }


    /**
     * Any exception while reading, such as a null EditText or null text, is swallowed and gives
     * "", so callers always get a trimmed non-null string.
     */
    public static String getEditTextText(EditText editText) {
        try {
            return emptyIfNull(editText.getText().toString().trim());
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * A null Editable counts as empty. Otherwise any '\n' or '\r' makes the field non-empty even
     * with nothing else typed, and without one the field is empty only when trimming leaves
     * nothing: "\n" gives false here but true in isEditTextMultilineEmpty.
     */
    public static boolean isEditTextEmpty(TextInputEditText editText) {
        if (editText.getText() != null) {
            String text = editText.getText().toString();
            if (!(text.contains("\n") || text.contains("\r"))) {
                return text.trim().equals("");
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Drops every line break before trimming, so text made only of breaks and spaces counts as
     * empty.
     */
    public static boolean isEditTextMultilineEmpty(TextInputEditText editText) {
        if (editText.getText() != null) {
            String text = editText.getText().toString();
            text = text.replace("\n", "").replace("\r", "").trim();
            return text.equals("");
        }
        return true;
    }

    /**
     * Android 6.0, API 23, is where permissions started being granted at run time.
     */
    public static boolean needRuntimePermissions() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * Pads values under 10 with one leading zero: 7 becomes "07", 12 stays "12".
     */
    public static String dosDigitos(int i) {
        if (i < 10) {
            return "0" + i;
        }

        return "" + i;
    }

    /**
     * setFilters replaces the whole filter array, so any earlier filter on the field, such as the
     * all-caps filter set by the identification helpers, is dropped.
     */
    public static void setMaxCaracteres(EditText editText, int longitudMax) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longitudMax)});
    }

    /**
     * Asks the input method manager to hide the keyboard using the window token of the focused
     * view, after clearing its focus; when nothing has focus, a new unattached View supplies the
     * token instead. Any exception is logged and ignored.
     */
    public static void ocultarTeclado(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            } else {
                view.clearFocus();
            }

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a 200 ms alpha fade from alphaI to alphaF and sets the final visibility when it ends:
     * VISIBLE when mostrarAlFinal is true, otherwise GONE. When showing, the view is made visible
     * before the start so the fade-in can be seen. The animation does not change the view's alpha
     * property, so once it ends the view draws at its normal alpha.
     */
    public static void showHideAnimation(final View view, final float escalaIX, final float escalaIY, final float alphaI, final float alphaF, final boolean mostrarAlFinal) {
        if (mostrarAlFinal) {
            view.setVisibility(View.VISIBLE);
        }

        AnimationSet set = new AnimationSet(false);
        Animation animation = new AlphaAnimation(alphaI, alphaF);
        set.addAnimation(animation);
        set.setDuration(200);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mostrarAlFinal) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    /**
     * Fades the container from opaque to transparent, then sets it to GONE.
     */
    public static void esconderOpcionesSpinner(final View container) {
        showHideAnimation(container, 1.0f, 1.0f, 1.0f, 0.0f, false);
    }

    /**
     * Makes the container visible and fades it in from transparent to opaque.
     */
    public static void mostrarOpcionesSpinner(final View container) {
        showHideAnimation(container, 1.0f, 1.0f, 0.0f, 1.0f, true);
    }

    /**
     * Width in pixels taken from the default display's metrics.
     */
    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * True only for non-null text with at least one character left after trim; "  " gives false.
     */
    public static boolean isValidField(String field) {
        return (field != null && !field.trim().equals(""));
    }

    /**
     * Any exception while reading, such as a null view, is logged and gives "".
     */
    public static String getTextTextView(TextView textView) {
        try {
            return textView.getText().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Maps the checked button to "M" or "F"; no selection (id -1) or any other button gives "".
     */
    public static String getGeneroFromRadioGroup(RadioGroup radioGroup) {
        int checkedId = radioGroup.getCheckedRadioButtonId();
        switch (checkedId) {
            case R.id.rdbtn_masculino:
                return "M";
            case R.id.rdbtn_femenino:
                return "F";
            default:
                return "";
        }

    }

    /**
     * Builds a 14-digit stamp of the current local time as year, month, day, hour, minute and
     * second with no separators, every field but the year padded to two digits. Calendar.MONTH
     * counts from 0, hence the + 1.
     */
    public static String getFechaActual() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH) + 1;
        int anio = calendar.get(Calendar.YEAR);
        int hora = calendar.get(Calendar.HOUR_OF_DAY);
        int minuto = calendar.get(Calendar.MINUTE);
        int segundo = calendar.get(Calendar.SECOND);

        String sDia = completarCerosIzquierda(dia);
        String sMes = completarCerosIzquierda(mes);
        String sAnio = String.valueOf(anio);
        String sHora = completarCerosIzquierda(hora);
        String sMinuto = completarCerosIzquierda(minuto);
        String sSegundo = completarCerosIzquierda(segundo);
        // Only the year, month and day part is logged, at error level.
        Log.e(TAG, sAnio + sMes + sDia);
        return sAnio + sMes + sDia + sHora + sMinuto + sSegundo;
    }

    /**
     * Current local date as dd-MM-yyyy.
     */
    public static String getFechaActualNotificarReembolso() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH) + 1;
        int anio = calendar.get(Calendar.YEAR);

        String sDia = completarCerosIzquierda(dia);
        String sMes = completarCerosIzquierda(mes);
        String sAnio = String.valueOf(anio);
        return sDia + "-" + sMes + "-" + sAnio;
    }

    /**
     * Current local date as dd/MM/yyyy.
     */
    public static String getFechaEnvio() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH) + 1;
        int anio = calendar.get(Calendar.YEAR);

        String sDia = completarCerosIzquierda(dia);
        String sMes = completarCerosIzquierda(mes);
        String sAnio = String.valueOf(anio);

        return sDia + "/" + sMes + "/" + sAnio;
    }

    /**
     * Turns "yyyy-MM-dd" into "dd/MM/yyyy" by reversing the three dash-separated parts. Null gives
     * "", text without '-' comes back unchanged, and text with fewer than three parts throws
     * inside the try and is also returned unchanged. Parts are not checked to be numbers, and
     * parts beyond the third are dropped.
     */
    public static String parseFechaHastaPoliza(String date) {
        String dateForReturn = date;
        try {
            if (date == null) {
                return "";
            }
            if (date.contains("-")) {
                String[] split = date.split("-");
                dateForReturn = split[2] + "/" + split[1] + "/" + split[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dateForReturn;
    }

    /**
     * Same padding rule as dosDigitos; the date builders in this class use this one.
     */
    private static String completarCerosIzquierda(int aInt) {
        return (aInt <= 9 ? ("0" + String.valueOf(aInt)) : String.valueOf(aInt));
    }

    //region PREFERENCIAS

    public static String getIdUserFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        // Read through the int accessor and turned into text, unlike the profile getters below,
        // which read strings and map null to "".
        return String.valueOf(SharedPreferencesManager.getValorEsperadoInt(context, Utils.PREFERENCIAS_USER, Utils.KEY_ID));

    }

    /**
     * Each profile getter below follows the same rule: a null context gives "" without touching
     * the store, otherwise the value under its key in PREFERENCIAS_USER, with null mapped to "".
     */
    public static String getCedulaFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_CEDULA));

    }

    public static String getNombresFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_NOMBRE_USUARIO));

    }

    public static String getEdadFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_EDAD));

    }

    public static String getEmailFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_EMAIL));

    }

    public static String getCelularFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_CELULAR));

    }

    public static String getCiudadFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_CIUDAD));

    }

    public static String getGeneroFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_GENERO));

    }

    public static String getFechaNacimientoFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_FECHA_NACIMIENTO));

    }

    public static String getTokenFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        // Push tokens live in the PREFERENCIAS_FCM store, separate from the profile data.
        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_FCM, Utils.KEY_TOKEN_FCM));

    }

    public static String getTokenAnteriorFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_FCM, Utils.KEY_TOKEN_ANTERIOR));

    }

    public static String getTokenSimeFromPreferences(Context context) {

        if (context == null) {
            return "";
        }

        return emptyIfNull(SharedPreferencesManager.getValorEsperado(context, Utils.PREFERENCIAS_USER, Utils.KEY_TOKEN_SIME));

    }

    public static void saveTokenOnPreferences(Context context, String token) {

        if (context == null) {
            return;
        }

        // setValor takes its arguments as context, store, value, key, so the token comes before
        // its key.
        SharedPreferencesManager.setValor(context, Utils.PREFERENCIAS_FCM, token, Utils.KEY_TOKEN_FCM);

    }

    public static void saveTokenAnteriorOnPreferences(Context context, String token) {

        if (context == null) {
            return;
        }

        SharedPreferencesManager.setValor(context, Utils.PREFERENCIAS_FCM, token, Utils.KEY_TOKEN_ANTERIOR);

    }

    public static void saveTokenSimeOnPreferences(Context context, String token) {

        if (context == null) {
            return;
        }

        // The service token goes to PREFERENCIAS_USER, the same store as the profile data, not to
        // the FCM store.
        SharedPreferencesManager.setValor(context, Utils.PREFERENCIAS_USER, token, Utils.KEY_TOKEN_SIME);

    }

    //endregion

    //region FECHAS DE AUTORIZACION
    public static String parseDateNotZone(String date) {
        // Expects "yyyy-MM-ddTHH:mm:ss" followed by a zone offset such as "-0500" and returns the
        // date as dd/MM/yyyy. The character at index 10 must be 'T'; null or shorter input throws
        // inside the outer try and gives "", as does a failed parse, for example when the offset
        // is missing.
        try {
            if (date.charAt(10) == 'T') {

                java.text.SimpleDateFormat sdfInputPattern = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

                try {
                    Date parsedDate = sdfInputPattern.parse(date);
                    // The output formatter uses the device's default time zone, so the printed day
                    // is the one in that zone after conversion and can differ from the day written
                    // in the input.
                    java.text.SimpleDateFormat sdfOutputPattern = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    return sdfOutputPattern.format(parsedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static String parseDateNotZoneAlertas(String date) {
        // Same input rules as parseDateNotZone, but the output adds the time of day in 24-hour
        // form as "dd/MM/yyyy - HH:mm:ss", in the device's default time zone.
        try {
            if (date.charAt(10) == 'T') {

                java.text.SimpleDateFormat sdfInputPattern = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

                try {
                    Date parsedDate = sdfInputPattern.parse(date);
                    java.text.SimpleDateFormat sdfOutputPattern = new java.text.SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.US);

                    return sdfOutputPattern.format(parsedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static String parseDateNotZoneCitas(String date) {
        // Like parseDateNotZone, but a stamp with no zone, or with fractional seconds, is also
        // accepted and is then read as local time of the device.
        try {
            if (date.charAt(10) == 'T') {

                String pattern;

                // Fractional seconds, like no zone at all, are read up to the seconds.
                if (date.length() > 19 && date.charAt(19) != '.') {
                    // Exactly 19 characters is "yyyy-MM-ddTHH:mm:ss" with nothing after it; a 20th
                    // character other than '.', such as '+' or '-', is taken as the start of a
                    // zone.
                    pattern = "yyyy-MM-dd'T'HH:mm:ssZ";
                } else {
                    pattern = "yyyy-MM-dd'T'HH:mm:ss";
                }

                java.text.SimpleDateFormat sdfInputPattern = new java.text.SimpleDateFormat(pattern, Locale.US);

                try {
                    // parse reads from the start and may stop before the end. Anything after the
                    // matched pattern, such as the fraction and any zone after it, is not used.
                    Date parsedDate = sdfInputPattern.parse(date);
                    java.text.SimpleDateFormat sdfOutputPattern = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.US);

                    return sdfOutputPattern.format(parsedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Today as dd/MM/yyyy, the layout the private calcularEdad expects for its second argument.
     */
    private static String getFechaActualSlash() {
        Calendar calendar = Calendar.getInstance();
        int dia = calendar.get(Calendar.DAY_OF_MONTH);
        int mes = calendar.get(Calendar.MONTH) + 1;
        int anio = calendar.get(Calendar.YEAR);

        String sDia = completarCerosIzquierda(dia);
        String sMes = completarCerosIzquierda(mes);
        String sAnio = String.valueOf(anio);
        Log.e(TAG, sAnio + sMes + sDia);
        return sDia + "/" + sMes + "/" + sAnio;
    }

    public static int getAnioActual() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Zero-based like Calendar.MONTH, so January is 0, unlike the month + 1 used in the string
     * builders above.
     */
    public static int getMesActual() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getDiaActual() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Age in whole years from a birth date, followed by " años"; unreadable or null input gives "0
     * años".
     */
    public static String calcularEdad(final String fechaNacimiento) {
        return calcularEdad(fechaNacimiento, getFechaActualSlash()) + " años";
    }



    /**
     * Splits the current date as dd/MM/yyyy and the birth date in one of three layouts:
     * dd/MM/yyyy, dd-MM-yyyy (four-character last part) or yyyy-MM-dd (four-character first part).
     * Any other layout is treated as today and yields 0. A null or non-numeric part throws inside
     * the try and also yields 0.
     */
    private static int calcularEdad(String fechaNacimiento, final String fechaActual) {

        int anioActual;
        int mesActual;
        int diaActual;

        int anioNacimiento;
        int mesNacimiento;
        int diaNacimiento;

        try {

            String[] fechaActualSplit = fechaActual.split("/");
            anioActual = Integer.parseInt(fechaActualSplit[2]);
            mesActual = Integer.parseInt(fechaActualSplit[1]);
            diaActual = Integer.parseInt(fechaActualSplit[0]);

            if (fechaNacimiento.contains("/")) {
                String[] fechaNacimientoSplit = fechaNacimiento.split("/");
                anioNacimiento = Integer.parseInt(fechaNacimientoSplit[2]);
                mesNacimiento = Integer.parseInt(fechaNacimientoSplit[1]);
                diaNacimiento = Integer.parseInt(fechaNacimientoSplit[0]);
            } else {
                if (fechaNacimiento.contains("-")) {
                    String[] fechaNacimientoSplit = fechaNacimiento.split("-");
                    if (fechaNacimientoSplit[2].length() == 4) {
                        anioNacimiento = Integer.parseInt(fechaNacimientoSplit[2]);
                        mesNacimiento = Integer.parseInt(fechaNacimientoSplit[1]);
                        diaNacimiento = Integer.parseInt(fechaNacimientoSplit[0]);
                    } else if (fechaNacimientoSplit[0].length() == 4) {
                        anioNacimiento = Integer.parseInt(fechaNacimientoSplit[0]);
                        mesNacimiento = Integer.parseInt(fechaNacimientoSplit[1]);
                        diaNacimiento = Integer.parseInt(fechaNacimientoSplit[2]);
                    } else {
                        anioNacimiento = anioActual;
                        mesNacimiento = mesActual;
                        diaNacimiento = diaActual;
                    }
                } else {
                    anioNacimiento = anioActual;
                    mesNacimiento = mesActual;
                    diaNacimiento = diaActual;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        // One is taken off while this year's birthday has not come yet: with birth month equal to
        // the current month, birth day 20 and current day 10, a 30-year difference becomes 29.
        int edad = anioActual - anioNacimiento;
        if (mesActual < mesNacimiento) {
            edad--;
        } else if ((mesActual == mesNacimiento) && (diaActual < diaNacimiento)) {
            edad--;
        }

        return edad;
    }

    public static Typeface getMedium() {
        // Both font getters go through the application singleton, which must already exist when
        // they are called.
        return TelrevanApplication.getApplication().getMontserratMedium();
    }

    public static Typeface getBold() {
        return TelrevanApplication.getApplication().getMontserratBold();
    }
//endregion

    public static void setTextHtml(TextView textView, String html) {
        // A null html is shown as empty text.
        textView.setText(Html.fromHtml(Utils.emptyIfNull(html)));
    }

    public static void mostrarMensajeDeError(Activity activity, final boolean solo_ok, final View.OnClickListener reintentar, final View.OnClickListener ok) {
        // Error popup with a fixed title and the shared connection-error message; no cancel
        // callback is passed.
        Utils.showPopupError(activity, "¡Atención!", InfoMessageUtils.ERROR_CONEXION, solo_ok, reintentar, ok, null);
    }

    /**
     * Builds a non-cancelable dialog from popup_error_consumo2. With soloOk only the single OK
     * card shows; otherwise the row with the retry and cancel cards shows and OK is hidden. Each
     * card runs its listener, if given, and then dismisses, so a listener that throws leaves the
     * dialog open. A null activity returns without showing anything.
     */
    public static void showPopupError(Activity activity, String title, String message, boolean soloOk, final View.OnClickListener reintentarListener, final View.OnClickListener okListener, final View.OnClickListener cancelarListener) {

        if (activity == null) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_error_consumo2, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(dialogLayout);

        final CardView cancelar = dialogLayout.findViewById(R.id.crd_cancelar_error);
        final CardView reintentar = dialogLayout.findViewById(R.id.crd_reintentar);
        TextView txtMessage = dialogLayout.findViewById(R.id.txt_popup);
        TextView txtTitle = dialogLayout.findViewById(R.id.txt_titulo_error);
        final CardView ok = dialogLayout.findViewById(R.id.crd_ok_error);
        LinearLayout lyt_container_btns = dialogLayout.findViewById(R.id.lyt_container_btns);

        txtMessage.setText(message);
        txtTitle.setText(title);
        // The dialog has to exist before the click handlers below capture it, so each can dismiss
        // this same instance.
        final AlertDialog alertDialog = dialog.create();

        if (soloOk) {
            lyt_container_btns.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else {
            lyt_container_btns.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
        }

        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reintentarListener != null) {
                    reintentarListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener!=null){
                    okListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelarListener != null) {
                    cancelarListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        // Back presses and outside touches do not close it; only the cards do.
        alertDialog.setCancelable(false);

        // show() can throw when the activity's window is already gone; the exception is logged and
        // no dialog appears.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and button rules as showPopupError, except that the txt_reintentar label reads
     * "ACTIVAR"; the retry card runs reintentarListener.
     */
    public static void showPopupActivarGps(Activity activity, String title, String message, boolean soloOk, final View.OnClickListener reintentarListener, final View.OnClickListener okListener, final View.OnClickListener cancelarListener) {

        if (activity == null) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_error_consumo2, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(dialogLayout);

        final CardView cancelar = dialogLayout.findViewById(R.id.crd_cancelar_error);
        final CardView reintentar = dialogLayout.findViewById(R.id.crd_reintentar);
        TextView txtMessage = dialogLayout.findViewById(R.id.txt_popup);
        TextView txtTitle = dialogLayout.findViewById(R.id.txt_titulo_error);
        CardView ok = dialogLayout.findViewById(R.id.crd_ok_error);
        TextView txt_ok = dialogLayout.findViewById(R.id.txt_reintentar);
        final LinearLayout lyt_container_btns = dialogLayout.findViewById(R.id.lyt_container_btns);
        txt_ok.setText("ACTIVAR");

        txtMessage.setText(message);
        txtTitle.setText(title);
        final AlertDialog alertDialog = dialog.create();

        if (soloOk) {
            lyt_container_btns.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else {
            lyt_container_btns.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
        }

        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reintentarListener != null) {
                    reintentarListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener!=null){
                    okListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelarListener != null) {
                    cancelarListener.onClick(view);
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);

        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as showPopupError, relabelled as a yes/no question: txt_reintentar reads "NO"
     * and txt_cancelar "SÍ". The cancel card runs siListener, the retry card only dismisses, and
     * with soloOk the OK card runs okListener.
     */
    public static void showPopupCerrarSesion(Activity activity, String title, String message, boolean soloOk, final View.OnClickListener siListener, final View.OnClickListener okListener) {

        if (activity == null) {
            return;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_error_consumo2, null);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.Dialog_Transparent_Suscripcion);
        dialog.setView(dialogLayout);

        final CardView cancelar = dialogLayout.findViewById(R.id.crd_cancelar_error);
        final CardView reintentar = dialogLayout.findViewById(R.id.crd_reintentar);
        TextView txtMessage = dialogLayout.findViewById(R.id.txt_popup);
        TextView txtTitle = dialogLayout.findViewById(R.id.txt_titulo_error);
        final CardView ok = dialogLayout.findViewById(R.id.crd_ok_error);
        LinearLayout lyt_container_btns = dialogLayout.findViewById(R.id.lyt_container_btns);

        TextView txt_reintentar = dialogLayout.findViewById(R.id.txt_reintentar);
        TextView txt_cancelar = dialogLayout.findViewById(R.id.txt_cancelar);

        txt_reintentar.setText("NO");
        txt_cancelar.setText("SÍ");

        txtMessage.setText(message);
        txtTitle.setText(title);
        final AlertDialog alertDialog = dialog.create();

        if (soloOk) {
            lyt_container_btns.setVisibility(View.GONE);
            ok.setVisibility(View.VISIBLE);
        } else {
            lyt_container_btns.setVisibility(View.VISIBLE);
            ok.setVisibility(View.GONE);
        }

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (siListener != null) {
                    siListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener!=null){
                    okListener.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        reintentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);

        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires at least three characters, all of them spaces, ASCII letters, the listed accented
     * vowels, ñ/Ñ or '.', since the pattern is anchored at both ends. "Ñu Á." passes, "Ab" is too
     * short and "Ab1" fails on the digit. Null throws.
     */
    public static boolean esNombreValido(String texto) {
        if (texto.length() < 3) {
            return false;
        } else {
            try {
                String regex = "^[ A-Za-zäÄëËïÏöÖüÜáéíóúÁÉÍÓÚÂÊÎÔÛâêîôûàèìòùÀÈÌÒÙñÑ.]+$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(texto);
                return matcher.find();
            } catch (Exception ex) {
                ex.printStackTrace();
                return true;
            }
        }
    }
//region EdiText usando los radio buttons de pasaporte y cédula


    public static void setupRadioGroupBehavior(final RadioGroup radioGroup, final EditText etx_numero_identificacion, final TextView txt_error) {
        // Same behaviour with no change callback.
        setupRadioGroupBehavior(radioGroup, etx_numero_identificacion, txt_error, null);
    }

    /**
     * Starts the field in cédula mode. Each later change of the checked button clears the field,
     * notifies the optional listener, then applies cédula rules (10 characters, numeric keyboard)
     * or passport rules (25 characters, text keyboard) and hides the error view. Other button ids
     * only clear and notify. This replaces any checked-change listener already on the group.
     */
    public static void setupRadioGroupBehavior(final RadioGroup radioGroup, final EditText etx_numero_identificacion, final TextView txt_error, final OnRadioChangedListener onRadioChangedListener) {
        etxtCedulaBehavior(etx_numero_identificacion, true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                // Clearing comes first, so the callback and the new mode both start from an empty
                // field.
                etx_numero_identificacion.setText("");
                if (onRadioChangedListener != null) {
                    onRadioChangedListener.onRadioChanged();
                }
                switch (radioButtonId) {
                    case R.id.rdbtn_cedula:
                        etxtCedulaBehavior(etx_numero_identificacion, true);
                        txt_error.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rdbtn_pasaporte:
                        etxtCedulaBehavior(etx_numero_identificacion, false);
                        txt_error.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Both modes install a length limit plus an all-caps filter, replacing earlier filters. In
     * cédula mode the current text is cut to its first 10 trimmed characters and set back, which
     * brings text typed under passport rules within the new limit; passport mode leaves the text
     * as it is.
     */
    private static void etxtCedulaBehavior(EditText editText, boolean cedula) {
        if (cedula) { //Cedula
            String numeroCedula;
            setupPasaporteEdittext(editText, 10);
            numeroCedula = getEditTextText(editText);
            numeroCedula = numeroCedula.length() > 10 ? numeroCedula.substring(0, 10) : numeroCedula;
            editText.setText(numeroCedula);
            try {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else { //Pasaporte
            setupPasaporteEdittext(editText, 25);
            try {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void setupPasaporteEdittext(EditText editText, int maxChars) {
        // Filters run in array order: the length limit first, then the conversion to capitals.
        InputFilter[] FilterArray = new InputFilter[2];
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxChars);
        InputFilter.AllCaps allCaps = new InputFilter.AllCaps();
        FilterArray[0] = lengthFilter;
        FilterArray[1] = allCaps;
        editText.setFilters(FilterArray);
    }

    /**
     * Every value, including empty text, is accepted.
     */
    public static boolean esPasaporteValido(String numeroPasaporte) {
        //TODO aqui cuando se defina hay que cambiar este true por lo que se necesite
        return true;
    }
//endregion

    public static boolean esPlanDeVida(String nombrePlan) {
        // Null or blank names give false; otherwise a case-insensitive search for "vida" anywhere
        // in the name decides, so "Plan VIDA" matches.
        if (!isValidField(nombrePlan)) {
            return false;
        }

        return (nombrePlan.toLowerCase().contains("vida"));
    }

    /**
     * Online means the active network is connected or still connecting; a null activity or no
     * active network gives false.
     */
    public static boolean isOnline(Activity activity) {
        if (activity != null) {
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }

        return false;
    }

    /**
     * An active Wi-Fi network reports the Wi-Fi address; any other active network, or none, falls
     * back to scanning all network interfaces. Failures, including a null context, give "".
     */
    public static String getGeneralIPAddress(Context context) {
        try {
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
                return getIPAddress(context);
            } else {
                return getMobileIPAddress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * WifiInfo gives the address as an int, which Formatter.formatIpAddress turns into dotted IPv4
     * text.
     */
    public static String getIPAddress(Context context) {
        if (context == null) {
            return "";
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInformation = wifiManager.getConnectionInfo();
            int ipAddress = wifiInformation.getIpAddress();

            return Formatter.formatIpAddress(ipAddress);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
     * IPv6 with no preference between them. No such address, or any failure, gives "".
     */
    public static String getMobileIPAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Formats with two decimals, then swaps the separators through a temporary '@' so grouping
     * becomes '.' and the decimal mark becomes ','. For example, "1234567.5" becomes
     * "$1.234.567,50". The formatter uses US symbols, so it first produces ',' grouping and a '.'
     * decimal. Null or unparsable input yields "$".
     */
    public static String formatValorAsegurado(String valorAsegurado) {
        String valorFormateado = "";

        try {
            float valorFlotante = Float.parseFloat(valorAsegurado);
            // US symbols fix the first output to ',' grouping and '.' decimals whatever the device
            // locale, which the replace steps below rely on.
            DecimalFormat formateador = new DecimalFormat("#,###,###.00", DecimalFormatSymbols.getInstance(Locale.US));
            valorFormateado = formateador.format(valorFlotante);
            // '.' goes to '@' first: replacing '.' by ',' directly would let the next step turn
            // the decimal mark back into '.' together with the grouping commas.
            valorFormateado = valorFormateado.replace(".", "@");
            valorFormateado = valorFormateado.replace(",", ".");
            valorFormateado = valorFormateado.replace("@", ",");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "$" + valorFormateado;
    }

    /**
     * Sets the back and forward arrows of a horizontal list from the first visible position. Three
     * items or fewer hide both. Otherwise position 1 shows only forward, position size - 2 only
     * back, and any other position both; with 6 items, position 4 shows only back. Exceptions,
     * such as a null list, are logged.
     */
    public static void setupArrows(List lstEmpresas, View btnAtras, View btnAdelante, int firstVisibleItemPosition) {
        try {
            if (lstEmpresas.size() <= 3) {

                btnAdelante.setVisibility(View.GONE);
                btnAtras.setVisibility(View.GONE);

            } else {

                if (firstVisibleItemPosition == 1) {
                    btnAtras.setVisibility(View.GONE);
                    btnAdelante.setVisibility(View.VISIBLE);
                } else {
                    if (firstVisibleItemPosition == lstEmpresas.size() - 2) {
                        btnAdelante.setVisibility(View.GONE);
                        btnAtras.setVisibility(View.VISIBLE);
                    } else {
                        btnAtras.setVisibility(View.VISIBLE);
                        btnAdelante.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starting state for the same arrows: more than three items shows only forward, otherwise both
     * are hidden.
     */
    public static void initialSetupArrows(List lstEmpresas, View btnAtras, View btnAdelante) {
        try {
            if (lstEmpresas.size() <= 3) {

                btnAdelante.setVisibility(View.GONE);
                btnAtras.setVisibility(View.GONE);

            } else {

                btnAdelante.setVisibility(View.VISIBLE);
                btnAtras.setVisibility(View.GONE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each arrow scrolls the list horizontally by sizeScroll pixels, back with a negative offset
     * and forward with a positive one; these listeners replace any click listeners already on the
     * buttons.
     */
    public static void setScrollRecyclersProviders(final RecyclerView rcvScroll, View btnAtras, View btnAdelante, final int sizeScroll) {

        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcvScroll.smoothScrollBy(-sizeScroll, 0);
            }
        });

        btnAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcvScroll.smoothScrollBy(sizeScroll, 0);
            }
        });
    }

    /**
     * Returns a new list in the original order holding only non-null provinces whose code and name
     * are both non-blank; a null input gives an empty list, never null.
     */
    public static List<Provincia> filterProvWithNull(List<Provincia> provinciaList) {
        List<Provincia> provinciaFiltrada = new ArrayList<>();

        if (provinciaList != null) {
            for (Provincia datosProvincia : provinciaList) {
                if (datosProvincia != null && isValidField(datosProvincia.getCodigoProv()) && isValidField(datosProvincia.getNombreProv())) {
                    provinciaFiltrada.add(datosProvincia);
                }
            }
        }
        return provinciaFiltrada;
    }

    /**
     * Same filtering for cities, by city code and name.
     */
    public static List<Ciudad> filterCiudadWithNull(List<Ciudad> ciudadList) {
        List<Ciudad> ciudadesFiltradas = new ArrayList<>();
        if (ciudadList != null) {
            for (Ciudad datosCiudad : ciudadList) {
                if (datosCiudad != null && isValidField(datosCiudad.getCodigoCiu()) && isValidField(datosCiudad.getNombreCiu())) {
                    ciudadesFiltradas.add(datosCiudad);
                }
            }
        }
        return ciudadesFiltradas;
    }

    /**
     * First character upper case, the rest lower case, in the default locale: "hOLA" becomes
     * "Hola", "a" becomes "A"; null or empty gives "".
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Bolds the first occurrence of substring in a new builder. substring must occur in
     * mainString: a missing one makes indexOf return -1 and setSpan throws.
     */
    public static SpannableStringBuilder highlightSubstring(String mainString, String substring) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(mainString);
        strBuilder.setSpan(boldSpan, mainString.indexOf(substring), mainString.indexOf(substring) + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return strBuilder;
    }

    /**
     * Adds the bold span to the given builder itself and returns that same object, keeping spans
     * already on it; the same first-occurrence rule applies.
     */
    public static SpannableStringBuilder highlightSubstring(SpannableStringBuilder builder, String substring) {
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        String mainString = builder.toString();
        builder.setSpan(boldSpan, mainString.indexOf(substring), mainString.indexOf(substring) + substring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Resolves the theme's selectable background, the borderless one from API 21 on, and sets its
     * resource as the view background, replacing the current one.
     */
    public static void setRippleEffect(Context context, View view) {
        if (context == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        int attr = isLollipopOrHigher() ? android.R.attr.selectableItemBackgroundBorderless : android.R.attr.selectableItemBackground;
        context.getTheme().resolveAttribute(attr, typedValue, true);
        view.setBackgroundResource(typedValue.resourceId);
    }


    /**
     * Bolds and colours the five characters of "Nota:" in the nota_cita_sime text; that text must
     * contain "Nota:", or indexOf returns -1 and setSpan throws.
     */
    public static void spanNotasCita(Context context, TextView textView) {
        if (context == null) {
            return;
        }
        String txt = context.getString(R.string.nota_cita_sime);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(txt);
        strBuilder.setSpan(new StyleSpan(Typeface.BOLD), txt.indexOf("Nota:"), txt.indexOf("Nota:") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        strBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.end_background)), txt.indexOf("Nota:"), txt.indexOf("Nota:") + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(strBuilder);
    }

    /**
     * Selected look for a policy button; opaqueButtonPoliza sets the unselected look on the same
     * pair of views.
     */
    public static void highLightButtonPoliza(Context context, LinearLayout linearLayout, TextView textView) {
        if (context == null) {
            return;
        }
        linearLayout.setBackgroundResource(R.drawable.cs_background_aseguradora_no_borders);
        textView.setTextColor(ContextCompat.getColor(context, R.color.green_border_aseguradora_pac));
    }

    public static void opaqueButtonPoliza(Context context, LinearLayout linearLayout, TextView textView) {
        if (context == null) {
            return;
        }
        linearLayout.setBackgroundResource(R.drawable.cs_button_poliza_pac);
        textView.setTextColor(ContextCompat.getColor(context, R.color.gray_text_selec_ase));
    }

    //region exetensions
    public static String emptyIfNull(String str) {
        // Maps null to "" for the preference and text getters above.
        return str == null ? "" : str;
    }

    //endregion
}
