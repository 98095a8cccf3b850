package io.flutter.plugin.platform;

/** Stand-in for Flutter's PlatformViewRegistry (a type only here). */
public interface PlatformViewRegistry {
}
