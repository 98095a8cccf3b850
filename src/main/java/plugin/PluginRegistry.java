/*
 * Contract for a registry of FlutterPlugin instances that are looked up, checked and removed by
 * class, with bulk add and remove over sets and one call to detach all.
 */
package plugin;

import java.util.Set;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PluginRegistry {
    void addPlugin(@NonNull FlutterPlugin flutterPlugin);

    void addPlugins(@NonNull Set<FlutterPlugin> plugins);

    @Nullable
    FlutterPlugin getPlugin(@NonNull Class<? extends FlutterPlugin> plugin);

    boolean isRegistered(@NonNull Class<? extends FlutterPlugin> plugin);

    void removePlugin(@NonNull Class<? extends FlutterPlugin> plugin);

    void removePlugins(@NonNull Set<Class<? extends FlutterPlugin>> plugins);

    void detachAll();
}
