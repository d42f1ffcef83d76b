/*
 * Declares two form-encoded POST calls that send a cedula and return the raw response body. It
 * also declares RProveedoresNuevo, which turns such a body into a success flag, a code, a message
 * and a flat list of providers. The caller runs one of the calls and passes the body to the
 * constructor, which does all the parsing.
 */
package com.telrevan.telrevan.proveedoresSalud.interfacesRetrofit;

import com.telrevan.telrevan.proveedoresSalud.entities.ItemProveedores;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IProveedores {
    /**
     * Returns an unparsed body so RProveedoresNuevo can read its nested data/proveedores structure
     * by hand.
     */
    @FormUrlEncoded
    @POST("datosPolizaSalud/")
    Call<ResponseBody> getProveedoresSalud(@Field("cedula") String cedula);

    @FormUrlEncoded
    @POST("datosPolizaVehiculo/")
    Call<ResponseBody> getProveedoresVehiculo(@Field("cedula") String cedula);

    class RProveedoresNuevo{
        private boolean success;
        private int codigo;
        private String mensaje;
        private List<ItemProveedores> proveedores;

        /**
         * Parses into locals first, so whatever was read before a failure is kept and the rest
         * keeps its default (false, -1, "", empty list).
         */
        public RProveedoresNuevo(ResponseBody responseBody) {
            String responseString = "";
            int codigo = -1;
            String mensaje = "";
            boolean success = false;
            List<ItemProveedores> proveedores = new ArrayList<>();

            try {
                // string() consumes the body, so it cannot be read again after this constructor; a
                // null body throws here and leaves all defaults.
                responseString = responseBody.string();
                JSONObject jsonObject = new JSONObject(responseString);
                success = jsonObject.optBoolean("success", false);
                codigo = jsonObject.optInt("codigo", -1);
                mensaje = jsonObject.optString("mensaje", "");
                // Each data entry's "proveedores" array is appended in order; for example, entries
                // holding [a,b] and [c] give the list a,b,c. Entries without that array are
                // skipped.
                JSONArray arrData = jsonObject.optJSONArray("data");
                if(arrData != null){
                    for(int i = 0; i < arrData.length(); i++){
                        JSONObject jsonDataObject = arrData.getJSONObject(i);
                        JSONArray arrProveedores = jsonDataObject.optJSONArray("proveedores");
                        if(arrProveedores != null){
                            for(int j = 0; j < arrProveedores.length(); j++){
                                JSONObject jsonProveedor = arrProveedores.getJSONObject(j);
                                proveedores.add(new ItemProveedores(jsonProveedor));
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // The fields are assigned after the try, so they are set even on failure and
            // proveedores is never null.
            this.success = success;
            this.codigo = codigo;
            this.mensaje = mensaje;
            this.proveedores = proveedores;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCodigo() {
            return codigo;
        }

        public void setCodigo(int codigo) {
            this.codigo = codigo;
        }

        public String getMensaje() {
            return mensaje;
        }

        public void setMensaje(String mensaje) {
            this.mensaje = mensaje;
        }

        public List<ItemProveedores> getProveedores() {
            return proveedores;
        }

        public void setProveedores(List<ItemProveedores> proveedores) {
            this.proveedores = proveedores;
        }
    }
}
