package network;

import java.util.Map;

/**
 * One request made by HttpClient: where it went and the form fields it sent.
 */
public class HttpCall {
    public final String url;
    public final Map<String, String> params;

    public HttpCall(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }
}
