// Stands in for one call of the cash register server: answers a request from the shop's state.
package standin;

import java.util.Map;

/**
 * One call. params holds the query fields (m, uId, key, ...) and the posted form fields.
 * The returned value is written as JSON; a byte[] is written as raw bytes, a {@link Reply} as it is.
 * Throw {@link Fail} to answer a refused call.
 */
@FunctionalInterface
public interface Handler {
    Object handle(Map<String, String> params, Shop shop) throws Exception;
}
