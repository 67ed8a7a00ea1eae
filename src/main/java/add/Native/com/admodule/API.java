/*
 * Declares a Retrofit service whose relative path is filled in per call from the method
 * placeholder. Two GET calls return the raw body, and one POST sends the form fields data and
 * d_info with headers the caller supplies.
 */
package add.Native.com.admodule;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface API {
    @GET("{method}")
    Call<ResponseBody> getAdId(@Path("method") String ads, @Query("app") String app_name);

    @GET("{method}")
    Call<ResponseBody> getDate(@Path("method") String method);


    @FormUrlEncoded
    @POST("{method}")
    Call<ResponseBody> callData(@HeaderMap Map<String, String> Header, @Path("method") String method, @Field("data") String data, @Field("d_info") String d_info);
}
