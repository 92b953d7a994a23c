package app.plugin;

/**
 * A provider of classes ({@link ClassListProvider}).
 */
public interface ClassProvider {
}
