/*
 * Uploads one file as a multipart form in an AsyncTask. doInBackground adds the optional fields,
 * then the optional fileType field, then the file part under fileKey. It posts them with a client
 * copied from AsynPost.CLIENT that has longer write and read timeouts. onPostExecute passes the
 * reply, or "3", to the listener on the main thread. Unlike AsynPost, there is no network check
 * and no cache.
 */
package z.com.systemutils.Thread;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import z.com.basic.Log;

/**
 * 后台上传一个文件（multipart 表单），服务器的应答原样交给 UploadImageListener；失败时为 "3"
 */
public class AsynPostFiles extends AsyncTask<Void, Void, String> {
	/** 大文件（视频）需要更长的时间 */
	private static final OkHttpClient CLIENT = AsynPost.CLIENT.newBuilder()
			.writeTimeout(120, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.build();

	private final String url;
	private final File file;
	private final UploadImageListener listener;
	private final Map<String, String> params;
	private final String fileKey;
	private final String fileType;

	/**
	 * @param url 上传地址
	 * @param file 文件
	 * @param listener 结果回调
	 * @param type 未使用
	 * @param activity 未使用
	 * @param params 一起提交的表单字段，可为 null
	 * @param fileKey 文件的表单字段名（如 "Filedata"）
	 * @param extra1 未使用
	 * @param extra2 未使用
	 * @param fileType 文件类别（images、video、audio），作为表单字段 fileType 提交
	 */
	public AsynPostFiles(String url, File file, UploadImageListener listener, int type, Activity activity,
			Map<String, String> params, String fileKey, String extra1, String extra2, String fileType) {
		this.url = url;
		this.file = file;
		this.listener = listener;
		this.params = params;
		this.fileKey = fileKey;
		this.fileType = fileType;
	}

	@Override
	protected String doInBackground(Void... v) {
		try {
			MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null field value is sent as empty text.
					form.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			if (fileType != null) {
				form.addFormDataPart("fileType", fileType);
			}
			form.addFormDataPart(fileKey, file.getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), file));
			Request request = new Request.Builder().url(url).post(form.build()).build();
			try (Response response = CLIENT.newCall(request).execute()) {
				String body = response.body() == null ? "" : response.body().string();
				// Same rule as AsynPost: a non-2xx status or a blank body becomes "3".
				if (!response.isSuccessful() || body.trim().length() == 0) {
					Log.e("AsynPostFiles " + url + " -> " + response.code());
					return "3";
				}
				return body;
			}
		} catch (Exception e) {
			Log.e("AsynPostFiles " + url + " -> " + e);
			return "3";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.uploadImageSuccess(result);
		}
	}
}
