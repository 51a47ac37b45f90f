/*
 * Replacement for the com.zhy okhttputils library: a POST carrying files (multipart) or only
 * parameters (form-encoded).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder {

    private String url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private final FormBody.Builder form = new FormBody.Builder();
    private boolean hasFile;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder params(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
            form.add(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        hasFile = true;
        // Every file part goes out as application/octet-stream, whereas okhttputils guesses each
        // part's type from its file name.
        body.addFormDataPart(name, filename,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).post(hasFile ? body.build() : form.build()).build());
    }
}
