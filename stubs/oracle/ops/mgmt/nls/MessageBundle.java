/*
 * Stand-in for the cluster-management library's MessageBundle: loads a message file from the class
 * path and formats its messages, with the id in front when asked.
 */
package oracle.ops.mgmt.nls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageBundle
{
  private final String m_prefix;
  private final ResourceBundle m_bundle;

  /** prefix names the product in front of an id, baseName the message file. */
  public MessageBundle(String prefix, String baseName)
  {
    m_prefix = prefix;
    m_bundle = ResourceBundle.getBundle(baseName);
  }

  public String getMessage(String id, boolean withId)
  {
    return getMessage(id, withId, null);
  }

  public String getMessage(String id, boolean withId, Object[] args)
  {
    String text = m_bundle.getString(id);
    if (args != null)
      text = MessageFormat.format(text, args);
    return withId ? m_prefix + "-" + id + ": " + text : text;
  }
}
