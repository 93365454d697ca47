/*
 * AsynPostFiles calls this on the main thread with the reply or "3".
 */
package z.com.systemutils.Thread;

/**
 * 回调：文件上传完成后返回服务器的应答
 */
public interface UploadImageListener {
	void uploadImageSuccess(String result);
}
