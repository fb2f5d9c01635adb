// Client side of the app's cloud server (stubs/ has the replacement): a successful answer of an ApiCall.
package app.scanner.ui;

import retrofit2.Response;

/** Kotlin callers read body(), Java callers getBody(). */
public final class ApiResponse<T> {
    private final Response<T> response;

    ApiResponse(Response<T> response) {
        this.response = response;
    }

    public T body() {
        return response.body();
    }

    public T getBody() {
        return response.body();
    }

    public int code() {
        return response.code();
    }

    public String message() {
        return response.message();
    }
}
