/*
 * Runs one HTTP GET or POST off the main thread, passes the response body stream to a listener,
 * then reports the outcome through the listener's callbacks on the main thread. The constructor
 * stores its settings and starts the task at once, so building an instance sends the request.
 * doInBackground records a result code and exception in fields, and onPostExecute reads them to
 * choose the callback. A request is retried, up to three attempts in all, while the status is not
 * 200 or the listener rejects the stream. A thrown exception ends the attempts.
 */
package ir.velvotia.karinautils.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import ir.velvotia.karinautils.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class StreamCommunicator extends AsyncTask<List<BasicNameValuePair>, Integer, Boolean> {


    /**
     * getClass() is used, so a subclass logs under its own simple name.
     */
    private final String tag = this.getClass().getSimpleName();
    /**
     * Null until doInBackground sets it; onPostExecute switches on it.
     */
    enumStreamCommunicatorResultCode communicatorResultCode;
    Exception exception;
    StreamCommunicationType method;
    private Context context;
    private StreamCommunicatorListener listener;
    private String url;
    /**
     * Counts down once per request and is never reset, so one instance sends at most three
     * requests.
     */
    private int attempt = 3;

    /**
     * execute is called last, after every field it needs is set; an AsyncTask runs only once, so
     * each request needs a new instance. postParameters may be null.
     */
    public StreamCommunicator(Context context, String url, StreamCommunicationType method, List<BasicNameValuePair> postParameters, StreamCommunicatorListener listener) {
        Log.i(tag, "Constructor!");
        this.context = context;
        this.listener = listener;
        communicatorResultCode = null;
        exception = null;
        this.url = url;
        this.method = method;
        execute(postParameters);
    }

    @Override
    protected void onPreExecute() {
        Log.i(tag, "onPreExecute!");
        if (this.listener != null) {
            this.listener.onPreExecute();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(List<BasicNameValuePair>... params) {
        Log.i(tag, "doInBackground!");
        InputStream input;
        // Only the listener can make this true, so with no listener every 200 response ends as
        // CodeError and is retried.
        boolean result = false;

        try {
            // When offline, no request is made and the loop is skipped.
            if (Utils.isConnected(context)) {
                // Example: the listener returns false, then false, then true; attempt goes 3, 2,
                // 1, 0, and the third attempt ends with Done. After three failures, the last
                // attempt's code and exception are reported.
                while (attempt > 0 && !result) {
                    attempt--;
                    StatusLine statusLine;

                    // A new client for each attempt, shut down at the end of that attempt.
                    HttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter("http.useragent", "AcmeClient");
                    HttpResponse response;
                    if (method == StreamCommunicationType.post) {
                        HttpPost post = new HttpPost(url);

                        // A null list sends the POST with no body.
                        if (params[0] != null) {
                            post.setEntity(new UrlEncodedFormEntity(params[0], "UTF-8"));
                        }

                        HttpParams httpParameters = post.getParams();
                        // Connect and read timeouts are both 10000 ms; a timeout surfaces as an
                        // exception and so as CodeError.
                        int timeoutConnection = 10000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = 10000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                        response = client.execute(post);
                    } else {
                        HttpGet get;
                        if (params[0] != null) {
                            // The built query starts with "?" and is appended to url exactly as
                            // given.
                            get = new HttpGet(url + convertPostParamsToGetParams(params[0]));
                        } else {
                            get = new HttpGet(url);
                        }

                        HttpParams httpParameters = get.getParams();
                        int timeoutConnection = 10000;
                        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                        int timeoutSocket = 10000;
                        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                        response = client.execute(get);
                    }
                    statusLine = response.getStatusLine();

                    // Only 200 counts as success; any other code, including other 2xx codes,
                    // becomes ServerError.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        input = httpEntity.getContent();

                        if (listener != null) {
                            // Runs on the background thread; the stream has to be read before
                            // returning.
                            result = this.listener.onStream(input);
                        }

                        if (result) {
                            communicatorResultCode = enumStreamCommunicatorResultCode.Done;
                        } else {
                            communicatorResultCode = enumStreamCommunicatorResultCode.CodeError;
                        }

                    } else {
                        Log.d("JSON", "Failed to download file");
                        communicatorResultCode = enumStreamCommunicatorResultCode.ServerError;
                        // The message is the status line text, such as "HTTP/1.1 404 Not Found".
                        exception = new Exception(statusLine.toString());
                    }
                    // Releases this attempt's connection, and with it the stream the listener read.
                    client.getConnectionManager().shutdown();
                }
            } else {
                communicatorResultCode = enumStreamCommunicatorResultCode.InternetConnectionError;
            }
        } catch (Exception e) {
            Log.d(tag, "AdsCommunicator Error: " + e.getLocalizedMessage());
            communicatorResultCode = enumStreamCommunicatorResultCode.CodeError;
            exception = e;
        }

        return result;
    }

    /**
     * Builds a query string such as "?a=1&b=2": the first pair gets "?" and later pairs "&". Only
     * values go through Utils.encodeURL; names are inserted as they are. An empty list gives "",
     * and an encoding failure returns the pairs built so far.
     */
    private String convertPostParamsToGetParams(List<BasicNameValuePair> postParameters) {
        String getParameters = "";
        try {
            for (BasicNameValuePair pair : postParameters) {
                if (TextUtils.isEmpty(getParameters)) {
                    getParameters += String.format("?%s=%s", pair.getName(), Utils.encodeURL(pair.getValue()));
                } else {
                    getParameters += String.format("&%s=%s", pair.getName(), Utils.encodeURL(pair.getValue()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getParameters;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Log.i(tag, "onProgressUpdate!");
        if (this.listener != null) {
            this.listener.onProgressUpdate(values);
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(tag, "onPostExecute!");

        if (this.listener != null) {
            // ConnectionTimeOutError has no case and is never set here, so timeouts reach the
            // listener as onCodeError.
            switch (communicatorResultCode) {
                case InternetConnectionError:
                    listener.onNoInternetConnection();
                    break;
                case CodeError:
                    listener.onCodeError(exception);
                    break;
                case Done:
                    listener.onDone();
                    break;
                case ServerError:
                    listener.onServerError(exception);
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        Log.i(tag, "onCancelled!");
        if (this.listener != null) {
            listener.onCancelled();
        }
        super.onCancelled();
    }

    public enum StreamCommunicationType {post, get}

    /**
     * fromInt searches the constants in order and returns null for a number that matches none.
     */
    private enum enumStreamCommunicatorResultCode {
        InternetConnectionError(-3),
        ConnectionTimeOutError(-2),
        CodeError(-1),
        ServerError(0),
        Done(1);

        private int value;

        enumStreamCommunicatorResultCode(int value) {
            this.value = value;
        }

        public static enumStreamCommunicatorResultCode fromInt(int value) {
            for (enumStreamCommunicatorResultCode action : enumStreamCommunicatorResultCode.values()) {
                if (value == action.getValue()) {
                    return action;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Returns the same number as getValue.
         */
        public int getText() {
            return value;
        }
    }

    /**
     * onStream runs on the background thread; the other callbacks run on the main thread.
     */
    public interface StreamCommunicatorListener {
        void onPreExecute();

        boolean onStream(InputStream inputStream);

        void onProgressUpdate(Integer... values);

        void onNoInternetConnection();

        void onCodeError(Exception e);

        void onServerError(Exception e);

        void onDone();

        void onCancelled();
    }
}
