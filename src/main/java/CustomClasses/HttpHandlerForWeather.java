/*
 * Fetches a URL with GET and returns the body as text, or logs any IOException (error statuses
 * included) and returns null.
 */
package CustomClasses;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandlerForWeather {

    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            return HttpHandler.convertStreamToString(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
