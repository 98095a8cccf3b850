package platformview;

/** Stand-in for Flutter's PlatformViewRegistry, under the name the plugin API uses (a type only here). */
public interface ViewRegistry {
}
