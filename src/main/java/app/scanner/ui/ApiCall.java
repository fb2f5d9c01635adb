// Client side of the app's cloud server (stubs/ has the replacement): a Retrofit call answered through ApiCallback.
package app.scanner.ui;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps a Retrofit call. An HTTP error answer reaches onFailure as a PayException carrying the
 * status and the server's msg; a transport failure reaches it as it is.
 */
public final class ApiCall<T> {
    /** Lets Retrofit interfaces return ApiCall<T>. */
    public static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != ApiCall.class) return null;
            final Type body = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call, retrofit.callbackExecutor());
                }
            };
        }
    };

    private final Call<T> call;
    /** Where enqueue's callbacks run (Retrofit's callback executor: the main thread), or OkHttp's thread when null. */
    private final Executor callbackExecutor;

    ApiCall(Call<T> call, Executor callbackExecutor) {
        this.call = call;
        this.callbackExecutor = callbackExecutor;
    }

    private void deliver(Runnable r) {
        if (callbackExecutor == null) r.run(); else callbackExecutor.execute(r);
    }

    public void enqueue(final ApiCallback<T> callback) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (response.isSuccessful()) {
                    deliver(() -> callback.onResponse(ApiCall.this, new ApiResponse<>(response)));
                } else {
                    PayException e = error(response);
                    deliver(() -> callback.onFailure(ApiCall.this, e));
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                deliver(() -> callback.onFailure(ApiCall.this, t));
            }
        });
    }

    public ApiResponse<T> execute() throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) throw error(response);
        return new ApiResponse<>(response);
    }

    public void cancel() {
        call.cancel();
    }

    private static PayException error(Response<?> response) {
        String msg = response.message();
        try {
            JsonObject body = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            if (body.has("msg")) msg = body.get("msg").getAsString();
        } catch (Exception ignored) {
            // not a JSON error answer: keep the HTTP message
        }
        return new PayException(response.code(), msg);
    }
}
