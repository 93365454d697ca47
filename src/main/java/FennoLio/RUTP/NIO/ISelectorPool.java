package FennoLio.RUTP.NIO;

public interface ISelectorPool {
	/**
	 * Returns the selector the selectable went to, so the caller can unregister from that same one
	 * later.
	 */
	ISelector register(ISelectable selectable);
}
