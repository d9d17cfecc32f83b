/*
 * Null-safe emptiness check, plus UTF-8 URL encoding and decoding of queries that fall back to the
 * input on failure.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * URL-encodes a query once, so it can go into a request unchanged: "two words" gives
     * "two+words".
     */
    public static String encodeQuery(String query) {
        try {
            return URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return query;
        }
    }

    /**
     * A malformed escape such as "%zz" makes URLDecoder throw IllegalArgumentException, and the
     * query comes back unchanged; "two+words" decodes to "two words".
     */
    public static String decodeQuery(String query) {
        try {
            return URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return query;
        }
    }
}
