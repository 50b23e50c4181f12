/*
 * Tracks failures per identifier and makes the calling thread wait when they come too fast.
 * nextFailure counts failures within the resetAfter window and, once the count exceeds pauseAfter,
 * waits pauseDuration milliseconds; success forgets the identifier. Both methods synchronize on
 * the instance, and wait releases that monitor while pausing, so other calls can run meanwhile.
 */
package com.oblaro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Bruteforce attack preventor
 */
public class BruteforcePreventor
{
    private byte pauseAfter;
    private int pauseDuration;
    private int resetAfter;

    /**
     * Maps each identifier to its Failure record; success is the only call that removes an entry.
     */
    private Map failures = new HashMap();

    //---------------------------
    class Failure
    {
        byte count = 1;
        long last = System.currentTimeMillis();
    }

    //---------------------------
    //--------- methods ---------
    //---------------------------
    /**
     * Constructor
     * @param pauseAfter - number of failures after which
     * a brute force attack must be blocked
     * @param pauseDuration - number of milliseconds to block
     * @param resetAfter records expires after
     */
    public BruteforcePreventor(final byte pauseAfter,
                               final int pauseDuration,
                               final int resetAfter)
    {
        this.pauseAfter = pauseAfter;
        this.pauseDuration = pauseDuration;
        this.resetAfter = resetAfter;
    }

    //================== nextFailure ===
    public synchronized void nextFailure(final Object idf)
    {
        Failure ftot = (Failure) this.failures.get(idf);
        if( ftot == null )
        {
            ftot = new Failure();
            this.failures.put(idf,ftot);
        }
        
        final long now = System.currentTimeMillis();
        // Only a record older than resetAfter restarts at 1 without pausing. A new record has last
        // set to the current time, so it skips this branch and is incremented. Example with
        // pauseAfter 3 and rapid calls: counts become 2, 3, 4, and the fourth call is the first
        // that waits.
        if( now >= ftot.last + this.resetAfter )
        {
            ftot.count = 1;
            ftot.last = now;
            return;
        }

        //== record exists ==================
        ftot.last = now;
        if( ftot.count > this.pauseAfter )
            try
            {
                this.wait(this.pauseDuration);
            }
            catch(InterruptedException e) {}
        // count is a byte, so at 127 it is set back to pauseAfter instead of incrementing, which
        // keeps it from overflowing into negative values.
        if( ftot.count == 127 )
            ftot.count = this.pauseAfter;
        else
            ftot.count++;
        
    }

    //============ success ======
    public synchronized void success(final Object idf)
    {
        this.failures.remove(idf);
    }

}
