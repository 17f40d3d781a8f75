/*
 * Retrofit calls for a help desk: one posts a token request and returns a token response, the
 * other posts a ticket and returns a raw Gson JsonObject. The paths have no leading slash, so they
 * append to the base URL's path.
 */
package com.obvoza.android.networking;

import com.google.gson.JsonObject;
import com.obvoza.android.model.GetZammadTokenRequest;
import com.obvoza.android.model.ZammadTicketRequest;
import com.obvoza.android.model.ZammadGeneratedTokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HelpService {
    @POST("api/v1/user_access_token")
    Call<ZammadGeneratedTokenResponse> getZammadToken(@Body GetZammadTokenRequest tokenRequest);

    @POST("api/v1/tickets")
    Call<JsonObject> createTicket(@Body ZammadTicketRequest ticketRequest);
}
