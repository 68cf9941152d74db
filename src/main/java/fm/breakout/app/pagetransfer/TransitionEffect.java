/*
 * Names the page transition styles; MagicTransformer builds its own transformer only for Cube.
 */
package fm.breakout.app.pagetransfer;

public enum TransitionEffect {
    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    InRightDown,
    InRightUp,
    SlowBackground
}
