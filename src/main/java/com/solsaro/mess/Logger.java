/*
 * Prints timestamped, level-tagged log lines for a class, keeping one Logger per Class in a static
 * table shared by all callers. A message is written only when the static level is at or above its
 * threshold, and the multi-argument overloads join their arguments with no separator before one
 * createEntry formats the line.
 */
package com.solsaro.mess;

import java.util.Date;
import java.util.Hashtable;

/**
 * Simple logger with four levels of logging: debug, warn, info and error.
 */
public class Logger
{
  // Static variables
  public static final int NONE    = 0;
  /**
   * Thresholds rise with verbosity: a message prints when level is at least its threshold, so
   * setLevel(INFO), which is 3, shows info, warn and error but not debug.
   */
  public static final int ERROR   = 1;
  public static final int WARN    = 2;
  public static final int INFO    = 3;
  public static final int DEBUG   = 4;

  /**
   * Shared by every Logger, so setLevel changes output for all classes at once; the default ERROR
   * shows only errors.
   */
  public static int level = ERROR;

  /**
   * Keyed by Class, holding the single Logger built for each.
   */
  private static Hashtable loggers = new Hashtable();

  /**
   * Demo entry point that turns on all levels and writes a debug, an info and an error entry.
   */
  public static void main(String[] args)
  {
    Logger.setLevel(DEBUG);
    Logger logger = Logger.getLogger(Logger.class);
    logger.debug("Debuggin", "Debuggin", "Debuggin");
    logger.info("infoing", "infoing", "infoing", "infoing4");
    logger.error("Erroring2", "Erroring3", new Throwable("Test Error"));
  }

  /**
   * Builds a new logger if it is the first logger for a class, otherwise
   * it provides the previous logger.
   */
  public static Logger getLogger(Class clazz)
  {
    Logger logger;

    if (loggers.containsKey(clazz))
    {
      logger = (Logger) loggers.get(clazz);
    }
    else
    {
      logger = new Logger(clazz);
      loggers.put(clazz, logger);
    }

    return logger;
  }

  //
  // Instance variables and functions
  //

  private Class clazz;

  /**
   * Private, so getLogger is the only way to obtain an instance.
   */
  private Logger(Class clazz)
  {
    this.clazz = clazz;
  }

  /**
   * Sets the logger's level so that the appropriate message levels are shown.
   */
  public static void setLevel(int levelSet)
  {
    level = levelSet;
  }

  /**
   * The debug, warn and info overloads print their entry to System.out through createEntry; the
   * error overloads print theirs, with the stack trace, to System.err.
   */
  public void debug(Object msg1)
  {
    // The level is checked before any string is built, so filtered calls do no formatting.
    if (level >= DEBUG)
      createEntry("[DEBUG]", msg1);
  }

  public void debug(Object msg1, Object msg2)
  {
    if (level >= DEBUG)
      createEntry("[DEBUG]", msg1, msg2);
  }

  public void debug(Object msg1, Object msg2, Object msg3)
  {
    if (level >= DEBUG)
      createEntry("[DEBUG]", msg1, msg2, msg3);
  }

  public void debug(Object msg1, Object msg2, Object msg3, Object msg4)
  {
    if (level >= DEBUG)
      createEntry("[DEBUG]", msg1, msg2, msg3, msg4);
  }

  public void warn(Object msg1)
  {
    if (level >= WARN)
      createEntry("[WARN]", msg1);
  }

  public void warn(Object msg1, Object msg2)
  {
    if (level >= WARN)
      createEntry("[WARN]", msg1, msg2);
  }

  public void warn(Object msg1, Object msg2, Object msg3)
  {
    if (level >= WARN)
      createEntry("[WARN]", msg1, msg2, msg3);
  }

  public void warn(Object msg1, Object msg2, Object msg3, Object msg4)
  {
    if (level >= WARN)
      createEntry("[WARN]", msg1, msg2, msg3, msg4);
  }

  public void info(Object msg1)
  {
    if (level >= INFO)
      createEntry("[INFO]", msg1);
  }

  public void info(Object msg1, Object msg2)
  {
    if (level >= INFO)
      createEntry("[INFO]", msg1, msg2);
  }

