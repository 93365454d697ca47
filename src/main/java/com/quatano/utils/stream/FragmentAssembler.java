/*
 * Collects numbered fragments of one frame and hands the complete set to a FrameListener as a
 * single Frame. Only one set is collected at a time, and a fragment whose total is 1 is emitted at
 * once and drops any partial set.
 */
package com.quatano.utils.stream;

public class FragmentAssembler {
	private Fragment[] fragments;
	private final FrameListener listener;
	
	public FragmentAssembler(FrameListener listener){
		this.listener = listener;
	}
	
	void assembleIfComplete(){
		if(this.fragments == null) return;
		for(int i = 0; i < this.fragments.length; i++){
			if(this.fragments[i] == null) return;
		}
		
		Fragment[] fs = this.fragments;
		this.fragments = null;
		this.emit(fs);
	}
	
	public void addFragment(Fragment fragment){
		if(fragment.getTotal() == 1){
			this.fragments = null;
			this.emit(fragment);
			return;
		}
		
        // Indices are 1-based, so index 1 goes to slot 0.
        int index = fragment.getIndex() - 1;

        // Starts a new set when none exists, when the total differs, or when this slot is already
        // filled; any partial set is discarded. Example: total 3, fragments 1 and 3 held, then 1
        // arrives again. The old set is dropped and the new one holds only that fragment.
        if (this.fragments == null 
        		|| (fragments.length != fragment.getTotal())
        		|| (fragments[index] != null))

        {
            this.fragments = new Fragment[fragment.getTotal()];
        }

        this.fragments[index] = fragment;

        assembleIfComplete();
	}
	
	void emit(Fragment... fs){
		if(this.listener != null)
			this.listener.onFrame(new Frame(fs));
	}
}
