/*
 * Immutable pair of an HTTP status code and body text; toString prints the whole body, however
 * long, into any log that uses it.
 */
package io.selvedex.sdk.domain.model;

/** A server answer: the status code and the body. */
public final class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Response(code=" + code + ", body=" + body + ")";
    }
}
