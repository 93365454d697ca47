/*
 * Hands each selectable to the first pooled selector that is not busy. When every selector is
 * busy, it creates a new one and runs it on the executor. The lock keeps two callers from adding
 * selectors at the same time.
 */
package FennoLio.RUTP.NIO;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class NioSelectorPool implements ISelectorPool{

	private final ArrayList<IRunnableSelector> selectors = new ArrayList<IRunnableSelector>();
	private final ExecutorService threadPool;
	private final IRunnableSelectorFactory selectorFactory;
	
	public NioSelectorPool(ExecutorService threadPool, IRunnableSelectorFactory selectorFactory){
		this.threadPool = threadPool;
		this.selectorFactory = selectorFactory;
	}
	
	@Override
	public ISelector register(ISelectable selectable) {
		synchronized (this.selectors) {
			for (IRunnableSelector selector : this.selectors) {
				if(!selector.isBusy()){
					selector.register(selectable);
					return selector;
				}
			}
			// The new selector is submitted before register. Register only queues the selectable,
			// so the loop picks it up once running.
			IRunnableSelector selector = this.selectorFactory.create();
			this.selectors.add(selector);
			this.threadPool.submit(selector);
			selector.register(selectable);
			return selector;
		}
	}

}
