/*
 * Uploads and downloads claim files at URLs the caller supplies, each call carrying its own
 * Authorization header instead of one set for every request.
 */
package com.telrevan.telrevan.planesVehiculos.interfacesRetrofit;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface IUploadFiles {
    /**
     * Multipart POST with two ready-made parts, the file and a data part, whose names and content
     * types the caller sets; Retrofit leaves out the Authorization header when the token is null.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadReclamosFiles(@Url String url,
                                           @Part MultipartBody.Part file,
                                           @Part MultipartBody.Part data,
                                           @Header("Authorization") String token);

    /**
     * Downloads one claim document; the url is the list's url_download_file followed by the
     * document id.
     */
    @GET
    Call<ResponseBody> downloadReclamosFile(@Url String url, @Header("Authorization") String token);
}
