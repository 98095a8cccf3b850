package plugin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.view.TextureRegistry;

import messaging.Messenger;

import platformview.ViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(@NonNull FlutterPlugin.PluginBinding binding);

    void onDetachedFromEngine(@NonNull FlutterPlugin.PluginBinding binding);

    /**
     * All fields are final and set only in the constructor, so a binding never changes after it is
     * built.
     */
    public static class PluginBinding {
        public final Context context;
        public final FlutterEngine flutterEngine;
        public final Messenger binaryMessenger;
        public final TextureRegistry textureRegistry;
        public final ViewRegistry lifecycle;
        public final NameResolver nameResolver;
        public final io.flutter.embedding.engine.b_2 activityBinding;

        public PluginBinding(@NonNull Context context, @NonNull FlutterEngine flutterEngine, @NonNull Messenger binaryMessenger, @NonNull TextureRegistry textureRegistry, @NonNull ViewRegistry lifecycle, @NonNull NameResolver nameResolver, @Nullable io.flutter.embedding.engine.b_2 activityBinding) {
            this.context = context;
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
            this.textureRegistry = textureRegistry;
            this.lifecycle = lifecycle;
            this.nameResolver = nameResolver;
            this.activityBinding = activityBinding;
        }

        @NonNull
        public Context getContext() {
            return this.context;
        }

        @NonNull
        public Messenger getBinaryMessenger() {
            return this.binaryMessenger;
        }

        /**
         * May be null, so callers must check before use.
         */
        @Nullable
        public io.flutter.embedding.engine.b_2 getActivityBinding() {
            return this.activityBinding;
        }

        @NonNull
        public NameResolver getResolver() {
            return this.nameResolver;
        }

        /**
         * Deprecated. The messenger, texture registry and view registry each have their own
         * getter.
         */
        @Deprecated
        @NonNull
        public FlutterEngine getFlutterEngine() {
            return this.flutterEngine;
        }

        /**
         * Returns the ViewRegistry that was passed as lifecycle.
         */
        @NonNull
        public ViewRegistry getLifecycle() {
            return this.lifecycle;
        }

        @NonNull
        public TextureRegistry getTextureRegistry() {
            return this.textureRegistry;
        }
    }

    /**
     * Maps an asset location to a key or a path, either directly or within a named package.
     */
    public interface NameResolver {
        String getAssetKey(@NonNull String assetLocation);

        String getAssetKeyForPackage(@NonNull String assetLocation, @NonNull String packageName);

        String getAssetPath(@NonNull String assetLocation);

        String getAssetPathForPackage(@NonNull String asset, @NonNull String packageName);
    }
}
