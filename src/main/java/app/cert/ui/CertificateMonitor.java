package app.cert.ui;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.Executor;

import androidx.core.util.Consumer;

import androidx.window.core.ExperimentalWindowApi;

import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitInfo;
import androidx.window.java.core.CallbackToFlowAdapter;

/**
 * Forwards the list updates of an {@link SplitController} controller to registered consumers.
 */
@ExperimentalWindowApi
public final class CertificateMonitor {
  @NotNull
  public final SplitController controller;
  @NotNull
  public final CallbackToFlowAdapter dispatcher;

  /**
   * Constructor of the monitor.
   */
  public CertificateMonitor(@NotNull SplitController controller) {
    this(controller, new CallbackToFlowAdapter());
  }

  /**
   * Constructor of the monitor.
   */
  public CertificateMonitor(SplitController controller, CallbackToFlowAdapter dispatcher) {
    this.controller = controller;
    this.dispatcher = dispatcher;
  }

  /**
   * Register the callback {@link Consumer} to be called on the
   * {@link Executor} whenever the list for the activity changes.
   *
   * @param activity the {@link Activity}
   * @param executor the executor
   * @param consumer the consumer
   */
  public final void register(@NotNull Activity activity, @NotNull Executor executor, @NotNull Consumer<List<SplitInfo>> consumer) {
    dispatcher.connect(executor, consumer, controller.splitInfoList(activity));
  }

  /**
   * Unregister the callback {@link Consumer}.
   *
   * @param consumer the consumer
   */
  public final void unregister(@NotNull Consumer<List<SplitInfo>> consumer) {
    dispatcher.disconnect(consumer);
  }
}
