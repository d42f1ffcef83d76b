/*
 * Posts a plate and an incidence date range to get a list of claims, returning the raw reply as a
 * ResponseBody. Unlike the form calls in IPlanVehiculo, RequestReclamos goes through @Body, so the
 * Retrofit instance's converter serializes it and its field names become the keys of the request
 * body.
 */
package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IReclamosVehiculos {

    @POST("lista-reclamos/")
    Call<ResponseBody> getListaReclamos(@Body RequestReclamos requestReclamos);

    /**
     * Request body built in one step by the constructor; the two dates are plain strings, so their
     * format is whatever the caller passes and nothing here checks the range.
     */
    class RequestReclamos {
        private String vehicleLicensePlate;
        private String incidenceStartDate;
        private String incidenceEndDate;

        public RequestReclamos(String vehicleLicensePlate, String incidenceStartDate, String incidenceEndDate) {
            this.vehicleLicensePlate = vehicleLicensePlate;
            this.incidenceStartDate = incidenceStartDate;
            this.incidenceEndDate = incidenceEndDate;
        }

        public String getVehicleLicensePlate() {
            return vehicleLicensePlate;
        }

        public void setVehicleLicensePlate(String vehicleLicensePlate) {
            this.vehicleLicensePlate = vehicleLicensePlate;
        }

        public String getIncidenceStartDate() {
            return incidenceStartDate;
        }

        public void setIncidenceStartDate(String incidenceStartDate) {
            this.incidenceStartDate = incidenceStartDate;
        }

        public String getIncidenceEndDate() {
            return incidenceEndDate;
        }

        public void setIncidenceEndDate(String incidenceEndDate) {
            this.incidenceEndDate = incidenceEndDate;
        }
    }
}
