package messaging;

/** Stand-in for Flutter's BinaryMessenger, under the name the plugin API uses (a type only here). */
public interface Messenger {
}
