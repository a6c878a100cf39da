/* Stand-in for the cluster-management library's Version: the software version an ASM call is made for. */
package oracle.ops.mgmt.cluster;

public class Version
{
}
