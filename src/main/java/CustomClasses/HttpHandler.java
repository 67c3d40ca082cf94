/*
 * Sends a form-encoded POST and returns the response body as text; convertStreamToString is also
 * used by the GET helper.
 */
package CustomClasses;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpHandler {

    public String Request(String requestURL, String postData) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = conn.getOutputStream();
        os.write(postData.getBytes("UTF-8"));
        os.close();
        // For an error status (400 and up), getInputStream throws an IOException, which reaches
        // the caller.
        return convertStreamToString(conn.getInputStream());
    }

    static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so one next() call returns the
        // whole stream; an empty stream yields "".
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
