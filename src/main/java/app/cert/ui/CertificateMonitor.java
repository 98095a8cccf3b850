package app.cert.ui;

import android.app.Activity;

import ip.l_2;

import java.util.List;
import java.util.concurrent.Executor;

import l1.e_2;

import y3.f_2;

import z3.i0_2;
import z3.k0_2;

/**
 * Forwards the list updates of an {@link i0_2} controller to registered consumers.
 */
@f_2
public final class CertificateMonitor {
  @l_2
  public final i0_2 controller;
  @l_2
  public final d4.a_2 dispatcher;

  /**
   * Constructor of the monitor.
   */
  public CertificateMonitor(@l_2 i0_2 controller) {
    this(controller, new d4.a_2());
  }

  /**
   * Constructor of the monitor.
   */
  public CertificateMonitor(i0_2 controller, d4.a_2 dispatcher) {
    this.controller = controller;
    this.dispatcher = dispatcher;
  }

  /**
   * Register the callback {@link e_2} to be called on the
   * {@link Executor} whenever the list for the activity changes.
   *
   * @param activity the {@link Activity}
   * @param executor the executor
   * @param consumer the consumer
   */
  public final void register(@l_2 Activity activity, @l_2 Executor executor, @l_2 e_2<List<k0_2>> consumer) {
    dispatcher.a(executor, consumer, controller.g(activity));
  }

  /**
   * Unregister the callback {@link e_2}.
   *
   * @param consumer the consumer
   */
  public final void unregister(@l_2 e_2<List<k0_2>> consumer) {
    dispatcher.b(consumer);
  }
}
