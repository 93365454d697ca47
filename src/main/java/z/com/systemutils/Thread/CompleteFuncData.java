/*
 * Single-method result callback; AsynPost calls success on the main thread.
 */
package z.com.systemutils.Thread;

/**
 * 回调：请求或操作完成后返回结果
 */
public interface CompleteFuncData {
	void success(String result);
}
