package io.flutter.plugin.common;

/** Stand-in for Flutter's BinaryMessenger (a type only here). */
public interface BinaryMessenger {
}
