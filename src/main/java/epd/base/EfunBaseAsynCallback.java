/*
 * A single no-argument hook that lets one async step start the next.
 */
package epd.base;

/**
 * A step of an asynchronous chain has finished; the next step starts in callback().
 */
public interface EfunBaseAsynCallback {

    void callback();
}
