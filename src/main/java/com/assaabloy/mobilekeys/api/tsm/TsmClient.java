/*
 * Sends a request body as JSON by POST to a path resolved against the environment's URL and
 * returns the answer parsed as a JSON object. Every failure becomes a MobileKeysException: a
 * missing environment or unparseable URL and any I/O failure give SERVER_UNREACHABLE, an
 * unreadable answer gives SERVER_ERROR, and a non-2xx status gives the code mapped from the
 * answer's "error" field. One OkHttpClient is shared by all instances.
 */
package com.assaabloy.mobilekeys.api.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP to the environment's TSM. A refused request answers {"error": code, "message": text}.
 */
public class TsmClient {

    public static final String ERROR_INVALID_INVITATION_CODE = "invalid_invitation_code";
    public static final String ERROR_UNKNOWN_ENDPOINT = "unknown_endpoint";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Shared by every instance: 15 seconds to connect and 30 seconds to read.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Environment environment;
    private final Gson gson = new Gson();

    public TsmClient(Environment environment) {
        this.environment = environment;
    }

    public JsonObject post(String path, Object body) throws MobileKeysException {
        HttpUrl base = environment == null ? null : HttpUrl.parse(environment.url());
        // This is checked before any request is built, so a misconfigured environment never
        // reaches the network.
        if (base == null) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SERVER_UNREACHABLE,
                    "No server configured");
        }
        Request request = new Request.Builder()
                .url(base.resolve(path))
                .post(RequestBody.create(gson.toJson(body), JSON))
                .build();
        try (Response response = HTTP.newCall(request).execute()) {
            // An empty body becomes an empty JSON object, so a 2xx with no body returns {} and an
            // error with no body maps to SERVER_ERROR with an empty message.
            String text = response.body() != null ? response.body().string() : "";
            JsonObject answer = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
            if (!response.isSuccessful()) {
                String error = answer.has("error") ? answer.get("error").getAsString() : "";
                // Without a "message" field, the raw body text becomes the message; the HTTP
                // status code is passed along too.
                String message = answer.has("message") ? answer.get("message").getAsString() : text;
                throw new MobileKeysException(errorCode(error), message, response.code(), null);
            }
            return answer;
        } catch (IOException e) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SERVER_UNREACHABLE,
                    "Server not reachable: " + base, e);
        } catch (JsonParseException | IllegalStateException e) {
            throw new MobileKeysException(MobileKeysApiErrorCode.SERVER_ERROR,
                    "Unreadable server answer", e);
        }
    }

    /**
     * Unknown or empty codes fall back to SERVER_ERROR, such as the "" used when the answer lacks
     * "error".
     */
    private static MobileKeysApiErrorCode errorCode(String error) {
        switch (error) {
            case ERROR_INVALID_INVITATION_CODE:
                return MobileKeysApiErrorCode.INVALID_INVITATION_CODE;
            case ERROR_UNKNOWN_ENDPOINT:
                return MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP;
            default:
                return MobileKeysApiErrorCode.SERVER_ERROR;
        }
    }
}
