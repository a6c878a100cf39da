package oracle.ops.opsctl;

/**
 * The noun ids of opsctl: each names the kind of cluster part a command acts on.
 */
public interface Constants
{
  int NOUN_DATABASE = 0;
  int NOUN_INSTANCE = 1;
  int NOUN_SERVICE  = 2;
  int NOUN_NODEAPPS = 3;
  int NOUN_ASM      = 4;
  int NOUN_LISTENER = 5;

  /** The noun words, indexed by noun id. */
  String[] NOUNS = { "database", "instance", "service", "nodeapps", "asm", "listener" };
}
