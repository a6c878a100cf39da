package oracle.ops.opsctl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.ops.mgmt.nodeapps.VIPAddress;

/**
 * Parses the options that follow the verb and noun of an opsctl command. Each verb and noun pair
 * has its own options: in the table below, a letter followed by '=' takes a value and is required,
 * one followed by ':' takes a value and may be left out, and a bare letter is a flag. Letters after
 * ';' form a group of which at least one must be given. -S asks for the OEM record display.
 */
public class CommandLineParser
{
  private static final Map<String, String> OPTIONS = new LinkedHashMap<>();

  static {
    OPTIONS.put("config database", "d: n: t a S");
    OPTIONS.put("config service", "d= s: n: a S");
    OPTIONS.put("config nodeapps", "n= a g s l");
    OPTIONS.put("config asm", "n=");
    OPTIONS.put("config listener", "n=");
    OPTIONS.put("status database", "d= f v S");
    OPTIONS.put("status instance", "d= i= f v S");
    OPTIONS.put("status service", "d= s: n: f v S");
    OPTIONS.put("status nodeapps", "n=");
    OPTIONS.put("status asm", "n=");
    OPTIONS.put("start database", "d= c: o:");
    OPTIONS.put("start instance", "d= i= o:");
    OPTIONS.put("start service", "d= s: i: o:");
    OPTIONS.put("stop database", "d= o:");
    OPTIONS.put("stop instance", "d= i= o:");
    OPTIONS.put("stop service", "d= s: i: c: f");
    for (String verb : new String[] { "start", "stop" }) {
      OPTIONS.put(verb + " nodeapps", "n=");
      OPTIONS.put(verb + " asm", "n= i: o:");
      OPTIONS.put(verb + " listener", "n= l:");
    }
    for (String verb : new String[] { "enable", "disable" }) {
      OPTIONS.put(verb + " database", "d=");
      OPTIONS.put(verb + " instance", "d= i=");
      OPTIONS.put(verb + " service", "d= s= i:");
      OPTIONS.put(verb + " asm", "n= i:");
    }
    OPTIONS.put("modify database", "d= n: o: m: p: r: s: y:");
    OPTIONS.put("modify instance", "d= i= n: s: r ;nsr");
    OPTIONS.put("modify service", "d= s= n i: a: P: t: f ;nPti");
    OPTIONS.put("modify nodeapps", "n= A: o:");
    OPTIONS.put("modify listener", "n= o= l:");
    OPTIONS.put("modify asm", "n= i= o: p:");
    String envNouns[][] = {
      { "database", "d=" }, { "instance", "d= i:" }, { "service", "d= s:" }, { "nodeapps", "n=" } };
    for (String[] noun : envNouns) {
      String required = noun[1].replace(':', '=');
      OPTIONS.put("getenv " + noun[0], required + " t:");
      OPTIONS.put("setenv " + noun[0], noun[1] + " t: T: ;tT");
      OPTIONS.put("unsetenv " + noun[0], noun[1] + " t=");
    }
  }

  private final Map<Character, String> m_options = new HashMap<>();

  /**
   * Parses options, the words after verb and noun.
   *
   * @exception FrameworkException for an option the command does not take, a value left out, a
   *            required option missing or a malformed -A value
   */
  public CommandLineParser(String verb, String noun, String[] options) throws FrameworkException
  {
    String spec = OPTIONS.get(verb + " " + noun);
    String[] parts = spec.split(";");
    for (int i = 0; i < options.length; i++) {
      String opt = options[i];
      int pos = opt.length() == 2 && opt.charAt(0) == '-' ? parts[0].indexOf(opt.charAt(1)) : -1;
      if (pos < 0 || !Character.isLetter(opt.charAt(1)))
        throw new FrameworkException("opsctl " + verb + " " + noun + " has no option " + opt);
      char kind = pos + 1 < parts[0].length() ? parts[0].charAt(pos + 1) : ' ';
      String value = "";
      if (kind == '=' || kind == ':') {
        if (i + 1 == options.length || options[i + 1].startsWith("-"))
          throw new FrameworkException("Option " + opt + " needs a value");
        value = options[++i];
      }
      m_options.put(opt.charAt(1), value);
    }
    for (int i = 0; i + 1 < parts[0].length(); i++)
      if (parts[0].charAt(i + 1) == '=' && !isOptionSet(parts[0].charAt(i)))
        throw new FrameworkException("Option -" + parts[0].charAt(i) + " is required");
    if (parts.length > 1 && countOptions(parts[1]) == 0)
      throw new FrameworkException("One of the options -" + String.join(" -", parts[1].split(""))
                                   + " is required");
    if (isOptionSet('A') && getOptionVal('A').split("/").length < 2)
      throw new FrameworkException("Option -A takes address/netmask[/if1|if2]");
  }

  /** Whether opsctl offers the noun under the verb. */
  public static boolean offers(String verb, String noun)
  {
    return OPTIONS.containsKey(verb + " " + noun);
  }

  /** One line for each verb and noun with its options. */
  public static String usage()
  {
    StringBuilder text = new StringBuilder("Usage: opsctl <verb> <noun> [options]\n");
    for (Map.Entry<String, String> command : OPTIONS.entrySet()) {
      String[] parts = command.getValue().split(";");
      text.append("  opsctl ").append(command.getKey());
      for (String opt : parts[0].trim().split(" +")) {
        String word = "-" + opt.charAt(0) + (opt.length() > 1 ? " <value>" : "");
        text.append(' ').append(opt.endsWith("=") ? word : "[" + word + "]");
      }
      if (parts.length > 1)
        text.append("  (one of -").append(String.join(" -", parts[1].split(""))).append(')');
      text.append('\n');
    }
    return text.toString();
  }

  public boolean isOptionSet(char opt)
  {
    return m_options.containsKey(opt);
  }

  /** The value of the option, null when it is not given; a flag has the value "". */
  public String getOptionVal(char opt)
  {
    return m_options.get(opt);
  }

  public int countOptions()
  {
    return m_options.size();
  }

  private int countOptions(String letters)
  {
    int count = 0;
    for (char opt : letters.toCharArray())
      if (isOptionSet(opt))
        count++;
    return count;
  }

  /** Whether -S asks for the OEM record display. */
  public boolean toDisplay2OEM()
  {
    return isOptionSet('S');
  }

  /** The -A value address/netmask[/if1|if2] as a VIPAddress, or null. */
  public VIPAddress getVIPAddress()
  {
    if (!isOptionSet('A'))
      return null;
    String[] parts = getOptionVal('A').split("/");
    return new VIPAddress(parts[0], parts[0], parts[1], parts.length > 2 ? parts[2].split("\\|") : null);
  }
}
