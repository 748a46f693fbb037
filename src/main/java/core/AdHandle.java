package core;

/**
 * An ad on screen that can be hidden.
 */
public interface AdHandle {
    /**
     * Implementations decide what hiding does; the interface adds nothing more.
     */
    void hide();
}
