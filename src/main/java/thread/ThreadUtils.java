/*
 * Shares a main-thread Handler and a pool of three worker threads, with helpers that move work
 * between them. submit and submitWithResult print task exceptions and yield null instead of
 * rethrowing, and submitWithResult delivers its result on the main thread.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three tasks run at once; further submissions wait in the pool's queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(3);

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    //提交一个可以响应的任务
    public static <T> Future<T> submit(final Callable<T> runnable) {
        return executor.submit(new Callable<T>() {
            @Override
            public T call() {
                try {
                    T result = runnable.call();
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A failed task completes its Future with null, so callers cannot tell a failure
                // from a null result.
                return null;
            }
        });
    }

    //提交一个不需要响应的任务并忽略返回结果
    public static void execute(final Runnable runnable) {
        // An exception from the runnable is kept in the Future that submit returns, and that
        // Future is discarded here.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    //提交一个不需要响应的任务接收返回结果
    public static <T> void submitWithResult(Callable<T> task, ResultCallback<T> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final T finalResult = result;
                // The callback runs on the main thread and receives null if the task threw.
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            try {
                                callback.onResult(finalResult);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    //让任务运送在主线程
    public static void runOnMain(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    //让任务运送在主线程
    public static void runDelayed(Runnable runnable, long delayTime) {
        // Always posts, even from the main thread, so the runnable runs on the main thread no
        // sooner than delayTime milliseconds later.
        mainHandler.postDelayed(runnable, delayTime);
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
