/*
 * Error that replaces its captured stack trace with a shortened copy.
 */
package com.obmetra.audio;

public class NativeError extends Error
{
	static StackTraceElement[] stackPrefix = new StackTraceElement[] {
	};
	
    @Override
    public Throwable fillInStackTrace()
    {
        super.fillInStackTrace();
        StackTraceElement[] mine = getStackTrace();
        // With the prefix empty, five captured frames give four slots, and the loop stops on i, so
        // the outermost frame is dropped.
        StackTraceElement[] e = new StackTraceElement[stackPrefix.length+mine.length-1];
        int i = 0;
        for (int j = 0; i < e.length && j <= mine.length; ++i,++j)
        {
        	e[i] = mine[j];
        }
        setStackTrace(e);
    	return this;
    }
}
