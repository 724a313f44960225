package d.b.a.b;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Holds the HostnameVerifier of the app's HTTP client: the platform's default check.
 */
public class a {
    public static final HostnameVerifier a = HttpsURLConnection.getDefaultHostnameVerifier();
}