  public void info(Object msg1, Object msg2, Object msg3)
  {
    if (level >= INFO)
      createEntry("[INFO]", msg1, msg2, msg3);
  }

  public void info(Object msg1, Object msg2, Object msg3, Object msg4)
  {
    if (level >= INFO)
      createEntry("[INFO]", msg1, msg2, msg3, msg4);
  }

  public void error(Object msg1, Throwable t)
  {
    if (level >= ERROR)
    {
      // t must be non-null, as printStackTrace is called on it without a check; the trace goes to
      // System.err after the entry.
      System.err.println(createEntry("[ERROR]", msg1));
      t.printStackTrace();
    }
  }

  public void error(Object msg1, Object msg2, Throwable t)
  {
    if (level >= ERROR)
    {
      System.err.println(createEntry("[ERROR]", msg1, msg2));
      t.printStackTrace();
    }
  }

  public void error(Object msg1, Object msg2, Object msg3, Throwable t)
  {
    if (level >= ERROR)
    {
      System.err.println(createEntry("[ERROR]", msg1, msg2, msg3));
      t.printStackTrace();
    }
  }

  public void error(Object msg1, Object msg2, Object msg3, Object msg4, Throwable t)
  {
    if (level >= ERROR)
    {
      System.err.println(createEntry("[ERROR]", msg1, msg2, msg3, msg4));
      t.printStackTrace();
    }
  }

  public void error(Object msg1, Object msg2, Object msg3, Object msg4, Object msg5, Throwable t)
  {
    if (level >= ERROR)
    {
      System.err.println(createEntry("[ERROR]", msg1, msg2, msg3, msg4, msg5));
      t.printStackTrace();
    }
  }

  private String createEntry(String logLevel, Object msg1, Object msg2)
  {
    // StringBuffer.append(Object) uses String.valueOf, so a null argument appears as the text
    // null; debug("a", 1) yields the message a1.
    StringBuffer msg = new StringBuffer();
    msg.append(msg1);
    msg.append(msg2);

    return createEntry(logLevel, msg.toString());
  }

  private String createEntry(String logLevel, Object msg1, Object msg2, Object msg3)
  {
    StringBuffer msg = new StringBuffer();
    msg.append(msg1);
    msg.append(msg2);
    msg.append(msg3);

    return createEntry(logLevel, msg.toString());
  }

  private String createEntry(String logLevel, Object msg1, Object msg2, Object msg3, Object msg4)
  {
    StringBuffer msg = new StringBuffer();
    msg.append(msg1);
    msg.append(msg2);
    msg.append(msg3);
    msg.append(msg4);

    return createEntry(logLevel, msg.toString());
  }

  private String createEntry(String logLevel, Object msg1, Object msg2, Object msg3, Object msg4, Object msg5)
  {
    StringBuffer msg = new StringBuffer();
    msg.append(msg1);
    msg.append(msg2);
    msg.append(msg3);
    msg.append(msg4);
    msg.append(msg5);

    return createEntry(logLevel, msg.toString());
  }


  /**
   * Builds the formatted log line for the given level and message, and prints it to System.out
   * unless it is an error entry, which its caller prints to System.err.
   */
  private String createEntry(String logLevel, Object msg)
  {
    // The line is the level tag, the fixed [BUZZER] tag, the full class name, a dash,
    // Date.toString() of the current time, a colon and the message; for class Foo in package p
    // with message hi at DEBUG it starts [DEBUG][BUZZER]p.Foo - .
    Date timestamp = new Date();
    StringBuffer logOutput = new StringBuffer();

    logOutput.append(logLevel);
    logOutput.append("[BUZZER]");
    logOutput.append(clazz.getName());
    logOutput.append(" - ");
    logOutput.append(timestamp.toString());
    logOutput.append(": ");
    logOutput.append(msg);

    // Holding the System.out monitor keeps this println from interleaving with other code that
    // locks the same stream.
    synchronized(System.out)
    {
      if (!"[ERROR]".equals(logLevel))
        System.out.println(logOutput);
    }

    // debug, warn and info ignore the returned text; the error overloads print it.
    return logOutput.toString();
  }
}
