package app.media;

/**
 * A background image resource together with an enabled flag, set on the chosen one.
 */
public class PlayerState {

    /**
     * Whether this state is enabled.
     */
    public boolean enabled;

    /**
     * The image resource.
     */
    public int imageResource;

    /**
     * Creates a state with the given image resource.
     */
    public PlayerState(int imageResource) {
        // enabled starts false until setEnabled is called.
        this.imageResource = imageResource;
    }

    /**
     * imageResource getter function
     *
     * @return int
     */
    public int getImageResource() {
        return imageResource;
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
        // Only enabled has a setter; imageResource is changed by writing the public field.
        this.enabled = enabled;
    }


}
