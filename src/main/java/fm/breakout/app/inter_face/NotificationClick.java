/*
 * Single no-argument callback, doSomething, with no data passed.
 */
package fm.breakout.app.inter_face;

public interface NotificationClick {

    void doSomething();
}
