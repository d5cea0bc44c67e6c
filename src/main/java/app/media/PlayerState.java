package app.media;

/**
 * A mode value together with an enabled flag.
 */
public class PlayerState {

    /**
     * Whether this state is enabled.
     */
    public boolean enabled;

    /**
     * The mode value.
     */
    public int mode;

    /**
     * Creates a state with the given mode.
     */
    public PlayerState(int mode) {
        // enabled starts false until setEnabled is called.
        this.mode = mode;
    }

    /**
     * mode getter function
     *
     * @return int
     */
    public int getMode() {
        return mode;
    }

    /**
     * Checks if this state is enabled.
     *
     * @return true if enabled, otherwise false.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state.
     *
     * @param enabled the new enabled state.
     */
    public void setEnabled(boolean enabled) {
        // Only enabled has a setter; mode is changed by writing the public field.
        this.enabled = enabled;
    }


}
