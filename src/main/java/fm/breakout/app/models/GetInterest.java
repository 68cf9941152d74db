/*
 * Declares no fields or methods, so an instance carries no data.
 */
package fm.breakout.app.models;

public class GetInterest {
}
