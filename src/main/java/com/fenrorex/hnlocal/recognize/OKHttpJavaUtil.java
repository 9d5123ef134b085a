/*
 * Uploads an audio file to a recognition service, waits for the job to end and then fetches its
 * recognized text, all through one shared OkHttp client whose logging interceptor sees every
 * request. The id returned by uploadFile is what progress and getTextOfRecognize take, so callers
 * upload first, poll, and read the text only after progress returns true. Each method blocks the
 * calling thread and turns any exception into a default result: an empty string or false.
 */
package com.fenrorex.hnlocal.recognize;

import com.cjj.httplogger.CodeUtils;
import com.cjj.httplogger.HttpLogger;
import com.fenrorex.hnlocal.Constants;
import com.fenrorex.logger.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class OKHttpJavaUtil {
    private static volatile OKHttpJavaUtil instance = null;

    private OKHttpJavaUtil() {
    }

    /**
     * Lazy singleton; the synchronized method ensures concurrent first calls create only one
     * instance, and therefore only one client.
     */
    public synchronized static OKHttpJavaUtil getInstance() {
        if (instance == null) {
            instance = new OKHttpJavaUtil();
        }
        return instance;
    }

    /**
     * The interceptor is configured to report the "location" header, which uploadFile fills with
     * the caller's code line from CodeUtils.
     */
    private Interceptor mInterceptor = new HttpLogger.Builder()
            .setTag("wyy")
            .setLevel(4)
            .setMaxLines(30)
            .setHeaderName("location")
            .build();
    private OkHttpClient client = new OkHttpClient().newBuilder()
            .addInterceptor(mInterceptor)
            .build();

    /**
     * Sends the file as a multipart part named "file" with the path as its filename, and returns
     * the id of the first entry in "audios" only when its status is 1. Any other status, an empty
     * "audios" array, a missing field or an I/O error returns an empty string.
     */
    public String uploadFile(String filePath) {
        String id = "";

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                        "file",
                        filePath,
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath))
                )
                .build();
        Request request = new Request.Builder()
                .url(Constants.URL_RECOGNIZE_VI_UPLOAD)
                .post(requestBody)
                .addHeader("location", CodeUtils.getCodeLine())
                .build();
        try (Response response = client.newCall(request).execute()) {
            String res = response.body().string();
            JsonObject body = new JsonParser().parse(res).getAsJsonObject();
            JsonArray audios = body.get("audios").getAsJsonArray();

            JsonObject audio = audios.get(0).getAsJsonObject();
            Logger.d("onResponse: " + audio.toString());
            int status = audio.get("status").getAsInt();
            String audioId = audio.get("id").getAsString();
            if (status == 1) {
                id = audioId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Keeps polling while the status is neither 4 nor 5: status 4 returns true; status 5, a
     * non-success HTTP code or any exception, including an interrupt during the sleep, returns
     * false.
     */
    public Boolean progress(String id) {
        Boolean isFinished = false;
        boolean needWait;

        try {
            do {
                // The 200 ms wait comes before every request, the first included.
                Thread.sleep(200);
                Request request = new Request.Builder()
                        .url(Constants.URL_RECOGNIZE_VI_PROGRESS + id)
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // 请求失败时停止轮询
                        needWait = false;
                    } else {
                        String res = response.body().string();
                        JsonObject body = new JsonParser().parse(res).getAsJsonObject();
                        int status = body.get("status").getAsInt();
                        isFinished = status == 4;
                        needWait = (status != 4 && status != 5);
                    }
                }
            } while (needWait);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinished;
    }

    /**
     * Returns only the "text" of the first element of "data"; a non-success response or any
     * parsing error yields an empty string.
     */
    public String getTextOfRecognize(String id) {
        String text = "";
        Request request = new Request.Builder()
                .url(Constants.URL_RECOGNIZE_VI_TEXT + id)
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String res = response.body().string();
                JsonObject body = new JsonParser().parse(res).getAsJsonObject();
                JsonArray data = body.get("data").getAsJsonArray();
                JsonObject segment = data.get(0).getAsJsonObject();
                Logger.d("getTextOfRecognize text: " + segment.toString());
                text = segment.get("text").getAsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}
