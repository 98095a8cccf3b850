/*
 * Declares the contract for a plugin attached to a Flutter engine, which receives a PluginBinding
 * on attach and on detach. PluginBinding keeps in final fields the application context, the
 * engine, the messenger, the texture and platform-view registries, an asset name resolver and an
 * optional engine group, and exposes each through a getter. NameResolver maps asset locations,
 * optionally scoped to a package, to asset keys and paths.
 */
package plugin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.view.TextureRegistry;

import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(@NonNull FlutterPlugin.PluginBinding binding);

    void onDetachedFromEngine(@NonNull FlutterPlugin.PluginBinding binding);

    public static class PluginBinding {
        public final Context context;
        public final FlutterEngine flutterEngine;
        public final BinaryMessenger binaryMessenger;
        public final TextureRegistry textureRegistry;
        public final PlatformViewRegistry platformViewRegistry;
        public final NameResolver nameResolver;
        /**
         * Only this field may be null; the constructor marks every other argument non-null.
         */
        public final FlutterEngineGroup group;

        /**
         * Stores each argument as given; the androidx annotations are hints and reject no null at
         * runtime.
         */
        public PluginBinding(@NonNull Context context, @NonNull FlutterEngine flutterEngine, @NonNull BinaryMessenger binaryMessenger, @NonNull TextureRegistry textureRegistry, @NonNull PlatformViewRegistry platformViewRegistry, @NonNull NameResolver nameResolver, @Nullable FlutterEngineGroup group) {
            this.context = context;
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
            this.textureRegistry = textureRegistry;
            this.platformViewRegistry = platformViewRegistry;
            this.nameResolver = nameResolver;
            this.group = group;
        }

        @NonNull
        public Context getContext() {
            return this.context;
        }

        @NonNull
        public BinaryMessenger getBinaryMessenger() {
            return this.binaryMessenger;
        }

        @Nullable
        public FlutterEngineGroup getEngineGroup() {
            return this.group;
        }

        @NonNull
        public NameResolver getResolver() {
            return this.nameResolver;
        }

        /**
         * Marked deprecated; the messenger, registries and context each have their own getter.
         */
        @Deprecated
        @NonNull
        public FlutterEngine getFlutterEngine() {
            return this.flutterEngine;
        }

        /**
         * Returns the PlatformViewRegistry that was passed in.
         */
        @NonNull
        public PlatformViewRegistry getPlatformViewRegistry() {
            return this.platformViewRegistry;
        }

        @NonNull
        public TextureRegistry getTextureRegistry() {
            return this.textureRegistry;
        }
    }

    public interface NameResolver {
        /**
         * Key and path lookups each come in a plain form and in a form that takes a package name.
         */
        String getAssetKey(@NonNull String assetLocation);

        String getAssetKeyForPackage(@NonNull String assetLocation, @NonNull String packageName);

        String getAssetPath(@NonNull String assetLocation);

        String getAssetPathForPackage(@NonNull String asset, @NonNull String packageName);
    }
}
