/*
 * Sets up process-wide services at app start and exposes them through a static instance. These are
 * an image loader, two OkHttp clients, seven Retrofit instances over different base URLs, two
 * Montserrat typefaces, two notification channels and an ORMLite database helper. onCreate stores
 * the instance first, then builds the rest in an order where the HTTP clients exist before the
 * Retrofit builders read them. Callers use getApplication() and then a getter: each DAO getter
 * creates its ORMLite Dao on first use and caches it, and each Clean method passes table clearing
 * to the Database helper. A few flags, a claim number and two patient lists are kept here only in
 * memory for other code to read and write.
 */
package com.telrevan.telrevan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.telrevan.telrevan.citas.entities.PacienteGoctors;
import com.telrevan.telrevan.ciudades.entities.Ciudad;
import com.telrevan.telrevan.ciudades.entities.CiudadProvSalud;
import com.telrevan.telrevan.ciudades.entities.CiudadProvVehiculo;
import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.entities.ProvinciaProvSalud;
import com.telrevan.telrevan.ciudades.entities.ProvinciaProvVehiculo;
import com.telrevan.telrevan.database.Database;
import com.telrevan.telrevan.home.entities.Banner;
import com.telrevan.telrevan.planesSalud.entities.Beneficio;
import com.telrevan.telrevan.planesSalud.entities.Dependiente;
import com.telrevan.telrevan.planesSalud.entities.ItemCobertura;
import com.telrevan.telrevan.planesSalud.entities.PlanSalud;
import com.telrevan.telrevan.planesVehiculos.entities.PlanVehiculo;
import com.telrevan.telrevan.planesVehiculos.entities.ReclamoVehiculo;
import com.telrevan.telrevan.proveedoresSalud.entities.Categoria;
import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;
import com.telrevan.telrevan.reembolsos.entities.Reembolso;
import com.telrevan.telrevan.utils.TypefaceUtil;
import com.telrevan.telrevan.utils.Utils;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Extending MultiDexApplication makes the support library install the secondary dex files before
 * onCreate runs, so code in those files can be loaded from here on.
 */
public class TelrevanApplication extends MultiDexApplication {

    /**
     * Holds the running instance for static access; it stays null until onCreate assigns it.
     */
    private static TelrevanApplication ourInstance = null;
    /**
     * Each adapter is built once in onCreate and then reused; the getters return the same object
     * on every call.
     */
    private Retrofit restAdapter, restAdapterV2, restAdapterRsCat, restAdapterRs, restAdapterV2Upload, restAdapterSime, restAdapterGoctorsToken;
    /**
     * Created in onCreate; every DAO getter and Clean method goes through it, so none of them may
     * be called before onCreate.
     */
    private Database mDatabaseHelper = null;
    private Typeface montserratMedium, montserratBold;
    /**
     * A null value in this and the following Dao fields means the Dao has not been requested yet;
     * the matching getter fills it on first call.
     */
    private Dao<Provincia, Integer> mProvinciaDao = null;
    private Dao<Ciudad, Integer> mCiudadDao = null;

    private Dao<Beneficio, Integer> mBeneficioDao = null;
    private Dao<ItemCobertura, Integer> mCoberturaDao = null;
    private Dao<Reembolso, Integer> mReembolsoDao = null;
    private Dao<PlanSalud, Integer> mPlanSaludDao = null;
    private Dao<Dependiente, Integer> mDependienteDao = null;

    private Dao<PlanVehiculo, Integer>  mPlanVehiculoDao = null;
    private Dao<Categoria, Integer>  mCategoriaDao = null;

    private Dao<Banner, Integer>  mBannerDao = null;
    private Dao<ItemProveedores, Integer>  mItemProvDao = null;

    private Dao<ProvinciaProvSalud, Integer> mProvinciaProvSaludDao = null;
    private Dao<ProvinciaProvVehiculo, Integer> mProvinciaProvVehiculoDao = null;
    private Dao<CiudadProvSalud, Integer> mCiudadProvSaludDao = null;
    private Dao<CiudadProvVehiculo, Integer> mCiudadProvVehiculoDao = null;

    private Dao<ReclamoVehiculo, Integer> mReclamoVehiculoDao = null;

    private boolean isRunning = false;


    /**
     * The two clients differ only in timeouts: 60 seconds for ordinary calls and 120 seconds for
     * the upload adapter.
     */
    private OkHttpClient httpClient, httpClientUploadFiles;

    /**
     * In-memory flags and a claim number that other code sets and reads; they start false and
     * empty and are lost when the process ends.
     */
    private boolean estaEnDetalleReclamo = false, vieneDeNotificacionReclamo = false;
    private String numeroReclamoActual = "";


