package oracle.ops.opsctl;

import java.util.Vector;

/**
 * Writes opsctl's output to stdout. msg prints a line for the user. The *2OEM methods print
 * nothing unless their first argument is true (the -S option); then each prints one record line
 * for a management console: "OEM|" followed by the record's tag and fields, separated by "|",
 * with lists joined by ",".
 */
public final class Output
{
  private Output() {}

  public static void msg(String mesg)
  {
    System.out.println(mesg);
  }

  private static void oem(boolean toDisplay, Object... fields)
  {
    if (!toDisplay)
      return;
    StringBuilder line = new StringBuilder("OEM");
    for (Object field : fields)
      line.append('|').append(field == null ? "" : field);
    System.out.println(line);
  }

  private static String list(Object[] items)
  {
    if (items == null)
      return "";
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < items.length; i++)
      text.append(i > 0 ? "," : "").append(items[i]);
    return text.toString();
  }

  /** Opens a report; tag names its kind (6 status, 10 service configuration). */
  public static void info2OEM(boolean toDisplay, int tag)
  {
    oem(toDisplay, "INFO", tag);
  }

  public static void done2OEM(boolean toDisplay, int status)
  {
    oem(toDisplay, "DONE", status);
  }

  /** The result of one item: status 1 up, 3 down, 4 unknown. */
  public static void result2OEM(boolean toDisplay, int stage, int index, int mesgId, int status)
  {
    oem(toDisplay, "RESULT", stage, index, mesgId, status);
  }

  public static void configHeader2OEM(boolean toDisplay, StageDescriptor[] stages,
                                      Vector instances, String oracleHome)
  {
    oem(toDisplay, "HEADER", list(stages), list(instances.toArray()), oracleHome);
  }

  public static void configServiceDef2OEM(boolean toDisplay, int index, String dbName,
                                          String domain, String[] instances)
  {
    oem(toDisplay, "SERVDEF", index, dbName, domain, list(instances));
  }

  public static void configService2OEM(boolean toDisplay, int index, String servName,
                                       boolean enabled, String[] preferred, String[] available,
                                       String[] disabled, String tafPolicy)
  {
    oem(toDisplay, "SERV", index, servName, enabled ? "ENABLED" : "DISABLED", list(preferred),
        list(available), list(disabled), tafPolicy);
  }

  public static void configServiceEnd2OEM(boolean toDisplay)
  {
    oem(toDisplay, "SERVEND");
  }

  public static void statusServiceResult2OEM(boolean toDisplay, int index, String[] up,
                                             String[] down, String[] disabled, String[] unknown)
  {
    oem(toDisplay, "SERVRESULT", index, list(up), list(down), list(disabled), list(unknown));
  }
}
