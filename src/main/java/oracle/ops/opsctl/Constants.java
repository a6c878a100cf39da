package oracle.ops.opsctl;

/**
 * The noun ids of opsctl: each names the kind of cluster part a command acts on.
 */
public interface Constants
{
  int DATABASE = 0;
  int INSTANCE = 1;
  int SERVICE  = 2;
  int NODEAPPS = 3;
  int ASM      = 4;
  int LISTENER = 5;

  /** The noun words, indexed by noun id. */
  String[] NOUNS = { "database", "instance", "service", "nodeapps", "asm", "listener" };
}