    /**
     * Both lists stay null until their setters are called, so readers must handle null.
     */
    private List<PacienteGoctors> pacientesSinSeguro, pacientesConSeguro;

    /**
     * Android creates the Application through this constructor before a context is attached, so
     * all setup waits until onCreate.
     */
    public TelrevanApplication() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getApplication() returns this object to any code that
        // runs during the rest of startup.
        ourInstance = this;
        mDatabaseHelper = new Database(this);

        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, which halves
        // bitmap memory but renders transparent images without transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.mipmap.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // 1024 * 1024 * 10 gives a disk cache of 10,485,760 bytes (10 MiB); up to four threads
        // load images at once.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(4)
                .diskCacheSize(1024 * 1024 * 10)
                .build();

        // The ImageLoader singleton must be initialised before any display call, so this runs
        // during startup.
        ImageLoader.getInstance().init(configuration);

        // Both clients must be built before the retrofit* helpers below run, because those helpers
        // pass these fields to Retrofit.Builder.client, which rejects null.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        httpClientUploadFiles = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // The seven adapters share one Gson converter setup except the Goctors token adapter,
        // which uses a scalars converter, and except restAdapterV2Upload, which uses the
        // 120-second client.
        restAdapter = retrofitLink();
        restAdapterV2 = retrofitLinkV2();
        restAdapterV2Upload = retrofitLinkV2Upload();
        restAdapterRs = retrofitLinkRs();
        restAdapterRsCat = retrofitLinkRsCat();
        restAdapterSime = retrofitSime();
        restAdapterGoctorsToken = retrofitGoctorsToken();
        // Loading the typefaces once here lets views reuse the same Typeface objects instead of
        // reading the asset on every use.
        montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        montserratBold = Typeface.createFromAsset(getAssets(), "fonts/montserrat_bold.ttf");

        // Uses the same asset path as montserratMedium and is applied to the SERIF family name.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/montserrat_medium.ttf");

