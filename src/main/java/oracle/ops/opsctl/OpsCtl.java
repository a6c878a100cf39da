/*
 * Reads an opsctl command line, checks its verb and noun, parses the options and runs the matching
 * Action, turning the outcome into an exit code. A bad verb or noun, or an option error from
 * CommandLineParser, prints the usage text and returns 2. A FrameworkException from the action's
 * execute prints only its message and returns 1. main passes the code to System.exit, so run is
 * the method to call when the process must go on.
 */
package oracle.ops.opsctl;

import java.util.Arrays;
import java.util.List;

import oracle.ops.mgmt.nls.MessageBundle;

/**
 * The start of opsctl: opsctl verb noun [options]. The verb picks the Action class and the noun
 * the part of the cluster it acts on.
 */
public class OpsCtl implements Constants
{
  /**
   * run checks the verb against this list before createAction is reached, because createAction's
   * default case builds an UnsetenvAction for any verb it does not match.
   */
  private static final List<String> VERBS = Arrays.asList(
    "config", "status", "start", "stop", "enable", "disable", "modify",
    "getenv", "setenv", "unsetenv");

  public static void main(String[] args)
  {
    System.exit(run(args));
  }

  /** Runs one command; returns the exit code: 0 done, 1 failed, 2 usage error. */
  public static int run(String[] args)
  {
    // The length test guards args[1]. With one argument or none, noun stays -1, and the || below
    // stops before args[0] or args[1] is read.
    int noun = args.length > 1 ? Arrays.asList(NOUNS).indexOf(args[1]) : -1;
    if (noun < 0 || !VERBS.contains(args[0]) || !CommandLineParser.offers(args[0], args[1])) {
      System.err.print(CommandLineParser.usage());
      return 2;
    }
    CommandLineParser cmdline;
    try {
      // The options are the words after the verb and noun. With exactly two arguments copyOfRange
      // gives an empty array, so only the required-option checks can fail.
      cmdline = new CommandLineParser(args[0], args[1], Arrays.copyOfRange(args, 2, args.length));
    } catch (FrameworkException e) {
      System.err.println(e.getMessage());
      System.err.print(CommandLineParser.usage());
      return 2;
    }
    MessageBundle msgBndl = new MessageBundle("OPSCTL", "oracle.ops.opsctl.messages");
    try {
      createAction(args[0], noun, cmdline, msgBndl).execute();
    } catch (FrameworkException e) {
      System.err.println(e.getMessage());
      return 1;
    }
    return 0;
  }

  private static Action createAction(String verb, int noun, CommandLineParser cmdline,
                                     MessageBundle msgBndl)
  {
    switch (verb) {
      case "config":   return new ConfigAction(noun, cmdline, msgBndl);
      case "status":   return new StatusAction(noun, cmdline, msgBndl);
      case "start":    return new StartAction(noun, cmdline, msgBndl);
      case "stop":     return new StopAction(noun, cmdline, msgBndl);
      case "enable":   return new EnableAction(noun, cmdline, msgBndl);
      case "disable":  return new DisableAction(noun, cmdline, msgBndl);
      case "modify":   return new ModifyAction(noun, cmdline, msgBndl);
      case "getenv":   return new GetenvAction(noun, cmdline, msgBndl);
      case "setenv":   return new SetenvAction(noun, cmdline, msgBndl);
      default:         return new UnsetenvAction(noun, cmdline, msgBndl);
    }
  }
}
