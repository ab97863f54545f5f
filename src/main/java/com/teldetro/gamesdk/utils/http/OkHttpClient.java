/*
 * Wraps one shared okhttp3 client for the SDK's HTTP traffic. newRequest builds form-style GET or
 * POST requests and can swap the host for a pooled IP while keeping the domain in the Host header;
 * post and get queue these requests, and syncPost runs them on the calling thread.
 * DomainInterceptor is added first, so it sits outermost, and each of its retries to alternate
 * hosts also passes through LoggingInterceptor. The network interceptor stores the local socket
 * address in a static field that syncPost quotes in error messages. The logging helpers print only
 * the do parameter beside the URL and pretty-print JSON results.
 */
package com.teldetro.gamesdk.utils.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofDomainUtils;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.jsonparser.json.JsonUtility;
import com.teldetro.gamesdk.utils.jsonparser.reflection.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpClient {

    /**
     * Built once in the private constructor and shared by every request, so the timeouts and
     * interceptors apply to all calls.
     */
    private okhttp3.OkHttpClient client = null;
    /**
     * Eager instance created at class load; the constructor is private, so getInstance is the only
     * way to reach it.
     */
    private static OkHttpClient instance = new OkHttpClient();

    /**
     * Seconds, applied separately to connect, read and write, so a single request can take longer
     * than 10 seconds in total.
     */
    public static final int TIMEOUT = 10;

    /**
     * Written by NofNetworkInterceptor whenever a connection is used and read by syncPost's error
     * text; it is null until the first connection.
     */
    public static String localSocketAddress;

    private OkHttpClient() {
        // Application interceptors added earlier wrap those added later, so DomainInterceptor
        // receives responses that LoggingInterceptor has already logged and rebuilt.
        client = new okhttp3.OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new DomainInterceptor())
                .addInterceptor(new LoggingInterceptor())
                .addNetworkInterceptor(new NofNetworkInterceptor())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory())
                .build();
    }

    public static OkHttpClient getInstance() {
        return OkHttpClient.instance;
    }

    enum RequestMethod {
        GET, POST
    }

    /**
     * 打印请求方式 和 参数
     * @param request
     */
    private void printRequest(Request request){
        // For GET, the log shows only the path, plus the do parameter when there is one, followed
        // by each parameter on its own line. For example, .../api?a=1&do=login logs
        // ".../api?do=login", then "a = 1" and "do = login".
        String url = request.url().toString();
        String printUrl = url;
        if ("GET".equals(request.method())){
            printUrl = url.split("\\?")[0];
            String params = "";
            if (url.split("\\?").length > 1){
                params = url.split("\\?")[1];
            }
            // Captures the first do parameter up to the next & or the end of the string; for
            // "a=1&do=pay&b=2", group(1) is "do=pay".
            Pattern p = Pattern.compile("(do=[^&]*)(&|$)");
            Matcher m = p.matcher(params);
            if (m.find()) {
                printUrl = printUrl + "?" + m.group(1);
            }
            //打点数据url不输出到控制台
            if (!printUrl.startsWith("https://heartbeat."))
            {
                NofLogUtils.i("请求url:::" + printUrl);
                NofLogUtils.i("请求参数:::\n----params start-----\n"
                    + params.replace("&","\n").replace("="," = ")
                    .replace("&","\n").replace("="," = ")
                    + "\n"
                    + "----params end-----\n");
            }

        }else if ("POST".equals(request.method())) {
            // Parameters are rebuilt from the encoded form fields as name=value pairs joined by &,
            // so logged values stay URL-encoded; a POST body that is not a FormBody logs nothing.
            StringBuilder params = new StringBuilder();
            //封装参数
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    params.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append("&");
                }
                // 去掉末尾的 "&"
                if (params.length() > 0) {
                    // Drops the trailing & added after the last pair; an empty form skips this and
                    // logs an empty parameter block.
                    params.delete(params.length() - 1, params.length());
                }

                Pattern p = Pattern.compile("(do=[^&]*)(&|$)");
                Matcher m = p.matcher(params);
                if (m.find()) {
                    // Here url keeps any query string it already had, and the do parameter is
                    // appended after it.
                    printUrl = url + "?" + m.group(1);
                }

                NofLogUtils.i("请求url:::" + printUrl);
                NofLogUtils.i("请求参数:::\n----params start-----\n"
                    + params.toString().replace("&","\n").replace("="," = ")
                    .replace("&","\n").replace("=", " = ")
                    + "\n"
                    + "----params end-----\n");
            }

        }
    }

    /**
     * 获取接口类型
     * @param url
     * @return
     */
    public String getDomainType(String url){
        Pattern pattern = Pattern.compile("^\\d+\\.\\d+\\.\\d+\\.\\d+$");
        Matcher matcher = pattern.matcher(url);
        // The raw set and unchecked casts assume each domain map value is a Map<String,String>.
        Set set = NofDomainUtils.getInstance().getDomainMap().entrySet();
        if (matcher.find()){
            for(Iterator it = set.iterator(); it.hasNext();){
                Map.Entry<String,Map<String,String>> entry = (Map.Entry<String, Map<String, String>>) it.next();
                String ip = entry.getValue().get("ip");
                if (url.equals(ip)){
                    return entry.getKey();
                }
            }
        }else{
            for(Iterator it = set.iterator(); it.hasNext();){
                Map.Entry<String,Map<String,String>> entry = (Map.Entry<String, Map<String, String>>) it.next();
                String ip = entry.getValue().get("domain");
                if (url.equals(ip)){
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    /**
     * On a non-200 reply, tries each alternate host for the request's domain type in turn and
     * returns the first 200 response that has a body, after logging it and rebuilding the body.
     */
    class DomainInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The original request is always sent first; alternates are tried only once its status
            // is known.
            Response response = chain.proceed(request);
            String url = request.url().toString();

            //取出当前域名
            String host = NofDomainUtils.getInstance().getHost(url);

            //取出当前域名或ip对应的接口类型
            String domainType = getDomainType(host);
            if (response.code() != HttpURLConnection.HTTP_OK){
                // Each alternate replaces the host text in the full URL through String.replace,
                // which changes every occurrence of that text.
                List<String> lists = NofDomainUtils.getInstance().getDomainArray(domainType);
                for (int i = 0 ; i < lists.size() ; i++) {
                    String currentDomainIp = lists.get(i);
                    String newUrl = url.replace(host, currentDomainIp);
                    NofLogUtils.e("retry new url:" + newUrl);
                    Request.Builder newBuilder = request.newBuilder();
                    // Copies the method, body, tag and headers, so the retry is the same request
                    // aimed at another host; a Host header set by newRequest is carried over too.
                    newBuilder.url(newUrl).method(request.method(),request.body()).tag(request.tag()).headers(request.headers());
                    Request build = newBuilder.build();
                    try {
                        // An IOException is logged and swallowed, leaving response as the previous
                        // attempt, and the loop moves on to the next host.
                        response = chain.proceed(build);
                    } catch (IOException e) {
                        NofLogUtils.e("retry");
                    }
                    // A 200 with a null body does not end the loop, so the remaining hosts are
                    // still tried.
                    if (response.code() == HttpURLConnection.HTTP_OK){
                        NofLogUtils.e("************* retry requesting start *************");
                        printRequest(build);
                        ResponseBody responseBody = response.body();
                        if (responseBody != null)
                        {
                            // 读取body后需要重新返回ResponseBody
                            String nbodyString = responseBody.string();
                            MediaType contentType = responseBody.contentType();
                            printResult(newUrl, nbodyString);
                            NofLogUtils.e("************* retry requesting end *************");
                            // The rebuilt body keeps the original content type, so downstream
                            // parsing sees the same media type.
                            return  response.newBuilder().body(ResponseBody.create(contentType,nbodyString)).build();
                        }
                    }
                }
            }
            // Reached when the first attempt returns 200, or after every alternate is exhausted,
            // in which case it is the last response obtained.
            return response;
        }
    }
    /**
     * Logs every request after it completes, plus the response text unless the URL starts with the
     * heartbeat prefix; the whole body is read into memory as one String.
     */
    class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The request is sent before anything is logged, so a call that throws here prints
            // nothing.
            Response response = chain.proceed(request);

            //显示接口信息
            printRequest(request);

            String url = request.url().toString();

            ResponseBody responseBody = response.body();
            if (responseBody != null)
            {
                // 读取body后需要重新返回ResponseBody
                String nbodyString = responseBody.string();
                MediaType contentType = responseBody.contentType();
                //打点数据url不输出到控制台
                if(!url.startsWith("https://heartbeat.")) {
                    //显示接口 结果
                    printResult(url, nbodyString);
                }
                // Returned for heartbeat URLs as well, because the original body has already been
                // consumed above.
                return  response.newBuilder().body(ResponseBody.create(contentType,nbodyString)).build();
            }

            return response;
        }
    }

    /**
     * Registered as a network interceptor, where a connection is available, and records its
     * socket's local address before passing the request on unchanged.
     */
    static class NofNetworkInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Connection connection = chain.connection();
            Request request = chain.request();
            // Without a connection, or with a null local address, the previously stored value is
            // kept.
            if (connection != null) {
                Socket socket = connection.socket();
                if (socket.getLocalSocketAddress() != null) {
                  localSocketAddress = socket.getLocalSocketAddress().toString();
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * 异步post请求
     *
     * @param url             url
     * @param params          post请求参数
     * @param nofHttpCallBack 回调
     */
    public void post(String url, NofHttpParams params, final NofHttpCallBack nofHttpCallBack) {
        // Returns right after queueing; the outcome goes to OkHttpCallback, which wraps
        // nofHttpCallBack.
        Call call = client.newCall(newRequest(url, params, RequestMethod.POST));
        OkHttpCallback callback = new OkHttpCallback(nofHttpCallBack);
        call.enqueue(callback);
    }

    /**
     * 异步get请求
     *
     * @param url
     * @param params
     * @param nofHttpCallBack 回调
     */
    public void get(String url, NofHttpParams params, final NofHttpCallBack nofHttpCallBack) {
        // Same flow as post, but params go into the query string, and a null params sends the bare
        // URL.
        Call call = client.newCall(newRequest(url, params, RequestMethod.GET));
        OkHttpCallback callback = new OkHttpCallback(nofHttpCallBack);
        call.enqueue(callback);
    }

    /**
     * 同步post请求
     *
     * @param url             url
     * @param params          post请求参数
     * @param nofHttpCallBack 回调
     */
    public <T> void syncPost(String url, NofHttpParams params, final NofHttpCallBack nofHttpCallBack) {
        // Blocks the calling thread in call.execute(), so it belongs off the Android main thread;
        // every callback fires on that same thread, with onStart first.
        Call call = client.newCall(newRequest(url, params, RequestMethod.POST));

        nofHttpCallBack.onStart();

        try {
            Response response = call.execute();
            // Any 2xx counts as success here, while DomainInterceptor retries on anything other
            // than 200.
            if (response.isSuccessful()) {
                String responseStr = null;
                try {
                    if (response.body() != null) {
                        responseStr = response.body().string();
                    } else {
                        responseStr = "";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The callback's newInstance supplies the target type: String receives the raw
                // text, and any other type is mapped from JSON, with a parse failure sent to
                // onFailure along with the raw text.
                Type type = nofHttpCallBack.newInstance();
                if (type == String.class) {
                    nofHttpCallBack.onSuccess(responseStr);
                } else {
                    try {
                        T object = (T) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type), responseStr);
                        nofHttpCallBack.onSuccess(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                        nofHttpCallBack.onFailure(new Exception("json parse error: \n" + responseStr));
                    }
                }
            } else {
                // A non-2xx reply is reported with the recorded local socket address, the status
                // code and message, and the network type and carrier from NofUtils.
                String append = String.format("Server response error from %s to %s.", localSocketAddress, url);

                nofHttpCallBack.onFailure(new Exception(append + "\nCode: " + response.code() + "\n" +
                        "Message: " + response.message() + "\nInternet: "
                        + NofUtils.getNetWorkType(NofBaseInfo.getActivity()) + "\nInternetType: "
                        + NofUtils.getNetWorkCompany(NofBaseInfo.getActivity())));
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Connection failures, including timeouts after TIMEOUT seconds, reach onFailure as
            // the original exception.
            nofHttpCallBack.onFailure(e);
        }

    }

    private Request newRequest(String url, NofHttpParams params, RequestMethod method) {
        Request.Builder builder = new Request.Builder();
        // Every request gets the same fixed headers, including a form-encoded Content-Type,
        // whatever the method.
        builder.addHeader("Accept-Charset", "utf8");
        builder.addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        builder.addHeader("Cache-Control", "no-cache");
        builder.addHeader("Pragma", "no-cache");
        builder.addHeader("User-Agent", getUserAgent());

        //从ip池中取出ip值
        String ip = NofDomainUtils.getInstance().getIP(url);
        if (!TextUtils.isEmpty(ip)){
            String host = NofDomainUtils.getInstance().getHost(url);
            //添加头信息值域名
            builder.addHeader("Host",host);
            Log.i("nof","add host:" + host);

            //urlstr替换为ip
            url = url.replace(host,ip);
            Log.i("nof","new request url:" + url);
        }

        if (method == RequestMethod.GET) {
            // GET carries no body; the parameters go into the URL.
            builder.url(getUrlWithQueryString(url, params));
            builder.get();
        } else {
            builder.url(url);
            //封装参数
            FormBody.Builder formBuilder = new FormBody.Builder();
            // POST needs a non-null params because getParamsList is called without a check; each
            // pair becomes a form field, which FormBody URL-encodes.
            List<BasicNameValuePair> list = params.getParamsList();
            for (BasicNameValuePair basicNameValuePair : list) {
                formBuilder.add(basicNameValuePair.getName(), basicNameValuePair.getValue());
            }
            builder.post(formBuilder.build());
        }
        return builder.build();
    }

    private String getUserAgent() {
        // Takes the WebView default agent with "; NOF" appended, falls back to the http.agent
        // system property if that call throws, and uses a fixed string below API 17.
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(NofBaseInfo.getActivity()) + "; NOF";
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent") + "; NOF";
            }
        } else {
            userAgent = "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; NOF";
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int length = userAgent.length();
        while (i < length) {
            char c = userAgent.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
            i++;
        }
        userAgent = sb.toString();
        return userAgent;
    }

    /**
     * 拼接url和参数
     *
     * @param path
     * @param params
     * @return
     */
    private static String getUrlWithQueryString(String path, NofHttpParams params) {
        // A null params returns the path unchanged; otherwise ? and the parameter string are
        // appended, so /p with "a=1" gives /p?a=1.
        if (params != null) {
            String str = params.getParamString();
            path = path + "?" + str;
        }
        return path;
    }

    /**
     * 请求参数日志
     *
     * @param url
     * @param params
     */
    private void printParams(String url, NofHttpParams params) {
        // Uses the same layout as the GET branch of printRequest but reads straight from
        // NofHttpParams, so params must not be null.
        String printUrl = url;
        String params_str = params.getParamString();
        Pattern p = Pattern.compile("(do=[^&]*)(&|$)");
        Matcher m = p.matcher(params_str);
        if (m.find()) {
            printUrl = printUrl + "?" + m.group(1);
        }
        NofLogUtils.i("请求url:::" + printUrl);
        NofLogUtils.i("请求参数:::\n----params start-----\n"
                + params.getParamString().replace("&", "\n").replace("=", " = ")
                .replace("&", "\n").replace("=", " = ")
                + "\n"
                + "----params end-----\n");
    }

    /**
     * 请求结果日志
     *
     * @param url 接口
     * @param result 返回结果
     */
    private void printResult(String url, String result) {
        // Pretty-prints the result when it parses as a JSON object; anything else, including a
        // JSON array or plain text, is logged as received.
        try {
            JSONObject json = new JSONObject(result);
            NofLogUtils.i(url
                    + "接口请求结果\n===res start===\n" + NofFunc.formatJson(json.toString(), "") + "\n===res end===\n");
        } catch (JSONException e) {
            NofLogUtils.i(url
                    + "接口请求结果\n===res start===\n" + result + "\n===res end===\n");
        }
    }

}
