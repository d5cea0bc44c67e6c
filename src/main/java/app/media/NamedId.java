package app.media;

/**
 * Named id record.
 */
public class NamedId {

    /**
     * The identifier.
     */
    public final long id;

    /**
     * The name.
     */
    public final String name;

    /**
     * Param constructor.
     *
     * @param id   the identifier.
     * @param name the name.
     */
    public NamedId(long id, String name) {
        // No null check; name is stored exactly as passed.
        this.id = id;
        this.name = name;
    }

}
