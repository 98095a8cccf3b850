/*
 * Runs Runnables one after another, each on the main thread or the shared worker pool as chosen
 * when added. thenUi and thenSub push onto one list, and runTasks takes the oldest, schedules it
 * through ThreadUtils and starts the next only after it returns, so no two tasks of a chain
 * overlap.
 */
package thread;

import java.util.LinkedList;

public class TaskChain {
    public LinkedList<Task> tasks = new LinkedList<>();

    public static TaskChain create() {
        return new TaskChain();
    }

    public TaskChain thenSub(Runnable runnable) {
        Task task = new Task(ThreadType.SUB, runnable);
        tasks.push(task);
        return this;
    }

    public TaskChain thenUi(Runnable runnable) {
        Task task = new Task(ThreadType.UI, runnable);
        tasks.push(task);
        return this;
    }

    public void execute() {
        runTasks(tasks);
    }

    // Tasks are pushed to the front, so taking them from the end runs them in the order they were added.
    public final void runTasks(final LinkedList<Task> tasks) {
        // An empty list ends the chain; execute consumes the list, so a second call runs nothing.
        if (tasks.isEmpty()) return;
        final Task task = tasks.removeLast();
        if (ThreadType.UI.equals(task.type)) {
            // Called from the main thread, this runs at once within the current call.
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // If the runnable throws, continueWith is not reached and the rest of the
                    // chain does not run.
                    task.runnable.run();
                    continueWith(TaskChain.this, tasks);
                }
            });
        }
        if (ThreadType.SUB.equals(task.type)) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    task.runnable.run();
                    continueWith(TaskChain.this, tasks);
                }
            });
        }
    }

    public static void continueWith(TaskChain chain, LinkedList tasks) {
        chain.runTasks(tasks);
    }

    public enum ThreadType {
        UI,
        SUB
    }

    public class Task {
        public final ThreadType type;
        public final Runnable runnable;

        public Task(ThreadType type, Runnable runnable) {
            this.type = type;
            this.runnable = runnable;
        }
    }

}
