/*
 * Callback that ZHandler runs on the main thread after a picture is deleted in the picture viewer.
 */
package z.com.help3utils;

/**
 * 查看图片时删除了一张图片的回调
 */
public interface LookMulPicsdeleteListener {
	void lookdeleteMulpicsuccess();
}
