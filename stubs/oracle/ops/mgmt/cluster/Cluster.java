/* Stand-in for the cluster-management library's Cluster: the databases the registry file configures. */
package oracle.ops.mgmt.cluster;

import oracle.ops.mgmt.database.ConfigurationException;

public final class Cluster
{
  private Cluster() {}

  public static String[] listParallelServers() throws ConfigurationException
  {
    return Registry.list("cluster.databases");
  }
}
