package z.com.systemutils;

/**
 * 轮播图点击回调
 */
public interface ViewpageLookfunClickinterface {
	/** @param index 点击的图片位置 */
	void returnclick(int index);
}
