/*
 * Base for a background job whose result is delivered on the main thread. The subclass implements
 * o(), which runs as Q inside FutureTask R at thread priority S; when R finishes, done() posts
 * message 1 carrying the result to handler w, which calls onPostExecute and moves state P from b.Y
 * to b.aa. Nothing here starts R, so whoever holds it must run it.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result>
{
  // Delivers the finished result to onPostExecute on the main thread
  Handler w = new Handler(Looper.getMainLooper())
  {
    @Override
    public final void handleMessage(Message message)
    {
      c.a taskResult = (c.a)message.obj;
      // A cancelled or interrupted run arrives with X[0] null.
      if (message.what == 1)
      {
        taskResult.W.onPostExecute(taskResult.X[0]);
        taskResult.W.P = b.aa;
        message.obj = null;
      }
    }
  };
  Params[] T;
  int S = 5;
  public final FutureTask<Result> R;
  volatile int P = b.Y;
  final d<Params, Result> Q = new d<Params, Result>()
  {
    @Override
    public final Result call()
    {
      android.os.Process.setThreadPriority(c.this.S);
      return c.this.o();
    }
  };

  public c()
  {
    // R copies Q.priority (10) when built, so later changes to Q do not reorder it.
    this.R = new c_2(this.Q)
    {
      @Override
      protected final void done()
      {
        Result result = null;
        try
        {
          if (!isCancelled())
          {
            result = get();
          }
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
        catch (ExecutionException e)
        {
          // The finally block still posts a null result before this exception leaves done().
          throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        }
        finally
        {
          c.this.w.obtainMessage(1, new c.a<Result>(c.this, result)).sendToTarget();
        }
      }

      // Orders queued tasks by their priority value
      @Override
      public int compareTo(Object other)
      {
        // Ascending order: in a priority queue the smaller priority value is taken first.
        return Integer.compare(this.priority, ((c_2)other).priority);
      }
    };
  }

  protected abstract Result o();

  protected void onPostExecute(Result result)
  {
  }

  public static final class b
  {
    private static final int[] ab;
    public static final int aa;
    public static final int Y;
    public static final int Z;

    static
    {
      Y = 1;
      Z = 2;
      aa = 3;
      int[] values = new int[3];
      values[0] = Y;
      values[1] = Z;
      values[2] = aa;
      ab = values;
    }

    public static int[] p()
    {
      // A copy is returned so callers cannot change ab.
      return (int[])ab.clone();
    }

    protected b()
    {
    }
  }

  static abstract class d<Params, Result>
    implements Callable<Result>
  {
    Params[] ac;
    int priority = 10;

    private d()
    {
    }
  }

  abstract class c_2 extends FutureTask<Result>
    implements Comparable<Object>
  {
    int priority;

    public c_2(c.d callable)
    {
      super(callable);
      this.priority = callable.priority;
    }
  }

  static final class a<Data>
  {
    final Data[] X;
    final c W;

    /**
     * The result is wrapped as a one-element varargs array, read back as X[0].
     */
    a(c task, Data... data)
    {
      this.W = task;
      this.X = data;
    }
  }
}
