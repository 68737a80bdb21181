// Stand-in for gotev uploadservice 4 (net.gotev.uploadservice): a multipart/form-data file upload, sent with okhttp3 on a background thread.
package net.gotev.uploadservice.protocols.multipart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MultipartUploadRequest {

    private static final class FilePart {
        final File file;
        final String parameterName;
        final String fileName;
        final String contentType;

        FilePart(File file, String parameterName, String fileName, String contentType) {
            this.file = file;
            this.parameterName = parameterName;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    private final String serverUrl;
    private final String uploadId = UUID.randomUUID().toString();
    private final List<FilePart> files = new ArrayList<>();
    private String method = "POST";

    /**
     * The context is ignored in this stub; the library keeps it to start its upload service.
     */
    public MultipartUploadRequest(Context context, String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public MultipartUploadRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public MultipartUploadRequest addFileToUpload(String filePath, String parameterName, String fileName, String contentType) {
        files.add(new FilePart(new File(filePath), parameterName, fileName, contentType));
        return this;
    }

    /**
     * Starts the upload. The delegate gets onSuccess or onError, then onCompleted, on the main thread;
     * if lifecycleOwner is destroyed by then, it gets onCompletedWhileNotObserving instead.
     */
    public void subscribe(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        Handler main = new Handler(Looper.getMainLooper());
        // Unlike the library, which runs uploads in its own service, a plain thread does the whole
        // upload here, so there are no notifications or retries, onProgress is never called, and
        // nothing is returned to observe or cancel with.
        new Thread(() -> {
            long total = 0;
            for (FilePart part : files) {
                total += part.file.length();
            }
            ServerResponse response = null;
            Throwable error = null;
            try {
                response = upload();
                if (!response.isSuccessful()) {
                    error = new IOException("Upload failed with HTTP " + response.getCode() + ": " + response.getBodyString());
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            // Uploaded bytes are all or nothing in this stub: the summed file sizes on success and
            // 0 on any failure, not the count actually sent.
            UploadInfo info = new UploadInfo(uploadId, error == null ? total : 0, total);
            ServerResponse serverResponse = response;
            Throwable failure = error;
            main.post(() -> {
                if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    delegate.onCompletedWhileNotObserving();
                    return;
                }
                if (failure == null) {
                    delegate.onSuccess(context, info, serverResponse);
                } else {
                    delegate.onError(context, info, failure);
                }
                delegate.onCompleted(context, info);
            });
        }, "upload-" + uploadId).start();
    }

    private ServerResponse upload() throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (FilePart part : files) {
            body.addFormDataPart(part.parameterName, part.fileName,
                    RequestBody.create(MediaType.parse(part.contentType), part.file));
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (cookieHandler != null) {
            client.cookieJar(new JavaNetCookieJar(cookieHandler));
        }
        Request request = new Request.Builder().url(serverUrl).method(method, body.build()).build();
        try (Response response = client.build().newCall(request).execute()) {
            return new ServerResponse(response.code(), response.body() != null ? response.body().bytes() : new byte[0]);
        }
    }
}
