/*
 * Declares an empty class that holds no state but can still pass through Java serialization.
 */
package fm.breakout.app.models;

import java.io.Serializable;

public class Comment implements Serializable {
}
