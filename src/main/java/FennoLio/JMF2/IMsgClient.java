package FennoLio.JMF2;

/**
 * A message link, as its listeners see it.
 */
public interface IMsgClient {
}
