/*
 * Holds the static HTTP helpers the activities call from AsyncTask background threads. getResponse
 * POSTs form-encoded name/value pairs over HttpURLConnection, and getResponsePost splits a full
 * URL into its base and those pairs first, so a query string is sent as a request body.
 * getResponseGet does a plain GET with Apache's DefaultHttpClient and reads the body through
 * convertStreamToString. Failures are printed and turned into an empty string instead of being
 * thrown.
 */
package com.bellania;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonPostData {
    boolean is_others = false;

    public static String getResponse(String apiName,List<NameValuePair> nameValuePairs) {

        String result = "";
        try {
            URL url = new URL(apiName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A read stalled for 10 s or a connect taking more than 15 s throws
            // SocketTimeoutException, caught below; the caller then gets whatever was read so far,
            // "" if nothing.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);


            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The body is the pairs joined by getQuery; the stream must be written and closed
            // before getResponseCode, which sends the request.
            writer.write(getQuery(nameValuePairs));
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            // Any status but 200 gives "", so callers cannot tell a server error from an empty
            // reply.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, e.g. "{" and "\"status\":\"1\"}" become
                    // "{\"status\":\"1\"}", which still parses as JSON.
                    result += line;
                }
                br.close();
            } else {
                result = "";

            }
            conn.disconnect();


        } catch (ClientProtocolException e) {
            e.printStackTrace();



        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }

        return result;

    }

    public static String getResponseGet(String url) {
        // Every double quote is stripped from the URL before the request is built.
        url = url.replace("\"","");

        try {

            HttpGet httpGet = new HttpGet(url);
            DefaultHttpClient httpclient = new DefaultHttpClient();

            // The body is read whatever the HTTP status, so an error page is returned like a
            // normal reply.
            InputStream is = httpclient.execute(httpGet).getEntity().getContent();

            String json_string = convertStreamToString(is);
            httpclient.getConnectionManager().shutdown();
            return json_string;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }


    /** Posts the URL's query as a form body, so that what it carries stays out of the URL. */
    public static String getResponsePost(String url) {
        // The URL must contain '?', else indexOf gives -1 and substring throws; e.g.
        // "…/hotel-registration.php?action=updatepassword&hotel_id=7" posts to the part before '?'
        // with pairs action and hotel_id, decoded by parse and re-encoded by getQuery.
        return getResponse(url.substring(0, url.indexOf('?')), URLEncodedUtils.parse(URI.create(url), "UTF-8"));
    }

    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line, including the last, gets a trailing "\n".
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally, so a read error still releases it.
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    private static String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        // An empty list yields "", and pairs come out in list order separated by "&", each name
        // and value UTF-8 encoded.
        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }
}
