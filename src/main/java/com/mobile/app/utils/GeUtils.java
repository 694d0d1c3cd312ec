/*
 * Static helpers used by the download and score code. They look up resource ids by name through
 * reflection, send two kinds of form POST over the Apache HTTP client (both carry the
 * MayiKeyManager token), and post toasts to the shared UI handler so any thread can show one.
 */
package com.mobile.app.utils;

import android.content.Context;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.main.GEInstance;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class GeUtils {
    /**
     * 根据参数名取得资源Id
     *
     * @param context 当前Context对象
     * @param className 资源类型
     * @param name 资源名字
     * @return 资源ID，找不到时为0
     */
    public static int getResourceId(Context context, String className, String name) {
        int resourceId = 0;
        try {
            // Resolves the app's generated resource class: package "com.x" with className "layout"
            // gives "com.x.R$layout". Any failure, such as a missing class or field, leaves the
            // result at 0.
            Class clazz = Class.forName(context.getPackageName() + ".R$" + className);
            Field field = clazz.getField(name);
            // The fields are static, so the argument passed to get is ignored, and the boxed int
            // is read back through its string form.
            resourceId = Integer.parseInt(field.get(field.getName()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    /**
     * Post方法，以一个参数为例，其他参数类推
     * @param context 上下文
     * @param url 请求地址
     * @param parameter 参数名
     * @param value 参数值
     * @return 响应内容，失败时为"Null"
     */
    public static String postForm(Context context, String url, String parameter, String value) {

        // Null or blank names and values are sent as empty strings instead of failing.
        if (parameter == null || parameter.trim().equals("")) {
            parameter = "";
        }
        if (value == null || value.trim().equals("")) {
            value = "";
        }
        String token = MayiKeyManager.getInstance(context, "").getToken();
        // 参数
        HttpPost request = new HttpPost(url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(parameter, value));
        // The token field is always added next to the caller's single pair, so the body holds two
        // form fields.
        params.add(new BasicNameValuePair("token", token));

        try {
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            DebugLog.logError("GEInstance:","postJson:UnsupportedEncodingException");
            // Every failure path, including a non-200 status, returns the literal text "Null"
            // rather than null, so callers must compare against that string.
            return "Null";
        }
        // 发出POST请求
        HttpResponse response;
        try {
            // A new client is created per call, and the request blocks the calling thread until
            // the response or an error arrives.
            response = new DefaultHttpClient().execute(request);
        } catch ( Exception e1) {
            e1.printStackTrace();
            DebugLog.logError("GEInstance:","postJson:ClientProtocolException");
            return "Null";
        }
        int statusCode = response.getStatusLine().getStatusCode();
        DebugLog.logDebug("GEUtils", url + "      statusCode = " + statusCode);
        // Only status 200 returns the body; any other code, including other 2xx codes, is logged
        // and mapped to "Null".
        if (statusCode == 200) {
            try {
                String result = EntityUtils.toString(response.getEntity());
                DebugLog.logError("GEInstance:", result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("GEInstance:", "postJson:ParseException");
                return "Null";
            }
        }
        else {
            DebugLog.logError("GEInstance", url + "      statusCode = " + statusCode);
            return "Null";
        }

    }
    /**
     * 显示ＴＯＳＴ
     * @param mContext 上下文
     * @param text 显示的文字
     */
    public static  void showToast(Context mContext, String text) {
        // Posting through GEInstance.uiHandler lets background callbacks show toasts;
        // ToastRunnable builds the toast on that handler's thread.
        GEInstance.uiHandler.post(new ToastRunnable(mContext, text));
    }
    /**
     * 发送设备信息
     * @param ctx 上下文
     * @param url 请求地址
     * @param parameter 未使用
     * @param value 未使用
     * @return 响应内容，无响应时为null
     * @throws Exception 请求失败时
     */
    public static String postDeviceInfo(Context ctx, String url,
                                        String parameter, String value) throws Exception {
        // Unlike postForm, nothing is caught here: request and encoding errors reach the caller.
        // The parameter and value arguments are not used.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        HttpResponse httpResponse = null;
        String postContent = null;
        String token = MayiKeyManager.getInstance(ctx, "").getToken();
        BasicHttpParams httpParams = new BasicHttpParams();

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("token", token));
        String versionCode = AdConfig.sdkVersion;

        String imei = AdConfig.imei;

        String wifiMac = AdConfig.wifiMac;
        // Sends the token together with the SDK version, IMEI and Wi-Fi MAC held in AdConfig as
        // form fields.
        nvps.add(new BasicNameValuePair("xversioncode", versionCode));
        nvps.add(new BasicNameValuePair("ximei", imei));
        nvps.add(new BasicNameValuePair("xwifimac", wifiMac));
        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        httpPost.setParams(httpParams);
        httpResponse = client.execute(httpPost);
        // A null response leaves the result null. Otherwise the whole entity body is returned,
        // whatever the status code.
        if (httpResponse != null) {
            // 将返回的信息转换为字符串
            postContent = EntityUtils.toString(httpResponse.getEntity());
        }
        return postContent;
    }
}
