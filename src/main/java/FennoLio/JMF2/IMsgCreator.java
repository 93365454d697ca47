package FennoLio.JMF2;

/**
 * Makes an empty message of one type, for a builder to read into.
 */
public interface IMsgCreator {
	IMsg create();
}
