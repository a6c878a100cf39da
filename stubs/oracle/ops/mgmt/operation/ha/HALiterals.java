/* Stand-in for the cluster-management library's HALiterals: opsctl uses none of its constants. */
package oracle.ops.mgmt.operation.ha;

public interface HALiterals
{
}
