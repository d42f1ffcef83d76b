/*
 * Started service that downloads the province list through Retrofit, saves it to the local
 * database on a background task, then broadcasts ACTION_CIUDADES_RECEIVER and stops. Each start
 * cancels the call left by the previous start and begins a new one, tagged with its own startId,
 * so stopSelf(startId) ends the service only once the most recent start is done. The service
 * offers no binding.
 */
package com.telrevan.telrevan;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.telrevan.telrevan.ciudades.entities.Provincia;
import com.telrevan.telrevan.ciudades.interfacesRetrofit.IProvincias;
import com.telrevan.telrevan.database.DatabaseUtils;
import com.telrevan.telrevan.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CiudadesService extends Service {

    private static String TAG = "CiudadesService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "start service ciudades");
        // callProvincias still holds the previous start's call, or null on the first start; it is
        // passed to NetworkUtils.cancelCall before being replaced.
        NetworkUtils.cancelCall(callProvincias);
        consumirProvincias(startId);
        // If the process is killed, the system does not recreate the service to retry; only a new
        // explicit start fetches again.
        return START_NOT_STICKY;
    }

    /**
     * Holds only the latest request, reassigned on each start.
     */
    Call<IProvincias.RProvincias> callProvincias;

    private void consumirProvincias(final int startId){
        // The Retrofit adapter comes from the application object, so TelrevanApplication must be
        // set up before the service starts.
        IProvincias services = TelrevanApplication.getApplication().getRestAdapter().create(IProvincias.class);
        callProvincias = services.getProvincias();
        callProvincias.enqueue(new Callback<IProvincias.RProvincias>() {
            @Override
            public void onResponse(Call<IProvincias.RProvincias> call, Response<IProvincias.RProvincias> response) {
                // The checks run in order: HTTP status, then a non-null body, then its success
                // flag, then non-null data; each failed check is only logged.
                if(response.isSuccessful()){
                    IProvincias.RProvincias rProvincias = response.body();
                    if(rProvincias != null){
                        if(rProvincias.isSuccess()){
                            final List<Provincia> provincias = rProvincias.getData();
                            if(provincias != null){
                                // An empty list saves nothing and sends no broadcast. So does
                                // every failure branch, so receivers cannot count on the
                                // broadcast. The save task stops the service once it is done;
                                // every other answer stops it below.
                                if(!provincias.isEmpty()){
                                    Log.d("netutils", "Descargo Provincias: " + rProvincias.getData().size());
                                    new saveDatabaseTask(CiudadesService.this, startId).execute(provincias);
                                    return;
                                }else{
                                    Log.e(TAG, "prov are empty");
                                }
                            }else{
                                Log.e(TAG, "prov are null");
                            }
                        }else{
                            Log.e(TAG, "rProv not success");
                        }
                    }else{
                        Log.e(TAG, "rProv is null");
                    }
                }else{
                    Log.e(TAG, "response prov not successful");
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<IProvincias.RProvincias> call, Throwable t) {
                t.printStackTrace();
                call.isCanceled();
                // A call cancelled by a later start has an older startId and leaves the service running.
                stopSelf(startId);
            }
        });
    }

    /**
     * Static with a weak reference so the pending save does not keep the service object alive; if
     * the service is gone, the data is still saved, but no broadcast is sent and nothing is
     * stopped.
     */
    static class saveDatabaseTask extends AsyncTask<List<Provincia>, Void, Void> {
        private WeakReference<CiudadesService> serviceWeakReference;
        private int startId;

        saveDatabaseTask(CiudadesService service, int startId){
            this.serviceWeakReference = new WeakReference<>(service);
            this.startId = startId;
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Provincia>... lists) {
            // Runs off the main thread; only the first argument is saved, matching the single list
            // passed to execute.
            DatabaseUtils.guardarProvinciasEnBase(lists[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CiudadesService service = serviceWeakReference.get();
            if(service == null)
                return;
            // onPostExecute runs on the main thread after the save completes, so receivers are
            // told only once the rows are written.
            service.sendBroadcast(new Intent(NetworkUtils.ACTION_CIUDADES_RECEIVER));
            service.stopSelf(startId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; it works only through startService.
        return null;
    }
}
