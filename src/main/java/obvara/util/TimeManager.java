/*
 * A single static stopwatch shared by every caller, plus helpers that split a millisecond count
 * into hours, minutes and seconds.
 */
package obvara.util;

public final class TimeManager
{
  private static long timeStart = 0;
  private static long timeEnd = 0;

  public static void stopwatchStart()
  {
    timeStart = System.currentTimeMillis();
  }

  public static void stopwatchEnd()
  {
    timeEnd = System.currentTimeMillis();
  }

  public static String getStopwatchTimeLapsed()
  {
    // For example, 1500 ms between start and end gives "1.5 secs".
    return (timeEnd - timeStart)/1000.0 + " secs";
  }

  
  public static long getTimeHours(long millis)
  {
    // Hours are not wrapped at 24; 3725000 ms gives 1 hour, 2 minutes and 5 seconds across these
    // three methods.
    return (((millis / 1000) / 60) / 60);
  }

  public static long getTimeMinutes(long millis)
  {
    return (((millis / 1000) / 60) % 60);
  }

  public static long getTimeSeconds(long millis)
  {
    return ((millis / 1000) % 60);
  }


}
