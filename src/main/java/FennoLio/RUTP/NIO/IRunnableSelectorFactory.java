package FennoLio.RUTP.NIO;

public interface IRunnableSelectorFactory {
	IRunnableSelector create();
}
