/*
 * Two constants for queue order: first-in-first-out or last-in-first-out.
 */
package app.image;

public enum QueueOrder {
    FIFO, LIFO
}
