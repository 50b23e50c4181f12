/*
 * Runs as a worker thread that takes IPPacket objects from packetsQueue, converts each into a
 * TrafficInfo and feeds trafficQueue. With a zero interval each record is queued on its own.
 * Otherwise records are gathered for interval seconds, merged where combine matches, and each
 * window's list is queued as one element, so consumers receive TrafficInfo or List objects
 * depending on configuration. shutdown() and run() share a monitor handshake: the worker drains
 * the queue, flushes pending records, notifies and exits.
 */
package com.oblaro.cachalot.tru;

import com.oblaro.util.PropertyExtractor;
import com.oblaro.util.exception.InvalidNamedValueException;
import com.oblaro.util.exception.InvalidValueException;
import com.oblaro.util.log.LoggerInterface;
import com.oblaro.util.snt.Queue;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.jpcap.net.IPPacket;

public class TrafficProcessor extends Thread {

  private Queue packetsQueue;
  private Queue trafficQueue;
  private boolean shutdown = false;
  private int interval; // in ms
  private LoggerInterface logger;

  public TrafficProcessor(PropertyExtractor pe, Queue packetsQueue, Queue trafficQueue, LoggerInterface logger)
    throws InvalidValueException {

    this.interval = pe.getIntervalIntegerNotNullNotEmpty("interval", 0, 65535, true);
    if (interval < 0) {
      throw new InvalidNamedValueException("interval", String.valueOf(interval), "positive or zero");
    }
    // The configured value is in seconds; the maximum 65535 becomes 65,535,000 ms, still within
    // int range.
    interval *= 1000;

    this.packetsQueue = packetsQueue;
    this.trafficQueue = trafficQueue;
    this.logger = logger;
  }

  public void run() {
    if (interval == 0) {
      // doesn't combine packets
      while (true) {
        // Polls the empty queue, waiting up to one second per pass. Shutdown ends the thread only
        // once the queue is empty; otherwise the break lets the remaining packets drain first.
        while (packetsQueue.size() == 0) {
          try {
            synchronized (this) {
              if (shutdown) {
                if (packetsQueue.size() == 0) {
                  notify();
                  return;
                }
                break;
              }
              wait(1000);
            }
          } catch (InterruptedException e) {
            // ignore it
          }
        }
        // process packet
        IPPacket ipPacket = (IPPacket) packetsQueue.get();
        try {
          // Each accepted packet becomes its own queue element; rejected packets are dropped, and
          // external ones are logged with a warning.
          trafficQueue.put(new TrafficInfo(ipPacket));
        } catch (ExternalTrafficException e) {
          // neither address belongs to a known internal host
          logger.log(new StringBuffer().append(
            "Warning, neither source nor destination host is internal: ").append(ipPacket).toString());
        } catch (InternalTrafficException e) {
          // ignore this kind of traffic
        } catch (MalformedPacketException e) {
          // ignore malformed (invalid) packet
        }
      }
    } // end of if
    while (true) {
      // try to combine packets
      List list = new ArrayList();
      long begin = System.currentTimeMillis();
      // One aggregation window: begin marks its start, and the loop exits once interval ms have
      // elapsed.
      while (System.currentTimeMillis() - begin < interval) {
        while (packetsQueue.size() == 0) {
          // Lets an idle window end on time, so its list is flushed even if no further packets
          // arrive.
          if (System.currentTimeMillis() - begin >= interval) {
            break;
          }
          try {
            synchronized (this) {
              if (shutdown) {
                if (packetsQueue.size() == 0) {
                  // Records from the unfinished window are flushed before the thread signals
                  // shutdown() and returns.
                  if (list.size() != 0) {
                    trafficQueue.put(list);
                  }
                  notify();
                  return;
                }
                break;
              }
              wait(1000);
            }
          } catch (InterruptedException e) {
            // ignore it
          }
        }
        // process packet
        if (packetsQueue.size() != 0) {
          TrafficInfo trafficInfo = null;
          IPPacket ipPacket = (IPPacket) packetsQueue.get();

          try {
            trafficInfo = new TrafficInfo(ipPacket);
          } catch (ExternalTrafficException e) {
            // neither address belongs to a known internal host
            logger.log(new StringBuffer().append(
              "Warning, neither source nor destination host is internal: ").append(ipPacket).toString());
            // continue goes back to the window check rather than ending the window.
            continue;
          } catch (InternalTrafficException e) {
            // ignore this kind of traffic
            continue;
          } catch (MalformedPacketException e) {
            // ignore malformed (invalid) packet
            continue;
          }
          // Linear scan: the first existing record that absorbs the new one stops the loop. If
          // none does, i equals count and the record is appended. For example, two packets of 500
          // and 700 bytes with the same key yield one record of 1200.
          int count = list.size();
          int i = 0;
          for (; i < count; i++) {
            if (((TrafficInfo) list.get(i)).combine(trafficInfo)) {
              break;
            }
          }
          if (i == count) {
            list.add(trafficInfo);
          }
        } // end of if
      }
      // A window with no accepted packets queues nothing.
      if (list.size() != 0) {
        trafficQueue.put(list); // write to trafficQueue
        list = new ArrayList();
      }
    } // end of main while
  }

  /**
   * Sets the flag and wakes the worker, then releases the monitor in wait() until run() calls
   * notify() just before returning, so the caller blocks until pending packets are processed.
   */
  synchronized void shutdown() {
    shutdown = true;
    notify();
    try {
      wait(); // wait for TrafficProcessor to receive event and stop
    } catch (InterruptedException e) {
      // ignore it
    }
  }

  private synchronized boolean needShutdown() {
    return shutdown;
  }

}
