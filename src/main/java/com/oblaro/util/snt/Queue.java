package com.oblaro.util.snt;

import java.util.LinkedList;

/**
 * Thread-safe FIFO queue. get() removes the oldest item; callers check size() first.
 */
public class Queue {

    private LinkedList items = new LinkedList();

    /**
     * Adds an item to the tail of the queue.
     */
    public synchronized void put(Object item) {
        items.addLast(item);
    }

    /**
     * Removes and returns the oldest item.
     */
    public synchronized Object get() {
        return items.removeFirst();
    }

    /**
     * Returns the number of items in the queue.
     */
    public synchronized int size() {
        return items.size();
    }
}
