/* Stand-in for the cluster-management library's ONS: the notification service daemon (ONS) of a node, kept in the registry file. */
package oracle.ops.mgmt.nodeapps;

public class ONS extends NodeDaemon<ONSException>
{
  public ONS(String node) throws ONSException
  {
    super(node, "ons", "ONS");
  }

  public ONS(String node, String oracleHome) throws ONSException
  {
    this(node);
  }

  ONSException error(String message)
  {
    return new ONSException(message);
  }
}
