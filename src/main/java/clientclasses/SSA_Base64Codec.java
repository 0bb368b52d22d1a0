package clientclasses;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 for the credentials in the requests to the web server.
 */
public class SSA_Base64Codec {

	// The text is already URL-encoded, so it holds ASCII only.
	public static String encodeString(String S) {
		return Base64.getEncoder().encodeToString(S.getBytes(StandardCharsets.US_ASCII));
	}
}
