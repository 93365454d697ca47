package FennoLio.RUTP.NIO;

public interface ISelector {
	void register(ISelectable selectable);

	void unregister(ISelectable selectable);

	boolean isBusy();
}
