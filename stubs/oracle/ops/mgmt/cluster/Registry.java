/*
 * Stand-in for the cluster registry of the cluster-management library: the cluster's configuration
 * and state are kept in the plain properties file named by the system property opsctl.registry.
 * Every read loads the file anew and every write stores it at once, so each command works on the
 * current state. List values are comma-separated.
 */
package oracle.ops.mgmt.cluster;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public final class Registry
{
  private Registry() {}

  private static Path file()
  {
    String name = System.getProperty("opsctl.registry");
    if (name == null)
      throw new IllegalStateException("system property opsctl.registry names no cluster file");
    return Paths.get(name);
  }

  public static Properties load()
  {
    Properties props = new Properties();
    try (Reader in = Files.newBufferedReader(file(), StandardCharsets.UTF_8)) {
      props.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException("cannot read cluster file " + file(), e);
    }
    return props;
  }

  /** Sets each key to the value after it; a null value removes the key. */
  public static void set(String... keyValues)
  {
    Properties props = load();
    for (int i = 0; i < keyValues.length; i += 2) {
      if (keyValues[i + 1] == null)
        props.remove(keyValues[i]);
      else
        props.setProperty(keyValues[i], keyValues[i + 1]);
    }
    save(props);
  }

  /** Removes every key that starts with the prefix. */
  public static void removeAll(String prefix)
  {
    Properties props = load();
    props.keySet().removeIf(k -> ((String) k).startsWith(prefix));
    save(props);
  }

  private static void save(Properties props)
  {
    StringWriter text = new StringWriter();
    try {
      props.store(text, null);
      List<String> lines = new ArrayList<>(Arrays.asList(text.toString().split("\\R")));
      lines.removeIf(l -> l.startsWith("#"));
      Collections.sort(lines);
      try (Writer out = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
        for (String line : lines)
          out.write(line + "\n");
      }
    } catch (IOException e) {
      throw new UncheckedIOException("cannot write cluster file " + file(), e);
    }
  }

  public static String get(String key)
  {
    return load().getProperty(key);
  }

  public static boolean flag(String key)
  {
    return Boolean.parseBoolean(get(key));
  }

  public static String[] list(String key)
  {
    return split(get(key));
  }

  public static String[] split(String value)
  {
    if (value == null || value.trim().length() == 0)
      return new String[0];
    String[] items = value.split(",");
    for (int i = 0; i < items.length; i++)
      items[i] = items[i].trim();
    return items;
  }

  public static String join(Iterable<String> items)
  {
    return String.join(",", items);
  }

  public static boolean contains(String[] items, String item)
  {
    return item != null && Arrays.asList(items).contains(item);
  }

  /** The "NAME=value" lines of the environment kept under prefix + "env.", sorted by name. */
  public static String[] env(String prefix, String[] names)
  {
    Properties props = load();
    String envPrefix = prefix + "env.";
    List<String> lines = new ArrayList<>();
    if (names == null) {
      for (String key : new TreeSet<>(props.stringPropertyNames()))
        if (key.startsWith(envPrefix))
          lines.add(key.substring(envPrefix.length()) + "=" + props.getProperty(key));
    } else {
      for (String name : names)
        if (props.getProperty(envPrefix + name) != null)
          lines.add(name + "=" + props.getProperty(envPrefix + name));
    }
    return lines.toArray(new String[0]);
  }

  /** Sets names[i]=values[i] in the environment kept under prefix + "env.". */
  public static void setEnv(String prefix, String[] names, String[] values)
  {
    String[] keyValues = new String[names.length * 2];
    for (int i = 0; i < names.length; i++) {
      keyValues[2 * i] = prefix + "env." + names[i];
      keyValues[2 * i + 1] = values[i];
    }
    set(keyValues);
  }

  public static boolean isNode(String node)
  {
    return contains(list("cluster.nodes"), node);
  }

  /** Key prefixes of a database, its instances and services, a node, and an ASM instance. */
  public static String db(String db)
  {
    return "db." + db + ".";
  }

  public static String inst(String db, String inst)
  {
    return db(db) + "inst." + inst + ".";
  }

  public static String serv(String db, String serv)
  {
    return db(db) + "serv." + serv + ".";
  }

  public static String node(String node)
  {
    return "node." + node + ".";
  }

  public static String asm(String inst)
  {
    return "asm." + inst + ".";
  }
}
