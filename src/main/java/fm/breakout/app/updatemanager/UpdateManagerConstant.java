package fm.breakout.app.updatemanager;

/**
 * Utility class for Update Manager
 */
public class UpdateManagerConstant {

    /**
     * Package-private, so only classes in this package see this request code.
     */
    static final int REQUEST_CODE = 1991;
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
