package FennoLio.RUTP.NIO;

/**
 * Being Runnable lets a selector run its own loop on a thread of its own.
 */
public interface IRunnableSelector extends ISelector, Runnable {
}
