package app.torrilin.applock.lockbroadcasts;

/**
 * Resolves task information.
 */
public interface TaskInfoResolver {

    /**
     * Resolves the component name of the current running app.
     *
     * @return The package name of the current running app.
     */
    String resolveRunningComponentName();
}
