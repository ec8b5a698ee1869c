package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result to a callback on the main thread. Tasks
 * run one after another, in the order they were started, so recorded edits keep their order.
 */
public class TaskRunner<T> {

    /** The work, run on the worker thread. */
    public interface Task<T> {
        T runTask();
    }

    /** Gets the task's result on the main thread. */
    public interface TaskCallback<T> {
        void onResult(T result);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Task<T> task;
    private final TaskCallback<T> callback;

    private TaskRunner(Task<T> task, TaskCallback<T> callback) {
        this.task = task;
        this.callback = callback;
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T value;
                try {
                    value = task.runTask();
                } catch (Throwable t) {
                    Log.e("TaskRunner", "task failed", t);
                    value = null;
                }
                final T result = value;
                if (callback != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    public static class TaskBuilder<T> {
        private Task<T> task;
        private TaskCallback<T> callback;

        public TaskBuilder<T> setTask(Task<T> task) {
            this.task = task;
            return this;
        }

        public TaskBuilder<T> setCallback(TaskCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public TaskRunner<T> build() {
            return new TaskRunner<>(task, callback);
        }
    }
}
