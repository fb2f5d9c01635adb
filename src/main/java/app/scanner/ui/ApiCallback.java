/*
 * Callback with one method for a failed ApiCall, carrying its Throwable, and one for its
 * ApiResponse.
 */
package app.scanner.ui;

public interface ApiCallback<T> {

    void onFailure(ApiCall<T> call, Throwable error);

    void onResponse(ApiCall<T> call, ApiResponse<T> response);
}
