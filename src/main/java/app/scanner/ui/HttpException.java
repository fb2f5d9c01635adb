/*
 * Unchecked exception whose message is "HTTP " followed by an ApiResponse's code and message;
 * buildMessage throws NullPointerException with "response == null" when given no response.
 */
package app.scanner.ui;

import java.util.Objects;

public class HttpException extends java.lang.RuntimeException {

  public HttpException(ApiResponse<?> response) {
    super(buildMessage(response));
    response.code();
    response.message();
  }

  public static String buildMessage(ApiResponse<?> response) {
    Objects.requireNonNull(response, "response == null");
    return "HTTP " + response.code() + " " + response.message();
  }

}
