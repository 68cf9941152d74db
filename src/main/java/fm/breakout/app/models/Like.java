/*
 * Declares an empty Serializable type with no fields or methods.
 */
package fm.breakout.app.models;

import java.io.Serializable;

public class Like implements Serializable {
}
