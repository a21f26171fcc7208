/*
 * Runs cache-fill tasks asynchronously. addCache offers a task to a bounded queue without
 * blocking; a single dispatcher thread, started when the class loads, takes tasks one at a time
 * and hands them to a ten-thread worker pool, which logs any task failure. When the queue is full
 * the task is dropped with a warning. When all workers are busy, the dispatcher waits, not the
 * caller.
 */
package com.galnovex.iuap.persistence.bs.cache.bus;

import com.galnovex.iuap.persistence.bs.cache.respository.RedisCacheRespository;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存总线
 */
public class CacheBus {

  private static final Logger logger = LoggerFactory.getLogger(CacheBus.class);

  /**
   * Fixed at ten threads with a zero-capacity hand-off queue, so a submit succeeds only when an
   * idle worker takes the task at once; otherwise the handler below waits on that same hand-off,
   * and no task piles up inside the executor.
   */
  private static final ExecutorService es = new ThreadPoolExecutor(10, 10, 0L, TimeUnit.MILLISECONDS,
      new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
          // 所有工作线程忙碌时阻塞分发线程，直到有空闲线程接收
          try {
            executor.getQueue().put(r);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // An interrupted wait becomes a rejection, which the dispatcher loop catches and logs
            // before taking the next task.
            throw new RejectedExecutionException(e);
          }
        }
      }) {
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
      super.afterExecute(r, t);
      // Tasks arrive through submit, which wraps them in a future that holds their exceptions, so
      // t is null here; get on the finished future recovers the cause for logging.
      if (t == null && r instanceof Future<?>) {
        try {
          ((Future<?>) r).get();
        } catch (ExecutionException e) {
          t = e.getCause();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        } catch (Exception e) {
          t = e;
        }
      }
      if (t != null) {
        logger.error("Cache task failed!", t);
      }
    }
  };
  // 不允许超过1万，以免直接占满内存！否则add([])直接抛出异常!
  private static BlockingQueue<MetaCacheAddTask> queue =
      new ArrayBlockingQueue<MetaCacheAddTask>(10240);

  static {
    /**
     * 启动一个单线程消费生产者产生的task
     */
    Executors.newSingleThreadExecutor().submit(new Runnable() {
      @Override
      public void run() {
        // The loop never exits; a failed take or submit is logged and the next task is taken, so
        // one bad task does not stop dispatching.
        while (true) {
          try {
            es.submit(queue.take());
          } catch (Exception e) {
            logger.error("Fail to take refType!! please check the service!!!", e);
          }
        }
      }
    });
  }

  private static final RedisCacheRespository redisCacheRespository = new RedisCacheRespository();

  /**
   * 将参照对象添加到缓存总线上
   * 
   * @param task
   */
  public static void addCache(MetaCacheAddTask task) {
    // offer returns false instead of waiting when 10240 tasks are already pending, so a slow cache
    // never blocks the caller; the task is then lost.
    boolean isSuccess = queue.offer(task);
    if (!isSuccess) {
      logger.warn(new StringBuilder().append("Fail to add RefType [").append(task)
          .append("] to redis!,queue is full!").toString());
    }
  }

}
