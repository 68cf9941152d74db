// Stand-in for pgreze android-reactions' PopupGravity: the placement the app names (above the touch).
package com.github.pgreze.reactions;

public enum PopupGravity {
    DEFAULT
}
