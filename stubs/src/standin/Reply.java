// Stands in for a non-JSON answer of the cash register server (plain text or bytes).
package standin;

import java.nio.charset.StandardCharsets;

/** A reply written as it is, with its content type and HTTP status. */
public class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] bytes) {
        return new Reply(200, "application/octet-stream", bytes);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
