/*
 * Runs submitted tasks on one shared ThreadPoolExecutor that getInstance creates lazily on first
 * use. The pool size comes from the processor count, and the pool uses a bounded queue of 200
 * tasks. When the queue is full and every thread allowed is busy, the oldest queued task is
 * dropped and a log line is written.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import log.Logger;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {
    public static ThreadPoolManager instance;
    public static ThreadPoolExecutor executor;
    public static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give 9 core threads and a maximum of 27; threads beyond the core
     * start only once the 200-slot queue is full.
     */
    public static final int corePoolSize = processorCount * 2 + 1;
    public static final int maximumPoolSize = corePoolSize * 3;
    /**
     * The queue is static, so every executor that initExecutor builds takes tasks from this same
     * queue.
     */
    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(200);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "线程id -> #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initExecutor passes it to the executor.
     */
    public LoggingDiscardPolicy rejectedHandler = new LoggingDiscardPolicy();

    /**
     * 队列已满时丢弃最旧的任务并记录日志
     */
    public static class LoggingDiscardPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
            // Thread.activeCount counts live threads in the caller's thread group, not the number
            // of threads in this pool.
            Logger.log("线程数量过多->" + Thread.activeCount() + "，取消旧任务");
        }
    }

    public ThreadPoolManager() {
        initExecutor();
    }

    public static ThreadPoolManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // construction when two threads pass the outer check together.
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }

    public final void initExecutor() {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 200, TimeUnit.MILLISECONDS, workQueue, threadFactory, rejectedHandler);
        // Core threads also exit after 200 ms idle, so an unused pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

}
