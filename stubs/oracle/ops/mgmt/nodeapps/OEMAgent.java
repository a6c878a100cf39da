/* Stand-in for the cluster-management library's OEMAgent: opsctl only declares a variable of this type. */
package oracle.ops.mgmt.nodeapps;

public class OEMAgent
{
}