        // Channels are created at startup so they exist before any notification is posted on
        // Android 8 and above.
        initChannel();

    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static TelrevanApplication getApplication() {
        return ourInstance;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isEstaEnDetalleReclamo() {
        return estaEnDetalleReclamo;
    }

    public void setEstaEnDetalleReclamo(boolean estaEnDetalleReclamo) {
        this.estaEnDetalleReclamo = estaEnDetalleReclamo;
    }

    public boolean isVieneDeNotificacionReclamo() {
        return vieneDeNotificacionReclamo;
    }

    public void setVieneDeNotificacionReclamo(boolean vieneDeNotificacionReclamo) {
        this.vieneDeNotificacionReclamo = vieneDeNotificacionReclamo;
    }

    public String getNumeroReclamoActual() {
        return numeroReclamoActual;
    }

    public void setNumeroReclamoActual(String numeroReclamoActual) {
        this.numeroReclamoActual = numeroReclamoActual;
    }


    public List<PacienteGoctors> getPacientesSinSeguro() {
        return pacientesSinSeguro;
    }

    public void setPacientesSinSeguro(List<PacienteGoctors> pacientesSinSeguro) {
        this.pacientesSinSeguro = pacientesSinSeguro;
    }

    public List<PacienteGoctors> getPacientesConSeguro() {
        return pacientesConSeguro;
    }

    public void setPacientesConSeguro(List<PacienteGoctors> pacientesConSeguro) {
        this.pacientesConSeguro = pacientesConSeguro;
    }

    /**
     * Creates two channels: a default one with a custom vibration pattern and a downloads one with
     * default settings.
     */
    public void initChannel(){

        // Android 8
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If the system returns no NotificationManager, no channel is created and the method
            // returns silently.
            if (mNotificationManager != null) {

                NotificationChannel defaultChannel = new NotificationChannel("com.telrevan.telrevan.ch1", "Notificaciones", NotificationManager.IMPORTANCE_DEFAULT);

                // Android reads this pattern as an initial delay followed by alternating on and
                // off times in milliseconds: wait 0, vibrate 1000, pause 1000, vibrate 1000, pause
                // 1000.
                defaultChannel.setVibrationPattern(new long[]{
                        0, 1000, 1000, 1000, 1000
                });
                // Calling createNotificationChannel again with an existing id does not reset
                // importance or vibration the user has changed, so repeating this on each start
                // keeps user settings.
                mNotificationManager.createNotificationChannel(defaultChannel);

                NotificationChannel downloadChannel = new NotificationChannel("com.telrevan.telrevan.ch2", "Descargas", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(downloadChannel);

            }
        }

    }

    /**
     * Retrofit requires its base URL to end with "/", so each suffix in these helpers ends with
     * one; endpoints in the service interfaces resolve relative to it.
     */
    private Retrofit retrofitLink() {

        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE + "api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    private Retrofit retrofitLinkV2() {

        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE + "api/v2/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * Same base path as retrofitLinkV2 but with the 120-second client, so long file transfers are
     * not cut off by the 60-second timeouts.
     */
    private Retrofit retrofitLinkV2Upload() {

        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE + "api/v2/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientUploadFiles)
                .build();
    }

    private Retrofit retrofitLinkRs() {

        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE + "rs/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    private Retrofit retrofitLinkRsCat() {

        // Points at the "rs/" root rather than "rs/api/v1/", so service paths on this adapter
        // carry their own API prefix.
        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE + "rs/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

    }

    private Retrofit retrofitSime() {
        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE_SIME)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
    }

    /**
     * The scalars converter turns response bodies into String or primitive values instead of
     * parsing JSON, so services on this adapter must declare such return types.
     */
    private Retrofit retrofitGoctorsToken() {
        return new Retrofit.Builder()
                .baseUrl(Utils.URL_BASE_GOCTORS_TOKEN)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build();
    }


    public Retrofit getRestAdapter() {
        return restAdapter;
    }

    public Retrofit getRestAdapterV2() {
        return restAdapterV2;
    }

    public Retrofit getRestAdapterV2Upload() {
        return restAdapterV2Upload;
    }

    public Retrofit getRestAdapterRs() {
        return restAdapterRs;
    }

    public Retrofit getRestAdapterRsCat() {
        return restAdapterRsCat;
    }


    public Retrofit getRestAdapterSime() {
        return restAdapterSime;
    }

    public Retrofit getRestAdapterGoctorsToken() {
        return restAdapterGoctorsToken;
    }


    public Typeface getMontserratMedium() {
        return montserratMedium;
    }

    public Typeface getMontserratBold() {
        return montserratBold;
    }

    /**
     * Lazy cache: the first call asks the helper for the Dao and keeps it, and later calls return
     * that same Dao; a SQLException from the helper is thrown to the caller and the field stays
     * null, so the next call tries again.
     */
    public Dao<Provincia, Integer> getmProvinciaDao() throws SQLException {
        if(mProvinciaDao == null){
            mProvinciaDao = mDatabaseHelper.getDao(Provincia.class);
        }

        return mProvinciaDao;
    }

    /**
     * Clearing is done entirely by the Database helper; any SQLException it throws reaches the
     * caller unchanged.
     */
    public void CleanProvincias() throws SQLException {

        mDatabaseHelper.CleanProvincias();
    }

    public Dao<Ciudad, Integer> getmCiudadDao() throws SQLException {

        if (mCiudadDao == null){
            mCiudadDao = mDatabaseHelper.getDao(Ciudad.class);
        }

        return mCiudadDao;
    }

    public void CleanCiudades() throws SQLException {
        mDatabaseHelper.CleanCiudades();
    }

    public Dao<Beneficio, Integer> getmBeneficioDao() throws SQLException {
        if(mBeneficioDao == null){
            mBeneficioDao = mDatabaseHelper.getDao(Beneficio.class);
        }
        return mBeneficioDao;
    }

    public void CleanBeneficios() throws SQLException {
        mDatabaseHelper.CleanBeneficios();
    }

    public Dao<ItemCobertura, Integer> getmCoberturaDao() throws SQLException {
        if(mCoberturaDao == null){
            mCoberturaDao = mDatabaseHelper.getDao(ItemCobertura.class);
        }
        return mCoberturaDao;
    }

    public void CleanCoberturas() throws SQLException {
        mDatabaseHelper.CleanCoberturas();
    }

    public Dao<Reembolso, Integer> getmReembolsoDao() throws SQLException {
        if(mReembolsoDao == null){
            mReembolsoDao = mDatabaseHelper.getDao(Reembolso.class);
        }
        return mReembolsoDao;
    }

    public void CleanReembolsos() throws SQLException {
        mDatabaseHelper.CleanReembolsos();
    }

    public Dao<PlanSalud, Integer> getmPlanSaludDao() throws SQLException {
        if(mPlanSaludDao == null){
            mPlanSaludDao = mDatabaseHelper.getDao(PlanSalud.class);
        }
        return mPlanSaludDao;
    }

    public void CleanPlanesSalud() throws SQLException {
        mDatabaseHelper.CleanPlanesSalud();
    }

    public Dao<Dependiente, Integer> getmDependienteDao() throws SQLException {
        if(mDependienteDao == null){
            mDependienteDao = mDatabaseHelper.getDao(Dependiente.class);
        }

        return mDependienteDao;
    }

    public void CleanDependientes() throws SQLException {
        mDatabaseHelper.CleanDependientes();
    }

    /**
     * Follows the same lazy pattern as the other DAO getters, although its name uses the plural
     * form.
     */
    public Dao<PlanVehiculo, Integer> getmPlanesVehiculosDao() throws SQLException {
        if(mPlanVehiculoDao == null){
            mPlanVehiculoDao = mDatabaseHelper.getDao(PlanVehiculo.class);
        }
        return mPlanVehiculoDao;
    }

    public void CleanPlanesVehiculo() throws SQLException{
        mDatabaseHelper.CleanPlanesVehiculo();
    }

    public Dao<Categoria, Integer> getmCategoriaDao() throws SQLException {
        if(mCategoriaDao == null){
            mCategoriaDao = mDatabaseHelper.getDao(Categoria.class);
        }
        return mCategoriaDao;
    }

    public void CleanCategorias() throws SQLException {
        mDatabaseHelper.CleanCategorias();
    }

    public Dao<Banner, Integer> getmBannerDao() throws SQLException {
        if(mBannerDao == null){
            mBannerDao = mDatabaseHelper.getDao(Banner.class);
        }
        return mBannerDao;
    }
    public void CleanBanners() throws SQLException {
        mDatabaseHelper.CleanBanners();
    }

    public Dao<ItemProveedores, Integer> getmItemProveedoresDao() throws SQLException {
        if(mItemProvDao == null){
            mItemProvDao = mDatabaseHelper.getDao(ItemProveedores.class);
        }
        return mItemProvDao;
    }

    public void CleanItemsProveedores() throws SQLException {
        mDatabaseHelper.CleanItemsProveedores();
    }

    public Dao<ProvinciaProvSalud, Integer> getmProvinciaProvSaludDao() throws SQLException {
        if(mProvinciaProvSaludDao == null){
            mProvinciaProvSaludDao = mDatabaseHelper.getDao(ProvinciaProvSalud.class);
        }
        return mProvinciaProvSaludDao;
    }

    public void CleanProvinciaProvSalud() throws SQLException {
        mDatabaseHelper.CleanProvinciaProvSalud();
    }

    public Dao<ProvinciaProvVehiculo, Integer> getmProvinciaProvVehiculoDao() throws SQLException{
        if(mProvinciaProvVehiculoDao == null){
            mProvinciaProvVehiculoDao = mDatabaseHelper.getDao(ProvinciaProvVehiculo.class);
        }
        return mProvinciaProvVehiculoDao;
    }

    public void CleanProvinciaProvVehiculo() throws SQLException {
        mDatabaseHelper.CleanProvinciaProvVehiculo();
    }

    public Dao<CiudadProvSalud, Integer> getmCiudadProvSaludDao() throws SQLException{
        if(mCiudadProvSaludDao == null){
            mCiudadProvSaludDao = mDatabaseHelper.getDao(CiudadProvSalud.class);
        }
        return mCiudadProvSaludDao;
    }

    public void CleanCiudadProvSalud() throws SQLException {
        mDatabaseHelper.CleanCiudadProvSalud();
    }

    public Dao<CiudadProvVehiculo, Integer> getmCiudadProvVehiculoDao() throws SQLException{
        if(mCiudadProvVehiculoDao == null){
            mCiudadProvVehiculoDao = mDatabaseHelper.getDao(CiudadProvVehiculo.class);
        }
        return mCiudadProvVehiculoDao;
    }

    public void CleanCiudadProvVehiculo() throws SQLException {
        mDatabaseHelper.CleanCiudadProvVehiculo();
    }

    /**
     * Same lazy caching as the DAO getters above: the ReclamoVehiculo Dao is created on first
     * request and the cached one is returned afterwards.
     */
    public Dao<ReclamoVehiculo, Integer> getmReclamoVehiculoDao() throws SQLException{
        if(mReclamoVehiculoDao == null){
            mReclamoVehiculoDao = mDatabaseHelper.getDao(ReclamoVehiculo.class);
        }
        return mReclamoVehiculoDao;
    }

    /**
     * Delegates to the Database helper like the other Clean methods; the cached Dao in
     * mReclamoVehiculoDao is kept after clearing.
     */
    public void CleanReclamosVehiculo() throws SQLException {
        mDatabaseHelper.CleanReclamosVehiculo();
    }
}
