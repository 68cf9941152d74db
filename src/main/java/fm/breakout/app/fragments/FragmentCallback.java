/*
 * Declares a one-method callback that receives an int id.
 */
package fm.breakout.app.fragments;

public interface FragmentCallback {
    void doSomething(int id);
}
