// Stands in for the cash register server's refusal of a call (an error reply with its message).
package standin;

/** A refused call: answered with HTTP 400 and {"code": code, "message": message}. */
public class Fail extends RuntimeException {
    private final String code;

    public Fail(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
