/*
 * Groups the Retrofit calls for a scheduling API: medical centers, a patient's active insurance,
 * profile, branches, specialties per center, professionals, visit reasons and free calendar slots.
 * Every call is a POST that carries the Authorization header value and a small request object.
 * Every call returns the raw okhttp ResponseBody instead of a typed reply, so the caller must read
 * and parse the body itself and close it once done.
 */
package com.telrevan.telrevan.citas.interfacesRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface IGoctors {

    @POST("ScheduleSearch/MedicalCenters")
    Call<ResponseBody> getPrestadores(@Header("Authorization") String token,
                                      @Body RequestPrestadores requestPrestadores);

    @POST("ScheduleInsurance/ActivePoliceByPatient")
    Call<ResponseBody> getAseguradoras(@Header("Authorization") String token,
                                       @Body RequestAseguradoras requestAseguradoras);

    @POST("Schedule/Profile")
    Call<ResponseBody> getProfile(@Header("Authorization") String token,
                                       @Body RequestProfile getProfile);

    @POST("ScheduleSearch/Branches")
    Call<ResponseBody> getSucursales(@Header("Authorization") String token, @Body RequestSucursales requestSucursales);

    /**
     * Reuses RequestSucursales from getSucursales, so both paths get the same id and channel
     * shape, and a change to that class changes both requests.
     */
    @POST("Schedule/SpecialitiesByMcId")
    Call<ResponseBody> getEspecialidadesPorSucursal(@Header("Authorization") String token,
                                                    @Body RequestSucursales requestSucursales);

    @POST("Schedule/AllBySpecialityAndMc")
    Call<ResponseBody> getProfesionales(@Header("Authorization") String token,
                                        @Body RequestProfesionales requestProfesionales);

    /**
     * Reuses RequestPrestadores and sends only the channel; a field added to that class would also
     * be sent to ScheduleSearch/MedicalCenters.
     */
    @POST("ScheduleTurn/VisitReasons")
    Call<ResponseBody> getRazonesDeVisita(@Header("Authorization") String token,
                                          @Body RequestPrestadores requestPrestadores);

    @POST("ScheduleCalendar/ProfCalendarFree")
    Call<ResponseBody> getTurnosDisponibles(@Header("Authorization") String token,
                                                          @Body RequestTurnos requestTurnos);

    /**
     * Fields are package-private with no getters, so they are only read when the body is
     * serialized.
     */
    class RequestPrestadores {
        String channel;

        public RequestPrestadores(String channel) {
            this.channel = channel;
        }
    }

    class RequestSucursales {
        int id;
        String channel;

        public RequestSucursales(int id, String channel) {
            this.id = id;
            this.channel = channel;
        }
    }

    class RequestProfesionales {
        int specialityId;
        int mcId;

        public RequestProfesionales(int specialityId, int mcId) {
            this.specialityId = specialityId;
            this.mcId = mcId;
        }
    }

    /**
     * All five values are sent together in one body; dependentId and role are primitive ints, so a
     * caller with no value to give must still pass some number.
     */
    class RequestAseguradoras {
        int patientId;
        int dependentId;
        int mcOrMedicalEntityDoctorId;
        int role;
        String channel;

        public RequestAseguradoras(int patientId, int dependentId, int mcOrMedicalEntityDoctorId, int role, String channel) {
            this.patientId = patientId;
            this.dependentId = dependentId;
            this.mcOrMedicalEntityDoctorId = mcOrMedicalEntityDoctorId;
            this.role = role;
            this.channel = channel;
        }
    }


    class RequestProfile {
        String identity;
        String channel;

        public RequestProfile(String identity, String channel) {
            this.identity = identity;
            this.channel = channel;
        }
    }

    class RequestTurnos {
        int profDoctorId;
        boolean isProfessional;
        int role;
        int baseLegalEmployeeId;
        String channel;

        public RequestTurnos(int profDoctorId, boolean isProfessional, int role, int baseLegalEmployeeId, String channel) {
            this.profDoctorId = profDoctorId;
            this.isProfessional = isProfessional;
            this.role = role;
            this.baseLegalEmployeeId = baseLegalEmployeeId;
            this.channel = channel;
        }
    }


}
